/*
 * Runs a one-to-one private chat with a peer whose id arrives through the EVENT_ROOM_CHAT_TAB5
 * event rather than through fragment arguments. getData reads history from the DBFlow Message
 * table, filtered by msgType 1002, the user's own id and the peer's id, into mList for
 * MessageInChatRoomAdapter. Sends go through the Pomelo client, and most reply callbacks post a
 * CustomEvent that onEvent handles on the main thread by storing and showing a local copy.
 * onBroadCast takes the peer's incoming messages, packing type-specific fields into a
 * "____"-joined location and the kind into giftAmount. Row clicks store joinPos or chargePos so a
 * later result can mark that same row as handled.
 */
package com.fenrora.hongniang.module.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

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
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.JBActivity;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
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
 * Implements UserView so that UserPresenter, created and attached in onCreateView and detached in
 * onDestroyView, reports each request result either to success with a request code or to failed
 * with a message.
 */
public class RoomChatTab5Fragment extends Fragment implements UserView {

    /**
     * The Context given to onAttach, used for every Preference read and write, toast, dialog and
     * inflater in this class. sendVoiceMessage also tests it against four room activity types to
     * reach their UI thread.
     */
    private Context activity;
    /**
     * uid is the peer's id and is only assigned by the EVENT_ROOM_CHAT_TAB5 branch of onEvent; the
     * history queries and most requests address it. avatar and nickName are the peer's, copied
     * from the GET_MAIN_PAGE profile and written into each local copy of an outgoing message. In
     * the BIND_PHONE_MOBILE branch of success a local variable named uid shadows this field.
     */
    private String uid, avatar, nickName;
    /**
     * The peer's gender from the profile; initData uses it only when the peer has no avatar,
     * choosing the girl drawable for 2 and the boy drawable for any other value.
     */
    private int gender;
    private TextView header_title;
    private View layout_input, btn_emoji, btn_send, btn_add;
    private EditText input_message;
    /**
     * The rows shown in the chat list, in the same order as the adapter positions, so the joinPos
     * and chargePos indexes point into it. getData clears and refills it from the database; the
     * event and broadcast handlers append to it or replace one element.
     */
    private ArrayList<com.fenrora.hongniang.response.socketResponse.Message> mList;
    private MessageInChatRoomAdapter adapter;
    private RecyclerView recyclerView;
    private UserPresenter userPresenter;
    /**
     * The peer's profile from the GET_MAIN_PAGE result; it stays null until the first load
     * returns. The voice, plain text and gift copies copy head and VIP type only when it is
     * non-null, while the level-up and charge-2 copies read it directly.
     */
    private MainPageResponse response;
    private static final String TAG = "RoomChatTab5Fragment";
    private View layout_fun;
    private View iv_more;
    PopupWindow popupWindow;
    /**
     * giftList holds only gifts whose show flag is 1 and feeds the gift picker; allGiftList also
     * holds hidden gifts and the downloaded extras and is handed to the message adapter so it can
     * draw gift rows. parseGift fills both.
     */
    private ArrayList<Gift> giftList, allGiftList;
    private GiftAdapter giftAdapter;
    private View layout_gift, layout_point_left, layout_point_empty;
    private ImageView layout_gift_icon, layout_gift_icon_sub;
    private TextView layout_gift_diamond_left, layout_gift_title, layout_gift_title_sub;
    private RecyclerView layout_gift_recycler;
    private View fun_gift, fun_shield, fun_charge;
    private View fun_dd, fun_hn, fun_cs;
    private TypeRZDialog typeRZDialog;
    private TypeRZ2Dialog typeRZ2Dialog;
    /**
     * Display strings built by parseCharge, one per entry of the raw charge resource and in the
     * same order. The fourth row click handler turns a stored choice back into a 1-based chargeId
     * with indexOf, so the entry order must not change between picking and confirming.
     */
    private ArrayList<String> chargeList;
    private PickerDialog pickerDialog;
    private CSDialog mCSDialog;
    /**
     * Filled by the GET_HN_LEVEL_UP or GET_LEVEL_UP result just before an apply message is sent,
     * and read again when the matching send event arrives to build the local copy, so each apply
     * depends on its condition result having arrived first.
     */
    private ConditionResponse mConditionResponse;
    /**
     * Filled by the GET_GOLD_CONDITION result; sendApplyGoldMessage, sendGoldTaskMessage and their
     * send events all read it, and its tasks value decides which of the two messages is sent.
     */
    private GoldConditionResponse mGoldConditionResponse;
    /**
     * Adapter position of the group invite or join request row last clicked; the JOIN_TEAM result
     * and EVENT_GROUP_JOIN_IN_CHAT both mark the row at this index with lookerId "success".
     */
    private int joinPos;
    /**
     * Adapter position of the row last acted on by a level-up accept, a charge action or a reject.
     * The agree, charge-3, charge-4 and reject-copy events mark the row at this index with
     * lookerId "true", so it must be set before the request that leads to them; dialogShow and
     * chargeConfirm also read the row's location through it.
     */
    private int chargePos;
    /**
     * Built once in onCreateView around the dialog_charge_point_check view; dialogShow refills its
     * text views before each show, and the cancel button or a successful chargeConfirm dismisses
     * it.
     */
    private AlertDialog confirmDialog;
    private TextView dialog_id, dialog_point, dialog_point_total, dialog_point_left, dialog_point_charge;

    /**
     * Takes no arguments; the peer is only known once an EVENT_ROOM_CHAT_TAB5 event reaches the
     * registered fragment.
     */
    public static RoomChatTab5Fragment NewInstance() {
        return new RoomChatTab5Fragment();
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context for later use; onAttach runs before onCreateView in the fragment
        // lifecycle, so activity is already set when onCreateView reads preferences through it.
        this.activity = context;
        super.onAttach(context);
    }

