/*
 * Shows the red-packet popups and talks to the socket client to send and grab red packets.
 * showGetRedPacketTag shows a popup that opens RedPacketActivity. showRedPacket builds the grab
 * dialog, starts a one-second countdown through countDownTimer, and when the grab image is tapped
 * it calls getRedPacket. The grab reply is parsed into mRedPacketResponse and either shown as the
 * amount won or followed by an HTTP lookup of the packet's records. The countdown and the grab
 * reply share isGetPacket and mRedPacketResponse, and the constructor's lifecycle registration
 * lets onDestroy dispose the countdown.
 */
package com.fenrora.hongniang.module.helper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GetRedPacketAdapter;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.net.RetrofitHelper;
import com.fenrora.hongniang.net.service.UserService;
import com.fenrora.hongniang.response.shortResponse.RedPacketRecord;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.AnimUtil;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.MyRedPacketAnimation;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

// 发送红包
public class RedPacketHelper implements LifecycleObserver {

    /**
     * True while the grab animation runs, so a tap on the grab image during that time does not
     * start the animation and the grab request a second time.
     */
    private boolean isAnimRed = false;
    /**
     * Set when a grab reply arrives and reset by each showRedPacket call. countDownTimer reads it
     * to choose between posting the completion event and switching the dialog to the grab image.
     */
    private boolean isGetPacket = false;
    private Activity mActivity;
    /**
     * Last parsed grab reply. The countdown writes its remaining seconds into curTime and sends
     * the reply with the completion event; the null check there covers a reply that parsed to
     * null.
     */
    private GetRedPacketResponse mRedPacketResponse;
    /**
     * Subscription of the running countdown. Only one is kept, and cancelCountDownCd disposes it
     * before a new countdown starts and when the owner is destroyed.
     */
    private Disposable mDisposableCd;
    private LifecycleOwner lifecycleOwner;

