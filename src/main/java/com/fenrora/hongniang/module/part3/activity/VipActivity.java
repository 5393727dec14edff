/*
 * Shows the VIP membership page with a 7-day and a 30-day plan, each with its own card, and opens
 * the payment screen for the chosen plan. Choosing a plan, by a tap or by performClick from
 * initView, swaps the card, button backgrounds and intro image and sets VipType, which the confirm
 * button reads to pick what to pass to PayVipActivity. checkVip7 and checkVip30 read the stored
 * "key_vip_tag" and "key_vip_time" to show either a member card with its expiry date or the empty
 * card. Both also set the confirm button's text, so whichever runs last decides it; they run again
 * on resume and after payment events.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.common.PayVipActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP充值
 */
public class VipActivity extends BaseActivity implements UserView, View.OnClickListener {

    private UserPresenter userPresenter;

    private View btn_vip_7;
    private View btn_vip_30;
    private View layout_vip_7;
    private View layout_vip_30;
    private ImageView iv_vip_introduce;
    private View layout_vip_7_empty;
    private View layout_vip_30_empty;
    private View layout_vip_7_not_empty;
    private View layout_vip_30_not_empty;
    private ImageView vip30_icon;
    private TextView vip30_title;
    private TextView vip30_title_sub;
    private ImageView vip7_icon;
    private TextView vip7_title;
    private TextView vip7_title_sub;
    private Button btn_confirm;

    /**
     * Plan the confirm button pays for, 7 or 30; with any other value confirm does nothing. It is
     * set when a plan button's click is handled.
     */
    private int VipType;
    /**
     * False until the first onResume, which follows creation; it lets onResume skip a recheck that
     * initView has just done.
     */
    private boolean inited;

    /**
     * Plan to preselect from the launch intent: 0 for 7-day, 1 for 30-day; -1 when the extra is
     * missing, which keeps the default choice.
     */
    private int position;

    /**
     * No presenter results are handled on this screen.
     */
    @Override
    public void success(int flag, Object response) {

    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(this, errorMsg);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }

