/*
 * Drives a seasonal card-collecting screen that tracks six kinds of card fragment, redeems them
 * for rewards and shares invitations as WeChat mini-program messages. Card counts, status, merge
 * state and the invite multiplier come from UserPresenter into success(), and from merge results
 * that arrive over the Pomelo socket and are re-posted through EventBus to onEvent(). Both paths
 * write the shared num1..num6 fields and then call uiRefresh() and mergeRefresh() to redraw. Three
 * small Handlers give timed animation ticks: rotating the description text and flickering the VIP
 * and avatar-frame choices before a merge request is sent. initView() must attach the presenter
 * and register with EventBus before getCardInfo() runs, and onDestroy() undoes both.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CardInfoResponse;
import com.fenrora.hongniang.response.socketResponse.CardMergeResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RewardDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so that UserPresenter can report card info through success() and failed().
 * It also acts as the shared click listener for the close, redeem, merge and back buttons.
 */
public class NewYearActivity extends BaseActivity implements View.OnClickListener, UserView {

    private static final String TAG = "NewYearActivity";

    private ImageView iv_vip;
    private TextView tv_vip;
    private ImageView iv_tx;
    private TextView tv_tx;

    private ImageView iv_card1;
    private ImageView iv_card2;
    private ImageView iv_card3;
    private ImageView iv_card4;
    private ImageView iv_card5;
    private ImageView iv_card6;
    private TextView tv_card1;
    private TextView tv_card2;
    private TextView tv_card3;
    private TextView tv_card4;
    private TextView tv_card5;
    private TextView tv_card6;

    private View iv_head_type1;
    private View iv_head_type2;
    private View iv_head_type3;

    private View iv_vip_type7;
    private View iv_vip_type30;

    private TextView tv_year_hc;
    private TextView tv_year_dh_type1;
    private TextView tv_year_dh_type2;

    private ImageView iv_card11;
    private ImageView iv_card22;
    private ImageView iv_card33;
    private ImageView iv_card44;
    private ImageView iv_card55;
    private ImageView iv_card66;

    private TextView tv_card11;
    private TextView tv_card22;
    private TextView tv_card33;
    private TextView tv_card44;
    private TextView tv_card55;
    private TextView tv_card66;

    private TextView tv_time;

    /**
     * Description lines from the server that rotate in tv_time. When it holds one line, that line
     * is shown and never changes.
     */
    private ArrayList<String> tvList;
    /**
     * Tick counter for changeTimeShowed(). Even ticks slide the text out and odd ticks swap in new
     * text.
     */
    private int timeStyle;
    /**
     * Flips on every odd tick, so changeTimeShowed() picks the next line from two different index
     * formulas in turn.
     */
    private boolean isSecond;

    private RewardDialog rewardDialog;

    // 六个数字
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num5;
    private int num6;
    // 卡牌屏蔽、分享按钮和下方dialog
    private View layout_card;
    private View layout_card_collected;
    private View layout_cs;
    private View layout_vip;
    private View layout_tx;

    /**
     * Invite multiplier reported by the server. mergeRefresh() reads it to build the invite
     * caption once the special card is merged.
     */
    private int multi;

    /**
     * Tick count of the VIP flicker. Any value above zero means a draw is running, and onClick
     * uses that to reject a second tap. Only a merge result resets it to 0.
     */
    private int vipType;
    /**
     * Tick count of the avatar-frame flicker, used the same way as vipType. Only a merge result of
     * 4, 5 or 6 resets it to 0.
     */
    private int avatarType;
    // 分享配置文件获取的
    private ArrayList<Share> shareList;
    // 财神卡片的动画
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Created only when the server sends more than one description line. It stays null otherwise,
     * so each use is null-checked or reached only through its own messages.
     */
    private TimeHandler timeHandler;
    // 动画
    private ObjectAnimator normalToUpAnimator;
    private ObjectAnimator downToNormalAnimator;
    private AvatarHandler avatarHandler;
    private VipHandler vipHandler;

    /**
     * Opens the screen without the fromRoom extra, so parseIntent() falls back to false.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NewYearActivity.class));
    }

    /**
     * Opens the screen with the fromRoom flag set as the "fromRoom" extra.
     */
    public static void startActivity(Context context, boolean fromRoom) {
        Intent intent = new Intent(context, NewYearActivity.class);
        intent.putExtra("fromRoom", fromRoom);
        context.startActivity(intent);
    }

    private UserPresenter userPresenter;
    private String cardUrl;
    /**
     * True once the special card has been merged. mergeRefresh() then shows the collected layout,
     * and a tap on tv_year_hc shares instead of merging.
     */
    private boolean merged;
    /**
     * Only value 1 lets the redeem and merge buttons act. In mergeRefresh(), values 2 and 3 grey
     * out tv_year_hc.
     */
    private int cardStatus;
    private CardInfoResponse cardInfoResponse;
    //来自房间内的入口
    private boolean fromRoom;

