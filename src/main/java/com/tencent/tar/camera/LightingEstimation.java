/*
 * Estimates scene brightness from the luma bytes of a frame: a sparse grid of samples is mapped
 * through a gamma 2.2 table to linear intensity, averaged, and blended with the previous result.
 * The grid position and the running average are static, so every caller in the process shares one
 * smoothing state and one sampling cycle. getLuminance separately combines aperture, exposure time
 * and ISO.
 */
package com.tencent.tar.camera;

import java.nio.ByteBuffer;

public class LightingEstimation {

    /**
     * Lets the byte array and ByteBuffer entry points share one sampling routine.
     */
    private interface ByteSamplerCallback {
        byte get(int idx);
    }

    private static final float EPSILON = 0.0001f;
    private static final float GAMMA = 2.2f;
    private static final float ASPECT_16_9 = 9.0f / 16.0f;

    private static final float filteringFactor = 0.5f;
    private static float avgIntensityFiltered = 0.0f;

    private static int offsetCounter = 0;

    /**
     * Maps each byte value i to (i/255)^2.2, so 128 becomes about 0.22 and 255 becomes 1.
     */
    private static float[] linearIntensityLUT = new float[256];

    static {
        linearIntensityLUT[0] = 0.0f;
        for (int i = 1; i < linearIntensityLUT.length; ++i) {
            linearIntensityLUT[i] = (float)Math.pow((float)i / 255.0f, GAMMA);
        }
    }

    public static float getPixelIntensity(ByteBuffer yuvImage, int width, int height, int sampleInterval) {
        final ByteBuffer y_data = yuvImage;
        ByteSamplerCallback sampler = new ByteSamplerCallback() {
            @Override
            public byte get(int idx) {
                return y_data.get(idx);
            }
        };

        return getPixelIntensityInternal(sampler, width, height, sampleInterval);
    }

    public static float getPixelIntensity(byte[] yuvImage, int width, int height, int sampleInterval) {
        final byte[] y_data = yuvImage;
        ByteSamplerCallback sampler = new ByteSamplerCallback() {
            @Override
            public byte get(int idx) {
                return y_data[idx];
            }
        };

        return getPixelIntensityInternal(sampler, width, height, sampleInterval);
    }

    private static float getPixelIntensityInternal(ByteSamplerCallback sampler, int width, int height, int sampleInterval) {
        //crop Y image to maintain ASPECT_16_9
        int heightOffset = 0;
        int heightToCount = height;
        int aspect = height / width;
        float croppedHeight = width * ASPECT_16_9;
        // For 1280x960, croppedHeight is 720, so heightOffset is 120 and rows 120 through 839 are
        // sampled.
        if (Math.abs(ASPECT_16_9 - aspect) > EPSILON &&
                croppedHeight < height) {
            heightOffset = (int)((height - croppedHeight) / 2.0f);
            heightToCount = heightOffset + (int)croppedHeight;
        }

        float intensitySum = 0.0f;

        // sampling grid of every 10th row/column, shifted each call
        int startRow = heightOffset + offsetCounter / 10, startCol = offsetCounter % 10;
        int intensityCount = 0;

        for (int ii = startRow; ii < heightToCount; ii += 10) {
            for (int jj = startCol; jj < width; jj += 10) {

                int idx = ii * sampleInterval + jj;
                byte pixelValue = sampler.get(idx);

                int pixelValIdx = (int)(pixelValue & 0xFF);

                float value = linearIntensityLUT[pixelValIdx];
                intensitySum += value;
                ++intensityCount;
            }
        }

        // The counter runs from 0 to 99, shifting startRow by counter/10 and startCol by
        // counter%10; counter 23 starts at row offset 2 and column 3, and after 100 calls every
        // position in a 10x10 cell has been visited once.
        ++offsetCounter;
        if (offsetCounter >= 100) {
            offsetCounter = 0;
        }

        // With no samples this is 0/0, giving NaN, which then carries into the filtered value.
        float avgIntensity = intensitySum / intensityCount;

        // Half new and half previous: starting from 0, a first average of 0.4 returns 0.2.
        avgIntensityFiltered = (avgIntensity * filteringFactor) + (avgIntensityFiltered * (1 - filteringFactor));

        return avgIntensityFiltered;
    }

    public static float getLuminance(long exposureTimeNanos, int ISO, float aperture) {
        float ret = 0.0f;
        // Aperture squared over exposure seconds times ISO; aperture 2 at 10 ms and ISO 100 gives
        // 4 / (0.01 * 100) = 4.
        ret = (float)(((double)aperture * aperture) / ((double)exposureTimeNanos * 1e-9 * ISO));
        return ret;
    }

}
