package com.fenrora.hongniang;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.module.common.LoginActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.BaseObservable;
import com.fenrora.hongniang.response.PomeloResponse;
import com.fenrora.hongniang.response.shortResponse.ConnectorResponse;
import com.fenrora.hongniang.response.socketResponse.OnConfigChangeBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OnConfigChangeHelper;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.google.gson.Gson;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnConnectionListener;
import com.melderex.pomelo.websocket.OnDataHandler;
import com.melderex.pomelo.websocket.PomeloClient;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application: keeps the stack of open screens, counts the started ones (ACTIVE_COUNT) and
 * owns the socket. After login, connectSocket() asks user/connector where the socket server is,
 * connects and enters the hall with the token; every push is then posted on EventBus as the
 * PomeloMessage.Message. A kick sends the user to the login screen; a link that cannot be won
 * back posts 9997 and is tried again through user/connector.
 */
public class XQApplication extends Application implements UserView {

    /**
     * The live room screens; isExitsActivity() tells whether one of them is open.
     */
    private static final List<String> ROOM_ACTIVITIES = Arrays.asList(
            "XQRoomActivity", "XQRoomAngelActivity", "XQRoomAudioActivity", "XQRoomSpecialActivity");
    private static final long RECONNECT_DELAY = 5000;

    private static XQApplication instance;

    /**
     * Share texts cached by the share screens; each screen parses res/raw/share while it is null.
     */
    public static ArrayList<Share> shareList;
    /**
     * Number of started screens; 0 while the app is in the background.
     */
    public static int ACTIVE_COUNT;

