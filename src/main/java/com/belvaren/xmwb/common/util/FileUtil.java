/*
 * Reads and writes text and images on device storage and in app assets, and keeps a JSON cache of
 * lists keyed by a tag string. saveDataToFile and saveDataToFile2 turn a list into JSON with Gson
 * and write it to the path that defineCachePath derives from the tag. getDataToFile reads that
 * same path back into a list of the requested type. saveDataToFile also records a refresh time for
 * the tag through BLL_ListViewRefresh, and the isSaveFileTimeout overloads compare the current
 * time with that record to decide whether the cached data is stale. The asset readers at the end
 * parse bundled JSON with the Base64-aware Gson from GsonHelper.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.greendao.bll.BLL_ListViewRefresh;
import com.belvaren.xmwb.greendao.entity.TB_ListViewRefresh;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * All members are static, and the only state is the log tag, so nothing here needs an instance or
 * an initialisation order.
 */
public class FileUtil {

    /**
     * 获取assets目录下文件的string内容
     * 
     * @param fileName
     * @param context
     * @return
     */
    public static String getStringFromAssetFile(String fileName, Context context) {
        // Sizes the buffer from available(), fills it with one read and decodes it as UTF-8. On
        // any exception the error is logged and this empty string is returned, so callers cannot
        // tell a failed read from an empty asset.
        String res = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            res = EncodingUtils.getString(buffer, "utf-8");

        } catch (Exception e) {
            Log.e(TAG, "getStringFromAssetFile fileName:" + fileName);
            e.printStackTrace();
        }
        return res;
    }

    public static boolean hasSDCard() { // 判断SD卡是否存在
        // Only MEDIA_MOUNTED counts, so a card mounted read-only reports a different state and
        // gives false.
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return hasSDCard;
    }

    /**
     * Returns null when no card is mounted, so callers must check the result before building paths
     * from it.
     */
    public static String getSDCardPath() {
        String SDCardPath = null;
        if (hasSDCard()) {
            SDCardPath = Environment.getExternalStorageDirectory().toString();
        }
        return SDCardPath;
    }

    /**
     * Log tag used by getStringFromAssetFile and writeDataToFile.
     */
    public static String TAG = FileUtil.class.getSimpleName();

    public static boolean fileExists(String filename) {
        boolean exists = false;
        // A null or empty name gives false without touching the file system.
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            exists = file.exists();
        }
        return exists;
    }

    /**
     * 检查文件夹是否存在，不存在则新建
     * 
     * @param folderPath
     *            文件夹全路径
     */
    public static void checkAndCreateFolder(String folderPath) {
        File dir = new File(folderPath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders, so a deep path can be passed in one
            // call.
            dir.mkdirs();
        }
    }



    /**
     * 保存bitmap到sd卡并进行压缩
     * 
     * @param bitmap
     *            要保存的bitmap
     * @param strPath
     *            保存路径（全路径）
     * @param quality
     *            百分比（图片质量）( 0-100 )
     */
    public static void compressAndSaveBitmapToSDCard(Bitmap bitmap, String strPath, int quality) {
        // An IOException while creating or writing the file is only printed, and the caller gets
        // no result to check.
        try {
            File saveFile = new File(strPath);
            if (saveFile.exists()) {
                saveFile.delete();
            }

            saveFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);

            if (null != fileOutputStream) {
                // The image is always encoded as JPEG whatever extension strPath has, with quality
                // passed straight to Bitmap.compress.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读文本文件转换成字符串
     * 
     * @param filePath
     *            路径
     * @return
     */
    public static String readFile(String filePath) {

        FileInputStream fin = null;
        try {
            // Returns the whole file decoded as UTF-8 from a single read sized by available().
            // Returns null for a missing file or after any exception, and exceptions are swallowed
            // without logging.
            File saveFile = new File(filePath);
            if (saveFile.exists()) {
                fin = new FileInputStream(saveFile);
                int length = fin.available();

                byte[] buffer = new byte[length];
                fin.read(buffer);
                return EncodingUtils.getString(buffer, "utf-8");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static boolean writeToFile(String filePath, String content) {
        FileOutputStream fout = null;
        try {
            File saveFile = new File(filePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }

            saveFile.createNewFile();
            fout = new FileOutputStream(saveFile);

            // getBytes() here uses the platform default charset, while the readers in this class
            // decode as UTF-8.
            fout.write(content.getBytes()); // 写入

            fout.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
            }
        }
        // True is returned on every path, including after a caught IOException.
        return true;
    }

    public static String readerDataFromFile(String filepath) {
        BufferedInputStream in = null;// 声明BufferedInputStream对象（缓冲流）；
        FileInputStream fi = null;// 声明文件处理流
        // Unlike readFile, this reads in a loop of 2 KB chunks until end of stream. It returns
        // null for a missing file and keeps this empty string if reading fails. getDataToFile
        // treats both cases as no cached data.
        String resultstr = "";
        try {
            File file = new File(filepath);// 实例化文件对象
            if (!file.exists()) {// 判断文件是否存在
                return null;
            }
            fi = new FileInputStream(file);// 实例文件处理流
            in = new BufferedInputStream(fi);// 实例化缓冲流
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);

            byte[] temp = new byte[1024 * 2];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
            in.close();
            byte[] content = out.toByteArray();
            resultstr = new String(content, "UTF-8");
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {// 执行finally的代码块部分，关闭文件处理流；
            try {
                if (in != null) {
                    in.close(); // 如果缓冲流不为空，则关闭缓冲流；
                }
                if (fi != null) {
                    fi.close(); // 如果文件处理流不为空，则关闭文件处理流；
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

        return resultstr;
    }

    public static String defineCachePath(String filepath_tag) {
        MyApplication app = MyApplication.getInstance();
        // The tag is passed through Util.md5 and the result becomes the file name. The same tag
        // always gives the same .dat path under the JSON cache root, and this is how the save
        // methods and getDataToFile find the same file.
        String investment_filename = Util.md5(filepath_tag);
        String filepath = app.getJsonFileCacheRootDir() + File.separator + investment_filename + ".dat";
        return filepath;
    }



    public static void writeDataToFile(String str, String filepath) {

        File file = new File(filepath);
        FileOutputStream fs;
        try {
            // The file is deleted first, so the exists check normally finds it absent and creates
            // a fresh empty file. Failures are only logged through LogUtil and are never thrown.
            file.delete();
            if (!file.exists()) {

                file.createNewFile();
            }
            fs = new FileOutputStream(file);
            BufferedOutputStream bf = new BufferedOutputStream(fs);
            bf.write(str.getBytes());
            bf.flush();
            bf.close();
            fs.close();
        } catch (Exception e) {
            LogUtil.a(TAG, e.getMessage());
        }
    }

    public static void saveDataToFile(List data, String filepath_tag) {


        // Only lists of 1 to 100 items are written. A null, empty or larger list leaves both the
        // old cache file and the refresh record untouched. For example, a 101-item list is not
        // saved, and the earlier cache is served again.
        if (data != null && data.size() > 0 && data.size() <= 100) {
            String cache_filepath = defineCachePath(filepath_tag);
            Gson gson = new Gson();
            writeDataToFile(gson.toJson(data), cache_filepath);

            // The refresh record is updated only after the write. isSaveFileTimeout later reads
            // this record for the same tag.
            BLL_ListViewRefresh.updateListViewRefresh(filepath_tag);
        }
    }

    /**
     * @param data
     * @param filepath_tag
     */
    public static void saveDataToFile2(List data, String filepath_tag) {
        // Unlike saveDataToFile, this has no size limit, writes an empty list as "[]" and never
        // updates the refresh record. As a result, timeouts for this tag are not reset by this
        // call.
        if (data != null) {
            String cache_filepath = defineCachePath(filepath_tag);
            Gson gson = new Gson();
            writeDataToFile(gson.toJson(data), cache_filepath);

        }
    }

    public static List getDataToFile(String filepath_tag, Type clazz) {
        List data = null;
        // clazz must be a full generic list Type, such as one from a TypeToken, for Gson to build
        // the right element objects. A missing or empty cache file returns null instead of an
        // empty list.
        String cache_filepath = defineCachePath(filepath_tag);
        String str_data = readerDataFromFile(cache_filepath);
        if (filepath_tag.equals("StartUp_List")) {
            LogUtil.a("cache_filepath", str_data);
        }
        if (str_data != null && !"".equals(str_data)) {
            Gson gson = new Gson();
            data = gson.fromJson(str_data, clazz);
        }

        return data;
    }

    public static boolean isSaveFileTimeout(PullToRefreshListView listview, String filepath_tag) {
        // Returns true only when a refresh record exists and its age is strictly greater than
        // AppConstant.ListView_Time_Out. An age exactly equal to the limit still counts as fresh.
        // With no record, false is returned, so data never saved through saveDataToFile is never
        // reported as timed out.
        TB_ListViewRefresh en = BLL_ListViewRefresh.getListViewRefresh(filepath_tag);
        if (en != null) {
            long time_out = System.currentTimeMillis() - en.getUpdatetime();
            if (listview != null) {
                // When a list view is given, both calls set the same label from the record's
                // refresh time, and the second call's wording is the one left showing.
                listview.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + en.getRefreshtime());
                listview.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + en.getRefreshtime());
            }
            if (time_out > AppConstant.ListView_Time_Out) {
                return true;
            }
        }
        return false;

    }

    public static boolean isSaveFileTimeout(String filepath_tag) {
        // Same age test as the list-view overload, but against AppConstant.TypeData_Time_Out and
        // with no UI update.
        TB_ListViewRefresh en = BLL_ListViewRefresh.getListViewRefresh(filepath_tag);
        if (en != null) {
            long time_out = System.currentTimeMillis() - en.getUpdatetime();
            if (time_out > AppConstant.TypeData_Time_Out) {
                return true;
            }
        }
        return false;

    }

    /**
     * Lets the caller pick the limit. The comparison is strictly greater-than and uses the same
     * units as the record's update time.
     */
    public static boolean isSaveFileTimeout(String filepath_tag, long Time_Out) {
        TB_ListViewRefresh en = BLL_ListViewRefresh.getListViewRefresh(filepath_tag);
        if (en != null) {
            long time_out = System.currentTimeMillis() - en.getUpdatetime();
            if (time_out > Time_Out) {
                return true;
            }
        }
        return false;

    }

    public static List<HeadItemEntity> getDataToList(Context context, String file_name) {
        List<HeadItemEntity> beanList = null;
        String jsonStr;
        try {
            // Parses a bundled JSON array with the Gson that maps Base64String fields. An
            // IOException, such as a missing asset, returns null, while malformed JSON is not
            // caught here.
            jsonStr = ABTextUtil.inputStream2String(context.getResources().getAssets().open(file_name));
            Gson gson = GsonHelper.getGsonForBase64();

            beanList = gson.fromJson(jsonStr, new TypeToken<ArrayList<HeadItemEntity>>() {
            }.getType());
        } catch (IOException e) {
        }
        return beanList;
    }

    public static List<TypeEntity> getTypeEntityForJson(Context context, String file_name) {
        List<TypeEntity> beanList = null;
        String jsonStr;
        try {
            // Same steps as getDataToFile-style asset parsing above, but builds TypeEntity
            // objects. It returns null on an IOException.
            jsonStr = ABTextUtil.inputStream2String(context.getResources().getAssets().open(file_name));
            Gson gson = GsonHelper.getGsonForBase64();

            beanList = gson.fromJson(jsonStr, new TypeToken<ArrayList<TypeEntity>>() {
            }.getType());
        } catch (IOException e) {
        }
        return beanList;
    }
}
