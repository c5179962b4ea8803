/*
 * Menu fragment whose six text items map, by their index in ITEMS, to the positions passed to
 * MainActivity.changePosition. A click finds the item's index, marks only that item as selected,
 * asks the host to switch content if the host is a MainActivity, and closes the sliding menu if it
 * is open.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.xmwb.R;

/**
 * 左侧菜单：新闻、数字报、图集、投票、微信、微博。点击一项切换主界面的内容（MainActivity.changePosition）并收起菜单。
 */
public class LeftFragment extends Fragment implements View.OnClickListener {

	/** 菜单项，下标即 changePosition 的位置 */
	private static final int[] ITEMS = {R.id.left_menu_news, R.id.left_menu_szb, R.id.left_menu_album,
			R.id.left_menu_vote, R.id.left_menu_weixin, R.id.left_menu_weibo};

	private final TextView[] items = new TextView[ITEMS.length];
	/**
	 * Index into ITEMS; it starts at 0, the news item, and as a field it is kept when the view is
	 * rebuilt.
	 */
	private int selected = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_menu_layout, container, false);
		for (int i = 0; i < ITEMS.length; i++) {
			items[i] = (TextView) view.findViewById(ITEMS[i]);
			items[i].setOnClickListener(this);
		}
		// Re-applies the stored selection to the freshly inflated views.
		showSelected();
		return view;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ITEMS.length; i++) {
			if (ITEMS[i] == v.getId()) {
				selected = i;
				showSelected();
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).changePosition(i);
				}
				// App.mSlidingMenu is static and may not be set yet, so it is checked for null
				// before toggling.
				if (App.mSlidingMenu != null && App.mSlidingMenu.isMenuShowing()) {
					App.mSlidingMenu.toggle(true);
				}
				return;
			}
		}
	}

	public int getSelected() {
		return selected;
	}

	private void showSelected() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				items[i].setSelected(i == selected);
			}
		}
	}
}