    /**
     * Handles the presenter's card-info reply. It stores the response, reads the six counts,
     * updates the merge caption, starts the text rotation and prepares a reward dialog. Replies of
     * any other type, or a payload that is not a CardInfoResponse, are ignored.
     */
    @Override
    public void success(int type, Object object) {
        switch (type) {
            case GET_CARD_INFO:
                if (object instanceof CardInfoResponse) {
                    CardInfoResponse response = (CardInfoResponse) object;
                    cardInfoResponse = response;
                    cardStatus = response.getStatus();
                    JSONObject jsonObject;
                    try {
                        // The counts arrive as an object keyed "1" to "6", and optInt makes any
                        // missing key 0. If parsing throws, the earlier counts stay, uiRefresh()
                        // is skipped and the rest of the method still runs.
                        jsonObject = new JSONObject(response.getCardInfos().toString());
                        num1 = jsonObject.optInt("1", 0);
                        num2 = jsonObject.optInt("2", 0);
                        num3 = jsonObject.optInt("3", 0);
                        num4 = jsonObject.optInt("4", 0);
                        num5 = jsonObject.optInt("5", 0);
                        num6 = jsonObject.optInt("6", 0);
                        uiRefresh();
                    } catch (Exception e) {

                    }

                    // These three values must be stored before mergeRefresh(), which reads merged,
                    // multi and cardStatus to choose the layout and caption.
                    cardUrl = response.getCardUrl();
                    merged = response.isMerge();
                    multi = response.getMulti();
                    mergeRefresh();

                    tvList = response.getOpenDesc();
                    if (tvList != null && tvList.size() > 0) {
                        // With two or more lines, the first shows now and the first rotation tick
                        // arrives after 5000 ms. For example, with two lines, index 0 shows first,
                        // then 1, then 0.
                        if (tvList.size() > 1) {
                            timeHandler = new TimeHandler(this);
                            tv_time.setText(tvList.get(0));
                            timeHandler.sendEmptyMessageDelayed(0, 5000);
                        } else {
                            tv_time.setText(tvList.get(0));
                        }
                    }

                    // A positive money value fills a lazily created RewardDialog. Confirming it
                    // shares an invitation. An already showing dialog is left untouched.
                    if (response.getMoney() > 0) {
                        if (rewardDialog == null) {
                            rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                        }
                        if (!rewardDialog.isShowing()) {
                            rewardDialog.setDataAndEvent(response.getTime(), response.getMoney(), new RewardDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    shareToMiniWX();
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false up, whatever the caller asks for.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Removes pending text-rotation ticks and stops all five animators. It then detaches the
        // presenter and unregisters from EventBus, the reverse of what initView() set up.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (normalToUpAnimator != null) {
            normalToUpAnimator.cancel();
        }
        if (downToNormalAnimator != null) {
            downToNormalAnimator.cancel();
        }
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivers text-rotation ticks. It holds the Activity only weakly, so a queued delayed message
     * does not keep it alive, and it skips the tick once the Activity is destroyed.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<NewYearActivity> weakReference;

        private TimeHandler(NewYearActivity newYearActivity) {
            weakReference = new WeakReference<>(newYearActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() is called again on each use. The check guards the later calls only while the
            // referent is still reachable.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().changeTimeShowed();
            }
        }
    }

    /**
     * 动画和文字切换
     */
    private void changeTimeShowed() {
        // Runs on every TimeHandler tick. On an even tick it slides the current line up and out,
        // then asks for the next tick in 300 ms, which matches the animation length. On an odd
        // tick it sets new text, slides it in from below and waits 5000 ms. For two lines,
        // starting with timeStyle 0 and isSecond false: tick 1 shows index 1 % 2 = 1, and tick 3
        // shows index (3 + 1) % 2 = 0.
        if (tvList != null && tvList.size() > 0) {
            timeStyle++;
            if (timeStyle % 2 == 0) {
                normalToUpAnimator.start();
                timeHandler.sendEmptyMessageDelayed(0, 300);
            } else {
                // Keeps its alternation only across the odd ticks, because the even ticks never
                // touch isSecond.
                if (isSecond) {
                    tv_time.setText(tvList.get((timeStyle + 1) % tvList.size()));
                    isSecond = false;
                } else {
                    tv_time.setText(tvList.get(timeStyle % tvList.size()));
                    isSecond = true;
                }
                downToNormalAnimator.start();
                timeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }

    @Override
    public void initView() {
        // The presenter must be attached and EventBus registered before getCardInfo() at the end
        // of this method, or the card-info reply and merge events would have no receiver.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        layout_card = findViewById(R.id.layout_card);
        layout_card_collected = findViewById(R.id.layout_card_collected);
        TextView shareButton = findViewById(R.id.tv_year_cs_invite);
        // Sharing from the special-card popup also closes it exactly as its close button does. It
        // stops the three popup animators, switches to the collected layout and sets the invite
        // caption.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
                layout_cs.setVisibility(View.GONE);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                if (scaleXAnimator != null) {
                    scaleXAnimator.cancel();
                }
                if (scaleYAnimator != null) {
                    scaleYAnimator.cancel();
                }
                layout_card.setVisibility(View.GONE);
                layout_card_collected.setVisibility(View.VISIBLE);
                mergeRefresh();
                tv_year_hc.setText("邀请1人瓜分金额*2倍");
            }
        });

        View ruleButton = findViewById(R.id.iv_year_rule);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(cardUrl)) {
                    WebActivity.startActivity(NewYearActivity.this, cardUrl);
                }
            }
        });

