/*
 * Shows one article inside a WebView, using the "ky" key passed in the launching Intent. onCreate
 * builds the native chrome through initNew. It then fetches the record on a worker thread via
 * WebServiceUtils.getDataWithKY and hands the result back to the UI thread through the field
 * handler. There it fills placeholders in an assets HTML template with title, subtitle, body and
 * image blocks, and loads the page. The top-bar button opens a menu for sharing, saving to the
 * local store table through DBManager, or choosing a text size. The chosen size is stored in
 * SPUtil and applied as WebView text zoom by applyTextSize.
 */
package com.belvaren.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.SharedUtil;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.VerticalSlideScrollView;
import com.belvaren.db.DBManager;
import com.belvaren.modle.NewDetailOtherBean;
import com.belvaren.modle.NewDetailVedioBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.szbbean.MyszbDetailbean;
import com.belvaren.ui.App;
import com.belvaren.ui.webService.WebServiceUtils;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FileUtility;
import com.belvaren.utils.MyLayoutAdapter;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;

import java.util.List;

/**
 * 新闻详情
 */
public class SzbDetailActivity extends MBaseActivity implements OnClickListener {
	/**
	 * Top-bar button that opens the share/store/size menu; both popups are anchored below it with
	 * negative pixel offsets.
	 */
	private LinearLayout mPinLun;

	/** 布局注入器 */
	private LayoutInflater mLayoutInflater;

	/** 内容父控件 */
	private LinearLayout root;

	/** 标题控件 */
	private LinearLayout rootTitle;
	/** 根控件 */
	private RelativeLayout mRelativeLayoutTitleRoot;
	/** 标题 */
	private TextView title;
	/** 时间 */
	private TextView time;
	/** 返回 */
	private LinearLayout mBack;
	/** 滚动父控件 */
	private VerticalSlideScrollView mLayoutRoot;

	private LinearLayout mButtomLayout;

	private PopupWindow mPopupWindow;
	private RelativeLayout mRelativeLayoutPopuBig;
	private RelativeLayout mRelativeLayoutPopuCenter;
	private RelativeLayout mRelativeLayoutPopuSmaill;

	/**
	 * Decides whether the size menu item hides or shows mPopupWindow; it is flipped after each
	 * such click and cleared by dissmissPopupWindows.
	 */
	private boolean mFlagPopuShow;

	private TextView newsdetails_title_num;

	private LinearLayout newsdetails_title_comment;

	private EditText newdetail_et_comm;

	private ImageView newdetail_iv_comm;

	private LinearLayout mRoot;

	/** 记录刚打开推送类型 如果不返回首页 处理直接返回首页 */
	private String rec;

	private String tid;

	/**
	 * Static, so every instance of this activity shares it; setDayColor, setNightColor,
	 * setDetailOther and addVedioView read it.
	 */
	public static NewsDetailBean mBean;

	private MyLayoutAdapter myLayoutAdapter;

	private ImageView mImageViewBack;

	private ImageView mImageViewPl;
	private WebSettings webSettings;

	private List<NewDetailOtherBean> listTemp;

