/*
 * Shows the details of one complaint: it reads the complaint id from the launching intent, fetches
 * the record over HTTP for the logged-in user, parses the JSON into a ComplaintBeen and then fills
 * the text views and a three-step progress indicator. The complaintBeen field is the shared state
 * and stays null until the request succeeds, so load and handleStat may only run from the success
 * callback. A loading toast is shown for the request and is hidden on both success and failure.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_user_complant_details)
public class UserCompanitDetailsActivity extends AIBaseActivity {

	final String TAG = UserCompanitDetailsActivity.class.getSimpleName();
	@AIView(R.id.tv_title)
	private TextView tv_title;
	@AIView(R.id.tv_main)
	private TextView tv_main;
	@AIView(R.id.tv_address)
	private TextView tv_address;
	@AIView(R.id.tv_recontent)
	private TextView tv_recontent;
	@AIView(R.id.tv_content)
	private TextView tv_content;
	@AIView(R.id.ll_state)
	private LinearLayout ll_state;

	/**
	 * Set only in onSuccess and read by load and handleStat; null before the response arrives.
	 */
	private ComplaintBeen complaintBeen;

	@Override
	public String getPageName() {
		return UserCompanitDetailsActivity.class.getSimpleName();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		new CommonTitleView(this, findViewById(R.id.commonTitle)) {

			@Override
			public String getTitleText() {
				return "投诉详情";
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
		// getExtras returns null when the intent carries no extras, so the launcher must always
		// supply a Bundle with an "id" string; a missing key gives a null id that is still passed
		// to getDetailUserComplaintUrl.
		Bundle bundle = getIntent().getExtras();
		String id = bundle.getString("id");
		requestComplaintDetail(id);
	}

	private void requestComplaintDetail(String id) {
		// With no logged-in user nothing is requested and no message is shown, so the screen keeps
		// whatever text the layout defines.
		if (XmBellApp.getInstence().userEntity != null) {
			MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
			HttpCilentUtil
					.getInstence()
					.get(UrlUtility.getDetailUserComplaintUrl(
							XmBellApp.getInstence().userEntity, id), "data",
							new HttpCilentUtil.CallBack() {

								// Hides the loading toast, parses the JSON string into
								// complaintBeen and only then calls load, which reads that field.
								@Override
								public void onSuccess(String json) {
									MyApplication.ToastMgr.builder
											.hideToastLoading();
									complaintBeen = new Gson().fromJson(
											json,
											new TypeToken<ComplaintBeen>() {
											}.getType());
									load();
								}

								@Override
								public void onFailure(String msg) {
									MyApplication.ToastMgr.builder
											.hideToastLoading();
									// The server's message is shown with the failure icon;
									// complaintBeen stays null and load is not called, so the
									// views keep their layout content.
									ToastUtil.showToast_new(context, msg,
											R.mipmap.failed_alert);
								}
							});
		}
	}

	private void load() {
		// Colours the progress steps from the state first, then copies the title, appeal type,
		// location and reply content into their views.
		handleStat(ll_state);
		tv_title.setText(complaintBeen.getTitle());
		tv_main.setText(complaintBeen.getAppealType());
		tv_address.setText(complaintBeen.getLocation());
		tv_recontent.setText(complaintBeen.getReContent());
		// Content that is null, empty or only whitespace shows the placeholder "处理中"; for example
		// "  " trims to "" and gets the placeholder, while " ok " is shown untrimmed.
		if (complaintBeen.getContent() != null) {
			if (TextUtils.isEmpty(complaintBeen.getContent().trim())) {
				tv_content.setText("处理中");
			} else {
				tv_content.setText(complaintBeen.getContent());
			}
		} else {
			tv_content.setText("处理中");
		}
	}

	/**
	 * Paints a three-step indicator of three circles, six connector views and three labels, each
	 * either red (red_circle / R.color.red) or gray (gray_circle / color_text_666).
	 * TextUtils.equals accepts null, so a null state matches no named state and reaches the final
	 * branch. Every branch sets all twelve views, so nothing from an earlier colouring survives.
	 */
	private void handleStat(LinearLayout ll_state) {
		ImageView imageView1 = (ImageView) ll_state
				.findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) ll_state
				.findViewById(R.id.imageView2);
		ImageView imageView3 = (ImageView) ll_state
				.findViewById(R.id.imageView3);
		View right1 = ll_state.findViewById(R.id.right1);
		View right2 = ll_state.findViewById(R.id.right2);
		View left2 = ll_state.findViewById(R.id.left2);
		View left3 = ll_state.findViewById(R.id.left3);
		View middle1 = ll_state.findViewById(R.id.middle1);
		View middle2 = ll_state.findViewById(R.id.middle2);
		TextView state1 = (TextView) ll_state.findViewById(R.id.state1);
		TextView state2 = (TextView) ll_state.findViewById(R.id.state2);
		TextView state3 = (TextView) ll_state.findViewById(R.id.state3);
		// "已处理" turns every circle, connector and label red.
		if (TextUtils.equals("已处理", complaintBeen.getState())) {
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.red_circle));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.red_circle));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.red_circle));

			right1.setBackgroundResource(R.color.red);
			right2.setBackgroundResource(R.color.red);
			left2.setBackgroundResource(R.color.red);
			left3.setBackgroundResource(R.color.red);
			middle1.setBackgroundResource(R.color.red);
			middle2.setBackgroundResource(R.color.red);

			state1.setTextColor(getResources().getColorStateList(R.color.red));
			state2.setTextColor(getResources().getColorStateList(R.color.red));
			state3.setTextColor(getResources().getColorStateList(R.color.red));
		} else if (TextUtils.equals("已提交", complaintBeen.getState())) {
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.red_circle));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.gray_circle));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.gray_circle));

			right1.setBackgroundResource(R.color.red);
			right2.setBackgroundResource(R.color.color_text_666);
			left2.setBackgroundResource(R.color.red);
			left3.setBackgroundResource(R.color.color_text_666);
			middle1.setBackgroundResource(R.color.red);
			middle2.setBackgroundResource(R.color.color_text_666);

			state1.setTextColor(getResources().getColorStateList(R.color.red));
			state2.setTextColor(getResources().getColorStateList(
					R.color.color_text_666));
			state3.setTextColor(getResources().getColorStateList(
					R.color.color_text_666));
		} else if (TextUtils.equals("已标注", complaintBeen.getState())) {
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.red_circle));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.red_circle));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.gray_circle));

			right1.setBackgroundResource(R.color.red);
			right2.setBackgroundResource(R.color.red);
			left2.setBackgroundResource(R.color.red);
			left3.setBackgroundResource(R.color.red);
			middle1.setBackgroundResource(R.color.red);
			middle2.setBackgroundResource(R.color.red);

			state1.setTextColor(getResources().getColorStateList(R.color.red));
			state2.setTextColor(getResources().getColorStateList(R.color.red));
			state3.setTextColor(getResources().getColorStateList(
					R.color.color_text_666));
		} else {
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.gray_circle));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.gray_circle));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.gray_circle));

			right1.setBackgroundResource(R.color.color_text_666);
			right2.setBackgroundResource(R.color.color_text_666);
			left2.setBackgroundResource(R.color.color_text_666);
			left3.setBackgroundResource(R.color.color_text_666);
			middle1.setBackgroundResource(R.color.color_text_666);
			middle2.setBackgroundResource(R.color.color_text_666);

			state1.setTextColor(getResources().getColorStateList(
					R.color.color_text_666));
			state2.setTextColor(getResources().getColorStateList(
					R.color.color_text_666));
			state3.setTextColor(getResources().getColorStateList(
					R.color.color_text_666));
		}
	}
}
