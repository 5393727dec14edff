/*
 * Seeds owned dress-up effects that have a week left to run, then opens the user's dress-up
 * activity from the fifth tab. Each test taps rows on the pages for each kind to wear or take off
 * an item. It checks the toast, the row's 装备/卸下 label, the worn value the server records and, for
 * room backgrounds, the locally stored background. Pages are found by fragment type, and reopening
 * the activity shows that worn state is read back rather than kept from the old screen. A last
 * test lists an angel entrance from preferences alone.
 */
package com.fenrora.hongniang.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.fragment.ChatBubbleFragment;
import com.fenrora.hongniang.module.part4.fragment.ChatMedalFragment;
import com.fenrora.hongniang.module.part4.fragment.Fragment_ZB1;
import com.fenrora.hongniang.module.part4.fragment.Fragment_ZB2;
import com.fenrora.hongniang.module.part4.fragment.Fragment_ZB3;
import com.fenrora.hongniang.module.part4.fragment.MyZbNewBgFragment;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** My dress-up pages wear and take off what the user owns; the worn items are read back. */
public class DressUpTest extends AppTestBase {

    /**
     * Each test assigns this from openMain before calling openMine, which starts from it.
     */
    private MainActivity main;

    private MyZBActivity openMine() {
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_zb_layout).performClick();
        return (MyZBActivity) follow(main);
    }

    /**
     * Returns the view of the first attached fragment of the given type. When no such fragment is
     * attached, it fails with that type's simple name.
     */
    private static View page(MyZBActivity mine, Class<? extends Fragment> type) {
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void wearAndTakeOffWhatIsOwned() {
        State.User me = saveLogin("Wang");
        // One week in milliseconds is 7 × 86,400,000 = 604,800,000. The L suffix keeps the product
        // a long.
        long end = System.currentTimeMillis() + 7 * 86_400_000L;
        synchronized (server.state()) {
            me.effect("enter").addProperty("1", end);
            me.effect("enter").addProperty("2", end);
            me.effect("head").addProperty("3", end);
            me.effect("bubbel").addProperty("7", end);
            me.effect("medal").addProperty("9", end);
        }
        main = openMain(me);
        // Rows are looked up by item name only after the shop catalogue has been stored in
        // preferences.
        waitFor("catalogue", () -> !Preference.getString(context, "key_shop_content").isEmpty());
        MyZBActivity mine = openMine();

        RecyclerView enters = page(mine, Fragment_ZB1.class).findViewById(R.id.recyclerView);
        rowShowing(enters, "座驾2").performClick();
        waitFor("worn", () -> "装备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", me.worn("enter"));
        // Wearing 座驾2 switches only its own row to 卸下. The other owned entrance, 座驾1, still offers
        // 装备.
        assertTrue(texts(rowShowing(enters, "座驾2")).contains("卸下"));
        assertTrue(texts(rowShowing(enters, "座驾1")).contains("装备"));

        rowShowing(page(mine, Fragment_ZB2.class).findViewById(R.id.recyclerView), "头像框1").performClick();
        View bubbles = page(mine, ChatBubbleFragment.class);
        rowShowing(bubbles.findViewById(R.id.rv_chatBubble), "聊天气泡1").performClick();
        rowShowing(page(mine, ChatMedalFragment.class).findViewById(R.id.rv_medal), "勋章1").performClick();
        // The three kinds are checked together, after all three taps have been made.
        waitFor("all worn", () -> "3".equals(me.worn("head")) && "7".equals(me.worn("bubbel")) && "9".equals(me.worn("medal")));
        waitFor("bubble shown", () -> "聊天气泡1".equals(((TextView) bubbles.findViewById(R.id.tv_chatBubble_title)).getText().toString()));

        // Tapping the worn row a second time takes the item off, which leaves the server's worn
        // entrance empty.
        rowShowing(enters, "座驾2").performClick();
        waitFor("taken off", () -> "已卸下".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", me.worn("enter"));

        // Finishing the activity and opening it again builds fresh pages, so the labels and bubble
        // title below come from reloaded state.
        mine.finish();
        MyZBActivity again = openMine();
        assertTrue(texts(rowShowing(page(again, Fragment_ZB1.class).findViewById(R.id.recyclerView), "座驾2")).contains("装备"));
        View bubblesAgain = page(again, ChatBubbleFragment.class);
        assertEquals("聊天气泡1", ((TextView) bubblesAgain.findViewById(R.id.tv_chatBubble_title)).getText().toString());
    }

    @Test
    public void anAnimatedAvatarIsShownBlurredBehindTheHeadFrames() {
        State.User me = saveLogin("Zhao");
        me.photos.add("me.gif");
        // These bytes are what the picture host serves for the avatar named me.gif.
        servePicture("cdn.example", new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                '!', (byte) 0xF9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        main = openMain(me);
        MyZBActivity mine = openMine();
        android.widget.ImageView headBg = page(mine, Fragment_ZB2.class).findViewById(R.id.iv_headBg);
        // The test is satisfied as soon as any drawable is set on the head background.
        waitFor("blurred avatar shown", () -> headBg.getDrawable() != null);
    }

    @Test
    public void wearAndTakeOffRoomBackground() {
        State.User me = saveLogin("Li");
        synchronized (server.state()) {
            me.effect("bg").addProperty("5", System.currentTimeMillis() + 7 * 86_400_000L);
        }
        main = openMain(me);
        waitFor("catalogue", () -> !Preference.getString(context, "key_shop_content").isEmpty());
        MyZBActivity mine = openMine();
        // The background grid sits one level down, inside the background page. If that page is not
        // attached, bgPage stays null and the next lookup throws.
        Fragment bgPage = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyZbNewBgFragment) {
                bgPage = f;
            }
        }
        // The first child fragment of the background page is expected to be the grid.
        Fragment grid = bgPage.getChildFragmentManager().getFragments().get(0);
        assertTrue(grid instanceof Fragment_ZB3);
        RecyclerView bgs = grid.getView().findViewById(R.id.recyclerView);

        rowShowing(bgs, "房间背景1").performClick();
        waitFor("worn", () -> "装备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", me.worn("bg"));
        // The worn id is visible both through worn and in the effect object's wear1 property.
        assertEquals("5", me.effect("bg").get("wear1").getAsString());
        assertEquals(View.VISIBLE, rowShowing(bgs, "房间背景1").findViewById(R.id.tv_roomBg_isZb).getVisibility());
        // Wearing also stores the background locally, and taking it off clears that store, so
        // getBGData returns null afterwards.
        assertEquals("5", DataUtil.getBGData(context).getEffectId());

        rowShowing(bgs, "房间背景1").performClick();
        waitFor("taken off", () -> "已卸下".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", me.worn("bg"));
        assertEquals(View.GONE, rowShowing(bgs, "房间背景1").findViewById(R.id.tv_roomBg_isZb).getVisibility());
        assertNull(DataUtil.getBGData(context));
    }

    @Test
    public void anAngelEntranceIsListedWhenNoShopEffectIsStored() {
        saveLogin("Zhao");
        // Angel level 1 with an expiry one day ahead. No entrance effect is seeded on the server.
        Preference.saveString(context, "key_angel_level", "1");
        Preference.saveLong(context, "key_angel_time", System.currentTimeMillis() + 86_400_000L);
        // The activity is opened directly rather than through the main tabs, and the catalogue is
        // not awaited.
        View enters = page(open(MyZBActivity.class), Fragment_ZB1.class);
        // The empty layout is hidden even though the user owns no shop entrance. The returned row
        // is not used further.
        assertEquals(View.GONE, enters.findViewById(R.id.layout_empty).getVisibility());
        rowShowing(enters.findViewById(R.id.recyclerView), "天使");
    }
}
