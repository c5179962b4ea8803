/*
 * Supplies a bundled textured OBJ model to GLObjModel. The texture and the mesh are read from the
 * app's RenderModels assets folder, and the model uses a fixed scale of 0.3 and a fixed rotation.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GLMickeyMouse extends GLObjModel {

    /**
     * Built once in the constructor; tuneModelRotation returns this same array every time.
     */
    private float[] mLocalRotation = new float[16];

    public GLMickeyMouse(Context context) {
        super(context);
        Matrix.setIdentityM(mLocalRotation, 0);
        // A 90-degree turn about +X sends the model's +Y axis to +Z and its +Z axis to -Y.
        Matrix.rotateM(mLocalRotation, 0, 90f, 1f, 0f, 0f);
    }

    @Override
    protected Bitmap loadTexture(Context context) throws IOException {
        final String textureFileName = "RenderModels" + File.separator + "Mickey_Mouse.png";
        // open throws IOException when the asset is missing, while decodeStream returns null if
        // the data cannot be decoded.
        return BitmapFactory.decodeStream(context.getAssets().open(textureFileName));
    }

    @Override
    protected InputStream loadObjFile(Context context) throws IOException {
        final String objFileName = "RenderModels" + File.separator + "Mickey_Mouse.obj";
        return context.getAssets().open(objFileName);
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
