/*
 * Static helpers that fit a camera preview to the screen and shrink YUV frames. downSizeYUVData
 * and getResizeWidthHeight640X480 both use getResizeFactor640X480, so the byte buffer and the
 * reported size are halved the same number of times and stay in step. getARGB unpacks a Bitmap
 * into A, R, G, B bytes and then recycles it.
 */
package com.tencent.tar.deprecated;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

public class CameraUtils {
    private static final String TAG = "CameraUtils";

    public static DisplayMetrics getScreenWH(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        return dm;
    }


    /**
     * Keeps the preview aspect ratio on one axis and blends the other axis between the fitted size
     * (stretch 0) and the full screen (stretch 1). Example: a 640x480 preview (ratio 1.333) on a
     * 1920x1080 screen (1.778) takes the first branch, where the fitted width is
     * (int)(1.333*1080)=1440, so a stretch of 0.5 gives 960+720=1680 and the result is {1680,
     * 1080}.
     */
    public static int[] getPreferSurfaceSizeByPreviewSize(Context context,int previewWidth, int previewHeight, float stretchToFitPercentage) {

        float mPreviewRatio = 1.0f * previewWidth / previewHeight;

        int[] result = new int[2];
        int screenWidth = getScreenWH(context).widthPixels;
        int screenHeight = getScreenWH(context).heightPixels;
        Log.d(TAG, "screenWidth & screenHeight : " + screenWidth + " " + screenHeight);

        float screenRatio = (float) screenWidth / screenHeight;
        if (screenRatio > mPreviewRatio) {
            result[0] = (int) (screenWidth * stretchToFitPercentage + (int) (mPreviewRatio * screenHeight) * (1.0f - stretchToFitPercentage));
            result[1] = screenHeight;
        } else {
            result[0] = screenWidth;
            result[1] = (int) (screenHeight * stretchToFitPercentage + (int) (screenWidth / mPreviewRatio) * (1.0f - stretchToFitPercentage));
        }
        return result;
    }

    /**
     * True only for an exact match of both width and height; a null or empty list gives false.
     */
    public static boolean hasInitialPreviewSize(List<Camera.Size> previewSizeList, int previewWidth, int previewHeight) {
        if (previewSizeList != null && previewSizeList.size() > 0) {
            for (int i = 0; i < previewSizeList.size(); i++) {
                if (previewSizeList.get(i).width == previewWidth && previewSizeList.get(i).height == previewHeight) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Takes every second pixel of every second row from the w*h luma plane. It then keeps every
     * second row of the chroma area that follows and every second two-byte pair within that row,
     * so the two interleaved components stay together. For example, 640x480 (460800 bytes) becomes
     * 320x240: 76800 luma bytes plus 38400 chroma bytes, 115200 in all.
     */
    public static byte[] halveYUV420(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth / 2 * imageHeight / 2 * 3 / 2];
        // halve yuma
        int i = 0;
        for (int y = 0; y < imageHeight; y += 2) {
            for (int x = 0; x < imageWidth; x += 2) {
                yuv[i] = data[y * imageWidth + x];
                i++;
            }
        }
        // halve U and V color components
        for (int y = 0; y < imageHeight / 2; y += 2) {
            for (int x = 0; x < imageWidth; x += 4) {
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + x];
                i++;
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + (x + 1)];
                i++;
            }
        }
        return yuv;
    }

    /**
     * The divisions are integer ones done before the float cast, so 1920x1080 gives max(3, 2)=3;
     * log2 of 3 is about 1.58, which rounds to 2 halvings. When width is under 640 and height
     * under 480, the max is 0 and the log is negative infinity. Math.round then returns
     * Long.MIN_VALUE, and the int cast turns that into 0, so nothing is halved.
     */
    public static int getResizeFactor640X480(int dataWidth, int dataHeight) {
        return (int) Math.round(Math.log(Math.max((float) (dataWidth / 640), (float) (dataHeight / 480))) / Math.log(2));
    }

    public static byte[] downSizeYUVData(byte[] data, int dataWidth, int dataHeight) {
        int resizeFactor = getResizeFactor640X480(dataWidth,dataHeight);
        int dataWidthFallback = dataWidth, dataHeightFallback = dataHeight;
        while (resizeFactor > 0) {
            data = halveYUV420(data, dataWidthFallback, dataHeightFallback);
            dataWidthFallback /= 2;
            dataHeightFallback /= 2;
            resizeFactor--;
        }
        return data;
    }

    public static int[] getResizeWidthHeight640X480(int dataWidth, int dataHeight) {
        int resizeFactor = getResizeFactor640X480(dataWidth, dataHeight);
        while (resizeFactor > 0) {
            dataWidth /= 2;
            dataHeight /= 2;
            resizeFactor--;
        }
        int[] result = new int[2];
        result[0] = dataWidth; result[1] = dataHeight;
        Log.e(TAG, "getResizeWidthHeight: "+dataWidth+" "+dataHeight );
        return result;
    }

    public static byte[] getARGB(int width, int height, Bitmap bitmap) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[width * height * 4];

        int offset = 0;
        int offset2 = 0;
        byte alpha, red, green, blue;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                alpha = (byte) ((pixels[offset2] & 0xff000000) >> 24);
                red = (byte) ((pixels[offset2] & 0x00ff0000) >> 16);
                green = (byte) ((pixels[offset2] & 0x0000ff00) >> 8);
                blue = (byte) ((pixels[offset2] & 0x000000ff) >> 0);

                data[offset] = alpha;
                data[offset + 1] = red;
                data[offset + 2] = green;
                data[offset + 3] = blue;

                offset += 4;
                offset2++;
            }
        }
        // The bitmap is recycled here, so the caller must not draw or read it afterwards.
        bitmap.recycle();
        return data;
    }

}
