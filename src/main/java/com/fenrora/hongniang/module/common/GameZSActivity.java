/*
 * Runs a tree-growing mini game that shows either the user's own tree (layout_self) or a friend's
 * tree (layout_other), loading tree data and the friend list through UserPresenter, whose results
 * arrive in success() and are stored as mTree or oTree depending on the visible panel. A water or
 * fertilize action first plays a five-second animation and then, from the animation's end
 * callback, sends a plantTree request over the application's Pomelo client. The reply is posted on
 * EventBus and handled on the main thread in onEvent, which adds energy, spends an item or local
 * diamonds and redraws the growth bar through changeTreeProgress. The fields type, assistUid and
 * isRunning carry state across that chain, so they must be set before the animation starts and are
 * read when the request is built and answered. The activity also shares a mini-program card
 * through the WeChat SDK and starts diamond top-ups with either a WeChat PayReq or an Alipay
 * PayTask.
 */
package com.fenrora.hongniang.module.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.TreeInfoResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeJSSFDTDialog;
import com.fenrora.hongniang.widget.TypeJSSFDialog;
import com.fenrora.hongniang.widget.TypeJSSFFriendDialog;
import com.fenrora.hongniang.widget.TypeJSSFJLDialog;
import com.fenrora.hongniang.widget.TypeJSSFRuleDialog;
import com.fenrora.hongniang.widget.TypeJSSFTipDialog;
import com.fenrora.hongniang.widget.TypeJSSFZLDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 种树小游戏
 */
public class GameZSActivity extends BaseActivity implements View.OnClickListener, UserView {

    /**
     * Log tag used for plantTree replies and the payment and charge log lines.
     */
    private static final String TAG = "GameZSActivity";

    private ImageView iv_tree;
    private ImageView iv_y_l;
    private ImageView iv_y_r;
    private ImageView iv_tree_a1;
    private ImageView iv_tree_a2;
    private ImageView iv_tree_a3;

    private TextView tv_self_fun1;
    private TextView tv_self_fun3;
    private TextView tv_self_fun4;
    private TextView tv_other_fun2;
    private TextView tv_other_fun3;
    private TextView tv_other_fun4;

    private TextView tv_other_title;
    private TextView tv_tip;
    private View layout_self;
    private View layout_other;
    private ImageView iv_self_fun33;
    private ImageView iv_self_fun44;
    private ImageView iv_other_fun33;
    private ImageView iv_other_fun44;

    /**
     * Screen width in pixels, read lazily by changeRole; 0 means it has not been read yet.
     */
    private int windowWidth;
    /**
     * True while a water, fertilize or panel-switch animation runs; set in onAnimationStart and
     * cleared in onAnimationEnd. Click handlers, the action methods and plantTree all return early
     * while it is true.
     */
    private boolean isRunning;

    private TypeJSSFZLDialog typeJSSFZLDialog;
    private TypeJSSFDialog typeJSSFDialog;
    private TypeJSSFDTDialog typeJSSFDTDialog;
    private TypeJSSFRuleDialog typeJSSFRuleDialog;
    private TypeJSSFJLDialog typeJSSFJLDialog;
    private TypeJSSFTipDialog typeJSSFTipDialog;
    private UserPreferInCJDialog userPreferDialog;

    /**
     * The user's own tree from the last GET_TREE_INFO reply received while layout_self was
     * visible. Besides its own energy it supplies the stage thresholds and the water and fertilize
     * counts used on both panels.
     */
    private TreeInfoResponse mTree;
    /**
     * The friend's tree from the last GET_TREE_INFO reply received while layout_self was hidden;
     * only its energy is read.
     */
    private TreeInfoResponse oTree;

    /**
     * Created on the first changeTreeProgress call and reused to pick a random tip line.
     */
    private Random random;
    /**
     * Tip lines shown under the tree; filled once by changeTreeProgress, which picks one at random
     * on most redraws.
     */
    private ArrayList<String> sList;

    private TypeJSSFFriendDialog typeJSSFFriendDialog;
    /**
     * Friend list filled by the GET_FRIEND_LIST reply; showFriendDialog passes it to the dialog,
     * and the chosen position indexes back into it.
     */
    private ArrayList<User> mList;
    /**
     * Friend picked in the friend dialog; its uid is copied into assistUid when an action on the
     * friend's tree starts.
     */
    private User curUser;
    /**
     * Target uid for the next plantTree request, set by waterOtherTree and fertilizeOtherTree and
     * cleared by plantTree once it is added to the payload.
     */
    private String assistUid;

    /**
     * Action code shared across the async chain: 3 for fertilize, 4 for water. It is set before
     * the action starts, read by plantTree to build the payload and read again by onEvent when the
     * reply arrives to decide which counter to spend.
     */
    private int type;

    private UserPresenter userPresenter;
    private IWXAPI api;
    /**
     * Order id of the last created order; aliPay stores it and the pay-result handler uses it to
     * ask for the payment outcome.
     */
    private String orderId;

    private View layout_yd;
    private View layout_tip1;
    private View layout_tip2;
    private View layout_tip3;
    /**
     * Number of taps on the guide overlay so far; each tap moves it on by one.
     */
    private int tipStep;
    /**
     * This view and iv_tree_foreground2 share a LinearLayout; their weights split the bar into
     * energy gained within the current stage and energy still needed for the next threshold.
     */
    private View iv_tree_foreground;
    private View iv_tree_foreground2;

    /**
     * Message code under which the Alipay result is posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Diamond amount of the charge item last chosen; added to the stored balance when an
     * OrderPayedResponse arrives.
     */
    private int goodsCount;

