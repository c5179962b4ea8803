/*
 * Grid in which a long-pressed cell can be dragged to a new index. The long-press listener records
 * the cell and tells the adapter to hide it. While dragPosition is set, onTouchEvent handles every
 * event itself and asks the adapter to move the item each time the finger enters another cell. On
 * release or cancel it shows all cells again.
 */
package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的网格：长按一项后拖动，经过别的格子时两者换位（DragGridBaseAdapter.reorderItems），松手结束。
 * 短按仍是普通的点击。
 */
public class DragGridView extends GridView {

	private DragGridBaseAdapter dragAdapter;
	/**
	 * INVALID_POSITION means no drag is active, and touches then go to normal GridView handling.
	 */
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a drag-capable adapter the long press is not consumed and no drag
				// starts.
				if (dragAdapter == null) {
					return false;
				}
				dragPosition = position;
				dragAdapter.setHideItem(position);
				return true;
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type clears dragAdapter, which turns dragging off.
		dragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				int over = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Acts only over a real cell other than the current one and then tracks that cell,
				// so each step moves the item by one move to the cell under the finger.
				if (over != INVALID_POSITION && over != dragPosition) {
					dragAdapter.reorderItems(dragPosition, over);
					dragPosition = over;
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// INVALID_POSITION (-1) matches no cell, so every cell becomes visible again.
				dragAdapter.setHideItem(INVALID_POSITION);
				dragPosition = INVALID_POSITION;
				return true;
			default:
				return true;
		}
	}
}
