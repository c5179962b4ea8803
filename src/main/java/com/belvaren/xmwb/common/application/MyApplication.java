/*
 * Sets up the process-wide services when the app starts: statistics, the image cache, app state,
 * the database, the notice views, push messaging and configuration, in that order within onCreate.
 * The instance is kept in a static field so static code such as initImageLoader, and any caller of
 * getInstance, can reach the cache folders. NoticeHelper and ToastMgr are single-value enums
 * sharing one toast view and one loading dialog; ToastMgr only forwards to NoticeHelper or writes
 * its fields. Every cache folder getter builds on getAllDiskCacheDir and creates its folder when
 * it is missing.
 */
package com.belvaren.xmwb.common.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.c_2;
import com.baidu.location.g_2;
import com.baidu.location.i;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.net.LocationReporter;
import com.belvaren.xmwb.common.utils.ChannelUtils;
import com.belvaren.xmwb.common.utils.LogUtils;
import com.belvaren.xmwb.common.utils.ViewUtils;
import com.belvaren.xmwb.greendao.util.DatabaseFactory;
import com.belvaren.xmwb.widget.CustomDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class MyApplication extends Application {

    private g_2 mLocClient = null;
    /**
     * This stays null until onCreate runs, so getInstance returns null if called earlier.
     */
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        //此处为第三方sdk类型初始化

        //TalkingData统计
        TCAgent.LOG_ON = true;
        // 参数依次为 App ID 与渠道 ID
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", ChannelUtils.getChannel(getApplicationContext()));
        // Uncaught exceptions are also sent through the statistics agent set up just above.
        TCAgent.setReportUncaughtExceptions(true);

        // This must come before initImageLoader, which reaches the cache folder through
        // getInstance(); swapping the two lines would call a method on null.
        mInstance = this;
        initImageLoader(getApplicationContext());
        b.a.a.d.f.a = true;
        b.a.a.d.f.b_4 = false;
        AppState.getInstance().init(getApplicationContext());
        DatabaseFactory.getInstance().resetDatabase(AppConstant.Database_Name);
        // The shared toast view is built with the application context so it is not tied to any
        // screen; showToast throws a NullPointerException if it is called before this line.
        NoticeHelper.builder.init2(getApplicationContext());

        //极光推送
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        } catch (Exception e) {
            // A push set-up failure is only logged, so start-up continues and the configuration
            // init below still runs.
            LogUtils.log(e.getMessage());
        }
        ConfigManager.getInstance().init(getApplicationContext(), false);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext, which runs before onCreate, so classes in secondary dex files
        // can load when onCreate first uses them.
        MultiDex.install(this);
    }

    private void setupDatabase() {
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    private void setLocation() {

        mLocClient = new g_2(getApplicationContext());

        // The listener is registered and the options object is applied before the final call on
        // mLocClient; AppConstant.Refresh_User_Location (60000 ms) is passed as one of those
        // options.
        mLocClient.b(new LocationListener());

        // 定位参数
        i option = new i();
        option.a(true);
        option.a("bd09ll");
        option.b(2);
        option.b("XmBellApp");
        option.a(AppConstant.Refresh_User_Location);

        mLocClient.a(option);
        mLocClient.b();
    }

    public class LocationListener implements c_2 {

        @Override
        public void a(BDLocation location) {
            // Null locations are dropped. Otherwise two values from the location are turned into
            // strings with + "" and reported, and since both callbacks are empty the outcome of
            // the report changes nothing here.
            if (location != null) {
                LocationReporter reporter = new LocationReporter(getApplicationContext()) {
                    @Override
                    public void onFailure(String key) {
                    }

                    @Override
                    public void onSuccess(String result) {
                    }
                };
                reporter.report(location.c() + "", location.b() + "");
            }
        }
    }

    public enum NoticeHelper {
        /**
         * This is the single enum value; its fields are shared by every caller, so one toast and
         * at most one dialog exist at a time.
         */
        builder;
        private Toast toast;
        private TextView messageView;
        private View view;
        private String pendingMessage;
        private CustomDialog dialog = null;

        public void init2(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
            messageView = (TextView) view.findViewById(R.id.load_infotip_id);
            toast = new Toast(context);
            toast.setView(view);
        }

        public void showToast(String message, int duration) {
            // An empty message shows nothing, while a null message throws a NullPointerException
            // here.
            if (message.length() == 0) {
                return;
            }
            // The same Toast and text view are reused, so a second call replaces the text of the
            // first instead of queuing another view.
            messageView.setText(message);
            toast.setDuration(duration);
            toast.setGravity(Gravity.BOTTOM, 0, 0); // set the location
            toast.show();
        }

        public void showIconToast(Context context, String message, int imgId, int duration) {

            if (message.length() == 0) {
                return;
            }
            // Unlike showToast, a fresh toast is made on each call. Its default view is cast to
            // ViewGroup and the icon is inserted at index 0, so it sits before the message text.
            Toast mToast = Toast.makeText(context, message, duration);
            mToast.setGravity(Gravity.CENTER, 0, 0);

            ViewGroup toastView = (ViewGroup) mToast.getView();
            toastView.setBackgroundResource(R.drawable.customview_toast_shape);
            ImageView imageCodeProject = new ImageView(context);

            //设置图标
            imageCodeProject.setImageResource(imgId);
            //将ImageView插入到第一项
            toastView.addView(imageCodeProject, 0);
            toastView.setPadding(40, 30, 40, 10);

            //设置Toast文本的样式
            TextView message1 = (TextView) mToast.getView().findViewById(android.R.id.message);
            message1.setPadding(0, 10, 0, 0);
            message1.setTextColor(Color.WHITE);
            message1.setTextSize(16);
            mToast.show();
        }

        public void showDialog( Context context, String dialogMessage) {
            try {
                // Text stored by ToastMgr.setContent takes the place of any non-empty message
                // until dismissDialog clears it; an empty message still returns at the next check.
                if (pendingMessage != null && dialogMessage.length() > 0) {
                    dialogMessage = pendingMessage;
                }
                if (dialogMessage.length() == 0) {
                    return;
                }
                // The dialog is created once and reused, keeping the context of the first call
                // until dismissDialog drops it.
                if (dialog == null) {
                    dialog = new CustomDialog(context
                            , R.layout.dialog_close, true, true);
                }
                ViewUtils.setLayoutParams(dialog.findViewById(R.id.body),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
                dialog.setMessage(dialogMessage);
                dialog.show();
            } catch (Exception e) {
                // Every exception is swallowed, including the NullPointerException from a null
                // message, so a failed call shows nothing and reports nothing.
                return;
            }
        }

        public void dismissDialog() {
            try {
                if (dialog != null) {
                    // Clearing the stored text and nulling the dialog means the next showDialog
                    // uses its own message and builds a new dialog with its own context.
                    pendingMessage = null;
                    dialog.release();
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                return;
            }
        }

        /** The loading notice under the names the middle version's screens call. */
        public void showLoading(Context context, String message) {
            showDialog(context, message);
        }

        public void dismissLoading() {
            dismissDialog();
        }

        public void dismiss() {
            dismissDialog();
        }
    }

    /**
     * The loading notice of the middle version's screens: the same dialog as NoticeHelper, under the names those
     * screens call.
     */
    public enum ToastMgr {
        builder;

        public void showToastLoading(Context context, String message) {
            NoticeHelper.builder.showDialog(context, message);
        }

        public void hideToastLoading() {
            NoticeHelper.builder.dismissDialog();
        }

        /** Changes the text of the loading notice that is showing. */
        public void setContent(String message) {
            // The text is stored even when no dialog is showing, so the next showDialog with a
            // non-empty message shows this text instead.
            NoticeHelper.builder.pendingMessage = message;
            if (NoticeHelper.builder.dialog != null) {
                NoticeHelper.builder.dialog.setMessage(message);
            }
        }
    }

    /**
     * 初始化网络图片缓存库
     */
    public static void initImageLoader(Context context) {
        // getImageCacheRootDir already creates the folder, so the check here finds it present
        // unless that creation failed.
        File cacheDir = new File(getInstance().getImageCacheRootDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        try {
            // LIFO loads the most recently requested images first. File names are MD5 hashes of
            // the keys, the disk cache has no size limit, and only one size of each image is kept
            // in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    context)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs().build();
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            // If configuration throws, both caches are cleared instead, and the exception is not
            // reported.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    /**
     * 获取图片缓存目录
     */
    public String getImageCacheRootDir() {
        // All five folder getters follow the same pattern: a fixed subfolder of
        // getAllDiskCacheDir, created with mkdirs when missing, so callers can write to it at
        // once.
        String imageDir = getAllDiskCacheDir() + File.separator + "xm_imagefile";
        File folder = new File(imageDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.toString();
    }

    /**
     * 获取数据缓存目录
     */
    public String getJsonFileCacheRootDir() {
        String jsonDir = getAllDiskCacheDir() + File.separator + "xm_jsonfile";
        File folder = new File(jsonDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.toString();
    }

    /**
     * 获取压缩文件目录
     */
    public File getCompressFile() {
        String imageDir = getAllDiskCacheDir() + File.separator + "xm_compressfile";
        File folder = new File(imageDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 新手引导缓存
     */
    public File getGuideFile() {
        String imageDir = getAllDiskCacheDir() + File.separator + "xm_guidefile";
        File folder = new File(imageDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 文件下载缓存目录
     */
    public File getDownLoadFile() {
        String imageDir = getAllDiskCacheDir() + File.separator + "xm_downloadfile";
        File folder = new File(imageDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 获取应用缓存目录
     */
    public String getAllDiskCacheDir() {
        String cachePath = null;
        try {
            // External cache storage is chosen when it is mounted or cannot be removed; otherwise
            // the internal cache directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                if (getExternalCacheDir() != null) {
                    cachePath = getExternalCacheDir().getPath();
                }
            } else {
                if (getCacheDir() != null) {
                    cachePath = getCacheDir().getPath();
                }
            }

            // If the chosen directory was null, cachePath is still null and new File throws a
            // NullPointerException, which the catch below turns into an empty string.
            File folder = new File(cachePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
