/*
 * Fragment that shows one vote group as rows of two option cells, built in onCreateView from the
 * VoteTitleBean. Its state lives in fields set by newInstance: checked holds the selected option
 * IDs, marks holds the check-mark views, and showChecked redraws every mark from those two lists.
 * The public methods clear, setVoted, getMultiVoted and setSelectedRadio let the host change or
 * read the selection.
 */
package com.belvaren.ui.activity.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.modle.vote.VoteTitleBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * VoteActivity 的一页：一个组别的投票项，每行两项（图片、名称、票数、选择标记）。点图片打开该项的详情
 * （VoteDetailActivity，结果交回 VoteActivity）；点选择标记：单选时通知 VoteActivity（消息 112）让所有组别只选这一项，
 * 多选时在本组内勾选/取消。第一页建好时通知 VoteActivity 按行数调整页高（消息 111）。
 */
public class VoteGroupFragment extends Fragment {

	private VoteTitleBean bean;
	private String androidId;
	private String newsid;
	private String uid;
	private String isRadio;
	private String subjectid;
	private VoteActivity activity;
	private Handler handler;
	private int index;
	/**
	 * True when isVote is "1" or after setVoted; while true, every mark is disabled and a click
	 * only shows a toast.
	 */
	private boolean voted;

	/** 选中的投票项 ID */
	private final List<String> checked = new ArrayList<String>();
	/**
	 * One check mark per option, each tagged with its option ID; rebuilt in each onCreateView so
	 * it matches the views on screen.
	 */
	private final List<ImageView> marks = new ArrayList<ImageView>();

	public static VoteGroupFragment newInstance(VoteTitleBean bean, String androidId, String newsid, String uid,
			String isVote, String isRadio, VoteActivity activity, Handler handler, int index, String subjectid) {
		VoteGroupFragment f = new VoteGroupFragment();
		f.bean = bean;
		f.androidId = androidId;
		f.newsid = newsid;
		f.uid = uid;
		// Any isVote other than "1", including null, counts as not yet voted.
		f.voted = "1".equals(isVote);
		f.isRadio = isRadio;
		f.activity = activity;
		f.handler = handler;
		f.index = index;
		f.subjectid = subjectid;
		// Only the first page reports, and it does so from newInstance before the fragment is
		// attached; this works because getHeight reads only the bean, never the views.
		if (index == 0) {
			// 组别到齐：按第一页的行数设页高并刷新页面
			handler.obtainMessage(111, f.getHeight()).sendToTarget();
		}
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.vote_group_layout, container, false);
		// Cleared because onCreateView runs again whenever the view is rebuilt; checked is left
		// alone, so the selection survives the rebuild.
		marks.clear();
		LinearLayout row = null;
		List<VoteTitleBean.Option> options = options();
		for (int i = 0; i < options.size(); i++) {
			final VoteTitleBean.Option opt = options.get(i);
			// Even indexes start a new horizontal row and odd ones join it, so options 0 and 1
			// share the first row and options 2 and 3 the second.
			if (i % 2 == 0) {
				row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.HORIZONTAL);
				root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Inflated against row without attaching, so the item gets row's layout params and is
			// added explicitly further down.
			View item = inflater.inflate(R.layout.vote_group_item, row, false);
			((TextView) item.findViewById(R.id.vote_group_item_name)).setText(opt.getName());
			((TextView) item.findViewById(R.id.vote_group_item_count)).setText(opt.getCount() + "票");
			ImageView img = (ImageView) item.findViewById(R.id.vote_group_item_img);
			ImageLoader.getInstance().displayImage(opt.getImageurl(), img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, VoteDetailActivity.class);
					intent.putExtra("newsid", newsid);
					intent.putExtra("optionid", opt.getId());
					intent.putExtra("subjectid", subjectid);
					intent.putExtra("isRadio", isRadio);
					// Started from the activity rather than the fragment, so the result with
					// request code 1990 is delivered to VoteActivity's onActivityResult.
					activity.startActivityForResult(intent, 1990);
					AAnim.ActivityStartAnimation(activity);
				}
			});
			ImageView mark = (ImageView) item.findViewById(R.id.vote_group_item_check);
			// showChecked matches this tag against checked, so option IDs must be unique within
			// the group.
			mark.setTag(opt.getId());
			mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voted) {
						T.toast("已投票");
					} else if ("0".equals(isRadio)) {
						// In single choice the fragment does not change its own selection here;
						// the mark moves only when clear is called back with this ID.
						handler.obtainMessage(112, opt.getId()).sendToTarget();
					} else {
						// Toggles, so a second tap on a chosen option removes it; because the ID
						// is a String, remove(Object) is called, not removal by index.
						if (checked.contains(opt.getId())) {
							checked.remove(opt.getId());
						} else {
							checked.add(opt.getId());
						}
						showChecked();
					}
				}
			});
			marks.add(mark);
			row.addView(item);
		}
		// An odd count leaves one cell in the last row, for example 3 options give rows of 2 and
		// 1; the spacer takes the place of the empty second column.
		if (row != null && row.getChildCount() == 1) {
			// 单数时补一个空位，保持两列
			View space = new View(getActivity());
			// Zero width with weight 1 lets the spacer share the row width, and its 1-pixel height
			// adds no visible height.
			row.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
		}
		// Applies the voted state and any selection kept in checked from before a rebuild.
		showChecked();
		return root;
	}

	private List<VoteTitleBean.Option> options() {
		// A null bean or a null option list both read as empty, so the view builds with no rows
		// and getHeight returns 0.
		return bean == null || bean.getOptions() == null ? new ArrayList<VoteTitleBean.Option>() : bean.getOptions();
	}

	private void showChecked() {
		for (ImageView mark : marks) {
			mark.setBackgroundResource(checked.contains(mark.getTag()) ? R.drawable.vote_page_options_selected
					: R.drawable.vote_page_options);
			// A disabled mark no longer delivers clicks to its listener once voting is done.
			mark.setEnabled(!voted);
		}
	}

	/** 页高：行数（每行两项，每行 175dp） */
	public int getHeight() {
		// Integer division rounds up: 5 options give (5 + 1) / 2 = 3 rows, 4 give 2, and 0 give 0;
		// only the row count is returned.
		return (options().size() + 1) / 2;
	}

	/** 单选：本组只选中 optionId（不在本组时本组都不选） */
	public void clear(String optionId) {
		// Clears first, then re-adds optionId only if one of this group's options has that ID, so
		// every group can be sent the same ID and only the group that owns it keeps a mark.
		checked.clear();
		for (VoteTitleBean.Option opt : options()) {
			// The null check on the option's ID prevents an exception, and a null optionId never
			// matches.
			if (opt.getId() != null && opt.getId().equals(optionId)) {
				checked.add(optionId);
			}
		}
		showChecked();
	}

	/** 已投票：不能再选 */
	public void setVoted() {
		voted = true;
		showChecked();
	}

	/** 多选：本组选中的投票项 */
	public List<String> getMultiVoted() {
		// Returns a copy, so the caller cannot change this fragment's selection through it.
		return new ArrayList<String>(checked);
	}

	/** 页面重建时带上当前的单选项 */
	public void setSelectedRadio(String optionId) {
		// Ignored in multi-choice groups and for a null ID, so a rebuild never wipes a
		// multi-choice selection or clears a single-choice group with nothing to replace it.
		if ("0".equals(isRadio) && optionId != null) {
			clear(optionId);
		}
	}
}
