package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zego.videofilter.faceunity.FURenderer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.adapter.ChatAllOldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1OldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2OldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3OldAdapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.widget.AC520View;
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.ActiveRewardDialog;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.BroadView520;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.QR4View;
import com.fenrora.hongniang.widget.ReceiverAwardDialog;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.RoomChatDialog;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.TypeZBReceiveDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import com.fenrora.hongniang.widget.WorldChestView;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.app.NotificationManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.animation.AccelerateDecelerateInterpolator;
import com.bumptech.glide.Glide;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import androidx.recyclerview.widget.GridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.activity.YuanDanActivity;
import com.fenrora.hongniang.module.common.ActiveYearActivity;
import com.fenrora.hongniang.module.part1.activity.GroupInfoActivity;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import java.math.BigDecimal;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.response.PomeloResponse;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.util.OSUtils;
import android.annotation.SuppressLint;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionChooseHeart;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.response.socketResponse.ActionRoomDestroy;
import com.fenrora.hongniang.response.socketResponse.ActionRoomStatus;
import com.fenrora.hongniang.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.hongniang.response.socketResponse.ActionStop;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChestRefreshBean;
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.response.socketResponse.HeadChangeResponse;
import com.fenrora.hongniang.response.socketResponse.OnEffectRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.response.socketResponse.OnRoomUpdate;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.ActiveHelper;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.handler.OnPlayMusicListener;
import java.net.URL;
import com.zego.videofilter.faceunity.entity.VideoFilterFactoryDemo;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.util.Config;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import java.util.Arrays;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.util.FileUtil;
import android.animation.AnimatorSet;
import com.fenrora.hongniang.util.AnimUtil;


