package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.exception.PomeloException;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private static long lastClickTime;


    private EnterRoom enterRoom;
    private CountDownTimer timer;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private boolean isOwner;


    /**
     * Any message ends the activity. dispatchTouchEvent removes only what=1, so other message
     * codes still close it.
     */
    private Handler mDjsTimeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    private View layout_special_gift;



    private String roomType;
    private String rid;
    private UserPreferInCJDialog userPreferInCJDialog;
    private boolean isInChest;
    private View image_wb;
    private boolean fromBD;
    private UserPreferDialog userPreferDialog;
    private String goodsPrice;
    private int goodsCount;


    private UserPresenter userPresenter;

    /**
     * Static, so a value set by one room's reply affects later charges from any instance. It
     * starts at 1.
     */
    private static int mMoneyType = 1;

    private void request() {


    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room;
    }


    /**
     * A null bitmap sends nothing and leaves key_share_tag unchanged. When a non-null bitmap is
     * passed, it is recycled here, so the caller must not draw it afterwards.
     */
    private void share2(Share bean, Bitmap bitmap, String shareId) {
        if (bitmap != null) {


            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id

            // shareId is added to the mini-program path only when it is non-empty. Otherwise the
            // path carries just inviteCode, rid and roomType.
            if (FormatUtil.isNotEmpty(shareId)) {
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s", Preference.getString(this, "inviteCode"), rid, roomType, shareId);            //小程序页面路径
            } else {
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s", Preference.getString(this, "inviteCode"), rid, roomType);            //小程序页面路径
            }


            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent(); // 小程序消息title

            // The thumbnail is always 300x240 whatever the source size. At 4 bytes per pixel that
            // is 300*240*4 = 288,000 bytes before conversion to thumbData.
            Bitmap actualBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);

            Log.d("XQRoomActivity===", "share:size== " + actualBitmap.getByteCount());

            bitmap.recycle();

            msg.thumbData = FileUtil.parseBmpToBytes(actualBitmap); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds tags each request so separate shares get separate
            // transaction ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            Log.d("XQRoomActivity===", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);

            // Stores an empty tag here, where shareShare stores "main".
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    private String sendUid;


    private void changeSpeakerForbid(final String forbidId) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("forbidId", forbidId);
            // The value 24 is sent as given. kickCustomer sends the same pair.
            paramJson.put("time", 24);


            XQApplication.getClient().request("chat.chatHandler.forbid", paramJson.toString(), new ChangeSpeakerForbidHandler(this, forbidId));
        } catch (Exception ex) {

        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep it alive. Replies that arrive
     * after it is gone or destroyed are dropped.
     */
    private static class ChangeSpeakerForbidHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(XQRoomActivity fragment, String forbidId) {
            this.weakReference = new WeakReference<>(fragment);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            // Success here is error == 0. The lover and special-room handlers test code == 200
            // instead.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(20014, forbidId));
            } else {

                // On the 爱心不足 error, the static mMoneyType is set and later sent by cz2 as the
                // order "source".
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }

                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    private void kickCustomer(final String forbidId) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("forbidId", forbidId);
            paramJson.put("time", 24);


            XQApplication.getClient().request("chat.chatHandler.kickRoom", paramJson.toString(), new KickCustomerHandler(this, forbidId));
        } catch (Exception ex) {

        }
    }

    private static class KickCustomerHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private String forbidId;

        private KickCustomerHandler(XQRoomActivity fragment, String forbidId) {
            this.weakReference = new WeakReference<>(fragment);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(20015, forbidId));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    /**
     * Clearing pending messages first leaves only the one queued here, 3,000 ms after the
     * animation starts. A repeat call restarts that delay.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Same reset as showSpecialGift, but queues message 2 instead of 1.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("sendUid", sendUid);
            paramJson.put("receiveUid", receiveUid);


            XQApplication.getClient().request("chat.chatHandler.loverMatch", paramJson.toString(), new LoverMatchHandler(this));
        } catch (Exception ex) {

        }
    }

    /**
     * Nothing is sent while sendUid is empty.
     */
    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("sendUid", sendUid);


            XQApplication.getClient().request("chat.chatHandler.loverBind", paramJson.toString(), new LoverBindHandler(this));
        } catch (Exception ex) {

        }
    }

    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LoverMatchHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50003));
            } else {

                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }

                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LoverBindHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50004));
            } else {

                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    /**
     * The cover image loads asynchronously, and shareShare runs from the load callback. If no
     * client is installed, only a toast is shown and no image is fetched.
     */
    public void shareToMiniWXShare() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            final String shareContent = Preference.getString(this, "key_tag_share_content");
            String imgUrl = Preference.getString(this, "key_tag_share_img");
            // The stored image name is appended to the base path as is.
            ImageTask task = new ImageTask("https://cdn.example/pic/bg/" + imgUrl, new ImageTask.ImageLoadListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    shareShare(shareContent, bitmap);
                }
            });
            task.execute();
        }
    }

    /**
     * Shares with only inviteCode and the stored share id, without rid or roomType. The tracking
     * event is sent before the share request. A null bitmap skips both.
     */
    private void shareShare(String shareContent, Bitmap bitmap) {
        if (bitmap != null) {


            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            String sId = Preference.getString(this, "key_tag_share_id");

            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + sId;        //小程序页面路径


            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000",
                    "分享上麦", null, null, "1000"));


            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareContent; // 小程序消息title

            Bitmap actualBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);

            bitmap.recycle();

            msg.thumbData = FileUtil.parseBmpToBytes(actualBitmap); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);

            Preference.saveString(this, "key_share_tag", "main");
        }
    }


    /**
     * The dialog is created once and reused. Unlike cz2, source is fixed at 104 and ignores
     * mMoneyType.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }

        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                if (action instanceof Charge) {
                    Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());

                    Charge charge = (Charge) action;

                    fromBD = false;
                    goodsCount = charge.getDiamond();

                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("goodsId", charge.getId());
                    paramMap.put("goodsType", "diamond");
                    paramMap.put("source", 104);


                    // Charge type 0 goes to createOrder and 1 to createAliOrder. Any other type
                    // sends no order, though goodsCount and fromBD were already changed.
                    switch (charge.getChargeType()) {
                        case 0:

                            userPresenter.createOrder(paramMap);

                            break;
                        case 1:

                            userPresenter.createAliOrder(paramMap);

                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless userPreferDialog was created elsewhere beforehand.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof Charge) {
                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());

                        fromBD = false;
                        Charge charge = (Charge) action;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();

                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("goodsId", charge.getId());
                        paramMap.put("goodsType", "diamond");
                        // Carries whatever the last insufficient-balance reply stored: 1, or 402
                        // after a failed special-room apply.
                        paramMap.put("source", mMoneyType);


                        switch (charge.getChargeType()) {
                            case 0:

                                userPresenter.createOrder(paramMap);

                                break;
                            case 1:

                                userPresenter.createAliOrder(paramMap);

                                break;
                            default:
                                break;
                        }
                        // Tracked after the order call, whichever charge type was chosen.
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                "直播间页面", "爱心充值", null, null));
                    }
                }
            });
        }
    }

    private void checkSpecialRoomCondition(final String rid) {
        // Users with gender 2 may apply without a balance check.
        if (Preference.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applySpecialRoom(rid);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create()
                    .show();
        } else {
            // The stored balance must be at least 20; exactly 20 is enough. Below that, only the
            // recharge path is offered.
            if (Preference.getInt(this, "diamond") >= 20) {
                new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySpecialRoom(rid);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                        .show();
            } else {
                new AlertDialog.Builder(this).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(XQRoomActivity.this, 402);

                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                        .show();
            }
        }
    }

    private void applySpecialRoom(final String rid) {

        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("rid", rid);


            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", paramJson.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception ex) {

        }
    }

    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpecialRoomHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(12001));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // Uses 402, the same value passed to UserDiamondActivity from the special-room
                    // dialog, rather than 1.
                    XQRoomActivity.mMoneyType = 402;
                }
                // Posts 15004 here, where the other handlers post 15002.
                EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    /**
     * Cancels any running timer first so only one countdown can reach onFinish.
     */
    private void startTimer(int mCountDownTime) {
        if (timer != null) {
            timer.cancel();
        }


        // Seconds are converted to milliseconds in int arithmetic. 60 gives 60,000 ms with a tick
        // each 1,000 ms. Values above 2,147,483 overflow before widening to long.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isInChest = false;
                image_wb.setVisibility(View.GONE);
                acListMethod();

            }

        }.start();
    }




    // Re-enables the activity update once the check interval has passed
    private Handler mUpdateActiveHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSendUpdateInfo = true;
        }
    };

    private boolean isSendUpdateInfo = true;


    /**
     * On each ACTION_DOWN in a type "2" room with a nonzero activeCheckTime, the owner's touch
     * cancels the pending what=1 timeout (which would finish the activity) and reports activity.
     * isSendUpdateInfo then blocks further reports until mUpdateActiveHanlder resets it. roomType
     * and enterRoom must be set before the first touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if ((roomType.equals("2") && enterRoom.getActiveCheckTime() != 0) && isSendUpdateInfo && isOwner) {
                if (mDjsTimeOutHandler != null) {
                    mDjsTimeOutHandler.removeMessages(1);
                }
                isSendUpdateInfo = false;
                activeUpdateMethod();
                // activeCheckTime is in seconds. For example 30 gives 30,000 ms before the next
                // touch can report again.
                mUpdateActiveHanlder.sendEmptyMessageDelayed(1, enterRoom.getActiveCheckTime() * 1000);
            }
        }
        // Always passes the touch on, whether or not an update was sent.
        return super.dispatchTouchEvent(ev);
    }

    private void activeUpdateMethod() {
        // An empty JSONObject, so the body is "{}". The reply is ignored.
        JSONObject paramJson = new JSONObject();


        try {
            Log.d("XQRoomActivity===", "触发UPDATE_ACTIVE接口");
            XQApplication.getClient().request("chat.chatHandler.updateActive", paramJson.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                }
            });

        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the 500 ms window is shared by every caller and instance. The time is stored only
     * when a click is accepted, so the window runs from the last accepted click: accepted at 1000,
     * a click at 1300 is rejected, one at 1600 is accepted (600 ≥ 500). A zero or negative gap,
     * from the same millisecond or a clock set back, counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The message content is ignored. Every message triggers speakerExclusive while the activity
     * is alive.
     */
    private static class SpeakerExclusiveHandler extends Handler {

        private WeakReference<XQRoomActivity> reference;

        private SpeakerExclusiveHandler(XQRoomActivity fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }

            reference.get().speakerExclusive();
        }
    }


    private static class ExclusiveHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ExclusiveHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            // Only failures are posted. A successful reply produces no event.
            if (response.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(20007, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

}
