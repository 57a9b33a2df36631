// Stand-in for the cn.soquick library's dialog that holds a given view: the members that the app calls.
package cn.soquick.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class LoadingDialogHolder extends Dialog {
    private static final int DEFAULT_STYLE = 0;
    /** The context it was made in, and the view it shows, for subclasses. */
    protected Context context;
    protected View rootView;
    /** Whatever the owner keeps with the dialog until it is answered, such as the rows to delete. */
    public Object data;
    /** The same for owners that keep a position or request with it. */
    public Object params;
    /** Where setAnimStyle places the window, such as Gravity.BOTTOM. */
    protected int gravity = android.view.Gravity.CENTER;

    public LoadingDialogHolder(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoadingDialogHolder(Context context, View view) {
        this(context, DEFAULT_STYLE, view);
    }

    public LoadingDialogHolder(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    public LoadingDialogHolder(Context context, int theme, View view) {
        this(context, theme);
        rootView = view;
        setContentView(view);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public View getContentView() {
        return rootView;
    }

    /** Places the dialog at gravity, coming in and going out with the given window animation style. */
    public void setAnimStyle(int style) {
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
            getWindow().setWindowAnimations(style);
        }
    }

    /** Where the dialog sits on the screen, such as Gravity.BOTTOM. */
    public void setGravity(int gravity) {
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
        }
    }
}
