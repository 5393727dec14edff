/*
 * Custom layout that inflates a countdown panel showing a return-within-N-minutes message, a
 * formatted remaining time and a button that sends a request to the chat server. Callers set the
 * message with bindData and refresh the clock with updateTime. Taps on the button are throttled by
 * a timestamp shared by all instances before the request goes out through XQApplication's client.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import org.json.JSONObject;

public class RoomQjView extends ConstraintLayout implements View.OnClickListener {
    /**
     * 防重复点击的时间间隔
     */
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so the throttle window is shared by every RoomQjView; holds the time of the last
     * accepted tap in milliseconds.
     */
    private static long lastClickTime;
    private TextView mTvQjMineBack;
    private TextView mTvQjTime;
    private Context mContext;
    private TextView mTvQjContent;
    public RoomQjView(Context context) {
        super(context);
        initView(context);
    }

    public RoomQjView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomQjView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates into this view itself, so the ids found below belong to this panel's children.
        LayoutInflater.from(context).inflate(R.layout.layout_djs_hn_view, this);
        mTvQjMineBack = findViewById(R.id.tv_hnDjs_qjMineBack);
        mTvQjMineBack.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FF5E87"))
                .setAllRoundDp(FormatUtil.Dp2Px(context, 32F))
                .build());
        mTvQjMineBack.setOnClickListener(this);
        mTvQjTime = findViewById(R.id.tv_hnDjs_qjTime);
        // Giving the container a listener makes it clickable so it takes taps, while onClick acts
        // only on the back button's id.
        findViewById(R.id.cl_container).setOnClickListener(this);
        mTvQjContent = findViewById(R.id.tv_hnDjs_qjContent);
    }

    public void bindData(int time) {
        // time is a minute count inserted with %d, so 5 gives a message naming 5 minutes.
        mTvQjContent.setText(String.format("请在%d分钟内返回房间...", time));
    }

    public void updateTime(int t) {
        String time = FormatUtil.getTime(t);
        mTvQjTime.setText(time);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_hnDjs_qjMineBack) {
            if (isFastDoubleClick()) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                // Sends an empty JSON object and ignores the reply. Any exception from the client
                // is printed and shown to the user, who can tap again to retry.
                XQApplication.getClient().request("chat.chatHandler.delAskForLeave", json.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(mContext, "网络连接异常");
            }
        }
    }

    /**
     * 防多次点击
     * @return boolean类型值
     */
    private boolean isFastDoubleClick() {
        long timeD;
        long time = System.currentTimeMillis();
        timeD = time - lastClickTime;
        // Example: if the last accepted tap was at 1000 ms, a tap at 1300 gives 300, which lies
        // inside (0, 500), so it is rejected and lastClickTime stays 1000; a tap at 1600 then
        // gives 600 and is accepted. A zero or negative gap counts as accepted, as does a huge gap
        // such as the very first tap.
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
