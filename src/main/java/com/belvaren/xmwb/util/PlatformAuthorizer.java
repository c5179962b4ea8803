/*
 * Handles third-party login through ShareSDK for QQ, WeChat and Sina Weibo. Constructing an
 * instance starts authorize at once: it clears stored authorization, attaches the listener and
 * asks the platform for user info. The listener relays each user-info outcome as a message to the
 * handler. The handler dismisses the shared progress indicator and either shows a toast on cancel
 * or error or maps the platform to a login type on success.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.LoginBeen;

import java.util.HashMap;
import java.util.Map;

public class PlatformAuthorizer {

	private Context context;

	public PlatformAuthorizer(Context context, Platform plat) {
		this.context = context;
		// Field initializers run before this body, so listener and handler already exist when
		// authorize uses them.
		authorize(plat);
	}

	public void authorize(Platform plat) {
		if (plat == null) {
			LogUtils.error("plat===null");
			return;
		}

		// Removing the account drops the saved authorization, so the user authorizes again each
		// time.
		plat.removeAccount(true);
		LogUtils.printAssert("授权===" + plat.getName() + plat.isAuthValid());

		plat.setPlatformActionListener(listener);
		plat.SSOSetting(false);
		// Asks for the current user's info; the outcome arrives on the listener with action
		// ACTION_USER_INFOR.
		plat.showUser(null);
	}

	/**
	 * Created on the thread that builds this object, so the switch runs there: 1 is cancel, 2 is
	 * error, 3 is success carrying {platform, result map} in obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				AppSession.getInstance().dismissProgress();
				UiUtils.showCustomToast(context, "取消获取用户信息", R.mipmap.failed_alert);
				break;
			case 2:
				AppSession.getInstance().dismissProgress();
				UiUtils.showCustomToast(context, "授权获取用户信息失败", R.mipmap.failed_alert);
				break;
			case 3:
				Object[] objs = (Object[]) msg.obj;
				Platform platform = (Platform) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				PlatformDb platDB = platform.getDb();

				String loginType = "";
				// The platform name picks the login type: QQ gives "qq", WeChat gives "weixin" and
				// calls handleWechat, and Sina Weibo gives "weibo" and passes its token and user
				// id to postThirdLogin with type 2.
				if (TextUtils.equals(platform.getName(), QQ.NAME)) {
					loginType = "qq";
				} else if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
					loginType = "weixin";
					handleWechat(platDB.hashCode());
				} else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
					loginType = "weibo";
					postThirdLogin(loginType, 2, platDB.getToken(), platDB.getUserId());
				}

				LogUtils.printAssert("平台===" + platform.getName());

				LoginBeen been = new LoginBeen();
				been.setId(platDB.getUserId());
				been.setName(platDB.getUserName());
				been.setPhoto(platDB.getUserIcon());
				been.setType(loginType);

				// The user id is prefixed by the login type, e.g. "qq_12345".
				String userId = loginType + "_" + platDB.getUserId();
				AppSession.getInstance().dismissProgress();
				break;
			}
			super.handleMessage(msg);
		}
	};

	PlatformActionListener listener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

			LogUtils.error("platform===onComplete");
			for (Map.Entry<String, Object> entry : res.entrySet()) {
				LogUtils.error("key-->" + entry.getKey() + ",Value-->" + entry.getValue().toString());
			}

			// Only user-info results are forwarded; completions for other actions are only logged.
			if (action == Platform.ACTION_USER_INFOR) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = new Object[] { platform, res };
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// Errors and cancels for other actions are logged but send no message, so the progress
			// indicator stays up.
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(2);
			}
			LogUtils.error("authorize===onError");
			t.printStackTrace();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(1);
			}
			LogUtils.error("authorize===onCancel");
		}
	};

	private void handleWechat(int hashcode) {

	}

	public void postThirdLogin(String LoginType, int type, String token, String uid) {
	}

}
