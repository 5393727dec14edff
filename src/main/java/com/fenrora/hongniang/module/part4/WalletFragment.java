/*
 * Shows a wallet page: income and VIP reward figures from a money-record response, a live
 * countdown of the remaining reward time, an auto-playing image banner, and a three-column grid of
 * entries. Data arrives through EventBus. Wallet-info events start a presenter request whose
 * result comes back through success, and banner events replace the contents of the two banner
 * lists. Both click paths turn a BannerInfo into a web page (type 2 with a URL) or into a screen
 * or event chosen by a substring of its path. A stop-server status, set by stopServerData, empties
 * later banner refreshes, blocks grid taps and swaps the center area for a log-out button. The
 * host must be MainActivity, because onAttach casts the context to it.
 */
package com.fenrora.hongniang.module.part4;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stx.xhb.xbanner.XBanner;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.WalletBannerAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.CJActivity;
import com.fenrora.hongniang.module.common.Active61Activity;
import com.fenrora.hongniang.module.helper.StopServerHelper;
import com.fenrora.hongniang.module.part2.activity.ActivityAllActivity;
import com.fenrora.hongniang.module.part2.activity.BlessActivity;
import com.fenrora.hongniang.module.part2.activity.FiveStarLeaderActivity;
import com.fenrora.hongniang.module.part2.activity.InviteActivity;
import com.fenrora.hongniang.module.part2.activity.NewYearActivity;
import com.fenrora.hongniang.module.part2.activity.VipActiveActivity;
import com.fenrora.hongniang.module.part3.activity.InviteNewActivity;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.module.part4.activity.WalletRewardActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CheckForTopScrollView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//我的钱包
public class WalletFragment extends Fragment implements UserView, View.OnClickListener {
    private static final String TAG = "WalletFragment";

    /**
     * bannerList feeds the top XBanner and is indexed by the banner's click position. bannerList2
     * is the same list instance handed to the grid adapter, so edits to it are what the grid
     * shows.
     */
    private ArrayList<BannerInfo> bannerList;
    private ArrayList<BannerInfo> bannerList2;
    /**
     * Last wallet response, kept so the countdown handler can recompute the remaining time on each
     * tick. It stays null until the first result, and while it is null the handler does nothing.
     */
    private MoneyRecordResponse moneyRecordResponse;
    private View backView;
    private View btn_confirm;
    private ImageView empty_image;
    private View layout_part1;
    private TextView layout_title;
    private TextView tv_money, tv_money1, tv_money2, tv_time;
    private XBanner xbanner;
    private UserPresenter userPresenter;
    /**
     * Set by cast in onAttach. Used as the Context for loading images, converting dp and starting
     * screens.
     */
    private MainActivity activity;
    private WalletBannerAdapter adapter;
    //停服状态
    private int mStopServerStatus = 0;
    private LinearLayout mLlCenterContainer;
    private TextView mTvLoginOut;
    private CheckForTopScrollView scrollView;


    /**
     * Request failures are ignored, so the views keep whatever values they already show.
     */
    @Override
    public void failed(String msg) {
    }

