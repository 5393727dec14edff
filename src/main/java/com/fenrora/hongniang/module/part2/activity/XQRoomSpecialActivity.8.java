package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.PomeloResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.RoomChatDialog;
import java.lang.ref.WeakReference;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class XQRoomSpecialActivity extends BaseActivity implements UserView,
        View.OnClickListener,CountDownHelper.OnCountDownListener{

    private RecommendHandler recommendHandler;
    private long stayTime;
    private long resumeTime;
    private int CURRENT_TYPE;
    private boolean mIsOpenGiftVoice;
    private DialogHandler dialogHandler;
    GiftHandler giftHandler;
    /**
     * Static handler holding only a weak reference, so queued messages never keep a finished
     * activity alive.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private RecommendHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomSpecialActivity activity = reference.get();
            if (activity != null && !activity.isDestroyed()){
                // Each message code is a delay in milliseconds, and the next code is picked in a
                // cycle: 60000, then 300000, then 600000, then back to 60000.
                switch (msg.what){
                    case 60000:activity.changeType(300000);break;
                    case 300000:activity.changeType(600000);break;
                    case 600000:activity.changeType(60000);break;
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Zero stayTime means the screen was never stopped, so nothing is rescheduled. The message
        // code is CURRENT_TYPE itself.
        if (stayTime > 0){
            if (stayTime < CURRENT_TYPE){
                // Waits out the rest of the current period, but never less than one minute. With
                // CURRENT_TYPE 300000: stayTime 100000 gives a 200000 delay, and stayTime 270000
                // gives 60000.
                if ((CURRENT_TYPE - stayTime) < 60 * 1000){
                    if (recommendHandler != null) recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE,60 * 1000);
                }else{
                    if (recommendHandler != null) recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE,CURRENT_TYPE - stayTime);
                }
            }else{
                if (recommendHandler != null) recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE,60 * 1000);
            }
        }
        resumeTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 是否开启礼物音效
         */
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only the last visible span is kept; each stop overwrites it rather than adding to it.
        stayTime = System.currentTimeMillis() - resumeTime;
        // Drops pending switches so none fire while the screen is hidden; onResume schedules a new
        // one.
        if (recommendHandler != null) recommendHandler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    private void updateJoin(boolean isJoin){
        try{
            // A missing or malformed stored array, or a gid that is not an integer, throws, and
            // the catch then leaves the stored list unchanged.
            String key_gids = Preference.getString(XQRoomSpecialActivity.this, "key_gids");
            JSONArray jsonArray = new JSONArray(key_gids);
            if (isJoin){
                int index  = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    // Entries are stored as numbers and compared as text; a gid already present is
                    // not added twice.
                    if (string.equals(gid)){
                        index = i;
                        break;
                    }
                }
                if (index == -1){
                    jsonArray.put(Integer.parseInt(gid));
                }

                Log.d("XQSpecial==","updateJoin: "+jsonArray.toString());
                Preference.saveString(XQRoomSpecialActivity.this,"key_gids",jsonArray.toString());
            }else{
                JSONArray array = new JSONArray();
                // Rebuilds the list without gid. Any non-integer entry aborts the save.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    if (!string.equals(gid)){
                        array.put(Integer.parseInt(string));
                    }
                }
                Log.d("XQSpecial==","updateJoin: "+array.toString());
                Preference.saveString(XQRoomSpecialActivity.this,"key_gids",array.toString());
            }
        }catch (Exception e){
            Log.d("XQSpecial==","updateJoin: error=="+e.getMessage());
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response){
        Log.d("XQSpecial==","onEvent: "+response.getType());
        switch (response.getType()){
            // Only type 2 is handled; other types are just logged.
            case 2:
                disconnect();
                break;
        }
    }
    private void exitRoom(){
        isOwner = false;
        // Pending dialog and gift messages are cleared before leaving so they cannot run against
        // the left room.
        if (dialogHandler != null){
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) giftHandler.removeCallbacksAndMessages(null);
        leaveRoom();
        if (roomChatDialog != null)roomChatDialog.dismiss();
        initView();
    }
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private DialogHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()){
                reference.get().hideCustomDialog();
            }
        }
    }
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private GiftHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()){
                reference.get().checkSendGiftList();
            }
        }
    }
    private boolean isOwner;
    private String gid;
    RoomChatDialog roomChatDialog;
}
