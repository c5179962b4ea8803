/*
 * Builds a tabbed pager with one FragmentSub_YX per head entry read from "heads_yx.json", and
 * sizes the tab strip to the number of heads. It tracks the selected page so that reloads and
 * activity results go to that child. initViews runs from onActivityCreated, and nothing is built
 * when the file yields no heads.
 */
package com.belvaren.xmwb.fragment.fragment_yx;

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

/**
 * 多列表容器Fragment
 */
@AILayout(R.layout.fragment_toptabstrip_yx)
public class FragmentHome_YX extends BaseFragment {

	 private static final String TAG = FragmentHome_YX.class.getSimpleName();

	@AIView(R.id.tabStrip_yx)
	private PagerSlidingTabStrip tabStrip;

	@AIView(R.id.viewPager_yx)
	private ViewPager viewPager;

	private List<HeadItemEntity> heads;// 头数据

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();// 多个子Fragment容器

	private ViewPageAdapter_yx adapter;

	private int cur_position;

	 @Override
	 public String getPageName() {
	 return TAG;
	 }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset to the first page each time the activity is created, matching the pager's starting
		// page.
		cur_position = 0;
		initViews();
	}

	/**
	 * 添加子fragment
	 */
	private void initViews() {
		heads = FileUtil.getDataToList(context, "heads_yx.json");
		if (heads != null && heads.size() > 0) {
			for (HeadItemEntity staticParsedHead : heads) {
				FragmentSub_YX fsub = new FragmentSub_YX();
				fsub.setStaticParsedHead(staticParsedHead);
				fragments.add(fsub);
			}

			// A single head hides the strip; 2 to 5 heads stretch the tabs to fill the width with
			// no padding; 6 or more keep natural widths with 40 padding so the strip can scroll.
			if (heads.size() == 1) {// 不显示头标题框
				tabStrip.setVisibility(View.GONE);
			} else if (heads.size() <= 5) {// 充满显示
				tabStrip.setShouldExpand(true);
				tabStrip.setTabPaddingLeftRight(0);
			} else {
				tabStrip.setShouldExpand(false);
				tabStrip.setTabPaddingLeftRight(40);// padding填充
			}
			 adapter = new ViewPageAdapter_yx(getChildFragmentManager(), fragments, heads);
			viewPager.setAdapter(adapter);
			tabStrip.setViewPager(viewPager);
			// The listener is set on the strip because the strip is attached to the pager; each
			// selected page reloads its list.
			tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
				public void onPageSelected(int position) {
					cur_position = position;
					FragmentSub_YX fragment=(FragmentSub_YX) adapter.getItem(cur_position);
					fragment.reLoadListData();
					super.onPageSelected(position);
				}
			});
			
		}
	}

	/**
	 * 重新加载数据
	 */
	public void reLoadListData() {
		// Reloads only the child at the page last selected, or page 0 if none has been selected
		// yet.
		FragmentSub_YX fragment=(FragmentSub_YX) adapter.getItem(cur_position);
		fragment.reLoadListData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the child at the current page, not to the other tabs.
		adapter.getItem(cur_position).onActivityResult(requestCode, resultCode, data);
	}

}
