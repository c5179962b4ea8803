/*
 * Supplies GLObjModel with one OBJ and PNG asset pair, a uniform scale of 0.3 and a fixed
 * rotation. The rotation is created once in the constructor and returned on every glInit.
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
 * SpongeBob model from the RenderModels assets, scaled to 0.3 and stood up by a 90° turn about X.
 */
public class GLSpongeBob extends GLObjModel {

    private float[] mLocalRotation = new float[16];

    public GLSpongeBob(Context context) {
        super(context);
        Matrix.setIdentityM(mLocalRotation, 0);
        // rotateM post-multiplies the identity, giving a pure 90° turn about X that carries model
        // +Y onto +Z.
        Matrix.rotateM(mLocalRotation, 0, 90f, 1f, 0f, 0f);
    }

    @Override
    protected Bitmap loadTexture(Context context) throws IOException {
        return BitmapFactory.decodeStream(context.getAssets().open(
                "RenderModels" + File.separator + "SpongeBob.png"));
    }

    @Override
    protected InputStream loadObjFile(Context context) throws IOException {
        return context.getAssets().open("RenderModels" + File.separator + "SpongeBob.obj");
    }

    @Override
    protected float tuneModelScale() {
        return 0.3f;
    }

    @Override
    protected float[] tuneModelRotation() {
        return mLocalRotation;
    }
}
