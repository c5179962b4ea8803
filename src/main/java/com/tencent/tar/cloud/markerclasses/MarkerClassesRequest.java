/*
 * Carries the parameters of one image-set recognition call: request type, one image with its size
 * and type, app credentials, a user id and image-set ids. It uses the same builder flow as the
 * face request: create() starts an ARResultBuilder, chained setters fill a private ResultData, and
 * build() wraps that same instance in a MarkerClassesRequest that only has getters.
 */
package com.tencent.tar.cloud.markerclasses;

/**
 *
 * 多类别图像识别请求
 */
public class MarkerClassesRequest {

  // 图像集合的合并
  public static final int REQUEST_TYPE_MERGE = 0;

  // 图像识别
  public static final int REQUEST_TYPE_RECOGNIZE = 1;

  // 图像集合的注册
  public static final int REQUEST_TYPE_MARKER = 2;

  /**
   * Not copied from the builder, so later setter calls on that builder are visible here too.
   */
  private ResultData mData;

  private MarkerClassesRequest(ResultData data) {
    mData = data;
  }

  /**
   * A request whose type was never set returns 0, which is REQUEST_TYPE_MERGE rather than a
   * separate unset value.
   */
  public int getRequestType() {
    return mData.mRequestType;
  }

  public int getImageType() {
    return mData.mImageType;
  }

  public byte[] getImageData() {
    return mData.mImageData;
  }

  public int getImageWidth() {
    return mData.mImageWidth;
  }

  public int getImageHeight() {
    return mData.mImageHeight;
  }

  public String getAppId() {
    return mData.mAppId;
  }

  public String getAppKey() {
    return mData.mAppKey;
  }

  public String getUserId() {
    return mData.mUserId;
  }

  /**
   * Returns the array that was passed to setImageSetIds, or null if it was never set.
   */
  public String[] getImageSetIds() {
    return mData.mImageSetIds;
  }

  private static class ResultData {
    private int mRequestType;
    private int mImageType;
    private byte[] mImageData;
    private int mImageWidth;
    private int mImageHeight;
    private String mAppId;
    private String mAppKey;
    private String mUserId;
    private String[] mImageSetIds;
  }

  public static class ARResultBuilder {

    private ARResultBuilder(){

    }

    public static ARResultBuilder create() {
      return new ARResultBuilder();
    }

    /**
     * Every build() call wraps this single instance, so requests built from one builder share one
     * set of values.
     */
    private ResultData mResultData = new ResultData();

    public MarkerClassesRequest build() {
      return new MarkerClassesRequest(mResultData);
    }

    public ARResultBuilder setRequestType(int requestType) {
      mResultData.mRequestType = requestType;
      return this;
    }

    public ARResultBuilder setImageType(int imageType) {
      mResultData.mImageType = imageType;
      return this;
    }

    public ARResultBuilder setImageData(byte[] imageData) {
      mResultData.mImageData = imageData;
      return this;
    }

    public ARResultBuilder setImageWidth(int imageWidth) {
      mResultData.mImageWidth = imageWidth;
      return this;
    }

    public ARResultBuilder setImageHeight(int imageHeight) {
      mResultData.mImageHeight = imageHeight;
      return this;
    }

    public ARResultBuilder setAppId(String appId) {
      mResultData.mAppId = appId;
      return this;
    }

    public ARResultBuilder setAppKey(String appKey) {
      mResultData.mAppKey = appKey;
      return this;
    }

    public ARResultBuilder setUserId(String userId) {
      mResultData.mUserId = userId;
      return this;
    }

    public ARResultBuilder setImageSetIds(String[] imageSetIds) {
      mResultData.mImageSetIds = imageSetIds;
      return this;
    }
  }

}
