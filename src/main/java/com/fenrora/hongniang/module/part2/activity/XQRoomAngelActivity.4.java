package com.fenrora.hongniang.module.part2.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private AlertDialog angelSetDialog;
    private TypeCJJLDialog typeCJJLDialog;
    private TypeJBDialog typeJBDialog;
    private UserPresenter userPresenter;
    private String danUrl;

    private ImageView iv_a1;
    private ImageView iv_a2;
    private ImageView iv_a3;
    private ImageView iv_a4;
    private ImageView iv_a5;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;
    private TextureView anchor_view_guest5;
    private TextureView anchor_view_guest6;

    private ArrayList<Gift> allGiftList;
    private View parentView;
    private ImageView iv_a6;
    private ImageView iv_a7;
    private ArrayList<SpeakerHeartResponse> heartList;
    private ImageView iv_angel_a1;
    private ImageView iv_angel_a2;
    private TextView tv_angel_a1;
    private TextView tv_angel_a2;

    private void checkAngelCondition() {
        if (heartList.size() == 0) {
            ToastUtil.show(this, "无加冕对象");
            return;
        }
        SpeakerHeartResponse[] heartResponses = new SpeakerHeartResponse[heartList.size()];
        for (int i = 0; i < heartList.size(); i++) {
            heartResponses[i] = heartList.get(i);
        }
        // Sorts by total amount, highest first, so index 0 is the top candidate.
        Arrays.sort(heartResponses, new Comparator<SpeakerHeartResponse>() {
            @Override
            public int compare(SpeakerHeartResponse speakerHeartResponse, SpeakerHeartResponse speakerHeartResponse1) {
                return speakerHeartResponse.getTotalAmount() < speakerHeartResponse1.getTotalAmount() ? 1 : -1;
            }
        });
        // A tie at the top means there is no single winner. For example, amounts 30, 30, 10 stop
        // here. With a single entry there is nothing to compare, and that entry is taken.
        if (heartResponses.length > 1) {
            if (heartResponses[0].getTotalAmount() == heartResponses[1].getTotalAmount()) {
                ToastUtil.show(this, "无本场获得爱心最高嘉宾");
                return;
            }
        }
        SpeakerHeartResponse selectUser = heartResponses[0];
        Log.d("XQRoomAngelActivity==", "checkAngelCondition: 111111    " + selectUser.getTopUid());
        boolean hasUser = false;
        ChatSpeaker hasOtherUserSpeaker = null;
        // The search starts at index 1, so the entry at index 0 is never matched. Seats with an
        // empty uid are skipped.
        for (int j = 1; j < chatSpeakerList.size(); j++) {
            ChatSpeaker speaker = chatSpeakerList.get(j);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(selectUser.getUid())) {
                hasOtherUserSpeaker = speaker;
                hasUser = true;
                break;
            }
        }
        if (!hasUser) {
            ToastUtil.show(this, "Ta不在麦上，不能加冕");
            return;
        }
        Log.d("XQRoomAngelActivity==", "checkAngelCondition: " + selectUser.getUid());
        // Crowning needs every other occupied seat from index 1 on to hold either the selected uid
        // or its top uid. Any third uid blocks it.
        boolean hasOtherUser = true;
        for (int j = 1; j < chatSpeakerList.size(); j++) {
            ChatSpeaker otherSpeaker = chatSpeakerList.get(j);
            Log.d("XQRoomAngelActivity==", "checkAngelCondition: " + otherSpeaker.getUid());
            if (FormatUtil.isNotEmpty(otherSpeaker.getUid()) && !otherSpeaker.getUid().equals(selectUser.getUid())
                    && !otherSpeaker.getUid().equals(selectUser.getTopUid())) {
                hasOtherUser = false;
                break;
            }
        }
        if (!hasOtherUser) {
            ToastUtil.show(this, "麦上还有其他用户，不能加冕");
            return;
        }
        // The dialog and its views are built once and kept. Later calls only refresh the images
        // and names below.
        if (angelSetDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_angel_set, null);
            View dialogClose = dialogView.findViewById(R.id.dialog_angel_close);
            View confirm = dialogView.findViewById(R.id.tv_angel_confirm);
            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (angelSetDialog != null) angelSetDialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    angelBind();
                    if (angelSetDialog != null) angelSetDialog.dismiss();
                }
            });
            iv_angel_a1 = dialogView.findViewById(R.id.iv_angel_a1);
            iv_angel_a2 = dialogView.findViewById(R.id.iv_angel_a2);
            tv_angel_a1 = dialogView.findViewById(R.id.tv_angel_a1);
            tv_angel_a2 = dialogView.findViewById(R.id.tv_angel_a2);
            angelSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).
                    create();
        }
        // An avatar not starting with "http" is treated as a relative path and prefixed with the
        // CDN base. "https" values also start with "http". With no avatar, gender 2 gets the girl
        // placeholder and any other value gets the boy one.
        if (FormatUtil.isNotEmpty(selectUser.getAvatar())) {
            if (selectUser.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, selectUser.getAvatar(), iv_angel_a1, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.avatar.example/user/avatar/v1/" + selectUser.getAvatar(), iv_angel_a1, true);
            }
        } else {
            if (selectUser.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, iv_angel_a1, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, iv_angel_a1, true);
            }
        }
        tv_angel_a1.setText(selectUser.getNickName());

        // This is the seat whose uid matched the selected user. Here it is always non-null,
        // because the method returns earlier when no seat matched. Its stream avatar and stream
        // name fill the second slot.
        if (hasOtherUserSpeaker != null) {
            if (FormatUtil.isNotEmpty(hasOtherUserSpeaker.getStreamAvatar())) {
                if (hasOtherUserSpeaker.getStreamAvatar().startsWith("http")) {
                    ImageUtil.showImg(this, hasOtherUserSpeaker.getStreamAvatar(), iv_angel_a2, true);
                } else {
                    ImageUtil.showImg(this, "https://a-cdn.avatar.example/user/avatar/v1/" + hasOtherUserSpeaker.getStreamAvatar(), iv_angel_a2, true);
                }
            } else {
                if (hasOtherUserSpeaker.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, iv_angel_a2, true);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, iv_angel_a2, true);
                }
            }
            tv_angel_a2.setText(hasOtherUserSpeaker.getStreamName());
        }
        angelSetDialog.show();
    }

    private void angelBind() {
        try {
            final JSONObject jsonObject = new JSONObject();
            // The request body is an empty JSON object. Success posts event 50006. Any other code
            // posts 15002 with the parsed error text.
            XQApplication.getClient().request("chat.chatHandler.angelBind", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(50006));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            // mMoneyType is static, so this value is shared by every instance of
                            // this activity.
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private ArrayList<XQRoomActive> acList;

    private void checkActive() {
        String acJson = Preference.getString(this, "key_active_content");
        // The list is rebuilt on every call. An entry is active only strictly between startTime
        // and endTime. If parsing fails partway, including a null type in the switch, entries
        // added before the failure are kept.
        acList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(acJson);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    XQRoomActive active = gson.fromJson(object.toString(), XQRoomActive.class);
                    switch (active.getType()) {
                        case "slot":
                        case "oneYear":
                        case "july":
                        case "pumpkin":
                        case "starLeader":
                        case "newYear":
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                acList.add(active);
                            }
                            break;
                        // danUrl follows the last "eggNewYear" entry in the array. An expired one
                        // clears it even if an earlier entry had set it.
                        case "eggNewYear":
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                danUrl = active.getUrl();
                                acList.add(active);
                            }else {
                                danUrl = null;
                            }
                            break;
                        default:
                            // Other types count only with jumpType 1 or 2 and a non-empty jumpUrl.
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                if (active.getJumpType() == 1) {
                                    if (FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                        acList.add(active);
                                    }
                                } else if (active.getJumpType() == 2) {
                                    if (FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                        acList.add(active);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private boolean checkEggActive() {
        String acJson = Preference.getString(this, "key_active_content");
        try {
            JSONArray array = new JSONArray(acJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    // Only the first "eggNewYear" entry decides the result. Missing times read as
                    // 0, which counts as not active. Unparseable JSON gives false.
                    if ("eggNewYear".equals(object.optString("type"))) {
                        return object.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > object.optLong("startTime");
                    }

                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private boolean checkChristmasActive() {
        String acJson = Preference.getString(this, "key_active_content");
        try {
            JSONArray array = new JSONArray(acJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    // Only the first "chrismas" entry decides the result. Missing times read as 0.
                    // Unparseable JSON gives false.
                    if ("chrismas".equals(object.optString("type"))) {
                        return object.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > object.optLong("startTime");
                    }

                }
            }
        } catch (Exception e) {

        }
        return false;
    }


    //截屏分享
    private Bitmap bmp;

    public void screenShot() {
        // The bitmap takes parentView's measured size, so this must run after layout. A width or
        // height of zero makes createBitmap throw.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        final Bitmap b1 = anchor_view.getBitmap();
        final Bitmap b2 = anchor_view_guest1.getBitmap();
        final Bitmap b3 = anchor_view_guest2.getBitmap();
        final Bitmap b4 = anchor_view_guest3.getBitmap();
        final Bitmap b5 = anchor_view_guest4.getBitmap();
        final Bitmap b6 = anchor_view_guest5.getBitmap();
        final Bitmap b7 = anchor_view_guest6.getBitmap();
        Glide.with(this).load(b1).into(iv_a1);
        Glide.with(this).load(b2).into(iv_a2);
        Glide.with(this).load(b3).into(iv_a3);
        Glide.with(this).load(b4).into(iv_a4);
        Glide.with(this).load(b5).into(iv_a5);
        Glide.with(this).load(b6).into(iv_a6);
        Glide.with(this).load(b7).into(iv_a7);
        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);
        iv_a4.setVisibility(View.VISIBLE);
        iv_a5.setVisibility(View.VISIBLE);
        iv_a6.setVisibility(View.VISIBLE);
        iv_a7.setVisibility(View.VISIBLE);
        // TextureView content does not show up when the parent is drawn onto a plain Canvas, so
        // each stream's current frame is first copied into the ImageView overlays. The 100 ms
        // delay gives Glide time to put those frames in place before parentView is drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQRoomAngelActivity==", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomAngelActivity.this, "已自动截屏");
                    // Event 20060 is handled by onSaveEvent, which writes bmp to disk.
                    EventBus.getDefault().post(new CustomEvent(20060));
                }
                // The overlays are shown only while the capture is drawn, so the live streams are
                // visible again afterwards.
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
                iv_a4.setVisibility(View.GONE);
                iv_a5.setVisibility(View.GONE);
                iv_a6.setVisibility(View.GONE);
                iv_a7.setVisibility(View.GONE);
            }
        }, 100L);


    }

    /**
     * ASYNC runs this on a background thread, so the file write stays off the main thread. bmp is
     * read here while a later screenShot call may already have replaced it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == 20060) {
            if (bmp != null) {
                try {
                    String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
                            File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                    File root = new File(path);
                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    // The file is named by the current millisecond, so two saves in the same
                    // millisecond share a name and the later one replaces the earlier.
                    File out = new File(root.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                    if (out.exists()) {
                        out.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(out);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Event 20061 carries the absolute path of the saved image.
                    EventBus.getDefault().post(new CustomEvent(20061, out.getAbsolutePath()));
                } catch (Exception e) {
                    Log.d("XQRoomAngelActivity==", "onSaveEvent: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 returns the chosen image path in the "image_Path" extra.
        if (requestCode == 21) {
            if (data != null) {
                String path = data.getStringExtra("image_Path");
                compress(path);
            }
        }
    }

    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            File path1 = new File(path);
            if (path1.exists()) {
                Log.d("XQRoomAngelActivity==", "compress: Before" + path1.getAbsolutePath());
                // Compression runs on the io scheduler and delivers on the main thread, because
                // the result is handed to a dialog view. If typeJBDialog was never created, the
                // compressed file is not used.
                new Compressor(this)
                        .compressToFileAsFlowable(path1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomAngelActivity==", "compress: After" + file.length());
                                Log.d("XQRoomAngelActivity==", "compress: After" + file.getAbsolutePath());
                                if (typeJBDialog != null) {
                                    typeJBDialog.setPic(file.getAbsolutePath());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });

            }
        }
    }

    private static int mMoneyType = 1;

    /**
     * The dialog is created once and reused. Gift data is set again on each call before getCJJL is
     * requested.
     */
    private void showCJJL() {
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }
}
