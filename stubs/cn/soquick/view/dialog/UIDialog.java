// Stand-in for the cn.soquick library's plain dialog around a given view.
package cn.soquick.view.dialog;

import android.content.Context;
import android.view.View;

public class UIDialog extends LoadingDialogHolder {
    public UIDialog(Context context, View view) {
        super(context, view);
    }

    /** Shows the dialog at the given place on the screen, such as Gravity.CENTER. */
    public void show(int gravity) {
        setGravity(gravity);
        show();
    }
}
