/*
 * Drives a native markerless tracking engine from camera frames and inertial sensor samples,
 * turning each native result into a Frame. Construction and initialize read config flags, push
 * them to native code as numbered commands, and optionally start a cloud manager and an IMU quick
 * initializer; release and reset tear these down. onFrame stamps each image with a corrected time
 * and runs it either synchronously or through a bounded queue matched to asynchronous native
 * results, then may start a cloud recognition request. The cloud listener feeds normalized boxes
 * back to native code, with CLOUD_SYNC serializing those native calls against the per-frame
 * recognition reads.
 */
package com.tencent.tar.markerless;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Sensor;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.Pose;
import com.tencent.tar.application.engine.ICloudSyncRequestListener;
import com.tencent.tar.camera.ImageFrame;
import com.tencent.tar.cloud.CloudManager;
import com.tencent.tar.cloud.markerclasses.CloudSSDInfo;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.internal.InertialProvider;
import com.tencent.tar.internal.SessionHelper;
import com.tencent.tar.internal.TarPlugin;
import com.tencent.tar.jni.TARMarkerlessNative;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarkerlessPlugin extends TarPlugin {

  /**
   * Each COMMAND constant is an id passed to tarSendCommand in refreshCommands; this one carries a
   * config integer, the rest carry 1 or 0.
   */
  private final static int COMMAND_UNLOCK_MAGIC = 0x40001;

  /**
   * 1: enable plane detection; 0: disable plane detection
   */
  private static final int COMMAND_ENABLE_PLANE_DETECT = 0x10001;

  /**
   * Enable multiply plane mode
   * 1: multiply plane; 0: single plane
   */
  private static final int COMMAND_ENABLE_MULTIPLY_PLANE = 0x10002;

  /**
   * Sent as 1 or 0 from config flag 196879.
   */
  private static final int COMMAND_ENABLE_PLANE_ADJUSTMENT = 0x10003;

  /**
   * 1: enable the quick plane discovery,
   * 0: enable the normal plane discovery
   */
  private static final int COMMAND_ENABLE_PLANE_QUICK_MODE = 0x10004;

  /**
   * 1: enable the gravity direction alignment,
   * 0: un-enable the  gravity direction alignment
   */
  private static final int COMMAND_ENABLE_GRAVITY_ALIGNMENT = 0x10005;

  /**
   * Sent as 1 or 0 from config flag 196876.
   */
  public static final int COMMAND_ENABLE_NATIVE_SOFT_IMU = 0x50001;

  /**
   * 1: enable point cloud
   * 0: disable point cloud
   */
  private static final int COMMAND_ENABLE_POINT_CLOUD = 0x20001;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_FEATURE_POINTS = 0x20002;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_ALL_MAP_POINTS = 0x20003;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_INIT_POINTS = 0x20004;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_DATA_KEY_FRAMES = 0x20005;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_DATA_MAP_SIZE = 0x20006;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_NATIVE_TIME_CONSUME= 0x20007;

  /**
   * 1: enabled
   * 0: disabled
   */
  private static final int COMMAND_ENABLE_LOGGER = 0x30001;

  /**
   * Sent as 1 or 0 from config flag 261, the same flag that makes buildFrame attach a tiny frame.
   */
  private static final int COMMAND_ENABLE_TINY_FRAME_DUMP = 0x20008;



  /**
   * Offset from capture time to callback time, measured once on the first frame; -1 means not yet
   * measured.
   */
  private long mCameraTimeDiff = -1;
  /**
   * Frames submitted for asynchronous processing that still await a native result, at most five;
   * kept in step with mWaitImageTimeStamp, which holds their timestamps in the same order.
   */
  private LinkedList<ImageFrame> mWaitImage = new LinkedList<>();
  private LinkedList<Long> mWaitImageTimeStamp = new LinkedList<>();
  private CloudManager mCloudManager = null;
  /**
   * Set while a cloud request is in flight and cleared at the end of onLocationResult, so at most
   * one request is outstanding.
   */
  private AtomicBoolean mIsRequestingCloud = new AtomicBoolean(false);
  /**
   * Set at initialize and at each request, so the first request waits the full interval after
   * start-up.
   */
  private long mLastRequestTime = 0;
  /**
   * Frame id of the latest cloud request; the listener tags every returned item with it.
   */
  private int mLastCloudRequestFrameId = 0;
  /**
   * Normalized quads from the last cloud answer that had any accepted box; attached to every later
   * SlamResult until replaced.
   */
  private List<float[]> mLastRecognitionBounds;

  /**
   * Returned as-is whenever there are no recognitions, so the same instance reaches every such
   * result.
   */
  private final List<ARRecognition> EMPTY_AR_RECOGNITIONS = new ArrayList<>();

  /**
   * Lock held around every native recognition call, from both the frame path and the cloud
   * listener.
   */
  private Object CLOUD_SYNC = new Object();


  /**
   * Held weakly; the listener shows toasts only while it still resolves to an Activity.
   */
  private WeakReference<Context> mContext = null;
  private ImuQuickInitializer mImuQuickInitializer;
  /**
   * False until tracking has lasted over 20 frames; while false and flag 196875 is on,
   * onCameraFrame serves IMU-only poses.
   */
  private boolean mOrbState = false;
  private MarkerlessSessionHelper mHelper = new MarkerlessSessionHelper(this);
  /**
   * Counts TRACKING frames only while mOrbState is false.
   */
  private int mTrackingCount = 0;


  public MarkerlessPlugin(Context context, Config config) {
    super(config);
    mContext = new WeakReference<>(context);
    // Cloud support needs both flags 258 and 196881; initialize, getAllARRecognitions and onFrame
    // test the same pair, so mCloudManager is non-null wherever it is used.
    if (mConfig.get().isEnabled(258) &&
        mConfig.get().isEnabled(196881)) {
      mCloudManager = CloudManager.getInstance();
    }

    // The IMU initializer exists only under flag 196875; release, onCameraFrame and onFrame check
    // the same flag before touching it.
    if (mConfig.get().isEnabled(196875)) {
      mImuQuickInitializer = new ImuQuickInitializer(context);
      mOrbState = false;
    }
  }

  @Override
  public int pluginId() {
    return 3;
  }

  @Override
  public String pluginName() {
    return "markerless";
  }

  @Override
  public void initialize() {
    // Commands go out before tarInitialize, so native code is configured when it starts.
    refreshCommands();
    TARMarkerlessNative.tarInitialize(
        mConfig.get().getStringValue(197378),
        mConfig.get().getStringValue(197377),
        mConfig.get().getIntegerValue(514),
        mConfig.get().getIntegerValue(515)
    );

    if (mConfig.get().isEnabled(258) &&
        mConfig.get().isEnabled(196881)) {
      mCloudManager.init(mContext.get(), mConfig.get());
      // Starts the request clock, so no cloud request goes out within five seconds of initialize.
      mLastRequestTime = System.currentTimeMillis();
    }

    if (mConfig.get().isEnabled(196875)) {
      mImuQuickInitializer.start();
    }
  }

  @Override
  public void release() {
    if (mConfig.get().isEnabled(196875)) {
      mImuQuickInitializer.stop();
    }
    TARMarkerlessNative.tarRelease();
  }

  @Override
  public void reset() {
    TARMarkerlessNative.tarReset();
    mWaitImage.clear();
    mWaitImageTimeStamp.clear();
  }

  /**
   * Asks native code for a reduced copy of the image; when it returns null or no bytes the
   * original frame comes back unchanged, otherwise a rebuilt frame carries the tiny data and the
   * native-reported size.
   */
  private ImageFrame tinyImageFrame(ImageFrame imageFrame) {
    byte[] tinyFrameData = TARMarkerlessNative.getNativeTinyFrame(imageFrame.getData(), imageFrame.getWidth(), imageFrame.getHeight(), imageFrame.getFormat());
    if (tinyFrameData != null && tinyFrameData.length > 0) {
      imageFrame =  ImageFrame.createBuilder(imageFrame)
          .setHasTinyFrame(true)
          .setTinyFrameData(tinyFrameData)
          .setTinyFrameWidth(TARMarkerlessNative.tarGetTinyFrameWidth())
          .setTinyFrameHeight(TARMarkerlessNative.tarGetTinyFrameHeight())
          .build();
    }
    return imageFrame;
  }

  private Frame buildFrame(TARMarkerlessNative.SlamResult result, ImageFrame imageFrame) {
    // Flag 261 also enables the tiny-frame-dump command, so the two stay in step.
    if (mConfig.get().isEnabled(261)) {
      imageFrame = tinyImageFrame(imageFrame);
    }
    return buildFrameFromResult(result, imageFrame);
  }

  private Frame onFrameSync(ImageFrame imageFrame, long timestamp) {
    Frame frame;
    // Blocks until native processing of this frame finishes, so the result always belongs to this
    // image.
    TARMarkerlessNative.SlamResult result = TARMarkerlessNative.tarOnFrame(imageFrame.getWidth(), imageFrame.getHeight(), imageFrame.getData(), imageFrame.getFormat(), timestamp);
    result.setCloudRecognitions(getAllARRecognitions());
    result.setRecognitionBounds(mLastRecognitionBounds);
    frame = buildFrame(result, imageFrame);
    return frame;
  }

  private List<ARRecognition> getAllARRecognitions() {
    // Stays the shared empty list when cloud support is off or native code reports no
    // recognitions.
    List<ARRecognition> recognitions = EMPTY_AR_RECOGNITIONS;

    if (mConfig.get().isEnabled(258) &&
        mConfig.get().isEnabled(196881)) {
      // Count and per-index reads happen under one lock so the listener cannot change the native
      // list between them.
      synchronized (CLOUD_SYNC) {
        int recognitionCount = TARMarkerlessNative.tarGetRecognitionCount();
        if (recognitionCount > 0) {
          // One-element arrays act as out parameters and are reused on each iteration; the scalar
          // values are copied into each CloudRecognition right away.
          int[] cls = new int[1];
          int[] label = new int[1];
          int[] region_id = new int[1];
          float[] pose = new float[16];
          float[] bounds = new float[6];
          recognitions = new ArrayList<>();
          for (int i = 0; i < recognitionCount; i++) {
            TARMarkerlessNative.tarGetRecognition(i, cls, label, region_id, pose, bounds);
            CloudRecognition recognition = new CloudRecognition(region_id[0]);
            recognition.setCls(cls[0]);
            recognition.setLabel(label[0]);
            recognition.setPose(pose);
            recognition.setRegion(bounds);
            recognitions.add(recognition);
          }
        }
      }
    }
    return recognitions;
  }

  /**
   * Pipelines frames: each call may submit the new frame and then collects whatever result native
   * code has ready, which can belong to an earlier frame.
   */
  private Frame onFrameAsync(ImageFrame imageFrame, long timestamp) {
    Frame frame = null;
    // With five frames already waiting, the new frame is neither queued nor submitted; only the
    // pending result is collected.
    if (mWaitImage.size() < 5) {
      mWaitImage.addLast(imageFrame);
      mWaitImageTimeStamp.addLast(timestamp);
      TARMarkerlessNative.tarOnFrameAsync(imageFrame.getWidth(), imageFrame.getHeight(), imageFrame.getData(), imageFrame.getFormat(), timestamp);
    }
    TARMarkerlessNative.SlamResult result = TARMarkerlessNative.tarOnResultAsync();
    result.setCloudRecognitions(getAllARRecognitions());
    result.setRecognitionBounds(mLastRecognitionBounds);

    // Walks the queue from the oldest: frames older than the result are dropped, an equal
    // timestamp is removed and paired with the result, and a newer one stays queued. Example:
    // queued 10, 20, 30 with result 20 drops 10, builds 20 and keeps 30; result 25 drops 10 and 20
    // and returns null.
    while (!mWaitImage.isEmpty()) {
      ImageFrame imgFrontAndParse = mWaitImage.peek();
      long imgTimeFrontAndParse = mWaitImageTimeStamp.peek();
      long resultTime = result.getTimeStamp();
      if (imgTimeFrontAndParse <= resultTime) {
        mWaitImage.poll();
        mWaitImageTimeStamp.poll();
      }
      if (imgTimeFrontAndParse == resultTime) {
        frame = buildFrame(result, imgFrontAndParse);
        break;
      }
      if (imgTimeFrontAndParse > resultTime) {
        break;
      }
    }
    return frame;
  }

  @Override
  public Frame onCameraFrame(ImageFrame image) {
    Frame frame = null;
    // Until ORB tracking is confirmed, frames get a pose from the IMU initializer alone; otherwise
    // null is returned and onFrame supplies the result.
    if (mConfig.get().isEnabled(196875)) {
      if (!mOrbState) {
        Pose pose = mImuQuickInitializer.currentFramePose();
        return Frame.fromPose(pose, Frame.PoseSource.FROM_PURE_IMU, image, null);
      }
    }

    return frame;
  }

  @Override
  public Frame onFrame(ImageFrame imageFrame) {
    long timestamp;
    // The first frame fixes the offset and later times shift capture time by it. Example: callback
    // 1000 and capture 990 give offset 10, so a later capture of 2000 is stamped 2010.
    if (mCameraTimeDiff == -1) {
      mCameraTimeDiff = imageFrame.getCallbackTime() - imageFrame.getCaptureTime();
    }
    timestamp = imageFrame.getCaptureTime() + mCameraTimeDiff;
    Frame frame;
    // Flag 196880 picks the queued asynchronous path, which may return null.
    if (mConfig.get().isEnabled(196880)) {
      frame = onFrameAsync(imageFrame, timestamp);
    } else {
      frame = onFrameSync(imageFrame, timestamp);
    }
    // The meter counts a frame as valid on result code 0 and counts plane updates separately; both
    // take flag 196878 as argument.
    if (frame != null && mMeter.get() != null) {
      if (frame.getResultCode() == 0) {
        mMeter.get().validFrame(mConfig.get().isEnabled(196878));
      }
      if (frame.getUpdatedPlanes().size() > 0) {
        mMeter.get().validPlane(mConfig.get().isEnabled(196878));
      }
    }
    // The 21st TRACKING frame seen while mOrbState is false switches off the IMU-only path in
    // onCameraFrame; nothing in this class sets it back to false after construction.
    if (frame != null && frame.getTrackingState() == Frame.TrackingState.TRACKING) {
      if (mConfig.get().isEnabled(196875)) {
        if (!mOrbState) {
          mTrackingCount++;
          if (mTrackingCount > 20) {
            mOrbState = true;
          }
        }
      }
    }
    // Cloud recognition request: more than 5 seconds since the last one, frame result is valid,
    // no request pending, and the configured minimum interval has passed
    if (mConfig.get().isEnabled(258) && mConfig.get().isEnabled(196881)
        && System.currentTimeMillis() - mLastRequestTime > 5000 && frame != null &&
        frame.getResultCode() == 0 && !mIsRequestingCloud.get() && (System.currentTimeMillis() - mLastRequestTime) > mConfig.get().getIntegerValue(131585)) {
      // Marks the request in flight before it starts; the listener clears it once results are
      // handled.
      mIsRequestingCloud.compareAndSet(false, true);
      mLastRequestTime = System.currentTimeMillis();
      mLastCloudRequestFrameId = (int) imageFrame.getFrameId();
      synchronized (CLOUD_SYNC) {
        // Native code is told which frame the coming recognition belongs to before the request is
        // sent.
        TARMarkerlessNative.tarOnWillRecognition(mLastCloudRequestFrameId);
      }
      // Image bytes are sent labeled as NV21 with the frame's own width and height.
      mCloudManager.requestCloudRecognization(frame.getImage().getData(), ImageFormat.NV21, frame.getImage().getWidth(), frame.getImage().getHeight(), new CloudRecognitionListener());
    }
    return frame;
  }

  @Override
  public Frame GetTinyEmptyFrame(ImageFrame frame) {
    // Builds a frame with no native result, carrying only the tiny image when one is produced.
    return buildFrameFromResult(null, tinyImageFrame(frame));
  }

  private Frame buildFrameFromResult(TARMarkerlessNative.SlamResult result, ImageFrame frame) {
    return Frame.fromNativeResult(result, frame, null);
  }

  /**
   * Receives cloud answers; only onLocationResult changes state, the other callbacks log or return
   * 0.
   */
  class CloudRecognitionListener implements ICloudSyncRequestListener {
    @Override
    public void onSyncRequestStatus(boolean isFinished) {
      if (isFinished) {
        Log.d("Session", "onSyncRequestStatus isFinshed = true");
      }
    }

    @Override
    public int onMarkerToAdd(String markerName, String markerId) {
      return 0;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onLocationResult(List<CloudSSDInfo> cloudRet, final int imgWidth, final int imgHeight) {
      // Collects quads for accepted boxes, each four corner points in normalized image
      // coordinates.
      List<float[]> bounds = new ArrayList<>();
      for (final CloudSSDInfo myInfo : cloudRet) {
        Log.d("Session", "loc info:" + myInfo.sLabel + ", prob:" + myInfo.dProb + ", loc: t:"
            + myInfo.stCoodinInfo.iTop + ", l:" + myInfo.stCoodinInfo.iLeft + ", b:" + myInfo.stCoodinInfo.iBottom + ", r:" + myInfo.stCoodinInfo.iRight);
        int width = myInfo.stCoodinInfo.iRight - myInfo.stCoodinInfo.iLeft;
        int height = myInfo.stCoodinInfo.iBottom - myInfo.stCoodinInfo.iTop;
        // Boxes with zero or negative width or height are skipped entirely.
        if (width > 0 && height > 0) {
          final Context context = mContext.get();
          if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(context, "Cloud get " + myInfo.sLabel + ", prob = " + String.format("%.2f", myInfo.dProb) + "," + myInfo.stCoodinInfo.iLeft + ", " + myInfo.stCoodinInfo.iTop + ", " + myInfo.stCoodinInfo.iRight + ", " + myInfo.stCoodinInfo.iBottom + ", imgWidth = " + imgWidth + ", imgHeight = " + imgHeight, Toast.LENGTH_LONG).show();
              }
            });
          }
          // Accepts only boxes with probability above 0.95 whose label differs from the literal
          // shown.
          if (myInfo.dProb > 0.95 && !Objects.equals(myInfo.sLabel, "无法识别")) {
            synchronized (CLOUD_SYNC) {
              // Pixel edges become fractions of image size, e.g. left 64 in a 640-wide image gives
              // 0.1; native code receives left, top, width and height, while the quad lists
              // corners top-left, top-right, bottom-right, bottom-left.
              float l = 1.0f * myInfo.stCoodinInfo.iLeft / imgWidth;
              float t = 1.0f * myInfo.stCoodinInfo.iTop / imgHeight;
              float r = 1.0f * myInfo.stCoodinInfo.iRight / imgWidth;
              float b = 1.0f * myInfo.stCoodinInfo.iBottom / imgHeight;
              TARMarkerlessNative.tarOnRecognitionItemReady(mLastCloudRequestFrameId, myInfo.iClass, CloudRecognition.LabelId(myInfo.sLabel), l, t, r - l, b - t);
              bounds.add(new float[]{l, t, r, t, r, b, l, b});
            }
          }
        }
      }
      // An answer with no accepted box leaves the previous bounds in place.
      if (bounds.size() > 0) {
        mLastRecognitionBounds = bounds;
      }

      synchronized (CLOUD_SYNC) {
        // Native code is told the recognition succeeded whenever the cloud returned any entry,
        // even if none passed the filters.
        if (cloudRet.size() > 0) {
          TARMarkerlessNative.tarOnRecognitionFinished(true);
        } else {
          TARMarkerlessNative.tarOnRecognitionFinished(false);
        }
      }
      // Clears the in-flight flag so onFrame may issue the next request.
      mIsRequestingCloud.compareAndSet(true, false);
    }
  }

  @Override
  public void onSendSensorData(Collection<InertialProvider.SensorEventData> sensorEventDataCollection) {
    // Packs samples into parallel arrays in two passes: the first counts magnetic, gyroscope,
    // accelerometer and gravity samples, the second fills them, and other sensor types are
    // dropped. Example: two gyroscope, one accelerometer and one light sample give three entries
    // and nine floats.
    int sensorCount = 0, floatCount = 0;
    for (InertialProvider.SensorEventData data : sensorEventDataCollection) {
      switch (data.sensorType) {
        case Sensor.TYPE_MAGNETIC_FIELD:
        case Sensor.TYPE_GYROSCOPE:
        case Sensor.TYPE_ACCELEROMETER:
        case Sensor.TYPE_GRAVITY:
          sensorCount++;
          floatCount += 3;
          break;
      }
    }
    int[] types = new int[sensorCount];
    long[] timestamps = new long[sensorCount];
    float[] values = new float[floatCount];
    int[] valueCount = new int[sensorCount];
    int valueOffset = 0, sensorOffset = 0;
    // valueOffset advances by three per sample and sensorOffset by one, keeping values aligned
    // with types and timestamps.
    for (InertialProvider.SensorEventData data : sensorEventDataCollection) {
      switch (data.sensorType) {
        case Sensor.TYPE_MAGNETIC_FIELD:
        case Sensor.TYPE_GYROSCOPE:
        case Sensor.TYPE_ACCELEROMETER:
        case Sensor.TYPE_GRAVITY:
          types[sensorOffset] = data.sensorType;
          valueCount[sensorOffset] = 3;
          values[valueOffset ++] = data.values[0];
          values[valueOffset ++] = data.values[1];
          values[valueOffset ++] = data.values[2];
          timestamps[sensorOffset ++] = data.timestamp;
          break;
      }
    }
    // Native code is not called when no supported sample arrived.
    if (sensorCount > 0) {
      TARMarkerlessNative.tarUpdateSensorDataArray(types, timestamps, values, valueCount);
    }
  }

  @Override
  public void getProjectionMatrix(int screenWidth, int screenHeight, int div, float v, float v1, float[] mProjMatrix) {
    try {
      TARMarkerlessNative.tarGetProjectionMatrix(screenWidth, screenHeight, div, v, v1, null, mProjMatrix);
    } catch (Exception e) {
    }
  }

  @Override
  public void startProfiler() {
    // Profiler calls go through only when native code reports support; otherwise both methods do
    // nothing.
    if (TARMarkerlessNative.tarProfilerSupported()) {
      TARMarkerlessNative.tarStartProfiler();
    }
  }

  @Override
  public void stopProfiler() {
    if (TARMarkerlessNative.tarProfilerSupported()) {
      TARMarkerlessNative.tarStopProfiler();
    }
  }

  @Override
  public int hitTest(float x, float y, float[] extrinsics, int[] id, int[] boundaryCoords) {
    return TARMarkerlessNative.tarHitTestV2(x, y, extrinsics, id, boundaryCoords);
  }

  @Override
  public SessionHelper getHelper() {
    return mHelper;
  }

  /**
   * Pushes every config-backed command to native code; the unlock command carries a config
   * integer, the rest 1 or 0 from their flags. Callable again through MarkerlessSessionHelper to
   * apply changed config.
   */
  void refreshCommands() {
    TARMarkerlessNative.tarSendCommand(COMMAND_UNLOCK_MAGIC, mConfig.get().getIntegerValue(197121), 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_PLANE_DETECT, mConfig.get().isEnabled(196865) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_MULTIPLY_PLANE, mConfig.get().isEnabled(196866) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_PLANE_ADJUSTMENT, mConfig.get().isEnabled(196879) ? 1 : 0, 0, "");

    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_POINT_CLOUD, mConfig.get().isEnabled(196867) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_FEATURE_POINTS, mConfig.get().isEnabled(196868) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_ALL_MAP_POINTS, mConfig.get().isEnabled(196869) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_INIT_POINTS, mConfig.get().isEnabled(196872) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_DATA_KEY_FRAMES, mConfig.get().isEnabled(196870) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_DATA_MAP_SIZE, mConfig.get().isEnabled(196871) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_NATIVE_TIME_CONSUME, mConfig.get().isEnabled(196874) ? 1 : 0, 0, "");

    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_LOGGER, mConfig.get().isEnabled(264) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_PLANE_QUICK_MODE, mConfig.get().isEnabled(196873) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_GRAVITY_ALIGNMENT, mConfig.get().isEnabled(196877) ? 1 : 0, 0, "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_NATIVE_SOFT_IMU, mConfig.get().isEnabled(196876) ? 1 : 0, 0 , "");
    TARMarkerlessNative.tarSendCommand(COMMAND_ENABLE_TINY_FRAME_DUMP, mConfig.get().isEnabled(261) ? 1 : 0, 0, "");
  }

  /*package*/ Pose computeNewPose(Frame frame, Pose pose) {
    // Returns null when flag 196875 was off at construction, since no initializer exists then.
    if (mImuQuickInitializer != null) {
      return mImuQuickInitializer.computeNewPose(frame, pose);
    }
    return null;
  }
}
