/*
 * Stores the activity and header view passed in. It attaches no listeners and binds no data.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class AdapterHead_notice {

    private final static String TAG = AdapterHead_notice.class.getSimpleName();
    private Activity mActivity;
    private RelativeLayout home_notice;
    private View headerView;

    public AdapterHead_notice(Activity mActivity, View view) {
        this.mActivity = mActivity;
        this.headerView = view;

    }

}
