package com.tencent.tar.cloud.markerclasses;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud recognition reply, filled from its JSON by JsonUtils.copyJsonToBean.
 */
public class CloudResult {
  /**
   * The matched targets, best first; empty when nothing matched.
   */
  public List<CloudRetrievaMarkerlInfo> vMarker = new ArrayList<>();
}
