/*
 * Drives the newer settings screen for a fresh user. The header rows show the phone number and
 * nickname. The nickname popup validates the name and sends it trimmed, and the avatar row uploads
 * a picked picture. The push switch changes both the saved preference and JPush, and the password
 * and clause rows start their screens. Results are checked on the server record, the on-screen
 * text, the app session and the intents the activity starts.
 */
package com.belvaren.xmwb.middle.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ZeroDistanceActivity;
import com.belvaren.xmwb.activity.user_setting.SettingActivity_new;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.fragment.fragment_me.ModifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's newer settings screen (SettingActivity_new): profile rows and the push switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingNewTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void showsTheUserAndChangesTheNickname() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", "旧昵称");
        MiddleUsers.signIn(mobile, "secret1");
        // setup runs create, start and resume, so the rows are filled from the session that signIn
        // just populated.
        SettingActivity_new screen = Robolectric.buildActivity(SettingActivity_new.class).setup().get();
        assertEquals(mobile, ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("旧昵称", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());

        screen.findViewById(R.id.rl_modify_userName).performClick();
        // The nickname editor is a PopupWindow, not a dialog, so it is found through the
        // application's shadow.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.foot_tool_send_ibtn).performClick();
        // Sending with an empty field only shows this toast; the popup stays open for the next
        // attempt.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.getContentView().findViewById(R.id.text_write_comment_id)).setText(" 新昵称 ");
        // The typed value has spaces around it, and the server record and label below must equal
        // "新昵称", so the screen trims the name before sending it.
        popup.getContentView().findViewById(R.id.foot_tool_send_ibtn).performClick();
        TestBackend.waitUntil("the nickname change", () -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新昵称", server.user(mobile).get("nickname"));
        assertEquals("新昵称", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
        // A successful change also closes the popup.
        assertFalse(popup.isShowing());
        // A second instance of the screen reads the nickname again, so this shows the change was
        // kept beyond the first screen's label.
        SettingActivity_new again = Robolectric.buildActivity(SettingActivity_new.class).setup().get();
        assertEquals("新昵称", ((TextView) again.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void uploadsTheChosenAvatar() throws Exception {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        ActivityController<SettingActivity_new> c = Robolectric.buildActivity(SettingActivity_new.class).setup();
        // The picture is written to the app's cache directory so that the picker result can point
        // at a real, readable path.
        File picture = new File(c.get().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×40 PNG is enough content for the upload request.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting both storage permissions before the click keeps the screen from stopping at a
        // permission request.
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.get().findViewById(R.id.rl_modify_headPhoto).performClick();
        // The source chooser is a dialog, so its option is found by its label inside the dialog's
        // decor view.
        UserInboxTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册上传").performClick();
        Intent picker = shadowOf(c.get()).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getPath());
        // The result goes to the intent the screen actually started, carrying the chosen path as a
        // string list in the "outputList" extra.
        shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        TestBackend.waitUntil("the upload", () -> "图像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String photo = String.valueOf(server.user(mobile).get("photo"));
        // Passing photo as the message shows the actual value if the prefix check fails.
        assertTrue(photo, photo.startsWith("upload/icon/"));
        // The session's user info must hold the same path that the server stored.
        assertEquals(photo, XmBellApp.getInstence().userInfo.getXMWBApp_Uicon());
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        // There is no sign-in here, because the push switch does not depend on a user.
        SettingActivity_new screen = Robolectric.buildActivity(SettingActivity_new.class).setup().get();
        screen.findViewById(R.id.jpushu_close).performClick();
        // Each default argument is the opposite of the expected value, so the check fails if the
        // "ispush" key was never written.
        assertFalse(SPUtil.getInstance().getBoolean("ispush", true));
        assertTrue(JPushInterface.isPushStopped(screen));
        screen.findViewById(R.id.jpushu_open).performClick();
        assertTrue(SPUtil.getInstance().getBoolean("ispush", false));
        assertFalse(JPushInterface.isPushStopped(screen));
    }

    @Test
    public void rowsOpenTheirScreensButNoPasswordChangeForThirdPartyAccounts() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        SettingActivity_new screen = Robolectric.buildActivity(SettingActivity_new.class).setup().get();
        screen.findViewById(R.id.rl_modify_userPassword).performClick();
        assertEquals(ModifyPwdActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Marking the live session as a third-party login changes how the row behaves without
        // reopening the screen.
        XmBellApp.getInstence().userInfo.setXMWBApp_ThirdLogin(true);
        screen.findViewById(R.id.rl_modify_userPassword).performClick();
        assertEquals("第三方登录不支持修改密码", ShadowToast.getTextOfLatestToast());
        // The earlier intent was already taken off the queue by getNextStartedActivity, so null
        // here proves the second click started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.tv_check_power).performClick();
        Intent clause = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZeroDistanceActivity.class.getName(), clause.getComponent().getClassName());
        // The clause page is shown by ZeroDistanceActivity, chosen by the "url_style" extra.
        assertEquals("user_service_clause", clause.getStringExtra("url_style"));
    }
}
