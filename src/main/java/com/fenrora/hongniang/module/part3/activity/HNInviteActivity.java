/*
 * Lists the user's matchmaker invitees one page at a time, lets the user claim a reward for an
 * invitee, and shares a mini-program card to invite more people. `initView` wires the views,
 * attaches `UserPresenter`, registers on EventBus and asks for the first page. Each page arrives
 * in `success` and is appended to `mList`, which the adapter also holds. A claim records the
 * tapped row in `curPos`/`curInvite` and sends a pomelo request. Its reply comes back as an
 * EventBus event, and `onEvent` handles it on the main thread by updating that row and the locally
 * stored money.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.HNInviteAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.HNInviteResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红娘及邀请红娘
 */
public class HNInviteActivity extends BaseActivity implements UserView {
    private static final String TAG = "HNInviteActivity";
    private UserPresenter userPresenter;
    private HNInviteAdapter adapter;
    /**
     * The list instance handed to the adapter and grown page by page; adapter positions index
     * straight into it.
     */
    private ArrayList<HNInviteResponse.Invite> mList;
    private ArrayList<Share> shareList;

    /**
     * Number of the last page requested. It starts at 0, so the first `getData` asks for page 1.
     * It is raised before each request and lowered again in `failed` while a request is in flight.
     */
    private int index;

    private View layout_empty;
    private View layout_empty_not;
    /**
     * True from `getData` until `success` or `failed`; the scroll listener will not ask for a page
     * while it is set.
     */
    private boolean loading;
    /**
     * Stays false until the first page arrives, and becomes false again once a page comes back
     * empty or with fewer than 20 entries.
     */
    private boolean canLoad;

    /**
     * Row chosen for a reward claim. It is read only when the claim reply reaches `onEvent`, so a
     * second tap before that reply replaces it.
     */
    private int curPos;
    private HNInviteResponse.Invite curInvite;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HNInviteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only `GET_HN_INVITE` responses are handled. Example: page 1 returns 20 entries, so `mList`
     * holds 20 and `canLoad` stays true. After scrolling to row 19, page 2 returns 5, so `mList`
     * holds 25 and `canLoad` turns false.
     */
    @Override
    public void success(int type, Object response) {
        switch (type) {
            case GET_HN_INVITE:
                if (response instanceof HNInviteResponse) {
                    HNInviteResponse inviteResponse = (HNInviteResponse) response;
                    loading = false;
                    canLoad = true;
                    // Page 1 replaces the list rather than appending to it, so a fresh first load
                    // does not duplicate rows.
                    if (index == 1) {
                        mList.clear();
                    }
                    if (inviteResponse.getInvites() != null && inviteResponse.getInvites().size() > 0) {
                        // A short page means the server has no more entries, so further scroll
                        // loads stop.
                        if (inviteResponse.getInvites().size() < 20) {
                            canLoad = false;
                        }
                        mList.addAll(inviteResponse.getInvites());
                        adapter.setData(mList);
                    } else {
                        canLoad = false;
                    }
                    // The empty layout depends on the whole accumulated list, so an empty later
                    // page leaves the existing rows visible.
                    if (mList.size() == 0) {
                        layout_empty.setVisibility(View.VISIBLE);
                        layout_empty_not.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.GONE);
                        layout_empty_not.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String error) {
        // A failed page is asked for again on the next scroll.
        if (loading) {
            index--;
        }
        loading = false;
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean isOn) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // The presenter is attached and EventBus registered before the first `getData` call below,
        // which needs the presenter.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        layout_empty_not = findViewById(R.id.layout_empty_not);
        layout_empty = findViewById(R.id.layout_empty);
        View tv_empty_invite = findViewById(R.id.tv_empty_invite);
        tv_empty_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("邀请红娘得现金");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // The first handler opens the tapped user's detail page; the second starts a reward claim
        // for that row.
        adapter = new HNInviteAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //个人详情页
                UserDetailPageActivity.startActivity(HNInviteActivity.this, mList.get(position).getUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //领取邀请奖励
                curPos = position;
                curInvite = mList.get(position);
                getInviteReward();
            }
        });
        recyclerView.setAdapter(adapter);

