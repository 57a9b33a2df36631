/*
 * Collects a name, address and phone number for a gift order and hands them to the caller after a
 * second confirmation. Tapping submit reads the three EditTexts into fields, checks them in that
 * order and toasts about the first empty one. When all are filled it opens an AlertDialog: its
 * positive button passes the stored values to the OK listener and its negative button calls the
 * cancel listener. The cross icon calls the cancel listener and dismisses this dialog, while the
 * confirmation buttons close only the AlertDialog and leave this one open.
 */
package com.melmebex.taobaoer.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.utils.ViewUtils;

public class GiftDialog extends Dialog  {
    private Context context;
    private String name;
    private String adress;
    private String phone;
    private OnOkListener listener;//完成 提交订单
    private OnCancelListener listener1;//取消按钮

    /**
     * Both listeners are later called without null checks, so each must be non-null before its
     * path is taken.
     */
    public GiftDialog(Context context,OnOkListener listener,OnCancelListener listener1) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.listener = listener;
        this.listener1 = listener1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);
        TextView submit = (TextView) findViewById(R.id.gift_submit);
        final ImageView cross = (ImageView) findViewById(R.id.gift_cross);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are re-read on every submit tap, so the confirmation callback sends what
                // the fields held at the latest tap.
                EditText ETname = (EditText)findViewById(R.id.gift_name);
                name = ETname.getText().toString();
                EditText ETadress = (EditText)findViewById(R.id.gift_adress);
                adress = ETadress.getText().toString();
                EditText ETphone = (EditText)findViewById(R.id.gift_phone);
                phone = ETphone.getText().toString();
                // getText().toString() yields a string here, so the emptiness test is what
                // decides, and whitespace-only input passes.
                if(name!= null && !name.equals("")) {
                    if(adress!= null && !adress.equals("")){
                        if(phone!= null && !phone.equals("")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("请确认收货信息哦！");
                            builder.setMessage("请确认收货信息哦！！！！！");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                            listener.onOkClick(name,adress,phone);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener1.onCancel();
                                }
                            });
                            builder.show();
                        }else{
                            ViewUtils.showToast(context,"请填写手机号！");
                        }
                    } else{
                        ViewUtils.showToast(context,"请填写地址！");
                    }
                }else{
                    ViewUtils.showToast(context,"请填写姓名！");
                }
            }
        });


        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener1.onCancel();
                dismiss();
            }
        });
    }

    //点击确认 提交订单
    public interface OnOkListener {
        /**
         * Receives the values read at the last submit tap, unchanged.
         */
        void onOkClick(String name, String adress, String phone);
    }
    //点击 取消
    public interface OnCancelListener {
        void onCancel();
    }

}
