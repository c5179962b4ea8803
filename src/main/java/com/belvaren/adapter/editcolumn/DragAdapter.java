/*
 * Adapts a channel list to the drag grid by mapping grid position p to list index p + hiddenNum,
 * so the leading items never appear. DragGridView calls setHideItem when a drag starts and ends,
 * and calls reorderItems as the finger crosses cells. The adapter edits the shared list in place
 * and keeps the dragged cell invisible at its new spot.
 */
package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.xmwb.R;

import java.util.List;

/**
 * 我的栏目（可拖动排序）：前 MyAllEditColumnAdapter.hiddenNum 个栏目固定不显示，其余按顺序显示；
 * 拖动时被拖的一项隐藏，松手后列表即为新顺序。
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

	private final Context context;
	private final Handler handler;
	private List<NewsChannelBean> list;
	/**
	 * Grid position drawn invisible; -1 matches no position, so every cell shows.
	 */
	private int hidePosition = -1;

	public DragAdapter(Context context, List<NewsChannelBean> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	public void setList(List<NewsChannelBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<NewsChannelBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Clamped at zero, so a list shorter than hiddenNum gives an empty grid rather than a
		// negative count.
		return list == null ? 0 : Math.max(0, list.size() - MyAllEditColumnAdapter.hiddenNum);
	}

	@Override
	public Object getItem(int position) {
		// Example: with hiddenNum 2, grid position 0 reads list index 2.
		return list.get(position + MyAllEditColumnAdapter.hiddenNum);
	}

	@Override
	public long getItemId(int position) {
		return position + MyAllEditColumnAdapter.hiddenNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.editcolumn_item_layout, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.edco_item_tv);
		tv.setText(list.get(position + MyAllEditColumnAdapter.hiddenNum).getCnname());
		view.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		int from = oldPosition + MyAllEditColumnAdapter.hiddenNum;
		int to = newPosition + MyAllEditColumnAdapter.hiddenNum;
		// Remove-then-insert moves the item rather than swapping it: with hiddenNum 0, [A,B,C,D]
		// and (0,2) give [B,C,A,D]. A lands at newPosition, which is then hidden.
		NewsChannelBean moved = list.remove(from);
		list.add(to, moved);
		hidePosition = newPosition;
		notifyDataSetChanged();
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
