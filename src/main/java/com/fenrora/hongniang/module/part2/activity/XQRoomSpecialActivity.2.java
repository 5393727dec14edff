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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatInvitePart3OldAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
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

public class XQRoomSpecialActivity extends BaseActivity implements UserView
        , View.OnClickListener, CountDownHelper.OnCountDownListener {
    /**
     * This field is static, so a value set by one instance is seen by every instance of this
     * activity.
     */
    private static int mMoneyType = 1;
    private String rid;
    private String roomType;
    private boolean isOwner;

    private String gid;
    private boolean mIsBindQling = false;
    private boolean mIsEnterPush = false;
    private int mCurInitSelectIndex = 0;
    private boolean mIsVersionUpdate = false;
    private UserPresenter userPresenter;
    private UserPreferDialog userPreferDialog;
    private TextView tv_jd_left, tv_jd_right;

    private ImageView animation_part, image_jd_left, image_jd_right, image_dan;
    private TreeView treeView;
    private MaoziView maoZiView;
    private View layout_all_invite;
    private RedPacketView redPacketView;
    private int redRainCount;
    private GiftAfterView giftAfterView;
    private RecyclerView online_recycler;
    private boolean fromNotification;
    private ArrayList<Gift> giftList;
    private ScaleAnimation showAnim;
    private ScaleAnimation hideAnim;
    private ArrayList<XQRoomActive> acList;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private BDDialog bdDialog;
    private Gift bdGift;
    private boolean bdShowed;
    private int goodsCount;
    private String goodsPrice;

    /**
     * fromNotification is not put here, so rooms opened this way read it as false.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner) {
        Intent intent = new Intent(context, XQRoomSpecialActivity.class);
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
        // The trace is skipped when the presenter has not been created yet.
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this,
                        "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
        removeNotification();
    }

    /**
     * The argument is ignored; this screen never fits system windows.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Missing boolean extras default to false.
     */
    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    /**
     * Every message calls hitEgg(); what is not read.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };

    private int countDown;
    // what 0 counts down the left slot, what 1 the right slot
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The count drops before it is checked, so a start of 3 shows 2, then 1, and on the
            // third tick hides the text and swaps in the "_ss" icon. Each tick posts the next one
            // a second later until the count reaches 0.
            countDown--;
            if (countDown > 0) {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case 1:
                        tv_jd_right.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(1, 1000);
                        break;
                }
            } else {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.icon_jd_left_ss, image_jd_left, false);
                        break;
                    case 1:
                        tv_jd_right.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.icon_jd_right_ss, image_jd_right, false);
                        break;
                }
            }
        }
    };

    private Handler acChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (acList != null && acList.size() > 0) {
                // Both animators must exist whenever acList is non-empty, or this throws.
                acXAnimator.start();
                acYAnimator.start();
                // The index is raised before use, so with acType 0 and three entries the first
                // icon shown is entry 1. The modulo keeps the index inside the list.
                acType++;
                XQRoomActive active = acList.get(acType % acList.size());
                ImageUtil.showImg(XQRoomSpecialActivity.this, "https://a-cdn.app.example/pic/bg/" +
                        active.getIcon(), image_dan, false);
                // Reposting every 5 seconds continues only while the list has entries; a null or
                // empty list ends the rotation.
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };
    /**
     * This handler is bound to the looper of the thread that creates the activity, unlike the
     * others, which always use the main looper.
     */
    private Handler partHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showAnim.cancel();
                    hideAnim.cancel();
                    // Clearing every pending message drops an earlier hide, so a repeated show
                    // restarts the full 4.5 second display.
                    partHandler.removeCallbacksAndMessages(null);
                    animation_part.startAnimation(showAnim);
                    partHandler.sendEmptyMessageDelayed(2, 4500);
                    break;
                case 2:
                    showAnim.cancel();
                    hideAnim.cancel();
                    animation_part.startAnimation(hideAnim);
                    break;
            }
        }
    };
    /**
     * Every message calls checkAngelList(); what is not read.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private Long mLongTime = 0L;

    private ChatInvitePart3OldAdapter part3Adapter;
    private ChatInvitePart3OldAdapter part4Adapter;

    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;

    private int acType;

    private JSONArray jbPicArray;
    private JSONObject jbJsonObject;
    private ArrayList<String> jbPicList;

    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // INVISIBLE hides the view but keeps its layout space.
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // One round is used up before redRain() is asked for the next.
            redRainCount--;
            redRain();
        }
    };
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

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
            case 10020:
                parseUserInfo(obj);
                break;
            case 10051:
                if (obj instanceof Familiar) {
                    // The list is cleared before it is refilled, so a null or empty user list
                    // hides the invite layout.
                    familiarUserList.clear();
                    Log.d("XQSpecial==", "success:Mail " + obj.toString());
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
                    // Both 10051 and 10052 set their own adapter on the same recycler, so it shows
                    // whichever list answered last.
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case 10052:
                if (obj instanceof Familiar) {
                    groupUserList.clear();
                    Log.d("XQSpecial==", "success:Mail " + obj.toString());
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
            case 20043:
                if (obj instanceof UploadResponse) {
                    String name = ((UploadResponse) obj).getName();
                    if (jbPicList != null) {
                        // Each uploaded name is appended and the head of the queue removed, so
                        // pictures upload one at a time in order. jbPicArray and jbJsonObject must
                        // be set whenever jbPicList is.
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(name);
                            jbPicList.remove(0);
                        }
                        // upload the next report picture, or submit the report once all are uploaded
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
                // falls through
            case 10062:
                // The type check keeps the fall-through from 10063 from crediting diamonds unless
                // obj is also an OrderPayedResponse; only a confirmed payment reaches the credit
                // below.
                if (obj instanceof OrderPayedResponse) {
                    int diamond = Preference.getInt(this, "diamond");
                    // The stored balance gains the diamonds of the last chosen Charge, e.g. 20
                    // stored plus goodsCount 60 saves 80. When mIsEnterPush is set the balance is
                    // left as it is.
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", goodsCount + diamond);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                    }
                    // postDot runs before the displayed balance is refreshed and sends its trace
                    // only after a recharge started from the wall-dong dialog.
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
                break;
        }
    }

    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;
    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                // Message 112 checks for further SVGA animations to play.
                case 112:
                    checkMoreSvga();
                    break;
            }
            return false;
        }
    }, this);

    private boolean fromBD;
    // while the user has no diamonds, offers the wall-dong gift dialog at random, checked once a minute
    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only a zero balance gets the random roll; any positive balance clears pending checks
            // and posts the next one 60 seconds later.
            if (Preference.getInt(XQRoomSpecialActivity.this, "diamond") == 0) {
                // nextInt(10) returns 0 to 9, so the dialog is offered on a 1 in 10 roll.
                int t = new Random().nextInt(10);
                if (t == 5) {
                    if (bdHandler != null) {
                        bdHandler.removeCallbacksAndMessages(null);
                    }
                    // bdShowed is never reset here, so the dialog is offered at most once per
                    // activity instance.
                    if (!bdShowed) {
                        bdShowed = true;
                        if (bdDialog == null) {
                            bdDialog = new BDDialog(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle);
                        }
                        long start = Preference.getLong(XQRoomSpecialActivity.this, "new_bie_time");
                        long now = System.currentTimeMillis();
                        // A count above 0 marks the user as not new; the trace sends "1" for new
                        // and "2" otherwise.
                        int differentDays = FormatUtil.differentDays(new Date(now), new Date(start));
                        boolean isNew = true;
                        if (differentDays > 0) {
                            isNew = false;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomSpecialActivity.this,
                                "1027000000000", "壁咚礼物", null, String.format("%s",
                                        Preference.getInt(XQRoomSpecialActivity.this, "userGender")), isNew ? "1" : "2"));
                        // The trace above has already been sent; this check only stops the dialog
                        // from being built on a destroyed activity.
                        if (isDestroyed()) {
                            return;
                        }
                        bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int type) {
                                // The confirm callback may run later, so the activity is checked
                                // again before the dialog or gift is touched.
                                if (isDestroyed()) {
                                    return;
                                }
                                if (Preference.getInt(XQRoomSpecialActivity.this, "diamond") >= 1) {
                                    bdDialog.dismiss();
                                    // The static mMoneyType is set to the same 107 used as the
                                    // order source below, before the gift is sent.
                                    mMoneyType = 107;
                                    sendGift(bdGift, gid, false);
                                } else {
                                    ToastUtil.show(XQRoomSpecialActivity.this, "爱心不足");
                                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                        @Override
                                        public void onConfirm(Object charge) {
                                            if (charge instanceof Charge) {
                                                Log.d("XQSpecial==", "onConfirm:Charge== " + charge.toString());
                                                // fromBD makes postDot send the recharge trace once
                                                // the payment result arrives; postDot resets it.
                                                fromBD = true;
                                                Charge currentCharge = (Charge) charge;
                                                // goodsCount and goodsPrice are kept until the paid
                                                // result arrives, where goodsCount is added to the
                                                // stored balance.
                                                goodsCount = currentCharge.getDiamond();
                                                goodsPrice = currentCharge.getPrice();
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("goodsId", currentCharge.getId());
                                                map.put("goodsType", "diamond");
                                                map.put("source", 107);
                                                // Type 0 creates an order answered as 10061 and paid
                                                // through pay(); type 1 creates one answered as
                                                // 10063 and paid through aliPay(). Any other type
                                                // creates no order.
                                                switch (currentCharge.getChargeType()) {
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
                            }
                        });
                    }
                } else {
                    if (bdHandler != null) {
                        bdHandler.removeCallbacksAndMessages(null);
                        bdHandler.sendEmptyMessageDelayed(0, 60_000);
                    }
                }
            }
        }
    };

    private String orderId;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" queries the paid result; every other status shows the
                    // cancel toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // With no orderId nothing is queried and no toast is shown.
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show(XQRoomSpecialActivity.this, "取消支付");
                    }
                    break;
            }
        }
    };

    /**
     * Sends the recharge trace once per dialog-started recharge; fromBD is cleared first so a
     * later payment does not repeat it.
     */
    private void postDot() {
        if (fromBD) {
            fromBD = false;
            long start = Preference.getLong(XQRoomSpecialActivity.this, "new_bie_time");
            long now = System.currentTimeMillis();
            int differentDays = FormatUtil.differentDays(new Date(now), new Date(start));
            boolean isNew = true;
            if (differentDays > 0) {
                isNew = false;
            }
            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomSpecialActivity.this,
                    "1027100000000", "壁咚礼物-充值", null, String.format("%s",
                            Preference.getInt(XQRoomSpecialActivity.this, "userGender")), isNew ? "1" : "2"));
        }
    }
}
