/*
 * Shows a short banner announcing that a sender gave a heart to a receiver. The whole view slides
 * in from the left while two light strips slide apart and the heart and two star views pulse.
 * initView inflates the layout once and loads a fixed heart image; updateView fills the avatar and
 * texts, starts nine independent animators and returns their longest duration. The animators are
 * held only in locals, and this class never sets the view back to hidden.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class AngelEnterView extends RelativeLayout {
    private Context mContext;
    private ImageView item_icon, item_icon_sub;
    private TextView item_title, item_title_sub;
    private View item_light_bottom, item_light_top;
    private View item_start_top, item_start_right;


    public AngelEnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AngelEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public AngelEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_angel_enter, null);
        item_light_bottom = view.findViewById(R.id.item_light_bottom);
        item_light_top = view.findViewById(R.id.item_light_top);
        item_icon = view.findViewById(R.id.item_icon);
        item_icon_sub = view.findViewById(R.id.item_icon_sub);
        item_title = view.findViewById(R.id.item_title);
        item_title_sub = view.findViewById(R.id.item_title_sub);
        item_start_top = view.findViewById(R.id.item_start_top);
        item_start_right = view.findViewById(R.id.item_start_right);
        // Uses the three-argument showImg overload, without the extra flag that the avatar calls
        // pass.
        ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/heart.png", item_icon_sub);
        addView(view);
    }

    public int updateView(ChatMessage message) {

        // A non-empty avatar starting with "http" is loaded as is, and any other non-empty one is
        // appended to a fixed base URL; an empty one uses default_girl when gender is 2, else
        // default_boy.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + message.getAvatar(), item_icon, true);
            }
        } else {
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(message.getNickName());
        // The receiver's name is formatted into a fixed text template shown under the sender's
        // nickname.
        item_title_sub.setText(String.format("送给%s爱心", message.getReceiverName()));


        float x = 0 - FormatUtil.Dp2Px(mContext, 280);
        // Animates this view itself rather than a child, so the whole banner starts Dp2Px(280)
        // left of its place and reaches 0 in 200 ms.
        ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(this, "translationX",
                x, 0f);

        // The two light strips move Dp2Px(150) in opposite directions over 2000 ms.
        ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(item_light_bottom, "translationX",
                0f, FormatUtil.Dp2Px(mContext, 150));

        ObjectAnimator mAnimator3 = ObjectAnimator.ofFloat(item_light_top, "translationX",
                0f, 0 - FormatUtil.Dp2Px(mContext, 150));

        // Four keyframes over 2000 ms give three steps of about 667 ms: the heart grows to 1.3,
        // returns to 1, grows again and ends enlarged at 1.3.
        ObjectAnimator mAnimator4 = ObjectAnimator.ofFloat(item_icon_sub, "scaleX",
                1f, 1.3f, 1f, 1.3f);
        ObjectAnimator mAnimator5 = ObjectAnimator.ofFloat(item_icon_sub, "scaleY",
                1f, 1.3f, 1f, 1.3f);

        // The stars pop in from scale 0 to 1.3, settle to 1.1, and end at 1.3.
        ObjectAnimator mAnimator6 = ObjectAnimator.ofFloat(item_start_right, "scaleX",
                0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator mAnimator7 = ObjectAnimator.ofFloat(item_start_right, "scaleY",
                0f, 1.3f, 1.1f, 1.3f);

        ObjectAnimator mAnimator8 = ObjectAnimator.ofFloat(item_start_top, "scaleX",
                0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator mAnimator9 = ObjectAnimator.ofFloat(item_start_top, "scaleY",
                0f, 1.3f, 1.1f, 1.3f);


        mAnimator1.setDuration(200);
        mAnimator2.setDuration(2000);
        mAnimator3.setDuration(2000);
        mAnimator4.setDuration(2000);
        mAnimator5.setDuration(2000);
        mAnimator6.setDuration(2000);
        mAnimator7.setDuration(2000);
        mAnimator8.setDuration(2000);
        mAnimator9.setDuration(2000);
        mAnimator1.start();
        mAnimator2.start();
        mAnimator3.start();
        mAnimator4.start();
        mAnimator5.start();
        mAnimator6.start();
        mAnimator7.start();
        mAnimator8.start();
        mAnimator9.start();
        setVisibility(View.VISIBLE);
        // Equals the 2000 ms of the longest animators; the slide-in finishes after 200 ms.
        return 2000;
    }
}
