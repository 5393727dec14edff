/*
 * Shows one lamp's detail page. The index, invite count and lit flag arrive as intent extras and
 * pick the title, three text lines and lamp image; they are forwarded to BlessEachPayActivity when
 * the page body is tapped. The page subscribes to the same refresh events as BlessActivity, so
 * when an event arrives both screens switch the lamp to lit. This page also updates the count and
 * flag it will forward on the next tap. The bus registration in initView is paired with the
 * unregister in onDestroy.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlessEachActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Single picture for the lamp on this page, swapped between the unlit and lit images.
     */
    private ImageView iv_bless_light;
    private boolean lighted;
    /**
     * Values taken from the extras; eachType selects the texts and images and is expected to be 0
     * to 3.
     */
    private int eachType, inviteCount;
    public static void startActivity(Context context, int eachType, int inviteCount, boolean lighted) {
        // The extra keys here must match the ones read in parseIntent.
        Intent intent = new Intent(context, BlessEachActivity.class);
        intent.putExtra("eachType", eachType);
        intent.putExtra("inviteCount", inviteCount);
        intent.putExtra("lighted", lighted);
        context.startActivity(intent);
    }
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }
    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView, so EventBus keeps no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(BlessEachActivity.this);
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_BLESS_SUCCESS_REFRESH:
            case CustomEvent.EVENT_BLESS_SUCCESS_REFRESH2:
                // The invite count travels in the event's time field; the second event type leaves
                // it unchanged.
                if(event.getType() == CustomEvent.EVENT_BLESS_SUCCESS_REFRESH) {
                    inviteCount = (int) event.getTime();
                }
                // Set before repainting, so a tap after the event forwards lighted as true to the
                // pay screen.
                lighted = true;
                // Index 2 has no case of its own and uses default, which shows the marriage lamp
                // image, as does any other index.
                switch (eachType){
                    case 0:
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_safe_on.png", iv_bless_light,false);
                        break;
                    case 1:
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_cause_on.png", iv_bless_light,false);
                        break;
                    case 3:
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_money_on.png", iv_bless_light,false);
                        break;
                    default:
                        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_marriage_on.png", iv_bless_light,false);
                        break;
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void initView() {
        // Registered first, so events are received as soon as the view is set up.
        EventBus.getDefault().register(BlessEachActivity.this);
        TextView tvType = findViewById(R.id.tv_bless_type);
        findViewById(R.id.layout_bless).setOnClickListener(this);
        iv_bless_light = findViewById(R.id.iv_bless_light);
        ImageView ivpart1 = findViewById(R.id.iv_bless_part1);
        ImageView ivpart2 = findViewById(R.id.iv_bless_part2);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_lightToast_woodBg.png", ivpart1,false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_lightToast_bg.png", ivpart2,false);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent1 = findViewById(R.id.tv_bless_content1);
        TextView tvContent2 = findViewById(R.id.tv_bless_content2);
        TextView tvContent3 = findViewById(R.id.tv_bless_content3);
        View header =findViewById(R.id.layout_header);
        View header_back =findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        // Opaque white in ARGB form.
        header.setBackgroundColor(0xffffffff);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Reads eachType and lighted, so parseIntent must have run first. An index outside 0 to 3
        // matches no case and leaves the texts and lamp image as the layout defines them.
        switch (eachType){
            case 0:
                // The extra title line is hidden for the first two lamps and shown for the last
                // two.
                tvTitle.setVisibility(View.INVISIBLE);
                header_title.setText("祈福武汉");
                tvType.setText("祈福武汉");
                tvContent1.setText("愿武汉人民身体安康，");
                tvContent2.setText("愿瘟疫早日消散");
                tvContent3.setText("愿新冠病人早日康复，加油武汉，我们众志成城！");
                // Example: opened with index 0 and lighted false, the page shows the unlit image,
                // and a later refresh event replaces it with the lit one.
                if(lighted){
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_safe_on1.png", iv_bless_light,false);
                }else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light,false);
                }
                break;
            case 1:
                tvTitle.setVisibility(View.INVISIBLE);
                header_title.setText("祈福中国");
                tvType.setText("祈福中国");
                tvContent1.setText("愿全国人民身体安康，");
                tvContent2.setText("愿瘟疫早日消散");
                tvContent3.setText("愿新冠病人早日康复，加油中国，我们众志成城，终将战胜！");
                if(lighted){
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_cause_on.png", iv_bless_light,false);
                }else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light,false);
                }
                break;
            case 2:
                tvTitle.setVisibility(View.VISIBLE);
                header_title.setText("姻缘灯");
                tvType.setText("姻缘灯");
                tvContent1.setText("助恋爱甜蜜，有情人终成眷属");
                tvContent2.setText("增进夫妻感情，婚姻幸福美满");
                tvContent3.setText("单身者，恋爱中，已结婚者");
                if(lighted){
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_marriage_on.png", iv_bless_light,false);
                }else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light,false);
                }
                break;
            case 3:
                header_title.setText("招财灯");
                tvType.setText("招财灯");
                tvContent1.setText("财神爷赐福，令其求财顺利");
                tvContent2.setText("财库丰盈，2020财源滚滚来");
                tvContent3.setText("职场人士，经济困难人士，所有求财运的朋友");
                tvTitle.setVisibility(View.VISIBLE);
                if(lighted){
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_money_on.png", iv_bless_light,false);
                }else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light,false);
                }
                break;
        }
        // Set after the switch, so this background is shown for every index.
        ImageUtil.showImg(this, R.drawable.ic_bless_bg_qian, (ImageView)findViewById(R.id.iv_bless_bg_qian),false);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_bless:
                // Forwards the current values, which refresh events may have changed since the
                // page opened.
                BlessEachPayActivity.startActivity(this, eachType, inviteCount, lighted);
                break;
            default:
                break;
        }
    }
    @Override
    public int layoutResId() {
        return R.layout.activity_bless_each;
    }

    @Override
    public void parseIntent() {
        // Missing extras default to index 0, a count of 0 and unlit.
        eachType = this.getIntent().getIntExtra("eachType",0);
        inviteCount = this.getIntent().getIntExtra("inviteCount",0);
        lighted = this.getIntent().getBooleanExtra("lighted",false);
    }
}
