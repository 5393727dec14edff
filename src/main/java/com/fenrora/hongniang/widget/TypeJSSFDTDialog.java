/*
 * Shows a full-screen dialog that slides in from below and lists DTResponse items, paging through
 * EventBus. setDataAndEvent builds the list and resets the paging flags but requests no data
 * itself; the caller supplies each page through addData. When scrolling stops with the last item
 * visible, the dialog posts EVENT_PLANT_DT_MORE carrying that item's createTime, and it sends no
 * further request until the next addData call. A page of fewer than ten items is treated as the
 * last one and stops all further requests.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GameZSDTAdapter;
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TypeJSSFDTDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;
    private ArrayList<DTResponse> mList;
    private GameZSDTAdapter adapter;

    /**
     * inited becomes true on the first addData call; canLoad says whether another page may exist;
     * loading is true while a request is out.
     */
    private boolean inited;
    private boolean canLoad;
    private boolean loading;

    public TypeJSSFDTDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJSSFDTDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context c) {
        mContext = c;
    }

    /**
     * Must follow setDataAndEvent, which creates mList and the adapter. Appends the page to the
     * list rather than replacing it. Any exception, including a parse failure, ends the call
     * silently; items parsed before the failure stay in mList, but the adapter is not given the
     * list.
     */
    public void addData(JsonArray arr) {
        try {
            inited = true;
            loading = false;
            JSONArray jsonArray = new JSONArray(arr.toString());
            Gson gson = new Gson();
            // Page size decides paging: 10 or more items keep loading enabled, while a page of 7,
            // for example, turns it off for the rest of the dialog's life.
            if (jsonArray.length() < 10) {
                canLoad = false;
            } else {
                canLoad = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                DTResponse item = gson.fromJson(jsonArray.get(i).toString(), DTResponse.class);
                mList.add(item);
            }
            adapter.setData(mList);

        } catch (Exception e) {

        }
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_jssf_dt, null);
        view.setOnClickListener(null);
        inited = false;
        canLoad = false;
        loading = false;

        View layout_content = view.findViewById(R.id.layout_content);
        ImageView item_cancel = view.findViewById(R.id.item_cancel);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        adapter = new GameZSDTAdapter(mContext, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));//创建布局管理
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Until the first page arrives, scrolling never requests more.
                if (!inited) {
                    return;
                }
                if (!canLoad) {
                    return;
                }
                if (loading) {
                    return;
                }
                if (mList == null || mList.size() <= 0) {
                    return;
                }
                // Checks only when scrolling settles with the final item visible, and the loading
                // flag means one request goes out per reach of the end until addData clears it.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (lastVisibleItem == mList.size() - 1) {
                            DTResponse dtResponse = mList.get(mList.size() - 1);
                            // The last item's createTime goes out as the cursor for the next page.
                            long createTime = dtResponse.getCreateTime();
                            loading = true;
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PLANT_DT_MORE, createTime));
                        }
                    }
                }
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setMargin();
        setContentView(view);

        // Slides the content panel up from 400 dp below its resting place to 0 over 500 ms,
        // speeding up as it moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_content, "translationY", FormatUtil.Dp2Px(mContext, 400), 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Sets the window width and height to the default display's pixel size; this is skipped if the
     * window manager, display, window or attributes is null.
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
        void onConfirm(int type);
    }
}
