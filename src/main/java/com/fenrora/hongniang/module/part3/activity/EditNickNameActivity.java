/*
 * Lets the user change their nickname. The current name arrives in the launching Intent and is
 * prefilled into the text field, with a live "n/8" counter beside it. The new name is sent to the
 * shared user presenter only when the trimmed input is non-empty and differs from the current
 * name. The presenter answers through success, which on EDIT_NICKNAME shows a submitted-for-review
 * toast and closes the screen, or through failed, which toasts the message. Leaving with changed
 * text goes through a confirmation dialog instead of closing at once.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.HintDialog;

import java.util.HashMap;
import java.util.Map;

public class EditNickNameActivity extends BaseActivity implements UserView {

    private EditText mEtUserNickname;
    private TextView mTvNum;
    private TextView mTvCommit;
    private HintDialog hintDialog;

    /**
     * Nickname passed in through startActivity; the back and commit handlers both compare the
     * trimmed input against it to decide whether anything changed.
     */
    private String nickName;

    public static void startActivity(Context context, String nickName) {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        // Attaching here lets presenter results reach success and failed; onDestroy detaches it
        // again.
        mBaseUserPresenter.attachView(this);
        View backView = findViewById(R.id.header_back);
        TextView titleView = findViewById(R.id.header_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = mEtUserNickname.getText().toString().trim();
                // Empty or unchanged input counts as nothing to lose, so the screen closes
                // directly; any other text asks for confirmation first.
                if (TextUtils.isEmpty(trim) || trim.equals(nickName)) {
                    finish();
                    return;
                }
                showHintDialog();
            }
        });
        titleView.setText("修改昵称");

        mEtUserNickname = findViewById(R.id.et_user_nickname);
        mTvNum = findViewById(R.id.tv_num);
        if (!TextUtils.isEmpty(nickName)) {
            mEtUserNickname.setText(nickName);
            // The cursor is moved to the end only for names of at most 8 characters, e.g. a
            // 5-character name puts it at index 5.
            if (nickName.length() <= 8) {
                mEtUserNickname.setSelection(nickName.length());
            }
            // Counter text is length over 8, so "Lily" shows "4/8"; with no nickname the counter
            // keeps its layout text until the user types.
            mTvNum.setText(nickName.length() + "/8");
        }

        mTvCommit = findViewById(R.id.tv_commit);

        ((ImageView) findViewById(R.id.iv_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtUserNickname.setText("");
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = mEtUserNickname.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.show(EditNickNameActivity.this, "请输入昵称");
                    return;
                }
                // An unchanged name needs no request, so the screen just closes.
                if (trim.equals(nickName)) {
                    finish();
                    return;
                }
                // Only the trimmed value is sent, under the key nickName.
                Map<String, String> params = new HashMap<>();
                params.put("nickName", trim);
                mBaseUserPresenter.editNickName(params);
            }
        });

        mEtUserNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts untrimmed characters, so spaces are included here even though they are
                // trimmed on submit.
                int length = s.length();
                mTvNum.setText(length + "/8");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void parseIntent() {
        nickName = getIntent().getStringExtra("nickName");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    public void success(int code, Object object) {
        //昵称修改
        if (code == EDIT_NICKNAME) {
            // The toast says the change was submitted for review, not that it already applies.
            ToastUtil.show(this, "已提交审核");
            finish();
        }
    }

    private void showHintDialog() {
        // The dialog is created once and reused on later back presses; its confirm callback
        // finishes the activity.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        hintDialog.setDataAndEvent("温馨提示", "你编辑的内容未进行保存，确定要退出当前页面？", new HintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
