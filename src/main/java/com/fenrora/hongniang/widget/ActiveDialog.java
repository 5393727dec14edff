/*
 * Shows a full-screen reward popup for several activities that back presses and outside touches
 * cannot close. A caller passes one of the ACTIVE_* codes and a data object to one of the two
 * setDataAndEvent overloads. The overload shows the dialog, inflates a layout for that code, casts
 * the data to the expected bean and hands both to a private filler method. The four
 * ActivityRankReward fillers reuse one award layout and differ in icons, texts, visibilities and
 * colours, and three of them also add the reward's diamond value to the "diamond" integer kept in
 * Preference. Each filler, once its data is non-null, wires a control that calls dismiss(), and
 * setMargin stretches the window before the inflated view becomes the content.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.socketResponse.ActivityRankReward;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen popup for activity rewards that cannot be cancelled. setDataAndEvent picks the
 * layout and filler from an ACTIVE_* type.
 */
public class ActiveDialog extends AlertDialog {
    /**
     * Codes 1 and 2 are handled only by the Gift overload of setDataAndEvent, and codes 3 to 5
     * only by the int-flag overload; a code sent to the other overload falls to its default branch
     * and no content is set.
     */
    public static final int ACTIVE_CHILDREN_DAY_CRIT = 1;
    public static final int ACTIVE_CHILDREN_DAY_GET_AWARD = 2;
    public static final int ACTIVE_DUAN_WU_AWARD = 3;
    public static final int ACTIVE_QIXI_AWARD = 5;
    public static final int ACTIVE_SEVEN_ONE_AWARD = 4;
    /**
     * Context given at construction, used for inflation, Preference access, image loading and the
     * system window service.
     */
    private Context mContext;

    public ActiveDialog(Context context) {
        // Delegates with the UserPreferDialogStyle theme, so both constructors end in init.
        this(context, R.style.UserPreferDialogStyle);
    }

