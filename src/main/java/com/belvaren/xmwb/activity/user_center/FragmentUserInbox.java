/*
 * Shows the signed-in user's inbox messages in a list with swipe-to-delete, pull-to-refresh and
 * load-more, and opens the related article when a row is tapped. requestUser always fetches from
 * offset 0 with mPagesize rows. Refresh resets the size to 10 and re-enables loading; load adds
 * 10. A successful response replaces the adapter data and msgList. A short page turns loading off,
 * sets mPagesize to the number of rows received and toggles the empty-message view. A delete from
 * the swipe menu removes the row locally first and then sends the delete request.
 */
package com.belvaren.xmwb.activity.user_center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.DetailInboxBeen;
import com.belvaren.xmwb.common.entity.InboxBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.UserMsg;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.SwipeView.SwipeMenu;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuCreator;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuItem;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity is taken from the attached activity and is used for page-view collection and
 * for opening the original article. The lint check is suppressed because this fragment also has a
 * non-default constructor.
 */
@SuppressLint("ValidFragment")
public class FragmentUserInbox extends BaseFragment {

	private static final String TAG = FragmentUserInbox.class.getSimpleName();
	/**
	 * Overwritten with getActivity() in every onCreateView, so the constructor value is replaced
	 * once the view is created.
	 */
	private Activity mActivity;

	/**
	 * The system recreates fragments through the public no-argument constructor, so this one must
	 * exist.
	 */
	public FragmentUserInbox() {
	}

	public FragmentUserInbox(Activity mActivity) {
		this.mActivity = mActivity;
	}

	private SwipeMenuListView lv_user;

	/**
	 * Rows requested from offset 0; after a short page it is set to the count received, and
	 * refresh sets it back to 10.
	 */
	private int mPagesize = 10;

	/**
	 * Copy of the last response's messages, used to compare the row count with mPagesize.
	 */
	private List<UserMsg> msgList;

	private SwipeRefreshLayout refresh;

	private SwipeUserAdapterNew userAdapter;

	private View view;

	private View footerView;
	private View no_inbox_message;

