/*
 * Shows the photos of one album bucket and lets the user toggle each one in or out of the shared
 * list Bimp.tempSelectBitmap, capped at nine. The bucket is chosen by the "p" extra, used as an
 * index into MultiPicChooseActivity.contentList. A broadcast receiver, registered in init and
 * unregistered in onDestroy, redraws the grid when "data.broadcast.action" arrives.
 */
package com.king.color.photo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.king.color.photo.adapter.AlbumGridViewAdapter;
import com.king.color.photo.util.Bimp;
import com.king.color.photo.util.ImageBucket;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ShowAllPhoto extends MBaseActivity {
	@ViewInject(R.id.showallphoto_headtitle)
	private TextView showallphoto_headtitle;

	@ViewInject(R.id.showallphoto_back)
	private LinearLayout showallphoto_back;

	@ViewInject(R.id.showallphoto_myGrid)
	private GridView showallphoto_myGrid;

	@ViewInject(R.id.showallphoto_progressbar)
	private ProgressBar showallphoto_progressbar;

	public ImageBucket imageBucket;

	private AlbumGridViewAdapter gridImageAdapter;

	@OnClick(R.id.showallphoto_back)
	private void back(View v) {
		this.finish();
		AAnim.ActivityFinish(this);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		ViewUtils.inject(this);

		Intent intent = this.getIntent();
		// "p" defaults to 0, the first bucket. contentList must already be loaded by
		// MultiPicChooseActivity, or the lookup below fails.
		int p = intent.getIntExtra("p", 0);

		imageBucket = MultiPicChooseActivity.contentList.get(p);
		String bucketName = imageBucket.bucketName;
		showallphoto_headtitle.setText(bucketName);

		init();
		initListener();

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			gridImageAdapter.notifyDataSetChanged();

		}
	};

	private void init() {
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		// Registering here is paired with the unregister in onDestroy. This keeps the receiver
		// alive only while this screen exists.
		registerReceiver(broadcastReceiver, intentFilter);
		showallphoto_progressbar.setVisibility(View.GONE);
		gridImageAdapter = new AlbumGridViewAdapter(this, imageBucket.imageList);
		showallphoto_myGrid.setAdapter(gridImageAdapter);
	}

	private void initListener() {

		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
				// The cap is checked before adding. With nine already picked, checking another
				// photo unchecks it, hides its marker, shows a toast and returns without adding
				// anything. Unchecking a photo is never blocked.
				if ((Bimp.tempSelectBitmap.size() >= 9) && isChecked) {
					chooseBt.setVisibility(View.GONE);
					toggleButton.setChecked(false);
					Toast.makeText(ShowAllPhoto.this, "超出可选图片张数", 200).show();
					return;
				}

				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					// The bucket's own image object is stored, so removing it later finds that
					// same object taken from imageList.
					Bimp.tempSelectBitmap.add(imageBucket.imageList.get(position));
				} else {
					chooseBt.setVisibility(View.GONE);
					Bimp.tempSelectBitmap.remove(imageBucket.imageList.get(position));

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
