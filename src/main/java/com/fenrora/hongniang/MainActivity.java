package com.fenrora.hongniang;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part1.MessageFragment;
import com.fenrora.hongniang.module.part1.fragment.NearByFragment;
import com.fenrora.hongniang.module.part2.XQFragmentNew;
import com.fenrora.hongniang.module.part2.activity.RecommendActivity;
import com.fenrora.hongniang.module.part3.MineFragment;
import com.fenrora.hongniang.module.part3.activity.LevelUpHNActivity;
import com.fenrora.hongniang.module.part4.WalletFragment;
import com.fenrora.hongniang.module.part4.activity.InviteHBActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.UpdateAppBean;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MainUIUpdateBean;
import com.fenrora.hongniang.response.socketResponse.OnConfigChangeBean;
import com.fenrora.hongniang.util.AppUpdateHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.OnConfigChangeHelper;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ShareHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.StaticViewPager;
import com.fenrora.hongniang.widget.TypeAvatarTipDialog;
import com.fenrora.hongniang.widget.TypeZSDialog;
import com.google.gson.Gson;
import com.wildma.pictureselector.PictureSelectUtils;
import com.wildma.pictureselector.PictureSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen: five bottom tabs (附近, 消息, 相亲, 钱包, 我的) over the existing fragments,
 * themed by the main UI type the remote config saved as KEY_MAIN_UI_SHOW. It starts the session:
 * the config request (10021, saved for the other screens) and the socket (XQApplication). It also
 * answers the events its fragments post: 201 (camera and microphone for creating a room, answered
 * with 202), 70012 (check for a new version), 40006/40007 (show the hall), 20010 (apply to be a
 * matchmaker), 90008 (the nearby list's location, answered with 11012) and 203 (a picture for the
 * "me" tab, answered with 204 and then 50043), 90005 (the "me" tab's user has no avatar: the
 * avatar tip, whose confirm 90006 the tab answers with its own upload) and 44444 (the hall's
 * banner answer: its activity popup); and the app-wide ones: 21002 (a pay result page: the VIP
 * state is read again, then 23001), 24001 (a WeChat share went out: passed on to the sharing
 * screen by key_share_tag), 23003 (give dress-up), 20026 (open share-to-earn), 20020 and 20025
 * (share the app to WeChat) and 20021 (open the recommended rooms).
 */
public class MainActivity extends BaseActivity implements UserView {

