/*
 * Builds the right-hand settings panel, showing login state, weather, cache size and version, with
 * toggles for push and night brightness. onCreateView inflates the layout, injects the annotated
 * views, saves the window's starting brightness and prepares the image loader. onActivityCreated
 * then runs initNew, which depends on those values already being set. initNew reads SPUtil
 * preferences, attaches the click and check listeners, and registers two broadcast receivers that
 * onDestroy unregisters. Clearing the cache goes through a confirm dialog, then a worker thread,
 * then the handler, which resets the size labels on the UI thread.
 */
package com.belvaren.ui.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.AboutUsActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyPMColAvtivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DataCleanManager;
import com.belvaren.utils.GetFileSizeUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.weather.MyLeftWeather;
import com.belvaren.utils.weather.WeatherBean;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.testin.agent.TestinAgent;

import io.vov.vitamio.utils.Log;

import java.io.File;

public class RightFragment_ extends Fragment implements View.OnClickListener {
	private LinearLayout root;

	@ViewInject(R.id.r_login_name)
	private TextView r_login_name;
	@ViewInject(R.id.r_favorite)
	private TextView r_favorite;
	@ViewInject(R.id.r_login_iv_touxiang)
	private ImageView r_login_iv_touxiang;
	@ViewInject(R.id.r_login_layout)
	private LinearLayout r_login_layout;
	@ViewInject(R.id.r_msg)
	private TextView r_msg;
	@ViewInject(R.id.r_weather_layout)
	private LinearLayout r_weather_layout;
	@ViewInject(R.id.r_weather_iv)
	private ImageView r_weather_iv;
	@ViewInject(R.id.r_login_tv_tq)
	private TextView r_login_tv_tq;
	@ViewInject(R.id.r_city_tv)
	private TextView r_city_tv;
	@ViewInject(R.id.r_weatherdes_tv)
	private TextView r_weatherdes_tv;
	@ViewInject(R.id.r_shoucang_layout)
	private LinearLayout r_shoucang_layout;
	@ViewInject(R.id.r_linearlayout_mmsg)
	private LinearLayout r_linearlayout_mmsg;
	@ViewInject(R.id.r_linearlayout_clearcache)
	private LinearLayout r_linearlayout_clearcache;
	@ViewInject(R.id.right_update)
	private LinearLayout right_update;
	@ViewInject(R.id.right_about)
	private LinearLayout right_about;
	@ViewInject(R.id.r_huancun_tv)
	private TextView r_huancun_tv;
	@ViewInject(R.id.r_huancundanwei_tv)
	private TextView r_huancundanwei_tv;
	@ViewInject(R.id.right_tv_version)
	private TextView right_tv_version;

	@ViewInject(R.id.r_push_cb)
	private CheckBox r_push_cb;
	@ViewInject(R.id.r_night_cb)
	private CheckBox r_night_cb;

	private CustomProgressDialog dialog;
	private AlertDialog.Builder mDeleteDialog;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions displayImageOptions;
	private SPUtil shareUtils;
	/**
	 * Window attributes saved in onCreateView, which the night-mode listener edits and reapplies
	 * to change brightness.
	 */
	private WindowManager.LayoutParams wl;
	/**
	 * Brightness the window had when the view was created, restored when night mode is switched
	 * off.
	 */
	private float screenBrightness;
	public static final String ACTION_QUIT = "com.belvaren.cms.quit";
	public static final String ACTION_USER = "com.belvaren.cms.user";
	public static final String ACTION_QUIT_LOGIN = "com.belvaren.cms.quit.login";
	/**
	 * Both receivers are registered on the host activity in initNew and must stay set so onDestroy
	 * can unregister the same instances.
	 */
	private LoginQuitBR br;
	private WeatherChangeBr weatherBr;

	/**
	 * 接收handler消息
	 */
	Handler handler = new Handler() {

		// Runs on the thread that constructed the fragment, which lets the cache-clearing worker
		// thread touch views safely by sending a message here. Any message shows the cache as zero
		// kilobytes.
		@Override
		public void handleMessage(android.os.Message msg) {
			r_huancundanwei_tv.setText("K");
			r_huancun_tv.setText("0");
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// The fragment may be detached before the worker finishes, and the success dialog
			// needs an activity context.
			if (getActivity() != null)
				deleteSuccess();
		};
	};

