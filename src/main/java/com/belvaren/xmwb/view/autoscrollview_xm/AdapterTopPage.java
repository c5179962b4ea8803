/*
 * Gives subclasses an inflater built from the activity and the shared ViewHolder. As the click
 * listener of each page, it forwards every tap to XmBannerAdapter.onPageClick. destroyItem does
 * nothing at this level.
 */
package com.belvaren.xmwb.view.autoscrollview_xm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of this package's carousel page adapters: the inflater, the items (list) and the page views' holder; a tap
 * on a page (the adapter is each page's click listener) goes to the carousel.
 */
public abstract class AdapterTopPage extends XmBannerAdapter implements View.OnClickListener {

    protected LayoutInflater mInflater;

    public AdapterTopPage(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not inspected, so every page produces the same call.
        onPageClick();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the pages are removed by the subclasses
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
    }
}
