/*
 * Shows a full-screen reward dialog in one of three layouts, chosen by the type code passed to
 * setDataAndEvent along with a data object of the matching class. setDataAndEvent shows the
 * dialog, inflates the layout for that type and hands it, with the cast object, to one of three
 * binding methods. It then stretches the window through setMargin and installs the view. Each
 * binder fills texts, colors and CDN-hosted images from the object and wires its close button to
 * dismiss. The effect-reward binder also turns effect ids into shop entries for a horizontal list,
 * and the new-year binder can open a web page from its action button.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.EffectRewardAdapter;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.OnEffectRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActiveRewardDialog extends AlertDialog {

    /**
     * Context given at construction; it is used to inflate layouts, load images, read shop data,
     * show toasts and start WebActivity.
     */
    private Context mContext;
    /**
     * Type codes for setDataAndEvent: 1 expects an OnEffectRewardBean, 2 an OnItemRewardBean and 3
     * a Message. An object of another class fails the cast with ClassCastException.
     */
    public static final int ACTIVE_REWARD_QIXI = 1;
    public static final int ACTIVE_ON_ITEM_REWARD = 2;
    public static final int ACTIVE_GET_REWARD = 3;

    public ActiveRewardDialog(Context context) {
        // Defaults to the UserPreferDialogStyle theme.
        this(context, R.style.UserPreferDialogStyle);
    }

    public ActiveRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * A null object passes the cast, and the binder then returns at once, so the layout still
     * appears with its default content. Any other type code leaves inflate null, so the dialog is
     * shown without setMargin or setContentView running.
     */
    public void setDataAndEvent(int active_type, Object object){
        // show() runs before the content is built, so the window is already displayed when
        // setMargin rewrites its size and setContentView swaps in the inflated layout.
        show();
        View inflate = null;
        switch (active_type) {
            case ACTIVE_REWARD_QIXI:
                OnEffectRewardBean effectRewardBean = (OnEffectRewardBean) object;
                inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_active_get_reward_view, null);
                bindQixiData(inflate, effectRewardBean);
                break;
            case ACTIVE_ON_ITEM_REWARD:
                OnItemRewardBean itemRewardBean = (OnItemRewardBean) object;
                inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_on_item_reward_view, null);
                onItemRewardOneData(inflate, itemRewardBean);
                break;
            case ACTIVE_GET_REWARD:
                Message message = (Message) object;
                inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_active_get_reward_all_view, null);
                newYearGetReward(inflate, message);
                break;
        }
        if(inflate != null){
            // Passing null still marks the root view clickable, so it takes taps on its background
            // without acting; only the buttons wired by the binders respond.
            inflate.setOnClickListener(null);
            setMargin();
            setContentView(inflate);
        }
    }

    /**
     * Binds the all-rewards layout for type 3 and returns early on a null message, leaving the
     * layout untouched.
     */
    private void newYearGetReward(View view, final Message message) {
        if (message == null) {
            return;
        }
        ConstraintLayout cl_allContainer = view.findViewById(R.id.cl_activeReward_allContainer);
        // The background URL is the CDN bg prefix plus toastUrl, with icon_new_year_active_bg as
        // an extra resource argument. Unlike the other binders, this is set even when toastUrl is
        // empty.
        ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/bg/" +
                message.getToastUrl(), cl_allContainer, R.mipmap.icon_new_year_active_bg);
        view.findViewById(R.id.iv_activeReward_getAwardAllClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.view_activeReward_allGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the message's H5 page in WebActivity only if that
                // URL is non-empty; otherwise the button just closes the dialog.
                dismiss();
                if (FormatUtil.isNotEmpty(message.getH5Url())) {
                    WebActivity.startActivity(mContext, message.getH5Url());
                }
            }
        });
        TextView tv_allContent = view.findViewById(R.id.tv_activeReward_allContent);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // rewardColor and titleColor must be valid color strings such as #FF0000.
        if (FormatUtil.isNotEmpty(message.getRewardColor())) {
            tv_allContent.setTextColor(Color.parseColor(message.getRewardColor()));
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Reward lines are joined by newlines with none after the last: lines A, B and C become A,
        // newline, B, newline, C. An empty or missing list keeps the layout's default text.
        if (!CommonHelper.isEmpty(message.getRewardText())) {
            for (int i = 0; i < message.getRewardText().size(); i++) {
                stringBuilder.append(message.getRewardText().get(i));
                if (i != message.getRewardText().size() - 1) {
                    stringBuilder.append("\n");
                }
            }
            tv_allContent.setText(stringBuilder.toString());
        }
        TextView tv_allTitle = view.findViewById(R.id.tv_activeReward_allTitle);
        if (FormatUtil.isNotEmpty(message.getTitleColor())) {
            tv_allTitle.setTextColor(Color.parseColor(message.getTitleColor()));
        }
        // Title text and title color are each applied only when non-empty, so either one can stay
        // at the layout default.
        if (FormatUtil.isNotEmpty(message.getTitle())) {
            tv_allTitle.setText(message.getTitle());
        }
    }

    //设置对话框占全屏的效果
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Returns without changing anything if the window manager, its display, the dialog window
        // or its attributes are missing.
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // MATCH_PARENT on both axes makes the dialog window cover the screen. The attributes take
        // effect only once they are written back with setAttributes.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
    }

    //单个道具
    private void onItemRewardOneData(View inflate, final OnItemRewardBean onItemRewardBean) {
        // Returns early on a null bean. The title, name color and background are each set only
        // when their own field is non-empty.
        if (onItemRewardBean == null) {
            return;
        }
        ConstraintLayout cl_container = inflate.findViewById(R.id.cl_onItemReward_container);
        TextView tv_name = inflate.findViewById(R.id.tv_onItemReward_name);
        TextView tv_title = inflate.findViewById(R.id.tv_onItemReward_title);
        ImageView iv_img = inflate.findViewById(R.id.iv_onItemReward_img);
        if (FormatUtil.isNotEmpty(onItemRewardBean.getRewardTitle())) {
            tv_title.setText(onItemRewardBean.getRewardTitle());
        }
        if (FormatUtil.isNotEmpty(onItemRewardBean.getNameColor())) {
            tv_name.setTextColor(Color.parseColor(onItemRewardBean.getNameColor()));
        }
        if (FormatUtil.isNotEmpty(onItemRewardBean.getBgImg())) {
            ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/bg/" + onItemRewardBean.getBgImg(), cl_container);
        }
        List<OnItemRewardBean.ItemsBean> items = onItemRewardBean.getItems();
        // Only the first item is shown, as its name, an x and its count, so name Rose with count 3
        // reads Rosex3. Its icon also comes from the bg CDN prefix. With no items, the name text
        // and image keep their layout defaults.
        if(!CommonHelper.isEmpty(items)){
            OnItemRewardBean.ItemsBean itemsBean = items.get(0);
            tv_name.setText(itemsBean.getName() + "x" + itemsBean.getCount());
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/" + itemsBean.getIcon(), iv_img);
        }
        inflate.findViewById(R.id.iv_itemReward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Binds the effect-reward layout for type 1: background and title color come from the bean,
     * followed by a horizontal list of effect shop entries.
     */
    private void bindQixiData(View inflate, OnEffectRewardBean effectRewardBean) {
        if (effectRewardBean == null) {
            return;
        }
        ConstraintLayout clContainer = inflate.findViewById(R.id.cl_activeReward_container);
        if (FormatUtil.isNotEmpty(effectRewardBean.getEffectImg())) {
            ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/bg/" + effectRewardBean.getEffectImg(), clContainer);
        }
        TextView tv_contentTitle = inflate.findViewById(R.id.tv_activeReward_contentTitle);
        if (FormatUtil.isNotEmpty(effectRewardBean.getEffectColor())) {
            tv_contentTitle.setTextColor(Color.parseColor(effectRewardBean.getEffectColor()));
        }
        // Set without an emptiness check, unlike the other fields, so the layout's placeholder
        // title is always replaced; a null content shows as empty text.
        tv_contentTitle.setText(effectRewardBean.getEffectContent());
        RecyclerView rv_dialogChargeReward = inflate.findViewById(R.id.rv_dialogChargeReward);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_dialogChargeReward.setLayoutManager(layoutManager);
        EffectRewardAdapter effectRewardAdapter = new EffectRewardAdapter();
        rv_dialogChargeReward.setAdapter(effectRewardAdapter);
        List<ConfigResponse.EffectShop> rewardEffects = new ArrayList<>();
        // Each effect id is looked up as a JSON shop entry through DataUtil.getShopBean and
        // converted to ConfigResponse.EffectShop with Gson. Ids with no entry, or a null
        // conversion result, are skipped: ids 5 and 9 with only 9 known give a one-element list.
        if(!CommonHelper.isEmpty(effectRewardBean.getEffectIds())){
            for (Integer effectId : effectRewardBean.getEffectIds()) {
                JSONObject shopBean = DataUtil.getShopBean(mContext, String.valueOf(effectId));
                if (shopBean != null) {
                    ConfigResponse.EffectShop effectShop = new Gson().fromJson(shopBean.toString(), ConfigResponse.EffectShop.class);
                    if (effectShop != null) {
                        rewardEffects.add(effectShop);
                    }
                }
            }
        }
        // The list is passed even when empty, so a bean without ids shows an empty row.
        effectRewardAdapter.setNewData(rewardEffects);
        inflate.findViewById(R.id.iv_activeReward_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inflate.findViewById(R.id.view_activeReward_lq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim button only shows a success toast and dismisses; nothing else happens
                // on this tap within this class.
                ToastUtil.show(mContext, "领取成功！");
                dismiss();
            }
        });
    }



    public interface OnClickEvent {
        void onConfirm(int buyTime);
    }
}
