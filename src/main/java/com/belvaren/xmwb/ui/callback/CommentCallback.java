/*
 * Listener with one method for a string result and one for a comment id with its position.
 */
package com.belvaren.xmwb.ui.callback;

public interface CommentCallback {
    void onCommentSuccess(String data);
    void onCommentReply(String commentId, int position);
}
