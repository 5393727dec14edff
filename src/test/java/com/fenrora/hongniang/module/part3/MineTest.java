/*
 * Drives the "me" tab of the main screen through a local test server and checks what it shows,
 * which screens its rows open, and how the avatar and photo grid are picked, uploaded, replaced
 * and deleted. showMine opens the tab and sets main and mine, which later helpers read.
 * forgetStarted must run before a click whose started screen is checked with nextStarted. pick
 * plays the chooser dialog and the picker screen and hands the picker's result back to main.
 * gridShows polls the photo grid while advancing time.
 */
package com.fenrora.hongniang.module.part3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.AvatarImageActivity;
import com.fenrora.hongniang.module.part3.activity.LevelUpHNActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.module.part3.activity.VipActivity;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.server.State;

/** The "me" tab, its entries, and the user's avatar and photos. */
public class MineTest extends AppTestBase {

    /**
     * Set by showMine; pick reads the for-result starts that main queued and feeds the answers
     * back to it.
     */
    private MainActivity main;
    /**
     * Root view of the me-tab fragment, fetched after the tab click so the fragment already
     * exists.
     */
    private View mine;

    /**
     * Logs in a user with the values the tab displays. The first test expects money 1500 on screen
     * as 15.00元, so the tab shows money divided by a hundred, and diamond 88 as 88颗.
     */
    private State.User user(int role) {
        State.User me = saveLogin("Wang");
        me.role = role;
        me.diamond = 88;
        me.money = 1500;
        me.phone = "13800000000";
        me.p.addProperty("location", "杭州");
        return me;
    }

    private void showMine(State.User me) {
        main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        mine = fragment(main, MineFragment.class).getView();
        waitFor("the profile", () -> texts(mine).contains("25岁"));
    }

    /**
     * Drains every queued started-activity intent, so the next nextStarted sees only what the
     * following click starts.
     */
    private void forgetStarted() {
        while (nextStarted() != null) ;
    }

