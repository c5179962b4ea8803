/*
 * Drives the profile screen and its edit screens for one user, created in setUp with password
 * "secret1" and nickname "旧昵称", and checks each change in the server's user record. Edit screens
 * are built from the Intent the profile screen actually started, so they receive the same extras
 * the app passes. Typing goes through UserAccountTest.type. Waiting on isFinishing marks the
 * moment a screen has had the server's answer and closed itself. The refusal cases check either
 * that no request reached the server or that the stored values stayed as they were.
 */
package com.belvaren.xmwb.middle.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_center.InformationActivity;
import com.belvaren.xmwb.activity.user_center.ModifyInvitationCodeActivity;
import com.belvaren.xmwb.activity.user_center.ModifyNickNameActivity;
import com.belvaren.xmwb.activity.user_center.ModifyPhoneActivity;
import com.belvaren.xmwb.activity.user_center.ModifyPwdActivity;
import com.belvaren.xmwb.activity.user_center.PhoneDetailsActivity;
import com.belvaren.xmwb.common.application.XmBellApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's profile screens (个人资料 and its edit screens) against the server stand-in's user store. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private StubServer server;
    private String mobile;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
        // A fresh mobile number per test keeps each test's user record apart from earlier ones.
        mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", "旧昵称");
        MiddleUsers.signIn(mobile, "secret1");
    }

    @Test
    public void nicknameAndInvitationCodeAreChangedFromTheProfile() {
        // The controller is kept, not just the activity, so the profile can later be paused and
        // resumed to make it show the changed values.
        ActivityController<InformationActivity> profile = Robolectric.buildActivity(InformationActivity.class).setup();
        assertEquals("旧昵称", text(profile.get(), R.id.tv_nickname));
        assertEquals(mobile, text(profile.get(), R.id.tv_phone));

        profile.get().findViewById(R.id.rl_nickname).performClick();
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        UserAccountTest.type(nick, R.id.tv_nickname, "新昵称");
        nick.findViewById(R.id.submit_btn).performClick();
        // The edit screen finishes itself once the change is accepted, so the server's record is
        // read only after that point.
        TestBackend.waitUntil("the new nickname", nick::isFinishing);
        assertEquals("新昵称", server.user(mobile).get("nickname"));

        profile.get().findViewById(R.id.rl_invitation).performClick();
        ModifyInvitationCodeActivity code = Robolectric.buildActivity(ModifyInvitationCodeActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        UserAccountTest.type(code, R.id.tv_invitatecode, "INV2024");
        code.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the invitation code", code::isFinishing);
        // The server keeps the invitation code under the "invitatePerson" key.
        assertEquals("INV2024", server.user(mobile).get("invitatePerson"));

        // Pausing and resuming reruns the profile's resume step, which must show the values saved
        // through the edit screens.
        profile.pause().resume();
        assertEquals("新昵称", text(profile.get(), R.id.tv_nickname));
        assertEquals("INV2024", text(profile.get(), R.id.tv_invitation));
        // a code once given cannot be changed here
        profile.get().findViewById(R.id.rl_invitation).performClick();
        // No started activity after the click means the row no longer opens the code editor once a
        // code is set.
        assertNull(shadowOf(profile.get()).getNextStartedActivity());
    }

    @Test
    public void avatarIsUploadedAndKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // the upload sign is fetched when the screen opens
        TestBackend.waitUntil("the upload sign", () -> {
            profile.findViewById(R.id.iv_head).performClick();
            return shadowOf(profile).peekNextStartedActivityForResult() != null;
        });
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;

        // A real 40×40 JPEG in the cache directory gives the upload a readable image file.
        File photo = new File(profile.getCacheDir(), "head.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getPath());
        // The picker's answer is delivered as RESULT_OK, with the chosen path in an "outputList"
        // string list.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        // A missing photo value turns into "null" through String.valueOf, so both that and an
        // empty string count as not yet uploaded.
        TestBackend.waitUntil("the new avatar", () -> !String.valueOf(server.user(mobile).get("photo")).isEmpty()
                && !"null".equals(String.valueOf(server.user(mobile).get("photo"))));
        // The session's user entity is updated after the server, so it is waited for separately
        // until it holds the same photo value.
        TestBackend.waitUntil("the session's avatar",
                () -> String.valueOf(server.user(mobile).get("photo")).equals(XmBellApp.getUserEntity().getPhoto()));
    }

    @Test
    public void emptyNicknameIsRefused() {
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        // An unchanged request count after submitting proves the empty nickname is refused on the
        // device, before anything is sent.
        int calls = server.middleApi.calls().size();
        nick.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.middleApi.calls().size());
    }

    @Test
    public void phoneIsChangedWithTheTextedCode() {
        PhoneDetailsActivity details = Robolectric.buildActivity(PhoneDetailsActivity.class).setup().get();
        assertEquals(mobile, text(details, R.id.tv_phone));
        details.findViewById(R.id.submit_btn).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        ModifyPhoneActivity change = Robolectric.buildActivity(ModifyPhoneActivity.class, next).setup().get();
        String newMobile = MiddleUsers.freshMobile();
        UserAccountTest.type(change, R.id.input_phone, newMobile);
        change.findViewById(R.id.get_verification).performClick();
        // The code must exist on the server before the screen's confirmation toast is awaited;
        // both together show the request finished.
        TestBackend.waitUntil("the texted code", () -> server.smsCode(newMobile) != null);
        TestBackend.waitUntil("its arrival", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        UserAccountTest.type(change, R.id.input_verification, "000000");
        change.findViewById(R.id.submit_btn).performClick();
        // No wait here: the refusal toast is already shown when performClick returns.
        assertEquals("您输入的验证有误", ShadowToast.getTextOfLatestToast());

        UserAccountTest.type(change, R.id.input_verification, server.smsCode(newMobile));
        change.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the change", change::isFinishing);
        // The account moves to the new number, so the old number no longer finds a user record.
        assertNotNull(server.user(newMobile));
        assertNull(server.user(mobile));
    }

    @Test
    public void phoneOfAnotherAccountIsRefused() {
        String taken = MiddleUsers.freshMobile();
        server.addUser(taken, "secret1", null);
        ModifyPhoneActivity change = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        UserAccountTest.type(change, R.id.input_phone, taken);
        change.findViewById(R.id.get_verification).performClick();
        TestBackend.waitUntil("the refusal", () -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code is stored for a number that already has an account, so the refusal came before
        // any text was sent.
        assertNull(server.smsCode(taken));
    }

    @Test
    public void passwordIsChangedWithTheOldOneAndTheSessionGoesOn() {
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        profile.findViewById(R.id.rl_modifyPwd).performClick();
        ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        UserAccountTest.type(pwd, R.id.old_pwd, "wrong12");
        UserAccountTest.type(pwd, R.id.new_pwd, "newpass3");
        UserAccountTest.type(pwd, R.id.repeat_pwd, "newpass3");
        pwd.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the stored password unchanged; the same screen is then
        // reused with only the old password retyped.
        assertEquals("secret1", server.user(mobile).get("password"));

        UserAccountTest.type(pwd, R.id.old_pwd, "secret1");
        pwd.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the change", pwd::isFinishing);
        assertEquals("newpass3", server.user(mobile).get("password"));
        // the new session token is kept
        assertEquals(server.user(mobile).get("token"), XmBellApp.getUserToken());
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
