/*
 * Registration screen that collects a phone number, a password and an invite code, checks them
 * locally, and then calls UserApi.register. When the current user already has a code of their own,
 * it is pre-filled as the invite code. The screen closes only when the server answers with status
 * 1. An eye icon switches the password field between hidden and plain text, and Common decides how
 * each touch event is dispatched.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;

public class RegisterUserActivity extends NavBarActivity {

    private EditText pass;
    private EditText phone;
    private EditText yqm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeruser);

        pass = (EditText) findViewById(R.id.input_pass);
        phone = (EditText) findViewById(R.id.phone);
        yqm = (EditText) findViewById(R.id.yqm);
        Common.setEditTextInhibitInputSpace(pass);
        Common.setEditTextInhibitInputSpace(phone);
        Common.setEditTextInhibitInputSpace(yqm);

        // Pre-fills the invite field with the user's own code, so the field is usually filled in
        // already.
        if (Data.user().getMyCode() != null){
            yqm.setText(Data.user().getMyCode());
            yqm.setSelection(yqm.getText().toString().length());         //将光标移至文字末尾
        }

    }

    public void onClickRegister(View view){
        String phoneTxt = phone.getText().toString();
        if (phoneTxt == null || phoneTxt.equals("")){
            ViewUtils.showToast(this, "请填写手机号~");
            return;
        }
        String password = pass.getText().toString();
        if (password == null || password.equals("")){
            ViewUtils.showToast(this, "请填写密码~");
            return;
        }
        // Length is counted in chars, so 6 and 12 both pass while 5 or 13 are rejected. For
        // example, "abc123" is accepted.
        if (password.length() < 6 || password.length() > 12){
            ViewUtils.showToast(this, "密码必须6-12位~");
            return;
        }

        String yaoqingma = yqm.getText().toString();
        if (yaoqingma == null || yaoqingma.equals("")){
            ViewUtils.showToast(this, "请填写合伙人邀请码~");
            return;
        }

        // Disables the button so a second tap can't send a duplicate request. It is enabled again
        // only when the status is not 1; on success the activity finishes instead.
        view.setEnabled(false);
        UserApi.register(this, phoneTxt, password, null, yaoqingma, null, (status, data, info) -> {
            if (status == 1) {
                ViewUtils.showToast(this, info);
                finish();
            } else {
                view.setEnabled(true);
            }
        });
    }

    public void onClickEye(View v){
        // Only the exact TYPE_CLASS_TEXT value counts as visible. Any other input type, including
        // the layout's initial one, falls to the else branch and is made plain text.
        if (pass.getInputType() == InputType.TYPE_CLASS_TEXT) {
            pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ((ImageView) v).setImageResource(R.mipmap.ic_oneye);
            pass.setSelection(pass.getText().toString().length());         //将光标移至文字末尾
        }else{
            pass.setInputType(InputType.TYPE_CLASS_TEXT);
            ((ImageView) v).setImageResource(R.mipmap.ic_offeye);
            pass.setSelection(pass.getText().toString().length());
        }
    }

    public void onClickBack(View view){
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Common returns a code: 0 consumes the event, 1 or any unknown value passes it to the
        // normal dispatch, and 2 hands it straight to onTouchEvent without child views.
        int result = Common.dispatchTouchEvent(this, ev);
        if (result == 0){
            return true;
        }else if (result == 1){
            return super.dispatchTouchEvent(ev);
        }else if (result == 2){
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
