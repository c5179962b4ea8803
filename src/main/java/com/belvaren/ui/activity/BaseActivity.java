/*
 * Base sliding-menu activity: onCreate makes sure the database helper exists, then configures the
 * SlidingMenu with a left menu fragment and a right secondary menu fragment. The menu is stored in
 * the static App.mSlidingMenu, so the most recently created subclass instance owns it. The
 * action-bar home item toggles the menu.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.Interpolator;

import com.belvaren.db.DBManager;
import com.belvaren.ui.App;
import com.belvaren.ui.fragments.LeftFragment;
import com.belvaren.ui.fragments.RightFragment;
import com.belvaren.xmwb.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	protected LeftFragment mLeftFragment;

	protected RightFragment mRightFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before any content view is set, since window features cannot be added
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Initialises the database manager only when its helper is missing, so creating the
		// activity again does not repeat the initialisation.
		if (DBManager.getInstance().getHelper() == null) {
			DBManager.getInstance().init(getApplicationContext());
		}

		App.mSlidingMenu = getSlidingMenu();

		setBehindContentView(R.layout.menu_left_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		mLeftFragment = new LeftFragment();
		t.replace(R.id.menu_left_frame, mLeftFragment);
		t.commit();

		App.mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		App.mSlidingMenu.setShadowDrawable(R.drawable.shadow);

		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		App application = App.getInstance();
		// The left menu is half the screen width, for example 540 of 1080 pixels; the right menu
		// set below gets three quarters, 810.
		App.mSlidingMenu.setBehindWidth(dm.widthPixels / 2);

		// No fade and no behind-scroll, so the menus stay still while the content slides over
		// them.
		App.mSlidingMenu.setFadeDegree(0);
		App.mSlidingMenu.setBehindScrollScale(0.0f);

		App.mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// Margin touch mode: only drags that start near the screen edge open a menu, with the
		// margin set by the threshold below.
		App.mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 添加右侧Fragment

		App.mSlidingMenu.setRightBehindWidth(dm.widthPixels * 3 / 4);
		App.mSlidingMenu.setTouchmodeMarginThreshold(30);
		App.mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
		App.mSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		mRightFragment = new RightFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, mRightFragment).commit();
	}
	
	/**
	 * 动画插值器
	 */
	private Interpolator interp = new Interpolator() {
		// Cubic ease-out, (t−1)³+1: 0 maps to 0, 1 to 1 and 0.5 to 0.875, so motion is fast at
		// first and slows at the end.
		@Override
		public float getInterpolation(float input) {
			input -= 1.0f;
			return input * input * input + 1.0f;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home toggles the sliding menu and consumes the event; other items go to the superclass.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
