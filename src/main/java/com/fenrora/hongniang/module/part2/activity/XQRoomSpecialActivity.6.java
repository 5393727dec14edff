package com.fenrora.hongniang.module.part2.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Room screen for the five-seat special room. It handles seat clicks, gift picking, apply-to-speak
 * labels and background theming.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private int acType;
    private UserPresenter userPresenter;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;
    private TextView layout_gift_diamond_left;
    private TextView btn_gift_all;
    private TextView btn_gift_and_package;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> giftPackageList;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private View layout_apply;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private ImageView image_dan;
    private ArrayList<XQRoomActive> acList;
    private String receiverId;
    private int GIFTUSERINDEX;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest41;
    private TextView tv_step2;
    private TextView tv_step3;
    private TextView tv_step4;
    private TextView tv_step5;
    private View header_center;
    private View parentView;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private ArrayList<String> speakerLeaveList;
    private String roomType;


    /**
     * This shows the first activity icon and resets the rotation index to 0. A null or empty list
     * hides the image.
     */
    private void acListMethod() {
        if (this.acList != null && this.acList.size() > 0) {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + acList.get(acType).getIcon(), image_dan, false);
            // rotate through the activity icons when there is more than one
            if (this.acList.size() > 1) {
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            // INVISIBLE keeps the icon's layout space, so neighbouring views do not shift.
            image_dan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the room type and URL resolve to a shop background, the light theme is applied; otherwise
     * the default theme and the room background are restored.
     */
    private void checkRoomBG(String bgUrl) {
        ImageView comingImg = (ImageView) findViewById(R.id.iv_back);
        ConfigResponse.EffectShop bg = CommonHelper.getShopBg(this, roomType, bgUrl);
        if (null != bg) {
            ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + bg.getPic(), comingImg, false);
            tv_step2.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            tv_step3.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            tv_step4.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            tv_step5.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            View tv_step23 = findViewById(R.id.tv_step23);
            View tv_step34 = findViewById(R.id.tv_step34);
            View tv_step45 = findViewById(R.id.tv_step45);
            tv_step23.setBackgroundResource(R.drawable.bg_room_special_title_line2);
            tv_step34.setBackgroundResource(R.drawable.bg_room_special_title_line2);
            tv_step45.setBackgroundResource(R.drawable.bg_room_special_title_line2);
            header_center.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            // parseColor reads eight digits as AARRGGBB, so this is the default #310D39 with alpha
            // 00, fully transparent. It lets the shop background show through.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest1_invite.setAlpha(0.3f);
            anchor_view_guest2_invite.setAlpha(0.3f);
            anchor_view_guest3_invite.setAlpha(0.3f);
            anchor_view_guest4_invite.setAlpha(0.3f);
            // A group is faded to alpha 0 while its invite icon shows so only the dimmed icon is
            // seen. Alpha only hides the group: it still takes layout space and receives touches.
            if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
                layout_group2.setAlpha(0);
            } else {
                layout_group2.setAlpha(1);
            }
            if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
                layout_group3.setAlpha(0);
            } else {
                layout_group3.setAlpha(1);
            }
            if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE) {
                layout_group4.setAlpha(0);
            } else {
                layout_group4.setAlpha(1);
            }
            if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE) {
                layout_group5.setAlpha(0);
            } else {
                layout_group5.setAlpha(1);
            }
            // Returning here skips the default styling below, and the parent background is left as
            // it was.
            return;
        }

        ImageUtil.showImg(this, R.drawable.back_angel, comingImg, false);
        tv_step2.setBackgroundResource(R.drawable.bg_room_special_title);
        tv_step3.setBackgroundResource(R.drawable.bg_room_special_title);
        tv_step4.setBackgroundResource(R.drawable.bg_room_special_title);
        tv_step5.setBackgroundResource(R.drawable.bg_room_special_title);
        View tv_step23 = findViewById(R.id.tv_step23);
        View tv_step34 = findViewById(R.id.tv_step34);
        View tv_step45 = findViewById(R.id.tv_step45);
        tv_step23.setBackgroundResource(R.drawable.bg_room_special_title_line);
        tv_step34.setBackgroundResource(R.drawable.bg_room_special_title_line);
        tv_step45.setBackgroundResource(R.drawable.bg_room_special_title_line);
        header_center.setBackgroundResource(R.drawable.bg_login_skip);
        anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest1_invite.setAlpha(1f);
        anchor_view_guest2_invite.setAlpha(1f);
        anchor_view_guest3_invite.setAlpha(1f);
        anchor_view_guest4_invite.setAlpha(1f);
        // The default branch always restores full alpha, undoing any fade from the shop-background
        // branch.
        layout_group2.setAlpha(1);
        layout_group3.setAlpha(1);
        layout_group4.setAlpha(1);
        layout_group5.setAlpha(1);


        if (checkChristmasActive()) {
            parentView.setBackgroundResource(R.drawable.bg_room_active12);
        } else {
            parentView.setBackgroundResource(R.drawable.bg_xq_room_angel);
        }
    }

    /**
     * The button and tag text come from free uses, share uses and diamonds, all read from
     * Preference. When isApply is true, the charge for the application is recorded first so the
     * labels reflect it.
     */
    private void checkApplyTag(boolean isApply) {
        // Room type "2" leaves the apply layout untouched, with no visibility change and no
        // charge.
        if (!("2").equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // Gender 2 gets the plain label with no tag and is never charged.
            if (Preference.getInt(this, "userGender") == 2) {
                btn_apply.setText("申请上麦");
                btn_apply_tag.setVisibility(View.INVISIBLE);
            } else {
                // each application first uses up one of 3 free ones, then costs 15 diamonds
                if (isApply && Preference.getInt(this, "userGender") == 1) {
                    if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                    } else {
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 15);
                    }
                }
                btn_apply_tag.setVisibility(View.VISIBLE);
                int diamond = Preference.getInt(this, "diamond");
                // This is the count of unused free applications. With 1 used it is 2; at 3 or more
                // used it is zero or negative and the free label is skipped.
                int free = 3 - Preference.getInt(this, "speakerFree");
                int shareCount = Preference.getInt(this, "key_speaker_share_count");
                // This is remaining share uses. For example, with a count of 5 and 2 used it is 3,
                // and the tag shows "3/5".
                int share = shareCount - Preference.getInt(this, "speakerShare");
                Log.d("XQSpecial==", "checkApplyTag: " + share);
                // Priority is free uses first, then the share allowance, then the 15-diamond cost.
                if (free > 0) {
                    btn_apply.setText("申请上麦");
                    btn_apply_tag.setText(String.format("免费上麦%s次", free));
                } else {
                    if (share > 0) {
                        // With share uses left but under 15 diamonds, the button offers a free
                        // application.
                        if (diamond < 15) {
                            btn_apply.setText("免费申请");
                        } else {
                            btn_apply.setText("申请上麦");
                        }
                        btn_apply_tag.setText(String.format("今日可免费上麦%s/%s次", share, shareCount));
                    } else {
                        btn_apply.setText("申请上麦");
                        btn_apply_tag.setText("上麦需15爱心");
                    }
                }

            }
        }


    }

    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_owner1:
                        // The avatar id fixes the seat index 0 to 4, so chatSpeakerList must hold
                        // at least 5 entries or get throws.
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);
                        break;
                    case R.id.avatar_rank_guest31:
                        updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);
                        break;
                    case R.id.avatar_rank_guest41:
                        updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);
                        break;
                }
            }
        });
    }

    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.anchor_name:
                        // The user page is requested only for a seat with a non-empty uid; empty
                        // seats ignore the tap.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), 10005);
                        }
                        break;
                }
            }
        });
    }

    private int mCurInitSelectIndex = 0;

    /**
     * A seat's video view and its gift button open the picker for the same seat index. Every path
     * resets the selected gift position to 0 first.
     */
    private void initShowGiftChooseClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_gift_input:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_view_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_view_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_view_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_view_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_gift:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                }

            }
        });
    }

    /**
     * This always opens on the gift tab with the package list hidden, whichever tab was last
     * shown.
     */
    private void showGiftChoose(int idx) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        // The seat index is stored before the leave check, so it is kept even when the dialog
        // takes over.
        GIFTUSERINDEX = idx;

        // fall back to the current receiver when the seat has no user
        String uid = chatSpeakerList.get(idx).getUid();
        if (FormatUtil.isEmpty(uid)) {
            uid = receiverId;
        }
        // For a seat user on the leave list, the picker is not refreshed and the user page is not
        // requested here. That work moves to the dialog's confirm.
        if (speakerLeaveList.contains(uid)) {
            showGiftLeaveDialog(uid);
        } else {
            onGiftChoose(mCurInitSelectIndex);
            updateDiamond();
            userPresenter.getMainPage(uid, 10004);
        }
    }

    private void showGiftLeaveDialog(final String uid) {
        if (null == giftLeaveHintDialog) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        // The dialog is created once and reused. Its listener is replaced on every call, so
        // confirm always acts on the latest uid.
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    /**
     * Balances above 10000 are shown in units of 万 with two decimals, rounded half up. Exactly
     * 10000 is shown as is.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        if (diamond > 10000) {
            // The division is done in float, and rounding applies to that binary value. For
            // example, 12345 gives 1.2345 and is shown as "1.23万". A float keeps only about 7
            // significant digits, so very large balances come out approximate.
            BigDecimal bigDecimal = new BigDecimal(diamond / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP);
            sb.append(bigDecimal);
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }


    /**
     * This field is static, so every instance of this activity shares it. It is set right before
     * each send: 101 for list gifts, 1 for package gifts.
     */
    private static int mMoneyType = 1;

    /**
     * Only the first selected gift is sent, and it goes to receiverId rather than to the chosen
     * seat. Nothing is sent when no gift is selected.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    /**
     * The same rule applies as for list gifts, but it walks the package list and flags the send as
     * a package gift.
     */
    private void sendPackageGift() {
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }
}
