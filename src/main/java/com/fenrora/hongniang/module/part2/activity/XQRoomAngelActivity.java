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
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite,
            anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;
    private TextureView anchor_view, anchor_view_guest1, anchor_view_guest2, anchor_view_guest3,
            anchor_view_guest4, anchor_view_guest5, anchor_view_guest6;
    // mic
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3,
            anchor_mic_guest4, anchor_mic_guest5, anchor_mic_guest6;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    private EditText input_message;
    private View tv_input, layout_input, layout_online_all;
    private RecyclerView recyclerView, online_recycler, layout_gift_recycler, layout_gift_recycler_package;
    private View dialog_gift_back, btn_angel_set;
    private TextView dialog_gift_title, dialog_gift_title_sub, btn_gift_all, btn_gift_and_package, layout_gift_title, layout_gift_diamond_left,
            btn_send, anchor_name, anchor_name_guest1, anchor_name_guest2, anchor_name_guest3,
            anchor_name_guest4, anchor_name_guest5, anchor_name_guest6, layout_gift_title_sub,
            anchor_guest2_online, tv_heart, dialog_info_tag1;
    private ImageView dialog_gift_iv, dialog_gift_state, layout_gift_icon, layout_gift_icon_sub,
            btn_all_invite, iv_ql_icon, iv_sp;
    private TextView tv_ql_title, tv_ql_title_sub;
    private TextView anchor_name_guest1_heart, anchor_name_guest2_heart, anchor_name_guest3_heart,
            anchor_name_guest4_heart, anchor_name_guest5_heart, anchor_name_guest6_heart;
    private ImageView iv_heart;
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3,
            avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13,
            avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23,
            avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33,
            avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43,
            avatar_rank_guest51, avatar_rank_guest52, avatar_rank_guest53,
            avatar_rank_guest61, avatar_rank_guest62, avatar_rank_guest63;
    private TextView dialog_info_tag6, dialog_info_tag5, dialog_info_tag4, dialog_info_tag3
            , dialog_info_tag2, btn_group_join, dialog_heart, btn_group_info, guest_info_title,
            guest_info_declare;
    private ImageView guest_info_image, iv_angel1, iv_angel2;
    private ImageView iv_angel_a1, iv_angel_a2;
    private TextView tv_angel1, tv_angel2;
    private TextView tv_angel_a1, tv_angel_a2;
    private ImageView btn_apply;
    private ImageView iv_cj5, iv_cj6;
    private ImageView btn_jd_left, btn_jd_right;
    private ImageView iv_ac_tag1, iv_ac_tag2;

    private ImageView iv_a1, iv_a2, iv_a3
            , iv_a4, iv_a5, iv_a6, iv_a7;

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
    private int TITLETAG;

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
    View layout_user2, layout_user3, layout_user4, layout_user5, layout_user6,layout_user7;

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

}
