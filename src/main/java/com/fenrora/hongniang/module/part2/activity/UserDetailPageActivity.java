/*
 * Shows one user's profile and that user's dynamics, and sends gifts and exclusive-room
 * applications. initView wires the views, builds the dynamics list and the gift panel, then
 * requests the page and the trend list. UserPresenter replies come back through success, keyed by
 * request code; the page reply stores response and calls showUser, which fills every section.
 * Like, unlike, delete and check replies find their row again through operateIds, by trend id.
 * Gift sending and room applying go straight through the app's Pomelo client, and their replies
 * are moved to the UI thread.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.TrendMineAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.JBActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part1.activity.DynamicDetailActivity;
import com.fenrora.hongniang.module.part2.fragment.ImageFragment;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PendingIds;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A user's profile, keyed by the "uid" extra: photos, basic data and tags, dating declaration and
 * conditions, the room the user is in, the user's dynamics, and the actions chat, send a gift
 * (which also asks a stranger for friendship), report and remove friend. Opening someone else's
 * profile counts as a visit ("who viewed me").
 */
public class UserDetailPageActivity extends BaseActivity implements UserView {

    /**
     * Compared with the stored "userId" to set isSelf. Also used as the key for the page, the
     * trend list, friend removal and the gift receiver.
     */
    private String uid;
    /**
     * Set by a room when the user is on a seat of that room: the room entry is then hidden, since
     * the viewer is already in it.
     */
    private boolean isSpeaker;
    /**
     * Computed once in initView. It hides the more menu, the bottom actions and the room entry,
     * and chooses getMainPage over getUserDetailPage.
     */
    private boolean isSelf;

    private UserPresenter userPresenter;
    /**
     * Null until the first GET_MAIN_PAGE_DETAIL reply, and replaced on every reload, for example
     * after a friend is removed. toChat, showGiftChoose, showMoreDialog and the gift toast all
     * check or read it.
     */
    private MainPageResponse response;

    private TextView header_title;
    private ViewPager pager;
    private TextView user_pager_indicator, user_title, user_id, user_age, user_height, user_address, user_income,
            user_friend_declare, user_friend_condition, text_part_xq, btn_gift;
    private ImageView user_gender, user_role;
    private WrapLinearLayout wrapLayout;
    private View layout_part_xq, layout_bottom, tv_dynamic_empty;

    private TrendMineAdapter trendAdapter;
    private ArrayList<TrendListResponse.TrendBean> trendList;
    /**
     * Row of the last tapped dynamic. Each reply overwrites it with indexOfOperated's result,
     * which is -1 when no row matches.
     */
    private int operatePos;
    /**
     * Each like, unlike, delete or check tap adds the trend id under its request code, and the
     * matching reply polls it back. This lets the reply find its row by id even if the list
     * changed in between.
     */
    private final PendingIds operateIds = new PendingIds();

    //gift panel
    private View layout_gift;
    private ImageView layout_gift_icon, layout_gift_icon_sub;
    private TextView layout_gift_title, layout_gift_title_sub, layout_gift_diamond_left;
    private GiftAdapter giftAdapter;
    /**
     * Only the filtered, sendable gifts. The selection lives in each Gift's own selected flag.
     */
    private ArrayList<Gift> giftList;

