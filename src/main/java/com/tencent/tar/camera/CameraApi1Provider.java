/*
 * Delivers camera preview frames through the legacy android.hardware.Camera API. The constructor
 * adds a 1x1 SurfaceView to the activity. requestStart opens the camera with the requested facing
 * on the caller's thread, then tries to start the preview on the UI thread every 50 ms until the
 * surface exists. Each preview frame is copied into an ImageFrame with a light estimate and handed
 * to provideFrame, while a fixed set of callback buffers is recycled. Start and error
 * notifications reach the FrameRequestCallback through a single-thread executor, but onStopped is
 * called directly on whichever thread releases the camera.
 */
package com.tencent.tar.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class CameraApi1Provider extends CameraProvider {
    private static final String TAG = CameraApi1Provider.class.getSimpleName();

    public DefaultCameraPreview mCameraPreview;

    private boolean mbLegacyCamera = false;
    /**
     * Starts at 0 and goes up by one per delivered frame, so ids count frames across restarts of
     * the preview.
     */
    private long mFrameId = 0;
    private FrameRequestCallback mFrameRequestCbk;
    private ExecutorService mCallbackExecutor;
    private Handler mUiHandler;
    /**
     * Read in processNextImage so the preview size is fetched from the camera once rather than on
     * every frame; surfaceChanged sets it back to true after each preview restart.
     */
    private boolean mNeedGetParameters = true;

    private int mFrameWidth;
    private int mFrameHeight;

    private SoftReference<Context> mContext;
    /**
     * The one buffer not queued in the camera; onPreviewFrame swaps it with each incoming frame
     * array.
     */
    private byte[] mFrameBuffs = null;


    /**
     * The context must be an Activity, or the cast throws ClassCastException and the constructor
     * fails. The 1x1 layout gives the camera a real display surface while taking almost no space
     * on screen.
     */
    public CameraApi1Provider(Context context, int width, int height, boolean isfront) {
        mContext = new SoftReference<>(context);

        mCameraWidth = width;
        mCameraHeight = height;
        mFps = 30;
        mFrontCamera = isfront;

        mCameraPreview = new DefaultCameraPreview(mContext.get());
        try {
            ((Activity) context).addContentView(mCameraPreview, new ViewGroup.LayoutParams(1, 1));
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void requestStart(FrameRequestCallback cbk) {
        this.mFrameRequestCbk = cbk;
        // A fresh single-thread executor per start keeps onStarted and onError off the UI thread
        // and in posting order.
        this.mCallbackExecutor = Executors.newSingleThreadExecutor();
        this.mUiHandler = new Handler(Looper.getMainLooper());

        // Zero sizes pass this check and only negative ones are rejected, e.g. width -1, height
        // 480 posts "(-1, 480)" as error -1.
        if (mCameraWidth >= 0 && mCameraHeight >= 0) {
            mCameraPreview.requestStart();
            // ready() is true as soon as open() succeeded, so onStarted can be sent before the
            // preview actually runs; start() happens later on the UI handler.
            if (mCameraPreview.ready()) {
                notifyStarted();
            }
        } else {
            postError(-1, "invalid requested width or height (w, h): (" + mCameraWidth + ", " + mCameraHeight + ")");
        }
    }

    @Override
    public void requestStop() {
        // The stop task runs on the UI thread, where the camera is used. shutdown() still runs the
        // queued tasks. Nulling the executor makes later notify and error calls do nothing.
        if (mCallbackExecutor != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCameraPreview.requestStop();
                }
            });
            mCallbackExecutor.shutdown();
            mCallbackExecutor = null;
        }
    }

    private void notifyStarted() {
        if (mCallbackExecutor != null) {
            mCallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mFrameRequestCbk != null) {
                        mFrameRequestCbk.onStarted(CameraApi1Provider.this);
                    }
                }
            });
        }
    }

    /**
     * notify error
     *
     * @param errorCode error code
     * @param errorDes  description of the error
     */
    void postError(final int errorCode, final String errorDes) {
        if (mCallbackExecutor != null) {
            mCallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mFrameRequestCbk != null) {
                        mFrameRequestCbk.onError(CameraApi1Provider.this, errorCode, errorDes);
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void processNextImage(byte[] data, Camera camera) {
        // The same timestamp is used as both capture and callback time, since this API gives no
        // sensor timestamp.
        long callbackTime = SystemClock.elapsedRealtimeNanos();

        if (mNeedGetParameters) {
            mFrameWidth = camera.getParameters().getPreviewSize().width;
            mFrameHeight = camera.getParameters().getPreviewSize().height;
            mNeedGetParameters = false;
        }

        float light = LightingEstimation.getPixelIntensity(data, mFrameWidth, mFrameHeight, 10);

        ImageFrame.ImageFrameBuilder builder = ImageFrame.createBuilder();
        // data is cloned because onPreviewFrame returns this array to the camera as a callback
        // buffer on the next frame, which would overwrite the frame contents.
        builder.setFormat(3)
                .setCallbackTime(callbackTime)
                .setCaptureTime(callbackTime)
                .setFrameId(mFrameId)
                .setWidth(mFrameWidth)
                .setHeight(mFrameHeight)
                .setData(data.clone())
                .setLightEstimate(light)
                .setIsFrontCamera(mFrontCamera);
        ImageFrame frame = builder.build();
        provideFrame(frame);
        mFrameId++;
    }


    /**
     * Results of start(); only START_BEFORE_SURFACE_CREATED makes startCameraSecurity schedule
     * another attempt.
     */
    public enum START_CAMERA_STATUS {
        START_OK,
        START_ERR,
        START_BEFORE_OPEN,
        START_BEFORE_SURFACE_CREATED,
        HAVE_BEEN_START,
    }

    ///默认用api1 实现的相机预览控件
    class DefaultCameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
        private Camera mCamera;
        private boolean mStarted = false;
        private boolean mSurfaceCreated = false;
        public int mCameraId = -1;
        /**
         * Incremented on each scheduled start attempt and checked against 10 in
         * startCameraSecurity; requestStart does not reset it.
         */
        public int sRestartCameraTimes = 0;

        public DefaultCameraPreview(Context context) {
            super(context);
            init();
        }

        public DefaultCameraPreview(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public DefaultCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // Registering this view as holder callback lets the surface lifecycle attach, restart
            // and release the camera.
            getHolder().addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCreated(): called");
            mSurfaceCreated = true;
            // Covers the case where the camera was opened before the surface existed; an
            // IOException here is only logged, so the preview would have no display.
            if (ready()) {
                try {
                    mCamera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "surfaceChanged(): called");
            if (ready()) {

                // A running preview is stopped before reorienting; otherwise this is the first
                // start, so the buffered frame callback is registered. Because this path starts
                // the preview itself, a later start() can return HAVE_BEEN_START.
                if (mStarted) {
                    mCamera.stopPreview();
                } else {
                    mCamera.setPreviewCallbackWithBuffer(this);
                }

                setCameraDisplayOrientation(mCameraId, mCamera);
                mCamera.startPreview();
                mStarted = true;

                mNeedGetParameters = true;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed(): called");
            mSurfaceCreated = false;
            // After this, the camera is released.
            stopPreviewAndRelease();
        }

        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            // Buffer rotation: the spare buffer goes back to the camera first, then this frame is
            // processed (and cloned), then its array becomes the next spare. With three buffers
            // queued in open(), the camera always has buffers to fill. E.g. frame in buffer A:
            // spare B is queued, A is copied, A becomes the spare.
            camera.addCallbackBuffer(mFrameBuffs);
            processNextImage(data, camera);
            mFrameBuffs = data;
        }

        public void requestStart() {
            // open() runs synchronously on the caller's thread; only the preview start is deferred
            // to the UI thread.
            open();
            startCameraSecurity();
        }

        public void requestStop() {
            stopPreviewAndRelease();
        }

        private boolean open() {
            boolean success = false;


            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Picks the first camera index whose facing matches mFrontCamera; if none matches,
            // mCameraId keeps its previous value.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                int cameraIndex = CameraApi1Provider.this.mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                if (cameraInfo.facing == cameraIndex) {
                    mCameraId = i;
                    Log.d(this.getClass().getSimpleName(), "mBackCameraIndex: " + mCameraId);
                    break;
                }
            }
            if (mCameraId == -1) {
                //没有找到相机。
                postError(-1, "can not find back camera id:");
            } else {
                try {

                    stopPreviewAndRelease();		// 先切换 可以安全的重新打开

                    mCamera = Camera.open(mCameraId);
                    // 12 bits per pixel, the size of an NV21 frame, the default preview format;
                    // e.g. 640x480 gives 460800 bytes. The requested size is used, so it must
                    // match the preview size set in setParameter.
                    int bufferlength = mCameraWidth * mCameraHeight * 3/2 ;

                    mFrameBuffs = new byte[bufferlength];
                    mCamera.addCallbackBuffer(new byte[bufferlength]);
                    mCamera.addCallbackBuffer(new byte[bufferlength]);
                    mCamera.addCallbackBuffer(new byte[bufferlength]);

                    // init camera parameters
                    setParameter(mCameraWidth, mCameraHeight, mFps);

                    // When the surface is not there yet, surfaceCreated attaches it later.
                    if (mSurfaceCreated) {
                        mCamera.setPreviewDisplay(getHolder());
                    }

                    success = true;
                } catch (Exception e) {
                    Log.e(TAG, "open(): Exception caught, " + getClass().getName() + " " + e.toString());
                    postError(-1, "open camera failed: " + e.toString());
                }

                if (!success) {
                    // If Camera.open itself threw, mCamera is null and release() does nothing.
                    release();     //将相机释放了，已经处于stop状态
                }


            }
            return success;

        }

        public boolean ready() {
            return mCamera != null;
        }

        /**
         * Stops a running preview around the parameter change and restarts it afterwards.
         * Supported preview sizes are only logged, not checked against the request.
         */
        private boolean setParameter(int width, int height, int fps) {
            boolean success = false;

            if (ready()) {
                if (mStarted) {
                    mCamera.stopPreview();
                }

                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setRecordingHint(true);
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                for (int i = 0; i < sizes.size(); i++) {
                    Log.i(this.getClass().getSimpleName(), "getSupportedPreviewSizes : " + sizes.get(i).width + " " + sizes.get(i).height);
                }
                parameters.setPreviewSize(width, height);
                List<String> foucsModes = parameters.getSupportedFocusModes();
                // Continuous video focus is set only when the device lists it; otherwise the
                // default focus mode stays.
                if(foucsModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                parameters.setPreviewFrameRate(fps);

                mCamera.setParameters(parameters);

                if (mStarted) {
                    mCamera.startPreview();
                }

                success = true;
            }

            return success;
        }

        /**
         * Posts start() to the main looper after 50 ms and reschedules only while the surface is
         * missing. The counter is checked after incrementing: calls 1 to 9 can reschedule, the
         * tenth cannot, so start() runs at most 10 times, about 500 ms in total.
         */
        private void startCameraSecurity() {
            ++sRestartCameraTimes;
            Log.w(TAG, "startCameraSecurity : " + sRestartCameraTimes);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    START_CAMERA_STATUS startCameraStatus = start();
                    if (startCameraStatus == START_CAMERA_STATUS.START_BEFORE_SURFACE_CREATED) {
                        if (sRestartCameraTimes < 10) startCameraSecurity();
                    }
                }
            }, 50);
        }

        /**
         * Checks run in a fixed order: camera opened, then surface created, then not already
         * started. Only when all pass does it set orientation, register the buffered callback and
         * start the preview.
         */
        public START_CAMERA_STATUS start() {
            START_CAMERA_STATUS startCameraStatus = START_CAMERA_STATUS.START_ERR;
            if (!ready()) {
                Log.w(TAG, "Start error before open called!");
                startCameraStatus = START_CAMERA_STATUS.START_BEFORE_OPEN;
            } else if (!mSurfaceCreated) {
                Log.w(TAG, "You should start preview after surface created!");
                startCameraStatus = START_CAMERA_STATUS.START_BEFORE_SURFACE_CREATED;
            } else if (mStarted) {
                Log.w(TAG, "Camera has been started!");
                startCameraStatus = START_CAMERA_STATUS.HAVE_BEEN_START;
            } else {
                mStarted = true;
                setCameraDisplayOrientation(mCameraId, mCamera);
                mCamera.setPreviewCallbackWithBuffer(this);
                mCamera.startPreview();
                startCameraStatus = START_CAMERA_STATUS.START_OK;
            }
            return startCameraStatus;
        }

        // must be called after open()
        private void release() {
            // Releases without stopping the preview or clearing the callback; in the code shown it
            // runs only after a failed open, where no preview was started. onStopped is called on
            // the calling thread.
            if (ready()) {
                mStarted = false;
                mCamera.release();
                mCamera = null;
                if (mFrameRequestCbk != null) {
                    mFrameRequestCbk.onStopped(CameraApi1Provider.this);
                }
            }
        }

        private void stopPreview() {
            if (ready()) {
                mStarted = false;
                Camera camera = mCamera;
                mCamera = null;
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                if (mFrameRequestCbk != null) {
                    mFrameRequestCbk.onStopped(CameraApi1Provider.this);
                }
            }
        }

        /**
         * mCamera is cleared before teardown so ready() is already false while the camera is
         * stopped. The frame callback is removed before stopPreview so no more frames reach
         * processNextImage. Called from open() before reopening, from surfaceDestroyed and from
         * requestStop, with onStopped called synchronously on that thread.
         */
        private void stopPreviewAndRelease() {
            if (ready()) {
                mStarted = false;
                Camera camera = mCamera;
                mCamera = null;
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                if (mFrameRequestCbk != null) {
                    mFrameRequestCbk.onStopped(CameraApi1Provider.this);
                }
            }
        }

        private void setCameraDisplayOrientation(int cameraId, Camera camera) {
            Context context = CameraApi1Provider.this.mContext.get();
            // The soft reference may have been cleared; then error -2 is posted and the display
            // orientation is left unchanged.
            if (context == null) {
                postError(-2, "context is null");
                return;
            }
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();
            int degrees = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;    // Natural orientation
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;   // Landscape left
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;// Upside down
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;// Landscape right
            }

            int result;
            // E.g. front camera with sensor orientation 270 at rotation 0: (270+0)%360 = 270,
            // mirrored (360-270)%360 = 90. Back camera with orientation 90 at rotation 90:
            // (90-90+360)%360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);
        }
    }
}
