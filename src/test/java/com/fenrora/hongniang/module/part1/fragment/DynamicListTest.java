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

/** The dynamics feed: like, picture, detail, comment, like a comment, delete it, reply. */
@Config(qualifiers = "h8000dp")
public class DynamicListTest extends AppTestBase {

    /** Opens the "me" user's feed: the nearby tab, then its dynamics page. */
    private MainActivity openFeed(State.User me) {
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
        String trendId = postAs(mei, "trend/publish", "{\"content\":\"春天来了\",\"imgs\":[\"p1.jpg\"]}").get("id").getAsString();
        postAs(yan, "trend/comment", "{\"id\":\"" + trendId + "\",\"content\":\"好美\"}");
        State.Trend trend = server.state().trends.get(trendId);

        MainActivity main = openFeed(me);
        View screen = main.getWindow().getDecorView();
        waitFor("feed", () -> texts(screen).contains("春天来了"));
        row(screen, "春天来了").findViewById(R.id.layout_fun1).performClick();
        waitFor("liked", () -> trend.likes.contains(me.uid) && "1".equals(((TextView) row(screen, "春天来了").findViewById(R.id.item_tv1)).getText().toString()));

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
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请说点什么吧", ShadowToast.getTextOfLatestToast());
        settle(600);
        ((EditText) detail.findViewById(R.id.ed_comment)).setText("我也觉得");
        detail.findViewById(R.id.tv_send).performClick();
        waitFor("commented", () -> texts(comments).contains("我也觉得"));
        assertEquals(2, trend.comments.size());

        row(comments, "好美").findViewById(R.id.item_fun1).performClick();
        waitFor("comment liked", () -> trend.comments.get(0).likes.contains(me.uid));
        detail.findViewById(R.id.item_fun1).performClick();
        waitFor("unliked", () -> trend.likes.isEmpty() && "0".equals(((TextView) detail.findViewById(R.id.tv_zan_count)).getText().toString()));

        row(comments, "我也觉得").findViewById(R.id.item_del).performClick();
        waitFor("own comment deleted", () -> trend.comments.size() == 1 && !texts(comments).contains("我也觉得"));

        row(comments, "好美").performClick();
        Activity replies = follow(detail);
        assertTrue(replies instanceof DynamicCommentDetailActivity);
        waitFor("comment", () -> texts(replies.getWindow().getDecorView()).contains("好美"));
        ((EditText) replies.findViewById(R.id.ed_comment)).setText("谢谢分享");
        replies.findViewById(R.id.tv_send).performClick();
        waitFor("replied", () -> texts(replies.findViewById(R.id.recyclerView)).contains("谢谢分享"));
        assertEquals("谢谢分享", trend.comments.get(0).replies.get(0).get("content").getAsString());
        assertEquals(yan.uid, trend.comments.get(0).replies.get(0).get("replyUid").getAsString());
    }
}
