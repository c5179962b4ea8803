/*
 * Single-method listener that receives a string payload and the position it belongs to.
 */
package com.belvaren.xmwb.ui.callback;

public interface ClickCallback {
    void onItemClick(String data, int position);
}
