/*
 * Listener that takes an image string, and a platform, status code and error message.
 */
package com.belvaren.xmwb.ui.callback;

public interface ShareCallback {
    void onShare(String img);

    void onShareDone(String platform, int stCode,String errorMsg);
}
