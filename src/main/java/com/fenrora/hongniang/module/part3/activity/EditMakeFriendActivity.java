/*
 * parseIntent stores the current declaration, and initView uses it to prefill the field and as the
 * baseline that back and commit compare the trimmed text against, so initView must run after
 * parseIntent. Back leaves at once for an empty or unchanged text and otherwise asks through
 * HintDialog; commit sends only a changed, non-empty text. success closes the screen only for
 * EDIT_DECLARATION, and failed just shows the message, leaving the text in place for another try.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.HintDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for editing the dating declaration (交友宣言). A changed, non-empty text is sent through
 * the presenter, and the screen closes once the server accepts it for review.
 */
public class EditMakeFriendActivity extends BaseActivity implements UserView {

    /**
     * Used only in the counter text here; nothing in this class cuts input at this length.
     */
    private static final int MAX_LENGTH = 50;

    private EditText mEtDeclaration;
    private TextView mTvNum;
    private HintDialog hintDialog;

    /**
     * Null when the screen is started without the extra; then any non-empty text counts as
     * changed.
     */
    private String declaration;

    public static void startActivity(Context context, String declaration) {
        Intent intent = new Intent(context, EditMakeFriendActivity.class);
        intent.putExtra("declaration", declaration);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The presenter comes from the base class and is detached again in onDestroy.
        mBaseUserPresenter.attachView(this);
        TextView titleView = findViewById(R.id.header_title);
        titleView.setText("交友宣言");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = mEtDeclaration.getText().toString().trim();
                // Compares after trimming, so " hi " against a saved "hi" just closes; a cleared
                // field also closes without asking.
                if (TextUtils.isEmpty(trim) || trim.equals(declaration)) {
                    finish();
                    return;
                }
                showHintDialog();
            }
        });

        mEtDeclaration = findViewById(R.id.et_user_declaration);
        mTvNum = findViewById(R.id.tv_num);
        if (!TextUtils.isEmpty(declaration)) {
            mEtDeclaration.setText(declaration);
            // Puts the cursor after the prefilled text.
            mEtDeclaration.setSelection(mEtDeclaration.getText().length());
        }
        // Counts raw characters, spaces included, so "hello " shows 6/50, while commit trims
        // before sending.
        mTvNum.setText(mEtDeclaration.getText().length() + "/" + MAX_LENGTH);
        mEtDeclaration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvNum.setText(s.length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = mEtDeclaration.getText().toString().trim();
                // Whitespace only counts as empty and is refused with a toast.
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.show(EditMakeFriendActivity.this, "请输入交友宣言");
                    return;
                }
                // An unchanged text closes the screen without a request.
                if (trim.equals(declaration)) {
                    finish();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("declaration", trim);
                // The screen stays open until success arrives with EDIT_DECLARATION; a failure
                // only shows the message.
                mBaseUserPresenter.editDeclaration(params);
            }
        });
    }

    @Override
    public void parseIntent() {
        declaration = getIntent().getStringExtra("declaration");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_edit_make_friend;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int code, Object object) {
        //交友宣言修改
        if (code == EDIT_DECLARATION) {
            ToastUtil.show(this, "已提交审核");
            finish();
        }
    }

    private void showHintDialog() {
        // Created on first use and reused afterwards; setDataAndEvent is passed the title, the
        // message and the confirm action each time.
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
        // Detaches the base presenter attached in initView, if there is one.
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
