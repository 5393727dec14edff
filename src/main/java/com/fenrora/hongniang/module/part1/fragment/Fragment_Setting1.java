/*
 * Lets the user edit a group's name, avatar and introduction and save them to the server.
 * Arguments fill the fields and the initial view. Tapping the avatar opens a picture picker, and
 * the picked file is compressed off the main thread and uploaded through the presenter. success()
 * then stores the returned image name in avatar and redraws it. Confirm sends all four values in
 * one socket request, and the reply comes back as an EventBus event that onEvent handles on the
 * main thread. onCreateView registers with EventBus and builds the presenter, and onDestroy undoes
 * both and disposes pending compression.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.module.part1.activity.GroupSettingActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Setting1 extends Fragment implements UserView {

    private static final String TAG = "Fragment_Setting1";

    private EditText edit_group_name;
    private ImageView group_avatar;
    private EditText edit_group_introduce;
    private String name;
    private String avatar;
    private String introduction;
    private UserPresenter userPresenter;
    /**
     * Holds the compression subscription so that onDestroy can dispose it, and a compression that
     * finishes later does not call uploadAvatar on a detached presenter.
     */
    private final CompositeDisposable compressDisposables = new CompositeDisposable();
    private String gid;
    /**
     * Set in onAttach by casting the context, so the host must be a GroupSettingActivity or
     * attaching throws ClassCastException.
     */
    private GroupSettingActivity activity;

    public Fragment_Setting1() {

    }

    /**
     * setArguments is overridden below, so the four fields are filled as soon as this returns,
     * before any view exists.
     */
    public static Fragment_Setting1 newInstance(Bundle args) {
        Fragment_Setting1 fragment_qb_dialog = new Fragment_Setting1();
        fragment_qb_dialog.setArguments(args);
        return fragment_qb_dialog;
    }

    /**
     * Only an UPLOAD_AVATAR result holding an UploadResponse is used. Its name replaces avatar, so
     * the next save sends the uploaded image rather than the one from the arguments.
     */
    @Override
    public void success(int interfaceType, Object date) {
        if (interfaceType == UPLOAD_AVATAR) {
            if (date instanceof UploadResponse) {
                avatar = ((UploadResponse) date).getName();
                // Same display rule as in onCreateView. An http URL has "/132" changed to "/0".
                // Any other value, including empty, gets the fixed path plus "big_" in front:
                // "a.jpg" is shown as path + "big_a.jpg".
                if (FormatUtil.isNotEmpty(avatar) && avatar.startsWith("http"))
                    ImageUtil.showImg(activity, avatar.replace("/132", "/0"), group_avatar, true);
                else
                    ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + "big_" + avatar, group_avatar, true);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GroupSettingActivity) context;
    }

    /**
     * Reads gid, name, avatar and introduction straight from the bundle, so args must not be null;
     * keys that are absent leave the fields null.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        gid = args.getString("gid");
        name = args.getString("name");
        avatar = args.getString("avatar");
        introduction = args.getString("introduction");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment when its view is rebuilt, and EventBus
        // throws if an object registers twice, so it registers only when not already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View rootView = inflater.inflate(R.layout.fragment_group_setting1, container, false);
        edit_group_name = rootView.findViewById(R.id.edit_group_name);
        group_avatar = rootView.findViewById(R.id.group_avatar);
        edit_group_introduce = rootView.findViewById(R.id.edit_group_introduce);

        if (FormatUtil.isNotEmpty(name)) {
            edit_group_name.setText(name);
            // Puts the cursor after the existing name rather than at the start.
            edit_group_name.setSelection(name.length());
        }
        if (FormatUtil.isNotEmpty(avatar) && avatar.startsWith("http"))
            ImageUtil.showImg(activity, avatar.replace("/132", "/0"), group_avatar, true);
        else
            ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + "big_" + avatar, group_avatar, true);
        // request() and event 206 open the same picker with request code 21, which
        // onActivityResult checks.
        group_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });

        if (FormatUtil.isNotEmpty(introduction)) {
            edit_group_introduce.setText(introduction);
            edit_group_introduce.setSelection(edit_group_introduce.getText().toString().length());
        }

        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupSetting();
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing first means no compression callback can reach the presenter after detachView.
        compressDisposables.dispose();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers on the UI thread whatever thread posted the event, so the reply
     * from the socket callback can show toasts here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Opens the picker only while the host is alive and this fragment is added, because
            // PictureSelector starts from this fragment.
            case 206:
                if (activity != null && !activity.isDestroyed() && isAdded())
                    PictureSelector.create(this, 21).selectPicture(false, 200, 200, 1, 1);
                break;
            case CustomEvent.EVENT_GROUP_SETTING:
                // On a saved setting, two refresh events go out for other screens before the
                // toast.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL));
                ToastUtil.show(activity, "保存成功");
                break;
            case CustomEvent.EVENT_GROUP_SETTING_ERROR:
                ToastUtil.show(activity, event.getContent());
                break;
            case CustomEvent.EVENT_HIDE_SOFT:
                // The fields exist only after onCreateView, so an event that arrives earlier does
                // nothing.
                if (edit_group_name != null && edit_group_introduce != null) {
                    SoftInputManager.hideSoftInput(activity, edit_group_name);
                    SoftInputManager.hideSoftInput(activity, edit_group_introduce);
                }
                break;
        }
    }

    private void groupSetting() {
        // Only the name is trimmed. A name of spaces is rejected as empty, but an introduction of
        // spaces passes the check and is sent as typed.
        String name = edit_group_name.getText().toString().trim();
        String introduction = edit_group_introduce.getText().toString();
        if (FormatUtil.isEmpty(name) || FormatUtil.isEmpty(introduction)) {
            ToastUtil.show(activity, "群组名称/群组介绍不能为空");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("name", name);
            // avatar is the value from the arguments unless an upload has since replaced it in
            // success().
            object.put("avatar", avatar);
            object.put("introduction", introduction);
            // The reply is a success only when error is 0 and code is 200. Any other error code is
            // turned into text by ParseErrorUtil and posted as EVENT_GROUP_SETTING_ERROR, so views
            // are touched only in onEvent.
            XQApplication.getClient().request("hall.hallHandler.groupSetting", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // A JSON or request exception is logged, and the user gets a failure message.
            Log.d(TAG, "groupJoin: " + e.getMessage());
            ToastUtil.show(activity, "保存失败");
        }
    }

    //图片选择
    private void request() {
        PictureSelector.create(this, 21).selectPicture(false, 200, 200, 1, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 21 is handled and resultCode is not checked. A null Intent is skipped,
        // and otherwise the picked path is read from the "image_Path" extra.
        if (requestCode == 21) {
            if (data != null) {
                compress(data.getStringExtra("image_Path"));
            }
        }
    }

    /**
     * Compressor runs on an io thread and the result is delivered on the main thread, where its
     * path goes to uploadAvatar; the upload's answer arrives later in success(). A compression
     * error is only printed.
     */
    private void compress(String mPicPath) {
        File file = new File(mPicPath);
        Log.d(TAG, "compress: Before" + file.getAbsolutePath());
        compressDisposables.add(new Compressor(activity).compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        Log.d(TAG, "compress: After" + file.length());
                        Log.d(TAG, "compress: After" + file.getAbsolutePath());
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }


}
