/*
 * Covers the "my dynamics" list: publishing with text and a picture, listing, deleting, and two
 * row actions sent before either answer returns. openMine goes through the me tab each time and
 * returns the screen that was started. Every server effect is read back from the test server's
 * trends map.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part1.activity.DynamicPublishActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * Publish a dynamic with text and a picture from "my dynamics"; it is listed there and can be deleted.
 * A delete and a like tapped on two rows before either answer each land on their own row.
 */
@Config(qualifiers = "h8000dp")
public class DynamicActivityTest extends AppTestBase {

    /**
     * Clicks the me tab before its dynamics row, because that row belongs to the tab's view.
     * follow returns the activity the click started.
     */
    private Activity openMine(MainActivity main) {
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_dynamic_layout).performClick();
        return follow(main);
    }

    @Test
    public void publishesTextAndPictureThenListsAndDeletesIt() {
        State.User me = saveLogin("Lin");
        MainActivity main = openMain(me);
        Activity mine = openMine(main);
        // The list starts empty, so the empty layout must show before anything is published.
        waitFor("empty list", () -> mine.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.header_right).performClick();
        Activity publish = follow(mine);
        assertTrue(publish instanceof DynamicPublishActivity);
        // Empty content is refused on the device with a toast, and nothing reaches the server.
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("请说点什么吧", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().trends.isEmpty());

        ((EditText) publish.findViewById(R.id.ed_content)).setText("第一条动态");
        RecyclerView pictures = publish.findViewById(R.id.recyclerView);
        // Child 0 is the add slot. After one upload the adapter holds the picture plus the slot,
        // two items.
        pictures.getChildAt(0).findViewById(R.id.item_icon).performClick();
        pickPicture(publish);
        waitFor("picture uploaded", () -> pictures.getAdapter().getItemCount() == 2);
        publish.findViewById(R.id.tv_publish).performClick();
        waitFor("published", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful publish closes the publish screen.
        assertTrue(publish.isFinishing());
        // Only one trend exists, so the first value is the one just published.
        State.Trend trend = server.state().trends.values().iterator().next();
        assertEquals("第一条动态", trend.content);
        assertEquals(me.uid, trend.uid);
        assertEquals(1, trend.pictures.size());
        assertTrue(server.state().files.containsKey(trend.pictures.get(0)));

        // The list is reopened so it is loaded fresh from the server.
        Activity again = openMine(main);
        View list = again.findViewById(R.id.recyclerView);
        waitFor("listed", () -> texts(list).contains("第一条动态"));
        row(list, "第一条动态").findViewById(R.id.item_del).performClick();
        // The delete must both remove the trend on the server and bring the list back to its empty
        // layout.
        waitFor("deleted", () -> server.state().trends.isEmpty() && again.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deleteAndLikeTappedTogetherEachLandOnTheirRow() {
        State.User me = saveLogin("Lin");
        // Both posts are created straight on the server. The first one's id is kept so its removal
        // can be checked.
        String springId = postAs(me, "trend/publish", "{\"content\":\"春天来了\"}").get("id").getAsString();
        postAs(me, "trend/publish", "{\"content\":\"夏天到了\"}");
        Activity mine = open(DynamicActivity.class);
        View list = mine.findViewById(R.id.recyclerView);
        waitFor("listed", () -> texts(list).containsAll(Arrays.asList("春天来了", "夏天到了")));
        // The like is tapped before the delete's answer arrives. The wait checks that each answer
        // changed its own row: the deleted text is gone, and the other row's count reads 1.
        row(list, "春天来了").findViewById(R.id.item_del).performClick();
        row(list, "夏天到了").findViewById(R.id.layout_fun1).performClick();
        waitFor("deleted and liked", () -> !server.state().trends.containsKey(springId) && !texts(list).contains("春天来了")
                && "1".equals(((TextView) row(list, "夏天到了").findViewById(R.id.item_tv1)).getText().toString()));
    }
}
