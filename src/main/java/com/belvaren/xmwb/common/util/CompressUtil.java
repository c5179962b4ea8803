package com.belvaren.xmwb.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.belvaren.xmwb.common.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture compression before upload, and Base64 pictures.
 */
public class CompressUtil {

    /** Saves a JPEG copy of the picture at the given quality in the compress folder and returns its path. */
    public static String imageCompressBitmap(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File out = new File(MyApplication.getInstance().getCompressFile(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return out.getPath();
        } catch (Exception e) {
            return path;
        }
    }

    public static Bitmap stringtoBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
