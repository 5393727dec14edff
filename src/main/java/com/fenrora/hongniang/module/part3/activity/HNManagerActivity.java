/*
 * Backs the matchmaker management screen: it shows the signed-in user's profile header and monthly
 * statistics, draws a bar of this month's points against rebate levels, and lets the user look up
 * another user by ID, either to open that user's card or to buy them a 7- or 30-day VIP plan with
 * agent points. initView wires every view, builds the two reusable plan dialogs, then asks
 * UserPresenter for the monthly data. Presenter results come back through success with a request
 * type code that picks which views to fill. A purchase goes from the plan dialog to the confirm
 * dialog to vipCharge, which sends a socket request and reports back through EventBus to onEvent
 * on the main thread, where the stored point balance is reduced. The balance lives in the
 * key_agent_point preference, and VipType and chargeResponse carry the chosen plan and the target
 * user between these steps.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.MonthPointResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 红娘后台
 */
public class HNManagerActivity extends BaseActivity implements UserView{

    //规则Url
    private String ruleUrl;
    //维权Url
    private String wqUrl;
    //充值Url
    private String pointUrl;
    //充值Url
    private String heartUrl;
    //自定义Dialog
    private CustomDialog customDialog;
    //Presenter
    private UserPresenter userPresenter;

    /**
     * Adds no extras; the screen reads all its data from preferences and presenter calls.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,HNManagerActivity.class));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_hn;
    }

    /**
     * Intentionally empty, because startActivity puts nothing in the intent.
     */
    @Override
    public void parseIntent() {

    }

    /**
     * Level markers and level labels, kept in the same order as the levels in the monthly
     * response, so entry i shows level i; levels past the sixth get no marker or label.
     */
    private ArrayList<View> tagList;
    private ArrayList<TextView> tvList;
    private View tv_tag1;
    private View tv_tag2;
    private View tv_tag3;
    private View tv_tag4;
    private View tv_tag5;
    private View tv_tag6;
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;
    private TextView tv_info4;
    private TextView tv_info5;
    private TextView tv_info6;
    /**
     * Status line built from the punish text in the monthly response, with the red part
     * highlighted.
     */
    private TextView item_title_state;
    //成为红娘天数
    private TextView tv_exp1;
    //本月主持相亲
    private TextView tv_exp2;
    //累计主持相亲
    private TextView tv_exp3;
    //房间累计消费
    private TextView tv_exp4;
    //升级为驻场DD
    private TextView tv_exp5;
    //本月业绩
    private TextView tv_exp6;

    private TextView tv_exp7;

    private TextView tv_satisfy;
    //当前点数
    private TextView tv_proxy1;
    //代充充值帮手
    private EditText tv_proxy2;
    //代充充值帮手
    private EditText tv_proxy22;
    //本月业绩
    private TextView tv_proxy3;
    //月底可获得的额外返点，再充60点，月底额外获得返点：5%
    private TextView tv_proxy4;
    //积分
    private TextView tv_proxy7;
    /**
     * Track of the points bar; its measured width sets the scale of the fill.
     */
    private View tv_proxy8;
    /**
     * Fill of the points bar, whose width is computed in the monthly-points branch of success.
     */
    private View tv_proxy9;

