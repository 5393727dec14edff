/*
 * Shows the user's progress toward four team targets and, once the server returns tasks, a second
 * stage with two further tasks. initView reads all targets from Preference and writes them into
 * the rule labels. It then attaches a UserPresenter, registers with EventBus and requests the
 * conditions. success compares each returned value with its target and renders it as
 * "value/target" in HTML. The confirm button uses the stored response to request the supervisor's
 * main page, and that result opens ChatRoomActivity. EVENT_REFRESH_CONDITION events reload the
 * conditions, and a mini-program share path works as in the other level-up screen.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.GoldConditionResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LevelUpToGoldActivity extends BaseActivity implements UserView, View.OnClickListener {

    private UserPresenter userPresenter;
    /**
     * Stays null until the first GET_GOLD_CONDITION result arrives; the confirm handler stops
     * early while it is null.
     */
    private GoldConditionResponse response;

    private View layout_part1;
    private View layout_part2;
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info21;
    private TextView tv_info23;

    private TextView tv_info100;
    private TextView tv_info200;

    private TextView tag4;
    private TextView tag6;
    private TextView tag24;
    private TextView tag28;

    /**
     * Targets are read from Preference in initView before the first request, so every comparison
     * in success uses them. incomeTg and unbindTg appear only in label text.
     */
    private int teamNumTg;
    private int totalIncomeTg;
    private int incomeNumTg;
    private int hostNumTg;
    private int incomeTg;
    private int unbindTg;
    private int diamondTg;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,LevelUpToGoldActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void success(int action, Object obj) {
        switch (action){
            case GET_GOLD_CONDITION:
                if(obj instanceof GoldConditionResponse){
                    response = (GoldConditionResponse) obj;

                    // Each check is inclusive: a team of 5 against a target of 5 counts as met.
                    boolean b1 = response.getTeamNum() >= teamNumTg;
                    boolean b2 = response.getTotalIncome() >= totalIncomeTg;
                    boolean b3 = response.getHostNum() >= hostNumTg;
                    boolean b4 = response.getIncomeNum() >= incomeNumTg;

                    if(b1) {
                        // Only the current value is coloured (#27D4A0 when met, #FF5E87 when not),
                        // and the target follows after a slash. For example, 3 against 5 renders
                        // "3/5" with the 3 in #FF5E87.
                        tv_info1.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",response.getTeamNum(),teamNumTg)));
                    } else {
                        tv_info1.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",response.getTeamNum(),teamNumTg)));
                    }

                    if(b2) {
                        tv_info2.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",response.getTotalIncome(),totalIncomeTg)));
                    } else {
                        tv_info2.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",response.getTotalIncome(),totalIncomeTg)));
                    }

                    if(b3) {
                        tv_info21.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",response.getHostNum(),hostNumTg)));
                    } else {
                        tv_info21.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",response.getHostNum(),hostNumTg)));
                    }

                    if(b4) {
                        tv_info23.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",response.getIncomeNum(),incomeNumTg)));
                    } else {
                        tv_info23.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",response.getIncomeNum(),incomeNumTg)));
                    }

                    // A non-null tasks object swaps to the second stage. INVISIBLE hides each
                    // layout but keeps its space, unlike GONE.
                    if (response.getTasks() != null) {
                        layout_part1.setVisibility(View.INVISIBLE);
                        layout_part2.setVisibility(View.VISIBLE);
                        try {
                            // The tasks object is turned into text and parsed again. Keys "1" and
                            // "2" are read, and optInt gives 0 when a key is missing or not a
                            // number. A parse failure is swallowed, so layout_part2 stays visible
                            // with its previous text.
                            JSONObject jsonObject = new JSONObject(response.getTasks().toString());
                            int value1 = jsonObject.optInt("1", 0);
                            int value2 = jsonObject.optInt("2", 0);

                            // Task 1 has a fixed target of 1: a value of 0 shows "0/1" in #FF5E87,
                            // and any positive value counts as done.
                            if(value1 > 0) {
                                tv_info100.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/1",value1)));
                            } else {
                                tv_info100.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/1",value1)));
                            }

                            // Task 2 is met when value2 reaches diamondTg (inclusive). The
                            // "/target" part is drawn in #44415B here instead of the default
                            // colour.
                            if(value2 >= diamondTg) {
                                tv_info200.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font><font color='#44415B'>/%s</font>",value2,diamondTg)));
                            } else {
                                tv_info200.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font><font color='#44415B'>/%s</font>",value2,diamondTg)));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        layout_part1.setVisibility(View.VISIBLE);
                        layout_part2.setVisibility(View.INVISIBLE);
                    }




                }
                break;
            // Arrives only after the confirm button calls getMainPage. The local response hides
            // the condition field inside this block.
            case GET_MAIN_PAGE://金牌师傅进房间
                if(obj instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) obj;
                    ArrayList<String> avatars = response.getAvatar();
                    String avatar = null;
                    // The first avatar is used; if the list is null or empty, null is passed to
                    // the chat screen.
                    if(avatars != null && avatars.size()>0) {
                        avatar = avatars.get(0);
                    }

                    ChatRoomActivity.startActivity(LevelUpToGoldActivity.this,response.getUid(),response.getNickName(),avatar, response.getGender());
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this,msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_level_up_gold;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("升级金牌督导");


        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info21 = findViewById(R.id.tv_info21);
        tv_info23 = findViewById(R.id.tv_info23);

        tv_info100 = findViewById(R.id.tv_info100);
        tv_info200 = findViewById(R.id.tv_info200);

        tag4 = findViewById(R.id.tag4);
        tag6 = findViewById(R.id.tag6);
        tag24 = findViewById(R.id.tag24);
        tag28 = findViewById(R.id.tag28);

        TextView tag400 = findViewById(R.id.tag400);
        TextView tag600 = findViewById(R.id.tag600);

        // These reads must happen before goToDD at the end of initView, because success compares
        // against the fields they fill.
        teamNumTg = Preference.getInt(this, "key_tag_num_team");
        totalIncomeTg = Preference.getInt(this, "key_tag_total_income");
        incomeNumTg = Preference.getInt(this, "key_tag_num_income");
        hostNumTg = Preference.getInt(this, "key_tag_num_host");
        incomeTg = Preference.getInt(this, "key_tag_income");
        unbindTg = Preference.getInt(this, "key_tag_unbind");
        diamondTg = Preference.getInt(this, "key_tag_diamond");

        // The rule labels embed the same targets that success compares against, so the shown rules
        // and the checks stay in step.
        tag4.setText(String.format("1、督导团队>=%s人",teamNumTg));
        tag6.setText(String.format("2、督导团队（包括督导本人）当月总业绩大于%s元",totalIncomeTg));
        tag24.setText(String.format("3、督导团队开播月老红娘数大于等于%s人",hostNumTg));
        tag28.setText(String.format("4、在当月督导团队中，红娘月老个人业绩大于等于%s元的不少于%s人",incomeTg,incomeNumTg));

        // tag400 and tag600 are locals because they are filled once here and never updated.
        tag400.setText(String.format("1、解绑自己团队中的一个当月业绩不低于%s的红娘或月老加入金牌师傅的团队中",unbindTg));
        tag600.setText(String.format("2、给师傅充值%s点，充点必须由充点客服进行，请联系微信（ExampleCS01）",diamondTg));

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        goToDD();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            case CustomEvent.EVENT_REFRESH_CONDITION:
                goToDD();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // conditions not loaded yet
                if (response == null) {
                    break;
                }
                // A non-empty supervisor id triggers a main-page request tagged GET_MAIN_PAGE,
                // which success handles by opening the chat room. Otherwise a toast is shown.
                if(FormatUtil.isNotEmpty(response.getSupervisor())) {
                    userPresenter.getMainPage(response.getSupervisor(), GET_MAIN_PAGE);
                } else {
                    ToastUtil.show(this,"您没有绑定金牌督导");
                }

                break;
        }
    }

    /**
     * Requests the conditions through getCSCondition; the result returns to success as
     * GET_GOLD_CONDITION.
     */
    private void goToDD() {
        userPresenter.getCSCondition();
    }
    @Override
    protected void onDestroy() {
        // Undoes the presenter attach and the EventBus registration made in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private ArrayList<Share> shareList;
    /**
     * Reads the raw share resource into one buffer sized by available(), parses it as a JSON array
     * and converts each element with Gson. Errors are swallowed, which can leave shareList null or
     * partial.
     */
    private void parseShare() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            int available = inputStream.available();
            byte[] bytes = new byte[available];
            inputStream.read(bytes);
            String json = new String(bytes);
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Share bean = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(bean);
            }
        } catch (Exception e) {
        }
    }

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }

        // The application-wide list is used when set; otherwise the raw resource is parsed.
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // A random index from 0 to size - 1 is chosen; an empty list makes nextInt throw.
        final Share bean = shareList.get(new Random().nextInt(shareList.size()));
        // The image is fetched asynchronously, and the listener passes the chosen Share and the
        // loaded bitmap to share.
        ImageTask imageTask = new ImageTask("https://a-cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        });
        imageTask.execute();
    }

    private void share(Share bean, Bitmap bitmap) {
        // Nothing is sent when the image failed to load.
        if (bitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com"; // 兼容旧版本，低版本的新浪微信将打开此 url
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            object.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // The path passes the stored inviteCode and the Share id to the mini-program page.
            object.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = bean.getContent();
            // After scaling to 300x240 the source bitmap is recycled, so only the scaled copy
            // feeds thumbData.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240,    true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A millisecond timestamp serves as this request's transaction string.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            iwxapi.sendReq(req);
            // key_share_tag is reset to an empty string once the request has been sent.
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
