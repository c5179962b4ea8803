/*
 * Base type for one recognition result, holding its recognition type and an integer id. The
 * two-argument constructor sets both through the public setters; FaceRecognition, for example,
 * passes the FACE type and id 0.
 */
package com.tencent.tar.internal;

import com.tencent.tar.Config;

public abstract class ARRecognition {
    protected Config.Recognitions mRecognitionType;
    protected int mId;

    protected ARRecognition() {

    }

    protected ARRecognition(Config.Recognitions recognitionType, int id) {
        this();
        setRecognitionType(recognitionType);
        setId(id);
    }

    public void setRecognitionType(Config.Recognitions recognition) {
        mRecognitionType = recognition;
    }

    public Config.Recognitions recognitionType() {
        return mRecognitionType;
    }

    public int id() {
        return mId;
    }

    public void setId(int _id) {
        mId = _id;
    }
}
