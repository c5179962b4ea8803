/*
 * Shows current weather in the home header. The constructor finds the icon, temperature,
 * air-quality badge and background views inside the head_weather_id view. SetDateInit then fills
 * them from a WeatherEntity, setting the temperature with a Celsius sign and colouring the
 * air-quality badge by band.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.WeatherEntity;
import com.belvaren.xmwb.common.util.ImageUtil;

public class AdapterHead_weather {
	private static final String TAG = AdapterHead_weather.class.getSimpleName();
	private Activity mActivity;
	private View headerView;
	private TextView weather_tmp;// 天气温度
	private TextView weather_district;// 显示区
	private TextView weather_city;// 显示市
	private TextView weather_wd;// 当前温度范围
	private ImageView weather_image;// 天气图标
	private TextView weather_aqi;// 显示空气质量
	private ImageView iv_location;// 定位
	
	private LinearLayout head_weather;
	private View weatherView;

	private ImageView weather_image_bg;
	
	public AdapterHead_weather(Activity mActivity, View headerView) {
		this.mActivity = mActivity;
		this.headerView = headerView;
		
		// All lookups are scoped to weatherView, so the ids only need to be unique inside that
		// block.
		weatherView = headerView.findViewById(R.id.head_weather_id);

		weather_image = (ImageView) weatherView.findViewById(R.id.head_weather_image_id);
		weather_tmp = (TextView) weatherView.findViewById(R.id.head_weather_tmp_id);
		weather_aqi = (TextView) weatherView.findViewById(R.id.head_weather_aqi_id);
		weather_image_bg = (ImageView) weatherView.findViewById(R.id.head_weather_bg);//天气背景
	}

	/**
	 * A null entity changes nothing. The icon is replaced only when its URL is non-null, so a
	 * missing URL keeps the previous icon.
	 */
	public void SetDateInit(WeatherEntity weather) {
		if (weather != null) {
			if (weather.getWeatherImg() != null) {
				ImageUtil.setImgByImageLoader(weather.getWeatherImg(),
						weather_image, false);
			}
			// Appends the Celsius sign to whatever getTmp yields; for example, 23 is shown as
			// "23℃".
			weather_tmp.setText(weather.getTmp()+"℃");

			// The bands are: 1–100 green, 101–150 orange, 151 and up red, each showing the
			// entity's tip text; 0 or below is green with the fixed text "空气良好". Example: an AQI
			// of 120 skips the first test, matches the second, and gets the orange background.
			if (weather.getAqi() > 0 && weather.getAqi() <= 100) {
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_green);
				weather_aqi.setText(weather.getTip_aqi());
			} else if (weather.getAqi() >= 101 && weather.getAqi() <= 150) {
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_orange);
				weather_aqi.setText(weather.getTip_aqi());
			} else if (weather.getAqi() >= 151) {
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_red);
				weather_aqi.setText(weather.getTip_aqi());
			} else if (weather.getAqi() <= 0) {
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_green);
				weather_aqi.setText("空气良好");
			}

		}
	}

	/**
	 * Captures a bean and delegates its click to CompViewHolder.onItemClick.
	 */
	private class ItemViewListener implements View.OnClickListener {

		NewsBean news;

		public ItemViewListener(NewsBean news) {
			this.news = news;
		}

		@Override
		public void onClick(View v) {
			CompViewHolder.onItemClick(news, mActivity);
		}
	}

	class ViewHolder {

		public TextView title;
		public TextView time;
		public ImageView image;

		public ViewHolder(View convertView) {
			title = (TextView) convertView
					.findViewById(R.id.list_cell_title_id);
			time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
			image = (ImageView) convertView
					.findViewById(R.id.list_cell_image_id);
		}

		/**
		 * Binds the image through the rounded-corner loader and shows the raw pubtime string
		 * without relative formatting.
		 */
		public void setValue(NewsBean news) {
			ImageUtil.setCornerImageLoader(news.getTitleimage(), image, false);

			title.setText(news.getTitle());
			time.setText(news.getPubtime());
		}
	}
}