        tv_time = findViewById(R.id.tv_time);
        // The outgoing animation moves the text from its place to 32 dp above it. The incoming one
        // moves it from 32 dp below back to its place, so each line slides upward through the
        // view.
        normalToUpAnimator = ObjectAnimator.ofFloat(tv_time, "translationY", 0, 0 - FormatUtil.Dp2Px(this, 32));
        downToNormalAnimator = ObjectAnimator.ofFloat(tv_time, "translationY", FormatUtil.Dp2Px(this, 32), 0);
        normalToUpAnimator.setDuration(300);
        downToNormalAnimator.setDuration(300);

        layout_vip = findViewById(R.id.layout_vip);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed and
        // do not reach the cards underneath.
        layout_vip.setOnClickListener(null);
        tv_vip = findViewById(R.id.tv_vip);
        iv_vip = findViewById(R.id.iv_vip);
        View closeVip = findViewById(R.id.iv_vip_close);
        closeVip.setOnClickListener(this);

        layout_tx = findViewById(R.id.layout_tx);
        layout_tx.setOnClickListener(null);
        tv_tx = findViewById(R.id.tv_tx);
        iv_tx = findViewById(R.id.iv_tx);
        View closeTx = findViewById(R.id.iv_tx_close);
        ImageView img = findViewById(R.id.iv_tx_avatar);
        closeTx.setOnClickListener(this);

        layout_cs = findViewById(R.id.layout_cs);
        View layout_cs_part = findViewById(R.id.layout_cs_part);
        ImageView iv_year_cs_t = findViewById(R.id.iv_year_cs_t);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_collectCard_shine.png", iv_year_cs_t, false);
        View closeCs = findViewById(R.id.iv_year_cs_close);
        layout_cs.setOnClickListener(null);
        closeCs.setOnClickListener(this);

        // The popup body grows from zero to full size in 300 ms on both axes. The shine image
        // behind it turns a full circle every 6000 ms.
        scaleXAnimator = ObjectAnimator.ofFloat(layout_cs_part, "scaleX", 0, 1);
        scaleYAnimator = ObjectAnimator.ofFloat(layout_cs_part, "scaleY", 0, 1);
        rotateAnimator = ObjectAnimator.ofFloat(iv_year_cs_t, "rotation", 0, 360);
        scaleXAnimator.setDuration(300);
        scaleYAnimator.setDuration(300);
        rotateAnimator.setDuration(6000);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // Gives 1001 turns in all, about 100 minutes at 6 s per turn, unless one of the close
        // paths cancels it first.
        rotateAnimator.setRepeatCount(1000);

        tv_year_hc = findViewById(R.id.tv_year_hc);
        tv_year_hc.setOnClickListener(this);

        iv_card1 = findViewById(R.id.iv_card1);
        iv_card2 = findViewById(R.id.iv_card2);
        iv_card3 = findViewById(R.id.iv_card3);
        iv_card4 = findViewById(R.id.iv_card4);
        iv_card5 = findViewById(R.id.iv_card5);
        iv_card6 = findViewById(R.id.iv_card6);

        tv_card1 = findViewById(R.id.tv_card1);
        tv_card2 = findViewById(R.id.tv_card2);
        tv_card3 = findViewById(R.id.tv_card3);
        tv_card4 = findViewById(R.id.tv_card4);
        tv_card5 = findViewById(R.id.tv_card5);
        tv_card6 = findViewById(R.id.tv_card6);

        iv_card11 = findViewById(R.id.iv_card11);
        iv_card22 = findViewById(R.id.iv_card22);
        iv_card33 = findViewById(R.id.iv_card33);
        iv_card44 = findViewById(R.id.iv_card44);
        iv_card55 = findViewById(R.id.iv_card55);
        iv_card66 = findViewById(R.id.iv_card66);

        tv_card11 = findViewById(R.id.tv_card11);
        tv_card22 = findViewById(R.id.tv_card22);
        tv_card33 = findViewById(R.id.tv_card33);
        tv_card44 = findViewById(R.id.tv_card44);
        tv_card55 = findViewById(R.id.tv_card55);
        tv_card66 = findViewById(R.id.tv_card66);

        // The six top-row cards start with their "_u" drawables. uiRefresh() replaces them once
        // counts arrive.
        ImageUtil.showImg(this, R.drawable.ic_year_h_u, iv_card1, false);
        ImageUtil.showImg(this, R.drawable.ic_year_n_u, iv_card2, false);
        ImageUtil.showImg(this, R.drawable.ic_year_s_u, iv_card3, false);
        ImageUtil.showImg(this, R.drawable.ic_year_p_u, iv_card4, false);
        ImageUtil.showImg(this, R.drawable.ic_year_x_u, iv_card5, false);
        ImageUtil.showImg(this, R.drawable.ic_year_q_u, iv_card6, false);

