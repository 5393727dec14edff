package com.fenrora.hongniang.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;

import standin.server.State;

/** J05: a new user picks a gender, then an age; both are saved and the main screen opens. */
public class GenderChooseTest extends AppTestBase {

    @Test
    public void aNewUserPicksGenderThenAgeAndMainOpens() {
        State.User user = server.state().newUser("", 0);
        Preference.saveString(context, "token", user.token);
        Preference.saveString(context, "userId", user.uid);
        GenderChooseNewActivity choose = open(GenderChooseNewActivity.class);
        TextView title = choose.findViewById(R.id.header_title);
        assertEquals("完善资料1/2", title.getText().toString());

        choose.findViewById(R.id.item_gender2).performClick();
        waitFor("age page shown", () -> "完善资料2/2".equals(title.getText().toString()));
        assertEquals(2, user.gender());

        RecyclerView ages = choose.findViewById(R.id.recycler2);
        RecyclerView.ViewHolder age25 = ages.findViewHolderForAdapterPosition(4);
        assertEquals("25岁", ((TextView) age25.itemView.findViewById(R.id.item_title)).getText().toString());
        age25.itemView.performClick();
        waitFor("main opened", () -> {
            Intent next = shadowOf(choose).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(25, user.p.get("age").getAsInt());
        assertFalse(user.newbie);
    }
}