    /**
     * The open screens, oldest first.
     */
    private final List<Activity> activityList = new ArrayList<>();
    private PomeloClient client;
    private UserPresenter userPresenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean sdkInited;
    /**
     * True once the hall was entered since the last connectSocket(); a later entry is a re-entry
     * after a lost link.
     */
    private boolean hallEntered;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            openSocket();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ACTIVE_COUNT = 0;
        BaseObservable.init(this);
        // The local message store; it holds nothing that leaves the device, so it opens at once.
        FlowManager.init(this);
        // The update library checks offered versions against this app and downloads into its cache.
        AppUpdateUtils.init(this);
        registerActivityLifecycleCallbacks(new ActivityCallbacks());
        client = new PomeloClient();
        client.setOnConnectionListener(new SocketListener());
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The SDKs start only after the privacy prompt was accepted; the prompt starts them itself
        // the first time.
        if (Preference.getBoolean(this, "key_has_tiped")) {
            initSdk();
        }
    }

    public static XQApplication getInstance() {
        return instance;
    }

    public static PomeloClient getClient() {
        return instance.client;
    }

    /**
     * The same client as getClient(); screens that hold an activity pass it.
     */
    public static PomeloClient getClient(Activity activity) {
        return getClient();
    }

    public String getToken() {
        return Preference.getString(this, "token");
    }

    /**
     * Starts the SDKs that need the user's consent: the WeChat registration. A second call does
     * nothing.
     */
    public void initSdk() {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Opens the socket of a new session of the signed-in user (the main screen calls it when it
     * starts); the first hall entry then posts 12000.
     */
    public void connectSocket() {
        hallEntered = false;
        openSocket();
    }

    /**
     * Closes any earlier link, asks user/connector (answer 10001) where to connect, then enters
     * the hall on the handshake.
     */
    private void openSocket() {
        handler.removeCallbacks(reconnectRunnable);
        client.close();
        userPresenter.getUserConnector(Preference.getString(this, "userId"));
    }

    @Override
    public void success(int what, Object data) {
        if (what == GET_CONNECTOR && data instanceof ConnectorResponse) {
            // An answer that arrives after the user signed out is dropped.
            if (FormatUtil.isEmpty(getToken())) {
                return;
            }
            ConnectorResponse response = (ConnectorResponse) data;
            // A failed lookup (server error or no network) comes back as a bean without a host.
            if (response.getError() == 0 && FormatUtil.isNotEmpty(response.getHost())) {
                client.connect(response.getHost(), response.getPort());
            } else {
                retryConnect();
            }
        }
    }

    @Override
    public void failed(String msg) {

    }

    private void retryConnect() {
        if (FormatUtil.isEmpty(getToken())) {
            return;
        }
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, RECONNECT_DELAY);
    }

    /**
     * Binds the new link to the user. The reply carries the user's profile, which is saved for the
     * screens; then 12000 (first entry: the hall loads) or 20000 (re-entry: rooms enter again) is
     * posted. A refused token sends the user back to the login screen.
     */
    private void enterHall() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", getToken());
            body.put("uid", Preference.getString(this, "userId"));
            client.request("connector.entryHandler.enterHall", body.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    JSONObject result = message.getBodyJson();
                    if (result.optInt("error") != 0) {
                        ToastUtil.show(XQApplication.this, "登录信息过期，请重新登录");
                        exitAndReLogin(getTopActivity());
                        return;
                    }
                    saveHallUser(result);
                    // The saved role and invisible mode decide the rows of the "me" tab.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_ROLE));
                    if (hallEntered) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RELOGIN));
                    } else {
                        hallEntered = true;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_LIST));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each profile key the enterHall reply carries to the preference the screens read.
     */
    private void saveHallUser(JSONObject user) {
        String uid = Preference.getString(this, "userId");
        saveString(user, "nickName", "userName");
        saveInt(user, "gender", "userGender");
        saveString(user, "avatar", "avatar");
        saveInt(user, "role", "userRole");
        saveInt(user, "diamond", "diamond");
        saveInt(user, "money", "money");
        saveInt(user, "point", "key_agent_point");
        saveInt(user, "hide", "userHide");
        saveString(user, "province", "userProvince");
        saveString(user, "city", "userCity");
        saveString(user, "age", "age");
        saveString(user, "cdAge", "cdAge");
        saveString(user, "inviteCode", "inviteCode");
        saveString(user, "from", "from");
        saveString(user, "vipType", "key_vip_tag");
        saveLong(user, "vipEndTime", "key_vip_time");
        saveInt(user, "speakerFree", "speakerFree");
        saveInt(user, "speakerShare", "speakerShare");
        saveString(user, "bags", "key_bags");
        saveLong(user, "newBieTime", "new_bie_time");
        saveInt(user, "forbidId", "key_user_forbid_id");
        saveString(user, "forbidDes", "key_user_forbid_des");
        if (user.has("phone")) {
            String phone = user.optString("phone");
            Preference.saveString(this, "key_user_phone", phone);
            Preference.saveBoolean(this, "key_phone_bind" + uid, FormatUtil.isNotEmpty(phone));
        }
        if (user.has("wxBind")) {
            Preference.saveBoolean(this, "key_wx_bind" + uid, user.optBoolean("wxBind"));
        }
        if (user.has("realName")) {
            Preference.saveBoolean(this, "key_real_named" + uid, user.optBoolean("realName"));
        }
        if (user.has("superModel")) {
            Preference.saveBoolean(this, "key_super_model", user.optBoolean("superModel"));
        }
        // The dress-up owned per kind (effect id to end time, plus the worn one), as the dress-up
        // pages and rooms read it.
        saveObject(user, "enter", "key_shop_enter");
        saveObject(user, "head", "key_shop_avatar");
        saveObject(user, "bg", "key_shop_bg");
        saveObject(user, "bubbel", "KEY_PERSONAL_GET_BUBBEL");
        saveObject(user, "medal", "KEY_PERSONAL_GET_MEDAL");
        // The daily free seats earned by sharing (speakerShare counts the ones used).
        saveInt(user, "speakerShareCount", "key_speaker_share_count");
        // The special rooms this matchmaker may open, and the counters of their rule sheet.
        saveBoolean(user, "fcwr", "key_fcwr");
        saveBoolean(user, "angelRoomOpen", "key_angel_room_open");
        saveInt(user, "month", "key_month");
        saveInt(user, "week", "key_week");
        saveInt(user, "fifth", "key_fifth");
        saveInt(user, "lastMonth", "key_last_month");
        saveInt(user, "lastWeek", "key_last_week");
        saveInt(user, "lastFifth", "key_last_fifth");
        // The groups the user is in (a JSON array of gids), as the rooms' join buttons read it.
        JSONArray gids = user.optJSONArray("gids");
        if (gids != null) {
            Preference.saveString(this, "key_gids", gids.toString());
        }
        // What the user's own entrance line and effects in a room carry.
        saveString(user, "headType", "key_head_tag");
        saveString(user, "angelLevel", "key_angel_level");
        saveLong(user, "angelTime", "key_angel_time");
        saveString(user, "blessLevel", "key_bless_level");
        saveLong(user, "blessTime", "key_bless_time");
        saveString(user, "blessTag", "key_bless_tag");
        saveString(user, "guardName", "key_guard_name");
        saveString(user, "loverName", "key_lover_name");
        saveInt(user, "spoofLevel", "key_spoof_level");
        saveInt(user, "laborLevel", "key_labor_level");
        saveString(user, "qixiLoverName", "KEY_QIXI_LOVER_NAME");
        saveInt(user, "qixiLoverLevel", "KEY_QIXI_LOVER_LEVEL");
        saveLong(user, "qixiLoverEndTime", "KEY_QIXI_LOVER_END_TIME");
        saveLong(user, "newUserTime", "key_new_user_time");
        saveInt(user, "hostCount", "key_host_count");
        saveInt(user, "hostTime", "key_host_time");
        saveInt(user, "declaCount", "key_decla_count");
        saveBoolean(user, "inviteCoupon", "key_invite_coupon");
        saveBoolean(user, "trendAdmin", "key_trend_admin");
    }

    private void saveBoolean(JSONObject json, String key, String prefKey) {
        if (json.has(key)) {
            Preference.saveBoolean(this, prefKey, json.optBoolean(key));
        }
    }

    private void saveObject(JSONObject json, String key, String prefKey) {
        JSONObject value = json.optJSONObject(key);
        if (value != null) {
            Preference.saveString(this, prefKey, value.toString());
        }
    }

    private void saveString(JSONObject json, String key, String prefKey) {
        if (json.has(key)) {
            Preference.saveString(this, prefKey, json.optString(key));
        }
    }

    private void saveInt(JSONObject json, String key, String prefKey) {
        if (json.has(key)) {
            Preference.saveInt(this, prefKey, json.optInt(key));
        }
    }

    private void saveLong(JSONObject json, String key, String prefKey) {
        if (json.has(key)) {
            Preference.saveLong(this, prefKey, json.optLong(key));
        }
    }

    /**
     * Ends the session: the token is dropped, the socket closed, every screen finished and the
     * login screen opened from the given one (which may be null when no screen is open).
     */
    public static void exitAndReLogin(Activity activity) {
        Preference.saveString(instance, "token", null);
        Preference.saveString(instance, "userId", null);
        instance.handler.removeCallbacks(instance.reconnectRunnable);
        instance.hallEntered = false;
        instance.client.close();
        List<Activity> opened;
        synchronized (instance.activityList) {
            opened = new ArrayList<>(instance.activityList);
        }
        if (activity != null) {
            LoginActivity.startActivity(activity, false);
        }
        for (Activity item : opened) {
            item.finish();
        }
    }

    public static Activity getTopActivity() {
        List<Activity> activityList = instance.activityList;
        synchronized (activityList) {
            return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
        }
    }

    /**
     * Whether a live room screen is open.
     */
    public static boolean isExitsActivity() {
        List<Activity> activityList = instance.activityList;
        synchronized (activityList) {
            for (Activity activity : activityList) {
                if (ROOM_ACTIVITIES.contains(activity.getClass().getSimpleName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finishes every screen except the main one, which becomes the top of the stack.
     */
    public static void exitElseMain() {
        List<Activity> activityList = instance.activityList;
        synchronized (activityList) {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                    activityList.remove(i);
                }
            }
        }
    }

    private class SocketListener implements OnConnectionListener {

        @Override
        public void onConnected(boolean reconnected) {
            enterHall();
        }

        @Override
        public void onPush(PomeloMessage.Message message) {
            if ("onConfigChange".equals(message.getRoute())) {
                OnConfigChangeBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnConfigChangeBean.class);
                OnConfigChangeHelper.parseOnConfigGiftChange(XQApplication.this, bean);
            }
            EventBus.getDefault().post(message);
        }

        @Override
        public void onKick(JSONObject reason) {
            // The login screen shows "logged in elsewhere" once for this flag.
            Preference.saveBoolean(XQApplication.this, "key_show_kick", true);
            EventBus.getDefault().post(new PomeloResponse(PomeloResponse.Kick));
            exitAndReLogin(getTopActivity());
        }

        @Override
        public void onClose(Throwable cause) {
            EventBus.getDefault().post(new PomeloResponse(PomeloResponse.CLOSE));
        }

        @Override
        public void onReconnectFailed() {
            if (hallEntered) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECONNECT_FAILED));
            }
            retryConnect();
        }
    }

    private class ActivityCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activityList) {
                activityList.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ACTIVE_COUNT++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            ACTIVE_COUNT--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activityList) {
                activityList.remove(activity);
            }
        }
    }
}
