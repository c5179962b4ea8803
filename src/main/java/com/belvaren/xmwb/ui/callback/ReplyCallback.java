/*
 * Listener that receives either an error message or string data with a position.
 */
package com.belvaren.xmwb.ui.callback;

public interface ReplyCallback {
    void onReplyError(String errorMsg);
    void onReplyPosted(String data, int position);
}
