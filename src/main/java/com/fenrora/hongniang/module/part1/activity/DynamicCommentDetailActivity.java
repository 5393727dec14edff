/*
 * Shows one comment on a post with its replies listed below it. The user can like, unlike or
 * delete the comment or a reply, post a reply with text and one picture, and page through older
 * replies. Every request goes through the presenter, and each outcome returns through success with
 * its request code, or through failed with no code. success then updates the header, the list and
 * the adapter in place. Replies load by a createTime cursor: time 0 reloads from the start and
 * rebinds the header, and any other value appends a page. A picture reply goes pick, compress,
 * upload, and the uploaded name then waits in picList until the reply is sent.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.TrendCommentDetailAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.CommentDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.PendingIds;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class DynamicCommentDetailActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private String trendId;
    TextView item_age;
    ImageView item_fun1, item_icon_tag;
    TextView item_tv1;
    View item_del, layout_sex;
    TextView item_time;
    CustomTrendPic item_trend_pic;
    ImageView item_icon;
    TextView item_title;
    TextView item_content;
    private EditText ed_comment;
    private View tv_send, layout_pic;
    private ImageView item_comment_icon, item_icon_comment_tag;
    private TextView tv_comment_count, tv_zan_count;

    private TrendCommentDetailAdapter adapter;
    /**
     * Paging cursor: 0 asks for the first page; otherwise it holds the createTime of the last
     * reply held, set just before a scroll-triggered load.
     */
    private long time;
    private ArrayList<CommentDetailResponse.Reply> mList;
    /**
     * loading blocks a second page request while one is in flight. canLoad stays false until the
     * first page arrives, and becomes false again once a page comes back short.
     */
    private boolean loading, canLoad;
    /**
     * Uploaded picture names to attach to the next reply; it holds at most one, since each upload
     * replaces the list.
     */
    private ArrayList<String> picList;
    /**
     * Position of the reply a reply from the server applies to (-1 for the comment at the top), and
     * the ids of the comment and replies whose like, unlike or delete requests are pending, in tap
     * order by request code. Each reply takes the oldest id of its kind and finds that row again by it.
     */
    private int operatePos;
    private final PendingIds operateIds = new PendingIds();
    /**
     * Header comment from the latest first-page response; null until then, which makes
     * startPublish return without sending.
     */
    private CommentDetailResponse.CommentDetailBean commentDetailBean;
    /**
     * Holds the pending compressions so onDestroy can cancel them before a result reaches the
     * presenter.
     */
    private final CompositeDisposable compressDisposables = new CompositeDisposable();

    public static void startActivity(Context context, String trendId) {
        Intent intent = new Intent(context, DynamicCommentDetailActivity.class);
        intent.putExtra("trendId", trendId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        tv_comment_count = findViewById(R.id.tv_comment_count);
        tv_zan_count = findViewById(R.id.tv_zan_count);
        layout_sex = findViewById(R.id.layout_sex);
        item_age = findViewById(R.id.item_age);
        item_fun1 = findViewById(R.id.item_fun1);
        item_tv1 = findViewById(R.id.item_tv1);
        item_del = findViewById(R.id.item_del);
        item_time = findViewById(R.id.item_time);
        item_trend_pic = findViewById(R.id.item_trend_pic);
        item_icon = findViewById(R.id.item_icon);
        item_title = findViewById(R.id.item_title);
        item_content = findViewById(R.id.item_content);
        item_icon_tag = findViewById(R.id.item_icon_tag);

        /* 标题栏 */
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("全部回复");

        /* 输入框 */
        ed_comment = findViewById(R.id.ed_comment);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish();
            }
        });
        findViewById(R.id.iv_comment_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 must match the check in onActivityResult, or the picked image is
                // never compressed or uploaded.
                PictureSelector.create(DynamicCommentDetailActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
            }
        });

        picList = new ArrayList<>();
        layout_pic = findViewById(R.id.layout_pic);
        item_comment_icon = findViewById(R.id.item_comment_icon);
        item_icon_comment_tag = findViewById(R.id.item_icon_comment_tag);
        // The close tag on the preview drops the attached picture, so the next send carries text
        // only.
        item_icon_comment_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pic.setVisibility(View.GONE);
                picList.clear();
            }
        });


        /* recyclerView */
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // The four handlers, in order, are: a plain item tap (does nothing), open the author's
        // page, like or unlike, and delete the reply; each receives the adapter position.
        adapter = new TrendCommentDetailAdapter(this, mList, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"), new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
                //打开用户主页
                if (i < mList.size()) {
                    UserDetailPageActivity.startActivity(DynamicCommentDetailActivity.this, mList.get(i).getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
                //爱心
                operatePos = i;
                // The queued kind comes from the reply's state at tap time, so the response is
                // matched as a like or an unlike. The request sends the reply's commentId, while
                // the queue keeps its _id, which is what indexOfOperated searches for.
                operateIds.add(mList.get(i).isLike() ? POST_COMMENT_DISLIKE : POST_COMMENT_LIKE, mList.get(i).get_id());
                CommentDetailResponse.Reply reply = mList.get(i);
                if (reply.isLike()) {
                    userPresenter.postCommentDislike(reply.getCommentId());
                } else {
                    userPresenter.postCommentLike(reply.getCommentId());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
                //删除回复
                operatePos = i;
                // Queued before the request, so the response can still find this row by id if rows
                // above it are removed in the meantime.
                operateIds.add(POST_REPLY_DELETE, mList.get(i).get_id());
                CommentDetailResponse.Reply reply = mList.get(i);
                userPresenter.postReplyDel(reply.get_id());
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last reply visible, no
                // request is in flight, and the previous page was full. Example: with 10 replies
                // held and last visible position 9, the cursor becomes reply 9's createTime and
                // getData runs.
                if (canLoad && !loading && mList != null && mList.size() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        //获取最后一个可见的itemPosition
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        // 判断是否滑动到了最后一个item
                        if (lastItemPosition == (mList.size() - 1)) {
                            CommentDetailResponse.Reply reply = mList.get(mList.size() - 1);
                            time = reply.getCreateTime();
                            getData();
                        }
                    }
                }
            }
        });

        /* 请求数据 */
        getData();
    }

    private void getData() {
        // Cleared when a page arrives (20029) or a request fails.
        loading = true;
        userPresenter.getCommentDetail(trendId, time);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending compressions first, so no upload starts after the presenter is detached.
        compressDisposables.dispose();
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        trendId = getIntent().getStringExtra("trendId");
    }

    @Override
    public void success(int tapType, Object object) {
        switch (tapType) {
            case POST_COMMENT_LIKE:
                // Re-finds the row from the queued id rather than trusting the position saved at
                // tap time. If reply 1 is deleted while a like on reply 3 is in flight, the liked
                // id is now at row 2, and that row is updated. -2 (row gone or nothing queued)
                // ignores the response.
                operatePos = indexOfOperated(POST_COMMENT_LIKE);
                if (object instanceof BaseResponse && operatePos >= -1) {
                    if (operatePos == -1) {
                        // setLike is overloaded: the boolean form sets the liked state and the int
                        // form sets the count. Example: a count of 4 becomes 5, the count text
                        // shows 5, and the icon switches to ic_trend_fun12, the one setData uses
                        // for a liked comment.
                        commentDetailBean.setLike(true);
                        int like = commentDetailBean.getLike() + 1;
                        commentDetailBean.setLike(like);
                        item_tv1.setText(String.format("%s", like));
                        ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);

                    } else {
                        // Applies to the row this like was tapped on, found again by its id when
                        // the response arrives.
                        CommentDetailResponse.Reply reply = mList.get(operatePos);
                        reply.setLike(true);
                        reply.setLike(reply.getLike() + 1);
                        mList.set(operatePos, reply);
                        // Rows are changed in place, so the same list is handed back to redraw.
                        adapter.setData(mList);
                    }
                }
                break;
            case POST_COMMENT_DISLIKE:
                operatePos = indexOfOperated(POST_COMMENT_DISLIKE);
                // Mirrors the like branch: state false, count down by one, and the icon goes back
                // to ic_trend_fun11.
                if (object instanceof BaseResponse && operatePos >= -1) {
                    if (operatePos == -1) {
                        commentDetailBean.setLike(false);
                        int like = commentDetailBean.getLike() - 1;
                        commentDetailBean.setLike(like);
                        item_tv1.setText(String.format("%s", like));
                        ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);

                    } else {
                        CommentDetailResponse.Reply reply = mList.get(operatePos);
                        reply.setLike(false);
                        reply.setLike(reply.getLike() - 1);
                        mList.set(operatePos, reply);
                        adapter.setData(mList);
                    }
                }
                break;
            case DYNAMIC_REPLY:
                if (object instanceof BaseResponse) {
                    layout_pic.setVisibility(View.GONE);
                    picList.clear();
                    // A sent reply resets the cursor to 0, so the reload replaces the list and the
                    // header with fresh server data instead of inserting the reply locally.
                    time = 0;
                    getData();
                }
                break;
            case UPLOAD_PIC:
                if (object instanceof UploadResponse) {
                    UploadResponse response = (UploadResponse) object;
                    String name = response.getName();
                    layout_pic.setVisibility(View.VISIBLE);
                    // The preview image is loaded from a path built from the returned name; only
                    // the name is kept for sending.
                    ImageUtil.showImg(this, "https://cdn.example/trend/pic/v1/big_" + name, item_comment_icon, false);
                    picList.clear();
                    picList.add(name);
                }
                break;
            case GET_COMMENT_DETAIL:
                if (object instanceof CommentDetailResponse) {
                    loading = false;
                    canLoad = true;
                    // The input is cleared and the keyboard hidden on every page that arrives,
                    // including scroll loads, not only after a send.
                    ed_comment.setText("");
                    SoftInputManager.hideSoftInput(this, ed_comment);
                    CommentDetailResponse response = (CommentDetailResponse) object;
                    // A cursor of 0 means a fresh load: old rows are dropped and the header is
                    // rebound from this response.
                    if (time == 0) {
                        mList.clear();
                        commentDetailBean = response.getCommentDetail();
                        setData(commentDetailBean);
                    }
                    if (response.getCommentDetail().getReplys() != null) {
                        // A page with fewer than 10 replies is treated as the last one. Example:
                        // 10 replies means more may follow; 7, or a null list, stops paging.
                        if (response.getCommentDetail().getReplys().size() < 10) {
                            canLoad = false;
                        }
                        mList.addAll(response.getCommentDetail().getReplys());
                    } else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            case POST_REPLY_DELETE:
                operatePos = indexOfOperated(POST_REPLY_DELETE);
                // Needs a real row (0 or above); the header comment is removed only through
                // POST_COMMENT_DELETE.
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Removes the row delete was tapped on, found again by its id.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case POST_COMMENT_DELETE:
                if (object instanceof BaseResponse) {
                    // Deleting the header comment leaves nothing to show, so the screen closes.
                    ToastUtil.show(this, "删除成功");
                    finish();
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Clearing loading lets the next idle scroll at the end retry the page.
        loading = false;
        // Which request failed is not known, so no pending reply is matched to a row any more.
        operateIds.clear();
        ToastUtil.show(this, msg);
    }

    /** The row of the oldest pending id of this kind, -1 for the comment at the top, -2 if gone. */
    private int indexOfOperated(int requestId) {
        // poll removes the id, so each response uses up one queued tap. With nothing queued,
        // operateId is null, the loop matches nothing, and the result is -2.
        String operateId = operateIds.poll(requestId);
        for (int i = 0; i < mList.size(); i++) {
            if (operateId != null && operateId.equals(mList.get(i).get_id())) {
                return i;
            }
        }
        // Replies are searched before the header, so an id found in both resolves to the reply's
        // row.
        return operateId != null && commentDetailBean != null && operateId.equals(commentDetailBean.get_id()) ? -1 : -2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked file's path arrives in the image_Path extra; a null intent, or a destroyed
        // activity, skips compression.
        if (requestCode == 21) {
            if (data != null && !isDestroyed()) {
                compress(data.getStringExtra("image_Path"));
            }
        }
    }

    private void compress(String picPath) {
        if (!isDestroyed()) {
            File newFile = new File(picPath);
            // Compression runs on the io scheduler and its result is delivered on the main thread,
            // where the upload starts; a failure only prints its stack trace and uploads nothing.
            compressDisposables.add(new Compressor(this).compressToFileAsFlowable(newFile).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            userPresenter.uploadPic(file.getAbsolutePath());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }));
        }
    }

    private void startPublish() {
        String content = ed_comment.getText().toString();
        // Needs either text or an attached picture; an empty text with a picture is still sent.
        if (content.length() == 0 && picList.size() == 0) {
            ToastUtil.show(DynamicCommentDetailActivity.this, "请说点什么吧");
            return;
        }
        // With no header yet, the first page has not arrived and there is no reply target, so the
        // tap does nothing.
        if (commentDetailBean == null) {
            return;
        }
        // The reply goes to the header's replyUid, and the city comes from stored preferences.
        userPresenter.postTrendReply(trendId, content, picList, Preference.getString(DynamicCommentDetailActivity.this, "userCity"), commentDetailBean.getReplyUid());
    }

    private void setData(final CommentDetailResponse.CommentDetailBean bean) {
        //头像
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // An avatar starting with "http" is used as is; any other non-empty value is appended
            // to the avatar base path. An empty avatar falls back by gender: 2 gets default_girl
            // and any other value gets default_boy.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }
        //名字
        item_title.setText(bean.getNickName());
        //文字内容
        item_content.setText(bean.getContent());
        //图片
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            item_trend_pic.setVisibility(View.VISIBLE);
            item_trend_pic.setData(bean.getPictures());
        } else {
            item_trend_pic.setVisibility(View.GONE);
        }
        //时间
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            // With a location the line reads "<formatted createTime> | <location>"; without one it
            // shows only the formatted time.
            item_time.setText(String.format("%s | %s", FormatUtil.getChatDistance(bean.getCreateTime()), bean.getLocation()));
        } else {
            item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        }
        //点赞
        if (bean.isLike()) {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);
        }
        //性别
        if (bean.getGender() == 2) {
            layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
            ImageUtil.showImg(this, R.drawable.ic_sex2, item_icon_tag, false);
        } else {
            layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
            ImageUtil.showImg(this, R.drawable.ic_sex1, item_icon_tag, false);
        }
        //爱心数量
        item_tv1.setText(String.format("%s", bean.getLike()));
        //年龄
        item_age.setText(String.format("%s", bean.getAge()));

        //点击头像跳转到相应的个人主页
        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(DynamicCommentDetailActivity.this, bean.getUid());
            }
        });
        //点赞操作
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads commentDetailBean at click time rather than bean; they are the same
                // object, because setData is only called with that field.
                operatePos = -1;
                operateIds.add(commentDetailBean.isLike() ? POST_COMMENT_DISLIKE : POST_COMMENT_LIKE, commentDetailBean.get_id());
                if (commentDetailBean.isLike()) {
                    userPresenter.postCommentDislike(commentDetailBean.get_id());
                } else {
                    userPresenter.postCommentLike(commentDetailBean.get_id());
                }

            }
        });
        //删除评论
        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postCommentDel(bean.get_id());
            }
        });

        //能否删除
        boolean admin = Preference.getBoolean(this, "key_trend_admin");
        String userId = Preference.getString(this, "userId");
        // The delete control shows for the comment's own author, or for any user whose stored
        // admin flag is set.
        if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) || admin) {
            item_del.setVisibility(View.VISIBLE);
        } else {
            item_del.setVisibility(View.GONE);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_comment_detail;
    }
}
