/*
 * A full-screen dialog that lists records page by page. setDataAndEvent must run first: it shows
 * the dialog, resets the paging flags and builds the list, adapter and scroll listener. Pages
 * arrive through addData, which appends them. When the list is scrolled to its last item and the
 * last page was full, the dialog posts an EventBus request for the next page index. It then waits,
 * with loading set, until addData delivers that page. Tapping an item opens MyZBActivity and
 * closes the dialog.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.YearRecordAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part4.activity.MyZBActivity;
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.CustomEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class YearRecordDialog extends AlertDialog {

    private Context mContext;

    public interface OnClickEvent {
        void onConfirm(int i);
    }

    private RecyclerView recyclerView;
    private ArrayList<DTResponse> mList;
    private YearRecordAdapter adapter;
    private View iv_empty;
    /**
     * Set once the first page has arrived; no request for more items is sent before then.
     */
    private boolean inited;
    /**
     * True when the last page held at least 10 items, so another page may exist.
     */
    private boolean canLoad;
    /**
     * True from posting a request until the next addData, so repeated scroll stops post only once.
     */
    private boolean loading;

    public YearRecordDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public YearRecordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Appends one page and refreshes the adapter. It relies on mList, adapter, recyclerView and
     * iv_empty, which setDataAndEvent creates.
     */
    public void addData(JsonArray jsonArray) {
        try {
            inited = true;
            loading = false;
            // The Gson array is turned into its JSON text and parsed as an org.json array, and
            // each element is then decoded into a DTResponse with Gson.
            JSONArray array = new JSONArray(jsonArray.toString());
            Gson gson = new Gson();
            // The page size is 10: a page with 10 or more items keeps paging open, while e.g. a
            // page of 7 items ends it.
            if (array.length() < 10) {
                canLoad = false;
            } else {
                canLoad = true;
            }
            DTResponse response;
            for (int i = 0; i < array.length(); i++) {
                response = gson.fromJson(array.get(i).toString(), DTResponse.class);
                mList.add(response);
            }
            adapter.setData(mList);
            // The empty state depends on the whole list, not just this page, so an empty later
            // page keeps the items already shown.
            if (mList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                iv_empty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                iv_empty.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_year_record, null);
        view.setOnClickListener(null);
        // The flags are reset so that no request goes out until addData has delivered a page.
        inited = false;
        canLoad = false;
        loading = false;
        ImageView cancelView = view.findViewById(R.id.item_cancel);
        View addressView = view.findViewById(R.id.tv_address);
        iv_empty = view.findViewById(R.id.iv_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        adapter = new YearRecordAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                MyZBActivity.startActivity(mContext);
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All four conditions must hold, so nothing is requested before the first page,
                // after a short page, while a request is pending, or on an empty list.
                if (inited && canLoad && !loading && mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            // This fires only when the very last loaded item is visible after
                            // scrolling stops.
                            if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == mList.size() - 1) {
                                loading = true;
                                // The page index is items loaded so far ÷ 10, e.g. 20 loaded items
                                // request page 2.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ONE_YEAR_RECORD_MORE, mList.size() / 10));
                            }
                        }
                    }
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the key "address" to CommonHelper.toHtmlUrl; the dialog stays open.
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the default display's full width and height in pixels, or leaves it
     * alone if any part of the window chain is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

}
