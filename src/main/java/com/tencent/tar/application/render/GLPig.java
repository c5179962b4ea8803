/*
 * Supplies GLObjModel with one OBJ and PNG asset pair, a uniform scale and a fixed rotation. The
 * rotation is built once in the constructor and returned unchanged each time glInit asks for it.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pig model from the RenderModels assets, scaled to 0.25 and stood up by a 90° turn about X.
 */
public class GLPig extends GLObjModel {

    private float[] mLocalRotation = new float[16];

    public GLPig(Context context) {
        super(context);
        Matrix.setIdentityM(mLocalRotation, 0);
        // rotateM post-multiplies the identity, so this is exactly a 90° turn about X: model +Y
        // maps onto +Z and +Z onto -Y.
        Matrix.rotateM(mLocalRotation, 0, 90f, 1f, 0f, 0f);
    }

    @Override
    protected Bitmap loadTexture(Context context) throws IOException {
        return BitmapFactory.decodeStream(context.getAssets().open(
                "RenderModels" + File.separator + "Pig.png"));
    }

    @Override
    protected InputStream loadObjFile(Context context) throws IOException {
        return context.getAssets().open("RenderModels" + File.separator + "Pig.obj");
    }

    @Override
    protected float tuneModelScale() {
        return 0.25f;
    }

    @Override
    protected float[] tuneModelRotation() {
        return mLocalRotation;
    }
}
