/*
 * requestAd throttles and sends the request, and updateAds clears the cache, keeps it or starts a
 * background download. The download saves the list only when at least one file arrived. The static
 * lastRequestTime and downloading fields are shared by all instances, so a request from any screen
 * blocks the others during the interval and while a download runs.
 */
package com.belvaren.xmwb.app;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.StartPageADEntity;
import com.belvaren.xmwb.util.FileCacheUtils;
import com.belvaren.xmwb.util.GsonHelper;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页广告: fetches the start-page ad list from the news service ("getStartPageAd"), downloads
 * each ad's image or video into the guide folder and caches the list under "StartUp_List", where
 * WelcomeActivity reads it on the next start. The list's adVersion is kept in
 * "StartUpVersionCode"; clearing the cache resets it to "0", which switches the ads off until the
 * next download.
 */
public class StartPageAd {
    private static final String TAG = StartPageAd.class.getSimpleName();
    public static final String CACHE_KEY = "StartUp_List";
    private static final String PREF_VERSION = "StartUpVersionCode";
    /** Requests are made at most once in this time, whatever the number of screens resumed. */
    private static final long MIN_INTERVAL_MS = 200 * 1000;

    private static long lastRequestTime = 0;
    private static boolean downloading = false;

    private Activity activity;

    public StartPageAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * True once an ad list has been downloaded and not cleared since.
     */
    public static boolean isAdStarted() {
        // Example: "" (never downloaded) and "0" (cleared) both give false; "3" gives true.
        String version = PrefsHelper.getInstance().getString(PREF_VERSION, "");
        return !TextUtils.isEmpty(version) && !"0".equals(version);
    }

    public void requestAd() {
        long now = System.currentTimeMillis();
        // Example: a call 60 s after the last one returns at once, since 60 000 < 200 000 ms.
        // lastRequestTime is set before the reply arrives, so a failed request also waits out the
        // interval.
        if (downloading || now - lastRequestTime < MIN_INTERVAL_MS) {
            return;
        }
        lastRequestTime = now;
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                List<StartPageADEntity> ads = null;
                try {
                    // A parse failure leaves ads null, which updateAds treats like an empty list,
                    // so the ads are switched off.
                    ads = GsonHelper.parseList(result, new TypeToken<List<StartPageADEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    LogUtils.printTagged(TAG, "bad ad list: " + result);
                }
                updateAds(ads);
            }

            @Override
            public void onFailure(String result) {
                LogUtils.printTagged(TAG, "request failed: " + result);
            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, "", "getStartPageAd", "");
    }

    private void updateAds(final List<StartPageADEntity> ads) {
        if (ads == null || ads.isEmpty()) {
            // No ad any more: switch off and forget the old list.
            PrefsHelper.getInstance().putString(PREF_VERSION, "0").commit();
            FileCacheUtils.saveListCacheAll(new ArrayList<StartPageADEntity>(), CACHE_KEY);
            return;
        }
        String version = ads.get(0).getAdVersion();
        // The first ad's adVersion stands for the whole list. A missing one becomes "1", so an
        // unversioned list downloads once and then matches.
        final String newVersion = TextUtils.isEmpty(version) ? "1" : version;
        // Skips the download only when the version is unchanged and every cached file is still
        // there; a deleted file or a flagged video forces a full download even at the same
        // version.
        if (newVersion.equals(PrefsHelper.getInstance().getString(PREF_VERSION, "")) && cachedFilesComplete()) {
            return;
        }
        // Set on the calling thread before the worker starts, so requestAd returns early until the
        // finally block clears it.
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<StartPageADEntity> saved = new ArrayList<>();
                    for (StartPageADEntity ad : ads) {
                        File file = download(ad.getAdImage());
                        // An ad whose file failed to download is dropped from the saved list; the
                        // other ads are still saved.
                        if (file != null) {
                            ad.setSavePath(file.getPath());
                            if (ad.getAdType() == 2) {
                                // WelcomeActivity compares the played file with this size.
                                PrefsHelper.getInstance().putInt("AD_Video_size", (int) file.length())
                                        .putBoolean("ad_video_down", false).commit();
                            }
                            saved.add(ad);
                        }
                    }
                    // If every download failed, neither the cache nor the stored version changes,
                    // so a later request retries.
                    if (!saved.isEmpty()) {
                        FileCacheUtils.saveListCache(saved, CACHE_KEY);
                        // Written after the list is saved, so isAdStarted never reports a version
                        // whose list was not saved.
                        PrefsHelper.getInstance().putString(PREF_VERSION, newVersion).commit();
                    }
                } finally {
                    downloading = false;
                }
            }
        }).start();
    }

    /**
     * Whether every cached ad still has its file and no video was found incomplete.
     */
    private static boolean cachedFilesComplete() {
        // A set ad_video_down flag counts as an incomplete video and forces a new download.
        if (PrefsHelper.getInstance().getBoolean("ad_video_down", false)) {
            return false;
        }
        List<StartPageADEntity> cached = FileCacheUtils.loadListCache(CACHE_KEY,
                new TypeToken<List<StartPageADEntity>>() {
                }.getType());
        if (cached == null || cached.isEmpty()) {
            return false;
        }
        for (StartPageADEntity ad : cached) {
            if (!FileCacheUtils.exists2(ad.getSavePath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the file under its own name in the guide folder (WelcomeActivity looks for videos
     * there by that name). Gives null when the address is empty or the download fails.
     */
    private static File download(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // Example: ".../ads/spring.mp4?v=2" is saved as "spring.mp4". An address ending in "/"
        // falls back to the hex hash of the whole address.
        String name = address.substring(address.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            name = Integer.toHexString(address.hashCode());
        }
        File target = new File(UiUtils.getGuideDir(), name);
        // Writing to a .tmp file and renaming it at the end keeps target absent until the file is
        // complete. A download that fails leaves the earlier target as it was.
        File temp = new File(UiUtils.getGuideDir(), name + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(ApiUrls.timeoutMs);
            conn.setReadTimeout(ApiUrls.timeoutMs);
            // Any status other than 200 gives null before either file is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target) ? target : null;
        } catch (Exception e) {
            LogUtils.printTagged(TAG, "download failed: " + address + " " + e.getMessage());
            // Removes a partly written .tmp; target is left as it was.
            temp.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
