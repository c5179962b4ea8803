/*
 * Drives the app's sliding side menu: a fixed list of seven section entries, plus the header views
 * inside left_view (avatar, user name, settings, inbox, feedback, search and weather). initData
 * builds the entries and selects the first one. Tapping an entry stores its position, closes the
 * menu, passes the entry's name to MainActivity.changePosition and redraws so the highlight moves.
 * All header clicks come to onClick, which opens the matching screen, some only after a login
 * check. LoadHeadData refreshes the header from the logged-in user and from a weather cache,
 * fetching weather when the cache is missing or timed out.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.list_comp.ArticleListActivity;
import com.belvaren.xmwb.activity.user_center.InboxActivity;
import com.belvaren.xmwb.activity.user_center.UserCenterNewActivity;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.user_setting.FeedbackActivity;
import com.belvaren.xmwb.activity.user_setting.SettingActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.HomeGuide;
import com.belvaren.xmwb.common.entity.WeatherEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterLeftMenu extends BaseAdapter implements OnClickListener {
	private static final String TAG = AdapterLeftMenu.class.getSimpleName();
	private Activity mActivity;
	private View left_view;// 主要用作侧滑菜单里面的头部注册监听事件
	private LayoutInflater mInflater = null;
	private List<HomeGuide> list;

	private SlidingMenu menu;

	/**
	 * Index of the highlighted entry; getView compares it with each row's position, and initData
	 * resets it to 0.
	 */
	private int cur_position;

	private ImageView headphoto;
	private TextView username;
	/**
	 * URL of the avatar last loaded, so LoadHeadData can skip an unchanged image; empty means no
	 * avatar has been loaded.
	 */
	private String image_url = "";
	private LinearLayout leftset;

	private TextView isshow_station_message;

	private RelativeLayout rl_feedback;

	private ImageButton btn_station_msg;

	private ImageView weather_image;

	private TextView weather_tmp;

	private TextView weather_aqi;

	/**
	 * Cache file name used both to read and to write the one-entry weather list.
	 */
	private String cache_filepath_weather;

	public AdapterLeftMenu(Activity _mActivity, View _left_view,SlidingMenu _menu) {
		this.mActivity = _mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.left_view = _left_view;
		this.menu = _menu;
		this.cache_filepath_weather = "cache_filepath_weather";

		list = new ArrayList<HomeGuide>();

		// 初始化侧滑菜单上面的所有控件
		headphoto = (ImageView) left_view.findViewById(R.id.img_user_headphoto_id);
		username = (TextView) left_view.findViewById(R.id.txt_user_name_id);
		leftset = (LinearLayout) left_view.findViewById(R.id.leftmenu_set_id);
		isshow_station_message = (TextView) left_view.findViewById(R.id.isshow_station_message);
		rl_feedback = (RelativeLayout) left_view.findViewById(R.id.rl_feedback);
		btn_station_msg = (ImageButton)left_view.findViewById(R.id.btn_station_msg_id);
		weather_image = (ImageView)left_view.findViewById(R.id.head_weather_image_id);
		weather_tmp = (TextView)left_view.findViewById(R.id.head_weather_tmp_id);
		weather_aqi = (TextView)left_view.findViewById(R.id.head_weather_aqi_id);
		// The adapter itself is the click listener for every header view; onClick dispatches on
		// the view id.
		rl_feedback.setOnClickListener(this);
		btn_station_msg.setOnClickListener(this);
		headphoto.setOnClickListener(this);
		leftset.setOnClickListener(this);
		LinearLayout search = (LinearLayout) left_view.findViewById(R.id.btn_address_search_id);
		search.setOnClickListener(this);

		// The entries are built here, so getCount returns 7 right after construction.
		initData();
	}

	public int getCur_position() {
		return cur_position;
	}

	public void setCur_position(int cur_position) {
		this.cur_position = cur_position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_address_search_id:
				// toggle(true) flips the menu with animation; the click came from inside the menu,
				// so here it closes it.
				menu.toggle(true);
				CollectReadNumUtil.PVcollect(mActivity, "search","", "1011", "10001","","","");
				Intent intent = new Intent();
				intent.putExtra("Extra_Info_Type",
						"AdapterList_Search");
				intent.putExtra("searchType", "normalType");
				intent.setClass(mActivity, ArticleListActivity.class);
				// Search is started for a result with request code 2000, so its outcome comes back
				// to the host activity's onActivityResult.
				mActivity.startActivityForResult(intent, 2000);
				AAnim.ActivityStartAnimation(mActivity);
				break;
			case R.id.img_user_headphoto_id: // 如果没有登录则回到登录界面。
				// Avatar opens the user center when logged in, otherwise the login screen, and the
				// menu is toggled only in the first case. The casts here and below require the
				// host activity to be a MainActivity.
				if (XmBellApp.isUserLogin()) {
					menu.toggle(true);
					((MainActivity) mActivity).gotoActivity(UserCenterNewActivity.class);
				} else {
					((MainActivity) mActivity).gotoActivity(UserLoginActivity.class);
				}
				break;
			case R.id.leftmenu_set_id: // 跳转到设置页面。
				menu.toggle(true);
				CollectReadNumUtil.PVcollect(mActivity, "setting", "",
						"1004", "", "", "", "");
				((MainActivity) mActivity).gotoActivity(SettingActivity.class);
				break;
			case R.id.btn_station_msg_id: //跳转到站内信页面
				// Goes on only when UserUtil.isUserLogin returns true; it is given a prompt asking
				// the user to log in.
				if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
					menu.toggle(true);
					String isStationEmialIsRead = XmBellApp.getInstence().userEntity.getIsStationEmialIsRead();
					// Flag "1" means unread messages. Opening the inbox sets it to "0" and shows
					// the plain icon again, the reverse of the remind icon LoadHeadData shows for
					// "1".
					if(isStationEmialIsRead != null && isStationEmialIsRead.equals("1")){
						XmBellApp.getInstence().userEntity.setIsStationEmialIsRead("0");
						btn_station_msg.setImageResource(R.mipmap.sidebar_msg_icon);
					}
					mActivity.startActivity(new Intent(mActivity, InboxActivity.class));
					AAnim.ActivityStartAnimation(mActivity);
				}
				break;
			case R.id.rl_feedback:
				// The page view is recorded before the login check, so it is counted even when the
				// user is not logged in.
				CollectReadNumUtil.PVcollect(mActivity, "", "", "1005", "10001", "", "", "");
				if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
					menu.toggle(true);
					mActivity.startActivity((new Intent(mActivity,
							FeedbackActivity.class)));
					AAnim.ActivityStartAnimation(mActivity);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_cell_menu, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The selected row gets list_cell_press and every other row gets list_cell_pressed. This
		// is set on every bind, so a recycled row never keeps an old highlight.
		if (position == cur_position) {
			Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.list_cell_press);
			convertView.setBackground(drawable);
		} else {
			Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.list_cell_pressed);
			convertView.setBackground(drawable);
		}
		// The listener is rebuilt on every bind so it carries this row's entry and position.
		convertView.setOnClickListener(new ItemViewListener(list.get(position),position));

		holder.setValue(list.get(position));
		return convertView;
	}
	
	public void LoadHeadData() {
		// Weather is handled first and does not depend on login state.
		loadWeatherCache();
		if (XmBellApp.isUserLogin()) {
			// The name is only replaced when it differs from the text already shown.
			if (!XmBellApp.getUserName().equals(username.getText().toString())) username.setText(XmBellApp.getUserName());
			String url = XmBellApp.getInstence().userEntity.getPhoto();
			// Reloads only on a change: the same URL as last time does nothing. Logging out resets
			// image_url, so the next login loads the avatar again even when its URL is unchanged.
			if (!url.equals(image_url)) {
				image_url = url;
				ImageUtil.setCircleImageLoader(url, headphoto, true);
			}
			//拉取已登录用户的站内信是否未读
			String isStationEmialIsRead = XmBellApp.getInstence().userEntity.getIsStationEmialIsRead();
			if(isStationEmialIsRead != null && isStationEmialIsRead.equals("1")){
				btn_station_msg.setImageResource(R.mipmap.sidebar_msg_remind);
			}else{
				btn_station_msg.setImageResource(R.mipmap.sidebar_msg_icon);
			}
		} else {
			// Logged out: the default avatar and a placeholder name are shown, and image_url is
			// cleared to match.
			headphoto.setImageResource(R.mipmap.avatar_default);
			image_url="";
			username.setText("尚未登录");
		}

	}

	/***
	 * 读取本地缓存数据
	 *
	 */
	public void loadWeatherCache() {
		Type type = new TypeToken<List<WeatherEntity>>() {}.getType();
		List<WeatherEntity> weatherlist = FileUtil.getDataToFile(cache_filepath_weather, type);
		// Only the first cached entry is shown. A missing or empty list triggers a fetch with no
		// loading dialog.
		if (weatherlist != null && weatherlist.size()>0) {
			loadWeatherData(weatherlist.get(0));
			// Cached weather is shown immediately, then refreshed in the background when the file
			// has timed out.
			if (FileUtil.isSaveFileTimeout(null, cache_filepath_weather)) {
				RequestWeatherData(false);
			}
		} else {
			RequestWeatherData(false);
		}

	}

	public void RequestWeatherData(boolean isShowing) {
		String weatherUrl = UrlUtility.getWeatherUrl(true,Math.random());
		new bll_getlist(mActivity) {
			@Override
			public void onSuccess(String result) {
				if(result != null && !result.equals("")){
					try {
						// The response is a JSON object whose "weather" field is read as a string
						// and mapped by Gson to WeatherEntity. A missing field throws
						// JSONException, which is caught, leaving both the display and the cache
						// unchanged.
						JSONObject js = new JSONObject(result);
						String weather = js.getString("weather");
						LogUtil.a("weather=="+weather);
						WeatherEntity weatherEntity= new Gson().fromJson(weather, new TypeToken<WeatherEntity>() {}.getType());
						if (weatherEntity != null) {
							// Saved as a one-element list so loadWeatherCache can read it back
							// with the same list type.
							ArrayList<WeatherEntity> ls = new ArrayList<WeatherEntity>();
							ls.add(weatherEntity);
							FileUtil.saveDataToFile(ls, cache_filepath_weather);
							loadWeatherData(weatherEntity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String strMsg) {
				// Failure only defers to the base handling, so whatever weather is on screen
				// stays.
				super.onFailure(strMsg);
			}
		}.getInfoList1(weatherUrl, isShowing);
	}

	private void loadWeatherData(WeatherEntity weather){
		if(weather.getWeatherImg() != null && !weather.getWeatherImg().equals("")){
			ImageUtil.setImgByImageLoader(weather.getWeatherImg(), weather_image,false);
		}

		if(String.valueOf(weather.getTmp()) != null && !String.valueOf(weather.getTmp()).equals("")){
			weather_tmp.setText(weather.getTmp() + "℃");
		}

		if(String.valueOf(weather.getAqi()) != null && !String.valueOf(weather.getAqi()).equals("")){
			// AQI bands: above 0 up to 100 is green, 101 to 150 orange, 151 and up red, each
			// showing the server's tip text. A value of 0 or below is green with a fixed good-air
			// label. For example, 120 gives the orange background.
			if(weather.getAqi() > 0 && weather.getAqi() <= 100){
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_green);
				weather_aqi.setText(weather.getTip_aqi());
			}else if(weather.getAqi() >= 101 && weather.getAqi() <= 150){
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_orange);
				weather_aqi.setText(weather.getTip_aqi());
			}else if(weather.getAqi() >= 151){
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_red);
				weather_aqi.setText(weather.getTip_aqi());
			} else if(weather.getAqi() <= 0) {
				weather_aqi.setBackgroundResource(R.drawable.weather_bg_green);
				weather_aqi.setText("空气良好");
			}
		}
	}

	/**
	 * 侧滑菜单上面的Item
	 */
	class ViewHolder {
		public ImageView image;
		public TextView title;

		public ViewHolder(View convertView) {
			image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
			title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
		}

		public void setValue(HomeGuide en) {
			image.setImageResource(en.getDrawableId());
			title.setText(en.getName());
		}
	}
	
	/**
	 * Rebuilds the seven entries and selects the first. Each name given here is what
	 * ItemViewListener passes to MainActivity.changePosition, so renaming an entry changes what
	 * that call receives.
	 */
	public void initData(){
		list.clear();
		cur_position = 0;
		list.add(new HomeGuide(R.mipmap.menu_home_icon,R.mipmap.menu_home_icon, "首页"));
		list.add(new HomeGuide(R.mipmap.menu_news_icon,R.mipmap.menu_news_icon, "头条"));
		list.add(new HomeGuide(R.mipmap.menu_topic_icon,R.mipmap.menu_topic_icon, "话题"));
		list.add(new HomeGuide(R.mipmap.menu_community_icon,R.mipmap.menu_community_icon, "社区"));
		list.add(new HomeGuide(R.mipmap.menu_event_icon,R.mipmap.menu_event_icon, "活动"));
		list.add(new HomeGuide(R.mipmap.menu_hotline_icon,R.mipmap.menu_hotline_icon, "热线"));
		list.add(new HomeGuide(R.mipmap.menu_image_icon,R.mipmap.menu_image_icon, "印象"));
	}

	/**
	 * Item点击事件
	 */
	private class ItemViewListener implements OnClickListener {
		HomeGuide en ;
		int position;
		public ItemViewListener(HomeGuide en,int position) {
			this.en=en;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position is stored before notifyDataSetChanged so the redraw moves the highlight
			// to this row.
			cur_position = position;
			menu.toggle(true);
			((MainActivity) mActivity).changePosition(en.getName());
			notifyDataSetChanged();
		}
	}

}
