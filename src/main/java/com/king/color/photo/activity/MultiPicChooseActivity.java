/*
 * Manages up to nine picked pictures held in the shared list Bimp.tempSelectBitmap. A grid shows
 * each pick and, while fewer than nine are picked, one extra add cell at the end. Tapping the add
 * cell slides up a popup offering the camera, the album screen or cancel. Tapping a pick opens
 * GalleryActivity at its index. Init loads the album buckets into the static contentList, which
 * ShowAllPhoto reads by index. onRestart refreshes the grid after those other screens change the
 * shared list.
 */
package com.king.color.photo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.king.color.photo.util.AlbumHelper;
import com.king.color.photo.util.Bimp;
import com.king.color.photo.util.ImageBucket;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MultiPicChooseActivity extends MBaseActivity {

	@ViewInject(R.id.mc_title_ll_back)
	private LinearLayout mc_title_ll_back;

	@ViewInject(R.id.multi_bt_clear)
	private Button multi_bt_clear;

	@ViewInject(R.id.noScrollgridview)
	private GridView noScrollgridview;
	private GridAdapter adapter;

	/**
	 * Add-cell icon, decoded in Init and drawn by getView at the position equal to the current
	 * pick count.
	 */
	public static Bitmap bitmap;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Static so that ShowAllPhoto can pick a bucket by index. backClick clears it, so Init must
	 * load it again before another screen reads it.
	 */
	public static ArrayList<ImageBucket> contentList;
	private AlbumHelper helper;
	private View root;


	@OnClick(R.id.mc_title_ll_back)
	private void backClick(View v) {
		LogUtils.i("size-->" + Bimp.tempSelectBitmap.size());
		// Leaving through back reports result code 1994 and empties the bucket list before
		// closing.
		setResult(1994);
		contentList.clear();
		System.gc();
		MultiPicChooseActivity.this.finish();
	}

	@OnClick(R.id.multi_bt_clear)
	private void clearAll(View v) {
		Bimp.tempSelectBitmap.clear();
		System.gc();
		adapter.notifyDataSetChanged();
		isShowOkBt();
	}

	/**
	 * The label always shows the pick count out of nine. For example, 3 picks gives "清除(3/9)" and
	 * the button stays clickable. With 0 picks the same label form shows 0 and clicks are
	 * disabled.
	 */
	private void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			multi_bt_clear.setText("清除(" + Bimp.tempSelectBitmap.size() + "/9)");
			multi_bt_clear.setClickable(true);
		} else {
			multi_bt_clear.setText("清除(" + Bimp.tempSelectBitmap.size() + "/9)");
			multi_bt_clear.setClickable(false);
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private boolean shape;

		private int selectedPosition = -1;
		private LayoutInflater inflater;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Examples: with 4 picks there are 5 cells, and cell 4 is the add cell. With 9 picks there
		 * are exactly 9 cells and no add cell.
		 */
		public int getCount() {
			// 未选满9张时多出一格用于添加
			int count = Bimp.tempSelectBitmap.size() == 9 ? Bimp.tempSelectBitmap.size() : Bimp.tempSelectBitmap.size() + 1;
			return count;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/** A selected picture, or the add cell after the last one. */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given. A recycled view reuses
			// the holder stored in its tag.
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.item_published_grida, arg2, false);
				holder = new ViewHolder();
				holder.image = (ImageView) arg1.findViewById(R.id.item_grida_image);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// Only the add cell has a position equal to the list size. Because getCount drops that
			// cell at nine picks, a full list only reaches the else branch with positions 0 to 8.
			if (arg0 == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(bitmap);
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(arg0).getBitmap());
			}
			return arg1;
		}

	}

	public void Init() {

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		contentList = helper.getImagesBucketList(false);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		LogUtils.i("contentList->" + contentList.size());
		// The popup is built once and reused. Focus and outside-touch let a tap outside it or the
		// back key dismiss it, and the empty background drawable lets outside touches register.
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Each of the three popup buttons dismisses the popup after its own action: camera, album
		// screen, or nothing.
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtils.i("bt2");
				Intent mintent = new Intent(MultiPicChooseActivity.this, AlbumActivity.class);
				MultiPicChooseActivity.this.startActivity(mintent);
				AAnim.ActivityStartAnimation(MultiPicChooseActivity.this);
				pop.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the add cell slides in the popup's inner layout and shows the popup at
				// the bottom of root.
				if (position == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(MultiPicChooseActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(MultiPicChooseActivity.this, GalleryActivity.class);
					// "ID" carries the grid position, which matches the picture's index in
					// Bimp.tempSelectBitmap.
					intent.putExtra("ID", position);
					MultiPicChooseActivity.this.startActivity(intent);
					AAnim.ActivityStartAnimation(MultiPicChooseActivity.this);
				}
			}
		});

		isShowOkBt();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is started for a result under request code TAKE_PICTURE.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
		AAnim.ActivityStartAnimation(MultiPicChooseActivity.this);
	}

	private static final int TAKE_PICTURE = 0x000001;

	@Override
	public void finish() {
		super.finish();
		AAnim.ActivityFinish(this);
	}

	@Override
	public void onBackPressed() {
		backClick(null);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the popup needs an anchor view for showAtLocation.
		root = getLayoutInflater().inflate(R.layout.activity_selectimg, null);
		setContentView(root);
		ViewUtils.inject(this);
		// Init uses the injected grid and clear button, so it must run after injection.
		Init();
	}

	@Override
	protected void onRestart() {
		// On returning from the album or gallery screens, the shared pick list may have changed,
		// so the grid and the clear label are redrawn.
		adapter.notifyDataSetChanged();
		isShowOkBt();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getString(String key) {
		return null;
	}

}
