/*
 * Shows the signed-in user's center screen: a header with avatar, name and five counters, above a
 * pull-to-refresh expandable list of collected items grouped under the keys the server returns.
 * onCreate looks up the views, sets up the list and fires two requests, one for the profile and
 * one for the collection; each gives up with a toast when the app has no user entity. The
 * collection response is parsed into an ordered map whose keys go into dateLists, and child clicks
 * find the tapped item through those same two structures, so they must be refilled together. A
 * tapped item opens either a web view or an article screen and records a page view through
 * CollectReadNumUtil. Pulling down reloads both requests, while pulling up asks again for the
 * first page with ten more items.
 */
package com.belvaren.xmwb.activity.user_center;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.MyCenterNewBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.UserInformation;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil.CallBack;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ExpandableListActivity but draws its list through the pull-to-refresh wrapper from its
 * own layout, and is the click listener for the back, inbox, avatar and settings views registered
 * in initView.
 */
public class UserCenterNewActivity extends ExpandableListActivity implements
		View.OnClickListener {
	protected XmBellApp mXmBellApp;
	private ImageButton ib_back, ib_inbox;
	/**
	 * Created in loadListData, so it is null until that runs; it formats the stored refresh and
	 * load times for the list labels.
	 */
	private SimpleDateFormat df;
	private LinearLayout ll_user_set;
	private LinearLayout layout_head;
	private ImageView image_seeder_apply;
	private TextView seeder_apply;
	/**
	 * Header counters, filled as text by loadInformation from the profile response.
	 */
	private TextView tv_name, tv_bl, tv_ts, tv_cy, tv_yb, tv_sc;
	private PullToRefreshExpandableListView ptreList;
	private ImageView iv_head;
	private View headerView, footerView;
	private UserNewAdapter adapter;

	/**
	 * Size of the single page requested. It starts at 10, grows by 10 on each pull-up and resets
	 * to 10 on pull-down; the page index sent is 0 every time, so each response replaces the whole
	 * list rather than adding to it.
	 */
	private int mPagesize = 10;
	/**
	 * Filled in the same order as dateLists, each entry holding the item list stored under the
	 * matching key.
	 */
	private List<ArrayList<MyCenterNewBean>> collectLists = new ArrayList();
	private List<String> dateLists = new ArrayList();
	private Map<String, ArrayList<MyCenterNewBean>> collectmap = new HashMap();
	/**
	 * Latest parsed collection response, key to items, in the key order of the JSON; null until
	 * the first successful response.
	 */
	private LinkedHashMap<String, ArrayList<MyCenterNewBean>> jsonMap = null;
	/**
	 * Last parsed profile, null until the profile request succeeds; onResume compares its photo
	 * with the app's user entity.
	 */
	UserInformation userInformation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_new);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mXmBellApp = XmBellApp.getInstence();
		// initView must run first because loadListData and checkSeeder use ptreList and header
		// views it looks up, and loadListData must run before the requests because their callbacks
		// call adapter.setData.
		initView();
		loadListData();
		requestUserImformation();
		requestUserCollect(0, mPagesize);

	}

	private void loadListData() {
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		adapter = new UserNewAdapter(this);
		ptreList.getRefreshableView().setAdapter(adapter);
		ptreList.setMode(Mode.BOTH);
		ILoadingLayout startLabels = ptreList.getLoadingLayoutProxy(true, false);
		// When no time has been stored yet, the default is the current time, so a first launch
		// labels the list with the moment it opened.
		Long refreshtime = SPUtil.getInstance().getLong(
				"user_centre_refresh_time", new Date().getTime());
		startLabels.setLastUpdatedLabel("最后刷新时间:"
				+ df.format(new Date(refreshtime)));
		ILoadingLayout endLabels = ptreList
				.getLoadingLayoutProxy(false, true);
		Long loadtime = SPUtil.getInstance().getLong(
				"user_centre_load_time", new Date().getTime());
		endLabels.setLastUpdatedLabel("最后加载时间:"
				+ df.format(new Date(loadtime)));

		// Pull-down reloads the profile and the first page; pull-up only enlarges and reloads the
		// collection page.
		ptreList.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				Long time = SPUtil.getInstance().getLong(
						"user_centre_refresh_time", new Date().getTime());
				ptreList.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"
						+ df.format(new Date(time)));
				// The new time is stored after the label is set, so the label shows when the
				// previous refresh happened, not the current one.
				SPUtil.getInstance().putLong(
						"user_centre_refresh_time",
						new Date().getTime());
				// Resetting to 10 makes a pull-down after several pull-ups fall back to the first
				// 10 items.
				mPagesize = 10;
				requestUserImformation();
				requestUserCollect(0, mPagesize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				Long time = SPUtil.getInstance().getLong(
						"user_centre_load_time", new Date().getTime());
				ptreList.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"
						+ df.format(new Date(time)));
				SPUtil.getInstance().putLong(
						"user_centre_load_time", new Date().getTime());

				// Example: after two pull-ups the size is 30, so page 0 is requested with 30 items
				// and the list is rebuilt from that response.
				mPagesize += 10;
				LogUtil.a("mPagesize", "" + mPagesize);
				requestUserCollect(0, mPagesize);
			}
		});

		checkSeeder();
	}

	/**
	 * 我收藏的东西
	 */
	private void requestUserCollect(int pageIndex, final int pagesize) {
		// Without a logged-in user there is no uid or token to send, so the request is skipped
		// after a short toast.
		if (mXmBellApp.userEntity == null) {
			Toast.makeText(UserCenterNewActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.add("uid", mXmBellApp.userEntity.getUid());
		params.add("token", mXmBellApp.userEntity.getToken());
		params.add("pageIndex", pageIndex + "");
		params.add("pageSize", pagesize + "");
		LogUtil.a("requestUserCollect", "pageIndex=" + pageIndex
				+ "&pageSize=" + pagesize);
		HttpCilentUtil.getInstence().post(UrlUtility.getMyCenterNewUrl(),
				params, "", "data", new CallBack() {

					@Override
					public void onSuccess(String json) {
						LogUtil.a("mycenterjson==", json);
						// The spinner is stopped before parsing, so it also stops if parsing or
						// adapter updates fail.
						ptreList.onRefreshComplete();
						// TypeReference keeps the generic type so each value becomes an ArrayList
						// of MyCenterNewBean, and LinkedHashMap keeps the server's key order,
						// which becomes the group order.
						jsonMap = JSON
								.parseObject(
										json,
										new TypeReference<LinkedHashMap<String,
												ArrayList<MyCenterNewBean>>>() {
								});
						int data_size = jsonMap.size();
						LogUtil.a("data_size", data_size + "");

						// Clearing first makes each response replace the list; without it, a
						// pull-up returning 20 items would show them after the earlier 10.
						dateLists.clear();
						collectLists.clear();
						for (Map.Entry<String, ArrayList<MyCenterNewBean>> entry : jsonMap
								.entrySet()) {
							System.out.println(entry.getKey() + ":"
									+ entry.getValue());
							dateLists.add(entry.getKey());
							collectLists.add(entry.getValue());
						}

						// The adapter gets the ordered keys plus the map, the same pair the child
						// click listener reads.
						adapter.setData(dateLists, jsonMap);
						LogUtil.a("datelist", jsonMap.size() + "----"
								+ pagesize);

						// 默认展开所有分组，并屏蔽分组点击折叠
						int groupCount = adapter.getGroupCount();
						// Groups are expanded again after every response because the adapter data
						// has just been replaced.
						for (int i = 0; i < groupCount; i++) {
							((ExpandableListView) ptreList.getRefreshableView())
									.expandGroup(i);
						}
						((ExpandableListView) ptreList.getRefreshableView()).setOnGroupClickListener(new OnGroupClickListener() {

							@Override
							public boolean onGroupClick(
									ExpandableListView parent, View v,
									int groupPosition, long id) {
								// Returning true consumes the click, so a tap on a group header
								// never collapses it.
								return true;
							}
						});
					}

					@Override
					public void onFailure(String msg) {
						LogUtil.a("mycenterjson11==", msg);
						ToastUtil.showToast_new(UserCenterNewActivity.this, msg,
								R.mipmap.failed_alert);
						// Ends the pull gesture on failure as well, otherwise the loading
						// indicator would stay visible.
						ptreList.onRefreshComplete();
					}
				});

	}

	/**
	 * 获取用户信息
	 */
	private void requestUserImformation() {
		if (mXmBellApp.userEntity == null) {
			Toast.makeText(UserCenterNewActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading toast is hidden in both callbacks below.
		MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
		String url = UrlUtility.getUserImformationUrl(mXmBellApp.userEntity);
		new HttpClient(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				MyApplication.ToastMgr.builder.hideToastLoading();
				Gson gson = new Gson();
				Type type = new TypeToken<UserInformation>() {
				}.getType();
				// The parsed profile is kept in the field so onResume can later compare its photo.
				userInformation = gson.fromJson(s, type);

				loadInformation(userInformation);

			}

			@Override
			public void onFailure(String s) {
				super.onFailure(s);
				MyApplication.ToastMgr.builder.hideToastLoading();
				ToastUtil.showToast_new(UserCenterNewActivity.this, s,
						R.mipmap.failed_alert);
				// On success the spinner is stopped inside loadInformation instead.
				ptreList.onRefreshComplete();
			}
		}.get(url, "data");

	}

	private void initView() {
		footerView = getLayoutInflater().inflate(R.layout.footer_nomore, null);
		// Inflated with no parent and added to the list as a header view, so its lookups go
		// through headerView rather than the activity.
		headerView = getLayoutInflater().inflate(
				R.layout.head_user_center_new, null);
		iv_head = (ImageView) headerView.findViewById(R.id.img_user_headphoto_id);// 头像
		iv_head.setOnClickListener(this);
		tv_name = (TextView) headerView.findViewById(R.id.txt_user_name_id);// 用户名
		tv_bl = (TextView) headerView.findViewById(R.id.txt_bl_id);// 爆料
		tv_ts = (TextView) headerView.findViewById(R.id.txt_ts_id);// 投诉
		tv_cy = (TextView) headerView.findViewById(R.id.txt_cy_id);// 参与
		tv_yb = (TextView) headerView.findViewById(R.id.txt_yb_id);// 预报
		tv_sc = (TextView) headerView.findViewById(R.id.txt_sc_id);// 收藏

		ib_back = (ImageButton) findViewById(R.id.actionbar_common_left_ibtn);// 返回
		ib_back.setOnClickListener(this);
		ib_inbox = (ImageButton) findViewById(R.id.actionbar_common_right_email);// 收件箱
		ib_inbox.setOnClickListener(this);
		// The settings row and the avatar share one case in onClick and both open
		// InformationActivity.
		ll_user_set = (LinearLayout) headerView.findViewById(R.id.ll_user_set);// 设置
		ll_user_set.setOnClickListener(this);

		layout_head = (LinearLayout) headerView.findViewById(R.id.layout_head_id);
		image_seeder_apply = (ImageView) headerView.findViewById(R.id.image_seeder_apply_id);
		seeder_apply = (TextView) headerView.findViewById(R.id.txt_seeder_apply_id);

		ptreList = (PullToRefreshExpandableListView) findViewById(R.id.listview_my_center);// 上拉下拉刷新列表

		// A null indicator removes the default expand arrows, since groups stay expanded anyway.
		ptreList.getRefreshableView().setGroupIndicator(null);
		ExpandableListView expandableListView = (ExpandableListView) ptreList
				.getRefreshableView();

		// 为expandableListView添加头部视图
		expandableListView.addHeaderView(headerView);
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// groupPosition indexes dateLists, whose order matches jsonMap's keys, so
						// the key recovers the group's item list and childPosition picks the item
						// within it.
						String key = dateLists.get(groupPosition);
						MyCenterNewBean myCenterBean = jsonMap.get(key).get(
								childPosition);
						String collectType = myCenterBean.getPrimaryType();
						// Items of type "xinmin" carry a serialized NewsBeanOld in xinminContent;
						// every other type is rebuilt into a NewsBean from the item's own fields.
						if ("xinmin".equals(collectType)) {
							String xinminContent = myCenterBean
									.getXinminContent();
							// A null or empty string skips opening; otherwise the stored
							// content is parsed as NewsBeanOld JSON and passed to the web view.
							if (!TextUtils.isEmpty(xinminContent)) {
								NewsBeanOld newsBeanOld = new Gson().fromJson(
										xinminContent,
										new TypeToken<NewsBeanOld>() {
										}.getType());
								Intent intent = new Intent();
								intent.putExtra(
										"Extra_Name_Info",
										newsBeanOld);
								intent.setClass(UserCenterNewActivity.this,
										XMWebViewActivity.class);
								UserCenterNewActivity.this
										.startActivity(intent);
								AAnim.ActivityStartAnimation(UserCenterNewActivity.this);
								// Records the view with both content ids combined into one string,
								// plus the date and title taken from the parsed bean.
								CollectReadNumUtil.PVcollect(UserCenterNewActivity.this.getApplication(),
										"xinmin",
										"contentIndexId:"
												+ newsBeanOld
														.getContentIndexId()
												+ ",contentBodyId:"
												+ newsBeanOld
														.getContentBodyId(),
										"1006",
										"10001", "xinmin", "xinmin",
										"", newsBeanOld.getDate(),
										newsBeanOld.getTitle());
							}

						} else {
							// Copies the item's links, id, type and title into a NewsBean for
							// ArticleActivity.
							NewsBean news = new NewsBean();
							news.setDetaillink(myCenterBean.getDetaillink());
							news.setStaticlink(myCenterBean.getStaticlink());
							news.setId(myCenterBean.getPrimaryId());
							news.setType(myCenterBean.getPrimaryType());
							news.setTitle(myCenterBean.getTitle());
							Intent intent = new Intent(
									UserCenterNewActivity.this,
									ArticleActivity.class);
							intent.putExtra("Extra_Name_Info", news);
							// The two resource arrays are read as parallel: the label at index i
							// belongs to the category id at index i. The loop keeps the last
							// match, and the extra is added only when a label was found.
							String[] categoryId = ResUtil.getStringArray(
									UserCenterNewActivity.this.getApplication(),
									R.array.array_categoryId);
							String[] topic_lable = ResUtil.getStringArray(
									UserCenterNewActivity.this.getApplication(),
									R.array.array_topic_lable);
							String tab_HT = "";
							for (int i = 0; i < categoryId.length; i++) {
								if (news.getCategoryId() != null
										&& categoryId[i].equals(news
												.getCategoryId())) {
									tab_HT = topic_lable[i];
								}
							}
							if (!TextUtils.isEmpty(tab_HT)) {
								intent.putExtra("articleHT", tab_HT);
							}

							UserCenterNewActivity.this.startActivity(intent);
							AAnim.ActivityStartAnimation(UserCenterNewActivity.this);
							// The page view is recorded after the article screen is started, using
							// the same label that may have been passed as articleHT.
							pvCollect(news, tab_HT);
						}
						// Returning true marks the child click as handled.
						return true;
					}
				});

	}

	/**
	 * Chooses tracking ids by article type and, for the three topic types, also by the label from
	 * the category lookup. A topic type whose label matches none of the branches records nothing,
	 * and types outside the listed ones record nothing either.
	 */
	private void pvCollect(NewsBean news, String sub_HTType) {
		String articleType = news.getType();
		if ("topicLive".equals(articleType)
				|| "topicCommon".equals(articleType)
				|| "topicVote".equals(articleType)) {

			if ("E讲".equals(sub_HTType)) {
				CollectReadNumUtil.PVcollect(this, news.getType(),
						news.getId(), "1006",
						"10001",
						"ffbcbf47ba9547debcccc3650201b395",
						"3e1cdeea445a490caefc83e97da220e4", "");
			} else if ("议见".equals(sub_HTType)) {
				CollectReadNumUtil.PVcollect(this, news.getType(),
						news.getId(), "1006",
						"10001",
						"ffbcbf47ba9547debcccc3650201b395",
						"a4cad6eb580e416e94a522d56dec7660", "");
			} else if ("艺评".equals(sub_HTType)) {
				CollectReadNumUtil.PVcollect(this, news.getType(),
						news.getId(), "1006",
						"10001",
						"ffbcbf47ba9547debcccc3650201b395",
						"02833256a5994d49af5358c101f15129", "");
			} else if ("直播".equals(sub_HTType)) {
				CollectReadNumUtil.PVcollect(this, news.getType(),
						news.getId(), "1006",
						"10001",
						"ffbcbf47ba9547debcccc3650201b395",
						"681b2b58e6204ac1bcb4e320ec537aa6", "");
			} else if ("投票".equals(sub_HTType)) {
				CollectReadNumUtil.PVcollect(this, news.getType(),
						news.getId(), "1006",
						"10001",
						"ffbcbf47ba9547debcccc3650201b395",
						"b36414847c9346da87e7e8bffbdbbec2", "");
			} else if ("印象".equals(sub_HTType)) {
				CollectReadNumUtil.PVcollect(this, news.getType(),
						news.getId(), "1006",
						"10001",
						"ffbcbf47ba9547debcccc3650201b395",
						"d7cc117689084895add80797d970a24f", "");
			}
			// Topic types return here, so they never reach the plain-type checks below.
			return;
		}

		// For these plain types the same id string is passed in both id positions.
		if ("article".equals(articleType)) {
			CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(),
					"1006", "10001",
					"8867d2e281de4143a5b82c6bf9966c82",
					"8867d2e281de4143a5b82c6bf9966c82", "");
		} else if ("activity".equals(articleType)) {
			CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(),
					"1006", "10001",
					"19653c077ab74a6fa5e8ab62b8a443c9",
					"19653c077ab74a6fa5e8ab62b8a443c9", "");
		} else if ("complain_select".equals(articleType)) {
			CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(),
					"1006", "10001",
					"7af3970566474046933221252158bfb0",
					"7af3970566474046933221252158bfb0", "");

		}
	}

	/***
	 * 加载个人信息
	 * 
	 * @param userInformation
	 */
	private void loadInformation(UserInformation userInformation) {
		// Joining each counter with an empty string passes text to setText; an int passed directly
		// would be read as a string resource id.
		ImageUtil.setCircleImageLoader(userInformation.getPhoto(), iv_head,
				true);
		tv_name.setText(userInformation.getName());

		tv_bl.setText("" + userInformation.getMaterial());
		tv_ts.setText("" + userInformation.getComplain());
		tv_cy.setText("" + userInformation.getReg());
		tv_yb.setText("" + userInformation.getReport());
		tv_sc.setText("" + userInformation.getFavorite());
		// Ends a pull-down once the profile is shown; the collection callback also ends it on its
		// own.
		ptreList.onRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1220 re-runs checkSeeder, so the header is refreshed after the screen
		// that returns that code.
		if (resultCode == 1220) {
			checkSeeder();
		}
	}

	/**
	 * Both branches show the label under the logo. The seeder branch sets a colored logo and a
	 * 160dp header height, and the other branch uses a gray logo and makes the label open the
	 * application screen.
	 */
	private void checkSeeder() {
		if (XmBellApp.isSeeder()) {
			image_seeder_apply.setImageResource(R.mipmap.xinmin_logo);
			seeder_apply.setVisibility(View.VISIBLE);
			seeder_apply.setText("社区联络员");
			// The dp value is converted to pixels, and requestLayout is needed for the changed
			// height in the existing LayoutParams to take effect.
			layout_head.getLayoutParams().height = Util.dip2px(this, 160);
			layout_head.requestLayout();
		} else {
			image_seeder_apply.setImageResource(R.mipmap.xinmin_logo_gray);
			seeder_apply.setVisibility(View.VISIBLE);
			seeder_apply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(UserCenterNewActivity.this,
							ApplySeedUserActivity.class));
					AAnim.ActivityStartAnimation(UserCenterNewActivity.this);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Each registered view is told apart by its id; the avatar and settings row fall through
		// to the same action.
		switch (v.getId()) {

		case R.id.actionbar_common_left_ibtn:
			finish();
			// The exit animation is applied right after finish so it plays as this screen closes.
			AAnim.ActivityFinishAnimation(this);
			break;
		case R.id.actionbar_common_right_email:
			startActivity(new Intent(this, InboxActivity.class));
			break;
		case R.id.img_user_headphoto_id:
		case R.id.ll_user_set:
			startActivity(new Intent(this, InformationActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userInformation != null) {
			LogUtil.a("usercenter11", userInformation.getPhoto() + "--"
					+ mXmBellApp.userEntity.getPhoto());
		}
		// If the app-level photo now differs from the loaded profile's, for example after editing
		// in InformationActivity, the avatar is reloaded from the user entity without a new
		// request.
		if (userInformation != null
				&& !TextUtils.equals(userInformation.getPhoto(),
						mXmBellApp.userEntity.getPhoto())) {
			ImageUtil.setCircleImageLoader(mXmBellApp.userEntity.getPhoto(),
					iv_head, true);
		}
		// The name is taken from the user entity's username on every resume, replacing the name
		// set from the profile.
		if (mXmBellApp.userEntity != null) {
			tv_name.setText(mXmBellApp.userEntity.getUsername());
		}
	}
}
