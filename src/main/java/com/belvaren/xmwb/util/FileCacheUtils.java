/*
 * Implements a file cache for JSON lists. Each key is MD5-hashed into a .dat file under
 * UiUtils.getJsonDir, lists are written as Gson JSON and read back by parsing with a Type the
 * caller supplies. Save and load must use the same key string, since the path comes from the key
 * alone; a missing file loads as null. Helpers also read an asset as UTF-8 text and check whether
 * a path exists.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class FileCacheUtils {
    public static String TAG = FileCacheUtils.class.getSimpleName();

    public static String readAssetFile(String fileName, Context context) {
        String content = "";
        try {
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // any exception leaves the empty string.
            InputStream is = context.getResources().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            content = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void writeFile(String content, String savePath) {
        File file = new File(savePath);
        try {
            // The old file is removed before writing, so if a later step fails the key has no
            // cache file and loadListCache returns null. Errors are only logged.
            file.delete();
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream out = new BufferedOutputStream(fos);
            out.write(content.getBytes());
            out.flush();
            out.close();
            fos.close();
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
    }

    public static void saveListCache(List list, String key) {
        // Only lists of 1 to 100 items are written, so an empty list or one of 150 items leaves
        // any previous cache untouched. saveListCacheAll has no size limit and writes an empty
        // list as "[]".
        if (list != null && list.size() > 0 && list.size() <= 100) {
            String filePath = buildCachePath(key);
            Gson gson = new Gson();
            String json = gson.toJson(list);
            writeFile(json, filePath);
        }
    }

    public static void saveListCacheAll(List list, String key) {
        if (list != null) {
            String filePath = buildCachePath(key);
            Gson gson = new Gson();
            String json = gson.toJson(list);
            writeFile(json, filePath);
        }
    }

    public static List loadListCache(String key, Type type) {
        List list = null;
        String filePath = buildCachePath(key);
        String json = readFileText(filePath);
        // For the "StartUp_List" key the raw cached JSON is logged.
        if (key.equals("StartUp_List")) {
            LogUtils.printTagged("cache_filepath", json);
        }
        // A null result from readFileText (file absent) or an empty one both give a null list.
        if (json != null && !"".equals(json)) {
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * 文件是否存在
     */
    public static boolean exists2(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            exists = file.exists();
        }
        return exists;
    }

    public static String buildCachePath(String key) {
        String cachePath = "";
        String md5Key = Md5Utils.md5(key);
        // For example, key K maps to <jsonDir>/md5(K).dat, so equal keys always share one file.
        cachePath = UiUtils.getJsonDir() + File.separator + md5Key + ".dat";
        return cachePath;
    }

    public static String readFileText(String path) {
        String text = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            File file = new File(path);
            // null means the file did not exist, while "" means it existed but was empty or the
            // read failed.
            if (file.exists()) {
                text = "";
                ByteArrayOutputStream baos = null;
                try {
                    fis = new FileInputStream(file);
                    bis = new BufferedInputStream(fis);
                    baos = new ByteArrayOutputStream(1024);
                    byte[] data = new byte[2048];
                    int n = 0;
                    while ((n = bis.read(data)) != -1) {
                        baos.write(data, 0, n);
                    }
                    bis.close();
                    text = new String(baos.toByteArray(), "UTF-8");
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }

}
