// Stand-in for the cn.soquick library's toast and measure helpers: the members that the app calls.
package cn.soquick.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, CharSequence text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** As above, for the given Toast duration. */
    public static void show(Context context, CharSequence text, int duration) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }

    /** Measures a view that is not laid out yet, so that its size can be read. */
    public static void measureView(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }
}
