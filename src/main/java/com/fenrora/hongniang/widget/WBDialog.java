/*
 * Shows a bottom-anchored dialog for a timed chest in a room: its status, a countdown, up to three
 * ranked nicknames and, once claimable, the list of rewards. setDataAndEvent must run first,
 * because it shows the dialog, inflates the layout, binds every view field and seeds the state
 * from an EnterRoom.ChestInfo; refreshData then applies later server pushes to that state. A hit
 * tap checks a locally stored balance, sends hall.hallHandler.hitChest over the Pomelo client and
 * queues the hit type, so startAnimator plays one dig cycle per hit, in order. When the status
 * reaches 3 with known rewards, hall.hallHandler.rewardChest is requested, and its reply rebuilds
 * the reward list and updates the stored balance and shop entries. Network replies only act when
 * the context is an XQRoomActivity, and they move to its UI thread before touching views or shared
 * fields.
 */
package com.fenrora.hongniang.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sahasbhop.apngview.ApngImageLoader;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RewardBeanAdapter;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.response.shortResponse.RewardBean;
import com.fenrora.hongniang.response.socketResponse.ChestRefreshBean;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * All chest state lives in fields shared by the tap handlers, the network replies posted to the
 * activity's UI thread, the countdown timer and the animators.
 */
public class WBDialog extends Dialog {
    private static final String TAG = "WBDialog";
    private Context mContext;
    /**
     * Countdown for the current phase; startTimer replaces it on each call and dismiss cancels it.
     */
    private CountDownTimer timer;
    /**
     * Remaining seconds of the current phase as sent by the server; 0 means showCountTime starts
     * no new timer.
     */
    private int mCountDownTime;
    private OnClickEvent mOnClickEvent;
    /**
     * Hit type of the last tapped button: 1 for item_wb11, which needs a balance of 2, and 2 for
     * item_wb22, which needs 20. It is sent as hitType.
     */
    private int wbType;
    /**
     * Reward counts keyed by the strings "1" to "8"; a non-empty object makes the claim button
     * visible in status 3 and allows the claim request.
     */
    private JSONObject rewardObject;
    /**
     * First-in, first-out queue of hit types whose dig animation has not finished yet;
     * setDataAndEvent creates it empty.
     */
    private ArrayList<Integer> typeList;
    /**
     * Phase from the server: 1 initial, 2 hitting open, 3 rewards. Any other value leaves the
     * layout untouched in showStatus.
     */
    private int mStatus;       //3：宝箱倒计时结束，可以领取奖励
    private ArrayList<EnterRoom.Rank> mRanks;
    /**
     * Last successful hitChest reply; showReward reads the ranks and the reward text from it.
     */
    private EnterRoom.ChestInfo rewardInfo;
    /**
     * True once the rewards count as claimed, either because the server said so or after a tap on
     * item_lingjiang; it picks the claim button artwork.
     */
    private boolean mReward;    //领取
    /**
     * Picks the background and header artwork in showBg; only 1 and 2 draw anything.
     */
    private int mChestId;
    private ImageView item_icon;
    private ImageView item_bg;
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;
    private TextView tv_info4;
    private TextView tv_time;
    private TextView item_tag3;
    private TextView item_tag4;
    private View tv_empty;
    private ImageView item_wb1;
    private ImageView item_wb11;
    private ImageView item_wb2;
    private ImageView item_wb22;
    private ImageView item_step1;
    private ImageView item_step2;
    private ImageView item_step3;
    /**
     * Dig animation phase: -1 when idle, otherwise the frame being shown. startAnimator refuses to
     * start unless it is -1.
     */
    private int step;
    private View layout_part1;
    private View layout_part2;
    /**
     * Set when status 3 arrives. The animators keep advancing but stop changing visibility, and
     * the delayed button re-shows are skipped.
     */
    private boolean stopAnimation;
    private TextView tv_prize;
    private ImageView item_prize1;
    private ImageView item_prize2;
    private ImageView item_lingjiang;
    private View layout_lingjiang;
    /**
     * Reward rows that showFinalReward rebuilds for the adapter.
     */
    private ArrayList<RewardBean> mList;
    private RecyclerView recyclerView;
    private TextView item_title;
    /**
     * APNG_ZUANSHI_URL feeds item_prize2 and APNG_GOLD_URL feeds item_prize1; the dig animation
     * reveals them for hit types 2 and 1 respectively.
     */
    private final static String APNG_ZUANSHI_URL = "https://a-cdn.example/pic/bg/xq_chestBg_strong_star_v1.png";
    private final static String APNG_GOLD_URL = "https://a-cdn.example/pic/bg/xq_chestBg_normal_star_v1.png";

