/*
 * Shows one complaint, which arrives as a serialized ComplaintBeen in the launching intent, and
 * its list of replies, and lets the user post a comment on it. onCreate reads the complaint, fills
 * the status header, sets up the pull-to-refresh list and its adapter, then asks for the first
 * replies. Paging works by growing mPagesize rather than by moving an offset: every request starts
 * at index 0, pull-up asks for 10 more rows, and pull-down goes back to 10. A posted comment
 * triggers a reload with the current size. The shared footer and empty views are swapped in and
 * out after each response.
 */
package com.belvaren.xmwb.activity.hotline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.ComplaintDetailBeen;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 用户投诉详情
 */

@AILayout(R.layout.activity_mycomplaint_detail_result)
public class MyComplaintDetailActivity extends AIBaseActivity implements View.OnClickListener{
	/**
	 * Also the intent extra key: onCreate reads the complaint under this simple class name, so the
	 * caller must store it under the same key.
	 */
	final String TAG = MyComplaintDetailActivity.class.getSimpleName();


	@Override
	public String getPageName() {
		return MyComplaintDetailActivity.class.getSimpleName();
	}

	@AIView(R.id.iv_complaint_status)
	public ImageView iv_complaint_status;
	@AIView(R.id.tv_type)
	public TextView tv_type;
	@AIView(R.id.tv_isSecret)
	public TextView tv_isSecrect;

	@AIView(R.id.lv_complanit_detail)
	public PullToRefreshListView pullToRefreshListView;
	@AIView(R.id.ibt_send)
	public ImageButton ibt_send;
	@AIView(R.id.et_send_content)
	public EditText et_send_content;
	private SimpleDateFormat df;

