/*
 * Second step of account cancellation: it shows what cancellation will clear and sends the user to
 * the right confirmation. The heart ("diamond") and cash ("money") counts are read from
 * Preference, and each panel is hidden when its count is zero or below. A user with a stored phone
 * goes on to DelAccount3Activity for SMS verification. Anyone else confirms in a dialog that calls
 * UserPresenter.userCancel() directly. The presenter answers through success or failed, and a
 * cancellation result stores the cancel flag and server time before the app exits to re-login.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

public class DelAccount2Activity extends BaseActivity implements UserView {
    @Override
    public int layoutResId() {
        return R.layout.activity_del_acount2;
    }

    @Override
    public void parseIntent() {

    }

    View layout_part2 ,layout_part3;
    @Override
    public void success(int type, Object obj) {
        // account cancellation result
        if(type == USER_CANCEL){
            if(obj instanceof BaseResponse){
                // Both values are written before exitAndReLogin runs, so they are already stored
                // when this screen is left.
                Preference.saveBoolean(this,"key_user_cancel",true);
                Preference.saveLong(this,"key_user_cancel_TIME",((BaseResponse) obj).getTime());
                XQApplication.exitAndReLogin(this);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this,msg);
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,DelAccount2Activity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is passed to the base class, so this screen never fits
        // system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The presenter is attached before any button can send a request and is detached in
        // onDestroy, so its callbacks only reach this activity while it is alive.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.header_title)).setText("注销账号");


        // A positive count shows the panel with that number in its text, so a diamond value of 5
        // puts 5 into the sentence, while 0 or a negative value hides the panel.
        int diamond = Preference.getInt(this,"diamond");
        if(diamond>0){
            layout_part2.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_info2)).setText(String.format("注销后你的%s颗爱心将会被清空",diamond));
        }else {
            layout_part2.setVisibility(View.GONE);
        }


        // The cash amount is shown through FormatUtil.formatMoney rather than as the raw int.
        int money = Preference.getInt(this,"money");
        if(money>0){
            layout_part3.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_info3)).setText(String.format("注销后你的%s元现金将会被清空",FormatUtil.formatMoney(money,null,false)));
        }else {
            layout_part3.setVisibility(View.GONE);
        }


        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The phone is read when the button is clicked, not in initView, so the stored
                // value at click time decides the branch.
                String phone = Preference.getString(DelAccount2Activity.this,"key_user_phone");

                // accounts with a bound phone verify by SMS code, others confirm in a dialog
                if(FormatUtil.isNotEmpty(phone)){
                    DelAccount3Activity.startActivity(DelAccount2Activity.this);
                }else {
                    showDialog();
                }




            }
        });
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    UserPresenter userPresenter;

    private AlertDialog tipDialog;

    private void showDialog(){
        // The dialog is built only on the first call and the same instance is shown again
        // afterwards.
        if(tipDialog == null){
            tipDialog = new AlertDialog.Builder(this)
                    .setMessage("当前注册账号为微信注册，您确认需要注销该微信注册账号吗？")
                    .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The dialog is dismissed before the request is sent, so its result or
                            // error arrives with the dialog already closed.
                            tipDialog.dismiss();

                            // This call has no verification code, unlike the phone path in
                            // DelAccount3Activity, and its result comes back to success as
                            // USER_CANCEL.
                            userPresenter.userCancel();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tipDialog.dismiss();
                        }
                    })
                    .create();
        }
        tipDialog.show();
    }
}
