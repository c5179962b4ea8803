/*
 * Drives the account screens under Robolectric against the stub server that TestBackend starts.
 * Each test builds a screen, fills its fields through type and clicks a button. It then waits with
 * Oldest.waitFor until a toast appears or the screen finishes, which shows the asynchronous
 * request has come back. Results are read from three places: the server's user store (server.user,
 * server.oldApi, server.oldUserApi), the SPUtil preferences that hold the signed-in state, and the
 * broadcasts the application has sent, which broadcast scans. setUp runs before every test so that
 * each test starts with a started server and a fresh process.
 */
package com.belvaren.xmwb.oldest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.ui.activity.Login_thirdpart_BinderActivity;
import com.belvaren.ui.activity.ModifyPersonalInfoAcrivity;
import com.belvaren.ui.activity.UserBinderActivity;
import com.belvaren.ui.activity.UserCenterActivity;
import com.belvaren.ui.activity.UserRegisterActivity;
import com.belvaren.ui.activity.UserUpdatePasswordActivity;
import com.belvaren.ui.fragments.RightFragment;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's account screens, on the server stand-in's user store (shared with the current version). */
@RunWith(RobolectricTestRunner.class)
public class OldestUserTest {

    /**
     * The stub server for this test; every change a screen makes is checked in its user store or
     * in its recorded calls.
     */
    private StubServer server;
    /**
     * Preferences that these screens read the signed-in flag and the user ids from. Seeding them
     * before a screen is built makes that screen act for the seeded account.
     */
    private SPUtil spu;

