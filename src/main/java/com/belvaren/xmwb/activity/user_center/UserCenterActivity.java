/*
 * Shows the logged-in user's profile header and a pull-to-load list of their activity records, and
 * routes a tap on a record to an article screen, a web view or a shared list click handler.
 * onCreate builds the title bar and header views, wires the list and header listeners, then sends
 * one profile request and one record request. Each request shows a login prompt instead when the
 * app holds no user entity. Paging grows mPagesize by 10 on each pull-up and requests again from
 * index 0, so each response replaces the whole list. The seeder check shapes the header at
 * creation and again when a child screen returns result code 1220, and onResume repaints the name
 * and photo from the cached user.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.user_store.UserStoreActivity;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.UserInformation;
import com.belvaren.xmwb.common.entity.UserRecord;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.fragment.fragment_tt.AdapterListView_TT;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@AILayout(R.layout.activity_user_center)
public class UserCenterActivity extends AIBaseActivity {

	@AIView(R.id.listview_useraction)
	private PullToRefreshListView listview;
	/**
	 * Created in loadListData; each record response replaces its whole data set through setData.
	 */
	private UserAdapter adapter;
	/**
	 * footerView is inflated once in initView and reused; it is removed and added again around
	 * each record response so it never appears twice.
	 */
	private View footerView, headerView;
	private ImageView iv_head;// 照片
	private TextView tv_name;// 名字
	private TextView tv_bl;// 爆料条数
	private TextView tv_ts;// 投诉条数
	private TextView tv_cy;// 参与条数
	private TextView tv_yb;// 约报条数
	private TextView tv_sc;// 收藏条数
	private LinearLayout layout_sc, layout_ts;// 收藏、投诉跳转
	/**
	 * Built in loadListData and used by the refresh listeners to format stored millisecond times
	 * for the pull labels.
	 */
	private SimpleDateFormat df;
	/**
	 * Holds only the latest response; each load replaces it rather than appending to it.
	 */
	private List<UserRecord> recordLists;
	/**
	 * The number of records requested from index 0; it starts at 10 and grows by 10 per pull-up,
	 * so after two pull-ups the request is (0, 30).
	 */
	private int mPagesize = 10;

	private LinearLayout layout_head;
	private ImageView image_seeder_apply;
	private TextView seeder_apply;
	
	@Override
	public String getPageName() {
		return UserCenterActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because loadListData attaches listeners to header views that
		// initView looks up.
		initView();
		loadListData();
		requestUserImformation();// 用户信息
		requestUserRecord(0, mPagesize);// 用户操作记录
	}

	private void loadListData() {
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		adapter = new UserAdapter(this);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 上拉
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		// With no stored time yet, the default is the current time, so the label then shows the
		// moment the screen opened.
		Long refreshtime = SPUtil.getInstance().getLong(
				"user_centre_refresh_time", new Date().getTime());
		startLabels.setLastUpdatedLabel("最后刷新时间:"
				+ df.format(new Date(refreshtime)));

		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		Long loadtime = SPUtil.getInstance().getLong(
				"user_centre_load_time", new Date().getTime());
		endLabels.setLastUpdatedLabel("最后加载时间:" + df.format(new Date(loadtime)));

		// Only PULL_FROM_END is enabled above, so pull-up is the gesture this screen turns on.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Long time = SPUtil.getInstance().getLong(
						"user_centre_refresh_time",
						new Date().getTime());
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + df.format(new Date(time)));
				SPUtil.getInstance().putLong(
						"user_centre_refresh_time",
						new Date().getTime());
				mPagesize = 10;
				requestUserImformation();// 用户信息
				requestUserRecord(0, mPagesize);// 用户操作记录
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the previously stored time before the current time is saved, so
				// it always reports the load before this one.
				Long time = SPUtil.getInstance().getLong(
						"user_centre_load_time", new Date().getTime());
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + df.format(new Date(time)));
				SPUtil.getInstance().putLong("user_centre_load_time",
						new Date().getTime());

				// The page grows instead of the index moving, so the next response holds every
				// record so far plus up to 10 more.
				mPagesize = mPagesize + 10;
				requestUserRecord(0, mPagesize);
			}
		});
		// ============================================================================
		// ====================================Header点击接口===================================
		// ============================================================================
		// 修改用户资料
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCenterActivity.this,
						InformationActivity.class));
			}
		});
		// 收藏
		layout_sc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Extra_Info_Type", "AdapterList_Store");
				intent.setClass(UserCenterActivity.this,
						UserStoreActivity.class);
				startActivityForResult(intent, 2000);
				AAnim.ActivityStartAnimation(UserCenterActivity.this);
			}
		});
		// 投诉
		layout_ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserCenterNewActivity.class);
				startActivity(intent);
				AAnim.ActivityStartAnimation(UserCenterActivity.this);
			}
		});
		// ============================================================================
		// ====================================ListView点击接口===================================
		// ============================================================================
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer views were added without data objects, so a tap on them yields
				// null here and is ignored.
				UserRecord data = (UserRecord) parent.getAdapter().getItem(
						position);
				if (data != null) {
					Intent intent = new Intent();
					// 文章分类
					String primaryType = data.getPrimaryType();
					// Seven types open ArticleActivity with a NewsBean built from the record's id,
					// type, title and detail link.
					switch (primaryType) {
					case "article":
					case "rebellion":
					case "topicPk":// PK
					case "topicLive":// 直播
					case "topicQa":// 问答
					case "activity":// 活动
					case "topicVote":// 投票
						NewsBean newsBean = new NewsBean();
						newsBean.setId(data.getPrimaryId());
						newsBean.setType(data.getPrimaryType());
						newsBean.setTitle(data.getTitle());
						newsBean.setDetaillink(data.getDetaillink());
						intent.setClass(UserCenterActivity.this,
								ArticleActivity.class);
						intent.putExtra("Extra_Name_Info", newsBean);
						startActivity(intent);
						AAnim.ActivityStartAnimation(UserCenterActivity.this);
						break;
					case "xinmin":
						// 新民
						String xinminContent = data.getXinminContent();
						// Only null and the empty string are skipped. Any other content is parsed
						// as a NewsBeanOld and handed to the shared list click handler.
						if (xinminContent != null && !"".equals(xinminContent)) {
							Gson gson_xinmin = new Gson();
							Type type = new TypeToken<NewsBeanOld>() {
							}.getType();
							NewsBeanOld newsBeanOld = gson_xinmin.fromJson(
									xinminContent, type);
							AdapterListView_TT.onItemClick(newsBeanOld,
									UserCenterActivity.this);
						}
						break;
					case "complain":
						// 投诉
						intent.setClass(UserCenterActivity.this,
								WebViewActivity.class);
						intent.putExtra("title", data.getTitle());
						// The complaint page URL is built from the record's primary id and opened
						// in the web view with the record's title.
						intent.putExtra("url", UrlUtility.getComplainUrl(data.getPrimaryId()));
						startActivity(intent);
						AAnim.ActivityStartAnimation(UserCenterActivity.this);
						break;
					default:
						break;
					}
					LogUtil.a("primaryType", "");
				}
			}

		});
		checkSeeder();
	}

	// 种子用户校验
	private void checkSeeder() {
		// 如果拥有种子用户身份，显示身份图标，隐藏申请按钮
		if (XmBellApp.isSeeder()) {
			// A seeder gets the identity icon and a header fixed at 160 dp, converted to pixels
			// for the current screen density.
			image_seeder_apply.setVisibility(View.VISIBLE);
			seeder_apply.setVisibility(View.GONE);
			layout_head.getLayoutParams().height = Util.dip2px(getContext(), 160);
			layout_head.requestLayout();
		} else {
			image_seeder_apply.setVisibility(View.GONE);
			seeder_apply.setVisibility(View.VISIBLE);
			// 添加种子用户按钮点击事件
			seeder_apply.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 Intent intent=new Intent(UserCenterActivity.this, ApplySeedUserActivity.class);
					startActivity(intent);
					AAnim.ActivityStartAnimation(UserCenterActivity.this);
				}
			});
		}
	}

	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 // A child screen that returns result code 1220 makes the header re-read the seeder state, so
	 // the icon, button and height match without reloading the screen.
	 if (resultCode == 1220) {
	 checkSeeder();
	 }
	 }

	private void initView() {
		// The title view is built for the side effect of its constructor; its overrides set a
		// blank title, a back button that finishes this screen, and an inbox shortcut.
		@SuppressWarnings("unused")
		CommonTitleView mTitle = new CommonTitleView(this,
				findViewById(R.id.commonTitle)) {

			@Override
			public String getTitleText() {
				return " ";
			}

			@Override
			public void onTouchLeftButton() {
				UserCenterActivity.this.finish();
			}

			@Override
			public boolean isUserCenter() {
				return true;
			}

			@Override
			protected void onTouchRightEmailButton() {
				startActivity(new Intent(UserCenterActivity.this,
						InboxActivity.class));
			}

			@Override
			public int getLeftButtonRes() {
				return R.mipmap.btn_back2;
			}

		};

		// header_useraction顶部布局
		headerView = getLayoutInflater().inflate(R.layout.head_user_center,
				null);
		iv_head = (ImageView) headerView.findViewById(R.id.img_user_headphoto_id);
		tv_name = (TextView) headerView.findViewById(R.id.txt_user_name_id);
		tv_bl = (TextView) headerView.findViewById(R.id.txt_bl_id);
		tv_ts = (TextView) headerView.findViewById(R.id.txt_ts_id);
		tv_cy = (TextView) headerView.findViewById(R.id.txt_cy_id);
		tv_yb = (TextView) headerView.findViewById(R.id.txt_yb_id);
		tv_sc = (TextView) headerView.findViewById(R.id.txt_sc_id);
		layout_sc = (LinearLayout) headerView.findViewById(R.id.layout_sc_id);
		layout_ts = (LinearLayout) headerView.findViewById(R.id.ll_complaint);
		layout_head = (LinearLayout) headerView.findViewById(R.id.layout_head_id);
		image_seeder_apply = (ImageView) headerView.findViewById(R.id.image_seeder_apply_id);
		seeder_apply = (TextView) headerView.findViewById(R.id.txt_seeder_apply_id);
		
		footerView = getLayoutInflater().inflate(R.layout.footer_nomore, null);

		// The header is added to the inner ListView, so it scrolls with the records and counts in
		// item positions.
		listview.getRefreshableView().addHeaderView(headerView);
	}

	private void requestUserImformation() {
		if (mXmBellApp.userEntity == null) {
			ToastUtil.showToast_new(context, "请先登录", R.mipmap.failed_alert);
		} else {
			MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
			String url = UrlUtility
					.getUserImformationUrl(mXmBellApp.userEntity);
			// The response is read from its "data" field and parsed into a UserInformation, which
			// fills the header.
			new HttpClient(this) {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					Gson gson = new Gson();
					Type type = new TypeToken<UserInformation>() {
					}.getType();
					UserInformation tuan = gson.fromJson(json, type);
					loadInformation(tuan);// 原始数据
				}

				@Override
				public void onFailure(String msg) {
					super.onFailure(msg);
					MyApplication.ToastMgr.builder.hideToastLoading();
					ToastUtil.showToast_new(context, msg,
							R.mipmap.failed_alert);
					// The pull indicator is stopped on failure as well, so a failed profile
					// request does not leave the list stuck refreshing.
					listview.onRefreshComplete();
				}
			}.get(url,"data");
		}
	}

	private void loadInformation(UserInformation userInformation) {
		ImageUtil.setCircleImageLoader(userInformation.getPhoto(), iv_head, true);
		tv_name.setText(userInformation.getName());
		// Concatenating with an empty string passes text, so a numeric count is shown as digits
		// rather than taken as a string resource id.
		tv_bl.setText("" + userInformation.getMaterial());// 爆料
		tv_ts.setText("" + userInformation.getComplain());// 投诉
		tv_cy.setText("" + userInformation.getReg());// 注册
		tv_yb.setText("" + userInformation.getReport());// 约报
		tv_sc.setText("" + userInformation.getFavorite());// 收藏
		// Ends any pull-refresh once the header is filled.
		listview.onRefreshComplete();
	}

	/**
	 * 用户点击记录信息
	 * 
	 * @param index
	 * @param pagesize
	 */
	private void requestUserRecord(int index, int pagesize) {
		if (mXmBellApp.userEntity == null) {
			ToastUtil.showToast_new(context, "请先登录", R.mipmap.failed_alert);
		} else {
			MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
			// The record URL is built from the user entity, start index and page size.
			LogUtil.a("用户中心：", UrlUtility.getUserRecordUrl(
					mXmBellApp.userEntity, index, pagesize));
			HttpCilentUtil
					.getInstence()
					.get(UrlUtility.getUserRecordUrl(mXmBellApp.userEntity,
							index, pagesize),"data",new HttpCilentUtil.CallBack() {
						@Override
						public void onSuccess(String json) {
							// Both the loading toast and the pull indicator are cleared before
							// parsing, so they stop even if the rest of this handler fails.
							MyApplication.ToastMgr.builder.hideToastLoading();
							listview.onRefreshComplete();
							Gson gson = new Gson();
							Type type = new TypeToken<List<UserRecord>>() {
							}.getType();
							recordLists = gson.fromJson(json, type);
							adapter.setData(recordLists);
							((ListView) listview.getRefreshableView())
									.removeFooterView(footerView);
							// A short page means the server has no more records: with mPagesize 20
							// and 14 returned, the "no more" footer is shown and pull-up is turned
							// off. Exactly 20 leaves pull-up on.
							if (recordLists.size() != mPagesize) {// 没有更多了
								// Zero records uses the empty-state text instead of the "no more"
								// text.
								if (recordLists.size() <= 0) {// 暂无数据
									((TextView) footerView
											.findViewById(R.id.homepage_subtitle_tv))
											.setText("暂无信息");
								} else {
									((TextView) footerView
											.findViewById(R.id.homepage_subtitle_tv))
											.setText("没有更多了");
								}
								((ListView) listview.getRefreshableView())
										.addFooterView(footerView);// 底部加载
								listview.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止上拉
							}

						}

						@Override
						public void onFailure(String msg) {
							MyApplication.ToastMgr.builder.hideToastLoading();
							ToastUtil.showToast_new(context, msg,
									R.mipmap.failed_alert);
							listview.onRefreshComplete();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repaints name and photo from the cached user entity each time the screen comes to the
		// foreground, apart from the network profile request.
		if (mXmBellApp.userEntity != null) {
			tv_name.setText(mXmBellApp.userEntity.getUsername());
			ImageUtil.setCircleImageLoader(mXmBellApp.userEntity.getPhoto(), iv_head, true);
		}
	}
}
