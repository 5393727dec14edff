package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener,CountDownHelper.OnCountDownListener {

    private View layout_guest, guest_info1, guest_info2;
    private TextView anchor_guest1_online, anchor_guest2_online;
    private View anchor_view_guest1_invite, anchor_view_guest2_invite;
    private View layout_group1, layout_group2;
    private View layout_tip11, layout_tip22;
    private TextView tv_tip11, tv_tip12, tv_tip22;

    private View layout_online;

    private ChatAllAdapter allAdapter;

    private String roomType;
    private boolean isOwner;
    private InterestHandler interestHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive. Messages arriving after the activity is collected or destroyed are dropped. what 0
     * shows the interest dialog and what 1 hides it.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private InterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            switch (msg.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the frame overlay for an avatar. A non-empty showHeadStatus other than "2005" wins and
     * loads its shop picture; otherwise headType chooses a bundled drawable. Any unlisted
     * headType, or none at all, leaves the image INVISIBLE, so it still holds its layout space.
     */
    private void setImage2(ImageView img, final ImageView img1, final ImageView img2, String headType, String showHeadStatus) {
        if (FormatUtil.isNotEmpty(showHeadStatus) && !"2005".equals(showHeadStatus)) {
            img.setVisibility(View.VISIBLE);
            String pic = DataUtil.getShopBean(this, showHeadStatus).optString("pic");
            ImageUtil.showImg(this, "https://cdn.example/pic/effect/" + pic, img, false);
        } else if (FormatUtil.isNotEmpty(headType)) {
            img.setVisibility(View.VISIBLE);
            switch (headType) {
                case "1":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type3, img, false);
                    break;
                case "2":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type2, img, false);
                    break;
                case "3":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type1, img, false);
                    break;
                case "4":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type4, img, false);
                    break;
                case "6":
                    ImageUtil.showImg(this, R.drawable.ic_woman_king, img, false);
                    break;
                case "7":
                    ImageUtil.showImg(this, R.drawable.ic_head_type7, img, false);
                    break;
                case "8":
                    ImageUtil.showImg(this, R.drawable.ic_head_type8, img, false);
                    break;
                case "9":
                    ImageUtil.showImg(this, R.drawable.ic_head_type9, img, false);
                    break;
                case "13":
                    ImageUtil.showImg(this, R.drawable.ic_head_type13, img, false);
                    break;
                case "14":
                    ImageUtil.showImg(this, R.drawable.ic_head_type14, img, false);
                    break;
                case "15":
                    ImageUtil.showImg(this, R.drawable.ic_head_type15, img, false);
                    break;
                case "16":
                    ImageUtil.showImg(this, R.drawable.ic_head_type16, img, false);
                    break;
                default:
                    img.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setContent(TextView tv, String content) {
        tv.setText(content);
    }

    private ArrayList<ChatMessage> onlineList;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;

    /**
     * The current user is never stored in the member lists; only the counters are refreshed.
     * Gender 2 goes to femaleList and every other value to maleList. All lists are keyed by uid,
     * so a repeated join is ignored.
     */
    private void addUser(ChatMessage bean) {
        if (bean.getUid().equals(Preference.getString(this, "userId"))) {
            updateOnlineCount();
            return;
        }
        if (bean.getGender() == 2) {
            boolean exist = false;
            for (ChatMessage chat : femaleList) {
                if (chat.getUid().equals(bean.getUid())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                femaleList.add(bean);
            }
        } else {
            boolean exist = false;
            for (ChatMessage chat : maleList) {
                if (chat.getUid().equals(bean.getUid())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                maleList.add(bean);
            }
        }
        boolean exist = false;
        for (ChatMessage chat : onlineList) {
            if (chat.getUid().equals(bean.getUid())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            onlineList.add(bean);
        }
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Only the owner tracks applications. In room type "2", a fresh application replaces any
     * earlier one from the same uid and moves to the end of the list. The member entry is rebuilt
     * from the application data with speakerApply set, so the list marks the user as applying.
     */
    private void addApply(ActionApply bean) {
        if (!isOwner) {
            return;
        }
        if ("2".equals(roomType)) {
            if (bean.getGender() == 2) {
                for (int i = 0; i < applyFemaleList.size(); i++) {
                    ActionApply old = applyFemaleList.get(i);
                    if (old.getUid().equals(bean.getUid())) {
                        applyFemaleList.remove(old);
                    }
                }
                applyFemaleList.add(bean);

                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage message = femaleList.get(i);
                    if (message.getUid().equals(bean.getUid())) {
                        femaleList.remove(message);
                    }
                }
                ChatMessage chat = new ChatMessage();
                chat.setAvatar(bean.getAvatar());
                chat.setNickName(bean.getNickName());
                chat.setAge(bean.getAge());
                chat.setLocation(bean.getLocation());
                chat.setGender(bean.getGender());
                chat.setSpeakerApply(true);
                chat.setDiamond(bean.getDiamond());
                chat.setUid(bean.getUid());
                femaleList.add(chat);
            } else {
                for (int i = 0; i < applyMaleList.size(); i++) {
                    ActionApply old = applyMaleList.get(i);
                    if (old.getUid().equals(bean.getUid())) {
                        applyMaleList.remove(old);
                    }
                }
                applyMaleList.add(bean);

                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage message = maleList.get(i);
                    if (message.getUid().equals(bean.getUid())) {
                        maleList.remove(message);
                    }
                }
                ChatMessage chat = new ChatMessage();
                chat.setAvatar(bean.getAvatar());
                chat.setNickName(bean.getNickName());
                chat.setAge(bean.getAge());
                chat.setLocation(bean.getLocation());
                chat.setGender(bean.getGender());
                chat.setSpeakerApply(true);
                chat.setDiamond(bean.getDiamond());
                chat.setUid(bean.getUid());
                maleList.add(chat);
            }
        } else {
            // In other room types an application counts only if its uid is already in a member
            // list. Both lists are searched whatever the gender, and an application from an
            // unknown uid is ignored.
            for (int i = 0; i < maleList.size(); i++) {
                if (maleList.get(i).getUid().equals(bean.getUid())) {
                    maleList.get(i).setSpeakerApply(bean.isSpeakerApply());
                    for (int j = 0; j < applyMaleList.size(); j++) {
                        ActionApply old = applyMaleList.get(j);
                        if (old.getUid().equals(bean.getUid())) {
                            applyMaleList.remove(old);
                        }
                    }
                    applyMaleList.add(bean);
                    break;
                }
            }
            for (int i = 0; i < femaleList.size(); i++) {
                if (femaleList.get(i).getUid().equals(bean.getUid())) {
                    femaleList.get(i).setSpeakerApply(bean.isSpeakerApply());
                    for (int j = 0; j < applyFemaleList.size(); j++) {
                        ActionApply old = applyFemaleList.get(j);
                        if (old.getUid().equals(bean.getUid())) {
                            applyFemaleList.remove(old);
                        }
                    }
                    applyFemaleList.add(bean);
                    break;
                }
            }
        }
        updateOnlineCount();
    }

    /**
     * Withdrawing an application in room type "2" removes the user from both the apply list and
     * the member list. The member entry is not put back.
     */
    private void addApplyDel(ActionApply bean) {
        if (!isOwner || !"2".equals(roomType)) {
            return;
        }
        if (bean.getGender() == 2) {
            for (int i = 0; i < applyFemaleList.size(); i++) {
                ActionApply old = applyFemaleList.get(i);
                if (old.getUid().equals(bean.getUid())) {
                    applyFemaleList.remove(old);
                }
            }
            for (int i = 0; i < femaleList.size(); i++) {
                ChatMessage message = femaleList.get(i);
                if (message.getUid().equals(bean.getUid())) {
                    femaleList.remove(message);
                }
            }
        } else {
            for (int i = 0; i < applyMaleList.size(); i++) {
                ActionApply old = applyMaleList.get(i);
                if (old.getUid().equals(bean.getUid())) {
                    applyMaleList.remove(old);
                }
            }
            for (int i = 0; i < maleList.size(); i++) {
                ChatMessage message = maleList.get(i);
                if (message.getUid().equals(bean.getUid())) {
                    maleList.remove(message);
                }
            }
        }
        updateOnlineCount();
    }

    private void removeUser(String userId) {
        if (maleList != null) {
            // Each loop breaks right after removing, because going on with a for-each over a list
            // just changed would throw ConcurrentModificationException. Only the first entry with
            // that uid is removed.
            for (ChatMessage chat : maleList) {
                if (chat.getUid().equals(userId)) {
                    maleList.remove(chat);
                    break;
                }
            }
        }
        // goneVideoLinkHint runs for every leaving user whenever the list exists, not only for
        // those found in it.
        if (speakerLeaveList != null) {
            if (speakerLeaveList.contains(userId)) {
                speakerLeaveList.remove(userId);
            }
            goneVideoLinkHint(userId);
        }
        if (femaleList != null) {
            for (ChatMessage chat : femaleList) {
                if (chat.getUid().equals(userId)) {
                    femaleList.remove(chat);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ActionApply chat : applyMaleList) {
                if (chat.getUid().equals(userId)) {
                    applyMaleList.remove(chat);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ActionApply chat : applyFemaleList) {
                if (chat.getUid().equals(userId)) {
                    applyFemaleList.remove(chat);
                    break;
                }
            }
        }
        if (onlineList != null) {
            for (ChatMessage chat : onlineList) {
                if (chat.getUid().equals(userId)) {
                    onlineList.remove(chat);
                    break;
                }
            }
        }
        if (allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
        // Starts at 1, so entry 0 is never matched here. Only slots 1 and 2 map to the guest
        // views, and the list must hold at least three entries.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(userId)) {
                zegoLiveRoom.stopPlayingStream(speaker.getStreamId());
                if (i == 1) {
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_tip11.setVisibility(View.GONE);
                    tv_tip12.setVisibility(View.GONE);
                    // Viewers get a join tip that depends on their own gender. Gender 1 sees the
                    // tap prompt on slot 1, with different wording for new users, and everyone
                    // else sees tv_tip12. The owner sees neither.
                    if (!isOwner) {
                        if (Preference.getInt(this, "userGender") == 1) {
                            layout_tip11.setVisibility(View.VISIBLE);
                            if (isNewUser()) {
                                tv_tip11.setText("点击免费相亲");
                            } else {
                                tv_tip11.setText("点击相亲");
                            }
                        } else {
                            tv_tip12.setVisibility(View.VISIBLE);
                        }
                    }
                    layout_group1.setAlpha(0.0F);
                    resetSpeakerRank1();
                    guest_info1.setVisibility(View.INVISIBLE);
                    // The same speaker object is reset and stored back, so the slot stays filled
                    // with an empty speaker and its index stays valid.
                    speaker.resetSpeaker();
                    chatSpeakerList.set(i, speaker);
                    // Drops any pending show or hide of the interest dialog, because the guest it
                    // concerned has left the slot.
                    if (interestHandler != null) {
                        interestHandler.removeCallbacksAndMessages(null);
                    }
                } else if (i == 2) {
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_tip22.setVisibility(View.GONE);
                    tv_tip22.setVisibility(View.GONE);
                    if (!isOwner) {
                        if (Preference.getInt(this, "userGender") == 2) {
                            layout_tip22.setVisibility(View.VISIBLE);
                        } else {
                            tv_tip22.setVisibility(View.VISIBLE);
                        }
                    }
                    layout_group2.setAlpha(0.0F);
                    resetSpeakerRank2();
                    guest_info2.setVisibility(View.INVISIBLE);
                    speaker.resetSpeaker();
                    chatSpeakerList.set(i, speaker);
                    if (interestHandler != null) {
                        interestHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        }
        // The owner's guest panel is hidden only once both guest slots are empty.
        if (isOwner && guest_info1.getVisibility() == View.INVISIBLE && guest_info2.getVisibility() == View.INVISIBLE) {
            layout_guest.setVisibility(View.GONE);
        }
        // The invite list is refreshed only while the owner has the online panel open.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    /**
     * Only the owner sees these counters. In room type "2" the second number is 1 or 0, depending
     * on whether that slot has a stream. For example, three male applicants and a streaming slot 1
     * give "3申请/1在线". Other room types show the sizes of the member lists instead.
     */
    private void updateOnlineCount() {
        if (!isOwner) {
            return;
        }
        if ("2".equals(roomType)) {
            StringBuilder s = new StringBuilder();
            s.append(applyMaleList.size()).append("申请").append("/").append(!FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 1 : 0).append("在线");
            anchor_guest1_online.setText(s.toString());
            s.delete(0, s.toString().length());
            s.append(applyFemaleList.size()).append("申请").append("/").append(!FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 1 : 0).append("在线");
            anchor_guest2_online.setText(s.toString());
        } else {
            StringBuilder s = new StringBuilder();
            s.append(applyMaleList.size()).append("申请").append("/").append(maleList.size()).append("在线");
            anchor_guest1_online.setText(s.toString());
            s.delete(0, s.toString().length());
            s.append(applyFemaleList.size()).append("申请").append("/").append(femaleList.size()).append("在线");
            anchor_guest2_online.setText(s.toString());
        }
    }


    private ArrayList<String> speakerLeaveList;

}