    /**
     * Handles each UserPresenter success by request code. GET_MAIN_PAGE loads the peer profile and
     * then the history, the condition codes lead to the level-up apply messages, the confirm codes
     * lead to the agree messages, and the bind codes record per-user bind flags; codes with no
     * case are ignored.
     */
    @Override
    public void success(int message, Object object) {
        switch (message) {
            case GET_MAIN_PAGE:
                if (object instanceof MainPageResponse) {
                    // The profile must be stored first, because initData, the database loop below
                    // and every later local copy read avatar, nickName and response.
                    response = (MainPageResponse) object;
                    adapter.setUserInfo(response);
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                    }
                    nickName = response.getNickName();
                    gender = response.getGender();
                    header_title.setText(nickName);
                    initData();
                    // Function buttons depend on the user's stored userRole and the peer's
                    // matchmaker value: role 2 with matchmaker 3 shows fun_cs, role 1 with
                    // matchmaker 3 shows fun_dd, and role 0 with matchmaker 2 or 3 shows fun_hn.
                    // For example role 0 with matchmaker 2 shows only fun_hn. onBroadCast repeats
                    // the same checks after an agree message changes userRole.
                    if (Preference.getInt(activity, "userRole") == 2 && response.getMatchmaker() == 3) {
                        fun_cs.setVisibility(View.VISIBLE);
                    } else {
                        fun_cs.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(activity, "userRole") == 1 && response.getMatchmaker() == 3) {
                        fun_dd.setVisibility(View.VISIBLE);
                    } else {
                        fun_dd.setVisibility(View.GONE);
                    }
                    if (Preference.getInt(activity, "userRole") == 0 && (response.getMatchmaker() == 2 || response.getMatchmaker() == 3)) {
                        fun_hn.setVisibility(View.VISIBLE);
                    } else {
                        fun_hn.setVisibility(View.GONE);
                    }
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                    }
                    nickName = response.getNickName();
                    header_title.setText(nickName);
                    // Rewrites every stored row for this peer with the fresh avatar, nickname and
                    // VIP fields, so old history shows the current profile. getData runs after the
                    // loop so the list is read back with the updated values.
                    List<com.fenrora.hongniang.response.socketResponse.Message> persons = SQLite.select()
                            .from(com.fenrora.hongniang.response.socketResponse.Message.class)
                            .where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(activity, "userId")))
                            .queryList();
                    for (com.fenrora.hongniang.response.socketResponse.Message message1 : persons) {
                        message1.setAvatar(avatar);
                        message1.setNickName(nickName);
                        message1.setVipType(response.getVipType());
                        message1.setVipEndTime(response.getVipEndTime());
                        message1.update();
                    }
                    getData();
                }
                break;
            // The upload result carries the server-side file name, which becomes the content of
            // the voice message; playSound later builds the playback address from that name.
            case UPLOAD_VOICE:
                if (object instanceof UploadResponse) {
                    sendVoiceMessage(((UploadResponse) object).getName());
                }
                break;
            // Result of agreeJoin from the second row click handler. Setting lookerId to "success"
            // persists the row as handled, and that handler only acts on rows whose lookerId is
            // empty, so the same request can't be accepted twice.
            case JOIN_TEAM:
                com.fenrora.hongniang.response.socketResponse.Message message1 = mList.get(joinPos);
                message1.setLookerId("success");
                message1.update();
                mList.set(joinPos, message1);
                adapter.setData(mList);
                break;
            // GET_HN_LEVEL_UP leads to sendApplyMessage, which sends type svLevelUp; GET_LEVEL_UP
            // below leads to sendHNApplyMessage, which sends type mmLevelUp.
            case GET_HN_LEVEL_UP:
                if (object instanceof ConditionResponse) {
                    this.mConditionResponse = (ConditionResponse) object;
                    sendApplyMessage();
                }
                break;
            // CONFIRM_HN_LEVEL_UP sends svAgree and CONFIRM_LEVEL_UP below sends mmAgree; their
            // send events mark the row at chargePos as handled.
            case CONFIRM_HN_LEVEL_UP:
                sendAgreeMessage();
                break;
            case GET_LEVEL_UP:
                if (object instanceof ConditionResponse) {
                    this.mConditionResponse = (ConditionResponse) object;
                    sendHNApplyMessage();
                }
                break;
            case CONFIRM_LEVEL_UP:
                sendHNAgreeMessage();
                break;
            // A status of "1" means the peer is shielded; the flag set here is what
            // changeShieldStatus flips on the next tap.
            case QUERY_IS_SHIELD:
                if (object instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) object;
                    shield = response.getStatus().equals("1");
                    if (shield) {
                        fun_shield_image.setImageResource(R.drawable.shielded);
                        fun_shield_text.setText("已屏蔽");
                    } else {
                        fun_shield_image.setImageResource(R.drawable.shield);
                        fun_shield_text.setText("屏蔽");
                    }
                }
                break;
            case POST_GOLD_AGREE:
                sendGoldAgreeMessage();
                break;
            // A null tasks value sends the first application, type goldSvLevelUp; a non-null value
            // sends a progress report, type goldSvTask.
            case GET_GOLD_CONDITION:
                if (object instanceof GoldConditionResponse) {
                    this.mGoldConditionResponse = (GoldConditionResponse) object;
                    //只有聊天对象是该金牌督导的师父时才继续
                    if (uid.equals(mGoldConditionResponse.getSupervisor())) {
                        if (mGoldConditionResponse.getTasks() == null) {
                            sendApplyGoldMessage();
                        } else {
                            sendGoldTaskMessage();
                        }
                    } else {
                        ToastUtil.show(activity, "该金牌督导不是你的师父");
                    }
                }
                break;
            // The trace call reports the bind, and the flag is stored under key_phone_bind plus
            // the user's own id, read from preferences here because the field uid holds the peer.
            // An empty stored id skips the flag.
            case BIND_PHONE_MOBILE:
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity, "1030110000000", "手机绑定", "绑定成功", null, "2", "1"));
                ToastUtil.show(activity, "手机号码绑定成功");
                String uid = Preference.getString(activity, "userId");
                if (FormatUtil.isNotEmpty(uid)) {
                    Preference.saveBoolean(activity, "key_phone_bind" + uid, true);
                }
                break;
            // WeChat binding started in showRz2Dialog succeeded; the flag is stored under
            // key_wx_bind plus the user's own id, and an empty id skips it.
            case BIND_PHONE_MOBILE2:
                ToastUtil.show(activity, "微信认证成功");
                String uid2 = Preference.getString(activity, "userId");
                if (FormatUtil.isNotEmpty(uid2)) {
                    Preference.saveBoolean(activity, "key_wx_bind" + uid2, true);
                }
                break;
        }
    }

    /**
     * Any presenter failure shows the message and reloads history from the database, which also
     * re-flags time headers and scrolls to the newest row.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(activity, message);
        getData();
    }

    /**
     * Rebuilds both gift lists and a new GiftAdapter; runs in onCreateView and again on
     * EVENT_ON_CHANGE_GIFT_DATA. allGiftList stays the same object, cleared and refilled, because
     * the message adapter was built with it, while giftList is a new list each time. An exception
     * leaves the lists as far as they got and the previous picker adapter in place.
     */
    private void parseGift() {
        try {
            if (allGiftList == null) {
                allGiftList = new ArrayList<>();
            } else {
                allGiftList.clear();
            }
            giftList = new ArrayList<>();
            List<Gift> list = DataUtil.parseAllGiftData(activity);
            for (Gift gift : list) {
                // Gift ids 100 and 99 are left out of both lists, so they can't be picked and
                // aren't given to the message adapter.
                if (gift.getId() == 100 || gift.getId() == 99) {
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                }
            }
            // key_gift_down holds a JSON array of extra gifts; each entry with a nonzero id and a
            // non-empty img goes into allGiftList only, so it can be drawn in history but not
            // picked. A malformed array is caught by the inner catch, leaving the bundled gifts
            // already added in place.
            String downGift = Preference.getString(activity, "key_gift_down");
            if (FormatUtil.isNotEmpty(downGift)) {
                try {
                    JSONArray array = new JSONArray(downGift);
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
                } catch (Exception ex) {
                }
            }
            // A tap in the picker selects only that position through onGiftChoose; sendGift later
            // sends whichever gift is selected.
            giftAdapter = new GiftAdapter(activity, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception ex) {
        }
    }

    /**
     * At most one player exists at a time; playSound, the completion listener, the back button and
     * onDestroyView release it and set it back to null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Stops and releases any current playback and hides the adapter's voice indicator first, so
     * tapping another voice row switches playback; an empty name only stops. The player is
     * prepared asynchronously and started from onPrepared, and on completion it is released and
     * the indicator hidden. Any exception, such as a bad data source, is swallowed and nothing
     * plays.
     */
    private void playSound(String url) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                adapter.hideVoice();
            }
            if (FormatUtil.isEmpty(url))
                return;
            mediaPlayer = new MediaPlayer();
            // The stored content is a bare file name, so the playback address is a fixed base path
            // followed by that name.
            String voice = String.format("%s%s", "https://cdn.example/user/voice/v1/", url);
            Log.d(TAG, "playSound: " + voice);
            mediaPlayer.setDataSource(voice);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    adapter.hideVoice();
                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * Request code 0 is the one showVoiceDialog passes to the recorder; on RESULT_OK the file at
     * the same fixed path is uploaded, and the UPLOAD_VOICE result then sends it as a voice
     * message. A cancelled recording only logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult: ");
                String file_path = Environment.getExternalStorageDirectory() + "/recorded_audio.wav";
                userPresenter.uploadVoice(file_path);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "onActivityResult2: ");
            }
        }
    }

    /**
     * Opens the recorder screen on a fixed wav path under external storage, recording stereo from
     * the microphone at 48 kHz, starting at once and keeping the screen on; the result comes back
     * to onActivityResult with request code 0.
     */
    private void showVoiceDialog() {
        String file_path = Environment.getExternalStorageDirectory() + "/recorded_audio.wav";
        int color = getResources().getColor(R.color.colorPrimaryDark);
        int requestCode = 0;
        AndroidAudioRecorder.with(this)
                .setFilePath(file_path)
                .setColor(color)
                .setRequestCode(requestCode)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setAutoStart(true)
                .setKeepDisplayOn(true)
                .recordFromFragment();
    }

    /**
     * Reads the whole raw charge resource into one buffer sized by available(), parses it as a
     * JSON array and formats each entry, read with Gson, from its price and diamond fields. On any
     * error chargeList is left as far as it got, or null if the failure came before it was
     * created.
     */
    private void parseCharge() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.charge)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String result = new String(buffer);
            JSONArray array = new JSONArray(result);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            Charge charge;
            for (int i = 0; i < array.length(); i++) {
                charge = gson.fromJson(array.get(i).toString(), Charge.class);
                chargeList.add(String.format("%s元%s爱心", charge.getPrice(), charge.getDiamond()));
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Fills the confirm dialog from the row at chargePos, whose location has the form
     * chargeId____chargeAmount____chargePoint written by onBroadCast. For example a stored balance
     * of 500 and location "3____100____120" shows 120 points, a charge of 100 and 380 left;
     * "3____100____600" drives the balance to -100 and shows the empty layout instead. Any other
     * location shape leaves the points field empty and still shows the dialog.
     */
    private void dialogShow() {
        com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
        dialog_point.setText("");
        int total = Preference.getInt(activity, "key_agent_point");
        dialog_point_total.setText(String.format("%s", total));
        if (FormatUtil.isNotEmpty(message.getLocation())) {
            String[] param = message.getLocation().split("____");
            if (param.length == 3) {
                dialog_point.setText(param[2]);
                dialog_point_charge.setText(param[1]);
                total -= Integer.parseInt(param[2]);
                if (total < 0) {
                    layout_point_empty.setVisibility(View.VISIBLE);
                    layout_point_left.setVisibility(View.GONE);
                } else {
                    layout_point_left.setVisibility(View.VISIBLE);
                    layout_point_empty.setVisibility(View.GONE);
                    dialog_point_left.setText(String.format("%s", total));
                }
            }
        }
        confirmDialog.show();
    }

    /**
     * The visibility of the empty layout, set by dialogShow, serves as the balance check, so
     * dialogShow must have run for the same chargePos. With enough points the dialog closes and
     * agentCharge type 4 is sent with the first location part as chargeId; its success posts
     * EVENT_CHAT_CHARGE_4, which marks the row and deducts the points.
     */
    private void chargeConfirm() {
        com.fenrora.hongniang.response.socketResponse.Message message = mList.get(chargePos);
        if (layout_point_empty.getVisibility() == View.VISIBLE) {
            ToastUtil.show(activity, "点数不足");
        } else if (FormatUtil.isNotEmpty(message.getLocation())) {
            String[] param = message.getLocation().split("____");
            if (param.length == 3) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                agentCharge(4, Integer.parseInt(param[0]));
            }
        }
    }

    /**
     * Only asks the presenter; the reply comes back through success or failed.
     */
    private void goToDD() {
        userPresenter.getCondition();
    }

    /**
     * The condition request is only made once both the phone and the WeChat binding checks pass;
     * otherwise the matching bind dialog is set up instead, phone first.
     */
    private void goToHN() {
        if (!DeviceUtil.checkPhoneBind(activity)) {
            showRzDialog();
        } else if (!DeviceUtil.checkWxBind(activity)) {
            showRz2Dialog();
        } else {
            userPresenter.getHNCondition();
        }
    }

    /**
     * Only asks the presenter; the reply comes back through success or failed.
     */
    private void goToCS() {
        userPresenter.getCSCondition2();
    }

    /**
     * Builds the popup once and reuses it. The first item opens JBActivity; the second shields the
     * peer, updates the shield button, stores the read time for this peer and posts
     * EVENT_ROOM_CHAT_TAB0, as the back button does. The popup is focusable, so it takes touches
     * until dismissed.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            View customView = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow_room_chat, null);
            View fun1 = customView.findViewById(R.id.item_fun1);
            View fun2 = customView.findViewById(R.id.item_fun2);
            popupWindow.setContentView(customView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JBActivity.startActivity(activity);
                    popupWindow.dismiss();
                }
            });
            fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userPresenter.setShield(uid, 1);
                    shield = true;
                    fun_shield_image.setImageResource(R.drawable.shielded);
                    fun_shield_text.setText("已屏蔽");
                    Preference.saveLong(activity, "key_read_time_" + uid, System.currentTimeMillis());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
                    popupWindow.dismiss();
                }
            });
        }
        // Shown below the more icon, shifted 55 dp to the left and 20 dp up.
        popupWindow.showAsDropDown(iv_more, 0 - FormatUtil.Dp2Px(activity, 55), 0 - FormatUtil.Dp2Px(activity, 20));
    }

    /**
     * Time of the last accepted WeChat bind tap; taps within 1500 ms of it are ignored in
     * showRz2Dialog.
     */
    private long mCurClickWxTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set-up order matters: the recorder listener and presenter come first, the charge data
        // and gift lists are prepared before the message adapter that uses them, and the EventBus
        // registration comes last, once every view the handlers touch is bound.
        View rootView = inflater.inflate(R.layout.fragment_room_chat_tab5, container, false);
        // Recording results arrive here. When voiceHandler has set autoSend at the 60-second
        // limit, the file is uploaded without the length check; otherwise, unless the recording
        // was cancelled, it is uploaded only if at least 1000 ms passed since speakTime. For
        // example a result 800 ms after the start shows the too-short toast, while 1500 ms uploads
        // the file.
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // 录音结束的回调
                if (autoSend) {
                    String url = result.getAbsolutePath();
                    Log.d(TAG, "onResult: uploadVoice");
                    userPresenter.uploadVoice(url);
                    return;
                }
                if (!isCancel) {
                    long duration = System.currentTimeMillis() - speakTime;
                    if (duration < 1000) {
                        ToastUtil.show(activity, "语音消息不得少于1秒");
                    } else {
                        String url = result.getAbsolutePath();
                        userPresenter.uploadVoice(url);
                    }
                    isCancel = false;
                }
            }
        });
        // Falls back to the app's internal files directory when external storage returns null.
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard == null) {
            sdCard = activity.getFilesDir();
        }
        mFile = new File(sdCard, "audio.mp3");
        // The back button does not leave the screen itself; it records now as the read time for
        // this peer, posts EVENT_ROOM_CHAT_TAB0 and stops any playing voice message.
        rootView.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preference.saveLong(activity, "key_read_time_" + uid, System.currentTimeMillis());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    adapter.hideVoice();
                }
            }
        });
        iv_more = rootView.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        // The presenter must exist before init or any click handler runs, since they all call it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Scans every stored private row of the current user, across all peers. The local copies
        // built in onEvent set otherNickName to the user's own name, so rows with a non-empty
        // otherNickName get the current own avatar, keeping old outgoing rows in step with a
        // changed avatar.
        List<com.fenrora.hongniang.response.socketResponse.Message> persons = SQLite.select()
                .from(com.fenrora.hongniang.response.socketResponse.Message.class)
                .where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(activity, "userId")))
                .queryList();
        for (com.fenrora.hongniang.response.socketResponse.Message message1 : persons) {
            if (FormatUtil.isNotEmpty(message1.getOtherNickName())) {
                message1.setOtherAvatar(Preference.getString(activity, "avatar"));
                message1.update();
            }
        }
        fun_dd = rootView.findViewById(R.id.fun_dd);
        fun_cs = rootView.findViewById(R.id.fun_cs);
        fun_hn = rootView.findViewById(R.id.fun_hn);

        fun_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDD();
            }
        });

        fun_hn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToHN();
            }
        });

        fun_cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToCS();
            }
        });

        // The level-up button's picture and label depend on the user's own stored gender: 2 gets
        // the 红娘 variant and any other value the 月老 variant, matching the content
        // sendHNApplyMessage picks by the same test.
        ImageView fun_hn_image = rootView.findViewById(R.id.fun_hn_image);
        TextView fun_hn_text = rootView.findViewById(R.id.fun_hn_text);
        if (Preference.getInt(activity, "userGender") == 2) {
            ImageUtil.showImg(activity, R.drawable.icon_lu_hn, fun_hn_image, false);
            fun_hn_text.setText("升级红娘");
        } else {
            ImageUtil.showImg(activity, R.drawable.icon_lu_yl, fun_hn_image, false);
            fun_hn_text.setText("升级月老");
        }

        // The charge confirm view is inflated once and its text views kept as fields, so
        // dialogShow can refill them for each row.
        View dialog_charge_point_check = LayoutInflater.from(activity).inflate(R.layout.dialog_charge_point_check, null);
        dialog_id = dialog_charge_point_check.findViewById(R.id.dialog_id);
        dialog_point = dialog_charge_point_check.findViewById(R.id.dialog_point);
        dialog_point_total = dialog_charge_point_check.findViewById(R.id.dialog_point_total);
        dialog_point_left = dialog_charge_point_check.findViewById(R.id.dialog_point_left);
        dialog_point_charge = dialog_charge_point_check.findViewById(R.id.dialog_point_charge);
        layout_point_left = dialog_charge_point_check.findViewById(R.id.layout_point_left);
        layout_point_empty = dialog_charge_point_check.findViewById(R.id.layout_point_empty);
        View dialog_cancel = dialog_charge_point_check.findViewById(R.id.dialog_cancel);
        View dialog_confirm = dialog_charge_point_check.findViewById(R.id.dialog_confirm);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargeConfirm();
            }
        });

        confirmDialog = new AlertDialog.Builder(activity)
                .setView(dialog_charge_point_check)
                .create();

        // Created once here and reused by the type "2" row handler, which sets its data and
        // callback on each tap.
        pickerDialog = new PickerDialog(activity);
        pickerDialog.dismiss();
        // Must run before any row click, since the charge picker and the fourth row handler read
        // chargeList.
        parseCharge();
        header_title = rootView.findViewById(R.id.header_title);
        // nickName is still null at this point; the GET_MAIN_PAGE result sets the title again.
        header_title.setText(nickName);
        header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The voice input button only appears when key_voice_open is set in preferences.
        btn_voice = rootView.findViewById(R.id.btn_voice);
        if (Preference.getBoolean(activity, "key_voice_open")) {
            btn_voice.setVisibility(View.VISIBLE);
        } else {
            btn_voice.setVisibility(View.GONE);
        }
        layout_input = rootView.findViewById(R.id.layout_input);
        btn_speak = rootView.findViewById(R.id.btn_speak);
        btn_emoji = rootView.findViewById(R.id.btn_emoji);
        btn_send = rootView.findViewById(R.id.btn_send);
        layout_speak = rootView.findViewById(R.id.layout_speak);
        tv_speak1 = rootView.findViewById(R.id.tv_speak1);
        tv_speak2 = rootView.findViewById(R.id.tv_speak2);
        iv_speak = rootView.findViewById(R.id.iv_speak);
        btn_add = rootView.findViewById(R.id.btn_add);
        layout_fun = rootView.findViewById(R.id.layout_fun);
        fun_gift = rootView.findViewById(R.id.fun_gift);
        fun_charge = rootView.findViewById(R.id.fun_charge);
        fun_shield = rootView.findViewById(R.id.fun_shield);
        fun_shield_image = rootView.findViewById(R.id.fun_shield_image);
        fun_shield_text = rootView.findViewById(R.id.fun_shield_text);
        // Hidden for users whose stored userRole is 0; onBroadCast recomputes this after an agree
        // message changes the role. A tap sends agentCharge type 2 without a chargeId, and its
        // success adds a row with giftAmount "1" through EVENT_CHAT_CHARGE_2.
        if (Preference.getInt(activity, "userRole") == 0) {
            fun_charge.setVisibility(View.GONE);
        } else {
            fun_charge.setVisibility(View.VISIBLE);
        }
        fun_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agentCharge(2, -1);
            }
        });
        layout_gift = rootView.findViewById(R.id.layout_gift);
        // Setting a null listener still makes the panel clickable, so taps on its background are
        // consumed instead of reaching the chat list underneath.
        layout_gift.setOnClickListener(null);
        rootView.findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = rootView.findViewById(R.id.layout_gift_icon);
        layout_gift_title = rootView.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = rootView.findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = rootView.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = rootView.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = rootView.findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = rootView.findViewById(R.id.layout_gift_send);
        // Four gifts per row in the picker.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        layout_gift_recycler.setLayoutManager(manager);

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });
        // Runs before the message adapter is built, because allGiftList is passed to its
        // constructor and would otherwise still be null.
        parseGift();
        layout_gift_icon_sub.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // The adapter takes six row handlers in this order: avatar, group invite or join request,
        // accept, charge-option confirm, reject and voice play. The middle four ignore rows whose
        // lookerId is already set, so a handled row can't start its request again.
        adapter = new MessageInChatRoomAdapter(activity, mList, allGiftList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Local copies of outgoing messages set both otherAvatar and otherNickName, so
                // tapping their avatar opens the user's own profile; rows lacking either open the
                // peer's.
                if (FormatUtil.isNotEmpty(mList.get(position).getOtherAvatar()) && FormatUtil.isNotEmpty(mList.get(position).getOtherNickName())) {
                    UserDetailPageActivity.startActivity(activity, Preference.getString(activity, "userId"));
                } else {
                    UserDetailPageActivity.startActivity(activity, uid);
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                // An empty lookerId means the row hasn't been handled. A gid packed by onBroadCast
                // as gid____groupName____groupAvatar is split and only the id is sent, while an
                // unpacked gid is sent whole. A row without gid but with sendId is a join request
                // accepted through agreeJoin. joinPos is stored first so the result can mark this
                // row.
                if (FormatUtil.isEmpty(message.getLookerId())) {
                    if (FormatUtil.isNotEmpty(message.getGid())) {
                        joinPos = position;
                        String[] params = message.getGid().split("____");
                        if (params.length == 3)
                            groupJoin(params[0]);
                        else
                            groupJoin(message.getGid());
                    } else if (FormatUtil.isNotEmpty(message.getSendId())) {
                        joinPos = position;
                        userPresenter.agreeJoin(message.getSendId());
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message bean = mList.get(position);
                if (FormatUtil.isEmpty(bean.getLookerId())) {
                    // giftAmount carries the row kind set by onBroadCast. The three level-up kinds
                    // store chargePos and call the presenter, whose success sends the matching
                    // agree message; "2" opens the charge picker, "3" opens the point confirm
                    // dialog, and any other kind does nothing.
                    switch (bean.getGiftAmount()) {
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
                        // The chosen option text is saved into this row's location and persisted;
                        // the fourth handler later maps that text back to a chargeId.
                        case "2":
                            pickerDialog.setDataAndEvent(PickerDialog.TYPE_CHARGE, chargeList, new PickerDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(int type, String content) {
                                    Log.d(TAG, "onConfirm: ");
                                    bean.setLocation(content);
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
                        default:
                            break;
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                if (FormatUtil.isEmpty(message.getLookerId()) && FormatUtil.isNotEmpty(message.getLocation())) {
                    chargePos = position;
                    // indexOf finds the stored text among the charge options, and the
                    // pre-increment turns the 0-based index into the 1-based chargeId: the second
                    // option gives index 1 and chargeId 2. Text that no longer matches any option
                    // gives -1 and sends nothing.
                    int value = chargeList.indexOf(message.getLocation());
                    if (value != -1) {
                        agentCharge(3, ++value);
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Only a goldSvLevelUp row can be rejected here. The fixed reject text goes
                // through sendMessage(String), whose success posts EVENT_MESSAGE_SEND_SELF; that
                // event marks the row at chargePos and stores a different text for the user's own
                // side.
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                if (FormatUtil.isEmpty(message.getLookerId()) && FormatUtil.isNotEmpty(message.getGiftAmount())) {
                    switch (message.getGiftAmount()) {
                        case "goldSvLevelUp":
                            chargePos = position;
                            sendMessage("金牌督导拒绝了你的出师请求！");
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // A voice row's content is the uploaded file name; playback starts and the adapter
                // is told which position shows the playing indicator.
                com.fenrora.hongniang.response.socketResponse.Message message = mList.get(position);
                playSound(message.getContent());
                adapter.showVoice(position);
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);
        input_message = rootView.findViewById(R.id.input_message);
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
        // Enter sends on key down and consumes the event; key up and all other keys fall through
        // to the EditText.
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        // Opening the voice area closes the function panel; voiceShow mirrors the visibility of
        // layout_speak and is also cleared when the gift or add buttons hide it.
        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                sendMessage();
            }
        });

        // Opening the gift panel preselects the first gift, so sendGift has a choice whenever the
        // list isn't empty, and closes the function and voice areas.
        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGiftChoose(0);
                layout_gift.setVisibility(View.VISIBLE);
                layout_fun.setVisibility(View.GONE);
                layout_speak.setVisibility(View.GONE);
                voiceShow = false;
            }
        });

        // Toggles the function panel and always closes the voice area, clearing voiceShow so the
        // next voice tap opens it again.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                changeShieldStatus();
            }
        });
        // Unregistered in onDestroyView; both onEvent and onBroadCast are delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Flips the shield flag and button at once and then tells the presenter, 0 to lift the shield
     * and 1 to set it.
     */
    private void changeShieldStatus() {
        if (shield) {
            shield = false;
            userPresenter.setShield(uid, 0);
            fun_shield_image.setImageResource(R.drawable.shield);
            fun_shield_text.setText("屏蔽");
        } else {
            shield = true;
            userPresenter.setShield(uid, 1);
            fun_shield_image.setImageResource(R.drawable.shielded);
            fun_shield_text.setText("已屏蔽");
        }
    }

    /**
     * Leaves exactly one gift selected, the one at position; a position outside the list clears
     * every selection. The new state is pushed to the picker adapter.
     */
    private void onGiftChoose(final int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Fills the gift panel header with the peer: an avatar value starting with http is used as is,
     * any other value is appended to a fixed avatar base path, and an empty one falls back to the
     * default drawable for the peer's gender. The subtitle shows the peer id, for example "ID:123"
     * for uid 123.
     */
    private void initData() {
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(activity, avatar, layout_gift_icon, true);
            } else {
                ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(activity, R.drawable.default_girl, layout_gift_icon, true);
            } else {
                ImageUtil.showImg(activity, R.drawable.default_boy, layout_gift_icon, true);
            }
        }
        layout_gift_title.setText(nickName);
        layout_gift_title_sub.setText(String.format("ID:%s", uid));
    }

    /**
     * Views of the hold-to-talk area; voiceHandler resets their label and images when the
     * 60-second limit is reached.
     */
    private TextView btn_speak, tv_speak1;
    private View layout_speak;
    private TextView tv_speak2;
    private ImageView iv_speak;
    /**
     * voiceShow tracks whether the voice area is open; isCancel and autoSend steer the recorder
     * result listener; shield mirrors the peer's shield state from QUERY_IS_SHIELD or the last
     * toggle.
     */
    private boolean voiceShow, isCancel, autoSend, shield;
    /**
     * Target file named audio.mp3 in external storage, or in internal files when external storage
     * returns null.
     */
    private File mFile;

    /**
     * Start time of the current recording, compared with the result time to reject recordings
     * shorter than one second.
     */
    private long speakTime;
    private boolean isRecording;

    /**
     * Sends the svAgree reply through hall.hallHandler.sendPrivate. Like the other send methods,
     * the reply callback only posts a CustomEvent and the UI work happens in onEvent on the main
     * thread: code 200 posts the agree event with the server time, any other code posts
     * EVENT_ERROR_ON_SOCKET with the parsed error. An exception while building the request only
     * logs.
     */
    private void sendAgreeMessage() {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", "svAgree");
            object.put("content", "【同意升级】");
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AGREE_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends the goldSvTask progress report and does nothing unless the gold condition result and
     * its tasks are present. Success posts EVENT_APPLY_GOLD_MESSAGE_TASK, whose handler writes the
     * same values into a six-part location for the local copy.
     */
    private void sendGoldTaskMessage() {
        if (mGoldConditionResponse != null && mGoldConditionResponse.getTasks() != null) {
            SoftInputManager.hideSoftInput(activity, input_message);
            try {
                JSONObject object = new JSONObject();
                object.put("receiverId", uid);
                object.put("type", "goldSvTask");
                object.put("content", "【出师进度】");
                // The tasks object is read by the keys "1" and "2", and each defaults to 0 when
                // absent. hostTime, hostIncome, hostInvite and hostExam come from teamNum,
                // totalIncome, hostNum and incomeNum in that pairing. The 16026 handler and
                // sendApplyGoldMessage use the same pairing.
                JSONObject task = new JSONObject(mGoldConditionResponse.getTasks().toString());
                object.put("talkExam", task.optInt("1", 0));
                object.put("behaveExam", task.optInt("2", 0));
                object.put("hostTime", mGoldConditionResponse.getTeamNum());
                object.put("hostIncome", mGoldConditionResponse.getTotalIncome());
                object.put("hostInvite", mGoldConditionResponse.getHostNum());
                object.put("hostExam", mGoldConditionResponse.getIncomeNum());
                Log.d(TAG, "sendMessage: " + object.toString());
                XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_GOLD_MESSAGE_TASK, baseResponse.getTime()));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                        }
                    }
                });
            } catch (Exception ex) {
                Log.d(TAG, "sendMessage: error");
            }
        }
    }

    /**
     * Sends the goldSvAgree reply after the POST_GOLD_AGREE result; success posts
     * EVENT_APPLY_GOLD_MESSAGE_AGREE, which marks the accepted row at chargePos.
     */
    private void sendGoldAgreeMessage() {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", "goldSvAgree");
            object.put("content", "【同意升级】");
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_GOLD_MESSAGE_AGREE, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends the mmAgree reply after CONFIRM_LEVEL_UP; success posts EVENT_HN_AGREE_MESSAGE_SEND,
     * handled like the other agree events.
     */
    private void sendHNAgreeMessage() {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", "mmAgree");
            object.put("content", "【同意升级】");
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HN_AGREE_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends the mmLevelUp application with the realName, talkExam and behaveExam results and a
     * lockLover flag; success posts EVENT_HN_APPLY_MESSAGE_SEND.
     */
    private void sendHNApplyMessage() {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", "mmLevelUp");
            int giftTime = mConditionResponse.getSpeakerTime();
            int giftNum = mConditionResponse.getInviteCount();
            int giftCoin = mConditionResponse.getFifthScore();
            boolean lockLover = mConditionResponse.isLockLover();
            int hnGiftTime = mConditionResponse.getSpeakerTimeTg();
            int hnGiftNum = mConditionResponse.getInviteCountTg();
            int hnGiftCoin = mConditionResponse.getFifthScoreTg();
            // For own gender 2, lockLover is false only when speaker time, invite count and fifth
            // score are all below their targets; for example 10 of 20, 1 of 3 and 2 of 5 give
            // false, and any value reaching its target gives true. For other genders speaker time
            // is ignored and the condition's own lockLover value also forces true.
            if (Preference.getInt(activity, "userGender") == 2) {
                object.put("content", "【红娘升级消息】");
                if (giftTime < hnGiftTime && giftNum < hnGiftNum && giftCoin < hnGiftCoin) {
                    object.put("lockLover", false);
                } else {
                    object.put("lockLover", true);
                }
            } else {
                object.put("content", "【月老升级消息】");
                if (giftNum < hnGiftNum && giftCoin < hnGiftCoin && !lockLover) {
                    object.put("lockLover", false);
                } else {
                    object.put("lockLover", true);
                }
            }
            object.put("realName", mConditionResponse.isRealName());
            object.put("talkExam", mConditionResponse.getTalkExam());
            object.put("behaveExam", mConditionResponse.getBehaveExam());
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HN_APPLY_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends the first goldSvLevelUp application, used while the gold condition has no tasks yet;
     * success posts EVENT_APPLY_GOLD_MESSAGE_SEND, whose handler stores the same four values in
     * the local copy.
     */
    private void sendApplyGoldMessage() {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", "goldSvLevelUp");
            object.put("content", "【金牌督导升级消息】");
            object.put("hostTime", mGoldConditionResponse.getTeamNum());
            object.put("hostIncome", mGoldConditionResponse.getTotalIncome());
            object.put("hostInvite", mGoldConditionResponse.getHostNum());
            object.put("hostExam", mGoldConditionResponse.getIncomeNum());
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_GOLD_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends the svLevelUp application with realName, the exam result as hostExam and a lockLover
     * flag; success posts EVENT_APPLY_MESSAGE_SEND.
     */
    private void sendApplyMessage() {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", "svLevelUp");
            object.put("content", "【督导升级消息】");
            object.put("realName", mConditionResponse.isRealName());
            object.put("hostExam", mConditionResponse.getExamResult());
            // lockLover is true when income reaches 2000 or the fifth score reaches 6; for example
            // income 1500 with score 6 gives true, and 1500 with 5 gives false. The send-event
            // handler computes the same flag for the local copy.
            if (mConditionResponse.getIncome() >= 2000 || mConditionResponse.getFifthScore() >= 6) {
                object.put("lockLover", true);
            } else {
                object.put("lockLover", false);
            }
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Creates the phone bind dialog once and attaches its confirm action. Confirm opens the
     * one-key login page with the bind theme; a page result other than 1000 opens
     * LoginMobileActivityNew instead, and a trace is sent either way. A login result of 1000
     * carries a JSON token that goes to bindPhoneApp, whose success arrives as BIND_PHONE_MOBILE;
     * an empty token shows an authorization failure toast.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent(new TypeRZDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(activity.getApplicationContext()), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                        if (code != 1000) {
                            LoginMobileActivityNew.startActivity(activity);
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1030100000000", "手机绑定", "页面加载", null, "2"));
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        Log.d(TAG, "getOneKeyLoginStatus: " + code + " and " + result);
                        if (code == 1000) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String token = object.optString("token");
                                if (FormatUtil.isNotEmpty(token)) {
                                    userPresenter.bindPhoneApp(token);
                                } else {
                                    ToastUtil.show(activity, "授权失败");
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates the WeChat bind dialog once and attaches its confirm action, debounced to one tap
     * per 1500 ms. Without the WeChat app installed it only shows a toast; otherwise it stores
     * login_wx_tag 3 and sends an authorization request. The EVENT_LOGIN branch of onEvent only
     * acts while that tag is 3, passing the returned content to bindPhoneApp2.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(activity, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500) return;
                mCurClickWxTime = System.currentTimeMillis();
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(activity, "请先安装微信客户端");
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    Preference.saveInt(activity, "login_wx_tag", 3);
                    api.sendReq(req);
                }
            }
        });
    }

    private IWXAPI api;

    /**
     * The API object is created and registered once and reused by later taps.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Sends the typed text; empty input shows a toast and sends nothing. The text stays in the
     * input box until EVENT_MESSAGE_SEND arrives, because that handler reads input_message again
     * for the local copy and only then clears it.
     */
    private void sendMessage() {
        String content = input_message.getText().toString();
        if (content.length() == 0) {
            ToastUtil.show(activity, "请输入要发送的消息");
            return;
        }
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("content", content);
            object.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends fixed text without touching the input box; success posts EVENT_MESSAGE_SEND_SELF,
     * whose handler marks the row at chargePos and stores its own fixed text in the local copy
     * rather than this message.
     */
    private void sendMessage(String message) {
        SoftInputManager.hideSoftInput(activity, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("content", message);
            object.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND_SELF, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends a voice message whose content is the uploaded file name. Unlike the text sends it
     * posts no event on success; it calls update on the UI thread of the hosting activity when
     * that is one of the four room activities, and does nothing for any other host.
     */
    private void sendVoiceMessage(final String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "voice");
            object.put("receiverId", uid);
            object.put("content", url);
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        if (activity instanceof XQRoomActivity) {
                            ((XQRoomActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(url, baseResponse.getTime());
                                }
                            });
                        } else if (activity instanceof XQRoomSpecialActivity) {
                            ((XQRoomSpecialActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(url, baseResponse.getTime());
                                }
                            });
                        } else if (activity instanceof XQRoomAngelActivity) {
                            ((XQRoomAngelActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(url, baseResponse.getTime());
                                }
                            });
                        } else if (activity instanceof XQRoomAudioActivity) {
                            ((XQRoomAudioActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(url, baseResponse.getTime());
                                }
                            });
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Builds and stores the local copy of a sent voice message. giftAmount "voice" is the same
     * marker onBroadCast sets on incoming voice messages. Like the other local echoes, it takes the
     * head and VIP type from response once the peer profile has loaded.
     */
    private void update(String url, long time) {
        com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
        message.setUid(Preference.getString(activity, "userId"));
        message.setOtherId(uid);
        message.setContent(url);
        message.setTime(time);
        message.setNickName(nickName);
        message.setAvatar(avatar);
        message.setGiftAmount("voice");
        message.setOtherNickName(Preference.getString(activity, "userName"));
        message.setOtherAvatar(Preference.getString(activity, "avatar"));
        message.setGender(Preference.getInt(activity, "userGender"));
        message.setMsgType(1002);
        if (response != null) {
            message.setHeadType(response.getHeadType());
            message.setVipType(response.getVipType());
        }
        message.insert();
        mList.add(message);
        sortTimeAndNotify();
    }

    /**
     * Tears down everything that could call back into destroyed views: the presenter, the EventBus
     * subscription, the recorder listener, the player and any pending voiceHandler messages.
     */
    @Override
    public void onDestroyView() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        RecordManager.getInstance().setRecordResultListener(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(null);
            voiceHandler = null;
        }
        super.onDestroyView();
    }

    /**
     * Any message on this main-looper handler is treated as the 60-second recording limit: it
     * stops the recorder with autoSend set, so the result listener uploads without the length
     * check, and resets the hold-to-talk views.
     */
    private Handler voiceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ToastUtil.show(activity, "语音消息最长为60秒");
            autoSend = true;
            isRecording = false;
            RecordManager.getInstance().stop();
            tv_speak2.setText("按住说话");
            iv_speak.setBackgroundResource(R.drawable.bg_speaker_1);
            ImageUtil.showImg(activity, R.drawable.ic_speaker1, iv_speak, false);
        }
    };

    /**
     * Handles CustomEvents on the main thread, mostly ones posted by this class's own request
     * callbacks; branches that read mList at chargePos or joinPos depend on the click handler that
     * set that index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customMessage) {
        com.fenrora.hongniang.response.socketResponse.Message message;
        switch (customMessage.getType()) {
            case CustomEvent.EVENT_LOGIN:
                // EVENT_LOGIN is only taken here while login_wx_tag is 3, the value showRz2Dialog
                // stores before sending the WeChat request.
                if (Preference.getInt(activity, "login_wx_tag") != 3) return;
                userPresenter.bindPhoneApp2(customMessage.getContent());
                break;
            // The socket error text is not shown here; this branch only closes the gift panel.
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                layout_gift.setVisibility(View.GONE);
                break;
            // All three agree replies mark the accepted row at chargePos with lookerId "true",
            // persist it and redraw that row, then close the function panel.
            case CustomEvent.EVENT_AGREE_MESSAGE_SEND:
            case CustomEvent.EVENT_HN_AGREE_MESSAGE_SEND:
            case CustomEvent.EVENT_APPLY_GOLD_MESSAGE_AGREE:
                message = mList.get(chargePos);
                message.setLookerId("true");
                message.update();
                mList.set(chargePos, message);
                adapter.notifyItemChanged(chargePos);
                layout_fun.setVisibility(View.GONE);
                break;
            // Local copy of a progress report; its location has six parts,
            // talkExam____behaveExam____hostTime____hostIncome____hostInvite____hostExam, the same
            // order onBroadCast builds for an incoming goldSvTask. optString gives an empty part
            // when a task key is absent. Any exception drops the copy silently.
            case CustomEvent.EVENT_APPLY_GOLD_MESSAGE_TASK:
                try {
                    if (mGoldConditionResponse != null && mGoldConditionResponse.getTasks() != null) {
                        layout_fun.setVisibility(View.GONE);
                        message = new com.fenrora.hongniang.response.socketResponse.Message();
                        message.setUid(Preference.getString(activity, "userId"));
                        message.setOtherId(uid);
                        message.setSendId(Preference.getString(activity, "userId"));
                        message.setContent(input_message.getText().toString());
                        message.setTime(customMessage.getTime());
                        message.setNickName(nickName);
                        message.setAvatar(avatar);
                        // Overwrites the input text set above, so the copy always shows this fixed
                        // label.
                        message.setContent("【出师进度】");
                        message.setGiftAmount("goldSvTask");
                        JSONObject task = new JSONObject(mGoldConditionResponse.getTasks().toString());
                        message.setLocation(String.format("%s____%s____%s____%s____%s____%s",
                                task.optString("1"),
                                task.optString("2"),
                                mGoldConditionResponse.getTeamNum(),
                                mGoldConditionResponse.getTotalIncome(),
                                mGoldConditionResponse.getHostNum(),
                                mGoldConditionResponse.getIncomeNum()));
                        message.setOtherNickName(Preference.getString(activity, "userName"));
                        message.setOtherAvatar(Preference.getString(activity, "avatar"));
                        message.setGender(Preference.getInt(activity, "userGender"));
                        message.setMsgType(1002);
                        message.setHeadType(response.getHeadType());
                        message.setVipType(response.getVipType());
                        message.insert();
                        mList.add(message);
                        sortTimeAndNotify();
                    }
                } catch (Exception e) {
                }
                break;
            // Local copy of the svLevelUp application with location
            // realName____examResult____lockLover, the lockLover value computed by the same rule
            // as sendApplyMessage.
            case CustomEvent.EVENT_APPLY_MESSAGE_SEND:
                layout_fun.setVisibility(View.GONE);
                message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                message.setSendId(Preference.getString(activity, "userId"));
                message.setContent(input_message.getText().toString());
                message.setTime(customMessage.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setContent("【督导升级消息】");
                message.setGiftAmount("svLevelUp");
                boolean lockLover = mConditionResponse.getFifthScore() >= 6 || mConditionResponse.getIncome() >= 2000;
                message.setLocation(String.format("%s____%s____%s",
                        mConditionResponse.isRealName(),
                        mConditionResponse.getExamResult(),
                        lockLover));
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
                message.setMsgType(1002);
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            // Local copy of the first gold application; as in the other apply copies, the input
            // text set first is replaced by the fixed label.
            case CustomEvent.EVENT_APPLY_GOLD_MESSAGE_SEND:
                layout_fun.setVisibility(View.GONE);
                message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                message.setSendId(Preference.getString(activity, "userId"));
                message.setContent(input_message.getText().toString());
                message.setTime(customMessage.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setContent("【金牌督导升级消息】");
                message.setGiftAmount("goldSvLevelUp");
                // The location layout is hostTime____hostIncome____hostInvite____hostExam, using
                // the same field pairing as sendApplyGoldMessage and the incoming goldSvLevelUp
                // branch.
                message.setLocation(String.format("%s____%s____%s____%s",
                        mGoldConditionResponse.getTeamNum(),
                        mGoldConditionResponse.getTotalIncome(),
                        mGoldConditionResponse.getHostNum(),
                        mGoldConditionResponse.getIncomeNum()));
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
                message.setMsgType(1002);
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            // Local copy of the mmLevelUp application with location
            // realName____talkExam____behaveExam____lockLover.
            case CustomEvent.EVENT_HN_APPLY_MESSAGE_SEND:
                layout_fun.setVisibility(View.GONE);
                message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                message.setSendId(Preference.getString(activity, "userId"));
                message.setContent(input_message.getText().toString());
                message.setTime(customMessage.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setGiftAmount("mmLevelUp");
                int giftTime = mConditionResponse.getSpeakerTime();
                int giftNum = mConditionResponse.getInviteCount();
                int giftCoin = mConditionResponse.getFifthScore();
                boolean lockLover1 = mConditionResponse.isLockLover();
                int hnGiftTime = mConditionResponse.getSpeakerTimeTg();
                int hnGiftNum = mConditionResponse.getInviteCountTg();
                int hnGiftCoin = mConditionResponse.getFifthScoreTg();
                boolean lockLover2;
                // lockLover2 is the negation of the all-below test in sendHNApplyMessage, so the
                // sent and stored flags agree; for example own gender 2 with only the invite count
                // at its target gives true in both.
                if (Preference.getInt(activity, "userGender") == 2) {
                    message.setContent("【红娘升级消息】");
                    lockLover2 = giftTime >= hnGiftTime || giftNum >= hnGiftNum || giftCoin >= hnGiftCoin;
                } else {
                    message.setContent("【月老升级消息】");
                    lockLover2 = giftNum >= hnGiftNum || giftCoin >= hnGiftCoin || lockLover1;
                }
                message.setLocation(String.format("%s____%s____%s____%s",
                        mConditionResponse.isRealName(),
                        mConditionResponse.getTalkExam(),
                        mConditionResponse.getBehaveExam(),
                        lockLover2));
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
                message.setMsgType(1002);
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            // Plain text and reject copies share this branch. For the reject case the row at
            // chargePos is marked handled and the stored text differs from the sent one; the plain
            // case takes the input box text and clears the box afterwards.
            case CustomEvent.EVENT_MESSAGE_SEND:
            case CustomEvent.EVENT_MESSAGE_SEND_SELF:
                message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                if (customMessage.getType() == CustomEvent.EVENT_MESSAGE_SEND_SELF) {
                    com.fenrora.hongniang.response.socketResponse.Message r = mList.get(chargePos);
                    r.setLookerId("true");
                    r.update();
                    mList.set(chargePos, r);
                    message.setContent("你拒绝了对方的出师请求！");
                } else {
                    message.setContent(input_message.getText().toString());
                }
                message.setTime(customMessage.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
                message.setMsgType(1002);
                if (response != null) {
                    message.setHeadType(response.getHeadType());
                    message.setVipType(response.getVipType());
                }
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                input_message.setText("");
                break;
            // Local copy of a sent gift, tagged giftAmount "1" with the gift id and its full
            // diamond price as costAmount. sendGift has already lowered the cached diamond count
            // before posting, so updateDiamond shows the new balance.
            case CustomEvent.EVENT_GIFT_SEND:
                Gift gift = customMessage.getGift();
                message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                message.setTime(customMessage.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setGiftAmount("1");
                message.setGiftId(gift.getId());
                message.setCostAmount("" + gift.getDiamond());
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
                message.setMsgType(1002);
                if (response != null) {
                    message.setHeadType(response.getHeadType());
                    message.setVipType(response.getVipType());
                }
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                updateDiamond();
                layout_gift.setVisibility(View.GONE);
                break;
            case CustomEvent.EVENT_GROUP_ERROR:
                ToastUtil.show(activity, customMessage.getContent());
                break;
            // The group join succeeded; the row at joinPos is marked "success". For own gender 1
            // the cached diamond count drops by 10, for example from 100 to 90.
            case CustomEvent.EVENT_GROUP_JOIN_IN_CHAT:
                message = mList.get(joinPos);
                message.setLookerId("success");
                message.update();
                mList.set(joinPos, message);
                adapter.setData(mList);
                if (Preference.getInt(activity, "userGender") == 1) {
                    int left = Preference.getInt(activity, "diamond");
                    Preference.saveInt(activity, "diamond", left - 10);
                }
                break;
            // Re-reads the gift data after it changed, keeping allGiftList the same object.
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            // Entry point for a new peer: sets uid, then init queries the shield state, fills
            // labels and loads the profile, whose result loads the history.
            case CustomEvent.EVENT_ROOM_CHAT_TAB5:
                uid = customMessage.getContent();
                init();
                break;
            // Local copy after a type-2 charge request; the second setTime replaces the event time
            // with the device clock.
            case CustomEvent.EVENT_CHAT_CHARGE_2:
                message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                message.setGiftAmount("1");
                message.setTime(customMessage.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
                message.setMsgType(1002);
                message.setTime(System.currentTimeMillis());
                message.setHeadType(response.getHeadType());
                message.setVipType(response.getVipType());
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            // Marks the row at chargePos as handled after a type-3 charge.
            case CustomEvent.EVENT_CHAT_CHARGE_3:
                message = mList.get(chargePos);
                message.setLookerId("true");
                message.update();
                mList.set(chargePos, message);
                adapter.setData(mList);
                break;
            // Marks the row and subtracts its third location part from the cached agent points,
            // the same number dialogShow showed; for example 500 minus 120 stores 380.
            case CustomEvent.EVENT_CHAT_CHARGE_4:
                message = mList.get(chargePos);
                message.setLookerId("true");
                message.update();
                mList.set(chargePos, message);
                adapter.setData(mList);
                if (FormatUtil.isNotEmpty(message.getLocation())) {
                    String[] params = message.getLocation().split("____");
                    if (params.length == 3) {
                        int value = Preference.getInt(activity, "key_agent_point");
                        value -= Integer.parseInt(params[2]);
                        Preference.saveInt(activity, "key_agent_point", value);
                    }
                }
                break;
        }
    }

    /**
     * Does not reorder mList; it flags time headers on rows assumed to be in time order, then
     * refreshes. A row gets timeShow when it is more than 3 minutes (180000 ms) after the last
     * flagged row, starting from 0, so the first row with a real timestamp is flagged. For example
     * rows at minutes 0, 2, 4 and 8 flag 0, 4 and 8. Flags are only ever set, never cleared.
     */
    private void sortTimeAndNotify() {
        long time = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTime() - time > 1000 * 60 * 3) {
                mList.get(i).setTimeShow(true);
                time = mList.get(i).getTime();
            }
        }
        adapter.setData(mList);
        // Scrolls to the newest row; the guarded jump shows the last row without waiting for the
        // smooth scroll.
        recyclerView.smoothScrollToPosition(mList.size());
        if (mList != null && mList.size() > 0) {
            recyclerView.scrollToPosition(mList.size() - 1);
        }
    }

    /**
     * Receives server pushes on the main thread. Only the onPrivate and onGoldLevelUp routes are
     * handled, friendOnline notices are dropped, and onPrivate messages are only kept when their
     * sender is the current peer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        Log.d(TAG, "onBroadCast: " + message.getBodyJson());
        switch (message.getRoute()) {
            case "onPrivate":
                String type = null;
                String hostIncome = null;
                String hostTime = null;
                String hostInvite = null;
                String hostExam = null;
                String realName = null;
                String talkExam = null;
                String behaveExam = null;
                String lookLover = null;
                String gName = null;
                String gAvatar = null;
                String charge = null;
                String chargeId = null;
                String chargeAmount = null;
                String chargePoint = null;
                if (message.getBodyJson() != null) {
                    type = message.getBodyJson().optString("type");
                    hostIncome = message.getBodyJson().optString("hostIncome");
                    hostTime = message.getBodyJson().optString("hostTime");
                    hostInvite = message.getBodyJson().optString("hostInvite");
                    hostExam = message.getBodyJson().optString("hostExam");
                    realName = message.getBodyJson().optString("realName");
                    talkExam = message.getBodyJson().optString("talkExam");
                    behaveExam = message.getBodyJson().optString("behaveExam");
                    lookLover = message.getBodyJson().optString("lockLover");
                    gName = message.getBodyJson().optString("groupName");
                    gAvatar = message.getBodyJson().optString("groupAvatar");
                    charge = message.getBodyJson().optString("chargeType");
                    chargeId = message.getBodyJson().optString("chargeId");
                    chargeAmount = message.getBodyJson().optString("chargeAmount");
                    chargePoint = message.getBodyJson().optString("chargePoint");
                    if (FormatUtil.isNotEmpty(type) && type.equals("friendOnline")) {
                        return;
                    }
                }
                // The whole body is parsed as a Message; the extra fields read above are folded
                // into gid, giftAmount and location below.
                com.fenrora.hongniang.response.socketResponse.Message message1 = new Gson()
                        .fromJson(message.getBodyJson().toString(), com.fenrora.hongniang.response.socketResponse.Message.class);
                if (message1.getSendId().equals(uid)) {
                    // A group invite with both a name and an avatar is packed as
                    // gid____groupName____groupAvatar; the second row handler splits it and sends
                    // only the first part.
                    if (FormatUtil.isNotEmpty(message1.getGid()) && FormatUtil.isNotEmpty(gName) && FormatUtil.isNotEmpty(gAvatar)) {
                        String gid = message1.getGid();
                        Log.d(TAG, "onBroadCast: " + gName + " and " + gAvatar);
                        message1.setGid(String.format("%s____%s____%s", gid, gName, gAvatar));
                    }
                    // Gold application: location hostTime____hostIncome____hostInvite____hostExam,
                    // each missing field written as "0". For example hostTime "5" alone gives
                    // "5____0____0____0".
                    if (FormatUtil.isNotEmpty(type) && type.equals("goldSvLevelUp")) {
                        StringBuilder builder = new StringBuilder();
                        if (FormatUtil.isNotEmpty(hostTime)) {
                            builder.append(hostTime);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostIncome)) {
                            builder.append(hostIncome);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostInvite)) {
                            builder.append(hostInvite);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostExam)) {
                            builder.append(hostExam);
                        } else {
                            builder.append("0");
                        }
                        message1.setGiftAmount("goldSvLevelUp");
                        message1.setLocation(builder.toString());
                    }
                    // Gold progress report: six parts in the order talkExam, behaveExam, hostTime,
                    // hostIncome, hostInvite, hostExam, each missing one written as "0"; the
                    // sender's local copy uses the same order.
                    if (FormatUtil.isNotEmpty(type) && type.equals("goldSvTask")) {
                        StringBuilder builder = new StringBuilder();
                        if (FormatUtil.isNotEmpty(talkExam)) {
                            builder.append(talkExam);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(behaveExam)) {
                            builder.append(behaveExam);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostTime)) {
                            builder.append(hostTime);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostIncome)) {
                            builder.append(hostIncome);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostInvite)) {
                            builder.append(hostInvite);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostExam)) {
                            builder.append(hostExam);
                        } else {
                            builder.append("0");
                        }
                        message1.setGiftAmount("goldSvTask");
                        message1.setLocation(builder.toString());
                    }
                    // Supervisor application: location realName____hostExam____lockLover. A
                    // missing realName or lockLover becomes "false"; hostExam "true" and "false"
                    // become "1" and "0", other values are kept and a missing one is "0". For
                    // example realName "true", hostExam "false" and no lockLover give
                    // "true____0____false".
                    if (FormatUtil.isNotEmpty(type) && type.equals("svLevelUp")) {
                        StringBuilder builder = new StringBuilder();
                        if (FormatUtil.isNotEmpty(realName)) {
                            builder.append(realName);
                            builder.append("____");
                        } else {
                            builder.append("false");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(hostExam)) {
                            if ("true".equals(hostExam)) {
                                builder.append("1");
                                builder.append("____");
                            } else if ("false".equals(hostExam)) {
                                builder.append("0");
                                builder.append("____");
                            } else {
                                builder.append(hostExam);
                                builder.append("____");
                            }
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(lookLover)) {
                            builder.append(lookLover);
                        } else {
                            builder.append("false");
                        }
                        message1.setGiftAmount("svLevelUp");
                        message1.setLocation(builder.toString());
                    }
                    // Matchmaker application: location
                    // realName____talkExam____behaveExam____lockLover, with "false" for a missing
                    // realName or lockLover and "0" for a missing exam field.
                    if (FormatUtil.isNotEmpty(type) && type.equals("mmLevelUp")) {
                        StringBuilder builder = new StringBuilder();
                        if (FormatUtil.isNotEmpty(realName)) {
                            builder.append(realName);
                            builder.append("____");
                        } else {
                            builder.append("false");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(talkExam)) {
                            builder.append(talkExam);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(behaveExam)) {
                            builder.append(behaveExam);
                            builder.append("____");
                        } else {
                            builder.append("0");
                            builder.append("____");
                        }
                        if (FormatUtil.isNotEmpty(lookLover)) {
                            builder.append(lookLover);
                        } else {
                            builder.append("false");
                        }
                        message1.setGiftAmount("mmLevelUp");
                        message1.setLocation(builder.toString());
                    }
                    // An agree reply raises the user's own stored userRole, 2 for svAgree and 1
                    // for mmAgree, and posts EVENT_REFRESH_ROLE; the button visibility below is
                    // then recomputed with the new role.
                    if (FormatUtil.isNotEmpty(type) && type.equals("svAgree")) {
                        message1.setGiftAmount("svAgree");
                        Preference.saveInt(activity, "userRole", 2);
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_ROLE));
                    }
                    if (FormatUtil.isNotEmpty(type) && type.equals("mmAgree")) {
                        message1.setGiftAmount("mmAgree");
                        Preference.saveInt(activity, "userRole", 1);
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_ROLE));
                    }
                    if (FormatUtil.isNotEmpty(type) && type.equals("goldSvAgree")) {
                        message1.setGiftAmount("goldSvAgree");
                    }
                    if (FormatUtil.isNotEmpty(type) && type.equals("voice")) {
                        message1.setGiftAmount("voice");
                    }
                    // Same role and matchmaker rules as the GET_MAIN_PAGE branch, plus the charge
                    // button rule from onCreateView; skipped until the profile has loaded.
                    if (response != null) {
                        if (Preference.getInt(activity, "userRole") == 2 && response.getMatchmaker() == 3) {
                            fun_cs.setVisibility(View.VISIBLE);
                        } else {
                            fun_cs.setVisibility(View.GONE);
                        }
                        if (Preference.getInt(activity, "userRole") == 1 && response.getMatchmaker() == 3) {
                            fun_dd.setVisibility(View.VISIBLE);
                        } else {
                            fun_dd.setVisibility(View.GONE);
                        }
                        if (Preference.getInt(activity, "userRole") == 0 && (response.getMatchmaker() == 2 || response.getMatchmaker() == 3)) {
                            fun_hn.setVisibility(View.VISIBLE);
                        } else {
                            fun_hn.setVisibility(View.GONE);
                        }
                        if (Preference.getInt(activity, "userRole") == 0) {
                            fun_charge.setVisibility(View.GONE);
                        } else {
                            fun_charge.setVisibility(View.VISIBLE);
                        }
                    }
                    // chargeType overrides giftAmount. Type "4" stores only chargeAmount as
                    // location; any other type stores chargeId____chargeAmount____chargePoint when
                    // all three are present, the form dialogShow and chargeConfirm split.
                    if (FormatUtil.isNotEmpty(charge)) {
                        message1.setGiftAmount(charge);
                        switch (charge) {
                            case "4":
                                if (FormatUtil.isNotEmpty(chargeAmount)) {
                                    message1.setLocation(chargeAmount);
                                }
                                break;
                            default:
                                if (FormatUtil.isNotEmpty(chargeId) && FormatUtil.isNotEmpty(chargeAmount) && FormatUtil.isNotEmpty(chargePoint)) {
                                    message1.setLocation(String.format("%s____%s____%s", chargeId, chargeAmount, chargePoint));
                                }
                                break;
                        }
                    }
                    // The row is stored from the user's side, with the sender as otherId and type
                    // 1002, so getData's filter finds it.
                    message1.setUid(Preference.getString(activity, "userId"));
                    message1.setOtherId(message1.getSendId());
                    message1.setMsgType(1002);
                    // The server time is the duplicate key: a stored row with the same peer, type,
                    // owner and time is reused and only its charge type updated, rather than the
                    // same message being inserted twice. The in-memory row with that time is
                    // replaced, or the stored row appended if the list lacks it.
                    List<com.fenrora.hongniang.response.socketResponse.Message> persons = SQLite.select()
                            .from(com.fenrora.hongniang.response.socketResponse.Message.class)
                            .where(Message_Table.otherId.eq(message1.getOtherId()), Message_Table.msgType.eq(message1.getMsgType()), Message_Table.uid.eq(Preference.getString(activity, "userId")), Message_Table.time.eq(message1.getTime()))
                            .queryList();
                    if (persons.size() == 0) {
                        message1.insert();
                        mList.add(message1);
                    } else {
                        com.fenrora.hongniang.response.socketResponse.Message mm = persons.get(0);
                        if (FormatUtil.isNotEmpty(charge)) {
                            mm.setGiftAmount(charge);
                        }
                        mm.update();
                        boolean found = false;
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getTime() == mm.getTime()) {
                                mList.set(i, mm);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            mList.add(mm);
                        }
                    }
                    sortTimeAndNotify();
                }
                break;
            // A matchmaker value of "3" posts EVENT_HIDE_CS and prepares the CS dialog with an
            // empty confirm action, creating the dialog on first use.
            case "onGoldLevelUp":
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(activity, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                        }
                    });
                }
                break;
        }
    }

    /**
     * 读取本地保存的聊天记录
     */
    private void getData() {
        // The ascending time order from this query is what sortTimeAndNotify relies on for its
        // header flags.
        mList.clear();
        List<com.fenrora.hongniang.response.socketResponse.Message> persons = SQLite.select()
                .from(com.fenrora.hongniang.response.socketResponse.Message.class)
                .where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(activity, "userId")))
                .orderBy(NameAlias.of("time"), true)
                .queryList();
        mList.addAll(persons);
        Log.d(TAG, "getData: mlist==" + mList.size());
        sortTimeAndNotify();
    }

    /**
     * 刷新钻石数量
     */
    private void updateDiamond() {
        // Balances above 10000 are shown in units of 10000, rounded half-up to two places: 12345
        // becomes 1.2345 and is shown as 1.23万. Dividing by 10000 always ends in a finite decimal,
        // so divide needs no rounding mode. Exactly 10000 is shown as is.
        int left = Preference.getInt(activity, "diamond");
        StringBuilder builder = new StringBuilder();
        builder.append("剩余:");
        if (left > 10000) {
            BigDecimal bigDecimal = new BigDecimal(left).divide(new BigDecimal(10000));
            builder.append(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            builder.append("万");
        } else {
            builder.append(left);
        }
        layout_gift_diamond_left.setText(builder.toString());
    }

    /**
     * Sends the first selected gift; with nothing selected nothing is sent.
     */
    private void sendGift() {
        for (Gift bean : giftList) {
            if (bean.isSelected()) {
                sendGift(bean);
                break;
            }
        }
    }

    /**
     * Sends one unit of the gift, paid in diamonds, through hall.hallHandler.sendGift. On code 200
     * the cached diamond count is lowered before EVENT_GIFT_SEND is posted, so the event handler
     * shows the new balance.
     */
    private void sendGift(final Gift gift) {
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("giftId", gift.getId());
            object.put("giftAmount", 1);
            object.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        for (Gift bean : giftList) {
                            if (bean.getId() == gift.getId()) {
                                int diamond = Preference.getInt(activity, "diamond");
                                // The discount price applies only when both bounds are set and the
                                // current time in milliseconds lies within them, inclusive; for
                                // example a balance of 500, price 100 and active discount price 80
                                // leaves 420, while an expired discount leaves 400.
                                if (FormatUtil.isNotEmpty(bean.getDiscountEnd()) && FormatUtil.isNotEmpty(bean.getDiscountStart())) {
                                    long end = Long.parseLong(bean.getDiscountEnd());
                                    long start = Long.parseLong(bean.getDiscountStart());
                                    if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                        Preference.saveInt(activity, "diamond", diamond - bean.getDiscountDiamond());
                                    } else {
                                        Preference.saveInt(activity, "diamond", diamond - bean.getDiamond());
                                    }
                                } else {
                                    Preference.saveInt(activity, "diamond", diamond - bean.getDiamond());
                                }
                                break;
                            }
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, baseResponse.getTime(), gift));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "sendGift: " + ex.getMessage() + ex.getCause());
        }
    }

    /**
     * Shield button views, updated by QUERY_IS_SHIELD, the popup's shield item and
     * changeShieldStatus.
     */
    private TextView fun_shield_text;
    private ImageView fun_shield_image;

    /**
     * Refreshes the shield state, the dialog id label and the diamond balance, then loads the peer
     * profile; the GET_MAIN_PAGE result fills the views and loads history.
     */
    private void init() {
        userPresenter.queryIsShield(uid);
        dialog_id.setText(uid);
        updateDiamond();
        userPresenter.getMainPage(uid, GET_MAIN_PAGE);
    }

    /**
     * Joins a group by id; only error 0 with code 200 counts as success and posts
     * EVENT_GROUP_JOIN_IN_CHAT, anything else posts EVENT_GROUP_ERROR with the parsed message.
     */
    private void groupJoin(String gid) {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_CHAT));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ERROR, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "groupJoin: " + ex.getMessage());
        }
    }

    /**
     * Sends an agent charge action for the peer. Type 2 comes from the charge button with no
     * chargeId, since -1 leaves the key out; type 3 comes from the fourth row handler with a
     * 1-based option number; type 4 comes from chargeConfirm with the stored id. Success needs
     * error 0 and code 200 and posts the charge event numbered like the type.
     */
    private void agentCharge(final int type, int chargeId) {
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", type);
            if (chargeId != -1) {
                object.put("chargeId", chargeId);
            }
            XQApplication.getClient().request("hall.hallHandler.agentCharge", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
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
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "groupJoin: " + ex.getMessage());
        }
    }

    /**
     * Hidden unless key_voice_open is set.
     */
    private ImageView btn_voice;

}
