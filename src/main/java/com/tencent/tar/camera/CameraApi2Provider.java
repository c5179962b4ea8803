/*
 * Streams frames from a Camera2 device into NV21 ImageFrames. requestStart creates a single-thread
 * executor for lifecycle callbacks and a handler thread for camera work, then opens the camera.
 * onOpened creates a capture session on an ImageReader surface, and onConfigured starts a
 * repeating 30 fps preview request and reports onStarted. Each image the reader delivers is
 * converted to NV21 on the handler thread, given a light estimate and passed to the listener
 * through provideFrame. requestStop queues doStop on the executor, which closes the device, waits
 * for onClosed, then releases the reader and handler thread and reports onStopped.
 */
package com.tencent.tar.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Range;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraApi2Provider extends CameraProvider {
    private static final String TAG = CameraApi2Provider.class.getSimpleName();
    /**
     * Held softly so the provider does not keep the context alive; openCamera reports
     * ERR_NOT_ACCESSABLE once it has been cleared.
     */
    private SoftReference<Context> mContext;
    private CameraDevice mCameraDevice;
    private ImageReader mImageReader;
    /**
     * Set by printCameraCharacteristics from the device's reported hardware level; stays false
     * when no level is reported.
     */
    private boolean mbLegacyCamera = false;
    private FrameRequestCallback mFrameRequestCbk;

    /**
     * Counts delivered frames and is incremented only after a frame has been passed on, so a null
     * image does not consume an id.
     */
    private long mFrameId = 0;

    /**
     * Reusable NV21 conversion buffer that grows when a larger frame arrives and never shrinks;
     * listeners receive a clone, so the next image can overwrite it.
     */
    private byte[] mData;

    private HandlerThread mHandlerThread;
    /**
     * Looper of mHandlerThread, on which device, session and image callbacks run. doStop sets it
     * to null, and onOpened uses that to detect a stop that overtook the open.
     */
    private Handler mPreviewHandler;

    /**
     * Single thread that delivers onStarted, onError and onStopped in submission order; null
     * before requestStart and after requestStop.
     */
    private ExecutorService mCallbackExecutor;

    /**
     * Set by onClosed and polled by doStop, both under the camera device's monitor.
     */
    private boolean mCameraClosed = false;

    private CameraDevice.StateCallback DeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            if (mPreviewHandler == null) {
                // Stop has already run, so the device is not kept open.
                cameraDevice.close();
                return;
            }
            try {
                // The session can only be created once the device is open; a failure here is
                // reported as ERR_OPEN_FAILED.
                createCameraPreviewSession();
            } catch (CameraAccessException e) {
                e.printStackTrace();
                postError(ERR_OPEN_FAILED, e.getMessage());
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Log.d(TAG, "camera disconnected");
            // Disconnect and error only report the condition; the device stays assigned until
            // requestStop closes it.
            postError(ERR_STATE_ERROR, "camera disconnected");
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            Log.e(TAG, "camera error: " + i);
            postError(ERR_STATE_ERROR, "camera state error: " + i);
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            Log.d(TAG, "camera closed");
            // Uses the same monitor doStop waits on, so the notify wakes it before its 100 ms
            // timeout.
            synchronized (mCameraDevice) {
                mCameraClosed = true;
                mCameraDevice.notifyAll();
            }

        }

    };

    private CameraCaptureSession.StateCallback mSessionPreviewStateCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // The device can be null here if doStop has already cleared it.
            if (null == mCameraDevice) {
                return;
            }

            try {
                // The request targets only the ImageReader surface and pins auto-exposure to a 30
                // to 30 fps range, matching mFps.
                CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                builder.addTarget(mImageReader.getSurface());
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                builder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(30, 30));

                CaptureRequest request = builder.build();
                // onStarted is queued only after the repeating request is accepted; frames
                // themselves arrive through the ImageReader listener, not the capture callback.
                session.setRepeatingRequest(request, mSessionCaptureCallback, mPreviewHandler);
                notifyStarted();

            } catch (CameraAccessException e) {
                e.printStackTrace();
                postError(ERR_OPEN_FAILED, e.getMessage());
            }

        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            postError(ERR_OPEN_FAILED, "createCameraPreviewSession failed");
        }
    };

    private CameraCaptureSession.CaptureCallback mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        }
    };

    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            try {
                processNextImage(imageReader);
            } catch (IllegalStateException e) {
                Log.d(TAG, "onImageAvailable: IllegalStateException " + e.getMessage());
            }
        }

        private void processNextImage(ImageReader imageReader) {
            // Taken before acquiring the image, so each frame carries both the host time of the
            // callback and the sensor's capture timestamp.
            long nsCallbackTime = SystemClock.elapsedRealtimeNanos();
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                Log.e(TAG, "onImageAvailable img is null");
                return;
            }

            long nsCaptureTime = image.getTimestamp();
            int width = image.getWidth();
            int height = image.getHeight();

            // NV21 holds a full Y plane plus quarter-size V and U planes, so 1.5 bytes per pixel;
            // 640x480 gives 307200 + 153600 = 460800 bytes.
            int dataSize = (int) (width * height * 1.5);
            if (mData == null || mData.length < dataSize) {
                mData = new byte[dataSize];
            }

            Image.Plane[] yuvPlanes = image.getPlanes();
            // A chroma pixel stride above 1 means U and V samples alternate in memory. With that and
            // unpadded rows the block copy below applies; other layouts are copied per sample.
            boolean bInterleaveUV = yuvPlanes[1].getPixelStride() > 1
                    && yuvPlanes[0].getRowStride() == width
                    && yuvPlanes[2].getRowStride() == width;
            if (bInterleaveUV) {
                // Build NV21: the Y plane first, then the V plane buffer (which already holds
                // interleaved V/U samples), then the last U byte that the V buffer lacks.
                int lpix = 0;
                ByteBuffer yBuffer = yuvPlanes[0].getBuffer();
                yBuffer.get(mData, lpix, width * height);
                lpix += width * height;
                ByteBuffer vBuffer = yuvPlanes[2].getBuffer();
                int vSize = vBuffer.remaining();
                vBuffer.get(mData, lpix, vSize);
                // assuming V and U are interleaved !!!
                ByteBuffer uBuffer = yuvPlanes[1].getBuffer();
                uBuffer.position(uBuffer.remaining() - 1);
                uBuffer.get(mData, lpix + vSize, 1);
            } else {
                ByteBuffer yBuffer = yuvPlanes[0].getBuffer();
                int yRowStride = yuvPlanes[0].getRowStride();
                // Copies Y row by row to drop row-stride padding; with width 640 and row stride
                // 704, row 1 is read from offset 704 and written at 640.
                for (int row = 0; row < height; row++) {
                    yBuffer.position(row * yRowStride);
                    yBuffer.get(mData, row * width, width);
                }
                ByteBuffer uBuffer = yuvPlanes[1].getBuffer();
                ByteBuffer vBuffer = yuvPlanes[2].getBuffer();
                int uvRowStride = yuvPlanes[1].getRowStride();
                int uvPixelStride = yuvPlanes[1].getPixelStride();
                int lpix = width * height;
                // Writes V before U for each chroma sample, which is NV21 order; offsets from
                // plane 1's strides index both chroma planes, and with an odd width or height the
                // last chroma column or row is not written.
                for (int row = 0; row < height / 2; row++) {
                    for (int col = 0; col < width / 2; col++) {
                        int offset = row * uvRowStride + col * uvPixelStride;
                        mData[lpix++] = vBuffer.get(offset);
                        mData[lpix++] = uBuffer.get(offset);
                    }
                }
            }

            // Reads the Y plane at the start of mData; the result is smoothed across calls by
            // static state in LightingEstimation.
            float intensity = LightingEstimation.getPixelIntensity(mData, width, height, 10);

            ImageFrame.ImageFrameBuilder builder = ImageFrame.createBuilder();
            // The data is cloned because mData is reused for the next image.
            builder.setFormat(ImageFrame.IMAGE_FORMAT_NV21)
                    .setCallbackTime(nsCallbackTime)
                    .setCaptureTime(nsCaptureTime)
                    .setFrameId(mFrameId)
                    .setWidth(width)
                    .setHeight(height)
                    .setData(mData.clone())
                    .setLightEstimate(intensity)
                    .setIsFrontCamera(mFrontCamera);

            // The listener runs synchronously on the handler thread, and the image is closed only
            // after it returns, so the reader's single slot stays occupied until then.
            provideFrame(builder.build());

            image.close();
            ++mFrameId;
        }
    };

    /**
     * Only stores the request; nothing is opened until requestStart. The frame rate is fixed at 30
     * to match the capture request.
     */
    public CameraApi2Provider(Context context, int width, int height, boolean frontCamera) {
        mContext = new SoftReference<>(context);
        this.mCameraWidth = width;
        this.mCameraHeight = height;
        this.mFrontCamera = frontCamera;
        this.mFps = 30;
    }

    public void requestStart(FrameRequestCallback callback) {
        mFrameRequestCbk = callback;
        // The executor must exist before openCamera so that errors raised while opening can be
        // delivered.
        mCallbackExecutor = Executors.newSingleThreadExecutor();

        mHandlerThread = new HandlerThread("Camera_2");
        mHandlerThread.start();
        // The handler must exist before openCamera, which gives it to the ImageReader listener and
        // to the camera open call.
        mPreviewHandler = new Handler(mHandlerThread.getLooper());

        if (mCameraWidth > 0 && mCameraHeight > 0) {
            openCamera(mCameraWidth, mCameraHeight);
        } else {
            // A non-positive size is reported without opening the camera, but the threads are
            // already created, so requestStop is still needed to release them.
            postError(ERR_INVALID_REQUEST, "invalid requested width or height (w, h): (" + mCameraWidth + ", " + mCameraHeight + ")");
        }
    }

    public void requestStop() {
        if (mCallbackExecutor != null) {
            // doStop is queued behind any pending notifications; shutdown still runs queued tasks
            // but rejects later ones, which notifyStarted and postError catch and log. A second
            // requestStop finds the field null and does nothing.
            mCallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    doStop();
                }
            });
            mCallbackExecutor.shutdown();
            mCallbackExecutor = null;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void doStop() {
        if (mCameraDevice != null) {
            // The monitor is held from close() until wait(), so onClosed, which needs the same
            // monitor, cannot set the flag before it is reset here; wait releases the monitor, and
            // the 100 ms timeout re-checks the flag.
            synchronized (mCameraDevice) {
                mCameraDevice.close();
                mCameraClosed = false;
                while (!mCameraClosed) {
                    try {
                        mCameraDevice.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        // Quitting the thread stops further camera and image callbacks; clearing mPreviewHandler
        // makes a late onOpened close the device instead of starting a session.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mPreviewHandler = null;
        }

        if (mFrameRequestCbk != null) {
            mFrameRequestCbk.onStopped(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openCamera(int width, int height) {
        Context context = mContext.get();
        if (context == null) {
            postError(ERR_NOT_ACCESSABLE, "context is null");
            return;
        }

        // A one-image YUV_420_888 reader at the requested size whose listener runs on the handler
        // thread.
        mImageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 1);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mPreviewHandler);
        String devId = "0";
        if (mFrontCamera) {
            devId = "1";
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Queried for logging and to set mbLegacyCamera before the open is requested.
        printCameraCharacteristics(cameraManager, devId);
        try {
            // The open completes asynchronously through DeviceStateCallback; a missing permission
            // surfaces as SecurityException and is reported the same way as an access failure.
            cameraManager.openCamera(devId, this.DeviceStateCallback, mPreviewHandler);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
            postError(ERR_NOT_ACCESSABLE, e.getMessage());
        }
    }

    private void createCameraPreviewSession() throws CameraAccessException {
        mCameraDevice.createCaptureSession(
                Collections.singletonList(mImageReader.getSurface()),
                mSessionPreviewStateCallback, mPreviewHandler);
    }

    /**
     * The notification is dropped if the executor does not exist or has been shut down, that is
     * before requestStart or after requestStop.
     */
    private void notifyStarted() {
        // Read once into a local so that requestStop nulling the field cannot take effect between
        // the check and the call.
        ExecutorService executor = mCallbackExecutor;
        if (executor != null) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mFrameRequestCbk != null) {
                            mFrameRequestCbk.onStarted(CameraApi2Provider.this);
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.d(TAG, "notifyStarted: executor already shut down");
            }
        }
    }

    /**
     * The error is dropped before requestStart and after requestStop, when no executor exists or
     * it has been shut down.
     */
    private void postError(final int errCode, final String errDesc) {
        ExecutorService executor = mCallbackExecutor;
        if (executor != null) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mFrameRequestCbk != null) {
                            mFrameRequestCbk.onError(CameraApi2Provider.this, errCode, errDesc);
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.d(TAG, "postError: executor already shut down");
            }
        }
    }

    private void printCameraCharacteristics(CameraManager manager, String devId) {
        try {
            CameraCharacteristics characteristics =
                    manager.getCameraCharacteristics(devId);

            int timestampSource =
                    characteristics.get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE);
            Log.d(TAG, "TIMESTAMP_SOURCE: " + timestampSource);

            float[] foucsLens = characteristics
                    .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            Log.d(TAG, "camera focus lens: " + Arrays.toString(foucsLens));
            assert foucsLens != null;

            float maxFoucsLens = 0;
            // Keeps the largest focal length, starting from 0.
            for (float foucsLen : foucsLens) {
                maxFoucsLens = maxFoucsLens < foucsLen ? foucsLen : maxFoucsLens;
            }
            Log.d(TAG, "camera max focus lens: " + maxFoucsLens);

            Range[] range = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Log.d(TAG, Arrays.toString(range));

            characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

            Integer iSupportHwLevel =
                    characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (iSupportHwLevel != null) {
                // Only the LEGACY level sets the flag; any other reported level clears it.
                mbLegacyCamera = iSupportHwLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            }
            Log.d(TAG, "INFO_SUPPORTED_HARDWARE_LEVEL:" + iSupportHwLevel);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
