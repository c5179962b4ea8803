package com.belvaren.xmwb.ar;

import com.tencent.tar.Config;
import com.tencent.tar.Pose;
import com.tencent.tar.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

/**
 * The AR session's own math: poses (rigid transforms and their 4x4 column-major matrices) and the mapping of a tap
 * on the screen to camera-image coordinates that every hit test starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class ArMathTest {

    private static final float EPS = 1e-4f;

    /** 90 degrees about z, then moved by (1, 2, 3). */
    private static final Pose TURN_AND_MOVE = new Pose(new float[]{1, 2, 3},
            new float[]{0, 0, (float) Math.sin(Math.PI / 4), (float) Math.cos(Math.PI / 4)});

    @Test
    public void poseTransformsRotateThenTranslate() {
        float[] out = new float[3];
        TURN_AND_MOVE.transformPoint(new float[]{1, 0, 0}, 0, out, 0);
        assertArrayEquals(new float[]{1, 3, 3}, out, EPS);
        TURN_AND_MOVE.rotateVector(new float[]{1, 0, 0}, 0, out, 0);
        assertArrayEquals(new float[]{0, 1, 0}, out, EPS);

        float[] matrix = new float[16];
        TURN_AND_MOVE.toMatrix(matrix, 0);
        assertArrayEquals(new float[]{0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 1, 2, 3, 1}, matrix, EPS);
    }

    @Test
    public void composeAppliesRightHandSideFirstAndInverseUndoes() {
        Pose tilt = new Pose(new float[]{0, 0, -2},
                new float[]{(float) Math.sin(Math.PI / 8), 0, 0, (float) Math.cos(Math.PI / 8)});
        float[] p = {0.5f, -1, 2};
        float[] expected = new float[3];
        tilt.transformPoint(p, 0, expected, 0);
        TURN_AND_MOVE.transformPoint(expected, 0, expected, 0);
        float[] composed = new float[3];
        TURN_AND_MOVE.compose(tilt).transformPoint(p, 0, composed, 0);
        assertArrayEquals(expected, composed, EPS);

        float[] back = new float[3];
        TURN_AND_MOVE.inverse().transformPoint(composed, 0, back, 0);
        tilt.inverse().transformPoint(back, 0, back, 0);
        assertArrayEquals(p, back, EPS);

        float[] identity = new float[16];
        TURN_AND_MOVE.compose(TURN_AND_MOVE.inverse()).toMatrix(identity, 0);
        assertArrayEquals(new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, identity, EPS);
    }

    @Test
    public void trackerMatrixReadBackWithoutScale() {
        float[] matrix = new float[16];
        TURN_AND_MOVE.toMatrix(matrix, 0);
        for (int i = 0; i < 12; i++) {
            matrix[i] *= 2.5f; // the tracker may report a scaled rotation
        }
        float[] again = new float[16];
        Pose.fromTarMatrix(matrix).toMatrix(again, 0);
        float[] expected = new float[16];
        TURN_AND_MOVE.toMatrix(expected, 0);
        assertArrayEquals(expected, again, EPS);
    }

    /**
     * Camera frames are 640 x 480 (the config's default). The screen centre is the image centre; a screen of another
     * shape sees the image cropped evenly; in portrait the screen's y runs along the image's x.
     */
    @Test
    public void tapOnScreenMapsToCameraImage() {
        Config config = new Config(RuntimeEnvironment.getApplication());
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.configure(config);

        config.setIntegerValue(513, 0); // landscape
        assertArrayEquals(new float[]{320, 240}, session.getCameraPreviewWH(640, 360, 1280, 720), EPS);
        // 16:9 screen: the image's top and bottom 60 rows are cut off
        assertArrayEquals(new float[]{0, 60}, session.getCameraPreviewWH(0, 0, 1280, 720), EPS);
        // 1:1 screen: the image's left and right 80 columns are cut off
        assertArrayEquals(new float[]{80, 0}, session.getCameraPreviewWH(0, 0, 960, 960), EPS);

        config.setIntegerValue(513, 1); // portrait
        assertArrayEquals(new float[]{320, 240}, session.getCameraPreviewWH(360, 640, 720, 1280), EPS);
        assertArrayEquals(new float[]{0, 420}, session.getCameraPreviewWH(0, 0, 720, 1280), EPS);
        assertArrayEquals(new float[]{640, 60}, session.getCameraPreviewWH(720, 1280, 720, 1280), EPS);
    }
}
