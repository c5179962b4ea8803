/*
 * Shows the logged-in user's avatar, nickname and ucenterid, then closes itself after five seconds
 * with result 10 unless the user leaves first. The back bar and the change link both close with
 * result 20, so the caller can tell the timed exit from a user exit. finish is overridden to
 * cancel the timer task, so the first exit to happen is the only one.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class Login_thirdpart_BinderActivity extends MBaseActivity {

	@ViewInject(R.id.lg_hm_img_touxiang)
	private ImageView lg_hm_img_touxiang;
	@ViewInject(R.id.lg_hm_tv_uname)
	private TextView lg_hm_tv_uname;
	@ViewInject(R.id.lg_hm_bt_comfirm)
	private Button lg_hm_bt_comfirm;
	@ViewInject(R.id.lg_hm_tv_change)
	private TextView lg_hm_tv_change;
	@ViewInject(R.id.lghm_title_ll_back)
	private LinearLayout lghm_title_ll_back;
	private Timer timer;
	private TimerTask tt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_hema_logined);
		ViewUtils.inject(this);
		mImageLoader.displayImage(SPUtil.getInstance().getUserImg(),
				lg_hm_img_touxiang, diOp1);
		lg_hm_tv_uname.setText(SPUtil.getInstance().getNickname() + "("
				+ SPUtil.getInstance().getUcenterid() + ")");
		timer = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, not the UI thread.
				Login_thirdpart_BinderActivity.this.setResult(10);
				Login_thirdpart_BinderActivity.this.finish();
			}
		};
		timer.schedule(tt, 5 * 1000);// 五秒后跳转
	}

	@OnClick(R.id.lghm_title_ll_back)
	private void goback(View v) {
		this.setResult(20);
		this.finish();
	}

	@OnClick(R.id.lg_hm_tv_change)
	private void change(View v) {
		this.setResult(20);
		this.finish();
	}

	@Override
	public void finish() {
		// Cancelling here stops a pending timed close from running after the user has already
		// closed the screen.
		tt.cancel();
		super.finish();
	}

}
