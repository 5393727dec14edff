/*
 * Shows one trend post with its comments, paged by time. It lets the user like it, comment with
 * text and one picture, delete or approve it, share it to a WeChat mini program, enter its linked
 * room, or send its author a gift. initView wires the views and asks UserPresenter for the detail.
 * The presenter answers through success or failed, keyed by request code, and the first-page reply
 * fills the header through setData, which also binds the header's actions. Comment like and delete
 * replies are matched back to comments through the queued ids in operateIds. Gift sends and room
 * applications go straight over the XQApplication socket client, report through EventBus, and read
 * the balance kept in Preference under "diamond".
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.TrendCommentAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PendingIds;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the view callbacks, the presenter replies and the gift
 * overlay, so every handler runs against whatever the last reply left there.
 */
public class DynamicDetailActivity extends BaseActivity implements UserView {

    /**
     * Id of the trend being shown, read from the "trendId" extra in parseIntent and sent with
     * every detail request and comment post.
     */
    private String trendId;
    private UserPresenter userPresenter;
    private TextView tv_comment_count, tv_zan_count;
    private EditText ed_comment;
    private View layout_comment, tv_send;
    private View layout_pic;
    private ImageView item_comment_icon;
    private ImageView item_icon_comment_tag;
    /**
     * Names of uploaded comment pictures; UPLOAD_PIC clears it before adding, so it holds at most
     * one name, and a first-page reply or the remove icon empties it.
     */
    private ArrayList<String> picList;
    private RecyclerView layout_gift_recycler;
    private TextView layout_gift_title, layout_gift_title_sub;
    private TextView layout_gift_diamond_left;
    /**
     * Gifts offered in the grid: those kept by parseGift whose show flag is 1. The selection flags
     * live on these objects.
     */
    private ArrayList<Gift> giftList;
    /**
     * Every parsed gift except ids 100 and 99, whatever its show flag.
     */
    private ArrayList<Gift> allGiftList;
    private GiftAdapter giftAdapter;
    private ImageView layout_gift_icon, layout_gift_icon_sub;
    private View layout_gift;
    /**
     * Uid of the trend author, set when the header's gift button opens the overlay; sendGift does
     * nothing until it is set.
     */
    private String receiverId;
    //数据
    private ArrayList<TrendDetailsResponse.Comment> mList;
    /**
     * The adapter is handed mList itself, so the refreshes call setData with the same list after
     * each change to it.
     */
    private TrendCommentAdapter adapter;
    //加载
    private boolean loading;
    /**
     * True after a detail reply until a page comes back with fewer than 10 comments or none. The
     * scroll listener loads only while this is true and loading is false.
     */
    private boolean canLoad;
    /**
     * Holds the pending compression jobs so onDestroy can dispose them, and no upload starts after
     * the screen is gone.
     */
    private final CompositeDisposable compressDisposables = new CompositeDisposable();

    ImageView item_icon, item_fun1, item_fun3, item_icon_tag;
    TextView item_title, item_title_sub, item_content, item_time, item_tv1;
    CustomTrendPic item_trend_pic;
    View item_xq, item_del, item_manager, item_gift;

    /**
     * Position of the comment a reply applies to, and the ids of the comments whose like, unlike
     * or delete requests are pending, in tap order by request code. Each reply takes the oldest id
     * of its kind and finds that comment again by it.
     */
    private int operatePos;
    /**
     * Queue of comment ids, keyed by request code, consumed by indexOfOperated and emptied by
     * failed.
     */
    private final PendingIds operateIds = new PendingIds();
    /**
     * Paging cursor sent with each detail request. Zero asks for the first page; otherwise it
     * holds the createTime of the last loaded comment.
     */
    private long time;
    /**
     * Trend from the latest first-page reply; the trend like and unlike replies update its count
     * and flag in place.
     */
    private TrendDetailsResponse.TrendDetailBean trendDetailBean;

