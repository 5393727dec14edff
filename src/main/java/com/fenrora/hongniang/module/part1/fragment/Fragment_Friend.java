package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FriendsAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part1.activity.InviteRewardActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Friends tab that lists incoming friend requests above the user's friends. It supports chatting,
 * agreeing to or refusing requests, joining a friend's room, and batch deleting.
 */
public class Fragment_Friend extends Fragment implements UserView {

    private static final String TAG = "Fragment_Friend";

    private UserPresenter userPresenter;

    private Context activity;

    private ArrayList<User> mList;
    private FriendsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    private ArrayList<String> delList;
    private View layout_del;

    private boolean inited;

    @Override
    public void success(int action, Object obj) {
        // The refresh spinner is stopped for every action, including those that only trigger
        // another load.
        refreshLayout.setRefreshing(false);
        switch (action){
            case GET_FRIEND_LIST:
                if(obj instanceof FriendsResponse){
                    inited = true;
                    FriendsResponse response = (FriendsResponse) obj;
                    // The list is rebuilt in place because the adapter and every click handler
                    // hold this same ArrayList instance. The order is: an apply-header row, then
                    // the apply entries, then a blank separator User, then the friends, then one
                    // footer row.
                    mList.clear();
                    if(response.getApplyList() != null && response.getApplyList().size() != 0){
                        // The header row is a blank User flagged as apply so that it renders with
                        // the request section. It has no uid.
                        User footUser = new User();
                        footUser.setApply(true);
                        mList.add(footUser);
                        for(User user:response.getApplyList()){
                            user.setApply(true);
                            mList.add(user);
                        }
                    }
                    // Friend uids are cached under the current user's id
                    Preference.saveString(activity, Preference.getString(activity,"userId"),null);
                    if(response.getFriendList() != null){
                        if(response.getFriendList().size() > 0){
                            User emptyUser = new User();
                            mList.add(emptyUser);
                            mList.addAll(response.getFriendList());
                        }
                        // The footer's location field carries "count/limit" rather than a place.
                        // For example, 12 friends with tag "vip30" gives "12/400", and a missing
                        // or unrecognised tag gives "12/200".
                        User footUser = new User();
                        footUser.setFooter(true);
                        String vipTag = Preference.getString(activity,"key_vip_tag");
                        if(FormatUtil.isNotEmpty(vipTag)){
                            switch (vipTag){
                                case "vip7":
                                    footUser.setLocation(String.format("%s/300",response.getFriendList().size()));
                                    break;
                                case "vip30":
                                    footUser.setLocation(String.format("%s/400",response.getFriendList().size()));
                                    break;
                                default:
                                    footUser.setLocation(String.format("%s/200",response.getFriendList().size()));
                                    break;
                            }
                        }else {
                            footUser.setLocation(String.format("%s/200",response.getFriendList().size()));
                        }
                        mList.add(footUser);
                        ArrayList<String> strangerList = new ArrayList<>();
                        // The stranger list is stored as comma-separated uids under a key made of
                        // the stored key_msg_stranger value followed by the current userId.
                        String str = Preference.getString(activity,String.format("%s%s",Preference.getString(activity,"key_msg_stranger"),Preference.getString(activity,"userId")));
                        if(FormatUtil.isNotEmpty(str)){
                            String[] temps = str.split(",");
                            strangerList.addAll(Arrays.asList(temps));
                        }
                        if(response.getFriendList().size() > 0){
                            boolean flag = false;
                            StringBuilder sb = new StringBuilder();
                            // Users who are now friends are no longer strangers
                            for(User user : response.getFriendList()){
                                String uid = user.getUid();
                                sb.append(uid).append(",");
                                if(strangerList.size() > 0 && strangerList.contains(uid)){
                                    strangerList.remove(uid);
                                    flag = true;
                                }
                            }
                            // The stranger entry is only rewritten when at least one uid was
                            // removed. When every stranger was removed, the entry is saved as null
                            // rather than as an empty string.
                            if(flag){
                                StringBuilder strB = new StringBuilder();
                                for(String uid : strangerList){
                                    strB.append(uid).append(",");
                                }
                                // Drops the trailing comma. For example, "a,b," is saved as "a,b".
                                if(strB.toString().length()>0){
                                    Preference.saveString(activity,String.format("%s%s",Preference.getString(activity,"key_msg_stranger"),Preference.getString(activity,"userId")),strB.subSequence(0,strB.toString().length()-1).toString());
                                }else {
                                    Preference.saveString(activity,String.format("%s%s",Preference.getString(activity,"key_msg_stranger"),Preference.getString(activity,"userId")),null);
                                }
                            }

                            // Every friend appends a uid and a comma, so the builder is non-empty
                            // whenever this block runs. For example, uids 7 and 9 are cached as
                            // "7,9".
                            if(sb.toString().length() > 0){
                                Preference.saveString(activity,Preference.getString(activity,"userId"),sb.subSequence(0,sb.toString().length()-1).toString());
                            }else {
                                Preference.saveString(activity,Preference.getString(activity,"userId"),null);
                            }
                        }
                    }else {
                        Preference.saveString(activity,Preference.getString(activity,"userId"),null);
                        User footUser = new User();
                        footUser.setFooter(true);
                        String vipTag = Preference.getString(activity,"key_vip_tag");
                        if(FormatUtil.isNotEmpty(vipTag)){
                            switch (vipTag){
                                case "vip7":
                                    footUser.setLocation("0/300");
                                    break;
                                case "vip30":
                                    footUser.setLocation("0/400");
                                    break;
                                default:
                                    footUser.setLocation("0/200");
                                    break;
                            }
                        }else {
                            footUser.setLocation("0/200");
                        }
                        mList.add(footUser);
                    }
                    // setData runs only for a FriendsResponse. Any other payload under 10015
                    // leaves the list as it was and inited unchanged.
                    adapter.setData(mList);
                }
                break;
            // After a batch delete, edit mode is closed before the list is reloaded, so that the
            // delete bar and the selection checkboxes disappear together.
            case POST_FRIENDS_DEL:
                adapter.setEditAble(false);
                layout_del.setVisibility(View.GONE);
                delList.clear();
                // falls through to reload the list
            case FRIEND_AGREE:
            case FRIEND_REFUSE:
            case FRIEND_DELETE:
                getData();
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Stops the spinner and shows the server message. The list keeps its previous contents.
        refreshLayout.setRefreshing(false);
        ToastUtil.show(activity, msg);
    }

    public static Fragment_Friend newInstance(Bundle args) {
        Fragment_Friend fragment_chat = new Fragment_Friend();
        fragment_chat.setArguments(args);
        return fragment_chat;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void del(){
        // With nothing selected, edit mode is left without sending any request. Otherwise the bar
        // stays open until the presenter reports 20030.
        if(delList.size() == 0){
            layout_del.setVisibility(View.GONE);
            adapter.setEditAble(false);
            adapter.setData(mList);
        }else {
            userPresenter.postDelBatch(delList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the presenter and registers with EventBus on every view creation. onDestroyView
        // undoes both, so the two must stay paired.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View v = inflater.inflate(R.layout.fragment_friend, container, false);

        ImageView headerImg = v.findViewById(R.id.image_header);
        ImageUtil.showImg(activity, "https://cdn.example/pic/bg/xq_news_redpackTitle.png",headerImg);

        headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1010131000000","消息页面","好友-返现红包",null,null));
                InviteRewardActivity.startActivity(activity);
            }
        });

        delList = new ArrayList<>();
        layout_del = v.findViewById(R.id.layout_del);
        v.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });

