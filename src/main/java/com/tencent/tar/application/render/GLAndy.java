/*
 * Supplies the Andy model to the OBJ-model base class. Its texture and mesh are read from the
 * RenderModels assets folder, and it uses a fixed scale of 3 and a fixed local rotation.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GLAndy extends GLObjModel {
    private static final String TAG = GLAndy.class.getSimpleName();

    public GLAndy(Context context) {
        super(context);

        // Starts from identity, then post-multiplies a 90° turn about X and a -90° turn about Y,
        // so a vertex is turned about Y first and about X second.
        Matrix.setIdentityM(mLocalRotation, 0);
        Matrix.rotateM(mLocalRotation, 0, 90, 1, 0, 0);
        Matrix.rotateM(mLocalRotation, 0, -90, 0, 1, 0);
    }

	@Override
	protected Bitmap loadTexture(Context context) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("RenderModels" + File.separator + "andy.png"));
        return bitmap;
	}

	@Override
	protected InputStream loadObjFile(Context context) throws IOException {
        InputStream is = context.getAssets().open("RenderModels" + File.separator + "andy.obj");
        return is;
	}

	@Override
	protected float tuneModelScale() {
		// Returns a constant factor of 3 for the model's scale.
		return 3f;
	}

    private float[] mLocalRotation = new float[16];

    @Override
    protected float[] tuneModelRotation() {

        return mLocalRotation;
    }
}
