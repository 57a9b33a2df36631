// Stand-in for the cn.soquick library's wait dialog: a spinner with a line of text.
package cn.soquick.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog2 extends LoadingDialogHolder {
    private final TextView messageView;

    public ProgressDialog2(Context context) {
        this(context, new LinearLayout(context));
    }

    private ProgressDialog2(Context context, LinearLayout layout) {
        super(context, layout);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        layout.addView(messageView);
        setCancelable(false);
    }

    /** The text under the spinner. */
    public void setLoadingText(String text) {
        messageView.setText(text);
    }

    /** Shows the dialog with the given text under the spinner. */
    public void showWithMessage(String text) {
        setLoadingText(text);
        show();
    }

    public void show(String text) {
        showWithMessage(text);
    }

    public void showMessage(String text) {
        showWithMessage(text);
    }

    public void showLoading(String text) {
        showWithMessage(text);
    }
}
