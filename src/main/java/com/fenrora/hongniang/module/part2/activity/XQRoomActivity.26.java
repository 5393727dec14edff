package com.fenrora.hongniang.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener,
        CountDownHelper.OnCountDownListener {
    /**
     * Static, so the value is shared by every instance and outlives any one activity. Each reply
     * handler below writes its own value (1, 102, 105 or 108) when the parsed error equals the
     * fixed text it checks for.
     */
    private static int mMoneyType = 1;

    /**
     * Only a type of exactly 1 posts 13005. Every other value, including 0 and negatives, posts
     * 13002. The raw message is forwarded without parsing.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int type;

        private GetRoomListHandler(XQRoomActivity activity, int type) {
            weakReference = new WeakReference<>(activity);
            this.type = type;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Reply handlers keep the activity only through a weak reference, so a pending socket
            // reply does not keep a finished activity alive. A reply that arrives after the
            // activity is gone or destroyed is dropped without posting anything.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            if (type == 1) {
                EventBus.getDefault().post(new CustomEvent(13005, message));
            } else {
                EventBus.getDefault().post(new CustomEvent(13002, message));
            }
        }
    }

    private static class GetFreezeRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetFreezeRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // A reply counts as success only on code 200. On any other code, the error is parsed
            // and posted as text with 15002.
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16030));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // This is assigned before the post, so a subscriber that runs on the posting
                    // thread already sees the updated value.
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class GetSpeakerRankHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(XQRoomActivity activity, int roomRankType) {
            weakReference = new WeakReference<>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // The success test here is code 0, not the 200 used by the other handlers.
            SpeakerRankResponse response = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);

            if (response.getCode() == 0) {
                // The event id is the caller's roomRankType itself, so whatever value is passed in
                // must be an id that some subscriber listens for.
                EventBus.getDefault().post(new CustomEvent(roomRankType, message));
            } else {
                // onData is not assumed to run on the main thread, so the toast is posted to the
                // UI thread.
                weakReference.get().runOnUiThread(() -> ToastUtil.show(weakReference.get(), ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class ChangeRoomTypeHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {

        }
    }

    private static class SendMessageHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendMessageHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // On success the whole message is forwarded with 16002, so subscribers can read the
            // reply body.
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16002, message));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendInviteFromOutSideHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16000));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // This path and the speaker-related paths use 102, while the gift and reward
                    // paths use 1.
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpeakerHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // On success 16001 is posted with no payload, so subscribers cannot see the reply
            // body.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16001));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetActiveNearHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // The full reply body is logged before it is forwarded with 11002.
            Log.d("XQRoomActivity===", "onNear: " + message.getBodyJson());
            EventBus.getDefault().post(new CustomEvent(11002, message));
        }
    }

    private static class SpeakerOffHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerOffHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success posts nothing. Only a failure produces an event.
            if (response.getCode() != 200) {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class HitEggHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private HitEggHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success is decided by error 0, not by code 200, and a failure posts 15005 instead of
            // the usual 15002.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(40003, message));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // 105 is written only here.
                    mMoneyType = 105;
                }
                EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class RedRainHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private RedRainHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // As with HitEggHandler, success is decided by error 0 rather than by code.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(50007, message));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class CheckOnlineRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // The body is parsed as OnlineInfoResponse, but only its error field is checked. On
            // success the raw message is forwarded with 16013.
            OnlineInfoResponse response = new Gson().fromJson(message.getBodyJson().toString(), OnlineInfoResponse.class);
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(16013, message));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class GetRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16014));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class JoinDataHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private JoinDataHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Both conditions must hold. A code of 200 with a non-zero error still takes the
            // failure path.
            if (response.getError() == 0 && response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(20054));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // 108 is written only here.
                    mMoneyType = 108;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class MuteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private MuteHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private NotInterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {

        }
    }

    private static class GoToSpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GoToSpeakerHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(14000));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Every message hides the dialog. The what value is not inspected, so any delayed or repeated
     * send has the same effect.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private DialogHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();
        }
    }

    /**
     * Any message dismisses the card. Nothing is passed from the message.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private CardDismissHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().dismissCard();
        }
    }

    /**
     * Any message resets the message-sending state. A message queued before the activity is
     * destroyed does nothing once the activity is gone.
     */
    private static class ForbidHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private ForbidHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().resetMessageSend();
        }
    }

    /**
     * Any message triggers a re-check of the pending gift list.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private GiftHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkSendGiftList();
        }
    }

    /**
     * Any message triggers a re-check of the QR list.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private QRHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkQRList();
        }
    }

    private static class LeaveHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private LeaveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    private static class SpeakerHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent is read once into a local, so the null check, the destroyed check and
            // the call all use the same object.
            XQRoomActivity activity = weakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.checkToDialog();
        }
    }

    /**
     * msg.what is both the message code and the current delay in milliseconds. Each step starts
     * the next step through changeType.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private RecommendHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is read once, so the check and the call use the same instance.
            XQRoomActivity activity = reference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Each delay hands over to the next one in the cycle 60000 -> 300000 -> 600000 -> 60000
            switch (msg.what) {
                case 300000:
                    activity.changeType(600000);
                    break;
                case 60000:
                    activity.changeType(300000);
                    break;
                case 600000:
                    activity.changeType(60000);
                    break;
                // Any other what value ends the cycle, because changeType is not called again.
                default:
                    break;
            }
        }
    }

    /**
     * The gift id and amount are captured when the request is made and handed to the parser
     * together with the reply.
     */
    private static class SendPreferGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int giftId, giftAmount;

        private SendPreferGiftHandler(XQRoomActivity activity, int giftId, int giftAmount) {
            weakReference = new WeakReference<>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // Parsing is delegated to the activity, and this handler passes along the values
            // captured at request time.
            weakReference.get().parseSendPreferGift(message, giftId, giftAmount);
        }
    }

    private static class EnterRoomHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private EnterRoomHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // Read again after the check, so parseEnterRoom receives the live activity.
            XQRoomActivity activity = weakReference.get();
            activity.parseEnterRoom(message);
        }
    }

    /**
     * index, position and noTip are stored per request and passed unchanged to parseSendInvite. A
     * separate instance is needed for each invite so that each reply matches its own request.
     */
    private static class SendInviteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int index, position;
        private boolean noTip;

        private SendInviteHandler(XQRoomActivity activity, int index, int position, boolean noTip) {
            weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendInvite(message, index, position, noTip);
        }
    }

    /**
     * Any message refreshes the time and diamond display.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private TimeHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().updateTimeAndDiamond();
        }
    }

    /**
     * Holds the Gift object and whether it came from the package, so parseSendGift can handle a
     * reply for this exact gift.
     */
    private static class SendGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private Gift gift;
        private boolean fromPackage;

        private SendGiftHandler(XQRoomActivity activity, Gift gift, boolean fromPackage) {
            weakReference = new WeakReference<>(activity);
            this.gift = gift;
            this.fromPackage = fromPackage;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendGift(message, gift, fromPackage);
        }
    }

    /**
     * A what of 0 shows the interest dialog and 1 hides it. Other values are ignored.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private InterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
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

}
