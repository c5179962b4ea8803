/*
 * Lets the user pick or take photos, compresses each one, uploads it to cloud storage, and shows
 * the uploaded images in a grid. Uploads are authorised by a sign kept in AppState, fetched once
 * when the views are built and again when it is still empty at upload time or the last upload
 * fails. The left title button opens an action sheet whose three items start ImageSelectorActivity
 * in different modes. Its result, handled with request code 66, sets pendingUploads to the number
 * of paths and starts one background thread per image. Each success appends to selectedImages and
 * refreshes the grid on the main thread, and the loading dialog closes when the counter reaches
 * zero.
 */
package com.belvaren.xmwb.activity.sample;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.SelectedImageAdapter;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.net.ResultCallback;
import com.belvaren.xmwb.common.util.ImageCompressor;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.belvaren.xmwb.view.TitleBar;
import com.belvaren.xmwb.widget.NoScrollGridView;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import zhangphil.iosdialog.widget.ActionSheetDialog;

@AILayout(R.layout.activity_main1)
public class ImageSelectActivity extends AIBaseActivity {

    @AIView(R.id.gridview_photo)
    private NoScrollGridView photoGrid;//九宫格布局

    private TitleBar titleBar;
    private SelectedImageAdapter imageAdapter;
    /**
     * Backing list shared with SelectedImageAdapter; only successful uploads add entries to it.
     */
    private List<TencentSelImgEntiry> selectedImages = new ArrayList<>();
    // 参数控制相关
    int maxSelectNum = AppConstant.maxSelectNum;
    int selectMode = 1;
    boolean showCamera = true;//是否显示拍照按钮
    boolean multiSelect = true;
    boolean cropEnabled = false;//是否裁剪
    boolean compressEnabled = false;//是否压缩

    private String signCache = null;//腾讯云sign
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Count of uploads still outstanding in the current batch. onActivityResult sets it, and each
     * success or failure lowers it by one, so it reaches 0 once every image has reported.
     */
    private int pendingUploads = 0;//上传图片个数

    /**
     * Holds only the most recent task; every uploadPhoto call replaces it.
     */
    private PhotoUploadTask uploadTask = null;//腾讯云图片上传实例
    private UploadManager uploadManager = null;

