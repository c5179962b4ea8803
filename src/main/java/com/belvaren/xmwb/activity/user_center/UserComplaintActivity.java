/*
 * Hosts two tabs in R.id.fl_content, a selected-case list and the user's own complaints, switched
 * by the tv_case and tv_complaint text views; the case tab is shown at start, and both the
 * complaints tab and the title's right button require login. Fragments are looked up by the tags
 * "case" and "complaint" before being created, so instances restored by the FragmentManager are
 * reused instead of duplicated. Each switch shows one fragment and hides the other.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_user_complaint)
public class UserComplaintActivity extends AIBaseActivity {

	@AIView(R.id.tv_complaint)
	private TextView tv_complaint;
	@AIView(R.id.tv_case)
	private TextView tv_case;

	private FragmentUserComplaint fragmentUserComplaint;
	private FragmentSeletedCase fragmentSeletedCase;

	@Override
	public String getPageName() {
		return UserComplaintActivity.class.getSimpleName();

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
				return "我的投诉";
			}

			@Override
			public void onTouchLeftButton() {
				finish();
			}

			@Override
			public boolean hasRightButton() {
				return true;
			}

			@Override
			public boolean hasBottomLine() {
				return true;
			}

			@Override
			public int getRightButtonRes() {
				return R.mipmap.btn_title_right2;
			}

			@Override
			public void onTouchRightButton() {
				if (UserUtil.isUserLogin(UserComplaintActivity.this,
						"请登录后发布投诉")) {
					startActivity(new Intent(UserComplaintActivity.this,
							ComplaintActivity.class));
				}
			}
		};
		tv_case.setSelected(true);
		// The complaint fragment is only created here; it is not added to the container until the
		// user opens that tab after logging in.
		fragmentUserComplaint = (FragmentUserComplaint) getSupportFragmentManager()
				.findFragmentByTag("complaint");
		if (fragmentUserComplaint == null) {
			fragmentUserComplaint = new FragmentUserComplaint();
		}
		fragmentSeletedCase = (FragmentSeletedCase) getSupportFragmentManager()
				.findFragmentByTag("case");
		if (fragmentSeletedCase == null) {
			fragmentSeletedCase = new FragmentSeletedCase();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, fragmentSeletedCase, "case")
					.show(fragmentSeletedCase).commit();
		} else if (fragmentUserComplaint.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.show(fragmentSeletedCase)
					.hide(fragmentUserComplaint).commit();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Asks the complaint list to refresh through CallBack only when it is added and visible;
		// while the case tab is showing, the new intent triggers nothing here.
		if (fragmentUserComplaint.isAdded() && !fragmentUserComplaint.isHidden()) {
			fragmentUserComplaint.CallBack();
		}
	}

	@Override
	@AIClick({ R.id.tv_complaint, R.id.tv_case })
	public void onClickCallbackSample(View v) {

		switch (v.getId()) {
		case R.id.tv_complaint:
			// When the login check fails, neither the tab selection nor the visible fragment
			// changes.
			if (UserUtil.isUserLogin(this, "请登录后查看我的投诉")) {
				tv_complaint.setSelected(true);
				tv_case.setSelected(false);
				if (fragmentUserComplaint.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.show(fragmentUserComplaint)
							.hide(fragmentSeletedCase).commit();
				} else {
					// The first open adds the fragment under the "complaint" tag so that a
					// recreated activity finds it in initView.
					getSupportFragmentManager().beginTransaction()
							.add(R.id.fl_content, fragmentUserComplaint, "complaint")
							.show(fragmentUserComplaint)
							.hide(fragmentSeletedCase).commit();
				}
			}
			break;
		case R.id.tv_case:
			tv_complaint.setSelected(false);
			tv_case.setSelected(true);
			if (fragmentSeletedCase.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.show(fragmentSeletedCase)
						.hide(fragmentUserComplaint).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fl_content, fragmentSeletedCase, "case")
						.show(fragmentSeletedCase).hide(fragmentUserComplaint)
						.commit();
			}
			break;
		default:
			break;
		}
	}

}
