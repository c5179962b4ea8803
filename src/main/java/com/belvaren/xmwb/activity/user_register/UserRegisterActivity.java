/*
 * Runs a phone-number registration screen: the user asks for an SMS code, enters it with a
 * password, and submits. The get-code click checks the number's format and starts a 60-second
 * countdown on the code button. It then calls checkUser, which asks the server whether the number
 * can register and, only when the reply says so, calls sendSmsCode. Both code requests end the
 * countdown early on their reply, which re-enables the button. Submit checks phone, password and
 * code in that order before register posts them, and success closes the screen. One shared text
 * watcher restyles the submit button as the required fields fill.
 */
package com.belvaren.xmwb.activity.user_register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ZeroDistanceActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.ActivityAnimUtil;
import com.belvaren.xmwb.common.util.ApiRequest;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.HashMap;

@AILayout(R.layout.activity_userregister_new)
public class UserRegisterActivity extends AIBaseActivity {

	@AIView(R.id.register_input_phone)
	private EditText phoneInput;
	@AIView(R.id.register_input_verification)
	private EditText verificationInput;
	@AIView(R.id.register_get_verification)
	private TextView verificationButton;
	@AIView(R.id.register_input_pwd)
	private EditText passwordInput;
	@AIView(R.id.register_input_invitation)
	private EditText invitationInput;
	@AIView(R.id.register_submit_btn)
	private Button submitButton;

	private String phone;
	private String password;
	private String invitation;

	/**
	 * Created once in onCreate and shared by the click handler and the request callbacks, which
	 * start and stop it.
	 */
	private SendCodeCountDown countDown;
	private int count = 0;

	@Override
	public String getPageName() {
		return UserRegisterActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupInputs();
		// Runs 60 000 ms with a tick every 1 000 ms, so the button counts down in whole seconds
		// from about 60.
		countDown = new SendCodeCountDown(60000, 1000);
	}

	private void setupInputs() {
		// Six characters is also the length at which the watcher moves focus to the password
		// field.
		verificationInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// The invitation field has no watcher, so it never affects the submit button's look.
		InputChangeWatcher textWatcher = new InputChangeWatcher();
		phoneInput.addTextChangedListener(textWatcher);
		verificationInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
	}

