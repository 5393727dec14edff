/*
 * Shows one group's details and members, and offers one action chosen by groupType: 1 manages the
 * group, 2 quits it, 3 joins it, and any other value hides the button. initView builds the views,
 * then asks UserPresenter for the group detail, whose answer arrives in success and fills the
 * header and the member grid. Join and quit requests go straight to the socket client. Their
 * callbacks post CustomEvents on EventBus, and onEvent handles them on the main thread, updating
 * the stored group ids (and for joins possibly the stored diamond count) before closing the
 * screen.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GroupInfoAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity implements UserView {
    private static final String TAG = "GroupInfoActivity";
    /**
     * Both extras are read back in parseIntent under the same keys; a missing groupType becomes -1
     * there, which hides the action button.
     */
    public static void startActivity(Context context, String gid, int groupType) {
        Intent it = new Intent(context, GroupInfoActivity.class);
        it.putExtra("gid", gid);
        it.putExtra("groupType", groupType);
        context.startActivity(it);
    }

    private UserPresenter userPresenter;
    private String gid;//当前群组id
    private int groupType;//1.可管理群组 2.群成员 3.非成员
    private GroupInfoResponse.GroupInfo groupInfo;//当前群信息
    private ArrayList<GroupInfoResponse.Member> mList;//群成员list
    private GroupInfoAdapter adapter;
    private ImageView img_room;
    private TextView tv_name;
    private TextView tv_introduce;
    private TextView tv_female;
    private AlertDialog quitDialog;
    private TextView btn_confirm;

    @Override
    public void success(int key, Object object) {
        // Only group-detail results are handled; other keys arriving through the shared UserView
        // callback are ignored.
        if (key == GET_GROUP_DETAIL && object instanceof GroupInfoResponse) {
            GroupInfoResponse groupInfoResponse = (GroupInfoResponse) object;
            if (groupInfoResponse.getGroupInfo() != null) {
                // The field keeps the last non-null group info, which the manage button and the
                // admin lookup below rely on.
                groupInfo = groupInfoResponse.getGroupInfo();
                GroupInfoResponse.GroupInfo groupInfo = groupInfoResponse.getGroupInfo();
                if (FormatUtil.isNotEmpty(groupInfo.getAvatar())) {
                    // Avatars given as full URLs are shown with every "/132" replaced by "/0";
                    // plain file names are joined to a fixed CDN path with a big_ prefix.
                    if (groupInfo.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, groupInfo.getAvatar().replace("/132","/0"), img_room, false);
                    } else {
                        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/user/avatar/v1/big_"+groupInfo.getAvatar(), img_room, false);
                    }
                }
                tv_name.setText(groupInfo.getName());
                if (FormatUtil.isNotEmpty(groupInfo.getIntroduction())) {
                    tv_introduce.setText(groupInfo.getIntroduction());
                } else {
                    tv_introduce.setText("暂无介绍");
                }
                tv_female.setText(String.format("女性人数（%s）", groupInfo.getFemaleCount()));
            }
            // Clearing first makes a refresh replace the grid rather than append to it; if the
            // response has no member list the grid ends up empty, without even the invite cell.
            mList.clear();
            if (groupInfoResponse.getMembers() != null) {
                // Admins are marked when their uid appears in the admin list. Because this reads
                // the field, a response without group info reuses the admin list of an earlier
                // load, and with none at all no member is marked.
                ArrayList<String> admins = groupInfo != null ? groupInfo.getAdmin() : null;
                ArrayList<GroupInfoResponse.Member> list = groupInfoResponse.getMembers();
                for (int i = 0, size = list.size(); i < size; i++){
                    GroupInfoResponse.Member member = list.get(i);
                    if(admins != null && admins.contains(member.getUid())){
                        member.setAdmin(true);
                    }
                    mList.add(member);
                }
                // Members (types 1 and 2) get one extra Member at the end with no uid set, which
                // the click handler treats as the invite cell; e.g. 5 members give 6 items, and
                // tapping position 5 opens GroupInviteActivity.
                if (groupType == 1 || groupType == 2) {
                    mList.add(new GroupInfoResponse.Member());
                }
            }
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Registered before any request is sent so the join, quit and refresh events are received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        img_room = findViewById(R.id.img_room);
        tv_name = findViewById(R.id.tv_name);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_female = findViewById(R.id.tv_female);
        TextView tv_gid = findViewById(R.id.tv_gid);
        tv_gid.setText(String.format("ID:%s", gid));

        // The quit confirmation is built once and reused on each tap; only its positive button
        // sends the quit request.
        quitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出群组吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        groupQuit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        mList = new ArrayList<>();
        adapter = new GroupInfoAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (groupType == 1 || groupType == 2) {
                    // Taps at positions the current list does not hold are ignored; an empty uid
                    // marks the trailing invite cell, any other cell opens the member list.
                    if (mList != null && position < mList.size()) {
                        if(FormatUtil.isEmpty(mList.get(position).getUid())){
                            GroupInviteActivity.startActivity(GroupInfoActivity.this, gid);
                        }else{
                            GroupMemberActivity.startActivity(GroupInfoActivity.this, gid);
                        }
                    }
                } else if(groupType == 3){
                    GroupMemberActivity.startActivity(GroupInfoActivity.this, gid);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupType == 1) {//群组管理
                    // groupInfo stays null until a detail response with group info arrives, so
                    // managing is refused before the first successful load.
                    if(groupInfo==null){
                        ToastUtil.show(GroupInfoActivity.this, "群组信息获取失败，请稍后重试");
                        return;
                    }
                    GroupSettingActivity.startActivity(GroupInfoActivity.this, groupInfo.getGid(), groupInfo.getName(),
                            groupInfo.getAvatar(), groupInfo.getIntroduction(), groupInfo.getAdmin());
                } else if(groupType == 2){//退出群组
                    if (quitDialog != null){
                        quitDialog.show();
                    }
                } else if(groupType == 3){//加入群组（消耗10爱心）
                    groupJoin();
                }
            }
        });
        // Must run after btn_confirm is assigned, because updateFun returns early while it is
        // null.
        updateFun();
        // The presenter is attached only after adapter and mList exist, because success writes to
        // both.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        userPresenter.getGroupDetail(gid);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL:
                // Re-requests the detail; success then rebuilds the member grid from scratch.
                userPresenter.getGroupDetail(gid);
                break;
            case CustomEvent.EVENT_GROUP_JOIN:
                // 女性用户加入群组扣除10爱心
                if (Preference.getInt(this, "userGender") == 1) {
                    // The stored diamond count is lowered locally by 10 only when the stored
                    // userGender is 1, the same case in which updateFun labels the button with the
                    // cost; e.g. 25 becomes 15.
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 10);
                }
                ToastUtil.show(GroupInfoActivity.this, "成功加入群组");
                // The stored gid list is updated before EVENT_GROUP_REFRESH is posted and the
                // screen is closed; finishing leads to onDestroy, which unregisters this
                // subscriber.
                updateJoin(true);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                finish();
                break;
            case CustomEvent.EVENT_GROUP_QUIT:
                ToastUtil.show(GroupInfoActivity.this, "退出群组");
                updateJoin(false);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                finish();
                break;
            case CustomEvent.EVENT_GROUP_ERROR:
                ToastUtil.show(GroupInfoActivity.this, event.getContent());
                break;
        }
    }

    /**
     * Sets the button text, color and background for groupType; any value other than 1, 2 or 3,
     * such as the -1 default from parseIntent, hides the button.
     */
    private void updateFun(){
        if(btn_confirm==null){
            return;
        }
        switch (groupType){
            case 1:
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("管理群组");
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.bg_btn_new_type2);
                break;
            case 2:
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("退出群组");
                btn_confirm.setTextColor(Color.parseColor("#FF5E87"));
                btn_confirm.setBackgroundResource(R.drawable.bg_white_c30);
                break;
            case 3:
                btn_confirm.setVisibility(View.VISIBLE);
                if(Preference.getInt(this, "userGender")==1){
                    btn_confirm.setText("加入群组（消耗10爱心）");
                }else{
                    btn_confirm.setText("加入群组");
                }
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.bg_btn_new_type2);
                break;
            default:
                btn_confirm.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 用户加入/退出群组，更新sp中加入的群组gids
     */
    private void updateJoin(boolean isJoin) {
        // Any failure, such as a stored value that is not a JSON array or a non-numeric gid
        // reaching parseInt, is swallowed and nothing is saved.
        try {//sp：key_gids
            // key_gids holds a JSON array of numeric group ids; getString on such an entry yields
            // its decimal text, so it can be compared with the gid string.
            JSONArray jsonArray = new JSONArray(Preference.getString(this, "key_gids"));
            int index = -1;
            if(isJoin){//加入
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equals(gid)) {
                        index = i;
                        break;
                    }
                }
                // Example: with [3,7] stored, joining gid "7" finds index 1 and saves [3,7]
                // unchanged, while joining gid "9" saves [3,7,9].
                if (index == -1) {//如果之前没有该gid，追加（为空时，也会追加）
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d(TAG, "updateJoin: "+jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            }else{//退出：重组一个JSONArray，排除退出的gid
                // Example: with [3,7] stored, quitting gid "3" saves [7]; each kept entry is
                // written back as an int.
                JSONArray array = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String gidStr = jsonArray.getString(i);
                    if (!gidStr.equals(gid)) {
                        array.put(Integer.parseInt(gidStr));
                    }
                }
                Log.d(TAG, "updateJoin: "+array.toString());
                Preference.saveString(this, "key_gids", array.toString());
            }
        } catch (Exception ignored) {}
    }


    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        groupType=getIntent().getIntExtra("groupType", -1);
    }

    /**
     * 非成员申请加入群组
     */
    private void groupJoin() {
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            // The socket callback does not touch views; it posts EVENT_GROUP_JOIN or
            // EVENT_GROUP_ERROR, and onEvent handles these on the main thread.
            XQApplication.getClient().request("hall.hallHandler.groupJoin", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success needs both error 0 and code 200; any other reply turns the error
                    // number into text through ParseErrorUtil for the toast in onEvent.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only logged; no toast is shown.
            Log.d(TAG, "groupJoin: error");
        }
    }

    /**
     * 群成员退出群组
     */
    private void groupQuit() {
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            // Same flow as groupJoin, but success posts EVENT_GROUP_QUIT, which removes gid from
            // key_gids and closes the screen.
            XQApplication.getClient().request("hall.hallHandler.groupQuit", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_QUIT));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupQuit: error");
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_info;
    }
}
