/*
 * Shows a full-screen dialog with a list of BrowseBean items, a progress bar toward 10000 and a
 * single action button whose label and event depend on the input. setDataAndEvent caps money at
 * 10000 and sets toTX when the cap is reached. Its text and click handling then choose between
 * three states: already rewarded, ready for withdrawal, or share prompt by code. The pulse on
 * tag_share repeats through handler1 only in the non-rewarded states. The dismiss override clears
 * the handler queue so the loop stops when the dialog closes.
 */
package com.fenrora.hongniang.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.Invite333Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TypeGetDialog extends AlertDialog {

    /**
     * The action button that pulses and receives clicks; it is assigned in setDataAndEvent before
     * setAnim can run.
     */
    private View tag_share;

    public TypeGetDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeGetDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int money);
    }

    private Context mContext;

    /**
     * Set to true when money reaches 10000. It selects the withdrawal label and event, and it is
     * never set back to false in this class.
     */
    private boolean toTX;

    /**
     * Main-looper handler that calls setAnim for every message, keeping the pulse going until
     * dismiss clears it.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    /**
     * Scales tag_share 1 to 1.1 to 1 over 1000 ms and queues the next pulse after the same 1000
     * ms.
     */
    private void setAnim() {
        Keyframe kfo1 = Keyframe.ofFloat(0, 1);
        Keyframe kfo2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe kfo3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder pvhAppearX = PropertyValuesHolder.ofKeyframe("ScaleX", kfo1, kfo2, kfo3);
        PropertyValuesHolder pvhAppearY = PropertyValuesHolder.ofKeyframe("ScaleY", kfo1, kfo2, kfo3);
        ObjectAnimator animatorAppear = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhAppearX, pvhAppearY);
        animatorAppear.setDuration(1000);
        animatorAppear.start();
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Clearing handler1 first stops the pulse from being rescheduled after the dialog closes.
     */
    @Override
    public void dismiss() {
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private static final int MARGIN_DEFAULT = 55;

    /**
     * reward greater than 0 marks the already-rewarded state. code picks the share prompt, and
     * mList feeds the list adapter.
     */
    public void setDataAndEvent(int money, int code, ArrayList<BrowseBean> mList, int reward) {
        // Caps money at 10000. For money 12000, toTX becomes true, money becomes 10000, the
        // weights are 100 and 0, and the remaining amount shown is 0.
        if (money >= 10000) {
            toTX = true;
            money = 10000;
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_get, null);
        view.setOnClickListener(null);
        RecyclerView myRecycler = view.findViewById(R.id.recyclerView);
        // The item click handler is empty, so taps on list rows have no effect here.
        Invite333Adapter invite333Adapter = new Invite333Adapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
            }
        });
        myRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        myRecycler.setAdapter(invite333Adapter);


        TextView tv_progress = view.findViewById(R.id.tv_progress);
        TextView tv_share_content = view.findViewById(R.id.tv_share_content);
        View tv_progress1 = view.findViewById(R.id.tv_progress1);
        View tv_progress2 = view.findViewById(R.id.tv_progress2);
        View tv_close = view.findViewById(R.id.tv_close);
        View iv_close = view.findViewById(R.id.iv_close);
        tag_share = view.findViewById(R.id.tag_share);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // Integer division as in the bar weights: money 4550 gives 45 and 55, and the sum is
        // always 100.
        layoutParams1.horizontalWeight = money / 100;
        layoutParams2.horizontalWeight = 100 - money / 100;
        tv_progress1.setLayoutParams(layoutParams1);
        tv_progress2.setLayoutParams(layoutParams2);

        // In the rewarded state the label shows the withdrawn text and the pulse is not started,
        // so the button stays still.
        if (reward > 0) {
            tv_share_content.setText("已提现");
        } else {
            if (toTX) {
                tv_share_content.setText("立即提现");
            } else {
                // Codes 1 to 6 each set a share prompt; any other code leaves the label text from
                // the layout.
                switch (code) {
                    case 1:
                        tv_share_content.setText("邀请好友助力，领更多现金");
                        break;
                    case 2:
                        tv_share_content.setText("分享给好友，再领一次现金");
                        break;
                    case 3:
                        tv_share_content.setText("邀请1名好友，有机会立即提现");
                        break;
                    case 4:
                        tv_share_content.setText("送你一份赚钱秘籍");
                        break;
                    case 5:
                        tv_share_content.setText("分享两个群聊，再领一次现金");
                        break;
                    case 6:
                        tv_share_content.setText("邀请好友注册有机会立即提现");
                        break;
                }
            }
            // The pulse starts only in the non-rewarded states, which are the only states where
            // tapping the button does something.
            setAnim();
        }

        tv_progress.setText(String.format("仅差%s元", FormatUtil.formatMoney(10000 - money, "", false)));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the rewarded state a tap does nothing and the dialog stays open.
                if (reward > 0) {
                    //已领取
                } else {
                    if (toTX) {
                        // With toTX set, the tap posts the withdrawal event; otherwise it posts
                        // the share-show event. Both cases then dismiss the dialog.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE3_TX));
                        dismiss();
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE_SHOW));
                        dismiss();
                    }
                }
            }
        });


        setMargin();
        setContentView(view);
    }


    /**
     * Sizes the window to the default display's pixel width and height; it is skipped when any
     * lookup is null.
     */
    private void setMargin() {
        WindowManager wm1 = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        if (wm1 != null && wm1.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm1.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            //设置宽高
            wl.width = dm.widthPixels;
            wl.height = dm.heightPixels;
            getWindow().setAttributes(wl);
        }
    }

}
