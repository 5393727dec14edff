/*
 * Presents one of three full-window reward dialogs, chosen by the type constants. The caller
 * constructs the dialog and then calls setDataAndEvent once. That call makes the dialog
 * non-cancellable, shows it, inflates the layout for the type, and installs it after setMargin
 * stretches the window. Type 1 claims a reward through a request on the application's Pomelo
 * client and reports the outcome only in toasts. Types 2 and 3 display rank data from the given
 * ActivityRankReward and close through their close buttons. Type 2 also adds a positive diamond
 * amount to the locally stored "diamond" count.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.response.socketResponse.ActivityRankReward;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import org.json.JSONObject;

/**
 * 领奖弹窗
 */

public class ReceiverAwardDialog extends AlertDialog {

    public static final int TYPE_RECEIVER_AWARD_GET = 1;//领取奖励
    public static final int TYPE_RECEIVER_AWARD_GBB = 2;//告白榜
    public static final int TYPE_RECEIVER_AWARD_GXB = 3;//贡献榜

    /**
     * Context captured at construction and used for inflating, image loading, toasts, preferences
     * and the WindowManager lookup.
     */
    private Context mContext;

    public ReceiverAwardDialog(Context context) {
        super(context);
        init(context);
    }

    public ReceiverAwardDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * type selects the branch, and a value other than the three constants leaves the shown dialog
     * without content. activityRankReward is read only by types 2 and 3, which therefore need it
     * non-null.
     */
    public void setDataAndEvent(final int type, final ActivityRankReward activityRankReward) {
        // Neither the back key nor a tap outside closes the dialog, so each layout closes through
        // the button below that calls dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before any content exists; each branch then sizes the window and calls
        // setContentView on the already showing dialog.
        show();

        if (type == TYPE_RECEIVER_AWARD_GET) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receiver_award_room_view, null);

            ImageView ivImg = view.findViewById(R.id.iv_receiverAwardRoom_520img);
            ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/pic/bg/xq_loverDay_reward_13140.png", ivImg);

            view.findViewById(R.id.iv_receiverAwardRoom_get).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the request is sent, so the user learns the
                    // result only from the toasts below, which use the stored context.
                    dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The request body is an empty JSON object, "{}".
                        XQApplication.getClient().request("hall.hallHandler.getActivityReward", jsonObject.toString(), new OnDataHandler() {
                            @Override
                            public void onData(PomeloMessage.Message data) {
                                Gson gson = new Gson();
                                // The reply body is parsed into a new ActivityRankReward, and only
                                // its error code is read.
                                ActivityRankReward msg = gson.fromJson(data.getBodyJson().toString(), ActivityRankReward.class);
                                if (msg.getError() == 0) {
                                    ToastUtil.show(mContext, "领取成功！");
                                } else if ("次数不足".equals(ParseErrorUtil.parseError(msg.getError()))) {
                                    ToastUtil.show(mContext, "领取成功！");
                                } else {
                                    ToastUtil.show(mContext, ParseErrorUtil.parseError(msg.getError()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure to send is printed and shown to the user as a toast.
                        e.printStackTrace();
                        ToastUtil.show(mContext, "领取失败，请稍后重试");
                    }
                }
            });

            // Setting even a null listener makes the root view clickable, so taps on its empty
            // areas are consumed by the root.
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        } else if (type == TYPE_RECEIVER_AWARD_GBB) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receiver_award_gbb_view, null);

            TextView tvGxb = view.findViewById(R.id.tv_receiverAwardGbb_content);
            // rank is formatted with %d, so it must be an integral type or String.format throws.
            tvGxb.setText(String.format("恭喜你获得520甜蜜告白榜第%d名", activityRankReward.rank));
            view.findViewById(R.id.iv_receiverAwardGbb_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView tvDiamond = view.findViewById(R.id.tv_receiverAwardGbb_520img);
            ImageView ivDiamond = view.findViewById(R.id.iv_receiverAwardGbb_520ImageHead);
            // A zero or negative diamond hides both its label and its icon. A positive amount
            // shows them and adds to the stored count; for example, a stored 50 plus 20 saves 70.
            // Each call with a positive amount adds it again.
            if (activityRankReward.diamond <= 0) {
                tvDiamond.setVisibility(View.GONE);
                ivDiamond.setVisibility(View.GONE);
            } else {
                tvDiamond.setVisibility(View.VISIBLE);
                ivDiamond.setVisibility(View.VISIBLE);

                tvDiamond.setText(String.format("平台爱心%s颗", activityRankReward.diamond));

                int diamond = Preference.getInt(mContext, "diamond");
                Preference.saveInt(mContext, "diamond", diamond + activityRankReward.diamond);
            }
            TextView tvMoney = view.findViewById(R.id.tv_receiverAwardGbb_money);
            ImageView ivMoney = view.findViewById(R.id.iv_receiverAwardGbb_moneyImage);
            // Money uses the same hide rule; a positive amount is shown through
            // FormatUtil.formatMoney with the unit 元.
            if (activityRankReward.money <= 0) {
                tvMoney.setVisibility(View.GONE);
                ivMoney.setVisibility(View.GONE);
            } else {
                tvMoney.setVisibility(View.VISIBLE);
                ivMoney.setVisibility(View.VISIBLE);

                tvMoney.setText(String.format("平台红包%s", FormatUtil.formatMoney(activityRankReward.money, "元", false)));
            }
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        } else if (type == TYPE_RECEIVER_AWARD_GXB) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receiver_award_gxb_view, null);

            TextView tvGxb = view.findViewById(R.id.tv_receiverAwardGxb_content);
            tvGxb.setText(String.format("恭喜你获得520甜蜜告白贡献榜第%d名", activityRankReward.rank));
            view.findViewById(R.id.iv_receiverAwardGxb_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView ivGxb = view.findViewById(R.id.iv_receiverAwardGxb);
            // The stored userGender picks the banner image: 2 selects one fixed image and any
            // other value selects the other.
            if (Preference.getInt(mContext, "userGender") == 2) {
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/pic/bg/xq_loverDay_gender2_rank2.png", ivGxb);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/pic/bg/xq_loverDay_gender1_rank2.png", ivGxb);
            }
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }

    static public interface OnClickEvent {
        public void onConfirm(int type);
    }

    /**
     * Stretches the dialog window to MATCH_PARENT in both directions. If the WindowManager, the
     * display, the window or its attributes is missing, the window keeps its current size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        }
    }
}