        RecyclerView mRecyclerView = v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mList = new ArrayList<>();
        mRecyclerView.setAdapter(adapter = new FriendsAdapter(activity,
                mList,
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        User user = mList.get(position);
                        if(user.isApply()){
                            userPresenter.friendRefuse(mList.get(position).getUid());
                        }else {
                            ChatRoomActivity.startActivity(activity,
                                    user.getUid(),
                                    user.getNickName(),
                                    user.getAvatar(),
                                    user.getGender(),
                                    user.getHeadType(),
                                    user.getVipType());
                        }
                    }
                }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // A position at or past the list's end is ignored, which guards against clicks
                // arriving while the list is being rebuilt.
                if(position < mList.size()){
                    User user = mList.get(position);
                    if(user.isApply()){
                        userPresenter.friendAgree(user.getUid());
                    }else {
                        // A room jump needs both a rid and a roomType. Room types not listed here
                        // do nothing.
                        if(FormatUtil.isNotEmpty(user.getRid())
                                && FormatUtil.isNotEmpty(user.getRoomType())){
                            switch (user.getRoomType()){
                                case "1":
                                    XQRoomActivity.startActivity(getContext(),
                                            user.getRid(),
                                            user.getRoomType(),
                                            false,
                                            false);
                                    break;
                                case "2":
                                    // Room type "2" opens directly only when key_super_model is
                                    // set and userHide equals 2. Everyone else goes through the
                                    // confirmation dialogs first.
                                    if(Preference.getBoolean(activity,"key_super_model")
                                            && (Preference.getInt(activity,"userHide") ==2)){
                                        XQRoomActivity.startActivity(getContext(),
                                                user.getRid(),
                                                user.getRoomType(),
                                                false,
                                                false);
                                    }else {
                                        checkSpecialRoomCondition(user.getRid());
                                    }
                                    break;
                                case "3":
                                case "4":
                                    XQRoomSpecialActivity.startActivity(activity,
                                            user.getRid(),
                                            user.getRoomType(),
                                            false);
                                    break;
                                case "5":
                                    XQRoomAngelActivity.startActivity(activity,
                                            user.getRid(),
                                            user.getRoomType(),
                                            false);
                                    break;
                                case "6":
                                    XQRoomAudioActivity.startActivity(activity,
                                            user.getRid(),
                                            user.getRoomType(),
                                            false);
                                    break;
                            }
                        }
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if(position < mList.size()){
                    User user = mList.get(position);
                    UserDetailPageActivity.startActivity(activity,
                            user.getUid());
                }

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Enters edit mode. The delete bar stays visible until del() finds nothing
                // selected or a batch delete (action 20030) succeeds.
                layout_del.setVisibility(View.VISIBLE);
                adapter.setEditAble(true);
                adapter.setData(mList);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Toggles the row's selection and keeps delList in step with it. A uid is added at
                // most once and removed only if present.
                if(position < mList.size()){
                    User user = mList.get(position);
                    if(user.isSelected()){
                        user.setSelected(false);
                        if(delList.contains(user.getUid()))
                            delList.remove(user.getUid());
                    }else {
                        user.setSelected(true);
                        if(!delList.contains(user.getUid()))
                            delList.add(user.getUid());
                    }
                    // The same object is set back in place. notifyItemChanged redraws just this
                    // row instead of rebinding the whole list.
                    mList.set(position,user);
                    adapter.notifyItemChanged(position);
                }
            }
        }));

        return v;
    }

    private void checkSpecialRoomCondition(final String rid){
        // Only users whose cached userGender is not 2 are checked against the cached diamond
        // balance. Below 20 they are offered a recharge instead of the apply dialog. Gender 2 goes
        // straight to the apply dialog.
        if(Preference.getInt(activity,"userGender") != 2){
            if(Preference.getInt(activity,"diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The apply request is skipped when StopForbidHelper reports a
                                // forbid. The dialog closes either way.
                                if(!StopForbidHelper.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(activity,402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Holds the fragment weakly so that a pending socket request does not keep it alive. Replies
     * arriving after the fragment is gone or detached are dropped. A code of 200 posts event
     * 12001, and anything else posts 15004 with the parsed error.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler{
        private WeakReference<Fragment_Friend> weakReference;
        private ApplySpecialRoomHandler(Fragment_Friend fragment){
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if(weakReference.get() == null || !weakReference.get().isAdded())
                return;
            // The reply body is parsed as a BaseResponse. Only its code and error fields are used.
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(),BaseResponse.class);
            if(baseResponse.getCode() == 200){
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            }else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void applySpecialRoom(final String rid){
        try{
            JSONObject object = new JSONObject();
            object.put("rid",rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply",object.toString(),new ApplySpecialRoomHandler(this));
        }catch (Exception e){
            ToastUtil.show(activity,"申请失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_FRIEND:
                // Code 11008 triggers a load only until the first friend-list response has set
                // inited. Later events are ignored, and swipe-to-refresh is the way to reload.
                if(!inited){
                    refreshLayout.setRefreshing(true);
                    getData();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops presenter callbacks from reaching views that no longer exist.
        // Unregistering matches the register in onCreateView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void getData(){
        // Offline, no presenter callback will arrive, so the spinner has to be stopped here.
        if(DeviceUtil.isNetworkConnected(activity)){
            userPresenter.getFriendList();
        }else {
            ToastUtil.show(activity,"当前网络不可用");
            refreshLayout.setRefreshing(false);
        }
    }
}
