/*
 * Loads a list of time-limited rewards through UserPresenter, shows it in a RecyclerView, and
 * keeps each row's countdown text refreshing once a second. success() rebuilds mList from the JSON
 * reply, toggles layout_first and restarts countDownHandler, which then reposts itself every
 * second. Tapping a row either claims a reward over the Pomelo socket client or starts a follow-up
 * action such as opening the VIP page or sharing a WeChat mini-program card. Each claim reply
 * posts a CustomEvent, and onEvent answers that event with a toast and a reload of the list.
 * initView attaches the presenter and registers with EventBus, and onDestroy undoes both and stops
 * the ticker.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RewardListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.RewardList;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WalletRewardActivity extends BaseActivity implements UserView{
    private static final String TAG = "WalletRewardActivity";
    /**
     * Shown only when the loaded list holds exactly one reward and that reward is of type 1.
     */
    private View layout_first;
    /**
     * The adapter receives this same instance in initView. success() and countDownHandler change
     * it in place, and the click handler reads rows from it by adapter position.
     */
    private ArrayList<RewardList> mList;
    private RewardListAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * Holds either the app-wide XQApplication.shareList or a list parsed from the raw share
     * resource by parseShare.
     */
    private ArrayList<Share> shareList;

    /**
     * Starts the activity with no extras, so parseIntent has nothing to read.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, WalletRewardActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_wallet_reward;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int type, Object response) {
        // Only a String payload for the reward-list request is handled; any other type or payload
        // class is ignored.
        if (type == GET_VIP_REWARD_LIST && response instanceof String){
            try {
                // Stops the running tick chain before sendEmptyMessage(0) below starts a new one.
                // Without this, every reload would add another self-reposting chain and rows would
                // refresh several times a second.
                countDownHandler.removeCallbacksAndMessages(null);
                String data = (String) response;
                mList.clear();
                // The reply is a JSON array. Gson turns each element into a RewardList, and its
                // countdown text is computed from endTime here so the first render already shows
                // it.
                JSONArray array = new JSONArray(data);
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    RewardList bean = gson.fromJson(array.get(i).toString(), RewardList.class);
                    bean.setCountDownTime(FormatUtil.formatLeftTime(bean.getEndTime()));
                    mList.add(bean);
                }
                adapter.setData(mList);
                // For example, a single entry of type 1 shows layout_first, while two entries, or
                // one entry of type 2, hide it.
                if (mList.size() == 1 && mList.get(0).getType() == 1){
                    layout_first.setVisibility(View.VISIBLE);
                } else {
                    layout_first.setVisibility(View.GONE);
                }
               // The first tick runs at once and then reposts itself with a 1000 ms delay.
               countDownHandler.sendEmptyMessage(0);
            } catch (Exception e){

            }
        }
    }


    @Override
    public void failed(String desc) {
        // Shows the presenter's failure description as a toast.
        ToastUtil.show(this, desc);

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The presenter attach and the EventBus registration here are paired with detachView and
        // unregister in onDestroy, so the two places must change together.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View viewHeader = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        viewHeader.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("限时领取");
        layout_first = findViewById(R.id.layout_first);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new RewardListAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                RewardList bean = mList.get(position);
                // Types 1 to 4 claim a reward only when isReward() is true: type 1 sends "first"
                // and types 2 to 4 send "invite". Unclaimed rows instead open the VIP page or
                // share an invite, but only while their countdown text is non-empty. Types 99 and
                // 100 claim once endTime has passed and otherwise show a toast. Any other type
                // does nothing.
                switch (bean.getType()){
                    case 1:
                        if (bean.isReward()){
                            sendMessage("first");
                        } else {
                            if (FormatUtil.isNotEmpty(bean.getCountDownTime())){
                                VipNewActivity.startActivity(WalletRewardActivity.this);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        if (bean.isReward()){
                            sendMessage("invite");
                        } else {
                            if (FormatUtil.isNotEmpty(bean.getCountDownTime())){
                                String name = Preference.getString(WalletRewardActivity.this,"userName");
                                // The share title is built by inserting the stored userName into a
                                // fixed format string.
                                shareToWx(String.format("%s送你30元红包，限5人领取，3小时后失效！",name));
                            }
                        }
                        break;
                    case 98:
                        // All three conditions must hold, and both comparisons are strict. For
                        // example, diamondDay 10, diamond 5, timeDay 3, time 2 with real-name set
                        // sends the request, but diamondDay 5 with diamond 5 does not.
                        if (bean.getDiamondDay() > bean.getDiamond() && bean.getTimeDay() > bean.getTime() && bean.isRealName()){
                            sendMessage4(bean);
                        }
                        break;
                    case 99:
                        // endTime is compared with System.currentTimeMillis(), so it is read as
                        // epoch milliseconds.
                        if (System.currentTimeMillis() > bean.getEndTime()){
                            sendMessage3(bean.getCreateTime());
                        } else {
                            ToastUtil.show(WalletRewardActivity.this, "时间未到");
                        }
                        break;
                    case 100:
                        if (System.currentTimeMillis() > bean.getEndTime()){
                            sendMessage2(bean.getDate());
                        } else {
                            ToastUtil.show(WalletRewardActivity.this, "时间未到");
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Initial load; the result arrives in success() or failed().
        userPresenter.getVipRewardList();
    }

    /**
     * Tied to the main looper so every tick updates the adapter on the UI thread. A tick
     * recomputes the text only for rows that are unclaimed, have non-empty countdown text and are
     * not type 100. Type 100 rows keep the text set at load time.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (int i = 0; i < mList.size(); i++){
                RewardList bean = mList.get(i);
                if (!bean.isReward() && FormatUtil.isNotEmpty(bean.getCountDownTime()) && bean.getType() != 100){
                    bean.setCountDownTime(FormatUtil.formatLeftTime(bean.getEndTime()));
                    // Writes the same object back to the same index, so the list's size and order
                    // do not change.
                    mList.set(i, bean);
                }
            }
            adapter.setData(mList);
            // The chain ends only through removeCallbacksAndMessages, which is called in success()
            // before a reload and in onDestroy.
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * MAIN thread mode makes alertDialog and presenter calls run on the UI thread, whichever
     * thread the socket callbacks post from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event){
        switch (event.getType()){
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()){
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                break;
            // Reloads the reward list, the same as the reward event below but with no toast.
            case 21002:
                userPresenter.getVipRewardList();
                break;
            // Posted by all four claim methods when the reply has error 0. The reload makes the
            // list show the claimed state.
            case CustomEvent.EVENT_VIP_INVITE_REWARD:
                ToastUtil.show(this, "奖励领取成功");
                userPresenter.getVipRewardList();
                break;
        }
    }
    /**
     * Sends {"type": type} to the vipInviteReward route. On error 0 the reply posts
     * EVENT_VIP_INVITE_REWARD, and on any other code it posts EVENT_ERROR_ON_SOCKET with the
     * parsed message. An exception while building or sending the request is only logged.
     */
    private void sendMessage(String type) {
        try {
            JSONObject object = new JSONObject();
            object.put("type",type);
            XQApplication.getClient().request("hall.hallHandler.vipInviteReward", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    BaseResponse vo = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (vo.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_VIP_INVITE_REWARD));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(vo.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error" + e.getMessage());
        }
    }
    /**
     * Same request and reply pattern as sendMessage, sending the row's invitedId, time and diamond
     * to the inviteCoupon route; used by type 98 rows.
     */
    private void sendMessage4(RewardList bean) {
        try {
            JSONObject object = new JSONObject();
            object.put("invitedId",bean.getInvitedId());
            object.put("time",bean.getTime());
            object.put("diamond",bean.getDiamond());
            XQApplication.getClient().request("hall.hallHandler.inviteCoupon", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    BaseResponse vo = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (vo.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_VIP_INVITE_REWARD));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(vo.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error" + e.getMessage());
        }
    }

    /**
     * Same request and reply pattern, sending the row's date to the onlineRewardGet route; used by
     * type 100 rows.
     */
    private void sendMessage2(String date) {
        try {
            JSONObject object = new JSONObject();
            object.put("date",date);
            XQApplication.getClient().request("hall.hallHandler.onlineRewardGet", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    BaseResponse vo = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (vo.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_VIP_INVITE_REWARD));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(vo.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error" + e.getMessage());
        }
    }

    /**
     * Same request and reply pattern, sending the stored userId as uid plus the row's createTime
     * to the vipReward route; used by type 99 rows.
     */
    private void sendMessage3(long createTime) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid",Preference.getString(this,"userId"));
            object.put("createTime",createTime);
                XQApplication.getClient().request("hall.hallHandler.vipReward", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    BaseResponse vo = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (vo.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_VIP_INVITE_REWARD));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(vo.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error" + e.getMessage());
        }
    }

    /**
     * The ticker is stopped first so that no delayed tick updates the adapter after the activity
     * is gone. The presenter is then detached and the EventBus listener removed.
     */
    @Override
    protected void onDestroy() {
        countDownHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Returns early with a toast if WeChat is not installed. Otherwise it picks a random share
     * entry, loads that entry's image in the background, and calls share() from the load callback.
     */
    public void shareToMiniWX() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // The app-wide list wins when present; otherwise the raw resource is parsed into this
        // activity's own list.
        if (XQApplication.shareList == null){
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        Random random = new Random();
        // nextInt(size) returns 0 to size-1; for example, with four entries any index from 0 to 3
        // can be chosen. shareList must be non-empty here.
        int index = random.nextInt(shareList.size());
        Share bean = shareList.get(index);
        ImageTask task = new ImageTask("https://cdn.example/pic/avatar/"  + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        });
        task.execute();
    }
    private void parseShare(){
        // Reads the whole raw resource into a buffer sized by available(), decodes it with the
        // default charset, and maps each JSON array element to a Share. Exceptions are swallowed,
        // which leaves shareList with whatever was added before the failure.
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String ret = new String(buffer);
            JSONArray array = new JSONArray(ret);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++){
                Share bean = gson.fromJson(array.get(i).toString(), Share.class);
                shareList.add(bean);
            }
        } catch (Exception e){

        }
    }
    /**
     * Does nothing when the image failed to load (null bitmap). Otherwise it sends a mini-program
     * card whose title is the share entry's content.
     */
    private void share(Share bean,Bitmap bitmap) {
        if (bitmap != null){
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // For example, inviteCode "A1" and share id 7 give
            // "pages/index/index?inviteCode=A1&shareId=7".
            miniProgramObj.path = "pages/index/index" + "?inviteCode=" + Preference.getString(this,"inviteCode") + "&shareId=" + bean.getId();            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title

            // The thumbnail is scaled to 300x240 before encoding. The source bitmap is recycled
            // right after, unless it is the thumbnail itself, so only dstBmp may be used from here
            // on.
            Bitmap dstBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (dstBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(dstBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction label.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The session scene sends the card to a chat rather than to the moments feed.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);
            // Clears the stored key_share_tag value once the request has been handed to WeChat.
            Preference.saveString(this,"key_share_tag","");
        }
    }
    /**
     * Builds the same kind of mini-program card as share(), but with a fixed drawable as the
     * thumbnail, a path that carries only inviteCode, and the caller's text as the title.
     */
    private void shareToWx(String content) {
        String path = "pages/index/index" + "?inviteCode=" + Preference.getString(this,"inviteCode");
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.vip_invite);
        if (bitmap != null){
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = path;            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = content;                    // 小程序消息title

            // The decoded drawable is scaled to the same 300x240 thumbnail size used in share().
            Bitmap dstBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(dstBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);
        }

    }
}
