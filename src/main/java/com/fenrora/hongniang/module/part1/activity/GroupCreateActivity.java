/*
 * Creates a group from a name, an introduction and an avatar. The avatar starts as the user's
 * stored avatar. Tapping it opens the picker, and the chosen image is compressed off the main
 * thread and sent through UserPresenter.uploadAvatar. success then replaces the avatar field with
 * the uploaded name. Confirming sends a groupCreate request over the Pomelo client, and the reply
 * reaches onEvent through EventBus on the main thread, which either finishes the screen or shows
 * the error. The EventBus registration and presenter attach done in initView are both undone in
 * onDestroy.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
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

public class GroupCreateActivity extends BaseActivity implements UserView{


    @Override
    public void success(int funId, Object t) {
        switch (funId){
            case UPLOAD_AVATAR:
                if (t instanceof UploadResponse){
                    // The stored name is the value groupSetting later sends as the group avatar.
                    avatar = ((UploadResponse) t).getName();
                    // A name that does not start with "http" is shown under the fixed avatar URL
                    // prefix. A full URL is shown as it is.
                    if (!FormatUtil.isNotEmpty(avatar) || !avatar.startsWith("http")){
                        ImageUtil.showImg(this,"https://a-cdn.example/user/avatar/v1/"+avatar,group_avatar,true);
                    }
                    else {
                        ImageUtil.showImg(this,avatar,group_avatar,true);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this,msg);
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,GroupCreateActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        // Whatever value is passed in, the base class always receives false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_create;
    }

    @Override
    public void parseIntent() {
    }

    private UserPresenter userPresenter;

    private ImageView group_avatar;

    private EditText edit_group_name;

    private EditText edit_group_introduce;

    /**
     * Group avatar name or URL. It is set from preferences in initView and replaced by each
     * successful upload.
     */
    private String avatar;
    private final CompositeDisposable compressDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Cancels pending compressions, detaches the presenter and unregisters from EventBus,
        // which undoes what initView set up.
        compressDisposables.dispose();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void initView() {
        // Registered first, so events posted by the network callback or by other screens can reach
        // onEvent.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View header_root = findViewById(R.id.layout_header);
        View header_left_img = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_root.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("创建群组");


        group_avatar = findViewById(R.id.group_avatar);
        edit_group_name = findViewById(R.id.edit_group_name);

        edit_group_introduce = findViewById(R.id.edit_group_introduce);
        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupSetting();
            }
        });

        // By default the group uses the user's own avatar, so creation works without picking a new
        // picture.
        avatar = Preference.getString(this,"avatar");
        if (FormatUtil.isNotEmpty(avatar)){
            if (!FormatUtil.isNotEmpty(avatar) || !avatar.startsWith("http")){
                ImageUtil.showImg(this,"https://a-cdn.example/user/avatar/v1/"+avatar,group_avatar,true);
            }
            else {
                ImageUtil.showImg(this,avatar,group_avatar,true);
            }
        }
        // Gender value 2 selects one title template and any other value selects the other. Both
        // insert the stored user name.
        if (Preference.getInt(this,"userGender") == 2){
            edit_group_name.setText(String.format("红娘%s相亲群",Preference.getString(this,"userName")));
        }
        else {
            edit_group_name.setText(String.format("月老%s相亲群",Preference.getString(this,"userName")));
        }

        // Places the cursor after the prefilled name so the user can edit its end.
        edit_group_name.setSelection(edit_group_name.getText().toString().length());

        group_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });

    }



    /**
     * MAIN thread mode delivers events on the UI thread. The groupCreate callback posts from the
     * client's callback, so toasts and finish still run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_GROUP_SETTING:
                // The refresh event is posted before finish so that other subscribers can reload
                // their group data.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                ToastUtil.show(this,"群组创建成功");
                finish();
                break;
            case CustomEvent.EVENT_GROUP_SETTING_ERROR:
                ToastUtil.show(this,customEvent.getContent());
                break;
            // An event of type 208 opens the same picker as tapping the avatar, with request code
            // 21, unless the screen is already destroyed.
            case 208:
                if (!isDestroyed()) {
                    PictureSelector.create(this,21)
                            .selectPicture(false,200,200,1,1);
                }
                break;
        }
    }



    private void groupSetting(){
        // Only the name is trimmed. Both values must pass FormatUtil.isEmpty before a request is
        // built.
        String group_name = edit_group_name.getText().toString().trim();
        String introduction = edit_group_introduce.getText().toString();
        if (!FormatUtil.isEmpty(group_name) && !FormatUtil.isEmpty(introduction)){
            try {
                JSONObject object = new JSONObject();
                object.put("name",group_name);
                // If avatar is null, org.json's put removes the key, so the request is sent
                // without an avatar field.
                object.put("avatar",avatar);
                object.put("introduction",introduction);
                // The reply is not handled here. It is turned into events 20046 or 20047, which
                // onEvent handles. Any exception from building or sending the request is caught
                // and shown as a toast.
                XQApplication.getClient().request("hall.hallHandler.groupCreate", object.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d(TAG, "onData: "+message.getBodyJson());
                        Gson gson = new Gson();
                        GroupInfoResponse groupInfoResponse = gson.fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);
                        // An error code of 0 means success. Any other code is turned into a
                        // message by ParseErrorUtil and sent along with the error event.
                        if (groupInfoResponse.getError() == 0){
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING));
                        }
                        else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING_ERROR, ParseErrorUtil.parseError(groupInfoResponse.getError())));
                        }
                    }
                });
            }
            catch (Exception e){
                Log.e(TAG, "groupSetting: ", e);
                ToastUtil.show(this,"群组创建失败");
            }
        }
        else {
            ToastUtil.show(this,"群组名称/群组介绍不能为空");
        }
    }




    /**
     * Uses request code 21, the value onActivityResult checks for.
     */
    private void request() {
        PictureSelector.create(this,21).selectPicture(false,200,200,1,1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any reply with this request code and non-null data is
        // compressed.
        if (requestCode == 21 && data != null){
            String path = data.getStringExtra("image_Path");
            compress(path);
        }
    }

    private static final String TAG = "GroupCreateActivity";

    /**
     * Logs the path before compression and the size and path after it. The compressed file is
     * uploaded, and the reply arrives in success as UPLOAD_AVATAR.
     */
    private void compress(String path){
        File sourceFile = new File(path);
        Log.d(TAG, "compress: Before"+sourceFile.getAbsolutePath());
        // Added to compressDisposables so onDestroy can cancel the job before it reaches the
        // presenter.
        compressDisposables.add(new Compressor(this)
                .compressToFileAsFlowable(sourceFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        Log.d(TAG, "compress: After"+file.length());
                        Log.d(TAG, "compress: After"+file.getAbsolutePath());
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A compression failure only prints a stack trace, and the current avatar
                        // stays unchanged.
                        throwable.printStackTrace();
                    }
                }));
    }


}
