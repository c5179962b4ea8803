/*
 * Pairs a validity flag with an intensity value that never change after construction;
 * createInvalid is the fallback for frames without an image, so callers should check isValid
 * before using the intensity, which is then 0.
 */
package com.tencent.tar;

/**
 * Average brightness of the camera image, 0 (dark) to 1 (bright).
 */
public class LightEstimate {
  private final boolean valid;
  private final float pixelIntensity;

  LightEstimate(boolean valid, float pixelIntensity) {
    this.valid = valid;
    this.pixelIntensity = pixelIntensity;
  }

  /**
   * For frames without a camera image: not valid, intensity 0.
   */
  static LightEstimate createInvalid() {
    return new LightEstimate(false, 0.0f);
  }

  public boolean isValid() {
    return valid;
  }

  public float getPixelIntensity() {
    return pixelIntensity;
  }
}
