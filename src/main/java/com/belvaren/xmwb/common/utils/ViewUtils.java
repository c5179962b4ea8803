/*
 * Builds fresh RelativeLayout.LayoutParams for a view, replacing any it had, so callers can size
 * and position it in one call.
 */
package com.belvaren.xmwb.common.utils;

import android.view.View;
import android.widget.RelativeLayout;

public class ViewUtils {

    /**
     * Gives a view inside a RelativeLayout the size and the RelativeLayout rules (e.g.
     * RelativeLayout.CENTER_IN_PARENT) given. A null view is ignored.
     */
    public static void setLayoutParams(View view, int width, int height, int[] rules) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // A null rules array only sets the size.
        if (rules != null) {
            for (int rule : rules) {
                params.addRule(rule);
            }
        }
        view.setLayoutParams(params);
    }
}
