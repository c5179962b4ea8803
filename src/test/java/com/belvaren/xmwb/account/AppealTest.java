/*
 * Drives the account-appeal screens end to end under Robolectric against the stub server, with a
 * fresh user for each test. Each test first sets that user's status on the server. It then walks
 * the screens through the AccountScreens helpers, waiting on started activities where a screen may
 * open after the click returns. verifyPhone, fillIn and pickPhoto are reused steps that run in
 * that order on a form: the phone check opens the form, the fields are typed, then a photo comes
 * back as a gallery result. appeals() reads back what reached the server, filtered to this test's
 * mobile.
 */
package com.belvaren.xmwb.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.userCenter.AccountUnusualActivity;
import com.belvaren.xmwb.ui.userCenter.AccountUnusualNextActivity1;
import com.belvaren.xmwb.ui.userCenter.AccountUnusualNologinActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static com.belvaren.xmwb.account.AccountScreens.type;
import static com.belvaren.xmwb.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: account appeal. Logged in: Me tab → 账号异常 → AccountUnusualActivity; logged out: the login screen's 账号异常 →
 * AccountUnusualNologinActivity; both verify the phone by SMS and lead to AccountUnusualNextActivity1, whose form
 * goes to the appeal address.
 */
@RunWith(RobolectricTestRunner.class)
public class AppealTest {

    /**
     * One screen driver per test, since JUnit builds a new instance for each test; it holds the
     * stub server handle and the main activity.
     */
    private final AccountScreens app = new AccountScreens();
    private String mobile;
    private String uid;

