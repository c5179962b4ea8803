/*
 * Started service that acts only on the initService action: it opens the database through
 * DBManager if no helper exists yet, then calls App's two directory getters, which create the
 * cache folders as a side effect.
 */
package com.belvaren.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvaren.db.DBManager;
import com.belvaren.ui.App;

/**
 * 主界面启动后的初始化（action "initService"）：打开旧版数据库、建好缓存目录，然后结束。
 */
public class InitService extends Service {

	public static final String ACTION_INIT = "initService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_INIT.equals(intent.getAction())) {
			if (DBManager.getInstance().getHelper() == null) {
				DBManager.getInstance().init(getApplicationContext());
			}
			App.getInstance().getDiskCacheDir();
			App.getInstance().getJsonFileCacheRootDir();
		}
		// Stops after every command, even one with another action or a null intent; passing
		// startId avoids stopping a newer start that is still queued.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
