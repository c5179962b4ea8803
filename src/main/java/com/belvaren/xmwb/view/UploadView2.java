/*
 * Manages a photo-attachment area inside a given layout: a button opens a sheet offering a gallery
 * pick or a camera capture, and the returned image is decoded to a downsampled bitmap and uploaded
 * with a stored signature. Each successful upload adds an entry and its bitmap to two parallel
 * lists shown in a grid, and tapping a grid item offers to delete it. The host activity must
 * forward onActivityResult here, because both the pick and the capture use request code 1 and only
 * phototype records which one was started.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ImgSelectGridAdapter;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.AlertDialog;

public class UploadView2 implements View.OnClickListener {
	private Activity mActivity;
	private View view;
	/**
	 * Entries backing the grid adapter; onClick offers a new pick only while there are fewer than
	 * 9.
	 */
	private List<TencentSelImgEntiry> imageList = new ArrayList<TencentSelImgEntiry>();
	private GridView gridview;
	private ImageButton photo_select;
	private LinearLayout photo_linear;
	private TextView photo_select_tip;
	private ImgSelectGridAdapter adaper;
	/**
	 * Camera output file, set by createphoto and read back in onActivityResult when phototype is
	 * 0.
	 */
	private File currentfile;
	/**
	 * Set to 1 for a gallery pick and 0 for a camera capture; onActivityResult branches on it
	 * because both requests share code 1.
	 */
	private int phototype;
	/**
	 * Stored when a grid item is tapped so the delete button's handler, which runs later, knows
	 * which entry to remove.
	 */
	private int currentIndex;
//进行腾讯上传需要的变量
	private String mFilePath = null;
	/**
	 * Most recently decoded image, attached to the new entry only when its upload succeeds.
	 */
	private Bitmap bitmap;
	private List<Bitmap> mBitmaps=new ArrayList<Bitmap>();
	private PhotoUploadTask imgUploadTask = null;
	private UploadManager mFileUploadManager = null;
	/**
	 * Bound to the main looper so the adapter refresh after an upload callback runs on the UI
	 * thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 获取腾讯上传的图片字段list（JSON）
	 */
	public String getImageListJson() {
		//序列化前清空bitmap，只保留图片字段
		for (TencentSelImgEntiry entiry : imageList) {
			// Clearing the bitmaps is permanent, so after this call the entries no longer hold
			// their images, though mBitmaps still does.
			entiry.setBitmap(null);
		}
		return Util.toJson(imageList);
	}
	/**
	 * Returns the internal list itself, so callers see later uploads and deletions.
	 */
	public List<Bitmap> getImageLists(){
		return mBitmaps;
		
	}
	
	public UploadView2(Activity activity, View v) {
		super();
		this.mActivity = activity;
		this.view = v;
		// initView must run first because initData uses the views it finds.
		initView(v);
		initData();
	}

	private void initView(View v) {
		photo_select_tip = (TextView) v.findViewById(R.id.text_photo_select_tip);
		photo_linear = (LinearLayout) v.findViewById(R.id.layout_photo_linear);
		photo_select = (ImageButton) v.findViewById(R.id.imgbtn_photo_select);
		gridview = (GridView) v.findViewById(R.id.gridview_photo);
	}

	private void initData() {
		photo_select.setOnClickListener(this);
		if (hasUploadButton()) {
			// A sign is requested only when the cached one is empty; otherwise the cached value is
			// reused.
			if ("".equals(XmBellApp.getImgUploadSign())) {
				getUploadImageSign();
			}
			mFileUploadManager = new UploadManager(mActivity,"YOUR_APP_ID", Const.FileType.Photo, "persistenceId");
		} else {
			photo_linear.setVisibility(View.GONE);
		}
		adaper = new ImgSelectGridAdapter(mActivity, imageList);
		gridview.setAdapter(adaper);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long index) {
				// The adapter's id argument, not position, is used as the index into both lists.
				currentIndex = (int) index;
				// Only entries with a non-empty fileurl open the delete dialog.
				if (!"".equals(imageList.get((int) index).getFileurl())) {
					new AlertDialog(mActivity)
							.builder()
							.setTitle(
									ResUtil.getString(mActivity,
											R.string.text_toast_title))
							.setMsg("您确定要删除这张图片吗？")
							.setPositiveButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).setNegativeButton("删除", new View.OnClickListener() {
								// The button labelled delete is the negative one; the positive
								// one, labelled cancel, does nothing.
								@Override
								public void onClick(View v) {
									imageList.remove(currentIndex);
									mBitmaps.remove(currentIndex);
									adaper.setList(imageList);
									adaper.notifyDataSetChanged();
								}
							}).show();
				}
			}

		});
	}

	/**
	 * Returns true here, so initData takes the upload branch unless a subclass overrides this
	 * public method.
	 */
	public boolean hasUploadButton() {
		return true;
	}

	private void getUploadImageSign() {

		// The select button stays hidden while the sign request runs, so no upload can start
		// without a sign.
		photo_select.setVisibility(View.GONE);

		new bll_common(mActivity) {

			@Override
			public void onSuccess(String sign) {
				photo_select.setVisibility(View.VISIBLE);
				XmBellApp.setImgUploadSign(sign);
			}

			@Override
			public void onFailure(String error_message) {
				// On failure the button stays hidden and the tip text says images cannot be
				// uploaded.
				photo_select.setVisibility(View.GONE);
				photo_select_tip.setText("图片不能上传");
				ToastUtil.showToast_new(mActivity, error_message,
						R.mipmap.failed_alert);
			}

		}.getDataInfo(UrlUtility.getSignUrl(), "sign",
				"获取Sign失败，图片暂时不能上传！", false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_photo_select:
			// With 9 entries already present, a dialog states the limit instead of opening the
			// sheet.
			if (imageList.size() < 9) {
				new ActionSheetDialog(mActivity).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("从手机相册获取", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										phototype = 1;
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										mActivity.startActivityForResult(
												Intent.createChooser(intent,
														"选择图片"), 1);
									}
								})
						.addSheetItem("打开照相机", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										phototype = 0;
										createphoto();
									}
								}).show();
			} else {
				ToastUtil.AlertDialog(mActivity,
						String.format("最多可以上传%s张图片！", 9));
			}
			break;

		default:
			break;
		}

	}
	//腾讯上传图片
	private void upLoadImg() {
		// The loading toast is hidden again on each path: empty sign, upload success and upload
		// failure.
		MyApplication.ToastMgr.builder.showToastLoading(mActivity,"正在上传...");
		// With no sign yet, a new sign request starts and this image is not retried; the user must
		// pick it again.
		if ("".equals(XmBellApp.getImgUploadSign())) {
			MyApplication.ToastMgr.builder.hideToastLoading();
			ToastUtil.showToast_new(mActivity, "图片暂时不能上传，请稍等...",R.mipmap.failed_alert);
			getUploadImageSign();
		} else {
			imgUploadTask = new PhotoUploadTask(mFilePath, new IUploadTaskListener() {
						public void onUploadSucceed(FileInfo result) {
							LogUtil.a("Demo", "upload succeed: " + result.url);
							MyApplication.ToastMgr.builder.hideToastLoading();
							TencentSelImgEntiry entiry = new TencentSelImgEntiry(result.url, result.fileId);
							entiry.setBitmap(bitmap);
							// mBitmaps grows here in step with imageList. Deleting a grid item
							// removes it from both lists.
							mBitmaps.add(bitmap);
							imageList.add(entiry);
							adaper.setList(imageList);
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										adaper.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						public void onUploadStateChange(ITask.TaskState state) {}
						public void onUploadProgress(long totalSize,long sendSize) {
							// For example, 512 bytes sent of 2048 gives 100 * 512 / 2048.0 = 25
							// percent.
							long progress = (long) ((100 * sendSize) / (totalSize * 1.0f));
							LogUtil.a("Demo", "上传进度: " + progress + "%");
						}
						public void onUploadFailed(int errorCode, String msg) {
							ToastUtil.showToast_new(mActivity, "图片上传到服务器失败", R.mipmap.failed_alert);
							MyApplication.ToastMgr.builder.hideToastLoading();
						}
					});
			// Bucket and auth must be set on the task before it is handed to the manager.
			imgUploadTask.setBucket("xmbell");
			imgUploadTask.setAuth(XmBellApp.getImgUploadSign());
			mFileUploadManager.upload(imgUploadTask);
		}
	}
	//拍照
	public void createphoto() {
		String SDState = Environment.getExternalStorageState();
		File myfile = null;
		// The image directory is created only when external storage is mounted; the same check
		// then gates the capture.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			myfile = new File(AppConstant.imgPath);
			if (!myfile.exists()) {
				myfile.mkdir();
			}
		}

		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			// The file name is fixed, so each capture overwrites the previous photo, and mFilePath
			// points at it until the next one.
			currentfile = new File(myfile, "phone.jpg");
			if (!currentfile.exists()) {
				try {
					currentfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showToast_new(mActivity, "照片创建失败!",
							R.mipmap.failed_alert);
					return;
				}

			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full image to this file, so the result handler reads the file
			// rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentfile));
			mActivity.startActivityForResult(intent, 1);
		} else {
			ToastUtil.showToast_new(mActivity, "sdcard无效或没有插入!",
					R.mipmap.failed_alert);
		}

	}