    /**
     * Bound to the main looper so the Alipay result, produced on a background thread in aliPay, is
     * handled on the UI thread where toasts and presenter calls are made.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // orderId is set by aliPay before the payment thread starts; without it
                        // the result query is skipped.
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show(GameZSActivity.this, "取消支付");
                    }
                    break;
                }
            }
        };
    };

    /**
     * Receives UserPresenter results keyed by request type; every branch checks the payload class
     * first, so a payload of an unexpected class is ignored.
     */
    @Override
    public void success(int type, Object obj) {
        switch (type) {
            case GET_FRIEND_LIST:
                if (obj instanceof FriendsResponse) {
                    FriendsResponse response = (FriendsResponse) obj;
                    // The list is refilled in place rather than replaced, so the same object stays
                    // shared with the friend dialog.
                    mList.clear();
                    mList.addAll(response.getFriendList());
                }
                break;

            case GET_TREE_INFO:
                if (obj instanceof TreeInfoResponse) {
                    // The visible panel decides whose tree this reply describes: with the own
                    // panel shown it becomes mTree, otherwise oTree. Callers switch panels before
                    // requesting a friend's tree so the reply lands in oTree.
                    if (layout_self.getVisibility() == View.VISIBLE) {
                        mTree = (TreeInfoResponse) obj;

                        tv_self_fun1.setText(String.format("%s", mTree.getEnergy()));
                        // Labels show the count only when positive, e.g. a water count of 3 gives
                        // the label with x3, while 0 gives the plain label.
                        if (mTree.getWater() > 0) {
                            tv_self_fun4.setText(String.format("浇水x%s", mTree.getWater()));
                        } else {
                            tv_self_fun4.setText("浇水");
                        }

                        if (mTree.getFertilize() > 0) {
                            tv_self_fun3.setText(String.format("施肥x%s", mTree.getFertilize()));
                        } else {
                            tv_self_fun3.setText("施肥");
                        }

                    } else {
                        oTree = (TreeInfoResponse) obj;
                        tv_other_fun2.setText(String.format("%s", oTree.getEnergy()));
                        // The friend's panel shows the user's own water and fertilizer counts from
                        // mTree, because those are the items spent on either tree. They are shown
                        // only once the user's own tree has been loaded.
                        if (mTree != null) {
                            if (mTree.getWater() > 0) {
                                tv_other_fun4.setText(String.format("浇水x%s", mTree.getWater()));
                            } else {
                                tv_other_fun4.setText("浇水");
                            }

                            if (mTree.getFertilize() > 0) {
                                tv_other_fun3.setText(String.format("施肥x%s", mTree.getFertilize()));
                            } else {
                                tv_other_fun3.setText("施肥");
                            }
                        }
                    }

                    // Redraws the stage image, tip and progress bar for the panel that is visible
                    // now.
                    changeTreeProgress();
                }
                break;

            case GET_TREE_TREND:
                if (obj instanceof JsonArray) {
                    JsonArray array = (JsonArray) obj;
                    // Trend rows are added only while the trend dialog is open; a reply arriving
                    // after it closes is dropped.
                    if (typeJSSFDTDialog != null && typeJSSFDTDialog.isShowing()) {
                        typeJSSFDTDialog.addData(array);
                    }
                }
                break;

            // An OrderCreateResponse here comes after showChargeDialog asked for an order with
            // charge type 0 and is paid through pay().
            case 10061:
                if (obj instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) obj);
                }
                break;