        View back = findViewById(R.id.btn_back);

        iv_head_type1 = findViewById(R.id.iv_head_type1);
        iv_head_type2 = findViewById(R.id.iv_head_type2);
        iv_head_type3 = findViewById(R.id.iv_head_type3);

        iv_vip_type7 = findViewById(R.id.iv_vip_type7);
        iv_vip_type30 = findViewById(R.id.iv_vip_type30);

        tv_year_dh_type1 = findViewById(R.id.tv_year_dh_type1);
        tv_year_dh_type2 = findViewById(R.id.tv_year_dh_type2);

        tv_year_dh_type1.setOnClickListener(this);
        tv_year_dh_type2.setOnClickListener(this);

        back.setOnClickListener(this);

        vipHandler = new VipHandler(this);
        avatarHandler = new AvatarHandler(this);

        ImageView iv_bg = findViewById(R.id.iv_bg);
        ImageView iv_part2 = findViewById(R.id.iv_part2);
        ImageView iv_part3 = findViewById(R.id.iv_part3);
        ImageView iv_part4 = findViewById(R.id.iv_part4);
        ImageView iv_part1 = findViewById(R.id.iv_part1);
        ImageView iv_part5 = findViewById(R.id.iv_part5);
        ImageView iv_part6 = findViewById(R.id.iv_part6);
        ImageView iv_part7 = findViewById(R.id.iv_part7);
        ImageView iv_part20 = findViewById(R.id.iv_part20);
        ImageView iv_dh_type3 = findViewById(R.id.iv_dh_type3);
        ImageView iv_cs_hc = findViewById(R.id.iv_cs_hc);
        ImageView iv_tag1 = findViewById(R.id.iv_tag1);

