/*
 * A list adapter over city beans that also answers section lookups. A section is the numeric code
 * of a name's first character. A section's position is the first row whose upper-cased first
 * character equals that code. The list is held by reference and swapped whole by updateListView,
 * which notifies observers so the attached list view refreshes.
 */
package com.belvaren.custorm.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belvaren.modle.CityNameBean;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	
	private List<CityNameBean> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<CityNameBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当手动刷新list内容时
	 * 
	 * @param list
	 */
	public void updateListView(List<CityNameBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public CityNameBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup arg2) {
		return null;

	}
	

	public int getSectionForPosition(int position) {
		// Returns the char code without upper-casing: a name starting with 'B' gives 66. An empty
		// name throws.
		return list.get(position).getCname().charAt(0);
	}

	
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getCname();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		// -1 means no row starts with that character.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	
	private String getAlpha(String str) {
		// An input that is empty after trimming throws here.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

}
