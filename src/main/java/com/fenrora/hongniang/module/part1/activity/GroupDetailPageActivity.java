/*
 * Shows another user's profile page. It loads the local gift catalogue and asks UserPresenter for
 * the user's main-page data. On the first reply it inflates the profile layout from a ViewStub,
 * fills in details, photos and gift tallies, and then requests a fan ranking. From the profile the
 * viewer can open a chat with a friend, enter the room the user is in (room type "2" goes through
 * an apply dialog), or pick a gift in an overlay panel and send it over the Pomelo socket client.
 * Socket replies become CustomEvent posts on EventBus, which onEvent handles on the main thread to
 * update the received-gift grid, the balance text and error dialogs. The balance is kept in
 * Preference under "diamond", checked before each send and reduced locally after the server
 * accepts a gift.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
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
import com.fenrora.hongniang.adapter.GiftForUserAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.fragment.ImageFragment;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Presenter results arrive through success(requestCode, object) and failed(error). EventBus
 * registration in initView and unregistration in onDestroy bracket the onEvent subscriber, so
 * events posted by the socket callbacks are only received while the activity lives.
 */
public class GroupDetailPageActivity extends BaseActivity implements UserView {
    /**
     * Id of the profile being viewed. parseIntent reads it from the "uid" extra, and it is used
     * for both the main-page request and the fan-ranking request.
     */
    private String uid;

    //ui
    private ViewStub viewStub;
    //content
    private ViewPager pager;
    private ImageView user_gender, fans_top1, fans_top2, fans_top3, fans_top4, fans_top5, user_role;
    private TextView user_pager_indicator, user_title, user_id, user_age, user_address, user_height, user_income,
            user_friend_condition, user_friend_declare, detail_tag_education, detail_tag_profession,
            detail_tag_house, detail_tag_charm_part, detail_tag_blood, detail_tag_marry_after,
            detail_tag_marry_before, text_part_xq, name_fans1, name_fans2, name_fans3, name_fans4, name_fans5;
    private View detail_tag_edu, detail_tag_pro, detail_tag_hou, detail_tag_cha, detail_tag_blo,
            detail_tag_after, detail_tag_before, layout_part_xq;
    private Button btn_confirm;
    //send part
    private static final int GIFT_SEND = 0;
    /**
     * Selectors for showGift: GIFT_SEND (0) refills sendGiftList from the user's sent-gift map,
     * GIFT_RECEIVE (1) refills receiveGiftList from the received-gift map.
     */
    private static final int GIFT_RECEIVE = 1;
    /**
     * Grid inside the gift-sending overlay, bound to giftAdapter over mGiftList by
     * parseGiftToSend.
     */
    private RecyclerView layout_gift_recycler;
    private GiftAdapter giftAdapter;
    /**
     * Gifts offered in the send panel: catalogue entries other than ids 99 and 100 whose show flag
     * is 1. Their selected flags decide which gift sendGift() sends.
     */
    private ArrayList<Gift> mGiftList;
    private GiftForUserAdapter sendAdapter, receiveAdapter;
    /**
     * Created once in inflateView and handed to the adapters there. showGift and onEvent change
     * these same list objects in place and then call setData, so the adapters and the lists stay
     * paired.
     */
    private ArrayList<Gift> sendGiftList, receiveGiftList;
    private TextView layout_gift_title, layout_gift_title_sub, layout_gift_diamond_left;
    private ImageView layout_gift_icon, layout_gift_icon_sub;

    //data part
    private UserPresenter userPresenter;


    /**
     * Puts the target id under the "uid" key, which is the key parseIntent reads back.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, GroupDetailPageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    private final static String TAG = "UserDetailPageActivity";

    /**
     * Full catalogue minus ids 99 and 100, built in parseGift. It supplies ids and images for the
     * tally grids and is the price table used to reduce the stored balance after a successful
     * send. showGift returns early while it is null.
     */
    private ArrayList<Gift> giftList;
    /**
     * Overlay panel for sending gifts. showGiftChoose shows it; the close button, a successful
     * send and the recharge choice hide it.
     */
    private View layout_gift;
    /**
     * Set at the end of main-page handling. The send button lives in the inflated stub, which only
     * exists after that handling has run, so a send has this id by then.
     */
    private String receiverId;