    /**
     * Handles only GET_VIP_MONEY_RECORD, and only when the payload is a MoneyRecordResponse. Other
     * result types fall through without touching the views.
     */
    @Override
    public void success(int type, Object o) {
        Log.d(TAG, "success: " + o.toString());
        switch (type) {
            case GET_VIP_MONEY_RECORD:
                if (o instanceof MoneyRecordResponse) {
                    moneyRecordResponse = (MoneyRecordResponse) o;
                    // The header amount and the collapsed title both show total income. Only the
                    // title adds the currency suffix.
                    tv_money.setText(FormatUtil.formatMoney(moneyRecordResponse.getTotalIncome(), "", false));
                    layout_title.setText(FormatUtil.formatMoney(moneyRecordResponse.getTotalIncome(), "元", false));
                    tv_money1.setText(String.format("%s元", moneyRecordResponse.getVipRewardTotal()));
                    // Pending ticks are cleared before deciding whether to start a new loop.
                    // Without this, each repeated response would add another one-second loop that
                    // runs alongside the old ones.
                    countDownHandler.removeCallbacksAndMessages(null);
                    // All three fields zero means there is no VIP reward at all: the empty image
                    // replaces the reward panel and button, and no countdown is started. Example:
                    // reward 0, total 5, end time 0 goes to the else branch, which shows the panel
                    // with "0元" and hides the time.
                    if (moneyRecordResponse.getVipReward() == 0 && moneyRecordResponse.getVipRewardTotal() == 0 && moneyRecordResponse.getVipRewardEndTime() == 0) {
                        tv_money2.setText(String.format("%s元", 0));
                        layout_part1.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                        empty_image.setVisibility(View.VISIBLE);
                    } else {
                        tv_money2.setText(String.format("%s元", moneyRecordResponse.getVipReward()));
                        if (moneyRecordResponse.getVipReward() == 0) {
                            tv_time.setVisibility(View.GONE);
                        } else {
                            tv_time.setVisibility(View.VISIBLE);
                            tv_time.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime(moneyRecordResponse.getVipRewardEndTime())));
                        }
                        // The tick loop starts whenever any of the three fields is non-zero. When
                        // the reward itself is zero, the loop keeps writing into the hidden
                        // tv_time.
                        countDownHandler.sendEmptyMessage(0);
                        layout_part1.setVisibility(View.VISIBLE);
                        btn_confirm.setVisibility(View.VISIBLE);
                        empty_image.setVisibility(View.GONE);
                    }
                    // Broadcasts the current VIP reward amount to other subscribers. It is posted
                    // in both branches, including the empty case.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_WALLET_AMOUNT, moneyRecordResponse.getVipReward()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Main-thread handler that drives the countdown. Each message redraws the remaining time from
     * the fixed end time and schedules the next message one second later. Because the text is
     * recomputed from the end time rather than counted down, delays do not add up. The loop ends
     * only when its messages are removed, in success or onDestroy.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (moneyRecordResponse != null) {
                tv_time.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime(moneyRecordResponse.getVipRewardEndTime())));
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Factory that attaches the given bundle as arguments. When the system recreates the fragment,
     * it uses the no-argument constructor and restores these arguments.
     */
    public static WalletFragment NewInstance(Bundle args) {
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host activity is not MainActivity. The field is set
        // before the superclass call.
        activity = (MainActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_wallet, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        layout_title = view.findViewById(R.id.layout_title);
        mLlCenterContainer = view.findViewById(R.id.ll_walletFragment_centerContainer);
        // The collapsed title appears once the scroll offset passes the pixel equivalent of 75dp
        // and hides again below it. The visibility checks skip calls that would change nothing.
        scrollView.setOnScrollChanging(new CheckForTopScrollView.OnScrollChangingListener() {
            @Override
            public void onScrollChanging(int ScrollY) {
                if (ScrollY > FormatUtil.Dp2Px(activity, 75)) {
                    //滚动到顶部
                    if (layout_title.getVisibility() == View.GONE) {
                        layout_title.setVisibility(View.VISIBLE);
                    }
                } else {
                    //没到顶部
                    if (layout_title.getVisibility() == View.VISIBLE) {
                        layout_title.setVisibility(View.GONE);
                    }
                }
            }
        });
        ImageView iv1 = view.findViewById(R.id.iv_w_t);
        ImageView clock = view.findViewById(R.id.iv_clock);
        ImageUtil.showImg(activity, R.drawable.bg_wl_top, iv1, false);
        ImageUtil.showImg(activity, R.drawable.icon_wallet_time, clock, false);
        // The presenter is created and attached before EventBus registration, because onEvent
        // calls it when wallet-info events arrive.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // onCreateView can run again when the view is rebuilt, while unregistering happens only in
        // onDestroy. Registering the same subscriber twice makes EventBus throw, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backView = view.findViewById(R.id.backView);
        // Setting even a null listener makes the view clickable. While visible, it therefore
        // absorbs taps instead of passing them to the views beneath it.
        backView.setOnClickListener(null);
        xbanner = view.findViewById(R.id.xbanner);
        bannerList = new ArrayList<>();
        bannerList2 = new ArrayList<>();
        // Loads each BannerInfo's path into its page view. Models of any other type leave the view
        // as it is.
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                if (model instanceof BannerInfo) {
                    ImageUtil.showImg(activity, ((BannerInfo) model).getPath(), (ImageView) view, false, FormatUtil.Dp2Px(activity, 10));
                }
            }
        });
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerInfo info = bannerList.get(position);
                Log.d(TAG, "onItemClick: " + info.getImg());
                // A type 2 entry with a non-empty URL opens the web page. Otherwise the path is
                // tested against substrings in order and the first match wins. For example, a path
                // containing both "game_shop" and "slot" opens the store. A path with no match, or
                // an empty path, does nothing.
                if (info.getType() == 2 && FormatUtil.isNotEmpty(info.getUrl())) {
                    WebActivity.startActivity(activity, info.getUrl());
                } else {
                    String path = bannerList.get(position).getPath();
                    if (FormatUtil.isNotEmpty(path)) {
                        if (path.contains("shituReward")) {
                            InviteActivity.startActivity(activity);
                        } else if (path.contains("vipActivity")) {
                            VipActiveActivity.startActivity(activity);
                        } else if (path.contains("activityAll")) {
                            ActivityAllActivity.startActivity(activity);
                        } else if (path.contains("collectCard")) {
                            NewYearActivity.startActivity(activity);
                        } else if (path.contains("xq_banner_blessing")) {
                            BlessActivity.startActivity(activity);
                        } else if (path.contains("ipShare")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE2));
                        } else if (path.contains("wallet_invite")) {
                            InviteNewActivity.startActivity(activity);
                        } else if (path.contains("shareCash")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE_FOR_INVITE));
                        } else if (path.contains("game_sendGift")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ZB_SEND));
                        } else if (path.contains("game_shop")) {
                            StoreAllActivity.startActivity(activity);
                        } else if (path.contains("slot")) {
                            CJActivity.startActivity(activity);
                        } else if (path.contains("children")) {
                            Active61Activity.startActivity(activity);
                        } else if (path.contains("leader")) {
                            FiveStarLeaderActivity.start(activity);
                        }
                    }
                }
            }
        });
        tv_money = view.findViewById(R.id.tv_money);
        tv_money1 = view.findViewById(R.id.tv_money1);
        tv_money2 = view.findViewById(R.id.tv_money2);
        tv_time = view.findViewById(R.id.tv_time);
        layout_part1 = view.findViewById(R.id.layout_part1);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        empty_image = view.findViewById(R.id.empty_image);
        ImageUtil.showImg(activity, R.drawable.icon_wallet_empty, empty_image, false);
        // Before a fixed epoch-millisecond instant, both reward amounts are drawn in gray. After
        // that instant they keep the color set in the layout.
        if (System.currentTimeMillis() < 1586016000000L) {
            tv_money1.setTextColor(Color.parseColor("#666666"));
            tv_money2.setTextColor(Color.parseColor("#666666"));
        }
        view.findViewById(R.id.mine_wallet_layout).setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Three columns. Nested scrolling is off so that the outer scroll view handles all
        // scrolling and the grid lays out at full height.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        //设置RecyclerView的嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives bannerList2 itself, so clearing and refilling that list in onEvent
        // changes the adapter's data source.
        adapter = new WalletBannerAdapter(activity, bannerList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Once the service is stopped, a grid tap only shows a toast.
                if (mStopServerStatus == StopServerHelper.STOP_SERVER_STATUS_AFTER) {
                    ToastUtil.show(requireContext(), "已暂停服务");
                    return;
                }
                // Uses the same type and URL rule as the banner. The path mapping has no
                // "wallet_invite" or "leader" cases, and "ipShare" posts EVENT_MAIN_SHARE here
                // instead of EVENT_MAIN_SHARE2.
                BannerInfo info = bannerList2.get(pos);
                if (info.getType() == 2 && FormatUtil.isNotEmpty(info.getUrl())) {
                    WebActivity.startActivity(activity, info.getUrl());
                } else {
                    String path = bannerList2.get(pos).getPath();
                    if (FormatUtil.isNotEmpty(path)) {
                        if (path.contains("shituReward")) {
                            InviteActivity.startActivity(activity);
                        } else if (path.contains("vipActivity")) {
                            VipActiveActivity.startActivity(activity);
                        } else if (path.contains("activityAll")) {
                            ActivityAllActivity.startActivity(activity);
                        } else if (path.contains("collectCard")) {
                            NewYearActivity.startActivity(activity);
                        } else if (path.contains("xq_banner_blessing")) {
                            BlessActivity.startActivity(activity);
                        } else if (path.contains("ipShare")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE));
                        } else if (path.contains("shareCash")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE_FOR_INVITE));
                        } else if (path.contains("game_sendGift")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ZB_SEND));
                        } else if (path.contains("game_shop")) {
                            StoreAllActivity.startActivity(activity);
                        } else if (path.contains("slot")) {
                            CJActivity.startActivity(activity);
                        } else if (path.contains("children")) {
                            Active61Activity.startActivity(activity);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        mTvLoginOut = view.findViewById(R.id.btn_logout);
        mTvLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out and sends the user back to sign-in. The button is shown only in the
                // stopped-service state.
                XQApplication.exitAndReLogin(activity);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play is started only when the banner has items. An empty banner is hidden by
        // onEvent.
        if (bannerList.size() > 0) {
            xbanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops auto-play under the same non-empty condition used to start it.
        if (bannerList.size() > 0) {
            xbanner.stopAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the wallet entry row and the reward button use this listener. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.mine_wallet_layout:
                UserWalletActivity.startActivity(activity);
                break;
            case R.id.btn_confirm:
                WalletRewardActivity.startActivity(activity);
                // Hides the overlay after opening the reward screen. EVENT_GO_TO_WALLET shows it
                // again.
                backView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_VIP_INVITE_REWARD:
            case CustomEvent.EVENT_GET_WALLET_INFO:
                // When offline, only a toast is shown and no request is sent, so the wallet
                // figures stay as they were.
                if (!DeviceUtil.isNetworkConnected(activity)) {
                    ToastUtil.show(activity, "当前网络不可用");
                    return;
                }
                userPresenter.getWalletMoneyRecord(1);
                break;
            case CustomEvent.EVENT_GO_TO_WALLET:
                backView.setVisibility(View.VISIBLE);
                break;
            case CustomEvent.EVENT_REFRESH_WALLET_BANNER:
                // Clearing first makes each event replace the banner rather than append to it. In
                // the stopped state the list stays empty, and the banner is hidden below.
                bannerList.clear();
                if (mStopServerStatus != StopServerHelper.STOP_SERVER_STATUS_AFTER) {
                    if (event.getBannerInfos() != null && event.getBannerInfos().size() > 0) {
                        bannerList.addAll(event.getBannerInfos());
                    }
                }
                xbanner.setBannerData(bannerList);
                if (bannerList.size() == 0) {
                    xbanner.setVisibility(View.GONE);
                } else {
                    xbanner.setVisibility(View.VISIBLE);
                }
                break;
            case CustomEvent.EVENT_REFRESH_WALLET_BANNER2:
                // Same replace-or-empty rule as the top banner. Visibility is left to the
                // adapter's contents.
                bannerList2.clear();
                if (mStopServerStatus != StopServerHelper.STOP_SERVER_STATUS_AFTER) {
                    if (event.getBannerInfos() != null && event.getBannerInfos().size() > 0) {
                        bannerList2.addAll(event.getBannerInfos());
                    }
                }
                adapter.setData(bannerList2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown, detaches the presenter and unregisters from EventBus. After this,
        // no handler tick or late result touches the views.
        countDownHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * 是否展示停服
     */
    public void stopServerData() {
        // Touches views, so it must run after onCreateView. In the stopped state it posts
        // EVENT_GET_WALLET_INFO, which returns through onEvent and starts a wallet request. Banner
        // lists that are already loaded are not cleared here; the status affects later refresh
        // events and grid taps.
        mStopServerStatus = StopServerHelper.stopServerStatus();
        if (mStopServerStatus == StopServerHelper.STOP_SERVER_STATUS_AFTER) {
            // 处理Wallet界面数据
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_WALLET_INFO));
            //显示退出
            mTvLoginOut.setVisibility(View.VISIBLE);
            //隐藏中心显示区域
            mLlCenterContainer.setVisibility(View.GONE);
            // Shows the stop-server popup on the host activity. The false flag is passed as it
            // stands.
            StopServerHelper.stopServerPopupView(getActivity(), false);
        } else {
            //隐藏退出
            mTvLoginOut.setVisibility(View.GONE);
            //显示中心显示区域
            mLlCenterContainer.setVisibility(View.VISIBLE);
        }
    }
}
