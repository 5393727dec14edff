/*
 * Shows the team's violation records in a list and adds a day header above the first record of
 * each day. initView attaches a UserPresenter and builds the list and PunishAdapter before it
 * calls getPunish. The result comes back through success, which rebuilds the shared list and gives
 * it to the adapter. The presenter stays attached until onDestroy detaches it.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PunishAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.PunishResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PunishActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private PunishAdapter adapter;
    /**
     * This is the same list instance given to the PunishAdapter constructor and to setData, and
     * success clears and refills it on each result.
     */
    private ArrayList<PunishResponse.PunishInfo> mList;

    @Override
    public void success(int type, Object data) {
        // Only the GET_PUNISH result is handled, and any other type passes through with no effect.
        if (type == GET_PUNISH) {
            if (data instanceof PunishResponse) {
                PunishResponse r = (PunishResponse) data;
                // The list is cleared before it is refilled so that a second result replaces the
                // first one instead of being added to it; when the response list is null or empty,
                // the adapter gets an empty list.
                mList.clear();
                if (r.getPunishInfos() != null && r.getPunishInfos().size() > 0) {
                    ArrayList<PunishResponse.PunishInfo> l = r.getPunishInfos();
                    for (int i = 0; i < l.size(); i++) {
                        PunishResponse.PunishInfo p = l.get(i);
                        // The first record has no record before it, so it always starts a day
                        // group and shows its header.
                        if (i == 0) {
                            p.setShowTime(true);
                        } else {
                            // Only show the time header when the day changes from the previous entry
                            PunishResponse.PunishInfo fp = l.get(i - 1);
                            // Each record is compared only with the record just before it in
                            // response order, so records created on day 1, day 1 and day 2 get
                            // flags true, false, true.
                            boolean isSameDay = FormatUtil.isSameDay(fp.getCreateTime(), p.getCreateTime());
                            if (isSameDay) {
                                p.setShowTime(false);
                            } else {
                                p.setShowTime(true);
                            }
                        }
                        mList.add(p);
                    }
                }
                // The adapter is updated once after the loop, and it is also updated when the
                // response held no records, so old rows are cleared.
                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String err) {
        ToastUtil.show(this, err);
    }

    public static void startActivity(Context context) {
        Intent requestTheOnlinePropIntent = new Intent(context, PunishActivity.class);
        context.startActivity(requestTheOnlinePropIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The incoming argument is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // The presenter is attached before the request at the end of this method so that its
        // callbacks reach this activity.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View headerLayout = findViewById(R.id.layout_header);
        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        headerLayout.setBackgroundResource(R.drawable.bg_header_new);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunishActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("团队违规查询");

        // The list must exist before the adapter is built with it, and success later writes into
        // this same list.
        mList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new PunishAdapter(this, mList);
        recyclerView.setAdapter(adapter);

        // The request is sent last because success uses both mList and adapter, and both must be
        // set up before then.
        userPresenter.getPunish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the base teardown runs, so it holds no reference to
        // this destroyed activity.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_punish;
    }
}
