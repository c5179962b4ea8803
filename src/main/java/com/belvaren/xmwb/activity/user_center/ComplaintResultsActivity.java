/*
 * Confirms to the user that a complaint was received. A title bar closes the screen from its left
 * button, a fixed thank-you prompt fills tv_prompt, and the submit button opens the hotline
 * complaint screen.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.hotline.HotComplaintActivity;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_complaint_results)
public class ComplaintResultsActivity extends AIBaseActivity {

	final String TAG = ComplaintResultsActivity.class.getSimpleName();

	@AIView(R.id.tv_prompt)
	private TextView tv_prompt;

	@Override
	public String getPageName() {
		return ComplaintResultsActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs after super.onCreate because it reads the annotated tv_prompt field and
		// looks up the title view by id.
		initView();
	}

	private void initView() {
		new CommonTitleView(this, findViewById(R.id.commonTitle)) {

			@Override
			public String getTitleText() {
				return "提示";
			}

			@Override
			public void onTouchLeftButton() {
				ComplaintResultsActivity.this.finish();
			}

			@Override
			public boolean hasBottomLine() {
				return true;
			}
		};
		// The embedded newline fixes where the prompt wraps instead of leaving it to the TextView
		// width.
		String promptText = "感谢您对邻声的关注与支持，我们会\n尽快处理您的投诉";
		tv_prompt.setText(promptText);
	}

	/**
	 * The click callback is bound to submit_btn only. The switch ignores any other id. The
	 * complaint screen opens on top of this one without finishing it.
	 */
	@Override
	@AIClick(R.id.submit_btn)
	public void onClickCallbackSample(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			startActivity(new Intent(this,HotComplaintActivity.class));
			break;

		default:
			break;
		}
	}

}
