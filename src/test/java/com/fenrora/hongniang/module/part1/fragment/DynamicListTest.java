/*
 * Exercises the dynamics feed, the detail screen of one dynamic and the reply page of one comment,
 * all against trends seeded with postAs. The tests tap likes, deletes and sends through the UI,
 * then check both the server's State.Trend data and the counts each row shows. Several views are
 * captured before an earlier click refreshes the list, so the later click lands on the row the
 * user saw. Detail and reply pages are also opened directly by intent with an id extra.
 */
package com.fenrora.hongniang.module.part1.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.ImageActivity;
import com.fenrora.hongniang.module.part1.activity.DynamicCommentDetailActivity;
import com.fenrora.hongniang.module.part1.activity.DynamicDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * The dynamics feed: like, picture, detail, comment, like a comment, delete it, reply. Delete is
 * offered on one's own comments and replies only, each reply lands on the row tapped, and a further
 * page of comments keeps what is typed.
 */
@Config(qualifiers = "h8000dp")
public class DynamicListTest extends AppTestBase {

    /** Opens the "me" user's feed: the nearby tab, then its dynamics page. */
    private MainActivity openFeed(State.User me) {
        // If no NearByFragment is attached, no page switch happens and the feed never shows. The
        // loop clicks the second title child of every NearByFragment it finds.
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab1).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearByFragment) {
                ((ViewGroup) f.getView().findViewById(R.id.layout_title)).getChildAt(1).performClick();
            }
        }
        return main;
    }

    @Test
    public void likesOpensCommentsRepliesAndDeletesOwnComment() {
        State.User me = saveLogin("Lin");
        State.User mei = server.createUser("Mei", 2, 0);
        State.User yan = server.createUser("Yan", 2, 0);
        // postAs returns the server's JSON reply, whose id is used to comment on, reply to and
        // look up the trend.
        String trendId = postAs(mei, "trend/publish", "{\"content\":\"春天来了\",\"imgs\":[\"p1.jpg\"]}").get("id").getAsString();
        String commentId = postAs(yan, "trend/comment", "{\"id\":\"" + trendId + "\",\"content\":\"好美\"}").get("id").getAsString();
        // Yan's own reply on his comment serves later as a reply the signed-in user may not
        // delete. It also puts the new reply at index 1.
        postAs(yan, "comment/reply", "{\"id\":\"" + commentId + "\",\"content\":\"自己顶\"}");
        String summerId = postAs(mei, "trend/publish", "{\"content\":\"夏天到了\"}").get("id").getAsString();
        State.Trend trend = server.state().trends.get(trendId);

        MainActivity main = openFeed(me);
        View screen = main.getWindow().getDecorView();
        waitFor("feed", () -> texts(screen).contains("春天来了") && texts(screen).contains("夏天到了"));
        // The summer row's like view is taken before the spring like refreshes the list, so the
        // second click tests a view held from before the refresh.
        View summerLike = row(screen, "夏天到了").findViewById(R.id.layout_fun1);
        row(screen, "春天来了").findViewById(R.id.layout_fun1).performClick();
        summerLike.performClick();
        waitFor("both liked", () -> trend.likes.contains(me.uid) && server.state().trends.get(summerId).likes.contains(me.uid)
                && "1".equals(((TextView) row(screen, "春天来了").findViewById(R.id.item_tv1)).getText().toString())
                && "1".equals(((TextView) row(screen, "夏天到了").findViewById(R.id.item_tv1)).getText().toString()));

        ViewGroup pictures = row(screen, "春天来了").findViewById(R.id.item_trend_pic);
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("path").endsWith("big_p1.jpg"));
        open(image);

        row(screen, "春天来了").performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof DynamicDetailActivity);
        View comments = detail.findViewById(R.id.recyclerView);
        waitFor("detail", () -> texts(comments).contains("好美"));
        // Sending with an empty box is refused at once with a toast, and nothing is posted.
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请说点什么吧", ShadowToast.getTextOfLatestToast());
        settle(600);
        ((EditText) detail.findViewById(R.id.ed_comment)).setText("我也觉得");
        detail.findViewById(R.id.tv_send).performClick();
        waitFor("commented", () -> texts(comments).contains("我也觉得"));
        // Two comments: Yan's seeded one and the one just sent.
        assertEquals(2, trend.comments.size());
        // Delete shows only on the signed-in user's own comment, never on Yan's.
        assertEquals(View.GONE, row(comments, "好美").findViewById(R.id.item_del).getVisibility());
        assertEquals(View.VISIBLE, row(comments, "我也觉得").findViewById(R.id.item_del).getVisibility());

        row(comments, "好美").findViewById(R.id.item_fun1).performClick();
        waitFor("comment liked", () -> trend.comments.get(0).likes.contains(me.uid));
        // The trend was already liked from the feed, so this like in the detail header toggles it
        // off, back to 0.
        detail.findViewById(R.id.item_fun1).performClick();
        waitFor("unliked", () -> trend.likes.isEmpty() && "0".equals(((TextView) detail.findViewById(R.id.tv_zan_count)).getText().toString()));

        // Deleting the own comment leaves only Yan's, so the size drops from 2 to 1.
        row(comments, "我也觉得").findViewById(R.id.item_del).performClick();
        waitFor("own comment deleted", () -> trend.comments.size() == 1 && !texts(comments).contains("我也觉得"));

        row(comments, "好美").performClick();
        Activity replies = follow(detail);
        assertTrue(replies instanceof DynamicCommentDetailActivity);
        waitFor("comment", () -> texts(replies.getWindow().getDecorView()).contains("好美"));
        ((EditText) replies.findViewById(R.id.ed_comment)).setText("谢谢分享");
        replies.findViewById(R.id.tv_send).performClick();
        waitFor("replied", () -> texts(replies.findViewById(R.id.recyclerView)).contains("谢谢分享"));
        assertEquals(View.GONE, row(replies.findViewById(R.id.recyclerView), "自己顶").findViewById(R.id.item_del).getVisibility());
        assertEquals(View.VISIBLE, row(replies.findViewById(R.id.recyclerView), "谢谢分享").findViewById(R.id.item_del).getVisibility());
        // Index 0 holds Yan's seeded reply, so the new reply is index 1. Its replyUid is the
        // author of the comment it answers, Yan.
        assertEquals("谢谢分享", trend.comments.get(0).replies.get(1).get("content").getAsString());
        assertEquals(yan.uid, trend.comments.get(0).replies.get(1).get("replyUid").getAsString());
    }

    @Test
    public void detailAppliesRepliesToTheirCommentsAndPagingKeepsTheTypedComment() {
        State.User me = saveLogin("Lin");
        State.User yan = server.createUser("Yan", 2, 0);
        String trendId = postAs(yan, "trend/publish", "{\"content\":\"春天来了\"}").get("id").getAsString();
        // Ten comments, with only the sixth (评论5) by the signed-in user, so exactly one row offers
        // delete.
        for (int i = 0; i < 10; i++) {
            postAs(i == 5 ? me : yan, "trend/comment", "{\"id\":\"" + trendId + "\",\"content\":\"评论" + i + "\"}");
        }
        State.Trend trend = server.state().trends.get(trendId);
        DynamicDetailActivity detail = open(DynamicDetailActivity.class,
                new Intent(context, DynamicDetailActivity.class).putExtra("trendId", trendId));
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor("comments", () -> comments.getAdapter().getItemCount() == 10);

        // The delete view is captured before the like on 评论0 redraws the list, as in the feed
        // test.
        View mineDelete = rowShowing(comments, "评论5").findViewById(R.id.item_del);
        rowShowing(comments, "评论0").findViewById(R.id.item_fun1).performClick();
        mineDelete.performClick();
        waitFor("liked and deleted", () -> trend.comments.size() == 9 && trend.comments.get(0).likes.contains(me.uid)
                && comments.getAdapter().getItemCount() == 9);
        // 评论6 moved up into the deleted row's place. Its count staying 0 shows the like stayed on
        // 评论0 and was not applied by position.
        assertEquals("1", ((TextView) rowShowing(comments, "评论0").findViewById(R.id.item_tv1)).getText().toString());
        assertEquals("0", ((TextView) rowShowing(comments, "评论6").findViewById(R.id.item_tv1)).getText().toString());

        ((EditText) detail.findViewById(R.id.ed_comment)).setText("还没写完");
        postAs(yan, "trend/comment", "{\"id\":\"" + trendId + "\",\"content\":\"评论10\"}");
        comments.smoothScrollToPosition(8);
        passTime(2000);
        waitFor("a further page", () -> comments.getAdapter().getItemCount() > 9);
        assertEquals("还没写完", ((EditText) detail.findViewById(R.id.ed_comment)).getText().toString());
    }

    @Test
    public void commentPageAppliesLikeRepliesToTheirRows() {
        State.User me = saveLogin("Lin");
        State.User yan = server.createUser("Yan", 2, 0);
        String trendId = postAs(yan, "trend/publish", "{\"content\":\"春天来了\"}").get("id").getAsString();
        String commentId = postAs(yan, "trend/comment", "{\"id\":\"" + trendId + "\",\"content\":\"好美\"}").get("id").getAsString();
        postAs(yan, "comment/reply", "{\"id\":\"" + commentId + "\",\"content\":\"回复0\"}");
        postAs(yan, "comment/reply", "{\"id\":\"" + commentId + "\",\"content\":\"回复1\"}");
        DynamicCommentDetailActivity page = open(DynamicCommentDetailActivity.class,
                new Intent(context, DynamicCommentDetailActivity.class).putExtra("trendId", commentId));
        RecyclerView replies = page.findViewById(R.id.recyclerView);
        waitFor("replies", () -> replies.getAdapter().getItemCount() == 2);

        rowShowing(replies, "回复0").findViewById(R.id.item_fun1).performClick();
        rowShowing(replies, "回复1").findViewById(R.id.item_fun1).performClick();
        // The comment itself is liked from the page header, so three separate likes each show a
        // count of 1.
        page.findViewById(R.id.item_fun1).performClick();
        waitFor("three likes", () -> "1".equals(((TextView) page.findViewById(R.id.item_tv1)).getText().toString())
                && "1".equals(((TextView) rowShowing(replies, "回复1").findViewById(R.id.item_tv1)).getText().toString()));
        assertEquals("1", ((TextView) rowShowing(replies, "回复0").findViewById(R.id.item_tv1)).getText().toString());
    }
}
