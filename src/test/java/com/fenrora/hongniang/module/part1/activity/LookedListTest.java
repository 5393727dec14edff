/*
 * Checks the "who viewed me" list against a visitor count held on the server user. openVisitors()
 * adds five visitors and opens the list through the messages tab, then each test checks which
 * visitors are listed and whether the VIP offer shows. VIP status comes only from fields set on
 * the user before the main screen opens.
 */
package com.fenrora.hongniang.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part3.activity.VipActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** Who viewed me; a non-VIP sees the first three visitors and is offered VIP. */
@Config(qualifiers = "h8000dp")
public class LookedListTest extends AppTestBase {

    /**
     * Visitors must be added before openMain, since the tab's summary has to read five viewers.
     * The method returns once the first visitor has loaded in the list.
     */
    private Activity openVisitors(State.User me) {
        for (String nick : new String[]{"A1", "A2", "A3", "A4", "A5"}) {
            me.lookers.add(server.createUser(nick, 2, 0).uid);
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        TextView lookSub = main.findViewById(R.id.item_look_sub);
        waitFor("visitor count", () -> "5位用户看过你".equals(lookSub.getText().toString()));
        main.findViewById(R.id.layout_look).performClick();
        Activity looked = follow(main);
        waitFor("visitors", () -> texts(looked.findViewById(R.id.recyclerView)).contains("A1"));
        return looked;
    }

    @Test
    public void aNonVipSeesTheFirstThreeAndIsOfferedVip() {
        // A user with no VIP fields set sees A1 to A3. The two left over (5 - 3 = 2) are counted
        // in the hide layout instead of listed.
        Activity looked = openVisitors(saveLogin("Lin"));
        List<String> shown = texts(looked.findViewById(R.id.recyclerView));
        assertTrue(shown.containsAll(java.util.Arrays.asList("A1", "A2", "A3")));
        assertFalse(shown.contains("A4") || shown.contains("A5"));
        assertEquals(View.VISIBLE, looked.findViewById(R.id.hideLayout).getVisibility());
        assertEquals("2位异性", ((TextView) looked.findViewById(R.id.tv_hide_count)).getText().toString());
        // The "go VIP" link starts VipActivity; the test reads the started intent rather than
        // following it.
        looked.findViewById(R.id.tv_go_vip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(looked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipSeesEveryVisitor() {
        State.User me = saveLogin("Lin");
        // VIP needs both an end time in the future (now plus 86,400,000 ms, one day) and a
        // vipKind. With both set, A4 and A5 are listed and the hide layout is gone.
        me.vipEnd = System.currentTimeMillis() + 86_400_000L;
        me.x.addProperty("vipKind", "vip30");
        Activity looked = openVisitors(me);
        assertTrue(texts(looked.findViewById(R.id.recyclerView)).containsAll(java.util.Arrays.asList("A1", "A4", "A5")));
        assertEquals(View.GONE, looked.findViewById(R.id.hideLayout).getVisibility());
    }
}
