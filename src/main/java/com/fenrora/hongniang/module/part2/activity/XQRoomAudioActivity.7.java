package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XQRoomAudioActivity extends BaseActivity
        implements UserView, View.OnClickListener , CountDownHelper.OnCountDownListener {

    private UserPresenter userPresenter;

    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2, anchor_avatar_guest3, anchor_avatar_guest4;
    private ImageView anchor_avatar_guest11, anchor_avatar_guest22, anchor_avatar_guest33, anchor_avatar_guest44;
    private TextView anchor_speaker_off_view1, anchor_speaker_off_view2, anchor_speaker_off_view3, anchor_speaker_off_view4;
    private TextView anchor_speaker_off_view11, anchor_speaker_off_view22, anchor_speaker_off_view33, anchor_speaker_off_view44;
    private ScaleAnimation scaleAnimation1, scaleAnimation2, scaleAnimation3, scaleAnimation4;
    private ScaleAnimation scaleAnimation5, scaleAnimation6, scaleAnimation7, scaleAnimation8;
    private View backView, layout_online, layout_op0, layout_op1, layout_op2, layout_op3, layout_op4, layout_op11, layout_op22, layout_op33, layout_op44;
    private RecyclerView layout_gift_recycler, layout_gift_recycler_package;
    private TextView layout_gift_diamond_left, btn_gift_all, btn_gift_and_package;
    private ArrayList<TextView> titleList;
    private UserPreferDialog userPreferDialog;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private ArrayList<Gift> giftList, giftPackageList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<String> speakerLeaveList;
    private String receiverId;
    private boolean isOwner;

    private Gift diamondGift;

    private boolean fromBD;
    private int goodsCount;
    private String goodsPrice;

    /**
     * Passed as "source" when goToCharge builds an order, so it records the last send attempt: 101
     * for a normal gift, 1 for a package gift, 109 for the diamond gift. It stays 1 until a send
     * sets it.
     */
    private int mMoneyType  = 1;

    private int  mCurInitSelectIndex = 0;

    /**
     * Seat index into chatSpeakerList that the next gift targets: 0 is the anchor, 1-4 the first
     * guest row, 5-8 the "11".."44" row.
     */
    private int GIFTUSERINDEX;

    /**
     * Seat clicks follow the same index mapping. An occupied seat opens its operation panel, and
     * the owner also gets the animated speaker-off view. Only the owner can act on an empty seat,
     * by recording it in invitedPos and opening the online list.
     */
    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.anchor_avatar:
                        // Uses a fixed index, so chatSpeakerList must always hold all nine seats,
                        // empty ones with an empty uid. A shorter list throws here.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            clearOtherGift();
                            layout_op0.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view1.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view1.startAnimation(scaleAnimation1);
                            }
                            layout_op1.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 1;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                // Clicks the first tab so the online list opens on its default
                                // page every time.
                                titleList.get(0).performClick();
                            }
                        }
                        break;

                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view2.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view2.startAnimation(scaleAnimation2);
                            }
                            layout_op2.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 2;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view3.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view3.startAnimation(scaleAnimation3);
                            }
                            layout_op3.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 3;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest4: // guest == 4
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view4.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view4.startAnimation(scaleAnimation4);
                            }
                            layout_op4.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 4;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest11: // guest == 5
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view11.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view11.startAnimation(scaleAnimation5);
                            }
                            layout_op11.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 5;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest22: // guest == 6
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view22.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view22.startAnimation(scaleAnimation6);
                            }
                            layout_op22.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 6;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest33: // guest == 7
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(7).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view33.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view33.startAnimation(scaleAnimation7);
                            }
                            layout_op33.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 7;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest44: // guest == 8
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(8).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view44.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view44.startAnimation(scaleAnimation8);
                            }
                            layout_op44.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 8;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Every case resets mCurInitSelectIndex to 0, so the picker always opens on the first gift.
     */
    private void initShowGiftChooseClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtherGift();
                switch (view.getId()) {
                    case R.id.iv_gift1:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(1);
                        break;
                    case R.id.iv_gift11:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(5);
                        break;
                    case R.id.iv_gift22:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(6);
                        break;

                    case R.id.iv_gift2:
                        mCurInitSelectIndex =  0;

                        showGiftChoose(2);
                        break;
                    case R.id.iv_gift3:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(3);
                        break;
                    case R.id.iv_gift4:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(4);
                        break;
                    case R.id.iv_gift0:
                    case R.id.anchor_gift_input:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(0);
                        break;
                    case R.id.iv_gift33:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(7);
                        break;
                    case R.id.iv_gift44:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(8);
                        break;

                }
            }
        });
    }


    /**
     * Resets the picker to the gift tab (package list hidden, tab colours swapped) before choosing
     * the target.
     */
    private void showGiftChoose(int index) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        GIFTUSERINDEX = index;
        String userId = chatSpeakerList.get(index).getUid();
        // An empty seat falls back to receiverId. If that is empty too, no profile is requested
        // below.
        if (FormatUtil.isEmpty(userId)){
            userId = receiverId;
        }
        // A departed speaker goes through the leave-hint dialog first, and the picker and profile
        // load run only on its confirm.
        if (speakerLeaveList.contains(userId)) {
            showGiftLeaveDialog(userId);
        } else {
            onGiftChoose(mCurInitSelectIndex);
            updateDiamond();
            if (FormatUtil.isNotEmpty(userId)) {
                //根据uid 获取用户详细信息
                userPresenter.getMainPage( userId,            10004 );
            }
        }
    }

    /**
     * The dialog is created once and shared by both overloads. Each call hands it a fresh confirm
     * action bound to this uid.
     */
    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                //根据uid 获取用户详细信息
                userPresenter.getMainPage( uid, 10004 );
            }
        });
    }

    /**
     * Above 10000 the balance is shown in units of 万 with two decimals, e.g. 123456 gives 12.3456,
     * shown as "12.35万". Exactly 10000 still shows as "10000".
     */
    private void updateDiamond() {
        /**当前用户钻石个数**/
        int userDiamond = Preference.getInt(this, "diamond");
        StringBuilder countStr = new StringBuilder();
        if (userDiamond > 10000) {
            // The float division keeps the fraction that integer division would drop. BigDecimal
            // then rounds half-up to two places.
            countStr.append(new BigDecimal(userDiamond / 10000F).setScale(2, BigDecimal.ROUND_HALF_UP));
            countStr.append("万");
        } else {
            countStr.append(userDiamond);
        }
        layout_gift_diamond_left.setText(countStr.toString());
    }


    /**
     * Sends only the first selected gift and stops. If nothing is selected, nothing is sent and
     * mMoneyType is unchanged.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                // The receiver is receiverId, not the seat chosen through GIFTUSERINDEX.
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    private void sendPackageGift() {
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                // The true flag marks this as a package gift, unlike the normal gift list.
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }

    /**
     * Seat number (1-8) the owner picked on an empty seat. It is only set from that path.
     */
    private int invitedPos;

    private void initDiamondClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops rapid repeat taps so one tap sends at most one diamond gift.
                if (isFastDoubleClick()) {
                    return;
                }
                clearOtherGift();
                switch (view.getId()) {
                    case R.id.iv_heart1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.iv_heart2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.iv_heart3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.iv_heart4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.iv_heart11:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.iv_heart22:
                        GIFTUSERINDEX = 6;
                        break;
                    case R.id.iv_heart33:
                        GIFTUSERINDEX = 7;
                        break;
                    case R.id.iv_heart44:
                        GIFTUSERINDEX = 8;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                        break;
                }
                // Nothing happens until diamondGift has been set. GIFTUSERINDEX and mMoneyType are
                // only changed when it exists.
                if (diamondGift != null) {
                    mMoneyType = 109;
                    // The seat index comes from the switch above, so any view without a heart id
                    // sends to seat 0. get() throws if chatSpeakerList has fewer entries than that
                    // index.
                    String userId = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(userId)) {
                        showGiftLeaveDialog();
                    } else {
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
                    }
                }
            }
        });
    }

    /**
     * Reads GIFTUSERINDEX when the user confirms, not when the dialog is set up. If another click
     * changes the index in between, the diamond goes to the newer seat.
     */
    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
            }
        });
    }



    private void goToCharge() {
        // Always shown first, whether or not the charge dialog can be opened.
        ToastUtil.show(this, "爱心不足");
        // With no UserPreferDialog yet, only the toast is shown and no order can be started.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " +object.toString());
                        Charge charge = (Charge) object;

                        // goodsCount and goodsPrice are kept on the activity because the order
                        // result comes back later through the presenter callbacks.
                        fromBD = false;

                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");

                        // mMoneyType is whatever the last send attempt set, so the order is tagged
                        // with the kind of gift that ran short.
                        map.put("source", mMoneyType);
                        // Only types 0 and 1 create an order. Any other charge type only updates
                        // the fields above.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(map);
                                break;
                            case 1:
                                userPresenter.createAliOrder(map);

                                break;
                        }
                    }
                }
            });
        }
    }


}
