/*
 * Shows the team member list under a row of tabs and lets the user open a member's income detail,
 * chat with the member, or unbind a member. initView builds the tabs, the adapter and the unbind
 * dialog, then requests the list for tab 0. Each tab tap goes through changeTitle, which restyles
 * the tabs and requests the list again with the tab index. Unbinding runs from the row handler to
 * the dialog to presenter.unBind, then to success(HN_UNBIND). That step posts
 * EVENT_INCOME_REFRESH, and onEvent uses it to drop the row. mList is shared with the adapter, and
 * every handler reads it by row position.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.TeamListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.TeamListResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDTeamActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;

    private TextView header_title;
    private RelativeLayout layout_title;
    private TeamListAdapter adapter;

    /**
     * The same instance is given to the adapter and indexed by the row handlers, so it is changed
     * in place with clear, addAll and remove and never reassigned.
     */
    private ArrayList<TeamListResponse.MatchMaker> mList;

    /**
     * The index of the selected tab, starting at 0 to match the first getTeamList(0); it is also
     * the value passed to getTeamList.
     */
    private int curPos;

    private AlertDialog unbindDialog;

    /**
     * Member chosen for unbinding; read by the dialog, and overwritten by the next pick.
     */
    private String uid;

    /**
     * Member whose unbind request is in flight; read by the 11010 result.
     */
    private String unbindingUid;

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int what, Object response) {
        switch (what) {
            // team list result
            case GET_TEAM_LIST:
                if(response instanceof TeamListResponse){
                    TeamListResponse tempResponse = (TeamListResponse) response;
                    // Clearing first means a null or empty result shows an empty list and the
                    // title "团队成员(0人)", instead of the rows of the previous tab.
                    mList.clear();
                    if(tempResponse.getMatchmakers()!=null && tempResponse.getMatchmakers().size()>0){
                        mList.addAll(tempResponse.getMatchmakers());
                    }
                    adapter.setData(mList);
                    header_title.setText(String.format("团队成员(%s人)", mList.size()));
                }
                break;
            // unbind succeeded
            case HN_UNBIND:
                // The row is not removed here but through the posted event, which carries
                // unbindingUid; if the user has picked another member since confirming, uid has
                // changed, but the removed row is still the one unbound.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INCOME_REFRESH, unbindingUid));
                break;
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this,error);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_header_new);


        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("团队成员");

        unbindDialog = new AlertDialog.Builder(this)
                .setMessage("是否确认解绑操作？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uid is copied before the request is sent, so opening the dialog for
                        // another member while this request is pending does not change which uid
                        // the result reports.
                        unbindingUid = uid;
                        userPresenter.unBind(uid);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        layout_title = findViewById(R.id.layout_title);
        // Each child of layout_title must be a RelativeLayout with a TextView at index 0 and an
        // indicator view at index 1; its tag is its index, which changeTitle uses both to find the
        // child and as the list type.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            RelativeLayout child = (RelativeLayout) layout_title.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    changeTitle(pos);
                }
            });
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new TeamListAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                TeamListResponse.MatchMaker bean = mList.get(pos);
                DDIncomeDetailActivity.startActivity(DDTeamActivity.this,
                        bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), bean.getType());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                TeamListResponse.MatchMaker bean = mList.get(pos);
                ChatRoomActivity.startActivity(DDTeamActivity.this,
                        bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), bean.getHeadType());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                TeamListResponse.MatchMaker bean = mList.get(pos);
                // Only members whose type is 1 can be unbound; tapping the unbind control on any
                // other row does nothing.
                if (bean.getType()==1) {
                    uid = bean.getUid();
                    unbindDialog.show();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        userPresenter.getTeamList(0);
    }

    private void changeTitle(int pos) {
        // Tapping the selected tab again does nothing and reloads nothing. Example: with curPos 0,
        // tapping tab 1 sets child 0 to 14sp with its line hidden, sets child 1 to 18sp with its
        // line shown, sets curPos to 1 and calls getTeamList(1).
        if (curPos != pos) {
            RelativeLayout layout_cur = (RelativeLayout) layout_title.getChildAt(curPos);
            TextView tv_cur = (TextView) layout_cur.getChildAt(0);
            View line_cur = layout_cur.getChildAt(1);
            tv_cur.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            line_cur.setVisibility(View.INVISIBLE);

            RelativeLayout layout_pre = (RelativeLayout) layout_title.getChildAt(pos);
            TextView tv_pre = (TextView) layout_pre.getChildAt(0);
            View line_pre = layout_pre.getChildAt(1);
            tv_pre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            line_pre.setVisibility(View.VISIBLE);

            curPos = pos;

            userPresenter.getTeamList(curPos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // a member was unbound: drop it from the list
            case CustomEvent.EVENT_INCOME_REFRESH:
                String uid = event.getContent();
                // Only the first row with a matching uid is removed; if none matches, for example
                // because another tab's list has loaded since, the list and the title stay as they
                // are.
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).getUid().equals(uid)){
                        mList.remove(i);
                        adapter.setData(mList);
                        header_title.setText(String.format("团队成员(%s人)", mList.size()));
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering here stops later unbind results and events from reaching a
        // destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DDTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_team;
    }
}