    public ActiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Code 1 needs an OnMultiGiftBean and code 2 an ActivityRankReward, or the cast throws
     * ClassCastException; asset is read only for code 1 and may be null. A null data casts without
     * error, and the filler then returns at once, leaving the layout's defaults.
     */
    public void setDataAndEvent(int type, Object data, Gift asset) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() comes before setContentView so the dialog is created first; AlertDialog installs
        // its own content when created, and the later setContentView replaces it with the inflated
        // view.
        show();
        View dialogContentView = null;
        switch (type) {
            case ACTIVE_CHILDREN_DAY_CRIT:
                OnMultiGiftBean wsSentGift = (OnMultiGiftBean) data;
                // Inflating with a null parent drops the root's layout_width and layout_height, so
                // setMargin sizes the window instead.
                dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_crit_view, null);
                activeChildrenDayCrit(dialogContentView, wsSentGift, asset);
                break;
            case ACTIVE_CHILDREN_DAY_GET_AWARD:
                ActivityRankReward rankReward = (ActivityRankReward) data;
                dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                activeChildrenGetAward(dialogContentView, rankReward);
                break;
            default:
        }

        // An unrecognised code leaves dialogContentView null, so only the show() call and the
        // cancel settings take effect.
        if (dialogContentView != null) {
            //不让点击里面埋点走泡
            dialogContentView.setOnClickListener(null);
            // setMargin runs before setContentView; both act on the same window, which already
            // exists after show().
            setMargin();
            setContentView(dialogContentView);
        }
    }

    /**
     * All three codes expect an ActivityRankReward and use the same award layout; flag picks the
     * board variant inside each filler, and its effect differs per filler as traced there.
     */
    public void setDataAndEvent(int type, Object data, int flag) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View dialogContentView = null;
        switch (type) {
            case ACTIVE_DUAN_WU_AWARD:
                ActivityRankReward rankReward = (ActivityRankReward) data;
                dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                duanwuActivity(dialogContentView, rankReward, flag);
                break;
            case ACTIVE_SEVEN_ONE_AWARD:
                rankReward = (ActivityRankReward) data;
                dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                sevenOneActivity(dialogContentView, rankReward, flag);
                break;
            case ACTIVE_QIXI_AWARD:
                rankReward = (ActivityRankReward) data;
                dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                qixiActive(dialogContentView, rankReward, flag);
                break;
            default:
        }

        if (dialogContentView != null) {
            //不让点击里面埋点走泡
            dialogContentView.setOnClickListener(null);
            setMargin();
            setContentView(dialogContentView);
        }
    }

    /**
     * It sets no margins: it makes the window match the parent in both directions. If the window
     * manager, its default display, the window or its attributes are null, it returns early and
     * the size stays as the theme set it.
     */
    private void setMargin() {
        //重设Dialog的宽度
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null)
            return;
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Writing the attributes back through setAttributes is what makes the window apply the new
        // size.
        getWindow().setAttributes(params);
    }

    public interface OnClickEvent {
        void onConfirm(int id);
    }

    //暴击
    private void activeChildrenDayCrit(View view, OnMultiGiftBean wsSentGift, Gift asset) {
        // A null bean leaves the layout's default texts and no click handler on the go-crit view.
        if (wsSentGift == null) {
            return;
        }

        final TextView tv_childrenDay_critContent = view.findViewById(R.id.tv_childrenDay_critContent);
        // getMulti() is formatted with %s, so any type prints through its toString; with a
        // multiplier of 3 the second text reads 暴击x3.
        tv_childrenDay_critContent.setText(String.format("30分钟内暴击可得%s倍奔跑距离", wsSentGift.getMulti()));

        final TextView tv_childrenDay_critMultiple = view.findViewById(R.id.tv_childrenDay_critMultiple);
        tv_childrenDay_critMultiple.setText(String.format("暴击x%s", wsSentGift.getMulti()));

        // Without an asset, the gift image and name keep the layout's defaults; with one, the
        // image URL is the fixed prefix plus asset.getImg(), and the name is wrapped as ~name~.
        if (asset != null) {
            final ImageView iv_childrenDay_critGiftImg = view.findViewById(R.id.iv_childrenDay_critGiftImg);
            ImageUtil.showImg(mContext, "https://a-cdn.example/pic/xqgift/" + asset.getImg(), iv_childrenDay_critGiftImg, true);
            final TextView tv_childrenDay_critGiftName = view.findViewById(R.id.tv_childrenDay_critGiftName);
            tv_childrenDay_critGiftName.setText(String.format("~%s~", asset.getName()));
        }

        // Posts an EVENT_GET_GIFT_DATA CustomEvent on the default EventBus before dismissing, so
        // subscribers receive it in the same click that closes the dialog.
        view.findViewById(R.id.view_click_goCrit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GIFT_DATA));
                dismiss();
            }
        });
    }

    //儿童节领奖
    private void activeChildrenGetAward(View view, ActivityRankReward rankReward) {
        // Unlike the other three reward fillers, this one leaves the stored diamond count
        // untouched.
        if (rankReward == null) {
            return;
        }
        final TextView tv_childrenDay_getAwardMoney = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        // FormatUtil.formatMoney gets the unit 元 and false, and its result follows the 现金红包
        // prefix.
        tv_childrenDay_getAwardMoney.setText(String.format("现金红包%s", FormatUtil.formatMoney(rankReward.money, "元", false)));
        final TextView tv_childrenDay_getAwardGift = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        tv_childrenDay_getAwardGift.setText("奔跑六一全套装扮");

        final TextView tv_childDayGetAward_contentTitle = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        // %d needs rank to be an integer type; any other type would throw
        // IllegalFormatConversionException during formatting.
        tv_childDayGetAward_contentTitle.setText(String.format("恭喜你获得奔跑吧六一第%d名", rankReward.rank));

        // This close icon calls dismiss(), which is needed because back presses and outside
        // touches are disabled.
        view.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //端午节活动
    private void duanwuActivity(View view, ActivityRankReward rankReward, int flag) {
        if (rankReward == null) {
            return;
        }
        final ImageView iv_childrenDay_getAwardMoneyImage = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        // The award image becomes the heart icon and the award text shows the diamond count; for
        // example, 5 gives 平台爱心x5.
        iv_childrenDay_getAwardMoneyImage.setImageResource(R.mipmap.icon_520_new_heart);
        final TextView tv_childrenDay_getAwardMoney = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        tv_childrenDay_getAwardMoney.setText(String.format("平台爱心x%d", rankReward.diamond));
        final TextView tv_childrenDay_getAwardGift = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        tv_childrenDay_getAwardGift.setText("龙舟大乱斗全套装扮");

        final TextView tv_childDayGetAward_contentTitle = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        // Any flag other than 2 keeps the first label, and flag 2 switches to the second; the
        // chosen label goes into the title below.
        String content = "排行榜";
        if (flag == 1)
            content = "排行榜";
        else if (flag == 2)
            content = "助力榜";
        // The reward row shows only for a positive reward, and only then is the reward added to
        // the stored heart count. For example, stored 0 and reward 5 saves 5. A reward of 0 or
        // less hides the row and leaves the count unchanged.
        int diamond = Preference.getInt(mContext, "diamond");
        if (rankReward.diamond > 0) {
            iv_childrenDay_getAwardMoneyImage.setVisibility(View.VISIBLE);
            tv_childrenDay_getAwardMoney.setVisibility(View.VISIBLE);
            Preference.saveInt(mContext, "diamond", diamond + rankReward.diamond);
        } else {
            iv_childrenDay_getAwardMoneyImage.setVisibility(View.GONE);
            tv_childrenDay_getAwardMoney.setVisibility(View.GONE);
        }


        // With flag 2 and rank 4, the title reads 恭喜你获得龙舟大乱斗助力榜第4名.
        tv_childDayGetAward_contentTitle.setText(String.format("恭喜你获得龙舟大乱斗%s第%d名", content, rankReward.rank));

        view.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //七一活动
    private void sevenOneActivity(View view, ActivityRankReward rankReward, int flag) {
        if (rankReward == null) {
            return;
        }
        final ImageView iv_childrenDay_getAwardMoneyImage = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        final ImageView iv_childrenDay_getAwardGiftImage = view.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        // group_topContainer is a ConstraintLayout Group, so setting its visibility sets that of
        // every view it references; the address text is toggled separately.
        final Group group = view.findViewById(R.id.group_topContainer);
        final TextView tv_childDayGetAward_getAddress = view.findViewById(R.id.tv_childDayGetAward_getAddress);
        final TextView tv_childrenDay_getAwardMoney = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        final TextView tv_childrenDay_getAwardGift = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        //标题
        final TextView tv_childDayGetAward_contentTitle = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        String content = "排行榜";
        // Flag 1 shows the heart reward and the outfit gift and hides the address link; the
        // diamond text uses %d, so 8 gives 平台爱心x8.
        if (flag == 1) {
            tv_childDayGetAward_getAddress.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            iv_childrenDay_getAwardMoneyImage.setImageResource(R.mipmap.icon_520_new_heart);
            tv_childrenDay_getAwardMoney.setText(String.format("平台爱心x%d", rankReward.diamond));
            iv_childrenDay_getAwardGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
            tv_childrenDay_getAwardGift.setText("抢妻“🚩”之星全套装扮");
        } else if (flag == 2) {
            // Flag 2 with rank 1 to 3 shows a physical prize named by getShiWuName plus the
            // address link. Any other rank hides the top group and the address link but still sets
            // the gift image and text. A flag other than 1 or 2 changes no view here and keeps the
            // first title label.
            if (rankReward.rank <= 3 && rankReward.rank >= 1) {
                tv_childDayGetAward_getAddress.setVisibility(View.VISIBLE);
                group.setVisibility(View.VISIBLE);
                iv_childrenDay_getAwardMoneyImage.setImageResource(R.mipmap.icon_shiwu_reward);
                tv_childrenDay_getAwardMoney.setText(getShiWuName(rankReward.rank));
                iv_childrenDay_getAwardGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
                tv_childrenDay_getAwardGift.setText("抢妻“🚩”之王全套装扮");
            } else {
                tv_childDayGetAward_getAddress.setVisibility(View.GONE);
                group.setVisibility(View.GONE);
                iv_childrenDay_getAwardGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
                tv_childrenDay_getAwardGift.setText("抢妻“🚩”之王全套装扮");
            }
            // Set for every flag-2 case, whatever the rank, so the title names the second board.
            content = "助力榜";
        }

        // Unlike duanwuActivity, the diamond is saved for every flag, whether or not a row shows
        // it. For example, stored 10 plus reward 4 saves 14, and a reward of 0 or less leaves 10.
        // The value is added on each call, so running this twice for one reward adds it twice.
        int diamond = Preference.getInt(mContext, "diamond");
            if (rankReward.diamond > 0) {
                Preference.saveInt(mContext, "diamond", diamond + rankReward.diamond);
            }
        tv_childDayGetAward_contentTitle.setText(String.format("恭喜你获得抢妻“🚩”大赛%s第%d名", content, rankReward.rank));

        view.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The address link opens a page through CommonHelper.toHtmlUrl with the key address; it is
        // wired even when GONE, and then it cannot be tapped.
        tv_childDayGetAward_getAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });
    }

    //七夕
    private void qixiActive(View view, ActivityRankReward rankReward, int flag) {
        if (rankReward == null) {
            return;
        }
        //最外层背景
        final ConstraintLayout cl_childDayGetAward_container = view.findViewById(R.id.cl_childDayGetAward_container);
        // Qixi reuses the same award layout but replaces the outer background, the bottom hint
        // text and the text colours.
        cl_childDayGetAward_container.setBackgroundResource(R.mipmap.icon_qixi_bg);
        //标题
        final TextView tv_childDayGetAward_contentTitle = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        //提示语
        final TextView tv_childDayGetAward_bottomContent = view.findViewById(R.id.tv_childDayGetAward_bottomContent);
        tv_childDayGetAward_bottomContent.setText("现金奖励前往我的钱包提现，实物奖励平台\n将在您填写地址后7个工作日内发货");
        // Color.parseColor accepts the #RRGGBB form used here; a malformed string would throw
        // IllegalArgumentException.
        tv_childDayGetAward_bottomContent.setTextColor(Color.parseColor("#9C69EE"));
        //填写地址
        final TextView tv_childDayGetAward_getAddress = view.findViewById(R.id.tv_childDayGetAward_getAddress);
        //爱心or现金
        final ImageView iv_childrenDay_getAwardMoneyImage = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        final TextView tv_childrenDay_getAwardMoney = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        tv_childrenDay_getAwardMoney.setTextColor(Color.parseColor("#AA90E4"));
        //礼物icon
        final ImageView iv_childrenDay_getAwardGiftImage = view.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        final TextView tv_childrenDay_getAwardGift = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        tv_childrenDay_getAwardGift.setTextColor(Color.parseColor("#AA90E4"));
        final Group group = view.findViewById(R.id.group_topContainer);
        String contentTitle = "";
        // Flag 1 mirrors sevenOneActivity's flag 1; every other flag, not only 2, takes the
        // contribution-board branch.
        if (flag == 1) {
            contentTitle = "排行榜";
            group.setVisibility(View.VISIBLE);
            tv_childDayGetAward_getAddress.setVisibility(View.GONE);
            iv_childrenDay_getAwardMoneyImage.setImageResource(R.mipmap.icon_520_new_heart);
            tv_childrenDay_getAwardMoney.setText(String.format("平台爱心x%d", rankReward.diamond));
            iv_childrenDay_getAwardGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
            tv_childrenDay_getAwardGift.setText("浪漫七夕装扮一套");
        } else {
            contentTitle = "贡献榜";
            tv_childrenDay_getAwardGift.setText("情定七夕装扮一套");
            iv_childrenDay_getAwardGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
            // Rank above 3 hides the prize row and the address link. Rank 3 or below, including 0
            // or negative values, shows them, and getShiWuName returns an empty string for any
            // rank outside 1 to 3.
            if (rankReward.rank > 3) {
                group.setVisibility(View.GONE);
                tv_childDayGetAward_getAddress.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
                tv_childDayGetAward_getAddress.setVisibility(View.VISIBLE);
                iv_childrenDay_getAwardMoneyImage.setImageResource(R.mipmap.icon_shiwu_reward);
                tv_childrenDay_getAwardMoney.setText(getShiWuName(rankReward.rank));
            }
        }
        // For example, flag 1 and rank 2 give a title ending in 获得排行榜第2名.
        tv_childDayGetAward_contentTitle.setText(String.format("恭喜你在七夕共建鹊桥活动中获得%s第%d名", contentTitle, rankReward.rank));
        // The diamond is added after the views are set, with the same rule as in sevenOneActivity.
        int diamond = Preference.getInt(mContext, "diamond");
        if (rankReward.diamond > 0) {
            Preference.saveInt(mContext, "diamond", diamond + rankReward.diamond);
        }
        //close
        view.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //填地址
        tv_childDayGetAward_getAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });
    }

    //获取实物奖励
    private String getShiWuName(int rank) {
        // Maps ranks 1, 2 and 3 to prize names; any other rank gives an empty string, which leaves
        // the prize text blank.
        switch (rank) {
            case 1:
                return "微波炉一台";
            case 2:
                return "电饭煲一台";
            case 3:
                return "电磁炉一台";
            default:
                return "";
        }
    }

}