            // An OrderCreateAliResponse here comes after a charge with type 1 and is paid through
            // aliPay().
            case 10063:
                if (obj instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) obj);
                }
                break;

            case 10062:
                if (obj instanceof OrderPayedResponse) {
                    // The diamond balance kept in Preference is a local copy: it grows here by
                    // goodsCount and shrinks in onEvent when an action is paid with diamonds.
                    // Example: balance 20 and a 60-diamond item gives 80.
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + goodsCount);
                    ToastUtil.show(this, "充值成功");
                }
                break;
        }
    }

    /**
     * Every presenter failure is shown as a toast with the given message; no state is reset.
     */
    @Override
    public void failed(String error) {
        ToastUtil.show(GameZSActivity.this, error);
    }

    /**
     * Convenience launcher; the activity reads nothing from the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GameZSActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Undoes the attach and EventBus registration made in initView, so no presenter result or
        // event reaches a destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_game_zs;
    }

    @Override
    public void initView() {
        // The presenter is attached and EventBus registered before the two requests at the end of
        // this method, so their results have a receiver.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        layout_yd = findViewById(R.id.layout_yd);
        layout_tip1 = findViewById(R.id.layout_tip1);
        layout_tip2 = findViewById(R.id.layout_tip2);
        layout_tip3 = findViewById(R.id.layout_tip3);
        layout_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guide overlay taps: 1 hides the first tip and shows the second, 2 shows the
                // third, 3 hides the whole overlay. Later taps change nothing because no case
                // matches, though the overlay is already gone.
                tipStep++;
                switch (tipStep) {
                    case 1:
                        layout_tip1.setVisibility(View.GONE);
                        layout_tip2.setVisibility(View.VISIBLE);
                        layout_tip3.setVisibility(View.GONE);
                        break;
                    case 2:
                        layout_tip1.setVisibility(View.GONE);
                        layout_tip2.setVisibility(View.GONE);
                        layout_tip3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        layout_yd.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Open counter kept in Preference: a stored 0 shows the guide overlay, a stored 1 shows
        // the JL dialog, and each case stores the next value, so from the third open on neither
        // appears.
        int flag = Preference.getInt(this, "key_game_tree");
        switch (flag) {
            case 0:
                layout_yd.setVisibility(View.VISIBLE);
                Preference.saveInt(this, "key_game_tree", ++flag);
                break;
            case 1:
                showJLDialog();
                Preference.saveInt(this, "key_game_tree", ++flag);
                break;
        }

        // The list must exist before getFriendList's reply reaches success(), which clears and
        // refills it.
        mList = new ArrayList<>();
        layout_self = findViewById(R.id.layout_self);
        layout_other = findViewById(R.id.layout_other);
        iv_tree = findViewById(R.id.iv_tree);
        tv_tip = findViewById(R.id.tv_tip);
        tv_self_fun1 = findViewById(R.id.tv_self_fun1);
        tv_self_fun3 = findViewById(R.id.tv_self_fun3);
        tv_self_fun4 = findViewById(R.id.tv_self_fun4);
        tv_other_fun2 = findViewById(R.id.tv_other_fun2);
        tv_other_fun3 = findViewById(R.id.tv_other_fun3);
        tv_other_fun4 = findViewById(R.id.tv_other_fun4);
        tv_other_title = findViewById(R.id.tv_other_title);
        iv_self_fun33 = findViewById(R.id.iv_self_fun33);
        iv_self_fun44 = findViewById(R.id.iv_self_fun44);
        iv_other_fun33 = findViewById(R.id.iv_other_fun33);
        iv_other_fun44 = findViewById(R.id.iv_other_fun44);
        iv_tree_a1 = findViewById(R.id.iv_tree_a1);
        iv_tree_a2 = findViewById(R.id.iv_tree_a2);
        iv_tree_a3 = findViewById(R.id.iv_tree_a3);
        iv_y_l = findViewById(R.id.iv_y_l);
        iv_y_r = findViewById(R.id.iv_y_r);
        iv_tree_foreground = findViewById(R.id.iv_tree_foreground);
        iv_tree_foreground2 = findViewById(R.id.iv_tree_foreground2);
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_self_fun2 = findViewById(R.id.iv_self_fun2);
        ImageView iv_self_fun3 = findViewById(R.id.iv_self_fun3);
        ImageView iv_self_fun4 = findViewById(R.id.iv_self_fun4);
        ImageView iv_other_fun1 = findViewById(R.id.iv_other_fun1);
        ImageView iv_other_fun3 = findViewById(R.id.iv_other_fun3);
        ImageView iv_other_fun4 = findViewById(R.id.iv_other_fun4);
        ImageView iv_bg = findViewById(R.id.iv_bg);
        ImageView iv_jl = findViewById(R.id.iv_jl);
        ImageView iv_zl = findViewById(R.id.iv_zl);
        ImageView iv_dt = findViewById(R.id.iv_dt);
        ImageView iv_gz = findViewById(R.id.iv_gz);
        ImageView iv_ph = findViewById(R.id.iv_ph);

        // The last argument passed to ImageUtil.showImg is false for every image in this class.
        ImageUtil.showImg(this, R.drawable.ic_game_y_l, iv_y_l, false);
        ImageUtil.showImg(this, R.drawable.ic_game_y_r, iv_y_r, false);
        ImageUtil.showImg(this, R.drawable.ic_game_zs1, iv_bg, false);
        ImageUtil.showImg(this, R.drawable.ic_game_zs_jl, iv_jl, false);
        ImageUtil.showImg(this, R.drawable.ic_game_zs_zl, iv_zl, false);
        ImageUtil.showImg(this, R.drawable.ic_game_zs_dt, iv_dt, false);
        ImageUtil.showImg(this, R.drawable.ic_game_zs_gz, iv_gz, false);
        ImageUtil.showImg(this, R.drawable.ic_game_zs_ph, iv_ph, false);

        iv_back.setOnClickListener(this);
        iv_jl.setOnClickListener(this);
        iv_zl.setOnClickListener(this);
        iv_dt.setOnClickListener(this);
        iv_gz.setOnClickListener(this);
        iv_ph.setOnClickListener(this);
        iv_self_fun2.setOnClickListener(this);
        iv_self_fun3.setOnClickListener(this);
        iv_self_fun4.setOnClickListener(this);
        iv_other_fun1.setOnClickListener(this);
        iv_other_fun3.setOnClickListener(this);
        iv_other_fun4.setOnClickListener(this);
        iv_y_l.setOnClickListener(null);
        iv_y_r.setOnClickListener(null);

        // A null uid asks for the user's own tree; showFriendDialog passes a friend's uid instead.
        // Both replies come back as GET_TREE_INFO.
        userPresenter.getTreeInfo(null);//获取大树信息
        userPresenter.getFriendList();
    }

    /**
     * Picks the growth stage and fills the progress bar by finding the first threshold in
     * mTree.getEnergys() that the shown tree's energy has not reached. With thresholds [10, 30,
     * 60] and energy 40, index 0 and 1 are passed and index 2 is chosen, giving weights 40-30=10
     * and 60-40=20, so the bar is one third full and the state2 image shows. Energy 5 gives index
     * 0 and weights 5 and 5; energy 60 or more reaches no threshold and shows the final state6
     * image with a full bar.
     */
    private void changeTreeProgress() {
        if (random == null) {
            random = new Random();
        }
        if (sList == null) {
            sList = new ArrayList<>();
            sList.add("快来给我浇水吧，我想长大～");
            sList.add("再不给我浇水，我要枯死了～");
            sList.add("你怎么还不给我浇水，我想长大～");
            sList.add("快给我浇水，我想长得比别人大～");
            sList.add("给我浇浇水吧，我想洗个澡～");
            sList.add("快给我点水，我渴死了～");
        }

        // The weights are edited on these objects and written back with setLayoutParams at the
        // end, which makes the layout pass pick up the new split.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_tree_foreground.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv_tree_foreground2.getLayoutParams();

        if (layout_self.getVisibility() == View.VISIBLE) {
            if (mTree != null) {
                ArrayList<Integer> list = mTree.getEnergys();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    // A threshold already reached is skipped; the first one not yet reached
                    // defines the current stage.
                    if (mTree.getEnergy() >= list.get(i)) {
                        continue;
                    } else {
                        index = i;
                        if (i > 0) {
                            // Weight is energy earned since the previous threshold; at index 0 the
                            // stage starts from zero energy.
                            layoutParams.weight = mTree.getEnergy() - list.get(i - 1);
                        } else {
                            layoutParams.weight = mTree.getEnergy();
                        }
                        layoutParams2.weight = list.get(i) - mTree.getEnergy();
                        break;
                    }
                }

                // No unreached threshold means the tree has passed the last one and is fully
                // grown.
                if (index == -1) {
                    if (mTree.getEnergy() >= list.get(list.size() - 1)) {
                        ImageUtil.showImg(this, R.drawable.ic_game_zs_state6, iv_tree, false);
                        layoutParams.weight = 1;
                        layoutParams2.weight = 0;
                        tv_tip.setText("我已经长成地球上一颗大树了～");
                    } else {
                        int tip = random.nextInt(sList.size());
                        tv_tip.setText(sList.get(tip));

                        ImageUtil.showImg(this, R.drawable.ic_game_zs_state1, iv_tree, false);
                        layoutParams.weight = 0;
                        layoutParams2.weight = 1;
                    }
                } else {
                    // Any stage short of full growth shows a random tip line.
                    int tip = random.nextInt(sList.size());
                    tv_tip.setText(sList.get(tip));

                    // Stage images follow the index. Index 0 shares the first stage image.
                    switch (index) {
                        // An index above 5 matches no case and leaves the previous tree image in
                        // place.
                        case 0:
                        case 1:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state1, iv_tree, false);
                            break;
                        case 2:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state2, iv_tree, false);
                            break;
                        case 3:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state3, iv_tree, false);
                            break;
                        case 4:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state4, iv_tree, false);
                            break;
                        case 5:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state5, iv_tree, false);
                            break;
                    }
                }
            }
        } else {
            // The friend's tree is measured against the thresholds of mTree, so both trees must be
            // loaded before anything is drawn here.
            if (oTree != null && mTree != null) {
                ArrayList<Integer> list = mTree.getEnergys();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (oTree.getEnergy() >= list.get(i)) {
                        continue;
                    } else {
                        index = i;
                        if (i > 0) {
                            layoutParams.weight = oTree.getEnergy() - list.get(i - 1);
                        } else {
                            layoutParams.weight = oTree.getEnergy();
                        }
                        layoutParams2.weight = list.get(i) - oTree.getEnergy();
                        break;
                    }
                }

                if (index == -1) {
                    if (oTree.getEnergy() >= list.get(list.size() - 1)) {
                        ImageUtil.showImg(this, R.drawable.ic_game_zs_state6, iv_tree, false);
                        layoutParams.weight = 1;
                        layoutParams2.weight = 0;
                        tv_tip.setText("我已经长成地球上一颗大树了～");
                    } else {
                        ImageUtil.showImg(this, R.drawable.ic_game_zs_state1, iv_tree, false);
                        layoutParams.weight = 0;
                        layoutParams2.weight = 1;

                        int tip = random.nextInt(sList.size());
                        tv_tip.setText(sList.get(tip));
                    }
                } else {
                    int tip = random.nextInt(sList.size());
                    tv_tip.setText(sList.get(tip));

                    switch (index) {
                        case 0:
                        case 1:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state1, iv_tree, false);
                            break;
                        case 2:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state2, iv_tree, false);
                            break;
                        case 3:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state3, iv_tree, false);
                            break;
                        case 4:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state4, iv_tree, false);
                            break;
                        case 5:
                            ImageUtil.showImg(this, R.drawable.ic_game_zs_state5, iv_tree, false);
                            break;
                    }
                }
            }
        }

        // Runs even when neither tree could be drawn, in which case the weights are written back
        // unchanged.
        iv_tree_foreground.setLayoutParams(layoutParams);
        iv_tree_foreground2.setLayoutParams(layoutParams2);
    }

    /**
     * Plays the panel-switch transition: iv_y_l slides left and iv_y_r slides right off the screen
     * over two seconds with accelerating speed. Both views start from translation 0 each time, are
     * shown at the start and hidden at the end, and isRunning stays true meanwhile so water and
     * fertilize taps are ignored during the slide. Example: with a width of 1080 px the left image
     * moves from 0 to -1080 px.
     */
    private void changeRole() {
        if (windowWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            windowWidth = dm.widthPixels;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_y_l, "translationX", 0, -windowWidth);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateInterpolator());
        // The listener is on the left animator only; both animators have the same duration and
        // start together, so its start and end callbacks cover both images.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_y_l.setVisibility(View.VISIBLE);
                iv_y_r.setVisibility(View.VISIBLE);
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_y_l.setVisibility(View.GONE);
                iv_y_r.setVisibility(View.GONE);
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_y_r, "translationX", 0, windowWidth);
        animator2.setDuration(2000);
        animator2.setInterpolator(new AccelerateInterpolator());
        animator2.start();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void onClick(View v) {
        // iv_back and iv_other_fun1 share one rule: on the friend panel they return to the own
        // panel, reload the user's tree and play the transition; on the own panel they leave the
        // activity.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_other_fun1:
                if (layout_other.getVisibility() == View.VISIBLE) {
                    layout_other.setVisibility(View.GONE);
                    layout_self.setVisibility(View.VISIBLE);

                    // The own panel is made visible before this request so that its reply is
                    // stored in mTree.
                    userPresenter.getTreeInfo(null);//获取大树信息
                    changeRole();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.iv_jl:
                showJLDialog();
                break;
            case R.id.iv_zl:
                showZLDialog();
                break;
            case R.id.iv_dt:
                showDTDialog();
                // Time 0 asks for the first page of the trend list; later pages are asked for with
                // the time carried by an EVENT_PLANT_DT_MORE event.
                userPresenter.getTreeTrend(0L);
                break;
            case R.id.iv_gz:
                showGzDialog();
                break;
            case R.id.iv_ph:
                // The ranking page opens only when the loaded tree supplies a non-empty URL.
                if (mTree != null && FormatUtil.isNotEmpty(mTree.getUrl())) {
                    WebActivity.startActivity(this, mTree.getUrl());
                }
                break;
            case R.id.iv_self_fun2:
                showFriendDialog();
                break;
            case R.id.iv_self_fun3:
                // Taps are ignored while an animation runs or before the own tree is loaded,
                // because the item counts checked next come from mTree.
                if (isRunning) {
                    return;
                }

                if (mTree == null) {
                    return;
                }

                // With fertilize items left the action runs at once and spends one; with none the
                // item dialog opens instead.
                if (mTree.getFertilize() > 0) {
                    type = 3;
                    fertilizeSelfTree();
                } else {
                    showDTDialog(2);
                }
                break;
            case R.id.iv_self_fun4:
                if (isRunning) {
                    return;
                }

                if (mTree == null) {
                    return;
                }

                if (mTree.getWater() > 0) {
                    type = 4;
                    waterSelfTree();
                } else {
                    showDTDialog(1);
                }
                break;
            // Actions on the friend's tree spend the user's own counters from mTree, same as
            // actions on the own tree.
            case R.id.iv_other_fun3:
                if (isRunning) {
                    return;
                }

                if (mTree == null) {
                    return;
                }

                if (mTree.getFertilize() > 0) {
                    type = 3;
                    fertilizeOtherTree();
                } else {
                    showDTDialog(2);
                }
                break;
            case R.id.iv_other_fun4:
                if (isRunning) {
                    return;
                }

                if (mTree == null) {
                    return;
                }

                if (mTree.getWater() > 0) {
                    type = 4;
                    waterOtherTree();
                } else {
                    showDTDialog(1);
                }
                break;
        }
    }

    /**
     * Waters the own tree: after the checks it plays the watering animation and sends the request
     * from the animation's end. Besides the click path it is reached from onEvent's EVENT_PLANT_JS
     * case, where the water count may be 0 and the action is paid with diamonds.
     */
    private void waterSelfTree() {
        if (isRunning) {
            return;
        }

        // With no water left, 26 diamonds are needed, the amount onEvent later subtracts for a
        // paid watering; below that the charge dialog opens and nothing is sent.
        if (mTree.getWater() == 0 && Preference.getInt(this, "diamond") < 26) {
            ToastUtil.show(this, "爱心不足");

            showChargeDialog();
            return;
        }

        // The same image is set on the three drop views that fall onto the tree during the
        // animation.
        ImageUtil.showImg(this, R.drawable.ic_game_sd, iv_tree_a1, false);
        ImageUtil.showImg(this, R.drawable.ic_game_sd, iv_tree_a2, false);
        ImageUtil.showImg(this, R.drawable.ic_game_sd, iv_tree_a3, false);

        // Six evenly spaced keyframes over 5 s give 1 s per segment: the can moves 102 dp left
        // (and 242 dp up in the next animator) during the first second, holds until second 4 and
        // returns in the last second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_self_fun44, "translationX", 0, -FormatUtil.Dp2Px(this, 102), -FormatUtil.Dp2Px(this, 102), -FormatUtil.Dp2Px(this, 102), -FormatUtil.Dp2Px(this, 102), 0);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_self_fun44.setVisibility(View.VISIBLE);
                // isRunning is set when the animation starts, which closes the guard at the top of
                // this method and in plantTree until the end callback.
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_self_fun44.setVisibility(View.GONE);
                // isRunning must be cleared before plantTree, which returns without sending while
                // it is true.
                isRunning = false;
                plantTree();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_self_fun44, "translationY", 0, -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), 0);
        animator2.setDuration(5000);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.start();

        // Rotation keyframes 0, 0, -45, -45, 0, 0 tilt the can during second 2, hold it during
        // second 3 and level it during second 4, while it stays raised.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(iv_self_fun44, "rotation", 0, 0, -45, -45, 0, 0);
        animator4.setDuration(5000);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.start();

        // The drops start 1.5 s in, fall 24 dp over one second and are visible only during that
        // second, i.e. while the can is being tilted.
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(iv_tree_a1, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator6.setDuration(1000);
        animator6.setInterpolator(new LinearInterpolator());
        animator6.setStartDelay(1500);
        animator6.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_tree_a1.setVisibility(View.VISIBLE);
                iv_tree_a2.setVisibility(View.VISIBLE);
                iv_tree_a3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_tree_a1.setVisibility(View.GONE);
                iv_tree_a2.setVisibility(View.GONE);
                iv_tree_a3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The listener on the first drop animator shows and hides all three drops, since the other
        // two use the same delay and duration.
        animator6.start();

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(iv_tree_a2, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator8.setDuration(1000);
        animator8.setInterpolator(new LinearInterpolator());
        animator8.setStartDelay(1500);
        animator8.start();

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(iv_tree_a3, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator10.setDuration(1000);
        animator10.setInterpolator(new LinearInterpolator());
        animator10.setStartDelay(1500);
        animator10.start();
    }

    /**
     * Same watering sequence as waterSelfTree but animates the friend panel's can and targets the
     * friend's tree. It is reached from the friend panel's button or from onEvent while
     * layout_self is hidden.
     */
    private void waterOtherTree() {
        if (isRunning) {
            return;
        }

        if (mTree.getWater() == 0 && Preference.getInt(GameZSActivity.this, "diamond") < 26) {
            showChargeDialog();
            ToastUtil.show(this, "爱心不足");
            return;
        }
        // curUser is set by the friend dialog before the friend panel is shown; its uid is stored
        // here so plantTree sends the request for that friend.
        assistUid = curUser.getUid();

        ImageUtil.showImg(this, R.drawable.ic_game_sd, iv_tree_a1, false);
        ImageUtil.showImg(this, R.drawable.ic_game_sd, iv_tree_a2, false);
        ImageUtil.showImg(this, R.drawable.ic_game_sd, iv_tree_a3, false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_other_fun44, "translationX", 0, -FormatUtil.Dp2Px(this, 102), -FormatUtil.Dp2Px(this, 102), -FormatUtil.Dp2Px(this, 102), -FormatUtil.Dp2Px(this, 102), 0);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_other_fun44.setVisibility(View.VISIBLE);
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_other_fun44.setVisibility(View.GONE);
                isRunning = false;
                plantTree();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_other_fun44, "translationY", 0, -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), 0);
        animator2.setDuration(5000);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.start();

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(iv_other_fun44, "rotation", 0, 0, -45, -45, 0, 0);
        animator4.setDuration(5000);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.start();

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(iv_tree_a1, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator6.setDuration(1000);
        animator6.setInterpolator(new LinearInterpolator());
        animator6.setStartDelay(1500);
        animator6.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_tree_a1.setVisibility(View.VISIBLE);
                iv_tree_a2.setVisibility(View.VISIBLE);
                iv_tree_a3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_tree_a1.setVisibility(View.GONE);
                iv_tree_a2.setVisibility(View.GONE);
                iv_tree_a3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator6.start();

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(iv_tree_a2, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator8.setDuration(1000);
        animator8.setInterpolator(new LinearInterpolator());
        animator8.setStartDelay(1500);
        animator8.start();

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(iv_tree_a3, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator10.setDuration(1000);
        animator10.setInterpolator(new LinearInterpolator());
        animator10.setStartDelay(1500);
        animator10.start();
    }

    /**
     * Fertilizes the own tree with the same timing as watering; the item image differs and the can
     * moves only 10 dp left before rising 242 dp. It is also reached from onEvent's EVENT_PLANT_SF
     * case with a possible count of 0.
     */
    private void fertilizeSelfTree() {
        if (isRunning) {
            return;
        }

        // With no fertilize items left, 35 diamonds are needed, matching the amount onEvent
        // subtracts for a paid fertilize.
        if (mTree.getFertilize() == 0 && Preference.getInt(this, "diamond") < 35) {
            ToastUtil.show(this, "爱心不足");
            showChargeDialog();
            return;
        }

        ImageUtil.showImg(this, R.drawable.ic_game_fl, iv_tree_a1, false);
        ImageUtil.showImg(this, R.drawable.ic_game_fl, iv_tree_a2, false);
        ImageUtil.showImg(this, R.drawable.ic_game_fl, iv_tree_a3, false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_self_fun33, "translationX", 0, -FormatUtil.Dp2Px(this, 10), -FormatUtil.Dp2Px(this, 10), -FormatUtil.Dp2Px(this, 10), -FormatUtil.Dp2Px(this, 10), 0);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_self_fun33.setVisibility(View.VISIBLE);
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_self_fun33.setVisibility(View.GONE);
                isRunning = false;
                // Cleared flag first, then the request, for the same reason as in waterSelfTree.
                plantTree();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_self_fun33, "translationY", 0, -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), 0);
        animator2.setDuration(5000);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.start();

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(iv_self_fun33, "rotation", 0, 0, -45, -45, 0, 0);
        animator4.setDuration(5000);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.start();

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(iv_tree_a1, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator6.setDuration(1000);
        animator6.setInterpolator(new LinearInterpolator());
        animator6.setStartDelay(1500);
        animator6.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_tree_a1.setVisibility(View.VISIBLE);
                iv_tree_a2.setVisibility(View.VISIBLE);
                iv_tree_a3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_tree_a1.setVisibility(View.GONE);
                iv_tree_a2.setVisibility(View.GONE);
                iv_tree_a3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator6.start();

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(iv_tree_a2, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator8.setDuration(1000);
        animator8.setInterpolator(new LinearInterpolator());
        animator8.setStartDelay(1500);
        animator8.start();

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(iv_tree_a3, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator10.setDuration(1000);
        animator10.setInterpolator(new LinearInterpolator());
        animator10.setStartDelay(1500);
        animator10.start();
    }

    /**
     * Friend-panel version of fertilizeSelfTree; it stores the friend's uid so the request targets
     * the friend's tree.
     */
    private void fertilizeOtherTree() {
        if (isRunning) {
            return;
        }

        if (mTree.getFertilize() == 0 && Preference.getInt(this, "diamond") < 35) {
            ToastUtil.show(this, "爱心不足");
            showChargeDialog();
            return;
        }
        // The friend's uid set here is sent and cleared by plantTree when the animation ends.
        assistUid = curUser.getUid();

        ImageUtil.showImg(this, R.drawable.ic_game_fl, iv_tree_a1, false);
        ImageUtil.showImg(this, R.drawable.ic_game_fl, iv_tree_a2, false);
        ImageUtil.showImg(this, R.drawable.ic_game_fl, iv_tree_a3, false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_other_fun33, "translationX", 0, -FormatUtil.Dp2Px(this, 10), -FormatUtil.Dp2Px(this, 10), -FormatUtil.Dp2Px(this, 10), -FormatUtil.Dp2Px(this, 10), 0);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_other_fun33.setVisibility(View.VISIBLE);
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_other_fun33.setVisibility(View.GONE);
                isRunning = false;
                plantTree();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_other_fun33, "translationY", 0, -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), -FormatUtil.Dp2Px(this, 242), 0);
        animator2.setDuration(5000);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.start();

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(iv_other_fun33, "rotation", 0, 0, -45, -45, 0, 0);
        animator4.setDuration(5000);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.start();

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(iv_tree_a1, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator6.setDuration(1000);
        animator6.setInterpolator(new LinearInterpolator());
        animator6.setStartDelay(1500);
        animator6.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_tree_a1.setVisibility(View.VISIBLE);
                iv_tree_a2.setVisibility(View.VISIBLE);
                iv_tree_a3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_tree_a1.setVisibility(View.GONE);
                iv_tree_a2.setVisibility(View.GONE);
                iv_tree_a3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator6.start();

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(iv_tree_a2, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator8.setDuration(1000);
        animator8.setInterpolator(new LinearInterpolator());
        animator8.setStartDelay(1500);
        animator8.start();

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(iv_tree_a3, "translationY", 0, FormatUtil.Dp2Px(this, 24));
        animator10.setDuration(1000);
        animator10.setInterpolator(new LinearInterpolator());
        animator10.setStartDelay(1500);
        animator10.start();
    }

    /**
     * 好友列表
     */
    private void showFriendDialog() {
        // The dialog is built once and reused; data and listener are set again on every call so it
        // sees the current mList.
        if (typeJSSFFriendDialog == null) {
            typeJSSFFriendDialog = new TypeJSSFFriendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeJSSFFriendDialog.setDataAndEvent(mList, new TypeJSSFFriendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int position) {
                // position indexes mList, the list handed to the dialog just above. A friend with
                // an empty uid leaves the panels unchanged.
                curUser = mList.get(position);
                if (FormatUtil.isEmpty(GameZSActivity.this.curUser.getUid())) {
                    return;
                }

                // The own panel is hidden before the tree request so the reply is stored as oTree
                // and drawn on the friend panel.
                layout_other.setVisibility(View.VISIBLE);
                layout_self.setVisibility(View.GONE);
                changeRole();

                tv_other_title.setText(String.format("%s的树", curUser.getNickName()));

                userPresenter.getTreeInfo(GameZSActivity.this.curUser.getUid());//获取大树信息
            }
        });
    }

    /**
     * 打开道具，1 浇水，2 施肥
     *
     * @param position
     */
    private void showDTDialog(int position) {
        // Built once and reused; the position selects which item is offered.
        if (typeJSSFDialog == null) {
            typeJSSFDialog = new TypeJSSFDialog(this, R.style.UserPreferDialogStyle);
        }
        typeJSSFDialog.setDataAndEvent(position);
    }

    /**
     * 大树动态
     */
    private void showDTDialog() {
        // The dialog opens empty and is filled by GET_TREE_TREND replies in success(), which add
        // rows only while it is showing.
        if (typeJSSFDTDialog == null) {
            typeJSSFDTDialog = new TypeJSSFDTDialog(this, R.style.UserPreferDialogStyle);
        }
        typeJSSFDTDialog.setDataAndEvent();
    }

    /**
     * 分享弹窗
     */
    private void showZLDialog() {
        if (typeJSSFZLDialog == null) {
            typeJSSFZLDialog = new TypeJSSFZLDialog(this, R.style.UserPreferDialogStyle);
        }
        // Confirming in this dialog starts the mini-program share.
        typeJSSFZLDialog.setDataAndEvent(new TypeJSSFZLDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                shareToMiniWX();
            }
        });
    }

    /**
     * 奖励
     */
    private void showJLDialog() {
        if (typeJSSFJLDialog == null) {
            typeJSSFJLDialog = new TypeJSSFJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeJSSFJLDialog.setDataAndEvent();
    }

    /**
     * 说明
     */
    private void showGzDialog() {
        if (typeJSSFRuleDialog == null) {
            typeJSSFRuleDialog = new TypeJSSFRuleDialog(this, R.style.UserPreferDialogStyle);
        }
        typeJSSFRuleDialog.setDataAndEvent();
    }

    /**
     * 给大树浇水/施肥
     */
    private void plantTree() {
        // Builds and sends the request for the action in type: type 3 sends request type 2 and
        // type 4 sends request type 1, with cost 1 when the matching item count is positive and 2
        // when it is 0. Example: watering with 0 water sends {"type":1,"cost":2}, and an action on
        // a friend's tree adds assistedUid. The reply handler does no UI work; it posts an event
        // that onEvent handles on the main thread.
        if (isRunning) {
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // A type other than 3 or 4 adds neither field, and the request goes out without them.
            if (type == 3) {
                //施肥
                object.put("type", 2);
                if (mTree.getFertilize() > 0) {
                    object.put("cost", 1);
                } else {
                    object.put("cost", 2);
                }
            } else if (type == 4) {
                //浇水
                object.put("type", 1);
                if (mTree.getWater() > 0) {
                    object.put("cost", 1);
                } else {
                    object.put("cost", 2);
                }
            }

            // The target is the friend recorded when the action on the friend's tree started.
            // Without assistedUid the action applies to the user's own tree.
            if (assistUid != null) {
                object.put("assistedUid", assistUid);
                // Cleared after use so a later action on the own tree does not carry the friend's
                // uid.
                assistUid = null;
            }

            XQApplication.getClient().request("hall.hallHandler.plantTree", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    BaseResponse info = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + msg.getBodyJson().toString());
                    // Error code 0 means success; the whole message is posted so onEvent can read
                    // the energy fields from its body.
                    if (info.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PLANT_TREE, msg));
                    } else {
                        // A failed reply is turned into a readable message by ParseErrorUtil and
                        // posted as a socket error event.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(info.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Tag 1 is used when the own tree crosses a threshold and 2 when the friend's tree does;
     * confirming shares the mini-program card.
     */
    private void showTipDialog(int tag) {
        if (typeJSSFTipDialog == null) {
            typeJSSFTipDialog = new TypeJSSFTipDialog(this, R.style.UserPreferDialogStyle);
        }
        typeJSSFTipDialog.setDataAndEvent(tag, new TypeJSSFTipDialog.OnClickEvent() {
            @Override
            public void onConfirm(int position) {
                shareToMiniWX();
            }
        });
    }

    /**
     * Runs on the main thread, so it may touch views directly even for events posted from the
     * socket callback in plantTree.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_PLANT_JS:
                // Setting type here lets plantTree and the later EVENT_PLANT_TREE case know which
                // action is running; the visible panel picks own or friend tree. In this path the
                // item count may be 0, so the diamond checks in the action methods apply.
                type = 4;
                if (layout_self.getVisibility() == View.VISIBLE) {
                    waterSelfTree();
                } else {
                    waterOtherTree();
                }
                break;
            case CustomEvent.EVENT_PLANT_SF:
                type = 3;
                if (layout_self.getVisibility() == View.VISIBLE) {
                    fertilizeSelfTree();
                } else {
                    fertilizeOtherTree();
                }
                break;
            case CustomEvent.EVENT_PLANT_DT_MORE:
                if (userPresenter != null) {
                    // Asks for the next trend page, using the time carried by the event.
                    userPresenter.getTreeTrend(event.getTime());
                }
                break;
            case CustomEvent.EVENT_PLANT_TREE:
                PomeloMessage.Message msg = event.getMessage();

                try {
                    JSONObject object = msg.getBodyJson();
                    // energy is added to the own tree and assistEnergy to the friend's; a missing
                    // field counts as 0 and changes nothing.
                    int energy = object.optInt("energy", 0);
                    int assistEnergy = object.optInt("assistEnergy", 0);

                    if (mTree != null) {
                        int curEnergy = mTree.getEnergy();
                        // The new energy is stored first, and the threshold loop then compares old
                        // and new values. Example: thresholds [10, 30, 60], energy 25 and gain 10
                        // give 35; index 0 is skipped since 25 >= 10, index 1 is crossed since 25
                        // < 30 <= 35, so one tip shows. Only the first crossed threshold is
                        // reported even if a gain passes several.
                        int nextEnergy = energy + curEnergy;
                        mTree.setEnergy(nextEnergy);

                        ArrayList<Integer> list = mTree.getEnergys();
                        // 本次能量跨过某一档时提示
                        for (int i = 0; i < list.size(); i++) {
                            if (curEnergy >= list.get(i) || nextEnergy < list.get(i)) {
                                continue;
                            }
                            // The crossing tip shows only while the own panel is visible.
                            if (layout_self.getVisibility() == View.VISIBLE) {
                                showTipDialog(1);
                            }
                            break;
                        }

                        tv_self_fun1.setText(String.format("%s", mTree.getEnergy()));
                    }

                    if (oTree != null) {
                        int curEnergy = oTree.getEnergy();
                        int nextEnergy = assistEnergy + curEnergy;

                        // The friend's crossing is checked against mTree's thresholds, as in
                        // changeTreeProgress.
                        ArrayList<Integer> list = mTree.getEnergys();
                        for (int i = 0; i < list.size(); i++) {
                            if (curEnergy >= list.get(i) || nextEnergy < list.get(i)) {
                                continue;
                            }
                            if (layout_other.getVisibility() == View.VISIBLE) {
                                showTipDialog(2);
                            }
                            break;
                        }

                        // Saved after the crossing check, which works from the local curEnergy and
                        // nextEnergy values.
                        oTree.setEnergy(nextEnergy);
                        tv_other_fun2.setText(String.format("%s", oTree.getEnergy()));
                    }

                    // type is read when the reply arrives, so it reflects the action last started.
                    // The toast text is fixed and does not use the energy value from the reply.
                    switch (type) {
                        case 3:
                            ToastUtil.show(this, "施肥成功能量+15");
                            if (layout_self.getVisibility() == View.VISIBLE) {
                                if (mTree != null) {
                                    // A count of 0 means the action was paid with diamonds, so 35
                                    // is subtracted from the stored balance; otherwise one item is
                                    // spent and the label is rewritten. Example: 2 items become 1
                                    // and the label shows x1; 1 item becomes 0 and the plain label
                                    // shows.
                                    if (mTree.getFertilize() == 0) {
                                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 35);
                                    } else {
                                        mTree.setFertilize(mTree.getFertilize() - 1);
                                        if (mTree.getFertilize() > 0) {
                                            tv_self_fun3.setText(String.format("施肥x%s", mTree.getFertilize()));
                                        } else {
                                            tv_self_fun3.setText("施肥");
                                        }
                                    }
                                }
                            } else {
                                // Same spending rule on the friend panel; the count is the user's
                                // own, only the label updated is the friend panel's.
                                if (mTree != null) {
                                    if (mTree.getFertilize() == 0) {
                                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 35);
                                    } else {
                                        mTree.setFertilize(mTree.getFertilize() - 1);
                                        if (mTree.getFertilize() > 0) {
                                            tv_other_fun3.setText(String.format("施肥x%s", mTree.getFertilize()));
                                        } else {
                                            tv_other_fun3.setText("施肥");
                                        }
                                    }
                                }
                            }

                            // Redraws the stage and bar with the new energy values stored above.
                            changeTreeProgress();

                            break;
                        case 4:
                            ToastUtil.show(this, "浇水成功能量+10");
                            if (layout_self.getVisibility() == View.VISIBLE) {
                                if (mTree != null) {
                                    // Paid waterings subtract 26 from the stored balance;
                                    // otherwise a water item is spent and the matching panel label
                                    // is rewritten.
                                    if (mTree.getWater() == 0) {
                                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 26);
                                    } else {
                                        mTree.setWater(mTree.getWater() - 1);
                                        if (mTree.getWater() > 0) {
                                            tv_self_fun4.setText(String.format("浇水x%s", mTree.getWater()));
                                        } else {
                                            tv_self_fun4.setText("浇水");
                                        }
                                    }
                                }
                            } else {
                                if (mTree != null) {
                                    if (mTree.getWater() == 0) {
                                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 26);
                                    } else {
                                        mTree.setWater(mTree.getWater() - 1);
                                        if (mTree.getWater() > 0) {
                                            tv_other_fun4.setText(String.format("浇水x%s", mTree.getWater()));
                                        } else {
                                            tv_other_fun4.setText("浇水");
                                        }
                                    }
                                }
                            }

                            // Redraws with the updated energy for the visible panel.
                            changeTreeProgress();

                            break;
                    }
                } catch (Exception e) {

                }
                break;

        }
    }

    /**
     * Share entries for the mini-program card; loaded from the raw resource when the
     * application-wide list is null, otherwise taken from it.
     */
    private ArrayList<Share> shareList;

    private void parseShare() {
        // try-with-resources closes the stream on every path; any read or parse error is printed
        // and leaves shareList as it was, possibly null.
        try (InputStream is = getResources().openRawResource(R.raw.share)) {
            // The whole raw resource is read to its end, and its content is parsed as a JSON
            // array of Share objects.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            // new String(bytes) uses the platform default charset, which on Android is UTF-8.
            String js = new String(bos.toByteArray());
            JSONArray jsonArray = new JSONArray(js);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share share = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that WeChat is installed, picks a random Share entry, downloads its image with
     * ImageTask and sends the card from the load callback, so nothing is sent before the image
     * arrives.
     */
    public void shareToMiniWX() {
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            if (XQApplication.shareList == null) {
                parseShare();
            } else {
                shareList = XQApplication.shareList;
            }
            Random random = new Random();
            // shareList must be non-empty here, since Random.nextInt(0) throws
            // IllegalArgumentException.
            final Share bean = shareList.get(random.nextInt(shareList.size()));
            ImageTask imageTask = new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            });
            imageTask.execute();
        }
    }

    private void share(Share bean, Bitmap bitmap) {
        // A null bitmap means the image did not load, and then nothing is sent.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The inviteCode saved in Preference is placed in the page path as a query parameter,
            // together with a fixed shareId.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=4000";            //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();  // 小程序消息title

            // The thumbnail is scaled to 300 x 240 with filtering. createScaledBitmap can return
            // the same instance when no scaling is needed, so the original is recycled only when a
            // new bitmap was produced.
            Bitmap bit = Bitmap.createScaledBitmap(bitmap, 300, 240, true);   //缩小封面图片
            if (bit != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(bit);    // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds is used as the transaction string for this request.
            req.transaction = System.currentTimeMillis() + ""; // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").sendReq(req);

            // key_share_tag is reset to an empty string after the request is sent.
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    /**
     * Opens the charge dialog in "charge" mode. Choosing a Charge saves its diamond count in
     * goodsCount and requests an order: charge type 0 goes through createOrder, whose reply 10061
     * leads to pay(), and type 1 through createAliOrder, whose reply 10063 leads to aliPay(); any
     * other type requests no order.
     */
    private void showChargeDialog() {
        if (userPreferDialog == null) {
            userPreferDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + object.toString());
                    Charge charge = (Charge) object;
                    goodsCount = charge.getDiamond();

                    Map<String, Object> map = new HashMap<>();
                    // The order map carries the chosen item id, the goods type "diamond" and a
                    // source of 1.
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    map.put("source", 1);

                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Creates the IWXAPI client into the api field and registers the app id; pay() calls this
     * before each request so api is never null there.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Copies the server-signed fields of the order reply into a PayReq and hands it to the WeChat
     * client; the result of this payment is not handled in this class.
     */
    private void pay(OrderCreateResponse info) {
        Log.d(TAG, "pay: " + info.toString());

        regToWx();
        // Stored for the payed-result query, which in this class is made only from the Alipay
        // handler.
        orderId = info.getOrderId();
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();
        request.prepayId = info.getPrepayid();
        request.packageValue = info.getPackagevalue();
        request.nonceStr = info.getNoncestr();
        request.timeStamp = info.getTimestamp();
        request.sign = info.getPaySign();

        api.sendReq(request);
    }

    /**
     * payV2 blocks until the payment ends, so it runs on a new thread; its result map is posted to
     * mHandler, which queries the order outcome on success and shows a toast otherwise.
     */
    private void aliPay(OrderCreateAliResponse info) {
        Log.d(TAG, "pay: " + info.toString());
        orderId = info.getOrderId();
        final String orderInfo = info.getOrderInfo();   //订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GameZSActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map travels as msg.obj and is cast back to Map<String, String> in
                // mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
