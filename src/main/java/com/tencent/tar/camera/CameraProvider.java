/*
 * Abstract camera source: subclasses start and stop capture on request and hand each frame to the
 * registered listener through provideFrame, while lifecycle events and the negative error codes go
 * to a FrameRequestCallback. A static check uses the platform level and the hardware level of
 * camera "0" to decide whether the Camera2 path applies.
 */
package com.tencent.tar.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class CameraProvider {
   public static final int ERR_INVALID_REQUEST = -1;
   public static final int ERR_NOT_ACCESSABLE = -2;
   public static final int ERR_OPEN_FAILED = -3;
   public static final int ERR_STATE_ERROR = -4;

   public interface FrameRequestCallback {
      void onStarted(CameraProvider cameraProvider);

      void onStopped(CameraProvider cameraProvider);

      void onError(CameraProvider cameraProvider, int errorCode, String msg);
   }

   public interface FrameAvailableListener {
      void onFrameAvailable(ImageFrame frame);
   }

   private FrameAvailableListener mListener;

   public int mCameraWidth;
   public int mCameraHeight;
   public int mFps;
   public boolean mFrontCamera = false;

   public abstract void requestStart(FrameRequestCallback callback);

   public abstract void requestStop();

   public void setFrameAvailableListener(FrameAvailableListener listener) {
      mListener = listener;
   }

   /**
    * Runs on the caller's thread, and frames are dropped while no listener is set.
    */
   protected void provideFrame(ImageFrame frame) {
      if (mListener != null) {
         mListener.onFrameAvailable(frame);
      }
   }

   private static boolean isLeagcyCamera(Context context) {
      boolean bLegacyCamera = false;
      // With a context the answer defaults to legacy and is cleared only when a non-LEGACY
      // hardware level is read, so an access failure counts as legacy; a null context returns
      // false, leaving isCamera2ApiSurpport to depend on the SDK level alone.
      if (context != null) {
         bLegacyCamera = true;
         CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
         try {
            CameraCharacteristics cameraCharacteristics =
                    cameraManager.getCameraCharacteristics("0");
            Integer iSupportHwLevel =
                    cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (iSupportHwLevel != null) {
               bLegacyCamera = iSupportHwLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            }
         } catch (CameraAccessException e) {
            e.printStackTrace();
         }
      }
      return bLegacyCamera;
   }

   public static boolean isCamera2ApiSurpport(Context context) {
      return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isLeagcyCamera(context));
   }
}
