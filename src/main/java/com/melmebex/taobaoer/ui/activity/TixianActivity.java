/*
 * Withdrawal screen. It shows the Alipay account (or "去设置" when none is set), the balance with its
 * number highlighted, and a minimum amount read from preferences. Tapping the Alipay row opens
 * MyInfoActivity only while no account is set; once set, the account can't be changed here.
 * Confirming parses the amount, rejects empty, unparsable or over-balance input, and sends
 * UserApi.tixian, closing the screen on status 1.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.UserData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.StringUtil;

public class TixianActivity extends NavBarActivity implements View.OnClickListener {

    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);

        setNavType("back", "提现", null);

        LinearLayout alibnt = (LinearLayout)findViewById(R.id.alipaybnt);
        alibnt.setOnClickListener(this);

        TextView sure = (TextView)findViewById(R.id.sure);
        sure.setOnClickListener(this);

        TextView aliTxt = (TextView)findViewById(R.id.alipay_txt);
        String tmp = Data.user().getAlipayAccout();
        // An account counts as unset when it is null, empty, or the literal string "null".
        if (tmp == null || tmp.equals("") || tmp.equals("null")){
            tmp = "去设置";
        }
        aliTxt.setText(tmp);


        TextView yue = (TextView)findViewById(R.id.yue);
        // setSpecTxt colours only the yueNum part of the sentence with the given ARGB value.
        String yueNum = StringUtil.floatStr(Data.user().getYuee());
        tmp = String.format("可提现余额%s元", yueNum);
        Common.setSpecTxt(yue, tmp, yueNum, 0xFFF74C4C);

        TextView view = (TextView)findViewById(R.id.alert1);
        TextView alert2 = (TextView)findViewById(R.id.alert2);
        // The minimum is read as an int from the "JinE" preference and is only shown as text.
        alert2.setText(String.format("2、提现金额不能小于%s元", SharePrenerceUtil.INSTANCE.getIntData(this, "JinE")));

        edit = (EditText)findViewById(R.id.edit);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.alipaybnt){
            String tmp = Data.user().getAlipayAccout();
            // Uses the same three unset cases as onCreate.
            if (tmp == null || tmp.equals("") || tmp.equals("null")){
                Intent inten = new Intent(this, MyInfoActivity.class);
                startActivity(inten);
            }else{
                ViewUtils.showToast(this, "亲，支付宝账号填写后不可修改哦，如果有误，请联系你的管理员解决！");
            }
        }else if (v.getId() == R.id.sure){
            String tmp = edit.getText().toString();
            if (tmp != null && !tmp.equals("")){
                float amount;
                try {
                    // Unparsable input, such as "abc", gets the same toast as empty input.
                    amount = Float.parseFloat(tmp);
                } catch (NumberFormatException e) {
                    ViewUtils.showToast(this, "亲，请填写需要提现的金额！");
                    return;
                }
                // Strict greater-than: with a balance of 10.5, entering 10.5 is sent while 10.6 is
                // refused.
                if (amount > Data.user().getYuee()){
                    ViewUtils.showToast(this, "亲，提现金额不能大于余额哦！");
                } else {
                    UserApi.tixian(this, amount, new HttpHelper.UserResultListener() {
                        @Override
                        public void onResult(int status, UserData data) {
                            // Any status other than 1 leaves the screen open with no message from
                            // this code.
                            if (status == 1) {
                                ViewUtils.showToast(TixianActivity.this, "提现申请已提交");
                                finish();
                            }
                        }
                    });
                }
            }else{
                ViewUtils.showToast(this, "亲，请填写需要提现的金额！");
            }
        }

    }
}
