/*
 * Listener that receives either string data with a position or an error message.
 */
package com.belvaren.xmwb.ui.callback;

public interface LoadCallback {
    void onLoadSuccess(String data, int position);
    void onLoadError(String errorMsg);
}
