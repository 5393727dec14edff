/*
 * Shows the reward rules for a host, with the figures filled in from an OnlineInfoResponse handed
 * over in the launching Intent. startActivity stores that response as a Serializable extra under
 * the key "data", and parseIntent reads it back into the data field. initView then formats those
 * figures into five fixed rule texts, so data must be set before initView runs.
 */
package com.fenrora.hongniang.module.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;

public class HNRewardRuleActivity extends BaseActivity {
    OnlineInfoResponse data;

    public static void startActivity(Context context, OnlineInfoResponse data) {
        Intent intent = new Intent(context, HNRewardRuleActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Ignores the requested value and always passes false to the base implementation.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        final ImageView back = findViewById(R.id.header_back);
        final TextView headerTitle = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("奖励规则");

        TextView info1 = findViewById(R.id.tv_info1);
        TextView info2 = findViewById(R.id.tv_info2);
        TextView info3 = findViewById(R.id.tv_info3);
        TextView info4 = findViewById(R.id.tv_info4);
        TextView info5 = findViewById(R.id.tv_info5);

        info1.setText(String.format("1.女嘉宾在麦上即可激活奖励计时，每天计时达到4小时可领取%s元，0点~9点不计入时长奖励；", data.getRewardNum()));
        // getMinusTime fills both the first and the last placeholder, so the daily reduction and
        // the next-week reduction always show the same number.
        info2.setText(String.format("2.红娘完成每日直播奖励并邀请好友可减免每日%s分钟开播，一周内邀请%s名好友注册平台并实名认证，其中%s人均上麦30分钟，下周开播每日减免%s分钟；", data.getMinusTime(), data.getInviteCountTg(), data.getSpeakerNumTg(), data.getMinusTime()));
        info3.setText(String.format("3.当日业绩达到%s元，次日开播计时4小时任意男女嘉宾都计算有效时长；", data.getYestIncomeTg()));
        info4.setText(String.format("A.次日直播业绩大于%s元", data.getTarget1()));
        info5.setText(String.format("B.冻结后3日业绩连续大于%s元", data.getTarget2()));
    }

    @Override
    public void parseIntent() {
        // getSerializableExtra returns null when the extra is absent, and initView would then
        // throw a NullPointerException on its first data call.
        data = (OnlineInfoResponse) getIntent().getSerializableExtra("data");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_hn_reward_rule;
    }
}
