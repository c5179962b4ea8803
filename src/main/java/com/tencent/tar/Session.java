/*
 * Connects camera and sensor input to the native AR tracker and hands the latest tracked frame to
 * the app, keeping anchors, planes and hit tests in step with it. Input from InputManager goes
 * through MyInputListener into SessionImpl, which reports each result frame, error, reset and
 * start back through TarListener. App calls must come in order: configure creates the SessionImpl,
 * resume starts input, update returns the current frame, pause stops everything. The current
 * frame, anchor manager and hit-test fields are shared between the tracker callbacks and update()
 * and are guarded by mFrameSync; listener callbacks run on a single-thread executor guarded by
 * mExecutorSync.
 */
package com.tencent.tar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.tar.camera.ImageFrame;
import com.tencent.tar.internal.DumpManagerInterface;
import com.tencent.tar.internal.ExternalDataProvider;
import com.tencent.tar.internal.InertialProvider;
import com.tencent.tar.internal.InputManager;
import com.tencent.tar.internal.PerformanceMeter;
import com.tencent.tar.internal.SessionHelper;
import com.tencent.tar.internal.SessionImpl;
import com.tencent.tar.jni.TARMarkerlessNative;
import com.tencent.tar.utils.PoseFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Session {
    private static final String TAG = "Session";

    /**
     * Steps of an asynchronous hit test: HIT_BEGINE waits for the next tracked frame, HIT_FINISHED
     * holds results, HIT_SHOW lets one more update() pass before the callback fires, and HIT_IDLE
     * accepts a new request.
     */
    private static final int HIT_IDLE = 0;
    private static final int HIT_BEGINE = 1;
    private static final int HIT_FINISHED = 2;
    private static final int HIT_SHOW = 3;

    private int mViewWidth = 0;

    private int mViewHeight = 0;

    private Config mConfig;

    private long mTimestamp;

    private WeakReference<Context> mContext;

    private TARStatusListener mTarStatusListener = null;

    private InputManager mInputManager = null;

    private SessionImpl mImpl = null;

    /**
     * Guards mCurrentFrame, its plane lists, the anchor manager and the hit-test fields, which are
     * touched both by tracker callbacks and by update() and reset().
     */
    private final Object mFrameSync = new Object();

    /**
     * Placeholder frame so update() and getWorldPose() have a frame to return before the tracker
     * delivers its first one.
     */
    private Frame mCurrentFrame = Frame.createNoCameraImageYetFrame(this);

    private AnchorManager mAnchorManager = new AnchorManager(this);

    /**
     * Set by reset() and cleared in onReset(); while it is true, update() empties the frame's
     * updated planes and leaves the hit-test steps where they are.
     */
    private boolean mWaitForReset = false;

    /**
     * True between resume and pause/release; onStarted only schedules its retry while this is set,
     * so a paused session stops retrying.
     */
    private boolean mReady = false;

    /**
     * Set when an external provider drives its own input, so pause() leaves that input running and
     * only clears the flag.
     */
    private boolean mIsExternalSourceSelfControl = false;

    private DumpManagerInterface mDumpManager = null;

    private float[] hit_origin = null;
    private int hit_event = HIT_IDLE;
    private Frame.HitTestCallback hit_test_callback = null;
    private List<HitResult> hit_results = null;

    public Session(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Receives tracker results from SessionImpl; each callback that notifies the app does so
     * through mExecutor, so listener methods run one at a time off the tracker thread.
     */
    private class TarListener implements SessionImpl.NewFrameListener {
        @Override
        public void onNewFrameReady(final Frame frame) {
            synchronized (mFrameSync) {
                mCurrentFrame = frame;
                // The frame is adopted as current, then the anchor manager recomputes planes and
                // anchors against it, all under the lock, so update() never sees a frame with
                // stale plane or anchor lists.
                frame.session = Session.this;
                mCurrentFrame.updatedPlanes = mAnchorManager.updatePlanes(mCurrentFrame.planes);
                mCurrentFrame.updatedAnchors = mAnchorManager.updateAnchors();
                // A pending hit test runs against this newly arrived frame, at the stored view
                // point; results go to onHitFinished and the state moves on for update() to pick
                // up.
                if (hit_event == HIT_BEGINE) {
                    float[] pose = new float[16];
                    int[] type = new int[1];
                    int[] id = new int[1];
                    int ret = hitTest(hit_origin[0], hit_origin[1], pose, type, id);
                    onHitFinished(pose, ret, type[0], id[0]);
                    hit_event = HIT_FINISHED;
                }
            }
            synchronized (mExecutorSync) {
                // Both listener and executor are checked inside the lock because pause() nulls the
                // executor under the same lock; without it a task could be queued on a shut-down
                // executor.
                if (mTarStatusListener != null && mExecutor != null) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mTarStatusListener.onUpdated();
                        }
                    });
                }
            }
            // Result frames go to the dump manager only when config entry 261 is enabled.
            if (mDumpManager != null && mConfig.isEnabled(261)) {
                mDumpManager.onResultFrameReady(frame);
            }
        }

        @Override
        public void onError(final int err) {
            synchronized (mExecutorSync) {
                if (mTarStatusListener != null && mExecutor != null) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mTarStatusListener.onError(new RuntimeError(err));
                        }
                    });
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onReset() {
            // A tracker-side reset restarts the creation timestamp, as resume and reset do.
            mTimestamp = android.os.SystemClock.elapsedRealtimeNanos();
            synchronized (mFrameSync) {
                mAnchorManager.reset();                 //reset anchor manager
                mCurrentFrame.planes.clear();
                mCurrentFrame.updatedPlanes.clear();
            }

            synchronized (mExecutorSync) {
                if (mTarStatusListener != null && mExecutor != null) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mTarStatusListener.onStatus(
                                    new RuntimeStatus(-10003)
                            );
                        }
                    });
                }
            }
            // Cleared last, after anchors and planes are dropped, so update() keeps suppressing
            // plane updates until the reset has fully taken effect.
            mWaitForReset = false;

        }

        @Override
        public void onStarted() {
            // doOnStart fails while display size or SessionImpl is missing; the start is then
            // retried every 1000 ms through mHandler until it succeeds or the session is paused.
            if (!doOnStart()){
                if (mTarStatusListener != null && mExecutor != null
                        && mHandler != null && mReady) {  //not ready yet, retry in a second
                    mHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            onStarted();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Forwards camera images and sensor events into SessionImpl; sensor events also feed the pose
     * filter while it is switched on, so its state follows the same stream.
     */
    private class MyInputListener  implements InputManager.DataListener {
        @Override
        public void onImageReady(ImageFrame frame) {
            if (mImpl != null) {
                mImpl.onFrameAvailable(frame);
            }
        }

        @Override
        public void onSensorChanged(InertialProvider.SensorEventData data) {
            if (mImpl != null) {
                mImpl.onSensorDataAvailable(data);
            }
            if (bPoseFilter) {
                mPoseFilter.onSensorDataAvailable(data);
            }
        }

        @Override
        public void onError(int err) {
        }

        @Override
        public void onStarted() {}
    }

    public interface TARStatusListener {
        void onStarted();
        void onPaused();
        void onUpdated();
        void onStatus(RuntimeStatus status);
        void onError(RuntimeError error);
    }

    /************************/
    private boolean doOnStart() {
        if (mViewWidth ==0 ||mViewHeight == 0 || mImpl == null) {
            return false;
        }
        synchronized (mExecutorSync) {
            if (mTarStatusListener != null && mExecutor != null) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mTarStatusListener.onStarted();
                    }
                });
            }
            return true;
        }
    }

    public void setStatusListener(TARStatusListener listener) {
        mTarStatusListener = listener;
    }

    //Config
    public void configure(Config config) {
        // Must be called before resume(); each call replaces SessionImpl with a new one wired to a
        // fresh TarListener and the shared performance meter.
        mConfig = config;
        mImpl = new SessionImpl(mContext.get(), mConfig, new TarListener(), mMeter);
    }

    /**
     * Starts or resumes the AR session and starts the camera/sensor input.
     */
    public void resume() {
        resume((DumpManagerInterface) null);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void resume(DumpManagerInterface dumpManager) {
        Log.d("session","resume");
        if(mConfig == null) {
            Log.d(TAG, "You should call Configure before you can start a session");
            return;
        }
        mTimestamp = android.os.SystemClock.elapsedRealtimeNanos();
        mDumpManager = dumpManager;
        // A new executor is needed on every resume because pause() shuts down and drops the
        // previous one.
        mExecutor = Executors.newSingleThreadExecutor();
        // Handler is bound to the calling thread's looper and is used only for the start-retry in
        // onStarted.
        mHandler = new Handler();
        mInputManager = new InputManager(mContext.get(), mConfig, new MyInputListener());
        mInputManager.setDumpManger(dumpManager);
        mInputManager.start();
        mReady = true;
        mImpl.resume();
    }

    /**
     * Resume with additional camera frame and sensor data provider.
     * This is the alternative way to provide sensor/image data from
     * external source.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void resume(ExternalDataProvider externalDataProvider) {
        if (mConfig == null) {
            Log.d(TAG, "You should call Configure before you can start a session");
            return;
        }
        mTimestamp = android.os.SystemClock.elapsedRealtimeNanos();
        mExecutor = Executors.newSingleThreadExecutor();
        mHandler = new Handler();

        // Input from the provider is used only when config entry 263 is enabled and the provider
        // is non-null; otherwise this call creates no input manager.
        if (mConfig.isEnabled(263) && externalDataProvider != null) {
            mInputManager = new InputManager(mContext.get(), mConfig, new MyInputListener(), externalDataProvider);
            // A provider that reports selfControl starts its own input, so it is not started here
            // and pause() will not stop it.
            if (externalDataProvider.selfControl() == false) {
                mInputManager.start();
            } else {
                mIsExternalSourceSelfControl = true;
            }
        }
        mReady = true;
        mImpl.resume();
    }

    private boolean bPoseFilter = false;
    private boolean bPoseFilterSmooth = false;
    private PoseFilter mPoseFilter = new PoseFilter();
    /**
     * Each call flips the pose filter on or off and returns the new setting; sensor forwarding,
     * update(), pause() and reset() all follow it.
     */
    public boolean setAndGetAntiLostFlag()
    {
        bPoseFilter = !bPoseFilter;
        return bPoseFilter;
    }

    public boolean isPortrait() {
        return mConfig.getIntegerValue(513) == 1;
    }

    public void setDisplayGeometry(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    //Frame
    public Frame update() {
        synchronized(mFrameSync) {
            if (mWaitForReset == false) {
                if (hit_event == HIT_FINISHED) {
                    hit_event = HIT_SHOW;
                } else if (hit_event == HIT_SHOW) {
                    if (hit_test_callback != null && hit_results != null) {
                        boolean success = hit_results.size() > 0 ? true : false;
                        hit_test_callback.onHit(success, hit_results);
                        hit_test_callback = null;
                        hit_results = null;
                        hit_origin = null;
                    }
                    hit_event = HIT_IDLE;
                }
            } else {
                mCurrentFrame.updatedPlanes.clear();
            }
            if (bPoseFilter) {
                if (bPoseFilterSmooth) {
                    Pose smoothedPose = mPoseFilter.poseSmooth4(mCurrentFrame, mAnchorManager.getAllAnchors());
                    mCurrentFrame.displayPose.pose = smoothedPose;
                }
                // One-element array used as an out flag; when the filter reports it supplied an
                // anti-lost pose, the display pose is marked VALID.
                boolean[] isAntiLost = new boolean[]{false};
                Pose antiLostPose = mPoseFilter.poseAntiLost2(mCurrentFrame, isAntiLost, mAnchorManager.getAllAnchors());
                mCurrentFrame.displayPose.pose = antiLostPose;
                if (isAntiLost[0]) {
                    mCurrentFrame.displayPose.state = StatefulPose.State.VALID;
                }
            }
            // Returns the shared frame object itself, which the next tracker callback replaces
            // rather than modifies.
            return mCurrentFrame;
        }
    }

    //Control

    public void pause() {
        if (mIsExternalSourceSelfControl == false) {
            if (mInputManager != null) {
                mInputManager.stop();
            }
            mIsExternalSourceSelfControl = false;
        }
        mIsExternalSourceSelfControl = false;
        if (bPoseFilter) {
            mPoseFilter.stop();
        }
        if(mImpl != null) {
            mImpl.stop();
        }
        if (mDumpManager != null) {
            mDumpManager.onStop();
        }
        mReady = false;
        synchronized (mExecutorSync) {
            // The executor is swapped to null inside the lock before shutdown, so callbacks that
            // check it afterwards queue nothing new; already queued tasks still run.
            ExecutorService exec = mExecutor;
            mExecutor = null;
            if (exec != null) {
                exec.shutdown();
            }
        }
        mHandler = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void reset() {
        mTimestamp = android.os.SystemClock.elapsedRealtimeNanos();
        mWaitForReset = true;
        if (bPoseFilter) {
            mPoseFilter.reset();
        }
        if(mImpl != null) {
            mImpl.reset();
        }
        synchronized (mFrameSync) {
            mAnchorManager.reset();
            mCurrentFrame.planes.clear();
            mCurrentFrame.updatedPlanes.clear();
        }
        if (mDumpManager != null) {
            mDumpManager.onReset();
        }
    }

    /**
     * Drops the references held by a previously stopped session.
     */
    public void release() {
        mImpl = null;
        mDumpManager = null;
        mReady = false;
        mHandler = null;
        mConfig = null;
    }

    /*****************************************/

    public SessionHelper getHelper() {
        return (mImpl != null ? mImpl.getHelper() : null);
    }


    /**
     * @return a device-dependant creation timestamp.
     */
    public long getCreateTimeStamp() {
        return mTimestamp;
    }


    public boolean isSupported() {
        return true;
    }


    public void getProjectionMatrix(float[] mtx, int offset, float nearClip,
                                    float farClip) {
        if (mImpl != null)
            mImpl.getProjectionMatrix(mConfig.getIntegerValue(513), mViewWidth, mViewHeight, nearClip, farClip, mtx);
    }

    private PerformanceMeter mMeter = new PerformanceMeter();
    public PerformanceMeter getPerformanceMeter() {
        return mMeter;
    }

    /**
     * Guards mExecutor and the listener checks made before queuing work on it.
     */
    private Object mExecutorSync = new Object();
    private ExecutorService mExecutor = null;
    private Handler mHandler = null;

    //Anchors
    private void removeAnchor(Anchor anchor) {
        List<Anchor> anchors = new ArrayList<>();
        anchors.add(anchor);
        removeAnchors(anchors);
    }

    public void removeAnchors(Collection<Anchor> anchors) {
        mAnchorManager.removeAnchors(anchors);
    }

    public Collection<Anchor> getAllAnchors() {
        return  mAnchorManager.getAllAnchors();
    }

    public Collection<Plane> getAllPlanes() {
        return mAnchorManager.getAllPlanes();
    }


    //Add attachable anchor by pose
    public Anchor addAnchor(final Pose pose, final double frame_second, final int priority) {
        return mAnchorManager.addAnchor(pose,frame_second,priority);
    }

    public Config getConfig() {
        return mConfig;
    }


    public Pose getWorldPose() {
        if (mCurrentFrame == null)
            return null;
        return mCurrentFrame.getPose();
    }

    public float[] getCameraPreviewWH(float screenX, float screenY, float screenWidth, float screenHeight)
    {
        if (mConfig == null) {
            return new float[2];
        }
        boolean isPortrait = (mConfig.getIntegerValue(513) == 1);
        float imageWidth = mConfig.getIntegerValue(514);
        float imageHeight = mConfig.getIntegerValue(515);

        float imageX;
        float imageY;
        float w_screen;
        float h_screen;

        // In portrait the screen is rotated against the image: screen y becomes image x, width
        // minus screen x becomes image y, and width and height swap.
        if (isPortrait) {
            imageX = screenY;
            imageY = screenWidth - screenX;
            w_screen = screenHeight;
            h_screen = screenWidth;
        } else {
            imageX = screenX;
            imageY = screenY;
            w_screen = screenWidth;
            h_screen = screenHeight;
        }

        // Scales are image pixels per screen pixel; the smaller one tells which image axis was
        // cropped.
        float scaleX = imageWidth / w_screen;
        float scaleY = imageHeight / h_screen;
        float[] camerapreview = new float[2];
        // When scales match, the image fits the screen exactly and only scaling is needed.
        if (scaleX == scaleY) {
            camerapreview[0] = imageX * scaleX;
            camerapreview[1] = scaleX * imageY;
        } else if (scaleX > scaleY) {
            // image is cropped horizontally: shift x by half of the hidden width
            camerapreview[0] = ((imageWidth / scaleY - w_screen) / 2.0f + imageX) * scaleY;
            camerapreview[1] = imageY * scaleY;
        } else {
            // image is cropped vertically: shift y by half of the hidden height
            camerapreview[0] = imageX * scaleX;
            camerapreview[1] = scaleX * ((imageHeight / scaleX - h_screen) / 2.0f + imageY);
        }

        return camerapreview;
    }

    /**
     * Queues an asynchronous hit test for the next tracker frame; it is silently ignored while
     * another one is still in progress or when no config is set.
     */
    void hitTest(float x, float y, Frame.HitTestCallback callback) {
        if(hit_event != HIT_IDLE || mConfig == null)
            return;
        hit_origin = new float[] {x, y};
        hit_test_callback = callback;
        hit_event = HIT_BEGINE;
    }

    /**
     * Builds the list that update() later hands to the callback; a negative return code, an
     * unknown model type or a missing point cloud or plane leaves it empty, which reports success
     * false.
     */
    void onHitFinished(float[] pose, int ret_code, int model_type, int id) {
        List<HitResult> hit_results = new ArrayList<>();
        if (ret_code >= 0) {
            if (model_type == 99999) {
                // HitTest in pointcloud
                if (mCurrentFrame != null && mCurrentFrame.pointCloudPose != null) {
                    Log.d(TAG, "hit test in point:" + id);
                    PointCloudHitResult hit_pc_result = new PointCloudHitResult(
                            Pose.fromTarMatrix(pose), 0.0f, mCurrentFrame.pointCloud, mCurrentFrame.pointCloudPose.pose, id);
                    hit_results.add(hit_pc_result);
                }
            } else if (model_type == 99998) {
                // HitTest in planes
                Plane current_plane = null;
                Collection<Plane> internal_planes = mAnchorManager.getAllPlanes();
                if (internal_planes != null) {
                    // find the plane whose ID equals the supplied id
                    for (Plane plane : internal_planes) {
                        // Plane results are built only when the native id matches a plane the
                        // anchor manager already knows.
                        if (plane.internalPlaneId == id) {
                            current_plane = plane;
                            break;
                        }
                    }
                    if (current_plane != null) {
                        PlaneHitResult hit_plane_result = new PlaneHitResult(
                                Pose.fromTarMatrix(pose), 0.0f, current_plane, true, false, true);
                        hit_results.add(hit_plane_result);
                    }
                }
            }

        }
        // Assigns the field, not the local list of the same name, so update() can find it.
        this.hit_results = hit_results;
    }

    /**
     * Synchronous hit test against the point cloud only, using caller-supplied matrices; a
     * non-negative native return code is used as the point id.
     */
    List<HitResult> hitTest(float x, float y, float[] viewMatrix, float[] projMatrix) {
        List<HitResult> hit_results = new ArrayList<>();
        float[] hit_pose = new float[16];
        int ret_code = TARMarkerlessNative.tarHitTestV3(x, y, viewMatrix, projMatrix, hit_pose);
        if (ret_code >= 0) {
            // HitTest in pointcloud
            PointCloudHitResult hit_pc_result = new PointCloudHitResult(
                    Pose.fromTarMatrix(hit_pose), 0.0f, mCurrentFrame.pointCloud, mCurrentFrame.pointCloudPose.pose, ret_code);
            hit_results.add(hit_pc_result);
        }
        return hit_results;
    }

    /**
     * Maps the view point to camera-image pixels using the display size, then asks SessionImpl
     * with the input frame size; returns -1 when no input manager exists, which onHitFinished
     * treats as no hit.
     */
    int hitTest(float x, float y, float[] pose_matrix, int[] model_type, int[] id) {
        float[] past = getCameraPreviewWH(x, y, mViewWidth, mViewHeight);
        if (mInputManager != null) {
            return  mImpl.hitTest(past[0], past[1], mInputManager.frameWidth(), mInputManager.frameHeight(), pose_matrix, model_type, id);
        } else {
            return -1;
        }

    }
}
