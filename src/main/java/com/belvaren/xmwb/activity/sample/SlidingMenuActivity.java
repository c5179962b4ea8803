/*
 * Sets up a left sliding menu that wraps this screen's content, plus a shared title bar whose left
 * button opens or closes that menu. onCreate first attaches the menu and only then builds the
 * title bar; the button's handler reads the menu field when it is touched, so the field must
 * already be assigned. The open, opened and closed callbacks only write log lines.
 */
package com.belvaren.xmwb.activity.sample;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.widget.PopViewSetting;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/**
 * 功能：测试侧滑菜单
 */
@AILayout(R.layout.activity_main1)
public class SlidingMenuActivity extends AIBaseActivity implements SlidingMenu.OnClosedListener {

	private Fragment currentFrag;

	private FragmentManager fm;

	private SlidingMenu menu;

	private CommonTitleView titleview;

	private PopViewSetting settingPop;

	@AIView(R.id.actionbar_common_title_tv)
	private TextView title_tv;

	private String CurTag = "";

	@Override
	public String getPageName() {
		return SlidingMenuActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		// Attaching with SLIDING_CONTENT re-parents the content view, so it runs before initView
		// looks up the title bar inside that content.
		initLeftMenuView();
		initView();
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initLeftMenuView() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// Full-screen touch mode lets a swipe anywhere on the content start opening the menu, not
		// only a swipe from the edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.ldrawer_shadow);
		// Behind offset is the width of content that stays visible at the side while the menu is
		// open.
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A fade degree of 0.25 dims the menu only slightly as it slides in, on the library's 0 to
		// 1 scale.
		menu.setFadeDegree(0.25f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// Set after attachToActivity, so the menu layout is inflated into the behind view that the
		// attach call has already set up.
		menu.setMenu(R.layout.main_left_menu);
		// Registers the activity itself, so closing the menu reaches onClosed below.
		menu.setOnClosedListener(this);
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				LogUtil.a("devuser", "setOnOpenListener");
			}

		});
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				LogUtil.a("devuser", "打开后");
			}
		});
	}

	private void initView() {
		// 1初始化公用titleView
		titleview = new CommonTitleView(this,
				findViewById(R.id.commonTitle)) {
			@Override
			public void onTouchLeftButton() {
				// Animated toggle: opens the menu when it is closed and closes it when it is open.
				menu.toggle(true);
			}

			@Override
			public int getLeftButtonRes() {
				return R.mipmap.btn_slidingmenu2;
			}

			@Override
			public boolean hasRightButton() {
				return true;
			}

			@Override
			public boolean hasBottomLine() {
				return false;
			}

		};

	}

	@Override
	public void onClosed() {
		LogUtil.a("devuser", "onDrawerClosed");
	}

}
