package com.belvaren.xmwb.common.util;

import android.graphics.BitmapFactory;

/**
 * Compresses a picture to JPEG before upload; the compressed copy lands in the app's compress folder.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    /** Shrinks pictures larger than 1280 px on a side, then saves them at the given JPEG quality. */
    public static String compress(String path, int quality) {
        return compress(path, quality, true);
    }

    /** As compress(path, quality); with scale false the picture keeps its size and only the quality changes. */
    public static String compress(String path, int quality, boolean scale) {
        if (!scale) {
            return CompressUtil.imageCompressBitmap(path, quality);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        if (sample == 1) {
            return CompressUtil.imageCompressBitmap(path, quality);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        java.io.File out = new java.io.File(com.belvaren.xmwb.common.application.MyApplication.getInstance().getCompressFile(),
                System.currentTimeMillis() + ".jpg");
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, stream);
            return out.getPath();
        } catch (Exception e) {
            return path;
        }
    }
}
