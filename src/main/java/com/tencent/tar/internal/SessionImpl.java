/*
 * Owns one TarPlugin and a single-thread executor that runs the plugin's lifecycle and tracking
 * calls in order. resume creates the executor and queues initialize, stop queues release and shuts
 * the executor down, and reset queues a plugin reset. onFrameAvailable queues one tracking job at
 * a time, gated by mTracking. Sensor events collect under mSensorLock until the next tracked frame
 * drains them, while mExecutorLock guards both executors and mRunning gates input from the camera
 * and sensor threads.
 */
package com.tencent.tar.internal;

import android.content.Context;
import android.util.Log;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.camera.ImageFrame;
import com.tencent.tar.face.FacePlugin;
import com.tencent.tar.marker.MarkerPlugin;
import com.tencent.tar.markerless.MarkerlessPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the tracking plugin chosen by the config. Plugin work (initialize, onFrame, reset,
 * release) happens on one tracking thread, in order. A camera frame that arrives while the
 * previous one is still being tracked is dropped. Results go to the NewFrameListener from the
 * tracking thread, or from the camera thread for quick results.
 */
public class SessionImpl {
  private static final String TAG = SessionImpl.class.getSimpleName();

  /**
   * Error code reported when the plugin fails to initialise.
   */
  public static final int ERROR_INITIALIZE_FAILED = -1;

  /**
   * Sensor events kept while no frame takes them; older ones are dropped beyond this.
   */
  private static final int MAX_PENDING_SENSOR_EVENTS = 1000;

  public interface NewFrameListener {
    void onNewFrameReady(Frame frame);

    void onError(int err);

    void onReset();

    void onStarted();
  }

  private final NewFrameListener mListener;
  private final PerformanceMeter mMeter;
  /**
   * Held weakly; resume reads it when it has to create the plugin late.
   */
  private final WeakReference<Context> mContext;
  private final Config mConfig;
  /**
   * volatile because resume may set it under mExecutorLock while the camera thread reads it in
   * onFrameAvailable.
   */
  private volatile TarPlugin mPlugin;

  private final Object mSensorLock = new Object();
  /**
   * Oldest first; track drains it into each frame, and stop and reset discard it.
   */
  private final List<InertialProvider.SensorEventData> mPendingSensorData = new ArrayList<>();

  private final Object mExecutorLock = new Object();
  private ExecutorService mExecutor = null;
  /**
   * The executor that stop just shut down; the next resume makes its first task wait for it, so a
   * new initialize never overlaps the old release.
   */
  private ExecutorService mStoppingExecutor = null;
  /**
   * True while a tracking job is queued or running; it lets only one frame be in flight.
   */
  private final AtomicBoolean mTracking = new AtomicBoolean(false);
  /**
   * Written under mExecutorLock, but read without a lock on the camera and sensor threads.
   */
  private volatile boolean mRunning = false;

  public SessionImpl(Context context, Config config, NewFrameListener listener, PerformanceMeter meter) {
    mListener = listener;
    mMeter = meter;
    mContext = new WeakReference<>(context);
    mConfig = config;
    mPlugin = createPlugin(context, config, meter);
  }

  /**
   * The plugin of the mode switched on in the config, checked in the order the engine draws them:
   * markerless (259), marker (257), face (260). With none, null: the session then delivers camera
   * frames without tracking results.
   */
  private static TarPlugin createPlugin(Context context, Config config, PerformanceMeter meter) {
    TarPlugin plugin = null;
    if (config.isEnabled(259)) {
      plugin = new MarkerlessPlugin(context, config);
    } else if (config.isEnabled(257)) {
      plugin = new MarkerPlugin(context, config);
    } else if (config.isEnabled(260)) {
      plugin = new FacePlugin(context, config);
    }
    if (plugin != null) {
      plugin.setPerformanceMeter(meter);
    }
    return plugin;
  }

  public SessionHelper getHelper() {
    return mPlugin != null ? mPlugin.getHelper() : null;
  }

