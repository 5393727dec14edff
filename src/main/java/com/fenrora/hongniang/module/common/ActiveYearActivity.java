/*
 * Drives an anniversary-event screen where the user spends roll chances on a capsule machine,
 * collects five kinds of balls, trades ball sets for diamonds and shares invites through WeChat.
 * initView binds the views and asks the presenter for event info, and success() fills the shared
 * fields (time window, roll count, per-ball counts) that refreshData() then paints. A roll or
 * exchange is a Pomelo socket request whose callback posts a CustomEvent. The main-thread EventBus
 * subscriber then plays the SVGA roll animation or refreshes the screen, and the animation's
 * finish callback credits the reward. A main-looper handler auto-advances the reward carousel
 * every four seconds until onDestroy clears it.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.YearAvatarAdapter;
import com.fenrora.hongniang.adapter.YearRewardAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.OneYearInfoResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CheckForTopScrollView;
import com.fenrora.hongniang.widget.YearGiftDialog;
import com.fenrora.hongniang.widget.YearRecordDialog;
import com.fenrora.hongniang.widget.YearRuleDialog;
import com.fenrora.hongniang.widget.YearShareDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActiveYearActivity extends BaseActivity implements UserView, View.OnClickListener {
    UserPresenter userPresenter;
    RecyclerView recyclerView2;
    YearRewardAdapter rewardAdapter;
    YearAvatarAdapter adapter;
    CheckForTopScrollView scrollView;
    View layout_header;
    View layout_share;
    ImageView iv_code;
    TextView tv_code;
    TextView tv_info31;
    XBanner xbanner;
    /**
     * Avatar entries for the four-column invite grid; success() rebuilds it with at most four real
     * avatars, or all avatars plus the "hahaha" entry that opens the share dialog when tapped.
     */
    private ArrayList<String> mList;
    /**
     * Reward strings from the event info, shown one page at a time in the horizontal carousel that
     * changeHandler advances.
     */
    private ArrayList<String> mList2;
    ImageView iv_ball;
    TextView tv_roll;
    private SVGAImageView iv_svga;
    private ImageView iv_svga_tag;
    private YearRuleDialog yearRuleDialog;
    YearRecordDialog yearRecordDialog;

    private YearShareDialog yearShareDialog;
    ImageView iv_ball51;
    ImageView iv_ball52;
    ImageView iv_ball53;
    ImageView iv_ball44;
    ImageView iv_ball45;
    ImageView iv_ball62;
    ImageView iv_ball63;
    ImageView iv_ball64;
    ImageView iv_ball65;
    ImageView iv_ball71;
    ImageView iv_ball72;
    ImageView iv_ball73;
    ImageView iv_ball74;
    ImageView iv_ball75;
    TextView tv_ball1;
    TextView tv_ball2;
    TextView tv_ball3;
    TextView tv_ball4;
    TextView tv_ball5;
    TextView tv_exchange1;
    TextView tv_exchange2;
    TextView tv_exchange3;
    TextView tv_exchange4;

    View layout_exchange1;
    View layout_exchange2;
    View layout_exchange3;
    View layout_exchange4;

    private static final String TAG = "ActiveYearActivity";
    private SVGAParser parser;
    private YearGiftDialog yearGiftDialog;
    /**
     * True from the moment a roll request is sent until 800 ms after its animation ends (or until
     * the request or animation decode fails); while set, slop() ignores further taps.
     */
    boolean isRolling;
    /**
     * Rolls left, loaded from getLeftCount() and lowered by one each time the server confirms a
     * roll; slop() refuses to send when it is below 1.
     */
    int rollCount;
    /**
     * Reward id returned by the last confirmed roll; read when the animation finishes to decide
     * which count or diamond amount to credit and which gift dialog to show.
     */
    int rewardId;
    /**
     * count1 to count5 hold how many of each ball type the user owns, parsed from the info
     * response's items under keys "1" to "5"; refreshData() derives every ball image and exchange
     * button from them.
     */
    int count1;
    int count2;
    int count3;
    int count4;
    int count5;
    /**
     * Whether the current time lies within the event's start and end times; set only in success()
     * and checked by slop() before any roll.
     */
    boolean active;
    /**
     * Last event info from the server; null until the first GET_ONE_YEAR_INFO succeeds, so the
     * rule dialog and the mini-program share return early before then.
     */
    OneYearInfoResponse oneYearInfoResponse;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActiveYearActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        // Always passes false to the base class, whatever the caller asks, so the content draws
        // under the status bar behind the transparent header.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_year;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner plays only while the screen is in the foreground; onStop pauses it.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super: the presenter stops calling back, the EventBus subscriber is
        // dropped, and the carousel handler's pending message is removed so it cannot scroll
        // recyclerView2 after the activity is gone.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (changeHandler != null) {
            changeHandler.removeCallbacksAndMessages(null);
            changeHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        layout_header = findViewById(R.id.layout_header);
        scrollView = findViewById(R.id.scrollView);
        // Fades the header in once the content scrolls past 75 dp: above that it is solid red,
        // below it the same red with a zero alpha byte, so it is fully transparent over the top
        // banner.
        scrollView.setOnScrollChanging(new CheckForTopScrollView.OnScrollChangingListener() {
            @Override
            public void onScrollChanging(int ScrollY) {
                if (ScrollY > FormatUtil.Dp2Px(ActiveYearActivity.this, 75)) {
                    layout_header.setBackgroundColor(Color.parseColor("#FE4A4B"));
                } else {
                    layout_header.setBackgroundColor(Color.parseColor("#00FE4A4B"));
                }
            }
        });
        // On Android, setting a click listener marks the view clickable even when the listener is
        // null, so this block swallows taps that would otherwise reach views beneath it.
        findViewById(R.id.layout_part10).setOnClickListener(null);

        mList2 = new ArrayList<>();
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // PagerSnapHelper makes the reward list settle on whole items, so each auto-advance or
        // swipe lands on one reward.
        PagerSnapHelper pagerSnap = new PagerSnapHelper();
        pagerSnap.attachToRecyclerView(recyclerView2);
        rewardAdapter = new YearRewardAdapter(this, mList2);
        recyclerView2.setAdapter(rewardAdapter);
        recyclerView2.setNestedScrollingEnabled(false);

        layout_share = findViewById(R.id.layout_share);
        iv_code = findViewById(R.id.iv_code);
        tv_code = findViewById(R.id.tv_code);
        ImageView ic_share_bg = findViewById(R.id.ic_share_bg);
        ImageUtil.showImg(this, R.drawable.ic_year_share_bg, ic_share_bg, false);
        tv_info31 = findViewById(R.id.tv_info31);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        adapter = new YearAvatarAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Only the "hahaha" entry that success() appends when there are fewer than four
                // avatars reacts to taps; real avatar entries do nothing.
                if ("hahaha".equals(mList.get(position))) {
                    showYearShare();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setNestedScrollingEnabled(false);

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("一周年活动");
        iv_ball = findViewById(R.id.iv_ball);
        tv_roll = findViewById(R.id.tv_roll);
        iv_svga = findViewById(R.id.iv_svga);
        iv_svga_tag = findViewById(R.id.iv_svga_tag);
        // Fires when the roll animation started in onEvent ends; this is where the reward from
        // rewardId is credited locally.
        iv_svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Log.d(TAG, "onFinished: ");
                iv_ball.setVisibility(View.VISIBLE);
                // Reward ids 2 to 5 add one ball of that type; 6 to 11 add diamonds to the cached
                // balance; any other id, including 1, credits nothing and hides the ball image.
                switch (rewardId) {
                    case 2:
                        count2++;
                        ImageUtil.showImg(ActiveYearActivity.this, R.drawable.ic_year_ball_s2, iv_ball, false);
                        break;
                    case 3:
                        count3++;
                        ImageUtil.showImg(ActiveYearActivity.this, R.drawable.ic_year_ball_s3, iv_ball, false);
                        break;
                    case 4:
                        count4++;
                        ImageUtil.showImg(ActiveYearActivity.this, R.drawable.ic_year_ball_s4, iv_ball, false);
                        break;
                    case 5:
                        count5++;
                        ImageUtil.showImg(ActiveYearActivity.this, R.drawable.ic_year_ball_s5, iv_ball, false);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // The diamond balance is a local cached copy in preferences, raised by a
                        // fixed amount per reward id: for example a stored 100 with rewardId 9
                        // becomes 110.
                        int diamond = Preference.getInt(ActiveYearActivity.this, "diamond");
                        switch (rewardId) {
                            case 6:
                                diamond += 5;
                                break;
                            case 7:
                                diamond += 6;
                                break;
                            case 8:
                                diamond += 8;
                                break;
                            case 9:
                                diamond += 10;
                                break;
                            case 10:
                                diamond += 12;
                                break;
                            case 11:
                                diamond += 15;
                                break;
                        }
                        Preference.saveInt(ActiveYearActivity.this, "diamond", diamond);
                        ImageUtil.showImg(ActiveYearActivity.this, R.drawable.ic_year_ball_s6, iv_ball, false);
                        break;
                    default:
                        iv_ball.setVisibility(View.INVISIBLE);
                        break;
                }
                // Repaint counts, ball images and exchange buttons before the gift dialog opens so
                // they already reflect the new reward.
                refreshData();
                // The won ball stays visible for 800 ms; only then is isRolling cleared and the
                // gift dialog shown, so the roll button stays locked until the dialog appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRolling = false;
                        showYearGiftDialog();
                        iv_ball.setVisibility(View.INVISIBLE);
                    }
                }, 800);
            }

            @Override
            public void onRepeat() {
                Log.d(TAG, "onRepeat: ");
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {

            }
        });

        // Five fixed drawable banners; each BannerInfo carries a drawable resource id that
        // loadBanner renders into the banner's image view.
        xbanner = findViewById(R.id.xbanner);
        List<BannerInfo> bannerList = new ArrayList<>();
        BannerInfo bannerInfo1 = new BannerInfo();
        bannerInfo1.setId(R.drawable.ic_year_banner1);
        bannerList.add(bannerInfo1);
        BannerInfo bannerInfo2 = new BannerInfo();
        bannerInfo2.setId(R.drawable.ic_year_banner2);
        bannerList.add(bannerInfo2);
        BannerInfo bannerInfo3 = new BannerInfo();
        bannerInfo3.setId(R.drawable.ic_year_banner3);
        bannerList.add(bannerInfo3);
        BannerInfo bannerInfo4 = new BannerInfo();
        bannerInfo4.setId(R.drawable.ic_year_banner4);
        bannerList.add(bannerInfo4);
        BannerInfo bannerInfo5 = new BannerInfo();
        bannerInfo5.setId(R.drawable.ic_year_banner5);
        bannerList.add(bannerInfo5);
        xbanner.setBannerData(bannerList);
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                if (model instanceof BannerInfo) {
                    ImageUtil.showImg(ActiveYearActivity.this, ((BannerInfo) model).getId(), (ImageView) view, false);
                }
            }
        });

        ImageView p1 = findViewById(R.id.iv_part1);
        ImageView p2 = findViewById(R.id.iv_part2);
        ImageView p41 = findViewById(R.id.iv_p41);
        ImageView p51 = findViewById(R.id.iv_p51);
        ImageView p61 = findViewById(R.id.iv_p61);
        ImageView p71 = findViewById(R.id.iv_p71);
        iv_svga_tag = findViewById(R.id.iv_svga_tag);
        ImageUtil.showImg(this, R.drawable.ic_year_t1, p1, false);
        ImageUtil.showImg(this, R.drawable.ic_year_t2, p2, false);
        ImageUtil.showImg(this, R.drawable.ic_year_heart100, p41, false);
        ImageUtil.showImg(this, R.drawable.ic_year_heart150, p51, false);
        ImageUtil.showImg(this, R.drawable.ic_year_heart200, p61, false);
        ImageUtil.showImg(this, R.drawable.ic_year_reward_sry2, p71, false);
        ImageUtil.showImg(this, R.drawable.ic_year_roll_static, iv_svga_tag, false);

        // mList now points to a new list, while the adapter built above still holds the earlier
        // one; success() fills mList and then hands it to the adapter through setData.
        mList = new ArrayList<>();

        tv_ball1 = findViewById(R.id.tv_ball1);
        tv_ball2 = findViewById(R.id.tv_ball2);
        tv_ball3 = findViewById(R.id.tv_ball3);
        tv_ball4 = findViewById(R.id.tv_ball4);
        tv_ball5 = findViewById(R.id.tv_ball5);
        iv_ball51 = findViewById(R.id.iv_ball51);
        iv_ball71 = findViewById(R.id.iv_ball71);
        iv_ball52 = findViewById(R.id.iv_ball52);
        iv_ball62 = findViewById(R.id.iv_ball62);
        iv_ball72 = findViewById(R.id.iv_ball72);
        iv_ball53 = findViewById(R.id.iv_ball53);
        iv_ball63 = findViewById(R.id.iv_ball63);
        iv_ball73 = findViewById(R.id.iv_ball73);
        iv_ball44 = findViewById(R.id.iv_ball44);
        iv_ball64 = findViewById(R.id.iv_ball64);
        iv_ball74 = findViewById(R.id.iv_ball74);
        iv_ball45 = findViewById(R.id.iv_ball45);
        iv_ball65 = findViewById(R.id.iv_ball65);
        iv_ball75 = findViewById(R.id.iv_ball75);
        tv_exchange1 = findViewById(R.id.tv_exchange1);
        tv_exchange2 = findViewById(R.id.tv_exchange2);
        tv_exchange3 = findViewById(R.id.tv_exchange3);
        tv_exchange4 = findViewById(R.id.tv_exchange4);
        layout_exchange1 = findViewById(R.id.layout_exchange1);
        layout_exchange2 = findViewById(R.id.layout_exchange2);
        layout_exchange3 = findViewById(R.id.layout_exchange3);
        layout_exchange4 = findViewById(R.id.layout_exchange4);

        View tv_share0 = findViewById(R.id.tv_share0);
        View tv_share1 = findViewById(R.id.tv_share1);
        View tv_share2 = findViewById(R.id.tv_share2);
        View tv_share3 = findViewById(R.id.tv_share3);
        View tv_share4 = findViewById(R.id.tv_share4);
        View iv_roll = findViewById(R.id.iv_roll);
        tv_share0.setOnClickListener(this);
        tv_share1.setOnClickListener(this);
        tv_share2.setOnClickListener(this);
        tv_share3.setOnClickListener(this);
        tv_share4.setOnClickListener(this);
        // Clicks on the three exchange buttons with listeners, plus the roll button, go through
        // onClick below.
        tv_exchange1.setOnClickListener(this);
        tv_exchange2.setOnClickListener(this);
        tv_exchange3.setOnClickListener(this);
        iv_roll.setOnClickListener(this);

        View iv_rule = findViewById(R.id.iv_rule);
        View iv_record = findViewById(R.id.iv_record);
        iv_rule.setOnClickListener(this);
        iv_record.setOnClickListener(this);

        // Starts the data load; the rest of the screen is filled in success() under
        // GET_ONE_YEAR_INFO.
        userPresenter.getOneYearInfo();
    }

    private void showYearGiftDialog() {
        // The gift dialog is created on first use and reused, with only its reward id changed each
        // time.
        if (yearGiftDialog == null) {
            yearGiftDialog = new YearGiftDialog(this, R.style.UserPreferDialogStyle);
        }
        yearGiftDialog.setDataAndEvent(rewardId);
    }

    private void refreshData() {
        // Each ball label shows its owned count and the roll label shows rollCount; all are
        // rebuilt from the fields on every call.
        tv_ball1.setText(String.format("拥有%s个", count1));
        tv_ball2.setText(String.format("拥有%s个", count2));
        tv_ball3.setText(String.format("拥有%s个", count3));
        tv_ball4.setText(String.format("拥有%s个", count4));
        tv_ball5.setText(String.format("拥有%s个", count5));
        tv_roll.setText(String.format("剩余扭蛋次数：%s次", rollCount));
        // A ball type with at least one owned shows its "s" image in every slot that uses it,
        // otherwise the "us" image; for example count1 = 0 draws ic_year_ball_us1 in iv_ball51 and
        // iv_ball71.
        if (count1 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s1, iv_ball51, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s1, iv_ball71, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us1, iv_ball51, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us1, iv_ball71, false);
        }
        if (count2 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s2, iv_ball52, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s2, iv_ball62, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s2, iv_ball72, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us2, iv_ball52, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us2, iv_ball62, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us2, iv_ball72, false);
        }
        if (count3 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s3, iv_ball53, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s3, iv_ball63, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s3, iv_ball73, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us3, iv_ball53, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us3, iv_ball63, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us3, iv_ball73, false);
        }
        if (count4 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s4, iv_ball44, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s4, iv_ball64, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s4, iv_ball74, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us4, iv_ball44, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us4, iv_ball64, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us4, iv_ball74, false);
        }
        if (count5 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s5, iv_ball45, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s5, iv_ball65, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_s5, iv_ball75, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us5, iv_ball45, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us5, iv_ball65, false);
            ImageUtil.showImg(this, R.drawable.ic_year_ball_us5, iv_ball75, false);
        }

        // Each exchange row shows its button only when every ball it needs is owned, otherwise the
        // placeholder layout: row 1 needs balls 4 and 5, row 2 needs 1 to 3, row 3 needs 2 to 5,
        // row 4 needs all five. With counts 0,1,1,1,1, rows 1 and 3 show buttons and rows 2 and 4
        // do not.
        if (count4 > 0 && count5 > 0) {
            layout_exchange1.setVisibility(View.GONE);
            tv_exchange1.setVisibility(View.VISIBLE);
        } else {
            layout_exchange1.setVisibility(View.VISIBLE);
            tv_exchange1.setVisibility(View.GONE);
        }
        if (count1 > 0 && count2 > 0 && count3 > 0) {
            layout_exchange2.setVisibility(View.GONE);
            tv_exchange2.setVisibility(View.VISIBLE);
        } else {
            layout_exchange2.setVisibility(View.VISIBLE);
            tv_exchange2.setVisibility(View.GONE);
        }

        if (count2 > 0 && count3 > 0 && count4 > 0 && count5 > 0) {
            layout_exchange3.setVisibility(View.GONE);
            tv_exchange3.setVisibility(View.VISIBLE);
        } else {
            layout_exchange3.setVisibility(View.VISIBLE);
            tv_exchange3.setVisibility(View.GONE);
        }
        if (count1 > 0 && count2 > 0 && count3 > 0 && count4 > 0 && count5 > 0) {
            layout_exchange4.setVisibility(View.GONE);
            tv_exchange4.setVisibility(View.VISIBLE);
        } else {
            layout_exchange4.setVisibility(View.VISIBLE);
            tv_exchange4.setVisibility(View.GONE);
        }
    }

    private void showYearRule() {
        // The rule dialog is built from the server response, so it is not shown before event info
        // has loaded.
        if (oneYearInfoResponse == null) {
            return;
        }
        if (yearRuleDialog == null) {
            yearRuleDialog = new YearRuleDialog(this, R.style.UserPreferDialogStyle);
        }
        yearRuleDialog.setDataAndEvent(oneYearInfoResponse);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rule:
                showYearRule();
                break;
            case R.id.iv_record:
                showYearRecord();
                break;
            case R.id.iv_roll:
                slop();
                break;
            // tv_exchange1 sends exchange id 1 and tv_exchange3 sends id 2; these match the
            // decrements in exchange(): id 1 takes balls 4 and 5, id 2 takes balls 2 to 5.
            case R.id.tv_exchange1:
                exchange(1);
                break;
            case R.id.tv_exchange3:
                exchange(2);
                break;
            case R.id.tv_share0:
            case R.id.tv_share1:
            case R.id.tv_share2:
            case R.id.tv_share3:
            case R.id.tv_share4:
                showYearShare();
                break;
        }
    }

    /**
     * Socket callbacks post here; because the subscriber runs on the main thread, views and
     * counters are only touched on that thread whatever thread the client calls back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ONE_YEAR_SLOT:
                // The roll count drops as soon as the server confirms the roll, before the
                // animation has been decoded.
                rollCount--;
                // The parser is created in slop() before the first request goes out, so it exists
                // when this event arrives; the asset is decoded on each roll.
                parser.decodeFromAssets("year_roll.svga", new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        Log.d(TAG, "onComplete: ");
                        // The static machine image is hidden while the animated one plays; onError
                        // shows it again and unlocks rolling, because onFinished will not run to
                        // do that.
                        iv_svga_tag.setVisibility(View.GONE);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        iv_svga.setImageDrawable(drawable);
                        iv_svga.startAnimation();
                    }

                    @Override
                    public void onError() {
                        isRolling = false;
                        iv_svga_tag.setVisibility(View.VISIBLE);
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });

                break;
            case CustomEvent.EVENT_ONE_YEAR_EXCHANGE:
                // The exchange callback has already lowered the counts, so this only repaints;
                // getTime() here carries the diamond amount the server returned.
                refreshData();
                ToastUtil.show(this, String.format("恭喜兑换爱心x%s", event.getTime()));
                break;
            case CustomEvent.EVENT_ONE_YEAR_RECORD_MORE:
                if (userPresenter != null) {
                    // Loads the next page of records with the value carried by the event,
                    // appending to the open record dialog through success().
                    userPresenter.getOneYearRecord(event.getTime());
                }
                break;
        }
    }

    /**
     * Guards run in order: a roll in progress, the event outside its time window, then no rolls
     * left. isRolling is set before the request is sent and cleared if the server refuses the roll.
     */
    private void slop() {
        if (isRolling) {
            return;
        }
        if (!active) {
            ToastUtil.show(this, "活动未开始或已结束");
            return;
        }
        if (rollCount < 1) {
            ToastUtil.show(this, "剩余扭蛋次数不足");
            return;
        }
        if (null == parser) {
            parser = new SVGAParser(this);
        }
        // Locks before the request goes out, so a second tap before the server answers is ignored
        // by the first guard.
        isRolling = true;
        try {
            JSONObject m1 = new JSONObject();
            final String route = "hall.hallHandler.oneYearSlot";
            XQApplication.getClient().request(route, m1.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The body is parsed into BaseResponse; error 0 means the roll went through
                    // and getRewardId() holds the prize.
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        isRolling = true;
                        rewardId = baseResponse.getRewardId();
                        // Playback is handed to the main-thread subscriber instead of being
                        // started inside the socket callback.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ONE_YEAR_SLOT));
                    } else {
                        isRolling = false;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the lock is released so the user can try
            // again.
            isRolling = false;
        }
    }

    /**
     * Time of the last accepted exchange tap; it starts at 0, so the first tap always passes the
     * two-second check.
     */
    private long pressTime;

    private void exchange(final int id) {
        // Debounce: a tap within 2000 ms of the last accepted one is dropped before any request is
        // sent; for example taps at t and t+1500 send only one request.
        long duration = System.currentTimeMillis() - pressTime;
        if (duration < 2000) {
            return;
        }
        pressTime = System.currentTimeMillis();
        try {
            JSONObject m1 = new JSONObject();
            m1.put("id", id);
            final String route = "hall.hallHandler.oneYearExchange";
            XQApplication.getClient().request(route, m1.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        // On success the server's diamond amount is added to the cached balance
                        // and the balls the exchange consumes are removed locally, so the screen
                        // updates without reloading event info.
                        int diamond = Preference.getInt(ActiveYearActivity.this, "diamond");
                        Preference.saveInt(ActiveYearActivity.this, "diamond", diamond + baseResponse.getDiamond());
                        switch (id) {
                            case 1:
                                count4--;
                                count5--;
                                break;
                            case 2:
                                count2--;
                                count3--;
                                count4--;
                                count5--;
                                break;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ONE_YEAR_EXCHANGE, baseResponse.getDiamond()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void showYearShare() {
        // The share dialog is created once; its callback maps choice 1 to the mini-program share
        // and choice 2 to the timeline image share.
        if (yearShareDialog == null) {
            yearShareDialog = new YearShareDialog(this, R.style.UserPreferDialogStyle);
        }
        yearShareDialog.setDataAndEvent(new YearShareDialog.OnClickEvent() {
            @Override
            public void onConfirm(int clickId) {
                switch (clickId) {
                    case 1:
                        shareToMiniWX();
                        break;
                    case 2:
                        shareToTimeLine();
                        break;
                }
            }
        });
    }

    private void showYearRecord() {
        if (yearRecordDialog == null) {
            yearRecordDialog = new YearRecordDialog(this, R.style.UserPreferDialogStyle);
        }
        // Opens the record dialog and requests the first page with 0; the records arrive later in
        // success() under GET_ONE_YEAR_RECORD.
        yearRecordDialog.setDataAndEvent();
        userPresenter.getOneYearRecord(0L);
    }

    @Override
    public void success(int requestType, Object response) {
        switch (requestType) {
            case GET_ONE_YEAR_INFO://一周年信息
                if (response instanceof OneYearInfoResponse) {
                    oneYearInfoResponse = (OneYearInfoResponse) response;
                    // Start and end times are compared directly with System.currentTimeMillis(),
                    // so they are treated as epoch milliseconds; outside the window active is
                    // false and a toast says whether the event has not started or has ended.
                    if (System.currentTimeMillis() < oneYearInfoResponse.getStartTime()) {
                        active = false;
                        ToastUtil.show(ActiveYearActivity.this, "活动尚未开始");
                    } else if (System.currentTimeMillis() > oneYearInfoResponse.getEndTime()) {
                        active = false;
                        ToastUtil.show(ActiveYearActivity.this, "活动已结束");
                    } else {
                        active = true;
                    }
                    // Requests the share code image for this share id; the result arrives as
                    // GET_SHARE_CODE and fills iv_code.
                    userPresenter.getShareCode(oneYearInfoResponse.getShareId());
                    tv_code.setText(String.format("活动时间%s-%s日", FormatUtil.formatTime8(oneYearInfoResponse.getStartTime()),
                            FormatUtil.formatTime8(oneYearInfoResponse.getEndTime())));
                    mList2.clear();
                    mList2.addAll(oneYearInfoResponse.getRewards());
                    rewardAdapter.setData(mList2);
                    // The carousel only auto-scrolls when there is more than one reward to move
                    // between.
                    if (mList2.size() > 1) {
                        changeHandler.sendEmptyMessageDelayed(0, 4000);
                    }

                    mList.clear();
                    ArrayList<String> avatars = oneYearInfoResponse.getAvatars();
                    // The grid shows at most four avatars; with fewer, for example two, it shows
                    // both plus the "hahaha" entry, three items in all.
                    if (avatars.size() >= 4) {
                        for (int i = 0; i < 4; i++) {
                            mList.add(avatars.get(i));
                        }
                    } else {
                        mList.addAll(avatars);
                        mList.add("hahaha");
                    }
                    adapter.setData(mList);
                    // Both highlighted numbers in the invite text come from getInviteCount(), so
                    // they always show the same value.
                    tv_info31.setText(Html.fromHtml(String.format("我已邀请<font color='#C30A1D'>%s</font>位好友，共增加" +
                            "<font color='#C30A1D'>%s</font>次抽奖机会", oneYearInfoResponse.getInviteCount(), oneYearInfoResponse.getInviteCount())));
                    rollCount = oneYearInfoResponse.getLeftCount();
                    try {
                        // items is reparsed as a JSONObject; a missing key gives 0 for that ball,
                        // and a parse failure leaves all five counts as they were before.
                        JSONObject obj = new JSONObject(oneYearInfoResponse.getItems().toString());
                        count1 = obj.optInt("1", 0);
                        count2 = obj.optInt("2", 0);
                        count3 = obj.optInt("3", 0);
                        count4 = obj.optInt("4", 0);
                        count5 = obj.optInt("5", 0);
                    } catch (Exception e) {

                    }
                    refreshData();
                }
                break;
            case GET_SHARE_CODE://一周年分享码
                if (response instanceof ResponseBody) {
                    ResponseBody msg = (ResponseBody) response;
                    try {
                        // The body is read once as text and Base64-decoded into image bytes, which
                        // Glide loads with a circular crop; any decode or load error leaves the
                        // image unchanged.
                        byte[] bytes = Base64.decode(msg.string(), Base64.DEFAULT);
                        RequestOptions options = RequestOptions.circleCropTransform();
                        Glide.with(ActiveYearActivity.this).load(bytes).apply(options).into(iv_code);
                    } catch (Exception e) {
                    }
                }
                break;
            case GET_ONE_YEAR_RECORD://一周年记录
                if (response instanceof JsonArray) {
                    JsonArray records = (JsonArray) response;
                    // Record pages are added only while the dialog is open; a response that
                    // arrives after it closes is dropped.
                    if (yearRecordDialog != null && yearRecordDialog.isShowing()) {
                        yearRecordDialog.addData(records);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        // Every failed presenter request ends here and only shows the message.
        ToastUtil.show(this, message);
    }

    /**
     * Snapshot of layout_share drawn on the first timeline share and reused afterwards, so later
     * shares send the same image.
     */
    private Bitmap bmp;

    public void shareToMiniWX() {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Needs WeChat installed and event info loaded; the share image is fetched by ImageTask
        // from the shareImg name and passed to share() when loaded.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (oneYearInfoResponse == null) {
            return;
        }
        new ImageTask("https://images.example/pic/avatar/" + oneYearInfoResponse.getShareImg(), new ImageTask.ImageLoadListener() {

            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // 在此处理加载的图片数据
                share(bitmap);
            }
        }).execute();
    }

    private void share(Bitmap bitmap) {
        // A null bitmap from the image load means nothing is sent.
        if (bitmap != null) {
            // 创建小程序对象
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The mini-program path carries the user's stored invite code and the event's share id
            // as query parameters.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + oneYearInfoResponse.getShareId();            //小程序路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = oneYearInfoResponse.getShareContent(); // 小程序消息title
            // The thumbnail is scaled to 300 by 240; createScaledBitmap can return the same bitmap
            // when no scaling is needed, so the source is recycled only when a new one was made.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);     // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();  // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            // 调用api接口，发送数据到微信
            WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req);
            // key_share_tag is cleared in preferences after the request is handed to WeChat;
            // shareToTimeLine does the same.
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    /**
     * Auto-scrolls the reward carousel: each message moves one item past the first visible one and
     * schedules the next in 4000 ms, so the loop runs until onDestroy removes its messages.
     */
    private Handler changeHandler = new Handler(Looper.getMainLooper()) {//自动轮播奖励列表
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView2.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            recyclerView2.smoothScrollToPosition(firstVisibleItem + 1);
            changeHandler.sendEmptyMessageDelayed(0, 4000);
        }
    };

    private void shareToTimeLine() {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        //分享到朋友圈
        if (bmp == null) {
            // The snapshot uses layout_share's measured size and draws the view into an ARGB_8888
            // bitmap, so the layout has to have been measured by the time this runs.
            bmp = Bitmap.createBitmap(layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share.draw(canvas);
        }
        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The timeline thumbnail is a 160 by 160 PNG made from the snapshot, while the full
        // snapshot is sent as the image itself.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 160, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        msg.thumbData = baos.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
        Preference.saveString(this, "key_share_tag", "");
    }

}
