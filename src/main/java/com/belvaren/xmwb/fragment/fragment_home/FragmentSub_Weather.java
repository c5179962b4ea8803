/*
 * Shows the weather summary in the home header: icon, temperature, weather text, wind and air
 * quality. It follows the same pattern as the notice fragment: the view is inflated once, detached
 * from any old parent on each onCreateView, and refilled from the last stored WeatherEntity.
 * loadListData stores its argument first and updates widgets only after onCreateView has found
 * them.
 */
package com.belvaren.xmwb.fragment.fragment_home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.WeatherEntity;
import com.belvaren.xmwb.common.util.ImageUtil;

public class FragmentSub_Weather extends BaseFragment {
	private static final String TAG = FragmentSub_Weather.class.getSimpleName();
	private View view;
	private RelativeLayout head_weather;
	private ImageView weather_image;
	private TextView weather_tmp;
	private TextView weather_w;
	private TextView weather_wd;
	private TextView weather_aqi;
	private TextView weather_empty;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused, so repeated onCreateView calls return the same view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_home_weather, null);
		}
		// The reused view is detached from its previous parent so the caller can attach it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);

		head_weather = (RelativeLayout) view.findViewById(R.id.head_weather_id);
		weather_image = (ImageView) view
				.findViewById(R.id.head_weather_image_id);
		weather_tmp = (TextView) view.findViewById(R.id.head_weather_tmp_id);
		weather_w = (TextView) view.findViewById(R.id.head_weather_w_id);
		weather_wd = (TextView) view.findViewById(R.id.head_weather_wd_id);
		weather_aqi = (TextView) view.findViewById(R.id.head_weather_aqi_id);
		weather_empty = (TextView) view
				.findViewById(R.id.head_weather_empty_id);

		// Applies weather data that may have been stored before the view existed.
		loadListData(weather);
		return view;
	}

	private WeatherEntity weather;

	public void loadListData(WeatherEntity weather) {
		this.weather = weather;
		// A null entity or an empty W field counts as no data: the detail row is hidden and the
		// empty text is shown.
		if (weather == null || "".equals(weather.getW())) {
			if (head_weather != null) {
				head_weather.setVisibility(View.GONE);
				weather_empty.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (head_weather != null) {
			head_weather.setVisibility(View.VISIBLE);
			weather_empty.setVisibility(View.GONE);
			ImageUtil.setImgByImageLoader(weather.getWeatherImg(),
					weather_image, false);
			// Appending "" turns each value into text, whatever its type.
			weather_tmp.setText(weather.getTmp() + "");
			weather_w.setText(weather.getW() + "");
			weather_wd.setText(weather.getWd() + "");
			// The AQI value and its tip share one label, separated by a space.
			weather_aqi.setText(weather.getAqi() + " " + weather.getTip_aqi());
		}
	}

}
