/*
 * Runs a form for applying to become a community liaison: name, ID card number, birthday, contact
 * and door address, education, and agreement to the protocol. The ID card number is checked when
 * the field loses focus and as soon as it reaches 15 or 18 characters; a valid number fills in the
 * birthday. One popup serves both the birthday picker and the education picker, and its confirm
 * callback tells them apart by view id. Submitting runs check(), disables the button, posts the
 * fields, and on success marks the user's type, returns result 1220 and finishes.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.List;

@AILayout(R.layout.activity_apply_seeder)
public class ApplySeedUserActivity extends AIBaseActivity {
	@AIView(R.id.et_name)
	private EditText et_name;
	@AIView(R.id.et_idcard)
	private EditText et_idcard;

	@AIView(R.id.et_address)
	private EditText et_address;

	@AIView(R.id.et_dooraddress)
	private EditText et_dooraddress;

	@AIView(R.id.tv_education)
	private TextView tv_education;

	@AIView(R.id.tv_birthday)
	private TextView tv_birthday;

	@AIView(R.id.ch_protocol)
	private CheckBox ch_protocol;

	@AIView(R.id.img_idcard)
	private ImageView img_idcard;

	/**
	 * Shared popup; the view id given to each show call is handed back in onConfirmClick to pick
	 * the field to fill.
	 */
	private PopTypeSelect settingPop;

	/**
	 * Education options read from the types_education.json file through FileUtil.
	 */
	private List<TypeEntity> list_education;

	final String TAG = ApplySeedUserActivity.class.getSimpleName();

	@Override
	public String getPageName() {
		return ApplySeedUserActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}

	private void initData() {
		list_education = FileUtil.getTypeEntityForJson(context,
				"types_education.json");
		settingPop = new PopTypeSelect(this, 0.7f);
		settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {

			@Override
			public void onConfirmClick(String str, int viewid) {
				if (viewid == R.id.layout_birthday_select) {
					// A placeholder choice containing "请选择" clears the field, so check() sees it
					// as empty and asks the user to choose.
					if (str.contains("请选择")) {
						tv_birthday.setText("");
					} else {
						tv_birthday.setText(str);
					}
				} else if (viewid == R.id.layout_education_select) {
					if (str.contains("请选择")) {
						tv_education.setText("");
					} else {
						tv_education.setText(str);
					}
				}

			}
		});

	}

	private void initView() {
		CommonTitleView titleview = new CommonTitleView(this,
				findViewById(R.id.commonTitle)) {
			@Override
			public String getTitleText() {
				return "申请成为社区联络员";
			}

			@Override
			public boolean hasRightButton() {
				return false;
			}

			@Override
			public void onTouchLeftButton() {
				finish();
			}

			@Override
			public boolean hasBottomLine() {
				return true;
			}

		};
		et_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String str = et_idcard.getText().toString().trim();
					// An empty field just hides the status icon; no validation runs.
					if (!"".equals(str)) {
						String errormsg = Util.IDCardValidate(str);
						img_idcard.setVisibility(View.VISIBLE);
						// The code treats an empty string from IDCardValidate as valid and
						// anything else as the message to show.
						if (!"".equals(errormsg)) {
							img_idcard
									.setBackgroundResource(R.mipmap.input_error);
							ToastUtil.showToast_new(context, errormsg,
									R.mipmap.failed_alert);

						} else {

							// A valid number overwrites any birthday picked earlier with the one
							// derived from the ID card.
							tv_birthday.setText(Util.getIdCardBirthday(str));
							img_idcard.setBackgroundResource(R.mipmap.input_ok);
						}
					} else {
						img_idcard.setVisibility(View.GONE);
					}

				}
			}
		});
		et_idcard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int start,
					int before, int count) {
				// Validates only at the two accepted lengths, 15 or 18, so partial input while
				// typing raises no error toast.
				if (str.length() == 15 || str.length() == 18) {
					String idcard = et_idcard.getText().toString().trim();
					if (!"".equals(str)) {
						String errormsg = Util.IDCardValidate(idcard);
						img_idcard.setVisibility(View.VISIBLE);
						if (!"".equals(errormsg)) {
							img_idcard
									.setBackgroundResource(R.mipmap.input_error);
							ToastUtil.showToast_new(context, errormsg,
									R.mipmap.failed_alert);
						} else {
							tv_birthday.setText(Util.getIdCardBirthday(idcard));
							img_idcard.setBackgroundResource(R.mipmap.input_ok);
						}
					} else {
						img_idcard.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	@AIClick({ 2131624136, 2131624140, 2131624145, 2131624144 })
	public void onClickCallbackSample(View view) {
		switch (view.getId()) {
		case R.id.submit_btn:
			if (check()) {
				// The button stays disabled while the request is in flight, and both callbacks in
				// btn_submit enable it again, so repeated taps cannot send duplicate submissions.
				view.setClickable(false);
				btn_submit(view);
				// The page-view event is recorded when the submission starts, whatever the
				// outcome.
				CollectReadNumUtil.PVcollect(this, "", "", "1006", "10002", "",
						"", "");
			}
			break;
		case R.id.layout_birthday_select:
			// The current birthday text is passed to the date popup along with the view.
			settingPop.showDatePop(context, view, tv_birthday.getText()
					.toString());
			break;
		case R.id.layout_education_select:
			settingPop.showTypeSelectPop(context, view, list_education);
			break;

		}
	}

	public void btn_submit(final View view) {
		// Starts from the logged-in user's request params, so the form fields are sent with the
		// user's login params.
		RequestParams params = UserUtil.getLoginUserParams();
		params.add("name", et_name.getText().toString());
		params.add("idcard", et_idcard.getText().toString());
		params.add("birthday", tv_birthday.getText().toString());
		// County and street are always sent empty; the form has no inputs for them.
		params.add("county", "");
		params.add("street", "");
		params.add("address", et_address.getText().toString());
		params.add("dooraddress", et_dooraddress.getText().toString());
		params.add("education", tv_education.getText().toString());

		new bll_common(this) {
			@Override
			public void onSuccess(String code) {
				view.setClickable(true);
				ToastUtil.showToast_new(ApplySeedUserActivity.this.context, "提交成功",
						R.mipmap.succeed_alert);
				// Updates only the in-memory user entity; it is not fetched again from the server.
				XmBellApp.getInstence().userEntity.setUsertype("1");

				Intent intent = new Intent();
				// Result code 1220 tells the calling screen that the application was submitted.
				ApplySeedUserActivity.this.setResult(1220, intent);
				ApplySeedUserActivity.this.finish();
			}

			@Override
			public void onFailure(String msg) {
				view.setClickable(true);
				ToastUtil.showToast_new(ApplySeedUserActivity.this.context, msg, R.mipmap.failed_alert);
			}
		}.saveUserSubmitInfo(UrlUtility.getSeederSubmitUrl(), params, "操作失败",
				"code");
	}

	/**
	 * Checks fields in a fixed order (name, ID card present, ID card valid, birthday, address,
	 * door address, education, protocol) and shows only the first failure's message. It returns
	 * true only when every check passes.
	 */
	private boolean check() {

		boolean res = false;

		if (TextUtils.isEmpty(et_name.getText().toString())) {
			ToastUtil.showToast_new(context, "请输入姓名", R.mipmap.failed_alert);
		} else if (TextUtils.isEmpty(et_idcard.getText().toString())) {
			ToastUtil.showToast_new(context, "请输入身份证号",
					R.mipmap.failed_alert);
		} else {
			String errormsg = Util.IDCardValidate(et_idcard.getText()
					.toString());
			if (!("").equals(errormsg)) {
				ToastUtil.showToast_new(context, errormsg,
						R.mipmap.failed_alert);
			} else if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
				ToastUtil.showToast_new(context, "请选择出生日期",
						R.mipmap.failed_alert);
			} else if (TextUtils.isEmpty(et_address.getText().toString())) {
				ToastUtil.showToast_new(context, "请输入联系地址",
						R.mipmap.failed_alert);
			} else if (TextUtils.isEmpty(et_dooraddress.getText().toString())) {
				ToastUtil.showToast_new(context, "请输入门牌地址",
						R.mipmap.failed_alert);
			} else if (TextUtils.isEmpty(tv_education.getText().toString())) {
				ToastUtil.showToast_new(context, "请选择学历", R.mipmap.failed_alert);
			} else if (!ch_protocol.isChecked()) {
				ToastUtil.showToast_new(context, "请阅读并同意社区联络员《声明协议》",
						R.mipmap.failed_alert);
			} else {
				res = true;
			}
		}
		return res;
	}
}
