/*
 * Pages through event posts in a ViewPager, building each page from a pre-inflated view and the
 * bean at the same index. The owner supplies viewList and list in parallel, and the page count
 * comes from viewList. instantiateItem binds the view, attaches a click handler and adds it to the
 * container. destroyItem detaches it again. notifyDataSetChanged and getItemPosition work together
 * so that every page is rebuilt after the data changes, and taps are handled by
 * CompViewHolder.onItemClick.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.entity.ImpressionBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.PxDipUtil;

import java.util.List;

public class Adapter_Event extends PagerAdapter {
    /**
     * viewList and list are read by the same index, so list must hold at least as many entries as
     * viewList.
     */
    private List<View> viewList;
    private List<ImpressionBean> list;
    private Activity mActivity;
    private ViewHolder viewHolder;
    /**
     * Set by notifyDataSetChanged and counted down in getItemPosition, so it tracks how many pages
     * still have to be reported as changed.
     */
    private int childCount;

    public Adapter_Event(Activity mActivity, List<View> viewList, List<ImpressionBean> list) {
        this.mActivity = mActivity;
        this.viewList = viewList;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Both branches give viewList.size(), so the page count follows the views, not the beans.
        return viewList.size() == 0 ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    class ViewHolder {
        private ImageView yx_event_iv;
        private ImageView iv_avatar_event;
        private TextView tv_xm_event;
        private TextView tv_content_event;
        private TextView tv_time_event;
        private TextView tv_name_event;

        public ViewHolder(View convertView) {
            yx_event_iv = (ImageView) convertView.findViewById(R.id.yx_event_iv);
            iv_avatar_event = (ImageView) convertView.findViewById(R.id.iv_avatar_event);
            tv_xm_event = (TextView) convertView.findViewById(R.id.tv_xm_event);
            tv_content_event = (TextView) convertView.findViewById(R.id.tv_content_event);
            tv_time_event = (TextView) convertView.findViewById(R.id.tv_time_event);
            tv_name_event = (TextView) convertView.findViewById(R.id.tv_name_event);
        }

        public void setValue(ImpressionBean impressionBean) {
            if (impressionBean != null) {
                // The image height is the screen height converted with px2dip, reduced by 92, then
                // converted back with dip2px. The width is the full screen width.
                int mWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
                int mHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
                int dip =  PxDipUtil.px2dip(mActivity, mHeight) - 92;
                int px = PxDipUtil.dip2px(mActivity, dip);
                ViewGroup.LayoutParams layoutParams = yx_event_iv.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = px;
                yx_event_iv.setLayoutParams(layoutParams);
                // The image, avatar and subtitle are set only when non-null and non-empty. Title,
                // publisher and pubtime are set as they come, and pubtime is shown unformatted.
                if (impressionBean.getImage1() != null && !impressionBean.getImage1().equals("")){
                    ImageUtil.setCornerImageLoader(impressionBean.getImage1(), yx_event_iv, false);
                }
                if (impressionBean.getReleasePeopleImg() != null && !impressionBean.getReleasePeopleImg().equals("")){
                    ImageUtil.setCircleImageLoader(impressionBean.getReleasePeopleImg(), iv_avatar_event, true);
                }
                if (impressionBean.getSubtitle() != null && !impressionBean.getSubtitle().equals("")){
                    tv_xm_event.setText(impressionBean.getSubtitle());
                }
                tv_content_event.setText(impressionBean.getTitle());
                tv_name_event.setText(impressionBean.getReleasePeople());
                tv_time_event.setText(impressionBean.getPubtime());
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.a("container&&&position==" + position);
        View v = viewList.get(position);
        // A new ViewHolder is created on each call, and the field keeps only the most recent one.
        viewHolder = new ViewHolder(v);
        viewHolder.setValue(list.get(position));
        v.setOnClickListener(new ItemViewListener(list.get(position)));
        // The view is inserted at child index 0, and returning the same view lets isViewFromObject
        // match it by identity.
        container.addView(viewList.get(position), 0);
        LogUtil.a("container&&&position1==" + position);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up again by position, so viewList must still hold it at that index
        // when the pager destroys the page.
        container.removeView(viewList.get(position));
    }

    @Override
    public void notifyDataSetChanged() {
        // childCount is captured before super.notifyDataSetChanged(), which is the call that makes
        // the pager query getItemPosition.
        this.childCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Force every page to be recreated after a data change
        if (childCount > 0) {
            // With 3 pages, the first three calls after a change return POSITION_NONE and bring
            // childCount back to 0. Later calls fall through to the default.
            childCount--;
            return POSITION_NONE;
        }
        // The PagerAdapter default treats the page as unchanged.
        return super.getItemPosition(object);
    }

    private class ItemViewListener implements View.OnClickListener {
        private final NewsBean news;
        ImpressionBean impressionBean;

        public ItemViewListener(ImpressionBean impressionBean) {
            this.impressionBean = impressionBean;
            // For a null bean the NewsBean stays empty. Only id, links and type are copied, not the
            // title.
            news = new NewsBean();
            if (impressionBean != null){
                news.setId(impressionBean.getId());
                news.setDetaillink(impressionBean.getDetaillink());
                news.setStaticlink(impressionBean.getStaticlink());
                news.setType(impressionBean.getImpressionType());// CompViewHolder.onItemClick switches on the type
            }
        }

        @Override
        public void onClick(View v) {
            if (news != null){
                CompViewHolder.onItemClick(news,mActivity);
            }
        }
    }
}