    /**
     * Each call consumes one queued intent and returns its class name, or null when the queue is
     * empty.
     */
    private String nextStarted() {
        Intent next = shadowOf((Application) context).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabShowsProfileBalancesBoundStatesAndTheMatchmakersEntries() {
        State.User me = user(1);
        showMine(me);
        List<String> shown = texts(mine);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Wang", "ID:" + me.uid, "杭州", "88颗", "15.00元",
                "手机已绑定", "微信认证", "实名认证")));
        // Role 1 shows the back-office row and hides the apply row and the third role row.
        assertTrue(mine.findViewById(R.id.mine_hn_layout).isShown());
        assertFalse(mine.findViewById(R.id.mine_zm_layout).isShown());
        assertFalse(mine.findViewById(R.id.mine_dd_layout).isShown());

        forgetStarted();
        mine.findViewById(R.id.mine_vip_layout).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted());
        mine.findViewById(R.id.mine_diamond_layout).performClick();
        assertEquals(UserDiamondActivity.class.getName(), nextStarted());
        mine.findViewById(R.id.mine_wallet_layout).performClick();
        assertEquals(UserWalletActivity.class.getName(), nextStarted());
        // With a phone set in user, the bind row is checked only through the toast it raises.
        mine.findViewById(R.id.mine_bind1_layout).performClick();
        assertEquals("已完成手机绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainUserIsOfferedToBecomeAMatchmaker() {
        showMine(user(0));
        // Role 0 is the reverse of role 1: the apply row is shown and the back-office row is
        // hidden.
        assertTrue(mine.findViewById(R.id.mine_zm_layout).isShown());
        assertFalse(mine.findViewById(R.id.mine_hn_layout).isShown());
        forgetStarted();
        mine.findViewById(R.id.mine_zm_layout).performClick();
        assertEquals(LevelUpHNActivity.class.getName(), nextStarted());
    }

    /** Picks a picture as the user would: chooser, then the picker's answer back to the main screen. */
    private void pick(int chooser) {
        // The chooser dialog appears asynchronously, so the wait is on the chooser item itself
        // being found.
        waitFor("the chooser", () -> ShadowDialog.getLatestDialog().findViewById(chooser) != null);
        ShadowDialog.getLatestDialog().findViewById(chooser).performClick();
        // The picker is opened from the very intent main asked for, so its result code and intent
        // can be passed back to main as the real answer.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = open(asked.intent);
        shadowOf(main).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private RecyclerView grid() {
        return mine.findViewById(R.id.recyclerView);
    }

    /** Waits until the photo grid shows that many cells (photos and the add slot). */
    private void gridShows(int cells) {
        // Advancing 20 ms on each poll lets the grid lay out its new cells. The count includes the
        // trailing add slot.
        waitFor(cells + " cells", () -> {
            passTime(20);
            return grid().getChildCount() == cells;
        });
    }

    @Test
    public void avatarAndPhotosArePickedCompressedAndUploaded() {
        State.User me = user(0);
        showMine(me);
        mine.findViewById(R.id.mine_avatar).performClick();
        pick(R.id.item_confirm2);
        waitFor("avatar uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar becomes the first entry of photos, and its file name is a key the server
        // stores the upload under.
        assertEquals(1, me.photos.size());
        assertTrue(server.state().files.containsKey(me.photos.get(0)));

        waitFor("the header shows it", () -> me.photos.get(0).equals(Preference.getString(context, "avatar")));
        // Cell 0 is the add slot here, because the grid leaves out the avatar: one photo gives one
        // cell.
        grid().getChildAt(0).findViewById(R.id.item_icon).performClick();
        pick(R.id.item_confirm);
        waitFor("photo added", () -> me.photos.size() == 2);
        // Two photos now, the avatar and the new one, so the grid shows one photo cell plus the
        // add slot.
        gridShows(2);
    }

    @Test
    public void aUserWithoutAnAvatarIsAskedForOneAndItsConfirmUploadsIt() {
        State.User me = user(0);
        enterHall(me, () -> main = open(MainActivity.class));
        waitFor("the avatar tip", () -> avatarTip() != null);
        avatarTip().findViewById(R.id.item_confirm).performClick();
        pick(R.id.item_confirm2);
        waitFor("avatar uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, me.photos.size());
    }

    @Test
    public void photosWaitForAnAvatar() {
        showMine(user(0));
        // With no photos the grid holds only the add slot.
        gridShows(1);
        grid().getChildAt(0).findViewById(R.id.item_icon).performClick();
        assertEquals("您还没有头像，头像审核通过后在上传图片", ShadowToast.getTextOfLatestToast());
        // No picker may have been asked for, since the tap is refused before any pick.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void aPhotoIsViewedReplacedAndDeleted() {
        State.User me = user(0);
        // a.jpg is the avatar, so the grid shows b.jpg in cell 0, c.jpg in cell 1, and then the
        // add slot, three cells in all.
        me.photos.addAll(Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
        showMine(me);
        gridShows(3);
        forgetStarted();
        grid().getChildAt(0).findViewById(R.id.item_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_avatar_check).performClick();
        assertEquals(AvatarImageActivity.class.getName(), nextStarted());

        grid().getChildAt(0).findViewById(R.id.item_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_avatar_replace).performClick();
        pick(R.id.item_confirm);
        waitFor("replaced", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Replacing cell 0 swaps photos[1], b.jpg, while the avatar and c.jpg keep their places.
        assertFalse("b.jpg".equals(me.photos.get(1)));
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), Arrays.asList(me.photos.get(0), me.photos.get(2)));

        gridShows(3);
        // Cell 1 is c.jpg. Deleting it leaves two photos with the avatar still first.
        grid().getChildAt(1).findViewById(R.id.item_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_avatar_del).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, me.photos.size());
        assertEquals("a.jpg", me.photos.get(0));
    }
}
