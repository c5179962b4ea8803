/*
 * Runs the launch screen: it resets or checks the login store and loads channels, then either
 * opens an article from an lsapp deep link or, after a 300 ms splash, decides whether to show a
 * cached start-page ad. The ad list comes from local JSON and counts only if ad policy allows it
 * and an entry's saved file exists. Whether it is shown also depends on the AppState flags and on
 * ten minutes having passed since the stored stop time. A shown ad runs a CountDownAdTimer that,
 * like the skip button, leads to MainActivity. Back is swallowed.
 */
package com.belvaren.xmwb.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.common.helper.LoginStateHelper;
import com.belvaren.xmwb.common.application.AdPolicy;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.AdLinkHandler;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.BitmapUtil;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.util.TransitionUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.StartPageADEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 启动页面
 */
public class WelcomeActivity extends AIBaseActivity implements
		View.OnClickListener {

	private ImageView defaultImage;

	@Override
	public String getPageName() {
		return WelcomeActivity.class.getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Full screen is set on every resume; the exits that finish this activity clear it with
		// FLAG_FORCE_NOT_FULLSCREEN.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		defaultImage = (ImageView) findViewById(R.id.iv_default);
		defaultBottomImage = (ImageView) findViewById(R.id.iv_default_bottom);
		adImageView = (ImageView) findViewById(R.id.iv_adpage);
		adImageView.setOnClickListener(this);

		skipButton = (Button) findViewById(R.id.userguide_close);
		skipButton.setOnClickListener(this);

		adVideoView = (VideoView) findViewById(R.id.vv_adpage);
		videoClickText = (TextView) findViewById(R.id.tv_videoclick);
		videoClickText.setOnClickListener(this);
		// initFirstLaunch runs before the intent is checked, so the login and channel steps happen
		// on both the deep-link and normal paths.
		initFirstLaunch();
		intent = getIntent();
		if (intent!=null){
			scheme = intent.getScheme();

				// A non-null scheme takes the deep-link path instead of startLaunchTasks, so no
				// splash timer is posted.
				if (scheme != null) {
					handleSchemeLink();
					LogUtil.print("scheme1==" + scheme);
				} else {
					startLaunchTasks();}
		}
	}


	private void initFirstLaunch() {
		PreferenceHelper helper = PreferenceHelper.getInstance();
		boolean isFirstLaunch = helper.getBoolean("firstreplace",
				false);
		// 首次启动添加默认值
		if (!(isFirstLaunch)) {
			String mobilenumber = "";
			String newstoken = "";
			helper.putBoolean("firstreplace", true);
			UserLoginStore.clear();
			UserLoginStore.save(
					newstoken, mobilenumber);
		}
		else {
			LoginStateHelper helper_1 = new LoginStateHelper(this);
			helper_1.checkState();
		}
		ChannelManager.getInstance().loadChannels(this, null);

	}

	private void handleSchemeLink() {
		if (scheme != null && TextUtils.equals(scheme, "lsapp")) {
			Uri uri = intent.getData();

			LogUtil.print("uri1===" + uri);
			// Only type=xinmin opens something: title, link, image and both content ids go
			// straight from the query into a NewsBeanOld for XMWebViewActivity. For any other type
			// nothing opens, but the activity still finishes.
			if ("xinmin".equals(uri.getQueryParameter("type"))) {
				String title = uri.getQueryParameter("title");
				String link = uri.getQueryParameter("link");
				String contentIndexId = uri.getQueryParameter("contentIndexId");
				String contentBodyId = uri.getQueryParameter("contentBodyId");
				String image = uri.getQueryParameter("image");
				NewsBeanOld news = new NewsBeanOld();
				news.setContentBodyId(contentBodyId);
				news.setContentIndexId(contentIndexId);
				news.setTitle(title);
				news.setImage(image);
				news.setLink(link);
				Intent mIntent = new Intent();
				mIntent.putExtra("linkedArticle",true);
				mIntent.putExtra("Extra_Name_Info", news);
				mIntent.setClass(WelcomeActivity.this, XMWebViewActivity.class);
				startActivity(mIntent);
				LogUtil.debug("xm_link_deep",news.getContentBodyId()+"--"+news.getContentIndexId());
			}
			TransitionUtil.fadeTransition(WelcomeActivity.this);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			finish();
		}
	}

	private void startLaunchTasks() {

		defaultImage.setVisibility(View.VISIBLE);
		// navigateAfterSplash runs 300 ms later; the first-run channel setup below runs
		// synchronously before it.
		new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						navigateAfterSplash();
					}
				}, 300);

		// 第一次的时候需要加载默认的 全部频道 到 我的频道列表
		PreferenceHelper helper = PreferenceHelper.getInstance();
		String isOnlyFirstString = "ToutiaoItemisOnlyFirst";
		Boolean isOnlyFirst = Boolean.valueOf(helper.getBoolean(
				isOnlyFirstString, false));
		// initChannels("") runs only while the ToutiaoItemisOnlyFirst flag is still unset, which
		// is then set.
		if (!(isOnlyFirst)) {
			helper.putBoolean(isOnlyFirstString, true);
			ChannelManager.initChannels("");
		}

	}

	private int adShowSeconds;
	private Button skipButton;
	private ImageView defaultBottomImage;
	private ImageView adImageView;
	private StartPageADEntity adEntity;
	private VideoView adVideoView;
	// 多长时间显示一次广告
	private long adIntervalMillis = 10 * 60 * 1000;
	private CountDownAdTimer countDownTimer;
	private TextView videoClickText;

	private int defaultShowTime = 3;
	private String scheme;
	private Intent intent;

	private void navigateAfterSplash() {
		Type listType = new TypeToken<List<StartPageADEntity>>() {
		}.getType();
		List<StartPageADEntity> startPages = AssetUtil.readJson(
				"StartUp_List", listType);
		boolean hasStartPage = false;

		// hasStartPage becomes true only if ads are allowed and at least one entry's saved file
		// exists; a null or empty list leaves it false.
		if (AdPolicy.canShowAd()) {
			LogUtil.debug("adpagelist", "111");
			if (startPages != null && startPages.size() > 0) {
				LogUtil.debug("adpagelist", "222");
				// 是否有已缓存的启动页广告图片
				for (StartPageADEntity entity : startPages) {
					if (AssetUtil.fileExists(entity.getSavePath())) {
						LogUtil.debug("adpagelist", "333");
						hasStartPage = true;
						break;
					}
				}
			}
		}

		PreferenceHelper mPreference = PreferenceHelper.getInstance();
		long stoptime = mPreference.getLong("stoptime");
		long starttime = System.currentTimeMillis();
			// AppState.showSplash hands off to showAdOrDelay. Otherwise a return from background
			// goes straight to MainActivity, and a fresh start shows the ad only after more than
			// adIntervalMillis since stoptime. Example: stopped 9 minutes ago gives 540000 ms, not
			// above 600000, so MainActivity opens directly.
			if (AppState.showSplash) {
				showAdOrDelay(startPages, hasStartPage);
			} else{
				if(AppState.wasInBackground){
					Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
					startActivity(intent);
				}
				else if (hasStartPage
						&& ((starttime - stoptime) > adIntervalMillis)) {
					showAdPage(startPages);
					// The return skips the finish below; the countdown or the skip button finishes
					// the activity later.
					return;
				} else {
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				}
				TransitionUtil.fadeTransition(WelcomeActivity.this);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				finish();
			}
	}

	private void showAdOrDelay(List<StartPageADEntity> startPages,
							   boolean hasStartPage) {
		// Without an ad the default image stays up for 700 ms before MainActivity opens.
		if (hasStartPage) {
			showAdPage(startPages);
		} else {
			defaultImage.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					TransitionUtil.fadeTransition(WelcomeActivity.this);
					finish();
				}
			}, 700);
		}

	}

	private void showAdPage(List<StartPageADEntity> startPages) {
			// The first list entry is always the one shown, and a stored show time of 0 falls back
			// to 5 seconds.
			adEntity = startPages.get(0);
			defaultBottomImage.setVisibility(View.VISIBLE);
			adShowSeconds = adEntity.getAdShowTime();
			if (adShowSeconds == 0) {
				adShowSeconds = 5;
			}
			// The timer lasts one second more than the show time and ticks each second; onTick
			// leaves once 2000 ms or less remain, which normally comes before onFinish. With the
			// 5-second fallback it runs 6000 ms and leaves about four seconds in.
			countDownTimer = new CountDownAdTimer(
					(adShowSeconds + 1) * 1000, 1000);
			countDownTimer.start();

			// Type 1 is a still image decoded from the saved file and stretched over the whole
			// frame, with the skip button shown at once.
			if (adEntity.getAdType() == 1) {
				skipButton.setVisibility(View.VISIBLE);
				adImageView.setVisibility(View.VISIBLE);
				adVideoView.setVisibility(View.INVISIBLE);
				adImageView.setImageBitmap(BitmapUtil
						.decodeFile(startPages.get(0).getSavePath()));
				// 占满全屏

				FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				adImageView.setLayoutParams(fillParent);
				adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				LogUtil.debug("adpage_url", startPages.get(0).getAdImage());

			} else if (adEntity.getAdType() == 2) {
				adVideoView.setVisibility(View.VISIBLE);
				adImageView.setVisibility(View.INVISIBLE);

				MediaController mediaco = new MediaController(this);
				mediaco.setVisibility(View.INVISIBLE);
				adVideoView.setMediaController(mediaco);

				// 视频开始渲染后去掉背景并显示跳过按钮
				adVideoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {

								// Every info event shows the skip button after 50 ms; only the
								// rendering-start event also sets the view's background to 0,
								// transparent.
								mediaPlayer
										.setOnInfoListener(new MediaPlayer.OnInfoListener() {
											@Override
											public boolean onInfo(
													MediaPlayer mp,
													final int what, int extra) {
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
																			adVideoView
																					.setBackgroundColor(0);
																		}
																		skipButton
																				.setVisibility(View.VISIBLE);
																	}
																}, 50);
												return true;
											}
										});
							}
						});
				String videoPath = MyApplication.getInstance().getGuideFile()
						+ File.separator;
				String videoUrl = startPages.get(0).getAdImage();
				// The name runs from the last slash on, slash included: a link ending in /clip.mp4
				// gives /clip.mp4, appended after the guide directory and separator.
				int beginIndex = videoUrl.lastIndexOf("/");
				String videoname = videoUrl.substring(beginIndex);
				String fullPath = videoPath + videoname;
				RelativeLayout.LayoutParams videoParent = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				videoParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				videoParent.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				videoParent.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				videoParent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				adVideoView.setLayoutParams(videoParent);
				adVideoView
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
												   int extra) {
								return true;// 异常被捕获，onCompletion回调不执行
							}
						});
				// 视频路径

				File video = new File(fullPath);
				LogUtil.debug("video_play_size", video.length() + "");
				// A length differing from the stored AD_Video_size, including 0 for a missing
				// file, sets ad_video_down to true.
				long PreviousSize = PreferenceHelper.with(this).readLong("AD_Video_size");
				if (PreviousSize != video.length()) {
					PreferenceHelper.with(this).putBoolean("ad_video_down", true)
							.commit();
				}
				defaultImage.setVisibility(View.VISIBLE);
				// The suffix test matches only the listed lower- and upper-case forms; other files
				// keep the default image, and the countdown still leads on to MainActivity.
				if (fullPath.endsWith("mp4") || videoname.endsWith("3gp")
						|| fullPath.endsWith("MP4") || videoname.endsWith("3GP")) {
					Uri videoUri = Uri.parse(fullPath);
					adVideoView.setVideoURI(videoUri);
					adVideoView.requestFocus();
					adVideoView.start();
				} else {
					adVideoView.setVisibility(View.INVISIBLE);
					defaultImage.setVisibility(View.VISIBLE);
				}

			}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.userguide_close:
				// Cancelling stops a later tick from starting MainActivity a second time.
				countDownTimer.cancel();// 手动退出广告页面
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				TransitionUtil.fadeTransition(WelcomeActivity.this);
				finish();
				break;
			case R.id.iv_adpage:
			case R.id.tv_videoclick:
				// Taps on the ad act only when a link type other than 0 is set; the countdown
				// stops and AdLinkHandler opens the link, without finishing this activity here.
				if (adEntity != null && adEntity.getAdLinkType() != 0) {
					countDownTimer.cancel();
					new AdLinkHandler(WelcomeActivity.this,
							adEntity).open();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed so this screen cannot be left that way; other keys report
				// unhandled.
				return true;
		}
		return false;

	}


	class CountDownAdTimer extends CountDownTimer {

		public CountDownAdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reached only if no tick at 2000 ms or less came first; takes the same route to
			// MainActivity as that tick.
			skipButton.setText("跳过");
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			TransitionUtil.fadeTransition(WelcomeActivity.this);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			finish();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label shows whole seconds left: 3999 ms reads 3 | 跳过.
			skipButton.setText((millisUntilFinished / 1000) + " | " + "跳过");
			LogUtil.debug("millisUntilFinished", millisUntilFinished + "");
			if (millisUntilFinished <= 2000) {
				cancel();
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				TransitionUtil.fadeTransition(WelcomeActivity.this);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Set when the app stops while not in the foreground; navigateAfterSplash later reads it
		// to go straight to MainActivity.
		if (!isAppOnForeground()) {
			AppState.wasInBackground = true;
		}

	}
}
