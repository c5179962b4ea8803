/*
 * Account-binding tests run through the app's own screens against the stub server: each test
 * registers a fresh mobile, logs in from the Me tab and opens the bind screen, which counts as
 * loaded once the bound phone shows. Assertions check both the labels on screen and the server's
 * records of users, SMS codes and SNS bindings; tearDown closes every opened screen so its event
 * subscriptions do not reach the next test.
 */
package com.belvaren.xmwb.account;

import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.userCenter.AccountBindActivity;
import com.belvaren.xmwb.ui.userCenter.PhoneBindChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static com.belvaren.xmwb.account.AccountScreens.type;
import static com.belvaren.xmwb.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: account binding (AccountBindActivity: QQ / WeChat / Weibo) and changing the bound phone (PhoneBindChangeActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    /**
     * A new instance per test; building it runs TestBackend.start(), which resets the app's
     * statics.
     */
    private final AccountScreens app = new AccountScreens();
    private String mobile;
    private String uid;

    @Before
    public void setUp() {
        mobile = AppScreens.newMobile();
        // The uid lets bound() find this user's bindings and shows the account keeps its identity
        // after a phone change.
        uid = app.server.addUser(mobile, "123456", null);
        app.startOnMeTab();
        app.logIn(mobile, "123456");
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void qqAndWeChatAreBoundAndUnbound() {
        AccountBindActivity bind = openAccountBind();
        TextView qq = bind.findViewById(R.id.tv_bind_QQ);
        click(bind, R.id.tv_bind_QQ);
        // The bind request is asynchronous, so the test waits for the button's label to change
        // before checking the server.
        TestBackend.waitUntil("bound", () -> "解绑".equals(qq.getText().toString()));
        assertEquals("已绑定", ((TextView) bind.findViewById(R.id.tv_bindQQ_status)).getText().toString());
        assertTrue(bound("3"));

        click(bind, R.id.tv_bind_wechat); // the WeChat app answers through WXEntryActivity
        // A code unique to this mobile, delivered through the opensdk channel.
        app.weChatSignsIn(bind, "wxcode" + mobile);
        TextView weChat = bind.findViewById(R.id.tv_bind_wechat);
        TestBackend.waitUntil("WeChat bound", () -> "解绑".equals(weChat.getText().toString()));
        assertTrue(bound("4"));

        // A second tap on the same view unbinds.
        click(bind, R.id.tv_bind_QQ);
        TestBackend.waitUntil("unbound", () -> "绑定".equals(qq.getText().toString()));
        assertFalse(bound("3"));
        // Unbinding one platform leaves the user logged in.
        assertTrue(AppSession.isLoggedIn());
    }

    @Test
    public void changedPhoneIsBoundAndTheUserLoggedOut() {
        AccountBindActivity bind = openAccountBind();
        click(bind, R.id.tv_change_bind);
        PhoneBindChangeActivity change = app.next(bind, PhoneBindChangeActivity.class);
        String newMobile = AppScreens.newMobile();
        type(change, R.id.et_input_new_phone, newMobile);
        app.typeNewCode(change, R.id.tv_get_verification, R.id.et_input_code, newMobile);
        click(change, R.id.register_submit_btn);
        // Waits for the server side: a user record under the new mobile.
        TestBackend.waitUntil("phone changed", () -> app.server.user(newMobile) != null);
        TestBackend.waitUntil("back to main", () -> shadowOf(change).peekNextStartedActivity() != null);
        // getIntExtra defaults to 0, so an intent without userloginflag fails this check.
        assertEquals(1, app.backToMain(change).getIntExtra("userloginflag", 0));

        // The same uid now belongs to the new mobile, and the old mobile has no user.
        assertEquals(uid, app.server.user(newMobile).get("uid"));
        assertNull(app.server.user(mobile));
        assertFalse(AppSession.isLoggedIn());
    }

    @Test
    public void takenPhoneAndBannedAccountAreRefused() {
        AccountBindActivity bind = openAccountBind();
        click(bind, R.id.tv_change_bind);
        PhoneBindChangeActivity change = app.next(bind, PhoneBindChangeActivity.class);
        String taken = AppScreens.newMobile();
        app.server.addUser(taken, "123456", null);
        type(change, R.id.et_input_new_phone, taken);
        click(change, R.id.tv_get_verification);
        // A taken number is refused with a toast before any SMS is sent, so the server holds no
        // code for it.
        waitForToast("用户已经存在");
        assertNull(app.server.smsCode(taken));

        // After this status change the next attempt from the Me tab ends in a toast and no screen
        // opens.
        app.server.setUserStatus(uid, "-1", "1", "");
        click(app.main, R.id.item_account_bind);
        waitForToast("该账号被禁止登录，无法操作");
        assertNull(shadowOf(app.main).peekNextStartedActivity());
    }

    /** Me tab → 账号绑定: the account status is checked first, then the bind screen shows the bound phone. */
    private AccountBindActivity openAccountBind() {
        click(app.main, R.id.item_account_bind);
        // The account status is checked with the server first, so the bind screen starts only
        // after that reply.
        TestBackend.waitUntil("bind screen", () -> shadowOf(app.main).peekNextStartedActivity() != null);
        AccountBindActivity bind = app.next(app.main, AccountBindActivity.class);
        TextView phone = bind.findViewById(R.id.tv_bind_phonenum);
        // The phone field equals the mobile only after the SNS list has loaded.
        TestBackend.waitUntil("SNS list", () -> mobile.equals(phone.getText().toString()));
        return bind;
    }

    private boolean bound(String platform) {
        for (Map<String, Object> b : app.server.snsBindings()) {
            // Matching uid as well as platform ignores bindings other tests left on the shared
            // server.
            if (uid.equals(b.get("uid")) && platform.equals(b.get("platform"))) {
                return true;
            }
        }
        return false;
    }
}
