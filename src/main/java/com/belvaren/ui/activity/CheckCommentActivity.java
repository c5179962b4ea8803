package com.belvaren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.CheckCommentAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.CheckCommentList;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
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
	private RequestParams params;
	/**
	 * Pages are numbered from 1; onCreate requests this first page.
	 */
	private int Page = 1;
	private int PageSize = 15;

	@ViewInject(R.id.checkcomm_ll_back)
	private LinearLayout checkcomm_ll_back;
	private String mNewtype;
	private List<CheckCommentList> mList;
	private boolean isRefresh;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private PopupWindow mPopupWindow;
	private String id;
	private boolean isRemarkChild = false;
	private int mListViewSelectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which finds each @ViewInject id in it;
		// otherwise the injected fields stay null.
		setContentView(R.layout.check_comment_layout);
		ViewUtils.inject(this);
		init();
		// The progress dialog opens before the first request so it covers the initial load.
		showDialog();
		getReplyInfoFromServer(Page);
	}

	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
	}

	private void init() {

	}

	@Override
	public void onClick(View v) {

	}

	private void getReplyInfoFromServer(final int page) {

	}

	private void replay(final String name) {

	}

}
