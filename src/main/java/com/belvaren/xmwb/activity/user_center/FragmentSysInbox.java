/*
 * Lists the current user's system inbox messages in a swipe-menu list. Swipe-to-refresh resets the
 * request to 10 items, and load-more raises it by 10. Every request starts at index 0 and replaces
 * the adapter data. The response callback compares the returned count with mPagesize to decide
 * when no more can be loaded. Load-more stays off until the next refresh. A page-view event is
 * recorded whenever the fragment's view is created.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.InboxBean;
import com.belvaren.xmwb.common.entity.SysMsg;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSysInbox extends BaseFragment {
	private static final String TAG = FragmentSysInbox.class.getSimpleName();
	private View view;
	private SwipeMenuListView lv_sys;
	private SwipeSysAdapter sysAdapter;
	private SwipeRefreshLayout refresh;
	private List<SysMsg> msgList;
	private View footerView;
	private int mPagesize = 10;
	private View no_message_view;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and init runs only once. Later calls reuse them.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_sys_inbox, null);
			init();
		}
		// The page-view call sits outside the null check, so it runs on every onCreateView, not
		// only on the first inflate.
		CollectReadNumUtil.PVcollect(getContext(), "",
				"", "1006", "10008", "", "",
				"");
		// The cached view is detached from any old container before it is returned, since a view
		// can have only one parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		msgList = new ArrayList<>();
		no_message_view = view.findViewById(R.id.no_message_view);
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.no_inbox_message, null);
		refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		lv_sys = (SwipeMenuListView) view.findViewById(R.id.lv_sys);
		sysAdapter = new SwipeSysAdapter(getActivity());
		lv_sys.setAdapter(sysAdapter);

		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Loading is re-enabled here because a short page turns it off in the response
				// callback.
				refresh.setEnableLoad(true);
				mPagesize = 10;
				requestSys(0, mPagesize);
			}
		});

		refresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// For example, 10 becomes 20 and requestSys(0, 20) refetches the first 20
				// messages.
				mPagesize = mPagesize + 10;
				requestSys(0, mPagesize);
			}
		});

		requestSys(0, mPagesize);
	}

	private void requestSys(int index, int pagesize) {

		MyApplication.ToastMgr.builder.showToastLoading(getActivity(),
				"正在请求...");

		// The request uses the uid from the app's userEntity, so that entity must be set before
		// this fragment loads.
		HttpCilentUtil.getInstence().get(
				UrlUtility.getSysInboxUrl(index, pagesize, XmBellApp
						.getInstence().userEntity.getUid()), "data",
				new HttpCilentUtil.CallBack() {

					@Override
					public void onSuccess(String json) {

						MyApplication.ToastMgr.builder.hideToastLoading();

						// The whole response is parsed as an InboxBean. Its sysMsg list then
						// replaces the adapter data.
						InboxBean inboxBean = new Gson().fromJson(json,
								new TypeToken<InboxBean>() {
								}.getType());

						lv_sys.removeFooterView(footerView);
						msgList = inboxBean.getSysMsg();
						sysAdapter.setData(msgList);
						// fewer items than requested means the last page was reached
						if (msgList.size() != mPagesize) {
							// If 20 are requested and 14 return, mPagesize becomes 14 and loading
							// is disabled. A later refresh resets it to 10.
							mPagesize = msgList.size();
							refresh.setEnableLoad(false);
							if (msgList.size() <= 0) {
								no_message_view.setVisibility(View.VISIBLE);
							} else {
								no_message_view.setVisibility(View.GONE);
							}
						}

						// Both indicators are cleared because either a refresh or a load may have
						// started this request.
						refresh.setRefreshing(false);
						refresh.setLoading(false);
					}

					@Override
					public void onFailure(String msg) {
						MyApplication.ToastMgr.builder.hideToastLoading();
						ToastUtil.showToast_new(context, msg,
								R.mipmap.failed_alert);
						// On failure, the list keeps its current data. Only the indicators are
						// reset.
						refresh.setRefreshing(false);
						refresh.setLoading(false);
					}
				});

	}

}