    /**
     * Runs in a fixed order: EventBus and presenter first, then dialogs and listeners, then header
     * data, and only at the end the monthly request, whose reply writes into the views found here.
     */
    @Override
    public void initView() {
        // Without this registration onEvent never receives charge results or reconnect events; it
        // is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        customDialog = new CustomDialog(this);
        tagList = new ArrayList<>();
        tvList = new ArrayList<>();
        tv_tag1 = findViewById(R.id.tv_tag1);
        tv_tag2 = findViewById(R.id.tv_tag2);
        tv_tag3 = findViewById(R.id.tv_tag3);
        tv_tag4 = findViewById(R.id.tv_tag4);
        tv_tag5 = findViewById(R.id.tv_tag5);
        tv_tag6 = findViewById(R.id.tv_tag6);
        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info3 = findViewById(R.id.tv_info3);
        tv_info4 = findViewById(R.id.tv_info4);
        tv_info5 = findViewById(R.id.tv_info5);
        tv_info6 = findViewById(R.id.tv_info6);
        // Order matters: the progress code indexes these lists by level position.
        tagList.add(tv_tag1);
        tagList.add(tv_tag2);
        tagList.add(tv_tag3);
        tagList.add(tv_tag4);
        tagList.add(tv_tag5);
        tagList.add(tv_tag6);
        tvList.add(tv_info1);
        tvList.add(tv_info2);
        tvList.add(tv_info3);
        tvList.add(tv_info4);
        tvList.add(tv_info5);
        tvList.add(tv_info6);
        item_title_state = findViewById(R.id.item_title_state);
        View iv_wq = findViewById(R.id.iv_wq);
        // wqUrl is set only by the monthly response, so a click before that reply arrives does
        // nothing.
        iv_wq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FormatUtil.isNotEmpty(wqUrl)) {
                    WebActivity.startActivity(HNManagerActivity.this,wqUrl);
                }
            }
        });

        // The confirm dialog is inflated once and reused; its text fields are refilled on each
        // purchase before it is shown.
        View dialogCheck = LayoutInflater.from(this).inflate(R.layout.dialog_charge_vip_check, null);
        dialog_id = dialogCheck.findViewById(R.id.dialog_id);
        dialog_point = dialogCheck.findViewById(R.id.dialog_point);
        dialog_point_total = dialogCheck.findViewById(R.id.dialog_point_total);
        dialog_point_left = dialogCheck.findViewById(R.id.dialog_point_left);
        dialog_point_charge = dialogCheck.findViewById(R.id.dialog_point_charge);
        layout_point_left = dialogCheck.findViewById(R.id.layout_point_left);
        layout_point_empty = dialogCheck.findViewById(R.id.layout_point_empty);
        View dialog_cancel = dialogCheck.findViewById(R.id.dialog_cancel);
        View check_confirm = dialogCheck.findViewById(R.id.dialog_confirm);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmDialog is assigned further down, after this listener is built, so the
                // check covers the gap.
                if(confirmDialog != null){
                    confirmDialog.dismiss();
                }
            }
        });
        check_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });

        confirmDialog = new AlertDialog.Builder(this).setView(dialogCheck).create();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_vip_charge, null);
        // These assign the fields, which belong to the plan dialog; the locals of the same names
        // declared later in this method shadow them and point at the screen header instead.
        item_icon = dialogView.findViewById(R.id.item_icon);
        item_title = dialogView.findViewById(R.id.item_title);
        item_title_sub = dialogView.findViewById(R.id.item_title_sub);
        btn_vip_7 = dialogView.findViewById(R.id.btn_vip_7);
        btn_vip_30 = dialogView.findViewById(R.id.btn_vip_30);
        dialog_confirm = dialogView.findViewById(R.id.dialog_confirm);
        dialog_tip = dialogView.findViewById(R.id.dialog_tip);
        dialog_charge_point = dialogView.findViewById(R.id.dialog_charge_point);
        dialog_close = dialogView.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
            }
        });
        // Opens the points page while leaving the plan dialog open behind it.
        dialog_charge_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPointActivity.startActivity(HNManagerActivity.this);
            }
        });

        // Default plan when the dialog first opens, before either button is tapped.
        VipType = 30;
        // The 7-day plan costs 30 points; the button text and the later cost check both use that
        // number.
        btn_vip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_selected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_unselected);
                dialog_confirm.setText(String.format("立即开通(%s点)", 30));
                VipType = 7;
            }
        });
        // The 30-day plan costs 99 points.
        btn_vip_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_unselected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_selected);
                dialog_confirm.setText(String.format("立即开通(%s点)", 99));
                VipType = 30;
            }
        });

        // Moves from the plan dialog to the confirm dialog and does the balance check there.
        // Example: balance 80 with the 30-day plan gives 80 - 99 = -19, so the shortage layout is
        // shown; with the 7-day plan 50 is left.
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
                if(chargeResponse != null){
                    dialog_id.setText(chargeResponse.getUid());
                }
                dialog_point.setText("");
                // The agent point balance is kept in this preference; onEvent writes the reduced
                // value back after a successful purchase.
                int agentPoint = Preference.getInt(HNManagerActivity.this, "key_agent_point");
                dialog_point_total.setText(String.format("%s",agentPoint));
                int pointLeft = 0;
                switch (VipType){
                    case 7:
                        dialog_point.setText("30");
                        pointLeft = agentPoint - 30;
                        break;
                    case 30:
                        dialog_point.setText("99");
                        pointLeft = agentPoint - 99;
                        break;
                }
                // Shows the plan length in days, not its cost.
                dialog_point_charge.setText(String.format("%s",VipType));
                // The visibility set here is what chargeConfirm reads to decide whether the
                // purchase may go ahead.
                if(pointLeft < 0){
                    layout_point_empty.setVisibility(View.VISIBLE);
                    layout_point_left.setVisibility(View.GONE);
                }else{
                    layout_point_left.setVisibility(View.VISIBLE);
                    layout_point_empty.setVisibility(View.GONE);
                    dialog_point_left.setText(String.format("%s",pointLeft));
                }
                confirmDialog.show();
            }
        });

        chargeDialog = new AlertDialog.Builder(this).setView(dialogView).create();

        ImageView item_tag2 = findViewById(R.id.item_tag2);
        ImageView item_tag222 = findViewById(R.id.item_tag222);
        ImageUtil.showImg(this,R.drawable.banner_hn_tag1,item_tag2,false);
        ImageUtil.showImg(this,R.drawable.banner_hn_tag2,item_tag222,false);
        View tv_charge_self = findViewById(R.id.tv_charge_self);
        View tv_charge_other = findViewById(R.id.tv_charge_other);

        item_tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HNInviteActivity.startActivity(HNManagerActivity.this);
            }
        });
        item_tag222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FormatUtil.isNotEmpty(ruleUrl)){
                    WebActivity.startActivity(HNManagerActivity.this,ruleUrl);
                }
            }
        });
        // TextUtils.isEmpty treats null as empty, so before the monthly reply sets pointUrl this
        // click is a no-op.
        tv_charge_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(pointUrl)){
                    WebActivity.startActivity(HNManagerActivity.this,pointUrl);
                }
            }
        });
        tv_charge_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(heartUrl)){
                    WebActivity.startActivity(HNManagerActivity.this,heartUrl);
                }
            }
        });
        tv_exp1 = findViewById(R.id.tv_exp1);
        tv_exp2 = findViewById(R.id.tv_exp2);
        tv_exp3 = findViewById(R.id.tv_exp3);
        tv_exp4 = findViewById(R.id.tv_exp4);
        tv_exp5 = findViewById(R.id.tv_exp5);
        tv_exp6 = findViewById(R.id.tv_exp6);
        tv_exp7 = findViewById(R.id.tv_exp7);

        tv_satisfy = findViewById(R.id.tv_satisfy);

        tv_proxy1 = findViewById(R.id.tv_proxy1);
        tv_proxy2 = findViewById(R.id.tv_proxy2);
        tv_proxy22 = findViewById(R.id.tv_proxy22);
        tv_proxy3 = findViewById(R.id.tv_proxy3);
        tv_proxy4 = findViewById(R.id.tv_proxy4);
        //积分
        View tv_proxy5 = findViewById(R.id.tv_proxy5);
        //积分记录
        View tv_proxy6 = findViewById(R.id.tv_proxy6);
        tv_proxy7 = findViewById(R.id.tv_proxy7);
        tv_proxy8 = findViewById(R.id.tv_proxy8);
        tv_proxy9 = findViewById(R.id.tv_proxy9);
        View tv_proxy11 = findViewById(R.id.tv_proxy11);
        View tv_proxy23 = findViewById(R.id.tv_proxy23);

        // Reacts only to the key-down half of Enter, so a single press runs one search; returning
        // true consumes it.
        tv_proxy2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)){
                    search();
                    return true;
                }
                return false;
            }
        });
        // Enter in the second ID field starts the VIP lookup instead of the profile search.
        tv_proxy22.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)){
                    searchCharge();
                    return true;
                }
                return false;
            }
        });
        // Only reachable for role 1, since the role check below hides this entry otherwise.
        tv_exp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelUpToDDActivity.startActivity(HNManagerActivity.this);
            }
        });
        tv_proxy5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPointActivity.startActivity(HNManagerActivity.this);
            }
        });
        tv_proxy6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointRecordActivity.startActivity(HNManagerActivity.this);
            }
        });
        tv_proxy11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        tv_proxy23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCharge();
            }
        });

        // Role and gender come from preferences; role 1 shows the level-up entry, and the icon
        // switch below picks a badge per role.
        int role = Preference.getInt(this,"userRole");
        if(role == 1){
            tv_exp5.setVisibility(View.VISIBLE);
        }else{
            tv_exp5.setVisibility(View.GONE);
        }

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("红娘后台");

        // These locals shadow the dialog fields of the same names, so within this method they
        // point at the screen header; outside it the names refer to the plan dialog.
        ImageView item_icon = findViewById(R.id.item_icon);
        ImageView item_icon_hn = findViewById(R.id.item_icon_hn);
        TextView item_title = findViewById(R.id.item_title);
        TextView item_title_sub = findViewById(R.id.item_title_sub);

        // Roles other than 1, 2 and 3 keep whatever badge the layout sets.
        switch (role){
            case 1:
                int gender = Preference.getInt(this,"userGender");
                if(gender == 2){
                    item_icon_hn.setImageResource(R.drawable.icon_hn_new);
                }else{
                    item_icon_hn.setImageResource(R.drawable.icon_yl_new);
                }
                break;
            case 2:
                item_icon_hn.setImageResource(R.drawable.icon_dd_new);
                break;
            case 3:
                item_icon_hn.setImageResource(R.drawable.icon_jdd_new);
                break;
        }
        String avatar = Preference.getString(this, "avatar");
        if(FormatUtil.isNotEmpty(avatar)){
            // Values starting with http are full URLs; anything else is treated as a path under
            // the avatar host.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, item_icon, true);
            }
        }else{
            // No avatar falls back to a default picture; gender 2 selects the girl image, any
            // other value the boy image.
            int gender = Preference.getInt(this,"userGender");
            if(gender == 2){
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            }else{
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(Preference.getString(this, "userName"));
        item_title_sub.setText(String.format("ID:%s", Preference.getString(this, "userId")));
        // The reply arrives in success under the monthly-points type and fills the statistics, the
        // URLs and the progress bar.
        userPresenter.getMonthPoint();
    }

    /**
     * Hides the keyboard, checks the entered ID, clears the field and requests that user's page
     * under the profile-card type.
     */
    private void search(){
        SoftInputManager.hideSoftInput(this, tv_proxy2);
        String userId = tv_proxy2.getText().toString();
        if(FormatUtil.isEmpty(userId)){
            ToastUtil.show(HNManagerActivity.this,"请输入用户ID");
            return;
        }
        // Searching one's own ID is rejected here; searchCharge has no such check.
        String myUserId = Preference.getString(this,"userId");
        if(userId.equals(myUserId)){
            ToastUtil.show(HNManagerActivity.this,"不能搜索自己哦");
            return;
        }
        // The field is cleared before the request, so it is empty whether or not the lookup
        // succeeds.
        tv_proxy2.setText("");
        userPresenter.getMainPage(userId,GET_MAIN_PAGE);
    }
    /**
     * Same lookup as search, but the reply is routed under the detail type, which opens the plan
     * dialog for the found user.
     */
    private void searchCharge(){
        SoftInputManager.hideSoftInput(this, tv_proxy22);
        String userId = tv_proxy22.getText().toString();
        if(FormatUtil.isEmpty(userId)){
            ToastUtil.show(HNManagerActivity.this,"请输入用户ID");
            return;
        }
        tv_proxy22.setText("");
        userPresenter.getMainPage(userId,GET_MAIN_PAGE_DETAIL);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and EventBus unregistered before super.onDestroy, so later
        // replies or events do not reach this finished screen.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread by EventBus, which is why the socket callback in vipCharge can
     * post from its own thread and this method can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // Show and dismiss are guarded by isShowing, so repeated reconnect events do not
                // stack calls.
                if(!alertDialog.isShowing()){
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                break;
            // Reduces the stored balance locally rather than fetching it again, using the plan
            // still held in VipType. Example: balance 120 and VipType 7 leaves 90; VipType 30
            // leaves 21.
            case CustomEvent.EVENT_VIP_CHARGE:
                ToastUtil.show(HNManagerActivity.this,"VIP代充成功");
                int agentPoint = Preference.getInt(HNManagerActivity.this, "key_agent_point");
                int pointLeft = agentPoint;
                switch (VipType){
                    case 7:
                        pointLeft = agentPoint - 30;
                        Preference.saveInt(HNManagerActivity.this,"key_agent_point",pointLeft);
                        break;
                    case 30:
                        pointLeft = agentPoint - 99;
                        Preference.saveInt(HNManagerActivity.this,"key_agent_point",pointLeft);
                        break;
                }
                tv_proxy1.setText(Html.fromHtml(String.format("当前点数：<font color='#FF5E87'>%s</font>",
                        Preference.getInt(HNManagerActivity.this, "key_agent_point"))));
                break;
        }
    }

    /**
     * Routes each presenter reply by its request type; each branch checks the object type before
     * casting, so an unexpected object is ignored.
     */
    @Override
    public void success(int type, Object object) {
        switch (type) {
            case GET_MAIN_PAGE:
                if(object instanceof MainPageResponse) {
                    final MainPageResponse response = (MainPageResponse) object;
                    // Marks the response with show place 1 before it is passed to the card dialog.
                    response.setShowPlace(1);
                    String avatar = null;
                    // Uses the first avatar if the list exists and is non-empty, otherwise null.
                    if(response.getAvatar() != null && response.getAvatar().size() > 0){
                        avatar = response.getAvatar().get(0);
                    }
                    // Copied into a final local because the anonymous listener below can only
                    // capture effectively final variables.
                    final String finalAvatar = avatar;
                    customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof CustomEvent) {
                                CustomEvent event = (CustomEvent) o;
                                switch (event.getType()) {
                                    // Opens a chat room with the found user, passing id, name,
                                    // first avatar, gender and head type.
                                    case CustomEvent.EVENT_USER_AT://语音连麦
                                        ChatRoomActivity.startActivity(HNManagerActivity.this, response.getUid(), response.getNickName(), finalAvatar, response.getGender(),response.getHeadType());
                                        break;
                                    case CustomEvent.EVENT_USER_INFO_DETAIL://主页
                                        UserDetailPageActivity.startActivity(HNManagerActivity.this, event.getContent());
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case GET_MAIN_PAGE_DETAIL:
                if(object instanceof MainPageResponse){
                    // Stored so the confirm dialog and chargeConfirm can read the target's uid
                    // later; a later lookup replaces it.
                    chargeResponse = (MainPageResponse) object;
                    String avatar = null;
                    if(chargeResponse.getAvatar() != null && chargeResponse.getAvatar().size() > 0){
                        avatar = chargeResponse.getAvatar().get(0);
                    }
                    // Writes to the plan dialog's icon field, not the screen header, with the same
                    // http-or-path rule as the header avatar.
                    if (FormatUtil.isNotEmpty(avatar)) {
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(this, avatar, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, item_icon, true);
                        }
                    } else {
                        if (chargeResponse.getGender() == 2) {
                            ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
                        }
                    }
                    item_title.setText(chargeResponse.getNickName());
                    item_title_sub.setText(String.format("ID:%s", chargeResponse.getUid()));
                    // Refreshes the balance shown in the plan dialog from the preference each time
                    // it opens.
                    dialog_tip.setText(String.format("当前点数：%s",Preference.getInt(this, "key_agent_point")));
                    chargeDialog.show();
                }
                break;
            case GET_MONTH_POINT:
                if(object instanceof MonthPointResponse) {
                    final MonthPointResponse showResponse = (MonthPointResponse) object;
                    // The day count is shown plus one, so a days value of 0 is shown as day 1.
                    tv_exp1.setText(Html.fromHtml(String.format("成为红娘 <font color='#FF5E87'>%s</font> 天", showResponse.getDays() + 1)));
                    tv_exp2.setText(Html.fromHtml(String.format("本月主持相亲 <font color='#FF5E87'>%s</font> 场，共 <font color='#FF5E87'>%s</font> 分钟",
                            showResponse.getMonthCount(), showResponse.getMonthTime())));
                    // Cumulative hosting figures come from preferences, not from this response.
                    tv_exp3.setText(Html.fromHtml(String.format("累计主持相亲 <font color='#FF5E87'>%s</font> 场，共 <font color='#FF5E87'>%s</font> 分钟",
                            Preference.getInt(this, "key_host_count"), Preference.getInt(this, "key_host_time"))));
                    tv_exp4.setText(Html.fromHtml(String.format("房间累计消费 <font color='#FF5E87'>%s</font> 爱心", showResponse.getRoomConsume())));
                    tv_exp6.setText(Html.fromHtml(String.format("本月业绩 <font color='#FF5E87'>%s</font> 元", showResponse.getMonthIncome())));
                    tv_exp7.setText(Html.fromHtml(String.format("本月非诚勿扰积分 <font color='#FF5E87'>%s</font> 分", showResponse.getFifthScore())));
                    tv_satisfy.setText(String.format("本月满意度 %s", showResponse.getSatisfy()));
                    // Highlights only the first occurrence of the red part inside the punish text.
                    // Example: text AXB with red X gives prefix A, X in red, suffix B; if X is
                    // absent, the text is shown plain.
                    String item_tag = showResponse.getPunish();
                    String red_tag = showResponse.getPunishRed();
                    if (FormatUtil.isNotEmpty(item_tag)) {
                        if (FormatUtil.isNotEmpty(red_tag)) {
                            int index = item_tag.indexOf(red_tag);
                            if (index != -1) {
                                String prefix = item_tag.substring(0, index);
                                String suffix = item_tag.substring(index + red_tag.length());
                                String result = String.format("当前状态：%s<font color='#FF3B30'>%s</font>%s", prefix, red_tag, suffix);
                                item_title_state.setText(Html.fromHtml(result));
                            } else {
                                item_title_state.setText(String.format("当前状态：%s", item_tag));
                            }
                        } else {
                            item_title_state.setText(String.format("当前状态：%s", item_tag));
                        }
                    } else {
                        // An empty punish text means no penalty, shown as a green normal state.
                        item_title_state.setText(Html.fromHtml("当前状态：<font color='#27D4A0'>正常</font>"));
                    }
                    // Each page path is appended to the stored HTML base; the click handlers above
                    // open these URLs.
                    String url = Preference.getString(this, "key_html_url");
                    ruleUrl = url + showResponse.getPunishPage();
                    wqUrl = url + showResponse.getMaintainRightPage();
                    pointUrl = url + showResponse.getChargePointPage();
                    heartUrl = url + showResponse.getChargeHeartPage();
                    tv_proxy1.setText(Html.fromHtml(String.format("当前点数：<font color='#FF5E87'>%s</font>",
                            Preference.getInt(this, "key_agent_point"))));
                    dialog_tip.setText(String.format("当前点数：%s",Preference.getInt(this, "key_agent_point")));



                    // This month's points drive both the figure labels and the progress bar below.
                    int pointAmount = showResponse.getPointAmount();
                    tv_proxy3.setText(Html.fromHtml(String.format("本月业绩：<font color='#FF5E87'>%s</font>",pointAmount)));
                    tv_proxy7.setText(String.format("%s",pointAmount));
                    // Uses the width from the last measure pass of the track.
                    int tv_proxy8Width = tv_proxy8.getMeasuredWidth();
                    tv_proxy9.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_proxy9.getLayoutParams();
                    // The fill height is fixed at 4 dp in pixels; only its width varies with the
                    // points.
                    layoutParams.height = FormatUtil.Dp2Px(this,4);
                    ArrayList<MonthPointResponse.AgentExtra> agentExtra = showResponse.getAgentExtra();
                    // The track is split into one more segment than there are levels. Example:
                    // width 600 with two levels gives itemWidth 200, with markers at 200 and 400.
                    float itemWidth = tv_proxy8Width / (1.0f * (agentExtra.size() + 1));
                    // Shows a marker and the level threshold for each level that has a slot; slots
                    // without a level keep their layout visibility.
                    for (int i = 0; i < agentExtra.size(); i++) {
                        MonthPointResponse.AgentExtra item = agentExtra.get(i);
                        if (i < tagList.size()) {
                            View temp = tagList.get(i);
                            temp.setVisibility(View.VISIBLE);
                        }
                        if (i < tvList.size()) {
                            TextView temp = tvList.get(i);
                            temp.setVisibility(View.VISIBLE);
                            temp.setText(String.format("%s", item.getPoint()));
                        }
                    }

                    // index stays -1 only once the last level has been reached
                    int index = 0;
                    // diff is the points still needed for the next level, diffText the rate
                    // already earned and nextTip the rate at the next level.
                    int diff = 0;
                    String diffText = null;
                    String nextTip = null;
                    for (int i = 0; i < agentExtra.size(); i++) {
                        MonthPointResponse.AgentExtra item = agentExtra.get(i);
                        int point = item.getPoint();
                        // Picks the first level whose threshold is above the points; equal points
                        // count as reaching that level.
                        if (pointAmount < point) {
                            diff = point - pointAmount;
                            index = i;
                            nextTip = item.getExtraRate() + "%";
                            // Below the first level nothing is earned yet, so the current rate is
                            // shown as 0%.
                            diffText = i == 0 ? "0%" :agentExtra.get(i-1).getExtraRate() + "%";
                            // With zero points the fill is hidden and set to width 1 so it does
                            // not draw.
                            if(pointAmount == 0){
                                layoutParams.width = 1;
                                tv_proxy9.setVisibility(View.INVISIBLE);
                            }else if(i>0){
                                int pointPrev = agentExtra.get(i-1).getPoint();
                                // Fills whole segments up to the previous level, then the part of
                                // the current one. Example: levels 100 and 300, itemWidth 200,
                                // points 150 gives (50 / 200) * 200 + 200 = 250.
                                layoutParams.width = (int)((pointAmount - pointPrev) / (1.0f * (point - pointPrev)) * itemWidth + i * itemWidth);
                                //tv_proxy8//父视图
                                //tv_proxy9//分子宽度
                                //pointPrev//上一个节点
                                //point//当前节点
                                //pointAmount//用户本月业绩
                                //itemWidth//父视图中每个节点对应的间距
                                //i//第几个间距(与节点index一致)
                            }else{
                                // Before the first level the fill is a fraction of the first
                                // segment. Example: 50 of 100 with itemWidth 200 gives 100.
                                layoutParams.width = (int)((pointAmount) / (1.0f * (point)) * itemWidth + i * itemWidth);
                            }
                            break;
                        } else if (i == agentExtra.size() - 1) {
                            // Past the last level the fill extends beyond its marker in proportion
                            // to the last threshold. Example: 400 points, last level 300,
                            // itemWidth 200 gives 66 + 400 = 466.
                            layoutParams.width = (int)((pointAmount - point) / (1.0f * (point)) * itemWidth + (i+1) * itemWidth);
                            diffText = item.getExtraRate() + "%";
                            index = -1;
                            break;
                        }
                    }
                    // Applying the params again makes the new width and height take effect.
                    tv_proxy9.setLayoutParams(layoutParams);

                    // At the top level there is no next target, so only the earned rate is shown.
                    if(index == -1){
                        tv_proxy4.setText(Html.fromHtml(String.format("月底可获得额外返点 <font color='#FF5E87'>%s </font>",diffText)));
                    }else{
                        tv_proxy4.setText(Html.fromHtml(String.format("月底可获得额外返点 <font color='#FF5E87'>%s </font>，再充 <font color='#FF5E87'>%s </font>点，月底可额外获得返点：<font color='#FF5E87'>%s </font>",diffText,diff,nextTip)));
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Presenter failures only surface as a toast with the error text; no view is reset.
        ToastUtil.show(HNManagerActivity.this,error);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        // Always passes false to the base class, whatever value is requested.
        super.setFitsSystemWindows(false);
    }


    /**
     * Length of the chosen plan in days, 7 or 30; it decides both the cost (30 or 99 points) and
     * the plan name sent in vipCharge.
     */
    private int VipType;
    private AlertDialog chargeDialog;
    private ImageView item_icon;
    private TextView item_title;
    private TextView item_title_sub;
    private TextView btn_vip_7;
    private TextView btn_vip_30;
    private Button dialog_confirm;
    private TextView dialog_tip;
    private View dialog_charge_point;
    private View dialog_close;
    /**
     * User found by the VIP lookup; stays null until the first detail reply arrives.
     */
    private MainPageResponse chargeResponse;

    /**
     * Second-step dialog that shows the target ID, the cost, the balance and either the remainder
     * or a shortage notice.
     */
    private AlertDialog confirmDialog;
    private TextView dialog_id;
    private TextView dialog_point;
    private TextView dialog_point_total;
    private TextView dialog_point_left;
    private TextView dialog_point_charge;
    private View layout_point_left;
    private View layout_point_empty;


    /**
     * Uses the shortage layout's visibility, set when the confirm dialog was filled, as the
     * insufficient-points flag rather than checking the balance again.
     */
    private void chargeConfirm(){
        if(layout_point_empty.getVisibility() == View.VISIBLE){
            ToastUtil.show(HNManagerActivity.this,"点数不足");
        }else{
            // Without a target user nothing is sent and the dialog stays open.
            if(chargeResponse != null) {
                confirmDialog.dismiss();
                // Sends the plan name built from the day count, for example vip7 or vip30, with
                // the target's uid.
                vipCharge(String.format("vip%s", VipType), chargeResponse.getUid());
            }
        }
    }

    /**
     * Sends the purchase over the socket client; the outcome is posted to EventBus instead of
     * being handled here, so any subscriber on the main thread can react.
     */
    private void vipCharge(String chargeType,String chargeUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chargeType", chargeType);
            jsonObject.put("chargeUid", chargeUid);
            XQApplication.getClient().request("hall.hallHandler.vipCharge", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The reply body is parsed into BaseResponse with Gson before its codes are
                    // checked.
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success needs both error 0 and code 200; otherwise the error number is
                    // turned into a message and posted as a socket error event.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_VIP_CHARGE));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
