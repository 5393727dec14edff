/*
 * Shows a paged feed of trend posts in a RecyclerView and lets the user act on each post. Pages
 * come from the UserPresenter. A pull-to-refresh or tab switch resets the cursor `time` to 0 and
 * replaces the list, and scrolling to the end sends the last item's createTime to fetch the next
 * page; `success` and `failed` are the presenter's callbacks. Like, unlike, delete and check taps
 * queue the item id in `operateIds` before the request, so each reply finds its item again by id.
 * A gift panel sends a gift to a post's author over the Pomelo socket client and lowers the
 * balance cached in Preference on success. A notification banner, special-room entry dialogs and
 * WeChat mini-program sharing are also handled, and EventBus is registered between onCreateView
 * and onDestroyView.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.TrendAdapter;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.DynamicDetailActivity;
import com.fenrora.hongniang.module.part1.activity.DynamicPublishActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PendingIds;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter, attached in onCreateView and detached in onDestroyView,
 * can report each request back through success or failed with its request code.
 */
public class Fragment_Dynamic extends Fragment implements UserView {

    private static final String TAG="Fragment_Dynamic";
    private SwipeRefreshLayout refreshLayout;
    private View layout_empty;
    private View layout_permission;
    /**
     * Holds the Context passed to onAttach; it is used for preferences, toasts, dialogs and
     * starting activities, so those calls need the fragment to be attached.
     */
    private Context activity;
    private UserPresenter userPresenter;

    private TrendAdapter adapter;
    /**
     * Paging cursor passed to getTrendList: 0 asks for the first page and makes success replace
     * the list, while any other value is the createTime of the last loaded item and makes success
     * append.
     */
    private long time;
    private ArrayList<TrendListResponse.TrendBean> mList;
    /**
     * Turned off when a page brings back fewer than 10 items or no list, which stops the scroll
     * listener from asking for more until a reload succeeds.
     */
    private boolean canLoad;
    /**
     * Set by getData before a request and cleared by success or failed, so the scroll listener
     * does not start a second page load while one is in flight.
     */
    private boolean loading;
    /**
     * Becomes true after the first successful list load; EVENT_GET_DYNAMIC loads data only while
     * it is still false.
     */
    private boolean inited;

    /**
     * Position of the item a reply applies to, and the ids of the items whose like, unlike, delete
     * or check requests are pending, in tap order by request code. Each reply takes the oldest id
     * of its kind and finds that item again by it.
     */
    private int operatePos;
    private final PendingIds operateIds = new PendingIds();

    private View layout_gift;
    /**
     * allGiftList keeps every parsed gift except two skipped ids; giftList keeps only those whose
     * show flag is 1, backs the grid adapter and holds the selection state.
     */
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private GiftAdapter giftAdapter;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private RecyclerView layout_gift_recycler;
    private TextView layout_gift_diamond_left;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;

    /**
     * Uid of the author whose gift button was tapped last; sendGift() does nothing while it is
     * empty.
     */
    private String receiverId;

