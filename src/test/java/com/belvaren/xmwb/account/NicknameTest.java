/*
 * Checks changing the nickname under Robolectric. setUp adds a user named 旧名字, logs in and taps
 * the name on the Me tab, so each test begins on the ModifyNickNameActivity held in edit. One test
 * checks that a valid name is stored on the server and shown once the main screen resumes. The
 * other checks that three kinds of invalid input leave the stored name unchanged.
 */
package com.belvaren.xmwb.account;

import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.user_setting.ModifyNickNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static com.belvaren.xmwb.account.AccountScreens.type;
import static com.belvaren.xmwb.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;

/** J14: change the nickname from the Me tab (ModifyNickNameActivity + NicknamePresenter). */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    private final AccountScreens app = new AccountScreens();
    private String mobile;
    /**
     * Set in setUp and used by both tests; each test gets its own edit screen.
     */
    private ModifyNickNameActivity edit;

    @Before
    public void setUp() {
        mobile = AppScreens.newMobile();
        app.server.addUser(mobile, "123456", "旧名字");
        app.startOnMeTab();
        app.logIn(mobile, "123456");
        click(app.main, R.id.user_name_id);
        edit = app.next(app.main, ModifyNickNameActivity.class);
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void newNicknameIsStoredAndShownOnTheMeTab() {
        type(edit, R.id.et_input_username_new, "晨光读者2024");
        click(edit, R.id.register_submit_btn);
        // The edit screen finishes itself once the save succeeds.
        TestBackend.waitUntil("saved", edit::isFinishing);
        assertEquals("晨光读者2024", app.server.user(mobile).get("nickname"));

        // The Me tab is checked only after resumeMain, since the main activity sat behind the edit
        // screen while the name changed.
        app.resumeMain();
        assertEquals("晨光读者2024", ((TextView) app.main.findViewById(R.id.user_name_id)).getText().toString());
    }

    @Test
    public void emptyAndSymbolNicknamesAreRefused() {
        // Whitespace only counts as an empty nickname.
        type(edit, R.id.et_input_username_new, "  ");
        click(edit, R.id.register_submit_btn);
        waitForToast("请输入昵称");
        // The underscore and the exclamation mark fail the allowed-character rule.
        type(edit, R.id.et_input_username_new, "晨光_读者!");
        click(edit, R.id.register_submit_btn);
        waitForToast("只能输入中文，字母，数字");
        // Nineteen characters, one over the 18-character limit; all are Chinese, so only the
        // length rule fails.
        type(edit, R.id.et_input_username_new, "名字名字名字名字名字名字名字名字名字名");
        click(edit, R.id.register_submit_btn);
        waitForToast("昵称在18个字符以内");
        // None of the three refusals reached the stored nickname.
        assertEquals("旧名字", app.server.user(mobile).get("nickname"));
    }
}
