/*
 * Builds a picture-picking grid from a list of ImageItem. Each cell is a square image with a check
 * mark and an invisible toggle on top, and the shared selection in Bimp.tempSelectBitmap sets the
 * initial state of both. The adapter changes no selection itself; it reports each toggle change to
 * the listener, together with the toggle and the check button, so the listener can accept or undo
 * it.
 */
package com.king.color.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.king.color.photo.util.Bimp;
import com.king.color.photo.util.ImageItem;

import java.util.List;

/**
 * 选图网格：每格一张图片，带一个选中开关；开关变化时通知 OnItemClickListener（由它决定是否选中）。
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	private final Context context;
	private final List<ImageItem> dataList;
	private OnItemClickListener listener;

	public AlbumGridViewAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid, but getItem and getView still expect a non-null list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a new cell.
		FrameLayout cell = new FrameLayout(context);
		// Each cell is 100 dp square, which is 300 pixels on a density-3 screen.
		int size = (int) (100 * context.getResources().getDisplayMetrics().density);
		cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageItem item = dataList.get(position);
		// getBitmap decodes the file on the UI thread the first time a cell for this item is
		// drawn, then keeps the result in the item.
		Bitmap bm = item.getBitmap();
		if (bm != null) {
			image.setImageBitmap(bm);
		}
		cell.addView(image, new FrameLayout.LayoutParams(size, size));
		final Button chooseBt = new Button(context);
		// The check mark is visible exactly when the item is already in the shared selection.
		chooseBt.setVisibility(Bimp.tempSelectBitmap.contains(item) ? View.VISIBLE : View.GONE);
		chooseBt.setText("✓");
		cell.addView(chooseBt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		final ToggleButton toggle = new ToggleButton(context);
		// The state is set before the listener is attached, so restoring it does not report a
		// click.
		toggle.setChecked(Bimp.tempSelectBitmap.contains(item));
		toggle.setTextOn("");
		toggle.setTextOff("");
		toggle.setText("");
		// The toggle is fully transparent but full-size and added last, so it lies on top and
		// receives every tap on the cell.
		toggle.setAlpha(0f);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (listener != null) {
					// position is the captured final parameter, which is this cell's index into
					// dataList.
					listener.onItemClick(toggle, position, isChecked, chooseBt);
				}
			}
		});
		cell.addView(toggle, new FrameLayout.LayoutParams(size, size));
		return cell;
	}
}
