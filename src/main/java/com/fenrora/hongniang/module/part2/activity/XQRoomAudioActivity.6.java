package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import java.util.ArrayList;

/**
 * Audio room screen. It also acts as the user view for the presenter, the click handler for its
 * views and the countdown listener.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private UserPresenter userPresenter;

    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View btn_share_tag;
    private View layout_apply;
    private ImageView image_dan;
    private int acType;
    private ArrayList<XQRoomActive> acList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String roomType;
    private String indexBtn;
    private View parentView;
    private View layout_op0;
    private View layout_op1;
    private View layout_op2;
    private View layout_op3;
    private View layout_op4;
    private View layout_op11;
    private View layout_op22;
    private View layout_op33;
    private View layout_op44;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;

    /**
     * Shows the first activity's icon. Rotation through the handler starts only with two or more
     * entries, first after 5000 ms. A null or empty list hides the image but keeps its layout
     * space.
     */
    private void acListMethod() {
        if (acList != null && acList.size() > 0) {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + acList.get(acType).getIcon(), image_dan, false);
            if (acList.size() > 1) {
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            image_dan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A matching shop background for this room type and id replaces the default and hides the
     * shadow. Otherwise the default art is used on both the back image and the parent, with the
     * shadow fully opaque.
     */
    private void checkRoomBG(String bgId) {
        ImageView iv_back = findViewById(R.id.iv_back);
        View shadowView = findViewById(R.id.shadowView);
        ConfigResponse.EffectShop bg = CommonHelper.getShopBg(this, roomType, bgId);
        if (bg != null) {
            ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + bg.getPic(), iv_back, false);
            shadowView.setAlpha(0);
        } else {
            ImageUtil.showImg(this, R.drawable.back_angel, iv_back, false);
            parentView.setBackgroundResource(R.drawable.bg_activity_audio);
            shadowView.setAlpha(1);
        }
    }

    private void checkApplyTag(boolean noApply) {
        // Room type "2" leaves the apply layout exactly as it was, both its visibility and its
        // tag.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // For userGender 2 the button is shown with no price tag, and no counter is changed.
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isNotEmpty(indexBtn)) {
                    ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                }
                btn_apply_tag.setVisibility(View.INVISIBLE);
                btn_share_tag.setVisibility(View.GONE);
            } else {
                // Use up a free slot first, otherwise charge 15 diamonds
                if (noApply && Preference.getInt(this, "userGender") == 1) {
                    // "speakerFree" counts used free slots, not remaining ones, and the cap is 3.
                    // For example, a stored 1 leaves 2 free, and this increment makes it 2.
                    if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                    } else {
                        // Only reached once all 3 free slots are used. Nothing here stops the
                        // stored balance from going below zero.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 15);
                    }
                }
                btn_apply_tag.setVisibility(View.VISIBLE);
                Preference.getInt(this, "diamond");
                // The counts are read after the deduction above, so the label shows what is left
                // once this apply is counted. For example, a stored 2 gives "免费上麦1次".
                int speakerFree = 3 - Preference.getInt(this, "speakerFree");
                int shareCount = Preference.getInt(this, "key_speaker_share_count");
                // The share allowance is the configured count minus shares used. For example, 5
                // configured and 2 used gives "今日免费3/5次".
                int speakerShare = shareCount - Preference.getInt(this, "speakerShare");
                Log.d("XQRoomAudioActivity==", "checkApplyTag: " + speakerShare);
                // The label order is free slots, then share allowance, then the 15-heart price.
                // Each branch sets the same button image.
                if (speakerFree > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                    } else {
                        ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText(String.format("免费上麦%s次", speakerFree));
                    btn_share_tag.setVisibility(View.GONE);
                } else if (speakerShare > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                    } else {
                        ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText(String.format("今日免费%s/%s次", speakerShare, shareCount));
                    btn_share_tag.setVisibility(View.GONE);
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

    /**
     * Maps each rank avatar id to seat index 0 to 6, in order. chatSpeakerList must hold at least
     * index + 1 entries, or get() throws IndexOutOfBoundsException.
     */
    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_owner1:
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

                    case R.id.avatar_rank_guest51:
                        updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);

                        break;

                    case R.id.avatar_rank_guest61:
                        updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);

                        break;
                }
            }
        });
    }

    /**
     * Name ids map as anchor_name to 0, guest1–guest4 to 1–4, and guest11–guest44 to 5–8. The
     * doubled ids need a list of at least 9 entries. A seat with an empty uid is ignored. Every
     * tap passes the same 10005.
     */
    private void initNameClickEvent(TextView anchor_name) {
        anchor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_name:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest11:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest22:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest33:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(7).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(7).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), 10005);
                        }
                        break;

                    case R.id.anchor_name_guest44:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(8).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(8).getUid(), 10005);
                        }
                        break;
                }
            }
        });
    }

    /**
     * performClick runs each layout's click listener at once, on this thread, in the order listed,
     * from seat 0 to seat 44.
     */
    private void clearOtherGift() {
        layout_op0.performClick();
        layout_op1.performClick();
        layout_op2.performClick();
        layout_op3.performClick();
        layout_op4.performClick();
        layout_op11.performClick();
        layout_op22.performClick();
        layout_op33.performClick();
        layout_op44.performClick();
    }
}
