/*
 * Base activity whose onCreate opens the database through DBManager if needed and sets up shared
 * preferences, an HTTP helper, the image loader and two display configurations for subclasses, so
 * subclasses must call super.onCreate before using these fields. updateData and updateEnd bracket
 * a request with one non-cancelable progress dialog that is built on first use, and onDestroy
 * closes it.
 */
package com.belvaren.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belvaren.db.DBManager;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 旧版界面的基类：打开旧版数据库（DBManager），偏好设置 spu、网络请求 httpUtils、图片加载 mImageLoader 及两套显示参数，
 * 以及请求期间的加载提示（updateData 显示，updateEnd 关闭）。
 */
public class MBaseActivity extends FragmentActivity {

	protected SPUtil spu;
	protected HttpUtils httpUtils;
	protected ImageLoader mImageLoader;
	/** 普通图片：加载中、失败都显示默认图 */
	protected DisplayImageOptions diOp1;
	/** 大图：不缓存在内存里 */
	protected DisplayImageOptions diOp2;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked on every activity creation, so whichever screen starts first opens the database
		// and later ones skip it.
		if (DBManager.getInstance().getHelper() == null) {
			DBManager.getInstance().init(getApplicationContext());
		}
		spu = SPUtil.getInstance(getApplicationContext());
		// Each activity gets its own HttpUtils, while the ImageLoader is one shared instance.
		httpUtils = new HttpUtils();
		mImageLoader = ImageLoader.getInstance();
		diOp1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// No loading placeholder and no memory cache, so large images do not push smaller ones out
		// of memory; both configurations decode as RGB_565, which halves bitmap memory compared
		// with ARGB_8888 at the cost of transparency.
		diOp2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 开始提交数据：显示加载提示 */
	protected void updateData() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.msg_loading));
			loadingDialog.setCancelable(false);
		}
		// Skips show when the dialog is already up or the activity is finishing, since showing a
		// dialog on a finishing window can fail.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	/** 数据提交结束：关闭加载提示 */
	protected void updateEnd() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses before super.onDestroy so the dialog is not left attached to a window being
		// destroyed.
		updateEnd();
		super.onDestroy();
	}
}