	@AIView(R.id.actionbar_common_left_ibtn)
	public ImageButton left_ibtn;
	private MyCompanitDetailAdapter myCompanitDetailAdapter;
	private ArrayList<ComplaintDetailBeen> dataList = new ArrayList<ComplaintDetailBeen>();
	private Activity mActivity;
	private View footerView;
	private View loadingView;
	private View emptyView;
	private List<ComplaintDetailBeen> list;
	private LayoutInflater mInflater;
	/**
	 * The total number of rows to fetch, not a page length: it starts at 10, grows by 10 on each
	 * pull-up and is reset to 10 on pull-down.
	 */
	private int mPagesize = 10;
	private ComplaintBeen ItemComplaintBeen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step uses this complaint. intiTitle skips the header when it is null, but
		// the reply and comment requests still pass it to the URL builders.
		ItemComplaintBeen = (ComplaintBeen) this.getIntent().getSerializableExtra(TAG);//获取其他类的信息
		//初始化标题
		intiTitle(ItemComplaintBeen);
		//初始化list设置监听
		inteSetListListener();
		//初始化界面
		initData(ItemComplaintBeen);
		//初始化数据
		RequestMoreData(0,mPagesize);
		CollectReadNumUtil.PVcollect(context,"","","1009","10004","","","");
	}

	/**
	 * 初始化标题
	 */
	private void intiTitle(ComplaintBeen complaintBeen) {
		//使用加载布局
		mInflater = LayoutInflater.from(this);//转换布局
		// Inflated once so that onSuccess can remove and re-add these same instances, because
		// removeFooterView matches the view object itself.
		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);

		if (complaintBeen!=null) {
			// Icon mapping: status "1" with bjStatus "1" shows deny, status "1" with any other
			// bjStatus shows pending, "2" shows progressing, and any other status shows done.
			if(complaintBeen.getStatus().equals("1")){
				if(complaintBeen.getBjStatus().equals("1")){
					iv_complaint_status.setImageResource(R.mipmap.hotline_deny_l);
				}else{
					iv_complaint_status.setImageResource(R.mipmap.hotline_pending_l);
				}
			}else if(complaintBeen.getStatus().equals("2")){
				iv_complaint_status.setImageResource(R.mipmap.hotline_progressing_l);
			}else
				iv_complaint_status.setImageResource(R.mipmap.hotline_done_l);
			tv_type.setText(complaintBeen.getAppealType());
			//非公开时显示保密标识
			if (!complaintBeen.getIsPublic().equals("1")) {
				// Any isPublic value other than "1" counts as not public and shows the secret
				// label.
				tv_isSecrect.setVisibility(View.VISIBLE);
			}else
				tv_isSecrect.setVisibility(View.GONE);
		}

		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		left_ibtn.setOnClickListener(this);
		ibt_send.setOnClickListener(this);
	}

	/**
	 * 初始化list设置监听
	 */
	private void inteSetListListener() {
		//时间
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Starts with both directions enabled. onSuccess narrows this to pull-down only once a
		// response returns fewer rows than requested.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//设置加载刷新都可用
		ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);//置顶状态设置
		// Shows when the last pull happened, as stored in preferences; if nothing has been stored
		// yet, the current time is shown.
		Long refreshtime = SPUtil.getInstance().getLong("user_complaint_refresh_time", new Date().getTime());//最后刷新时间
		startLabels.setLastUpdatedLabel("最后刷新时间:"
				+ df.format(new Date(refreshtime)));
		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);//底部设置状态
		Long loadtime = SPUtil.getInstance().getLong("user_complaint_load_time", new Date().getTime());//最后加载时间
		endLabels.setLastUpdatedLabel("最后加载时间:" + df.format(new Date(loadtime)));
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//初始化时间
				Long time = SPUtil.getInstance().getLong("user_complaint_refresh_time", new Date().getTime());//最后刷新时间
				// The label shows the time stored by the previous pull before the stored value is
				// overwritten with now, so the next pull will show this one.
				pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + df.format(new Date(time)));
				//更新时间
				SPUtil.getInstance().putLong("user_complaint_refresh_time", new Date().getTime());//下拉最后刷新时间刷新
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置 上拉 下 拉 刷新都可用
				// A refresh shrinks the window back to the first 10 rows, however many pull-ups
				// came before.
				mPagesize = 10;//恢复默认加载条数
				RequestMoreData(0, mPagesize);//发送请求更新数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//当上拉时初始化时间
				Long time = SPUtil.getInstance().getLong("user_complaint_load_time", new Date().getTime());//最后加载时间
				pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + df.format(new Date(time)));
				//当上拉时更新时间
				SPUtil.getInstance().putLong("user_complaint_load_time", new Date().getTime());//上拉最后加载时间刷新
				// For example, after two pull-ups the size goes 10 to 20 to 30 and the request is
				// (0, 30), which fetches all 30 rows again; the adapter's setData then replaces
				// the shown list.
				mPagesize += 10;//当上拉加载更多时自动增加条数批量加载

				RequestMoreData(0, mPagesize);

			}
		});
	}

	/**
	 * Every caller here passes index 0, so pagesize alone sets how much of the reply list comes
	 * back.
	 */
	private void RequestMoreData(final int index, final int pagesize) {
		//页面进行中效果
		MyApplication.ToastMgr.builder.showToastLoading(MyComplaintDetailActivity.this,"正在请求...");
		//请求网络接口访问
		HttpCilentUtil.getInstence().get(UrlUtility.getMyDetailComplaintUrl(ItemComplaintBeen, index, pagesize), "list", new HttpCilentUtil.CallBack() {
			@Override
			public void onSuccess(String val) {
				// 隐藏 loading....
				MyApplication.ToastMgr.builder.hideToastLoading();
				// 停止刷新
				pullToRefreshListView.onRefreshComplete();
				// 移除footerview
				pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
				// Both footers are removed before the response decides which one, if either, to
				// add, so repeated requests never stack duplicate footers.
				pullToRefreshListView.getRefreshableView().removeFooterView(emptyView);
				//网络数据返回
				LogUtil.a("helin=="+val);


				//locations为空字符串时替换成[]
				String s = val.replace("\"locations\":\"\"", "\"locations\":[]");

				//判断json是否为空
				if (!TextUtils.isEmpty(s)) {
					//解析json
					list = Util.fromJson(s, new TypeToken<List<ComplaintDetailBeen>>() {
					}.getType());
					//适配器获取数据
					myCompanitDetailAdapter.setData(list);//更新适配器，改变数据，刷新页面
					// Detecting the end: with mPagesize 20, a reply of 14 rows adds the "no more"
					// footer and disables pull-up, 0 rows adds the empty view instead, and exactly
					// 20 rows keeps both directions enabled.
					if (list.size() != mPagesize) {//当加载数据数不等与设置加载数是。其状态设置。
						//页面没有数据时添加空视图
						if (list.size() <= 0) {
							pullToRefreshListView.getRefreshableView().addFooterView(emptyView);
						} else {
							pullToRefreshListView.getRefreshableView().addFooterView(footerView);
						}
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只能刷新
					} else {
						//当加载设置值正常时
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉下拉都可用
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// On failure the loading toast and the refresh indicator are cleared so the list
				// is not stuck refreshing. The shown rows and the current mode stay as they were.
				MyApplication.ToastMgr.builder.hideToastLoading();
				ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
				pullToRefreshListView.onRefreshComplete();//停止刷新
			}
		});
	}

	//初始化数据
	private void initData(ComplaintBeen complaintBeen) {
		//填充适配器
		if (myCompanitDetailAdapter == null) {
			// The adapter is built once, from onCreate. The else branch only runs if initData is
			// called again later.
			myCompanitDetailAdapter =new MyCompanitDetailAdapter(this, pullToRefreshListView, complaintBeen);
			pullToRefreshListView.setAdapter(myCompanitDetailAdapter);

		} else {
			myCompanitDetailAdapter.notifyDataSetChanged();//更新数据
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_common_left_ibtn:
				BackToMyCompaint();
				break;
			case R.id.ibt_send:
				comPlaintSend();
				break;
		}
	}

	//退出当前页面
	private void BackToMyCompaint(){
		Intent intent = new Intent();
		// Hands the caller this result code with an empty intent before closing.
		setResult(0x4f4, intent);
		this.finish();
		// Applied right after finish so that the closing uses a fade instead of the default
		// transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}



	private void comPlaintSend() {
		String inteContent = et_send_content.getText().toString();

		// Only an empty string is rejected. Text made only of spaces passes and is sent.
		if (inteContent == null||"".equals(inteContent)) {
			ToastUtil.showToast_new(context,"请输入发表内容", R.mipmap.failed_alert);
		}else {
			//发送我要评论内容到服务器对应投诉tid
			HttpCilentUtil.getInstence().get(UrlUtility.getAddComplainInteUrl(XmBellApp.getInstence().getUserEntity(),ItemComplaintBeen,inteContent), "code", new HttpCilentUtil.CallBack() {
				@Override
				public void onSuccess(String val) {
					LogUtil.a("val==",val);
					// Only a code of "1" counts as success. It clears the input and reloads with
					// the current mPagesize, so the new comment shows without shrinking the rows
					// already loaded. Any other code is ignored without a message.
					if (val.equals("1")){
						et_send_content.setText("");
						et_send_content.setHint("发表一点看法");
						RequestMoreData(0, mPagesize);
					}

				}

				@Override
				public void onFailure(String msg) {
					// The typed text is kept on failure, so the user can retry without retyping.
					ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
				}
			});
		}
	}



}
