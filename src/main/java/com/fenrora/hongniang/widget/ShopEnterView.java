/*
 * Shows a room-entry banner for a chat message. updateView picks one of two inflated layouts by
 * the message's enter id, then fills in the avatar, a label image and the nickname text. It starts
 * an SVGA background decoded from the shop entry's "animApp" URL, and finally slides the chosen
 * layout across the screen while a shine image sweeps over it. The two animators are kept in
 * fields so clearAnimator can cancel a running banner. initView must run first, because it
 * resolves every child view, the screen width and the parser that updateView relies on.
 */
package com.fenrora.hongniang.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class ShopEnterView extends RelativeLayout {


    private static final String TAG = "ShopEnterView";
    private Context mContext;
    /**
     * Two parallel sets of views: the plain names sit inside layout_part and the names ending in 6
     * sit inside layout_part6, and updateView shows only one of the two containers.
     */
    private ImageView item_icon, item_icon_new, item_tag,item_icon_new6,item_tag6,iv_sp1,iv_sp6;
    private TextView item_title, item_title_new,item_title_new6;
    /**
     * Screen width in pixels. It stays 0 when no WindowManager is returned, which shrinks the
     * slide to the small dp offsets alone.
     */
    private int windowWidth;
    private View partLayout,layout_part6,bg,layout_part;
    private SVGAImageView bgView;
    /**
     * Created once per view in initView and reused by every updateView call.
     */
    private SVGAParser parser;
    /**
     * The slide and shine animators from the most recent updateView. Both are replaced together on
     * each call, so either both are null or both are set.
     */
    private ObjectAnimator mSlideAnimator, mShineAnimator;

    public ShopEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ShopEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ShopEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }
        // With attachToRoot true, inflate returns the root, so partLayout is this view and the
        // lookups below search the whole inflated tree.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_shop_enter2, this, true);
        bg = partLayout.findViewById(R.id.bg);
        layout_part=partLayout.findViewById(R.id.layout_part);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_icon_new = partLayout.findViewById(R.id.item_icon_new);
        item_title = partLayout.findViewById(R.id.item_title);
        item_title_new = partLayout.findViewById(R.id.item_title_new);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
        bgView = partLayout.findViewById(R.id.bgView);
        item_tag = partLayout.findViewById(R.id.item_tag);
        layout_part6=partLayout.findViewById(R.id.layout_part6);
        item_tag6 = partLayout.findViewById(R.id.item_tag6);
        item_icon_new6=partLayout.findViewById(R.id.item_icon_new6);
        item_title_new6 = partLayout.findViewById(R.id.item_title_new6);
        iv_sp6 = partLayout.findViewById(R.id.iv_sp6);

        if (parser == null) {
            parser = new SVGAParser(mContext);
        }

    }

    /**
     * 更新view
     *
     */
    public int updateView(ChatMessage message) {
        // Ids of 3039 and above, except 3077, use layout_part6, and all other ids use layout_part.
        // For example "3045" takes this branch, while "3077" and "3012" take the else branch.
        // Integer.parseInt throws on a null or non-numeric id, so getEnterId() must be a decimal
        // integer string.
        if(Integer.parseInt(message.getEnterId())>=3039 &&Integer.parseInt(message.getEnterId())!=3077){
            layout_part.setVisibility(GONE);
            layout_part6.setVisibility(VISIBLE);
            item_title_new6.setVisibility(VISIBLE);
            item_icon_new6.setVisibility(VISIBLE);

            ImageUtil.showCircleImage(mContext,item_icon_new6,message.getAvatar(),message.getGender());
            // The label background image is chosen by appending the enter id to a fixed path, so
            // each id in this branch loads its own label.
            String path="https://cdn.app.example/pic/effect/xq_shop_enter_labelBg_"+message.getEnterId()+".png";
            Log.d(TAG, "updateView: path="+path);
            ImageUtil.showImg(mContext,path,item_tag6,false);
            item_title_new6.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            // The shop entry must be non-null, because toString is called on it before the try
            // block.
            JSONObject jsonObject = DataUtil.getShopBean(mContext, message.getEnterId());
            Log.d(TAG, "updateView: "+jsonObject.toString());
            try {
                String enterUrl = jsonObject.optString("animApp");
                Log.d(TAG, "updateView: "+enterUrl);
                // With an empty animApp no decode starts, and bgView is stopped and hidden.
                if (FormatUtil.isNotEmpty(enterUrl)){
                    // The completion callback shows bgView and starts playback, and a decode
                    // failure hides it. A malformed URL throws before any decode and lands in the
                    // catch below.
                    parser.decodeFromURL(new URL(enterUrl), new SVGAParser.ParseCompletion() {

                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            bgView.setVisibility(VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            bgView.setImageDrawable(drawable);
                            bgView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            bgView.setVisibility(GONE);
                        }

                    }, new SVGAParser.PlayCallback() {
                        @Override
                        public void onPlay(List<? extends File> list) {

                        }
                    });
                } else {
                    bgView.stopAnimation();
                    bgView.setVisibility(GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
                bgView.setVisibility(GONE);
            }

            // Twelve keyframes are spread evenly over 6000 ms with a linear interpolator, which
            // gives 11 segments of about 545 ms. The banner enters from the right edge, eases
            // through 20 dp and 10 dp, and rests at 0 from about 1636 ms to 4364 ms. It then
            // leaves past the left edge.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(layout_part6, "translationX", windowWidth,  FormatUtil.Dp2Px(mContext,20) ,  FormatUtil.Dp2Px(mContext,10),0,0,0,0,0,0, 0- FormatUtil.Dp2Px(mContext,10),0- FormatUtil.Dp2Px(mContext,20),0-windowWidth);
            // The shine moves 210 dp in 500 ms after a 2000 ms delay, so it runs from 2000 to 2500
            // ms, while the banner is at rest.
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(iv_sp6, "translationX", 0,  FormatUtil.Dp2Px(mContext,210));
            mSlideAnimator = alphaAnimator;
            mShineAnimator = alphaAnimator2;
            if (alphaAnimator == null) {
                return 0;
            }
            alphaAnimator.setDuration(6000);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.start();

            // The shine is visible only while its animator runs. Android's cancel also delivers
            // onAnimationEnd, so clearAnimator hides it too.
            alphaAnimator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    iv_sp6.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    iv_sp6.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            alphaAnimator2.setDuration(500);
            alphaAnimator2.setStartDelay(2000);
            alphaAnimator2.setInterpolator(new LinearInterpolator());
            alphaAnimator2.start();
            setVisibility(View.VISIBLE);

        }else {
            // Ids 3010 to 3015 swap to the "_new" title and icon views. Every other id in this
            // branch uses the plain ones.
            layout_part.setVisibility(VISIBLE);
            layout_part6.setVisibility(GONE);
            item_title.setVisibility(isYuanDanHuoDong(message.getEnterId()) ? GONE : VISIBLE);
            item_title_new.setVisibility(isYuanDanHuoDong(message.getEnterId()) ? VISIBLE : GONE);
            item_icon.setVisibility(isYuanDanHuoDong(message.getEnterId()) ? GONE : VISIBLE);
            item_icon_new.setVisibility(isYuanDanHuoDong(message.getEnterId()) ? VISIBLE : GONE);

            // An avatar starting with "http" is loaded as given, and any other value is appended
            // to the avatar base path. An empty avatar falls back to a default drawable: gender 2
            // gets the girl image and any other value gets the boy image.
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (message.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, message.getAvatar(), isYuanDanHuoDong(message.getEnterId()) ? item_icon_new : item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + message.getAvatar(), isYuanDanHuoDong(message.getEnterId()) ? item_icon_new : item_icon, true);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.default_girl, isYuanDanHuoDong(message.getEnterId()) ? item_icon_new : item_icon, false);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.default_boy, isYuanDanHuoDong(message.getEnterId()) ? item_icon_new : item_icon, false);
                }
            }
            String path;
            if(Integer.parseInt(message.getEnterId())<=3500){
                 path="https://cdn.app.example/pic/effect/xq_shop_enter_labelBg_"+message.getEnterId()+".png";
            }else {
                path="https://cdn.app.example/pic/effect/xq_shop_enter_labelBg_3003.png";
            }
            Log.d(TAG, "updateView: path="+path);
            ImageUtil.showImg(mContext,path,item_tag,false);
            // Each id from 3010 to 3015 writes its own themed entry sentence into item_title_new,
            // the title made visible above for that same range. Other ids write the plain
            // entered-the-room sentence into item_title.
            if (Integer.parseInt(message.getEnterId())==3010){
                item_title_new.setText(String.format("%s骑着金钱虎进入了房间～", FormatUtil.subString(message.getNickName(), 4)));
            }else if (Integer.parseInt(message.getEnterId())==3011){
                item_title_new.setText(String.format("%s开着三轮车进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

            }else if (Integer.parseInt(message.getEnterId())==3012){
                item_title_new.setText(String.format("%s开着法拉利进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

            }else if (Integer.parseInt(message.getEnterId())==3013){
                item_title_new.setText(String.format("%s开着幸福列车进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

            }else if (Integer.parseInt(message.getEnterId())==3014){
                item_title_new.setText(String.format("%s开着基洛夫进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

            }else if (Integer.parseInt(message.getEnterId())==3015){
                item_title_new.setText(String.format("%s骑着小黄鸭进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

            }else {
                item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(message.getNickName(), 4)));

            }

            JSONObject jsonObject = DataUtil.getShopBean(mContext, message.getEnterId());
            Log.d(TAG, "updateView: "+jsonObject.toString());
            try {
                String enterUrl = jsonObject.optString("animApp");
                Log.d(TAG, "updateView: "+enterUrl);
                // This branch has no empty check, so an empty or malformed animApp makes new URL
                // throw. The catch below then hides both bgView and bg.
                parser.decodeFromURL(new URL(enterUrl), new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        bgView.setVisibility(VISIBLE);
                        // bg is shown only for id 3012 and hidden for other ids.
                        if (Integer.parseInt(message.getEnterId()) == 3012) {
                            bg.setVisibility(VISIBLE);
                        } else {
                            bg.setVisibility(GONE);
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        bgView.setImageDrawable(drawable);
                        bgView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        bgView.setVisibility(GONE);
                    }

                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            }catch (Exception e){
                bgView.setVisibility(GONE);
                bg.setVisibility(GONE);
            }

            // Same keyframe timing as the other layout: a rest at 0 from about 1636 ms to 4364 ms
            // within the 6000 ms slide.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(layout_part, "translationX", windowWidth, FormatUtil.Dp2Px(mContext, 20), FormatUtil.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10), 0 - FormatUtil.Dp2Px(mContext, 20), 0 - windowWidth);
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(iv_sp1, "translationX", 0, FormatUtil.Dp2Px(mContext, 210));
            mSlideAnimator = alphaAnimator;
            mShineAnimator = alphaAnimator2;
            if (alphaAnimator == null) {
                return 0;
            }
            alphaAnimator.setDuration(6000);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.start();

            alphaAnimator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    iv_sp1.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    iv_sp1.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            alphaAnimator2.setDuration(500);
            alphaAnimator2.setStartDelay(2000);
            alphaAnimator2.setInterpolator(new LinearInterpolator());
            alphaAnimator2.start();
            setVisibility(View.VISIBLE);
        }
        // The result is the slide duration in milliseconds, the time this banner stays on screen.
        return 6000;
    }

    /**
     * Cancels the stored animators first. getAnimation() returns null when no view Animation is
     * attached; the resulting exception is swallowed, and the remaining calls in the block are
     * skipped in that case.
     */
    public void clearAnimator() {
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
            mShineAnimator.cancel();
        }
        try {
            layout_part.getAnimation().cancel();
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ignored) {

        }
    }

    //是否是3010-3015的进场特效
    private boolean isYuanDanHuoDong(String myEnterId) {
        // A null or empty id returns false before parsing. A non-empty, non-numeric id still
        // throws from parseInt. For example "3013" gives true and "3016" gives false.
        if(TextUtils.isEmpty(myEnterId)){
            return false;
        }
        int enterId = Integer.parseInt(myEnterId);
        if (enterId>=3010&&enterId<=3015){
            return true;
        }
        return false;
    }

}
