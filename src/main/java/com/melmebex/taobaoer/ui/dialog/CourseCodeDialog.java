/*
 * Asks the user for a code in an EditText and hands the typed text to the CourseCodeListener when
 * the confirm button is pressed. onCreate inflates dialog_course_code and wires both buttons to
 * this object, and onClick then validates the input, so codeInput is non-null only after the
 * dialog has been shown.
 */
package com.melmebex.taobaoer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jimiws.push.R;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

public class CourseCodeDialog extends Dialog implements View.OnClickListener {

    private CourseCodeListener listener;
    private EditText codeInput;

    public interface CourseCodeListener {
        void onSubmit(String code);
    }


    public CourseCodeDialog(Context context, CourseCodeListener listener) {
        super(context, R.style.ShareDialog);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_course_code);
        codeInput = (EditText) findViewById(R.id.etCourseCode);
        ViewUtils.Companion.limitsEditEnter(codeInput);
        View btnSure = findViewById(R.id.btnSure);
        View btnCancel = findViewById(R.id.btnCancel);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An empty entry shows a toast and keeps the dialog open. A non-empty entry goes to
            // the listener, and the dialog is not dismissed here, so closing it is left to the
            // caller. With no listener set, the button does nothing.
            case R.id.btnSure: {
                if (listener != null) {
                    if (StringUtil.INSTANCE.isEmpty(codeInput.getText().toString())) {
                        ViewUtils.Companion.toast(v.getContext(), "请输入专属口令");
                    } else {
                        listener.onSubmit(codeInput.getText().toString());
                    }

                }
                break;
            }
            case R.id.btnCancel: {
                dismiss();
                break;
            }
            default: {
                dismiss();
                break;
            }
        }
    }
}
