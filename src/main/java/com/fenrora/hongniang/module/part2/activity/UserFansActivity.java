/*
 * Shows the 15-day gift-giving ranking for the user whose uid arrives in the intent. initView
 * attaches a UserPresenter, builds the list and the tip dialog, and requests the ranking. The
 * presenter answers through success or failed. success rebuilds the list so that its first row is
 * always flagged type 1, either by inserting an empty placeholder or by marking the real top fan.
 * Tapping a row opens that user's detail page, or shows the tip dialog when the row has no id.
 * onDestroy detaches the presenter.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FansAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class UserFansActivity extends BaseActivity implements UserView {
    private String uid;
    private FansAdapter adapter;
    private ArrayList<RankFansResponse.Fans> mList;
    private UserPresenter userPresenter;
    private AlertDialog dialog;
    private View dialogView;

    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserFansActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void success(int code, Object data) {
        // Only GET_RANK_FANS is handled, and other codes are ignored.
        switch (code) {
            case GET_RANK_FANS:
                if (data instanceof RankFansResponse) {
                    RankFansResponse rankFansResponse = (RankFansResponse) data;
                    ArrayList<RankFansResponse.Fans> fansList = rankFansResponse.getFansList();
                    // The list is cleared even when the response holds no fans, so a null or empty
                    // ranking leaves the adapter with an empty list.
                    mList.clear();
                    if (fansList != null && fansList.size() > 0) {
                        // Below 1000 the top entry is an empty placeholder item
                        if (fansList.get(0).getScore() < 1000) {
                            RankFansResponse.Fans fans = new RankFansResponse.Fans();
                            fans.setType(1);
                            mList.add(fans);
                        } else {
                            // A top score of 1500 gives [fan 1500 as type 1, …], while a top score
                            // of 800 gives [placeholder as type 1, fan 800, …].
                            fansList.get(0).setType(1);
                        }
                        mList.addAll(fansList);
                    }
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_fans;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // One dialog and one content view are built once and reused for every tap on a row without
        // an id.
        dialog = new AlertDialog.Builder(this).create();
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        dialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        View header = findViewById(R.id.layout_header);
        View btnBack = findViewById(R.id.header_back);
        TextView tvTitle = findViewById(R.id.header_title);
        header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("15天礼物赠送榜");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new FansAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String id) {
                if (FormatUtil.isEmpty(id)) {
                    // The dialog is shown before setContentView because AlertDialog installs its
                    // own layout when it is first shown, and that would replace content set
                    // earlier.
                    dialog.show();
                    dialog.setContentView(dialogView);
                } else {
                    UserDetailPageActivity.startActivity(UserFansActivity.this, id);
                }
            }
        }));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The result arrives later through success or failed, not as a return value.
        userPresenter.getRankFans(uid);
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }


    @Override
    protected void onDestroy() {
        // The presenter is detached so that it stops calling back into a destroyed activity.
        userPresenter.detachView();
        super.onDestroy();
    }
}
