/*
 * A SurfaceView that can be built from code or inflated from a layout through the three standard
 * view constructors; its camera control methods return without doing anything.
 */
package com.tencent.tar.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class TARBasicCameraPreview extends SurfaceView {
  public TARBasicCameraPreview(Context context) {
    super(context);
  }

  public TARBasicCameraPreview(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TARBasicCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void openCamera(int cameraDevId) {

  }

  public void startCamera() {

  }

  public void stopCamera() {

  }

  public void destroyCamera() {

  }

  public void requestStart() {

  }

  public void requestStop() {

  }
}
