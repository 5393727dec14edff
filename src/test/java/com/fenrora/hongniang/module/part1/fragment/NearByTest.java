/*
 * Checks the nearby tab. It lists only users of the other gender whose age falls in the signed-in
 * user's wished range. Tapping a listed user's avatar opens that user's profile, and the server
 * records the visit. The test fills the server with four candidates and reads the names on screen
 * once the first match appears.
 */
package com.fenrora.hongniang.module.part1.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** Nearby people of the other gender in the wished age range; a tap opens the profile. */
@Config(qualifiers = "h8000dp")
public class NearByTest extends AppTestBase {

    @Test
    public void listsTheOtherGenderInTheWishedAgesAndOpensAProfile() {
        State.User me = saveLogin("Lin");
        // The range 20-32 admits Mei at 22 and Yan at 30, and leaves out Old at 45.
        me.p.addProperty("cdAge", "20-32");
        State.User mei = server.createUser("Mei", 2, 0);
        mei.p.addProperty("age", 22);
        server.createUser("Yan", 2, 0).p.addProperty("age", 30);
        server.createUser("Old", 2, 0).p.addProperty("age", 45);
        // Bob is created with 1 where every listed candidate has 2, and the test expects him left
        // out.
        server.createUser("Bob", 1, 0);

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab1).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("nearby", () -> texts(screen).contains("Mei"));
        // The list is read once after the wait, so Yan must be bound by then along with Mei.
        List<String> shown = texts(screen);
        assertTrue(shown.contains("Yan"));
        assertFalse(shown.contains("Old") || shown.contains("Bob"));

        // The tap goes on the avatar of Mei's row, not on the row.
        row(screen, "Mei").findViewById(R.id.item_icon).performClick();
        Activity profile = follow(main);
        assertTrue(profile instanceof UserDetailPageActivity);
        waitFor("profile", () -> "Mei".equals(((TextView) profile.findViewById(R.id.user_title)).getText().toString()));
        // Opening the profile adds Lin's uid to Mei's lookers on the server.
        assertTrue(mei.lookers.contains(me.uid));
    }
}
