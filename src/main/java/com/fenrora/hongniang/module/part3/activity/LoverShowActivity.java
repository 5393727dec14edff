/*
 * Shows the pairing between the profile whose uid is passed in and that profile's lover, and lets
 * one side of the pair remove it. initView asks UserPresenter.getMainPage for the profile, and
 * success stores the reply in mResponse: the profile owner goes on the left and the lover on the
 * right. Every removal path returns early while mResponse is null. Removal either sends the socket
 * request "hall.hallHandler.loverDel" at once or first shows a confirmation dialog. That dialog is
 * built once in loadRemoveQl and refilled by setQLInfo before each show. A successful reply
 * updates the cached balance and closes the screen.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoverShowActivity extends BaseActivity implements View.OnClickListener, UserView {

    /**
     * Extra key used by both start and parseIntent; keeping one constant keeps the writer and the
     * reader matched.
     */
    private static final String PARAMS_CUR_UID = "PRAMS_CUR_UID";

    /**
     * Logged-in user's id, read from the "userId" preference and compared against the profile and
     * lover ids throughout.
     */
    private String mUid;
    /**
     * Id of the profile being shown. It is passed to getMainPage and equals mUid when the user
     * views their own page.
     */
    private String mCurUid;
    private UserPresenter mUserPresenter;

    private ImageView mIvLeftHead;
    private TextView mTvLeftName;
    private TextView mTvLeftId;

    private ImageView mIvRightHead;
    private TextView mTvRightName;
    private TextView mTvRightId;

    private TextView tvRemoveQl;

    /**
     * Set only in success for GET_MAIN_PAGE_DIALOG, and stays null until that reply arrives.
     */
    private MainPageResponse mResponse;

    /**
     * The dialog and the five views below are assigned once by loadRemoveQl; setQLInfo rewrites
     * their contents before each show.
     */
    private AlertDialog qlDialog;
    private ImageView iv_ql_icon;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TextView tv_ql_cancel;
    private TextView tv_ql_confirm;

    public static void start(Context context, String curUid) {
        Intent intent = new Intent(context, LoverShowActivity.class);
        intent.putExtra(PARAMS_CUR_UID, curUid);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
        mCurUid = getIntent().getStringExtra(PARAMS_CUR_UID);
        mUid = Preference.getString(this, "userId");
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        // Attached before getMainPage is called so the reply can reach success and failed.
        mUserPresenter.attachView(this);

        mIvLeftHead = findViewById(R.id.iv_loverShow_leftHead);
        mTvLeftName = findViewById(R.id.tv_loverShow_leftName);
        mTvLeftId = findViewById(R.id.tv_loverShow_leftId);

        mIvRightHead = findViewById(R.id.iv_loverShow_rightHead);
        mTvRightName = findViewById(R.id.tv_loverShow_rightName);
        mTvRightId = findViewById(R.id.tv_loverShow_rightId);

        tvRemoveQl = findViewById(R.id.tv_loverShow_removeQl);
        tvRemoveQl.setOnClickListener(this);
        // Must run before any setQLInfo call, because it assigns the dialog views that setQLInfo
        // writes into.
        loadRemoveQl();

        TextView tvQlTitle = findViewById(R.id.tv_loverShow_qlGiftTitle);
        LinearLayout llGiftContainer = findViewById(R.id.ll_loverShow_giftContainer);
        ImageView tvQlGiftOne = findViewById(R.id.iv_loverShow_qlGiftOne);
        TextView tvQlGiftNameOne = findViewById(R.id.tv_loverShow_giftOneName);
        TextView tvQlGiftPriceOne = findViewById(R.id.tv_loverShow_giftOnePrice);

        ImageView tvQlGiftTwo = findViewById(R.id.iv_loverShow_qlGiftTwo);
        TextView tvQlGiftNameTwo = findViewById(R.id.tv_loverShow_giftTwoName);
        TextView tvQlGiftPriceTwo = findViewById(R.id.tv_loverShow_giftTwoPrice);
        findViewById(R.id.iv_loverShow_back).setOnClickListener(this);

        // Only the first two gifts are shown; the i == 0 and i == 1 checks ignore every later
        // index. For example, a three-gift list fills slot one from index 0 and slot two from
        // index 1. A one-gift list leaves slot two as the layout defines it.
        ArrayList<Gift> list = DataUtil.getLoverGifts(this);
        if (CommonHelper.isEmpty(list)) {
            tvQlTitle.setVisibility(View.GONE);
            llGiftContainer.setVisibility(View.GONE);
        } else {
            tvQlTitle.setVisibility(View.VISIBLE);
            llGiftContainer.setVisibility(View.VISIBLE);

            for (int i = 0 ; i < list.size() ; i++) {
                if (i == 0) {
                    ImageUtil.showImg(this, "https://a-cdn.example/pic/xqgift/" + list.get(0).getImg(), tvQlGiftOne, false, 5);
                    tvQlGiftNameOne.setText(list.get(0).getName());
                    // The price label is the gift's getDiamond value formatted as an integer,
                    // followed by a unit suffix.
                    tvQlGiftPriceOne.setText(String.format("%d爱心" ,list.get(0).getDiamond()));
                }

                if (i == 1) {
                    ImageUtil.showImg(this, "https://a-cdn.example/pic/xqgift/" + list.get(1).getImg(), tvQlGiftTwo, false, 5);
                    tvQlGiftNameTwo.setText(list.get(1).getName());
                    tvQlGiftPriceTwo.setText(String.format("%d爱心" ,list.get(1).getDiamond()));
                }
            }
        }

        // The reply comes back through success with the GET_MAIN_PAGE_DIALOG type, or through
        // failed.
        mUserPresenter.getMainPage(mCurUid, GET_MAIN_PAGE_DIALOG);
    }

    private void loadRemoveQl() {
        // Inflated with no parent because the view becomes the dialog's content via setView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_unbind, null);
        iv_ql_icon = view.findViewById(R.id.iv_ql_icon);
        tv_ql_title = view.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = view.findViewById(R.id.tv_ql_title_sub);
        tv_ql_cancel = view.findViewById(R.id.tv_ql_cancel);
        tv_ql_confirm = view.findViewById(R.id.tv_ql_confirm);

        tv_ql_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });

        tv_ql_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the removal request and closes the dialog right away, without waiting for
                // the server reply.
                loverDel();
                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });

        qlDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
    }

    /**
     * Chooses whose face the confirmation dialog shows: the lover when users view their own page,
     * otherwise the profile owner from mResponse. For example, when mUid equals mCurUid the dialog
     * shows the lover's avatar and ID. Nicknames are cut by FormatUtil.subString with a length of
     * 5. The confirm label carries the 2000 cost unless the logged-in user is the lover info's
     * sendUid, which matches the deduction in removeQlSuccess.
     */
    private void setQLInfo(MainPageResponse.LoverInfo loverInfo) {
        if (loverInfo != null) {
            if (mUid.equals(mCurUid)) {
                ImageUtil.showCircleImage(this, iv_ql_icon, loverInfo.getAvatar(), loverInfo.getGender());
                tv_ql_title.setText(FormatUtil.subString(loverInfo.getNickName(), 5));
                tv_ql_title_sub.setText(String.format("ID:%s", loverInfo.getUid()));
            } else {
                if (mResponse != null) {
                    String avatar = CommonHelper.isEmpty(mResponse.getAvatar()) ? "" : mResponse.getAvatar().get(0);
                    ImageUtil.showCircleImage(this, iv_ql_icon, avatar, mResponse.getGender());

                    tv_ql_title.setText(FormatUtil.subString(mResponse.getNickName(), 5));
                    tv_ql_title_sub.setText(String.format("ID:%s", mResponse.getUid()));
                }
            }

            String sendUid = Preference.getString(this, "userId");
            if (sendUid.equals(loverInfo.getSendUid())) {
                tv_ql_confirm.setText("解除");
            } else {
                tv_ql_confirm.setText("解除(" + 2000 + "爱心)");
            }
        }
    }

    /**
     * Sends the id of the other member of the pair. Suppose A is logged in and B is the lover. On
     * A's page the lover uid is B, so B is sent. On B's page the lover uid is A, so mResponse's
     * uid, B, is sent.
     */
    private void loverDel() {
        if (mResponse == null) return;
        MainPageResponse.LoverInfo loverInfo = mResponse.getLoverInfo();
        if (loverInfo == null) return;

        try {
            final JSONObject parameter = new JSONObject();
            if (loverInfo.getUid().equals(mUid)) {
                parameter.put("loverUid", mResponse.getUid());
            } else {
                parameter.put("loverUid", loverInfo.getUid());
            }
            XQApplication.getClient().request("hall.hallHandler.loverDel", parameter.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message resMessage) {
                    // The reply callback is moved onto the UI thread before any toast, dialog or
                    // finish call.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(resMessage.getBodyJson().toString(), BaseResponse.class);
                            // A code of 200 means the removal succeeded; any other code is treated
                            // as a failure.
                            if (response.getCode() == 200) {
                                removeQlSuccess();
                            } else {
                                // For the insufficient-balance error, the user is also offered a
                                // dialog that opens UserDiamondActivity.
                                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                    new AlertDialog.Builder(LoverShowActivity.this)
                                            .setMessage("您的余额不足，是否前去充值？")
                                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    UserDiamondActivity.startActivity(LoverShowActivity.this, 201);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                                // 失败回调
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a toast and, when the logged-in user is not sendUid, subtracts 2000 from the cached
     * "diamond" preference to match the charged label. For example, a cached 5000 becomes 3000.
     * The screen then closes.
     */
    private void removeQlSuccess() {
        ToastUtil.show(this, "情侣已解除绑定");
        if (mResponse != null) {
            MainPageResponse.LoverInfo loverInfo = mResponse.getLoverInfo();
            if (loverInfo != null) {
                if (!mUid.equals(loverInfo.getSendUid())) {
                    int diamond = Preference.getInt(this, "diamond");
                    Preference.saveInt(LoverShowActivity.this, "diamond", diamond - 2000);
                }
            }
        }
        finish();
    }

    /**
     * True when the logged-in user is viewing their own page.
     */
    private boolean isMySelf() {
        return mUid.equals(mCurUid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does nothing until mResponse and its lover info exist. If the logged-in user is
            // sendUid, removal is requested with no dialog; otherwise the confirmation dialog is
            // filled and shown.
            case R.id.tv_loverShow_removeQl:
                if (mResponse != null) {
                    MainPageResponse.LoverInfo loverInfo = mResponse.getLoverInfo();
                    if (loverInfo != null) {
                        if (mUid.equals(loverInfo.getSendUid())) {
                            loverDel();
                        } else {
                            setQLInfo(loverInfo);
                            if (qlDialog != null) {
                                qlDialog.show();
                            }
                        }
                    }
                }
                break;
            case R.id.iv_loverShow_back:
                finish();
                break;
        }
    }

    @Override
    public void success(int type, Object obj) {
        if (type == GET_MAIN_PAGE_DIALOG) {
            mResponse = (MainPageResponse) obj;

            MainPageResponse.LoverInfo loverInfo = mResponse.getLoverInfo();
            if (loverInfo != null) {
                // The right side always shows the lover from the reply, not the logged-in user.
                ImageUtil.showCircleImage(this, mIvRightHead, loverInfo.getAvatar(), loverInfo.getGender());
                mTvRightName.setText(loverInfo.getNickName());
                mTvRightId.setText(String.format("ID:%s", loverInfo.getUid()));

                // The remove button appears only when the current time is past the lover info's
                // endTime and the viewer belongs to the pair: either it is the viewer's own page,
                // or the viewer is the lover. Otherwise it stays hidden. endTime is compared
                // directly with System.currentTimeMillis.
                if (isMySelf()) {
                    if (System.currentTimeMillis() > loverInfo.getEndTime()) {
                        tvRemoveQl.setVisibility(View.VISIBLE);
                    } else {
                        tvRemoveQl.setVisibility(View.GONE);
                    }
                } else {
                    if (mUid.equals(loverInfo.getUid())) {
                        if (System.currentTimeMillis() > loverInfo.getEndTime()) {
                            tvRemoveQl.setVisibility(View.VISIBLE);
                        } else {
                            tvRemoveQl.setVisibility(View.GONE);
                        }
                    } else {
                        tvRemoveQl.setVisibility(View.GONE);
                    }
                }
            } else {
                tvRemoveQl.setVisibility(View.GONE);
            }

            // Uses the first avatar in the list, or an empty string when the list is empty.
            String avatar = CommonHelper.isEmpty(mResponse.getAvatar()) ? "" : mResponse.getAvatar().get(0);
            ImageUtil.showCircleImage(this, mIvLeftHead, avatar, mResponse.getGender());
            mTvLeftName.setText(mResponse.getNickName());
            mTvLeftId.setText(String.format("ID:%s", mResponse.getUid()));

        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        if (mUserPresenter != null) {
            // Detached so presenter callbacks stop reaching this screen after it is destroyed.
            mUserPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_lover_show;
    }
}
