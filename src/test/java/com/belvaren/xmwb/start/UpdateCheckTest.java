/*
 * Robolectric tests of the update check MainActivity makes at start, run against the stub backend.
 * Each test sets the version the server reports, then checks whether an update dialog appears. The
 * first test reports 9.1.0, expects a prompt naming it, and clicks its positive button to get a
 * view intent for the server's download page. The second test calls AppUpdater.checkUpdate(false)
 * directly for the installed version and two lower versions, and expects no dialog. The version
 * the server started with is saved before each test and restored after it.
 */
package com.belvaren.xmwb.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.AppUpdater;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.util.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static com.belvaren.xmwb.start.StartScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: at start MainActivity asks the server for the current version and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private StubServer server;
    private String seeded;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Saved so tearDown can restore it, and later tests see the starting version again.
        seeded = server.version();
    }

    @After
    public void tearDown() {
        server.setVersion(seeded);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadOpened() {
        server.setVersion("9.1.0");
        MainActivity main = startApp().get();
        // The check runs in the background, so wait until a dialog exists before reading it.
        waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        String message = String.valueOf(shadowOf(prompt).getMessage());
        assertTrue(message, message.contains("9.1.0"));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's handler run before the started activity is read.
        idle(100);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "download/index.html", download.getDataString());
    }

    @Test
    public void theSameOrAnOlderVersionIsNotOffered() {
        MainActivity main = startApp().get();
        String installed = UiUtils.getVersionName(main);
        for (String version : new String[]{installed, "1.0", "0.9.12"}) {
            server.setVersion(version);
            // Skipping the calls made so far means the wait matches only this round's getVer, not
            // one from app start or an earlier loop turn.
            int calls = server.calls().size();
            new AppUpdater(main).checkUpdate(false);
            waitFor("getVer", () -> server.calls().stream().skip(calls).anyMatch("rpc:getVer"::equals));
            // A dialog would only appear after the reply is handled, so allow time before
            // asserting none.
            idle(200);
            assertNull(version + " offered", ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
