/*
 * Shows a confirm-to-call dialog with a phone number label, a cancel button that cancels the
 * dialog, and a call button that runs the caller's action and then dismisses. build() creates the
 * views and the dialog, so it must run before setPhone, setOnCallClickListener or show. Every
 * method except show returns this for chaining.
 */
package com.calsatro.mall.view.weidget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.soquick.view.dialog.LoadingDialogHolder;

import com.jimiws.push.R;

public class CallDialog {
    private Context context;
    private TextView phoneText;
    private TextView cancelView;
    private TextView callView;
    private LoadingDialogHolder dialog;

    public CallDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a new layout and replaces both the views and the dialog, which drops any
     * phone text or call listener set earlier.
     */
    public CallDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        phoneText = (TextView) view.findViewById(R.id.mTvPhone);
        cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
        callView = (TextView) view.findViewById(R.id.mTvCall);
        dialog = new LoadingDialogHolder(context, view);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return this;
    }

    public CallDialog setPhone(String phone) {
        phoneText.setText(phone);
        return this;
    }

    public CallDialog setOnCallClickListener(final View.OnClickListener listener) {
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still closes.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed only after the caller's action has run.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
