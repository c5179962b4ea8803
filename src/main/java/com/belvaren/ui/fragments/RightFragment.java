/*
 * Runs the user-center side panel: it inflates and injects the layout, wires every clickable view
 * to one onClick, and keeps the login, credits, avatar and push-toggle display in step with values
 * stored through SPUtil. Login changes arrive as broadcasts that LoginQuitBR turns into setLogin
 * or setQuit, and a login finished here is itself announced with ACTION_USER so the same receiver
 * redraws the panel. Network reads (the promotional image, credits, the avatar bitmap) run on
 * plain threads and hand their view work to the shared handler on the main thread. onCreateView
 * must inject the views before onActivityCreated touches them, and the receiver registered there
 * is removed in onDestroyView.
 */
package com.belvaren.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.NewsH5lWebViewActivity;
import com.belvaren.ui.activity.StoreListActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.DataCleanManager;
import com.belvaren.utils.GetFileSizeUtil;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.user_setting.ModifyNickNameActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class RightFragment extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.tuisong_layout)
	private LinearLayout tuisong_layout;
	@ViewInject(R.id.quitlayout)
	private LinearLayout quitlayout;
	@ViewInject(R.id.guanyu_layout)
	private LinearLayout guanyu_layout;
	@ViewInject(R.id.fankui_view)
	private TextView fankui_view;
	@ViewInject(R.id.creditsgzview)
	private TextView creditsgzview;
	@ViewInject(R.id.creditsjlview)
	private TextView creditsjlview;
	@ViewInject(R.id.creditsjlview1)
	private TextView creditsjlview1;
	@ViewInject(R.id.tuisong_image)
	private ImageView tuisong_image;
	@ViewInject(R.id.user_touxiangview)
	private ImageView user_touxiangview;
	@ViewInject(R.id.shezhi_more_control)
	private LinearLayout shezhi_more_control;
	@ViewInject(R.id.shezhi_more_layout)
	private LinearLayout shezhi_more_layout;
	@ViewInject(R.id.huodong_layout)
	private LinearLayout huodong_layout;
	@ViewInject(R.id.creditsview)
	private TextView creditsview;
	@ViewInject(R.id.tuisong_on)
	private TextView tuisong_on;
	@ViewInject(R.id.tuisong_off)
	private TextView tuisong_off;
	@ViewInject(R.id.clearcacheView)
	private TextView clearCatchView;
	@ViewInject(R.id.moresettingview)
	private ImageView moresettingview;
	@ViewInject(R.id.usernameView)
	private TextView usernameView;
	@ViewInject(R.id.loginview)
	private ImageView loginview;
	@ViewInject(R.id.storelayout)
	private LinearLayout storelayout;
	@ViewInject(R.id.middleimageview)
	private ImageView middleimageview;
	@ViewInject(R.id.loginafterlayout)
	private LinearLayout loginafterlayout;
	@ViewInject(R.id.loginprelayout)
	private LinearLayout loginprelayout;
	/**
	 * Mirrors the stored SPUtil push setting. onActivityCreated loads it and each click on
	 * tuisong_layout flips both together, so the flag and the stored value must never be changed
	 * separately.
	 */
	private Boolean tuisongflag = true;
	/**
	 * Display options for middleimageview: default_bg for loading, failure and empty URLs, with
	 * memory and disk caching on.
	 */
	protected DisplayImageOptions diOp2;
	/**
	 * Built when the fragment is constructed, so its posts run on the main thread; the worker
	 * threads below use it for all view changes.
	 */
	private Handler handler = new Handler();
	protected ImageLoader mImageLoader;
	/**
	 * Broadcast action names. onActivityResult sends ACTION_USER itself, and the four actions
	 * added to the filter in onActivityCreated are the only ones LoginQuitBR receives.
	 */
	public static final String ACTION_USER = "com.belvaren.cms.user";
	public static final String ACTION_USER_LOADDATA = "com.belvaren.cms.load.data";
	public static final String ACTION_QUIT = "com.belvaren.cms.quit";
	public static final String ACTION_QUIT_LOGIN = "com.belvaren.cms.quit.login";
	public static final String ACTION_USER_LOADIMAGE = "com.belvaren.cms.load.img";
	/**
	 * Receives the login broadcasts registered in onActivityCreated. Every delivery first re-sends
	 * "com.belvaren.cms.news.html", then updates this panel. ACTION_QUIT and ACTION_QUIT_LOGIN both
	 * end in setQuit and differ only in the log line.
	 */
	public class LoginQuitBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent receivedIntent) {
			String action = receivedIntent.getAction();
			Intent intent = new Intent();
			intent.setAction("com.belvaren.cms.news.html");
			// Sent before the action is checked, so each of the four received actions re-sends it,
			// including a login.
			RightFragment.this.getActivity().sendBroadcast(intent);
			if (action.equals(ACTION_USER)) {
				setLogin();
			} else if (action.equals(ACTION_QUIT)) {
				setQuit();
				LogUtils.i("setquit");
			} else if (action.equals(ACTION_QUIT_LOGIN)) {
				setQuit();
				LogUtils.i("setquitlogin");
			} else if (action.equals(ACTION_USER_LOADDATA)) {
				// Trusts the stored login flag: when set, the panel is redrawn at once and again
				// once refreshpoint has fetched fresh credits.
				if (SPUtil.getInstance(getActivity()).getIsLogin()) {
					setLogin();
					refreshpoint();
				} else {
					setQuit();
				}
			}
		}
	}

	/**
	 * Non-null only between registration in onActivityCreated and onDestroyView; clearing it there
	 * keeps a second onDestroyView from unregistering twice.
	 */
	private LoginQuitBR br;
	
	/**
	 * Shared between the confirm click in clearcache and the runnable its worker posts back, which
	 * dismisses it and sets it to null.
	 */
	private ProgressDialog proDialog;
	private AlertDialog.Builder mDeleteDialog;
	private LinearLayout root;
	protected DisplayImageOptions diOp3;
	/**
	 * Runs after onCreateView, so the injected views exist here; click wiring, image options,
	 * receiver registration and the initial state all depend on that.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tuisong_layout.setOnClickListener(this);

		shezhi_more_control.setOnClickListener(this);
		storelayout.setOnClickListener(this);
		loginview.setOnClickListener(this);
		huodong_layout.setOnClickListener(this);
		guanyu_layout.setOnClickListener(this);
		fankui_view.setOnClickListener(this);
		creditsgzview.setOnClickListener(this);
		creditsjlview.setOnClickListener(this);
		creditsjlview1.setOnClickListener(this);
		quitlayout.setOnClickListener(this);
		user_touxiangview.setOnClickListener(this);
		// The avatar only opens the nickname screen while logged in. setLogin enables the click and
		// setQuit disables it.
		user_touxiangview.setClickable(false);
		clearCatchView.setOnClickListener(this);

		mImageLoader = ImageLoader.getInstance();
		diOp2 = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		diOp3 = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.icon_head)
				.showImageForEmptyUri(R.drawable.icon_head)
				.showImageOnLoading(R.drawable.icon_head)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		br = new LoginQuitBR();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_QUIT);
		intentFilter.addAction(ACTION_USER);
		intentFilter.addAction(ACTION_QUIT_LOGIN);
		intentFilter.addAction(ACTION_USER_LOADDATA);
		// Registered on the hosting activity, which is why onDestroyView unregisters it from
		// getActivity().
		getActivity().registerReceiver(br, intentFilter);
		// When the flag is off nothing is changed here, so the views keep whatever state the
		// layout gives them.
		if (SPUtil.getInstance(getActivity()).getIsLogin()) {
			setLogin();
		}

		// Stored setting true shows the on image and sets the flag; false shows off.
		if (SPUtil.getInstance(getActivity()).getTuisong()) {
			tuisongflag = true;
			tuisong_image.setImageResource(R.drawable.on);
		} else {
			tuisongflag = false;
			tuisong_image.setImageResource(R.drawable.off);
		}
		loadmiddleimage();
	}
	
	/**
	 * Does nothing offline. Otherwise a background thread calls getActivityMsgNew with no
	 * parameters and accepts only a non-empty reply whose status is 1 and whose message holds an
	 * images object; from it imageUrl and imageLink are read. If any check fails the view is left
	 * as it was.
	 */
	public void loadmiddleimage(){
		if (NetManagerUtil.isNetworkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					final String res_getContent = AppConstant.phprpcExecute(
							AppConstant.HOST_URL_XM + AppConstant.XM_NEWS,
							null, "getActivityMsgNew",false);
					if (res_getContent != null && !"".equals(res_getContent)) {
						JSONObject jsonObject = JSONObject
								.parseObject(res_getContent);
						// fastjson's getIntValue gives 0 for a missing key, so a reply without
						// status counts as a failure.
						if (jsonObject.getIntValue("status") == 1) {
							final JSONObject userimageinfo = jsonObject
									.getJSONObject("message").getJSONObject(
											"images");
							if (userimageinfo != null) {
								userimageinfo.getString("title");
								final String imageLink = userimageinfo
										.getString("imageLink");
								final String imageUrl = userimageinfo
										.getString("imageUrl");
								// Showing the view, loading imageUrl with diOp2 and setting the
								// click must happen on the main thread, hence the post; the click
								// opens NewsH5lWebViewActivity with imageLink under "url".
								handler.post(new Runnable() {
									public void run() {
										middleimageview.setVisibility(View.VISIBLE);
										mImageLoader.displayImage(imageUrl,middleimageview,diOp2);
										middleimageview.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.putExtra("url",imageLink);
												intent.setClass(getActivity(),
														NewsH5lWebViewActivity.class);
												getActivity().startActivity(intent);
												AAnim.ActivityStartAnimation(getActivity());
											}
										});
									}
								});
							}
						}
					}
				}
			}).start();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (LinearLayout) inflater
				.inflate(R.layout.right_usercenter_layout, null);
		ViewUtils.inject(this, root);
		return root;
	}

	/**
	 * Does nothing offline. Otherwise the stored puid is wrapped into a JSON request by string
	 * concatenation, e.g. puid 42 gives {"uid":"42"}, and sent as getCredits. On status 1 the
	 * first element of message supplies totalCredits, which is stored in SPUtil before the panel
	 * is redrawn.
	 */
	public void refreshpoint() {
		if (NetManagerUtil.isNetworkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					String puid = SPUtil.getInstance(getActivity()).getPuid();
					final String req_getContent = "{\"uid\":\"" + puid + "\"}";
					final String res_getContent = AppConstant.phprpcExecute(
							AppConstant.HOST_URL_XM + AppConstant.XM_NEWS,
							req_getContent, "getCredits",false);

					if (res_getContent != null && !"".equals(res_getContent)) {
						JSONObject jsonObject = JSONObject
								.parseObject(res_getContent);
						if (jsonObject.getIntValue("status") == 1) {
							JSONArray messageArray = jsonObject
									.getJSONArray("message");
							// An absent or empty message array stores nothing and redraws nothing.
							if (messageArray == null || messageArray.size() == 0){
								
								}else{
								final JSONObject userimageinfo = messageArray
										.getJSONObject(0);
								if (userimageinfo != null) {
									final String totalCredits = userimageinfo
											.getString("totalCredits");
									handler.post(new Runnable() {
										public void run() {
											SPUtil.getInstance(getActivity()).setPcredits(totalCredits);
											// Checked again because a logout can arrive while the
											// request is running; setLogin then reads the credits
											// just stored.
											if(SPUtil.getInstance(getActivity()).getIsLogin()){
												setLogin();
											}
										}
									});
								}
							
							}
							
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Draws the logged-in state from SPUtil: username, credits and the avatar URL. A null or empty
	 * URL keeps the current avatar; otherwise AppConstant.returnBitMap fetches it on a worker
	 * thread and a null bitmap changes nothing.
	 */
	public void setLogin() {
		user_touxiangview.setClickable(true);
		loginprelayout.setVisibility(View.GONE);
		loginafterlayout.setVisibility(View.VISIBLE);
		usernameView.setText(SPUtil.getInstance(getActivity()).getPusername());
		creditsview.setText(SPUtil.getInstance(getActivity()).getPcredits());
		final String imageurl = SPUtil.getInstance(getActivity())
				.getPheadImage();
		if (imageurl != null && !"".equals(imageurl)) {
			new Thread(new Runnable() {
				public void run() {
					final Bitmap bmap = AppConstant.returnBitMap(imageurl);
					if (bmap != null) {
						handler.post(new Runnable() {
							public void run() {
								// Skips the avatar if a logout happened while the bitmap was
								// loading, so setQuit's default icon is not overwritten.
								if(SPUtil.getInstance(getActivity()).getIsLogin()){
									user_touxiangview.setImageBitmap(bmap);
								}
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Clears the login flag and seven stored user fields, then shows the logged-out layout and the
	 * default icon_head avatar. It sends no broadcast; callers that need one send it themselves.
	 */
	public void setQuit() {
		SPUtil.getInstance(getActivity()).setIsLogin(false);
		SPUtil.getInstance(getActivity()).setPuid(null);
		SPUtil.getInstance(getActivity()).setPusername(null);
		SPUtil.getInstance(getActivity()).setPnickname(null);
		SPUtil.getInstance(getActivity()).setPemail(null);
		SPUtil.getInstance(getActivity()).setPmobile(null);
		SPUtil.getInstance(getActivity()).setPidkey(null);
		SPUtil.getInstance(getActivity()).setPcredits(null);
		user_touxiangview.setClickable(false);
		loginprelayout.setVisibility(View.VISIBLE);
		loginafterlayout.setVisibility(View.GONE);
		user_touxiangview.setImageResource(R.drawable.icon_head);
	}

	/**
	 * Chooses the branch by comparing the clicked view with the injected fields by identity, so a
	 * view handled here must be one of those fields and have this fragment as its listener.
	 */
	public void onClick(View v) {
		if (v == tuisong_on) {
			tuisong_image.setImageResource(R.drawable.on);
		} else if (v == tuisong_off) {
			tuisong_image.setImageResource(R.drawable.off);
		}

		else if (v == tuisong_layout) {
			// Turning off passes JPush an empty tag set, turning on a set holding only
			// AppConstant.TUISONG_TAB; the alias argument is null in both cases.
			final Set<String> tagSet = new LinkedHashSet<String>();
			if (tuisongflag) {
				tuisongflag = false;
				SPUtil.getInstance(getActivity()).setTuisong(false);
				tuisong_image.setImageResource(R.drawable.off);
				JPushInterface
						.setAliasAndTags(
								getActivity().getApplicationContext(),
								null,
								tagSet);
				T.toast("推送服务已经关闭");
			} else {
				tuisongflag = true;
				SPUtil.getInstance(getActivity()).setTuisong(true);
				tuisong_image.setImageResource(R.drawable.on);
				tagSet.add(AppConstant.TUISONG_TAB);
				JPushInterface
						.setAliasAndTags(
								getActivity().getApplicationContext(),
								null,
								tagSet);
				T.toast("推送服务已经打开");
			}
		} else if (v == shezhi_more_control) {
			// Toggles the extra settings block; the arrow shows the close icon while the block is
			// visible and the open icon while it is gone.
			if (shezhi_more_layout.getVisibility() == View.GONE) {
				moresettingview
						.setImageResource(R.drawable.icon_user_moresetting_close);
				shezhi_more_layout.setVisibility(View.VISIBLE);
			} else {
				shezhi_more_layout.setVisibility(View.GONE);
				moresettingview
						.setImageResource(R.drawable.icon_user_moresetting_open);
			}
		} else if (v == storelayout) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), StoreListActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		}

		else if (v == loginview) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLoginActivity.class);
			// Started from the fragment rather than the activity, so the result comes back to this
			// fragment's onActivityResult.
			startActivityForResult(intent, 0);
			AAnim.ActivityStartAnimation(getActivity());
		}

		else if (v == huodong_layout) {
			Intent intent = new Intent();
			intent.putExtra("url", AppConstant.URL_HUODONG);
			intent.setClass(getActivity(), NewsH5lWebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		} else if (v == guanyu_layout) {
			Intent intent = new Intent();
			intent.putExtra("title", "关于");
			intent.putExtra("url", AppConstant.URL_GUANYU);
			intent.setClass(getActivity(), WebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		} else if (v == fankui_view) {
			Intent intent = new Intent();
			intent.putExtra("title", "反馈");
			intent.putExtra("url", AppConstant.URL_FANKUI);
			intent.setClass(getActivity(), WebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		} else if (v == creditsgzview) {
			Intent intent = new Intent();
			intent.putExtra("title", "积分规则");
			intent.putExtra("url", AppConstant.URL_JIFENGUIZE);
			intent.setClass(getActivity(), WebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		} else if (v == creditsjlview) {
			Intent intent = new Intent();
			intent.putExtra("title", "积分记录");
			intent.putExtra("url", AppConstant.URL_JIFENJILU);
			intent.setClass(getActivity(), WebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		} else if (v == creditsjlview1) {
			Intent intent = new Intent();
			intent.putExtra("title", "积分记录");
			intent.putExtra("url", AppConstant.URL_JIFENJILU2);
			intent.setClass(getActivity(), WebViewActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		}

		else if (v == quitlayout) {
			// Sends the news.html broadcast and calls setQuit directly; no ACTION_QUIT broadcast
			// is sent, so LoginQuitBR takes no part here.
			T.toast("退出成功!");
			Intent intent = new Intent();
			intent.setAction("com.belvaren.cms.news.html");
			getActivity().sendBroadcast(intent);
			setQuit();

		} else if (v == user_touxiangview) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ModifyNickNameActivity.class);
			getActivity().startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());

		} else if (v == clearCatchView) {
			clearcache();

		}
	}

	/**
	 * The login screen answers 805 after a good login: its user becomes this version's session, and the panel is told
	 * as after a registration.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so only the result code matters. The copied fields come from
		// AppSession's current user; credits and email are not written here.
		if (resultCode == 805) {
			UserEntity user = AppSession.getInstance().user;
			SPUtil spu = SPUtil.getInstance(getActivity());
			spu.setIsLogin(true);
			spu.setPuid(user.getXMWBApp_Uid());
			spu.setPusername(user.getXMWBApp_Uname());
			spu.setPnickname(user.getXMWBApp_UnickName());
			spu.setPmobile(user.getXMWBApp_Umobile());
			spu.setPheadImage(user.getXMWBApp_Uicon());
			// Picked up by this fragment's own LoginQuitBR, which calls setLogin to redraw from
			// the values just stored.
			getActivity().sendBroadcast(new Intent(ACTION_USER));
		}
	}

	private String cachecount;

	/**
	 * Works out the size of the disk cache directory, then asks for confirmation. Confirming shows
	 * a spinner while a worker thread clears ImageLoader's disk and memory caches and runs
	 * DataCleanManager.cleanApplicationData, after which the spinner is closed and a toast shown
	 * on the main thread.
	 */
	public void clearcache() {
		GetFileSizeUtil fileSizeUtil = GetFileSizeUtil.getInstance();
		// 文件大小
		cachecount = "0K";
		File fileSize;
		try {
			fileSize = new File(App.getInstance().getAllDiskCacheDir());
			cachecount = fileSizeUtil.FormetFileSize(fileSizeUtil.getFileSize(fileSize));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mDeleteDialog = new AlertDialog.Builder(getActivity());
		mDeleteDialog.setTitle("确定清理缓存信息");
		mDeleteDialog.setMessage("删除后图片信息等可能需要重新请求");
		mDeleteDialog.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Closes a spinner left from an earlier run before proDialog is replaced,
						// so the old one is not left on screen.
						if (proDialog != null) {
							proDialog.dismiss();
						}
						proDialog = new ProgressDialog(getActivity());
						proDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						proDialog.setMessage(getString(R.string.msg_loading));
						proDialog.show();
						new Thread() {

							@Override
							public void run() {
								ImageLoader.getInstance().clearDiskCache();
								ImageLoader.getInstance().clearMemoryCache();
								DataCleanManager.cleanApplicationData(
										getActivity(), null);
								handler.post(new Runnable() {
									public void run() {
										// Guarded because the spinner may already be closed or
										// proDialog already null when this runnable runs.
										if (proDialog != null
												&& proDialog.isShowing()) {
											proDialog.dismiss();
											proDialog = null;
										}
										T.toast("清楚缓存成功");
									}
								});
							}
						}.start();
					}
				});
		mDeleteDialog.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDeleteDialog.show();
	}

	@Override
	public void onDestroyView() {
		// Unregisters from the same activity that registerReceiver was called on in
		// onActivityCreated.
		if (br != null) {
			getActivity().unregisterReceiver(br);
			br = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops runnables still queued on the handler so none touch views after destruction;
		// worker threads already started keep running.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Reads the size of the same cache directory as clearcache; any exception is printed and
	 * otherwise ignored.
	 */
	public void getCacheSize() {
		GetFileSizeUtil fileSizeUtil = GetFileSizeUtil.getInstance();
		File fileSize;
		try {
			fileSize = new File(App.getInstance().getAllDiskCacheDir());
			fileSizeUtil.FormetFileSize(fileSizeUtil
					.getFileSize(fileSize));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
