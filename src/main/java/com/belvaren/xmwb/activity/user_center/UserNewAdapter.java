/*
 * Feeds an ExpandableListView with date groups, each holding that date's collected items:
 * dateLists fixes the group order and collectmap maps each date string to its items. setData
 * replaces both contents and notifies the list; getGroupView shows the date, and getChildView
 * picks one of four cell layouts from the item's primaryType and fills title, time, image and, for
 * activities, dates, address and people count. All counts and lookups go through the date key, so
 * the two containers must stay in step.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.MyCenterNewBean;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserNewAdapter extends BaseExpandableListAdapter {

	/**
	 * Group keys in display order; each entry must be a key of collectmap.
	 */
	List<String> dateLists = new ArrayList<String>();
	Context mContext;
	/**
	 * LinkedHashMap keeps insertion order, though groups are ordered by dateLists, not by this
	 * map.
	 */
	LinkedHashMap<String, ArrayList<MyCenterNewBean>> collectmap = new LinkedHashMap<String, ArrayList<MyCenterNewBean>>();

	/**
	 * Keeps the empty containers created by the field initializers, to be filled later by setData.
	 */
	public UserNewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list and map themselves, not copies, so later setData calls clear and
	 * refill those same objects.
	 */
	public UserNewAdapter(List<String> dateLists,
			LinkedHashMap<String, ArrayList<MyCenterNewBean>> collectmap,
			Context context) {

		this.dateLists = dateLists;
		this.collectmap = collectmap;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<String> dateLists,
			LinkedHashMap<String, ArrayList<MyCenterNewBean>> collectmap) {
		// Clears before copying, so the arguments must not be the very list and map this adapter
		// holds (as after the second constructor): clearing them first would leave nothing to
		// copy.
		this.dateLists.clear();
		this.collectmap.clear();
		this.dateLists.addAll(dateLists);
		this.collectmap.putAll(collectmap);
		LogUtil.a("UserNewAdapter==", collectmap.toString());
		notifyDataSetChanged();

	}

	@Override
	public int getGroupCount() {
		return dateLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A date with no entry in collectmap makes get return null and the size call throw a
		// NullPointerException.
		String key = dateLists.get(groupPosition);
		int size = collectmap.get(key).size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dateLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = dateLists.get(groupPosition);
		return collectmap.get(key).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, and child ids repeat across groups: the first child of every group
		// has id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Every group uses one layout, so a recycled view can be reused and only its text
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_cell_mycenter_date, null);
		}
		TextView date_tv = (TextView) convertView
				.findViewById(R.id.mycenter_tv_date);

		date_tv.setText(dateLists.get(groupPosition));

		return convertView;
	}

	/**
	 * Field initializers run before either constructor body, so this null assignment does not undo
	 * the inflater set there, even though it is declared below them.
	 */
	private LayoutInflater mInflater = null;

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String key = dateLists.get(groupPosition);
		MyCenterNewBean myCenterBean = collectmap.get(key).get(childPosition);
		String collectType = myCenterBean.getPrimaryType();
		// Each call inflates a fresh cell from the layout matched below, so visibility changes
		// such as the hidden icon in the xinmin cell never carry over to another row.
		String impression = myCenterBean.getImpression();

		// A null or empty primaryType matches no type below and gets the normal cell of the last
		// branch, like any other unknown type.
			if ("complain_select".equals(collectType)
					|| "article".equals(collectType)
					|| "cmsSimilar".equals(collectType)) {
				convertView = mInflater.inflate(
						R.layout.list_cell_mycenter_normal, null);
				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);
				TextView time_tv = (TextView) convertView
						.findViewById(R.id.list_cell_time_id);
				ImageView normal_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);

				title_tv.setText(myCenterBean.getTitle());
				time_tv.setText(myCenterBean.getPubtime());
				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						normal_iv, false);

			} else if ("xinmin".equals(collectType)) {
				convertView = mInflater.inflate(
						R.layout.list_cell_mycenter_normal, null);
				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);
				TextView time_tv = (TextView) convertView
						.findViewById(R.id.list_cell_time_id);
				ImageView normal_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);
				ImageView iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				String time = myCenterBean.getPubtime();
				title_tv.setText(myCenterBean.getTitle());
				time_tv.setText(myCenterBean.getPubtime());
				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						normal_iv, false);
				// INVISIBLE hides the icon but keeps its space, so the cell's layout does not
				// shift when the item has no publish time.
				if (TextUtils.isEmpty(time)) {
					iv_icon.setVisibility(View.INVISIBLE);
				}

			} else if ("notice".equals(collectType)) {
				convertView = mInflater.inflate(
						R.layout.list_cell_mycenter_normal, null);
				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);
				TextView time_tv = (TextView) convertView
						.findViewById(R.id.list_cell_time_id);
				ImageView default_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);

				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						default_iv, false);
				title_tv.setText(myCenterBean.getTitle());
				time_tv.setText(myCenterBean.getPubtime());

			} else if ("topicCommon".equals(collectType)
					|| "topicLive".equals(collectType)
					|| "topicQa".equals(collectType)
					|| "topicPk".equals(collectType)) {
				convertView = mInflater.inflate(R.layout.list_cell_mycenter_topic, null);

				ImageView topic_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);

				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);

				// The image spans the full screen width at a 16:9 ratio; for a 1080-pixel-wide
				// screen, 1080 * 9 / 16 = 9720 / 16 = 607 in integer division, dropping the .5.
				int phonewidth1 = convertView.getResources()
						.getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
				int height1 = phonewidth1 * 9 / 16;
				ViewGroup.LayoutParams params1 = topic_iv.getLayoutParams();
				params1.width = phonewidth1;
				params1.height = height1;
				topic_iv.setLayoutParams(params1);
				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						topic_iv, false);
				title_tv.setText(myCenterBean.getTitle());

			} else if ("impression".equals(impression)
					&& "topicCommon".equals(collectType)) {
				convertView = mInflater.inflate(
						R.layout.list_cell_mycenter_impress, null);
				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);
				ImageView impress_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);


				int phonewidth1 = convertView.getResources()
						.getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
				int height1 = phonewidth1 * 9 / 16;
				ViewGroup.LayoutParams params1 = impress_iv.getLayoutParams();
				params1.width = phonewidth1;
				params1.height = height1;
				impress_iv.setLayoutParams(params1);

				title_tv.setText(myCenterBean.getTitle());
				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						impress_iv, false);
			} else if ("activity".equals(collectType)) {

				convertView = mInflater.inflate(
						R.layout.list_cell_mycenter_activity, null);
				ImageView topic_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);
				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);
				TextView time_tv = (TextView) convertView
						.findViewById(R.id.list_cell_time_id);
				TextView address_tv = (TextView) convertView
						.findViewById(R.id.list_cell_address_id);
				TextView peoples_tv = (TextView) convertView
						.findViewById(R.id.list_cell_peoples_id);

				int phonewidth1 = convertView.getResources()
						.getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
				int height1 = phonewidth1 * 9 / 16;
				ViewGroup.LayoutParams params1 = topic_iv.getLayoutParams();
				params1.width = phonewidth1;
				params1.height = height1;
				topic_iv.setLayoutParams(params1);

				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						topic_iv, false);
				title_tv.setText(myCenterBean.getTitle());
				// Built as start date, "至", end date, "结束"; a null date is concatenated as the
				// text "null".
				time_tv.setText(myCenterBean.getStartdate() + "至"
						+ myCenterBean.getEnddate() + "结束");
				address_tv.setText(myCenterBean.getAddress());
				// Appending "" turns the value into a String so setText takes it as text; if
				// getPeoples returns an int, passing it directly would select setText(int) and
				// treat it as a resource id.
				peoples_tv.setText(myCenterBean.getPeoples() + "");

			} else {

				convertView = mInflater.inflate(
						R.layout.list_cell_mycenter_normal, null);
				TextView title_tv = (TextView) convertView
						.findViewById(R.id.list_cell_title_id);
				TextView time_tv = (TextView) convertView
						.findViewById(R.id.list_cell_time_id);
				ImageView normal_iv = (ImageView) convertView
						.findViewById(R.id.list_cell_image_id);

				title_tv.setText(myCenterBean.getTitle());
				time_tv.setText(myCenterBean.getPubtime());
				ImageUtil.setCornerImageLoader(myCenterBean.getTitleimage(),
						normal_iv, false);

			}

		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
