package com.tencent.tar.face;

import com.tencent.tar.Config;
import com.tencent.tar.internal.ARRecognition;

public class FaceRecognition extends ARRecognition {
    /**
     * 人脸的68个关键点
     *
     * @note 0-x1, 1-y1, 2-x2, 3-y2, ... :)
     */
    public float[] mLandMarks;
    /**
     * 人脸的rect
     *
     * @note 0-x1, 1-y1, 2-x2, 3-y2 (left,top,right,bottom) :)
     */
    public float[] mRect;

    /**
     * 人脸的角度
     *
     * @note 0-phi, 1-threta, 2-gama :)
     */
    public float[] mAngels;

    /**
     * 人脸检测的分数
     */
    public float mScore;

    /**
     * Every face result has type FACE and id 0, and only this package can create one.
     */
    protected FaceRecognition() {
        super(Config.Recognitions.FACE, 0);
    }
}
