/*
 * Reports and clears the app's cache. Both operations cover the internal cache directory and, only
 * while external storage is mounted, the external one. Sizes are summed recursively in bytes and
 * turned into a two-decimal string with a unit. Clearing also resets two startup version codes
 * stored in preferences to "0".
 */
package com.belvaren.xmwb.ui.user_setting;

import android.content.Context;
import android.os.Environment;

import com.belvaren.xmwb.util.PrefsHelper;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    public static String getCacheSize(Context act) throws Exception {
        long cacheSize = calculateFileSize(act.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += calculateFileSize(act.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }

    /**
     * The deletion results are ignored, so a partly cleared cache still leads to the preference
     * reset.
     */
    public static void clearCache(Context act) {
        deleteRecursively(act.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursively(act.getExternalCacheDir());
        }
        try {
            PrefsHelper.getInstance().putString("StartUpVersionCode","0").commit();
            PrefsHelper.getInstance().putString("StartUpVersionCodeVideo","0").commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清空文件
     */
    private static boolean deleteRecursively(File file) {
        // Children are removed before their directory because delete fails on a non-empty
        // directory. The first failure stops the walk and is reported as false.
        if (file == null)
            return false;
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * 递归计算目录下文件的总大小
     */
    public static long calculateFileSize(File f) throws Exception {
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + calculateFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将字节数格式化为带单位的字符串
     */
    public static String formatSize(double size) {
        String fileSizeString = "";

        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            fileSizeString = "0K";
            return fileSizeString;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            fileSizeString = new BigDecimal(Double.toString(kiloByte))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "KB";
            return fileSizeString;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString()
                    + "MB";
            return fileSizeString;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            fileSizeString = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString()
                    + "GB";
            return fileSizeString;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        fileSizeString = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString()
                + "TB";
        return fileSizeString;
    }
}