	/**
	 * * 是否删除提示框
	 */
	private void deleteCache() {
		mDeleteDialog = new AlertDialog.Builder(getActivity());
		mDeleteDialog.setTitle("确定清理缓存信息");
		mDeleteDialog.setMessage("删除后图片信息可能需要重新请求");

		// The negative button carries the confirm label and starts the clear, while the positive
		// button only dismisses.
		mDeleteDialog.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialog();
						// The activity is captured on the UI thread so the worker does not call
						// getActivity after the fragment might have detached.
						final android.support.v4.app.FragmentActivity act = getActivity();
						new Thread() {
							@Override
							public void run() {
								ImageLoader.getInstance().clearDiskCache();
								ImageLoader.getInstance().clearMemoryCache();
								DataCleanManager.cleanApplicationData(
										act, null);
								android.os.Message msg = new android.os.Message();
								handler.sendMessage(msg);
							};
						}.start();
					}
				});

		mDeleteDialog.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDeleteDialog.show();

	}

	/**
	 * 删除成功
	 */
	private void deleteSuccess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("删除成功");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void initDownImage() {
		mImageLoader = ImageLoader.getInstance();
		// The default avatar stands in when an image URL is empty or fails to load, and loaded
		// images fade in over 300 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.icon_touxiang)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.icon_touxiang)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	private void initNew() {
		shareUtils = SPUtil.getInstance(getActivity());
		// The saved push setting is applied before the listener is attached, so this setChecked
		// does not write the value back.
		r_push_cb.setChecked(shareUtils.getOffTuiSong());
		r_push_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				shareUtils.setOffTuiSong(isChecked);
			}
		});

		r_favorite.setText(shareUtils.getFavorite());

		r_night_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Night mode dims the window to 0.1 and is not saved, so switching it off restores
				// the brightness captured at creation.
				if (isChecked) {
					wl.screenBrightness = 0.1f;
					getActivity().getWindow().setAttributes(wl);
					LogUtils.i("wl.screenBrightness--" + wl.screenBrightness);
				} else {
					wl.screenBrightness = screenBrightness;
					getActivity().getWindow().setAttributes(wl);
				}
			}
		});

		r_login_layout.setOnClickListener(this);
		r_shoucang_layout.setOnClickListener(this);
		r_linearlayout_clearcache.setOnClickListener(this);
		right_about.setOnClickListener(this);
		r_linearlayout_mmsg.setOnClickListener(this);
		right_update.setOnClickListener(this);
		r_weather_layout.setOnClickListener(this);
		// When logged out, the header keeps the layout's defaults and the prompt text stays
		// visible.
		if (shareUtils.getIsLogin()) {
			mImageLoader.displayImage(shareUtils.getUserImg(),
					r_login_iv_touxiang);
			r_login_name.setText(shareUtils.getUserName());
			r_login_tv_tq.setVisibility(View.GONE);
		}

		String versionName = App.getInstance().getVersionName();
		String des = getResources().getString(R.string.rf_co_des);
		// Fills the rf_co_des format string with the app name and the version name.
		String versionText = String.format(des, getResources()
				.getString(R.string.app_name), versionName);
		right_tv_version.setText(versionText);

		getCacheSize();

		br = new LoginQuitBR();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_QUIT);
		filter.addAction(ACTION_USER);
		filter.addAction(ACTION_QUIT_LOGIN);
		// Registered on the activity rather than the fragment, so these receivers outlive view
		// changes until onDestroy removes them.
		getActivity().registerReceiver(br, filter);

		weatherBr = new WeatherChangeBr();
		IntentFilter weatherfilter = new IntentFilter();
		weatherfilter.addAction(WeatherBean.weatherAction);
		getActivity().registerReceiver(weatherBr, weatherfilter);

	}

	/**
	 * Refreshes the header from saved preferences after a login broadcast, tells App.tsblFragment
	 * to refresh if it exists, and passes the user id to TestinAgent.
	 */
	private void setLogin() {
		String imgUrl = SPUtil.getInstance(getActivity()).getUserImg();
		String ppName = SPUtil.getInstance(getActivity()).getUserName();

		r_login_name.setText(ppName);
		r_login_tv_tq.setVisibility(View.GONE);
		mImageLoader.displayImage(imgUrl, r_login_iv_touxiang);

		if (null != App.tsblFragment) {
			App.tsblFragment.setPersonalInfo();
		}

		TestinAgent.setUserInfo(SPUtil.getInstance().getUserId());
	}

	/**
	 * Returns the header to the logged-out state and clears personal info in App.tsblFragment if
	 * it exists.
	 */
	private void setQuit() {
		r_login_name.setText("登录/注册");
		r_login_tv_tq.setVisibility(View.VISIBLE);
		r_login_iv_touxiang.setImageResource(R.drawable.icon_touxiang);
		if (null != App.tsblFragment) {
			App.tsblFragment.clearPersonalInfo();
		}
	}

	private void showDialog() {
		// Kept in the dialog field so the handler can dismiss it once clearing finishes.
		dialog = CustomProgressDialog.createDialog(getActivity(), false);
		dialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNew();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (LinearLayout) inflater.inflate(R.layout.main_right_hb_layout,
				null);
		// The @ViewInject fields are null until this injection runs, so initNew must come after
		// it.
		ViewUtils.inject(this, root);
		wl = getActivity().getWindow().getAttributes();
		screenBrightness = wl.screenBrightness;
		LogUtils.i("screenBrightness-->" + screenBrightness);
		initDownImage();
		return root;
	}

	/**
	 * Splits the formatted disk-cache size into a number and a one-character unit. For example,
	 * "12.5M" becomes "12.5" and "M". An empty string makes substring throw, and the catch then
	 * leaves both labels as they were.
	 */
	public void getCacheSize() {
		GetFileSizeUtil fz = GetFileSizeUtil.getInstance();
		try {
			// The formatted size ends with a one-character unit
			String size = fz.FormetFileSize(fz.getFileSize(new File(App
					.getInstance().getAllDiskCacheDir())));
			r_huancundanwei_tv.setText(size.substring(size.length() - 1,
					size.length()));
			r_huancun_tv.setText(size.substring(0, size.length() - 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_weather_layout:
			// Closes the sliding menu and asks the host to switch its content, so the host has to
			// be a MainActivity or this cast fails.
			App.mSlidingMenu.toggle(true);
			((MainActivity) getActivity()).changePosition(13);
			break;
		case R.id.r_shoucang_layout:
			Log.i("", "shoucang--");
			// The same list activity serves favorites and push messages, and the "type" extra
			// picks which one is shown.
			Intent intent2 = new Intent(getActivity(), MyPMColAvtivity.class);
			intent2.putExtra("type", "collection");
			startActivity(intent2);
			AAnim.ActivityStartAnimation(getActivity());
			break;
		case R.id.r_linearlayout_mmsg:
			Intent intent = new Intent(getActivity(), MyPMColAvtivity.class);
			intent.putExtra("type", "pushmsg");
			startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
			break;
		case R.id.r_linearlayout_clearcache:
			deleteCache();
			break;
		case R.id.right_about:
			startActivity(AboutUsActivity.class);
			break;
		// When the user is already logged in, a tap here does nothing.
		case R.id.r_login_layout:
			// Logged out, the row reads "登录/注册" and opens the login screen.
			if (!SPUtil.getInstance(getActivity()).getIsLogin()) {
				startActivity(UserLoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the given activity with an explicit intent and plays the shared start animation.
	 */
	private void startActivity(Class<?> clazz) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), clazz);
		startActivity(intent);
		AAnim.ActivityStartAnimation(getActivity());

	}

	@Override
	public void onDestroy() {
		// Unregisters the receivers added in initNew before the fragment is torn down.
		getActivity().unregisterReceiver(br);
		getActivity().unregisterReceiver(weatherBr);

		super.onDestroy();
	}

	/**
	 * An inner class so it can update this fragment's header views. ACTION_USER shows the
	 * logged-in header, and both quit actions reset it.
	 */
	public class LoginQuitBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_USER)) {
				setLogin();
			} else if (action.equals(ACTION_QUIT)) {
				setQuit();
				LogUtils.i("setquit");
			} else if (action.equals(ACTION_QUIT_LOGIN)) {
				setQuit();
				LogUtils.i("setquitlogin");
			}
			// After 500 ms the posted task only writes a log line.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtils.i("r_login_layout.callOnClick()");
				}
			}, 500);
		}
	}

	/**
	 * The broadcast carries no weather data; the receiver reads today's weather and the city name
	 * from the shared App.weatherBean.
	 */
	public class WeatherChangeBr extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WeatherBean.weatherAction.equals(intent.getAction())) {
				MyLeftWeather todayTq = App.weatherBean.getToday();
				r_city_tv.setText(App.weatherBean.getCityName());
				r_weather_iv.setImageResource(todayTq.getTypeImgId());
				r_weatherdes_tv.setText(todayTq.getTemp());
				LogUtils.i("weather update right fragment!");
			}
		}
	}
}
