/*
 * Shows the signed-in user's profile (nickname, phone, inviter and a round avatar) from the user
 * entity held by the application, and sends taps to the pages that edit each field. Changing the
 * avatar is a chain of asynchronous steps. onCreate fetches an upload sign. A tap on the head
 * opens the image selector once storage permissions are held. onActivityResult compresses the
 * chosen file into mFilePath. upLoadImg sends that file to the cloud bucket with the sign.
 * uploadServer reports the returned URL to the backend and redraws the avatar from the local file.
 * The fields sign, message and mFilePath carry state between these steps.
 */
package com.belvaren.xmwb.activity.user_center;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.CompressUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

@AILayout(R.layout.activity_user_information)
public class InformationActivity extends AIBaseActivity {
    final String TAG = InformationActivity.class.getSimpleName();
    @AIView(R.id.rl_phone)
    private RelativeLayout rl_phone;
    @AIView(R.id.rl_modifyPwd)
    private RelativeLayout rl_modifyPwd;
    @AIView(R.id.tv_phone)
    private TextView tv_phone;
    @AIView(R.id.tv_invitation)
    private TextView tv_invitation;
    @AIView(R.id.tv_nickname)
    private TextView tv_nickname;
    @AIView(R.id.iv_head)
    private ImageView iv_head;

    /**
     * Holds the last decoded avatar; it is assigned only inside the UI-thread runnable in
     * uploadServer.
     */
    private Bitmap bitmap;
    private File currentfile;

