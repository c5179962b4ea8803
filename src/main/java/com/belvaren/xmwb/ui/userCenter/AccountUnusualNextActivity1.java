/*
 * Collects an account appeal. initData reads the verified phone number and SMS code from the
 * intent and shows the ban end; the user then fills four text fields and picks a photo from the
 * gallery, and submit hands everything to the UnbindPresenter. The picked photo lives in
 * applyBitmap, and setApplyPhoto is the only place that changes it, which keeps the preview and
 * the delete link in step. The presenter answers through LoadCallback: onLoadSuccess returns to
 * the main screen, while onLoadError only shows a toast so the user can retry.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.callback.LoadCallback;
import com.belvaren.xmwb.ui.presenter.UnbindPresenter;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.UiUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账号异常申诉：填写申诉资料并上传照片. Reached from AccountUnusualActivity (logged in) and
 * AccountUnusualNologinActivity with the verified "phone" and "smsCode", the ban end time
 * "forbideEndTime" (a unix time in seconds, or the text "禁止登录") and "isloginTag".
 */
public class AccountUnusualNextActivity1 extends BaseActivity<UnbindPresenter> implements LoadCallback {
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK_PHOTO = 1001;
    /** Longest side of the photo sent with the appeal, in pixels. */
    private static final int MAX_PHOTO_SIDE = 1024;

    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.tv_down_letter)
    TextView tvDownLetter;
    @BindView(R.id.et_input_name)
    EditText etInputName;
    @BindView(R.id.et_input_userid)
    EditText etInputUserid;
    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.et_input_account)
    EditText etInputAccount;
    @BindView(R.id.unusual_submit_btn)
    Button unusualSubmitBtn;
    @BindView(R.id.tv_forbidTime)
    TextView tvForbidTime;
    @BindView(R.id.iv_apply_pic)
    ImageView ivApplyPic;
    @BindView(R.id.tv_del_pic)
    TextView tvDelPic;

    private String phone;
    private String smsCode;
    /**
     * Null until a photo has been picked and decoded; submit refuses to send while it is null.
     */
    private Bitmap applyBitmap;

    @Override
    public String getPageName() {
        return AccountUnusualNextActivity1.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_unusual_next1;
    }

    @Override
    protected UnbindPresenter createPresenter() {
        return new UnbindPresenter(this);
    }

    @Override
    public void initView() {
        // The delete link starts hidden because no photo is picked yet; setApplyPhoto shows it
        // once there is one.
        tvDelPic.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // phone and smsCode are used only as arguments to submitUnbind; a missing extra leaves
        // them null.
        phone = getIntent().getStringExtra("phone");
        smsCode = getIntent().getStringExtra("smsCode");
        tvForbidTime.setText(describeForbidTime(getIntent().getStringExtra("forbideEndTime")));
    }

    /**
     * "禁止登录" and other text is shown as it is; a unix time becomes "禁言至 yyyy-MM-dd HH:mm:ss".
     */
    private String describeForbidTime(String forbidEndTime) {
        // Both null and "" give an empty line.
        if (TextUtils.isEmpty(forbidEndTime)) {
            return "";
        }
        // Only all-digit text is treated as a time, so "禁止登录" falls through and is shown
        // unchanged. A digit string that AppUtils.parseTimestamp cannot turn into a Date is also
        // shown as the raw number.
        if (TextUtils.isDigitsOnly(forbidEndTime)) {
            Date date = AppUtils.parseTimestamp(forbidEndTime);
            if (date != null) {
                // The pattern uses 24-hour HH and the default time zone, so a ban ending at 3 pm
                // local time shows as 15:00:00.
                return "禁言至 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            }
        }
        return forbidEndTime;
    }

    @OnClick({R.id.iv_finish, R.id.tv_down_letter, R.id.unusual_submit_btn, R.id.iv_apply_pic, R.id.tv_del_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_down_letter:
                //下载申诉承诺书
                try {
                    // Hands the letter address to whatever app handles ACTION_VIEW. startActivity
                    // throws when no app does, and the catch turns that into a toast instead of a
                    // crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.appealLetterUrl)));
                } catch (Exception e) {
                    UiUtils.showCustomToast(this, "无法打开下载地址", R.mipmap.failed_alert);
                }
                break;
            case R.id.iv_apply_pic:
                //选择申诉照片
                Intent pick = new Intent(Intent.ACTION_PICK);
                // Asking for images from the external media store limits the picker to pictures;
                // the chosen item's content URI comes back in onActivityResult.
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    startActivityForResult(pick, REQUEST_PICK_PHOTO);
                } catch (Exception e) {
                    UiUtils.showCustomToast(this, "无法打开相册", R.mipmap.failed_alert);
                }
                break;
            case R.id.tv_del_pic:
                setApplyPhoto(null);
                break;
            case R.id.unusual_submit_btn:
                submit();
                break;
        }
    }

    /**
     * Checks the fields in screen order; the first empty one is reported and nothing is sent.
     */
    private void submit() {
        String name = etInputName.getText().toString().trim();
        String userId = etInputUserid.getText().toString().trim();
        String tel = etInputPhone.getText().toString().trim();
        String reason = etInputAccount.getText().toString().trim();
        // The order of the checks decides the message: with name and ID number both empty, only
        // the name message shows.
        if (TextUtils.isEmpty(name)) {
            UiUtils.showCustomToast(this, "请输入真实姓名", R.mipmap.failed_alert);
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            UiUtils.showCustomToast(this, "请输入身份证号码", R.mipmap.failed_alert);
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            UiUtils.showCustomToast(this, "请输入联系电话", R.mipmap.failed_alert);
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            UiUtils.showCustomToast(this, "请填写申诉说明", R.mipmap.failed_alert);
            return;
        }
        if (applyBitmap == null) {
            UiUtils.showCustomToast(this, "请上传申诉照片", R.mipmap.failed_alert);
            return;
        }
        // Every text value is trimmed before sending, and the Bitmap shown in the preview is the
        // one passed for upload.
        presenter.submitUnbind(this, phone, smsCode, name, userId, reason, tel, applyBitmap, unusualSubmitBtn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so BaseActivity still sees every result. A cancelled pick (not
        // RESULT_OK) or one with no URI leaves the current photo untouched.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decodePhoto(data.getData());
            if (bitmap == null) {
                UiUtils.showCustomToast(this, "图片读取失败", R.mipmap.failed_alert);
            } else {
                setApplyPhoto(bitmap);
            }
        }
    }

    /**
     * null clears the preview and hides the delete link, while a bitmap shows both, so the link is
     * visible exactly when there is a photo to remove.
     */
    private void setApplyPhoto(Bitmap bitmap) {
        applyBitmap = bitmap;
        if (bitmap == null) {
            ivApplyPic.setImageDrawable(null);
            tvDelPic.setVisibility(View.GONE);
        } else {
            ivApplyPic.setImageBitmap(bitmap);
            tvDelPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the picked image scaled down so that its longest side is at most MAX_PHOTO_SIDE.
     */
    private Bitmap decodePhoto(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels. It uses up the
            // stream, which is why the stream is opened again for the second pass.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // The sample size is doubled each step because the decoder uses powers of two. For a
            // 4000x3000 photo: 4000/1 and 4000/2 are both above 1024, 4000/4 = 1000 is not, so the
            // sample is 4 and the bitmap is 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_PHOTO_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure to open or read the URI returns null, which onActivityResult reports as
            // a failed read.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The appeal is stored; the main screen is brought back (it closes the account screens
     * above it).
     */
    @Override
    public void onLoadSuccess(String data, int position) {
        UiUtils.showCustomToast(this, TextUtils.isEmpty(data) ? "申诉已提交" : data, R.mipmap.succeed_alert);
        Intent intent = new Intent(this, MainActivity.class);
        // finish() is still called below, so this screen goes away even when no MainActivity was
        // in the task and a new one is started on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityTransitions.applyForwardTransition(this);
        finish();
    }

    @Override
    public void onLoadError(String errorMsg) {
        // An empty error message falls back to a generic failure text; the entered data and the
        // photo stay in place so the user can submit again.
        UiUtils.showCustomToast(this, TextUtils.isEmpty(errorMsg) ? "申诉提交失败" : errorMsg, R.mipmap.failed_alert);
    }
}
