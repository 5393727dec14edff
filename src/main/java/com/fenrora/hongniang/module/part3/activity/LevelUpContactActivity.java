/*
 * Lists people the user can contact to move up a level and opens a chat with whichever one is
 * tapped. initView builds the RecyclerView over mList2, then reads the stored userRole. Roles 0
 * and 1 each choose a title, which of the three layout parts show, a highlighted instruction text
 * and one of two presenter requests. The reply reaches success as a JSON array string, which is
 * parsed element by element into mList2 and handed to the adapter. Any other role only shows a
 * toast, leaving the title unset and making no request.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.LUCAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.LUCResponse;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class LevelUpContactActivity extends BaseActivity implements UserView {

    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, LevelUpContactActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_level_up_contact;
    }

    @Override
    public void parseIntent() {

    }

    private UserPresenter userPresenter;

    /**
     * Backing list shared with adapter2 and read by position in the item click handler, so it must
     * match what the adapter shows.
     */
    private ArrayList<LUCResponse> mList2;
    private LUCAdapter adapter2;

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View part1 = findViewById(R.id.layout_luc_part1);
        View part2 = findViewById(R.id.layout_luc_part2);
        View part3 = findViewById(R.id.layout_luc_part3);
        TextView tv_part2 = findViewById(R.id.tv_luc_part2);
        TextView tv_part3 = findViewById(R.id.tv_luc_part3);

        RecyclerView recyclerView2 = findViewById(R.id.recyclerView);
        recyclerView2.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList2 = new ArrayList<>();
        adapter2 = new LUCAdapter(this, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mList2 directly, relying on the adapter showing the same
                // list in the same order.
                LUCResponse bean = mList2.get(position);
                ChatRoomActivity.startActivity(LevelUpContactActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), bean.getHeadType());
            }
        });
        recyclerView2.setAdapter(adapter2);

        // Any value other than 0 and 1 falls to the default branch.
        int sex = Preference.getInt(this, "userRole");
        switch (sex) {
            case 0:
                header_title.setText("联系督导");
                part1.setVisibility(View.GONE);
                part2.setVisibility(View.GONE);
                part3.setVisibility(View.VISIBLE);
                SpannableString span1 = new SpannableString("加以下任一督导或者金牌督导，说明自己已经满足升级红娘条件，想成为红娘，若符合条件，督导或者金牌督导会安排进行面试。建议联系多个督导或者金牌督导，只要其中一个回复同意绑定即可升级为红娘或者月老。");
                // The span covers characters 57 up to but not including 96, so the offsets must be
                // recounted whenever the text changes, and setSpan throws if they run past the
                // string's length. With INCLUSIVE_EXCLUSIVE, text inserted at offset 57 would take
                // the colour and text inserted at 96 would not.
                span1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF698F")), 57, 96, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_part3.setText(span1);
                // 获取数据
                userPresenter.getDD();
                break;
            case 1:
                header_title.setText("联系金牌督导");
                part1.setVisibility(View.VISIBLE);
                part2.setVisibility(View.VISIBLE);
                part3.setVisibility(View.GONE);
                SpannableString span2 = new SpannableString("加以下任一金牌督导，说明自己已经满足升级督导条件，想成为督导，若符合条件，金牌督导会安排平台进行面试。建议联系多金牌督导，只要其中一个回复即可。");
                // Same rule as the role-0 text: characters 51 to 71 are coloured, and the offsets
                // are tied to this exact string.
                span2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF698F")), 51, 72, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_part2.setText(span2);
                // 获取数据
                userPresenter.getJDD();
                break;
            default:
                ToastUtil.show(this, "用户身份异常");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, Object result) {
        // Both role requests share this handler, so whichever list arrives replaces the current
        // contents.
        if (requestCode == GET_JDD || requestCode == GET_DD) {
            // A reply that is not a String is ignored, and the list keeps its contents.
            if (result instanceof String) {
                try {
                    // Clearing before parsing means a repeated reply replaces the list rather than
                    // appending duplicates.
                    mList2.clear();
                    String responseText = (String) result;
                    JSONArray jsonArray = new JSONArray(responseText);
                    Gson gson = new Gson();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into its JSON text and parsed on its own as
                        // one LUCResponse.
                        LUCResponse response = gson.fromJson(jsonArray.get(i).toString(), LUCResponse.class);
                        mList2.add(response);
                    }

                    // The adapter is refreshed here once every element has parsed. After a parse
                    // exception the catch block refreshes it with whatever was parsed.
                    adapter2.setData(mList2);
                } catch (Exception e) {
                    adapter2.setData(mList2);

                }
            }
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(LevelUpContactActivity.this, errorMessage);
    }
}