	@Override
	@AIClick({ R.id.register_get_verification, R.id.register_submit_btn,
			R.id.iv_finish, R.id.tv_goto_login, R.id.tv_user_service })
	public void onClickCallbackSample(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
		case R.id.tv_goto_login:
			finish();
			break;
		case R.id.register_get_verification:
			phone = phoneInput.getText().toString().trim();
			boolean isValidPhone1 = isValidPhone(phone);
			if (!isValidPhone1) {
				ToastUtil.show(context, "请输入有效的手机号码！", R.mipmap.failed_alert);
			} else {
				// Started before the server check returns, so the button is disabled from the
				// first tick while the check is pending.
				countDown.start();
				checkUser(phone, this);
			}
			break;

		case R.id.register_submit_btn:
			phone = phoneInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			invitation = invitationInput.getText().toString().trim();
			String verification = verificationInput.getText().toString().trim();

			boolean isValidPhone = isValidPhone(phone);
			if (!isValidPhone) {
				ToastUtil.show(context, "请输入有效的手机号码！", R.mipmap.failed_alert);
			} else {
				boolean isValidPassword = isValidPassword(password);
				if (!isValidPassword) {
					ToastUtil.show(context, "请输入有效的密码！", R.mipmap.failed_alert);
				} else {
					// Only emptiness is checked here; a code shorter than six characters still
					// reaches register.
					boolean isValidVerification = !TextUtils
							.isEmpty(verification);
					if (!isValidVerification) {
						ToastUtil.show(context, "请输入验证码！", R.mipmap.failed_alert);
					} else {
						register(phone, password, verification, v, this);
					}
				}
			}
			break;

		case R.id.tv_user_service:
			startActivityWithExtra(ZeroDistanceActivity.class, "url_style",
					"user_service_clause");
			break;
		default:
			break;
		}
	}

	/*
	 * 注册
	 */
	private void register(final String phone, String password, String smsCode,
			final View v, Activity activity) {
		// Blocks repeated taps until one of the callbacks below makes the button clickable again.
		v.setClickable(false);
		MyApplication.NoticeHelper.builder.showDialog(this, "正在发送...");
		Gson gson = new Gson();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phone);
		map.put("password", password);
		map.put("smsCode", smsCode);
		new ApiRequest(activity) {

			@Override
			public void onSuccess(String json) {
				LogUtil.log("json==" + json);
				v.setClickable(true);
				MyApplication.NoticeHelper.builder.dismissDialog();
				ToastUtil.show(UserRegisterActivity.this.context, "注册成功", R.mipmap.succeed_alert);
				UserRegisterActivity.this.finish();

				// Reports the registration to the TCAgent analytics library, using the phone
				// number as an anonymous account.
				TCAgent.onRegister(phone, TDAccount.AccountType.ANONYMOUS, "示例用户");
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.log("msg==" + msg);
				v.setClickable(true);
				MyApplication.NoticeHelper.builder.dismissDialog();
				ToastUtil.show(UserRegisterActivity.this.context, msg, R.mipmap.failed_alert);
			}
		}.request(AppConstant.XM_USER, gson.toJson(map), "register", "注册失败");
	}

	/*
	 * 各输入框是否填写完整
	 */
	private boolean isFormFilled() {
		String phone = phoneInput.getText().toString().trim();
		String ver = verificationInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString().trim();
		// Each field is trimmed first, so whitespace alone counts as empty.
		return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(ver)
				&& !TextUtils.isEmpty(pwd);
	}

	/*
	 * 验证手机号格式
	 */
	private boolean isValidPhone(String phone) {
		// Requires exactly 11 digits beginning with 1; a 10-digit string or one with a leading "+"
		// fails.
		return TextUtils.isEmpty(phone) ? false : phone
				.matches("^(1)\\d{10}$");
	}

	/*
	 * 验证密码格式
	 */
	private boolean isValidPassword(String aPassword) {
		// Allows 6 to 12 letters, digits or underscores; "abc12" (5 chars) fails and "abc_123"
		// passes.
		return TextUtils.isEmpty(aPassword) ? false : aPassword
				.matches("^[0-9a-zA-Z_]{6,12}$");
	}

	/*
	 * 检查手机号是否可注册，可用时发送验证码
	 */
	private void checkUser(final String mobile, final Activity activity) {
		Gson gson = new Gson();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		new ApiRequest(activity) {

			@Override
			public void onSuccess(String json) {
				LogUtil.log("json==" + json);
				// If the reply lacks this text, no code is sent and nothing is shown, so the
				// countdown runs to its end.
				if (json.contains("此用户可使用")) {
					UserRegisterActivity.this.sendSmsCode(mobile, "register", activity);
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.log("msg==" + msg);
				ToastUtil.show(UserRegisterActivity.this.context, msg, R.mipmap.failed_alert);
				// Calling onFinish directly resets the button text and enables it; cancel then
				// stops any further ticks.
				countDown.onFinish();
				countDown.cancel();
			}
		}.request(AppConstant.XM_USER, gson.toJson(map), "checkUser", "");
	}

	/*
	 * 发送验证码 mobile：手机号 type：发送类型（注册时为 register）
	 */
	private void sendSmsCode(String mobile, String type, Activity activity) {
		MyApplication.NoticeHelper.builder.showDialog(this, "正在发送...");
		Gson gson = new Gson();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("type", type);
		new ApiRequest(activity) {

			@Override
			public void onSuccess(String json) {
				LogUtil.log("json==" + json);

				MyApplication.NoticeHelper.builder.dismissDialog();
				ToastUtil.show(UserRegisterActivity.this.context, json, R.mipmap.succeed_alert);
				verificationInput.requestFocus();
				// Focuses the code field and toggles the soft keyboard so the user can type the
				// code at once.
				InputMethodManager m = (InputMethodManager) verificationInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The button is reset right after a successful send, so another code can be
				// requested immediately.
				countDown.onFinish();
				countDown.cancel();
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.log("msg==" + msg);

				MyApplication.NoticeHelper.builder.dismissDialog();
				countDown.onFinish();
				countDown.cancel();
				ToastUtil.show(UserRegisterActivity.this.context, msg, R.mipmap.failed_alert);
			}
		}.request(AppConstant.XM_USER, gson.toJson(map), "pushCode", "");
	}

	private void startActivityWithExtra(Class<?> clazz, String name,
			String value) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(name, value);
		// Uses the base class's context field for both the intent and the launch.
		context.startActivity(intent);
		ActivityAnimUtil.playEnterAnimation(this);
	}

	private class SendCodeCountDown extends CountDownTimer {

		public SendCodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on every tick, so the button stays disabled and colored until onFinish.
			verificationButton.setEnabled(false);
			verificationButton.setTextColor(getResources().getColor(
					R.color.color_countdown));
			// Integer division drops the remainder; 45 900 ms shows as "45秒".
			verificationButton.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			verificationButton.setText("点击刷新");
			verificationButton.setEnabled(true);
		}
	}

	/**
	 * 输入变化监听
	 */
	private class InputChangeWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Because the watcher is shared, this check runs on edits to any of the three fields,
			// moving focus to the password field whenever the code field holds six characters.
			if (verificationInput.getText().length() == 6) { // 验证码输入完毕自动切换焦点到密码输入框
				passwordInput.requestFocus();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so the button switches back to its normal look as soon as any
			// required field is cleared.
			if (isFormFilled()) { // 表单内容是否填写完整
				submitButton.setBackground(getResources().getDrawable(
						R.drawable.btn_submit_selected_shape));
				submitButton.setText("完成提交");
			} else {
				submitButton.setBackground(getResources().getDrawable(
						R.drawable.btn_submit_normal_shape));
				submitButton.setText("即将完成");
			}
		}
	}
}