    public RedPacketHelper(Activity mActivity, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = mActivity;
        // Registration happens at construction so onDestroy runs when the owner is destroyed. With
        // a null owner no destroy callback arrives.
        addObserver();
    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * @desc：显示抢红包
     */
    public void showGetRedPacketTag() {
        // A destroyed activity cannot host a popup window, so nothing is shown.
        if (mActivity.isDestroyed()) {
            return;
        }
        EasyPopup easyPopup = null;
        // This inflated view is never added to a window. It only serves as the parent-view
        // argument for showAtLocation, while the popup inflates its own copy of the same layout.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_send_red_packet_tag_view, null);
        
                // Tapping outside dismisses this popup, unlike the grab dialog below.
                easyPopup = EasyPopup.create(mActivity)
                        .setContentView(R.layout.layout_send_red_packet_tag_view)
                        .setFocusAndOutsideEnable(true)
                        .setBackgroundDimEnable(true)
                        .setDimValue(0.6f)
                        .apply();
        
                easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The view is looked up through the popup, so it belongs to the content that is shown and
        // not to the anchor view above.
        View tvSendRedPackedTag = easyPopup.findViewById(R.id.tv_sendRedPacket_tagView);
        EasyPopup finalEasyPopup = easyPopup;
        tvSendRedPackedTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击发红包
                Preference.saveBoolean(mActivity, "KEY_RED_PACKET_DIALOG", true);
                RedPacketActivity.start(mActivity);
                finalEasyPopup.dismiss();
            }
        });
    }

    /**
     * @desc：显示红包倒计时
     */
    public void showRedPacket(Long mLongTime, int cancelTime, OnRedPacketEvent onRedPacketEvent) {
        // mLongTime is the total countdown in seconds, and the grab image appears once the
        // remaining seconds drop to cancelTime. onRedPacketEvent supplies the sender's avatar,
        // gender and nickname and the packet id.
        if (mActivity.isDestroyed()) {
            return;
        }
        EasyPopup easyPopup = null;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_red_packet_dialog, null);
        
                // Outside touches do not dismiss this dialog. It closes only through the close
                // image, the send button or an error path.
                easyPopup = EasyPopup.create(mActivity)
                        .setContentView(R.layout.layout_red_packet_dialog)
                        .setFocusAndOutsideEnable(false)
                        .setBackgroundDimEnable(true)
                        .setDimValue(0.6f)
                        .apply();
        
                easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tvDialogSend = easyPopup.findViewById(R.id.tv_redPacket_dialogSend);
        // Transparent outlined button with 4dp corners and a 1dp stroke.
        tvDialogSend.setBackground(ZYRoundDrawable.backGroundColor(Color.TRANSPARENT)
                .setAllRoundDp(FormatUtil.Dp2Px(mActivity, 4))
                .setFrameColor(Color.parseColor("#ECE585"))
                .setStrokeWidthDp(FormatUtil.Dp2Px(mActivity, 1))
                .build());
        RelativeLayout rlDialogTop = easyPopup.findViewById(R.id.rl_redPacket_dialogTop);
        EasyPopup finalEasyPopup = easyPopup;
        ImageView ivRedPacketDialogClose = easyPopup.findViewById(R.id.iv_redPacket_dialogClose);
        ivRedPacketDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalEasyPopup.dismiss();
            }
        });

        // 列表
        RecyclerView recyclerView = easyPopup.findViewById(R.id.rv_redPacket_dialogList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        GetRedPacketAdapter redPacketAdapter = new GetRedPacketAdapter();
        recyclerView.setAdapter(redPacketAdapter);
        RelativeLayout rlCountDownContainer = easyPopup.findViewById(R.id.rl_redPacket_dialogCountDownContainer);
        TextView tvCountDown = easyPopup.findViewById(R.id.tv_redPacket_dialogCountDown);
        ImageView ivRedPacketDialogQiang = easyPopup.findViewById(R.id.iv_redPacket_dialogQiang);
        ImageView ivDialogHead = easyPopup.findViewById(R.id.iv_redPacket_dialogHead);
        ImageUtil.showCircleImage(mActivity, ivDialogHead, onRedPacketEvent.avatar,
                onRedPacketEvent.gender);

        TextView tvDialogNickName = easyPopup.findViewById(R.id.tv_redPacket_dialogSendName);
        tvDialogNickName.setText(onRedPacketEvent.nickName);

        ImageView ivRedPacketIcon = easyPopup.findViewById(R.id.iv_redPacket_icon);
        TextView tvDialogContent = easyPopup.findViewById(R.id.tv_redPacket_dialogContent);
        TextView tvGetNumber = easyPopup.findViewById(R.id.tv_redPacket_dialogGetNumber);
        TextView tvGetAllMeiGui = easyPopup.findViewById(R.id.tv_redPacket_dialogGetAllMeigui);
        TextView tvDialogDesc = easyPopup.findViewById(R.id.tv_redPacket_dialogDesc);
        RelativeLayout rlRedPacketBottomContainer = easyPopup.findViewById(R.id.rl_redPacket_bottomContainer);
        TextView tvDetailTitle = easyPopup.findViewById(R.id.tv_redPacket_dialogDetailTitle);
        // 显示倒计时
        if (mLongTime <= cancelTime) {
            rlCountDownContainer.setVisibility(View.GONE);
            ivRedPacketDialogQiang.setVisibility(View.VISIBLE);
        } else {
            rlCountDownContainer.setVisibility(View.VISIBLE);
            ivRedPacketDialogQiang.setVisibility(View.GONE);
        }
        // 开始执行 倒计时
        countDownTimer(mLongTime, tvCountDown, rlCountDownContainer, ivRedPacketDialogQiang, cancelTime);
        // Reset so that this dialog's countdown treats the packet as not yet grabbed until a grab
        // reply arrives.
        isGetPacket = false;
        ivRedPacketDialogQiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the shake animation is running.
                if (isAnimRed) {
                    return;
                }
                MyRedPacketAnimation animation = new MyRedPacketAnimation();
                ivRedPacketDialogQiang.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimRed = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the animation, the grab image gives way to the close and send
                        // controls. The top part then slides up by its own height, so a 300px top
                        // moves from 0 to -300.
                        isAnimRed = false;
                        ivRedPacketDialogQiang.setVisibility(View.GONE);
                        ivRedPacketDialogClose.setVisibility(View.VISIBLE);
                        tvDialogSend.setVisibility(View.VISIBLE);
                        // 红包View缓慢移动
                        int height = rlDialogTop.getHeight();
                        ObjectAnimator translationY = AnimUtil.generateTranslationYAnim(rlDialogTop, 0, -height);
                        translationY.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The grab request goes out at the same time as the animation, not after it. The
                // reply can therefore fill the texts while the animation is still running.
                getRedPacket(onRedPacketEvent.redPacketId, new OnRedPacketListener() {
                    @Override
                    public void onSendResult(BaseResponse sendResponse) {

                    }

                    @Override
                    public void onGetResult(PomeloMessage.Message message) {
                        // Marked before parsing, so the countdown treats the packet as grabbed
                        // even when the reply carries an error.
                        isGetPacket = true;
                        String response = message.getBodyJson().toString();
                        mRedPacketResponse = new Gson().fromJson(response, GetRedPacketResponse.class);
                        if (mRedPacketResponse != null) {
                            // A nonzero error shows its message as a toast and closes the dialog.
                            if (mRedPacketResponse.getError() != 0) {
                                ToastUtil.show(mActivity, ParseErrorUtil.parseError(mRedPacketResponse.getError()));
                                finalEasyPopup.dismiss();
                                return;
                            }
                            // The status "1" branch shows only the missed-packet messages. To
                            // choose between them and fill the list, the packet's details are
                            // fetched over HTTP.
                            if ("1".equals(mRedPacketResponse.getStatus())) {
                                Map<String, Object> param = new HashMap<>();
                                param.put("redPacketId", onRedPacketEvent.redPacketId);
                                // The body is the JSON object {"redPacketId": id}.
                                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(param));
                                RetrofitHelper.getInstance().create(UserService.class)
                                        .getRedPacketInfoById(body)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<RedPacketRecord>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(RedPacketRecord redPacketRecord) {
                                                if (redPacketRecord != null) {
                                                    if (redPacketRecord.getError() == 0) {
                                                        // If the record count reaches the packet's share
                                                        // number, the all-taken message is shown; otherwise
                                                        // the expired message is shown.
                                                        if (redPacketRecord.recordList != null && redPacketRecord.recordList.size() >= redPacketRecord.redPacketInfo.number) {
                                                            ivRedPacketIcon.setImageResource(R.mipmap.icon_red_packet_empty);
                                                            tvDialogContent.setText("手慢了，红包已抢光");
                                                        } else {
                                                            ivRedPacketIcon.setImageResource(R.mipmap.icon_red_packet_empty);
                                                            tvDialogContent.setText("手慢了，红包已过期");
                                                        }
                                                        tvDialogDesc.setText(String.format("%s的全员红包", onRedPacketEvent.nickName));
                                                        // A null record list counts as 0 taken, for example
                                                        // "已领取0/10" for a packet of 10 shares.
                                                        tvGetNumber.setText(String.format("已领取%d/%d", redPacketRecord.recordList == null ? 0 : redPacketRecord.recordList.size(), redPacketRecord.redPacketInfo.number));
                                                        tvGetAllMeiGui.setText(String.format("总爱心%d", redPacketRecord.redPacketInfo.diamond));
                                                        // Without records there is nothing to list, so only
                                                        // the header texts are filled.
                                                        if (redPacketRecord.recordList == null) {
                                                            return;
                                                        }
                                                        // Copies each HTTP record into the socket-reply
                                                        // record type so that the same adapter can show both
                                                        // sources.
                                                        List<GetRedPacketResponse.RedPacketRecordInfo> list = new ArrayList<>();
                                                        for (int i = 0; i < redPacketRecord.recordList.size(); i++) {
                                                            GetRedPacketResponse.RedPacketRecordInfo response = new GetRedPacketResponse.RedPacketRecordInfo();
                                                            response.avatar = redPacketRecord.recordList.get(i).avatar;
                                                            response.createTime = redPacketRecord.recordList.get(i).createTime;
                                                            response.diamond = redPacketRecord.recordList.get(i).diamond;
                                                            response.gender = redPacketRecord.recordList.get(i).gender;
                                                            response.nickName = redPacketRecord.recordList.get(i).nickName;
                                                            list.add(response);
                                                        }
                                                        if (list.size() > 0) {
                                                            // The best pick is marked only once every share is
                                                            // taken. The strict comparison keeps the first of
                                                            // equal maxima, so diamonds 5, 9, 9 mark index 1.
                                                            if (list.size() >= redPacketRecord.redPacketInfo.number) {    // 已抢完 比较最佳
                                                                int max = list.get(0).diamond;//定义临时变量，记录最大值
                                                                int index = 0;
                                                                for (int i = 1; i < list.size(); i++) {
                                                                    if (max < list.get(i).diamond) {//依次和每个值进行对比
                                                                        max = list.get(i).diamond;
                                                                        index = i;
                                                                    }
                                                                }
                                                                list.get(index).isBest = true;
                                                            }
                                                            redPacketAdapter.setNewData(list);
                                                        }
                                                    } else {
                                                        ToastUtil.show(mActivity, ParseErrorUtil.parseError(redPacketRecord.getError()));
                                                        finalEasyPopup.dismiss();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A network failure shows a toast and closes the
                                                // dialog.
                                                e.printStackTrace();
                                                ToastUtil.show(mActivity, "网络异常，请稍后重试");
                                                finalEasyPopup.dismiss();
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            } else {
                                // In this branch the grab won diamonds. The amount is shown and
                                // added to the cached "diamond" preference, so a cached 100 plus
                                // 20 stores 120.
                                ivRedPacketIcon.setImageResource(R.drawable.ic_exchange2);
                                tvDialogContent.setText("爱心x" + mRedPacketResponse.getDiamond());
                                Preference.saveInt(mActivity, "diamond", Preference.getInt(mActivity, "diamond") + mRedPacketResponse.getDiamond());
                                // The header and list are filled only when the reply carries
                                // redPacketInfo. Here the taken count comes from getNum, not from
                                // the size of the list.
                                if (mRedPacketResponse.redPacketInfo != null) {
                                    tvDialogDesc.setText(String.format("%s的全员红包", mRedPacketResponse.redPacketInfo.userNickName));
                                    tvGetNumber.setText(String.format("已领取%d/%d", mRedPacketResponse.redPacketInfo.getNum, mRedPacketResponse.redPacketInfo.number));
                                    tvGetAllMeiGui.setText(String.format("总爱心%d", mRedPacketResponse.redPacketInfo.diamond));
                                    List<GetRedPacketResponse.RedPacketRecordInfo> recordInfoList = mRedPacketResponse.redPacketRecordInfo;
                                    if (recordInfoList != null && recordInfoList.size() > 0) {
                                        // Same best-pick rule as above: marked only when all
                                        // shares are taken, with the first of equal maxima
                                        // winning.
                                        if (mRedPacketResponse.redPacketInfo.getNum >= mRedPacketResponse.redPacketInfo.number) {
                                            int max = recordInfoList.get(0).diamond;//定义临时变量，记录最大值
                                            int index = 0;
                                            for (int i = 1; i < recordInfoList.size(); i++) {
                                                if (max < recordInfoList.get(i).diamond) {//依次和每个值进行对比
                                                    max = recordInfoList.get(i).diamond;
                                                    index = i;
                                                }
                                            }
                                            recordInfoList.get(index).isBest = true;
                                        }

                                        // The reply's own list object goes to the adapter,
                                        // including any isBest flag set above.
                                        redPacketAdapter.setNewData(recordInfoList);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

        // A swipe down on the center area reveals the record list, but only after the close image
        // is visible, which happens when the grab animation ends.
        easyPopup.findViewById(R.id.rl_redPacket_centerContainer).setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ivRedPacketDialogClose.getVisibility() == View.VISIBLE) {
                    // startY is kept across touch events, from ACTION_DOWN to ACTION_UP
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startY = event.getRawY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float endY = event.getRawY();
                            float distanceY = endY - startY;
                            // A downward move of more than 50 raw pixels, for example from 400 to
                            // 460, reveals the detail title. Because the title must still be
                            // INVISIBLE, the reveal runs once.
                            if (distanceY > 50 && tvDetailTitle.getVisibility() == View.INVISIBLE) {
                                tvDetailTitle.setVisibility(View.VISIBLE);
                                ivRedPacketIcon.setVisibility(View.GONE);
                                tvDialogContent.setVisibility(View.GONE);
                                tvDialogDesc.setVisibility(View.GONE);
                                // 底部按钮缓慢消失
                                int height = rlRedPacketBottomContainer.getHeight();
                                // The bottom container slides down by its height plus 200 pixels,
                                // so it ends fully below where it started.
                                ObjectAnimator translationY = AnimUtil.generateTranslationYAnim(rlRedPacketBottomContainer, 0, height + 200);
                                translationY.start();
                            }
                            break;
                        }
                    }
                }
                // Every event is consumed, so the container takes the gesture even before the
                // close image appears.
                return true;
            }
        });

        // 点击发红包
        tvDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketActivity.start(mActivity);
                finalEasyPopup.dismiss();
            }
        });
    }

    /**
     * @desc：倒计时红包
     */
    private void countDownTimer(final long mLongTime, final TextView tvCountDown, final RelativeLayout rlContainer, final ImageView ivRedPacketDialogQiang, final int cancelTime) {
        // Only one countdown runs at a time, so any previous one is disposed first.
        cancelCountDownCd();
        // Emits 0 up to mLongTime-1 once a second, with the first value emitted at once.
        Observable.intervalRange(0, mLongTime, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that cancelCountDownCd, and through it onDestroy, can stop
                        // this countdown.
                        mDisposableCd = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Remaining seconds after this tick. With mLongTime 20, the first tick
                        // gives 19 and the last gives 0.
                        long l = (mLongTime - aLong) - 1;
                        // Inside the grab window. With mLongTime 20 and cancelTime 10, the window
                        // is reached at tick 9, when l is 10.
                        if (l <= cancelTime) {
                            // 这里说明跳到 抢红包动画页面
                            if (isGetPacket) {
                                // 发个event通知外面取消倒计时 红包
                                if (mRedPacketResponse != null) {
                                    // Receivers of the event get the remaining seconds together
                                    // with the reply.
                                    mRedPacketResponse.curTime = l;
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE, mRedPacketResponse));
                                cancelCountDownCd();
                            } else {
                                // Without a reply, for l from cancelTime down to cancelTime-5 (for
                                // example 10 to 5), each tick forces the grab image visible.
                                if (l >= cancelTime - 5) {
                                    rlContainer.setVisibility(View.GONE);
                                    ivRedPacketDialogQiang.setVisibility(View.VISIBLE);
                                } else {
                                    if (cancelTime <= 0) {
                                        cancelCountDownCd();
                                    }
                                }
                            }
                        } else {
                            // Before the window, the text shows the seconds left until grabbing
                            // opens. For example, l 19 with cancelTime 10 shows 9, formatted by
                            // formatTimeInChat.
                            String time = FormatUtil.formatTimeInChat((int) (l - cancelTime));
                            tvCountDown.setText(time);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @desc：发送红包 异步
     */
    public void sendRedPacket(int diamond, int type, int number, OnRedPacketListener onRedPacketListener) {
        // Sends diamond, type and number as a JSON string on the socket route
        // hall.hallHandler.sendRedPacket. A JSON or request exception is only logged, and the
        // listener never hears back.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("diamond", diamond);
            jsonObject.put("type", type);
            jsonObject.put("number", number);
            XQApplication.getClient().request("hall.hallHandler.sendRedPacket", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    //响应数据
                    String response = message.getBodyJson().toString();
                    // The reply is parsed in the data callback as delivered; only the listener
                    // call moves to the UI thread. With a null listener the parsed reply is
                    // dropped.
                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                    if (onRedPacketListener != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRedPacketListener.onSendResult(baseResponse);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Log.d("SendRedPacket", "changeRoomType: " + e.getMessage());
        }
    }

    /**
     * @desc：抢红包
     */
    public void getRedPacket(int redPacketId, OnRedPacketListener onRedPacketListener) {
        // Requests the grab on hall.hallHandler.getRedPacket with the packet id. The raw message
        // goes to onGetResult on the UI thread, so the caller parses it. A thrown exception is
        // only logged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("redPacketId", redPacketId);
            XQApplication.getClient().request("hall.hallHandler.getRedPacket", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRedPacketListener.onGetResult(message);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("GetRedPacket", "e-->" + e.getMessage());
        }
    }

    /**
     * Callbacks for the two socket replies, both run on mActivity's UI thread. showRedPacket
     * leaves onSendResult empty because it only grabs.
     */
    public interface OnRedPacketListener {
        void onSendResult(BaseResponse baseResponse);

        void onGetResult(PomeloMessage.Message message);
    }

    /**
     * Disposes only a live subscription, so repeated calls have no further effect.
     */
    private void cancelCountDownCd() {
        if (mDisposableCd != null && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }

    /**
     * Bound to the owner's ON_DESTROY. It stops the countdown so ticks no longer touch the
     * dialog's views, then unregisters this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        cancelCountDownCd();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