    /**
     * Opens the screen for one trend; the id travels as the "trendId" extra that parseIntent reads
     * back.
     */
    public static void startActivity(Context context, String trendId) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("trendId", trendId);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false, so this screen never fits system windows
     * whatever the caller asks.
     */
    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_trend_detail;
    }

    /**
     * Binds the views, builds the gift overlay and the comment list, and requests the first page.
     * The presenter is attached first because every later request goes through it.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        tv_comment_count = findViewById(R.id.tv_comment_count);
        tv_zan_count = findViewById(R.id.tv_zan_count);

        layout_gift = findViewById(R.id.layout_gift);
        // A null listener still makes the overlay clickable, so taps on its background are
        // consumed instead of reaching the views under it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // The gift grid shows four gifts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(layoutManager);
        // Sends the selected gift, then redraws the balance label from Preference.
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
                updateDiamond();
            }
        });

        // Gifts are parsed and the balance shown once, when the screen is built; the sub icon
        // stays hidden from then on.
        parseGift();
        updateDiamond();
        layout_gift_icon_sub.setVisibility(View.GONE);

        item_xq = findViewById(R.id.item_xq);
        item_gift = findViewById(R.id.item_gift);
        item_del = findViewById(R.id.item_del);
        item_manager = findViewById(R.id.item_manager);
        item_fun1 = findViewById(R.id.item_fun1);
        item_fun3 = findViewById(R.id.item_fun3);
        item_tv1 = findViewById(R.id.item_tv1);
        item_time = findViewById(R.id.item_time);
        item_icon = findViewById(R.id.item_icon);
        item_icon_tag = findViewById(R.id.item_icon_tag);
        item_title = findViewById(R.id.item_title);
        item_title_sub = findViewById(R.id.item_title_sub);
        item_content = findViewById(R.id.item_content);
        item_trend_pic = findViewById(R.id.item_trend_pic);

        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("详情");

        ed_comment = findViewById(R.id.ed_comment);
        layout_comment = findViewById(R.id.layout_comment);
        tv_send = findViewById(R.id.tv_send);
        ed_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text swaps the extra comment controls for the send button, and empty
                // text swaps them back. For example, clearing the field after typing brings the
                // controls back.
                if (FormatUtil.isNotEmpty(ed_comment.getText().toString())) {
                    layout_comment.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    layout_comment.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last accepted tap, on any instance of this screen, are
                // dropped so a comment is not posted twice.
                if (isFastDoubleClick()) {
                    return;
                }
                startPublish();
            }
        });
        findViewById(R.id.iv_comment_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult under request code 21.
                PictureSelector.create(DynamicDetailActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
            }
        });
        picList = new ArrayList<>();
        layout_pic = findViewById(R.id.layout_pic);
        item_comment_icon = findViewById(R.id.item_comment_icon);
        item_icon_comment_tag = findViewById(R.id.item_icon_comment_tag);
        item_icon_comment_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the preview also drops the queued picture name, so the next post
                // carries only text.
                layout_pic.setVisibility(View.GONE);
                picList.clear();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // The adapter gets the user id and admin flag from Preference, plus four handlers: open
        // replies, open profile, toggle like and delete.
        adapter = new TrendCommentAdapter(this, mList,
                Preference.getString(this, "userId"),
                Preference.getBoolean(this, "key_trend_admin"),
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        //点击进入评论回复列表页
                        TrendDetailsResponse.Comment comment = mList.get(position);
                        DynamicCommentDetailActivity.startActivity(DynamicDetailActivity.this, comment.get_id());
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Guards against a tap on a position the list no longer holds.
                        if (position < mList.size()) {
                            UserDetailPageActivity.startActivity(DynamicDetailActivity.this,
                                    mList.get(position).getUid());
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // The id is queued so the asynchronous reply can find the comment, even
                        // if the list changed between the tap and the reply.
                        operatePos = position;
                        operateIds.add(mList.get(position).isLike() ? POST_COMMENT_DISLIKE : POST_COMMENT_LIKE, mList.get(position).get_id());
                        TrendDetailsResponse.Comment comment = mList.get(position);
                        if (comment.isLike()) {
                            userPresenter.postCommentDislike(comment.get_id());
                        } else {
                            userPresenter.postCommentLike(comment.get_id());
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Queues the id under the delete code; the reply removes whichever comment
                        // has that id, not the one that is at this position later.
                        operatePos = position;
                        operateIds.add(POST_COMMENT_DELETE, mList.get(position).get_id());
                        TrendDetailsResponse.Comment comment = mList.get(position);
                        userPresenter.postCommentDel(comment.get_id());
                    }
                });
        recyclerView.setAdapter(adapter);

        // Pages in more comments when scrolling stops with the last item of the list on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Requires a loaded list and no request in flight, so a page is never requested
                // twice at once or before the first page.
                if (canLoad && !loading && mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            // Uses the last item that is even partly visible, so a last row that
                            // is only partly shown already triggers the next page.
                            int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                            if (findLastCompletelyVisibleItemPosition == mList.size() - 1) {
                                //到达页尾
                                time = mList.get(mList.size()-1).getCreateTime();
                                // The last comment's createTime is now the cursor, so the server
                                // returns the comments after it.
                                getData();
                            }
                        }
                    }
                }
            }
        });

        // Time starts at zero, so this first request loads the trend header and the first page.
        getData();
    }

    /**
     * loading is cleared when a detail response arrives or a request fails.
     */
    private void getData() {
        // Set before the request so the scroll listener cannot start a second one.
        loading = true;
        userPresenter.getTrendDetail(trendId, time);
    }

    @Override
    protected void onDestroy() {
        // Compression jobs are disposed before the presenter detaches, so a late result cannot
        // call uploadPic on a detached presenter.
        compressDisposables.dispose();
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // A missing extra leaves trendId null, and it is sent as is.
        trendId = getIntent().getStringExtra("trendId");
    }

    /**
     * Dispatches presenter replies by request code; each case also checks the reply type, so a
     * reply of another type changes nothing.
     */
    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case GET_TREND_DETAIL:
                if (data instanceof TrendDetailsResponse) {
                    // Any detail reply allows paging again until the page-size check below turns
                    // it off.
                    loading = false;
                    canLoad = true;
                    // A first-page response, which also follows a sent comment, resets the comment
                    // input: picture, text and keyboard. A paging response leaves it as typed.
                    if (time == 0) {
                        layout_pic.setVisibility(View.GONE);
                        picList.clear();
                        ed_comment.setText("");
                        SoftInputManager.hideSoftInput(this, ed_comment);
                    }
                    TrendDetailsResponse response = (TrendDetailsResponse) data;
                    // Only the first page replaces the list and redraws the header; later pages
                    // only append.
                    if (time == 0) {
                        mList.clear();
                        trendDetailBean = response.getTrendDetail();
                        setData(response.getTrendDetail());
                    }
                    if (response.getTrendDetail().getComments() != null) {
                        //需要判断是否还有更多
                        if(response.getTrendDetail().getComments().size()<10) {
                            // Fewer than 10 comments means this page was the last one. For
                            // example, a reply with 7 comments stops paging, while one with 10
                            // keeps it on.
                            canLoad = false;
                        }
                        // Appends whatever came back, even a short last page, before paging is
                        // turned off.
                        mList.addAll(response.getTrendDetail().getComments());
                    } else {
                        // A reply with no comment list also ends paging.
                        canLoad = false;
                    }
                    // Refreshes the adapter with the same list after clear, append or both.
                    adapter.setData(mList);
                }
                break;
            // Updates the stored trend's like count and flag and both count labels locally instead
            // of reloading the detail; for example, 4 likes become 5.
            case POST_TREND_LIKE:
                if (data instanceof BaseResponse && trendDetailBean != null) {
                    ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);
                    // The count comes from the stored bean and not from the labels, so the two
                    // labels are rewritten with the same new value.
                    int count = trendDetailBean.getLike();
                    count++;
                    trendDetailBean.setLike(count);
                    trendDetailBean.setLike(true);
                    item_tv1.setText(String.format("%s", count));
                    tv_zan_count.setText(String.format("%s", count));
                }
                break;
            // Mirrors the like case: the count goes down by one and the flag is cleared, so 5
            // becomes 4.
            case POST_TREND_DISLIKE:
                if (data instanceof BaseResponse && trendDetailBean != null) {
                    ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);
                    int count = trendDetailBean.getLike();
                    count--;
                    trendDetailBean.setLike(count);
                    trendDetailBean.setLike(false);
                    item_tv1.setText(String.format("%s", count));
                    tv_zan_count.setText(String.format("%s", count));
                }
                break;
            case POST_TREND_DELETE:
                if (data instanceof BaseResponse) {
                    ToastUtil.show(this, "删除成功");
                    // A deleted trend closes the screen after the toast.
                    finish();
                }
                break;
            case POST_TREND_CHECK:
                if (data instanceof BaseResponse) {
                    // An approved trend hides the approve button; nothing else changes.
                    item_manager.setVisibility(View.GONE);
                }
                break;
            case POST_COMMENT_DELETE:
                // Takes the oldest queued delete id and finds its current index; -1 means the id
                // is no longer in the list or nothing was queued.
                operatePos = indexOfOperated(POST_COMMENT_DELETE);
                if (data instanceof BaseResponse && operatePos >= 0) {
                    // Removes the comment delete was tapped on, found again by its id.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case DYNAMIC_COMMENT:
                if (data instanceof BaseResponse) {
                    // A sent comment resets the cursor and reloads the first page. That reload
                    // shows the new comment, refreshes the count and clears the input.
                    time = 0;
                    getData();
                }
                break;
            case POST_COMMENT_LIKE:
                // Finds the liked comment again by its queued id, since its position may have
                // changed since the tap.
                operatePos = indexOfOperated(POST_COMMENT_LIKE);
                if (data instanceof BaseResponse && operatePos >= 0) {
                    TrendDetailsResponse.Comment comment = mList.get(operatePos);
                    comment.setLike(true);
                    // Raises the count by one after setting the flag, so a comment with 3 likes
                    // shows 4 and the liked state.
                    comment.setLike(comment.getLike() + 1);
                    mList.set(operatePos, comment);
                    adapter.setData(mList);
                }
                break;
            // Same as a like but lowers the count by one and clears the flag.
            case POST_COMMENT_DISLIKE:
                operatePos = indexOfOperated(POST_COMMENT_DISLIKE);
                if (data instanceof BaseResponse && operatePos >= 0) {
                    TrendDetailsResponse.Comment comment = mList.get(operatePos);
                    comment.setLike(false);
                    comment.setLike(comment.getLike() - 1);
                    mList.set(operatePos, comment);
                    adapter.setData(mList);
                }
                break;
            case UPLOAD_PIC:
                if (data instanceof UploadResponse) {
                    String pic = ((UploadResponse) data).getName();
                    layout_pic.setVisibility(View.VISIBLE);
                    // Shows the uploaded picture through a fixed prefix with "big_" before the
                    // returned name. The name alone, not the full address, is kept for the post.
                    ImageUtil.showImg(this, "https://cdn.example/trend/pic/v1/big_" + pic, item_comment_icon, false);
                    // Clearing first keeps the post to one picture; a second pick replaces the
                    // first.
                    picList.clear();
                    picList.add(pic);
                }
                break;
        }
    }

    /**
     * Reached for any failed request, so it also ends the loading state that blocks paging.
     */
    @Override
    public void failed(String error) {
        loading = false;
        // Which request failed is not known, so no pending reply is matched to a comment any more.
        operateIds.clear();
        ToastUtil.show(this, error);
    }

    /**
     * Takes the oldest id queued under the given code and returns that comment's current index in
     * mList, or -1 when the id is absent or nothing was queued. For example, with ids a, b, c
     * listed and b queued for delete, it returns 1.
     */
    private int indexOfOperated(int requestId) {
        String operateId = operateIds.poll(requestId);
        for (int i = 0; i < mList.size(); i++) {
            if (operateId != null && operateId.equals(mList.get(i).get_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only results for the picture picker's request code 21 that carry data are handled; a
     * cancelled pick leaves everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 && data != null) {
            // A result arriving after destruction is dropped, and nothing is compressed.
            if (isDestroyed()) {
                return;
            }
            compress(data.getStringExtra("image_Path"));
        }
    }

    /**
     * Compresses the picked file off the main thread and uploads the result from the main thread;
     * the upload reply arrives as UPLOAD_PIC.
     */
    private void compress(String fileName) {
        if (isDestroyed()) {
            return;
        }
        File file = new File(fileName);
        // Added to the composite so onDestroy can dispose it while it is still running.
        compressDisposables.add(new Compressor(this).compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Uploads the compressed file, not the picked one.
                        userPresenter.uploadPic(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A compression error is only printed; no upload happens and the user sees
                        // no message.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Posts the typed text with the picture list and the stored city; the reply arrives as
     * DYNAMIC_COMMENT.
     */
    private void startPublish() {
        String content = ed_comment.getText().toString();
        // Text or a picture is required. An empty text with one uploaded picture is still posted.
        if (content.length() == 0 && picList.size() == 0) {
            ToastUtil.show(this, "请说点什么吧");
            return;
        }
        userPresenter.postTrendComment(trendId, content, picList,
                Preference.getString(this, "userCity"));
    }

    /**
     * Fills the header from the trend and binds its buttons. The listeners capture this bean, so
     * later taps act on the trend of the latest first-page reply.
     */
    private void setData(final TrendDetailsResponse.TrendDetailBean bean) {
        // The comment count is wrapped in full-width parentheses, so 12 shows as "（12）".
        tv_comment_count.setText(String.format("（%s）", bean.getComment()));
        tv_zan_count.setText(String.format("%s", bean.getLike()));
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Avatars starting with "http" are used as is; other names get a fixed prefix that
            // asks for the "mid_" size.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/mid_" + bean.getAvatar(),
                        item_icon, true);
            }
        } else {
            // With no avatar, gender value 2 gets one default picture and every other value gets
            // the other.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(bean.getNickName());
        if (bean.isLike()) {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);
        }
        if (bean.getGender() == 2) {
            ImageUtil.showImg(this, R.drawable.ic_female, item_icon_tag, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_male, item_icon_tag, false);
        }
        if (FormatUtil.isNotEmpty(bean.getContent())) {
            item_content.setVisibility(View.VISIBLE);
            item_content.setText(bean.getContent());
        } else {
            item_content.setVisibility(View.GONE);
        }
        StringBuilder builder = new StringBuilder();
        // Builds the subtitle from age and location. Age 25 and location X give "25 | X", age 0
        // gives just the location, and an empty location leaves "25 | ".
        if (bean.getAge() > 0) {
            builder.append(bean.getAge());
            builder.append(" | ");
        }
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            builder.append(bean.getLocation());
        }
        item_title_sub.setText(builder.toString());
        item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        item_tv1.setText(String.format("%s", bean.getLike()));

        // The picture strip shows only when the trend has at least one picture.
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            item_trend_pic.setVisibility(View.VISIBLE);
            item_trend_pic.setData(bean.getPictures());
        } else {
            item_trend_pic.setVisibility(View.GONE);
        }
        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(DynamicDetailActivity.this, bean.getUid());
            }
        });
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses unlike or like from the bean's current flag; the reply updates the
                // header through POST_TREND_LIKE or POST_TREND_DISLIKE.
                if (bean.isLike()) {
                    userPresenter.postTrendDislike(bean.get_id());
                } else {
                    userPresenter.postTrendLike(bean.get_id());
                }
            }
        });
        item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX(bean);
            }
        });
        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postTrendDel(bean.get_id());
            }
        });
        item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postTrendCheck(bean.get_id());
            }
        });
        // The author's own trends and every trend seen by a trend admin get the delete button.
        boolean isTrendAdmin = Preference.getBoolean(this, "key_trend_admin");
        String userId = Preference.getString(this, "userId");
        if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) || isTrendAdmin) {
            //自己发的或管理员
            item_del.setVisibility(View.VISIBLE);
        } else {
            item_del.setVisibility(View.GONE);
        }
        // The approve button shows only to admins, and only for trends whose check value is 0.
        if (isTrendAdmin && bean.getCheck() == 0) {
            //管理员且未审核
            item_manager.setVisibility(View.VISIBLE);
        } else {
            item_manager.setVisibility(View.GONE);
        }
        // A trend with a room id shows the room entry in place of the gift button, so the two
        // never show together.
        if (FormatUtil.isNotEmpty(bean.getRid())) {
            item_xq.setVisibility(View.VISIBLE);
            item_gift.setVisibility(View.GONE);
        } else {
            item_xq.setVisibility(View.GONE);
            item_gift.setVisibility(View.VISIBLE);
        }
        item_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both room id and room type; the type string picks the room screen, and any
                // type other than "1" to "6" does nothing.
                if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                    switch (bean.getRoomType()) {
                        case "1":
                            XQRoomActivity.startActivity(DynamicDetailActivity.this,
                                    bean.getRid(), bean.getRoomType(), false, false);
                            break;
                        case "2":
                            //超管模式且隐身时直接进入，否则先检查上麦条件
                            boolean superHome = Preference.getBoolean(DynamicDetailActivity.this, "key_super_model");
                            // Opens the room directly only when super mode is on and "userHide" is
                            // 2; otherwise the apply dialogs decide.
                            if (superHome && Preference.getInt(DynamicDetailActivity.this, "userHide") == 2) {
                                XQRoomActivity.startActivity(DynamicDetailActivity.this,
                                        bean.getRid(), bean.getRoomType(), false, false);
                            } else {
                                checkSpecialRoomCondition(bean.getRid());
                            }
                            break;
                        // Types "3" and "4" open the same room screen.
                        case "3":
                        case "4":
                            XQRoomSpecialActivity.startActivity(DynamicDetailActivity.this,
                                    bean.getRid(), bean.getRoomType(), false);
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(DynamicDetailActivity.this,
                                    bean.getRid(), bean.getRoomType(), false);
                            break;
                        case "6":
                            XQRoomAudioActivity.startActivity(DynamicDetailActivity.this,
                                    bean.getRid(), bean.getRoomType(), false);
                            break;
                    }
                }
            }
        });
        item_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an avatar the overlay's icon keeps its previous image. Unlike the
                // header, this prefix has no size marker.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(DynamicDetailActivity.this, bean.getAvatar(), layout_gift_icon, true);
                    } else {
                        ImageUtil.showImg(DynamicDetailActivity.this,
                                "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), layout_gift_icon, true);
                    }
                }
                layout_gift_title.setText(bean.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", bean.getUid()));
                // Remembers the receiver so the send button knows whom to send the selected gift
                // to.
                receiverId = bean.getUid();
                layout_gift.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 检查专属是否允许上麦，不允许则显示对应的提示框
     *
     * @param rid
     */
    private void checkSpecialRoomCondition(final String rid) {
        // Shows an apply dialog for the room. Users whose stored gender is not 2 first need a
        // stored balance of at least 20; for example, 19 shows the recharge dialog instead.
        if (Preference.getInt(this, "userGender") != 2) {
            //非女士上麦需消耗爱心，先检查余额
            if (Preference.getInt(this, "diamond") >= 20) {
                // Confirming applies for the room unless StopForbidHelper reports the user as
                // blocked; the dialog closes either way.
                new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!StopForbidHelper.isStopUpForbid(DynamicDetailActivity.this)) {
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
                // Recharge opens UserDiamondActivity with the code 402 and closes the dialog.
                new AlertDialog.Builder(this).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(DynamicDetailActivity.this, 402);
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
            //女士直接提示是否申请上麦
            new AlertDialog.Builder(this).setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With gender value 2 no balance is checked; only the blocked check
                            // runs before the request.
                            if (!StopForbidHelper.isStopUpForbid(DynamicDetailActivity.this)) {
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
     * Any failure while building or sending the request is shown in a toast.
     */
    private void applySpecialRoom(final String rid) {
        // Sends the room id over the socket client. The outcome comes back only as EventBus events
        // from the handler, never as a direct screen update.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            // The handler gets this screen through a weak reference, so a pending reply does not
            // keep a closed screen alive.
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(),
                    new ApplySpecialRoomHandler(DynamicDetailActivity.this));
        } catch (Exception e) {
            ToastUtil.show(this, "申请失败，请稍后重试");
        }
    }

    /**
     * Receives the answer to the room application and turns it into an EventBus event.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        /**
         * Lets the screen be collected while the request is pending; get() returns null once it is
         * gone.
         */
        private WeakReference<DynamicDetailActivity> weakReference;

        private ApplySpecialRoomHandler(DynamicDetailActivity fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Replies for a collected or destroyed screen are dropped with no event.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Code 200 posts the success event; any other code posts the parsed error for
                // other listeners to show.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN,
                            ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Builds both gift lists from the app's gift data and attaches the grid adapter; any parsing
     * failure leaves the lists empty and the grid without an adapter.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            List<Gift> allGift = DataUtil.parseAllGiftData(this);
            for (Gift gift : allGift) {
                // Gifts with id 100 or 99 are never offered or kept.
                if (gift.getId()!=100&&gift.getId()!=99) {
                    allGiftList.add(gift);
                    // Only gifts whose show flag is 1 reach the grid.
                    if (gift.getShow()==1){
                        giftList.add(gift);
                    }
                }
            }
            // The adapter shares giftList, so the selection flags set by onGiftChoose are what it
            // draws.
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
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
     * Keeps at most one gift selected: the tapped index is set and all others are cleared. For
     * example, tapping 2 after 0 clears 0.
     */
    private void onGiftChoose(int pos) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != pos) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(pos).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Draws the balance label from the "diamond" value in Preference.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(DynamicDetailActivity.this, "diamond");
        StringBuilder builder = new StringBuilder();
        builder.append("剩余:");
        if (diamond > 10000) {
            // Balances above 10000 are shown in units of 万 with two decimals, rounded half up. For
            // example, 123456 shows as "12.35万" and 15000 as "1.50万". Exactly 10000 is not above
            // the limit, so it shows as "10000". The division is done exactly in BigDecimal.
            builder.append(new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
            builder.append("万");
        } else {
            builder.append(diamond);
        }
        layout_gift_diamond_left.setText(builder.toString());
    }

    /**
     * Sends the first selected gift and closes the overlay. With no receiver, or nothing selected,
     * nothing is sent and the overlay stays open.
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
     * Checks the stored balance against the gift's price, sends one gift over the socket client
     * and, on success, lowers the stored balance by the price in force when the reply arrives.
     */
    private void sendGift(final Gift gift) {
        int diamond = Preference.getInt(DynamicDetailActivity.this, "diamond");
        // Both discount bounds are millisecond timestamps parsed with Long.parseLong. The discount
        // price applies only when the current time lies within them, bounds included; for example,
        // start 1000, end 2000 and now 1500 use it.
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long end = Long.parseLong(gift.getDiscountEnd());
            long start = Long.parseLong(gift.getDiscountStart());
            long now = System.currentTimeMillis();
            // Outside the window, for example with now at 2001, the normal price is checked
            // instead.
            if (start <= now && now <= end) {
                //促销期内>>使用促销爱心计算余额
                if (diamond < gift.getDiscountDiamond()) {
                    ToastUtil.show(DynamicDetailActivity.this, "爱心不足");
                    return;
                }
            } else {
                //按普通计算
                if (diamond < gift.getDiamond()) {
                    ToastUtil.show(DynamicDetailActivity.this, "爱心不足");
                    return;
                }
            }
        } else {
            // Without discount bounds the normal price is always checked.
            if (diamond < gift.getDiamond()) {
                ToastUtil.show(DynamicDetailActivity.this, "爱心不足");
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Each send carries the receiver, the gift id, an amount of 1 and "diamond" as the
            // currency type.
            jsonObject.put("receiverId", receiverId);
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftAmount", 1);
            jsonObject.put("giftCurType", "diamond");
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            // This handler holds the screen through the anonymous class, unlike
                            // the weak reference used for room applications.
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // On success other screens are told through EventBus, and the stored
                            // balance is lowered for the gift with the same id.
                            if (baseResponse.getCode() == 200) {

                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SENDED));
                                // Looks up the sent gift by id in giftList and recomputes its
                                // price at reply time with the same discount rule as the check.
                                for (Gift gd : giftList) {
                                    if (gd.getId() == gift.getId()) {
                                        //当前礼物
                                        int diamond = Preference.getInt(DynamicDetailActivity.this, "diamond");
                                        // Reads the balance again in the reply, so the deduction
                                        // applies to the value stored now and not to the value
                                        // read before sending.
                                        if (FormatUtil.isNotEmpty(gd.getDiscountEnd()) && FormatUtil.isNotEmpty(gd.getDiscountStart())) {
                                            long end = Long.parseLong(gd.getDiscountEnd());
                                            long start = Long.parseLong(gd.getDiscountStart());
                                            long now = System.currentTimeMillis();
                                            if (start <= now && now <= end) {
                                                //使用促销价计算
                                                Preference.saveInt(DynamicDetailActivity.this,
                                                        "diamond", diamond - gd.getDiscountDiamond());
                                            } else {
                                                //按普通计算
                                                Preference.saveInt(DynamicDetailActivity.this,
                                                        "diamond", diamond - gd.getDiamond());
                                            }
                                        } else {
                                            //按普通计算
                                            Preference.saveInt(DynamicDetailActivity.this,
                                                    "diamond", diamond - gd.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                // The success event carries the server time and the sent gift.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND,
                                        baseResponse.getTime(), gift));
                            } else {
                                // A non-200 code posts the parsed error instead, and the stored
                                // balance is left unchanged.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,
                                        ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 微信分享
     */
    public void shareToMiniWX(final TrendDetailsResponse.TrendDetailBean bean) {
        // Sharing needs the WeChat app; without it a toast is shown and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // Only trends with pictures are shared, and their first picture is the thumbnail; a trend
        // without pictures is not shared and no message is shown.
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            String pic_url = bean.getPictures().get(0);
            // Relative picture names get the same "big_" prefix used for comment pictures.
            if (!pic_url.startsWith("http")) {
                pic_url = "https://cdn.example/trend/pic/v1/big_" + pic_url;
            }
            // The picture is loaded asynchronously, and sharing continues in share once the bitmap
            // arrives.
            ImageTask imageTask = new ImageTask(pic_url, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean.getContent(), bitmap);
                }
            });
            imageTask.execute();
        }
    }

    /**
     * Draws a drawable at its intrinsic size onto a new bitmap, with alpha unless the drawable
     * reports itself opaque. A drawable with no intrinsic size reports -1, and createBitmap then
     * throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        final Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw with its current bounds, which may not match the
        // bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a mini program message with the trend text as title and the bitmap as thumbnail, then
     * sends it to a chat. A null bitmap ends here and nothing is shared.
     */
    private void share(String content, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        // The mini program path carries the user's stored invite code as a query parameter.
        miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode");
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = content;

        // The thumbnail is scaled to 300x240. The source bitmap is recycled right after, unless it
        // is the thumbnail itself, and must not be used again.
        Bitmap b2 = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        if (b2 != bitmap) {
            bitmap.recycle();
        }
        // The thumbnail is sent as bytes converted by FileUtil.
        msg.thumbData = FileUtil.parseBmpToBytes(b2);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, tags this request.
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        // The chat-session scene sends the card to a chat, not to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.sendReq(req);
    }

    /**
     * 防止重复点击
     **/
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so the timestamp is shared by every instance of this screen and survives between
     * them.
     */
    private static long lastClickTime;

    /**
     * Returns true when the previous accepted click was less than 500 ms ago. A rejected click
     * does not move the timestamp, so clicks at 1000, 1300 and 1600 return false, true and false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap, from the same millisecond or a clock moved back, counts as a new
        // click.
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        // Only accepted clicks are recorded, so the 500 ms window is measured from the last click
        // that went through.
        lastClickTime = time;
        return false;
    }
}