    /**
     * Without the flag, parseIntent reads isSpeaker as false, so the room entry can show.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserDetailPageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * isSpeaker: the user sits on a seat of the room the caller is in.
     */
    public static void startActivity(Context context, String uid, boolean isSpeaker) {
        Intent intent = new Intent(context, UserDetailPageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isSpeaker", isSpeaker);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
        // A missing extra gives a null uid, which isSelf then treats as someone else.
        uid = getIntent().getStringExtra("uid");
        isSpeaker = getIntent().getBooleanExtra("isSpeaker", false);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_detail_page;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // A null uid never equals the stored id, so it counts as someone else's page.
        isSelf = uid != null && uid.equals(Preference.getString(this, "userId"));

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title = findViewById(R.id.header_title);
        View iv_more = findViewById(R.id.iv_more);
        // Report and remove friend make no sense on one's own page, so the menu is hidden there.
        iv_more.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        pager = findViewById(R.id.pager);
        user_pager_indicator = findViewById(R.id.user_pager_indicator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based, e.g. "2 / 3" on the second of three photos.
                user_pager_indicator.setText(String.format("%s / %s", position + 1, pager.getAdapter().getCount()));
            }
        });
        user_title = findViewById(R.id.user_title);
        user_gender = findViewById(R.id.user_gender);
        user_role = findViewById(R.id.user_role);
        user_id = findViewById(R.id.user_id);
        user_age = findViewById(R.id.user_age);
        user_height = findViewById(R.id.user_height);
        user_address = findViewById(R.id.user_address);
        user_income = findViewById(R.id.user_income);
        user_friend_declare = findViewById(R.id.user_friend_declare);
        user_friend_condition = findViewById(R.id.user_friend_condition);
        wrapLayout = findViewById(R.id.wrapLayout);
        layout_part_xq = findViewById(R.id.layout_part_xq);
        text_part_xq = findViewById(R.id.text_part_xq);
        // Stays hidden until showUser finds a room to show.
        layout_part_xq.setVisibility(View.GONE);
        findViewById(R.id.layout_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFansActivity.startActivity(UserDetailPageActivity.this, uid);
            }
        });

        // Bottom actions: chat, and a gift that doubles as the friend request of a stranger.
        layout_bottom = findViewById(R.id.layout_bottom);
        // Hidden until showUser knows whether this is one's own page.
        layout_bottom.setVisibility(View.GONE);
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChat();
            }
        });
        btn_gift = findViewById(R.id.btn_gift);
        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftChoose();
            }
        });

        // Built before the requests, so trendAdapter and the gift panel views exist before any
        // reply reaches success or showUser.
        initDynamic();
        initGiftPanel();

        getUserPage();
        // Requests page 0 of this user's dynamics and passes the stored admin flag.
        userPresenter.getTrendList(0, uid, false, Preference.getBoolean(this, "key_trend_admin"));
    }

    /**
     * Someone else's page is asked for as a detail page, which the server counts as a visit; one's
     * own page is not.
     */
    private void getUserPage() {
        if (isSelf) {
            userPresenter.getMainPage(uid, GET_MAIN_PAGE_DETAIL);
        } else {
            userPresenter.getUserDetailPage(uid, GET_MAIN_PAGE_DETAIL);
        }
    }

    private void initDynamic() {
        tv_dynamic_empty = findViewById(R.id.tv_dynamic_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        trendList = new ArrayList<>();
        // The adapter gets the logged-in id and the admin flag. The six handlers are, in order:
        // open the detail, author tap, like toggle, delete, check and share.
        trendAdapter = new TrendMineAdapter(this, trendList, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"),
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        DynamicDetailActivity.startActivity(UserDetailPageActivity.this, trendList.get(position).get_id());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // The author is the user of this page already.
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // The request code is chosen from the current state. A liked row queues
                        // its id under POST_TREND_DISLIKE and sends the dislike, so the reply's
                        // case finds it.
                        operatePos = position;
                        operateIds.add(trendList.get(position).isLike() ? POST_TREND_DISLIKE : POST_TREND_LIKE, String.valueOf(trendList.get(position).get_id()));
                        TrendListResponse.TrendBean bean = trendList.get(position);
                        if (bean.isLike()) {
                            userPresenter.postTrendDislike(bean.get_id());
                        } else {
                            userPresenter.postTrendLike(bean.get_id());
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        operatePos = position;
                        // The id is queued under POST_TREND_DELETE before the request, so the
                        // reply can find the row even after other rows were removed.
                        operateIds.add(POST_TREND_DELETE, String.valueOf(trendList.get(position).get_id()));
                        userPresenter.postTrendDel(trendList.get(position).get_id());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        operatePos = position;
                        // Queued under POST_TREND_CHECK, following the same pattern as delete.
                        operateIds.add(POST_TREND_CHECK, String.valueOf(trendList.get(position).get_id()));
                        userPresenter.postTrendCheck(trendList.get(position).get_id());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Sharing is offered on the detail screen.
                        DynamicDetailActivity.startActivity(UserDetailPageActivity.this, trendList.get(position).get_id());
                    }
                });
        recyclerView.setAdapter(trendAdapter);
    }

    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            case GET_MAIN_PAGE_DETAIL:
                if (object instanceof MainPageResponse) {
                    response = (MainPageResponse) object;
                    showUser();
                }
                break;
            case FRIEND_DELETE:
                ToastUtil.show(this, "已删除好友");
                // Reloads the page, so the friend flag updates the gift button text and the more
                // menu.
                getUserPage();
                break;
            case GET_TREND_LIST:
                if (object instanceof TrendListResponse) {
                    // The list is replaced as a whole; a null trend list leaves it empty and shows
                    // the empty text.
                    trendList.clear();
                    if (((TrendListResponse) object).getTrendList() != null) {
                        trendList.addAll(((TrendListResponse) object).getTrendList());
                    }
                    trendAdapter.setData(trendList);
                    tv_dynamic_empty.setVisibility(trendList.size() == 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case POST_TREND_LIKE:
                // operatePos is reassigned from the id queue rather than trusted from the tap. A
                // reply whose row is gone gets -1 and is ignored.
                operatePos = indexOfOperated(POST_TREND_LIKE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    TrendListResponse.TrendBean bean = trendList.get(operatePos);
                    // The row changes only after the server accepts: it is marked liked and
                    // getLike() plus one is written back.
                    bean.setLike(true);
                    bean.setLike(bean.getLike() + 1);
                    trendAdapter.setData(trendList);
                }
                break;
            case POST_TREND_DISLIKE:
                operatePos = indexOfOperated(POST_TREND_DISLIKE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    TrendListResponse.TrendBean bean = trendList.get(operatePos);
                    // The opposite of the like case: the row is marked not liked and getLike()
                    // minus one is written back.
                    bean.setLike(false);
                    bean.setLike(bean.getLike() - 1);
                    trendAdapter.setData(trendList);
                }
                break;
            case POST_TREND_DELETE:
                operatePos = indexOfOperated(POST_TREND_DELETE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Removes the matched row by index, then rechecks whether the list is now
                    // empty.
                    trendList.remove(operatePos);
                    trendAdapter.setData(trendList);
                    tv_dynamic_empty.setVisibility(trendList.size() == 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case POST_TREND_CHECK:
                operatePos = indexOfOperated(POST_TREND_CHECK);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Only the matched row is changed, with check set to 1.
                    trendList.get(operatePos).setCheck(1);
                    trendAdapter.setData(trendList);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Which request failed is not known, so no pending reply is matched to a row any more.
        operateIds.clear();
        ToastUtil.show(this, msg);
    }

    private int indexOfOperated(int requestId) {
        // Takes the id queued for this request code, or null if none is queued, in which case the
        // loop never matches. Example: a like on id 7 is tapped at row 3, and row 0 is deleted
        // before the like reply; the loop then finds id 7 at row 2.
        String operateId = operateIds.poll(requestId);
        for (int i = 0; i < trendList.size(); i++) {
            if (operateId != null && operateId.equals(String.valueOf(trendList.get(i).get_id()))) {
                return i;
            }
        }
        return -1;
    }

    private void showUser() {
        header_title.setText(response.getNickName());
        user_title.setText(response.getNickName());
        // Gender 2 is a woman; any other value shows the man icon.
        user_gender.setImageResource(response.getGender() == 2 ? R.drawable.girl : R.drawable.boy);
        user_role.setVisibility(View.VISIBLE);
        // Matchmaker 1 picks its icon by gender, 2 and 3 have fixed icons, and any other value
        // hides the role icon.
        switch (response.getMatchmaker()) {
            case 1:
                user_role.setImageResource(response.getGender() == 2 ? R.drawable.icon_hn_new : R.drawable.icon_yl_new);
                break;
            case 2:
                user_role.setImageResource(R.drawable.icon_dd_new);
                break;
            case 3:
                user_role.setImageResource(R.drawable.icon_jdd_new);
                break;
            default:
                user_role.setVisibility(View.GONE);
                break;
        }
        user_id.setText(String.format("ID: %s", response.getUid()));
        // An empty field shows "未知" (unknown) in place of the value; an empty declaration shows
        // "暂无".
        user_age.setText(String.format("年龄: %s岁", FormatUtil.isNotEmpty(response.getAge()) ? response.getAge() : "未知"));
        user_height.setText(String.format("身高: %scm", FormatUtil.isNotEmpty(response.getHeight()) ? response.getHeight() : "未知"));
        user_address.setText(String.format("地址: %s", FormatUtil.isNotEmpty(response.getLocation()) ? response.getLocation() : "未知"));
        user_income.setText(String.format("收入: %s", FormatUtil.isNotEmpty(response.getIncome()) ? response.getIncome() : "未知"));
        user_friend_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");

        // Only filled tags are shown.
        wrapLayout.removeAllViews();
        addTag(response.getEducation());
        addTag(response.getProfession());
        addTag(response.getMarital());
        addTag(response.getHouse());
        addTag(response.getCharmPart());
        addTag(response.getBloodType());
        addTag(response.getMarryAfter());
        addTag(response.getMarryBefore());

        //择偶条件
        StringBuilder sb = new StringBuilder();
        if (FormatUtil.isNotEmpty(response.getCdLocation())) {
            sb.append(response.getCdLocation()).append(" ");
        }
        if (FormatUtil.isNotEmpty(response.getCdAge())) {
            sb.append(response.getCdAge()).append("岁 ");
        }
        if (FormatUtil.isNotEmpty(response.getCdHeight())) {
            sb.append(response.getCdHeight()).append("cm ");
        }
        if (FormatUtil.isNotEmpty(response.getCdEducation())) {
            sb.append(response.getCdEducation()).append(" ");
        }
        if (FormatUtil.isNotEmpty(response.getCdIncome())) {
            sb.append("收入").append(response.getCdIncome());
        }
        user_friend_condition.setText(sb.length() > 0 ? sb.toString() : "未知");

        // The room entry: someone else's room, unless the caller is a room this user sits in.
        if (!isSelf && !isSpeaker && FormatUtil.isNotEmpty(response.getRid()) && FormatUtil.isNotEmpty(response.getRoomType())) {
            layout_part_xq.setVisibility(View.VISIBLE);
            text_part_xq.setText(String.format("正在“%s”相亲", response.getName()));
            // The listener reads the response field at click time, so it follows any later reload.
            layout_part_xq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterRoom(response.getRid(), response.getRoomType());
                }
            });
        } else {
            layout_part_xq.setVisibility(View.GONE);
        }

        // No chat or gift with oneself.
        if (isSelf) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
            // Button text follows the friend flag: "送礼物" for a friend, "送礼物加好友" for a stranger.
            btn_gift.setText(response.isIsfriend() ? "送礼物" : "送礼物加好友");
        }

        showAvatar(response.getAvatar());

        // The gift panel header uses the first avatar, or null if there is none, together with the
        // gender.
        ImageUtil.showCircleImage(this, layout_gift_icon, response.getAvatar() != null && response.getAvatar().size() > 0 ? response.getAvatar().get(0) : null, response.getGender());
        ImageUtil.showImg(this, response.getGender() == 2 ? R.drawable.girl : R.drawable.boy, layout_gift_icon_sub, false);
        layout_gift_title.setText(response.getNickName());
        layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
    }

    private void addTag(String tag) {
        if (FormatUtil.isEmpty(tag)) {
            return;
        }
        // Inflated without a parent, so the item's root layout attributes are not applied by the
        // inflater.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
        TextView tv = itemView.findViewById(R.id.guest_item);
        tv.setText(tag);
        wrapLayout.addView(itemView);
    }

    /**
     * One page per photo. A bare file name is a big picture under the avatar path; an "http" avatar
     * is used in its full size ("/132" thumbnails are swapped for "/0").
     */
    private void showAvatar(ArrayList<String> avatarList) {
        // With no photos, only the indicator is hidden; the pager is left as it is.
        if (avatarList == null || avatarList.size() == 0) {
            user_pager_indicator.setVisibility(View.GONE);
            return;
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (String avatar : avatarList) {
            Bundle bundle = new Bundle();
            if (avatar.startsWith("http")) {
                // Every "/132" in the address is replaced, so "a/132" becomes "a/0".
                bundle.putString("path", avatar.replace("/132", "/0"));
            } else {
                // A bare name gets the "big_" prefix under the fixed avatar path.
                bundle.putString("path", "https://cdn.example/user/avatar/v1/big_" + avatar);
            }
            fragments.add(ImageFragment.newInstance(bundle));
        }
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every photo fragment is kept once created
        // and swiping back does not reload it.
        pager.setOffscreenPageLimit(adapter.getCount());
        user_pager_indicator.setVisibility(View.VISIBLE);
        // Set here because onPageSelected does not fire for the first page shown after setAdapter.
        user_pager_indicator.setText(String.format("%s / %s", 1, adapter.getCount()));
    }

    private void toChat() {
        if (response == null) {
            return;
        }
        ArrayList<String> avatarList = response.getAvatar();
        String avatar = avatarList != null && avatarList.size() > 0 ? avatarList.get(0) : null;
        // The first avatar, or null if there are none, is passed along with the user's gender,
        // head and vip types.
        ChatRoomActivity.startActivity(this, response.getUid(), response.getNickName(), avatar, response.getGender(), response.getHeadType(), response.getVipType());
    }

    private void showMoreDialog() {
        // Read when the menu opens; before the page has loaded, only report is offered.
        final boolean isFriend = response != null && response.isIsfriend();
        String[] items = isFriend ? new String[]{"举报", "删除好友"} : new String[]{"举报"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is always report, and a second item exists only for friends, so else
                // means remove friend.
                if (which == 0) {
                    JBActivity.startActivity(UserDetailPageActivity.this);
                } else {
                    // A successful removal reaches the FRIEND_DELETE case, which reloads the page.
                    userPresenter.friendDel(uid);
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Room types: 1 and 2 the standard room (2, the exclusive one, only after applying unless the
     * viewer is a hidden super admin), 3 and 4 the special room, 5 the angel room, 6 the audio room.
     */
    private void enterRoom(String rid, String roomType) {
        // Compared as strings; an unknown type such as "7" does nothing.
        switch (roomType) {
            case "1":
                XQRoomActivity.startActivity(this, rid, roomType, false, false);
                break;
            case "2":
                if (Preference.getBoolean(this, "key_super_model") && Preference.getInt(this, "userHide") == 2) {
                    XQRoomActivity.startActivity(this, rid, roomType, false, false);
                } else {
                    checkSpecialRoomCondition(rid);
                }
                break;
            case "3":
            case "4":
                XQRoomSpecialActivity.startActivity(this, rid, roomType, false);
                break;
            case "5":
                XQRoomAngelActivity.startActivity(this, rid, roomType, false);
                break;
            case "6":
                XQRoomAudioActivity.startActivity(this, rid, roomType, false);
                break;
        }
    }

    /**
     * Everyone but women (gender 2) needs 20 hearts before applying for an exclusive room, which
     * costs 20 hearts a minute on the seat.
     */
    private void checkSpecialRoomCondition(final String rid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // For example, a man with 15 hearts gets the recharge dialog, with 20 he gets the apply
        // dialog, and a woman gets the apply dialog whatever her balance.
        if (Preference.getInt(this, "userGender") != 2 && Preference.getInt(this, "diamond") < 20) {
            builder.setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserDiamondActivity.startActivity(UserDetailPageActivity.this, 402);
                    dialog.dismiss();
                }
            });
        } else {
            builder.setMessage(Preference.getInt(this, "userGender") != 2 ? "专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）" : "专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When StopForbidHelper reports true, no application is sent; the
                            // dialog closes either way.
                            if (!StopForbidHelper.isStopUpForbid(UserDetailPageActivity.this)) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    });
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void applySpecialRoom(String rid) {
        try {
            JSONObject param = new JSONObject();
            param.put("rid", rid);
            // The reply handler moves to the UI thread before touching views, and drops the reply
            // if the activity was destroyed meanwhile.
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", param.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Code 200 means the application was sent; any other code shows the
                            // error text returned by ParseErrorUtil.
                            if (baseResponse.getCode() == 200) {
                                ToastUtil.show(UserDetailPageActivity.this, "申请已发送");
                            } else {
                                ToastUtil.show(UserDetailPageActivity.this, ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            ToastUtil.show(this, "网络连接异常");
        }
    }

    //gift panel

    /**
     * The sendable gifts are the catalogue minus ids 99 and 100, and only those shown (show 1).
     */
    private void initGiftPanel() {
        layout_gift = findViewById(R.id.layout_gift);
        // A listener, even an empty one, keeps taps on the panel from reaching the page below.
        layout_gift.setOnClickListener(null);
        layout_gift.setVisibility(View.GONE);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        RecyclerView layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        // Four gifts per row.
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.layout_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected gift is sent; if none is selected, for example when the list
                // is empty, nothing happens.
                for (Gift gift : giftList) {
                    if (gift.isSelected()) {
                        sendGift(gift);
                        break;
                    }
                }
            }
        });

        giftList = new ArrayList<>();
        for (Gift gift : DataUtil.parseAllGiftData(this)) {
            if (gift.getId() != 100 && gift.getId() != 99 && gift.getShow() == 1) {
                giftList.add(gift);
            }
        }
        giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                onGiftChoose(position);
            }
        });
        layout_gift_recycler.setAdapter(giftAdapter);
    }

    private void onGiftChoose(int pos) {
        for (int i = 0; i < giftList.size(); i++) {
            // Leaves exactly one gift selected. With an empty list, onGiftChoose(0) selects
            // nothing.
            giftList.get(i).setSelected(i == pos);
        }
        giftAdapter.setData(giftList);
    }

    private void showGiftChoose() {
        if (response == null) {
            return;
        }
        // The stored balance is reread on every opening, so earlier gifts show up in it.
        updateDiamond();
        layout_gift.setVisibility(View.VISIBLE);
        // Every opening starts again with the first gift selected.
        onGiftChoose(0);
    }

    /**
     * Balances above 10000 show in 万 with two decimals, e.g. 123456 as "12.35万".
     */
    private void updateDiamond() {
        int left = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        sb.append("剩余:");
        // Exactly 10000 stays "10000", while 10001 shows "1.00万". The divide needs no rounding
        // mode because 10000 has only the factors 2 and 5, so the quotient always terminates.
        if (left > 10000) {
            sb.append(new BigDecimal(left).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP)).append("万");
        } else {
            sb.append(left);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }

    /**
     * The discount price applies while now lies inside the discount window, bounds included.
     */
    private int giftPrice(Gift gift) {
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            // The bounds are read as epoch milliseconds, the unit of currentTimeMillis. With start
            // 1000, end 2000 and now 2000, the discount still applies.
            long end = Long.parseLong(gift.getDiscountEnd());
            long start = Long.parseLong(gift.getDiscountStart());
            long now = System.currentTimeMillis();
            if (start <= now && now <= end) {
                return gift.getDiscountDiamond();
            }
        }
        return gift.getDiamond();
    }

    /**
     * One gift per request, paid in hearts. On success the local balance drops by the price; a
     * stranger gets a friend request with it (the server's part).
     */
    private void sendGift(final Gift gift) {
        // This local check catches a short balance without a request; the server can still refuse,
        // which the reply handles.
        if (Preference.getInt(this, "diamond") < giftPrice(gift)) {
            showChargeDialog();
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("receiverId", uid);
            param.put("giftId", gift.getId());
            // Always one gift per request, paid in the diamond currency.
            param.put("giftAmount", 1);
            param.put("giftCurType", "diamond");
            XQApplication.getClient().request("hall.hallHandler.sendGift", param.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getCode() == 200) {
                                int left = Preference.getInt(UserDetailPageActivity.this, "diamond");
                                // The stored balance is lowered locally, without asking the
                                // server, and the next updateDiamond shows it.
                                Preference.saveInt(UserDetailPageActivity.this, "diamond", left - giftPrice(gift));
                                layout_gift.setVisibility(View.GONE);
                                ToastUtil.show(UserDetailPageActivity.this, response != null && response.isIsfriend() ? "礼物赠送成功" : "礼物赠送成功，已申请加为好友");
                            } else if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                                showChargeDialog();
                            } else {
                                ToastUtil.show(UserDetailPageActivity.this, ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            ToastUtil.show(this, "网络连接异常");
        }
    }

    private void showChargeDialog() {
        new AlertDialog.Builder(this).setMessage("您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The gift panel closes before the recharge screen opens.
                layout_gift.setVisibility(View.GONE);
                UserDiamondActivity.startActivity(UserDetailPageActivity.this, 201);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open gift panel first.
        if (layout_gift != null && layout_gift.getVisibility() == View.VISIBLE) {
            layout_gift.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in initView.
        userPresenter.detachView();
        super.onDestroy();
    }
}
