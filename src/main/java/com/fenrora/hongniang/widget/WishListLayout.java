/*
 * A compound view that shows one wish slot: its label, the chosen gift's image, a progress bar and
 * count of progress against a total, and up to three helper avatars. bindData fills the view and
 * records the type, uid, rid and the slot's gift, and onClick reads all of these, so it should run
 * before the button is tapped. In type 2 the button opens the gift detail screen for the slot
 * index taken from the label. In any other type, the button finishes the host activity and posts
 * the slot's gift on EventBus. bindGiftImage later shows a newly chosen gift and hides the button.
 */
package com.fenrora.hongniang.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.module.part2.activity.GiftDetailActivity;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageHeadDefaultUtils;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 心愿单单个item
 */
public class WishListLayout extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvItemAdd;
    private TextView mTvWishListItemNumber;
    private ImageView mIvItemGift;
    private ImageView mIvHeadItemOne;
    private ImageView mIvHeadItemTwo;
    private ImageView mIvHeadItemThree;
    private int mType,mPosition;
    private String mUid,mRid;
    /**
     * Keyed by the label text given to bindData; the value is null when the gift id is not found.
     * onClick looks it up by the label shown on screen, trimmed.
     */
    private HashMap<String,Gift> mMaps;

    public WishListLayout(Context context) {
        super(context);
        initView(context);
    }

    public WishListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WishListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView mTvJdNum,mTvTotalNum;
    private ProgressBar mPbJinDu;
    private void initView(Context context){
        mContext = context;
        mMaps = new HashMap<>();
        LayoutInflater.from(context).inflate(R.layout.layout_wish_list_item, this);
        mTvItemAdd = findViewById(R.id.tv_wishList_itemAdd);
        mTvItemAdd.setOnClickListener(this);
        mTvWishListItemNumber = findViewById(R.id.tv_wishList_itemNumber);
        mIvItemGift = findViewById(R.id.iv_wishList_itemGift);
        mPbJinDu = findViewById(R.id.pb_wishList_jindu);
        mTvJdNum = findViewById(R.id.tv_wishList_jN);
        mTvTotalNum = findViewById(R.id.tv_wishList_totalNum);
        mIvHeadItemOne = findViewById(R.id.iv_wishList_headItemOne);
        mIvHeadItemTwo = findViewById(R.id.iv_wishList_headItemTwo);
        mIvHeadItemThree = findViewById(R.id.iv_wishList_headItemThree);
    }

    /**
     *
     * @param wishInfo 心愿单名字
     * @param  userInfo   心愿信息
     */
    public void bindData(String wishInfo, WishListBean.ResDTO  userInfo,int type,String uId,String rid){
        mType = type;
        mUid = uId;
        mRid = rid;
        mTvWishListItemNumber.setText(wishInfo);
        mTvItemAdd.setText(!isSetGiftList(mType)?"帮TA达成":"添加心愿");
        // With no wish data, the gift image, progress and avatars keep whatever an earlier bind
        // left in them.
        if (null==userInfo) return ;

        Gift mGiftBean = getGiftByGiftId(userInfo.giftId);
        if (mGiftBean!=null){
            // The button is hidden only in type 2 and only when the gift is found; otherwise its
            // visibility is left unchanged.
            mTvItemAdd.setVisibility(isSetGiftList(mType)?GONE:VISIBLE);
            ImageUtil.showImg(mContext,"https://a-cdn.example/pic/xqgift/"+mGiftBean.getImg(),mIvItemGift, true);
        }
        // Stored even when null, so a help tap on a slot without a known gift returns early in
        // onClick.
        mMaps.put(wishInfo,mGiftBean);
        // The shown count is capped at the total: progress 5 with total 3 shows "3".
        mTvJdNum.setText(userInfo.progress<=userInfo.total?String.valueOf(userInfo.progress):String.valueOf(userInfo.total));
        // A total of 0 falls back to 3 here and for the bar maximum, so the view reads "/3".
        mTvTotalNum.setText((userInfo.total)!=0?String.format("/%d",userInfo.total):"/3");
        mPbJinDu.setMax(userInfo.total!=0?userInfo.total:3);
        mPbJinDu.setProgress(userInfo.progress);
        //助力用户信息
        mIvHeadItemOne.setImageDrawable(null);
        mIvHeadItemTwo.setImageDrawable(null);
        mIvHeadItemThree.setImageDrawable(null);
        if(userInfo.userInfo != null) {
            // Only the first three helpers get avatar slots; slots beyond the list size are left
            // empty.
            for(int i=0;i< userInfo.userInfo.size();i++) {
                if(i == 0)
                    setImageGift(mIvHeadItemOne,userInfo.userInfo.get(i).avatar,userInfo.userInfo.get(i).gender);
                if(i == 1)
                    setImageGift(mIvHeadItemTwo,userInfo.userInfo.get(i).avatar,userInfo.userInfo.get(i).gender);
                if(i == 2)
                    setImageGift(mIvHeadItemThree,userInfo.userInfo.get(i).avatar,userInfo.userInfo.get(i).gender);
            }
        }

    }

    /**
     * An empty avatar gets the gender default, a value starting with "http" is loaded as is, and
     * anything else is treated as a path under the avatar CDN prefix.
     */
    private void setImageGift(ImageView iv,String avatar,int gender){
        if(FormatUtil.isEmpty(avatar)){
            ImageUtil.showImg(mContext, ImageHeadDefaultUtils.getDefaultHeadByGender(gender),
                    iv, true);
        } else if (avatar.startsWith("http")) {
            ImageUtil.showImg(mContext, avatar, iv, true);
        } else {
            ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + avatar, iv, true);

        }
    }


    /**
     * 更新礼物图片
     */
    public  void  bindGiftImage(Gift gift){
        if (gift!=null){
            mTvItemAdd.setVisibility(GONE);
            ImageUtil.showImg(mContext,"https://a-cdn.example/pic/xqgift/"+gift.getImg(),mIvItemGift, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wishList_itemAdd){
            // The slot index comes from the label text; any other label keeps the previous
            // mPosition, which starts at 0.
            if (mTvWishListItemNumber.getText().toString().equals("心愿一"))
                mPosition = 0;
            else if (mTvWishListItemNumber.getText().toString().equals("心愿二"))
                mPosition = 1;
            else if (mTvWishListItemNumber.getText().toString().equals("心愿三"))
                mPosition = 2;

            if (isSetGiftList(mType)) {
                // Passes the slot index, uid, rid and the choose-gift request code to the gift
                // detail screen.
                GiftDetailActivity.start((Activity) mContext, mPosition, mUid,mRid, CommonDialogActivity.REQUEST_CODE_CHOOSE_GIFT);

            }else {//帮 TA达成
                Gift gift = mMaps.get(mTvWishListItemNumber.getText().toString().trim());
                if (gift==null) return;
                // The host activity is finished before the event is posted, but only when the
                // context is an Activity.
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_GIFT_LIST_CHOOSE, gift));
            }
        }
    }

    /**
     * Re-parses the full gift data on each call and keeps only gifts whose show flag is 1,
     * excluding ids 100 and 99. A request for an excluded or hidden id therefore returns null,
     * even when the gift exists.
     */
    private Gift getGiftByGiftId(int giftId){
        ArrayList<Gift> giftList = DataUtil.parseAllGiftData(mContext);
        List<Gift> tmpList = new ArrayList<>();
        for (Gift gift:giftList){
            if (gift.getId() != 100&&gift.getId() != 99 && gift.getShow() == 1) {
                tmpList.add(gift);
            }
        }
        for (int i=0;i<tmpList.size();i++){
            if (giftId==tmpList.get(i).getId()){
             return tmpList.get(i);
            }
        }
        return  null;
    }

    /**
     * Only type 2 selects the add-wish behaviour; every other value selects help mode.
     */
    private boolean isSetGiftList(int type) {
        return type==2;
    }
}
