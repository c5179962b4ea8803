/*
 * Gives applications access to MarkerPlugin: marker add, remove, enable and feature-clean calls
 * are passed to the plugin, which runs them asynchronously. The plugin reports successful adds and
 * deletes back through the registered MarkerListener.
 */
package com.tencent.tar.marker;

import com.tencent.tar.internal.SessionHelper;

public class MarkerSessionHelper extends SessionHelper
{
    private MarkerPlugin mPlugin;

    private MarkerListener mListener;

    // Package-private
    MarkerSessionHelper(MarkerPlugin plugin)
    {
        this.mPlugin = plugin;
    }


    @Override
    public int appId()
    {
        // Reports the plugin's id as the application id.
        return mPlugin.pluginId();
    }


    public void setMarkerListener(MarkerListener listener)
    {
        mListener = listener;
    }


    public void addMarker(MarkerDescription markerDesc)
    {
        mPlugin.addMarker(markerDesc);
    }


    public void removeMarker(int markerId)
    {
        mPlugin.removeMarker(markerId);
    }


    public void setMarkerEnabled(int markerId, boolean enabled)
    {
        mPlugin.setMarkerEnabled(markerId, enabled);
    }


    public void cleanMarkerFeature(String dirPath)
    {
        mPlugin.cleanMarkerFeature(dirPath);
    }


    void onMarkerAdded(MarkerDescription desc)
    {
        // With no listener set, the notification is dropped, so set the listener before adding
        // markers in order to receive these callbacks.
        if (mListener != null)
            mListener.onMarkerAdded(desc);
    }


    void onMarkerDeleted(int markerId)
    {
        if (mListener != null)
            mListener.onMarkerDeleted(markerId);
    }

    public interface MarkerListener {
        
        public void onMarkerAdded(MarkerDescription desc);
        
        public void onMarkerDeleted(int markerId);
    }
}
