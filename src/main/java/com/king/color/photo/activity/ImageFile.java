/*
 * Shows a grid of photo folders supplied by FolderAdapter, with a text view that takes the grid's
 * place when the adapter has no folders. The cancel button, the back key, and a child result of 1
 * for request 1 all close the screen through finish(), which adds the exit animation.
 */
package com.king.color.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.king.color.photo.adapter.FolderAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ImageFile extends MBaseActivity {

	@ViewInject(R.id.imgfile_bt_cancle)
	private Button imgfile_bt_cancle;

	@ViewInject(R.id.myemptyText)
	private TextView myemptyText;
	@ViewInject(R.id.fileGridView)
	private GridView fileGridView;//显示文件夹list
	private FolderAdapter folderAdapter;//文件夹adapter

	@ViewInject(R.id.ap_title_ll_back)
	private LinearLayout ap_title_ll_back;
	@ViewInject(R.id.headerTitle)
	private TextView headerTitle;

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void finish() {
		// Calling finish() first and then playing the exit animation here means every closing path
		// gets the same transition.
		super.finish();
		AAnim.ActivityFinish(this);
	}

	@OnClick(R.id.imgfile_bt_cancle)
	private void cancleClick(View v) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child started with request code 1 that returns result code 1 closes this screen as
		// well. Any other code pair leaves the screen open and passes on to the base class.
		if (1 == requestCode) {
			if (1 == resultCode) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoalbum_image_file);
		// This must follow setContentView, since injection looks up the annotated views in the
		// layout just set.
		ViewUtils.inject(this);

		// The empty text is shown in the grid's place whenever the adapter reports zero folders.
		fileGridView.setEmptyView(myemptyText);
		headerTitle.setText("相册");
		// 绑定adapter
		folderAdapter = new FolderAdapter(this);
		fileGridView.setAdapter(folderAdapter);
	}
}
