/*
 * Shows one of several dialog-styled screens chosen by an integer type in the launch intent: a
 * pumpkin game success or failure message, a user's three-item wish list for viewing or gift
 * sending, a rule panel, or a share card with a QR code. layoutResId reads the type first and
 * picks the layout, then initView dispatches to the matching init method, so mType is set before
 * initView runs. Wish-list and share-code data arrive later through the UserPresenter's success
 * callback, and live wish-list updates come as EventBus socket messages that are merged with the
 * last loaded list. The share card is drawn to a bitmap, written as a PNG to external storage, and
 * posted to the WeChat timeline.
 */
package com.fenrora.hongniang.module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
import com.fenrora.hongniang.response.socketResponse.XQWishListBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageRouteUtils;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.WishListHelper;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.WishListLayout;
import com.melderex.pomelo.protocol.PomeloMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonDialogActivity extends BaseActivity implements View.OnClickListener, UserView {

    public static final int DIALOG_PUMPKIN_SUCCESS_TYPE = 0;

    public static final int DIALOG_PUMPKIN_FAIL_TYPE = 1;

    public static final int DIALOG_SHOW_GIFT_TYPE = 2;

    public static final int DIALOG_SEND_GIFT_TYPE = 3;

    public static final int DIALOG_SHOW_LEADER_RULE = 4;

    public static final int DIALOG_SHOW_LEADER_SHARE = 5;

    public static final int DIALOG_SHOW_YUANDAN_RULE = 6;

    private static final String PARAMS_DIALOG_MESSAGE = "PARAMS_DIALOG_MESSAGE";

    public static final String PARAMS_DIALOG_TYPE = "PARAMS_DIALOG_TYPE";

    public static final String PARAMS_CUR_CHOOSE_GIFT = "PARAMS_CUR_CHOOSE_GIFT";

    private static final String PARAMS_ENTER_ROOM_UID = "PARAMS_ENTER_ROOM_UID";

    private static final String PARAMS_ENTER_ROOM_RID = "PARAMS_ENTER_ROOM_RID";

    private static final String PARAMS_ENTER_ROOM_NICK_NAME = "PARAMS_ENTER_ROOM_NICK_NAME";

    public static final int REQUEST_CODE_CHOOSE_GIFT = 10001;

    /**
     * Set from the intent in layoutResId and read by every later dispatch; an absent extra yields
     * 0, which is the pumpkin success type.
     */
    private int mType = 0;

    private String mDialogMsg;

    private UserPresenter mUserPresenter;

    private WishListLayout mWllContainerOne;

    private WishListLayout mWllContainerTwo;

    private WishListLayout mWllContainerThree;

    /**
     * Last wish list delivered by the presenter; socket updates are merged with it and are ignored
     * while it is null.
     */
    private WishListBean mWishListBean;

    /**
     * Read from the intent only for the gift types and passed through to each wish-list row,
     * together with mRid.
     */
    private String mUid;

    private String mRid;

    /**
     * The view rendered into the shared bitmap; its measured size sets the bitmap size.
     */
    private RelativeLayout mRlLayoutShareFiveStar;

    private ImageView mIvQrCode;

    private ImageView mIvQrCodeJt;

    /**
     * Screen size cached on the first share; both fields at zero means it has not been read yet.
     */
    private int widthPixels;

    private int heightPixels;

    /**
     * Bitmap of the share card, created by shareToWX and read by the save and send steps that
     * follow it.
     */
    private Bitmap bmp;

    /**
     * Launches for a result with a message that the pumpkin dialogs show; start is the request
     * code, and the returned extra tells the caller whether to continue.
     */
    public static void start(Activity activity, int type, String msg, int start) {
        Intent intent = new Intent(activity, CommonDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TYPE, type);
        intent.putExtra(PARAMS_DIALOG_MESSAGE, msg);
        activity.startActivityForResult(intent, start);
    }

    /**
     * Launches without waiting for a result and passes only the type, so no message, uid, room id
     * or nickname is set.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CommonDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Launches for a result with the wish-list owner's uid, room id and nickname, which
     * initGiftCommon reads for the gift types.
     */
    public static void start(Activity activity, int type, String uid, String rid, String senderNickname, int start){
        Intent intent = new Intent(activity, CommonDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TYPE, type);
        intent.putExtra(PARAMS_ENTER_ROOM_UID, uid);
        intent.putExtra(PARAMS_ENTER_ROOM_RID, rid);
        intent.putExtra(PARAMS_ENTER_ROOM_NICK_NAME, senderNickname);
        activity.startActivityForResult(intent, start);
    }

    @Override
    public int layoutResId() {
        // The type is parsed here rather than in parseIntent because this method must already pick
        // the layout. Both gift types share one layout and differ only in the mode passed to the
        // rows; an unknown type returns 0.
        mType = getIntent().getIntExtra(PARAMS_DIALOG_TYPE, 0);
        if (mType == DIALOG_PUMPKIN_SUCCESS_TYPE) {
            return R.layout.layout_dialog_pumpkin_success;
        } else if (mType == DIALOG_PUMPKIN_FAIL_TYPE) {
            return R.layout.layout_dialog_pumpkin_fail;
        } else if (mType == DIALOG_SHOW_GIFT_TYPE) {
            return R.layout.dialog_wish_list_layout;
        } else if (mType == DIALOG_SEND_GIFT_TYPE) {
            return R.layout.dialog_wish_list_layout;
        } else if (mType == DIALOG_SHOW_LEADER_RULE) {
            return R.layout.dialog_leader_rule_layout;
        } else if (mType == DIALOG_SHOW_LEADER_SHARE) {
            return R.layout.dialog_leader_share_layout;
        } else if (mType == DIALOG_SHOW_YUANDAN_RULE){
            return R.layout.dialog_yuandan_rule_layout;
        }
        return 0;
    }

    @Override
    public void parseIntent() {
        mDialogMsg = getIntent().getStringExtra(PARAMS_DIALOG_MESSAGE);
    }

    @Override
    public void initView() {
        // The guard keeps a repeated initView from registering twice; registration lets
        // onBroadCast receive wish-list updates, and onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is attached before the init methods below because the gift and share paths
        // start requests on it.
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        if (mType == DIALOG_PUMPKIN_SUCCESS_TYPE) {
            playPumpkinSuccess();
        } else if (mType == DIALOG_PUMPKIN_FAIL_TYPE) {
            playPumpkinFail();
        } else if (mType == DIALOG_SHOW_GIFT_TYPE || mType == DIALOG_SEND_GIFT_TYPE) {
            initGiftCommon();
        } else if (mType == DIALOG_SHOW_LEADER_RULE || mType == DIALOG_SHOW_YUANDAN_RULE) {
            initLeaderRule();
        } else if (mType == DIALOG_SHOW_LEADER_SHARE) {
            initLeaderShare();
        }
    }

    /**
     * Wires the share card: click listeners, rounded bottom corners, a rounded leader image, and
     * the user's nickname and avatar from preferences. Each value is set on both the plain and the
     * Jt view, and the QR code is requested last and filled in by success().
     */
    private void initLeaderShare() {
        findViewById(R.id.fl_leaderShare_container).setOnClickListener(this);
        findViewById(R.id.rl_leaderShare_container).setOnClickListener(this);
        findViewById(R.id.tv_leaderShare_save).setOnClickListener(this);

        mRlLayoutShareFiveStar = findViewById(R.id.layout_share_fiveStar);

        RelativeLayout rlContainer = findViewById(R.id.rl_leaderShare_data);
        rlContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftBottomDp(FormatUtil.Dp2Px(this, 12))
                .setRightBottomDp(FormatUtil.Dp2Px(this, 12))
                .build());

        mIvQrCode = findViewById(R.id.iv_leaderShare_qrCode);
        mIvQrCodeJt = findViewById(R.id.iv_leaderShare_qrCodeJt);

        ImageView mIvLeader = findViewById(R.id.iv_leaderShare);
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_five_star_leader);
        mIvLeader.setImageBitmap(ImageRouteUtils.
                toRoundCorner(temp, FormatUtil.Dp2Px(this, 12), 3));
        // The source bitmap is recycled right after the rounded image has been set on the view.
        temp.recycle();

        TextView tvNickName = findViewById(R.id.tv_leaderShare_nickName);
        TextView tvNickNameJt = findViewById(R.id.tv_leaderShare_nickNameJt);
        String userName = Preference.getString(this, "userName");
        tvNickName.setText(userName);
        tvNickNameJt.setText(userName);

        ImageView ivHead = findViewById(R.id.iv_leaderShare_head);
        ImageView ivHeadJt = findViewById(R.id.iv_leaderShare_headJt);
        String avatar = Preference.getString(this, "avatar");
        int gender = Preference.getInt(this, "userGender");
        // With no saved avatar, a default image is chosen by gender: 1 picks the boy image and any
        // other value the girl image. A value containing http is loaded as a full address; any
        // other value is appended to a fixed avatar base address.
        if (TextUtils.isEmpty(avatar)) {
            if (gender == 1) {
                ImageUtil.showImg(this, R.drawable.default_boy, ivHead, true);
                ImageUtil.showImg(this, R.drawable.default_boy, ivHeadJt, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_girl, ivHead, true);
                ImageUtil.showImg(this, R.drawable.default_girl, ivHeadJt, true);
            }
        } else {
            if (avatar.contains("http")) {
                ImageUtil.showImg(this, avatar, ivHead, true);
                ImageUtil.showImg(this, avatar, ivHeadJt, true);
            } else {
                ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + avatar, ivHead, true);
                ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + avatar, ivHeadJt, true);
            }
        }

        // The result arrives in success() under GET_SHARE_CODE as a ResponseBody.
        mUserPresenter.getShareCode("6000");
    }

    /**
     * Serves both rule types; tapping the outer container closes the dialog.
     */
    private void initLeaderRule(){
        LinearLayout llRuleContainer = findViewById(R.id.ll_leaderRule_container);
        llRuleContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setAllRoundDp(FormatUtil.Dp2Px(this, 12))
                .build());
        findViewById(R.id.rl_allContainer).setOnClickListener(this);
    }

    private boolean isShowGift() {
        return mType == DIALOG_SHOW_GIFT_TYPE;
    }

    /**
     * Reads the room ids, wires the close button, and requests the owner's wish list. The three
     * rows stay unbound until success() delivers the list.
     */
    private void initGiftCommon() {
        mUid = getIntent().getStringExtra(PARAMS_ENTER_ROOM_UID);
        mRid = getIntent().getStringExtra(PARAMS_ENTER_ROOM_RID);
        findViewById(R.id.iv_wishList_close).setOnClickListener(this);
        findViewById(R.id.iv_wishList_close).setOnClickListener(this);

        mWllContainerOne = findViewById(R.id.wll_wishList_oneContainer);
        mWllContainerTwo = findViewById(R.id.wll_wishList_twoContainer);
        mWllContainerThree = findViewById(R.id.wll_wishList_threeContainer);

        TextView tvTitle = findViewById(R.id.tv_wishList_title);

        //查询心愿单
        mUserPresenter.getWishList(mUid);

        String senderNickName = getIntent().getStringExtra(PARAMS_ENTER_ROOM_NICK_NAME);
        // A missing nickname is formatted as the literal text null.
        tvTitle.setText(String.format("%s的心愿单", senderNickName));
    }

    /**
     * Binds the first three wishes in send mode. A list with fewer than three entries is skipped
     * whole, so get(2) cannot go out of range; for example, a list of two wishes leaves all three
     * rows as they were.
     */
    private void sendGiftList(WishListBean wishListBean) {
        if (wishListBean == null || wishListBean.res == null || wishListBean.res.size() <= 2)
            return;
        mWllContainerOne.bindData("心愿一", wishListBean.res.get(0), DIALOG_SEND_GIFT_TYPE, mUid, mRid);
        mWllContainerTwo.bindData("心愿二", wishListBean.res.get(1), DIALOG_SEND_GIFT_TYPE, mUid, mRid);
        mWllContainerThree.bindData("心愿三", wishListBean.res.get(2), DIALOG_SEND_GIFT_TYPE, mUid, mRid);
    }

    /**
     * Same as sendGiftList but binds in show mode; the two differ only in the type passed to
     * bindData.
     */
    private void initGiftList(WishListBean wishListBean) {
        if (wishListBean == null || wishListBean.res == null || wishListBean.res.size() <= 2)
            return;
        mWllContainerOne.bindData("心愿一", wishListBean.res.get(0), DIALOG_SHOW_GIFT_TYPE, mUid, mRid);
        mWllContainerTwo.bindData("心愿二", wishListBean.res.get(1), DIALOG_SHOW_GIFT_TYPE, mUid, mRid);
        mWllContainerThree.bindData("心愿三", wishListBean.res.get(2), DIALOG_SHOW_GIFT_TYPE, mUid, mRid);
    }

    /**
     * Shows the launch message; tapping the background closes the dialog, and the continue button
     * finishes with the continue extra.
     */
    private void playPumpkinSuccess(){
        findViewById(R.id.rl_success_container).setOnClickListener(this);
        findViewById(R.id.tv_dialogPumpkin_continue).setOnClickListener(this);
        TextView tvMsg = findViewById(R.id.tv_dialogPumpkin_success);
        tvMsg.setText(mDialogMsg);
    }

    private void playPumpkinFail() {
        findViewById(R.id.rl_pumpkinFail_container).setOnClickListener(this);
        findViewById(R.id.iv_dialogPumpkinFail_close).setOnClickListener(this);
        findViewById(R.id.tv_dialogPumpkin_failRetry).setOnClickListener(this);
        TextView tvMsg = findViewById(R.id.tv_dialogPumpkin_failMsg);
        tvMsg.setText(mDialogMsg);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with no data, so to the caller a back press reads the same as a close
        // and not as a continue.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Three outcomes: a plain close with RESULT_OK; a continue with RESULT_OK plus a
        // CONTINUE_PLAY extra; and a bare finish with no result set for the wish-list and share
        // panels, which a caller waiting for a result sees as RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.rl_success_container:
            case R.id.iv_dialogPumpkinFail_close:
            case R.id.rl_pumpkinFail_container:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_dialogPumpkin_failRetry:
            case R.id.tv_dialogPumpkin_continue:
                Intent intent1 = new Intent();
                // The extra reuses the type key but holds a string, so callers read it with
                // getStringExtra, not getIntExtra.
                intent1.putExtra(PARAMS_DIALOG_TYPE, "CONTINUE_PLAY");
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.tv_leaderShare_save:
                shareToWX();
                break;
            case R.id.iv_wishList_close:
            case R.id.fl_leaderShare_container:
            case R.id.rl_allContainer:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only a gift picked for this dialog's request code; a cancelled or empty result
        // leaves the rows unchanged.
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_CHOOSE_GIFT || data == null)
            return;
        Gift mGift = (Gift) data.getSerializableExtra(PARAMS_CUR_CHOOSE_GIFT);
        // Position selects the row from 0 to 2. A missing position defaults to the first row, and
        // any other value is ignored below.
        int position = data.getIntExtra("PARAMS_CUR_POSITION", 0);

        if (mGift == null) return;

        if (position == 0) {//心愿一
            mWllContainerOne.bindGiftImage(mGift);
        } else if (position == 1) {//心愿二
            mWllContainerTwo.bindGiftImage(mGift);
        } else if (position == 2) {//心愿三
            mWllContainerThree.bindGiftImage(mGift);
        }
    }

    @Override
    public void success(int type, Object obj) {
        switch (type) {
            case WISH_LIST_GIFT:
                if (obj instanceof WishListBean) {
                    mWishListBean = (WishListBean) obj;
                    if (isShowGift()) {
                        initGiftList(mWishListBean);
                    } else {
                        sendGiftList(mWishListBean);
                    }
                }
                break;
            case GET_SHARE_CODE:
                if (obj instanceof ResponseBody) {
                    ResponseBody result=(ResponseBody)obj;
                    try {
                        // Reading the body or decoding bad Base64 can throw; any failure is
                        // printed and leaves the QR views empty.
                        String str=result.string();
                        byte[] bytes=Base64.decode(str, Base64.DEFAULT);
                        Glide.with(this).load(bytes).into(mIvQrCode);
                        Glide.with(this).load(bytes).into(mIvQrCodeJt);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    @Override
    public void failed(String msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        switch (message.getRoute()) {
            case "onWishList":      // 心愿留言
                if (mWishListBean == null) break;
                Log.e("CommonDialogActivity", "MESSAGE==" + message.getBodyJson().toString());
                String wishlist = message.getBodyJson().toString();
                Gson gson = new Gson();
                XQWishListBean wishListBeanCore = gson.fromJson(wishlist, XQWishListBean.class);

                WishListBean wishListBean = new WishListBean();
                // The merged list goes into a new bean while mWishListBean is left unchanged, so
                // every later update is merged against the list first loaded from the presenter.
                wishListBean.res = WishListHelper.getNewWishList(mWishListBean.res, wishListBeanCore.wishList);
                if (isShowGift()) {
                    initGiftList(wishListBean);
                } else {
                    sendGiftList(wishListBean);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration and the presenter attach made in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mUserPresenter.detachView();
    }

    /**
     * Renders the share card into an ARGB_8888 bitmap at its measured size, then saves and posts
     * it. The screen size read at the top is cached in the fields on first use.
     */
    public void shareToWX() {
        if (widthPixels == 0 && heightPixels == 0) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
                widthPixels = dm.widthPixels / 1;//实际比例
                heightPixels = dm.heightPixels / 1;
            }
        }

        // The card must already be laid out: a measured width or height of zero makes createBitmap
        // throw.
        bmp = Bitmap.createBitmap(mRlLayoutShareFiveStar.getMeasuredWidth(), mRlLayoutShareFiveStar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        mRlLayoutShareFiveStar.draw(canvas);

        if (bmp != null) {
            shareCodeData();
        }
    }

    /**
     * Writes bmp as a PNG named by the current time in milliseconds under the WeChat folder of
     * external storage, creating the folder if needed, then posts it. Any I/O failure is printed
     * and the post is skipped, because shareToTimeLine is reached only after the write succeeds.
     */
    private void shareCodeData() {
        if (bmp != null) {
            try {
                StringBuilder build = new StringBuilder();
                build.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator)
                        .append("tencent")
                        .append(File.separator)
                        .append("MicroMsg").append(File.separator).append("WeiXin");
                File filters = new File(build.toString());
                if (!filters.exists()) {
                    filters.mkdirs();
                }
                File file = new File(filters.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = null;
                fos = new FileOutputStream(file);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    // The stream is closed even when compress or flush throws.
                    fos.close();
                }

                shareToTimeLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the bitmap to the WeChat timeline with a 160 by 160 PNG thumbnail, or shows a toast
     * asking the user to install WeChat when the client is missing.
     */
    private void shareToTimeLine() {
        if (bmp == null) return;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            WXImageObject imageObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 160, 160, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            Preference.saveString(this, "key_share_tag", "");

        }
    }
}