    /**
     * Dispatches on requestCode. Each branch checks the object's class first, so a result of an
     * unexpected type is ignored without error.
     */
    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            case GET_MAIN_PAGE_DETAIL:
                if (object instanceof MainPageResponse) {
                    Log.d(TAG, "success: " + object.toString());
                    // The ViewStub must be inflated before any view field below is touched. A
                    // ViewStub can only be inflated once, because it removes itself from its
                    // parent, so it is inflated only on the first response.
                    if (viewStub.getParent() != null) inflateView(viewStub.inflate());
                    final MainPageResponse response = (MainPageResponse) object;
                    //ui
                    user_title.setText(response.getNickName());
                    user_role.setVisibility(View.VISIBLE);
                    // Gender value 2 selects the girl icon; any other value, including 0 or
                    // unknown codes, selects the boy icon.
                    if (response.getGender() == 2) {
                        user_gender.setImageResource(R.drawable.girl);
                    } else {
                        user_gender.setImageResource(R.drawable.boy);
                    }

                    user_role.setVisibility(View.VISIBLE);
                    // Matchmaker value 1 picks one of two icons by gender, 2 and 3 each have their
                    // own icon, and any other value hides the role badge, overriding the VISIBLE
                    // set just above.
                    switch (response.getMatchmaker()) {
                        case 1:
                            if (response.getGender() == 2) {
                                user_role.setImageResource(R.drawable.icon_hn_new);
                            } else {
                                user_role.setImageResource(R.drawable.icon_yl_new);
                            }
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
                    // Each basic field falls back to a placeholder when empty, so the format
                    // string is still filled; for example, an empty height renders the placeholder
                    // followed by "cm".
                    user_age.setText(String.format("年龄: %s岁", FormatUtil.isNotEmpty(response.getAge()) ? response.getAge() : "未知"));
                    user_height.setText(String.format("身高: %scm", FormatUtil.isNotEmpty(response.getHeight()) ? response.getHeight() : "未知"));
                    user_address.setText(String.format("地址: %s", FormatUtil.isNotEmpty(response.getLocation()) ? response.getLocation() : "未知"));
                    user_income.setText(String.format("收入: %s", FormatUtil.isNotEmpty(response.getIncome()) ? response.getIncome() : "未知"));
                    user_friend_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
                    // Each optional tag hides both its container and its text view when the value
                    // is empty, so the row collapses instead of showing a placeholder.
                    if (FormatUtil.isEmpty(response.getEducation())) {
                        detail_tag_edu.setVisibility(View.GONE);
                        detail_tag_education.setVisibility(View.GONE);
                    } else {
                        detail_tag_education.setText(FormatUtil.isNotEmpty(response.getEducation()) ? response.getEducation() : "未知");
                    }
                    if (FormatUtil.isEmpty(response.getProfession())) {
                        detail_tag_pro.setVisibility(View.GONE);
                        detail_tag_profession.setVisibility(View.GONE);
                    } else {
                        detail_tag_profession.setText(FormatUtil.isNotEmpty(response.getProfession()) ? response.getProfession() : "未知");
                    }
                    if (FormatUtil.isEmpty(response.getHouse())) {
                        detail_tag_hou.setVisibility(View.GONE);
                        detail_tag_house.setVisibility(View.GONE);
                    } else {
                        detail_tag_house.setText(FormatUtil.isNotEmpty(response.getHouse()) ? response.getHouse() : "未知");
                    }
                    if (FormatUtil.isEmpty(response.getCharmPart())) {
                        detail_tag_cha.setVisibility(View.GONE);
                        detail_tag_charm_part.setVisibility(View.GONE);
                    } else {
                        detail_tag_charm_part.setText(FormatUtil.isNotEmpty(response.getCharmPart()) ? response.getCharmPart() : "未知");
                    }
                    if (FormatUtil.isEmpty(response.getBloodType())) {
                        detail_tag_blo.setVisibility(View.GONE);
                        detail_tag_blood.setVisibility(View.GONE);
                    } else {
                        detail_tag_blood.setText(FormatUtil.isNotEmpty(response.getBloodType()) ? response.getBloodType() : "未知");
                    }
                    if (FormatUtil.isEmpty(response.getMarryAfter())) {
                        detail_tag_after.setVisibility(View.GONE);
                        detail_tag_marry_after.setVisibility(View.GONE);
                    } else {
                        detail_tag_marry_after.setText(FormatUtil.isNotEmpty(response.getMarryAfter()) ? response.getMarryAfter() : "未知");
                    }
                    if (FormatUtil.isEmpty(response.getMarryBefore())) {
                        detail_tag_before.setVisibility(View.GONE);
                        detail_tag_marry_before.setVisibility(View.GONE);
                    } else {
                        detail_tag_marry_before.setText(FormatUtil.isNotEmpty(response.getMarryBefore()) ? response.getMarryBefore() : "未知");
                    }

                    //layout
                    if (!Preference.getString(this, "userId").equals(response.getUid()) && FormatUtil.isNotEmpty(response.getRid()) && FormatUtil.isNotEmpty(response.getRoomType())) {
                        // Reached only when the viewed user is not the signed-in user (Preference
                        // "userId") and both rid and roomType are non-empty. The label embeds the
                        // room name from the reply.
                        layout_part_xq.setVisibility(View.VISIBLE);
                        text_part_xq.setText(String.format("正在“%s”相亲", response.getName()));
                        layout_part_xq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Users with the stored "key_super_model" flag and "userHide"
                                // equal to 2 enter a type "2" room directly. Everyone else reaches
                                // type "2" rooms only through checkSpecialRoomCondition. Other
                                // room types open directly for all users.
                                if (Preference.getBoolean(GroupDetailPageActivity.this, "key_super_model") && Preference.getInt(GroupDetailPageActivity.this, "userHide") == 2 && "2".equals(response.getRoomType())) {
                                    XQRoomActivity.startActivity(GroupDetailPageActivity.this, response.getRid(), response.getRoomType(), false, false);
                                } else {
                                    if ("2".equals(response.getRoomType())) {
                                        checkSpecialRoomCondition(response.getRid());
                                    } else {
                                        XQRoomActivity.startActivity(GroupDetailPageActivity.this, response.getRid(), response.getRoomType(), false, false);
                                    }
                                }
                            }
                        });
                    } else {
                        layout_part_xq.setVisibility(View.GONE);
                    }
                    // On the own profile the action button is hidden. Otherwise friends get a
                    // message button, and non-friends get a button that opens the gift panel.
                    if (Preference.getString(this, "userId").equals(response.getUid())) {
                        btn_confirm.setVisibility(View.GONE);
                    } else {
                        if (response.isIsfriend()) {
                            btn_confirm.setText("发消息");
                            btn_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> avatarList = response.getAvatar();
                                    // Opening a chat needs an avatar, and the first entry of the
                                    // list is passed. A null or empty list shows a toast instead
                                    // of opening the chat.
                                    if (avatarList != null && avatarList.size() > 0) {
                                        ChatRoomActivity.startActivity(GroupDetailPageActivity.this, response.getUid(), response.getNickName(), avatarList.get(0), response.getGender(), response.getHeadType(), response.getVipType());
                                    } else {
                                        ToastUtil.show(GroupDetailPageActivity.this, "该用户信息不完整，无法进行聊天");
                                    }
                                }
                            });

                        } else {
                            btn_confirm.setText("送礼物申请好友");
                            btn_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showGiftChoose();
                                }
                            });
                        }
                    }

                    //择偶条件
                    StringBuilder sb = new StringBuilder();
                    // Partner criteria are joined from four optional fields in a fixed order. For
                    // example, location "A", age "25-30", an empty height and income "5k" give "A
                    // 25-30岁 收入5k". When all four are empty, the placeholder is shown.
                    if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                        sb.append(response.getCdLocation()).append(" ");
                    }
                    if (FormatUtil.isNotEmpty(response.getCdAge())) {
                        sb.append(response.getCdAge()).append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                        sb.append(response.getCdHeight()).append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                        sb.append("收入").append(response.getCdIncome());
                    }
                    user_friend_condition.setText(sb.toString().length() > 0 ? sb.toString() : "未知");

                    showAvatar(response.getAvatar());

                    // The gift tallies need giftList from parseGift and the adapters from
                    // inflateView, and both are ready here. The fan ranking is requested only now,
                    // so its reply finds the fan views already inflated.
                    showGift(response.getGiftSend(), GIFT_SEND);
                    showGift(response.getGiftReceive(), GIFT_RECEIVE);
                    userPresenter.getRankFans(uid);
                    // The gift-panel header uses the same avatar rule as the fan slots: a value
                    // starting with "http" is used as is, and any other value is appended to the
                    // fixed avatar base URL. With no avatar, the icon keeps its layout default.
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        String file = response.getAvatar().get(0);
                        if (file.startsWith("http")) {
                            ImageUtil.showImg(this, file, layout_gift_icon, true);
                        } else {
                            ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + file, layout_gift_icon, true);
                        }
                    }
                    layout_gift_title.setText(response.getNickName());
                    layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
                    if (response.getGender() == 2) {
                        ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
                    } else {
                        ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
                    }
                    // Stored for sendGift's "receiverId" parameter; without this assignment, sends
                    // would carry no receiver.
                    receiverId = response.getUid();
                }
                break;
            case GET_RANK_FANS:
                if (object instanceof RankFansResponse) {
                    ArrayList<RankFansResponse.Fans> fansList = ((RankFansResponse) object).getFansList();
                    if (fansList != null && fansList.size() > 0) {
                        // The slot layout depends on the top fan's score. Above 1000, the first
                        // five fans fill slots 1 to 5. Otherwise, the first four fill slots 2 to 5
                        // and slot 1 keeps its layout default. For example, a top score of exactly
                        // 1000 puts the first fan in slot 2. Entries beyond the last slot are
                        // ignored.
                        if (fansList.get(0).getScore() > 1000) {
                            for (int i = 0; i < fansList.size(); i++) {
                                if (i == 0) {
                                    showFansAvatar(fans_top1, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans1.setText(fansList.get(i).getNickName());
                                    fans_top1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                } else if (i == 1) {
                                    showFansAvatar(fans_top2, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans2.setText(fansList.get(i).getNickName());
                                } else if (i == 2) {
                                    showFansAvatar(fans_top3, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans3.setText(fansList.get(i).getNickName());
                                } else if (i == 3) {
                                    showFansAvatar(fans_top4, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans4.setText(fansList.get(i).getNickName());
                                } else if (i == 4) {
                                    showFansAvatar(fans_top5, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans5.setText(fansList.get(i).getNickName());
                                }
                            }
                        } else {
                            for (int i = 0; i < fansList.size(); i++) {
                                if (i == 0) {
                                    showFansAvatar(fans_top2, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans2.setText(fansList.get(i).getNickName());
                                } else if (i == 1) {
                                    showFansAvatar(fans_top3, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans3.setText(fansList.get(i).getNickName());
                                } else if (i == 2) {
                                    showFansAvatar(fans_top4, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans4.setText(fansList.get(i).getNickName());
                                } else if (i == 3) {
                                    showFansAvatar(fans_top5, fansList.get(i).getAvatar(), fansList.get(i).getGender());
                                    name_fans5.setText(fansList.get(i).getNickName());
                                }
                            }
                        }

                    }

                }
                break;
        }
    }

    /**
     * Loads one ranking slot. A value starting with "http" is loaded as is, and any other
     * non-empty value is appended to the avatar base URL. An empty value falls back to a default
     * picture chosen by gender, where 2 gives the girl default.
     */
    private void showFansAvatar(ImageView fans_top, String avatar, int gender) {
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, fans_top, true);
            } else {
                ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + avatar, fans_top, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, fans_top, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, fans_top, true);
            }
        }
    }

    /**
     * Builds one ImageFragment per avatar, each with a "path" argument. "http" URLs get every
     * "/132" replaced by "/0", so ".../132" becomes ".../0". Other names get the base URL plus a
     * "big_" prefix. A null or empty list leaves the pager untouched.
     */
    private void showAvatar(ArrayList<String> avatarList) {
        if (avatarList == null || avatarList.size() == 0)
            return;
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (String avatar : avatarList) {
            Bundle bundle = new Bundle();
            if (avatar.startsWith("http")) {
                bundle.putString("path", avatar.replace("/132", "/0"));
            } else {
                bundle.putString("path", "https://avatar-cdn.example/user/avatar/v1/big_"+avatar);
            }
            fragments.add(ImageFragment.newInstance(bundle));
        }
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every photo page loaded instead of
        // recreating fragments while the user swipes.
        pager.setOffscreenPageLimit(adapter.getCount());
        // The indicator starts at "1 / n". onPageSelected converts the zero-based position to
        // one-based, so page index 2 of 5 shows "3 / 5".
        user_pager_indicator.setText(String.format("%s / %s", 1, pager.getAdapter().getCount()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                user_pager_indicator.setText(String.format("%s / %s", position + 1, pager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
            }
        });
    }

    /**
     * Walks giftList in catalogue order and keeps each id that is a key in mList. The map's value
     * goes into the gift's diamond field and the image is copied. For example, mList {5: 3, 42: 1}
     * with only id 5 in giftList yields one entry (id 5, value 3), and id 42 is dropped. A null
     * map or catalogue leaves the list unchanged.
     */
    private void showGift(HashMap<Integer, Integer> mList, int type) {
        if (mList == null)
            return;
        if (giftList == null)
            return;
        try {
            switch (type) {
                case GIFT_SEND:
                    // The list is cleared in place rather than replaced, because the adapter was
                    // built around this same list object.
                    sendGiftList.clear();
                    for (int i = 0; i < giftList.size(); i++) {
                        if (mList.get(giftList.get(i).getId()) != null) {
                            Gift gift = new Gift();
                            gift.setId(giftList.get(i).getId());
                            gift.setDiamond(mList.get(giftList.get(i).getId()));
                            gift.setImg(giftList.get(i).getImg());
                            sendGiftList.add(gift);
                        }
                    }
                    sendAdapter.setData(sendGiftList);
                    break;
                case GIFT_RECEIVE:
                    receiveGiftList.clear();
                    for (int i = 0; i < giftList.size(); i++) {
                        if (mList.get(giftList.get(i).getId()) != null) {
                            Gift gift = new Gift();
                            gift.setId(giftList.get(i).getId());
                            gift.setDiamond(mList.get(giftList.get(i).getId()));
                            gift.setImg(giftList.get(i).getImg());
                            receiveGiftList.add(gift);
                        }
                    }
                    receiveAdapter.setData(receiveGiftList);
                    break;
            }
        } catch (Exception e) {
            // Any exception is only logged. Whatever entries were added before it stay in the
            // list, and that list is not handed to the adapter.
            Log.d(TAG, "showGiftError: " + e.getMessage());
        }
    }

    /**
     * Rebuilds giftList from DataUtil's catalogue without ids 99 and 100, then requests the main
     * page. The request comes after the parse so showGift has the catalogue when the reply
     * arrives. Any exception skips the request with no message. This method also runs on
     * EVENT_ON_CHANGE_GIFT_DATA, which refetches and redraws the already inflated page.
     */
    private void parseGift() {
        try {
            giftList = new ArrayList<>();
            ArrayList<Gift> allGiftData = DataUtil.parseAllGiftData(GroupDetailPageActivity.this);
            for (Gift gift : allGiftData) {
                if (gift.getId() == 100 || gift.getId() == 99) {

                } else {
                    giftList.add(gift);
                }
            }
            userPresenter.getMainPage(uid, GET_MAIN_PAGE_DETAIL);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the presenter's error text as a toast. The page stays as it was, and before the first
     * success the stub stays uninflated.
     */
    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_group_detail;
    }

    /**
     * The presenter must be attached before parseGift issues the request, and viewStub must be
     * looked up first so success can inflate it.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        viewStub = findViewById(R.id.viewStub);
        parseGift();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");

    }

    /**
     * Binds every view field that success, the fan ranking and the gift panel use, so none of them
     * may be touched before the stub is inflated. It also creates the tally lists and adapters and
     * ends by filling the send panel.
     */
    private void inflateView(View view) {
        pager = view.findViewById(R.id.pager);
        user_pager_indicator = view.findViewById(R.id.user_pager_indicator);
        user_title = view.findViewById(R.id.user_title);
        user_role = view.findViewById(R.id.user_role);
        // The role badge starts hidden, and only the matchmaker switch in success can show it.
        user_role.setVisibility(View.GONE);
        user_gender = view.findViewById(R.id.user_gender);
        user_id = view.findViewById(R.id.user_id);
        user_age = view.findViewById(R.id.user_age);
        user_height = view.findViewById(R.id.user_height);
        user_address = view.findViewById(R.id.user_address);
        user_income = view.findViewById(R.id.user_income);
        user_friend_declare = view.findViewById(R.id.user_friend_declare);
        detail_tag_education = view.findViewById(R.id.detail_tag_education);
        detail_tag_profession = view.findViewById(R.id.detail_tag_profession);
        detail_tag_house = view.findViewById(R.id.detail_tag_house);
        detail_tag_charm_part = view.findViewById(R.id.detail_tag_charm_part);
        detail_tag_blood = view.findViewById(R.id.detail_tag_blood);
        detail_tag_marry_after = view.findViewById(R.id.detail_tag_marry_after);
        detail_tag_marry_before = view.findViewById(R.id.detail_tag_marry_before);
        user_friend_condition = view.findViewById(R.id.user_friend_condition);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        layout_part_xq = view.findViewById(R.id.layout_part_xq);
        text_part_xq = view.findViewById(R.id.text_part_xq);
        detail_tag_edu = view.findViewById(R.id.detail_tag_edu);
        detail_tag_pro = view.findViewById(R.id.detail_tag_pro);
        detail_tag_hou = view.findViewById(R.id.detail_tag_hou);
        detail_tag_cha = view.findViewById(R.id.detail_tag_cha);
        detail_tag_blo = view.findViewById(R.id.detail_tag_blo);
        detail_tag_after = view.findViewById(R.id.detail_tag_after);
        detail_tag_before = view.findViewById(R.id.detail_tag_before);
        fans_top1 = view.findViewById(R.id.fans_top1);
        fans_top2 = view.findViewById(R.id.fans_top2);
        fans_top3 = view.findViewById(R.id.fans_top3);
        fans_top4 = view.findViewById(R.id.fans_top4);
        fans_top5 = view.findViewById(R.id.fans_top5);
        name_fans1 = view.findViewById(R.id.name_fans1);
        name_fans2 = view.findViewById(R.id.name_fans2);
        name_fans3 = view.findViewById(R.id.name_fans3);
        name_fans4 = view.findViewById(R.id.name_fans4);
        name_fans5 = view.findViewById(R.id.name_fans5);
        RecyclerView gift_send_recyclerView = view.findViewById(R.id.gift_send_recyclerView);
        RecyclerView gift_receive_recyclerView = view.findViewById(R.id.gift_receive_recyclerView);
        // Each tally grid gets its own four-column manager, because a LayoutManager can serve only
        // one RecyclerView. Nested scrolling is turned off so the grids move with the page rather
        // than scrolling on their own.
        RecyclerView.LayoutManager sendLayoutManager = new GridLayoutManager(this, 4);
        RecyclerView.LayoutManager receiveLayoutManager = new GridLayoutManager(this, 4);
        gift_send_recyclerView.setLayoutManager(sendLayoutManager);
        gift_receive_recyclerView.setLayoutManager(receiveLayoutManager);
        sendGiftList = new ArrayList<>();
        receiveGiftList = new ArrayList<>();
        sendAdapter = new GiftForUserAdapter(GroupDetailPageActivity.this, sendGiftList);
        receiveAdapter = new GiftForUserAdapter(GroupDetailPageActivity.this, receiveGiftList);
        gift_send_recyclerView.setAdapter(sendAdapter);
        gift_receive_recyclerView.setAdapter(receiveAdapter);
        gift_send_recyclerView.setNestedScrollingEnabled(false);
        gift_receive_recyclerView.setNestedScrollingEnabled(false);
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout_gift = view.findViewById(R.id.layout_gift);
        // Setting a null listener still marks the overlay clickable, so taps on its background are
        // consumed instead of reaching the profile underneath.
        layout_gift.setOnClickListener(null);
        view.findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = view.findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = view.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = view.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = view.findViewById(R.id.layout_gift_title_sub);
        layout_gift_diamond_left = view.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = view.findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = view.findViewById(R.id.layout_gift_send);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(layoutManager);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        // Must run after layout_gift_recycler is bound, because parseGiftToSend attaches the
        // adapter to it.
        parseGiftToSend();
    }

    /**
     * Builds the send-panel list separately from giftList, adding the show == 1 filter. Adapter
     * positions index mGiftList, and each click goes to onGiftChoose. An exception leaves the grid
     * without an adapter.
     */
    private void parseGiftToSend() {
        try {
            mGiftList = new ArrayList<>();
            ArrayList<Gift> allGiftData = DataUtil.parseAllGiftData(GroupDetailPageActivity.this);
            for (Gift gift : allGiftData) {
                if (gift.getId() == 100 || gift.getId() == 99) {

                } else {
                    if (gift.getShow() == 1) {
                        mGiftList.add(gift);
                    }
                }
            }
            giftAdapter = new GiftAdapter(this, mGiftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int pos) {
                    onGiftChoose(pos);
                }

            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a single selection: only the gift at pos is marked and all others are cleared, then
     * the adapter is refreshed. For example, choosing position 2 of five leaves the flags false,
     * false, true, false, false. A pos outside the list clears every flag.
     */
    private void onGiftChoose(int pos) {
        for (int i = 0; i < mGiftList.size(); i++) {
            if (i != pos) {
                mGiftList.get(i).setSelected(false);
            } else {
                mGiftList.get(pos).setSelected(true);
            }
        }
        giftAdapter.setData(mGiftList);
    }

    /**
     * Sends the first selected gift. With nothing selected, the tap does nothing.
     */
    private void sendGift() {
        for (Gift gift : mGiftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                break;
            }
        }
    }

    /**
     * Value passed to UserDiamondActivity from the balance-short dialog. It is 1 until a send
     * fails with the balance-short error and stays 201 afterwards.
     */
    private int mMoneyType = 1;

    /**
     * Checks the stored balance against the price. The price is getDiscountDiamond when both
     * discount bounds are set and now lies within [start, end] in epoch milliseconds, and
     * getDiamond otherwise. For example, with balance 50, price 66 and discount 30, the send goes
     * ahead inside the window; outside it, the toast shows and nothing is sent.
     */
    private void sendGift(final Gift gift) {
        int left = Preference.getInt(this, "diamond");
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long end = Long.parseLong(gift.getDiscountEnd());
            long start = Long.parseLong(gift.getDiscountStart());
            if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                if (left < gift.getDiscountDiamond()) {
                    ToastUtil.show(this, "爱心不足");
                    return;
                }
            } else {
                if (left < gift.getDiamond()) {
                    ToastUtil.show(this, "爱心不足");
                    return;
                }
            }
        } else {
            if (left < gift.getDiamond()) {
                ToastUtil.show(this, "爱心不足");
                return;
            }
        }
        try {
            // One unit of the gift is sent, paid in "diamond", to the receiverId taken from the
            // main-page reply.
            JSONObject param = new JSONObject();
            param.put("receiverId", receiverId);
            param.put("giftId", gift.getId());
            param.put("giftAmount", 1);
            param.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + param.toString());
            // The reply body is parsed into BaseResponse, and code 200 counts as success. Every
            // outcome is forwarded as an EventBus post, so onData does no view work itself.
            XQApplication.getClient().request("hall.hallHandler.sendGift", param.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // After success the stored balance is reduced locally. The price is looked
                        // up again in giftList by id, and the discount window is checked at reply
                        // time, not at tap time. The id-100 branch subtracts 1 instead. A gift id
                        // absent from giftList leaves the balance unchanged.
                        if (gift.getId() != 100) {
                            for (Gift gift1 : giftList) {
                                if (gift1.getId() == gift.getId()) {
                                    int left = Preference.getInt(GroupDetailPageActivity.this, "diamond");
                                    if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                        long end = Long.parseLong(gift1.getDiscountEnd());
                                        long start = Long.parseLong(gift1.getDiscountStart());
                                        if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                            Preference.saveInt(GroupDetailPageActivity.this, "diamond", left - gift1.getDiscountDiamond());
                                        } else {
                                            Preference.saveInt(GroupDetailPageActivity.this, "diamond", left - gift1.getDiamond());
                                        }
                                    } else {
                                        Preference.saveInt(GroupDetailPageActivity.this, "diamond", left - gift1.getDiamond());
                                    }
                                    break;
                                }
                            }
                        } else {
                            int left = Preference.getInt(GroupDetailPageActivity.this, "diamond");
                            Preference.saveInt(GroupDetailPageActivity.this, "diamond", left - 1);
                        }
                        // The event carries the gift id as a decimal string, which onEvent matches
                        // against the tally entries.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND_IN_DETAIL, String.format("%s", gift.getId())));

                    } else if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        // mMoneyType is switched before posting, so the recharge dialog opened by
                        // onEvent passes 201.
                        mMoneyType = 201;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));

                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Runs on the main thread whichever thread onData posts from, so its view updates happen
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_GIFT_SEND_IN_DETAIL) {
            ToastUtil.show(this, "礼物赠送成功");
            boolean result = false;
            // The viewed user is the receiver, so a successful send bumps that gift's tally in
            // receiveGiftList. If the gift is missing, an entry with value 1 is appended using
            // giftList's image. For example, id 5 at 3 becomes 4, and a first gift of id 7 adds
            // (7, 1).
            for (int i = 0; i < receiveGiftList.size(); i++) {
                Gift gift = receiveGiftList.get(i);
                if (event.getContent().equals(String.format("%s", gift.getId()))) {
                    gift.setDiamond(gift.getDiamond() + 1);
                    receiveGiftList.set(i, gift);
                    result = true;
                    break;
                }
            }
            if (!result) {
                for (int i = 0; i < giftList.size(); i++) {
                    // The id string is parsed back to int here, while the loop above compared
                    // strings; both match the "%s" format used when posting.
                    if (Integer.parseInt(event.getContent()) == giftList.get(i).getId()) {
                        Gift gift = new Gift();
                        gift.setId(giftList.get(i).getId());
                        gift.setDiamond(1);
                        gift.setImg(giftList.get(i).getImg());
                        receiveGiftList.add(gift);
                        break;
                    }
                }
            }
            receiveAdapter.setData(receiveGiftList);
            // Refreshes the balance text from the already reduced Preference value, then closes
            // the panel.
            updateDiamond();
            layout_gift.setVisibility(View.GONE);

        } else if (event.getType() == CustomEvent.EVENT_ERROR_ON_SOCKET) {
            ToastUtil.show(this, event.getContent());
            // Every error is shown as a toast, but only the balance-short message also offers the
            // recharge dialog.
            if ("爱心不足".equals(event.getContent())) {
                new AlertDialog.Builder(this).setMessage("您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        layout_gift.setVisibility(View.GONE);
                        UserDiamondActivity.startActivity(GroupDetailPageActivity.this, mMoneyType);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else if (event.getType() == CustomEvent.EVENT_ON_CHANGE_GIFT_DATA) {
            // Re-parses the catalogue and refetches the main page, so tallies are rebuilt against
            // the new gift data.
            parseGift();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and unregisters from EventBus before the base teardown, so late
        // presenter results and socket events no longer reach this destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Refreshes the balance text, shows the overlay and preselects the first gift. When mGiftList
     * is non-empty, a send tap therefore has a selection without any further tap.
     */
    private void showGiftChoose() {
        updateDiamond();
        layout_gift.setVisibility(View.VISIBLE);
        onGiftChoose(0);
    }

    /**
     * Formats the stored balance. Above 10000 it is divided by 10000 and rounded half-up to two
     * decimals with the 万 suffix, so 123456 gives "12.35万" while exactly 10000 prints "10000".
     * Dividing by a power of ten always terminates, so divide needs no rounding mode. The null
     * check covers calls made before inflation.
     */
    private void updateDiamond() {
        if (layout_gift_diamond_left != null) {
            int left = Preference.getInt(this, "diamond");
            StringBuilder sb = new StringBuilder();
            sb.append("剩余:");
            if (left > 10000) {
                BigDecimal b = new BigDecimal(left).divide(new BigDecimal(10000));
                sb.append(b.setScale(2, BigDecimal.ROUND_HALF_UP)).append("万");
            } else {
                sb.append(left);
            }
            layout_gift_diamond_left.setText(sb.toString());
        }
    }
    /**
     * Users whose stored "userGender" is not 2 need a stored balance of at least 20 to see the
     * apply dialog; 19 gets the recharge dialog, which opens UserDiamondActivity with 402. Gender
     * 2 users get the apply dialog without a balance check. In both apply dialogs, a true
     * isStopUpForbid result skips the request, but the dialog still closes.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(this, "userGender") != 2) {
            if (Preference.getInt(this, "diamond") >= 20) {
                new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!StopForbidHelper.isStopUpForbid(GroupDetailPageActivity.this)) {
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserDiamondActivity.startActivity(GroupDetailPageActivity.this, 402);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!StopForbidHelper.isStopUpForbid(GroupDetailPageActivity.this)) {
                        applySpecialRoom(rid);
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }
    /**
     * Posts 12001 on success, or 15004 with the parsed error. onEvent in this class doesn't act on
     * either type. Any exception while building or sending the request is shown in a toast.
     */
    private void applySpecialRoom(final String rid) {
        // rid is the room id from the main-page reply, passed in by the room row's click handler
        // through checkSpecialRoomCondition. The try covers both building the JSON and issuing the
        // request.
        try {
            JSONObject param = new JSONObject();
            param.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", param.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.show(this, "申请失败，请稍后重试");
        }
    }
}
