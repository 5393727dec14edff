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
    private boolean qrShowed;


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

}
