/*
 * Plays a looping video from a URL or an app asset into an OpenGL external texture and draws it as
 * a quad pinned to the first tracked marker in each camera frame. glInit builds the shader
 * program, the index and vertex buffers and a SurfaceTexture, then hands that texture to a
 * MediaPlayer through playVideo. update, fed by the tracker each frame, flips the shared
 * mUnTrackable flag, starts or pauses and rewinds playback, and in plane mode maps the marker
 * corners from image pixels to normalized device coordinates in squareCoords. glDraw latches the
 * newest video frame and draws only once a marker is tracked, playback has started and a few
 * warm-up draws have passed. onFrameAvailable and glDraw share frameAvailable under the object's
 * lock.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.marker.MarkerRecognition;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLVideoTexture implements SurfaceTexture.OnFrameAvailableListener, IGLRenderObject, IGLVideo {

    /**
     * Playback states. update moves between PREPERED, PAUSED, FORCE_PAUSE and STARTED as the
     * marker is gained or lost, pauseVideo sets FORCE_PAUSE, and glDraw draws only in STARTED.
     */
    enum MediaState {
        INIT,
        SOURCE_SETED,
        PREPERED,
        STARTED,
        FORCE_PAUSE,
        PAUSED,
        RELEASED,
    }

    int positionHandle;
    int textureParamHandle, textureCoordinateHandle;
    private int shaderProgram;
    /**
     * The 2D position is multiplied by u_Matrix, and the four-component texture coordinate by the
     * SurfaceTexture transform, so the video frame is sampled with the orientation and crop the
     * decoder reports.
     */
    private final String vertexShaderCode =
            "attribute vec2 vPosition;" +
                    "attribute vec4 vTexCoordinate;" +
                    "uniform mat4 u_Matrix;" +
                    "uniform mat4 textureTransform;" +
                    "varying vec2 v_TexCoordinate;" +
                    " void main() {" +
                    "  gl_Position =  u_Matrix * vec4(vPosition.xy, 0.0, 1.0);" +
                    "  gl_Position.z = 1.0;" +
                    "  v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n"
                    +
                    "}";
    /**
     * SurfaceTexture frames live in a GL_TEXTURE_EXTERNAL_OES texture, so the extension and
     * samplerExternalOES are required; a plain sampler2D cannot read them.
     */
    private final String fragmentShaderCode =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;" +
                    "uniform samplerExternalOES texture;\n" +
                    "varying vec2 v_TexCoordinate;" +
                    "void main() {" +
                    "  gl_FragColor = texture2D(texture, v_TexCoordinate);" +
                    "}";


    private final String TAG = "GLVideoTextrue";

    private boolean mUsePlane = true;

    private int mViewWidth, mViewHeight;
    private int videoWidth, videoHeight;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private ShortBuffer drawListBuffer;

    private boolean frameAvailable = false;

    private int mDataSourceType = 0; //0:video data come from url , 1:video data come from assets

    /**
     * Four x,y pairs of the tracked marker, treated as frame image pixels; all zeros until update
     * sees a marker.
     */
    private float[] mCornor = new float[8];

    private float squareSize = 1.0f;
    /**
     * Quad corners in normalized device coordinates. In plane mode update overwrites them with the
     * marker position; otherwise onPrepared scales the y values by the video aspect ratio.
     */
    private float[] squareCoords = {
            -squareSize, squareSize, // top left
            -squareSize, -squareSize, // bottom left
            squareSize, -squareSize, // bottom right
            squareSize, squareSize // top right
    };

    // four components (s, t, 0, 1) per vertex
    private float[] textureCoords = {
            0.f, 1.f, 0.f, 1.f, // top left
            0.f, 0.f, 0.f, 1.f, // bottom left
            1.f, 0.f, 0.f, 1.f, // bottom right
            1.f, 1.f, 0.f, 1.f // top right
    };

    /**
     * Indices of the four quad corners, as two triangles sharing corners 0 and 2.
     */
    private static short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices


    private Context context;
    private int[] textures = new int[1];
    private MediaPlayer mediaPlayer;
    private SurfaceTexture videoTexture;

    /**
     * Refreshed from the SurfaceTexture each time a new frame is latched and sent to the shader as
     * textureTransform.
     */
    private float[] videoTextureTransform = new float[16];

    private boolean adjustViewport = false;
    private int x;
    private int y;

    private float[] mModelMatrix;
    private float[] mModelViewProjectionMatrix;
    private Context mContext;
    private boolean mInitialized = false;
    private String mVideoUrl;
    private int mHandleMatrix;
    private MediaState mMediaState;
    /**
     * Starts true, so nothing is drawn and playback stays stopped until update reports a marker.
     */
    private AtomicBoolean mUnTrackable = new AtomicBoolean(true);
    /**
     * When false, update never starts playback, but it still pauses playback when the marker is
     * lost.
     */
    private boolean mPoseControlSwitch = true;
    /**
     * Draw calls counted since the last prepare; glDraw skips drawing while it is below 8.
     */
    private int skipIndex = 0;

    public GLVideoTexture() {
        mModelMatrix = new float[16];
        mModelViewProjectionMatrix = new float[16];

    }

    /**
     * playVideo does nothing until glInit has created videoTexture; in that case glInit's own
     * playVideo call opens the source.
     */
    public void setVideoSourceUrl(String videoUrl) {
        mDataSourceType = 0;
        mVideoUrl = videoUrl;
        playVideo();
        mMediaState = MediaState.SOURCE_SETED;
        Log.e(TAG, "MediaState.SOURCE_SETED ");
    }

    @Override
    public void setVideoSourceAssetFile(String videoPath) {
        mDataSourceType = 1;
        mVideoUrl = videoPath;
        playVideo();
        mMediaState = MediaState.SOURCE_SETED;
        Log.e(TAG, "MediaState.SOURCE_SETED ");
    }


    /**
     * Must run on the GL thread with a current context. The order matters: playVideo needs the
     * SurfaceTexture that setupTexture creates, so it comes last.
     */
    public void glInit(Context context) {
        mContext = context;
        setupGraphics();
        updateVertexBuffer();
        setupTexture();
        mInitialized = true;


        playVideo();//初始化video纹理或者创建设置source之后就开始play()
    }

    private void setupGraphics() {
        shaderProgram = GLHelper.createProgram(vertexShaderCode, fragmentShaderCode);
        GLHelper.logActiveAttribInfo(TAG, shaderProgram);
        textureParamHandle = GLES20.glGetUniformLocation(shaderProgram, "texture");
        textureCoordinateHandle = GLES20.glGetAttribLocation(shaderProgram, "vTexCoordinate");
        positionHandle = GLES20.glGetAttribLocation(shaderProgram, "vPosition");
        textureTranformHandle = GLES20.glGetUniformLocation(shaderProgram, "textureTransform");
        mHandleMatrix = GLES20.glGetUniformLocation(shaderProgram, "u_Matrix");
    }

    /**
     * Allocates new direct native-order buffers on every call, so each change to squareCoords
     * reaches the GPU only through this rebuild.
     */
    private void updateVertexBuffer() {
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        ((Buffer) drawListBuffer).position(0);

        // 为顶点分配缓存空间
        ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(squareCoords);
        ((Buffer) vertexBuffer).position(0);

    }

    private void updateTextureCoords() {
        ByteBuffer cc = ByteBuffer.allocateDirect(textureCoords.length * 4);
        cc.order(ByteOrder.nativeOrder());
        textureBuffer = cc.asFloatBuffer();
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);
    }

    /**
     * Also builds textureBuffer from textureCoords, which no shown method changes later.
     */
    private void setupTexture() {
        ByteBuffer cc = ByteBuffer.allocateDirect(textureCoords.length * 4);
        cc.order(ByteOrder.nativeOrder());

        textureBuffer = cc.asFloatBuffer();
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);

        // Generate the actual texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textures, 0);
        GLHelper.checkGLError(TAG, "Texture generate");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLHelper.checkGLError(TAG, "Texture bind");

        // MediaPlayer decodes into this SurfaceTexture; each new frame triggers onFrameAvailable,
        // which only raises a flag for glDraw to act on.
        videoTexture = new SurfaceTexture(textures[0]);
        videoTexture.setOnFrameAvailableListener(this);
    }

    public void glDraw(float[] mvpmatrix) {
        // onFrameAvailable may be called on another thread. The latch itself, updateTexImage, must
        // happen here on the GL thread.
        synchronized (this) {
            if (frameAvailable) {
                videoTexture.updateTexImage();
                videoTexture.getTransformMatrix(videoTextureTransform);
                frameAvailable = false;
            }
        }
        // Lazy setup when no glInit came first; the context is then null, so playVideo returns
        // before opening an asset source.
        if(!mInitialized)
            glInit(null);


        // Returns early, drawing nothing, while no marker is tracked, before a matrix is given, or
        // while playback is not STARTED.
        if (mUnTrackable.get()) {
            Log.d(TAG, "mUnTrackable");
            return;
        }
        if(mvpmatrix==null){
            Log.d(TAG, "mvpMatrix is null");
            return;
        }



        //do not play video while no marker is recognized
        if(mMediaState!=MediaState.STARTED){
            Log.d(TAG,"mMediaState is not STARTED");
            return;

        }

        // Skips the first 7 draws after a prepare: calls 1 to 7 return, and drawing begins on call
        // 8 with a real frame latched.
        skipIndex++;
        if (skipIndex < 8) {
            return;
        }
        GLES20.glUseProgram(shaderProgram);

        if (adjustViewport) {
            adjustViewport1();
        }
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

        // In plane mode squareCoords already hold device coordinates, so an identity matrix is
        // used. Otherwise the model matrix is reset to identity, so the product equals the given
        // matrix.
        if(mUsePlane) {
            Matrix.setIdentityM(mModelViewProjectionMatrix,0);
        }else{
            Matrix.setIdentityM(mModelMatrix,0);
            Matrix.multiplyMM(
                    mModelViewProjectionMatrix,0, mvpmatrix,0,
                    mModelMatrix,0
            );
        }

        drawVideoTexture();
    }

    private void adjustViewport1() {
        GLES20.glViewport(x, y, videoWidth, videoHeight);
        adjustViewport = false;
    }

    /**
     * Stores the third and fourth arguments as the viewport size; update uses them to map marker
     * corners, and glDraw uses them for glViewport.
     */
    @Override
    public void onViewportChanged(int x, int y, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    @Override
    public void glUpdate(Frame frame) {

    }

    int textureTranformHandle;

    /**
     * Binds the quad positions (2 floats per vertex), the video texture on unit 0, the texture
     * coordinates (4 floats per vertex) and both matrices, then draws the indexed quad and
     * disables the two attribute arrays.
     */
    private void drawVideoTexture() {
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureParamHandle, 0);

        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glUniformMatrix4fv(textureTranformHandle, 1, false, videoTextureTransform, 0);
        GLES20.glUniformMatrix4fv(mHandleMatrix, 1, false, mModelViewProjectionMatrix, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
    }

    /**
     * A state of 1 means the frame may carry recognitions; any other state is handled as marker
     * lost.
     */
    @Override
    public void update(int state, Frame frame) {

        if (state == 1) {
            boolean isMarkerValid = false;
            Iterator<ARRecognition> iterator = frame.getRecognitions().iterator();
            while (iterator.hasNext()) {
                ARRecognition recognition = iterator.next();
                if (recognition.recognitionType() != Config.Recognitions.MARKER) {
                    continue;
                }
                MarkerRecognition markerRecognition = (MarkerRecognition) recognition;
                mCornor = markerRecognition.corners;
                isMarkerValid = true;
                // only the first marker is used
                break;
            }
            // When a marker is found this sets the flag from true to false; when none is found it
            // sets it from false to true. If the flag already holds the target value, nothing
            // changes.
            mUnTrackable.compareAndSet(isMarkerValid, !isMarkerValid);

        } else {
            mUnTrackable.compareAndSet(false, true);

        }

        // Tracking starts or resumes playback from the prepared or either paused state. Losing the
        // marker pauses and rewinds to 0, so the video restarts from the beginning the next time
        // the marker is found.
        if (!mUnTrackable.get()) {
            //when marker is found and video is paused,then play video
            if ((mMediaState == MediaState.PREPERED
                    || mMediaState == MediaState.PAUSED
                    || mMediaState == MediaState.FORCE_PAUSE
            )
                    && mediaPlayer != null && mPoseControlSwitch) {
                mediaPlayer.start();
                mMediaState = MediaState.STARTED;
                Log.e(TAG, "MediaState.STARTED ");
            }

        } else {
            if (mMediaState == MediaState.STARTED && mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                mMediaState = MediaState.PAUSED;
                Log.e(TAG, "MediaState.PAUSED ");
            }
        }
        // The corner mapping below runs only in plane mode with a tracked marker.
        if (mUnTrackable.get() || mUsePlane == false) {
            return;
        }


        // Maps image pixels to screen pixels by scaling the camera image to fill the view on its
        // long side and cropping the overflow equally on both sides.
        float[] testPoint = new float[8];
        float pictureWidth = frame.getImage().getWidth();
        float pictureHeight = frame.getImage().getHeight();

        float bigestWidth1, bigestHeight1;
        // The long side of the view is taken as the width, so the mapping below is worked out in
        // landscape terms.
        if (mViewWidth > mViewHeight) {
            bigestWidth1 = mViewWidth;
            bigestHeight1 = mViewHeight;
        } else {
            bigestWidth1 = mViewHeight;
            bigestHeight1 = mViewWidth;
        }

        float ratioWindow = bigestWidth1 / bigestHeight1;
        float ratioPic = pictureWidth / pictureHeight;

        // Example: a 1920x1080 view and a 640x480 image give ratios 1.78 and 1.33, so this branch
        // applies. The scale is 1920/640 = 3 and the crop is (480 - 360)/2 = 60, so a corner at y
        // 240 maps to (240 - 60) * 3 = 540 pixels.
        if (ratioWindow >= ratioPic) {
            //按宽拉伸
            float ratio1 = bigestWidth1 / pictureWidth;
            float ratio2 = bigestWidth1 / pictureWidth;

            //剪切量 单位像素
            float topBottomAmount = (pictureHeight - bigestHeight1 * pictureWidth / bigestWidth1) / 2.f;

            // Output vertex 0 takes marker corner 3 and the others follow in turn, which shifts
            // the corner order by one to match the quad's vertex order.
            testPoint[0] = mCornor[6] * ratio1;
            testPoint[1] = (mCornor[ 7] - topBottomAmount) * ratio2;

            testPoint[2] = mCornor[ 0] * ratio1;
            testPoint[3] = (mCornor[ 1] - topBottomAmount) * ratio2;

            testPoint[4] = mCornor[ 2] * ratio1;
            testPoint[5] = (mCornor[ 3] - topBottomAmount) * ratio2;

            testPoint[6] = mCornor[4] * ratio1;
            testPoint[7] = (mCornor[5] - topBottomAmount) * ratio2;

        } else {
            //按高拉伸
            float ratio1 = bigestHeight1 / pictureHeight;
            float ratio2 = bigestHeight1 / pictureHeight;

            //剪切量 单位像素
            float leftRightAmount = (pictureWidth - bigestWidth1 * pictureHeight / bigestHeight1) / 2.f;

            testPoint[0] = (mCornor[ 6] - leftRightAmount) * ratio1;
            testPoint[1] = mCornor[ 7] * ratio1;

            testPoint[2] = (mCornor[ 0] - leftRightAmount)*ratio1;
            testPoint[3] = mCornor[1]*ratio1;


            testPoint[4] = (mCornor[ 2] - leftRightAmount)*ratio2;
            testPoint[5] = mCornor[3]*ratio2;

            testPoint[6] = (mCornor[ 4] -leftRightAmount)*ratio2;
            testPoint[7] =  mCornor[5]*ratio2;

        }

        // screen pixels to normalized device coordinates
        float[] glPoint = new float[8];
        // Landscape: x goes from 0..width to -1..1, and y is flipped so the top is +1. Continuing
        // the example, y 540 of 1080 gives 1 - 1 = 0, the vertical centre.
        if (mViewWidth > mViewHeight) {
            glPoint[0] = testPoint[0] * 2 / bigestWidth1 - 1;
            glPoint[1] = 1 - testPoint[1] * 2 / bigestHeight1;
            glPoint[2] = testPoint[2] * 2 / bigestWidth1 - 1;
            glPoint[3] = 1 - testPoint[3] * 2 / bigestHeight1;
            glPoint[4] = testPoint[4] * 2 / bigestWidth1 - 1;
            glPoint[5] = 1 - testPoint[5] * 2 / bigestHeight1;
            glPoint[6] = testPoint[6] * 2 / bigestWidth1 - 1;
            glPoint[7] = 1 - testPoint[7] * 2 / bigestHeight1;

        } else {
            // Portrait: the long-side pixel axes are swapped onto the view, so device x comes from
            // the pixel y and device y from the pixel x, both flipped.
            glPoint[0] = 1 - testPoint[1] * 2 / bigestHeight1;
            glPoint[1] = 1 - testPoint[0] * 2 / bigestWidth1;
            glPoint[2] = 1 - testPoint[3] * 2 / bigestHeight1;
            glPoint[3] = 1 - testPoint[2] * 2 / bigestWidth1;
            glPoint[4] = 1 - testPoint[5] * 2 / bigestHeight1;
            glPoint[5] = 1 - testPoint[4] * 2 / bigestWidth1;
            glPoint[6] = 1 - testPoint[7] * 2 / bigestHeight1;
            glPoint[7] = 1 - testPoint[6] * 2 / bigestWidth1;

        }


        squareCoords[0] = glPoint[0];
        squareCoords[1] = glPoint[1];
        squareCoords[2] = glPoint[2];
        squareCoords[3] = glPoint[3];
        squareCoords[4] = glPoint[4];
        squareCoords[5] = glPoint[5];
        squareCoords[6] = glPoint[6];
        squareCoords[7] = glPoint[7];
        // Rebuilds vertexBuffer so the next glDraw uses the new corners.
        updateVertexBuffer();

    }

    /**
     * Copies the given matrix into the model matrix.
     */
    public void setLocalMvp(float[] mvpMatrix) {
        for (int i = 0; i < mvpMatrix.length; i++) {
            mModelMatrix[i] = mvpMatrix[i];
        }

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        // Only raises the flag; the texture is updated later by glDraw on the GL thread.
        synchronized (this) {
            frameAvailable = true;
        }
    }


    /**
     * Creates the player the first time both a source and the SurfaceTexture exist. On later calls
     * it resets the existing player and loads the current source again. Preparation is
     * asynchronous, and playback itself is started only by update or resumeVideo.
     */
    private void playVideo() {

        if (mediaPlayer == null && mVideoUrl != null && videoTexture != null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaState = MediaState.PREPERED;
                    // Height over width of the video, for example 720/1280 = 0.5625, so the y
                    // values of ±1 become ±0.5625 and the quad keeps the video's shape.
                    float ratio = mediaPlayer.getVideoHeight() / (float) mediaPlayer.getVideoWidth();
                    if (mUsePlane == false) {
                        squareCoords[1] *= ratio;
                        squareCoords[3] *= ratio;
                        squareCoords[5] *= ratio;
                        squareCoords[7] *= ratio;
                        updateVertexBuffer();

                    }
                    // Restarts the warm-up count, so glDraw waits 8 more calls after each prepare.
                    skipIndex = 0;
                }
            });
            Surface surface = new Surface(videoTexture);
            mediaPlayer.setSurface(surface);
            surface.release();

            try {
                if (mDataSourceType == 0) {
                    mediaPlayer.setDataSource(mVideoUrl);

                } else if (mDataSourceType == 1) {
                    // An asset source cannot be opened without a context, so the player is left
                    // without a data source.
                    if (mContext == null) {
                        return;
                    }

                    AssetFileDescriptor afd = this.mContext.getAssets().openFd(mVideoUrl);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
                mediaPlayer.prepareAsync();

                mediaPlayer.setLooping(true);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } else if(mediaPlayer != null && mVideoUrl !=null){
            try {
                // A MediaPlayer accepts a new data source only in the idle state, which reset
                // returns it to.
                mediaPlayer.reset();
                if (mDataSourceType == 0) {
                    mediaPlayer.setDataSource(mVideoUrl);

                } else if (mDataSourceType == 1) {
                    if (mContext == null) {
                        return;
                    }

                    AssetFileDescriptor afd = this.mContext.getAssets().openFd(mVideoUrl);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
                mediaPlayer.prepareAsync();
            }catch (IOException ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void pauseVideo() {
        // Only a started player is paused. It is rewound to 0 and marked FORCE_PAUSE, which update
        // will still restart while a marker is tracked.
        if (mediaPlayer != null && mMediaState == MediaState.STARTED) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            mMediaState = MediaState.FORCE_PAUSE;
            Log.e(TAG, "MediaState.FORCE_PAUSE ");
        }
    }

    @Override
    public void resumeVideo() {
        // Resumes only from FORCE_PAUSE; a pause caused by losing the marker is left to update.
        if (mediaPlayer != null && mMediaState == MediaState.FORCE_PAUSE) {
            mediaPlayer.start();
            mMediaState = MediaState.STARTED;
            Log.e(TAG, "MediaState.STARTED ");
        }
    }

    @Override
    public void releaseVideo() {
        // Nulls the player after release, so a later playVideo call creates a fresh one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mMediaState = MediaState.RELEASED;
            mediaPlayer = null;
            Log.e(TAG, "MediaState.RELEASED ");
        }
    }

    public void setPoseControlSwitch(boolean poseControlSwitch) {
        this.mPoseControlSwitch = poseControlSwitch;
    }
}
