// Stand-in for the Hyphenate customer-service kit's alert dialog (an outside chat service, not
// rebuilt): a title, a text, and a left (cancel) and right (confirm) button; a button without its
// own listener closes the dialog.
package com.hyphenate.kefu_easeui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class AlertDialogFragment extends DialogFragment {
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public void setTitleText(String title) { this.title = title; }

    public void setContentText(String content) { this.content = content; }

    public void setupLeftButton(String text, View.OnClickListener listener) {
        leftText = text;
        leftListener = listener;
    }

    public void setupRightBtn(String text, View.OnClickListener listener) {
        rightText = text;
        rightListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
                .setNegativeButton(leftText != null ? leftText : "取消", null)
                .setPositiveButton(rightText != null ? rightText : "确定", null).create();
        dialog.setOnShowListener(d -> {
            press(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), leftListener);
            press(dialog.getButton(AlertDialog.BUTTON_POSITIVE), rightListener);
        });
        return dialog;
    }

    private void press(View button, View.OnClickListener listener) {
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
