/*
 * Shows the user's invitation progress and lets them share an invite card to a WeChat mini
 * program, then claim a reward for each invitee after sharing. initView wires the views,
 * subscribes to EventBus and starts two presenter requests: the invite counts and page 1 of the
 * invitee list. success then fills the tier texts, the earned money, the task tiles and the paged
 * list, and starts a looping news ticker. Sharing goes through shareToMiniWX. When a share began
 * from a list item, the later EVENT_SHARE_INVITE event calls getInviteReward, whose server reply
 * comes back to onEvent as INVITE_MONEY or INVITE_MONEY_ERROR. curInvites carries the pending
 * invitee between those steps, and index, loading and canLoad coordinate paging.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.InviteMoneyListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.InviteMoneyResponse;
import com.fenrora.hongniang.response.shortResponse.InviteNumResponse;
import com.fenrora.hongniang.response.socketResponse.Reward;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.InviteTipDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements UserView {
    private static final String TAG = "InviteActivity";
    /**
     * Count of successful invites as reported by the server, raised locally by one when an item's
     * reward reaches stage 3. It drives the tier texts, the money total, the tiles and the amount
     * shown in the reward dialog.
     */
    private int successNum;
    /**
     * Nine reward tiles, one per tier, named by row and column; changeActive restyles them as
     * completed.
     */
    private ConstraintLayout layout_11,layout_12,layout_13;
    private ConstraintLayout layout_21,layout_22,layout_23;
    private ConstraintLayout layout_31,layout_32;
    private ConstraintLayout layout_41;
    private View image_tag4;
    private View line_tag;
    private TextView text_invite_num,text_invite_money;
    private TextView text_tab1,text_tab2;
    private View layout_tab1,layout_tab2,layout_tab2_empty;
    private RecyclerView recyclerView;
    private InviteMoneyListAdapter adapter;
    /**
     * Last requested page number. getData increments it before each request, so the first call
     * asks for page 1, and failed steps it back.
     */
    private int index;
    /**
     * True after a page of 20 or more items. A shorter page marks the end and stops
     * scroll-triggered loading.
     */
    private boolean canLoad;
    /**
     * Set while a list request is outstanding, so idle scroll events don't send duplicate page
     * requests.
     */
    private boolean loading;
    private UserPresenter userPresenter;
    private ArrayList<InviteMoneyResponse.Invites> mList;
    private TextView text_tip3,text_tip4,text_tip5,text_tip6;
    /**
     * Share cards used by shareToMiniWX, taken from the application-wide cache or parsed from the
     * raw resource.
     */
    private ArrayList<Share> shareList;
    /**
     * Drives the news ticker as a two-message loop on the looper of the thread that constructs the
     * activity. Message 0 slides the text out and queues message 1 after 500 ms. Message 1 shows
     * the next entry, slides it in from below and queues message 0 after 3000 ms. onDestroy
     * removes pending messages to end the loop.
     */
    private Handler newsHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The slide distance is the text's current height, so the text leaves its own
                    // box completely.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(newsText, "translationY",
                            0, 0 - newsText.getHeight());
                    animator.setDuration(500);
                    animator.start();
                    newsHandler.sendEmptyMessageDelayed(1,500);
                    break;
                case 1:
                    position++;
                    // The index wraps with modulo. Example: with three entries, position runs 1,
                    // 2, 3, 4 and shows entries 1, 2, 0, 1.
                    newsText.setText(String.format("%s刚刚领取了邀请奖励%s元",newsList.get(position % newsList.size()).getName(),FormatUtil.formatMoney(newsList.get(position % newsList.size()).getAmount(),"",false)));
                    animator = ObjectAnimator.ofFloat(newsText, "translationY",
                            newsText.getHeight(), 0);
                    animator.setDuration(500);
                    animator.start();
                    newsHandler.sendEmptyMessageDelayed(0,3000);
                    break;
            }
        }
    };
    private View newsLayout;
    private TextView newsText;
    /**
     * Copy of the server's news entries that the ticker cycles through.
     */
    private ArrayList<InviteNumResponse.InviteNews> newsList;


    /**
     * Launches this screen with no extras; parseIntent reads nothing.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean status) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_invite;
    }



    /**
     * Tabs 1 and 2 swap the selected background and which content layout is visible; any other
     * value changes nothing.
     */
    private void changeTab(int tabPos){
        switch (tabPos){
            case 1:
                text_tab1.setBackgroundResource(R.drawable.bg_invite_selected);
                text_tab2.setBackgroundResource(R.drawable.bg_invite_unselected);
                layout_tab1.setVisibility(View.VISIBLE);
                layout_tab2.setVisibility(View.GONE);
                break;
            case 2:
                text_tab1.setBackgroundResource(R.drawable.bg_invite_unselected);
                text_tab2.setBackgroundResource(R.drawable.bg_invite_selected);
                layout_tab1.setVisibility(View.GONE);
                layout_tab2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Created once in initView and reused by every task tile.
     */
    private InviteTipDialog tipDialog;
    /**
     * Each tile opens the shared tip dialog with its own action number. Confirming shares with
     * curInvites cleared, so the share callback claims no reward.
     */
    private void initTaskTile(View view, final int action){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.setDataAndEvent(0, action, new InviteTipDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object action) {
                        curInvites = null;
                        shareToMiniWX();
                    }
                });
            }
        });
    }

    /**
     * Called with successNum. Shows the current per-invite rate, the next tier's rate and the
     * invite range of the current tier. Bounds are exclusive: 3 falls in the second branch and
     * shows 4.5 now, 5 next, range 3rd to 5th. At 6000 or more the texts are left as they were.
     */
    private void formatTotalNum(int total){
        if(total < 2){
            text_tip3.setText("当前奖励区间：4元/位");
            text_tip4.setText("4.5元/位");
            text_tip5.setText("第1位");
            text_tip6.setText("第2位");
        } else if(total < 5){
            text_tip3.setText("当前奖励区间：4.5元/位");
            text_tip4.setText("5元/位");
            text_tip5.setText("第3位");
            text_tip6.setText("第5位");
        } else if(total < 20){
            text_tip3.setText("当前奖励区间：5元/位");
            text_tip4.setText("5.5元/位");
            text_tip5.setText("第6位");
            text_tip6.setText("第20位");
        } else if(total < 100){
            text_tip3.setText("当前奖励区间：5.5元/位");
            text_tip4.setText("6元/位");
            text_tip5.setText("第21位");
            text_tip6.setText("第100位");
        } else if(total < 500){
            text_tip3.setText("当前奖励区间：6元/位");
            text_tip4.setText("6.5元/位");
            text_tip5.setText("第101位");
            text_tip6.setText("第500位");
        } else if(total < 1000){
            text_tip3.setText("当前奖励区间：6.5元/位");
            text_tip4.setText("11元/位");
            text_tip5.setText("第501位");
            text_tip6.setText("第1000位");
        } else if(total < 2000){
            text_tip3.setText("当前奖励区间：11元/位");
            text_tip4.setText("11.5元/位");
            text_tip5.setText("第1001位");
            text_tip6.setText("第2000位");
        } else if(total < 4000){
            text_tip3.setText("当前奖励区间：11.5元/位");
            text_tip4.setText("12元/位");
            text_tip5.setText("第2001位");
            text_tip6.setText("第4000位");
        } else if(total < 6000){
            text_tip3.setText("当前奖励区间：12元/位");
            text_tip4.setText("12元/位");
            text_tip5.setText("第4001位");
            text_tip6.setText("第6000位");
        }
    }

    /**
     * Computes the cumulative money earned from invites as a piecewise-linear sum. Each branch
     * starts from the total at the previous bound and adds the current rate for each further
     * invite, so the value is continuous across bounds, which are inclusive here. Example: 7 gives
     * 21.5 + 2 × 5 = 31.5. The first branch is integer math and prints with no decimal (2 gives
     * "8"). Later branches are double and print as "12.5" or "17.0". Above 6000 the text is
     * unchanged.
     */
    private void formatTotalNum2( int successNum){
        if(successNum <= 2){
            text_invite_money.setText(String.format("%s",successNum * 4));
        }else if(successNum <= 5){
            text_invite_money.setText(String.format("%s",8 + (successNum - 2) * 4.5));
        } else if(successNum <= 20){
            text_invite_money.setText(String.format("%s",21.5 + (successNum - 5) * 5));
        } else if(successNum <= 100){
            text_invite_money.setText(String.format("%s",96.5 + (successNum - 20) * 5.5));
        } else if(successNum <= 500){
            text_invite_money.setText(String.format("%s",536.5 + (successNum - 100) * 6));
        }else if(successNum<=1000){
            text_invite_money.setText(String.format("%s",2936.5 + (successNum - 500) * 6.5));
        } else if(successNum <= 2000){
            text_invite_money.setText(String.format("%s",6186.5 + (successNum - 1000) * 11));
        } else if(successNum <= 4000){
            text_invite_money.setText(String.format("%s",17186.5 + (successNum - 2000) * 11.5));
        } else if(successNum <= 6000){
            text_invite_money.setText(String.format("%s",40186.5 + (successNum - 4000) * 12));
        }
    }

    /**
     * 改变所有未完成的任务为完成状态
     */
    private void changeActive(){
        // Layouts are completed in the order 11, 12, 13, 23, 22, 21, 31, 32, 41, matching the
        // action numbers 1 to 9 given in initTaskTile. Each tier re-applies all earlier ones, and
        // nothing here turns a tile back. image_tag4 and line_tag light up only once successNum
        // passes the tier's lower bound. In the 2..4 tier that means at 3 and 4 but not at 2. At
        // 6000 and above nothing changes.
        if(successNum < 2){
            changeLayout(layout_11);
            if(successNum >= 1){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 5){
            changeLayout(layout_11);
            changeLayout(layout_12);
            if(successNum >= 3){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 20){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            if(successNum >= 6){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 100){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            changeLayout(layout_23);
            if(successNum >= 21){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 500){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            changeLayout(layout_23);
            changeLayout(layout_22);
            if(successNum >= 101){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 1000){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            changeLayout(layout_23);
            changeLayout(layout_22);
            changeLayout(layout_21);
            if(successNum >= 501){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 2000){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            changeLayout(layout_23);
            changeLayout(layout_22);
            changeLayout(layout_21);
            changeLayout(layout_31);
            if(successNum >= 1001){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 4000){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            changeLayout(layout_23);
            changeLayout(layout_22);
            changeLayout(layout_21);
            changeLayout(layout_31);
            changeLayout(layout_32);
            if(successNum >= 2001){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
        if(successNum < 6000){
            changeLayout(layout_11);
            changeLayout(layout_12);
            changeLayout(layout_13);
            changeLayout(layout_23);
            changeLayout(layout_22);
            changeLayout(layout_21);
            changeLayout(layout_31);
            changeLayout(layout_32);
            changeLayout(layout_41);
            if(successNum >= 4001){
                image_tag4.setVisibility(View.VISIBLE);
                line_tag.setBackgroundColor(getResources().getColor(R.color.back_btn_second));
            } else{
                line_tag.setBackgroundColor(getResources().getColor(R.color.color_user_info_tag2));
                image_tag4.setVisibility(View.GONE);
            }
            return;
        }
    }

    /**
     * 将未完成变成已完成
     */
    private void changeLayout(ConstraintLayout layout){
        // Assumes each tile's first four children are an ImageView followed by three TextViews;
        // any other order fails these casts.
        ImageView img1 = (ImageView) layout.getChildAt(0);
        TextView text1 = (TextView) layout.getChildAt(1);
        TextView text2 = (TextView) layout.getChildAt(2);
        TextView text3 = (TextView) layout.getChildAt(3);
        text1.setTextColor(getResources().getColor(R.color.invite_top));
        text2.setTextColor(Color.WHITE);
        text1.setBackgroundResource(R.drawable.icon_shape1);
        // Colours every character of the second text except the last in opaque yellow.
        FormatUtil.setSpanColor(text2,text2.getText().toString(),0,text2.getText().toString().length() - 1,0xFFFFFF00);
        img1.setImageResource(R.drawable.reward_yes);
        text3.setTextColor(Color.WHITE);
    }

    @Override
    public void initView() {
        // Ticker container and text; the container is hidden when the server sends no news.
        newsLayout = findViewById(R.id.a1);
        newsText = findViewById(R.id.t1);

        layout_dialog = findViewById(R.id.layout_dialog);
        // A null listener still makes the overlay clickable, so taps on its background are
        // consumed and don't reach the views underneath.
        layout_dialog.setOnClickListener(null);
        dialog_item_tip2 = findViewById(R.id.dialog_item_tip2);

        View cancel = findViewById(R.id.dialog_cancel);
        View confirm = findViewById(R.id.dialog_confirm);
        // Cancel only hides the dialog. curInvites stays set until another share path clears or
        // replaces it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_dialog.setVisibility(View.GONE);
            }
        });
        // Confirm shares while curInvites still holds the item chosen in the list, so the share
        // callback in onEvent claims that item's reward.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
                layout_dialog.setVisibility(View.GONE);
            }
        });

        tipDialog = new InviteTipDialog(this);

        layout_11 = findViewById(R.id.layout_11);
        layout_12 = findViewById(R.id.layout_12);
        layout_13 = findViewById(R.id.layout_13);
        layout_21 = findViewById(R.id.layout_21);
        layout_22 = findViewById(R.id.layout_22);
        layout_23 = findViewById(R.id.layout_23);
        layout_31 = findViewById(R.id.layout_31);
        layout_32 = findViewById(R.id.layout_32);
        layout_41 = findViewById(R.id.layout_41);

        initTaskTile(layout_11,1);
        initTaskTile(layout_12,2);
        initTaskTile(layout_13,3);
        initTaskTile(layout_21,6);
        initTaskTile(layout_22,5);
        initTaskTile(layout_23,4);
        initTaskTile(layout_31,7);
        initTaskTile(layout_32,8);
        initTaskTile(layout_41,9);

        text_tip3 = findViewById(R.id.text_tip3);
        text_tip4 = findViewById(R.id.text_tip4);
        text_tip5 = findViewById(R.id.text_tip5);
        text_tip6 = findViewById(R.id.text_tip6);

        image_tag4 = findViewById(R.id.image_tag4);
        line_tag = findViewById(R.id.line_tag);

        text_invite_num = findViewById(R.id.text_invite_num);
        text_invite_money = findViewById(R.id.text_invite_money);

        text_tab1 = findViewById(R.id.text_tab1);
        text_tab2 = findViewById(R.id.text_tab2);
        layout_tab1 = findViewById(R.id.layout_tab1);
        layout_tab2 = findViewById(R.id.layout_tab2);
        text_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        text_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });
        layout_tab2_empty = findViewById(R.id.layout_tab2_empty);

        recyclerView = findViewById(R.id.recyclerView);

        // The same list instance is given to the adapter and is changed in place by paging and
        // reward updates.
        mList = new ArrayList<>();
        // Only the fourth handler acts; the first three are empty.
        adapter = new InviteMoneyListAdapter(this, mList,
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                        // A reward stage below the achieved stage means a reward is waiting. The
                        // item is kept in curInvites and the confirm dialog shows that stage's
                        // amount. Otherwise the tap just shares with no pending reward.
                        InviteMoneyResponse.Invites invites = mList.get(position);
                        if (invites.getReward() < invites.getAchieve()) {
                            curInvites = invites;

                        // Stage 0 shows 2 yuan and stage 1 shows 1 yuan. Stage 2 depends on the
                        // tier, e.g. successNum 30 gives 2.5 yuan. Any other stage keeps the
                        // previous text.
                        switch (invites.getReward()) {
                            case 0:
                                dialog_item_tip2.setText("2元");

                                break;
                            case 1:
                                dialog_item_tip2.setText("1元");

                                break;
                            case 2:
                                if (successNum < 2) {
                                    dialog_item_tip2.setText("1元");
                                } else if (successNum < 5) {
                                    dialog_item_tip2.setText("1.5元");
                                } else if (successNum < 20) {
                                    dialog_item_tip2.setText("2元");

                                } else if (successNum < 100) {
                                    dialog_item_tip2.setText("2.5元");

                                } else if (successNum < 500) {
                                    dialog_item_tip2.setText("3元");

                                } else if (successNum < 1000) {
                                    dialog_item_tip2.setText("3.5元");

                                } else if (successNum < 2000) {
                                    dialog_item_tip2.setText("8元");

                                } else if (successNum < 4000) {
                                    dialog_item_tip2.setText("8.5元");

                                } else if (successNum < 6000) {
                                    dialog_item_tip2.setText("9元");

                                }
                                break;
                        }
                            layout_dialog.setVisibility(View.VISIBLE);
                        }else {
                            curInvites = null;
                            shareToMiniWX();
                        }

                    }
                });

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Requests the next page only when all of these hold: scrolling has stopped, the last item
        // is visible, no request is pending and the last page was full. An empty list never
        // triggers it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    //判断滚动到底部
                    //获取LayoutManager
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //判断LayoutManager是否为空
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        int lastVisibleItemPosition = ((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                        //最后一个可见位置正好是数据源的最后一个
                        if (lastVisibleItemPosition == mList.size() - 1 && mList.size() > 0) {
                            if (!loading) {
                                Log.d(TAG, "onScrollStateChanged: =========");
                                if (canLoad) getData();
                            }
                        }
                    }
                }
            }
        });


        View navigationBack = findViewById(R.id.layout_header);
        View backImg = findViewById(R.id.header_back);

        TextView backTv = findViewById(R.id.header_title);
        navigationBack.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        backImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        backTv.setText("邀请好友");

        View btn_invite1 = findViewById(R.id.btn_invite1);
        View btn_invite2 = findViewById(R.id.btn_invite2);
        View btn_invite3 = findViewById(R.id.btn_invite3);

        TextView text_share_reward_tip = findViewById(R.id.text_share_reward_tip);

        TextView first = findViewById(R.id.text_tip1);
        TextView second = findViewById(R.id.text_tip2);

        // All three invite buttons share without a pending reward.
        initShareEvent(btn_invite1);
        initShareEvent(btn_invite2);
        initShareEvent(btn_invite3);

        int color = getResources().getColor(R.color.rank_title_back_month);

        FormatUtil.setSpanColor(text_share_reward_tip, "好友充值，您将获得相应充值金额的10%现金返现。", 16, 23, color);
        FormatUtil.setSpanColor(first, "分享到三个以上微信群，成功邀请几率提升200%。", 13, color);
        FormatUtil.setSpanColor(second, "好友充值更有10%现金可领。", 9, color);

        // The presenter reports back through success and failed and is detached in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration has to happen before any share so that onEvent receives the share and
        // reward events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        userPresenter.getInviteNum();

        getData();
    }

    /**
     * Increments the page and sets loading before the request. success clears the flag, and failed
     * undoes the increment.
     */
    private void getData(){
        ++index;
        loading = true;
        userPresenter.getInviteMoneyList(index);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();

        // Removing pending ticker messages stops the animation loop together with the activity.
        newsHandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int type, Object data) {
        switch (type){
            // formatTotalNum, formatTotalNum2 and changeActive all work from successNum; the total
            // count is only displayed.
            case GET_INVITE_NUM:
                if(data instanceof InviteNumResponse){
                    InviteNumResponse response = (InviteNumResponse) data;
                    int totalNum = response.getTotalNum();
                    text_invite_num.setText(String.format("%s", totalNum));
                    successNum = response.getSuccessNum();


                    formatTotalNum(successNum);
                    formatTotalNum2(successNum);

                    changeActive();

                    // A missing or empty news list hides the ticker instead of starting it.
                    if(response.getInviteNews() != null && response.getInviteNews().size() > 0){
                        startAnim(response.getInviteNews());
                    } else{
                        newsLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_INVITE_LIST:
                if(data instanceof InviteMoneyResponse){
                    loading = false;
                    InviteMoneyResponse resp = (InviteMoneyResponse) data;

                    // Page 1 replaces the list contents; later pages append.
                    if(index == 1){
                        mList.clear();
                    }

                    if(resp.getInvites() != null){
                        // A page shorter than 20 ends paging. A null invite list leaves canLoad as
                        // it was.
                        if(resp.getInvites().size() < 20){
                            canLoad = false;
                        } else{
                            canLoad = true;
                        }
                        mList.addAll(resp.getInvites());
                    }

                    adapter.setData(mList);

                    // Example: if the first page returns no invites, the empty-state view is shown
                    // in place of the list.
                    if(mList.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        layout_tab2_empty.setVisibility(View.VISIBLE);
                    } else{
                        layout_tab2_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Clearing loading lets the next idle scroll try again; a failed page is requested again.
        if (loading) {
            index--;
        }
        loading = false;
        ToastUtil.show(this, error);
    }

    /**
     * Shares with curInvites cleared, so the share callback doesn't claim a reward.
     */
    private void initShareEvent(View v){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curInvites = null;
                shareToMiniWX();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()){
            // Claims a reward only when the share began from an item's confirm dialog; every other
            // share path clears curInvites first.
            case CustomEvent.EVENT_SHARE_INVITE:
                //邀请分享回调
                if(curInvites != null){
                    getInviteReward(curInvites.getUid());
                }
                break;
            case CustomEvent.INVITE_MONEY_ERROR:
                ToastUtil.show(this, event.getContent());
                break;

            // The content carries the invitee uid posted by getInviteReward. Each success advances
            // that item's reward stage by one. Reaching 3 counts the invite as successful and
            // refreshes the tier texts, the money earned and the tiles.
            case CustomEvent.INVITE_MONEY:
                ToastUtil.show(this,"奖励领取成功");
                int i=0;
                for (; i < mList.size(); i++) {
                    // Matches the event content against each uid in list order; the first match is
                    // updated and the loop stops.
                    if(event.getContent().equals(mList.get(i).getUid())){
                        int status =mList.get(i).getReward()+1;
                        if(status==3){
                            successNum++;
                            formatTotalNum(successNum);
                            formatTotalNum2(successNum);
                            changeActive();


                        }
                        mList.get(i).setReward(status);
                        break;
                    }

                }
                // no matching item
                if(i >= mList.size()){
                    i = -1;
                }
                if(i!=-1){
                    adapter.notifyItemChanged(i);
                }

                break;
        }

    }

    /**
     * Invitee whose reward is claimed after the next share callback; null means the share claims
     * nothing.
     */
    private InviteMoneyResponse.Invites curInvites;
    /**
     * Checks that WeChat is installed, picks a random share card, loads its image in the
     * background and passes it to share. The cards come from the application-wide cache when it is
     * set, otherwise from parseShare. parseShare doesn't fill that cache, so while it is null each
     * share reads the raw resource again.
     */
    public void shareToMiniWX() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this,
                "YOUR_WX_APP_ID");

        boolean wxInstalled = wxapi.isWXAppInstalled();
        if (!wxInstalled) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // Random index in [0, size); with 5 cards, nextInt(5) returns 0 to 4.
        Share bean = shareList.get(new Random().nextInt(shareList.size()));
        Log.d(TAG, "shareToMiniWX: image path == https://cdn.app.example/pic/avatar/"+bean.getImg());
        // The listener passes the loaded bitmap to share, which sends nothing when the bitmap is
        // null.
        new ImageTask("https://cdn.app.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean,bitmap);
            }
        }).execute();

    }

    /**
     * Builds a mini program message whose path carries the stored invite code and the chosen
     * card's id, attaches a thumbnail and sends it.
     */
    private void share(final Share bean,Bitmap bmp){
     if(bmp!=null){

         WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
         miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
         miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
         miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
         // Example: invite code AB12 and card id 3 give
         // pages/index/index?inviteCode=AB12&shareId=3.
         miniProgramObj.path = "pages/index/index?inviteCode="+Preference.getString(this,"inviteCode")+"&shareId="+bean.getId();            //小程序页面路径；
         WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
         msg.title = bean.getContent();                    // 小程序消息title
         // The message carries a 300x240 thumbnail. The full bitmap, when it is a separate
         // object, is recycled right after scaling and must not be used again.
         Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
         Log.d(TAG, "share:size== "+thumbBmp.getByteCount());
         if (thumbBmp != bmp) {
             bmp.recycle();
         }
         msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         // The current time in milliseconds serves as the request's transaction tag.
         req.transaction = String.valueOf(System.currentTimeMillis());
         req.message = msg;
         // Scene 0 is the SDK's chat-session scene, so the card goes to a single chat that the
         // user picks in WeChat.
         req.scene = 0;
         Log.d(TAG, "shareToMiniWX: "+req.toString());
         IWXAPI wxapi = WXAPIFactory.createWXAPI(this,
                 "YOUR_WX_APP_ID");
         wxapi.sendReq(req);
         // The tag is stored as soon as sendReq returns, whether or not the user finishes the
         // share.
         Preference.saveString(InviteActivity.this,"key_share_tag","invite");
     }
    }

    /**
     * Reads the whole raw share resource as a JSON array and converts each element to a Share with
     * Gson. The buffer size comes from available(), the bytes are read in one call and decoded
     * with the platform charset. Any exception is swallowed, leaving shareList as it was.
     */
    private void parseShare() {
        try (InputStream is = getResources().openRawResource(R.raw.share)) {

            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String res = new String(buffer);

            JSONArray jsonArray = new JSONArray(res);

            Gson gson = new Gson();

            shareList = new ArrayList<>();

            for (int j = 0; j < jsonArray.length(); j++) {
                Share s = gson.fromJson(jsonArray.get(j).toString(), Share.class);
                shareList.add(s);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Sends the invitee id to the server's inviteMoney route. Error code 0 posts INVITE_MONEY with
     * the same id, so onEvent can find the item, and adds the reward to the stored money: 100 plus
     * 5 stores 105. Other codes post INVITE_MONEY_ERROR with the text from ParseErrorUtil.
     * EventBus delivers both on the main thread whichever thread runs onData. A failure while
     * building the body is swallowed.
     */
    private void getInviteReward(final String invitedId){
        try {
            JSONObject body = new JSONObject();

            body.put("invitedId",invitedId);
            XQApplication.getClient().request("hall.hallHandler.inviteMoney",
                    body.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            android.util.Log.d(TAG, "onData: changeSpeakerHide =="+message.getBodyJson().toString());
                            Reward res = new Gson().fromJson(message.getBodyJson().toString(), Reward.class);
                            if(res.getError() == 0){
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.INVITE_MONEY, invitedId));
                                int money = res.getReward().getMoney();
                                String currentMoney = Preference.getInt(InviteActivity.this, "money") + "";
                                BigDecimal result1 = new BigDecimal(Double.parseDouble(currentMoney));
                                BigDecimal result2 = new BigDecimal(Double.parseDouble(money+""));

                                int m = result1.add(result2).intValue();
                                Preference.saveInt(InviteActivity.this, "money", m);
                            }else{
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.INVITE_MONEY_ERROR, ParseErrorUtil.parseError(res.getError())));

                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Ticker position. Message 1 increments it before each display, and startAnim doesn't reset
     * it.
     */
    private int position;
    /**
     * Reward confirm overlay, shown by the list's fourth handler; its confirm button starts the
     * share.
     */
    private View layout_dialog;
    private TextView dialog_item_tip2;
    /**
     * Copies the entries, shows the first one at once and starts the ticker loop after one second.
     * Because position is kept, a later call continues counting from where the previous loop
     * stopped.
     */
    private void startAnim(ArrayList<InviteNumResponse.InviteNews> lists) {
        newsList = new ArrayList<>();
        newsList.addAll(lists);
        newsText.setText(String.format("%s刚刚领取了邀请奖励%s元", newsList.get(0).getName(), FormatUtil.formatMoney(newsList.get(0).getAmount(), "", false)));
        newsHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void showMoneyDialog() {
    }

}
