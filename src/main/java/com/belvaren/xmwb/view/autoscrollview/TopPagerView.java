/*
 * Extends the autoscrollview_xm carousel so it can show pages from either TopPagerAdapter or
 * AdapterTopPage_add. setup or setAdapter shares the page adapter's data list as items and wraps
 * the adapter in Pages, which is bound to the parent carousel and becomes the adapter's click
 * listener. setData fills items and gives the parent one empty entry per item. A tap goes from the
 * page adapter to Pages.onItemClick and then to onPageClick. The parent's headline callback,
 * installed in the constructor, looks up the index in items and calls this class's listener with
 * the NewsBean or NewsBeanOld it finds.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.view.autoscrollview_xm.XmBannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The headline carousel of autoscrollview_xm with this package's page adapters: setup binds a TopPagerAdapter
 * (items of NewsBeanOld), setAdapter one of the middle version's AdapterTopPage_* (items of NewsBean). The
 * carousel keeps one entry per page; a tap on a page reports that adapter's item.
 */
public class TopPagerView extends com.belvaren.xmwb.view.autoscrollview_xm.TopPagerView {

    private OnHeadLinePagerViewListener listener;
    /**
     * This is the bound adapter's own getDataList() list, not a copy, so setData fills the
     * adapter's data. It is a raw List because it holds NewsBean or NewsBeanOld, depending on
     * which adapter was bound.
     */
    private List items = new ArrayList();// 绑定的适配器的数据

    public interface OnHeadLinePagerViewListener {
        // A tap on a page set up with setup(TopPagerAdapter ...).
        default void onPagerItemClick(TopPagerView view, NewsBeanOld newsBean, int position) {
        }

        // A tap on a page set up with setAdapter(AdapterTopPage_add ...).
        default void onHeadLinePagerClick(TopPagerView view, NewsBean newsBean, int position) {
        }
    }

    public TopPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnHeadLinePagerViewListener(
                new com.belvaren.xmwb.view.autoscrollview_xm.TopPagerView.OnHeadLinePagerViewListener() {
            @Override
            public void onHeadLinePagerClick(com.belvaren.xmwb.view.autoscrollview_xm.TopPagerView view,
                    com.belvaren.xmwb.common.entity.NewsBeanOld bean, int index) {
                // The item's runtime type picks the callback: NewsBean items came from setAdapter,
                // and anything else is cast to NewsBeanOld, the item type of setup's
                // TopPagerAdapter. The bean passed in by the parent is not used, and index must
                // lie within items.
                if (listener != null && items.get(index) instanceof NewsBean) {
                    listener.onHeadLinePagerClick(TopPagerView.this, (NewsBean) items.get(index), index);
                } else if (listener != null) {
                    listener.onPagerItemClick(TopPagerView.this, (NewsBeanOld) items.get(index), index);
                }
            }
        });
    }

    public void setOnHeadLinePagerViewListener(OnHeadLinePagerViewListener listener) {
        this.listener = listener;
    }

    /**
     * 必须调用的方法
     * @param height ViewPager高度 用dp计算
     * @param margin 小圆点距离底部高度 用dp计算
     */
    public void setup(TopPagerAdapter adapter, int height, float margin) {
        // The int height widens to float for bind. The returned Pages becomes the adapter's click
        // listener, and that is how page taps reach the carousel.
        items = adapter.getDataList();
        adapter.setOnItemClickListener(bind(adapter, height, margin));
    }

    /**
     * Same as setup, for the middle version's page adapters (items of NewsBean).
     */
    public void setAdapter(AdapterTopPage_add adapter, float height, float margin) {
        items = adapter.getDataList();
        adapter.setOnItemClickListener(bind(adapter, height, margin));
    }

    private Pages bind(PagerAdapter adapter, float height, float margin) {
        // The wrapper lets the parent carousel, which works with an XmBannerAdapter, drive a plain
        // PagerAdapter. bindAdapter gets the height and margin exactly as the caller passed them.
        Pages pages = new Pages(adapter);
        bindAdapter(pages, height, margin);
        return pages;
    }

    /**
     * The items of the bound adapter. An empty list keeps the old pages, with the carousel stopped.
     */
    @Override
    public void setData(List data) {
        // One new, empty entry is created per item, because the parent only needs as many entries
        // as there are pages while the real items stay in items; three NewsBean items give three
        // empty entries.
        List<com.belvaren.xmwb.common.entity.NewsBeanOld> entries =
                new ArrayList<com.belvaren.xmwb.common.entity.NewsBeanOld>();
        for (int i = 0; i < data.size(); i++) {
            entries.add(new com.belvaren.xmwb.common.entity.NewsBeanOld());
        }
        // The copy is skipped when data is items itself, because clear() would empty data before
        // addAll read it and leave no items.
        if (!entries.isEmpty() && data != items) {
            items.clear();
            items.addAll(data);
        }
        // The parent receives the entry list even when it is empty.
        super.setData(entries);
    }

    /**
     * Restarts the automatic advancing (at setData's interval), e.g. when the list shows the carousel again.
     */
    public void reLoadAutoScroll() {
        // Auto-advance starts only with two or more items, since a single page has nothing to
        // scroll to; 8000 is passed as-is to the parent's startAutoScroll.
        if (items.size() > 1) {
            startAutoScroll(8000);
        }
    }

    /**
     * The carousel's adapter: the pages of the bound adapter, one entry per page; a tap on a page goes to the
     * carousel, which reports the page on screen.
     */
    private static class Pages extends XmBannerAdapter implements TopPagerAdapter.OnItemClickListener {
        private final PagerAdapter pages;

        Pages(PagerAdapter pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page creation and removal go straight to the wrapped adapter, but getCount is
            // inherited from XmBannerAdapter, so it counts that class's list and not the wrapped
            // adapter's.
            return pages.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.destroyItem(container, position, object);
        }

        @Override
        public void onItemClick(int position) {
            // The wrapped adapter's position is dropped and the carousel works out the page
            // itself; for TopPagerAdapter this means its tagged index is not used.
            onPageClick();
        }
    }
}
