/*
 * Listener with two matching methods, each taking a news id and a position.
 */
package com.belvaren.xmwb.ui.callback;

public interface ItemActionCallback {
    void onLike(String newsId, int position);

    void onUnlike(String newsId, int position);
}
