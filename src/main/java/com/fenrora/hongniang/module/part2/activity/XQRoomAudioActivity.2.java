package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.ShareNewDialog;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.UserPreferDialog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private GiftAfterView giftAfterView;
    private ArrayList<Gift> giftList;
    private String rid;
    private String gid;
    private String orderId;
    private ImageView image_dan;
    private String roomType;
    private boolean fromBD;
    private boolean fromNotification;
    private boolean isOwner;
    private UserPresenter userPresenter;
    private UserPreferDialog userPreferDialog;
    private ShareNewDialog shareNewDialog;
    private int goodsCount;
    private String goodsPrice;
    private int mMoneyType = 1;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private View layout_all_invite;
    private RecyclerView online_recycler;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    //活动按钮
    private ArrayList<XQRoomActive> acList;
    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    /**
     * Rotates the activity icon every 5 s. acType only grows and is taken modulo the list size:
     * with 3 entries, successive messages show index 1, 2, 0, 1. An empty or null list stops the
     * loop, because nothing is re-posted.
     */
    private Handler acChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (acList == null || acList.size() <= 0) return;
            // Both animators must be built before the first message while acList is non-empty.
            acXAnimator.start();
            acYAnimator.start();
            acType += 1;
            XQRoomActive active = acList.get(acType % acList.size());
            ImageUtil.showImg(XQRoomAudioActivity.this, "https://cdn.example/pic/bg/" + active.getIcon(), image_dan, false);
            acChangeHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private Long mLongTime = 0L;
    private MaoziView maoZiView;
    private Handler spoofHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(maoZiView != null){
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TreeView treeView;
    private Handler laborHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(treeView != null){
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private boolean mIsVersionUpdate = false;
    //红包雨
    private RedPacketView redPacketView;
    private int redRainCount;
    //红包雨
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount -= 1;
            redRain();
        }
    };
    /**
     * Refreshes the gift view with the current giftList, if the view exists.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };
    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;
    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();
    /**
     * Only message 112 is handled here; it checks for more SVGA animations to play.
     */
    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 112) {
                checkMoreSvga();
            }
            return false;
        }
    }, this);
    private BDDialog bdDialog;
    private Gift bdGift;
    private boolean bdShowed;
    /**
     * Runs only while the stored diamond balance is 0. Each message has a 1-in-10 chance
     * (nextInt(10) gives 0..9; only 5 hits) to open the BD dialog. Otherwise it checks again 60 s
     * later. Removing callbacks first keeps at most one pending message.
     */
    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentDiamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
            if (currentDiamond != 0) return;
            Random random = new Random();
            int anInt = random.nextInt(10);
            if (anInt != 5) {
                // 60s 后再次弹出
                if (bdHandler != null) {
                    bdHandler.removeCallbacksAndMessages(null);
                    bdHandler.sendEmptyMessageDelayed(0, 60 * 1000L);
                }
            } else {
                if (bdHandler != null) {
                    bdHandler.removeCallbacksAndMessages(null);
                }
                // bdShowed keeps the dialog to one showing per activity instance, even if a
                // message arrives later.
                if (bdShowed) return;
                bdShowed = true;
                if (bdDialog == null) {
                    bdDialog = new BDDialog(XQRoomAudioActivity.this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
                }
                long newBieStartTime = Preference.getLong(XQRoomAudioActivity.this, "new_bie_time");
                long newBieEndTime = System.currentTimeMillis();
                int newBieDiffDays = FormatUtil.differentDays(new Date(newBieEndTime), new Date(newBieStartTime));
                // A difference of 0 or fewer days counts as a new user, giving tag "1"; any other
                // user gets "2".
                boolean isNewBie = newBieDiffDays <= 0 ? true : false;
                String tag = isNewBie ? "1" : "2";
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAudioActivity.this, "1027000000000", "壁咚礼物", null, String.format("%s", Preference.getInt(XQRoomAudioActivity.this, "userGender")), tag));
                // The trace above is still sent, but the dialog must not be touched once the
                // activity is destroyed.
                if (isDestroyed()) return;
                bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int action) {
                        if (isDestroyed()) return;
                        // The balance is read again at click time, since it may have changed while
                        // the dialog was open.
                        int currentDiamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                        if (currentDiamond < 1) {
                            ToastUtil.show(XQRoomAudioActivity.this, "爱心不足");
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object action) {
                                    if (action instanceof Charge) {
                                        Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + action.toString());
                                        // Marks this charge as started from the BD dialog, so
                                        // postDot traces it after payment succeeds.
                                        fromBD = true;
                                        Charge charge = (Charge) action;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> data = new HashMap<>();
                                        data.put("goodsId", charge.getId());
                                        data.put("goodsType", "diamond");
                                        data.put("source", 107);
                                        int chargeType = charge.getChargeType();
                                        // 0 creates a normal order and 1 an Ali order. Any other
                                        // chargeType creates no order.
                                        switch (chargeType) {
                                            case 0:
                                                userPresenter.createOrder(data);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(data);
                                                break;
                                        }
                                    }
                                }
                            });
                        } else {
                            bdDialog.dismiss();
                            // 107 matches the "source" sent with BD recharge orders.
                            mMoneyType = 107;
                            sendGift(bdGift, gid, false);
                        }
                    }
                });
            }
        }
    };
    private JSONArray jbPicArray;
    private JSONObject jbJsonObject;
    private ArrayList<String> jbPicList;
    private static final int SDK_PAY_FLAG = 1;
    private boolean mIsEnterPush = false;
    /**
     * Receives the pay SDK result on the main thread. Only status "9000" with a known orderId asks
     * the server for the paid result. Every other status is shown as a cancelled payment.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show(XQRoomAudioActivity.this, "取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The extra keys must match those read in parseIntent and onNewIntent.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner) {
        Intent intent = new Intent(context, XQRoomAudioActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    /**
     * Only acts when the charge came from the BD dialog. The new-user tag is computed the same way
     * as when the dialog opens.
     */
    private void postDot() {
        if (fromBD) {
            fromBD = false;
            long newBieStartTime = Preference.getLong(this, "new_bie_time");
            long newBieEndTime = System.currentTimeMillis();
            int newBieDiffDays = FormatUtil.differentDays(new Date(newBieEndTime), new Date(newBieStartTime));
            boolean isNewBie = newBieDiffDays <= 0 ? true : false;
            String tag = isNewBie ? "1" : "2";
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000", "壁咚礼物-充值", null, String.format("%s", Preference.getInt(this, "userGender")), tag));
        }
    }

    @Override
    public void success(int type, Object obj) {
        switch (type) {
            case 10004:
                parseGiftUserInfo(obj);
                break;
            case 10005:
                parseDialogUserInfo(obj);
                break;
            case 10012:
                parseDialogUserInfoPrefer(obj);
                break;
            case 10016:
                ToastUtil.show(this, "好友添加成功");
                break;
            case 10051:
                // The list is cleared first, so each response replaces the shown users rather than
                // appending. The layout is visible only when at least one user came back.
                if (obj instanceof Familiar) {
                    familiarUserList.clear();
                    Log.d("XQRoomAudioActivity==", "success:Mail " + obj.toString());
                    Familiar familiar = (Familiar) obj;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarUserList.addAll(familiar.getUserList());
                    }
                    if (familiarUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part3Adapter.setData(familiarUserList);
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case 10052:
                // Same as 10051 but for group users. Both cases share online_recycler, so the last
                // response decides which adapter is shown.
                if (obj instanceof Familiar) {
                    groupUserList.clear();
                    Log.d("XQRoomAudioActivity==", "success:Mail " + obj.toString());
                    Familiar familiar = (Familiar) obj;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
                        layout_all_invite.setVisibility(View.VISIBLE);
                    }
                    if (groupUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            // Uploads report pictures one at a time. Each result appends its name and drops the
            // head of jbPicList, then uploads the next. When none remain, the report JSON is sent.
            // With 3 pictures that is 3 uploads followed by one report.
            case 20043:
                if (obj instanceof UploadResponse) {
                    String name = ((UploadResponse) obj).getName();
                    if (jbPicList != null) {
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(name);
                            jbPicList.remove(0);
                        }
                        if (jbPicList.size() > 0) {
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;
            case 20044:
                ToastUtil.show(this, "举报信息提交成功");
                break;
            case 10061:
                if (obj instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) obj);
                }
                break;
            case 10063:
                if (obj instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) obj);
                }
                // continues into the payed-result check below
            case 10062:
                if (obj instanceof OrderPayedResponse) {
                    int diamond = Preference.getInt(this, "diamond");
                    // The balance is raised locally by goodsCount only while mIsEnterPush is
                    // false. goodsCount is the diamond amount of the Charge picked last, so it
                    // must be set before an order is created.
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                    }
                    // postDot clears fromBD, so the recharge trace is sent at most once per charge
                    // started from the BD dialog.
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 10020:
                parseUserInfo(obj);
                break;
            case 20034:
                // The share fields are cached in preferences before the dialog is set up. The
                // dialog is created once and then reused.
                if (obj instanceof ShareDetailResponse) {
                    ShareDetailResponse response = (ShareDetailResponse) obj;
                    Preference.saveString(this, "key_tag_share_bg", response.getBgImg());
                    Preference.saveString(this, "key_tag_share_content1", response.getContent1());
                    Preference.saveString(this, "key_tag_share_content2", response.getContent2());
                    Preference.saveString(this, "key_tag_share_content3", response.getContent3());
                    Preference.saveString(this, "key_tag_share_poster_bg", response.getPosterBgImg());
                    Preference.saveString(this, "key_tag_share_content", response.getShareContent());
                    Preference.saveString(this, "key_tag_share_img", response.getShareImg());
                    Preference.saveString(this, "key_tag_share_id", response.getShareId());
                    if (shareNewDialog == null) {
                        shareNewDialog = new ShareNewDialog(this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
                    }
                    shareNewDialog.setDataAndEvent(new ShareNewDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                            switch (action) {
                                case 0:
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAudioActivity.this, "1024000000000", "分享上麦", null, null, null));
                                    break;
                                case 1:
                                    shareToMiniWXShare();
                                    break;
                            }
                        }
                    });

                }
        }
    }

}
