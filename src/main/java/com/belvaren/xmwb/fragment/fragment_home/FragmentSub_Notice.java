/*
 * Shows the header notice title and opens the notice's static link in WebViewActivity when the row
 * is tapped. The inflated view is kept across onCreateView calls and detached from any old parent
 * before it is returned. loadListData may be called before or after the view exists: it always
 * stores the notice and touches views only once they have been found.
 */
package com.belvaren.xmwb.fragment.fragment_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.NoticeEntity;
import com.belvaren.xmwb.common.util.AAnim;

public class FragmentSub_Notice extends BaseFragment implements
		android.view.View.OnClickListener {
	private static final String TAG = FragmentSub_Notice.class.getSimpleName();
	private View view;
	private RelativeLayout head_notice;
	private TextView notice_content;
	private TextView notice_pubtime;
	private TextView notice_title;
	private TextView notice_empty;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, so it keeps its state when the fragment's view is
		// recreated.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_home_notice, null);
		}
		// A reused view may still belong to the previous container; it is detached so the caller
		// can attach it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);

		head_notice = (RelativeLayout) view.findViewById(R.id.head_notice_id);
		head_notice.setOnClickListener(this);
		notice_title = (TextView) view.findViewById(R.id.head_notice_title_id);
		notice_content = (TextView) view
				.findViewById(R.id.head_notice_content_id);
		notice_empty = (TextView) view.findViewById(R.id.head_notice_empty_id);
		// Reapplies the last stored notice to the freshly looked-up views, covering data that
		// arrived before the view was created.
		loadListData(notice);
		return view;
	}

	private NoticeEntity notice;

	public void loadListData(NoticeEntity notice) {
		this.notice = notice;
		// A null notice or an empty title hides the notice row and shows the empty text instead.
		if (notice == null || "".equals(notice.getTitle())) {
			if (head_notice != null) {
				head_notice.setVisibility(View.GONE);
				notice_empty.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (head_notice != null) {
			head_notice.setVisibility(View.VISIBLE);
			notice_empty.setVisibility(View.GONE);
			notice_title.setText(notice.getTitle());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_notice_id:
			// Nothing opens unless a notice is stored and its static link is non-empty.
			if (notice != null && !"".equals(notice.getStaticlink())) {
				Intent intent = new Intent();
				intent.putExtra("title", "邻声日报");
				intent.putExtra("url", notice.getStaticlink());
				intent.setClass(getActivity(), WebViewActivity.class);
				getActivity().startActivity(intent);
				AAnim.ActivityStartAnimation(getActivity());
			}
			break;
		}
	}
}