  /**
   * Initialises the plugin on the tracking thread, then reports onStarted (or onError). A mode
   * switched on after construction (the engine turns on markerless when no mode was chosen) gets
   * its plugin here.
   */
  public void resume() {
    synchronized (mExecutorLock) {
      // A second resume while running returns at once, so initialize runs once per resume/stop
      // pair.
      if (mRunning) {
        return;
      }
      if (mPlugin == null) {
        mPlugin = createPlugin(mContext.get(), mConfig, mMeter);
        if (mPlugin == null) {
          Log.w(TAG, "No tracking mode in the config; frames carry the camera image only");
        }
      }
      // A new executor each resume, because stop shuts the old one down and a shut-down executor
      // accepts no tasks.
      mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          return new Thread(r, "tar-session");
        }
      });
      // Set in the same locked block that queues initialize, so any tracking job queued afterwards
      // lands behind initialize.
      mRunning = true;
      final ExecutorService previous = mStoppingExecutor;
      mStoppingExecutor = null;
      mExecutor.execute(new Runnable() {
        @Override
        public void run() {
          if (previous != null) {
            try {
              // Blocks the new tracking thread, not the caller, until the previous thread has run
              // release and ended.
              previous.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
            }
          }
          if (mPlugin != null) {
            try {
              mPlugin.initialize();
            } catch (Throwable t) {
              Log.e(TAG, "Plugin " + mPlugin.pluginName() + " failed to initialise", t);
              mListener.onError(ERROR_INITIALIZE_FAILED);
              // After a failure onStarted is not reported, and mRunning stays true.
              return;
            }
          }
          mListener.onStarted();
        }
      });
    }
  }

  /**
   * Releases the plugin on the tracking thread after the queued work, and ends that thread.
   */
  public void stop() {
    synchronized (mExecutorLock) {
      if (!mRunning) {
        return;
      }
      // Cleared first so camera and sensor input is refused from now on; a tracking job already
      // queued still runs, but it checks mRunning and does not deliver its frame.
      mRunning = false;
      mExecutor.execute(new Runnable() {
        @Override
        public void run() {
          if (mPlugin != null) {
            try {
              mPlugin.release();
            } catch (Throwable t) {
              Log.e(TAG, "Plugin " + mPlugin.pluginName() + " failed to release", t);
            }
          }
        }
      });
      // shutdown lets queued jobs, including the release above, finish, and accepts no new ones.
      mExecutor.shutdown();
      mStoppingExecutor = mExecutor;
      mExecutor = null;
    }
    synchronized (mSensorLock) {
      // Buffered events are dropped so the next resume starts with fresh ones.
      mPendingSensorData.clear();
    }
  }

  /**
   * Resets the plugin on the tracking thread, then reports onReset.
   */
  public void reset() {
    // Events buffered before the reset are dropped so none of them reach the reset plugin.
    synchronized (mSensorLock) {
      mPendingSensorData.clear();
    }
    if (!runOnTrackingThread(new Runnable() {
      @Override
      public void run() {
        if (mPlugin != null) {
          mPlugin.reset();
        }
        // The meter's counts restart along with the plugin state.
        mMeter.reset();
        mListener.onReset();
      }
    })) {
      // Not running: there is no tracking state to clear.
      mListener.onReset();
    }
  }

  public void onSensorDataAvailable(InertialProvider.SensorEventData data) {
    if (!mRunning) {
      return;
    }
    synchronized (mSensorLock) {
      // At 1000 events the oldest is removed before adding, so the list keeps the latest 1000;
      // remove(0) shifts the rest down.
      if (mPendingSensorData.size() >= MAX_PENDING_SENSOR_EVENTS) {
        mPendingSensorData.remove(0);
      }
      mPendingSensorData.add(data);
    }
  }

  public void onFrameAvailable(final ImageFrame image) {
    if (!mRunning || image == null) {
      return;
    }
    mMeter.oneFrame();

    // A quick result (for example a sensor-only pose) is shown at once; tracking still runs.
    Frame quickFrame = mPlugin != null ? mPlugin.onCameraFrame(image) : null;
    if (quickFrame != null) {
      mListener.onNewFrameReady(quickFrame);
    }
    // Captured for the tracking job: when a quick result was delivered, the tracked frame is not,
    // so one camera frame yields at most one onNewFrameReady.
    final boolean delivered = quickFrame != null;

    // Only the caller that flips false to true queues a job; while one is queued or running, every
    // other frame is counted as dropped.
    if (!mTracking.compareAndSet(false, true)) {
      mMeter.dropFrame();
      return;
    }
    boolean queued = runOnTrackingThread(new Runnable() {
      @Override
      public void run() {
        try {
          Frame frame = track(image);
          if (frame != null && !delivered && mRunning) {
            mListener.onNewFrameReady(frame);
          }
        } finally {
          // In finally so a plugin exception still frees the gate; otherwise every later frame
          // would be dropped.
          mTracking.set(false);
        }
      }
    });
    // Nothing was queued because no executor exists (the session stopped in between), so the gate
    // is released here instead.
    if (!queued) {
      mTracking.set(false);
    }
  }

  private Frame track(ImageFrame image) {
    if (mPlugin == null) {
      // Without a plugin the frame is built from the image alone, with no recognitions.
      return Frame.fromNativeResult((List<ARRecognition>) null, null, image, null);
    }
    List<InertialProvider.SensorEventData> sensorData;
    synchronized (mSensorLock) {
      // Copied and cleared under the lock, so the sensor thread can keep adding while the plugin
      // works and each event reaches the plugin once.
      sensorData = new ArrayList<>(mPendingSensorData);
      mPendingSensorData.clear();
    }
    if (!sensorData.isEmpty()) {
      mPlugin.onSendSensorData(sensorData);
    }
    // Only onFrame is timed, not the sensor hand-off.
    mMeter.recordOneFrameStart();
    Frame frame = mPlugin.onFrame(image);
    mMeter.recordOneFrameEnd(false);
    return frame;
  }

  /**
   * Fills matrix with the plugin's projection for a view of width x height. id is passed through
   * to the plugin (the session passes its orientation key 513).
   */
  public void getProjectionMatrix(int id, int width, int height, float near, float far, float[] matrix) {
    if (mPlugin != null) {
      mPlugin.getProjectionMatrix(id, width, height, near, far, matrix);
    }
  }

  /**
   * Hit test at image coordinates (x, y) on a frame of frameWidth x frameHeight. Returns a negative
   * value for a miss, including points outside the frame.
   */
  public int hitTest(float x, float y, int frameWidth, int frameHeight, float[] pose, int[] type, int[] id) {
    // Bounds are checked here: x must lie in [0, frameWidth), so on a 640-wide frame x = 640 is a
    // miss and -1 is returned.
    if (mPlugin == null || x < 0 || y < 0 || x >= frameWidth || y >= frameHeight) {
      return -1;
    }
    return mPlugin.hitTest(x, y, pose, type, id);
  }

  /**
   * Returns false when no executor exists (before resume or after stop). Holding the lock keeps
   * stop from shutting the executor down between the null check and execute.
   */
  private boolean runOnTrackingThread(Runnable task) {
    synchronized (mExecutorLock) {
      if (mExecutor == null) {
        return false;
      }
      mExecutor.execute(task);
      return true;
    }
  }
}
