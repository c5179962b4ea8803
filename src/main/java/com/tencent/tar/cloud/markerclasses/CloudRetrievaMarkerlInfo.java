package com.tencent.tar.cloud.markerclasses;

/**
 * One target matched by cloud recognition.
 */
public class CloudRetrievaMarkerlInfo {
  /**
   * Target id.
   */
  public String sTid;
  /**
   * Target name as registered in the cloud.
   */
  public String sTargetName;
  /**
   * Base64 text of the metadata attached to the target.
   */
  public String vMetaData;
}
