/*
 * Gives GLObjModel the deer's texture and mesh from the RenderModels assets, a fixed 0.25 scale
 * and a rotation built once per instance.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class GLDeer extends GLObjModel {
    private float[] mLocalRotation = new float[16];

    public GLDeer(Context context) {
        super(context);
        // Rotates 90° about x, then about y by a random angle from -80° to 79°, since nextInt(160)
        // returns 0 to 159; tuneModelRotation returns this same array each time.
        Matrix.setIdentityM(mLocalRotation, 0);
        Matrix.rotateM(mLocalRotation, 0, 90.0f, 1.0f, 0, 0);
        Matrix.rotateM(mLocalRotation, 0, -80.0f + new Random(System.currentTimeMillis()).nextInt(160), 0, 1.0f, 0);
    }

    @Override
    protected Bitmap loadTexture(Context context) throws IOException {
        return BitmapFactory.decodeStream(context.getAssets().open(
                "RenderModels" + File.separator + "Deer.png"));
    };

    @Override
    protected InputStream loadObjFile(Context context) throws IOException {
        return context.getAssets().open(
                "RenderModels" + File.separator + "Deer.obj");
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
