/*
 * Holds one detection from the cloud reply. Its box is a nested object, so copyJsonToBean fills
 * stCoodinInfo from a JSON object member; until then the box is an all-zero instance, not null.
 */
package com.tencent.tar.cloud.markerclasses;

/**
 * One object located by the cloud's object detector in the uploaded image: its class, label,
 * probability and box. Filled from the reply's JSON by JsonUtils.copyJsonToBean.
 */
public class CloudSSDInfo {
  /**
   * Detector class id.
   */
  public int iClass;
  /**
   * Readable label of the object.
   */
  public String sLabel;
  /**
   * Probability of the detection, 0..1.
   */
  public double dProb;
  /**
   * The box, in pixels of the uploaded image.
   */
  public CoodinInfo stCoodinInfo = new CoodinInfo();

  /**
   * A box by its edges, in pixels: left and top inclusive, right and bottom exclusive.
   */
  public static class CoodinInfo {
    /**
     * With right and bottom exclusive, the width is iRight - iLeft, e.g. 10 to 50 gives 40.
     */
    public int iLeft;
    public int iTop;
    public int iRight;
    public int iBottom;
  }
}