    @Override
    public void success(int requestId, Object object) {
        switch (requestId) {
            // The flags and the spinner are reset before the type check, so a reply of an
            // unexpected type still ends the loading state.
            case GET_TREND_LIST:
                loading = false;
                canLoad = true;
                inited = true;
                refreshLayout.setRefreshing(false);
                if (object instanceof TrendListResponse) {
                    TrendListResponse response=((TrendListResponse) object);
                    ArrayList<TrendListResponse.TrendBean> list = response.getTrendList();
                    // A zero cursor means a refresh, first load or tab switch, so the old items
                    // are dropped; any other cursor appends the new page after them.
                    if (time == 0) {
                        mList.clear();
                    }
                    if (list != null) {
                        // A short page is taken as the last one: for example, 7 items sets canLoad
                        // to false, while exactly 10 leaves it true, and the next scroll to the
                        // end asks again.
                        if (list.size() < 10) {
                            canLoad = false;
                        }
                        mList.addAll(list);
                    } else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            case POST_TREND_LIKE:
                // The lookup is by id, not by the position stored when the item was tapped, so the
                // reply still reaches the right item after a refresh or a deletion has shifted
                // positions; -1 means the item is gone and the reply is ignored.
                operatePos = indexOfOperated(POST_TREND_LIKE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Applies to the item this like was tapped on, found again by its id when the
                    // reply arrives.
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setLike(true);
                    // The int overload changes the like count while the boolean call above sets
                    // the flag: a count of 4 becomes 5 here, and the unlike branch below turns 5
                    // back into 4.
                    bean.setLike(bean.getLike() + 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case POST_TREND_DISLIKE:
                operatePos = indexOfOperated(POST_TREND_DISLIKE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setLike(false);
                    bean.setLike(bean.getLike() - 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case POST_TREND_DELETE:
                operatePos = indexOfOperated(POST_TREND_DELETE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Removes by the position just found by id, so with two delete requests in
                    // flight, each reply removes its own item even though the first removal shifts
                    // later positions.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case POST_TREND_CHECK:
                operatePos = indexOfOperated(POST_TREND_CHECK);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    // Sets the check field to 1 locally once the server accepts the check request.
                    bean.setCheck(1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Clearing loading lets the scroll listener try the next page again after a failure.
        loading = false;
        // Which request failed is not known, so no pending reply is matched to an item any more.
        operateIds.clear();
        refreshLayout.setRefreshing(false);
        // Errors whose text contains "token" are not shown to the user; all others are shown as a
        // toast.
        if (!error.contains("token")) {
            ToastUtil.show(activity, error);
        }
    }

    /**
     * Takes the next pending id queued under this request code and scans mList for an item with
     * the same id, comparing the two as strings. Returns -1 when nothing is queued for that code
     * or the item is no longer in the list, so callers must check for a negative index before
     * using it.
     */
    private int indexOfOperated(int requestId) {
        String operateId = operateIds.poll(requestId);
        for (int i = 0; i < mList.size(); i++) {
            if (operateId != null && operateId.equals(String.valueOf(mList.get(i).get_id()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the fragment with its arguments set before it is attached, the way the fragment
     * manager expects for recreation.
     */
    public static Fragment_Dynamic newInstance(Bundle args) {
        Fragment_Dynamic fragment = new Fragment_Dynamic();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    /**
     * Rebuilds both gift lists and a new adapter from DataUtil on every call, both at view
     * creation and on EVENT_ON_CHANGE_GIFT_DATA, so any current selection is lost. Needs
     * layout_gift_recycler to be found first. An exception anywhere here is caught and the panel
     * keeps whatever it had before.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> list = DataUtil.parseAllGiftData(activity);
            for (Gift itemGift : list) {
                // Gifts with id 100 or 99 are skipped and appear in neither list.
                if (itemGift.getId() == 100) {
                    continue;
                }
                if(itemGift.getId() == 99) {
                    continue;
                }
                allGiftList.add(itemGift);
                // Only gifts flagged with show equal to 1 are offered in the grid; the others stay
                // in allGiftList only.
                if (itemGift.getShow() == 1) {
                    giftList.add(itemGift);
                }
            }
            giftAdapter = new GiftAdapter(activity, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a single selection: the tapped index is marked and every other gift is cleared. For
     * example, tapping position 2 of 5 leaves only gift 2 selected, and sendGift() later sends
     * that one.
     */
    private void onGiftChoose(final int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Shows the balance cached in Preference. Values above 10000 are divided by 10000 and rounded
     * half up to two decimals, followed by a unit suffix: 123456 shows as 12.35, while exactly
     * 10000 is not above the limit and shows as 10000. Dividing by 10000 always ends in at most
     * four decimals, so the exact divide cannot throw.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(activity, "diamond");
        StringBuilder builder = new StringBuilder();
        builder.append("剩余:");
        if (diamond > 10000) {
            builder.append(new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
            builder.append("万");
        } else {
            builder.append(diamond);
        }
        layout_gift_diamond_left.setText(builder.toString());
    }

    /**
     * Sends only the first selected gift and then closes the panel. If nothing is selected,
     * nothing is sent and the panel stays open.
     */
    private void sendGift() {
        if (FormatUtil.isEmpty(receiverId)) {
            return;
        }
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                layout_gift.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Checks the price on the client before sending. The discount price applies only when both
     * discount bounds are set and the current time falls inside them, with both ends included. For
     * example, start 1000, end 2000 and now 2000 gives the discount price. The bounds are parsed
     * as longs and compared with System.currentTimeMillis(), so they must be in the same unit.
     */
    private void sendGift(final Gift item) {
        final int diamond = Preference.getInt(activity, "diamond");
        boolean haveDiscount = false;
        if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
            long endTime = Long.parseLong(item.getDiscountEnd());
            long startTime = Long.parseLong(item.getDiscountStart());
            long currentTime = System.currentTimeMillis();
            if (startTime <= currentTime && currentTime <= endTime) {
                haveDiscount = true;
            }
        }
        if (haveDiscount) {
            if (diamond < item.getDiscountDiamond()) {
                ToastUtil.show(getContext(), "爱心不足");
                return;
            }
        } else {
            if (diamond < item.getDiamond()) {
                ToastUtil.show(getContext(), "爱心不足");
                return;
            }
        }
        // The request asks for one gift, paid in diamonds, to receiverId; the server's reply
        // decides whether it went through.
        try {
           JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", item.getId());
            object.put("giftAmount", 1);
            object.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Only code 200 counts as success; any other code is turned into a socket
                    // error event with the parsed error text.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SENDED));
                        // The deduction finds the sent gift by id in giftList and works out its
                        // price again at reply time. It reads the balance again from Preference
                        // rather than using the value checked before sending, so it lowers
                        // whatever balance is cached at that moment.
                        for (Gift gift : giftList) {
                            if (gift.getId() != item.getId()) {
                                continue;
                            }
                            int diamond = Preference.getInt(activity, "diamond");
                            boolean haveDiscount = false;
                            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                                long endTime = Long.parseLong(gift.getDiscountEnd());
                                long startTime = Long.parseLong(gift.getDiscountStart());
                                long currentTime = System.currentTimeMillis();
                                if (startTime <= currentTime && currentTime <= endTime) {
                                    haveDiscount = true;
                                }
                            }
                            if (haveDiscount) {
                                Preference.saveInt(activity, "diamond", diamond - gift.getDiscountDiamond());
                            } else {
                                Preference.saveInt(activity, "diamond", diamond - gift.getDiamond());
                            }
                            break;
                        }
                        // Carries the server time and the gift to subscribers after the cached
                        // balance has already been lowered above.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, response.getTime(), item));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // JSON building or request errors are only logged; no toast or event follows, so the
            // panel is already closed and the user sees nothing.
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    TextView tv_fun1;
    TextView tv_fun2;
    /**
     * Picks the friends feed when true and the general feed when false. getData reads it, and the
     * trace label uses it too, so the tab handlers set it before calling getData.
     */
    private boolean friend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration here is balanced by the unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        View layoutPublish = view.findViewById(R.id.layout_publish);
        layoutPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicPublishActivity.startActivity(activity);
            }
        });

        layout_gift = view.findViewById(R.id.layout_gift);
        // Setting even a null click listener makes the panel clickable, so taps on its background
        // are consumed and do not reach the list behind it.
        layout_gift.setOnClickListener(null);
        View layoutGiftClose = view.findViewById(R.id.layout_gift_close);
        layoutGiftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = view.findViewById(R.id.layout_gift_icon);
        layout_gift_title = view.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = view.findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = view.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = view.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = view.findViewById(R.id.layout_gift_recycler);
        View layoutGiftSend = view.findViewById(R.id.layout_gift_send);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        layout_gift_recycler.setLayoutManager(gridLayoutManager);
        // updateDiamond runs right after the request is sent, before the reply has lowered the
        // cached balance, so it shows the balance as it is at that moment.
        layoutGiftSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
                updateDiamond();
            }
        });
        // Must come after the recycler and balance views are looked up, since parseGift and
        // updateDiamond write to them.
        parseGift();
        updateDiamond();
        layout_gift_icon_sub.setVisibility(View.GONE);

        layout_permission = view.findViewById(R.id.layout_permission);
        View btnOpen = view.findViewById(R.id.btn_permission_open);
        View btnClose = view.findViewById(R.id.btn_permission_close);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openPermissionSetting(activity);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts EVENT_HIDE_TIP instead of hiding the banner directly; this fragment's
                // onEvent handles it by hiding layout_permission.
                CustomEvent event = new CustomEvent(CustomEvent.EVENT_HIDE_TIP);
                EventBus.getDefault().post(event);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the reply replace the list instead of appending to
                // it.
                time = 0;
                getData();
            }
        });

        mList = new ArrayList<>();
        // The adapter gets the current user id, the admin flag and eight click handlers, passed by
        // position. In order they open the post detail, open the author's page, toggle like,
        // delete, check, enter the linked room, open the gift panel and share.
        adapter = new TrendAdapter(activity, mList, Preference.getString(activity, "userId"), Preference.getBoolean(activity, "key_trend_admin"), new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TrendListResponse.TrendBean bean = mList.get(position);
                DynamicDetailActivity.startActivity(activity, bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Only this handler checks the position against the list size; the others index
                // mList directly.
                if (position < mList.size()) {
                    TrendListResponse.TrendBean bean = mList.get(position);
                    UserDetailPageActivity.startActivity(activity, bean.getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                operatePos = position;
                // The id is queued before the request, and under the same code as the request
                // chosen below. An item that is already liked is queued under POST_TREND_DISLIKE,
                // so the dislike reply finds it.
                operateIds.add(mList.get(position).isLike() ? POST_TREND_DISLIKE : POST_TREND_LIKE, String.valueOf(mList.get(position).get_id()));
                TrendListResponse.TrendBean bean = mList.get(position);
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
                // The id is queued before the request goes out so the delete reply can find the
                // item even if the list has changed in the meantime.
                operateIds.add(POST_TREND_DELETE, String.valueOf(mList.get(position).get_id()));
                TrendListResponse.TrendBean bean = mList.get(position);
                userPresenter.postTrendDel(bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                operatePos = position;
                operateIds.add(POST_TREND_CHECK, String.valueOf(mList.get(position).get_id()));
                TrendListResponse.TrendBean bean = mList.get(position);
                userPresenter.postTrendCheck(bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TrendListResponse.TrendBean bean = mList.get(position);
                // Both the room id and the room type must be set; a type outside the cases below
                // does nothing.
                if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                    switch (bean.getRoomType()) {
                        case "1":
                            XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                            break;
                        case "2":
                            // Type 2 opens the room directly only when key_super_model is true and
                            // userHide equals 2; otherwise the user goes through the dialogs in
                            // checkSpecialRoomCondition.
                            if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") == 2) {
                                XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                            } else {
                                checkSpecialRoomCondition(bean.getRid());
                            }
                            break;
                        case "3":
                        case "4":
                            XQRoomSpecialActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                            break;
                        case "6":
                            XQRoomAudioActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                            break;
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TrendListResponse.TrendBean bean = mList.get(position);
                // A full http address is used as it is; a bare file name is put after the avatar
                // base path first.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(activity, bean.getAvatar(), layout_gift_icon, true);
                    } else {
                        ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), layout_gift_icon, true);
                    }
                }
                layout_gift_title.setText(bean.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", bean.getUid()));
                // Stores the author as the gift receiver before the panel is shown; sendGift()
                // reads it when the send button is pressed.
                receiverId = bean.getUid();
                layout_gift.setVisibility(View.VISIBLE);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TrendListResponse.TrendBean bean = mList.get(position);
                shareToMiniWX(bean);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoad && !loading && (mList != null && mList.size() > 0)) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() == (mList.size() - 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            time = mList.get(mList.size() - 1).getCreateTime();
                            getData();
                        }
                    }
                }
            }
        });
        // Before the fixed millisecond constant the banner is always hidden. After it, the banner
        // is hidden only when notifications are enabled; otherwise it stays visible from the
        // layout.
        if (System.currentTimeMillis() < 1586016000000L) {
            layout_permission.setVisibility(View.GONE);
        } else {
            if (areNotificationsEnabled()) {
                layout_permission.setVisibility(View.GONE);
            }
        }

        tv_fun1 = view.findViewById(R.id.tv_fun1);
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the cursor and sets the tab's feed flag before getData, so the request
                // asks for the first page of the chosen feed.
                time = 0;
                friend = false;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#FF5E87"));
                tv_fun2.setTextColor(Color.parseColor("#999999"));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
            }
        });
        tv_fun2 = view.findViewById(R.id.tv_fun2);
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                friend = true;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#999999"));
                tv_fun2.setTextColor(Color.parseColor("#FF5E87"));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "friendTrend"));
            }
        });
        return view;
    }

    /**
     * Answers true whenever it cannot tell: with no context, no notification service, below
     * KitKat, or when reflection fails. In those cases the banner stays hidden. From N on it uses
     * the public API; on KitKat through M it calls checkOpNoThrow by reflection with the
     * OP_POST_NOTIFICATION code and compares the result with MODE_ALLOWED.
     */
    public boolean areNotificationsEnabled() {
        if (activity == null) {
            return true;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return manager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = activity.getApplicationInfo();
            String pkg = activity.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored and the constant's
                // int value is returned.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Users whose gender value is 2 get the apply dialog with no balance check. Everyone else
     * needs a cached balance of at least 20 to get it, and is otherwise offered the top-up screen
     * with the code 402. In both apply dialogs the request is sent only when StopForbidHelper does
     * not block the user, and the dialog is dismissed either way.
     */
    private void checkSpecialRoomCondition(final String rid) {
        int gender = Preference.getInt(activity, "userGender");
        if (gender != 2) {
            int diamond = Preference.getInt(activity, "diamond");
            if (diamond >= 20) {
                new AlertDialog.Builder(activity).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else {
                new AlertDialog.Builder(activity).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(activity, 402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        } else {
            new AlertDialog.Builder(activity).setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Sends the room id over the socket; the reply goes to ApplySpecialRoomHandler. A failure
     * building or sending the request shows a toast.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            ToastUtil.show(activity, "申请失败");
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the setup in onCreateView, so the presenter stops reporting to this fragment and
        // no more events arrive after the view is gone.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // A trace is sent each time this event arrives, but data is loaded only until the
            // first successful list load sets inited.
            case CustomEvent.EVENT_GET_DYNAMIC:
                if (friend){
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "friendTrend"));
                }else {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
                }
                if (!inited) {
                    getData();
                }
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            case CustomEvent.EVENT_HIDE_TIP:
                if (layout_permission != null) {
                    layout_permission.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void getData() {
        // When offline it only stops the spinner; loading stays as it was and the cursor is not
        // changed, so the same page can be asked for again later.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        // The admin flag is read from Preference on each request, so a change takes effect on the
        // next load.
        userPresenter.getTrendList(time, null, friend, Preference.getBoolean(activity, "key_trend_admin"));
    }


    /**
     * Method and field names looked up by reflection in areNotificationsEnabled for releases
     * before N.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Holds the fragment only weakly, so a pending socket reply does not keep it alive. A reply is
     * dropped once the fragment is gone or no longer added, and results go out as EventBus events
     * instead of touching views.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_Dynamic> weakReference;

        private ApplySpecialRoomHandler(Fragment_Dynamic fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Uses the same weak-reference guard and passes the raw socket message on as
     * EVENT_NEARBY_NOTIFY for subscribers to parse.
     */
    private static class GetDataHandler implements OnDataHandler {

        private WeakReference<Fragment_Dynamic> weakReference;

        private GetDataHandler(Fragment_Dynamic fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                CustomEvent event = new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY, message);
                EventBus.getDefault().post(event);
            }
        }
    }


    /**
     * Shares only when WeChat is installed and the post has at least one picture; otherwise
     * nothing happens after the install check. The first picture, put after the trend picture base
     * path when it is a bare name, is loaded by ImageTask, and share runs when the bitmap arrives.
     */
    public void shareToMiniWX (final TrendListResponse.TrendBean bean){
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信客户端");
        } else {
            if(bean.getPictures() != null && bean.getPictures().size() > 0) {
                String url = bean.getPictures().get(0);
                if (!url.startsWith("http")) {
                    url = "https://cdn.example/trend/pic/v1/big_" + url;
                }
                ImageTask imageTask=new ImageTask(url, new ImageTask.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        share(bean.getContent(), bitmap);
                    }
                });
                imageTask.execute();
            }
        }
    }

    /**
     * Needs positive intrinsic width and height, since createBitmap throws for sizes of zero or
     * less. A drawable that is not opaque gets ARGB_8888 to keep its alpha; an opaque one gets
     * RGB_565, which uses half the memory.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A null bitmap sends nothing. The thumbnail is always scaled to 300 by 240, whatever the
     * source aspect ratio, before it is encoded to bytes for the message.
     */
    private void share(String content, Bitmap bmp) {
        if (bmp != null) {
            WXMiniProgramObject program = new WXMiniProgramObject();
            program.webpageUrl = "http://www.qq.com";
            program.miniprogramType = 0;

            program.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
            // Adds the cached invite code to the mini-program page path.
            program.path = "pages/index/index?inviteCode=" + Preference.getString(activity, "inviteCode");//小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(program);
            msg.title = content;
            int WX_THUMB_SIZE_HEIGHT = 240;
            int WX_THUMB_SIZE_WIDTH = 300;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, WX_THUMB_SIZE_WIDTH, WX_THUMB_SIZE_HEIGHT, true);
            // The source bitmap, when it is a separate object, is recycled here and must not be
            // drawn or reused after this call.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses the current time in milliseconds as the transaction string, which tells one
            // share request from the next.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // Sends to a single chat rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            wxApi.sendReq(req);
        }
    }
}
