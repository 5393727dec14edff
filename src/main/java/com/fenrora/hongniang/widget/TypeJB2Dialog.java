/*
 * Shows a full-screen report dialog. The user picks one reason from the R.array.jb string array,
 * may write a description, and attaches up to three evidence images. picList holds the image
 * entries plus an empty-string placeholder that stands for the "add" cell; addPic, setPic, the
 * delete handler and the confirm button all keep that placeholder in place while fewer than three
 * images exist. The caller responds to onConfirmChoose by supplying an image through addPic or
 * setPic. Confirm validates the input, then passes a 1-based reason number, the text, the image
 * list and the given JSONArray to onConfirm.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.Avatar2Adapter;
import com.fenrora.hongniang.adapter.JBAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.JBBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class TypeJB2Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private static final String TAG = "TypeJBDialog";
    private Context mContext;

    public TypeJB2Dialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJB2Dialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    private EditText edit_content;
    /**
     * 数据相关
     */
    private Avatar2Adapter avatarAdapter;
    private JBAdapter jbAdapter;
    private ArrayList<JBBean> mList;
    /**
     * This is null until setDataAndEvent runs, so addPic and setPic do nothing before then. The
     * list never holds more than three entries, counting the placeholder.
     */
    private ArrayList<String> picList;

    public void addPic(final String name) {
        Log.d(TAG, "addPic: " + name);
        // Adds the image after a 100 ms delay on a Handler tied to the calling thread's looper, so
        // that thread must have a looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (picList != null) {
                    if (picList.contains(""))
                        picList.remove("");
                    picList.add(name);
                    // Example: a list holding one image and the placeholder becomes two images and
                    // the placeholder; adding a third image leaves no placeholder.
                    if (picList.size() < 3)
                        picList.add("");
                    avatarAdapter.setData(picList);
                }
            }
        }, 100);
    }

    /**
     * Works the same way as addPic, but adds the image at once instead of after a delay.
     */
    public void setPic(final String data) {
        if (picList != null) {
            picList.remove("");
            picList.add(data);
            if (picList.size() < 3)
                picList.add("");
            avatarAdapter.setData(picList);
        }
    }

    public void setDataAndEvent(final JSONArray jsonArray, final TypeJB2Dialog.OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_room_jubao2, null);
        view.setOnClickListener(null);

        edit_content = view.findViewById(R.id.edit_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // JBAdapter's click handler keeps at most one reason selected, so the first
                // selected index found is the only one.
                int position = -1;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelected()) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    ToastUtil.show(mContext, "请选择违规项");
                    return;
                } else {
                    String content = edit_content.getText().toString();
                    // Only the last reason in the array requires a description; for the others the
                    // text may be empty.
                    if (position == mList.size() - 1) {
                        //验证是否为空
                        if (FormatUtil.isEmpty(content)) {
                            ToastUtil.show(mContext, "请描述违规详情");
                            return;
                        }
                    }
                    //是否上传违规证据
                    picList.remove("");
                    // The placeholder was removed just before this check, so the size counts real
                    // images only. If there are none, the placeholder is put back so the add cell
                    // reappears.
                    if (picList.size() == 0) {
                        ToastUtil.show(mContext, "请上传违规证据截图");
                        //重显
                        if (picList.size() < 3) {
                            if (!picList.contains("")) {
                                picList.add("");
                            }
                        }
                        avatarAdapter.setData(picList);
                    } else {
                        // The reason is passed as position + 1, for example 1 for the first array
                        // entry. picList goes out without its placeholder, and the dialog closes.
                        onClickEvent.onConfirm(position + 1, content, picList, jsonArray);
                        dismiss();
                    }

                }
            }
        });
        /*
         * 违规证据
         * */
        RecyclerView rv_gifts = view.findViewById(R.id.recycler2);
        picList = new ArrayList<>();
        picList.add("");
        avatarAdapter = new Avatar2Adapter(mContext, picList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < picList.size()) {
                    // Only a tap on the placeholder, the empty entry, asks the caller to choose an
                    // image; taps on existing images do nothing here.
                    if (!FormatUtil.isNotEmpty(picList.get(position))) {
                        onClickEvent.onConfirmChoose();
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Deletes the tapped entry and restores the placeholder if it is missing. Example:
                // three images become two images plus the add cell.
                picList.remove(position);
                if (picList.size() < 3) {
                    if (!picList.contains("")) {
                        picList.add("");
                    }
                }
                avatarAdapter.setData(picList);
            }

        });
        rv_gifts.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_gifts.setAdapter(avatarAdapter);
        rv_gifts.setNestedScrollingEnabled(false);
        /*
         * 违规选项
         * */
        RecyclerView rv_jb = view.findViewById(R.id.recycler1);
        mList = new ArrayList<>();
        // Each string in the resource array becomes one unselected JBBean in the same order, so
        // the index matches the reason number minus one.
        List<String> tempList = Arrays.asList(mContext.getResources().getStringArray(R.array.jb));
        for (String s : tempList) {
            JBBean jbBean = new JBBean();
            jbBean.setName(s);
            mList.add(jbBean);
        }
        jbAdapter = new JBAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Selects the tapped reason and clears every other one, which keeps the
                // single-choice rule that confirm relies on.
                for (int i = 0; i < mList.size(); i++) {
                    JBBean jbBean = mList.get(i);
                    if (i == position) {
                        jbBean.setSelected(true);
                    } else {
                        jbBean.setSelected(false);
                    }
                    mList.set(i, jbBean);
                }
                jbAdapter.setData(mList);
            }
        });
        rv_jb.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_jb.setAdapter(jbAdapter);
        rv_jb.setNestedScrollingEnabled(false);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Works the same way as in the reward dialog: it stretches the window to the default display's
     * full width and height, and only when every lookup is non-null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = displayMetrics.widthPixels;    //宽度
            p.height = displayMetrics.heightPixels;    //高度
            getWindow().setAttributes(p);     //设置生效
        }
    }

    /*
     * 接口回调返回数据
     * */
    public interface OnClickEvent {
        /**
         * 选择文件操作
         */
        void onConfirmChoose();

        /**
         * 点击确定按钮事件
         */
        void onConfirm(int position, String content, ArrayList<String> imgPath, JSONArray jsonArray);
    }
}
