/*
 * Hosts the main screen. onCreate builds the news fragment from the stored user channels, or shows
 * a blocking network dialog when there are none. It then starts InitService, checks for a newer
 * version and, when online, reports device details on a background thread. changePosition swaps
 * the visible fragment in R.id.root by hiding the current one and showing or adding the target,
 * using fragment instances cached as static fields of App so they are reused between switches. The
 * update path runs checkVersion, the update dialog, downloadapk, isSignedLikeThisApp and then
 * installApk, with network work on plain threads and UI work posted to hander.
 */
package com.belvaren.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.db.DBManager;
import com.belvaren.db.dbbean.Column;
import com.belvaren.services.InitService;
import com.belvaren.ui.App;
import com.belvaren.ui.fragments.AlbumFragment;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.ShuzibaoFragment;
import com.belvaren.ui.fragments.VoteFragment;
import com.belvaren.ui.fragments.WeatherFragment;
import com.belvaren.ui.fragments.WebViewFragment;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.ExitApplication;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity {

    /**
     * Index of the menu item currently shown. It starts at 0 to match the news fragment added by
     * setNewsFragment, so changePosition(0) at startup does nothing.
     */
    private int itemSelectPositon = 0;
    private FragmentManager fm;
    /**
     * The fragment that changeFragment hides next. It must be non-null before changePosition runs;
     * it is set by setNewsFragment or onResume.
     */
    private Fragment currentFrag;

    /**
     * Non-cancelable dialog shown by setNewsFragment when no channels are stored.
     */
    private Dialog netdialog;

    /**
     * Update prompt built in checkVersion; its button listeners read this field to dismiss it.
     */
    private Dialog dialog;
    /**
     * Created with the activity on the main thread, so runnables that checkVersion's worker posts
     * here run on the UI thread.
     */
    private Handler hander = new Handler();

    /**
     * Hides the current fragment instead of removing it, so its view and state are kept. A target
     * that fm already holds is only shown; any other target is added to R.id.root.
     */
    private void changeFragment(Fragment to) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(currentFrag);
        if (fm.getFragments().contains(to)) {
            transaction.show(to);
        } else {
            transaction.add(R.id.root, to);
        }
        currentFrag = to;
        transaction.commit();
    }

    public void changePosition(int newPosition) {

        // Repeating the current position does nothing. Any other value is stored before the
        // switch, even one with no case. For example, changePosition(7) records 7 without changing
        // the fragment, and a later changePosition(7) is then ignored.
        if (itemSelectPositon != newPosition) {
            itemSelectPositon = newPosition;
            switch (newPosition) {
                case 0: {
                    // Position 0 reuses App.newsFragment without creating it, so this relies on
                    // setNewsFragment or onResume having set it.
                    changeFragment(App.newsFragment);
                    break;
                }
                case 1: {
                    // Each fragment is created on first use and cached in App; later switches to
                    // position 1, 2 or 3 show that same instance again.
                    if (App.shuzibaoFragment == null) {
                        App.shuzibaoFragment = new ShuzibaoFragment();
                    }
                    changeFragment(App.shuzibaoFragment);
                    break;
                }
                case 2: {
                    if (App.albumFragment == null) {
                        App.albumFragment = new AlbumFragment();
                    }
                    changeFragment(App.albumFragment);
                    break;
                }
                case 3: {
                    if (App.voteFragment == null) {
                        App.voteFragment = new VoteFragment();
                    }
                    changeFragment(App.voteFragment);
                    break;
                }
                case 4: {
                    if (App.weixinFragment == null) {
                        // Positions 4 and 5 use separate WebViewFragment instances. Title and URL
                        // are set again on every switch, including for a cached instance.
                        App.weixinFragment = new WebViewFragment();
                    }
                    App.weixinFragment.setTitle("微信");
                    App.weixinFragment.setUrl("http://www.newsportal.example/wechat.html");
                    changeFragment(App.weixinFragment);
                    break;
                }
                case 5: {
                    if (App.weiboFragment == null) {
                        App.weiboFragment = new WebViewFragment();
                    }
                    App.weiboFragment.setTitle("微博");
                    App.weiboFragment.setUrl("http://weibo.example/newsportal");
                    changeFragment(App.weiboFragment);
                    break;
                }
                // Position 13 is not next to 0–5, so callers must pass exactly 13 for this entry.
                case 13: {
                    // 天气（右侧菜单的天气栏）
                    if (App.weatherFrament == null) {
                        App.weatherFrament = new WeatherFragment();
                    }
                    changeFragment(App.weatherFrament);
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 returns a scanned value in the "result" extra. On RESULT_OK it is logged
        // and toasted for 4000 ms; otherwise a no-result toast appears.
        if (2 == requestCode) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                // 显示扫描到的内容
                String result = bundle.getString("result");
                LogUtils.i("result--->" + result);
                T.toast("扫描结果:" + result, 4000);
            } else {
                T.toast("未扫描到结果！");
            }
        }
        // This check uses resultCode, not requestCode, and runs separately from the block above.
        // App.tsblFragment must be non-null whenever this code arrives.
        if (1994 == resultCode) {
            App.tsblFragment.setPicResult();
            LogUtils.i("sendBroadcast");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left or right sliding menu. The app exits through
        // ExitApplication only when both menus are closed.
        if (App.mSlidingMenu.isMenuShowing() || App.mSlidingMenu.isSecondaryMenuShowing()) {
            App.mSlidingMenu.toggle(true);
        } else {
            ExitApplication.exit(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_main);

        fm = getSupportFragmentManager();
        // App.mSlidingMenu is dereferenced here, so it must exist before this activity is created.
        App.mSlidingMenu.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                LogUtils.i("rf opened");
            }
        });

        // Kept in App so that other components can show or hide the keyboard.
        App.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //启动时隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The selected city takes priority and the current city is the fallback. The result is
        // only logged here.
        String city = SPUtil.getInstance().getSelectedCity();
        if (city == null) {
            city = SPUtil.getInstance().getCurrentCity();
        }
        LogUtils.i("city-->" + city);
        // Must run before anything calls changePosition, because it sets currentFrag. When it
        // shows the network dialog instead, currentFrag stays null.
        setNewsFragment();

        Intent service = new Intent(this, InitService.class);
        service.setAction("initService");
        startService(service);
        checkVersion();
        //统计
        if (NetManagerUtil.isNetworkConnected()) {
            countinfo();
        }
    }

    /**
     * A null or empty channel list from DBManager is treated as a network failure. The dialog
     * cannot be closed with back or an outside touch, and both buttons finish the activity; the
     * positive one first opens system settings. Otherwise a new NewsFragment is added as the first
     * and current fragment.
     */
    private void setNewsFragment() {
        DBManager dbManager = DBManager.getInstance();
        List<Column> dbColumns = dbManager.getUserChannel();
        if (dbColumns == null || dbColumns.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("设置网络");
            builder.setMessage("网络连接错误,请检查网络设置");
            builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Devices with SDK_INT above 10 get the general settings screen; older ones
                    // get the wireless settings screen.
                    if (android.os.Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    } else {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                    MainActivity.this.finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.finish();
                }
            });
            netdialog = builder.create();
            netdialog.setCancelable(false);
            netdialog.setCanceledOnTouchOutside(false);
            netdialog.show();
            return;
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            App.newsFragment = new NewsFragment();
            transaction.add(R.id.root, App.newsFragment);
            currentFrag = App.newsFragment;
            transaction.commit();
        }
    }

    private void countinfo() {

        // Runs on a new thread because it reads system services and makes a blocking RPC; the RPC
        // result is ignored.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 设备号
                TelephonyManager tm = (TelephonyManager) MainActivity.this
                    .getSystemService(TELEPHONY_SERVICE);
                String appDeviceId = tm.getDeviceId();
                // 运营商标识
                String appOperator = "";
                // appOperator stays empty when the subscriber id is null. Otherwise the IMSI
                // prefix maps to code 2, 3 or 1, and any other prefix maps to 4.
                String imsi = tm.getSubscriberId();
                if (imsi != null) {
                    if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                        // 中国移动
                        appOperator = "2";
                    } else if (imsi.startsWith("46001")) {
                        // 中国联通
                        appOperator = "3";
                    } else if (imsi.startsWith("46003")) {
                        // 中国电信
                        appOperator = "1";
                    } else {
                        // 其他网络
                        appOperator = "4";
                    }
                }

                // 渠道号
                String appChannel = "13";
                // 手机品牌
                String mobileBrand = android.os.Build.MODEL;
                // 系统版本
                String osVer = android.os.Build.VERSION.RELEASE;
                // 客户端类型
                String appPlatForm = "1";
                // APP版本号
                String appVer = "";
                try {
                    // If the version name cannot be read, appVer stays empty and the report is
                    // still sent.
                    appVer = getVersionName();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // 网络状态
                String netStatus = "1";
                // netStatus stays "1" with no active network or a non-mobile one. It becomes "2"
                // only when the type is 0, which is ConnectivityManager.TYPE_MOBILE.
                ConnectivityManager connectMgr = (ConnectivityManager) MainActivity.this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info != null) {
                    if (info.getType() == 0) {
                        netStatus = "2";
                    }
                }

                String userIP = getPhoneIp();

                // Values are concatenated verbatim into the JSON text, so a null device id is sent
                // as the text null.
                String req_getContent = "{\"appDeviceId\":\"" + appDeviceId
                    + "\",\"appOperator\":\"" + appOperator + "\",\"appChannel\":\"" + appChannel
                    + "\",\"appPlatForm\":\"" + appPlatForm + "\",\"osVer\":\"" + osVer
                    + "\",\"mobileBrand\":\"" + mobileBrand + "\",\"ip\":\"" + userIP
                    + "\",\"appVer\":\"" + appVer + "\",\"netStatus\":\"" + netStatus + "\"}";

                // Sends the report to HOST_URL_XM + XM_TJ with method "addAppDetails".
                AppConstant.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_TJ,
                    req_getContent, "addAppDetails", false);
            }
        }).start();

    }

    private String getPhoneIp() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Fetches a web page and returns the first dotted IPv4 address found in its text. It returns
     * "" on a non-200 response, on no match, or on an I/O error. The call blocks, so it must run
     * off the main thread.
     */
    public String GetNetIp() {
        URL infoUrl = null;
        InputStream inStream = null;
        HttpURLConnection httpConnection = null;
        String ipLine = "";
        try {
            infoUrl = new URL("http://ip168.com/");
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strber.append(line + "\n");
                }
                Pattern pattern = Pattern
                    .compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
                Matcher matcher = pattern.matcher(strber.toString());
                if (matcher.find()) {
                    ipLine = matcher.group();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the stream and connection are released even after an
            // exception.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ipLine;
    }

    /**
     * 检测版本
     */
    public void checkVersion() {
        // Asks for the latest version with the "getVer" RPC on a worker thread and reads "ver" and
        // "url" from the JSON reply. A null or empty reply, or any exception, ends the check
        // silently without UI.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String req_getContent;
                try {
                    req_getContent = null;
                    final String res_getContent = AppConstant.phprpcExecute(
                        AppConstant.HOST_URL_XM + AppConstant.XM_NEWS, req_getContent, "getVer", false);
                    if (res_getContent != null && !"".equals(res_getContent)) {
                        // 取得当前版本信息
                        final String currentVersion = getVersionName();

                        // 推送的新版本号
                        JSONObject jsonObject = JSONObject.parseObject(res_getContent);
                        final String newVersion = jsonObject.getString("ver");
                        final String versionapk = jsonObject.getString("url");

                        hander.post(new Runnable() {
                            @Override
                            public void run() {
                                // Compares by string inequality, not by order, so an installed
                                // version that is newer than "ver" also prompts. A missing "ver"
                                // is null, which also counts as different.
                                if (!currentVersion.equals(newVersion)) {
                                    //取对话框的布局
                                    View dialog_layout = getLayoutInflater().inflate(R.layout.version_update_layout, null);
                                    //每个View中的子控件获取事件监听并设置功能
                                    //弹出对话框中点击确定按钮
                                    View updateView = dialog_layout.findViewById(R.id.updateView);
                                    updateView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Closes the prompt before the spinner appears; the
                                            // guard covers a click before dialog was assigned.
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            //初始化下载进度条
                                            final ProgressDialog prodialog = new ProgressDialog(MainActivity.this);
                                            prodialog.setIcon(R.drawable.app_logon);
                                            prodialog.setTitle("下载");
                                            prodialog.setMessage("正在下载更新文件,请稍候...");
                                            prodialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            prodialog.show();
                                            //开一个线程下载apk文件
                                            Thread apkwork = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        File file = downloadapk(versionapk);
                                                        prodialog.dismiss();
                                                        if (file != null && isSignedLikeThisApp(file)) {
                                                            installApk();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            apkwork.start();
                                        }
                                    });
                                    //弹出对话框中点击取消按钮
                                    View cancelView = dialog_layout.findViewById(R.id.cancelView);
                                    cancelView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    //弹出对话框中点击跟新内容链接跳转到更新内容页面
                                    View versionInfoView = dialog_layout.findViewById(R.id.versionInfoView);
                                    versionInfoView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(AppConstant.UP_VERSION_INFO));
                                            startActivity(intent);
                                        }
                                    });
                                    //创建一个Dialog
                                    dialog = new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.app_logon).setTitle("更新提示").setMessage("发现有新版本,确定下载并更新?").setView(dialog_layout).create();
                                    //显示对话框
                                    dialog.show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     *获取版本信息
     */
    private String getVersionName() throws Exception {
        // Reads versionName of this app's own installed package; a lookup failure propagates to
        // the caller.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

        return packInfo.versionName;
    }

    /**
     * Accepts the archive only if it parses, declares this app's package name, and carries
     * signatures equal as a set to those of the installed package. Any failure returns false.
     * Comparing sets ignores order and duplicates, so [A, B] matches [B, A].
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk() {
        //已登录用户调用addCredits接口
        if (SPUtil.getInstance(getApplicationContext()).getIsLogin()) {
            final String puid = SPUtil.getInstance(getApplicationContext()).getPuid();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String req_getContent = "{\"uid\":\"" + puid + "\",\"type\":33}";
                    AppConstant.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS, req_getContent, "addCredits", false);
                }
            }).start();
        }
        // The same fixed path that downloadapk writes; the two must stay in sync.
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/newsportal.apk"));
        Intent updata_intent = new Intent(Intent.ACTION_VIEW);
        updata_intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Called from the download worker thread, so the installer intent is started with
        // FLAG_ACTIVITY_NEW_TASK.
        updata_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(updata_intent);
    }

    /**
     * 下载文件
     */
    public File downloadapk(String srcpath) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Downloads only while external storage is mounted; otherwise it returns null, which
            // skips installation. Streams the body in 1024-byte chunks into newsportal.apk at the
            // storage root and overwrites any earlier file. The connect timeout is 5000 ms, and
            // stream errors propagate to the caller.
            URL url = new URL(srcpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "/newsportal.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
            }
            fos.flush();
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("--onResume--");
        // When App.mFlagChageTitle is set, the news fragment is removed and replaced by a new
        // instance that becomes current. The flag is cleared so the rebuild happens only once per
        // request.
        if (App.mFlagChageTitle) {
            LogUtils.i("--mFlagChageTitle--");
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(App.newsFragment);
            App.newsFragment = new NewsFragment();
            transaction.add(R.id.root, App.newsFragment);
            currentFrag = App.newsFragment;
            transaction.commit();
            App.mFlagChageTitle = false;
        }
    }
}