    @Before
    public void setUp() {
        // The server is started first and Oldest.freshProcess second; the preferences are fetched
        // after both, from this test's application.
        server = TestBackend.start();
        Oldest.freshProcess();
        spu = SPUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRegistrationWithTheTextedCodeCreatesTheUserAndSignsIn() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.usernametext, "晨光新读者");
        type(register, R.id.telephonetext, "13911112222");
        // The code button sends a request to the server, so the test waits for the "sent" toast.
        // Only then does it read the texted code back through oldApi.regCode, because the code is
        // read only after the request has reached the server.
        register.findViewById(R.id.checkcode_view).performClick();
        Oldest.waitFor("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.checktext, server.oldApi.regCode("13911112222"));
        type(register, R.id.passwordtext, "abc12345");
        type(register, R.id.confirmtext, "abc12345");
        register.findViewById(R.id.sendview).performClick();
        // The screen finishing is the sign that the registration call succeeded; the assertions
        // below rely on it having returned.
        Oldest.waitFor("the screen closed", register::isFinishing);

        // The server stores the nickname and password exactly as typed. The preferences now hold
        // the new uid as puid with isLogin set, so a registration also signs the user in. The
        // RightFragment.ACTION_USER broadcast must have gone out as well.
        Map<String, Object> user = server.user("13911112222");
        assertEquals("晨光新读者", user.get("nickname"));
        assertEquals("abc12345", user.get("password"));
        assertTrue(spu.getIsLogin());
        assertEquals(user.get("uid"), spu.getPuid());
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast(RightFragment.ACTION_USER));
    }

    @Test
    public void aShortNicknameOrAWrongCodeRegistersNobody() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // 小王 has two characters, which is below the four-character minimum named in the toast. The
        // check therefore runs on the phone: the toast is already set when the click returns and
        // no wait is needed.
        type(register, R.id.usernametext, "小王");
        type(register, R.id.telephonetext, "13911113333");
        type(register, R.id.checktext, "000000");
        type(register, R.id.passwordtext, "abc12345");
        type(register, R.id.confirmtext, "abc12345");
        register.findViewById(R.id.sendview).performClick();
        assertEquals("用户昵称不能小于4位或者大于20位!", ShadowToast.getTextOfLatestToast());

        // With a valid nickname the request reaches the server. No code was ever requested for
        // 13911113333, so 000000 is refused, and the refusal arrives asynchronously. Nothing is
        // stored, the screen stays open and no one is signed in.
        type(register, R.id.usernametext, "晨光老读者");
        register.findViewById(R.id.sendview).performClick();
        Oldest.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.user("13911113333"));
        assertFalse(register.isFinishing());
        assertFalse(spu.getIsLogin());
    }

    @Test
    public void theSignedInUserChangesThePassword() {
        // addUser returns the new account's uid. Setting isLogin and puid before the screen is
        // built makes the screen change that account's password.
        String uid = server.addUser("13922223333", "oldpass1", "改密读者");
        spu.setIsLogin(true);
        spu.setPuid(uid);
        UserUpdatePasswordActivity change = Robolectric.buildActivity(UserUpdatePasswordActivity.class).setup().get();
        type(change, R.id.oldpasswordtext, "wrongpw1");
        type(change, R.id.newpasswordtext, "newpass2");
        type(change, R.id.confirmpasswordtext, "newpass2");
        // A wrong old password is refused by the server, and the stored password stays oldpass1.
        change.findViewById(R.id.sendview).performClick();
        Oldest.waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals("oldpass1", server.user("13922223333").get("password"));

        // Only the old-password field is retyped; the new and confirm fields still hold newpass2
        // from the first attempt.
        type(change, R.id.oldpasswordtext, "oldpass1");
        change.findViewById(R.id.sendview).performClick();
        Oldest.waitFor("the screen closed", change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass2", server.user("13922223333").get("password"));
    }

    @Test
    public void theNicknameAndGenderAreChangedForTheSignedInUser() {
        String uid = server.addUser("13933334444", "abc12345", "旧昵称");
        spu.setIsLogin(true);
        spu.setPuid(uid);
        // The type extra 2 selects the nickname form: the title reads 更改昵称 and the mi_ll_nick
        // section is shown.
        Intent nick = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonalInfoAcrivity.class).putExtra("type", 2);
        ModifyPersonalInfoAcrivity edit = Robolectric.buildActivity(ModifyPersonalInfoAcrivity.class, nick).setup().get();
        assertEquals("更改昵称", ((TextView) edit.findViewById(R.id.mi_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.mi_ll_nick).getVisibility());
        type(edit, R.id.mi_et_context, "新昵称");
        edit.findViewById(R.id.mi_bt_comfirm).performClick();
        Oldest.waitFor("the screen closed", edit::isFinishing);
        assertEquals("新昵称", server.user("13933334444").get("nickname"));
        // the account panel is told to reload the signed-in user
        assertTrue(broadcast(RightFragment.ACTION_USER_LOADDATA));

        // The type extra 3 selects the gender form. Picking the second radio button, mi_rb2, is
        // stored by the server as the gender "2".
        Intent gender = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonalInfoAcrivity.class).putExtra("type", 3);
        ModifyPersonalInfoAcrivity pick = Robolectric.buildActivity(ModifyPersonalInfoAcrivity.class, gender).setup().get();
        pick.findViewById(R.id.mi_rb2).performClick();
        pick.findViewById(R.id.mi_bt_comfirm).performClick();
        Oldest.waitFor("the screen closed", pick::isFinishing);
        assertEquals("2", server.oldUserApi.gender(uid));
    }

    @Test
    public void aNicknameForAnUnknownAccountIsRefused() {
        // No user is seeded and the preferences are fresh. The server refuses the change with
        // 更改失败！ and the screen stays open.
        Intent nick = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonalInfoAcrivity.class).putExtra("type", 2);
        ModifyPersonalInfoAcrivity edit = Robolectric.buildActivity(ModifyPersonalInfoAcrivity.class, nick).setup().get();
        type(edit, R.id.mi_et_context, "没有账号");
        edit.findViewById(R.id.mi_bt_comfirm).performClick();
        Oldest.waitFor("the refusal", () -> "更改失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void thePhoneIsUnboundOnceAndTheForumAccountToo() {
        // This screen is seeded through userId and mobile rather than puid, and its lb_tv_user
        // label shows that mobile.
        String uid = server.addUser("13944445555", "abc12345", "解绑读者");
        spu.setUserId(uid);
        spu.setMobile("13944445555");
        // The type extra 1 selects unbinding the phone.
        UserBinderActivity phone = Robolectric.buildActivity(UserBinderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBinderActivity.class).putExtra("type", 1)).setup().get();
        assertEquals("13944445555", ((TextView) phone.findViewById(R.id.lb_tv_user)).getText().toString());
        phone.findViewById(R.id.lb_bt_comfirm).performClick();
        Oldest.waitFor("the screen closed", phone::isFinishing);
        // A successful phone unbinding finishes with result code 500. The mobile is cleared in the
        // local preferences and on the server.
        assertEquals(500, shadowOf(phone).getResultCode());
        assertNull(spu.getMobile());
        assertFalse(server.oldUserApi.mobileBound(uid));

        // A second unbinding, now that the mobile is gone, is refused with 您尚未绑定手机号 and the screen
        // stays open.
        UserBinderActivity again = Robolectric.buildActivity(UserBinderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBinderActivity.class).putExtra("type", 1)).setup().get();
        again.findViewById(R.id.lb_bt_comfirm).performClick();
        Oldest.waitFor("the refusal", () -> "您尚未绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // The type extra 2 unbinds the forum account of the user seeded as 13800138000. It
        // finishes with result code 600, and the server then reports no hemaBinding for that user.
        String reader = String.valueOf(server.user("13800138000").get("uid"));
        spu.setUserId(reader);
        UserBinderActivity forum = Robolectric.buildActivity(UserBinderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBinderActivity.class).putExtra("type", 2)).setup().get();
        forum.findViewById(R.id.lb_bt_comfirm).performClick();
        Oldest.waitFor("the screen closed", forum::isFinishing);
        assertEquals(600, shadowOf(forum).getResultCode());
        assertNull(server.oldUserApi.hemaBinding(reader));
    }

    @Test
    public void theForumSignInPageShowsTheAccountAndClosesByItself() {
        // The page shows the stored nickname and ucenterid as "name(id)". It then closes on its
        // own with result 10, so the close is awaited.
        spu.setNickname("河马读者");
        spu.setUcenterid("88001");
        Login_thirdpart_BinderActivity page = Robolectric.buildActivity(Login_thirdpart_BinderActivity.class).setup().get();
        assertEquals("河马读者(88001)", ((TextView) page.findViewById(R.id.lg_hm_tv_uname)).getText().toString());
        Oldest.waitFor("the page closed", page::isFinishing);
        assertEquals(10, shadowOf(page).getResultCode());

        // Clicking lg_hm_tv_change closes the page at once with result 20, so no wait is needed.
        Login_thirdpart_BinderActivity other = Robolectric.buildActivity(Login_thirdpart_BinderActivity.class).setup().get();
        other.findViewById(R.id.lg_hm_tv_change).performClick();
        assertTrue(other.isFinishing());
        assertEquals(20, shadowOf(other).getResultCode());
    }

    @Test
    public void theUserCentreShowsThePassportPageOfThisDevice() throws Exception {
        // The permission is granted and a known device id is set before the screen is built. This
        // lets the screen read the id, and the expected URL is the base plus that id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000017");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ProgressWebView page = centre.findViewById(R.id.detailWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(AppConstant.URL_USERCENTER + "860000000000017", url);
        // Robolectric's WebView loads nothing, so the URL is fetched directly over HTTP. The
        // server's call log confirms that it served the passport loginTop page.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("用户中心") && html.contains("860000000000017"));
        }
        assertTrue(server.oldUserApi.calls().contains("GET /passport/index.php?action=loginTop"));
    }

    /**
     * Scans every intent the application has broadcast so far and returns true at the first one
     * with the action, or false if there is none. Earlier broadcasts of the same action within one
     * test also count.
     */
    private static boolean broadcast(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the text directly on the view with that id; the cast fails if that view is not an
     * EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
