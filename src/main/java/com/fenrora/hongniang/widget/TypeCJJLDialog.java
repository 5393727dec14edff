/*
 * Shows a full-screen dialog that lists reward records page by page; the user can close it only
 * with its cancel button. setDataAndEvent must run first: it shows the dialog, creates the backing
 * list and the CJJLAdapter, and installs a scroll listener. When the user stops at the last row,
 * that listener posts an EVENT_CJ_MORE request on the EventBus. The caller answers by passing the
 * next page to one of the addData overloads. Each overload converts the source records into
 * DTResponse items, appends them, refreshes the adapter and updates the paging flags.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.CJJLAdapter;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.MyZBActivity;
import com.fenrora.hongniang.response.shortResponse.CatchDollrecordResponse;
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.response.shortResponse.PersonPumpkinListBean;
import com.fenrora.hongniang.util.CustomEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TypeCJJLDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    /**
     * Backing list shared with the adapter. setDataAndEvent creates it fresh, and the addData
     * methods only ever append to it.
     */
    private ArrayList<DTResponse> mList;
    private CJJLAdapter adapter;
    /**
     * Paging flags. inited turns true once any page has arrived. canLoad is true when the last
     * page had 10 or more records. loading blocks a second request until the next addData call.
     */
    private boolean inited;
    private boolean canLoad;
    private boolean loading;

    public TypeCJJLDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCJJLDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }


    /**
     * Converts the Gson array to an org.json array through its text form, then parses each element
     * back into a DTResponse with Gson. Any exception is swallowed: items before a failing element
     * stay appended, but the adapter is not refreshed.
     */
    public void addData(JsonArray recordList) {
        try {
            inited = true;
            loading = false;
            JSONArray jsonArray = new JSONArray(recordList.toString());
            Gson gson = new Gson();
            DTResponse response;
            // A page shorter than 10 is treated as the last one. For example, 7 records stop
            // further requests, while exactly 10 allow one more.
            if (jsonArray.length() < 10) {
                canLoad = false;
            } else {
                canLoad = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                response = gson.fromJson(jsonArray.get(i).toString(), DTResponse.class);
                mList.add(response);
            }
            adapter.setData(mList);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the reward id, amount and time from each record. A null bean or record list still
     * clears loading but leaves the list and canLoad unchanged.
     */
    public void addData(PersonPumpkinListBean pumpkinListBean) {
        try {
            inited = true;
            loading = false;
            if (pumpkinListBean != null && pumpkinListBean.records != null) {
                if (pumpkinListBean.records.size() < 10) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                for (int i = 0; i < pumpkinListBean.records.size(); i++) {
                    DTResponse response =  new DTResponse();
                    response.setRewardId(pumpkinListBean.records.get(i).rewardId);
                    response.setRewardAmount(pumpkinListBean.records.get(i).rewardAmount);
                    response.setTime(pumpkinListBean.records.get(i).time);
                    mList.add(response);
                }
                adapter.setData(mList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as the previous overload, but it also copies the name, takes the time from createTime
     * and sets the adapter's YuanDan flag before refreshing.
     */
    public void addData(CatchDollrecordResponse pumpkinListBean) {
        try {
            inited = true;
            loading = false;
            if (pumpkinListBean != null && pumpkinListBean.recordList != null) {
                if (pumpkinListBean.recordList.size() < 10) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                for (int i = 0; i < pumpkinListBean.recordList.size(); i++) {
                    DTResponse response =  new DTResponse();
                    response.setRewardId(pumpkinListBean.recordList.get(i).rewardId);
                    response.setRewardAmount(pumpkinListBean.recordList.get(i).rewardAmount);
                    response.setName(pumpkinListBean.recordList.get(i).name);
                    response.setTime(pumpkinListBean.recordList.get(i).createTime);
                    mList.add(response);
                }
                adapter.setYuanDan(true);
                adapter.setData(mList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must come before any addData call, since it creates mList and the adapter. Calling it again
     * resets the flags and discards records from earlier pages.
     */
    public void setDataAndEvent(ArrayList<Gift> allGiftList) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_cjjl, null);
        v.setOnClickListener(null);
        inited = false;
        canLoad = false;
        loading = false;
        v.findViewById(R.id.layout_content);
        ImageView itemCancel = v.findViewById(R.id.item_cancel);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        // Tapping any record opens MyZBActivity and closes the dialog; the position is ignored.
        adapter = new CJJLAdapter(mContext, mList, allGiftList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                MyZBActivity.startActivity(mContext);
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A request is sent only when all of these hold: the first page has arrived, more
                // pages may exist, no request is in flight, the list is not empty, scrolling has
                // come to rest and the last visible row is the last record.
                if (inited && canLoad && !loading) {
                    if (mList != null && mList.size() > 0) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                if (lastVisibleItem == mList.size() - 1) {
                                    // loading is set before posting so that later idle events
                                    // cannot send the same request again. The page index sent is
                                    // mList.size() / 10, e.g. 20 loaded records request page 2.
                                    loading = true;
                                    // 滑到底部时请求下一页记录
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_MORE, mList.size() / 10));
                                }
                            }
                        }
                    }

                }
            }
        });
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Sizing happens after show(), so the window exists. setContentView comes last so this
        // layout replaces the AlertDialog's own content.
        setMargin();
        setContentView(v);
    }

    /**
     * Makes the window cover the full display width and height in pixels. Nothing changes if the
     * window manager, display, window or attributes are unavailable.
     */
    private void setMargin() {
        //获取当前手机的宽度
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            //设置Dialog的宽高
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outMetrics.widthPixels;
            params.height = outMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }


    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
