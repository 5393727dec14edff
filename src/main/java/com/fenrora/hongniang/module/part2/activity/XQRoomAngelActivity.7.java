package com.fenrora.hongniang.module.part2.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.TextureView;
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
 * Room screen with one owner seat and six guest seats. Seat views are numbered 1 to 6 and match
 * chatSpeakerList indices 1 to 6, with index 0 for the owner.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest61;

    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest6;

    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;

    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;
    private TextureView anchor_view_guest5;
    private TextureView anchor_view_guest6;

    private View layout_apply;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View btn_share_tag;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;

    private ImageView image_dan;
    private View parentView;
    private String roomType;
    private UserPresenter userPresenter;
    /**
     * Entries shown in image_dan, starting at index 0. acListMethod reads and writes acType as the
     * index into this list.
     */
    private ArrayList<XQRoomActive> acList;
    private int acType;
    /**
     * Image name for the apply button, appended to the bg image path. When empty, the bundled
     * icon_room_apply drawable is used instead.
     */
    private String indexBtn;
    /**
     * The click handlers below read indices 0 to 6 directly. The list must be non-null and hold at
     * least seven entries, or a tap throws.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Every gift-panel click sets this back to 0 before calling showGiftChoose.
     */
    private int mCurInitSelectIndex = 0;

    private void acListMethod() {
        // A null or empty list hides the image with INVISIBLE, so it keeps its place in the
        // layout.
        if (this.acList == null || this.acList.size() <= 0) {
            image_dan.setVisibility(View.INVISIBLE);
        } else {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.example/pic/bg/"+this.acList.get(acType).getIcon(),image_dan,false);
            // A rotation message is queued only when there is more than one entry. Each call
            // queues a further one after 5000 ms.
            if (this.acList.size() > 1){
                acChangeHandler.sendEmptyMessageDelayed(0,5000);
            }
        }
    }

    /**
     * The key and roomType pick a shop background. Without one, the default look is used. With
     * one, the seat placeholders fade out so the custom image shows through.
     */
    private void checkRoomBG(String key) {
        ImageView iv_back = findViewById(R.id.iv_back);
        ConfigResponse.EffectShop bg = CommonHelper.getShopBg(this, roomType, key);
        if (bg == null) {
            ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.back_angel, iv_back, false);

            // The opaque placeholder colour stays behind empty guest seats on the default
            // background.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest5_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest6_invite.setBackgroundColor(Color.parseColor("#310D39"));

            anchor_view_guest1_invite.setAlpha(1f);
            anchor_view_guest2_invite.setAlpha(1f);
            anchor_view_guest3_invite.setAlpha(1f);
            anchor_view_guest4_invite.setAlpha(1f);
            anchor_view_guest5_invite.setAlpha(1f);
            anchor_view_guest6_invite.setAlpha(1f);

            layout_group2.setAlpha(1f);
            layout_group3.setAlpha(1f);
            layout_group4.setAlpha(1f);
            layout_group5.setAlpha(1f);
            layout_group6.setAlpha(1f);
            layout_group7.setAlpha(1f);

            // checkChristmasActive chooses between the two default parent backgrounds. It is only
            // consulted when no shop background applies.
            if (checkChristmasActive()){
                parentView.setBackgroundResource(R.drawable.bg_room_active12);
            }else {
                parentView.setBackgroundResource(R.drawable.bg_xq_room_angel);
            }


        } else {
            ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/effect/" + bg.getPic(), iv_back, false);

            // In the eight-digit #AARRGGBB form the leading 00 is the alpha byte, so this is the
            // same colour, fully transparent.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest5_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest6_invite.setBackgroundColor(Color.parseColor("#00310D39"));

            anchor_view_guest1_invite.setAlpha(0.3f);
            anchor_view_guest2_invite.setAlpha(0.3f);
            anchor_view_guest3_invite.setAlpha(0.3f);
            anchor_view_guest4_invite.setAlpha(0.3f);
            anchor_view_guest5_invite.setAlpha(0.3f);
            anchor_view_guest6_invite.setAlpha(0.3f);

            // Each guest n invite view pairs with layout_group(n+1), so guest1 goes with group2
            // and guest6 with group7. The group is hidden while that invite is visible. This reads
            // visibility at call time, so call again after an invite's visibility changes. Alpha 0
            // leaves the group in the layout and still able to receive touches.
            if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE){
                layout_group2.setAlpha(0f);
            }else {
                layout_group2.setAlpha(1f);
            }
            if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE){
                layout_group3.setAlpha(0f);
            }else {
                layout_group3.setAlpha(1f);
            }
            if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE){
                layout_group4.setAlpha(0f);
            }else {
                layout_group4.setAlpha(1f);
            }
            if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE){
                layout_group5.setAlpha(0f);
            }else {
                layout_group5.setAlpha(1f);
            }
            if (anchor_view_guest5_invite.getVisibility() == View.VISIBLE){
                layout_group6.setAlpha(0f);
            }else {
                layout_group6.setAlpha(1f);
            }
            if (anchor_view_guest6_invite.getVisibility() == View.VISIBLE){
                layout_group7.setAlpha(0f);
            }else {
                layout_group7.setAlpha(1f);
            }
        }
    }


    /**
     * roomType "2" leaves the apply area untouched. Otherwise the area is shown, and its label
     * depends on the stored gender, free-use counters and the reduce flag.
     */
    private void checkApplyTag(boolean reduce) {
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            int gender = Preference.getInt(XQRoomAngelActivity.this, "userGender");
            // Gender 2 gets the button with no cost label.
            if (gender == 2) {
                if (FormatUtil.isNotEmpty(indexBtn)) {
                    ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                }else {
                    ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                }
                btn_apply_tag.setVisibility(View.INVISIBLE);
                btn_share_tag.setVisibility(View.GONE);
            } else {
                // Uses up a free slot first, otherwise charges 15 diamonds
                if (reduce && Preference.getInt(XQRoomAngelActivity.this, "userGender") == 1){
                    int countFree = 3 - Preference.getInt(XQRoomAngelActivity.this, "speakerFree");
                    if (countFree > 0) {
                        Preference.saveInt(XQRoomAngelActivity.this, "speakerFree", Preference.getInt(XQRoomAngelActivity.this, "speakerFree")+1);
                    }else {
                        int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                        Preference.saveInt(XQRoomAngelActivity.this, "diamond",diamond-15);
                    }
                }
                // The counters are read after any charge above, so the label shows what is left
                // after this use.
                btn_apply_tag.setVisibility(View.VISIBLE);
                int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                // Example: speakerFree 1 gives 3 - 1 = 2 free uses left.
                int countFree = 3 - Preference.getInt(XQRoomAngelActivity.this, "speakerFree");

                int speakerShareCount = Preference.getInt(XQRoomAngelActivity.this, "key_speaker_share_count");
                // Example: a share count of 5 with speakerShare 2 leaves 3, shown as "今日免费3/5次".
                int countShare = speakerShareCount - Preference.getInt(XQRoomAngelActivity.this, "speakerShare");
                Log.d("XQRoomAngelActivity==", "checkApplyTag: "+countShare);

                // Priority: the three free uses come first, then the daily share allowance, then
                // the fixed 15 cost.
                if (countFree > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                    }else {
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                    }


                    btn_apply_tag.setText(String.format("免费上麦%s次", countFree));
                    btn_share_tag.setVisibility(View.GONE);
                } else if (countShare > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                    }else {
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                    }


                    btn_apply_tag.setText(String.format("今日免费%s/%s次", countShare,speakerShareCount));
                    btn_share_tag.setVisibility(View.GONE);
                } else {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                    }else {
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText("爱心x15");
                    btn_share_tag.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The listener gets only the view it is attached to, so this must be given one of the avatar
     * views. Any other id does nothing. The owner avatar maps to speaker index 0 and guest n to
     * index n.
     */
    private void initTopAvatarEvent(View layout_top_avatar) {
        layout_top_avatar.setOnClickListener(new View.OnClickListener() {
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
     * Same pattern as the avatars: call this once per name view. An empty uid means an empty seat,
     * and the tap is then ignored. 10005 is passed through unchanged.
     */
    private void initAvatarClickEvent(View layout_avatar) {
        layout_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_name:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest5:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), 10005);
                        }

                        break;
                    case R.id.anchor_name_guest6:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), 10005);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Guest view and guest gift view n both open the panel for seat n. The part views are offset
     * by one: part1 maps to 0 and part7 to 6, so guest1 and part2 both open seat 1.
     */
    private void initShowGiftChooseClickEvent(View layout_gift_send) {
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_view_guest1:
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_view_guest2:
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_view_guest3:
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_view_guest4:
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_view_guest5:
                    case R.id.anchor_gift_guest5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_view_guest6:
                    case R.id.anchor_gift_guest6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                    case R.id.anchor_view_part1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_view_part2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_view_part3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_view_part4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_view_part5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_view_part6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_view_part7:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                    // The generic gift buttons open the panel on seat 0, the same as part1.
                    case R.id.anchor_gift_input:
                    case R.id.anchor_gift:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                }
            }
        });
    }

}
