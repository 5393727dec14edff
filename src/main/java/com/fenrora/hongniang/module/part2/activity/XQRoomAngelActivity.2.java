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
import android.widget.TextView;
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

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    private boolean mIsEnterPush = false;
    private String gid;
    private String rid;
    private String roomType;
    private boolean mIsVersionUpdate = false;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private TextView tv_jd_left;
    private TextView tv_jd_right;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private ImageView image_dan;
    private ArrayList<Gift> giftList;
    private boolean fromNotification;
    private BDDialog bdDialog;
    private Gift bdGift;
    private boolean bdShowed;
    private int countDown;
    private int goodsCount;
    private String goodsPrice;
    /**
     * Static, so the money type set by one instance stays in place for every later instance of
     * this screen until it is set again.
     */
    private static int mMoneyType = 1;
    private boolean isOwner;
    private View layout_all_invite;
    private ArrayList<Familiar.User> familiarUserList;
    private ChatInvitePart3Adapter part3Adapter;
    private ArrayList<Familiar.User> groupUserList;
    private ChatInvitePart3Adapter part4Adapter;
    private JSONArray jbPicArray;
    private ArrayList<String> jbPicList;
    private JSONObject jbJsonObject;
    private boolean fromBD;
    private RecyclerView online_recycler;
    private ShareNewDialog shareNewDialog;
    private RedPacketView redPacketView;
    private TreeView treeView;
    private MaoziView maoZiView;
    private GiftAfterView giftAfterView;
    private int mWeLoverCount = 0;
    private ArrayList<XQRoomActive> acList;
    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private String orderId;
    private int redRainCount;
    private int mCurInitSelectIndex = 0;
    private boolean mIsBindQling = false;
    private Long mLongTime = 0L;
    private int mPlayAnimCount = 2;
    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };

    // counts down the shared countDown; what 0 drives the left label, what 1 the right one
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The counter drops before it is checked. A start value of 3 shows 2, then 1, and the
            // third tick hides the label and swaps in the final image. Both message codes
            // decrement this same field.
            countDown--;
            if (countDown > 0) {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(0, 1000L);
                        break;
                    case 1:
                        tv_jd_right.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(1, 1000L);
                        break;
                }
            } else {
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomAngelActivity.this, com.fenrora.hongniang.R.drawable.icon_jd_left_ss, image_jd_left, false);
                        break;
                    case 1:
                        tv_jd_right.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomAngelActivity.this, com.fenrora.hongniang.R.drawable.icon_jd_right_ss, image_jd_right, false);
                        break;
                }
            }
        }
    };

    // rotates the activity icon every 5 seconds
    private Handler acChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (acList != null && acList.size() > 0) {
                acXAnimator.start();
                acYAnimator.start();
                // The index moves before the lookup. With three entries and acType at 0, the first
                // swap shows entry 1, and the modulo wraps it back to 0 after entry 2.
                acType++;
                XQRoomActive active = acList.get(acType % acList.size());
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.app.example/pic/bg/" + active.getIcon(), image_dan, false);
                // The next swap is posted only inside the non-empty branch. A null or empty list
                // ends the rotation until a new message is sent.
                acChangeHandler.sendEmptyMessageDelayed(0, 5000L);
            }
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

    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                // INVISIBLE hides the view but keeps its layout space.
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // Each message closes one rain round and calls redRain() again with the count one
            // lower.
            redRainCount--;
            redRain();
        }
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 112) {
                checkMoreSvga();
            }
            // Returning false leaves the message unconsumed, so the handler's own handleMessage
            // still runs after this callback.
            return false;
        }
    }, this);

    // offers the gift dialog to users without diamonds, re-checking every minute
    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Preference.getInt(XQRoomAngelActivity.this, "diamond") == 0) {
                // nextInt(10) yields 0 to 9, so each check has a 9 in 10 chance of waiting another
                // minute and a 1 in 10 chance of showing the dialog.
                if (new Random().nextInt(10) != 5) {
                    if (bdHandler != null) {
                        // Pending messages are cleared before re-posting, so at most one check is
                        // ever queued.
                        bdHandler.removeCallbacksAndMessages(null);
                        bdHandler.sendEmptyMessageDelayed(0, 60000L);
                    }
                } else {
                    if (bdHandler != null) {
                        bdHandler.removeCallbacksAndMessages(null);
                    }
                    // bdShowed is never reset here, so the dialog is offered at most once per
                    // activity instance, however many checks land.
                    if (!bdShowed) {
                        bdShowed = true;
                        if (bdDialog == null) {
                            bdDialog = new BDDialog(XQRoomAngelActivity.this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
                        }
                        int newUser = 0;
                        long time = Preference.getLong(XQRoomAngelActivity.this, "new_bie_time");
                        // More than zero days since "new_bie_time" counts as an old user. The same
                        // day, or a stored time in the future, counts as new.
                        if (FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(time)) > 0) {
                            newUser = 0;//老用户
                        } else {
                            newUser = 1;//新用户
                        }
                        // Old users are traced as "2" and new users as "1".
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAngelActivity.this, "1027000000000", "壁咚礼物", null, String.format("%s", Preference.getInt(XQRoomAngelActivity.this, "userGender")), newUser == 0 ? "2" : "1"));
                        // The trace is sent before this check, so it is recorded even if the
                        // screen was destroyed while the message waited.
                        if (XQRoomAngelActivity.this.isDestroyed()) {
                            return;
                        }
                        bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int action) {
                                if (XQRoomAngelActivity.this.isDestroyed()) {
                                    return;
                                }
                                // One diamond is enough to send the gift directly. Otherwise the
                                // charge dialog is opened instead.
                                if (Preference.getInt(XQRoomAngelActivity.this, "diamond") >= 1) {
                                    bdDialog.dismiss();
                                    // 107 matches the "source" used for orders placed from this
                                    // dialog.
                                    mMoneyType = 107;
                                    sendGift(bdGift, gid, false);
                                } else {
                                    ToastUtil.show(XQRoomAngelActivity.this, "爱心不足");
                                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                        @Override
                                        public void onConfirm(Object action) {
                                            if (action instanceof Charge) {
                                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + action.toString());
                                                // Marks the purchase as started from this dialog, so
                                                // postDot traces the recharge once the payment is
                                                // confirmed.
                                                fromBD = true;
                                                Charge charge = (Charge) action;
                                                // Kept until the payment result arrives, when it is
                                                // added to the stored diamond balance.
                                                goodsCount = charge.getDiamond();
                                                goodsPrice = charge.getPrice();
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("goodsId", charge.getId());
                                                map.put("goodsType", "diamond");
                                                map.put("source", 107);
                                                // Type 0 goes through createOrder, answered as
                                                // 10061, and type 1 through createAliOrder, answered
                                                // as 10063. Any other type places no order.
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
                            }
                        });
                    }
                }
            }
        }
    };

    // handles the Alipay SDK result
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult result = new PayResult((Map) msg.obj);
                result.getResult();
                // "9000" is the Alipay status for a completed payment. The server is asked to
                // confirm only when an order id is held. Every other status is shown as a
                // cancelled payment.
                if (TextUtils.equals(result.getResultStatus(), "9000")) {
                    if (FormatUtil.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "取消支付");
                }
            }
        }
    };

    /**
     * The extra keys here must match the ones read in parseIntent and onNewIntent.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner) {
        Intent intent = new Intent(context, XQRoomAngelActivity.class);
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
        // The wake-up trace is sent only if the presenter already exists. The notification is
        // removed either way.
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed on.
        super.setFitsSystemWindows(false);
    }


    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    private void postDot() {
        if (fromBD) {
            // fromBD is cleared first, so each dialog-started recharge is traced once.
            fromBD = false;
            int newUser = 0;
            long time = Preference.getLong(this, "new_bie_time");
            if (FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(time)) > 0) {
                newUser = 0;//老用户
            } else {
                newUser = 1;//新用户
            }
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000", "壁咚礼物-充值", null, String.format("%s", Preference.getInt(this, "userGender")), newUser == 0 ? "2" : "1"));
        }
    }

    @Override
    public void success(int type, Object data) {
        switch (type) {
            case 10020:
                parseUserInfo(data);
                break;
            case 10004:
                parseGiftUserInfo(data);
                break;
            case 10005:
                parseDialogUserInfo(data);
                break;
            case 10012:
                parseDialogUserInfoPrefer(data);
                break;
            case 10061:
                if (data instanceof OrderCreateResponse) {
                    OrderCreateResponse orderCreateResponse = (OrderCreateResponse) data;
                    pay(orderCreateResponse);
                }
                break;
            case 10062:
                if (data instanceof OrderPayedResponse) {
                    int diamond = Preference.getInt(this, "diamond");
                    // The balance is raised locally by goodsCount only when mIsEnterPush is false.
                    // Otherwise the stored value is left as it is.
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (goodsCount + diamond));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                    }
                    // postDot runs before the balance label is refreshed. Both happen only for an
                    // OrderPayedResponse.
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 10063:
                if (data instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse orderCreateAliResponse = (OrderCreateAliResponse) data;
                    aliPay(orderCreateAliResponse);
                }
                break;
            case 20044:
                ToastUtil.show(this, "举报信息提交成功");
                break;
            case 20043:
                if (data instanceof UploadResponse) {
                    UploadResponse uploadResponse = (UploadResponse) data;
                    String name = uploadResponse.getName();
                    // Pictures are uploaded one at a time. Each reply appends the returned name,
                    // drops the head of jbPicList and uploads the next entry, so names keep the
                    // list's order. Once the list is empty, the report itself is submitted.
                    // Nothing happens when jbPicList is null.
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
            case 10016:
                ToastUtil.show(this, "好友添加成功");
                break;
            case 10051:
                if (data instanceof Familiar) {
                    // The list is cleared before refilling, so a repeated response replaces the
                    // entries instead of adding duplicates.
                    familiarUserList.clear();
                    Log.d("XQRoomAngelActivity==", "success:Mail " + data.toString());
                    Familiar friends = (Familiar) data;
                    if (friends.getUserList() != null && friends.getUserList().size() > 0) {
                        familiarUserList.addAll(friends.getUserList());
                    }
                    if (familiarUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part3Adapter.setData(familiarUserList);
                    // Both friend responses share online_recycler, so whichever arrives last
                    // decides which adapter is shown.
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case 10052:
                if (data instanceof Familiar) {
                    groupUserList.clear();
                    Log.d("XQRoomAngelActivity==", "success:Mail " + data.toString());
                    Familiar familiar = (Familiar) data;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
                        layout_all_invite.setVisibility(View.VISIBLE);
                    }
                    //其他人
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
            case 20034:
                if (data instanceof ShareDetailResponse) {
                    ShareDetailResponse shareDetailResponse = (ShareDetailResponse) data;
                    // The share fields are stored before the dialog is configured.
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_bg", shareDetailResponse.getBgImg());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_content1", shareDetailResponse.getContent1());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_content2", shareDetailResponse.getContent2());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_content3", shareDetailResponse.getContent3());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_poster_bg", shareDetailResponse.getPosterBgImg());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_content", shareDetailResponse.getShareContent());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_img", shareDetailResponse.getShareImg());
                    Preference.saveString(XQRoomAngelActivity.this, "key_tag_share_id", shareDetailResponse.getShareId());
                    // The dialog is created once and reused. Each response only replaces its click
                    // handler.
                    if (shareNewDialog == null) {
                        shareNewDialog = new ShareNewDialog(XQRoomAngelActivity.this,
                                com.fenrora.hongniang.R.style.UserPreferDialogStyle);
                    }
                    shareNewDialog.setDataAndEvent(new ShareNewDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                            switch (action) {
                                // Action 0 only records a trace, while action 1 starts
                                // shareToMiniWXShare.
                                case 0:
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAngelActivity.this, "1024000000000", "分享上麦", null, null, null));
                                    break;
                                case 1:
                                    shareToMiniWXShare();
                                    break;
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

}
