/*
 * Edits the profile and the partner conditions through their screens, then reopens each screen to
 * read the values back. The choose helper drives any picker field the same way: open, wait for
 * rows, tap one, confirm. Values saved on the server are read from the user's profile object.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Editing the profile (nickname, declaration, picker fields) and the partner conditions. */
public class ProfileTest extends AppTestBase {

    /**
     * Returns the stored profile value, or an empty string when the key is absent, so a missing
     * field fails an equality check rather than throwing.
     */
    private static String field(State.User user, String key) {
        return user.p.has(key) ? user.p.get(key).getAsString() : "";
    }

    /** Opens the field's picker, picks the row and confirms; returns what the field then shows. */
    private String choose(Activity screen, int field, int row) {
        // The picker shown by this tap is taken as the latest dialog.
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.dialog_recycler);
        // Its rows appear only as time advances, so each poll moves time by 20 ms until the row
        // index exists.
        waitFor("the choices", () -> {
            passTime(20);
            return rows.getChildCount() > row;
        });
        rows.getChildAt(row).performClick();
        picker.findViewById(R.id.dialog_confirm).performClick();
        // Confirming must close the picker. The returned text is what the field then shows,
        // compared later with what the server saved.
        assertFalse(picker.isShowing());
        return text(screen, field);
    }

    @Test
    public void profileIsEditedAndReadBack() {
        State.User me = saveLogin("Wang");
        Activity edit = openFromMine(me, R.id.mine_info_layout);
        waitFor("the profile", () -> "Wang".equals(text(edit, R.id.user_nick)) && "25".equals(text(edit, R.id.user_age)));

        edit.findViewById(R.id.user_nick).performClick();
        Activity nick = follow(edit);
        // An emptied nickname is refused and its screen stays open.
        nick.findViewById(R.id.iv_clear).performClick();
        nick.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.et_user_nickname)).setText("Lily");
        nick.findViewById(R.id.tv_commit).performClick();
        waitFor("nickname sent", nick::isFinishing);
        // The nickname is saved on the server as soon as its screen commits, before the profile's
        // own save.
        assertEquals("Lily", me.nick());

        edit.findViewById(R.id.input_user_friend).performClick();
        Activity declaration = follow(edit);
        // Committing an empty declaration is refused in the same way.
        declaration.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入交友宣言", ShadowToast.getTextOfLatestToast());
        ((EditText) declaration.findViewById(R.id.et_user_declaration)).setText("真诚交友");
        declaration.findViewById(R.id.tv_commit).performClick();
        waitFor("declaration sent", declaration::isFinishing);
        assertEquals("真诚交友", field(me, "declaration"));

        String height = choose(edit, R.id.user_height, 3);
        String education = choose(edit, R.id.user_education, 1);
        // The height and education choices reach the server only through the profile's save.
        edit.findViewById(R.id.user_save).performClick();
        waitFor("saved", edit::isFinishing);
        assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(height, field(me, "height"));
        assertEquals(education, field(me, "education"));
        // The age shown when the screen opened, 25, is saved along with the edited fields.
        assertEquals("25", field(me, "age"));

        // A new edit screen from the same intent loads everything back from the server.
        Activity again = open(UserEditActivity.class, edit.getIntent());
        waitFor("read back", () -> height.equals(text(again, R.id.user_height)) && "Lily".equals(text(again, R.id.user_nick)));
        assertEquals("真诚交友", text(again, R.id.input_user_friend));
    }

    @Test
    public void partnerConditionsAreSetAndReadBack() {
        State.User me = saveLogin("Wang");
        // A height condition is stored beforehand, so the screen starts with it and the save must
        // keep it.
        me.p.addProperty("cdHeight", "170cm以上");
        Activity conditions = openFromMine(me, R.id.mine_condition_layout);
        waitFor("the conditions", () -> "170cm以上".equals(text(conditions, R.id.user_height)));
        conditions.findViewById(R.id.user_save).performClick();
        // Saving with nothing changed is refused, and nothing is sent.
        assertEquals("未修改任何信息", ShadowToast.getTextOfLatestToast());

        String age = choose(conditions, R.id.user_age, 2);
        String location = choose(conditions, R.id.user_location, 1);
        conditions.findViewById(R.id.user_save).performClick();
        waitFor("saved", conditions::isFinishing);
        assertEquals(age, field(me, "cdAge"));
        assertEquals(location, field(me, "cdLocation"));
        // Fields that were not touched keep their stored values after the save.
        assertEquals("170cm以上", field(me, "cdHeight"));

        // Reopening with the same intent reads the saved conditions back from the server.
        Activity again = open(UserConditionActivity.class, conditions.getIntent());
        waitFor("read back", () -> age.equals(text(again, R.id.user_age)) && location.equals(text(again, R.id.user_location)));
    }
}
