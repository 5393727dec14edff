/*
 * Lets the user write a text post, attach up to nine pictures and publish them together with the
 * city stored in preferences. A picked image goes from onActivityResult to compress, which shrinks
 * it on an IO thread and passes it to UserPresenter.uploadPic. The upload reply comes back through
 * success, which adds the server-side name to mList and refreshes PublishAdapter. mList is shared
 * by the adapter, the delete handler and startPublish, and it keeps one empty string as the
 * add-picture tile while fewer than nine pictures are present. initView creates the presenter, the
 * list and the adapter that every other method here reads.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PublishAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZDialog;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class DynamicPublishActivity extends BaseActivity implements UserView{

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,DynamicPublishActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        // Whatever value is passed in, the base class always receives false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    public void parseIntent() {

    }

    private UserPresenter userPresenter;

    private PublishAdapter adapter;

    private EditText ed_content;

    private ArrayList<String> mList;

    /**
     * Holds the pending compression subscriptions so that onDestroy can cancel them and no upload
     * starts for a destroyed screen.
     */
    private final CompositeDisposable compressDisposables = new CompositeDisposable();

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        TextView tv_location = findViewById(R.id.tv_location);
        TextView tv_publish = findViewById(R.id.tv_publish);

        // With %s, a null city from preferences is shown as the text "null".
        tv_location.setText(String.format("%s", Preference.getString(this,"userCity")));

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPublish();
            }
        });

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
        header_title.setText("编辑");

        ed_content = findViewById(R.id.ed_content);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mList = new ArrayList<>();
        // Starts with one empty entry, which is the placeholder tile that opens the picture
        // picker.
        mList.add("");
        adapter = new PublishAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // An out-of-range position is treated as the empty slot, so it also opens the
                // picker. Tapping an already uploaded picture does nothing.
                String item = pos < mList.size() ?  mList.get(pos) : "";
                if (!FormatUtil.isNotEmpty(item)){
                    // Request code 21 is the value onActivityResult checks for.
                    PictureSelector.create(DynamicPublishActivity.this, 21)
                            .selectPicture(false, 200, 200, 1, 1);
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // The placeholder is added back if it was missing. For example, deleting one of
                // nine pictures leaves eight names and brings back the add tile.
                mList.remove(pos);
                if (!mList.contains("")){
                    mList.add("");
                }
                adapter.setData(mList);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private TypeRZDialog typeRZDialog;

    /**
     * Creates the dialog on first use and reuses the same instance on later calls.
     */
    private void showRzDialog(){
        if (typeRZDialog == null){
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }

    private void startPublish(){
        String content = ed_content.getText().toString();
        // A list of size 1 holds only the placeholder, so the post is rejected when there is
        // neither text nor any picture.
        if (content.length() == 0 && mList.size() == 1){
            ToastUtil.show(this,"请说点什么吧");
            return;
        }
        // Works on a copy so the adapter's list keeps its placeholder. remove("") drops the single
        // placeholder and leaves only uploaded names.
        ArrayList<String> names = new ArrayList<>(mList);
        names.remove("");
        userPresenter.postTrendPublish(content,names, Preference.getString(this,"userCity"));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any reply with this request code and non-null data is
        // used.
        if (requestCode == 21){
            if (data != null && !this.isDestroyed()){
                String path = data.getStringExtra("image_Path");
                compress(path);
            }
        }
    }

    private void compress(String path){
        if (!this.isDestroyed()){
            File sourceFile = new File(path);
            // Compression runs on an IO thread and the result is delivered on the main thread,
            // where the upload starts. A failure only prints a stack trace.
            compressDisposables.add(new Compressor(this)
                    .compressToFileAsFlowable(sourceFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file){
                            userPresenter.uploadPic(file.getAbsolutePath());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }));
        }
    }




    @Override
    protected void onDestroy() {
        // Disposing first stops pending compression callbacks before the presenter is detached.
        compressDisposables.dispose();
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int funId, Object t) {
        switch (funId){
            case UPLOAD_PIC:
                if (t instanceof UploadResponse){
                    // The placeholder is moved to the end and dropped at the limit. With eight
                    // pictures, [a..h,""] becomes [a..h,i], which has size 9, so no new
                    // placeholder is added.
                    mList.remove("");
                    mList.add(((UploadResponse) t).getName());
                    if (mList.size() < 9){
                        mList.add("");
                    }
                    adapter.setData(mList);
                }
                break;
            case DYNAMIC_PUBLISH:
                if (t instanceof BaseResponse){
                    ToastUtil.show(this,"发表成功");
                    // The screen closes only after the server confirms the post.
                    finish();
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this,msg);
    }
}
