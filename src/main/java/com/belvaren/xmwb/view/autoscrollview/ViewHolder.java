/*
 * Plain holder of one page's views, with package-private fields that this package's page adapters
 * set and read directly.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one carousel page of the AdapterTopPage_* adapters.
 */
class ViewHolder {
    ImageView img;
    TextView title;
    TextView peoples;
    TextView time;
    ImageView headphoto;
    TextView creater;
}
