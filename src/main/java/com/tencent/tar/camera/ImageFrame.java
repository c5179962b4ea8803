/*
 * Carries one camera frame's pixels and metadata, filled in through ImageFrameBuilder and read
 * back through getters. All state lives in a private FrameData that the frame and its builder both
 * point to, so the builder's setters write straight into it. A builder made from an existing frame
 * shares that frame's FrameData, and a builder keeps writing into any frame it has already built.
 */
package com.tencent.tar.camera;

public class ImageFrame {
  /**
   * Format codes stored in mFormat; the camera provider sets IMAGE_FORMAT_NV21.
   */
  public static final int IMAGE_FORMAT_RGB = 0;
  public static final int IMAGE_FORMAT_BGR = 1;
  public static final int IMAGE_FORMAT_GRAY = 2;
  public static final int IMAGE_FORMAT_NV21 = 3;
  public static final int IMAGE_FORMAT_YV12 = 4;
  public static final int IMAGE_FORMAT_iOS = 5;
  public static final int IMAGE_FORMAT_UNITY_PC = 6;
  public static final int IMAGE_FORMAT_UNITY_ANDROID_BACK = 7;
  public static final int IMAGE_FORMAT_UNITY_ANDROID_FRONT = 8;
  public static final int IMAGE_FORMAT_UNITY_iOS_BACK = 9;
  public static final int IMAGE_FORMAT_UNITY_iOS_FRONT = 10;
  public static final int IMAGE_FORMAT_RGBA = 11;

  public static final int IMAGE_FORMAT_COMPRESSED_JPEG8 = 255;

  /**
   * Shared with any builder that produced this frame or was created from it.
   */
  private FrameData mFrameData;

  private ImageFrame(FrameData frame) {
    this.mFrameData = frame;
  }

  public static ImageFrameBuilder createBuilder() {
    return new ImageFrameBuilder();
  }

  public static ImageFrameBuilder createBuilder(ImageFrame frame) {
    return new ImageFrameBuilder(frame);
  }

  /**
   * Returns the stored array itself, so a caller's changes are seen by every holder of this frame;
   * the same holds for the RGB and tiny-frame arrays.
   */
  public byte[] getData() {
    return mFrameData.mData;
  }

  public int getWidth() {
    return mFrameData.mWidth;
  }

  public int getHeight() {
    return mFrameData.mHeight;
  }

  public int getFormat() {
    return mFrameData.mFormat;
  }

  public long getCallbackTime() {
    return mFrameData.mCallbackTime;
  }

  public long getCaptureTime() {
    return mFrameData.mCaptureTime;
  }

  public long getFrameId() {
    return mFrameData.mFrameId;
  }

  public float getLightEstimate() {
    return mFrameData.mLightEstimate;
  }

  public boolean getIsFrontCamera() {
    return mFrameData.mIsFrontCamera;
  }

  public byte[] getRgbData() {
    return mFrameData.mRgbData;
  }

  public int getRgbWidth() {
    return mFrameData.mRgbWidth;
  }

  public int getRgbHeight() {
    return mFrameData.mRgbHeight;
  }

  public boolean getUsingCompressedData() {
    return mFrameData.mUseCompressedData;
  }

  public byte[] getTinyFrameData() {
    return mFrameData.mTinyFrameData;
  }

  public int getTinyFrameWidth() {
    return mFrameData.mTinyFrameWidth;
  }

  public int getTinyFrameHeight() {
    return mFrameData.mTinyFrameHeight;
  }

  public boolean getHasTinyFrame() {
    return mFrameData.mHasTinyFrame;
  }

  private static final class FrameData {
    private int mWidth;
    private int mHeight;
    private byte[] mData;
    private int mFormat;
    private long mCallbackTime;
    private long mCaptureTime;
    private long mFrameId;
    /**
     * Value reported when no estimate is set; the camera provider sets one on every frame.
     */
    private float mLightEstimate = 0.5f;
    private boolean mIsFrontCamera = false;
    private byte[] mRgbData;
    private int mRgbWidth;
    private int mRgbHeight;
    /**
     * The RGB, compressed and tiny-frame fields are set only through the builder and otherwise
     * stay false, zero or null.
     */
    private boolean mUseCompressedData = false;
    private byte[] mTinyFrameData;
    private int mTinyFrameWidth;
    private int mTinyFrameHeight;
    private boolean mHasTinyFrame;
  }

  /**
   * Each setter returns the same builder for chaining; build can be called more than once, and
   * every frame it returns wraps the same FrameData.
   */
  public static class ImageFrameBuilder {
    private FrameData mFrameData;

    private ImageFrameBuilder() {
      mFrameData = new FrameData();
    }

    private ImageFrameBuilder(ImageFrame frame) {
      // No copy is made, so setters on this builder also change the source frame.
      this.mFrameData = frame.mFrameData;
    }

    public ImageFrame build() {
      return new ImageFrame(mFrameData);
    }

    public ImageFrameBuilder setWidth(int width) {
      this.mFrameData.mWidth = width;
      return this;
    }

    public ImageFrameBuilder setHeight(int height) {
      this.mFrameData.mHeight = height;
      return this;
    }

    public ImageFrameBuilder setData(byte[] data) {
      this.mFrameData.mData = data;
      return this;
    }

    public ImageFrameBuilder setFormat(int format) {
      mFrameData.mFormat = format;
      return this;
    }

    public ImageFrameBuilder setCallbackTime(long callbackTime) {
      this.mFrameData.mCallbackTime = callbackTime;
      return this;
    }

    public ImageFrameBuilder setCaptureTime(long captureTime) {
      this.mFrameData.mCaptureTime = captureTime;
      return this;
    }

    public ImageFrameBuilder setFrameId(long frameId) {
      this.mFrameData.mFrameId = frameId;
      return this;
    }

    public ImageFrameBuilder setLightEstimate(float lightEstimate) {
      this.mFrameData.mLightEstimate = lightEstimate;
      return this;
    }

    public ImageFrameBuilder setIsFrontCamera(boolean isFrontCamera) {
      this.mFrameData.mIsFrontCamera = isFrontCamera;
      return this;
    }

    public ImageFrameBuilder setRgbData(byte[] rgbData) {
      this.mFrameData.mRgbData = rgbData;
      return this;
    }

    public ImageFrameBuilder setRgbWidth(int rgbWidth) {
      this.mFrameData.mRgbWidth = rgbWidth;
      return this;
    }

    public ImageFrameBuilder setRgbHeight(int rgbHeight) {
      this.mFrameData.mRgbHeight = rgbHeight;
      return this;
    }

    public ImageFrameBuilder setIsUsingCompressedData(boolean useCompressedData) {
      this.mFrameData.mUseCompressedData = useCompressedData;
      return this;
    }

    public ImageFrameBuilder setTinyFrameData(byte[] tinyFrameData) {
      this.mFrameData.mTinyFrameData = tinyFrameData;
      return this;
    }

    public ImageFrameBuilder setTinyFrameWidth(int tinyFrameWidth) {
      this.mFrameData.mTinyFrameWidth = tinyFrameWidth;
      return this;
    }

    public ImageFrameBuilder setTinyFrameHeight(int tinyFrameHeight) {
      this.mFrameData.mTinyFrameHeight = tinyFrameHeight;
      return this;
    }

    public ImageFrameBuilder setHasTinyFrame(boolean hasTinyFrame) {
      this.mFrameData.mHasTinyFrame = hasTinyFrame;
      return this;
    }
  }
}
