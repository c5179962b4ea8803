/*
 * Sends the app's account requests (login, logout, third-party sign-up and binding, SMS codes,
 * forbidden time, message box) to the single service URL in ApiUrls. Each method builds a
 * Gson-encoded map and names a remote method for an anonymous PhprpcClient. Its callbacks close
 * the shared AppSession progress dialog and report to the view through onShareDone(json, code,
 * extra) on success or onShare(msg) on failure. The integer code is what tells the view which
 * request answered. Methods that need the AppSession user do nothing when it is null.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.user_setting.CacheManager;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.util.AesUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.Md5Utils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.MyCustomItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * Every callback reports through the inherited view, so a response can only be told apart by the
 * code and extra string passed to onShareDone.
 */
public class LoginPresenter extends BasePresenter<ShareCallback> {
	public LoginPresenter(ShareCallback view) {
		super(view);
	}

	public void login(final Activity activity, String userName, String ps) {
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		data.put("mobile", userName);
		data.put("password", ps);
		// Both values are AES-encrypted with a fixed key and stored before the request is sent, so
		// they are kept whether the server accepts the login or rejects it.
		UserLoginHelper.saveCredentials(
				AesUtils.encrypt(userName, "YOUR_AES_KEY_123"),
				AesUtils.encrypt(ps, "YOUR_AES_KEY_123"));
		AppSession.getInstance().showProgress(activity, "正在请求...");
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("third-json==" + json);
				AppSession.getInstance().dismissProgress();
				// Code 3 marks a login reply; the raw JSON is handed over unparsed.
				view.onShareDone(json, 3, "");
			}

