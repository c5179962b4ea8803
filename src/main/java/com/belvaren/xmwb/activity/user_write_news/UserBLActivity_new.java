/*
 * Collects a tip-off submission (required text, optional phone and address, and images picked
 * through UploadImageHelper) and posts it to the contribution endpoint. Tapping submit builds base
 * parameters from UserLoginStore.createParams(). validateForm fills them only when the content is
 * non-empty, and submitComment then sends them through a RequestTask. On success the activity
 * returns result 1200 and closes. Image-picker results come back through onActivityResult and are
 * handed to the upload helper, which later supplies the "images" value.
 */
package com.belvaren.xmwb.activity.user_write_news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.task.RequestTask;
import com.belvaren.xmwb.common.util.ApiUrl;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.UploadImageHelper;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 爆料投稿页面
 */
@AILayout(R.layout.activity_user_disclose)
public class UserBLActivity_new extends AIBaseActivity {

	@AIView(R.id.my_disclose_submit) private TextView submitButton;
	@AIView(R.id.text_input_content) private EditText contentEditText;
	@AIView(R.id.et_disclose_phone) private EditText phoneEditText;
	@AIView(R.id.et_disclose_address) private EditText addressEditText;

	private String columnId;
	private UploadImageHelper uploadView;

	@Override
	public String getPageName() {
		return UserBLActivity_new.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// The helper must exist before validateForm reads getImages() and before onActivityResult
		// forwards picker results, so it is created in onCreate.
		uploadView = new UploadImageHelper(this, findViewById(R.id.upload_view));
		columnId = getIntent().getStringExtra("column_id");
	}

	@Override
	@AIClick({ R.id.my_disclose_cancel, R.id.my_disclose_submit })
	public void onClickCallbackSample(View view) {
		switch (view.getId()) {
		case R.id.my_disclose_cancel:
			finish();
			break;
		case R.id.my_disclose_submit:
			// A fresh parameter set is built on each tap, so a failed validation leaves nothing
			// half-filled for the next attempt.
			RequestParams params = UserLoginStore.createParams();
			if (validateForm(params)) {
				submitComment(params, submitButton);
			}
			break;
		default:
			break;
		}

	}

	public void submitComment(RequestParams params, final TextView submitButton) {
		// The button stays disabled while the request is in flight, so repeated taps cannot queue
		// duplicate posts; both callbacks re-enable it.
		submitButton.setClickable(false);
		new RequestTask(UserBLActivity_new.this) {
			@Override
			public void onSuccess(String result) {// 请求成功回调
				submitButton.setClickable(true);
				ToastUtil.show(UserBLActivity_new.this.context, "操作成功",
						R.mipmap.succeed_alert);
				Intent intent = new Intent();
				// The caller gets result 1200 with an empty intent only on success; on failure the
				// page stays open with its input, so the user can retry.
				UserBLActivity_new.this.setResult(1200, intent);
				UserBLActivity_new.this.finish();
			}

			@Override
			public void onFailure(String msg) {// 请求失败回调
				submitButton.setClickable(true);
				ToastUtil.show(UserBLActivity_new.this.context, msg, R.mipmap.failed_alert);
			}
		}.request(ApiUrl.getContributionUrl(), params, "操作失败", "code");
	}

	/*
	 * 校验输入内容并填充投稿参数
	 */
	public boolean validateForm(RequestParams params) {
		String phone = phoneEditText.getText().toString().trim();
		String disclose = contentEditText.getText().toString().trim();
		String address = addressEditText.getText().toString().trim();
		// The timestamp uses the device's default time zone and a 24-hour clock, giving a
		// 19-character string such as year-month-day hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String newsDate = sdf.format(new Date(System.currentTimeMillis()));

		boolean result = true;
		// Only the content is required; trimming makes whitespace-only input count as empty. Phone
		// and address may be blank, and a blank address is still sent as an empty location.
		if (TextUtils.isEmpty(disclose)) {
			ToastUtil.show(getContext(), "请输入您要爆料或投诉的内容",
					R.mipmap.failed_alert);
			result = false;
		} else {
			if (TextUtils.isEmpty(phone)) {
				// With no phone, the fixed title "投稿" is used; otherwise the phone number is sent
				// as the title.
				params.add("title", "投稿");
			} else {
				params.add("title", phone);
			}
			params.add("sourceMaterialData.content", disclose);
			params.add("tags", "0");
			params.add("newsDate", newsDate);
			// These fields are always sent as "0"; only content, title, location and images come
			// from the user.
			params.add("contributorAddress", "0");
			params.add("contributorLocation", "0");
			params.add("location", address);
			params.add("pointx", "0");
			params.add("pointy", "0");
			params.add("images", uploadView.getImages());
			params.add("sourceType", "contribution");
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uploadView.onActivityResult(requestCode, resultCode, data);
	}

}
