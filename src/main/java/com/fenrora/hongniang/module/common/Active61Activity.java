/*
 * Runs a two-group exchange screen where the user spends either a "send" counter or a "receive"
 * counter on one of three options per group. initView binds the views, registers with EventBus and
 * asks the presenter for the event data. success stores the ChildrenResponse, sets the active flag
 * from its start and end times and fills the labels. onClick tracks the chosen option in each
 * group and, on confirm, getData checks the counter against that option's cost and sends a socket
 * request. A successful reply goes back through EventBus to onEvent, which deducts the cost
 * locally and redraws the counters; canOperate blocks new actions while a request is pending.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ChildrenResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Active61Activity extends BaseActivity implements View.OnClickListener, UserView {

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, Active61Activity.class);
        mContext.startActivity(intent);
    }

    private UserPresenter userPresenter;
    /**
     * Selected option in the send group, 0 to 2; initView sets -1, which the confirm branch treats
     * as nothing chosen.
     */
    private int index1;//第一组选中的序号
    /**
     * Same as index1, but for the receive group.
     */
    private int index2;//第二组选中的序号
    /**
     * While false, onClick ignores every tap, including option selection, and getData returns at
     * once.
     */
    private boolean canOperate;


    /**
     * Null until success stores it; onClick only reaches getData once active is true, and success
     * sets active only after storing this response.
     */
    private ChildrenResponse childrenResponse;

    private TextView tv_info1;//次数
    private TextView tv_info2;//颗数

    private View iv_s11;//选择框
    private View iv_s12;//选择框
    private View iv_s13;//选择框

    private TextView tv_info11;
    private TextView tv_info12;
    private TextView tv_info13;

    private View tv_confirm1;//提交1

    private View iv_s21;//选择框
    private View iv_s22;//选择框
    private View iv_s23;//选择框

    private TextView tv_info21;
    private TextView tv_info22;
    private TextView tv_info23;

    private View tv_confirm2;//提交2
    private TextView tag2;

    /**
     * Type and option of the request in flight, kept so onEvent knows which counter and which list
     * entry to deduct from.
     */
    private String mType;
    private int mIndex;
    /**
     * Defaults to false and becomes true only in success when the current time lies between start
     * and end; while false, onClick shows a toast and does nothing else.
     */
    private boolean active;//是否活动期间

    @Override
    protected void setFitsSystemWindows(boolean isDarkFont) {
        // Always passes false, whatever argument the caller gives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_61;
    }

    /**
     * Nothing is read here, which matches startActivity adding no extras.
     */
    @Override
    public void parseIntent() {

    }


    /**
     * Validates and sends one exchange; a type of "send" uses sendCount and getSend(), and any
     * other type uses receiveCount and getReceive(). The counter must be at least the option's
     * count; e.g. sendCount 5 against an option costing 8 shows a toast and sends nothing. An
     * index outside 0 to 2 matches no case and skips the check.
     */
    private void getData(String type, int index) {
        // Cleared on entry so that an early return leaves no stale type or index behind.
        mType = null;
        mIndex = -1;
        if (!canOperate) {
            return;
        }
        if ("send".equals(type)) {
            switch (index) {
                case 0:
                    if (childrenResponse.getSendCount() < (childrenResponse.getExchange().getSend().get(0).getCount())) {
                        ToastUtil.show(this, "捣蛋次数不足");
                        return;
                    }
                    break;
                case 1:
                    if (childrenResponse.getSendCount() < (childrenResponse.getExchange().getSend().get(1).getCount())) {
                        ToastUtil.show(this, "捣蛋次数不足");
                        return;
                    }
                    break;
                case 2:
                    if (childrenResponse.getSendCount() < (childrenResponse.getExchange().getSend().get(2).getCount())) {
                        ToastUtil.show(this, "捣蛋次数不足");
                        return;
                    }
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    if (childrenResponse.getReceiveCount() < (childrenResponse.getExchange().getReceive().get(0).getCount())) {
                        ToastUtil.show(this, "糖果不足");
                        return;
                    }
                    break;
                case 1:
                    if (childrenResponse.getReceiveCount() < (childrenResponse.getExchange().getReceive().get(1).getCount())) {
                        ToastUtil.show(this, "糖果不足");
                        return;
                    }
                    break;
                case 2:
                    if (childrenResponse.getReceiveCount() < (childrenResponse.getExchange().getReceive().get(2).getCount())) {
                        ToastUtil.show(this, "糖果不足");
                        return;
                    }
                    break;
            }
        }
        try {
            // Locked before the request; unlocked in onData on error and in onEvent once a
            // success has been applied. The catch unlocks too, so a failure while building or
            // sending never leaves the screen locked.
            canOperate = false;
            mType = type;
            mIndex = index;
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("index", index);
            // The body sent is {"type": type, "index": index}, and the reply is handled in onData.
            XQApplication.getClient().request("hall.hallHandler.childrenDay", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    JSONObject jsonObject = message.getBodyJson();
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(jsonObject.toString(), BaseResponse.class);
                    // Error code 0 means success; any other code unlocks the screen and posts a
                    // socket error event whose text comes from ParseErrorUtil.
                    if (baseResponse.getError() == 0) {
                        // Posting through EventBus hands the success to onEvent on the main
                        // thread, because it subscribes with ThreadMode.MAIN, whichever thread
                        // onData runs on.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHILDREN_DAY, message));
                        // When the reply body holds a "head" object, it is stored as a JSON string
                        // under key_shop_avatar.
                        JSONObject json = message.getBodyJson().optJSONObject("head");
                        if (null != json) {
                            Preference.saveString(Active61Activity.this, "key_shop_avatar", json.toString());
                        }
                    } else {
                        canOperate = true;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            canOperate = true;
        }
    }

    @Override
    public void onClick(View v) {
        // This check comes first, so before the data loads or outside the event window, even
        // option taps only produce the toast.
        if (!active) {
            ToastUtil.show(this, "活动未开始或已结束");
            return;
        }
        if (!canOperate) {
            return;
        }
        // Each group's three selectors act like a radio group: a tap records its index and gives
        // only that view the selected background.
        switch (v.getId()) {
            case R.id.iv_s11:
                index1 = 0;
                iv_s11.setBackgroundResource(R.drawable.bg_61_selected);
                iv_s12.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s13.setBackgroundResource(R.drawable.bg_61_unselected);
                break;
            case R.id.iv_s12:
                index1 = 1;
                iv_s11.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s12.setBackgroundResource(R.drawable.bg_61_selected);
                iv_s13.setBackgroundResource(R.drawable.bg_61_unselected);
                break;
            case R.id.iv_s13:
                index1 = 2;
                iv_s11.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s12.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s13.setBackgroundResource(R.drawable.bg_61_selected);
                break;
            case R.id.iv_s21:
                index2 = 0;
                iv_s21.setBackgroundResource(R.drawable.bg_61_selected);
                iv_s22.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s23.setBackgroundResource(R.drawable.bg_61_unselected);
                break;
            case R.id.iv_s22:
                index2 = 1;
                iv_s21.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s22.setBackgroundResource(R.drawable.bg_61_selected);
                iv_s23.setBackgroundResource(R.drawable.bg_61_unselected);
                break;
            case R.id.iv_s23:
                index2 = 2;
                iv_s21.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s22.setBackgroundResource(R.drawable.bg_61_unselected);
                iv_s23.setBackgroundResource(R.drawable.bg_61_selected);
                break;
            case R.id.tv_confirm1:
                // -1 from initView means no option in this group has been picked yet.
                if (index1 < 0) {
                    ToastUtil.show(this, "请选择要兑换的物品");
                    return;
                }
                getData("send", index1);
                break;
            case R.id.tv_confirm2:
                if (index2 < 0) {
                    ToastUtil.show(this, "请选择要兑换的物品");
                    return;
                }
                getData("receive", index2);
                break;
        }
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here and unregistered in onDestroy; while registered, onEvent receives the
        // success that getData posts.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both groups start with no selection, and canOperate starts true so the first confirm can
        // go through.
        index1 = -1;
        index2 = -1;
        canOperate = true;
        tag2 = findViewById(R.id.tag2);
        tv_info1 = findViewById(R.id.tv_info1);
        iv_s11 = findViewById(R.id.iv_s11);
        iv_s12 = findViewById(R.id.iv_s12);
        iv_s13 = findViewById(R.id.iv_s13);
        tv_info11 = findViewById(R.id.tv_info11);
        tv_info12 = findViewById(R.id.tv_info12);
        tv_info13 = findViewById(R.id.tv_info13);
        tv_confirm1 = findViewById(R.id.tv_confirm1);
        tv_confirm1.setOnClickListener(this);

        tv_info2 = findViewById(R.id.tv_info2);
        iv_s21 = findViewById(R.id.iv_s21);
        iv_s22 = findViewById(R.id.iv_s22);
        iv_s23 = findViewById(R.id.iv_s23);
        tv_info21 = findViewById(R.id.tv_info21);
        tv_info22 = findViewById(R.id.tv_info22);
        tv_info23 = findViewById(R.id.tv_info23);
        tv_confirm2 = findViewById(R.id.tv_confirm2);
        tv_confirm2.setOnClickListener(this);

        iv_s11.setOnClickListener(this);
        iv_s12.setOnClickListener(this);
        iv_s13.setOnClickListener(this);
        iv_s21.setOnClickListener(this);
        iv_s22.setOnClickListener(this);
        iv_s23.setOnClickListener(this);

        ImageView iv1 = findViewById(R.id.iv_t1);
        ImageView iv2 = findViewById(R.id.tag3);
        ImageView iv3 = findViewById(R.id.tag5);
        ImageView iv4 = findViewById(R.id.iv_info11);
        ImageView iv5 = findViewById(R.id.iv_info12);
        ImageView iv6 = findViewById(R.id.iv_info13);
        ImageView iv7 = findViewById(R.id.iv_info21);
        ImageView iv8 = findViewById(R.id.iv_info22);
        ImageView iv9 = findViewById(R.id.iv_info23);
        // Static drawables for the headers and the six option icons; the middle and last icons of
        // both groups share the same resources.
        ImageUtil.showImg(this, R.drawable.ic_61_t1, iv1, false);
        ImageUtil.showImg(this, R.drawable.ic_61_t2, iv2, false);
        ImageUtil.showImg(this, R.drawable.ic_61_t3, iv3, false);
        ImageUtil.showImg(this, R.drawable.ic_61_t4, iv4, false);
        ImageUtil.showImg(this, R.drawable.ic_61_61, iv5, false);
        ImageUtil.showImg(this, R.drawable.ic_61_200, iv6, false);
        ImageUtil.showImg(this, R.drawable.ic_61_t5, iv7, false);
        ImageUtil.showImg(this, R.drawable.ic_61_61, iv8, false);
        ImageUtil.showImg(this, R.drawable.ic_61_200, iv9, false);
        // Fetches the event data; the presenter answers through success or failed.
        userPresenter.getChildrenDay();
    }

    /**
     * 兑换成功后数据处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Only the exchange-success event is handled here; other CustomEvent types are ignored.
        if (event.getType() == CustomEvent.EVENT_CHILDREN_DAY) {

            ToastUtil.show(this, "兑换成功");
            canOperate = true;
            // Read once before the branches, so any increment is added to the value stored before
            // this exchange.
            int count = Preference.getInt(this, "diamond");
            if ("send".equals(mType)) {
                // Deducts locally instead of refetching; e.g. sendCount 10 with option 1 costing 6
                // leaves 4.
                childrenResponse.setSendCount(childrenResponse.getSendCount() - childrenResponse.getExchange().getSend().get(mIndex).getCount());
                // Option 0 leaves the stored diamond value unchanged; options 1 and 2 add that
                // option's amount to it.
                if (mIndex > 0) {
                    Preference.saveInt(this, "diamond", count + childrenResponse.getExchange().getSend().get(mIndex).getAmount());
                }
            } else {
                childrenResponse.setReceiveCount(childrenResponse.getReceiveCount() - childrenResponse.getExchange().getReceive().get(mIndex).getCount());
                if (mIndex > 0) {
                    Preference.saveInt(this, "diamond", count + childrenResponse.getExchange().getReceive().get(mIndex).getAmount());
                }
            }
            String s1 = "我捣蛋了";
            String s2 = "次";
            // Rebuilds the label as text, count and unit in three coloured spans so the new count
            // shows.
            tv_info1.setText(Html.fromHtml(String.format("<font color='#fd823d'>%s</font><font color='#FD5C44'>%s</font><font color='#fd823d'>%s</font>", s1, childrenResponse.getSendCount(), s2)));
            s1 = "我收到糖果";
            s2 = "颗";
            tv_info2.setText(Html.fromHtml(String.format("<font color='#fd823d'>%s</font><font color='#FD5C44'>%s</font><font color='#fd823d'>%s</font>", s1, childrenResponse.getReceiveCount(), s2)));
        }
    }


    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int type, Object obj) {
        // Handles only GET_CHILDREN_DAY results that carry a ChildrenResponse.
        if (type == GET_CHILDREN_DAY && obj instanceof ChildrenResponse) {
            childrenResponse = (ChildrenResponse) obj;
            // Start and end are compared with System.currentTimeMillis, so they are epoch
            // milliseconds. Outside the window, active stays false and none of the labels below
            // are filled.
            if (System.currentTimeMillis() < childrenResponse.getStartTime()) {
                active = false;
                ToastUtil.show(this, "活动尚未开始");
                return;
            } else if (System.currentTimeMillis() > childrenResponse.getEndTime()) {
                active = false;
                ToastUtil.show(this, "活动已结束");
                return;
            }
            // The date range is formatted with FormatUtil.formatTime8 and is shown only when the
            // event is active.
            tag2.setText(String.format("·活动时间：%s-%s日·",
                    FormatUtil.formatTime8(childrenResponse.getStartTime()), FormatUtil.formatTime8(childrenResponse.getEndTime())));
            active = true;

            String s1 = "我捣蛋了";
            String s2 = "次";
            tv_info1.setText(Html.fromHtml(String.format("<font color='#fd823d'>%s</font><font color='#FD5C44'>%s</font><font color='#fd823d'>%s</font>", s1, childrenResponse.getSendCount(), s2)));
            s1 = "我收到糖果";
            s2 = "颗";
            tv_info2.setText(Html.fromHtml(String.format("<font color='#fd823d'>%s</font><font color='#FD5C44'>%s</font><font color='#fd823d'>%s</font>", s1, childrenResponse.getReceiveCount(), s2)));
            // Each option label shows its cost; indices 0 to 2 of each list match the three
            // selectors per group and the indices onClick passes to getData.
            tv_info11.setText(String.format("·%s次·", childrenResponse.getExchange().getSend().get(0).getCount()));
            tv_info12.setText(String.format("·%s次·", childrenResponse.getExchange().getSend().get(1).getCount()));
            tv_info13.setText(String.format("·%s次·", childrenResponse.getExchange().getSend().get(2).getCount()));
            tv_info21.setText(String.format("·%s颗·", childrenResponse.getExchange().getReceive().get(0).getCount()));
            tv_info22.setText(String.format("·%s颗·", childrenResponse.getExchange().getReceive().get(1).getCount()));
            tv_info23.setText(String.format("·%s颗·", childrenResponse.getExchange().getReceive().get(2).getCount()));
        }
    }

    @Override
    public void failed(String msg) {
        // Shows the presenter's failure message as is; active stays false, so the screen remains
        // unusable.
        ToastUtil.show(this, msg);
    }
}
