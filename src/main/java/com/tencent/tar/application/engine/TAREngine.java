/*
 * Runs an AR session and draws its results with OpenGL ES 2.0 on a GLSurfaceView. Callers set
 * options on the Config and call commitConfig, which applies them and creates the optional marker,
 * face-landmark and cloud helpers. They then call resume, which builds a default surface view and
 * renderer if none was supplied, installs listeners and starts the Session. Each session update
 * requests a render, and the GL thread pulls a Frame, draws the camera image and then at most one
 * overlay branch chosen by config key: tap-placed anchors, tracked markers with models or video,
 * or face landmarks. Taps reach the GL thread through mLastMotionEvent, and VIDEO_OBJECT_LOCK is
 * shared by release and the video drawing path.
 */
package com.tencent.tar.application.engine;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tar.Anchor;
import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.HitResult;
import com.tencent.tar.PlaneHitResult;
import com.tencent.tar.PointCloudHitResult;
import com.tencent.tar.Pose;
import com.tencent.tar.RuntimeError;
import com.tencent.tar.RuntimeStatus;
import com.tencent.tar.Session;
import com.tencent.tar.application.render.GLAndy;
import com.tencent.tar.application.render.GLDeer;
import com.tencent.tar.application.render.GLFeaturePoints;
import com.tencent.tar.application.render.GLImage;
import com.tencent.tar.application.render.GLImageNv21;
import com.tencent.tar.application.render.GLImageRGBA;
import com.tencent.tar.application.render.GLMickeyMouse;
import com.tencent.tar.application.render.GLObjModel;
import com.tencent.tar.application.render.GLPig;
import com.tencent.tar.application.render.GLSpongeBob;
import com.tencent.tar.application.render.GLVideoTexture;
import com.tencent.tar.application.render.IGLRenderObject;
import com.tencent.tar.application.render.IGLVideo;
import com.tencent.tar.cloud.CloudManager;
import com.tencent.tar.face.FaceRecognition;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.internal.DumpManagerInterface;
import com.tencent.tar.internal.ExternalDataProvider;
import com.tencent.tar.marker.MarkerDescription;
import com.tencent.tar.marker.MarkerRecognition;
import com.tencent.tar.marker.MarkerSessionHelper;
import com.tencent.tar.utils.AssetHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TAREngine {
    private static final String TAG = TAREngine.class.getSimpleName();
    /**
     * Set only by setGLSurfaceView when both a view and a renderer are given. The MyRender
     * callbacks then forward to mEngineRenderer and skip the built-in background, model and
     * landmark drawing.
     */
    private boolean mUseExternalRenderer = false;
    private Session mSession;
    private WeakReference<Context> mContextRef;
    private Config mConfig;
    private EngineRenderer mEngineRenderer = null;
    /**
     * Gates setGLSurfaceView, resume and pause, so a second resume or pause in a row does nothing.
     * pauseVideoTexture and resumeVideoTexture also check it.
     */
    private AtomicBoolean mRunning = new AtomicBoolean(false);

    private GLImage mBackgroundImage;
    private GLSurfaceView mSurfaceView;
    /**
     * Single render object placed on every marker or anchor. randomModelEnabled picks from
     * mFarmAnimals only while this is null.
     */
    private IGLRenderObject mModel;
    //when this is true, display a model randomly choosed from farm animals
    private boolean mRandomModelEnabled = false;
    //display nothing
    private boolean mShowModel = true;

    private GestureDetector mGestureDetector;
    /**
     * Last single tap, written on the UI thread by MyGestureListener and consumed, then cleared,
     * by the anchor branch of onDrawFrame. pause and release clear it so a stale tap is not
     * hit-tested after resuming.
     */
    private MotionEvent   mLastMotionEvent;
    /**
     * Marker id to render object. The marker branch rebuilds it each frame, so ids no longer
     * recognized lose their object and newly seen ids get one.
     */
    private Map<Integer, IGLRenderObject> mARRecognitionDisplayer = new HashMap<>();
    /**
     * Anchor created from a tap hit to the object drawn at it. It is filled in the hit-test
     * callback and emptied on reset.
     */
    private Map<Anchor, IGLRenderObject> mAnchorDisplayer = new HashMap<>();
    /**
     * Raised by reset() from any thread and consumed by the next onDrawFrame, so the session reset
     * and the clearing of both maps happen on the GL thread between frames.
     */
    private boolean mReset = false;

    private List<GLObjModel> mFarmAnimals = new ArrayList<>();

    /**
     * Column-major 4x4 matrices in the android.opengl.Matrix layout. The projection comes from the
     * session when it starts; the model-view is the current frame's camera pose, written in the
     * anchor branch.
     */
    private float[] mProjectionMatrix = new float[16];
    private float[] mModelViewMatrix = new float[16];

    private IGLVideo mVideoTexture;
    private boolean mEnableVideoDisplay = false;
    /**
     * Guards mVideoTexture between release(), which nulls and frees it, and the video branch of
     * onDrawFrame on the GL thread.
     */
    private Object VIDEO_OBJECT_LOCK = new Object();

    private GLFeaturePoints mFaceLands;

    /**
     * Last GL viewport size, recorded only on the built-in renderer path. It stays zero until the
     * first onSurfaceChanged, and while zero the video setters skip pushing a viewport.
     */
    private int mViewWidth = 0, mViewHeight = 0;

    /**
     * Choices for setRenderTarget. RANDOM picks one of four preset models for each newly placed
     * marker or anchor; NONE turns model drawing off.
     */
    public enum ModelType {
        MICKEY_MOUSE,
        PIG,
        DEER,
        SPONGE_BOB,
        ANDY,
        RANDOM,
        NONE
    }

    // extensions
    MarkerExtension markerExtension;
    CloudExtension cloudExtension;

    /**
     * The context is held through a WeakReference, and later code dereferences it without null
     * checks. resume also casts it to Activity. AssetHelper.cacheAssetFolder runs on the "Data"
     * asset folder before anything else.
     */
    public TAREngine(Context context) {
        mSession = new Session(context);
        mConfig = new Config(context);
        mContextRef = new WeakReference<>(context);
        new AssetHelper(context.getAssets()).cacheAssetFolder(context, "Data");
    }

    public Config getConfig() {
        return mConfig;
    }


    /**
     * Applies mConfig to the session, then creates the helpers for enabled keys 257, 260 and 258.
     * Call it after setting options and before resume, since the helper getters and face-landmark
     * drawing rely on what it creates. Calling it again replaces the marker and cloud extensions
     * and the landmark object with new instances.
     */
    public void commitConfig() {
        mSession.configure(mConfig);
        if (mConfig.isEnabled(257)) {
            markerExtension = new MarkerExtension(mSession);
        }
        if (mConfig.isEnabled(260)) {
            mFaceLands = new GLFeaturePoints();
        }
        if (mConfig.isEnabled(258)) {
            cloudExtension = new CloudExtension();
        }
    }

    /**
     * Ignored with a warning while running. The external path is chosen only when both arguments
     * are non-null. A view passed with a null renderer is stored but leaves mUseExternalRenderer
     * as it was.
     */
    public void setGLSurfaceView(GLSurfaceView surfaceView, EngineRenderer renderer) {
        if (!mRunning.get()) {
            mSurfaceView = surfaceView;
            if (mSurfaceView != null && renderer != null) {
                mUseExternalRenderer = true;
                mEngineRenderer = renderer;
            }
        } else {
            Log.w(TAG, "Engine is running, please set GLSurfaceView when engine is not running.");
        }
    }


    /**
     * Does nothing while video display is on. Models are constructed here but initialized for GL
     * only in onSurfaceCreated. RANDOM appends four models without clearing the list, so calling
     * it twice lists each preset twice. It also leaves mModel unchanged, and random picking
     * happens only while mModel is null.
     */
    public void setRenderTarget(ModelType modelType) {
        if (mEnableVideoDisplay) {
            // nothing should be done here
        } else {
            mShowModel = true;
            if (modelType == ModelType.MICKEY_MOUSE) {
                mModel = new GLMickeyMouse(mContextRef.get());
            } else if (modelType == ModelType.DEER) {
                mModel = new GLDeer(mContextRef.get());
            } else if (modelType == ModelType.PIG) {
                mModel = new GLPig(mContextRef.get());
            } else if (modelType == ModelType.SPONGE_BOB) {
                mModel = new GLSpongeBob(mContextRef.get());
            } else if (modelType == ModelType.ANDY) {
                mModel = new GLAndy(mContextRef.get());
            } else if (modelType == ModelType.RANDOM) {
                // user a random model when recognised
                mRandomModelEnabled = true;
                mFarmAnimals.add(new GLPig(mContextRef.get()));
                mFarmAnimals.add(new GLDeer(mContextRef.get()));
                mFarmAnimals.add(new GLMickeyMouse(mContextRef.get()));
                mFarmAnimals.add(new GLSpongeBob(mContextRef.get()));
            } else if (modelType == ModelType.NONE) {
                mShowModel = false;
            }
        }
    }

    /**
     * Replaces the model and turns drawing back on. A non-null object disables random picking,
     * because randomModelEnabled requires mModel to be null. Unlike the enum overload, this
     * applies even while video display is on.
     */
    public void setRenderTarget(IGLRenderObject renderObject) {
        mModel = renderObject;
        mShowModel = true;
    }

    public void resume() {
        resume(null, null);
    }

    /**
     * Runs only when not already running. Config adjustments and renderer objects come first, then
     * the surface view, listeners and orientation key. Session.resume comes last, so the session
     * starts only after its status listener is installed and key 513 is set.
     */
    public void resume(ExternalDataProvider provider, DumpManagerInterface dumpManager) {

        if (!mRunning.get()) {

            Log.d(TAG, "resume in tar engine");
            if (!mConfig.isEnabled(257)
                    && !mConfig.isEnabled(259)
                    && !mConfig.isEnabled(260)) { //enable markerless by default
                mConfig.enableMarkerless();
            }

            // On the built-in path, a MICKEY_MOUSE model is the fallback when nothing else was
            // chosen. The background type follows keys 519 and 518: RGBA only with an external
            // data provider and 519 equal to 1, NV21 otherwise.
            if (!mUseExternalRenderer) {
                if (mModel == null && !mRandomModelEnabled && !mEnableVideoDisplay && mShowModel) {
                    mModel = new GLMickeyMouse(mContextRef.get());
                }
                if (provider != null && mConfig.getIntegerValue(519) == 1) {
                    mBackgroundImage = new GLImageRGBA(mConfig.getIntegerValue(518) == 1);
                } else {
                    mBackgroundImage = new GLImageNv21(mConfig.getIntegerValue(518) == 1);
                }

            }

            // With no caller view, builds one with a preserved EGL context, GLES 2, 8-bit RGBA
            // with a 16-bit depth buffer, and on-demand rendering driven by
            // MyTarListener.onUpdated. The context must be an Activity here; otherwise the cast
            // fails and the exception is rethrown to the caller.
            if (mSurfaceView == null) {
                Log.d(TAG, "use default gl surfaceview");
                //param
                mSurfaceView = new GLSurfaceView(mContextRef.get());
                mSurfaceView.setPreserveEGLContextOnPause(true);
                mSurfaceView.setEGLContextClientVersion(2);
                mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                //render
                mSurfaceView.setRenderer(new MyRender());
                mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                try {
                    ((Activity) mContextRef.get()).addContentView(mSurfaceView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    throw e;
                }
            }
            // Set before Session.resume. From here on, pause() and the video controls treat the
            // engine as running.
            mRunning.compareAndSet(false, true);
            mSession.setStatusListener(new MyTarListener());
            mGestureDetector = new GestureDetector(mContextRef.get(), new MyGestureListener());
            // Every touch goes through the gesture detector, but only single taps are kept.
            mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });

            // Key 513 is set to 1 for rotations of 0 and 180 degrees and to 0 for 90 and 270. A
            // plain Context makes the cast throw; this is logged and leaves the key untouched.
            try {
                int rotation = ((Activity) mContextRef.get()).getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 ||
                        rotation == Surface.ROTATION_180) {
                    mConfig.setIntegerValue(513, 1);
                } else {
                    mConfig.setIntegerValue(513, 0);
                }
            } catch (Exception e) {
                Log.e(TAG, "You must send an Activity instead of a raw Context");
            }

            // A data provider wins over a dump manager when both are given. With neither, the
            // session uses its default source.
            if (provider != null) {
                mSession.resume(provider);
            } else if (dumpManager != null) {
                mSession.resume(dumpManager);
            } else {
                mSession.resume();
            }
        }
    }

    public void resume(DumpManagerInterface dumpManager) {
        if (dumpManager == null) {
            resume(null, null);
        }
        resume(null, dumpManager);
    }

    /**
     * Clears the pending tap before pausing the session, so it is not hit-tested on the first
     * frame after resuming. A playing video is paused too.
     */
    public void pause() {
        if (mRunning.get()) {
            Log.d(TAG, "tarengine pause");
            mLastMotionEvent = null;
            mSession.pause();
            mRunning.compareAndSet(true, false);
            if (mEnableVideoDisplay && mVideoTexture != null) {
                mVideoTexture.pauseVideo();
            }
        }
    }

    /**
     * Unlike pause, this runs whether or not the engine is running. The video field is cleared
     * inside the lock before releaseVideo, so a concurrent draw either finishes with the old
     * object before release starts or finds null.
     */
    public void release() {
        Log.d(TAG, "tarengine release");
        mLastMotionEvent = null;
        mSession.release();
        mRunning.set(false);
        synchronized (VIDEO_OBJECT_LOCK) {
            if (mVideoTexture != null) {
                IGLVideo temp = mVideoTexture;
                mVideoTexture = null;
                temp.releaseVideo();
            }
        }
    }

    /**
     * Only raises a flag. Session.reset and the clearing of the marker and anchor maps happen in
     * the next onDrawFrame, after the background is drawn.
     */
    public void reset() {
        mReset = true;
    }

    /**
     * Null until commitConfig has run with key 257 enabled.
     */
    public MarkerEngineHelper getMarkerEngineHelper() {
        if (markerExtension != null)
            return markerExtension.mEngineHelper;
        return null;
    }

    /**
     * Null until commitConfig has run with key 258 enabled.
     */
    public CloudEngineHelper getCloudEngineHelper() {
        if (cloudExtension != null)
            return cloudExtension.helper();
        return null;
    }


    /**
     * Session callbacks; only onStarted and onUpdated act.
     */
    private class MyTarListener implements Session.TARStatusListener {

        @Override
        public void onError(RuntimeError error) {
        }

        @Override
        public void onStatus(RuntimeStatus status) {

        }

        @Override
        public void onStarted() {

            // Fetches the projection once when the session starts, with near plane 0.05 and far
            // plane 1000, into the shared array that every draw path reads.
            mSession.getProjectionMatrix(mProjectionMatrix, 0, 0.05f, 1000.0f);
        }

        @Override
        public void onUpdated() {
            // Requests one GL frame per session update. With the default view's
            // RENDERMODE_WHEN_DIRTY, this is what drives onDrawFrame.
            if (mSurfaceView != null) {
                // show the frame
                mSurfaceView.requestRender();
            }
        }

        @Override
        public void onPaused() {
        }
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture through to onSingleTapUp.
     * Scrolls and flings are declined.
     */
    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Stored rather than handled, because hit testing needs a Frame, which only exists
            // inside onDrawFrame.
            mLastMotionEvent = e;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

    /**
     * Built-in GLSurfaceView renderer. Each callback forwards to the EngineRenderer when the
     * external path is chosen and otherwise drives the engine's own objects.
     */
    private class MyRender implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            // GL resources must be created on the GL thread with a current context. That is why
            // the model, background, preset animals, video and landmark objects are initialized
            // here rather than where they are constructed.
            if (mUseExternalRenderer && mEngineRenderer != null) {
                mEngineRenderer.onEngineSurfaceCreated(mSurfaceView, gl, config);
            } else {
                if (mModel != null) {
                    mModel.glInit(mContextRef.get());
                }

                mBackgroundImage.glInit(null);

                for (GLObjModel model : mFarmAnimals) {
                    model.glInit(mContextRef.get());
                }

                if (mEnableVideoDisplay && mVideoTexture != null) {
                    mVideoTexture.glInit(mContextRef.get());
                }

                if (mFaceLands != null) {
                    mFaceLands.glInit(mContextRef.get());
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {             //same shape as screen
            // Rerun on every surface change so the viewport and depth state match the new surface.
            // Depth testing with LEQUAL makes models drawn later in a frame occlude by depth.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); // background color
            GLES20.glClearDepthf(1.0f);                           // default depth
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);                // enable depth test
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);                   // type of depth test

            GLES20.glViewport(0, 0, width, height);         // same shape as screen

            // The session learns the view size on both paths. The stored size is kept only on the
            // built-in path, where it lets the video setters size a texture made later.
            mSession.setDisplayGeometry(width, height);
            if (mUseExternalRenderer && mEngineRenderer != null) {
                mEngineRenderer.onEngineSurfaceChanged(mSurfaceView, gl, width, height);
            } else {
                mBackgroundImage.onViewportChanged(0, 0, width, height);

                if (mEnableVideoDisplay && mVideoTexture != null) {
                    mVideoTexture.onViewportChanged(0, 0, width, height);
                }

                if (mFaceLands != null) {
                    mFaceLands.onViewportChanged(0, 0, width, height);
                }
                mViewWidth = width;
                mViewHeight = height;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Session.update runs once per drawn frame, before clearing. The same Frame feeds the
            // background, hit testing and all overlays.
            Frame frame = mSession.update();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (mUseExternalRenderer && mEngineRenderer != null) {
                mEngineRenderer.onEngineDraw(gl, frame, mProjectionMatrix);
                // On the external path the engine still tracks marker found and lost transitions,
                // so MarkerEngineHelper callbacks fire whoever draws.
                if (mConfig.isEnabled(257)) {
                    if (markerExtension != null)
                        markerExtension.updateVisibility(frame.getRecognitions());
                }
            } else {
                // The camera image is drawn first so that models drawn afterwards appear over it.
                if (frame.getImage() != null) {
                    mBackgroundImage.glUpdate(frame);
                    mBackgroundImage.glDraw(null);
                }

                // These branches are exclusive. A pending reset takes the frame's overlay stage;
                // otherwise keys 259, 257 and 260 are tried in that order, and only the first
                // enabled one draws.
                if (mReset) {
                    mSession.reset();
                    mARRecognitionDisplayer.clear();
                    mAnchorDisplayer.clear();
                    mReset = false;
                } else if (mConfig.isEnabled(259)) {
                    if (mShowModel) {
                        Pose pose = frame.getPose();
                        // Without a camera pose, the pending tap is dropped and nothing is drawn
                        // over the background this frame.
                        if (pose == null) {
                            mLastMotionEvent = null;
                            return;
                        }
                        pose.toMatrix(mModelViewMatrix, 0);
                        // Each hit becomes an anchor. Point-cloud hits and plane hits pass
                        // different trailing values to addAnchor, and each new anchor gets mModel
                        // or a random preset. The tap is cleared after one hit test, whatever the
                        // outcome.
                        if (mLastMotionEvent != null) {
                            // add anchors
                            frame.hitTest(mLastMotionEvent, new Frame.HitTestCallback() {
                                @Override
                                public void onHit(boolean success, List<HitResult> result) {
                                    for (HitResult r : result) {
                                        if (r instanceof PointCloudHitResult) {
                                            mAnchorDisplayer.put(mSession.addAnchor(r.getHitPose(), frame.getTimestamp(), 99999),
                                                    randomModelEnabled() ? randomSelect() : mModel);
                                        } else if (r instanceof PlaneHitResult) {
                                            mAnchorDisplayer.put(mSession.addAnchor(r.getHitPose(), frame.getTimestamp(), 99998),
                                                    randomModelEnabled() ? randomSelect() : mModel);
                                        }
                                    }
                                }
                            });
                            mLastMotionEvent = null;
                        }

                        // Only anchors created from taps are drawn, and only when the frame
                        // reports them as updated.
                        Collection<Anchor> anchors = frame.getUpdatedAnchors();
                        for (Anchor anchor : anchors) {
                            if (mAnchorDisplayer.containsKey(anchor)) {
                                float[] modelMatrix = new float[16];
                                anchor.getPose().toMatrix(modelMatrix, 0);
                                IGLRenderObject modelObject = mAnchorDisplayer.get(anchor);
                                // GLObjModel gets the anchor matrix separately, plus view,
                                // projection and a fixed light value of 0.5. Other objects get one
                                // MVP, computed as projection times view times model, the order
                                // android.opengl.Matrix needs for column vectors.
                                if (modelObject instanceof GLObjModel) {
                                    ((GLObjModel) modelObject).updateModelMatrix(modelMatrix);
                                    ((GLObjModel) modelObject).glDraw(mModelViewMatrix, mProjectionMatrix, 0.5f);
                                } else {
                                    float[] mvp = new float[16];
                                    float[] projectionView = new float[16];
                                    Matrix.multiplyMM(projectionView, 0, mProjectionMatrix, 0, mModelViewMatrix, 0);
                                    Matrix.multiplyMM(mvp, 0, projectionView, 0, modelMatrix, 0);
                                    modelObject.glDraw(mvp);
                                }
                            }
                        }
                    }
                } else if (mConfig.isEnabled(257)) {
                    // Found and lost notifications are sent before the empty check, so a marker
                    // leaving view still triggers arLost.
                    if (markerExtension != null)
                        markerExtension.updateVisibility(frame.getRecognitions());

                    // With no recognitions, the video keeps advancing but is not drawn, and no
                    // models are drawn.
                    if (frame.getRecognitions() == null || frame.getRecognitions().size() == 0) {
                        if (mVideoTexture != null) {
                            // we render the video always even for no tracking
                            mVideoTexture.update(1, frame);
                        }
                        return;
                    }

                    if (!mEnableVideoDisplay) {
                        // display model
                        if (mShowModel) {
                            // find new markers
                            Set<Integer> markersToDelete = new HashSet<>();
                            markersToDelete.addAll(mARRecognitionDisplayer.keySet());
                            for (ARRecognition recognition : frame.getRecognitions()) {
                                // Only marker recognitions are cast and tracked here.
                                if (recognition.recognitionType() != Config.Recognitions.MARKER) {
                                    continue;
                                }
                                MarkerRecognition markerRecognition = (MarkerRecognition) recognition;
                                if (markersToDelete.contains(markerRecognition.id())) {
                                    markersToDelete.remove(markerRecognition.id());
                                } else {
                                    mARRecognitionDisplayer.put(markerRecognition.id(),
                                            randomModelEnabled() ? randomSelect() : mModel);
                                }
                            }
                            // remove old markers
                            for (Integer i : markersToDelete) {
                                mARRecognitionDisplayer.remove(i);
                            }

                            for (ARRecognition recognition : frame.getRecognitions()) {
                                if (recognition.recognitionType() == Config.Recognitions.MARKER) {
                                    IGLRenderObject modelObject = mARRecognitionDisplayer.get(recognition.id());
                                    if (modelObject != null) {
                                        MarkerRecognition markerRecognition = (MarkerRecognition) recognition;
                                        // render model here
                                        float[] modelMatrix = markerRecognition.poseMatrix;
                                        if (modelObject instanceof GLObjModel) {
                                            ((GLObjModel) modelObject).glDraw(modelMatrix, mProjectionMatrix,
                                                    frame.getLightEstimate().getPixelIntensity());
                                        } else {
                                            float[] mvp = new float[16];
                                            Matrix.multiplyMM(mvp, 0, mProjectionMatrix, 0, modelMatrix, 0);
                                            modelObject.glDraw(mvp);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // play video
                        synchronized (VIDEO_OBJECT_LOCK) {
                            // Only the first marker recognition in iteration order gets the video,
                            // and the return ends the frame there.
                            if (mVideoTexture != null) {
                                // we update when any marker is tracking.
                                mVideoTexture.update(1, frame);
                                // draw 1st recognized
                                for (ARRecognition recognition : frame.getRecognitions()) {
                                    if (recognition.recognitionType() == Config.Recognitions.MARKER) {
                                        MarkerRecognition markerRecognition = (MarkerRecognition) recognition;
                                        // render video here
                                        float[] modelMatrix = markerRecognition.poseMatrix;
                                        float[] mvp = new float[16];
                                        Matrix.multiplyMM(mvp, 0, mProjectionMatrix, 0, modelMatrix, 0);
                                        mVideoTexture.glDraw(mvp);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else if (mConfig.isEnabled(260)) {
                    if (frame.getRecognitions() == null || frame.getRecognitions().size() == 0) {
                        return;
                    }

                    // calc how many faces
                    int face_len = 0;
                    for (ARRecognition arRecognition : frame.getRecognitions()) {
                        if (arRecognition.recognitionType() == Config.Recognitions.FACE) {
                            face_len++;
                        }
                    }

                    float[] data = new float[68 * 2 * face_len];
                    int width = frame.getImage().getWidth();
                    int height = frame.getImage().getHeight();
                    int face_count = 0;
                    for (ARRecognition arRecognition : frame.getRecognitions()) {
                        if (arRecognition.recognitionType() == Config.Recognitions.FACE) {
                            float[] land = ((FaceRecognition) arRecognition).mLandMarks;
                            for (int i = 0; i < 68; i++) {
                                // Each point is written with its components swapped, and the new
                                // second component is measured back from the image width, a
                                // quarter-turn of image coordinates. With width 640, landmark
                                // (100, 200) becomes (200, 540). Height and width are passed
                                // swapped to glUpdate to match.
                                data[68 * face_count * 2 + 2 * i] = land[i * 2 + 1];
                                data[68 * face_count * 2 + 2 * i + 1] = width - land[i * 2];
                            }
                            face_count++;
                        }
                    }

                    // mFaceLands exists only if commitConfig ran with key 260 enabled.
                    mFaceLands.glUpdate(height, width, data);
                    mFaceLands.glDraw(null);
                }
            }
        }

    }


    /**
     * Random picking applies only when RANDOM was requested and no explicit model is set.
     */
    private boolean randomModelEnabled() {
        return mModel == null && mRandomModelEnabled;
    }

    private GLObjModel randomSelect() {
        // Rounding random times size and subtracting one gives -1 up to size-1, which the next two
        // lines clamp into range. With four models, results -1 and 0 both land on index 0. An
        // empty list ends at index 0, and get throws.
        int index = (int) Math.round(Math.random() * mFarmAnimals.size()) - 1;
        index = index < mFarmAnimals.size() ? index : mFarmAnimals.size() - 1;
        index = Math.max(index, 0);
        return mFarmAnimals.get(index);
    }


    /**
     * Forwards cloud start, stop, release and result-listener calls to the CloudManager singleton.
     * It owns the CloudEngineHelper handed out by getCloudEngineHelper.
     */
    class CloudExtension {
        private CloudEngineHelper mHelper = new CloudEngineHelper(TAREngine.this);

        CloudEngineHelper helper() {
            return mHelper;
        }

        void startCloud() {
            CloudManager.getInstance().startCloud();
        }

        void stopCloud() {
            CloudManager.getInstance().stopCloud();
        }

        void destroyCloud() {
            CloudManager.getInstance().releaseCloudManager();
        }

        // add cloud cognizance result listener
        void addCloudRegoResultListener(CloudResultListener callback) {
            CloudManager.getInstance().setCloudResultListener(callback);
        }
    }

    class MarkerlessExtension {
        void refreshCommands() {

        }
    }

    /**
     * Tracks which of ten marker slots were visible last frame to report found and lost
     * transitions. It also sets up the video texture and forwards marker add, enable and remove
     * calls to the session's marker helper.
     */
    class MarkerExtension {
        private MarkerEngineHelper mEngineHelper;
        private MarkerSessionHelper mSessionHelper;
        /**
         * Slot i holds marker id i+1 while that marker is visible and 0 otherwise. The two arrays
         * are swapped after each update, so no array is allocated per frame.
         */
        private int[] mLastMarker = new int[10];
        private int[] mLastMarkerUpdate = new int[10];

        private MarkerExtension(Session session) {
            for (int i = 0; i < 10; i++) {
                mLastMarker[i] = 0;
                mLastMarkerUpdate[i] = 0;
            }
            mEngineHelper = new MarkerEngineHelper(TAREngine.this);
            // The cast requires the session helper to be a MarkerSessionHelper or null. When it is
            // null, no add or delete events reach mEngineHelper.
            mSessionHelper = (MarkerSessionHelper) session.getHelper();
            if (mSessionHelper != null)
                mSessionHelper.setMarkerListener(new MarkerSessionHelper.MarkerListener() {
                    @Override
                    public void onMarkerAdded(MarkerDescription markerDesc) {
                        mEngineHelper.arMarkerAdded(markerDesc);
                    }

                    @Override
                    public void onMarkerDeleted(int markerID) {
                        mEngineHelper.arMarkerDeleted(markerID);
                    }
                });
        }

        /**
         * Zeroes the new array, marks each visible marker's slot, then compares with last frame: 0
         * to positive calls arFound, and the reverse calls arLost. Marker ids must be 1 to 10,
         * since id k fills index k-1. For example, last frame {1} and this frame {2} calls
         * arLost(1), then arFound(2).
         */
        void updateVisibility(Collection<ARRecognition> recognitions) {
            int i;
            for (i = 0; i < 10; i++) {
                mLastMarkerUpdate[i] = 0;
            }

            if (recognitions != null && recognitions.size() > 0) {
                for (ARRecognition rgc : recognitions) {
                    if (rgc.recognitionType() == Config.Recognitions.MARKER) {
                        int markerId = rgc.id();
                        assert markerId <= 10;
                        mLastMarkerUpdate[markerId - 1] = markerId;
                    }
                }
            }

            for (i = 0; i < 10; i++) {
                if (mLastMarker[i] <= 0 && mLastMarkerUpdate[i] > 0) {

                    mEngineHelper.arFound(i + 1);
                } else if (mLastMarker[i] > 0 && mLastMarkerUpdate[i] <= 0) {

                    mEngineHelper.arLost(i + 1);
                }
            }
            // The swap makes this frame the baseline for the next call, which zeroes the old array
            // first.
            int[] temp = mLastMarker;
            mLastMarker = mLastMarkerUpdate;
            mLastMarkerUpdate = temp;
        }

        /**
         * Creates the default video texture on first use and switches the engine into video mode.
         * In that mode, setRenderTarget(ModelType) does nothing and the marker branch draws video
         * instead of models. A known viewport is pushed now, since onSurfaceChanged may have run
         * before the texture existed.
         */
        void setVideoTextureUrl(String url) {
            if (mVideoTexture == null) {
                mVideoTexture = new GLVideoTexture();
            }

            mVideoTexture.setVideoSourceUrl(url);
            mEnableVideoDisplay = true;
            if (mViewWidth > 0 && mViewHeight > 0) {
                mVideoTexture.onViewportChanged(0, 0, mViewWidth, mViewHeight);
            }
        }

        /**
         * Same as setVideoTextureUrl, but the source is an asset file name.
         */
        void setVideoSourceAssetFile(String name) {
            if (mVideoTexture == null) {
                mVideoTexture = new GLVideoTexture();
            }

            mVideoTexture.setVideoSourceAssetFile(name);
            mEnableVideoDisplay = true;
            if (mViewWidth > 0
                    && mViewHeight > 0
                    ) {
                mVideoTexture.onViewportChanged(0, 0, mViewWidth, mViewHeight);
            }
        }

        /**
         * A null video is ignored and leaves the current state as it was. No viewport is pushed
         * here.
         */
        void setGLVideo(IGLVideo video) {
            if (video != null) {
                mVideoTexture = video;
                mEnableVideoDisplay = true;
            }
        }

        /**
         * Acts only while the engine runs. pause() already pauses the video itself when stopping.
         */
        void pauseVideoTexture() {
            if (mRunning.get() && mVideoTexture != null) {
                mVideoTexture.pauseVideo();
            }
        }

        void resumeVideoTexture() {
            if (mRunning.get() && mVideoTexture != null) {
                mVideoTexture.resumeVideo();
            }
        }

        // control markers
        void setMarkerEnable(int markerId, boolean isEnable) {
            mSessionHelper.setMarkerEnabled(markerId, isEnable);
        }

        void addMarker(MarkerDescription mark) {
            mSessionHelper.addMarker(mark);
        }

        void deleteMarker(int markerId) {
            mSessionHelper.removeMarker(markerId);
        }
    }

    /**
     * Callbacks for an external renderer, invoked from MyRender on the GL thread in place of the
     * built-in drawing. onEngineDraw receives the frame after Session.update and the screen clear,
     * along with the session projection matrix.
     */
    public interface EngineRenderer {
        void onEngineSurfaceCreated(GLSurfaceView view, GL10 gl_unused, EGLConfig config);

        void onEngineSurfaceChanged(GLSurfaceView view, GL10 gl_unsued, int width, int height);

        void onEngineDraw(GL10 gl_unused, Frame frame, float[] projectionMatrix);
    }
}
