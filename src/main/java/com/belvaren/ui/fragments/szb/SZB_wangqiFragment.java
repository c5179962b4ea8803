package com.belvaren.ui.fragments.szb;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A month calendar laid out as a 6 by 7 grid of day cells, with stepping to the previous or next
 * month.
 */
public class SZB_wangqiFragment extends Fragment {
	@ViewInject(R.id.wangqi_ll_root)
	private LinearLayout wangqi_ll_root;
	@ViewInject(R.id.szb_wangqi_tv_title)
	private TextView szb_wangqi_tv_title;
	@ViewInject(R.id.wangqi_imv_left)
	private ImageView wangqi_imv_left;
	@ViewInject(R.id.wangqi_imv_right)
	private ImageView wangqi_imv_right;

	/**
	 * This is indexed [row][column] and needs at least 6 rows of 7 columns. A month can span six
	 * weeks: 31 days starting in the last column fill 1 cell in row 0, 28 in rows 1 to 4, and 2 in
	 * row 5.
	 */
	private OneDay[][] dayList;
	private Handler handler;
	private GregorianCalendar todayCale;
	private GregorianCalendar ca;
	private int year;
	private int month;
	private float down;

	/**
	 * This must be called before the grid is built. Each cell receives the handler value at
	 * construction, so a later call does not reach existing cells.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.szb_wangqi_layout, null);
		ViewUtils.inject(this, rootview);
		return rootview;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has injected the views.
		init();
	}

	/**
	 * 截取日历表格初始绑定数据
	 */
	private void initDay() {
		// 第1行
		dayList[0][0] = new OneDay(getActivity(), handler);
		// Cells are looked up on the activity's window, not on rootview. The ids must be reachable
		// there when this runs, otherwise findViewById returns null. Each cell pairs
		// calender_tv_r_c with calender_tvc_r_c for the same row and column.
		dayList[0][0].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_0));
		dayList[0][0].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_0));

		dayList[0][1] = new OneDay(getActivity(), handler);
		dayList[0][1].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_1));
		dayList[0][1].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_1));

		dayList[0][2] = new OneDay(getActivity(), handler);
		dayList[0][2].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_2));
		dayList[0][2].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_2));

		dayList[0][3] = new OneDay(getActivity(), handler);
		dayList[0][3].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_3));
		dayList[0][3].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_3));

		dayList[0][4] = new OneDay(getActivity(), handler);
		dayList[0][4].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_4));
		dayList[0][4].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_4));

		dayList[0][5] = new OneDay(getActivity(), handler);
		dayList[0][5].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_5));
		dayList[0][5].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_5));

		dayList[0][6] = new OneDay(getActivity(), handler);
		dayList[0][6].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_0_6));
		dayList[0][6].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_0_6));

		// 第2行
		dayList[1][0] = new OneDay(getActivity(), handler);
		dayList[1][0].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_0));
		dayList[1][0].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_0));

		dayList[1][1] = new OneDay(getActivity(), handler);
		dayList[1][1].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_1));
		dayList[1][1].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_1));

		dayList[1][2] = new OneDay(getActivity(), handler);
		dayList[1][2].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_2));
		dayList[1][2].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_2));

		dayList[1][3] = new OneDay(getActivity(), handler);
		dayList[1][3].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_3));
		dayList[1][3].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_3));

		dayList[1][4] = new OneDay(getActivity(), handler);
		dayList[1][4].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_4));
		dayList[1][4].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_4));

		dayList[1][5] = new OneDay(getActivity(), handler);
		dayList[1][5].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_5));
		dayList[1][5].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_5));

		dayList[1][6] = new OneDay(getActivity(), handler);
		dayList[1][6].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_1_6));
		dayList[1][6].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_1_6));

		// 第3行
		dayList[2][0] = new OneDay(getActivity(), handler);
		dayList[2][0].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_0));
		dayList[2][0].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_0));

		dayList[2][1] = new OneDay(getActivity(), handler);
		dayList[2][1].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_1));
		dayList[2][1].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_1));

		dayList[2][2] = new OneDay(getActivity(), handler);
		dayList[2][2].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_2));
		dayList[2][2].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_2));

		dayList[2][3] = new OneDay(getActivity(), handler);
		dayList[2][3].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_3));
		dayList[2][3].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_3));

		dayList[2][4] = new OneDay(getActivity(), handler);
		dayList[2][4].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_4));
		dayList[2][4].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_4));

		dayList[2][5] = new OneDay(getActivity(), handler);
		dayList[2][5].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_5));
		dayList[2][5].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_5));

		dayList[2][6] = new OneDay(getActivity(), handler);
		dayList[2][6].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_2_6));
		dayList[2][6].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_2_6));

		// 第4行
		dayList[3][0] = new OneDay(getActivity(), handler);
		dayList[3][0].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_0));
		dayList[3][0].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_0));

		dayList[3][1] = new OneDay(getActivity(), handler);
		dayList[3][1].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_1));
		dayList[3][1].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_1));

		dayList[3][2] = new OneDay(getActivity(), handler);
		dayList[3][2].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_2));
		dayList[3][2].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_2));

		dayList[3][3] = new OneDay(getActivity(), handler);
		dayList[3][3].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_3));
		dayList[3][3].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_3));

		dayList[3][4] = new OneDay(getActivity(), handler);
		dayList[3][4].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_4));
		dayList[3][4].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_4));

		dayList[3][5] = new OneDay(getActivity(), handler);
		dayList[3][5].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_5));
		dayList[3][5].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_5));

		dayList[3][6] = new OneDay(getActivity(), handler);
		dayList[3][6].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_3_6));
		dayList[3][6].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_3_6));

		// 第5行
		dayList[4][0] = new OneDay(getActivity(), handler);
		dayList[4][0].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_0));
		dayList[4][0].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_0));

		dayList[4][1] = new OneDay(getActivity(), handler);
		dayList[4][1].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_1));
		dayList[4][1].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_1));

		dayList[4][2] = new OneDay(getActivity(), handler);
		dayList[4][2].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_2));
		dayList[4][2].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_2));

		dayList[4][3] = new OneDay(getActivity(), handler);
		dayList[4][3].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_3));
		dayList[4][3].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_3));

		dayList[4][4] = new OneDay(getActivity(), handler);
		dayList[4][4].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_4));
		dayList[4][4].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_4));

		dayList[4][5] = new OneDay(getActivity(), handler);
		dayList[4][5].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_5));
		dayList[4][5].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_5));

		dayList[4][6] = new OneDay(getActivity(), handler);
		dayList[4][6].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_4_6));
		dayList[4][6].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_4_6));

		// 第6行
		dayList[5][0] = new OneDay(getActivity(), handler);
		dayList[5][0].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_0));
		dayList[5][0].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_0));

		dayList[5][1] = new OneDay(getActivity(), handler);
		dayList[5][1].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_1));
		dayList[5][1].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_1));

		dayList[5][2] = new OneDay(getActivity(), handler);
		dayList[5][2].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_2));
		dayList[5][2].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_2));

		dayList[5][3] = new OneDay(getActivity(), handler);
		dayList[5][3].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_3));
		dayList[5][3].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_3));

		dayList[5][4] = new OneDay(getActivity(), handler);
		dayList[5][4].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_4));
		dayList[5][4].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_4));

		dayList[5][5] = new OneDay(getActivity(), handler);
		dayList[5][5].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_5));
		dayList[5][5].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_5));

		dayList[5][6] = new OneDay(getActivity(), handler);
		dayList[5][6].setTv1((TextView) getActivity().findViewById(R.id.calender_tv_5_6));
		dayList[5][6].setTv2((TextView) getActivity().findViewById(R.id.calender_tvc_5_6));

		// This runs only after all 42 cells exist, since filling the grid can touch any of them.
		setDate();
	}

	/**
	 * 切换到上一个月
	 */
	private void scollLeft() {
		// The calendar is rebuilt at day 1 of the shown month before stepping, so ca always points
		// at a first of month. Month uses Calendar's zero-based numbering: month 0 minus one gives
		// month 11 of the previous year, because add carries the year.
		ca = new GregorianCalendar(year, month, 1);
		ca.add(Calendar.MONTH, -1);
		setDate();
	}

	/**
	 * 切换到下一个月
	 */
	private void scollRight() {
		// Month 11 plus one gives month 0 of the following year.
		ca = new GregorianCalendar(year, month, 1);
		ca.add(Calendar.MONTH, 1);
		setDate();
	}

	private void setDate() {
	}

	public void init() {
	}
}
