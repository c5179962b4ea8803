package com.tencent.tar.application.engine;

import com.tencent.tar.cloud.markerclasses.CloudSSDInfo;

import java.util.List;

/**
 * Callbacks of one cloud recognition request, made by the cloud manager on its own thread.
 */
public interface ICloudSyncRequestListener {
    /**
     * @param finished false when the request is sent, true once it has completed
     */
    void onSyncRequestStatus(boolean finished);

    /**
     * A marker matched by the cloud has been downloaded to markerDir/markerName and should be added
     * to the tracker. Returns 0 when accepted.
     */
    int onMarkerToAdd(String markerDir, String markerName);

    /**
     * Objects the cloud located in the image of imgWidth x imgHeight pixels.
     */
    void onLocationResult(List<CloudSSDInfo> location, int imgWidth, int imgHeight);
}
