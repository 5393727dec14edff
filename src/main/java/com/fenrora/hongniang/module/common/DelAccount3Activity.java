/*
 * Final step of account cancellation, reached by users who have a stored phone, with verification
 * by SMS code. initView shows a masked form of the phone and at once asks UserPresenter to send a
 * cancellation code. The confirm button submits the typed code through userCancel(code). success
 * handles two replies: a toast when the code has been sent, and, on the cancellation result,
 * storing the cancel flag and server time before exiting to re-login.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

public class DelAccount3Activity extends BaseActivity implements UserView {
    @Override
    public int layoutResId() {
        return R.layout.activity_del_acount3;
    }

    @Override
    public void parseIntent() {

    }

    EditText edit_content;

    @Override
    public void success(int type, Object obj) {
        // 20075: account cancellation result, 20076: verification code sent
        if(type == USER_CANCEL){
            if(obj instanceof BaseResponse){
                // The flag and time are saved before exitAndReLogin, the same order
                // DelAccount2Activity uses.
                Preference.saveBoolean(this,"key_user_cancel",true);
                Preference.saveLong(this,"key_user_cancel_TIME",((BaseResponse) obj).getTime());
                XQApplication.exitAndReLogin(this);
            }
        }else if(type == USER_CANCEL_CODE){
            ToastUtil.show(this,"验证码已发送");
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this,msg);
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,DelAccount3Activity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        // The presenter has to be attached before getCancelCode runs a few lines below, because
        // its replies arrive through this view.
        userPresenter.attachView(this);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.header_title)).setText("注销账号");

        edit_content = findViewById(R.id.edit_content);

        // The mask keeps the first three and last two characters, so "12345678901" shows as
        // "123******01". Both substring calls need a stored phone of at least three characters.
        String phone = Preference.getString(this,"key_user_phone");
        ((TextView)findViewById(R.id.tv_info)).setText(String.format("当前验证的手机%s******%s是你注册红娘视频相亲账号时绑定的手机号码",phone.substring(0,3),phone.substring(phone.length()-2)));

        // A new code is requested each time initView runs, that is, on every creation of this
        // screen.
        userPresenter.getCancelCode(phone);



        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edit_content.getText().toString();
                // Only empty input is stopped here. Any non-empty text is sent as the code without
                // checks on its length or characters.
                if(code.length() == 0){
                    ToastUtil.show(DelAccount3Activity.this,"请输入验证码");
                }else {
                    userPresenter.userCancel(code);
                }
            }
        });
    }

    UserPresenter userPresenter;
}
