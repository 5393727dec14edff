/*
 * Shows one matchmaker's profile card, their income records, and an unbind action. The card data
 * comes only from the intent extras written by startActivity(). initView builds the unbind dialog,
 * fills the card, sets up the record list, and then requests the income detail. success() either
 * refills the list or, after an unbind, posts EVENT_INCOME_REFRESH with the uid and closes the
 * screen.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.IncomeDetailRecordsAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.IncomeDetailResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DDIncomeDetailActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;

    private IncomeDetailRecordsAdapter adapter;

    private String nickName;
    private String avatar;
    /**
     * Role code from the extras. It decides the tag and whether unbinding is offered.
     */
    private int type;
    private int gender;
    private String uid;

    private AlertDialog unbindDialog;

    /**
     * Backs the adapter; it is cleared and refilled on each income detail result.
     */
    private ArrayList<IncomeDetailResponse.IncomeDetailRecord> mList;

    @Override
    protected void setFitsSystemWindows(boolean isMicroPage) {
        super.setFitsSystemWindows(false);
    }

    /**
     * The extra keys must match the ones parseIntent() reads.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, int type) {
        Intent intent = new Intent(context, DDIncomeDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_income_detail;
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        // If an extra is absent, gender and type both default to 1, so the card then shows the yl
        // tag and offers unbinding.
        gender = getIntent().getIntExtra("gender",1);
        type = getIntent().getIntExtra("type",1);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Confirming calls unBind with this screen's uid; the result arrives in success() as
        // HN_UNBIND.
        unbindDialog = new AlertDialog.Builder(this)
                .setMessage("是否确认解绑操作？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        userPresenter.unBind(uid);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("红娘信息");

        ImageView item_icon = findViewById(R.id.item_icon);
        ImageView item_tag = findViewById(R.id.item_tag);
        TextView item_title = findViewById(R.id.item_title);
        TextView item_title_sub = findViewById(R.id.item_title_sub);
        TextView item_fun3 = findViewById(R.id.item_fun3);
        View item_fun2 = findViewById(R.id.item_fun2);

        // Same avatar rule as search: a value starting with "http" is used as is, any other value
        // is appended to the CDN prefix, and an empty value gives the girl default for gender 2
        // and the boy default otherwise.
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + avatar, item_icon, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }

        item_title.setText(nickName);
        // Types 3 and 2 show supervisor tags and have no action. Type 1 picks its tag by gender 1,
        // 2 or 3 and opens the unbind dialog on click. Any other type leaves item_tag and
        // item_fun3 as the layout defines them, so only type 1 can unbind.
        switch (type) {
            case 3:
                item_tag.setImageResource(R.drawable.icon_jdd_new);
                item_fun3.setText("该用户为督导");
                item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                item_fun3.setOnClickListener(null);
                break;
            case 2:
                item_tag.setImageResource(R.drawable.icon_dd_new);
                item_fun3.setText("该用户为督导");
                item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                item_fun3.setOnClickListener(null);
                break;
            case 1:
                if (gender == 1) {
                    item_tag.setImageResource(R.drawable.icon_yl_new);
                } else if (gender == 2) {
                    item_tag.setImageResource(R.drawable.icon_hn_new);
                } else if (gender == 3) {
                    item_tag.setImageResource(R.drawable.icon_dd_new);
                }

                item_fun3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unbindDialog.show();
                    }
                });
                break;
        }
        item_title_sub.setText(String.format("ID:%s", uid));
        item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomActivity.startActivity(DDIncomeDetailActivity.this, uid, nickName, avatar, gender);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        mList = new ArrayList<>();
        adapter = new IncomeDetailRecordsAdapter(this,mList);
        recyclerView.setAdapter(adapter);

        // Requested last, after mList and the adapter exist, because success() writes into both.
        userPresenter.getIncomeDetail(uid);
    }

    @Override
    public void success(int type, Object object) {
        switch (type) {
            case GET_INCOME_DETAIL:
                if (object instanceof IncomeDetailResponse) {
                    IncomeDetailResponse response = (IncomeDetailResponse) object;
                    // Clearing first makes each result replace the list instead of adding to it;
                    // null or empty records leave the list empty.
                    mList.clear();
                    if (response.getRecords() != null && response.getRecords().size() > 0) {
                        mList.addAll(response.getRecords());
                    }
                    adapter.setData(mList);
                }
                break;
            case HN_UNBIND:
                // Posts the refresh with this uid, then finishes, so the screen closes once the
                // unbind succeeds.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INCOME_REFRESH, uid));
                finish();
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so a late presenter result does not reach this activity.
        userPresenter.detachView();
        super.onDestroy();
    }
}
