/*
 * Gives apps a narrow API over the engine's marker extension. Video texture control and enabling,
 * adding and deleting markers are forwarded to the extension, while package-private callbacks
 * relay marker events back to a single registered listener. Events that arrive before a listener
 * is set are dropped.
 */
package com.tencent.tar.application.engine;

import com.tencent.tar.Frame;
import com.tencent.tar.marker.MarkerDescription;

public class MarkerEngineHelper {

    private TAREngine mEngine;

    MarkerEngineHelper(TAREngine engine) {
        mEngine = engine;
    }

    // interface
    private MarkerEngineListener mListener;

    /**
     * Receives the marker events relayed by this helper; markers are identified by the same int ID
     * that setMarkerEnable and deleteMarker take.
     */
    public interface MarkerEngineListener {
        void arMarkerAdded(MarkerDescription description);

        void arMarkerDeleted(int markerID);

        void arFound(int markerID);

        void arLost(int markerID);

        void arPose(Frame frame);
    }

    /**
     * Replaces any earlier listener; passing null silences every relayed callback, because each
     * relay checks for null.
     */
    public void setEngineListener(MarkerEngineListener listener) {
        mListener = listener;
    }

    // APIs
    /** 以下为2D平面marker扩展所需要的参数 */
    public void setVideoTextureUrl(String url) {
        mEngine.markerExtension.setVideoTextureUrl(url);
    }

    public void setVideoSourceAssetFile(String fileName) {
        mEngine.markerExtension.setVideoSourceAssetFile(fileName);
    }

    public void pauseVideoTexture() {
        mEngine.markerExtension.pauseVideoTexture();
    }

    public void resumeVideoTexture() {
        mEngine.markerExtension.resumeVideoTexture();
    }

    public void setMarkerEnable(int markerId, boolean enable) {
        mEngine.markerExtension.setMarkerEnable(markerId, enable);
    }

    public void addMarker(MarkerDescription markerDes){
        mEngine.markerExtension.addMarker(markerDes);
    }

    public void deleteMarker(int markerID){
        mEngine.markerExtension.deleteMarker(markerID);
    }

    // callback's
    void arMarkerAdded(MarkerDescription markerDes) {
        // The listener is checked on each call, so it can be set or cleared at any time and takes
        // effect from the next event.
        if (mListener != null) {
            mListener.arMarkerAdded(markerDes);
        }
    }

    void arMarkerDeleted(int markerID) {
        if (mListener != null) {
            mListener.arMarkerDeleted(markerID);
        }
    }

    void arFound(int markerID) {
        if (mListener != null) {
            mListener.arFound(markerID);
        }
    }

    void arLost(int markerID) {
        if (mListener != null) {
            mListener.arLost(markerID);
        }
    }

    void arPose(Frame frame) {
    }
}
