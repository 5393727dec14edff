/*
 * Lists the users the current user invited, with paged loading, pull-to-refresh and an empty-state
 * view, and drives the invite-reward withdrawal. Page requests go through a UserPresenter and come
 * back in success or failed. Each row offers four actions: open the user's detail page, open a
 * chat, share an invite, or open a confirmation overlay for that row's chargeBack amount.
 * Confirming shares a randomly chosen mini-program card to WeChat. When an
 * EVENT_SHARE_INVITE_REWARD event later arrives while curInvite is set, getInviteReward asks the
 * server for the payout, and the result comes back as another EventBus event handled in onEvent.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.InviteRewardAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.InviteResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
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

public class InviteRewardActivity extends BaseActivity implements UserView {
    private SwipeRefreshLayout refreshLayout;
    private TextView totalNum;
    private InviteRewardAdapter adapter;
    private UserPresenter userPresenter;
    private int index = 0;
    private boolean loading;
    private ArrayList<InviteResponse.Invite> mList;
    private boolean canLoad;
    /**
     * The share cards to pick from: either the application-wide list or the one parseShare builds
     * from the raw resource.
     */
    private ArrayList<Share> shareList;

    private View layout_dialog;
    private TextView dialog_item_tip;
    private TextView dialog_item_tip2;

    private View layout_empty;
    /**
     * The row whose withdrawal is pending. The withdraw action sets it, and the invite action and
     * both payout results clear it, so a share event triggers a payout only for the row last shown
     * in the overlay.
     */
    private InviteResponse.Invite curInvite;

    private static final String TAG = "InviteRewardActivity";

    @Override
    public void success(int type, Object obj) {
        refreshLayout.setRefreshing(false);

        if (type == GET_INVITE) {
            // Cleared only for GET_INVITE replies, so other reply types leave a pending load
            // flagged.
            loading = false;
            if (obj instanceof InviteResponse) {
                InviteResponse response = (InviteResponse) obj;
                // The total count is shown from page 1 only, and page 1 replaces the old rows.
                if (index == 1) {
                    totalNum.setText(String.format("共%s人", response.getTotalNum()));
                    mList.clear();
                }
                // A page shorter than 20 rows is treated as the last. For example, 7 rows set
                // canLoad to false, so scrolling to the bottom no longer requests more.
                if (response.getInvites().size() < 20) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                mList.addAll(response.getInvites());
                adapter.setData(mList);
                // The empty view is shown only when no rows exist after this page is merged in.
                if (mList.size() == 0) {
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    layout_empty.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
        loading = false;
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteRewardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        totalNum = findViewById(R.id.totalNum);
        layout_empty = findViewById(R.id.layout_empty);
        // The empty-state button shares without touching curInvite.
        findViewById(R.id.tv_empty_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });

        layout_dialog = findViewById(R.id.layout_dialog);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed
        // instead of reaching the list beneath.
        layout_dialog.setOnClickListener(null);
        dialog_item_tip = findViewById(R.id.dialog_item_tip);
        dialog_item_tip2 = findViewById(R.id.dialog_item_tip2);
        View dialog_cancel = findViewById(R.id.dialog_cancel);
        View dialog_confirm = findViewById(R.id.dialog_confirm);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_dialog.setVisibility(View.GONE);
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only shares. The payout request waits for the EVENT_SHARE_INVITE_REWARD
                // event handled in onEvent, with curInvite still pointing at the chosen row.
                shareToMiniWX();
            }
        });

        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("返现红包");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 滑到底部并停止滑动
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        int position = ((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // The position is zero-based. With 20 rows, the next page loads only when
                        // row 19 is visible after scrolling stops, no request is pending and the
                        // last page was full.
                        if (position == mList.size() - 1 && mList.size() > 0 && !loading && canLoad) {// 从0开始计算的
                            getData();
                        }
                    }
                }
            }
        });
        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new InviteRewardAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // 去详情页
                UserDetailPageActivity.startActivity(InviteRewardActivity.this, mList.get(position).getUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {// 跟ta聊聊
                InviteResponse.Invite invite = mList.get(position);
                ChatRoomActivity.startActivity(InviteRewardActivity.this, invite.getUid(), invite.getNickName(),
                        invite.getAvatar(), invite.getGender(), invite.getHeadType());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {// 去邀请
                // Clearing curInvite keeps a plain invite share from being taken as a withdrawal
                // confirmation when the share event arrives.
                curInvite = null;

                shareToMiniWX();
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {// 是否提现
                InviteResponse.Invite invite = mList.get(position);
                curInvite = invite;
                // The overlay shows the invited user's uid and the chargeBack amount formatted by
                // FormatUtil, and curInvite remembers the row for the later payout.
                dialog_item_tip.setText(String.format("用户%s充值返利", invite.getUid()));
                dialog_item_tip2.setText(FormatUtil.formatMoney(invite.getChargeBack(), "元", false));
                layout_dialog.setVisibility(View.VISIBLE);

            }
        }));


        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 0;
                // Unlike scroll paging, refresh forces canLoad on and restarts from page 1, which
                // success then uses to replace the rows.
                canLoad = true;
                getData();
            }
        });

        // Registered before the first request so payout and share events are received; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        index = 0;
        getData();
    }

    private void getData() {
        loading = true;
        userPresenter.getInviteList(++index);
    }

    /**
     * EventBus runs this on the main thread whichever thread posted the event, so it can update
     * the list and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {

            case CustomEvent.EVENT_SHARE_INVITE_REWARD:
                // With no pending row, the share event is ignored.
                if (curInvite != null) {
                    getInviteReward(curInvite.getUid());
                }
                break;
            case CustomEvent.INVITE_REWARD:/*提现成功，标记对应记录*/
                // Only the first row whose uid equals the event content is updated.
                for (int i = 0; i < mList.size(); i++) {
                    if (!event.getContent().equals(mList.get(i).getUid())) {
                        continue;
                    }
                    InviteResponse.Invite invite = mList.get(i);
                    // The row's chargeBack is added to the stored money total, so a stored 500 and
                    // a chargeBack of 120 become 620. The row's chargeBack is then replaced by -1.
                    int money = Preference.getInt(this, "money");
                    money += mList.get(i).getChargeBack();
                    Preference.saveInt(this, "money", money);
                    invite.setChargeBack(-1);
                    mList.set(i, invite);
                    break;
                }
                // The adapter is refreshed even when no row matched, and the pending row is
                // dropped either way.
                adapter.setData(mList);
                curInvite = null;
                break;
            case CustomEvent.INVITE_REWARD_ERROR:/*提现失败*/
                ToastUtil.show(this, event.getContent());
                curInvite = null;
                break;

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    // 分享到微信小程序
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed, nothing is loaded or sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }

        // When the application holds no share list, parseShare fills this screen's own copy from
        // the raw resource; otherwise the application's list is used.
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        Random random = new Random();
        // Picks one card uniformly at random; for a list of 5 cards, i is 0 to 4.
        int i = random.nextInt(shareList.size());
        Share bean = shareList.get(i);
        Log.d(TAG, "shareToMiniWX: image path == https://cdn.example/pic/avatar/" + bean.getImg());
        // ImageTask fetches the card image, and share runs once it reports the bitmap. share does
        // nothing if that bitmap is null.
        new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(),
                new ImageTask.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        share(bean, bitmap);
                    }
                }).execute();
    }

    private void parseShare() {
        try (InputStream in = getResources().openRawResource(R.raw.share)) {
            // The buffer is sized by available(), and a single read fills it; the whole resource
            // is then taken as the text of one JSON array.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into text and mapped to Share by Gson.
                Share bean = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(bean);
            }
        } catch (Exception e) {
        }
    }

    private void share(final Share bean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            String temp = "http://www.qq.com";
            miniProgramObject.webpageUrl = temp;// 兼容低版本的网页链接
            miniProgramObject.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
            // The mini-program page receives the user's stored inviteCode and the chosen card's id
            // as query parameters.
            miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId();//小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = bean.getContent();// 小程序消息title
            // The thumbnail is sent at a fixed 300x240. Only scaleBitmap is used after the
            // original, when it is a separate object, is recycled below.
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d(TAG, "share:size== " + scaleBitmap.getByteCount());
            if (scaleBitmap != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(scaleBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            // WXSceneSession sends the card to a chat the user picks in WeChat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d(TAG, "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Records under key_share_tag that this screen sent the share, then hides the overlay.
            Preference.saveString(InviteRewardActivity.this, "key_share_tag", "inviteReward");
            layout_dialog.setVisibility(View.GONE);
        }
    }


    /*邀请返利提现*/
    private void getInviteReward(final String invitedId) {

        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is a JSON object with a single invitedId field.
            jsonObject.put("invitedId", invitedId);
            XQApplication.getClient().request("hall.hallHandler.inviteReward", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + data.getBodyJson().toString());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    // An error code of 0 means success, and the invited id rides on the event so
                    // onEvent can find the row. Any other code becomes a message from
                    // ParseErrorUtil, which onEvent shows as a toast.
                    if (baseResponse.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.INVITE_REWARD, invitedId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.INVITE_REWARD_ERROR, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * This screen reads no Intent extras.
     */
    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_invite_reward;
    }
}
