/*
 * Merges camera frames and sensor readings into one DataListener and can also pass both to a dump
 * manager. A camera or sensor provider exists only when its config flag is enabled. The first
 * constructor builds the providers itself, and the second takes them from an ExternalDataProvider.
 * start and stop forward only to providers that exist, and the camera's start and error callbacks
 * are relayed to the listener.
 */
package com.tencent.tar.internal;

import android.content.Context;

import com.tencent.tar.Config;
import com.tencent.tar.camera.CameraApi1Provider;
import com.tencent.tar.camera.CameraApi2Provider;
import com.tencent.tar.camera.CameraProvider;
import com.tencent.tar.camera.ImageFrame;

public class InputManager implements CameraProvider.FrameAvailableListener, InertialProvider.EventListener {
    public interface DataListener {
        void onSensorChanged(InertialProvider.SensorEventData data);
        void onImageReady(ImageFrame frame);
        void onError(int error_code);
        void onStarted();
    }
    /**
     * Expected to be non-null, as both constructors assert; every relayed event goes through it.
     */
    private DataListener mListener = null;
    private CameraProvider mImageProvider = null;
    private InertialProvider mSensorProvider = null;
    private int mImageFrameWidth = 0;
    private int mImageFrameHeight = 0;

    private DumpManagerInterface mDumpManager = null;

    public InputManager(Context context, Config config, DataListener listener) {
        mListener = listener;
        assert(mListener != null);
        // With this flag off, mImageProvider stays null, start and stop skip the camera, and the
        // frame size stays 0.
        if (config.isEnabled(266)) {
            mImageFrameWidth = config.getIntegerValue(514);
            mImageFrameHeight = config.getIntegerValue(515);

            // The Camera2-based provider is used only when the config asks for it and the device
            // supports it; otherwise the Camera1-based provider is built with the same size and
            // flag.
            if (config.getIntegerValue(516) == 2 && CameraProvider.isCamera2ApiSurpport(context)) {
                mImageProvider = new CameraApi2Provider(context, mImageFrameWidth, mImageFrameHeight, config.getIntegerValue(518) == 1);
            } else {
                mImageProvider = new CameraApi1Provider(context, mImageFrameWidth, mImageFrameHeight, config.getIntegerValue(518) == 1);
            }
            // Registers this object so onFrameAvailable relays each frame.
            mImageProvider.setFrameAvailableListener(this);
        }
        if (config.isEnabled(267)) {
            mSensorProvider = new InertialProviderImpl(context);
            mSensorProvider.addEventListener(this);
        }
    }

    /**
     * Frame size always comes from the external provider, even when the camera flag is off.
     */
    public InputManager(Context context, Config config, DataListener listener, ExternalDataProvider externalDataProvider) {
        mListener = listener;
        assert(mListener != null);
        assert(externalDataProvider != null);
        mImageFrameWidth = externalDataProvider.getFrameWidth();
        mImageFrameHeight = externalDataProvider.getFrameHeight();
        if (config.isEnabled(266)) {
            mImageProvider = externalDataProvider.getCameraProvider();
            assert (mImageProvider != null);
            mImageProvider.setFrameAvailableListener(this);
        }
        if (config.isEnabled(267)) {
            mSensorProvider = externalDataProvider.getInertialProvider();
            assert (mSensorProvider != null);
            mSensorProvider.addEventListener(this);
        }
    }

    /**
     * Optional; while it is null, frames and sensor data are not passed to a dump manager.
     */
    public void setDumpManger(DumpManagerInterface dumpManager) {
        mDumpManager = dumpManager;
    }

    public void start() {
        if (mImageProvider != null) {
            // Only onStarted and onError reach the listener; onStopped is ignored.
            mImageProvider.requestStart(new CameraProvider.FrameRequestCallback() {
                @Override
                public void onStarted(CameraProvider provider) {
                    mListener.onStarted();
                }

                @Override
                public void onError(CameraProvider provider, int errorCode, String errorString) {
                    mListener.onError(errorCode);
                }

                @Override
                public void onStopped(CameraProvider provider) {

                }
            });
        }
        if (mSensorProvider != null) {
            // Sensors resume as soon as the camera start has been requested, without waiting for
            // onStarted.
            mSensorProvider.resume();
        }
    }

    public void stop() {
        if (mImageProvider != null) {
            mImageProvider.requestStop();
        }
        if (mSensorProvider != null) {
            mSensorProvider.stop();
        }
    }

    public int frameWidth() {
        return mImageFrameWidth;
    }

    public int frameHeight() {
        return mImageFrameHeight;
    }

    @Override
    public void onSensorChanged(InertialProvider.SensorEventData data) {
        // The listener receives the data before the dump manager does.
        mListener.onSensorChanged(data);
        if (mDumpManager != null) {
            mDumpManager.onSensorDataAvailable(data.sensorType, data.timestamp, data.values);
        }
    }

    @Override
    public boolean isDeviceNeeded(int type) {
        // Accepts every sensor type, so the provider forwards all sensors it has registered.
        return true;
    }

    @Override
    public void onFrameAvailable(ImageFrame frame) {
        mListener.onImageReady(frame);
        if (mDumpManager != null) {
            mDumpManager.onImageFrameReady(frame);
        }
    }
}
