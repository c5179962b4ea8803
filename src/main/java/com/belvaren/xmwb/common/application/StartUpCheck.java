/*
 * Fetches start-page settings from the server and caches their images for display.
 * initCheckStartPage throttles requests to once per 200 seconds, and its callback passes dataItem,
 * versionCode and the raw response to CheckVersionCode. When the server code is newer than the
 * stored one, or the cached list is missing, CheckVersionCode stores the response and code through
 * SPUtil, parses the item list into guides and starts one image download per item. Each finished
 * download records its local path on that item and rewrites the whole list to the "StartUp_List"
 * cache. isValidDate later reads the stored response to decide whether today falls inside its
 * start and end dates.
 */
package com.belvaren.xmwb.common.application;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.common.entity.StartPageEntity;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.ImageDownLoader;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class StartUpCheck {
    public static String TAG = StartUpCheck.class.getSimpleName();
    private Context mContext;
    /**
     * Static, so the throttle is shared by all instances in the process. Starting at 0 lets the
     * first call always run.
     */
    private static long before_check_Time = 0;

    /**
     * Shared with the SaveFile callbacks, which fill in save paths on its elements and save the
     * whole list again.
     */
    List<StartPageEntity> guides;

    public StartUpCheck(Context cx) {
        mContext = cx;
    }

    public void initCheckStartPage() {
        long currentTime = System.currentTimeMillis();
        // Checks at most once every 200 seconds
        if ((currentTime - before_check_Time) >= 200000) {
            before_check_Time = System.currentTimeMillis();

            // The Handler is bound to the calling thread's Looper, and post defers the request to
            // a later pass of that loop.
            android.os.Handler handler = new android.os.Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String Url = UrlUtility.getStartUpUrl(mContext);
                    LogUtil.a("启动页面URL:", Url);
                    RequestParams params = new RequestParams();
                    new HttpClient(mContext) {
                        @Override
                        public void onSuccess(String json) {
                            LogUtil.a("CheckStartjson", json);
                            String dataItem = null;
                            String versionCode = null;
                            // Both keys are required. If either is missing, the error is logged
                            // and nothing stored is changed.
                            try {
                                JSONObject resJSON = new JSONObject(json);
                                dataItem = resJSON.getString("dataItem");
                                versionCode = resJSON.getString("versionCode");
                            } catch (Exception e) {
                                LogUtil.a(TAG, "CheckStartjson parse error: " + e.getMessage());
                                return;
                            }
                            CheckVersionCode(dataItem, versionCode, json);
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtil.a("启动页面URL失败:", msg);
                        }
                    }.get(Url, params, "data");
                }
            });
        }
    }

    /**
     * Returns true when nothing is stored or neither date is set. Comparing the yyyy-MM-dd strings
     * lexicographically gives chronological order only if the stored dates use the same
     * zero-padded format. Both bounds are inclusive, and an empty bound is treated as open.
     */
    public static boolean isValidDate() {
        boolean bl = true;
        String json = SPUtil.getInstance().getString("StartUpData");
        if (!TextUtils.isEmpty(json)) {
            String startDate = Util.fromJson(json, "startDate");
            String endDate = Util.fromJson(json, "endDate");
            if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String today = formatter.format(curDate);
                LogUtil.a("当前系统日期:" + today + "，开始日期:" + startDate + "，结束日期:" + endDate);
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    int result1 = today.compareTo(startDate);
                    int result2 = today.compareTo(endDate);
                    if (result1 >= 0 && result2 <= 0) {
                        bl = true;
                    } else {
                        bl = false;
                    }

                } else if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                    int result1 = today.compareTo(startDate);
                    if (result1 >= 0) {
                        bl = true;
                    } else {
                        bl = false;
                    }
                } else if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    int result2 = today.compareTo(endDate);
                    if (result2 <= 0) {
                        bl = true;
                    } else {
                        bl = false;
                    }
                }
            }
        }
        LogUtil.a("启动页面显示是否在有效期内:" + bl);
        return bl;
    }

    public void CheckVersionCode(String dataItem, String versionCode, String CheckStartjson) {
        // A missing stored code counts as "0", so any positive server code triggers a reload.
        String Code = SPUtil.getInstance().getString("StartUpVersionCode");
        if (TextUtils.isEmpty(Code)) {
            Code = "0";
        }
        // When both codes parse as long, they compare numerically: "10" against "9" is positive.
        // Otherwise the comparison is lexicographic, where "10" sorts before "9".
        int result = compareCodes(versionCode, Code);
        LogUtil.a("result", result + "");

        // Forces a reload when the cached start page list is missing
        if (result <= 0) {
            String cache_filepath = FileUtil.defineCachePath("StartUp_List");
            String str_data = FileUtil.readerDataFromFile(cache_filepath);
            if (TextUtils.isEmpty(str_data)) {
                SPUtil.getInstance().putString("StartUpVersionCode", "0").commit();
                result = 1;
            }
        }



        if (result > 0) {
            guides = Util.fromJson(dataItem, new TypeToken<List<StartPageEntity>>() {
            }.getType());
            // The new code and full response are saved before any image downloads, so isValidDate
            // sees the new dates immediately.
            SPUtil.getInstance().putString("StartUpVersionCode", versionCode).commit();
            SPUtil.getInstance().putString("StartUpData", CheckStartjson).commit();

            if (guides.size() > 0) {
                for (int i = 0; i < guides.size(); i++) {
                    LogUtil.a("titleImage", guides.get(i).getTitleImage());
                    // Items without a title image are skipped. Because the list is saved only from
                    // download callbacks, a round where no item has an image writes no cache file.
                    if (!TextUtils.isEmpty(guides.get(i).getTitleImage())) {
                        SaveFile(guides.get(i), i);
                    }
                }
            }
        }
    }

    /**
     * Numeric comparison is tried first, with a fall back to String.compareTo when either value is
     * not a valid long.
     */
    private static int compareCodes(String a, String b) {
        try {
            return Long.valueOf(a).compareTo(Long.valueOf(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public void SaveFile(final StartPageEntity en, int index) {
        // The current millisecond plus the item index keeps file names distinct within one round.
        String fileName = System.currentTimeMillis() + "_" + index + ".jpg";
        String savePath = MyApplication.getInstance().getGuideFile() + File.separator + fileName;
        ImageDownLoader imageDownLoader = new ImageDownLoader();
        imageDownLoader.downloadImage(mContext, en.getTitleImage(), savePath, new ImageDownLoader.DownLoaderListener() {
            @Override
            public void onResult(int res, String path) {
                LogUtil.a(TAG, "onResult====path===" + path);
                // A result of 0 counts as success. The list is rewritten after every successful
                // image, so with n images it is saved n times, each copy holding the paths known
                // so far.
                if (res == 0) {
                    en.setSavePath(path);
                    FileUtil.saveDataToFile2(guides, "StartUp_List");
                }
            }
        });
    }
}
