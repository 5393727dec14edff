/*
 * Runs a one-to-one chat screen with the peer whose uid comes from the launching Intent: text,
 * voice and gift messages, plus level-up, group-join and charge cards. parseIntent fills the peer
 * fields, initView wires the views, and it asks the presenter for the shield status and the peer's
 * main page; the main-page reply in success() rewrites stored rows and only then loads history
 * from SQLite through getData. Sends go through the socket client's request() to hall.hallHandler
 * routes, and replies come back as CustomEvent posts that onEvent handles on the main thread,
 * where a local Message row is built, inserted, appended to mList and redrawn by
 * sortTimeAndNotify. The indices chargePos and joinPos are set by list click handlers before a
 * request is sent, and the matching event or success case reads them later to mark that row as
 * handled. Socket pushes reach onBroadCast.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.MessageInChatRoomAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.JBActivity;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConditionResponse;
import com.fenrora.hongniang.response.shortResponse.GoldConditionResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.VoiceEvnet1;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.PickerDialog;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the presenter's UserView: every presenter reply comes back through success(type, data)
 * or failed(error), and every socket reply or push arrives through the EventBus subscribers.
 * EventBus registration is done at the end of initView and undone in onDestroy.
 */
public class ChatRoomActivity extends BaseActivity implements UserView {

    private static final String TAG = "ChatRoomActivity";

