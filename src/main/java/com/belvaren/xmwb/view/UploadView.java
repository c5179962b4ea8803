/*
 * Lets the user attach up to nine images and uploads them to cloud storage through the Tencent
 * upload SDK. A tap on the select button opens an action sheet with gallery, camera and crop
 * choices, each gated on storage permissions. The host activity must forward its onActivityResult
 * here, so picked paths are compressed on worker threads and uploaded with the signature cached in
 * XmBellApp. Each successful upload appends a url and fileId entry to imageList, which backs the
 * grid adapter's preview and delete, and getImageListJson serializes that list.
 */
package com.belvaren.xmwb.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ImgSelectGridAdapter;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CompressUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.ImagePreview.ImagePagerActivity;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.AlertDialog;

/**
 *<p>
 * <strong>腾讯云文件上传</strong>
 * </p>
 */
public class UploadView implements View.OnClickListener {

	private Activity mActivity;
	private View view;

	/**
	 * 图片选择
	 */
	private TextView photo_select_tip;
	private LinearLayout photo_linear;
	private ImageButton photo_select;
	private GridView gridview;
	private ImgSelectGridAdapter adaper;

	/**
	 * 上传图片链接集合
	 */
	private List<TencentSelImgEntiry> imageList = new ArrayList<TencentSelImgEntiry>();
	// 当前文件的完整路径
	private String mFilePath = null;
	private Bitmap bitmap;
	private File currentfile;
	private int phototype;
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	// 图文上传类
	private PhotoUploadTask imgUploadTask = null;
	// 图片上传管理器
	private UploadManager mFileUploadManager = null;
	/**
	 * Upload callbacks post through this main-looper handler, so maxImageNum and the loading toast
	 * are only touched from the main thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Uploads still pending in the current batch. It is set to the number of picked paths and
	 * decremented once per success or failure, and the loading toast is hidden when it reaches 0.
	 */
	private int maxImageNum = 0;

	/**
	 * Position chosen for deletion, kept in a field so the dialog's delete listener, created
	 * later, can read it.
	 */
	private int currentIndex;

	public UploadView(Activity mActivity, View view) {
		this.mActivity = mActivity;
		this.view = view;
		initView(view);
		initData();
	}

	/**
	 * Clears each entry's bitmap before serializing so no bitmap goes into the JSON; this changes
	 * the entries in place, not a copy.
	 */
	public String getImageListJson() {
		for (TencentSelImgEntiry entiry : imageList) {
			entiry.setBitmap(null);
		}

		return Util.toJson(imageList);
	}

	public List<Bitmap> getImageLists() {
		return mBitmaps;
	}

	private void initView(View view) {

		photo_select_tip = (TextView) view
				.findViewById(R.id.text_photo_select_tip);

		photo_linear = (LinearLayout) view
				.findViewById(R.id.layout_photo_linear);
		photo_select = (ImageButton) view.findViewById(R.id.imgbtn_photo_select);
		gridview = (GridView) view.findViewById(R.id.gridview_photo);
	}

	private void initData() {

		photo_select.setOnClickListener(this);
		// With hasUploadButton returning true, the sign is requested up front and the upload
		// manager is created; the else branch only hides the picker row.
		if (hasUploadButton()) {
			// 获取上传图片签名
			getUploadImageSign(false);
			// 视频/图片上传管理器
			mFileUploadManager = new UploadManager(mActivity, "YOUR_APP_ID",
					Const.FileType.Photo, "persistenceId");
		} else {
			photo_linear.setVisibility(View.GONE);
		}

		// The anonymous adapter subclass supplies preview and delete over the same imageList that
		// uploads append to.
		adaper = new ImgSelectGridAdapter(mActivity, imageList) {

			@Override
			public void previewImages(int position) {
				ArrayList<String> list = new ArrayList<String>();
				for (TencentSelImgEntiry en : imageList) {
					list.add(en.getFileurl());
				}
				// Nothing opens for an empty list. An out-of-range position falls back to the
				// first image, so position 5 with 3 images opens index 0.
				if (list.size() > 0) {
					if (position >= list.size()) {
						position = 0;
					}
					Intent intent = new Intent(mActivity,
							ImagePagerActivity.class);
					intent.putExtra("image_urls", list);
					intent.putExtra("image_index", position);
					mActivity.startActivity(intent);
					AAnim.ActivityStartAnimation(mActivity);
				}
			}

			@Override
			public void deleteImages(final int position) {
				currentIndex = position;
				// Only entries with a non-empty file url get the confirm dialog. Its positive
				// button is labelled cancel and does nothing; the negative button removes the
				// entry at currentIndex and refreshes the grid.
				if (!"".equals(imageList.get(position).getFileurl())) {
					new AlertDialog(mActivity)
							.builder()
							.setTitle(
									ResUtil.getString(mActivity,
											R.string.text_toast_title))
							.setMsg("您确定要删除这张图片吗？")
							.setPositiveButton("取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									})
							.setNegativeButton("删除",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											imageList.remove(currentIndex);// 在画廊中删除图标
											adaper.setList(imageList);
											adaper.notifyDataSetChanged();
										}
									}).show();

				}

			}
		};

