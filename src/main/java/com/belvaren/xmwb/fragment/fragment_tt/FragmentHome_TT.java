/*
 * Builds the home tab pager from the channel list that ChannelUtil.getXMChannel(1) returns, with
 * one fragment page and one tab per channel. When no cached list exists, it loads channels
 * asynchronously and builds once the callback succeeds. initViews is the single rebuild path: the
 * first build restores the channel recorded in MainActivity, and later rebuilds triggered by the
 * channel-management screen keep the previous tab index instead. The heads and fragments lists are
 * index-aligned and shared by the adapter, the page listener and setCurrentItem.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.ChannelActivity;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.adapter.ViewPageAdapter_xm;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ChannelUtil;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.widget.IndexViewPager;
import com.belvaren.xmwb.widget.PagerSlidingTabStrip;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

import zhangphil.iosdialog.widget.AlertDialog;

@AILayout(R.layout.fragment_toptabstrip_tt)
@SuppressLint("ValidFragment")
public class FragmentHome_TT extends BaseFragment implements View.OnClickListener {
	/**
	 * Also returned as the page name for BaseFragment.
	 */
	private static final String TAG = FragmentHome_TT.class.getSimpleName();
	@AIView(R.id.viewPager_tt)
	private IndexViewPager viewPager;
	@AIView(R.id.tabStrip_tt)
	private PagerSlidingTabStrip tabStrip;
	@AIView(R.id.tt_add_item)
	private ImageView iv_additem;
	/**
	 * Recreated on every rebuild in initViews, never reused.
	 */
	private ViewPageAdapter_xm adapter;
	/**
	 * Reused list that is cleared and refilled on each rebuild, so element i always belongs to
	 * heads element i.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Current channel list; null until a cached or downloaded list is available.
	 */
	private List<Column> heads = null;
	private String channelId;
	/**
	 * Last selected tab index, kept so that a channel-list rebuild can reselect the same position.
	 */
	private int cur_position;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		LogUtil.a("FragmentHome_TT==initData");
		// A non-null cached list builds at once; otherwise the views stay empty until the network
		// callback fires.
		heads = ChannelUtil.getXMChannel(1);
		if (heads != null) {
			initViews(true);
		} else {
			ChannelUtil.getInstence().loadChannelDataNew(getActivity(), new ChannelUtil.CallBack() {
				@Override
				public void onSuccess(String messgage) {
					// The callback can arrive after the fragment's view is destroyed, when the
					// injected views would be unusable, so the result is dropped.
					if (getView() == null) {
						return;
					}
					heads = ChannelUtil.getXMChannel(1);
					initViews(true);
				}

				// A failed load leaves the pager empty; no retry happens here.
				@Override
				public void onFailure(String msg) {
				}
			});
		}
	}

	private void initViews(boolean isNeedRestoreChannel) {
		// An empty or null list skips the whole rebuild, so the previous pages stay in place.
		if (heads!=null && heads.size()>0){
			fragments.clear();
			for (Column staticParsedHead : heads) {
				LogUtil.a("style:==="+ staticParsedHead.getStyle());
				BaseFragment fm;
				// The "dagou" channel gets a web-page fragment loading the channel's URL, while
				// ordinary channels get a list fragment.
				if (staticParsedHead.getChannel().equals("dagou")){
					fm = new FragmentSub_DGW();
					((FragmentSub_DGW) fm).setStaticParsedHead(staticParsedHead);
				}else if ("shuzibao".equals(staticParsedHead.getChannel())){//数字报
					// a pager page must be a named public class (the fragment manager recreates it by name);
					// the page switches this pager's swiping itself
					fm = new FragmentSub_SZB();
				}else{//频道
					fm = new FragmentSub_List();
					((FragmentSub_List) fm).setStaticParsedHead(staticParsedHead);
				}
				fragments.add(fm);
			}

			//当频道只有一个的时候隐藏tabStrip
			if (heads.size() == 1)
				tabStrip.setVisibility(View.GONE);
			else if (heads.size() <= 5){
				// Five or fewer tabs stretch to fill the width with no side padding; six or more
				// keep natural widths with 40 padding and scroll, e.g. 3 channels are expanded and
				// 8 are not.
				tabStrip.setShouldExpand(true);
				tabStrip.setTabPaddingLeftRight(0);
			}
			else{
				tabStrip.setShouldExpand(false);
				tabStrip.setTabPaddingLeftRight(40);
			}

			iv_additem.setOnClickListener(this);

			// Both lists are handed over together, so their order must match.
			adapter = new ViewPageAdapter_xm(getActivity().getSupportFragmentManager(), fragments, heads);
			viewPager.setAdapter(adapter);
			// Bound after the adapter is set so the strip has pages to build tabs from.
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Remembered for myChannelChange and the channel-management result, which
					// reselect this index after a rebuild.
					cur_position = position;
					((MainActivity) getActivity()).setTt_position(null);
					// Records a page view tagged with the selected channel's id; the other
					// arguments are fixed.
					CollectReadNumUtil.PVcollect(context, "xinmin","","1001","10001","xinmin",heads.get(position).getChannel(),"");
					if (heads.get(position).getChannel().equals("shuzibao")){//数字报页面禁止ViewPager左右滑动
						viewPager.setScanScroll(false);
					}else{
						viewPager.setScanScroll(true);
					}
					super.onPageSelected(position);
				}
			});
			// Only the first build passes true; rebuilds after channel edits pass false and rely
			// on cur_position instead.
			if (isNeedRestoreChannel) {//恢复MainActivity中记录的频道
				channelId = ((MainActivity) getActivity()).getTt_position();
				if (!TextUtils.isEmpty(channelId)) {
					setCurrentItem(channelId);
				}
			}
		}
	}

	/**
	 * Linear search for the first channel whose id matches; an unknown id leaves the selection
	 * unchanged, and nothing happens before the views are injected.
	 */
	public void setCurrentItem(String channelId) {
		if (tabStrip!=null){
			for (int i = 0; i < heads.size(); i++) {
				if (heads.get(i).getChannel().equals(channelId)) {
					tabStrip.setCurrentItem(i);
					break;
				}
			}
		}
	}

	public void myChannelChange() {
		// Rebuilds only when ChannelUtil reports that the user's channel selection differs from
		// the current list.
		if (ChannelUtil.myChannelChange(heads)) {
			heads.clear();
			heads = ChannelUtil.getXMChannel(1);
			initViews(false);
			// Reselects the old index only if it still exists, e.g. index 6 with 4 remaining
			// channels keeps the pager's default page.
			if (cur_position < heads.size()) {
				tabStrip.setCurrentItem(cur_position);
			}
		}
	}

	private void showIsLoginDialog() {
		String Title = "提示";
		String Msg = "您尚未登录，是否现在登录？";
		new zhangphil.iosdialog.widget.AlertDialog(getActivity()).builder().setTitle(Title).setMsg(Msg).setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(), UserLoginActivity.class);
							intent.putExtra("isFastActivate", true);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code, not on request code 1001, so any returning activity that
		// sets 1260 triggers this branch.
		switch (resultCode) {
		case 1260://频道页管理页面返回
			if (ChannelUtil.myChannelChange(heads)) {
				heads.clear();
				heads = ChannelUtil.getXMChannel(1);
				initViews(false);
				if (cur_position < heads.size()) {
					tabStrip.setCurrentItem(cur_position);
				}
			}
			//返回定位切换频道
			String myChannelItem = data.getStringExtra("MyChannelItemId");
			if (myChannelItem!=null){
				setCurrentItem(myChannelItem);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The click listener is registered only on the add-channel icon; the result comes back to
		// onActivityResult.
		Intent intent = new Intent(context, ChannelActivity.class);
		startActivityForResult(intent, 1001);
		AAnim.ActivityStartAnimation(getActivity());
	}
}
