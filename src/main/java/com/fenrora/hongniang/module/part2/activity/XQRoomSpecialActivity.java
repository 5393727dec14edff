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
    private TextView tv_guest2, tv_guest3, tv_guest4 , tv_heart;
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
    private QR1View qr1View ;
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
    private int CURRENT_TYPE,TIME,countDown, TITLETAG, EggAmount, redRainCount, acType;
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
    private ImageView anchor_mic, iv_mask0, iv_mask1, iv_mask2, iv_mask3,
            iv_mask4, iv_cj5, iv_cj6, iv_a1, iv_a2, iv_a3, iv_a4, iv_a5;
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
    private boolean applyed;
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
    private boolean isOwner;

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
                    // back to 1 min). The arguments are literals, not the constants, so changing a
                    // RECOMMEND_TIME value also means changing the matching number passed to
                    // changeType here. Any other `what` value is ignored.
                    case RECOMMEND_TIME600:
                        activity.changeType(60000);
                        break;
                    case RECOMMEND_TIME300:
                        activity.changeType(600000);
                        break;
                    case RECOMMEND_TIME60:
                        activity.changeType(300000);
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

}