    /**
     * Builds two gift lists from the bundled gift data. allGiftList goes to the message adapter so
     * gift cards can be drawn, and giftList, holding only entries with show == 1, feeds the
     * selection grid. Both lists are new objects on each call, so each run replaces the lists
     * rather than adding to them.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            List<Gift> gifts = DataUtil.parseAllGiftData(this);
            for (Gift gift : gifts) {
                // Ids 100 and 99 are left out of both lists, so they can be neither picked nor
                // looked up as a card's gift.
                if (gift.getId() == 100 || gift.getId() == 99 ) {
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                }
            }

            // Extra gifts are stored as a JSON array string under key_gift_down. An entry is kept
            // only when it has a non-zero id and a non-empty img, and it goes into allGiftList
            // alone, so it can be drawn on a card but never picked. For example,
            // {"id":5,"name":"x","img":""} is dropped.
            String gift_down = Preference.getString(this, "key_gift_down");
            if (FormatUtil.isNotEmpty(gift_down)) {
                try {
                    JSONArray array = new JSONArray(gift_down);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            Gift gift = new Gift();
                            gift.setId(object.optInt("id", 0));
                            gift.setName(object.optString("name"));
                            gift.setImg(object.optString("img"));
                            if (gift.getId() != 0 && FormatUtil.isNotEmpty(gift.getImg())) {
                                allGiftList.add(gift);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // A tap in the grid selects only that gift; sendGift() later sends the first selected
            // entry.
            giftAdapter = new GiftAdapter(this, giftList,
                    new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            onGiftChoose(position);
                        }
                    });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {
        }

    }

    /**
     * Marks the entry at position as selected and clears every other entry, so at most one gift is
     * selected at a time. A position outside the list clears them all, and an empty giftList does
     * nothing.
     */
    private void onGiftChoose(final int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i == position) {
                giftList.get(position).setSelected(true);
            } else {
                giftList.get(i).setSelected(false);
            }
        }
        // The whole list is handed back to the adapter so both the old and the new selection
        // redraw.
        giftAdapter.setData(giftList);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {//录制语音成功后的回调
                Log.d(TAG, "onActivityResult: ");
                String absolutePath = Environment.getExternalStorageDirectory() + "/recorded_audio.wav";
                userPresenter.uploadVoice(absolutePath);
            } else if (resultCode == RESULT_CANCELED) {//录制语音失败后的回调
                Log.d(TAG, "onActivityResult2: ");
            }
        }
    }

    /**
     * The player for voice messages tapped in the list. It is separate from mMediaPlayer and is
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Plays the voice file named by a message's content. Any clip already playing is stopped,
     * released and its indicator cleared first, so only one clip plays at a time. An empty name
     * stops the current clip and plays nothing new.
     */
    private void playSound(String music) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                adapter.hideVoice();
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            // The stored content is only a file name; it is prefixed with the voice CDN base to
            // form the stream URL.
            String url = String.format("%s%s", "https://cdn.example/user/voice/v1/", music);
            Log.d(TAG, "playSound: " + url);
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once. The listeners are set in the same main-thread pass,
            // before the prepared event can be delivered, and playback starts in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // When a clip finishes, the player is released and the field cleared, so the next
            // playSound starts with no player to stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    adapter.hideVoice();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The function panel opened by btn_add. The voice, gift and add buttons, and the replies to
     * level-up requests, hide it.
     */
    private View layout_fun;
    private View layout_gift;
    private View fun_shield;
    private ImageView fun_shield_image;
    private TextView fun_shield_text;

    /**
     * These views live in the charge confirmation layout, not the activity layout. initView keeps
     * them in fields so dialogShow can fill them on each show.
     */
    private TextView dialog_id;
    private TextView dialog_point;
    private TextView dialog_point_total;
    private TextView dialog_point_charge;
    private TextView dialog_point_left;
    private View layout_point_empty;
    private View layout_point_left;

    /**
     * Built once in initView around the charge confirmation view; dialogShow fills and shows it,
     * and the cancel button or chargeConfirm dismisses it.
     */
    private AlertDialog confirmDialog;
    //录音对象
    MediaRecorder mMediaRecorder;
    //播放对象
    MediaPlayer mMediaPlayer;

    /**
     * 初始化录音和播放器
     */
    public void initMediaManager() {
        // Each object is created only while its field is null, so repeated calls keep the existing
        // recorder and player. MediaRecorder requires the audio source to be set before the output
        // format, and the format before the encoder, which is the order used here.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder(); //创建录音对象
            //设置音源为Micphone
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置输出格式为MPEG_4
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //设置音频编码为AAC
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        if (mMediaPlayer == null) {
            //创建播放对象
            mMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * isCancel is set by the speak button when a touch ends with ACTION_CANCEL, and the record
     * result listener reads it to drop that clip.
     */
    boolean isCancel;
    boolean isOutTime;
    /**
     * isRecording is shared by startRecord/stopRecord, the speak button's touch handler and
     * voiceHandler's 60-second stop.
     */
    boolean isRecording;

    /**
     * 开始录音并保存到一个文件
     *
     * @param filepath 录音文件路径
     */
    public void startRecord(String filepath) {
        Log.v(TAG, "startRecord startRecord");
        Log.v(TAG, "file path:" + filepath);
        //正在录音不能再录
        if (isRecording) {
            return;
        }
        // If prepare or start throws, the exception is only logged and isRecording stays false, so
        // a later call can try again.
        mMediaRecorder.setOutputFile(filepath);
        try {
            //准备录制
            mMediaRecorder.prepare();
            //开始录制
            mMediaRecorder.start();
            isRecording = true;
            Log.v(TAG, "startRecord record succ...");
        } catch (Exception e) {
            Log.v(TAG, "startRecord record fail:" + e.toString());
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Does nothing unless a recording started here or by the touch handler is marked as
        // running. reset() returns the recorder to its idle state, so its source, format and
        // encoder must be set again before the next prepare.
        if (mMediaRecorder != null && isRecording) {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            isRecording = false;
        }
    }

    /**
     * 播放
     *
     * @param filepath 音频文件路径
     */
    public void play(String filepath) {
        // Requires initMediaManager to have run. While a clip is playing the call is ignored.
        // prepare() blocks until the file is ready, and only IOException is caught.
        try {
            if (mMediaPlayer.isPlaying()) {
                return;
            }
            //设置音源
            mMediaPlayer.setDataSource(filepath);
            //准备
            mMediaPlayer.prepare();
            //开始播放音频
            mMediaPlayer.start();
            //播放完成监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Resetting on completion returns the player to its idle state, so the next play()
                // can set a new data source.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //重置播放器
                    mp.reset();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * tv_speak2 shows the hold-to-talk and release-to-send hints, and iv_speak is reset by
     * voiceHandler when the time limit stops a recording.
     */
    private TextView tv_speak1;
    private TextView tv_speak2;
    private ImageView iv_speak;

    private UserPresenter userPresenter;
    /**
     * Labels built by parseCharge. A label's index plus one is the chargeId sent by the
     * accept-charge click handler.
     */
    private ArrayList<String> chargeList;
    /**
     * Reads the raw charge resource as a JSON array and turns each item into a "price元diamond爱心"
     * label. For example, an item with price 30 and diamond 300 becomes "30元300爱心". A failure
     * before the list is created leaves chargeList null; a failure partway through keeps the
     * labels already added.
     */
    private void parseCharge() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.charge)) {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            String json = new String(bytes);
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < array.length() ; i++) {
                Charge charge = gson.fromJson(array.get(i).toString(), Charge.class);
                chargeList.add(String.format("%s元%s爱心", charge.getPrice(), charge.getDiamond()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the confirmation dialog for the row at chargePos. That row's location must be
     * "id____charge____points", three parts split on four underscores. For example, with location
     * "a____b____50" and 120 stored agent points, 70 is left and the left layout shows; with 40
     * stored points the result is -10 and the empty layout shows. A location that does not have
     * three parts leaves the charge and left texts from the last show.
     */
    private void dialogShow() {
        com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
        dialog_point.setText("");
        int point = Preference.getInt(this, "key_agent_point");
        dialog_point_total.setText(String.format("%s", point));
        if (FormatUtil.isNotEmpty(message.getLocation())) {
            String[] split = message.getLocation().split("____");
            if (split.length == 3) {
                dialog_point.setText(split[2]);
                dialog_point_charge.setText(split[1]);

                // split[2] must be an integer string; otherwise parseInt throws here.
                int left = point - Integer.parseInt(split[2]);
                if (left < 0) {
                    layout_point_empty.setVisibility(View.VISIBLE);
                    layout_point_left.setVisibility(View.GONE);
                } else {
                    layout_point_left.setVisibility(View.VISIBLE);
                    layout_point_empty.setVisibility(View.GONE);
                    dialog_point_left.setText(String.format("%s", left));
                }
            }
        }

        // The dialog is shown even when the location is empty or malformed, with only the total
        // filled in.
        confirmDialog.show();
    }

    private CSDialog mCSDialog;
    private TypeRZDialog typeRZDialog;
    private TypeRZ2Dialog typeRZ2Dialog;
    /**
     * Uses the visibility of layout_point_empty as the check for too few points, so dialogShow
     * must already have run for the same chargePos. On a valid three-part location it dismisses
     * the dialog and charges with chargeId split[0]. The EVENT_CHAT_CHARGE_4 reply then marks the
     * row and deducts split[2] from the stored points.
     */
    private void chargeConfirm() {
        com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
        if (layout_point_empty.getVisibility() == View.VISIBLE) {
            ToastUtil.show(this, "点数不足");
            return;
        }
        if (FormatUtil.isNotEmpty(message.getLocation())) {
            String[] split = message.getLocation().split("____");
            if (split.length == 3) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                agentCharge(4, Integer.parseInt(split[0]));
            }
        }
    }

    /**
     * The condition reply comes back through success(), which decides which level-up message to
     * send.
     */
    private void goToDD() {
        userPresenter.getCondition();
    }

    /**
     * Phone binding is checked first, then WeChat binding. A missing binding opens the matching
     * binding dialog and stops, so the condition request is sent only when both are present.
     */
    private void goToHN() {
        if (!DeviceUtil.checkPhoneBind(this)) {
            showRzDialog();
            return;
        }
        if (!DeviceUtil.checkWxBind(this)) {
            showRz2Dialog();
            return;
        }
        userPresenter.getHNCondition();
    }

    /**
     * Like the other two function buttons, the result is handled in success().
     */
    private void goToCS() {
        userPresenter.getCSCondition2();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View jb = findViewById(R.id.iv_jb);
        jb.setVisibility(View.VISIBLE);
        jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JBActivity.startActivity(ChatRoomActivity.this);
            }
        });

        // The listener is set on the RecordManager singleton, so it survives this screen unless
        // onDestroy clears it.
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // autoSend is true only when voiceHandler stopped the recording at the 60-second
                // limit. That clip is uploaded regardless of isCancel or length.
                if (autoSend) {
                    String absolutePath = result.getAbsolutePath();
                    Log.d(TAG, "onResult: uploadVoice");
                    userPresenter.uploadVoice(absolutePath);
                } else {
                    if (!isCancel) {
                        // A clip held for less than 1000 ms is dropped with a toast. For example,
                        // a press at t and a release at t+800 uploads nothing.
                        if (System.currentTimeMillis() - speakTime < 1000) {
                            ToastUtil.show(ChatRoomActivity.this, "语音消息不得少于1秒");
                        } else {
                            String absolutePath = result.getAbsolutePath();
                            userPresenter.uploadVoice(absolutePath);
                        }
                        isCancel = false;
                    }
                }
            }
        });

        // When external storage gives no directory, the app's own files directory is used instead.
        File audioFolder = Environment.getExternalStorageDirectory();

        if (audioFolder == null) {
            audioFolder = getFilesDir();
        }

        mFile = new File(audioFolder, "audio.mp3");

        // Runs synchronously on the main thread over rows of message type 1002 for the current
        // user in every conversation, not just this uid. Rows with otherNickName set are the ones
        // this screen builds for the user's own sends, and their otherAvatar is refreshed to the
        // user's current avatar.
        List<com.fenrora.hongniang.response.socketResponse.Message> messages = SQLite.select().from(com.fenrora.hongniang.response.socketResponse.Message.class).where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(this, "userId"))).queryList();
        for (com.fenrora.hongniang.response.socketResponse.Message message : messages ) {
            if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
                message.setOtherAvatar(Preference.getString(this, "avatar"));
                message.update();
            }
        }

        // These three buttons are shown or hidden from the peer's matchmaker value and the user's
        // role, first in success(GET_MAIN_PAGE) and again on each private push.
        fun_dd = findViewById(R.id.fun_dd);
        fun_cs = findViewById(R.id.fun_cs);
        fun_hn = findViewById(R.id.fun_hn);

        fun_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDD();
            }
        });
        fun_hn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHN();
            }
        });
        fun_cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCS();
            }
        });

        ImageView fun_hn_image = findViewById(R.id.fun_hn_image);
        TextView fun_hn_text = findViewById(R.id.fun_hn_text);
        // A userGender of 2 shows the 红娘 upgrade icon and text; any other value shows the 月老 one.
        if (Preference.getInt(this, "userGender") == 2) {
            ImageUtil.showImg(this, R.drawable.icon_lu_hn, fun_hn_image, false);
            fun_hn_text.setText("升级红娘");
        } else {
            ImageUtil.showImg(this, R.drawable.icon_lu_yl, fun_hn_image, false);
            fun_hn_text.setText("升级月老");
        }

        // Inflated with no parent because the AlertDialog below takes it as its content view.
        View check = LayoutInflater.from(this).inflate(R.layout.dialog_charge_point_check, null);
        dialog_id = check.findViewById(R.id.dialog_id);
        dialog_point = check.findViewById(R.id.dialog_point);
        dialog_point_total = check.findViewById(R.id.dialog_point_total);
        dialog_point_left = check.findViewById(R.id.dialog_point_left);
        dialog_point_charge = check.findViewById(R.id.dialog_point_charge);
        layout_point_left = check.findViewById(R.id.layout_point_left);
        layout_point_empty = check.findViewById(R.id.layout_point_empty);
        dialog_id.setText(uid);

        View dialog_cancel = check.findViewById(R.id.dialog_cancel);
        View dialog_confirm = check.findViewById(R.id.dialog_confirm);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });
        confirmDialog = new AlertDialog.Builder(this).setView(check).create();

        // Created once and reused by the "2" card click, which hands it chargeList and a confirm
        // callback.
        pickerDialog = new PickerDialog(this);
        pickerDialog.dismiss();

        parseCharge();

        View header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        header_tag = findViewById(R.id.header_tag);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title starts as the nickname from the Intent and is replaced by the main-page
        // nickname when success(GET_MAIN_PAGE) arrives.
        header_title.setText(nickName);
        header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(ChatRoomActivity.this, uid);
            }
        });

        btn_voice = findViewById(R.id.btn_voice);
        // The voice button appears only when the key_voice_open preference is true.
        if (Preference.getBoolean(this, "key_voice_open")) {
            btn_voice.setVisibility(View.VISIBLE);
        } else {
            btn_voice.setVisibility(View.GONE);
        }

        layout_input = findViewById(R.id.layout_input);
        btn_speak = findViewById(R.id.btn_speak);
        layout_speak = findViewById(R.id.layout_speak);
        tv_speak1 = findViewById(R.id.tv_speak1);
        tv_speak2 = findViewById(R.id.tv_speak2);
        iv_speak = findViewById(R.id.iv_speak);
        btn_emoji = findViewById(R.id.btn_emoji);
        btn_send = findViewById(R.id.btn_send);
        btn_add = findViewById(R.id.btn_add);
        layout_fun = findViewById(R.id.layout_fun);
        fun_gift = findViewById(R.id.fun_gift);
        fun_charge = findViewById(R.id.fun_charge);
        fun_shield = findViewById(R.id.fun_shield);
        fun_shield_image = findViewById(R.id.fun_shield_image);
        fun_shield_text = findViewById(R.id.fun_shield_text);

        // Role 0 hides the charge button; onBroadCast applies the same rule again on each private
        // push.
        if (Preference.getInt(this, "userRole") == 0) {
            fun_charge.setVisibility(View.GONE);
        } else {
            fun_charge.setVisibility(View.VISIBLE);
        }

        fun_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 with chargeId -1 sends no chargeId field. Its EVENT_CHAT_CHARGE_2 reply
                // adds a local row.
                agentCharge(2, -1);
            }
        });
        layout_gift = findViewById(R.id.layout_gift);
        // Setting a click listener, even a null one, makes the panel clickable, so taps on its
        // background are consumed instead of reaching the views under it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // The gift grid shows four gifts per row.
        GridLayoutManager layoutManager =
                new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(layoutManager);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });

        parseGift();
        // Shows the diamond balance stored in preferences; it is refreshed again after each gift
        // is sent.
        updateDiamond();

        // The panel header shows only the peer's avatar, title and ID; initData fills them once
        // the main page arrives.
        layout_gift_icon_sub.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // The row list shared with the adapter. Every handler below indexes into it, and getData
        // clears and refills it.
        mList = new ArrayList<>();
        // The adapter takes six click handlers, in the order the constructor expects them. Each of
        // the card handlers first checks lookerId, and a non-empty lookerId marks a row as already
        // handled, so a handled card ignores further taps.
        adapter = new MessageInChatRoomAdapter(this, mList, allGiftList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Rows with both otherAvatar and otherNickName are built for the user's own sends,
                // so they open the user's own profile; any other row opens the peer's.
                if (FormatUtil.isNotEmpty(mList.get(position).getOtherAvatar()) &&
                        FormatUtil.isNotEmpty(mList.get(position).getOtherNickName())) {
                    UserDetailPageActivity.startActivity(ChatRoomActivity.this, Preference.getString(ChatRoomActivity.this, "userId"));
                } else {
                    UserDetailPageActivity.startActivity(ChatRoomActivity.this, uid);
                }
            }
        }, new OnItemClickHandler() {
            // Joins a group from a card. A gid in three "____" parts sends only its first part. A
            // card without gid but with sendId goes through the presenter instead. joinPos records
            // the row, so EVENT_GROUP_JOIN_IN_CHAT or success(JOIN_TEAM) can mark it "success".
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                if (FormatUtil.isEmpty(message.getLookerId())) {
                    if (FormatUtil.isNotEmpty(message.getGid())) {
                        joinPos = position;
                        String[] split = message.getGid().split("____");
                        if (split.length == 3) {
                            groupJoin(split[0]);
                        } else {
                            groupJoin(message.getGid());
                        }
                    } else if (FormatUtil.isNotEmpty(message.getSendId())) {
                        joinPos = position;
                        userPresenter.agreeJoin(message.getSendId());
                    }
                }
            }
        }, new OnItemClickHandler() {
            // Dispatches on the card kind stored in giftAmount. giftAmount must be non-null here,
            // because a switch on a null String throws. The level-up kinds record chargePos and
            // ask the presenter to confirm; its reply in success() sends an agree message, and the
            // agree event marks the row at chargePos.
            @Override
            public void onItemClick(final int position) {
                final com.fenrora.hongniang.response.socketResponse.Message bean = mList.get(position);
                if (FormatUtil.isEmpty(bean.getLookerId())) {
                    switch (bean.getGiftAmount()) {
                        case "2":
                            // The value picked in the dialog becomes the row's location and is
                            // saved to the database, so the card redraws with the chosen option.
                            pickerDialog.setDataAndEvent(PickerDialog.TYPE_CHARGE, chargeList, new PickerDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(int type, String result) {
                                    Log.d(TAG, "onConfirm: ");
                                    bean.setLocation(result);
                                    bean.update();
                                    mList.set(position, bean);
                                    adapter.setData(mList);
                                }
                            });
                            break;
                        case "3":
                            chargePos = position;
                            dialogShow();
                            break;
                        case "svLevelUp":
                            chargePos = position;
                            userPresenter.levelUp(uid);
                            break;
                        case "mmLevelUp":
                            chargePos = position;
                            userPresenter.hnLevelUp(uid);
                            break;
                        case "goldSvLevelUp":
                            chargePos = position;
                            userPresenter.postAgreeGold(uid);
                            break;
                    }
                }
            }
        }, new OnItemClickHandler() {
            // Accepts a charge card. The row's location must equal one of the chargeList labels,
            // and the label's index plus one is sent as chargeId. For example, a label at index 2
            // sends chargeId 3. A location that matches no label sends nothing.
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                if (FormatUtil.isEmpty(message.getLookerId())) {
                    if (FormatUtil.isNotEmpty(message.getLocation())) {
                        chargePos = position;
                        int index = chargeList.indexOf(message.getLocation());
                        if (index != -1) {
                            agentCharge(3, index + 1);
                        }
                    }
                }
            }
        }, new OnItemClickHandler() {
            // Only the goldSvLevelUp card reacts here. sendMessage(String) sends the refusal text,
            // and its EVENT_MESSAGE_SEND_SELF reply marks the row at chargePos and adds a local
            // "you refused" row.
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                if (FormatUtil.isEmpty(message.getLookerId())) {
                    if (FormatUtil.isNotEmpty(message.getGiftAmount())) {
                        switch (message.getGiftAmount()) {
                            case "goldSvLevelUp":
                                chargePos = position;
                                sendMessage("金牌督导拒绝了你的出师请求！");
                                break;
                        }
                    }
                }
            }
        }, new OnItemClickHandler() {
            // A voice row's content is the uploaded file name. playSound first clears the
            // indicator of any clip already playing, then this row's indicator is shown.
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);

                playSound(message.getContent());
                adapter.showVoice(position);
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);

        input_message = findViewById(R.id.input_message);
        input_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter sends, so one press sends one message and the key
                // does not insert a newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        // Toggles the hold-to-talk area. voiceShow tracks its state because the gift and add
        // buttons also hide it.
        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_fun.setVisibility(View.GONE);
                if (voiceShow) {
                    voiceShow = false;
                    layout_speak.setVisibility(View.GONE);
                } else {
                    voiceShow = true;
                    layout_speak.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Holding the button records, for 60 seconds at most; letting go hands the recording to the
        // result listener, and a cancelled touch drops it.
        btn_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // speakTime feeds the one-second minimum in the record listener. A what=0 message
                // is queued for 60000 ms later, and voiceHandler stops the recording when it
                // arrives.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    speakTime = System.currentTimeMillis();
                    autoSend = false;
                    isCancel = false;
                    isRecording = true;
                    RecordManager.getInstance().start();
                    tv_speak2.setText("松开发送");
                    voiceHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isRecording) {
                    voiceHandler.removeMessages(0);
                    isCancel = event.getAction() == MotionEvent.ACTION_CANCEL;
                    isRecording = false;
                    RecordManager.getInstance().stop();
                    tv_speak2.setText("按住说话");
                }
                // Returning true for every event keeps the whole gesture, including the up or
                // cancel, delivered to this view.
                return true;
            }
        });

        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel always preselects the first gift, so the send button has a
                // choice even without a tap.
                onGiftChoose(0);
                layout_gift.setVisibility(View.VISIBLE);
                layout_fun.setVisibility(View.GONE);
                layout_speak.setVisibility(View.GONE);
                voiceShow = false;
            }
        });

        // Closing the speak area here keeps at most one of the speak area and the function panel
        // open.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_speak.setVisibility(View.GONE);
                voiceShow = false;
                if (layout_fun.getVisibility() == View.VISIBLE) {
                    layout_fun.setVisibility(View.GONE);
                } else {
                    layout_fun.setVisibility(View.VISIBLE);
                }
            }
        });

        fun_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShieldStatus();
            }
        });

        // Both replies arrive through success(). The chat history is loaded only after the main
        // page reply.
        userPresenter.queryIsShield(uid);
        userPresenter.getMainPage(uid, GET_MAIN_PAGE);

        // Registered last, so events are handled only once every view field has been assigned.
        EventBus.getDefault().register(this);
    }

    private GiftAdapter giftAdapter;
    private RecyclerView recyclerView;
    private MessageInChatRoomAdapter adapter;
    private EditText input_message;
    private ImageView btn_voice;
    private TextView btn_speak;
    private View layout_speak;
    private View btn_emoji;
    private View btn_send;
    private View btn_add;
    private View fun_gift;
    private View fun_charge;

    private TextView layout_gift_diamond_left;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private RecyclerView layout_gift_recycler;
    private View fun_dd;
    private View fun_hn;
    private View fun_cs;

    /**
     * giftList is the pickable subset and allGiftList the full set used to draw gift cards;
     * parseGift rebuilds both.
     */
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;

    private PickerDialog pickerDialog;

    private ArrayList<com.fenrora.hongniang.response.socketResponse.Message> mList;

    /**
     * speakTime is the press time of the speak button. mCurClickWxTime is the last time the WeChat
     * confirm ran, used for its 1500 ms debounce.
     */
    private long speakTime;
    private long mCurClickWxTime = 0;

    /**
     * Flips the local flag and the icon before the request, sending 1 to shield and 0 to unshield.
     * The same "1" status from QUERY_IS_SHIELD sets the shielded look when the screen opens.
     */
    private void changeShieldStatus() {
        if (shield) {
            shield = false;
            fun_shield_image.setImageResource(R.drawable.shield);
            fun_shield_text.setText("屏蔽");
            userPresenter.setShield(uid, 0);
        } else {
            shield = true;
            fun_shield_image.setImageResource(R.drawable.shielded);
            fun_shield_text.setText("已屏蔽");
            userPresenter.setShield(uid, 1);
        }
    }

    /**
     * Fills the gift panel header with the peer. An avatar that does not start with "http" is a
     * file name and is prefixed with the avatar CDN base. With no avatar, gender 2 gets the
     * default girl image and any other gender the default boy image.
     */
    private void initData() {
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, layout_gift_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
            }
        } else if (gender == 2) {
            ImageUtil.showImg(this, R.drawable.default_girl, layout_gift_icon, true);
        } else {
            ImageUtil.showImg(this, R.drawable.default_boy, layout_gift_icon, true);
        }
        layout_gift_title.setText(nickName);
        layout_gift_title_sub.setText(String.format("ID:%s", uid));
    }

    /**
     * The agree messages, level-up applications and progress reports below all follow one pattern.
     * They send a JSON body with receiverId, type and content to the sendPrivate route, and post
     * the reply as a CustomEvent so onEvent handles it on the main thread. Code 200 posts the
     * success event with the server time; any other code posts EVENT_ERROR_ON_SOCKET with the
     * parsed error.
     */
    private void sendAgreeMessage() {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "svAgree");
            json.put("content", "【同意升级】");
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AGREE_MESSAGE_SEND, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sent only when the gold condition reply carries tasks; without tasks the apply message is
     * sent instead. The EVENT_APPLY_GOLD_MESSAGE_TASK handler checks the same two conditions
     * before adding its card.
     */
    private void sendGoldTaskMessage() {
        if (mGoldConditionResponse == null) {
            return;
        }
        if (mGoldConditionResponse.getTasks() == null) {
            return;
        }
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "goldSvTask");
            json.put("content", "【出师进度】");
            // Tasks are read back through their string form as a JSON object. Key "1" fills
            // talkExam and key "2" fills behaveExam, each 0 when missing.
            JSONObject object = new JSONObject(mGoldConditionResponse.getTasks().toString());
            json.put("talkExam", object.optInt("1", 0));
            json.put("behaveExam", object.optInt("2", 0));
            json.put("hostTime", mGoldConditionResponse.getTeamNum());
            json.put("hostIncome", mGoldConditionResponse.getTotalIncome());
            json.put("hostInvite", mGoldConditionResponse.getHostNum());
            json.put("hostExam", mGoldConditionResponse.getIncomeNum());
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_GOLD_MESSAGE_TASK, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    private void sendGoldAgreeMessage() {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "goldSvAgree");
            json.put("content", "【同意升级】");
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_GOLD_MESSAGE_AGREE, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    private void sendHNAgreeMessage() {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "mmAgree");
            json.put("content", "【同意升级】");
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HN_AGREE_MESSAGE_SEND, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Requires mConditionResponse to be set by the GET_LEVEL_UP reply just before this call.
     */
    private void sendHNApplyMessage() {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "mmLevelUp");

            int speakerTime = mConditionResponse.getSpeakerTime();
            int inviteCount = mConditionResponse.getInviteCount();
            int fifthScore = mConditionResponse.getFifthScore();
            boolean lockLover = mConditionResponse.isLockLover();
            int speakerTimeTg = mConditionResponse.getSpeakerTimeTg();
            int inviteCountTg = mConditionResponse.getInviteCountTg();
            int fifthScoreTg = mConditionResponse.getFifthScoreTg();
            // The lockLover flag is computed by gender. For gender 2 it is true when any of
            // speakerTime, inviteCount or fifthScore reaches its target; otherwise it is true when
            // inviteCount or fifthScore reaches its target or isLockLover is true. For example,
            // speakerTime 30 of 60 with inviteCount 5 of 5 gives true. The
            // EVENT_HN_APPLY_MESSAGE_SEND handler repeats this rule for the local card, so both
            // must change together.
            if (Preference.getInt(ChatRoomActivity.this, "userGender") == 2) {
                json.put("content", "【红娘升级消息】");
                if (speakerTime >= speakerTimeTg ||
                        inviteCount >= inviteCountTg ||
                        fifthScore >= fifthScoreTg) {
                    json.put("lockLover", true);
                } else {
                    json.put("lockLover", false);
                }
            } else {
                json.put("content", "【月老升级消息】");
                if (inviteCount >= inviteCountTg ||
                        fifthScore >= fifthScoreTg ||
                        lockLover) {
                    json.put("lockLover", true);
                } else {
                    json.put("lockLover", false);
                }
            }
            json.put("realName", mConditionResponse.isRealName());
            json.put("talkExam", mConditionResponse.getTalkExam());
            json.put("behaveExam", mConditionResponse.getBehaveExam());
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HN_APPLY_MESSAGE_SEND, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sent when the gold condition reply has no tasks and names this peer as supervisor. The four
     * numbers go out under the keys shown and are repeated in the local card's location.
     */
    private void sendApplyGoldMessage() {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "goldSvLevelUp");
            json.put("content", "【金牌督导升级消息】");
            json.put("hostTime", mGoldConditionResponse.getTeamNum());
            json.put("hostIncome", mGoldConditionResponse.getTotalIncome());
            json.put("hostInvite", mGoldConditionResponse.getHostNum());
            json.put("hostExam", mGoldConditionResponse.getIncomeNum());
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_GOLD_MESSAGE_SEND, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Requires mConditionResponse to be set by the GET_HN_LEVEL_UP reply.
     */
    private void sendApplyMessage() {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", "svLevelUp");
            json.put("content", "【督导升级消息】");
            json.put("realName", mConditionResponse.isRealName());
            json.put("hostExam", mConditionResponse.getExamResult());
            // lockLover is true when income is at least 2000 or fifthScore at least 6. For
            // example, income 1500 with fifthScore 6 gives true. The EVENT_APPLY_MESSAGE_SEND
            // handler uses the same rule for the local card.
            if (mConditionResponse.getIncome() >= 2000 || mConditionResponse.getFifthScore() >= 6) {
                json.put("lockLover", true);
            } else {
                json.put("lockLover", false);
            }
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_MESSAGE_SEND, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * The dialog is created once, and each call gives it a fresh confirm callback. On confirm, the
     * one-key login page opens. Any open status other than 1000 falls back to the mobile login
     * screen. A login result of 1000 with a token binds the phone, and success(BIND_PHONE_MOBILE)
     * then records the binding for this user.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent(new TypeRZDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(ChatRoomActivity.this.getApplicationContext()), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                        if (code != 1000) {
                            LoginMobileActivityNew.startActivity(ChatRoomActivity.this);
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(ChatRoomActivity.this, "1030100000000","手机绑定","页面加载",null,"2"));
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        Log.d(TAG, "getOneKeyLoginStatus: " + code + " and " + result);
                        if (code == 1000) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String token = object.optString("token");
                                if (FormatUtil.isNotEmpty(token)){
                                    userPresenter.bindPhoneApp(token);
                                } else {
                                    ToastUtil.show(ChatRoomActivity.this,"授权失败");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog is created once. Confirms less than 1500 ms after the last accepted one are
     * ignored. login_wx_tag is set to 4 before the request, so the later EVENT_LOGIN is routed to
     * the WeChat binding call in onEvent.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                if ((System.currentTimeMillis() - mCurClickWxTime) <= 1500) {
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();

                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(ChatRoomActivity.this,"请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    Preference.saveInt(ChatRoomActivity.this, "login_wx_tag", 4);
                    api.sendReq(req);
                }
            }
        });
    }

    private IWXAPI api;
    /**
     * The WeChat API object is created and registered only on first use, then reused.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * Sends the typed text. The input is cleared only when EVENT_MESSAGE_SEND arrives, and that
     * handler reads the text from the input again to build the local row.
     */
    private void sendMessage() {
        String content = input_message.getText().toString();
        if (content.length() == 0) {
            ToastUtil.show(this, "请输入要发送的消息");
            return;
        }
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends fixed text without touching the input. Its success event, EVENT_MESSAGE_SEND_SELF,
     * also marks the card at chargePos as handled.
     */
    private void sendMessage(String msg) {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject json = new JSONObject();
            json.put("content", msg);
            json.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND_SELF, result.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * msg is the file name returned by the voice upload. Unlike the other sends, a successful
     * reply builds the local row here on the UI thread rather than through an event. giftAmount
     * "voice" tells the adapter to draw it as a voice card.
     */
    private void sendVoiceMessage(final String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "voice");
            json.put("receiverId", uid);
            json.put("content", msg);
            Log.d(TAG, "sendMessage: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    final BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                com.fenrora.hongniang.response.socketResponse.Message m = new com.fenrora.hongniang.response.socketResponse.Message();
                                m.setUid(Preference.getString(ChatRoomActivity.this, "userId"));
                                m.setOtherId(uid);
                                m.setContent(msg);
                                m.setTime(result.getTime());
                                m.setNickName(nickName);
                                m.setAvatar(avatar);
                                m.setGiftAmount("voice");
                                m.setOtherNickName(Preference.getString(ChatRoomActivity.this, "userName"));
                                m.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                                m.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                                m.setMsgType(1002);
                                // response stays null until the main page reply, so the avatar
                                // frame and VIP fields are copied only when it is present.
                                if (response != null) {
                                    m.setHeadType(response.getHeadType());
                                    m.setVipType(response.getVipType());
                                }
                                m.insert();
                                mList.add(m);
                                sortTimeAndNotify();
                            }
                        });

                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        headType = getIntent().getStringExtra("headType");
        vipType = getIntent().getStringExtra("vipType");
        gender = getIntent().getIntExtra("gender", 1);
    }

    /**
     * The three overloads differ only in how many of headType and vipType they pass; the extra
     * names must match those read in parseIntent.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("headType", headType);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType, String vipType) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("headType", headType);
        intent.putExtra("vipType", vipType);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last-read time for this peer is saved both when the screen comes to the front and
        // when it leaves, so it marks the moment the user stopped reading.
        Preference.saveLong(this, "key_read_time_" + uid, System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        Preference.saveLong(this, "key_read_time_" + uid, System.currentTimeMillis());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        RecordManager.getInstance().setRecordResultListener(null);
        EventBus.getDefault().unregister(this);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(null);
            voiceHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Peer data, first from the Intent. avatar and nickName are overwritten by the main page
     * reply.
     */
    private String uid;
    private String nickName;
    private String avatar;
    private String headType;
    private String vipType;
    private int gender;

    private ImageView header_tag;
    private TextView header_title;

    /**
     * Index in mList of the card whose join request is pending.
     */
    private int joinPos;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvnet1 evnet1) {
        ToastUtil.show(this, "录制异常，请重试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // The reconnect alert is shown once and dismissed when the room login succeeds
                // again.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_LOGIN:
                // Only a login started from the WeChat binding dialog, which sets the tag to 4, is
                // treated as a binding here; other logins are ignored.
                if (Preference.getInt(this, "login_wx_tag") == 4) {
                    userPresenter.bindPhoneApp2(event.getContent());
                } else {
                    return;
                }
                break;
            case CustomEvent.EVENT_APPLY_MESSAGE_SEND: {
                layout_fun.setVisibility(View.GONE);
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(this, "userId"));
                message.setOtherId(uid);
                message.setSendId(Preference.getString(this, "userId"));
                message.setContent(input_message.getText().toString());
                message.setTime(event.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setContent("【督导升级消息】");

                message.setGiftAmount("svLevelUp");
                boolean b = mConditionResponse.getFifthScore() >= 6 || (mConditionResponse.getIncome() >= 2000);
                // The card's location is "realName____examResult____lockLover", for example
                // "true____80____false". The flag uses the same rule as sendApplyMessage. response
                // and mConditionResponse must both be set at this point, because neither is
                // checked.
                message.setLocation(String.format("%s____%s____%s", mConditionResponse.isRealName(), mConditionResponse.getExamResult(), b));
                message.setOtherNickName(Preference.getString(this, "userName"));
                message.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                message.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                message.setMsgType(1002);
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                return;
            }
            case CustomEvent.EVENT_GROUP_ERROR:
                ToastUtil.show(this, event.getContent());
                break;
            case CustomEvent.EVENT_APPLY_GOLD_MESSAGE_SEND: {
                layout_fun.setVisibility(View.GONE);
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(this, "userId"));
                message.setOtherId(uid);
                message.setSendId(Preference.getString(this, "userId"));
                message.setContent(input_message.getText().toString());
                message.setTime(event.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setContent("【金牌督导升级消息】");

                message.setGiftAmount("goldSvLevelUp");
                // A four-part location of teamNum, totalIncome, hostNum and incomeNum, the same
                // values sent in sendApplyGoldMessage.
                message.setLocation(String.format("%s____%s____%s____%s", mGoldConditionResponse.getTeamNum(), mGoldConditionResponse.getTotalIncome(), mGoldConditionResponse.getHostNum(), mGoldConditionResponse.getIncomeNum()));
                message.setOtherNickName(Preference.getString(this, "userName"));
                message.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                message.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                message.setMsgType(1002);
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            }
            case CustomEvent.EVENT_GIFT_SEND: {
                // The gift comes from the event posted by sendGift's callback, which has already
                // deducted the diamonds. costAmount records the gift's full diamond price.
                Gift gift = event.getGift();
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(this, "userId"));
                message.setOtherId(uid);
                message.setTime(event.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setGiftAmount("1");
                message.setGiftId(gift.getId());
                message.setCostAmount("" + gift.getDiamond());

                message.setOtherNickName(Preference.getString(this, "userName"));
                message.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                message.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                message.setMsgType(1002);
                if (response != null) {
                    message.setHeadType(response.getHeadType());
                    message.setVipType(response.getVipType());
                }
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                // Refreshes the balance label with the value sendGift saved.
                updateDiamond();
                layout_gift.setVisibility(View.GONE);
                break;
            }
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                layout_gift.setVisibility(View.GONE);
                // Any socket error closes the gift panel. The toast appears only when
                // visibleToUser is true.
                if (visibleToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                break;
            case CustomEvent.EVENT_GROUP_JOIN_IN_CHAT: {
                // Marks the card at joinPos as joined. For gender 1 the local diamond balance
                // drops by 10, for example 100 becomes 90.
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(joinPos);
                message.setLookerId("success");
                message.update();
                mList.set(joinPos, message);
                adapter.setData(mList);
                if (Preference.getInt(ChatRoomActivity.this, "userGender") == 1) {
                    Preference.saveInt(ChatRoomActivity.this, "diamond", Preference.getInt(ChatRoomActivity.this, "diamond") - 10);
                }
                break;
            }
            // All three agree replies mark the card at chargePos as handled and redraw only that
            // row.
            case CustomEvent.EVENT_AGREE_MESSAGE_SEND:
            case CustomEvent.EVENT_HN_AGREE_MESSAGE_SEND:
            case CustomEvent.EVENT_APPLY_GOLD_MESSAGE_AGREE: {
                layout_fun.setVisibility(View.GONE);
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
                message.setLookerId("true");
                message.update();
                mList.set(chargePos, message);
                adapter.notifyItemChanged(chargePos);
                break;
            }
            // Marks the card and deducts the same split[2] points that dialogShow checked. For
            // example, 120 stored points and location "a____b____50" leave 70.
            case CustomEvent.EVENT_CHAT_CHARGE_4: {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
                message.setLookerId("true");
                message.update();
                mList.set(chargePos, message);
                adapter.setData(mList);
                if (FormatUtil.isNotEmpty(message.getLocation())) {
                    String[] split = message.getLocation().split("____");
                    if (split.length == 3) {
                        Preference.saveInt(this, "key_agent_point", Preference.getInt(this, "key_agent_point") - Integer.parseInt(split[2]));
                    }
                }
                break;
            }
            case CustomEvent.EVENT_CHAT_CHARGE_2: {
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(this, "userId"));
                message.setOtherId(uid);
                message.setGiftAmount("1");
                message.setTime(event.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setOtherNickName(Preference.getString(this, "userName"));
                message.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                message.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                message.setMsgType(1002);
                // The second setTime wins, so this row is stamped with the local clock instead of
                // the event's time.
                message.setTime(System.currentTimeMillis());
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            }
            case CustomEvent.EVENT_CHAT_CHARGE_3: {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
                message.setLookerId("true");
                message.update();
                mList.set(chargePos, message);
                adapter.setData(mList);
                break;
            }
            case CustomEvent.EVENT_MESSAGE_SEND:
            case CustomEvent.EVENT_MESSAGE_SEND_SELF: {
                com.fenrora.hongniang.response.socketResponse.Message u = new com.fenrora.hongniang.response.socketResponse.Message();
                u.setUid(Preference.getString(this, "userId"));
                u.setOtherId(uid);
                // The SELF variant comes from the refusal send. It marks the card at chargePos and
                // stores the fixed refusal text instead of the input's text.
                if (event.getType() == CustomEvent.EVENT_MESSAGE_SEND_SELF) {
                    com.fenrora.hongniang.response.socketResponse.Message r = mList.get(chargePos);
                    r.setLookerId("true");
                    r.update();
                    mList.set(chargePos, r);
                    u.setContent("你拒绝了对方的出师请求！");
                } else {
                    u.setContent(input_message.getText().toString());
                }
                u.setTime(event.getTime());
                u.setNickName(nickName);
                u.setAvatar(avatar);
                u.setOtherNickName(Preference.getString(this, "userName"));
                u.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                u.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                u.setMsgType(1002);
                if (response != null) {
                    u.setHeadType(response.getHeadType());
                    u.setVipType(response.getVipType());
                }
                u.insert();
                mList.add(u);
                sortTimeAndNotify();
                // Clearing happens here, after the row has taken its content from the input.
                input_message.setText("");
                break;
            }
            case CustomEvent.EVENT_HN_APPLY_MESSAGE_SEND: {
                layout_fun.setVisibility(View.GONE);
                com.fenrora.hongniang.response.socketResponse.Message u = new com.fenrora.hongniang.response.socketResponse.Message();
                u.setUid(Preference.getString(this, "userId"));
                u.setOtherId(uid);
                u.setSendId(Preference.getString(this, "userId"));
                u.setContent(input_message.getText().toString());
                u.setTime(event.getTime());
                u.setNickName(nickName);
                u.setAvatar(avatar);
                // The card's content and lockLover flag repeat the gender rule in
                // sendHNApplyMessage, and its location is
                // "realName____talkExam____behaveExam____flag".
                u.setGiftAmount("mmLevelUp");

                int speakerTime = mConditionResponse.getSpeakerTime();
                int inviteCount = mConditionResponse.getInviteCount();
                int fifthScore = mConditionResponse.getFifthScore();
                boolean lockLover = mConditionResponse.isLockLover();
                int speakerTimeTg = mConditionResponse.getSpeakerTimeTg();
                int inviteCountTg = mConditionResponse.getInviteCountTg();
                int fifthScoreTg = mConditionResponse.getFifthScoreTg();
                boolean b_;
                if (Preference.getInt(ChatRoomActivity.this, "userGender") == 2) {
                    u.setContent("【红娘升级消息】");
                    if (speakerTime >= speakerTimeTg ||
                            inviteCount >= inviteCountTg ||
                            fifthScore >= fifthScoreTg) {
                        b_ = true;
                    } else {
                        b_ = false;
                    }
                } else {
                    u.setContent("【月老升级消息】");
                    if (inviteCount >= inviteCountTg ||
                            fifthScore >= fifthScoreTg ||
                            lockLover) {
                        b_ = true;
                    } else {
                        b_ = false;
                    }
                }

                u.setLocation(String.format("%s____%s____%s____%s", mConditionResponse.isRealName(), mConditionResponse.getTalkExam(), mConditionResponse.getBehaveExam(), b_));
                u.setOtherNickName(Preference.getString(this, "userName"));
                u.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                u.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                u.setMsgType(1002);
                u.setHeadType(response.getHeadType());
                u.setVipType(response.getVipType());
                u.insert();
                mList.add(u);
                sortTimeAndNotify();
                break;
            }
            // Returns without a card when the gold reply is missing or has no tasks. A failure
            // while building the card is swallowed.
            case CustomEvent.EVENT_APPLY_GOLD_MESSAGE_TASK: {
                GoldConditionResponse g = mGoldConditionResponse;
                if (g == null) {
                    return;
                }
                if (g.getTasks() == null) {
                    return;
                }
                try {
                    layout_fun.setVisibility(View.GONE);
                    com.fenrora.hongniang.response.socketResponse.Message u = new com.fenrora.hongniang.response.socketResponse.Message();
                    u.setUid(Preference.getString(this, "userId"));
                    u.setOtherId(uid);
                    u.setSendId(Preference.getString(this, "userId"));
                    u.setContent(input_message.getText().toString());
                    u.setTime(event.getTime());
                    u.setNickName(nickName);
                    u.setAvatar(avatar);
                    u.setContent("【出师进度】");
                    u.setGiftAmount("goldSvTask");
                    JSONObject object = new JSONObject(g.getTasks().toString());
                    // A six-part location. The task values use optString, so a missing key gives
                    // an empty part, where the outgoing message used 0.
                    u.setLocation(String.format("%s____%s____%s____%s____%s____%s", object.optString("1"), object.optString("2"), g.getTeamNum(), g.getTotalIncome(), g.getHostNum(), g.getIncomeNum()));
                    u.setOtherNickName(Preference.getString(this, "userName"));
                    u.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                    u.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                    u.setMsgType(1002);
                    u.setHeadType(response.getHeadType());
                    u.setVipType(response.getVipType());
                    u.insert();
                    mList.add(u);
                    sortTimeAndNotify();
                } catch (Exception e) {
                }
                break;
            }
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                // Rebuilds both gift lists when the stored gift data changes.
                parseGift();
                break;
        }
    }

    /**
     * Does not sort; it marks which rows show a time header, then redraws and scrolls to the last
     * row. A row gets a header when it is more than three minutes after the last row that got one.
     * For example, 10:00:00, 10:02:00, 10:03:30 and 10:06:00 give headers at 10:00:00 and 10:03:30
     * only. Flags already set to true are never cleared.
     */
    private void sortTimeAndNotify() {
        long lastTime = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTime() - lastTime > 3 * 60 * 1000L) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }
        adapter.setData(mList);
        if (mList != null && mList.size() >= 1)
            recyclerView.scrollToPosition(mList.size() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        Log.d(TAG, "onBroadCast: " + message.getBodyJson() + "===" + message.getRoute());
        switch (message.getRoute()) {
            case "onPrivate":
                // Stored once, with the fields its card is drawn from, by whichever screen hears it
                // first (the messages tab under this screen, or this one). Null for friendOnline.
                com.fenrora.hongniang.response.socketResponse.Message m = com.fenrora.hongniang.module.part1.fragment.Fragment_Msg.store(this, message);
                if (m == null) {
                    return;
                }
                // Only pushes from the peer of this screen are listed here. Private messages from
                // anyone else belong to other conversations.
                // Compared as m.getSendId().equals(uid), so a push without sendId is not handled
                // the same way as one from another sender.
                if (!m.getSendId().equals(uid)) {
                    return;
                }

                // Reapplies the panel rules from success(GET_MAIN_PAGE). Role 2 with matchmaker 3
                // shows fun_cs, role 1 with matchmaker 3 shows fun_dd, and role 0 with matchmaker
                // 2 or 3 shows fun_hn. The two copies must change together.
                if (response != null) {
                    if (Preference.getInt(this, "userRole") == 2 && response.getMatchmaker() == 3) {
                        fun_cs.setVisibility(View.VISIBLE);
                    } else {
                        fun_cs.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(this, "userRole") == 1 && response.getMatchmaker() == 3) {
                        fun_dd.setVisibility(View.VISIBLE);
                    } else {
                        fun_dd.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(this, "userRole") == 0 && (response.getMatchmaker() == 2 || response.getMatchmaker() == 3)) {
                        fun_hn.setVisibility(View.VISIBLE);
                    } else {
                        fun_hn.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(this, "userRole") == 0) {
                        fun_charge.setVisibility(View.GONE);
                    } else {
                        fun_charge.setVisibility(View.VISIBLE);
                    }
                }

                // The pushed row is appended and the time headers are recomputed, so it lands at
                // the bottom.
                mList.add(m);
                sortTimeAndNotify();
                break;
            case "onGoldLevelUp":
                // Only a matchmaker value of "3" reacts. It posts EVENT_HIDE_CS and prepares the
                // CS dialog with an empty confirm callback.
                ActionUpdate t = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(t.getMatchmaker())) {
                    if ("3".equals(t.getMatchmaker())) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                        if (mCSDialog == null) {
                            mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                        }
                        mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int action) {

                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Clears the list at once, queries this peer's type-1002 rows for the current user off the
     * main thread in ascending time order, and appends them back on the UI thread. A row appended
     * in between stays ahead of the loaded history.
     */
    private void getData() {
        mList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<com.fenrora.hongniang.response.socketResponse.Message> dataList = SQLite.select().from(com.fenrora.hongniang.response.socketResponse.Message.class).where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(ChatRoomActivity.this, "userId"))).orderBy(NameAlias.of("time"), true).queryList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.addAll(dataList);
                        Log.d(TAG, "getData: mlist==" + mList.size());
                        sortTimeAndNotify();
                    }
                });
            }
        }).start();
    }

    /**
     * Values above 10000 show in units of 万 with two decimals, rounded half up. For example,
     * 123456 shows "剩余:12.35万", and exactly 10000 shows "剩余:10000".
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder builder = new StringBuilder();
        builder.append("剩余:");
        if (diamond > 10000) {
            builder.append(new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
            builder.append("万");
        } else {
            builder.append(diamond);
        }
        layout_gift_diamond_left.setText(builder.toString());
    }

    /**
     * Sends the first selected gift. With nothing selected, nothing is sent.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                break;
            }
        }
    }

    /**
     * Sends one of the gift, paid in diamonds. On code 200 the local balance is lowered for the
     * matching giftList entry. The discount price is used when now lies between discountStart and
     * discountEnd, epoch milliseconds stored as strings. For example, a balance of 500, a price of
     * 100 and an active discount of 80 leave 420. The EVENT_GIFT_SEND post then adds the card.
     */
    private void sendGift(final Gift gift) {
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("giftId", gift.getId());
            json.put("giftAmount", 1);
            json.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        for (Gift item : giftList) {
                            // A gift missing from giftList is sent but leaves the stored balance
                            // unchanged.
                            if (item.getId() != gift.getId()) {
                                continue;
                            }
                            int diamond = Preference.getInt(ChatRoomActivity.this, "diamond");
                            if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
                                long discountEnd = Long.parseLong(item.getDiscountEnd());
                                if (Long.parseLong(item.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                                    Preference.saveInt(ChatRoomActivity.this, "diamond", diamond - item.getDiscountDiamond());
                                } else {
                                    Preference.saveInt(ChatRoomActivity.this, "diamond", diamond - item.getDiamond());
                                }
                            } else {
                                Preference.saveInt(ChatRoomActivity.this, "diamond", diamond - item.getDiamond());
                            }
                            break;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, result.getTime(), gift));
                        return;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * The join counts as successful only when error is 0 and code is 200. The success event marks
     * the card at joinPos, which the caller set first.
     */
    private void groupJoin(String gid) {
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getError() == 0 && result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_CHAT));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ERROR, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: " + e.getMessage());
        }
    }

    /**
     * Type n maps to EVENT_CHAT_CHARGE_n on success. The callers use type 2 with no chargeId, type
     * 3 with a label index plus one, and type 4 with the card's split[0]. A chargeId of -1 leaves
     * the field out of the request.
     */
    private void agentCharge(final int type, int chargeId) {
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", uid);
            json.put("type", type);
            if (chargeId != -1) {
                json.put("chargeId", chargeId);
            }
            XQApplication.getClient().request("hall.hallHandler.agentCharge", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getError() == 0 && result.getCode() == 200) {
                        switch (type) {
                            case 1:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_1));
                                break;
                            case 2:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_2));
                                break;
                            case 3:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_3));
                                break;
                            case 4:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_4));
                                break;
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: " + e.getMessage());
        }
    }

    private View layout_input;
    /**
     * Set by the condition replies in success() and read again when the matching send event
     * arrives, so a newer reply replaces the values the event handler uses.
     */
    private ConditionResponse mConditionResponse;
    private GoldConditionResponse mGoldConditionResponse;

    /**
     * Index in mList of the card being acted on. Click handlers set it before a request, and the
     * reply events mark that row.
     */
    private int chargePos;
    /**
     * The peer's main page. It is null until GET_MAIN_PAGE arrives, and several event handlers
     * read it without a check.
     */
    private MainPageResponse response;

    private boolean shield;
    /**
     * autoSend is true only after the time limit has stopped a recording, and each new press
     * resets it. voiceShow mirrors the speak area's visibility.
     */
    private boolean autoSend;
    private boolean voiceShow;

    /**
     * Bound to the main looper. Any message it gets is treated as the 60-second limit: the
     * recorder stops with autoSend set, so the result listener uploads the clip, and the speak
     * button's texts and icon reset.
     */
    private Handler voiceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.show(ChatRoomActivity.this, "语音消息最长为60秒");
            autoSend = true;
            isRecording = false;
            RecordManager.getInstance().stop();
            tv_speak2.setText("按住说话");
            iv_speak.setBackgroundResource(R.drawable.bg_speaker_1);
            ImageUtil.showImg(ChatRoomActivity.this, R.drawable.ic_speaker1, iv_speak, false);
        }
    };

    private File mFile;

    private void showVoiceDialog() {
    }



    @Override
    public void success(int type, Object data) {
        switch (type) {
            case GET_MAIN_PAGE: {
                if (data instanceof MainPageResponse) {
                    response = (MainPageResponse) data;
                    adapter.setUserInfo(response);

                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                        initData();
                    }
                    // The header badge follows the peer's matchmaker value. 1 picks the icon by
                    // gender (2 or other), 2 and 3 have their own icons, and any other value hides
                    // the badge.
                    switch (response.getMatchmaker()) {
                        case 1:
                            if (response.getGender() == 2) {
                                header_tag.setImageResource(R.drawable.icon_hn_new);
                            } else {
                                header_tag.setImageResource(R.drawable.icon_yl_new);
                            }
                            break;
                        case 2:
                            header_tag.setImageResource(R.drawable.icon_dd_new);
                            break;
                        case 3:
                            header_tag.setImageResource(R.drawable.icon_jdd_new);
                            break;
                        default:
                            header_tag.setVisibility(View.GONE);
                            break;
                    }

                    if (Preference.getInt(this, "userRole") == 2 && response.getMatchmaker() == 3) {
                        fun_cs.setVisibility(View.VISIBLE);
                    } else {
                        fun_cs.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(this, "userRole") == 1 && response.getMatchmaker() == 3) {
                        fun_dd.setVisibility(View.VISIBLE);
                    } else {
                        fun_dd.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(this, "userRole") == 0 && (response.getMatchmaker() == 2 || response.getMatchmaker() == 3)) {
                        fun_hn.setVisibility(View.VISIBLE);
                    } else {
                        fun_hn.setVisibility(View.GONE);
                    }
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                    }
                    nickName = response.getNickName();
                    header_title.setText(nickName);

                    // Stored rows for this peer are rewritten with the fresh avatar, nickname and
                    // VIP data before loading. getData is called only here, so the history appears
                    // after the profile reply.
                    List<com.fenrora.hongniang.response.socketResponse.Message> ms = SQLite.select().from(com.fenrora.hongniang.response.socketResponse.Message.class).where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(ChatRoomActivity.this, "userId"))).queryList();
                    for (com.fenrora.hongniang.response.socketResponse.Message mx : ms) {
                        mx.setAvatar(avatar);
                        mx.setNickName(nickName);
                        mx.setVipType(response.getVipType());
                        mx.setVipEndTime(response.getVipEndTime());
                        mx.update();
                    }
                    getData();
                }
                break;
            }
            case GET_LEVEL_UP:
                if (data instanceof ConditionResponse) {
                    // GET_LEVEL_UP leads to the mmLevelUp application, and GET_HN_LEVEL_UP below
                    // leads to svLevelUp.
                    mConditionResponse = (ConditionResponse) data;
                    sendHNApplyMessage();
                }
                break;
            case GET_GOLD_CONDITION:
                if (data instanceof GoldConditionResponse) {
                    mGoldConditionResponse = (GoldConditionResponse) data;
                    // The application is sent only when the reply names this peer as supervisor.
                    // Without tasks it sends the apply message; with tasks it sends the progress
                    // report.
                    if (uid.equals(mGoldConditionResponse.getSupervisor())) {
                        if (mGoldConditionResponse.getTasks() == null) {
                            sendApplyGoldMessage();
                        } else {
                            sendGoldTaskMessage();
                        }
                    } else {
                        ToastUtil.show(this, "该金牌督导不是你的师父");
                    }
                }
                break;
            case GET_HN_LEVEL_UP:
                if (data instanceof ConditionResponse) {
                    mConditionResponse = (ConditionResponse) data;
                    sendApplyMessage();
                }
                break;
            // Each confirmation reply sends the matching agree message. Its event then marks the
            // card at chargePos.
            case CONFIRM_LEVEL_UP:
                sendHNAgreeMessage();
                break;
            case CONFIRM_HN_LEVEL_UP:
                sendAgreeMessage();
                break;
            case POST_GOLD_AGREE:
                sendGoldAgreeMessage();
                break;
            case UPLOAD_VOICE:
                if (data instanceof UploadResponse) {
                    sendVoiceMessage(((UploadResponse) data).getName());
                }
                break;
            // A successful phone binding is recorded under key_phone_bind plus the user id, which
            // goToHN checks through DeviceUtil.
            case BIND_PHONE_MOBILE:
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"1030110000000","手机绑定","绑定成功",null,"2","1"));
                ToastUtil.show(this, "手机号码绑定成功");
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }
                break;
            case BIND_PHONE_MOBILE2:
                ToastUtil.show(this, "微信认证成功");
                String userId2 = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId2, true);
                }
                break;
            case QUERY_IS_SHIELD:
                if (data instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) data;
                    // A status of "1" means the peer is shielded.
                    shield = baseResponse.getStatus().equals("1");
                    if (shield) {
                        fun_shield_image.setImageResource(R.drawable.shielded);
                        fun_shield_text.setText("已屏蔽");
                    } else {
                        fun_shield_image.setImageResource(R.drawable.shield);
                        fun_shield_text.setText("屏蔽");
                    }
                }
                break;
            case JOIN_TEAM:
                // Marks the card at joinPos as joined, like EVENT_GROUP_JOIN_IN_CHAT but without
                // the diamond deduction.
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(joinPos);
                message.setLookerId("success");
                message.update();
                mList.set(joinPos, message);
                adapter.setData(mList);
                break;
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }
}
