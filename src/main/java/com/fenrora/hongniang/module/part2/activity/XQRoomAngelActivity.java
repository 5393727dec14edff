package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zego.videofilter.faceunity.FURenderer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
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
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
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
import android.os.Looper;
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
import android.view.Window;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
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
import android.graphics.Canvas;
import android.os.Environment;
import com.bumptech.glide.Glide;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import java.util.Iterator;
import java.util.Collections;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.response.socketResponse.ActionRoomDestroy;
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
 * One instance serves as the click listener, the CountDownHelper listener and the UserView, so
 * callbacks from all three sources arrive on this activity.
 */
public class XQRoomAngelActivity extends BaseActivity implements
        UserView,
        CountDownHelper.OnCountDownListener, View.OnClickListener {

    private ArrayList<ChatMessage> angelList;
    private ChatMessageNewAdapter adapter;
    private ChatInvitePart1Adapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private QLSetAdapter qlSetAdapter;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    private ChatAllAdapter allAdapter;
    private AngelRankAdapter angelRankAdapter;
    private Random random;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;//连送礼物集合
    private ArrayList<ChatMessage> sendGiftList;
    private ArrayList<Gift> giftPackageList;
    private CountDownTimer timer;
    private boolean isOwner;
    private ArrayList<TextView> titleList;

    // 麦组件
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;
    private TextureView anchor_view, anchor_view_guest1, anchor_view_guest2, anchor_view_guest3, anchor_view_guest4, anchor_view_guest5, anchor_view_guest6;
    // mic
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4, anchor_mic_guest5, anchor_mic_guest6;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    private EditText input_message;
    private View tv_input, layout_input, layout_online_all;
    private RecyclerView recyclerView, online_recycler, layout_gift_recycler, layout_gift_recycler_package;
    private View dialog_gift_back, btn_angel_set;
    private TextView dialog_gift_title, dialog_gift_title_sub, btn_gift_all, btn_gift_and_package, layout_gift_title, layout_gift_diamond_left, btn_send, anchor_name, anchor_name_guest1, anchor_name_guest2, anchor_name_guest3, anchor_name_guest4, anchor_name_guest5, anchor_name_guest6, layout_gift_title_sub, anchor_guest2_online, tv_heart, dialog_info_tag1;
    private ImageView dialog_gift_iv, dialog_gift_state, layout_gift_icon, layout_gift_icon_sub, btn_all_invite, iv_ql_icon, iv_sp;
    private TextView tv_ql_title, tv_ql_title_sub;
    private TextView anchor_name_guest1_heart, anchor_name_guest2_heart, anchor_name_guest3_heart, anchor_name_guest4_heart, anchor_name_guest5_heart, anchor_name_guest6_heart;
    private ImageView iv_heart;
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3, avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13, avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23, avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33, avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43, avatar_rank_guest51, avatar_rank_guest52, avatar_rank_guest53, avatar_rank_guest61, avatar_rank_guest62, avatar_rank_guest63;
    private TextView dialog_info_tag6, dialog_info_tag5, dialog_info_tag4, dialog_info_tag3, dialog_info_tag2, btn_group_join, dialog_heart, btn_group_info, guest_info_title, guest_info_declare;
    private ImageView guest_info_image, iv_angel1, iv_angel2;
    private ImageView iv_angel_a1, iv_angel_a2;
    private TextView tv_angel1, tv_angel2;
    private TextView tv_angel_a1, tv_angel_a2;
    private ImageView btn_apply;
    private ImageView iv_cj5, iv_cj6;
    private ImageView btn_jd_left, btn_jd_right;
    private ImageView iv_ac_tag1, iv_ac_tag2;

    private ImageView iv_a1, iv_a2, iv_a3, iv_a4, iv_a5, iv_a6, iv_a7;

    private TextView tv_tag2, btn_apply_tag, text_in_finish;
    private View btn_share_tag;
    private View btn_share;
    private TextView btn_title4;

    private int CURRENT_TYPE;

    private int[] pos = new int[2];

    private float ownerSy;
    private ImageView mIvMyHead;
    private ImageView mIvSendHeadImg;
    private TextView mTvMyUid, mTvMyName;

    /**
     * Only lastRotation has an initializer. lastIndex takes the int default, so both start at 0.
     */
    private int lastIndex, lastRotation = 0;

    private WBDialog wbDialog;
    private ShareNewDialog shareNewDialog;

    private boolean showHeart;

    ImageView animation_image3;
    private GiftAfterView giftAfterView;
    private View bView;
    private ImageView image_wb, image_dan, image_jd_left, image_jd_right;
    private TextView tv_jd_left, tv_jd_right;

    private BDDialog bdDialog;

    private int countDown;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;

    private View layout_finish;

    private WrapLinearLayout wrapLayout;
    private View layout_cj, ll_cj;
    private TypeCJDialog cjDialog;
    private CSDialog mCSDialog;
    private CJResponse cjResponse;

    private TypeJBDialog typeJBDialog;

    private View backView;
    private JSONArray jbPicArray;
    private ArrayList<String> jbPicList;
    private JSONObject jbJsonObject;

    private CustomDialog customDialog, customVipDialog;
    private WomenKingEnterView womenKingEnterView;
    private MaoziEnterView mzEnterView;
    private LaborEnterView laborEnterView;
    private BlessEnterView blessEnterView;

    private int GIFTUSERINDEX;
    private View layout_gift;

    private BroadView520 broadView520;
    private String rid;// 房间ID
    private String orderId;
    private String sendUid;
    private String receiverId;
    private View layout_apply;
    private ArrayList<ActionApply> applyUserList;

    private String gid;
    private int keyHeight;
    RoomChatDialog roomChatDialog;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private int groupType;

    private ActionOnAngelBind onAngelBind;
    private ActionOnBind onBind;

    private boolean sendGiftShowed, angelShowed, qrShowed;
    private QRHandler qrHandler;
    GiftHandler giftHandler;
    private AlertDialog angelSetDialog;

    private SVGAImageView imageView_svga;
    private SVGAImageView imageView_svga_special;
    private SVGAParser parser = null;

    private ArrayList<ChatMessage> mList;

    private String danUrl, indexBtn, roomType, christmasUrl;


    private TypeZBReceiveDialog typeZBReceiveDialog;
    private TypeCJJLDialog typeCJJLDialog;

    /**
     * Static, so every instance of this activity shares one value, and it survives the activity
     * being recreated for as long as the process lives.
     */
    private static long lastClickTime;
    private int acType;
    private ArrayList<XQRoomActive> acList;
    private boolean autoToMic;
    private TypeRZDialog typeRZDialog;
    private JSONObject avatarObject;


    //特殊礼物
    private DiamondGiftView animation100;
    private BalloonView animation6;
    private GiftLeaveHintDialog giftLeaveHintDialog;

    private long kbTime;

    private int EggAmount;

    private static final String ACTIVE_ZS = "laborDay";

    protected FURenderer mFURenderer;

    private MaoziView maoZiView;

    /**
     * Each value is a delay in milliseconds and also the message code that RecommendHandler
     * switches on. For example, 300 * 1000 = 300000 ms, which is five minutes. The three values
     * must stay distinct, and no other message sent to that handler may reuse them, or it would be
     * taken for an interval step.
     */
    private final static int RECOMMEND_TIME60 = 60 * 1000;
    private final static int RECOMMEND_TIME300 = 300 * 1000;
    private final static int RECOMMEND_TIME600 = 600 * 1000;

    private static final int SDK_PAY_FLAG = 1;
    public static final int TIME_INTERVAL = 500;
    private static final int roomRole = 1;

    private int curIndex = 0;
    private int invitedPos;

    private String curImageTag = "-1";

    private boolean applyed;
    private long stayTime;
    private long resumeTime;
    private boolean isInRoom;
    private boolean isActive;
    private boolean isForbidSpeak;
    private boolean inputActived;
    private boolean allSelected;
    private int goodsCount;
    private String goodsPrice;
    private long pressTime;

    private long exitTime;

    private RedPacketView redPacketView;
    private ImageView iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_mask5, iv_mask6, iv_mask0;
    private AlertDialog applyDialog;
    private AlertDialog inviteDialog;
    private AlertDialog destroyDialog;
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private AlertDialog qlBindDialog;
    private AlertDialog qlRuleDialog;
    private AlertDialog qlSetDialog;

    private AlertDialog joinDialog;
    private boolean showAfterView;
    private AlertDialog stopDialog;

    private AC520View ac520View;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private String mLoverGiftStartPath;

    private static final String TAG = "XQRoomAngelActivity==";
    private static final String TAG2 = "=XQRoomAngelActivity=";

    /**
     * Built by the field initializer while the activity is being constructed, before onCreate. The
     * helper receives this activity before any view has been inflated.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this,this);

    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private ArrayList<SpeakerHeartResponse> heartList;
    private ArrayList<AngelRankResponse> rankList;
    private ArrayList<LoveDayResponse> qrList;
    private ArrayList<String> speakerLeaveList;

    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private RewardDialog rewardDialog;

    private boolean fromNotification;//是否来自通知


    private ZegoLiveRoom zegoLiveRoom;
    private IWXAPI api;
    private UserPresenter userPresenter;
    private EnterRoom enterRoom;

    /**
     * Static, so it starts at 1 once per process rather than once per activity. A value set by one
     * room screen is still there for the next one.
     */
    private static int mMoneyType = 1;

    private boolean mIsEnterPush = false;


    private boolean isRunning;
    private int redRainCount;
    private boolean fromBD;

    private int windowWidth, windowHeight;

    private static final int HANDLER_WE_LOVER_CODE = 112;

    View iv_tip_close;

    View layout_tip;
    TextView tv_tip;
    View layout_user2, layout_user3, layout_user4, layout_user5, layout_user6, layout_user7;

    private View parentView;
    private KeyboardLayout keyboardLayout;
    private View layout_all_invite;
    private View layout_angel_bind;
    private WorldChestView layout_chest;
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;
    private View layout_guest_info;
    private View layout_online, layout_online2;
    private View layout_sp;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private boolean mIsOpenGiftVoice;

    // Steps the recommend interval 60s -> 300s -> 600s -> 60s
    private static class RecommendHandler extends Handler {
        /**
         * The activity is held weakly and the class is static, so a message still queued after the
         * activity finishes does not keep the activity from being collected.
         */
        private WeakReference<XQRoomAngelActivity> reference;

        private RecommendHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomAngelActivity activity = reference.get();
            // A queued message can still be delivered after the activity is gone. In that case
            // nothing is called on it.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // msg.what is the interval that has just elapsed. Each case passes the next interval
            // to changeType, so 600000 wraps back to 60000. Any other code is dropped without
            // effect.
            switch (msg.what) {
                case RECOMMEND_TIME60:
                    activity.changeType(RECOMMEND_TIME300);
                    break;
                case RECOMMEND_TIME300:
                    activity.changeType(RECOMMEND_TIME600);
                    break;
                case RECOMMEND_TIME600:
                    activity.changeType(RECOMMEND_TIME60);
                    break;
                default:
                    break;
            }
        }
    }

    private RecommendHandler recommendHandler;

    private boolean hasLeft;

    /**
     * Any message is handled the same way, whatever its what, so every message sent here hides the
     * custom dialog.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private DialogHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is only reached if it has neither been collected nor destroyed by the
            // time the message runs.
            if (reference.get() != null && !reference.get().isDestroyed())
                reference.get().hideCustomDialog();
        }
    }

    private DialogHandler dialogHandler;

    /**
     * Any message triggers checkSendGiftList, whatever its what. The class and its giftHandler
     * field are package-private rather than private.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed())
                reference.get().checkSendGiftList();
        }
    }

    /**
     * Any message triggers checkQRList, whatever its what. The weak reference keeps pending
     * messages from holding the activity.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed())
                reference.get().checkQRList();
        }
    }

    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;



    private ImageView layout_christmas;

    //热度
    private View layout_heart;
    private ActionSpeakerOn mActionSpeakerOn;
    private ChatMessage cardMsg;
    private CardDismissHandler cardDismissHandler;
    /**
     * Any message dismisses the card, whatever its what. Like the other handlers, it skips the
     * call once the activity is collected or destroyed.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed())
                weakReference.get().dismissCard();
        }
    }


    private Gift bdGift;
    //钻石礼物
    private Gift diamondGift;

    private Bitmap bmp;
    private Bitmap manBmp;
    private Bitmap womanBmp;

    private SmallRedPacketView mSmallPacket;

    private RelativeLayout mRlRedContainer;
    private RelativeLayout mRlRedPacketContainer;
    private TextView mTvRedPacketCountDownTime;
    /**
     * Like mCountDownHelper, this is created during construction, before onCreate, so it gets the
     * activity before its views exist.
     */
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private ImageView mIvRedPacketAnim;
    private ReceiverAwardDialog mReceiverAwardDialog;
    private TreeView treeView;

    private ShopEnterView shopEnterView;

    private boolean bdShowed;
    private boolean mIsVersionUpdate = false;
    private int mWeLoverCount = 0;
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
            if (msg.what == HANDLER_WE_LOVER_CODE) {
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
                                    // Only guests get this offer, and the room id is the owner's uid.
                                    sendGift(bdGift, rid, false);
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
            if (msg.what == SDK_PAY_FLAG) {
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
            case GET_DIALOG_USER_INFO:
                parseUserInfo(data);
                break;
            case GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(data);
                break;
            case GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(data);
                break;
            case GET_DIALOG_USER_PREFER:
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
            case UPLOAD_REPORT_CONTENT:
                ToastUtil.show(this, "举报信息提交成功");
                break;
            case UPLOAD_REPORT_PIC:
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
            case FRIEND_AGREE:
                ToastUtil.show(this, "好友添加成功");
                break;
            case GET_FAMILIAR:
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
            case GET_GROUP_MEMBER_IN_CHATROOM:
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
            case GET_SHARE_DETAIL:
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

    private void parseUserInfo(final Object o) {
        if (o instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) o;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                // A bare avatar name gets the CDN base prefixed; a value already starting with
                // http is used unchanged.
                String icon = "https://a-cdn.example/user/avatar/v1/" + response.getAvatar().get(0);
                if (response.getAvatar().get(0).startsWith("http")) icon = response.getAvatar().get(0);
                ImageUtil.showImg(this, icon, guest_info_image, true);
            } else {
                // Gender 2 gets the girl default; every other value, unknown included, gets the
                // boy default.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, guest_info_image, false);
                }
            }
            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, response.getUid());
                }
            });
            guest_info_title.setText(response.getNickName());
            // An empty declaration shows 暂无 in place of a blank line.
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            // Each tag is hidden when its value is empty, so values from a previously shown user
            // never linger.
            if (FormatUtil.isNotEmpty(response.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(response.getAge());
            } else dialog_info_tag1.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else dialog_info_tag2.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else dialog_info_tag3.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getMarital())) {
                dialog_info_tag4.setVisibility(View.VISIBLE);
                dialog_info_tag4.setText(response.getMarital());
            } else dialog_info_tag4.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getEducation())) {
                dialog_info_tag5.setVisibility(View.VISIBLE);
                dialog_info_tag5.setText(response.getEducation());
            } else dialog_info_tag5.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getIncome())) {
                dialog_info_tag6.setVisibility(View.VISIBLE);
                dialog_info_tag6.setText(response.getIncome());
            } else dialog_info_tag6.setVisibility(View.GONE);
            ArrayList<String> list = new ArrayList<>();
            if (FormatUtil.isNotEmpty(response.getCdLocation())) list.add(String.format("所在地：%s", response.getCdLocation()));
            if (FormatUtil.isNotEmpty(response.getCdAge())) list.add(String.format("年龄：%s", response.getCdAge()));
            if (FormatUtil.isNotEmpty(response.getCdHeight())) list.add(String.format("身高：%s", response.getCdHeight()));
            if (FormatUtil.isNotEmpty(response.getCdEducation())) list.add(String.format("最低学历：%s", response.getCdEducation()));
            if (FormatUtil.isNotEmpty(response.getCdIncome())) list.add(String.format("最低收入：%s", response.getCdIncome()));
            // Cleared first so reopening the panel does not stack the criteria tags of earlier
            // users.
            wrapLayout.removeAllViews();
            for (String s : list) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView tv = itemView.findViewById(R.id.guest_item);
                tv.setText(s);
                wrapLayout.addView(itemView);
            }
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    private void parseGiftUserInfo(Object o) {
        if (o instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) o;
            // With no avatar the icon is left as it was, so it can still show the previous user's
            // image.
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String icon = "https://a-cdn.example/user/avatar/v1/" + response.getAvatar().get(0);
                if (response.getAvatar().get(0).startsWith("http")) icon = response.getAvatar().get(0);
                ImageUtil.showImg(this, icon, layout_gift_icon, true);
            }
            layout_gift_title.setText(response.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
            if (response.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            // The recipient of the next gift is whoever this panel last showed.
            receiverId = response.getUid();
            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    private void parseDialogUserInfo(Object o) {
        if (o instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) o;
            // Owner flag, speaker flag and room type go on the response before it reaches the
            // dialog, which receives nothing else about the room.
            response.setOwner(isOwner);
            // Index 0 is never compared, so a match there does not mark the user as on a speaker
            // seat. onSpeaker is only ever set to true here.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (chatSpeaker == null) continue;
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                        chatSpeaker.getUid().equals(response.getUid())) {
                    response.setOnSpeaker(true);
                    break;
                }
            }
            response.setRoomType(roomType);
            customVipDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) o;
                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_AT:
                                //@
                                layout_input.setVisibility(View.VISIBLE);
                                // Prefills "@name " and moves the cursor to the end, so typing
                                // continues after the mention.
                                input_message.setText(String.format("@%s ", customEvent.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                input_message.requestFocus();
                                // The keyboard request is delayed 100 ms, after the input row is
                                // made visible and focused just above.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoftInputManager.showSoftInput(XQRoomAngelActivity.this, input_message);
                                    }
                                }, 100);
                                break;
                            case CustomEvent.EVENT_USER_GIFT:
                                //礼物
                                receiverId = customEvent.getContent();
                                // Each gift opened from a user card starts from the first
                                // selection.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(4);
                                break;
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                //用户详情页
                                boolean isSpeaker = false;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) &&
                                            chatSpeakerList.get(i).getUid().equals(customEvent.getContent())) {
                                        isSpeaker = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(), isSpeaker);
                                break;
                            case CustomEvent.EVENT_USER_INFO_FANS:
                                //查看粉丝
                                UserFansActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                                break;
                            case CustomEvent.EVENT_USER_MSG:
                                //私信
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatRoomActivity.startActivity(XQRoomAngelActivity.this, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQRoomAngelActivity.this, response.getUid(), response.getNickName(), null, response.getGender());
                                }
                                break;
                            case CustomEvent.EVENT_QL_LIST:
                                // Does nothing if the rule dialog was never created.
                                if (qlRuleDialog != null) qlRuleDialog.show();
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String msg) {
        // The message is shown exactly as the caller supplied it.
        ToastUtil.show(this, msg);
    }

    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            for (Gift gift : DataUtil.parseAllGiftData(this)) {
                // Ids 100 and 99 are pulled out into their own fields and never enter allGiftList,
                // giftList or the package list.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                } else {
                    this.allGiftList.add(gift);
                }
                if (gift.getShow() == 1) {
                    mMultiGiftList.add(gift);
                    giftList.add(gift);
                }
            }
            // A parsable stored heart gift replaces the id-100 catalog gift; if parsing fails, the
            // catalog one is kept.
            String heartJson = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(heartJson)) {
                try {
                    diamondGift = new Gson().fromJson(heartJson, Gift.class);
                } catch (Exception e) {
                }
            }
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);

            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                String giftStr = Preference.getString(this, "key_bags");
                // Invalid JSON under key_bags throws to the outer catch before the package adapter
                // is created and attached.
                JSONObject object = new JSONObject(giftStr);
                Log.d("XQRoomAngelActivity==", "parseGift: " + object.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // Package entries are built only from catalog gifts with show above 0, while
                    // the main gift list takes only show equal to 1, so the two filters can
                    // differ.
                    if (allGiftList.get(i).getShow() > 0) {
                        // optInt yields 0 for a missing or non-numeric id key, so only gifts the
                        // bag JSON lists with a nonzero count become package entries. For example,
                        // {"5":3} gives a package gift with id 5 and diamond set to 3, so in
                        // package entries the diamond field holds the owned count, not a price.
                        int giftCount = object.optInt(String.format("%s", allGiftList.get(i).getId()));
                        Log.d("XQRoomAngelActivity==", "parseGiftId: " + giftCount + "  and  " + allGiftList.get(i).getId());
                        if (giftCount != 0) {
                            Gift gift = new Gift();
                            gift.setId(allGiftList.get(i).getId());
                            gift.setDiamond(giftCount);
                            gift.setName(allGiftList.get(i).getName());
                            gift.setImg(allGiftList.get(i).getImg());
                            giftPackageList.add(gift);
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
        } catch (Exception e) {
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // The argument is ignored; the status bar is always set with false.
        super.setStatusBarDarkTheme(false);
    }

    private void resetChatSpeakerList() {
        chatSpeakerList = new ArrayList<>();
        // Seven empty speakers rather than nulls, so index lookups up to 6 work and uid checks see
        // empty uids.
        for (int i = 0; i < 7; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
    }

    private void groupJoin() {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success needs both error 0 and code 200; any other pairing takes the failure
                    // path.
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_ROOM));
                    } else {
                        // Only the parsed error text 爱心不足 changes mMoneyType; every failure still
                        // posts 15002 with that text.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            // mMoneyType is static, so this value outlives this activity and is
                            // shared by every instance.
                            mMoneyType = 108;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "groupJoin: error");
        }
    }

    //清除所有通知
    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only ones from this
            // room.
            notificationManager.cancelAll();
        }
    }

    //重置砸蛋界面
    private void resetJdView() {
        // When the event is over, only a toast is shown and the dialog stays closed.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        // Buttons and images go back to their initial drawables before each show, so a previous
        // round's state never shows.
        btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
        btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
        image_jd_left.setImageResource(R.drawable.icon_jd_left_qq);
        image_jd_right.setImageResource(R.drawable.icon_jd_right_qq);
        jdDialog.show();
        final Window window = jdDialog.getWindow();
        if (window != null) {
            // Sized after show(), because the dialog's own window layout is applied when it is
            // shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    //砸蛋请求
    private void hitEgg() {
        try {
            JSONObject object = new JSONObject();
            // Sends whatever EggAmount currently holds; this method never checks or changes it.
            object.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Unlike groupJoin, only error 0 is checked here, and the raw message is
                    // posted with 40003.
                    if (baseResponse.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIT_EGG, message));
                    } else {
                        // On the same 爱心不足 text this sets 105 instead of 108, so the last failing
                        // request decides mMoneyType.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 105;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void checkAngelCondition() {
        if (heartList.size() == 0) {
            ToastUtil.show(this, "无加冕对象");
            return;
        }
        SpeakerHeartResponse[] heartResponses = new SpeakerHeartResponse[heartList.size()];
        for (int i = 0; i < heartList.size(); i++) {
            heartResponses[i] = heartList.get(i);
        }
        // Sorts by total amount, highest first, so index 0 is the top candidate.
        Arrays.sort(heartResponses, new Comparator<SpeakerHeartResponse>() {
            @Override
            public int compare(SpeakerHeartResponse speakerHeartResponse, SpeakerHeartResponse speakerHeartResponse1) {
                return speakerHeartResponse.getTotalAmount() < speakerHeartResponse1.getTotalAmount() ? 1 : -1;
            }
        });
        // A tie at the top means there is no single winner. For example, amounts 30, 30, 10 stop
        // here. With a single entry there is nothing to compare, and that entry is taken.
        if (heartResponses.length > 1) {
            if (heartResponses[0].getTotalAmount() == heartResponses[1].getTotalAmount()) {
                ToastUtil.show(this, "无本场获得爱心最高嘉宾");
                return;
            }
        }
        SpeakerHeartResponse selectUser = heartResponses[0];
        Log.d("XQRoomAngelActivity==", "checkAngelCondition: 111111    " + selectUser.getTopUid());
        boolean hasUser = false;
        ChatSpeaker hasOtherUserSpeaker = null;
        // The search starts at index 1, so the entry at index 0 is never matched. Seats with an
        // empty uid are skipped.
        for (int j = 1; j < chatSpeakerList.size(); j++) {
            ChatSpeaker speaker = chatSpeakerList.get(j);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(selectUser.getUid())) {
                hasOtherUserSpeaker = speaker;
                hasUser = true;
                break;
            }
        }
        if (!hasUser) {
            ToastUtil.show(this, "Ta不在麦上，不能加冕");
            return;
        }
        Log.d("XQRoomAngelActivity==", "checkAngelCondition: " + selectUser.getUid());
        // Crowning needs every other occupied seat from index 1 on to hold either the selected uid
        // or its top uid. Any third uid blocks it.
        boolean hasOtherUser = true;
        for (int j = 1; j < chatSpeakerList.size(); j++) {
            ChatSpeaker otherSpeaker = chatSpeakerList.get(j);
            Log.d("XQRoomAngelActivity==", "checkAngelCondition: " + otherSpeaker.getUid());
            if (FormatUtil.isNotEmpty(otherSpeaker.getUid()) && !otherSpeaker.getUid().equals(selectUser.getUid())
                    && !otherSpeaker.getUid().equals(selectUser.getTopUid())) {
                hasOtherUser = false;
                break;
            }
        }
        if (!hasOtherUser) {
            ToastUtil.show(this, "麦上还有其他用户，不能加冕");
            return;
        }
        // The dialog and its views are built once and kept. Later calls only refresh the images
        // and names below.
        if (angelSetDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_angel_set, null);
            View dialogClose = dialogView.findViewById(R.id.dialog_angel_close);
            View confirm = dialogView.findViewById(R.id.tv_angel_confirm);
            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (angelSetDialog != null) angelSetDialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    angelBind();
                    if (angelSetDialog != null) angelSetDialog.dismiss();
                }
            });
            iv_angel_a1 = dialogView.findViewById(R.id.iv_angel_a1);
            iv_angel_a2 = dialogView.findViewById(R.id.iv_angel_a2);
            tv_angel_a1 = dialogView.findViewById(R.id.tv_angel_a1);
            tv_angel_a2 = dialogView.findViewById(R.id.tv_angel_a2);
            angelSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).
                    create();
        }
        // An avatar not starting with "http" is treated as a relative path and prefixed with the
        // CDN base. "https" values also start with "http". With no avatar, gender 2 gets the girl
        // placeholder and any other value gets the boy one.
        if (FormatUtil.isNotEmpty(selectUser.getAvatar())) {
            if (selectUser.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, selectUser.getAvatar(), iv_angel_a1, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.avatar.example/user/avatar/v1/" + selectUser.getAvatar(), iv_angel_a1, true);
            }
        } else {
            if (selectUser.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, iv_angel_a1, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, iv_angel_a1, true);
            }
        }
        tv_angel_a1.setText(selectUser.getNickName());

        // This is the seat whose uid matched the selected user. Here it is always non-null,
        // because the method returns earlier when no seat matched. Its stream avatar and stream
        // name fill the second slot.
        if (hasOtherUserSpeaker != null) {
            if (FormatUtil.isNotEmpty(hasOtherUserSpeaker.getStreamAvatar())) {
                if (hasOtherUserSpeaker.getStreamAvatar().startsWith("http")) {
                    ImageUtil.showImg(this, hasOtherUserSpeaker.getStreamAvatar(), iv_angel_a2, true);
                } else {
                    ImageUtil.showImg(this, "https://a-cdn.avatar.example/user/avatar/v1/" + hasOtherUserSpeaker.getStreamAvatar(), iv_angel_a2, true);
                }
            } else {
                if (hasOtherUserSpeaker.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, iv_angel_a2, true);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, iv_angel_a2, true);
                }
            }
            tv_angel_a2.setText(hasOtherUserSpeaker.getStreamName());
        }
        angelSetDialog.show();
    }

    private void angelBind() {
        try {
            final JSONObject jsonObject = new JSONObject();
            // The request body is an empty JSON object. Success posts event 50006. Any other code
            // posts 15002 with the parsed error text.
            XQApplication.getClient().request("chat.chatHandler.angelBind", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ANGEL_BIND));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            // mMoneyType is static, so this value is shared by every instance of
                            // this activity.
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void checkActive() {
        String acJson = Preference.getString(this, "key_active_content");
        // The list is rebuilt on every call. An entry is active only strictly between startTime
        // and endTime. If parsing fails partway, including a null type in the switch, entries
        // added before the failure are kept.
        acList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(acJson);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    XQRoomActive active = gson.fromJson(object.toString(), XQRoomActive.class);
                    switch (active.getType()) {
                        case "slot":
                        case "oneYear":
                        case "july":
                        case "pumpkin":
                        case "starLeader":
                        case "newYear":
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                acList.add(active);
                            }
                            break;
                        // danUrl follows the last "eggNewYear" entry in the array. An expired one
                        // clears it even if an earlier entry had set it.
                        case "eggNewYear":
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                danUrl = active.getUrl();
                                acList.add(active);
                            }else {
                                danUrl = null;
                            }
                            break;
                        default:
                            // Other types count only with jumpType 1 or 2 and a non-empty jumpUrl.
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                if (active.getJumpType() == 1) {
                                    if (FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                        acList.add(active);
                                    }
                                } else if (active.getJumpType() == 2) {
                                    if (FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                        acList.add(active);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private boolean checkEggActive() {
        String acJson = Preference.getString(this, "key_active_content");
        try {
            JSONArray array = new JSONArray(acJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    // Only the first "eggNewYear" entry decides the result. Missing times read as
                    // 0, which counts as not active. Unparseable JSON gives false.
                    if ("eggNewYear".equals(object.optString("type"))) {
                        return object.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > object.optLong("startTime");
                    }

                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private boolean checkChristmasActive() {
        String acJson = Preference.getString(this, "key_active_content");
        try {
            JSONArray array = new JSONArray(acJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    // Only the first "chrismas" entry decides the result. Missing times read as 0.
                    // Unparseable JSON gives false.
                    if ("chrismas".equals(object.optString("type"))) {
                        return object.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > object.optLong("startTime");
                    }

                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public void screenShot() {
        // The bitmap takes parentView's measured size, so this must run after layout. A width or
        // height of zero makes createBitmap throw.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        final Bitmap b1 = anchor_view.getBitmap();
        final Bitmap b2 = anchor_view_guest1.getBitmap();
        final Bitmap b3 = anchor_view_guest2.getBitmap();
        final Bitmap b4 = anchor_view_guest3.getBitmap();
        final Bitmap b5 = anchor_view_guest4.getBitmap();
        final Bitmap b6 = anchor_view_guest5.getBitmap();
        final Bitmap b7 = anchor_view_guest6.getBitmap();
        Glide.with(this).load(b1).into(iv_a1);
        Glide.with(this).load(b2).into(iv_a2);
        Glide.with(this).load(b3).into(iv_a3);
        Glide.with(this).load(b4).into(iv_a4);
        Glide.with(this).load(b5).into(iv_a5);
        Glide.with(this).load(b6).into(iv_a6);
        Glide.with(this).load(b7).into(iv_a7);
        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);
        iv_a4.setVisibility(View.VISIBLE);
        iv_a5.setVisibility(View.VISIBLE);
        iv_a6.setVisibility(View.VISIBLE);
        iv_a7.setVisibility(View.VISIBLE);
        // TextureView content does not show up when the parent is drawn onto a plain Canvas, so
        // each stream's current frame is first copied into the ImageView overlays. The 100 ms
        // delay gives Glide time to put those frames in place before parentView is drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQRoomAngelActivity==", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomAngelActivity.this, "已自动截屏");
                    // Event 20060 is handled by onSaveEvent, which writes bmp to disk.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT));
                }
                // The overlays are shown only while the capture is drawn, so the live streams are
                // visible again afterwards.
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
                iv_a4.setVisibility(View.GONE);
                iv_a5.setVisibility(View.GONE);
                iv_a6.setVisibility(View.GONE);
                iv_a7.setVisibility(View.GONE);
            }
        }, 100L);


    }

    /**
     * ASYNC runs this on a background thread, so the file write stays off the main thread. bmp is
     * read here while a later screenShot call may already have replaced it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_SCREEN_SHOT) {
            if (bmp != null) {
                try {
                    String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
                            File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                    File root = new File(path);
                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    // The file is named by the current millisecond, so two saves in the same
                    // millisecond share a name and the later one replaces the earlier.
                    File out = new File(root.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                    if (out.exists()) {
                        out.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(out);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Event 20061 carries the absolute path of the saved image.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT_SUCCESS, out.getAbsolutePath()));
                } catch (Exception e) {
                    Log.d("XQRoomAngelActivity==", "onSaveEvent: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 returns the chosen image path in the "image_Path" extra.
        if (requestCode == 21) {
            if (data != null) {
                String path = data.getStringExtra("image_Path");
                compress(path);
            }
        }
    }

    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            File path1 = new File(path);
            if (path1.exists()) {
                Log.d("XQRoomAngelActivity==", "compress: Before" + path1.getAbsolutePath());
                // Compression runs on the io scheduler and delivers on the main thread, because
                // the result is handed to a dialog view. If typeJBDialog was never created, the
                // compressed file is not used.
                new Compressor(this)
                        .compressToFileAsFlowable(path1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomAngelActivity==", "compress: After" + file.length());
                                Log.d("XQRoomAngelActivity==", "compress: After" + file.getAbsolutePath());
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
     * The dialog is created once and reused. Gift data is set again on each call before getCJJL is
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
        // Setting a listener, even null, makes the overlay clickable. Taps on it are consumed
        // instead of reaching the views beneath.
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
        ImageView iv1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv8 = ll_cj.findViewById(R.id.iv8);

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

        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);
        random = new Random();
        iv_cj6 = findViewById(R.id.iv_cj6);
        // iv_cj6 bobs 15dp down and back once a second, looping until the view or activity goes
        // away.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f, FormatUtil.Dp2Px(this, 15.0F), 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        layout_cj = findViewById(R.id.layout_cj);
        // Tapping iv_cj5 sends a slot request to the server. It does not start the wheel directly.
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
        // This balance check uses the locally cached diamond count. Below 50 it opens recharge
        // instead of asking the server.
        int totalAmount = Preference.getInt(this, "diamond");
        if (totalAmount < 50) {
            cz();
            return;
        }
        try {
            JSONObject param = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.slot", param.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    Log.d("XQRoomAngelActivity==", "onData: " + message.getBodyJson().toString());
                    if (response.getError() == 0) {
                        JSONObject bodyJson = message.getBodyJson();
                        JSONObject jenter = bodyJson.optJSONObject("enter");
                        if (jenter != null) {
                            Preference.saveString(XQRoomAngelActivity.this, "key_shop_enter", jenter.toString());
                        }
                        JSONObject jhead = bodyJson.optJSONObject("head");
                        if (jhead != null) {
                            Preference.saveString(XQRoomAngelActivity.this, "key_shop_avatar", jhead.toString());
                        }
                        JSONObject jbg = bodyJson.optJSONObject("bg");
                        if (jbg != null) {
                            // 40029 is posted only when the response has a "bg" object. It carries
                            // the whole response body, not just "bg".
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                            Preference.saveString(XQRoomAngelActivity.this, "key_shop_bg", jbg.toString());
                        }
                        // The cached balance is reduced by the same 50 only after the server
                        // reports success. It is not re-read from the response.
                        int totalAmount = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                        Preference.saveInt(XQRoomAngelActivity.this, "diamond", totalAmount - 50);
                        // The raw message goes out on 40036 for whatever handles the draw result.
                        // This method never starts the spin itself.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_SLOP, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // mMoneyType is static, so this value is shared by every instance of
                            // the activity and persists across them.
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void cj() {
        if (isRunning) {
            return;
        }
        // Clears any view animation still attached, so it doesn't stack with the rotation
        // ObjectAnimator.
        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        // ten full turns plus the offset between the last and the current slot (8 slots of 45 degrees)
        final int rotation = lastRotation + 360 * 10 + (lastIndex + 8 - curIndex) * 45;

        // The wheel spins from lastRotation, where it stopped last time, to ten full turns plus
        // the slot offset. For example, with lastRotation 0, lastIndex 0 and curIndex 3 it ends at
        // 0 + 3600 + (0 + 8 - 3) * 45 = 3825. When curIndex equals lastIndex the offset is a full
        // extra 360 degrees, so the wheel never lands without moving.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isRunning is set when the animation starts, not when cj() is called. Both cj()
                // and slop() return early while it is true.
                XQRoomAngelActivity.this.isRunning = true;
                // Hides the bobbing iv_cj6 during the spin. Its looping animation keeps running
                // and it reappears when the spin ends.
                iv_cj6.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                XQRoomAngelActivity.this.isRunning = false;
                // Only a completed spin updates the resting angle and slot, so the next spin
                // starts from the angle the wheel shows now. Without this the wheel would jump
                // back.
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
        // The dialog is created even when data is missing. It is filled only once both the draw
        // result and the gift list exist and the activity is still alive.
        if (cjResponse == null || allGiftList == null || isDestroyed()) {
            return;
        }
        cjDialog.setDataAndEvent(cjResponse, allGiftList);
    }

    private void showRoomChatDialog() {
        // The owner flag is stored in preferences before the chat dialog is created and shown.
        Preference.saveBoolean(XQRoomAngelActivity.this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(getSupportFragmentManager(), "roomChat");
    }

    private void getChestInfo() {
        try {
            JSONObject param = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", param.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "getChestInfo: " + message.getBodyJson().toString());
                    EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // View changes run through runOnUiThread. The error branch only posts an
                        // event and touches no views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty uid means the chest no longer exists, so its icon is
                                // hidden and the list is reloaded.
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                } else {
                                    ToastUtil.show(XQRoomAngelActivity.this, "宝箱不存在");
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
            Log.d("XQRoomAngelActivity==", "getChestInfo: " + e.getMessage());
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
        // The stored "key_msg_3" value is cleared every time the room view is set up.
        Preference.saveString(XQRoomAngelActivity.this, "key_msg_3", null);
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        iv_mask3 = findViewById(R.id.iv_mask3);
        iv_mask4 = findViewById(R.id.iv_mask4);
        iv_mask5 = findViewById(R.id.iv_mask5);
        iv_mask6 = findViewById(R.id.iv_mask6);
        layout_user2 = findViewById(R.id.layout_user2);
        layout_user3 = findViewById(R.id.layout_user3);
        layout_user4 = findViewById(R.id.layout_user4);
        layout_user5 = findViewById(R.id.layout_user5);
        layout_user6 = findViewById(R.id.layout_user6);
        layout_user7 = findViewById(R.id.layout_user7);

        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });


        View btn_chat = findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });
        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);
        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                // Showing the keyboard is posted 100 ms later rather than done inline. This lets
                // the visibility change and the focus request be processed before the request for
                // the soft input.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomAngelActivity.this, input_message);
                    }
                }, 100);
            }
        });
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        keyHeight = FormatUtil.Dp2Px(XQRoomAngelActivity.this, 16);

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean showing, int keyboardHeight1) {
                // Only a change in keyboard state is acted on; repeated reports of the same state
                // are ignored. The spacer is 16 dp tall while the keyboard shows and 1 px
                // otherwise.
                if (inputActived != showing) {
                    inputActived = showing;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (showing) {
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
        // The heart icon is set once here.
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_heart_520, iv_heart, false);

        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        iv_a4 = findViewById(R.id.iv_a4);
        iv_a5 = findViewById(R.id.iv_a5);
        iv_a6 = findViewById(R.id.iv_a6);
        iv_a7 = findViewById(R.id.iv_a7);

        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        // #33000000 is black at alpha 0x33 (51 of 255, about 20 %), with corners rounded by 45 dp.
        mRlRedPacketContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(XQRoomAngelActivity.this, 45)).build());
        mRlRedPacketContainer.setOnClickListener(this);

        //设置发句红包数据
        ImageView iv_chatBottom_redPacketIcon = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(iv_chatBottom_redPacketIcon);

        //小红包图标
        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);

        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A")).setAllRoundDp(FormatUtil.Dp2Px(XQRoomAngelActivity.this, 6)).build());

        //领取红包容器
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        //红包发送者头像
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);

        //红包动画
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);

        //用户没有关闭小红包按钮,显示,关闭,则不显示
        if (Preference.getBoolean(XQRoomAngelActivity.this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }


        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        View btn_jb = findViewById(R.id.btn_jb);
        btn_jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: clicks within 1000 ms of the last accepted click are ignored.
                // pressTime only advances on an accepted click.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - pressTime) < 1000) return;
                pressTime = currentTime;
                // The report dialog is created once and reused. Its data and events are replaced
                // on every accepted click.
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
                }
                // The whole report setup runs only when the dialog has a window. Otherwise the
                // click does nothing.
                if (typeJBDialog.getWindow() != null) {
                    JSONArray users = new JSONArray();
                    try {
                        ArrayList<String> uidList = new ArrayList<>();
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                uidList.add(chatSpeaker.getUid());
                            }
                        }
                        // 房主和自己不在在线列表时临时加入，生成列表后再移除
                        ChatMessage message1 = new ChatMessage();
                        boolean isAdd1 = false;
                        if (enterRoom != null) {
                            message1.setUid(enterRoom.getOwnerInfo().getUid());
                            message1.setNickName(enterRoom.getOwnerInfo().getNickName());
                            message1.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            message1.setGender(enterRoom.getOwnerInfo().getGender());
                            for (int i = 0; i < onlineList.size(); i++) {
                                ChatMessage m = onlineList.get(i);
                                // Every entry in onlineList must have a non-null uid, or this
                                // comparison throws. The exception ends in the catch below, and
                                // users keeps only what was added before it.
                                if (m.getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    isAdd1 = true;
                                    break;
                                }
                            }
                            if (!isAdd1) {
                                onlineList.add(message1);
                            }
                        }

                        ChatMessage message2 = new ChatMessage();
                        boolean isAdd2 = false;
                        String userId = Preference.getString(XQRoomAngelActivity.this, "userId");
                        message2.setUid(userId);
                        message2.setNickName(Preference.getString(XQRoomAngelActivity.this, "userName"));
                        message2.setAvatar(Preference.getString(XQRoomAngelActivity.this, "avatar"));
                        message2.setGender(Preference.getInt(XQRoomAngelActivity.this, "userGender"));

                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage m = onlineList.get(i);
                            if (m.getUid().equals(userId)) {
                                isAdd2 = true;
                                break;
                            }
                        }
                        if (!isAdd2) {
                            onlineList.add(message2);
                        }

                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage onlineUser = onlineList.get(i);
                            JSONObject userObject = new JSONObject();
                            userObject.put("uid", onlineUser.getUid());
                            userObject.put("nickName", onlineUser.getNickName());
                            userObject.put("avatar", onlineUser.getAvatar());
                            userObject.put("gender", onlineUser.getGender());
                            // Users who hold a speaker slot get "type" set to that slot's index in
                            // chatSpeakerList: 0 for the first slot, 1 to 6 for the guest slots.
                            // Example: a user sitting in the fourth slot is sent with "type": 3.
                            // Users not on a slot carry no "type" key.
                            if (uidList.contains(onlineUser.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker s = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(s.getUid())
                                            && s.getUid().equals(onlineUser.getUid())
                                    ) {
                                        userObject.put("type", j);
                                        break;
                                    }
                                }
                            }
                            users.put(userObject);
                        }
                        if (!isAdd1) {
                            onlineList.remove(message1);
                        }
                        if (!isAdd2) {
                            onlineList.remove(message2);
                        }
                    } catch (Exception e) {
                    }

                    typeJBDialog.setDataAndEvent(users, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // 21 is the request code the chosen picture comes back under.
                            PictureSelector
                                    .create(XQRoomAngelActivity.this, 21)
                                    .selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int type, String content, ArrayList<String> list, JSONArray array) {
                            try {
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", type);
                                if (FormatUtil.isNotEmpty(content)) {
                                    jbJsonObject.put("content", content);
                                }
                                if (array.length() > 0) {
                                    jbJsonObject.put("users", array);
                                }
                                jbPicList = list;
                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                //图片上传
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields inside the dialog bring up
                    // the soft keyboard.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    screenShot();
                }
            }
        });
        indexBtn = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_btn_room");
        blessEnterView = findViewById(R.id.blessEnterView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);
        View iv_sp_close = findViewById(R.id.iv_sp_close);
        iv_sp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });
        // Screen size in pixels, read once at setup.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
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
                        WebActivity.startActivity(XQRoomAngelActivity.this, christmasUrl);
                    }
                }
            });
        }
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_room12_tag1, iv_ac_tag1, false);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_room12_tag2, iv_ac_tag2, false);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_ac_christmas, layout_christmas, false);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        btn_angel_set = findViewById(R.id.btn_angel_set);
        btn_angel_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAngelCondition();
            }
        });

        removeNotification();
        regToWx();

        //注册消息通道
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册用户中心
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        //初始化抽奖
        initCJ();
        rankList = new ArrayList<>();
        heartList = new ArrayList<>();
        RecyclerView rankRecyclerView = findViewById(R.id.rankRecyclerView);
        rankRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this, LinearLayoutManager.HORIZONTAL, false));
        angelRankAdapter = new AngelRankAdapter(XQRoomAngelActivity.this, rankList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Tapping a rank entry with an empty uid does nothing. Otherwise the user's main
                // page is requested with code 10005, the same code used by chat items.
                AngelRankResponse response = rankList.get(position);
                if (FormatUtil.isNotEmpty(response.getUid())) {
                    userPresenter.getMainPage(response.getUid(), GET_MAIN_PAGE_DIALOG);
                }
            }
        });
        rankRecyclerView.setAdapter(angelRankAdapter);


        recommendHandler = new RecommendHandler(this);
        giftHandler = new GiftHandler(this);
        dialogHandler = new DialogHandler(this);

        userPreferDialog = new UserPreferDialog(XQRoomAngelActivity.this);
        customDialog = new CustomDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
        customVipDialog = new CustomDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
        // Inflated without a parent, because the view is handed to the dialog with setView.
        View destroyView = LayoutInflater.from(this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        View tv_close = destroyView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(destroyView).create();

        //亲邻绑定弹窗
        View qlBindView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = qlBindView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = qlBindView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = qlBindView.findViewById(R.id.tv_ql_title_sub);
        mIvMyHead = qlBindView.findViewById(R.id.iv_lover_myHead);
        mTvMyName = qlBindView.findViewById(R.id.tv_lover_myName);
        mTvMyUid = qlBindView.findViewById(R.id.tv_lover_myId);
        View btn_bind_refuse = qlBindView.findViewById(R.id.tv_bind_refuse);
        btn_bind_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        View btn_bind_confirm = qlBindView.findViewById(R.id.tv_bind_confirm);
        btn_bind_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loverBind();
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });

        qlBindDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
        // Neither a touch outside nor the back key closes the bind dialog. Only refuse or confirm
        // close it, and confirm calls loverBind() first.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);


        //亲邻配对弹窗
        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
        iv_ql_bind_rule_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View btn_ql_set_cancel = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View btn_ql_set_confirm = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        btn_ql_set_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        btn_ql_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected entry is used. The item click handler below keeps at most one
                // entry selected. With none selected, a toast is shown and the dialog stays open.
                MainPageResponse.LoverApplys data = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys tmp = mLoverApplysList.get(i);
                    if (tmp.isSelected()) {
                        data = tmp;
                        break;
                    }
                }
                if (data != null) {
                    loverMatch(data.getSendUid(), data.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请选择一名用户");
                }
            }
        });

        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(XQRoomAngelActivity.this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: only the tapped position ends up selected. A position outside
                // the list leaves every entry unselected.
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

        qlSetDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(qlSetView).create();


        //亲邻绑定规则说明弹窗
        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        View btn_close = qlRuleView.findViewById(R.id.dialog_rule_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();

        //砸蛋弹窗
        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.bg_jd_bottom_new, tag4, false);
        View btn_active = jdView.findViewById(R.id.tv_active);
        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomAngelActivity.this, danUrl);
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
                // isActive blocks a second smash while a countdown is running. The balance read
                // here is the locally stored "diamond" value, not one fetched from the server.
                if (!isActive) {
                    int myHeart = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                    if (myHeart < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                        // goodsCount and goodsPrice are kept on the activity so
                                        // later order handling can read them. fromBD is cleared so
                                        // the purchase is not treated as a fromBD one.
                                        fromBD = false;
                                        Charge charge1 = (Charge) object;
                                        goodsCount = charge1.getDiamond();
                                        goodsPrice = charge1.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge1.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        // Charge type 0 creates an order through createOrder and
                                        // type 1 through createAliOrder. Any other type creates no
                                        // order. Source 105 marks purchases started from the egg
                                        // dialog.
                                        switch (charge1.getChargeType()) {
                                            case 0: {
                                                userPresenter.createOrder(map);
                                                break;
                                            }
                                            case 1: {
                                                userPresenter.createAliOrder(map);
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Starts a 3-second countdown. countHandler gets what 0 for the left egg
                        // and what 1 for the right egg after one second. eggHandler fires once
                        // after 3000 ms. EggAmount records which egg was chosen: 20 for the left,
                        // 100 for the right.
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
                    int myHeart = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                    if (myHeart < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge1 = (Charge) object;
                                        goodsCount = charge1.getDiamond();
                                        goodsPrice = charge1.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge1.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        switch (charge1.getChargeType()) {
                                            case 0: {
                                                userPresenter.createOrder(map);
                                                break;
                                            }
                                            case 1: {
                                                userPresenter.createAliOrder(map);
                                                break;
                                            }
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
                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge1 = (Charge) object;
                                goodsCount = charge1.getDiamond();
                                goodsPrice = charge1.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge1.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 105);
                                switch (charge1.getChargeType()) {
                                    case 0: {
                                        userPresenter.createOrder(map);
                                        break;
                                    }
                                    case 1: {
                                        userPresenter.createAliOrder(map);
                                        break;
                                    }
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
        jdDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(jdView).create();
        // A window feature has to be requested before the dialog builds its content, which happens
        // on the first show. This call must therefore stay ahead of any jdDialog.show().
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        jdDialog.setCanceledOnTouchOutside(false);


        //砸蛋结果弹窗
        View jdGiftView = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);
        View btn_gift_close = jdGiftView.findViewById(R.id.dialog_gift_close);
        View btn_gift_continue = jdGiftView.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);

        dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);
        btn_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });
        btn_gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue closes the result dialog, resets the egg view, then reopens the egg
                // dialog for another smash.
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
                resetJdView();
                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });
        jdGiftDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);

        // Shows the balance stored at the time of this call; the text is not refreshed here
        // afterwards.
        dialog_heart.setText(String.format("%s", Preference.getInt(XQRoomAngelActivity.this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acList != null && acList.size() > 0) {
                    // acType is wrapped with the list size so any non-negative value picks a valid
                    // entry. Example: acType 5 with 3 entries selects index 2. A null or empty
                    // list makes the click do nothing.
                    XQRoomActive active = acList.get(acType % acList.size());
                    switch (active.getType()) {
                        case "eggNewYear": {
                            resetJdView();
                            break;
                        }
                        case "newYear": {
                            YuanDanActivity.start(XQRoomAngelActivity.this, 106);
                            break;
                        }
                        case "oneYear": {
                            ActiveYearActivity.startActivity(XQRoomAngelActivity.this);
                            break;
                        }
                        case "pumpkin": {
                            PlayPumpkinActivity.start(XQRoomAngelActivity.this);
                            break;
                        }
                        case "july": {
                            String url = "https://stage.app.example/activity/index.html?page=monthSprint";
                            WebActivity.startActivity(XQRoomAngelActivity.this, url);
                            break;
                        }
                        case "starLeader": {
                            FiveStarLeaderActivity.start(XQRoomAngelActivity.this);
                            break;
                        }
                        case "slot": {
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        }
                        // For unknown types, jump type 1 opens a full-screen web page and jump
                        // type 2 opens a half-height one. Any other jump type, or an empty URL,
                        // does nothing.
                        default: {
                            if (active.getJumpType() == 1 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomAngelActivity.this, active.getJumpUrl());
                            } else if (active.getJumpType() == 2 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomAngelActivity.this, active.getJumpUrl());
                            }
                            break;
                        }
                    }
                }
            }
        });

        // Both scale animations run image_dan from nothing to full size in 500 ms. They are
        // created before checkActive() and acListMethod() run.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);
        checkActive();
        acListMethod();
        btn_group_info = findViewById(R.id.btn_group_info);
        btn_group_join = findViewById(R.id.btn_group_join);
        // The group buttons start hidden and disabled, so they cannot be tapped before gid and
        // groupType are known.
        btn_group_info.setVisibility(View.INVISIBLE);
        btn_group_join.setVisibility(View.INVISIBLE);
        btn_group_info.setEnabled(false);
        btn_group_join.setEnabled(false);
        btn_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gid must be set by the time this button is enabled, because equals is called on
                // it. The owner of the group opens the info page with type 1; others pass
                // groupType.
                if (gid.equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                    GroupInfoActivity.startActivity(XQRoomAngelActivity.this, gid, 1);
                } else {
                    GroupInfoActivity.startActivity(XQRoomAngelActivity.this, gid, groupType);
                }
            }
        });
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // The join dialog is built on first use only. Its text keeps the owner
                    // nickname from that moment. The cost note is added for every gender value
                    // except 2.
                    if (joinDialog == null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("是否加入【");
                        builder.append(enterRoom.getOwnerInfo().getNickName());
                        builder.append("】的相亲群？");
                        if (Preference.getInt(XQRoomAngelActivity.this, "userGender") != 2) {
                            builder.append("（消耗10爱心）");
                        }
                        joinDialog = new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("提示").setMessage(builder.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
        avatarObject = new JSONObject();
        backView = findViewById(R.id.backView);
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // chatSpeakerList always starts with seven empty slots, one per mic index 0 to 6 given to
        // micClickEvent. The invite and online-list loops rely on this size: they start at index 1
        // to reach the guest slots only.
        for (int i = 0; i < 7; i++) {
            ChatSpeaker s = new ChatSpeaker();
            chatSpeakerList.add(s);
        }
        //初始化特效View
        imageView_svga = findViewById(R.id.imageView_svga);

        imageView_svga_special = findViewById(R.id.imageView_svga_special);
        layout_angel_bind = findViewById(R.id.layout_angel_bind);
        iv_angel1 = findViewById(R.id.iv_angel1);
        iv_angel2 = findViewById(R.id.iv_angel2);
        tv_angel1 = findViewById(R.id.tv_angel1);
        tv_angel2 = findViewById(R.id.tv_angel2);

        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                imageView_svga.clear();
                // While lover animations are still queued, message 112 plays the next one and the
                // view stays visible. Only when the queue is empty is the view hidden and reset to
                // one loop, center crop and clear-after-detach. The gift queue and the card
                // follow-ups then run.
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {
                    imageView_svga.setVisibility(View.GONE);
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!showAfterView && giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                    if (cardMsg != null) {
                        String userId = Preference.getString(XQRoomAngelActivity.this, "userId");
                        // The QL bind dialog is dismissed first if it is already showing, so the
                        // show below starts it fresh for this gift rather than leaving the earlier
                        // one up.
                        if (mIsBindQling && DataUtil.isQlGift(XQRoomAngelActivity.this, cardMsg.getGiftId())) {
                            if (qlBindDialog != null) {
                                if (qlBindDialog.isShowing()) {
                                    qlBindDialog.dismiss();
                                }
                                qlBindDialog.show();
                            }
                        }
                        // The sender case is checked first. A message whose sender and receiver
                        // are both the current user only shows the sender's card. A card id of 0
                        // or less shows nothing.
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
            public void onStep(int i, double v) {

            }
        });

        imageView_svga_special.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Hides the special animation and the bind layout, and drops the two bitmap
                // references once it finishes.
                imageView_svga_special.setVisibility(View.GONE);
                layout_angel_bind.setVisibility(View.GONE);
                manBmp = null;
                womanBmp = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        // rid and the stored "userId" must be set before initView runs. equals is called on the
        // stored value and would throw if it were null. Everything below that branches on isOwner
        // uses this single check.
        isOwner = Preference.getString(XQRoomAngelActivity.this, "userId").equals(rid);
        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();
        btn_share = findViewById(R.id.btn_share);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View item_close_online_all = findViewById(R.id.item_close_online_all);
        backView.setOnClickListener(null);
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        View header_center = findViewById(R.id.header_center);
        // Only the room owner sees the header entry that opens the full online list.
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
                checkShareCondition();
            }
        });
        View header_back = findViewById(R.id.header_back);
        View header_back2 = findViewById(R.id.header_back2);
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("七人天使场");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back buttons ask for confirmation before finishing; cancel only closes the
                // prompt.
                new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
        header_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
        avatar_rank_guest51 = findViewById(R.id.avatar_rank_guest51);
        avatar_rank_guest52 = findViewById(R.id.avatar_rank_guest52);
        avatar_rank_guest53 = findViewById(R.id.avatar_rank_guest53);
        avatar_rank_guest61 = findViewById(R.id.avatar_rank_guest61);
        avatar_rank_guest62 = findViewById(R.id.avatar_rank_guest62);
        avatar_rank_guest63 = findViewById(R.id.avatar_rank_guest63);
        // Only the first avatar of each rank row gets the top-avatar click; the second and third
        // avatars have none.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);
        initTopAvatarEvent(avatar_rank_guest31);
        initTopAvatarEvent(avatar_rank_guest41);
        initTopAvatarEvent(avatar_rank_guest51);
        initTopAvatarEvent(avatar_rank_guest61);

        anchor_view = findViewById(R.id.anchor_view);

        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
        anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
        anchor_view_guest5 = findViewById(R.id.anchor_view_guest5);
        anchor_view_guest6 = findViewById(R.id.anchor_view_guest6);
        View anchor_view_part1 = findViewById(R.id.anchor_view_part1);
        View anchor_view_part2 = findViewById(R.id.anchor_view_part2);
        View anchor_view_part3 = findViewById(R.id.anchor_view_part3);
        View anchor_view_part4 = findViewById(R.id.anchor_view_part4);
        View anchor_view_part5 = findViewById(R.id.anchor_view_part5);
        View anchor_view_part6 = findViewById(R.id.anchor_view_part6);
        View anchor_view_part7 = findViewById(R.id.anchor_view_part7);
        initShowGiftChooseClickEvent(anchor_view_part1);
        initShowGiftChooseClickEvent(anchor_view_part2);
        initShowGiftChooseClickEvent(anchor_view_part3);
        initShowGiftChooseClickEvent(anchor_view_part4);
        initShowGiftChooseClickEvent(anchor_view_part5);
        initShowGiftChooseClickEvent(anchor_view_part6);
        initShowGiftChooseClickEvent(anchor_view_part7);
        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        anchor_name_guest5 = findViewById(R.id.anchor_name_guest5);
        anchor_name_guest6 = findViewById(R.id.anchor_name_guest6);
        anchor_name_guest1_heart = findViewById(R.id.anchor_name_guest1_heart);
        anchor_name_guest2_heart = findViewById(R.id.anchor_name_guest2_heart);
        anchor_name_guest3_heart = findViewById(R.id.anchor_name_guest3_heart);
        anchor_name_guest4_heart = findViewById(R.id.anchor_name_guest4_heart);
        anchor_name_guest5_heart = findViewById(R.id.anchor_name_guest5_heart);
        anchor_name_guest6_heart = findViewById(R.id.anchor_name_guest6_heart);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest5);
        anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest6);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
        anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
        anchor_view_guest5_invite = findViewById(R.id.anchor_view_guest5_invite);
        anchor_view_guest6_invite = findViewById(R.id.anchor_view_guest6_invite);

        layout_group2 = findViewById(R.id.layout_group2);
        layout_group3 = findViewById(R.id.layout_group3);
        layout_group4 = findViewById(R.id.layout_group4);
        layout_group5 = findViewById(R.id.layout_group5);
        layout_group6 = findViewById(R.id.layout_group6);
        layout_group7 = findViewById(R.id.layout_group7);
        // The six invite placeholders are visible for everyone. The owner branch gives them invite
        // clicks; for other users the listeners are cleared and a no-guest image is shown.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
        anchor_view_guest6_invite.setVisibility(View.VISIBLE);

        initAvatarClickEvent(anchor_name);
        initAvatarClickEvent(anchor_name_guest1);
        initAvatarClickEvent(anchor_name_guest2);
        initAvatarClickEvent(anchor_name_guest3);
        initAvatarClickEvent(anchor_name_guest4);
        initAvatarClickEvent(anchor_name_guest5);
        initAvatarClickEvent(anchor_name_guest6);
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
        View iv_zb = findViewById(R.id.iv_zb);
        iv_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomAngelActivity.this);
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        tv_gift_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object o) {
                        if (o instanceof Charge) {
                            fromBD = false;
                            Charge charge1 = (Charge) o;
                            goodsCount = charge1.getDiamond();
                            goodsPrice = charge1.getPrice();
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", charge1.getId());
                            map.put("goodsType", "diamond");
                            // Source 101 marks purchases started from the gift panel, unlike 105
                            // used by the egg dialog.
                            map.put("source", 101);
                            switch (charge1.getChargeType()) {
                                case 0: {
                                    userPresenter.createOrder(map);
                                    break;
                                }
                                case 1: {
                                    userPresenter.createAliOrder(map);
                                    break;
                                }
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
        layout_gift.setOnClickListener(null);
        View layout_gift_close = findViewById(R.id.layout_gift_close);
        layout_gift_close.setOnClickListener(new View.OnClickListener() {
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
        View anchor_view_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_gift_guest3 = findViewById(R.id.anchor_gift_guest3);
        View anchor_gift_guest4 = findViewById(R.id.anchor_gift_guest4);
        View anchor_gift_guest5 = findViewById(R.id.anchor_gift_guest5);
        View anchor_gift_guest6 = findViewById(R.id.anchor_gift_guest6);
        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        View anchor_diamond_guest3 = findViewById(R.id.anchor_diamond_guest3);
        View anchor_diamond_guest4 = findViewById(R.id.anchor_diamond_guest4);
        View anchor_diamond_guest5 = findViewById(R.id.anchor_diamond_guest5);
        View anchor_diamond_guest6 = findViewById(R.id.anchor_diamond_guest6);

        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // Both gift grids use 4 columns.
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_view_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest3);
        initShowGiftChooseClickEvent(anchor_gift_guest4);
        initShowGiftChooseClickEvent(anchor_gift_guest5);
        initShowGiftChooseClickEvent(anchor_gift_guest6);
        initShowGiftChooseClickEvent(anchor_view_guest1);
        initShowGiftChooseClickEvent(anchor_view_guest2);
        initShowGiftChooseClickEvent(anchor_view_guest3);
        initShowGiftChooseClickEvent(anchor_view_guest4);
        initShowGiftChooseClickEvent(anchor_view_guest5);
        initShowGiftChooseClickEvent(anchor_view_guest6);
        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);
        initDiamondClickEvent(anchor_diamond_guest3);
        initDiamondClickEvent(anchor_diamond_guest4);
        initDiamondClickEvent(anchor_diamond_guest5);
        initDiamondClickEvent(anchor_diamond_guest6);
        // Sends from whichever panel is visible. mMoneyType is set to 101 only on the all-gifts
        // path; the package path leaves it as it was. If neither recycler is visible, nothing is
        // sent.
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    sendPackageGift();
                }
            }
        });
        mActiveDialog = new ActiveDialog(XQRoomAngelActivity.this);
        mMultiGiftList = new ArrayList<>();
        parseGift();
        // Speaking is allowed again each time the view is set up.
        isForbidSpeak = false;
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends on key down and that event is consumed. Other keys, and the Enter
                // key up, are passed on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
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
                // TITLETAG 1 works on the nearby list and 2 on the familiar list; other values do
                // nothing. Select-all marks at most the first 10 entries. Example: with 14 users,
                // entries 0 to 9 are selected and 10 to 13 are left as they were. Deselect clears
                // every entry.
                int count;
                switch (TITLETAG) {
                    case 1: {
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            // nearbyUserList and familiarUserList are only created in the owner
                            // branch below. This listener relies on the container staying hidden
                            // for other users.
                            if (nearbyUserList.size() < 10) {
                                count = nearbyUserList.size();
                            } else {
                                count = 10;
                            }
                            for (int i = 0; i < count; i++) {
                                NearBy.User entry = nearbyUserList.get(i);
                                entry.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                NearBy.User entry = nearbyUserList.get(i);
                                entry.setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    }
                    case 2: {
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            if (familiarUserList.size() < 10) {
                                count = familiarUserList.size();
                            } else {
                                count = 10;
                            }
                            for (int i = 0; i < count; i++) {
                                Familiar.User entry = familiarUserList.get(i);
                                entry.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                Familiar.User entry = familiarUserList.get(i);
                                entry.setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                    }
                }
            }
        });


        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(XQRoomAngelActivity.this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_DIALOG);
            }
        });
        recyclerView.setAdapter(adapter);
        zegoLiveRoom = new ZegoLiveRoom();
        // Mic index 0 is the anchor and 1 to 6 are the guest slots, matching positions in
        // chatSpeakerList.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest4, 4);
        micClickEvent(anchor_mic_guest5, 5);
        micClickEvent(anchor_mic_guest6, 6);
        //在线成员列表
        onlineList = new ArrayList<>();
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            anchor_mic_guest3.setVisibility(View.VISIBLE);
            anchor_mic_guest4.setVisibility(View.VISIBLE);
            anchor_mic_guest5.setVisibility(View.VISIBLE);
            anchor_mic_guest6.setVisibility(View.VISIBLE);
            inviteClickEvent(layout_online2, 100);
            inviteClickEvent(anchor_view_guest1_invite, 1);
            inviteClickEvent(anchor_view_guest2_invite, 2);
            inviteClickEvent(anchor_view_guest3_invite, 3);
            inviteClickEvent(anchor_view_guest4_invite, 4);
            inviteClickEvent(anchor_view_guest5_invite, 5);
            inviteClickEvent(anchor_view_guest6_invite, 6);
            online_recycler = findViewById(R.id.online_recycler);
            View btn_close_online = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            TextView anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            TextView anchor_speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);
            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);
            // Tab indexes 0 to 3 follow the order of titleList.
            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);
            btn_close_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });
            initConfirmClickEvent(btn_confirm);
            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            anchor_speaker_off_view3.setVisibility(View.VISIBLE);
            anchor_speaker_off_view4.setVisibility(View.VISIBLE);
            anchor_speaker_off_view5.setVisibility(View.VISIBLE);
            anchor_speaker_off_view6.setVisibility(View.VISIBLE);
            // Speaker-off indexes are zero-based: the first guest view uses 0, while the first
            // guest mic uses 1.
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
            initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
            initSpeakerOffClickEvent(anchor_speaker_off_view5, 4);
            initSpeakerOffClickEvent(anchor_speaker_off_view6, 5);

            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
            // Each row handler checks the position against the current list size first, because
            // the list can change between binding and the click.
            allAdapter = new ChatAllAdapter(XQRoomAngelActivity.this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        // The forbidden flag is set locally right after the request is made, so
                        // the row updates without waiting for a reply.
                        changeSpeakerForbid(onlineList.get(position).getUid());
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
                        // Puts "@nickname " with a trailing space into the input and moves the
                        // cursor to the end. Example: nickname abc becomes "@abc " with the cursor
                        // at 5.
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
                        // Refreshes the diamond balance before the user's page is requested with
                        // code 10004.
                        updateDiamond();
                        userPresenter.getMainPage(onlineList.get(position).getUid(), GET_MAIN_PAGE_GIFT);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);
            // Invite rules for an online user. A user already holding a guest slot (1 to 6) is
            // refused with a toast. A user who has not applied goes to the first guest slot with
            // an empty stream id. An applicant goes to invitedPos when that is 1 to 6. When
            // invitedPos is 100, the applicant gets the first free slot instead. Any other
            // invitedPos does nothing. sendInvite takes a zero-based guest index. Example: slots 1
            // and 2 have streams and slot 3 is empty, so sutSize is 3 and sendInvite receives 2.
            part1Adapter = new ChatInvitePart1Adapter(XQRoomAngelActivity.this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    ChatMessage onlineUser = onlineList.get(position);
                    int sutSize = -1;
                    int sPosition;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        sPosition = i;
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(sPosition).getUid())
                                && onlineUser.getUid().equals(chatSpeakerList.get(sPosition).getUid())) {
                            //已在麦上的用户不再邀请
                            ToastUtil.show(XQRoomAngelActivity.this, "该用户已在麦上");
                            return;
                        }
                    }
                    Log.d("XQRoomAngelActivity==", "onItemClick: adapter1==" + invitedPos);
                    if (!onlineUser.isSpeakerApply()) {
                        // sutSize is reset to -1 on every occupied slot and the loop breaks on the
                        // first empty one. It therefore ends as -1 only when slots 1 to 6 all have
                        // a stream id. Slot 0 is never considered.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            sutSize = i;
                            if (FormatUtil.isEmpty(chatSpeakerList.get(sutSize).getStreamId())) {
                                break;
                            } else {
                                sutSize = -1;
                            }
                        }
                        if (sutSize == -1) {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        } else {
                            sendInvite(sutSize - 1, position, onlineUser.getUid(), onlineUser.isSpeakerApply());
                        }
                    } else {
                        switch (invitedPos) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6: {
                                sendInvite(invitedPos - 1, position, onlineUser.getUid(), onlineUser.isSpeakerApply());
                                break;
                            }
                            // 100 is the position given to the layout_online2 entry. It means any
                            // free guest slot rather than a particular one.
                            case 100: {
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    sutSize = i;
                                    if (FormatUtil.isEmpty(chatSpeakerList.get(sutSize).getStreamId())) {
                                        break;
                                    } else {
                                        sutSize = -1;
                                    }
                                }
                                if (sutSize == -1) {
                                    ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                                } else {
                                    sendInvite(sutSize - 1, position, onlineUser.getUid(), onlineUser.isSpeakerApply());
                                }
                                break;
                            }
                        }
                    }
                }
            });
            part2Adapter = new ChatInvitePart2Adapter(XQRoomAngelActivity.this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Taps toggle selection with no limit; only select-all caps the count at 10.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });
            part3Adapter = new ChatInvitePart3Adapter(XQRoomAngelActivity.this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            // The group list reuses the familiar-list adapter class with its own list.
            part4Adapter = new ChatInvitePart3Adapter(XQRoomAngelActivity.this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });

        } else {
            layout_online2.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_mic_guest3.setVisibility(View.GONE);
            anchor_mic_guest4.setVisibility(View.GONE);
            anchor_mic_guest5.setVisibility(View.GONE);
            anchor_mic_guest6.setVisibility(View.GONE);
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);
            anchor_view_guest3_invite.setOnClickListener(null);
            anchor_view_guest4_invite.setOnClickListener(null);
            anchor_view_guest5_invite.setOnClickListener(null);
            anchor_view_guest6_invite.setOnClickListener(null);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            TextView anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            TextView anchor_speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);
            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);
            anchor_speaker_off_view3.setVisibility(View.GONE);
            anchor_speaker_off_view4.setVisibility(View.GONE);
            anchor_speaker_off_view5.setVisibility(View.GONE);
            anchor_speaker_off_view6.setVisibility(View.GONE);
            btn_apply = findViewById(R.id.btn_apply);
            btn_share_tag = findViewById(R.id.btn_share_tag);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false);
            // A non-empty stored button name is loaded as a remote image. Otherwise the bundled
            // apply icon is used.
            if (FormatUtil.isNotEmpty(indexBtn)) {
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
            } else {
                ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
            }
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
            anchor_view_guest5_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest6_invite.setImageResource(R.drawable.icon_no_guest);

        }
        // Entering the room comes last, after every view, list, adapter and dialog above exists.
        enterRoom();
        if (fromNotification) {
            // The flag is cleared before reporting, so the wake-up trace is sent at most once per
            // notification launch. Nothing is traced when userPresenter is null.
            fromNotification = false;
            //在通知弹出的情况下，点击了通知则上报，没有点击则不上报
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAngelActivity.this, "1028100000000", "系统通知-唤醒", null, null, null));
        }

    }

    private void acListMethod() {
        // A null or empty list hides the image with INVISIBLE, so it keeps its place in the
        // layout.
        if (this.acList == null || this.acList.size() <= 0) {
            image_dan.setVisibility(View.INVISIBLE);
        } else {
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.example/pic/bg/"+this.acList.get(acType).getIcon(),image_dan,false);
            // A rotation message is queued only when there is more than one entry. Each call
            // queues a further one after 5000 ms.
            if (this.acList.size() > 1){
                acChangeHandler.sendEmptyMessageDelayed(0,5000);
            }
        }
    }

    /**
     * The key and roomType pick a shop background. Without one, the default look is used. With
     * one, the seat placeholders fade out so the custom image shows through.
     */
    private void checkRoomBG(String key) {
        ImageView iv_back = findViewById(R.id.iv_back);
        ConfigResponse.EffectShop bg = CommonHelper.getShopBg(this, roomType, key);
        if (bg == null) {
            ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.back_angel, iv_back, false);

            // The opaque placeholder colour stays behind empty guest seats on the default
            // background.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest5_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest6_invite.setBackgroundColor(Color.parseColor("#310D39"));

            anchor_view_guest1_invite.setAlpha(1f);
            anchor_view_guest2_invite.setAlpha(1f);
            anchor_view_guest3_invite.setAlpha(1f);
            anchor_view_guest4_invite.setAlpha(1f);
            anchor_view_guest5_invite.setAlpha(1f);
            anchor_view_guest6_invite.setAlpha(1f);

            layout_group2.setAlpha(1f);
            layout_group3.setAlpha(1f);
            layout_group4.setAlpha(1f);
            layout_group5.setAlpha(1f);
            layout_group6.setAlpha(1f);
            layout_group7.setAlpha(1f);

            // checkChristmasActive chooses between the two default parent backgrounds. It is only
            // consulted when no shop background applies.
            if (checkChristmasActive()){
                parentView.setBackgroundResource(R.drawable.bg_room_active12);
            }else {
                parentView.setBackgroundResource(R.drawable.bg_xq_room_angel);
            }


        } else {
            ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/effect/" + bg.getPic(), iv_back, false);

            // In the eight-digit #AARRGGBB form the leading 00 is the alpha byte, so this is the
            // same colour, fully transparent.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest3_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest4_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest5_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest6_invite.setBackgroundColor(Color.parseColor("#00310D39"));

            anchor_view_guest1_invite.setAlpha(0.3f);
            anchor_view_guest2_invite.setAlpha(0.3f);
            anchor_view_guest3_invite.setAlpha(0.3f);
            anchor_view_guest4_invite.setAlpha(0.3f);
            anchor_view_guest5_invite.setAlpha(0.3f);
            anchor_view_guest6_invite.setAlpha(0.3f);

            // Each guest n invite view pairs with layout_group(n+1), so guest1 goes with group2
            // and guest6 with group7. The group is hidden while that invite is visible. This reads
            // visibility at call time, so call again after an invite's visibility changes. Alpha 0
            // leaves the group in the layout and still able to receive touches.
            if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE){
                layout_group2.setAlpha(0f);
            }else {
                layout_group2.setAlpha(1f);
            }
            if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE){
                layout_group3.setAlpha(0f);
            }else {
                layout_group3.setAlpha(1f);
            }
            if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE){
                layout_group4.setAlpha(0f);
            }else {
                layout_group4.setAlpha(1f);
            }
            if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE){
                layout_group5.setAlpha(0f);
            }else {
                layout_group5.setAlpha(1f);
            }
            if (anchor_view_guest5_invite.getVisibility() == View.VISIBLE){
                layout_group6.setAlpha(0f);
            }else {
                layout_group6.setAlpha(1f);
            }
            if (anchor_view_guest6_invite.getVisibility() == View.VISIBLE){
                layout_group7.setAlpha(0f);
            }else {
                layout_group7.setAlpha(1f);
            }
        }
    }


    /**
     * roomType "2" leaves the apply area untouched. Otherwise the area is shown, and its label
     * depends on the stored gender, free-use counters and the reduce flag.
     */
    private void checkApplyTag(boolean reduce) {
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            int gender = Preference.getInt(XQRoomAngelActivity.this, "userGender");
            // Gender 2 gets the button with no cost label.
            if (gender == 2) {
                if (FormatUtil.isNotEmpty(indexBtn)) {
                    ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                }else {
                    ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                }
                btn_apply_tag.setVisibility(View.INVISIBLE);
                btn_share_tag.setVisibility(View.GONE);
            } else {
                // Uses up a free slot first, otherwise charges 15 diamonds
                if (reduce && Preference.getInt(XQRoomAngelActivity.this, "userGender") == 1){
                    int countFree = 3 - Preference.getInt(XQRoomAngelActivity.this, "speakerFree");
                    if (countFree > 0) {
                        Preference.saveInt(XQRoomAngelActivity.this, "speakerFree", Preference.getInt(XQRoomAngelActivity.this, "speakerFree")+1);
                    }else {
                        int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                        Preference.saveInt(XQRoomAngelActivity.this, "diamond",diamond-15);
                    }
                }
                // The counters are read after any charge above, so the label shows what is left
                // after this use.
                btn_apply_tag.setVisibility(View.VISIBLE);
                int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                // Example: speakerFree 1 gives 3 - 1 = 2 free uses left.
                int countFree = 3 - Preference.getInt(XQRoomAngelActivity.this, "speakerFree");

                int speakerShareCount = Preference.getInt(XQRoomAngelActivity.this, "key_speaker_share_count");
                // Example: a share count of 5 with speakerShare 2 leaves 3, shown as "今日免费3/5次".
                int countShare = speakerShareCount - Preference.getInt(XQRoomAngelActivity.this, "speakerShare");
                Log.d("XQRoomAngelActivity==", "checkApplyTag: "+countShare);

                // Priority: the three free uses come first, then the daily share allowance, then
                // the fixed 15 cost.
                if (countFree > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                    }else {
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                    }


                    btn_apply_tag.setText(String.format("免费上麦%s次", countFree));
                    btn_share_tag.setVisibility(View.GONE);
                } else if (countShare > 0) {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                    }else {
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                    }


                    btn_apply_tag.setText(String.format("今日免费%s/%s次", countShare,speakerShareCount));
                    btn_share_tag.setVisibility(View.GONE);
                } else {
                    if (FormatUtil.isNotEmpty(indexBtn)) {
                        ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/pic/bg/"+indexBtn, btn_apply, false);
                    }else {
                        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
                    }
                    btn_apply_tag.setText("爱心x15");
                    btn_share_tag.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The listener gets only the view it is attached to, so this must be given one of the avatar
     * views. Any other id does nothing. The owner avatar maps to speaker index 0 and guest n to
     * index n.
     */
    private void initTopAvatarEvent(View layout_top_avatar) {
        layout_top_avatar.setOnClickListener(new View.OnClickListener() {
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
     * Same pattern as the avatars: call this once per name view. An empty uid means an empty seat,
     * and the tap is then ignored. 10005 is passed through unchanged.
     */
    private void initAvatarClickEvent(View layout_avatar) {
        layout_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_name:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_name_guest5:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), GET_MAIN_PAGE_DIALOG);
                        }

                        break;
                    case R.id.anchor_name_guest6:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), GET_MAIN_PAGE_DIALOG);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Guest view and guest gift view n both open the panel for seat n. The part views are offset
     * by one: part1 maps to 0 and part7 to 6, so guest1 and part2 both open seat 1.
     */
    private void initShowGiftChooseClickEvent(View layout_gift_send) {
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_view_guest1:
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_view_guest2:
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_view_guest3:
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_view_guest4:
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_view_guest5:
                    case R.id.anchor_gift_guest5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_view_guest6:
                    case R.id.anchor_gift_guest6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                    case R.id.anchor_view_part1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_view_part2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_view_part3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_view_part4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_view_part5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_view_part6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_view_part7:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                    // The generic gift buttons open the panel on seat 0, the same as part1.
                    case R.id.anchor_gift_input:
                    case R.id.anchor_gift:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                }
            }
        });
    }


    /**
     * 麦序位选礼物赠送
     *
     * @param index 麦序位置
     */
    private void showGiftChoose(int index) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        GIFTUSERINDEX = index;
        onGiftChoose(mCurInitSelectIndex);
        // Falls back to receiverId when the seat has no uid. The index must be within
        // chatSpeakerList.
        String uid = chatSpeakerList.get(index).getUid();
        if (FormatUtil.isEmpty(uid)) {
            uid = receiverId;
        }
        if (speakerLeaveList.contains(uid)) {
            //接收者已离开，先提示
            showGiftLeaveDialog(uid);
        } else {
            // Only runs when the receiver is still present. The 10004 tag identifies this request
            // when its result comes back.
            onGiftChoose(mCurInitSelectIndex);
            updateDiamond();
            userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
        }
    }

    /**
     * One dialog instance is reused. Each call replaces its confirm callback, so the most recent
     * uid wins. Confirming continues the same steps as the present-receiver branch.
     */
    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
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
     * 更新钻石/爱心
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder st = new StringBuilder();
        // Balances above 10000 are shown in 万 with two decimals, half-up. For example, 123456
        // shows as 12.35万. Exactly 10000 still shows as "10000".
        if (diamond > 10000) {
            st.append(new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP)).append("万");
        } else {
            st.append(diamond);
        }

        layout_gift_diamond_left.setText(st.toString());
    }


    private void sendGift() {
        // Sends only the first selected gift, to the receiverId field. If nothing is selected,
        // nothing is sent.
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    private void sendPackageGift() {
        // Package gifts skip the balance check and are flagged with giftItem = 1 in the request.
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }


    private void initDiamondClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) return;
                // guest1 to guest6 map to list indexes 1 to 6, and any other view maps to 0.
                // chatSpeakerList must hold at least seven entries for the guest buttons.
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
                    case R.id.anchor_diamond_guest5:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.anchor_diamond_guest6:
                        GIFTUSERINDEX = 6;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                        break;
                }

                // Nothing happens until diamondGift is set. The source is set to 109 before
                // sending so that a charge triggered by this send carries it.
                if (diamondGift != null) {
                    mMoneyType = 109;
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    /*接收者是否已离开*/
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                    } else {
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);//发送钻石
                    }

                }
            }
        });
    }

    /**
     * Reads GIFTUSERINDEX when confirmed, not when shown. A later seat click changes which uid
     * receives the diamond.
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
        ToastUtil.show(this, "爱心不足");
        // Without a userPreferDialog, only the toast is shown. goodsCount and goodsPrice are kept
        // for use after the order is created.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                        Charge charge = (Charge) object;
                        fromBD = false;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> param = new HashMap<>();
                        param.put("goodsId", charge.getId());
                        param.put("goodsType", "diamond");
                        param.put("source", mMoneyType);
                        // Charge type 0 creates a regular order, and type 1 creates an Alipay
                        // order. Any other type creates no order.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(param);
                                break;
                            case 1:
                                //支付宝支付
                                userPresenter.createAliOrder(param);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the locally cached "diamond" balance before sending. Package gifts skip the check
     * because they are already owned. The discount price applies only inside the inclusive window
     * from discountStart to discountEnd. Both values must be numeric epoch-millisecond strings,
     * since they are compared with System.currentTimeMillis(). If either is empty, the normal
     * price applies. Any shortfall opens the charge flow and sends nothing.
     */
    private void sendGift(final Gift gift, String receiverId, final boolean fromPackage) {
        if (!fromPackage) {
            int diamond = Preference.getInt(this, "diamond");
            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                long mEnd = Long.parseLong(gift.getDiscountEnd());
                long mStart = Long.parseLong(gift.getDiscountStart());
                if (mStart <= System.currentTimeMillis() && System.currentTimeMillis() <= mEnd) {
                    if (diamond >= gift.getDiscountDiamond()) {
                        //钻石足够
                    } else {
                        //钻石不足
                        goToCharge();
                        return;
                    }
                } else {
                    if (diamond >= gift.getDiamond()) {
                        //钻石足够
                    } else {
                        //钻石不足
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (diamond >= gift.getDiamond()) {
                    //钻石足够
                } else {
                    //钻石不足
                    goToCharge();
                    return;
                }
            }
        }
        // If building the request throws, it is only logged and no request is made.
        try {
            JSONObject object = new JSONObject();
            if (fromPackage) {
                object.put("giftItem", 1);
            }
            object.put("receiverId", receiverId);//礼物接收者 id
            object.put("giftId", gift.getId());//礼物 id
            object.put("giftAmount", 1);//礼物发送数量
            object.put("giftCurType", "diamond");//货币类型
            Log.d("XQRoomAngelActivity==", "sendGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // Gift ids 100 and 99 reduce the cached balance by exactly 1, whatever
                        // their listed price.
                        if (gift.getId() == 100 || gift.getId() == 99) {
                            //发送钻石 降低钻石消耗
                            int diamonds = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamonds - 1);
                        } else {
                            if (!fromPackage) {
                                //发送成功 降低钻石消耗
                                for (Gift giftItem : giftList) {
                                    if (giftItem.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                                        if (FormatUtil.isNotEmpty(giftItem.getDiscountEnd()) && FormatUtil.isNotEmpty(giftItem.getDiscountStart())) {
                                            long mEnd = Long.parseLong(giftItem.getDiscountEnd());
                                            long mStart = Long.parseLong(giftItem.getDiscountStart());
                                            if (mStart <= System.currentTimeMillis() && System.currentTimeMillis() <= mEnd) {
                                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftItem.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftItem.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftItem.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
                            } else {
                                // "key_bags" holds a JSON object mapping each gift id string to
                                // its owned count. A count of 1 removes the key. Other counts are
                                // written back, decremented, as strings, for example "3" becomes
                                // "2". If parsing fails, the stored bag is left unchanged and the
                                // 16022 event is still posted.
                                try {
                                    String bagsJson = Preference.getString(XQRoomAngelActivity.this, "key_bags");
                                    JSONObject jsonObject = new JSONObject(bagsJson);
                                    for (Gift giftItem : giftPackageList) {
                                        if (giftItem.getId() == gift.getId()) {
                                            int count = jsonObject.optInt(String.format("%s", giftItem.getId()));
                                            if (count != 1) {
                                                jsonObject.put(String.format("%s", giftItem.getId()), String.format("%s", count - 1));
                                            } else {
                                                jsonObject.remove(String.format("%s", giftItem.getId()));
                                            }
                                            break;
                                        }
                                    }
                                    Preference.saveString(XQRoomAngelActivity.this, "key_bags", jsonObject.toString());
                                } catch (Exception e) {

                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_PACKAGE_REFRESH, message));
                            }
                        }
                    } else {
                        // When the server reports 爱心不足, the source resets to 101, so a charge
                        // started afterwards is tagged as a shop-gift purchase.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Keeps at most one gift selected. A position outside the list clears every selection.
     */
    private void onGiftChoose(int position) {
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

    private void initSpeakerOffClickEvent(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        // speakerOff takes a 0-based position, while the uid is read from list
                        // index position + 1. Index 0 is never a target here.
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
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                }
            }
        });
    }

    /**
     * 判断是否有人员空位置
     *
     * @return 有空位置返回 true
     */
    private boolean hasPlacePosition() {
        // Only indexes from 1 upward count as free seats. A seat is free when its streamId is
        // empty, and the search stops at the first one found.
        int i = -1;
        for (int j = 1; j < chatSpeakerList.size(); j++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(j).getStreamId())) {
                i = j;
                break;
            }
        }
        //没找到空位置
        if (i == -1) {
            return false;
        }
        //找到
        return true;
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据邀请类型邀请上麦
                switch (TITLETAG) {
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        }
                        break;
                }
            }
        });
    }


    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d("XQRoomAngelActivity==", "inviteActive: " + inviteList.toString());
        // No invite is sent when no user is selected.
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }
    private int TITLETAG = 0;

    private void initTitleClickEvent(TextView tv_title, int position) {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab switch resets "select all" and hides the list. Tab 0 shows it again at
                // once; the other tabs leave it to their own requests.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }

                switch (position) {
                    case 0:
                        titleList.get(position).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(position).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    case 2:
                        // Tab 2 takes the right-corner shape when gid is empty, and the middle
                        // shape otherwise.
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(position).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        } else {
                            titleList.get(position).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        }
                        break;
                    case 3:
                        titleList.get(position).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(position).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // Clear the old tab only when it differs. Otherwise the background just set on
                // this tab would be wiped.
                if (TITLETAG != position) {
                    titleList.get(TITLETAG).setBackgroundColor(0x0);
                }
                TITLETAG = position;
                updateInviteData();
            }
        });
    }


    private void updateInviteData() {
        // Only the room owner loads invite lists. Tab 0 uses the local onlineList, and the other
        // tabs request data.
        if (!isOwner) return;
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

    private void inviteClickEvent(View invite_icon, int pos) {
        invite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which seat the chosen user is invited to. The click below resets the
                // dialog to tab 0 each time it opens.
                invitedPos = pos;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                //默认一上来就展示公聊房所有用户,如果是活跃异性或者闺蜜,点击切换
                titleList.get(0).performClick();
            }
        });
    }


    private void micClickEvent(ImageView mic, int pos) {
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(mic, pos);
            }
        });
    }

    /**
     * 开麦闭麦
     */
    private void changeMicStatus(ImageView mic, int pos) {
        // The local flag flips before any request is made.
        boolean mute = !chatSpeakerList.get(pos).isSpeakerMute();
        chatSpeakerList.get(pos).setSpeakerMute(mute);
        // Seat 0 is the owner. Any other seat is muted through the server with index pos - 1, and
        // its icon is not changed here.
        if (pos != 0) {
            //只做禁麦操作
            muteMic(pos - 1, mute);
        } else {
            //房主开麦闭麦
            zegoLiveRoom.enableMic(!mute);
            if (!mute)
                mic.setImageResource(R.drawable.mic_new);
            else mic.setImageResource(R.drawable.mic_mute_new);
        }
    }

    private void muteMic(int index, boolean mute) {
        if (isFastDoubleClick()) return;
        try {
            JSONObject data = new JSONObject();
            data.put("index", index);
            data.put("mute", mute);
            // The reply is only logged, and request errors are logged and then dropped.
            XQApplication.getClient().request("chat.chatHandler.speakerMute", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message response) {
                    Log.d("XQRoomAngelActivity==", "onData: muteMic" + response.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stayTime is 0 until the first onStop, so the first resume schedules nothing here.
        if (stayTime > 0) {
            // The resume delay is the rest of the interval, but never under 60 s. Example: with
            // CURRENT_TYPE 180000 and stayTime 100000 the wait is 80000 ms; with stayTime 150000
            // the rest is 30000, so 60000 is used.
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 60 * 1000)
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60 * 1000);
                else recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
            } else {
                recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60 * 1000);
            }
        }
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        resumeTime = System.currentTimeMillis();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Time from the last resume to this stop. onResume uses it to shorten the next recommend
        // wait.
        stayTime = System.currentTimeMillis() - resumeTime;
        // Drops every pending recommend message so none fires while stopped; onResume schedules a
        // new one.
        recommendHandler.removeCallbacksAndMessages(null);
        // 取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * "key_gids" holds a JSON array of numeric ids. Items are compared as strings and stored back
     * as ints. If the stored text is not a JSON array, or gid is not numeric, the exception is
     * only logged and nothing is saved.
     */
    private void updateJoin(boolean isJoin) {
        try {
            String string = Preference.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(string);
            int position = -1;
            if (isJoin) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equals(gid)) {
                        position = i;
                        break;
                    }
                }
                // Join adds gid only when it is absent, so the list keeps no duplicates.
                if (position == -1)
                    jsonArray.put(Integer.parseInt(gid));
                Log.d("XQRoomAngelActivity==", "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            } else {
                // Leave rebuilds the array without every entry equal to gid.
                JSONArray array = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    if (!id.equals(gid)) {
                        array.put(Integer.parseInt(id));
                    }
                }
                Log.d("XQRoomAngelActivity==", "updateJoin: " + array.toString());
                Preference.saveString(this, "key_gids", array.toString());

            }
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "updateJoin: error==" + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomAngelActivity==", "onEvent: " + response.getType());
        // Type 2 disconnects. Other types are only logged.
        switch (response.getType()) {
            case PomeloResponse.CLOSE:
                disconnect();
                break;
        }
    }

    /**
     * 房主离开房间
     */
    private void exitRoom() {
        // Cleared first so updateInviteData stops loading lists. The handlers are then cleared so
        // no pending dialog hide or gift check runs after leaving.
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

    /**
     * Every case runs on the main thread, which is why the views are touched directly. Several
     * cases fall through on purpose: 15006 and 70015 into 15003, 16022 into 16023, and 20054 into
     * 20041.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED: {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            }
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM: {
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                // The list is cleared first, so an empty or null reply hides the invite-all row
                // rather than leaving the old users on screen.
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if (nearbyUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }
                part2Adapter.setData(nearbyUserList);
                // Swaps the online list over to the nearby adapter. The same RecyclerView is
                // shared with the other list adapters.
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            }
            case CustomEvent.EVENT_CHAT_ROOM_NOTIFY: {
                if (enterRoom != null) {
                    if(enterRoom.getOwnerInfo()!=null){
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if(FormatUtil.isNotEmpty(gid)){
                            if(isOwner){
                                if(btn_title4!=null){
                                    btn_title4.setVisibility(View.VISIBLE);
                                }
                            }

                            btn_group_info.setVisibility(View.VISIBLE);
                            btn_group_info.setEnabled(true);
                            // The group belongs to the current user, so there is nothing to join.
                            if(gid.equals(Preference.getString(this,"userId"))){
                                btn_group_join.setVisibility(View.GONE);
                            }else{
                                btn_group_join.setVisibility(View.VISIBLE);
                                boolean isJoin = false;
                                try {
                                    // "key_gids" holds a JSON array of group ids the user has
                                    // already joined. If it is missing or cannot be parsed, the
                                    // exception is only logged, and the join button keeps whatever
                                    // text and state it had before.
                                    String key_gids = Preference.getString(this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(key_gids);
                                    for(int i = 0;i<jsonArray.length();i++){
                                        if(jsonArray.getString(i).equals(gid)){
                                            isJoin = true;
                                            break;
                                        }
                                    }

                                    if(isJoin){
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                                        // groupType 2 means already joined and 3 means can join.
                                        // Cases 20041 and 20043 use the same values.
                                        groupType = 2;
                                    }else{
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                                        groupType = 3;
                                    }
                                } catch (Exception e) {
                                    Log.d("XQRoomAngelActivity==", "onEvent: error==" + e.getMessage());
                                }
                            }
                        }else{
                            if(isOwner){
                                if(btn_title4!=null){
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }
                        setAnchorImage(iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());

                        // Gender 2 gets one title prefix; any other value, including a missing
                        // one, gets the other.
                        if(ownerInfo.getGender()==2){
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        }else{
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);

                        setAvatarRank(ownerInfo.getUid(),ownerInfo.getRankAvatars());
                        // Rank slot 0 is always the owner. Speakers take slots 1 to 6 below.
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if(enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0){
                        // Speaker i goes into slot i + 1 and uses iv_mask(i + 1). Only the first
                        // six speakers are shown, and null entries leave their slot as it was.
                        ArrayList<EnterRoom.Speaker> speakers = this.enterRoom.getSpeaker();
                        if(speakers!=null&&speakers.size()>0){
                            if(speakers.size()>0&&speakers.get(0)!=null){
                                setChatSpeaker(0, speakers.get(0));
                                setAvatarRank(speakers.get(0).getUid(),speakers.get(0).getRankAvatars());
                                initRankAvatar(1,speakers.get(0).getRankAvatars());
                                setAnchorImage(iv_mask1,speakers.get(0).getHeadType(),speakers.get(0).getHeadId());
                            }

                            if(1<speakers.size()&&speakers.get(1)!=null){
                                setChatSpeaker(1, speakers.get(1));
                                setAvatarRank(speakers.get(1).getUid(),speakers.get(1).getRankAvatars());
                                initRankAvatar(2,speakers.get(1).getRankAvatars());
                                setAnchorImage(iv_mask2,speakers.get(1).getHeadType(),speakers.get(1).getHeadId());
                            }

                            if(2<speakers.size()&&speakers.get(2)!=null){
                                setChatSpeaker(2, speakers.get(2));
                                setAvatarRank(speakers.get(2).getUid(),speakers.get(2).getRankAvatars());
                                initRankAvatar(3,speakers.get(2).getRankAvatars());
                                setAnchorImage(iv_mask3,speakers.get(2).getHeadType(),speakers.get(2).getHeadId());
                            }

                            if(3<speakers.size()&&speakers.get(3)!=null){
                                setChatSpeaker(3, speakers.get(3));
                                setAvatarRank(speakers.get(3).getUid(),speakers.get(3).getRankAvatars());
                                initRankAvatar(4,speakers.get(3).getRankAvatars());
                                setAnchorImage(iv_mask4,speakers.get(3).getHeadType(),speakers.get(3).getHeadId());

                            }

                            if(4<speakers.size()&&speakers.get(4)!=null){
                                setChatSpeaker(4, speakers.get(4));
                                setAvatarRank(speakers.get(4).getUid(),speakers.get(4).getRankAvatars());
                                initRankAvatar(5,speakers.get(4).getRankAvatars());
                                setAnchorImage(iv_mask5,speakers.get(4).getHeadType(),speakers.get(4).getHeadId());
                            }

                            if(5<speakers.size()&&speakers.get(5)!=null){
                                setChatSpeaker(5, speakers.get(5));
                                setAvatarRank(speakers.get(5).getUid(),speakers.get(5).getRankAvatars());
                                initRankAvatar(6,speakers.get(5).getRankAvatars());
                                setAnchorImage(iv_mask6,speakers.get(5).getHeadType(),speakers.get(5).getHeadId());
                            }
                        }
                    }

                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage msg : enterRoom.getUsers()) {
                            // Users whose speakerHide is "1" or "2" are hidden and are not added
                            // to the online list.
                            if(FormatUtil.isNotEmpty(msg.getSpeakerHide())&&("2".equals(msg.getSpeakerHide())||"1".equals(msg.getSpeakerHide()))){//隐身
                            }else{
                                addUser(msg);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves the room's multi gift to position 1 of the gift list and shows
                            // it with the room's multi image. Its own icon is saved in curImageTag
                            // first. Only the first gift with a matching id is moved.
                            if(FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())){
                                for(int i = 0;i<giftList.size();i++){
                                    if(String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())){
                                        Gift gift = giftList.get(i);
                                        curImageTag = gift.getIcon();
                                        gift.setIcon(enterRoom.getMultiImg());
                                        giftList.remove(gift);
                                        giftList.add(1,gift);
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

                if (enterRoom != null) {
                    if (enterRoom.getAngelInfos() != null) {
                        try {
                            // angelInfos is an object keyed by uid. Each entry replaces any
                            // existing heartList item with the same uid, so the list holds at most
                            // one entry per uid.
                            JSONObject heart = new JSONObject(enterRoom.getAngelInfos().toString());
                            Iterator<String> it = heart.keys();
                            while (it.hasNext()) {
                                String uid = it.next();
                                if(FormatUtil.isNotEmpty(uid)&&heart.optJSONObject(uid)!=null){
                                    JSONObject tempheart = heart.optJSONObject(uid);
                                    SpeakerHeartResponse speakerHeartResponse = new SpeakerHeartResponse();
                                    speakerHeartResponse.setUid(uid);
                                    speakerHeartResponse.setTopUid(tempheart.optString("topUid"));
                                    speakerHeartResponse.setNickName(tempheart.optString("nickName"));
                                    speakerHeartResponse.setAvatar(tempheart.optString("avatar"));
                                    speakerHeartResponse.setGender(tempheart.optInt("gender"));
                                    speakerHeartResponse.setTotalAmount(tempheart.optInt("totalAmount"));


                                    for(int i = 0;i<heartList.size();i++){
                                        SpeakerHeartResponse item = heartList.get(i);
                                        if(uid.equals(item.getUid())){
                                            heartList.remove(item);
                                            break;
                                        }
                                    }
                                    heartList.add(speakerHeartResponse);
                                }
                            }

                            // Starts at 1 so the owner's slot is skipped. Index r in
                            // chatSpeakerList lines up with the guest r heart label.
                            for(int r =1;r<chatSpeakerList.size();r++){
                                ChatSpeaker user = chatSpeakerList.get(r);
                                if(FormatUtil.isNotEmpty(user.getUid())){
                                    for(int h = 0;h<heartList.size();h++){
                                        SpeakerHeartResponse speakerHeartResponse = heartList.get(h);
                                        if(FormatUtil.isNotEmpty(speakerHeartResponse.getUid())){
                                            if(user.getUid().equals(speakerHeartResponse.getUid())){
                                                switch (r){
                                                    case 1:
                                                        anchor_name_guest1_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 2:
                                                        anchor_name_guest2_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 3:
                                                        anchor_name_guest3_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 4:
                                                        anchor_name_guest4_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 5:
                                                        anchor_name_guest5_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 6:
                                                        anchor_name_guest6_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    // A null list leaves the rank as it was. An empty list clears it.
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if(enterRoom.getAngelSends().size()>0){
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        angelRankAdapter.setData(rankList);
                    }

                    // An empty status leaves the angel settings button as it is. Otherwise it
                    // shows only for the owner when the status is "2".
                    if(FormatUtil.isNotEmpty(enterRoom.getAngelStauts())){
                        if (isOwner&&"2".equals(enterRoom.getAngelStauts())) {
                            btn_angel_set.setVisibility(View.VISIBLE);
                        }else{
                            btn_angel_set.setVisibility(View.GONE);
                        }
                    }
                }

                // Uses the later of the server's ban end time and the one stored locally, both in
                // epoch milliseconds. This only turns the ban on; it is never lifted here.
                long forbidTime = Math.max(enterRoom != null ? enterRoom.getForbidTime() : 0L, Preference.getLong(this, "key_forbid_time"));
                if (forbidTime > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }
                // Runs after all of the room state above has been filled in.
                initRoom();
                break;
            }
            case CustomEvent.EVENT_CHAT_ROOM_KICK: {
                layout_finish.setVisibility(View.VISIBLE);
                // The event time is an absolute end time in milliseconds, not a duration. For
                // example, an end time 5,430,000 ms from now gives sub = 5430 s, hour = 1 and
                // minute = (5430 - 3600) / 60 = 30. The result is "1小时30分".
                long remainingTime = event.getTime();
                long sub = (remainingTime - System.currentTimeMillis()) / 1000;
                long hour = sub / 60 / 60;
                long minute = (sub - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));
                break;
            }
            case CustomEvent.EVENT_ERROR: {
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case CustomEvent.EVENT_ERROR_ON_SOCKET: {
                // The toast appears only while the screen is visible, but the charge dialog below
                // is set up either way.
                if (visibleToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                // This exact server message is what opens the charge flow. Any other wording only
                // gives the toast.
                if("爱心不足".equals(event.getContent())){
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                // goodsCount and goodsPrice are kept so the order can be matched
                                // when the payment result comes back (case 20004).
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 goes to createOrder and 1 to createAliOrder. Any
                                // other type creates no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        //微信
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        //支付宝
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }


                break;
            }
            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG: {
                ToastUtil.show(this, event.getContent());
                this.isActive = false;
                break;
            }
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE: {
                try {
                    // Errors from leaving are ignored, so the room-finished screen below is still
                    // shown.
                    leaveRoom();
                } catch (Exception e) {
                }
                // falls through to the room-finished handling
            }
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT: {
                // This state is shared by the kicked, closed and finished events. It hides the red
                // packet area and closes any open invite dialog.
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            }
            case CustomEvent.EVENT_INVITE_SEND: {
                try {
                    // The event time carries the row index in onlineList, not a time. An index
                    // that is out of range is caught, and the panels still close.
                    int index = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(index);
                    chatMessage.setSpeakerApply(false);

                    onlineList.set(index, chatMessage);
                    part1Adapter.notifyItemChanged(index);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();

                break;
            }
            case CustomEvent.EVENT_APPLY_SEND: {
                applyed = true;
                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            }
            case CustomEvent.EVENT_MESSAGE_SEND: {
                // Clears the input box after the message has been sent.
                input_message.setText("");

                break;
            }
            case CustomEvent.EVENT_INVITE_SEND_NO_TIP: {
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int index = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(index);
                    chatMessage.setSpeakerApply(false);

                    onlineList.set(index, chatMessage);
                    part1Adapter.notifyItemChanged(index);
                } catch (Exception e) {
                }

                break;
            }
            case CustomEvent.EVENT_GIFT_SEND: {
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);

                break;
            }
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK: {
                OnlineInfoResponse onlineInfoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class);
                parseOnlineRewardCheck(onlineInfoResponse);
                break;
            }
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET: {
                ToastUtil.show(this, "已领取开播奖励");
                OnlineInfoResponse onlineInfoResponse = new OnlineInfoResponse();
                // A reward that has just been claimed is shown as an info object with only the
                // reward flag set.
                onlineInfoResponse.setReward(true);
                parseOnlineRewardCheck(onlineInfoResponse);
                break;
            }
            case CustomEvent.EVENT_ROOM_RANKS: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, event.getIndex(), event.getMessage(), true);
                break;
            }
            case CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, event.getIndex(), event.getMessage(), false);
                break;
            }

            // Falls into 16023, so sending a gift from the bag also closes the panel and rebuilds
            // the bag list.
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH: {
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH2: {
                try {
                    giftPackageList.clear();
                    // "key_bags" is a JSON object that maps a gift id, as a string, to the number
                    // owned. Only gifts with a non-zero count are listed, in the order of
                    // allGiftList. The count goes into the diamond field.
                    if(FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))&&allGiftList!=null&&allGiftList.size()>0){
                        JSONObject giftPcakages = new JSONObject(Preference.getString(this, "key_bags"));
                        for(int i = 0;i<allGiftList.size();i++){
                            int amount = giftPcakages.optInt(String.format("%s", allGiftList.get(i).getId()));
                            if(amount!=0){
                                Gift gift = new Gift();
                                gift.setId(allGiftList.get(i).getId());
                                gift.setDiamond(amount);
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
            }
            case CustomEvent.EVENT_ROOM_RELOGIN: {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // Enters the room again after the connection comes back. The dialog shown by 9997
                // is closed first.
                enterRoom();
                break;
            }
            case CustomEvent.EVENT_ROOM_CREATE_FAILED: {
                if (visibleToUser) {
                    finish();
                }
                break;
            }
            case 20004: {
                // Only checks the payment result when an order has been created in this screen.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            }
            case CustomEvent.EVENT_EXCLUSIVE_ERROR: {
                ToastUtil.show(this, "您的爱心不足，已被移出房间");
                finish();
                break;
            }
            case CustomEvent.EVENT_REFRESH_FORBID: {
                ToastUtil.show(this, "该用户已被禁言");
                break;
            }
            case CustomEvent.EVENT_KICK: {
                ToastUtil.show(this, "该用户已被踢出");
                // The event content is the uid. Only the first matching user is marked.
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
            }
            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT: {
                checkApplyTag(false);
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    // Free slots left = 3 - used free count. For example, "speakerFree" 1 leaves
                    // 2. The request goes out only for a gender 1 user who is not the owner and is
                    // not already in one of the six guest slots.
                    int freeCount = 3 - Preference.getInt(this, "speakerFree");
                    boolean isSpeaker = false;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())
                                && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                            isSpeaker = true;
                            break;
                        }
                    }
                    if (freeCount > 0 && !isSpeaker) {
                        request3();
                    }
                }
                break;
            }
            case CustomEvent.EVENT_GROUP_JOIN_IN_ROOM: {
                if (Preference.getInt(this, "userGender") == 1) {
                    // The local balance is lowered by 10 for gender 1 users only. The case then
                    // falls into 20041 to show the joined state.
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 10);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
            }
            case CustomEvent.EVENT_GROUP_JOIN: {
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                break;
            }
            case CustomEvent.EVENT_GROUP_QUIT: {
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                break;
            }
            case CustomEvent.EVENT_SCREEN_SHOT_SUCCESS: {
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content) && typeJBDialog != null) {
                    typeJBDialog.setPic(content);
                }
                break;
            }
            case 20076: {
                // Marks that the entry push is in progress. 20077 clears the flag.
                mIsEnterPush = true;
                updateDiamond();
                break;
            }
            case 20077: {
                mIsEnterPush = false;
                break;
            }
            case CustomEvent.EVENT_YEAR_CARD_REWARD: {
                // The reward dialog is built once and reused for later rewards.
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
            }
            case CustomEvent.EVENT_YEAR_CARD_REWARD_CLOSE: {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;
            }
            case CustomEvent.EVENT_HIT_EGG: {

                //打蛋扣除砸蛋的消耗
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

                isActive = false;
                // The smash dialog is closed before the result dialog opens, so only one of them
                // is on screen.
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                Log.d("XQRoomAngelActivity==", "onEvent: "+ message.getBodyJson());
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    // A rewardId of 0 means nothing was won. Any non-zero id shows the win
                    // background.
                    if(jdGiftResponse.getRewardId()!=0){
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);
                        switch (jdGiftResponse.getRewardId()){
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s爱心",jdGiftResponse.getRewardAmount()));
                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + jdGiftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 20:
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");
                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                // The fragment image is picked by giftId 1 to 6. Any other id
                                // leaves the image view visible without setting a new picture.
                                switch (jdGiftResponse.getGiftId()){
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
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金",jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s",jdGiftResponse.getDesc(),jdGiftResponse.getRewardAmount()));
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
                                // Reward ids 4 to 14 are prizes handed out later. They are the
                                // only results that show the sub line.
                                dialog_gift_title.setText(String.format("您获得%s",jdGiftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            default:
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;
                        }
                    }else{
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                    }
                    // Not reached if parsing throws, so a bad body shows no result dialog. The
                    // cost has already been deducted by then.
                    jdGiftDialog.show();

                } catch (Exception e) {
                }
                break;
            }
            case CustomEvent.EVENT_SHOP_WEAR_B:
            case CustomEvent.EVENT_SHOP_UNWEAR_B: {
                // The room can be null here, and then the background is checked with an empty
                // value.
                checkRoomBG(enterRoom != null ? enterRoom.getBg() : "");
                break;
            }
            case CustomEvent.EVENT_CJ_SLOP: {
                // The button shrinks, and then the listener grows it back, which gives one press
                // effect.
                Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // scale the button back up once it has shrunk
                        Animation scaleUp = AnimationUtils.loadAnimation(XQRoomAngelActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv_cj5.startAnimation(scaleDown);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // Maps each rewardId to its cell on the lottery wheel (curIndex 0 to 7). For
                // example, reward 1 stops on cell 2. An unknown id keeps the previous index. Only
                // reward 1 changes the local balance.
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
                }

                // cj() runs after curIndex is set, because it uses curIndex to choose where the
                // wheel stops.
                cj();
                break;
            }
            case CustomEvent.EVENT_CJ_MORE: {
                if (userPresenter != null) {
                    // The event time is passed on as the argument for the lottery record request.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            }
            case CustomEvent.EVENT_ANGEL_BIND: {
                btn_angel_set.setVisibility(View.GONE);
                break;
            }
            case CustomEvent.EVENT_RED_RAIN: {
                // Stops the running packet animation before the reward is shown over it. The gift
                // queue check is then triggered at once.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            }
            case CustomEvent.EVENT_RED_RAIN_INVITE: {
                shareToMiniWX2("1011");
                break;
            }
            case CustomEvent.EVENT_ROOM_RECREATE_1:
            case CustomEvent.EVENT_ROOM_RECREATE_2:
            case CustomEvent.EVENT_ROOM_RECREATE_34:
            case CustomEvent.EVENT_ROOM_RECREATE_5:
            case CustomEvent.EVENT_ROOM_RECREATE_6: {
                // This event reuses fields: uid carries the new room id and avatar carries its
                // room type.
                String newRid = event.getUid();
                String newRoomType = event.getAvatar();
                // Type "5" rooms stay in this activity. Switching means leaving the current room,
                // not opening a new screen.
                if ("5".equals(newRoomType)) {
                    if (rid.equals(newRid)) {
                        ToastUtil.show(this, "已在房间内");
                    } else {
                        rid = newRid;
                        roomType = newRoomType;
                        exitRoom();
                    }
                    break;
                }
                leaveRoom();
                // Set right after leaving so later handling can see that the room has already been
                // left.
                hasLeft = true;
                // Each other room type opens its own activity. An unknown type only leaves and
                // closes this screen.
                switch (newRoomType) {
                    case "1":
                    case "2":
                        XQRoomActivity.startActivity(this, newRid, newRoomType, false, false);
                        break;
                    case "3":
                    case "4":
                        XQRoomSpecialActivity.startActivity(this, newRid, newRoomType, false);
                        break;
                    case "6":
                        XQRoomAudioActivity.startActivity(this, newRid, newRoomType, false);
                        break;
                }
                finish();
                break;
            }
            case CustomEvent.EVENT_RED_PACKET_COMPLETE: {
                GetRedPacketResponse object = (GetRedPacketResponse) event.object;
                long currentTime = object != null ? object.curTime : 0;
                // Any running countdown stops before the queue moves on.
                mCountDownHelper.cancelCountDownCd();
                if(mRedPackets.size() <= 1) {
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                } else {
                    int snatchTime = mRedPackets.get(1).snatchTime;
                    int surplusTime = mRedPackets.get(1).surplusTime;
                    long time = mRedPackets.get(0).time;
                    // Seconds between the current packet and the next one, capped at the next
                    // packet's remaining time, plus the server's current time. For example, times
                    // 20,000 ms apart give 20 s. With surplusTime 15 that becomes 15, and with
                    // curTime 3 the limit is 18.
                    int responseTime = (int) ((mRedPackets.get(1).time - time) / 1000);
                    int computerTime = responseTime <= surplusTime ? responseTime : surplusTime;
                    int limitTime = computerTime + (int) currentTime;
                    if (currentTime <= snatchTime) {
                        mCountDownHelper.countDownTimer(limitTime, snatchTime, true);
                    } else {
                        mCountDownHelper.countDownTimer(limitTime, snatchTime, true);
                    }
                    // The old head is removed only after its time has been read. After this, index
                    // 0 is the packet now shown.
                    mRedPackets.remove(0);
                    ImageUtil.showCircleImage(this, mIvSendHeadImg,
                            mRedPackets.get(0).avatar ,mRedPackets.get(0).gender);
                    // Style 1 shows that more packets are still queued behind the current one.
                    if(mRedPackets.size() > 1) {
                        mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
                    } else {
                        mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
                    }
                }
                break;
            }
            case CustomEvent.EVENT_GET_GIFT_DATA: {
                mCurInitSelectIndex = 1;
                // Opens the gift chooser with the first item selected when it first loads.
                showGiftChoose(0);
                break;
            }
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA: {
                parseGift();
                break;
            }
            case CustomEvent.EVENT_RED_RAIN_START: {
                if (redHandler != null) {
                    // Checks again after 15 seconds.
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            }
            case CustomEvent.EVENT_ACTIVE_AC: {
                checkActive();
                if (acChangeHandler != null) {
                    // Pending callbacks are cleared first, so acListMethod does not stack a second
                    // set of timers.
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            }
        }
    }

    /**
     * Shows the head-frame overlay for a seat. Types "17" to "20" map to bundled drawables, and
     * their order does not follow the drawable suffixes. Any other non-empty type is loaded from
     * the remote effect path by appending the type.
     */
    private void setAnchorImage(ImageView ivAvatar, String headType, String headId) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                ivAvatar.setVisibility(View.VISIBLE);
                if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                    switch (headType) {
                        case "17":
                            ImageUtil.showImg(this, R.drawable.ic_mask_0, ivAvatar, false);
                            break;
                        case "18":
                            ImageUtil.showImg(this, R.drawable.ic_mask_2, ivAvatar, false);
                            break;
                        case "19":
                            ImageUtil.showImg(this, R.drawable.ic_mask_3, ivAvatar, false);
                            break;
                        case "20":
                            ImageUtil.showImg(this, R.drawable.ic_mask_1, ivAvatar, false);
                            break;
                    }
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/effect/" + headType, ivAvatar, false);
                }

            }
        } else {
            // Both branches render a non-empty headType the same way. They differ only when
            // headType is empty. With an empty headId the overlay is hidden. With a non-empty
            // headId the view's visibility is left as it was.
            if (FormatUtil.isNotEmpty(headType)) {
                ivAvatar.setVisibility(View.VISIBLE);
                if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                    switch (headType) {
                        case "17":
                            ImageUtil.showImg(this, R.drawable.ic_mask_0, ivAvatar, false);
                            break;
                        case "18":
                            ImageUtil.showImg(this, R.drawable.ic_mask_2, ivAvatar, false);
                            break;
                        case "19":
                            ImageUtil.showImg(this, R.drawable.ic_mask_3, ivAvatar, false);
                            break;
                        case "20":
                            ImageUtil.showImg(this, R.drawable.ic_mask_1, ivAvatar, false);
                            break;
                    }
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/effect/" + headType, ivAvatar, false);
                }

            } else {
                ivAvatar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds one OnRedPacketEvent per entry of enterRoom's red packet map on the UI thread. It
     * then shows the earliest one and starts its countdown. Events are appended to mRedPackets
     * without clearing it first.
     */
    private void getRedPacketData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> redPacket = enterRoom.getRedPacket();
                        if (redPacket != null && redPacket.size() > 0) {
                            Iterator<String> iterator = redPacket.keySet().iterator();
                            while (iterator.hasNext()) {
                                OnRedPacketEvent onRedPacketEvent = new OnRedPacketEvent();

                                String key = iterator.next();
                                // Map keys, rid and the room type must all be numeric strings. A
                                // NumberFormatException jumps to the catch below and abandons the
                                // loop. Events added before the failure stay in mRedPackets, but
                                // nothing is shown.
                                onRedPacketEvent.redPacketId = Integer.parseInt(key);
                                onRedPacketEvent.rid = Integer.parseInt(rid);
                                onRedPacketEvent.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket1 = redPacket.get(key);
                                // When the map value is null, the event is still queued with only
                                // its ids set.
                                if (redPacket1 != null) {
                                    onRedPacketEvent.uid = Integer.parseInt(redPacket1.getUid());
                                    onRedPacketEvent.nickName = redPacket1.getNickName();
                                    onRedPacketEvent.gender = redPacket1.getGender();
                                    onRedPacketEvent.surplusTime = redPacket1.getSurplusTime();
                                    onRedPacketEvent.snatchTime = redPacket1.getSnatchTime();
                                    onRedPacketEvent.avatar = redPacket1.getAvatar();
                                    onRedPacketEvent.time = redPacket1.getTime();
                                }
                                mRedPackets.add(onRedPacketEvent);
                            }

                            if (mRedPackets.size() > 0) {
                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent o1, OnRedPacketEvent o2) {
                                        // Sorts ascending by time, so index 0 is the earliest
                                        // packet and is the one displayed.
                                        return (int) (o1.time - o2.time);
                                    }
                                });
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomAngelActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                                // The total countdown is the remaining time plus the snatch
                                // window. For example, surplusTime 30 and snatchTime 10 give a
                                // countdown of 40 with a snatch window of 10.
                                mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);

                                // Style 1 is used while more than one packet is queued, and style
                                // 0 for a single packet.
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
     * Records a uid's avatar list as a JSONArray under that uid in avatarObject, replacing any
     * earlier entry for the same uid. Nothing happens when avatarObject is null, the uid is empty,
     * or the list is null or empty.
     */
    private void setAvatarRank(String uid, ArrayList<String> avatar) {
        if (avatarObject != null) {
            if (FormatUtil.isNotEmpty(uid) && avatar != null && avatar.size() > 0) {
                try {
                    JSONArray array = new JSONArray();
                    for (String ex : avatar) {
                        array.put(ex);
                    }
                    avatarObject.put(uid, array);
                } catch (Exception e) {
                    Log.d("XQRoomAngelActivity==", "setAvatarRank: error" + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the room owner into slot 0, which is reserved for the owner. An empty list or a null
     * ownerInfo ends in the catch, which only logs, and the slot is left unchanged.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            ChatSpeaker chatSpeakerB = chatSpeakerList.get(0);
            chatSpeakerB.setStreamAvatar(ownerInfo.getAvatar());
            chatSpeakerB.setStreamId(ownerInfo.getUid() + "xq");
            chatSpeakerB.setStreamName(ownerInfo.getNickName());
            chatSpeakerB.setGender(ownerInfo.getGender());
            chatSpeakerB.setLocation(ownerInfo.getLocation());
            chatSpeakerB.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, chatSpeakerB);
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Copies a server-side speaker into a guest seat and sets that seat's name label. A null
     * speaker is ignored. Any exception is logged and swallowed, so the seat may be left partly
     * updated.
     */
    private void setChatSpeaker(int index, EnterRoom.Speaker speaker) {
        if (speaker == null) {
            return;
        }
        try {
            // Slot 0 of chatSpeakerList holds the owner, so guest index 0 to 5 maps to slots 1 to
            // 6. An index past the list size throws IndexOutOfBoundsException, which is only
            // logged below.
            ChatSpeaker chatSpeakerB = chatSpeakerList.get(index + 1);
            chatSpeakerB.setAge(speaker.getAge());
            chatSpeakerB.setGender(speaker.getGender());
            chatSpeakerB.setLocation(speaker.getLocation());
            chatSpeakerB.setSpeakerMute(speaker.isMute());
            chatSpeakerB.setStreamAvatar(speaker.getAvatar());
            chatSpeakerB.setUid(speaker.getUid());
            chatSpeakerB.setStreamId(speaker.getUid() + "xq");
            chatSpeakerB.setStreamName(speaker.getNickName());
            chatSpeakerList.set(index + 1, chatSpeakerB);

            if (index == 0) {
                setContent(anchor_name_guest1, speaker.getNickName());
            } else if (index == 1) {
                setContent(anchor_name_guest2, speaker.getNickName());
            } else if (index == 2) {
                setContent(anchor_name_guest3, speaker.getNickName());
            } else if (index == 3) {
                setContent(anchor_name_guest4, speaker.getNickName());
            } else if (index == 4) {
                setContent(anchor_name_guest5, speaker.getNickName());
            } else if (index == 5) {
                setContent(anchor_name_guest6, speaker.getNickName());
            }
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Fills a seat for a user who has just gone on mic. Here index is the chatSpeakerList slot
     * itself, 1 to 6, not the 0-based guest index that setChatSpeaker takes. With slot 0 or
     * anything above 6, the list entry is still updated but no view is touched. anchorMeSM marks
     * the local user as the new speaker: the local camera is published into the slot. Otherwise
     * the remote stream is played there.
     */
    private void setSpeakerOn(int index, boolean anchorMeSM, ActionSpeakerOn actionSpeakerOn) {
        // Stream ids are always the uid with "xq" appended, as in setOwnerSpeaker and
        // setChatSpeaker. Publishing and playing must agree on this. For example, uid 1001 becomes
        // stream "1001xq". getUser() is dereferenced here, before the null check further down.
        String uid = actionSpeakerOn.getUser().getUid() + "xq";

        ChatSpeaker chatSpeakerB = chatSpeakerList.get(index);
        chatSpeakerB.setUid(actionSpeakerOn.getUser().getUid());
        chatSpeakerB.setStreamId(uid);
        chatSpeakerB.setStreamName(actionSpeakerOn.getUser().getNickName());
        chatSpeakerB.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
        chatSpeakerB.setAge(actionSpeakerOn.getUser().getAge());
        chatSpeakerB.setCdAge(actionSpeakerOn.getUser().getCdAge());
        chatSpeakerB.setLocation(actionSpeakerOn.getUser().getLocation());
        chatSpeakerB.setSpeakerMute(false);
        chatSpeakerList.set(index, chatSpeakerB);

        // Each heart label is reset to "0" first, then replaced by the new speaker's totalAmount
        // if heartList has an entry with the same uid. Entries with an empty uid are skipped.
        switch (index) {
            case 1:
                anchor_name_guest1_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest1_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 2:
                anchor_name_guest2_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest2_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 3:
                anchor_name_guest3_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest3_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 4:
                anchor_name_guest4_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest4_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 5:
                anchor_name_guest5_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest5_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 6:
                anchor_name_guest6_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest6_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
        }
        // Only the new speaker's own device publishes. applyed is cleared because the pending
        // application has been granted.
        if (anchorMeSM) {
            applyed = false;

            // In room type "2" the mic is not enabled and the apply tag is not updated here.
            // Preview and publishing below still start.
            if (!"2".equals(roomType)) {
                zegoLiveRoom.enableMic(true);
                checkApplyTag(true);
            }

            switch (index) {
                case 1:
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.mic_new);
                    // The preview view must be set before startPreview, so the local camera
                    // renders into this slot's TextureView.
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 2:
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 3:
                    anchor_mic_guest3.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest3);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 4:
                    anchor_mic_guest4.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest4);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 5:
                    anchor_mic_guest5.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest5);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 6:
                    anchor_mic_guest6.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest6);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
            }
        } else {
            // For a remote speaker, the mic icon is shown only on the owner's device. Every viewer
            // plays the stream into the slot's view.
            switch (index) {
                case 1:
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest1);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 2:
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest2);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 3:
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                        anchor_mic_guest3.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest3);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 4:
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                        anchor_mic_guest4.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest4);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 5:
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                        anchor_mic_guest5.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest5);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 6:
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                        anchor_mic_guest6.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest6);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
            }
        }
        if (actionSpeakerOn.getUser() != null) {
            switch (index) {
                case 1:
                    anchor_name_guest1.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask1, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 2:
                    anchor_name_guest2.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask2, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 3:
                    anchor_name_guest3.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask3, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 4:
                    anchor_name_guest4.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask4, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 5:
                    anchor_name_guest5.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask5, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 6:
                    anchor_name_guest6.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask6, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
            }
        }
        if (isOwner) {
            // drop the new speaker from the pending mic applications
            for (ActionApply actionApply : applyUserList) {
                if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                    // The break right after remove is required: going on with the for-each after
                    // removing from applyUserList would throw ConcurrentModificationException.
                    // Only the first application with a matching uid is dropped.
                    applyUserList.remove(actionApply);
                    updateOnlineCount();
                    break;
                }
            }
        }
    }

    /**
     * Takes a seat for speakerOn.getIndex() 0 to 5. Any other index changes nothing. It hides the
     * seat's invite button, shows its panel and calls setSpeakerOn with seat number index+1.
     */
    private void setInitSpeakerOn(ActionSpeakerOn speakerOn, boolean push) {
        switch (speakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                // Rank avatars come from avatarObject under the user's uid. A missing or empty
                // array passes an empty list. A JSON or null error is swallowed and skips only the
                // rank avatars; the seat is already shown.
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);
                layout_group6.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);
                layout_group7.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result can arrive after the activity is gone. Touching seat views or the room then
        // would act on a destroyed screen.
        if (isDestroyed()) {
            return;
        }

        // Each request code resumes a different action, and each needs both camera and audio. 312
        // replays a stored seat-on event, 313 resumes applySpeaker and 314 resumes goToSpeaker.
        switch (requestCode) {
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for the local user's own seat. Publishing needs camera and audio, so without
     * both the event is stored and permission is requested. The seat is shown only after a grant.
     */
    private void request2(final ActionSpeakerOn speakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(speakerOn, true);
        } else {
            mActionSpeakerOn = speakerOn;
            ActivityCompat.requestPermissions(XQRoomAngelActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    /**
     * 房间状态通知：连麦通知
     */

    private void speakerOn(ActionSpeakerOn speakerOn) {
        if (speakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(speakerOn);
        } else {
            setInitSpeakerOn(speakerOn, false);
        }
    }

    /**
     * 房间状态通知：取消连麦
     */
    private void speakerOff(ActionSpeakerOff speakerOff) {
        // Frees a seat. The list slot is index+1, so index 0 reads chatSpeakerList.get(1).
        Log.d("XQRoomAngelActivity==", "speakerOff: " + speakerOff.toString());
        // Any exception ends handling silently. This includes an index outside the list or a null
        // stream id. Views already changed stay changed.
        try {
            String streamId = chatSpeakerList.get(speakerOff.getIndex() + 1).getStreamId();
            zegoLiveRoom.stopPlayingStream(streamId);
            //如果是自己下麦 则要停止推流
            if (streamId.equals(Preference.getString(XQRoomAngelActivity.this, "userId") + "xq")) {
                zegoLiveRoom.stopPublishing();
                zegoLiveRoom.stopPreview();
                // Detaches the preview so the freed seat no longer holds the camera view.
                zegoLiveRoom.setPreviewView(null);//清楚之前设置的view
            }

            switch (speakerOff.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_group2.setAlpha(0);
                    // The same ChatSpeaker object is reset and written back to slot index+1. The
                    // list keeps its size and seat positions.
                    ChatSpeaker speaker = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker);
                    resetSpeakerRank1();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    ChatSpeaker speaker1 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker1.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker1);
                    resetSpeakerRank2();
                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    ChatSpeaker speaker2 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker2.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker2);
                    resetSpeakerRank3();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    ChatSpeaker speaker3 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker3.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker3);
                    resetSpeakerRank4();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    ChatSpeaker speaker4 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker4.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker4);
                    resetSpeakerRank5();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    ChatSpeaker speaker5 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker5.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker5);
                    resetSpeakerRank6();
                    break;
            }
        } catch (Exception e) {

        }


    }

    /**
     * 展示开牌动画
     */
    private void showBindAnim() {
        // The parser is created lazily and shared with showAngelAnim.
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // With no bind event there is nothing to play, so the animation view is hidden.
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                //获取头像链接
                String man = onBind.getSendAvatar();
                String woman = onBind.getReceiveAvatar();
                //替换新地址
                man = FormatUtil.isNotEmpty(man) && !man.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + man : man;
                woman = FormatUtil.isNotEmpty(woman) && !woman.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + woman : woman;
                replaceAvatar2(svgaVideoEntity, dynamicEntity, man, woman, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                imageView_svga_special.setVisibility(View.GONE);
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {

            }
        });
    }


    /**
     * Swaps the "man" and "woman" image keys of the SVGA with circle-cropped avatars, then plays
     * it. Playback starts only after every non-empty avatar has loaded. If one load never
     * succeeds, the animation is not shown.
     */
    private void replaceAvatar2(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womanAvatar, final int manGender, final int womenGender) {
        Log.d("XQRoomAngelActivity==", "onSuccessAnim:man= " + manAvatar + " woman=" + womanAvatar);
        manBmp = null;
        womanBmp = null;
        // With no avatars at all, the animation plays at once with its built-in images.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            //执行显示
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }

        if (FormatUtil.isNotEmpty(manAvatar)) {
            RequestOptions imageOptions = RequestOptions.circleCropTransform();
            Glide.with(XQRoomAngelActivity.this)
                    .load(manAvatar)
                    .apply(imageOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            // The cast needs Glide to deliver a BitmapDrawable for this request.
                            BitmapDrawable b = (BitmapDrawable) drawable;
                            manBmp = b.getBitmap();
                            dynamicEntity.setDynamicImage(manBmp, "man");
                            // Waits while the other avatar is still expected. Whichever load
                            // finishes last starts playback; if the other avatar is empty, this
                            // one starts it alone.
                            if (womanBmp == null && FormatUtil.isNotEmpty(womanAvatar)) {

                            } else {
                                SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                imageView_svga_special.setImageDrawable(drawable2);
                                imageView_svga_special.startAnimation();
                                //执行显示
                                imageView_svga_special.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        if (FormatUtil.isNotEmpty(womanAvatar)) {
            RequestOptions imageOptions = RequestOptions.circleCropTransform();
            Glide.with(XQRoomAngelActivity.this)
                    .load(womanAvatar)
                    .apply(imageOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            BitmapDrawable b = (BitmapDrawable) drawable;
                            womanBmp = b.getBitmap();
                            dynamicEntity.setDynamicImage(womanBmp, "woman");
                            // Mirror of the check in the man-avatar callback: wait while the man
                            // avatar is still expected.
                            if (manBmp == null && FormatUtil.isNotEmpty(manAvatar)) {

                            } else {
                                SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                imageView_svga_special.setImageDrawable(drawable2);
                                imageView_svga_special.startAnimation();
                                //执行显示
                                imageView_svga_special.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * 展示天使动画
     */
    private void showAngelAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // A missing event or an empty angel level hides both the animation and the bind
        // background.
        if (onAngelBind == null || FormatUtil.isEmpty(onAngelBind.getAngelLevel())) {
            imageView_svga_special.setVisibility(View.GONE);
            layout_angel_bind.setVisibility(View.GONE);
            return;
        }

        // Level "1" and any unknown level use angel1.svga; only "2" and "3" pick another file.
        String svga = "angel1.svga";
        switch (onAngelBind.getAngelLevel()) {
            case "1":
                break;
            case "2":
                svga = "angel2.svga";
                break;
            case "3":
                svga = "angel3.svga";
                break;
        }

        parser.decodeFromAssets(svga, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                //获取头像链接
                String man = onAngelBind.getTopAvatar();
                String woman = onAngelBind.getAngelAvatar();
                //替换新地址
                man = FormatUtil.isNotEmpty(man) && !man.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + man : man;
                woman = FormatUtil.isNotEmpty(woman) && !woman.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + woman : woman;
                replaceAvatar(svgaVideoEntity, dynamicEntity, man, woman);
                // 绑定动画 展示绑定背景
                if (onAngelBind.isGuardStatus()) {
                    layout_angel_bind.setVisibility(View.VISIBLE);
                } else {
                    layout_angel_bind.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                imageView_svga_special.setVisibility(View.GONE);
                layout_angel_bind.setVisibility(View.GONE);
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {
            }
        });
    }

    private void replaceAvatar(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity,
                               final String manAvatar, final String womanAvatar) {
        Log.d("XQRoomAngelActivity==", "onSuccessAnim:man= " + manAvatar + " woman=" + womanAvatar);
        // Clear bitmaps from an earlier call, so a stale one cannot pass the other callback's
        // "already loaded" check and start the animation with only one new image.
        manBmp = null;
        womanBmp = null;
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }
        // onAngelBind must be set before an avatar is passed in, or this throws.
        if (onAngelBind.isGuardStatus()) {
            if (FormatUtil.isNotEmpty(manAvatar)) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(manAvatar).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        manBmp = bd.getBitmap();
                        dynamicEntity.setDynamicImage(manBmp, "man");
                        // Whichever avatar finishes loading second starts the animation, so both
                        // images are in place first. If the other avatar is empty, this load alone
                        // starts it. Both callbacks run on the main thread, so these null checks
                        // do not race.
                        if (womanBmp != null || FormatUtil.isEmpty(womanAvatar)) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            imageView_svga_special.setImageDrawable(drawable);
                            imageView_svga_special.startAnimation();
                            imageView_svga_special.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (FormatUtil.isNotEmpty(womanAvatar)) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(womanAvatar).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        womanBmp = bd.getBitmap();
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
        } else {
            // Outside guard status only the man avatar is loaded. The woman avatar is not used,
            // and a non-empty womanAvatar alone starts nothing.
            if (FormatUtil.isNotEmpty(manAvatar)) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(manAvatar).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        manBmp = bd.getBitmap();
                        dynamicEntity.setDynamicImage(manBmp, "man");
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(drawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * A message is posted only when the queue was empty and nothing is showing. Otherwise the
     * delayed message from the current entry will pull the next one, and posting again would run
     * two chains at once.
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

    private void checkAngelList() {
        // Hide every entrance view before the next one, so only one is ever visible. This also
        // runs when the queue is empty, which clears the last entry.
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
            ChatMessage angelType = angelList.get(0);
            // The head is shown before it is removed. showAngel only posts a delayed message,
            // which cannot run until this method returns, so removing afterwards is safe on the
            // single main thread.
            showAngel(angelType);
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Every branch posts exactly one message, so the queue always advances. The delay is the
     * display time in milliseconds returned by the view that shows the entry. An entry that
     * matches no view posts at once and is skipped.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomAngelActivity==", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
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
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        // The sound plays only while XQApplication.ACTIVE_COUNT is positive and
                        // the shop entry has a non-empty "music" value. The view still shows
                        // either way.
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
        } else {
            // With no enter id and no labor level, only spoof levels 1 and 2 get an entrance view.
            if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
                }
            } else {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void onResult(int flag, String time, long context) {
        if (flag == CountDownHelper.TYPE_RED_PACKET) {
            mLongTime = context;
            // The label "抢" is shown as "速抢>" in place of a plain time.
            if (time.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(time);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_chatBottom_redPacketContainer) {
            // With the preference set, the packet list screen opens. Otherwise the helper shows
            // its tag.
            if (Preference.getBoolean(this, "KEY_RED_PACKET_DIALOG")) {
                RedPacketActivity.start(this);
            } else {
                mRedPacketHelper.showGetRedPacketTag();
            }
        } else if (id == R.id.small_smallPacket) {
            /*显示红包*/
            if (mRedPackets != null && mRedPackets.size() > 0) {
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0));
            }
        }
    }

    private void dismissCard() {
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }

    private void showCardCollect(int spoofLevel) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Drop any pending dismiss so a new card gets its full 3000 ms, rather than the time left
        // from the previous card.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000L);
        layout_sp.setVisibility(View.VISIBLE);
        switch (spoofLevel) {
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
            // Levels outside 1–6 hide the card at once. The queued dismiss then only hides it
            // again.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the QR views' space in the layout between entries.
     */
    private void checkQRList() {
        if (qr1View != null) {
            qr1View.setVisibility(View.INVISIBLE);
        }
        if (qr2View != null) {
            qr2View.setVisibility(View.INVISIBLE);
        }
        if (qr3View != null) {
            qr3View.setVisibility(View.INVISIBLE);
        }
        if (qr4View != null) {
            qr4View.setVisibility(View.INVISIBLE);
        }
        if (qrList != null && qrList.size() > 0) {
            qrShowed = true;
            LoveDayResponse bean = qrList.get(0);
            showQR(bean);
            qrList.remove(0);
        } else {
            qrShowed = false;
        }
    }

    /**
     * Delay is 200 ms plus the time returned by the view. For example, 3000 gives 3200 ms before
     * the next entry. An unknown type shows nothing and moves on after 200 ms.
     */
    private void showQR(LoveDayResponse bean) {
        int time = 0;
        switch (bean.getType()) {
            case 0:
            case 1:
            case 5:
            // Types 0, 1, 5 and 99999 share qr1View, which also receives the type.
            case 99999:
                // The QR views are looked up on first use only, so checkQRList null-checks them.
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                time = qr1View.updateView(bean, bean.getType());
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                time = qr2View.updateView(bean);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                time = qr3View.updateView(bean);
                break;
            case 4:
                if (qr4View == null) {
                    qr4View = findViewById(R.id.qr4View);
                }
                time = qr4View.updateView(bean);
                break;
            default:
                break;
        }
        if (qrHandler != null) {
            qrHandler.sendEmptyMessageDelayed(0, 200 + time);
        }
    }

    private void addQrList(LoveDayResponse bean) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // The handler must exist before the first post below, since showQR posts nothing while it
        // is null.
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        // Same rule as the angel queue: only an empty, idle queue starts the chain.
        if (qrList.size() > 0) {
            qrList.add(bean);
        } else {
            qrList.add(bean);
            if (!qrShowed) {
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void showStopDialog(String body) {
        // The dialog is built once and reused. Each call only replaces the message.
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
        // Back press and outside touches cannot close it, so only the button dismisses it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(body);
        stopDialog.show();
    }




    /**
     * Runs on the main thread, so the views can be touched directly. Each route parses its own
     * body from getBodyJson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        switch (message.getRoute()) {
            case "onMessage":
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Activity types get messageType 8, "system" gets 6, and everything else,
                // including a missing type, gets 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType())
                        && ("2021NewYear".equals(chatMessage.getType())
                        || "goddess".equals(chatMessage.getType())
                        || "tomb".equals(chatMessage.getType())
                        || "activityUnify".equals(chatMessage.getType()))) {//活动类的上层公屏消息
                    chatMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage.getType())
                        && "system".equals(chatMessage.getType())) {
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            case "onSpeakerMute"://禁言麦上用户
                ActionMute mute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // Guest mic index 0 to 5 maps to list positions 1 to 6, so index 2 reads
                // chatSpeakerList position 3 and updates anchor_mic_guest3. Position 0 has no
                // guest mic icon.
                String uid = chatSpeakerList.get(mute.getIndex() + 1).getUid();
                switch (mute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                }
                if (FormatUtil.isNotEmpty(uid)
                        && uid.equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {//自己
                    // Only the current user's own audio engine mic is switched; for every other
                    // seat the mute only changes the icon.
                    zegoLiveRoom.enableMic(!mute.isMute());
                }
                break;

            case "onCollectCard"://卡片通知
                CardCollectResponse cardCollectResponse = new Gson().fromJson(message.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            case "onRoomDestroy"://结束天使场
                ActionRoomDestroy roomDestroy = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomDestroy.class);
                if (roomDestroy.getRanks() != null && roomDestroy.getRanks().size() > 0) {
                    for (int i = 0; i < roomDestroy.getRanks().size(); i++) {
                        ActionRoomDestroy.Rank rank = roomDestroy.getRanks().get(i);
                        // Only the first matching rank sets the score text and shows the dialog.
                        // Users with no rank see no dialog.
                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                // Posted whether or not the user had a rank.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;
            case "onRoomTopAvatar"://进度值
                Log.d("XQRoomAngelActivity==", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // showHeart latches once the total reaches 5200. At 3000 the counter shows "3000".
                // At 5200 it shows, hides one second later, and later updates never show it again.
                if (actionRoomTopAvatar.getLoverDiamond() > 0 && !showHeart) {
                    layout_heart.setVisibility(View.VISIBLE);
                    tv_heart.setText(String.format("%s", actionRoomTopAvatar.getLoverDiamond()));

                    if (actionRoomTopAvatar.getLoverDiamond() >= 5200) {
                        showHeart = true;
                        // This handler is created on the main thread, because the subscriber runs
                        // in MAIN mode, so the hide runs there too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_heart.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }

                // redRainCount only ever moves from 0 to 1 here. Further rain flags are ignored
                // while it is non-zero.
                if (actionRoomTopAvatar.isRedPacketRain() && redRainCount == 0) {
                    redRainCount += 1;
                }
                if (actionRoomTopAvatar.getAngelInfos() != null) {
                    try {
                        // angelInfos is re-read as a JSONObject keyed by uid. Empty keys and
                        // entries whose value is not an object are skipped, and those keys leave
                        // heartList unchanged.
                        JSONObject jsonObject = new JSONObject(actionRoomTopAvatar.getAngelInfos().toString());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!FormatUtil.isNotEmpty(key)) {
                                continue;
                            }
                            if (jsonObject.optJSONObject(key) == null) {

                            } else {
                                JSONObject valueJSONObject = jsonObject.optJSONObject(key);
                                SpeakerHeartResponse heartResponse = new SpeakerHeartResponse();
                                heartResponse.setUid(key);
                                heartResponse.setTopUid(valueJSONObject.optString("topUid"));
                                heartResponse.setNickName(valueJSONObject.optString("nickName"));
                                heartResponse.setAvatar(valueJSONObject.optString("avatar"));
                                heartResponse.setGender(valueJSONObject.optInt("gender"));
                                heartResponse.setTotalAmount(valueJSONObject.optInt("totalAmount"));
                                // Drops the old entry for this uid before adding the new one, so a
                                // refresh replaces a speaker's total instead of duplicating it.
                                // The break right after remove keeps the loop from reading a
                                // shifted index.
                                for (int j = 0; j < heartList.size(); j++) {
                                    SpeakerHeartResponse item = heartList.get(j);
                                    if (key.equals(item.getUid())) {
                                        heartList.remove(item);
                                        break;
                                    }
                                }
                                heartList.add(heartResponse);
                            }
                        }
                        // Starts at 1 because position 0 has no heart label. Position i maps to
                        // anchor_name_guest{i}_heart, so position 4 with totalAmount 120 shows
                        // "120" on the fourth guest label.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (!FormatUtil.isNotEmpty(speaker.getUid())) {
                                continue;
                            }
                            for (int j = 0; j < heartList.size(); j++) {
                                SpeakerHeartResponse item = heartList.get(j);
                                if (FormatUtil.isNotEmpty(item.getUid()) && speaker.getUid().equals(item.getUid())) {
                                    switch (i) {
                                        case 1:
                                            anchor_name_guest1_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 2:
                                            anchor_name_guest2_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 3:
                                            anchor_name_guest3_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 4:
                                            anchor_name_guest4_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 5:
                                            anchor_name_guest5_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 6:
                                            anchor_name_guest6_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // A null angelSends leaves the current ranking alone. An empty list clears it.
                if (actionRoomTopAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (actionRoomTopAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(actionRoomTopAvatar.getAngelSends());
                    }
                    angelRankAdapter.setData(rankList);
                }
                //天使场状态为 2 时房主可见设置按钮
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getAngelStauts())) {
                    if (isOwner && "2".equals(actionRoomTopAvatar.getAngelStauts())) {
                        btn_angel_set.setVisibility(View.VISIBLE);
                    } else {
                        btn_angel_set.setVisibility(View.GONE);
                    }
                }

                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    parseRoomTopAvatar(actionRoomTopAvatar.getType(), actionRoomTopAvatar.getAvatars());
                }
                break;
            case "onLoveApply":
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(message.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                // Kept so a later reply to this bind request knows the applicant's uid.
                sendUid = actionQLBindMsg.getUid();


                String myAvatar = Preference.getString(this, "avatar");
                int userGender = Preference.getInt(this, "userGender");
                String myName = Preference.getString(this, "userName");
                String myUid = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, myAvatar, userGender);
                mTvMyName.setText(myName);
                mTvMyUid.setText(String.format("ID:%s", myUid));

                String avatar = actionQLBindMsg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, actionQLBindMsg.getGender());
                // Set while a bind request is pending. onLoveBind clears it when the current user
                // is the receiver.
                mIsBindQling = true;

                break;
            case "onSpeakerApply": //申请上麦
                addApply(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
                break;
            case "onSpeakerLeave"://麦下
                ActionLeave speakerLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                speakerLeaveList.add(speakerLeave.getUid());
                break;
            case "onSpeakerReAdd"://重置麦上列表的状态
                ActionLeave speakerReadd = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // remove drops one occurrence. onSpeakerLeave does not check for duplicates before
                // adding.
                if (speakerLeaveList.contains(speakerReadd.getUid())) {
                    speakerLeaveList.remove(speakerReadd.getUid());
                }
                break;

            case "onApply"://添加好友
                parseApplyFriend(new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class));

                break;
            case "onLeave"://用户离开房间
                ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (actionLeave != null && actionLeave.getUid() != null) {
                    removeUser(actionLeave.getUid());
                }
                break;

            case "onWorld"://世界消息
                ChestWorldBean chestWorldBean = new Gson().fromJson(message.getBodyJson().toString(), ChestWorldBean.class);
                if (chestWorldBean != null) {
                    if (chestWorldBean.getType().equals("redPacket")
                            && chestWorldBean.boardtype == 1) {//红包消息
                        // return leaves onBroadCast. Nothing follows the switch, so this acts like
                        // break: red packet world messages are fully ignored in room type "2".
                        if ("2".equals(roomType)) {
                            return;
                        }
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(chestWorldBean));
                        //房间
                        LoveDayResponse loveDayMsgBean = new LoveDayResponse();
                        loveDayMsgBean.setNickName(chestWorldBean.getNickName());
                        loveDayMsgBean.setAvatar(chestWorldBean.getAvatar());
                        loveDayMsgBean.setGender(chestWorldBean.getGender());
                        loveDayMsgBean.setUid(String.valueOf(chestWorldBean.uid));
                        loveDayMsgBean.setContent(chestWorldBean.getContent());
                        loveDayMsgBean.setDiamond(chestWorldBean.diamond);
                        loveDayMsgBean.setRid(chestWorldBean.getRid());
                        // The room type must be a decimal integer string, or parseInt throws and
                        // the rest of this message is not handled.
                        loveDayMsgBean.setRoomType(Integer.parseInt(chestWorldBean.getRoomType()));
                        // Marked as the user's own room when the packet is in this room or the
                        // user is on the mic. Otherwise CommonHelper.isOneAll decides.
                        if (rid.equals(String.valueOf(chestWorldBean.getRid()))) {//在自己房间
                            loveDayMsgBean.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {//如在麦上，则在自己房间
                                loveDayMsgBean.setMySelfRoom(true);
                            } else {
                                loveDayMsgBean.setMySelfRoom(CommonHelper.isOneAll(this));
                            }
                        }
                        loveDayMsgBean.setType(99999);
                        addQrList(loveDayMsgBean);
                        return;
                    }
                    if ("chest".equals(chestWorldBean.getType())) {//宝箱福袋
                        // In this room's chest case, image_wb becomes visible, image_dan
                        // invisible, and everything pending on acChangeHandler is cancelled.
                        if (chestWorldBean.getRid().equals(rid)) {//自己房间的
                            image_wb.setVisibility(View.VISIBLE);
                            image_dan.setVisibility(View.INVISIBLE);
                            if (acChangeHandler != null) {
                                acChangeHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        boolean isSpeaker = false;
                        // The speaker scan runs only for chests from other rooms. For this room
                        // isSpeaker stays false, so the banner always updates.
                        if (!rid.equals(chestWorldBean.getRid())) {
                            // This scan starts at position 0, so every seat counts, including
                            // position 0.
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker speaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                                    isSpeaker = true;
                                    break;
                                }
                            }
                        }
                        if (!isSpeaker) {//没在麦上
                            layout_chest.updateView(chestWorldBean, new WorldChestView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(ChestWorldBean chestWorldBean) {
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_1, chestWorldBean.getRid(), "1"));
                                }
                            });
                        }
                    } else if ("confess".equals(chestWorldBean.getType())) {//表白
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(chestWorldBean.getType());
                        loveDayResponse.setImg(chestWorldBean.img);
                        loveDayResponse.setSendAvatar(chestWorldBean.getSendAvatar());
                        loveDayResponse.setReceiverAvatar(chestWorldBean.getReceiverAvatar());
                        loveDayResponse.setGender(chestWorldBean.getGender());
                        loveDayResponse.setReceiverGender(chestWorldBean.getReceiverGander());
                        loveDayResponse.setContent(chestWorldBean.getContent());
                        addQrList(loveDayResponse);
                    } else {
                        // Only activityNormal messages from this same room are suppressed. Other
                        // types from this room still reach the list.
                        if (FormatUtil.isNotEmpty(String.valueOf(chestWorldBean.getRid()))
                                && rid.equals(String.valueOf(chestWorldBean.getRid()))
                                && "activityNormal".equals(chestWorldBean.fly)) {//自己房间里的消息不显示
                            return;
                        }
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(chestWorldBean.getType());
                        loveDayResponse.setContent(chestWorldBean.getContent());
                        loveDayResponse.setImg(chestWorldBean.img);
                        addQrList(loveDayResponse);
                    }
                }
                break;
            case "onMultiGift":
                OnMultiGiftBean onMultiGiftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper chat line is posted only for multiType "1". If the gift id is not in
                // giftList, it is posted with no content.
                if (giftList != null && "1".equals(onMultiGiftBean.getMultiType())) {
                    Gift mGift = null;
                    ChatMessage chatMessage2 = new ChatMessage();
                    chatMessage2.setType("xiaozhushou");
                    chatMessage2.setMessageType(8);
                    chatMessage2.setNickName("红娘小助手");
                    for (int i = 0; i < giftList.size(); i++) {//id一致
                        Gift gift = giftList.get(i);
                        if (onMultiGiftBean.getGiftId().equals(String.valueOf(gift.getId()))) {
                            mGift = gift;
                            break;
                        }
                    }
                    if (mGift != null) {
                        chatMessage2.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", mGift.getName(), onMultiGiftBean.getMulti()));
                    }
                    updateData(chatMessage2);
                }
                // This runs for every multiType. The callback replaces giftList's contents, and a
                // null result restores mMultiGiftList.
                ActiveHelper.setMultiGift(this, mActiveDialog, onMultiGiftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> mulGiftList, String imageTag) {
                        curImageTag = imageTag;
                        giftList.clear();
                        if (mulGiftList == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(mulGiftList);
                        }
                    }
                });
                break;
            case "onInviteGuest"://邀请上麦
                // Invites that arrive while not in the room are dropped without parsing.
                if (!isInRoom) {
                    return;
                }
                ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                StringBuilder stringBuilder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // Gender 2 gives the "红娘" prefix. Any other gender gives "月老". With no owner
                    // info there is no prefix at all.
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        stringBuilder.append("红娘");
                    } else {
                        stringBuilder.append("月老");
                    }
                }
                stringBuilder.append(actionInvite.getNickName());
                stringBuilder.append("邀请您来上麦");
                if (Preference.getInt(XQRoomAngelActivity.this, "userGender") != 2) {
                    // Three free mic-ups are assumed. With speakerFree at 1, two remain and the
                    // note says free; at 3 or more it shows the 15 love cost. Users with gender 2
                    // get no note.
                    int speakerFreeNum = 3 - Preference.getInt(XQRoomAngelActivity.this, "speakerFree");
                    if (speakerFreeNum > 0) {
                        stringBuilder.append("（本次免费）");
                    } else {
                        stringBuilder.append("（上麦需要消耗15爱心）");
                    }
                }
                // The dialog and its message are built once. Later invites reuse the text built
                // for the first invite, whatever the nickname or free count is then.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(stringBuilder.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Returning here does nothing more, and the dialog still
                                    // closes as the positive button normally does.
                                    if (StopForbidHelper.isStopUpForbid(XQRoomAngelActivity.this)) {//被封禁
                                        return;
                                    }
                                    checkSpeakerStatus();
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
            case "onGift":  //礼物
                ChatMessage sendGiftMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomAngelActivity==", "onBroadCast: onGift" + sendGiftMessage.toString());
                sendGiftMessage.setMessageType(3);
                // Name and icon are looked up in this order: diamondGift, then bdGift, then
                // allGiftList. If no id matches, the message keeps whatever name and icon it
                // arrived with.
                if (diamondGift != null && sendGiftMessage.getGiftId() == diamondGift.getId()) {
                    sendGiftMessage.setGiftName(diamondGift.getName());
                    sendGiftMessage.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && sendGiftMessage.getGiftId() == bdGift.getId()) {
                    sendGiftMessage.setGiftName(bdGift.getName());
                    sendGiftMessage.setGiftIcon(bdGift.getImg());

                } else if (allGiftList != null) {
                    for (int i = 0; i < allGiftList.size(); i++) {//id一致
                        Gift gift = allGiftList.get(i);
                        if (gift.getId() == sendGiftMessage.getGiftId()) {
                            sendGiftMessage.setGiftName(gift.getName());
                            sendGiftMessage.setGiftIcon(gift.getImg());
                            break;
                        }
                    }
                }
                // The chat line, updateSY and addGiftToList all receive the same enriched message.
                updateData(sendGiftMessage);

                updateSY(sendGiftMessage);
                addGiftToList(sendGiftMessage);
                try {
                    // Luxury gifts also queue a copy in sendGiftList. Only the fields set below
                    // are carried over.
                    if (FormatUtil.isNotEmpty(sendGiftMessage.getLuxuryType())) {//豪华礼物
                        ChatMessage giftBean = new ChatMessage();
                        giftBean.setGiftId(-1);//不要显示礼物图标
                        giftBean.setUid(sendGiftMessage.getUid());
                        giftBean.setReceiverId(sendGiftMessage.getReceiverId());
                        giftBean.setNickName(sendGiftMessage.getNickName());
                        giftBean.setAvatar(sendGiftMessage.getAvatar());
                        giftBean.setGender(sendGiftMessage.getGender());
                        giftBean.setReceiverName(sendGiftMessage.getReceiverName());
                        giftBean.setReceiverGender(sendGiftMessage.getReceiverGender());
                        giftBean.setReceiverAvatar(sendGiftMessage.getReceiverAvatar());
                        giftBean.setCostAmount(sendGiftMessage.getCostAmount());
                        giftBean.setLuxuryAndrAnim(sendGiftMessage.getLuxuryAndrAnim());
                        giftBean.setLuxuryContent(sendGiftMessage.getLuxuryContent());
                        giftBean.setLuxuryVerb(sendGiftMessage.getLuxuryVerb());
                        giftBean.setLuxuryType(sendGiftMessage.getLuxuryType());
                        sendGiftList.add(giftBean);
                        //此类豪华礼物的内容另作一条系统消息显示在公屏
                        if (sendGiftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage chatMessage2 = new ChatMessage();
                            chatMessage2.setMessageType(6);
                            chatMessage2.setContent(sendGiftMessage.getLuxuryContent());
                            updateData(chatMessage2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onStop":
                ActionStop stop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
                // A typed stop handles kick or service stop and returns. Time and msg are ignored
                // for typed stops.
                if (!TextUtils.isEmpty(stop.getType())) {
                    if (stop.getType().equals("kickMsg")) {
                        // leaveRoom runs for any kickMsg stop, not only one aimed at the current
                        // user.
                        leaveRoom();
                    } else if (stop.getType().equals("stopService")) {//服务器停服
                        if (isOwner) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE));
                        }
                    }
                    return;
                }

                // A server message always wins. Without one, a time of 1 or less shows the generic
                // notice, and 10 shows "即将停服维护10分钟".
                if (stop.getTime() <= 1) {
                    if (FormatUtil.isNotEmpty(stop.getMsg())) {
                        ToastUtil.show(this, stop.getMsg());
                    } else {
                        ToastUtil.show(this, "服务器停服");
                    }
                } else {
                    if (FormatUtil.isNotEmpty(stop.getMsg())) {
                        ToastUtil.show(this, stop.getMsg());
                    } else {
                        ToastUtil.show(this, String.format("为了更好的体验，即将停服维护%s分钟", stop.getTime()));
                    }
                }
                break;

            case "onAngelBind"://天使绑定
                onAngelBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnAngelBind.class);
                // Both tests pass only when the status is empty, so the owner's button hides only
                // for a bind with no status.
                if (FormatUtil.isEmpty(onAngelBind.getAngelStatus()) && !"2".equals(onAngelBind.getAngelStatus())) {
                    if (isOwner) {
                        btn_angel_set.setVisibility(View.GONE);
                    }
                }

                if (FormatUtil.isNotEmpty(onAngelBind.getTopAvatar())) {
                    // Values starting with "http" are used as they are. Anything else is treated
                    // as a file name and gets the fixed avatar base prepended.
                    if (onAngelBind.getTopAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, onAngelBind.getTopAvatar(), iv_angel1, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + onAngelBind.getTopAvatar(), iv_angel1, true);
                    }
                } else {
                    // Gender 2 gets the girl placeholder. Every other value, including 0, gets the
                    // boy placeholder.
                    if (onAngelBind.getTopGender() == 2) {
                        ImageUtil.showImg(this, R.drawable.default_girl, iv_angel1, true);
                    } else {
                        ImageUtil.showImg(this, R.drawable.default_boy, iv_angel1, true);
                    }
                }
                if (FormatUtil.isNotEmpty(onAngelBind.getAngelAvatar())) {
                    if (onAngelBind.getAngelAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, onAngelBind.getAngelAvatar(), iv_angel2, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + onAngelBind.getAngelAvatar(), iv_angel2, true);
                    }
                } else {
                    if (onAngelBind.getAngelGender() == 2) {
                        ImageUtil.showImg(this, R.drawable.default_girl, iv_angel2, true);
                    } else {
                        ImageUtil.showImg(this, R.drawable.default_boy, iv_angel2, true);
                    }
                }
                tv_angel1.setText(FormatUtil.subString(onAngelBind.getTopNickName(), 3));
                tv_angel2.setText(FormatUtil.subString(onAngelBind.getAngelNickName(), 3));
                showAngelAnim();
                // The sound plays only when a music key has been stored.
                String loveLiveMusic = Preference.getString(this, "key_music_angel");
                if (FormatUtil.isNotEmpty(loveLiveMusic)) {
                    playSounds(loveLiveMusic);
                }
                break;

            case "onSendEffect":  //特效
                ActionReceive actionReceive = new Gson().fromJson(message.getBodyJson().toString(), ActionReceive.class);
                // One dialog instance is reused for all effect events.
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(actionReceive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int giftDiamond) {
                        shareToMiniWX2("1012");
                    }
                });

                break;
            case "onSpeaker"://上麦
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn);
                break;
            case "onRoomUpdate":
                OnRoomUpdate roomUpdate = new Gson().fromJson(message.getBodyJson().toString(), OnRoomUpdate.class);
                if (roomUpdate != null) {
                    if ("bg".equals(roomUpdate.type)) {
                        checkRoomBG(roomUpdate.effectId);
                    }
                }
                break;
            case "onChestHit"://箱子状态
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(message.getBodyJson().toString(), ChestRefreshBean.class);
                    // Status 2 and 3 refresh the dialog, and 3 also starts the countdown. Any
                    // other status only shows a big prize if one is named. Nothing happens while
                    // the dialog is closed.
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            startTimer(chestRefreshBean.getCountTime());
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                            wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                        }
                    }
                }
                break;
            case "onHeadChange":  //麦上更换头像
                HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = headChangeResponse.getHeadId();
                // Unlike the heart loop, this starts at position 0, which maps to iv_mask0.
                // Position i uses iv_mask{i} for i from 0 to 6.
                for (int i = 0; i < chatSpeakerList.size(); i++) {//定位是第几个人
                    ChatSpeaker speaker = chatSpeakerList.get(i);
                    // A missing uid on either side skips the seat, so an event without a uid
                    // changes no mask.
                    if (!FormatUtil.isNotEmpty(speaker.getUid()) || !FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                        continue;
                    }
                    if (headChangeResponse.getUid().equals(speaker.getUid())) {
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
                            case 5:
                                setAnchorImage(iv_mask5, headChangeResponse.getHeadType(), headId);
                                break;
                            case 6:
                                setAnchorImage(iv_mask6, headChangeResponse.getHeadType(), headId);
                                break;
                        }
                        break;
                    }
                }
                break;
            case "onAdd"://用户进入
                ChatMessage chatMessageAdd = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Users entering with speakerHide "1" or "2" are not announced and not added to
                // the user list.
                if (FormatUtil.isNotEmpty(chatMessageAdd.getSpeakerHide()) && ("2".equals(chatMessageAdd.getSpeakerHide()) || "1".equals(chatMessageAdd.getSpeakerHide()))) {
                    return;
                }
                chatMessageAdd.setMessageType(4);
                updateData(chatMessageAdd);
                addUser(chatMessageAdd);
                int spoofLevel = chatMessageAdd.getSpoofLevel();
                int laborLevel = chatMessageAdd.getLaborLevel();
                // Users are added to the angel list if they have an enter id, spoof level 1 or 2,
                // or any positive labor level.
                if (FormatUtil.isNotEmpty(chatMessageAdd.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                    addAngelToList(chatMessageAdd);
                }
                break;
            case "onSpeakerOne":
                ActionSpeakerOn actionSpeakerOnOne = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOnOne);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessageOnBind = new ChatMessage();
                chatMessageOnBind.setMessageType(6);
                chatMessageOnBind.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(chatMessageOnBind);
                // Only the receiving side clears the pending bind flag that onLoveApply set. The
                // sender's flag is left as it is.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }
                showBindAnim();

                LoveDayResponse loveDayResponse = new LoveDayResponse();
                loveDayResponse.setAvatar(onBind.getSendAvatar());
                loveDayResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse.setGender(onBind.getSendGender());
                loveDayResponse.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse.setNickName(onBind.getSendNickName());
                loveDayResponse.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse.setType(3);
                addQrList(loveDayResponse);
                String music = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(music)) {
                    playSounds(music);
                }
                break;
            case "onLoverDay"://情人节消息
                LoveDayResponse loveDayMsgBean2 = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayMsgBean2);
                break;
            case "onSpoofDay"://上桌进度
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // Spoof level wins. Labor level is checked only when spoof level is 0 or less.
                if (spoofDayResponse.getSpoofLevel() > 0) {//毛子
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cancelled first, so only the delay returned by
                        // the latest updateView decides when the view hides.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long time = maoZiView.updateView(spoofDayResponse);
                        spoofHandler.sendEmptyMessageDelayed(0, time);
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0) {//搬运工
                    if (treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        // The returned time is used as the hide delay in milliseconds.
                        long time = treeView.updateView(spoofDayResponse);
                        laborHandler.sendEmptyMessageDelayed(0, time);
                    }
                }
                break;

            case "onRedPacket"://红包雨
                if ("2".equals(roomType)) {//roomType 为 2 时不显示红包雨
                    return;
                }
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(message.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onItemReward"://道具奖励弹窗
                OnItemRewardBean onItemRewardBean = new Gson().fromJson(message.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    // Dismissed first, so an open dialog is closed before it is filled with the
                    // new reward.
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_ON_ITEM_REWARD, onItemRewardBean);
                    // The dialog is shared. This timer dismisses whatever reward is showing after
                    // 1.3 seconds, including one filled by a newer event in the meantime.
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
            case "onForbid"://禁言
                Log.d("XQRoomAngelActivity==", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only a forbid for the current user disables input. This handler never re-enables
                // it.
                if (actionForbid.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            case "onUnspeakerOne"://下麦
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
                //如下麦，则在speakerLeaveList中移除
                if (speakerLeaveList.contains(actionSpeakerOff.getUid())) {
                    speakerLeaveList.remove(actionSpeakerOff.getUid());
                }
                goneVideoLinkHint(actionSpeakerOff.getUid());
                speakerOff(actionSpeakerOff);
                break;
            case "onEffectReward"://特效奖励弹窗
                OnEffectRewardBean onEffectRewardBean = new Gson().fromJson(message.getBodyJson().toString(), OnEffectRewardBean.class);
                if (onEffectRewardBean == null) {
                    return;
                }
                onEffectRewardBean.getEffectIds();
                if (mActiveRewardDialog == null) {
                    mActiveRewardDialog = new ActiveRewardDialog(this);
                }
                if (mActiveRewardDialog.isShowing()) {
                    mActiveRewardDialog.dismiss();
                }
                mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_REWARD_QIXI, onEffectRewardBean);
                // Same 1.3 second auto-dismiss as the item reward. Both events share
                // mActiveRewardDialog.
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
            case "onVersionUpdate"://发现新版本
                // Only the flag is set here. No dialog is shown at this point.
                mIsVersionUpdate = true;

                break;
            case "onKickRoom"://踢出房间
                ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                // finish only schedules the close, so removeUser below still runs for the kicked
                // uid.
                if (actionKick.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(actionKick.getUid());
                break;
            case "onGoldLevelUp"://升级成功
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker level "3" posts the event and prepares the dialog.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int giftDiamond) {

                        }
                    });
                }
                break;

        }
    }

    /**
     * Speakers at list positions 1 to 6 map to layout_user2 to layout_user7, so the list needs at
     * least 7 entries. String.format turns a null uid into "null" instead of throwing. Every
     * matching position is hidden, not just the first.
     */
    private void goneVideoLinkHint(String uid) {
        ChatSpeaker xfcs = chatSpeakerList.get(1);
        ChatSpeaker ydcs = chatSpeakerList.get(2);
        ChatSpeaker mrcs = chatSpeakerList.get(3);
        ChatSpeaker kdcs = chatSpeakerList.get(4);
        ChatSpeaker syxcs = chatSpeakerList.get(5);
        ChatSpeaker xycs = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(xfcs.getUid())) {
            layout_user2.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(ydcs.getUid())) {
            layout_user3.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(mrcs.getUid())) {
            layout_user4.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(kdcs.getUid())) {
            layout_user5.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(syxcs.getUid())) {
            layout_user6.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(xycs.getUid())) {
            layout_user7.setVisibility(View.GONE);
        }
    }


    /**
     * Counterpart of goneVideoLinkHint: it shows the layouts whose speaker uid matches, with the
     * same 7-entry requirement and null handling.
     */
    private void showVideoLinkHint(String uid) {
        ChatSpeaker xfcs = chatSpeakerList.get(1);
        ChatSpeaker ydcs = chatSpeakerList.get(2);
        ChatSpeaker mrcs = chatSpeakerList.get(3);
        ChatSpeaker kdcs = chatSpeakerList.get(4);
        ChatSpeaker syxcs = chatSpeakerList.get(5);
        ChatSpeaker xycs = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(xfcs.getUid())) {
            layout_user2.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(ydcs.getUid())) {
            layout_user3.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(mrcs.getUid())) {
            layout_user4.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(kdcs.getUid())) {
            layout_user5.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(syxcs.getUid())) {
            layout_user6.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(xycs.getUid())) {
            layout_user7.setVisibility(View.VISIBLE);
        }
    }

    private void checkSendGiftList() {
        // Hide every gift view first, so at most one gift animation is visible at a time.
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        // Take the head of the queue. cardMsg holds the gift now on screen, and the head is
        // removed only after showGift has been given it.
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            // Queue drained: clear the current gift so the next addGiftToList restarts the chain.
            // Red rain starts only once no gifts are waiting and redRainCount is above zero.
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0) {
                if (redPacketView.getVisibility() == View.GONE) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    private void addGiftToList(ChatMessage gift) {
        // Only a gift that lands in an empty queue while nothing is showing starts the handler;
        // otherwise checkSendGiftList will pick it up when the current gift finishes.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(gift);
        } else {
            sendGiftList.add(gift);
            if (!sendGiftShowed) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }

        // After a gift with id 253, one more gift message, parsed from the fixed JSON here, is
        // queued right behind it, so it shows as the next gift.
        if (null != gift && 253 == gift.getGiftId()) {
            ChatMessage giftMessage =new Gson().fromJson("{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":26,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}",ChatMessage.class);
            sendGiftList.add(giftMessage);
        }

    }

    //获取资源动画
    private String getAnimation(ChatMessage mGift) {
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachJsonArray = jsonArray.optJSONObject(i);
                    // optJSONObject yields null for a non-object element. The resulting exception
                    // ends the search, and the method returns null.
                    if (eachJsonArray.optInt("id") == mGift.getGiftId()) {
                        return eachJsonArray.optString("url");
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    //获取音乐名称
    private String getMusic(ChatMessage mGift) {
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachJsonArray = jsonArray.optJSONObject(i);
                    if (eachJsonArray.optInt("id") == mGift.getGiftId()) {
                        return eachJsonArray.optString("music");
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }


    /**
     * Sends the click count taken from the red-packet view. A null count means nothing is sent.
     * The result goes out on EventBus: 50007 with the message on success, or 15002 with the parsed
     * error text. Exceptions are swallowed.
     */
    private void redRain() {
        //红雨
        try {
            JSONObject jsonKiss = redPacketView.getRedClickCount();
            if (jsonKiss == null) {
                return;
            }
            XQApplication.getClient().request("hall.hallHandler.redPacketRain", jsonKiss.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse responseObj = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (responseObj.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN, message));
                    } else {
                        // This error text resets mMoneyType to 1. The field is static, so this
                        // affects every instance of this activity.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(responseObj.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(responseObj.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Single-channel sound: any earlier sound on this player is stopped and released first, even
     * when music is empty. The new player follows the gift-voice switch and is muted, not skipped,
     * when the switch is off.
     */
    private void playSound(String music) {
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
            if (mIsOpenGiftVoice) {
                float volume = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(volume, volume);
            } else {//禁音
                mediaPlayer.setVolume(0, 0);
            }
            // music is a file name appended to the fixed gift-music base path.
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQRoomAngelActivity==", "playSound: " + mediaPlayer.getDuration());
                }
            });
            // Release and null the field on completion, so a later call sees this player as free.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void playSound2(String music) {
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
        } catch (Exception ignored) {

        }
    }

    private void playSound3(String music) {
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
        } catch (Exception ignored) {

        }
    }

    private void playSound4(String music) {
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
        } catch (Exception ignored) {

        }
    }

    private void playSound5(String music) {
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
        } catch (Exception ignored) {

        }
    }

    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) {
            return;
        }
        // Plays on the first of players 2 to 5 that is unused (null) or not playing, so at most
        // four such sounds overlap. When all four are busy the sound is dropped. The first player
        // is not part of this pool.
        if (mediaPlayer2 == null || !mediaPlayer2.isPlaying()) {//空闲状态2
            playSound2(music);
        } else if (mediaPlayer3 == null || !mediaPlayer3.isPlaying()) {//空闲状态3
            playSound3(music);
        } else if (mediaPlayer4 == null || !mediaPlayer4.isPlaying()) {//空闲状态4
            playSound4(music);
        } else if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {//空闲状态5
            playSound5(music);
        }
    }

    private void showGift(final ChatMessage mGift) {
        if (parser == null) parser = new SVGAParser(this);
        // Gift ID -1 with a luxury animation is handed wholly to LiveHelper and returns before
        // sendGiftShowed is set. Its sound follows mIsOpenGiftVoice.
        if (mGift.getGiftId() == -1 && FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
            showAfterView = false;
            imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);
            LiveHelper.showGift(this, parser, imageView_svga, mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                @Override
                public void onPlayMusic(String music) {
                    if (mIsOpenGiftVoice) XQRoomAngelActivity.this.playSound(music);
                }
            });
            return;
        }
        sendGiftShowed = true;
        //svga
        String animation = getAnimation(mGift);
        if (mGift.getGiftId() == 253) { //在一起相恋礼物
            // Restarts the stage counter. mPlayAnimCount is then set from the animation version.
            mWeLoverCount = 0;
            if (FormatUtil.isNotEmpty(animation)) {
                mLoverGiftStartPath = animation.substring(0, animation.lastIndexOf("/") + 1);//获取svga的基准路径
                // 按动画版本决定播放的阶段数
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
                // With no animation URL, the two-stage sequence plays from the default path.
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
                        // A gift whose uid is "000" still decodes and animates, but the view is
                        // not made visible here and no sound plays.
                        if (!"000".equals(mGift.getUid())) {
                            imageView_svga.setVisibility(View.VISIBLE);
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        imageView_svga.setImageDrawable(drawable);
                        // Gift 63 refreshes the after-view at 7 s and checks the next gift at 15
                        // s, so the queue waits on this timer.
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
                        // Sound plays only while ACTIVE_COUNT is above zero.
                        if (!"000".equals(mGift.getUid()) && XQApplication.ACTIVE_COUNT > 0) {
                            XQRoomAngelActivity.this.playSound(music);
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed decode must still post to giftHandler, or the gift queue would
                        // never advance.
                        imageView_svga.setVisibility(View.GONE);
                        //播放下一个gift
                        if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {
                    }
                });
            } catch (Exception e) {
                // A bad URL or a parser exception is handled like a decode error, so the queue
                // keeps moving.
                imageView_svga.setVisibility(View.GONE);
                //播放下一个gift
                if (giftHandler != null) giftHandler.sendEmptyMessage(0);
            }
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation_image3.getLayoutParams();
            animation_image3.setLayoutParams(layoutParams);
            switch (mGift.getGiftId()) {
                // The custom balloon views return their run time in ms, and the next-gift check is
                // delayed by exactly that.
                case 100:
                    //播放自定义气球礼物特效
                    int delay = animation100.updateView(mGift);
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, delay);
                    }
                    return;
                case 6:
                    //播放自定义小气球礼物特效
                    if (giftHandler != null) giftHandler.sendEmptyMessageDelayed(0, animation6.updateView(50));
                    return;
                // These IDs fall through to the asset decode below. Every other ID without an svga
                // URL is skipped at once.
                case 15:
                case 16:
                case 17:
                case 14:
                case 21:
                case 22:
                case 23:
                case 24:
                case 19:
                case 20:
                    break;
                default:
                    if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                    return;
            }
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
                    //播放下一个gift
                    if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(List<? extends File> list) {
                }
            });
        }
    }

    /**
     * 一起吖相恋svga
     */
    private void parseWeLoverGiftData() {
        if (parser == null) parser = new SVGAParser(this);
        try {
            // Stage files depend on mPlayAnimCount. 1 plays cut1 only; 3 plays cut1, cut2 and
            // cut3; any other count plays cut1 then cut3. A stage index past the end gives an
            // empty URL, which hides the view and moves the gift queue on.
            URL url = null;
            String strUrl;
            String defaultPath = "https://stage-cdn.example/gift/";
            //2.播放单个svga svga中的v3
            if (mPlayAnimCount == 1) {
                strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                strUrl += "marryTogether2022_v1_cut1.svga";
            } else if (mPlayAnimCount == 3) {
                //4.流程如下，cut1--》直接--》cut2(由动画完成回调实现)--》cut3(由动画完成回调实现)
                if (mWeLoverCount == 0) { //播放第一个svga
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut3.svga";
                } else {
                    strUrl = "";
                }
            } else {
                //3.流程如下，cut1--》直接--》cut3(由动画完成回调实现)
                strUrl = "";
                if (mWeLoverCount == 0) { //播放第一个svga
                    strUrl = FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultPath : mLoverGiftStartPath;
                    strUrl += "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut3.svga";
                }
            }
            if (FormatUtil.isNotEmpty(strUrl)) {
                url = new URL(strUrl);
                // Stages are decoded one at a time. Each completion stores the entity and bumps
                // mWeLoverCount. It then either starts playback once mPlayAnimCount entities are
                // held, or recurses to fetch the next cut.
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        showAfterView = true;
                        // When the list is already full, the new entity is not stored and message
                        // 112 just plays the next held stage.
                        if (mSvgaLovers.size() < mPlayAnimCount) {
                            mSvgaLovers.add(svgaVideoEntity);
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
                        //播放下一个gift
                        if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {
                    }
                });
            } else {
                imageView_svga.setVisibility(View.GONE);
                //播放下一个gift
                if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            imageView_svga.setVisibility(View.GONE);
            //播放下一个gift
            if (giftHandler != null) giftHandler.sendEmptyMessage(0);
        }
    }

    private void playLoversGiftAnim() {
        String music = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(music);
        }
        // The 253 music plays once for the whole sequence, then the first 112 message starts stage
        // one.
        mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
    }

    /**
     * Each 112 message shows the head of mSvgaLovers and removes it, so stages play in decode
     * order. Once the list is empty, giftHandler moves on to the next gift.
     */
    private void checkMoreSvga() {
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity videoEntity = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(videoEntity);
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

    private String getMusicById(int giftId) {
        // Returns the "music" of the first entry in the stored JSON array whose "id" matches. A
        // missing preference, bad JSON or no match gives null, since the catch swallows every
        // exception.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray json = new JSONArray(content);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jo = json.optJSONObject(i);
                    if (jo.optInt("id") == giftId) return jo.optString("music");
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void updateSY(ChatMessage bean) {
        // Only the owner tallies. With cost 100, a gift to rid adds 50 (20 for gift 90) and a gift
        // to a user in onlineList adds 40 (nothing for gift 90). Any other receiver adds nothing.
        // getCostAmount must parse as a long, or parseLong throws.
        if (isOwner) {
            if (rid.equals(bean.getReceiverId())) {
                if (bean.getGiftId() == 90) {
                    ownerSy = (float) (ownerSy + Long.parseLong(bean.getCostAmount()) * 0.2);
                } else {
                    ownerSy = (float) (ownerSy + Long.parseLong(bean.getCostAmount()) * 0.5);
                }
            } else {
                for (ChatMessage messageBean : onlineList) {
                    if (messageBean.getUid().equals(bean.getReceiverId())) {
                        if (bean.getGiftId() != 90) {
                            ownerSy = (float) (ownerSy + Long.parseLong(bean.getCostAmount()) * 0.4);
                        }
                        break;
                    }
                }
            }
            Log.d("XQRoomAngelActivity==", "updateSY: " + ownerSy);
        }
    }

    private void showKuZi(ChatMessage mGift) {
        if (layout_tip == null) layout_tip = findViewById(R.id.layout_tip);
        if (tv_tip == null) tv_tip = findViewById(R.id.tv_tip);
        if (iv_tip_close == null) iv_tip_close = findViewById(R.id.iv_tip_close);
        // The tip appears only for gift 90, and only to the owner or the receiver. The view
        // lookups above run first, so the fields are filled even when this returns.
        if (mGift.getGiftId() != 90 || (!isOwner && !mGift.getReceiverId().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))))
            return;
        layout_tip.setVisibility(View.VISIBLE);
        tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值568元精品牛仔裤一条，前往完善收货地址和尺码~");
        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(XQRoomAngelActivity.this, "address");
            }
        });
        iv_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
    }

    private void updateData(ChatMessage bean) {
        mList.add(bean);

        // A gift carrying both a hat type and a hat head ID adds a second, type-9 message that
        // copies the sender, receiver and gift fields.
        if (FormatUtil.isNotEmpty(bean.getHatType()) && FormatUtil.isNotEmpty(bean.getHatHeadId())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(9);
            chatMessage.setAvatar(bean.getAvatar());
            chatMessage.setReceiverAvatar(bean.getReceiverAvatar());
            chatMessage.setReceiverGender(bean.getReceiverGender());
            chatMessage.setGender(bean.getGender());
            chatMessage.setUid(bean.getUid());
            chatMessage.setReceiverId(bean.getReceiverId());
            chatMessage.setReceiverName(bean.getReceiverName());
            chatMessage.setNickName(bean.getNickName());
            chatMessage.setHeadId(bean.getHatHeadId());
            chatMessage.setGiftId(bean.getGiftId());
            chatMessage.setGiftName(bean.getGiftName());
            chatMessage.setGiftIcon(bean.getGiftIcon());
            chatMessage.setHatType(bean.getHatType());
            mList.add(chatMessage);
        }
        long time = 0;
        for (int i = 0; i < mList.size(); i++) {
            // For any route other than "onGift", every message in the list from the same uid takes
            // the new head ID and head type.
            if (FormatUtil.isNotEmpty(bean.getUid()) && FormatUtil.isNotEmpty(bean.getRoute())) {
                if (!bean.getRoute().equals("onGift") && bean.getUid().equals(mList.get(i).getUid())) {
                    mList.get(i).setHeadId(bean.getHeadId());
                    mList.get(i).setHeadType(bean.getHeadType());
                }
            }
            // A type-2 message shows its time when it is more than 3 minutes (180000 ms) after the
            // last shown one. For example, 10:00, 10:02 and 10:04 show 10:00 and 10:04. time
            // starts at 0, so the first one always qualifies, and flags already set are never
            // cleared.
            if (mList.get(i).getMessageType() == 2) {
                long subTime = mList.get(i).getTime() - time;
                if (subTime > (1000 * 60 * 3)) {
                    mList.get(i).setTimeShow(true);
                    time = mList.get(i).getTime();
                }
            }
        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    private void setImage(ImageView imageView, String url) {
        // A null URL leaves the image untouched. A value not starting with "http" is treated as a
        // path under the avatar base URL.
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(XQRoomAngelActivity.this, url, imageView, true);
            } else
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://a-cdn.example/user/avatar/v1/" + url, imageView, true);
        }
    }

    /**
     * Same URL rule as setImage, but passes false as the last showImg argument.
     */
    private void setImageRect(ImageView imageView, String url) {
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(XQRoomAngelActivity.this, url, imageView, false);
            } else
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://a-cdn.example/user/avatar/v1/" + url, imageView, false);
        }
    }

    private void setContent(TextView tvContent, String text) {
        tvContent.setText(text);
    }

    private void addUser(ChatMessage bean) {
        // The current user is never listed. A uid already present is not added twice, but the
        // adapter and the online count refresh either way.
        if (!bean.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
            boolean isRepeat = false;
            for (ChatMessage messageBean : onlineList) {
                if (messageBean.getUid().equals(bean.getUid())) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) onlineList.add(bean);
            if (allAdapter != null) allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    private void addApply(ActionApply bean) {
        // Only the owner tracks applies, and only for users already in onlineList. Earlier entries
        // with this uid are removed, so the new apply is appended last.
        if (!isOwner) return;
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(bean.getUid())) {
                ChatMessage chatMessage = onlineList.get(i);
                chatMessage.setSpeakerApply(bean.isSpeakerApply());
                onlineList.set(i, chatMessage);

                part1Adapter.setData(onlineList);
                for (int j = 0; j < applyUserList.size(); j++) {
                    ActionApply actionApply = applyUserList.get(j);
                    if (actionApply.getUid().equals(bean.getUid())) {
                        applyUserList.remove(actionApply);
                    }
                }
                applyUserList.add(bean);
                break;
            }
        }
        updateOnlineCount();
    }

    /**
     * Removes a departed user from the applicant, leave and online lists, then frees any seat
     * whose stream belongs to that user.
     */
    private void removeUser(String uid){
        if(applyUserList != null){
            for(ActionApply user : applyUserList){
                if(user.getUid().equals(uid)){
                    // Removing inside a for-each is only valid because break follows at once.
                    // Continuing the loop after remove would throw
                    // ConcurrentModificationException. Only the first matching entry is removed.
                    applyUserList.remove(user);
                    break;
                }
            }
        }

        if(speakerLeaveList != null){
            if(speakerLeaveList.contains(uid)){
                // This is remove(Object) on a String list, so it drops the uid value, not an
                // index.
                speakerLeaveList.remove(uid);
            }
            // Runs whenever the leave list exists, even if the uid was not in it.
            goneVideoLinkHint(uid);
        }

        if(onlineList != null){
            for(ChatMessage user : onlineList){
                if(user.getUid().equals(uid)){
                    onlineList.remove(user);
                    break;
                }
            }
        }

        if(allAdapter != null){
            if(onlineList != null){
                allAdapter.setData(onlineList);
            }
        }

        // For non-owners this returns without doing anything. For the owner, applyUserList and
        // onlineList must already be non-null.
        updateOnlineCount();

        // A speaker's stream id is the user id followed by "xq"
        for(int speakerIndex = 0; speakerIndex < chatSpeakerList.size(); speakerIndex++){
            String streamId = chatSpeakerList.get(speakerIndex).getStreamId();
            if(FormatUtil.isNotEmpty(streamId)){
                // For example, uid "123" matches stream "123xq". Only the first matching seat is
                // handled, because of the break below.
                if((uid+"xq").equals(streamId)){
                    zegoLiveRoom.stopPlayingStream(streamId);
                    // Seat index n (1 to 6) maps to guest n's invite view and to
                    // layout_group(n+1). Index 0 stops its stream but gets no view reset.
                    switch (speakerIndex){
                        case 1:
                            anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                            // Alpha 0 hides the seat's content but keeps its layout space, and the
                            // invite view is shown in its place.
                            layout_group2.setAlpha(0.0f);
                            ChatSpeaker speaker1 = chatSpeakerList.get(speakerIndex);
                            // The speaker object is reset in place and stored back at the same
                            // index.
                            speaker1.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker1);
                            resetSpeakerRank1();
                            break;
                        case 2:
                            anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                            layout_group3.setAlpha(0.0f);
                            ChatSpeaker speaker2 = chatSpeakerList.get(speakerIndex);
                            speaker2.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker2);
                            resetSpeakerRank2();
                            break;
                        case 3:
                            anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                            layout_group4.setAlpha(0.0f);
                            ChatSpeaker speaker3 = chatSpeakerList.get(speakerIndex);
                            speaker3.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker3);
                            resetSpeakerRank3();
                            break;
                        case 4:
                            anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                            layout_group5.setAlpha(0.0f);
                            ChatSpeaker speaker4 = chatSpeakerList.get(speakerIndex);
                            speaker4.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker4);
                            resetSpeakerRank4();
                            break;
                        case 5:
                            anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                            layout_group6.setAlpha(0.0f);
                            ChatSpeaker speaker5 = chatSpeakerList.get(speakerIndex);
                            speaker5.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker5);
                            resetSpeakerRank5();
                            break;
                        case 6:
                            anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                            layout_group7.setAlpha(0.0f);
                            ChatSpeaker speaker6 = chatSpeakerList.get(speakerIndex);
                            speaker6.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker6);
                            resetSpeakerRank6();
                            break;
                    }
                    break;
                }
            }
        }

        // The invite list is only refreshed for the owner while the online panel is on screen.
        if(isOwner && layout_online.getVisibility() == View.VISIBLE){
            updateInviteData();
        }
    }

    private void updateOnlineCount(){
        if(!isOwner){
            return;
        }
        // Shows applicant count / online count, for example "2申请/15在线".
        anchor_guest2_online.setText(String.format("%s申请/%s在线", applyUserList.size(), onlineList.size()));
    }

    @Override
    protected void onDestroy() {
        // Pending messages on bdHandler are cleared and the dialog is dismissed before anything
        // else, so neither touches the window after teardown.
        if (bdHandler != null) {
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
        // Posted only when ownerSy is strictly above 300. The cast binds before the division, so
        // ownerSy 305.7 gives (long)305.7 / 10 = 305 / 10 = 30. The second value is the
        // milliseconds elapsed since kbTime.
        if(isOwner && ownerSy > 300){
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SY, System.currentTimeMillis() - kbTime, (long)ownerSy / 10));
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }
        if(angel1View != null){
            angel1View.clearAnimator();
        }
        if(angel2View != null){
            angel2View.clearAnimator();
        }
        if(angel3View != null){
            angel3View.clearAnimator();
        }
        if(qr1View != null){
            qr1View.clearAnimator();
        }

        if(qr2View != null){
            qr2View.clearAnimator();
        }

        if(qr3View != null){
            qr3View.clearAnimator();
        }

        if(qr4View != null){
            qr4View.clearAnimator();
        }

        if(blessEnterView != null){
            blessEnterView.clearAnimator();
        }

        if(womenKingEnterView != null){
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
        // userPresenter, recommendHandler and dialogHandler are used without null checks, so they
        // must already be set up by the time the activity is destroyed.
        userPresenter.detachView();
        recommendHandler.removeCallbacksAndMessages(null);
        if(angelHandler != null){
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;

        dialogHandler.removeCallbacksAndMessages(null);

        if(giftHandler != null){
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;

        // This event is posted before unregistering, then the room is left before the remaining
        // handlers are cleared.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);
        leaveRoom();
        if(eggHandler != null){
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        // Each handler's queue is cleared before the field is nulled. Clearing also removes
        // pending callbacks that would otherwise run against a destroyed activity.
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
        // giftAfterView is not null-checked here, unlike the other animated views.
        giftAfterView.clearAnimator();
        if(afterViewHandler != null){
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if(cardDismissHandler != null){
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        if(spoofHandler != null){
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if(laborHandler != null){
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped and released, then nulled so it cannot be used again after its
        // native resources are freed.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mediaPlayer2 != null){
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if(mediaPlayer3 != null){
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if(mediaPlayer4 != null){
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if(mediaPlayer5 != null){
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The superclass teardown runs last, after every handler, animator and player above has
        // been cleared.
        super.onDestroy();
    }




    /**
     * A new ZegoLiveRoom is created on every call, but an existing mFURenderer is kept and reused.
     */
    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();
        //初始化FURender 用于美颜
        if (mFURenderer == null) {
            // Up to seven faces, the same as the number of seat views.
            mFURenderer = new FURenderer.Builder(this).maxFaces(7).inputTextureType(0).build();
        }
        //外部滤镜工厂，异步 I420 内存模式
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem, mFURenderer), 0);
        //音频编码采样率
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        //ZEGO 应用 ID（占位）
        zegoLiveRoom.initSDK(0L, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.d("XQRoomAngelActivity==", "onInitSDK: " + errorCode);
                // Only errorCode 0 leads to loginRoom. Any other code closes the screen, so the
                // room is never joined.
                if (errorCode == 0) {
                    //初始化成功,设置延时模式
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "房间初始化失败");
                    finish();
                }
            }
        });
        //关闭 SDK 自带美颜
        zegoLiveRoom.enableBeautifying(0);
        //视频分辨率设置
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(0);
        // Capture and encode use the same 180x240 size, so frames are not rescaled before
        // encoding.
        zegoAvConfig.setVideoCaptureResolution(180, 240);
        zegoAvConfig.setVideoEncodeResolution(180, 240);
        zegoLiveRoom.setAVConfig(zegoAvConfig);
        zegoLiveRoom.setVideoMirrorMode(1, 0);
        //设置房间信息回调接口
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {

            }

            @Override
            public void onDisconnect(int i, String s) {

            }

            @Override
            public void onStreamUpdated(int Change, ZegoStreamInfo[] zegoStreamInfos, String s) {

                for (int i = 0; i < zegoStreamInfos.length; i++) {
                    ZegoStreamInfo streamInfo = zegoStreamInfos[i];
                    Log.d("XQRoomAngelActivity==", "onStreamUpdated: Change==" + Change + " and " + streamInfo.streamID);
                    // Change values other than 2001 and 2002 are ignored. For 2001 every seat is
                    // scanned, so each seat holding the same streamID starts playing it in its own
                    // view.
                    if (Change == 2001) {
                        //有新的输入流
                        for (int j = 0; j < chatSpeakerList.size(); j++) {
                            //根据接收到的流播放到对应座位的视图
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(j);
                            // Seats with an empty streamId never match. IDs must be equal exactly,
                            // including case.
                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && (streamInfo.streamID.equals(chatSpeaker.getStreamId()))) {
                                // A match at index 7 or above has no view and is dropped without
                                // playing.
                                switch (j) {
                                    case 0:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view);
                                        // The view mode is set by stream ID right after playback
                                        // starts for that ID.
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());
                                        break;
                                    case 1:

                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 2:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 3:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 4:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 5:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest5);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 6:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest6);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                }
                            }
                        }
                    } else if (Change == 2002) {
                        //输入流删除
                        if (FormatUtil.isNotEmpty(streamInfo.streamID)) {
                            // Playback is stopped by ID only, and the seat keeps its streamId. A
                            // later 2001 for the same ID plays it again in the same view.
                            zegoLiveRoom.stopPlayingStream(streamInfo.streamID);
                        }
                    }
                }

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onTokenWillExpired(String s, int i) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {

            }
        });
        //设置直播推流
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQRoomAngelActivity==", "onPublishStateUpdate: " + i);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {

            }


            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                Log.d("XQRoomAngelActivity==", "onPublishQualityUpdate: " + s);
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
        });
        //设置媒体播放
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {

            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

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

            @Override
            public void onVideoDecoderError(int i, int i1, String s) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

            }
        });
    }

    private void showOwnerStream() {
        // Non-owners get no preview and publish nothing here.
        if (isOwner) {
            //房主只会左侧是自己；
            zegoLiveRoom.setPreviewView(anchor_view);
            zegoLiveRoom.setPreviewViewMode(1);
            //开启预览
            zegoLiveRoom.startPreview();
            //设置房主座位的流信息
            try {
                // get(0) throws if the list is empty, and the catch below swallows it. In that
                // case the preview is already running but nothing is published.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                // The owner's stream ID is the stored userId with "xq" appended. onStreamUpdated
                // compares seat IDs against this exact string.
                chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                chatSpeaker.setGender(Preference.getInt(this, "userGender"));
                chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                chatSpeaker.setUid(Preference.getString(this, "userId"));
                chatSpeakerList.set(0, chatSpeaker);
                //开始推流
                zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
            } catch (Exception e) {
                // Any failure in this block, including from startPublishing, is only logged. The
                // screen stays open without publishing.
                Log.d("XQRoomAngelActivity==", "setOwnerSpeaker:Exception== " + e.getMessage());
            }
        }
    }

    private void loginRoom() {
        // Entry time in ms, taken before login so it includes login delay.
        kbTime = System.currentTimeMillis();

        if (!isOwner) {
            // Only non-owners queue an empty message 0 on bdHandler, 60 s (60 * 1000 ms) after
            // entry. It is queued before login, so it fires whether or not the login succeeds.
            bdHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }

        // The room id is "prodXq" plus rid. Everything below runs only inside this callback, after
        // the login result arrives.
        zegoLiveRoom.loginRoom("prodXq" + rid, roomRole, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
                // stateCode 0 is success. Any other code is only logged, and isInRoom is not set.
                if (stateCode == 0) {
                    isInRoom = true;
                    // A chest counts only when it has a non-empty uid. Pending acChangeHandler
                    // messages are cleared so they cannot change image_wb or image_dan after this
                    // point.
                    if (enterRoom.getChestInfo() != null && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        // Only chest status 3 restarts the countdown, using the server's count
                        // time.
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    }
                    Log.d("XQRoomAngelActivity==", "onLoginCompletion:登录房间成功 roomId == " + rid + " and length==" + zegoStreamInfos.length);
                    if (enterRoom != null && FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                        // LoverDiamond must be integer text. A non-empty value that is not a
                        // number makes parseInt throw inside the callback.
                        int heart = Integer.parseInt(enterRoom.getLoverDiamond());

                        // The heart counter shows only below 5200. For example, 5199 is shown and
                        // 5200 hides the layout. A missing or empty value also hides it.
                        if (heart < 5200) {
                            layout_heart.setVisibility(View.VISIBLE);
                            tv_heart.setText(String.format("%s", heart));
                        } else {
                            layout_heart.setVisibility(View.GONE);
                        }

                    } else {
                        layout_heart.setVisibility(View.GONE);
                    }


                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {


                        // History records are given type 2, the same type as the owner welcome
                        // below, before they are added.
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage chatMessage : enterRoom.getRecords()) {
                                chatMessage.setMessageType(2);
                                updateData(chatMessage);
                            }
                        }
                        ChatMessage chatMessage = new ChatMessage();
                        // TextUtils.isEmpty treats null as empty, so a missing remind falls back
                        // to the built-in tip text.
                        chatMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
                        chatMessage.setMessageType(1);
                        updateData(chatMessage);


                        // A hidden user (userHide other than 0) gets neither an entry message nor
                        // the welcome.
                        if (Preference.getInt(XQRoomAngelActivity.this, "userHide") == 0) {
                            ChatMessage chatMessage1 = new ChatMessage();
                            chatMessage1.setMessageType(7);
                            chatMessage1.setUid(Preference.getString(XQRoomAngelActivity.this, "userId"));
                            chatMessage1.setNickName(Preference.getString(XQRoomAngelActivity.this, "userName"));
                            chatMessage1.setAvatar(Preference.getString(XQRoomAngelActivity.this, "avatar"));
                            chatMessage1.setGender(Preference.getInt(XQRoomAngelActivity.this, "userGender"));
                            chatMessage1.setAngelLevel(Preference.getString(XQRoomAngelActivity.this, "key_angel_level"));
                            chatMessage1.setLoverName(Preference.getString(XQRoomAngelActivity.this, "key_lover_name"));
                            chatMessage1.setGuardName(Preference.getString(XQRoomAngelActivity.this, "key_guard_name"));
                            //VIP标签
                            chatMessage1.setVipType(Preference.getString(XQRoomAngelActivity.this, "key_vip_tag"));
                            //头像标签
                            chatMessage1.setHeadType(Preference.getString(XQRoomAngelActivity.this, "key_head_tag"));
                            //福气标签
                            chatMessage1.setBlessLevel(Preference.getString(XQRoomAngelActivity.this, "key_bless_tag"));
                            int spoofLevel = Preference.getInt(XQRoomAngelActivity.this, "key_spoof_level");
                            //打工等级
                            int laboreLevel = Preference.getInt(XQRoomAngelActivity.this, "key_labor_level");

                            chatMessage1.setSpoofLevel(spoofLevel);
                            chatMessage1.setLaborLevel(laboreLevel);

                            //七夕标签
                            long endTime = Preference.getLong(XQRoomAngelActivity.this, "KEY_QIXI_LOVER_END_TIME");
                            // The Qixi tag is attached only while its stored end time is still in
                            // the future.
                            if (endTime - System.currentTimeMillis() > 0) {
                                chatMessage1.setQixiLoverLevel(Preference.getInt(XQRoomAngelActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                chatMessage1.setQixiLoverName(Preference.getString(XQRoomAngelActivity.this, "KEY_QIXI_LOVER_NAME"));
                            }

                            ConfigResponse.EffectShop bubbleShop = DataUtil.getBubbelOrMedalData(XQRoomAngelActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                            if (bubbleShop != null) {
                                chatMessage1.bubbelId = bubbleShop.getEffectId();
                            }
                            ConfigResponse.EffectShop medalShop = DataUtil.getBubbelOrMedalData(XQRoomAngelActivity.this, "KEY_PERSONAL_GET_MEDAL");
                            if (medalShop != null) {
                                chatMessage1.medalId = medalShop.getEffectId();
                            }

                            //添加本地已佩戴天使入场效果或头像边框
                            ConfigResponse.EffectShop headEffect = DataUtil.getHeadData(XQRoomAngelActivity.this);
                            ConfigResponse.EffectShop angelEffect = DataUtil.getEnterData(XQRoomAngelActivity.this);
                            if (headEffect != null) {
                                chatMessage1.setHeadId(headEffect.getEffectId());
                            }
                            if (angelEffect != null) {
                                chatMessage1.setEnterId(angelEffect.getEffectId());
                            }

                            // The entry message is added to the chat before the angel-list check,
                            // so it shows even when the user does not qualify for the list.
                            updateData(chatMessage1);

                            // The user joins the angel list only with a non-empty enter effect id,
                            // spoof level 1 or 2, or a labor level above 0. Level 0 or other spoof
                            // values alone do not qualify.
                            if (FormatUtil.isNotEmpty(chatMessage1.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laboreLevel > 0) {
                                addAngelToList(chatMessage1);
                            }
                        }


                        //非房主且已过欢迎间隔时，以房主身份发送一条欢迎语
                        long sysMsg = Preference.getLong(XQRoomAngelActivity.this, "key_welcome_time_" + gid);
                        // The welcome is sent as the owner, and only when the user is not hidden,
                        // is not the owner, and is past the stored time for this gid. Saving now +
                        // 86,400,000 ms (24 h) means one welcome per room group per day. For
                        // example, entering at T gives no welcome again until after T +
                        // 86,400,000.
                        if (Preference.getInt(XQRoomAngelActivity.this, "userHide") == 0 && !isOwner && System.currentTimeMillis() > sysMsg) {
                            ChatMessage chatMessage1 = new ChatMessage();
                            chatMessage1.setMessageType(2);
                            chatMessage1.setUid(enterRoom.getOwnerInfo().getUid());
                            chatMessage1.setNickName(enterRoom.getOwnerInfo().getNickName());
                            chatMessage1.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            chatMessage1.setGender(enterRoom.getOwnerInfo().getGender());


                            List<String> result;
                            // Gender 2 picks the woman welcome set. Any other value, including
                            // unset, picks the man set.
                            if (Preference.getInt(XQRoomAngelActivity.this, "userGender") == 2) {
                                result = Arrays.asList(getResources().getStringArray(R.array.welcome_woman));
                            } else {
                                result = Arrays.asList(getResources().getStringArray(R.array.welcome_man));
                            }
                            // nextInt needs a positive bound, so the chosen string array must not
                            // be empty.
                            String content = result.get(new Random().nextInt(result.size()));
                            // The text is "@<userName> <phrase>", addressed to the local user.
                            chatMessage1.setContent(String.format("@%s %s", Preference.getString(XQRoomAngelActivity.this, "userName"), content));
                            updateData(chatMessage1);

                            Preference.saveLong(XQRoomAngelActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        }


                        // The list index picks the seat: 0 is anchor_view, and 1 to 6 map to
                        // anchor_view_guest1..6 with layout_group2..7. Indices above 6 match no
                        // case and are skipped. A seat with an empty stream id keeps its invite
                        // icon and alpha unchanged.
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            String streamId = chatSpeakerList.get(i).getStreamId();
                            Log.d("XQRoomAngelActivity==", "onLoginCompletion: streamId==" + streamId);
                            if (FormatUtil.isNotEmpty(streamId)) {
                                switch (i) {
                                    case 0:
                                        // The user id is found by removing every "xq" from the
                                        // stream id, not just a prefix. If it matches the local
                                        // user, this device previews and publishes that stream
                                        // instead of playing it.
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view);
                                            // View mode 1 is used for both played streams and the
                                            // local preview, so all seats scale the same way.
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            // The own stream is published under its existing
                                            // stream id, with rid as the title and flag 0.
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }
                                        break;
                                    case 1:
                                        // Once a guest seat has a stream, the invite icon is
                                        // hidden and the group is made fully opaque.
                                        anchor_view_guest1_invite.setVisibility(View.GONE);
                                        layout_group2.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        // The mute icon is only ever set here, never reset. A seat
                                        // that starts unmuted keeps whatever icon the layout gives
                                        // it.
                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest1.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        // Only the local user's own seat shows its mic indicator.
                                        // The real mic is switched to the opposite of the stored
                                        // mute flag, so the audio matches the icon.
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 2:
                                        anchor_view_guest2_invite.setVisibility(View.GONE);
                                        layout_group3.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest2.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 3:
                                        anchor_view_guest3_invite.setVisibility(View.GONE);
                                        layout_group4.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest3);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest3);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest3.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 4:
                                        anchor_view_guest4_invite.setVisibility(View.GONE);
                                        layout_group5.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest4);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest4);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest4.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 5:
                                        anchor_view_guest5_invite.setVisibility(View.GONE);
                                        layout_group6.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest5);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest5);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest5.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 6:
                                        anchor_view_guest6_invite.setVisibility(View.GONE);
                                        layout_group7.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest6);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest6);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest6.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                }
                            }

                        }

                    }
                } else {
                    Log.d("XQRoomAngelActivity==", "onLoginCompletion: 登录房间失败, stateCode ==" + stateCode);
                }
            }
        });
    }

    private void startTimer(int mCountDownTime) {
        // Cancels any earlier timer so that only one onFinish is ever pending.
        if (timer != null) {
            timer.cancel();
        }
        // The value is in seconds and is turned into milliseconds, so 30 gives 30000 ms. onTick is
        // empty and only onFinish matters.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }
        };
        timer.start();
    }//即构sdk

    private void initSpeakerStatus(TextureView textureView, int pos, String streamId) {
        // An empty stream id means the seat has nobody on it, so no playback or preview is
        // started.
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        // Stream ids are "xq" plus the user id, so "xq123" becomes "123" before comparing. replace
        // strips every "xq", not just a leading one.
        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
            //不是自己(播流)
            zegoLiveRoom.startPlayingStream(streamId, textureView);
            zegoLiveRoom.setViewMode(1, streamId);
        } else {
            //是自己(推流)
            zegoLiveRoom.setPreviewView(textureView);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            // Only our own seat publishes, and it publishes into room rid. Every other seat only
            // plays its stream.
            zegoLiveRoom.startPublishing(streamId, rid, 0);
        }
    }

    private void enterRoom() {
        try {
            JSONObject o = new JSONObject();
            o.put("rid", rid);
            o.put("roomType", roomType);
            Log.d("XQRoomAngelActivity==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient().request("connector.entryHandler.enterRoom", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    enterRoom = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.class);
                    Log.d("XQRoomAngelActivity==", "onData: enterRoom" + msg.getBodyJson());
                    // A positive kick time takes precedence, and the error and status codes are
                    // not looked at then.
                    if (enterRoom.getKickRoomTime() > 0L) {//被踢出房间的惩罚
                        Log.d("XQRoomAngelActivity==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_KICK, enterRoom.getKickRoomTime()));
                    } else {
                        // Entry succeeds only when both error and statusCode are 0. Anything else
                        // posts 15003 with the room id.
                        if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {//成功可以进入
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_NOTIFY));
                        } else {//进入失败
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, rid));
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOnFromInvite(int index, String speakerId) {
        try {
            JSONObject o = new JSONObject();
            o.put("index", index);
            o.put("speakerId", speakerId);
            Log.d("XQRoomAngelActivity==", "sendInvite: " + o.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:speakerOnFromInvite " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    // Success posts nothing, and only failures reach the UI, through event 15002.
                    if (response.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;//爱心不足
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "speakerOnFromInvite: " + e.getMessage() + e.getCause());
        }
    }

    private void leaveRoom() {
        // Once hasLeft is true, neither the request nor the teardown runs again.
        if (hasLeft) return;
        try {
            JSONObject o = new JSONObject();
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:leaveRoom " + msg.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs right after the request is sent, without waiting for the reply, and also after a
        // request exception.
        disconnect();
    }

    private void disconnect() {

        redRainCount = 0;
        // Red-packet state is cleared only while the view is showing. Handler callbacks are
        // removed only in that case too.
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }

        if (zegoLiveRoom != null) {
            // Teardown goes filter, playing streams, publishing, preview, view, logout and finally
            // unInitSDK. Every other call on this object comes before unInitSDK.
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);

            // Every seat is stopped, including empty ones whose stream id is empty.
            // chatSpeakerList must be non-null whenever zegoLiveRoom is set.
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

    private void request4() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
        ) {
            goToSpeaker();
        } else {
            // Request code 314 belongs to the goToSpeaker flow, while request3 uses 313 for the
            // apply flow.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}
                    , 314);
        }
    }

    private void checkSpeakerStatus() {//点击申请上麦
        request4();
    }

    /**
     * Returns a server seat index, which is the list position minus one because list position 0 is
     * never handed out. For example, if list slot 1 is free this returns 0, and if nothing fits it
     * returns -2.
     */
    private int getEmptyIndex() {
        int index = -1;
        // Room type "3" swaps the gender rule. There, gender 1 may take only slot 1 and everyone
        // else searches from slot 2. In other rooms, gender 2 gets slot 1.
        boolean emoSpecial = "3".equals(roomType);
        if (emoSpecial) {
            if (Preference.getInt(this, "userGender") == 1) {//男宝宝
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    index = 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
            return index - 1;
        } else {
            if (Preference.getInt(this, "userGender") == 2) {//女宝宝
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    index = 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index - 1;
    }

    private void goToSpeaker() {
        try {
            // This scan starts at 1, so an entry at position 0 never counts as being on the mic.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                    ToastUtil.show(this, "该用户已在麦上");
                    return;
                }
            }
            //找第一个空麦位
            int emptyIndex = -1;
            // An empty stream id marks a free seat. The first free seat from position 1 wins.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    emptyIndex = i;
                    break;
                }
            }
            if (emptyIndex == -1) {
                ToastUtil.show(this, "麦上有人");
                return;
            }

            JSONObject o = new JSONObject();
            // The server counts seats without list slot 0, so list slot 3 is sent as index 2.
            o.put("index", emptyIndex - 1);
            XQApplication.getClient().request("hall.hallHandler.speaker", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:goToSpeaker " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void sendInvite(final int index, final int clickIndex, String speakerId, final boolean familiar) {//index代表真实的下标;clickIndex代表点击的;发送邀请->上麦
        // Repeated taps in quick succession send nothing.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("index", index);
            o.put("speakerId", speakerId);
            Log.d("XQRoomAngelActivity==", "sendInvite: " + o.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:sendInvite " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {

                        // The posted event carries clickIndex, the tapped position, not the server
                        // index. familiar picks 16003 over 16000.
                        if (familiar) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP, clickIndex));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, clickIndex));
                        }
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;//爱心不足
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String indexUid) {
        Log.d("XQRoomAngelActivity==", "speakerOff: info==" + index + " and " + indexUid);
        // An empty uid means nobody is on that seat, so nothing is sent.
        if (FormatUtil.isEmpty(indexUid)) return;
        try {
            JSONObject o = new JSONObject();
            o.put("index", index);
            o.put("speakerId", indexUid);
            Log.d("XQRoomAngelActivity==", "speakerOff: " + o.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:speakerOff " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;//爱心不足
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void getActiveNear() {//请求附近人员列表
        try {
            JSONObject o = new JSONObject();
            o.put("rid", rid);
            // nextInt(40) gives 0 to 39, so age falls between 20 and 59.
            int result = new Random().nextInt(40) + 20;//20-59随机
            o.put("age", result);
            Log.d("XQRoomAngelActivity==", "getActiveNear:request== " + o.toString());
            // Added after the log line, so the log never shows limit.
            o.put("limit", 50);
            XQApplication.getClient().request("hall.hallHandler.getNearby", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData: getActiveNear ==" + msg.getBodyJson().toString());
                    // The raw message is posted whatever its content, and parsing is left to the
                    // event receiver.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, msg));
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {//获取关注列表
        userPresenter.getFamiliar(GET_FAMILIAR);
    }

    private void request3() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
        ) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}
                    , 313);
        }
    }

    private void checkShareCondition() {//判断拉起分享条件
        shareToMiniWX();
    }

    private void checkApplyCondition() {//点击申请上麦
        // Checks run in a fixed order: already on a seat, already applied, stop/forbid state, then
        // gender. Each one returns before anything is sent.
        boolean alreadyWaiMai = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                alreadyWaiMai = true;
                break;
            }
        }
        if (alreadyWaiMai) {

            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }
        if (applyed) {//已经申请过
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }

        if (StopForbidHelper.isStopUpForbid(this)) return;

        if (Preference.getInt(this, "userGender") == 2) {//女宝宝申请无要求
            request3();
        } else {//男宝宝
            int diamond = Preference.getInt(this, "diamond");
            // Three free applications per the stored count. For example, speakerFree 1 leaves 2,
            // and the request goes straight out.
            int do1 = 3 - Preference.getInt(this, "speakerFree");//剩余免费次数
            int countShareDo = Preference.getInt(this, "key_speaker_share_count");//全部分享次数
            // For example, 3 shares in total with 1 used leaves 2.
            int remainShareDo = countShareDo - Preference.getInt(this, "speakerShare");//剩余分享次数

            if (do1 > 0) {//若免费次数未用完
                request3();
            } else {
                if (remainShareDo > 0) {//若分享次数有剩余;分享->请求上麦
                    // With free uses gone, shares left and under 15 diamonds, sharing is the only
                    // route, and autoToMic is set before the share starts.
                    if (diamond < 15) {
                        autoToMic = true;
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            userPresenter.getShareDetail();
                        } else {
                            shareToMiniWX();
                        }
                    } else {
                        // The dialog is built once and reused, so its text is set only when it is
                        // first created.
                        if (applyDialog == null) {
                            View viewApply = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            ((TextView) viewApply.findViewById(R.id.tv_share_content)).setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", countShareDo));
                            View dialog_apply_cancel = viewApply.findViewById(R.id.dialog_apply_cancel);
                            View dialog_apply_confirm = viewApply.findViewById(R.id.dialog_apply_confirm);
                            viewApply.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            dialog_apply_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel still applies, just without sharing first.
                                    request3();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            dialog_apply_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // autoToMic is set before sharing, the same as in the
                                    // low-diamond branch.
                                    autoToMic = true;
                                    shareToMiniWX();

                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                    .setView(viewApply)
                                    .create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free uses and no shares left, the application is sent directly.
                    request3();
                }
            }
        }
    }

    private void applySpeaker() {
        try {
            JSONObject o = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerApply", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:applySpeaker " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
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

    private void showRzDialog() {
        // Created once and reused, and each call refreshes its data.
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }


    private void sendMessage() {
        // Presses less than one second after the last accepted one are dropped silently. The stamp
        // is taken before the ban and empty checks, so a refused attempt also starts a new
        // one-second window.
        long curTime = System.currentTimeMillis();
        if (curTime - pressTime < 1000L)
            return;
        pressTime = curTime;
        // The ban is in force if either the room's forbid time or the locally stored
        // "key_forbid_time" is still in the future, so the later of the two wins. For example,
        // with a room value of 0 and a stored value one minute ahead, sending is blocked for that
        // minute.
        if (Math.max(enterRoom != null ? enterRoom.getForbidTime() : 0L, Preference.getLong(this, "key_forbid_time")) > System.currentTimeMillis()) {
            // Once set, this flag is never cleared in this method, so later calls stay blocked
            // even after both times have passed.
            isForbidSpeak = true;
        }
        if (isForbidSpeak) {
            ToastUtil.show(this, "您在当前房间被禁言");
        } else {
            String content = input_message.getText().toString();
            // Only a zero-length field is refused; whitespace-only text is sent as is.
            if (content.length() == 0) {
                Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                return;
            }
            SoftInputManager.hideSoftInput(this, input_message);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", content);
                Log.d("XQRoomAngelActivity==", "sendMessage: " + jsonObject.toString());
                XQApplication.getClient().request("chat.chatHandler.send", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d("XQRoomAngelActivity==", "onData:sendMessage " + message.getBodyJson());
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, message));
                        } else {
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
    }

    private void sendInviteFromOutSide(ArrayList<String> users) {
        // Repeated taps inside the fast-double-click window are ignored. An empty user list still
        // sends an empty "invitedUids" array.
        if (isFastDoubleClick()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            for (String user : users) {
                jsonArray.put(user);
            }
            jsonObject.put("invitedUids", jsonArray);
            Log.d("XQRoomAngelActivity==", "sendInvite: " + jsonObject.toString());
            XQApplication.getClient().request("chat.chatHandler.chooseInvite", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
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
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Only a MainPageResponse is handled; any other data leaves the dialog and the timer
     * untouched.
     */
    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            // Pending dialogHandler messages are dropped before the dialog is rebound. Otherwise a
            // delay armed for earlier content could fire against this new content. The delay is
            // re-armed at 10 s below.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_PREFER_RIGHT://赠送礼物
                                sendPreferGift(3, customEvent.getContent(), 1);
                                break;
                            case CustomEvent.EVENT_USER_INFO_DETAIL://访问用户详情
                                boolean isSpeaker = false;
                                // An owner skips the speaker scan and opens the detail page
                                // without the speaker flag.
                                if (!isOwner) {
                                    // Index 0 is the owner slot, so the scan starts at 1. A user
                                    // counts as a speaker only when that entry has both a
                                    // non-empty stream id and uid, and the uid matches.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                            if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                isSpeaker = true;
                                                break;
                                            }
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(), isSpeaker);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                                }
                                break;
                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                // This checks the locally stored diamond count, not the server
                                // balance. It must be at least 50 because 50 units of gift 100 are
                                // sent, which costs 50 diamonds at 1 per unit (see the success
                                // branch of sendPreferGift).
                                if (Preference.getInt(XQRoomAngelActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, customEvent.getContent(), 50);
                                break;
                        }
                    }
                }
            });
            dialogHandler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {
        // Same rebinding rule as parseDialogUserInfoPrefer, but here the delay is 20 s.
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(actionApplyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) object;
                    switch (customEvent.getType()) {
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            if (!isOwner) {
                                boolean isSpeaker = false;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                        if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                            isSpeaker = true;
                                            break;
                                        }
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(), isSpeaker);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                            }
                            break;
                        case CustomEvent.EVENT_USER_APPLY:
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                    }
                }
            }
        });
        dialogHandler.sendEmptyMessageDelayed(0, 20000);
    }

    /**
     * The local balance check runs only when giftList holds a gift with this id. If the list is
     * null or the id isn't in it, the request is sent without a check. Example: a price of 10, num
     * 3 and a stored balance of 25 gives 25 < 30, so the user goes to charge and nothing is sent.
     */
    private void sendPreferGift(final int giftId, String userId, final int num) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    int diamond = Preference.getInt(this, "diamond");
                    if (diamond < gift.getDiamond() * num) {
                        goToCharge();
                        return;
                    }
                    // The first matching gift ends the search whether or not the balance was
                    // enough.
                    break;
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", userId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", num);
            jsonObject.put("giftCurType", "diamond");
            Log.d("XQRoomAngelActivity==", "sendPreferGift: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // After success the stored diamond count is lowered locally so later
                        // checks see the spend before any server refresh. Gift 100 is charged at 1
                        // per unit, so num 50 subtracts 50.
                        if (giftId != 100) {
                            for (Gift gift : giftList) {
                                if (gift.getId() == giftId) {
                                    int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                                    int lastDiamond = diamond - gift.getDiamond();
                                    Preference.saveInt(XQRoomAngelActivity.this, "diamond", lastDiamond);
                                    break;
                                }
                            }
                        } else {
                            int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                            int lastDiamond = diamond - 1 * num;
                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", lastDiamond);
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private void updateSpeakerRanks(String uid, int index, boolean update) {
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        // the speaker id is the uid without its "xq" prefix
        if (update) {
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, index, uid.replace("xq", ""));
        } else {
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, index, uid.replace("xq", ""));
        }
    }

    /**
     * This shares the fast-double-click guard with the other requests, so a rank request right
     * after another guarded action is dropped. An empty speaker id is also ignored.
     */
    private void getSpeakerRank(final int eventCode, final int index, String speakerId) {
        if (isFastDoubleClick()) return;
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", speakerId);
            XQApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: getSpeakerRank ==" + message.getBodyJson().toString());
                    SpeakerRankResponse speakerRankResponse = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
                    // A rank response counts as success on code 0, unlike the chat and gift
                    // handlers, which expect 200.
                    if (speakerRankResponse.getCode() == 0) {
                        // eventCode and index pass through the event unchanged so the receiver
                        // knows which slot to refresh and whether it was an update (16016) or not
                        // (16017).
                        EventBus.getDefault().post(new CustomEvent(eventCode, index, message));
                    } else {
                        // The toast is posted with runOnUiThread because this handler is not
                        // assumed to run on the main thread.
                        runOnUiThread(() -> ToastUtil.show(XQRoomAngelActivity.this, ParseErrorUtil.parseError(speakerRankResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * index must be a valid position in chatSpeakerList. When fromUser is true, the full rank list
     * is also pushed into customDialog under that slot's stream name.
     */
    private void parseSpeakerRank(int eventCode, int index, PomeloMessage.Message message, boolean fromUser) {
        SpeakerRankResponse response = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(index, response.getSpeakerRanks());
        if (fromUser) {
            updateRanksList(chatSpeakerList.get(index).getStreamName(), response);
        }
    }

    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatars = new ArrayList<>();
        // A null rank list falls through with an empty avatar list, which hides all three images
        // for the slot and leaves avatarObject as it was.
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks sp : speakerRanks) {
                avatars.add(sp.getAvatar());
            }
            if (avatarObject != null) {
                try {
                    avatarObject.put(chatSpeakerList.get(index).getUid(), avatars);
                } catch (Exception e) {
                }
            }
        }
        // Slot mapping: index 0 is the owner, and 1–6 map to speaker0–speaker5. Any other index
        // changes nothing on screen.
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatars);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatars);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatars);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatars);
                break;
        }
    }

    /**
     * Same slot mapping as updateRankAvatarByIndex, but it takes ready-made avatar URLs and does
     * not write to avatarObject.
     */
    private void initRankAvatar(int index, ArrayList<String> avatars) {
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatars);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatars);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatars);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatars);
                break;
        }
    }

    private void updateRanksList(String name, SpeakerRankResponse speakerRanks) {
        // With no stream name the rank dialog keeps its previous contents.
        if (FormatUtil.isEmpty(name)) {
            return;
        }
        // The name is set on the response object itself before it is handed to the dialog.
        speakerRanks.setRankName(name);
        customDialog.setDataAndEvent(speakerRanks, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    private void parseRoomTopAvatar(String type, ArrayList<String> avatars) {
        // Null is treated as empty, so the slot is simply cleared.
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (type) {
            case "owner":
                // All three images are hidden first so that a shorter list leaves no stale avatar
                // from an earlier update. Only the first three entries are shown; any extra ones
                // are ignored.
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker2":
                avatar_rank_guest31.setVisibility(View.GONE);
                avatar_rank_guest32.setVisibility(View.GONE);
                avatar_rank_guest33.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker3":
                avatar_rank_guest41.setVisibility(View.GONE);
                avatar_rank_guest42.setVisibility(View.GONE);
                avatar_rank_guest43.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker4":
                avatar_rank_guest51.setVisibility(View.GONE);
                avatar_rank_guest52.setVisibility(View.GONE);
                avatar_rank_guest53.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker5":
                avatar_rank_guest61.setVisibility(View.GONE);
                avatar_rank_guest62.setVisibility(View.GONE);
                avatar_rank_guest63.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, avatars.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Clears the speaker0 row; resetSpeakerRank2–4 clear speaker1–speaker3 in the same way.
     */
    private void resetSpeakerRank1() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

    /**
     * Hides all three rank-5 avatar slots before they are filled again.
     */
    private void resetSpeakerRank5() {
        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    /**
     * Hides all three rank-6 avatar slots before they are filled again.
     */
    private void resetSpeakerRank6() {
        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String path) {
        // An empty path leaves the view's visibility as it was; it does not hide it.
        if (FormatUtil.isNotEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            if (path.startsWith("http")) {
                ImageUtil.showImg(this, path, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.datingapp.example/user/avatar/v1/" + path, imageView, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The room owner must confirm before leaving. Other users leave by pressing back a second
        // time.
        if (isOwner) {
            new AlertDialog.Builder(this).setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XQRoomAngelActivity.this.finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (System.currentTimeMillis() - exitTime > 2000L) {
            // second press within two seconds leaves the room
            exitTime = System.currentTimeMillis();
            ToastUtil.show(this, "再按一次退出");
        } else {
            finish();
        }
    }

    private void checkOnlineReward() {

        // Repeated taps are ignored, so only one onlineInfo request is sent per tap burst.
        if (isFastDoubleClick()) return;
        try {
            JSONObject jo = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.onlineInfo", jo.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {

                    Log.d("XQRoomAngelActivity==", "onData: checkOnlineReward ==" + message.getBodyJson().toString());
                    Gson gson = new Gson();
                    OnlineInfoResponse response = gson.fromJson(message.getBodyJson().toString(), OnlineInfoResponse.class);

                    if (response.getError() == 0) {
                        // On success the raw socket message is posted, not the parsed response.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // The static money type is shared by every instance. It is reset only
                            // when the parsed error text equals this exact string, so changing
                            // that text in ParseErrorUtil changes this behaviour.
                            XQRoomAngelActivity.mMoneyType = 1;
                        }
                            // Every other error is posted as its readable text under event 15002.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }

                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void parseOnlineRewardCheck(OnlineInfoResponse response) {
        // Confirming the dialog claims the reward through getReward.
        customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                getReward();
            }
        });
    }

    /**
     * Clears the forbid flag and re-enables the input box together, so the two stay in step.
     */
    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    /**
     * The API is created and registered with the same app id.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * api is set only in regToWx, so regToWx must run before this method.
     */
    private void pay(OrderCreateResponse response) {
        Log.d("XQRoomAngelActivity==", "pay: " + response.toString());
        // The order id is stored before the request is handed off, so it is already set when the
        // payment result comes back.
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
     * payV2 blocks until the payment finishes, so it runs on its own thread. The result map
     * reaches mHandler as message 1.
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQRoomAngelActivity==", "pay: " + response.toString());
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomAngelActivity.this);
                // The second argument asks the Alipay SDK to show its loading screen while it
                // works.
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
        // Nothing is shared unless the WeChat app is installed; otherwise a toast asks the user to
        // install it.
        if (WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").isWXAppInstalled()) {
            //get share content
            StringBuilder sb = new StringBuilder();
            // Both start as empty speakers, so a role that no later speaker fills falls through to
            // the next avatar choice instead of being null.
            ChatSpeaker femaleSpeaker = new ChatSpeaker();
            ChatSpeaker maleSpeaker = new ChatSpeaker();
            if ("3".equals(roomType)) {
                // Index 1 must exist, so the list needs at least two entries. In room type "3"
                // slot 1 fills the male-guest role and the female role goes to the first later
                // speaker with a stream id; other room types swap the two roles.
                maleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        femaleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            } else {
                femaleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        maleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            }

            String avatarUrl;
            // The card prefers the female speaker's avatar, then the male one, then the user's own
            // saved avatar, then a fixed default image. A relative name such as "a.jpg" becomes
            // the CDN base plus "a.jpg"; values starting with "http" are used as they are.
            if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
                sb.append("发现一个单身美女正在相亲，不要错过！");
                if (femaleSpeaker.getStreamAvatar().startsWith("http")) {
                    avatarUrl = femaleSpeaker.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + femaleSpeaker.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
                sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (maleSpeaker.getStreamAvatar().startsWith("http")) {
                    avatarUrl = maleSpeaker.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + maleSpeaker.getStreamAvatar();
                }
            } else {
                sb.append("我在红娘视频相亲房间里等你！");
                avatarUrl = Preference.getString(XQRoomAngelActivity.this, "avatar");
                if (FormatUtil.isNotEmpty(avatarUrl)) {
                    if (!avatarUrl.startsWith("http")) {
                        avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + avatarUrl;
                    }
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }

            Share bean = new Share();
            bean.setImg(avatarUrl);
            bean.setContent(sb.toString());


            //get share img
            ImageTask shareTask = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    // The share is sent only once the image has loaded; share returns without
                    // doing anything when the bitmap is null.
                    share(bean, bitmap);
                }
            });
            shareTask.execute();
        } else {
            ToastUtil.show(this, "请先安装微信客户端");
        }
    }

    private void share(Share shareBean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000", Preference.getString(XQRoomAngelActivity.this, "inviteCode"), rid, roomType);            //小程序路径
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareBean.getContent();                    // 小程序消息title

            // The thumbnail is always 300 by 240. The source bitmap is recycled right after
            // scaling, unless it is thumbBmp itself, so only thumbBmp may be used after that.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAngelActivity==", "share:size== " + thumbBmp.getByteCount());
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction string.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAngelActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            iwxApi.sendReq(req);
            // This flow stores "main" under key_share_tag; share2 stores an empty string under the
            // same key.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }
    public void shareToMiniWX2(String shareId) {
        if (WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").isWXAppInstalled()) {
            //get share content
            StringBuilder sb = new StringBuilder();
            ChatSpeaker femaleSpeaker = new ChatSpeaker();
            ChatSpeaker maleSpeaker = new ChatSpeaker();
            if ("3".equals(roomType)) {
                // Same role selection as shareToMiniWX: index 1 must exist, and room type "3" puts
                // slot 1 in the male-guest role.
                maleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        femaleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            } else {
                femaleSpeaker = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        maleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            }

            String avatarUrl;
            if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
                sb.append("发现一个单身美女正在相亲，不要错过！");
                if (femaleSpeaker.getStreamAvatar().startsWith("http")) {
                    avatarUrl = femaleSpeaker.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + femaleSpeaker.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
                sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (maleSpeaker.getStreamAvatar().startsWith("http")) {
                    avatarUrl = maleSpeaker.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + maleSpeaker.getStreamAvatar();
                }
            } else {
                sb.append("我在红娘视频相亲房间里等你！");
                avatarUrl = Preference.getString(XQRoomAngelActivity.this, "avatar");
                if (FormatUtil.isNotEmpty(avatarUrl)) {
                    if (!avatarUrl.startsWith("http")) {
                        avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + avatarUrl;
                    }
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }

            Share bean = new Share();
            bean.setImg(avatarUrl);
            bean.setContent(sb.toString());


            //get share img
            ImageTask shareTask = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share2(bean, bitmap, shareId);
                }
            });
            shareTask.execute();
        } else {
            ToastUtil.show(this, "请先安装微信客户端");
        }
    }

    private void share2(Share shareBean, Bitmap bitmap, String shareId) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The shareId parameter is added only when one is given; otherwise the path ends at
            // roomType. Unlike share, this flow sends no trace event.
            if(FormatUtil.isNotEmpty(shareId)){
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s", Preference.getString(XQRoomAngelActivity.this, "inviteCode"), rid, roomType, shareId);            //小程序路径
            }else{
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s", Preference.getString(XQRoomAngelActivity.this, "inviteCode"), rid, roomType);            //小程序路径
            }
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareBean.getContent();                    // 小程序消息title

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAngelActivity==", "share:size== " + thumbBmp.getByteCount());
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAngelActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            iwxApi.sendReq(req);
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    /**
     * Sends a 24-unit forbid for the given id. On success event 20014 carries that id back.
     */
    private void changeSpeakerForbid(String forbidId) {
        try {
            final String rid1 = forbidId;
            JSONObject jo = new JSONObject();
            jo.put("forbidId", forbidId);
            jo.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.forbid", jo.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, rid1));
                    } else {
                        // The same error-text match as in checkOnlineReward resets the shared
                        // money type.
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
     * Uses the same payload as changeSpeakerForbid but calls kickRoom. Success is posted as event
     * 20015.
     */
    private void kickCustomer(String forbidId) {
        try {
            final String rid1 = forbidId;
            JSONObject jo = new JSONObject();
            jo.put("forbidId", forbidId);
            jo.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.kickRoom", jo.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, rid1));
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

    public void shareToMiniWXShare() {
        if (WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").isWXAppInstalled()) {
            final String shareContent = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_content");
            String shareImg = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_img");
            // The image name saved under key_tag_share_img is appended to the pic/bg path, not to
            // the avatar path.
            ImageTask shareTask = new ImageTask("https://cdn.datingapp.example/pic/bg/" + shareImg, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    shareShare(shareContent, bitmap);
                }
            });
            shareTask.execute();
        } else {
            ToastUtil.show(this, "请先安装微信客户端");
        }
    }

    private void shareShare(String shareContent, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            String shareId = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_id");
            // This path carries only inviteCode and shareId, with no room id or room type.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(XQRoomAngelActivity.this, "inviteCode") + "&shareId=" + shareId;            //小程序路径
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareContent;                    // 小程序消息title

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            iwxApi.sendReq(req);
            Preference.saveString(this, "key_share_tag", "main");
        }
    }

    private void loverMatch(String sendUid, String receiverUid) {
        // A failure while building or sending the request is swallowed, so no handler runs and no
        // event is posted.
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("sendUid", sendUid);
            // The server key is "receiveUid", whatever the parameter is named.
            contentObj.put("receiveUid", receiverUid);
            XQApplication.getClient().request("chat.chatHandler.loverMatch", contentObj.toString(), new LoverMatchHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * With an empty sendUid no request is sent and no event is posted.
     */
    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("sendUid", sendUid);
            XQApplication.getClient().request("chat.chatHandler.loverBind", contentObj.toString(), new LoverBindHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Each call replaces the confirm
     * listener, and this path always sends source 104.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof Charge) {
                    Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + obj.toString());
                    Charge charge = (Charge) obj;
                    fromBD = false;
                    // The diamond count is saved before any order request is made.
                    goodsCount = charge.getDiamond();
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", 104);
                    // chargeType 1 goes to createAliOrder and 0 to createOrder. Any other value
                    // places no order.
                    switch (charge.getChargeType()) {
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Does nothing while userPreferDialog is null, because nothing here creates it. The source
     * sent is the current static mMoneyType.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof Charge) {
                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + obj.toString());
                        fromBD = false;
                        Charge charge = (Charge) obj;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", charge.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                        }
                    }
                }
            });
        }
    }

    private void changeType(int type) {
    }

    private void getReward() {
    }

    private void request() {
    }

    private void startHandler() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_angel;
    }
    /**
     * Queues the red packet and shows it only for this room. The room ids are compared as strings.
     */
    private void onRedPacketMethod(OnRedPacketEvent redPacket) {
        if (!rid.equals(String.valueOf(redPacket.rid))) {
            return;
        }
        // Also posts the packet into the chat list as a message with type 2 and the red-packet
        // flag set.
        ChatMessage message = new ChatMessage();
        message.setNickName(redPacket.nickName);
        message.setAvatar(redPacket.avatar);
        message.setUid(String.valueOf(redPacket.uid));
        message.setAge(String.valueOf(redPacket.age));
        message.setContent("发送了一个全员红包");
        message.setGender(redPacket.gender);
        message.setRid(String.valueOf(redPacket.rid));
        message.isRedPacket = true;
        message.setMessageType(2);
        updateData(message);

        // Flies the packet icon from mid-width, 100 px above the bottom edge, to the point in pos.
        // The listener keeps the icon visible only while it runs.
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
                // Do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Do nothing
            }
        });
        set.start();

        // Only the first queued packet starts the countdown and sets the sender avatar. Later
        // packets are only appended, so the queue head stays the one on screen.
        mRlRedContainer.setVisibility(View.VISIBLE);
        mRedPackets.add(redPacket);
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            // The total is surplusTime + snatchTime, with snatchTime passed on its own. For
            // example, 10 and 5 give a 15 count with 5 as the second value.
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
        }
        // Style 1 marks that more than one packet is waiting. Style 0 means exactly one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
        } else {
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
        }
    }

    /**
     * Static, so the 500 ms window is shared by every instance. lastClickTime moves only when a
     * click is accepted, so taps at 0, 300 and 600 ms give accepted, rejected, accepted. A zero or
     * negative gap, from a repeat in the same millisecond or a clock set back, counts as a fresh
     * click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * These handlers are static and hold the activity weakly, so a late reply never keeps a
     * finished activity alive. They also return early once it is destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomAngelActivity> weakReference;

        private LoverMatchHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts 50003. Any other code posts 15002 with the parsed error, so the
            // receiver gets the text whether or not mMoneyType changed.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            } else {
                // On this exact parsed error text, mMoneyType goes back to 1. It is static, so the
                // new value carries into later instances and becomes the "source" that cz2 sends.
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomAngelActivity> weakReference;

        private LoverBindHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Same result handling as LoverMatchHandler, except success posts 50004.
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

    private static class ForbidHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private ForbidHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().resetMessageSend();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
