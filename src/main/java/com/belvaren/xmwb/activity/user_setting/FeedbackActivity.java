/*
 * Runs a feedback screen whose right action button sends the user's comment and contact details to
 * the server. The click handler reads both fields, requires each to be non-empty, and passes them
 * to submitFeedback. That method shows a progress dialog and adds the user id, device id and a
 * fixed OS type. It then posts the data to the news endpoint's "feedback" method. On success both
 * inputs are cleared and the server's reply is shown. On failure its message is shown, and the
 * left action button closes the screen.
 */
package com.belvaren.xmwb.activity.user_setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.ApiRequest;
import com.belvaren.xmwb.common.util.DeviceUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.HashMap;

@AILayout(R.layout.activity_feedback_new)
public class FeedbackActivity extends AIBaseActivity{
	@AIView(R.id.et_input)
	private EditText contentInput; //内容
	@AIView(R.id.et_input_contact)
	private EditText contactInput; //联系方式
	private final String TAG = FeedbackActivity.class.getSimpleName();
	private String content;
	private String contact;
	
	@Override
	public String getPageName() {
		return FeedbackActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@AIClick({R.id.actionbar_right_ibtn, R.id.actionbar_common_left_ibtn})
	public void onClickCallbackSample(View v) {
		// Read before the switch, so this runs on the close click too.
		content = contentInput.getText().toString().trim();
		contact = contactInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.actionbar_common_left_ibtn:
			finish();
			break;
			
		case R.id.actionbar_right_ibtn:
			// Content is checked before contact, so only the first missing field is reported.
			if(TextUtils.isEmpty(content)){
				ToastUtil.show(context, "请输入意见内容", R.mipmap.failed_alert);
			}else if(TextUtils.isEmpty(contact)){
				ToastUtil.show(context, "请输入QQ,电话或邮箱哦", R.mipmap.failed_alert);
			}else{
				submitFeedback(context, v, content, contact);
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 意见反馈
	 */
	private void submitFeedback(final Context context, final View v, String content, String contact) {
		// Dismissed in both callbacks below.
		MyApplication.NoticeHelper.builder.showDialog(this, "正在发送...");
		Gson gson = new Gson();  
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Stays -1 when the user info or its uid is null or not a number. Only
		// NullPointerException and NumberFormatException are caught here.
		int uid = -1;
		
		try {
			uid = Integer.parseInt(AppState.getInstance().userInfo.getXMWBApp_Uid());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		map.put("uid", uid);
		map.put("contactifo", contact);
		map.put("content", content);
		map.put("deviceid", DeviceUtil.getDeviceId(context));
		// Sent as the constant 1 with every request.
		map.put("ostype", 1);
		
		new ApiRequest(this) {
			@Override
			public void onSuccess(String json) {
				MyApplication.NoticeHelper.builder.dismissDialog();
				contentInput.setText("");
				contactInput.setText("");
				// Re-sets each hint to its own text after the fields are emptied.
				contentInput.setHint(contentInput.getHint().toString());
				contactInput.setHint(contactInput.getHint().toString());
				// After clearing, both lengths are 0, so each cursor is placed at the start.
				contentInput.setSelection(contentInput.getText().length());
				contactInput.setSelection(contactInput.getText().length());
				// The server's reply text is shown as the success message.
				ToastUtil.show(context, json, R.mipmap.succeed_alert);
			}

			@Override
			public void onFailure(String msg) {
				MyApplication.NoticeHelper.builder.dismissDialog();
				ToastUtil.show(context, msg, R.mipmap.failed_alert);
			}
		}.request(AppConstant.XM_NEWS, gson.toJson(map), "feedback", "");
		
	}
	
}
