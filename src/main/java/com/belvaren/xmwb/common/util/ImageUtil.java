package com.belvaren.xmwb.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.util.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;

/**
 * Pictures of the middle version, loaded with Universal Image Loader (set up by MyApplication): plain, with round
 * corners, or as a circle; the boolean chooses whether the disk cache is used.
 */
public class ImageUtil {

    private static DisplayImageOptions options(boolean cache, com.nostra13.universalimageloader.core.display.BitmapDisplayer displayer) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.xm_toutiao_bg)
                .showImageForEmptyUri(R.mipmap.xm_toutiao_bg)
                .showImageOnFail(R.mipmap.xm_toutiao_bg)
                .cacheInMemory(true).cacheOnDisk(cache);
        if (displayer != null) {
            b.displayer(displayer);
        }
        return b.build();
    }

    public static void setImgByImageLoader(String url, ImageView view, boolean cache) {
        ImageLoader.getInstance().displayImage(url, view, options(cache, null));
    }

    public static void loadImage(String url, ImageView view, boolean cache) {
        setImgByImageLoader(url, view, cache);
    }

    public static void setCornerImageLoader(String url, ImageView view, boolean cache) {
        ImageLoader.getInstance().displayImage(url, view, options(cache, new RoundedBitmapDisplayer(10)));
    }

    public static void setCircleImageLoader(String url, ImageView view, boolean cache) {
        ImageLoader.getInstance().displayImage(url, view, options(cache, new CircleBitmapDisplayer()));
    }

    public static Bitmap getLoacalBitmap(String path) {
        try {
            return BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    /** The largest centred circle of the bitmap. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return out;
    }

    public static String fileToBase64(String path) {
        if (path == null || !new File(path).exists()) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? "" : BitmapUtils.encodeToBase64(bitmap);
    }
}
