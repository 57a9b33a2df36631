// Stand-in for the cn.soquick library's wait dialog: a spinner.
package cn.soquick.view.dialog;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressDialog2 extends LoadingDialogHolder {
    public ProgressDialog2(Context context) {
        super(context, new ProgressBar(context));
        setCancelable(false);
    }
}