			@Override
			public void onFailure(String msg) {
				AppSession.getInstance().dismissProgress();
				view.onShare(msg);
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"login", "");
	}

	public void logout(final Activity activity) {
		// With no user in the session, no request is sent: stored credentials are overwritten with
		// empty strings and the login state is cleared locally.
		if (AppSession.getInstance().user == null) {
			UserLoginHelper.saveCredentials("", "");
			UserLoginHelper.clearLoginState();
			return;
		}
		AppSession.getInstance().showProgress(activity, "正在请求...");
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("XMWBApp_Uid", AppSession.getInstance().user.getXMWBApp_Uid());
		Gson gson = new Gson();
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				AppSession.getInstance().dismissProgress();
				// Code 4 marks a logout reply.
				view.onShareDone(json, 4, "");
			}

			@Override
			public void onFailure(String msg) {
				AppSession.getInstance().dismissProgress();
				view.onShare(msg);
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"loginOut", "");
	}

	/**
	 * 注册或登录第三方
	 */
	public void registerSns(final Activity activity, String openid,
			String accessToken, final int sns, String phone, String code,
			final String nickname) {
		AppSession.getInstance().showProgress(activity, "正在请求...");
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		// The token is the MD5 of the openid with a fixed suffix appended, recomputed from the
		// openid on every call.
		String result = openid + "newsapp.example";
		data.put("openid", openid);
		data.put("token", Md5Utils.md5(result));
		data.put("accesstoken", accessToken);
		// The sns value goes out as the platform and is also reused as the code in onShareDone, so
		// the view receives the platform number rather than a fixed code.
		data.put("platform", sns);
		data.put("mobile", phone);
		data.put("smsCode", code);
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				AppSession.getInstance().dismissProgress();
				UiUtils.showCustomToast(activity, "登录成功",
						R.mipmap.succeed_alert);
				view.onShareDone(json, sns, nickname);
			}

			@Override
			public void onFailure(String msg) {
				AppSession.getInstance().dismissProgress();
				// On failure only a toast is shown; the view is not notified.
				UiUtils.showCustomToast(activity, msg, R.mipmap.failed_alert);
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"regForSNS", "");
	}

	public void showClearCacheDialog(final MyCustomItem item, final Context context) {
		new AlertDialog(context).builder()
				.setTitle("提示")
				.setMsg("是否清除缓存？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cache is cleared first so that getCacheSize reports the size after
						// clearing. Any exception is printed and swallowed, so a failure leaves
						// the old text in place instead of crashing the click.
						try {
							CacheManager.clearCache(context);
							item.get_tip_content().setText(
									CacheManager.getCacheSize(context));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	public void loadForbiddenTime(final Activity activity) {
		UserEntity user = AppSession.getInstance().user;
		if (user != null) {
			// Shown only when a request is made, whose answer dismisses it.
			AppSession.getInstance().showProgress(activity, "正在请求...");
			Gson gson = new Gson();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("XMWBApp_Uid", user.getXMWBApp_Uid());
			PhprpcClient phprpcClient = new PhprpcClient(activity) {
				@Override
				public void onSuccess(String json) {
					// The base client's own success handling runs before the progress is dismissed
					// and code 5 is reported.
					super.onSuccess(json);
					AppSession.getInstance().dismissProgress();
					view.onShareDone(json, 5, "");
				}

				@Override
				public void onFailure(String msg) {
					super.onFailure(msg);
					AppSession.getInstance().dismissProgress();
					UiUtils.showCustomToast(activity, msg,
							R.mipmap.failed_alert);
				}
			};
			// Unlike most requests here, this one goes through requestAndExecute.
			phprpcClient.requestAndExecute(ApiUrls.regServiceUrl,
					gson.toJson(data), "getForbiddenTime", "");
		}
	}

	public void sendSmsCode(String mobile, int type, Activity activity,
			final CountDownTimer timer) {
		AppSession.getInstance().showProgress(activity, "正在请求...");
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		data.put("mobile", mobile);
		data.put("type", type);
		// The platform is always sent as 1 here, whatever screen calls this.
		data.put("platform", 1);
		LogUtils.printTagged("result", gson.toJson(data));
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				AppSession.getInstance().dismissProgress();
				view.onShareDone(json, 6, "");
				// onFinish is run at once so the countdown's end state appears when the answer
				// arrives. cancel then stops the timer so its own onFinish does not fire a second
				// time later.
				timer.onFinish();
				timer.cancel();
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.printAssert("msg==" + msg);
				AppSession.getInstance().dismissProgress();
				view.onShare(msg);
				timer.onFinish();
				timer.cancel();
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"pushCode", "");
	}

	/**
	 * Sends the same openid, token and platform fields as registerSns, without phone or code, and
	 * answers with code 7 plus the nickname.
	 */
	public void checkSnsBinding(final Activity activity, String openid,
			String accessToken, final int sns, final String nickname) {
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		String result = openid + "newsapp.example";
		data.put("openid", openid);
		data.put("token", Md5Utils.md5(result));
		data.put("accesstoken", accessToken);
		data.put("platform", sns);
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				AppSession.getInstance().dismissProgress();
				view.onShareDone(json, 7, nickname);
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.printAssert("msg==" + msg);
				AppSession.getInstance().dismissProgress();
				view.onShare(msg);
			}
		};
		// Sent through requestAndDisplay, as is checkUserExists.
		phprpcClient.requestAndDisplay(ApiUrls.regServiceUrl,
				gson.toJson(data), "checkForSNS", "");
	}

	public void checkUserExists(final Activity activity, String mobile,
			final int type) {
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		data.put("mobile", mobile);
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				AppSession.getInstance().dismissProgress();
				// The type is echoed back as text, e.g. type 2 becomes "2", so the view knows
				// which flow asked.
				view.onShareDone(json, 8, "" + type);
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.printAssert("msg==" + msg);
				AppSession.getInstance().dismissProgress();
				view.onShare(msg);
			}
		};
		phprpcClient.requestAndDisplay(ApiUrls.regServiceUrl,
				gson.toJson(data), "checkUser", "");
	}

	/**
	 * Lists the third-party accounts tied to the session user; the reply comes back with code 9.
	 */
	public void getSnsList(final Activity activity) {
		UserEntity user = AppSession.getInstance().user;
		if (user != null) {
			Gson gson = new Gson();
			Map<String, Object> data = new HashMap<>();
			data.put("XMWBApp_Uid", user.getXMWBApp_Uid());
			PhprpcClient phprpcClient = new PhprpcClient(activity) {
				@Override
				public void onSuccess(String json) {
					LogUtils.printAssert("json==" + json);
					AppSession.getInstance().dismissProgress();
					view.onShareDone(json, 9, "");
				}

				@Override
				public void onFailure(String msg) {
					LogUtils.printAssert("msg==" + msg);
					AppSession.getInstance().dismissProgress();
					view.onShare(msg);
				}
			};
			phprpcClient.requestAndShow(ApiUrls.regServiceUrl,
					gson.toJson(data), "getSNSList", "");
		}
	}

	public void unbindSns(final Activity activity, final int sns) {
		UserEntity user = AppSession.getInstance().user;
		if (user != null) {
			Gson gson = new Gson();
			Map<String, Object> data = new HashMap<>();
			data.put("XMWBApp_Uid", user.getXMWBApp_Uid());
			data.put("platform", sns);
			PhprpcClient phprpcClient = new PhprpcClient(activity) {
				@Override
				public void onSuccess(String json) {
					LogUtils.printAssert("json==" + json);
					AppSession.getInstance().dismissProgress();
					// The code is 6 and the extra is the platform as text, e.g. sns 1 gives "1",
					// so the view can tell which binding was removed.
					view.onShareDone(json, 6, "" + sns);
				}

				@Override
				public void onFailure(String msg) {
					LogUtils.printAssert("msg==" + msg);
					AppSession.getInstance().dismissProgress();
					view.onShare(msg);
				}
			};
			phprpcClient.requestAndShow(ApiUrls.regServiceUrl,
					gson.toJson(data), "unbindSNS", "");
		}
	}

	public void bindSnsAfterLogin(final Activity activity, String openid,
			String accessToken, final int sns, final String nickname) {
		// Binds a third-party account to the logged-in user and sends the user's Uname as the
		// mobile field. No progress dialog is shown or dismissed.
		UserEntity user = AppSession.getInstance().user;
		if (user != null) {
			Gson gson = new Gson();
			Map<String, Object> data = new HashMap<>();
			String result = openid + "newsapp.example";
			data.put("openid", openid);
			data.put("token", Md5Utils.md5(result));
			data.put("accesstoken", accessToken);
			data.put("platform", sns);
			data.put("mobile", user.getXMWBApp_Uname());
			PhprpcClient phprpcClient = new PhprpcClient(activity) {
				@Override
				public void onSuccess(String json) {
					LogUtils.printAssert("json==" + json);
					view.onShareDone(json, 5, nickname);
				}

				@Override
				public void onFailure(String msg) {
					LogUtils.printAssert("msg==" + msg);
					// The server's message is replaced by a fixed one saying this third-party
					// account is already bound to another phone number.
					view.onShare("该第三方账号已绑定别的手机号");
				}
			};
			phprpcClient.requestAndShow(ApiUrls.regServiceUrl,
					gson.toJson(data), "regForSNSAfterLogin", "");
		}
	}

	public void getMessageBox(Activity activity) {
		UserEntity user = AppSession.getInstance().user;
		if (user != null) {
			Gson gson = new Gson();
			Map<String, Object> data = new HashMap<>();
			data.put("XMWBApp_Uid", user.getXMWBApp_Uid());
			// Both message types are requested at once as one comma-separated string.
			data.put("type", "1,2");
			PhprpcClient phprpcClient = new PhprpcClient(activity) {
				@Override
				public void onSuccess(String json) {
					LogUtils.printAssert("json===" + json);
					// An empty reply is dropped without telling the view; a non-empty one goes out
					// with code 2.
					if (!TextUtils.isEmpty(json))
						view.onShareDone(json, 2, "");
				}

				@Override
				public void onFailure(String msg) {
					LogUtils.printAssert("msg===" + msg);
					view.onShare(msg);
				}
			};
			phprpcClient.requestAndShow(ApiUrls.regServiceUrl,
					gson.toJson(data), "messageBox", "");
		}
	}

	public void checkSmsCode(final Activity activity, String mobile,
			int smsCode, final int type) {
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		data.put("mobile", mobile);
		// The code is sent as an int, so the caller must parse the entered digits first.
		data.put("smsCode", smsCode);
		data.put("type", type);
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				AppSession.getInstance().dismissProgress();
				view.onShareDone(json, 9, "");
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.printAssert("msg==" + msg);
				AppSession.getInstance().dismissProgress();
				view.onShare(msg);
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"checkCode", "");
	}

	/**
	 * Sends the same getForbiddenTime request as loadForbiddenTime but shows no progress and no
	 * toast. Success is reported with code 10, and failure gets only the base client's handling.
	 */
	public void reloadForbiddenTime(final Activity activity) {
		UserEntity user = AppSession.getInstance().user;
		if (user != null) {
			Gson gson = new Gson();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("XMWBApp_Uid", user.getXMWBApp_Uid());
			PhprpcClient phprpcClient = new PhprpcClient(activity) {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					view.onShareDone(json, 10, "");
				}

				@Override
				public void onFailure(String msg) {
					super.onFailure(msg);
				}
			};
			phprpcClient.requestAndExecute(ApiUrls.regServiceUrl,
					gson.toJson(data), "getForbiddenTime", "");
		}
	}
}
