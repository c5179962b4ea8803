/*
 * Lets a logged-in user change their password. loginclick checks that the old password is present,
 * that the new one is 6 to 12 characters and that it matches its confirmation. It then sends an
 * "updatePassword" request for the uid stored in spu on a background thread. Results come back to
 * the main thread through the handler field, where the server's info text is shown and the screen
 * closes only on status 1.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserUpdatePasswordActivity extends MBaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.backbutton)
	private LinearLayout backbutton;
	@ViewInject(R.id.common_head_titleview)
	private TextView titleview;
	@ViewInject(R.id.oldpasswordtext)
	private EditText oldpasswordtext;
	@ViewInject(R.id.newpasswordtext)
	private EditText newpasswordtext;
	@ViewInject(R.id.confirmpasswordtext)
	private EditText confirmpasswordtext;
	
	@OnClick(R.id.sendview) 
	public void loginclick(View v) {
		// The send button is never disabled here, so each tap that passes the checks starts its
		// own request thread.
		if (!NetManagerUtil.isNetworkConnected()) {
			T.toast("网络异常！请检查网络");
		} else {
			final String oldpassword = oldpasswordtext.getText().toString();
			if(oldpassword == null || "".equals(oldpassword)){
				T.toast("旧密码不能为空!");
				return;
			}
			
			final String newpassword = newpasswordtext.getText().toString();
			if(newpassword == null || "".equals(newpassword)){
				T.toast("新密码不能为空!");
				return;
			}else{
				// Accepted lengths are 6 to 12 characters inclusive, the same range as on the
				// registration screen.
				if(newpassword.length() < 6 || newpassword.length() > 12){
					T.toast("新密码不能小于6位或者大于12位!");
					return;
				}
			}
			
			final String password2 = confirmpasswordtext.getText().toString();
			if(password2 == null || "".equals(password2)){
				T.toast("请再次输入新密码!");
				return;
			}else{
				if(!newpassword.equals(password2)){
					T.toast("俩次输入新密码不一致!");
					return;
				}
			}
			
			// Each response path below calls updateEnd on the main thread, pairing it with this
			// call.
			updateData();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject userreqJson = new JSONObject(true);
					// The uid comes from spu, and the password fields are read again on the worker
					// thread instead of using the checked local copies.
					userreqJson.put("uid", spu.getPuid());
					userreqJson.put("oldPassword", oldpasswordtext.getText().toString());
					userreqJson.put("newPassword", newpasswordtext.getText().toString());
					userreqJson.put("reNewPassword", confirmpasswordtext.getText().toString());
					String userreq = userreqJson.toJSONString();
					String result = AppConstant.phprpcExecute(AppConstant.HOST_URL_USER, userreq, "updatePassword",false);
					JSONObject resp = null;
					if(result != null && !"".equals(result)){
						try{
							resp = JSONObject.parseObject(result);
						}catch(RuntimeException e){
							resp = null;
						}
					}
					if(resp != null){
						int status = resp.getIntValue("status");
						// Both status branches show the server's info text. Only status 1 finishes
						// the activity, so after a failure the user can edit the fields and try
						// again.
						if(status == 1){
							final String resultinfo = resp.getString("info");
							handler.post(new Runnable() {
								@Override
								public void run() {
									T.toast(resultinfo);
									updateEnd();
									finish();
								}
							});
						}else{
							final String resultinfo = resp.getString("info");
							handler.post(new Runnable() {
								@Override
								public void run() {
									T.toast(resultinfo);
									updateEnd();
								}
							});
						}
					}else{
						// A null, empty or unparsable reply ends here with a generic failure
						// message.
						handler.post(new Runnable() {
							@Override
							public void run() {
								T.toast("修改密码失败");
								updateEnd();
							}
						});
					}
				}
				
			}).start();
		}
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so runnables posted from the
	 * request thread run on the UI thread.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onDestroy() {
		// Removes posted runnables so no toast or finish runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		ViewUtils.inject(this);
		initview();
	}

	public void initview(){
		backbutton.setOnClickListener(this);
		
		titleview.setText("修改密码");
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.backbutton){
			finish();
		}
	}
}