    /**
     * Keeps the context because the network replies need it as an XQRoomActivity, and Preference
     * and ToastUtil take it too; no views exist until setDataAndEvent.
     */
    public WBDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public WBDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Sends one hit of type wbType to the server. On success it charges the local balance, briefly
     * hides the tapped button, shows the updated ranking and queues the dig animation; on failure
     * it only shows an error toast.
     */
    private void hitChest() {
        try {
            JSONObject object = new JSONObject();
            object.put("hitType", wbType);
            XQApplication.getClient().request("hall.hallHandler.hitChest", object.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    Log.d(TAG, "hitChest: " + message.getBodyJson().toString());
                    // Replies are dropped unless the dialog was opened from an XQRoomActivity,
                    // whose runOnUiThread is needed to touch the views.
                    if (mContext instanceof XQRoomActivity) {
                        // Parsing happens on the callback thread; only the parsed result is handed
                        // to the UI thread.
                        final EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                        ((XQRoomActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.getError() == 0) {
                                    rewardInfo = response;
                                    try {
                                        // Copies the rewards into a JSONObject so later checks can
                                        // use optInt and keys(); if the copy throws, the previous
                                        // rewardObject stays.
                                        rewardObject = new JSONObject(rewardInfo.getRewards().toString());
                                    } catch (Exception e) {
                                    }
                                    if (wbType == 1) {
                                        // Lowers the local balance by the same 2 that the
                                        // item_wb11 handler required, so 25 becomes 23, and the
                                        // next tap is checked against the reduced value without
                                        // asking the server.
                                        int d = Preference.getInt(mContext, "diamond");
                                        Preference.saveInt(mContext, "diamond", d - 2);
                                        // Hiding the button for 1000 ms blocks another tap until
                                        // the delayed re-show runs; once stopAnimation is set, the
                                        // button stays hidden.
                                        item_wb11.setVisibility(View.GONE);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!stopAnimation)
                                                    item_wb11.setVisibility(View.VISIBLE);
                                            }
                                        }, 1000);
                                    } else {
                                        int d = Preference.getInt(mContext, "diamond");
                                        // Type 2 costs 20 of the stored balance, so 45 becomes 25.
                                        Preference.saveInt(mContext, "diamond", d - 20);
                                        item_wb22.setVisibility(View.GONE);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!stopAnimation)
                                                    item_wb22.setVisibility(View.VISIBLE);
                                            }
                                        }, 1000);
                                    }
                                    // The ranking and reward toast for this hit appear at once,
                                    // before its dig animation has played.
                                    showReward();
                                    // An empty queue means no dig is running, so this hit starts
                                    // one. Otherwise it waits, and startAnimator picks it up after
                                    // the current cycle removes its own entry. For example, three
                                    // quick hits of types 1, 2 and 1 play three cycles in that
                                    // order.
                                    if (typeList.size() == 0) {
                                        typeList.add(wbType);
                                        startAnimator();
                                    } else {
                                        typeList.add(wbType);
                                    }
                                } else {
                                    // Error codes are turned into text; the balance, the buttons
                                    // and the queue stay unchanged.
                                    ToastUtil.show(mContext, ParseErrorUtil.parseError(response.getError()));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server to pay out the chest. The request body is an empty JSON object, so the reply
     * alone decides what is owed. On success the whole reply replaces rewardObject, so the reward
     * keys and the error field sit in one object.
     */
    private void rewardChest() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.rewardChest", object.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    Log.d(TAG, "rewardChest: " + message.getBodyJson().toString());
                    if (mContext instanceof XQRoomActivity) {
                        final JSONObject response = message.getBodyJson();
                        ((XQRoomActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply without an error field counts as success.
                                int error = response.optInt("error", 0);
                                if (error == 0) {
                                    rewardObject = response;
                                    // Key "1" is added to the locally stored balance: a stored 10
                                    // and a reply value of 30 give 40, so the hit buttons see the
                                    // new amount at once.
                                    int diamond = rewardObject.optInt("1", 0);
                                    if (diamond > 0) {
                                        int d = Preference.getInt(mContext, "diamond");
                                        Preference.saveInt(mContext, "diamond", d + diamond);
                                    }
                                    // Optional objects are stored as JSON text under the shop
                                    // preference keys.
                                    JSONObject enter = rewardObject.optJSONObject("enter");
                                    if (enter != null) {
                                        Preference.saveString(mContext, "key_shop_enter", enter.toString());
                                        Log.d(TAG, "onData: enter");
                                    }
                                    JSONObject head = rewardObject.optJSONObject("head");
                                    if (head != null) {
                                        Preference.saveString(mContext, "key_shop_avatar", head.toString());
                                        Log.d(TAG, "onData: head");
                                    }
                                    // Rebuilds the reward list; it draws nothing unless mStatus is
                                    // already 3.
                                    showFinalReward();
                                } else {
                                    ToastUtil.show(mContext, ParseErrorUtil.parseError(error));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Turns rewardObject into adapter rows, one for each key from "1" to "8" whose count is
     * positive, in key order. Zero, negative, absent or non-numeric values are skipped because
     * optInt returns 0 for them. Example: {"1":30,"3":0,"6":1} yields two rows, id "1" with count
     * 30 and id "6" with count 1. The views must be bound and rewardObject non-null.
     */
    private void showFinalReward() {
        if (mStatus == 3) {
            mList = new ArrayList<>();
            int diamond = rewardObject.optInt("1", 0);
            int charm = rewardObject.optInt("2", 0);
            int max_bj = rewardObject.optInt("3", 0);
            int vip = rewardObject.optInt("4", 0);
            int car = rewardObject.optInt("5", 0);
            int head = rewardObject.optInt("6", 0);
            int vip1 = rewardObject.optInt("7", 0);
            int zhondjiang = rewardObject.optInt("8", 0);
            if (diamond > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("1");
                rewardBean.setCount(diamond);
                mList.add(rewardBean);
            }
            if (charm > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("2");
                rewardBean.setCount(charm);
                mList.add(rewardBean);
            }
            if (max_bj > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("3");
                rewardBean.setCount(max_bj);
                mList.add(rewardBean);
            }
            if (vip > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("4");
                rewardBean.setCount(vip);
                mList.add(rewardBean);
            }
            if (car > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("5");
                rewardBean.setCount(car);
                mList.add(rewardBean);
            }
            if (head > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("6");
                rewardBean.setCount(head);
                mList.add(rewardBean);
            }
            if (vip1 > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("7");
                rewardBean.setCount(vip1);
                mList.add(rewardBean);
            }
            if (zhondjiang > 0) {
                RewardBean rewardBean = new RewardBean();
                rewardBean.setId("8");
                rewardBean.setCount(zhondjiang);
                mList.add(rewardBean);
            }
            // With no positive counts the empty view replaces the list; otherwise each call sets a
            // new adapter instead of updating the old one.
            if (mList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                RewardBeanAdapter rewardBeanAdapter = new RewardBeanAdapter(mContext, mList);
                recyclerView.setAdapter(rewardBeanAdapter);
            }
        }
    }

    /**
     * A chest id other than 1 or 2 leaves whatever artwork the layout already had.
     */
    private void showBg() {
        if (mChestId == 1) {
            ImageUtil.showImg(mContext, R.drawable.wb_bg11, item_bg, false);
            ImageUtil.showImg(mContext, R.drawable.wb_head1, item_icon, false);
        } else if (mChestId == 2) {
            ImageUtil.showImg(mContext, R.drawable.wb_bg22, item_bg, false);
            ImageUtil.showImg(mContext, R.drawable.wb_head2, item_icon, false);
        }
    }

    /**
     * Writes the first three nicknames, in list order, into tv_info1 to tv_info3; any later
     * entries are read but ignored. A null or empty list clears all three, while a list of one or
     * two leaves the unfilled fields with their earlier text.
     */
    private void showRanks() {
        if (mRanks == null || mRanks.size() == 0) {
            tv_info1.setText("");
            tv_info2.setText("");
            tv_info3.setText("");
        } else {
            for (int i = 0; i < mRanks.size(); i++) {
                EnterRoom.Rank rank = mRanks.get(i);
                switch (i) {
                    case 0:
                        tv_info1.setText(rank.getNickName());
                        break;
                    case 1:
                        tv_info2.setText(rank.getNickName());
                        break;
                    case 2:
                        tv_info3.setText(rank.getNickName());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the layout for the current mStatus. Status 1 shows the plain hit images and part 1;
     * status 2 adds the tappable item_wb11 and item_wb22, shows part 2 and clears the big-prize
     * text. Status 3 hides the hit area and both parts and shows the claim area and the reward
     * list, with the claim button artwork chosen by mReward.
     */
    private void showStatus() {
        switch (mStatus) {
            case 1://初始状态
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励初始");
                item_tag4.setText("开启倒计时");
                layout_lingjiang.setVisibility(View.GONE);
                item_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                break;
            case 2: //宝箱倒计时结束，可以挖宝
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.VISIBLE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.VISIBLE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("挖宝剩余时间");
                // Only the parent claim area is hidden in status 2; item_lingjiang keeps its own
                // visibility, which cannot show while the parent is gone.
                layout_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                tv_prize.setText("");
                break;
            case 3: //宝箱倒计时结束，可以领取奖励
                item_step1.setVisibility(View.INVISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.GONE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.GONE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("奖励领取时间");
                layout_lingjiang.setVisibility(View.VISIBLE);
                // keys().hasNext() is the emptiness test, so an empty reward object hides the
                // claim button.
                if (rewardObject != null && rewardObject.keys().hasNext()) {
                    item_lingjiang.setVisibility(View.VISIBLE);
                    if (mReward)
                        ImageUtil.showImg(mContext, R.drawable.wb_lingquwan, item_lingjiang, false);
                    else
                        ImageUtil.showImg(mContext, R.drawable.wb_lingjiang, item_lingjiang, false);
                } else {
                    item_lingjiang.setVisibility(View.GONE);
                }
                // showFinalReward checks mStatus itself, and the check passes here because the
                // status is 3.
                showFinalReward();
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Matches showStatus for every status except 3, where it does not call showFinalReward, so the
     * list keeps its current rows until a later call fills it.
     */
    private void showStatus2() {
        switch (mStatus) {
            case 1://初始状态
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励初始");
                item_tag4.setText("开启倒计时");
                layout_lingjiang.setVisibility(View.GONE);
                item_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                break;
            case 2: //宝箱倒计时结束，可以挖宝
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.VISIBLE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.VISIBLE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("挖宝剩余时间");
                layout_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                tv_prize.setText("");
                break;
            case 3: //宝箱倒计时结束，可以领取奖励
                item_step1.setVisibility(View.INVISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.GONE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.GONE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("奖励领取时间");
                layout_lingjiang.setVisibility(View.VISIBLE);
                if (rewardObject != null && rewardObject.keys().hasNext()) {
                    item_lingjiang.setVisibility(View.VISIBLE);
                    if (mReward)
                        ImageUtil.showImg(mContext, R.drawable.wb_lingquwan, item_lingjiang, false);
                    else
                        ImageUtil.showImg(mContext, R.drawable.wb_lingjiang, item_lingjiang, false);
                } else {
                    item_lingjiang.setVisibility(View.GONE);
                }
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A zero time prints 00:00 and starts no timer; any other value starts a fresh one from
     * mCountDownTime seconds.
     */
    private void showCountTime() {
        if (mCountDownTime == 0) {
            showTime(0);
        } else {
            startTimer();
        }
    }

    /**
     * Cancelling first keeps a single timer alive, so repeated refreshes do not leave two timers
     * writing the same text views.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        showTime(mCountDownTime);
        // The total length is mCountDownTime seconds in milliseconds, with one tick per second.
        // Each tick shows whole seconds rounded down, so 59400 ms shows 00:59.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000L;
                showTime(second);
            }

            @Override
            public void onFinish() {
                showTime(0);
                // The listener hears only about the end of a status 3 countdown; the end of status
                // 1 or 2 just shows 00:00.
                if (mStatus == 3) {
                    if (mOnClickEvent != null)
                        mOnClickEvent.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Formats seconds as mm:ss with zero padding and writes the text to both time views. Example:
     * 125 splits into minute 2 and second 5 and prints "02:05"; 605 prints "10:05"; 45 prints
     * "00:45". Minutes above 99 print in full, so 6000 gives "100:00".
     */
    private void showTime(long second) {
        String s = null;
        if (second >= 60) {
            long minute = second / 60;
            second = second - minute * 60;
            if (minute > 9) {
                if (second > 9) {
                    s = String.format("%s:%s", minute, second);
                } else {
                    s = String.format("%s:0%s", minute, second);
                }
            } else {
                if (second > 9) {
                    s = String.format("0%s:%s", minute, second);
                } else {
                    s = String.format("0%s:0%s", minute, second);
                }
            }
        } else {
            if (second > 9) {
                s = String.format("00:%s", second);
            } else {
                s = String.format("00:0%s", second);
            }
        }
        tv_info4.setText(s);
        tv_time.setText(s);
    }

    /**
     * Stops the timer so its ticks and its onFinish call cannot run after the dialog is gone.
     */
    @Override
    public void dismiss() {
        if (timer != null)
            timer.cancel();
        super.dismiss();
    }

    /**
     * Puts the opener's nickname into item_title after the fixed label.
     */
    private void showOpenUser(EnterRoom.ChestInfo chestInfo) {
        item_title.setText(String.format("开启人：%s", chestInfo.getNickName()));
    }

    /**
     * Applies a server push to a dialog that is already open, so setDataAndEvent must have run
     * first. Ranks are replaced only when the push carries them, so a push without ranks keeps the
     * names already shown. The timer restarts from the pushed time before the layout changes.
     */
    public void refreshData(ChestRefreshBean bean) {
        // Read before mStatus is overwritten, so the first push into status 3 can be told apart
        // from later ones.
        boolean wasClaimable = mStatus == 3;
        mStatus = bean.getStatus();
        mCountDownTime = bean.getCountTime();
        if (bean.getRanks() != null) {
            mRanks = bean.getRanks();
            showRanks();
        }
        showCountTime();
        if (mStatus == 3) {
            stopAnimation = true;
            // Status 3 freezes the hit animation and the button re-show. When rewards are already
            // known and the box has just entered status 3, the claim request is sent once; later
            // status 3 refreshes do not send it again. showStatus2 is used so the old rewardObject
            // is not listed first; the claim callback rebuilds the list from the server reply.
            if (!wasClaimable && rewardObject != null && rewardObject.keys().hasNext()) {
                showStatus2();
                rewardChest();
            } else {
                showStatus();
            }
        } else {
            showStatus();
        }
    }

    /**
     * Fills the big-prize text in part 2; entering status 2 through showStatus clears it again.
     */
    public void showBigPrize(String content) {
        tv_prize.setText(String.format("%s", content));
    }

    /**
     * Entry point that must come before every other public call. It keeps the listener, shows the
     * window, inflates R.layout.layout_wb, binds the view fields, seeds the state from chestInfo,
     * draws the first layout and wires up the tap handlers. Calling it again rebuilds the views
     * and resets the hit queue and stopAnimation.
     */
    public void setDataAndEvent(EnterRoom.ChestInfo chestInfo, OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);//设置不可取消，点击其他区域不能取消
        // The window is shown first, and its content is set at the end of this method, after
        // setMargin has sized it.
        show();
        // A reopened dialog animates again and starts with an empty hit queue.
        stopAnimation = false;
        typeList = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_wb, null);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_empty = view.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        item_title = view.findViewById(R.id.item_title);
        item_icon = view.findViewById(R.id.item_icon);
        item_bg = view.findViewById(R.id.item_bg);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_info3 = view.findViewById(R.id.tv_info3);
        tv_info4 = view.findViewById(R.id.tv_info4);
        item_tag3 = view.findViewById(R.id.item_tag3);
        item_tag4 = view.findViewById(R.id.item_tag4);
        layout_lingjiang = view.findViewById(R.id.layout_lingjiang);
        tv_time = view.findViewById(R.id.tv_time);
        layout_part1 = view.findViewById(R.id.layout_part1);
        layout_part2 = view.findViewById(R.id.layout_part2);
        tv_prize = view.findViewById(R.id.tv_prize);
        item_prize1 = view.findViewById(R.id.item_prize1);
        item_prize2 = view.findViewById(R.id.item_prize2);
        item_step1 = view.findViewById(R.id.item_step1);
        item_step2 = view.findViewById(R.id.item_step2);
        item_step3 = view.findViewById(R.id.item_step3);
        item_wb1 = view.findViewById(R.id.item_wb1);
        item_wb11 = view.findViewById(R.id.item_wb11);
        item_wb2 = view.findViewById(R.id.item_wb2);
        item_wb22 = view.findViewById(R.id.item_wb22);
        item_lingjiang = view.findViewById(R.id.item_lingjiang);

        ImageUtil.showImg(mContext, R.drawable.wb_step11, item_step1, false);
        ImageUtil.showImg(mContext, R.drawable.wb_step33, item_step2, false);
        ImageUtil.showImg(mContext, R.drawable.wb_step22, item_step3, false);
        ApngImageLoader.getInstance().displayApng(
                APNG_GOLD_URL,
                item_prize1, new ApngImageLoader.ApngConfig(-1, true));
        ApngImageLoader.getInstance().displayApng(
                APNG_ZUANSHI_URL,
                item_prize2, new ApngImageLoader.ApngConfig(-1, true));

        // Marks the dig animation idle so the first hit can start it.
        step = -1;
        mRanks = chestInfo.getRanks();
        mStatus = chestInfo.getStatus();
        mCountDownTime = chestInfo.getCountTime();
        mReward = chestInfo.isReward();
        mChestId = chestInfo.getChestId();
        // A missing rewards value becomes an empty object, so the later emptiness checks find an
        // object unless the copy throws.
        try {
            if (chestInfo.getRewards() != null)
                rewardObject = new JSONObject(chestInfo.getRewards().toString());
            else
                rewardObject = new JSONObject();
            // Opening straight into status 3 with unclaimed, non-empty rewards claims them at
            // once; the reply then rebuilds the list through showFinalReward.
            if (mStatus == 3 && !mReward && rewardObject.keys().hasNext()) {
                rewardChest();
            }
        } catch (Exception e) {
        }
        showBg();
        showRanks();
        showStatus();
        showCountTime();
        showOpenUser(chestInfo);
        // Sets the claim button artwork even when showStatus has hidden it, so the image is ready
        // if a later refresh shows the button.
        if (mReward)
            ImageUtil.showImg(mContext, R.drawable.wb_lingquwan, item_lingjiang, false);
        else
            ImageUtil.showImg(mContext, R.drawable.wb_lingjiang, item_lingjiang, false);

        item_lingjiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A claim tap only changes local state: it sets mReward, shows a success toast and
                // switches the artwork. A second tap only reports that the reward has already been
                // taken.
                if (rewardObject != null) {
                    if (!mReward) {
                        mReward = true;
                        ToastUtil.show(mContext, "领取成功");
                        // A positive count under any of the keys "5" to "8" also opens a page
                        // through CommonHelper.toHtmlUrl with the "address" argument.
                        if (rewardObject.optInt("5", 0) > 0 || rewardObject.optInt("6", 0) > 0
                                || rewardObject.optInt("7", 0) > 0 || rewardObject.optInt("8", 0) > 0) {
                            CommonHelper.toHtmlUrl(mContext, "address");
                        }
                        ImageUtil.showImg(mContext, R.drawable.wb_lingquwan, item_lingjiang, false);
                    } else {
                        ToastUtil.show(mContext, "您已领取过奖励了");
                    }
                }
            }
        });

        item_wb11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the locally stored balance, not the server. Below 2, the listener's
                // onCharge runs instead of a hit being sent.
                int diamond = Preference.getInt(mContext, "diamond");
                if (diamond < 2) {   //爱心不足
                    ToastUtil.show(mContext, "爱心不足");
                    if (mOnClickEvent != null)
                        mOnClickEvent.onCharge();
                } else {
                    wbType = 1;
                    hitChest();
                }
            }
        });

        item_wb22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int diamond = Preference.getInt(mContext, "diamond");
                // The second hit type needs at least 20 in the stored balance.
                if (diamond < 20) {   //爱心不足
                    ToastUtil.show(mContext, "爱心不足");
                    if (mOnClickEvent != null)
                        mOnClickEvent.onCharge();
                } else {
                    wbType = 2;
                    hitChest();
                }
            }
        });
        // The window is sized before the content view is set; setMargin explains the size.
        setMargin();
        setContentView(view);
    }

    /**
     * Plays one dig cycle for the hit at the head of typeList and then chains to the next hit. A
     * 1000 ms linear animation runs the value from 0 to 10; passing 3, 6 and 9 moves step from 1
     * to 2 to 3 and back to -1, showing frames step1, step2, step3 and then step1 again. During
     * step 3 the prize image for the captured hit type is shown: item_prize1 for type 1, otherwise
     * item_prize2. A call while step is not -1 does nothing, so cycles never overlap.
     */
    private void startAnimator() {
        if (step == -1 && typeList.size() != 0) {
            item_step1.setVisibility(View.VISIBLE);
            item_step2.setVisibility(View.INVISIBLE);
            item_step3.setVisibility(View.INVISIBLE);
            step = 1;
            final int mWbType = typeList.get(0);
            ValueAnimator animator = ValueAnimator.ofInt(0, 10);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // The step checks make each phase run once, even though update callbacks
                    // arrive many times per value.
                    if (value > 3 && step == 1) {
                        step = 2;
                        if (!stopAnimation) {
                            item_step2.setVisibility(View.VISIBLE);
                            item_step1.setVisibility(View.INVISIBLE);
                            item_step3.setVisibility(View.INVISIBLE);
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        }
                    } else if (value > 6 && step == 2) {
                        step = 3;
                        if (!stopAnimation) {
                            item_step3.setVisibility(View.VISIBLE);
                            item_step2.setVisibility(View.INVISIBLE);
                            item_step1.setVisibility(View.INVISIBLE);
                            if (mWbType == 1) {
                                item_prize1.setVisibility(View.VISIBLE);
                                item_prize2.setVisibility(View.INVISIBLE);
                            } else {
                                item_prize1.setVisibility(View.INVISIBLE);
                                item_prize2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (value > 9 && step == 3) {
                        // The queue is shortened even when stopAnimation is set, so it still
                        // empties; the next entry starts a new animator straight away.
                        step = -1;
                        if (!stopAnimation) {
                            item_step1.setVisibility(View.VISIBLE);
                            item_step2.setVisibility(View.INVISIBLE);
                            item_step3.setVisibility(View.INVISIBLE);
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        }
                        typeList.remove(0);
                        if (typeList.size() > 0) {
                            startAnimator();
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Plays two dig cycles in one 1600 ms animation over the values 0 to 16, switching above 3, 6,
     * 9, 12 and 15. At the end it restores the idle frame, shows both hit buttons again and calls
     * showReward. Unlike startAnimator it neither reads nor changes typeList, and it reads wbType
     * on every frame, so a tap during the run changes which prize is shown.
     */
    private void startAnimator2() {
        step = 1;
        item_step1.setVisibility(View.VISIBLE);
        item_step2.setVisibility(View.INVISIBLE);
        item_step3.setVisibility(View.INVISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, 16);
        animator.setDuration(1600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前动画的进度值，整型，0-16
                Integer value = (Integer) animation.getAnimatedValue();
                if (value > 3 && step == 1) {
                    step = 2;
                    if (!stopAnimation) {
                        item_step2.setVisibility(View.VISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                    }
                } else if (value > 6 && step == 2) {
                    step = 3;
                    if (!stopAnimation) {
                        item_step3.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        if (wbType == 1) {
                            item_prize1.setVisibility(View.VISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        } else {
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (value > 9 && step == 3) {
                    step = 4;
                    if (!stopAnimation) {
                        item_step2.setVisibility(View.VISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                    }
                } else if (value > 12 && step == 4) {
                    step = 5;
                    if (!stopAnimation) {
                        item_step3.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        if (wbType == 1) {
                            item_prize1.setVisibility(View.VISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        } else {
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (value > 15 && step == 5) {
                    step = -1;
                    if (!stopAnimation) {
                        item_step1.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                        item_wb11.setVisibility(View.VISIBLE);
                        item_wb22.setVisibility(View.VISIBLE);
                    }
                    showReward();
                }
            }
        });
        animator.start();
    }

    /**
     * Does nothing before the first successful hit; after that it shows the ranking from that
     * hit's reply and toasts its reward text.
     */
    private void showReward() {
        if (rewardInfo == null)
            return;

        mRanks = rewardInfo.getRanks();
        showRanks();
        String reward = rewardInfo.getRewardContent();
        ToastUtil.show(mContext, reward);
    }

    /**
     * Stretches the dialog to the full display width with wrapped height, anchored to the bottom.
     * It returns without changes when the window manager, the display, the window or its
     * attributes are missing.
     */
    private void setMargin() {
        WindowManager wm1 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm1 == null || wm1.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm1.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = dm.widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
    }

    /**
     * Callbacks for the host: onCharge runs when a hit tap finds the stored balance too low, and
     * onFinish runs when the countdown ends while the chest is in status 3.
     */
    public interface OnClickEvent {
        void onCharge();        //充值

        void onFinish();    //发送计时结束
    }
}