//回调结果处理
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results also check requestCode, while the gallery branch accepts any code once
		// the result is OK.
		if (phototype == 0) {
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					BitmapFactory.Options option1 = new BitmapFactory.Options();
					// inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes to
					// 2000x1500, a quarter of the pixels; the upload still sends the file at
					// mFilePath.
					option1.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(currentfile.getPath(),option1);
					mFilePath = currentfile.getPath();
					LogUtil.a("当前图片路径：", mFilePath);
					upLoadImg();
				}
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri selectedImage = data.getData();
						mFilePath = getAbsoluteImagePath(mActivity, selectedImage);
						LogUtil.e("mFilePath=="+mFilePath);
						BitmapFactory.Options option1 = new BitmapFactory.Options();
						option1.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(mFilePath,option1);
						LogUtil.a("当前图片路径：", mFilePath);
						upLoadImg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column; if the direct
	 * query gives no cursor, it treats the URI's encoded path as a file path and looks it up among
	 * external images whose DATA equals it.
	 */
	public String getAbsoluteImagePath(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, proj, null, null, null);
		if (cursor == null) {
			String imgPath = uri.getEncodedPath();
			StringBuffer buff = new StringBuffer();
			// Builds the selection "(_data=?)" so the path is bound as an argument rather than
			// placed into the query text.
			buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
					.append("=").append("?").append(")");
			cursor = contentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
					buff.toString(), new String[] { imgPath }, null);
		}
		int column_index = (cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		LogUtil.e("column_index==>" + column_index + "，cursor.getCount()=="+cursor.getCount());
		// Only the first matching row is read.
		cursor.moveToFirst();
		String filePath = cursor.getString(column_index);
		cursor.close();
		return filePath;
	}
}
