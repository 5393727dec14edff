/*
 * Shows a full-screen report form where the user picks one reason from a grid built from the jb
 * string array, may type details, and attaches one to three evidence pictures. setDataAndEvent
 * must run first because it builds the views and creates picList; until then addPic and setPic
 * return without doing anything. While fewer than three pictures are present, the picture list
 * keeps an empty string as an add tile. Tapping that tile asks the caller to choose an image
 * through onConfirmChoose, and the caller feeds the path back through addPic or setPic. Confirm
 * checks the form and hands the result to onConfirm.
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

import org.json.JSONArray;

//举报
public class TypeJBDialog extends AlertDialog {

    private static final String TAG = "TypeJBDialog";

    private static final int MARGIN_DEFAULT = 55;

    private EditText edit_content;

    private Context mContext;
    /**
     * Reason entries built from the string array; the reason grid's click handler keeps at most
     * one of them selected.
     */
    private ArrayList<JBBean> mList;
    private JBAdapter jbAdapter;

    /**
     * Picture paths shown in the grid; an empty string marks the add tile, which is kept last
     * while there are fewer than three real paths.
     */
    private ArrayList<String> picList;
    private Avatar2Adapter avatarAdapter;

    public TypeJBDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJBDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context c) {
        mContext = c;
    }


    /**
     * Does the same append as setPic, but 100 ms later on a Handler bound to the calling thread's
     * Looper, so the caller's thread must have one. For example, ["a", ""] plus "b" becomes ["a",
     * "b", ""], and a third path gives ["a", "b", "c"] with no add tile.
     */
    public void addPic(final String name) {
        Log.d(TAG, "addPic: " + name);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (picList == null) {
                    return;
                }
                if (picList.contains("")) {
                    picList.remove("");
                }
                picList.add(name);
                if (picList.size() < 3) {
                    picList.add("");
                }
                avatarAdapter.setData(picList);
            }
        }, 100);
    }

    public void setPic(String path) {
        if (picList == null) {
            return;
        }
        // Drops the add tile so the new path lands before it; the tile is put back below only
        // while fewer than three entries remain.
        picList.remove("");
        picList.add(path);
        if (picList.size() < 3) {
            picList.add("");
        }
        avatarAdapter.setData(picList);
    }

    /**
     * recordIds is not read here; it is passed back unchanged through onConfirm.
     */
    public void setDataAndEvent(final JSONArray recordIds, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is shown before its content is set, so setMargin and setContentView act on
        // the window that is already showing.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_jubao, null);
        // Setting a listener, even null, makes the root view clickable, so taps on blank areas are
        // consumed by it.
        view.setOnClickListener(null);
        edit_content = view.findViewById(R.id.edit_content);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holds the index of the first selected reason, or -1 when none is selected.
                int selectJB = -1;
                for (int i = 0; i < mList.size(); i++) {
                    JBBean item = mList.get(i);
                    if (item.isSelected()) {
                        selectJB = i;
                        break;
                    }
                }
                if (selectJB == -1) {
                    ToastUtil.show(mContext, "请选择违规项");
                    return;
                }
                String content = edit_content.getText().toString();
                // Only the last reason in the list requires a written description; every other
                // reason accepts empty text.
                if (selectJB == mList.size() - 1) {
                    if (FormatUtil.isEmpty(content)) {
                        ToastUtil.show(mContext, "请描述违规详情");
                        return;
                    }
                }

                // Removes the add tile before counting, so the size counts real pictures only and
                // the list passed to onConfirm holds only paths.
                picList.remove("");
                if (picList.size() == 0) {
                    ToastUtil.show(mContext, "请上传违规证据截图");
                    // Restores the add tile that was just removed, so the grid still offers a way
                    // to add a picture.
                    if (picList.size() < 3 && !picList.contains("")) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                    return;
                }
                // Reasons are reported 1-based, so the first entry of the array is sent as 1.
                onClickEvent.onConfirm(selectJB + 1, content, picList, recordIds);
                dismiss();
            }
        });

        RecyclerView recycler2 = view.findViewById(R.id.recycler2);
        picList = new ArrayList<>();
        picList.add("");
        avatarAdapter = new Avatar2Adapter(
                mContext, picList,

                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int i) {
                        // Only a tap on an empty entry, the add tile, triggers a picture choice;
                        // taps on real pictures do nothing here.
                        if (i < picList.size()) {
                            if (!FormatUtil.isNotEmpty(picList.get(i))) {
                                onClickEvent.onConfirmChoose();
                            }

                        }
                    }
                },

                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int i) {
                        // Delete handler: removes the tapped entry, then puts the add tile back if
                        // it is missing and there is room, e.g. ["a", "b", "c"] minus "b" gives
                        // ["a", "c", ""].
                        picList.remove(i);
                        if (picList.size() < 3 && !picList.contains("")) {//当删除了素材时 显示添加标识
                            picList.add("");
                        }
                        avatarAdapter.setData(picList);

                    }
                }
        );
        recycler2.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycler2.setAdapter(avatarAdapter);
        recycler2.setNestedScrollingEnabled(false);

        RecyclerView recycler1 = view.findViewById(R.id.recycler1);
        mList = new ArrayList<>();
        String[] list = mContext.getResources().getStringArray(R.array.jb);
        for (String s : Arrays.asList(list)) {
            JBBean bean = new JBBean();
            bean.setName(s);
            mList.add(bean);
        }
        jbAdapter = new JBAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
                // Marks only the tapped reason as selected and clears all others, which gives
                // single-choice behaviour.
                for (int j = 0; j < mList.size(); j++) {
                    JBBean bean = mList.get(j);
                    if (j == i) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    mList.set(j, bean);
                }
                jbAdapter.setData(mList);
            }
        });
        recycler1.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycler1.setAdapter(jbAdapter);
        recycler1.setNestedScrollingEnabled(false);

        View cancel = view.findViewById(R.id.iv_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the dialog window to the full pixel width and height of the default display. If the
     * window manager, display, window or its attributes is null, the window keeps its default
     * size.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null &&
                getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirmChoose();

        void onConfirm(int pos, String content, ArrayList<String> picList, JSONArray recordIds);
    }
}
