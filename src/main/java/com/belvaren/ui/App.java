/*
 * Process-wide helper that wraps the single MyApp and keeps state shared by many screens in static
 * fields. getInstance rebuilds the wrapper whenever MyApp.getInstance returns a different object,
 * so the base Context never points at an outdated application. The directory getters create their
 * folders on first use, the ad and scrolling lists are never null because their setters replace
 * null with an empty list, and the date helpers convert text to milliseconds and milliseconds to
 * "今天", "昨天" or a date.
 */
package com.belvaren.ui;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.belvaren.modle.ImgListBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.szbbean.NewsPaperNode;
import com.belvaren.ui.fragments.AlbumFragment;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.ShuzibaoFragment;
import com.belvaren.ui.fragments.TSBLFragment;
import com.belvaren.ui.fragments.VoteFragment;
import com.belvaren.ui.fragments.WeatherFragment;
import com.belvaren.ui.fragments.WebViewFragment;
import com.belvaren.utils.weather.WeatherBean;
import com.belvaren.xmwb.app.MyApp;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 旧版的全局对象：应用只有一个 Application（MyApp），App 包着它（Context 即 MyApp），并保存旧版各界面共用的状态——
 * 侧滑菜单、各栏目 Fragment、广告位与滚动新闻、屏幕尺寸等。
 */
public class App extends ContextWrapper {

	/** 定位结果的广播（extra "location"） */
	public static final String LOCATION_ACTION = "com.belvaren.cms.location";

	/**
	 * Cached wrapper; getInstance replaces it when its base is not the current MyApp.
	 */
	private static App instance;

	/**
	 * Static references shared across screens; they start null and nothing in this class sets
	 * them, so callers such as LeftFragment check for null.
	 */
	public static SlidingMenu mSlidingMenu;
	public static InputMethodManager inputMethodManager;
	public static DisplayMetrics dm;
	/** 栏目有变化，回到主界面时重建新闻页 */
	public static boolean mFlagChageTitle;

	/**
	 * Held in static fields, so these fragment references are not tied to the lifetime of any one
	 * activity and start null.
	 */
	public static NewsFragment newsFragment;
	public static ShuzibaoFragment shuzibaoFragment;
	public static AlbumFragment albumFragment;
	public static VoteFragment voteFragment;
	public static WebViewFragment weixinFragment;
	public static WebViewFragment weiboFragment;
	public static TSBLFragment tsblFragment;
	public static WeatherFragment weatherFrament;

	public static WeatherBean weatherBean;
	public static ImgListBean imgListBean;
	public static NewsDetailBean mNewsDetailBean;
	public static NodeList nodeList;

	/** 广告位（guanggaowei 栏目）的新闻 */
	private static List<NewsBean> adlist = new ArrayList<NewsBean>();
	/** 滚动新闻 */
	private static List<NewsBean> gdlist = new ArrayList<NewsBean>();

	private App(MyApp application) {
		super(application);
	}

	public static synchronized App getInstance() {
		// Compares by identity, so a different MyApp instance gets a fresh wrapper instead of one
		// built on an old Context.
		if (instance == null || instance.getBaseContext() != MyApp.getInstance()) {
			instance = new App(MyApp.getInstance());
		}
		return instance;
	}

	private MyApp app() {
		// The cast holds because the constructor accepts only a MyApp and getInstance is the only
		// place that calls it.
		return (MyApp) getBaseContext();
	}

	// ------------------------------------------------------------------ 目录

	/** 应用缓存目录 */
	public String getAllDiskCacheDir() {
		return app().getAllDiskCacheDir();
	}

	/** 接口数据缓存目录 */
	public String getJsonFileCacheRootDir() {
		return app().getJsonFileCacheRootDir();
	}

