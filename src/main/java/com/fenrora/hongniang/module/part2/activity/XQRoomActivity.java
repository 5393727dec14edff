package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zego.videofilter.faceunity.FURenderer;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.RoomTaskResponse;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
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
import com.fenrora.hongniang.widget.GuestInfoChangeDialog;
import com.fenrora.hongniang.widget.GuestInfoChangeResultDialog;
import com.fenrora.hongniang.widget.GuestInfoDialog;
import com.fenrora.hongniang.widget.InviteDialog;
import com.fenrora.hongniang.widget.InviteNewRoomDialog;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.NotInterestView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.QR4View;
import com.fenrora.hongniang.widget.ReceiverAwardDialog;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.RoomChatDialog;
import com.fenrora.hongniang.widget.RoomQjView;
import com.fenrora.hongniang.widget.RoomTaskDialog;
import com.fenrora.hongniang.widget.ShareNewDialog;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.fenrora.hongniang.widget.SpeakerApplyView;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.fenrora.hongniang.widget.UserInterestingDialog;
import com.fenrora.hongniang.widget.WorldChestView;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.XQRoomList2Adapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.XQRoomPolling;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeHNRewardDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.TypeZBReceiveDialog;
import com.fenrora.hongniang.widget.UserCommentDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Color;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.ViewGroup;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.SoftInputManager;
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
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;
import androidx.recyclerview.widget.GridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.module.activity.YuanDanActivity;
import com.fenrora.hongniang.module.common.ActiveYearActivity;
import com.fenrora.hongniang.module.part1.activity.GroupInfoActivity;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.util.DisplayUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.OSUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.math.BigDecimal;
import android.widget.Toast;
import com.opensource.svgaplayer.SVGADrawable;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.response.PomeloResponse;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.AnchorImageUtils;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import java.util.Iterator;
import android.graphics.drawable.BitmapDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.hongniang.response.socketResponse.ActionStop;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.AskForLeave;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChestRefreshBean;
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.response.socketResponse.HeadChangeResponse;
import com.fenrora.hongniang.response.socketResponse.InfoChangeResponse;
import com.fenrora.hongniang.response.socketResponse.OnEffectRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.response.socketResponse.OnRoomUpdate;
import com.fenrora.hongniang.response.socketResponse.RoomChangeAction;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.response.socketResponse.XQWishListBean;
import com.fenrora.hongniang.util.ActiveHelper;
import com.fenrora.hongniang.util.AlertDialogUtils;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.WishListHelper;
import android.animation.AnimatorSet;
import com.fenrora.hongniang.util.AnimUtil;
import io.reactivex.Observer;
import java.util.concurrent.TimeUnit;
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
import java.util.Collections;
import java.util.Comparator;
import android.os.Bundle;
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
import android.view.MotionEvent;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.melderex.pomelo.exception.PomeloException;
import org.json.JSONException;


/**
 * Room screen. It handles clicks and countdown ticks itself. Delayed work is posted through the
 * static Handler subclasses below rather than through anonymous handlers.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private static final String TAG = "XQRoomActivity===";                              // 日志标识
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes run in sequence from 0x6f: 0x6f, 0x70 and 0x71. Give any new code a value
     * outside this run so it cannot share a "what" with these when posted to the same handler.
     */
    private static final int HANDLER_CLICK_SEND = 0x6f;
    private static final int HANDLER_WE_LOVER_CODE = HANDLER_CLICK_SEND + 1;
    private static final int HANDLER_GET_ROOM_LIST = HANDLER_WE_LOVER_CODE + 1;

    /**
     * Public so other classes can use the same request code when they start or answer the
     * wish-list screen.
     */
    public static final int WISH_LIST_REQUEST_CODE = 10001;

    /**
     * Fixed at 1 and never reassigned, so every check against it resolves to the same role.
     */
    private static final int roomRole = 1;
    /**
     * Minimum gap, in milliseconds, between two accepted clicks. It is compared against
     * lastClickTime.
     */
    public static final int TIME_INTERVAL = 500;                                        // 点击间隔
    private static final String ACTIVE_ZS = "laborDay";
    private static final String PARAMS_RIGHT_VALUE = "right";
    private static final String PARAMS_LEFT_VALUE = "left";
    /**
     * These are milliseconds: 60000, 300000 and 600000. RecommendHandler also uses them as
     * Message.what values, so the three must stay distinct. They also cannot take any value that
     * code elsewhere posts to that handler for another purpose.
     */
    private static final int RECOMMEND_TIME60 = 1000*60;
    private static final int RECOMMEND_TIME300 = 1000*300;
    private static final int RECOMMEND_TIME600 = 1000*600;
    /**
     * Static, so one timestamp is shared by every instance of this activity. It also outlives a
     * destroyed and recreated screen, so a click right after reopening can still fall inside the
     * previous interval.
     */
    private static long lastClickTime;                                                  // 点击时间间隔
    /**
     * Static, so the value carries over from one instance of this activity to the next instead of
     * resetting to 1 on each entry.
     */
    private static int mMoneyType = 1;
    private View parentView, layout_guest_info, layout_gift, backView, layout_input;
    private boolean isActive = false;
    private boolean commentShowed = false;
    private boolean changeRoom = false;
    private boolean showAfterView = false;
    private boolean changeZSANDDTRoom = false;
    private boolean isForbidSpeak = false;

    private boolean isOwner = false;
    private EnterRoom enterRoom;
    /**
     * Starts at 0 until assigned.
     */
    private int TIME;
    /**
     * These timestamps start at 0L. A comparison against "now" before the first assignment
     * therefore sees a very large elapsed time.
     */
    private long resumeTime = 0L;
    private long exitTime = 0L;
    private long kbTime = 0L;
    private long pressTime = 0L;
    private float ownerSy;
    private boolean isRunning = false;
    private boolean isInRoom;
    /**
     * Package-private rather than private, so the handlers and other classes in this package can
     * read and set it directly.
     */
    boolean hasLeft = false;
    private String roomName, gid, rid, receiverId, orderId, indexBtn, sendUid, goodsPrice, roomType, danUrl;
    private int keyHeight, countDown, GIFTUSERINDEX, lastRotation, INVITEGENDER, TITLETAG, goodsCount;
    private int groupType, CURRENT_TYPE, curIndex, lastIndex;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;
    private GiftAdapter giftAdapter;
    private ArrayList<Gift> giftPackageList;
    private GiftPackageAdapter giftPackageAdapter;
    private boolean inputActived = false;

    private RecyclerView recyclerView;
    private EditText input_message;
    private TextView btn_room_change;
    private View btn_other_change;
    private TextView btn_group_join;
    private TextView btn_group_info;
    private View btn_share, btn_share_tag;
    private TextView btn_gift_all;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView header_title;
    private TextView btn_send;
    private TextView dialog_heart;

    private View layout_online, layout_group1, layout_group2;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar00_type;
    private ImageView anchor_avatar_type, anchor_avatar_type_mask;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest1_type, anchor_avatar_guest1_type_mask;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest2_type, anchor_avatar_guest2_type_mask;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest2;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;

    private View bView;
    private View layout_all_invite, layout_heart;
    private View image_wb;

    protected FURenderer mFURenderer;
    private ChatMessageNewAdapter adapter;
    private ArrayList<ChatMessage> mList;
    private AlertDialog inviteDialog, joinDialog;
    private boolean isInvited = false;

    private TextureView anchor_view;
    private ImageView anchor_avatar_guest22_type;
    private ImageView anchor_avatar_guest11_type;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextView anchor_name_guest22;
    private TextView anchor_name_guest11;
    private View anchor_view_guest1_invite;
    private View anchor_view_guest1_invite11;
    private View anchor_view_guest1_invite12;
    private View anchor_view_guest2_invite;
    private View anchor_view_guest2_invite21;
    private View anchor_view_guest2_invite22;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;

    // 发起者邀请
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;

    private AlertDialog applyDialog;
    private ImageView btn_apply;
    private View layout_apply;
    private TextView btn_apply_tag;

    private ArrayList<Familiar.User> mailGroupUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ShopEnterView shopEnterView;
    private ArrayList<XQRoomActive> acList;

    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private int formNewDialog = 0;
    private String mLoverGiftStartPath;

    private BalloonView animation6;
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private TextView layout_gift_title, layout_gift_title_sub, dialog_gift_title_sub, dialog_gift_title, layout_gift_diamond_left;

    private View layout_finish;

    private ImageView layout_gift_icon, layout_gift_icon_sub, dialog_gift_iv, dialog_gift_state;


    private View dialog_gift_back;

    private boolean sendGiftShowed = false;
    private ArrayList<ChatMessage> sendGiftList;

    private TextView btn_gift_and_package;
    private int pointTag = 0;
    private boolean fromBD = false;
    private boolean fromNotification = false;
    private boolean applyed = false;


    private RecyclerView layout_gift_recycler_package;

    private CSDialog mCSDialog;

    private ImageView mIvRedPacketAnim;

    private AlertDialog qlBindDialog;
    private AlertDialog qlSetDialog;
    private AlertDialog qlRuleDialog;
    private ImageView iv_ql_icon;
    private View ll_cj;
    private ImageView iv_cj5;
    private ImageView iv_cj6;
    private TypeCJDialog cjDialog;

    private QLSetAdapter qlSetAdapter;

    private boolean isInChest = false;

    private TextView mTvRedPacketCountDownTime;
    private ImageView mIvNormalZdc;

    private View layout_guest;
    private View layout_cj;

    private View layout_online_all;


    private ImageView btn_all_invite;
    private ImageView iv_sp;
    private View layout_sp;

    private DialogHandler dialogHandler;
    private CustomDialog customVipDialog;

    View layout_tip;
    private View layout_tip11, layout_tip22;

    View layout_user1, layout_user2;

    private RewardDialog rewardDialog;
    private AC520View ac520View;
    private CustomDialog customDialog;

    private WorldChestView layout_chest;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;


    private ImageView iv_mask1, iv_mask2, iv_mask0;
    private TextView btn_title4;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;

    private ImageView avatar_rank_owner2, avatar_rank_owner3, avatar_rank_owner1;

    private TextView dialog_info_tag1, dialog_info_tag2, dialog_info_tag3, dialog_info_tag4, dialog_info_tag5, dialog_info_tag6;


    private boolean bdShowed = false;
    private BDDialog bdDialog;

    private ImageView owner_gift, image_jd_right, image_jd_left, image_dan;


    private boolean allSelected = false;
    private boolean showHeart = false;


    private ImageView iv_heart;
    private BroadView520 broadView520;
    private LaborEnterView laborEnterView;
    private MaoziEnterView mzEnterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private BlessEnterView blessEnterView;

    private ArrayList<NearBy.User> femaleUserList;
    private ArrayList<NearBy.User> maleUserList;
    private int EggAmount = 0;

    private MaoziView maoZiView;
    private boolean firstToShow;
    private GiftAfterView giftAfterView;

    ImageView animation_image3;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;


    private GuestInfoChangeDialog guestInfoChangeDialog;
    private GuestInfoChangeResultDialog guestInfoChangeResultDialog;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private GuestInfoDialog guestInfoDialog;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private View guest_info1;
    private View guest_info2;
    private TextView guest_info_declare;

    private KeyboardLayout keyboardLayout;


    private JSONObject jbJsonObject;
    private JSONArray jbPicArray;
    private ArrayList<String> jbPicList;

    private SVGAParser parser;
    private SVGAImageView imageView_svga, imageView_svga_special;

    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatAllAdapter allAdapter;
    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;
    private DiamondGiftView animation100;
    private IWXAPI api;
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<ActionApply> applyMaleList;
    private JSONObject avatarObject;
    private Gift bdGift;
    private Bitmap bmp;
    private CardDismissHandler cardDismissHandler;
    private ChatMessage cardMsg;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private CJResponse cjResponse;
    private Gift diamondGift;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    GiftHandler giftHandler;
    private ObjectAnimator hideAnimator;
    private InterestHandler interestHandler;
    private UserInterestingDialog interestingDialog;
    private InviteNewRoomDialog inviteNewRoomDialog;
    private ImageView iv_a1;
    private ImageView iv_a2;
    private ImageView iv_a3;
    private RecyclerView layout_gift_recycler;
    private NotInterestView layout_interest_not;
    private View layout_other_room;
    private View layout_other_room2;
    private View layout_other_room_tip;
    private ConstraintLayout layout_room_special;
    private View layout_special_gift;
    View layout_task;
    private ActionSpeakerOn mActionSpeakerOn;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private Disposable mDisposable;
    private InviteDialog mInviteDialog;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvMyHead;
    private ImageView mIvSendHeadImg;
    private ActionLeave mLeaveMessage;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private ArrayList<Gift> mMultiGiftList;
    private ReceiverAwardDialog mReceiverAwardDialog;
    private RelativeLayout mRlRedContainer;
    private RelativeLayout mRlRedPacketContainer;
    private RoomQjView mRqjvDjsZdc;
    private SmallRedPacketView mSmallPacket;
    private TextSwitcher mTvGiftList;
    private TextView mTvLsqj;
    private TextView mTvMyName;
    private TextView mTvMyUid;
    private TextView mTvNormalZdc;
    private TextView mTvSetWishList;
    private List<WishListBean.ResDTO> mWish;
    private Bitmap manBmp;
    private ActionOnBind onBind;
    private ArrayList<ChatMessage> onlineList;
    private RecyclerView online_recycler;
    private QRHandler qrHandler;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private Random random;
    private RecommendHandler recommendHandler;
    private RedPacketView redPacketView;
    private int redRainCount;
    RoomChatDialog roomChatDialog;
    RoomTaskDialog roomTaskDialog;
    RoomTaskResponse roomTaskResponse;
    private ShareNewDialog shareNewDialog;
    private ObjectAnimator showAnimator;
    boolean showDialog;
    private int showIndex;
    SpeakerApplyView speakerApplyView;
    private SpeakerExclusiveHandler speakerExclusiveHandler;

    /**
     * Shows or hides the interest dialog on the main thread. It holds the activity only weakly, so
     * a delayed message still in the queue does not keep a finished activity alive.
     */
    private static class InterestHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private InterestHandler(XQRoomActivity activity) {
            // The no-argument Handler constructor binds to the Looper of the creating thread. This
            // handler must therefore be built on a thread that has one, normally the main thread,
            // or construction throws.
            super();
            weakReference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity is collected or destroyed is dropped. This
            // keeps view and dialog calls away from a dead window.
            if(weakReference.get() != null && !weakReference.get().isDestroyed()){
                // Only what == 0 (show) and what == 1 (hide) do anything. Any other code is
                // ignored without effect.
                switch (msg.what){
                    case 1:
                        weakReference.get().hideInterestDialog();
                        break;
                    case 0:
                        weakReference.get().showInterestDialog();
                        break;
                }


            }
        }

    }

    /**
     * Dismisses the card. The message code is not read, so any message sent here, whatever its
     * "what", closes the card.
     */
    private static class CardDismissHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private CardDismissHandler(XQRoomActivity activity) {
            super();
            weakReference = new WeakReference<XQRoomActivity>(activity);

        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Same guard as the other handlers: nothing happens once the activity is gone or
            // destroyed.
            if(weakReference.get() != null && !weakReference.get().isDestroyed()){
                weakReference.get().dismissCard();
            }
        }
    }

    /**
     * Every message triggers checkQRList regardless of its code. Posting it repeatedly with a
     * delay lets the QR queue be worked through one entry at a time.
     */
    private static class QRHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> reference;

        private QRHandler(XQRoomActivity activity){
            super();
            reference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(reference.get() != null && !reference.get().isDestroyed()){
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Package-private, unlike the other handlers, because the giftHandler field is also
     * package-private. Any message triggers checkSendGiftList, whatever its code.
     */
    static class GiftHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> reference;

        private GiftHandler(XQRoomActivity activity) {
            super();
            reference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(reference.get() != null && !reference.get().isDestroyed()){
                reference.get().checkSendGiftList();
            }
        }

    }

    // 推荐间隔轮换：60s -> 300s -> 600s -> 60s
    private static class RecommendHandler extends android.os.Handler {
        /**
         * Weak reference for the same reason as the other handlers: a pending delayed message must
         * not pin the activity.
         */
        private WeakReference<XQRoomActivity> reference;

        private RecommendHandler(XQRoomActivity activity) {
            super();
            reference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Read once here for the calls below. The null and destroyed checks still guard them.
            XQRoomActivity activity = reference.get();
            if(reference.get() != null && !reference.get().isDestroyed()){
                // msg.what carries the interval that just elapsed, and the next interval is passed
                // on. For example, what = 60000 leads to changeType(300000), and what = 600000
                // wraps back to changeType(60000). Any other code stops the rotation, because
                // nothing is rescheduled.
                switch (msg.what){
                    case RECOMMEND_TIME60:
                        activity.changeType(RECOMMEND_TIME300);
                        break;
                    case RECOMMEND_TIME300:
                        activity.changeType(RECOMMEND_TIME600);
                        break;
                    case RECOMMEND_TIME600:
                        activity.changeType(RECOMMEND_TIME60);
                        break;
                }
            }
        }
    }

    /**
     * Any message hides the custom dialog. A delayed post gives the dialog an automatic close
     * time.
     */
    private static class DialogHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> reference;
        private DialogHandler(XQRoomActivity activity) {
            super();
            reference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // If the activity is already destroyed, the hide call is skipped rather than run
            // against a window that no longer exists.
            if(reference.get() != null && !reference.get().isDestroyed()){
                reference.get().hideCustomDialog();
            }
        }
    }

    /**
     * Any message runs speakerExclusive on the main thread, as long as the activity still exists
     * and is not destroyed.
     */
    private static class SpeakerExclusiveHandler extends android.os.Handler {
        private WeakReference<XQRoomActivity> reference;
        private SpeakerExclusiveHandler(XQRoomActivity activity) {
            super();
            reference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(reference.get() != null && !reference.get().isDestroyed()){
                reference.get().speakerExclusive();
            }
        }
    }
	private boolean mIsEnterPush = false;
	private AlertDialog stopDialog;
	private ZegoLiveRoom zegoLiveRoom;
	private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
	private TypeHNRewardDialog typeHNRewardDialog;
	private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
	private UserCommentDialog userCommentDialog;
	private TreeView treeView;
	private Bitmap womanBmp;
	/**
	 * Any message hides the view; the null check covers a message that arrives before the view is
	 * set.
	 */
	private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (maoZiView != null) {
				maoZiView.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Any message hides the tree view; the null check covers a message that arrives before the
	 * view is set.
	 */
	private Handler laborHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (treeView != null) {
				treeView.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Each message hides one packet, then lowers the remaining count before redRain() runs, so
	 * redRain() sees the count left after this packet.
	 */
	private Handler redHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			redPacketView.setVisibility(View.GONE);
			redPacketView.clearAnimator();
			redRainCount--;
			redRain();
		}
	};
	private TextView tv_ql_title, tv_ql_title_sub;
	private TextView tv_friend_msg1, tv_friend_msg2;
	TextView tv_tip;
	private TextView text_in_finish;
	private TextView tv_jd_left, tv_jd_right;
	private int[] pos = new int[2];
	private WBDialog wbDialog;
	private TextView tv_tip11, tv_tip12, tv_tip21, tv_tip22;
	private ArrayList<TextView> titleList;
	private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (giftAfterView != null) {
				giftAfterView.updateView(90, giftList);
			}
		}
	};
	private String curImageTag = "-1";
	private int mCurInitSelectIndex = 0;
	private boolean isSendUpdateInfo = true;
	private boolean mIsBindQling = false;
	private TextView special_cost, special_diamond, special_time, special_charge;
	private View special_layout_diamond, special_close;
	private View tv_input;
	private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
	private Long mLongTime = 0L;
	private XQRoomList2Adapter xqRoomListAdapter2;
	private XQRoomListAdapter xqRoomListAdapter;
	private TypeRZDialog typeRZDialog;
	private TypeJBDialog typeJBDialog;
	private UserPreferDialog userPreferDialog;
	private UserPreferInCJDialog userPreferInCJDialog;
	private TypeZBReceiveDialog typeZBReceiveDialog;
	private UserPresenter userPresenter;
	private XQRoomPolling xqRoomPolling;
	private ArrayList<XQList.RoomList> xqRoomList, xqRoomList2, xqRoomAllList2;
	private ArrayList<String> speakerLeaveList;
	private TypeCJJLDialog typeCJJLDialog;
	private WomenKingEnterView womenKingEnterView;
	private TextView tv_heart;
	private WrapLinearLayout wrapLayout;
	private long stayTime;
	private TimeHandler timeHandler;
	private SpeakerHandler speakerHandler;
	private CountDownTimer timer;
	private boolean tiped;
	private int windowHeight;
	private int windowWidth;

	/**
	 * Static with a weak reference, so queued messages do not keep a finished activity alive; a
	 * cleared or destroyed activity is skipped.
	 */
	private static class TimeHandler extends Handler {
		private WeakReference<XQRoomActivity> reference;

		private TimeHandler(XQRoomActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (reference.get() != null && !reference.get().isDestroyed()) {
				reference.get().updateTimeAndDiamond();
			}
		}
	}

	/**
	 * Same weak-reference guard as TimeHandler, so checkToDialog() only runs on a live activity.
	 */
	private static class SpeakerHandler extends Handler {
		private WeakReference<XQRoomActivity> weakReference;

		private SpeakerHandler(XQRoomActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			XQRoomActivity activity = weakReference.get();
			if (activity != null && !activity.isDestroyed()) {
				activity.checkToDialog();
			}
		}
	}

	private Handler acChangeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (acList != null && acList.size() > 0) {
				acXAnimator.start();
				acYAnimator.start();
				// The index is advanced before the modulo, so with acType at 0 and three entries
				// the icons show as 1, 2, 0, 1 and so on.
				XQRoomActive active = acList.get(++acType % acList.size());
				ImageUtil.showImg(XQRoomActivity.this, "https://cdn.example/pic/bg/" + active.getIcon(), image_dan, false);
				// The next rotation is only scheduled while the list has entries, so an empty or
				// null list ends the loop.
				acChangeHandler.sendEmptyMessageDelayed(0, 5000);
			}
		}
	};
	private Handler eggHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			hitEgg();
		}
	};

	private Handler countHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// Decrement first, so a start value of 3 shows 2 and then 1, and the zero tick hides
			// the number and swaps the image.
			--countDown;
			if (countDown > 0) {
				// what 0 drives the left side and what 1 the right; both read and decrement the
				// one countDown field.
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
						ImageUtil.showImg(XQRoomActivity.this, R.drawable.icon_jd_left_ss, image_jd_left, false);
						break;
					case 1:
						tv_jd_right.setVisibility(View.GONE);
						ImageUtil.showImg(XQRoomActivity.this, R.drawable.icon_jd_right_ss, image_jd_right, false);
						break;
				}
			}
		}
	};

	TextView tv_task1, tv_task2;
	private boolean mIsExitAutoClickApp = false;// 自动点击app标志
	private int mClickSendCount = 0;
	private Map<String, Long> timeMap = new HashMap<>();

	private boolean mIsRefreshActive = false;
	private int mDurationTime = 60000;

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback, as
	 * Handler.Callback defines.
	 */
	private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case HANDLER_CLICK_SEND:{
					checkClickEvent();
				}
				break;
				case HANDLER_WE_LOVER_CODE: {
					// 大型SVGA循环检查
					checkMoreSvga();
				}
				break;
				case HANDLER_GET_ROOM_LIST: {
					// 循环刷新直播间列表
					getRoomList(1);
				}
				break;
				default:
					break;
			}

			return false;
		}
	}, XQRoomActivity.this);
	private int mBlackLeaveTime = 0;
	private Handler angelHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			checkAngelList();
		}
	};

	/**
	 * Ticks once a second while the formatted remaining time is non-empty; an empty string ends
	 * the loop and hides the tag.
	 */
	private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			String s = FormatUtil.formatLeftTime(Preference.getLong(XQRoomActivity.this, "key_new_user_time"));
			btn_apply_tag.setText(s);
			if (FormatUtil.isNotEmpty(s)) {
				inviteCountDownHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				checkApplyTag(false);
			}
		}
	};

	private int mWeLoverCount = 0;
	private int mPlayAnimCount = 2;
	private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

	// 没有爱心时每分钟随机弹出壁咚礼物弹窗，只弹一次
	private Handler bdHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// Runs only while the stored diamond count is exactly 0 and the dialog has not been
			// shown by this instance.
			if (Preference.getInt(XQRoomActivity.this, "diamond") == 0 && !bdShowed) {
				// nextInt(10) gives 0 to 9, so each minute has a 1-in-10 chance of opening the
				// dialog.
				if (new Random().nextInt(10) != 5) {
					if (bdHandler != null) {
						// Pending messages are cleared before rescheduling, so at most one check
						// is ever queued.
						bdHandler.removeCallbacksAndMessages(null);
						bdHandler.sendEmptyMessageDelayed(0, 60000);
					}
				} else {
					if (bdHandler != null) {
						bdHandler.removeCallbacksAndMessages(null);
					}
					// Set before the dialog is built, so even if the activity is gone the dialog
					// is not offered again by this instance.
					bdShowed = true;
					if (bdDialog == null) {
						bdDialog = new BDDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
					}
					long t = Preference.getLong(XQRoomActivity.this, "new_bie_time");
					// A positive day count between now and "new_bie_time" gives 0, which is sent
					// as "2"; zero or fewer days gives 1, sent as "1".
					int userType = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(t)) > 0 ? 0 : 1;
					userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1027000000000", "壁咚礼物", null, Preference.getInt(XQRoomActivity.this, "userGender") + "", userType != 0 ? "1" : "2"));
					// The trace above is still sent when the activity is already destroyed; only
					// the dialog setup is skipped.
					if (isDestroyed()) {
						return;
					}
					bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
						@Override
						public void onConfirm(int action) {
							if (isDestroyed()) {
								return;
							}
							// With at least one diamond the gift goes to the user at index 0 using
							// money type 107.
							if (Preference.getInt(XQRoomActivity.this, "diamond") >= 1) {
								bdDialog.dismiss();
								GIFTUSERINDEX = 0;
								mMoneyType = 107;
								sendGift(bdGift, false);
							} else {
								ToastUtil.show(XQRoomActivity.this, "爱心不足");
								userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
									@Override
									public void onConfirm(Object action) {
										if (action instanceof Charge) {
											Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
											// Marks this purchase as coming from the wall-press
											// dialog so postDot() reports the recharge once.
											fromBD = true;
											Charge charge = (Charge) action;
											goodsCount = charge.getDiamond();
											goodsPrice = charge.getPrice();
											Map<String, Object> map = new HashMap<>();
											map.put("goodsId", charge.getId());
											map.put("goodsType", "diamond");
											map.put("source", 107);
											// Charge type 0 creates a regular order and 1 an
											// Alipay order; any other type creates nothing.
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
	};

	/**
	 * Clears the flag before tracing, so each wall-press recharge is reported at most once.
	 */
	private void postDot() {
		if (this.fromBD) {
			this.fromBD = false;
			long t = Preference.getLong(this, "new_bie_time");
			int userType = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(t)) > 0 ? 0 : 1;
			this.userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000", "壁咚礼物-充值", null, Preference.getInt(this, "userGender") + "", userType != 0 ? "1" : "2"));
		}
	}
	/**
	 * No roomName extra is written here, so parseIntent() reads it back as null.
	 */
	public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited) {
		Intent intent = new Intent(context, XQRoomActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("roomType", roomType);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("isInvited", isInvited);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited, String roomName) {
		Intent intent = new Intent(context, XQRoomActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("roomName", roomName);
		intent.putExtra("roomType", roomType);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("isInvited", isInvited);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		rid = getIntent().getStringExtra("rid");
		roomType = getIntent().getStringExtra("roomType");
		roomName = getIntent().getStringExtra("roomName");
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		isInvited = getIntent().getBooleanExtra("isInvited", false);
		fromNotification = getIntent().getBooleanExtra("fromNotification", false);
		// The wake-up trace is skipped when the presenter does not exist yet.
		if (fromNotification && userPresenter != null) {
			userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
		}
		removeNotification();
	}

	@Override
	protected void setFitsSystemWindows(boolean isImmersion) {
		// Always passes false, whatever isImmersion the caller gives.
		super.setFitsSystemWindows(false);
	}
	@Override
	public void parseIntent() {
		rid = getIntent().getStringExtra("rid");
		roomType = getIntent().getStringExtra("roomType");
		roomName = getIntent().getStringExtra("roomName");
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		isInvited = getIntent().getBooleanExtra("isInvited", false);
		fromNotification = getIntent().getBooleanExtra("fromNotification", false);
	}

	private int mTotalStreamCount = 0;

	/**
	 * 支付宝支付结果
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					// msg.obj must be a Map<String, String>; the cast is unchecked.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 支付成功
						if (FormatUtil.isNotEmpty(orderId))
							userPresenter.getAliPayedResult(orderId);
					} else {
						// Every status other than "9000" shows this toast, not just a cancel by
						// the user.
						ToastUtil.show(XQRoomActivity.this, "取消支付");
					}
					break;
			}
		}
	};

	private Handler specialHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					showSpecialGift();
					break;
				case 1:
					hideGift();
					break;
				case 2:
					layout_special_gift.setVisibility(View.GONE);
					break;
			}
		}
	};
	/**
	 * Any message re-enables sending the update info; the flag starts as true.
	 */
	private Handler mUpdateActiveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isSendUpdateInfo = true;
		}
	};

	/**
	 * Any message finishes the activity, whatever its what value.
	 */
	private Handler mDjsTimeOutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};
	private boolean mIsVersionUpdate = false;

    /**
     * One result dialog is created lazily and reused. Every call schedules its own dismissal 2500
     * ms later on the main looper.
     */
    private void showInfoChangeResultDialog(int errCode) {
        if (guestInfoChangeResultDialog == null) {
            guestInfoChangeResultDialog = new GuestInfoChangeResultDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        guestInfoChangeResultDialog.setDataAndEvent(errCode);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed dismissal can run after the activity is gone, so it returns early
                // once isDestroyed is true.
                if (isDestroyed()) {
                    return;
                }
                if (guestInfoChangeResultDialog != null) {
                    guestInfoChangeResultDialog.dismiss();
                }
            }
        }, 2500);
    }


    /**
     * The guest dialog is created once and reused. Its confirm handler sends the edited fields
     * through userInfoSet, and choosing a sex opens showGuestInfoChange.
     */
    private void showGuestDialog(MainPageResponse mainPageResponse) {
        if (guestInfoDialog == null) {
            guestInfoDialog = new GuestInfoDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        guestInfoDialog.setDataAndEvent(mainPageResponse, new GuestInfoDialog.OnClickEvent() {
            @Override
            public void onConfirm(JSONObject jsonObject) {
                userInfoSet(jsonObject);
            }

            @Override
            public void onChoose(int sex) {
                showGuestInfoChange(sex);
            }
        });
    }

    private void userInfoSet(JSONObject dataObj) {
        try {
            // The reply arrives on the socket callback thread. It is parsed there, and the dialog
            // work is moved to the UI thread.
            XQApplication.getClient().request("hall.hallHandler.settingHelp", dataObj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomActivity===", "onData: " + message.getBodyJson().toString());
                    BaseResponse res = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (res != null) {
                                int errCode = res.getError();
                                // Server error 0 maps to result 2, 1065 maps to result 1, and
                                // every other code maps to result 3. A null parse result shows
                                // nothing.
                                switch (errCode) {
                                    case 0:
                                        showInfoChangeResultDialog(2);
                                        break;
                                    case 1065:
                                        showInfoChangeResultDialog(1);
                                        break;
                                    default:
                                        showInfoChangeResultDialog(3);
                                        break;

                                }
                            }
                        }
                    });


                }
            });
        } catch (Exception e) {
        }


    }

    //显示红娘任务信息
    private void showTaskInfo() {
        if (roomTaskResponse == null) {
            return;
        }
        // This is a span in milliseconds, not days. A task whose end equals its start is treated
        // as having no task, and the task layout stays hidden.
        long days = roomTaskResponse.getEndTime() - roomTaskResponse.getStartTime();
        if (days == 0) {
            return;
        }
        layout_task.setVisibility(View.VISIBLE);
        // The 7-day threshold is 7*24*60*60*1000 = 604,800,000 ms. This still fits in an int, so
        // the int product does not overflow before it is compared with the long span.
        if (roomTaskResponse.getEndTime() - roomTaskResponse.getStartTime() <= 7 * 24 * 60 * 60 * 1000) {
            //7日
            tv_task1.setText("7日新");
            tv_task2.setText("手任务");
            // This flag is only ever set here, for short tasks. showTaskInfoDialog's confirm
            // handler reads it, and nothing here resets it.
            Preference.saveBoolean(this, "key_room_task_showed", true);

        } else {
            tv_task1.setText("30日开");
            tv_task2.setText("播任务");
        }
        // When showDialog is set, the countdown tip is skipped and case 20059 opens the task
        // dialog instead.
        if (!showDialog) {
            if (roomTaskResponse.getTotalIncome() < roomTaskResponse.getTotalTarget()) {
                //判断剩余天数
                long diff = roomTaskResponse.getEndTime() - System.currentTimeMillis();
                // nd is 86,400,000 ms and nh is 3,600,000 ms. With 2.5 days left (216,000,000 ms),
                // days is 2 and hours is 60.
                long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
                long nh = 1000 * 60 * 60;// 一小时的毫秒数
                long hours = diff / nh;// 计算差多少小时
                days = diff / nd;// 计算差多少天
                // The tip appears only when fewer than 4 whole days remain. Integer division
                // truncates, so 23 hours left gives days 0, and the hour-based tip on the red
                // background is used.
                if (days < 4) {
                    if (days > 0) {
                        layout_tip.setVisibility(View.VISIBLE);
                        String tip = String.format("您的红娘开播权限还剩%s天,要加油完成任务哦~                         ", days);
                        tv_tip.setText(tip);
                        layout_tip.setBackgroundColor(Color.parseColor("#A3000000"));
                    } else {
                        layout_tip.setVisibility(View.VISIBLE);
                        String tip = String.format("您的红娘开播权限还剩%s小时,要加油完成任务哦~                         ", hours);
                        tv_tip.setText(tip);
                        layout_tip.setBackgroundColor(Color.parseColor("#A3FF0000"));
                    }
                }
            }
        }

    }


    private void showTaskInfoDialog() {
        if (roomTaskResponse == null) {
            return;
        }
        if (roomTaskDialog == null) {
            roomTaskDialog = new RoomTaskDialog(this, R.style.UserPreferDialogStyle);
        }
        roomTaskDialog.setDataAndEvent(roomTaskResponse, new RoomTaskDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Only while the short-task flag is unset does confirming the dialog hide the tip
                // and switch the labels to the 30-day wording.
                if (!Preference.getBoolean(XQRoomActivity.this, "key_room_task_showed")) {
                    layout_tip.setVisibility(View.GONE);
                    tv_task1.setText("30日开");
                    tv_task2.setText("播任务");
                }
            }
        });
    }

    /**
     * Dispatches presenter results by apiCode. Most cases act only when obj has the expected type
     * and ignore anything else.
     */
    @Override
    public void success(int apiCode, Object obj) {
        switch (apiCode) {
            case GET_FAMILIAR_MALE:
                if (obj instanceof Familiar) {
                    // The list is cleared before refilling, so a repeated response replaces the
                    // entries instead of appending. A null or empty user list leaves it empty and
                    // hides layout_all_invite.
                    familiarMaleUserList.clear();
                    Log.d("XQRoomActivity===", "success:Mail " + obj.toString());
                    Familiar mfamiliar = (Familiar) obj;
                    if (mfamiliar.getUserList() != null && mfamiliar.getUserList().size() > 0) {
                        familiarMaleUserList.addAll(mfamiliar.getUserList());
                    }
                    if (familiarMaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }

                    // Cases 10006 and 10007 both assign part3Adapter and install it on the same
                    // recycler. Whichever response arrives last is the one shown.
                    part3Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, familiarMaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            //item被选中
                            if (position >= familiarMaleUserList.size()) {
                                return;
                            }
                            // INVITEGENDER 1 toggles the entry in the female list. Any other value
                            // toggles the male list. The chosen list is then pushed back into the
                            // adapter.
                            if (INVITEGENDER == 1) {
                                Familiar.User mUser = familiarFemaleUserList.get(position);
                                mUser.setSelected(!familiarFemaleUserList.get(position).isSelected());
                                familiarFemaleUserList.set(position, mUser);
                                // part3Adapter is read when the click happens, so it refers to
                                // whichever adapter case 10006 or 10007 built last.
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                Familiar.User mUser = familiarMaleUserList.get(position);
                                mUser.setSelected(!familiarMaleUserList.get(position).isSelected());
                                familiarMaleUserList.set(position, mUser);
                                part3Adapter.setData(familiarMaleUserList);
                            }

                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;


            case GET_FAMILIAR_FEMALE:
                if (obj instanceof Familiar) {
                    Log.d("XQRoomActivity===", "success:Femail " + obj.toString());
                    familiarFemaleUserList.clear();
                    Familiar ffamiliar = (Familiar) obj;
                    if (ffamiliar.getUserList() != null && ffamiliar.getUserList().size() > 0) {
                        familiarFemaleUserList.addAll(ffamiliar.getUserList());
                    }
                    if (familiarFemaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part3Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, familiarFemaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            //item被选中
                            if (INVITEGENDER == 1) {
                                Familiar.User mUser = familiarFemaleUserList.get(position);
                                mUser.setSelected(!familiarFemaleUserList.get(position).isSelected());
                                familiarFemaleUserList.set(position, mUser);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                Familiar.User mUser = familiarMaleUserList.get(position);
                                mUser.setSelected(!familiarMaleUserList.get(position).isSelected());
                                familiarMaleUserList.set(position, mUser);
                                part3Adapter.setData(familiarMaleUserList);
                            }

                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;

            case GET_GROUP_MEMBER_IN_CHATROOM_FEMALE:
                if (obj instanceof Familiar) {
                    femailGroupUserList.clear();
                    Log.d("XQRoomActivity===", "success:Mail " + obj.toString());
                    Familiar fgamiliar = (Familiar) obj;
                    if (fgamiliar.getUserList() != null && fgamiliar.getUserList().size() > 0) {
                        femailGroupUserList.addAll(fgamiliar.getUserList());
                    }
                    if (femailGroupUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }

                    // Cases 10045 and 10046 share part4Adapter and the recycler in the same way,
                    // with the group lists instead of the familiar lists.
                    part4Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, femailGroupUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            //item被选中
                            if (INVITEGENDER == 1) {
                                Familiar.User mUser = femailGroupUserList.get(position);
                                mUser.setSelected(!femailGroupUserList.get(position).isSelected());
                                femailGroupUserList.set(position, mUser);
                                part4Adapter.setData(femailGroupUserList);
                            } else {
                                Familiar.User mUser = mailGroupUserList.get(position);
                                mUser.setSelected(!mailGroupUserList.get(position).isSelected());
                                mailGroupUserList.set(position, mUser);
                                part4Adapter.setData(mailGroupUserList);
                            }

                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;

            // Unlike the neighbouring cases, this one has no instanceof check. obj must be a
            // non-null Familiar here.
            case GET_GROUP_MEMBER_IN_CHATROOM_MALE: {
                mailGroupUserList.clear();
                Log.d("XQRoomActivity===", "success:Mail " + obj.toString());
                Familiar mgamiliar = (Familiar) obj;
                if (mgamiliar.getUserList() != null && mgamiliar.getUserList().size() > 0) {
                    mailGroupUserList.addAll(mgamiliar.getUserList());
                }
                if (mailGroupUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }

                part4Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, mailGroupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        //item被选中
                        if (INVITEGENDER == 1) {
                            Familiar.User mUser = femailGroupUserList.get(position);
                            mUser.setSelected(!femailGroupUserList.get(position).isSelected());
                            femailGroupUserList.set(position, mUser);
                            part4Adapter.setData(femailGroupUserList);
                        } else {
                            Familiar.User mUser = mailGroupUserList.get(position);
                            mUser.setSelected(!mailGroupUserList.get(position).isSelected());
                            mailGroupUserList.set(position, mUser);
                            part4Adapter.setData(mailGroupUserList);
                        }

                    }
                });
                online_recycler.setAdapter(part4Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            }

            // Report pictures upload one at a time. Each success appends the returned name to
            // jbPicArray, drops the head of jbPicList, and starts the next upload. When the list
            // is empty, jbJsonObject is submitted. A null jbPicList stops the chain.
            case UPLOAD_REPORT_PIC:
                if (obj instanceof UploadResponse) {
                    String jbPic = ((UploadResponse) obj).getName();
                    if (jbPicList != null) {
                        // If the list is already empty when a result arrives, the name is not
                        // recorded and the report is submitted straight away.
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(jbPic);
                            jbPicList.remove(0);
                        }
                        if (jbPicList.size() > 0) {
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            //图片全部上传完成，上传举报内容
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;

            case UPLOAD_REPORT_CONTENT:
                ToastUtil.show(this, "举报信息提交成功");
                break;

            case POST_COMMENT:
                ToastUtil.show(this, "评价成功");
                break;
            case GET_ROOM_TASK:
                //红娘任务
                if (obj instanceof RoomTaskResponse) {
                    // The response is stored before showTaskInfo and showTaskInfoDialog run,
                    // because both read this field and return early when it is null.
                    roomTaskResponse = (RoomTaskResponse) obj;
                    showTaskInfo();
                    if (showDialog) {
                        showTaskInfoDialog();
                    }
                }
                break;
            case CJJL:
                // Rows are added only while typeCJJLDialog is open. Data that arrives when it is
                // closed or not yet created is dropped.
                if (obj instanceof JsonArray) {
                    JsonArray data = (JsonArray) obj;
                    if (typeCJJLDialog != null && typeCJJLDialog.isShowing()) {
                        typeCJJLDialog.addData(data);
                    }

                }
                break;

            // Case 10063 falls through into 10062 on purpose. After aliPay runs, the 10062 block
            // acts only if obj is an OrderPayedResponse, so an order-creation response does not
            // also credit the balance.
            case 10063:
                if (obj instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) obj);
                }
                // 继续检查是否为支付完成结果
            case 10062:
                if (obj instanceof OrderPayedResponse) {

                    int currentMoney = Preference.getInt(this, "diamond");
                    // The purchased goodsCount is added to the stored "diamond" value only when
                    // mIsEnterPush is false. For example, a stored 100 plus a goodsCount of 60
                    // saves 160. When it is true, the stored value is left as it is and only
                    // logged.
                    if (!mIsEnterPush){
                        Preference.saveInt(this, "diamond", goodsCount + currentMoney);
                        Log.e("TAG", "微信/支付宝支付是否相加" + "---" + (currentMoney + goodsCount));
                    }else {
                        Log.e("TAG", "微信/支付宝支付没有相加" + "---" + currentMoney);
                    }

                    // The label is read back from Preference rather than computed here, so it
                    // shows the saved value whichever branch above ran.
                    dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
                break;

            case 10061:
                if (obj instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) obj);
                }

                break;

            case GET_DIALOG_USER_INFO:
                parseUserInfo(obj);
                break;

            //显示页面礼物礼盘回调
            case GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(obj);
                break;

            case GET_MAIN_PAGE_DIALOG:

                parseDialogUserInfo(obj);
                break;

            case GET_DIALOG_USER_INTEREST:
                showInterestDialog(obj);
                break;

            case GET_DIALOG_USER_PREFER:
                parseDialogUserInfoPrefer(obj);
                break;

            case FRIEND_AGREE:
                ToastUtil.show(this, "好友添加成功");
                break;

            case GET_SHARE_DETAIL:
                if (obj instanceof ShareDetailResponse) {
                    ShareDetailResponse mshareDetailResponse = (ShareDetailResponse) obj;
                    /**
                     * 设置分享后页面显示的数据
                     */
                    Preference.saveString(this, "key_tag_share_bg", mshareDetailResponse.getBgImg());

                    Preference.saveString(this, "key_tag_share_content1", mshareDetailResponse.getContent1());

                    Preference.saveString(this, "key_tag_share_content2", mshareDetailResponse.getContent2());

                    Preference.saveString(this, "key_tag_share_content3", mshareDetailResponse.getContent3());

                    Preference.saveString(this, "key_tag_share_poster_bg", mshareDetailResponse.getPosterBgImg());

                    Preference.saveString(this, "key_tag_share_content", mshareDetailResponse.getShareContent());

                    Preference.saveString(this, "key_tag_share_img", mshareDetailResponse.getShareImg());

                    Preference.saveString(this, "key_tag_share_id", mshareDetailResponse.getShareId());
                    // The share dialog is created lazily and kept. The share fields above are
                    // saved to Preference before its handler is set.
                    if (shareNewDialog == null) {
                        shareNewDialog = new ShareNewDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                    }

                    shareNewDialog.setDataAndEvent(new ShareNewDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type) {
                            // Type 1 shares to the WeChat mini program, and type 0 only sends a
                            // tracking event. Other types do nothing.
                            switch (type) {
                                case 1:
                                    shareToMiniWXShare();
                                    break;

                                case 0:
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1024000000000", "分享上麦", null, null, null));
                                    break;

                            }
                        }
                    });
                }

                break;


        }
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_room_lsqj) {
            try {
                JSONObject requestMsg = new JSONObject();
                // The request body is empty, and the reply is ignored.
                XQApplication.getClient().request("chat.chatHandler.askForLeave", requestMsg.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (viewId == R.id.rl_chatBottom_redPacketContainer) {
            //进入红包详情
            if (Preference.getBoolean(this, "KEY_RED_PACKET_DIALOG")) {
                RedPacketActivity.start(this);
            } else {
                mRedPacketHelper.showGetRedPacketTag();
            }
        } else if (viewId == R.id.small_smallPacket) {
            //弹出小弹窗,进行抢
            if (mRedPackets != null && mRedPackets.size() > 0) {
                // The first queued red packet is used, together with the latest countdown time
                // stored by onResult. An empty list does nothing.
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0));
            }
        }
    }

    private void showGuestInfoChange(int userInfoType) {
        // One dialog is created and reused, and each call replaces its listener.
        if (guestInfoChangeDialog == null) {
            guestInfoChangeDialog = new GuestInfoChangeDialog(this, R.style.UserPreferDialogStyle);
        }

        guestInfoChangeDialog.setDataAndEvent(userInfoType, new GuestInfoChangeDialog.OnClickEvent() {
            @Override
            public void onConfirm(int infoType, String content) {
                // Empty content reopens the info dialog without changing its data.
                if (FormatUtil.isNotEmpty(content)) {
                    if (guestInfoDialog != null) {
                        guestInfoDialog.setData(infoType, content);
                        guestInfoDialog.show();
                    }
                } else {
                    if (guestInfoDialog != null) {
                        guestInfoDialog.show();
                    }
                }
            }
        });

    }

    private void parseUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse pageResponse = (MainPageResponse) object;
            showGuestDialog(pageResponse);
        }
    }

    private void parseGiftUserInfo(Object response) {
        if (response instanceof MainPageResponse) {
            MainPageResponse data = (MainPageResponse) (response);
            if (data.getAvatar() != null && data.getAvatar().size() > 0) {
                String url = data.getAvatar().get(0);
                // A value starting with "http" (https included) is used as is. Anything else is
                // treated as a path and prefixed with the fixed avatar base.
                if (url.startsWith("http")) {
                    ImageUtil.showImg(this, url, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/user/avatar/v1/" + url, layout_gift_icon, true);
                }
            }

            layout_gift_title.setText(data.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", data.getUid()));

            if (data.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }

            receiverId = data.getUid();
            // The gift panel is shown only after receiverId has been set from this response.
            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    private void parseDialogUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            final MainPageResponse pageResponse = (MainPageResponse) object;
            // The owner, on-speaker and room-type flags are set on the response before the dialog
            // reads it.
            pageResponse.setOwner(isOwner);
            int onSpeaker = 0;
            // The loop starts at index 1, so entry 0 of chatSpeakerList is never matched. A user
            // counts as on the speaker list only when that entry has a non-empty streamId and a
            // non-empty uid equal to theirs.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker speaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(pageResponse.getUid())) {
                    onSpeaker = 1;
                    break;
                }
            }
            pageResponse.setOnSpeaker(onSpeaker == 1);
            pageResponse.setRoomType(roomType);
            customVipDialog.setDataAndEvent(pageResponse, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object result) {
                    if (result instanceof CustomEvent) {
                        CustomEvent temp = (CustomEvent) result;
                        int type = temp.getType();
                        if (type == CustomEvent.EVENT_USER_GIFT) {
                            String uid = temp.getContent();
                            receiverId = uid;
                            // The initial selection is reset to 0 before the gift chooser opens
                            // with 4.
                            mCurInitSelectIndex = 0;
                            showGiftChoose(4);
                        } else if (type == CustomEvent.EVENT_USER_INFO_DETAIL) {
                            int onSpeaker = 0;
                            // This is the same on-speaker test as above, applied to the uid
                            // carried by the event. It also skips entry 0 and requires a non-empty
                            // streamId.
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker speaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(temp.getContent())) {
                                    onSpeaker = 1;
                                    break;
                                }
                            }
                            UserDetailPageActivity.startActivity(XQRoomActivity.this, temp.getContent(), onSpeaker == 1);
                        } else if (type == CustomEvent.EVENT_USER_AT) {
                            // @ the user in the message input
                            layout_input.setVisibility(View.VISIBLE);
                            input_message.setText(String.format("@%s ", temp.getContent()));
                            // This puts the cursor after the inserted "@name " so typing continues
                            // after the mention.
                            input_message.setSelection(input_message.getText().toString().length());
                            input_message.requestFocus();
                            // The keyboard is shown 100 ms after requestFocus rather than
                            // immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SoftInputManager.showSoftInput(XQRoomActivity.this, input_message);
                                }
                            }, 100);
                        } else if (type == CustomEvent.EVENT_USER_INFO_FANS) {
                            UserFansActivity.startActivity(XQRoomActivity.this, temp.getContent());
                        } else if (type == CustomEvent.EVENT_USER_MSG) {
                            // The first avatar is passed when there is one; otherwise null is
                            // passed.
                            if (pageResponse.getAvatar() != null && pageResponse.getAvatar().size() > 0) {
                                ChatRoomActivity.startActivity(XQRoomActivity.this, pageResponse.getUid(), pageResponse.getNickName(), pageResponse.getAvatar().get(0), pageResponse.getGender());
                            }else {
                                ChatRoomActivity.startActivity(XQRoomActivity.this, pageResponse.getUid(), pageResponse.getNickName(), null, pageResponse.getGender());
                            }
                        } else if (type == CustomEvent.EVENT_QL_LIST) {
                            if (qlRuleDialog != null) {
                                qlRuleDialog.show();
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    private void changeRoomType() {
        // Only roomType "1" offers the switch to exclusive. Any other value, null included, offers
        // the hall switch. Both dialogs send the same parameterless request.
        if ("1".equals(roomType)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            roomChange();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .create();
            dialog.show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅相亲")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            roomChange();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .create();
            dialog.show();
        }
    }

    private void roomChange() {
        try {
            //切换直播间
            JSONObject requestMsg = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.change", requestMsg.toString(), new ChangeRoomTypeHandler(XQRoomActivity.this));
        } catch (Exception ex) {
            Log.d("XQRoomActivity===", "changeRoomType: ");
        }
    }

    private static class ChangeRoomTypeHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
        }
    }

    @Override
    public void onResult(int type, String result, long longTime) {
        // Only type 0 is handled. Its longTime is kept for the next red-packet popup.
        if (type == CountDownHelper.TYPE_RED_PACKET) {
            mLongTime = longTime;
            // The literal "抢" is replaced by a fixed label. Any other text is shown as given.
            if (result.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(result);
            }
        }
    }

    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> gifts = DataUtil.parseAllGiftData(this);
            for (Gift gift : gifts) {
                // Gifts with ids 100 and 99 are kept in their own fields and never added to
                // allGiftList, so they can appear in neither the gift grid nor the bag.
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
            String heartGiftJson = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(heartGiftJson)) {
                try {
                    // A stored heart-gift JSON replaces the id-100 gift taken from the list. If
                    // parsing fails, the catch is empty and the list value stays.
                    diamondGift = new Gson().fromJson(heartGiftJson, Gift.class);
                } catch (Exception e) {
                }
            }
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });

            // bag: gift id -> count owned
            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject bagsJson = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQRoomActivity===", "parseGift: " + bagsJson.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // The bag considers every gift with show > 0, while the main grid above takes
                    // only show == 1.
                    if (allGiftList.get(i).getShow() > 0) {
                        // Bag JSON is keyed by the gift id as a string. optInt gives 0 for a
                        // missing or non-numeric entry, and such gifts are left out. The count
                        // owned is stored in the diamond field of a fresh Gift; for example,
                        // {"12":3} yields gift 12 with diamond 3.
                        int giftId = bagsJson.optInt(String.format("%s", allGiftList.get(i).getId()));

                        Log.d("XQRoomActivity===", "parseGiftId: " + giftId + "  and  " + allGiftList.get(i).getId());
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

            giftPackageAdapter = new GiftPackageAdapter(this, giftPackageList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftPackageChoose(position);
                }
            });

            layout_gift_recycler.setAdapter(giftAdapter);
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);
        } catch (Exception ex) {
            // Any exception, such as malformed bag JSON, skips every remaining step, including
            // both setAdapter calls.
            Log.d("XQRoomActivity===", "parseGift: " + ex.getMessage());
        }
    }

    private void onGiftChoose(final int position) {
        // Only the item at position stays selected. set() writes the same object back, and an
        // out-of-range position clears every item.
        for (int i = 0; i < giftList.size(); i++) {
            Gift gift = giftList.get(i);
            if (i != position) {
                gift.setSelected(false);
                giftList.set(i, gift);
            } else {
                gift.setSelected(true);
                giftList.set(position, gift);
            }
        }
        if (giftAdapter != null) {
            giftAdapter.setData(giftList);
        }
    }

    private void onGiftPackageChoose(final int position) {
        // This is the same single-selection rule applied to the bag list.
        for (int i = 0; i < giftPackageList.size(); i++) {
            Gift gift = giftPackageList.get(i);
            if (i != position) {
                gift.setSelected(false);
                giftPackageList.set(i, gift);
            } else {
                gift.setSelected(true);
                giftPackageList.set(position, gift);
            }
        }
        if (giftPackageAdapter != null) {
            giftPackageAdapter.setData(giftPackageList);
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // The argument is ignored, and false is always passed on.
        super.setStatusBarDarkTheme(false);
    }

    private void groupJoin() {
        try {
            JSONObject requestMsg = new JSONObject();
            requestMsg.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", requestMsg.toString(), new JoinDataHandler(this));
        } catch (Exception ex) {
            Log.d("XQRoomActivity===", "groupJoin: error");
        }
    }

    private static class JoinDataHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private JoinDataHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The reply can arrive after the activity is gone. The weak reference does not keep
            // the activity alive, and a destroyed or collected activity drops the reply.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Joining succeeds only when error is 0 and code is 200. Anything else posts the
            // parsed error text.
            if (response.getError() == 0 && response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_ROOM));
            } else {

                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // mMoneyType changes only when the parsed error text equals this exact
                    // message. Other errors leave it as it was.
                    mMoneyType = 108;
                }


                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those of this room.
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    private void resetJdView() {
        // The egg dialog opens only inside the active window; outside it, a toast is shown
        // instead.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }

        try {
            ImageUtil.showImg(this, R.drawable.icon_jd_left_qq, image_jd_left, false);
            ImageUtil.showImg(this, R.drawable.icon_jd_right_qq, image_jd_right, false);

            jdDialog.show();
            // The full-screen size is applied after show(), once the dialog window exists.
            if (jdDialog.getWindow() != null)
                jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception ex) {
        }
    }

    // Only the first "eggNewYear" entry decides whether the egg activity is running
    private boolean checkEggActive() {
        String activeStr = Preference.getString(this, "key_active_content");
        try {
            JSONArray array = new JSONArray(activeStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String activeType = obj.optString("type");
                    if ("eggNewYear".equals(activeType)) {
                        // Both bounds are exclusive, so the activity counts as running only
                        // strictly after startTime and strictly before endTime. Missing or
                        // malformed JSON, or no such entry, gives false.
                        return obj.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > obj.optLong("startTime");
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private void checkActive() {
        String activeStr = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(activeStr);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    XQRoomActive active = gson.fromJson(object.toString(), XQRoomActive.class);
                    String type = active.getType();
                    // A null type throws inside the switch. The outer catch then stops the loop,
                    // and acList keeps only the entries added before it.
                    switch (type) {
                        case "slot":
                        case "oneYear":
                        case "july":
                        case "pumpkin":
                        case "starLeader":
                        case "newYear":
                            // The window is exclusive at both ends, and the current time is read
                            // separately for each bound.
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                acList.add(active);
                            }
                            break;
                        case "eggNewYear":
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                // Each eggNewYear entry overwrites danUrl, so the last such entry
                                // wins. An inactive one clears it, even after an earlier active
                                // one set it.
                                danUrl = active.getUrl();
                                acList.add(active);
                            } else {
                                danUrl = null;
                            }
                            break;
                        default:
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                // Unlisted types are shown only while active, with jumpType 1 or 2
                                // and a non-empty jumpUrl.
                                if (active.getJumpType() == 1 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                    acList.add(active);
                                } else if (active.getJumpType() == 2 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                    acList.add(active);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }


    private void hitEgg() {
        try {
            JSONObject requestData = new JSONObject();
            // EggAmount is sent exactly as it stands.
            requestData.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", requestData.toString(), new HitEggHandler(XQRoomActivity.this));
        } catch (Exception ex) {
        }
    }

    private static class HitEggHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private HitEggHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Unlike the join reply, success here checks error alone, and the raw message is
            // posted with the event.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIT_EGG, message));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // This mirrors the join handler but sets 105 instead of 108 for the same error
                    // text.
                    mMoneyType = 105;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * 截屏并保存
     */
    public void screenShot() {
        //1.屏幕截图
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //把TextureView的画面放到ImageView上,以便绘制parentView时一并画出
        Bitmap anchor = anchor_view.getBitmap();
        Bitmap g1 = anchor_view_guest1.getBitmap();
        Bitmap g2 = anchor_view_guest2.getBitmap();
        Glide.with(this).load(anchor).into(iv_a1);
        Glide.with(this).load(g1).into(iv_a2);
        Glide.with(this).load(g2).into(iv_a3);
        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);

        // The 100 ms delay gives Glide time to put the TextureView frames into the ImageViews
        // before parentView is drawn. The ImageViews are hidden again right after the capture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQRoomActivity===", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomActivity.this, "已自动截屏");
                    // This event is handled by onSaveEvent, which writes bmp to a file.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT));
                }
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * ASYNC mode runs the PNG encoding and file write off the main thread. Every CustomEvent
     * arrives here, and only type 20060 is acted on.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_SCREEN_SHOT) {//保存位图
            if (bmp != null) {
                try {
                    String externalFilesDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String picSavePath = String.format("%s%s%s%s%s%s%s", externalFilesDir, File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                    File path = new File(picSavePath);// 保存到指定文件
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The file is named after the current time in milliseconds. An existing file
                    // with the same name is deleted first.
                    String s = String.format("%s.png", System.currentTimeMillis());
                    File file = new File(path.getAbsolutePath(), s);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // This is posted only after the stream is closed. If any step throws, the
                    // error is logged and no path is posted.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCREEN_SHOT_SUCCESS, file.getAbsolutePath()));
                } catch (Exception ex) {
                    Log.d("XQRoomActivity===", "onSaveEvent: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
    }

    private void compress(String image_Path) {
        // Empty paths and missing files are skipped without any message.
        if (FormatUtil.isNotEmpty(image_Path)) {
            File file = new File(image_Path);
            if (file.exists()) {
                Log.d("XQRoomActivity===", "compress: Before" + file.getAbsolutePath());
                new Compressor(this).compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomActivity===", "compress: After" + file.length());
                                Log.d("XQRoomActivity===", "compress: After" + file.getAbsolutePath());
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
        // The dialog is created once and reused. Each open resets its data and fetches records
        // from 0.
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);//抽奖记录
        userPresenter.getCJJL(0L);
    }


    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting a listener, even null, makes the panel clickable. Taps on it are then consumed
        // instead of reaching the views behind it.
        ll_cj.setOnClickListener(null);

        View tv_cz = findViewById(R.id.tv_cz);//充值
        View tv_jl = findViewById(R.id.tv_jl);//记录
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

        ImageView ivCj1 = findViewById(R.id.iv_cj1);
        ImageView ivCj2 = findViewById(R.id.iv_cj2);
        ImageView ivCj3 = findViewById(R.id.iv_cj3);
        ImageView ivCj4 = findViewById(R.id.iv_cj4);
        iv_cj5 = findViewById(R.id.iv_cj5);
        iv_cj6 = findViewById(R.id.iv_cj6);
        View iv_close = findViewById(R.id.item_cj_cancel);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cj.setVisibility(View.GONE);
            }
        });
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, ivCj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, ivCj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, ivCj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, ivCj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);
        random = new Random();

        iv_cj6 = findViewById(R.id.iv_cj6);
        // iv_cj6 bobs down 15dp and back once a second, forever. cj() hides it during a spin by
        // alpha only, so this animation keeps running.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f,
                FormatUtil.Dp2Px(this, 15f), 0f
        );
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.setDuration(1000);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.start();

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
        // The balance is checked against the local "diamond" value before the server is asked.
        // Below 50, the recharge flow opens instead.
        if (Preference.getInt(this, "diamond") < 50) {
            cz();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.slot", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d("XQRoomActivity===", "onData: " + message.getBodyJson().toString());
                    if (response.getError() == 0) {
                        //保存抽奖可能中奖的资源展示
                        JSONObject jsonObject = message.getBodyJson();
                        JSONObject enter = jsonObject.optJSONObject("enter");
                        // Each reward resource is stored only if the response contains it. Missing
                        // keys leave the earlier saved value in place.
                        if (enter != null) {
                            Preference.saveString(XQRoomActivity.this, "key_shop_enter", enter.toString());
                        }

                        JSONObject shopAvatar = jsonObject.optJSONObject("head");
                        if (shopAvatar != null) {
                            Preference.saveString(XQRoomActivity.this, "key_shop_avatar", shopAvatar.toString());
                        }

                        JSONObject shopBg = jsonObject.optJSONObject("bg");
                        if (shopBg != null) {
                            Preference.saveString(XQRoomActivity.this, "key_shop_bg", shopBg.toString());
                            //解析并保存
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                        }

                        int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                        // The local balance is reduced by the same 50 checked above. It is not
                        // reloaded from the response.
                        Preference.saveInt(XQRoomActivity.this, "diamond", diamond - 50);//减少50余额
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_SLOP, message));
                    } else {
                        // The error text is compared, not the code. This branch sets mMoneyType to
                        // 104, while getChestInfo sets it to 1.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    private void cj() {
        if (isRunning) {
            return;
        }
        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        //基值+每一次需要移动的位置
        int rot = lastRotation + 360 * 10 + (8 + lastIndex - curIndex) * 45;
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rot);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isRunning only turns true once the animation starts. It blocks slop() and cj()
                // while the wheel is spinning.
                isRunning = true;
                iv_cj6.setAlpha(0f);//隐藏
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                // Storing the end angle and index here lets the next spin start from where this
                // one stopped. If these were not updated, the next target angle would be measured
                // from the wrong slot.
                lastRotation = rot;//赋值新的位置偏移量
                lastIndex = curIndex;//赋值新的位置下标
                iv_cj6.setAlpha(1f);//显示
                showCJDialog();//显示中奖的对话框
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

    /**
     * 显示中奖结果
     */
    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        // Nothing is shown until both the prize response and the gift list are set. Nothing is
        // shown after the activity is destroyed.
        if (cjResponse != null && allGiftList != null) {
            if (!isDestroyed()) {
                cjDialog.setDataAndEvent(cjResponse, allGiftList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            //得到图片路径,进行压缩
            if (requestCode == 21) {
                if (data != null) {
                    String image_Path = data.getStringExtra("image_Path");
                    compress(image_Path);
                }
            }
        }
    }

    private void showRoomChatDialog() {
        // The owner flag is saved before the dialog is created and shown.
        Preference.saveBoolean(this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(getSupportFragmentManager(), "roomChat");
    }//是否进入宝箱

    private void showWBDialog(EnterRoom.ChestInfo response) {
        if (wbDialog == null) {
            wbDialog = new WBDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        wbDialog.setDataAndEvent(response, new WBDialog.OnClickEvent() {
            @Override
            public void onFinish() {
                isInChest = false;
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }

            @Override
            public void onCharge() {
                cz2();
            }
        });
    }

    private void getChestInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomActivity===", "getChestInfo: " + message.getBodyJson().toString());
                    EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // UI work is posted to the main thread, because onData may not run on it.
                        // A non-empty uid means a chest exists.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                    isInChest = true;
                                } else {
                                    isInChest = false;
                                    ToastUtil.show(XQRoomActivity.this, "宝箱不存在");
                                    image_wb.setVisibility(View.GONE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        // On a server error, only the flag is cleared. The chest icon and the list
                        // are left unchanged.
                        isInChest = false;
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d("XQRoomActivity===", "getChestInfo: " + ex.getMessage());
        }
    }

    @Override
    public void initView() {
        Preference.saveString(this, "key_msg_3", null);

        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        mTvGiftList = findViewById(R.id.tv_gift_list);

        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });
        // Both sides start at 0 so later reads of "left" and "right" always find a value.
        timeMap.put("left", 0L);
        timeMap.put("right", 0L);

        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);

        layout_user1 = findViewById(R.id.layout_user1);
        layout_user2 = findViewById(R.id.layout_user2);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        // #33000000 is black at alpha 0x33 (51 of 255), about 20% opacity, with 10 dp corners.
        Drawable gd = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000"))
                .setAllRoundDp(FormatUtil.Dp2Px(XQRoomActivity.this, 10)).build();
        mTvLsqj.setBackground(gd);
        mTvLsqj.setVisibility(View.GONE);
        mTvLsqj.setOnClickListener(this);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);
        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);

        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomChatDialog();
            }
        });

        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomChatDialog();
            }
        });
        layout_tip = findViewById(R.id.layout_tip);
        tv_tip = findViewById(R.id.tv_tip);
        View iv = findViewById(R.id.iv_tip_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        gd = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000"))
                .setAllRoundDp(FormatUtil.Dp2Px(XQRoomActivity.this, 45)).build();
        mRlRedPacketContainer.setBackground(gd);
        mRlRedPacketContainer.setOnClickListener(this);
        ImageView ivRedClick = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(ivRedClick);

        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        gd = ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A"))
                .setAllRoundDp(FormatUtil.Dp2Px(XQRoomActivity.this, 6)).build();
        mTvRedPacketCountDownTime.setBackground(gd);

        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);
        // The red-packet entry is visible only when the stored flag is true. A missing flag hides
        // it.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }

        layout_tip11 = findViewById(R.id.layout_tip11);
        layout_tip22 = findViewById(R.id.layout_tip22);
        tv_tip11 = findViewById(R.id.tv_tip11);
        tv_tip12 = findViewById(R.id.tv_tip12);
        tv_tip21 = findViewById(R.id.tv_tip21);
        tv_tip22 = findViewById(R.id.tv_tip22);
        tv_friend_msg1 = findViewById(R.id.tv_friend_msg1);
        tv_friend_msg2 = findViewById(R.id.tv_friend_msg2);
        tv_friend_msg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 1 is the first guest seat. The slots are pre-filled in initView, so the
                // entry exists even when the seat is empty.
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (speaker != null) {
                    String uid = speaker.getUid();
                    if (DataUtil.isFriend(XQRoomActivity.this, uid)) {
                        ChatRoomActivity.startActivity(XQRoomActivity.this, speaker.getUid(), speaker.getStreamName(), speaker.getStreamAvatar(), speaker.getGender());
                    } else {
                        // Non-friends go through the main-page request instead of opening a chat
                        // directly.
                        GIFTUSERINDEX = 1;
                        userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
                    }
                }
            }
        });
        tv_friend_msg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSpeaker speaker = chatSpeakerList.get(2);
                if (speaker != null) {
                    String uid = speaker.getUid();
                    if (DataUtil.isFriend(XQRoomActivity.this, uid)) {
                        ChatRoomActivity.startActivity(XQRoomActivity.this, speaker.getUid(), speaker.getStreamName(), speaker.getStreamAvatar(), speaker.getGender());
                    } else {
                        GIFTUSERINDEX = 2;
                        userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
                    }
                }
            }
        });


        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);
        // A null listener still turns clickability on, so taps on the input bar are absorbed
        // instead of reaching the layout underneath.
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                // The keyboard is requested 100 ms later so the input bar is visible and focused
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomActivity.this, input_message);
                    }
                }, 100);
            }
        });
        btn_send = findViewById(R.id.tv_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        keyHeight = FormatUtil.Dp2Px(this, 16);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int height) {
                // Runs only on a real state change. The spacer is keyHeight (16 dp) tall while the
                // keyboard is up and 1 px while it is down.
                if (inputActived != active) {
                    inputActived = active;
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (active) {
                        lp.height = keyHeight;
                        layout_input.setVisibility(View.VISIBLE);
                    } else {
                        lp.height = 1;
                        layout_input.setVisibility(View.GONE);
                    }
                    bView.setLayoutParams(lp);
                }
            }
        });

        mActiveDialog = new ActiveDialog(this);

        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);

        layout_heart = findViewById(R.id.layout_heart);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        ImageUtil.showImg(this, R.drawable.ic_heart_520, iv_heart, false);

        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);

        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);

        findViewById(R.id.btn_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the previous accepted tap are ignored. For example, taps
                // at t=0 and t=800 open the dialog once, and a tap at t=1200 is accepted again.
                long time = System.currentTimeMillis();
                if (time - pressTime < 1000) {
                    return;
                }
                pressTime = time;
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                }
                if (typeJBDialog.getWindow() != null) {
                    JSONArray array = new JSONArray();

                    try {
                        ArrayList<String> cList = new ArrayList<>();
                        // Collects the uids of occupied seats. Empty slots have no uid and are
                        // skipped.
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker s = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(s.getUid())) {
                                cList.add(s.getUid());
                            }
                        }

                        // the owner and the current user are added for the report list only, then removed again
                        boolean hasRoom = false;
                        ChatMessage roomMsg = new ChatMessage();
                        if (enterRoom != null) {
                            roomMsg.setUid(enterRoom.getOwnerInfo().getUid());
                            roomMsg.setNickName(enterRoom.getOwnerInfo().getNickName());
                            roomMsg.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            roomMsg.setGender(enterRoom.getOwnerInfo().getGender());

                            // The owner is appended only if no online entry has the owner's uid.
                            // hasRoom records this so the removal below undoes only the temporary
                            // addition.
                            for (int i = 0; i < onlineList.size(); i++) {
                                if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    hasRoom = true;
                                    break;
                                }
                            }
                            if (!hasRoom) {
                                onlineList.add(roomMsg);
                            }
                        }

                        boolean hasUser = false;
                        ChatMessage userMsg = new ChatMessage();
                        String uid = Preference.getString(XQRoomActivity.this, "userId");
                        userMsg.setUid(uid);
                        userMsg.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                        userMsg.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                        userMsg.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));

                        // The current user is added the same way, at most once, and only when not
                        // already listed.
                        for (int i = 0; i < onlineList.size(); i++) {
                            if (onlineList.get(i).getUid().equals(uid)) {
                                hasUser = true;
                                break;
                            }
                        }
                        if (!hasUser) {
                            onlineList.add(userMsg);
                        }


                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage m = onlineList.get(i);
                            JSONObject obj = new JSONObject();
                            obj.put("uid", m.getUid());
                            obj.put("nickName", m.getNickName());
                            obj.put("avatar", m.getAvatar());
                            obj.put("gender", m.getGender());

                            // A user sitting in a seat gets "type" set to that seat index (0 to 2
                            // in chatSpeakerList). Users not on a seat carry no "type" key.
                            if (cList.contains(m.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker s = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(s.getUid())) {
                                        if (s.getUid().equals(m.getUid())) {
                                            obj.put("type", j);
                                            break;
                                        }
                                    }
                                }
                            }
                            array.put(obj);
                        }

                        if (!hasRoom) {
                            onlineList.remove(roomMsg);
                        }
                        if (!hasUser) {
                            onlineList.remove(userMsg);
                        }
                    } catch (Exception ignored) {
                    }

                    typeJBDialog.setDataAndEvent(array, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // The picked image comes back through the activity result with request
                            // code 21.
                            PictureSelector.create(XQRoomActivity.this, 21)
                                    .selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int chooseType, String content, ArrayList<String> picList, JSONArray array) {
                            try {
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", chooseType);
                                if (FormatUtil.isNotEmpty(content)) {
                                    jbJsonObject.put("content", content);
                                }
                                // "users" is added only when at least one user was chosen, and
                                // "content" only when non-empty.
                                if (array.length() > 0) {
                                    jbJsonObject.put("users", array);
                                }

                                // Only the first picture is posted here. The full list stays in
                                // jbPicList, and "pictures" starts as an empty array held in
                                // jbPicArray. With no pictures, nothing is posted from this
                                // callback.
                                jbPicList = picList;
                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }

                            } catch (Exception e) {
                            }
                        }
                    });

                    // Dialog windows carry FLAG_ALT_FOCUSABLE_IM by default. Clearing it lets text
                    // fields in the report dialog bring up the soft keyboard.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    screenShot();
                }

            }
        });

        indexBtn = Preference.getString(this, "key_tag_share_btn_room");
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        blessEnterView = findViewById(R.id.blessEnterView);

        layout_interest_not = findViewById(R.id.layout_interest_not);

        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);
        View iv_sp_close = findViewById(R.id.iv_sp_close);
        iv_sp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_sp.setVisibility(View.GONE);
            }
        });
        DisplayMetrics dm = XQRoomActivity.this.getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;

        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);

        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);

        // Always three slots: index 0 is the owner's seat, 1 and 2 are the guest seats. Empty
        // ChatSpeaker objects fill them, so get(1) and get(2) never go out of range. The list is
        // rebuilt on each init.
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChatSpeaker speaker = new ChatSpeaker();
            chatSpeakerList.add(speaker);
        }
        removeNotification();

        // Room switches set changeRoom to true before calling initView again. EventBus
        // registration and the presenter are therefore created only on the first init and kept for
        // the life of the activity.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        regToWx();
        initCJ();
        // Pending messages from the previous room are dropped on every init, so a delayed tick or
        // dialog from the old room cannot fire after a switch.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        if (eggHandler != null) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (acChangeHandler != null) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        if (cardDismissHandler != null) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }

        // Handlers are created only when absent and reused across room switches. Only their queues
        // are cleared above.
        if (recommendHandler == null) {
            recommendHandler = new RecommendHandler(XQRoomActivity.this);
        }
        if (giftHandler == null) {
            giftHandler = new GiftHandler(XQRoomActivity.this);
        }
        if (speakerExclusiveHandler == null) {
            speakerExclusiveHandler = new SpeakerExclusiveHandler(XQRoomActivity.this);
        }
        if (timeHandler == null) {
            timeHandler = new TimeHandler(XQRoomActivity.this);
        }
        if (dialogHandler == null) {
            dialogHandler = new DialogHandler(XQRoomActivity.this);
        }

        if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customDialog == null) {
            customDialog = new CustomDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        if (customVipDialog == null) {
            customVipDialog = new CustomDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = view.findViewById(R.id.iv_ql_icon);
        tv_ql_title = view.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = view.findViewById(R.id.tv_ql_title_sub);
        mIvMyHead = view.findViewById(R.id.iv_lover_myHead);
        mTvMyName = view.findViewById(R.id.tv_lover_myName);
        mTvMyUid = view.findViewById(R.id.tv_lover_myId);
        view.findViewById(R.id.tv_bind_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loverBind();
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
        // Not cancelable by back or outside touch, so only the refuse and confirm buttons close
        // it.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);

        view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView ivTip = view.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(this, R.drawable.icon_ql_rule_tip, ivTip, false);
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View tvCancel = view.findViewById(R.id.tv_ql_set_cancel);
        View tvConfirm = view.findViewById(R.id.tv_ql_set_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first selected entry is used. With none selected, only a toast appears and
                // the dialog stays open.
                MainPageResponse.LoverApplys apply = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (loverApplys.isSelected()) {
                        apply = loverApplys;
                        break;
                    }
                }
                if (apply != null) {
                    loverMatch(apply.getSendUid(), apply.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomActivity.this, "请选择一名用户");
                }
            }
        });

        RecyclerView qlRecyclerView = view.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlRecyclerView.setAdapter(qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Keeps the selection single: only the tapped position stays selected.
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
        }));
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();

        view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        view.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();

        view = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
        ImageView iv1 = view.findViewById(R.id.tag1);
        ImageView iv4 = view.findViewById(R.id.tag4);
        ImageUtil.showImg(this, R.drawable.bg_jd_top_new, iv1, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_bottom_new, iv4, false);
        view.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomActivity.this, danUrl);
                }
            }
        });
        dialog_heart = view.findViewById(R.id.dialog_heart);
        View dialog_close = view.findViewById(R.id.dialog_close);
        ImageView dialog_charge = view.findViewById(R.id.dialog_charge);
        ImageUtil.showImg(this, R.drawable.icon_jd_charge, dialog_charge, false);
        btn_jd_left = view.findViewById(R.id.btn_jd_left);
        btn_jd_right = view.findViewById(R.id.btn_jd_right);
        tv_jd_left = view.findViewById(R.id.tv_jd_left);
        tv_jd_right = view.findViewById(R.id.tv_jd_right);
        image_jd_left = view.findViewById(R.id.image_jd_left);
        image_jd_right = view.findViewById(R.id.image_jd_right);

        ImageUtil.showImg(this, R.drawable.bg_jd_btn_left, btn_jd_left, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_btn_right, btn_jd_right, false);
        ImageUtil.showImg(this, R.drawable.icon_jd_left_qq, image_jd_left, false);
        ImageUtil.showImg(this, R.drawable.icon_jd_right_qq, image_jd_right, false);

        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isActive blocks a second smash while a countdown is running. The balance check
                // uses the locally cached "diamond" value, not a server query.
                if (!isActive) {
                    //判断余额
                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                    if (diamond < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        // Charge type 0 goes to createOrder and 1 to
                                        // createAliOrder. Any other value creates no order, but
                                        // the trace below is still sent.
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                                "直播间页面", "爱心充值", null, null));

                                    }
                                }
                            });
                        }

                    } else {
                        // Left costs 20. The label counts down from 3 at 1000 ms steps, and the
                        // egg result is scheduled after 3000 ms. The count message uses what=0
                        // here and what=1 on the right.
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
            public void onClick(View view) {
                if (!isActive) {
                    //判断余额
                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                    // The right side requires at least 100 in the cached balance, otherwise the
                    // charge dialog opens.
                    if (diamond < 100) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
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
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                                "直播间页面", "爱心充值", null, null));

                                    }
                                }
                            });
                        }
                    } else {
                        // Right costs 100. It uses the same 3-second countdown as the left side,
                        // but posts what=1 to countHandler.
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
            public void onClick(View view) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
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
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                        "直播间页面", "爱心充值", null, null));
                            }
                        }
                    });
                }

            }
        });

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });

        jdDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
        // Requested before the dialog is first shown, so it applies to the window the dialog
        // creates.
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        jdDialog.setCanceledOnTouchOutside(false);

        view = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);
        View gift_close = view.findViewById(R.id.dialog_gift_close);
        View gift_continue = view.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = view.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = view.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = view.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = view.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = view.findViewById(R.id.dialog_gift_state);

        gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });

        // Reopening the egg dialog after resetJdView starts the next round from the initial state.
        gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }

                resetJdView();

                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });

        jdGiftDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
        jdGiftDialog.setCanceledOnTouchOutside(false);

        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (acList != null && acList.size() > 0) {
                    // acType can exceed the list size, so it is wrapped with modulo. For example,
                    // acType 5 with 3 entries selects index 2. The size check above rules out
                    // division by zero.
                    XQRoomActive room = acList.get(acType % acList.size());
                    switch (room.getType()) {
                        case "eggNewYear":
                            //金蛋
                            resetJdView();
                            break;
                        case "oneYear":
                            //周年
                            ActiveYearActivity.startActivity(XQRoomActivity.this);
                            break;
                        case "pumpkin":
                            //南瓜
                            PlayPumpkinActivity.start(XQRoomActivity.this);
                            break;
                        case "slot":
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        case "july"://7月活动
                            WebActivity.startActivity(XQRoomActivity.this, "https://stage.app.example/activity/index.html?page=monthSprint");
                            break;
                        case "starLeader":
                            FiveStarLeaderActivity.start(XQRoomActivity.this);
                            break;
                        case "newYear"://元旦活动
                            YuanDanActivity.start(XQRoomActivity.this, 106);
                            break;
                        // For unlisted types, jumpType 1 opens a full web page and jumpType 2 a
                        // half-height one. Any other jumpType, or an empty url, does nothing.
                        default:
                            if (room.getJumpType() == 1 && FormatUtil.isNotEmpty(room.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomActivity.this, room.getJumpUrl());
                            } else if (room.getJumpType() == 2 && FormatUtil.isNotEmpty(room.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomActivity.this, room.getJumpUrl());
                            }
                            break;
                    }
                }
            }
        });
        // Scale the activity icon from 0 to full size on both axes over 500 ms.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);

        checkActive();
        acListMethod();

        btn_group_info = findViewById(R.id.btn_group_info);
        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_info.setVisibility(View.GONE);
        btn_group_join.setVisibility(View.GONE);

        // ViewSwitcher holds at most two children, and setFactory adds two new ones. initView runs
        // again on every room switch, so the old pair has to be removed first or the addView
        // inside setFactory throws.
        mTvGiftList.removeAllViews();
        // Every generated label opens the owner dialog with the current enterRoom. Nothing happens
        // until enterRoom and its owner info are set.
        mTvGiftList.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(XQRoomActivity.this);
                t.setTextSize(14);
                t.setTextColor(Color.WHITE);
                t.setGravity(Gravity.CENTER);
                t.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(XQRoomActivity.this, 80), DisplayUtil.dip2px(XQRoomActivity.this, 30)));
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                            CommonDialogActivity.start(XQRoomActivity.this, CommonDialogActivity.DIALOG_SEND_GIFT_TYPE, enterRoom.getOwnerInfo().getUid(),
                                    enterRoom.getRid(), enterRoom.getOwnerInfo().getNickName(), WISH_LIST_REQUEST_CODE);
                        }
                    }
                });
                return t;
            }
        });

        btn_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_group_info.getVisibility() == View.VISIBLE) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015140000000",
                            "直播间页面", "群资料", null, null));

                    // When the group id equals the current user id, type 1 is passed instead of
                    // groupType.
                    if (gid.equals(Preference.getString(XQRoomActivity.this, "userId"))) {
                        GroupInfoActivity.startActivity(XQRoomActivity.this, gid, 1);
                    } else {
                        GroupInfoActivity.startActivity(XQRoomActivity.this, gid, groupType);
                    }
                }
            }
        });

        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (btn_group_join.getVisibility() == View.VISIBLE) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015150000000",
                                "直播间页面", "加群", null, null));

                        // Built on the first tap and reused afterwards. Users with gender other
                        // than 2 see the cost note.
                        if (joinDialog == null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append("】的相亲群？");

                            if (Preference.getInt(XQRoomActivity.this, "userGender") != 2) {
                                sb.append("（消耗10爱心）");
                            }
                            joinDialog = new AlertDialog.Builder(XQRoomActivity.this).setTitle("提示")
                                    .setMessage(sb.toString())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            }
        });

        avatarObject = new JSONObject();

        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);

        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            // While queued lover animations remain, message 112 is posted to play the next one and
            // the view stays visible. Only when the queue is empty is the view reset and the next
            // gift or card step run.
            @Override
            public void onFinished() {
                imageView_svga.clear();
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {

                    imageView_svga.setVisibility(View.GONE);
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // The next queued gift starts here only if no after-view is showing.
                    if (!showAfterView) {
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                    if (cardMsg != null) {
                        String uid = Preference.getString(XQRoomActivity.this, "userId");
                        if (mIsBindQling && DataUtil.isQlGift(XQRoomActivity.this, cardMsg.getGiftId()) && qlBindDialog != null) {
                            // Dismissing first makes the dialog show again from a clean state if
                            // it was already open.
                            if (qlBindDialog.isShowing()) {
                                qlBindDialog.dismiss();
                            }
                            qlBindDialog.show();
                        }
                        // The sender's card takes priority. The receiver's card is shown only when
                        // the current user is not the sender, and an id of 0 or less means no
                        // card.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(uid) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(uid) && cardMsg.getReceiverCardId() > 0) {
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
                // Drops the bitmap and binding references once the special animation ends, so they
                // are not held until the next one.
                imageView_svga_special.setVisibility(View.GONE);
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        firstToShow = true;
        String userId = Preference.getString(this, "userId");
        if (userId != null) {
            // The user owns the room when the stored user id equals rid. Without a stored id,
            // isOwner keeps its previous value.
            isOwner = userId.equals(rid);
        }

        btn_room_change = findViewById(R.id.btn_room_change);
        mTvSetWishList = findViewById(R.id.tv_set_wishList);
        btn_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType();

            }
        });
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }
            btn_room_change.setVisibility(View.VISIBLE);
        } else {
            mTvLsqj.setVisibility(View.GONE);
            btn_room_change.setVisibility(View.GONE);
        }

        mTvSetWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    CommonDialogActivity.start(XQRoomActivity.this, CommonDialogActivity.DIALOG_SHOW_GIFT_TYPE, enterRoom.getOwnerInfo().getUid(),
                            enterRoom.getRid(), enterRoom.getOwnerInfo().getNickName(), WISH_LIST_REQUEST_CODE);
                }
            }
        });

        layout_special_gift = findViewById(R.id.layout_special_gift);

        TIME = 0;

        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);

        sendGiftList = new ArrayList<>();

        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);

        btn_share = findViewById(R.id.btn_share);
        backView = findViewById(R.id.backView);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);


        View close_online_all = findViewById(R.id.item_close_online_all);
        backView.setOnClickListener(null);
        close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        View header_center = findViewById(R.id.header_center);
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);

            }
        });

        // Passing null still makes the view clickable, because setOnClickListener marks it
        // clickable first. The panel therefore swallows taps, so touches do not fall through to
        // the room views behind it.
        layout_room_special.setOnClickListener(null);

        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                // Unlike the other charge buttons, the source here is whatever
                                // mMoneyType last held: 1 until a panel gift has been sent, then
                                // 101.
                                map.put("source", mMoneyType);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                        "直播间页面", "爱心充值", null, null));

                            }
                        }
                    });
                }

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015120000000",
                        "直播间页面", "分享", null, null));
                shareToMiniWX();
            }
        });

        layout_guest = findViewById(R.id.layout_guest);
        guest_info1 = findViewById(R.id.guest_info1);
        guest_info2 = findViewById(R.id.guest_info2);

        layout_guest.setVisibility(View.GONE);

        guest_info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                    userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), GET_DIALOG_USER_INFO);
                }
            }
        });
        guest_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                    userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), GET_DIALOG_USER_INFO);
                }
            }
        });

        View header_back = findViewById(R.id.header_back);

        View header_back2 = findViewById(R.id.header_back2);
        header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015200000000",
                        "直播间页面", "返回", null, null));
                new AlertDialog.Builder(XQRoomActivity.this).setMessage("是否退出本次相亲")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000",
                                        "直播间页面", "返回-确认", null, null));
                                dialog.dismiss();
                                checkHostComment();
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000",
                                "直播间页面", "返回-取消", null, null));
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

        header_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015200000000",
                        "直播间页面", "返回", null, null));
                new AlertDialog.Builder(XQRoomActivity.this).setMessage("是否退出本次相亲")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000",
                                        "直播间页面", "返回-确认", null, null));
                                dialog.dismiss();
                                checkHostComment();
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000",
                                "直播间页面", "返回-取消", null, null));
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

        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        owner_gift = findViewById(R.id.owner_gift);
        layout_other_room = findViewById(R.id.layout_other_room);

        layout_other_room2 = findViewById(R.id.layout_other_room2);
        layout_other_room2.setOnClickListener(null);
        View layout_other_room2_close = findViewById(R.id.layout_other_room2_close);
        layout_other_room2_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room2.setVisibility(View.GONE);
            }
        });
        btn_other_change = findViewById(R.id.btn_other_change);
        btn_other_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages through all rooms two at a time and wraps to the start. For example, with
                // 5 rooms and showIndex 4, the page shows index 4 then 0, and showIndex ends at 1.
                // With a single room, that room fills both slots.
                if (xqRoomAllList2.size() > 0) {

                    xqRoomList2.clear();
                    if (showIndex < xqRoomAllList2.size()) {
                        //显示2条
                        //第一条
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    } else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    }

                    if (showIndex < xqRoomAllList2.size()) {
                        //第二条
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    } else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    }
                    xqRoomListAdapter2.setData(xqRoomList2);
                }
            }
        });

        View layout_other_room_tag = findViewById(R.id.layout_other_room_tag);
        RecyclerView otherRecyclerView = findViewById(R.id.otherRecyclerView);
        RecyclerView otherRecyclerView2 = findViewById(R.id.otherRecyclerView2);

        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
            owner_gift.setVisibility(View.VISIBLE);
        } else {
            layout_other_room_tip.setVisibility(View.VISIBLE);
            owner_gift.setVisibility(View.GONE);
        }

        layout_other_room.setVisibility(View.GONE);
        layout_other_room2.setVisibility(View.GONE);
        layout_other_room.setOnClickListener(null);
        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015110000000",
                        "直播间页面", "正在相亲", null, null));
                getRoomList(0);
                layout_other_room.setVisibility(View.VISIBLE);
            }
        });

        layout_other_room_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room.setVisibility(View.GONE);
            }
        });

        owner_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOnlineReward();
            }
        });

        xqRoomList = new ArrayList<>();
        xqRoomListAdapter = new XQRoomListAdapter(this, xqRoomList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (xqRoomList != null && position < xqRoomList.size()) {
                    XQList.RoomList roomList = xqRoomList.get(position);
                    // Picking the current room only shows a toast. Otherwise rid and roomType must
                    // be updated before initView, because initView derives isOwner, the layout
                    // branch and the final enterRoom call from them.
                    if (rid.equals(roomList.getRid())) {
                        ToastUtil.show(XQRoomActivity.this, "您正在当前房间中");
                    } else {
                        rid = roomList.getRid();
                        roomType = roomList.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null) {
                            dialogHandler.removeCallbacksAndMessages(null);
                        }
                        if (giftHandler != null) {
                            giftHandler.removeCallbacksAndMessages(null);
                        }
                        // changeRoom has to be true before initView so that initView skips
                        // registering EventBus and creating a new presenter.
                        changeRoom = true;
                        // The old room is left before initView rebuilds the state and enters the
                        // new rid.
                        leaveRoom();
                        initView();
                    }
                }
            }
        });

        xqRoomList2 = new ArrayList<>();
        xqRoomAllList2 = new ArrayList<>();
        xqRoomListAdapter2 = new XQRoomList2Adapter(this, xqRoomList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (xqRoomList2 != null && position < xqRoomList2.size()) {
                    XQList.RoomList roomList = xqRoomList2.get(position);
                    // Same switch sequence as the list above: update rid and roomType first, then
                    // clear the handlers, leave the room and re-run initView.
                    if (rid.equals(roomList.getRid())) {
                        ToastUtil.show(XQRoomActivity.this, "您正在当前房间中");
                    } else {
                        rid = roomList.getRid();
                        roomType = roomList.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null) {
                            dialogHandler.removeCallbacksAndMessages(null);
                        }
                        if (giftHandler != null) {
                            giftHandler.removeCallbacksAndMessages(null);
                        }
                        changeRoom = true;
                        leaveRoom();
                        initView();
                    }
                }
            }
        });

        otherRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        otherRecyclerView.setAdapter(xqRoomListAdapter);

        // Two columns match the two entries shown per page.
        otherRecyclerView2.setLayoutManager(new GridLayoutManager(this, 2));
        otherRecyclerView2.setAdapter(xqRoomListAdapter2);


        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);

        anchor_avatar = findViewById(R.id.anchor_avatar);
        anchor_avatar_type = findViewById(R.id.anchor_avatar_type);
        anchor_avatar00_type = findViewById(R.id.anchor_avatar00_type);
        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);

        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        anchor_avatar_guest1_type = findViewById(R.id.anchor_avatar_guest1_type);
        anchor_avatar_guest11_type = findViewById(R.id.anchor_avatar_guest11_type);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);

        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        anchor_avatar_guest2_type = findViewById(R.id.anchor_avatar_guest2_type);
        anchor_avatar_guest22_type = findViewById(R.id.anchor_avatar_guest22_type);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest11 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest22 = findViewById(R.id.anchor_name_guest22);

        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);

        layout_group1 = findViewById(R.id.layout_group1);
        layout_group2 = findViewById(R.id.layout_group2);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest1_invite11 = findViewById(R.id.anchor_view_guest1_invite11);
        anchor_view_guest1_invite12 = findViewById(R.id.anchor_view_guest1_invite12);
        anchor_view_guest2_invite21 = findViewById(R.id.anchor_view_guest2_invite21);
        anchor_view_guest2_invite22 = findViewById(R.id.anchor_view_guest2_invite22);

        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        layout_tip11.setVisibility(View.GONE);
        tv_tip12.setVisibility(View.GONE);
        // Non-owners see the apply tip on the seat matching their gender (1 on the first guest
        // seat, 2 on the second). Otherwise they get the plain label.
        if (!isOwner) {
            if (Preference.getInt(this, "userGender") == 1) {
                layout_tip11.setVisibility(View.VISIBLE);
                if (isNewUser()) {
                    tv_tip11.setText("点击免费相亲");
                } else {
                    tv_tip11.setText("点击相亲");
                }
            } else {
                tv_tip12.setVisibility(View.VISIBLE);
            }
        }

        tv_tip11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_apply is assigned only in the non-owner branch. These tips are made visible
                // only for non-owners.
                btn_apply.performClick();
            }
        });
        tv_tip21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_apply.performClick();
            }
        });

        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        layout_tip22.setVisibility(View.GONE);
        tv_tip22.setVisibility(View.GONE);
        if (!isOwner) {
            if (Preference.getInt(this, "userGender") == 2) {
                layout_tip22.setVisibility(View.VISIBLE);
            } else {
                tv_tip22.setVisibility(View.VISIBLE);
            }
        }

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

        layout_gift = findViewById(R.id.layout_gift);
        View tv_gift_charge = findViewById(R.id.tv_gift_charge);

        View iv_zb = findViewById(R.id.iv_zb);
        iv_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomActivity.this);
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
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                    "直播间页面", "爱心充值", null, null));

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

        View anchor_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));

        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_view_guest1);
        initShowGiftChooseClickEvent(anchor_view_guest2);
        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before sendGift. Because the field is static, a later charge from the
                // special-room panel also reports 101.
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    //赠送爱心礼物
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    //赠送背包礼物
                    sendPackageGift();
                }
            }
        });


        View layout_bottom = findViewById(R.id.layout_bottom);

        recyclerView = findViewById(R.id.recyclerView);

        if ("2".equals(roomType)) {
            layout_room_special.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);

            if (isOwner) {
                // In an exclusive room the owner sees only the last child of the panel. Every
                // other child is hidden.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                //判断性别
                int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                // Gender 2 sees no cost, balance or charge button. Other users see their cached
                // balance.
                if (gender == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }


        isForbidSpeak = false;
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN sends once per Enter press. Returning true consumes
                // the key so no newline is inserted.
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
                // TITLETAG picks the list source (1 uses part2Adapter, 2 part3Adapter, 3
                // part4Adapter). INVITEGENDER 1 selects the female list, any other value the male
                // list.
                switch (TITLETAG) {
                    case 1:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                // Select-all marks at most the first 10 users. For example, with
                                // 25 users indices 0 to 9 are selected, and with 4 users all 4
                                // are. Deselect clears every entry.
                                int max = 10;
                                if (femaleUserList.size() < max) {
                                    max = femaleUserList.size();
                                }

                                for (int i = 0; i < max; i++) {
                                    femaleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < femaleUserList.size(); i++) {
                                    femaleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(femaleUserList);
                            }
                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (maleUserList.size() < max) {
                                    max = maleUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    maleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < maleUserList.size(); i++) {
                                    maleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(maleUserList);
                            }
                        }
                        break;
                    case 2:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (familiarFemaleUserList.size() < max) {
                                    max = familiarFemaleUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    familiarFemaleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < familiarFemaleUserList.size(); i++) {
                                    familiarFemaleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarFemaleUserList);
                            }

                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (familiarMaleUserList.size() < max) {
                                    max = familiarMaleUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    familiarMaleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < familiarMaleUserList.size(); i++) {
                                    familiarMaleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                        break;
                    case 3:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (femailGroupUserList.size() < max) {
                                    max = femailGroupUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    femailGroupUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < femailGroupUserList.size(); i++) {
                                    femailGroupUserList.get(i).setSelected(false);
                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(femailGroupUserList);
                            }

                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (mailGroupUserList.size() < max) {
                                    max = mailGroupUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    mailGroupUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < mailGroupUserList.size(); i++) {
                                    mailGroupUserList.get(i).setSelected(false);
                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                        break;
                }


            }
        });

        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_DIALOG);
            }
        });
        recyclerView.setAdapter(adapter);

        // A new ZegoLiveRoom instance is created on every init, including room switches.
        zegoLiveRoom = new ZegoLiveRoom();

        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        // onlineList is recreated on each init. The owner's allAdapter is built on this new
        // instance, and the report list reads it.
        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        layout_task = findViewById(R.id.layout_task);
        tv_task1 = findViewById(R.id.tv_task1);
        tv_task2 = findViewById(R.id.tv_task2);
        layout_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog is set before the request is made.
                showDialog = true;
                userPresenter.getRoomTask();
            }
        });
        if (!isOwner) {
            layout_task.setVisibility(View.GONE);
        }

        if (isOwner) {
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);

            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);

            // Invite and speaker-off indices count the guest seats from 0 (0 is the first guest
            // seat). micClickEvent and chatSpeakerList count from the owner seat (guests are 1 and
            // 2).
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);

            online_recycler = findViewById(R.id.online_recycler);
            View btn_close = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);

            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);

            btn_title4 = findViewById(R.id.btn_title4);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);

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

            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);

            // These lists are created only in the owner branch. For other users they stay null.
            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();
            maleUserList = new ArrayList<>();
            femaleUserList = new ArrayList<>();
            familiarMaleUserList = new ArrayList<>();
            familiarFemaleUserList = new ArrayList<>();
            femailGroupUserList = new ArrayList<>();
            mailGroupUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomActivity.this));

            allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Each row callback checks the position against the current list size before
                    // indexing.
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);

                        // The local flag is set right after the request, without waiting for a
                        // reply.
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

                        // Inserts an @mention with a trailing space and moves the cursor to the
                        // end so typing continues after it.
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
                        //用户主页
                        userPresenter.getMainPage(onlineList.get(position).getUid(), GET_MAIN_PAGE_GIFT);

                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);

            anchor_view_guest1_invite11.setVisibility(View.VISIBLE);
            anchor_view_guest1_invite12.setVisibility(View.GONE);
            anchor_view_guest2_invite21.setVisibility(View.VISIBLE);
            anchor_view_guest2_invite22.setVisibility(View.GONE);
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);

            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);

            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);

            btn_share_tag = findViewById(R.id.btn_share_tag);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false);
            // The stored value is appended to the image path. When empty, the bundled icon is
            // used.
            if (FormatUtil.isNotEmpty(indexBtn)) {
                ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
            } else {
                ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
            }
            // For new users this replaces the image loaded just above and starts the apply icon
            // animation.
            if (isNewUser()) {
                ImageUtil.showImg(this, R.drawable.ic_apply_free, btn_apply, false);

                //新用户相亲icon动画
                inviteCountDownHandler.sendEmptyMessage(0);
            }
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointTag = 1;
                    // In room type "1", a user with a stored lover name is blocked from applying.
                    if ("1".equals(roomType) && FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                        ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                    } else {
                        checkApplyCondition();
                    }
                }
            });

            anchor_view_guest1_invite11.setVisibility(View.GONE);
            anchor_view_guest1_invite12.setVisibility(View.VISIBLE);
            anchor_view_guest2_invite21.setVisibility(View.GONE);
            anchor_view_guest2_invite22.setVisibility(View.VISIBLE);
        }

        // The notification path is one-shot. It traces the wake-up and calls request5 instead of
        // enterRoom, and changeZSANDDTRoom is cleared only on the normal path.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1028100000000",
                        "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            enterRoom();
            changeZSANDDTRoom = false;
        }

        // Slides the banner in from 375 dp to the right with overshoot, over 1800 ms. The hide
        // animator moves it out to 375 dp on the left with anticipation.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", FormatUtil.Dp2Px(XQRoomActivity.this, 375), 0);
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());

        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", 0, 0 - FormatUtil.Dp2Px(XQRoomActivity.this, 375));
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());

        // Only the owner of a type "2" room with a positive stored count resets mClickSendCount
        // and schedules message 111 after mDurationTime.
        int count = Preference.getInt(this, "KEY_HN_CLICK_CHEAT");
        if (roomType.equals("2") && isOwner && count > 0) {
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_CLICK_SEND, mDurationTime);
        }
    }

    private void acListMethod(){
        // Always starts from the first activity. Cycling through the list is scheduled only when
        // there is more than one entry, 5000 ms after this call.
        if (acList != null && acList.size() > 0){
            image_dan.setVisibility(View.VISIBLE);
            acType = 0;
            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/"+ acList.get(acType).getIcon(), image_dan, false);
            if (acList.size() > 1){
                acChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            image_dan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks for a non-system app whose label contains "点击" or "连点" and stores the result in
     * mIsExitAutoClickApp. Loading every label is slow, so the scan runs on the io scheduler and
     * the result is applied on the main thread.
     */
    private void performAccessibilityData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean will = false;
                try {
                    PackageManager pm = getPackageManager();
                    List<PackageInfo> pinfo = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (int i = 0; i < pinfo.size(); i++) {
                        PackageInfo pi = pinfo.get(i);
                        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            ApplicationInfo info = pi.applicationInfo;
                            // 应用名称
                            String name = info.loadLabel(pm).toString();
                            if (name.contains("点击") || name.contains("连点")) {
                                will = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(will);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("XQRoomActivity===", "Observable ---- >" + aBoolean);
                        mIsExitAutoClickApp = aBoolean;
                    }
                });
    }

    private void checkRoomBG(String bg) {
        ImageView iv_back = findViewById(R.id.iv_back);
        ConfigResponse.EffectShop configResponse = CommonHelper.getShopBg(this, roomType, bg);
        if (configResponse == null) {
            ImageUtil.showImg(this, R.drawable.back_angel, iv_back, false);
            ImageUtil.showImg(this, R.drawable.icon_reward_hn, owner_gift, false);

            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#310D39"));
            anchor_view_guest1_invite.setAlpha(1f);
            anchor_view_guest2_invite.setAlpha(1f);

            layout_group1.setAlpha(1f);
            layout_group2.setAlpha(1f);

            parentView.setBackgroundResource(R.drawable.bg_xq_room_angel);
        } else {
            String pic = "https://cdn.app.example/pic/effect/" + configResponse.getPic();
            ImageUtil.showImg(this, pic, iv_back, false);
            ImageUtil.showImg(this, R.drawable.icon_reward_hn2, owner_gift, false);

            // Same colour as the default skin but with a 00 alpha byte, so it is fully
            // transparent.
            anchor_view_guest1_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest2_invite.setBackgroundColor(Color.parseColor("#00310D39"));
            anchor_view_guest1_invite.setAlpha(0.3f);
            anchor_view_guest2_invite.setAlpha(0.3f);

            // The visibility is read once, here: a group is hidden while its invite overlay shows
            // over the skin. Call this again if the invite views change visibility later.
            if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
                layout_group1.setAlpha(0f);
            } else {
                layout_group1.setAlpha(1f);
            }
            if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
                layout_group2.setAlpha(0f);
            } else {
                layout_group2.setAlpha(1f);
            }
        }
    }

    private void checkApplyTag(boolean isClick) {
        // Room type "2" leaves the apply area untouched. A gender value of 2 gets the button with
        // no tag, and for others nothing changes while isNewUser() is true.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isNotEmpty(indexBtn)) {
                    ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                }
                btn_apply_tag.setVisibility(View.INVISIBLE);
                btn_share_tag.setVisibility(View.GONE);
            } else {
                if (!isNewUser()) {
                    if (inviteCountDownHandler != null) {
                        inviteCountDownHandler.removeCallbacksAndMessages(null);
                    }

                    /* 点击直接扣钱，关闭不扣钱 */
                    if (isClick && Preference.getInt(this, "userGender") == 1) {
                        // A click on a man's account spends a free slot while fewer than 3 are
                        // used, otherwise subtracts 15 from the locally stored diamond count;
                        // closing without clicking charges nothing. This runs before the counts
                        // below are read, so the label already shows the state after this click.
                        if (3 - Preference.getInt(this, "speakerFree") > 0) {
                            Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                        } else {
                            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 15);
                        }
                    }

                    btn_apply_tag.setVisibility(View.VISIBLE);
                    int diamond = Preference.getInt(this, "diamond");
                    int speakerFree = Preference.getInt(this, "speakerFree");
                    int speakerShareEat = Preference.getInt(this, "key_speaker_share_count");
                    int shareCount = Preference.getInt(this, "speakerShare");

                    // Free slots left, e.g. speakerFree 1 gives 2 and the label "免费上麦2次".
                    // Share-earned slots are shown only once these reach 0, e.g. 5 earned and 2
                    // used gives "今日免费3/5次".
                    int value = 3 - speakerFree;
                    int shareValue = speakerShareEat - shareCount;
                    Log.d("XQRoomActivity===", "checkApplyTag: " + shareValue);

                    if (value > 0) {
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                        } else {
                            ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                        }
                        btn_apply_tag.setText(String.format("免费上麦%s次", value));
                        btn_share_tag.setVisibility(View.VISIBLE);
                    } else if (shareValue > 0) {
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
                        } else {
                            ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                        }
                        btn_apply_tag.setText(String.format("今日免费%s/%s次", shareValue, speakerShareEat));
                        btn_share_tag.setVisibility(View.VISIBLE);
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
    }

    private void checkApplyTag2() {
        // Only the value 4 subtracts 1 diamond locally and is traced with "2"; any other value is
        // traced with "1". The flag is reset before refreshing the tag with isClick false, so the
        // refresh never charges again.
        if (formNewDialog == 4){
            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
            }
        } else {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
            }
        }
        formNewDialog = 0;
        checkApplyTag(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results can arrive after the activity is gone, so nothing is resumed then.
        if (isDestroyed()) {
            return;
        }
        // Each request code resumes the action that asked for permission, and only when both
        // camera and microphone are granted.
        switch (requestCode) {
            case 315: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 316: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker2();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 314: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 313: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 312: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // The pending speaker action may have been cleared while the dialog was open.
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
            }
            break;
        }
    }

    private void request5() {
        // Both permissions are requested even when only one is missing. Code 315 brings the result
        // back to enterRoom().
        if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA) || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 315);
        } else {
            enterRoom();
        }
    }

    /**
     * 初始化顶部头像点击事件
     */
    private void initTopAvatarEvent(View parent) {
        // The listener goes on the view passed in, and the switch uses that view's own id, so call
        // this once per avatar view. chatSpeakerList needs at least 3 entries: 0 owner, 1 guest 1,
        // 2 guest 2.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.avatar_rank_owner1:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                        break;
                }
            }
        });
    }

    /**
     * 初始化头像点击事件
     */
    private void initAvatarClickEvent(View parent) {
        // Same pattern as initTopAvatarEvent: one call per avatar view. An empty uid on that seat
        // opens nothing.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.anchor_avatar:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), GET_MAIN_PAGE_DIALOG);
                        }
                        break;
                }
            }
        });
    }

    private void initShowGiftChooseClickEvent(View parent) {
        // No listener is attached only when the room type is "2", the user is not the owner and
        // userHide is 2. Every tap starts the gift list from its first item.
        if (!"2".equals(roomType) || isOwner || Preference.getInt(this, "userHide") != 2) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.anchor_gift:
                        case R.id.anchor_gift_input:
                            mCurInitSelectIndex = 0;
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                        case R.id.anchor_view_guest1:
                            mCurInitSelectIndex = 0;
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                        case R.id.anchor_view_guest2:
                            mCurInitSelectIndex = 0;
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 显示礼物
     *
     * @param index 0 主持人, 1 麦1, 2 麦2，其他取 receiverId
     */
    private void showGiftChoose(int index) {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000", "直播间页面","礼物", null, null));
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));

        // The receiver index is stored and the list is shown before the uid is checked, so an
        // empty seat still leaves the gift panel open behind the toast.
        GIFTUSERINDEX = index;
        onGiftChoose(mCurInitSelectIndex);

        String uid = null;
        boolean break_ = false;
        /* index 为 0、1、2 时取麦上用户，否则取 receiverId */
        if (index == 0 || index == 1 || index == 2) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                break_ = true;
            } else {
                uid = chatSpeaker.getUid();
            }
        } else {
            uid = receiverId;
        }

        if (break_) {
            ToastUtil.show(this, "该用户信息异常，请稍后重试");
        } else {
            /* 判断在不在麦下，如果在则弹框进入，不在则正常进入礼物界面 */
            if (speakerLeaveList.contains(uid)) {
                showGiftLeaveDialog(uid);
            } else {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
            }
        }
    }

    /**
     * 显示礼物2
     *
     * @param index 0 主持人, 1 麦1, 2 麦2，其他取 receiverId
     * @param position 礼物序号
     */
    private void showGiftListChoose(int index, int position) {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000", "直播间页面","礼物", null, null));
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        GIFTUSERINDEX = index;

        // Unlike showGiftChoose, this path selects the given position and does no speakerLeaveList
        // check.
        layout_gift_recycler.scrollToPosition(position);
        onGiftChoose(position);

        String uid = null;
        boolean break_ = false;
        /* index 为 0、1、2 时取麦上用户，否则取 receiverId */
        if (index == 0 || index == 1 || index == 2) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                break_ = true;
            } else {
                uid = chatSpeaker.getUid();
            }
        } else {
            uid = receiverId;
        }

        if (break_) {
            ToastUtil.show(this, "该用户信息异常，请稍后重试");
        } else {
            updateDiamond();
            userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
        }
    }

    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        // A new listener is passed on every call so that confirm uses this call's uid, even though
        // the dialog instance is reused.
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, GET_MAIN_PAGE_GIFT);
            }
        });
    }

    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        // Strictly above 10000, shown in units of 万 with two decimals rounded half up, e.g. 12345
        // gives "1.23万"; exactly 10000 is shown as "10000".
        if (diamond > 10000){
            sb.append(new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }

    /**
     * Sends only the first selected shop gift; with none selected nothing is sent. The shop path
     * sets the charge source to 101.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                sendGift(gift, false);
                break;
            }
        }
    }

    /**
     * Sends the first selected bag gift, using charge source 1. Bag gifts skip the diamond balance
     * check in sendGift.
     */
    private void sendPackageGift() {
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                sendGift(gift, true);
                break;
            }
        }
    }

    private void initDiamondClickEvent(View view) {
        // The listener is attached unless roomType is "2", the user is not the owner and
        // "userHide" is 2 all at once.
        if (!"2".equals(roomType) || isOwner || Preference.getInt(this, "userHide") != 2) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) return;
                    // Guest buttons map to list entries 1 and 2; any other button maps to entry 0.
                    switch (view.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    // GIFTUSERINDEX is set before this check, so it stays changed even when no
                    // diamond gift is loaded.
                    if (diamondGift == null) return;

                    mMoneyType = 109;

                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(uid)) showGiftLeaveDialog();
                    else sendGift(diamondGift, false);
                }
            });
        }
    }

    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, false);
            }
        });
    }


    /**
     * Without a userPreferDialog this only shows the toast. The order carries mMoneyType as
     * "source", so whichever send path ran last decides the value.
     */
    private void goToCharge() {
        ToastUtil.show(this, "爱心不足");
        if (userPreferDialog != null)
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof Charge) {
                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());

                        Charge charge = (Charge) action;
                        fromBD = false;
                        goodsCount = ((Charge) action).getDiamond();
                        goodsPrice = ((Charge) action).getPrice();
                        Map<String, Object> args = new HashMap<>();
                        args.put("goodsId", charge.getId());
                        args.put("goodsType", "diamond");
                        args.put("source", mMoneyType);
                        // Charge types other than 0 and 1 place no order, but the trace below is
                        // still sent.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(args);
                                break;
                            case 1:
                                userPresenter.createAliOrder(args);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                    }
                }
            });
    }

    /**
     * The balance check uses the discount price only while the current time in milliseconds lies
     * within the discount window, both ends included. If either bound is empty, the full price is
     * used.
     */
    private void sendGift(Gift gift, boolean fromPackage) {
        if (!fromPackage) {
            int mine = Preference.getInt(this, "diamond");
            if (gift != null) {
                if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                    long endTime = Long.parseLong(gift.getDiscountEnd());
                    long startTime = Long.parseLong(gift.getDiscountStart());
                    if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                        if (mine < gift.getDiscountDiamond()) {
                            goToCharge();
                            return;
                        }
                    } else {
                        if (mine < gift.getDiamond()) {
                            goToCharge();
                            return;
                        }
                    }
                } else {
                    if (mine < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            }
        }
        try {
            // Indexes 0 to 2 pick a seat from chatSpeakerList. Any other value falls back to the
            // receiverId field, which this local shadows.
            String receiverId = GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2 ? chatSpeakerList.get(GIFTUSERINDEX).getUid() : this.receiverId;
            JSONObject json = new JSONObject();
            json.put("receiverId", receiverId);
            if (fromPackage)
                json.put("giftItem", 1);
            // A null gift passes the balance check but throws here. It is caught below, so nothing
            // is sent and the error is only logged.
            json.put("giftId", gift.getId());
            json.put("giftAmount", 1);
            json.put("giftCurType", "diamond");
            Log.d("XQRoomActivity===", "sendGift: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), new SendGiftHandler(this, gift, fromPackage));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep it alive. Replies that arrive
     * after the activity is gone or destroyed are dropped.
     */
    private static class SendGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private Gift gift;
        private boolean fromPackage;

        private SendGiftHandler(XQRoomActivity activity, Gift gift, boolean fromPackage) {
            weakReference = new WeakReference<>(activity);
            this.gift = gift;
            this.fromPackage = fromPackage;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            weakReference.get().parseSendGift(message, gift, fromPackage);
        }
    }

    private void parseSendGift(PomeloMessage.Message data, Gift gift, boolean fromPackage) {
        BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
        // Code 200 means the gift was sent. Balances are then updated locally, so the stored
        // values mirror the charge without another fetch.
        if (baseResponse.getCode() == 200) {
            // gifts 100 and 99 only take off a single diamond
            if (gift.getId() != 100 && gift.getId() != 99) {
                if (fromPackage) {
                    try {
                        // "key_bags" maps each gift id, as a string, to its count, also stored as
                        // a string. A count of 1 removes the entry; any other count is stored
                        // minus one, e.g. "3" becomes "2".
                        JSONObject giftJSON = new JSONObject(Preference.getString(this, "key_bags"));
                        for (Gift item : giftPackageList) {
                            if (item.getId() == gift.getId()) {
                                int count = giftJSON.optInt(String.format("%s", item.getId()));
                                if (count != 1) {
                                    giftJSON.put(String.format("%s", item.getId()), String.format("%s", count - 1));
                                } else {
                                    giftJSON.remove(String.format("%s", item.getId()));
                                }
                                break;
                            }
                        }
                        // Saved only if parsing and editing succeed. On any exception the stored
                        // bag stays unchanged, yet the event below is still posted.
                        Preference.saveString(this, "key_bags", giftJSON.toString());
                    } catch (Exception e) {

                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_PACKAGE_REFRESH, data));
                } else {
                    for (Gift item : giftList) {
                        if (item.getId() == gift.getId()) {
                            int mine = Preference.getInt(this, "diamond");
                            if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
                                long endTime = Long.parseLong(item.getDiscountEnd());
                                long startTime = Long.parseLong(item.getDiscountStart());
                                // The discount window is checked again at reply time, not at send
                                // time.
                                if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                                    Preference.saveInt(this, "diamond", mine - item.getDiscountDiamond());
                                } else
                                    Preference.saveInt(this, "diamond", mine - item.getDiamond());
                            } else
                                Preference.saveInt(this, "diamond", mine - item.getDiamond());
                            break;
                        }
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, data));
                }
            } else {
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            }
        } else {
            // A shortage reply switches the charge source to 101 for the next order, and the
            // parsed error is posted for display.
            if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError())))
                mMoneyType = 101;
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    private void initSpeakerOffClickEvent(View view, int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seat index 0 maps to list entry 1, because entry 0 is used by the default
                // diamond button.
                ChatSpeaker speaker = chatSpeakerList.get(index + 1);
                if (FormatUtil.isNotEmpty(speaker.getUid()))
                    speakerOff(index, speaker.getUid());
            }
        });
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TITLETAG) {
                    case 1:
                        // INVITEGENDER 0 checks entry 1 and INVITEGENDER 1 checks entry 2. A seat
                        // that already has a stream blocks the invite on every tab. Tab 0 has no
                        // confirm action.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId()))
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        else {
                            if (roomType.equals("2") && isOwner) {
                                // Counted only for the owner of a type "2" room. The count still
                                // rises when the invite is throttled or nothing is selected.
                                mClickSendCount++;
                            }
                            inviteActive();
                        }
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId()))
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        else inviteFamiliar();
                        break;
                    case 3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId()))
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        else inviteGroup();
                        break;
                }
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> receiverIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (NearBy.User user : femaleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        } else {
            for (NearBy.User user : maleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        }
        Log.d("XQRoomActivity===", "inviteActive: " + receiverIds.toString());
        // With nothing selected, the panels close and no request is made.
        if (receiverIds.size() > 0) {
            if ("2".equals(roomType)) {
                int inviteInterval = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                try {
                    if (INVITEGENDER == 0) {
                        // "left" holds the last send time for INVITEGENDER 0 and "right" for 1.
                        // With no stored time, unboxing throws and the catch sends the invite, so
                        // the first invite for each side always goes out.
                        long preTime = timeMap.get("left");
                        long curTime = System.currentTimeMillis();
                        // Whole seconds, truncated, with a strictly-greater test: e.g. a 60 s
                        // interval with 60.9 s elapsed gives 60, so the invite is held.
                        long second = (curTime - preTime) / 1000;
                        if (second > inviteInterval) {
                            timeMap.put("left", curTime);
                            sendInviteFromOutSide(receiverIds);
                        } else {
                            // While throttled, the panels close and success is reported, but no
                            // request is sent.
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        long preTime = timeMap.get("right");
                        long curTime = System.currentTimeMillis();
                        long second = (curTime - preTime) / 1000;
                        if (second > inviteInterval) {
                            timeMap.put("right", curTime);
                            sendInviteFromOutSide(receiverIds);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendInviteFromOutSide(receiverIds);
                }
            } else
                sendInviteFromOutSide(receiverIds);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroup() {
        ArrayList<String> receiverIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User user : femailGroupUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        } else {
            for (Familiar.User user : mailGroupUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        }
        // Unlike inviteActive, an empty selection here leaves the panels open.
        if (receiverIds.size() > 0) {
            sendInviteFromOutSide(receiverIds);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> receiverIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User user : familiarFemaleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        } else {
            for (Familiar.User user : familiarMaleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        }
        if (receiverIds.size() > 0) {
            sendInviteFromOutSide(receiverIds);
        }
    }

    private void initTitleClickEvent(final TextView textView, int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears the select-all state and hides the list until
                // updateInviteData refills it.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                switch (index) {
                    case 0:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    // Without a gid, tab 2 is the last tab and takes the right-hand corner. With a
                    // gid, tab 3 comes after it.
                    case 2:
                        if (FormatUtil.isNotEmpty(gid))
                            titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        else
                            titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                    case 3:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(index).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // The old tab is cleared after the new tab is styled. TITLETAG changes before
                // updateInviteData, so the data loaded is for the new tab.
                if (TITLETAG != index) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    private static class MuteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private MuteHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    /**
     * Only the room owner can invite, so this returns at once for everyone else. TITLETAG picks
     * the tab: 0 is the online list, 1 active users, 2 familiar users, 3 group members.
     */
    private void updateInviteData() {
        if (!isOwner) {
            return;
        }
        switch (TITLETAG) {
            case 0: {
                OnItemClickHandler itemClickHandler = new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Any INVITEGENDER other than 1 is treated as 0, so it uses the male list.
                        int gender = INVITEGENDER == 1 ? 1 : 0;
                        ArrayList<ChatMessage> list = gender == 1 ? femaleList : maleList;
                        // Guards against a click landing after the list has shrunk.
                        if (position >= list.size()) {
                            return;
                        }
                        // Speaker slots are 0 for me, 1 for male and 2 for female, so INVITEGENDER
                        // 0 checks slot 1 and INVITEGENDER 1 checks slot 2.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        } else if ("2".equals(roomType)) {
                            ArrayList<String> inviteList = new ArrayList<>();
                            inviteList.add(list.get(position).getUid());
                            sendInviteFromOutSide(inviteList);
                        } else {
                            sendInvite(gender, position, list.get(position).getUid(), list.get(position).isSpeakerApply());
                        }
                    }
                };
                // This is the same list the click handler reads, so it must be reordered in place.
                // That keeps the adapter position and the clicked entry pointing at the same user.
                ArrayList<ChatMessage> sortList = INVITEGENDER == 1 ? femaleList : maleList;
                //新用户排在前面
                ArrayList<ChatMessage> newList = new ArrayList<>();
                ArrayList<ChatMessage> oldList = new ArrayList<>();
                for (ChatMessage message : sortList) {
                    // With key_new_time at 10, a user counts as new until createTime + 600000 ms.
                    // The sum is int arithmetic, so it overflows past about 35791 minutes.
                    if (message.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000
                            > System.currentTimeMillis()) {
                        message.setShowGood(true);
                        newList.add(message);
                        continue;
                    }
                    oldList.add(message);
                }
                // Clearing and refilling the list keeps the original relative order within the new
                // group and within the old group.
                sortList.clear();
                sortList.addAll(newList);
                sortList.addAll(oldList);
                part1Adapter = new ChatInvitePart1NewAdapter(this, sortList, itemClickHandler);
                online_recycler.setAdapter(part1Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
                if ("2".equals(roomType)) {
                    // KEY_EXCLUSIVE_INVITE_INTERVAL is in seconds. A fresh fetch for room type 2
                    // is allowed only once that much time has passed since the last invite on the
                    // same side.
                    int num = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    //获取对应邀请频次
                    boolean isCanInvite = false;
                    if (INVITEGENDER == 1) {
                        //right 女
                        long lastTime = timeMap.get("right");
                        long currentTime = System.currentTimeMillis();
                        // Elapsed time is truncated to whole seconds and must be strictly greater.
                        // With num 30, an elapsed 30.9 s still gives 30, so the fetch is denied.
                        long value = (currentTime - lastTime) / 1000;
                        isCanInvite = (value > num);
                    } else {
                        //left 男
                        long lastTime = timeMap.get("left");
                        long currentTime = System.currentTimeMillis();
                        long value = (currentTime - lastTime) / 1000;
                        isCanInvite = (value > num);
                    }
                    //当前是否正在刷新数据
                    if (!mIsRefreshActive && isCanInvite) {
                        mIsRefreshActive = true;
                        getActiveNear();
                    } else {
                        activeUserData();
                    }
                } else {
                    getActiveNear();
                }
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                //团会员
                getGroupMember();
                break;
        }
    }

    private void inviteClickEvent(View view, final int INDEX) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INDEX becomes the invite side. The click on the first title then loads tab 0 for
                // that side.
                INVITEGENDER = INDEX;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                mIsRefreshActive = false;
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView view, final int INDEX) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(view, INDEX);
            }
        });
    }

    private void changeMicStatus(ImageView view, int INDEX) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(INDEX);
        boolean isMute = !chatSpeaker.isSpeakerMute();
        chatSpeaker.setSpeakerMute(isMute);
        chatSpeakerList.set(INDEX, chatSpeaker);
        switch (INDEX) {
            case 0:
                //我
                zegoLiveRoom.enableMic(isMute);
                if (isMute) {
                    view.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                } else {
                    view.setImageResource(com.fenrora.hongniang.R.drawable.mic_mute_new);
                }
                break;
            case 1:
                //男
                muteMic(0, isMute);
                break;
            case 2:
                //女
                muteMic(1, isMute);
                break;
        }
    }

    private void muteMic(int index, boolean mute) {
        // A fast second tap sends no request, even though the caller has already flipped the
        // stored mute flag.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("mute", mute);
            XQApplication.getClient().request("chat.chatHandler.speakerMute", object.toString(), new MuteHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    private void checkMoreSvga() {
        // The queue head is shown and removed. When the queue is empty, a message to giftHandler
        // triggers checkSendGiftList().
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity entity = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(entity);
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

    private void checkClickEvent() {
        int hnClickCheat = Preference.getInt(this, "KEY_HN_CLICK_CHEAT");
        // The counter covers one mDurationTime window (60 s by default). Reaching the
        // KEY_HN_CLICK_CHEAT threshold reports the count together with whether an auto-click app
        // was found.
        if (mClickSendCount >= hnClickCheat) {
            //上报埋点
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                    "1033000000000", "拉人作弊", null, null, mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("XQRoomActivity===", "存在作弊行为");
            }
        } else {
            Log.e("XQRoomActivity===", "不存在作弊行为");
        }
        // Resetting the count and re-posting message 111 makes this check repeat every window.
        mClickSendCount = 0;
        mLifeHandler.sendEmptyMessageDelayed(HANDLER_CLICK_SEND, mDurationTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBlackLeaveTime = Preference.getInt(this, "KEY_HN_BLACK_LEAVE");
        int hnClickCheat = Preference.getInt(this, "KEY_HN_CLICK_CHEAT");
        // roomType must be non-null here. The click check starts only for an owner of room type 2
        // with a positive threshold.
        if (roomType.equals("2") && isOwner && hnClickCheat > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }
        if (userPresenter != null)
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015100000000", "直播间页面", "页面加载", String.format("%s", Preference.getInt(this, "userGender")), null));

        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);

        // stayTime is only the last resume-to-stop span. With CURRENT_TYPE at 5 min: a 2 min stay
        // waits 3 min, a 4.5 min stay waits 1 min (never less), and a stay of 5 min or more waits
        // 1 min. Posting CURRENT_TYPE as what lets the handler step to the next interval.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                //剩余时间不足1分钟
                if (CURRENT_TYPE - stayTime < 1000 * 60) {
                    if (recommendHandler != null)
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1000 * 60);
                } else {
                    if (recommendHandler != null)
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                }
            } else {
                if (recommendHandler != null)
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1000 * 60);
            }
        }

        resumeTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The gift list is recreated on every resume before parseGift() runs.
        mMultiGiftList = new ArrayList<>();
        parseGift();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop removes every pending recommend message, so onResume must re-post from stayTime
        // to resume the cycle.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }




    /**
     * key_gids holds a JSON array of numeric ids. Joining appends gid once, and leaving rebuilds
     * the array without it. Entries are compared as strings, so numeric entries still match gid.
     */
    private void updateJoin(boolean isJoin) {
        try {
            String gids = Preference.getString(this, "key_gids");
            // A missing or malformed key_gids, or a non-numeric gid, throws here or in parseInt.
            // The exception is swallowed and nothing is saved.
            JSONArray jsonArray = new JSONArray(gids);
            int index = -1;
            if (isJoin) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    if (string.equals(gid)) {
                        index = i;
                        break;
                    }
                }
                //index != -1，说明数组里面有这个gid
                if (index == -1) {
                    //没有就加
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("XQRoomActivity===", "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            } else {
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    if (!string.equals(gid)) {
                        jsonArray1.put(Integer.parseInt(string));
                    }
                }
                Log.d("XQRoomActivity===", "updateJoin: " + jsonArray1.toString());
                Preference.saveString(this, "key_gids", jsonArray1.toString());
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomActivity===", "onEvent: " + response.getType());
        // Only response type 2 triggers disconnect(). Other types are just logged.
        if (response.getType() == PomeloResponse.CLOSE) {
            disconnect();
        }
    }

    /**
     * Roles are cleared and every handler's pending messages are removed before leaving, so no
     * delayed recommend, dialog or gift message can fire against the next room. changeRoom is set
     * before leaveRoom() and initView() run.
     */
    private void exitRoom() {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        leaveRoom();
        if (roomChatDialog != null) {
            roomChatDialog.dismiss();
        }
        initView();
    }


    /**
     * Runs on the main thread because every branch touches views. The event type picks the branch;
     * several branches fall through on purpose, as marked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CHAT_ROOM_KICK://被踢出房间，显示还需等待的时间
                layout_finish.setVisibility(View.VISIBLE);
                long leftSeconds = (event.getTime() - System.currentTimeMillis()) / 1000;
                long hours = leftSeconds / 60 / 60;
                // Example: 9045 s left gives hours 2 and minutes (9045 - 7200) / 60 = 30, shown as
                // 2 hours 30 minutes. A time already past gives zero or negative values.
                long minutes = (leftSeconds - hours * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hours, minutes));
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            case CustomEvent.EVENT_CHAT_ROOM_XQ_LIST2://其他房间列表
                layout_other_room.setVisibility(View.GONE);
                XQList xqList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                // Both lists are cleared before the code check, so an error reply leaves the strip
                // hidden and empty.
                xqRoomList2.clear();
                xqRoomAllList2.clear();
                if (xqList.getCode() == 0){
                    if (xqList.getError() == 0){
                        xqRoomAllList2.addAll(xqList.getRoomList());
                    }
                }
                if (xqRoomAllList2.size() > 0){
                    showIndex = 0;
                    if (xqRoomAllList2.size() > 0){
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }

                    // Once the cursor reaches the end it wraps to 0, so the second slot always
                    // gets an entry when the list is non-empty.
                    if (showIndex < xqRoomAllList2.size()){
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }
                    layout_other_room2.setVisibility(View.VISIBLE);
                    xqRoomListAdapter2.setData(xqRoomList2);
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                if (visibleToUser){
                    ToastUtil.show(this, event.getContent());
                }
                if ("爱心不足".equals(event.getContent())) {
                    //爱心不足时弹出充值
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object action) {
                            // Stores the chosen package in fields and clears fromBD before
                            // creating the order. chargeType 0 and 1 pick the two order calls; any
                            // other value creates no order but still sends the trace.
                            if (action instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
                                Charge charge = (Charge) action;
                                fromBD = false;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                // mMoneyType is static and starts at 1; it is sent as the order
                                // source.
                                map.put("source", mMoneyType);
                                int chargeType = charge.getChargeType();
                                if (chargeType == 0) {
                                    userPresenter.createOrder(map);
                                } else if (chargeType == 1) {
                                    userPresenter.createAliOrder(map);
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this,
                                        "1015170000000", "直播间页面", "爱心充值", null, null));
                            }
                        }
                    });
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
            // Leaves the room, then falls through into 15003 so the same "ended" screen is shown.
            // Any exception from leaving is swallowed so the fall-through still runs.
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE:
                try {
                    leaveRoom();
                }catch (Exception e){}
                //继续显示相亲结束
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                // A leave message with reason askForLeaveTimeout picks the "closed by the system"
                // text; any other reason, or no message, shows the plain ended text.
                if (mLeaveMessage != null){
                    if (mLeaveMessage.getReason().equals("askForLeaveTimeout")){
                        text_in_finish.setText("当前直播间由于红娘离开镜头长时间未归，已被系统关闭");
                    }else {
                        text_in_finish.setText("相亲结束");
                    }
                }else {
                    text_in_finish.setText("相亲结束");
                }

                // Marks the user out of the room before the dialogs are closed. Message 113 is
                // posted half a second later on mLifeHandler.
                isInRoom = false;

                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                if (mInviteDialog != null && mInviteDialog.isShowing()){
                    mInviteDialog.dismiss();
                }
                if (wbDialog != null && wbDialog.isShowing()){
                    wbDialog.dismiss();
                }
                // The 500 ms delay lets the finish layout show before message 113 is handled.
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_GET_ROOM_LIST, 500);
                break;
            case CustomEvent.EVENT_QL_MATCH:
                ToastUtil.show(this, "绑定消息发送成功");
                break;
            case CustomEvent.EVENT_QL_BIND://情侣关系绑定成功
                ToastUtil.show(this, "情侣关系绑定成功");
                break;
            case CustomEvent.EVENT_ROOM_GIFT_LIST_CHOOSE:

                Gift gift = event.getGift();
                if (gift != null){
                    int count = 0;
                    for (int i = 0; i <giftList.size(); i++){
                        if (gift.getId() == giftList.get(i).getId()){
                            count = i;
                            break;
                        }
                    }
                    showGiftListChoose(0,count);
                }

                break;
            case CustomEvent.EVENT_CJ_SLOP://
                Animation animation = AnimationUtils.loadAnimation(XQRoomActivity.this, R.anim.anim_btn_scale_down);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //缩小动画执行之后启动放大动画
                        Animation animation1 = AnimationUtils.loadAnimation(XQRoomActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(animation1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(animation);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // Maps the server rewardId to curIndex before cj() runs. Only rewardId 1 also
                // credits rewardAmount to the local diamond balance. An unlisted id keeps the
                // previous curIndex.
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
                cj();

                break;

            case CustomEvent.EVENT_CJ_MORE:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;

            case CustomEvent.EVENT_SHOP_WEAR_B://
            case CustomEvent.EVENT_SHOP_UNWEAR_B://
                // An empty string is passed when the room snapshot is missing, so checkRoomBG
                // always gets a non-null value.
                checkRoomBG(enterRoom != null?enterRoom.getBg():"");
                break;

            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG://
                ToastUtil.show(this, event.getContent());
                isActive = false;
                break;

            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM://

                NearBy bean = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                maleUserList.clear();
                femaleUserList.clear();
                if (bean != null && bean.getUserList() != null){
                    for (NearBy.User user : bean.getUserList()){
                        // gender 2 goes to the female list; every other value, including unknown
                        // ones, goes to the male list.
                        if (user.getGender() == 2){
                            femaleUserList.add(user);
                        }else {
                            maleUserList.add(user);
                        }
                    }
                }
                activeUserData();
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA://
                parseGift();
                break;

            case CustomEvent.EVENT_RED_RAIN_START://
                // Posts message 0 to redHandler after 15 seconds; nothing is posted while the
                // handler is null.
                if (redHandler != null){
                    redHandler.sendEmptyMessageDelayed(0,15 * 1000);
                }
                break;

            case CustomEvent.EVENT_RED_PACKET_COMPLETE://
                GetRedPacketResponse object = (GetRedPacketResponse) event.object;
                long curTime = object != null?object.curTime:0;
                mCountDownHelper.cancelCountDownCd();
                // With one packet or fewer left there is no next one to count down to, so the
                // container is hidden and the head is dropped before returning.
                if (mRedPackets.size() <= 1){
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                    return;
                }
                int div2 = mRedPackets.get(1).snatchTime;
                int div1 = mRedPackets.get(1).surplusTime;

                // Example: packets sent 20 s apart with surplusTime 15 give mDis 15; with curTime
                // 5 the countdown starts at 20, with div2 (snatchTime) as its second argument.
                int disCurTime = (int) ((mRedPackets.get(1).time - mRedPackets.get(0).time) / 1000);
                int mDis = disCurTime > div1?div1:disCurTime;
                int timeRemain = mDis + (int)curTime;
                if (curTime <= div2){
                    mCountDownHelper.countDownTimer(timeRemain , div2, true);
                }else {
                    mCountDownHelper.countDownTimer(timeRemain , div2, true);
                }
                // The head is removed only after its time was read above, so the new index 0 is
                // the packet now shown and its sender avatar is loaded.
                mRedPackets.remove(0);
                ImageUtil.showCircleImage(this,mIvSendHeadImg,mRedPackets.get(0).avatar,mRedPackets.get(0).gender);
                // The stacked style (1) shows while more than one packet is still queued; the
                // single style (0) shows for the last one.
                if (mRedPackets.size() > 1){
                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
                }else {
                    mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
                }
                break;

            case CustomEvent.EVENT_ACTIVE_AC:
                checkActive();
                if (acChangeHandler != null){
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            case CustomEvent.EVENT_YEAR_CARD_REWARD_CLOSE:
                if (rewardDialog != null && rewardDialog.isShowing()){
                    rewardDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_YEAR_CARD_REWARD:
                if (rewardDialog == null){
                    rewardDialog = new RewardDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                }
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object action) {
                        shareToMiniWX2(null);
                    }
                });
                break;
            case CustomEvent.EVENT_GET_GIFT_DATA:
                mCurInitSelectIndex = 1;
                showGiftChoose(0);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER, event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1, event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2, event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW, event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW, event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW:
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW, event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_RECREATE_1:
            case CustomEvent.EVENT_ROOM_RECREATE_2:
            case CustomEvent.EVENT_ROOM_RECREATE_34:
            case CustomEvent.EVENT_ROOM_RECREATE_5:
            case CustomEvent.EVENT_ROOM_RECREATE_6:
                final String rid2 = event.getUid();
                final String type2 = event.getAvatar();
                // Types "1" and "2" stay in this activity. Asking for the room already open only
                // shows a toast; any other room is stored in rid and roomType and the current one
                // is exited.
                if ("1".equals(type2) || "2".equals(type2)){
                    if (rid.equals(rid2)){
                        ToastUtil.show(this, "已在房间内");
                        return;
                    }else {
                        rid = rid2;
                        roomType = type2;
                        exitRoom();
                    }
                }else {
                    // Other types leave this room and set hasLeft before opening the matching room
                    // activity. Types 3 and 4 share one activity. An unknown type starts nothing,
                    // but this activity still finishes.
                    leaveRoom();
                    hasLeft = true;
                    switch (type2){
                        case "3":
                        case "4":
                            XQRoomSpecialActivity.startActivity(XQRoomActivity.this, rid2, type2, false);
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(XQRoomActivity.this, rid2, type2, false);
                            break;
                        case "6":
                            XQRoomAudioActivity.startActivity(XQRoomActivity.this, rid2, type2, false);
                            break;
                    }
                    finish();
                }
                break;
            case CustomEvent.EVENT_INVITE_SEND://
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(XQRoomActivity.this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;
            case CustomEvent.EVENT_APPLY_SEND://
                applyed = true;
                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(XQRoomActivity.this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            case CustomEvent.EVENT_MESSAGE_SEND://
                input_message.setText("");
                break;
            case CustomEvent.EVENT_INVITE_SEND_NO_TIP://
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case CustomEvent.EVENT_GIFT_SEND://
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH:
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                //继续刷新背包礼物
            case CustomEvent.EVENT_GIFT_PACKAGE_REFRESH2:
                try {
                    // The list is cleared first, so a missing key_bags value or an empty
                    // allGiftList leaves the backpack empty without updating the adapter.
                    giftPackageList.clear();
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags")) && allGiftList != null && allGiftList.size() > 0){
                        JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                        for (int i = 0; i < allGiftList.size(); i++ ){
                            int num = jsonObject.optInt(String.format("%s",allGiftList.get(i).getId()));
                            if (num != 0){
                                Gift bag = new Gift();
                                bag.setId(allGiftList.get(i).getId());
                                bag.setDiamond(num);
                                bag.setName(allGiftList.get(i).getName());
                                bag.setImg(allGiftList.get(i).getImg());
                                giftPackageList.add(bag);
                            }
                        }
                        giftPackageAdapter.setData(giftPackageList);
                        // This break leaves the switch straight from the success path; a JSON
                        // parse failure lands in the empty catch with a partly built list.
                        break;
                    }
                }catch (Exception e){

                }
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK:
                OnlineInfoResponse onlineInfoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class);
                parseOnlineRewardCheck(onlineInfoResponse);
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET:
                ToastUtil.show(this, "时长奖励已被领取，请到限时领取钱包中查看");
                checkOnlineReward();
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET:
                ToastUtil.show(this, "冻结奖励领取成功");
                checkOnlineReward();
                break;
            case CustomEvent.EVENT_HIT_EGG://砸蛋
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                isActive = false;
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                Log.d("XQRoomActivity===", "onEvent: Egg==" + message.getBodyJson());
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    // rewardId 0 means no prize and shows the "luck increased" dialog; any
                    // non-zero id shows the prize dialog.
                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    if (jdGiftResponse.getRewardId() != 0){
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        ImageUtil.showImg(this, R.drawable.bg_jd_gift_top, dialog_gift_state, false);
                        switch (jdGiftResponse.getRewardId()){
                            // Only rewardId 1 adds to the local diamond balance; the other prize
                            // types change only the dialog text.
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s爱心",jdGiftResponse.getRewardAmount()));
                                Preference.saveInt(this,"diamond",Preference.getInt(this,"diamond") + jdGiftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金",jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s",jdGiftResponse.getDesc(), jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            // Ids 4 to 14 share one text and are the only ones that make the
                            // subtitle visible, since it is hidden above.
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
                                dialog_gift_title.setText(String.format("您获得%s",jdGiftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            case 20://财神卡碎片
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");
                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                // The image view is made visible before this switch, so a giftId
                                // outside 1 to 6 leaves whatever image it last held.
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
                            default:
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;
                        }
                        jdGiftDialog.show();
                    }else {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        ImageUtil.showImg(this, R.drawable.bg_jd_gift_top_no, dialog_gift_state, false);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                        jdGiftDialog.show();
                    }
                }catch (Exception e){}
                break;
            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                if (visibleToUser){
                    finish();
                }
                break;
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            // Any non-empty content from the server replaces the default text before the activity
            // closes.
            case CustomEvent.EVENT_EXCLUSIVE_ERROR://踢出房间
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content)){
                    ToastUtil.show(XQRoomActivity.this,content);
                }else {
                    ToastUtil.show(XQRoomActivity.this, "您的爱心不足，已被移出房间");
                }
                finish();
                break;
            case CustomEvent.EVENT_REFRESH_FORBID:
                ToastUtil.show(this, "该用户已被禁言");
                break;
            case CustomEvent.EVENT_KICK:
                ToastUtil.show(this, "该用户已被踢出");
                for (int i = 0; i < onlineList.size(); i++){
                    if (event.getContent().equals(onlineList.get(i).getUid())){
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null){
                    allAdapter.setData(onlineList);
                }
                break;
            case 20076:
                mIsEnterPush = true;
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_GROUP_QUIT:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;//未入群
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                break;
            case CustomEvent.EVENT_GROUP_JOIN_IN_ROOM:
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 10);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
                //继续显示已入群
            case CustomEvent.EVENT_GROUP_JOIN:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                btn_group_join.setTextColor(getResources().getColor(R.color.color_new_main));
                btn_group_join.setBackgroundResource(R.drawable.bg_white_c30);
                groupType = 2;//已入群
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing())
                    alertDialog.show();
                break;
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                shareToMiniWX2("1011");
                break;
            case CustomEvent.EVENT_RED_RAIN:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null){
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT:
                checkApplyTag(false);

                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {//相亲房-男嘉宾
                    int tempCount = 3 - Preference.getInt(this, "speakerFree");
                    boolean isInTcSpeaker = false;
                    // Starts at index 1 because slot 0 holds the room owner; slots 1 and 2 are the
                    // guest seats.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker tc = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(tc.getUid()) && tc.getUid().equals(Preference.getString(this, "userId"))) {
                            isInTcSpeaker = true;
                            break;
                        }
                    }
                    // request3 is sent only while free tries remain and the user is not already in
                    // a guest seat.
                    if (tempCount > 0 && !isInTcSpeaker) {
                        request3(false);
                    }
                }
                break;
            case CustomEvent.EVENT_GO_SPEAKER://自己上麦，开始预览并推流
                if (Preference.getInt(this, "userGender") != 2) {
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_tip11.setVisibility(View.GONE);
                    tv_tip12.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0f);
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    // The stream id is the user id plus "xq", the same scheme the 13000 case uses
                    // for the owner and guests, so the seat matches the published stream.
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(1, chatSpeaker);
                    // Publishing starts only after the seat entry has been filled and stored back
                    // in chatSpeakerList.
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
                } else {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_tip22.setVisibility(View.GONE);
                    tv_tip22.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0f);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(2, chatSpeaker);
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
                }
                break;
            case CustomEvent.EVENT_CHAT_ROOM_NOTIFY://房间信息

                if (enterRoom != null) {

                    header_title.setText(enterRoom.getName());

                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        // A non-empty gid shows the group controls. The join button is hidden when
                        // the group's gid is the user's own id.
                        if (FormatUtil.isNotEmpty(gid)){
                            if (isOwner && btn_title4 != null)//相亲房-红娘
                                btn_title4.setVisibility(View.VISIBLE);
                            btn_group_info.setVisibility(View.GONE);
                            if (gid.equals(Preference.getString(this, "userId"))){
                                btn_group_join.setVisibility(View.GONE);
                            }else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                try {
                                    // key_gids holds a JSON array of joined group ids. If it fails
                                    // to parse, the exception is swallowed and the button keeps
                                    // its previous state.
                                    String json = Preference.getString(this, "key_gids");
                                    JSONArray array = new JSONArray(json);
                                    boolean flag = false;
                                    for(int i = 0;i<array.length();i++){
                                        if (array.getString(i).equals(gid)){
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag){
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        btn_group_join.setTextColor(getResources().getColor(R.color.color_new_main));
                                        btn_group_join.setBackgroundResource(R.drawable.bg_white_c30);
                                        groupType = 2;//已入群
                                    }else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                                        groupType = 3;//未入群
                                    }
                                }catch (Exception e){
                                }
                            }
                        }else {
                            if (isOwner && btn_title4 != null)
                                btn_title4.setVisibility(View.GONE);
                        }


                        setAvatarImage(anchor_avatar, ownerInfo.getAvatar(), ownerInfo.getGender());
                        anchor_avatar_type.setVisibility(View.INVISIBLE);
                        anchor_avatar00_type.setVisibility(View.INVISIBLE);
                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                        iv_mask0.setVisibility(View.INVISIBLE);
                        String headType = ownerInfo.getHeadType();
                        final String headId = ownerInfo.getHeadId();
                        AnchorImageUtils.replaceImage(this, headType,anchor_avatar_type_mask,iv_mask0);

                        // A non-null headId takes priority over headType. Only when headId is null
                        // is headType drawn, and an empty headType also hides the masks.
                        if (headId != null) {
                            setHeadIdImage(anchor_avatar_type, headId);
                        }else {
                            setHeadTypeImage(anchor_avatar00_type, headType);
                            if ("".equals(headType)){
                                anchor_avatar_type_mask.setVisibility(View.GONE);
                                iv_mask0.setVisibility(View.GONE);
                            }
                        }
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getOwnerInfo() != null) {

                        // Slot 0 is the owner's seat. It is stored muted, and its name gets a
                        // prefix chosen by owner gender (2 versus any other value).
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                        chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                        chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                        chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                        chatSpeaker.setSpeakerMute(true);
                        chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());

                        chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "xq");
                        String name = "";
                        if (enterRoom.getOwnerInfo().getGender() == 2){
                            name = "红娘";
                        }else {
                            name = "月老";
                        }
                        chatSpeaker.setStreamName(String.format("%s%s",name, enterRoom.getOwnerInfo().getNickName()));
                        chatSpeakerList.set(0, chatSpeaker);
                        setContent(anchor_name, chatSpeaker.getStreamName());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> enterRoomSpeakerList = enterRoom.getSpeaker();
                        EnterRoom.Speaker speaker1 = null;
                        EnterRoom.Speaker speaker2 = null;
                        // Only lists of exactly one or two speakers fill seats. Any other size
                        // leaves seats 1 and 2 as they were.
                        if (enterRoomSpeakerList.size() == 2){
                            speaker1 = enterRoomSpeakerList.get(0);
                            speaker2 = enterRoomSpeakerList.get(1);
                        }else if (enterRoomSpeakerList.size() == 1){
                            speaker1 = enterRoomSpeakerList.get(0);
                        }
                        if (speaker1 != null) {
                            setAvatarImage(anchor_avatar_guest1, speaker1.getAvatar(), speaker1.getGender());
                            anchor_avatar_guest1_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest11_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                            iv_mask1.setVisibility(View.INVISIBLE);
                            String headType = speaker1.getHeadType();
                            final String headId = speaker1.getHeadId();
                            AnchorImageUtils.replaceImage(this, headType,anchor_avatar_guest1_type_mask,iv_mask1);
                            if (headId != null) {
                                setHeadIdImage(anchor_avatar_guest1_type, headId);
                            }else {
                                setHeadTypeImage(anchor_avatar_guest11_type, headType);
                                if ("".equals(headType)){
                                    anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask1.setVisibility(View.INVISIBLE);
                                }
                            }
                            setContent(anchor_name_guest1, speaker1.getNickName());
                            StringBuilder builder = new StringBuilder();
                            // Builds the subtitle from height, age and location, skipping empty
                            // parts. For example, height 170, age 25 and a location give "170cm
                            // 25岁 " followed by the location.
                            if (FormatUtil.isNotEmpty(speaker1.getHeight())) {
                                builder.append(speaker1.getHeight()).append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getAge())) {
                                builder.append(speaker1.getAge()).append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getLocation())) {
                                builder.append(speaker1.getLocation());
                            }
                            setContent(anchor_name_guest11, builder.toString());
                            initRankAvatar(1, speaker1.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                            chatSpeaker.setAge(speaker1.getAge());
                            chatSpeaker.setGender(speaker1.getGender());
                            chatSpeaker.setLocation(speaker1.getLocation());
                            chatSpeaker.setSpeakerMute(speaker1.isMute());
                            chatSpeaker.setStreamAvatar(speaker1.getAvatar());
                            chatSpeaker.setUid(speaker1.getUid());

                            chatSpeaker.setStreamId(speaker1.getUid() + "xq");
                            chatSpeaker.setStreamName(speaker1.getNickName());
                            chatSpeakerList.set(1, chatSpeaker);
                        }
                        if (speaker2 != null) {
                            setAvatarImage(anchor_avatar_guest2, speaker2.getAvatar(), speaker2.getGender());
                            anchor_avatar_guest2_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest22_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                            iv_mask2.setVisibility(View.INVISIBLE);
                            String headType = speaker2.getHeadType();
                            final String headId = speaker2.getHeadId();
                            AnchorImageUtils.replaceImage(this, headType,anchor_avatar_guest2_type_mask,iv_mask2);
                            if (headId != null) {
                                setHeadIdImage(anchor_avatar_guest2_type, headId);
                            }else {
                                setHeadTypeImage(anchor_avatar_guest22_type, headType);
                                if ("".equals(headType)){
                                    anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask2.setVisibility(View.INVISIBLE);
                                }
                            }
                            setContent(anchor_name_guest2, speaker2.getNickName());
                            StringBuilder builder = new StringBuilder();
                            if (FormatUtil.isNotEmpty(speaker2.getHeight())) {
                                builder.append(speaker2.getHeight()).append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getAge())) {
                                builder.append(speaker2.getAge()).append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getLocation())) {
                                builder.append(speaker2.getLocation());
                            }
                            setContent(anchor_name_guest22, builder.toString());
                            initRankAvatar(2, speaker2.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                            chatSpeaker.setAge(speaker2.getAge());
                            chatSpeaker.setGender(speaker2.getGender());
                            chatSpeaker.setLocation(speaker2.getLocation());
                            chatSpeaker.setSpeakerMute(speaker2.isMute());
                            chatSpeaker.setStreamAvatar(speaker2.getAvatar());
                            chatSpeaker.setUid(speaker2.getUid());

                            chatSpeaker.setStreamId(speaker2.getUid() + "xq");
                            chatSpeaker.setStreamName(speaker2.getNickName());
                            chatSpeakerList.set(2, chatSpeaker);
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            // In room type "2" only users with speakerHide "2" are skipped. Other
                            // room types skip any user whose speakerHide is non-empty and not "0".
                            if ("2".equals(enterRoom.getRoomType())){
                                if (!FormatUtil.isEmpty(chatMessage.getSpeakerHide()) && "2".equals(chatMessage.getSpeakerHide())) {
                                    continue;
                                }
                                addUser(chatMessage);
                            }else {
                                if (!FormatUtil.isEmpty(chatMessage.getSpeakerHide()) && !"0".equals(chatMessage.getSpeakerHide())) {
                                    continue;
                                }
                                addUser(chatMessage);
                            }
                        }
                    }
                }

                break;
            case CustomEvent.EVENT_CHAT_ROOM_XQ_LIST://相亲列表
                XQList roomList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                // Cleared before the code check, so an error reply leaves the adapter with an
                // empty list.
                xqRoomList.clear();
                if (roomList.getCode() == 0 && roomList.getError() == 0) {
                    Log.d("XQRoomActivity===", "onData: " + roomList.getRoomList());
                    xqRoomList.addAll(roomList.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN://进入房间
                // The dialog is closed before entering the room so it does not stay over the room
                // screen.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case CustomEvent.EVENT_ERROR:
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case CustomEvent.EVENT_SCREEN_SHOT_SUCCESS:
                String weChat = event.getContent();
                if (FormatUtil.isNotEmpty(weChat) && typeJBDialog != null) {
                    typeJBDialog.setPic(weChat);
                }
                break;
        }
    }

    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private NotInterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {

        }
    }


    private void activeUserData() {
        // The all-invite bar appears only when the chosen list has entries.
        if (INVITEGENDER == 1) {//邀请女主播

            if (femaleUserList.size() > 0) {
                layout_all_invite.setVisibility(View.VISIBLE);
            } else {
                layout_all_invite.setVisibility(View.GONE);
            }
            ArrayList<NearBy.User> newUserList = new ArrayList<>();
            ArrayList<NearBy.User> oldUserList = new ArrayList<>();

            for (NearBy.User user : femaleUserList) {
                // Users created within the last key_new_time minutes are marked and moved ahead.
                // With 30 minutes that is 30 * 60 * 1000 = 1,800,000 ms. The product is int
                // arithmetic, so settings above 35791 minutes wrap around.
                if ((user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000) > System.currentTimeMillis()) {
                    user.setShowGood(true);
                    newUserList.add(user);
                } else {
                    oldUserList.add(user);
                }
            }

            // Rebuilt in place, with new users first and old users after, each group in its
            // original order. Old users keep whatever showGood flag they already had.
            femaleUserList.clear();

            femaleUserList.addAll(newUserList);

            femaleUserList.addAll(oldUserList);

            part2Adapter = new ChatInvitePart2Adapter(this, femaleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // The gender is read again at click time, so the position indexes whichever
                    // list is current.
                    if (INVITEGENDER == 1) {
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        } else {

            if (maleUserList.size() > 0) {
                layout_all_invite.setVisibility(View.VISIBLE);
            } else {
                layout_all_invite.setVisibility(View.GONE);
            }

            ArrayList<NearBy.User> newUserList = new ArrayList<>();
            ArrayList<NearBy.User> oldUserList = new ArrayList<>();

            for (NearBy.User user : maleUserList) {
                if ((user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000) > System.currentTimeMillis()) {
                    user.setShowGood(true);
                    newUserList.add(user);
                } else {
                    oldUserList.add(user);
                }
            }

            maleUserList.clear();

            maleUserList.addAll(newUserList);

            maleUserList.addAll(oldUserList);

            part2Adapter = new ChatInvitePart2Adapter(this, maleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        }

        online_recycler.setAdapter(part2Adapter);
        online_recycler.setVisibility(View.VISIBLE);
    }

    private void request2(final ActionSpeakerOn speakerOn) {
        boolean hasPermission = OSUtils.hasPermission(this, "android.permission.CAMERA") &&
                OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO");
        // The request code 312 must match the one checked when the permission result comes back.
        if (!hasPermission) {
            // keep the pending action until the permission result arrives
            mActionSpeakerOn = speakerOn;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 312);
        } else {
            setSpeakerOn(speakerOn, true);
        }
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    /**
     * Same host and target check as checkInterestingDialog, run again when the timer fires,
     * because either may have left the mic in the meantime.
     */
    private void showInterestDialog() {
        ChatSpeaker host = chatSpeakerList.get(1);
        ChatSpeaker target = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(host.getStreamId()) && FormatUtil.isNotEmpty(target.getStreamId()) && FormatUtil.isNotEmpty(host.getUid()) && host.getUid().equals(Preference.getString(this, "userId"))) {
            String targetId = target.getUid();
            if (FormatUtil.isNotEmpty(targetId)) {
                userPresenter.getMainPage(targetId, GET_DIALOG_USER_INTEREST); // 我是主播
            }
        }
    }

    private void showInterestDialog(Object o) {
        if (o instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) o;
            if (interestingDialog == null) {
                interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
            }
            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }
            // Replaces any queued message with a single auto-hide one minute (60000 ms) after the
            // dialog data arrives.
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(1, 60000);
            interestingDialog.setDataAndEvent(response, new UserInterestingDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) o;
                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL: // 点击头像看主页

                                if (!isOwner) {
                                    boolean isSpeaker = false;
                                    // Starts at 1, so slot 0 is never counted. A user counts as a
                                    // speaker only if their slot has a stream.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker speaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(customEvent.getContent())) {
                                            isSpeaker = true;
                                            break;
                                        }
                                    }

                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), isSpeaker);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                                }

                                break;
                            case CustomEvent.EVENT_USER_PREFER_LEFT: // 没兴趣
                                postNotInterest();
                                break;
                            case CustomEvent.EVENT_USER_PREFER_RIGHT:
                                sendPreferGift(26, customEvent.getContent(), 2);
                                break;
                        }
                    }
                }
            });
        }
    }

    private void postNotInterest() {
        try {
            JSONObject object = new JSONObject();
            // Sends an empty body. Any failure while sending is dropped silently.
            XQApplication.getClient().request("chat.chatHandler.nofeeling", object.toString(), new NotInterestHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Slot 1 is read as the host and slot 2 as the target, so the speaker list must hold at least
     * three entries. The timer starts only when both slots have a stream and the host is the
     * logged-in user.
     */
    private void checkInterestingDialog() {
        ChatSpeaker host = chatSpeakerList.get(1);
        ChatSpeaker target = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(host.getStreamId()) && FormatUtil.isNotEmpty(target.getStreamId()) && FormatUtil.isNotEmpty(host.getUid()) && host.getUid().equals(Preference.getString(this, "userId"))) {
            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }
            // Clears any pending show or hide, so only one 3-minute (180000 ms) show is ever
            // queued.
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(0, 180000);
        }
    }

    /**
     * Fills a seat from a speaker-on event. With selfToSpeak true the local user takes the seat,
     * and the profile comes from Preference, not from the event.
     */
    private void setSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean selfToSpeak) {
        if(selfToSpeak){
            applyed =false;
            switch (pointTag){
                case 1:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015161000000", "直播间页面", "申请相亲-成功上麦", String.format("%s",  Preference.getInt(this,"userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015211200000", "直播间页面", "邀请上麦弹框-成功上麦", String.format("%s",  Preference.getInt(this,"userGender")), getDiamondTag()));

                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015220000000", "直播间页面", "成功上麦", String.format("%s",  Preference.getInt(this,"userGender")), null));
                default:
                    break;
            }
            // Reset so a later seat-up with no new tag sends no trace.
            pointTag =0;
        }

        // Only indexes 0 and 1 are handled. Any other index leaves the UI unchanged but still
        // reaches the friend button switch and checkInterestingDialog.
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                if (isOwner) {
                    layout_guest.setVisibility(View.VISIBLE);
                    guest_info1.setVisibility(View.VISIBLE);
                }
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_tip11.setVisibility(View.GONE);
                tv_tip12.setVisibility(View.GONE);
                layout_group1.setAlpha(1.0f);

                if (selfToSpeak) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);

                    // Only seat 0 looks at formNewDialog. Seat 1 always calls
                    // checkApplyTag(false).
                    if(formNewDialog!=0){
                        checkApplyTag2();
                    }else {
                        checkApplyTag(true);
                    }

                    // The preview must be bound to this seat's TextureView and started before
                    // publishing, so the local camera shows in the seat the user took.
                    zegoLiveRoom.enableMic(true);
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    // The slot object is changed in place and then stored back. Slot 1 belongs to
                    // seat 0.
                    ChatSpeaker speaker = chatSpeakerList.get(1);
                    speaker.setUid(Preference.getString(this, "userId"));
                    // The stream id is the user id plus "xq", for example "123" becomes "123xq".
                    // speakerOff stops playback by this stored id, so both sides must build it the
                    // same way.
                    speaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    speaker.setStreamName(Preference.getString(this, "userId"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setSpeakerMute(false);
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));

                    zegoLiveRoom.startPublishing(speaker.getStreamId(), rid, 0);

                    chatSpeakerList.set(1, speaker);
                    // In room type "2" the time/diamond update first runs one second after taking
                    // the seat.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        if (speakerExclusiveHandler != null) {
                            // Pending messages are cleared first so only one speakerExclusive run
                            // is queued.
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                            speakerExclusiveHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                    }
                    // For another user the slot is filled from the event payload, and no stream is
                    // published here.
                    ChatSpeaker speaker = chatSpeakerList.get(1);
                    speaker.setUid(actionSpeakerOn.getUser().getUid());
                    speaker.setStreamId(actionSpeakerOn.getUser().getUid() + "xq");
                    speaker.setStreamName(actionSpeakerOn.getUser().getNickName());
                    speaker.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
                    speaker.setAge(actionSpeakerOn.getUser().getAge());
                    speaker.setCdAge(actionSpeakerOn.getUser().getCdAge());
                    speaker.setLocation(actionSpeakerOn.getUser().getLocation());
                    chatSpeakerList.set(1, speaker);
                }
                if (actionSpeakerOn.getUser() != null) {
                    anchor_name_guest1.setText(actionSpeakerOn.getUser().getNickName());
                    StringBuilder content = new StringBuilder();
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getHeight())) {
                        content.append(actionSpeakerOn.getUser().getHeight());
                        content.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getAge())) {
                        content.append(actionSpeakerOn.getUser().getAge());
                        content.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getLocation())) {
                        content.append(actionSpeakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, content.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> list = new ArrayList<>();
                            // A uid with no array, or an empty one, gives an empty list. Rank slot
                            // is seat index + 1, so 1 or 2.
                            JSONArray array = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(array.getString(i));
                                }
                            }
                            initRankAvatar(actionSpeakerOn.getIndex() + 1, list);
                        } catch (Exception e) {

                        }
                    }

                    setAvatarImage(anchor_avatar_guest1, actionSpeakerOn.getUser().getAvatar(), actionSpeakerOn.getUser().getGender());
                }

                // All four frame views are hidden first so the previous occupant's frame cannot
                // stay on screen when the new user has none.
                anchor_avatar_guest1_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest11_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                iv_mask1.setVisibility(View.INVISIBLE);
                String headType = actionSpeakerOn.getUser().getHeadType();
                String headId = actionSpeakerOn.getUser().getHeadId();
                AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                // headId wins over headType. headType only decides the frame when headId is null.
                if (headId != null) {
                    setHeadIdImage(anchor_avatar_guest1_type, headId);
                } else {
                    setHeadTypeImage(anchor_avatar_guest11_type, headType);

                    if ("".equals(headType)) {
                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                        iv_mask1.setVisibility(View.INVISIBLE);
                    }
                }
                if (isOwner) {
                    // The loop breaks right after remove(), so the iterator is never advanced on
                    // the changed list and no ConcurrentModificationException occurs. Only the
                    // first matching applicant is removed.
                    Iterator<ActionApply> iterator = applyMaleList.iterator();
                    while (iterator.hasNext()) {
                        ActionApply actionApply = iterator.next();
                        if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            applyMaleList.remove(actionApply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            case 1:
                if (isOwner) {
                    layout_guest.setVisibility(View.VISIBLE);
                    guest_info2.setVisibility(View.VISIBLE);
                }
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_tip22.setVisibility(View.GONE);
                tv_tip22.setVisibility(View.GONE);
                layout_group2.setAlpha(1.0f);
                if (selfToSpeak) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                    zegoLiveRoom.enableMic(true);
                    checkApplyTag(false);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    ChatSpeaker speaker = chatSpeakerList.get(2);
                    speaker.setUid(Preference.getString(this, "userId"));
                    speaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    speaker.setStreamName(Preference.getString(this, "userId"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setSpeakerMute(false);
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));

                    zegoLiveRoom.startPublishing(speaker.getStreamId(), rid, 0);

                    chatSpeakerList.set(2, speaker);
                    // Unlike seat 0, seat 1 does not restart speakerExclusiveHandler.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                } else {
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                    }

                    ChatSpeaker speaker = chatSpeakerList.get(2);
                    speaker.setUid(actionSpeakerOn.getUser().getUid());
                    speaker.setStreamId(actionSpeakerOn.getUser().getUid() + "xq");
                    speaker.setStreamName(actionSpeakerOn.getUser().getNickName());
                    speaker.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
                    speaker.setAge(actionSpeakerOn.getUser().getAge());
                    speaker.setCdAge(actionSpeakerOn.getUser().getCdAge());
                    speaker.setLocation(actionSpeakerOn.getUser().getLocation());

                    chatSpeakerList.set(2, speaker);
                }
                if (actionSpeakerOn.getUser() != null) {
                    anchor_name_guest2.setText(actionSpeakerOn.getUser().getNickName());

                    StringBuilder content = new StringBuilder();
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getHeight())) {
                        content.append(actionSpeakerOn.getUser().getHeight());
                        content.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getAge())) {
                        content.append(actionSpeakerOn.getUser().getAge());
                        content.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getLocation())) {
                        content.append(actionSpeakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, content.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> list = new ArrayList<>();
                            JSONArray array = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(array.getString(i));
                                }
                            }
                            initRankAvatar(actionSpeakerOn.getIndex() + 1, list);
                        } catch (Exception e) {

                        }
                    }

                    setAvatarImage(anchor_avatar_guest2, actionSpeakerOn.getUser().getAvatar(), actionSpeakerOn.getUser().getGender());
                }


                anchor_avatar_guest2_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest22_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                iv_mask2.setVisibility(View.INVISIBLE);
                String headType2 = actionSpeakerOn.getUser().getHeadType();
                String headId2 = actionSpeakerOn.getUser().getHeadId();
                AnchorImageUtils.replaceImage(this, headType2, anchor_avatar_guest2_type_mask, iv_mask2);
                if (headId2 != null) {
                    setHeadIdImage(anchor_avatar_guest2_type, headId2);
                } else {
                    setHeadTypeImage(anchor_avatar_guest22_type, headType2);

                    if ("".equals(headType2)) {
                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                        iv_mask2.setVisibility(View.INVISIBLE);
                    }
                }

                if (isOwner) {
                    Iterator<ActionApply> iterator = applyFemaleList.iterator();
                    while (iterator.hasNext()) {
                        ActionApply actionApply = iterator.next();
                        if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            applyFemaleList.remove(actionApply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                // Only seat 1 calls startHandler.
                startHandler();
                break;
            default:
                break;
        }

        // The friend button shows only for other users, never on the local user's own seat. Its
        // label follows DataUtil.isFriend at the moment the seat is filled.
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                if (selfToSpeak) {
                    tv_friend_msg1.setVisibility(View.GONE);
                } else {
                    tv_friend_msg1.setVisibility(View.VISIBLE);
                    if (DataUtil.isFriend(this, actionSpeakerOn.getUser().getUid())) {
                        tv_friend_msg1.setText("发消息");
                    } else {
                        tv_friend_msg1.setText("加好友");
                    }
                }

                break;
            case 1:
                if (selfToSpeak) {
                    tv_friend_msg2.setVisibility(View.GONE);
                } else {
                    tv_friend_msg2.setVisibility(View.VISIBLE);
                    if (DataUtil.isFriend(this, actionSpeakerOn.getUser().getUid())) {
                        tv_friend_msg2.setText("发消息");
                    } else {
                        tv_friend_msg2.setText("加好友");
                    }
                }
                break;
            default:
                break;
        }
        checkInterestingDialog();
    }

    /**
     * The local user's own seat-up goes through request2 and does not call setSpeakerOn directly.
     * All other users fill the seat at once.
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);
        } else {
            setSpeakerOn(actionSpeakerOn, false);
        }
    }

    /**
     * Empties a seat. The slot is index + 1, the same mapping setSpeakerOn uses.
     */
    private void speakerOff(ActionSpeakerOff actionSpeakerOff) {
        Log.d("XQRoomActivity===", "speakerOff: " + actionSpeakerOff.toString());

        ChatSpeaker speaker = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
        checkHostComment2();
        // Playback of the slot's stream is stopped before the slot is reset, while its stream id
        // is still set.
        zegoLiveRoom.stopPlayingStream(speaker.getStreamId());

        // The uid is checked for emptiness first, so an already empty slot is never mistaken for
        // the local user.
        if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            // Detaches the TextureView so the next seat-up can bind its own preview view.
            zegoLiveRoom.setPreviewView(null);
            if ("2".equals(roomType)) {
                ToastUtil.show(XQRoomActivity.this, "您已经被移出专属房间");
                // finish() does not return from this method, so the seat UI below is still reset.
                finish();
            }
        }

        switch (actionSpeakerOff.getIndex()) {
            case 0:
                if (isOwner) {
                    guest_info1.setVisibility(View.INVISIBLE);

                    // The shared guest layout is hidden only once both guest info views are
                    // invisible.
                    if (guest_info2.getVisibility() == View.INVISIBLE) {
                        layout_guest.setVisibility(View.GONE);
                    }
                }

                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_tip11.setVisibility(View.GONE);
                tv_tip12.setVisibility(View.GONE);
                if (!isOwner) {
                    // The viewer's gender picks the tip: value 1 gets the tappable tip on seat 0,
                    // and value 2 gets it on seat 1. Everyone else sees the plain tip.
                    if (Preference.getInt(this, "userGender") == 1) {
                        layout_tip11.setVisibility(View.VISIBLE);
                        // The tip text depends on whether isNewUser() reports a new user.
                        if(isNewUser()){
                            tv_tip11.setText("点击免费相亲");
                        }else {
                            tv_tip11.setText("点击相亲");
                        }

                    } else {
                        tv_tip12.setVisibility(View.VISIBLE);
                    }
                }

                // Alpha 0 hides the group but keeps it laid out, and the seat is not removed.
                layout_group1.setAlpha(0.0f);
                anchor_mic_guest1.setVisibility(View.GONE);

                // The same slot object is reset and put back, so any reference to it sees the
                // empty state.
                speaker.resetSpeaker();
                chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, speaker);
                resetSpeakerRank1();

                break;
            case 1:
                if (isOwner) {
                    guest_info2.setVisibility(View.INVISIBLE);
                    if (guest_info1.getVisibility() == View.INVISIBLE) {
                        layout_guest.setVisibility(View.GONE);
                    }
                }
                // Pending recommend interval messages are cancelled only when seat 1 is vacated.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }

                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_tip22.setVisibility(View.GONE);
                tv_tip22.setVisibility(View.GONE);
                if (!isOwner) {
                    if (Preference.getInt(this, "userGender") == 2) {
                        layout_tip22.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip22.setVisibility(View.VISIBLE);
                    }
                }
                layout_group2.setAlpha(0.0f);

                anchor_mic_guest2.setVisibility(View.GONE);

                speaker.resetSpeaker();
                chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, speaker);
                resetSpeakerRank2();
                break;
            default:
                break;
        }

        // Any seat going off cancels pending show and hide messages for the interest dialog.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showBindAnim() {
        // The parser is created once and reused for later bind animations.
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
                Log.d("XQRoomActivity===", "onComplete: Anim======");
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String sendAvatar = onBind.getSendAvatar();
                String receiveAvatar = onBind.getReceiveAvatar();
                // Bare avatar names get the CDN prefix. Values starting with "http" are used as
                // they are, and empty ones stay empty so no image is requested.
                if (FormatUtil.isNotEmpty(sendAvatar) && !sendAvatar.startsWith("http")) {
                    sendAvatar = "https://cdn.app.example/user/avatar/v1/" + sendAvatar;
                }
                if (FormatUtil.isNotEmpty(receiveAvatar) && !receiveAvatar.startsWith("http")) {
                    receiveAvatar = "https://cdn.app.example/user/avatar/v1/" + receiveAvatar;
                }
                replaceAvatar(svgaVideoEntity, dynamicEntity, sendAvatar, receiveAvatar, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                Log.d("XQRoomActivity===", "onError: Anim======");
                imageView_svga_special.setVisibility(View.GONE);
                // Cleared so that a later call hides the view and returns instead of retrying.
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> file) {

            }
        });
    }

    /**
     * 替换头像
     */
    private void replaceAvatar(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womanAvatar, final int manGender, final int womenGender) {
        Log.d("XQRoomActivity===", "onSuccessAnim:man= " + manAvatar + " woman=" + womanAvatar);
        // Cleared first so that a bitmap left from an earlier bind is not taken as already loaded
        // by the completion checks below.
        manBmp = null;
        womanBmp = null;
        // With no avatars there is nothing to wait for, so the animation plays with the images
        // built into the template.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }
        if (FormatUtil.isNotEmpty(manAvatar)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(manAvatar).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    manBmp = bitmapDrawable.getBitmap();
                    // The key "man" must match an image key in lock.svga. The sender's avatar
                    // always fills it, whatever the gender values.
                    dynamicEntity.setDynamicImage(manBmp, "man");
                    // The animation starts only once every requested avatar is in. Whichever load
                    // finishes second builds the drawable, or the only load if just one avatar was
                    // requested. If a requested load never completes, nothing is shown.
                    if (womanBmp != null || FormatUtil.isEmpty(womanAvatar)) {
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(svgaDrawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (FormatUtil.isNotEmpty(womanAvatar)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(womanAvatar).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    womanBmp = bitmapDrawable.getBitmap();
                    // The key "woman" must match an image key in lock.svga. The receiver's avatar
                    // always fills it.
                    dynamicEntity.setDynamicImage(womanBmp, "woman");
                    // Mirror of the check in the sender's callback, so the animation starts
                    // exactly once when both avatars were requested.
                    if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(svgaDrawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    private void addAngelToList(ChatMessage angelType) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // Only the first entry into an empty queue starts the handler, and only when nothing is on
        // screen. Otherwise the delayed message queued by the entry on screen picks up the rest.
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
        // All overlays are hidden first so that exactly one entry is visible at a time.
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            // angelShowed stays true while entries keep being drained. It turns false only when
            // the queue runs empty, which lets addAngelToList restart it.
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Each updateView returns how long its entry stays up, in milliseconds. That value becomes the
     * delay before the next checkAngelList.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomActivity===", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
                case "angel1":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    // "angel2" is shown by angel3View
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    // "angel3" is shown by angel2View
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
                        // Any other enter id is treated as a shop item. Its sound plays only when
                        // XQApplication.ACTIVE_COUNT is positive and the shop entry has a
                        // non-empty "music" value.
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
                // There is nothing to display, so move on to the next entry at once rather than
                // stall the queue.
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    private void dismissCard() {
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }

    private void showCardCollect(int cardId) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Dropping the pending dismissal gives each new card its full 3000 ms on screen. For
        // example, a second card arriving at 2 s stays until 5 s.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);
        layout_sp.setVisibility(View.VISIBLE);
        switch (cardId) {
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
            // Unknown card ids hide the overlay at once. The dismissal scheduled above later just
            // hides it again.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    private void checkQRList() {
        // The QR views are only looked up on first use, so any of them may still be null here.
        // INVISIBLE keeps their layout space.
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
            showQR(qrList.get(0));
            qrList.remove(0);
        } else {
            qrShowed = false;
        }
    }

    private void showQR(LoveDayResponse bean) {
        long delayTime = 0;
        switch (bean.getType()) {
            // Types 0, 1, 5 and 99999 share qr1View, which is passed the type to tell them apart.
            // Unknown types show nothing and leave delayTime at 0.
            case 0:
            case 1:
            case 5:
            case 99999:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                delayTime = qr1View.updateView(bean, bean.getType());
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                delayTime = qr2View.updateView(bean);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                delayTime = qr3View.updateView(bean);
                break;
            case 4:
                if (qr4View == null) {
                    qr4View = findViewById(R.id.qr4View);
                }
                delayTime = qr4View.updateView(bean);
                break;
        }
        if (qrHandler != null) {
            // Adds a 200 ms gap between entries. For example, a view returning 3000 puts the next
            // entry at 3200 ms, and an unknown type advances after 200 ms.
            qrHandler.sendEmptyMessageDelayed(0, delayTime + 200);
        }
    }

    private void addQrList(LoveDayResponse bean) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // Created here so the handler exists before the first showQR needs it.
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        // Same start rule as addAngelToList: only the first entry into an empty, idle queue sends
        // a message.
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

    private void showStopDialog(String msg) {
        // Built once and reused; only the message changes between calls.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this).setTitle("停服维护").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopDialog.dismiss();
                }
            }).create();
        }
        // Not cancelable by back or by an outside touch, so the button is the only way to close
        // it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(msg);
        stopDialog.show();
    }

    // 按路由分发房间推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        // Subscribed on the main thread, so every branch below may touch views directly and create
        // Handlers on the main looper. Some branches use return rather than break; that is
        // equivalent here only because the switch is the last statement.
        Log.d("XQRoomActivity===", "onBroadCast: " + message.toString());
        switch (message.getRoute()) {
            // Gift names and icons are resolved locally from the gift id. The diamond gift and the
            // bd gift are checked before the general list. If no list entry matches, the message
            // keeps whatever name and icon arrived with it.
            case "onGift": {
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomActivity===", "onBroadCast: onGift" + chatMessage.toString());
                chatMessage.setMessageType(3);
                if (diamondGift != null && chatMessage.getGiftId() == diamondGift.getId()) {
                    chatMessage.setGiftName(diamondGift.getName());
                    chatMessage.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && chatMessage.getGiftId() == bdGift.getId()) {
                    chatMessage.setGiftName(bdGift.getName());
                    chatMessage.setGiftIcon(bdGift.getImg());
                } else if (allGiftList != null) {
                    for (Gift gift : allGiftList) {
                        if (gift.getId() == chatMessage.getGiftId()) {
                            chatMessage.setGiftName(gift.getName());
                            chatMessage.setGiftIcon(gift.getImg());
                            break;
                        }
                    }
                }
                // The chat line, the earnings display and the gift animation queue are fed before
                // any luxury handling, so a failure in the luxury block cannot drop the plain
                // gift.
                updateData(chatMessage);
                updateSY(chatMessage);
                addGiftToList(chatMessage);
                try {
                    if (FormatUtil.isNotEmpty(chatMessage.getLuxuryType())) {
                        // A luxury gift queues a second entry with gift id -1 after the normal
                        // one. It carries both parties and the luxury animation fields, because
                        // only these fields are copied from the original.
                        ChatMessage message1 = new ChatMessage();
                        message1.setGiftId(-1); // 豪华礼物
                        message1.setUid(chatMessage.getUid());
                        message1.setReceiverId(chatMessage.getReceiverId());

                        message1.setNickName(chatMessage.getNickName());
                        message1.setAvatar(chatMessage.getAvatar());
                        message1.setGender(chatMessage.getGender());

                        message1.setReceiverName(chatMessage.getReceiverName());
                        message1.setReceiverGender(chatMessage.getReceiverGender());
                        message1.setReceiverAvatar(chatMessage.getReceiverAvatar());

                        message1.setCostAmount(chatMessage.getCostAmount());
                        message1.setLuxuryAndrAnim(chatMessage.getLuxuryAndrAnim());
                        message1.setLuxuryContent(chatMessage.getLuxuryContent());
                        message1.setLuxuryVerb(chatMessage.getLuxuryVerb());
                        message1.setLuxuryType(chatMessage.getLuxuryType());
                        sendGiftList.add(message1);
                        // This luxury type also posts its content as a system-style line (type 6)
                        // in the chat.
                        if (chatMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage item = new ChatMessage();
                            item.setMessageType(6);
                            item.setContent(chatMessage.getLuxuryContent());
                            updateData(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "onStop": {
                ActionStop stopTime = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
                // A push with no type is a shutdown notice. A time of 1 or less means shutdown is
                // immediate; a larger time is given in minutes. Either way a server-supplied
                // message replaces the built-in text.
                if (TextUtils.isEmpty(stopTime.getType())) {
                    if (stopTime.getTime() <= 1) {
                        if (FormatUtil.isNotEmpty(stopTime.getMsg())) {
                            ToastUtil.show(this, stopTime.getMsg());
                        } else {
                            ToastUtil.show(this, "服务器停服");
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(stopTime.getMsg())) {
                            ToastUtil.show(this, stopTime.getMsg());
                        } else {
                            ToastUtil.show(this, "为了更好的体验，即将停服维护" + stopTime.getTime() + "分钟");
                        }
                    }
                } else {
                    // Any other non-empty type is ignored. stopService is relayed through the
                    // event bus only for the owner.
                    if (stopTime.getType().equals("kickMsg")) { // 踢出
                        leaveRoom();
                    } else if (stopTime.getType().equals("stopService")) { // 停服
                        if (isOwner) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE));
                        }
                    }
                }
                break;
            }
            case "onForbid": {
                Log.d("XQRoomActivity===", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid forbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only a forbid aimed at the current user disables input. Nothing in this screen
                // re-enables it, so the mute lasts until the activity is recreated.
                if (forbid.getUid().equals(Preference.getString(this, "userId"))) { // 禁言
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            }
            case "onKickRoom": {
                ActionKick message1 = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                // When the kicked user is the current user, the screen finishes. The uid is still
                // removed from the user list either way, so other viewers also drop the kicked
                // user.
                if (message1.getUid().equals(Preference.getString(this, "userId"))) {// 踢出
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(message1.getUid());
                break;
            }
            case "onMultiGift": {
                OnMultiGiftBean giftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
                if (giftList != null) {
                    // Only multiType "1" announces the boost in chat. The gift id arrives as a
                    // string and is compared with the string form of each local id. If no gift
                    // matches, the assistant line is still posted, but with no content.
                    if ("1".equals(giftBean.getMultiType())) {
                        ChatMessage msg = new ChatMessage();
                        msg.setType("xiaozhushou");
                        msg.setMessageType(8);
                        msg.setNickName("红娘小助手");
                        Gift gift = null;
                        for (int i = 0; i < giftList.size(); i++) {
                            if (giftBean.getGiftId().equals(String.valueOf(giftList.get(i).getId()))) {
                                gift = giftList.get(i);
                                break;
                            }
                        }
                        if (gift != null) {
                            msg.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", gift.getName(), giftBean.getMulti()));
                        }
                        updateData(msg);
                    }
                }
                // The callback swaps the contents of giftList in place. A null result restores the
                // saved list in mMultiGiftList, so that list must already be filled before a
                // multi-gift push arrives.
                ActiveHelper.setMultiGift(this, mActiveDialog, giftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> result, String imageUrl) {
                        curImageTag = imageUrl;
                        giftList.clear();
                        if (result == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(result);
                        }
                    }
                });
                break;
            }
            case "onSendEffect": {
                ActionReceive actionReceive = new Gson().fromJson(message.getBodyJson().toString(), ActionReceive.class);
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(actionReceive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        shareToMiniWX2("1012");
                    }
                });
                break;
            }
            case "onSpoofDay": {
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // A hat level takes precedence over a tree level. updateView returns how long the
                // effect stays, in milliseconds. Pending hide messages are cleared first, so only
                // the newest effect's duration counts; for example, a 3000 ms effect followed 1 s
                // later by a 5000 ms one is hidden 5 s after the second push.
                if (spoofDayResponse.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        spoofHandler.removeCallbacksAndMessages(null);
                        spoofHandler.sendEmptyMessageDelayed(0, maoZiView.updateView(spoofDayResponse));
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0 && treeView != null && laborHandler != null) {
                    laborHandler.removeCallbacksAndMessages(null);
                    laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(spoofDayResponse));
                }
                break;
            }
            case "onChestHit": // 宝箱 更新数据
                // Chest updates are applied only while the chest dialog is open; all others are
                // dropped. Status 2 and 3 refresh the dialog, and status 3 also restarts the
                // countdown. Any other status can only reveal a big prize.
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(message.getBodyJson().toString(), ChestRefreshBean.class);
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
            case "onMessage":
                ChatMessage message2 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // The chat item type is chosen here. The listed activity types use the assistant
                // style (8), "system" uses the notice style (6), and everything else, including an
                // empty type, is a normal chat line (2).
                if (FormatUtil.isNotEmpty(message2.getType()) && ("2021NewYear".equals(message2.getType())
                        || "goddess".equals(message2.getType())
                        || "tomb".equals(message2.getType())
                        || "activityUnify".equals(message2.getType()))) {
                    message2.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(message2.getType()) && "system".equals(message2.getType())) {
                    message2.setMessageType(6);
                    String content = message2.getContent();
                    // A non-empty system notice in an exclusive room also opens a dialog. The chat
                    // line is added as well, through updateData below.
                    if (!FormatUtil.isEmpty(content) && "2".equals(roomType)) {
                        int timeout = message2.getTimeout();
                        // timeout is in seconds. A value of 30 schedules finish() after 30000 ms
                        // unless the owner answers first. Confirming and cancelling do the same
                        // work: they stop the close timer, report activity once, and block
                        // repeated reports for 60 s.
                        if (timeout != 0 && isOwner) {
                            mDjsTimeOutHandler.sendEmptyMessageDelayed(1, timeout * 1000);
                            AlertDialogUtils.getInstance().showTimeOut(this, content, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHandler != null) {
                                        mUpdateActiveHandler.sendEmptyMessageDelayed(1, 60000);
                                    }
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHandler != null) {
                                        mUpdateActiveHandler.sendEmptyMessageDelayed(1, 60000);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            AlertDialogUtils.getInstance().show(this, content);
                        }
                    }
                } else {
                    message2.setMessageType(2);
                }

                updateData(message2);
                break;
            case "onSpeakerInfo":
                InfoChangeResponse infoChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), InfoChangeResponse.class);
                // Fixed indexes: slot 2 feeds the second guest's label and slot 1 the first. The
                // list must already hold three entries. The label is built from whichever parts
                // are present, for example "172cm 26岁 ", or an empty string when both are missing.
                ChatSpeaker two = chatSpeakerList.get(2);
                if (FormatUtil.isNotEmpty(two.getUid()) && infoChangeResponse.getUid().equals(two.getUid())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (FormatUtil.isNotEmpty(infoChangeResponse.getHeight())) {
                        stringBuffer.append(infoChangeResponse.getHeight()).append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(infoChangeResponse.getAge())) {
                        stringBuffer.append(infoChangeResponse.getAge()).append("岁 ");
                    }

                    setContent(anchor_name_guest22, "" + stringBuffer);
                }

                ChatSpeaker one = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(one.getUid()) && infoChangeResponse.getUid().equals(one.getUid())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (FormatUtil.isNotEmpty(infoChangeResponse.getHeight())) {
                        stringBuffer.append(infoChangeResponse.getHeight()).append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(infoChangeResponse.getAge())) {
                        stringBuffer.append(infoChangeResponse.getAge()).append("岁 ");
                    }

                    setContent(anchor_name_guest11, "" + stringBuffer);
                }
                break;
            case "onSpeakerMute": { // 静音
                ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // The pushed index counts guests only, so it is shifted by one to skip the host
                // slot. Index 0 maps to slot 1 and index 1 maps to slot 2.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
                chatSpeaker.setSpeakerMute(actionMute.isMute());
                chatSpeakerList.set(actionMute.getIndex() + 1, chatSpeaker);
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.mic_mute_new : R.drawable.mic_new);
                        // The local microphone follows a mute push only when the muted slot
                        // belongs to the current user. Other slots change only their icon.
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                zegoLiveRoom.enableMic(!actionMute.isMute());
                            }
                        }
                        break;

                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.mic_mute_new : R.drawable.mic_new);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                zegoLiveRoom.enableMic(!actionMute.isMute());
                            }
                        }
                        break;
                }
                break;
            }
            case "onCollectCard":
                CardCollectResponse cardCollectResponse = new Gson().fromJson(message.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            case "onRoomTopAvatar": {
                Log.d("XQRoomActivity===", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar topAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The heart counter is updated while showHeart is false. Reaching 5200 latches
                // showHeart and hides the counter after 1 s, so it is never shown again on this
                // screen.
                if (topAvatar.getLoverDiamond() > 0 && !showHeart) {
                    layout_heart.setVisibility(View.VISIBLE);
                    tv_heart.setText(String.format("%s", topAvatar.getLoverDiamond()));
                    if (topAvatar.getLoverDiamond() >= 5200) {
                        showHeart = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_heart.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
                if (FormatUtil.isNotEmpty(topAvatar.getType())) {
                    parseRoomTopAvatar(topAvatar.getType(), topAvatar.getAvatars());
                }
                if (topAvatar.isRedPacketRain()) {
                    // 红包雨只触发一次
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(topAvatar.getRedPacketType());
                    }
                }
                break;
            }
            case "onApply": {
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                parseApplyFriend(actionApplyFriend);
                break;
            }
            case "onFriendAgree": // 同意添加好友
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                Log.d("XQRoomActivity===", "onBroadCast:FriendId== " + actionApplyFriend.getApplyId());
                DataUtil.addFriend(this, actionApplyFriend.getApplyId());

                ChatSpeaker one1 = chatSpeakerList.get(1);
                ChatSpeaker two1 = chatSpeakerList.get(2);

                if (actionApplyFriend.getApplyId().equals(one1.getUid())) {
                    tv_friend_msg1.setText("发消息");
                }
                if (actionApplyFriend.getApplyId().equals(two1.getUid())) {
                    tv_friend_msg2.setText("发消息");
                }

                break;
            case "onSpeakerApply": // 申请上麦
                ActionApply actionApply = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
                addApply(actionApply);
                // Only the owner sees applications. The applicant's profile is taken from the
                // first chat message whose uid matches, so an applicant who has nothing in the
                // loaded chat data does not appear in the apply view.
                if (isOwner && allAdapter != null) {
                    if (speakerApplyView == null) {
                        speakerApplyView = findViewById(R.id.speakerApplyView);
                    }
                    List<ChatMessage> data = allAdapter.getData();
                    a:
                    for (int i = 0; i < data.size(); i++) {
                        ChatMessage chatMessage = data.get(i);
                        if (actionApply.getUid().equals(chatMessage.getUid())) {
                            speakerApplyView.updateView(chatMessage);
                            break a;
                        }
                    }
                }
                break;
            case "onSpeakerApplyDel": // 申请上麦删除
                ActionApply applyDel = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
                addApplyDel(applyDel);
                break;
            case "onSpeakerLeave": // 麦上用户离开，加入离开列表
                ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // The uid is added without a duplicate check. Two leave pushes for the same user
                // store it twice, and one re-add or step-down removes only one copy.
                speakerLeaveList.add(actionLeave.getUid());
                break;
            case "onSpeakerReAdd": // 重新返回，移出离开列表
                ActionLeave actionReAddLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(actionReAddLeave.getUid())) {
                    speakerLeaveList.remove(actionReAddLeave.getUid());
                }
                break;
            case "onAdd":
                ChatMessage addmessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Hidden entrants are skipped entirely: no chat line, no user-list entry and no
                // entrance effect. In an exclusive room only speakerHide "2" hides; elsewhere both
                // "1" and "2" hide.
                if (FormatUtil.isNotEmpty(addmessage.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(addmessage.getSpeakerHide())) {
                            return;
                        }
                    } else if ("2".equals(addmessage.getSpeakerHide()) || "1".equals(addmessage.getSpeakerHide())) {
                        return;
                    }
                }
                addmessage.setMessageType(4);
                updateData(addmessage);

                addUser(addmessage);

                // The entrance effect queue gets hat levels 1 and 2, any tree level above zero,
                // and any entrant that carries an enter id.
                if (addmessage.getSpoofLevel() == 1 || addmessage.getSpoofLevel() == 2 ||
                        addmessage.getLaborLevel() > 0 || FormatUtil.isNotEmpty(addmessage.getEnterId())) {
                    addAngelToList(addmessage);
                }
                break;
            case "onLoverDay":
                LoveDayResponse loveDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse);
                break;
            case "onLoveBind":
                // The last bind is kept in the onBind field. The new couple goes into the
                // broadcast queue as type 3.
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage addmessage1 = new ChatMessage();
                addmessage1.setMessageType(6);
                addmessage1.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(addmessage1);

                LoveDayResponse loveDayResponse1 = new LoveDayResponse();
                loveDayResponse1.setAvatar(onBind.getSendAvatar());
                loveDayResponse1.setReceiverAvatar(onBind.getReceiveAvatar());

                loveDayResponse1.setGender(onBind.getSendGender());
                loveDayResponse1.setReceiverGender(onBind.getReceiveGender());

                loveDayResponse1.setNickName(onBind.getSendNickName());
                loveDayResponse1.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse1.setType(3);
                addQrList(loveDayResponse1);
                // Receiving a bind where the current user is the receiver ends the pending bind
                // request opened by onLoveApply.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())){
                    mIsBindQling = false;
                }
                showBindAnim();
                String love = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(love)) {
                    playSounds(love);
                }
                break;
            // Both speaker routes share the same handling.
            case "onSpeaker":
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn);
                break;
            case "onSpeakerOne":
                ActionSpeakerOn actionSpeakerOn2 = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn2);
                break;
            case "onUnspeakerOne": // 下麦
                ActionSpeakerOff speakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);

                // The leave mark is cleared before the slot is released, so a user who steps down
                // is no longer counted as away.
                if (speakerLeaveList.contains(speakerOff.getUid())) {
                    speakerLeaveList.remove(speakerOff.getUid());
                }

                goneVideoLinkHint(speakerOff.getUid());
                speakerOff(speakerOff);
                break;
            case "onRoomUpdate":
                OnRoomUpdate onRoomUpdate = new Gson().fromJson(message.getBodyJson().toString(), OnRoomUpdate.class);
                if (onRoomUpdate != null) {
                    if ("bg".equals(onRoomUpdate.type)) {
                        checkRoomBG(onRoomUpdate.effectId);
                    }
                }
                break;
            case "onItemReward":
                OnItemRewardBean onItemReward = new Gson().fromJson(message.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemReward != null) {
                    // One reward dialog is reused for item rewards (mode 2) and effect rewards
                    // (mode 1). A dialog that is already showing is closed before the new data is
                    // set. A worker thread waits 1.3 s and then closes the dialog on the UI
                    // thread, whatever content it shows by then.
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_ON_ITEM_REWARD, onItemReward);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 1.3秒后将弹框消失
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            XQRoomActivity.this.runOnUiThread(new Runnable() {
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

            case "onEffectReward":
                OnEffectRewardBean onEffectRewardBean = new Gson().fromJson(message.getBodyJson().toString(), OnEffectRewardBean.class);
                if (onEffectRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_REWARD_QIXI, onEffectRewardBean);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 1.3秒后将弹框消失
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            XQRoomActivity.this.runOnUiThread(new Runnable() {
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

            case "onNoFeeling":
                try {
                    JSONObject object = message.getBodyJson();
                    // optBoolean yields false when the key is missing, so an incomplete body
                    // simply does nothing. Parse errors are swallowed.
                    boolean nofeeling = object.optBoolean("nofeeling");
                    if (nofeeling) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {
                }
                break;
            case "onWorld": {
                ChestWorldBean chestWorldBean = new Gson().fromJson(message.getBodyJson().toString(), ChestWorldBean.class);
                if (chestWorldBean != null) {
                    // A world red packet is ignored in exclusive rooms. Elsewhere it starts the
                    // red packet flow and also queues a banner (type 99999). The banner is marked
                    // as the user's own room when the packet is for this room, when the user holds
                    // a mic slot, or when CommonHelper.isOneAll says so.
                    if (chestWorldBean.getType().equals("redPacket") && chestWorldBean.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(chestWorldBean));

                        LoveDayResponse loveDayResponse2 = new LoveDayResponse();
                        loveDayResponse2.setNickName(chestWorldBean.getNickName());
                        loveDayResponse2.setAvatar(chestWorldBean.getAvatar());
                        loveDayResponse2.setGender(chestWorldBean.getGender());
                        loveDayResponse2.setUid(String.valueOf(chestWorldBean.uid));
                        loveDayResponse2.setContent(chestWorldBean.getContent());
                        loveDayResponse2.setDiamond(chestWorldBean.diamond);
                        loveDayResponse2.setRid(chestWorldBean.getRid());
                        loveDayResponse2.setRoomType(Integer.parseInt(chestWorldBean.getRoomType()));
                        if (rid.equals(String.valueOf(chestWorldBean.getRid()))) {
                            loveDayResponse2.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                            loveDayResponse2.setMySelfRoom(true);
                        } else {
                            loveDayResponse2.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        loveDayResponse2.setType(99999);
                        addQrList(loveDayResponse2);
                    } else if ("chest".equals(chestWorldBean.getType())) {
                        // A chest in this room switches the egg entry to the chest entry and
                        // cancels pending activity-image changes.
                        if (chestWorldBean.getRid().equals(rid)) {
                            isInChest = true;
                            image_wb.setVisibility(View.VISIBLE);
                            image_dan.setVisibility(View.INVISIBLE);
                            if (acChangeHandler != null) {
                                acChangeHandler.removeCallbacksAndMessages(null);
                            }
                        }

                        // The on-mic check runs only for chests in other rooms. A chest in this
                        // room always shows the banner; a chest elsewhere shows it only to users
                        // who are not on a mic.
                        boolean isSpeaker = false;
                        if (!rid.equals(chestWorldBean.getRid())) {
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                        isSpeaker = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isSpeaker) {
                            layout_chest.updateView(chestWorldBean, new WorldChestView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(ChestWorldBean bean) {
                                    // Tapping a banner for another room changes rid and sets
                                    // roomType to "1" before exitRoom. The exit flow therefore
                                    // sees the target room, not the current one.
                                    if (rid.equals(bean.getRid())) {
                                        ToastUtil.show(XQRoomActivity.this, "已在房间内");
                                        return;
                                    }
                                    rid = bean.getRid();
                                    roomType = "1";
                                    exitRoom();
                                }
                            });
                        }
                    } else if ("confess".equals(chestWorldBean.getType())) {// 表白广播
                        LoveDayResponse item = new LoveDayResponse();
                        item.setOnWorldType(chestWorldBean.getType());
                        item.setImg(chestWorldBean.img);
                        item.setSendAvatar(chestWorldBean.getSendAvatar());
                        item.setReceiverAvatar(chestWorldBean.getReceiverAvatar());
                        item.setGender(chestWorldBean.getGender());
                        item.setReceiverGender(chestWorldBean.getReceiverGander());
                        item.setContent(chestWorldBean.getContent());
                        addQrList(item);
                    } else {
                        // activityNormal broadcasts that belong to this room are not echoed as
                        // banners; those from other rooms are.
                        if (FormatUtil.isNotEmpty(String.valueOf(chestWorldBean.getRid())) && rid.equals(String.valueOf(chestWorldBean.getRid()))) {
                            if ("activityNormal".equals(chestWorldBean.fly)) {
                                return;
                            }
                        }
                        LoveDayResponse loveDayResponse2 = new LoveDayResponse();
                        loveDayResponse2.setOnWorldType(chestWorldBean.getType());
                        loveDayResponse2.setContent(chestWorldBean.getContent());
                        loveDayResponse2.setImg(chestWorldBean.img);
                        addQrList(loveDayResponse2);
                    }
                }
                break;
            }
            case "onHeadChange": // 麦上用户头像框变更
                HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                // The slot index selects which set of avatar views to change. A non-null headId
                // takes precedence over headType. An empty headType also hides both mask views of
                // that slot. Only the first matching slot is updated.
                a:
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    String headType = headChangeResponse.getHeadType();
                    String headId = headChangeResponse.getHeadId();
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                            if (headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                                switch (i) {
                                    case 0:
                                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);
                                        if (headId != null) {
                                            setHeadIdImage(anchor_avatar_type, headId);
                                        } else {
                                            setHeadTypeImage(anchor_avatar00_type, headType);
                                            if ("".equals(headType)) {
                                                anchor_avatar_type_mask.setVisibility(View.GONE);
                                                iv_mask0.setVisibility(View.GONE);
                                            }
                                        }
                                        break a;
                                    case 1:
                                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                        if (headId != null) {
                                            setHeadIdImage(anchor_avatar_guest1_type, headId);
                                        } else {
                                            setHeadTypeImage(anchor_avatar_guest11_type, headType);
                                            if ("".equals(headType)) {
                                                anchor_avatar_guest1_type_mask.setVisibility(View.GONE);
                                                iv_mask1.setVisibility(View.GONE);
                                            }
                                        }
                                        break a;
                                    case 2:
                                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                        if (headId != null) {
                                            setHeadIdImage(anchor_avatar_guest2_type, headId);
                                        } else {
                                            setHeadTypeImage(anchor_avatar_guest22_type, headType);
                                            if ("".equals(headType)) {
                                                anchor_avatar_guest2_type_mask.setVisibility(View.GONE);
                                                iv_mask2.setVisibility(View.GONE);
                                            }
                                        }
                                        break a;
                                    default:
                                        break a;
                                }
                            }
                        }
                    }
                }
                break;
            case "onWishList":
                XQWishListBean wishListBean = new Gson().fromJson(message.getBodyJson().toString(), XQWishListBean.class);
                if (wishListBean != null) {
                    // The incoming wish list is merged into the current one. While polling exists
                    // it owns the display; otherwise the label changes only if it is already
                    // visible.
                    mWish = WishListHelper.getNewWishList(mWish, wishListBean.wishList);
                    if (xqRoomPolling != null) {
                        xqRoomPolling.bindData(mWish);
                    } else {
                        if (mTvSetWishList.getVisibility() == View.VISIBLE) {
                            mTvSetWishList.setText(WishListHelper.isSetAllGift(mWish) ? "心愿进度" : "设置心愿单");
                        }
                    }
                }
                break;
            case "onRedPacket":
                // Exclusive rooms ignore red packet pushes.
                if ("2".equals(roomType)) {
                    return;
                }
                OnRedPacketEvent redPacketEvent = new Gson().fromJson(message.getBodyJson().toString(), OnRedPacketEvent.class);
                if (redPacketEvent != null) {
                    onRedPacketMethod(redPacketEvent);
                }
                break;
            case "onRoomDestroy":
                // The room id goes with the event so the receiver knows which room ended.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;
            case "onLoveApply": {
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(message.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                // sendUid keeps the requester for the later answer. The left card shows the
                // current user's stored profile and the right card shows the requester.
                sendUid = actionQLBindMsg.getUid();

                // 我自己的
                String userAvatar = Preference.getString(this, "avatar");
                int gender = Preference.getInt(this, "userGender");
                String userName = Preference.getString(this, "userName");
                String myId = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, userAvatar, gender);
                mTvMyName.setText(userName);
                mTvMyUid.setText(String.format("ID:%s", myId));

                String avatar = actionQLBindMsg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, actionQLBindMsg.getGender());
                mIsBindQling = true;
                break;
            }
            case "onLeave":
                ActionLeave actionLeave1 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // The last leave push is kept in mLeaveMessage even when it has no uid.
                mLeaveMessage = actionLeave1;

                if (mLeaveMessage != null && mLeaveMessage.getUid() != null) {
                    removeUser(mLeaveMessage.getUid());
                }
                break;
            case "onVacate": // 接收设置请假倒计时
                AskForLeave askLeave = new Gson().fromJson(message.getBodyJson().toString(), AskForLeave.class);
                if (askLeave != null) {
                    // A remaining time of zero or less ends the leave: the running countdown is
                    // disposed and all leave indicators are hidden.
                    if (askLeave.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                    } else {
                        // The owner gets the countdown and a notice. The countdown view appears
                        // only after the notice is confirmed. askForLeaveTime is shown as minutes.
                        if (isOwner) {
                            countDownTime(askLeave);
                            AlertDialogUtils.getInstance().show(this, "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askLeave.getAskForLeaveTime()), "我知道了", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Viewers see the owner's avatar. A relative path is prefixed with the
                            // avatar CDN base. With no avatar, the default image is chosen by the
                            // viewer's own stored gender.
                            String ownerAvatar = enterRoom.getOwnerInfo().getAvatar();
                            if (TextUtils.isEmpty(ownerAvatar)) {
                                if (Preference.getInt(this, "userGender") == 1) {
                                    mIvNormalZdc.setBackgroundResource(R.drawable.default_boy);
                                } else {
                                    mIvNormalZdc.setBackgroundResource(R.drawable.default_girl);
                                }
                            } else {
                                if (ownerAvatar.startsWith("http")) {
                                    Glide.with(this).asDrawable().load(ownerAvatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource,  Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                } else {
                                    String avatar = "https://avatar-cdn.example/user/avatar/v1/" + ownerAvatar;
                                    Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource,  Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                }
                            }
                            mIvNormalZdc.setVisibility(View.VISIBLE);
                            mTvNormalZdc.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case "onInviteGuest": // 邀请上麦
                // Invitations that arrive while not in the room are dropped.
                if (!isInRoom) return;
                ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                if (isNewUser()) {
                    if (mInviteDialog == null) {
                        mInviteDialog = new InviteDialog(this, R.style.UserPreferDialogStyle);
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        // An owner with gender 2 is titled 红娘; any other gender, or an unknown
                        // owner, is titled 月老.
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            stringBuffer.append("红娘");
                        } else {
                            stringBuffer.append("月老");
                        }
                    }
                    stringBuffer.append(actionInvite.getNickName()).append("邀请您来上麦");
                    actionInvite.setInRoom(true);
                    actionInvite.setRoomType(roomType);
                    actionInvite.setGuestNickName(stringBuffer.toString());
                    mInviteDialog.setDataAndEvent(actionInvite, new InviteDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object item) {
                            if (((ActionInvite) item).isCancel()) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            } else {
                                // pointTag 2 is set before the lover-bind check, so it is also set
                                // when the user is then refused.
                                pointTag = 2;

                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                                if (FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                                    ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                                    return;
                                }
                                checkSpeakerStatus();
                            }
                        }
                    });
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            stringBuffer.append("红娘");
                        } else {
                            stringBuffer.append("月老");
                        }
                    }
                    stringBuffer.append(actionInvite.getNickName());
                    stringBuffer.append("邀请您来上麦");
                    // The cost note is shown to all users except gender 2. The free allowance is 3
                    // uses: for example speakerFree 1 shows free, while 3 or more shows the
                    // 15-heart cost.
                    if (Preference.getInt(this, "userGender") != 2) {
                        if (3 - Preference.getInt(this, "speakerFree") <= 0) {
                            stringBuffer.append("（上麦需要消耗15爱心）");
                        } else {
                            stringBuffer.append("（本次免费）");
                        }
                    }

                    // The dialog view is inflated once and reused. The click listeners are rebound
                    // on every invitation, so they always act on the latest one.
                    if (inviteDialog == null) {
                        View add_msg_view = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);
                        dialog_room_invite_icon = add_msg_view.findViewById(R.id.dialog_room_invite_icon);
                        dialog_room_invite_icon_tag = add_msg_view.findViewById(R.id.dialog_room_invite_icon_tag);
                        dialog_room_invite_tv_content = add_msg_view.findViewById(R.id.dialog_room_invite_tv_content);
                        dialog_room_invite_btn_cancel = add_msg_view.findViewById(R.id.dialog_room_invite_btn_cancel);
                        dialog_room_invite_btn_confirm = add_msg_view.findViewById(R.id.dialog_room_invite_btn_confirm);
                        inviteDialog = new AlertDialog.Builder(XQRoomActivity.this, R.style.UserPreferDialogStyle)
                                .setView(add_msg_view)
                                .setCancelable(false)
                                .create();
                        inviteDialog.setCanceledOnTouchOutside(false);
                        inviteDialog.setCancelable(false);
                    }
                    dialog_room_invite_tv_content.setText(stringBuffer.toString());
                    if (enterRoom != null) {
                        if (enterRoom.getOwnerInfo() != null) {
                            EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                            if (FormatUtil.isNotEmpty(ownerInfo.getAvatar())) {
                                if (ownerInfo.getAvatar().startsWith("http")) {
                                    ImageUtil.showImg(this, ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                                } else {
                                    ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                                }
                            } else {
                                if (ownerInfo.getGender() == 2) {
                                    ImageUtil.showImg(this, R.drawable.default_girl, dialog_room_invite_icon, true);
                                } else {
                                    ImageUtil.showImg(this, R.drawable.default_boy, dialog_room_invite_icon, true);
                                }
                            }
                            if (ownerInfo.getGender() == 2) {
                                ImageUtil.showImg(this, R.drawable.icon_hn_new, dialog_room_invite_icon_tag, false);
                            } else {
                                ImageUtil.showImg(this, R.drawable.icon_yl_new, dialog_room_invite_icon_tag, false);
                            }
                        }
                    }

                    dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                        }
                    });

                    dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pointTag = 2;
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                            // Checks run in this order: the stop/forbid state first, then an
                            // existing lover bind; only after both pass is the speaker status
                            // checked.
                            if (StopForbidHelper.isStopUpForbid(XQRoomActivity.this)) {
                                return;
                            }
                            if (FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                                ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                                return;
                            }
                            checkSpeakerStatus();
                        }
                    });
                    // The impression is tracked only when the dialog is newly shown, not when a
                    // repeat invitation updates a visible one.
                    if (!inviteDialog.isShowing()) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                        inviteDialog.show();
                    }
                }
                break;
            case "onUpdate": // 更新麦上人数
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate.getSpeakerCount())) {
                    // The speaker count is always stored. For a male user still inside the
                    // new-user window in a hall room, a full count of 3 triggers
                    // checkApplyTag(false).
                    int count = Integer.parseInt(actionUpdate.getSpeakerCount());
                    Preference.saveInt(this, "key_speaker_count", count);
                    if (Preference.getInt(this, "userGender") == 1) {
                        if (System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time")) {
                            if ("1".equals(roomType)) {
                                if (count == 3) {
                                    checkApplyTag(false);
                                }
                            }
                        }
                    }
                }
                break;
            case "onSpeakerExclusive":
                specialHandler.sendEmptyMessage(0);
                break;
            case "onVersionUpdate": // 有新版本更新
                mIsVersionUpdate = true;
                break;
            case "onRoomChange": // 房间类型变更
                // roomType is updated first so that initView and the dialogs below see the new
                // type. The owner resets all slots and rebuilds the room.
                roomType = new Gson().fromJson(message.getBodyJson().toString(), RoomChangeAction.class).getRoomType();
                changeZSANDDTRoom = true;
                if (isOwner) {
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.drawable.mic_new);
                    initView();
                } else {
                    if ("2".equals(roomType)) { // 如果当前是转为专属房
                        String moon = Preference.getString(XQRoomActivity.this, "userId");
                        boolean flag = false;
                        // Slot 0 is the host, so only guest slots are scanned. A guest counts as
                        // being on the mic only when the slot has a stream id.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(moon)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (flag) {
                            leaveRoom();
                            // The current user was on a mic, so they have already left the room
                            // and are asked to rejoin. A male user needs at least 20 diamonds.
                            // Genders other than 1 and 2 keep the previous isInvited value.
                            new AlertDialog.Builder(this).setTitle("房间转换为专属相亲").setMessage("是否进入").setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                                    switch (gender) {
                                        case 1:
                                            if (diamond >= 20) {
                                                isInvited = false;
                                            } else {
                                                ToastUtil.show(XQRoomActivity.this, "爱心不足，无法上麦");
                                                return;
                                            }
                                            break;
                                        case 2:
                                            isInvited = true;
                                            break;
                                    }
                                    initView();
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            // A viewer who is not on a mic gets an event with an empty room id
                            // instead of a prompt.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, ""));
                        }
                    } else {

                        // Switching back to a hall room drops pending exclusive-room tasks. Unlike
                        // the exclusive path, this path leaves the room before the on-mic check is
                        // used.
                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        String moon = Preference.getString(XQRoomActivity.this, "userId");
                        boolean flag = false;
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(moon)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                        leaveRoom();
                        if (flag) {
                            new AlertDialog.Builder(this).setTitle("房间转换为大厅相亲").setMessage("是否进入").setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                    switch (gender) {
                                        case 1:
                                            isInvited = false;
                                            break;
                                        case 2:
                                            isInvited = true;
                                            break;
                                    }
                                    initView();
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, ""));
                        }
                    }
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate2 = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate2.getMatchmaker())) {
                    // Only matchmaker level "3" has an effect: it posts the level-up event and
                    // opens the certification dialog, whose confirm does nothing.
                    switch (actionUpdate2.getMatchmaker()) {
                        case "3":
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                            if (mCSDialog == null) {
                                mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                            }
                            mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(int type) {
                                }
                            });
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Indexes 1 and 2 of chatSpeakerList are the two user seats, so the list must hold at least
     * three entries or this throws. String.format turns a null uid into the text "null" instead of
     * failing, and a uid matching both seats hides both hints.
     */
    private void goneVideoLinkHint(String uid) {
        ChatSpeaker user1 = chatSpeakerList.get(1);//用户 如果当前视频对象是用户 消失
        ChatSpeaker user2 = chatSpeakerList.get(2);//用户 如果当前视频对象是用户 消失
        if (String.format("%s", uid).equals(user1.getUid())) {
            layout_user1.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user2.getUid())) {
            layout_user2.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of goneVideoLinkHint: it needs the same three speaker entries, and a uid matching
     * both seats shows both hints.
     */
    private void showVideoLinkHint(String uid) {
        ChatSpeaker user1 = chatSpeakerList.get(1);//用户 如果当前视频对象是用户 显示
        ChatSpeaker user2 = chatSpeakerList.get(2);//用户 如果当前视频对象是用户 显示
        if (String.format("%s", uid).equals(user1.getUid())) {
            layout_user1.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user2.getUid())) {
            layout_user2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收到全员红包：在聊天区插入消息、播放红包动画并开始红包倒计时
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent) {
        // 校验是否为该直播间发送群发红包
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        // 生成聊天发送数据
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(onRedPacketEvent.nickName);//用户昵称
        chatMessage.setAvatar(onRedPacketEvent.avatar);//用户头像
        chatMessage.setUid(String.valueOf(onRedPacketEvent.uid));//用户id
        chatMessage.setAge(String.valueOf(onRedPacketEvent.age));//用户年龄
        chatMessage.setContent("发送了一个全员红包");//消息内容
        chatMessage.setGender(onRedPacketEvent.gender);//用户性别
        chatMessage.setRid(String.valueOf(onRedPacketEvent.rid));//房间ID
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);//消息类型：红包消息

        // 聊天区创建消息
        updateData(chatMessage);
        // 播放红包位移渐变动画，从屏幕下方中间移动到 pos 位置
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
        // 校验当前是否有红包
        mRedPackets.add(onRedPacketEvent);
        // 没有就开始下一个红包倒计时
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this,mIvSendHeadImg,mRedPackets.get(0).avatar,mRedPackets.get(0).gender);
            // The countdown runs surplusTime plus snatchTime, so surplusTime 10 and snatchTime 5
            // give 15; snatchTime is also passed on separately.
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime,true);
        }
        // Style 1 marks that more packets are waiting behind the current one; style 0 means this
        // is the only one.
        if (mRedPackets.size()>1){
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_MULTIPLE);
        }else{
            mSmallPacket.setImageStyle(SmallRedPacketView.IMAGE_STYLE_SINGLE);
        }
    }
    /**
     * A positive surplus time restarts the leave countdown and closes the room when it ends; zero
     * or less only binds the total time.
     */
    private void countDownTime(AskForLeave askForLeave) {
        // 开始倒计时
        mRqjvDjsZdc.bindData(askForLeave.getAskForLeaveTime());
        if (askForLeave.getAskForLeaveSurplusTime() > 0) {
            // Drops any running countdown first so two timers never both update the view or call
            // finish.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            final long duration = askForLeave.getAskForLeaveSurplusTime();
            // Emits 0 up to duration minus 1 at one-second steps from time zero, so duration 3
            // shows 3, 2, 1. onComplete follows right after the last tick.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so a later call can cancel this countdown.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            mRqjvDjsZdc.updateTime((int)(duration - aLong));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            mRqjvDjsZdc.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    /**
     * Gives "diamond" only when userGender is 1 and speakerFree is at least 3; otherwise null,
     * which callers must accept.
     */
    private String getDiamondTag() {
        if (Preference.getInt(this, "userGender") == 1) {
            if (Preference.getInt(this,"speakerFree") >=3) {
                return "diamond";
            }
        }
        return null;
    }

    /**
     * Hides every gift view, then shows the queue head and removes it; cardMsg tracks the gift on
     * screen.
     */
    private void checkSendGiftList() {
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            // Queue empty: clear the showing flag so the next added gift restarts the chain. Start
            // a pending red rain only when its view is not already on screen.
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0 && redPacketView.getVisibility() == View.GONE) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * sendGiftList must be created before this is called. Calls after destroy are ignored.
     */
    private void addGiftToList(ChatMessage chatMessage) {
        if (isDestroyed()) return;
        // 当队列内礼物列表有礼物在展示时不再开始礼物动画
        if (sendGiftList.size() > 0) {
            sendGiftList.add(chatMessage);
        } else {
            sendGiftList.add(chatMessage);
            // 当前未展示礼物 主动发送礼物展示消息
            if (!sendGiftShowed) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }

        // 礼物 253 之后额外追加一个礼物 49 的展示
        if (chatMessage != null && chatMessage.getGiftId() == 253) {
            String str = "{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":49,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}";
            ChatMessage chatMessage1 = new Gson().fromJson(str, ChatMessage.class);
            // Added after the triggering gift, so it plays right after it in queue order.
            sendGiftList.add(chatMessage1);
        }
    }

    /**
     * Looks up the gift's animation by id in the cached array stored under key_anim_content; the
     * first match wins. Gives null when nothing is cached, nothing matches, or parsing fails. An
     * entry without a url gives an empty string.
     */
    private String getAnimation(ChatMessage msg) {
        String giftArrStr = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(giftArrStr)) {
            try {
                JSONArray array = new JSONArray(giftArrStr);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == msg.getGiftId() ) {
                        return object.optString("url");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same lookup as getAnimation, but it returns the music file name for the message's gift id.
     */
    private String getMusic(ChatMessage msg) {
        String giftArrStr = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(giftArrStr)) {
            try {
                JSONArray array = new JSONArray(giftArrStr);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == msg.getGiftId() ) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same as getMusic, but keyed by a raw gift id instead of a message.
     */
    private String getMusicById(int id) {
        String giftArrStr = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(giftArrStr)) {
            try {
                JSONArray array = new JSONArray(giftArrStr);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == id ) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Nothing is sent when the view has no click data; any failure while building or sending the
     * request is swallowed.
     */
    private void redRain() {
        try {
            JSONObject jsonObject = redPacketView.getRedClickCount();
            if (jsonObject == null) return;
            XQApplication.getClient().request("hall.hallHandler.redPacketRain", jsonObject.toString(), new RedRainHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Static, with a weak reference, so a pending server reply does not keep a closed room alive.
     * Replies arriving after destroy are dropped.
     */
    private static class RedRainHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private RedRainHandler(XQRoomActivity xqRoomActivity) {
            weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Error 0 forwards the raw reply as event 50007; any other code is turned into text
            // and posted as event 15002.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN, msg));
            } else {
                String errorStr = ParseErrorUtil.parseError(response.getError());
                // This error text also sets mMoneyType to 1 before the event is posted.
                if ("爱心不足".equals(errorStr)) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }
    /**
     * Single-slot player: each call stops and frees the previous sound first, so an empty name
     * simply silences it.
     */
    private void playSound(String music) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer = new MediaPlayer();
            // With gift voice off the sound still loads and plays, just at volume 0.
            if (mIsOpenGiftVoice) {
                float v = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(v, v);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            String url = String.format("%s%s", "https://a-cdn.example/music/gift/", music);
            Log.d("XQRoomActivity===", "playSound: " + url);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees the player when playback ends so the field is null again for the next
                    // call.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same single-slot pattern as playSound, without the gift-voice volume setting.
     */
    private void playSound2(String music) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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

    private void playSound3(String music) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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

    private void playSound4(String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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

    private void playSound5(String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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
     * Up to four sounds overlap: the first slot not playing is used. When all four are busy the
     * new sound is dropped. A slot still preparing reports not playing and is reused.
     */
    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) return;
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
     * Failure paths post to giftHandler so that checkSendGiftList runs again and the next queued
     * gift can be shown.
     */
    private void showGift(final ChatMessage mGift) {

        if (parser == null) {
            parser = new SVGAParser(this);
        }

        // A luxury gift with an animation returns here, before sendGiftShowed is set. If the
        // animation is empty, it falls through to the normal handling.
        if (mGift.getGiftId() == -1) {
            //豪华礼物
            if (FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
                showAfterView = false;
                imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);
                LiveHelper.showGift(this, parser, imageView_svga, mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                    @Override
                    public void onPlayMusic(String music) {
                        if (mIsOpenGiftVoice) {
                            playSound(music);
                        }
                    }
                });
                return;
            }
        }

        sendGiftShowed = true;

        String url = getAnimation(mGift);

        // For gift 253 the version tag in the URL sets how many cuts are fetched: "v3" gives 1,
        // "v2" gives 3, "v1" gives 2, and no URL gives 2 from the default base path. contains()
        // checks the whole URL, so a tag anywhere in the path also matches. A URL with none of
        // these tags falls through to the general .svga path.
        if (mGift.getGiftId() == 253) {
            mWeLoverCount = 0;
            if (!FormatUtil.isNotEmpty(url)) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;
            }
            // This keeps everything up to and including the last slash, so "a/b/c_v2.svga" becomes
            // "a/b/". The cut file names are appended to it later.
            mLoverGiftStartPath = url.substring(0, url.lastIndexOf("/") + 1);
            if (url.contains("v3")) {
                mPlayAnimCount = 1;
                parseWeLoverGiftData();
                return;
            }
            if (url.contains("v2")) {
                mPlayAnimCount = 3;
                parseWeLoverGiftData();
                return;
            }
            if (url.contains("v1")) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;
            }

        }
        String sound = getMusic(mGift);
        if (FormatUtil.isNotEmpty(url) && url.contains(".svga")) {
            try {
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // For uid "000" the view's visibility is left as it was.
                        if (!"000".equals(mGift.getUid())) {
                            imageView_svga.setVisibility(View.VISIBLE);
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        imageView_svga.setImageDrawable(drawable);
                        // Gift 63 refreshes the after-view at 7 s and advances the queue at 15 s.
                        // Both delays are counted from decode completion.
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
                        // Gift 90 also shows the claim tip, but only to the owner or to the
                        // receiver.
                        if (mGift.getGiftId() == 90) {
                            showKuZi(mGift);
                        }
                        imageView_svga.startAnimation();
                        if (!"000".equals(mGift.getUid())) {//uid 为 000 时不播放音效
                            if (XQApplication.ACTIVE_COUNT > 0) {
                                playSound(sound);
                            }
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
            } catch (Exception e) {
                // Reached when the URL is malformed or decoding throws. The queue still advances.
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
                    // The delay before the next gift is the duration returned by the view's
                    // updateView.
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, animation6.updateView(50));
                    }
                    break;
                case 100:
                    int time = animation100.updateView(mGift);
                    if (giftHandler != null) {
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
                default:
                    // Ids without a local animation advance the queue at once.
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }

    }

    /**
     * This chains itself. Each successful decode appends one entity and raises mWeLoverCount, then
     * fetches the next cut until mSvgaLovers.size() equals mPlayAnimCount. With 3 it fetches cut1,
     * cut2 and cut3. With 1 it fetches only cut1. Otherwise it fetches cut1 and then cut3.
     */
    private void parseWeLoverGiftData() {

        if (parser == null) {
            parser = new SVGAParser(this);
        }

        try {
            String url = "";
            if (mPlayAnimCount == 3) {
                if (mWeLoverCount == 0) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            } else if (mPlayAnimCount == 1) {
                url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
            } else {
                if (mWeLoverCount == 0) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            }

            // An empty URL means mWeLoverCount has gone past the cuts for this mode. The view is
            // hidden and the queue advances instead of decoding.
            if (FormatUtil.isNotEmpty(url)) {
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // If the list already holds enough entities, playback is triggered again
                        // rather than appending a surplus one.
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
     * The sound plays only while ACTIVE_COUNT is above zero. The animation itself is started
     * through message 112 on mLifeHandler.
     */
    private void playLoversGiftAnim() {
        String sound = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(sound);
        }
        mLifeHandler.sendEmptyMessage(HANDLER_WE_LOVER_CODE);
    }

    private void showKuZi(ChatMessage chatMessage) {
        if (chatMessage.getGiftId() == 90 && (isOwner || chatMessage.getReceiverId().equals(Preference.getString(XQRoomActivity.this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值568元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(XQRoomActivity.this, "address");
                }
            });
        }
    }

    /**
     * The owner's share depends on the receiver. For the room id it is 20% of the cost for gift 90
     * and 50% otherwise. For a user found in onlineList it is 40%, and gift 90 adds nothing. A
     * cost of 100 adds 20, 50 or 40. Any other receiver adds nothing.
     */
    private void updateSY(ChatMessage chatMessage) {
        if (isOwner) {
            if (rid.equals(chatMessage.getReceiverId())) {
                if (chatMessage.getGiftId() == 90) {
                    // Long.parseLong throws NumberFormatException if the cost is not an integer
                    // string.
                    ownerSy += Long.parseLong(chatMessage.getCostAmount()) * 0.2;
                } else {
                    ownerSy += Long.parseLong(chatMessage.getCostAmount()) * 0.5;
                }
            } else {
                //上麦者收礼
                for (ChatMessage message : onlineList) {
                    if (message.getUid().equals(chatMessage.getReceiverId())) {
                        if (chatMessage.getGiftId() != 90) {
                            ownerSy += Long.parseLong(chatMessage.getCostAmount()) * 0.4;
                        }
                        break;
                    }
                }
            }
            Log.d("XQRoomActivity===", "updateSY: " + ownerSy);
        }
    }
    private void updateData(ChatMessage chatMessage) {
        mList.add(chatMessage);
        // When a gift carries both a hat type and a hat head id, a type-9 copy is appended right
        // after the original message.
        if (FormatUtil.isNotEmpty(chatMessage.getHatType()) && FormatUtil.isNotEmpty(chatMessage.getHatHeadId())) {
            ChatMessage message2 = new ChatMessage();
            message2.setMessageType(9);
            message2.setAvatar(chatMessage.getAvatar());
            message2.setReceiverAvatar(chatMessage.getReceiverAvatar());
            message2.setReceiverGender(chatMessage.getReceiverGender());
            message2.setGender(chatMessage.getGender());
            message2.setUid(chatMessage.getUid());
            message2.setReceiverId(chatMessage.getReceiverId());
            message2.setReceiverName(chatMessage.getReceiverName());
            message2.setNickName(chatMessage.getNickName());
            message2.setHeadId(chatMessage.getHatHeadId());
            message2.setGiftId(chatMessage.getGiftId());
            message2.setGiftName(chatMessage.getGiftName());
            message2.setGiftIcon(chatMessage.getGiftIcon());
            message2.setHatType(chatMessage.getHatType());
            mList.add(message2);
        }

        //最新的消息匹配
        long minute = 0;
        // Messages not routed as "onGift" push the sender's current headId and headType onto every
        // listed message from the same uid, including ones already shown.
        for (int i = 0; i < mList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatMessage.getUid()) && FormatUtil.isNotEmpty(chatMessage.getRoute()) && !chatMessage.getRoute().equals("onGift")) {
                if (chatMessage.getUid().equals(mList.get(i).getUid())) {
                    mList.get(i).setHeadId(chatMessage.getHeadId());
                    mList.get(i).setHeadType(chatMessage.getHeadType());
                }
            }
            // A type-2 message gets a timestamp only when it is more than 180000 ms (3 min) after
            // the last stamped one. Because minute starts at 0, the first type-2 message is
            // stamped. The flag is only ever set, never cleared.
            if (mList.get(i).getMessageType() == 2 && mList.get(i).getTime() - minute > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                minute = mList.get(i).getTime();
            }
        }

        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }


    /**
     * A null avatar falls back to a default picture by gender: 2 gives the girl image, anything
     * else the boy image. A value without an "http" prefix (which also covers https) is treated as
     * a path under the avatar CDN.
     */
    private void setAvatarImage(ImageView imageView, String avatar, int gender) {
        if (avatar != null) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(XQRoomActivity.this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(XQRoomActivity.this, "https://a-cdn.service.example/user/avatar/v1/" + avatar, imageView, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.default_girl, imageView, false);
            } else {
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.default_boy, imageView, false);
            }
        }
    }

    private void setHeadIdImage(ImageView imageView, String headId) {
        // An empty headId or "2005" hides the frame. INVISIBLE keeps its layout space.
        if (FormatUtil.isNotEmpty(headId) && !"2005".equals(headId)) {
            imageView.setVisibility(View.VISIBLE);
            // The picture name comes from the shop entry for headId. A missing "pic" yields an
            // empty string from optString.
            String pic = DataUtil.getShopBean(XQRoomActivity.this, headId).optString("pic");
            ImageUtil.showImg(XQRoomActivity.this, "https://a-cdn.service.example/pic/effect/" + pic, imageView, false);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setHeadTypeImage(ImageView imageView, String headType) {
        if (FormatUtil.isNotEmpty(headType)) {
            imageView.setVisibility(View.VISIBLE);
            // The drawable is not always the one with the same number: "1" shows year type 3 and
            // "3" shows year type 1.
            switch (headType) {
                case "6"://女王标识
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_woman_king, imageView, false);
                    break;
                case "8":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type8, imageView, false);
                    break;
                case "7":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type7, imageView, false);
                    break;
                case "9":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type9, imageView, false);
                    break;

                case "1":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type3, imageView, false);
                    break;
                case "2":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type2, imageView, false);
                    break;
                case "3":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type1, imageView, false);
                    break;
                case "4":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type4, imageView, false);
                    break;
                case "13":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type13, imageView, false);
                    break;
                case "14":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type14, imageView, false);
                    break;
                case "15":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type15, imageView, false);
                    break;
                case "16":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type16, imageView, false);
                    break;
                // Unknown types are hidden but keep their space, the same as an empty type.
                default://其他标识
                    imageView.setVisibility(View.INVISIBLE);
                    break;
            }

        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the frame overlay for an avatar. A non-empty showHeadStatus other than "2005" wins and
     * loads its shop picture; otherwise headType chooses a bundled drawable. Any unlisted
     * headType, or none at all, leaves the image INVISIBLE, so it still holds its layout space.
     */
    private void setImage2(ImageView img, final ImageView img1, final ImageView img2, String headType, String showHeadStatus) {
        if (FormatUtil.isNotEmpty(showHeadStatus) && !"2005".equals(showHeadStatus)) {
            img.setVisibility(View.VISIBLE);
            String pic = DataUtil.getShopBean(this, showHeadStatus).optString("pic");
            ImageUtil.showImg(this, "https://cdn.example/pic/effect/" + pic, img, false);
        } else if (FormatUtil.isNotEmpty(headType)) {
            img.setVisibility(View.VISIBLE);
            switch (headType) {
                case "1":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type3, img, false);
                    break;
                case "2":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type2, img, false);
                    break;
                case "3":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type1, img, false);
                    break;
                case "4":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type4, img, false);
                    break;
                case "6":
                    ImageUtil.showImg(this, R.drawable.ic_woman_king, img, false);
                    break;
                case "7":
                    ImageUtil.showImg(this, R.drawable.ic_head_type7, img, false);
                    break;
                case "8":
                    ImageUtil.showImg(this, R.drawable.ic_head_type8, img, false);
                    break;
                case "9":
                    ImageUtil.showImg(this, R.drawable.ic_head_type9, img, false);
                    break;
                case "13":
                    ImageUtil.showImg(this, R.drawable.ic_head_type13, img, false);
                    break;
                case "14":
                    ImageUtil.showImg(this, R.drawable.ic_head_type14, img, false);
                    break;
                case "15":
                    ImageUtil.showImg(this, R.drawable.ic_head_type15, img, false);
                    break;
                case "16":
                    ImageUtil.showImg(this, R.drawable.ic_head_type16, img, false);
                    break;
                default:
                    img.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setContent(TextView tv, String content) {
        tv.setText(content);
    }

    /**
     * The current user is never stored in the member lists; only the counters are refreshed.
     * Gender 2 goes to femaleList and every other value to maleList. All lists are keyed by uid,
     * so a repeated join is ignored.
     */
    private void addUser(ChatMessage bean) {
        if (bean.getUid().equals(Preference.getString(this, "userId"))) {
            updateOnlineCount();
            return;
        }
        if (bean.getGender() == 2) {
            boolean exist = false;
            for (ChatMessage chat : femaleList) {
                if (chat.getUid().equals(bean.getUid())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                femaleList.add(bean);
            }
        } else {
            boolean exist = false;
            for (ChatMessage chat : maleList) {
                if (chat.getUid().equals(bean.getUid())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                maleList.add(bean);
            }
        }
        boolean exist = false;
        for (ChatMessage chat : onlineList) {
            if (chat.getUid().equals(bean.getUid())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            onlineList.add(bean);
        }
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Only the owner tracks applications. In room type "2", a fresh application replaces any
     * earlier one from the same uid and moves to the end of the list. The member entry is rebuilt
     * from the application data with speakerApply set, so the list marks the user as applying.
     */
    private void addApply(ActionApply bean) {
        if (!isOwner) {
            return;
        }
        if ("2".equals(roomType)) {
            if (bean.getGender() == 2) {
                for (int i = 0; i < applyFemaleList.size(); i++) {
                    ActionApply old = applyFemaleList.get(i);
                    if (old.getUid().equals(bean.getUid())) {
                        applyFemaleList.remove(old);
                    }
                }
                applyFemaleList.add(bean);

                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage message = femaleList.get(i);
                    if (message.getUid().equals(bean.getUid())) {
                        femaleList.remove(message);
                    }
                }
                ChatMessage chat = new ChatMessage();
                chat.setAvatar(bean.getAvatar());
                chat.setNickName(bean.getNickName());
                chat.setAge(bean.getAge());
                chat.setLocation(bean.getLocation());
                chat.setGender(bean.getGender());
                chat.setSpeakerApply(true);
                chat.setDiamond(bean.getDiamond());
                chat.setUid(bean.getUid());
                femaleList.add(chat);
            } else {
                for (int i = 0; i < applyMaleList.size(); i++) {
                    ActionApply old = applyMaleList.get(i);
                    if (old.getUid().equals(bean.getUid())) {
                        applyMaleList.remove(old);
                    }
                }
                applyMaleList.add(bean);

                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage message = maleList.get(i);
                    if (message.getUid().equals(bean.getUid())) {
                        maleList.remove(message);
                    }
                }
                ChatMessage chat = new ChatMessage();
                chat.setAvatar(bean.getAvatar());
                chat.setNickName(bean.getNickName());
                chat.setAge(bean.getAge());
                chat.setLocation(bean.getLocation());
                chat.setGender(bean.getGender());
                chat.setSpeakerApply(true);
                chat.setDiamond(bean.getDiamond());
                chat.setUid(bean.getUid());
                maleList.add(chat);
            }
        } else {
            // In other room types an application counts only if its uid is already in a member
            // list. Both lists are searched whatever the gender, and an application from an
            // unknown uid is ignored.
            for (int i = 0; i < maleList.size(); i++) {
                if (maleList.get(i).getUid().equals(bean.getUid())) {
                    maleList.get(i).setSpeakerApply(bean.isSpeakerApply());
                    for (int j = 0; j < applyMaleList.size(); j++) {
                        ActionApply old = applyMaleList.get(j);
                        if (old.getUid().equals(bean.getUid())) {
                            applyMaleList.remove(old);
                        }
                    }
                    applyMaleList.add(bean);
                    break;
                }
            }
            for (int i = 0; i < femaleList.size(); i++) {
                if (femaleList.get(i).getUid().equals(bean.getUid())) {
                    femaleList.get(i).setSpeakerApply(bean.isSpeakerApply());
                    for (int j = 0; j < applyFemaleList.size(); j++) {
                        ActionApply old = applyFemaleList.get(j);
                        if (old.getUid().equals(bean.getUid())) {
                            applyFemaleList.remove(old);
                        }
                    }
                    applyFemaleList.add(bean);
                    break;
                }
            }
        }
        updateOnlineCount();
    }

    /**
     * Withdrawing an application in room type "2" removes the user from both the apply list and
     * the member list. The member entry is not put back.
     */
    private void addApplyDel(ActionApply bean) {
        if (!isOwner || !"2".equals(roomType)) {
            return;
        }
        if (bean.getGender() == 2) {
            for (int i = 0; i < applyFemaleList.size(); i++) {
                ActionApply old = applyFemaleList.get(i);
                if (old.getUid().equals(bean.getUid())) {
                    applyFemaleList.remove(old);
                }
            }
            for (int i = 0; i < femaleList.size(); i++) {
                ChatMessage message = femaleList.get(i);
                if (message.getUid().equals(bean.getUid())) {
                    femaleList.remove(message);
                }
            }
        } else {
            for (int i = 0; i < applyMaleList.size(); i++) {
                ActionApply old = applyMaleList.get(i);
                if (old.getUid().equals(bean.getUid())) {
                    applyMaleList.remove(old);
                }
            }
            for (int i = 0; i < maleList.size(); i++) {
                ChatMessage message = maleList.get(i);
                if (message.getUid().equals(bean.getUid())) {
                    maleList.remove(message);
                }
            }
        }
        updateOnlineCount();
    }

    private void removeUser(String userId) {
        if (maleList != null) {
            // Each loop breaks right after removing, because going on with a for-each over a list
            // just changed would throw ConcurrentModificationException. Only the first entry with
            // that uid is removed.
            for (ChatMessage chat : maleList) {
                if (chat.getUid().equals(userId)) {
                    maleList.remove(chat);
                    break;
                }
            }
        }
        // goneVideoLinkHint runs for every leaving user whenever the list exists, not only for
        // those found in it.
        if (speakerLeaveList != null) {
            if (speakerLeaveList.contains(userId)) {
                speakerLeaveList.remove(userId);
            }
            goneVideoLinkHint(userId);
        }
        if (femaleList != null) {
            for (ChatMessage chat : femaleList) {
                if (chat.getUid().equals(userId)) {
                    femaleList.remove(chat);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ActionApply chat : applyMaleList) {
                if (chat.getUid().equals(userId)) {
                    applyMaleList.remove(chat);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ActionApply chat : applyFemaleList) {
                if (chat.getUid().equals(userId)) {
                    applyFemaleList.remove(chat);
                    break;
                }
            }
        }
        if (onlineList != null) {
            for (ChatMessage chat : onlineList) {
                if (chat.getUid().equals(userId)) {
                    onlineList.remove(chat);
                    break;
                }
            }
        }
        if (allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
        // Starts at 1, so entry 0 is never matched here. Only slots 1 and 2 map to the guest
        // views, and the list must hold at least three entries.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(userId)) {
                zegoLiveRoom.stopPlayingStream(speaker.getStreamId());
                if (i == 1) {
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_tip11.setVisibility(View.GONE);
                    tv_tip12.setVisibility(View.GONE);
                    // Viewers get a join tip that depends on their own gender. Gender 1 sees the
                    // tap prompt on slot 1, with different wording for new users, and everyone
                    // else sees tv_tip12. The owner sees neither.
                    if (!isOwner) {
                        if (Preference.getInt(this, "userGender") == 1) {
                            layout_tip11.setVisibility(View.VISIBLE);
                            if (isNewUser()) {
                                tv_tip11.setText("点击免费相亲");
                            } else {
                                tv_tip11.setText("点击相亲");
                            }
                        } else {
                            tv_tip12.setVisibility(View.VISIBLE);
                        }
                    }
                    layout_group1.setAlpha(0.0F);
                    resetSpeakerRank1();
                    guest_info1.setVisibility(View.INVISIBLE);
                    // The same speaker object is reset and stored back, so the slot stays filled
                    // with an empty speaker and its index stays valid.
                    speaker.resetSpeaker();
                    chatSpeakerList.set(i, speaker);
                    // Drops any pending show or hide of the interest dialog, because the guest it
                    // concerned has left the slot.
                    if (interestHandler != null) {
                        interestHandler.removeCallbacksAndMessages(null);
                    }
                } else if (i == 2) {
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_tip22.setVisibility(View.GONE);
                    tv_tip22.setVisibility(View.GONE);
                    if (!isOwner) {
                        if (Preference.getInt(this, "userGender") == 2) {
                            layout_tip22.setVisibility(View.VISIBLE);
                        } else {
                            tv_tip22.setVisibility(View.VISIBLE);
                        }
                    }
                    layout_group2.setAlpha(0.0F);
                    resetSpeakerRank2();
                    guest_info2.setVisibility(View.INVISIBLE);
                    speaker.resetSpeaker();
                    chatSpeakerList.set(i, speaker);
                    if (interestHandler != null) {
                        interestHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        }
        // The owner's guest panel is hidden only once both guest slots are empty.
        if (isOwner && guest_info1.getVisibility() == View.INVISIBLE && guest_info2.getVisibility() == View.INVISIBLE) {
            layout_guest.setVisibility(View.GONE);
        }
        // The invite list is refreshed only while the owner has the online panel open.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    /**
     * Only the owner sees these counters. In room type "2" the second number is 1 or 0, depending
     * on whether that slot has a stream. For example, three male applicants and a streaming slot 1
     * give "3申请/1在线". Other room types show the sizes of the member lists instead.
     */
    private void updateOnlineCount() {
        if (!isOwner) {
            return;
        }
        if ("2".equals(roomType)) {
            StringBuilder s = new StringBuilder();
            s.append(applyMaleList.size()).append("申请").append("/").append(!FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 1 : 0).append("在线");
            anchor_guest1_online.setText(s.toString());
            s.delete(0, s.toString().length());
            s.append(applyFemaleList.size()).append("申请").append("/").append(!FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 1 : 0).append("在线");
            anchor_guest2_online.setText(s.toString());
        } else {
            StringBuilder s = new StringBuilder();
            s.append(applyMaleList.size()).append("申请").append("/").append(maleList.size()).append("在线");
            anchor_guest1_online.setText(s.toString());
            s.delete(0, s.toString().length());
            s.append(applyFemaleList.size()).append("申请").append("/").append(femaleList.size()).append("在线");
            anchor_guest2_online.setText(s.toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (null != bdDialog && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }
        if (null != timer) {
            timer.cancel();
        }
        // The open chest dialog's own countdown ends with the screen too.
        if (wbDialog != null && wbDialog.isShowing()) {
            wbDialog.dismiss();
        }
        // The owner's figure is reported only above 300. The cast applies before the division, so
        // 305.7 becomes 305 and then 30 by integer division. The elapsed time is measured from
        // kbTime.
        if (isOwner && ownerSy > 300) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SY, System.currentTimeMillis() - kbTime, (long) ownerSy / 10));
        }
        // Posted only when the version-update flag was set during this session.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if (null != inviteCountDownHandler) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }
        if (null != angel1View) {
            angel1View.clearAnimator();
        }
        if (null != angel2View) {
            angel2View.clearAnimator();
        }
        if (null != angel3View) {
            angel3View.clearAnimator();
        }
        if (null != qr1View) {
            qr1View.clearAnimator();
        }
        if (null != qr2View) {
            qr2View.clearAnimator();
        }
        if (null != qr3View) {
            qr3View.clearAnimator();
        }
        if (null != qr4View) {
            qr4View.clearAnimator();
        }
        if (null != blessEnterView) {
            blessEnterView.clearAnimator();
        }
        if (null != womenKingEnterView) {
            womenKingEnterView.clearAnimator();
        }
        if (null != mzEnterView) {
            mzEnterView.clearAnimator();
        }
        if (null != shopEnterView) {
            shopEnterView.clearAnimator();
        }
        if (null != laborEnterView) {
            laborEnterView.clearAnimator();
        }
        if (null != animation100) {
            animation100.clearAnimator();
        }
        if (null != animation_image3) {
            animation_image3.clearAnimation();
        }
        if (null != imageView_svga) {
            imageView_svga.clearAnimation();
        }
        if (null != animation6) {
            animation6.clearAnimator();
        }
        if (null != imageView_svga_special) {
            imageView_svga_special.clearAnimation();
        }
        if (null != layout_special_gift) {
            layout_special_gift.clearAnimation();
        }
        // The animators are cancelled above and only then released, so no running animation keeps
        // a reference to its target view.
        showAnimator = null;
        hideAnimator = null;
        // Detached before the handlers are cleared, so presenter results arriving late do not call
        // back into a dying view.
        userPresenter.detachView();
        if (null != timeHandler) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        // Each handler has its pending messages removed and is then nulled. Delayed callbacks that
        // would touch views after destroy are dropped this way.
        timeHandler = null;
        if (null != angelHandler) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (null != recommendHandler) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (null != giftHandler) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (null != speakerExclusiveHandler) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;
        if (null != eggHandler) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        if (null != countHandler) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (null != acChangeHandler) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        acXAnimator = null;
        acYAnimator = null;
        if (null != mUpdateActiveHandler) {
            mUpdateActiveHandler.removeCallbacksAndMessages(null);
        }
        mUpdateActiveHandler = null;
        if (null != cardDismissHandler) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (null != interestHandler) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        if (null != qrHandler) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        // Posted while this activity is still registered. It is unregistered right after, and only
        // then is the room left.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);
        leaveRoom();
        redHandler.removeCallbacksAndMessages(null);
        redHandler = null;
        giftAfterView.clearAnimator();
        if (null != afterViewHandler) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
        }
        if (null != spoofHandler) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (null != laborHandler) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // The player is stopped before it is released. The field is nulled so the released player
        // is never used again.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != mediaPlayer2) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (null != mediaPlayer3) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (null != mediaPlayer4) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (null != mediaPlayer5) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // An animation is cleared only when one is attached to the view.
        if (iv_cj6 != null && iv_cj6.getAnimation() != null) {
            iv_cj6.clearAnimation();
        }
        if (iv_cj5 != null && iv_cj5.getAnimation() != null) {
            iv_cj5.clearAnimation();
        }
        if (layout_cj != null && layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        // Called last, so all teardown above runs while the activity's own state is still intact.
        super.onDestroy();
    }

    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();

        // An existing renderer is kept, so calling initRoom again does not build a second one.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(this)
                    .maxFaces(4)
                    .inputTextureType(0)
                    .build();
        }
        // 设置美颜模块
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem,
                mFURenderer), 0 /* channel */);

        //提高采样率到 48k
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");

        zegoLiveRoom.initSDK(0L /* ZEGO app id */, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.d("XQRoomActivity===", "onInitSDK: " + errorCode);
                // The room is joined only after a successful init. Any nonzero error code closes
                // the activity.
                if (errorCode == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    finish();
                }
            }
        });
        zegoLiveRoom.enableBeautifying(0); // 设置是否在推流时进行美化

        // Capture and encode use the same 180x240 size.
        ZegoAvConfig config = new ZegoAvConfig(0);
        config.setVideoCaptureResolution(180, 240);
        config.setVideoEncodeResolution(180, 240);
        zegoLiveRoom.setAVConfig(config);
        zegoLiveRoom.setVideoMirrorMode(1, 0);
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomId, String customReason) {

            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                Log.e("XQRoomActivity===", "===onDisconnect==>" + roomId);

            }

            @Override
            public void onReconnect(int errorCode, String roomId) {
                Log.e("XQRoomActivity===", "===onReconnect==>" + roomId);

            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
                // Every stream in the list is handled with the same update type, so one callback
                // either adds or removes all of them.
                for (int i = 0; i < streamList.length; i++) {
                    ZegoStreamInfo zegoStreamInfo = streamList[i];
                    switch (type) {
                        // stream added
                        case 2001:
                            // A speaker's position in chatSpeakerList picks the view: 0 is
                            // anchor_view, 1 is guest1 and 2 is guest2. A matching speaker at
                            // index 3 or later is not played, and neither is a stream whose id
                            // matches no speaker.
                            for (int index = 0; index < chatSpeakerList.size(); index++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
                                // Speakers with no stream id yet are skipped before streamID is
                                // compared with them.
                                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                    if (zegoStreamInfo.streamID.equals(chatSpeaker.getStreamId())) {
                                        switch (index) {
                                            case 0:
                                                zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view);
                                                zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                                break;
                                            case 1:
                                                zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view_guest1);
                                                zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                                break;
                                            case 2:
                                                zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view_guest2);
                                                zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                        // stream deleted
                        case 2002:
                            // Removed streams are stopped by id alone, whatever view they were
                            // playing in.
                            if (FormatUtil.isNotEmpty(zegoStreamInfo.streamID))
                                zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                            break;
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId) {

            }

            @Override
            public void onRecvCustomCommand(String fromUserId, String fromUserName, String content, String roomId) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId) {

            }

            @Override
            public void onNetworkQuality(String userId, int txQuality, int rxQuality) {

            }

            @Override
            public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

            }
        });
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQRoomActivity===", "onPublishStateUpdate: " + i);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {
                Log.d("XQRoomActivity===", "onJoinLiveRequest: " + i);
            }

            @Override
            public void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                // A mBlackLeaveTime of 0 or less turns the black-screen check off, and the counter
                // is then never touched.
                if (mBlackLeaveTime > 0) {
                    if (zegoPublishStreamQuality.vencFps <= 0) {
                        mTotalStreamCount++;
                        Log.e("XQRoomActivity===", "执行=>" + mTotalStreamCount);
                        // The limit is a count of consecutive zero-fps quality reports. With
                        // mBlackLeaveTime = 9 the room closes on the 3rd such report. Values 1 and
                        // 2 give a limit of 0, so the first zero-fps report already closes it.
                        if (mTotalStreamCount >= mBlackLeaveTime / 3) {
                            if (userPresenter != null)
                                userPresenter.traceAll(DeviceUtil.getTrackMap2(XQRoomActivity.this, "1034000000000", "黑屏退出", null, null, null, null));
                            finish();
                        }
                    } else {
                        // Any report with frames resets the count, so only an unbroken run of
                        // zero-fps reports leads to the exit.
                        mTotalStreamCount = 0;
                    }
                }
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
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String userId, String userName, String roomId) {

            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {

            }

            @Override
            public void onVideoDecoderError(int codecType, int instanceIdx, String streamId) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String streamid, int status, int reason) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String streamid, int status, int reason) {

            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String streamid, int status, int reason) {

            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String strean) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String stream) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String stream) {

            }
        });

    }


    //显示主播推流
    private void showOwnerStream() {
        // Only the owner previews and publishes. Other users only play streams through the
        // stream-added callback.
        if (isOwner) {
            zegoLiveRoom.setPreviewView(anchor_view); // 设置预览view
            zegoLiveRoom.setPreviewViewMode(1); // 设置预览view的模式

            zegoLiveRoom.startPreview(); // 开始预览
            // This needs slot 0 to exist in chatSpeakerList. The owner always takes the anchor
            // slot.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            // The stream id is the stored userId with "xq" appended. The same id must be in slot 0
            // for the stream-added handler to match it to anchor_view.
            chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
            chatSpeaker.setStreamName(Preference.getString(this, "userName"));
            chatSpeakerList.set(0, chatSpeaker);
            zegoLiveRoom.startPublishing(
                    chatSpeaker.getStreamId(),
                    rid,
                    0);  //相机推流
        }
    }


	/**
	 * Joins the live room. On success it sets the chest state, replays chat history, posts the
	 * entrance and welcome lines, attaches each seat's stream, and may move this user onto a seat.
	 */
	private void loginRoom() {
		// When changeZSANDDTRoom is set, kbTime keeps its earlier value instead of restarting at
		// this login.
		if (!changeZSANDDTRoom) {
            kbTime = System.currentTimeMillis();
        }
        if (!isOwner) {
            // Only non-owners queue this message, 60000 ms (one minute) after login starts,
            // whether or not the login succeeds.
            bdHandler.sendEmptyMessageDelayed(0, 60000);
        }
        // The room id is rid with a fixed prefix. Every view and state change below runs only
        // after the callback reports errorCode 0.
        zegoLiveRoom.loginRoom("prodXq" + rid, roomRole, new IZegoLoginCompletionCallback() {

            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (errorCode == 0) {
                    isInRoom = true;
                    // A non-empty chest uid puts the room in chest mode. Pending acChangeHandler
                    // work is cleared, and the timer starts only when the chest status is 3.
                    if (enterRoom.getChestInfo() != null && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        isInChest = true;
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    } else {
                        isInChest = false;
                    }
                    Log.d("XQRoomActivity===", "onLoginCompletion:登录房间成功 roomId == " + rid+" and length=="+zegoStreamInfos.length);

                    // The room task is fetched only for an owner whose stored userRole is 1.
                    if (isOwner && Preference.getInt(XQRoomActivity.this, "userRole") == 1) {
                        userPresenter.getRoomTask();
                    }

               if (enterRoom != null&&FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                 // getLoverDiamond must hold a decimal int here, because Integer.parseInt throws
                 // on anything else.
                 int data=Integer.parseInt(enterRoom.getLoverDiamond());

                 // The heart counter shows only below 5200: 5199 is shown, 5200 and above hide it.
                 // A missing value also hides it.
                 if(data<5200){
                     layout_heart.setVisibility(View.VISIBLE);
                     // setText(int) would treat a bare int as a string resource id, so the count
                     // is formatted to text first.
                     tv_heart.setText(String.format("%s", data));
                 }else{
                     layout_heart.setVisibility(View.GONE);
                 }
                 }else{
                     layout_heart.setVisibility(View.GONE);
                }


                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage message : enterRoom.getRecords()) {
                                // History records are re-tagged as type 2, the same type the
                                // owner's welcome line uses at 279.
                                message.setMessageType(2);
                                updateData(message);
                            }
                        }
                        ChatMessage tipsMessage = new ChatMessage();
                        tipsMessage.setMessageType(1);
                        // An empty or null remind falls back to the built-in tip text.
                        tipsMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
                        updateData(tipsMessage);
                        // In room type "2", the entrance message is hidden only when userHide is
                        // 2. In other rooms it shows only when userHide is 0. A userHide of 1
                        // therefore shows here but hides there.
                        if ("2".equals(enterRoom.getRoomType())) {
                            if (Preference.getInt(XQRoomActivity.this, "userHide") != 2){
                                ChatMessage chatMessage = new ChatMessage();
                                // 入场消息
                                chatMessage.setMessageType(7);
                                // 头像及信息设置
                                chatMessage.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                                chatMessage.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                                chatMessage.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                                chatMessage.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));
                                chatMessage.setAngelLevel(Preference.getString(XQRoomActivity.this, "key_angel_level"));
                                chatMessage.setLoverName(Preference.getString(XQRoomActivity.this, "key_lover_name"));
                                chatMessage.setGuardName(Preference.getString(XQRoomActivity.this, "key_guard_name"));
                                chatMessage.setVipType(Preference.getString(XQRoomActivity.this, "key_vip_tag"));
                                chatMessage.setHeadType(Preference.getString(XQRoomActivity.this, "key_head_tag"));
                                chatMessage.setBlessLevel(Preference.getString(XQRoomActivity.this, "key_bless_tag"));

                                int spoofLevel = Preference.getInt(XQRoomActivity.this, "key_spoof_level");
                                int laborLevel = Preference.getInt(XQRoomActivity.this, "key_labor_level");

                                chatMessage.setSpoofLevel(spoofLevel);
                                chatMessage.setLaborLevel(laborLevel);

                                // The event fields are attached only while the stored end time is
                                // still in the future.
                                long time = Preference.getLong(XQRoomActivity.this, "KEY_QIXI_LOVER_END_TIME") - System.currentTimeMillis();
                                if (time > 0) {
                                    chatMessage.setQixiLoverLevel(Preference.getInt(XQRoomActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                    chatMessage.setQixiLoverName(Preference.getString(XQRoomActivity.this, "KEY_QIXI_LOVER_NAME"));
                                }

                                // 个性化设置
                                ConfigResponse.EffectShop bubbleResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                                if (bubbleResponse != null) {
                                    chatMessage.bubbelId = bubbleResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop medalResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_MEDAL");
                                if (medalResponse != null) {
                                    chatMessage.medalId = medalResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop headBean = DataUtil.getHeadData(XQRoomActivity.this);
                                ConfigResponse.EffectShop enterDate = DataUtil.getEnterData(XQRoomActivity.this);

                                if (headBean != null) {
                                    Log.d("XQRoomActivity===", "onLoginCompletion: headBean=" + headBean.getEffectId());
                                    chatMessage.setHeadId(headBean.getEffectId());
                                }

                                if (enterDate != null) {
                                    chatMessage.setEnterId(enterDate.getEffectId());
                                }
                                updateData(chatMessage);

                                // The entrance message also goes to the angel list when it carries
                                // an enter effect, when spoofLevel is 1 or 2, or when laborLevel
                                // is above 0.
                                if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || (spoofLevel == 1 || spoofLevel == 2) || laborLevel > 0) {
                                    addAngelToList(chatMessage);
                                }
                            }
                        }else{
                            // Outside room type "2", any userHide other than 0 skips the entrance
                            // message.
                            if(Preference.getInt(XQRoomActivity.this,
                                    "userHide")==0){
                                ChatMessage chatMessage = new ChatMessage();
                                // 入场消息
                                chatMessage.setMessageType(7);
                                // 头像及信息设置
                                chatMessage.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                                chatMessage.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                                chatMessage.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                                chatMessage.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));
                                chatMessage.setAngelLevel(Preference.getString(XQRoomActivity.this, "key_angel_level"));
                                chatMessage.setLoverName(Preference.getString(XQRoomActivity.this, "key_lover_name"));
                                chatMessage.setGuardName(Preference.getString(XQRoomActivity.this, "key_guard_name"));
                                chatMessage.setVipType(Preference.getString(XQRoomActivity.this, "key_vip_tag"));
                                chatMessage.setHeadType(Preference.getString(XQRoomActivity.this, "key_head_tag"));
                                chatMessage.setBlessLevel(Preference.getString(XQRoomActivity.this, "key_bless_tag"));

                                int spoofLevel = Preference.getInt(XQRoomActivity.this, "key_spoof_level");
                                int laborLevel = Preference.getInt(XQRoomActivity.this, "key_labor_level");

                                chatMessage.setSpoofLevel(spoofLevel);
                                chatMessage.setLaborLevel(laborLevel);

                                long time = Preference.getLong(XQRoomActivity.this, "KEY_QIXI_LOVER_END_TIME") - System.currentTimeMillis();
                                if (time > 0) {
                                    chatMessage.setQixiLoverLevel(Preference.getInt(XQRoomActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                    chatMessage.setQixiLoverName(Preference.getString(XQRoomActivity.this, "KEY_QIXI_LOVER_NAME"));
                                }

                                // 个性化设置
                                ConfigResponse.EffectShop bubbleResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                                if (bubbleResponse != null) {
                                    chatMessage.bubbelId = bubbleResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop medalResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_MEDAL");
                                if (medalResponse != null) {
                                    chatMessage.medalId = medalResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop headBean = DataUtil.getHeadData(XQRoomActivity.this);
                                ConfigResponse.EffectShop enterDate = DataUtil.getEnterData(XQRoomActivity.this);

                                if (headBean != null) {
                                    Log.d("XQRoomActivity===", "onLoginCompletion: headBean=" + headBean.getEffectId());
                                    chatMessage.setHeadId(headBean.getEffectId());
                                }

                                if (enterDate != null) {
                                    chatMessage.setEnterId(enterDate.getEffectId());
                                }
                                updateData(chatMessage);

                                if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || (spoofLevel == 1 || spoofLevel == 2) || laborLevel > 0) {
                                    addAngelToList(chatMessage);
                                }
                            }
                        }
                        // The welcome cooldown is stored per gid, so each gid has its own daily
                        // limit.
                        long time = Preference.getLong(XQRoomActivity.this, "key_welcome_time_" + gid);

                        if ("2".equals(enterRoom.getRoomType())) {
                            if(Preference.getInt(XQRoomActivity.this,
                                    "userHide")!=2){
                                if (!isOwner) {
                                    // Only non-owners get a welcome, and only once the stored time
                                    // has passed.
                                    if (System.currentTimeMillis() > time) {
                                        // 发送欢迎语
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageType(2);
                                        chatMessage.setUid(enterRoom.getOwnerInfo().getUid());
                                        chatMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                                        chatMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                                        chatMessage.setGender(enterRoom.getOwnerInfo().getGender());
                                        String[] strings;
                                        if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                                            strings = getResources().getStringArray(R.array.welcome_woman);
                                        } else {
                                            strings = getResources().getStringArray(R.array.welcome_man);
                                        }
                                        List<String> list = Arrays.asList(strings);
                                        Random random = new Random();
                                        // nextInt needs a positive bound, so the chosen welcome
                                        // array must hold at least one line.
                                        String string = list.get(random.nextInt(list.size()));
                                        // The welcome has the form "@<userName> <line>" and is
                                        // sent under the owner's identity.
                                        chatMessage.setContent(String.format("@%s %s", Preference.getString(XQRoomActivity.this, "userName"), string));
                                        updateData(chatMessage);
                                        // The next welcome is allowed only after now + 24 * 3600 *
                                        // 1000 = 86,400,000 ms (24 hours), so each gid greets at
                                        // most once a day. The product still fits in an int, which
                                        // tops out near 2.1 billion.
                                        Preference.saveLong(XQRoomActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + 24 * 3600 * 1000);
                                    }
                                }
                            }

                        }else{
                            if(Preference.getInt(XQRoomActivity.this,
                                    "userHide")==0){
                                if (!isOwner) {
                                    if (System.currentTimeMillis() > time) {
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageType(2);
                                        chatMessage.setUid(enterRoom.getOwnerInfo().getUid());
                                        chatMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                                        chatMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                                        chatMessage.setGender(enterRoom.getOwnerInfo().getGender());
                                        String[] strings;
                                        if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                                            strings = getResources().getStringArray(R.array.welcome_woman);
                                        } else {
                                            strings = getResources().getStringArray(R.array.welcome_man);
                                        }
                                        List<String> list = Arrays.asList(strings);
                                        Random random = new Random();
                                        String string = list.get(random.nextInt(list.size()));
                                        chatMessage.setContent(String.format("@%s %s", Preference.getString(XQRoomActivity.this, "userName"), string));
                                        updateData(chatMessage);
                                        // Same 86,400,000 ms per-gid gap as the room type "2"
                                        // branch. Both branches write the same key, so a welcome
                                        // in either room type blocks the other for a day.
                                        Preference.saveLong(XQRoomActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + 24 * 3600 * 1000);
                                    }
                                }
                            }
                        }

                        ArrayList<EnterRoom.Speaker> speakers = enterRoom.getSpeaker();
                        EnterRoom.Speaker speaker1 = null;
                        EnterRoom.Speaker speaker2 = null;

                        if (speakers != null) {
                            // Only sizes 1 and 2 fill the speakers. An empty list, or one longer
                            // than 2, leaves both null, so neither check at 436 or 442 can fire.
                            if (speakers.size() == 2) {
                                speaker1 = speakers.get(0);
                                speaker2 = speakers.get(1);
                            } else if (speakers.size() == 1) {
                                speaker1 = speakers.get(0);
                            }
                        }

                        // Both guest info panels start hidden before the seats are filled.
                        guest_info1.setVisibility(View.INVISIBLE);
                        guest_info2.setVisibility(View.INVISIBLE);
                        String userId = Preference.getString(XQRoomActivity.this, "userId");
                        // 麦位0为主播,1、2为嘉宾:别人的流拉流播放,自己的流预览并推流
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            String streamid = chatSpeaker.getStreamId();
                            if (FormatUtil.isNotEmpty(streamid) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                switch (i) {
                                    case 0:
                     // Your own uid on a seat means you preview and publish your stream into that
                     // view. Any other uid means that stream is pulled into the view.
                     if (!chatSpeaker.getUid().equals(userId)) {//非主播看主播

                                            zegoLiveRoom.startPlayingStream(streamid, anchor_view);
                                            zegoLiveRoom.setViewMode(1, streamid);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamid, rid, 0);
                                        }
                                        break;
                                    case 1:
                                        anchor_view_guest1_invite.setVisibility(View.GONE);
                                        layout_tip11.setVisibility(View.GONE);
                                        tv_tip12.setVisibility(View.GONE);

                                        // Restores full opacity on a seat once someone is on it.
                                        layout_group1.setAlpha(1);

                                        if (!chatSpeaker.getUid().equals(userId)) {//看副1
                                            zegoLiveRoom.startPlayingStream(streamid, anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1, streamid);

                                            tv_friend_msg1.setVisibility(View.VISIBLE);
                                            if (DataUtil.isFriend(XQRoomActivity.this, chatSpeaker.getUid())) {
                                                tv_friend_msg1.setText("发消息");
                                            } else {
                                                tv_friend_msg1.setText("加好友");
                                            }
                                        } else {//副1看副1
                                            zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamid, rid, 0);

                                            tv_friend_msg1.setVisibility(View.GONE);
                                        }

                                        // The mute icon is set here only when the seat is muted.
                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest1.setImageResource(R.drawable.mic_mute);
                                        }
                                        if (chatSpeaker.getUid().equals(userId)) {//自己在麦上时显示麦克风并同步静音状态
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            // The mic is enabled exactly when the seat is not
                                            // muted, so the engine state follows the seat's mute
                                            // flag.
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 2:
                                        anchor_view_guest2_invite.setVisibility(View.GONE);
                                        layout_tip22.setVisibility(View.GONE);
                                        tv_tip22.setVisibility(View.GONE);

                                        layout_group2.setAlpha(1);

                                        if (!chatSpeaker.getUid().equals(userId)) {//看副2
                                            zegoLiveRoom.startPlayingStream(streamid, anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1, streamid);


                                            tv_friend_msg2.setVisibility(View.VISIBLE);
                                            if (DataUtil.isFriend(XQRoomActivity.this, chatSpeaker.getUid())) {
                                                tv_friend_msg2.setText("发消息");
                                            } else {
                                                tv_friend_msg2.setText("加好友");
                                            }
                                        } else {//副2看副2
                                            zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamid, rid, 0);

                                            tv_friend_msg2.setVisibility(View.GONE);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest2.setImageResource(R.drawable.mic_mute);
                                        }
                                        if (chatSpeaker.getUid().equals(userId)) {//自己在麦上时显示麦克风并同步静音状态
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                }
                            }
                        }
                        // In room type "2", a visible non-owner leaves when the slot for their
                        // gender is taken. Gender 1 checks speaker1 and gender 2 checks speaker2,
                        // so the slot is chosen by gender.
                        if ("2".equals(roomType) && !isOwner && Preference.getInt(XQRoomActivity.this, "userHide") != 2) {
                            if (Preference.getInt(XQRoomActivity.this, "userGender") == 1) {
                                if (speaker1 != null) {
                                    ToastUtil.show(XQRoomActivity.this, "当前麦序已有人");
                                    finish();
                                }
                            }
                            if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                                if (speaker2 != null) {
                                    ToastUtil.show(XQRoomActivity.this, "当前麦序已有人");
                                    finish();
                                }
                            }
                        }

                        // The periodic handler starts only when owner info is present.
                        startHandler();
                    }

                    // This is an else-if, so an invited non-owner who is not gender 2 never
                    // reaches the room type "2" branch below and stays off the speaker slots.
                    if (isInvited && !isOwner) {
                        if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                            pointTag = 3;
                            goToSpeaker();
                        }
                    } else if ("2".equals(roomType) && !isOwner && Preference.getInt(XQRoomActivity.this, "userHide") != 2) {
                        pointTag = 3;
                        goToSpeaker();
                    }

                    // One SpeakerHandler is reused across logins. Every successful login queues
                    // another check 5000 ms later.
                    if (speakerHandler == null) {
                        speakerHandler = new SpeakerHandler(XQRoomActivity.this);
                    }
                    speakerHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                } else {
                    Log.d("XQRoomActivity===", "onLoginCompletion: 登录房间失败, stateCode ==" + errorCode);
                }
            }
        });
    }
    /**
     * Same weak-reference guard as EnterRoomHandler. The reply is checked for a live activity and
     * nothing else is done with it.
     */
    private static class LeaveHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private LeaveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    /**
     * Offers the join-mic dialog only when all of these hold: roomType is "1", the dialog switch
     * is on, the stored gender is not 2, there are more than two speaker slots, the user is
     * neither owner nor seated, and slot 1 is empty.
     */
    private void checkToDialog() {
        if (!"1".equals(roomType)) {
            return;
        }
        if (!Preference.getBoolean(this, "key_dialog_show")) {//用户弹窗的开关
            return;
        }
        if (Preference.getInt(this, "userGender") == 2) {
            return;
        }
        if (chatSpeakerList == null || chatSpeakerList.size() <= 2) {
            return;
        }
        boolean inMic = false;
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker c = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(c.getUid()) && c.getUid().equals(Preference.getString(this, "userId"))) {
                inMic = true;
                break;
            }
        }
        if (isOwner || inMic) {
            return;
        }
        if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
            int count = Preference.getInt(this, "key_speaker_count");
            // New means the new-user deadline has not passed and key_speaker_count is below 3.
            boolean isNew = System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time") && count < 3;
            if (inviteNewRoomDialog == null) {
                inviteNewRoomDialog = new InviteNewRoomDialog(this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
            }
            // Shows the speaker in slot 2, or slot 0 when slot 2 is empty. If both are empty, no
            // dialog is set up.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                chatSpeaker = chatSpeakerList.get(0);
            }
            if (chatSpeaker != null && !FormatUtil.isEmpty(chatSpeaker.getUid())) {
                // The dialog reads its mode from the stream id, so it gets a copy and the seat in
                // chatSpeakerList keeps its real stream id.
                chatSpeaker = new Gson().fromJson(new Gson().toJson(chatSpeaker), ChatSpeaker.class);
                // Users who are not new and have a non-zero count get the variant with mode "4",
                // which needs at least 1 diamond. Everyone else gets the free variant with mode
                // "3".
                if (!isNew && count != 0) {
                    chatSpeaker.setStreamId("4");

                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null, null, "2"));
                    }

                    inviteNewRoomDialog.setDataAndEvent(chatSpeaker, new InviteNewRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object action) {
                            if (action instanceof String) {
                                switch ((String) action) {
                                    case "1":
                                        if (userPresenter != null) {
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "2"));
                                        }
                                        break;
                                    case "2":
                                        int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                                        if (diamond < 1) {//余额不足，弹出充值框
                                            ToastUtil.show(XQRoomActivity.this, "爱心不足");
                                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                                @Override
                                                public void onConfirm(Object action) {
                                                    if (action instanceof Charge) {
                                                        fromBD = false;

                                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
                                                        Charge charge = (Charge) action;
                                                        goodsCount = charge.getDiamond();
                                                        goodsPrice = charge.getPrice();
                                                        Map<String, Object> map = new HashMap<>();
                                                        map.put("goodsId", charge.getId());
                                                        map.put("goodsType", "diamond");
                                                        map.put("source", 102);
                                                        // Type 0 creates a regular order and 1 an Alipay
                                                        // order. Any other type creates no order, but the
                                                        // trace below is still sent.
                                                        switch (charge.getChargeType()) {
                                                            case 0:
                                                                userPresenter.createOrder(map);
                                                                break;
                                                            case 1://支付宝充值
                                                                userPresenter.createAliOrder(map);
                                                                break;
                                                        }
                                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                                                    }
                                                }
                                            });
                                        } else {//余额充足直接加入聊天池
                                            inviteNewRoomDialog.dismiss();
                                            // Set before request33() so the value is already in
                                            // place when it runs. This path stores 4 and the free
                                            // path stores 3.
                                            formNewDialog = 4;
                                            request33();
                                        }
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    chatSpeaker.setStreamId("3");

                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null, null, "1"));
                    }
                    inviteNewRoomDialog.setDataAndEvent(chatSpeaker, new InviteNewRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object action) {
                            if (action instanceof String) {
                                switch ((String) action) {
                                    case "1":
                                        if (userPresenter != null) {
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "1"));
                                        }
                                        break;
                                    case "2":
                                        formNewDialog = 3;
                                        request33();
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns early in two cases. A positive kick time posts event 13004 with that time and skips
     * all room setup. A non-zero error or status code posts 15003 with the rid. View changes go
     * through runOnUiThread, which runs at once when already on the main thread and posts
     * otherwise.
     */
    private void parseEnterRoom(PomeloMessage.Message message) {
        enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
        Log.d("XQRoomActivity===", "onData: enterRoom" + message.getBodyJson());

        long kickTime = enterRoom.getKickRoomTime();
        if (kickTime > 0) {
            Log.d("XQRoomActivity===", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_KICK, enterRoom.getKickRoomTime()));
        } else {
            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                mWish = enterRoom.wishListInfo;
                if (isOwner) {
                    if (enterRoom.isWishList) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSetWishList.setVisibility(enterRoom.isWishList ? View.VISIBLE : View.GONE);
                                mTvSetWishList.setText(WishListHelper.isSetAllGift(mWish) ? "心愿进度" : "设置心愿单");
                            }
                        });
                    }
                    if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AskForLeave askForLeave = new AskForLeave();
                                askForLeave.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                                askForLeave.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                                mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                countDownTime(askForLeave);

                            }
                        });
                    }
                } else {
                    // Guests see the gift ticker only when the room has a wish list and it holds
                    // at least one entry.
                    if (!enterRoom.isWishList || mWish == null || mWish.size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvGiftList.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xqRoomPolling = new XQRoomPolling(XQRoomActivity.this, mTvGiftList);
                                xqRoomPolling.bindData(mWish);


                            }
                        });

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The leave banner and avatar show only while leave time remains. The
                            // text is always set, with the gender 2 wording for the owner case.
                            mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                            mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                            if (enterRoom.getOwnerInfo().getGender() == 2) {
                                mTvNormalZdc.setText("红娘请假中" + "\n" + "稍等即回...");
                            } else {
                                mTvNormalZdc.setText("月老请假中"+"\n"+"稍等即回...");
                            }
                            if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                                String avatar = enterRoom.getOwnerInfo().getAvatar();
                                // With no owner avatar, the placeholder follows the current user's
                                // stored gender, not the owner's.
                                if (TextUtils.isEmpty(avatar)) {
                                    int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                    if (gender == 1) {
                                        mIvNormalZdc.setBackgroundResource(com.fenrora.hongniang.R.drawable.default_boy);
                                    } else {
                                        mIvNormalZdc.setBackgroundResource(com.fenrora.hongniang.R.drawable.default_girl);
                                    }
                                } else if (avatar.startsWith("http")) {
                                    Glide.with(XQRoomActivity.this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                } else {
                                    String url = "https://avatar-cdn.example/user/avatar/v1/"+avatar;
                                    Glide.with(XQRoomActivity.this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the room's multi gift to index 1 and swaps in the multi image,
                        // keeping the old icon in curImageTag. After the remove, add(1, ...)
                        // throws unless giftList held at least two gifts. A gift found at index 0
                        // ends up at index 1.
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
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_NOTIFY));

                // Takes the later of the server forbid time and the stored one. Speaking stays
                // blocked until both have passed.
                long forbidTime = Math.max(enterRoom != null ? enterRoom.getForbidTime() : 0, Preference.getLong(this, "key_forbid_time"));
                if (forbidTime > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            input_message.setEnabled(false);
                        }
                    });
                }

                initRoom();

            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, rid));
            }
        }
    }

    /**
     * 获取红包信息
     */
    private void getRedPacketData() {
        // Any parse failure, such as a non-numeric key, rid, roomType or uid, is caught here. It
        // stops the loop, so packets after the failing one are not queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> map = enterRoom.getRedPacket();
                        if (map != null && map.size() > 0) {
                            for (String str : map.keySet()) {
                                OnRedPacketEvent mRedPacket = new OnRedPacketEvent();
                                mRedPacket.redPacketId = Integer.parseInt(str);
                                mRedPacket.rid = Integer.parseInt(rid);
                                mRedPacket.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket = map.get(str);
                                if (redPacket != null) {
                                    mRedPacket.uid = Integer.parseInt(redPacket.getUid());
                                    mRedPacket.nickName = redPacket.getNickName();
                                    mRedPacket.gender = redPacket.getGender();
                                    mRedPacket.surplusTime = redPacket.getSurplusTime();
                                    mRedPacket.snatchTime = redPacket.getSnatchTime();
                                    mRedPacket.avatar = redPacket.getAvatar();
                                    mRedPacket.time = redPacket.getTime();
                                }
                                mRedPackets.add(mRedPacket);
                            }
                            // Sorts by time ascending so index 0, the earliest packet, drives the
                            // avatar and the countdown.
                            if (mRedPackets.size() > 0) {
                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent t1, OnRedPacketEvent t2) {
                                        return (int) (t1.time - t2.time);
                                    }
                                });
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                                // The total duration is surplus plus snatch time, with snatch time
                                // passed as the second value. For example, surplus 10 and snatch 5
                                // give a countdown of 15.
                                mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
                                //show more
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
     * 进入房间
     */
    private void enterRoom() {
        // If building or sending the request throws, it is only logged and no handler runs, so the
        // room is never set up.
        try {
            JSONObject msg1 = new JSONObject();
            msg1.put("rid", rid);
            msg1.put("roomType", roomType);
            Log.d("XQRoomActivity===", "enterRoom: " + rid + " " + roomType);

            XQApplication.getClient().request("connector.entryHandler.enterRoom", msg1.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "enterRoom: message error===" + e.getMessage() + e.getCause());
        }
    }

    /**
     * Holds the activity weakly so a pending enterRoom reply does not keep a finished screen
     * alive. A reply that arrives after the activity is collected or destroyed is dropped without
     * parsing.
     */
    private static class EnterRoomHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private EnterRoomHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseEnterRoom(message);
        }
    }

    //断开连接
    private void disconnect() {
        // Resets the red rain state first. Pending redHandler callbacks are removed only when the
        // red packet view was visible.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        // Requires chatSpeakerList to be non-null whenever zegoLiveRoom is set. The steps go from
        // stopping playback and publishing, to preview, to logout, and unInitSDK comes last
        // because the calls before it need the SDK still initialised.
        if (zegoLiveRoom != null) {
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                zegoLiveRoom.stopPlayingStream(chatSpeaker.getStreamId());
            }
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            zegoLiveRoom.setPreviewView(null);
            zegoLiveRoom.logoutRoom();
            zegoLiveRoom.unInitSDK();
        }
    }

    //离开房间
    private void leaveRoom() {
        // Returns at once when hasLeft is already true.
        if (hasLeft) {
            return;
        }
        // Disposes the running subscription before the leave request, so its callbacks stop during
        // teardown.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        try {
            JSONObject msg = new JSONObject();
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", msg.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs right after the request is sent, without waiting for the reply, and also runs when
        // sending fails.
        disconnect();
    }

    /**
     * Static nested class holding only a WeakReference, so a pending socket reply does not keep a
     * closed screen alive. Replies that arrive after the screen is destroyed are dropped.
     */
    private static class GoToSpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GoToSpeakerHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Code 200 posts event 14000. Any other code posts 15002 with the parsed error
                // text.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                } else {
                    if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }

                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }

        }
    }

    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpeakerHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    // Success posts 16001, which is a different event from GoToSpeakerHandler's
                    // 14000.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
                } else {
                    if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }

                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }

        }
    }

    private static class SendInviteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(XQRoomActivity activity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // The index and position are captured when the request is sent, so the reply
                // updates the entry that was chosen at that time.
                this.weakReference.get().parseSendInvite(message, this.index, this.position, this.noTip);
            }

        }
    }

    private static class SpeakerOffHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerOffHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Only failures are reported. A successful removal posts nothing from here.
                if (baseResponse.getCode() != 200) {
                    if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }

                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }

        }
    }

    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetActiveNearHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                Log.d("XQRoomActivity===", "onNear: " + message.getBodyJson());
                // The raw message is forwarded unparsed, so the event subscriber does the
                // decoding.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
            }

        }
    }

    /**
     * All four must hold: gender 1, the current time is before the stored new-user deadline, room
     * type "1", and fewer than 3 recorded speaker uses. A missing deadline fails the time test
     * unless the stored default is in the future.
     */
    private boolean isNewUser() {
        return Preference.getInt(this, "userGender") == 1 && System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time") && "1".equals(this.roomType) && Preference.getInt(this, "key_speaker_count") < 3;
    }

    private void applySpeaker() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object. The server is given no seat index here.
            XQApplication.getClient().request("hall.hallHandler.speakerApply", object.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }

    }

    private void applySpeaker2() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerNewbie", object.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }

    }

    private void request4() {
        if (OSUtils.hasPermission(this, "android.permission.CAMERA") && OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            this.goToSpeaker();
        } else {
            // Each permission path uses its own request code (313, 314, 316), so the permission
            // result can tell which action to resume.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 314);
        }

    }

    private void goToSpeaker() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Any gender value other than 2, including an unset value, asks for seat index 0. Only
            // gender 2 asks for index 1.
            if (Preference.getInt(this, "userGender") != 2) {
                jSONObject.put("index", 0);
            } else {
                jSONObject.put("index", 1);
            }

            Log.d("XQRoomActivity===", "goToSpeaker: " + jSONObject.toString());
            XQApplication.getClient().request("hall.hallHandler.speaker", jSONObject.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * Same body as goToSpeaker, but it is sent to the newbie route.
     */
    private void goToSpeaker2() {
        try {
            JSONObject jSONObject = new JSONObject();
            if (Preference.getInt(this, "userGender") != 2) {
                jSONObject.put("index", 0);
            } else {
                jSONObject.put("index", 1);
            }

            Log.d("XQRoomActivity===", "goToSpeaker: " + jSONObject.toString());
            XQApplication.getClient().request("hall.hallHandler.speakerNewbie", jSONObject.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void parseSendInvite(PomeloMessage.Message message, int index, int position, boolean noTip) {
        BaseResponse baseResponse = (new Gson()).fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (noTip) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
            }

            // Index 1 updates femaleList and any other index updates maleList. The position must
            // still be in range of that list when the reply arrives, or get() throws.
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                mMoneyType = 102;
            }

            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
        }

    }

    private void sendInvite(int index, int position, String uid, boolean noTip) {
        // Taps that isFastDoubleClick treats as repeats are dropped silently, with no request and
        // no toast.
        if (!isFastDoubleClick()) {
            try {
                JSONObject object = new JSONObject();
                object.put("index", index);
                object.put("speakerId", uid);
                Log.d("XQRoomActivity===", "sendInvite: " + object.toString());
                XQApplication.getClient().request("chat.chatHandler.speakerOne", object.toString(), new SendInviteHandler(this, index, position, noTip));
            } catch (Exception e) {
                Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
            }

        }
    }

    private void speakerOff(int index, String uid) {
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", uid);
            Log.d("XQRoomActivity===", "speakerOff: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", object.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void getActiveNear() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", this.rid);
            // The slot read is INVITEGENDER + 1, so INVITEGENDER 0 reads slot 1 and 1 reads slot
            // 2. The list must be long enough for that slot.
            ChatSpeaker currentUser = this.chatSpeakerList.get(this.INVITEGENDER + 1);
            if (FormatUtil.isNotEmpty(currentUser.getStreamId())) {
                object.put("cdAge", currentUser.getCdAge());
                object.put("age", currentUser.getAge());
                object.put("location", currentUser.getLocation());
            } else {
                // When no one is streaming in that slot, a random age is sent instead: nextInt(40)
                // gives 0..39, so the age is 20..59.
                object.put("age", (new Random()).nextInt(40) + 20);
            }

            // INVITEGENDER 1 searches gender 1, and every other value searches gender 2.
            if (this.INVITEGENDER == 1) {
                object.put("gender", 1);
            } else {
                object.put("gender", 2);
            }

            Log.d("XQRoomActivity===", "getActiveNear:request== " + object.toString());
            // The limit is added after the log line, so the logged body does not show it.
            object.put("limit", 50);
            XQApplication.getClient().request("hall.hallHandler.getNearby", object.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }

    }

    private void getFamiliar() {
        if (this.INVITEGENDER == 1) {
            // The request code carries the gender choice to the callback: 10007 for INVITEGENDER
            // 1, 10006 otherwise.
            this.userPresenter.getFamiliar(GET_FAMILIAR_FEMALE);
        } else {
            this.userPresenter.getFamiliar(GET_FAMILIAR_MALE);
        }

    }

    private void getGroupMember() {
        if (this.INVITEGENDER == 1) {
            // INVITEGENDER 1 asks for member type 2 with code 10045. Otherwise it asks for type 1
            // with code 10046.
            this.userPresenter.getRoomGroupMember(2, GET_GROUP_MEMBER_IN_CHATROOM_FEMALE);
        } else {
            this.userPresenter.getRoomGroupMember(1, GET_GROUP_MEMBER_IN_CHATROOM_MALE);
        }

    }

    private void request3(boolean diamond) {
        // The trace is sent before the permission check, so it is recorded even when permission is
        // then requested instead of applying. "diamond" is sent only for paid applications,
        // otherwise null.
        this.userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015160000000", "直播间页面", "申请相亲", String.format("%s", Preference.getInt(this, "userGender")), diamond ? "diamond" : null));
        if (OSUtils.hasPermission(this, "android.permission.CAMERA") && OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 313);
        }

    }

    private void request33() {
        if (OSUtils.hasPermission(this, "android.permission.CAMERA") && OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            goToSpeaker2();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 316);
        }

    }

    private void checkApplyCondition() {
        boolean isApply = false;

        // Starts at 1, so a user sitting in slot 0 is not treated as already on a seat.
        for (int i = 1; i < this.chatSpeakerList.size(); ++i) {
            ChatSpeaker speaker = this.chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                isApply = true;
                break;
            }
        }

        // The order of checks matters: already seated, then already applied, then the branch by
        // gender, new-user status and quota.
        if (isApply) {
            ToastUtil.show(this, "已在麦上，无需申请");
        } else if (this.applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
        } else {
            // Gender 2 applies free after the stop-forbid check. The new-user branch below applies
            // free without that check.
            if (Preference.getInt(this, "userGender") == 2) {
                if (StopForbidHelper.isStopUpForbid(this)) {
                    return;
                }

                this.request3(false);
            } else if (this.isNewUser()) {
                this.request3(false);
            } else {
                if (StopForbidHelper.isStopUpForbid(this)) {
                    return;
                }

                int diamond = Preference.getInt(this, "diamond");
                // Free uses left out of 3. For example, speakerFree 1 leaves 2, so the application
                // is free.
                int remainCount = 3 - Preference.getInt(this, "speakerFree");
                int shareCount = Preference.getInt(this, "key_speaker_share_count");
                // Share-earned uses left. For example, a share count of 2 with speakerShare 2
                // leaves 0 and falls through to the diamond check.
                int shareCountLeft = shareCount - Preference.getInt(this, "speakerShare");
                if (remainCount > 0) {
                    this.request3(false);
                } else if (shareCountLeft > 0) {
                    // 15 is the diamond threshold used here and again below. Below it, sharing is
                    // the only way offered to get a free use.
                    if (diamond < 15) {
                        if (FormatUtil.isNotEmpty(this.indexBtn)) {
                            this.userPresenter.getShareDetail();
                        } else {
                            this.shareToMiniWX();
                        }
                    } else {
                        // The dialog is built once and then reused. Its text shows shareCount as
                        // it was on first build.
                        if (this.applyDialog == null) {
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            ((TextView) view.findViewById(R.id.tv_share_content)).setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
                            View confirm = view.findViewById(R.id.dialog_apply_confirm);
                            view.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (XQRoomActivity.this.applyDialog != null) {
                                        XQRoomActivity.this.applyDialog.dismiss();
                                    }

                                }
                            });
                            // The cancel button pays with diamonds (request3(true)). The confirm
                            // button shares instead.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    XQRoomActivity.this.request3(true);
                                    if (XQRoomActivity.this.applyDialog != null) {
                                        XQRoomActivity.this.applyDialog.dismiss();
                                    }

                                }
                            });
                            confirm.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    XQRoomActivity.this.shareToMiniWX();
                                    if (XQRoomActivity.this.applyDialog != null) {
                                        XQRoomActivity.this.applyDialog.dismiss();
                                    }

                                }
                            });
                            this.applyDialog = (new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)).setView(view).create();
                        }

                        this.applyDialog.show();
                    }
                } else if (diamond < 15) {
                    // This branch only shows the toast and sets up the charge dialog. No
                    // application is sent.
                    ToastUtil.show(this, "爱心不足");
                    this.userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        public void onConfirm(Object action) {
                            if (action instanceof Charge) {
                                XQRoomActivity.this.fromBD = false;
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
                                Charge charge = (Charge) action;
                                XQRoomActivity.this.goodsCount = charge.getDiamond();
                                XQRoomActivity.this.goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 102);
                                // 0: WeChat order, 1: Alipay order
                                switch (charge.getChargeType()) {
                                    case 0:
                                        XQRoomActivity.this.userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        XQRoomActivity.this.userPresenter.createAliOrder(map);
                                        break;
                                }

                                XQRoomActivity.this.userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                            }

                        }
                    });
                } else {
                    this.request3(true);
                }
            }

        }
    }

    private void sendMessage() {
        long nowTime = System.currentTimeMillis();
        // Sends are throttled to one per 1000 ms. pressTime is updated before the ban and empty
        // checks, so a rejected attempt also restarts the window.
        if (nowTime - this.pressTime < 1000L) {
            return;
        } else {
            this.pressTime = nowTime;
            long forbidTime = 0L;
            if (this.enterRoom != null) {
                forbidTime = this.enterRoom.getForbidTime();
            }

            // The later of the room's ban time and the stored ban time applies. A missing room
            // info counts as 0.
            forbidTime = Math.max(forbidTime, Preference.getLong(this, "key_forbid_time"));
            if (forbidTime > System.currentTimeMillis()) {
                // The flag is only ever set here, never cleared, so a ban stays in effect on this
                // screen after it expires.
                this.isForbidSpeak = true;
            }

            if (this.isForbidSpeak) {
                ToastUtil.show(this, "您在当前房间被禁言");
            } else {
                String content = this.input_message.getText().toString();
                // Only a zero length is rejected, so whitespace-only text is sent.
                if (content.length() == 0) {
                    Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                } else {
                    SoftInputManager.hideSoftInput(this, this.input_message);

                    try {
                        JSONObject object = new JSONObject();
                        object.put("content", content);
                        Log.d("XQRoomActivity===", "sendMessage: " + object.toString());
                        XQApplication.getClient().request("chat.chatHandler.send", object.toString(), new SendMessageHandler(this));
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> checkList) {
        if (!isFastDoubleClick()) {
            try {
                JSONObject object = new JSONObject();
                object.put("roomType", this.roomType);
                JSONArray array = new JSONArray();
                // An empty checkList still sends the request with an empty invitedUids array.
                for (String item : checkList) {
                    array.put(item);
                }

                object.put("invitedUids", array);
                Log.d("XQRoomActivity===", "sendInvite: " + object.toString());
                XQApplication.getClient().request("chat.chatHandler.chooseInvite", object.toString(), new SendInviteFromOutSideHandler(this));
            } catch (Exception e) {
                Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
            }

        }
    }

    private void changeType(int type) {
        // Does nothing when no handler exists. When a handler exists, resumeTime and CURRENT_TYPE
        // are set even if slot 2 is empty.
        if (this.recommendHandler != null) {
            this.resumeTime = System.currentTimeMillis();
            this.CURRENT_TYPE = type;
            // Requires at least 3 slots. The owner never triggers the profile fetch or the delayed
            // message.
            if (FormatUtil.isNotEmpty(this.chatSpeakerList.get(2).getUid()) && !this.isOwner) {
                this.userPresenter.getMainPage(this.chatSpeakerList.get(2).getUid(), GET_DIALOG_USER_PREFER);
                if (this.recommendHandler != null) {
                    // type is used both as the message code and as the delay in milliseconds.
                    this.recommendHandler.sendEmptyMessageDelayed(type, (long) type);
                }
            }

        }
    }

    private void showRzDialog() {
        if (this.typeRZDialog == null) {
            this.typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }

        this.typeRZDialog.setDataAndEvent();
    }

    private void startHandler() {
        if (this.recommendHandler != null) {
            // Pending messages are cleared first, so repeated calls do not stack timers.
            this.recommendHandler.removeCallbacksAndMessages(null);
        }

        // The timer starts only when slot 2 is streaming and the user is gender 1.
        if (FormatUtil.isNotEmpty(this.chatSpeakerList.get(2).getStreamId()) && Preference.getInt(this, "userGender") == 1) {
            // Room type "2" allows any userHide value except 2. Other room types require userHide
            // 0.
            if ("2".equals(this.roomType)) {
                if (Preference.getInt(this, "userHide") != 2) {
                    if (this.recommendHandler != null) {
                        // The message code 60000 equals the 60000 ms delay.
                        this.recommendHandler.sendEmptyMessageDelayed(60000, 60000L);
                    }
                }
            } else if (Preference.getInt(this, "userHide") == 0 && this.recommendHandler != null) {
                this.recommendHandler.sendEmptyMessageDelayed(60000, 60000L);
            }
        }

    }

                /**
                 * Binds a friend request into the prefer dialog and closes it automatically after
                 * 20 seconds unless it is rebound first.
                 */
                private void parseApplyFriend(final ActionApplyFriend entity) {
        if (dialogHandler != null) {
            // Drops every pending message, including a running auto-dismiss timer from an earlier
            // dialog.
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(entity, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) object;
                    switch (customEvent.getType()) {
                        //同意申请
                        case CustomEvent.EVENT_USER_APPLY:
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                        //查看他(她)的资料
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            // A speaker counts as online only with both a stream id and a uid.
                            // Slot 0 is skipped, so only guest slots are checked.
                            boolean isOnLine = false;
                            if (!isOwner) {
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                        if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                            isOnLine = true;
                                            break;
                                        }
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), isOnLine);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                            }
                            break;
                    }
                }
            }
        });
        // Scheduled after setDataAndEvent, so the 20000 ms countdown starts from the new content.
        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

            /**
             * Runs from the socket callback. On code 200 it lowers the locally cached diamond
             * balance to match the sent gift; on any other code it posts the parsed error text.
             */
            private void parseSendPreferGift(PomeloMessage.Message message, int giftId, int giftCount) {
        BaseResponse socketResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (socketResponse.getCode() == 200) {
            //扣除余额
            if (giftId != 100) {
                // Other gifts cost price times count: a gift priced 10 sent 3 times deducts 30. If
                // the id is not in giftList, nothing is deducted.
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - (gift.getDiamond() * giftCount));
                        break;
                    }
                }
            } else {
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - (giftCount * 1));
            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
        } else {
            //余额不足
            if ("爱心不足".equals(ParseErrorUtil.parseError(socketResponse.getError()))) {
                // Only this exact error text switches the shared money type to 101. Other errors
                // leave it unchanged.
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(socketResponse.getError())));
        }
    }

            /**
             * Checks the cached balance only for gifts found in giftList. If giftList is null or
             * the id is absent, the request goes out unchecked, so such callers must check first
             * (case 17007 checks 50 before gift 100).
             */
            private void sendPreferGift(final int giftId, final String stageUid, final int giftAmount) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // Example: 5 units of a 20-diamond gift need at least 100. A lower balance
                    // opens charging and nothing is sent.
                    if (Preference.getInt(this, "diamond") < gift.getDiamond() * giftAmount) {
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
            jsonObject.put("receiverId", stageUid);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", giftAmount);
            // Payment currency is always "diamond", whatever the gift.
            jsonObject.put("giftCurType", "diamond");
            Log.d("XQRoomActivity===", "sendPreferGift: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(),
                    new SendPreferGiftHandler(this, giftId, giftAmount));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "sendGift: " + e.getMessage() + e.getCause());
        }
    }
    /**
     * Static with a weak reference so a pending socket reply does not keep a finished activity
     * alive. A reply that arrives after destroy is dropped, and no local deduction happens.
     */
    private static class SendPreferGiftHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQRoomActivity activity, int giftId, int giftAmount) {
            this.weakReference = new WeakReference<XQRoomActivity>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendPreferGift(message, giftId, giftAmount);
        }
    }

                            /**
                             * Only MainPageResponse data is bound; any other object leaves the
                             * dialog and its timer untouched. The auto-dismiss delay here is 10
                             * seconds.
                             */
                            private void parseDialogUserInfoPrefer(Object object) {
        if (object instanceof MainPageResponse) {
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(object, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        boolean isOnLine = false;
                        switch (customEvent.getType()) {
                            //查看他(她)的资料
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                if (!isOwner) {
                                    // Starts at 1 to skip the owner slot. Online means the target
                                    // occupies a guest slot with an active stream.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                            if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                isOnLine = true;
                                                break;
                                            }
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), isOnLine);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                                }
                                break;
                            // Gift 100, amount 50. The balance check is done here because
                            // sendPreferGift cannot price a gift missing from giftList.
                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                if (Preference.getInt(XQRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, customEvent.getContent(), 50);
                                break;
                            case CustomEvent.EVENT_USER_PREFER_RIGHT:
                                sendPreferGift(34, customEvent.getContent(), 1);
                                break;
                        }
                    }
                }
            });
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

            private void hideCustomDialog() {
        if (userPreferDialog != null) {
            if (userPreferDialog.isShowing()) {
                userPreferDialog.dismiss();
            }
        }
    }

            /**
             * Maps a stream id to its seat (0 owner, 1 and 2 guests) and requests that seat's
             * rank. Online and offline use separate codes: 16007-16009 and 16010-16012. Seats
             * beyond index 2 and empty stream ids are ignored.
             */
            private void updateSpeakerRanks(String streamId, boolean isOnLine) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                if (streamId.equals(chatSpeaker.getStreamId())) {
                    switch (i) {
                        case 0:
                            if (isOnLine) {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW, chatSpeaker.getUid());
                            }
                            break;
                        case 1:
                            if (isOnLine) {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW, chatSpeaker.getUid());
                            }
                            break;
                        case 2:
                            if (isOnLine) {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW, chatSpeaker.getUid());
                            }
                            break;
                    }
                }
            }
        }
    }

            private void getSpeakerRank(final int roomRankType, String uid) {
        // A second call in quick succession is dropped even for a different seat, so back-to-back
        // seat updates can lose one.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", uid);
            XQApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(),
                    new GetSpeakerRankHandler(this, roomRankType));
        } catch (Exception e) {
        }
    }
    private static class GetSpeakerRankHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(XQRoomActivity activity, int roomRankType) {
            this.weakReference = new WeakReference<XQRoomActivity>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloMessage.Message paramMessage) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            SpeakerRankResponse socketResponse = new Gson().fromJson(paramMessage.getBodyJson().toString(), SpeakerRankResponse.class);
            // This handler treats code 0 as success, unlike the gift reply, which uses 200.
            if (socketResponse.getCode() == 0) {
                EventBus.getDefault().post(new CustomEvent(roomRankType, paramMessage));
            } else {
                // runOnUiThread keeps the toast on the UI thread, whatever thread delivers the
                // socket reply.
                weakReference.get().runOnUiThread(() -> ToastUtil.show(weakReference.get(), ParseErrorUtil.parseError(socketResponse.getError())));
            }
        }
    }

            /**
             * Avatars are refreshed for all six codes, but only the online codes 16007-16009
             * update the rank list dialog. Needs chatSpeakerList to reach the matching seat index.
             */
            private void parseSpeakerRank(int roomRankType, PomeloMessage.Message message) {
        SpeakerRankResponse entity = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
        //更新头像
        updateRankAvatar(roomRankType, entity.getSpeakerRanks());
        //更新List
        switch (roomRankType) {
            //房主
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
                updateRanksList(chatSpeakerList.get(0).getStreamId(), entity);
                break;
            //嘉宾1
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
                updateRanksList(chatSpeakerList.get(1).getStreamId(), entity);
                break;
            //嘉宾2
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
                updateRanksList(chatSpeakerList.get(2).getStreamId(), entity);
                break;
        }
    }

            /**
             * The seat's stream id becomes the rank name. An empty id leaves the dialog unchanged.
             */
            private void updateRanksList(String rankName, SpeakerRankResponse content) {
        if (FormatUtil.isEmpty(rankName)) {
            return;
        }
        content.setRankName(rankName);
        customDialog.setDataAndEvent(content, null);
        customDialog.setCanceledOnTouchOutside(true);
    }
    /**
     * Takes seat indices 0-2, not the 16007-16012 event codes. A null list hides all three avatars
     * of that seat.
     */
    private void initRankAvatar(int roomRankType, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (roomRankType) {
            //房主
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            //嘉宾1
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            //嘉宾2
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
        }
    }
    /**
     * Online and offline codes for a seat share one branch. Both redraw that seat's avatars and
     * cache the list under the seat's uid.
     */
    private void updateRankAvatar(int roomRankType, ArrayList<SpeakerRankResponse.SpeakerRanks> entities) {
        ArrayList<String> avatars = new ArrayList<>();
        if (entities != null) {
            for (SpeakerRankResponse.SpeakerRanks speakerRanks : entities) {
                avatars.add(speakerRanks.getAvatar());
            }
        }
        switch (roomRankType) {
            //房主
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
            case CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW:
                parseRoomTopAvatar("owner", avatars);
                if (avatarObject != null) {
                    try {
                        // A failed put is swallowed; the views above are already updated either
                        // way.
                        avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            //嘉宾1
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            //嘉宾2
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Hides all three slots first so stale avatars from a longer earlier list do not remain. At
     * most the first three entries are shown. Extra entries are skipped, and an empty path leaves
     * its slot hidden.
     */
    private void parseRoomTopAvatar(String position, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        int position0 = 0;
        int position1 = 0;
        int position2 = 0;
        switch (position) {
            //房主
            case "owner":
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);
                while (position2 < avatars.size()) {
                    switch (position2) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(position2));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(position2));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(position2));
                            break;
                    }
                    position2++;
                }
                break;
            //嘉宾1
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                while (position1 < avatars.size()) {
                    switch (position1) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(position1));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(position1));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(position1));
                            break;
                    }
                    position1++;
                }
                break;
            //嘉宾2
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                while (position0 < avatars.size()) {
                    switch (position0) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(position0));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(position0));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(position0));
                            break;
                    }
                    position0++;
                }
                break;
        }
    }

    private void showImg(ImageView imageView, String path) {
        if (FormatUtil.isNotEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            // Also matches "https". Any other value is treated as a relative avatar path and
            // prefixed with the base URL.
            if (path.startsWith("http")) {
                ImageUtil.showImg(this, path, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.example/user/avatar/v1/" + path, imageView, true);
            }
        }
    }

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

    /**
     * For room type "1", when the current user holds guest seat 1, shows a dialog to comment on
     * the owner in seat 0. Setting commentShowed stops checkHostComment from posting its event as
     * well.
     */
    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null) {
                if (chatSpeakerList.size() > 1) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        if (chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                            //显示评论弹窗
                            commentShowed = true;
                            if (userCommentDialog == null) {
                                userCommentDialog = new UserCommentDialog(this);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", chatSpeakerList.get(0).getUid());
                            bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                            userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(String toUid, int content) {
                                    if (userPresenter != null) {
                                        userPresenter.postComment(toUid, content);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Same conditions as checkHostComment2, but posts event 50010 with the owner's uid and avatar,
     * and only if the comment dialog was not already shown here.
     */
    private void checkHostComment() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null) {
                if (chatSpeakerList.size() > 1) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        if (chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                            if (!commentShowed) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HOST_COMMENT, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm leaving. Each button and the back press itself are tracked with
        // separate codes.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this)
                    .setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            // Non-owners exit with a second press within 2000 ms. Example: presses 1500 ms apart
            // exit; presses 2500 ms apart show the prompt again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show(this, "再按一次退出");
            } else {
                // Runs before finish so the comment event is posted while the activity is still
                // alive.
                checkHostComment();
                finish();
            }
        }
    }

    private static class GetRoomListHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private int type;

        private GetRoomListHandler(XQRoomActivity activity, int type) {
            this.weakReference = new WeakReference<XQRoomActivity>(activity);
            this.type = type;
        }

        @Override
        public void onData(PomeloMessage.Message paramMessage) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // Type 1 replies go out as event 13005, every other type as 13002.
            if (type == 1) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_XQ_LIST2, paramMessage));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_XQ_LIST, paramMessage));
            }
        }
    }
    private void getRoomList(int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "room");
            // The limit is sent as the string "10", not a number.
            jsonObject.put("limit", "10");
            XQApplication.getClient().request("hall.hallHandler.getRoomList", jsonObject.toString(), new GetRoomListHandler(this, type));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Socket callbacks hold the activity weakly and drop the reply once it is gone or destroyed,
     * so a slow server answer cannot keep a closed room in memory.
     */
    private static class ExclusiveHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ExclusiveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(object.toString(), BaseResponse.class);
            // Success is silent; only a non-zero error is reported, as event 20007.
            if (response.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_EXCLUSIVE_ERROR, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Each TimeHandler message runs this and queues the next one a second later, so TIME counts
     * elapsed seconds. After 90 ticks it shows 90 seconds as formatted by formatTimeInChat. The
     * loop stops only when timeHandler is null or the activity is destroyed.
     */
    private void updateTimeAndDiamond() {
        TIME = TIME + 1;
        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));
            // Users whose stored gender is 2 do not get the diamond count refreshed here.
            if (Preference.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }
        }
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    private static class GetFreezeRewardHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private GetFreezeRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(object.toString(), BaseResponse.class);

            // Success here is judged by code 200, not by the error field.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class GetRewardHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private GetRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(object.toString(), BaseResponse.class);

            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class CheckOnlineRewardHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            OnlineInfoResponse response = gson.fromJson(object.toString(), OnlineInfoResponse.class);
            if (response.getError() == 0) {
                // The raw message, not the parsed response, travels with event 16013.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK, message));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Fast repeated taps are ignored; the request carries an empty JSON body.
     */
    private void checkOnlineReward() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.onlineInfo", object.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    //类型签约红娘在线检查
    private void parseOnlineRewardCheck(OnlineInfoResponse data) {
        // The dialog is built once and reused; each call only rebinds the data and the click
        // handler.
        if (typeHNRewardDialog == null) {
            typeHNRewardDialog = new TypeHNRewardDialog(this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
        }
        typeHNRewardDialog.setDataAndEvent(data, new TypeHNRewardDialog.OnClickEvent() {
            @Override
            public void onConfirm(String type) {
                switch (type) {
                    case "getReward":
                        getReward();
                        break;
                    case "share":
                        shareToMiniWX2("1010");
                        break;
                    // Any type other than the two keywords is passed on as the date to unfreeze.
                    default:
                        getFreezeReward(type);
                        break;
                }
            }
        });
    }

    /**
     * Requires at least one speaker; an empty uid in slot 0 makes this a silent no-op.
     */
    private void getReward() {
        String uid = chatSpeakerList.get(0).getUid();
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject you = new JSONObject();
            you.put("ownerUid", uid);
            XQApplication.getClient().request("hall.hallHandler.onlineReward", you.toString(), new GetRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }

    }
    /**
     * Requires at least one speaker; an empty uid in slot 0 makes this a silent no-op.
     */
    private void getFreezeReward(String date) {
        String uid = chatSpeakerList.get(0).getUid();
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", date);
            XQApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", jsonObject.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * input_message must already be bound before this runs.
     */
    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    /**
     * Each call moves the next speakerExclusiveHandler message a minute out. It deducts 20 locally
     * and asks the server to keep the exclusive seat. Example: 35 is saved as 15; the next call
     * warns; the call after that finishes the activity.
     */
    private void speakerExclusive() {
        //每次请求都延时
        if (speakerExclusiveHandler != null) {
            // Clearing first leaves at most one pending message, so repeated calls postpone the
            // next one rather than stack.
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 1000 * 60);
        }

        int diamond = Preference.getInt(this, "diamond");
        // At 20 or less nothing is deducted. The first such call shows the recharge prompt and
        // sets tiped, and the next call while still at 20 or less finishes the activity. A call
        // above 20 clears tiped.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                new AlertDialog.Builder(this)
                        .setMessage("你的爱心数量还可相亲1分钟，1分钟后将自动下麦。是否立即充值爱心？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object object) {
                                        if (object instanceof Charge) {
                                            Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                            fromBD = false;
                                            Charge charge = (Charge) object;
                                            goodsCount = charge.getDiamond();
                                            goodsPrice = charge.getPrice();
                                            Map<String, Object> paramsMap = new HashMap<>();
                                            paramsMap.put("goodsId", charge.getId());
                                            paramsMap.put("goodsType", "diamond");
                                            paramsMap.put("source", mMoneyType);
                                            // 0 creates a WeChat order and 1 an Alipay order; any
                                            // other type creates none, yet the trace below is
                                            // still sent.
                                            switch (charge.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(paramsMap);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(paramsMap);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                                    "直播间页面", "爱心充值", null, null));
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                // finish() does not return early, so the server request below is still sent.
                finish();
            }
        } else {
            tiped = false;
            Preference.saveInt(this, "diamond", diamond - 20);
        }

        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerExclusive", object.toString(), new ExclusiveHandler(this));
        } catch (Exception ignored) {

        }
    }

    /**
     * 向微信注册应用
     */
    private void regToWx() {
        // pay() sends through this field, so this must run before a WeChat payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 微信支付
     */
    private void pay(OrderCreateResponse data) {

        Log.d("XQRoomActivity===", "pay: " + data.toString());
        // Each new order, WeChat or Alipay, overwrites orderId.
        orderId = data.getOrderId();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();
        api.sendReq(req);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(OrderCreateAliResponse data) {
        Log.d("XQRoomActivity===", "pay: " + data.toString());
        orderId = data.getOrderId();
        String orderInfo = data.getOrderInfo();
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map
        // goes to mHandler as what == 1 and is dropped when mHandler is null.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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


    /**
     * 分享至微信群
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // => 生成图文内容;
        StringBuilder shareStr = new StringBuilder();
        // Needs at least three speakers. Text and image come from slot 2 first, then slot 1, then
        // the user's own avatar, then a fixed default. Names not starting with "http" get the CDN
        // prefix: "a.jpg" becomes the prefix followed by "a.jpg", while https links pass
        // unchanged.
        String avatar = chatSpeakerList.get(2).getStreamAvatar();
        String avatar2 = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(avatar)) {
            shareStr.append("发现一个单身美女正在相亲，不要错过！");
            if (!avatar.startsWith("http")) {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
            }
        } else if (FormatUtil.isNotEmpty(avatar2)) {
            shareStr.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (!avatar2.startsWith("http")) {
                avatar2 = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar2;
            }
            avatar = avatar2;
        } else {
            shareStr.append("我在红娘视频相亲房间里等你！");
            avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (!avatar.startsWith("http")) {
                    avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
                }
            } else {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }
        Share share = new Share();
        share.setImg(avatar);
        share.setContent(shareStr.toString());

        // The share is sent from the image callback, only after the avatar has loaded.
        ImageTask imageTask = new ImageTask(share.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(share, bitmap);
            }
        });
        imageTask.execute();
    }


    /**
     * 分享小程序卡片到微信
     */
    private void share(Share share, Bitmap bitmap) {
        // A null bitmap means nothing is shared and nothing is traced.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试
            // 版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // 小程序原始id
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000",
                    Preference.getString(this, "inviteCode"), rid, roomType);
            // The mini program path carries the invite code, room id and room type, with shareId
            // fixed at 1000 as in this trace.
            userPresenter.traceAll(DeviceUtil.getTrackMap(this,
                    "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = share.getContent();// 小程序消息
            // title;
            // =>小程序分享图片缩放为300*240;
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomActivity===", "share:size== " + bmp.getByteCount());
            // 缩放可能直接返回原图，此时不能回收
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            // The thumbnail is encoded from the 300x240 copy, not the original.
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction tag.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomActivity===", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // The share tag is stored only after the request has been handed to WeChat.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }

    /**
     * 分享至微信群
     */
    public void shareToMiniWX2(final String shareId) {
        // Same text and avatar choice as shareToMiniWX; only shareId is passed on to share2.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // => 生成图文内容;
        StringBuilder shareStr = new StringBuilder();
        String avatar = chatSpeakerList.get(2).getStreamAvatar();
        String avatar2 = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(avatar)) {
            shareStr.append("发现一个单身美女正在相亲，不要错过！");
            if (!avatar.startsWith("http")) {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
            }
        } else if (FormatUtil.isNotEmpty(avatar2)) {
            shareStr.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (!avatar2.startsWith("http")) {
                avatar2 = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar2;
            }
            avatar = avatar2;
        } else {
            shareStr.append("我在红娘视频相亲房间里等你！");
            avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (!avatar.startsWith("http")) {
                    avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
                }
            } else {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }
        Share share = new Share();
        share.setImg(avatar);
        share.setContent(shareStr.toString());

        ImageTask imageTask = new ImageTask(share.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share2(share, bitmap, shareId);
            }
        });
        imageTask.execute();
    }

    private void request() {


    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room;
    }


    /**
     * A null bitmap sends nothing and leaves key_share_tag unchanged. When a non-null bitmap is
     * passed, it is recycled here, so the caller must not draw it afterwards.
     */
    private void share2(Share bean, Bitmap bitmap, String shareId) {
        if (bitmap != null) {


            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id

            // shareId is added to the mini-program path only when it is non-empty. Otherwise the
            // path carries just inviteCode, rid and roomType.
            if (FormatUtil.isNotEmpty(shareId)) {
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s", Preference.getString(this, "inviteCode"), rid, roomType, shareId);            //小程序页面路径
            } else {
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s", Preference.getString(this, "inviteCode"), rid, roomType);            //小程序页面路径
            }


            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent(); // 小程序消息title

            // The thumbnail is always 300x240 whatever the source size. At 4 bytes per pixel that
            // is 300*240*4 = 288,000 bytes before conversion to thumbData.
            Bitmap actualBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);

            Log.d("XQRoomActivity===", "share:size== " + actualBitmap.getByteCount());

            if (actualBitmap != bitmap) {
                bitmap.recycle();
            }

            msg.thumbData = FileUtil.parseBmpToBytes(actualBitmap); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds tags each request so separate shares get separate
            // transaction ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            Log.d("XQRoomActivity===", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);

            // Stores an empty tag here, where shareShare stores "main".
            Preference.saveString(this, "key_share_tag", "");
        }
    }


    private void changeSpeakerForbid(final String forbidId) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("forbidId", forbidId);
            // The value 24 is sent as given. kickCustomer sends the same pair.
            paramJson.put("time", 24);


            XQApplication.getClient().request("chat.chatHandler.forbid", paramJson.toString(), new ChangeSpeakerForbidHandler(this, forbidId));
        } catch (Exception ex) {

        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep it alive. Replies that arrive
     * after it is gone or destroyed are dropped.
     */
    private static class ChangeSpeakerForbidHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(XQRoomActivity fragment, String forbidId) {
            this.weakReference = new WeakReference<>(fragment);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            // Success here is error == 0. The lover and special-room handlers test code == 200
            // instead.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, forbidId));
            } else {

                // On the 爱心不足 error, the static mMoneyType is set and later sent by cz2 as the
                // order "source".
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    private void kickCustomer(final String forbidId) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("forbidId", forbidId);
            paramJson.put("time", 24);


            XQApplication.getClient().request("chat.chatHandler.kickRoom", paramJson.toString(), new KickCustomerHandler(this, forbidId));
        } catch (Exception ex) {

        }
    }

    private static class KickCustomerHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private String forbidId;

        private KickCustomerHandler(XQRoomActivity fragment, String forbidId) {
            this.weakReference = new WeakReference<>(fragment);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, forbidId));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    /**
     * Clearing pending messages first leaves only the one queued here, 3,000 ms after the
     * animation starts. A repeat call restarts that delay.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Same reset as showSpecialGift, but queues message 2 instead of 1.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("sendUid", sendUid);
            paramJson.put("receiveUid", receiveUid);


            XQApplication.getClient().request("chat.chatHandler.loverMatch", paramJson.toString(), new LoverMatchHandler(this));
        } catch (Exception ex) {

        }
    }

    /**
     * Nothing is sent while sendUid is empty.
     */
    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("sendUid", sendUid);


            XQApplication.getClient().request("chat.chatHandler.loverBind", paramJson.toString(), new LoverBindHandler(this));
        } catch (Exception ex) {

        }
    }

    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LoverMatchHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            } else {

                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LoverBindHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_BIND));
            } else {

                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    XQRoomActivity.mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    /**
     * The cover image loads asynchronously, and shareShare runs from the load callback. If no
     * client is installed, only a toast is shown and no image is fetched.
     */
    public void shareToMiniWXShare() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            final String shareContent = Preference.getString(this, "key_tag_share_content");
            String imgUrl = Preference.getString(this, "key_tag_share_img");
            // The stored image name is appended to the base path as is.
            ImageTask task = new ImageTask("https://cdn.example/pic/bg/" + imgUrl, new ImageTask.ImageLoadListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    shareShare(shareContent, bitmap);
                }
            });
            task.execute();
        }
    }

    /**
     * Shares with only inviteCode and the stored share id, without rid or roomType. The tracking
     * event is sent before the share request. A null bitmap skips both.
     */
    private void shareShare(String shareContent, Bitmap bitmap) {
        if (bitmap != null) {


            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            String sId = Preference.getString(this, "key_tag_share_id");

            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + sId;        //小程序页面路径


            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000",
                    "分享上麦", null, null, "1000"));


            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareContent; // 小程序消息title

            Bitmap actualBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);

            if (actualBitmap != bitmap) {
                bitmap.recycle();
            }

            msg.thumbData = FileUtil.parseBmpToBytes(actualBitmap); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);

            Preference.saveString(this, "key_share_tag", "main");
        }
    }


    /**
     * The dialog is created once and reused. Unlike cz2, source is fixed at 104 and ignores
     * mMoneyType.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }

        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                if (action instanceof Charge) {
                    Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());

                    Charge charge = (Charge) action;

                    fromBD = false;
                    goodsCount = charge.getDiamond();

                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("goodsId", charge.getId());
                    paramMap.put("goodsType", "diamond");
                    paramMap.put("source", 104);


                    // Charge type 0 goes to createOrder and 1 to createAliOrder. Any other type
                    // sends no order, though goodsCount and fromBD were already changed.
                    switch (charge.getChargeType()) {
                        case 0:

                            userPresenter.createOrder(paramMap);

                            break;
                        case 1:

                            userPresenter.createAliOrder(paramMap);

                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless userPreferDialog was created elsewhere beforehand.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof Charge) {
                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());

                        fromBD = false;
                        Charge charge = (Charge) action;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();

                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("goodsId", charge.getId());
                        paramMap.put("goodsType", "diamond");
                        // Carries whatever the last insufficient-balance reply stored: 1, or 402
                        // after a failed special-room apply.
                        paramMap.put("source", mMoneyType);


                        switch (charge.getChargeType()) {
                            case 0:

                                userPresenter.createOrder(paramMap);

                                break;
                            case 1:

                                userPresenter.createAliOrder(paramMap);

                                break;
                            default:
                                break;
                        }
                        // Tracked after the order call, whichever charge type was chosen.
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                "直播间页面", "爱心充值", null, null));
                    }
                }
            });
        }
    }

    private void checkSpecialRoomCondition(final String rid) {
        // Users with gender 2 may apply without a balance check.
        if (Preference.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applySpecialRoom(rid);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create()
                    .show();
        } else {
            // The stored balance must be at least 20; exactly 20 is enough. Below that, only the
            // recharge path is offered.
            if (Preference.getInt(this, "diamond") >= 20) {
                new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySpecialRoom(rid);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                        .show();
            } else {
                new AlertDialog.Builder(this).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(XQRoomActivity.this, 402);

                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                        .show();
            }
        }
    }

    private void applySpecialRoom(final String rid) {

        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("rid", rid);


            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", paramJson.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception ex) {

        }
    }

    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpecialRoomHandler(XQRoomActivity fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            String bodyJson = message.getBodyJson().toString();

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(bodyJson, BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // Uses 402, the same value passed to UserDiamondActivity from the special-room
                    // dialog, rather than 1.
                    XQRoomActivity.mMoneyType = 402;
                }
                // Posts 15004 here, where the other handlers post 15002.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    /**
     * Cancels any running timer first so only one countdown can reach onFinish.
     */
    private void startTimer(int mCountDownTime) {
        if (timer != null) {
            timer.cancel();
        }


        // Seconds are converted to milliseconds in int arithmetic. 60 gives 60,000 ms with a tick
        // each 1,000 ms. Values above 2,147,483 overflow before widening to long.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isInChest = false;
                image_wb.setVisibility(View.GONE);
                acListMethod();

            }

        }.start();
    }


    /**
     * On each ACTION_DOWN in a type "2" room with a nonzero activeCheckTime, the owner's touch
     * cancels the pending what=1 timeout (which would finish the activity) and reports activity.
     * isSendUpdateInfo then blocks further reports until mUpdateActiveHandler resets it. roomType
     * must be set before the first touch; touches before the enter-room reply report nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if ((roomType.equals("2") && enterRoom != null && enterRoom.getActiveCheckTime() != 0) && isSendUpdateInfo && isOwner) {
                if (mDjsTimeOutHandler != null) {
                    mDjsTimeOutHandler.removeMessages(1);
                }
                isSendUpdateInfo = false;
                activeUpdateMethod();
                // activeCheckTime is in seconds. For example 30 gives 30,000 ms before the next
                // touch can report again.
                mUpdateActiveHandler.sendEmptyMessageDelayed(1, enterRoom.getActiveCheckTime() * 1000);
            }
        }
        // Always passes the touch on, whether or not an update was sent.
        return super.dispatchTouchEvent(ev);
    }

    private void activeUpdateMethod() {
        // An empty JSONObject, so the body is "{}". The reply is ignored.
        JSONObject paramJson = new JSONObject();


        try {
            Log.d("XQRoomActivity===", "触发UPDATE_ACTIVE接口");
            XQApplication.getClient().request("chat.chatHandler.updateActive", paramJson.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                }
            });

        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the 500 ms window is shared by every caller and instance. The time is stored only
     * when a click is accepted, so the window runs from the last accepted click: accepted at 1000,
     * a click at 1300 is rejected, one at 1600 is accepted (600 ≥ 500). A zero or negative gap,
     * from the same millisecond or a clock set back, counts as accepted.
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

    private static class SendMessageHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendMessageHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // On success the whole message is forwarded with 16002, so subscribers can read the
            // reply body.
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, message));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendInviteFromOutSideHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
            } else {
                if ("\u7231\u5fc3\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // This path and the speaker-related paths use 102, while the gift and reward
                    // paths use 1.
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Any message resets the message-sending state. A message queued before the activity is
     * destroyed does nothing once the activity is gone.
     */
    private static class ForbidHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private ForbidHandler(XQRoomActivity activity) {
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
}
