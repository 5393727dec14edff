package com.fenrora.hongniang.module.part2.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Audio matchmaking room screen. It handles user preference and friend-request dialogs, preference
 * gifts, speaker rankings, WeChat and Alipay payment, and sharing to the mini program. Seat scans
 * skip index 0 of chatSpeakerList.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private int mMoneyType = 1;
    private UserPresenter userPresenter;
    private long exitTime;
    private UserPreferDialog userPreferDialog;
    private boolean isForbidSpeak;
    private DialogHandler dialogHandler;
    private IWXAPI api;
    private String orderId;
    private CustomDialog customDialog;
    private EditText input_message;
    private JSONObject avatarObject;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String roomType;
    private boolean isOwner;
    private String rid;
    private ArrayList<Gift> giftList;

    /**
     * 用户偏好弹窗
     *
     * @param action
     */
    private void parseDialogUserInfoPrefer(Object action) {
        if (action instanceof MainPageResponse) {
            // This clears any pending message from an earlier dialog first, so an old timer cannot
            // fire against the content shown now.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(action, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) action;
                        int type = event.getType();
                        switch (type) {
                            case 17002:
                                boolean locked = false;
                                if (!isOwner) {
                                    // The scan starts at index 1, so index 0 is never checked. The
                                    // viewer is marked locked only when the target uid sits on a
                                    // seat that has a stream id.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(event.getContent())) {
                                            locked = true;
                                            break;
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent(), locked);
                                } else {
                                    // The owner opens the detail page without a locked flag.
                                    UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent());
                                }
                                break;
                            case 17008:
                                sendPreferGift(3, event.getContent(), 1);
                                break;
                            case 17007:
                                // The check uses the same 50 diamonds that the 17007 send charges,
                                // so a short balance goes to charging before any request is made.
                                if (Preference.getInt(XQRoomAudioActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, event.getContent(), 50);
                                break;
                        }
                    }
                }
            });
            // This queues message 0 on dialogHandler after 10 seconds. Friend requests in
            // parseApplyFriend wait 20 seconds.
            dialogHandler.sendEmptyMessageDelayed(0, 10000L);
        }
    }

    /**
     * 处理申请好友
     */
    private void parseApplyFriend(ActionApplyFriend applyFriend) {
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(applyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                if (action instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) action;
                    int type = event.getType();
                    switch (type) {
                        case 17002:
                            boolean locked = false;
                            if (!isOwner) {
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(event.getContent())) {
                                        locked = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent(), locked);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent());
                            }
                            break;
                        case 17003:
                            userPresenter.friendAgree(event.getContent());
                            break;
                    }
                }
            }
        });
        dialogHandler.sendEmptyMessageDelayed(0, 20000L);
    }

    /**
     * 赠送偏好礼物
     */
    private void sendPreferGift(final int giftId, String receiverId, final int giftAmount) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift item = giftList.get(i);
                if (giftId == item.getId()) {
                    // The required balance is price times amount: a 10-diamond gift sent 3 times
                    // needs 30. When the gift id is not in giftList, or giftList is null, no local
                    // check runs and the server decides.
                    if (Preference.getInt(this, "diamond") < item.getDiamond() * giftAmount) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", giftId);
            object.put("giftAmount", giftAmount);
            object.put("giftCurType", "diamond");

            Log.d("XQRoomAudioActivity==", "sendPreferGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAudioActivity==", "onData:sendGift " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    // sendGift reports success as code 200, while speakerRank uses code 0. Keep
                    // the two checks separate.
                    if (response.getCode() == 200) {
                        // 更新余额
                        if (giftId != 100) {
                            // For other gifts the stored balance drops by the gift's diamond price
                            // once, whatever giftAmount is.
                            for (Gift item : giftList) {
                                if (item.getId() == giftId) {
                                    int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                                    Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - item.getDiamond());
                                    break;
                                }
                            }
                        } else {
                            int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                            // Gift 100 is charged at one diamond per unit, so sending 50 lowers
                            // the stored balance by 50, matching the 50-diamond check before the
                            // 17007 send.
                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - 1 * giftAmount);
                        }
                        EventBus.getDefault().post(new CustomEvent(16004, msg));
                    } else {
                        // Only this exact parsed error text switches mMoneyType to 101. Every
                        // failure is still posted as event 15002 with the parsed text.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * 隐藏用户信息弹窗
     */
    private void hideCustomDialog() {
        // This is safe to call before the dialog exists or when it is already hidden.
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * 排行榜
     */
    private void updateSpeakerRanks(String speakerId, int index, boolean showDialog) {
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        if (showDialog) {// 显示排行榜dialog
            // Every "xq" in the id is removed, for example "xq123" becomes "123". Type 16016 asks
            // for the ranking dialog and 16017 only refreshes data.
            getSpeakerRank(16016, index, speakerId.replace("xq", ""));
        } else {
            getSpeakerRank(16017, index, speakerId.replace("xq", ""));
        }

    }

    /**
     * 获取主播排行榜
     *
     * @param speakerId 主播ID
     */
    private void getSpeakerRank(final int type, final int index, String speakerId) {
        // Repeated calls in quick succession are dropped. A request error is swallowed, so nothing
        // is posted.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("speakerId", speakerId);
            XQApplication.getClient().request("chat.chatHandler.speakerRank", object.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAudioActivity==", "onData: getSpeakerRank ==" + msg.getBodyJson().toString());
                    SpeakerRankResponse response = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerRankResponse.class);
                    if (response.getCode() == 0) {
                        EventBus.getDefault().post(new CustomEvent(type, index, msg));
                    } else {
                        // The toast is posted to the UI thread because it is shown from the
                        // network callback.
                        runOnUiThread(() -> ToastUtil.show(XQRoomAudioActivity.this, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 处理排行榜数据
     */
    private void parseSpeakerRank(int type, int index, PomeloMessage.Message msg, boolean isLock) {
        SpeakerRankResponse response = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerRankResponse.class);
        // 更新头像排行
        updateRankAvatarByIndex(index, response.getSpeakerRanks());
        if (isLock) {
            // When isLock is set, index must be valid in chatSpeakerList, and the dialog is only
            // filled if that seat has a stream name.
            updateRanksList(chatSpeakerList.get(index).getStreamName(), response);
        }
    }

    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatars = new ArrayList<>();
        // A null rank list leaves avatarObject unchanged. An empty list stores an empty avatar
        // array for that seat's uid.
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks item : speakerRanks) {
                avatars.add(item.getAvatar());
            }
        } else {
            return;
        }
        if (avatarObject != null) {
            try {
                avatarObject.put(chatSpeakerList.get(index).getUid(), avatars);
            } catch (Exception e) {

            }
        }
    }

    private void updateRanksList(String streamName, SpeakerRankResponse response) {
        if (FormatUtil.isEmpty(streamName)) {
            return;
        }
        response.setRankName(streamName);

        customDialog.setDataAndEvent(response, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    private void showImg(ImageView ivAvatar, String avatar) {
        if (FormatUtil.isNotEmpty(avatar)) {
            ivAvatar.setVisibility(View.VISIBLE);
            // A value without an "http" prefix is treated as a file name under the avatar CDN
            // path. An "https" prefix also matches here. An empty avatar leaves the view's
            // visibility as it was.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(XQRoomAudioActivity.this, avatar, ivAvatar, true);
            } else {
                ImageUtil.showImg(XQRoomAudioActivity.this, "https://avatar-cdn.example/user/avatar/v1/" + avatar, ivAvatar, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isOwner) {
            new AlertDialog.Builder(this).setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            ToastUtil.show(this, "再按一次退出");
        } else {
            finish();
        }

    }

    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        // Clearing the flag and re-enabling the input go together, so the user can type again.
        input_message.setEnabled(true);
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 调起微信支付
     *
     * @param response
     */
    private void pay(OrderCreateResponse response) {
        Log.d("XQRoomAudioActivity==", "pay: " + response.toString());
        orderId = response.getOrderId();
        //发起支付
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        // The server-computed sign covers the other fields, so every value is passed exactly as
        // received.
        request.sign = response.getPaySign();
        api.sendReq(request);
    }

    /**
     * 调起支付宝支付
     *
     * @param response
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQRoomAudioActivity==", "pay: " + response.toString());
        // orderId is stored before the payment starts so the later result can refer to it. The
        // WeChat path in pay() does the same.
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomAudioActivity.this);
                // payV2 blocks until the payment flow ends, so it runs on its own thread. The
                // result map reaches mHandler as message what=1.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(XQRoomAudioActivity.this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(XQRoomAudioActivity.this, "请先安装微信客户端");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            ChatSpeaker femaleSpeaker = new ChatSpeaker();
            ChatSpeaker maleSpeaker = new ChatSpeaker();
            if ("3".equals(roomType)) {
                // In room type "3", seat 1 is taken as the male guest and the first later seat
                // with a stream as the female guest. Other room types swap the roles. The list
                // must hold at least two entries. If no later seat has a stream, the empty
                // placeholder ChatSpeaker stays.
                maleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                        femaleSpeaker = chatSpeaker;
                        break;
                    }
                }
            } else {
                femaleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                        maleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            }
            String cover = "";
            // The cover is chosen in this order: female guest avatar, then male guest avatar, then
            // the user's own avatar, then a fixed default image. The title text follows the same
            // choice.
            if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个单身美女正在相亲，不要错过！");
                if (femaleSpeaker.getStreamAvatar().startsWith("http")) {
                    cover = femaleSpeaker.getStreamAvatar();
                } else {
                    cover = "https://avatar-cdn.example/user/avatar/v1/" + femaleSpeaker.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (maleSpeaker.getStreamAvatar().startsWith("http")) {
                    cover = maleSpeaker.getStreamAvatar();
                } else {
                    cover = "https://avatar-cdn.example/user/avatar/v1/" + maleSpeaker.getStreamAvatar();
                }
            } else {
                stringBuilder.append("我在红娘视频相亲房间里等你！");
                String avatar = Preference.getString(this, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        cover = avatar;
                    } else {
                        cover = "https://avatar-cdn.example/user/avatar/v1/" + avatar;
                    }
                } else {
                    cover = "https://avatar-cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }
            Share bean = new Share();
            bean.setImg(cover);
            bean.setContent(stringBuilder.toString());

            // The image loads asynchronously. If no bitmap arrives, share() does nothing and
            // nothing is sent.
            new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            }).execute();
        }
    }

    private void share(Share bean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // Example: inviteCode "ABC", rid "r1" and roomType "3" give
            // pages/index/index?inviteCode=ABC&rid=r1&roomType=3&shareId=1000.
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000", Preference.getString(this, "inviteCode"), rid, roomType);           //小程序页面路径
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title

            // The thumbnail is 300x240. For an ARGB_8888 source getByteCount logs 300*240*4 =
            // 288000 bytes before compression into thumbData.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAudioActivity==", "share:size== " + small.getByteCount());
            // The full bitmap is recycled right after scaling. Only `small` may be used after this
            // line.
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(small);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp gives each share request its own transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0;  // 会话
            Log.d("XQRoomAudioActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(XQRoomAudioActivity.this, "YOUR_WX_APP_ID");
            api.sendReq(req);
            Preference.saveString(XQRoomAudioActivity.this, "key_share_tag", "main");
        }
    }

}
