/*
 * Builds the pages of a paged header, each showing one list item's title image, title and follower
 * count. instantiateItem inflates a new page per call, reads the item at that position from the
 * inherited list, loads its image with Glide, adds the page to the container and makes this
 * adapter its click listener. destroyItem runs the parent's cleanup and then takes the page view
 * out of the container.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;

public class AdapterTopPage_hd extends AdapterTopPage_add
{
	private final Activity mActivity;
	
	public AdapterTopPage_hd(Activity activity)
	{
		super(activity);
		mActivity = activity;
		// instantiateItem inflates from mInflater, so it is set from this activity before any page
		// is built.
		mInflater = LayoutInflater.from(mActivity);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View convertView = mInflater.inflate(R.layout.list_cell_hd_head, null);
		ViewHolder holder = new ViewHolder();
		holder.img = (ImageView)convertView.findViewById(R.id.list_cell_image_id);
		holder.title = (TextView)convertView.findViewById(R.id.list_cell_title_id);
		holder.peoples = (TextView)convertView.findViewById(R.id.list_cell_peoples_id);
		// The placeholder shows until the download finishes, and SOURCE keeps the original
		// download in Glide's disk cache.
		Glide.with(mActivity).load(list.get(position).getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img);
		holder.title.setText(list.get(position).getTitle());
		// The count is turned into text with a fixed "people following" suffix, so a count of 12
		// reads "12人关注".
		holder.peoples.setText(list.get(position).getPeoples()+"人关注");
		container.addView(convertView);
		// Clicks on any page go to this adapter's onClick.
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
		container.removeView((View)object);
	}
}