    /**
     * position picks the plan shown first, as read in parseIntent.
     */
    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean need) {
        boolean fitsSystemWindows = false; //true为沉浸式状态栏，false为非沉浸式状态栏
        super.setFitsSystemWindows(fitsSystemWindows);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_vip;
    }

    @Override
    public void parseIntent() {
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header_title.setText("VIP会员");

        btn_vip_7 = findViewById(R.id.btn_vip_7);
        btn_vip_30 = findViewById(R.id.btn_vip_30);
        layout_vip_7 = findViewById(R.id.layout_vip_7);
        layout_vip_30 = findViewById(R.id.layout_vip_30);
        iv_vip_introduce = findViewById(R.id.iv_vip_introduce);
        layout_vip_7_empty = findViewById(R.id.layout_vip_7_empty);
        layout_vip_30_empty = findViewById(R.id.layout_vip_30_empty);
        layout_vip_7_not_empty = findViewById(R.id.layout_vip_7_not_empty);
        layout_vip_30_not_empty = findViewById(R.id.layout_vip_30_not_empty);

        vip30_icon = findViewById(R.id.vip30_icon);
        vip30_title = findViewById(R.id.vip30_title);
        vip30_title_sub = findViewById(R.id.vip30_title_sub);
        vip7_icon = findViewById(R.id.vip7_icon);
        vip7_title = findViewById(R.id.vip7_title);
        vip7_title_sub = findViewById(R.id.vip7_title_sub);
        btn_confirm = findViewById(R.id.btn_confirm);

        btn_vip_7.setOnClickListener(this);
        btn_vip_30.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);


        // The stored avatar may be a full http address, used as is, or a relative path, which is
        // put after the avatar base address.
        String icon = Preference.getString(VipActivity.this, "avatar");
        if (FormatUtil.isNotEmpty(icon)) {
            if (icon.startsWith("http")) {
                ImageUtil.showImg(this, icon, vip7_icon, true);
                ImageUtil.showImg(this, icon, vip30_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + icon, vip7_icon, true);
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + icon, vip30_icon, true);
            }
        } else {
            // With no avatar, the default image follows the stored userGender: 2 gets the girl
            // image and any other value the boy image.
            if (Preference.getInt(VipActivity.this, "userGender") == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, vip7_icon, true);
                ImageUtil.showImg(this, R.drawable.default_girl, vip30_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, vip7_icon, true);
                ImageUtil.showImg(this, R.drawable.default_boy, vip30_icon, true);
            }
        }
        vip7_title.setText(Preference.getString(VipActivity.this, "userName"));
        vip30_title.setText(Preference.getString(VipActivity.this, "userName"));

        String key_vip_tag = Preference.getString(VipActivity.this, "key_vip_tag");
        // A current membership preselects its own plan and labels confirm as a renewal; no tag or
        // an unknown tag selects the 30-day plan.
        if (FormatUtil.isNotEmpty(key_vip_tag)) {
            switch (key_vip_tag) {
                case "vip7":
                    VipType = 7;
                    btn_vip_7.performClick();
                    btn_confirm.setText("立即续费");
                    break;
                case "vip30":
                    VipType = 30;
                    btn_vip_30.performClick();
                    btn_confirm.setText("立即续费");
                    break;
                default:
                    btn_vip_30.performClick();
                    break;
            }
        } else {
            btn_vip_30.performClick();
        }

        // Runs after the membership choice, so a position from the intent overrides it; any other
        // value, including -1, leaves the choice unchanged.
        switch (position) {
            case 0:
                btn_vip_7.performClick();
                break;
            case 1:
                btn_vip_30.performClick();
                break;
        }
    }

    /**
     * One handler for both plan buttons and the confirm button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vip_7: {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_selected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_unselected);
                layout_vip_7.setVisibility(View.VISIBLE);
                layout_vip_30.setVisibility(View.GONE);
                ImageUtil.showImg(VipActivity.this, "https://cdn.example/pic/bg/xq_VIPdes_m3.png", iv_vip_introduce, false);
                VipType = 7;
                checkVip7();
                break;
            }
            case R.id.btn_vip_30: {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_unselected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_selected);
                layout_vip_7.setVisibility(View.GONE);
                layout_vip_30.setVisibility(View.VISIBLE);
                ImageUtil.showImg(VipActivity.this, "https://cdn.example/pic/bg/xq_VIPdes_n3.png", iv_vip_introduce, false);
                VipType = 30;
                checkVip30();
                break;
            }
            case R.id.btn_confirm:
                // Example: with the 30-day plan selected, confirm passes "vip30", "99.00" and 30
                // to PayVipActivity.
                switch (VipType) {
                    case 30:
                        PayVipActivity.startActivity(this, "vip30", "99.00", 30);
                        break;
                    case 7:
                        PayVipActivity.startActivity(this, "vip7", "30.00", 7);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes right after initView, which has already checked the state, so it
        // only sets the flag.
        if (inited) {
            // The selected plan's check runs last so its label wins: with VipType 7, checkVip30
            // may set the open label, and checkVip7 then sets the renew label if the tag is vip7.
            if (VipType == 7) {
                checkVip30();
                checkVip7();
            } else {
                checkVip7();
                checkVip30();
            }
        } else {
            inited = true;
        }
    }

    /**
     * Shows the 7-day member card with the stored expiry when the tag is "vip7", otherwise the
     * empty card; both branches overwrite the confirm label.
     */
    private void checkVip7() {
        String key_vip_tag = Preference.getString(VipActivity.this, "key_vip_tag");
        if (FormatUtil.isNotEmpty(key_vip_tag) && ("vip7").equals(key_vip_tag)) {
            layout_vip_7_not_empty.setVisibility(View.VISIBLE);
            layout_vip_7_empty.setVisibility(View.GONE);
            vip7_title_sub.setText(String.format("%s到期", FormatUtil.formatTime2(Preference.getLong(VipActivity.this, "key_vip_time"))));
            btn_confirm.setText("立即续费");
        } else {
            layout_vip_7_not_empty.setVisibility(View.GONE);
            layout_vip_7_empty.setVisibility(View.VISIBLE);
            btn_confirm.setText("立即开通");
        }
    }

    /**
     * Same as checkVip7 for the "vip30" tag and the 30-day card.
     */
    private void checkVip30() {
        String key_vip_tag = Preference.getString(VipActivity.this, "key_vip_tag");
        if (FormatUtil.isNotEmpty(key_vip_tag) && ("vip30").equals(key_vip_tag)) {
            layout_vip_30_not_empty.setVisibility(View.VISIBLE);
            layout_vip_30_empty.setVisibility(View.GONE);
            vip30_title_sub.setText(String.format("%s到期", FormatUtil.formatTime2(Preference.getLong(VipActivity.this, "key_vip_time"))));
            btn_confirm.setText("立即续费");
        } else {
            layout_vip_30_not_empty.setVisibility(View.GONE);
            layout_vip_30_empty.setVisibility(View.VISIBLE);
            btn_confirm.setText("立即开通");
        }
    }

    /**
     * 消息更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int eventCode = event.getType();
        // checkVip30 runs last here, so after this event the confirm label is the one checkVip30
        // sets, whichever plan is selected.
        if (eventCode == 23001) { // 支付成功
            checkVip7();
            checkVip30();
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the attach and register in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
