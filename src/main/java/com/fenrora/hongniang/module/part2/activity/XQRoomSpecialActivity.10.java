package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen with one host slot and four guest seats; video goes through ZegoLiveRoom and each
 * seat's stream id is the user's uid plus "xq".
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private LinearLayout layout_title;
    private TextView anchor_guest1_online;

    private View layout_group2;

    private View layout_group3;

    private View layout_group4;

    private View layout_group5;

    private TextView tv_guest2;
    private TextView tv_guest3;
    private TextView tv_guest4;


    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;

    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;

    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;

    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;

    private ZegoLiveRoom zegoLiveRoom;
    /**
     * Pending seat applications, read by the host; setSpeakerOn drops an entry once that user is
     * seated.
     */
    private ArrayList<ActionApply> applyUserList;

    private boolean isOwner = false;               //是否是主持
    private boolean applyed = false;

    private EnterRoom enterRoom;

    /**
     * Both are keyed by uid: heartObject holds a count shown as text, and avatarObject holds a
     * JSONArray of rank title strings.
     */
    private JSONObject heartObject, avatarObject;

    /**
     * Slot 0 is the host and slots 1 to 4 are guest seats. A speaker index from the server (0 to
     * 3) is stored at index + 1.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private String rid, roomType;

    private RelativeLayout mRlRedContainer;
    private ImageView mIvSendHeadImg;
    private SmallRedPacketView mSmallPacket;

    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    /**
     * Builds one OnRedPacketEvent per entry of the room's red packet map and shows the earliest
     * one. This runs on the UI thread because it touches views and starts the countdown.
     */
    private void getRedPacketData() {
        // 遍历红包
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> redPacketData = enterRoom.getRedPacket();
                        if (redPacketData != null && redPacketData.size() > 0) {
                            Set<String> keys = redPacketData.keySet();
                            Iterator<String> iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                OnRedPacketEvent redPacketEvent = new OnRedPacketEvent();
                                String key = iterator.next();
                                // The map key, rid and room type must be integer strings. A parse
                                // failure jumps to the outer catch and stops the loop, so packets
                                // added before it stay in the list.
                                redPacketEvent.redPacketId = Integer.parseInt(key);
                                redPacketEvent.rid = Integer.parseInt(rid);
                                redPacketEvent.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket = redPacketData.get(key);
                                // A null entry still adds an event that keeps only the id, rid and
                                // room type.
                                if (redPacket != null) {
                                    redPacketEvent.uid = Integer.parseInt(redPacket.getUid());
                                    redPacketEvent.nickName = redPacket.getNickName();
                                    redPacketEvent.gender = redPacket.getGender();
                                    redPacketEvent.surplusTime = redPacket.getSurplusTime();
                                    redPacketEvent.snatchTime = redPacket.getSnatchTime();
                                    redPacketEvent.avatar = redPacket.getAvatar();
                                    redPacketEvent.time = redPacket.getTime();
                                }
                                mRedPackets.add(redPacketEvent);
                            }

                            if (mRedPackets.size() > 0) {
                                // Ascending by time, so index 0 is the packet with the smallest
                                // time.
                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent t1, OnRedPacketEvent t2) {
                                        return (int) (t1.time - t2.time);
                                    }
                                });
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomSpecialActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                                // Total length is surplusTime plus snatchTime. For example,
                                // surplusTime 30 and snatchTime 10 starts a 40 countdown with 10
                                // passed as the snatch part.
                                mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
                                // Style 1 is used when more packets are waiting behind the first
                                // one, style 0 for a single packet.
                                if (mRedPackets.size() > 1) {
                                    mSmallPacket.setImageStyle(1);
                                } else {
                                    mSmallPacket.setImageStyle(0);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows the head effect overlay. headType alone decides the image, and both outer branches
     * behave the same when it is set. With headId set but headType empty, the view's visibility is
     * left as it was. With both empty, the view is hidden.
     */
    private void setAnchorImage(ImageView imageView, String headType, String headId) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                imageView.setVisibility(View.VISIBLE);
                // Types 17 to 20 use bundled drawables in the order 17 to mask_0, 18 to mask_2, 19
                // to mask_3, 20 to mask_1. Any other type is loaded from the remote effect path
                // with headType appended.
                if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                    switch (headType) {
                        case "17":
                            ImageUtil.showImg(this, R.drawable.ic_mask_0, imageView, false);
                            break;
                        case "18":
                            ImageUtil.showImg(this, R.drawable.ic_mask_2, imageView, false);
                            break;
                        case "19":
                            ImageUtil.showImg(this, R.drawable.ic_mask_3, imageView, false);
                            break;
                        case "20":
                            ImageUtil.showImg(this, R.drawable.ic_mask_1, imageView, false);
                            break;
                    }
                } else {
                    ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + headType, imageView, false);
                }
            }

        } else if (FormatUtil.isNotEmpty(headType)) {
            imageView.setVisibility(View.VISIBLE);
            if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                switch (headType) {
                    case "17":
                        ImageUtil.showImg(this, R.drawable.ic_mask_0, imageView, false);
                        break;
                    case "18":
                        ImageUtil.showImg(this, R.drawable.ic_mask_2, imageView, false);
                        break;
                    case "19":
                        ImageUtil.showImg(this, R.drawable.ic_mask_3, imageView, false);
                        break;
                    case "20":
                        ImageUtil.showImg(this, R.drawable.ic_mask_1, imageView, false);
                        break;
                }
            } else {
                ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + headType, imageView, false);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the titles under uid in avatarObject and replaces any earlier entry. It does nothing
     * when avatarObject is null, uid is empty, or titles is null or empty.
     */
    private void setAvatarRank(String uid, ArrayList<String> titles) {
        if (avatarObject != null && FormatUtil.isNotEmpty(uid) && titles != null && titles.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (String title : titles) {
                    jsonArray.put(title);
                }
                avatarObject.put(uid, jsonArray);
            } catch (Exception exception) {
                Log.d("XQSpecial==", "setAvatarRank: error" + exception.getMessage());
            }
        }
    }

    /**
     * Fills the host slot 0 in place. If the list is empty or ownerInfo is null, the exception is
     * only logged. A failure partway through leaves the setters that already ran applied.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            ChatSpeaker ownerSpeaker = chatSpeakerList.get(0);
            ownerSpeaker.setStreamAvatar(ownerInfo.getAvatar());
            ownerSpeaker.setStreamId(ownerInfo.getUid() + "xq");
            ownerSpeaker.setStreamName(ownerInfo.getNickName());
            ownerSpeaker.setGender(ownerInfo.getGender());
            ownerSpeaker.setLocation(ownerInfo.getLocation());
            ownerSpeaker.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, ownerSpeaker);
        } catch (Exception exception) {
            Log.d("XQSpecial==", "setOwnerSpeaker:Exception== " + exception.getMessage());
        }
    }

    /**
     * index is the server speaker index 0 to 3. It writes list slot index + 1 and the matching
     * guest name view. A null speaker is ignored.
     */
    private void setChatSpeaker(int index, EnterRoom.Speaker speakerInfo) {
        if (speakerInfo == null) {
            return;
        }
        try {
            ChatSpeaker speaker = chatSpeakerList.get(index + 1);
            speaker.setAge(speakerInfo.getAge());
            speaker.setGender(speakerInfo.getGender());
            speaker.setLocation(speakerInfo.getLocation());
            speaker.setSpeakerMute(speakerInfo.isMute());
            speaker.setStreamAvatar(speakerInfo.getAvatar());
            speaker.setUid(speakerInfo.getUid());
            speaker.setStreamId(speakerInfo.getUid() + "xq");
            speaker.setStreamName(speakerInfo.getNickName());
            chatSpeakerList.set(index + 1, speaker);

            switch (index) {
                case 0:
                    // The host sees the online hint on seat 1 only while that seat is empty.
                    if (isOwner) {
                        anchor_guest1_online.setVisibility(View.GONE);
                    }
                    setContent(anchor_name_guest1, speakerInfo.getNickName());
                    break;
                case 1:
                    setContent(anchor_name_guest2, speakerInfo.getNickName());
                    break;
                case 2:
                    setContent(anchor_name_guest3, speakerInfo.getNickName());
                    break;
                case 3:
                    setContent(anchor_name_guest4, speakerInfo.getNickName());
                    break;
            }
        } catch (Exception exception) {
            Log.d("XQSpecial==", "setChatSpeaker:Exception== " + exception.getMessage());
        }
    }

    private void changeTitle(int position) {
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            if (i < position) {
                TextView textView = (TextView) layout_title.getChildAt(i);
            }
        }
    }

    private void checkRoomStatus() {
        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getStreamId())) {
            //有人
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    //有人
                } else {
                    //没人
                    break;
                }
            }
        }
    }

    /**
     * seat is the list slot 1 to 4, not the server index. Slot 0 is never handled here.
     * isInitSpeaker means the local user is the one taking the seat.
     */
    private void setSpeakerOn(int seat, boolean isInitSpeaker, ActionSpeakerOn speaker) {
        String streamId = speaker.getUser().getUid() + "xq";
        ChatSpeaker chatSpeaker = chatSpeakerList.get(seat);
        chatSpeaker.setUid(speaker.getUser().getUid());
        chatSpeaker.setStreamId(streamId);
        chatSpeaker.setStreamName(speaker.getUser().getNickName());
        chatSpeaker.setStreamAvatar(speaker.getUser().getAvatar());
        chatSpeaker.setAge(speaker.getUser().getAge());
        chatSpeaker.setCdAge(speaker.getUser().getCdAge());
        chatSpeaker.setLocation(speaker.getUser().getLocation());
        // A newly seated speaker always starts unmuted.
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(seat, chatSpeaker);

        if (isInitSpeaker) {
            // Taking the seat ends the local user's pending application.
            applyed = false;
            // In room type "2" the apply tag and the microphone are left untouched on seating.
            if (!"2".equals(roomType)) {
                checkApplyTag(true);
                zegoLiveRoom.enableMic(true);
            }

            switch (seat) {
                case 1:
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.mic);
                    // The preview view must be set before startPreview so the local camera renders
                    // into this seat's TextureView. Publishing uses the same uid + "xq" id that
                    // other clients derive for this seat.
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 2:
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.mic);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 3:
                    anchor_mic_guest3.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.mic);
                    zegoLiveRoom.setPreviewView(anchor_view_guest3);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 4:
                    anchor_mic_guest4.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.mic);
                    zegoLiveRoom.setPreviewView(anchor_view_guest4);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
            }
        } else {
            // For other users' streams, only the host gets the mic icon on the seat.
            switch (seat) {
                case 1:
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.mic);
                    }
                    break;
                case 2:
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.mic);
                    }
                    break;
                case 3:
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                        anchor_mic_guest3.setImageResource(R.drawable.mic);
                    }
                    break;
                case 4:
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                        anchor_mic_guest4.setImageResource(R.drawable.mic);
                    }
                    break;
            }
        }

        if (speaker.getUser() != null) {
            switch (seat) {
                case 1:
                    anchor_name_guest1.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask1, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
                case 2:
                    anchor_name_guest2.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask2, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
                case 3:
                    anchor_name_guest3.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask3, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
                case 4:
                    anchor_name_guest4.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask4, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
            }
        }
        // Only the first application with the same uid is removed. The online count is refreshed
        // only when one was found.
        if (isOwner) {
            ActionApply actionApply = null;
            for (ActionApply apply : applyUserList) {
                if (apply.getUid().equals(speaker.getUser().getUid())) {
                    actionApply = apply;
                    break;
                }
            }
            if (actionApply != null) {
                applyUserList.remove(actionApply);
                updateOnlineCount();
            }
        }
    }

    /**
     * Maps the server index 0 to 3 onto seat 1 to 4 and the matching views. Any other index is
     * ignored.
     */
    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isInitSpeaker) {
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                if (isOwner) {
                    anchor_guest1_online.setVisibility(View.GONE);
                }
                anchor_view_guest1_invite.setVisibility(View.GONE);
                // Full opacity marks the seat group as occupied.
                layout_group2.setAlpha(1f);

                // Must run before the heart and rank lookups below, because those read the uid
                // that setSpeakerOn just wrote into the list.
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                try {
                    if (avatarObject != null) {
                        // When avatarObject has no titles for this uid, an empty list is still
                        // passed so the seat's rank avatars are reset. Exceptions here are dropped
                        // silently.
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1f);

                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                // Seats 2 to 4 show a heart count from heartObject keyed by the seat's uid. A
                // missing or empty value shows "0". Seat 1 has no heart count in this method.
                if (heartObject != null && FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && FormatUtil.isNotEmpty(heartObject.optString(chatSpeakerList.get(2).getUid()))) {
                    tv_guest2.setText(heartObject.optString(chatSpeakerList.get(2).getUid()));
                } else {
                    tv_guest2.setText("0");
                }

                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1f);

                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                if (heartObject != null && FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid()) && FormatUtil.isNotEmpty(heartObject.optString(chatSpeakerList.get(3).getUid()))) {
                    tv_guest3.setText(heartObject.optString(chatSpeakerList.get(3).getUid()));
                } else {
                    tv_guest3.setText("0");
                }

                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1f);

                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                if (heartObject != null && FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid()) && FormatUtil.isNotEmpty(heartObject.optString(chatSpeakerList.get(4).getUid()))) {
                    tv_guest4.setText(heartObject.optString(chatSpeakerList.get(4).getUid()));
                } else {
                    tv_guest4.setText("0");
                }

                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
        }
    }
}
