package com.fenrora.hongniang.module.part2.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.UserCommentDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    /**
     * Static, so a value set by one room instance carries over to later instances in the same
     * process.
     */
    private static int mMoneyType = 1;

    /**
     * Dismisses the prefer dialog after a delay. It is cleared before each rebind so an older
     * timer cannot close newly shown content early.
     */
    private DialogHandler dialogHandler;

    /**
     * Time of the last "press again to exit" prompt. At 0 the first back press always shows the
     * prompt.
     */
    private long exitTime = 0;

    //房间类型
    private String roomType;

    private boolean isOwner = false;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Gift> giftList;
    private UserPresenter userPresenter;

    private UserPreferDialog userPreferDialog;
    private UserCommentDialog userCommentDialog;
    private CustomDialog customDialog;

    private JSONObject avatarObject;

    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3,
            avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13,
            avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23;

    private boolean commentShowed = false;

                /**
                 * Binds a friend request into the prefer dialog and closes it automatically after
                 * 20 seconds unless it is rebound first.
                 */
                private void parseApplyFriend(final ActionApplyFriend entity) {
        if (dialogHandler != null) {
            // Drops every pending message, including a running auto-dismiss timer from an earlier
            // dialog.
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(entity, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) object;
                    switch (customEvent.getType()) {
                        //同意申请
                        case 17003:
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                        //查看他(她)的资料
                        case 17002:
                            // A speaker counts as online only with both a stream id and a uid.
                            // Slot 0 is skipped, so only guest slots are checked.
                            boolean isOnLine = false;
                            if (!isOwner) {
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                        if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                            isOnLine = true;
                                            break;
                                        }
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), isOnLine);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                            }
                            break;
                    }
                }
            }
        });
        // Scheduled after setDataAndEvent, so the 20000 ms countdown starts from the new content.
        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

            /**
             * Runs from the socket callback. On code 200 it lowers the locally cached diamond
             * balance to match the sent gift; on any other code it posts the parsed error text.
             */
            private void parseSendPreferGift(PomeloMessage.Message message, int giftId, int giftCount) {
        BaseResponse socketResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (socketResponse.getCode() == 200) {
            //扣除余额
            if (giftId != 100) {
                // Other gifts cost price times count: a gift priced 10 sent 3 times deducts 30. If
                // the id is not in giftList, nothing is deducted.
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - (gift.getDiamond() * giftCount));
                        break;
                    }
                }
            } else {
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - (giftCount * 1));
            }
            EventBus.getDefault().post(new CustomEvent(16004, message));
        } else {
            //余额不足
            if ("爱心不足".equals(ParseErrorUtil.parseError(socketResponse.getError()))) {
                // Only this exact error text switches the shared money type to 101. Other errors
                // leave it unchanged.
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(socketResponse.getError())));
        }
    }

            /**
             * Checks the cached balance only for gifts found in giftList. If giftList is null or
             * the id is absent, the request goes out unchecked, so such callers must check first
             * (case 17007 checks 50 before gift 100).
             */
            private void sendPreferGift(final int giftId, final String stageUid, final int giftAmount) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // Example: 5 units of a 20-diamond gift need at least 100. A lower balance
                    // opens charging and nothing is sent.
                    if (Preference.getInt(this, "diamond") < gift.getDiamond() * giftAmount) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", stageUid);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", giftAmount);
            // Payment currency is always "diamond", whatever the gift.
            jsonObject.put("giftCurType", "diamond");
            Log.d("XQRoomActivity===", "sendPreferGift: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(),
                    new SendPreferGiftHandler(this, giftId, giftAmount));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "sendGift: " + e.getMessage() + e.getCause());
        }
    }
    /**
     * Static with a weak reference so a pending socket reply does not keep a finished activity
     * alive. A reply that arrives after destroy is dropped, and no local deduction happens.
     */
    private static class SendPreferGiftHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQRoomActivity activity, int giftId, int giftAmount) {
            this.weakReference = new WeakReference<XQRoomActivity>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendPreferGift(message, giftId, giftAmount);
        }
    }

                            /**
                             * Only MainPageResponse data is bound; any other object leaves the
                             * dialog and its timer untouched. The auto-dismiss delay here is 10
                             * seconds.
                             */
                            private void parseDialogUserInfoPrefer(Object object) {
        if (object instanceof MainPageResponse) {
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(object, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        boolean isOnLine = false;
                        switch (customEvent.getType()) {
                            //查看他(她)的资料
                            case 17002:
                                if (!isOwner) {
                                    // Starts at 1 to skip the owner slot. Online means the target
                                    // occupies a guest slot with an active stream.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                            if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                isOnLine = true;
                                                break;
                                            }
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), isOnLine);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                                }
                                break;
                            // Gift 100, amount 50. The balance check is done here because
                            // sendPreferGift cannot price a gift missing from giftList.
                            case 17007:
                                if (Preference.getInt(XQRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, customEvent.getContent(), 50);
                                break;
                            case 17008:
                                sendPreferGift(34, customEvent.getContent(), 1);
                                break;
                        }
                    }
                }
            });
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

            private void hideCustomDialog() {
        if (userPreferDialog != null) {
            if (userPreferDialog.isShowing()) {
                userPreferDialog.dismiss();
            }
        }
    }
    /**
     * Posts of any message close the prefer dialog. Ignored once the activity is gone or
     * destroyed.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private DialogHandler(XQRoomActivity activity) {
            this.reference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null || reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();
        }
    }

            /**
             * Maps a stream id to its seat (0 owner, 1 and 2 guests) and requests that seat's
             * rank. Online and offline use separate codes: 16007-16009 and 16010-16012. Seats
             * beyond index 2 and empty stream ids are ignored.
             */
            private void updateSpeakerRanks(String streamId, boolean isOnLine) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                if (streamId.equals(chatSpeaker.getStreamId())) {
                    switch (i) {
                        case 0:
                            if (isOnLine) {
                                getSpeakerRank(16007, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(16010, chatSpeaker.getUid());
                            }
                            break;
                        case 1:
                            if (isOnLine) {
                                getSpeakerRank(16008, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(16011, chatSpeaker.getUid());
                            }
                            break;
                        case 2:
                            if (isOnLine) {
                                getSpeakerRank(16009, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(16012, chatSpeaker.getUid());
                            }
                            break;
                    }
                }
            }
        }
    }

            private void getSpeakerRank(final int roomRankType, String uid) {
        // A second call in quick succession is dropped even for a different seat, so back-to-back
        // seat updates can lose one.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", uid);
            XQApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(),
                    new GetSpeakerRankHandler(this, roomRankType));
        } catch (Exception e) {
        }
    }
    private static class GetSpeakerRankHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(XQRoomActivity activity, int roomRankType) {
            this.weakReference = new WeakReference<XQRoomActivity>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloMessage.Message paramMessage) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            SpeakerRankResponse socketResponse = new Gson().fromJson(paramMessage.getBodyJson().toString(), SpeakerRankResponse.class);
            // This handler treats code 0 as success, unlike the gift reply, which uses 200.
            if (socketResponse.getCode() == 0) {
                EventBus.getDefault().post(new CustomEvent(roomRankType, paramMessage));
            } else {
                // runOnUiThread keeps the toast on the UI thread, whatever thread delivers the
                // socket reply.
                weakReference.get().runOnUiThread(() -> ToastUtil.show(weakReference.get(), ParseErrorUtil.parseError(socketResponse.getError())));
            }
        }
    }

            /**
             * Avatars are refreshed for all six codes, but only the online codes 16007-16009
             * update the rank list dialog. Needs chatSpeakerList to reach the matching seat index.
             */
            private void parseSpeakerRank(int roomRankType, PomeloMessage.Message message) {
        SpeakerRankResponse entity = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
        //更新头像
        updateRankAvatar(roomRankType, entity.getSpeakerRanks());
        //更新List
        switch (roomRankType) {
            //房主
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamId(), entity);
                break;
            //嘉宾1
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamId(), entity);
                break;
            //嘉宾2
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamId(), entity);
                break;
        }
    }

            /**
             * The seat's stream id becomes the rank name. An empty id leaves the dialog unchanged.
             */
            private void updateRanksList(String rankName, SpeakerRankResponse content) {
        if (FormatUtil.isEmpty(rankName)) {
            return;
        }
        content.setRankName(rankName);
        customDialog.setDataAndEvent(content, null);
        customDialog.setCanceledOnTouchOutside(true);
    }
    /**
     * Takes seat indices 0-2, not the 16007-16012 event codes. A null list hides all three avatars
     * of that seat.
     */
    private void initRankAvatar(int roomRankType, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (roomRankType) {
            //房主
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            //嘉宾1
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            //嘉宾2
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
        }
    }
    /**
     * Online and offline codes for a seat share one branch. Both redraw that seat's avatars and
     * cache the list under the seat's uid.
     */
    private void updateRankAvatar(int roomRankType, ArrayList<SpeakerRankResponse.SpeakerRanks> entities) {
        ArrayList<String> avatars = new ArrayList<>();
        if (entities != null) {
            for (SpeakerRankResponse.SpeakerRanks speakerRanks : entities) {
                avatars.add(speakerRanks.getAvatar());
            }
        }
        switch (roomRankType) {
            //房主
            case 16007:
            case 16010:
                parseRoomTopAvatar("owner", avatars);
                if (avatarObject != null) {
                    try {
                        // A failed put is swallowed; the views above are already updated either
                        // way.
                        avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            //嘉宾1
            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            //嘉宾2
            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Hides all three slots first so stale avatars from a longer earlier list do not remain. At
     * most the first three entries are shown. Extra entries are skipped, and an empty path leaves
     * its slot hidden.
     */
    private void parseRoomTopAvatar(String position, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        int position0 = 0;
        int position1 = 0;
        int position2 = 0;
        switch (position) {
            //房主
            case "owner":
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);
                while (position2 < avatars.size()) {
                    switch (position2) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(position2));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(position2));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(position2));
                            break;
                    }
                    position2++;
                }
                break;
            //嘉宾1
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                while (position1 < avatars.size()) {
                    switch (position1) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(position1));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(position1));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(position1));
                            break;
                    }
                    position1++;
                }
                break;
            //嘉宾2
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                while (position0 < avatars.size()) {
                    switch (position0) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(position0));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(position0));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(position0));
                            break;
                    }
                    position0++;
                }
                break;
        }
    }

    private void showImg(ImageView imageView, String path) {
        if (FormatUtil.isNotEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            // Also matches "https". Any other value is treated as a relative avatar path and
            // prefixed with the base URL.
            if (path.startsWith("http")) {
                ImageUtil.showImg(this, path, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.example/user/avatar/v1/" + path, imageView, true);
            }
        }
    }

    private void resetSpeakerRank1() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    /**
     * For room type "1", when the current user holds guest seat 1, shows a dialog to comment on
     * the owner in seat 0. Setting commentShowed stops checkHostComment from posting its event as
     * well.
     */
    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null) {
                if (chatSpeakerList.size() > 1) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        if (chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                            //显示评论弹窗
                            commentShowed = true;
                            if (userCommentDialog == null) {
                                userCommentDialog = new UserCommentDialog(this);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", chatSpeakerList.get(0).getUid());
                            bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                            userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(String toUid, int content) {
                                    if (userPresenter != null) {
                                        userPresenter.postComment(toUid, content);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Same conditions as checkHostComment2, but posts event 50010 with the owner's uid and avatar,
     * and only if the comment dialog was not already shown here.
     */
    private void checkHostComment() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null) {
                if (chatSpeakerList.size() > 1) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        if (chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                            if (!commentShowed) {
                                EventBus.getDefault().post(new CustomEvent(50010, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm leaving. Each button and the back press itself are tracked with
        // separate codes.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this)
                    .setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            // Non-owners exit with a second press within 2000 ms. Example: presses 1500 ms apart
            // exit; presses 2500 ms apart show the prompt again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show(this, "再按一次退出");
            } else {
                // Runs before finish so the comment event is posted while the activity is still
                // alive.
                checkHostComment();
                finish();
            }
        }
    }

    private static class GetRoomListHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private int type;

        private GetRoomListHandler(XQRoomActivity activity, int type) {
            this.weakReference = new WeakReference<XQRoomActivity>(activity);
            this.type = type;
        }

        @Override
        public void onData(PomeloMessage.Message paramMessage) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // Type 1 replies go out as event 13005, every other type as 13002.
            if (type == 1) {
                EventBus.getDefault().post(new CustomEvent(13005, paramMessage));
            } else {
                EventBus.getDefault().post(new CustomEvent(13002, paramMessage));
            }
        }
    }
    private void getRoomList(int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "room");
            // The limit is sent as the string "10", not a number.
            jsonObject.put("limit", "10");
            XQApplication.getClient().request("hall.hallHandler.getRoomList", jsonObject.toString(), new GetRoomListHandler(this, type));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

}
