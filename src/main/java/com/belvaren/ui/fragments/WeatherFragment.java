/*
 * Shows the weather held in the shared App.weatherBean: for tomorrow and the day after, the week,
 * date, icon and temperature; for today, the temperature, description and picture; plus the PM2.5
 * value and description, current temperature and humidity. The view is inflated and injected in
 * onCreateView. init runs later, in onActivityCreated, and creates the bean for the stored current
 * city when none exists. It then adds a title bar named after the bean's city and fills the views
 * only when the bean's task count has reached 2.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.custorm.MainTitleView;
import com.belvaren.ui.App;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.weather.WeatherBean;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WeatherFragment extends Fragment {
	@ViewInject(R.id.left_tv_tomarrow_week)
	private TextView left_tv_tomarrow_week;

	@ViewInject(R.id.left_tv_tomarrow_date)
	private TextView left_tv_tomarrow_date;

	@ViewInject(R.id.left_img_tomarrow_w)
	private ImageView left_img_tomarrow_w;

	@ViewInject(R.id.left_img_tomarrow_wcondition)
	private TextView left_img_tomarrow_wcondition;

	@ViewInject(R.id.left_tv_wd)
	private TextView left_tv_wd;

	@ViewInject(R.id.left_tv_wcondition)
	private TextView left_tv_wcondition;

	@ViewInject(R.id.left_w_pic)
	private ImageView left_w_pic;

	@ViewInject(R.id.left_tv_atomarrow_week)
	private TextView left_tv_atomarrow_week;

	@ViewInject(R.id.left_tv_atomarrow_date)
	private TextView left_tv_atomarrow_date;

	@ViewInject(R.id.left_img_atomarrow_w)
	private ImageView left_img_atomarrow_w;

	@ViewInject(R.id.left_img_atomarrow_wcondition)
	private TextView left_img_atomarrow_wcondition;

	@ViewInject(R.id.left_tv_pmindex)
	private TextView left_tv_pmindex;

	@ViewInject(R.id.left_tv_pmcondition)
	private TextView left_tv_pmcondition;
	
	@ViewInject(R.id.left_tv_temp)
	private TextView left_tv_temp;
	
	@ViewInject(R.id.left_tv_sd)
	private TextView left_tv_sd;

	@ViewInject(R.id.weather_title_layout)
	private RelativeLayout titleRoot;
	
	
	private MainTitleView titleview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, then ViewUtils.inject fills the annotated fields that setData
		// writes to.
		View view = inflater.inflate(R.layout.weatherview_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init runs here rather than in onCreateView because it needs both the injected views and
		// an attached activity, for SPUtil and for the title view.
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {

		// Nothing fetched yet: the weather of the current city is asked for; setData runs when both
		// answers are in.
		if (App.weatherBean == null) {
			// The bean lives in a static field of App, so it outlives this fragment and later
			// instances reuse it without building a new one.
			App.weatherBean = new WeatherBean(SPUtil.getInstance(getActivity()).getCurrentCity(),
					getActivity().getApplicationContext());
		}

		addTitleView();

		// With a count below 2 the views keep their layout defaults. setData is public so it can
		// fill them once the count is reached.
		if (App.weatherBean.task >= 2)
			setData();
	}

	private void addTitleView() {

		// Reads the same static weatherBean as the rest of the class, here reached through the App
		// instance.
		titleview = new MainTitleView(getActivity(), App.getInstance().weatherBean.getCityName());
		titleRoot.addView(titleview.getView());

	}

	/**
	 * Needs the injected views and a bean whose today, tomorrow and day-after entries are
	 * non-null, since every line dereferences them. Forecast days take their icon from
	 * getTypeImgId, while today uses getTypeImgIdb.
	 */
	public void setData() {

		left_tv_tomarrow_week
				.setText(App.weatherBean.getTomarrow().getWeek());
		left_tv_tomarrow_date
				.setText(App.weatherBean.getTomarrow().getDate());
		left_img_tomarrow_w.setImageResource(App.weatherBean
				.getTomarrow().getTypeImgId());
		left_img_tomarrow_wcondition.setText(App.weatherBean
				.getTomarrow().getTemp());
		left_tv_wd.setText(App.weatherBean.getToday().getTemp());
		left_tv_wcondition.setText(App.weatherBean.getToday()
				.getTypeDes());
		left_w_pic.setImageResource(App.weatherBean.getToday().getTypeImgIdb());
		left_tv_atomarrow_week.setText(App.weatherBean
				.getAftertomarrow().getWeek());
		left_tv_atomarrow_date.setText(App.weatherBean
				.getAftertomarrow().getDate());
		left_img_atomarrow_w.setImageResource(App.weatherBean
				.getAftertomarrow().getTypeImgId());
		left_img_atomarrow_wcondition.setText(App.weatherBean
				.getAftertomarrow().getTemp());
		left_tv_pmindex.setText(App.weatherBean.getPm25());
		left_tv_pmcondition.setText(App.weatherBean.getPm25desc());
		
		
		left_tv_temp.setText(App.weatherBean.getCurrentWd());
		left_tv_sd.setText("湿度："+App.weatherBean.getSd());
	}

}
