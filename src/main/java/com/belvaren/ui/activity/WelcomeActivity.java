/*
 * Runs the splash screen: it shows a guide fragment when the installed version code is higher than
 * the stored one and an ad flash fragment otherwise, and meanwhile loads the navigation channel
 * list. loadchanneldata fetches the list on a worker thread, posts the result back to the main
 * thread through handler, rewrites the channel tables in DBManager and then calls loadMainUI.
 * loadMainUI is public and acts only from its second call onward, so one call besides the channel
 * load is needed before MainActivity opens. getChannelJson merges a downloaded channel list into
 * the title list that readTitleData loaded, and relies on readTitleData having run first.
 */
package com.belvaren.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.db.DBManager;
import com.belvaren.db.dbbean.Column;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.App;
import com.belvaren.ui.fragments.welcome.AdFlashFragment;
import com.belvaren.ui.fragments.welcome.GuideFragment;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.GetFileSizeUtil;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SerializeUtil;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends MBaseActivity
{
	/**
	 * Each loadMainUI call increments this, and the main screen is considered only once it exceeds
	 * 1.
	 */
	private volatile int done = 0; // 完成启动步骤数目 ,满足模块数据初始化

	/**
	 * Returns 1 when the installed version code is higher than the stored one, 0 when equal and -1
	 * when lower or when package lookup fails. The current code is saved before comparing, so with
	 * stored 5 and installed 6 this launch returns 1 and the next returns 0. On lookup failure
	 * nothing is saved.
	 */
	private int compareVersionCode()
	{
		int result = -1;
		int vcold = spu.getVersionCode();
		int vc = 0;
		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			vc = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return result;
		}
		spu.setVersionCode(vc);
		if (vc > vcold)
		{
			result = 1;
		}
		else if (vc == vcold)
		{
			result = 0;
		}
		else
		{
			result = -1;
		}
		return result;
	}

	private SerializeUtil<List<NewsChannelBean>> mSu;
	private List<NewsChannelBean> stl;
	private HashMap<String, NewsChannelBean> saveTitleMap;
	private String welcomeJsonPath;

	/**
	 * Loads the previously serialized channel list from title.dat into stl and creates the empty
	 * tid map that getChannelJson fills.
	 */
	private void readTitleData()
	{
		mSu = new SerializeUtil<List<NewsChannelBean>>();
		stl = (List<NewsChannelBean>) mSu.readyDataToFile(App.getInstance()
				.getDiskCacheDir()
				+ File.separator
				+ "title.dat");

		saveTitleMap = new HashMap<String, NewsChannelBean>();
	}

	/**
	 * Only a non-empty list is written, so a null or empty download never overwrites title.dat.
	 */
	private void setTitleData(List<NewsChannelBean> list)
	{
		LogUtils.i("setTitleData");
		SerializeUtil<List<NewsChannelBean>> serializeUtil = new SerializeUtil<List<NewsChannelBean>>();
		if (list != null && list.size() > 0)
		{
			LogUtils.i("list != null && list.size() > 0");
			serializeUtil.writeDataToFile(list, App.getInstance()
					.getDiskCacheDir()
					+ File.separator
					+ "title.dat");
			LogUtils.i("write title data to disk!");
		}
	}

	/**
	 * Downloads the News channel JSON to a file and refreshes the cached title list from it. On
	 * failure, loadMainUI is still counted if a cached copy larger than 10 bytes exists and this
	 * is not the first app start.
	 */
	public void getChannelJson()
	{
		final File file = App.getFile(welcomeJsonPath + File.separator + "News");
		final String Url = "http://cms.example/cms_json/xmwb/common/type/News";
		httpUtils.download(Url, file.getAbsolutePath(),
				new RequestCallBack()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						LogUtils.i("write  channel to file Failed");
						if (GetFileSizeUtil.getInstance().getFileSizes(file) > 10
								&& !spu.getIsFistStartApp())
						{
							loadMainUI();
						}
					}

					@Override
					public void onSuccess(ResponseInfo arg0)
					{
						LogUtils.i("write  channel to file success");
						File file = (File) arg0.result;
						String chs = App.getFileContext(file);
						List<NewsChannelBean> chsl;
						try
						{
							chsl = JSONArray.parseArray(
									JSONObject.parseObject(chs)
											.getJSONArray("data")
											.toJSONString(),
									NewsChannelBean.class);
							// With no local title list, the whole downloaded list becomes the
							// cache and this download counts toward loadMainUI.
							if (stl == null || stl.size() == 0)
							{
								setTitleData(chsl);
								loadMainUI();
								return;
							}
						}
						catch (Exception e)
						{
							// A parse failure leaves title.dat untouched and does not call
							// loadMainUI.
							return;
						}
						// Indexes the server channels by tid for the merge below.
						for (NewsChannelBean newsChannelBean : chsl)
						{
							saveTitleMap.put(newsChannelBean.getTid(),
									newsChannelBean);
						}
						// Keeps the local order and copies style and display name from the server
						// entry, dropping local channels the server no longer lists. The i--
						// undoes the shift from remove: for [A,B,C] with only A and C on the
						// server, B is removed at i=1, i returns to 0, and the next pass checks C
						// at index 1.
						for (int i = 0; i < stl.size(); i++)
						{
							NewsChannelBean newsChannelBean = stl.get(i);
							NewsChannelBean saveTitleBean = saveTitleMap
									.get(newsChannelBean.getTid());
							if (saveTitleBean != null)
							{
								newsChannelBean
										.setStyle(saveTitleBean.getStyle());
								newsChannelBean.setCnname(saveTitleBean
										.getCnname());
							}
							else
							{
								stl.remove(i);
								i--;
							}
						}
						mSu.writeDataToFile(stl,
								App.getInstance().getDiskCacheDir()
										+ File.separator + "title.dat");
						LogUtils.i("write title data to disk!");
					}
				});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.frame_welcome);

		fm = getSupportFragmentManager();
		FragmentTransaction tran = fm.beginTransaction();
		// A positive result means a newer install, so the guide is shown instead of the ad.
		if (compareVersionCode() > 0)
		{
			tran.replace(R.id.welcome_frame, new GuideFragment());
		}
		else
		{
			tran.replace(R.id.welcome_frame, new AdFlashFragment());
		}
		tran.commit();
		loadchanneldata();
	}

	private FragmentManager fm;

	private Handler handler = new Handler();

	private boolean destroyed = false;

	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Setting destroyed and clearing the handler keeps a late channel result from calling
	 * loadMainUI on a finished activity.
	 */
	@Override
	public void onDestroy()
	{
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * From the second call on, it reads the user channels from the database. If any exist, it
	 * caches the display metrics in App.dm, starts MainActivity and finishes the splash. If none
	 * exist, it shows the network dialog when offline or when the channel load has already
	 * finished; otherwise it does nothing.
	 */
	public void loadMainUI()
	{

		done++;
		if (done > 1)// 加载完最新的页面信息并且本地是否缓存用户频道 如果用户频道信息为空，则显示报错对话框
		{
			List<Column> mUserChannelList = DBManager.getInstance()
					.getUserChannel();
			if (mUserChannelList != null && mUserChannelList.size() != 0)
			{
				DisplayMetrics dm = new DisplayMetrics();
				Display d = getWindowManager().getDefaultDisplay();
				d.getMetrics(dm);
				App.dm = dm;
				startActivity(new Intent(WelcomeActivity.this,
						MainActivity.class));
				finish();
			}
			else
			{
				if (!NetManagerUtil.isNetworkConnected() || loadchannelflag)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WelcomeActivity.this);
					builder.setTitle("设置网络");
					builder.setMessage("网络连接错误,请检查网络设置");
					builder.setPositiveButton("设置网络",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									if (android.os.Build.VERSION.SDK_INT > 10)
									{
										// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面

										startActivity(new Intent(
												android.provider.Settings.ACTION_SETTINGS));

									}
									else
									{
										startActivity(new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									}
									finish();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									finish();
								}
							});
					// The dialog can be dismissed with back but not by touching outside it.
					dialog = builder.create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}
	}

	private Dialog dialog;
	private boolean loadchannelflag = false;

	/**
	 * When online, the blocking request runs on a new thread and all parsing and database work is
	 * posted to the main thread. When offline, it counts toward loadMainUI at once.
	 */
	public void loadchanneldata()
	{
		if (NetManagerUtil.isNetworkConnected())
		{
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					final String resContent = AppConstant
							.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS,
									null, "getNavigationBarByAndroid", false);
					handler.post(new Runnable()
					{
						public void run()
						{
							// An empty response skips parsing but still reaches the flag and
							// loadMainUI below.
							if (resContent != null && !"".equals(resContent))
							{
								try
								{
								JSONObject jsonObject = JSONObject
										.parseObject(resContent);
								int status = jsonObject.getIntValue("status");
								// Only status 1 is treated as a valid channel list; other statuses
								// leave the database unchanged.
								if (status == 1)
								{
									List<Column> mColumns = JSONObject
											.parseArray(
													jsonObject
															.getJSONArray("message")
															.toJSONString(),
													Column.class);

									List<Column> mUserChannelList = new ArrayList<Column>();
									List<Column> mOtherChannelList = new ArrayList<Column>();
									List<Column> mOtherChanneledList = new ArrayList<Column>();
									if (mColumns != null
											&& !"".equals(mColumns))
									{
										mUserChannelList.clear();
										mOtherChannelList.clear();
										mOtherChanneledList.clear();
										// Non-HTML5 columns always go to the user list with flag
										// 1. HTML5 columns already stored, as found by
										// checkColumn, take their saved orderId and flag 1. New
										// HTML5 columns get flag 0 and go to the other list.
										for (int i = 0; i < mColumns.size(); i++)
										{
											Column channel = mColumns.get(i);
											if (channel.getStyle() == AppConstant.TYPE_HTML5)
											{
												Column mColumn = DBManager
														.getInstance()
														.checkColumn(("" + channel
																.getBarId()));
												if (mColumn != null)
												{
													channel.setFlag(1);
													channel.setOrderId(mColumn
															.getOrderId());
													mOtherChanneledList
															.add(channel);
												}
												else
												{
													channel.setFlag(0);
													mOtherChannelList
															.add(channel);
												}
											}
											else
											{
												channel.setFlag(1);
												mUserChannelList.add(channel);
											}
										}

										if (mOtherChanneledList.size() > 0)
										{
											// Sorting by the saved orderId puts previously kept
											// HTML5 channels in their stored order before they are
											// appended after the non-HTML5 ones.
											Collections
													.sort(mOtherChanneledList,
															new Comparator<Column>()
															{
																public int compare(
																		Column a,
																		Column b)
																{
																	int flags = a.orderId
																			.compareTo(b.orderId);
																	return flags;
																}
															});// 对otherlist进行排序。
											mUserChannelList
													.addAll(mOtherChanneledList);
										}
										// The stored columns are cleared before both lists are
										// saved, so the database holds only the latest split.
										DBManager.getInstance()
												.deleteColumn();
										DBManager.getInstance()
												.saveUserChannel(
														mUserChannelList);
										DBManager.getInstance()
												.saveOtherChannel(
														mOtherChannelList);
									}
								}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							// Set even when parsing failed, so loadMainUI can show the network
							// dialog when the database has no user channels.
							loadchannelflag = true;
							if (!destroyed)
							{
								loadMainUI();
							}
						}
					});
				}
			}).start();
		}
		else
		{
			loadMainUI();
		}
	}
}
