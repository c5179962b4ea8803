/*
 * Lists one vote's options in two modes chosen by the bean's isVotedid flag: after voting each row
 * shows the option's count and a percent bar, otherwise just its text beside an option icon. The
 * option list is taken from the bean once, in the constructor.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.modle.vote.MyVoteItemOpt;
import com.belvaren.modle.vote.VoteItemBean;
import com.belvaren.xmwb.R;

import java.util.List;

public class VoteOptionsAdapter extends BaseAdapter {

	private List<MyVoteItemOpt> list;

	private VoteItemBean bean;

	private Context context;

	public VoteOptionsAdapter(Context context, VoteItemBean voteItemBean) {
		this.context = context;
		this.bean = voteItemBean;
		// The list is fixed here; setBean later swaps only the bean consulted for the mode, not
		// these rows.
		this.list = bean.getOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A fresh row is inflated on every call, since the two modes use different layouts and
		// convertView is not reused.
		if (bean.isVotedid()) {
			view = LayoutInflater.from(context).inflate(
					R.layout.ll_vote_result_item, null);
			TextView tv_vote_result_item_number = (TextView) view
					.findViewById(R.id.tv_vote_result_item_number);
			TextView tv_vote_result_item_option = (TextView) view
					.findViewById(R.id.tv_vote_result_item_option);
			ProgressBar pb_vote_result_item = (ProgressBar) view
					.findViewById(R.id.pb_vote_result_item);
			MyVoteItemOpt myVoteItemOpt = list.get(position);
			// A null option leaves the inflated row's default texts.
			if (myVoteItemOpt != null) {
				tv_vote_result_item_number.setText(myVoteItemOpt.getCount()
						+ "");
				tv_vote_result_item_option.setText(myVoteItemOpt.getContent());
				// Percent is read on a 0-100 scale, e.g. 37 fills 37% of the bar.
				pb_vote_result_item.setMax(100);
				pb_vote_result_item.setProgress(myVoteItemOpt.getPercent());
			}
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.ll_vote_page_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_vote_page_item);
			ImageView iv_vote_page_item = (ImageView) view
					.findViewById(R.id.iv_vote_page_item);
			tv.setText(list.get(position).getContent());
			iv_vote_page_item.setBackgroundResource(R.drawable.vote_page_options);
		}
		return view;
	}

	public VoteItemBean getBean() {
		return bean;
	}

	public void setBean(VoteItemBean bean) {
		this.bean = bean;
	}
}
