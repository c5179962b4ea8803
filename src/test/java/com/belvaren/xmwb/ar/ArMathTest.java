/*
 * Checks how the AR session maps a screen point to camera-image coordinates, in landscape and
 * portrait, by running that mapping on a few screen sizes against 640 x 480 frames. Each expected
 * point follows from scaling the image until it fills the screen and cutting off what overflows
 * evenly on both sides.
 */
package com.belvaren.xmwb.ar;

import com.tencent.tar.Config;
import com.tencent.tar.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

/**
 * The AR session's own math: the mapping of a tap on the screen to camera-image coordinates that every hit test
 * starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class ArMathTest {

    private static final float EPS = 1e-4f;

    /**
     * Camera frames are 640 x 480 (the config's default). The screen centre is the image centre; a screen of another
     * shape sees the image cropped evenly; in portrait the screen's y runs along the image's x.
     */
    @Test
    public void tapOnScreenMapsToCameraImage() {
        // One Robolectric application context serves both the config and the session.
        Config config = new Config(RuntimeEnvironment.getApplication());
        Session session = new Session(RuntimeEnvironment.getApplication());
        // The orientation is set on the config only after configure, so the asserts below hold
        // only if the session reads it again on each mapping call.
        session.configure(config);

        // Worked example: 1280 x 720 against 640 x 480 scales by max(1280/640, 720/480) = 2, so
        // the screen shows 720/2 = 360 of the 480 rows and 60 are cut above and below.
        config.setIntegerValue(513, 0); // landscape
        assertArrayEquals(new float[]{320, 240}, session.getCameraPreviewWH(640, 360, 1280, 720), EPS);
        // 16:9 screen: the image's top and bottom 60 rows are cut off
        assertArrayEquals(new float[]{0, 60}, session.getCameraPreviewWH(0, 0, 1280, 720), EPS);
        // 1:1 screen: the image's left and right 80 columns are cut off
        assertArrayEquals(new float[]{80, 0}, session.getCameraPreviewWH(0, 0, 960, 960), EPS);

        // In portrait the image is turned, so 480 image rows lie across the 720-wide screen and
        // 640 columns run down its 1280 height, again at scale 2.
        config.setIntegerValue(513, 1); // portrait
        assertArrayEquals(new float[]{320, 240}, session.getCameraPreviewWH(360, 640, 720, 1280), EPS);
        // The top-left tap lands at image x 0 and image y 480 - 60 = 420, so screen x runs against
        // image y.
        assertArrayEquals(new float[]{0, 420}, session.getCameraPreviewWH(0, 0, 720, 1280), EPS);
        // The bottom-right corner maps to the opposite corner of the kept region: image x 640,
        // image y 60.
        assertArrayEquals(new float[]{640, 60}, session.getCameraPreviewWH(720, 1280, 720, 1280), EPS);
    }
}
