/*
 * Shows a confirm/cancel dialog. The constructors and setButtonTexts store the title, body text
 * and optional button labels, and onCreate copies them into the dialog_cst layout when the dialog
 * is first shown. The static helpers build, configure and show the dialog in one call. Every click
 * lands in onClick, which routes by view id: confirm calls the ConfirmListener, cancel calls the
 * CancelListener if one is set, and taps on the outer layout close the dialog.
 */
package com.melmebex.taobaoer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.push.R;
import com.melmebex.taobaoer.utils.ViewUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();
    }


    public interface CancelListener {
        void onCancel();
    }


    private Context context;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private String title;
    private String content;
    /**
     * Null means the button keeps the label from dialog_cst, because onCreate only overrides a
     * label when a value was set.
     */
    private String positiveText;
    private String negativeText;


    /**
     * No CancelListener is passed, so the cancel button only dismisses, and both button labels
     * stay at the layout defaults.
     */
    public static void showDialog(Context context, String title, String content, ConfirmListener confirmListener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, content, confirmListener, null);
        dialog.show();
    }

    public static void showDialogWithButtons(Context context,
                                             String title, String content, String confirm, String cancel,
                                             ConfirmListener confirmListener,
                                             CancelListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, content, confirmListener, cancelListener);
        // This must run before show. Dialog.onCreate copies the labels into the buttons during the
        // first show, so labels set after that never reach the built views.
        dialog.setButtonTexts(confirm, cancel);
        dialog.show();
    }

    public static void showDialogWithResId(Context context, int resId, String content, ConfirmListener confirmListener) {
        ConfirmDialog dialog = new ConfirmDialog(context, resId, content, confirmListener);
        dialog.show();
    }


    public ConfirmDialog(Context context,
                         String title, String content,
                         ConfirmListener confirmListener,
                         CancelListener cancelListener) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }


    public ConfirmDialog(Context context, int resId, String content, ConfirmListener confirmListener) {
        // The title is looked up once here from resId. No CancelListener is set, so cancel only
        // dismisses.
        this(context, context.getResources().getString(resId), content, confirmListener, null);
    }


    public void setButtonTexts(String positive, String negative) {
        positiveText = positive;
        negativeText = negative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cst);
        //标题
        TextView tv_share_title = (TextView) findViewById(R.id.tv_share_title);
        tv_share_title.setText(title);
        //内容
        RelativeLayout mContent = (RelativeLayout) findViewById(R.id.ccontent);
        // The body text view is built in code, not in the layout, and is appended to the ccontent
        // container whenever onCreate runs. setTextSize(15) is in scaled pixels, the TextView
        // default unit. The padding value comes from ViewUtils.Companion.dip2px and is applied to
        // all four sides.
        TextView tv_content = new TextView(context);
        tv_content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_content.setTextColor(0xFF000000);
        tv_content.setTextSize(15);
        int padding = ViewUtils.Companion.dip2px(context, 15);
        tv_content.setPadding(padding, padding, padding, padding);
        tv_content.setText(content);
        mContent.addView(tv_content);
        //按钮
        View ly_myinfo_changebirth = findViewById(R.id.ly_myinfo_changebirth);
        View ly_myinfo_changebirth_child = findViewById(R.id.ly_myinfo_changebirth_child);

        TextView btn_myinfo_sure = (TextView) findViewById(R.id.btn_myinfo_sure);
        TextView btn_myinfo_cancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

        if (positiveText != null) {
            btn_myinfo_sure.setText(positiveText);
        }
        if (negativeText != null) {
            btn_myinfo_cancel.setText(negativeText);
        }

        // All four views share this listener, and onClick tells them apart by id. The outer layout
        // has no case of its own, so it falls through to the default branch.
        ly_myinfo_changebirth.setOnClickListener(this);
        ly_myinfo_changebirth_child.setOnClickListener(this);
        btn_myinfo_sure.setOnClickListener(this);
        btn_myinfo_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog dismisses only after the ConfirmListener has run, and only when one is
            // set.
            case R.id.btn_myinfo_sure: {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    dismiss();
                }
                break;
            }
            // Cancel always closes the dialog, calling the CancelListener first when one is
            // present.
            case R.id.btn_myinfo_cancel: {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            }
            // Giving the inner child a listener makes it clickable, so taps inside it are consumed
            // here and never reach the outer layout's dismiss.
            case R.id.ly_myinfo_changebirth_child:
                break;
            // This branch is reached by ly_myinfo_changebirth, the outer layout, so tapping around
            // the inner child closes the dialog.
            default:
                dismiss();
                break;
        }
    }
}
