/*
 * Shows a modal message with a title, a body text built in code and confirm and cancel buttons,
 * opened through the static show helpers or the constructors. Captions and listeners are stored in
 * fields at construction and read once in onCreate, which runs on the first show, so setOkTxt only
 * takes effect if called before that. onClick routes each registered view. Cancel notifies the
 * optional cancel listener and always closes. Confirm notifies and closes only when a confirm
 * listener exists. Any other registered view except the inner child closes the dialog.
 */
package com.melmebex.taobaoer.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.utils.Common;

public class CSTTextDialog extends Dialog implements View.OnClickListener {

    public static void show(Context context, String title, String content, OnOkListener listener) {
        CSTTextDialog dig = new CSTTextDialog(context, title, content, listener, null);
        dig.show();
    }

    /**
     * A null okTxt or canceltxt leaves that button with the caption from the layout.
     */
    public static void show(Context context, String title, String content, String okTxt, String canceltxt, OnOkListener listener, OnCancelListener listener1) {
        CSTTextDialog dig = new CSTTextDialog(context, title, content, listener, listener1);
        dig.setOkTxt(okTxt, canceltxt);
        dig.show();
    }

    public static void show(Context context, int title, String content, OnOkListener listener) {
        CSTTextDialog dig = new CSTTextDialog(context, title, content, listener);
        dig.show();
    }

    private Context context;
    private String title;
    private String contentTxt;
    private String okTxt;
    private String cancelTxt;
    private OnOkListener listener;//确认按钮
    private OnCancelListener listener1;//取消按钮

    public CSTTextDialog(Context context, String title, String contentTxt, OnOkListener listener, OnCancelListener listener1) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.title = title;
        this.contentTxt = contentTxt;
        this.listener = listener;
        this.listener1 = listener1;
    }

    /**
     * Resolves title as a string resource, then delegates with no cancel listener.
     */
    public CSTTextDialog(Context context, int title, String content, OnOkListener listener) {
        this(context, context.getResources().getString(title), content, listener,null);
    }

    public void setOkTxt(String txt,String cancel){
        okTxt = txt;cancelTxt = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cst);
        TextView textTitle = (TextView) findViewById(R.id.tv_share_title);
        textTitle.setText(title);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ccontent);
        // The body text is added to the ccontent container at runtime: black, 15sp (the
        // single-argument setTextSize uses sp), full width and wrapped height.
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setTextColor(0xFF000000);
        content.setTextSize(15);
        // The same Common.Dp2Px(context, 15) result pads all four sides.
        int pad = Common.Dp2Px(context, 15);
        content.setPadding(pad,pad,pad,pad);
        content.setText(contentTxt);
        layout.addView(content);

        View vChangeBirth = findViewById(R.id.ly_myinfo_changebirth);
        View vChangeBirthChild = findViewById(R.id.ly_myinfo_changebirth_child);
        TextView btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        TextView btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

        if(okTxt !=null){
            btnSure.setText(okTxt);
        }
        if(cancelTxt!=null){
            btnCancel.setText(cancelTxt);
        }

        // Giving the inner child view its own listener makes it clickable, so taps on it are
        // consumed there and do not reach the outer view. A click on the outer view falls to the
        // default branch and dismisses.
        vChangeBirth.setOnClickListener(this);
        vChangeBirthChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myinfo_cancel:
                if (listener1 != null) {
                    listener1.onCancel();
                    dismiss();
                    break;
                }else{
                    dismiss();
                    break;
                }
            case R.id.btn_myinfo_sure:
                // With a null confirm listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onOkClick();
                    dismiss();
                }
                break;
            // A no-op, so taps inside the child area keep the dialog open.
            case R.id.ly_myinfo_changebirth_child:
                break;
            default:
                dismiss();
                break;
        }
    }

    public interface OnOkListener {
        void onOkClick();
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