    @Override
    public String getPageName() {
        return ImageSelectActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

        titleBar = new TitleBar(this, findViewById(R.id.commonTitle)) {
            @Override
            public void onTouchLeftButton() {
                // The three sheet items differ only in the arguments passed to
                // ImageSelectorActivity.start; only the gallery item allows up to maxSelectNum
                // images.
                new ActionSheetDialog(ImageSelectActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从手机相册获取", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImageSelectorActivity.start(ImageSelectActivity.this, maxSelectNum, 1, true, multiSelect, false, compressEnabled, null);
                            }
                        })
                        .addSheetItem("打开照相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImageSelectorActivity.start(ImageSelectActivity.this, 1, 2, false, multiSelect, false, true, null);
                            }
                        })
                        .addSheetItem("相册裁剪", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImageSelectorActivity.start(ImageSelectActivity.this, 1, 2, true, multiSelect, true, false, null);
                            }
                        }).show();
            }

            @Override
            public int getLeftButtonRes() {
                return R.mipmap.btn_slidingmenu;
            }

            @Override
            public boolean hasRightButton() {
                return true;
            }

            @Override
            public boolean hasBottomLine() {
                return false;
            }
        };
        photoGrid.setVisibility(View.VISIBLE);
        imageAdapter = new SelectedImageAdapter(this, selectedImages);
        photoGrid.setAdapter(imageAdapter);
        // Requested early so that a sign is usually stored in AppState before the user picks
        // images.
        requestSign(false);//请求sign

        // uploadPhoto depends on this manager being created here before any selection result
        // arrives.
        uploadManager   = new UploadManager(this, "YOUR_TENCENT_APP_ID", Const.FileType.Photo, "persistenceId");
    }

    private void requestSign(final Boolean reupload) {
        // Nothing happens when a sign is already stored. With reupload true, the caller's loading
        // dialog is closed and the user is asked to wait, because this call only fetches the sign;
        // its success callback just saves it to AppState and does not start uploads.
        if ("".equals(AppState.getSign())) {
            if (reupload) {
                MyApplication.NoticeHelper.builder.dismissLoading();
                ToastUtil.show(context, "图片暂时不能上传，请稍等...", R.mipmap.failed_alert);
            }
            new ResultCallback(this) {
                @Override
                public void onSuccess(String result) {
                    LogUtil.debug("sign:", "received");
                    AppState.setSign(result);
                }

                @Override
                public void onFailure(String error_info) {
                    MyApplication.NoticeHelper.builder.dismissLoading();
                    ToastUtil.show(ImageSelectActivity.this.context, error_info, R.mipmap.failed_alert);
                }
            }.request(SearchParams.getSignUrl(), "sign", "获取Sign失败，图片暂时不能上传！", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uploads start only when the result is RESULT_OK and the request code is 66.
        if(resultCode == RESULT_OK){
            if (requestCode == 66) {
                ArrayList<String> imgPaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                // The counter is set to the full batch size before any thread starts, e.g. 3 for
                // three paths, so an early finisher cannot bring it to 0 too soon.
                pendingUploads = imgPaths.size();
                LogUtil.debug("选择图片数=", pendingUploads + "");
                if(pendingUploads > 0){
                    MyApplication.NoticeHelper.builder.showLoading(this, "正在上传...");
                    // With no sign stored, the paths of this selection are not uploaded or kept;
                    // requestSign(true) closes the dialog and shows the wait message.
                    if ("".equals(AppState.getSign())) {
                        requestSign(true);//重新请求sign
                    } else {
                        //本地图片地址集合
                        for (final String assetPath : imgPaths){
                            compressAndUpload(assetPath);
                        }
                    }
                }
            }
        }
    }

    private void compressAndUpload(final String assetPath) {
        // Compression and upload run off the main thread, one new thread per image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("原文件Path=", assetPath);
                String compressPath = ImageCompressor.compress(assetPath, 50);
                LogUtil.debug("压缩文件true=", compressPath);
                String compressPath2 = ImageCompressor.compress(assetPath, 50, false);
                LogUtil.debug("压缩文件false=", compressPath2);
                String compressPath3 = ImageCompressor.compress(assetPath, 50);
                LogUtil.debug("压缩文件自带=", compressPath3);
                uploadPhoto(assetPath, compressPath);//压缩文件上传到腾讯云服务器
            }
        }).start();
    }

    //上传图片到腾讯云服务器
    private void uploadPhoto(final String assetPath, String compressPath) {
        uploadTask = new PhotoUploadTask(compressPath, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                LogUtil.debug("腾讯云文件Path=", result.url);
                // The dialog closes when this decrement brings the count to zero, which happens on
                // whichever image reports last.
                pendingUploads--;
                if (pendingUploads == 0) {//所有图片上传成功
                    MyApplication.NoticeHelper.builder.dismissLoading();
                }
                TencentSelImgEntiry si = new TencentSelImgEntiry(result.url, result.fileId);
                selectedImages.add(si);
                imageAdapter.setData(selectedImages);
                // The grid refresh is posted to mainHandler, so notifyDataSetChanged always runs
                // on the main thread whatever thread delivers this callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            imageAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            LogUtil.debug(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(long total, long uploaded) {
                // Percentage as a long, e.g. 950 of 1000 bytes gives 95000 / 1000.0 = 95; only
                // values above 90 are logged.
                long progress = (long) ((100 * uploaded) / (total * 1.0f));
                if (progress > 90) {
                    LogUtil.debug("Demo", "上传进度: " + progress + "%");
                }
            }

            @Override
            public void onUploadFailed(final int errorCode, String errorMsg) {
                // A failure also counts as finished, so the batch can still reach 0. requestSign
                // fetches only when AppState holds no sign, so with a sign already stored the
                // final failure just closes the dialog.
                pendingUploads--;
                LogUtil.debug(errorMsg);
                ToastUtil.show(context, "上传图片到云服务器失败", R.mipmap.failed_alert);
                if (pendingUploads == 0) {
                    requestSign(true);//重新请求sign
                    MyApplication.NoticeHelper.builder.dismissLoading();
                }
            }
        });
        // The sign is read from AppState when each task is built, so a sign fetched later affects
        // only tasks built after it arrives.
        uploadTask.setBucket("xmbell");//设置图片上传后的空间名
        uploadTask.setAuth(AppState.getSign());//设置sign
        uploadManager.upload(uploadTask);//上传图片到腾讯云
    }
}
