package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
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
import com.fenrora.hongniang.util.ImageUtil;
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
import com.fenrora.hongniang.widget.ShareNewDialog;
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
import android.text.TextUtils;
import android.util.Log;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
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
import android.view.animation.Animation;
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
import android.view.animation.AnimationUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.activity.YuanDanActivity;
import com.fenrora.hongniang.module.common.ActiveYearActivity;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import java.math.BigDecimal;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.response.PomeloResponse;
import android.widget.Toast;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.hongniang.response.socketResponse.ActionStop;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChestRefreshBean;
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.response.socketResponse.OnEffectRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.response.socketResponse.OnRoomUpdate;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.ActiveHelper;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.handler.OnPlayMusicListener;
import java.net.URL;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.util.Config;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import java.util.Arrays;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.FileUtil;
import android.animation.AnimatorSet;
import com.fenrora.hongniang.util.AnimUtil;


/**
 * The audio room screen.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView,
        View.OnClickListener, CountDownHelper.OnCountDownListener {

    private static final String TAG = "XQRoomAudioActivity==";
    private static final String ACTIVE_ZS = "laborDay";
    private static final int HANDLER_WE_LOVER_CODE = 112;
    private static final int SDK_PAY_FLAG = 1;
    private static final int roomRole = 1;

    /**
     * Field initializers run while the activity is being constructed, before onCreate, so the
     * helper receives the activity before any view or window exists.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);


    private boolean isActive;
    private AC520View ac520View;

    private ImageView mIvSendHeadImg, mIvRedPacketAnim;
    private TextView mTvMyName, mTvMyUid;


    private RelativeLayout mRlRedContainer, mRlRedPacketContainer;

    private TextView mTvRedPacketCountDownTime;

    private ShareNewDialog shareNewDialog;
    private JSONArray jbPicArray;
    private int GIFTUSERINDEX;
    private int keyHeight; // 软件盘弹起后所占的高度
    private float ownerSy;
    private int TITLETAG;
    private String indexBtn;

    private BDDialog bdDialog;

    private ArrayList<String> jbPicList;
    private String orderId;
    private int EggAmount;

    private WBDialog wbDialog;
    private boolean fromNotification;

    private CSDialog mCSDialog;

    private TypeCJJLDialog typeCJJLDialog;

    private JSONObject jbJsonObject;

    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<ChatMessage> angelList;

    private DiamondGiftView animation100;


    private GiftAfterView giftAfterView;

    private ArrayList<LoveDayResponse> qrList;

    private ArrayList<String> speakerLeaveList;

    private boolean angelShowed;

    private CountDownTimer timer;

    private String roomType;
    private String gid;
    private String sendUid;
    private long stayTime;
    private long kbTime;
    private View layout_input;
    private View layout_sp;
    private View tv_input;

    private long exitTime;
    private ZegoLiveRoom zegoLiveRoom;
    private TypeJBDialog typeJBDialog;
    /**
     * Static, so one value is shared by every instance of this activity and outlives a recreated
     * one. It is not reset when a new room screen opens.
     */
    private static long lastClickTime;
    private View layout_finish;
    private boolean applyed;
    private int curIndex;
    private AlertDialog applyDialog;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv, dialog_gift_state;

    private TextView text_in_finish;
    private ActionSpeakerOn mActionSpeakerOn;
    private ChatMessage cardMsg;
    private ArrayList<ChatMessage> sendGiftList;

    private boolean fromBD;
    private Gift bdGift;
    private boolean bdShowed;
    private ShopEnterView shopEnterView;


    private long pressTime;

    private DialogHandler dialogHandler;

    private int groupType;
    private String danUrl;
    private ImageView image_dan;

    private JSONObject avatarObject;

    private boolean hasLeft;

    private boolean autoToMic;

    private boolean showAfterView;

    private MaoziView maoZiView;

    private MaoziEnterView mzEnterView;


    private boolean inputActived;
    private QRHandler qrHandler;

    private boolean showHeart;


    private boolean isInRoom;

    private int countDown;

    private int redRainCount;


    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> giftPackageList;

    private String goodsPrice;
    private int goodsCount;

    public final static int TIME_INTERVAL = 500;


    private Bitmap manBmp;
    private Bitmap womanBmp;

    private Bitmap bmp;
    private int CURRENT_TYPE;
    private int mCurInitSelectIndex = 0; //上麦模式初始索引下标

    private boolean mIsBindQling = false;

    private ArrayList<XQRoomActive> acList;
    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatMessageNewAdapter adapter;
    private ChatAllAdapter allAdapter;
    private ArrayList<Gift> allGiftList;
    private boolean allSelected;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest11;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest22;
    private ImageView anchor_avatar_guest3;
    private ImageView anchor_avatar_guest33;
    private ImageView anchor_avatar_guest4;
    private ImageView anchor_avatar_guest44;
    private TextView anchor_avatar_guest_offline_1;
    private TextView anchor_avatar_guest_offline_2;
    private TextView anchor_avatar_guest_offline_3;
    private TextView anchor_avatar_guest_offline_4;
    private TextView anchor_avatar_guest_offline_5;
    private TextView anchor_avatar_guest_offline_6;
    private TextView anchor_avatar_guest_offline_7;
    private TextView anchor_avatar_guest_offline_8;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest7;
    private ImageView anchor_mic_guest8;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest7;
    private TextView anchor_name_guest8;
    private TextView anchor_speaker_off_view1;
    private TextView anchor_speaker_off_view11;
    private TextView anchor_speaker_off_view2;
    private TextView anchor_speaker_off_view22;
    private TextView anchor_speaker_off_view3;
    private TextView anchor_speaker_off_view33;
    private TextView anchor_speaker_off_view4;
    private TextView anchor_speaker_off_view44;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private AlertDialog angelSetDialog;
    private BalloonView animation6;
    ImageView animation_image3;
    private IWXAPI api;
    private ArrayList<ActionApply> applyUserList;
    private View bView;
    private View backView;
    private BlessEnterView blessEnterView;
    private BroadView520 broadView520;
    private ImageView btn_all_invite;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_gift_all;
    private TextView btn_gift_and_package;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private TextView btn_send;
    private View btn_share;
    private View btn_share_tag;
    private TextView btn_title4;
    private CardDismissHandler cardDismissHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String christmasUrl;
    private TypeCJDialog cjDialog;
    private CJResponse cjResponse;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private AlertDialog destroyDialog;
    private TextView dialog_gift_title;
    private TextView dialog_gift_title_sub;
    private TextView dialog_heart;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;
    private Gift diamondGift;
    private EnterRoom enterRoom;
    private ArrayList<Familiar.User> familiarUserList;
    private GiftAdapter giftAdapter;
    GiftHandler giftHandler;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private ArrayList<Gift> giftList;
    private ArrayList<Familiar.User> groupUserList;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private ImageView image_wb;
    private EditText input_message;
    private AlertDialog inviteDialog;
    private int invitedPos;
    private boolean isForbidSpeak;
    private boolean isOwner;
    private boolean isRunning;
    private ImageView iv_ac_tag1;
    private ImageView iv_ac_tag2;
    private ImageView iv_angel_a1;
    private ImageView iv_angel_a2;
    private ImageView iv_cj5;
    private ImageView iv_cj6;
    private ImageView iv_heart;
    private ImageView iv_ql_icon;
    private ImageView iv_sp;
    View iv_tip_close;
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private AlertDialog joinDialog;
    private KeyboardLayout keyboardLayout;
    private LaborEnterView laborEnterView;
    private int lastIndex;
    private int lastRotation;
    private View layout_all_invite;
    private View layout_apply;
    private WorldChestView layout_chest;
    private ImageView layout_christmas;
    private View layout_cj;
    private View layout_gift;
    private TextView layout_gift_diamond_left;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private View layout_guest_info;
    private View layout_heart;
    private View layout_online;
    private View layout_online2;
    private View layout_online_all;
    private View layout_op0;
    private View layout_op1;
    private View layout_op11;
    private View layout_op2;
    private View layout_op22;
    private View layout_op3;
    private View layout_op33;
    private View layout_op4;
    private View layout_op44;
    View layout_tip;
    private View ll_cj;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvMyHead;
    private ArrayList<ChatMessage> mList;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private String mLoverGiftStartPath;
    private ReceiverAwardDialog mReceiverAwardDialog;
    private SmallRedPacketView mSmallPacket;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private ArrayList<NearBy.User> nearbyUserList;
    private ActionOnBind onBind;
    private ArrayList<ChatMessage> onlineList;
    private RecyclerView online_recycler;
    private View parentView;
    private SVGAParser parser;
    private ChatInvitePart1Adapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private AlertDialog qlBindDialog;
    private AlertDialog qlRuleDialog;
    private QLSetAdapter qlSetAdapter;
    private AlertDialog qlSetDialog;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private Random random;
    private String receiverId;
    private RecyclerView recyclerView;
    private RedPacketView redPacketView;
    private long resumeTime;
    private RewardDialog rewardDialog;
    private String rid;
    RoomChatDialog roomChatDialog;
    private ScaleAnimation scaleAnimation1;
    private ScaleAnimation scaleAnimation2;
    private ScaleAnimation scaleAnimation3;
    private ScaleAnimation scaleAnimation4;
    private ScaleAnimation scaleAnimation5;
    private ScaleAnimation scaleAnimation6;
    private ScaleAnimation scaleAnimation7;
    private ScaleAnimation scaleAnimation8;
    private boolean sendGiftShowed;
    private AlertDialog stopDialog;
    private ArrayList<TextView> titleList;
    private TreeView treeView;
    private TextView tv_angel_a1;
    private TextView tv_angel_a2;
    private TextView tv_heart;
    private TextView tv_jd_left;
    private TextView tv_jd_right;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TextView tv_tag2;
    TextView tv_tip;
    private TypeRZDialog typeRZDialog;
    private TypeZBReceiveDialog typeZBReceiveDialog;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private UserPresenter userPresenter;
    private int windowHeight;
    private int windowWidth;
    private WomenKingEnterView womenKingEnterView;
    private WrapLinearLayout wrapLayout;
    private int[] pos = new int[2];
    private int mMoneyType = 1;
    private boolean mIsEnterPush = false;
    private String curImageTag = "-1";


    /**
     * Bound to the main looper, so hitEgg runs on the UI thread whatever thread posts here. Every
     * delivered message calls hitEgg once, ignoring what and its arguments, so several queued
     * messages mean several calls.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };



    // Counts down once a second; what 0 drives the left timer, what 1 the right one.
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The counter drops before it is tested. Starting from 5, the first message shows 4,
            // then 3, 2 and 1; the fifth message reaches 0 and takes the else branch. A value of 0
            // or below on arrival goes straight to the else branch. Both branches share this one
            // field, so every delivered message, left or right, takes one from it.
            countDown--;
            // A what other than 0 or 1 matches no case, so nothing is shown and nothing is
            // re-posted.
            if (countDown > 0) {
                switch (msg.what) {
                    case 0:
                        // Formatting to a String picks the CharSequence overload of setText.
                        // Passing the int directly would be read as a string resource id.
                        tv_jd_left.setText(String.format("%s", countDown));
                        // Each tick re-posts itself one second later. The chain runs only as long
                        // as each tick re-posts, so removeMessages with the same what cancels the
                        // pending tick and stops it.
                        countHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case 1:
                        tv_jd_right.setText(String.format("%s", countDown));
                        countHandler.sendEmptyMessageDelayed(1, 1000);
                        break;
                }
            } else {
                // Reached once the counter is 0 or below. No message is re-posted here, so the
                // chain for that side ends after the number hides and the image is swapped.
                switch (msg.what) {
                    case 0:
                        tv_jd_left.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomAudioActivity.this, R.drawable.icon_jd_left_ss, image_jd_left, false);
                        break;
                    case 1:
                        tv_jd_right.setVisibility(View.GONE);
                        ImageUtil.showImg(XQRoomAudioActivity.this, R.drawable.icon_jd_right_ss, image_jd_right, false);
                        break;
                }
            }
        }
    };
    private SVGAImageView imageView_svga, imageView_svga_special;

    /**
     * A static nested class holds no implicit reference to the activity, and the WeakReference
     * lets a message still waiting in the queue not keep a finished activity in memory. Every
     * message, whatever its what, ends in dismissCard.
     */
    private static class CardDismissHandler extends Handler {

        private WeakReference<XQRoomAudioActivity> weakReference;

        /**
         * The no-argument Handler constructor binds to the looper of the thread that creates the
         * handler, so messages are handled on that thread.
         */
        private CardDismissHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the callback when the activity has been garbage-collected or has already
            // passed onDestroy. This keeps views of a torn-down screen from being touched by a
            // late message.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }

    /**
     * Same weak-reference pattern as CardDismissHandler. Any delivered message calls
     * hideCustomDialog, provided the activity is still alive and not destroyed.
     */
    private static class DialogHandler extends Handler {

        private WeakReference<XQRoomAudioActivity> reference;

        private DialogHandler(XQRoomAudioActivity activity) {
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

    /**
     * Same weak-reference pattern as CardDismissHandler. Any delivered message calls
     * checkSendGiftList. Unlike the other handlers, the class is package-private, so other classes
     * in this package can name the type. Its constructor is private, so only this activity can
     * build one.
     */
    static class GiftHandler extends Handler {

        private WeakReference<XQRoomAudioActivity> reference;

        private GiftHandler(XQRoomAudioActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Same weak-reference pattern as CardDismissHandler. Any delivered message calls checkQRList,
     * provided the activity is still alive and not destroyed.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private QRHandler(XQRoomAudioActivity activity) {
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
    private Handler spoofHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(maoZiView != null){
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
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
            if (msg.what == HANDLER_WE_LOVER_CODE) {
                checkMoreSvga();
            }
            return false;
        }
    }, this);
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
                            // Only guests get this offer, and the room id is the owner's uid.
                            sendGift(bdGift, rid, false);
                        }
                    }
                });
            }
        }
    };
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
            case GET_FAMILIAR:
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
            case GET_GROUP_MEMBER_IN_CHATROOM:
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
            case UPLOAD_REPORT_PIC:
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
            case GET_DIALOG_USER_INFO:
                parseUserInfo(obj);
                break;
            case GET_SHARE_DETAIL:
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

    /**
     * Fills and shows the guest info panel. Any data that is not a MainPageResponse is ignored.
     */
    private void parseUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String image = response.getAvatar().get(0);
                // A value without an "http" prefix is treated as a path and appended to the avatar
                // base URL.
                if (image.startsWith("http")) {
                    ImageUtil.showImg(this, image, guest_info_image, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + image, guest_info_image, true);
                }
            } else {
                // Gender 2 gets the girl placeholder, and every other value gets the boy
                // placeholder.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, guest_info_image, false);
                }
            }
            guest_info_image.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, response.getUid());
                        }
                    });

            guest_info_title.setText(response.getNickName());
            guest_info_declare.setText(
                    FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            // The panel is reused between users, so each tag sets its visibility both ways and no
            // text from the previous user stays visible.
            if (FormatUtil.isNotEmpty(response.getAge())) {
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
                list.add(String.format("所在地：%s", response.getCdLocation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                list.add(String.format("年龄：%s", response.getCdAge()));
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                list.add(String.format("身高：%s", response.getCdHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                list.add(String.format("最低学历：%s", response.getCdEducation()));
            }

            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                list.add(String.format("最低收入：%s", response.getCdIncome()));
            }
            // Old condition rows are cleared first, so repeated calls do not pile up rows. Only
            // non-empty conditions get a row.
            wrapLayout.removeAllViews();
            for (String item : list) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView tv = view.findViewById(R.id.guest_item);
                tv.setText(item);
                wrapLayout.addView(view);
            }

            // The panel is shown only after all of its fields are filled.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the gift panel header and sets receiverId, so the gifts sent from this panel go to
     * this user.
     */
    private void parseGiftUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String image = response.getAvatar().get(0);
                if (image.startsWith("http")) {
                    ImageUtil.showImg(this, image, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + image, layout_gift_icon, true);
                }
            }
            layout_gift_title.setText(response.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
            if (response.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            receiverId = response.getUid();

            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks owner, speaker status and room type on the response before handing it to the dialog,
     * which reads these flags.
     */
    private void parseDialogUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;
            response.setOwner(isOwner);
            // Index 0 is never compared, so only slots 1 to 8 can mark this user as on a speaker
            // slot.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (chatSpeaker != null
                        && FormatUtil.isNotEmpty(chatSpeaker.getUid())
                        && chatSpeaker.getUid().equals(response.getUid())) {
                    response.setOnSpeaker(true);
                    break;
                }
            }
            response.setRoomType(roomType);
            customVipDialog.setDataAndEvent(
                    response,
                    new CustomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            if (data instanceof CustomEvent) {
                                CustomEvent event = (CustomEvent) data;
                                switch (event.getType()) {
                                    case CustomEvent.EVENT_USER_INFO_FANS:
                                        UserFansActivity.startActivity(XQRoomAudioActivity.this, event.getContent());
                                        break;
                                    // Speaker status is checked again from the current list at
                                    // click time, because the list may change while the dialog is
                                    // open.
                                    case CustomEvent.EVENT_USER_INFO_DETAIL:
                                        boolean isOnSpeaker = false;
                                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                                            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())
                                                    && chatSpeakerList.get(i).getUid().equals(event.getContent())) {
                                                isOnSpeaker = true;
                                                break;
                                            }
                                        }
                                        UserDetailPageActivity.startActivity(
                                                XQRoomAudioActivity.this, event.getContent(), isOnSpeaker);
                                        break;
                                    // The receiver and the initial selection index must be set
                                    // before showGiftChoose, which opens the gift panel for this
                                    // user.
                                    case CustomEvent.EVENT_USER_GIFT:
                                        receiverId = event.getContent();
                                        mCurInitSelectIndex = 0;
                                        showGiftChoose(4);
                                        break;
                                    case CustomEvent.EVENT_USER_AT:
                                        layout_input.setVisibility(View.VISIBLE);
                                        // Prefills an "@name " mention and puts the cursor after
                                        // the trailing space.
                                        input_message.setText(String.format("@%s ", event.getContent()));
                                        input_message.setSelection(input_message.getText().toString().length());
                                        input_message.requestFocus();
                                        // The keyboard request is posted 100 ms after
                                        // requestFocus, so it runs after focus is set.
                                        new Handler()
                                                .postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SoftInputManager.showSoftInput(
                                                                        XQRoomAudioActivity.this, input_message);
                                                            }
                                                        },
                                                        100);
                                        break;
                                    case CustomEvent.EVENT_USER_MSG:
                                        // An empty avatar list passes null as the avatar.
                                        if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                            ChatRoomActivity.startActivity(
                                                    XQRoomAudioActivity.this,
                                                    response.getUid(),
                                                    response.getNickName(),
                                                    response.getAvatar().get(0),
                                                    response.getGender());
                                        } else {
                                            ChatRoomActivity.startActivity(
                                                    XQRoomAudioActivity.this,
                                                    response.getUid(),
                                                    response.getNickName(),
                                                    null,
                                                    response.getGender());
                                        }

                                        break;
                                    case CustomEvent.EVENT_QL_LIST:
                                        // The rule dialog is shown only if it was created.
                                        if (qlRuleDialog != null) {
                                            qlRuleDialog.show();
                                        }
                                        break;
                                }
                            }
                        }
                    });
            return;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * Rebuilds the gift lists and both adapters from the stored gift data and the bag data.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> gifts = DataUtil.parseAllGiftData(this);
            for (Gift gift : gifts) {
                // Ids 100 and 99 are held in their own fields and kept out of every list.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                } else {
                    allGiftList.add(gift);

                    if (gift.getShow() == 1) {
                        mMultiGiftList.add(gift);
                        giftList.add(gift);
                    }
                }
            }

            // A stored gift under "key_gift_heart" replaces the diamondGift found above. If
            // parsing fails, the one from the gift data stays.
            String giftHeart = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(giftHeart)) {
                try {
                    diamondGift = new Gson().fromJson(giftHeart, Gift.class);
                } catch (Exception e) {

                }
            }

            giftAdapter =
                    new GiftAdapter(
                            this,
                            giftList,
                            new OnItemClickHandler() {
                                @Override
                                public void onItemClick(int position) {
                                    onGiftChoose(position);
                                }
                            });
            layout_gift_recycler.setAdapter(giftAdapter);

            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQRoomAudioActivity==", "parseGift: " + jsonObject.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // Package entries take any gift with show above 0, while the main list takes
                    // only show == 1. Ids 100 and 99 never reach allGiftList, so they never appear
                    // in the package.
                    if (allGiftList.get(i).getShow() > 0) {
                        // The bag preference is a JSON object keyed by gift id as a string, and
                        // the number under each key is stored through setDiamond on a fresh Gift.
                        // For example, {"12": 3} with gift 12 shown gives a package entry with id
                        // 12 and diamond 3. A missing key or a 0 reads as 0 and adds nothing.
                        int giftId = jsonObject.optInt(String.format("%s", allGiftList.get(i).getId()));
                        Log.d(
                                "XQRoomAudioActivity==",
                                "parseGiftId: " + giftId + "  and  " + allGiftList.get(i).getId());
                        if (giftId != 0) {
                            Gift gift = new Gift();
                            gift.setId(allGiftList.get(i).getId());
                            gift.setDiamond(giftId);
                            gift.setName(allGiftList.get(i).getName());
                            gift.setImg(allGiftList.get(i).getImg());
                            giftPackageList.add(gift);
                        }
                    }
                }
            }

            giftPackageAdapter =
                    new GiftPackageAdapter(
                            this,
                            giftPackageList,
                            new OnItemClickHandler() {
                                @Override
                                public void onItemClick(int position) {
                                    onGiftPackageChoose(position);
                                }
                            });
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);

        } catch (Exception e) {
        }
    }

    /**
     * Ignores the argument and always passes false.
     */
    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        super.setStatusBarDarkTheme(false);
    }

    /**
     * Keeps exactly nine placeholder entries, so index-based slot access from 0 to 8 works before
     * any speaker data arrives.
     */
    private void resetChatSpeakerList() {
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ChatSpeaker item = new ChatSpeaker();
            chatSpeakerList.add(item);
        }
    }

    /**
     * Joins the group in gid. The result is sent out only as an EventBus event, and success posts
     * 20054.
     */
    private void groupJoin() {
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("gid", gid);
            XQApplication.getClient()
                    .request(
                            "hall.hallHandler.groupJoin",
                            jsonObject2.toString(),
                            new OnDataHandler() {
                                @Override
                                public void onData(PomeloMessage.Message message) {
                                    BaseResponse response =
                                            new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                    // Success needs both error 0 and code 200. Any other result is
                                    // posted as event 15002 with the parsed error text.
                                    if (response.getError() == 0 && response.getCode() == 200) {
                                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_ROOM));
                                    } else {
                                        // The money type is changed before the failure event is
                                        // posted, so handlers of 15002 already see 108.
                                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                            mMoneyType = 108;
                                        }
                                        EventBus.getDefault()
                                                .post(
                                                        new CustomEvent(
                                                                CustomEvent.EVENT_ERROR_ON_SOCKET,
                                                                ParseErrorUtil.parseError(response.getError())));
                                    }
                                }
                            });
        } catch (Exception e) {
            // An exception while building the request is only logged, and no event is posted.
            Log.d("XQRoomAudioActivity==", "groupJoin: error");
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the ones for this room.
     */
    private void removeNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void resetJdView() {
        // If the egg activity is not within its time window, only a toast is shown and the dialog
        // stays closed.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        // Buttons and images go back to their initial drawables each time, so a previous round's
        // state is not shown again.
        btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
        btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
        image_jd_left.setImageResource(R.drawable.icon_jd_left_qq);
        image_jd_right.setImageResource(R.drawable.icon_jd_right_qq);
        jdDialog.show();
        if (jdDialog.getWindow() != null) {
            // The dialog window is resized after show(), because window layout set before show()
            // is replaced when the dialog is attached.
            jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void hitEgg() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", jsonObject.toString(),
                    new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse response =
                            new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Unlike groupJoin, only error 0 is checked here. The whole message goes out
                    // with event 40003.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIT_EGG, message));
                    } else {
                        // The money type is set to 105 before event 15005 is posted, for the same
                        // reason as in groupJoin.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 105;
                        }
                        EventBus.getDefault()
                                .post(
                                        new CustomEvent(
                                                CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG,
                                                ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds acList from the stored activity JSON on each call. If parsing fails partway, the
     * list keeps only the entries added before the failure.
     */
    private void checkActive() {
        String str = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    XQRoomActive item = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    switch (item.getType()) {
                        case "slot":
                        case "oneYear":
                        case "july":
                        case "pumpkin":
                        case "newYear":
                        case "starLeader":
                            // Both bounds are exclusive, so an activity is listed only strictly
                            // after startTime and strictly before endTime.
                            if (item.getEndTime() > System.currentTimeMillis()
                                    && System.currentTimeMillis() > item.getStartTime()) {
                                acList.add(item);
                            }
                            break;
                        // danUrl follows the last "eggNewYear" entry read. It is null when that
                        // entry is outside its time window.
                        case "eggNewYear":
                            if (item.getEndTime() > System.currentTimeMillis()
                                    && System.currentTimeMillis() > item.getStartTime()) {
                                danUrl = item.getUrl();
                                acList.add(item);
                            } else {
                                danUrl = null;
                            }
                            break;
                        default:
                            // Other types are listed only when jumpType is 1 or 2 and jumpUrl is
                            // not empty.
                            if (item.getEndTime() > System.currentTimeMillis()
                                    && System.currentTimeMillis() > item.getStartTime()) {
                                if (item.getJumpType() == 1 && FormatUtil.isNotEmpty(item.getJumpUrl())) {
                                    acList.add(item);
                                } else if (item.getJumpType() == 2
                                        && FormatUtil.isNotEmpty(item.getJumpUrl())) {
                                    acList.add(item);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first "eggNewYear" entry decides. A missing endTime reads as 0 and gives false, and
     * a missing startTime reads as 0 and counts as started. Both bounds are exclusive: with start
     * 1000 and end 2000, now 1500 gives true and now 2000 gives false. Unparsable content gives
     * false.
     */
    private boolean checkEggActive() {
        String str = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null && "eggNewYear".equals(jsonObject.optString("type"))) {
                    return jsonObject.optLong("endTime") > System.currentTimeMillis()
                            && System.currentTimeMillis() > jsonObject.optLong("startTime");
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same rule as checkEggActive, but it matches the type string exactly as written here,
     * "chrismas". Data stored under any other spelling is not found.
     */
    private boolean checkChristmasActive() {
        String str = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null && "chrismas".equals(jsonObject.optString("type"))) {
                    return jsonObject.optLong("endTime") > System.currentTimeMillis()
                            && System.currentTimeMillis() > jsonObject.optLong("startTime");
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A tap hides the tapped layout and stops and hides the speaker-off label with the same
     * suffix. Ids not listed only hide the layout itself.
     */
    private void hideOpLayout(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.layout_op1:
                        anchor_speaker_off_view1.clearAnimation();
                        anchor_speaker_off_view1.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op2:
                        anchor_speaker_off_view2.clearAnimation();
                        anchor_speaker_off_view2.setVisibility(View.GONE);
                        break;

                    case R.id.layout_op3:
                        anchor_speaker_off_view3.clearAnimation();
                        anchor_speaker_off_view3.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op4:
                        anchor_speaker_off_view4.clearAnimation();
                        anchor_speaker_off_view4.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op11:
                        anchor_speaker_off_view11.clearAnimation();
                        anchor_speaker_off_view11.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op22:
                        anchor_speaker_off_view22.clearAnimation();
                        anchor_speaker_off_view22.setVisibility(View.GONE);
                        break;

                    case R.id.layout_op33:
                        anchor_speaker_off_view33.clearAnimation();
                        anchor_speaker_off_view33.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op44:
                        anchor_speaker_off_view44.clearAnimation();
                        anchor_speaker_off_view44.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    public void screenShot() {
        // The bitmap takes the view's measured size. createBitmap throws if either size is 0, so
        // this needs a laid-out parentView.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        parentView.draw(canvas);
        if (bmp != null) {
            //保存图片，然后返回界面
            Log.d("XQRoomAudioActivity==", "shareToWX: " + bmp.getByteCount());
            ToastUtil.show(this, "已自动截屏");
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT));
        }
    }

    /**
     * ASYNC runs this handler on a background thread, so the PNG write stays off the UI thread. It
     * reacts only to type 20060, which screenShot() posts right after filling bmp.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_SCREEN_SHOT) {
            if (bmp == null) {
                return;
            }
            try {
                String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + "tencent"
                        + File.separator
                        + "MicroMsg"
                        + File.separator
                        + "WeiXin";
                File appDir = new File(sdCardDir);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The file name is the current time in milliseconds. A file left with the same
                // name is deleted first, so the new capture replaces it.
                File file = new File(appDir.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Event 20061 with the saved path goes out only after the stream is flushed and
                // closed. On any exception the failure is only logged and nothing is posted.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT_SUCCESS, file.getAbsolutePath()));
            } catch (Exception e) {
                Log.d("XQRoomAudioActivity==", "onSaveEvent: " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 returns the chosen image path under "image_Path". data is null when the
        // picker is cancelled, and then nothing is compressed.
        if (requestCode == 21 && data != null) {
            String img_url = data.getStringExtra("image_Path");
            compress(img_url);
        }
    }

    private void compress(String originFile) {
        if (FormatUtil.isNotEmpty(originFile)) {
            File file = new File(originFile);
            if (file.exists()) {
                Log.d("XQRoomAudioActivity==", "compress: Before" + file.getAbsolutePath());
                // Compression runs on the io scheduler and the result comes back on the main
                // thread. It is handed to typeJBDialog only if that dialog already exists;
                // otherwise the result is dropped.
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomAudioActivity==", "compress: After" + file.length());
                                Log.d("XQRoomAudioActivity==", "compress: After" + file.getAbsolutePath());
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

    private void showCJJL() {
        // The record dialog is built once and reused. Each call resets its gift list and requests
        // the records again.
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }

    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting even a null click listener makes ll_cj clickable. The panel then consumes taps
        // instead of passing them to views underneath.
        ll_cj.setOnClickListener(null);
        View tv_cz = findViewById(R.id.tv_cz);
        View tv_jl = findViewById(R.id.tv_jl);
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz();
            }
        });
        tv_jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJJL();
            }
        });
        ImageView iv_icon1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv_icon2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv_icon3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv_icon4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv_icon5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv_icon6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv_icon7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv_icon8 = ll_cj.findViewById(R.id.iv8);

        ImageView iv_cj1 = findViewById(R.id.iv_cj1);
        ImageView iv_cj2 = findViewById(R.id.iv_cj2);
        ImageView iv_cj3 = findViewById(R.id.iv_cj3);
        ImageView iv_cj4 = findViewById(R.id.iv_cj4);
        iv_cj5 = findViewById(R.id.iv_cj5);
        iv_cj6 = findViewById(R.id.iv_cj6);
        findViewById(R.id.item_cj_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cj.setVisibility(View.GONE);
            }
        });
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phone.png", iv_icon1);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_thank.png", iv_icon2);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_heart.png", iv_icon3);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv_icon4);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", iv_icon5);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_gift.png", iv_icon6);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_double.png", iv_icon7);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_send.png", iv_icon8);
        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);

        random = new Random();

        iv_cj6 = findViewById(R.id.iv_cj6);
        // The pointer bobs down 15dp and back over one second, restarting forever. It is made
        // transparent while the wheel spins and shown again at the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f, FormatUtil.Dp2Px(this, 15f), 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(Animation.INFINITE);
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

    private void slop() {
        if (isRunning) {
            return;
        }
        // 50 is both the minimum balance to play and the amount taken off the local "diamond"
        // value after a successful slot request. Below it, the user goes to recharge and no
        // request is sent.
        if (Preference.getInt(this, "diamond") < 50) {
            cz(); // 直接去充值
        } else {
            try {
                JSONObject obj = new JSONObject();
                XQApplication.getClient().request("hall.hallHandler.slot", obj.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        final BaseResponse baseInfo = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        Log.d("XQRoomAudioActivity==", "onData: " + message.getBodyJson().toString());
                        // An error of 0 means success; any other code is turned into a message and
                        // posted as event 15002.
                        if (baseInfo.getError() == 0) {
                            final JSONObject bodyJson = message.getBodyJson();
                            JSONObject obj = bodyJson.optJSONObject("enter");
                            if (obj != null)
                                Preference.saveString(XQRoomAudioActivity.this, "key_shop_enter", obj.toString());
                            JSONObject obj2 = bodyJson.optJSONObject("head");
                            if (obj2 != null)
                                Preference.saveString(XQRoomAudioActivity.this, "key_shop_avatar", obj2.toString());
                            JSONObject obj3 = bodyJson.optJSONObject("bg");
                            if (obj3 != null) {
                                // Event 40029 carries the whole response body, and only when a
                                // "bg" object is present.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                                Preference.saveString(XQRoomAudioActivity.this, "key_shop_bg", obj3.toString());
                            }
                            int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                            // The balance is lowered in Preference on the client, not read back
                            // from the response. The stored value therefore drifts if the server
                            // charges a different amount.
                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - 50);
                            // The slot response is only broadcast as event 40036 here; this method
                            // does not start the spin itself.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_SLOP, message));
                        } else {
                            // mMoneyType is switched by matching the parsed error text, so it
                            // changes only when that exact message comes back.
                            if ("爱心不足".equals(ParseErrorUtil.parseError(baseInfo.getError()))) {
                                mMoneyType = 104;
                            }
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseInfo.getError())));

                        }
                    }
                });

            } catch (Exception e) {

            }
        }
    }

    private void cj() {
        if (isRunning) {
            return;
        }

        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }

        // ten full turns, then on to the segment of curIndex (8 segments of 45 degrees)
        final int rotation = lastRotation + 360 * 10 + (lastIndex + 8 - curIndex) * 45;

        // The wheel always turns forward from where the last spin stopped, so it never jumps back.
        // The target adds ten full turns and then (lastIndex + 8 - curIndex) segments of 45
        // degrees. The +8 keeps that offset positive when curIndex is larger than lastIndex.
        // Example: lastRotation 0, lastIndex 0, curIndex 3 gives 3600 + 5 * 45 = 3825. When
        // curIndex equals lastIndex the offset is a full extra 360.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isRunning is the only guard against overlapping spins; both cj() and slop()
                // return early while it is true.
                isRunning = true;
                iv_cj6.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                // Saving the end angle and index is what lets the next spin's formula measure from
                // here. If either is left stale, the wheel stops on the wrong segment.
                lastRotation = rotation;
                lastIndex = curIndex;
                iv_cj6.setAlpha(1f);
                showCJDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        // The dialog is created every time, but it gets data only when both the draw result and
        // the gift list are loaded and the activity is still alive.
        if (cjResponse != null && allGiftList != null && !isDestroyed()) {
            cjDialog.setDataAndEvent(cjResponse, allGiftList);
        }
    }

    private void showRoomChatDialog() {
        // The owner flag is passed through Preference under "key_owner" rather than as a dialog
        // argument, so it is written before the dialog is created.
        Preference.saveBoolean(this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(XQRoomAudioActivity.this.getSupportFragmentManager(), "roomChat");
    }

    private void getChestInfo() {
        try {
            JSONObject obj = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "getChestInfo: " + message.getBodyJson().toString());
                    final EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // The view changes are posted to the UI thread because this handler does
                        // not run there for sure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty uid means there is no chest: the chest icon is hidden
                                // instead of opening the dialog.
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                } else {
                                    ToastUtil.show(XQRoomAudioActivity.this, "宝箱不存在");
                                    image_wb.setVisibility(View.GONE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "getChestInfo: " + e.getMessage());
        }

    }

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
        // This stored message key is cleared every time the room view is built.
        Preference.saveString(this, "key_msg_3", null);
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);
        anchor_avatar_guest_offline_1 = findViewById(R.id.anchor_avatar_guest_offline_1);
        anchor_avatar_guest_offline_2 = findViewById(R.id.anchor_avatar_guest_offline_2);
        anchor_avatar_guest_offline_3 = findViewById(R.id.anchor_avatar_guest_offline_3);
        anchor_avatar_guest_offline_4 = findViewById(R.id.anchor_avatar_guest_offline_4);
        anchor_avatar_guest_offline_5 = findViewById(R.id.anchor_avatar_guest_offline_5);
        anchor_avatar_guest_offline_6 = findViewById(R.id.anchor_avatar_guest_offline_6);
        anchor_avatar_guest_offline_7 = findViewById(R.id.anchor_avatar_guest_offline_7);
        anchor_avatar_guest_offline_8 = findViewById(R.id.anchor_avatar_guest_offline_8);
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

        tv_input = findViewById(R.id.tv_input);
        layout_input = findViewById(R.id.layout_input);
        // A null listener still makes the view clickable, so taps on the input bar are consumed
        // and do not reach views beneath it.
        layout_input.setOnClickListener(null);
        tv_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();

                // The 100 ms delay lets the input bar become visible and take focus first. Showing
                // the keyboard in the same frame can be ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomAudioActivity.this, input_message);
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

        keyHeight = FormatUtil.Dp2Px(this, 16);

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(final boolean isActive, final int keyboardHeight) {
                // Acts only on real state changes. The spacer is 16 dp tall while the keyboard is
                // up and 1 px while it is down.
                if (inputActived != isActive) {
                    inputActived = isActive;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (isActive) {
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

        layout_heart = findViewById(R.id.layout_heart);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        ImageUtil.showImg(this, R.drawable.ic_heart_520, iv_heart, false);
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        mRlRedPacketContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(this, 45)).build());
        mRlRedPacketContainer.setOnClickListener(this);
        ImageView iv_redClickPacket = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(iv_redClickPacket);
        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 6)).build());
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);


        // The red-packet entry is shown only when this stored flag is true; a missing flag hides
        // it.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap are dropped, so one double tap
                // opens the report dialog and takes one screenshot, not two.
                long currentTime = System.currentTimeMillis();
                if (currentTime - pressTime < 1000) {
                    return;
                }
                pressTime = currentTime;
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomAudioActivity.this, R.style.UserPreferDialogStyle);
                }
                if (typeJBDialog.getWindow() != null) {
                    JSONArray users = new JSONArray();
                    try {
                        ArrayList<String> speakerUids = new ArrayList<>();
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(speaker.getUid())) {
                                speakerUids.add(speaker.getUid());
                            }
                        }
                        // the owner and the current user are listed too, added only for the time the list is built
                        ChatMessage ownerMessage = new ChatMessage();
                        boolean ownerAdded = false;
                        if (enterRoom != null) {
                            ownerMessage.setUid(enterRoom.getOwnerInfo().getUid());
                            ownerMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                            ownerMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            ownerMessage.setGender(enterRoom.getOwnerInfo().getGender());
                            boolean ownerOnline = false;
                            for (int i = 0; i < onlineList.size(); i++) {
                                if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    ownerOnline = true;
                                    break;
                                }
                            }
                            if (!ownerOnline) {
                                onlineList.add(ownerMessage);
                                ownerAdded = true;
                            }
                        }
                        ChatMessage selfMessage = new ChatMessage();
                        String userId = Preference.getString(XQRoomAudioActivity.this, "userId");
                        selfMessage.setUid(userId);
                        selfMessage.setNickName(Preference.getString(XQRoomAudioActivity.this, "userName"));
                        selfMessage.setAvatar(Preference.getString(XQRoomAudioActivity.this, "avatar"));
                        selfMessage.setGender(Preference.getInt(XQRoomAudioActivity.this, "userGender"));
                        boolean selfOnline = false;
                        for (int i = 0; i < onlineList.size(); i++) {
                            if (onlineList.get(i).getUid().equals(userId)) {
                                selfOnline = true;
                                break;
                            }
                        }
                        if (!selfOnline) {
                            onlineList.add(selfMessage);
                        }
                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage chatMessage = onlineList.get(i);
                            JSONObject user = new JSONObject();
                            user.put("uid", chatMessage.getUid());
                            user.put("nickName", chatMessage.getNickName());
                            user.put("avatar", chatMessage.getAvatar());
                            user.put("gender", chatMessage.getGender());
                            // Users on a mic get "type" set to their slot index in chatSpeakerList
                            // (0 is the owner's seat, 1 to 8 the guests). Users who are only
                            // listening get no "type" key.
                            if (speakerUids.contains(chatMessage.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker speaker = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(speaker.getUid())
                                            && speaker.getUid().equals(chatMessage.getUid())) {
                                        user.put("type", j);
                                        break;
                                    }
                                }
                            }
                            users.put(user);
                        }
                        if (ownerAdded) {
                            onlineList.remove(ownerMessage);
                        }
                        if (!selfOnline) {
                            onlineList.remove(selfMessage);
                        }
                    } catch (Exception e) {
                    }
                    typeJBDialog.setDataAndEvent(users, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // Request code 21 identifies this pick when the result comes back. The
                            // crop is 200 x 200 at a 1:1 ratio.
                            PictureSelector.create(XQRoomAudioActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int type, String content, ArrayList<String> picList, JSONArray jsonArray) {
                            try {
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", type);
                                if (FormatUtil.isNotEmpty(content)) {
                                    jbJsonObject.put("content", content);
                                }
                                // "users" and "content" are left out entirely when empty, not sent
                                // as empty values.
                                if (jsonArray.length() > 0) {
                                    jbJsonObject.put("users", jsonArray);
                                }
                                jbPicList = picList;
                                // jbJsonObject holds this same array object, so pictures put into
                                // jbPicArray later show up in the report without putting
                                // "pictures" again. Only the first picture is posted here.
                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    // AlertDialog windows start with FLAG_ALT_FOCUSABLE_IM, which stops the soft
                    // keyboard from showing for their text fields. Clearing it lets the report
                    // text be typed.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    screenShot();
                }
            }
        });

        indexBtn = Preference.getString(this, "key_tag_share_btn_room");
        blessEnterView = findViewById(R.id.blessEnterView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);


        layout_op0 = findViewById(R.id.layout_op0);
        layout_op1 = findViewById(R.id.layout_op1);
        layout_op2 = findViewById(R.id.layout_op2);
        layout_op3 = findViewById(R.id.layout_op3);
        layout_op4 = findViewById(R.id.layout_op4);
        layout_op11 = findViewById(R.id.layout_op11);
        layout_op22 = findViewById(R.id.layout_op22);
        layout_op33 = findViewById(R.id.layout_op33);
        layout_op44 = findViewById(R.id.layout_op44);

        View heart0 = findViewById(R.id.iv_heart0);
        View heart1 = findViewById(R.id.iv_heart1);
        View heart2 = findViewById(R.id.iv_heart2);
        View heart3 = findViewById(R.id.iv_heart3);
        View heart4 = findViewById(R.id.iv_heart4);
        View heart11 = findViewById(R.id.iv_heart11);
        View heart22 = findViewById(R.id.iv_heart22);
        View heart33 = findViewById(R.id.iv_heart33);
        View heart44 = findViewById(R.id.iv_heart44);


        View layout_gift_input = findViewById(R.id.anchor_gift_input);
        View iv_gift0 = findViewById(R.id.iv_gift0);
        View iv_gift1 = findViewById(R.id.iv_gift1);
        View iv_gift2 = findViewById(R.id.iv_gift2);
        View iv_gift3 = findViewById(R.id.iv_gift3);
        View iv_gift4 = findViewById(R.id.iv_gift4);
        View iv_gift11 = findViewById(R.id.iv_gift11);
        View iv_gift22 = findViewById(R.id.iv_gift22);
        View iv_gift33 = findViewById(R.id.iv_gift33);
        View iv_gift44 = findViewById(R.id.iv_gift44);

        hideOpLayout(layout_op0);
        hideOpLayout(layout_op1);
        hideOpLayout(layout_op2);
        hideOpLayout(layout_op3);
        hideOpLayout(layout_op4);
        hideOpLayout(layout_op11);
        hideOpLayout(layout_op22);
        hideOpLayout(layout_op33);
        hideOpLayout(layout_op44);

        initDiamondClickEvent(heart0);
        initDiamondClickEvent(heart1);
        initDiamondClickEvent(heart2);
        initDiamondClickEvent(heart3);
        initDiamondClickEvent(heart4);
        initDiamondClickEvent(heart11);
        initDiamondClickEvent(heart22);
        initDiamondClickEvent(heart33);
        initDiamondClickEvent(heart44);

        initShowGiftChooseClickEvent(layout_gift_input);
        initShowGiftChooseClickEvent(iv_gift0);
        initShowGiftChooseClickEvent(iv_gift1);
        initShowGiftChooseClickEvent(iv_gift2);
        initShowGiftChooseClickEvent(iv_gift3);
        initShowGiftChooseClickEvent(iv_gift4);
        initShowGiftChooseClickEvent(iv_gift11);
        initShowGiftChooseClickEvent(iv_gift22);
        initShowGiftChooseClickEvent(iv_gift33);
        initShowGiftChooseClickEvent(iv_gift44);


        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);

        findViewById(R.id.iv_sp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        windowHeight = displayMetrics.heightPixels;
        windowWidth = displayMetrics.widthPixels;

        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);
        iv_ac_tag1 = findViewById(R.id.iv_ac_tag1);
        iv_ac_tag2 = findViewById(R.id.iv_ac_tag2);

        layout_christmas = findViewById(R.id.layout_christmas);
        if (layout_christmas != null) {
            layout_christmas.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (FormatUtil.isNotEmpty(christmasUrl)) {
                        WebActivity.startActivity(XQRoomAudioActivity.this, christmasUrl);
                    }
                }
            });
        }

        ImageUtil.showImg(this, R.drawable.ic_room12_tag1, iv_ac_tag1, false);
        ImageUtil.showImg(this, R.drawable.ic_room12_tag2, iv_ac_tag2, false);
        ImageUtil.showImg(this, R.drawable.ic_ac_christmas, layout_christmas, false);

        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);

        removeNotification();
        regToWx();

        // The registration check prevents a second register call for the same activity when this
        // method runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The presenter is created and attached only once and then reused.
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        giftHandler = new GiftHandler(this);

        dialogHandler = new DialogHandler(this);

        userPreferDialog = new UserPreferDialog(this);

        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);

        customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);

        initCJ();

        View destroyView = LayoutInflater.from(this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        destroyView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(destroyView).create();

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
        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
        // Outside taps and Back cannot close the bind dialog; only the refuse and confirm buttons
        // do.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);


        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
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
                // At most one apply is selected, because the item click below clears every other
                // entry. With none selected the toast shows and the dialog stays open.
                MainPageResponse.LoverApplys selectedApply = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys data = mLoverApplysList.get(i);
                    if (data.isSelected()) {
                        selectedApply = data;
                        break;
                    }
                }
                if (selectedApply != null) {
                    loverMatch(selectedApply.getSendUid(), selectedApply.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomAudioActivity.this, "请选择一名用户");
                }
            }
        });
        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single-select: after any click, exactly the clicked row is selected.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys data = mLoverApplysList.get(i);
                    if (i != position) {
                        data.setSelected(false);
                    } else {
                        data.setSelected(true);
                    }
                    mLoverApplysList.set(i, data);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        qlRecyclerView.setAdapter(qlSetAdapter);
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlSetView).create();


        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();

        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);

        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);

        ImageUtil.showImg(this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_bottom_new, tag4, false);

        jdView.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomAudioActivity.this, danUrl);
                }
            }
        });
        dialog_heart = jdView.findViewById(R.id.dialog_heart);
        View dialog_close = jdView.findViewById(R.id.dialog_close);
        View dialog_charge = jdView.findViewById(R.id.dialog_charge);
        btn_jd_left = jdView.findViewById(R.id.btn_jd_left);
        btn_jd_right = jdView.findViewById(R.id.btn_jd_right);
        tv_jd_left = jdView.findViewById(R.id.tv_jd_left);
        tv_jd_right = jdView.findViewById(R.id.tv_jd_right);
        image_jd_left = jdView.findViewById(R.id.image_jd_left);
        image_jd_right = jdView.findViewById(R.id.image_jd_right);

        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive) {
                    return;
                }
                // Below 20 diamonds the charge dialog opens instead of starting the countdown. The
                // balance is read from the stored preference, not refreshed here.
                if (Preference.getInt(XQRoomAudioActivity.this, "diamond") < 20) {
                    if (userPreferDialog != null) {
                        userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object object) {
                                if (object instanceof Charge) {
                                    Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + object.toString());
                                    fromBD = false;
                                    Charge charge = (Charge) object;
                                    goodsCount = charge.getDiamond();
                                    goodsPrice = charge.getPrice();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("goodsId", charge.getId());
                                    map.put("goodsType", "diamond");
                                    // Source 105 is used by the egg dialog's charge paths; the
                                    // gift panel's charge path uses 101.
                                    map.put("source", 105);
                                    // Charge type 0 and 1 go to different order calls; any other
                                    // type creates no order. goodsCount and goodsPrice are kept in
                                    // fields for use after the order returns.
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
                } else {
                    // isActive blocks both egg buttons until it is reset, so a second tap during
                    // the 3 second countdown is ignored.
                    isActive = true;
                    EggAmount = 20;
                    countDown = 3;
                    tv_jd_left.setVisibility(View.VISIBLE);
                    tv_jd_left.setText(String.format("%s", countDown));
                    if (eggHandler != null) {
                        // The result fires once after 3000 ms, while the counter ticks every 1000
                        // ms from 3. Message what 0 drives the left label and 1 the right label.
                        eggHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                    if (countHandler != null) {
                        countHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        });

        btn_jd_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive) {
                    return;
                }
                if (Preference.getInt(XQRoomAudioActivity.this, "diamond") < 20) {
                    if (userPreferDialog != null) {
                        userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object object) {
                                if (object instanceof Charge) {
                                    Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + object.toString());
                                    fromBD = false;
                                    Charge charge = (Charge) object;
                                    goodsCount = charge.getDiamond();
                                    goodsPrice = charge.getPrice();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("goodsId", charge.getId());
                                    map.put("goodsType", "diamond");
                                    map.put("source", 105);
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
                        countHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        });

        dialog_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 105);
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

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });

        jdDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdView).create();
        // Window features must be requested before the dialog's content is created, so this comes
        // right after create and before any show.
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        jdDialog.setCanceledOnTouchOutside(false);

        View jdGiftView = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);

        View dialog_gift_close = jdGiftView.findViewById(R.id.dialog_gift_close);
        View dialog_gift_continue = jdGiftView.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);

        dialog_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });

        dialog_gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
                resetJdView();
                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });

        jdGiftDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);
        // The balance shown is the stored value at setup time.
        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acList != null && acList.size() > 0) {
                    // acType cycles through the activity list by modulo: with 3 entries, acType 5
                    // opens entry 2. The size check above keeps the modulo from dividing by zero.
                    XQRoomActive xqRoomActive = acList.get(acType % acList.size());
                    String type = xqRoomActive.getType();

                    switch (type) {
                        case "newYear":
                            YuanDanActivity.start(XQRoomAudioActivity.this, 106);
                            break;
                        case "eggNewYear":
                            resetJdView();
                            break;
                        case "oneYear":
                            ActiveYearActivity.startActivity(XQRoomAudioActivity.this);
                            break;
                        case "slot":
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        case "july":
                            WebActivity.startActivity(XQRoomAudioActivity.this, "https://stage.app.example/activity/index.html?page=monthSprint");
                            break;
                        case "starLeader":
                            FiveStarLeaderActivity.start(XQRoomAudioActivity.this);
                            break;
                        case "pumpkin":
                            PlayPumpkinActivity.start(XQRoomAudioActivity.this);
                            break;
                        default:
                            // Unknown types open a full-screen web page for jumpType 1 and a
                            // half-height one for jumpType 2. Any other jumpType, or an empty URL,
                            // does nothing.
                            if (xqRoomActive.getJumpType() == 1 && FormatUtil.isNotEmpty(xqRoomActive.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomAudioActivity.this, xqRoomActive.getJumpUrl());
                            } else if (xqRoomActive.getJumpType() == 2 && FormatUtil.isNotEmpty(xqRoomActive.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomAudioActivity.this, xqRoomActive.getJumpUrl());
                            }
                            break;
                    }
                }
            }
        });

        // Scales the activity icon from 0 to full size over 500 ms; these animators are only built
        // here, not started.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);

        checkActive();

        acListMethod();

        avatarObject = new JSONObject();

        backView = findViewById(R.id.backView);
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();

        // chatSpeakerList always holds exactly nine entries: index 0 is the owner's mic
        // (micClickEvent index 0) and 1 to 8 are the guests. Code elsewhere indexes it by slot, so
        // entries are filled in place, never added or removed.
        for (int i = 0; i < 9; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }

        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);
        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                imageView_svga.clear();
                // While lover effects are queued, message 112 plays the next one and the view
                // stays visible. The cleanup below runs only after the queue is empty.
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {
                    imageView_svga.setVisibility(View.GONE);
                    // Loop count, clear-on-detach and scale type are reset to defaults here, so a
                    // later play starts from these settings rather than from whatever the last
                    // effect set.
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The follow-up gift message is sent only when showAfterView is false.
                    if (!showAfterView) {
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                    if (cardMsg != null) {
                        String userId = Preference.getString(XQRoomAudioActivity.this, "userId");
                        if (mIsBindQling && DataUtil.isQlGift(XQRoomAudioActivity.this, cardMsg.getGiftId())) {
                            //奇聊礼物特效
                            if (qlBindDialog != null) {
                                // Dismissing first means the bind dialog is shown again even when
                                // it is already open.
                                if (qlBindDialog.isShowing()) {
                                    qlBindDialog.dismiss();
                                }
                                qlBindDialog.show();
                            }
                        }
                        // The sender check comes first, so if the current user is both sender and
                        // receiver, the sender's card is shown. A card id of 0 or less shows
                        // nothing.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(userId) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(userId) && cardMsg.getReceiverCardId() > 0) {
                            showCardCollect(cardMsg.getReceiverCardId());
                        }
                    }
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
        imageView_svga_special.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                imageView_svga_special.setVisibility(View.GONE);
                // The bitmaps and bind data are dropped once the special effect ends, so a later
                // effect never reuses them.
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });

        // Ownership decides which controls are built below. The owner gets the invite lists and
        // adapters; other users get the apply button instead.
        isOwner = Preference.getString(this, "userId").equals(rid);

        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();

        btn_share = findViewById(R.id.btn_share);

        layout_online = findViewById(R.id.layout_online);

        layout_online_all = findViewById(R.id.layout_online_all);
        View backView2 = findViewById(R.id.item_close_online_all);

        // Made clickable so taps on the dim backdrop do nothing. Only the explicit close buttons
        // hide the panels.
        backView.setOnClickListener(null);
        backView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);

                layout_online_all.setVisibility(View.GONE);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkShareCondition();
            }
        });

        View header_back = findViewById(R.id.header_back);
        View header_back2 = findViewById(R.id.header_back2);
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("多人语音场");

        header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both back headers ask for confirmation before leaving; layout_finish closes
                // directly.
                AlertDialog dialog = new AlertDialog.Builder(XQRoomAudioActivity.this).setMessage("是否退出本次相亲")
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
                dialog.show();
            }
        });

        header_back2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(XQRoomAudioActivity.this).setMessage("是否退出本次相亲")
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
                dialog.show();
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

        layout_finish.setVisibility(View.GONE);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        // Fields guest5 to guest8 bind to the ids ending 11, 22, 33 and 44. The numeric order 1-4
        // then 11-44 is the slot order 1 to 8 used by micClickEvent below.
        anchor_name_guest5 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest6 = findViewById(R.id.anchor_name_guest22);
        anchor_name_guest7 = findViewById(R.id.anchor_name_guest33);
        anchor_name_guest8 = findViewById(R.id.anchor_name_guest44);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest11);
        anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest22);
        anchor_mic_guest7 = findViewById(R.id.anchor_mic_guest33);
        anchor_mic_guest8 = findViewById(R.id.anchor_mic_guest44);
        anchor_avatar = findViewById(R.id.anchor_avatar);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        anchor_avatar_guest3 = findViewById(R.id.anchor_avatar_guest3);
        anchor_avatar_guest4 = findViewById(R.id.anchor_avatar_guest4);
        anchor_avatar_guest11 = findViewById(R.id.anchor_avatar_guest11);
        anchor_avatar_guest22 = findViewById(R.id.anchor_avatar_guest22);
        anchor_avatar_guest33 = findViewById(R.id.anchor_avatar_guest33);
        anchor_avatar_guest44 = findViewById(R.id.anchor_avatar_guest44);

        View header_center = findViewById(R.id.header_center);

        if (isOwner) {
            anchor_mic.setVisibility(View.VISIBLE);
            header_center.setVisibility(View.VISIBLE);
        } else {
            anchor_mic.setVisibility(View.GONE);
            header_center.setVisibility(View.GONE);
        }

        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });

        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);
        initAvatarClickEvent(anchor_avatar_guest3);
        initAvatarClickEvent(anchor_avatar_guest4);
        initAvatarClickEvent(anchor_avatar_guest11);
        initAvatarClickEvent(anchor_avatar_guest22);
        initAvatarClickEvent(anchor_avatar_guest33);
        initAvatarClickEvent(anchor_avatar_guest44);

        initNameClickEvent(anchor_name);
        initNameClickEvent(anchor_name_guest1);
        initNameClickEvent(anchor_name_guest2);
        initNameClickEvent(anchor_name_guest3);
        initNameClickEvent(anchor_name_guest4);
        initNameClickEvent(anchor_name_guest5);
        initNameClickEvent(anchor_name_guest6);
        initNameClickEvent(anchor_name_guest7);
        initNameClickEvent(anchor_name_guest8);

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

        View gift_charge = findViewById(R.id.tv_gift_charge);

        View iv_zb = findViewById(R.id.iv_zb);
        iv_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomAudioActivity.this);
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });

        gift_charge.setOnClickListener(new View.OnClickListener() {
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
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", charge.getId());
                            map.put("goodsType", "diamond");
                            map.put("source", 101);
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
        });

        btn_gift_and_package = findViewById(R.id.btn_gift_and_package);
        btn_gift_all = findViewById(R.id.btn_gift_all);

        btn_gift_and_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.GONE);
                layout_gift_recycler_package.setVisibility(View.VISIBLE);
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

        // Made clickable so taps inside the gift panel do not fall through to the backdrop behind
        // it.
        layout_gift.setOnClickListener(null);
        View gift_close = findViewById(R.id.layout_gift_close);
        gift_close.setOnClickListener(new View.OnClickListener() {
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
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);

        View layout_gift_send = findViewById(R.id.layout_gift_send);

        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));

        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button acts on whichever panel is visible. mMoneyType is set only for
                // the regular gift list, not for package gifts.
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    sendPackageGift();
                }
            }
        });

        mActiveDialog = new ActiveDialog(this);
        mMultiGiftList = new ArrayList<>();

        parseGift();

        isForbidSpeak = false;

        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is consumed, so a single press sends once and no newline
                // is inserted. All other keys fall through.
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
                // TITLETAG 1 is the nearby list and 2 the familiar list; any other tag leaves the
                // button without effect.
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            // Select-all marks at most the first 10 users: with 25 nearby users,
                            // indices 0 to 9 are selected. Deselect clears every user, not only
                            // those 10.
                            int count = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                            for (int i = 0; i < count; i++) {
                                NearBy.User user = nearbyUserList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                NearBy.User user = nearbyUserList.get(i);
                                user.setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            int count = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                            for (int i = 0; i < count; i++) {
                                Familiar.User user = familiarUserList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                Familiar.User user = familiarUserList.get(i);
                                user.setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
            }
        });

        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                // Chat taps and the online-list action below call getMainPage with different
                // codes, 10005 and 10004, which keep the two callers apart.
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_DIALOG);
            }
        });
        recyclerView.setAdapter(adapter);

        zegoLiveRoom = new ZegoLiveRoom();

        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest4, 4);
        micClickEvent(anchor_mic_guest5, 5);
        micClickEvent(anchor_mic_guest6, 6);
        micClickEvent(anchor_mic_guest7, 7);
        micClickEvent(anchor_mic_guest8, 8);
        anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
        anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
        anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
        anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
        anchor_speaker_off_view11 = findViewById(R.id.anchor_speaker_off_view11);
        anchor_speaker_off_view22 = findViewById(R.id.anchor_speaker_off_view22);
        anchor_speaker_off_view33 = findViewById(R.id.anchor_speaker_off_view33);
        anchor_speaker_off_view44 = findViewById(R.id.anchor_speaker_off_view44);

        // Each guest seat gets its own animation instance. An Animation keeps its own timing
        // state, so sharing one across views would restart every seat together.
        scaleAnimation1 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation2 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation3 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation4 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation5 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation6 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation7 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation8 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);

        // These indices are one lower than the mic indices: speaker-off view 0 belongs to guest
        // slot 1, and view 7 to guest slot 8.
        initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
        initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
        initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
        initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
        initSpeakerOffClickEvent(anchor_speaker_off_view11, 4);
        initSpeakerOffClickEvent(anchor_speaker_off_view22, 5);
        initSpeakerOffClickEvent(anchor_speaker_off_view33, 6);
        initSpeakerOffClickEvent(anchor_speaker_off_view44, 7);

        onlineList = new ArrayList<>();

        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            // 100 is the invitedPos value that the part1 adapter treats as "pick the first free
            // guest seat".
            inviteClickEvent(layout_online2, 100);
            online_recycler = findViewById(R.id.online_recycler);
            View btn_close = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));


            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });

            initConfirmClickEvent(btn_confirm);

            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Positions are checked against the current size because onlineList can shrink
                    // between binding and click.
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {

                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        // The forbidden flag is set locally right away, so the list shows the
                        // change without waiting for the server.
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
                        // Pre-fills "@nick " and moves the cursor to the end, ready for the rest
                        // of the message.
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
                        userPresenter.getMainPage(onlineList.get(position).getUid(), GET_MAIN_PAGE_GIFT);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);

            part1Adapter = new ChatInvitePart1Adapter(this, onlineList, new OnItemClickHandler() {

                @Override
                public void onItemClick(int position) {
                    ChatMessage chatMessage = onlineList.get(position);
                    int result = -1;
                    // Slot 0 is the owner's seat, so seat searches start at 1. A user whose uid
                    // already sits in a guest slot is rejected before any invite goes out.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())) {
                            if (chatMessage.getUid().equals(chatSpeakerList.get(i).getUid())) {
                                ToastUtil.show(XQRoomAudioActivity.this, "该用户已在麦上");
                                return;
                            }
                        }
                    }
                    Log.d("XQRoomAudioActivity==", "onItemClick: adapter1==" + invitedPos);
                    // A user who has not applied always gets the first guest slot whose streamId
                    // is empty, whatever invitedPos holds. The slot index is passed zero-based: if
                    // slot 3 is the first free one, sendInvite receives 2.
                    if (!chatMessage.isSpeakerApply()) {
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                result = i;
                                break;
                            }
                        }
                        if (result == -1) {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                            return;
                        }
                        sendInvite(result - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                        return;
                    }
                    // For a user who has applied, invitedPos 1 to 8 names the clicked seat, which
                    // is passed on as invitedPos - 1 without checking whether it is taken. 100 is
                    // the value wired to layout_online2 and means "first free seat". Any other
                    // value sends nothing.
                    switch (invitedPos) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            sendInvite(invitedPos - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                            break;
                        case 100:
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                    result = i;
                                    break;
                                }
                            }
                            if (result == -1) {
                                ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                                return;
                            }
                            sendInvite(result - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                            break;
                    }
                }
            });

            part2Adapter = new ChatInvitePart2Adapter(this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Taps toggle one user's selection. part4 reuses the part3 adapter class with
                    // the group list.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });
            part3Adapter = new ChatInvitePart3Adapter(this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            part4Adapter = new ChatInvitePart3Adapter(this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });

        } else {
            layout_online2.setVisibility(View.GONE);
            btn_apply = findViewById(R.id.btn_apply);
            btn_share_tag = findViewById(R.id.btn_share_tag);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);

            checkApplyTag(false);

            // A stored file name selects a remote image for the apply button; otherwise the
            // bundled icon is used.
            if (FormatUtil.isNotEmpty(indexBtn)) {
                ImageUtil.showImg(this, "https://a-cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
            } else {
                ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
            }

            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkApplyCondition();
                }
            });
        }


        // Runs after every list, adapter and view above has been created.
        enterRoom();

        // The wake-from-notification event is reported once, and the flag is cleared so a repeat
        // run does not report it again.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
    }

    /**
     * Shows the first activity's icon. Rotation through the handler starts only with two or more
     * entries, first after 5000 ms. A null or empty list hides the image but keeps its layout
     * space.
     */
    private void acListMethod() {
        if (acList != null && acList.size() > 0) {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + acList.get(acType).getIcon(), image_dan, false);
            if (acList.size() > 1) {
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            image_dan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A matching shop background for this room type and id replaces the default and hides the
     * shadow. Otherwise the default art is used on both the back image and the parent, with the
     * shadow fully opaque.
     */
    private void checkRoomBG(String bgId) {
        ImageView iv_back = findViewById(R.id.iv_back);
        View shadowView = findViewById(R.id.shadowView);
        ConfigResponse.EffectShop bg = CommonHelper.getShopBg(this, roomType, bgId);
        if (bg != null) {
            ImageUtil.showImg(this, "https://cdn.app.example/pic/effect/" + bg.getPic(), iv_back, false);
            shadowView.setAlpha(0);
        } else {
            ImageUtil.showImg(this, R.drawable.back_angel, iv_back, false);
            parentView.setBackgroundResource(R.drawable.bg_activity_audio);
            shadowView.setAlpha(1);
        }
    }

    private void checkApplyTag(boolean noApply) {
        // Room type "2" leaves the apply layout exactly as it was, both its visibility and its
        // tag.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // For userGender 2 the button is shown with no price tag, and no counter is changed.
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isNotEmpty(indexBtn)) {
                    ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                }
                btn_apply_tag.setVisibility(View.INVISIBLE);
                btn_share_tag.setVisibility(View.GONE);
            } else {
                // Use up a free slot first, otherwise charge 15 diamonds
                if (noApply && Preference.getInt(this, "userGender") == 1) {
                    // "speakerFree" counts used free slots, not remaining ones, and the cap is 3.
                    // For example, a stored 1 leaves 2 free, and this increment makes it 2.
                    if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                    } else {
                        // Only reached once all 3 free slots are used. Nothing here stops the
                        // stored balance from going below zero.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 15);
                    }
                }
                btn_apply_tag.setVisibility(View.VISIBLE);
                Preference.getInt(this, "diamond");
                // The counts are read after the deduction above, so the label shows what is left
                // once this apply is counted. For example, a stored 2 gives "免费上麦1次".
                int speakerFree = 3 - Preference.getInt(this, "speakerFree");
                int shareCount = Preference.getInt(this, "key_speaker_share_count");
                // The share allowance is the configured count minus shares used. For example, 5
                // configured and 2 used gives "今日免费3/5次".
                int speakerShare = shareCount - Preference.getInt(this, "speakerShare");
                Log.d("XQRoomAudioActivity==", "checkApplyTag: " + speakerShare);
                // The label order is free slots, then share allowance, then the 15-heart price.
                // Each branch sets the same button image.
                if (speakerFree > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                    } else {
                        ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText(String.format("免费上麦%s次", speakerFree));
                    btn_share_tag.setVisibility(View.GONE);
                } else if (speakerShare > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                    } else {
                        ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText(String.format("今日免费%s/%s次", speakerShare, shareCount));
                    btn_share_tag.setVisibility(View.GONE);
                } else {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                    } else {
                        ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText("爱心x15");
                    btn_share_tag.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps each rank avatar id to seat index 0 to 6, in order. chatSpeakerList must hold at least
     * index + 1 entries, or get() throws IndexOutOfBoundsException.
     */
    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_owner1:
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

                    case R.id.avatar_rank_guest51:
                        updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);

                        break;

                    case R.id.avatar_rank_guest61:
                        updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);

                        break;
                }
            }
        });
    }

    /**
     * Name ids map as anchor_name to 0, guest1–guest4 to 1–4, and guest11–guest44 to 5–8. The
     * doubled ids need a list of at least 9 entries. A seat with an empty uid is ignored. Every
     * tap passes the same 10005.
     */
    private void initNameClickEvent(TextView anchor_name) {
        anchor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_name:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest11:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest22:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest33:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(7).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(7).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;

                    case R.id.anchor_name_guest44:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(8).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(8).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                }
            }
        });
    }

    /**
     * performClick runs each layout's click listener at once, on this thread, in the order listed,
     * from seat 0 to seat 44.
     */
    private void clearOtherGift() {
        layout_op0.performClick();
        layout_op1.performClick();
        layout_op2.performClick();
        layout_op3.performClick();
        layout_op4.performClick();
        layout_op11.performClick();
        layout_op22.performClick();
        layout_op33.performClick();
        layout_op44.performClick();
    }

    /**
     * Seat clicks follow the same index mapping. An occupied seat opens its operation panel, and
     * the owner also gets the animated speaker-off view. Only the owner can act on an empty seat,
     * by recording it in invitedPos and opening the online list.
     */
    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.anchor_avatar:
                        // Uses a fixed index, so chatSpeakerList must always hold all nine seats,
                        // empty ones with an empty uid. A shorter list throws here.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            clearOtherGift();
                            layout_op0.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view1.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view1.startAnimation(scaleAnimation1);
                            }
                            layout_op1.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 1;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                // Clicks the first tab so the online list opens on its default
                                // page every time.
                                titleList.get(0).performClick();
                            }
                        }
                        break;

                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view2.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view2.startAnimation(scaleAnimation2);
                            }
                            layout_op2.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 2;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view3.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view3.startAnimation(scaleAnimation3);
                            }
                            layout_op3.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 3;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest4: // guest == 4
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view4.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view4.startAnimation(scaleAnimation4);
                            }
                            layout_op4.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 4;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest11: // guest == 5
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view11.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view11.startAnimation(scaleAnimation5);
                            }
                            layout_op11.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 5;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest22: // guest == 6
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view22.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view22.startAnimation(scaleAnimation6);
                            }
                            layout_op22.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 6;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest33: // guest == 7
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(7).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view33.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view33.startAnimation(scaleAnimation7);
                            }
                            layout_op33.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 7;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                    case R.id.anchor_avatar_guest44: // guest == 8
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(8).getUid())) {
                            clearOtherGift();
                            if (isOwner) {
                                anchor_speaker_off_view44.setVisibility(View.VISIBLE);
                                anchor_speaker_off_view44.startAnimation(scaleAnimation8);
                            }
                            layout_op44.setVisibility(View.VISIBLE);
                        }else{
                            if (isOwner) {
                                invitedPos = 8;
                                backView.setVisibility(View.VISIBLE);
                                layout_online.setVisibility(View.VISIBLE);
                                titleList.get(0).performClick();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Every case resets mCurInitSelectIndex to 0, so the picker always opens on the first gift.
     */
    private void initShowGiftChooseClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtherGift();
                switch (view.getId()) {
                    case R.id.iv_gift1:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(1);
                        break;
                    case R.id.iv_gift11:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(5);
                        break;
                    case R.id.iv_gift22:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(6);
                        break;

                    case R.id.iv_gift2:
                        mCurInitSelectIndex =  0;

                        showGiftChoose(2);
                        break;
                    case R.id.iv_gift3:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(3);
                        break;
                    case R.id.iv_gift4:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(4);
                        break;
                    case R.id.iv_gift0:
                    case R.id.anchor_gift_input:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(0);
                        break;
                    case R.id.iv_gift33:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(7);
                        break;
                    case R.id.iv_gift44:
                        mCurInitSelectIndex =  0;
                        showGiftChoose(8);
                        break;

                }
            }
        });
    }


    /**
     * Resets the picker to the gift tab (package list hidden, tab colours swapped) before choosing
     * the target.
     */
    private void showGiftChoose(int index) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        GIFTUSERINDEX = index;
        String userId = chatSpeakerList.get(index).getUid();
        // An empty seat falls back to receiverId. If that is empty too, no profile is requested
        // below.
        if (FormatUtil.isEmpty(userId)){
            userId = receiverId;
        }
        // A departed speaker goes through the leave-hint dialog first, and the picker and profile
        // load run only on its confirm.
        if (speakerLeaveList.contains(userId)) {
            showGiftLeaveDialog(userId);
        } else {
            onGiftChoose(mCurInitSelectIndex);
            updateDiamond();
            if (FormatUtil.isNotEmpty(userId)) {
                //根据uid 获取用户详细信息
                userPresenter.getMainPage( userId,            10004 );
            }
        }
    }

    /**
     * The dialog is created once and shared by both overloads. Each call hands it a fresh confirm
     * action bound to this uid.
     */
    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                //根据uid 获取用户详细信息
                userPresenter.getMainPage( uid, 10004 );
            }
        });
    }

    /**
     * Above 10000 the balance is shown in units of 万 with two decimals, e.g. 123456 gives 12.3456,
     * shown as "12.35万". Exactly 10000 still shows as "10000".
     */
    private void updateDiamond() {
        /**当前用户钻石个数**/
        int userDiamond = Preference.getInt(this, "diamond");
        StringBuilder countStr = new StringBuilder();
        if (userDiamond > 10000) {
            // The BigDecimal division keeps the fraction that integer division would drop, and
            // then rounds half-up to two places.
            countStr.append(new BigDecimal(userDiamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
            countStr.append("万");
        } else {
            countStr.append(userDiamond);
        }
        layout_gift_diamond_left.setText(countStr.toString());
    }


    /**
     * Sends only the first selected gift and stops. If nothing is selected, nothing is sent and
     * mMoneyType is unchanged.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                // The receiver is receiverId, not the seat chosen through GIFTUSERINDEX.
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    private void sendPackageGift() {
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                // The true flag marks this as a package gift, unlike the normal gift list.
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }

    private void initDiamondClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops rapid repeat taps so one tap sends at most one diamond gift.
                if (isFastDoubleClick()) {
                    return;
                }
                clearOtherGift();
                switch (view.getId()) {
                    case R.id.iv_heart1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.iv_heart2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.iv_heart3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.iv_heart4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.iv_heart11:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.iv_heart22:
                        GIFTUSERINDEX = 6;
                        break;
                    case R.id.iv_heart33:
                        GIFTUSERINDEX = 7;
                        break;
                    case R.id.iv_heart44:
                        GIFTUSERINDEX = 8;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                        break;
                }
                // Nothing happens until diamondGift has been set. GIFTUSERINDEX and mMoneyType are
                // only changed when it exists.
                if (diamondGift != null) {
                    mMoneyType = 109;
                    // The seat index comes from the switch above, so any view without a heart id
                    // sends to seat 0. get() throws if chatSpeakerList has fewer entries than that
                    // index.
                    String userId = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(userId)) {
                        showGiftLeaveDialog();
                    } else {
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
                    }
                }
            }
        });
    }

    /**
     * Reads GIFTUSERINDEX when the user confirms, not when the dialog is set up. If another click
     * changes the index in between, the diamond goes to the newer seat.
     */
    private void showGiftLeaveDialog() {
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
        // Always shown first, whether or not the charge dialog can be opened.
        ToastUtil.show(this, "爱心不足");
        // With no UserPreferDialog yet, only the toast is shown and no order can be started.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " +object.toString());
                        Charge charge = (Charge) object;

                        // goodsCount and goodsPrice are kept on the activity because the order
                        // result comes back later through the presenter callbacks.
                        fromBD = false;

                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");

                        // mMoneyType is whatever the last send attempt set, so the order is tagged
                        // with the kind of gift that ran short.
                        map.put("source", mMoneyType);
                        // Only types 0 and 1 create an order. Any other charge type only updates
                        // the fields above.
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


    /**
     * Balance check uses the locally cached "diamond" value and applies only to gifts not taken
     * from the package. Package gifts skip it and are sent with the giftItem flag.
     */
    private void sendGift(final Gift gift, String receiverId, final boolean fromPackage) {
        if (!fromPackage) {
            int diamond = Preference.getInt(this, "diamond");
            // The discount price applies only when both discountStart and discountEnd are set. If
            // either one is empty, the full diamond price is required.
            if (!FormatUtil.isNotEmpty(gift.getDiscountEnd()) || !FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                if (diamond < gift.getDiamond()) {
                    goToCharge();
                    return;
                }
            } else {
                long discountEnd = Long.parseLong(gift.getDiscountEnd());
                // The discount window is inclusive at both ends. With start 1000, end 2000 and now
                // 2000, discountDiamond is checked. At 2001 the full diamond price is checked.
                if (Long.parseLong(gift.getDiscountStart()) > System.currentTimeMillis() || System.currentTimeMillis() > discountEnd) {
                    if (diamond < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                } else if (diamond < gift.getDiscountDiamond()) {
                    goToCharge();
                    return;
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if (fromPackage) {
                jsonObject.put("giftItem", 1);
            }
            jsonObject.put("receiverId", receiverId);
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftAmount", 1);
            jsonObject.put("giftCurType", "diamond");
            Log.d("XQRoomAudioActivity==", "sendGift: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // For gift ids 100 and 99 the cached balance drops by exactly 1, whatever
                        // their listed price.
                        if (gift.getId() == 100 || gift.getId() == 99) {
                            int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                            diamond = diamond - 1;
                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond);
                        } else {
                            if (!fromPackage) {
                                // The cached balance is charged with the same window rule, but the
                                // time is read when the reply arrives. A gift checked just before
                                // the window closes can therefore be charged at full price.
                                for (Gift gift1 : giftList) {
                                    if (gift1.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                                        if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                            long discountEnd = Long.parseLong(gift1.getDiscountEnd());
                                            if (Long.parseLong(gift1.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                                                Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - gift1.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - gift1.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - gift1.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                // Posted whether or not the gift id was found in giftList.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
                            } else {
                                try {
                                    String bags = Preference.getString(XQRoomAudioActivity.this, "key_bags");
                                    JSONObject temp = new JSONObject(bags);
                                    for (Gift gift1 : giftPackageList) {
                                        if (gift1.getId() == gift.getId()) {
                                            // key_bags maps a gift id string to its count. The
                                            // decremented count is written back as a string. For
                                            // example, "5":"3" becomes "5":"2", and a count of 1
                                            // removes the key.
                                            int num = temp.optInt(String.format("%s", gift1.getId()));
                                            if (num != 1) {
                                                temp.put(String.format("%s", gift1.getId()), String.format("%s", num - 1));
                                            } else {
                                                temp.remove(String.format("%s", gift1.getId()));
                                            }
                                            break;
                                        }
                                    }
                                    // If key_bags cannot be parsed, nothing is saved and the error
                                    // is dropped. Event 16022 is still posted.
                                    Preference.saveString(XQRoomAudioActivity.this, "key_bags", temp.toString());
                                } catch (Exception ignore) {

                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_PACKAGE_REFRESH, message));
                            }
                        }
                    } else {
                        // Only this exact error text switches mMoneyType to 101. Every error, this
                        // one included, is also posted as event 15002.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError())))
                            mMoneyType = 101;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Leaves exactly one gift selected. A pos outside the list leaves none selected.
     */
    private void onGiftChoose(int pos) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != pos) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(pos).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    private void onGiftPackageChoose(int pos) {
        for (int i = 0; i < giftPackageList.size(); i++) {
            if (i != pos) {
                giftPackageList.get(i).setSelected(false);
            } else {
                giftPackageList.get(pos).setSelected(true);
            }
        }
        giftPackageAdapter.setData(giftPackageList);
    }


    /**
     * Only the owner can take a speaker off. Off-view k (0 to 7) maps to chatSpeakerList entry k +
     * 1, because entry 0 is the host seat. The list must hold at least k + 2 entries or get
     * throws.
     */
    private void initSpeakerOffClickEvent(View view, int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOwner) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(0 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(1 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(2 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(3 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view11:
                        speakerOff(4, chatSpeakerList.get(4 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view22:
                        speakerOff(5, chatSpeakerList.get(5 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view33:
                        speakerOff(6, chatSpeakerList.get(6 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view44:
                        speakerOff(7, chatSpeakerList.get(7 + 1).getUid());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 判断除主持人位外是否还有空麦位
     */
    private boolean hasPlacePosition() {
        // Seat 0 is skipped. A seat counts as free when its streamId is empty. A list holding only
        // the host seat gives false.
        int hasPlacePosition = -1;
        for (int t = 1; t < chatSpeakerList.size(); t++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(t).getStreamId())) {
                hasPlacePosition = t;
                break;
            }
        }
        if (hasPlacePosition == -1) {
            return false;
        } else {
            return true;
        }
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 (online users) has no confirm action. The other tabs invite only while a
                // seat is free.
                switch (TITLETAG) {
                    case 0:
                        break;
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 邀请活跃用户上麦
    private void inviteActive() {
        // Only checked users are invited. With none checked, no request is sent.
        ArrayList<String> uidList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected())
                uidList.add(user.getUid());
        }

        Log.d("XQRoomAudioActivity==", "inviteActive: " + uidList.toString());
        if (uidList.size() > 0) {
            sendInviteFromOutSide(uidList);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> uidList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected())
                uidList.add(user.getUid());
        }

        if (uidList.size() > 0) {
            sendInviteFromOutSide(uidList);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> uidList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected())
                uidList.add(user.getUid());
        }

        if (uidList.size() > 0) {
            sendInviteFromOutSide(uidList);
        }
    }


    private void initTitleClickEvent(final TextView textView, final int pos) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears select-all and hides the list. Only tab 0 shows it again
                // directly in updateInviteData.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                // Tab 2 uses the same background as tab 3 when gid is empty, and the middle
                // background otherwise.
                switch (pos) {
                    case 0:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(pos).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        } else {
                            titleList.get(pos).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        }
                        break;
                    case 3:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(pos).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // The old tab's background must be cleared before TITLETAG is overwritten, or the
                // old tab would keep its highlight.
                if (TITLETAG != pos) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }

                TITLETAG = pos;

                updateInviteData();
            }
        });

    }

    private void updateInviteData() {
        // Non-owners never load invite data.
        if (!isOwner)
            return;

        switch (TITLETAG) {
            case 0:
                //房间在线用户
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
            default:
                break;
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, GET_GROUP_MEMBER_IN_CHATROOM);
    }

    private void inviteClickEvent(View view, final int pos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invitedPos is stored before the panel opens. Clicking tab 0 then resets the
                // panel to the online list.
                invitedPos = pos;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView imageView, final int pos) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, pos);
            }
        });
    }

    /**
     * Only the owner, or the speaker on that seat, may toggle it. Seat 0 switches the local
     * microphone and its icon directly. Other seats send the new state to the server with index
     * pos - 1, so seat 1 is index 0.
     */
    private void changeMicStatus(ImageView v, int pos) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(pos);
        if (isOwner || chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            boolean mute = !chatSpeakerList.get(pos).isSpeakerMute();
            chatSpeakerList.get(pos).setSpeakerMute(mute);
            if (pos != 0)
                muteMic(pos - 1, mute);
            else {
                zegoLiveRoom.enableMic(!mute);
                if (!mute) {
                    v.setImageResource(R.drawable.ic_audio_open);
                } else {
                    v.setImageResource(R.drawable.ic_audio_close);
                }
            }
        }
    }

    /**
     * 设置麦位禁麦状态
     */
    private void muteMic(int index, boolean mute) {
        // Repeated taps within the double-click guard are dropped.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", mute);
            // The reply is only logged; the local mute flag is not rolled back here.
            XQApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Start of the visible period that onStop measures.
        resumeTime = System.currentTimeMillis();

        // The screen stays on only while the room is in front. onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置不锁屏

        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Time from the last resume to this stop. For example, resume at 10000 and stop at 70000
        // give 60000 ms. Each stop overwrites the value rather than adding to it.
        stayTime = System.currentTimeMillis() - resumeTime;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消设置
    }


    /**
     * key_gids is a JSON array of group ids. Entries are compared as strings but stored as ints.
     * Joining adds gid at most once; leaving rebuilds the array without it. A non-numeric gid or
     * unreadable stored JSON throws, the exception is caught, and nothing is saved.
     */
    private void updateJoin(boolean join) {
        try {
            String gids = Preference.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(gids);
            int j = 0;
            if (join) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equals(gid)) {
                        j = -1;
                        break;
                    }
                }
                if (j != -1) {
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("XQRoomAudioActivity==", "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            } else {
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String temp = jsonArray.getString(i);
                    if (temp.equals(gid)) {
                        continue;
                    }
                    jsonArray1.put(Integer.parseInt(temp));
                }
                Log.d("XQRoomAudioActivity==", "updateJoin: " + jsonArray1.toString());
                Preference.saveString(this, "key_gids", jsonArray1.toString());

            }
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "updateJoin: error==" + e.getMessage());

        }

    }


    /**
     * Delivered on the main thread. Type 2 disconnects; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomAudioActivity==", "onEvent: " + response.getType());
        switch (response.getType()) {
            case PomeloResponse.CLOSE:
                disconnect();
                break;
            default:
                break;
        }
    }

    /**
     * isOwner is cleared first so owner-only clicks do nothing during teardown. Pending handler
     * messages are removed so a dialog hide or gift check does not fire after leaving.
     */
    private void exitRoom() {
        isOwner = false;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        leaveRoom();
        if (roomChatDialog != null)
            roomChatDialog.dismiss();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ERROR:
                if(event.getMessage() != null){
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()),Toast.LENGTH_SHORT).show();
                }
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            case CustomEvent.EVENT_GIFT_SEND:
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;

            case CustomEvent.EVENT_KICK:
                ToastUtil.show(this, "该用户已被踢出");
                // The event content holds the uid. Only the first match is marked, and the adapter
                // is refreshed whether or not a match was found.
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;

            case CustomEvent.EVENT_ROOM_RANKS:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, event.getIndex(), event.getMessage(), true);
                break;

            case CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, event.getIndex(), event.getMessage(), false);
                break;

            case CustomEvent.EVENT_REFRESH_FORBID:
                ToastUtil.show(this, "该用户已被禁言");
                break;

            case CustomEvent.EVENT_GET_GIFT_DATA:
                // This is set before showGiftChoose(0) so that call already sees index 1.
                mCurInitSelectIndex = 1;
                showGiftChoose(0);
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            case CustomEvent.EVENT_ROOM_RECREATE_1:
            case CustomEvent.EVENT_ROOM_RECREATE_2:
            case CustomEvent.EVENT_ROOM_RECREATE_34:
            case CustomEvent.EVENT_ROOM_RECREATE_5:
            case CustomEvent.EVENT_ROOM_RECREATE_6:

                String uid = event.getUid();
                String avatar = event.getAvatar();
                // Here the avatar field carries the target room type, and "6" is handled in this
                // same activity. For the same room id only a toast is shown. Otherwise rid and
                // roomType are switched before exitRoom.
                if ("6".equals(avatar)) {
                    if (rid.equals(uid)) {
                        ToastUtil.show(this, "已在房间内");
                    } else {
                        rid = uid;
                        roomType = avatar;
                        exitRoom();
                    }
                } else {
                    // Other types leave this room and mark hasLeft before opening the matching
                    // activity. An unlisted type still leaves and finishes without opening
                    // anything.
                    leaveRoom();
                    hasLeft = true;
                    switch (avatar) {
                        case "1":
                            XQRoomActivity.startActivity(this, uid, avatar, false, false);
                            break;
                        case "2":
                            XQRoomActivity.startActivity(this, uid, avatar, false, false);
                            break;
                        case "3":
                            XQRoomSpecialActivity.startActivity(this, uid, avatar, false);
                            break;
                        case "4":
                            XQRoomSpecialActivity.startActivity(this, uid, avatar, false);
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(this, uid, avatar, false);
                            break;
                    }

                    finish();
                }
                break;
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH:
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                // 继续刷新背包礼物
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH2://服务器回调礼物数量修改，刷新礼物数量
                // The package list is cleared first, so an absent "key_bags" or an empty
                // allGiftList hands the adapter an empty list. key_bags is JSON keyed by gift id
                // as text. optInt yields 0 for missing ids, and those gifts are skipped. The count
                // is stored in the diamond field. For example, {"12":3} with gift 12 known gives
                // one entry with diamond 3. If parsing throws, the list stays cleared and the
                // adapter is not updated.
                try {
                    giftPackageList.clear();
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                        if (allGiftList != null && allGiftList.size() > 0) {
                            JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                            for (int i = 0; i < allGiftList.size(); i++) {
                                int count = jsonObject.optInt(String.format("%s"
                                        , allGiftList.get(i).getId()));
                                if (count != 0) {
                                    Gift giftP = new Gift();
                                    giftP.setId(allGiftList.get(i).getId());
                                    giftP.setDiamond(count);
                                    giftP.setName(allGiftList.get(i).getName());
                                    giftP.setImg(allGiftList.get(i).getImg());
                                    giftPackageList.add(giftP);
                                }
                            }
                        }
                    }

                    giftPackageAdapter.setData(giftPackageList);
                } catch (Exception e) {
                }

                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;

            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                if (visibleToUser) {
                    finish();
                }
                break;

            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            case CustomEvent.EVENT_INVITE_SEND:

                try {

                    // The list position travels in the event's time field. A bad position is
                    // swallowed, but the panel is still hidden and the toast still shown.
                    int pos = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(pos);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos, chatMessage);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;

            case CustomEvent.EVENT_APPLY_SEND:

                applyed = true;
                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;

            case CustomEvent.EVENT_INVITE_SEND_NO_TIP:

                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int pos = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(pos);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos, chatMessage);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {
                }
                break;

            case CustomEvent.EVENT_MESSAGE_SEND:
                input_message.setText("");
                break;

            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT:
                checkApplyTag(false);
                // This applies only to gender 1 users who are not the owner. Free attempts left
                // are 3 minus speakerFree, so speakerFree 1 leaves 2. request3 runs only while
                // attempts remain and the user holds none of seats 1 onward.
                if (Preference.getInt(this, "userGender") == 1) {
                    if (!isOwner) {
                        int times = 3 - Preference.getInt(this, "speakerFree");
                        boolean exist = false;
                        // The scan starts at 1, so seat 0 is never compared with the user id.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (times > 0) {
                            if (!exist) {
                                request3();
                            }
                        }
                    }
                }
                break;

            case CustomEvent.EVENT_CHAT_ROOM_NOTIFY:

                // When enterRoom is null, only the ban check and initRoom run.
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        //房主处理
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Gender 2 gets the 红娘 prefix; any other value gets 月老.
                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }

                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        // Rank slot 0 is the owner, and speaker i goes into slot i + 1. Only
                        // speakers 0–7 are placed, so at most 8 seats fill. A null entry leaves
                        // its slot untouched.
                        initRankAvatar(0,ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        //上麦动作处理
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            if (speakerList.size() > 0 && speakerList.get(0) != null) {
                                setChatSpeaker(0, speakerList.get(0));
                                setAvatarRank(speakerList.get(0).getUid(), speakerList.get(0).getRankAvatars());
                                initRankAvatar(1,speakerList.get(0).getRankAvatars());
                            }

                            if (1 < speakerList.size() && speakerList.get(1) != null) {
                                setChatSpeaker(1, speakerList.get(1));
                                setAvatarRank(speakerList.get(1).getUid(), speakerList.get(1).getRankAvatars());
                                initRankAvatar(2,speakerList.get(1).getRankAvatars());
                            }

                            if (2 < speakerList.size() && speakerList.get(2) != null) {
                                setChatSpeaker(2, speakerList.get(2));
                                setAvatarRank(speakerList.get(2).getUid(), speakerList.get(2).getRankAvatars());
                                initRankAvatar(3,speakerList.get(2).getRankAvatars());
                            }

                            if (3 < speakerList.size() && speakerList.get(3) != null) {
                                setChatSpeaker(3, speakerList.get(3));
                                setAvatarRank(speakerList.get(3).getUid(), speakerList.get(3).getRankAvatars());
                                initRankAvatar(4,speakerList.get(3).getRankAvatars());
                            }

                            if (4 < speakerList.size() && speakerList.get(4) != null) {
                                setChatSpeaker(4, speakerList.get(4));
                                setAvatarRank(speakerList.get(4).getUid(), speakerList.get(4).getRankAvatars());
                                initRankAvatar(5,speakerList.get(4).getRankAvatars());
                            }

                            if (5 < speakerList.size() && speakerList.get(5) != null) {
                                setChatSpeaker(5, speakerList.get(5));
                                setAvatarRank(speakerList.get(5).getUid(), speakerList.get(5).getRankAvatars());
                                initRankAvatar(6,speakerList.get(5).getRankAvatars());
                            }

                            if (6 < speakerList.size() && speakerList.get(6) != null) {
                                setChatSpeaker(6, speakerList.get(6));
                                setAvatarRank(speakerList.get(6).getUid(), speakerList.get(6).getRankAvatars());
                                initRankAvatar(7,speakerList.get(6).getRankAvatars());
                            }

                            if (7 < speakerList.size() && speakerList.get(7) != null) {
                                setChatSpeaker(7, speakerList.get(7));
                                setAvatarRank(speakerList.get(7).getUid(), speakerList.get(7).getRankAvatars());
                                initRankAvatar(8,speakerList.get(7).getRankAvatars());
                            }
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        //初始化列表数据添加
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            // Only users whose speakerHide is empty or "0" are listed.
                            if (FormatUtil.isEmpty(chatMessage.getSpeakerHide()) || "0".equals(chatMessage.getSpeakerHide())) {
                                addUser(chatMessage);
                            }
                        }
                    }

                    // onEvent already runs on the main thread, so runOnUiThread executes this at
                    // once rather than posting it. The gift reorder is therefore finished before
                    // getRedPacketData and initRoom run. The multi gift moves to index 1, just
                    // after the first entry. Its original icon is kept in curImageTag before the
                    // icon is replaced with the room's multi image.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                                for (int i = 0; i < giftList.size(); i++) {
                                    if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                        Gift gift = giftList.get(i);
                                        curImageTag = gift.getIcon();
                                        gift.setIcon(enterRoom.getMultiImg());
                                        giftList.remove(gift);
                                        giftList.add(1, gift);
                                        break;
                                    }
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

                //房间处理
                long forbid = enterRoom != null ? enterRoom.getForbidTime() : 0;
                long forbidMe = Preference.getLong(this, "key_forbid_time");
                long maxForbid = Math.max(forbid, forbidMe);
                if (maxForbid > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }

                initRoom();
                break;
            case CustomEvent.EVENT_CHAT_ROOM_KICK:
