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
    private int groupType, CURRENT_TYPE, curIndex,lastIndex;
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
    private SVGAImageView imageView_svga,imageView_svga_special;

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

}
