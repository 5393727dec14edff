/*
 * Shows a screen of four lamps, fetches their lit state from the server through UserPresenter, and
 * opens a detail screen for whichever lamp is tapped. initView binds the views, attaches the
 * presenter, registers on EventBus and requests the data. success() then stores the activity
 * status, caches the invite count and two page URLs, and repaints each lamp. The lamp index chosen
 * in onClick is kept in eachType, so a later refresh event lights that same lamp here without a
 * new request. onDestroy undoes the presenter attach and the EventBus registration made in
 * initView.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.BlessInfoResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BlessActivity extends BaseActivity implements View.OnClickListener, UserView{
    /**
     * Each lamp has two views: the small iv_light_* button that takes taps and the larger iv_*
     * picture, and both are swapped together when the lamp's state changes.
     */
    private ImageView iv_light_yy,iv_light_zc,iv_light_pa,iv_light_sy;
    private ImageView iv_yy,iv_zc,iv_pa,iv_sy;
    /**
     * Lit flags for the four lamps in screen order; they are filled from the server reply and
     * passed to the detail screen so it can show the matching state.
     */
    private boolean lighted1,lighted2,lighted3,lighted4;
    /**
     * Page URLs from the server reply; they stay null until success() runs.
     */
    private String lightUrl,prayUrl;
    private UserPresenter userPresenter;
    /**
     * inviteCount comes from the reply and can be replaced by refresh events; eachType records the
     * last lamp index, 0 to 3, sent to the detail screen.
     */
    private int inviteCount,eachType;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BlessActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }
    @Override
    public void success(int act, Object obj) {
        if (act == GET_BLESS_INFO){
            if (obj instanceof BlessInfoResponse){
                BlessInfoResponse response = (BlessInfoResponse) obj;
                // Both values are stored through Preference, so onClick reads the end flag on each
                // tap instead of keeping it in a field.
                Preference.saveInt(BlessActivity.this, "key_bless_num", response.getBlessNum());
                Preference.saveBoolean(BlessActivity.this, "key_bless_end", response.isEnd());
                inviteCount = response.getInviteCount();
                lightUrl = response.getLightUrl();
                prayUrl = response.getPrayUrl();
                try {
                    // The bless object is reparsed from its string form, and optBoolean yields
                    // false when a key is absent or not a boolean, so a missing lamp shows as
                    // unlit. If parsing throws, none of the four lamps is repainted, while the
                    // values stored above remain.
                    JSONObject jsonObject = new JSONObject(response.getBless().toString());
                    lighted1 = jsonObject.optBoolean("5", false);
                    lighted2 = jsonObject.optBoolean("6", false);
                    lighted3 = jsonObject.optBoolean("1", false);
                    lighted4 = jsonObject.optBoolean("2", false);
                    // Each lamp repaints both its button icon and its picture in both branches, so
                    // a repeat reply overwrites whatever images were shown before.
                    if (lighted1) {
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_yy,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_safe_on1.png", iv_yy,false);
                    }else {
                        ImageUtil.showImg(this, R.drawable.ic_bless_light, iv_light_yy,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_yy,false);
                    }
                    if (lighted2) {
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_zc,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_cause_on.png", iv_zc,false);
                    }else {
                        ImageUtil.showImg(this, R.drawable.ic_bless_light, iv_light_zc,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_zc,false);
                    }
                    if (lighted3) {
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_pa,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_marriage_on.png", iv_pa,false);
                    }else {
                        ImageUtil.showImg(this, R.drawable.ic_bless_light, iv_light_pa,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_pa,false);
                    }
                    if (lighted4) {
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_sy,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_money_on.png", iv_sy,false);
                    }else {
                        ImageUtil.showImg(this, R.drawable.ic_bless_light, iv_light_sy,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_sy,false);
                    }
                }catch (Exception e){}
            }
        }
    }
    @Override
    public void failed(String msg) {
        ToastUtil.show(BlessActivity.this, msg);
    }
    @Override
    protected void onDestroy() {
        // Undoes the attach made in initView before the activity goes away; unregistering also
        // lets EventBus drop its reference to this screen.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_BLESS_SUCCESS_REFRESH:
            case CustomEvent.EVENT_BLESS_SUCCESS_REFRESH2:
                // Only the first event type carries a new invite count, passed in the time field
                // and cast to int; the second type lights the lamp but keeps the current count.
                if(event.getType() == CustomEvent.EVENT_BLESS_SUCCESS_REFRESH) {
                    inviteCount = (int) event.getTime();
                }
                // Relies on eachType still holding the lamp last opened from onClick. Index 2 has
                // no case of its own and falls to default, which lights the third lamp, as does
                // any other value.
                switch (eachType){
                    case 0:
                        lighted1 = true;
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_yy,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_safe_on.png", iv_yy,false);
                        break;
                    case 1:
                        lighted2 = true;
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_zc,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_cause_on.png", iv_zc,false);
                        break;
                    case 3:
                        lighted4 = true;
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_sy,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_money_on.png", iv_sy,false);
                        break;
                    default:
                        lighted3 = true;
                        ImageUtil.showImg(this, R.drawable.ic_bless_lighted, iv_light_pa,false);
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_marriage_on.png", iv_pa,false);
                        break;
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void initView() {
        // The presenter is attached and the bus registered before getBlessInfo is called, so the
        // reply and any event have a receiver.
        userPresenter = new UserPresenter();
        userPresenter.attachView(BlessActivity.this);
        EventBus.getDefault().register(BlessActivity.this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView iv_bless_sm = findViewById(R.id.iv_bless_sm);
        ImageView iv_bless_rule = findViewById(R.id.iv_bless_rule);
        iv_bless_sm.setOnClickListener(this);
        iv_bless_rule.setOnClickListener(this);
        ImageView ivpart1 = findViewById(R.id.iv_bless_part1);
        ImageView ivpart2 = findViewById(R.id.iv_bless_part2);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_blessing_head1.png", ivpart1,false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_blessing_wood.png", ivpart2,false);
        iv_yy = findViewById(R.id.iv_yy);
        iv_light_yy = findViewById(R.id.iv_light_yy);
        iv_zc = findViewById(R.id.iv_zc);
        iv_light_zc = findViewById(R.id.iv_light_zc);
        iv_pa = findViewById(R.id.iv_pa);
        iv_light_pa = findViewById(R.id.iv_light_pa);
        iv_sy = findViewById(R.id.iv_sy);
        iv_light_sy = findViewById(R.id.iv_light_sy);
        iv_light_yy.setOnClickListener(this);
        iv_light_zc.setOnClickListener(this);
        iv_light_pa.setOnClickListener(this);
        iv_light_sy.setOnClickListener(this);
        // Issued last so all lamp views are already bound when success() repaints them.
        userPresenter.getBlessInfo();
    }
    @Override
    public int layoutResId() {
        return R.layout.activity_bless;
    }
    @Override
    public void onClick(View view) {
        // Read once per click; the end check applies only to the four lamp buttons, while the two
        // page buttons work regardless of it.
        boolean isBlessEnd = Preference.getBoolean(this, "key_bless_end");
        switch (view.getId()) {
            case R.id.iv_light_yy:
                if(isBlessEnd){
                    ToastUtil.show(this, "活动已结束");
                    return;
                }
                // eachType is set before the detail screen starts, so a refresh event raised from
                // there lights this lamp.
                eachType = 0;
                // Example: tapping the second lamp sends index 1, the current inviteCount (0 if no
                // reply has arrived yet) and lighted2.
                BlessEachActivity.startActivity(this, 0, inviteCount, lighted1);
                break;
            case R.id.iv_light_zc:
                if(isBlessEnd){
                    ToastUtil.show(this, "活动已结束");
                    return;
                }
                eachType = 1;
                BlessEachActivity.startActivity(this, 1, inviteCount, lighted2);
                break;
            case R.id.iv_light_pa:
                if(isBlessEnd){
                    ToastUtil.show(this, "活动已结束");
                    return;
                }
                eachType = 2;
                BlessEachActivity.startActivity(this, 2, inviteCount, lighted3);
                break;
            case R.id.iv_light_sy:
                if(isBlessEnd){
                    ToastUtil.show(this, "活动已结束");
                    return;
                }
                eachType = 3;
                BlessEachActivity.startActivity(this, 3, inviteCount, lighted4);
                break;
            case R.id.iv_bless_sm:
                // Opens the page only when FormatUtil reports the URL as non-empty, so until
                // success() has filled it these taps may do nothing.
                if(FormatUtil.isNotEmpty(lightUrl)) WebActivity.startActivity(this, lightUrl);
                break;
            case R.id.iv_bless_rule:
                if(FormatUtil.isNotEmpty(prayUrl)) WebActivity.startActivity(this, prayUrl);
                break;
        }
    }

    @Override
    public void parseIntent() {

    }
}
