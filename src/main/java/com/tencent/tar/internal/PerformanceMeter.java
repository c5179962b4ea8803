/*
 * Measures per-frame processing time and frame rate over windows of 30 frames, and records once
 * the times of the first frame, the first valid frame and the first plane, in wall-clock
 * milliseconds. Callers wrap each frame in recordOneFrameStart and recordOneFrameEnd. oneFrame has
 * to run before validFrame or validPlane, because their timings are measured from the first-frame
 * time.
 */
package com.tencent.tar.internal;

import android.util.Log;

public class PerformanceMeter {
    public static final String TAG = PerformanceMeter.class.getSimpleName();

    /**
     * 0 means not yet seen; each milestone is set once, until reset.
     */
    private long _first_frame_time = 0;
    private long _first_valid_frame_time = 0;
    private long _first_plane_frame_time = 0;

    private long _frame_dropped;
    private long _frame_count;

    private float _fps;
    private float _ave_frame_time_consuming;

    private long __time_tick_start;
    private long __time_tick_end;

    private long __total_time_between_30_frames = 0;
    private long __in_time_record_frame_count = 0;
    private long __fps_record_start_time = 0;

    public void recordOneFrameStart() {
        __time_tick_start = System.currentTimeMillis();
    }

    public void recordOneFrameEnd(boolean print) {
        __time_tick_end = System.currentTimeMillis();

        // A count of 0 opens a new window, whose start is this frame's start tick.
        if (__in_time_record_frame_count == 0) {
            //重新开启一个记录窗口
            __total_time_between_30_frames = 0;
            __in_time_record_frame_count = 0;

            __fps_record_start_time = __time_tick_start;
        }

        __in_time_record_frame_count++;
        __total_time_between_30_frames += (__time_tick_end - __time_tick_start);

        if (__in_time_record_frame_count >= 30) {
            // Example: a window starts at 1000 ms and its 30th frame ends at 2000 ms, giving 1000
            // / (1000 / 30) = 30 fps; if processing summed to 600 ms, the average is 20 ms. The
            // fps figure includes the gaps between frames, while the average counts only time
            // inside frames.
            _fps = 1000.0f / ( (__time_tick_end - __fps_record_start_time) * 1.0f / __in_time_record_frame_count);
            _ave_frame_time_consuming = __total_time_between_30_frames * 1.0f / __in_time_record_frame_count;
            __in_time_record_frame_count = 0;
            if (print) {
                Log.d("TIME_CONSUME", "Native Frame Processing Average time = " + frameAveConsumingTimeMillis() + "ms");
                Log.d("TIME_CONSUME", "Fps = " + String.format("%.2f", fps()));
            }
        }

        // Counts every frame, independent of the 30-frame window.
        _frame_count++;
    }

    public void dropFrame() {
        _frame_dropped++;
    }

    /**
     * Does not clear the window counters or the last end tick, so a window in progress carries
     * over.
     */
    public void reset() {
        _first_frame_time = 0;
        _first_plane_frame_time = 0;
        _first_valid_frame_time = 0;
        _frame_count = 0;
        _frame_dropped = 0;

        _fps = 0;
        _ave_frame_time_consuming = 0;
    }

    public void oneFrame() {
        if (_first_frame_time == 0) {
            _first_frame_time = System.currentTimeMillis();
            Log.d(TAG, "TAR_LOG_ANALYZE:KP_FIRST_FRAME");
        }
    }

    public void validFrame(boolean print) {
        if (_first_valid_frame_time == 0) {
            _first_valid_frame_time = System.currentTimeMillis();
            Log.d(TAG, "TAR_LOG_ANALYZE:KP_INIT_FINISH");
            if (print)
            {
                // The timing is in seconds, so it is scaled to ms; for example, first frame at
                // 5000 and first valid frame at 5250 give 0.25 s, logged as 250.00 ms.
                Log.d("TIME_CONSUME", "Initialize used " + String.format("%.2f", (systemInitializingTiming() * 1000)) + "ms");
            }
        }
    }

    public void validPlane(boolean print) {
        if(_first_plane_frame_time == 0) {
            _first_plane_frame_time = System.currentTimeMillis();
            Log.d(TAG, "TAR_LOG_ANALYZE:KP_PLANE_DETECTED");
            if (print) {
                Log.d("TIME_CONSUME", "First plane after initializing used " + String.format("%.2f", (systemFirstPlaneTiming() * 1000)) + "ms");
            }
        }
    }

    public float systemInitializingTiming() {
        return (_first_valid_frame_time - _first_frame_time)/1000.0f;
    }

    public float systemFirstPlaneTiming() {
        return (_first_plane_frame_time - _first_frame_time)/1000.0f;
    }

    public float fps() {
        return _fps;
    }

    public float frameAveConsumingTimeMillis() {
        return _ave_frame_time_consuming;
    }

    public long frameDropped() {
        return _frame_dropped;
    }

    public long frameCount() {
        return _frame_count;
    }

    /**
     * Milliseconds from the first frame to the last recordOneFrameEnd; if oneFrame has not run
     * since reset, the first-frame time is 0 and the raw tick is returned.
     */
    public long durationSinceReset() {
        return __time_tick_end - _first_frame_time;
    }
}
