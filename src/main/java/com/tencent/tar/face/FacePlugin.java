/*
 * Runs native face tracking on camera frames and native face detection on still images, and
 * unpacks the native float output into FaceRecognition objects. initialize sets up the native face
 * module and release tears it down. onFrame and detectFace fill the same two preallocated arrays,
 * then copy each face's fields into fresh arrays before returning. FaceSessionHelper is created
 * with this plugin and forwards setFaceMin, setThreadNum and detectFace back to it.
 * GetTinyEmptyFrame returns a Frame with no recognitions, carrying a downscaled image when native
 * code supplies one.
 */
package com.tencent.tar.face;

import android.content.Context;
import android.util.Log;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.camera.ImageFrame;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.internal.InertialProvider;
import com.tencent.tar.internal.SessionHelper;
import com.tencent.tar.internal.TarPlugin;
import com.tencent.tar.jni.TARMarkerNative;
import com.tencent.tar.jni.TARMarkerlessNative;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FacePlugin extends TarPlugin {
    /**
     * Floats per face record: offsets 0-3 rect, 4 score, 5-140 the 68 landmark x,y pairs (136
     * values), 141-143 angles; offsets 144-146 are not read here.
     */
    private final static int FACE_SEG_LEN =  147;

    /**
     * Built during field initialisation with this plugin, so the helper's calls land on this
     * instance's native settings and shared buffers.
     */
    private FaceSessionHelper mHelper = new FaceSessionHelper(this);
    /**
     * Native code writes the detected face count into index 0.
     */
    private int[] face_number_store = new int[1];
    /**
     * Room for 10 face records, 10 * 147 = 1470 floats, reused on every call.
     */
    private float[] face_information_store = new float[10 * FACE_SEG_LEN];
    public FacePlugin(Context context, Config config) {
        super(config);
    }

    @Override
    public int pluginId() {
        return 4;
    }

    @Override
    public String pluginName() {
        return "face";
    }

    @Override
    public void initialize() {
        // Native setup takes a string value read from the config, then the frame mode is set.
        TARMarkerNative.tarFaceSetup(mConfig.get().getStringValue(262913));
        TARMarkerNative.tarSetFrameMode(4);
    }

    @Override
    public void release() {
        TARMarkerNative.tarFaceRelease();
    }

    @Override
    public void reset() {

    }

    @Override
    public void onSendSensorData(Collection<InertialProvider.SensorEventData> data) {

    }

    @Override
    public Frame onCameraFrame(ImageFrame imageFrame) {
        return null;
    }

    @Override
    public Frame onFrame(ImageFrame imageFrame) {
        int ret = TARMarkerNative.tarTrackFace(imageFrame.getWidth(), imageFrame.getHeight(), imageFrame.getData(),
                imageFrame.getFormat() == 4, face_information_store, face_number_store);
        List<ARRecognition> recognitionList = new ArrayList<>();
        Log.d("face", "ret=" + ret);
        // Any nonzero ret leaves the list empty, but a Frame is still returned below.
        if (ret == 0) {
            int faceNum = face_number_store[0];
            Log.d("face", "num=" + faceNum);

            // The buffer holds only 10 records; face 10 would start at offset 1470, past the end
            // of the 1470-float array.
            if (faceNum > 10) {
                faceNum = 10;
            }

            for (int i = 0; i < faceNum; i++) {
                // Example for face i = 2: its record starts at 294, so rect is 294-297, score 298,
                // landmarks 299-434 and angles 435-437.
                float rect[] = {face_information_store[i*FACE_SEG_LEN], face_information_store[i*FACE_SEG_LEN+1], face_information_store[i*FACE_SEG_LEN+2], face_information_store[i*FACE_SEG_LEN+3]};
                float score = face_information_store[i*FACE_SEG_LEN+4];
                float landMarks[] = new float[68 * 2];
                for (int k = 0; k < 68 * 2; k++) {
                    landMarks[k] = face_information_store[i*FACE_SEG_LEN+5+k];
                }
                float angels[] = { face_information_store[i*FACE_SEG_LEN+141], face_information_store[i*FACE_SEG_LEN+142], face_information_store[i*FACE_SEG_LEN+143] };

                FaceRecognition saveFaceSeg = new FaceRecognition();
                saveFaceSeg.mAngels = angels;
                saveFaceSeg.mLandMarks = landMarks;
                saveFaceSeg.mRect = rect;
                saveFaceSeg.mScore = score;
                recognitionList.add(saveFaceSeg);
            }
        }
        // The list may be empty; the Frame is tagged as a face-recognition result and wraps the
        // input image.
        return Frame.fromNativeResult(recognitionList, Frame.PoseSource.FROM_FACE_RECO, imageFrame, null);
    }

    @Override
    public Frame GetTinyEmptyFrame(ImageFrame imageFrame) {
        // Asks native code for a downscaled copy of the frame; null or empty means none was
        // produced.
        byte[] tinyFrames = TARMarkerlessNative.getNativeTinyFrame(imageFrame.getData(), imageFrame.getWidth(), imageFrame.getHeight(), imageFrame.getFormat());
        if (tinyFrames != null && tinyFrames.length > 0) {
            // Copies the source frame and attaches the tiny image with the width and height
            // reported by native code.
            ImageFrame mImageFrame = ImageFrame.createBuilder(imageFrame)
                    .setHasTinyFrame(true)
                    .setTinyFrameData(tinyFrames)
                    .setTinyFrameWidth(TARMarkerlessNative.tarGetTinyFrameWidth())
                    .setTinyFrameHeight(TARMarkerlessNative.tarGetTinyFrameHeight())
                    .build();
            return Frame.fromNativeResult(null, Frame.PoseSource.FROM_FACE_RECO, mImageFrame, null);
        }
        return Frame.fromNativeResult(null, Frame.PoseSource.FROM_FACE_RECO, imageFrame, null);
    }

    @Override
    public void startProfiler() {

    }

    @Override
    public void stopProfiler() {

    }

    @Override
    public void getProjectionMatrix(int width, int height, int format, float react, float far, float[] matrix) {

    }

    @Override
    public SessionHelper getHelper() {
        return mHelper;
    }

    void setFaceMin(float min) {
        TARMarkerNative.tarFaceSetMin(min);
    }

    void setThreadNum(int num) {
        TARMarkerNative.tarFaceSetThreadNum(num);
    }

    /**
     * Still-image path used by FaceSessionHelper.detectFace; it writes into the same buffers as
     * onFrame and returns the faces as a plain list instead of a Frame.
     */
    List<FaceRecognition> detectFace(int width, int height, int format, byte[] data) {
        int ret = TARMarkerNative.tarDetectFace(width, height, data, format == 3, face_information_store, face_number_store);
        List<FaceRecognition> recognitionList = new ArrayList<>();
        Log.d("face", "ret=" + ret);
        if (ret == 0) {
            int faceNum = face_number_store[0];
            Log.d("face", "num=" + faceNum);
            for (int i = 0; i < faceNum; i++) {
                float rect[] = {face_information_store[i*FACE_SEG_LEN], face_information_store[i*FACE_SEG_LEN+1], face_information_store[i*FACE_SEG_LEN+2], face_information_store[i*FACE_SEG_LEN+3]};
                float score = face_information_store[i*FACE_SEG_LEN+4];
                float landMarks[] = new float[68 * 2];
                for (int k = 0; k < 68 * 2; k++) {
                    landMarks[k] = face_information_store[i*FACE_SEG_LEN+5+k];
                }
                float angels[] = { face_information_store[i*FACE_SEG_LEN+141], face_information_store[i*FACE_SEG_LEN+142], face_information_store[i*FACE_SEG_LEN+143] };
                FaceRecognition saveFaceSeg = new FaceRecognition();
                saveFaceSeg.mAngels = angels;
                saveFaceSeg.mLandMarks = landMarks;
                saveFaceSeg.mRect = rect;
                saveFaceSeg.mScore = score;
                recognitionList.add(saveFaceSeg);
            }
        }
        return recognitionList;
    }
}
