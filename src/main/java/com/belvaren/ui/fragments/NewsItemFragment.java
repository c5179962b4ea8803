/*
 * Shows one news channel, either as a pull-to-refresh list filled from JSON RPC replies or, for
 * the HTML5 channel types, as a ProgressWebView with a JavaScript bridge. onCreate builds
 * channelbean from the fragment arguments, and onCreateView then runs initView, which wires the
 * adapter, the cached first page and the pull listeners. For the TOUSU type, initView also wires
 * the entry that opens a BaoLiaoFragment child. Network calls run on plain background threads, and
 * their results are posted through handler so the adapter and list are only touched on the main
 * thread. sendbaoliao validates the tip-off form, then hands off to uploadTipOff, which builds a
 * multipart body by hand and POSTs it.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.SharedUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.ui.activity.NewsH5lWebViewActivity;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.MD5;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public final class NewsItemFragment extends Fragment {

	private PullToRefreshListView mXListView;
	/**
	 * Photo files for the tip-off; sendbaoliao takes the paths of the first n of these, where n is
	 * how many photoflags are set.
	 */
	private File file1, file2, file3, file4;
	/**
	 * Created in onCreate and used to bring worker-thread results back to the thread that created
	 * it; onDestroy drops anything still queued.
	 */
	public Handler handler;
	private String newsItemPath;
	/**
	 * One-based page index. Pull-down sets it to 1, pull-up increments it before getPage, and
	 * getPage decrements it again when the server gives no reply.
	 */
	private int currentPage = 1;// 当前页数
	private NewsItemListViewAdapter mNewsItemListViewAdapter;
	private boolean mFlagRefresh;
	private LinearLayout baoliaoclick;// 用户报料
	private RelativeLayout photo_layout;
	private EditText baoliao_name, baoliao_telephone, baoliao_content;
	private ImageView baoliao_image1, baoliao_image2, baoliao_image3,
			baoliao_image4;
	private Bitmap photo1, photo2, photo3, photo4;
	/**
	 * sendbaoliao refuses to send unless index 0 is set, and counts the entries equal to 1 to size
	 * the upload.
	 */
	private int photoflags[] = new int[4];// 各图片是否已添加，1为已添加
	private FrameLayout blFrame;
	private FragmentManager fm;
	private HttpUtils httpUtils;
	private String channelstyle;
	private NewsFragment newsFragment;
	/**
	 * Set by delayRefresh so a programmatic refresh fires once; reset() or setRefresh(false) arms
	 * it again.
	 */
	public boolean isRefresh = false;
	private boolean AdLoadMore = true;
	/**
	 * Cleared while a getPage request is in flight and set again when its reply is handled.
	 */
	private boolean loadMore = true;
	/**
	 * refresh and refreshAd join the two threads of getPageNum. Each callback sets its own flag,
	 * and only the callback that finds the other flag already true fills the list and ends the
	 * refresh.
	 */
	private boolean refresh = true;
	private boolean refreshAd = true;
	private boolean refreshGd = true;
	private View currentView;

	public ProgressWebView webView;
	/**
	 * Volatile because onPageStarted writes it on the main thread, while the JavaScript bridge
	 * reads it on the thread WebView uses for bridge calls.
	 */
	private volatile String webPageUrl;

	/**
	 * Allows a single automatic reload of a failing URL in onReceivedError; reset() allows one
	 * more.
	 */
	private boolean loadflag = true;
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/temp_image";

	private RelativeLayout baoliao_in;
	public NewsChannelBean channelbean;

	public NewsChannelBean getChannelbean() {
		return channelbean;
	}

	public void setChannelbean(NewsChannelBean channelbean) {
		this.channelbean = channelbean;
	}

	public void setnewsfragment(NewsFragment newsFragment) {
		this.newsFragment = newsFragment;
	}

	/**
	 * Restores the paging, refresh and retry flags to their initial values; the adapter's items,
	 * the bitmaps and the photo files are left as they are.
	 */
	public void reset() {
		photoflags[0] = 0;
		photoflags[1] = 0;
		photoflags[2] = 0;
		photoflags[3] = 0;

		currentPage = 1;// 当前页数
		isRefresh = false;
		AdLoadMore = true;
		loadMore = true;
		refresh = true;
		refreshAd = true;
		refreshGd = true;
		loadflag = true;
	}

	/** 获取焦点图数据 */
	@SuppressWarnings("unused")
	private void getFlash() {
		// The download target doubles as the offline cache, at newsItemPath/channel_<tid>/flash.
		// On failure the callback parses whatever an earlier successful download left in this
		// file.
		final File flashFile = App.getFile(newsItemPath + File.separator
				+ "channel_" + channelbean.getTid() + File.separator + "flash");
		String url = "http://cms.example/cms_json/xmwb/common/flash/" + channelbean.getTid();
		LogUtils.i("getFlash-->" + url);
		httpUtils.download(url, flashFile.getAbsolutePath(),
				new RequestCallBack() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("getFlash-failed");
						List list = null;
						String str = App.getFileContext(flashFile);
						if (str != null && !"".equals(str)) {
							JSONObject json = JSONObject.parseObject(str);
							// Only a body whose code field is 200 is used; any other code leaves
							// the adapter style unchanged.
							if (200 == json.getIntValue("code")) {
								JSONObject jsonobj = json
										.getJSONObject("data");
								JSONArray array = jsonobj.getJSONArray("flash");
								if (array != null && array.size() > 0) {
									list = JSONObject.parseArray(
											array.toJSONString(),
											NewsPageListBean.class);

									mNewsItemListViewAdapter
											.setStyle(channelstyle);

								}
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo arg0) {
						List loadList = null;
						String str = App.getFileContext((File) arg0.result);
						if (str != null && !"".equals(str)) {
							LogUtils.i("flash-->" + str);
							JSONObject json = JSONObject.parseObject(str);
							if (200 == json.getIntValue("code")) {
								JSONObject jsonobj = json
										.getJSONObject("data");
								JSONArray array = jsonobj.getJSONArray("flash");
								if (array != null && array.size() > 0) {
									loadList = JSONObject.parseArray(
											array.toJSONString(),
											NewsPageListBean.class);
									// Items are ordered by NewsPageListBean's natural ordering
									// before the style is applied.
									Collections.sort(loadList);
									mNewsItemListViewAdapter
											.setStyle(channelstyle);

								}
							}
						}
					}
				});
	}

	/**
	 * 
	 * 获取头条
	 */
	private void getHalfPage() {

		// Caches to channel_<tid>/latest under newsItemPath, so that a failed download can fall
		// back to the last saved copy.
		final File latestFile = App.getFile(newsItemPath + File.separator
				+ "channel_" + channelbean.getTid() + File.separator + "latest");
		String url = "http://cms.example/cms_json/xmwb/News/list/"
				+ channelbean.getTid() + "/latest";
		LogUtils.i("getHalfPage-->" + url);
		httpUtils.download(url, latestFile.getAbsolutePath(),
				new RequestCallBack() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("getHalfPage-" + channelbean.getTid());
						List<NewsBean> list = null;
						// On failure the last successfully downloaded file is read instead, so an
						// offline refresh still shows the previous headline list.
						String str = App.getFileContext(latestFile);

						LogUtils.i("halfpage success " + channelbean.getTid());
						if (str != null && !"".equals(str)) {
							JSONObject json = JSONObject.parseObject(str);
							// Unlike getFlash, no code field is checked here; the data array is
							// taken as it stands.
							JSONArray array = json.getJSONArray("data");

							list = JSONObject.parseArray(array.toJSONString(),
									NewsBean.class);
							// Headlines go in front of the items already in the adapter.
							// onRefreshComplete is called in both branches, so the spinner always
							// stops.
							mNewsItemListViewAdapter.addtoFirst(list);
							mNewsItemListViewAdapter.notifyDataSetChanged();
							mFlagRefresh = false;
							mXListView.onRefreshComplete();

						}else {
							mXListView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo arg0) {
						List<NewsBean> list = null;
						String str = App.getFileContext((File) arg0.result);
						LogUtils.i("halfpage success " + channelbean.getTid());
						if (str != null && !"".equals(str)) {
							JSONObject json = JSONObject.parseObject(str);
							JSONArray array = json.getJSONArray("data");

							list = JSONObject.parseArray(array.toJSONString(),
									NewsBean.class);
							mNewsItemListViewAdapter.addtoFirst(list);
							mNewsItemListViewAdapter.notifyDataSetChanged();
							mFlagRefresh = false;
							mXListView.onRefreshComplete();

						}else {
							mXListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 
	 * 获取列表
	 */
	private void getPage(final int pagenum) {
		// The request body reads the currentPage field, which the pull-up listener has already
		// advanced, rather than the argument.
		loadMore = false;
		App application = App.getInstance();
		final List<NewsBean> adlist = application.getAdlist();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, with perPageCount 10, currentPage 3 and channel "abc", the body is
				// {"perPageCount":10,"currentPage":3,"channel":"abc"}.
				String req_getContent = "{\"perPageCount\":"
						+ AppConstant.perPageCount
						+ ",\"currentPage\":"
						+ currentPage
						+ ",\"channel\":\""
						+ channelbean.getChannel()
						+ "\"}";
				// Blocking network call, which is why it runs off the main thread; a null or empty
				// result is treated as no server reply.
				final String res_getContent = AppConstant.phprpcExecute(
						AppConstant.HOST_URL_XM + AppConstant.XM_NEWS,
						req_getContent, "getContentList", true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != res_getContent
								&& !"".equals(res_getContent)) {
							JSONObject json = JSONObject
									.parseObject(res_getContent);
							// Status 1 marks success, and the message array holds the page's
							// items.
							if (json.getIntValue("status") == 1) {
								JSONArray array = json.getJSONArray("message");
								List<NewsBean> list = JSONObject.parseArray(
										array.toJSONString(), NewsBean.class);
								if (list != null && list.size() > 0) {
									mNewsItemListViewAdapter.addData(list);
									loadMore = true;
									mNewsItemListViewAdapter
											.notifyDataSetChanged();
									mXListView.onRefreshComplete();
								} else {
									loadMore = true;
									T.toast("没有更多");
									mXListView.onRefreshComplete();
									// Switching to PULL_FROM_START disables pull-up after the last
									// page; getPageNum sets Mode.BOTH again on the next pull-down.
									mXListView.setMode(Mode.PULL_FROM_START);
								}
							} else {
								T.toast("没有更多");
								mXListView.onRefreshComplete();
								mXListView.setMode(Mode.PULL_FROM_START);
							}
							loadMore = true;
						} else {
							// Rolls the page back so the next pull-up asks for the same page
							// again. For example, page 3 fails, so currentPage returns to 2, and
							// the next pull-up requests 3 again.
							currentPage--;
							mXListView.onRefreshComplete();
							T.toast("服务器未响应\n请检查网络");
						}
					}
				});

			}
		}).start();

	}

	/**
	 * 加载缓存并显示
	 */
	@SuppressWarnings("unused")
	private void getcachedata() {

		// Shows the first page from disk before any network reply arrives. The cache file name is
		// the MD5 of host URL, endpoint, request body and method name, built from the same parts
		// and body text that getPageNum passes to phprpcExecute.
		List<NewsBean> newlist = null;
		// Same body as the ad request in getPageNum: channel guanggaowei, three items, page 1.
		String ggwparame = "{\"perPageCount\":3" + ",\"currentPage\":1"
				+ ",\"channel\":\"" + "guanggaowei" + "\"}";
		String ggwmd5parame = MD5.md5(AppConstant.HOST_URL_XM
				+ AppConstant.XM_NEWS + ggwparame + "getContentList");
		String ggwmd5Content = AppConstant
				.readerDataFromFile(App.getInstance().getJsonFileCacheRootDir()
						+ File.separator + ggwmd5parame + ".dat");
		if (ggwmd5Content != null && !"".equals(ggwmd5Content)) {
			JSONObject json = JSONObject.parseObject(ggwmd5Content);
			if (json.getIntValue("status") == 1) {
				JSONArray array = json.getJSONArray("message");
				List<NewsBean> ggwList = JSONObject.parseArray(
						array.toJSONString(), NewsBean.class);
				if (ggwList != null && ggwList.size() > 0) {
					App application = App.getInstance();
					application.setAdlist(ggwList);
				}
			}
		}
		// Cached news is only shown once at least three ad items are known, the same condition
		// getPageNum uses.
		if (App.getAdlist().size() >= 3) {
			String newparame = "{\"perPageCount\":"
					+ AppConstant.perPageCount + ",\"currentPage\":1"
					+ ",\"channel\":\"" + channelbean.getChannel() + "\"}";
			String newmd5parame = MD5.md5(AppConstant.HOST_URL_XM
					+ AppConstant.XM_NEWS + newparame + "getContentList");
			String newmd5Content = AppConstant.readerDataFromFile(App
					.getInstance().getJsonFileCacheRootDir()
					+ File.separator + newmd5parame + ".dat");
			if (newmd5Content != null && !"".equals(newmd5Content)) {
				JSONObject json = JSONObject.parseObject(newmd5Content);
				if (json.getIntValue("status") == 1) {
					JSONArray array = json.getJSONArray("message");
					newlist = JSONObject.parseArray(array.toJSONString(),
							NewsBean.class);
					if (newlist != null && newlist.size() > 0) {
						// No notify is needed here; initView sets the adapter right after this
						// call, so the first draw already includes these items.
						mNewsItemListViewAdapter.addtoFirst(newlist);

					}
				}
			}
		}

	}

	/**
	 * Written by the news callback in getPageNum and read by whichever of its two callbacks runs
	 * second. If a reply's status is not 1, this keeps the list from the previous refresh.
	 */
	private List loadlist;
	/**
	 * Starts two requests in parallel, the ad list and page currentPage of the channel. Both
	 * finish through handler on the main thread, so their callbacks never interleave.
	 */
	private void getPageNum() {
		// Both join flags are cleared before either thread starts, so neither callback can finish
		// the refresh on its own.
		refresh = false;
		refreshAd = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String req_getContent = "{\"perPageCount\":3" + ",\"currentPage\":1"
						+ ",\"channel\":\"" + "guanggaowei" + "\"}";
				final String res_getContent = AppConstant.phprpcExecute(
						AppConstant.HOST_URL_XM + AppConstant.XM_NEWS,
						req_getContent, "getContentList", true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != res_getContent
								&& !"".equals(res_getContent)) {
							JSONObject json = JSONObject
									.parseObject(res_getContent);
							if (json.getIntValue("status") == 1) {
								JSONArray array = json.getJSONArray("message");
								List<NewsBean> newlist = JSONObject.parseArray(
										array.toJSONString(), NewsBean.class);
								if (newlist != null && newlist.size() > 0) {
									App application = App.getInstance();
									application.setAdlist(newlist);
								}
							}
						} else {
							T.toast("服务器未响应\n请检查网络");
						}
						// Marks the ads as done. If the news callback already ran, this callback
						// does the shared finishing step.
						refreshAd = true;
						if (refresh) {
							App application = App.getInstance();
							// News is added only when there are at least three ads and a non-empty
							// page; otherwise the list stays as the news callback cleared it.
							if (App.getAdlist() != null && App.getAdlist().size() >= 3
									&& loadlist != null && loadlist.size()>0) {
								mNewsItemListViewAdapter.addtoFirst(loadlist);
							}
							// Mode.BOTH turns pull-up back on after getPage may have switched it
							// off.
							mXListView.setMode(Mode.BOTH);
							mNewsItemListViewAdapter.notifyDataSetChanged();
							mXListView.onRefreshComplete();
						}
					}
				});
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String req_getContent = "{\"perPageCount\":"
						+ AppConstant.perPageCount
						+ ",\"currentPage\":"
						+ currentPage
						+ ",\"channel\":\""
						+ channelbean.getChannel()
						+ "\"}";
				final String res_getContent = AppConstant.phprpcExecute(
						AppConstant.HOST_URL_XM + AppConstant.XM_NEWS,
						req_getContent, "getContentList", true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != res_getContent
								&& !"".equals(res_getContent)) {
							// Any non-empty reply clears the old items first, even one whose
							// status is not 1.
							mNewsItemListViewAdapter.clearAll();
							JSONObject json = JSONObject
									.parseObject(res_getContent);
							if (json.getIntValue("status") == 1) {
								JSONArray array = json.getJSONArray("message");
								List<NewsBean> list = JSONObject.parseArray(
										array.toJSONString(), NewsBean.class);
								loadlist = list;
							}
							// Example order: the ad reply arrives first and sets refreshAd, but
							// refresh is still false, so it waits. The news reply then sets
							// refresh, sees refreshAd true, and fills and completes the list.
							refresh = true;
							if (refreshAd) {
								App application = App.getInstance();
								if (App.getAdlist() != null && App.getAdlist().size() >= 3
										&& loadlist != null && loadlist.size()>0) {
									mNewsItemListViewAdapter.addtoFirst(loadlist);
								}
								mXListView.setMode(Mode.BOTH);
								mNewsItemListViewAdapter.notifyDataSetChanged();
								mXListView.onRefreshComplete();
							}

						} else {
							mXListView.onRefreshComplete();
							T.toast("服务器未响应\n请检查网络");
						}
					}
				});

			}
		}).start();
	}

	private void loaddata() {

		App application = App.getInstance();
		// Redraws the list only when at least three ad items are known.
		if (App.getAdlist() != null && App.getAdlist().size() >= 3) {
			mNewsItemListViewAdapter.notifyDataSetChanged();
		}

	}
	/**代码点击刷新*/
	public void delayRefresh(){
		// HTML5 channels reload their URL, and the try also catches a webView that initView has
		// not assigned. Other channels call setRefreshing(true) after 500 ms, which shows the
		// header and runs the pull-down listener.
		if(!isRefresh){
			isRefresh = true;
			if(channelbean.getType()==AppConstant.TYPE_HTML5||channelbean.getType()==AppConstant.TYPE_PREHTML5){
				try{
					webView.loadUrl(channelbean.getUrl());
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else{
				mXListView.postDelayed(new Runnable() {
				public void run() {
					mXListView.setRefreshing(true);
				}
			}, 500);
			}
			
		}
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// handler is created here, so posted results run on the thread that calls onCreate.
		httpUtils = new HttpUtils();
		handler = new Handler();
		fm = getChildFragmentManager();
		Bundle bundle = getArguments();
		String channel = "";
		// Without a bundle the strings stay empty and both ints stay 0. With a bundle,
		// Bundle.getString gives null for a missing key.
		if (bundle != null) {
			channel = bundle.getString("channel");
		}
		String cnname = "";
		if (bundle != null) {
			cnname = bundle.getString("cnname");
		}
		String url = "";
		if (bundle != null) {
			url = bundle.getString("url");
		}
		int type = 0;
		if (bundle != null) {
			type = bundle.getInt("type", 0);
		}
		int barid = 0;
		if (bundle != null) {
			barid = bundle.getInt("barid", 0);
		}
		channelbean = new NewsChannelBean();
		channelbean.setChannel(channel);
		channelbean.setCnname(cnname);
		channelbean.setUrl(url);
		channelbean.setType(type);
		channelbean.setBarId(barid);
		super.onCreate(savedInstanceState);
	}
	/**
	 * The tip-off child fragment; it is replaced by a new instance on every click of the entry.
	 */
	Fragment baoliaolayout;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with request code 1 are passed on, and only when the child
		// exists; other results are dropped.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (baoliaolayout != null) {
					baoliaolayout.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

	}

	/** 发送报料数据 */
	public void sendbaoliao() {
		// Checks run in order content, phone, name, first photo. The first one that fails shows a
		// toast and stops the send.
		if ("".equals(baoliao_content.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入爆料内容!", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(baoliao_telephone.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入联系电话!", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(baoliao_name.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入姓名、呢称!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (photoflags[0] == 0) {
			Toast.makeText(getActivity(), "请上传图片!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The upload blocks on HttpURLConnection, so it runs on its own thread; its boolean result
		// is not used.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String targetUrl = "http://upload.example/index.php?app=app&controller=XmwbApp.Baoliao&action=upload";
				String username = baoliao_name.getText().toString().trim();
				String mobile = baoliao_telephone.getText().toString().trim();
				String content = baoliao_content.getText().toString().trim();
				int filesize = 0;
				// Example: photoflags {1,0,1,0} gives filesize 2, so picFilenames holds the paths
				// of file1 and file2.
				for (int i = 0; i < photoflags.length; i++) {
					if (photoflags[i] == 1) {
						filesize++;
					}
				}
				String picFilenames[] = new String[filesize];

				for (int i = 0; i < (picFilenames.length); i++) {
					switch (i) {
					case 0:
						picFilenames[i] = file1.getPath();
						break;
					case 1:
						picFilenames[i] = file2.getPath();
						break;
					case 2:
						picFilenames[i] = file3.getPath();
						break;
					case 3:
						picFilenames[i] = file4.getPath();
						break;
					default:
						break;
					}

				}
				uploadTipOff(targetUrl, username, mobile, content, picFilenames);

			}
		}).start();
	}
	/**
	 * Builds the whole multipart body in memory, sends it with a single POST, and returns true
	 * once the exchange finishes without an exception, whatever the response code.
	 */
	public boolean uploadTipOff(String targetUrl, String username,
			String mobile, String content, String[] picFilenames) {
		try {
			// Parts collect in byteWriter in call order, so fields, then files, then appendEnd
			// must be called before getData.
			class BoundaryBuilder {
				private String CONTENT_BOUNDARY = "----XMAppFormBoundaryljUdZjfR4BZnn3uK";
				private String CONTENT_BOUNDARY_PREFIX = "--";
				private String CHARSET = "utf-8";
				// 二进制流
				private ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();

				public String getBoundary() {
					return CONTENT_BOUNDARY;
				}

				public String getCharset() {
					return CHARSET;
				}

				/**
				 * Writes the delimiter, a disposition header, a blank line and the value, each
				 * ending in CRLF. A null value or null or empty name writes nothing and returns
				 * false.
				 */
				public boolean appendField(String fieldName, String fieldValue) {
					if (fieldName == null || fieldValue == null
							|| fieldName.length() <= 0) {
						return false;
					}
					try {
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter
								.write(("Content-Disposition:form-data;"
										+ "name=\"" + fieldName + "\"\r\n")
										.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter.write(fieldValue.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
					} catch (UnsupportedEncodingException e) {
						return false;
					} catch (IOException e) {
						return false;
					}
					return true;
				}

				/**
				 * Reads the whole file into memory in 1024-byte chunks and returns null if the
				 * file is missing or unreadable.
				 */
				private byte[] readFile(String filename) {
					try {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						FileInputStream inputStream = new FileInputStream(
								filename);
						byte[] buf = new byte[1024];
						int readbyte = -1;
						while ((readbyte = inputStream.read(buf)) != -1) {
							outputStream.write(buf, 0, readbyte);
						}
						inputStream.close();
						return outputStream.toByteArray();
					} catch (FileNotFoundException e) {
						return null;
					} catch (IOException e) {
						return null;
					}
				}

				/**
				 * fieldName is only checked for null or empty; every file part is named pic[], and
				 * the full local path is sent as its filename. Missing or empty files write
				 * nothing and return false, which the caller ignores.
				 */
				public boolean appendFile(String fieldName, String filename) {
					if (fieldName == null || filename == null
							|| fieldName.length() <= 0) {
						return false;
					}
					byte[] fileValue = readFile(filename);
					if (fileValue == null || fileValue.length <= 0) {
						return false;
					}
					try {
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter.write(("Content-Disposition:form-data"
								+ ";name=\"pic[]\"" + ";filename=\""
								+ filename + "\"\r\n").getBytes(CHARSET));
						byteWriter
								.write("Content-Type: application/octet-stream\r\n"
										.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter.write(fileValue);
						byteWriter.write("\r\n".getBytes(CHARSET));
					} catch (IOException e) {
						return false;
					}
					return true;
				}

				/**
				 * Writes the closing delimiter, the boundary with -- before and after it, and no
				 * CRLF after it.
				 */
				public void appendEnd() {
					try {
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				public byte[] getData() {
					return byteWriter.toByteArray();
				}
			}

			BoundaryBuilder builder = new BoundaryBuilder();
			builder.appendField("uname", username);
			builder.appendField("mobile", mobile);
			builder.appendField("content", content);
			for (int i = 0; i < picFilenames.length; i++) {
				builder.appendFile("pic", picFilenames[i]);
			}
			builder.appendEnd();
			// 二进制流
			byte[] httpData = builder.getData();

			URL url = new URL(targetUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			// Content-length is the exact size of the assembled body, known because the body is
			// fully built before the connection opens.
			httpConn.setRequestProperty("Content-length", ""
					+ httpData.length);
			httpConn.setRequestProperty(
					"Content-Type",
					"multipart/form-data; boundary="
							+ builder.getBoundary());
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", builder.getCharset());
			OutputStream outStream = httpConn.getOutputStream();
			outStream.write(httpData);
			outStream.close();

			int retCode = httpConn.getResponseCode();
			// On HTTP 200 the body is read line by line as UTF-8 until end of stream, then the
			// reader is closed.
			if (HttpURLConnection.HTTP_OK == retCode) {
				StringBuffer response = new StringBuffer();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								httpConn.getInputStream(), "utf-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					response.append(line).append("\n");
					
				}
				reader.close();

			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when an exception was thrown, such as a malformed URL or a failure in the
		// connection or stream.
		return false;
	}
		
	/**
	 * JavaScript is enabled for the bridge, and no cache is used. Network images are blocked when
	 * each page starts and allowed again when it finishes, so text appears first.
	 */
	private void webViewChangeProgress(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(true);
		
		
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records each page's URL as it starts, so the bridge checks the host of the page
				// now loading.
				webPageUrl = url;
				view.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The first error reloads the failing URL once; later errors are only passed to
				// the superclass until reset() sets loadflag again.
				if (loadflag) {
					loadflag = false;
					view.loadUrl(failingUrl);
				}
			}

		});
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Compares hosts only, ignoring case; scheme, port and path play no part. A null URL, a
	 * missing channel URL or a URL without a host gives false.
	 */
	private boolean isChannelPage(String url) {
		if (url == null || channelbean == null || channelbean.getUrl() == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(channelbean.getUrl()).getHost());
	}
	// 生命周期 创建 view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params of the root element are not applied.
		currentView = LayoutInflater.from(getActivity()).inflate(R.layout.news_item_layou, null);
		initView();
		return currentView;
	}
	/** 初始化控件 */
	public void initView() {
		mXListView = (PullToRefreshListView) currentView.findViewById(R.id.news_item_listview);
		// HTML5 channels hide the list and show the web view, but the list is still set up below.
		if (channelbean.getType() == AppConstant.TYPE_HTML5
				|| channelbean.getType() == AppConstant.TYPE_PREHTML5) {
			mXListView.setVisibility(View.GONE);
			webView = (ProgressWebView) currentView.findViewById(R.id.newsitemWebView);
			webView.setVisibility(View.VISIBLE);
			webViewChangeProgress(webView);
			// Page scripts reach the bridge methods under the name xinminUserInterface.
			webView.addJavascriptInterface(new XinminUserInterface(), "xinminUserInterface");
		}
		mXListView.setMode(Mode.BOTH);
		mNewsItemListViewAdapter = new NewsItemListViewAdapter(this, getActivity());
		mNewsItemListViewAdapter.setType(channelbean.getType());
		// Cached items are loaded before setAdapter, so they are present at the first draw.
		getcachedata();
		mXListView.setAdapter(mNewsItemListViewAdapter);
		if (channelbean.getType() == (AppConstant.TYPE_TOUSU)) {
			baoliao_in = (RelativeLayout) currentView.findViewById(R.id.baoliao_in);
			baoliaoclick = (LinearLayout) currentView.findViewById(R.id.baoliao_click);
			
			baoliao_in.setVisibility(View.VISIBLE);
			blFrame = (FrameLayout) currentView.findViewById(R.id.baoliao_framelayout);
			// Hides the entry and the list, shows the frame and adds a new BaoLiaoFragment to it;
			// cancelBl restores the visibility.
			baoliaoclick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					baoliao_in.setVisibility(View.GONE);
					mXListView.setVisibility(View.GONE);
					blFrame.setVisibility(View.VISIBLE);

					FragmentTransaction ft = fm.beginTransaction();
					baoliaolayout = new BaoLiaoFragment();
					ft.add(R.id.baoliao_framelayout, baoliaolayout);
					ft.commit();
				}
			});

		}
		mXListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.i("下拉刷新");
						refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						// When offline, the completion is posted to the handler rather than called
						// inside the listener, and no request is made.
						if(!NetManagerUtil.isNetworkConnected()){
							handler.post(new Runnable() {

								@Override
								public void run() {
									mXListView.onRefreshComplete();
									com.belvaren.utils.T.toast("服务器未响应\n请检查网络");

								}
							});
							return;
						}
						// The page is reset before getPageNum, because that request reads
						// currentPage.
						currentPage = 1;
						mFlagRefresh = true;
						getPageNum();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.i("上拉加载");
						refreshView.getLoadingLayoutProxy()
								.setPullLabel("上拉加载更多");
						if(!NetManagerUtil.isNetworkConnected()){
							handler.post(new Runnable() {

								@Override
								public void run() {
									mXListView.onRefreshComplete();
									com.belvaren.utils.T.toast("服务器未响应\n请检查网络");

								}
							});
							return;
						}
						mFlagRefresh = false;
						// Incremented before getPage reads the field; getPage rolls it back if the
						// server gives no reply.
						currentPage++;
						getPage(currentPage);
					}
				});
		mXListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int ltype = channelbean.getType();
				// Position 0 is ignored. TOUTIAO, MINSHENG, TUJIE and PUBULIU also ignore position
				// 1. TOUTIAO also ignores position 8, the only position where (position-1)%7 is 0
				// and (position-1)/7 is 1.
				if (position == 0) {
					return;
				}
				if ((ltype == AppConstant.TYPE_TOUTIAO || ltype == AppConstant.TYPE_MINSHENG)
						&& position == 1) {
					return;
				}
				if ((ltype == AppConstant.TYPE_TUJIE || ltype == AppConstant.TYPE_PUBULIU)
						&& position == 1) {
					return;
				}
				if (ltype == AppConstant.TYPE_TOUTIAO) {
					if ((position - 1) % 7 == 0
							&& (position - 1) / 7 == 1) {
						return;
					}
				}
				// Maps list position to adapter index. TOUTIAO uses position+1 for positions 2 to
				// 7 and the position itself from 8 on; MINSHENG uses position+1; TOUSU and
				// YEGUANGBEI use position-1. Example: TOUTIAO position 3 gives item 4, position 9
				// gives item 9. Other types leave nplb null, and the detail screen still opens.
				NewsBean nplb = null;
				if ((ltype == AppConstant.TYPE_TOUTIAO || ltype == AppConstant.TYPE_MINSHENG)) {
					if (ltype == AppConstant.TYPE_TOUTIAO) {
						if ((position - 1) / 7 >= 1) {
							nplb = (NewsBean) mNewsItemListViewAdapter.getItem(position + 1 - 1);
						} else {
							nplb = (NewsBean) mNewsItemListViewAdapter.getItem(position + 1);
						}
					} else {
						nplb = (NewsBean) mNewsItemListViewAdapter.getItem(position + 1);
					}
				} else if (ltype == AppConstant.TYPE_TOUSU
						|| ltype == AppConstant.TYPE_YEGUANGBEI) {
					nplb = (NewsBean) mNewsItemListViewAdapter.getItem(position - 1);
				}

				Intent intent = new Intent();
				intent.putExtra("newbean",nplb);
				intent.setClass(getActivity(),NewsDetailActivity.class);
				getActivity().startActivity(intent);
				AAnim.ActivityStartAnimation(getActivity());
			}
		});
	}

	@Override
	public void onDestroy() {
		// Frees the form's bitmaps. Queued handler posts are removed, so replies already posted
		// are not applied to the destroyed views.
		destoryImage(photo1);
		destoryImage(photo2);
		destoryImage(photo3);
		destoryImage(photo4);
		if (mNewsItemListViewAdapter != null) {
			mNewsItemListViewAdapter.stopTimer();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void destoryImage(Bitmap photo) {
		if (photo != null)
			photo.recycle();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager field by reflection, so the next
		// attach creates a new one instead of reusing the old one. If the field is missing, a
		// RuntimeException is thrown.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only usable on TOUSU channels, where initView assigned these views. The BaoLiaoFragment
	 * stays added and is only hidden.
	 */
	public void cancelBl() {
		baoliao_in.setVisibility(View.VISIBLE);
		mXListView.setVisibility(View.VISIBLE);
		blFrame.setVisibility(View.GONE);

	}

	public PullToRefreshListView getmXListView() {
		return mXListView;
	}

	public void setmXListView(PullToRefreshListView mXListView) {
		this.mXListView = mXListView;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public ProgressWebView getWebView() {
		return webView;
	}

	public void setWebView(ProgressWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * Methods called by page scripts through the bridge set up in initView.
	 */
	class XinminUserInterface{
		public String getUserInfo(){
			// Pages off the channel host get all five keys empty, including the device id.
			if (!isChannelPage(webPageUrl)) {
				return "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"\"}";
			}
			//获取设备id
			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	        // Device id from TelephonyManager, sent to channel pages whether or not a user is
	        // logged in.
	        String appDeviceId = tm.getDeviceId();
			String userinfo;
			// When logged in, the stored user values are inserted unquoted into the JSON text;
			// otherwise only the device id is filled in.
			if(SPUtil.getInstance(getActivity()).getIsLogin()){
				String puid = SPUtil.getInstance(getActivity()).getPuid();
				String pusername = SPUtil.getInstance(getActivity()).getPusername();
				String pnickname = SPUtil.getInstance(getActivity()).getPnickname();
				String pidkey = SPUtil.getInstance(getActivity()).getPidkey();
				
				userinfo = "{\"XMWBApp_Uid\":\"" + puid + "\",\"XMWBApp_Uname\":\"" + pusername + "\",\"XMWBApp_Unickname\":\"" + pnickname + "\",\"XMWBApp_Upasswd\":\"" + pidkey + "\",\"XMWBApp_UdeviceId\":\"" + appDeviceId + "\"}";
			}else{
				userinfo = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + appDeviceId + "\"}";
			}
			return userinfo;
		}
		
		/**
		 * parame is passed to NewsH5lWebViewActivity as its url extra, with the same start
		 * animation as the list items use.
		 */
		public void goPage(String parame){
			Intent intent = new Intent();
			intent.putExtra("url",parame);
			intent.setClass(getActivity(), NewsH5lWebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		}
		
		/**
		 * Passes title, link and image to SharedUtil.showShares with this fragment's activity.
		 */
		public void showShares(String title, String link, String image){
			SharedUtil.showShares(true,null,title,link,getActivity(),image);
		}
	}
}
