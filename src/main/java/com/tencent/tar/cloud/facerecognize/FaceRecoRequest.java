/*
 * Carries the parameters of one face-recognition call: request type, one image or a list of images
 * with size and type, app credentials, a robot id, and person names and ids. Callers get an
 * ARResultBuilder from create(), chain setters that fill a private ResultData, then call build(),
 * which wraps that same ResultData in a FaceRecoRequest that only has getters. Nothing checks that
 * the fields set match the chosen request type, and any field never set reads as null or 0.
 */
package com.tencent.tar.cloud.facerecognize;

import java.util.ArrayList;

/**
 *
 * 人脸识别请求
 */
public class FaceRecoRequest {

  // 注册人脸
  public static final int REQUEST_TYPE_REGISTER = 1;

  // 人脸识别
  public static final int REQUEST_TYPE_RECOGNIZE = 2;

  // 获取人脸列表
  public static final int REQUEST_TYPE_GET_LIST = 3;

  // 删除人脸
  public static final int REQUEST_TYPE_DELETE = 4;

  // 更改人脸名称
  public static final int REQUEST_TYPE_RENAME = 5;

  // 删除多个人脸
  public static final int REQUEST_TYPE_DELETE_BATCH = 6;

  // 注册多人脸
  public static final int REQUEST_TYPE_REGISTER_BATCH = 7;


  /**
   * Shared with the builder that produced this request rather than copied, so setter calls made on
   * that builder after build() still show up through these getters.
   */
  private ResultData mData;

  /**
   * Private, so ARResultBuilder.build() is the only way to get a request.
   */
  private FaceRecoRequest(ResultData data) {
    mData = data;
  }

  public int getRequestType() {
    return mData.mRequestType;
  }

  public int getImageType() {
    return mData.mImageType;
  }

  public byte[] getImageData() {
    return mData.mImageData;
  }

  /**
   * The image list for batch calls is separate from getImageData; either one or both may be set,
   * and one never set returns null.
   */
  public ArrayList<byte[]> getImageDatas() { return mData.mImageDatas;}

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

  public String getRobertId() {
    return mData.mRobertId;
  }

  public String getPersonName() {
    return mData.mPersonName;
  }

  public String getPersonId() {
    return mData.mPersonId;
  }

  public String[] getPersonIds() {
    return mData.mPersonIds;
  }

  /**
   * Plain field holder: the outer request reads its fields directly and the builder writes them,
   * so it needs no accessors.
   */
  private static class ResultData {
    private int mRequestType;
    private int mImageType;
    private ArrayList<byte[]> mImageDatas;
    private byte[] mImageData;
    private int mImageWidth;
    private int mImageHeight;
    private String mAppId;
    private String mAppKey;
    private String mRobertId;
    private String mPersonName;
    private String mPersonId;
    private String[] mPersonIds;
  }

  public static class ARResultBuilder {

    private ARResultBuilder(){

    }

    public static ARResultBuilder create() {
      return new ARResultBuilder();
    }

    /**
     * Created once per builder; every build() on this builder wraps this one instance, so requests
     * built from the same builder share all their values.
     */
    private ResultData mResultData = new ResultData();

    public FaceRecoRequest build() {
      return new FaceRecoRequest(mResultData);
    }

    public ARResultBuilder setRequestType(int requestType) {
      mResultData.mRequestType = requestType;
      return this;
    }

    public ARResultBuilder setImageType(int imageType) {
      mResultData.mImageType = imageType;
      return this;
    }

    public ARResultBuilder setImageDatas(ArrayList<byte[]> imageDatas) {
      mResultData.mImageDatas = imageDatas;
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

    public ARResultBuilder setRobertId(String robertId) {
      mResultData.mRobertId = robertId;
      return this;
    }

    public ARResultBuilder setPersonName(String personName) {
      mResultData.mPersonName = personName;
      return this;
    }

    public ARResultBuilder setPersonId(String personId) {
      mResultData.mPersonId = personId;
      return this;
    }

    public ARResultBuilder setPersonIds(String[] personIds) {
      mResultData.mPersonIds = personIds;
      return this;
    }
  }

}
