/*
 * Shows a full-screen reward-result dialog for one CJResponse; the user can close it only with its
 * buttons. setDataAndEvent is the single entry point. It shows the dialog, inflates dialog_cj and
 * switches on the reward id to pick the title, the two subtitles and the icon. It then wires both
 * buttons to dismiss, sizes the window with setMargin and installs the view. Gift rewards get
 * their name from the gift list passed in, and decoration rewards from the shop data returned by
 * DataUtil.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TypeCJDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context kept from the constructor and used for inflation, image loading, the shop lookup and
     * the window service.
     */
    private Context mContext;

    public TypeCJDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCJDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Both constructors call this, so the context is stored whichever one is used.
     */
    private void init(Context context) {
        mContext = context;
    }


    /**
     * Call once per dialog instance. mList is read only for reward id 3, where a gift with a
     * matching id supplies the displayed name.
     */
    public void setDataAndEvent(CJResponse response, ArrayList<Gift> mList) {
        // With both flags off, back presses and outside taps do nothing, so the confirm or cancel
        // button is the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs first so the AlertDialog builds its own content while it is created. The
        // setContentView call at the end then replaces that content with this layout instead of
        // being overwritten by it.
        show();
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_cj, null);
        // Setting a null listener still marks the root as clickable, so taps on the background are
        // consumed without closing anything.
        v.setOnClickListener(null);
        ImageView itemTag = v.findViewById(R.id.item_tag);
        ImageUtil.showImg(mContext, R.drawable.ic_cj_b, itemTag,false);
        ImageView itemIcon = v.findViewById(R.id.item_icon);
        TextView itemTitle = v.findViewById(R.id.item_title);
        TextView itemTitleSub = v.findViewById(R.id.item_title_sub);
        TextView itemTitleSub2 = v.findViewById(R.id.item_title_sub2);
        View itemConfirm = v.findViewById(R.id.item_confirm);
        View itemCancel = v.findViewById(R.id.item_cancel);

        // Each case fills the title, the subtitles and the icon for one reward id. An id outside 1
        // to 8 leaves those views as the layout defines them, while the buttons and the sizing
        // still apply.
        switch (response.getRewardId()) {
            case 1:
                // With the double flag, the title shows two parts, the second highlighted, each
                // getRewardAmount() / 2, so together they stand for the total amount rather than
                // repeating it.
                if (response.isSlotDouble()) {
                    itemTitle.setText(Html.fromHtml(String.format("爱心x%s + <font color='#E1F75E'>爱心x%s</font>", response.getRewardAmount() / 2, response.getRewardAmount() / 2)));
                } else {
                    itemTitle.setText(String.format("爱心x%s", response.getRewardAmount()));
                }
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_heart.png", itemIcon);
                itemTitleSub.setText("已存入我的爱心");
                itemTitleSub2.setText("可购买礼物申请好友哦");
                break;
            case 2:
                if (response.isSlotDouble()) {
                    itemTitle.setText(Html.fromHtml(String.format("现金红包%s元 + <font color='#E1F75E'>现金红包%s元</font>", response.getRewardAmount() / 2, response.getRewardAmount() /2)));
                } else {
                    itemTitle.setText(String.format("现金红包%s元", response.getRewardAmount()));
                }
                itemTitleSub.setText("现金已存入钱包");
                itemTitleSub2.setText("可提现");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", itemIcon);
                break;
            case 3:
                // Records whether a gift in mList matched the response's gift id. The first match
                // wins and ends the search.
                boolean inited = false;
                for (Gift gift : mList) {
                    if (gift.getId() == response.getGiftId()) {
                        if (response.isSlotDouble()) {
                            itemTitle.setText(Html.fromHtml(String.format("平台礼物“%s” + <font color='#E1F75E'>平台礼物“%s”</font>", gift.getName(), gift.getName())));
                        } else {
                            itemTitle.setText(String.format("平台礼物“%s”", gift.getName()));
                        }
                        inited = true;
                        break;
                    }
                }
                // When no gift matches, including when the list is empty, the title is built from
                // the reward amount instead. Unlike cases 1 and 2, the doubled form shows the full
                // amount twice without halving it.
                if (!inited) {
                    if (response.isSlotDouble()) {
                        itemTitle.setText(Html.fromHtml(String.format("平台礼物x%s + <font color='#E1F75E'>平台礼物x%s</font>", response.getRewardAmount(), response.getRewardAmount())));
                    } else {
                        itemTitle.setText(String.format("平台礼物x%s", response.getRewardAmount()));
                    }
                }
                itemTitleSub.setText("已在本房间送出");
                // This reward has only one subtitle line. GONE removes the second line from the
                // layout instead of leaving a blank gap.
                itemTitleSub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_gift.png", itemIcon);
                break;
            case 4:
                itemTitle.setText(String.format("幸运值碎片，幸运值增加"));
                itemTitleSub.setText("获得大奖几率+10%");
                itemTitleSub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_thank.png", itemIcon);
                break;
            case 5:
                // Stays null unless the shop entry's type is bg, head or enter; these map to the
                // three decoration labels.
                String typeStr = null;
                // The shop data is looked up by the gift id rendered as a string, e.g. gift id 42
                // becomes the key "42".
                JSONObject item = DataUtil.getShopBean(mContext, String.format("%s", response.getGiftId()));
                if (item != null) {
                    String type = item.optString("type");
                    if (FormatUtil.isNotEmpty(type)) {
                        switch (type) {
                            case "bg":
                                typeStr = "背景装扮";
                                break;
                            case "head":
                                typeStr = "头像框";
                                break;
                            case "enter":
                                typeStr = "进场特效";
                                break;
                        }
                    }
                }
                // A non-empty typeStr is only possible when item was found, so item.optString is
                // reached only with a non-null item. Otherwise the title falls back to a generic
                // count built from getRewardAmount().
                if (FormatUtil.isNotEmpty(typeStr)) {
                    itemTitle.setText(String.format("%s“%s”", typeStr, item.optString("name")));
                } else {
                    itemTitle.setText(String.format("抽到头像框/进场特效x%s", response.getRewardAmount()));
                }
                itemTitleSub.setText("可在我的装扮中");
                itemTitleSub2.setText("装备使用");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_send.png", itemIcon);
                break;
            case 6:
                itemTitle.setText("翻倍符");
                itemTitleSub.setText("下次奖励翻倍哦");
                itemTitleSub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_double.png", itemIcon);
                break;
            case 7:
                // Cases 7 and 8 take the display name from getDesc() followed by the amount, e.g.
                // a desc of D and an amount of 2 give "Dx2".
                itemTitle.setText(String.format("%sx%s", response.getDesc(), response.getRewardAmount()));
                itemTitleSub.setText("集齐九个碎片即");
                itemTitleSub2.setText("可兑换iPhone11大奖哦");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", itemIcon);
                break;
            case 8:
                // Unlike case 7, no subtitle is set here, so both subtitle views keep their layout
                // text and stay visible.
                itemTitle.setText(String.format("%sx%s", response.getDesc(), response.getRewardAmount()));
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_phone.png", itemIcon);
                break;
        }

        // Confirm and cancel both only dismiss; no result is passed back to the caller.
        itemConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Runs after show(), when getWindow() has attributes to edit, and before the content view
        // is installed.
        setMargin();
        setContentView(v);
    }

    /**
     * Despite its name, this sets no margin. It stretches the dialog window to the display's full
     * width and height in pixels. It does nothing if the window manager, display, window or
     * attributes are missing.
     */
    private void setMargin() {
        //获取当前手机的宽度
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            //设置Dialog的宽高
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outMetrics.widthPixels;
            params.height = outMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }


    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