		gridview.setAdapter(adaper);

	}

	// ////////////////////////腾讯云平台图片上传///////////////////////////////////////
	// 是否有图片上传按钮 默认有
	public boolean hasUploadButton() {
		return true;
	}

	/**
	 * 获取上传视频/图片签名
	 */
	private boolean getUploadImageSign(Boolean isToast) {
		// Returns true at once when a cached sign exists. Otherwise it starts an asynchronous
		// fetch and returns false before that finishes; a successful fetch stores the sign in
		// XmBellApp for later uploads. When isToast is set, it first hides the loading toast and
		// shows a wait message.
		boolean b = false;

		if (!"".equals(XmBellApp.getImgUploadSign())) {
			b = true;
		} else {
			if (isToast) {
				MyApplication.ToastMgr.builder.hideToastLoading();
				ToastUtil.showToast_new(mActivity, "图片暂时不能上传，请稍等...",
						R.mipmap.failed_alert);
			}
			new bll_common(mActivity) {
				@Override
				public void onSuccess(String sign) {
					XmBellApp.setImgUploadSign(sign);
				}

				@Override
				public void onFailure(String msg) {
					MyApplication.ToastMgr.builder.hideToastLoading();
					ToastUtil.showToast_new(mActivity, msg,
							R.mipmap.failed_alert);
				}
			}.getDataInfo(UrlUtility.getSignUrl(), "sign", "获取Sign失败，图片暂时不能上传！",
					false);
		}

		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_photo_select:
			// 选择图片
			if (imageList.size() < 9) {
				// The sheet opens only while fewer than nine images are attached. With 3 attached,
				// the gallery item allows a multiple pick of up to 9 - 3 = 6.
				new ActionSheetDialog(mActivity)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("从手机相册获取",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										// Read and write storage permissions must both be granted
										// already. A missing one only shows a toast; no permission
										// request is made.
										if (ContextCompat
												.checkSelfPermission(
														mActivity,
														Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

											ToastUtil
													.showToast_new(
															mActivity,
															"请开通读取存储卡的权限！",
															R.mipmap.failed_alert);

										} else if (ContextCompat
												.checkSelfPermission(
														mActivity,
														Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
											ToastUtil
													.showToast_new(
															mActivity,
															"请开通读取存储卡的权限！",
															R.mipmap.failed_alert);
										} else {
											// 多选 MODE_MULTIPLE
											// 或者单选 MODE_SINGLE
											int mode = ImageSelectorActivity.MODE_MULTIPLE;
											// 裁剪
											boolean isCrop = false;
											// 更多参数请参考ImageSelectorActivity类
											ImageSelectorActivity
													.start(mActivity,
															9 - imageList
																	.size(),
															mode, true,
															isPreview,
															isCrop,
															isShowCamera,
															null);
										}

									}
								})
						.addSheetItem("打开照相机",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										if (ContextCompat
												.checkSelfPermission(
														mActivity,
														Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

											ToastUtil
													.showToast_new(
															mActivity,
															"请开通读取存储卡的权限！",
															R.mipmap.failed_alert);

										} else if (ContextCompat
												.checkSelfPermission(
														mActivity,
														Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
											ToastUtil
													.showToast_new(
															mActivity,
															"请开通读取存储卡的权限！",
															R.mipmap.failed_alert);
										} else {

											// The camera item allows a single image and passes a
											// literal true as the camera flag instead of
											// isShowCamera.
											int mode = ImageSelectorActivity.MODE_SINGLE;
											// 裁剪
											boolean isCrop = false;
											// 更多参数请参考ImageSelectorActivity类
											ImageSelectorActivity.start(
													mActivity, 1, mode, false,
													isPreview, isCrop,
													true, null);
										}
									}
								})
						.addSheetItem("相册裁剪",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// The crop item is a single pick from the gallery with
										// cropping turned on.
										if (ContextCompat
												.checkSelfPermission(
														mActivity,
														Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

											ToastUtil
													.showToast_new(
															mActivity,
															"请开通读取存储卡的权限！",
															R.mipmap.failed_alert);

										} else if (ContextCompat
												.checkSelfPermission(
														mActivity,
														Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
											ToastUtil
													.showToast_new(
															mActivity,
															"请开通读取存储卡的权限！",
															R.mipmap.failed_alert);
										} else {
											// 单选，从图库选择,多选 MODE_MULTIPLE
											// 或者单选 MODE_SINGLE
											int mode = ImageSelectorActivity.MODE_SINGLE;
											// 裁剪
											boolean isCrop = true;
											// 更多参数请参考ImageSelectorActivity类
											ImageSelectorActivity
													.start(mActivity,
															1,
															mode,
															true,
															isPreview,
															isCrop,
															isShowCamera,
															null);
										}
									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picker defaults read by the three sheet items when they start ImageSelectorActivity.
	 */
	boolean isPreview = true;
	boolean isShowCamera = false;

	/**
	 * Must be called from the host activity's onActivityResult. Only RESULT_OK results with
	 * request code 66 are handled. The picked path list sets maxImageNum (3 paths give 3), and
	 * each path is then compressed and uploaded.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 66) {
				List<String> images = (ArrayList<String>) data
						.getSerializableExtra(ImageSelectorActivity.EXTRA_OUTPUT_LIST);
				maxImageNum = images.size();
				LogUtil.a("选择图片数=", maxImageNum + "");
				// An empty pick shows no loading toast and starts no upload.
				if (maxImageNum > 0) {
					LogUtil.a("getImgUploadSign:",
							XmBellApp.getImgUploadSign());
					MyApplication.ToastMgr.builder.showToastLoading(mActivity,
							"正在上传...");

					for (String imgPath : images) {
						LogUtil.a("ImagePathList:", imgPath);
						// 压缩图片
						CompressJpeg(imgPath);

					}
				}
			}
		}

	}

	/**
	 * 压缩图片
	 * 
	 * @param path
	 */
	private void CompressJpeg(final String path) {

		// Each image gets its own new thread, so compression and the start of the upload stay off
		// the UI thread. The path returned by CompressUtil is the one uploaded, and the original
		// path is only passed along.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.a("原文件Path=", path);
				String Url = CompressUtil.imageCompressBitmap(path, 50);
				LogUtil.a("压缩文件=", Url);
				upLoadImage(path, Url);
			}
		}).start();

	}

	/**
	 * 上传图片
	 * 
	 * @param original_url
	 * @param compress_url
	 */
	private void upLoadImage(String original_url, String compress_url) {

		// Each call creates a new task and overwrites imgUploadTask, so the field holds only the
		// latest task; results arrive through this listener.
		imgUploadTask = new PhotoUploadTask(compress_url,
				new IUploadTaskListener() {
					// 任务处理成功的回调
					@Override
					public void onUploadSucceed(final FileInfo result) {
						LogUtil.a("腾讯云文件Path=", result.url);
						// The decrement runs first, so the last completion in the batch sees 0. If
						// that completion is a success, the loading toast is hidden here; if it is
						// a failure, the failure callback handles it.
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								maxImageNum--;
								if (maxImageNum == 0) {
									MyApplication.ToastMgr.builder.hideToastLoading();
								}
								TencentSelImgEntiry entiry = new TencentSelImgEntiry(
										result.url, result.fileId);
								// Entries are added in completion order, not selection order. The list
								// update and adapter refresh are posted to the main looper so they run on the UI thread.
								imageList.add(entiry);

								adaper.setList(imageList);
								// Errors from refreshing the adapter are logged and swallowed, so
								// later completions in the batch still run.
								try {
									adaper.notifyDataSetChanged();
								} catch (Exception e) {
									LogUtil.a(e.getMessage());
								}

							}
						});

					}

					// 任务状态变化的回调
					@Override
					public void onUploadStateChange(final ITask.TaskState state) {
						// 具体可用的状态参看TaskState

					}

					// / 上传进度的回调
					@Override
					public void onUploadProgress(long totalSize, long sendSize) {
						// Integer percent: 950 of 1000 bytes gives 95. Only values above 90 are
						// logged.
						long p = (long) (100 * sendSize / (totalSize * 1.0f));
						if (p > 90) {
							LogUtil.a("Demo", "上传进度: " + p + "%");
						}
					}

					@Override
					public void onUploadFailed(int errorCode, final String errorMsg) {
						// 任务处理失败的回调
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								maxImageNum--;
								LogUtil.a(errorMsg);
								ToastUtil.showToast_new(mActivity, "图片上传到云服务器失败",
										R.mipmap.failed_alert);
								// When the batch ends on a failure, the sign is checked again with
								// isToast true: an empty cached sign triggers a wait message and a
								// new fetch. The loading toast is then hidden.
								if (maxImageNum == 0) {
									getUploadImageSign(true);
									MyApplication.ToastMgr.builder.hideToastLoading();
								}
							}
						});

					};

				});

		imgUploadTask.setBucket("xmbell"); // 设置您所创建的Bucket名称. 注意:
											// 确保上传签名(Sign)对应当前的Bucket
		imgUploadTask.setAuth(XmBellApp.getImgUploadSign());

		// 启动上传
		mFileUploadManager.upload(imgUploadTask);

	}

}