	/** 旧版数据目录：栏目文件 title.dat、数据库等 */
	public String getDiskCacheDir() {
		// Creates xm_diskcache under the app cache directory on each call if it is missing; a
		// failed mkdirs is ignored and the path is still returned.
		File dir = new File(getAllDiskCacheDir(), "xm_diskcache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** 返回这个路径的文件，并建好它的上级目录 */
	public static File getFile(String path) {
		// Only the parent folders are created, not the file itself, so callers can still test
		// exists() on the result.
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/** 文件内容（UTF-8）；文件不存在或读不出时返回 null */
	public static String getFileContext(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		// Reads the whole file into memory in 4096-byte chunks; any I/O or decoding error prints
		// the trace and yields null, the same result as a missing file.
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoding happens only after all bytes are read, so a multi-byte UTF-8 character
			// split across two chunks still decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ------------------------------------------------------------------ 广告位、滚动新闻

	public static List<NewsBean> getAdlist() {
		return adlist;
	}

	public static void setAdlist(List<NewsBean> list) {
		// Null becomes a new empty list, so getAdlist never returns null; a non-null list is
		// stored as the same object, not copied, so later changes by the caller show through here.
		adlist = list == null ? new ArrayList<NewsBean>() : list;
	}

	public static List<NewsBean> getGdlist() {
		return gdlist;
	}

	public static void setGdlist(List<NewsBean> list) {
		// Same rule as setAdlist: null is replaced by an empty list, and any other list is kept as
		// passed.
		gdlist = list == null ? new ArrayList<NewsBean>() : list;
	}

	// ------------------------------------------------------------------ 屏幕、版本、位置

	public int dip2px(float dpValue) {
		// The + 0.5f rounds to the nearest pixel for positive values: at density 1.5, 10dp gives
		// 15.0 + 0.5, truncated to 15, and 3dp gives 4.5 + 0.5, truncated to 5.
		return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(int pxValue) {
		// Static, so it reads the density through getInstance; at density 1.5, 15px gives 10.0 +
		// 0.5, truncated to 10.
		return (int) (pxValue / getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public String getVersionName() {
		try {
			// Any lookup failure returns an empty string instead of throwing.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 请求一次定位，结果以 LOCATION_ACTION 广播（extra "location"，没有定位结果时为空串）。
	 */
	public void getLocation() {
		// Broadcasts the stored value at once; a null lastLocation is sent as an empty string, so
		// receivers never get a null extra.
		Intent intent = new Intent(LOCATION_ACTION);
		intent.putExtra("location", lastLocation == null ? "" : lastLocation);
		sendBroadcast(intent);
	}

	private static String lastLocation;

	// ------------------------------------------------------------------ 日期

	/** "yyyy-MM-dd"（或 "yyyy-MM-dd HH:mm:ss"）转为毫秒；格式不对时为 0 */
	public static long timeToMillSecound(String time) {
		if (time == null) {
			return 0;
		}
		// Chooses the pattern by trimmed length: a 10-character date uses yyyy-MM-dd, and anything
		// longer uses the pattern with a time part, so a longer string in another format fails to
		// parse and returns 0.
		String pattern = time.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			// A new SimpleDateFormat is made per call because that class is not thread-safe and
			// this method is static; parsing stays lenient, so out-of-range fields roll over
			// instead of failing.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 相对 now（null 为当前时间）的日期说明："今天"、"昨天"，更早的为 "yyyy-MM-dd"。
	 */
	public static String isYeaterday(long millis, Date now) {
		// Compares calendar year and day-of-year in the default time zone, not a 24-hour window:
		// at 00:01, a time two minutes earlier already counts as 昨天.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		if (now != null) {
			today.setTime(now);
		}
		if (sameDay(day, today)) {
			return "今天";
		}
		// add moves into the previous year when needed, so on the first day of a year the last day
		// of the previous year still counts as 昨天.
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(day, today)) {
			return "昨天";
		}
		// Future times and anything older than yesterday both fall through to a plain date.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 数字报的版面节点 */
	public static class NodeList {
		/**
		 * Starts as an empty list, but setData accepts null, after which getData returns null.
		 */
		private List<NewsPaperNode> data = new ArrayList<NewsPaperNode>();

		public List<NewsPaperNode> getData() {
			return data;
		}

		public void setData(List<NewsPaperNode> data) {
			this.data = data;
		}
	}
}
