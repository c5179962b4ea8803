/*
 * Only sets the inflater from the activity; the list, counting, page removal and tap reporting all
 * come from HomeBannerAdapter.
 */
package com.belvaren.xmwb.view.autoscrollview_home;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * Base of the home carousel's page adapters (AdapterTopPage_xm), built for an activity.
 */
public abstract class AdapterTopPage extends HomeBannerAdapter {

    public AdapterTopPage(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }
}