/**
 * The activity is its own click listener and count-down listener, so the helpers built below get
 * it in those roles as well as the screen.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private static final String TAG = "XQSpecial==";
    private TypeZBReceiveDialog typeZBReceiveDialog;
    private SmallRedPacketView mSmallPacket;
    private RedPacketView redPacketView;
    private CSDialog mCSDialog;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private static final int SDK_PAY_FLAG = 1;
    private static final int DURATION = 500;
    /**
     * Static, so the value is shared by every instance and outlives a single activity; a later
     * instance starts from the last instance's click time, not from zero.
     */
    private static long lastClickTime;
    private CJResponse cjResponse;
    private TextView tv_guest2, tv_guest3, tv_guest4, tv_heart;
    private AlertDialog jdDialog, inviteDialog, destroyDialog, jdGiftDialog, qlBindDialog, qlSetDialog, qlRuleDialog;
    private ImageView iv_sp, iv_ql_icon, anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4;
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite;
    private TextureView anchor_view_guest1, anchor_view_guest2, anchor_view_guest3, anchor_view_guest4;
    private TextView anchor_guest1_online, anchor_guest2_online, anchor_name_guest1, anchor_name_guest2, anchor_name_guest3, anchor_name_guest4;
    private TextView anchor_name;
    private View layout_sp, layout_heart_type1_close, heart_choose_like, heart_choose_unlike, layout_heart_type2, layout_heart_type1;
    private View layout_input, tv_input;
    private EditText input_message;
    View iv_tip_close;
    public static final int TIME_INTERVAL = 500;
    private ArrayList<String> jbPicList;
    private boolean isForbidSpeak;//是否被禁言
    private TypeCJDialog cjDialog;
    private TypeCJJLDialog typeCJJLDialog;
    private QRHandler qrHandler;
    private ConstraintLayout layout_heart_type1_guest1, layout_heart_type1_guest2, layout_heart_type1_guest3;
    private View anchor_diamond_input, anchor_diamond_input2;
    private String christmasUrl, danUrl;
    private ImageView layout_christmas, image_wb, image_dan;
    private boolean showHeart;
    private WBDialog wbDialog;
    private BalloonView animation6;
    private ArrayList<TextView> titleList;
    private TextView text_in_finish;
    private ZegoLiveRoom zegoLiveRoom;
    private WomenKingEnterView womenKingEnterView;
    private ShopEnterView shopEnterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private MaoziEnterView mzEnterView;
    private boolean showAfterView;
    private boolean autoToMic;
    private JSONObject heartObject;
    private JSONObject avatarObject;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private ArrayList<Gift> giftPackageList, allGiftList;
    private ArrayList<Gift> mMultiGiftList;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private ImageView image_jd_left, image_jd_right;
    private TextView tv_jd_left, tv_jd_right;
    private SVGAImageView imageView_svga, imageView_svga_special;
    private SVGAParser parser;
    private Gift bdGift;
    private TextView layout_gift_title, layout_gift_diamond_left;
    private Gift diamondGift;
    private JSONArray jbPicArray;
    private JSONObject jbJsonObject;
    private boolean hasLeft;
    RoomChatDialog roomChatDialog;
    private boolean tiped;
    private boolean qrShowed;
    private RewardDialog rewardDialog;
    private GiftAfterView giftAfterView;
    private boolean sendGiftShowed;
    private BDDialog bdDialog;
    private UserPreferDialog userPreferDialog;
    private WorldChestView layout_chest;
    private MaoziView maoZiView;
    private ArrayList<LoveDayResponse> qrList;
    private ArrayList<ChatMessage> mList;
    private TreeView treeView;
    private LaborEnterView laborEnterView;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private String mLoverGiftStartPath;
    private BlessEnterView blessEnterView;
    private View btn_type1_guest2, btn_type1_guest3, btn_type1_guest4;
    private boolean bdShowed;
    private String roomType;
    private int roomStatus;
    /**
     * Static and mutable, so a value set by one instance is what the next instance starts with,
     * unless it is reset; it starts at 1 only when the class is first loaded.
     */
    private static int mMoneyType = 1;
    private TypeJBDialog typeJBDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private AC520View ac520View;
    private ArrayList<XQRoomActive> acList;
    private ReceiverAwardDialog mReceiverAwardDialog;
    private TypeRZDialog typeRZDialog;
    private int CURRENT_TYPE, TIME, countDown, TITLETAG, EggAmount, redRainCount, acType;
    private ImageView btn_jd_left, btn_jd_right;
    private ScaleAnimation showAnim, hideAnim;
    private TextureView anchor_view;
    private boolean firstToShow, inputActived, fromNotification, angelShowed, allSelected;
    private boolean isActive;
    private float ownerSy;
    private ArrayList<ChatMessage> angelList;
    private BroadView520 broadView520;
    private boolean isInRoom = false;
    private int lastIndex;
    private View parentView;
    private RecyclerView recyclerView;
    private int GIFTUSERINDEX;
    private TextView btn_apply, btn_apply_tag, btn_gift_all, btn_group_join, btn_gift_and_package;
    private TextView btn_group_info;
    private ImageView btn_all_invite;
    private View layout_finish, layout_group2, layout_group3, layout_group4, layout_group5, layout_online_all;
    private View layout_online, layout_online2, layout_all_invite, layout_heart_part;
    private LinearLayout layout_title;
    private ImageView anchor_mic, iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_cj5, iv_cj6, iv_a1, iv_a2, iv_a3, iv_a4, iv_a5;
    private ImageView iv_heart;
    private ImageView guest_info_image;
    private TextView guest_info_title, dialog_heart, dialog_gift_title_sub, guest_info_declare, layout_gift_title_sub;
    private String orderId, rid;
    private String sendUid, receiverId, gid;
    private UserPresenter userPresenter;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList, groupUserList;
    private int groupType;
    private ActionSpeakerOn mActionSpeakerOn;
    private ActionOnBind onBind;
    private EnterRoom enterRoom;
    private long resumeTime = 0L;
    private long stayTime;
    private long pressTime;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> giftList;
    private static final int roomRole = 1;
    private int lastRotation;
    private AlertDialog stopDialog;
    private long kbTime = 0;
    private int keyHeight;
    private KeyboardLayout keyboardLayout;
    private int windowHeight, windowWidth;
    private ImageView iv_ac_tag1, iv_ac_tag2;
    private TextView btn_title4;
    /**
     * Built in a field initializer, so it exists before onCreate runs and before any view is
     * looked up; `this` is passed three times, covering every role the activity plays for the
     * helper.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    /**
     * Also built during construction, before onCreate, with the activity passed in twice.
     */
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private TextView heart_choose_name;
    private ImageView heart_choose_avatar;
    private AlertDialog applyDialog, joinDialog;
    private ArrayList<ActionApply> applyUserList;
    private IWXAPI api;
    private long exitTime = 0L;
    private int goodsCount;
    private String goodsPrice;
    private WrapLinearLayout wrapLayout;
    private boolean fromBD;
    private RecyclerView layout_gift_recycler, layout_gift_recycler_package;
    private View layout_cj;
    View layout_user2, layout_user3, layout_user4, layout_user5;
    private View header_center;
    private ImageView layout_gift_icon, layout_gift_icon_sub;
    private View layout_apply;
    private Button btn_start;
    private TextView btn_send;
    private View btn_share, ll_cj;
    private View layout_guest_info, layout_gift, layout_rule_tip;
    private TextView dialog_info_tag1, dialog_info_tag2, dialog_info_tag3, dialog_info_tag4, dialog_info_tag5, dialog_info_tag6;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv, dialog_gift_state;
    private TextView dialog_gift_title;
    private View bView, backView;
    View layout_tip;
    TextView tv_tip;
    private TextView tv_ql_title, tv_ql_title_sub;
    private QLSetAdapter qlSetAdapter;
    private TextView tv_step2, tv_step3, tv_step4, tv_step5;
    private TextView tv_tag2;
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3;
    private ImageView avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13;
    private ImageView avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23;
    private ImageView avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33;
    private ImageView avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43;
    ImageView animation_image3;
    private ImageView animation_part;
    private Bitmap bmp, manBmp, womanBmp;
    private ImageView mIvMyHead, mIvRedPacketAnim, mIvSendHeadImg;
    private RelativeLayout mRlRedContainer, mRlRedPacketContainer;
    private TextView mTvMyName, mTvMyUid, mTvRedPacketCountDownTime;
    private CustomDialog customDialog, customVipDialog;
    private CountDownTimer timer;
    protected FURenderer mFURenderer;
    private boolean mIsOpenGiftVoice;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<String> speakerLeaveList;

    private RecyclerView online_recycler;
    private ArrayList<ChatMessage> onlineList;
    private ChatMessageNewAdapter adapter;
    private ChatAllOldAdapter allAdapter;
    private ChatInvitePart1OldAdapter part1Adapter;
    private ChatInvitePart2OldAdapter part2Adapter;
    private ChatInvitePart3OldAdapter part3Adapter;
    private ChatInvitePart3OldAdapter part4Adapter;

    private MediaPlayer mediaPlayer, mediaPlayer2, mediaPlayer3, mediaPlayer4, mediaPlayer5;
    private DiamondGiftView animation100;


    private static final int HANDLER_WE_LOVER_CODE = 0x70;
    private static final int RECOMMEND_TIME60 = 60000;
    private static final int RECOMMEND_TIME300 = 300000;
    private static final int RECOMMEND_TIME600 = 600000;


    private static final String ACTIVE_ZS = "laborDay";

    private CardDismissHandler cardDismissHandler;

    private ChatMessage cardMsg;

    /**
     * Static nested class holding only a weak reference, so messages still queued after the
     * activity finishes do not keep it in memory. Any message, whatever its `what`, triggers one
     * gift-list check.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private GiftHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the call once the activity is collected or destroyed, so no view work runs on
            // a torn-down screen. The reference is read twice here; RecommendHandler reads it once
            // into a local.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    GiftHandler giftHandler;
    private ArrayList<ChatMessage> sendGiftList;

    /**
     * Same weak-reference pattern as GiftHandler. Every message, whatever its `what`, leads to one
     * checkQRList call, so posting it several times means several checks.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private QRHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    private Random random;
    private boolean isRunning = false;
    private int curIndex;
    private int invitedPos;

    /**
     * Drives a repeating cycle of recommend intervals. `msg.what` holds the interval in
     * milliseconds that just ran out, and the case labels are those same millisecond constants.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private RecommendHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read into a local once, so the null check and the calls below use the same object
            // even if the referent is cleared in between.
            XQRoomSpecialActivity activity = reference.get();
            if (activity != null && !activity.isDestroyed()) {
                // each recommend interval switches to the next one
                switch (msg.what) {
                    // The cycle is 60000 -> 300000 -> 600000 -> 60000 (1 min, 5 min, 10 min, then
                    // back to 1 min). Any other `what` value is ignored.
                    case RECOMMEND_TIME600:
                        activity.changeType(RECOMMEND_TIME60);
                        break;
                    case RECOMMEND_TIME300:
                        activity.changeType(RECOMMEND_TIME600);
                        break;
                    case RECOMMEND_TIME60:
                        activity.changeType(RECOMMEND_TIME300);
                        break;
                }
            }
        }
    }

    private RecommendHandler recommendHandler;
    private ObjectAnimator acYAnimator, acXAnimator;

    /**
     * Any message here closes the custom dialog. A delayed post therefore works as an auto-dismiss
     * timer, and it is skipped once the activity is gone.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private DialogHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    private DialogHandler dialogHandler;

    /**
     * Any message here dismisses the card, but only while the activity is alive. The weak
     * reference keeps a pending delayed dismiss from holding the activity in memory.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> weakReference;

        private CardDismissHandler(XQRoomSpecialActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }

    /**
     * Allocated once with two slots and reused, so no new array is made on each use.
     */
    private int[] pos = new int[2];
    private boolean mIsEnterPush = false;
    /**
     * Starts as the string "-1", not null, so comparing it with a tag needs no null check before
     * the first image is set.
     */
    private String curImageTag = "-1";
    private boolean mIsBindQling = false;
    private int mCurInitSelectIndex = 0;
    private boolean mIsVersionUpdate = false;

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
            case GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(obj);
                break;
            case GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(obj);
                break;
            case GET_DIALOG_USER_PREFER:
                parseDialogUserInfoPrefer(obj);
                break;
            case FRIEND_AGREE:
                ToastUtil.show(this, "好友添加成功");
                break;
            case GET_DIALOG_USER_INFO:
                parseUserInfo(obj);
                break;
            case GET_FAMILIAR:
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
            case GET_GROUP_MEMBER_IN_CHATROOM:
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
            case UPLOAD_REPORT_PIC:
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
            case UPLOAD_REPORT_CONTENT:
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
                case HANDLER_WE_LOVER_CODE:
                    checkMoreSvga();
                    break;
            }
            return false;
        }
    }, this);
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
                                    // Only guests get this offer, and the room id is the owner's uid.
                                    sendGift(bdGift, rid, false);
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
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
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

    private void parseUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            //头像
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String headImgUrl = response.getAvatar().get(0);
                // Values not starting with "http" are treated as a path and joined to the avatar
                // host.
                if (headImgUrl.startsWith("http")) {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, headImgUrl, guest_info_image, true);
                } else {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, "https://avatar-cdn.example/user/avatar/v1/" + headImgUrl, guest_info_image, true);
                }
            } else {
                // Only gender 2 gets the girl default; any other value, including 0, gets the boy
                // one.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.default_boy, guest_info_image, false);
                }
            }

            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, response.getUid());
                }
            });
            //名称
            guest_info_title.setText(response.getNickName());
            //宣言
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            //个人信息tag信息显示
            if (FormatUtil.isNotEmpty(response.getAge())) {
                // Empty fields hide their tag so no blank chips show.
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(response.getAge());
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(response.getMarital())) {
                dialog_info_tag4.setVisibility(View.VISIBLE);
                dialog_info_tag4.setText(response.getMarital());
            } else {
                dialog_info_tag4.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(response.getEducation())) {
                dialog_info_tag5.setVisibility(View.VISIBLE);
                dialog_info_tag5.setText(response.getEducation());
            } else {
                dialog_info_tag5.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(response.getIncome())) {
                dialog_info_tag6.setVisibility(View.VISIBLE);
                dialog_info_tag6.setText(response.getIncome());
            } else {
                dialog_info_tag6.setVisibility(View.GONE);
            }

            ArrayList<String> list = new ArrayList<>();

            if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                String tag = String.format("所在地：%s", response.getCdLocation());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                String tag = String.format("年龄：%s", response.getCdAge());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                String tag = String.format("身高：%s", response.getCdHeight());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                String tag = String.format("最低学历：%s", response.getCdEducation());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                String tag = String.format("最低收入：%s", response.getCdIncome());
                list.add(tag);
            }

            // Cleared first so reopening the card does not stack tags from an earlier user.
            wrapLayout.removeAllViews();
            for (final String name : list) {
                final View v = LayoutInflater.from(XQRoomSpecialActivity.this).inflate(R.layout.item_guest_info_tag, null);
                ((TextView) v.findViewById(R.id.guest_item)).setText(name);
                wrapLayout.addView(v);
            }

            // The backdrop is shown together with the card.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    private void parseGiftUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            //头像
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String headImgUrl = response.getAvatar().get(0);
                if (headImgUrl.startsWith("http")) {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, headImgUrl, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, "https://avatar-cdn.example/user/avatar/v1/" + headImgUrl, layout_gift_icon, true);
                }
            }

            //设置用户信息
            layout_gift_title.setText(response.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
            //性别
            if (response.getGender() == 2) {
                ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            // Later sends from the gift panel go to this user.
            receiverId = response.getUid();

            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    private void parseDialogUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) object;
            response.setOwner(isOwner);
            // Starts at index 1, so slot 0 of the speaker list never marks a user as on a speaker
            // seat. Null entries and empty uids are skipped.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (chatSpeakerList.get(i) != null && FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())
                        && chatSpeakerList.get(i).getUid().equals(response.getUid())) {
                    response.setOnSpeaker(true);
                    break;
                }
            }
            response.setRoomType(roomType);
            customVipDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object event) {

                    if (event instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) event;
                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_AT://@Ta
                                layout_input.setVisibility(View.VISIBLE);
                                //延迟调起键盘
                                input_message.setText(String.format("@%s ", customEvent.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                input_message.requestFocus();
                                // The keyboard is requested 100 ms after focus moves to the field.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        SoftInputManager.showSoftInput(XQRoomSpecialActivity.this, input_message);
                                    }

                                }, 100);
                                break;
                            case CustomEvent.EVENT_USER_GIFT://赠送礼物
                                receiverId = customEvent.getContent();
                                // The panel always opens on the first gift for a new receiver.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(4);
                                break;
                            case CustomEvent.EVENT_USER_INFO_FANS://粉丝列表
                                UserFansActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent());
                                break;
                            case CustomEvent.EVENT_USER_MSG://私信
                                // The first avatar is passed when one exists, otherwise null.
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatRoomActivity.startActivity(XQRoomSpecialActivity.this, response.getUid(), response.getNickName(),
                                            response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQRoomSpecialActivity.this, response.getUid(), response.getNickName(), null,
                                            response.getGender());
                                }
                                break;
                            case CustomEvent.EVENT_USER_INFO_DETAIL://查看用户资料卡
                                boolean isOnSpeaker = false;
                                // Same match from index 1 as above, but the entries are not
                                // checked for null here.
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())
                                            && chatSpeakerList.get(i).getUid().equals(customEvent.getContent())) {
                                        isOnSpeaker = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this,
                                        customEvent.getContent(), isOnSpeaker);
                                break;
                            case CustomEvent.EVENT_QL_LIST://倾听规则弹窗
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String failureMsg) {
        ToastUtil.show(this, failureMsg);
    }


    /**
     * 初始化礼物
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> list = DataUtil.parseAllGiftData(this);
            for (Gift gift : list) {//全部礼物
                // Ids 100 and 99 are held apart and never enter allGiftList or giftList, so
                // neither can appear in the panel or the bag.
                if (gift.getId() == 100) {//爱心
                    diamondGift = gift;
                    continue;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {//是否可以选中
                    // mMultiGiftList is never created in this class, so it must exist before
                    // parseGift runs.
                    mMultiGiftList.add(gift);
                    giftList.add(gift);
                }
            }
            // A parseable cached heart gift replaces the one from the gift data. A bad value is
            // ignored and the earlier one stays.
            String stringGift = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(stringGift)) {
                try {
                    diamondGift = new Gson().fromJson(stringGift, Gift.class);
                } catch (Exception ignore) {
                }
            }
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);

            /**
             * 查询背包
             */
            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject bgJson = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQSpecial==", "parseGift: " + bgJson.toString());
                int giftId;
                for (int i = 0; i < allGiftList.size(); i++) {
                    // The bag uses every gift with show above 0, while the selectable list above
                    // takes only show equal to 1.
                    if (allGiftList.get(i).getShow() > 0) {
                        // Bag counts come from a JSON object keyed by gift id as text, for example
                        // {"12": 3}. That gives gift 12 a bag entry with 3 stored in its diamond
                        // field. optInt returns 0 for a missing or non-numeric key, so those gifts
                        // are skipped.
                        giftId = bgJson.optInt(String.format("%s", allGiftList.get(i).getId()));
                        Log.d("XQSpecial==", "parseGiftId: " + giftId + "  and  " + allGiftList.get(i).getId());
                        if (giftId != 0) {
                            Gift mGift = new Gift();
                            mGift.setId(allGiftList.get(i).getId());
                            mGift.setDiamond(giftId);
                            mGift.setName(allGiftList.get(i).getName());
                            mGift.setImg(allGiftList.get(i).getImg());
                            giftPackageList.add(mGift);
                        }
                    }
                }
            }
            giftPackageAdapter = new GiftPackageAdapter(this, giftPackageList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftPackageChoose(position);
                }
            });
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);

        } catch (Exception ignore) {
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean setDarkTheme) {
        // The argument is ignored; the status bar always uses the light style.
        super.setStatusBarDarkTheme(false);
    }


    /**
     * Always five placeholder entries, so seat indexes stay fixed even when seats are empty.
     */
    private void resetChatSpeakerList() {
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
    }


    private void groupJoin() {
        try {
            JSONObject groupJoin = new JSONObject();
            groupJoin.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", groupJoin.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    final BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Join counts as success only when error is 0 and code is 200. Every other
                    // reply posts the parsed error text.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_ROOM));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 108;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignore) {
            Log.d("XQSpecial==", "groupJoin: error");
        }
    }

    /**
     * 清除推送通知
     */
    private void removeNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // cancelAll removes every notification this app has posted, not only ones for this
            // room.
            nm.cancelAll();
        }
    }

    private void resetJdView() {
        // Shows a toast and returns before anything else, so the dialog never opens once the egg
        // activity has ended.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        // Puts both buttons and images back to their starting look before each showing.
        btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
        btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
        image_jd_left.setImageResource(R.drawable.icon_jd_left_qq);
        image_jd_right.setImageResource(R.drawable.icon_jd_right_qq);
        jdDialog.show();
        // The full-screen size is applied after show(), because the dialog window takes its layout
        // then.
        if (jdDialog.getWindow() != null) {
            jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void hitEgg() {
        try {
            JSONObject groupJoin = new JSONObject();
            // EggAmount is sent as it stands when the call is made. Nothing here sets or checks
            // it.
            groupJoin.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", groupJoin.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:applySpecialRoom== " + message.getBodyJson());
                    final BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Unlike the group join, success here checks only error being 0; the raw
                    // message travels with the event.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIT_EGG, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 105;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }


    private void checkActive() {
        String activeJsons = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            // Any parse failure leaves acList empty or holding only the entries read before the
            // error.
            JSONArray jsonArray = new JSONArray(activeJsons);
            Gson gson = new Gson();
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    XQRoomActive roomActive = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    switch (roomActive.getType()) {
                        case "eggNewYear":
                            // danUrl is set or cleared for each "eggNewYear" entry, so the last
                            // such entry in the array decides it.
                            if (roomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > roomActive.getStartTime()) {
                                danUrl = roomActive.getUrl();
                                acList.add(roomActive);
                            } else {
                                danUrl = null;
                            }
                            break;
                        case "slot":
                        case "newYear":
                        case "oneYear":
                        case "pumpkin":
                        case "july":
                        case "starLeader":
                            if (roomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > roomActive.getStartTime()) {
                                acList.add(roomActive);
                            }
                            break;
                        default:
                            // Unknown types count only while inside their window and only with
                            // jump type 1 or 2 and a non-empty jump URL.
                            if (roomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > roomActive.getStartTime()) {
                                if (roomActive.getJumpType() == 1 && FormatUtil.isNotEmpty(roomActive.getJumpUrl())) {
                                    acList.add(roomActive);
                                } else if (roomActive.getJumpType() == 2 && FormatUtil.isNotEmpty(roomActive.getJumpUrl())) {
                                    acList.add(roomActive);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 检测金蛋活动是否存在
     */
    private boolean checkEggActive() {
        String activeJsons = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(activeJsons);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // Only the first "eggNewYear" entry decides the result, even if a later one is in
                // its window. Both window ends are exclusive. A missing or unparseable cache ends
                // in false.
                if (jsonObject != null && "eggNewYear".equals(jsonObject.optString("type"))) {
                    return (jsonObject.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > jsonObject.optLong("startTime"));
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 检测圣诞节活动是否存在
     */
    private boolean checkChristmasActive() {
        String activeJsons = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(activeJsons);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // The type must match "chrismas" exactly as spelled here.
                if (jsonObject != null && "chrismas".equals(jsonObject.optString("type"))) {
                    return (jsonObject.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > jsonObject.optLong("startTime"));
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * TextureView content does not appear when a parent view is drawn into a Canvas. So each
     * stream's current frame is copied into an overlay ImageView, and the overlays are shown
     * before the parent view is drawn.
     */
    public void screenShot() {
        // The size comes from the last measure pass. If parentView has not been laid out, the
        // width or height is 0 and createBitmap throws.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Bitmap anchor_bitmap = anchor_view.getBitmap();
        Bitmap anchor_bitmap_guest1 = anchor_view_guest1.getBitmap();
        Bitmap anchor_bitmap_guest2 = anchor_view_guest2.getBitmap();
        Bitmap anchor_bitmap_guest3 = anchor_view_guest3.getBitmap();
        Bitmap anchor_bitmap_guest4 = anchor_view_guest4.getBitmap();

        Glide.with(this).load(anchor_bitmap).into(iv_a1);
        Glide.with(this).load(anchor_bitmap_guest1).into(iv_a2);
        Glide.with(this).load(anchor_bitmap_guest2).into(iv_a3);
        Glide.with(this).load(anchor_bitmap_guest3).into(iv_a4);
        Glide.with(this).load(anchor_bitmap_guest4).into(iv_a5);

        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);
        iv_a4.setVisibility(View.VISIBLE);
        iv_a5.setVisibility(View.VISIBLE);
        // The 100 ms delay gives Glide time to put the frames into the overlays before the draw.
        // The overlays are hidden again only after the draw, so the capture includes them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQSpecial==", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomSpecialActivity.this, "已自动截屏");
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT));
                }
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
                iv_a4.setVisibility(View.GONE);
                iv_a5.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * ASYNC keeps the PNG encoding and file writing off the main thread. This method receives
     * every CustomEvent and ignores all types except 20060.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_SCREEN_SHOT) {
            if (bmp != null) {
                try {
                    String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath() , File.separator,
                            "tencent" , File.separator,
                            "MicroMsg" , File.separator,
                                "WeiXin");
                    File destDir = new File(path);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // The file name is the current time in milliseconds, so each capture gets its
                    // own file. A file with the same name is deleted first.
                    File imagePath = new File(destDir.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                    if (imagePath.exists()) {
                        imagePath.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(imagePath);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // 20061 carries the saved file's absolute path. It is posted only after the
                    // write succeeds. On failure the exception is only logged and nothing is
                    // posted.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT_SUCCESS, imagePath.getAbsolutePath()));
                } catch (Exception e) {
                    Log.d("XQSpecial==", "onSaveEvent: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x15 is the request code for picking an image. The result is read only from the
        // "image_Path" extra. A null Intent is ignored.
        if (requestCode == 0x15) {
            if (data != null) {
                String path = data.getStringExtra("image_Path");
                compress(path);
            }
        }
    }

    /**
     * An empty path or a missing file does nothing. Compression runs on the io scheduler and the
     * result comes back on the main thread. The result is dropped if typeJBDialog was never
     * created. Errors are only printed.
     */
    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Log.d("XQSpecial==", "compress: Before" + file.getAbsolutePath());
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQSpecial==", "compress: After" + file.length());
                                Log.d("XQSpecial==", "compress: After" + file.getAbsolutePath());
                                if (typeJBDialog != null) {
                                    typeJBDialog.setPic(file.getAbsolutePath());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * The records dialog is created once and reused. The gift list is set before the records are
     * requested.
     */
    private void showCJJL() {
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }

    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting any click listener, even null, makes the view clickable. Taps on the wheel
        // overlay are then consumed instead of reaching the views beneath it.
        ll_cj.setOnClickListener(null);
        View tv_cz = findViewById(R.id.tv_cz);
        View tv_jl = findViewById(R.id.tv_jl);
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cz();
            }
        });
        tv_jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJJL();
            }
        });
        ImageView iv1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv8 = ll_cj.findViewById(R.id.iv8);
        ImageView iv_cz_1 = findViewById(R.id.iv_cj1);
        ImageView iv_cz_2 = findViewById(R.id.iv_cj2);
        ImageView iv_cz_3 = findViewById(R.id.iv_cj3);
        ImageView iv_cz_4 = findViewById(R.id.iv_cj4);
        iv_cj5 = findViewById(R.id.iv_cj5);
        iv_cj6 = findViewById(R.id.iv_cj6);
        findViewById(R.id.item_cj_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cj.setVisibility(View.GONE);
            }
        });
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cz_1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cz_2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cz_3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cz_4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);

        random = new Random();

        iv_cj6 = findViewById(R.id.iv_cj6);

        // The values run 0 → 15dp → 0, so each RESTART cycle begins where the previous one ended.
        // The bob loops every second without a jump until the view goes away.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0, FormatUtil.Dp2Px(this , 15), 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        layout_cj = findViewById(R.id.layout_cj);
        iv_cj5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slop();
            }
        });
    }

    /**
     * Does nothing while the wheel is spinning. With fewer than 50 diamonds stored locally, it
     * opens the top-up flow instead of sending a request.
     */
    private void slop() {
        if (isRunning) {
            return;
        }
        if (Preference.getInt(this , "diamond") < 50) {
            cz();
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.slot", jo.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    final BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d("XQSpecial==", "onData: " + message.getBodyJson().toString());
                    // Each reward part that is present (enter, head, bg) is stored as JSON in
                    // preferences. Parts that are absent leave the old stored value unchanged.
                    if (response.getError() == 0) {
                        JSONObject data = message.getBodyJson();
                        JSONObject jsonObject;
                        jsonObject = data.optJSONObject("enter");
                        if (jsonObject != null) {
                            Preference.saveString(XQRoomSpecialActivity.this , "key_shop_enter" , jsonObject.toString());
                        }
                        jsonObject = data.optJSONObject("head");
                        if (jsonObject != null) {
                            Preference.saveString(XQRoomSpecialActivity.this , "key_shop_avatar" , jsonObject.toString());
                        }
                        jsonObject = data.optJSONObject("bg");
                        if (jsonObject != null) {
                            // 40029 carries the whole response body, not only the "bg" object.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B , message.getBodyJson().toString()));
                            Preference.saveString(XQRoomSpecialActivity.this , "key_shop_bg" , jsonObject.toString());
                        }
                        // The 50-diamond cost is subtracted from the locally stored balance. The
                        // server response does not supply this amount. Example: 120 stored becomes
                        // 70.
                        int diamond = Preference.getInt(XQRoomSpecialActivity.this , "diamond");
                        Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - 50);
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_SLOP , message));
                    } else {
                        // Only the "爱心不足" error changes mMoneyType, here to 104. Every error is
                        // then posted as 15002 with its parsed text.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * A call made while a spin is running is ignored. isRunning becomes true only when
     * onAnimationStart fires, not at the moment this method is called.
     */
    private void cj() {
        if (!isRunning) {
            if(layout_cj.getAnimation()!=null){
                layout_cj.clearAnimation();
            }
            // spin ten full turns plus the offset from the last prize slot to the new one (8 slots, 45° each)
            int rotation = lastRotation + 3600 + (8 + lastIndex- curIndex) * 45;

            // Worked example: lastRotation 0, lastIndex 0, curIndex 3 gives 0 + 3600 + (8 + 0 − 3)
            // × 45 = 3825. The +8 keeps the slot offset positive for indices 0–7. When the index
            // does not change, the wheel spins one extra full turn (8 × 45 = 360).
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(5000);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isRunning = true;
                    iv_cj6.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // lastRotation and lastIndex are updated only when a spin ends. The next spin
                    // starts from the angle where this one stopped.
                    isRunning = false;
                    lastRotation = rotation;
                    lastIndex = curIndex;
                    iv_cj6.setAlpha(1f);
                    showCJDialog();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    /**
     * The dialog is created before the checks and is kept even if nothing is shown. The checks
     * skip showing when the result or gift list is missing, or when the spin ends after the
     * activity is destroyed.
     */
    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        if (cjResponse == null || allGiftList == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        cjDialog.setDataAndEvent(cjResponse, allGiftList);
    }

    private void showRoomChatDialog() {
        // The owner flag is written to preferences under "key_owner" before the dialog is shown.
        // Each call creates a new dialog.
        Preference.saveBoolean(this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(getSupportFragmentManager(), "roomChat");
    }

    private void getChestInfo() {
        try {
            JSONObject jo = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", jo.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "getChestInfo: " + message.getBodyJson().toString());
                    final EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // The success path switches to the UI thread before it touches views. The
                        // error path below posts its event from the callback's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty uid means there is no chest. The chest icon is hidden
                                // and the flow continues the same way as when a chest dialog
                                // finishes.
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    //宝箱存在
                                    showWBDialog(response);
                                } else {
                                    //宝箱不存在
                                    ToastUtil.show(XQRoomSpecialActivity.this , "宝箱不存在");
                                    image_wb.setVisibility(View.GONE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // On this path "爱心不足" sets mMoneyType to 1, not the 104 used by the
                            // wheel.
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "getChestInfo: " + e.getMessage());
        }
    }

    /**
     * The chest dialog is created once and reused. Each call replaces its data and callbacks.
     */
    private void showWBDialog(EnterRoom.ChestInfo response) {
        if (wbDialog == null) {
            wbDialog = new WBDialog(this, R.style.UserPreferDialogStyle);
        }
        wbDialog.setDataAndEvent(response, new WBDialog.OnClickEvent() {
            @Override
            public void onFinish() {
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }

            @Override
            public void onCharge() {
                cz2();
            }
        });
    }

    @Override
    public void initView() {
        // Clears this stored message key every time the room screen is set up.
        Preference.saveString(this, "key_msg_3", null);
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        iv_mask3 = findViewById(R.id.iv_mask3);
        iv_mask4 = findViewById(R.id.iv_mask4);
        layout_user2 = findViewById(R.id.layout_user2);
        layout_user3 = findViewById(R.id.layout_user3);
        layout_user4 = findViewById(R.id.layout_user4);
        layout_user5 = findViewById(R.id.layout_user5);
        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });
        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);
        // Setting a null listener still makes the view clickable, so taps on the input bar are
        // consumed and do not reach views underneath.
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                // The keyboard request is delayed 100 ms so the input bar just made visible has
                // taken focus first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomSpecialActivity.this, input_message);
                    }
                }, 100);
            }
        });
        btn_send = findViewById(R.id.tv_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        keyHeight = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 16);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                // The layout is updated only on a real change of keyboard state, not on every
                // callback.
                if (inputActived != isActive) {
                    inputActived = isActive;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (isActive) {
                        // bView is 16 dp tall while the keyboard is up and collapses to 1 px when
                        // it closes, and the input bar is hidden with it.
                        layoutParams.height = keyHeight;
                        layout_input.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.height = 1;
                        layout_input.setVisibility(View.GONE);
                    }
                    bView.setLayoutParams(layoutParams);
                }
            }
        });
        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);
        layout_heart_part = findViewById(R.id.layout_heart_part);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_heart_520, iv_heart, false);
        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        iv_a4 = findViewById(R.id.iv_a4);
        iv_a5 = findViewById(R.id.iv_a5);
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        // Translucent black background with 45 dp rounded corners.
        mRlRedPacketContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(this, 45)).build());
        mRlRedPacketContainer.setOnClickListener(this);
        ImageView ivClick = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(ivClick);
        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        // Yellow background with 6 dp rounded corners.
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A")).setAllRoundDp(FormatUtil.Dp2Px(this, 6)).build());
        //  红包动画
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);
        // The red packet entry shows only when the stored flag is true.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks less than 1000 ms after the previous accepted one are ignored. pressTime
                // moves only when a click is accepted.
                long nowTime = System.currentTimeMillis();
                if (nowTime - pressTime < 1000) {
                    return;
                }
                pressTime = nowTime;
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle);
                }
                // Everything below needs the dialog window, so a dialog without one is left
                // unopened.
                if (typeJBDialog.getWindow() != null) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        ArrayList<String> uidList = new ArrayList<>();
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                uidList.add(chatSpeaker.getUid());
                            }
                        }
                        ChatMessage ownerMsg = new ChatMessage();
                        boolean isOwnInfoExist = false;
                        // The owner and the current user are added to onlineList only so the
                        // report dialog can list them. Each is added only if its uid is not
                        // already there, so nobody appears twice.
                        if (enterRoom != null) {
                            ownerMsg.setUid(enterRoom.getOwnerInfo().getUid());
                            ownerMsg.setNickName(enterRoom.getOwnerInfo().getNickName());
                            ownerMsg.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            ownerMsg.setGender(enterRoom.getOwnerInfo().getGender());
                            for (int i = 0; i < onlineList.size(); i++) {
                                if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    isOwnInfoExist = true;
                                    break;
                                }
                            }
                            if (!isOwnInfoExist) {
                                onlineList.add(ownerMsg);
                            }
                        }
                        boolean isOtherExist = false;
                        ChatMessage other = new ChatMessage();
                        String otherUid = Preference.getString(XQRoomSpecialActivity.this, "userId");
                        other.setUid(otherUid);
                        other.setNickName(Preference.getString(XQRoomSpecialActivity.this, "userName"));
                        other.setAvatar(Preference.getString(XQRoomSpecialActivity.this, "avatar"));
                        other.setGender(Preference.getInt(XQRoomSpecialActivity.this, "userGender"));
                        for (int i = 0; i < onlineList.size(); i++) {
                            if (onlineList.get(i).getUid().equals(otherUid)) {
                                isOtherExist = true;
                                break;
                            }
                        }
                        if (!isOtherExist) {
                            onlineList.add(other);
                        }
                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage chatMessage = onlineList.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", chatMessage.getUid());
                            jsonObject.put("nickName", chatMessage.getNickName());
                            jsonObject.put("avatar", chatMessage.getAvatar());
                            jsonObject.put("gender", chatMessage.getGender());
                            // uidList holds only non-empty seat uids, so the seat lookup below
                            // runs only for users who are actually seated.
                            if (uidList.contains(chatMessage.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                        if (chatSpeaker.getUid().equals(chatMessage.getUid())) {
                                            // "type" is the seat index in chatSpeakerList. For
                                            // example, a user sitting in seat 3 gets "type": 3.
                                            // Users who hold no seat get no "type" key at all.
                                            jsonObject.put("type", j);
                                            break;
                                        }
                                    }
                                }
                            }
                            jsonArray.put(jsonObject);
                        }
                        // Only the entries this handler appended are removed, so onlineList, which
                        // the online adapters also show, goes back to what it held before the
                        // click. An owner or user who was already listed stays.
                        if (!isOwnInfoExist) {
                            onlineList.remove(ownerMsg);
                        }
                        if (!isOtherExist) {
                            onlineList.remove(other);
                        }
                    } catch (Exception ignored) {
                    }
                    typeJBDialog.setDataAndEvent(jsonArray, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // Request code 21 identifies this picture pick when the result returns
                            // to the activity.
                            PictureSelector.create(XQRoomSpecialActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int type, String reason, ArrayList<String> picList, JSONArray userList) {
                            try {
                                // A new report body is built on each confirm. "content" and
                                // "users" are added only when non-empty. "pictures" starts as an
                                // empty array.
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", type);
                                if (FormatUtil.isNotEmpty(reason)) {
                                    jbJsonObject.put("content", reason);
                                }
                                if (userList.length() > 0) {
                                    jbJsonObject.put("users", userList);
                                }
                                jbPicList = picList;

                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                // Only the first chosen picture is uploaded at this point. An
                                // empty or null list sends the report body with no upload started
                                // here.
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
                    // Clearing this flag lets text inputs inside the dialog bring up the soft
                    // keyboard.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Runs after the dialog data is set, once per accepted click.
                    screenShot();
                }
            }
        });
        blessEnterView = findViewById(R.id.blessEnterView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);
        findViewById(R.id.iv_sp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);
        iv_ac_tag1 = findViewById(R.id.iv_ac_tag1);
        iv_ac_tag2 = findViewById(R.id.iv_ac_tag2);
        layout_christmas = findViewById(R.id.layout_christmas);
        // The holiday entry may be absent from the layout, so its listener is attached only when
        // the view exists.
        if (layout_christmas != null) {
            layout_christmas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FormatUtil.isNotEmpty(christmasUrl)) {
                        WebActivity.startActivity(XQRoomSpecialActivity.this, christmasUrl);
                    }
                }
            });
        }
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_room12_tag1, iv_ac_tag1, false);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_room12_tag2, iv_ac_tag2, false);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_ac_christmas, layout_christmas, false);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        removeNotification();
        regToWx();
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only if it has not happened yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is created and attached only once, even if initView runs again.
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        recommendHandler = new RecommendHandler(this);
        giftHandler = new GiftHandler(this);

        initCJ();

        dialogHandler = new DialogHandler(this);
        userPreferDialog = new UserPreferDialog(this);
        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        anchor_diamond_input = findViewById(R.id.anchor_diamond_input);
        anchor_diamond_input2 = findViewById(R.id.anchor_diamond_input2);
        View destroyView = LayoutInflater.from(XQRoomSpecialActivity.this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        destroyView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(destroyView).create();
        View qlBindView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = qlBindView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = qlBindView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = qlBindView.findViewById(R.id.tv_ql_title_sub);
        mIvMyHead = qlBindView.findViewById(R.id.iv_lover_myHead);
        mTvMyName = qlBindView.findViewById(R.id.tv_lover_myName);
        mTvMyUid = qlBindView.findViewById(R.id.tv_lover_myId);
        qlBindView.findViewById(R.id.tv_bind_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        qlBindView.findViewById(R.id.tv_bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loverBind();
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        qlBindDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
        // Not cancelable by back or an outside tap. Only the two buttons close this dialog.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);

        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
        iv_ql_bind_rule_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View tv_ql_set_cancel = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View tv_ql_set_confirm = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        tv_ql_set_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        tv_ql_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm uses the first selected applicant. If none is selected, a toast asks the
                // user to choose one and the dialog stays open.
                MainPageResponse.LoverApplys loverApplys = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys1 = mLoverApplysList.get(i);
                    if (loverApplys1.isSelected()) {
                        loverApplys = loverApplys1;
                        break;
                    }
                }
                if (loverApplys != null) {
                    loverMatch(loverApplys.getSendUid(), loverApplys.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomSpecialActivity.this, "请选择一名用户");
                }
            }
        });
        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(XQRoomSpecialActivity.this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: after a tap, exactly the tapped row is selected.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (i != position) {
                        loverApplys.setSelected(false);
                    } else {
                        loverApplys.setSelected(true);
                    }
                    mLoverApplysList.set(i, loverApplys);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        qlRecyclerView.setAdapter(qlSetAdapter);
        qlSetDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(qlSetView).create();

        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();
        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.bg_jd_bottom_new, tag4, false);
        jdView.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到砸金蛋页面
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomSpecialActivity.this, danUrl);
                }
            }
        });
        dialog_heart = jdView.findViewById(R.id.dialog_heart);
        View jdCloseView = jdView.findViewById(R.id.dialog_close);
        View jdChargeView = jdView.findViewById(R.id.dialog_charge);
        btn_jd_left = jdView.findViewById(R.id.btn_jd_left);
        btn_jd_right = jdView.findViewById(R.id.btn_jd_right);
        tv_jd_left = jdView.findViewById(R.id.tv_jd_left);
        tv_jd_right = jdView.findViewById(R.id.tv_jd_right);
        image_jd_left = jdView.findViewById(R.id.image_jd_left);
        image_jd_right = jdView.findViewById(R.id.image_jd_right);
        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive) {
                    // Both egg buttons require at least 20 diamonds from the cached balance. Below
                    // that, the charge dialog opens instead and no egg starts.
                    if (Preference.getInt(XQRoomSpecialActivity.this, "diamond") < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                        // The purchase amount and price are saved in fields for
                                        // later use when the order result comes back, and fromBD
                                        // is cleared for this flow.
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();

                                        Map<String, Object> params = new HashMap<>();
                                        params.put("goodsId", charge.getId());
                                        params.put("goodsType", "diamond");
                                        // Source 105 tags charges started from the egg dialog. The
                                        // gift panel uses 101.
                                        params.put("source", 105);
                                        // Charge type 0 calls createOrder and type 1 calls
                                        // createAliOrder. Any other type places no order.
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(params);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(params);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // isActive blocks both buttons until it is cleared again, so only one egg
                        // runs at a time. The egg message is queued at 3000 ms, the same span as
                        // countDown 3 at one tick per 1000 ms.
                        isActive = true;
                        EggAmount = 20;
                        countDown = 3;
                        tv_jd_left.setVisibility(View.VISIBLE);
                        tv_jd_left.setText(String.format("%s", countDown));
                        if (eggHandler != null) {
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        if (countHandler != null) {
                            countHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }
            }
        });
        btn_jd_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive) {
                    if (Preference.getInt(XQRoomSpecialActivity.this, "diamond") < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();

                                        Map<String, Object> params = new HashMap<>();
                                        params.put("goodsId", charge.getId());
                                        params.put("goodsType", "diamond");
                                        params.put("source", 105);
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(params);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(params);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        isActive = true;
                        EggAmount = 100;
                        countDown = 3;
                        tv_jd_right.setVisibility(View.VISIBLE);
                        tv_jd_right.setText(String.format("%s", countDown));
                        if (eggHandler != null) {
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        if (countHandler != null) {
                            // countHandler gets message 1 here and message 0 from the left button,
                            // so the two countdowns can be told apart. eggHandler gets 0 from
                            // both.
                            countHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            }
        });
        jdChargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();

                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", 105);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        });
        jdCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });
        jdDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(jdView).create();
        // The no-title feature is requested before the dialog is first shown, because window
        // features cannot change once content is in place.
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside does not close the egg dialog. The close view does.
        jdDialog.setCanceledOnTouchOutside(false);
        View jdGiftView = LayoutInflater.from(XQRoomSpecialActivity.this).inflate(R.layout.dialog_jd_gift, null);
        View jdGiftCloseView = jdGiftView.findViewById(R.id.dialog_gift_close);
        View jdGiftContinueView = jdGiftView.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);
        jdGiftCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });
        jdGiftContinueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
                // "Continue" closes the result dialog, resets the egg state, then reopens the egg
                // dialog.
                resetJdView();
                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });
        jdGiftDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);
        // Shows the cached diamond count as it stood when the screen was set up.
        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acList != null && acList.size() > 0) {
                    // acType rotates through the active list. With 3 entries and acType 5, entry 2
                    // is used. The size check above keeps the modulo from dividing by zero.
                    XQRoomActive active = acList.get(acType % acList.size());
                    switch (active.getType()) {
                        case "oneYear":
                            ActiveYearActivity.startActivity(XQRoomSpecialActivity.this);
                            break;
                        case "newYear":
                            // 106 is the code passed along to this screen.
                            YuanDanActivity.start(XQRoomSpecialActivity.this, 106);
                            break;
                        case "pumpkin":
                            PlayPumpkinActivity.start(XQRoomSpecialActivity.this);
                            break;
                        case "july":
                            WebActivity.startActivity(XQRoomSpecialActivity.this, "https://stage.app.example/activity/index.html?page=monthSprint");
                            break;
                        case "eggNewYear":
                            // This type does not open a page. It only resets the egg view state.
                            resetJdView();
                            break;
                        case "slot":
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        case "starLeader":
                            FiveStarLeaderActivity.start(XQRoomSpecialActivity.this);
                            break;
                        default:
                            // Unknown types fall back to their jump settings. jumpType 1 opens a
                            // full web page, 2 opens a half-height page, and anything else or an
                            // empty URL does nothing.
                            if (active.getJumpType() == 1 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomSpecialActivity.this, active.getJumpUrl());
                            } else if (active.getJumpType() == 2 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomSpecialActivity.this, active.getJumpUrl());
                            }
                            break;
                    }
                }
            }
        });
        // image_dan scales in from 0 to full size on both axes over 500 ms.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0.0f, 1.0f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0.0f, 1.0f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);
        checkActive();
        acListMethod();

        btn_group_info = findViewById(R.id.btn_group_info);
        btn_group_join = findViewById(R.id.btn_group_join);
        // INVISIBLE keeps the space in the layout. The group buttons also stay disabled, so they
        // accept no clicks until enabled elsewhere.
        btn_group_info.setVisibility(View.INVISIBLE);
        btn_group_join.setVisibility(View.INVISIBLE);
        btn_group_info.setEnabled(false);
        btn_group_join.setEnabled(false);
        btn_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When gid is the current user's own id, the group page opens with type 1.
                // Otherwise it uses groupType.
                if (gid.equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) {
                    GroupInfoActivity.startActivity(XQRoomSpecialActivity.this, gid, 1);
                } else {
                    GroupInfoActivity.startActivity(XQRoomSpecialActivity.this, gid, groupType);
                }
            }
        });
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // The join dialog is built once and reused. Its text holds the owner nickname
                    // and gender note from the first click.
                    if (joinDialog == null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append("】的相亲群？");
                        // The 10-heart cost note is added for every gender value except 2.
                        if (Preference.getInt(XQRoomSpecialActivity.this, "userGender") != 2) {
                            stringBuilder.append("（消耗10爱心）");
                        }
                        joinDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this).setMessage("提示").setMessage(stringBuilder.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                groupJoin();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                joinDialog.dismiss();
                            }
                        }).create();
                    }
                    joinDialog.show();
                }
            }
        });

        heartObject = new JSONObject();
        avatarObject = new JSONObject();

        backView = findViewById(R.id.backView);
        layout_rule_tip = findViewById(R.id.layout_rule_tip);
        TextView tv_tip_title = findViewById(R.id.tv_tip_title);
        TextView tv_tip_title_sub = findViewById(R.id.tv_tip_title_sub);
        findViewById(R.id.btn_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_rule_tip.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.layout_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_rule_tip.setVisibility(View.VISIBLE);
            }
        });

        layout_heart_type1 = findViewById(R.id.layout_heart_type1);
        layout_heart_type1_guest1 = findViewById(R.id.layout_heart_type1_guest1);
        layout_heart_type1_guest2 = findViewById(R.id.layout_heart_type1_guest2);
        layout_heart_type1_guest3 = findViewById(R.id.layout_heart_type1_guest3);
        layout_heart_type1_close = findViewById(R.id.layout_heart_type1_close);
        btn_type1_guest2 = findViewById(R.id.btn_type1_guest2);
        btn_type1_guest3 = findViewById(R.id.btn_type1_guest3);
        btn_type1_guest4 = findViewById(R.id.btn_type1_guest4);
        layout_heart_type1_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });
        btn_type1_guest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button maps to a fixed seat: guest2, guest3 and guest4 go to seats 2, 3 and
                // 4.
                chooseHeart(chatSpeakerList.get(2).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });
        btn_type1_guest3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseHeart(chatSpeakerList.get(3).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });
        btn_type1_guest4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseHeart(chatSpeakerList.get(4).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });

        layout_heart_type2 = findViewById(R.id.layout_heart_type2);
        heart_choose_avatar = findViewById(R.id.heart_choose_avatar);
        heart_choose_name = findViewById(R.id.heart_choose_name);
        heart_choose_like = findViewById(R.id.heart_choose_like);
        heart_choose_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Like" always picks seat 1. "Unlike" just closes the panel.
                chooseHeart(chatSpeakerList.get(1).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type2.setVisibility(View.GONE);
            }
        });
        heart_choose_unlike = findViewById(R.id.heart_choose_unlike);
        heart_choose_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_heart_type2.setVisibility(View.GONE);
            }
        });

        animation_part = findViewById(R.id.animation_part);
        // Same idea: the animation overlay swallows taps while it is shown.
        animation_part.setOnClickListener(null);
        // Both animations scale about the view center (0.5 of its own width and height) over 500
        // ms.
        showAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        showAnim.setDuration(500);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible at the start of the show animation so the scale-in can
                // be seen.
                animation_part.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        hideAnim.setDuration(500);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation_part.setVisibility(View.GONE);
                // When the hide animation ends in room status 3 or 5, the heart choice dialog
                // follows.
                if (roomStatus == 3 || roomStatus == 5) {
                    showHeartDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_guest2 = findViewById(R.id.tv_guest2);
        tv_guest3 = findViewById(R.id.tv_guest3);
        tv_guest4 = findViewById(R.id.tv_guest4);
        layout_title = findViewById(R.id.layout_title);
        btn_start = findViewById(R.id.btn_start);
        tv_step2 = findViewById(R.id.tv_step2);
        tv_step3 = findViewById(R.id.tv_step3);
        tv_step4 = findViewById(R.id.tv_step4);
        tv_step5 = findViewById(R.id.tv_step5);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 6 starts only when seat 1 is filled and at least one of seats 2–4 is
                // filled. Every other status goes straight to roomStatusChange().
                if (roomStatus == 6) {
                    boolean isAllExist = true;
                    if (!FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        isAllExist = false;
                    } else {
                        // The check fails only when seats 2, 3 and 4 are all empty. One filled
                        // seat among them is enough.
                        if (!FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && !FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid()) && !FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            isAllExist = false;
                        }
                    }
                    if (!isAllExist) {
                        ToastUtil.show(XQRoomSpecialActivity.this, "至少需要一名男嘉宾和一名女嘉宾才可开始");
                    } else {
                        roomStatusChange();
                    }
                } else {
                    roomStatusChange();
                }
            }
        });
        // Seat list and leave list are created before any seat callback can fire.
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // The listeners above read indices 1–4 without bounds checks, so the list must keep
        // exactly five seats (0–4). A seat with an empty uid is unoccupied.
        for (int i = 0; i < 5; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);
        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                imageView_svga.clear();
                // While lovers animations are queued, message 112 plays the next one and the view
                // stays visible. Only when the queue is empty does the view reset and move on.
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {
                    imageView_svga.setVisibility(View.GONE);
                    // Restores single-loop, detach-clearing, center-crop playback so the next
                    // ordinary gift does not inherit settings from the previous one.
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The next queued gift is released only when no after-view is showing.
                    if (!showAfterView) {
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                    if (cardMsg != null) {
                        String uid = Preference.getString(XQRoomSpecialActivity.this, "userId");
                        if (mIsBindQling) {
                            if (DataUtil.isQlGift(XQRoomSpecialActivity.this, cardMsg.getGiftId())) {
                                if (qlBindDialog != null) {
                                    // A dialog that is already open is dismissed before show() so
                                    // it opens again with the newly set content.
                                    if (qlBindDialog.isShowing()) {
                                        qlBindDialog.dismiss();
                                    }
                                    qlBindDialog.show();
                                }
                            }
                        }
                        // The sender's card is checked first. The receiver's card shows only when
                        // the current user is not the sender with a positive card id.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(uid) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(uid) && cardMsg.getReceiverCardId() > 0) {
                            showCardCollect(cardMsg.getReceiverCardId());
                        }
                    }
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        imageView_svga_special.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                imageView_svga_special.setVisibility(View.GONE);
                // Drops the bitmaps and bind data used by the special animation once it ends, so
                // they are not kept until the next one.
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Set so the first display pass can tell it is the first one. The timer count starts at 0.
        firstToShow = true;
        // Owner means the stored user id equals the room id, and this decides which controls are
        // set up below.
        isOwner = Preference.getString(XQRoomSpecialActivity.this, "userId").equals(rid);
        TIME = 0;
        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();
        btn_share = findViewById(R.id.btn_share);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View onlineAllCloseView = findViewById(R.id.item_close_online_all);
        // The dim background consumes taps. It closes only through the explicit close buttons.
        backView.setOnClickListener(null);
        onlineAllCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        header_center = findViewById(R.id.header_center);
        // Only the owner sees the online-users header.
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });
        View headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("非诚勿扰");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation. Only "confirm" finishes the activity.
                new AlertDialog.Builder(XQRoomSpecialActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = findViewById(R.id.text_in_finish);
        layout_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The finish overlay starts hidden. When shown, a tap on it finishes the activity.
        layout_finish.setVisibility(View.GONE);

        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);
        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);
        avatar_rank_guest31 = findViewById(R.id.avatar_rank_guest31);
        avatar_rank_guest32 = findViewById(R.id.avatar_rank_guest32);
        avatar_rank_guest33 = findViewById(R.id.avatar_rank_guest33);
        avatar_rank_guest41 = findViewById(R.id.avatar_rank_guest41);
        avatar_rank_guest42 = findViewById(R.id.avatar_rank_guest42);
        avatar_rank_guest43 = findViewById(R.id.avatar_rank_guest43);
        // Only the first avatar of each rank row gets a click handler.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);
        initTopAvatarEvent(avatar_rank_guest31);
        initTopAvatarEvent(avatar_rank_guest41);

        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
        anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
        anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
        layout_group2 = findViewById(R.id.layout_group2);
        layout_group3 = findViewById(R.id.layout_group3);
        layout_group4 = findViewById(R.id.layout_group4);
        layout_group5 = findViewById(R.id.layout_group5);
        // Invite icons start visible for everyone. For non-owners the branch below swaps in a
        // no-guest image and removes the listeners.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
        initAvatarClickEvent(anchor_name);
        initAvatarClickEvent(anchor_name_guest1);
        initAvatarClickEvent(anchor_name_guest2);
        initAvatarClickEvent(anchor_name_guest3);
        initAvatarClickEvent(anchor_name_guest4);

        layout_guest_info = findViewById(R.id.layout_guest_info);
        View guest_close = findViewById(R.id.guest_close);
        guest_info_image = findViewById(R.id.guest_info_image);
        guest_info_title = findViewById(R.id.guest_info_title);
        guest_info_declare = findViewById(R.id.guest_info_declare);
        dialog_info_tag1 = findViewById(R.id.dialog_info_tag1);
        dialog_info_tag2 = findViewById(R.id.dialog_info_tag2);
        dialog_info_tag3 = findViewById(R.id.dialog_info_tag3);
        dialog_info_tag4 = findViewById(R.id.dialog_info_tag4);
        dialog_info_tag5 = findViewById(R.id.dialog_info_tag5);
        dialog_info_tag6 = findViewById(R.id.dialog_info_tag6);
        wrapLayout = findViewById(R.id.wrapLayout);
        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_guest_info.setVisibility(View.GONE);
            }
        });

        View tv_gift_charge = findViewById(R.id.tv_gift_charge);
        findViewById(R.id.iv_zb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomSpecialActivity.this);
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        tv_gift_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        if (object instanceof Charge) {
                            fromBD = false;
                            Charge charge = (Charge) object;
                            goodsCount = charge.getDiamond();
                            goodsPrice = charge.getPrice();

                            Map<String, Object> params = new HashMap<>();
                            params.put("goodsId", charge.getId());
                            params.put("goodsType", "diamond");
                            // Source 101 tags charges started from the gift panel.
                            params.put("source", 101);
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(params);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(params);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        });
        btn_gift_and_package = findViewById(R.id.btn_gift_and_package);
        btn_gift_all = findViewById(R.id.btn_gift_all);
        btn_gift_and_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.GONE);
                layout_gift_recycler_package.setVisibility(View.VISIBLE);
                // Switching tabs selects item 0 of the new tab and swaps the highlight colors of
                // the two tab labels.
                onGiftPackageChoose(0);
                btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main));
                btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main_white));
            }
        });
        btn_gift_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.VISIBLE);
                layout_gift_recycler_package.setVisibility(View.GONE);
                onGiftChoose(0);
                btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
                btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
            }
        });
        layout_gift = findViewById(R.id.layout_gift);
        // Taps inside the gift panel are consumed so they do not reach the views behind it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        View anchor_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_gift_guest3 = findViewById(R.id.anchor_gift_guest3);
        View anchor_gift_guest4 = findViewById(R.id.anchor_gift_guest4);

        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        View anchor_diamond_guest3 = findViewById(R.id.anchor_diamond_guest3);
        View anchor_diamond_guest4 = findViewById(R.id.anchor_diamond_guest4);

        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);

        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View send_gift = findViewById(R.id.layout_gift_send);
        // Both gift grids use 4 columns.
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));
        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest3);
        initShowGiftChooseClickEvent(anchor_gift_guest4);

        initShowGiftChooseClickEvent(anchor_view_guest1);
        initShowGiftChooseClickEvent(anchor_view_guest2);
        initShowGiftChooseClickEvent(anchor_view_guest3);
        initShowGiftChooseClickEvent(anchor_view_guest4);

        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_input);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);
        initDiamondClickEvent(anchor_diamond_guest3);
        initDiamondClickEvent(anchor_diamond_guest4);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending follows whichever tab is visible. The all-gifts tab sets mMoneyType to
                // 101 first. With neither tab visible, nothing is sent.
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    sendPackageGift();
                }
            }
        });
        mActiveDialog = new ActiveDialog(this);

        // The multi-gift list must exist before parseGift() fills the gift data.
        mMultiGiftList = new ArrayList<>();
        parseGift();
        isForbidSpeak = false;

        input_message.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 66 is Enter. Only the key-down event sends, so one press sends once,
                // and returning true consumes it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        layout_all_invite = findViewById(R.id.layout_all_invite);
        btn_all_invite = findViewById(R.id.btn_all_invite);
        layout_all_invite.setVisibility(View.GONE);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TITLETAG 1 works on the nearby list and 2 on the familiar list. Any other tab
                // ignores the select-all toggle.
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked_old);
                            // Select-all marks at most the first 10 users. With 25 nearby users
                            // only indices 0–9 are selected. Deselect clears every row.
                            int size = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                            for (int i = 0; i < size; i++) {
                                nearbyUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked_old);
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                nearbyUserList.get(i).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked_old);
                            int size = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                            for (int i = 0; i < size; i++) {
                                familiarUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked_old);
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                familiarUserList.get(i).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                    default:
                        break;
                }
            }
        });
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                // 10005 tags main-page requests started from a chat message.
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_DIALOG);
            }
        });
        recyclerView.setAdapter(adapter);
        zegoLiveRoom = new ZegoLiveRoom();
        // Mic indices 0–4 match seat indices in chatSpeakerList.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest4, 4);
        onlineList = new ArrayList<>();
        if (isOwner) {
            anchor_guest1_online.setVisibility(View.VISIBLE);
            layout_online2.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            anchor_mic_guest3.setVisibility(View.VISIBLE);
            anchor_mic_guest4.setVisibility(View.VISIBLE);
            // Invite positions: 0 for the online button, 1–4 for the seat invite icons, 5 for the
            // second online entry.
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(layout_online2, 5);
            inviteClickEvent(anchor_view_guest1_invite, 1);
            inviteClickEvent(anchor_view_guest2_invite, 2);
            inviteClickEvent(anchor_view_guest3_invite, 3);
            inviteClickEvent(anchor_view_guest4_invite, 4);

            online_recycler = findViewById(R.id.online_recycler);
            View btnClose = findViewById(R.id.btn_close);
            View btnConfirm = findViewById(R.id.btn_confirm);

            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));

            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            // Tab indices 0–3 follow the order of titleList.
            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });
            initConfirmClickEvent(btnConfirm);

            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            anchor_speaker_off_view3.setVisibility(View.VISIBLE);
            anchor_speaker_off_view4.setVisibility(View.VISIBLE);

            // Speaker-off buttons use indices 0–3, one per guest seat.
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
            initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecycler = findViewById(R.id.allRecyclerView);

            allRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
            allAdapter = new ChatAllOldAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Each handler checks the position against the current list size, because
                    // onlineList can shrink between drawing a row and tapping it.
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        // The row is marked as muted right after the request so the list updates
                        // without waiting.
                        onlineList.get(position).setSpeakerForbidden(true);
                        allAdapter.setData(onlineList);
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        kickCustomer(onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        input_message.setText(String.format("@%s ", onlineList.get(position).getNickName()));
                        input_message.setSelection(input_message.getText().toString().length());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        updateDiamond();
                        // 10004 tags main-page requests started from the online list. The diamond
                        // balance is refreshed first.
                        userPresenter.getMainPage(onlineList.get(position).getUid(), GET_MAIN_PAGE_GIFT);
                    }
                }
            });
            allRecycler.setAdapter(allAdapter);

            part1Adapter = new ChatInvitePart1OldAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    ChatMessage chatMessage = onlineList.get(position);
                    boolean isInSpeaker = false;
                    int index = -1;
                    // Starts at 1, so seat 0 is never treated as the user already being on the
                    // mic.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())) {
                            if (chatMessage.getUid().equals(chatSpeakerList.get(i).getUid())) {
                                isInSpeaker = true;
                                break;
                            }
                        }
                    }
                    if (isInSpeaker) {
                        ToastUtil.show(XQRoomSpecialActivity.this, "该用户已在麦上");
                    } else {
                        Log.d("XQSpecial==", "onItemClick: adapter1==" + invitedPos);
                        // A user who has not applied goes to the first free seat among 1–4. An
                        // applicant goes wherever invitedPos points.
                        if (!chatMessage.isSpeakerApply()) {
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                // A seat counts as free when its streamId is empty. The occupancy
                                // check above uses uid instead.
                                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index == -1) {
                                ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                            } else {
                                // The first argument is the zero-based slot among seats 1–4. If
                                // seat 2 is the first free seat, slot 1 is sent.
                                sendInvite(index - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                            }
                        } else {
                            // For applicants, invitedPos picks the target. 0 means seat 1 only.
                            // 1–4 invite into guest slot invitedPos - 1. 5 takes the first free
                            // seat. Any other value does nothing.
                            switch (invitedPos) {
                                case 0:
                                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getStreamId())) {
                                        ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                                    } else {
                                        sendInvite(0, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    sendInvite(invitedPos - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                                    break;
                                case 5:
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index == -1) {
                                        ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                                    } else {
                                        sendInvite(index - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                                    }
                                    break;
                            }
                        }
                    }
                }
            });

            part2Adapter = new ChatInvitePart2OldAdapter(this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Tapping a row toggles its selection. Multiple selection is allowed in these
                    // lists.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });

            part3Adapter = new ChatInvitePart3OldAdapter(this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            // The group list reuses the part-3 adapter type with its own data.
            part4Adapter = new ChatInvitePart3OldAdapter(this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            layout_online2.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_mic_guest3.setVisibility(View.GONE);
            anchor_mic_guest4.setVisibility(View.GONE);
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);
            anchor_view_guest3_invite.setOnClickListener(null);
            anchor_view_guest4_invite.setOnClickListener(null);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);
            anchor_speaker_off_view3.setVisibility(View.GONE);
            anchor_speaker_off_view4.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);

            // A non-owner starts with the apply tag turned off.
            checkApplyTag(false);
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkApplyCondition();
                }
            });
            anchor_view_guest1_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest2_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest3_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest4_invite.setImageResource(R.drawable.icon_no_guest);
        }

        // Runs last, after every list, adapter and view used by the handlers above has been
        // created.
        enterRoom();
        // The wake-up trace is sent once, and the flag is cleared before the call so it is never
        // sent twice.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
    }


    /**
     * This shows the first activity icon and resets the rotation index to 0. A null or empty list
     * hides the image.
     */
    private void acListMethod() {
        if (this.acList != null && this.acList.size() > 0) {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + acList.get(acType).getIcon(), image_dan, false);
            // rotate through the activity icons when there is more than one
            if (this.acList.size() > 1) {
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            // INVISIBLE keeps the icon's layout space, so neighbouring views do not shift.
            image_dan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the room type and URL resolve to a shop background, the light theme is applied; otherwise
     * the default theme and the room background are restored.
     */
    private void checkRoomBG(String bgUrl) {
        ImageView comingImg = findViewById(R.id.iv_back);
        ConfigResponse.EffectShop bg = CommonHelper.getShopBg(this, roomType, bgUrl);
        if (null != bg) {
            ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + bg.getPic(), comingImg, false);
            tv_step2.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            tv_step3.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            tv_step4.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            tv_step5.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            View tv_step23 = findViewById(R.id.tv_step23);
            View tv_step34 = findViewById(R.id.tv_step34);
            View tv_step45 = findViewById(R.id.tv_step45);
            tv_step23.setBackgroundResource(R.drawable.bg_room_special_title_line2);
            tv_step34.setBackgroundResource(R.drawable.bg_room_special_title_line2);
            tv_step45.setBackgroundResource(R.drawable.bg_room_special_title_line2);
            header_center.setBackgroundResource(R.drawable.bg_rect_to_oval_light);
            // parseColor reads eight digits as AARRGGBB, so this is the default #310D39 with alpha
            // 00, fully transparent. It lets the shop background show through.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest1_invite.setAlpha(0.3f);
            anchor_view_guest2_invite.setAlpha(0.3f);
            anchor_view_guest3_invite.setAlpha(0.3f);
            anchor_view_guest4_invite.setAlpha(0.3f);
            // A group is faded to alpha 0 while its invite icon shows so only the dimmed icon is
            // seen. Alpha only hides the group: it still takes layout space and receives touches.
            if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
                layout_group2.setAlpha(0);
            } else {
                layout_group2.setAlpha(1);
            }
            if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
                layout_group3.setAlpha(0);
            } else {
                layout_group3.setAlpha(1);
            }
            if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE) {
                layout_group4.setAlpha(0);
            } else {
                layout_group4.setAlpha(1);
            }
            if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE) {
                layout_group5.setAlpha(0);
            } else {
                layout_group5.setAlpha(1);
            }
            // Returning here skips the default styling below, and the parent background is left as
            // it was.
            return;
        }

        ImageUtil.showImg(this, R.drawable.back_angel, comingImg, false);
        tv_step2.setBackgroundResource(R.drawable.bg_room_special_title);
        tv_step3.setBackgroundResource(R.drawable.bg_room_special_title);
        tv_step4.setBackgroundResource(R.drawable.bg_room_special_title);
        tv_step5.setBackgroundResource(R.drawable.bg_room_special_title);
        View tv_step23 = findViewById(R.id.tv_step23);
        View tv_step34 = findViewById(R.id.tv_step34);
        View tv_step45 = findViewById(R.id.tv_step45);
        tv_step23.setBackgroundResource(R.drawable.bg_room_special_title_line);
        tv_step34.setBackgroundResource(R.drawable.bg_room_special_title_line);
        tv_step45.setBackgroundResource(R.drawable.bg_room_special_title_line);
        header_center.setBackgroundResource(R.drawable.bg_login_skip);
        anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#310D39"));
        anchor_view_guest1_invite.setAlpha(1f);
        anchor_view_guest2_invite.setAlpha(1f);
        anchor_view_guest3_invite.setAlpha(1f);
        anchor_view_guest4_invite.setAlpha(1f);
        // The default branch always restores full alpha, undoing any fade from the shop-background
        // branch.
        layout_group2.setAlpha(1);
        layout_group3.setAlpha(1);
        layout_group4.setAlpha(1);
        layout_group5.setAlpha(1);


        if (checkChristmasActive()) {
            parentView.setBackgroundResource(R.drawable.bg_room_active12);
        } else {
            parentView.setBackgroundResource(R.drawable.bg_xq_room_angel);
        }
    }

    /**
     * The button and tag text come from free uses, share uses and diamonds, all read from
     * Preference. When isApply is true, the charge for the application is recorded first so the
     * labels reflect it.
     */
    private void checkApplyTag(boolean isApply) {
        // Room type "2" leaves the apply layout untouched, with no visibility change and no
        // charge.
        if (!("2").equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // Gender 2 gets the plain label with no tag and is never charged.
            if (Preference.getInt(this, "userGender") == 2) {
                btn_apply.setText("申请上麦");
                btn_apply_tag.setVisibility(View.INVISIBLE);
            } else {
                // each application first uses up one of 3 free ones, then costs 15 diamonds
                if (isApply && Preference.getInt(this, "userGender") == 1) {
                    if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                    } else {
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 15);
                    }
                }
                btn_apply_tag.setVisibility(View.VISIBLE);
                int diamond = Preference.getInt(this, "diamond");
                // This is the count of unused free applications. With 1 used it is 2; at 3 or more
                // used it is zero or negative and the free label is skipped.
                int free = 3 - Preference.getInt(this, "speakerFree");
                int shareCount = Preference.getInt(this, "key_speaker_share_count");
                // This is remaining share uses. For example, with a count of 5 and 2 used it is 3,
                // and the tag shows "3/5".
                int share = shareCount - Preference.getInt(this, "speakerShare");
                Log.d("XQSpecial==", "checkApplyTag: " + share);
                // Priority is free uses first, then the share allowance, then the 15-diamond cost.
                if (free > 0) {
                    btn_apply.setText("申请上麦");
                    btn_apply_tag.setText(String.format("免费上麦%s次", free));
                } else {
                    if (share > 0) {
                        // With share uses left but under 15 diamonds, the button offers a free
                        // application.
                        if (diamond < 15) {
                            btn_apply.setText("免费申请");
                        } else {
                            btn_apply.setText("申请上麦");
                        }
                        btn_apply_tag.setText(String.format("今日可免费上麦%s/%s次", share, shareCount));
                    } else {
                        btn_apply.setText("申请上麦");
                        btn_apply_tag.setText("上麦需15爱心");
                    }
                }

            }
        }


    }

    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_owner1:
                        // The avatar id fixes the seat index 0 to 4, so chatSpeakerList must hold
                        // at least 5 entries or get throws.
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);
                        break;
                    case R.id.avatar_rank_guest31:
                        updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);
                        break;
                    case R.id.avatar_rank_guest41:
                        updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);
                        break;
                }
            }
        });
    }

    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.anchor_name:
                        // The user page is requested only for a seat with a non-empty uid; empty
                        // seats ignore the tap.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                }
            }
        });
    }

    /**
     * A seat's video view and its gift button open the picker for the same seat index. Every path
     * resets the selected gift position to 0 first.
     */
    private void initShowGiftChooseClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_gift_input:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_view_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_view_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_view_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_view_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_gift:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                }

            }
        });
    }

    /**
     * This always opens on the gift tab with the package list hidden, whichever tab was last
     * shown.
     */
    private void showGiftChoose(int idx) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        // The seat index is stored before the leave check, so it is kept even when the dialog
        // takes over.
        GIFTUSERINDEX = idx;

        // fall back to the current receiver when the seat has no user
        String uid = chatSpeakerList.get(idx).getUid();
        if (FormatUtil.isEmpty(uid)) {
            uid = receiverId;
        }
        // For a seat user on the leave list, the picker is not refreshed and the user page is not
        // requested here. That work moves to the dialog's confirm.
        if (speakerLeaveList.contains(uid)) {
            showGiftLeaveDialog(uid);
        } else {
            onGiftChoose(mCurInitSelectIndex);
            updateDiamond();
            userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
        }
    }

    private void showGiftLeaveDialog(final String uid) {
        if (null == giftLeaveHintDialog) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        // The dialog is created once and reused. Its listener is replaced on every call, so
        // confirm always acts on the latest uid.
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
            }
        });
    }

    /**
     * Balances above 10000 are shown in units of 万 with two decimals, rounded half up. Exactly
     * 10000 is shown as is.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        if (diamond > 10000) {
            // The division is exact, and rounding applies to that decimal value. For example,
            // 12345 gives 1.2345 and is shown as "1.23万".
            BigDecimal bigDecimal = new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
            sb.append(bigDecimal);
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }

    /**
     * Only the first selected gift is sent, and it goes to receiverId rather than to the chosen
     * seat. Nothing is sent when no gift is selected.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    /**
     * The same rule applies as for list gifts, but it walks the package list and flags the send as
     * a package gift.
     */
    private void sendPackageGift() {
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }

    private void initDiamondClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before the seat is resolved or a gift sent.
                if (isFastDoubleClick()) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                }

                if (diamondGift != null) {
                    // mMoneyType is static, so this value is shared by every instance and outlives
                    // the activity.
                    mMoneyType = 109;
                    // Any view id other than the four seats falls back to index 0. chatSpeakerList
                    // needs at least five entries for the seat ids.
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                    } else {
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
                    }

                }
            }
        });
    }

    /**
     * GIFTUSERINDEX is read only on confirm, so the recipient is the seat tapped last, not the one
     * tapped when the listener was set.
     */
    private void showGiftLeaveDialog(){
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
            }
        });
    }

    private void goToCharge() {
        ToastUtil.show(this, "爱心不足");
        // If the dialog has not been created, only the toast appears.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {

                    if (object instanceof Charge) {

                        Charge charge = (Charge)object;
                        Log.d("XQSpecial==", "onConfirm:Charge== "+object.toString());
                            fromBD = false;
                            goodsCount = charge.getDiamond();
                            goodsPrice = charge.getPrice();
                            Map<String, Object> p = new HashMap<>();
                            p.put("goodsId", charge.getId());
                            p.put("goodsType", "diamond");
                            // Charge types other than 0 and 1 place no order. goodsCount,
                            // goodsPrice and fromBD are set before the order call either way.
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(p);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(p);
                                    break;
                            }

                    }
                }
            });
        }
    }

    private void sendGift(final Gift gift, String id, final boolean package_gift) {

        if (!package_gift) {

            // The check uses the locally cached "diamond" balance. Bag gifts skip it. After a 200
            // reply the same cache is reduced below.
            int diamond = Preference.getInt(this, "diamond");

            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {

                // Bounds are compared with currentTimeMillis, and the window is inclusive at both
                // ends. For example, start 1000, end 2000 and now 2000 still charges
                // getDiscountDiamond(). A non-numeric bound throws NumberFormatException here,
                // before the try below.
                long end = Long.parseLong(gift.getDiscountEnd());
                long start = Long.parseLong(gift.getDiscountStart());
                long curTime = System.currentTimeMillis();

                if (start <= curTime && curTime <= end) {
                    if (diamond < gift.getDiscountDiamond()) {
                        goToCharge();
                        return;
                    }
                } else {
                    if (diamond < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (diamond < gift.getDiamond()) {
                    goToCharge();
                    return;
                }
            }
        }


        try {

            JSONObject request = new JSONObject();

            // Only bag gifts carry giftItem. Amount is always 1 and currency always "diamond", bag
            // gifts included.
            if(package_gift){
                request.put("giftItem", 1);
            }
            request.put("receiverId", id);
            request.put("giftId", gift.getId());
            request.put("giftAmount", 1);
            request.put("giftCurType", "diamond");
            Log.d("XQSpecial==", "sendGift: "+request.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", request.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendGift "+message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {

                        // Gift ids 100 and 99 always take exactly 1 off the cached balance,
                        // whatever their listed price. They post no follow-up event, even when
                        // sent from the bag.
                        if (gift.getId() == 100 || gift.getId()== 99){
                            int diamond = Preference.getInt(XQRoomSpecialActivity.this, "diamond");
                            Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - 1);
                        }else {
                            if (!package_gift) {
                                // The price is worked out again here at reply time, so a discount
                                // window that closes between the check and the reply charges the
                                // full price. A gift missing from giftList deducts nothing, but
                                // event 16004 is still posted.
                                for (Gift gift2 : giftList) {
                                    if (gift2.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomSpecialActivity.this, "diamond");

                                        if (FormatUtil.isNotEmpty(gift2.getDiscountEnd()) && FormatUtil.isNotEmpty(gift2.getDiscountStart())) {
                                            long end = Long.parseLong(gift2.getDiscountEnd());
                                            long start = Long.parseLong(gift2.getDiscountStart());
                                            long curTime = System.currentTimeMillis();

                                            if (start <= curTime && curTime <= end) {
                                                Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - gift2.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - gift2.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - gift2.getDiamond());
                                        }
                                        break;
                                    }
                                }

                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
                            } else {

                                // Any failure reading or writing key_bags is swallowed, and event
                                // 16022 is posted either way.
                                try {
                                    JSONObject bag_json = new JSONObject(Preference.getString(XQRoomSpecialActivity.this, "key_bags"));

                                    for (Gift gift2 : giftPackageList) {
                                        if (gift2.getId() == gift.getId()) {
                                            // optInt gives 0 for a missing key, so a gift absent
                                            // from the stored bag is written back as "-1". A count
                                            // of exactly 1 drops the key instead of storing "0".
                                            // Counts are written back as strings.
                                            int bag_cnt = bag_json.optInt(String.format("%s", gift2.getId()));
                                            if (bag_cnt != 1) {
                                                bag_json.put(String.format("%s", gift2.getId()), String.format("%s", bag_cnt - 1));
                                            } else {
                                                bag_json.remove(String.format("%s", gift2.getId()));

                                            }
                                            break;
                                        }
                                    }
                                    Preference.saveString(XQRoomSpecialActivity.this, "key_bags", bag_json.toString());
                                } catch (Exception e) {
                                }

                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_PACKAGE_REFRESH, message));
                            }

                        }
                    } else {
                        // This is the same text goToCharge toasts, and only that error sets
                        // mMoneyType to 101. Every non-200 reply is forwarded as event 15002.
                        if("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError()) ));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "sendGift: "+e.getMessage()+e.getCause());
        }
    }

    private void onGiftChoose(int position) {

        // Only the given position ends up selected. An out-of-range position leaves none selected.
        // The whole list is handed back to the adapter.
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }

        giftAdapter.setData(giftList);
    }

    private void onGiftPackageChoose(int position) {

        for (int i = 0; i < giftPackageList.size(); i++) {
            if (i != position) {
                giftPackageList.get(i).setSelected(false);
            } else {
                giftPackageList.get(position).setSelected(true);
            }
        }

        giftPackageAdapter.setData(giftPackageList);
    }

    private void initSpeakerOffClickEvent(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View n pairs server index n-1 with the uid at list position n. Position 0 is
                // never offered here.
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                }
            }
        });
    }

    /**
     * Returns true when any entry from position 1 on has an empty stream id. Position 0 is never
     * checked.
     */
    private boolean hasPlacePosition() {
        boolean  b = false;
        int position = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (!FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())){
                continue;
            }
            position = i;
            break;
        }

        if (position == -1) {
            b = false;
        } else {
            b = true;
        }

        return b;
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (TITLETAG) {
                    // The online tab has no confirm action.
                    case 0:
                        break;
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                        }
                        break;
                }
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }

        Log.d("XQSpecial==", "inviteActive: "+inviteList.toString());
        // An empty selection sends nothing and shows no message.
        if(inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if(inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void initTitleClickEvent(final TextView textView, final int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_all_invite.setImageResource(R.drawable.radius_unchecked_old);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                switch (index) {
                    case 0:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tl_corner_10_old);
                        break;
                    case 1:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10_old);
                        break;
                    case 2:
                        // With no gid, tab 2 is the last tab and takes the right-hand rounded
                        // corner.
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10_old);
                        } else {
                            titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10_old);
                        }

                        break;
                    case 3:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10_old);
                        break;
                }

                // The old tab is cleared using TITLETAG before TITLETAG is overwritten. Swapping
                // these steps would clear the new tab's background instead.
                if (TITLETAG != index) {
                    titleList.get(TITLETAG).setBackgroundColor(0);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    private void updateInviteData() {
            // For non-owners nothing is loaded on any tab.
            if (!isOwner) {
                return;
            }

        switch (TITLETAG) {
            case 0:
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, GET_GROUP_MEMBER_IN_CHATROOM);
    }

    private void inviteClickEvent(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invitedPos = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Clicking tab 0 resets the panel to the online tab and loads it through the title
                // handler.
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView imageView, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeMicStatus(imageView, position);
                }
            }
        );
    }

    private void changeMicStatus(ImageView imageView, int position) {
       // b is the new mute state. The flag is flipped before the mic is changed.
       boolean b = !chatSpeakerList.get(position).isSpeakerMute();
        chatSpeakerList.get(position).setSpeakerMute(b);
        // Position 0 is applied to the local engine. Other positions go to the server with the
        // index shifted down by one, so position 3 sends index 2.
        if (position != 0) {
            muteMic(position - 1, b);
        } else {
            zegoLiveRoom.enableMic(b);
            if (b) {
                imageView.setImageResource(R.drawable.mic);
            } else {
                imageView.setImageResource(R.drawable.mic_mute);
            }
        }
    }

    private void muteMic(int index, boolean mute) {

        // A fast second tap returns here after the caller has already flipped the local flag, so
        // no request is sent for that flip.
        if (isFastDoubleClick()) {
            return;
        }

        try {
            JSONObject request = new JSONObject();
            request.put("index", index);
            request.put("mute", mute);
            XQApplication.getClient().request("chat.chatHandler.speakerMute", request.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The reply is only logged, and the local flag is not restored on failure.
                    Log.d("XQSpecial==", "onData: muteMic"+message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "onData: muteMic"+e.getMessage()+e.getCause());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Zero stayTime means the screen was never stopped, so nothing is rescheduled. The message
        // code is CURRENT_TYPE itself.
        if (stayTime > 0){
            if (stayTime < CURRENT_TYPE){
                // Waits out the rest of the current period, but never less than one minute. With
                // CURRENT_TYPE 300000: stayTime 100000 gives a 200000 delay, and stayTime 270000
                // gives 60000.
                if ((CURRENT_TYPE - stayTime) < 60 * 1000){
                    if (recommendHandler != null) recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE,60 * 1000);
                }else{
                    if (recommendHandler != null) recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE,CURRENT_TYPE - stayTime);
                }
            }else{
                if (recommendHandler != null) recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE,60 * 1000);
            }
        }
        resumeTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 是否开启礼物音效
         */
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only the last visible span is kept; each stop overwrites it rather than adding to it.
        stayTime = System.currentTimeMillis() - resumeTime;
        // Drops pending switches so none fire while the screen is hidden; onResume schedules a new
        // one.
        if (recommendHandler != null) recommendHandler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    private void updateJoin(boolean isJoin){
        try{
            // A missing or malformed stored array, or a gid that is not an integer, throws, and
            // the catch then leaves the stored list unchanged.
            String key_gids = Preference.getString(XQRoomSpecialActivity.this, "key_gids");
            JSONArray jsonArray = new JSONArray(key_gids);
            if (isJoin){
                int index  = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    // Entries are stored as numbers and compared as text; a gid already present is
                    // not added twice.
                    if (string.equals(gid)){
                        index = i;
                        break;
                    }
                }
                if (index == -1){
                    jsonArray.put(Integer.parseInt(gid));
                }

                Log.d("XQSpecial==","updateJoin: "+jsonArray.toString());
                Preference.saveString(XQRoomSpecialActivity.this,"key_gids",jsonArray.toString());
            }else{
                JSONArray array = new JSONArray();
                // Rebuilds the list without gid. Any non-integer entry aborts the save.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    if (!string.equals(gid)){
                        array.put(Integer.parseInt(string));
                    }
                }
                Log.d("XQSpecial==","updateJoin: "+array.toString());
                Preference.saveString(XQRoomSpecialActivity.this,"key_gids",array.toString());
            }
        }catch (Exception e){
            Log.d("XQSpecial==","updateJoin: error=="+e.getMessage());
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response){
        Log.d("XQSpecial==","onEvent: "+response.getType());
        switch (response.getType()){
            // Only type 2 is handled; other types are just logged.
            case PomeloResponse.CLOSE:
                disconnect();
                break;
        }
    }
    private void exitRoom(){
        isOwner = false;
        // Pending dialog and gift messages are cleared before leaving so they cannot run against
        // the left room.
        if (dialogHandler != null){
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) giftHandler.removeCallbacksAndMessages(null);
        leaveRoom();
        if (roomChatDialog != null)roomChatDialog.dismiss();
        initView();
    }

    /**
     * Socket and app events arrive here on the main thread and are dispatched by their numeric
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM:
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                // The list is cleared first, so a null or empty reply leaves it empty and hides
                // the invite-all layout. The recycler is still switched to part2Adapter and shown.
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if (nearbyUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }

                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case CustomEvent.EVENT_INVITE_SEND: //已发送通知
                // The event time carries the list position of the invited user. Bad positions are
                // swallowed by the catch, but the overlay is still closed and the toast still
                // shows.
                int pos0 = (int) event.getTime();
                try {
                    ChatMessage chatMessage = onlineList.get(pos0);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos0, chatMessage);
                    part1Adapter.notifyItemChanged(pos0);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;
            case CustomEvent.EVENT_INVITE_SEND_NO_TIP:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    // This is the same as 16000, except the overlay is hidden before the row
                    // update and no toast is shown.
                    int pos2 = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(pos2);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos2, chatMessage);
                    part1Adapter.notifyItemChanged(pos2);
                } catch (Exception e) {
                }
                break;
            case CustomEvent.EVENT_APPLY_SEND:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
                input_message.setText("");
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(this, event.getContent());
                isActive = false;
                break;
            case CustomEvent.EVENT_ERROR:
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            // There is no break here on purpose: after joining, control falls into 20041 so the
            // join button also switches to the joined state and groupType becomes 2.
            case CustomEvent.EVENT_GROUP_JOIN_IN_ROOM:
                if (Preference.getInt(this, "userGender") == 1) {
                    // Ten diamonds are deducted from the locally stored balance only when the
                    // stored userGender is 1; other genders keep their balance.
                    int diamond = Preference.getInt(this, "diamond") - 10;
                    Preference.saveInt(this, "diamond", diamond);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
            case CustomEvent.EVENT_GROUP_JOIN:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                break;
            case CustomEvent.EVENT_GROUP_QUIT:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                break;
            // Both codes end the session the same way. A failure in leaveRoom() is swallowed so
            // the finished state is still shown.
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE:
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                if (visibleToUser) ToastUtil.show(this, event.getContent());
                // The charge dialog is wired up only for the "爱心不足" message. The toast itself
                // appears only while the screen is visible.
                if ("爱心不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                // goodsCount and goodsPrice are kept for later use once payment
                                // completes. fromBD is cleared because this order was not started
                                // from that path.
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 calls createOrder and type 1 calls createAliOrder.
                                // Any other type creates no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case 20004:
                // The payment result is queried only when an order id was recorded.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_GIFT_SEND:
                //更新爱心数量
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;
            // There is no break on purpose: closing the gift panel also falls into 16023 and
            // rebuilds the package list.
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH:
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH2:
                try {
                    giftPackageList.clear();
                    // key_bags is a JSON object mapping a gift id, as a string, to a count. optInt
                    // yields 0 for a missing key, so absent and zero-count gifts are both skipped.
                    // For example, {"5":3} with gift 5 in allGiftList yields one package entry
                    // with diamond 3. With an empty preference or no gifts, the adapter receives
                    // an empty list.
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags")) && allGiftList != null && allGiftList.size() > 0) {
                        JSONObject giftPackageObject = new JSONObject(Preference.getString(this, "key_bags"));
                        for (int i = 0; i < allGiftList.size(); i++) {
                            int id = allGiftList.get(i).getId();
                            int diamond = giftPackageObject.optInt(String.format("%s", id));
                            if (diamond != 0) {
                                Gift gift = new Gift();
                                gift.setId(allGiftList.get(i).getId());
                                gift.setDiamond(diamond);
                                gift.setName(allGiftList.get(i).getName());
                                gift.setImg(allGiftList.get(i).getImg());
                                giftPackageList.add(gift);
                            }
                        }
                    }
                    giftPackageAdapter.setData(giftPackageList);
                } catch (Exception e) {
                }
                break;
            case 20076:
                mIsEnterPush = true;
                updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                // The activity finishes only if it is visible to the user, whereas 20007 always
                // finishes.
                if (visibleToUser) finish();
                break;
            case CustomEvent.EVENT_EXCLUSIVE_ERROR:
                ToastUtil.show(this, "您的爱心不足，已被移出房间");
                finish();
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // This guard keeps the same dialog from being shown twice.
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            // step is 3 minus the stored speakerFree count. For example, speakerFree 1 gives a
            // step of 2. request3() runs only while step is positive and the user is not already
            // in a speaker slot.
            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT:
                checkApplyTag(false);
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    int step = 3 - Preference.getInt(this, "speakerFree");
                    boolean isIn = false;
                    // The loop starts at 1, so slot 0 is never checked for the current user.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) {
                            isIn = true;
                            break;
                        }
                    }
                    if (step > 0 && !isIn) {
                        request3();
                    }
                }
                break;
            case CustomEvent.EVENT_REFRESH_FORBID:
                ToastUtil.show(this, "该用户已被禁言");
                break;
            // This assumes the event content is a non-null uid. Only the first matching online
            // user is marked, and the adapter is refreshed with the whole list.
            case CustomEvent.EVENT_KICK:
                ToastUtil.show(this, "该用户已被踢出");
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) allAdapter.setData(onlineList);
                break;
            case CustomEvent.EVENT_SCREEN_SHOT_SUCCESS:
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content) && typeJBDialog != null) {
                    typeJBDialog.setPic(content);
                }
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK:
                OnlineInfoResponse response = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class);
                parseOnlineRewardCheck(response);
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET:
                ToastUtil.show(this, "已领取开播奖励");
                OnlineInfoResponse response2 = new OnlineInfoResponse();
                response2.setReward(true);
                parseOnlineRewardCheck(response2);
                break;
            case CustomEvent.EVENT_ROOM_RANKS:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, event.getIndex(), event.getMessage(), true);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, event.getIndex(), event.getMessage(), false);
                break;
            // The reward dialog is created once and then reused for later rewards.
            case CustomEvent.EVENT_YEAR_CARD_REWARD:
                if (rewardDialog == null)
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        shareToMiniWX2(null);
                    }
                });
                break;
            case CustomEvent.EVENT_YEAR_CARD_REWARD_CLOSE:
                if (rewardDialog != null) rewardDialog.dismiss();
                break;
            // The egg cost is deducted from the stored balance before the reply is parsed, so the
            // deduction stands even if parsing fails and no result dialog appears. jdDialog must
            // already exist.
            case CustomEvent.EVENT_HIT_EGG:
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                isActive = false;
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    // A rewardId of 0 means nothing was won and shows the no-prize dialog. Any
                    // other id shows the prize dialog.
                    if (jdGiftResponse.getRewardId() != 0) {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);
                        int rewardId = jdGiftResponse.getRewardId();
                        // Id 20 is a card fragment whose picture is chosen by giftId. Giftids
                        // outside 1 to 6 leave the image view visible but not updated.
                        if (rewardId != 20) {
                            switch (rewardId) {
                                case 1:
                                    dialog_gift_title.setText(String.format("您获得%s爱心", jdGiftResponse.getRewardAmount()));
                                    // Only reward 1 changes the local balance, so the heart count
                                    // on the dialog is refreshed right after it.
                                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + jdGiftResponse.getRewardAmount());
                                    dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                    dialog_gift_title_sub.setText("");
                                    break;
                                case 2:
                                    dialog_gift_title.setText(String.format("您获得%s元现金", jdGiftResponse.getRewardAmount()));
                                    dialog_gift_title_sub.setText("");
                                    break;
                                case 3:
                                    dialog_gift_title.setText(String.format("您获得礼物%sx%s", jdGiftResponse.getDesc(), jdGiftResponse.getRewardAmount()));
                                    dialog_gift_title_sub.setText("");
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                    dialog_gift_title.setText(String.format("您获得%s", jdGiftResponse.getDesc()));
                                    dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                    dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    dialog_gift_title.setText("");
                                    dialog_gift_title_sub.setText("");
                                    break;
                            }
                        } else {
                            dialog_gift_title.setText("您获得财神卡碎片");
                            dialog_gift_title_sub.setText("");
                            dialog_gift_iv.setVisibility(View.VISIBLE);
                            switch (jdGiftResponse.getGiftId()) {
                                case 1:
                                    ImageUtil.showImg(this, R.drawable.ic_year_h, dialog_gift_iv, false);
                                    break;
                                case 2:
                                    ImageUtil.showImg(this, R.drawable.ic_year_n, dialog_gift_iv, false);
                                    break;
                                case 3:
                                    ImageUtil.showImg(this, R.drawable.ic_year_s, dialog_gift_iv, false);
                                    break;
                                case 4:
                                    ImageUtil.showImg(this, R.drawable.ic_year_p, dialog_gift_iv, false);
                                    break;
                                case 5:
                                    ImageUtil.showImg(this, R.drawable.ic_year_x, dialog_gift_iv, false);
                                    break;
                                case 6:
                                    ImageUtil.showImg(this, R.drawable.ic_year_q, dialog_gift_iv, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        jdGiftDialog.show();
                    } else {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                        jdGiftDialog.show();
                    }
                } catch (Exception e) {
                }
                break;
            case CustomEvent.EVENT_SHOP_WEAR_B:
            case CustomEvent.EVENT_SHOP_UNWEAR_B:
                // With no room loaded, the background check receives an empty string.
                checkRoomBG(enterRoom != null ? enterRoom.getBg() : "");
                break;
            // The button pulses: it scales down, then scales up once the first animation ends.
            case CustomEvent.EVENT_CJ_SLOP:
                Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation scaleUp = AnimationUtils.loadAnimation(XQRoomSpecialActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv_cj5.startAnimation(scaleDown);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // Each reward id maps to the position that cj() stops on. An unknown id keeps the
                // previous curIndex.
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
                        // Reward 1 credits diamonds at once, before the cj() animation has
                        // finished.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + cjResponse.getRewardAmount());
                        break;
                    case 2:
                        curIndex = 4;
                        break;
                    case 3:
                        curIndex = 5;
                        break;
                    case 4:
                        curIndex = 1;
                        break;
                    case 5:
                        curIndex = 7;
                        break;
                    case 6:
                        curIndex = 6;
                        break;
                    case 7:
                        curIndex = 3;
                        break;
                    case 8:
                        curIndex = 0;
                        break;
                    default:
                        break;
                }
                cj();
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            // The avatar field carries the target room type. Types "3" and "4" stay in this
            // activity and just switch rooms. Any other type leaves this room and finishes the
            // activity.
            case CustomEvent.EVENT_ROOM_RECREATE_1:
            case CustomEvent.EVENT_ROOM_RECREATE_2:
            case CustomEvent.EVENT_ROOM_RECREATE_34:
            case CustomEvent.EVENT_ROOM_RECREATE_5:
            case CustomEvent.EVENT_ROOM_RECREATE_6:
                String uid = event.getUid();
                String avatar = event.getAvatar();
                if (!"3".equals(avatar) && !"4".equals(avatar)) {
                    leaveRoom();
                    // hasLeft marks that the room was left here, before the activity finishes.
                    hasLeft = true;
                    int changeType;
                    // Types 1 and 2 open XQRoomActivity, 5 opens XQRoomAngelActivity and 6 opens
                    // XQRoomAudioActivity. Any other value starts nothing, but the activity still
                    // finishes.
                    switch (avatar) {
                        case "1":
                            changeType = 0;
                            break;
                        case "2":
                            changeType = 1;
                            break;
                        case "5":
                            changeType = 2;
                            break;
                        case "6":
                            changeType = 3;
                            break;
                        default:
                            changeType = -1;
                            break;

                    }
                    switch (changeType) {
                        case 0:
                        case 1:
                            XQRoomActivity.startActivity(XQRoomSpecialActivity.this, uid, avatar, false, false);
                            break;
                        case 2:
                            XQRoomAngelActivity.startActivity(XQRoomSpecialActivity.this, uid, avatar, false);
                            break;
                        case 3:
                            XQRoomAudioActivity.startActivity(XQRoomSpecialActivity.this, uid, avatar, false);
                            break;

                    }
                    finish();
                } else {
                    // rid must already be set here. Asking for the current room only shows a toast
                    // and does not re-enter.
                    if (rid.equals(uid)) {
                        ToastUtil.show(this, "已在房间内");
                    } else {
                        // rid and roomType are updated before exitRoom() so the next entry uses
                        // the new room.
                        rid = uid;
                        roomType = avatar;
                        exitRoom();
                    }
                }
                break;
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                shareToMiniWX2("1011");
                break;
            // The running animator is cleared before the reward is shown. The gift handler then
            // rechecks the pending gift list.
            case CustomEvent.EVENT_RED_RAIN:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case CustomEvent.EVENT_RED_RAIN_START:
                if (redHandler != null) {
                    // The red packet refresh is scheduled 15,000 ms, or 15 seconds, later.
                    redHandler.sendEmptyMessageDelayed(0, 15000);
                }
                break;
            case CustomEvent.EVENT_ACTIVE_AC:
                checkActive();
                // Pending messages are dropped before acListMethod() restarts, so only one cycle
                // is scheduled.
                if (acChangeHandler != null) {
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            case CustomEvent.EVENT_GET_GIFT_DATA:
                // The selection index is set before showGiftChoose() opens the gift chooser.
                mCurInitSelectIndex = 1;
                showGiftChoose(0);
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            // Red packets form a queue whose head is the packet just shown, and this case assumes
            // the queue is not empty, because remove(0) on an empty list throws
            // IndexOutOfBoundsException. The countdown for the next packet is the gap between the
            // two packet times in seconds, capped at the next packet's surplusTime, plus curTime
            // from the response. For example, times 1,000,000 and 1,030,000 ms give 30; a
            // surplusTime of 20 caps it at 20; a curTime of 5 makes 25.
            case CustomEvent.EVENT_RED_PACKET_COMPLETE:
                long time = 0;
                GetRedPacketResponse object = (GetRedPacketResponse) event.object;
                if (object != null) {
                    time = object.curTime;
                }
                // The running countdown is cancelled first so only one red packet countdown is
                // ever active.
                mCountDownHelper.cancelCountDownCd();
                if (mRedPackets.size() > 1) {
                    int snatchTime = mRedPackets.get(1).snatchTime;
                    int surplusTime = mRedPackets.get(1).surplusTime;
                    long time2 = mRedPackets.get(0).time;
                    long time1 = mRedPackets.get(1).time;

                    // 两个红包的间隔秒数，不超过剩余时间
                    int cd = (int) ((time1 - time2) / 1000);
                    boolean isStartSmallAnim = cd >= surplusTime;
                    if (isStartSmallAnim) {
                        cd = surplusTime;
                    }
                    // curTime from the response is added after the cap, so the final countdown can
                    // exceed surplusTime.
                    cd += (int) time;
                    if (time <= snatchTime) {
                        mCountDownHelper.countDownTimer(cd, snatchTime, true);
                    } else {
                        mCountDownHelper.countDownTimer(cd, snatchTime, true);
                    }
                } else {
                    // With fewer than two packets queued there is nothing to count down to, so the
                    // container is hidden and the head dropped before leaving the switch.
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                    break;
                }

                mRedPackets.remove(0);
                // This is checked after the head is removed, so style 1 means at least two packets
                // are still waiting.
                if (mRedPackets.size() > 1) {
                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
                } else {
                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
                }
                break;
            case CustomEvent.EVENT_CHAT_ROOM_NOTIFY: //房间信息
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.VISIBLE);
                            }
                            btn_group_info.setVisibility(View.VISIBLE);
                            btn_group_info.setEnabled(true);
                            // A gid equal to the user's own id means this is the user's own room,
                            // so the join button is hidden.
                            if (gid.equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) { //本人房间
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                //本地查询
                                try {
                                    // key_gids is a JSON array of group ids the user has joined.
                                    // If parsing fails, the error is logged and the button keeps
                                    // its previous state.
                                    String keyGids = Preference.getString(XQRoomSpecialActivity.this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(keyGids);
                                    boolean isContain = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(gid)) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if (isContain) {//加过群
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                                        groupType = 2;
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                                        groupType = 3;
                                    }
                                } catch (Exception e) {
                                    Log.d("XQSpecial==", "onEvent: error==" + e.getMessage());
                                }
                            }
                        } else {
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.GONE);
                            }
                        }
                        setAnchorImage(iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());
                        int gender = ownerInfo.getGender();
                        // Gender 2 gets the "红娘" prefix. Every other value, including 0, gets
                        // "月老".
                        if (gender == 2) {
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    // At most four speakers are used, filling slots 1 to 4 through initRankAvatar
                    // and masks 1 to 4. Null entries are skipped and any beyond the fourth are
                    // ignored.
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            if (speakerList.size() > 0 && speakerList.get(0) != null) {
                                setChatSpeaker(0, speakerList.get(0));
                                setAvatarRank(speakerList.get(0).getUid(), speakerList.get(0).getRankAvatars());
                                initRankAvatar(1, speakerList.get(0).getRankAvatars());
                                setAnchorImage(iv_mask1, speakerList.get(0).getHeadType(), speakerList.get(0).getHeadId());
                            }
                            if (1 < speakerList.size() && speakerList.get(1) != null) {
                                setChatSpeaker(1, speakerList.get(1));
                                setAvatarRank(speakerList.get(1).getUid(), speakerList.get(1).getRankAvatars());
                                initRankAvatar(2, speakerList.get(1).getRankAvatars());
                                setAnchorImage(iv_mask2, speakerList.get(1).getHeadType(), speakerList.get(1).getHeadId());
                            }
                            if (2 < speakerList.size() && speakerList.get(2) != null) {
                                setChatSpeaker(2, speakerList.get(2));
                                setAvatarRank(speakerList.get(2).getUid(), speakerList.get(2).getRankAvatars());
                                initRankAvatar(3, speakerList.get(2).getRankAvatars());
                                setAnchorImage(iv_mask3, speakerList.get(2).getHeadType(), speakerList.get(2).getHeadId());
                            }
                            if (3 < speakerList.size() && speakerList.get(3) != null) {
                                setChatSpeaker(3, speakerList.get(3));
                                setAvatarRank(speakerList.get(3).getUid(), speakerList.get(3).getRankAvatars());
                                initRankAvatar(4, speakerList.get(3).getRankAvatars());
                                setAnchorImage(iv_mask4, speakerList.get(3).getHeadType(), speakerList.get(3).getHeadId());
                            }
                        }
                    }
                    JsonObject heartData = enterRoom.getHeartScores();
                    roomStatus = enterRoom.getStatus();
                    setRoomStatus(enterRoom.getChooseTime());
                    // Heart scores are shown only when roomStatus is neither 0 nor 1. Otherwise
                    // heartObject is reset to an empty object, so later lookups find nothing.
                    if (heartData != null && roomStatus != 0 && roomStatus != 1) {
                        try {
                            heartObject = new JSONObject(heartData.toString());
                            // Guest scores come from speaker slots 2 to 4. A slot without a uid,
                            // or a uid without a score, shows "0".
                            ChatSpeaker speaker2 = chatSpeakerList.get(2);
                            ChatSpeaker speaker3 = chatSpeakerList.get(3);
                            ChatSpeaker speaker4 = chatSpeakerList.get(4);
                            if (FormatUtil.isNotEmpty(speaker2.getUid()) && FormatUtil.isNotEmpty(heartObject.optString(speaker2.getUid()))) {
                                tv_guest2.setText(heartObject.optString(speaker2.getUid()));
                            } else {
                                tv_guest2.setText("0");
                            }
                            if (FormatUtil.isNotEmpty(speaker3.getUid()) && FormatUtil.isNotEmpty(heartObject.optString(speaker3.getUid()))) {
                                tv_guest3.setText(heartObject.optString(speaker3.getUid()));
                            } else {
                                tv_guest3.setText("0");
                            }
                            if (FormatUtil.isNotEmpty(speaker4.getUid()) && FormatUtil.isNotEmpty(heartObject.optString(speaker4.getUid()))) {
                                tv_guest4.setText(heartObject.optString(speaker4.getUid()));
                            } else {
                                tv_guest4.setText("0");
                            }
                        } catch (Exception e) {
                            Log.d("XQSpecial==", "onEvent: error=" + e.getMessage());
                        }
                    } else {
                        heartObject = new JSONObject();
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage bean : enterRoom.getUsers()) {
                            // Users are listed only when their hide flag is empty or "0".
                            if (FormatUtil.isEmpty(bean.getSpeakerHide()) || "0".equals(bean.getSpeakerHide())) {
                                addUser(bean);
                            }
                        }
                    }
                    // The room's multi gift is moved to position 1 with the room's multiImg as its
                    // icon. Its previous icon is kept in curImageTag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                                int finalIndex = -1;
                                for (int i = 0; i < giftList.size(); i++) {
                                    if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                        finalIndex = i;
                                        break;
                                    }
                                }
                                if (finalIndex != -1) {
                                    Gift gift = giftList.get(finalIndex);
                                    curImageTag = gift.getIcon();
                                    gift.setIcon(enterRoom.getMultiImg());
                                    giftList.remove(gift);
                                    giftList.add(1, gift);
                                }
                            }
                        }
                    });
                    getRedPacketData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkRoomBG(enterRoom.getBg());
                        }
                    });
                }
                // The ban end is the later of the server's forbid time and the locally stored one.
                // Both are epoch milliseconds, compared against the current clock. This only
                // disables input and never re-enables it.
                long forbidTime = Math.max((enterRoom != null ? enterRoom.getForbidTime() : 0L), Preference.getLong(XQRoomSpecialActivity.this, "key_forbid_time"));
                long curTime = System.currentTimeMillis();
                if (forbidTime > curTime) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }
                // initRoom() runs even when enterRoom is null, after the forbid check.
                initRoom();
                break;
            // The event time is the ban end as epoch milliseconds. It is turned into the remaining
            // seconds and split into hours and minutes. For example, 5,400 seconds left gives 1
            // hour 30 minutes. A past timestamp gives negative values.
            case CustomEvent.EVENT_CHAT_ROOM_KICK:
                layout_finish.setVisibility(View.VISIBLE);
                long forbidSeconds = event.getTime();
                forbidSeconds = (forbidSeconds - System.currentTimeMillis()) / 1000;
                long hour = forbidSeconds / 60 / 60;
                long mins = (forbidSeconds - hour * 60 * 60) / 60;
                String msg = String.format("你被踢出房间，%s小时%s分后才可进入", hour, mins);
                text_in_finish.setText(msg);
                break;
            default:
                break;
        }
    }

    private boolean isOwner = false;               //是否是主持
    private boolean applyed = false;

    /**
     * Builds one OnRedPacketEvent per entry of the room's red packet map and shows the earliest
     * one. This runs on the UI thread because it touches views and starts the countdown.
     */
    private void getRedPacketData() {
        // 遍历红包
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> redPacketData = enterRoom.getRedPacket();
                        if (redPacketData != null && redPacketData.size() > 0) {
                            Set<String> keys = redPacketData.keySet();
                            Iterator<String> iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                OnRedPacketEvent redPacketEvent = new OnRedPacketEvent();
                                String key = iterator.next();
                                // The map key, rid and room type must be integer strings. A parse
                                // failure jumps to the outer catch and stops the loop, so packets
                                // added before it stay in the list.
                                redPacketEvent.redPacketId = Integer.parseInt(key);
                                redPacketEvent.rid = Integer.parseInt(rid);
                                redPacketEvent.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket = redPacketData.get(key);
                                // A null entry still adds an event that keeps only the id, rid and
                                // room type.
                                if (redPacket != null) {
                                    redPacketEvent.uid = Integer.parseInt(redPacket.getUid());
                                    redPacketEvent.nickName = redPacket.getNickName();
                                    redPacketEvent.gender = redPacket.getGender();
                                    redPacketEvent.surplusTime = redPacket.getSurplusTime();
                                    redPacketEvent.snatchTime = redPacket.getSnatchTime();
                                    redPacketEvent.avatar = redPacket.getAvatar();
                                    redPacketEvent.time = redPacket.getTime();
                                }
                                mRedPackets.add(redPacketEvent);
                            }

                            if (mRedPackets.size() > 0) {
                                // Ascending by time, so index 0 is the packet with the smallest
                                // time.
                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent t1, OnRedPacketEvent t2) {
                                        return (int) (t1.time - t2.time);
                                    }
                                });
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomSpecialActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                                // Total length is surplusTime plus snatchTime. For example,
                                // surplusTime 30 and snatchTime 10 starts a 40 countdown with 10
                                // passed as the snatch part.
                                mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
                                // Style 1 is used when more packets are waiting behind the first
                                // one, style 0 for a single packet.
                                if (mRedPackets.size() > 1) {
                                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
                                } else {
                                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows the head effect overlay. headType alone decides the image, and both outer branches
     * behave the same when it is set. With headId set but headType empty, the view's visibility is
     * left as it was. With both empty, the view is hidden.
     */
    private void setAnchorImage(ImageView imageView, String headType, String headId) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                imageView.setVisibility(View.VISIBLE);
                // Types 17 to 20 use bundled drawables in the order 17 to mask_0, 18 to mask_2, 19
                // to mask_3, 20 to mask_1. Any other type is loaded from the remote effect path
                // with headType appended.
                if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                    switch (headType) {
                        case "17":
                            ImageUtil.showImg(this, R.drawable.ic_mask_0, imageView, false);
                            break;
                        case "18":
                            ImageUtil.showImg(this, R.drawable.ic_mask_2, imageView, false);
                            break;
                        case "19":
                            ImageUtil.showImg(this, R.drawable.ic_mask_3, imageView, false);
                            break;
                        case "20":
                            ImageUtil.showImg(this, R.drawable.ic_mask_1, imageView, false);
                            break;
                    }
                } else {
                    ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + headType, imageView, false);
                }
            }

        } else if (FormatUtil.isNotEmpty(headType)) {
            imageView.setVisibility(View.VISIBLE);
            if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                switch (headType) {
                    case "17":
                        ImageUtil.showImg(this, R.drawable.ic_mask_0, imageView, false);
                        break;
                    case "18":
                        ImageUtil.showImg(this, R.drawable.ic_mask_2, imageView, false);
                        break;
                    case "19":
                        ImageUtil.showImg(this, R.drawable.ic_mask_3, imageView, false);
                        break;
                    case "20":
                        ImageUtil.showImg(this, R.drawable.ic_mask_1, imageView, false);
                        break;
                }
            } else {
                ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + headType, imageView, false);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the titles under uid in avatarObject and replaces any earlier entry. It does nothing
     * when avatarObject is null, uid is empty, or titles is null or empty.
     */
    private void setAvatarRank(String uid, ArrayList<String> titles) {
        if (avatarObject != null && FormatUtil.isNotEmpty(uid) && titles != null && titles.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (String title : titles) {
                    jsonArray.put(title);
                }
                avatarObject.put(uid, jsonArray);
            } catch (Exception exception) {
                Log.d("XQSpecial==", "setAvatarRank: error" + exception.getMessage());
            }
        }
    }

    /**
     * Fills the host slot 0 in place. If the list is empty or ownerInfo is null, the exception is
     * only logged. A failure partway through leaves the setters that already ran applied.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            ChatSpeaker ownerSpeaker = chatSpeakerList.get(0);
            ownerSpeaker.setStreamAvatar(ownerInfo.getAvatar());
            ownerSpeaker.setStreamId(ownerInfo.getUid() + "xq");
            ownerSpeaker.setStreamName(ownerInfo.getNickName());
            ownerSpeaker.setGender(ownerInfo.getGender());
            ownerSpeaker.setLocation(ownerInfo.getLocation());
            ownerSpeaker.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, ownerSpeaker);
        } catch (Exception exception) {
            Log.d("XQSpecial==", "setOwnerSpeaker:Exception== " + exception.getMessage());
        }
    }

    /**
     * index is the server speaker index 0 to 3. It writes list slot index + 1 and the matching
     * guest name view. A null speaker is ignored.
     */
    private void setChatSpeaker(int index, EnterRoom.Speaker speakerInfo) {
        if (speakerInfo == null) {
            return;
        }
        try {
            ChatSpeaker speaker = chatSpeakerList.get(index + 1);
            speaker.setAge(speakerInfo.getAge());
            speaker.setGender(speakerInfo.getGender());
            speaker.setLocation(speakerInfo.getLocation());
            speaker.setSpeakerMute(speakerInfo.isMute());
            speaker.setStreamAvatar(speakerInfo.getAvatar());
            speaker.setUid(speakerInfo.getUid());
            speaker.setStreamId(speakerInfo.getUid() + "xq");
            speaker.setStreamName(speakerInfo.getNickName());
            chatSpeakerList.set(index + 1, speaker);

            switch (index) {
                case 0:
                    // The host sees the online hint on seat 1 only while that seat is empty.
                    if (isOwner) {
                        anchor_guest1_online.setVisibility(View.GONE);
                    }
                    setContent(anchor_name_guest1, speakerInfo.getNickName());
                    break;
                case 1:
                    setContent(anchor_name_guest2, speakerInfo.getNickName());
                    break;
                case 2:
                    setContent(anchor_name_guest3, speakerInfo.getNickName());
                    break;
                case 3:
                    setContent(anchor_name_guest4, speakerInfo.getNickName());
                    break;
            }
        } catch (Exception exception) {
            Log.d("XQSpecial==", "setChatSpeaker:Exception== " + exception.getMessage());
        }
    }

    private void changeTitle(int position) {
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            if (i < position) {
                TextView textView = (TextView) layout_title.getChildAt(i);
            }
        }
    }

    private void checkRoomStatus() {
        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getStreamId())) {
            //有人
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    //有人
                } else {
                    //没人
                    break;
                }
            }
        }
    }

    /**
     * seat is the list slot 1 to 4, not the server index. Slot 0 is never handled here.
     * isInitSpeaker means the local user is the one taking the seat.
     */
    private void setSpeakerOn(int seat, boolean isInitSpeaker, ActionSpeakerOn speaker) {
        String streamId = speaker.getUser().getUid() + "xq";
        ChatSpeaker chatSpeaker = chatSpeakerList.get(seat);
        chatSpeaker.setUid(speaker.getUser().getUid());
        chatSpeaker.setStreamId(streamId);
        chatSpeaker.setStreamName(speaker.getUser().getNickName());
        chatSpeaker.setStreamAvatar(speaker.getUser().getAvatar());
        chatSpeaker.setAge(speaker.getUser().getAge());
        chatSpeaker.setCdAge(speaker.getUser().getCdAge());
        chatSpeaker.setLocation(speaker.getUser().getLocation());
        // A newly seated speaker always starts unmuted.
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(seat, chatSpeaker);

        if (isInitSpeaker) {
            // Taking the seat ends the local user's pending application.
            applyed = false;
            // In room type "2" the apply tag and the microphone are left untouched on seating.
            if (!"2".equals(roomType)) {
                checkApplyTag(true);
                zegoLiveRoom.enableMic(true);
            }

            switch (seat) {
                case 1:
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.mic);
                    // The preview view must be set before startPreview so the local camera renders
                    // into this seat's TextureView. Publishing uses the same uid + "xq" id that
                    // other clients derive for this seat.
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 2:
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.mic);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 3:
                    anchor_mic_guest3.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.mic);
                    zegoLiveRoom.setPreviewView(anchor_view_guest3);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 4:
                    anchor_mic_guest4.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.mic);
                    zegoLiveRoom.setPreviewView(anchor_view_guest4);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
            }
        } else {
            // For other users' streams, only the host gets the mic icon on the seat.
            switch (seat) {
                case 1:
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.mic);
                    }
                    break;
                case 2:
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.mic);
                    }
                    break;
                case 3:
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                        anchor_mic_guest3.setImageResource(R.drawable.mic);
                    }
                    break;
                case 4:
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                        anchor_mic_guest4.setImageResource(R.drawable.mic);
                    }
                    break;
            }
        }

        if (speaker.getUser() != null) {
            switch (seat) {
                case 1:
                    anchor_name_guest1.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask1, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
                case 2:
                    anchor_name_guest2.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask2, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
                case 3:
                    anchor_name_guest3.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask3, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
                case 4:
                    anchor_name_guest4.setText(speaker.getUser().getNickName());
                    setAnchorImage(iv_mask4, speaker.getUser().getHeadType(), speaker.getUser().getHeadId());
                    break;
            }
        }
        // Only the first application with the same uid is removed. The online count is refreshed
        // only when one was found.
        if (isOwner) {
            ActionApply actionApply = null;
            for (ActionApply apply : applyUserList) {
                if (apply.getUid().equals(speaker.getUser().getUid())) {
                    actionApply = apply;
                    break;
                }
            }
            if (actionApply != null) {
                applyUserList.remove(actionApply);
                updateOnlineCount();
            }
        }
    }

    /**
     * Maps the server index 0 to 3 onto seat 1 to 4 and the matching views. Any other index is
     * ignored.
     */
    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isInitSpeaker) {
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                if (isOwner) {
                    anchor_guest1_online.setVisibility(View.GONE);
                }
                anchor_view_guest1_invite.setVisibility(View.GONE);
                // Full opacity marks the seat group as occupied.
                layout_group2.setAlpha(1f);

                // Must run before the heart and rank lookups below, because those read the uid
                // that setSpeakerOn just wrote into the list.
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                try {
                    if (avatarObject != null) {
                        // When avatarObject has no titles for this uid, an empty list is still
                        // passed so the seat's rank avatars are reset. Exceptions here are dropped
                        // silently.
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1f);

                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                // Seats 2 to 4 show a heart count from heartObject keyed by the seat's uid. A
                // missing or empty value shows "0". Seat 1 has no heart count in this method.
                if (heartObject != null && FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && FormatUtil.isNotEmpty(heartObject.optString(chatSpeakerList.get(2).getUid()))) {
                    tv_guest2.setText(heartObject.optString(chatSpeakerList.get(2).getUid()));
                } else {
                    tv_guest2.setText("0");
                }

                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1f);

                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                if (heartObject != null && FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid()) && FormatUtil.isNotEmpty(heartObject.optString(chatSpeakerList.get(3).getUid()))) {
                    tv_guest3.setText(heartObject.optString(chatSpeakerList.get(3).getUid()));
                } else {
                    tv_guest3.setText("0");
                }

                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1f);

                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isInitSpeaker, actionSpeakerOn);

                if (heartObject != null && FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid()) && FormatUtil.isNotEmpty(heartObject.optString(chatSpeakerList.get(4).getUid()))) {
                    tv_guest4.setText(heartObject.optString(chatSpeakerList.get(4).getUid()));
                } else {
                    tv_guest4.setText("0");
                }

                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception exception) {
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results can arrive after the activity is gone, and every branch below touches
        // views or the stream.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            // Each request code is tied to one action: 312 replays the stored seat action, 313
            // applies for a seat and 314 takes a seat. The result is checked again here instead of
            // trusting grantResults, so both camera and microphone must be held.
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (null != mActionSpeakerOn) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // 上麦
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
        }
    }

    /**
     * 请求权限
     */
    private void request2(final ActionSpeakerOn mSpeakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(mSpeakerOn, true);
        } else {
            // Kept so that the 312 result can replay the same seat action once permission is
            // granted.
            mActionSpeakerOn = mSpeakerOn;
            ActivityCompat.requestPermissions(XQRoomSpecialActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    private void speakerOn(ActionSpeakerOn mSpeakerOn) {
        // Only the current user's own seat needs camera and microphone. Other users' seats are set
        // up without a permission check.
        if (mSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(mSpeakerOn);
            return;
        }
        setInitSpeakerOn(mSpeakerOn, false);
    }

    private void speakerOff(ActionSpeakerOff mSpeakerOff) {
        Log.d("XQSpecial==", "speakerOff: " + mSpeakerOff.toString());
        try {
            // The speaker list is offset by one from the seat index, so seat 0 lives in list slot
            // 1 and slot 0 is never touched here. An out-of-range index or a missing stream id
            // throws and is swallowed by the empty catch, leaving the seat as it was.
            String streamID = chatSpeakerList.get(mSpeakerOff.getIndex() + 1).getStreamId();
            switch (mSpeakerOff.getIndex()) {
                case 0:
                    zegoLiveRoom.stopPlayingStream(streamID);
                    // A stream id of the current user id plus "xq" is this device's own stream, so
                    // publishing and preview are stopped as well as playback. For any other seat
                    // only the remote stream is stopped.
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    // Only the owner gets the online label back when seat 0 empties. Unlike seats
                    // 1 to 3, seat 0 has no counter text or mic icon to reset here.
                    if (isOwner) {
                        anchor_guest1_online.setVisibility(View.VISIBLE);
                    }
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_group2.setAlpha(0);
                    ChatSpeaker chatSpeaker1 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker1.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker1);
                    resetSpeakerRank1();
                    break;
                case 1:
                    tv_guest2.setText("0");
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    zegoLiveRoom.stopPlayingStream(streamID);
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker2.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker2);
                    resetSpeakerRank2();
                    break;
                case 2:
                    tv_guest3.setText("0");
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    zegoLiveRoom.stopPlayingStream(streamID);
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    ChatSpeaker chatSpeaker3 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker3.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker3);
                    resetSpeakerRank3();
                    break;
                case 3:
                    tv_guest4.setText("0");
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    zegoLiveRoom.stopPlayingStream(streamID);
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    ChatSpeaker chatSpeaker4 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker4.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker4);
                    resetSpeakerRank4();
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void cleanHeart() {
        // A null heartObject throws here and is ignored, so clearing is then a no-op.
        try {
            Iterator<String> iterator = heartObject.keys();
            // collect the keys first, putting null removes the key while iterating
            List<String> keys = new ArrayList<>();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            for (String key : keys) {
                // With org.json, putting null removes the key, so the object ends up empty.
                heartObject.put(key, null);
            }
        } catch (Exception e) {
        }
    }

    private void setRoomStatus(int type) {
        // This switches on the roomStatus field. Statuses 0 and 1 dim all step labels and clear
        // the hearts. Statuses 2 to 5 each highlight one label, for example 3 highlights tv_step3.
        // Status 6 dims all labels but keeps the hearts.
        switch (roomStatus) {
            case 0:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                cleanHeart();
                break;
            case 1:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                cleanHeart();
                break;
            case 2:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            case 3:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            case 4:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            case 5:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 6:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            default:
                break;
        }
        // The start button is only changed for the owner. Statuses 1 to 6 show it with the label
        // for the next stage, and any other status hides it.
        if (isOwner) {
            btn_start.setVisibility(View.VISIBLE);
            switch (roomStatus) {
                case 1:
                    btn_start.setText("立即开始");
                    break;
                case 2:
                    btn_start.setText("进入选择环节");
                    break;
                case 3:
                    btn_start.setText("进入才艺展示");
                    break;
                case 4:
                    btn_start.setText("进入最终选择");
                    break;
                case 5:
                    btn_start.setText("公布牵手结果");
                    break;
                case 6:
                    btn_start.setText("结束本轮相亲");
                    break;
                default:
                    btn_start.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The parser is created once and reused for later bind animations.
     */
    private void showBindAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // Without a bind action there is nothing to animate, so any earlier animation view is
        // hidden.
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String manAva = onBind.getSendAvatar();
                String womenAva = onBind.getReceiveAvatar();
                // Avatar values that are not already http(s) URLs are treated as paths on the
                // avatar CDN. Absolute URLs and empty values are passed on unchanged.
                if (FormatUtil.isNotEmpty(manAva) && !manAva.startsWith("http")) {
                    manAva = "https://a-cdn.app.example/user/avatar/v1/" + manAva;
                }
                if (FormatUtil.isNotEmpty(womenAva) && !womenAva.startsWith("http")) {
                    womenAva = "https://a-cdn.app.example/user/avatar/v1/" + womenAva;
                }
                replaceAvatar(svgaVideoEntity, dynamicEntity, manAva, womenAva, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                // On a decode failure the bind is dropped, so a later call hides the view instead
                // of retrying with the same data.
                imageView_svga_special.setVisibility(View.GONE);
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {
            }
        });
    }

    private void replaceAvatar(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womenAvatar, final int manGender, final int womenGender) {
        Log.d("XQSpecial==", "onSuccessAnim:man= " + manAvatar + " woman=" + womenAvatar);
        // Cleared so that bitmaps from an earlier bind animation are not taken as ready for this
        // one.
        manBmp = null;
        womanBmp = null;
        RequestOptions circleCrop;
        // With no avatars at all the animation plays at once, without dynamic images.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womenAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
        } else {
            if (FormatUtil.isNotEmpty(manAvatar)) {
                circleCrop = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(manAvatar)
                        .apply(circleCrop)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                manBmp = bitmapDrawable.getBitmap();
                                // The keys "man" and "woman" must match the image keys inside
                                // lock.svga, or the avatar is not swapped in.
                                dynamicEntity.setDynamicImage(manBmp, "man");
                                // The animation starts only once both avatars are ready, where an
                                // empty avatar counts as ready. With only the woman's avatar set,
                                // it starts in the woman's callback. Whichever load finishes
                                // second starts it, and if a load never finishes it is not
                                // started.
                                if (womanBmp != null || FormatUtil.isEmpty(womenAvatar)) {
                                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
            if (FormatUtil.isNotEmpty(womenAvatar)) {
                circleCrop = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(womenAvatar)
                        .apply(circleCrop)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                womanBmp = bitmapDrawable.getBitmap();
                                dynamicEntity.setDynamicImage(womanBmp, "woman");
                                if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }
    }

    private void addAngelToList(ChatMessage mChatMessage) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // Both branches queue the message. Only a message joining an empty queue while nothing is
        // showing posts to the handler. Otherwise the entry waits until checkAngelList runs again.
        if (angelList.size() > 0) {
            angelList.add(mChatMessage);
        } else {
            angelList.add(mChatMessage);
            if (!angelShowed && angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    private void checkAngelList() {
        // Every entrance view is hidden first, so at most one is visible after showAngel.
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        // The queue is first in, first out: the head is shown and then removed. Setting
        // angelShowed to false on an empty queue lets the next addAngelToList restart the chain.
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Shows one entrance and schedules the next check of the angel queue after the delay returned
     * by updateView(). An enterId takes precedence over laborLevel, which takes precedence over
     * spoofLevel.
     */
    private void showAngel(ChatMessage chatMessage){
        Log.d("XQSpecial==", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())){
            switch (chatMessage.getEnterId()){
                case "angel1":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage));
                    }
                    break;
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                // Any enterId not listed above is treated as a shop item.
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        // The shop item's music plays only while XQApplication.ACTIVE_COUNT is
                        // above zero.
                        if (XQApplication.ACTIVE_COUNT > 0){
                            JSONObject jsonObject = DataUtil.getShopBean(this, chatMessage.getEnterId());
                            if (jsonObject != null && FormatUtil.isNotEmpty(jsonObject.optString("music"))){
                                playSounds(jsonObject.optString("music"));
                            }
                        }
                    }
                    break;
            }
        }else if (chatMessage.getLaborLevel() > 0){
            if (angelHandler != null){
                angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(chatMessage));
            }
        }else if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2){
            if (angelHandler != null){
                angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
            }
        }else {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_chatBottom_redPacketContainer:
                // When this preference flag is set, the full red-packet screen opens instead of
                // the helper's tag.
                if (Preference.getBoolean(this,"KEY_RED_PACKET_DIALOG")){
                    RedPacketActivity.start(this);
                    return;
                }
                mRedPacketHelper.showGetRedPacketTag();
                break;
            case R.id.small_smallPacket:
                // Only the first pending packet is offered, together with the last remaining time
                // reported by the countdown.
                if (mRedPackets != null && mRedPackets.size() > 0){
                    mRedPacketHelper.showRedPacket(mLongTime,mRedPackets.get(0).snatchTime,mRedPackets.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 0 (the red-packet countdown) is handled. mLongTime keeps the latest remaining
     * duration so a later click can reuse it.
     */
    @Override
    public void onResult(int type, String time, long timeDuration) {
        switch (type) {
            case CountDownHelper.TYPE_RED_PACKET:
                mLongTime = timeDuration;
                // The "抢" tick replaces the time text with a grab prompt.
                if (time.equals("抢")){
                    mTvRedPacketCountDownTime.setText("速抢>");
                }else {
                    mTvRedPacketCountDownTime.setText(time);
                }
                break;
        }
    }

    private void dismissCard(){
        if (layout_sp != null){
            layout_sp.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the card picture for num 1 to 6 and hides it after 3000 ms. Any other num hides the
     * layout at once, and the pending dismiss then just sets GONE again.
     */
    private void showCardCollect(int num) {
        if (cardDismissHandler == null){
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Clears any earlier dismiss, so each new card gets a full 3 seconds rather than closing
        // on an older timer.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);


        layout_sp.setVisibility(View.VISIBLE);
        switch (num){
            case 1:
                ImageUtil.showImg(this, R.drawable.ic_year_h, iv_sp, false);
                break;
            case 2:
                ImageUtil.showImg(this, R.drawable.ic_year_n, iv_sp, false);
                break;
            case 3:
                ImageUtil.showImg(this, R.drawable.ic_year_s, iv_sp, false);
                break;
            case 4:
                ImageUtil.showImg(this, R.drawable.ic_year_p, iv_sp, false);
                break;
            case 5:
                ImageUtil.showImg(this, R.drawable.ic_year_x, iv_sp, false);
                break;
            case 6:
                ImageUtil.showImg(this, R.drawable.ic_year_q, iv_sp, false);
                break;
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides every QR view, then shows the head of the queue and removes it. qrShowed stays true
     * while a chain of scheduled messages is running and becomes false when the queue runs dry.
     */
    private void checkQRList(){
        if (this.qr1View != null){
            this.qr1View.setVisibility(View.INVISIBLE);
        }
        if (this.qr2View != null){
            qr2View.setVisibility(View.INVISIBLE);
        }
        if (this.qr3View != null){
            qr3View.setVisibility(View.INVISIBLE);
        }
        if (this.qr4View != null){
            qr4View.setVisibility(View.INVISIBLE);
        }
        if(qrList != null && qrList.size() > 0){
            qrShowed = true;
            showQR(qrList.get(0));
            qrList.remove(0);
        }else {
            qrShowed = false;
        }
    }

    /**
     * Types 0, 1, 5 and 99999 share qr1View, which also receives the type. Views are looked up on
     * first use. An unlisted type leaves time at 0, so the next card follows after 200 ms.
     */
    private void showQR(LoveDayResponse loveDayResponse){
        int time = 0;
        switch (loveDayResponse.getType()){
            case 0 :
            case 1 :
            case 5 :
            case 99999 :
                if (this.qr1View == null){
                    this.qr1View = findViewById(R.id.qr1View);
                }
               time = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
                break;
            case 2 :
                if (this.qr2View == null){
                    this.qr2View = findViewById(R.id.qr2View);
                }
                time = qr2View.updateView(loveDayResponse);
                break;
            case 3 :
                if (this.qr3View == null){
                    this.qr3View = findViewById(R.id.qr3View);
                }
                time = qr3View.updateView(loveDayResponse);
                break;
            case 4 :
                if (this.qr4View == null){
                    this.qr4View = findViewById(R.id.qr4View);
                }
                time = qr4View.updateView(loveDayResponse);
                break;
        }
        if (this.qrHandler != null){
            // The extra 200 ms leaves a short gap after the view's own display time before the
            // next card.
            this.qrHandler.sendEmptyMessageDelayed(0,time + 200);
        }
    }

    /**
     * Only starts the chain when the queue is empty and nothing is showing. Otherwise the running
     * chain picks the new item up, because checkQRList() reads the list again on each step.
     */
    private void addQrList(LoveDayResponse loveDayResponse){
        if (qrList == null){
            qrList = new ArrayList<>();
        }
        if (qrHandler == null){
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0){
            qrList.add(loveDayResponse);
        }else {
            qrList.add(loveDayResponse);
            if (!qrShowed) {
                if (this.qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }
    /**
     * The dialog is built once and reused, and only its message changes between calls. It cannot
     * be cancelled, so the button is the only way to close it.
     */
    private void showStopDialog(String message) {
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle("停服维护")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopDialog.dismiss();
                        }
                    }).create();
        }
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(message);
        stopDialog.show();
    } //是否收到情侣申请

    /**
     * EventBus delivers this on the main thread, so views are touched directly. Cases that return
     * instead of break behave the same, since nothing follows the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message data) {
        switch (data.getRoute()) {
            case "onMessage": //聊天
                ChatMessage chatMessage = new Gson().fromJson(data.getBodyJson().toString(), ChatMessage.class);
                // Activity broadcast types map to message type 8, "system" maps to 6, and
                // everything else, including a missing type, maps to 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType())
                        && ("2021NewYear".equals(chatMessage.getType())
                        || "goddess".equals(chatMessage.getType())
                        || "tomb".equals(chatMessage.getType())
                        || "activityUnify".equals(chatMessage.getType()))) {
                    chatMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) {
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            case "onAdd": //有人进房间
                ChatMessage enterMessage = new Gson().fromJson(data.getBodyJson().toString(), ChatMessage.class);
                // Hidden entrants (speakerHide "1" or "2") get no join line, no user entry and no
                // angel entry.
                if (FormatUtil.isNotEmpty(enterMessage.getSpeakerHide())
                        && ("2".equals(enterMessage.getSpeakerHide()) || "1".equals(enterMessage.getSpeakerHide()))) {
                    return;
                }
                enterMessage.setMessageType(4);
                updateData(enterMessage);
                addUser(enterMessage);
                int spoofDay = enterMessage.getSpoofLevel();
                int laborDay = enterMessage.getLaborLevel();
                // Entrants go to the angel list when they have an enter id, a spoof level of
                // exactly 1 or 2, or any positive labor level.
                if (FormatUtil.isNotEmpty(enterMessage.getEnterId()) || spoofDay == 1 || spoofDay == 2 || laborDay > 0) {
                    addAngelToList(enterMessage);
                }
                break;
            case "onApply": //好友申请
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(data.getBodyJson().toString(), ActionApplyFriend.class);
                parseApplyFriend(actionApplyFriend);
                break;
            case "onSpeakerApply": //申请上麦
                ActionApply applyFriend = new Gson().fromJson(data.getBodyJson().toString(), ActionApply.class);
                addApply(applyFriend);
                break;
            case "onInviteGuest": //有管理员邀请我去上麦
                // Invites that arrive before the user is marked in the room are dropped without
                // any dialog.
                if (!isInRoom) {
                    return;
                }
                ActionInvite actionInvite = new Gson().fromJson(data.getBodyJson().toString(), ActionInvite.class);
                StringBuilder appendStr = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // The owner's gender picks the title prefix. Gender 2 gives one title, any
                    // other value gives the other. With no owner info there is no prefix.
                    if (enterRoom.getOwnerInfo().getGender() == 2) { //  房主性别
                        appendStr.append("红娘");
                    } else {
                        appendStr.append("月老");
                    }
                }
                appendStr.append(actionInvite.getNickName());
                appendStr.append("邀请您来上麦");

                // The cost note is added only for users whose stored gender is not 2. Three free
                // uses are assumed: a speakerFree count of 1 leaves 2, so the invite is free. At 3
                // or more it costs 15 hearts.
                if (Preference.getInt(XQRoomSpecialActivity.this, "userGender") != 2) { //用户是否是男性
                    if (3 - Preference.getInt(XQRoomSpecialActivity.this, "speakerFree") > 0) { //是否有免费上麦次数
                        appendStr.append("（本次免费）");
                    } else { //收费上麦
                        appendStr.append("（上麦需要消耗15爱心）");
                    }
                }
                // The dialog is built once and then reused. Showing it only when hidden keeps
                // repeated invites from stacking dialogs.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this)
                            .setTitle("提示")
                            .setMessage(appendStr.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    // A user under a stop-up restriction can still accept, but no
                                    // speaker check follows.
                                    if (!StopForbidHelper.isStopUpForbid(XQRoomSpecialActivity.this)) {
                                        checkSpeakerStatus();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create();
                }
                if (!inviteDialog.isShowing()) {
                    inviteDialog.show();
                }
                break;
            case "onKickRoom": //踢出房间
                ActionKick actionKick = new Gson().fromJson(data.getBodyJson().toString(), ActionKick.class);
                // A kick aimed at the local user closes the screen. removeUser still runs for
                // every kick, including this one.
                if (actionKick.getUid().equals(Preference.getString(this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(actionKick.getUid());
                break;
            case "onLeave"://用户离开房间
                ActionLeave leave = new Gson().fromJson(data.getBodyJson().toString(), ActionLeave.class);
                if (leave != null && leave.getUid() != null) {
                    removeUser(leave.getUid());
                }
                break;
            case "onSpeakerMute"://闭麦
                final ActionMute actionMute = new Gson().fromJson(data.getBodyJson().toString(), ActionMute.class);
                // Mute indexes are guest positions, while chatSpeakerList also holds slot 0 ahead
                // of them, so index 0 reads slot 1 and index 3 reads slot 4. The list must hold at
                // least index + 2 entries or this lookup throws.
                String mUid = chatSpeakerList.get(actionMute.getIndex() + 1).getUid();

                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    default:
                }
                // Only the local user's own microphone is switched in the voice engine. For the
                // other guests only the icon above changes.
                if (FormatUtil.isNotEmpty(mUid) && mUid.equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) {
                    zegoLiveRoom.enableMic(!actionMute.isMute());
                }
                break;
            case "onCollectCard": //集卡
                showCardCollect(new Gson().fromJson(data.getBodyJson().toString(), CardCollectResponse.class).getCardId());
                break;
            case "onStop"://停播
                ActionStop actionStop = new Gson().fromJson(data.getBodyJson().toString(), ActionStop.class);
                // Typed stop messages never toast. "kickMsg" leaves the room, "stopService" posts
                // event 70015 only for the owner, and any other type is ignored.
                if (!TextUtils.isEmpty(actionStop.getType())) {
                    if (actionStop.getType().equals("kickMsg")) {
                        leaveRoom();
                        return;
                    } else if (actionStop.getType().equals("stopService") && isOwner) { //停播功能
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE));
                    }
                    return;
                }
                // A time of 1 or less means an immediate stop. Larger values are minutes: a time
                // of 5 gives the "5 minutes of maintenance" text unless the server sends its own
                // message.
                if (actionStop.getTime() <= 1) {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(XQRoomSpecialActivity.this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(XQRoomSpecialActivity.this, "服务器停服");
                    }
                } else {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(XQRoomSpecialActivity.this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(XQRoomSpecialActivity.this, String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                    }
                }
                break;
            case "onSendEffect"://发送特效
                ActionReceive actionReceive = new Gson().fromJson(data.getBodyJson().toString(), ActionReceive.class);
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(actionReceive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        shareToMiniWX2("1012");
                    }
                });
                break;
            case "onSpeakerLeave":
                ActionLeave actionLeave = new Gson().fromJson(data.getBodyJson().toString(), ActionLeave.class);
                // Uids are added without a duplicate check. A re-add removes only the first
                // matching entry.
                speakerLeaveList.add(actionLeave.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave reAddLeave = new Gson().fromJson(data.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(reAddLeave.getUid())) {
                    speakerLeaveList.remove(reAddLeave.getUid());
                }
                break;
            case "onLoveApply":
                final ActionQLBindMsg msg = new Gson().fromJson(data.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(msg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", msg.getUid()));
                // sendUid keeps the applicant so a later reply can target them.
                sendUid = msg.getUid();

                //设置自己头像
                String myAvatar = Preference.getString(this, "avatar");
                int myGender = Preference.getInt(this, "userGender");
                String myName = Preference.getString(this, "userName");
                String myUid = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, myAvatar, myGender);
                mTvMyName.setText(myName);
                mTvMyUid.setText(String.format("ID:%s", myUid));

                String avatar = msg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, msg.getGender());
                mIsBindQling = true;
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(data.getBodyJson().toString(), ActionOnBind.class);
                //系统消息
                ChatMessage bindMessage = new ChatMessage();
                bindMessage.setMessageType(6);
                bindMessage.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(bindMessage);
                // The pending-apply flag is cleared only when the local user is the receiver of
                // the bind.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }

                showBindAnim();

                LoveDayResponse qlMsg = new LoveDayResponse();
                qlMsg.setAvatar(onBind.getSendAvatar());
                qlMsg.setReceiverAvatar(onBind.getReceiveAvatar());
                qlMsg.setGender(onBind.getSendGender());
                qlMsg.setReceiverGender(onBind.getReceiveGender());
                qlMsg.setNickName(onBind.getSendNickName());
                qlMsg.setReceiverName(onBind.getReceiveNickName());
                // Type 3 marks the couple-bind float entry.
                qlMsg.setType(3);
                addQrList(qlMsg);
                // The bind sound plays only when a local music path is stored.
                String local = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(local)) {
                    playSounds(local);
                }
                break;
            case "onLoverDay":
                addQrList(new Gson().fromJson(data.getBodyJson().toString(), LoveDayResponse.class));
                break;
            case "onSpeakerOne": //上麦
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(data.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn);
                break;
            case "onUnspeakerOne": //下麦
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(data.getBodyJson().toString(), ActionSpeakerOff.class);
                speakerOff(actionSpeakerOff);
                break;
            // Broadcast speaker changes reuse the same speakerOn path as the direct one.
            case "onSpeaker": //广播上麦下麦
                ActionSpeakerOn speakerOn = new Gson().fromJson(data.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(speakerOn);
                break;
            case "onRoomUpdate": //房间发生变化
                OnRoomUpdate onRoomUpdate = new Gson().fromJson(data.getBodyJson().toString(), OnRoomUpdate.class);
                if (onRoomUpdate != null) {
                    if ("bg".equals(onRoomUpdate.type)) { //更换背景
                        checkRoomBG(onRoomUpdate.effectId);
                    }
                }
                break;
            case "onSpoofDay": //捣乱
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(data.getBodyJson().toString(), SpoofDayResponse.class);
                // Spoof takes precedence over labor. When both levels are above zero, only the
                // spoof view is updated.
                if (spoofDayResponse.getSpoofLevel() > 0) { //捣乱
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cleared first, so an earlier, shorter timer
                        // cannot hide the view while it shows the newer state. The delay comes
                        // from updateView.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long delayMills = maoZiView.updateView(spoofDayResponse);
                        spoofHandler.sendEmptyMessageDelayed(0, delayMills); //几秒之后不可见
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0) { //劳动
                    if (treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        long delayMills = treeView.updateView(spoofDayResponse);
                        laborHandler.sendEmptyMessageDelayed(0, delayMills); //几秒之后不可见
                    }
                }
                break;
            case "onRedPacket": //红包雨
                if ("2".equals(roomType)) {
                    return;
                }
                OnRedPacketEvent redPacketEvent = new Gson().fromJson(data.getBodyJson().toString(), OnRedPacketEvent.class);
                if (redPacketEvent != null) {
                    onRedPacketMethod(redPacketEvent);
                }
                break;
            case "onRoomStatus":   //房间状态
                ActionRoomStatus actionRoomStatus = new Gson().fromJson(data.getBodyJson().toString(), ActionRoomStatus.class);
                // The status is stored before setRoomStatus runs, so anything that reads
                // roomStatus there already sees the new value.
                roomStatus = actionRoomStatus.getStatus();
                setRoomStatus(actionRoomStatus.getTime());

                // Width and height are changed on this params object and applied once after the
                // switch. Statuses 0, 1 and 6 reapply it unchanged.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation_part.getLayoutParams();
                // Statuses 2 to 5 show the phase artwork at 346 dp wide. Statuses 2 and 4 use 218
                // dp height, 3 and 5 use 247 dp. Status 6 is settlement, and 0 and 1 reset the
                // guest heart labels.
                switch (roomStatus) {
                    case 2:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 218);

                        animation_part.setImageResource(R.drawable.part2);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 3:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 247);
                        animation_part.setImageResource(R.drawable.part3);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 4:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 218);
                        animation_part.setImageResource(R.drawable.part4);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 5:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 247);
                        animation_part.setImageResource(R.drawable.part5);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 6: //结算

                        backView.setVisibility(View.GONE);
                        layout_heart_type1.setVisibility(View.GONE);
                        layout_heart_type2.setVisibility(View.GONE);

                        String winUid = actionRoomStatus.getWinnerUid(); //胜利的uid
                        if (parser == null) {
                            parser = new SVGAParser(this);
                        }
                        // A non-empty winner uid plays the success animation with both avatars
                        // swapped in. An empty one plays the fail animation.
                        if (FormatUtil.isNotEmpty(winUid)) { //成功
                            parser.decodeFromAssets("success.svga", new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity newVideoItem) {
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                                    String firstAvatar = null, secondAvatar = null;
                                    int firstGender = 1, secondGender = 2;

                                    // In room type "3", slot 1 is drawn first with its own gender,
                                    // and the winner found in slots 2 and up is drawn second with
                                    // gender fixed at 2. In other room types the order is
                                    // reversed: the winner comes first with gender 1 and slot 1
                                    // comes second.
                                    if ("3".equals(roomType)) {
                                        firstAvatar = chatSpeakerList.get(1).getStreamAvatar();
                                        firstGender = chatSpeakerList.get(1).getGender();

                                        // Avatars that do not already start with "http" are
                                        // treated as relative paths and get the avatar base
                                        // address prepended.
                                        if (FormatUtil.isNotEmpty(firstAvatar) && !firstAvatar.startsWith("http")) {
                                            firstAvatar = "https://a-cdn.app.example/user/avatar/v1/" + firstAvatar;
                                        }

                                        for (int i = 2; i < chatSpeakerList.size(); i++) {
                                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                                if (chatSpeaker.getUid().equals(winUid)) {
                                                    secondAvatar = chatSpeaker.getStreamAvatar();
                                                    if (FormatUtil.isNotEmpty(secondAvatar) && !secondAvatar.startsWith("http")) {
                                                        secondAvatar = "https://a-cdn.app.example/user/avatar/v1/" + secondAvatar;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        secondGender = 2;
                                    } else {

                                        secondAvatar = chatSpeakerList.get(1).getStreamAvatar();
                                        secondGender = chatSpeakerList.get(1).getGender();

                                        if (FormatUtil.isNotEmpty(secondAvatar) && !secondAvatar.startsWith("http")) {
                                            secondAvatar = "https://a-cdn.app.example/user/avatar/v1/" + secondAvatar;
                                        }

                                        for (int i = 2; i < chatSpeakerList.size(); i++) {
                                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                                if (chatSpeaker.getUid().equals(winUid)) {
                                                    firstAvatar = chatSpeaker.getStreamAvatar();
                                                    if (FormatUtil.isNotEmpty(firstAvatar) && !firstAvatar.startsWith("http")) {
                                                        firstAvatar = "https://a-cdn.app.example/user/avatar/v1/" + firstAvatar;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        firstGender = 1;
                                    }
                                    replaceAvatar(newVideoItem, dynamicEntity, firstAvatar, secondAvatar, firstGender, secondGender);
                                }

                                @Override
                                public void onError() {
                                    imageView_svga_special.setVisibility(View.GONE);
                                }
                            }, new SVGAParser.PlayCallback() {
                                @Override
                                public void onPlay(List<? extends File> list) {
                                }
                            });
                        } else {
                            parser.decodeFromAssets("fail.svga", new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity newVideoItem) {
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                    SVGADrawable drawable = new SVGADrawable(newVideoItem);
                                    imageView_svga_special.setImageDrawable(drawable);
                                    imageView_svga_special.startAnimation();
                                }

                                @Override
                                public void onError() {
                                    imageView_svga_special.setVisibility(View.GONE);
                                }
                            }, new SVGAParser.PlayCallback() {
                                @Override
                                public void onPlay(List<? extends File> list) {
                                }
                            });
                        }
                        break;
                    case 1:
                        tv_guest2.setText("0");
                        tv_guest3.setText("0");
                        tv_guest4.setText("0");
                        break;
                    case 0: //爱心要清零
                        tv_guest2.setText("0");
                        tv_guest3.setText("0");
                        tv_guest4.setText("0");
                        break;
                }
                animation_part.setLayoutParams(layoutParams);
                break;
            case "onRoomDestroy": //房间解散
                ActionRoomDestroy actionRoomDestroy = new Gson().fromJson(data.getBodyJson().toString(), ActionRoomDestroy.class);
                // The score dialog appears only when the local user is in the ranks, and
                // destroyDialog must already be built. Event 15006 with the room id is posted
                // either way.
                if (actionRoomDestroy.getRanks() != null && actionRoomDestroy.getRanks().size() > 0) {
                    for (int i = 0; i < actionRoomDestroy.getRanks().size(); i++) {
                        ActionRoomDestroy.Rank rank = actionRoomDestroy.getRanks().get(i);
                        if (Preference.getString(this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次非诚勿扰获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;
            case "onChooseHeart": //选择了爱心
                ActionChooseHeart chooseHeart = new Gson().fromJson(data.getBodyJson().toString(), ActionChooseHeart.class);
                try {
                    JSONObject jsonObject = new JSONObject(chooseHeart.getHeartScores().toString());

                    // Slots 2 to 4 feed tv_guest2 to tv_guest4. This needs at least five entries
                    // in chatSpeakerList, otherwise get throws and the catch below skips the whole
                    // update.
                    ChatSpeaker two = chatSpeakerList.get(2); //第二个上麦的人
                    ChatSpeaker three = chatSpeakerList.get(3); //第三个上麦的人
                    ChatSpeaker four = chatSpeakerList.get(4); //第四个上麦的人

                    // A score is shown only when the slot has a uid and the heart scores hold a
                    // non-empty value for it. Otherwise the label falls back to "0". Shown scores
                    // are also kept in heartObject under the same uid.
                    if (FormatUtil.isNotEmpty(two.getUid()) && FormatUtil.isNotEmpty(jsonObject.optString(two.getUid()))) {
                        tv_guest2.setText(jsonObject.optString(two.getUid()));
                        heartObject.put(two.getUid(), jsonObject.optString(two.getUid()));
                    } else {
                        tv_guest2.setText("0");
                    }
                    if (FormatUtil.isNotEmpty(three.getUid()) && FormatUtil.isNotEmpty(jsonObject.optString(three.getUid()))) {
                        tv_guest3.setText(jsonObject.optString(three.getUid()));
                        heartObject.put(three.getUid(), jsonObject.optString(three.getUid()));
                    } else {
                        tv_guest3.setText("0");
                    }
                    if (FormatUtil.isNotEmpty(four.getUid()) && FormatUtil.isNotEmpty(jsonObject.optString(four.getUid()))) {
                        tv_guest4.setText(jsonObject.optString(four.getUid()));
                        heartObject.put(four.getUid(), jsonObject.optString(four.getUid()));
                    } else {
                        tv_guest4.setText("0");
                    }

                    ChatMessage heartMsg = new ChatMessage(); //爱心评分消息
                    // Sender and receiver are looked up from slot 1 onward, so slot 0 never fills
                    // either side of the heart message. If neither uid matches, the message goes
                    // out without those fields.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chooseHeart.getUid().equals(chatSpeaker.getUid())) {
                                heartMsg.setAvatar(chatSpeaker.getStreamAvatar());
                                heartMsg.setNickName(chatSpeaker.getStreamName());
                                heartMsg.setGender(chatSpeaker.getGender());
                                heartMsg.setUid(chatSpeaker.getUid());
                            } else if (chooseHeart.getChooseUid().equals(chatSpeaker.getUid())) {
                                heartMsg.setReceiverAvatar(chatSpeaker.getStreamAvatar());
                                heartMsg.setReceiverName(chatSpeaker.getStreamName());
                                heartMsg.setReceiverGender(chatSpeaker.getGender());
                                heartMsg.setReceiverId(chatSpeaker.getUid());
                            }
                        }
                    }
                    heartMsg.setGiftAmount(chooseHeart.getScore());
                    heartMsg.setMessageType(5);
                    updateData(heartMsg);
                } catch (Exception e) {
                }
                break;
            case "onWorld": //小喇叭
                ChestWorldBean chestWorldBean = new Gson().fromJson(data.getBodyJson().toString(), ChestWorldBean.class);
                if (chestWorldBean != null) {
                    //拆红包
                    if (chestWorldBean.getType().equals("redPacket") && chestWorldBean.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        //红包雨
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(chestWorldBean));

                        //世界飘屏信息
                        LoveDayResponse roomMsg = new LoveDayResponse();
                        roomMsg.setNickName(chestWorldBean.getNickName());
                        roomMsg.setAvatar(chestWorldBean.getAvatar());
                        roomMsg.setGender(chestWorldBean.getGender());
                        roomMsg.setUid(String.valueOf(chestWorldBean.uid));
                        roomMsg.setContent(chestWorldBean.getContent());
                        roomMsg.setDiamond(chestWorldBean.diamond);
                        roomMsg.setRid(chestWorldBean.getRid());
                        roomMsg.setMySelfRoom(CommonHelper.isOneAll(this));
                        // The room type is parsed as a decimal integer, so it must be numeric.
                        roomMsg.setRoomType(Integer.parseInt(chestWorldBean.getRoomType()));
                        // A message counts as the user's own room when it comes from this room or
                        // the user holds a slot here. Otherwise CommonHelper decides.
                        if (rid.equals(String.valueOf(chestWorldBean.getRid()))) { //自己
                            roomMsg.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) { //上麦
                            roomMsg.setMySelfRoom(true);
                        } else {
                            roomMsg.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        // 99999 marks this float entry as a red packet world message.
                        roomMsg.setType(99999);
                        addQrList(roomMsg);
                        return;
                    }
                    if ("chest".equals(chestWorldBean.getType())) { //世界宝箱
                        boolean onMic = false; //是否在其他房间上麦
                        // A chest in this room switches the corner icon to the dig icon and stops
                        // acChangeHandler, so the alternating icon timer cannot switch it back.
                        if (chestWorldBean.getRid().equals(rid)) {
                            image_wb.setVisibility(View.VISIBLE);
                            image_dan.setVisibility(View.INVISIBLE);
                            if (acChangeHandler != null) {
                                acChangeHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        // For a chest from another room, the banner is suppressed when the local
                        // user holds any slot in this room's speaker list.
                        if (!rid.equals(chestWorldBean.getRid())) {
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) { //上麦
                                        onMic = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!onMic) {
                            layout_chest.setVisibility(View.VISIBLE);
                            layout_chest.updateView(chestWorldBean, new WorldChestView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(ChestWorldBean chestWorldBean) {
                                    // Tapping the banner posts event 50031 with the chest's room
                                    // id and "1".
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_1, chestWorldBean.getRid(), "1"));
                                }
                            });
                        }
                        return;
                    }

                    if ("confess".equals(chestWorldBean.getType())) { //表白
                        LoveDayResponse confessResponse = new LoveDayResponse();
                        confessResponse.setOnWorldType(chestWorldBean.getType());
                        confessResponse.setImg(chestWorldBean.img);
                        confessResponse.setSendAvatar(chestWorldBean.getSendAvatar());
                        confessResponse.setReceiverAvatar(chestWorldBean.getReceiverAvatar());
                        confessResponse.setGender(chestWorldBean.getGender());
                        confessResponse.setReceiverGender(chestWorldBean.getReceiverGander());
                        confessResponse.setContent(chestWorldBean.getContent());
                        addQrList(confessResponse);
                        return;
                    }


                    // This room's own "activityNormal" float messages are skipped. Everything else
                    // falls through to the generic float entry.
                    if (FormatUtil.isNotEmpty(String.valueOf(chestWorldBean.getRid()))
                            && rid.equals(String.valueOf(chestWorldBean.getRid()))) { //自己过滤
                        if ("activityNormal".equals(chestWorldBean.fly)) {
                            return;
                        }
                    }

                    LoveDayResponse originResponse = new LoveDayResponse();
                    originResponse.setOnWorldType(chestWorldBean.getType());
                    originResponse.setContent(chestWorldBean.getContent());
                    originResponse.setImg(chestWorldBean.img);
                    addQrList(originResponse);
                }
                break;
            case "onEffectReward": //特效礼物功能——广播其它人
                OnEffectRewardBean effectRewardBean = new Gson().fromJson(data.getBodyJson().toString(), OnEffectRewardBean.class);
                if (effectRewardBean == null) {
                    return;
                }
                if (mActiveRewardDialog == null) {
                    mActiveRewardDialog = new ActiveRewardDialog(this);
                }
                // The dialog is dismissed before new data is set, so a second reward replaces the
                // first. Type 1 is an effect reward.
                if (mActiveRewardDialog.isShowing()) {
                    mActiveRewardDialog.dismiss();
                }
                mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_REWARD_QIXI, effectRewardBean);

                // The background thread waits 1300 ms and then hides the dialog on the UI thread.
                // Any reward shown later within that window is closed by this same timer.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                                    mActiveRewardDialog.dismiss();
                                }
                            }
                        });
                    }
                }).start();
                break;
            case "onItemReward": //道具礼物功能——广播其它人
                OnItemRewardBean itemRewardBean = new Gson().fromJson(data.getBodyJson().toString(), OnItemRewardBean.class);
                if (itemRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }

                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    // Type 2 is an item reward. It uses the same single dialog and the same 1300
                    // ms auto-hide as effect rewards.
                    mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_ON_ITEM_REWARD, itemRewardBean);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                                        mActiveRewardDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }).start();
                }
                break;
            case "onGift": //赠送礼物广播
                ChatMessage chatGiftMessage = new Gson().fromJson(data.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQSpecial==", "onBroadCast: onGift" + chatGiftMessage.toString());
                chatGiftMessage.setMessageType(3);
                // The gift name and icon are resolved from the diamond gift first, then the bd
                // gift, then allGiftList. An unknown id keeps whatever the server sent.
                if (diamondGift != null && chatGiftMessage.getGiftId() == diamondGift.getId()) {
                    chatGiftMessage.setGiftName(diamondGift.getName());
                    chatGiftMessage.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && chatGiftMessage.getGiftId() == bdGift.getId()) {
                    chatGiftMessage.setGiftName(bdGift.getName());
                    chatGiftMessage.setGiftIcon(bdGift.getImg());
                } else {
                    if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == chatGiftMessage.getGiftId()) {
                                chatGiftMessage.setGiftName(gift.getName());
                                chatGiftMessage.setGiftIcon(gift.getImg());
                                break;
                            }
                        }
                    }
                }
                // The chat line, updateSY and the gift queue are fed in this order for every gift.
                updateData(chatGiftMessage);
                updateSY(chatGiftMessage);
                addGiftToList(chatGiftMessage);
                try {
                    // Luxury gifts also queue a copy with gift id -1 in sendGiftList. A luxury
                    // type of "2022qixiLover" additionally posts its content as a system line.
                    if (FormatUtil.isNotEmpty(chatGiftMessage.getLuxuryType())) {
                        ChatMessage changeGift = new ChatMessage();
                        changeGift.setGiftId(-1);
                        changeGift.setUid(chatGiftMessage.getUid());
                        changeGift.setReceiverId(chatGiftMessage.getReceiverId());
                        changeGift.setNickName(chatGiftMessage.getNickName());
                        changeGift.setAvatar(chatGiftMessage.getAvatar());
                        changeGift.setGender(chatGiftMessage.getGender());
                        changeGift.setReceiverName(chatGiftMessage.getReceiverName());
                        changeGift.setReceiverGender(chatGiftMessage.getReceiverGender());
                        changeGift.setReceiverAvatar(chatGiftMessage.getReceiverAvatar());
                        changeGift.setCostAmount(chatGiftMessage.getCostAmount());
                        changeGift.setLuxuryAndrAnim(chatGiftMessage.getLuxuryAndrAnim());
                        changeGift.setLuxuryContent(chatGiftMessage.getLuxuryContent());
                        changeGift.setLuxuryVerb(chatGiftMessage.getLuxuryVerb());
                        changeGift.setLuxuryType(chatGiftMessage.getLuxuryType());
                        sendGiftList.add(changeGift);

                        if (chatGiftMessage.getLuxuryType().equals("2022qixiLover")) { //七夕活动也是文字消息
                            ChatMessage luxuryChatMessage = new ChatMessage();
                            luxuryChatMessage.setMessageType(6);
                            luxuryChatMessage.setContent(chatGiftMessage.getLuxuryContent());
                            updateData(luxuryChatMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onVersionUpdate": //版本更新通知
                mIsVersionUpdate = true;
                break;
            case "onForbid": //禁言
                Log.d("XQSpecial==", "onBroadCast:onForbid== " + data.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(data.getBodyJson().toString(), ActionForbid.class);
                // Only a ban on the local user disables input. The flag is never cleared in this
                // handler.
                if (actionForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            case "onHeadChange":
                HeadChangeResponse headChangeResponse = new Gson().fromJson(data.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = headChangeResponse.getHeadId();
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                        if (headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                            // Slots 0 to 4 map to iv_mask0 to iv_mask4. Only the first slot
                            // holding the uid is updated.
                            switch (i) {
                                case 0:
                                    setAnchorImage(iv_mask0, headChangeResponse.getHeadType(), headId);
                                    break;
                                case 1:
                                    setAnchorImage(iv_mask1, headChangeResponse.getHeadType(), headId);
                                    break;
                                case 2:
                                    setAnchorImage(iv_mask2, headChangeResponse.getHeadType(), headId);
                                    break;
                                case 3:
                                    setAnchorImage(iv_mask3, headChangeResponse.getHeadType(), headId);
                                    break;
                                case 4:
                                    setAnchorImage(iv_mask4, headChangeResponse.getHeadType(), headId);
                                    break;
                                default:
                            }
                            break;
                        }
                    }
                }
                break;
            case "onChestHit"://挖宝返回，弹窗显示时
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(data.getBodyJson().toString(), ChestRefreshBean.class);
                    // Status 2 or 3 refreshes the dig dialog, and status 3 also starts the
                    // countdown. Any other status only shows a big prize when one is present.
                    // Nothing happens while the dialog is hidden.
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            startTimer(chestRefreshBean.getCountTime());
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                            //更新弹框
                            wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                        }
                    }
                }
                break;
            case "onMultiGift"://暴击礼物
                OnMultiGiftBean onMultiGiftBean = new Gson().fromJson(data.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper message is posted only for multi type "1". Its text is filled only
                // when the gift id matches an entry in giftList.
                if (giftList != null && "1".equals(onMultiGiftBean.getMultiType())) {
                    ChatMessage diyMessage = new ChatMessage();
                    diyMessage.setType("xiaozhushou");
                    diyMessage.setMessageType(8);
                    diyMessage.setNickName("红娘小助手");

                    Gift xjhGift = null;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (onMultiGiftBean.getGiftId().equals(String.valueOf(giftList.get(i).getId()))) {
                            xjhGift = giftList.get(i);
                            break;
                        }
                    }
                    if (xjhGift != null) {
                        diyMessage.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", xjhGift.getName(), onMultiGiftBean.getMulti()));
                    }
                    updateData(diyMessage);
                }
                // This runs for every multi-gift event. The callback refills giftList in place,
                // using mMultiGiftList when it receives null, and keeps the returned image tag for
                // the next call.
                ActiveHelper.setMultiGift(this, mActiveDialog, onMultiGiftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> giftList, String imageUrl) {
                        curImageTag = imageUrl;
                        XQRoomSpecialActivity.this.giftList.clear();
                        if (giftList == null) { //默认礼物
                            XQRoomSpecialActivity.this.giftList.addAll(mMultiGiftList);
                        } else {
                            XQRoomSpecialActivity.this.giftList.addAll(giftList);
                        }
                    }
                });
                break;
            case "onGoldLevelUp": //等级提升
                ActionUpdate actionUpdate = new Gson().fromJson(data.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker level "3" triggers event 20023 and the dialog.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                        }
                    });
                }
                break;
            case "onRoomTopAvatar": //房间顶部头像
                Log.d("XQSpecial==", "onBroadCast: onRoomTopAvatar" + data.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(data.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The heart counter shows while showHeart is false. Once the value reaches 5200,
                // for example exactly 5200, the counter shows "5200", hides after 1000 ms and is
                // never shown again.
                if (actionRoomTopAvatar.getLoverDiamond() > 0 && !showHeart) {
                    layout_heart_part.setVisibility(View.VISIBLE);
                    tv_heart.setText(String.format("%s", actionRoomTopAvatar.getLoverDiamond()));
                    if (actionRoomTopAvatar.getLoverDiamond() >= 5200) {
                        showHeart = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_heart_part.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }

                // redRainCount only ever moves from 0 to 1.
                if (actionRoomTopAvatar.isRedPacketRain() && redRainCount == 0) {
                    redRainCount++;
                }
                // Top avatars are parsed only when a type is present.
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    parseRoomTopAvatar(actionRoomTopAvatar.getType(), actionRoomTopAvatar.getAvatars());
                }
                break;
        }
    }

    private void goneVideoLinkHint(String uid) {
        // Assumes chatSpeakerList has at least five entries. Slots 1 to 4 map to layout_user2 to
        // layout_user5, and slot 0 is never checked. Formatting turns a null uid into "null", so
        // equals never throws. Each slot is tested separately, so a uid found in several slots
        // hides every matching layout.
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(4);

        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            layout_user2.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            layout_user3.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            layout_user4.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            layout_user5.setVisibility(View.GONE);
        }
    }

    private void showVideoLinkHint(String uid) {
        // Same slot mapping and five-entry precondition as goneVideoLinkHint, but shows the hint
        // instead.
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(4);

        //如果是上麦用户，显示上麦提示view
        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            layout_user2.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            layout_user3.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            layout_user4.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            layout_user5.setVisibility(View.VISIBLE);
        }
    }

    private void checkSendGiftList() {
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        // Every gift view is hidden before the next one is shown, so only one gift animation is on
        // screen at a time. The head item is held in cardMsg and removed only after showGift has
        // received it.
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);//删除动画列表的当前动画
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null) {
                // Red rain starts only once the gift queue is drained and the red packet view is
                // gone, so it never overlaps a gift animation.
                if (sendGiftList.size() == 0 && redRainCount > 0) {
                    if (redPacketView.getVisibility() == View.GONE) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
            }
        }
    }

    private void addGiftToList(ChatMessage mGift) {
        // Only an add into an empty queue while no gift is showing posts to the handler. Otherwise
        // the item just waits its turn in the queue.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(mGift);
        } else {
            sendGiftList.add(mGift);
            if (sendGiftShowed == false) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
        if (mGift!=null&&mGift.getGiftId()==253){
            // Gift 253 queues an extra fixed message, parsed from the embedded JSON, right behind
            // itself, so it always plays immediately after that gift.
            ChatMessage mainBean=new Gson().fromJson("{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":49,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}",ChatMessage.class);
            sendGiftList.add(mainBean);
        }
    }//上麦用户列表




    //获取动画
    private String getAnimation(ChatMessage mGift) {
        // Looks up the gift id in the cached JSON array. Returns null when nothing is cached, no
        // entry matches, or parsing fails. A matching entry without "url" yields an empty string.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj.optInt("id") == mGift.getGiftId()) {
                        return obj.optString("url");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    //获取音乐
    private String getMusic(ChatMessage mGift) {
        // Same lookup as getAnimation, but reads the "music" field.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj.optInt("id") == mGift.getGiftId()) {
                        return obj.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void redRain() {
        try {
            // No request is sent when the view has no click data.
            JSONObject client = redPacketView.getRedClickCount();
            if (client == null) return;
            XQApplication.getClient().request("hall.hallHandler.redPacketRain", client.toString(), new OnDataHandler() {
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Error 0 posts event 50007 with the raw message. Any other code posts 15002
                    // with the parsed error text.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN, message));//领取红包雨
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // mMoneyType is static, so this reset is shared by every instance of
                            // the activity.
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Any previous main gift sound is stopped and released first, so at most one plays at a time.
     * Empty music therefore just silences the current sound.
     */
    private void playSound(final String music) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            // When gift voice is off the sound still plays, only at zero volume.
            if (mIsOpenGiftVoice) {
                float volume = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(volume, volume);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            // The file name is appended to the fixed gift music base path.
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQSpecial==", "playSound: "+mediaPlayer.getDuration());

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases through the field, and nulls it so the next call does not release
                    // it a second time.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same lifecycle as playSound, but at the player's default volume whatever mIsOpenGiftVoice
     * says.
     */
    private void playSound2(final String music) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void playSound3(final String music) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();

            mediaPlayer3.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void playSound4(final String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();

            mediaPlayer4.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void playSound5(final String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();

            mediaPlayer5.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    // Plays on the first of players 2 to 5 that is idle; if all are busy the sound is dropped
    private void playSounds(final String music) {
        // This early return keeps an empty name from tearing down an idle-looking player.
        if (FormatUtil.isEmpty(music)) {
            return;
        }
        // A player still preparing reports it is not playing. Such a player is treated as free and
        // gets replaced.
        if (mediaPlayer2 == null || !mediaPlayer2.isPlaying()) {
            playSound2(music);
        } else if (mediaPlayer3 == null || !mediaPlayer3.isPlaying()) {
            playSound3(music);
        } else if (mediaPlayer4 == null || !mediaPlayer4.isPlaying()) {
            playSound4(music);
        } else if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
            playSound5(music);
        }

    }

    /**
     * A gift with id -1 and a luxury animation is played by LiveHelper and returns before
     * sendGiftShowed is set. Gift 253 goes to the cut sequence. Any other gift plays a remote
     * .svga file or one of the per-id animations below.
     */
    private void showGift(final ChatMessage mGift) {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // 指定播放svga
        if (mGift.getGiftId() == -1 && FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
            showAfterView = false;
            imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);

            LiveHelper.showGift(this, parser, imageView_svga,
                    mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                        @Override
                        public void onPlayMusic(String music) {
                            if (mIsOpenGiftVoice) {
                                playSound(music);
                            }
                        }
                    });
            return;
        }
        sendGiftShowed = true;
        String animation = getAnimation(mGift);
        // Gift 253 plays as a sequence of SVGA cuts. The count comes from the animation name and
        // the first matching marker wins: "v3" gives 1 cut, "v2" gives 3, "v1" gives 2, and no
        // animation gives 2. A non-empty name with none of these markers falls through to the
        // single-animation path below.
        if (mGift.getGiftId() == 253) {
            //双方CP礼物
            mWeLoverCount = 0;
            if (!FormatUtil.isNotEmpty(animation)) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;
            }
            // The prefix keeps everything up to and including the last slash, so "a/b/x_v2.svga"
            // gives "a/b/". A name with no slash gives an empty prefix, and parseWeLoverGiftData
            // then uses the default path.
            mLoverGiftStartPath = animation.substring(0, animation.lastIndexOf("/") + 1);
            if (animation.contains("v3")) {
                mPlayAnimCount = 1;
                parseWeLoverGiftData();
                return;
            } else if (animation.contains("v2")) {
                mPlayAnimCount = 3;
                parseWeLoverGiftData();
                return;
            } else if (animation.contains("v1")) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;

            }

        }
        String music = getMusic(mGift);
        if (FormatUtil.isNotEmpty(animation) && animation.contains(".svga")) {
            try {
                parser.decodeFromURL(new URL(animation), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // For uid "000" the view is not made visible here and no sound plays.
                        if (!"000".equals(mGift.getUid())) {
                            imageView_svga.setVisibility(View.VISIBLE);
                        }
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        imageView_svga.setImageDrawable(drawable);
                        // Only gift 63 posts to giftHandler from this callback: the after view at
                        // 7 s and the next gift at 15 s.
                        if (mGift.getGiftId() == 63) {
                            showAfterView = true;
                            if (afterViewHandler != null) {
                                afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                            }
                            if (giftHandler != null) {
                                giftHandler.sendEmptyMessageDelayed(0, 15000);
                            }
                        } else {
                            showAfterView = false;
                        }

                        if (mGift.getGiftId() == 90) {
                            showKuZi(mGift);
                        }

                        imageView_svga.startAnimation();
                        // Sound plays only while XQApplication.ACTIVE_COUNT is positive.
                        if (!"000".equals(mGift.getUid()) && XQApplication.ACTIVE_COUNT > 0) {
                            playSound(music);
                        }
                    }

                    @Override
                    public void onError() {
                        // On a failed decode, the view is hidden and the queue is advanced at
                        // once, so one broken gift does not block the ones after it.
                        imageView_svga.setVisibility(View.GONE);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            } catch (Exception e) {
                imageView_svga.setVisibility(View.GONE);
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation_image3.getLayoutParams();
            animation_image3.setLayoutParams(layoutParams);
            switch (mGift.getGiftId()) {
                case 6:
                    if (giftHandler != null) {
                        // The value returned by updateView is used as the delay in milliseconds
                        // before the next gift.
                        giftHandler.sendEmptyMessageDelayed(0, animation6.updateView(50));
                    }
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    parser.decodeFromAssets("", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            imageView_svga.setVisibility(View.VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            imageView_svga.setImageDrawable(drawable);
                            imageView_svga.startAnimation();
                        }

                        @Override
                        public void onError() {
                            imageView_svga.setVisibility(View.GONE);
                            if (giftHandler != null) {
                                giftHandler.sendEmptyMessage(0);
                            }
                        }
                    }, new SVGAParser.PlayCallback() {
                        @Override
                        public void onPlay(List<? extends File> list) {

                        }
                    });
                    break;
                case 100:
                    int updateView = animation100.updateView(mGift);
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, updateView);
                    }
                    break;
                // Gifts with no animation advance the queue immediately.
                default:
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the URL of cut mWeLoverCount: with 3 cuts it is cut1, cut2, cut3; with 1 cut it is
     * cut1; otherwise cut1 then cut3. Any parse failure or bad URL hides the view and advances the
     * gift queue.
     */
    private void parseWeLoverGiftData() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        try {
            URL url = null;
            String loverGiftUrl = "";
            String defaultGiftPath = "https://stage-cdn.app.example/gift/";
            if (mPlayAnimCount == 3) {
                if (mWeLoverCount == 0) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            } else if (mPlayAnimCount == 1) {
                loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";

            } else {
                // 播放两段：cut1 和 cut3
                if (mWeLoverCount == 0) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            }
            // An out-of-range mWeLoverCount leaves the URL empty. The else branch then hides the
            // view and hands off to giftHandler.
            url = FormatUtil.isNotEmpty(loverGiftUrl) ? new URL(loverGiftUrl) : null;

            if (url != null) {
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        showAfterView = true;
                        // Cuts are fetched one at a time, each completion starting the next
                        // download, so mSvgaLovers stays in cut order. When the list reaches
                        // mPlayAnimCount, playback starts. If the list is already full, a 112
                        // message plays the next queued cut instead.
                        if (mSvgaLovers.size() < mPlayAnimCount) {
                            mSvgaLovers.add(videoItem);
                            mWeLoverCount++;
                            if (mSvgaLovers.size() == mPlayAnimCount) {
                                playLoversGiftAnim();
                            } else {
                                parseWeLoverGiftData();
                            }
                        } else {
                            mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
                        }
                    }

                    @Override
                    public void onError() {
                        imageView_svga.setVisibility(View.GONE);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            } else {
                imageView_svga.setVisibility(View.GONE);
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView_svga.setVisibility(View.GONE);
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The sound plays once for the whole sequence, using gift 253's music. The 112 message then
     * shows the first cut.
     */
    private void playLoversGiftAnim() {
        String music = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(music);
        }
        mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
    }

    /**
     * Each 112 message plays the head of mSvgaLovers and removes it. A 112 that finds the list
     * empty ends the sequence and hands off to giftHandler.
     */
    private void checkMoreSvga() {
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity svga = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(svga);
                imageView_svga.setVisibility(View.VISIBLE);
                imageView_svga.setImageDrawable(drawable);
                imageView_svga.startAnimation();
            }
            mSvgaLovers.remove(0);
        } else {
            showAfterView = false;
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Reads a JSON array of {id, music} objects from preferences and returns the music of the
     * first entry with a matching id. It returns null when the preference is empty, no id matches,
     * or parsing throws; a non-object entry also throws inside the try.
     */
    private String getMusicById(int mGiftId) {
        String animContent = Preference.getString(XQRoomSpecialActivity.this, "key_anim_content");
        if (FormatUtil.isNotEmpty(animContent)) {
            try {
                JSONArray animJSon = new JSONArray(animContent);
                for (int i = 0; i < animJSon.length(); i++) {
                    JSONObject animJsonObject = animJSon.optJSONObject(i);
                    if (animJsonObject.optInt("id") == mGiftId) {
                        //返回音乐
                        return animJsonObject.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The tip views are looked up on first use. The tip shows only for gift 90, and only to the
     * owner or to the receiver who is the current user.
     */
    private void showKuZi(ChatMessage chatMessage) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (chatMessage.getGiftId() == 90 && (isOwner || chatMessage.getReceiverId().equals(Preference.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值568元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(XQRoomSpecialActivity.this, "address");
                }
            });
            iv_tip_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Adds the owner's share of a gift's cost; it does nothing unless isOwner. For cost "100":
     * another receiver who is online adds 40, or nothing for gift 90; a receiver not in onlineList
     * adds nothing. A receiver equal to rid adds 50, or 20 for gift 90. A non-numeric cost makes
     * Long.parseLong throw.
     */
    private void updateSY(ChatMessage data) {
        if (isOwner) {
            if (!rid.equals(data.getReceiverId())) {
                boolean isInside = false;
                for (ChatMessage user : onlineList) {
                    if (user.getUid().equals(data.getReceiverId())) {
                        isInside = true;
                        break;
                    }
                }
                if (isInside) {
                    if (data.getGiftId() == 90) {

                    } else
                        ownerSy += Long.parseLong(data.getCostAmount()) * 0.4;
                }
            } else {
                if (data.getGiftId() == 90)
                    ownerSy += Long.parseLong(data.getCostAmount()) * 0.2;
                else
                    ownerSy += Long.parseLong(data.getCostAmount()) * 0.5;
            }
            Log.d("XQSpecial==", "updateSY: " + ownerSy);

        }
    }

    /**
     * Appends the message, plus a type-9 entry when both hat fields are set. For messages whose
     * route is not "onGift", the sender's new head id and type are copied onto every entry with
     * the same uid.
     */
    private void updateData(ChatMessage data) {
        mList.add(data);
        if (FormatUtil.isNotEmpty(data.getHatType()) && FormatUtil.isNotEmpty(data.getHatHeadId())) {
            ChatMessage bean9 = new ChatMessage();
            bean9.setMessageType(9);
            bean9.setAvatar(data.getAvatar());
            bean9.setReceiverAvatar(data.getReceiverAvatar());
            bean9.setReceiverGender(data.getReceiverGender());
            bean9.setGender(data.getGender());
            bean9.setUid(data.getUid());
            bean9.setReceiverId(data.getReceiverId());
            bean9.setReceiverName(data.getReceiverName());
            bean9.setNickName(data.getNickName());
            bean9.setHeadId(data.getHatHeadId());
            bean9.setGiftId(data.getGiftId());
            bean9.setGiftName(data.getGiftName());
            bean9.setGiftIcon(data.getGiftIcon());
            bean9.setHatType(data.getHatType());
            mList.add(bean9);
        }
        long timeStamp = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (FormatUtil.isNotEmpty(data.getUid()) && FormatUtil.isNotEmpty(data.getRoute()) && !data.getRoute().equals("onGift") && data.getUid().equals(mList.get(i).getUid())) {
                mList.get(i).setHeadId(data.getHeadId());
                mList.get(i).setHeadType(data.getHeadType());
            }
            // A type-2 message shows its time when it is more than 3 min (180000 ms) after the
            // last shown one. For messages at 0, 2 and 4 min after a shown time, only the 4 min
            // one shows. timeStamp starts at 0, and the flag is only ever set, never cleared here.
            if (mList.get(i).getMessageType() == 2) {
                if (mList.get(i).getTime() - timeStamp > 3 * 60 * 1000) {
                    mList.get(i).setTimeShow(true);
                    timeStamp = mList.get(i).getTime();
                }
            }

        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }


    /**
     * Values starting with "http" are used as they are. Other values are appended to the avatar
     * CDN base, and null loads nothing. setImageRect differs only in the final flag passed to
     * ImageUtil.showImg.
     */
    private void setImage(android.widget.ImageView imageView, String avatar) {
        if (avatar != null) {
            String url;
            if (avatar.startsWith("http")) {
                url = avatar;
                ImageUtil.showImg(this, url, imageView, true);
            } else {
                url = "https://a-cdn.app.example/user/avatar/v1/" + avatar;
                ImageUtil.showImg(this, url, imageView, true);
            }
        }
    }

    private void setImageRect(android.widget.ImageView imageView, String avatar) {
        if (avatar != null) {
            String url;
            if (avatar.startsWith("http")) {
                url = avatar;
                ImageUtil.showImg(this, url, imageView, false);
            } else {
                url = "https://a-cdn.app.example/user/avatar/v1/" + avatar;
                ImageUtil.showImg(this, url, imageView, false);
            }
        }
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    /**
     * The current user is never added, and users are deduplicated by uid. The online count is
     * refreshed even when nothing was added.
     */
    private void addUser(ChatMessage ap) {
        if (!ap.getUid().equals(Preference.getString(this, "userId"))) {
            boolean isInside = false;
            for (ChatMessage user : onlineList) {
                if (user.getUid().equals(ap.getUid())) {
                    isInside = true;
                    break;
                }
            }
            if (!isInside) onlineList.add(ap);
            if (allAdapter != null)
                allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    // 增加申请玩家
    private void addApply(ActionApply apply){
        if(isOwner){
            for (int i = 0;i<onlineList.size();i++){
                if(onlineList.get(i).getUid().equals(apply.getUid())){
                    ChatMessage message = onlineList.get(i);
                    message.setSpeakerApply(apply.isSpeakerApply());
                    onlineList.set(i, message);
                    part1Adapter.setData(onlineList);
                    // Drops any earlier apply from the same uid before appending, so the newest
                    // apply for a user sits at the end of the list.
                    for (int x = 0;x<applyUserList.size();x++){
                        ActionApply actionApply = applyUserList.get(x);
                        if(actionApply.getUid().equals(apply.getUid())){
                            applyUserList.remove(actionApply);
                        }
                    }
                    applyUserList.add(apply);
                    break;
                }
            }
            updateOnlineCount();
        }
    }

    // 移除用户
    private void removeUser(String uid){
        // Removes only the first entry with this uid. The break is required because removing
        // inside a for-each and then continuing would throw ConcurrentModificationException.
        if(applyUserList != null) {
            for (ActionApply user : applyUserList) {
                if (user.getUid().equals(uid)) {
                    applyUserList.remove(user);
                    break;
                }
            }
        }
        if(onlineList != null) {
            for (ChatMessage user : onlineList) {
                if (user.getUid().equals(uid)) {
                    onlineList.remove(user);
                    break;
                }
            }
        }
        if(allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
        // Speaker streams are named uid + "xq", so uid "123" matches stream "123xq". The slot
        // index picks which seat's views are reset. Index 0 has no case, so for it only the stream
        // is stopped.
        for (int i = 0;i<chatSpeakerList.size();i++){
            String streamId = chatSpeakerList.get(i).getStreamId();
            if(FormatUtil.isNotEmpty(streamId)) {
                if ((uid + "xq").equals(streamId)) {
                    zegoLiveRoom.stopPlayingStream(streamId);
                    switch (i) {
                        case 1:
                            // Seat 1 shows the applicant/online counter to the owner only. Seats 2
                            // to 4 reset their number label to "0" instead.
                            if(isOwner) {
                                anchor_guest1_online.setVisibility(View.VISIBLE);
                            }
                            anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                            layout_group2.setAlpha(0);
                            // Clears the speaker's state in place and writes it back, so the slot
                            // stays in the list for the next speaker.
                            ChatSpeaker extraInfo = chatSpeakerList.get(i);
                            extraInfo.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo);
                            resetSpeakerRank1();
                            break;
                        case 2:
                            tv_guest2.setText("0");
                            anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                            layout_group3.setAlpha(0);
                            ChatSpeaker extraInfo2 = chatSpeakerList.get(i);
                            extraInfo2.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo2);
                            resetSpeakerRank2();
                            break;
                        case 3:
                            tv_guest3.setText("0");
                            anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                            layout_group4.setAlpha(0);
                            ChatSpeaker extraInfo3 = chatSpeakerList.get(i);
                            extraInfo3.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo3);
                            resetSpeakerRank3();
                            break;
                        case 4:
                            tv_guest4.setText("0");
                            anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                            layout_group5.setAlpha(0);
                            ChatSpeaker extraInfo4 = chatSpeakerList.get(i);
                            extraInfo4.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo4);
                            resetSpeakerRank4();
                            break;
                    }
                    break;
                }
            }
        }
        // The invite list is rebuilt only while the owner has the online panel open; otherwise it
        // is refreshed when shown.
        if(isOwner && layout_online.getVisibility() == View.VISIBLE){
            updateInviteData();
        }
    }


    /**
     * 更新当前申请列表和排麦列表在线人数
     */
    private void updateOnlineCount(){
        if(!isOwner) return;
        int size = applyUserList.size();
        int onlineSize = onlineList.size();
        StringBuilder builder = new StringBuilder();
        builder.append(size);
        builder.append("申请/");
        builder.append(onlineSize);
        builder.append("在线");
        anchor_guest1_online.setText(builder.toString());
        anchor_guest2_online.setText(builder.toString());
    }

    @Override
    protected void onDestroy() {
        // This handler is cleared before the dialog is dismissed, so no queued message can reopen
        // or update it mid-teardown.
        if(bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }

        if(bdDialog != null && bdDialog.isShowing()){
            bdDialog.dismiss();
        }
        // The chest countdowns (this screen's and the open chest dialog's) end with the screen,
        // so neither finishes on a destroyed one.
        if (timer != null) {
            timer.cancel();
        }
        if (wbDialog != null && wbDialog.isShowing()) {
            wbDialog.dismiss();
        }
        // Reported only for an owner with ownerSy above 300. The cast binds before the division,
        // so 305.7 becomes 305 and then 30. The first value is the time since kbTime in
        // milliseconds.
        if(isOwner && ownerSy > 300) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SY,System.currentTimeMillis() - kbTime,(long)ownerSy/10));
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }

        if (angel1View != null) {
            angel1View.clearAnimator();
        }

        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (qr1View != null) {
            qr1View.clearAnimator();
        }
        if (qr2View != null) {
            qr2View.clearAnimator();
        }
        if (qr3View!= null) {
            qr3View.clearAnimator();
        }
        if (qr4View!= null) {
            qr4View.clearAnimator();
        }
        if (blessEnterView != null) {
            blessEnterView.clearAnimator();
        }
        if (womenKingEnterView != null) {
            womenKingEnterView.clearAnimator();
        }
        if (mzEnterView != null) {
            mzEnterView.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (laborEnterView != null) {
            laborEnterView.clearAnimator();
        }
        if (animation100 != null) {
            animation100.clearAnimator();
        }
        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }
        if (imageView_svga != null) {
            imageView_svga.clearAnimation();
        }
        if (animation6 != null) {
            animation6.clearAnimator();
        }
        if (imageView_svga_special != null) {
            imageView_svga_special.clearAnimation();
        }
        // showAnim, hideAnim, userPresenter and giftAfterView are used without null checks, so
        // they must exist before the activity can be destroyed.
        showAnim.cancel();
        hideAnim.cancel();
        userPresenter.detachView();
        if(angelHandler != null){
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if(recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if(dialogHandler != null){
            dialogHandler.removeCallbacksAndMessages(null);
        }

        dialogHandler = null;
        if(giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        // Posted before unregistering; this activity no longer receives events after the next
        // line.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);
        leaveRoom();

        if(eggHandler != null){
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;

        if(countHandler != null){
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if(acChangeHandler != null){
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        acXAnimator = null;
        acYAnimator = null;

        if(redHandler != null){
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;

        giftAfterView.clearAnimator();
        if(afterViewHandler != null){
            afterViewHandler.removeCallbacksAndMessages(null);
        }
        afterViewHandler = null;
        if(cardDismissHandler != null){
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if(qrHandler != null){
            qrHandler.removeCallbacksAndMessages(null);
        }

        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
        }
        spoofHandler = null;

        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
        }
        laborHandler = null;

        // Each player is stopped, released, then nulled so it cannot be released twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }

        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }

        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }

        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }

        // Called last so every handler, animator and stream is released before the base class
        // tears down.
        super.onDestroy();
    }

    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();
        // The renderer is kept in a field, so a second run of initRoom reuses it instead of
        // building another.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(this).maxFaces(5).inputTextureType(0).build();
        }
        // The filter factory and the audio config are static settings, and both are applied before
        // initSDK is called.
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem, mFURenderer), 0);
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        //初始化即构SDK
        zegoLiveRoom.initSDK(0L /* ZEGO app id placeholder */, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                Log.d("XQSpecial==", "onInitSDK: " + i);
                // loginRoom is reached only from here, so login always follows an init result of
                // 0.
                if (i == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    // Any non-zero init result closes the screen, and nothing retries it.
                    ToastUtil.show(XQRoomSpecialActivity.this, "房间初始化失败");
                    finish();
                }
            }
        });
        zegoLiveRoom.enableBeautifying(0);

        //编码质量
        ZegoAvConfig avConfig = new ZegoAvConfig(0);
        // Capture and encode use the same 180x240 size, so the encoder gets frames at the captured
        // size.
        avConfig.setVideoCaptureResolution(180, 240);
        avConfig.setVideoEncodeResolution(180, 240);
        zegoLiveRoom.setAVConfig(avConfig);
        zegoLiveRoom.setVideoMirrorMode(1, 0);

        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID, String customReason) {
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {
            }

            @Override
            public void onTokenWillExpired(String roomID, int remainTimeInSecond) {
            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamIDList, String roomID) {
                // Each stream in the batch is handled on its own, with the same change type for
                // all.
                for (int i = 0; i < streamIDList.length; i++) {
                    ZegoStreamInfo streamInfo = streamIDList[i];
                    Log.d("XQSpecial==", "onStreamUpdated: Change==" + type + " and " + streamInfo.streamID);
                    // 2001: stream added, 2002: stream deleted
                    if (type == 2001) {
                        // Only streams whose id matches a speaker already in the list are played.
                        // Any other added stream is logged and otherwise ignored.
                        for (int k = 0; k < chatSpeakerList.size(); k++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(k);
                            if(FormatUtil.isNotEmpty(chatSpeaker.getStreamId())  && streamInfo.streamID.equals(chatSpeaker.getStreamId())){
                                // The list position picks the view: slot 0 is the owner's
                                // anchor_view and slots 1 to 4 are the guest views. A speaker at
                                // index 5 or later gets no playback.
                                switch (k){
                                    case 0:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 1:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 2:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 3:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 4:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                }
                            }
                        }
                    } else if (type == 2002) {
                        // Removed streams are stopped whether or not a speaker in the list still
                        // holds them.
                        if (FormatUtil.isNotEmpty(streamInfo.streamID)) {
                            zegoLiveRoom.stopPlayingStream(streamInfo.streamID);
                        }
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] reatreamList, String roomID) {
            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {
            }

            @Override
            public void onNetworkQuality(String userID, int tx, int rx) {
            }
        });
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQSpecial==", "onPublishStateUpdate: " + i);
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                Log.d("XQSpecial==", "onPublishQualityUpdate: " + s);
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {
            }

            @Override
            public void onCaptureVideoFirstFrame() {
            }

            @Override
            public void onCaptureAudioFirstFrame() {
            }

            @Override
            public void onJoinLiveRequest(int i, String fromUserID, String fromUserName, String roomID) {
            }
        });
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String streamId) {
                // A non-zero state restarts the same stream into its slot's view. State 0 leaves
                // playback alone.
                if(i != 0){
                    if(FormatUtil.isNotEmpty(streamId)){
                        // This is the same slot-to-view mapping as in onStreamUpdated, so both
                        // must change together if the slots change.
                        for (int k = 0; k < chatSpeakerList.size(); k++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(k);
                            if(FormatUtil.isNotEmpty(chatSpeaker.getStreamId())  && streamId.equals(chatSpeaker.getStreamId())){
                                switch (k){
                                    case 0:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 1:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 2:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 3:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 4:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {
            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {
            }

            @Override
            public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {
            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {
            }

            @Override
            public void onVideoDecoderError(int i, int i1, String s) {
            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String s) {
            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String s) {
            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {
            }
        });

    }

    private void showOwnerStream(){//展示房主的视频流
        // Only the owner previews and publishes. Other users see streams only through the play
        // calls in the callbacks.
        if(isOwner){
            zegoLiveRoom.setPreviewView(anchor_view);
            zegoLiveRoom.setPreviewViewMode(1);
            // Preview starts before the try block, so the local camera still shows on anchor_view
            // if the publishing steps below throw.
            zegoLiveRoom.startPreview();
            try {
                // Slot 0 belongs to the owner. An empty list throws here, the catch below logs it,
                // and nothing is published.
                ChatSpeaker room_owner = chatSpeakerList.get(0);
                room_owner.setStreamAvatar(Preference.getString(this, "avatar"));
                // The stream id is the user id plus "xq", so user "1024" publishes "1024xq".
                // Playback in this class matches speakers by this exact id.
                room_owner.setStreamId(Preference.getString(this, "userId") + "xq");//后缀 专属流
                room_owner.setStreamName(Preference.getString(this, "userName"));
                room_owner.setGender(Preference.getInt(this, "userGender"));
                room_owner.setLocation(Preference.getString(this, "userProvince"));
                room_owner.setUid(Preference.getString(this, "userId"));
                chatSpeakerList.set(0, room_owner);
                // The room id rid is passed as the stream title.
                zegoLiveRoom.startPublishing(room_owner.getStreamId(), rid, 0);
            } catch (Exception e) {
                // Any failure while filling slot 0 or starting to publish ends here with only a
                // log line.
                Log.d("XQSpecial==", "setOwnerSpeaker:Exception== " + e.getMessage());
            }
        }
    }


    /**
     * Records the start time, logs into the live room, and on success fills the chat with history,
     * tip, entry and welcome messages, then binds each seat's stream to its view.
     */
    private void loginRoom() {
        // Login start time, taken before the asynchronous login call.
        kbTime = System.currentTimeMillis();
        if (!isOwner) {
            // Non-owners queue message 0 on bdHandler to fire 60 seconds after login starts.
            bdHandler.sendEmptyMessageDelayed(0, 60000);
        }
        // The engine room id is "prodXq" plus rid. Everything below runs only in the completion
        // callback, and an errorCode of 0 means success.
        zegoLiveRoom.loginRoom("prodXq" + rid, roomRole, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (errorCode == 0) {

                    isInRoom = true;

                    // When a chest has an owner uid, image_wb replaces image_dan and pending
                    // acChangeHandler messages are dropped. A countdown starts only when the
                    // status is 3.
                    if (enterRoom.getChestInfo() != null && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    }
                    // This reads zegoStreamInfos.length, so it relies on a non-null array on
                    // success.
                    Log.d("XQSpecial==", "onLoginCompletion:登录房间成功 roomId == " + rid + " and length==" + zegoStreamInfos.length);

                    if (enterRoom != null && FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                        // parseInt throws on a non-numeric value. The heart panel shows only below
                        // 5200, so 5199 is shown and 5200 hides it.
                        int heart = Integer.parseInt(enterRoom.getLoverDiamond());
                        if (heart < 5200) {
                            layout_heart_part.setVisibility(View.VISIBLE);
                            tv_heart.setText(String.format("%s", heart));
                        } else {
                            layout_heart_part.setVisibility(View.GONE);
                        }
                    } else {
                        layout_heart_part.setVisibility(View.GONE);
                    }

                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        // History records are replayed as type 2 messages before the tip, so they
                        // appear above it.
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage chatMessage : enterRoom.getRecords()) {
                                chatMessage.setMessageType(2);
                                updateData(chatMessage);
                            }
                        }


                        // Type 1 tip message uses the room's remind text, or the default tip when
                        // that is empty.
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setMessageType(1);
                        chatMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind())
                                ? getResources().getString(R.string.chat_room_msg_tip)
                                : enterRoom.getRemind());
                        updateData(chatMessage);

                        //隐身状态不显示进场特效和欢迎
                        if (Preference.getInt(XQRoomSpecialActivity.this, "userHide") == 0) {
                            //先显示个人进场动画
                            ChatMessage enterMessage = new ChatMessage();
                            // Type 7 entry message is built entirely from locally stored profile
                            // values, not from the server.
                            enterMessage.setMessageType(7);
                            enterMessage.setUid(Preference.getString(XQRoomSpecialActivity.this, "userId"));
                            enterMessage.setNickName(Preference.getString(XQRoomSpecialActivity.this, "userName"));
                            enterMessage.setAvatar(Preference.getString(XQRoomSpecialActivity.this, "avatar"));
                            enterMessage.setGender(Preference.getInt(XQRoomSpecialActivity.this, "userGender"));

                            enterMessage.setAngelLevel(Preference.getString(XQRoomSpecialActivity.this, "key_angel_level"));
                            enterMessage.setLoverName(Preference.getString(XQRoomSpecialActivity.this, "key_lover_name"));
                            enterMessage.setGuardName(Preference.getString(XQRoomSpecialActivity.this, "key_guard_name"));

                            enterMessage.setVipType(Preference.getString(XQRoomSpecialActivity.this, "key_vip_tag"));
                            enterMessage.setHeadType(Preference.getString(XQRoomSpecialActivity.this, "key_head_tag"));
                            enterMessage.setBlessLevel(Preference.getString(XQRoomSpecialActivity.this, "key_bless_tag"));

                            int spoofLevel = Preference.getInt(XQRoomSpecialActivity.this, "key_spoof_level");
                            int laborLevel = Preference.getInt(XQRoomSpecialActivity.this, "key_labor_level");
                            enterMessage.setSpoofLevel(spoofLevel);
                            enterMessage.setLaborLevel(laborLevel);

                            //七夕情侣数据设置
                            long qixiEndTime = Preference.getLong(XQRoomSpecialActivity.this, "KEY_QIXI_LOVER_END_TIME");
                            // Qixi lover fields are attached only while the stored end time is
                            // still in the future.
                            if (qixiEndTime - System.currentTimeMillis() > 0) {
                                //七夕情侣
                                int qixiLoverLevel = Preference.getInt(XQRoomSpecialActivity.this, "KEY_QIXI_LOVER_LEVEL");
                                String qixiLoverName = Preference.getString(XQRoomSpecialActivity.this, "KEY_QIXI_LOVER_NAME");
                                enterMessage.setQixiLoverLevel(qixiLoverLevel);
                                enterMessage.setQixiLoverName(qixiLoverName);
                            }

                            ConfigResponse.EffectShop bubbelEffect = DataUtil.getBubbelOrMedalData(XQRoomSpecialActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                            if (bubbelEffect != null) {
                                enterMessage.bubbelId = bubbelEffect.getEffectId();
                            }
                            ConfigResponse.EffectShop medalEffect = DataUtil.getBubbelOrMedalData(XQRoomSpecialActivity.this, "KEY_PERSONAL_GET_MEDAL");
                            if (medalEffect != null) {
                                enterMessage.medalId = medalEffect.getEffectId();
                            }

                            ConfigResponse.EffectShop headEffect = DataUtil.getHeadData(XQRoomSpecialActivity.this);
                            ConfigResponse.EffectShop enterEffect = DataUtil.getEnterData(XQRoomSpecialActivity.this);
                            if (headEffect != null) {
                                enterMessage.setHeadId(headEffect.getEffectId());
                            }
                            if (enterEffect != null) {
                                enterMessage.setEnterId(enterEffect.getEffectId());
                            }

                            updateData(enterMessage);
                            //如果有进房间特效、诈骗等级为1或2、或劳动等级大于0，存入天使列表
                            if (FormatUtil.isNotEmpty(enterMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 ||
                                    laborLevel > 0) {
                                addAngelToList(enterMessage);
                            }
                        }

                        //主播欢迎
                        long temp = Preference.getLong(XQRoomSpecialActivity.this,
                                "key_welcome_time_" + gid);
                        // The owner never welcomes themself, and hidden users get no welcome.
                        if (Preference.getInt(XQRoomSpecialActivity.this, "userHide") == 0 &&
                                !isOwner && System.currentTimeMillis() > temp) {
                            ChatMessage welcomeMessage = new ChatMessage();
                            welcomeMessage.setMessageType(2);
                            welcomeMessage.setUid(enterRoom.getOwnerInfo().getUid());
                            welcomeMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                            welcomeMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            welcomeMessage.setGender(enterRoom.getOwnerInfo().getGender());

                            List<String> list = null;
                            // A stored gender of 2 selects welcome_woman, and any other value
                            // selects welcome_man.
                            if (Preference.getInt(XQRoomSpecialActivity.this, "userGender") == 2) {
                                list = Arrays.asList(getResources().getStringArray(R.array.welcome_woman));
                            } else {
                                list = Arrays.asList(getResources().getStringArray(R.array.welcome_man));
                            }
                            // Picks a random line from the gender-specific array. An empty array
                            // makes nextInt throw.
                            String msg = list.get(new Random().nextInt(list.size()));

                            welcomeMessage.setContent(String.format("@%s %s",
                                    Preference.getString(XQRoomSpecialActivity.this, "userName"), msg));
                            updateData(welcomeMessage);
                            // Blocks repeats for one day. A welcome at time T stores T +
                            // 86,400,000 ms, so the next one can appear only after that.
                            Preference.saveLong(XQRoomSpecialActivity.this, "key_welcome_time_" + gid,
                                    System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        }


                        // List index i is the seat. 0 goes to anchor_view and 1 to 4 go to guest
                        // views 1 to 4. Entries past index 4 match no case and are ignored.
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            String streamId = chatSpeakerList.get(i).getStreamId();

                            Log.d("XQSpecial==", "onLoginCompletion: streamId==" + streamId);

                            // A seat with no stream id is skipped, so it keeps its invite button
                            // and group alpha.
                            if (!FormatUtil.isNotEmpty(streamId)) {
                                continue;
                            }

                            switch (i) {
                                case 0:
                                    // A seat's stream id is "xq" followed by the user id, so
                                    // stripping "xq" and matching the stored userId tells whether
                                    // this seat is ours. Our own seat publishes the local camera
                                    // preview under that stream id in room rid, and any other seat
                                    // is played as a remote stream. replace() removes every "xq",
                                    // not just the prefix.
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    break;
                                case 1:
                                    // An occupied guest seat hides its invite button and makes its
                                    // group fully opaque.
                                    anchor_view_guest1_invite.setVisibility(View.GONE);
                                    layout_group2.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    // The mute icon is only ever switched to mic_mute here and is
                                    // never set back for unmuted seats.
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest1.setImageResource(R.drawable.mic_mute);
                                    }
                                    // Only our own seat shows the mic icon, and the local mic
                                    // follows the server's mute flag for that seat.
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 2:
                                    anchor_view_guest2_invite.setVisibility(View.GONE);
                                    layout_group3.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest2.setImageResource(R.drawable.mic_mute);
                                    }
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 3:
                                    anchor_view_guest3_invite.setVisibility(View.GONE);
                                    layout_group4.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest3);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest3.setImageResource(R.drawable.mic_mute);
                                    }
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 4:
                                    anchor_view_guest4_invite.setVisibility(View.GONE);
                                    layout_group5.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest4);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest4.setImageResource(R.drawable.mic_mute);
                                    }
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                            }
                        }
                    }

                    // startHandler runs only after a successful login.
                    startHandler();

                } else {
                    // A failed login is only logged: isInRoom stays unchanged and no seat or chat
                    // setup happens.
                    Log.d("XQSpecial==", "onLoginCompletion: 登录房间失败, stateCode ==" + errorCode);
                }

            }
        });

    }

    private void startTimer(int mCountDownTime) {
        // Only one countdown may run at a time. A leftover timer would fire onFinish a second
        // time.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown is given in seconds and ticks every second, so 90 becomes a 90,000 ms
        // timer. The product is computed as an int before widening to long.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // onTick does nothing. On expiry the chest image is hidden and acListMethod runs
                // once.
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }
        };
        timer.start();
    }


    /**
     * Stream ids are compared with the local userId after every "xq" is removed. A match means
     * this is our own seat, so it is previewed and published. Any other id is played into the
     * given view. An empty id leaves the view untouched.
     */
    private void initSpeakerStatus(TextureView textureView, int index, String streamId) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        if (!Preference.getString(this, "userId").equals(streamId.replace("xq", ""))) {
            zegoLiveRoom.startPlayingStream(streamId, textureView);
            zegoLiveRoom.setViewMode(1, streamId);
        } else {
            zegoLiveRoom.setPreviewView(textureView);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            int publishFlag = 0;
            // Publishes under the room id so the stream belongs to the room joined in enterRoom.
            zegoLiveRoom.startPublishing(streamId, rid, publishFlag);
        }
    }

    /**
     * 邀请后的上麦
     */
    private void speakerOnFromInvite(final int index, String uid) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("index", index);
            parameters.put("speakerId", uid);
            Log.d("XQSpecial==", "sendInvite: " + parameters.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:speakerOnFromInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Only failures are reported; a successful invite posts nothing here.
                    if (baseResponse.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "speakerOnFromInvite: " + e.getMessage() + e.getCause());

        }
    }


    private void enterRoom() {

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("rid", rid);
            parameters.put("roomType", roomType);
            Log.d("XQSpecial==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient().request("connector.entryHandler.enterRoom", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                    Log.d("XQSpecial==", "onData: enterRoom" + message.getBodyJson());
                    // A positive kick time wins over any error fields, so a kicked user gets 13004
                    // with that time even when error is also set.
                    if (enterRoom.getKickRoomTime() > 0) {
                        Log.d("XQSpecial==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_KICK, enterRoom.getKickRoomTime()));
                    } else if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_NOTIFY));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, rid));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    private void disconnect() {


        // Red-rain state is reset first so no pending packet callback runs on a view that has been
        // hidden.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) redHandler.removeCallbacksAndMessages(null);
        }


        // chatSpeakerList must be non-null whenever zegoLiveRoom is set, or the loop below throws.
        if (zegoLiveRoom != null){

            // Teardown order: filter, remote streams, own publish and preview, then logout, and
            // unInitSDK last so every stop call runs while the SDK is still initialised.
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                zegoLiveRoom.stopPlayingStream(chatSpeakerList.get(i).getStreamId());
            }
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            zegoLiveRoom.setPreviewView(null);
            zegoLiveRoom.logoutRoom();
            zegoLiveRoom.unInitSDK();
        }
    }


    private void leaveRoom() {
        // Returns early once hasLeft is set, so the server leave request and the teardown run only
        // while it is false.
        if (hasLeft) {
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:leaveRoom " + message.getBodyJson().toString());

                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs right after the request is sent, without waiting for the server reply.
        disconnect();
    }


    private void request4() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker();
        } else {
            // Request code 314 keeps this permission prompt apart from the 313 used by request3.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 314);
        }

    }

    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * Returns the server seat index (list position minus 1), or -2 when no seat fits. In room type
     * 3, gender 1 may only take list seat 1, and other users search from list seat 2 up. In other
     * room types the genders swap: gender 2 takes seat 1 and the rest search from seat 2. Example:
     * seat 1 and seat 2 are taken and seat 3 is free, so this returns 2.
     */
    private int getEmptyIndex() {
        if ("3".equals(roomType)) {
            if (Preference.getInt(this, "userGender") == 1) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 1 - 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                }
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 1 - 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                }
            }
        }
        return -2;
    }

    /**
     * 上麦流程申请上麦
     */
    private void goToSpeaker() {

        try {
            //判断是否在麦上
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                    ToastUtil.show(this, "该用户已在麦上");
                    return;
                }
            }
            // first seat without a stream, -1 if all are taken
            int index = -1;
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                ToastUtil.show(this, "麦上有人");
                return;
            }
            JSONObject parameters = new JSONObject();
            // Converts the list position to the server index: a free seat at position 2 is sent as
            // 1.
            parameters.put("index", index - 1);
            XQApplication.getClient().request("hall.hallHandler.speaker", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:goToSpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * 同意申请上麦
     */
    private void sendInvite(final int index, final int position, String uid, final boolean noTip) {
        // A second tap within the double-click window sends nothing.
        if (isFastDoubleClick()) {
            return;
        }

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("index", index);
            parameters.put("speakerId", uid);
            Log.d("XQSpecial==", "sendInvite: " + parameters.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // noTip only changes the event id (16003 instead of 16000); both events
                        // carry the same list position.
                        if (noTip) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP, position));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, position));
                        }
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String uid) {
        Log.d("XQSpecial==", "speakerOff: info==" + index + " and " + uid);
        // A seat without a uid is empty, so no request is sent.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("index", index);
            parameters.put("speakerId", uid);
            Log.d("XQSpecial==", "speakerOff: " + parameters.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:speakerOff " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }



    private void getActiveNear() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("rid", rid);
            // nextInt(40) yields 0 to 39, so age falls between 20 and 59 inclusive.
            parameters.put("age", 20 + new Random().nextInt(40));
            Log.d("XQSpecial==", "getActiveNear:request== " + parameters.toString());
            // Added after the log line, so the logged request does not show the limit.
            parameters.put("limit", 50);

            XQApplication.getClient().request("hall.hallHandler.getNearby", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: getActiveNear ==" + message.getBodyJson().toString());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(GET_FAMILIAR);
    }


    private void request3() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 313);
        }

    }

    /**
     * Checks run in this order: already on a seat, already applied, then StopForbidHelper. Only
     * after all three pass does the gender or cost branch run.
     */
    private void checkApplyCondition() {
        boolean inSpeaker = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                inSpeaker = true;
                break;
            }
        }
        if (inSpeaker) {
            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }

        if (applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }

        if (StopForbidHelper.isStopUpForbid(this)) {
            return;
        }
        // Gender 2 applies directly, with no free-count or share check.
        if (Preference.getInt(this, "userGender") == 2) {
            request3();
        } else {
            int diamond = Preference.getInt(this, "diamond");
            int speakerFreeCount = Preference.getInt(this, "speakerFree");
            int shareSpeakerMax = Preference.getInt(this, "key_speaker_share_count");
            int shareSpeakerCount = Preference.getInt(this, "speakerShare");
            // Three free applications are assumed. Example: speakerFree = 1 leaves 2 free tries.
            // Once the free tries are used up, shares decide the path.
            int speakerFreeLeft = 3 - speakerFreeCount;
            int shareSpeakerLeft = shareSpeakerMax - shareSpeakerCount;
            if (speakerFreeLeft > 0) {
                request3();
            } else {
                if (shareSpeakerLeft > 0) {
                    // With fewer than 15 diamonds no choice is shown; the share starts at once,
                    // and autoToMic records that a seat is wanted afterwards.
                    if (diamond < 15) {
                        autoToMic = true;
                        shareToMiniWX();
                    } else {
                        // The dialog is built once and reused, so its text keeps the
                        // shareSpeakerMax read when it was first shown.
                        if (applyDialog == null) {
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            TextView textView = view.findViewById(R.id.tv_share_content);
                            textView.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareSpeakerMax));
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            View submit = view.findViewById(R.id.dialog_apply_confirm);
                            View close = view.findViewById(R.id.dialog_apply_close);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null)
                                        applyDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel still applies for the seat (through the permission
                                    // check); only the share step is skipped.
                                    request3();
                                    if (applyDialog != null)
                                        applyDialog.dismiss();
                                }
                            });
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submit takes the share route and sets autoToMic, as in the
                                    // low-diamond path.
                                    autoToMic = true;
                                    shareToMiniWX();
                                    if (applyDialog != null)
                                        applyDialog.dismiss();
                                }
                            });
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                    .setView(view)
                                    .create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free tries and no shares left, the application is still sent.
                    request3();
                }
            }
        }
    }

    private void applySpeaker() {
        try {
            JSONObject parameters = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerApply", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:applySpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void showRzDialog() {
        // Created once and reused on later calls.
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }

    private void sendMessage() {
        long nowTime = System.currentTimeMillis();
        // Presses less than 1000 ms apart are dropped. pressTime is updated before the ban and
        // empty-text checks, so a rejected attempt still starts a new one-second window.
        if (nowTime - pressTime < 1000) {
            return;
        }
        pressTime = nowTime;


        long forbidTime = 0;
        if (enterRoom != null) {
            forbidTime = enterRoom.getForbidTime();
        }
        // Both values are compared with currentTimeMillis, so they are epoch milliseconds. The
        // later of the room's ban end and the stored one wins. For example, if the room says 0 and
        // the stored value is one minute ahead, sending stays blocked for that minute.
        forbidTime = Math.max(forbidTime, Preference.getLong(XQRoomSpecialActivity.this, "key_forbid_time"));

        // This only raises the flag. Nothing in this method clears it once it has been set.
        if (forbidTime > System.currentTimeMillis()) {
            isForbidSpeak = true;
        }



        if (isForbidSpeak) {
            ToastUtil.show(XQRoomSpecialActivity.this, "您在当前房间被禁言");
            return;
        }

        // An empty string is rejected, but text made only of spaces is still sent.
        String text = input_message.getText().toString();
        if (text.length() == 0) {
            Toast.makeText(XQRoomSpecialActivity.this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
            return;
        }

        // 隐藏输入法
        SoftInputManager.hideSoftInput(XQRoomSpecialActivity.this, input_message);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", text);
            Log.d("XQSpecial==", "sendMessage: " + jsonObject.toString());
            // 发送聊天信息
            XQApplication.getClient().request("chat.chatHandler.send", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // A successful send is broadcast as event 16002 with the raw reply.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, message));
                    } else {
                        // Compares the parsed error with the "爱心不足" text. Whether or not it
                        // matches, the error is still broadcast as event 15002.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> ids) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);
            JSONArray voiceJ = new JSONArray();
            // An empty id list still sends the request, with an empty invitedUids array.
            for (String uid : ids) {
                voiceJ.put(uid);
            }
            jsonObject.put("invitedUids", voiceJ);
            Log.d("XQSpecial==", "sendInvite: " + jsonObject.toString());
            XQApplication.getClient().request("chat.chatHandler.chooseInvite", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // A successful invite is broadcast as event 16000 with no payload.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }


    /**
     * 显示用户卡片
     *
     * @param obj
     */
    private void parseDialogUserInfoPrefer(Object obj) {
        if (obj instanceof MainPageResponse) {

            // Clears every pending auto-dismiss message, so a timer left over from an earlier card
            // cannot close this one early. A new one is scheduled after the data is set.
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }

            userPreferDialog.setDataAndEvent(obj, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) data;
                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                // The owner opens the detail page without the speaker flag. Other
                                // users pass whether the target holds a speaker seat.
                                if (!isOwner) {
                                    boolean isSpeaker = false;
                                    // Starts at 1 because slot 0 is the owner seat, which matches
                                    // the index-to-seat mapping in updateRankAvatarByIndex. A user
                                    // counts as a speaker only if their seat has both a stream id
                                    // and a uid.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                                if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                    isSpeaker = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent(), isSpeaker);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent());
                                }
                                break;

                            case CustomEvent.EVENT_USER_PREFER_RIGHT:
                                // This event sends one of gift 34. Its price is checked against
                                // the gift list in sendPreferGift.
                                sendPreferGift(34, customEvent.getContent(), 1);
                                break;

                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                int girdGiftId = 100;
                                int girdGiftCount = 50;
                                // Gift 100 is priced here at one diamond per unit, so 50 units
                                // need 50. The flag is true when the stored balance falls short: a
                                // balance of 49 opens the charge screen, and 50 sends the gift.
                                boolean hasCredit = Preference.getInt(XQRoomSpecialActivity.this, "diamond") < girdGiftCount * 1;
                                if (hasCredit) {
                                    goToCharge();
                                } else {
                                    sendPreferGift(girdGiftId, customEvent.getContent(), 50);
                                }
                                break;
                        }
                    }
                }
            });

            if (dialogHandler != null) {
                // The user card closes itself after 10 s. The friend-request card below stays for
                // 20 s.
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * 申请添加好友
     *
     * @param actionApplyFriend
     */
    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {

        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        userPreferDialog.setDataAndEvent(actionApplyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) data;
                    switch (customEvent.getType()) {
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            if (!isOwner) {
                                boolean isSpeaker = false;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                            if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                isSpeaker = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent(), isSpeaker);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent());
                            }
                            break;

                        case CustomEvent.EVENT_USER_APPLY:
                            // Accepts the request from the uid carried in the event content.
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                    }
                }
            }
        });

        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    /**
     * 送礼物
     *
     * @param giftId  礼物ID
     * @param uId     用户ID
     * @param giftNum 礼物个数
     */
    private void sendPreferGift(final int giftId, String uId, final int giftNum) {
        int preferGiftId = giftId;

        // If the gift list is missing or has no matching id, no local balance check is made and
        // the request is still sent.
        if (null != giftList) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (preferGiftId == gift.getId()) {
                    // True when the balance is below the price times the count. For example, a
                    // price of 10 with 3 gifts needs 30, and a balance of 29 opens the charge
                    // screen.
                    boolean hasCredit = Preference.getInt(XQRoomSpecialActivity.this, "diamond") < gift.getDiamond() * giftNum;
                    if (hasCredit) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }


        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", uId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", giftNum);
            // The balance check and the local deduction both use the "diamond" preference, so the
            // currency is fixed to diamond.
            jsonObject.put("giftCurType", "diamond");

            Log.d("XQSpecial==", "sendPreferGift: " + jsonObject.toString());
            // 发送礼物
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        //更新余额
                        if (giftId != 100) {
                            for (Gift gift : giftList) {
                                if (gift.getId() == giftId) {
                                    int credit = Preference.getInt(XQRoomSpecialActivity.this, "diamond");
                                    Preference.saveInt(XQRoomSpecialActivity.this, "diamond", credit - gift.getDiamond());
                                    break;
                                }
                            }
                        } else {
                            int credit = Preference.getInt(XQRoomSpecialActivity.this, "diamond");
                            Preference.saveInt(XQRoomSpecialActivity.this, "diamond", credit - giftNum * 1);
                        }


                        // Event 16004 carries the raw reply. The balance has already been lowered
                        // by this point.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            // A gift failure with this error text sets the shared static type to
                            // 101. Chat and invite failures with the same text set it to 1.
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing. This is what the DialogHandler calls
     * when its timer fires.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null) {
            if (userPreferDialog.isShowing()) {
                userPreferDialog.dismiss();
            }
        }
    }

    /**
     * 根据 上桌顺序更新贡献榜
     *
     * @param streamIds
     * @param index
     */
    private void updateSpeakerRanks(String streamIds, int index, boolean isOpen) {

        if (FormatUtil.isEmpty(streamIds)) {
            return;
        }

        // Removes every "xq" in the stream id to get the speaker id, so "xq123" becomes "123". An
        // id that becomes empty is dropped in getSpeakerRank.
        String speakerId = streamIds.replace("xq", "");

        // isOpen only chooses which event type comes back: 16016 when true, 16017 otherwise.
        if (isOpen) {
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, index, speakerId);
        } else {
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, index, speakerId);
        }
    }

    /**
     * 主播排行
     *
     * @param speakerId 主播id
     */
    private void getSpeakerRank(final int requestType, final int index, String speakerId) {
        if (isFastDoubleClick()) {
            return;
        }

        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // 主播id 请求贡献榜
            jsonObject.put("speakerId", speakerId);

            XQApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: getSpeakerRank ==" + message.getBodyJson().toString());
                    SpeakerRankResponse speakerRankResponse = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
                    // The rank reply counts code 0 as success, unlike the send, invite and gift
                    // replies, which expect 200.
                    if (speakerRankResponse.getCode() == 0) {
                        // 获取排行榜成功,根据具体请求类型返回事件
                        EventBus.getDefault().post(new CustomEvent(requestType, index, message));
                    } else {
                        // Shown through runOnUiThread so the toast works whichever thread delivers
                        // the reply.
                        XQRoomSpecialActivity.this.runOnUiThread(() -> ToastUtil.show(XQRoomSpecialActivity.this, ParseErrorUtil.parseError(speakerRankResponse.getError())));
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 更新贡献榜
     *
     * @param type
     * @param index
     * @param message
     * @param show
     */
    private void parseSpeakerRank(int type, int index, PomeloMessage.Message message, boolean show) {
        SpeakerRankResponse speakerRankResponse = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(index, speakerRankResponse.getSpeakerRanks());
        if (show) {
            // When show is set, the rank list dialog also opens, titled with that seat's stream
            // name.
            updateRanksList(chatSpeakerList.get(index).getStreamName(), speakerRankResponse);
        }
    }

    /**
     * 更新头像房间贡献榜
     *
     * @param index
     * @param speakerRanks
     */
    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        // If the rank list is null, the empty list still reaches parseRoomTopAvatar, which hides
        // all three avatars for that seat.
        ArrayList<String> urlList = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks ranks : speakerRanks) {
                urlList.add(ranks.getAvatar());
            }
            // Caches the avatar URLs under the speaker's uid, but only when the server sent a rank
            // list.
            if (avatarObject != null) {
                try {
                    avatarObject.put(chatSpeakerList.get(index).getUid(), urlList);
                } catch (Exception e) {
                }
            }
        }

        // Index 0 is the owner seat and 1 to 4 are speaker0 to speaker3. Any other index updates
        // nothing.
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", urlList);
                break;

            case 1:
                parseRoomTopAvatar("speaker0", urlList);
                break;

            case 2:
                parseRoomTopAvatar("speaker1", urlList);
                break;

            case 3:
                parseRoomTopAvatar("speaker2", urlList);
                break;

            case 4:
                parseRoomTopAvatar("speaker3", urlList);
                break;
        }
    }

    /**
     * 初始化头像房间贡献榜
     *
     * @param index
     * @param urlList
     */
    private void initRankAvatar(int index, ArrayList<String> urlList) {
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", urlList);
                break;

            case 1:
                parseRoomTopAvatar("speaker0", urlList);
                break;

            case 2:
                parseRoomTopAvatar("speaker1", urlList);
                break;

            case 3:
                parseRoomTopAvatar("speaker2", urlList);
                break;

            case 4:
                parseRoomTopAvatar("speaker3", urlList);
                break;
        }
    }

    /**
     * 更新贡献榜
     *
     * @param rankName
     * @param speakerRankResponse
     */
    private void updateRanksList(String rankName, SpeakerRankResponse speakerRankResponse) {
        // Without a stream name the dialog is not filled.
        if (FormatUtil.isEmpty(rankName)) {
            return;
        }
        // The name is stored on the response because the dialog reads its title from it.
        speakerRankResponse.setRankName(rankName);
        customDialog.setDataAndEvent(speakerRankResponse, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 加载头像房间贡献榜
     *
     * @param type
     * @param data
     */
    private void parseRoomTopAvatar(String type, ArrayList<String> data) {
        // A null list is treated as empty, so the seat's avatars all stay hidden.
        if (data == null) {
            data = new ArrayList<>();
        }
        switch (type) {
            case "owner":
                // 房主位
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);

                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_owner2, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_owner3, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker0":
                //人位1
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest12, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest13, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker1":
                //人位2
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest22, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest23, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker2":
                //人位3
                avatar_rank_guest31.setVisibility(View.GONE);
                avatar_rank_guest32.setVisibility(View.GONE);
                avatar_rank_guest33.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest32, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest33, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker3":
                //人位4
                avatar_rank_guest41.setVisibility(View.GONE);
                avatar_rank_guest42.setVisibility(View.GONE);
                avatar_rank_guest43.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest42, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest43, data.get(i));
                            break;
                    }
                }
                break;
        }
    }

    private void resetSpeakerRank1() {
        //人位1
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        //人位2
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        //人位3
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        //人位4
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }


    private void showImg(ImageView imageView, String url) {
        if (FormatUtil.isNotEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, imageView, true);
            } else  {
                String finalUrl = "https://cdn.app.example/user/avatar/v1/" + url;
                ImageUtil.showImg(this, finalUrl, imageView, true);
            }
        }
    }

    /**
     * The owner must confirm before leaving. Everyone else must press back twice within 2000 ms: a
     * press at t shows the toast, a press at t+1500 finishes, and a press at t+2500 shows the
     * toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (isOwner) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show(this, "再按一次退出");
            } else {
                finish();
            }
        }
    }

    /**
     * Ignored while isFastDoubleClick reports a repeat tap. An exception thrown while sending is
     * only logged, so the caller gets no event.
     */
    private void checkOnlineReward() {
        if (isFastDoubleClick()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.onlineInfo", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: checkOnlineReward ==" + message.getBodyJson().toString());
                    OnlineInfoResponse response = new Gson().fromJson(message.getBodyJson().toString(), OnlineInfoResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK, message));
                    } else {
                        // This branch depends on the exact text returned by ParseErrorUtil. If
                        // that text changes, mMoneyType is no longer set here.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * customDialog must already be built. Confirming the dialog triggers getReward.
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse response) {
        customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                getReward();
            }
        });
    }

    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    /**
     * Must run before pay, which uses api without a null check. The same app id is passed to
     * createWXAPI and registerApp.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Unlike the other handlers, success here is decided by code 200 rather than error 0. A
     * failure to build or send the request is dropped without a log or an event.
     */
    private void applySpecialRoom(final String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:applySpecialRoom== "+ message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // This is the only handler that sets 402. The chat handlers set 1 for
                            // the same error text.
                            mMoneyType = 402;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void pay(OrderCreateResponse response) {
        Log.d("XQSpecial==", "pay: " + response.toString());
        // Recorded before the request is handed to WeChat, so orderId already holds this order
        // while the payment runs.
        orderId = response.getOrderId();

        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * goes back through mHandler as what = 1.
     */
    private void aliPay(OrderCreateAliResponse orderCreateResponse) {
        Log.d("XQSpecial==", "pay: " + orderCreateResponse.toString());
        orderId = orderCreateResponse.getOrderId();

        String orderInfo = orderCreateResponse.getOrderInfo();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomSpecialActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * chatSpeakerList must hold at least two entries, because index 1 is read without a check.
     * Only the first later entry with a non-empty stream id is used. For room type "3", index 1
     * fills chatSpeaker1 and the found entry fills chatSpeaker. For other room types the roles are
     * swapped. If no later entry has a stream id, the freshly built ChatSpeaker stays in that
     * slot.
     */
    public void shareToMiniWX() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        StringBuilder sb = new StringBuilder();
        ChatSpeaker chatSpeaker = new ChatSpeaker(), chatSpeaker1 = new ChatSpeaker();
        if ("3".equals(roomType)) {
            chatSpeaker1 = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            chatSpeaker = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker1 = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        // Avatar choice, in order: chatSpeaker, then chatSpeaker1, then the user's saved avatar,
        // then the fixed default file. Each choice also picks the matching title text.
        String url;
        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamAvatar())) {
            sb.append("发现一个单身美女正在相亲，不要错过！");
            if (chatSpeaker.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamAvatar())) {
            sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (chatSpeaker1.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker1.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker1.getStreamAvatar();
            }
        } else {
            sb.append("我在红娘视频相亲房间里等你！");
            url = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(url)) {
                if (!url.startsWith("http"))
                    url = "https://cdn.app.example/user/avatar/v1/" + url;
            } else {
                url = "https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }

        final Share bean = new Share();
        bean.setImg(url);
        bean.setContent(sb.toString());

        // The share runs only after the image loads. If the load produces no bitmap, share returns
        // without sending and without telling the user.
        ImageTask asyncImageLoad = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        });
        asyncImageLoad.execute();
    }

    /**
     * The thumbnail is scaled to 300x240 before the source bitmap is recycled. The source must not
     * be used after this.
     */
    private void share(Share bean, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_placeholder";     // 小程序原始id
        miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                Preference.getString(this, "inviteCode"), rid, roomType);            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = bean.getContent();                    // 小程序消息title
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        Log.d("XQSpecial==", "share:size== " + thumbBmp.getByteCount());
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);// 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each send its own transaction string.
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        // Scene 0 sends the message to a chat session.
        req.scene = 0;
        Log.d("XQSpecial==", "shareToMiniWX: " + req.toString());
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.sendReq(req);
        // Set to "main" after a plain share. share2 sets it to "" instead, so the stored tag
        // reflects which path ran last.
        Preference.saveString(this, "key_share_tag", "main");
    }

    /**
     * Same speaker and avatar selection as shareToMiniWX. The only difference is that shareId is
     * added to the mini-program path by share2.
     */
    public void shareToMiniWX2(final String shareId) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        StringBuilder sb = new StringBuilder();
        ChatSpeaker chatSpeaker = new ChatSpeaker(), chatSpeaker1 = new ChatSpeaker();
        if ("3".equals(roomType)) {
            chatSpeaker1 = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            chatSpeaker = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker1 = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        String url;
        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamAvatar())) {
            sb.append("发现一个单身美女正在相亲，不要错过！");
            if (chatSpeaker.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamAvatar())) {
            sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (chatSpeaker1.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker1.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker1.getStreamAvatar();
            }
        } else {
            sb.append("我在红娘视频相亲房间里等你！");
            url = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(url)) {
                if (!url.startsWith("http"))
                    url = "https://cdn.app.example/user/avatar/v1/" + url;
            } else {
                url = "https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }

        final Share bean = new Share();
        bean.setImg(url);
        bean.setContent(sb.toString());

        ImageTask asyncImageLoad = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share2(bean, bitmap, shareId);
            }
        });
        asyncImageLoad.execute();
    }

    private void share2(Share bean, Bitmap bitmap, String shareId) {
        if (bitmap == null) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_placeholder";     // 小程序原始id
        // shareId is appended only when it is non-empty. Otherwise the path matches the one built
        // in share.
        if (FormatUtil.isNotEmpty(shareId))
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s",
                Preference.getString(this, "inviteCode"), rid, roomType, shareId);            //小程序页面路径
        else
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                    Preference.getString(this, "inviteCode"), rid, roomType);

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = bean.getContent();                    // 小程序消息title
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        Log.d("XQSpecial==", "share:size== " + thumbBmp.getByteCount());
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);// 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        req.scene = 0;
        Log.d("XQSpecial==", "shareToMiniWX: " + req.toString());
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.sendReq(req);
        Preference.saveString(this, "key_share_tag", "");
    }

    /**
     * Sends a fixed time of 24 with the forbid request. On success, forbidId is posted with event
     * 20014 so receivers know which user was affected.
     */
    private void changeSpeakerForbid(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, forbidId));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same payload shape as changeSpeakerForbid, including time 24, but calls kickRoom
     * and posts event 20015 on success.
     */
    private void kickCustomer(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, forbidId));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only failures produce an event. A successful chooseStart reply is logged and nothing is
     * posted.
     */
    private void roomStatusChange() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chooseStart", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: roomStatusChange ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() != 0) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "roomStatusChange: error=" + e.getMessage());
        }
    }

    private static class ForbidHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> reference;

        private ForbidHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().resetMessageSend();
        }
    }

    /**
     * Static, so the 500 ms window is shared by every instance. lastClickTime moves only when a
     * click is accepted. Example: accepted at 1000 ms, so 1300 and 1450 are rejected and 1500 is
     * accepted. A diff of 0 or less (same millisecond, clock moved back) counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void parseSpeakerRank(int pType, PomeloMessage.Message response) {

    }

    private void updateRankAvatar(int type, ArrayList<SpeakerRankResponse.SpeakerRanks> avatarList) {

    }

    private void changeType(int type) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_special;
    }

    /**
     * An empty uid sends nothing. Server errors are posted as CustomEvent 15002 with the parsed
     * text. Exceptions while building the request are swallowed.
     */
    private void chooseHeart(String uid) {
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("chooseUid", uid);
            XQApplication.getClient().request("chat.chatHandler.chooseOne", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: chooseHeart ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Here failure means a non-zero error. The lover handlers instead test for
                    // code 200.
                    if (response.getError() != 0) {
                        // Matches the exact text returned by ParseErrorUtil. If that wording
                        // changes, mMoneyType is no longer reset.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Requires chatSpeakerList to be non-null. The branch for the current user needs at least five
     * entries, or get() throws. Index 1 is the host slot and indices 2 to 4 are the guest slots.
     */
    private void showHeartDialog() {
        String hostUid = chatSpeakerList.get(1).getUid();
        if (FormatUtil.isNotEmpty(hostUid) && hostUid.equals(Preference.getString(this, "userId"))) {
            ChatSpeaker guest1 = chatSpeakerList.get(2);
            ChatSpeaker guest2 = chatSpeakerList.get(3);
            ChatSpeaker guest3 = chatSpeakerList.get(4);
            boolean type1 = false;
            if (FormatUtil.isNotEmpty(guest1.getUid())) {
                type1 = true;
                layout_heart_type1_guest1.setVisibility(View.VISIBLE);
                // Depends on the layout's child order: child 0 must be the ImageView and child 1
                // the TextView, or the casts throw ClassCastException.
                ImageView avatar1 = (ImageView) layout_heart_type1_guest1.getChildAt(0);
                TextView name1 = (TextView) layout_heart_type1_guest1.getChildAt(1);
                setImage(avatar1, guest1.getStreamAvatar());
                name1.setText(guest1.getStreamName());
            } else {
                layout_heart_type1_guest1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(guest2.getUid())) {
                type1 = true;
                layout_heart_type1_guest2.setVisibility(View.VISIBLE);
                ImageView avatar2 = (ImageView) layout_heart_type1_guest2.getChildAt(0);
                TextView name2 = (TextView) layout_heart_type1_guest2.getChildAt(1);
                setImage(avatar2, guest2.getStreamAvatar());
                name2.setText(guest2.getStreamName());
            } else {
                layout_heart_type1_guest2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(guest3.getUid())) {
                type1 = true;
                layout_heart_type1_guest3.setVisibility(View.VISIBLE);
                ImageView avatar3 = (ImageView) layout_heart_type1_guest3.getChildAt(0);
                TextView name3 = (TextView) layout_heart_type1_guest3.getChildAt(1);
                setImage(avatar3, guest3.getStreamAvatar());
                name3.setText(guest3.getStreamName());
            } else {
                layout_heart_type1_guest3.setVisibility(View.GONE);
            }
            // The whole group is hidden only when all three guest slots are empty.
            if (type1) {
                layout_heart_type1.setVisibility(View.VISIBLE);
            } else {
                layout_heart_type1.setVisibility(View.GONE);
            }
        } else {
            // Shows the host's avatar and name only when slot 1 is filled and the current user
            // sits in a later slot. It stops at the first match. With no match, layout_heart_type2
            // keeps its previous visibility.
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                ChatSpeaker speaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    setImage(heart_choose_avatar, chatSpeaker.getStreamAvatar());
                    heart_choose_name.setText(chatSpeaker.getStreamName());
                    layout_heart_type2.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Sends both uids as given. Unlike loverBind, there is no empty check here.
     */
    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject params = new JSONObject();
            params.put("sendUid", sendUid);
            params.put("receiveUid", receiveUid);
            XQApplication.getClient().request("chat.chatHandler.loverMatch", params.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {
        }
    }

    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("sendUid", sendUid);
            XQApplication.getClient().request("chat.chatHandler.loverBind", params.toString(), new LoverBindHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Code 200 posts event 50003. Any other code posts the parsed error as 15002, as chooseHeart
     * does. The response is dropped if the activity is gone or destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomSpecialActivity> weakReference;

        private LoverMatchHandler(XQRoomSpecialActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                //匹配成功
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Same contract as LoverMatchHandler, but success posts 50004.
     */
    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomSpecialActivity> weakReference;

        private LoverBindHandler(XQRoomSpecialActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_BIND));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * The dialog is created once and reused, and each call replaces its click listener. Source is
     * fixed at 104 here. Charge type 0 goes to createOrder and 1 to createAliOrder; any other type
     * places no order. fromBD and goodsCount are set before the order call, so the order result
     * can read them.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof Charge) {
                    Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                    Charge charge = (Charge) object;
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", 104);
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing while userPreferDialog is null, since this method never creates it. Unlike cz,
     * it also records goodsPrice and sends mMoneyType as the source.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                        fromBD = false;
                        Charge charge = (Charge) object;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", charge.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    private void getReward() {

    }

    private void setCountDown() {
    }

    private void startHandler() {

    }

    private void request() {

    }

    /**
     * Events for other rooms are ignored. rid must already be set, or equals() throws
     * NullPointerException. The event's rid goes through String.valueOf before the comparison.
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent) {
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        ChatMessage msg = new ChatMessage();
        msg.setNickName(onRedPacketEvent.nickName);
        msg.setAvatar(onRedPacketEvent.avatar);
        msg.setUid(String.valueOf(onRedPacketEvent.uid));
        msg.setAge(String.valueOf(onRedPacketEvent.age));
        msg.setContent("发送了一个全员红包");
        msg.setGender(onRedPacketEvent.gender);
        msg.setRid(String.valueOf(onRedPacketEvent.rid));
        msg.isRedPacket = true;
        msg.setMessageType(2);
        // The chat line is added before the animation and the queue update, so it appears even
        // when another packet is already counting down.
        updateData(msg);

        // Passes the window's horizontal centre and pos[0] as x values, and 100 px above the
        // window bottom and pos[1] as y values. Example: on a 1080×1920 window the start values
        // are 540 and 1820.
        AnimatorSet set = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim, DeviceUtil.getWindowWidth(this) / 2, pos[0], DeviceUtil.getWindowHeight(this) - 100, pos[1]);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
        mRlRedContainer.setVisibility(View.VISIBLE);
        // mRedPackets is a queue, and its head drives the avatar and the countdown.
        mRedPackets.add(onRedPacketEvent);
        // Only the packet that makes the queue size 1 starts the countdown. Later packets wait in
        // the list. The total passed is surplusTime + snatchTime, with snatchTime as the second
        // argument. Example: 30 and 10 give 40 and 10.
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
        }
        // Style 1 marks more than one waiting packet, and style 0 marks exactly one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
        } else {
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
        }
    }
}
