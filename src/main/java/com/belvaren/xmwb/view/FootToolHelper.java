/*
 * Creates the xinmin foot toolbar over the given footer view and exposes only refresh, which makes
 * the toolbar read the collected state again.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.view.View;

import com.belvaren.xmwb.common.entity.NewsBeanOld;

/**
 * The foot toolbar of a xinmin article (FootToolBarView_XM: write comment, collect, share); refresh re-reads the
 * collected state, e.g. after signing in.
 */
public class FootToolHelper {
    private final FootToolBarView_XM toolbar;

    public FootToolHelper(Activity activity, View footView, ProgressWebView webView, NewsBeanOld news) {
        toolbar = new FootToolBarView_XM(activity, footView, webView, news);
    }

    public void refresh() {
        toolbar.initCollectButton();
    }
}
