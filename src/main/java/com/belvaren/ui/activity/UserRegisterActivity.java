/*
 * Drives a phone-number sign-up screen. A tab switch in onClick toggles between the phone and
 * email input groups, getcheckcode asks the server to send a verification code and starts a
 * 60-second countdown on the code button, and registersend validates every field before posting a
 * "regForPhone" request on a background thread. When the server reports status 1,
 * dologinwithUsername logs in with the same credentials, stores the returned profile in spu and
 * finishes. Background threads hand results back through the shared handler, by posting runnables
 * or by message codes 333 and 111, and onDestroy clears whatever is still queued.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends MBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.backbutton)
	private LinearLayout backbutton;
	@ViewInject(R.id.common_head_titleview)
	private TextView titleview;
	@ViewInject(R.id.telregisterView)
	private TextView telregisterView;
	@ViewInject(R.id.emailregisterView)
	private TextView emailregisterView;
	
	@ViewInject(R.id.telephonelayout)
	private RelativeLayout telephonelayout;
	@ViewInject(R.id.checklayout)
	private LinearLayout checklayout;
	@ViewInject(R.id.emailayout)
	private RelativeLayout emailayout;
	@ViewInject(R.id.usernametext)
	private EditText usernametext;
	@ViewInject(R.id.telephonetext)
	private EditText telephonetext;
	@ViewInject(R.id.checktext)
	private EditText checktext;
	@ViewInject(R.id.passwordtext)
	private EditText passwordtext;
	@ViewInject(R.id.confirmtext)
	private EditText confirmtext;
	
	@ViewInject(R.id.checkcode_view)
	private TextView checkcode_view;
	
	@ViewInject(R.id.sendview)
	private TextView sendview;
	
	/**
	 * Written by the code-request thread just before it sends message 111, so the handler can show
	 * it on the main thread.
	 */
	private String toastinfo;
	
	private Timer timer;
	/**
	 * Seconds left on the code button: counts down from 60 and is put back to 60 when the
	 * countdown ends.
	 */
	private int t = 60;
	
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and its
	 * messages and posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Starting from t = 60, the button shows 60, 59 … 0. On the tick that shows 0, t drops
			// to -1, so the timer stops and the button is reset in the same message, about 60
			// seconds after startTime.
			if(333 == msg.what){
				checkcode_view.setText(t + "秒");
				t--;
				if(t < 0){
					timer.cancel();
					checkcode_view.setText("获取验证码");
					checkcode_view.setBackgroundColor(Color.parseColor("#84c1f1"));
					checkcode_view.setClickable(true);
					t = 60;
				}
			}else if(111 == msg.what){
				T.toast(toastinfo);
			}
		};
	};
	
	/**
	 * Any earlier timer is cancelled first so two tickers never decrement t at once. Callers
	 * disable the button beforehand, and only the end-of-countdown branch in the handler makes it
	 * clickable again.
	 */
	private void startTime(){
		checkcode_view.setBackgroundColor(Color.parseColor("#7F060069"));
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		// With zero delay, the first tick (showing 60) arrives at once, then one tick follows
		// every 1000 ms.
		timer.schedule(task, 0,1000);
	}
	
	@OnClick(R.id.sendview) 
	public void registersend(View v) {
		// Blocks repeat taps while the form is checked or a request runs. Every early return and
		// every failed response re-enables the button, while the success path leaves it disabled
		// because the activity finishes.
		sendview.setClickable(false);
		if (!NetManagerUtil.isNetworkConnected()) {
			T.toast("网络异常！请检查网络");
			sendview.setClickable(true);
		} else {
			final String username = usernametext.getText().toString();
			LogUtils.i("username-->"+username);
			if(username == null || "".equals(username)){
				T.toast("用户昵称不能为空!");
				sendview.setClickable(true);
				return;
			}else{
				// Accepted nickname lengths are 4 to 20 characters inclusive, so "abc" (3
				// characters) is rejected.
				if(username.length() < 4 || username.length() > 20){
					T.toast("用户昵称不能小于4位或者大于20位!");
					sendview.setClickable(true);
					return;
				}
			}
			
			LogUtils.i("ph-->"+telephonetext.getText().toString());
			if(!StringUtil.isPhoneNum(telephonetext.getText().toString())){
				T.toast("请输入正确的手机号码!");
				sendview.setClickable(true);
				return;
			}
			
			final String sms = checktext.getText().toString();
			LogUtils.i("sms-->"+sms);
			if(sms == null || "".equals(sms)){
				T.toast("验证码不能为空!");
				sendview.setClickable(true);
				return;
			}
			
			final String password = passwordtext.getText().toString();
			if(password == null || "".equals(password)){
				T.toast("密码不能为空!");
				sendview.setClickable(true);
				return;
			}else{
				// Accepted lengths are 6 to 12 characters inclusive; the confirmation below is
				// only compared for equality.
				if(password.length() < 6 || password.length() > 12){
					T.toast("密码不能小于6位或者大于12位!");
					sendview.setClickable(true);
					return;
				}
			}
			
			final String password2 = confirmtext.getText().toString();
			if(password2 == null || "".equals(password2)){
				T.toast("请再次输入密码!");
				sendview.setClickable(true);
				return;
			}else{
				if(!password.equals(password2)){
					T.toast("俩次输入密码不一致!");
					sendview.setClickable(true);
					return;
				}
			}
			
			CheckBox mcheckagree = (CheckBox) UserRegisterActivity.this.findViewById(R.id.checkagree);
			boolean ch = mcheckagree.isChecked();
			if(!ch){
				T.toast("请阅读并同意示例新闻用户协议!");
				sendview.setClickable(true);
				return;
			}
				
			// Paired with updateEnd, which every response path calls on the main thread, including
			// the success path through dologinwithUsername.
			updateData();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The true flag makes fastjson keep insertion order, so keys are serialized in
					// the order they are put.
					JSONObject userreqJson = new JSONObject(true);
					userreqJson.put("mobile", telephonetext.getText().toString());
					userreqJson.put("nickname", username);
					userreqJson.put("password", password);
					userreqJson.put("repassword", confirmtext.getText().toString());
					userreqJson.put("yzm", checktext.getText().toString());
					String userreq = userreqJson.toJSONString();
					String result = AppConstant.phprpcExecute(AppConstant.HOST_URL_USER, userreq, "regForPhone",false);
					JSONObject resp = null;
					// A null, empty or unparsable reply all end as resp == null and take the
					// generic failure branch.
					if(result != null && !"".equals(result)){
						try{
							resp = JSONObject.parseObject(result);
						}catch(RuntimeException e){
							resp = null;
						}
					}
					if(resp != null){
						int status = resp.getIntValue("status");
						if(status == 1){
							dologinwithUsername(username,password);
						}else{
							final String messageinfo = resp.getString("info");
							handler.post(new Runnable() {
								@Override
								public void run() {
									sendview.setClickable(true);
									T.toast(messageinfo);
									updateEnd();
								}
							});
						}
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								sendview.setClickable(true);
								T.toast("注册失败!");
								updateEnd();
							}
						});
					}
				}
				
			}).start();
		}
	}
	
	/**
	 * Sends the nickname as "username" with the password just registered. Whatever the login
	 * outcome, the same success toast is shown and the activity finishes. Only status 1 stores the
	 * profile in spu and sends the two broadcasts.
	 */
	private void dologinwithUsername(final String username,final String password){
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject userreqJson = new JSONObject(true);
				userreqJson.put("username", username);
				userreqJson.put("password", password);
				String userreq = userreqJson.toJSONString();
				String result = AppConstant.phprpcExecute(AppConstant.HOST_URL_USER, userreq, "login",false);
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
					if(status == 1){
						JSONObject ppinfo = resp.getJSONObject("info");
						final String uid = ppinfo.getString("uid");
						final String username = ppinfo.getString("username");
						final String nickname = ppinfo.getString("nickname");
						final String email = ppinfo.getString("email");
						final String mobile = ppinfo.getString("phone");
						final String idkey = ppinfo.getString("idkey");
						final String credits = ppinfo.getString("credits");
						final String icon = ppinfo.getString("icon");
						// Profile fields are stored on the worker thread before the broadcasts are
						// posted to the main thread.
						spu.setIsLogin(true);
						spu.setPuid(uid);
						spu.setPnickname(nickname);
						spu.setPusername(username);
						spu.setPemail(email);
						spu.setPmobile(mobile);
						spu.setPidkey(idkey);
						spu.setPcredits(credits);
						spu.setPheadImage(icon);
						handler.post(new Runnable() {
							@Override
							public void run() {
								Intent in = new Intent();
								in.setAction("com.belvaren.cms.user");
								sendBroadcast(in);
								
								Intent usercenterIntent = new Intent();
								usercenterIntent.setAction("com.belvaren.cms.user.loginbk");
								sendBroadcast(usercenterIntent);
								
								T.toast("注册成功!");
								updateEnd();
								
								finish();
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								T.toast("注册成功!");
								updateEnd();
								finish();
							}
						});
					}
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							T.toast("注册成功!");
							updateEnd();
							finish();
						}
					});
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		// Drops pending ticks and posted runnables so none of them touches views after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@OnClick(R.id.checkcode_view) 
	public void getcheckcode(View v) {
		
		// Unlike registersend, only the phone number is checked before a code is requested.
		if(!NetManagerUtil.isNetworkConnected()){
			T.toast("服务器未响应\n请检查网络");
			return;
		}
		
		String ph = telephonetext.getText().toString();
		LogUtils.i("ph-->"+ph);
		//get check code
		if(!StringUtil.isPhoneNum(ph)){
			T.toast("请输入正确的手机号码!");
			return;
		}
		
		// The button is locked and the countdown started before the request is sent, so it stays
		// locked for the full countdown even if the request fails.
		checkcode_view.setClickable(false);
		startTime();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The phone text is inserted without quotes, so in the JSON body it reads as a
				// number rather than a string.
				String userreq = "{\"mobile\":"+telephonetext.getText()
						+ "}";
				String result = AppConstant.phprpcExecute(AppConstant.HOST_URL_USER, userreq, "sendRegCode",false);
				JSONObject resp = null;
				if(result != null && !"".equals(result)){
					try{
						resp = JSONObject.parseObject(result);
					}catch(RuntimeException e){
						resp = null;
					}
				}
				// Only a parsed response produces a message. A null, empty or unparsable reply
				// shows nothing while the countdown keeps running.
				if(resp != null){
					int status = resp.getIntValue("status");
					toastinfo = resp.getString("info");
					handler.sendEmptyMessage(111);
				}
			}
			
		}).start();
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		// Runs after setContentView so the annotated fields resolve to views in register_layout
		// and the @OnClick methods get wired; initview depends on those fields.
		ViewUtils.inject(this);
		initview();
	}

	public void initview(){
		backbutton.setOnClickListener(this);
		telregisterView.setOnClickListener(this);
		emailregisterView.setOnClickListener(this);
		
		titleview.setText("注册");
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.backbutton){
			finish();
		}else if(view.getId() == R.id.telregisterView){
			telregisterView.setBackgroundColor(Color.parseColor("#67b3ef"));
			emailregisterView.setBackgroundColor(Color.WHITE);
			telregisterView.setTextColor(Color.WHITE);
			emailregisterView.setTextColor(getResources().getColor(R.color.app_tit_color));
			telephonelayout.setVisibility(View.VISIBLE);
			checklayout.setVisibility(View.VISIBLE);
			emailayout.setVisibility(View.GONE);
			
		}else if(view.getId() == R.id.emailregisterView){
			telregisterView.setBackgroundColor(Color.WHITE);
			emailregisterView.setBackgroundColor(Color.parseColor("#67b3ef"));
			telregisterView.setTextColor(getResources().getColor(R.color.app_tit_color));
			emailregisterView.setTextColor(Color.WHITE);
			telephonelayout.setVisibility(View.GONE);
			checklayout.setVisibility(View.GONE);
			emailayout.setVisibility(View.VISIBLE);
		}
	}
	
}
