/*
 * Shows the pick-from-all channel grid, skipping the first two entries of its list. Tapping an
 * enabled channel greys it and posts its NewsChannelBean to the handler; setClickable re-enables a
 * channel matched by tid, so the two calls toggle each bean's state between the grid and the
 * message's receiver.
 */
package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.xmwb.R;

import java.util.ArrayList;
import java.util.List;

public class MyAllEditColumnAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Handler handler;
	private List<MyNewsChannelBean> list;
	public final static int hiddenNum = 2;

	public MyAllEditColumnAdapter(final Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		list = new ArrayList<MyNewsChannelBean>();
	}

	@Override
	public int getCount() {
		// Hides hiddenNum leading entries, e.g. six entries give four cells; fewer than two give
		// none.
		return list.size() < hiddenNum ? 0 : list.size() - hiddenNum;
	}

	@Override
	public Object getItem(int position) {
		// Grid position 0 maps to list index 2.
		return list.get(position + hiddenNum);
	}

	@Override
	public long getItemId(int position) {
		return position + hiddenNum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.editcolumn_item_layout, null);
		final TextView tv = (TextView) convertView
				.findViewById(R.id.edco_item_tv);

		final MyNewsChannelBean bean = list.get(position + hiddenNum);
		tv.setText(bean.getNcb().getCnname());

		if (bean.isClickable()) {
			tv.setTextColor(Color.BLACK);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Message msg = handler.obtainMessage();
					// Receivers identify the tap by what 1234, with the channel in obj.
					msg.what = 1234;
					// Flag is cleared before the refresh so this cell redraws grey with no
					// listener.
					bean.setClickable(false);
					msg.obj = bean.getNcb();
					handler.sendMessage(msg);
					notifyDataSetChanged();
				}
			});
		} else {
			tv.setTextColor(tv.getResources().getColor(R.color.editColumn_fontgrey));
			
		}

		return convertView;
	}

	public void setClickable(NewsChannelBean bean) {
		for (final MyNewsChannelBean bean2 : list) {
			// Only the first entry with an equal tid is re-enabled.
			if (bean2.getNcb().getTid().equals(bean.getTid())) {
				bean2.setClickable(true);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void setList(List<MyNewsChannelBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
