/*
 * Tests the update flow. The server publishes version 2, the app starts UpdateOneActivity from the
 * splash screen, and the test picks that intent out of Robolectric's queue of started activities
 * and opens it. Download progress is checked through the server's trace list, counted by route for
 * versionCode 2. Two further cases cover a FileTask download that fails while an older file sits
 * at its path, and a check from Settings when no newer version is offered. That last case expects
 * a toast and no update screen.
 */
package com.fenrora.hongniang.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.SplashActivity;
import com.fenrora.hongniang.module.part3.activity.SettingActivity;
import com.fenrora.hongniang.net.FileTask;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An offered version opens the update screen, whose download is reported to the server. */
public class UpdateTest extends AppTestBase {

    /** The update screen the app started, once it did (other started screens are passed over). */
    private Intent updateScreen() {
        // getNextStartedActivity removes each intent it returns from the queue. Intents passed
        // over are therefore consumed, and a later call sees only newer starts. The queue returns
        // null when empty, which ends the loop.
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            if (UpdateOneActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private int reported(String route) {
        int count = 0;
        for (JsonObject trace : server.state().traces) {
            // Only traces for version 2 count; that is the only version these tests publish. For
            // example, reported("version/downloadFinish") matches a route of
            // "center-api-xq/version/downloadFinish".
            if (("center-api-xq/" + route).equals(trace.get("route").getAsString()) && trace.get("versionCode").getAsInt() == 2) {
                count++;
            }
        }
        return count;
    }

    /** Starts the app as a user who gave consent before, and opens the update screen it starts. */
    private UpdateOneActivity startWithOffer() {
        Preference.saveBoolean(context, "key_has_tiped", true);
        open(SplashActivity.class);
        // A lambda may capture only effectively final locals, so a one-element array carries the
        // found intent out of the wait condition. It must be kept, because updateScreen consumes
        // what it reads.
        Intent[] offer = new Intent[1];
        waitFor("update screen started", () -> (offer[0] = updateScreen()) != null);
        return (UpdateOneActivity) open(offer[0]);
    }

    @Test
    public void anOfferedVersionOpensTheUpdateScreenAndItsDownloadIsReported() {
        // The payload is 64 × 1024 = 65,536 bytes.
        server.publishVersion(2, "2.0.0", new byte[64 * 1024]);
        UpdateOneActivity update = startWithOffer();
        TextView button = update.findViewById(R.id.tv_updateOne_update);
        assertEquals("V2.0.0", ((TextView) update.findViewById(R.id.tv_updateOne_versionName)).getText().toString());
        // The "next time" choice is visible for an update that is not forced.
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_updateOne_next).getVisibility());

        button.performClick();
        // The button text turning into "安装" marks the end of the download.
        waitFor("download finished", () -> "安装".equals(button.getText().toString()));
        // The finish report is awaited on its own rather than assumed from the button text. Launch
        // and finish must each be reported exactly once.
        waitFor("finish reported", () -> reported("version/downloadFinish") == 1);
        assertEquals(1, reported("version/downloadLaunch"));
    }

    @Test
    public void aForcedUpdateLeavesOnlyTheUpdateButton() {
        server.publishVersion(2, "2.0.0", new byte[1024]);
        // The forced flag is set on the published record before the app starts, so the startup
        // check reads it.
        server.state().latestVersion.addProperty("isForceUpgrade", 1);
        UpdateOneActivity update = startWithOffer();
        // The close icon is INVISIBLE and keeps its space, while the next button is GONE.
        assertEquals(View.INVISIBLE, update.findViewById(R.id.iv_updateOne_close).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.tv_updateOne_next).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_updateOne_fastUpdate).getVisibility());
    }

    @Test
    public void aFailedFileDownloadHandsBackNoPathThoughAnOlderFileIsThere() throws Exception {
        servePictures("cdn.example");
        File old = new File(FileTask.FILE_ROOT + "song.mp3");
        old.getParentFile().mkdirs();
        // Writes a 3-byte older file under the same name as the URL's file, at FILE_ROOT.
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        // A sentinel that can be told apart from null, which is the expected result. The array
        // lets the callback lambda write it.
        String[] loaded = {"none yet"};
        new FileTask("https://music.example/song.mp3", path -> loaded[0] = path).execute();
        // Any write ends the wait, including null.
        waitFor("download over", () -> !"none yet".equals(loaded[0]));
        assertNull(loaded[0]);
    }

    @Test
    public void checkingFromSettingsWithoutANewerVersionSaysItIsTheLatest() {
        signIn("Lin", 1, 0);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_exit_layout).performClick();
        Activity settings = follow(main);
        // mine_exit_layout leads to the settings screen, as this class check confirms.
        assertEquals(SettingActivity.class, settings.getClass());
        settings.findViewById(R.id.layout_gx).performClick();
        waitFor("answer shown", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settle(1700);
        // After settling, the queue holds no UpdateOneActivity start, so "already latest" did not
        // also open the update screen.
        assertNull(updateScreen());
    }
}
