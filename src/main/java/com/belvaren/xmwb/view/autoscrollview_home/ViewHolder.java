/*
 * Plain holder of a page's image and title views, set and read directly by the page adapters.
 */
package com.belvaren.xmwb.view.autoscrollview_home;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one page of AdapterTopPage_xm.
 */
class ViewHolder {
    ImageView img;
    TextView title;
}