//                会话结束，被踢出房间
                layout_finish.setVisibility(View.VISIBLE);
                // event.getTime() is the moment the ban ends, in ms. The remaining time is shown
                // as whole hours and minutes, dropping leftover seconds. For example, 5430 s left
                // shows 1 hour 30 minutes.
                long left = event.getTime() - System.currentTimeMillis();
                left /= 1000;
                long hour = left / 60 /60;
                long min = (left - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入",hour,min));
                break;

            case CustomEvent.EVENT_EXCLUSIVE_ERROR:
                ToastUtil.show(this, "您的爱心不足，已被移出房间");
                finish();
                break;

            case CustomEvent.EVENT_HIT_EGG:

                // The draw cost is deducted locally before the response is read. A reward id of 1
                // then adds its amount back. For example, 100 hearts, EggAmount 20 and a reward of
                // 5 leave 85.
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

                isActive = false;
                jdDialog.dismiss();

                PomeloMessage.Message message = event.getMessage();

                Log.d("XQRoomAudioActivity==", "onEvent: "+message.getBodyJson());
                try {
                    // The subtitle and fragment icon are hidden first so a previous draw's content
                    // does not stay visible. Only reward ids 4–14 show the subtitle again, and
                    // only id 20 shows the icon.
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    JdGiftResponse giftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    // A reward id of 0 means no prize and switches to the "no" background and
                    // header. The result dialog is skipped if parsing or any view call throws.
                    if (giftResponse.getRewardId() != 0) {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);

                        switch (giftResponse.getRewardId()) {
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s爱心", giftResponse.getRewardAmount()));

                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + giftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金", giftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s", giftResponse.getDesc(), giftResponse.getRewardAmount()));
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
                                dialog_gift_title.setText(String.format("您获得%s", giftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            case 20:
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");

                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                //图标
                                switch (giftResponse.getGiftId()) {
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
                                }
                                break;
                            default:
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;
                        }
                    } else {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                    }
                    jdGiftDialog.show();
                } catch (Exception e) {
                }
                break;
            case CustomEvent.EVENT_CJ_SLOP:
                // 抽奖按钮先缩小再放大
                Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation scaleUp = AnimationUtils.loadAnimation(XQRoomAudioActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(scaleDown);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                //奖励对应的转盘位置
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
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
                    // The time field carries the argument passed to getCJJL.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            case CustomEvent.EVENT_RED_RAIN_START:
                if (redHandler != null) {
                    // The red packet handler is triggered after 15000 ms, i.e. 15 s.
                    redHandler.sendEmptyMessageDelayed(0,15000);
                }
                break;
            case CustomEvent.EVENT_RED_PACKET_COMPLETE://红包去领取的成功后
                    GetRedPacketResponse response = (GetRedPacketResponse) event.object;
                    long curTime =  0;
                    if(null !=response){
                        curTime = response.curTime;
                    }
                    // Cancel the running countdown before anything else, so the old bubble's timer
                    // cannot fire after the queue has moved on. mRedPackets is used as a queue:
                    // index 0 is the packet just claimed and index 1 the next one.
                    mCountDownHelper.cancelCountDownCd();
                    if(mRedPackets.size() <= 1){
                        mRlRedContainer.setVisibility(View.GONE);
                        mRedPackets.remove(0);
                    }else{
                        int shadowDuration = mRedPackets.get(1).snatchTime;
                        int biggestSurplusTime = mRedPackets.get(1).surplusTime;//一个红包的气泡最大秒数
                        long firstTime = mRedPackets.get(0).time;//第一个红包的时间戳
                        long nextTime = mRedPackets.get(1).time;//第二个红包的时间戳
                        // The next countdown is min((next.time - first.time) / 1000,
                        // next.surplusTime) seconds plus curTime from the claim response. For
                        // example, times 1000000 and 1030000 ms give 30 s, a surplusTime of 20
                        // caps that at 20, and curTime 5 makes 25. The shadow phase length comes
                        // from the next packet's snatchTime.
                        int maxDuration = (int)((nextTime - firstTime)/1000);//第一个气泡和第二个气泡之间的秒数偏移量
                        if(maxDuration > biggestSurplusTime){
                            maxDuration = biggestSurplusTime;
                        }
                        //加上当前秒数
                        maxDuration = maxDuration + (int)curTime;
                        if(curTime <= shadowDuration){
                            mCountDownHelper.countDownTimer(maxDuration,shadowDuration,true);
                        }else{
                            mCountDownHelper.countDownTimer(maxDuration,shadowDuration,true);
                        }

                        // The head is removed only after the countdown has been computed from
                        // indexes 0 and 1. The new head then supplies the avatar, and style 1 is
                        // used while at least one more packet waits behind it.
                        mRedPackets.remove(0);//去领取完毕后移除最前面的
                        ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                        if (mRedPackets.size() > 1) {
                            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
                        } else {
                            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
                        }
                    }
                break;
            case CustomEvent.EVENT_ACTIVE_AC:
                checkActive();
                // All pending callbacks and messages are dropped before acListMethod runs, so
                // earlier schedules do not pile up.
                if(null != acChangeHandler){
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE:
                    // A failure while leaving is swallowed so the end-of-date screen below is
                    // still shown. Both codes fall through into 15003.
                    try {
                        leaveRoom();
                    }catch (Exception e){

                    }
                // 继续显示相亲结束
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                // Also dismisses any open invite so it cannot be acted on after the date ends.
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(XQRoomAudioActivity.this,event.getContent());
                isActive = false;
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET://爱心不足
                if (visibleToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                // The charge dialog is wired only for this exact message text. The toast depends
                // on visibility, but this does not.
                if ("爱心不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAudioActivity==", "onConfirm:Charge== "+object.toString());

                                // goodsCount and goodsPrice are kept for later handling of the
                                // order. The order source is mMoneyType. chargeType 0 creates one
                                // kind of order and 1 creates an Ali order; any other value
                                // creates none.
                                fromBD = false;

                                Charge p = (Charge) object;
                                goodsCount = p.getDiamond();
                                goodsPrice = p.getPrice();

                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", p.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                switch (p.getChargeType()){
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

            case CustomEvent.EVENT_RED_RAIN:
                // The running animator is cleared before the reward is shown. Message 0 then makes
                // GiftHandler call checkSendGiftList.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;

            case CustomEvent.EVENT_RED_RAIN_INVITE:
                shareToMiniWX2("1011");
                break;

            case CustomEvent.EVENT_YEAR_CARD_REWARD:

                // Created once and reused for later reward events.
                if (rewardDialog == null) {
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                }
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        shareToMiniWX2(null);
                    }
                });
                break;

            case CustomEvent.EVENT_YEAR_CARD_REWARD_CLOSE:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;

            case CustomEvent.EVENT_SCREEN_SHOT_SUCCESS:
                String url = event.getContent();
                if(FormatUtil.isNotEmpty(url)){
                    if (typeJBDialog != null) {
                        typeJBDialog.setPic(url);
                    }
                }
                break;

            case CustomEvent.EVENT_SHOP_WEAR_B:
            case CustomEvent.EVENT_SHOP_UNWEAR_B:
                // An empty background is passed when no room data has arrived.
                checkRoomBG(enterRoom != null ? enterRoom.getBg() : "");
                break;
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM:
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(),NearBy.class);
                // The old results are cleared first so an empty reply empties the list. The
                // invite-all button is shown only when users exist, and the recycler is switched
                // to part2Adapter.
                nearbyUserList.clear();
                if(null != nearBy && null != nearBy.getUserList() && nearBy.getUserList().size() > 0){
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if(nearbyUserList.size() > 0){
                    layout_all_invite.setVisibility(View.VISIBLE);
                }else{
                    layout_all_invite.setVisibility(View.GONE);
                }
                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 20076:
                mIsEnterPush = true;
                updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            default:
                break;
        }
    }


    /**
     * Builds one OnRedPacketEvent per entry of enterRoom's red packet map, sorts the events and
     * starts the countdown for the earliest. Any exception is printed and the rest is skipped.
     */
    private void getRedPacketData() {
        // This posts to the UI thread because it changes mRlRedContainer, the head image and
        // mSmallPacket.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> redPacket = enterRoom.getRedPacket();

                        if (redPacket != null && redPacket.size() > 0) {

                            // The map holds every packet of the room, so it replaces the queue
                            // rather than adding to it when the room is entered again.
                            mRedPackets.clear();
                            Iterator<String> it = redPacket.keySet().iterator();
                            while (it.hasNext()) {
                                OnRedPacketEvent event = new OnRedPacketEvent();
                                String key = it.next();
                                // Integer.parseInt throws on a non-numeric key, rid, roomType or
                                // uid. The outer catch then stops the whole loop, and any packets
                                // already appended stay in mRedPackets.
                                event.redPacketId = Integer.parseInt(key);
                                event.rid = Integer.parseInt(rid);
                                event.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket1 = redPacket.get(key);
                                // When the entry is null, the event is still added, but it carries
                                // only the packet id, rid and roomType.
                                if (redPacket1 != null) {
                                    event.uid = Integer.parseInt(redPacket1.getUid());
                                    event.nickName = redPacket1.getNickName();
                                    event.gender = redPacket1.getGender();
                                    event.surplusTime = redPacket1.getSurplusTime();
                                    event.snatchTime = redPacket1.getSnatchTime();
                                    event.avatar = redPacket1.getAvatar();
                                    event.time = redPacket1.getTime();
                                }
                                mRedPackets.add(event);
                            }


                            // This stays false when the map had entries but parsing failed on the
                            // first one. In that case the container is left as it was.
                            if (mRedPackets.size() > 0) {

                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent o1, OnRedPacketEvent o2) {
                                        // This sorts by ascending time, so index 0 is the packet
                                        // whose avatar and countdown are shown.
                                        return (int) (o1.time - o2.time);
                                    }
                                });

                                // The container is made visible only when at least one event was
                                // built.
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomAudioActivity.this,
                                        mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);

                                // The first argument is the total of surplusTime and snatchTime,
                                // and the second is snatchTime alone. For example, surplusTime 20
                                // and snatchTime 10 give 30 and 10.
                                mCountDownHelper.countDownTimer((mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime), mRedPackets.get(0).snatchTime, true);

                                // Style 1 is used when more than one packet is waiting, and style
                                // 0 when there is a single one.
                                if (mRedPackets.size() > 1) {
                                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
                                } else {
                                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Stores the given list as a JSON array in avatarObject under the key uid.
     */
    private void setAvatarRank(String uid, ArrayList<String> list) {
        // Nothing is stored when avatarObject is null, uid is empty, or the list is null or empty.
        // An empty list therefore leaves any earlier entry for that uid in place.
        if (avatarObject != null && FormatUtil.isNotEmpty(uid) && list != null && list.size() > 0) {
            try {
                JSONArray jsonArray= new JSONArray();
                for (String s : list) {
                    jsonArray.put(s);
                }
                // put replaces any array already stored under this uid.
                avatarObject.put(uid,jsonArray);
            } catch (Exception e) {

                Log.d("XQRoomAudioActivity==","setAvatarRank: error"+e.getMessage());
            }
        }
    }



    /**
     * Copies the owner's avatar, stream id, name, gender, location and uid into slot 0 of
     * chatSpeakerList.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {

            // The owner always occupies slot 0. An empty list or a null ownerInfo throws, and the
            // catch below only logs it.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            chatSpeaker.setStreamAvatar(ownerInfo.getAvatar());
            chatSpeaker.setStreamId(ownerInfo.getUid() + "xq"); // set Stream ID
            chatSpeaker.setStreamName(ownerInfo.getNickName()); // set Stream name
            chatSpeaker.setGender(ownerInfo.getGender());
            chatSpeaker.setLocation(ownerInfo.getLocation());
            chatSpeaker.setUid(ownerInfo.getUid());

            chatSpeakerList.set(0, chatSpeaker);

        } catch (Exception e) {

            Log.d("XQRoomAudioActivity==","setOwnerSpeaker:Exception== "+e.getMessage());
        }
    }

    /**
     * Copies a server speaker into the list slot for guest position 0..7 and sets the matching
     * name label. A null speaker is ignored. A position outside 0..7 updates the list slot if it
     * exists but changes no label. The avatar and mic widgets are not touched here.
     */
    private void setChatSpeaker(int position, EnterRoom.Speaker speaker) {
        if (speaker == null) return;
        try {
            // Slot 0 of chatSpeakerList holds the owner, so guest position p is stored at p + 1. A
            // position past the end of the list throws IndexOutOfBoundsException, which the catch
            // below only logs.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(position + 1);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            // The mute state is copied from the server, unlike setSpeakerOn, which always clears
            // it.
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());

            chatSpeaker.setStreamId(speaker.getUid() + "xq"); //set Stream ID
            chatSpeaker.setStreamName(speaker.getNickName());; // set Stream name
            chatSpeakerList.set(position + 1, chatSpeaker);


            // Only the name label is set here. Positions 0..7 map to the guest1..guest8 labels.
            switch (position) {
                case 0:
                    setContent(anchor_name_guest1, speaker.getNickName());
                    break;
                case 1:
                    setContent(anchor_name_guest2, speaker.getNickName());
                    break;
                case 2:
                    setContent(anchor_name_guest3, speaker.getNickName());
                    break;
                case 3:
                    setContent(anchor_name_guest4, speaker.getNickName());
                    break;
                case 4:
                    setContent(anchor_name_guest5, speaker.getNickName());
                    break;
                case 5:
                    setContent(anchor_name_guest6, speaker.getNickName());
                    break;
                case 6:
                    setContent(anchor_name_guest7, speaker.getNickName());
                    break;
                case 7:
                    setContent(anchor_name_guest8, speaker.getNickName());
                    break;


            }
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==","setChatSpeaker:Exception== "+e.getMessage());
        }
    }

    // puts the user on the seat at index; publishes own stream or plays the remote one
    private void setSpeakerOn(int index, boolean isPushOn, ActionSpeakerOn actionSpeakerOn) {
        // The "xq" suffix must match the one used in setOwnerSpeaker and setChatSpeaker. The id
        // published here is the same id other clients pass to startPlayingStream.
        String streamId = actionSpeakerOn.getUser().getUid() + "xq";
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        chatSpeaker.setUid(actionSpeakerOn.getUser().getUid());
        chatSpeaker.setStreamId(streamId); // set Stream ID
        chatSpeaker.setStreamName(actionSpeakerOn.getUser().getNickName()); // set Stream name
        chatSpeaker.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
        chatSpeaker.setAge(actionSpeakerOn.getUser().getAge());
        chatSpeaker.setCdAge(actionSpeakerOn.getUser().getCdAge());
        chatSpeaker.setLocation(actionSpeakerOn.getUser().getLocation());
        // A user who has just been seated always starts unmuted, whatever their earlier state was.
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(index, chatSpeaker);

        // isPushOn means this device takes the seat and publishes. Otherwise the remote user's
        // stream is played.
        if (isPushOn) {
            // Taking a seat clears the pending-apply flag.
            applyed = false;
            // In roomType "2" the mic is not enabled here, and the apply tag is left unchanged.
            if (!"2".equals(roomType)) {
                zegoLiveRoom.enableMic(true);
                checkApplyTag(true);
            }
            // Index is a list slot, so 1..8 are guests and 0 is the owner. Slots 5..8 use the
            // op/off/avatar widgets numbered 11..44, but the mic and name widgets numbered 5..8.
            // Any index outside 1..8 changes no widgets and publishes nothing.
            switch (index) {
                case 1:
                    layout_op1.setVisibility(View.GONE);
                    anchor_mic_guest1.setVisibility(View.GONE);
                    // clearAnimation comes before GONE so that a running view animation does not
                    // keep the label drawn.
                    anchor_speaker_off_view1.clearAnimation();
                    anchor_speaker_off_view1.setVisibility(View.GONE);
                    anchor_name_guest1.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest1, chatSpeaker.getStreamAvatar());
                    break;
                case 2:
                    layout_op2.setVisibility(View.GONE);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    anchor_speaker_off_view2.clearAnimation();
                    anchor_speaker_off_view2.setVisibility(View.GONE);
                    anchor_name_guest2.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest2, chatSpeaker.getStreamAvatar());
                    break;
                case 3:
                    layout_op3.setVisibility(View.GONE);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    anchor_speaker_off_view3.clearAnimation();
                    anchor_speaker_off_view3.setVisibility(View.GONE);
                    anchor_name_guest3.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest3, chatSpeaker.getStreamAvatar());
                    break;
                case 4:
                    layout_op4.setVisibility(View.GONE);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    anchor_speaker_off_view4.clearAnimation();
                    anchor_speaker_off_view4.setVisibility(View.GONE);
                    anchor_name_guest4.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest4, chatSpeaker.getStreamAvatar());
                    break;
                case 5:
                    layout_op11.setVisibility(View.GONE);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    anchor_speaker_off_view11.clearAnimation();
                    anchor_speaker_off_view11.setVisibility(View.GONE);
                    anchor_name_guest5.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest11, chatSpeaker.getStreamAvatar());
                    break;
                case 6:
                    layout_op22.setVisibility(View.GONE);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    anchor_speaker_off_view22.clearAnimation();
                    anchor_speaker_off_view22.setVisibility(View.GONE);
                    anchor_name_guest6.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest22, chatSpeaker.getStreamAvatar());
                    break;
                case 7:
                    layout_op33.setVisibility(View.GONE);
                    anchor_mic_guest7.setVisibility(View.GONE);
                    anchor_speaker_off_view33.clearAnimation();
                    anchor_speaker_off_view33.setVisibility(View.GONE);
                    anchor_name_guest7.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest33, chatSpeaker.getStreamAvatar());
                    break;

                case 8:
                    layout_op44.setVisibility(View.GONE);
                    anchor_mic_guest8.setVisibility(View.GONE);
                    anchor_speaker_off_view44.clearAnimation();
                    anchor_speaker_off_view44.setVisibility(View.GONE);
                    anchor_name_guest8.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest44, chatSpeaker.getStreamAvatar());
                    break;
            }

            // Publishing only starts for slots 1..8, after the seat widgets above have been reset.
            // The mic icon that the first switch hid is shown again here as open.
            switch (index) {
                case 1:
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 2:
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 3:
                    anchor_mic_guest3.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 4:
                    anchor_mic_guest4.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;

                case 5:
                    anchor_mic_guest5.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 6:
                    anchor_mic_guest6.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 7:
                    anchor_mic_guest7.setVisibility(View.VISIBLE);
                    anchor_mic_guest7.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 8:
                    anchor_mic_guest8.setVisibility(View.VISIBLE);
                    anchor_mic_guest8.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
            }
        } else {

            // The remote stream starts playing before the seat widgets are updated. The mic icon
            // is hidden below and comes back only on the owner's device.
            zegoLiveRoom.startPlayingStream(streamId, null);

            switch (index) {
                case 1:
                    layout_op1.setVisibility(View.GONE);
                    anchor_mic_guest1.setVisibility(View.GONE);
                    anchor_speaker_off_view1.clearAnimation();
                    anchor_speaker_off_view1.setVisibility(View.GONE);
                    anchor_name_guest1.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest1, chatSpeaker.getStreamAvatar());
                    break;
                case 2:
                    layout_op2.setVisibility(View.GONE);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    anchor_speaker_off_view2.clearAnimation();
                    anchor_speaker_off_view2.setVisibility(View.GONE);
                    anchor_name_guest2.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest2, chatSpeaker.getStreamAvatar());
                    break;
                case 3:
                    layout_op3.setVisibility(View.GONE);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    anchor_speaker_off_view3.clearAnimation();
                    anchor_speaker_off_view3.setVisibility(View.GONE);
                    anchor_name_guest3.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest3, chatSpeaker.getStreamAvatar());
                    break;
                case 4:
                    layout_op4.setVisibility(View.GONE);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    anchor_speaker_off_view4.clearAnimation();
                    anchor_speaker_off_view4.setVisibility(View.GONE);
                    anchor_name_guest4.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest4, chatSpeaker.getStreamAvatar());
                    break;
                case 5:
                    layout_op11.setVisibility(View.GONE);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    anchor_speaker_off_view11.clearAnimation();
                    anchor_speaker_off_view11.setVisibility(View.GONE);
                    anchor_name_guest5.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest11, chatSpeaker.getStreamAvatar());
                    break;
                case 6:
                    layout_op22.setVisibility(View.GONE);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    anchor_speaker_off_view22.clearAnimation();
                    anchor_speaker_off_view22.setVisibility(View.GONE);
                    anchor_name_guest6.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest22, chatSpeaker.getStreamAvatar());
                    break;
                case 7:
                    layout_op33.setVisibility(View.GONE);
                    anchor_mic_guest7.setVisibility(View.GONE);
                    anchor_speaker_off_view33.clearAnimation();
                    anchor_speaker_off_view33.setVisibility(View.GONE);
                    anchor_name_guest7.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest33, chatSpeaker.getStreamAvatar());
                    break;

                case 8:
                    layout_op44.setVisibility(View.GONE);
                    anchor_mic_guest8.setVisibility(View.GONE);
                    anchor_speaker_off_view44.clearAnimation();
                    anchor_speaker_off_view44.setVisibility(View.GONE);
                    anchor_name_guest8.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest44, chatSpeaker.getStreamAvatar());
                    break;
            }

            switch (index) {
                case 1:
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 2:
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 3:
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                        anchor_mic_guest3.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 4:
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                        anchor_mic_guest4.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 5:
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                        anchor_mic_guest5.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 6:
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                        anchor_mic_guest6.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 7:
                    if (isOwner) {
                        anchor_mic_guest7.setVisibility(View.VISIBLE);
                        anchor_mic_guest7.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 8:
                    if (isOwner) {
                        anchor_mic_guest8.setVisibility(View.VISIBLE);
                        anchor_mic_guest8.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
            }
        }
        // The name label written in the switches above is set again here from the user's nickname.
        if (actionSpeakerOn.getUser() != null) {
            switch (index) {
                case 1:
                    anchor_name_guest1.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 2:
                    anchor_name_guest2.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 3:
                    anchor_name_guest3.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 4:
                    anchor_name_guest4.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 5:
                    anchor_name_guest5.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 6:
                    anchor_name_guest6.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 7:
                    anchor_name_guest7.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 8:
                    anchor_name_guest8.setText(actionSpeakerOn.getUser().getNickName());
                    break;
            }
        }
        // Only the owner keeps applyUserList, so only the owner drops the seated user from it and
        // refreshes the online count.
        if (isOwner) {
            // This loop runs over applyUserList with a for-each, so the break right after remove
            // is required. Removing and then continuing the loop would throw
            // ConcurrentModificationException. Only the first applicant with a matching uid is
            // removed.
            for (ActionApply actionApply : applyUserList) {
                if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                    applyUserList.remove(actionApply);

                    updateOnlineCount();

                    break;
                }
            }
        }
    }

    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isPushOn) {
        // The server index counts guest seats from 0, while chatSpeakerList keeps the owner in
        // slot 0. For example, server index 0 becomes list slot 1 and the guest1 widgets.
        setSpeakerOn(actionSpeakerOn.getIndex() + 1, isPushOn, actionSpeakerOn);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission result can arrive after the screen is gone. Touching views or the room then
        // would act on a destroyed activity.
        if (isDestroyed())
            return;
        // Every request code needs both CAMERA and RECORD_AUDIO. Code 312 replays the mic-on event
        // saved in request2, 313 continues applySpeaker and 314 continues goToSpeaker.
        switch (requestCode) {
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used only when the mic-on event is for the local user. The event is kept in mActionSpeakerOn
     * so it can be applied after the permission dialog returns with code 312.
     */
    private void request2(final ActionSpeakerOn speakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(speakerOn, true);
        } else {
            mActionSpeakerOn = speakerOn;
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    private void speakerOn(ActionSpeakerOn speakerOn) {
        // Only the local user's own seat needs device permissions. Other users' seats are set up
        // with the flag false and no permission check.
        if (speakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(speakerOn);
        } else {
            setInitSpeakerOn(speakerOn, false);
        }
    }

    /**
     * Seats in chatSpeakerList are addressed as index + 1, so a server index of 0 is seat 1. Seats
     * 1–4 use the single-digit views and seats 5–8 use the doubled ones (seat 5 is layout_op11,
     * seat 8 is layout_op44).
     */
    private void speakerOff(ActionSpeakerOff speakerOff) {
        Log.d("XQRoomAudioActivity==","speakerOff:====== "+speakerOff.toString());
        // Any failure here, such as an index outside chatSpeakerList or a null stream id, is
        // caught and only logged, so the seat views keep their old state.
        try {
            String streamId = chatSpeakerList.get(speakerOff.getIndex() + 1).getStreamId();
            zegoLiveRoom.stopPlayingStream(streamId);
            // The local user's stream id is their userId plus "xq". When that stream is the one
            // being removed, this device stops publishing and previewing as well as playing.
            if (streamId.equals(Preference.getString(this, "userId") + "xq")) {
                zegoLiveRoom.stopPublishing();
                zegoLiveRoom.stopPreview();
                zegoLiveRoom.setPreviewView(null);
            }
            ChatSpeaker speaker = chatSpeakerList.get(speakerOff.getIndex() + 1);
            speaker.resetSpeaker();
            // The reset speaker is written back to the same seat so the list keeps one entry per
            // seat.
            chatSpeakerList.set(speakerOff.getIndex() + 1, speaker);
            switch (speakerOff.getIndex() + 1) {
                case 8:
                    layout_op44.setVisibility(View.GONE);
                    anchor_mic_guest8.setVisibility(View.GONE);
                    anchor_speaker_off_view44.clearAnimation();
                    anchor_speaker_off_view44.setVisibility(View.GONE);
                    anchor_name_guest8.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest44, true);
                    break;
                case 7:
                    layout_op33.setVisibility(View.GONE);
                    anchor_mic_guest7.setVisibility(View.GONE);
                    anchor_speaker_off_view33.clearAnimation();
                    anchor_speaker_off_view33.setVisibility(View.GONE);
                    anchor_name_guest7.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest33, true);
                    break;
                case 6:
                    layout_op22.setVisibility(View.GONE);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    anchor_speaker_off_view22.clearAnimation();
                    anchor_speaker_off_view22.setVisibility(View.GONE);
                    anchor_name_guest6.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest22, true);
                    break;
                case 5:
                    layout_op11.setVisibility(View.GONE);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    anchor_speaker_off_view11.clearAnimation();
                    anchor_speaker_off_view11.setVisibility(View.GONE);
                    anchor_name_guest5.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest11, true);
                    break;
                case 4:
                    layout_op4.setVisibility(View.GONE);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    anchor_speaker_off_view4.clearAnimation();
                    anchor_speaker_off_view4.setVisibility(View.GONE);
                    anchor_name_guest4.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest4, true);
                    break;
                case 3:
                    layout_op3.setVisibility(View.GONE);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    anchor_speaker_off_view3.clearAnimation();
                    anchor_speaker_off_view3.setVisibility(View.GONE);
                    anchor_name_guest3.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest3, true);
                    break;
                case 2:
                    layout_op2.setVisibility(View.GONE);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    anchor_speaker_off_view2.clearAnimation();
                    anchor_speaker_off_view2.setVisibility(View.GONE);
                    anchor_name_guest2.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest2, true);
                    break;
                case 1:
                    layout_op1.setVisibility(View.GONE);
                    anchor_mic_guest1.setVisibility(View.GONE);
                    anchor_speaker_off_view1.clearAnimation();
                    anchor_speaker_off_view1.setVisibility(View.GONE);
                    anchor_name_guest1.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest1, true);
                    break;
            }
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==","speakerOff: ");
        }
    }



    /**
     * With no pending bind event the animation view is hidden and nothing is parsed. The parser is
     * created lazily and then reused.
     */
    private void showBindAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String sendAvatar = onBind.getSendAvatar();
                String receiveAvatar = onBind.getReceiveAvatar();
                // Relative avatar paths are resolved against the avatar CDN
                if (FormatUtil.isNotEmpty(sendAvatar) && !sendAvatar.startsWith("http")) {
                    sendAvatar = "https://avatar-cdn.example/user/avatar/v1/" + sendAvatar;
                }
                if (FormatUtil.isNotEmpty(receiveAvatar) && !receiveAvatar.startsWith("http")) {
                    receiveAvatar = "https://avatar-cdn.example/user/avatar/v1/" + receiveAvatar;
                }
                replaceAvatar2(svgaVideoEntity, dynamicEntity, sendAvatar, receiveAvatar, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                imageView_svga_special.setVisibility(View.GONE);
                // Clearing onBind means a later showBindAnim call hides the view instead of
                // retrying a failed asset.
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {

            }
        });
    }

    /**
     * The send avatar fills the "man" image key and the receive avatar fills the "woman" key.
     * These keys must match the image keys inside lock.svga.
     */
    private void replaceAvatar2(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womanAvatar, int manGender, int womenGender) {
        Log.d("XQRoomAudioActivity==","onSuccessAnim:man= "+manAvatar+" woman="+womanAvatar);
        // Both bitmaps are cleared first. Otherwise a bitmap left from an earlier binding could
        // start this animation before the new avatar has loaded.
        manBmp = null;
        womanBmp = null;
        // With no avatars at all, the animation plays at once without dynamic images.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable2);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
        } else {
            if (FormatUtil.isNotEmpty(manAvatar)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(manAvatar)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The cast assumes the loaded drawable is a BitmapDrawable. Any
                                // other drawable type throws here, and the animation does not
                                // start.
                                BitmapDrawable drawable = (BitmapDrawable) resource;
                                manBmp = drawable.getBitmap();
                                dynamicEntity.setDynamicImage(manBmp, "man");
                                // Start only once both avatars (or the only one given) are loaded
                                if (womanBmp != null || FormatUtil.isEmpty(womanAvatar)) {
                                    SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable2);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }

            if (FormatUtil.isNotEmpty(womanAvatar)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(womanAvatar)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                BitmapDrawable drawable = (BitmapDrawable) resource;
                                womanBmp = drawable.getBitmap();
                                dynamicEntity.setDynamicImage(womanBmp, "woman");
                                // This mirrors the check in the man callback. Whichever load
                                // finishes last starts the animation. If only one avatar is given,
                                // its own load starts it.
                                if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                                    SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable2);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The first item added to an empty queue starts the display chain, unless an entrance is still
     * showing. Later items wait until the running chain reaches them.
     */
    private void addAngelToList(ChatMessage angelType) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(angelType);
        } else {
            angelList.add(angelType);
            if (!angelShowed) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Runs on each angelHandler tick. It hides every entrance view, then shows the head of the
     * queue and removes it. An empty queue clears angelShowed, so the next addAngelToList restarts
     * the chain.
     */
    private void checkAngelList() {
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);


        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }


    /**
     * Each updateView returns the display time in milliseconds. The next queue check is scheduled
     * after that delay, so entrances never overlap.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomAudioActivity==","showAngel: "+chatMessage.getNickName()+" and "+chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                case "angel1":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage));
                    }
                    break;
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        // Shop entrance music plays only while ACTIVE_COUNT is above zero. The
                        // visual entrance is shown either way.
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            JSONObject shopBean = DataUtil.getShopBean(this, chatMessage.getEnterId());
                            if (shopBean != null && FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                playSounds(shopBean.optString("music"));
                            }
                        }
                    }
                    break;
            }
        } else if (chatMessage.getLaborLevel() > 0) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(chatMessage));
            }
        } else if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
            }
        } else {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The red-packet container opens RedPacketActivity when the KEY_RED_PACKET_DIALOG preference
     * is set, and shows the helper's tag otherwise.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_chatBottom_redPacketContainer) {
            if (Preference.getBoolean(this, "KEY_RED_PACKET_DIALOG")) {
                RedPacketActivity.start(this);
            } else {
                mRedPacketHelper.showGetRedPacketTag();
            }
        } else if (i == R.id.small_smallPacket) {
            // Only the first queued red packet is shown, together with its snatch time and the
            // current countdown.
            if (mRedPackets != null && mRedPackets.size() > 0) {
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0));
            }
        }
    }

    @Override
    public void onResult(int type, String time, long timeDuration) {
        // Only type 0 updates the label and mLongTime. Other types are ignored.
        if (type == CountDownHelper.TYPE_RED_PACKET) {
            mLongTime = timeDuration;
            // The literal "抢" is shown as "速抢>". Any other text is shown as given.
            if (time.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(time);
            }
        }
    }


    private void dismissCard() {
        // layout_sp may still be null, so this does nothing until it is set.
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }
    private boolean qrShowed = false; // 是否正在展示, false 未展示

    private void showCardCollect(int type) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Dropping the pending message restarts the 3000 ms dismiss timer on every call.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);
        layout_sp.setVisibility(View.VISIBLE);
        switch (type) {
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
            // Types outside 1 to 6 hide the layout at once.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * All four views are hidden first so that only the item about to be shown stays visible.
     */
    private void checkQRList() {
        if (null != qr1View)
            qr1View.setVisibility(View.INVISIBLE);
        if (null != qr2View)
            qr2View.setVisibility(View.INVISIBLE);
        if (null != qr3View)
            qr3View.setVisibility(View.INVISIBLE);
        if (null != qr4View)
            qr4View.setVisibility(View.INVISIBLE);
        // Shows the head of the queue and removes it; each shown item schedules the next check, so
        // the queue drains one item at a time until it is empty.
        if (null != qrList && qrList.size() > 0) {
            qrShowed = true;
            LoveDayResponse loveDayResponse = qrList.get(0);
            showQR(loveDayResponse);
            qrList.remove(0);
        } else {
            // An empty queue ends the chain, so the next addQrList has to start it again.
            qrShowed = false;
        }
    }

    private void showQR(LoveDayResponse loveDayResponse) {
        int type = loveDayResponse.getType();
        int showTime = 0;
        switch (type) {
            case 1:
            // Types 0, 1, 5 and 99999 all use qr1View, which also receives the type.
            case 0:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                showTime = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                showTime = qr2View.updateView(loveDayResponse);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                showTime = qr3View.updateView(loveDayResponse);
                break;
            case 4:
                if (qr4View == null) {
                    qr4View = findViewById(R.id.qr4View);
                }
                showTime = qr4View.updateView(loveDayResponse);
                break;
            case 5:
            case 99999:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                showTime = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
                break;
            default:
                break;
        }

        // The next item follows after the returned show time plus 200 ms, for example 3000 becomes
        // 3200 ms. An unknown type leaves the time at 0, so the next item comes after 200 ms.
        if (qrHandler != null) {
            showTime += 200;
            qrHandler.sendEmptyMessageDelayed(0, showTime);
        }
    }

    private void addQrList(LoveDayResponse loveDayResponse) {

        if (qrList == null) {
            qrList = new ArrayList<>();
        }

        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }

        // A non-empty queue already has a check scheduled, so the item only has to be appended.
        if (qrList.size() > 0) {
            qrList.add(loveDayResponse);
        } else {
            qrList.add(loveDayResponse);
            // The list can be empty while the last popped item is still on screen; its scheduled
            // check will pick this item up.
            if (!qrShowed) { // 没有在展示, 需要发送Handler
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /*
    停服维护
     */
    private void showStopDialog(String msg) {
        // The dialog is built once and reused; only its message changes between calls.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle("停服维护")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            stopDialog.dismiss();
                        }
                    })
                    .create();
        }
        // Back and outside touches are blocked, so only the button can dismiss it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(msg);
        stopDialog.show();
    }

    /**
     * Dispatches socket broadcasts by route on the main thread, so every branch touches views
     * directly. A return inside a case ends the method, which has the same effect as break because
     * nothing follows the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message broadcast) {
        switch (broadcast.getRoute()) {

            //聊天信息
            case "onMessage":
                ChatMessage chatMessage = new Gson().fromJson(broadcast.getBodyJson().toString(), ChatMessage.class);
                // Listed activity types become message type 8, "system" becomes 6, and everything
                // else becomes 2. A null or empty type falls through to 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType()) && ("2021NewYear".equals(chatMessage.getType()) || "goddess".equals(chatMessage.getType()) || "tomb".equals(chatMessage.getType()) || "activityUnify".equals(chatMessage.getType()))) {
                    chatMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) { //系统消息
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;

            case "onRoomUpdate":
                OnRoomUpdate onRoomUpdate = new Gson().fromJson(broadcast.getBodyJson().toString(), OnRoomUpdate.class);
                if (onRoomUpdate != null && "bg".equals(onRoomUpdate.type)) {
                    checkRoomBG(onRoomUpdate.effectId);
                }
                break;

            case "onMultiGift":
                OnMultiGiftBean bean = new Gson().fromJson(broadcast.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper message is posted only for multiType "1". Gift ids are compared as
                // strings, since the bean id is a String and Gift ids are turned into strings
                // here.
                if (giftList != null && "1".equals(bean.getMultiType())) {
                    ChatMessage message = new ChatMessage();
                    message.setType("xiaozhushou");
                    message.setMessageType(8);
                    message.setNickName("红娘小助手");
                    Gift giftMulti = null;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (bean.getGiftId().equals(String.valueOf(giftList.get(i).getId()))) {
                            giftMulti = giftList.get(i);
                            break;
                        }
                    }
                    // If no gift in giftList matches, the message is still passed to updateData,
                    // just without content.
                    if (giftMulti != null) {
                        message.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", giftMulti.getName(), bean.getMulti()));
                    }
                    updateData(message);
                }
                // This runs for every onMultiGift, not only multiType "1". The callback empties
                // giftList and refills it in place, so anything holding the same list sees the new
                // contents. A null result restores mMultiGiftList.
                ActiveHelper.setMultiGift(this, mActiveDialog, bean, giftList, curImageTag, new OnMultiResultListener() {

                    @Override
                    public void onResult(ArrayList<Gift> usableGiftList, String imageTag) {
                        curImageTag = imageTag;
                        giftList.clear();
                        if (usableGiftList == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(usableGiftList);
                        }
                    }
                });
                break;

            //监听到下麦
            case "onUnspeakerOne":
                ActionSpeakerOff off = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionSpeakerOff.class);
                // ArrayList.remove(Object) drops only the first matching uid. onSpeakerLeave adds
                // uids without checking, so a uid added twice needs two removals.
                if (speakerLeaveList.contains(off.getUid())) {
                    speakerLeaveList.remove(off.getUid());
                }
                goneVideoLinkHint(off.getUid());
                speakerOff(off);
                break;
            case "onSpeakerLeave":
                ActionLeave speakerLeave = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionLeave.class);
                // This is appended with no duplicate check; see the removals in onUnspeakerOne and
                // onSpeakerReAdd.
                speakerLeaveList.add(speakerLeave.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave speakerReAdd = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(speakerReAdd.getUid())) {
                    speakerLeaveList.remove(speakerReAdd.getUid());
                }
                break;

            //++ 上麦(连麦)
            case "onSpeaker":
                speakerOn(new Gson().fromJson(broadcast.getBodyJson().toString(), ActionSpeakerOn.class));
                break;
            case "onSpeakerOne":
                ActionSpeakerOn speakerOn = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(speakerOn);
                break;
            //.... 上麦(连麦)

            //++ 邀请用户上麦
            case "onInviteGuest":
                // Invites are ignored until isInRoom is set.
                if (!isInRoom) {
                    return;
                }
                ActionInvite actionInvite = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionInvite.class);
                StringBuilder sb = new StringBuilder();
                // The prefix depends on the owner's gender. Without enterRoom or owner info, the
                // text starts directly with the nickname.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        sb.append("红娘");
                    } else {
                        sb.append("月老");
                    }
                }
                sb.append(actionInvite.getNickName());
                sb.append("邀请您来上麦");
                // The cost note is added only when the stored userGender is not 2. The free note
                // shows while speakerFree is below 3: speakerFree 2 gives 3 - 2 = 1, so the free
                // note; speakerFree 3 gives 0, so the 15-heart note.
                if (Preference.getInt(this, "userGender") != 2) {
                    int speakerFree = Preference.getInt(this, "speakerFree");
                    if (3 - speakerFree > 0) {
                        sb.append("（本次免费）");
                    } else {
                        sb.append("（上麦需要消耗15爱心）");
                    }
                }
                // The dialog is built once and reused. It is shown only when not already visible,
                // so repeated invites do not stack dialogs.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(XQRoomAudioActivity.this)
                            .setTitle("提示")
                            .setMessage(sb.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The speaker check runs only when StopForbidHelper does not
                                    // block going on mic. The dialog cannot be cancelled, so the
                                    // user must pick a button.
                                    if (!StopForbidHelper.isStopUpForbid(XQRoomAudioActivity.this)) {
                                        checkSpeakerStatus();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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
            //... 邀请用户上麦
            case "onForbid"://禁言
                Log.d("XQRoomAudioActivity==", "onBroadCast:onForbid== " + broadcast.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionForbid.class);
                // The ban applies only when the uid matches the stored userId. It sets
                // isForbidSpeak and locks the input box.
                if (actionForbid.getUid().equals(Preference.getString(XQRoomAudioActivity.this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(XQRoomAudioActivity.this, "您在当前房间被禁言");
                }
                break;
            //++ 成员离开房间
            case "onLeave":
                ActionLeave actionLeave = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionLeave.class);
                // Leaves without a uid are ignored.
                if (actionLeave != null && actionLeave.getUid() != null) {
                    removeUser(actionLeave.getUid());
                }
                break;
            //... 成员离开房间

            //++ 成员进入房间
            case "onAdd":
                ChatMessage user = new Gson().fromJson(broadcast.getBodyJson().toString(), ChatMessage.class);
                // Users with speakerHide "1" or "2" get no entry message and are not added to the
                // user list.
                if (FormatUtil.isNotEmpty(user.getSpeakerHide()) && ("2".equals(user.getSpeakerHide()) || "1".equals(user.getSpeakerHide()))) {
                    return;
                }
                // The entry line is added first, then the user list entry. The angel list entry is
                // added only with an enterId, spoof level 1 or 2, or a labor level above zero.
                user.setMessageType(4);
                updateData(user);
                addUser(user);
                int spoofLevelLV = user.getSpoofLevel();
                int laborLevel = user.getLaborLevel();
                if (FormatUtil.isNotEmpty(user.getEnterId()) || spoofLevelLV == 1 || spoofLevelLV == 2 || laborLevel > 0) {
                    addAngelToList(user);
                }
                break;

            //世界消息
            case "onWorld":
                ChestWorldBean worldBean = new Gson().fromJson(broadcast.getBodyJson().toString(), ChestWorldBean.class);
                if (worldBean == null) {
                    return;
                }
                // World red packets use boardtype 1 and are dropped in roomType "2", the same rule
                // as onRedPacket.
                if (worldBean.getType().equals("redPacket") && worldBean.boardtype == 1) {
                    if ("2".equals(roomType)) {
                        return;
                    }
                    LoveDayResponse response = new LoveDayResponse();
                    response.setNickName(worldBean.getNickName());
                    response.setAvatar(worldBean.getAvatar());
                    response.setGender(worldBean.getGender());
                    response.setUid(String.valueOf(worldBean.uid));
                    response.setContent(worldBean.getContent());
                    response.setDiamond(worldBean.diamond);
                    response.setRid(worldBean.getRid());
                    // worldBean.getRoomType() must hold a decimal integer string, because parseInt
                    // throws otherwise.
                    response.setRoomType(Integer.parseInt(worldBean.getRoomType()));
                    // mySelfRoom is true for a packet from this room or when the user is a speaker
                    // here. Otherwise CommonHelper.isOneAll decides.
                    if (rid.equals(String.valueOf(worldBean.getRid()))) {
                        response.setMySelfRoom(true);
                    }else {
                        if(CommonHelper.isSpeaker(this,chatSpeakerList)){
                            response.setMySelfRoom(true);
                        }else {
                            response.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                    }
                    response.setType(99999);
                    addQrList(response);
                    // The same packet is also converted and passed to onRedPacketMethod, so it
                    // follows the same path as a direct onRedPacket.
                    onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(worldBean));
                } else if ("chest".equals(worldBean.getType())) {
                    // A chest in this room swaps image_dan for image_wb and cancels anything
                    // pending on acChangeHandler.
                    if (worldBean.getRid().equals(rid)) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    //其他房间的宝箱，自己在本房间麦上时不显示
                    boolean isSpeaker = false;
                    // The speaker scan runs only for chests from other rooms, so a chest in this
                    // room is always passed to layout_chest.
                    if (!rid.equals(worldBean.getRid())) {
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                isSpeaker = true;
                                break;
                            }
                        }
                    }
                    if (!isSpeaker) {
                        layout_chest.updateView(worldBean, new WorldChestView.OnWorldMsgClickListener() {
                            @Override
                            public void onClick(ChestWorldBean chestWorldBean) {
                                // Clicking a chest posts event 50031 with that chest's rid and
                                // "1".
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_1, chestWorldBean.getRid(), "1"));
                            }
                        });
                    }
                } else if ("confess".equals(worldBean.getType())) {
                    //表白墙文字透传
                    LoveDayResponse response = new LoveDayResponse();
                    response.setOnWorldType(worldBean.getType());
                    response.setImg(worldBean.img);
                    response.setSendAvatar(worldBean.getSendAvatar());
                    response.setReceiverAvatar(worldBean.getReceiverAvatar());
                    response.setGender(worldBean.getGender());
                    response.setReceiverGender(worldBean.getReceiverGander());
                    response.setContent(worldBean.getContent());
                    addQrList(response);
                } else {
                    // Other world types coming from this room are skipped when fly is
                    // "activityNormal".
                    if (FormatUtil.isNotEmpty(String.valueOf(worldBean.getRid())) && rid.equals(String.valueOf(worldBean.getRid())) && "activityNormal".equals(worldBean.fly)) {
                        return;
                    }
                    LoveDayResponse response = new LoveDayResponse();
                    response.setOnWorldType(worldBean.getType());
                    response.setContent(worldBean.getContent());
                    response.setImg(worldBean.img);
                    addQrList(response);
                }
                break;
            case "onChestHit":
                // Chest hits are handled only while wbDialog is showing. Status 2 or 3 refreshes
                // the dialog, and status 3 also starts the timer with countTime. Any other status
                // shows the big prize when one is present.
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(broadcast.getBodyJson().toString(), ChestRefreshBean.class);
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            startTimer(chestRefreshBean.getCountTime());
                        }
                    } else if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                        wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                    }
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate last = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker "3" posts event 20023 and sets up mCSDialog. The dialog is
                // created once and reused.
                if (FormatUtil.isNotEmpty(last.getMatchmaker()) && "3".equals(last.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type) {

                        }
                    });
                }
                break;
            case "onSendEffect":
                ActionReceive receive = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionReceive.class);
                // The receive dialog is created once and refilled with each onSendEffect body.
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(XQRoomAudioActivity.this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(receive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        shareToMiniWX2("1012");
                    }
                });
                break;
            case "onCollectCard":
                CardCollectResponse cardCollectResponse = new Gson().fromJson(broadcast.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            //++ 礼物
            case "onGift":
                ChatMessage message = new Gson().fromJson(broadcast.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomAudioActivity==", "onBroadCast: onGift" + message.toString());
                message.setMessageType(3);
                // Gift name and icon are resolved from diamondGift, then bdGift, then a linear
                // search of allGiftList. If nothing matches, they stay as parsed from the body.
                if (diamondGift != null && message.getGiftId() == diamondGift.getId()) {
                    message.setGiftName(diamondGift.getName());
                    message.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && message.getGiftId() == bdGift.getId()) {
                    message.setGiftName(bdGift.getName());
                    message.setGiftIcon(bdGift.getImg());
                } else {
                    if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == message.getGiftId()) {
                                message.setGiftName(gift.getName());
                                message.setGiftIcon(gift.getImg());
                                break;
                            }
                        }
                    }
                }
                // The chat line, updateSY and the gift list come before the luxury handling, so
                // they still run if that part throws.
                updateData(message);
                updateSY(message);
                addGiftToList(message);
                // Luxury gifts queue a copy with giftId -1 into sendGiftList. Any exception here
                // is only printed, so the broadcast handling goes on.
                try {
                    if (FormatUtil.isNotEmpty(message.getLuxuryType())) {
                        ChatMessage messageGift = new ChatMessage();
                        messageGift.setGiftId(-1);
                        messageGift.setUid(message.getUid());
                        messageGift.setReceiverId(message.getReceiverId());
                        messageGift.setNickName(message.getNickName());
                        messageGift.setAvatar(message.getAvatar());
                        messageGift.setGender(message.getGender());
                        messageGift.setReceiverName(message.getReceiverName());
                        messageGift.setReceiverGender(message.getReceiverGender());
                        messageGift.setReceiverAvatar(message.getReceiverAvatar());
                        messageGift.setCostAmount(message.getCostAmount());
                        messageGift.setLuxuryAndrAnim(message.getLuxuryAndrAnim());
                        messageGift.setLuxuryContent(message.getLuxuryContent());
                        messageGift.setLuxuryVerb(message.getLuxuryVerb());
                        messageGift.setLuxuryType(message.getLuxuryType());
                        sendGiftList.add(messageGift);
                        // Only the "2022qixiLover" luxury type also posts a type 6 line to the
                        // chat.
                        if (message.getLuxuryType().equals("2022qixiLover")) {
                            //如果是七夕的奢华礼物，需要在公屏显示
                            ChatMessage chatMessage2 = new ChatMessage();
                            chatMessage2.setMessageType(6);
                            chatMessage2.setContent(message.getLuxuryContent());
                            updateData(chatMessage2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //... 礼物

            case "onSpoofDay":
                SpoofDayResponse response = new Gson().fromJson(broadcast.getBodyJson().toString(), SpoofDayResponse.class);
                // A spoof level above zero takes precedence, so an event carrying both levels
                // animates only maoZiView. Pending hide messages are cleared before the view
                // restarts, so an older timer cannot hide the new animation early.
                if (response.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        spoofHandler.removeCallbacksAndMessages(null);
                        // updateView returns the play time, and it is used as the hide delay in
                        // milliseconds.
                        long duration = maoZiView.updateView(response);
                        spoofHandler.sendEmptyMessageDelayed(0, duration);
                    }
                }else if(response.getLaborLevel() > 0){
                   if(treeView != null && laborHandler != null) {
                       laborHandler.removeCallbacksAndMessages(null);
                       laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(response));
                   }
                }
                break;

            case "onLoverDay":
                LoveDayResponse loveDayResponse = new Gson().fromJson(broadcast.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage bindMessage = new ChatMessage();
                bindMessage.setMessageType(6);
                bindMessage.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(bindMessage);
                // Only the receiving user has mIsBindQling cleared when the bind is announced.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }
                showBindAnim();
                LoveDayResponse bindResponse = new LoveDayResponse();
                bindResponse.setAvatar(onBind.getSendAvatar());
                bindResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                bindResponse.setGender(onBind.getSendGender());
                bindResponse.setReceiverGender(onBind.getReceiveGender());
                bindResponse.setNickName(onBind.getSendNickName());
                bindResponse.setReceiverName(onBind.getReceiveNickName());
                bindResponse.setType(3);
                addQrList(bindResponse);
                // The bind sound plays only when a key_music_lover value is stored.
                String loverMusic = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(loverMusic)) {
                    playSounds(loverMusic);
                }
                break;
            case "onLoveApply":
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionQLBindMsg.class);
                // Fills the bind-request panel and keeps the sender uid in sendUid. mIsBindQling
                // stays true until an onLoveBind names this user as receiver.
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                sendUid = actionQLBindMsg.getUid();

                String userPic = Preference.getString(this, "avatar");
                int userGender = Preference.getInt(this, "userGender");
                String userNick = Preference.getString(this, "userName");
                String userId = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(XQRoomAudioActivity.this, mIvMyHead, userPic, userGender);
                mTvMyName.setText(userNick);
                mTvMyUid.setText(String.format("ID:%s", userId));

                String userFromPic = actionQLBindMsg.getAvatar();
                ImageUtil.showCircleImage(XQRoomAudioActivity.this, iv_ql_icon, userFromPic, actionQLBindMsg.getGender());
                mIsBindQling = true;
                break;
            //红包
            case "onRedPacket":
                // Red packets are ignored in roomType "2".
                if ("2".equals(roomType)) {
                    return;
                }
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(broadcast.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onApply":
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionApplyFriend.class);
                parseApplyFriend(actionApplyFriend);
                break;
            case "onSpeakerApply":
                ActionApply apply = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionApply.class);
                addApply(apply);
                break;
            case "onSpeakerMute":
                ActionMute actionMute = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionMute.class);
                // The guest slot index maps to chatSpeakerList at position index + 1, so slots 0
                // to 7 read list entries 1 to 8. The uid is read before the icon switch, so the
                // list must already hold that position.
                String muteUid = chatSpeakerList.get(actionMute.getIndex() + 1).getUid();
                // Slots 0 to 7 drive anchor_mic_guest1 to anchor_mic_guest8. Any other index
                // changes no icon, but the mic check below still runs.
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 6:
                        anchor_mic_guest7.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 7:
                        anchor_mic_guest8.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    default:
                        break;
                }
                // The local mic is switched only when the muted slot belongs to this user, and it
                // is enabled as the inverse of the mute flag.
                if (FormatUtil.isNotEmpty(muteUid) && muteUid.equals(Preference.getString(this, "userId"))) {
                    zegoLiveRoom.enableMic(!actionMute.isMute());
                }
                break;

            case "onEffectReward":
                OnEffectRewardBean onEffectReward = new Gson().fromJson(broadcast.getBodyJson().toString(), OnEffectRewardBean.class);
                if (onEffectReward == null) {
                    return;
                }
                if (mActiveRewardDialog == null) {
                    mActiveRewardDialog = new ActiveRewardDialog(this);
                }
                // One reward dialog is shared by effect and item rewards. It is dismissed before
                // taking new data, then closed again 1300 ms later from a background thread
                // posting to the UI thread.
                if (mActiveRewardDialog.isShowing()) {
                    mActiveRewardDialog.dismiss();
                }
                mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_REWARD_QIXI, onEffectReward);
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
            case "onItemReward":
                OnItemRewardBean onItemRewardBean = new Gson().fromJson(broadcast.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_ON_ITEM_REWARD, onItemRewardBean);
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

            case "onRoomDestroy":
                // Room destruction is forwarded as event 15006 carrying this room's rid.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;
            case "onStop":
                ActionStop actionStop = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionStop.class);
                // A typed onStop is handled by type alone and shows no toast. kickMsg leaves the
                // room, and stopService posts 70015 only for the owner.
                if (!TextUtils.isEmpty(actionStop.getType())) {
                    if (actionStop.getType().equals("kickMsg")) {
                        leaveRoom();
                    } else if (actionStop.getType().equals("stopService")) {
                        if (isOwner) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE));
                        }
                    }
                    return;
                }
                // Untyped stops show the server message when present. Otherwise, a time of 1 or
                // less shows a generic notice, and a larger time goes into the text: time 30 gives
                // a 30-minute maintenance notice.
                if (actionStop.getTime() <= 1) {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(this, "服务器停服");
                    }
                } else {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(this, String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                    }
                }
                break;
            case "onRoomTopAvatar":
                Log.d("XQRoomAudioActivity==", "onBroadCast: onRoomTopAvatar" + broadcast.getBodyJson().toString());
                ActionRoomTopAvatar avatar = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The heart counter shows while loverDiamond is above zero and showHeart is false.
                // At 5200 or more, showHeart latches true and the view hides after 1000 ms, so
                // later updates never show it again.
                if (avatar.getLoverDiamond() > 0) {
                    if (!showHeart) {
                        layout_heart.setVisibility(View.VISIBLE);
                        tv_heart.setText(String.format("%s", avatar.getLoverDiamond()));

                        if (avatar.getLoverDiamond() >= 5200) {
                            showHeart = true;
                            // new Handler() binds to the current looper, which is the main looper
                            // because this subscriber runs on MAIN.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    layout_heart.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                    }
                }
                if (avatar.isRedPacketRain()) {
                    // This only moves redRainCount from 0 to 1; later rain flags leave it at 1.
                    if (redRainCount == 0) {
                        redRainCount++;
                    }
                }

                if (FormatUtil.isNotEmpty(avatar.getType())) {

                }
                break;
            case "onVersionUpdate":            //新版本更新
                // Only the flag is set here; nothing else reacts to it in this handler.
                mIsVersionUpdate = true;
                break;
            //++ 踢出房间
            case "onKickRoom":
                ActionKick actionKick = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionKick.class);
                // Only a kick aimed at this user finishes the activity. removeUser still runs for
                // every kick, including one that just closed the screen.
                if (actionKick.getUid().equals(Preference.getString(XQRoomAudioActivity.this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(actionKick.getUid());
                break;
                //...// 踢出房间
        }
    }
    /**
     * Hides the offline hint of every seat whose speaker has this uid. chatSpeakerList must hold
     * at least 9 entries, since seats 1 to 8 are read and index 0 is never checked.
     */
    private void goneVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(4);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(5);
        ChatSpeaker chatSpeaker6 = chatSpeakerList.get(6);
        ChatSpeaker chatSpeaker7 = chatSpeakerList.get(7);
        ChatSpeaker chatSpeaker8 = chatSpeakerList.get(8);
        // String.format turns a null uid into the text "null", so the comparison never throws on a
        // null argument.
        if (String.format("%s", uid).equals(chatSpeaker1.getUid())) {
            anchor_avatar_guest_offline_1.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            anchor_avatar_guest_offline_2.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            anchor_avatar_guest_offline_3.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            anchor_avatar_guest_offline_4.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            anchor_avatar_guest_offline_5.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker6.getUid())) {
            anchor_avatar_guest_offline_6.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker7.getUid())) {
            anchor_avatar_guest_offline_7.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker8.getUid())) {
            anchor_avatar_guest_offline_8.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of goneVideoLinkHint that shows the offline hint instead, with the same list-size
     * precondition.
     */
    private void showVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(4);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(5);
        ChatSpeaker chatSpeaker6 = chatSpeakerList.get(6);
        ChatSpeaker chatSpeaker7 = chatSpeakerList.get(7);
        ChatSpeaker chatSpeaker8 = chatSpeakerList.get(8);
        if (String.format("%s", uid).equals(chatSpeaker1.getUid())) {
            anchor_avatar_guest_offline_1.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            anchor_avatar_guest_offline_2.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            anchor_avatar_guest_offline_3.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            anchor_avatar_guest_offline_4.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            anchor_avatar_guest_offline_5.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker6.getUid())) {
            anchor_avatar_guest_offline_6.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker7.getUid())) {
            anchor_avatar_guest_offline_7.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker8.getUid())) {
            anchor_avatar_guest_offline_8.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called for each message to giftHandler: shows the next queued gift, or marks the queue idle
     * when it is empty.
     */
    private void checkSendGiftList() {
        // Every animation view is hidden first, so the previous gift's animation never overlaps
        // the next one.
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            // The head is shown before it is removed, and cardMsg keeps it as the gift currently
            // on screen.
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            // Resetting this flag lets the next addGiftToList start the chain again.
            sendGiftShowed = false;
            // Red rain waits until the gift queue has drained and at least one rain is pending.
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0) {
                if (redPacketView.getVisibility() == View.GONE) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * Queues a gift. sendGiftList must be non-null. Only a gift added to an empty queue, with
     * nothing showing, posts to the handler; later gifts wait for the running chain.
     */
    private void addGiftToList(ChatMessage msg) {
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
        // gift 253 queues an extra gift 49 after it
        if (msg != null && msg.getGiftId() == 253) {
            // Appended after the size check, so it lands directly behind msg and never posts to
            // the handler by itself.
            String gitJson = "{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":49,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}";
            ChatMessage gift = new Gson().fromJson(gitJson, ChatMessage.class);
            sendGiftList.add(gift);
        }
    }

    /**
     * Looks up the animation url for the gift's id in the cached JSON array. The first matching
     * entry wins; null comes back when nothing is cached, no id matches or parsing fails.
     */
    private String getAnimation(ChatMessage msg) {
        String anim = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(anim)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(anim);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj.optInt("id") == msg.getGiftId()) {
                        return obj.optString("url");
                    }
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Same lookup as getAnimation, returning the entry's "music" field.
     */
    private String getMusic(ChatMessage msg) {
        String anim = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(anim)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(anim);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj.optInt("id") == msg.getGiftId()) {
                        return obj.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Sends the red packet click result to the server; a null result from the view sends nothing.
     */
    private void redRain() {
        JSONObject jsonObject;
        try {
            jsonObject = redPacketView.getRedClickCount();
            if (jsonObject == null) {
                return;
            }

            XQApplication.getClient().request("hall.hallHandler.redPacketRain", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {

                    Log.d("XQRoomAudioActivity==", "onData:loverMatch== " + msg.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(),
                            BaseResponse.class);
                    // Error 0 posts event 50007 with the raw reply; any other code posts 15002
                    // with the parsed error text.
                    if (baseResponse.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN, msg));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Plays one gift sound on the dedicated player, replacing whatever it was playing.
     */
    private void playSound(String content) {
        try {
            // The old player is released before content is checked, so an empty content still
            // stops the current sound.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            // With gift voice off, the sound still plays but at zero volume.
            if (mIsOpenGiftVoice) {
                float f = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(f, f);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQRoomAudioActivity==", "playSound: "+mediaPlayer.getDuration());
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and clearing the field on completion means the next call always
                    // builds a fresh player.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Pool player used by playSounds. Unlike playSound, it ignores mIsOpenGiftVoice and keeps the
     * player's default volume.
     */
    private void playSound2(String content) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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

    private void playSound3(String content) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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

    private void playSound4(String content) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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

    private void playSound5(String content) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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

    /**
     * Plays content on the first of players 2 to 5 that is not playing. When all four are busy,
     * the sound is dropped.
     */
    private void playSounds(String content) {
        if (FormatUtil.isEmpty(content)) {
            return;
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(content);
                    }
                } else {
                    playSound4(content);
                }
            } else {
                playSound3(content);
            }
        } else {
            playSound2(content);
        }

    }
    /**
     * Chooses how a gift is shown. Gift -1 with a luxury animation goes through LiveHelper. Gift
     * 253 is a multi-segment download. Other gifts use a remote SVGA file or a built-in view.
     * Every path ends by messaging giftHandler so the next gift is shown.
     */
    private void showGift(final ChatMessage mGift) {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (mGift.getGiftId() == -1 && FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
            showAfterView = false;
            imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);
            LiveHelper.showGift(this, parser, imageView_svga, mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                @Override
                public void onPlayMusic(String music) {
                    // Luxury gift sound follows mIsOpenGiftVoice. Other gifts only check
                    // ACTIVE_COUNT.
                    if (mIsOpenGiftVoice) {
                        playSound(music);
                    }
                }
            });
        } else {
            sendGiftShowed = true;
            String animation = getAnimation(mGift);
            if (mGift.getGiftId() == 253) {
                mWeLoverCount = 0;
                if (FormatUtil.isNotEmpty(animation)) {
                    mLoverGiftStartPath = animation.substring(0, animation.lastIndexOf("/") + 1);
                    // The version tags are matched against the whole URL, directories included, in
                    // the order v3, v2, v1. A non-empty URL with none of them falls through to the
                    // single-animation path below.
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
                } else {
                    mPlayAnimCount = 2;
                    parseWeLoverGiftData();
                    return;
                }
            }
            final String music = getMusic(mGift);
            if (FormatUtil.isNotEmpty(animation) && animation.contains(".svga")) {
                try {
                    parser.decodeFromURL(new URL(animation), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            // A uid of "000" leaves the view hidden and plays no music.
                            if (!"000".equals(mGift.getUid())) {
                                imageView_svga.setVisibility(View.VISIBLE);
                            }
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            imageView_svga.setImageDrawable(drawable);
                            // Gift 63 refreshes giftAfterView after 7 s and releases the queue
                            // after 15 s.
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
                            if (!"000".equals(mGift.getUid())) {
                                //正常用户礼物, 演出时播放音乐
                                if (XQApplication.ACTIVE_COUNT > 0) {
                                    playSound(music);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            // The queue is advanced on decode failure so later gifts still show.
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
                int giftId = mGift.getGiftId();
                switch (giftId) {
                    case 6:
                        if (giftHandler != null) {
                            // updateView returns the animation length. The next gift waits exactly
                            // that long.
                            int time = animation6.updateView(50);
                            giftHandler.sendEmptyMessageDelayed(0, time);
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
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                imageView_svga.setVisibility(View.VISIBLE);
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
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
                        int time = animation100.updateView(mGift);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessageDelayed(0, time);
                        }
                        break;
                    // Gifts with no animation release the queue at once.
                    default:
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                        break;
                }
            }
        }
    }

    private void parseWeLoverGiftData() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        try {
            String mLoverGiftPath = "";
            String mSvgaUrlDataBase = "https://stage-cdn.app.example/gift/";
            // Picks the next segment from the count and the download index: 3 plays cut1, cut2,
            // cut3; 1 plays cut1; any other count plays cut1 then cut3. An index outside these
            // cases leaves the path empty, which hides the view and advances the queue.
            if (mPlayAnimCount == 3) {
                if (mWeLoverCount == 0) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut3.svga";
                }
            } else if (mPlayAnimCount == 1) {
                mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut1.svga";
            } else {
                if (mWeLoverCount == 0) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut3.svga";
                }
            }
            if (FormatUtil.isNotEmpty(mLoverGiftPath)) {
                // Segments are downloaded one after another. Each completion starts the next
                // download, so mSvgaLovers keeps them in play order.
                parser.decodeFromURL(new URL(mLoverGiftPath), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        showAfterView = true;
                        if (mSvgaLovers.size() < mPlayAnimCount) {
                            mSvgaLovers.add(svgaVideoEntity);
                            ++mWeLoverCount;
                            // Playback starts only once every segment is decoded, so the segments
                            // run back to back without waiting on the network.
                            if (mSvgaLovers.size() == mPlayAnimCount) {
                                playLoversGiftAnim();
                            } else {
                                parseWeLoverGiftData();
                            }
                        } else {
                            // Extra decodes beyond the expected count are not stored. They only
                            // trigger playback of what is already queued.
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

    private void playLoversGiftAnim() {
        // Music comes from the stored config by gift id, not from the message. The 112 message
        // then starts the first segment.
        String mMusicPath = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(mMusicPath);
        }
        mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
    }

    /**
     * Each 112 message plays only the head segment and drops it. When nothing is left, the gift
     * queue moves on.
     */
    private void checkMoreSvga() {
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity itemData = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(itemData);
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
     * Looks up the "music" field of the first entry with this id in the stored JSON array. Returns
     * null when nothing is stored, no id matches, or parsing throws.
     */
    private String getMusicById(int mGiftId) {
        String animConfig = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(animConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(animConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    if (jo.optInt("id") == mGiftId) {
                        return jo.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Looks up the tip views lazily on first use. The tip shows only for gift 90, and only to the
     * owner or the receiver matching the stored userId.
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
                    // Tapping the tip hides it and opens the "address" page. The close icon only
                    // hides it.
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(XQRoomAudioActivity.this, "address");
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
     * Adds the owner's share of a gift's cost to ownerSy, and only for the owner. For a cost of
     * "100": gift to the room id gives +50 (+20 for gift 90). Gift to another online user gives
     * +40 (nothing for gift 90). Gift to someone not online gives nothing. A non-numeric cost
     * makes parseLong throw.
     */
    private void updateSY(ChatMessage desiredChatMessage) {
        if (isOwner) {
            if (rid.equals(desiredChatMessage.getReceiverId()) == false) {
                for (ChatMessage bean : onlineList) {
                    if (bean.getUid().equals(desiredChatMessage.getReceiverId())) {
                        if (desiredChatMessage.getGiftId() != 90){
                            ownerSy += Long.parseLong(desiredChatMessage.getCostAmount()) * 0.4;
                        }
                        break;
                    }
                }
            } else {
                if (desiredChatMessage.getGiftId() == 90) {
                    ownerSy += Long.parseLong(desiredChatMessage.getCostAmount()) * 0.2;
                } else {
                    ownerSy += Long.parseLong(desiredChatMessage.getCostAmount()) * 0.5;
                }
            }
            Log.d("XQRoomAudioActivity==", "updateSY: "+ownerSy);
        }
    }

    /**
     * Besides the message itself, a hat type plus hat head id adds a type-9 entry built from the
     * same sender, receiver and gift fields.
     */
    private void updateData(ChatMessage message) {
        mList.add(message);
        if (FormatUtil.isNotEmpty(message.getHatType()) && FormatUtil.isNotEmpty(message.getHatHeadId())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(9);
            chatMessage.setAvatar(message.getAvatar());
            chatMessage.setReceiverAvatar(message.getReceiverAvatar());
            chatMessage.setReceiverGender(message.getReceiverGender());
            chatMessage.setGender(message.getGender());
            chatMessage.setUid(message.getUid());
            chatMessage.setReceiverId(message.getReceiverId());
            chatMessage.setReceiverName(message.getReceiverName());
            chatMessage.setNickName(message.getNickName());
            chatMessage.setHeadId(message.getHatHeadId());
            chatMessage.setGiftId(message.getGiftId());
            chatMessage.setGiftName(message.getGiftName());
            chatMessage.setGiftIcon(message.getGiftIcon());
            chatMessage.setHatType(message.getHatType());
            mList.add(chatMessage);
        }
        // Rescans the whole list on each call. A type-2 message shows its time when it is over
        // 180000 ms after the last one shown. Times 1000000, 1100000 and 1200000 show at the first
        // and third.
        long lastTime = 0;
        for (int i = 0; i < mList.size(); i++) {
            // 每3分钟显示一次时间
            if (mList.get(i).getMessageType() == 2 && mList.get(i).getTime() - lastTime > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());

    }

    /**
     * A value not starting with "http" is treated as a file name under the avatar base URL. A null
     * value leaves the view untouched.
     */
    private void setImage(ImageView imageView, String avatar) {
        if(avatar != null){
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + avatar, imageView, true);
            }
        }

    }

    /**
     * Same as setImage apart from the last flag passed to ImageUtil.showImg.
     */
    private void setImageRect(ImageView imageView, String avatar) {
        if(avatar != null){
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, false);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + avatar, imageView, false);
            }
        }

    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }


    /**
     * The local user is never added to onlineList, and a uid already present is not added twice.
     * The online count is refreshed either way.
     */
    private void addUser(ChatMessage bean) {
        if (!bean.getUid().equals(Preference.getString(this, "userId"))) {
            boolean found = false;
            for (ChatMessage b : onlineList) {
                if (b.getUid().equals(bean.getUid())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                onlineList.add(bean);
            }
            if (allAdapter != null)
                allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Owner only. A request from a uid that is not in onlineList is dropped.
     */
    private void addApply(ActionApply bean) {
        if (isOwner) {
            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(bean.getUid())) {
                    ChatMessage message = onlineList.get(i);
                    message.setSpeakerApply(bean.isSpeakerApply());
                    onlineList.set(i, message);
                    part1Adapter.setData(onlineList);
                    // Earlier requests for the same uid are removed before appending, so the
                    // newest one sits at the end.
                    for (int j = 0; j < applyUserList.size(); j++) {
                        ActionApply a = applyUserList.get(j);
                        if (a.getUid().equals(bean.getUid())) {
                            applyUserList.remove(a);
                        }
                    }
                    applyUserList.add(bean);
                    break;
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * Drops fromUid from every per-room list, then frees the speaker slot whose stream belongs to
     * that user. Removing inside a for-each is only legal because each loop breaks right after the
     * first match, so a duplicate uid stays in the list.
     */
    private void removeUser(String fromUid) {
        if (applyUserList != null) {
            for (ActionApply action : applyUserList) {
                if (action.getUid().equals(fromUid)) {
                    applyUserList.remove(action);
                    break;
                }
            }
        }
        // goneVideoLinkHint runs whenever the list exists, even if fromUid was never in it.
        if (speakerLeaveList != null) {
            if (speakerLeaveList.contains(fromUid)) {
                speakerLeaveList.remove(fromUid);
            }
            goneVideoLinkHint(fromUid);
        }
        if (onlineList != null) {
            for (ChatMessage chatMessage : onlineList) {
                if (chatMessage.getUid().equals(fromUid)) {
                    onlineList.remove(chatMessage);
                    break;
                }
            }
        }
        // The adapter is refreshed only after onlineList has been edited, so the shown list never
        // still holds the departed user.
        if (allAdapter != null) {
            if (onlineList != null)
                allAdapter.setData(onlineList);
        }
        // When isOwner, applyUserList and onlineList must both be non-null here, since
        // updateOnlineCount calls size() on each without a check.
        updateOnlineCount();
        // A speaker's stream id is the uid plus the suffix "xq", e.g. uid "1024" plays as
        // "1024xq". Only the first matching slot is freed, and a slot with an empty stream id
        // never matches.
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            if (FormatUtil.isNotEmpty(streamId) && (fromUid + "xq").equals(streamId)) {
                // Playback is stopped before the slot is reset, while the stream id is still
                // readable from it.
                zegoLiveRoom.stopPlayingStream(streamId);
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                chatSpeaker.resetSpeaker();
                // Writes back the same object that was reset in place.
                chatSpeakerList.set(i, chatSpeaker);
                // Slot index picks the views. 1 to 4 use the single-digit views, 5 to 8 use the
                // doubled-digit layout, avatar and speaker-off views with name and mic views 5 to
                // 8. For example, index 6 clears layout_op22, anchor_mic_guest6 and
                // anchor_avatar_guest22. Index 0 has no case, so only its stream and data are
                // reset.
                switch (i) {
                    case 1:
                        layout_op1.setVisibility(View.GONE);
                        anchor_mic_guest1.setVisibility(View.GONE);
                        // The animation is cleared before hiding, so it does not keep running on a
                        // view that is gone.
                        anchor_speaker_off_view1.clearAnimation();
                        anchor_speaker_off_view1.setVisibility(View.GONE);
                        anchor_name_guest1.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest1, true);
                        break;
                    case 2:
                        layout_op2.setVisibility(View.GONE);
                        anchor_mic_guest2.setVisibility(View.GONE);
                        anchor_speaker_off_view2.clearAnimation();
                        anchor_speaker_off_view2.setVisibility(View.GONE);
                        anchor_name_guest2.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest2, true);
                        break;
                    case 3:
                        layout_op3.setVisibility(View.GONE);
                        anchor_mic_guest3.setVisibility(View.GONE);
                        anchor_speaker_off_view3.clearAnimation();
                        anchor_speaker_off_view3.setVisibility(View.GONE);
                        anchor_name_guest3.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest3, true);
                        break;
                    case 4:
                        layout_op4.setVisibility(View.GONE);
                        anchor_mic_guest4.setVisibility(View.GONE);
                        anchor_speaker_off_view4.clearAnimation();
                        anchor_speaker_off_view4.setVisibility(View.GONE);
                        anchor_name_guest4.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest4, true);
                        break;
                    case 5:
                        layout_op11.setVisibility(View.GONE);
                        anchor_mic_guest5.setVisibility(View.GONE);
                        anchor_speaker_off_view11.clearAnimation();
                        anchor_speaker_off_view11.setVisibility(View.GONE);
                        anchor_name_guest5.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest11, true);
                        break;
                    case 6:
                        layout_op22.setVisibility(View.GONE);
                        anchor_mic_guest6.setVisibility(View.GONE);
                        anchor_speaker_off_view22.clearAnimation();
                        anchor_speaker_off_view22.setVisibility(View.GONE);
                        anchor_name_guest6.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest22, true);
                        break;
                    case 7:
                        layout_op33.setVisibility(View.GONE);
                        anchor_mic_guest7.setVisibility(View.GONE);
                        anchor_speaker_off_view33.clearAnimation();
                        anchor_speaker_off_view33.setVisibility(View.GONE);
                        anchor_name_guest7.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest33, true);
                        break;
                    case 8:
                        layout_op44.setVisibility(View.GONE);
                        anchor_mic_guest8.setVisibility(View.GONE);
                        anchor_speaker_off_view44.clearAnimation();
                        anchor_speaker_off_view44.setVisibility(View.GONE);
                        anchor_name_guest8.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest44, true);
                        break;
                }
                break;
            }
        }
        // The invite data is only rebuilt for the owner while the online panel is showing.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    /**
     * 更新房间在线人数
     */
    private void updateOnlineCount() {
        // Only the owner's label is updated. num1 counts applications and num2 counts online
        // users.
        if (isOwner) {
            if (anchor_guest2_online != null) {
                int num1 = applyUserList.size();
                int num2 = onlineList.size();
                anchor_guest2_online.setText(num1 + "\u7533\u8bf7/" + num2 + "\u5728\u7ebf");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending bdHandler messages are dropped before the dialog is dismissed.
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (bdDialog != null && bdDialog.isShowing()) {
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
        if (isOwner) {
            // The event is only posted for an owner whose ownerSy is above 300. The cast applies
            // to ownerSy before the long division, e.g. ownerSy 457.9 becomes 457, and 457 / 10
            // gives 45. The middle value is the time in milliseconds since kbTime.
            if (ownerSy > 300.0F) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SY, System.currentTimeMillis() - kbTime, (long) ownerSy / 10L));
            }
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }

        // Each entrance and effect view stops its own animators so none keep running after the
        // activity is gone.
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
        if (qr3View != null) {
            qr3View.clearAnimator();
        }
        if (qr4View != null) {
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

        // The presenter is detached before the handlers are cleared and the room is left, so later
        // presenter results do not reach this view.
        userPresenter.detachView();
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        // dialogHandler is used without a null check, so it must already exist by now.
        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        // This event is posted while the activity is still registered, then the activity
        // unregisters and leaves the room, in that order.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);
        leaveRoom();
        // Each handler has its queue emptied before it is set to null, so no queued hitEgg,
        // checkAngelList or view update runs on a destroyed activity.
        if (eggHandler != null) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if (acChangeHandler != null) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        // Only the references are dropped here. The animators are neither cancelled nor ended.
        if (acXAnimator != null) {
            acXAnimator = null;
        }
        if (acYAnimator != null) {
            acYAnimator = null;
        }
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (cardDismissHandler != null) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped, then released, then set to null, so a released player is never
        // used again.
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
        // The parent teardown runs last, after all of this class's resources are gone.
        super.onDestroy();
    }

    /**
     * Order matters: loginRoom runs only from the initSDK success callback, so the room is never
     * joined with a failed SDK, and a failure closes this screen.
     */
    private void initRoom() {
        //zego sdk
        zegoLiveRoom = new ZegoLiveRoom();
        // Static, global setting applied before initSDK is called on the new instance.
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        zegoLiveRoom.initSDK(738897948L, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.d("XQRoomAudioActivity==", "onInitSDK: " + errorCode);
                if (errorCode == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();

                } else {
                    ToastUtil.show(XQRoomAudioActivity.this, "房间初始化失败");
                    finish();
                }
            }
        });

        // Only onStreamUpdated acts; kick-out, disconnect, reconnect and the other room events are
        // received and ignored.
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID, String customReason) {

            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {

            }

            @Override
            public void onReconnect(int errorCode, String roomID) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
                // Each stream in the batch is handled on its own, and the same type applies to all
                // of them.
                for (int i = 0; i < streamList.length; i++) {
                    ZegoStreamInfo zegoStreamInfo = streamList[i];
                    Log.d("XQRoomAudioActivity==", "onStreamUpdated: Change==" + type + " and " + zegoStreamInfo.streamID);
                    switch (type) {
                        // stream added: play it if it belongs to a speaker
                        case 2001:
                            // A speaker with an empty stream id never matches. If two speakers
                            // share one id, startPlayingStream is called once for each of them.
                            for (int j = 0; j < chatSpeakerList.size(); j++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(j);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && zegoStreamInfo.streamID.equals(chatSpeaker.getStreamId())) {
                                    // The view argument is null, so the stream is played with no
                                    // render view.
                                    zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), null);
                                }
                            }
                            break;
                        // stream deleted
                        case 2002:
                            // Streams are stopped even if no speaker owns them; only empty ids are
                            // skipped.
                            if (FormatUtil.isNotEmpty(zegoStreamInfo.streamID)) {
                                zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                            }
                            // Any other update type falls through the switch and is ignored.
                            break;
                    }
                }
            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

            }

            @Override
            public void onNetworkQuality(String userID, int upstreamQuality, int downstreamQuality) {

            }

            @Override
            public void onTokenWillExpired(String roomID, int remainTimeInSecond) {

            }
        });

        // Publish events are only logged; a failed publish state is not acted on here.
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                Log.d("XQRoomAudioActivity==", "onPublishStateUpdate: " + stateCode);
            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
                Log.d("XQRoomAudioActivity==", "onPublishQualityUpdate: " + streamID);

            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }
        });

        // Every player event is ignored, so play failures or stalls cause no retry or notice.
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {

            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats stats) {

            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String streamID) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String streamID) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String streamID) {

            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {

            }

            @Override
            public void onVideoDecoderError(int errorID, int innerCode, String streamID) {

            }
        });
    }

    /**
     * Logs into the Zego room and, once the login succeeds, builds the opening chat messages and
     * starts publishing or playing every seat's stream. kbTime is recorded before the login call
     * starts.
     */
    private void loginRoom() {
        kbTime = System.currentTimeMillis();
        if (!isOwner) {
            // Only non-owners get this message, posted after 60,000 ms (one minute).
            bdHandler.sendEmptyMessageDelayed(0, 1000 * 60);
        }
        // The Zego room id is the rid with a "prodXq" prefix, so rid "123" joins room "prodXq123".
        // The 1 is the login role passed to Zego.
        zegoLiveRoom.loginRoom("prodXq" + rid, roomRole, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int state, ZegoStreamInfo[] streamList) {
                // Only state 0 counts as success. Any other state is logged and nothing else is
                // set up.
                if (state == 0) {
                    // The room is audio only, so the camera is turned off as soon as the login
                    // succeeds.
                    zegoLiveRoom.enableCamera(false);
                    isInRoom = true;
                    // A chest with a uid shows image_wb instead of image_dan. It also drops every
                    // pending callback and message on acChangeHandler, so nothing queued there
                    // runs afterwards. The count-down starts only when the chest status is 3.
                    if (null != enterRoom.getChestInfo() && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    }

                    Log.d("XQRoomAudioActivity==", "onLoginCompletion:\u767b\u5f55\u623f\u95f4\u6210\u529f roomId == " + rid + " and length==" + streamList.length);
                    // The heart counter shows only when loverDiamond is present and parses below
                    // 5200. For example, "1314" shows 1314, while "5200" or more hides the layout,
                    // and so does a missing value.
                    if (null != enterRoom && FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                        int number = Integer.parseInt(enterRoom.getLoverDiamond());
                        if (number < 5200) {
                            layout_heart.setVisibility(View.VISIBLE);
                            tv_heart.setText(String.format("%s", number));
                        } else {
                            layout_heart.setVisibility(View.GONE);
                        }
                    } else {
                        layout_heart.setVisibility(View.GONE);
                    }
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        // Replayed history records are all forced to message type 2 before they
                        // are added, whatever type they arrived with.
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage msg : enterRoom.getRecords()) {
                                msg.setMessageType(2);
                                updateData(msg);
                            }
                        }

                        // The type 1 tip is always added after the history. It uses the room's
                        // remind text, or the default chat tip when that text is empty.
                        ChatMessage msg = new ChatMessage();
                        msg.setMessageType(1);
                        msg.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
                        updateData(msg);
                        //未隐身时才显示自己的进场消息
                        if (Preference.getInt(XQRoomAudioActivity.this, "userHide") == 0) {
                            final ChatMessage msg2 = new ChatMessage();
                            msg2.setMessageType(7);
                            msg2.setUid(Preference.getString(XQRoomAudioActivity.this, "userId"));
                            msg2.setNickName(Preference.getString(XQRoomAudioActivity.this, "userName"));
                            msg2.setAvatar(Preference.getString(XQRoomAudioActivity.this, "avatar"));
                            msg2.setGender(Preference.getInt(XQRoomAudioActivity.this, "userGender"));
                            msg2.setAngelLevel(Preference.getString(XQRoomAudioActivity.this, "key_angel_level"));
                            msg2.setLoverName(Preference.getString(XQRoomAudioActivity.this, "key_lover_name"));
                            msg2.setGuardName(Preference.getString(XQRoomAudioActivity.this, "key_guard_name"));
                            msg2.setVipType(Preference.getString(XQRoomAudioActivity.this, "key_vip_tag"));
                            msg2.setHeadType(Preference.getString(XQRoomAudioActivity.this, "key_head_tag"));
                            msg2.setBlessLevel(Preference.getString(XQRoomAudioActivity.this, "key_bless_tag"));
                            // Both levels are read once here because they feed the message and the
                            // angel-list check below.
                            int spoofLevel = Preference.getInt(XQRoomAudioActivity.this, "key_spoof_level");
                            int laborLevel = Preference.getInt(XQRoomAudioActivity.this, "key_labor_level");
                            msg2.setSpoofLevel(spoofLevel);
                            msg2.setLaborLevel(laborLevel);

                            // The festival lover level and name are attached only while the stored
                            // end time is still in the future. A zero or past end time leaves them
                            // unset.
                            long flowerTime = Preference.getLong(XQRoomAudioActivity.this, "KEY_QIXI_LOVER_END_TIME") - System.currentTimeMillis();
                            if (flowerTime > 0) {
                                msg2.setQixiLoverLevel(Preference.getInt(XQRoomAudioActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                msg2.setQixiLoverName(Preference.getString(XQRoomAudioActivity.this, "KEY_QIXI_LOVER_NAME"));
                            }

                            // Bubble, medal, head and entry effect ids are copied only when the
                            // stored effect exists. Otherwise those fields stay unset.
                            ConfigResponse.EffectShop myBubbelOrMedalData = DataUtil.getBubbelOrMedalData(XQRoomAudioActivity.this, "KEY_PERSONAL_GET_BUBBEL");

                            if (null != myBubbelOrMedalData)
                                msg2.bubbelId = myBubbelOrMedalData.getEffectId();

                            ConfigResponse.EffectShop myBubbelOrMedalData1 = DataUtil.getBubbelOrMedalData(XQRoomAudioActivity.this, "KEY_PERSONAL_GET_MEDAL");
                            if (null != myBubbelOrMedalData1)
                                msg2.medalId = myBubbelOrMedalData1.getEffectId();

                            ConfigResponse.EffectShop myHeadData = DataUtil.getHeadData(XQRoomAudioActivity.this);
                            ConfigResponse.EffectShop myEnterData = DataUtil.getEnterData(XQRoomAudioActivity.this);
                            if (null != myHeadData) {
                                msg2.setHeadId(myHeadData.getEffectId());
                            }
                            if (null != myEnterData) {
                                msg2.setEnterId(myEnterData.getEffectId());
                            }
                            updateData(msg2);
                            /**
                             * 判断 自己使用的进场特效、仙女等级、爵位等级
                             */
                            if (FormatUtil.isNotEmpty(msg2.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                                addAngelToList(msg2);
                            }
                        }

                        //未隐身 并且 不是房主 并且 当前已超过上次欢迎的有效时间
                        long mSaveTime = Preference.getLong(XQRoomAudioActivity.this, "key_welcome_time_" + gid);
                        if (Preference.getInt(XQRoomAudioActivity.this, "userHide") == 0 && !isOwner && System.currentTimeMillis() > mSaveTime) {
                            ChatMessage msg4 = new ChatMessage();
                            msg4.setMessageType(2);
                            msg4.setUid(enterRoom.getOwnerInfo().getUid());
                            msg4.setNickName(enterRoom.getOwnerInfo().getNickName());
                            msg4.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            msg4.setGender(enterRoom.getOwnerInfo().getGender());
                            List<String> welcomeTemp;
                            // Gender 2 gets the welcome_woman lines and every other value gets
                            // welcome_man.
                            if (Preference.getInt(XQRoomAudioActivity.this, "userGender") == 2) {
                                //                   更换欢迎语
                                welcomeTemp = Arrays.asList(getResources().getStringArray(R.array.welcome_woman));
                            } else {
                                //                   更换欢迎语
                                welcomeTemp = Arrays.asList(getResources().getStringArray(R.array.welcome_man));
                            }
                            // nextInt needs a positive bound, so the chosen welcome array must not
                            // be empty.
                            int random = new Random().nextInt(welcomeTemp.size());
                            // The greeting is posted as if the host sent it and starts with "@"
                            // plus the user's name, for example "@Amy " followed by the picked
                            // line.
                            msg4.setContent(String.format("@%s %s", Preference.getString(XQRoomAudioActivity.this, "userName"), welcomeTemp.get(random)));
                            updateData(msg4);
                            // This pushes the next possible welcome 86,400,000 ms (24 hours) past
                            // now.
                            Preference.saveLong(XQRoomAudioActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + (24 * 60 * 60 * 1000L));
                        }

                        // A stream belongs to this user when the stream id, with "xq" removed,
                        // equals the stored userId. For example, "xq1001" matches user "1001".
                        // replace removes every "xq" in the id, not only a leading one.
                        String userId = Preference.getString(XQRoomAudioActivity.this, "userId");
                        //进行推流和拉流操作
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            String streamId = chatSpeakerList.get(i).getStreamId();
                            Log.d("XQRoomAudioActivity==", "onLoginCompletion: streamId==" + streamId);
                            // A seat with an empty stream id is skipped completely: nothing is
                            // played and none of its views are filled.
                            if (FormatUtil.isNotEmpty(streamId)) {
                                // The user's own stream is published, using rid as the title and
                                // flag 0. Every other stream is played with no view, because only
                                // audio is needed.
                                if (!userId.equals(streamId.replace("xq", ""))) {
                                    zegoLiveRoom.startPlayingStream(streamId, null);
                                } else {
                                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                                }
                                // This maps the seat index to its views. Seats 5 to 8 use the
                                // avatar views guest11, guest22, guest33 and guest44 with the name
                                // views guest5 to guest8. Any index above 8 still streams but gets
                                // no views.
                                switch (i) {
                                    case 0:
                                        // The host seat sets no mic icon and does not call
                                        // enableMic here.
                                        setImage(anchor_avatar, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name, chatSpeakerList.get(i).getStreamName());
                                        break;
                                    case 1:
                                        // The owner sees every guest's mic icon, while a guest
                                        // sees only their own. The closed icon is applied only
                                        // when the seat is muted, and this code never switches it
                                        // back to open.
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest1.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        setImage(anchor_avatar_guest1, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest1, chatSpeakerList.get(i).getStreamName());
                                        // On the user's own seat, the local mic follows the seat's
                                        // mute flag: it is enabled when the seat is not muted and
                                        // disabled when it is.
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }

                                        break;
                                    case 2:
                                        setImage(anchor_avatar_guest2, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest2, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest2.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 3:
                                        setImage(anchor_avatar_guest3, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest3, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest3.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 4:
                                        setImage(anchor_avatar_guest4, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest4, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest4.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 5:
                                        setImage(anchor_avatar_guest11, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest5, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest5.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 6:
                                        setImage(anchor_avatar_guest22, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest6, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest6.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 7:
                                        setImage(anchor_avatar_guest33, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest7, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest7.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest7.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest7.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 8:
                                        setImage(anchor_avatar_guest44, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest8, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest8.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest8.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (streamId.replace("xq", "").equals(Preference.getString(XQRoomAudioActivity.this, "userId"))) {
                                            anchor_mic_guest8.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                }
                            }

                        }
                    }
                } else {
                    Log.d("XQRoomAudioActivity==", "onLoginCompletion: \u767b\u5f55\u623f\u95f4\u5931\u8d25, stateCode ==" + state);
                }
            }
        });

    }

    private void enterRoom() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            object.put("roomType", roomType);
            Log.d("XQRoomAudioActivity==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient().request("connector.entryHandler.enterRoom", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                            Log.d("XQRoomAudioActivity==", "onData: enterRoom" + message.getBodyJson());
                            // A positive kick time is checked before the error codes, so a kicked
                            // user never gets the entered event.
                            if (enterRoom.getKickRoomTime() > 0) {
                                Log.d("XQRoomAudioActivity==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_KICK, enterRoom.getKickRoomTime()));
                            } else {
                                // Entry counts as successful only when both error and statusCode
                                // are zero; anything else posts 15003 with the room id.
                                if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                                    //已进入房间
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_NOTIFY));
                                } else {
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, rid));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }
    /**
     * Only one countdown runs at a time; any earlier timer is cancelled first. The argument is in
     * seconds: 30 gives 30000 ms. The product is an int, so it must stay below about 2,147,483
     * seconds.
     */
    private void startTimer(int mCountDownTime) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the image is hidden before the list is reloaded.
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }
        };
        timer.start();
    }
    /**
     * Clears the red-packet rain state first so no pending handler callbacks fire after leaving.
     */
    private void disconnect() {
        redRainCount = 0;
        if(redPacketView != null && redPacketView.getVisibility() == View.VISIBLE){
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) redHandler.removeCallbacksAndMessages(null);
        }

        if (zegoLiveRoom != null) {
            // Teardown order matters: every played stream, then publishing and preview, then the
            // room login, with unInitSDK last. The engine must not be used after unInitSDK.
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
        // Does nothing once hasLeft is set.
        if (hasLeft) return;
        try {
            JSONObject object = new JSONObject();
            // The reply is only logged; local teardown does not wait for it.
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:leaveRoom " + message.getBodyJson().toString());
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs even if building or sending the request threw.
        disconnect();
    }


    private void request4() {
        // Both camera and microphone permission are required before the request goes out.
        if (OSUtils.hasPermission(this, android.Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, android.Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker();
        } else {
            // Request code 314 marks the permission result as belonging to taking a seat directly.
            // request3 uses 313 for applying.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 314);
        }
    }

    private void checkSpeakerStatus() {
        request4();
    }


    /**
     * Finds a free mic slot for the current user, with slot 0 never considered. In room type "3",
     * gender 1 may only take slot 1 and everyone else the first empty slot from 2 up. In other
     * rooms the roles swap: gender 2 may only take slot 1.
     */
    private int getEmptyIndex() {
        int index = -1;
        if ("3".equals(roomType)) {
            if (Preference.getInt(this, "userGender") == 1) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) index = 1;
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) index = 1;
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        // Converts the list position to the server index by subtracting one: position 3 gives 2,
        // and no free slot gives -2 rather than -1.
        return index - 1;
    }

    private void goToSpeaker() {

        try {
            // Slot 0 is skipped here and in the search below, so only positions 1 and up count as
            // mic seats.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()))
                    if (Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                        ToastUtil.show(this, "该用户已在麦上");
                        return;
                    }
            }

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

            JSONObject object = new JSONObject();
            // The server index is one less than the list position, so the first free seat at
            // position 1 is sent as 0.
            object.put("index", index - 1);
            XQApplication.getClient().request("hall.hallHandler.speaker", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:goToSpeaker " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                            } else {
                                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                    // Records that taking the mic failed for lack of balance.
                                    // applySpeaker sets 102 for the same error, and the default is
                                    // 1.
                                    mMoneyType = 104;
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    /**
     * noTip decides whether success posts 16003 or 16000. The position is passed back unchanged in
     * either event so the receiver can find the row.
     */
    private void sendInvite(final int index, final int position, String uid, final boolean noTip) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", uid);
            Log.d("XQRoomAudioActivity==", "sendInvite: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:sendInvite " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                if (noTip)
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP, position));
                                else
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, position));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String uid) {
        Log.d("XQRoomAudioActivity==", "speakerOff: info==" + index + " and " + uid);
        // An empty uid means the seat is already empty, so no request is sent.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", uid);
            Log.d("XQRoomAudioActivity==", "speakerOff: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:speakerOff " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // A successful reply posts no event; only errors are reported as
                            // 15002.
                            if (response.getCode() == 200) {
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }


    private void getActiveNear() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            // nextInt(40) + 20 gives an age from 20 to 59 inclusive, chosen fresh on each call.
            object.put("age", new Random().nextInt(40) + 20);
            Log.d("XQRoomAudioActivity==", "getActiveNear:request== " + object.toString());
            // limit is added after the log line, so the logged request leaves it out.
            object.put("limit", 50);
            XQApplication.getClient().request("hall.hallHandler.getNearby", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData: getActiveNear ==" + message.getBodyJson().toString());
                            // The raw message is passed on unparsed under event 11002.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(GET_FAMILIAR);
    }

    private void request3() {
        if (OSUtils.hasPermission(XQRoomAudioActivity.this, android.Manifest.permission.CAMERA)
                && OSUtils.hasPermission(XQRoomAudioActivity.this, android.Manifest.permission.RECORD_AUDIO)) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(XQRoomAudioActivity.this, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 313);
        }
    }

    private void checkShareCondition() {
        shareToMiniWX();
    }

    private void checkApplyCondition() {
        // 点击上麦按钮
        boolean hasOnMic = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()))
                if (chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                    hasOnMic = true;
                    break;
                }
        }

        if (hasOnMic) {
            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }

        if (applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }

        if (StopForbidHelper.isStopUpForbid(this)) return;

        // Gender 2 always applies directly, with no free-count or share logic.
        if (Preference.getInt(this, "userGender") == 2) {
            request3();
        } else {
            // 用户免费次数
            int diamond = Preference.getInt(this, "diamond");
            // Free applications left per day: 3 minus the number used, so 1 used leaves 2.
            int speakerFree = 3 - Preference.getInt(this, "speakerFree");
            int speakerShareCountMax = Preference.getInt(this, "key_speaker_share_count");
            // Share-based applications left: the stored maximum minus shares used, so a maximum of
            // 2 with 1 used leaves 1.
            int speakerShare = speakerShareCountMax - Preference.getInt(this, "speakerShare");
            if(speakerFree > 0){
                request3();
            }else{
                if(speakerShare > 0){
                    // Below 15 diamonds the user is sent straight to sharing. autoToMic marks that
                    // the apply should continue after the share.
                    if(diamond < 15){
                        autoToMic = true;
                        if(FormatUtil.isNotEmpty(indexBtn))
                            userPresenter.getShareDetail();
                        else shareToMiniWX();
                    }else{
                        // The dialog is built once and reused on later taps.
                        if(applyDialog == null){
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply,null);
                            ((TextView)view.findViewById(R.id.tv_share_content)).setText(String.format("你今天%s次免费上麦机会，是否选择免费申请",speakerShareCountMax));
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            View confirm = view.findViewById(R.id.dialog_apply_confirm);
                            view.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(applyDialog != null) applyDialog.dismiss();
                                }
                            });
                            // The cancel button still applies, just without sharing first.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request3();
                                    if(applyDialog != null) applyDialog.dismiss();
                                }
                            });
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoToMic = true;
                                    shareToMiniWX();
                                    if(applyDialog != null) applyDialog.dismiss();
                                }
                            });
                            // Once free and share counts are both used up, the code falls through
                            // to a direct apply.
                            applyDialog = new AlertDialog.Builder(this,R.style.UserPreferDialogStyle).setView(view).create();
                        }
                        applyDialog.show();
                    }
                }else{
                    request3();
                }
            }
        }
    }

    /**
     * Success posts 16001. A lack-of-balance failure sets mMoneyType to 102, and any exception is
     * dropped without logging.
     */
    private void applySpeaker() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerApply", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:applySpeaker " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
                            } else {
                                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                    mMoneyType = 102;
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is created once and refilled on every call.
     */
    private void showRzDialog() {
        if (typeRZDialog == null)
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        typeRZDialog.setDataAndEvent();
    }

    private void sendMessage() {
        long currentTime = System.currentTimeMillis();
        // Taps less than 1000 ms apart are ignored. The time is stored before the forbid check, so
        // a blocked tap also restarts the window.
        if (currentTime - pressTime < 1000) {
            return;
        }

        pressTime = currentTime;

        long kickTime = 0;
        if (enterRoom != null) kickTime = enterRoom.getForbidTime();

        long localKickTime = Preference.getLong(this, "key_forbid_time");

        // Takes the later of the server forbid time and the locally stored one. Both are compared
        // against the current time in milliseconds.
        long maxForbidTime = Math.max(kickTime, localKickTime);

        if (maxForbidTime > System.currentTimeMillis()) {
            // Nothing in this class sets isForbidSpeak back to false, so a forbid stays in force
            // for the life of the activity.
            isForbidSpeak = true;
        }

        if (isForbidSpeak) {
            ToastUtil.show(this, "您在当前房间被禁言");
        } else {
            String input = input_message.getText().toString();
            // An empty message is rejected here, but text made only of whitespace still gets
            // through.
            if (input.length() == 0) {
                Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is hidden before the request is sent, not after the reply.
            SoftInputManager.hideSoftInput(this, input_message);
            try {
                JSONObject object = new JSONObject();
                object.put("content", input);
                Log.d("XQRoomAudioActivity==", "sendMessage: " + object.toString());
                XQApplication.getClient().request("chat.chatHandler.send", object.toString(),
                        new OnDataHandler() {
                            @Override
                            public void onData(PomeloMessage.Message message) {
                                Log.d("XQRoomAudioActivity==", "onData:sendMessage " + message.getBodyJson());
                                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                if (response.getCode() == 200) {
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, message));
                                } else {
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                                }
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * An empty list still sends the request with an empty invitedUids array. Only fast repeat taps
     * are dropped.
     */
    private void sendInviteFromOutSide(ArrayList<String> list) {
        if (isFastDoubleClick()) return;

        try {
            JSONObject object = new JSONObject();
            object.put("roomType", roomType);
            JSONArray array = new JSONArray();
            for (String str : list) {
                array.put(str);
            }
            object.put("invitedUids", array);
            Log.d("XQRoomAudioActivity==", "sendInvite: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.chooseInvite", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:sendInvite " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 用户偏好弹窗
     *
     * @param action
     */
    private void parseDialogUserInfoPrefer(Object action) {
        if (action instanceof MainPageResponse) {
            // This clears any pending message from an earlier dialog first, so an old timer cannot
            // fire against the content shown now.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(action, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) action;
                        int type = event.getType();
                        switch (type) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                boolean locked = false;
                                if (!isOwner) {
                                    // The scan starts at index 1, so index 0 is never checked. The
                                    // viewer is marked locked only when the target uid sits on a
                                    // seat that has a stream id.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(event.getContent())) {
                                            locked = true;
                                            break;
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent(), locked);
                                } else {
                                    // The owner opens the detail page without a locked flag.
                                    UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent());
                                }
                                break;
                            case CustomEvent.EVENT_USER_PREFER_RIGHT:
                                sendPreferGift(3, event.getContent(), 1);
                                break;
                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                // The check uses the same 50 diamonds that the 17007 send charges,
                                // so a short balance goes to charging before any request is made.
                                if (Preference.getInt(XQRoomAudioActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, event.getContent(), 50);
                                break;
                        }
                    }
                }
            });
            // This queues message 0 on dialogHandler after 10 seconds. Friend requests in
            // parseApplyFriend wait 20 seconds.
            dialogHandler.sendEmptyMessageDelayed(0, 10000L);
        }
    }

    /**
     * 处理申请好友
     */
    private void parseApplyFriend(ActionApplyFriend applyFriend) {
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(applyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                if (action instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) action;
                    int type = event.getType();
                    switch (type) {
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            boolean locked = false;
                            if (!isOwner) {
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(event.getContent())) {
                                        locked = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent(), locked);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, event.getContent());
                            }
                            break;
                        case CustomEvent.EVENT_USER_APPLY:
                            userPresenter.friendAgree(event.getContent());
                            break;
                    }
                }
            }
        });
        dialogHandler.sendEmptyMessageDelayed(0, 20000L);
    }

    /**
     * 赠送偏好礼物
     */
    private void sendPreferGift(final int giftId, String receiverId, final int giftAmount) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift item = giftList.get(i);
                if (giftId == item.getId()) {
                    // The required balance is price times amount: a 10-diamond gift sent 3 times
                    // needs 30. When the gift id is not in giftList, or giftList is null, no local
                    // check runs and the server decides.
                    if (Preference.getInt(this, "diamond") < item.getDiamond() * giftAmount) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", giftId);
            object.put("giftAmount", giftAmount);
            object.put("giftCurType", "diamond");

            Log.d("XQRoomAudioActivity==", "sendPreferGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAudioActivity==", "onData:sendGift " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    // sendGift reports success as code 200, while speakerRank uses code 0. Keep
                    // the two checks separate.
                    if (response.getCode() == 200) {
                        // 更新余额
                        if (giftId != 100) {
                            // For other gifts the stored balance drops by the gift's diamond price
                            // once, whatever giftAmount is.
                            for (Gift item : giftList) {
                                if (item.getId() == giftId) {
                                    int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                                    Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - item.getDiamond());
                                    break;
                                }
                            }
                        } else {
                            int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                            // Gift 100 is charged at one diamond per unit, so sending 50 lowers
                            // the stored balance by 50, matching the 50-diamond check before the
                            // 17007 send.
                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - 1 * giftAmount);
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, msg));
                    } else {
                        // Only this exact parsed error text switches mMoneyType to 101. Every
                        // failure is still posted as event 15002 with the parsed text.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * 隐藏用户信息弹窗
     */
    private void hideCustomDialog() {
        // This is safe to call before the dialog exists or when it is already hidden.
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * 排行榜
     */
    private void updateSpeakerRanks(String speakerId, int index, boolean showDialog) {
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        if (showDialog) {// 显示排行榜dialog
            // Every "xq" in the id is removed, for example "xq123" becomes "123". Type 16016 asks
            // for the ranking dialog and 16017 only refreshes data.
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, index, speakerId.replace("xq", ""));
        } else {
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, index, speakerId.replace("xq", ""));
        }

    }

    /**
     * 获取主播排行榜
     *
     * @param speakerId 主播ID
     */
    private void getSpeakerRank(final int type, final int index, String speakerId) {
        // Repeated calls in quick succession are dropped. A request error is swallowed, so nothing
        // is posted.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("speakerId", speakerId);
            XQApplication.getClient().request("chat.chatHandler.speakerRank", object.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAudioActivity==", "onData: getSpeakerRank ==" + msg.getBodyJson().toString());
                    SpeakerRankResponse response = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerRankResponse.class);
                    if (response.getCode() == 0) {
                        EventBus.getDefault().post(new CustomEvent(type, index, msg));
                    } else {
                        // The toast is posted to the UI thread because it is shown from the
                        // network callback.
                        runOnUiThread(() -> ToastUtil.show(XQRoomAudioActivity.this, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 处理排行榜数据
     */
    private void parseSpeakerRank(int type, int index, PomeloMessage.Message msg, boolean isLock) {
        SpeakerRankResponse response = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerRankResponse.class);
        // 更新头像排行
        updateRankAvatarByIndex(index, response.getSpeakerRanks());
        if (isLock) {
            // When isLock is set, index must be valid in chatSpeakerList, and the dialog is only
            // filled if that seat has a stream name.
            updateRanksList(chatSpeakerList.get(index).getStreamName(), response);
        }
    }

    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatars = new ArrayList<>();
        // A null rank list leaves avatarObject unchanged. An empty list stores an empty avatar
        // array for that seat's uid.
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks item : speakerRanks) {
                avatars.add(item.getAvatar());
            }
        } else {
            return;
        }
        if (avatarObject != null) {
            try {
                avatarObject.put(chatSpeakerList.get(index).getUid(), avatars);
            } catch (Exception e) {

            }
        }
    }

    private void updateRanksList(String streamName, SpeakerRankResponse response) {
        if (FormatUtil.isEmpty(streamName)) {
            return;
        }
        response.setRankName(streamName);

        customDialog.setDataAndEvent(response, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    private void showImg(ImageView ivAvatar, String avatar) {
        if (FormatUtil.isNotEmpty(avatar)) {
            ivAvatar.setVisibility(View.VISIBLE);
            // A value without an "http" prefix is treated as a file name under the avatar CDN
            // path. An "https" prefix also matches here. An empty avatar leaves the view's
            // visibility as it was.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(XQRoomAudioActivity.this, avatar, ivAvatar, true);
            } else {
                ImageUtil.showImg(XQRoomAudioActivity.this, "https://avatar-cdn.example/user/avatar/v1/" + avatar, ivAvatar, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isOwner) {
            new AlertDialog.Builder(this).setMessage("是否退出本次相亲")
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
            }).create().show();
        } else if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            ToastUtil.show(this, "再按一次退出");
        } else {
            finish();
        }

    }

    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        // Clearing the flag and re-enabling the input go together, so the user can type again.
        input_message.setEnabled(true);
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 调起微信支付
     *
     * @param response
     */
    private void pay(OrderCreateResponse response) {
        Log.d("XQRoomAudioActivity==", "pay: " + response.toString());
        orderId = response.getOrderId();
        //发起支付
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        // The server-computed sign covers the other fields, so every value is passed exactly as
        // received.
        request.sign = response.getPaySign();
        api.sendReq(request);
    }

    /**
     * 调起支付宝支付
     *
     * @param response
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQRoomAudioActivity==", "pay: " + response.toString());
        // orderId is stored before the payment starts so the later result can refer to it. The
        // WeChat path in pay() does the same.
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomAudioActivity.this);
                // payV2 blocks until the payment flow ends, so it runs on its own thread. The
                // result map reaches mHandler as message what=1.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(XQRoomAudioActivity.this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(XQRoomAudioActivity.this, "请先安装微信客户端");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            ChatSpeaker femaleSpeaker = new ChatSpeaker();
            ChatSpeaker maleSpeaker = new ChatSpeaker();
            if ("3".equals(roomType)) {
                // In room type "3", seat 1 is taken as the male guest and the first later seat
                // with a stream as the female guest. Other room types swap the roles. The list
                // must hold at least two entries. If no later seat has a stream, the empty
                // placeholder ChatSpeaker stays.
                maleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                        femaleSpeaker = chatSpeaker;
                        break;
                    }
                }
            } else {
                femaleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                        maleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            }
            String cover = "";
            // The cover is chosen in this order: female guest avatar, then male guest avatar, then
            // the user's own avatar, then a fixed default image. The title text follows the same
            // choice.
            if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个单身美女正在相亲，不要错过！");
                if (femaleSpeaker.getStreamAvatar().startsWith("http")) {
                    cover = femaleSpeaker.getStreamAvatar();
                } else {
                    cover = "https://avatar-cdn.example/user/avatar/v1/" + femaleSpeaker.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (maleSpeaker.getStreamAvatar().startsWith("http")) {
                    cover = maleSpeaker.getStreamAvatar();
                } else {
                    cover = "https://avatar-cdn.example/user/avatar/v1/" + maleSpeaker.getStreamAvatar();
                }
            } else {
                stringBuilder.append("我在红娘视频相亲房间里等你！");
                String avatar = Preference.getString(this, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        cover = avatar;
                    } else {
                        cover = "https://avatar-cdn.example/user/avatar/v1/" + avatar;
                    }
                } else {
                    cover = "https://avatar-cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }
            Share bean = new Share();
            bean.setImg(cover);
            bean.setContent(stringBuilder.toString());

            // The image loads asynchronously. If no bitmap arrives, share() does nothing and
            // nothing is sent.
            new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            }).execute();
        }
    }

    private void share(Share bean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // Example: inviteCode "ABC", rid "r1" and roomType "3" give
            // pages/index/index?inviteCode=ABC&rid=r1&roomType=3&shareId=1000.
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000", Preference.getString(this, "inviteCode"), rid, roomType);           //小程序页面路径
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title

            // The thumbnail is 300x240. For an ARGB_8888 source getByteCount logs 300*240*4 =
            // 288000 bytes before compression into thumbData.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAudioActivity==", "share:size== " + small.getByteCount());
            // The full bitmap is recycled right after scaling, unless it is `small` itself. Only
            // `small` may be used after this line.
            if (small != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(small);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp gives each share request its own transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0;  // 会话
            Log.d("XQRoomAudioActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(XQRoomAudioActivity.this, "YOUR_WX_APP_ID");
            api.sendReq(req);
            Preference.saveString(XQRoomAudioActivity.this, "key_share_tag", "main");
        }
    }

    /**
     * 分享到小程序
     */
    public void shareToMiniWX2(String shareId) {
        //1,判断是否安装了微信客户端
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }

        //根据实际情况,获得对应信息
        String shareImg;
        StringBuilder shareContent = new StringBuilder();
        ChatSpeaker female = new ChatSpeaker();
        ChatSpeaker maleSpeaker = new ChatSpeaker();
        // In room type 3, seat 1 is the male guest and the female is the first later seat with a
        // non-empty stream id. In other rooms the roles are swapped. The list must hold at least
        // two seats. If no later seat is streaming, the empty ChatSpeaker created above is kept.
        if ("3".equals(roomType)) {
            //男嘉宾取下标1。
            maleSpeaker = chatSpeakerList.get(1);
            //女嘉宾席需要遍历.
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    female = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            female = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    maleSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        }

        // The image and text come from the female guest's avatar, then the male guest's, then the
        // user's own saved avatar, then a fixed default picture. A bare file name is prefixed with
        // the avatar CDN path; a value starting with http is used as is.
        if (FormatUtil.isNotEmpty(female.getStreamAvatar())) {
            shareContent.append("发现一个单身美女正在相亲，不要错过！");
            if (female.getStreamAvatar().startsWith("http")) {
                shareImg = female.getStreamAvatar();
            } else {
                shareImg = "https://cdn.example/user/avatar/v1/" + female.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
            shareContent.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (maleSpeaker.getStreamAvatar().startsWith("http")) {
                shareImg = maleSpeaker.getStreamAvatar();
            } else {
                shareImg = "https://cdn.example/user/avatar/v1/" + maleSpeaker.getStreamAvatar();
            }
        } else {
            shareContent.append("我在红娘视频相亲房间里等你！");
            shareImg = Preference.getString(XQRoomAudioActivity.this, "avatar");
            if (FormatUtil.isNotEmpty(shareImg)) {
                if (!shareImg.startsWith("http")) {
                    shareImg = "https://cdn.example/user/avatar/v1/" + shareImg;
                }
            } else {
                shareImg = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }

        }

        Share bean = new Share();
        bean.setImg(shareImg);
        bean.setContent(shareContent.toString());

        // The thumbnail is fetched asynchronously and the share is sent from the callback. When
        // the bitmap is null, share2 sends nothing.
        new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share2(bean, bitmap, shareId);
            }
        }).execute();
    }

    private void share2(Share bean, Bitmap bitmap, String shareId) {
        if (bitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com";
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = "YOUR_MINIPROGRAM_ID"; // 小程序原始id;
            // The shareId parameter is added to the mini program path only when one is given.
            if (FormatUtil.isNotEmpty(shareId)) {
                object.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s",
                        Preference.getString(XQRoomAudioActivity.this, "inviteCode"), rid, roomType, shareId);
            } else {
                object.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                        Preference.getString(XQRoomAudioActivity.this, "inviteCode"), rid, roomType);
            }
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = bean.getContent();
            // The thumbnail is scaled to 300 by 240 before it is converted to bytes for thumbData.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAudioActivity==", "share:size== " + bmp.getByteCount());
            // createScaledBitmap may hand back the source itself when it already has the target size
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags each request with its own transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAudioActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Stores an empty share tag; shareShare stores main instead, so the two share flows
            // leave different values.
            Preference.saveString(this, "key_share_tag", "");
        }
    }


    /**
     * Sends a forbid request for the given user with a time value of 24. On success it posts event
     * 20014 carrying forbidId; on a non-zero error it posts event 15002 with the parsed message.
     * Exceptions while building the request are swallowed, so nothing is posted in that case.
     */
    private void changeSpeakerForbid(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);

            XQApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, forbidId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the same body as changeSpeakerForbid but calls kickRoom; success posts event 20015
     * with forbidId and errors post event 15002.
     */
    private void kickCustomer(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);

            XQApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, forbidId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 分享到小程序
     */
    public void shareToMiniWXShare() {
        //1,判断是否安装了微信客户端
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        //根据实际情况,获得对应信息
        final String shareContent = Preference.getString(this, "key_tag_share_content");
        final String shareImg = Preference.getString(this, "key_tag_share_img");

        // The image name saved under key_tag_share_img is resolved against the background picture
        // path.
        new ImageTask("https://cdn.example/pic/bg/" + shareImg, new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                shareShare(shareContent, bitmap);
            }
        }).execute();

    }

    private void shareShare(String shareContent, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com";
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = "YOUR_MINIPROGRAM_ID"; // 小程序原始id
            String shareId = Preference.getString(this, "key_tag_share_id");
            // This path carries only the invite code and the saved share id, with no room
            // parameters.
            object.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + shareId;
            //统计分享上麦
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = shareContent;
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // createScaledBitmap may hand back the source itself when it already has the target size
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Marks this share as the main flow; share2 clears the tag instead.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }
    /**
     * 恋人配对
     */
    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            jsonObject.put("receiveUid", receiveUid);

            XQApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler(this));
        } catch (Exception ignored) {

        }
    }


    /**
     * Holds the activity weakly so a pending request does not keep it alive. The reply is dropped
     * once the activity is gone or destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomAudioActivity> weakReference;

        private LoverMatchHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success is judged by code 200 here, while the forbid and kick replies check error 0.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }

        }
    }

    /**
     * 恋人绑定
     */
    private void loverBind() {
        // Without a sender uid no bind request is sent.
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);

            XQApplication.getClient().request("chat.chatHandler.loverBind", jsonObject.toString(), new LoverBindHandler(this));
        } catch (Exception ignored) {

        }
    }
    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomAudioActivity> weakReference;

        private LoverBindHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Event 50004 marks a successful bind, as 50003 does for a match.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_BIND));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }

        }
    }


    //充值
    private void cz() {
        // The dialog is created once and reused; the confirm listener is replaced on every call.
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                if (action instanceof Charge) {
                    Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + action.toString());
                    Charge charge = (Charge) action;
                    // fromBD is cleared and the diamond count recorded before the order request is
                    // made.
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    // This dialog always sends source 104, while cz2 sends mMoneyType.
                    map.put("source", 104);
                    // Charge type 0 goes to createOrder and 1 to createAliOrder; any other value
                    // creates no order.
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

    //充值
    private void cz2() {
        // Does nothing until userPreferDialog has been created elsewhere.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof Charge) {
                        Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + action.toString());
                        fromBD = false;
                        Charge charge = (Charge) action;
                        goodsCount = charge.getDiamond();
                        // Unlike cz, this flow also records the price of the chosen goods.
                        goodsPrice = charge.getPrice();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        map.put("source", mMoneyType);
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

    /**
     * Events for other rooms are dropped by comparing the room id as a string. Each accepted
     * packet adds a chat line, plays the fly-in animation and joins the queue.
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent) {
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(onRedPacketEvent.nickName);
        chatMessage.setAvatar(onRedPacketEvent.avatar);
        chatMessage.setUid(String.valueOf(onRedPacketEvent.uid));
        chatMessage.setAge(String.valueOf(onRedPacketEvent.age));
        chatMessage.setContent("发送了一个全员红包");
        chatMessage.setGender(onRedPacketEvent.gender);
        chatMessage.setRid(String.valueOf(onRedPacketEvent.rid));
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);
        updateData(chatMessage);
        // Animates from the horizontal centre of the window, 100 px above its bottom, to the
        // coordinates stored in pos.
        AnimatorSet animatorSet = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim, DeviceUtil.getWindowWidth(this) / 2, pos[0], DeviceUtil.getWindowHeight(this) - 100, pos[1]);
        animatorSet.addListener(new Animator.AnimatorListener() {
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
        animatorSet.start();
        mRlRedContainer.setVisibility(View.VISIBLE);
        mRedPackets.add(onRedPacketEvent);

        // Only the first queued packet sets the sender avatar and starts the countdown; later
        // packets just wait in the list. The countdown total is surplusTime plus snatchTime, so
        // surplus 10 and snatch 5 start it at 15 with 5 passed separately.
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
        }
        // The small packet icon uses style 1 while more than one packet is queued and style 0 for
        // a single one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
        } else {
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
        }
    }

    /**
     * Debounces clicks for the 500 ms after the last accepted click. The static timestamp is
     * shared by every instance of this activity. A rejected click does not move the timestamp, so
     * a burst cannot keep extending the window. For example, with an accepted click at 1000, a
     * click at 1300 returns true and one at 1600 (gap 600) returns false and becomes the new base.
     * A gap of zero or less, as when the clock moves back, is treated as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }




    private void request() {

    }


    private void initRankAvatar(int rank, ArrayList<String> avatarList) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_audio;
    }
}