	private View no_message_view;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reassigned here so gotoWebView and page-view collection have an activity even when the
		// no-argument constructor was used.
		mActivity = getActivity();
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_user_inbox, null);
			init();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Runs on every onCreateView, including when the cached view is reused, so each display is
		// counted.
		CollectReadNumUtil.PVcollect(mActivity, "", "", "1006", "10007", "",
				"", "");
		return view;
	}

	private void init() {
		msgList = new ArrayList<>();
		no_message_view = view.findViewById(R.id.no_message_view);
		refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.no_inbox_message, null);
		no_inbox_message = getActivity().getLayoutInflater().inflate(
				R.layout.no_inbox_message, null);

		lv_user = (SwipeMenuListView) view.findViewById(R.id.lv_user);
		userAdapter = new SwipeUserAdapterNew(getActivity());
		lv_user.setAdapter(userAdapter);

		lv_user.setMenuCreator(creator);

		refresh.setEnableRefresh(true);
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 设置可以上啦
				refresh.setEnableLoad(true);
				// Loading was re-enabled just above and the size is reset, undoing what a short
				// page set.
				mPagesize = 10;
				requestUser(0, mPagesize);

			}
		});
		refresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Example: 10 becomes 20 and the whole list is refetched from offset 0.
				mPagesize += 10;
				requestUser(0, mPagesize);
			}
		});

		lv_user.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				UserMsg userMsg = (UserMsg) userAdapter.getItem(position);
				if (userMsg != null) {
					// The row is removed before the server answers; if the delete fails, only a
					// toast appears and the row stays hidden until the next refresh.
					userAdapter.remove(position);
					requesDel(userMsg.getId());
				}
			}

		});

		lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//有详细属性才可以跳转
				UserMsg userMsg = (UserMsg) parent.getAdapter().getItem(
						position);
				// The content string holds JSON that is parsed into DetailInboxBeen, whose id,
				// link, type and parent id address the article and comment to open.
				if (userMsg != null && !TextUtils.isEmpty(userMsg.getContent())) {
					DetailInboxBeen been = new Gson().fromJson(userMsg.getContent(), new TypeToken<DetailInboxBeen>() {}.getType());
					
					Intent intent = new Intent();
					NewsBean en = new NewsBean();
					intent.putExtra("Extra_Info_Type",been.getType());
					intent.putExtra("Extra_Return",false);
					en.setId(been.getId());
					en.setDetaillink(been.getDetaillink());
					en.setType("comment");
					// The parent id from the content becomes the comment id, and the type is fixed
					// to "comment" for the article screen.
					en.setCommentid(been.getParentId());
					intent.putExtra("Extra_Name_Info", en);
					intent.setClass(getActivity(), ArticleActivity.class);
					startActivityForResult(intent, 2000);
					AAnim.ActivityStartAnimation(getActivity());
				}
				//如果content为空 那么直接显示原文
				else if ((userMsg != null && TextUtils.isEmpty(userMsg.getContent())) && !TextUtils.isEmpty(userMsg.getPrimary_type()))  {
					// Reached only when content is empty and a primary type exists; a message with
					// neither does nothing on tap.
					NewsBean news = new NewsBean();
					//跳转原文
					news.setDetaillink(userMsg.getDetaillink());
					news.setStaticlink(userMsg.getStaticlink());
					news.setId(userMsg.getPrimary_id());
					news.setType(userMsg.getPrimary_type());
					news.setTitle(userMsg.getPrimary_title());
					gotoWebView(news);
				}
			}
		});

		requestUser(0, mPagesize);
	}

	// 左边划出的显示
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		// Each row gets a single red delete item, so the menu index passed to the click listener
		// is always 0.
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
			deleteItem.setBackground(new ColorDrawable(Color.RED));
			// Converts with screen density, so 90dp becomes 180px on a 2.0-density screen.
			deleteItem.setWidth(dp2px(90));
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	};

	private int dp2px(int dp) {
		// applyDimension returns a float, and the cast truncates it to whole pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Sends nothing when no user is signed in.
	 */
	private void requestUser(int index, int pagesize) {
		if (XmBellApp.getInstence().userEntity != null) {
			MyApplication.ToastMgr.builder.showToastLoading(getActivity(),
					"正在请求...");
			HttpCilentUtil.getInstence().get(
					UrlUtility.getUserInboxUrl(index, pagesize), "data",
					new HttpCilentUtil.CallBack() {
						@Override
						public void onSuccess(String json) {
							LogUtil.a("json===", json);
							MyApplication.ToastMgr.builder.hideToastLoading();
							// The callback receives the part of the response selected by the
							// "data" key and parses it into an InboxBean with the message list.
							final InboxBean inboxBean = new Gson().fromJson(
									json, new TypeToken<InboxBean>() {
									}.getType());
							lv_user.removeFooterView(footerView);

							userAdapter.setData(inboxBean.getUserMsg());

							msgList.clear();
							msgList.addAll(inboxBean.getUserMsg());
							// Example: a load asks for 20 and 14 come back, so mPagesize becomes
							// 14 and loading is turned off. Zero rows show the empty view. A full
							// page leaves the view's visibility as it was.
							if (msgList.size() != mPagesize) {
								mPagesize = msgList.size();
								refresh.setEnableLoad(false);
								if (msgList.size() <= 0) {
									no_message_view.setVisibility(View.VISIBLE);
								} else {
									no_message_view.setVisibility(View.GONE);
								}
							}
							// Both indicators are cleared because either gesture may have started
							// this request.
							refresh.setRefreshing(false);
							refresh.setLoading(false);
						}

						@Override
						public void onFailure(String msg) {
							MyApplication.ToastMgr.builder.hideToastLoading();
							ToastUtil.showToast_new(context, msg,
									R.mipmap.failed_alert);
							refresh.setRefreshing(false);
							refresh.setLoading(false);
						}
					});
		}
	}

	private void requesDetail(String id) {
		HttpCilentUtil.getInstence().get(UrlUtility.getInboxIsReadUrl(id)
				, "message", new HttpCilentUtil.CallBack() {
					@Override
					public void onSuccess(String json) {
						LogUtil.i("=====>" + json);
					}
					@Override
					public void onFailure(String msg) {
						ToastUtil.showToast_new(context, msg,
								R.mipmap.failed_alert);
					}
				});
	}

	/**
	 * Asks the server to delete the message; success is only logged, and failure shows a toast.
	 */
	private void requesDel(String id) {
		HttpCilentUtil.getInstence().get(UrlUtility.getdelInboxUrl(id),
				"message", new HttpCilentUtil.CallBack() {
					@Override
					public void onSuccess(String json) {
						LogUtil.i("=====>" + json);
					}

					@Override
					public void onFailure(String msg) {
						ToastUtil.showToast_new(context, msg,
								R.mipmap.failed_alert);
					}
				});
	}
	/**
	 * 跳转原文
	 */
	private void gotoWebView(NewsBean news) {
		// Starts the activity through the stored host activity rather than the fragment.
		Intent intent = new Intent(mActivity, ArticleActivity.class);
		intent.putExtra("Extra_Name_Info", news);
		mActivity.startActivity(intent);
		AAnim.ActivityStartAnimation(mActivity);
	}
}