    private static final String PARAMS_IS_LOGIN = "PARAMS_IS_LOGIN";
    private static final int TAB_NEARBY = 0;
    private static final int TAB_HALL = 2;
    private static final int TAB_WALLET = 3;
    private static final int TAB_MINE = 4;
    private static final int REQUEST_ROOM_PERMISSION = 201;
    private static final int[] TAB_IDS = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab5};
    private static final int[] TAB_ICON_IDS = {R.id.main_tab_icon1, R.id.main_tab_icon2, R.id.main_tab_icon3, R.id.main_tab_icon4, R.id.main_tab_icon5};
    private static final int[] TAB_TEXT_IDS = {R.id.main_tab_text1, R.id.main_tab_text2, R.id.main_tab_text3, R.id.main_tab_text4, R.id.main_tab_text5};

    private StaticViewPager pager;
    private MainUIUpdateBean mMainUiBean;
    private final ImageView[] tabIcons = new ImageView[TAB_IDS.length];
    private final TextView[] tabTexts = new TextView[TAB_IDS.length];
    private WalletFragment walletFragment;
    private AlertDialog activityPopup;

    public static void startActivity(Context context) {
        startActivity(context, false);
    }

    /**
     * isLogin is true right after a login or the first-login profile pages: the main screen then
     * starts a new task, so back does not return to those pages. Otherwise an open main screen is
     * brought to the front.
     */
    public static void startActivity(Context context, boolean isLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAMS_IS_LOGIN, isLogin);
        if (isLogin) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the system settings page of this app, where refused permissions can be granted.
     */
    public static void openPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mBaseUserPresenter.attachView(this);
        mMainUiBean = CommonHelper.getUpdateMainUiData(Preference.getString(this, "KEY_MAIN_UI_SHOW"));

        pager = findViewById(R.id.main_pager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(NearByFragment.newInstance(null));
        fragments.add(MessageFragment.newInstance(null));
        fragments.add(XQFragmentNew.NewInstance(mMainUiBean));
        walletFragment = WalletFragment.NewInstance(null);
        fragments.add(walletFragment);
        fragments.add(MineFragment.NewInstance(null));
        pager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        // Every tab stays alive, so each fragment keeps receiving its events while hidden.
        pager.setOffscreenPageLimit(fragments.size());

        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            tabIcons[i] = findViewById(TAB_ICON_IDS[i]);
            tabTexts[i] = findViewById(TAB_TEXT_IDS[i]);
            tabTexts[i].setText(mMainUiBean.tabText.get(i));
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(TAB_HALL);

        HashMap<String, String> params = new HashMap<>();
        params.put("version", DeviceUtil.getAppVersionName(this));
        params.put("channel", DeviceUtil.getChannel(this));
        mBaseUserPresenter.getConfig(params);
        XQApplication.getInstance().connectSocket();
    }

    private void selectTab(int index) {
        pager.setCurrentItem(index, false);
        for (int i = 0; i < TAB_IDS.length; i++) {
            boolean selected = i == index;
            tabIcons[i].setImageResource(selected ? mMainUiBean.selectImageRes.get(i) : mMainUiBean.unSelectImageRes.get(i));
            tabTexts[i].setTextColor(selected ? mMainUiBean.selectTextColor : mMainUiBean.unSelectTextColor);
        }
        // The tab shown loads its data: nearby people (11000), the wallet's income (40005), the
        // profile with the saved balances and bound states (11004).
        if (index == TAB_NEARBY) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY));
        } else if (index == TAB_WALLET) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_WALLET_INFO));
            // A stopped service (status 2) turns the wallet into its stop state and popup.
            walletFragment.stopServerData();
        } else if (index == TAB_MINE) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MAIN_PAGE));
        }
    }

    @Override
    public void success(int what, Object data) {
        switch (what) {
            case GET_CONFIG:
                if (data instanceof ConfigResponse) {
                    saveConfig((ConfigResponse) data);
                }
                break;
            case APP_VERSION_UPDATE_STATE:
                if (data instanceof UpdateAppBean) {
                    AppUpdateHelper.getInstance().checkAppUpdate((UpdateAppBean) data, mBaseUserPresenter);
                }
                break;
            case GET_MONEY_INFO:
                if (data instanceof MoneyInfoResponse) {
                    InviteHBActivity.startActivity(this, (MoneyInfoResponse) data);
                }
                break;
            case GET_MAIN_PAGE:
                if (data instanceof MainPageResponse) {
                    MainPageResponse page = (MainPageResponse) data;
                    Preference.saveString(this, "key_vip_tag", page.getVipType());
                    Preference.saveLong(this, "key_vip_time", page.getVipEndTime());
                    EventBus.getDefault().post(new CustomEvent(23001));
                }
                break;
        }
    }

    /**
     * Saves the remote config where the screens read it: the app-wide settings (voice messages,
     * the service-stop state, share pictures, the gold supervisor targets...). The prefix of the
     * gift animations is saved before the gift list, which is built with it.
     */
    private void saveConfig(ConfigResponse config) {
        Preference.saveString(this, "key_html_url", config.getHtmlUrl());
        Preference.saveString(this, "key_html_page", config.getHtmlPage());
        Preference.saveString(this, "KEY_GIFT_SVGA_URL", config.getSvgaUrl());
        Preference.saveString(this, "key_wx", config.getWx());
        if (config.getEffectShop() != null) {
            Preference.saveString(this, "key_shop_content", new Gson().toJson(config.getEffectShop()));
        }
        Preference.saveBoolean(this, "key_voice_open", config.isVoiceOpen());
        Preference.saveInt(this, "KEY_STOP_SERVER_STATUS_HNXQ", config.getStopServerStatus());
        Preference.saveString(this, "KEY_STOP_SERVER_TAG_HNXQ", config.getStopServerImg());
        Preference.saveString(this, "KEY_STOP_SERVER_WARN_TAG_HNXQ", config.getStopServerWarnImg());
        Preference.saveString(this, "key_tag_share_btn_room", config.getShareBtnRoom());
        Preference.saveString(this, "key_tag_share_btn_index", config.getShareBtnIndex());
        ConfigResponse.GoldTarget gold = config.getGoldTarget();
        if (gold != null) {
            Preference.saveInt(this, "key_tag_num_team", gold.getNumTeam());
            Preference.saveInt(this, "key_tag_total_income", gold.getTotalIncome());
            Preference.saveInt(this, "key_tag_num_income", gold.getNumIncome());
            Preference.saveInt(this, "key_tag_num_host", gold.getNumHost());
            Preference.saveInt(this, "key_tag_income", gold.getIncome());
            Preference.saveInt(this, "key_tag_unbind", gold.getUnbind());
            Preference.saveInt(this, "key_tag_diamond", gold.getDiamond());
        }
        Preference.saveInt(this, "KEY_HN_BLACK_LEAVE", config.getBlackLeave());
        Preference.saveInt(this, "KEY_RED_PACKET_QIANG", config.getRedPacketQiang());
        Preference.saveString(this, "key_avatar_man", config.getAvatarMan());
        Preference.saveString(this, "key_avatar_woman", config.getAvatarWoman());
        Preference.saveString(this, "key_enter_anim_dragon", config.getEnterAnimDragon());
        Preference.saveString(this, "key_enter_anim_phoenix", config.getEnterAnimPhoenix());
        Preference.saveString(this, "key_enter_anim_cloud", config.getEnterAnimCloud());
        Preference.saveString(this, "key_music_angel", config.getMusicAngel());
        Preference.saveString(this, "key_music_lover", config.getMusicLover());
        Preference.saveInt(this, "key_new_time", config.getNewTime());
        Preference.saveInt(this, "key_decla_limit", config.getDeclaLimit());
        OnConfigChangeBean bean = new OnConfigChangeBean();
        bean.setActivity(config.getActivity());
        bean.setChangeInfos(config.getGifts());
        OnConfigChangeHelper.parseOnConfigGiftChange(this, bean);
        // The hall's share button shows the picture just saved.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_SHARE_IMG));
    }

    @Override
    public void failed(String msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 201:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        REQUEST_ROOM_PERMISSION);
                break;
            case CustomEvent.EVENT_APP_VERSION_UPDATE_STATE:
                mBaseUserPresenter.checkUpdateApp(this);
                break;
            case CustomEvent.EVENT_HN_TIP_OPEN:
                // The hall header of a plain user reads "申请红娘/月老": it opens the application.
                LevelUpHNActivity.startActivity(this);
                break;
            case CustomEvent.EVENT_LOCATION_GET2:
                // The nearby list asks for the location before its first load; there is no
                // location service, so it loads with the province the hall entry saved.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY2));
                break;
            case 203:
                // The "me" tab wants a picture: it offers camera or album (204), whose pick comes
                // back in onActivityResult.
                EventBus.getDefault().post(new CustomEvent(204));
                break;
            case CustomEvent.EVENT_GO_TO_XQ:
            case CustomEvent.EVENT_GO_TO_XQ_SPEC:
                selectTab(TAB_HALL);
                break;
            case CustomEvent.EVENT_ZB_SEND:
                // The wallet's dress-up gift entry: the kind of item to give is chosen first.
                new TypeZSDialog(this, R.style.UserPreferDialogStyle).setDataAndEvent();
                break;
            case 21002:
                // A pay result page opened: the profile is read again and its VIP state saved
                // (23001 then refreshes the VIP pages).
                mBaseUserPresenter.getMainPage(Preference.getString(this, "userId"), GET_MAIN_PAGE);
                break;
            case CustomEvent.EVENT_SHARE_RESULT:
                // A WeChat share went out: the screen that shared it (key_share_tag) goes on.
                String shareTag = Preference.getString(this, "key_share_tag");
                if ("withDraw".equals(shareTag)) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_WITH_DRAW));
                } else if ("invite".equals(shareTag)) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_INVITE));
                } else if ("inviteReward".equals(shareTag)) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_INVITE_REWARD));
                } else if ("invite_hb".equals(shareTag)) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE_SUCCESS));
                } else if ("invite_hb_reward".equals(shareTag)) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE3_SUCCESS));
                }
                break;
            case CustomEvent.EVENT_MAIN_SHARE_FOR_INVITE:
                // The share-to-earn banner: the round is read, then its page opens (20037).
                mBaseUserPresenter.getMoneyInfo();
                break;
            case CustomEvent.EVENT_MAIN_SHARE:
            case CustomEvent.EVENT_MAIN_SHARE2:
                // The share buttons of the hall and the wallet, and the ipShare banners.
                ShareHelper.shareToMiniWX(this);
                break;
            case CustomEvent.EVENT_TO_RECOMMEND:
                // The activity hub's 砸蛋 row; the page loads the rooms itself.
                RecommendActivity.startActivity(this, null);
                break;
            case CustomEvent.EVENT_ACTIVITY:
                showActivityPopup(event.getBundle());
                break;
            case CustomEvent.EVENT_AVATAR_TIP:
                new TypeAvatarTipDialog(this, R.style.UserPreferDialogStyle).setDataAndEvent();
                break;
        }
    }

    /**
     * The activity popup of the hall's banner answer: its picture, which opens its target the way
     * the hall banner opens a banner of its type (toastType, toastUrl). It shows only with a
     * picture, while the server's popup switch (key_dialog_show) and the user's own 弹窗 switch in
     * the privacy settings are on, and not over one still shown.
     */
    private void showActivityPopup(Bundle toast) {
        String img = toast.getString("toastImg");
        if (FormatUtil.isEmpty(img) || !Preference.getBoolean(this, "key_dialog_show")
                || !Preference.getBoolean(this, "KEY_DIALOG" + Preference.getString(this, "userId"), true)
                || (activityPopup != null && activityPopup.isShowing())) {
            return;
        }
        final BannerInfo info = new BannerInfo();
        info.setImg(img);
        info.setPath("https://a-cdn.app.example/pic/banner/" + img);
        info.setUrl(toast.getString("toastUrl"));
        String type = toast.getString("toastType");
        info.setType(FormatUtil.isNotEmpty(type) && type.matches("\\d+") ? Integer.parseInt(type) : 0);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_activity_toast, null);
        ImageView picture = view.findViewById(R.id.iv_toast);
        ImageUtil.showImg(this, info.getPath(), picture, false);
        activityPopup = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(view).create();
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityPopup.dismiss();
                XQFragmentNew.openBanner(MainActivity.this, info);
            }
        });
        view.findViewById(R.id.tv_toast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityPopup.dismiss();
            }
        });
        activityPopup.show();
    }

    /**
     * The picture the "me" tab asked for (camera or album) goes to it as 50043, to be compressed
     * and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null
                && (requestCode == PictureSelectUtils.GET_BY_CAMERA || requestCode == PictureSelectUtils.GET_BY_ALBUM)) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_AVATAR, data.getStringExtra(PictureSelector.PICTURE_PATH)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ROOM_PERMISSION) {
            if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                    && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                EventBus.getDefault().post(new CustomEvent(202));
            } else {
                ToastUtil.show(this, "请允许使用相机和麦克风后再创建房间");
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (activityPopup != null && activityPopup.isShowing()) {
            activityPopup.dismiss();
        }
        super.onDestroy();
    }
}
