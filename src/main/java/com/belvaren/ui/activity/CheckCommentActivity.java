/*
 * Shows the comments on one item in a pull-to-refresh list and lets a logged-in user post a new
 * comment or a reply. onCreate reads the item id and type from the intent, wires the list, then
 * loads page 1 behind a progress dialog. Pulling down reloads page 1, and pulling up asks for the
 * page after Page. getReplyInfoFromServer is the single loader: it uses isRefresh and the page
 * number to decide whether to replace or extend mList, then hands the list to the adapter. Tapping
 * a row prefills the input with a reply prefix through replay, and a successful post reloads page
 * 1.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.CheckCommentAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.CheckCommentList;
import com.belvaren.utils.AAnim;
import com.belvaren.framework.InterfaceApi;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CheckCommentActivity extends MBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.checkcomment_title_num1)
	private TextView checkcomment_title_num;
	@ViewInject(R.id.check_commtent_listview_id)
	private PullToRefreshListView mXListView;
	@ViewInject(R.id.cc_img_shafa)
	private ImageView cc_img_shafa;
	private CheckCommentAdapter adapter;
	private CustomProgressDialog dialog;
	@ViewInject(R.id.check_commtent_linearlayout)
	private LinearLayout check_commtent_linearlayout;
	@ViewInject(R.id.check_commtent_et_comm)
	private EditText check_commtent_et_comm;
	@ViewInject(R.id.check_commtent_bt_comm)
	private Button check_commtent_bt_comm;
	/**
	 * Rebuilt for each request. The loader and the send path both overwrite it, and no callback
	 * reads it back.
	 */
	private RequestParams params;
	/**
	 * Last page loaded successfully, starting at 1. It changes only in the loader's success
	 * branch, so a failed pull-up asks for the same next page again.
	 */
	private int Page = 1;
	/**
	 * Sent with every page request. With 15 per page, pages 1 and 2 fill 30 rows, and a pull-up
	 * then asks for page 3.
	 */
	private int PageSize = 15;

	@ViewInject(R.id.checkcomm_ll_back)
	private LinearLayout checkcomm_ll_back;
	private String mNewtype;
	private List<CheckCommentList> mList;
	/**
	 * True when the next response should replace the list instead of being appended. A pull-down
	 * and a successful post set it, and a pull-up clears it.
	 */
	private boolean isRefresh;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private PopupWindow mPopupWindow;
	private String id;
	private boolean isRemarkChild = false;
	/**
	 * Index into mList of the last tapped row, already shifted past the header.
	 */
	private int mListViewSelectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_comment_layout);
		// Injection must run before init, which uses the injected views.
		ViewUtils.inject(this);
		init();
		// Either callback of the first load dismisses this dialog.
		showDialog();
		getReplyInfoFromServer(Page);
	}

	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
	}

	private void init() {
		// ShareDetailActivity opens this list with the item's id and comment type ("News").
		id = getIntent().getStringExtra("id");
		mNewtype = getIntent().getStringExtra("mNewtype");
		adapter = new CheckCommentAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setMode(Mode.BOTH);
		mXListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				getReplyInfoFromServer(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Asks for the page after the last one loaded. Page itself advances only when that
				// page arrives.
				getReplyInfoFromServer(Page + 1);
			}
		});
		// A tap on a comment answers its writer. The position counts the pull-to-refresh header.
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				mListViewSelectPosition = position - 1;
				replay(mList.get(mListViewSelectPosition).getNickname());
			}
		});
		checkcomm_ll_back.setOnClickListener(this);
		check_commtent_bt_comm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkcomm_ll_back:
				finish();
				AAnim.ActivityFinish(this);
				break;
			case R.id.check_commtent_bt_comm:
				// spu comes from the base class, and posting needs the logged-in user's id.
				if (!spu.getIsLogin()) {
					T.toast("请登录");
					return;
				}
				String comment = check_commtent_et_comm.getText().toString();
				if (StringUtil.isEmptyString(comment)) {
					T.toast("输入的内容不能为空");
					return;
				}
				// The same call as ShareDetailActivity's comment; a sent comment reloads the first page.
				check_commtent_bt_comm.setClickable(false);
				// Sends the user, item type, item id, text and a fixed site id.
				params = new RequestParams();
				params.addBodyParameter("uid", spu.getUserId());
				params.addBodyParameter("type", mNewtype);
				params.addBodyParameter("nid", id);
				params.addBodyParameter("content", comment);
				params.addBodyParameter("siteid", "10");
				httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url(InterfaceApi.mSendComment, AppConstant.HOST_URL_API + "/Comment/setComment"), params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String msg) {
								// Re-enabled on failure and on success alike, which undoes the
								// disable made before the request, so only one send runs at a
								// time.
								check_commtent_bt_comm.setClickable(true);
								T.toast("服务器未响应！");
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								check_commtent_bt_comm.setClickable(true);
								JSONObject json = JSONObject.parseObject(info.result);
								if (200 == json.getIntValue("code")) {
									T.toast(json.getString("msg"));
									check_commtent_et_comm.setText("");
									// Clears the reply mode that replay set.
									isRemarkChild = false;
									isRefresh = true;
									getReplyInfoFromServer(1);
								} else {
									T.toast("评论失败！");
								}
							}
						});
				break;
			default:
				break;
		}
	}

	/** One page of the item's comments, newest first: page 1 replaces the list, a later page is added to it. */
	private void getReplyInfoFromServer(final int page) {
		params = new RequestParams();
		params.addBodyParameter("nid", id);
		params.addBodyParameter("type", mNewtype);
		params.addBodyParameter("Page", String.valueOf(page));
		params.addBodyParameter("PageSize", String.valueOf(PageSize));
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url(InterfaceApi.mCheckComment, AppConstant.HOST_URL_API + "/Comment/showcomment"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						dialog.dismiss();
						mXListView.onRefreshComplete();
						T.toast("服务器未响应！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The dialog and refresh spinner stop before the code check, so a non-200
						// answer still ends the loading state and leaves the list and Page as they
						// were.
						dialog.dismiss();
						mXListView.onRefreshComplete();
						JSONObject json = JSONObject.parseObject(info.result);
						if (200 != json.getIntValue("code")) {
							return;
						}
						JSONObject data = json.getJSONObject("data");
						List<CheckCommentList> list = JSONArray.parseArray(data.getJSONArray("list").toJSONString(),
								CheckCommentList.class);
						// Replaces the list after a pull-down or a post, for any page 1, and
						// before the first list exists; otherwise appends. Example: with 30 rows
						// from pages 1 and 2, a pull-up returns 15 more and mList holds 45.
						if (isRefresh || page == 1 || mList == null) {
							mList = list;
						} else {
							mList.addAll(list);
						}
						Page = page;
						adapter.setList(mList);
						// count is the server's total, not the number of rows loaded so far.
						checkcomment_title_num.setText(data.getIntValue("count") + "条评论");
						// The empty-state picture shows only when no comments are loaded.
						cc_img_shafa.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}

	/** Answers the comment's writer: the reply starts with his name. */
	private void replay(final String name) {
		isRemarkChild = true;
		// The input is overwritten with the prefix, which drops any text already typed.
		check_commtent_et_comm.setText("回复" + name + "：");
		// Moves the caret past the prefix so typing continues after it.
		check_commtent_et_comm.setSelection(check_commtent_et_comm.getText().length());
		check_commtent_et_comm.requestFocus();
	}

}
