/*
 * Gives an entrance effect, paid in diamonds, from the wallet tab's 赠送装扮 entry to a user who is
 * not a friend. The recipient picker first lists the one mutual friend and refuses an empty
 * search, then finds the other user by uid. A note typed in the send dialog is stored with the
 * gift. Afterwards the test checks the giver's diamonds, the recipient's owned effect and gift
 * record, and the latest private message.
 */
package com.fenrora.hongniang.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.WalletFragment;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Give an entrance effect to a friend found by id; the friend owns it and gets the message. */
public class GiveDressUpTest extends AppTestBase {

    @Test
    public void giveAnEntranceEffectToAFriend() {
        State.User me = saveLogin("Wang");
        State.User friend = server.createUser("Li", 2, 0);
        State.User other = server.createUser("Zhao", 2, 0);
        synchronized (server.state()) {
            // Starts with 500 diamonds. The final check of 400 puts the gift's price at 100.
            server.state().diamonds(me, 500, 1);
            // Friendship is added in both directions. The other user is never added, so the picker
            // opens with exactly one row.
            me.friends.add(friend.uid);
            friend.friends.add(me.uid);
        }
        MainActivity main = openMain(me);
        waitFor("catalogue", () -> !Preference.getString(context, "key_shop_content").isEmpty());
        main.findViewById(R.id.main_tab4).performClick();
        // If the wallet fragment is not attached, games stays null and the wait below throws.
        RecyclerView games = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalletFragment) {
                games = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Copied into an effectively final local variable so the lambda can read it.
        RecyclerView grid = games;
        waitFor("games", () -> grid.getAdapter().getItemCount() > 0);
        rowShowing(grid, "赠送装扮").performClick();
        // The tapped image in the 赠送装扮 dialog leads to a store that lists 座驾1.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_zb1).performClick();
        Activity store = follow(main);
        rowShowing(store.findViewById(R.id.recyclerView), "座驾1").performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // The purchase dialog offers to give the item rather than buy it.
        assertTrue(texts(buy.getWindow().getDecorView()).contains("立即赠送"));
        buy.findViewById(R.id.dialog_confirm).performClick();
        StoreZSActivity pick = (StoreZSActivity) follow(store);
        RecyclerView people = pick.findViewById(R.id.recyclerView);
        waitFor("friends", () -> people.getAdapter().getItemCount() == 1);
        assertTrue(texts(rowShowing(people, "Li")).contains("Li"));

        pick.findViewById(R.id.btn_search).performClick();
        // A search with an empty field only shows a toast and leaves the list as it was.
        assertEquals("请输入好友的ID", ShadowToast.getTextOfLatestToast());
        ((EditText) pick.findViewById(R.id.edit_content)).setText(other.uid);
        pick.findViewById(R.id.btn_search).performClick();
        waitFor("found", () -> texts(people).contains("Zhao"));
        rowShowing(people, "Zhao").performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.tv_title2)).setText("生日快乐");
        // The note typed into tv_title2 becomes the gift record's content.
        send.findViewById(R.id.dialog_confirm).performClick();
        // The picker finishing marks that the gift went through.
        waitFor("given", () -> pick.isFinishing());
        assertEquals("礼物赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(400, me.diamond);
        assertTrue(other.effect("enter").has("1"));
        JsonObject gift = other.rec("effectGift").get(0);
        assertEquals(me.uid, gift.get("from").getAsString());
        assertEquals("生日快乐", gift.get("content").getAsString());
        // The last private message goes to the recipient and names the item.
        JsonObject message = server.state().privateMessages.get(server.state().privateMessages.size() - 1);
        assertEquals(other.uid, message.get("receiverId").getAsString());
        assertEquals("送给你“座驾1”进场特效，希望你能喜欢～", message.get("content").getAsString());
    }
}