        // Checks only when scrolling settles to idle, and loads the next page when the last
        // visible position is the final row. Example: with 20 rows, a last visible position of 19
        // triggers page 2.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoad && !loading && mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            if (lastVisibleItemPosition == mList.size() - 1) {
                                getData();
                            }
                        }
                    }
                }
            }
        });
        getData();
    }

    /**
     * Sets `loading` before the request so a scroll event cannot start a second request for the
     * same page.
     */
    private void getData() {
        loading = true;
        userPresenter.getHNInvite(++index);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_hn_invite;
    }

    /**
     * Delivered on the main thread, so adapter and preference updates here are safe to make on the
     * UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) alertDialog.dismiss();
                break;
            case CustomEvent.INVITE_REWARD:
                // Adds one to the reward count of the row chosen at tap time, then writes it back
                // at `curPos` and refreshes the adapter.
                int reward = curInvite.getReward();
                curInvite.setReward(reward + 1);
                mList.set(curPos, curInvite);
                adapter.setData(mList);

                try {
                    // The event content is the full reply body. Its `reward.money` is added to the
                    // stored "money" value: stored 50 plus money 30 saves 80. Without a `reward`
                    // object the balance is left unchanged, and a missing `money` field counts as
                    // 0.
                    JSONObject jsonObject = new JSONObject(event.getContent());
                    JSONObject rewardObj = jsonObject.optJSONObject("reward");
                    if (rewardObj != null) {
                        int money = rewardObj.optInt("money");
                        int money1 = Preference.getInt(this, "money");
                        Log.d(TAG, "onEvent: " + Preference.getInt(this, "money"));
                        Preference.saveInt(this, "money", money1 + money);
                        Log.d(TAG, "onEvent: " + Preference.getInt(this, "money"));
                    }
                } catch (Exception e) {

                }
                break;
            case CustomEvent.INVITE_REWARD_ERROR:
                ToastUtil.show(this, event.getContent());
                break;
        }
    }

    /**
     * Sends the tapped invitee's uid as "matchmaker". The reply is parsed into `BaseResponse`.
     * Error 0 posts `INVITE_REWARD` with the whole body; any other code posts
     * `INVITE_REWARD_ERROR` with the text from `ParseErrorUtil`. Both are then handled in
     * `onEvent`.
     */
    private void getInviteReward() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchmaker", curInvite.getUid());
            XQApplication.getClient().request("hall.hallHandler.inviteMatchmaker", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.INVITE_REWARD, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.INVITE_REWARD_ERROR, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and attachment made in `initView`.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Returns early with a toast if the WeChat client is absent. Otherwise it takes the share
     * entries from the app-wide list, or parses them from the raw resource when that list is null.
     * It then downloads a random entry's image and shares it once the image has loaded.
     */
    public void shareToMiniWX() {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // Picks an index in [0, size), so each share entry has an equal chance.
        Share bean = shareList.get(new Random().nextInt(shareList.size()));
        new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        }).execute();
    }

    /**
     * Reads the whole raw resource into a buffer sized by `available()`, parses it as a JSON
     * array, and maps each element to a `Share` with Gson. Exceptions are caught here and not
     * reported.
     */
    private void parseShare() {
        try (InputStream is = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share share = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {
        }
    }

    private void share(Share bean, Bitmap bitmap) {
        // Nothing is sent when the image failed to load.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序的原始ID
            // Example: inviteCode "ab12" and entry id 7 give
            // "pages/index/index?inviteCode=ab12&shareId=7".
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId();            //小程序页面路径

            WXMediaMessage mMediaMessage = new WXMediaMessage(miniProgramObj);
            mMediaMessage.title = bean.getContent();
            // The thumbnail is always sent at 300×240. The source is recycled only when
            // `createScaledBitmap` returned a new bitmap, because it can hand back the same
            // object.
            Bitmap sbmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (sbmp != bitmap) {
                bitmap.recycle();
            }
            mMediaMessage.thumbData = FileUtil.parseBmpToBytes(sbmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());   //transaction字段用于唯一标识一个请求
            req.message = mMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;//发送到会话
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            msgApi.sendReq(req);

            //分享结果标记
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
