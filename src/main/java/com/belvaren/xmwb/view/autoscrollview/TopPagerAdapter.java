/*
 * Builds one carousel page per NewsBeanOld in its list. instantiateItem inflates the page layout,
 * loads the item's image and title, tags the page with its position and makes the adapter its
 * click listener. onClick reads that tag back and passes it to the OnItemClickListener, so the
 * reported position is the tapped page's own index rather than the primary page. POSITION_NONE
 * makes the pager rebuild every page after a data change.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the headline carousel (TopPagerView): one image with its title per news item. The
 * items live in getDataList(); a tap on a page is reported with its position.
 */
public class TopPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Receives the index of a tapped page; TopPagerView.Pages implements it to route taps into the
     * carousel.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<NewsBeanOld> list = new ArrayList<NewsBeanOld>();
    private OnItemClickListener listener;

    public TopPagerAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public List<NewsBeanOld> getDataList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after the list is replaced.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mInflater.inflate(R.layout.view_top_pager_item, container, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.top_pager_item_image);
        TextView title = (TextView) convertView.findViewById(R.id.top_pager_item_title);
        // position stays below list.size(), because the pager only asks for positions below
        // getCount, which returns that size.
        NewsBeanOld news = list.get(position);
        ImageLoader.loadImage(mActivity, news.getImage(), img);
        title.setText(news.getTitle());
        // The position is stored on the view because one listener serves all pages and must be
        // able to tell them apart.
        convertView.setTag(position);
        convertView.setOnClickListener(this);
        // attachToRoot was false at inflate time, so the page enters the container only here; the
        // pager expects the returned view to be inside the container.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // A missing listener, or a view without an Integer tag, makes the tap a no-op; the tag is
        // the boxed position stored in instantiateItem.
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onItemClick((Integer) v.getTag());
        }
    }
}
