/*
 * Shows the 7-day and 30-day VIP plans for the signed-in user and passes the chosen plan to the
 * payment screen. The avatar and name come from Preference. Tapping a plan button swaps the
 * highlighted button, the visible plan panel and the introduction image, and records the plan in
 * VipType. It then uses the stored VIP tag to show either that plan's expiry date or its empty
 * state. Confirm reads VipType to pick the plan key, price and day count for PayVipActivity, and a
 * CustomEvent of type 21002 closes the screen.
 */
package com.fenrora.hongniang.module.part4.activity;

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

public class VipNewActivity extends BaseActivity implements UserView, View.OnClickListener {

    private View btn_vip_7;
    private View btn_vip_30;
    private View layout_vip_7;
    private View layout_vip_30;
    private boolean inited;
    private ImageView iv_vip_introduce;
    private View layout_vip_7_empty;
    private View layout_vip_30_empty;
    private View layout_vip_7_not_empty;
    private View layout_vip_30_not_empty;
    private ImageView vip7_icon;
    private TextView vip7_title;
    private TextView vip7_title_sub;
    private ImageView vip30_icon;
    private TextView vip30_title;
    private TextView vip30_title_sub;
    private Button btn_confirm;
    /**
     * The selected plan in days, 7 or 30. The confirm branch maps it to payment arguments, and any
     * other value launches nothing.
     */
    private int VipType;
    private UserPresenter userPresenter;

    @Override
    public void success(int code, Object response) {

    }

    @Override
    public void failed(String error) {
        // Presenter errors appear only as a toast; success handles no result codes.
        ToastUtil.show(this, error);
    }


    /**
     * Takes no extras, matching parseIntent, which reads nothing.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, VipNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registered for the life of the activity and unregistered in onDestroy.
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
        btn_confirm=findViewById(R.id.btn_confirm);

        btn_vip_7.setOnClickListener(this);
        btn_vip_30.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);


        // Picks the avatar source. A value starting with http is used as is, and any other
        // non-empty value is a path appended to the fixed avatar base URL. An empty value falls
        // back to a drawable chosen by stored gender: 2 gives default_girl, anything else
        // default_boy.
        String url = Preference.getString(VipNewActivity.this, "avatar");
        if(FormatUtil.isNotEmpty(url)){
            if(url.startsWith("http")){
                ImageUtil.showImg(VipNewActivity.this, url , vip7_icon,true);
                ImageUtil.showImg(VipNewActivity.this, url , vip30_icon , true);
            }else {
                ImageUtil.showImg(VipNewActivity.this, "https://a-cdn.media.example/user/avatar/v1/" + url, vip7_icon, true);
                ImageUtil.showImg(VipNewActivity.this, "https://a-cdn.media.example/user/avatar/v1/" + url, vip30_icon, true);
            }
        }else {
            if(Preference.getInt(this , "userGender") == 2){
                ImageUtil.showImg(VipNewActivity.this, R.drawable.default_girl, vip7_icon,true);
                ImageUtil.showImg(VipNewActivity.this, R.drawable.default_girl, vip30_icon,true);
            } else {
                ImageUtil.showImg(VipNewActivity.this, R.drawable.default_boy, vip7_icon,true);
                ImageUtil.showImg(VipNewActivity.this, R.drawable.default_boy, vip30_icon,true);
            }
        }

        // Both plan cards show the same stored name and avatar; only which card is visible
        // changes.
        String text_name = Preference.getString(VipNewActivity.this, "userName");
        vip7_title.setText(text_name);
        vip30_title.setText( text_name);

        // Matches the 30-day default. initView does not call checkVip30, so until a plan button is
        // tapped the panels show whatever state the layout defines.
        VipType = 30;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_vip_7:
                // Each plan branch updates the button backgrounds, panel visibility, intro image
                // and VipType together, so confirm pays for the plan last shown.
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_selected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_unselected);
                layout_vip_7.setVisibility(View.VISIBLE);
                layout_vip_30.setVisibility(View.GONE);
                ImageUtil.showImg(this, "https://a-cdn.media.example/pic/bg/xq_VIPdes_m3.png" , iv_vip_introduce , false);
                VipType = 7;
                checkVip7();
                break;
            case R.id.btn_vip_30:
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_unselected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_selected);
                layout_vip_7.setVisibility(View.GONE);
                layout_vip_30.setVisibility(View.VISIBLE);
                ImageUtil.showImg(this, "https://a-cdn.media.example/pic/bg/xq_VIPdes_n3.png" , iv_vip_introduce , false);
                VipType = 30;
                checkVip30();
                break;
            case R.id.btn_confirm:
                // 7 days maps to key vip7 at price 30.00, and 30 days to vip30 at 99.00. Prices
                // are passed as strings along with the day count.
                switch (VipType){
                    case 7:
                        PayVipActivity.startActivity(this, "vip7", "30.00",7);
                        break;
                    case 30:
                        PayVipActivity.startActivity(this, "vip30", "99.00" , 30);
                        break;
                }
                break;
            default:

                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_vip_new;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkVip7(){
        // The expiry date shows only when the stored tag is exactly vip7; a vip30 tag or no tag
        // shows the empty state. The date is the stored key_vip_time long, formatted by
        // FormatUtil.formatTime2 and followed by the expiry suffix.
        String key_vip_tag = Preference.getString(this, "key_vip_tag");
        if(FormatUtil.isNotEmpty(key_vip_tag)&&"vip7".equals(key_vip_tag)){
            layout_vip_7_not_empty.setVisibility(View.VISIBLE);
            layout_vip_7_empty.setVisibility(View.GONE);

            vip7_title_sub.setText(String.format("%s到期", FormatUtil.formatTime2(Preference.getLong(this, "key_vip_time"))));
        }else {
            layout_vip_7_not_empty.setVisibility(View.GONE);
            layout_vip_7_empty.setVisibility(View.VISIBLE);
        }
    }

    private void checkVip30(){
        // Same check as checkVip7 but for the tag vip30, reading the same shared key_vip_time
        // value.
        String key_vip_tag = Preference.getString(this, "key_vip_tag");
        if(FormatUtil.isNotEmpty(key_vip_tag)&&"vip30".equals(key_vip_tag)){
            layout_vip_30_not_empty.setVisibility(View.VISIBLE);
            layout_vip_30_empty.setVisibility(View.GONE);
            vip30_title_sub.setText(String.format("%s到期", FormatUtil.formatTime2(Preference.getLong(this, "key_vip_time"))));
        }else {
            layout_vip_30_not_empty.setVisibility(View.GONE);
            layout_vip_30_empty.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent evt) {
        switch (evt.getType()) {
            case 21002:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Unregistering before super.onDestroy keeps events from reaching the activity while it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
