package com.fenrora.hongniang.module.part2.activity;
import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    /* 活动列表 */
    private ArrayList<XQRoomActive> acList;
    /**
     * Index into acList of the activity icon being shown.
     */
    private int acType;
    /* 礼物接收者序号 */
    private int GIFTUSERINDEX;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<String> speakerLeaveList;

    private View parentView;
    private String roomType;

    private String indexBtn;

    private TextView btn_apply_tag;
    private View btn_share_tag;


    private int formNewDialog;

    private boolean isOwner;
    private String receiverId;

    private GiftLeaveHintDialog giftLeaveHintDialog;

    private View layout_group1;
    private ImageView anchor_avatar_guest1;
    private View anchor_view_guest1_invite;
    private TextureView anchor_view_guest1;

    private View layout_group2;
    private ImageView anchor_avatar_guest2;
    private View anchor_view_guest2_invite;
    private TextureView anchor_view_guest2;

    private TextView btn_gift_and_package;
    private TextView btn_gift_all;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;

    private View layout_apply;

    private EnterRoom enterRoom;
    /* 上麦操作 */
    private ActionSpeakerOn mActionSpeakerOn;

    private TextView layout_gift_diamond_left;

    private boolean mIsExitAutoClickApp = false;

    private int mCurInitSelectIndex = 0;

    private ImageView owner_gift;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest21;

    private ImageView  image_dan;

    private UserPresenter userPresenter;

    private ImageView anchor_avatar;
    private ImageView btn_apply;

    private void acListMethod(){
        // Always starts from the first activity. Cycling through the list is scheduled only when
        // there is more than one entry, 5000 ms after this call.
        if (acList != null && acList.size() > 0){
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/"+ acList.get(acType).getIcon(), image_dan, false);
            if (acList.size() > 1){
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            image_dan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks for a non-system app whose label contains "点击" or "连点" and stores the result in
     * mIsExitAutoClickApp. Loading every label is slow, so the scan runs on the io scheduler and
     * the result is applied on the main thread.
     */
    private void performAccessibilityData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean will = false;
                try {
                    PackageManager pm = getPackageManager();
                    List<PackageInfo> pinfo = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (int i = 0; i < pinfo.size(); i++) {
                        PackageInfo pi = pinfo.get(i);
                        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            ApplicationInfo info = pi.applicationInfo;
                            // 应用名称
                            String name = info.loadLabel(pm).toString();
                            if (name.contains("点击") || name.contains("连点")) {
                                will = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(will);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("XQRoomActivity===", "Observable ---- >" + aBoolean);
                        mIsExitAutoClickApp = aBoolean;
                    }
                });
    }

    private void checkRoomBG(String bg) {
        ImageView iv_back = findViewById(R.id.iv_back);
        ConfigResponse.EffectShop configResponse = CommonHelper.getShopBg(this, roomType, bg);
        if (configResponse == null) {
            ImageUtil.showImg(this, R.drawable.back_angel, iv_back, false);
            ImageUtil.showImg(this, R.drawable.icon_reward_hn, owner_gift, false);

            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest1_invite.setAlpha(1f);
            anchor_view_guest2_invite.setAlpha(1f);

            layout_group1.setAlpha(1f);
            layout_group2.setAlpha(1f);

            parentView.setBackgroundResource(R.drawable.bg_xq_room_angel);
        } else {
            String pic = "https://cdn.app.example/pic/effect/" + configResponse.getPic();
            ImageUtil.showImg(this, pic, iv_back, false);
            ImageUtil.showImg(this, R.drawable.icon_reward_hn2, owner_gift, false);

            // Same colour as the default skin but with a 00 alpha byte, so it is fully
            // transparent.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest1_invite.setAlpha(0.3f);
            anchor_view_guest2_invite.setAlpha(0.3f);

            // The visibility is read once, here: a group is hidden while its invite overlay shows
            // over the skin. Call this again if the invite views change visibility later.
            if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
                layout_group1.setAlpha(0f);
            } else {
                layout_group1.setAlpha(1f);
            }
            if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
                layout_group2.setAlpha(0f);
            } else {
                layout_group2.setAlpha(1f);
            }
        }
    }

    private void checkApplyTag(boolean isClick) {
        // Room type "2" leaves the apply area untouched. A gender value of 2 gets the button with
        // no tag, and for others nothing changes while isNewUser() is true.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isNotEmpty(indexBtn)) {
                    ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                }
                btn_apply_tag.setVisibility(View.INVISIBLE);
                btn_share_tag.setVisibility(View.GONE);
            } else {
                if (!isNewUser()) {
                    if (inviteCountDownHandler != null) {
                        inviteCountDownHandler.removeCallbacksAndMessages(null);
                    }

                    /* 点击直接扣钱，关闭不扣钱 */
                    if (isClick && Preference.getInt(this, "userGender") == 1) {
                        // A click on a man's account spends a free slot while fewer than 3 are
                        // used, otherwise subtracts 15 from the locally stored diamond count;
                        // closing without clicking charges nothing. This runs before the counts
                        // below are read, so the label already shows the state after this click.
                        if (3 - Preference.getInt(this, "speakerFree") > 0) {
                            Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                        } else {
                            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 15);
                        }
                    }

                    btn_apply_tag.setVisibility(View.VISIBLE);
                    int diamond = Preference.getInt(this, "diamond");
                    int speakerFree = Preference.getInt(this, "speakerFree");
                    int speakerShareEat = Preference.getInt(this, "key_speaker_share_count");
                    int shareCount = Preference.getInt(this, "speakerShare");

                    // Free slots left, e.g. speakerFree 1 gives 2 and the label "免费上麦2次".
                    // Share-earned slots are shown only once these reach 0, e.g. 5 earned and 2
                    // used gives "今日免费3/5次".
                    int value = 3 - speakerFree;
                    int shareValue = speakerShareEat - shareCount;
                    Log.d("XQRoomActivity===", "checkApplyTag: " + shareValue);

                    if (value > 0) {
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                        } else {
                            ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                        }
                        btn_apply_tag.setText(String.format("免费上麦%s次", value));
                        btn_share_tag.setVisibility(View.VISIBLE);
                    } else if (shareValue > 0) {
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                        } else {
                            ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                        }
                        btn_apply_tag.setText(String.format("今日免费%s/%s次", shareValue, speakerShareEat));
                        btn_share_tag.setVisibility(View.VISIBLE);
                    } else {
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                        } else {
                            ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                        }
                        btn_apply_tag.setText("爱心x15");
                        btn_share_tag.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void checkApplyTag2() {
        // Only the value 4 subtracts 1 diamond locally and is traced with "2"; any other value is
        // traced with "1". The flag is reset before refreshing the tag with isClick false, so the
        // refresh never charges again.
        if (formNewDialog == 4){
            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
            }
        } else {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
            }
        }
        formNewDialog = 0;
        checkApplyTag(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results can arrive after the activity is gone, so nothing is resumed then.
        if (isDestroyed()) {
            return;
        }
        // Each request code resumes the action that asked for permission, and only when both
        // camera and microphone are granted.
        switch (requestCode) {
            case 315: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 316: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker2();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 314: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 313: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 312: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // The pending speaker action may have been cleared while the dialog was open.
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
        }
    }

    private void request5() {
        // Both permissions are requested even when only one is missing. Code 315 brings the result
        // back to enterRoom().
        if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA) || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 315);
        } else {
            enterRoom();
        }
    }

    /**
     * 初始化顶部头像点击事件
     */
    private void initTopAvatarEvent(View parent) {
        // The listener goes on the view passed in, and the switch uses that view's own id, so call
        // this once per avatar view. chatSpeakerList needs at least 3 entries: 0 owner, 1 guest 1,
        // 2 guest 2.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.avatar_rank_owner1:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                        break;
                }
            }
        });
    }

    /**
     * 初始化头像点击事件
     */
    private void initAvatarClickEvent(View parent) {
        // Same pattern as initTopAvatarEvent: one call per avatar view. An empty uid on that seat
        // opens nothing.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.anchor_avatar:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                }
            }
        });
    }

    private void initShowGiftChooseClickEvent(View parent) {
        // No listener is attached only when the room type is "2", the user is not the owner and
        // userHide is 2. Every tap starts the gift list from its first item.
        if (!"2".equals(roomType) || isOwner || Preference.getInt(this, "userHide") != 2) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.anchor_gift:
                        case R.id.anchor_gift_input:
                            mCurInitSelectIndex = 0;
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                        case R.id.anchor_view_guest1:
                            mCurInitSelectIndex = 0;
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                        case R.id.anchor_view_guest2:
                            mCurInitSelectIndex = 0;
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 显示礼物
     *
     * @param index 0 主持人, 1 麦1, 2 麦2，其他取 receiverId
     */
    private void showGiftChoose(int index) {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000", "直播间页面","礼物", null, null));
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));

        // The receiver index is stored and the list is shown before the uid is checked, so an
        // empty seat still leaves the gift panel open behind the toast.
        GIFTUSERINDEX = index;
        onGiftChoose(mCurInitSelectIndex);

        String uid = null;
        boolean break_ = false;
        /* index 为 0、1、2 时取麦上用户，否则取 receiverId */
        if (index == 0 || index == 1 || index == 2) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                break_ = true;
            } else {
                uid = chatSpeaker.getUid();
            }
        } else {
            uid = receiverId;
        }

        if (break_) {
            ToastUtil.show(this, "该用户信息异常，请稍后重试");
        } else {
            /* 判断在不在麦下，如果在则弹框进入，不在则正常进入礼物界面 */
            if (speakerLeaveList.contains(uid)) {
                showGiftLeaveDialog(uid);
            } else {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, 10004);
            }
        }
    }

    /**
     * 显示礼物2
     *
     * @param index 0 主持人, 1 麦1, 2 麦2，其他取 receiverId
     * @param position 礼物序号
     */
    private void showGiftListChoose(int index, int position) {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000", "直播间页面","礼物", null, null));
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        GIFTUSERINDEX = index;

        // Unlike showGiftChoose, this path selects the given position and does no speakerLeaveList
        // check.
        layout_gift_recycler.scrollToPosition(position);
        onGiftChoose(position);

        String uid = null;
        boolean break_ = false;
        /* index 为 0、1、2 时取麦上用户，否则取 receiverId */
        if (index == 0 || index == 1 || index == 2) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                break_ = true;
            } else {
                uid = chatSpeaker.getUid();
            }
        } else {
            uid = receiverId;
        }

        if (break_) {
            ToastUtil.show(this, "该用户信息异常，请稍后重试");
        } else {
            updateDiamond();
            userPresenter.getMainPage(uid, 10004);
        }
    }

    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        // A new listener is passed on every call so that confirm uses this call's uid, even though
        // the dialog instance is reused.
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        // Strictly above 10000, shown in units of 万 with two decimals rounded half up, e.g. 12345
        // gives "1.23万"; exactly 10000 is shown as "10000".
        if (diamond > 10000){
            sb.append(new BigDecimal(diamond / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP));
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }

}
