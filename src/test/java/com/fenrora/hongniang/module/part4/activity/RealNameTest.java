/*
 * Drives the real-name form from the fifth tab. openForm grants camera and storage, logs in, opens
 * the form and fills in the name and number. verify then confirms the form, agrees on the
 * statement page and follows the page that opens next. One test lets the face check pass in both
 * the SDK and on the server and checks the stored verification, another leaves it failing and
 * checks the reasons shown, and a third checks the form's own refusals.
 */
package com.fenrora.hongniang.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;
import com.webank.facelight.api.WbCloudFaceVerifySdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Name and id number, the agreements, the live-face check and its result page. */
public class RealNameTest extends AppTestBase {

    private State.User me;
    private SMRZActivity form;

    @After
    public void faceCheckFailsAgain() {
        // The SDK's verified flag is static state, so it is cleared after every test to keep one
        // test's pass from reaching the next.
        WbCloudFaceVerifySdk.setVerifiedForTest(false);
    }

    /** Opens 我的 → 实名认证 and fills the form; the camera and storage were allowed earlier. */
    private void openForm(String number) {
        // Granted before the form is opened, so no permission request comes up during the flow.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me = saveLogin("Wang");
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_real).performClick();
        form = (SMRZActivity) follow(main);
        ((EditText) form.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) form.findViewById(R.id.edit_number)).setText(number);
    }

    /** Confirms the form, agrees on the statement page and returns the result page. */
    private Activity verify() {
        form.findViewById(R.id.iv_confirm).performClick();
        Activity statement = follow(form);
        statement.findViewById(R.id.btn_agree).performClick();
        // The result page is awaited until it has been started, then followed.
        waitFor("result", () -> shadowOf(statement).peekNextStartedActivity() != null);
        return follow(statement);
    }

    @Test
    public void matchingFaceMakesTheUserVerified() {
        openForm("11010119900101123x");
        // Ticking iv_check_zbhy alone enables confirm, so iv_check starts ticked.
        assertFalse("both agreements are needed", form.findViewById(R.id.iv_confirm).isEnabled());
        form.findViewById(R.id.iv_check_zbhy).performClick();
        assertTrue(form.findViewById(R.id.iv_confirm).isEnabled());
        WbCloudFaceVerifySdk.setVerifiedForTest(true);
        synchronized (server.state()) {
            // The server-side user must match as well, because realName is read from it
            // afterwards.
            me.faceMatches = true;
        }
        Activity result = verify();
        assertTrue(texts(result.getWindow().getDecorView()).contains("认证成功"));
        assertTrue(form.isFinishing());
        assertTrue(me.realName);
        // The lowercase x that was typed is stored as an uppercase X.
        assertEquals("11010119900101123X", me.x.get("idNumber").getAsString());
        // The key joins a fixed prefix with the uid, so the flag is kept per user.
        assertTrue(Preference.getBoolean(context, "key_real_named" + me.uid));
    }

    @Test
    public void faceNotVerifiedShowsWhy() {
        openForm("110101199001011234");
        form.findViewById(R.id.iv_check_zbhy).performClick();
        // Unticking and then reticking the user agreement disables confirm and then enables it
        // again.
        form.findViewById(R.id.iv_check).performClick();
        assertFalse("the user agreement was unticked", form.findViewById(R.id.iv_confirm).isEnabled());
        form.findViewById(R.id.iv_check).performClick();
        Activity result = verify();
        assertTrue(texts(result.getWindow().getDecorView()).contains("验证不通过"));
        assertTrue(texts(result.getWindow().getDecorView()).contains("可能原因：人脸与身份证照片不一致"));
        assertFalse(me.realName);
        // The form stays open after a failed check, so another attempt can be made from it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void malformedEntriesAreRefusedOnTheForm() {
        openForm("11010119900101123A");
        form.findViewById(R.id.iv_check_zbhy).performClick();
        form.findViewById(R.id.iv_confirm).performClick();
        // The name is valid and the number ends in A, so the number's toast appears.
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_name)).setText("Wang Wu");
        form.findViewById(R.id.iv_confirm).performClick();
        // Both fields are now wrong, yet the name's toast appears, which shows the name is checked
        // before the number.
        assertEquals("请输入正确姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_name)).setText("欧阳·娜娜");
        ((EditText) form.findViewById(R.id.edit_number)).setText("110101900101123");
        assertFalse("a 15-digit number is too short for the form", form.findViewById(R.id.iv_confirm).isEnabled());
        // None of the refused attempts started the statement page.
        assertEquals(null, shadowOf(form).peekNextStartedActivity());
    }
}
