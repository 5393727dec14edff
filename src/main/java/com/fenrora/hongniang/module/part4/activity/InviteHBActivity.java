/*
 * Shows the invite reward amount and the list of received rewards, with a repeating pulse on the
 * wallet button. The MoneyInfoResponse comes in as an intent extra and is refreshed on every
 * onResume, which requests both the money info and the money list. success then either updates the
 * amount text and Preference, or rebuilds the list with the current user's own row first. handler1
 * and setAnim call each other once a second to keep the pulse going, and onDestroy breaks that
 * loop. The wallet button opens InviteHB2Activity with the latest info and closes this screen.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.MoneyListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MoneyInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyListBean;
import com.fenrora.hongniang.response.shortResponse.MoneyListResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class InviteHBActivity extends BaseActivity implements UserView {
    private MoneyListAdapter adapter;
    private UserPresenter userPresenter;
    private ArrayList<MoneyListBean> mList;
    private TextView tv_count, tv_money;
    private View btn_go_to_wallet;
    /**
     * Filled from the intent in parseIntent and replaced whenever a GET_MONEY_INFO reply arrives.
     * It supplies the first list row and the data passed to the next screen.
     */
    private MoneyInfoResponse moneyInfoResponse;

    public static void startActivity(Context context, MoneyInfoResponse response) {
        Intent intent = new Intent(context, InviteHBActivity.class);
        intent.putExtra("data", response);
        context.startActivity(intent);
    }

    /**
     * The handler is bound to the main looper, so setAnim, which touches a view, runs on the UI
     * thread. Each message starts the next pulse.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };


    @Override
    public void success(int type, Object obj) {
        if (type == GET_MONEY_LIST && obj instanceof MoneyListResponse) {
            MoneyListResponse response = (MoneyListResponse) obj;
            try {
                tv_count.setText(String.format("已领取%s个", response.getMoneyCount()));

                // The list is rebuilt from scratch. Index 0 is the current user's own row, taken
                // from the stored avatar and user name and from moneyInfoResponse.
                mList.clear();
                MoneyListBean bean = new MoneyListBean();
                bean.setAvatar(Preference.getString(this, "avatar"));
                bean.setNickName(Preference.getString(this, "userName"));
                // This reads whichever moneyInfoResponse is current: the one from the intent, or
                // the one from the GET_MONEY_INFO reply if that arrived first.
                bean.setCreateTime(moneyInfoResponse.getCreateTime());
                bean.setMoney(moneyInfoResponse.getMoney());
                mList.add(bean);

                // The server's entries follow the user's own row, in the order returned.
                mList.addAll(response.getMoneyList());
                adapter.setData(mList);
            } catch (Exception e) {
            }
        } else if (type == GET_MONEY_INFO && obj instanceof MoneyInfoResponse) {
            moneyInfoResponse = (MoneyInfoResponse) obj;
            tv_money.setText(FormatUtil.formatMoney(moneyInfoResponse.getMoney(), "", false));
            // The amount and share id are stored so that they can be read later by key.
            Preference.saveInt(this,"key_money_hb",moneyInfoResponse.getMoney());
            Preference.saveInt(this,"key_step_hb",moneyInfoResponse.getShareId());
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        moneyInfoResponse = (MoneyInfoResponse) getIntent().getSerializableExtra("data");
    }

    private void setAnim() {
        // The scale is 1 at the start, 1.1 at the midpoint and 1 at the end. Over the 1000 ms set
        // below, the button peaks at 500 ms and settles back by 1000 ms.
        Keyframe kx0 = Keyframe.ofFloat(0f, 1f);
        Keyframe kx1 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe kx2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("ScaleX", kx0, kx1, kx2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("ScaleY", kx0, kx1, kx2);
        ObjectAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(btn_go_to_wallet, pvhX, pvhY);
        animScale.setDuration(1000);
        animScale.start();
        // onDestroy sets handler1 to null, so after destruction this check stops a new cycle from
        // being queued.
        if (handler1 != null) {
            // The delay equals the animation length, so pulses run back to back at one per second.
            handler1.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        tv_count = findViewById(R.id.tv_count);
        tv_money = findViewById(R.id.tv_money);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteHBActivity.this.onBackPressed();
            }
        });

        btn_go_to_wallet = findViewById(R.id.btn_go_to_wallet);
        btn_go_to_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without money info there is nothing to pass on, so the tap does nothing.
                if (moneyInfoResponse != null) {
                    InviteHB2Activity.startActivity(InviteHBActivity.this, moneyInfoResponse);
                    finish();
                }
            }
        });
        // This must come after btn_go_to_wallet is assigned, because the animator targets that
        // view.
        setAnim();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The list and adapter are set up here in initView, before the onResume requests can
        // deliver data.
        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new MoneyListAdapter(this, mList));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are sent on every resume, including the first. The replies are handled
        // independently in success.
        userPresenter.getMoneyInfo();
        userPresenter.getMoneyList();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        if (handler1 != null) {
            // Removing every pending message and then nulling the field stops the pulse loop and
            // drops the handler's reference to this activity.
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_invite_hb;
    }
}
