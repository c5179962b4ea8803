/*
 * Builds a tabbed pager: heads read from the bundled heads_yx_new.json give the tab titles, and
 * four child fragments fill the pages. The child fragments are kept in fields, so they are reused
 * if initViews runs again. The same fields let onActivityResult pass a picker result on to the
 * page named by a type string in that result.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ViewPageAdapter_yx;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.widget.PagerSlidingTabStrip;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

@AILayout(R.layout.fragment_toptabstrip_yx_new)
public class FragmentHome_YX_new extends BaseFragment {

    private static final String TAG = FragmentHome_YX_new.class.getSimpleName();

    @AIView(R.id.tabStrip_yx_new)
    private PagerSlidingTabStrip tabStrip;
    @AIView(R.id.viewPager_yx_new)
    private ViewPager viewPager;
    /**
     * Tab heads from the JSON file; when this is null or empty, initViews builds nothing and the
     * pager gets no adapter.
     */
    private List<HeadItemEntity> heads;
    /**
     * Pages in fixed order UGC, Vision, StreetPhoto, Event; the list is cleared before each refill
     * so it never holds duplicates.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentVision fragmentVision;
    private FragmentStreetPhoto fragmentStreetPhoto;
    private FragmentEvent3 fragmentEvent;
    private FragmentUGC fragmentUGC;
    private ViewPageAdapter_yx adapter;
    private int cur_position;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cur_position = 0;
        initViews();
    }

    private void initViews() {
        heads = FileUtil.getDataToList(context, "heads_yx_new.json");
        if (heads != null && heads.size() > 0) {
            fragments.clear();
            if(fragmentUGC == null) {
                fragmentUGC = new FragmentUGC();
            }
            if (fragmentVision == null) {
                fragmentVision = new FragmentVision();
            }
            if (fragmentStreetPhoto == null) {
                fragmentStreetPhoto = new FragmentStreetPhoto();
            }
            if (fragmentEvent == null) {
                fragmentEvent = new FragmentEvent3();
            }
            fragments.add(fragmentUGC);
            fragments.add(fragmentVision);
            fragments.add(fragmentStreetPhoto);
            fragments.add(fragmentEvent);
            // Tab layout depends on the head count: one head hides the strip, two to six stretch
            // the tabs with no padding, and more than six keep natural widths with padding 40. For
            // example, four heads take the middle branch.
            if (heads.size() == 1) {
                tabStrip.setVisibility(View.GONE);
            } else if (heads.size() <= 6) {
                tabStrip.setShouldExpand(true);
                tabStrip.setTabPaddingLeftRight(0);
            } else {
                tabStrip.setShouldExpand(false);
                tabStrip.setTabPaddingLeftRight(40);
            }
            // The adapter pairs pages with heads by position; the strip is bound only after the
            // pager has its adapter.
            adapter = new ViewPageAdapter_yx(getChildFragmentManager(), fragments, heads);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled result may come without data
        String type = data != null ? data.getStringExtra("xmyx_type") : null;
        // Only RESULT_OK with request code 66 is routed. The type "sheyou" matches the tag
        // FragmentUGC gives the picker and "shijue" matches FragmentVision's, and that page gets
        // the same arguments. An unknown type or a page not yet created drops the result.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {

            if ("sheyou".equals(type)) {
                if (fragmentUGC != null) {
                    fragmentUGC.onActivityResult(requestCode, resultCode, data);
                }
            } else if (fragmentVision != null && "shijue".equals(type)) {
                fragmentVision.onActivityResult(requestCode, resultCode, data);

            } else if (fragmentStreetPhoto != null && "streetPhoto".equals(type)) {
                fragmentStreetPhoto.onActivityResult(requestCode, resultCode, data);

            }
        }

    }
}