    @Before
    public void setUp() {
        // A new mobile for each test, so the user added here does not meet one left by an earlier
        // test on the same server.
        mobile = AppScreens.newMobile();
        uid = app.server.addUser(mobile, "123456", null);
        // Tests start logged out on the Me tab, and each test logs in itself where it needs to.
        app.startOnMeTab();
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void mutedUserSendsAnAppeal() throws IOException {
        // The status is set before logging in, so the Me tab entry finds the account muted; the
        // form's time label then starts with 禁言至.
        app.server.setUserStatus(uid, "1", "0", "1893456000");
        app.logIn(mobile, "123456");
        click(app.main, R.id.item_account_error);
        // The screen may start after the click returns, so the test waits for a started activity
        // instead of checking right away.
        TestBackend.waitUntil("appeal screen", () -> shadowOf(app.main).peekNextStartedActivity() != null);
        AccountUnusualActivity unusual = app.next(app.main, AccountUnusualActivity.class);
        AccountUnusualNextActivity1 form = verifyPhone(unusual);
        assertTrue(((TextView) form.findViewById(R.id.tv_forbidTime)).getText().toString().startsWith("禁言至 "));

        fillIn(form);
        pickPhoto(form);
        click(form, R.id.unusual_submit_btn);
        TestBackend.waitUntil("appeal stored", () -> !appeals().isEmpty());
        Map<String, Object> appeal = appeals().get(0);
        // The form's fields land under other key names: the name under username, the ID number
        // under card, the account text under unbind and the phone under tel.
        assertEquals("张三", appeal.get("username"));
        assertEquals("310101199001011234", appeal.get("card"));
        assertEquals("误判禁言", appeal.get("unbind"));
        assertEquals("02161234567", appeal.get("tel"));
        // The server record keeps the picture only as a length, so a positive value shows that a
        // photo was uploaded.
        assertTrue(((Number) appeal.get("appealpicLength")).intValue() > 0);
        TestBackend.waitUntil("form closed", form::isFinishing);
    }

    @Test
    public void bannedUserReachesTheAppealFormFromTheLoginScreen() {
        // With this status the login screen's entry is used, and the form's label reads exactly
        // 禁止登录, with no time.
        app.server.setUserStatus(uid, "-1", "1", "");
        UserLoginActivity login = app.openLogin();
        click(login, R.id.tv_account_unusual);
        AccountUnusualNologinActivity unusual = app.next(login, AccountUnusualNologinActivity.class);
        type(unusual, R.id.et_input_phone, mobile);
        app.typeNewCode(unusual, R.id.tv_get_verification, R.id.et_input_code, mobile);
        click(unusual, R.id.account_next_btn);
        TestBackend.waitUntil("appeal form", () -> shadowOf(unusual).peekNextStartedActivity() != null);
        AccountUnusualNextActivity1 form = app.next(unusual, AccountUnusualNextActivity1.class);
        assertEquals("禁止登录", ((TextView) form.findViewById(R.id.tv_forbidTime)).getText().toString());
    }

    @Test
    public void loggedOutTheMeTabsEntryLeavesNoSpinner() {
        // Nobody is logged in here; the check passes when no dialog was ever created or the latest
        // one is no longer showing.
        click(app.main, R.id.item_account_error);
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void noAppealWithoutAnomalyOrWithAnIncompleteForm() throws IOException {
        app.logIn(mobile, "123456");
        click(app.main, R.id.item_account_error);
        // A logged-in user with no anomaly gets a toast and no new screen.
        waitForToast("您的账号无异常");
        assertNull(shadowOf(app.main).peekNextStartedActivity());

        app.server.setUserStatus(uid, "1", "0", "1893456000");
        click(app.main, R.id.item_account_error);
        TestBackend.waitUntil("appeal screen", () -> shadowOf(app.main).peekNextStartedActivity() != null);
        AccountUnusualActivity unusual = app.next(app.main, AccountUnusualActivity.class);
        type(unusual, R.id.et_input_phone, mobile);
        // Putting a digit in front of the real code makes it one digit longer, so it can never
        // match the code the server sent.
        type(unusual, R.id.et_input_code, "1" + app.requestCode(unusual, R.id.tv_get_verification, mobile));
        click(unusual, R.id.account_next_btn);
        waitForToast("验证码错误");
        assertNull(shadowOf(unusual).peekNextStartedActivity());

        // The same screen is verified again with a freshly requested code, which must now succeed.
        AccountUnusualNextActivity1 form = verifyPhone(unusual);
        fillIn(form);
        // The name is cleared while a photo is present, so the name check is the one that fails.
        // The photo is then removed with the name restored, so only the photo check can fail.
        type(form, R.id.et_input_name, "");
        pickPhoto(form);
        click(form, R.id.unusual_submit_btn);
        waitForToast("请输入真实姓名");
        type(form, R.id.et_input_name, "张三");
        click(form, R.id.tv_del_pic);
        click(form, R.id.unusual_submit_btn);
        waitForToast("请上传申诉照片");
        // Neither rejected submit may reach the server.
        assertTrue(appeals().isEmpty());
    }

    /**
     * Types the test's mobile and a newly requested code, presses next, then waits for the form to
     * start and returns it.
     */
    private AccountUnusualNextActivity1 verifyPhone(AccountUnusualActivity unusual) {
        type(unusual, R.id.et_input_phone, mobile);
        app.typeNewCode(unusual, R.id.tv_get_verification, R.id.et_input_code, mobile);
        click(unusual, R.id.account_next_btn);
        TestBackend.waitUntil("appeal form", () -> shadowOf(unusual).peekNextStartedActivity() != null);
        return app.next(unusual, AccountUnusualNextActivity1.class);
    }

    private static void fillIn(AccountUnusualNextActivity1 form) {
        type(form, R.id.et_input_name, "张三");
        type(form, R.id.et_input_userid, "310101199001011234");
        type(form, R.id.et_input_phone, "02161234567");
        type(form, R.id.et_input_account, "误判禁言");
    }

    /** The gallery hands back a picture for the photo field. */
    private static void pickPhoto(Activity form) throws IOException {
        click(form, R.id.iv_apply_pic);
        // The click starts an activity for result; taking that intent is what lets receiveResult
        // route the answer back to the same request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = new File(form.getCacheDir(), "appeal.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×48 PNG is written, so the returned URI points at a readable image file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Keeps only the appeals whose mobile is this test's, so appeals stored for other users on the
     * same server are ignored. The list stays empty until the form's upload lands.
     */
    private java.util.List<Map<String, Object>> appeals() {
        java.util.List<Map<String, Object>> mine = new java.util.ArrayList<>();
        for (Map<String, Object> a : app.server.appeals()) {
            if (mobile.equals(a.get("mobile"))) {
                mine.add(a);
            }
        }
        return mine;
    }
}