	private CustomProgressDialog dialog;
	private ProgressBar progressbar;
	/**
	 * Article key taken from the "ky" Intent extra; it is the query for getDataWithKY and the tail
	 * of the share and store links.
	 */
	private String ky;
	/**
	 * Written on the worker thread and read inside the Runnable posted to handler, so the read
	 * happens on the UI thread after the write.
	 */
	private MyszbDetailbean bean;
	/**
	 * Trimmed title with newlines turned into "<br />"; it is set only after a successful fetch,
	 * so a non-null value means the page was built.
	 */
	private String bt;
	/**
	 * Created during field initialisation on the UI thread, so post() runs its Runnables there;
	 * its messages, including any from mLayoutRoot, are ignored.
	 */
	private Handler handler=new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    	}
    };

	/**
	 * Builds the views, then fetches the article off the UI thread only when a network is present;
	 * with no network it shows a toast and loads nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szb_details_layout);
		ky=this.getIntent().getStringExtra("ky");
		progressbar= (ProgressBar) findViewById(R.id.szb_itembar);
		initNew();
		if (!NetManagerUtil.isNetworkConnected()) {
			T.toast("服务器未响应\n请检查网络");
		} else {
			progressbar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Network call runs on this background thread; WebView and views must not be
					// touched here, which is why the rest is posted to handler.
					bean= WebServiceUtils.getDataWithKY(ky);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A null result only hides the progress bar, leaving an empty page.
							if(bean!=null) {
								WebView webview = (WebView) findViewById(R.id.szb_detail_webView);
								// Network images are blocked while the page loads and unblocked
								// when it finishes, which is also when the progress bar goes away.
								webview.setWebViewClient(new WebViewClient() {
									@Override
									public void onPageStarted(WebView view, String url, Bitmap favicon) {
										super.onPageStarted(view, url, favicon);
										WebSettings settings = view.getSettings();
										settings.setBlockNetworkImage(true);
									}

									@Override
									public void onPageFinished(WebView view, String url) {
										super.onPageFinished(view, url);
										WebSettings settings = view.getSettings();
										settings.setBlockNetworkImage(false);
										progressbar.setVisibility(View.GONE);
									}
								});
								// Template text holds literal markers such as *$title$* that are
								// swapped for article content below; String.replace treats them as
								// plain text, not patterns.
								String html = FileUtility.getStringFromAssetFile("html/szb_model.html", SzbDetailActivity.this);
								bt=bean.getBt().trim();
								bt=bt.replace("\n", "<br />");
								String zw = bean.getZw().replace("\n", "<br />");
								html = html.replace("*$title$*", bt);
								html = html.replace("*$content$*", zw);
								String fbstr = "";
								// Subtitle block is added only when getFb() has non-blank text;
								// otherwise the marker is replaced with an empty string so it
								// vanishes from the page.
								if (bean.getFb()!=null&&bean.getFb().trim().length()>0) {
									fbstr = "<h2 class='sub-title'><span class='titdot'></span>" + bean.getFb().trim() + "</h2>";
								}
								html = html.replace("*$mintitle$*", fbstr);
								String zzstr = "";
								// Time marker is always replaced with an empty string.
								html = html.replace("*$time$*", zzstr);
								String tpstr = "";
								if (bean.getCt()!=null&&bean.getCt().trim().length()>0) {
									// 图片与图注均以 !@# 分隔，按下标一一对应
									String[] tparray = bean.getCt().trim().split("!@#");
									// Captions are matched to images by index, so ct
									// "a.jpg,x!@#b.jpg" with ts "cap1" gives a.jpg captioned cap1
									// and b.jpg with no caption.
									String[] tsarray = bean.getTs().trim().split("!@#");
									for (int i = 0; i < tparray.length; i++) {
										String imagestr = tparray[i];
										if (imagestr != null && imagestr.trim().length() > 0) {
											// Only the part before the first comma is kept as the
											// file name, so "a.jpg,x" becomes "a.jpg".
											imagestr = imagestr.trim().split(",")[0];
											// 日期 yyyyMMdd 转为 yyyy-MM-dd
											String rqstr = bean.getRq().substring(0,4) + "-" + bean.getRq().substring(4,6) + "-" + bean.getRq().substring(6,8);
											// Image URL is resource base + dashed date + "/" +
											// getBc() + "/" + file; getRq() must hold at least
											// eight characters, for example 12345678 becomes
											// 1234-56-78.
											imagestr = AppConstant.url("http://res.example/resfile/", AppConstant.SZB_RES_URL) + rqstr + "/" + bean.getBc() + "/"+imagestr;
											tpstr += "<p class='images'><img src='" + imagestr + "' />";
											// The length check lets ts hold fewer entries than ct
											// without going out of bounds.
											if (tsarray.length > i) {
												String tsstr = tsarray[i];
												if (tsstr != null && tsstr.trim().length() > 0) {
													tpstr += "<em>" + tsstr.trim() + "</em>";
												}
											}
											tpstr += "</p>";
										}
									}
								}
								html = html.replace("*$images$*", tpstr);
								// Zoom is set before loading so the first render already uses the
								// stored size.
								applyTextSize();
								// Base URL points into the assets html folder so relative paths in
								// the template resolve to bundled files.
								webview.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
							}else{
								progressbar.setVisibility(View.GONE);
							}
						}
					});
				}
			}).start();
		}
	}


	/**
	 * Adds an inline style to every "<p>" with a font size picked by flag, 0 to 16px, 1 to 20px
	 * and 2 to 28px; any other flag, a null mBean or an empty input leaves the text empty. When
	 * getOffDownImg() is false, every src="..." attribute is also removed, so '<img src="a.png">'
	 * becomes '<img >'.
	 */
	private String setDayColor(String string,int flag){
		String str = "";
		if(mBean!=null && !StringUtil.isEmptyString(string)){
			switch(flag){
				case 0:
					str=string.replaceAll("<p>",
							"<p style=\"color:#444;font-size:16px;text-indent: 0.8em;" +
									"line-height: 1.45em;margin-bottom: 0.5em;letter-spacing:0.05em\">");
					break;
				case 1:
					str=string.replaceAll("<p>",
							"<p style=\"color:#444;font-size:20px;text-indent: 0.8em;" +
									"line-height: 1.45em;margin-bottom: 0.5em;letter-spacing:0.05em\">");
					break;
				case 2:
					str=string.replaceAll("<p>",
							"<p style=\"color:#444;font-size:28px;text-indent: 0.8em;" +
									"line-height: 1.45em;margin-bottom: 0.5em;letter-spacing:0.05em\">");
					break;
			}
		}
		if (!SPUtil.getInstance(App.getInstance().getApplicationContext()).getOffDownImg()) {//判断是否开启无图模式
			str =  str.replaceAll("src=\"(.*?)\"", "");
		}
		return str;
	}


	/** 字号 0 小、1 中、2 大：正文按 setDayColor 的 16/20/28px 缩放，中号为 100%。 */
	private void applyTextSize() {
		WebView webview = (WebView) findViewById(R.id.szb_detail_webView);
		// getTextSize() must return 0, 1 or 2, the only indexes of this array; they map to 80, 100
		// and 140 percent zoom.
		webview.getSettings().setTextZoom(new int[]{80, 100, 140}[SPUtil.getInstance(this).getTextSize()]);
	}

	/**
	 * Same size mapping as setDayColor with shorter styles and no image stripping; a null mBean or
	 * empty input returns "".
	 */
	private String setNightColor(String string, int flag) {
		String str = "";
		if(mBean==null){
			return str;
		}
		if(StringUtil.isEmptyString(string)){
			return str;
		}
		string.toLowerCase();
		switch(flag){
			case 0:
				str=string.replaceAll("<p>", "<p style=\"color:#444;font-size:16px;\">");
				break;
			case 1:
				str=string.replaceAll("<p>", "<p style=\"color:#444;font-size:20px;\">");
				break;
			case 2:
				str=string.replaceAll("<p>", "<p style=\"color:#444;font-size:28px;\">");
				break;
		}
		return str;
	}

	/**
	 * 显示内容布局
	 */
	private void getNewsDetails() {
		// Relies on init having found mRoot and mLayoutRoot first.
		mRoot.setVisibility(View.VISIBLE);
		mLayoutRoot.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化评论
	 */

	private void initNew() {

		// init must run first because it finds the top-bar views the comment views here sit
		// beside.
		init();

		newdetail_et_comm = (EditText) findViewById(R.id.newdetail_et_comm);
		newdetail_iv_comm = (ImageView) findViewById(R.id.newdetail_iv_comm);
		newsdetails_title_comment = (LinearLayout) findViewById(R.id.newsdetails_title_comment);
		newdetail_iv_comm.setOnClickListener(this);
		newsdetails_title_comment.setOnClickListener(this);
		initPopu();
		mButtomLayout = (LinearLayout) findViewById(R.id.news_detail_linearlayout);
		getNewsDetails();
	}

	/** 初始化控件 */
	private void init() {

		// newInstance has to come first: initRootParams and initRootTitle call methods on root and
		// rootTitle, which are null until it runs.
		newInstance();
		initRootParams();
		initRootTitle();
		initTextViewContent();
		mRelativeLayoutTitleRoot = (RelativeLayout) findViewById(R.id.news_detail_layout);
		mBack = (LinearLayout) findViewById(R.id.news_detail_bak);
		mBack.setOnClickListener(this);
		mRoot = (LinearLayout) findViewById(R.id.news_detail_main_root_id);
		mPinLun = (LinearLayout) findViewById(R.id.newsdetails_title_pl);
		newsdetails_title_num = (TextView) findViewById(R.id.newsdetails_title_num);
		mLayoutRoot = (VerticalSlideScrollView) findViewById(R.id.news_detail_root_id);
		mImageViewBack = (ImageView) findViewById(R.id.news_detail_bak_img);
		mImageViewPl = (ImageView) findViewById(R.id.newsdetails_title_pl_img);
		mPinLun.setOnClickListener(this);
		mLayoutRoot.setVerticalScrollBarEnabled(false);
		mLayoutRoot.setHorizontalScrollBarEnabled(false);
		mLayoutRoot.setHandler(handler);

		TextView news_scroll_top = (TextView) findViewById(R.id.news_scroll_top);
		news_scroll_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		initPopu();
	}

	private void setContentData() {

	}

	private void setOtherNews() {

		// Handler is bound to the calling thread's looper, so setDetailOther runs there one second
		// after this call.
		new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {

				setDetailOther();
			}

		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 初始化内容布局参数
	 */
	private void initRootParams() {
		/** 内容布局参数 */
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(params);
		// Padding values are raw pixels, not dp.
		root.setPadding(20, 20, 19, 10);
	}

	/**
	 * 初始化标题布局参数
	 */
	private void initRootTitle() {
		/** 内容布局参数 */
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootTitle.setOrientation(LinearLayout.VERTICAL);
		rootTitle.setLayoutParams(params);
		rootTitle.setPadding(10, 0, 10, 0);
	}


	/**
	 * 初始化Scrool 布局参数
	 */
	private void initScroolParams() {
		/** 布局参数 */
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutRoot.setLayoutParams(params);
	}

	/** 创建标题辅助控件 以及正文父容器,布局注入器 */
	private void newInstance() {
		root = new LinearLayout(this);
		rootTitle = new LinearLayout(this);
		mLayoutInflater = LayoutInflater.from(this);
	}

	/** 初始化标题时间控件 */
	private void initTextViewContent() {
		title = new TextView(this);
		time = new TextView(this);

		title.setTextSize(24);
		title.setTextColor(getResources().getColor(R.color.gray_bg));

		time.setTextSize(16);
		time.setTextColor(getResources().getColor(R.color.grey21));

		time.setGravity(Gravity.CENTER);
		title.setGravity(Gravity.CENTER);

	}

	@SuppressLint("ResourceAsColor")
	private void initPopu() {
		// Creating a new PopupWindow replaces any earlier one, so calling this again drops the
		// reference to the previous size menu.
		myLayoutAdapter = new MyLayoutAdapter(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.text_size_popu_layout, null);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// A transparent background drawable is set alongside setOutsideTouchable so a touch
		// outside the window can dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.setOutsideTouchable(true);
		mRelativeLayoutPopuBig = (RelativeLayout) contentView.findViewById(R.id.news_textsize_big_id);
		mRelativeLayoutPopuCenter = (RelativeLayout) contentView.findViewById(R.id.text_size_popu_center_root_id);
		mRelativeLayoutPopuSmaill = (RelativeLayout) contentView.findViewById(R.id.text_size_popu_smail_root_id);
		mRelativeLayoutPopuBig.setOnClickListener(this);
		mRelativeLayoutPopuCenter.setOnClickListener(this);
		mRelativeLayoutPopuSmaill.setOnClickListener(this);
	}

	/**
	 * 添加相关新闻
	 */
	private void setDetailOther() {
		// Appends a heading and one clickable row per related item to root, then always a bottom
		// spacer, even when the list is null or empty.
		listTemp = mBean.getRealtion();
		if (listTemp != null) {
			if (listTemp.size() > 0) {
				TextView textRelation = new TextView(this);
				textRelation.setText("   相关新闻");
				textRelation.setTextSize(22);
				textRelation.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				root.addView(textRelation);
				for (int i = 0; i < listTemp.size(); i++) {
					View view = mLayoutInflater.inflate(R.layout.news_detail_other_layout, null);
					TextView other = (TextView) view.findViewById(R.id.news_detail_other_title_id);
					// Local name shadows the field, so the field is reached as this.root.
					LinearLayout root = (LinearLayout) view.findViewById(R.id.news_detail_other_title_root);
					other.setText(listTemp.get(i).getTitle());
					root.setOnClickListener(new MyOtherClickListener(i));
					this.root.addView(view);
				}
			}
		}
		// The ratio is cast to int before multiplying, so 2.75 gives 2 * 50 = 100 pixels.
		int height = (int) myLayoutAdapter.getDensityRatio() * 50;
		View view = new View(App.getInstance());
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		root.addView(view);
	}

	/**
	 * 添加视频
	 */
	private void addVedioView() {
		// Adds a tappable cover image that opens VideoPlayerActivity with the video URL; nothing
		// is added when getVideo() returns null.
		final NewDetailVedioBean vedioBean = mBean.getVideo();
		if (vedioBean != null) {
			View view = mLayoutInflater.inflate(R.layout.news_detail_vedio_layout, null);
			ImageView vedioImage = (ImageView) view.findViewById(R.id.news_detail_vedio_img_id);
			mImageLoader.displayImage(vedioBean.getMainpic(), vedioImage, diOp1);
			vedioImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SzbDetailActivity.this, VideoPlayerActivity.class);
					intent.putExtra("path", vedioBean.getVideourl());
					intent.putExtra("title", vedioBean.getVideourl());
					startActivity(intent);
					AAnim.ActivityStartAnimation(SzbDetailActivity.this);
				}
			});
			root.addView(view);
		}
	}

	private void getThisIntent() {
		getIntent();
	}

	/**
	 * 分享点出来的popupwindow
	 */
	private void popUpwindow() {
		// Builds a fresh menu popup on each call; every item dismisses it before acting.
		PopupWindow popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.newsdetail_popupwindow_layout, null);
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		ImageView fenxiangImage = (ImageView) view.findViewById(R.id.pop_fenxiang_img);
		ImageView shoucangImage = (ImageView) view.findViewById(R.id.pop_shoucang_img);
		ImageView ziTiImage = (ImageView) view.findViewById(R.id.pop_ziti_img);
		ImageView xiaziaImage = (ImageView) view.findViewById(R.id.pop_xiazai_iv);
		xiaziaImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		fenxiangImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Share link is a fixed prefix plus ky; bt's "<br />" tags are turned back into
				// spaces for the shared title.
				String fxurl = "http://news.example/#/" + ky;
				SharedUtil.showShares(true, null, bt.replace("<br />", " "), fxurl, SzbDetailActivity.this, "");


			}
		});
		shoucangImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 收藏进本地收藏表：编号 ky、标题、分享用的链接，右侧菜单的收藏（StoreListActivity）列出并打开它
				NewsBean store = new NewsBean();
				store.setContentIndexId(ky);
				store.setTitle(bt.replace("<br />", " "));
				store.setLink("http://news.example/#/" + ky);
				// Store is skipped when checkstore finds ky already saved; a false result from
				// addStore shows no message.
				if (DBManager.getInstance().checkstore(ky)) {
					T.toast("已收藏");
				} else if (DBManager.getInstance().addStore(store)) {
					T.toast("收藏成功");
				}
			}
		});
		ziTiImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The size menu shares mPinLun as anchor but with a smaller left offset than the
				// main menu.
				if (mFlagPopuShow) {
					dissmissPopupWindows();
				} else {
					mPopupWindow.showAsDropDown(mPinLun, -30, -15);
				}
				mFlagPopuShow = !mFlagPopuShow;
			}
		});
		popupWindow.showAsDropDown(mPinLun, -60, -15);

	}

	private void dissmissPopupWindows() {
		// The flag is reset only when the window was actually showing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mFlagPopuShow = false;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webViewChangeProgress(WebView webView) {
		// Enables JavaScript, turns off the cache and applies the same image blocking during load
		// as in onCreate.
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBlockNetworkImage(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				WebSettings settings = view.getSettings();
				settings.setBlockNetworkImage(true);

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				WebSettings settings = view.getSettings();
				settings.setBlockNetworkImage(false);
			}

		});

		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);

	}


	private String detailPathRoot;

	private float XX;

	private float YY;

	/**
	 * 对返回事件（包括系统返回事件 和activity内部增加的按钮返回事件做统一处理）
	 */
	@Override
	public void finish() {
		// When rec holds text, MainActivity is started before this screen closes, so leaving lands
		// on the home screen.
		if (!StringUtil.isEmptyString(rec)) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainActivity.class);
			startActivity(mIntent);
		}

		// Clears the app-wide detail bean on every finish, whichever path triggered it.
		App.mNewsDetailBean = null;
		super.finish();
	}

	class MyOtherClickListener implements OnClickListener {
		private int position;

		/**
		 * 传递值
		 * 
		 * @param pos
		 */
		public MyOtherClickListener(int pos) {

			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Index is resolved against listTemp at click time, so the row opens whatever item
			// sits at that position then.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("nid", listTemp.get(position).getNid());
			bundle.putString("type", "1");
			intent.putExtras(bundle);
			intent.setClass(SzbDetailActivity.this, SzbDetailActivity.class);
			startActivity(intent);
			AAnim.ActivityStartAnimation(SzbDetailActivity.this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_detail_bak:
				finish();
				break;

			case R.id.newsdetails_title_pl:
                    // Menu opens only after a successful load, since bt is set only once the page
                    // has been built.
                    if (ky!=null&&bt!=null) {
                        popUpwindow();
                    }
				break;
			// Text sizes stored here are 2 for big, 1 for center and 0 for small, applied to the page
			// at once. setDayColor and setNightColor read the same values.
			case R.id.news_textsize_big_id:
				// Each size choice is stored, applied to the current page at once, then the size
				// menu is closed.
				SPUtil.getInstance(this).setTextSize(2);
				applyTextSize();
				dissmissPopupWindows();
				break;
			case R.id.text_size_popu_center_root_id:
				SPUtil.getInstance(this).setTextSize(1);
				applyTextSize();
				dissmissPopupWindows();
				break;

			case R.id.text_size_popu_smail_root_id:
				SPUtil.getInstance(this).setTextSize(0);
				applyTextSize();
				dissmissPopupWindows();
				break;

			default:
				break;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onDestroy() {
		// Removes any result Runnable still queued on handler so it does not run after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
	}
}