        ImageUtil.showImg(this, R.drawable.bg_year_type1, iv_bg, false);
        ImageUtil.showImg(this, R.drawable.bg_year_type2, iv_part2, false);
        ImageUtil.showImg(this, R.drawable.bg_year_type2, iv_part3, false);
        ImageUtil.showImg(this, R.drawable.bg_year_type2, iv_part4, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_collectCard_head.png", iv_part1, false);
        ImageUtil.showImg(this, R.drawable.ic_year_part5, iv_part5, false);
        ImageUtil.showImg(this, R.drawable.ic_year_part6, iv_part6, false);
        ImageUtil.showImg(this, R.drawable.ic_year_part7, iv_part7, false);
        ImageUtil.showImg(this, R.drawable.ic_year_part20, iv_part20, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_collectCard_bag.png", iv_dh_type3, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_collectCard_caishen.png", iv_cs_hc, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_collectCard_caishenka.png", iv_tag1, false);

        ImageView iv_my1 = findViewById(R.id.iv_head1);
        ImageView iv_my2 = findViewById(R.id.iv_head2);
        ImageView iv_my3 = findViewById(R.id.iv_head3);
        // A stored avatar that already starts with "http" is used as it is. Any other non-empty
        // value is treated as a path under the avatar CDN prefix. The same image fills the three
        // frame previews and the avatar-frame reward popup.
        String avatar = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, iv_my1, true);
                ImageUtil.showImg(this, avatar, iv_my2, true);
                ImageUtil.showImg(this, avatar, iv_my3, true);
                ImageUtil.showImg(this, avatar, img, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, iv_my1, true);
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, iv_my2, true);
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, iv_my3, true);
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, img, true);
            }
        }

        // Requests the counts only after every view above has been found, because success() writes
        // to those views straight away.
        getCardInfo();
    }

    @Override
    public void onClick(View v) {
        // Every case here matches a view that initView() gave this listener. Unknown ids do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            // Closing the special-card popup stops its animators, then shows the collected layout
            // and invite caption, just as the share button does.
            case R.id.iv_year_cs_close:
                layout_cs.setVisibility(View.GONE);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                if (scaleXAnimator != null) {
                    scaleXAnimator.cancel();
                }
                if (scaleYAnimator != null) {
                    scaleYAnimator.cancel();
                }
                layout_card.setVisibility(View.GONE);
                layout_card_collected.setVisibility(View.VISIBLE);
                mergeRefresh();
                tv_year_hc.setText("邀请1人瓜分金额*2倍");
                break;

            case R.id.tv_year_dh_type2:
                // Taps on a redeem or merge button do nothing unless cardStatus is 1.
                if (cardStatus == 1) {
                    // A draw is in progress. It ends when a merge result arrives and resets
                    // vipType.
                    if (vipType > 0) {
                        ToastUtil.show(NewYearActivity.this, "抽奖中，请稍后");
                        return;
                    }
                    // vip卡片
                    if (num1 > 0 && num2 > 0 && num3 > 0 && num4 > 0) {
                        if (vipHandler != null) {
                            // Restarts the flicker from the 7-day choice. Any stray queued tick is
                            // cleared first, so only one tick chain runs, and the first tick comes
                            // after 200 ms.
                            vipType = 0;
                            vipHandler.removeCallbacksAndMessages(null);
                            iv_vip_type7.setBackgroundResource(R.drawable.bg_year_head_choose);
                            iv_vip_type30.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            vipHandler.sendEmptyMessageDelayed(0, 200);
                        }
                    } else {
                        ToastUtil.show(NewYearActivity.this, "您当前碎片不足，请前往直播间上麦相亲或参与砸蛋活动收集碎片");
                    }
                }
                break;
            case R.id.tv_year_dh_type1:
                if (cardStatus == 1) {
                    // Same guard as the VIP draw, but using avatarType.
                    if (avatarType > 0) {
                        ToastUtil.show(NewYearActivity.this, "抽奖中，请稍后");
                        return;
                    }
                    // 头像卡片
                    if (num1 > 0 && num2 > 0) {
                        if (avatarHandler != null) {
                            // Starts the flicker on the first frame choice, with the same 200 ms
                            // tick and cleared queue as the VIP draw.
                            avatarType = 0;
                            avatarHandler.removeCallbacksAndMessages(null);
                            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_choose);
                            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            avatarHandler.sendEmptyMessageDelayed(0, 200);
                        }
                    } else {
                        ToastUtil.show(NewYearActivity.this, "您当前碎片不足，请前往直播间上麦相亲或参与砸蛋活动收集碎片");
                    }
                }
                break;
            case R.id.tv_year_hc:
                if (cardStatus == 1) {
                    // Once merged, this button becomes the invite share. Before that it merges the
                    // special card, but only when all six counts are positive.
                    if (merged) {
                        shareToMiniWX();
                    } else {
                        // 合成财神卡
                        if (num1 > 0 && num2 > 0 && num3 > 0 && num4 > 0 && num5 > 0 && num6 > 0) {
                            // The type value sent to the server matches the number of fragment
                            // kinds checked before it: 6 here, 4 for the VIP draw and 2 for the
                            // avatar draw.
                            cardMerge(6);
                        } else {
                            ToastUtil.show(NewYearActivity.this, "您当前碎片不足，请前往直播间上麦相亲或参与砸蛋活动收集碎片");
                        }
                    }
                }
                break;
            // Closing a reward popup also clears every highlight on that reward row.
            case R.id.iv_vip_close:
                layout_vip.setVisibility(View.GONE);
                iv_vip_type7.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                iv_vip_type30.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                break;
            case R.id.iv_tx_close:
                layout_tx.setVisibility(View.GONE);
                iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                break;
        }
    }

    /**
     * Each 200 ms tick moves the highlight between the two VIP choices. An odd count highlights
     * the 30-day choice and an even count the 7-day one. The count starts at 0, so the 25th tick
     * ends on the 30-day choice. That lasts about 5 s, after which the merge request goes out with
     * type 4. vipType stays at 25 until the result arrives.
     */
    private void changeVip() {
        vipType ++;
        // 切换25次后，停下
        if (vipType % 2 == 0) {
            iv_vip_type7.setBackgroundResource(R.drawable.bg_year_head_choose);
            iv_vip_type30.setBackgroundResource(R.drawable.bg_year_head_unchoose);
        } else {
            iv_vip_type7.setBackgroundResource(R.drawable.bg_year_head_unchoose);
            iv_vip_type30.setBackgroundResource(R.drawable.bg_year_head_choose);
        }
        // The merge result later resets the highlight to the reward actually won, so the flicker's
        // stopping point has no effect on the outcome.
        if (vipType < 25) {
            vipHandler.sendEmptyMessageDelayed(0, 200);
        } else {
            cardMerge(4);
        }
    }

    /**
     * Steps the highlight through the three frame choices. The count modulo 3 picks the choice: 0
     * is the first, 1 the second, 2 the third. At 25, since 25 % 3 = 1, the flicker stops on the
     * second choice and sends the merge request with type 2.
     */
    private void changeAvatar() {
        avatarType ++;
        // 切换25次后，停下
        if (avatarType % 3 == 0) {
            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_choose);
            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_unchoose);
            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_unchoose);
        } else if (avatarType % 3 == 1){
            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_unchoose);
            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_choose);
            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_unchoose);
        } else {
            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_unchoose);
            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_unchoose);
            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_choose);
        }
        // This threshold and the 200 ms delay set the total draw time of about 5 s. Changing
        // either changes how long the button is locked.
        if (avatarType < 25) {
            avatarHandler.sendEmptyMessageDelayed(0, 200);
        } else {
            cardMerge(2);
        }
    }

    /**
     * Subscribes on the main thread, so every case may touch views directly, including the merge
     * results posted from the socket callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event){
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // alertDialog is inherited. A failed reconnect shows it, and a later relogin
                // dismisses it.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_YEAR_CARD_MERGE:
                PomeloMessage.Message message = event.getMessage();
                // Merge replies carry the updated counts as well as a result code. The counts are
                // applied first, with the same parsing rules as success().
                CardMergeResponse cardMergeResponse = new Gson().fromJson(message.getBodyJson().toString(), CardMergeResponse.class);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(cardMergeResponse.getCardInfos().toString());
                    num1 = jsonObject.optInt("1", 0);
                    num2 = jsonObject.optInt("2", 0);
                    num3 = jsonObject.optInt("3", 0);
                    num4 = jsonObject.optInt("4", 0);
                    num5 = jsonObject.optInt("5", 0);
                    num6 = jsonObject.optInt("6", 0);
                    uiRefresh();
                } catch (Exception e) {

                }
                // Result 1 is the special card, 2 and 3 are VIP cards, and 4 to 6 are avatar
                // frames. Any other code changes only the counts.
                switch (cardMergeResponse.getResult()) {
                    case 1:
                        // 财神卡
                        layout_cs.setVisibility(View.VISIBLE);
                        if (scaleXAnimator != null) {
                            scaleXAnimator.start();
                        }
                        if (scaleYAnimator != null) {
                            scaleYAnimator.start();
                        }
                        if (rotateAnimator != null) {
                            rotateAnimator.start();
                        }
                        merged = true;
                        break;
                    case 2:
                    case 3:
                        // vip卡
                        vipType = 0;
                        layout_vip.setVisibility(View.VISIBLE);
                        // Resetting vipType above ends the draw lock. The highlight then snaps to
                        // the reward won: 30 days for result 2, and 7 days otherwise.
                        if (cardMergeResponse.getResult() == 2) {
                            // 30天
                            tv_vip.setText("恭喜您获得VIP月卡30天");
                            ImageUtil.showImg(NewYearActivity.this, R.drawable.ic_year_vip30, iv_vip, false);
                            iv_vip_type7.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            iv_vip_type30.setBackgroundResource(R.drawable.bg_year_head_choose);
                        } else {
                            // 7天
                            tv_vip.setText("恭喜您获得VIP周卡7天");
                            ImageUtil.showImg(NewYearActivity.this, R.drawable.ic_year_vip7, iv_vip, false);
                            iv_vip_type7.setBackgroundResource(R.drawable.bg_year_head_choose);
                            iv_vip_type30.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // 头像卡
                        avatarType = 0;
                        layout_tx.setVisibility(View.VISIBLE);
                        // Result 4 highlights the third choice, 5 the second and 6 the first,
                        // whatever choice the flicker stopped on.
                        if (cardMergeResponse.getResult() == 4) {
                            // 顶级
                            tv_tx.setText("恭喜您获得春节限定顶级头像框");
                            ImageUtil.showImg(NewYearActivity.this, R.drawable.ic_year_head_type3, iv_tx, false);
                            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_choose);
                        } else if (cardMergeResponse.getResult() == 5) {
                            // 豪华
                            tv_tx.setText("恭喜您获得春节限定豪华头像框");
                            ImageUtil.showImg(NewYearActivity.this, R.drawable.ic_year_head_type2, iv_tx, false);
                            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_choose);
                            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                        } else {
                            // 初级
                            tv_tx.setText("恭喜您获得春节限定初级头像框");
                            ImageUtil.showImg(NewYearActivity.this, R.drawable.ic_year_head_type1, iv_tx, false);
                            iv_head_type1.setBackgroundResource(R.drawable.bg_year_head_choose);
                            iv_head_type2.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                            iv_head_type3.setBackgroundResource(R.drawable.bg_year_head_unchoose);
                        }
                        break;
                }
                break;
            // Uses the reward time and money carried in the event to fill the same lazily created
            // dialog as success(), then fetches the card info again.
            case CustomEvent.EVENT_YEAR_CARD_REWARD:
                if (rewardDialog == null) {
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                }
                if (!rewardDialog.isShowing()) {
                    rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            shareToMiniWX();
                        }
                    });
                }
                // A fresh fetch also runs success() again, which reapplies counts, status and
                // merge state from the server.
                getCardInfo();
                break;
        }
    }

    /**
     * Redraws both card rows from the six counts. The top row belongs to the uncollected layout
     * and the row ending in double digits to the collected layout. A positive count shows the lit
     * drawable and the number. Zero shows the "_u" drawable and hides the number.
     */
    private void uiRefresh() {
        if (num1 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_h, iv_card1, false);
            ImageUtil.showImg(this, R.drawable.ic_year_h, iv_card11, false);
            tv_card1.setVisibility(View.VISIBLE);
            // The number is formatted with %s. For example, a count of 3 shows "3".
            tv_card1.setText(String.format("%s", num1));
            tv_card11.setVisibility(View.VISIBLE);
            tv_card11.setText(String.format("%s", num1));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_h_u, iv_card1, false);
            ImageUtil.showImg(this, R.drawable.ic_year_h_u, iv_card11, false);
            tv_card1.setVisibility(View.GONE);
            tv_card11.setVisibility(View.GONE);
        }

        if (num2 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_n, iv_card2, false);
            ImageUtil.showImg(this, R.drawable.ic_year_n, iv_card22, false);
            tv_card2.setVisibility(View.VISIBLE);
            tv_card2.setText(String.format("%s", num2));
            tv_card22.setVisibility(View.VISIBLE);
            tv_card22.setText(String.format("%s", num2));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_n_u, iv_card2, false);
            ImageUtil.showImg(this, R.drawable.ic_year_n_u, iv_card22, false);
            tv_card2.setVisibility(View.GONE);
            tv_card22.setVisibility(View.GONE);
        }

        if (num3 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_s, iv_card3, false);
            ImageUtil.showImg(this, R.drawable.ic_year_s, iv_card33, false);
            tv_card3.setVisibility(View.VISIBLE);
            tv_card3.setText(String.format("%s", num3));
            tv_card33.setVisibility(View.VISIBLE);
            tv_card33.setText(String.format("%s", num3));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_s_u, iv_card3, false);
            ImageUtil.showImg(this, R.drawable.ic_year_s_u, iv_card33, false);
            tv_card3.setVisibility(View.GONE);
            tv_card33.setVisibility(View.GONE);
        }

        if (num4 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_p, iv_card4, false);
            ImageUtil.showImg(this, R.drawable.ic_year_p, iv_card44, false);
            tv_card4.setVisibility(View.VISIBLE);
            tv_card4.setText(String.format("%s", num4));
            tv_card44.setVisibility(View.VISIBLE);
            tv_card44.setText(String.format("%s", num4));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_p_u, iv_card4, false);
            ImageUtil.showImg(this, R.drawable.ic_year_p_u, iv_card44, false);
            tv_card4.setVisibility(View.GONE);
            tv_card44.setVisibility(View.GONE);
        }

        if (num5 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_x, iv_card5, false);
            ImageUtil.showImg(this, R.drawable.ic_year_x, iv_card55, false);
            tv_card5.setVisibility(View.VISIBLE);
            tv_card5.setText(String.format("%s", num5));
            tv_card55.setVisibility(View.VISIBLE);
            tv_card55.setText(String.format("%s", num5));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_x_u, iv_card5, false);
            ImageUtil.showImg(this, R.drawable.ic_year_x_u, iv_card55, false);
            tv_card5.setVisibility(View.GONE);
            tv_card55.setVisibility(View.GONE);
        }

        if (num6 > 0) {
            ImageUtil.showImg(this, R.drawable.ic_year_q, iv_card6, false);
            ImageUtil.showImg(this, R.drawable.ic_year_q, iv_card66, false);
            tv_card6.setVisibility(View.VISIBLE);
            tv_card6.setText(String.format("%s", num6));
            tv_card66.setVisibility(View.VISIBLE);
            tv_card66.setText(String.format("%s", num6));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_year_q_u, iv_card6, false);
            ImageUtil.showImg(this, R.drawable.ic_year_q_u, iv_card66, false);
            tv_card6.setVisibility(View.GONE);
            tv_card66.setVisibility(View.GONE);
        }

        // The button background tells the user which redemptions they can afford. The thresholds
        // match the checks in onClick: fragments 1 and 2 for frames, and 1 to 4 for VIP.
        if (num1 > 0 && num2 > 0) {
            tv_year_dh_type1.setBackgroundResource(R.drawable.bg_year_dh_useful);
        } else {
            tv_year_dh_type1.setBackgroundResource(R.drawable.bg_year_dh_useless);
        }

        if (num1 > 0 && num2 > 0 && num3 > 0 && num4 > 0) {
            tv_year_dh_type2.setBackgroundResource(R.drawable.bg_year_dh_useful);
        } else {
            tv_year_dh_type2.setBackgroundResource(R.drawable.bg_year_dh_useless);
        }
    }

    /**
     * Delivers the VIP flicker ticks. It holds the Activity weakly and skips ticks after the
     * Activity is destroyed.
     */
    private static class VipHandler extends Handler {
        private WeakReference<NewYearActivity> weakReference;

        private VipHandler(NewYearActivity newYearActivity) {
            weakReference = new WeakReference<>(newYearActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().changeVip();
            }
        }
    }

    /**
     * Delivers the avatar-frame flicker ticks, with the same weak-reference guard as VipHandler.
     */
    private static class AvatarHandler extends Handler {
        private WeakReference<NewYearActivity> weakReference;

        private AvatarHandler(NewYearActivity newYearActivity) {
            weakReference = new WeakReference<>(newYearActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().changeAvatar();
            }
        }
    }

    /**
     * Picks the layout and the caption and style of tv_year_hc from merged, cardStatus and multi.
     * A cardStatus other than 1, 2 or 3 switches the layout but leaves the caption as it was.
     */
    private void mergeRefresh() {
        if (merged) {
            layout_card.setVisibility(View.GONE);
            layout_card_collected.setVisibility(View.VISIBLE);

            switch (cardStatus) {
                case 1:
                    // With multi at 0 or 1, no one has been invited yet. Otherwise the number
                    // invited is multi - 1. For example, multi 3 shows that 2 people were invited
                    // and the share is tripled.
                    if (multi < 2) {
                        tv_year_hc.setText("邀请1人瓜分金额*2倍");
                    } else {
                        tv_year_hc.setText(String.format("已邀请%s人，瓜分金额*%s倍", multi - 1, multi));
                    }
                    tv_year_hc.setTextColor(Color.parseColor("#F9244C"));
                    tv_year_hc.setBackgroundResource(R.drawable.bg_year_hc);
                    break;
                case 2:
                    // The status-2 caption comes from the server's description in the last
                    // card-info reply. Before any reply arrives, the text is left unchanged.
                    if (cardInfoResponse != null) {
                        tv_year_hc.setText(cardInfoResponse.getDesc());
                    }
                    tv_year_hc.setTextColor(Color.WHITE);
                    tv_year_hc.setBackgroundResource(R.drawable.bg_year_dh_useless);
                    break;
                case 3:
                    tv_year_hc.setText("活动已结束");
                    tv_year_hc.setTextColor(Color.WHITE);
                    tv_year_hc.setBackgroundResource(R.drawable.bg_year_dh_useless);
                    break;
            }
        } else {
            layout_card.setVisibility(View.VISIBLE);
            layout_card_collected.setVisibility(View.GONE);
            // Not merged: the uncollected layout shows. Status 1 offers the merge, and statuses 2
            // and 3 show greyed text.
            switch (cardStatus) {
                case 1:
                    tv_year_hc.setText("合成财神卡");
                    tv_year_hc.setTextColor(Color.parseColor("#F9244C"));
                    tv_year_hc.setBackgroundResource(R.drawable.bg_year_hc);
                    break;
                case 2:
                    tv_year_hc.setText("未合成财神卡");
                    tv_year_hc.setTextColor(Color.WHITE);
                    tv_year_hc.setBackgroundResource(R.drawable.bg_year_dh_useless);
                    break;
                case 3:
                    tv_year_hc.setText("活动已结束");
                    tv_year_hc.setTextColor(Color.WHITE);
                    tv_year_hc.setBackgroundResource(R.drawable.bg_year_dh_useless);
                    break;
            }
        }

    }

    /**
     * The reply comes back asynchronously through success() or failed().
     */
    private void getCardInfo() {
        userPresenter.getCardInfo();
    }

    /**
     * Sends a merge request whose body is a JSON object with one "type" field. The reply goes to
     * CardMergeHandler, not back to this method.
     */
    private void cardMerge(int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            XQApplication.getClient().request("hall.hallHandler.cardMerge", jsonObject.toString(), new CardMergeHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Receives the socket reply to a merge request. It decodes the error code with Gson and
     * re-posts the message through EventBus, so onEvent() handles it on the main thread.
     */
    private static class CardMergeHandler implements OnDataHandler {
        private WeakReference<NewYearActivity> weakReference;

        private CardMergeHandler(NewYearActivity newYearActivity) {
            weakReference = new WeakReference<>(newYearActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Replies that arrive after the Activity is gone or destroyed are dropped without
            // posting anything.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Error 0 forwards the whole message, counts included, as a merge event. Any other
                // code is posted as a socket error carrying the parsed text, and onEvent here has
                // no case for that type.
                if (baseResponse.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_YEAR_CARD_MERGE, message));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_new_year;
    }

    @Override
    public void parseIntent() {
        // Defaults to false when the extra is absent, as with the one-argument startActivity.
        fromRoom = getIntent().getBooleanExtra("fromRoom", false);
    }

    /**
     * Shares a random invitation to a WeChat chat. The share list comes from the application-wide
     * cache when it is set, and from the raw resource otherwise. The cover image is fetched first,
     * and the message is built only when it arrives.
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat client installed, the user only sees a prompt and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            // parseShare() fills only this Activity's list, so the application-wide cache stays
            // null and the resource is parsed again on each share.
            if (XQApplication.shareList == null) {
                parseShare();
            } else {
                shareList = XQApplication.shareList;
            }
            // Each share picks an entry uniformly at random. The entry supplies the cover image,
            // the title and the share id placed in the mini-program path.
            final Share bean = shareList.get(new Random().nextInt(shareList.size()));
            new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            }).execute();
        }
    }

    /**
     * Reads the raw share configuration, a JSON array of share entries, and converts each element
     * to a Share with Gson. The try-with-resources closes the stream on every path.
     */
    private void parseShare() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            // 分享配置放在res\raw里面，以JSON数组读取
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            String ret = new String(bytes);
            JSONArray jsonArray = new JSONArray(ret);
            Share share;
            Gson gson = new Gson();
            // The list is replaced only after the file has been read and parsed as an array. If an
            // element fails to convert, the entries read so far remain.
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                share = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Builds and sends the mini-program message. A null bitmap, meaning the image load failed,
     * sends nothing.
     */
    private void share(Share bean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The mini-program page receives the user's stored invite code and the chosen entry's
            // id as query parameters.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId(); //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();
            // The thumbnail is scaled to 300 x 240. The source is recycled only when scaling
            // produced a new bitmap, because createScaledBitmap may return the same instance when
            // the size already matches.
            Bitmap image = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (image != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(image); // 小程序消息封面图片
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession sends the message to a chat, not to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Clears the stored share tag once the request has been handed to the WeChat API.
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
