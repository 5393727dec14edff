/*
 * Runs a cash-reward campaign screen: it shows the current amount, a prompt that depends on the
 * campaign step, a countdown to expiry, and three tabbed lists. Server calls go through
 * UserPresenter, and the answers come back in success(type, data). That method refills the lists
 * or, when the amount has risen, opens a share dialog before parseMoneyAndStep applies the new
 * money and step. Dialogs post CustomEvents over EventBus, and onEvent handles them by starting
 * WeChat mini-program shares, requesting refreshes, or finishing the screen. Three main-thread
 * handlers repeat work (pulsing the prompt, auto-scrolling the browse list, ticking the countdown)
 * until onDestroy stops them.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.Invite1Adapter;
import com.fenrora.hongniang.adapter.Invite33Adapter;
import com.fenrora.hongniang.adapter.Invite3Adapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.response.shortResponse.MoneyBrowseResult;
import com.fenrora.hongniang.response.shortResponse.MoneyInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyListBean;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.Type0Dialog;
import com.fenrora.hongniang.widget.Type12Dialog;
import com.fenrora.hongniang.widget.Type3Dialog;
import com.fenrora.hongniang.widget.Type4Dialog;
import com.fenrora.hongniang.widget.Type5Dialog;
import com.fenrora.hongniang.widget.TypeExitDialog;
import com.fenrora.hongniang.widget.TypeGetDialog;
import com.fenrora.hongniang.widget.TypeRuleDialog;
import com.fenrora.hongniang.widget.TypeShareDialog;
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

public class InviteHB2Activity extends BaseActivity implements UserView {

    private static final String TAG = "InviteHB2Activity";

    /**
     * Each tab header must hold a TextView at child 0 and an indicator view at child 1, because
     * changeTab reads them by index.
     */
    private RelativeLayout layout_part1;
    private RelativeLayout layout_part2;
    private RelativeLayout layout_part3;
    private RecyclerView recycler1;
    /**
     * recycler3 is the auto-scrolling browse list; once the scan button is pressed, recycler33
     * replaces it and auto-scrolling stops.
     */
    private RecyclerView recycler3;
    private RecyclerView recycler33;
    private View part2;
    private View part3;

    private ArrayList<MoneyListBean> mList;
    private Invite1Adapter invite1Adapter;

    private ArrayList<BrowseBean> browseList;
    /**
     * Both browse lists are filled with the same BrowseBean objects, so a red-pack flag set on one
     * bean shows in both lists.
     */
    private ArrayList<BrowseBean> browse2List;
    private Invite3Adapter invite3Adapter;
    private Invite33Adapter invite33Adapter;

    private TextView tv_invite_top;
    private TextView tv_money;
    private TextView tv_money_add;
    private TextView tv_total;
    private TextView tv_time;
    private TextView tv_scan;

    private Type12Dialog type12Dialog;
    private Type3Dialog type3Dialog;
    private Type4Dialog type4Dialog;
    private Type5Dialog type5Dialog;

    private TypeGetDialog typeGetDialog;
    private TypeExitDialog typeExitDialog;
    private Type0Dialog type0Dialog;
    private TypeRuleDialog typeRuleDialog;

    private ArrayList<BrowseBean> rewardList;
    private ArrayList<Share> shareList;

    /**
     * Campaign step reported by the server; values 1 to 6 choose the prompt text in
     * parseMoneyAndStep and the dialog in showStepDialog.
     */
    private int curStep;
    /**
     * Raw adapter position of the last tapped browse item, stored before the modulo that maps it
     * onto the list.
     */
    private int redPos;
    /**
     * Share count from the server; showStepDialog passes it only to the step-5 dialog.
     */
    private int curCount;
    /**
     * Number of browse rewards taken, shown in the scan label as n out of 3 and passed to the
     * red-pack dialog.
     */
    private int curBrowse;
    /**
     * A value above zero means the cash has been withdrawn; showStepDialog then only shows a
     * toast, and the reward event sets this to 1.
     */
    private int curReward;
    /**
     * Amount capped at 10000; each new server amount is compared against it to get the increase
     * shown in the share dialog.
     */
    private int curMoney;
    private MoneyInfoResponse moneyInfoResponse;
    /**
     * Each message replays the pulse animation, and setAnim posts the next message, so this loops
     * until onDestroy sets the handler to null.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    /**
     * Height of one browse row plus its 8 dp gap, measured once on the first auto-scroll tick and
     * then reused.
     */
    private int eachHeight;

    private NestedScrollView parentLayout;

    /**
     * Every 3 s this scrolls recycler3 by one row and queues the next tick; onDestroy sets the
     * field to null so the loop stops.
     */
    private Handler autoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            RecyclerView.LayoutManager layoutManager = recycler3.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                Log.d(TAG, "handleMessage: " + firstPosition + "1");
                // Example: with a measured row of 72 px and 8 dp at density 3 (24 px), eachHeight
                // becomes 96 px.
                if (eachHeight == 0) {
                    View firstView = linearLayoutManager.findViewByPosition(firstPosition);
                    if (firstView != null) {
                        eachHeight = firstView.getMeasuredHeight() + FormatUtil.Dp2Px(InviteHB2Activity.this, 8);
                    }
                }
                // If the first row was not laid out yet, eachHeight stays 0, this tick skips the
                // scroll, and the next tick tries the measurement again.
                if (eachHeight > 0) {
                    recycler3.smoothScrollBy(0, eachHeight, new LinearInterpolator());
                }

                if (autoHandler != null) {
                    autoHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

        }
    };

    private UserPresenter userPresenter;

    private CountDownHandler countDownHandler;

    /**
     * The response goes in as the "data" extra, which parseIntent reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, MoneyInfoResponse moneyInfoResponse) {
        Intent intent = new Intent(context, InviteHB2Activity.class);
        intent.putExtra("data", moneyInfoResponse);
        context.startActivity(intent);
    }

    /**
     * Receives presenter results by request type. Money results may open a share dialog, and list
     * results rebuild the matching list and adapter.
     */
    @Override
    public void success(int type, Object data) {
        switch (type) {
            case GET_MONEY_MORE:
                if (data instanceof MoneyInfoResponse) {
                    MoneyInfoResponse response = ((MoneyInfoResponse) data);
                    // The increase is measured against the capped curMoney. Example: curMoney 8000
                    // and response 8500 give a dialog for 500. With no increase, nothing is
                    // applied in this branch.
                    if (response.getMoney() - curMoney > 0) {
                        TypeShareDialog shareDialog = new TypeShareDialog(this, R.style.UserPreferDialogStyle);
                        shareDialog.setDataAndEvent(response.getMoney() - curMoney, new TypeShareDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int type) {
                                // Type 0 applies the new money and step at once; type 1 first
                                // floats a "+amount" label and applies them when the animation
                                // ends.
                                switch (type) {
                                    case 0:
                                        parseMoneyAndStep(response.getMoney(), response.getShareId(), response.getShareCount());
                                        break;
                                    case 1:
                                        tv_money_add.setText(String.format("+%s", FormatUtil.formatMoney(response.getMoney() - curMoney, "", false)));
                                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tv_money_add, "translationY", 0, 0 - FormatUtil.Dp2Px(InviteHB2Activity.this, 45));
                                        // There are twelve alpha values spread evenly over 1000
                                        // ms, about 91 ms apart, so the label fades in over
                                        // roughly 909 ms and drops to 0 in the last step.
                                        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(tv_money_add, "alpha", 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 0.0f);
                                        objectAnimator.setDuration(1000);
                                        objectAnimator1.setDuration(1000);
                                        // Only the translation animator has a listener, so it
                                        // alone controls visibility and the follow-up call; both
                                        // animators last 1000 ms and end together.
                                        objectAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                tv_money_add.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                tv_money_add.setVisibility(View.GONE);
                                                parseMoneyAndStep(response.getMoney(), response.getShareId(), response.getShareCount());
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        objectAnimator.start();
                                        objectAnimator1.start();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
            case GET_MONEY_BROWSE:
                if (data instanceof JsonArray) {
                    try {
                        browseList.clear();
                        browse2List.clear();
                        JSONArray jsonArray = new JSONArray(data.toString());
                        Gson gson = new Gson();
                        Random random = new Random();
                        // Each entry goes into both lists, so the two adapters show the same data.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            BrowseBean browseBean = gson.fromJson(jsonObject.toString(), BrowseBean.class);
                            // nextInt(9) gives 0 to 8; values 5 to 8 mark the bean as a red pack,
                            // so on average 4 of 9 items get one.
                            int r = random.nextInt(9);
                            if (r > 4) {
                                browseBean.setRedPack(true);
                            }
                            browseList.add(browseBean);
                            browse2List.add(browseBean);
                        }
                        invite3Adapter.setData(browseList);
                        invite33Adapter.setData(browse2List);
                        // Auto-scrolling starts only when rows exist and the auto-scrolling list
                        // is still the one on screen.
                        if (browseList.size() > 0 && autoHandler != null && recycler3.getVisibility() == View.VISIBLE) {
                            autoHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    } catch (Exception e) {
                        // After a parse error the adapters still get whatever entries were added
                        // before the failure.
                        invite3Adapter.setData(browseList);
                        invite33Adapter.setData(browse2List);
                    }
                }
                break;
            case GET_MONEY_BROWSE_RESULT:
                if (data instanceof MoneyBrowseResult) {
                    MoneyBrowseResult moneyBrowseResult = (MoneyBrowseResult) data;
                    // Browse results keep the current step and count; only the money changes. With
                    // no increase, the money is applied directly with no dialog.
                    if (moneyBrowseResult.getMoney() - curMoney > 0) {
                        TypeShareDialog shareDialog = new TypeShareDialog(this, R.style.UserPreferDialogStyle);
                        shareDialog.setDataAndEvent(moneyBrowseResult.getMoney() - curMoney, new TypeShareDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int type) {
                                switch (type) {
                                    case 0:
                                        parseMoneyAndStep(moneyBrowseResult.getMoney(), curStep, curCount);
                                        break;
                                    case 1:
                                        tv_money_add.setText(String.format("+%s", FormatUtil.formatMoney(moneyBrowseResult.getMoney() - curMoney, "", false)));
                                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tv_money_add, "translationY", 0, 0 - FormatUtil.Dp2Px(InviteHB2Activity.this, 45));
                                        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(tv_money_add, "alpha", 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 0.0f);
                                        objectAnimator.setDuration(1000);
                                        objectAnimator1.setDuration(1000);
                                        objectAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                tv_money_add.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                tv_money_add.setVisibility(View.GONE);
                                                parseMoneyAndStep(moneyBrowseResult.getMoney(), curStep, curCount);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        objectAnimator.start();
                                        objectAnimator1.start();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else {
                        parseMoneyAndStep(moneyBrowseResult.getMoney(), curStep, curCount);
                    }
                    // The browse count and its label update whether or not a dialog was shown.
                    curBrowse = moneyBrowseResult.getBrowseCount();
                    tv_scan.setText(String.format("浏览晒单记录找红包（%s/3）", curBrowse));

                }
                break;
            case GET_MONEY_REWARD:
                if (data instanceof JsonArray) {
                    try {
                        // Parse errors are swallowed, so rewardList may hold only part of the
                        // response.
                        rewardList.clear();
                        JSONArray jsonArray = new JSONArray(data.toString());
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            BrowseBean browseBean = gson.fromJson(jsonObject.toString(), BrowseBean.class);
                            rewardList.add(browseBean);
                        }
                    } catch (Exception e) {
                    }
                    // The rule dialog is made once and reused. Each reward response refills it,
                    // after a parse error with whatever was parsed.
                    if (typeRuleDialog == null) {
                        typeRuleDialog = new TypeRuleDialog(this, R.style.UserPreferDialogStyle);
                    }
                    typeRuleDialog.setDataAndEvent(rewardList);

                }
                break;
            case GET_SHARE_MONEY_RECORD:
                if (data instanceof JsonArray) {
                    try {
                        // The share-record list is rebuilt from scratch each time, and a parse
                        // error leaves a partial list in the adapter.
                        mList.clear();
                        Log.d(TAG, "success: " + data.toString());
                        JSONArray jsonArray = new JSONArray(data.toString());
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            MoneyListBean listBean = gson.fromJson(jsonObject.toString(), MoneyListBean.class);
                            mList.add(listBean);
                        }
                        invite1Adapter.setData(mList);
                    } catch (Exception e) {
                        invite1Adapter.setData(mList);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Any failed request shows the message as a toast and changes no state.
        ToastUtil.show(this, msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the caller asks for.
        super.setFitsSystemWindows(false);
    }

    /**
     * Scales the prompt text to 1.1 at the midpoint and back to 1 over 1000 ms, then queues the
     * next pulse 1000 ms later, so the pulses follow one another without a gap.
     */
    private void setAnim() {
        Keyframe keyframe1 = Keyframe.ofFloat(0, 1f);
        Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("ScaleX", keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("ScaleY", keyframe1, keyframe2, keyframe3);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tv_invite_top, scaleX, scaleY);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
        // After onDestroy, handler1 is null, so the loop ends here.
        if (handler1 != null) {
            handler1.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Shows one of three panels and its tab indicator: 0 is the share record list, 1 is part2, 2
     * is part3. Other values change nothing.
     */
    private void changeTab(int type) {
        TextView tab1Text = (TextView) layout_part1.getChildAt(0);
        View tab1View = layout_part1.getChildAt(1);
        TextView tab2Text = (TextView) layout_part2.getChildAt(0);
        View tab2View = layout_part2.getChildAt(1);
        TextView tab3Text = (TextView) layout_part3.getChildAt(0);
        View tab3View = layout_part3.getChildAt(1);
        switch (type) {
            case 0:
                // Only the first tab fetches its data again on every selection; the result arrives
                // as GET_SHARE_MONEY_RECORD.
                if (userPresenter != null) {
                    userPresenter.getShareMoneyRecord();
                }
                tab1View.setVisibility(View.VISIBLE);
                tab2View.setVisibility(View.INVISIBLE);
                tab3View.setVisibility(View.INVISIBLE);
                recycler1.setVisibility(View.VISIBLE);
                part2.setVisibility(View.GONE);
                part3.setVisibility(View.GONE);
                break;
            case 1:
                tab1View.setVisibility(View.INVISIBLE);
                tab2View.setVisibility(View.VISIBLE);
                tab3View.setVisibility(View.INVISIBLE);
                recycler1.setVisibility(View.GONE);
                part2.setVisibility(View.VISIBLE);
                part3.setVisibility(View.GONE);
                break;
            case 2:
                tab1View.setVisibility(View.INVISIBLE);
                tab2View.setVisibility(View.INVISIBLE);
                tab3View.setVisibility(View.VISIBLE);
                recycler1.setVisibility(View.GONE);
                part2.setVisibility(View.GONE);
                part3.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_invite_hb2;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The subscription lasts until onDestroy unregisters it; onEvent receives all dialog
        // callbacks through it.
        EventBus.getDefault().register(this);
        tv_money_add = findViewById(R.id.tv_money_add);
        View btn_scan = findViewById(R.id.btn_scan);
        parentLayout = findViewById(R.id.parentLayout);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press swaps the lists and stops auto-scrolling; later presses only
                // scroll the page down to 480 dp.
                if (recycler33.getVisibility() == View.VISIBLE) {
                    parentLayout.smoothScrollTo(0, FormatUtil.Dp2Px(InviteHB2Activity.this, 480));
                } else {
                    recycler3.setVisibility(View.GONE);
                    recycler33.setVisibility(View.VISIBLE);
                    if (autoHandler != null) {
                        autoHandler.removeCallbacksAndMessages(null);
                    }
                    // Scrolling waits 100 ms so the list that was just shown can be laid out
                    // before the page scrolls to it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parentLayout.smoothScrollTo(0, FormatUtil.Dp2Px(InviteHB2Activity.this, 480));
                        }
                    }, 100);

                }
            }
        });
        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 falls into the default branch in share, which stores an empty share tag.
                shareToMiniWX(1);

            }
        });
        recycler1 = findViewById(R.id.recycler1);
        recycler3 = findViewById(R.id.recycler3);
        recycler33 = findViewById(R.id.recycler33);
        part2 = findViewById(R.id.part2);
        part3 = findViewById(R.id.part3);
        mList = new ArrayList<>();
        invite1Adapter = new Invite1Adapter(this, mList);
        browseList = new ArrayList<>();
        browse2List = new ArrayList<>();
        rewardList = new ArrayList<>();
        invite3Adapter = new Invite3Adapter(this, browseList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                redPos = position;
                // The modulo maps any adapter position onto the list's real size before reading
                // the bean.
                BrowseBean bean = browseList.get(position % browseList.size());
                // Only beans marked as red packs open the dialog; taps on other rows do nothing.
                if (bean.isRedPack()) {
                    if (type0Dialog == null) {
                        type0Dialog = new Type0Dialog(InviteHB2Activity.this, R.style.UserPreferDialogStyle);
                    }
                    type0Dialog.setDataAndEvent(bean, curBrowse);
                }
            }
        });
        invite33Adapter = new Invite33Adapter(this, browse2List, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                redPos = position;
                BrowseBean bean = browse2List.get(position % browse2List.size());
                if (bean.isRedPack()) {
                    if (type0Dialog == null) {
                        type0Dialog = new Type0Dialog(InviteHB2Activity.this, R.style.UserPreferDialogStyle);
                    }
                    type0Dialog.setDataAndEvent(bean, curBrowse);
                }
            }
        });
        recycler1.setLayoutManager(new LinearLayoutManager(this));
        recycler3.setLayoutManager(new LinearLayoutManager(this));
        recycler33.setLayoutManager(new LinearLayoutManager(this));
        recycler1.setAdapter(invite1Adapter);
        recycler3.setAdapter(invite3Adapter);
        recycler33.setAdapter(invite33Adapter);
        recycler1.setNestedScrollingEnabled(false);
        recycler3.setNestedScrollingEnabled(false);
        recycler33.setNestedScrollingEnabled(false);

        layout_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });
        layout_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        layout_part3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });

        View btn_get = findViewById(R.id.btn_get);
        View layout_rule_and_record = findViewById(R.id.layout_rule_and_record);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeGetDialog == null) {
                    typeGetDialog = new TypeGetDialog(InviteHB2Activity.this, R.style.UserPreferDialogStyle);
                }
                // The claim dialog gets a snapshot of the current money, step, browse list and
                // reward state.
                typeGetDialog.setDataAndEvent(curMoney, curStep, browseList, curReward);
            }
        });
        layout_rule_and_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPresenter != null) {
                    // The rule dialog is filled later, when the reward list arrives in success.
                    userPresenter.getMoneyReward();
                }
            }
        });
        tv_invite_top = findViewById(R.id.tv_invite_top);
        tv_money = findViewById(R.id.tv_money);
        tv_total = findViewById(R.id.tv_total);

        tv_time = findViewById(R.id.tv_time);
        tv_scan = findViewById(R.id.tv_scan);
        // moneyInfoResponse comes from parseIntent. Without it the header stays unfilled, no
        // countdown starts, and the money and step keep their default values.
        if (moneyInfoResponse != null) {
            curBrowse = moneyInfoResponse.getBrowseCount();
            // The total is divided by 100 before it is formatted.
            tv_total.setText(String.format("今日已送出现金 ¥%s", moneyInfoResponse.getTotalMoney() / 100));
            tv_scan.setText(String.format("浏览晒单记录找红包（%s/3）", curBrowse));
            tv_time.setText(String.format("%s后现金将失效", FormatUtil.formatLeftTime(moneyInfoResponse.getEndTime())));
            countDownHandler = new CountDownHandler(this);
            // The first tick comes after 1 s; changeCountDown then keeps the countdown going.
            countDownHandler.sendEmptyMessageDelayed(0, 1000);

            parseMoneyAndStep(moneyInfoResponse.getMoney(), moneyInfoResponse.getShareId(), moneyInfoResponse.getShareCount());

            curReward = moneyInfoResponse.getReward();
        }

        // The browse list is requested whether or not intent data was present.
        userPresenter.getMoneyBrowse();
        View headBack = findViewById(R.id.header_back);
        TextView headTitle = findViewById(R.id.header_title);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headTitle.setText("天天领现金");
        tv_invite_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStepDialog();
            }
        });
        // Starts the self-repeating pulse on the prompt text.
        setAnim();
    }

    /**
     * Sends the withdraw request over the app's socket client. Success posts the reward event,
     * which sets curReward; an error posts a socket error event with the parsed message.
     * Exceptions thrown while sending are swallowed.
     */
    private void shareReward() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.shareReward", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = (new Gson()).fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Results go back through EventBus, so onEvent handles them on the main thread
                    // in MAIN mode.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE_REWARD));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Stores the count, money and step, and updates the money label and step prompt; the server
     * responses and initView all apply money and step through here.
     */
    private void parseMoneyAndStep(int money, int step, int count) {
        curCount = count;
        curMoney = money;
        // Only the stored value is capped. Example: 12000 stores 10000 while the label below still
        // formats 12000.
        if (money > 10000) {
            curMoney = 10000;
        }
        curStep = step;
        tv_money.setText(FormatUtil.formatMoney(money, "", false));
        switch (step) {
            case 1:
                tv_invite_top.setText("邀请好友助力，领更多现金");
                break;
            case 2:
                tv_invite_top.setText("分享给好友，再领一次现金");
                break;
            case 3:
                tv_invite_top.setText("邀请1名好友，有机会立即提现");
                break;
            case 4:
                tv_invite_top.setText("送你一份赚钱秘籍");
                break;
            case 5:
                tv_invite_top.setText("分享两个群聊，再领一次现金");
                break;
            case 6:
                tv_invite_top.setText("邀请好友注册有机会立即提现");
                break;
            // A step outside 1 to 6 leaves the prompt text as it was.
            default:
                break;
        }
    }

    /**
     * Opens the dialog for the current step, creating each dialog on first use and reusing it
     * after that.
     */
    private void showStepDialog() {
        // A finished withdrawal takes priority over any step.
        if (curReward > 0) {
            ToastUtil.show(this, "您已经成功提现");
            return;
        }
        switch (curStep) {
            case 1:
            case 2:
                if (type12Dialog == null) {
                    type12Dialog = new Type12Dialog(this, R.style.UserPreferDialogStyle);
                }
                type12Dialog.setDataAndEvent(curMoney, curStep);
                break;
            case 3:
                if (type3Dialog == null) {
                    type3Dialog = new Type3Dialog(this, R.style.UserPreferDialogStyle);
                }
                type3Dialog.setDataAndEvent(moneyInfoResponse.getEndTime());
                break;
            case 4:
                if (type4Dialog == null) {
                    type4Dialog = new Type4Dialog(this, R.style.UserPreferDialogStyle);
                }
                type4Dialog.setDataAndEvent(curMoney);
                break;
            case 5:
                if (type5Dialog == null) {
                    type5Dialog = new Type5Dialog(this, R.style.UserPreferDialogStyle);
                }
                type5Dialog.setDataAndEvent(curMoney, curCount);
                break;
            // Steps 3 and 6 share one dialog instance but fill it through different setters.
            case 6:
                if (type3Dialog == null) {
                    type3Dialog = new Type3Dialog(this, R.style.UserPreferDialogStyle);
                }
                type3Dialog.setDataAndEvent2(moneyInfoResponse.getEndTime());
                break;
            default:
                break;
        }

    }


    /**
     * Updates the remaining-time label and queues the next tick in 1 s; once the formatted time is
     * empty, it shows an expiry toast and stops queuing.
     */
    private void changeCountDown() {
        String time = FormatUtil.formatLeftTime(moneyInfoResponse.getEndTime());
        if (FormatUtil.isNotEmpty(time)) {
            tv_time.setText(String.format("%s后现金将失效", time));
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            ToastUtil.show(this, "现金奖励已失效");
        }
    }

    /**
     * Back does not close the screen; it only offers the exit dialog, and leaving happens through
     * the quit-confirm event.
     */
    @Override
    public void onBackPressed() {
        if (typeExitDialog == null) {
            typeExitDialog = new TypeExitDialog(this, R.style.UserPreferDialogStyle);
        }
        // While the dialog is showing, repeated back presses do not set it up again.
        if (!typeExitDialog.isShowing()) {
            typeExitDialog.setDataAndEvent(curMoney);
        }
    }

    /**
     * Handles events posted by the campaign dialogs. Share requests map to tags 0, 1 and 3, a
     * successful share triggers a refresh request, and quit events show the exit dialog or finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_INVITE2_SHARE:
                shareToMiniWX(0);
                break;
            // The refreshed amount returns as GET_MONEY_MORE in success, where any increase opens
            // the share dialog.
            case CustomEvent.EVENT_INVITE2_SHARE_SUCCESS:
                if (userPresenter != null) {
                    userPresenter.getMoneyMore();
                }
                break;
            case CustomEvent.EVENT_INVITE2_SHARE2:
                shareToMiniWX(1);
                break;
            // Unlike onBackPressed, this sets up the exit dialog even if it is already showing.
            case CustomEvent.EVENT_INVITE2_SHARE_QUIT:
                if (typeExitDialog == null) {
                    typeExitDialog = new TypeExitDialog(this, R.style.UserPreferDialogStyle);
                }
                typeExitDialog.setDataAndEvent(curMoney);
                break;
            // This is the only place the activity calls finish.
            case CustomEvent.EVENT_INVITE2_SHARE_QUIT_CONFIRM:
                finish();
                break;
            case CustomEvent.EVENT_INVITE2_SHARE_SHOW:
                showStepDialog();
                break;
            case CustomEvent.EVENT_INVITE2_SHARE_REWARD:
                //领取现金成功
                curReward = 1;
                ToastUtil.show(InviteHB2Activity.this, "提现成功");
                break;
            case CustomEvent.EVENT_INVITE2_SHARE3:
                shareToMiniWX(3);
                break;
            // The browse result returns as GET_MONEY_BROWSE_RESULT, which updates the money and
            // the browse count.
            case CustomEvent.EVENT_INVITE2_SHARE3_SUCCESS:
                if (userPresenter != null) {
                    userPresenter.getMoneyBrowseResult();
                }
                break;
            // Starts the withdraw request; its success comes back as EVENT_INVITE2_SHARE_REWARD.
            case CustomEvent.EVENT_INVITE2_SHARE3_TX:
                shareReward();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the EventBus subscription removed first, so no late
        // results or events reach the views being torn down.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            // Setting the field to null makes the null checks in setAnim and the auto-scroll
            // handler stop queuing new messages.
            handler1 = null;
        }
        if (autoHandler != null) {
            autoHandler.removeCallbacksAndMessages(null);
            autoHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the share entries from a raw JSON resource into shareList; on any error it prints the
     * stack trace and leaves shareList as it was.
     */
    private void parseShare() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            // The buffer size comes from available(), and a single read fills it.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            String content = new String(bytes);
            JSONArray jsonArray = new JSONArray(content);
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
     * Checks that WeChat is installed, picks a random share entry, loads its image asynchronously,
     * then sends the share from the load callback with the given tag.
     */
    public void shareToMiniWX(final int tag) {
        IWXAPI mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        boolean installed = mWxapi.isWXAppInstalled();
        if (!installed) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            // Uses the application-wide share list when one is set; otherwise it parses the raw
            // resource into this activity's list.
            if (XQApplication.shareList == null) {
                parseShare();
            } else {
                shareList = XQApplication.shareList;
            }
            final Share bean = shareList.get(new Random().nextInt(shareList.size()));
            ImageTask imageTask = new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap, tag);
                }
            });
            imageTask.execute();

        }

    }

    /**
     * Builds a mini-program share card and sends it to a WeChat chat session, then records which
     * flow started the share under key_share_tag.
     */
    private void share(Share bean, Bitmap bitmap, int tag) {
        // If the image failed to load, nothing is sent and the stored share tag is not changed.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_WX_MINI_PROGRAM_ID";     // 小程序原始id
            // The page path carries the invite code stored in preferences and a fixed shareId of
            // 3000, whatever the tag.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + 3000;            //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();
            // Example: a 600x480 image becomes a new 300x240 bitmap, so the source is recycled;
            // the source is kept only when the same object comes back.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // createScaledBitmap may hand back the source when the size already matches
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);
            // Tag 0 stores "invite_hb", tag 3 stores "invite_hb_reward", and any other tag stores
            // an empty string.
            switch (tag) {
                case 0:
                    Preference.saveString(this, "key_share_tag", "invite_hb");
                    break;
                case 3:
                    Preference.saveString(this, "key_share_tag", "invite_hb_reward");
                    break;
                default:
                    Preference.saveString(this, "key_share_tag", "");
                    break;
            }
        }
    }

    @Override
    public void parseIntent() {
        // Reads the response that startActivity placed under "data"; it is null when the screen
        // was started without it.
        moneyInfoResponse = (MoneyInfoResponse) getIntent().getSerializableExtra("data");
    }

    /**
     * Holds the activity only through a weak reference, so queued ticks do not keep a finished
     * screen in memory. It uses the looper of the thread that creates it, here the main thread in
     * initView.
     */
    private static class CountDownHandler extends Handler {

        private WeakReference<InviteHB2Activity> weakReference;

        private CountDownHandler(InviteHB2Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            InviteHB2Activity activity = weakReference.get();
            // Ticks that arrive after the activity is gone or destroyed are dropped, which also
            // ends the countdown loop.
            if (activity != null && !activity.isDestroyed()) {
                activity.changeCountDown();
            }
        }
    }

}
