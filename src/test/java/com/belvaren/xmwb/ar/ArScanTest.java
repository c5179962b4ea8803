/*
 * Follows the AR scan journey end to end against a stub server, with a fake back camera and
 * granted permissions. The server's flag decides whether the home AR button shows, and a click
 * opens ARCloudActivity and logs a VRClick. A frame pushed through the preview surface's camera
 * leads to a cloud search, and the result lands in the activity's private maps, which are read by
 * reflection. The tests also check that the cloud is asked only once per interval while a target
 * stays in view, and that the screen closes when its permissions are denied. Each test counts the
 * server's log before it acts and then waits for the count to grow, so records left by earlier
 * activity do not count.
 */
package com.belvaren.xmwb.ar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.ui.activity.ARCloudActivity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.adapter.FragmentListPagerAdapter;
import com.chaychan.uikit.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35 AR scan: the home tab's AR button (shown when the server's startVrByAndroid flag is "1") opens the AR scan
 * screen and reports VRClick; a camera frame reaches the AR session, goes to the cloud recognition service, and the
 * result comes back to the screen's listener, which keeps the target's video address and title for the marker the
 * cloud handed to the tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScanTest {

    /**
     * These are the runtime permissions the scan screen asks for. The same array is granted in
     * backCameraAndPermissions and answered as denied in the permission test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void arButtonOpensScanAndCloudRecognisesTheTargetInAFrame() throws Exception {
        StubServer server = TestBackend.start();
        backCameraAndPermissions();

        // The count taken before the app starts lets the wait below pass only on a request made by
        // this start.
        long asked = flagCalls(server);
        MainActivity main = startApp();
        View arButton = homeTitle(main).findViewById(R.id.title_bar_right_btn);
        // The AR button's visibility depends on the flag's answer, so it is checked only after the
        // request has been made.
        TestBackend.waitUntil("startVrByAndroid", () -> flagCalls(server) > asked);
        assertEquals(View.VISIBLE, arButton.getVisibility());

        // VRClick records are counted before the click, so the record read at index clicks is the
        // one this click produced.
        int clicks = server.vrClicks().size();
        arButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ARCloudActivity.class.getName(), next.getComponent().getClassName());
        TestBackend.waitUntil("VRClick", () -> server.vrClicks().size() > clicks);
        assertEquals(21, ((Number) server.vrClicks().get(clicks).get("vrtype")).intValue());

        // The scan screen is built from the very intent the click started, so it gets any extras
        // the home screen passed along.
        ARCloudActivity scan = Robolectric.buildActivity(ARCloudActivity.class, next).setup().get();
        // The frame comes from the server's second target, which the search below must report back
        // as matched.
        Map<String, Object> target = server.arCloud().targets().get(1);
        String tid = String.valueOf(target.get("tid"));
        int searches = server.arCloud().searches().size();
        // cameraOf first creates the preview surface so that the camera is open. The frame, sized
        // to the 640 x 480 camera frame, then goes to the preview callback as camera data would.
        cameraOf(scan).invokePreviewCallback(server.arCloud().targetFrame(tid, 640, 480));

        TestBackend.waitUntil("cloud search", () -> server.arCloud().searches().size() > searches);
        Map<String, Object> search = server.arCloud().searches().get(searches);
        assertEquals("YOUR_APP_ID", search.get("appid"));
        // The search record shows which targets the stub matched in the frame; exactly this
        // target's tid must be among them.
        assertEquals(Arrays.asList(tid), search.get("matched"));

        // This is the live map inside the activity, so the wait sees entries as soon as the
        // listener adds them.
        Map<Integer, String> urls = mapOf(scan, "urlsByMarkerId");
        TestBackend.waitUntil("marker of the recognised target", () -> !urls.isEmpty());
        String video = String.valueOf(((Map<?, ?>) target.get("meta")).get("url"));
        // The stored video address is the server's base URL followed by the target's meta url. The
        // map's only value is read, since the marker id is whatever the tracker handed out.
        assertEquals(server.baseUrl() + video, urls.values().iterator().next());
        assertEquals(target.get("name"), mapOf(scan, "titlesByMarkerId").values().iterator().next());
    }

    /**
     * The flag is set to "0" and restored to "1" in finally, so later tests on the same server see
     * the button again even if this one fails.
     */
    @Test
    public void arButtonHiddenUnlessServerFlagIsOne() {
        StubServer server = TestBackend.start();
        server.setArFlag("0");
        try {
            long asked = flagCalls(server);
            MainActivity main = startApp();
            TestBackend.waitUntil("startVrByAndroid", () -> flagCalls(server) > asked);
            View arButton = homeTitle(main).findViewById(R.id.title_bar_right_btn);
            TestBackend.waitUntil("AR button hidden", () -> arButton.getVisibility() == View.GONE);
        } finally {
            server.setArFlag("1");
        }
    }

    /**
     * While the camera keeps showing a target, the cloud is asked at most once per configured interval (2 s), and the
     * target recognised again is not added to the tracker a second time.
     */
    @Test
    public void cloudAskedOncePerIntervalAndTargetAddedOnce() throws Exception {
        StubServer server = TestBackend.start();
        backCameraAndPermissions();
        ARCloudActivity scan = Robolectric.buildActivity(ARCloudActivity.class).setup().get();
        ShadowCamera camera = cameraOf(scan);
        byte[] frame = server.arCloud().targetFrame(String.valueOf(server.arCloud().targets().get(0).get("tid")),
                640, 480);
        int searches = server.arCloud().searches().size();

        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 2500 || server.arCloud().searches().size() < searches + 2) {
            assertTrue("second search within 15 s", System.currentTimeMillis() - start < 15000);
            camera.invokePreviewCallback(frame);
            Thread.sleep(100);
        }
        // The gap uses the server's own time stamps. Anything from 1500 ms up passes, as a loose
        // form of the 2 s interval.
        List<Map<String, Object>> made = server.arCloud().searches();
        long gap = ((Number) made.get(searches + 1).get("time")).longValue()
                - ((Number) made.get(searches).get("time")).longValue();
        assertTrue("about 2 s between requests, was " + gap + " ms", gap >= 1500);
        // The pause gives the second answer time to reach the listener, so the single map entry
        // shows the target was not added again.
        Thread.sleep(300);
        assertEquals(1, mapOf(scan, "urlsByMarkerId").size());
    }

    @Test
    public void scanWithoutPermissionsAsksForThemAndClosesWhenDenied() {
        // Only the camera is faked here and no permission is granted, so the screen has to ask for
        // them.
        ShadowCamera.addCameraInfo(0, backCamera());
        ARCloudActivity scan = Robolectric.buildActivity(ARCloudActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(scan).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // The preview surface is added only once the camera starts, so none must be found among
        // the content views.
        assertNull("camera not started", cameraPreview((ViewGroup) scan.findViewById(android.R.id.content)));

        // Every requested permission is answered as denied.
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        scan.onRequestPermissionsResult(10000, PERMISSIONS, denied);
        assertTrue(scan.isFinishing());
    }

    /**
     * The server logs each flag request as the string "rpc:startVrByAndroid". Counting matches
     * gives a number that only grows, which the waits compare against.
     */
    private static long flagCalls(StubServer server) {
        return server.calls().stream().filter("rpc:startVrByAndroid"::equals).count();
    }

    /** The app's start: the launcher fetches the channels and hands over to the main screen. */
    private static MainActivity startApp() {
        return TestBackend.startApp().get();
    }

    /**
     * The home tab is the pager adapter's first fragment. Its view exists only after the main
     * screen has been set up, which assertNotNull checks.
     */
    private static View homeTitle(MainActivity main) {
        NoScrollViewPager pager = main.findViewById(R.id.vp_content);
        View home = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertNotNull(home);
        return home.findViewById(R.id.common_title);
    }

    private static Camera.CameraInfo backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        return back;
    }

    /**
     * Registers camera 0 as facing back and grants every permission in PERMISSIONS to the
     * application, before any scan screen is built.
     */
    private static void backCameraAndPermissions() {
        ShadowCamera.addCameraInfo(0, backCamera());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * The camera the scan screen opened, once the preview surface it added is created (the camera then delivers
     * frames).
     */
    private static ShadowCamera cameraOf(ARCloudActivity scan) throws Exception {
        SurfaceView preview = cameraPreview((ViewGroup) scan.findViewById(android.R.id.content));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // After surfaceCreated has run on every registered callback, the surface is reported as
        // changed (opaque, 1 x 1), which, per the method's comment, gets the camera delivering
        // frames.
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, 1, 1);
        // The opened Camera is read from the preview view's private mCamera field and wrapped in
        // its shadow so the test can push frames.
        return shadowOf((Camera) field(preview, "mCamera"));
    }

    /** The camera preview surface the AR screen's camera provider added to its content, or null. */
    private static SurfaceView cameraPreview(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only a SurfaceView that is also a Camera.PreviewCallback counts, so other surfaces
            // in the layout are passed over. The search is depth-first and returns the first
            // match.
            if (child instanceof SurfaceView && child instanceof Camera.PreviewCallback) {
                return (SurfaceView) child;
            }
            if (child instanceof ViewGroup) {
                SurfaceView found = cameraPreview((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, String> mapOf(ARCloudActivity scan, String name) throws Exception {
        return (Map<Integer, String>) field(scan, name);
    }

    /**
     * Reads a private field declared on the object's own class; fields inherited from a superclass
     * are not found by getDeclaredField.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
