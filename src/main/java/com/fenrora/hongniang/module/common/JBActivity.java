/*
 * Report form for a rule violation. The user picks exactly one category from a grid built from
 * `R.array.jb`, may type details, and must attach one to three screenshots. `picList` holds the
 * picture paths plus an empty-string placeholder that shows the "add" cell. Submitting copies the
 * paths into `jbPicList` and uploads them one at a time through `UserPresenter`. Each `success`
 * callback appends the returned name to `jbPicArray` and starts the next upload; after the last
 * one, the whole JSON is posted and the activity closes on confirmation.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.Avatar2Adapter;
import com.fenrora.hongniang.adapter.JBAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.JBBean;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JBActivity extends BaseActivity implements UserView {
    private JBAdapter jbAdapter;
    private ArrayList<JBBean> mList;
    private Avatar2Adapter avatarAdapter;
    private ArrayList<String> picList;
    private EditText edit_content;

    private UserPresenter userPresenter;
    /**
     * `jbJsonObject`, `jbPicArray` and `jbPicList` are shared between the submit click and the
     * upload chain in `success`. Each submit rebuilds all three.
     */
    private JSONObject jbJsonObject;
    private JSONArray jbPicArray;
    private ArrayList<String> jbPicList;
    /**
     * Minimum gap between two submits. A second tap 400 ms after the first is rejected with a
     * toast and does not reset the timer.
     */
    private static final long REPORT_TIME_DURATION = 1000L;
    //记录上次提交举报的时间
    private long mCurClickTime = 0;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, JBActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        edit_content = findViewById(R.id.edit_content);
        final TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first selected category. The item click handler keeps at most one bean
                // selected.
                int selectedPosition = -1;
                for (int i = 0; i < mList.size(); i++) {
                    JBBean bean = mList.get(i);
                    if (bean.isSelected()) {
                        selectedPosition = i;
                        break;
                    }
                }
                if (selectedPosition == -1) {
                    ToastUtil.show(JBActivity.this, "请选择违规项");
                    return;
                }
                String content = edit_content.getText().toString();
                // The last category in the array is the only one that requires a written
                // description.
                if (selectedPosition == mList.size() - 1) {
                    if (FormatUtil.isEmpty(content)) {
                        ToastUtil.show(JBActivity.this, "请描述违规详情");
                        return;
                    }
                }
                // Drops the add-cell placeholder so that only real picture paths are counted and
                // uploaded.
                picList.remove("");
                if (picList.size() == 0) {
                    ToastUtil.show(JBActivity.this, "请上传违规证据截图");
                    // Puts the placeholder back so the user can still add a screenshot after the
                    // warning.
                    if (picList.size() < 3 && !picList.contains("")) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                    return;
                }
                long mClickTime = System.currentTimeMillis();
                if ((mClickTime - mCurClickTime) < REPORT_TIME_DURATION) {
                    ToastUtil.show(JBActivity.this, ParseErrorUtil.parseError(59));
                    return;
                }
                mCurClickTime = mClickTime;
                try {
                    jbJsonObject = new JSONObject();
                    // The server type is the 1-based position in `R.array.jb`, so reordering that
                    // array changes the codes sent.
                    jbJsonObject.put("type", selectedPosition + 1);
                    if (FormatUtil.isNotEmpty(content)) {
                        jbJsonObject.put("content", content);
                    }
                    // Copies the list so that removing uploaded entries from `jbPicList` does not
                    // change the grid's `picList`.
                    jbPicList = new ArrayList<>(picList);
                    jbPicArray = new JSONArray();
                    // The array is attached while still empty. `JSONObject.put` stores this same
                    // `JSONArray`, so names added later in `success` appear in the final
                    // `toString()`.
                    jbJsonObject.put("pictures", jbPicArray);
                    if (jbPicList != null) {
                        if (jbPicList.size() > 0) {
                            // Only the first picture is uploaded here; the rest are chained from
                            // `success`.
                            userPresenter.postReportPic(jbPicList.get(0));
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
        RecyclerView mRecycler2 = findViewById(R.id.recycler2);
        picList = new ArrayList<>();
        // The grid starts with just the add-cell placeholder.
        picList.add("");
        avatarAdapter = new Avatar2Adapter(JBActivity.this, picList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < picList.size()) {
                    String storypath = picList.get(position);
                    // Only the empty placeholder opens the picker, with request code 21. Tapping
                    // an existing picture does nothing.
                    if (!FormatUtil.isNotEmpty(storypath)) {
                        PictureSelector
                                .create(JBActivity.this, 21)
                                .selectPicture(false, 200, 200, 1, 1);
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Delete handler. After removing an entry it re-adds the placeholder when there
                // are fewer than three items and none is present. For example, deleting from
                // ["a","b","c"] gives ["b","c",""].
                if (position < picList.size()) picList.remove(position);
                if (picList.size() < 3 && !picList.contains("")) {
                    picList.add("");
                }
                avatarAdapter.setData(picList);
            }
        });
        mRecycler2.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycler2.setAdapter(avatarAdapter);
        mRecycler2.setNestedScrollingEnabled(false);

        RecyclerView mRecycler1 = findViewById(R.id.recycler1);
        mList = new ArrayList<>();
        // The category grid labels come from `R.array.jb`; their order fixes the "type" values.
        String[] stringArray = getResources().getStringArray(R.array.jb);
        List<String> strList = Arrays.asList(stringArray);
        for (String str : strList) {
            JBBean bean = new JBBean();
            bean.setName(str);
            mList.add(bean);
        }
        jbAdapter = new JBAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: the tapped item becomes selected and every other item is
                // cleared.
                for (int i = 0; i < mList.size(); i++) {
                    JBBean bean = mList.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    mList.set(i, bean);
                }
                jbAdapter.setData(mList);
            }
        });
        mRecycler1.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycler1.setAdapter(jbAdapter);
        mRecycler1.setNestedScrollingEnabled(false);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_ts_kf = findViewById(R.id.tv_ts_kf);
        // The support contact text is read from the preference "key_wx".
        String reportWx = Preference.getString(this, "key_wx");
        tv_ts_kf.setText(String.format("如有问题请联系客服：%s", reportWx));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the request code used when opening the picture selector.
        if (requestCode == 21) {
            if (data == null) return;
            String picturePath = data.getStringExtra("image_Path");
            compress(picturePath);
        }
    }

    /**
     * Compresses the picked file on the IO scheduler and delivers the result to `setPic` on the
     * main thread. A compression error is only printed, so no picture is added in that case.
     */
    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                new Compressor(JBActivity.this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                setPic(file.getAbsolutePath());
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

    /**
     * Replaces the placeholder with the new path and re-adds it while there is room. For example,
     * ["a",""] becomes ["a","b",""], and ["a","b",""] becomes ["a","b","c"] with no add cell.
     */
    public void setPic(final String result) {
        if (picList == null) return;
        picList.remove("");
        picList.add(result);
        if (picList.size() < 3) {
            picList.add("");
        }
        avatarAdapter.setData(picList);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.dialog_room_jubao2;
    }

    @Override
    public void success(int type, Object obj) {
        switch (type) {
            // One step of the upload chain. It records the uploaded name, drops the head of
            // `jbPicList`, then uploads the next picture or posts the report. With two pictures:
            // the first callback leaves one entry and uploads it; the second callback empties the
            // list and posts the JSON.
            case UPLOAD_REPORT_PIC:
                if (obj instanceof UploadResponse) {
                    String data = ((UploadResponse) obj).getName();
                    if (jbPicList != null) {
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(data);
                            jbPicList.remove(0);
                        }
                        if (jbPicList.size() > 0) {
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;
            // The report itself was accepted, so the form closes.
            case UPLOAD_REPORT_CONTENT:
                ToastUtil.show(JBActivity.this, "举报信息提交成功");
                finish();
                break;
        }
    }

    /**
     * Any presenter error, including a failed upload mid-chain, only shows a toast. The user can
     * tap submit again, which rebuilds the picture list from scratch.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(JBActivity.this, msg);
    }
}