    @Override
    public String getPageName() {
        return InformationActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sign request starts before anything else, so it has the most time to return before
        // the user taps the avatar. mode is set to 2 here and passed on unchanged to the image
        // selector.
        super.onCreate(savedInstanceState);
        getUploadImageSign();
        mode = 2;
        // Only one of the two rows is tappable. A non-empty phone locks the phone row and enables
        // password change; a null or empty phone does the reverse.
        if (mXmBellApp.userEntity.getPhone() != null && mXmBellApp.userEntity.getPhone().length() > 0) {
            rl_phone.setEnabled(false);
            rl_modifyPwd.setEnabled(true);
        } else {
            rl_phone.setEnabled(true);
            rl_modifyPwd.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        // Runs every time the page comes back, so edits made in the pages opened from here, which
        // write into the same user entity, show without a reload.
        super.onResume();
        tv_nickname.setText(mXmBellApp.userEntity.getUsername());
        tv_phone.setText(mXmBellApp.userEntity.getPhone());
        tv_invitation.setText(mXmBellApp.userEntity.getInvitatePerson());
        String url = XmBellApp.getInstence().userEntity.getPhoto();
        loadImage(url, iv_head);
    }

    /**
     * Only the listed view ids are bound to this callback; other views never reach it.
     */
    @AIClick(
            {R.id.rl_phone, R.id.iv_head, R.id.tv_head, R.id.rl_modifyPwd, R.id.iv_back, R.id.rl_nickname,
                    R.id.rl_invitation})
    @Override
    public void onClickCallbackSample(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_phone:
                intent = new Intent(this, PhoneDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head:
            case R.id.tv_head:
                // Changing the avatar needs the upload sign. Without it, the stored failure text
                // is shown instead, and that text is still empty if the sign request has not
                // answered yet.
                if (TextUtils.isEmpty(sign)) {
                    ToastUtil.showToast_new(context, message, R.mipmap.failed_alert);
                    return;
                }
                showDialog();
                // Records a page-view event with the codes exactly as given.
                CollectReadNumUtil.PVcollect(this, "", "", "1006", "10003","","","");
                break;
            case R.id.rl_modifyPwd:
                intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_nickname:
                intent = new Intent(this, ModifyNickNameActivity.class);
                startActivity(intent);
                break;
            // The inviter can be set only once. The editor opens only while no inviter is
            // recorded; after that, a tap does nothing.
            case R.id.rl_invitation:
                if (TextUtils.isEmpty(mXmBellApp.userEntity.getInvitatePerson())) {
                    Intent start = new Intent(this, ModifyInvitationCodeActivity.class);
                    startActivity(start);
                }
                break;
        }
    }
    /**
     * Passed as the second flag to ImageSelectorActivity.start; onCreate sets it to 2.
     */
    private int mode;

    private void showDialog() {
        // Both the read and the write storage permission must already be granted. If either is
        // missing, a toast asks the user to enable storage access and the selector is not opened;
        // this method never requests the permission itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast_new(context, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
        } else {//已获取读取权限
            //判断写入权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast_new(context, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
            } else {//已获取写入权限
                // The locals name the selector flags: camera shown, preview and crop on, rotation
                // off. The chosen image comes back through onActivityResult.
                boolean showCamera = true;
                boolean enablePreview = true;
                boolean enableCrop = true;
                boolean rotateEnable = false;
                ImageSelectorActivity.start(this, 1, mode, showCamera, enablePreview, enableCrop, rotateEnable, null);

            }
        }

    }

    private void loadImage(String url, ImageView imageView) {
        // ImageUtil loads the URL into the view drawn as a circle.
        ImageUtil.setCircleImageLoader(url, imageView, true);
    }

    /**
     * Upload auth string from the server; it stays empty until the sign request succeeds.
     */
    private String sign = "";
    /**
     * Error text from a failed sign request, shown when the avatar is tapped without a sign.
     */
    private String message = "";
    /**
     * Each call builds a new UploadManager that replaces the previous one, then asks the server
     * for the value under key "sign". The second argument is the failure text handed to
     * HttpCilentUtil. The callbacks only assign fields and touch no views.
     */
    private void getUploadImageSign() {
        //初始化实例
        mFileUploadManager = new UploadManager(this, "YOUR_TENCENT_APP_ID", Const.FileType.Photo, "persistenceId");
        HttpCilentUtil.getInstence()
                .getdata(UrlUtility.getSignUrl(), "获取Sign失败，图片暂时不能上传", "sign", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String val) {
                LogUtil.i("getdata==resJSON>", "sign received");
                sign = val;
            }

            @Override
            public void onFailure(String msg) {
                message = msg;
            }
        });
    }


    //上传图片到腾讯云上
    private UploadManager mFileUploadManager = null;
    private void upLoadImg() {
        // This starts a new sign request but does not wait for it; setAuth below reads sign as it
        // is at that moment.
        if (TextUtils.isEmpty(sign)) {
            getUploadImageSign();
        }
        // The loading toast stays up until the cloud upload fails or the server call finishes;
        // each of those paths hides it.
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        LogUtil.i(TAG, "mFilePath: " + mFilePath);
        PhotoUploadTask fileUploadTask = new PhotoUploadTask(mFilePath, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                LogUtil.i(TAG, "upload succeed: " + result.url);
                uploadServer(result.url);

            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(InformationActivity.this.context, "图片上传到云服务器失败", R.mipmap.failed_alert);


            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Percentage sent, truncated. For example, sendSize 512 and totalSize 2048 give
                // 51200 / 2048.0 = 25.0, logged as 25.
                final long p = (long) (100 * sendSize / (totalSize * 1.0f));
                LogUtil.a("Demo", "上传进度: " + p + "%");

            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }
        });

        // The file goes to the fixed bucket "xmbell" and is authorised with the current sign.
        fileUploadTask.setBucket("xmbell");
        fileUploadTask.setAuth(sign);

        mFileUploadManager.upload(fileUploadTask);
    }

    //上传图片到服务器
    private void uploadServer(final String url) {
        // With no user entity, the loading toast is cleared and nothing is saved. Otherwise the
        // cloud URL is sent to the backend through the head-picture URL built from the entity, and
        // the reply is read under key "message".
        if (mXmBellApp.userEntity == null) {
            MyApplication.ToastMgr.builder.hideToastLoading();
        } else {
            HttpCilentUtil.getInstence()
                    .get(UrlUtility.getModifyHeadPictureUrl(mXmBellApp.userEntity, url), "message", new HttpCilentUtil.CallBack() {
                        @Override
                        public void onSuccess(String json) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            // Storing the URL in the entity lets onResume show the new avatar on
                            // later visits; modUserInfo is then called with this activity and
                            // null.
                            mXmBellApp.userEntity.setPhoto(url);
                            // The avatar is redrawn from the compressed local file rather than
                            // downloaded from the URL. It is posted with runOnUiThread so that
                            // iv_head is touched only on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapFactory.Options option = new BitmapFactory.Options();
                                    //图片大小为原来的1/2
                                    option.inSampleSize = 2;
                                    bitmap = BitmapFactory.decodeFile(mFilePath, option);
                                    iv_head.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
                                }
                            });
                            UserUtil.modUserInfo(InformationActivity.this, null);
                            // The success toast shows the text the server returned under key
                            // "message".
                            ToastUtil.showToast_new(InformationActivity.this.context, json, R.mipmap.succeed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            ToastUtil.showToast_new(InformationActivity.this.context, msg, R.mipmap.failed_alert);

                        }
                    });
        }
    }

    /**
     * Path of the compressed copy of the chosen image. It is set in onActivityResult and read by
     * upLoadImg and by the decode in uploadServer.
     */
    private String mFilePath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 66 is handled; a cancel or any other code goes straight
        // to super. The first entry of "outputList" is compressed with 50 passed to CompressUtil,
        // and that new path is uploaded.
        if (resultCode == RESULT_OK && requestCode == 66) {
            ArrayList<String> path = (ArrayList<String>) data.getSerializableExtra("outputList");
            //压缩图片
            mFilePath = CompressUtil.imageCompressBitmap(path.get(0), 50);
            //上传图片
            upLoadImg();

        }

        // super runs for every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
