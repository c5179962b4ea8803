/*
 * Runs native marker tracking as a session plugin. initialize starts the native engine, which
 * fills a 1-based slot table of marker ids. For each frame, onFrame asks native code for the pose
 * and screen values of every occupied slot and wraps them as recognitions. When nothing is tracked
 * and cloud mode is on, it sends a throttled cloud request, and markers found that way come back
 * as ordinary local adds. Add, remove, enable and clean requests from MarkerSessionHelper run as
 * Job objects on ThreadExecutor, and successful adds and deletes are reported to the helper's
 * listener on a single-thread executor. mMarkerIds and the name-keyed description map are the
 * state shared by all these paths and link native ids back to their descriptions.
 */
package com.tencent.tar.marker;

import android.content.Context;
import android.util.Log;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.application.engine.ICloudSyncRequestListener;
import com.tencent.tar.camera.ImageFrame;
import com.tencent.tar.cloud.CloudManager;
import com.tencent.tar.cloud.markerclasses.CloudSSDInfo;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.internal.InertialProvider;
import com.tencent.tar.internal.SessionHelper;
import com.tencent.tar.internal.TarPlugin;
import com.tencent.tar.jni.TARMarkerNative;
import com.tencent.tar.utils.ThreadExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MarkerPlugin extends TarPlugin
{

    public static final int MARKER_RET_OK = 0;


    /**
     * Native results are compared only against MARKER_RET_OK; any other native value is turned
     * into MARKER_RET_FAILED before it is returned.
     */
    public static final int MARKER_RET_FAILED = 1;

    /**
     * Action codes carried by each Job and dispatched in Job.run.
     */
    private static final int CMD_TAR_ADD_MARKER = 10001;
    private static final int CMD_TAR_DELETE_MARKER = 10002;
    private static final int CMD_TAR_CLEAN_FEATURES = 10003;
    private static final int CMD_TAR_SET_MARKER_ENABLE = 10004;

    /**
     * Held weakly, so get() can return null once the Context is collected; that value is passed on
     * to native code and CloudManager as it is.
     */
    private WeakReference<Context> mContextRef;

    /**
     * A single thread keeps listener callbacks in the order they were queued and keeps them off
     * the job thread.
     */
    private ExecutorService mExecutor;

    private MarkerSessionHelper mHelper;

    /**
     * Slot table: index i holds id i+1 while occupied, and a value of 0 or below (-1 after
     * removal) means the slot is free.
     */
    private int[] mMarkerIds;

    /**
     * Same length as mMarkerIds and handed only to native calls in this class, as a buffer
     * parameter.
     */
    private int[] mFakeIds;

    /**
     * A concurrent map, because Jobs write to it while onFrame and the runnables on mExecutor
     * iterate over it.
     */
    private Map<String, MarkerDescription> mDescriptionStoreByName
            = new ConcurrentHashMap<String, MarkerDescription>();

    /**
     * Cloud throttle state: the finished flag is set by the request listener, and the time is the
     * wall-clock milliseconds of the last request sent.
     */
    private boolean mLastCloudRequestFinished = true;
    private long mLastCloudRequestTime = 0;
    
    public MarkerPlugin(Context context, Config config)
    {
        super(config);
        // 66049: maximum number of markers
        mMarkerIds = new int[config.getIntegerValue(66049)];
        mFakeIds = mMarkerIds.clone();
        mContextRef = new WeakReference<Context>(context);
        mHelper = new MarkerSessionHelper(this);
        mExecutor = Executors.newSingleThreadExecutor();
    }


    @Override
    public int pluginId()
    {
        return 1;
    }


    @Override
    public String pluginName()
    {
        return "marker";
    }


    @Override
    public void initialize()
    {
        // Both native entry points receive mMarkerIds and fill it; the verify variant also
        // receives the Context and two more configuration strings.
        if (mConfig.get().isEnabled(268))
        {
            TARMarkerNative.tarInitializeVerify(
                    mContextRef.get(),
                    mConfig.get().getStringValue(770),
                    mConfig.get().getStringValue(771),
                    mConfig.get().getStringValue(66305),
                    mConfig.get().getIntegerValue(514),
                    mConfig.get().getIntegerValue(515),
                    mMarkerIds);
        }
        else
        {
            TARMarkerNative.tarInitialize(
                    mConfig.get().getStringValue(66305),
                    mConfig.get().getIntegerValue(514),
                    mConfig.get().getIntegerValue(515),
                    mMarkerIds);
        }

        // The description map lives on the plugin instance, so descriptions added before a restart
        // can be matched again here; an id with no stored description causes no callback.
        for (int i = 0; i < mMarkerIds.length; ++i)
        {
            if (mMarkerIds[i] > 0)
            {
                final int id = mMarkerIds[i];
                // Callback for restoring marker status when Session has been
                // restarted.
                mExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (MarkerDescription desc : mDescriptionStoreByName.values())
                        {
                            if (desc.getId() == id)
                            {
                                mHelper.onMarkerAdded(desc);
                                break;
                            }
                        }
                    }
                });
            }
        }
        // Cloud is started only when both flags are on, and release checks the same pair before
        // stopping it.
        if (mConfig.get().isEnabled(258))
        {
            if (mConfig.get().isEnabled(65795))
            {
                CloudManager.getInstance().init(mContextRef.get(), mConfig.get());
                CloudManager.getInstance().startCloud();
            }
        }
    }


    @Override
    public void release()
    {
        // Only native and cloud resources are released; mMarkerIds and the description map are
        // kept, and initialize relies on that.
        TARMarkerNative.tarRelease();
        if (mConfig.get().isEnabled(258))
        {
            if (mConfig.get().isEnabled(65795))
            {
                CloudManager.getInstance().stopCloud();
            }
        }
    }


    @Override
    public void reset()
    {
    }


    @Override
    public Frame onCameraFrame(ImageFrame frame)
    {
        // All work happens in onFrame, so camera frames produce no result here.
        return null;
    }


    @Override
    public Frame onFrame(ImageFrame frame)
    {
        // The native frame step must run first, because the per-marker queries below read the
        // tracking state it updates.
        TARMarkerNative.tarOnFrameV2(
                frame.getWidth(),
                frame.getHeight(),
                frame.getData(),
                frame.getFormat());

        List<ARRecognition> result = new ArrayList<ARRecognition>();
        int numMarker = mConfig.get().getIntegerValue(66049);
        // Uses the same configuration value that sized mMarkerIds in the constructor, so i stays
        // inside the table.
        for (int i = 0; i < numMarker; ++i)
        {
            if (mMarkerIds != null && mMarkerIds[i] > 0)
            {
                // Output buffers filled by native code: a 16-float pose matrix and 8 values that
                // MarkerRecognition copies and stores as its corners.
                float[] matrix = new float[16];
                float[] scaleScreen = new float[8];
                int ret = TARMarkerNative.tarGetMarkerTransformAndScreenV(mMarkerIds[i], matrix, scaleScreen);
                if (ret == MARKER_RET_OK)
                {
                    int type = -1;
                    // Linear scan over the stored descriptions to recover the marker's numeric
                    // type from its id.
                    for (MarkerDescription desc : mDescriptionStoreByName.values())
                    {
                        if (desc.getId() == mMarkerIds[i])
                        {
                            type = desc.getType();
                            break;
                        }
                    }
                    // Unknown markers are reported as NFT
                    if (type == -1)
                    {
                        type = MarkerDescription.MARKER_TYPE_NFT;
                    }
                    result.add(new MarkerRecognition(mMarkerIds[i], type, matrix, scaleScreen));
                }
            }
        }
        
        
        // A cloud request is sent only when nothing was tracked in this frame, both cloud flags
        // are on, the previous request reported finished, and more than the configured number of
        // milliseconds have passed; for example, with an interval of 1000 and the last request at
        // 5000, the time 5800 is skipped and 6100 sends.
        if (result.size() == 0 && mConfig.get().isEnabled(258)
        		&& mConfig.get().isEnabled(65795) 
        		&& mLastCloudRequestFinished 
        		&& System.currentTimeMillis() - mLastCloudRequestTime 
        		   > mConfig.get()
        		   .getIntegerValue(131585))
        {
            // The time is stamped before the call, so a request that throws is still throttled.
            mLastCloudRequestTime = System.currentTimeMillis();
            try
            {
                CloudManager.getInstance().requestCloudRecognization(
                        frame.getData(),
                        17,
                        mConfig.get().getIntegerValue(514),
                        mConfig.get().getIntegerValue(515),
                        new CloudSyncRequestListener());
            }
            catch (Exception e)
            {
                // A failed request is only logged; the tracking result of this frame is still
                // returned below.
                Log.e("Session", "request error", e);
            }
        }
        
        // The list is empty rather than null when no marker was tracked.
        return Frame.fromNativeResult(result, Frame.PoseSource.FROM_MARKER, frame, null);
    }

    @Override
    public Frame GetTinyEmptyFrame(ImageFrame frame)
    {
        // The native call returns a byte array; when it is non-empty it is attached as tiny-frame
        // data, with the original frame's width and height, to a copy of the frame built with
        // ImageFrame.createBuilder.
        byte[] tinyData = TARMarkerNative.getNativeTinyFrame(frame.getData(),
                frame.getWidth(), frame.getHeight(), frame.getFormat());
        ImageFrame newFrame = (tinyData != null && tinyData.length > 0)
                ? ImageFrame.createBuilder(frame)
                    .setHasTinyFrame(true)
                    .setTinyFrameData(tinyData)
                    .setTinyFrameWidth(frame.getWidth())
                    .setTinyFrameHeight(frame.getHeight())
                    .build()
                : frame;
        // The frame carries no recognitions, only the possibly rebuilt image frame.
        return Frame.fromNativeResult((List<ARRecognition>) null,
                Frame.PoseSource.FROM_MARKER, newFrame, null);
    }


    @Override
    public void onSendSensorData(Collection<InertialProvider.SensorEventData> values)
    {
    }


    @Override
    public void getProjectionMatrix(int markerId, int width, int height, 
                                    float near, float far, float[] matrix)
    {
        // markerId is not used; the matrix depends only on the viewport size and the clip planes.
        TARMarkerNative.tarGetProjectionMatrix(width, height, near, far, matrix);
    }


    @Override
    public void startProfiler()
    {
        // Both profiler calls do nothing when native code reports that profiling is not supported.
        if (TARMarkerNative.tarProfilerSupported())
            TARMarkerNative.tarStartProfiler();
    }


    @Override
    public void stopProfiler()
    {
        if (TARMarkerNative.tarProfilerSupported())
            TARMarkerNative.tarStopProfiler();
    }


    @Override
    public SessionHelper getHelper()
    {
        return mHelper;
    }

    // Private & Package-private Method
    void addMarker(MarkerDescription markerDesc)
    {
        // Returns at once; the outcome is reported only through the listener's onMarkerAdded, and
        // a failure produces no callback.
        Map<String, Object> params = new HashMap<>();
        params.put("obj", markerDesc);
        ThreadExecutor.execute(new Job(CMD_TAR_ADD_MARKER, params));
    }


    void removeMarker(int markerId)
    {
        Map<String, Object> params = new HashMap<>();
        // The keys and boxed types put here must match the casts in Job.run, for example "id" read
        // back as an Integer.
        params.put("id", markerId);
        ThreadExecutor.execute(new Job(CMD_TAR_DELETE_MARKER, params));
    }


    void setMarkerEnabled(int markerId, boolean enabled)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("id", markerId);
        params.put("enabled", enabled);
        ThreadExecutor.execute(new Job(CMD_TAR_SET_MARKER_ENABLE, params));
    }


    /**
     * Runs cleanFeaturesImpl on the executor thread; nothing reports back when it is done.
     */
    void cleanMarkerFeature(String dir)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("dir", dir);
        ThreadExecutor.execute(new Job(CMD_TAR_CLEAN_FEATURES, params));
    }


    /**
     * A normal add needs a free slot and no stored description with the same name; for example,
     * with mMarkerIds set to {1, -1, 3}, findUnusedId returns 2. On success, the slot, the
     * description's id and the name map are updated together.
     */
    private int addMarkerImpl(MarkerDescription markerDesc)
    {
        // A regen request reuses the id of the marker already stored under
        // the same name; without such a marker it falls back to a usual add.
        int ret = MARKER_RET_OK;

        int id = -1;
        if (markerDesc.isRegen())
        {
            id = this.findIdByName(markerDesc.getName());
            if (id <= 0) // if can't match old one, set regen to be false
                markerDesc.setRegen(false);
        }

        if (markerDesc.getResourceType() == MarkerDescription.MARKER_RESOURCE_TYPE_LOCAL)
        {
            if (markerDesc.isRegen()) // Regen
            {
                if (id > 0) // Can find older one
                {
                    // Over write or replace .
                    ret = TARMarkerNative.tarAddMarkerRegen(
                            id,
                            markerDesc.getStringType(),
                            markerDesc.getDir(),
                            markerDesc.getName(),
                            mFakeIds,
                            true);
                    if (ret == MARKER_RET_OK)
                    {
                        // Converts the 1-based id to its array slot.
                        mMarkerIds[id - 1] = id;
                        markerDesc.setId(id);
                        // Replaces the previous description stored under this name.
                        mDescriptionStoreByName.put(markerDesc.getName(), markerDesc);
                    }
                    else
                    {
                        ret = MARKER_RET_FAILED;
                    }
                }
                else // Cannot find
                {
                    ret = MARKER_RET_FAILED;
                }
            }
            else // Usual add marker
            {
                // Validate id, check if it's avaliable.
                int fakeid = this.findUnusedId(); // Grab an unused fake id
                // A result below 0 means no description is stored under this name, or the stored
                // one still has id -1.
                int repeatId = this.findIdByName(markerDesc.getName());
                if (fakeid > 0 && repeatId < 0)
                {
                    ret = TARMarkerNative.tarAddMarker(
                            fakeid, markerDesc.getStringType(),
                            markerDesc.getDir(), markerDesc.getName(), mFakeIds);
                    if (ret == MARKER_RET_OK)
                    {
                        mMarkerIds[fakeid - 1] = fakeid;
                        markerDesc.setId(fakeid);
                        mDescriptionStoreByName.put(markerDesc.getName(), markerDesc);
                    }
                    else
                    {
                        ret = MARKER_RET_FAILED;
                    }
                }
                else
                {
                    ret = MARKER_RET_FAILED;
                }
            }
        }
        else if (markerDesc.getResourceType() == MarkerDescription.MARKER_RESOURCE_TYPE_BINARY)
        {
            if (markerDesc.isRegen())
            {
                if (id > 0) // Can find older one
                {
                    ret = TARMarkerNative.tarAddMarkerBinaryRegen(
                            id,
                            markerDesc.getStringType(),
                            markerDesc.getDir(),
                            markerDesc.getName(),
                            markerDesc.getImageData(),
                            markerDesc.getImageLength(),
                            mFakeIds, true);
                    if (ret == MARKER_RET_OK)
                    {
                        markerDesc.setId(id);
                        // Same bookkeeping as in the local path; the order of setId and the slot
                        // write does not matter because both run on this one thread.
                        mMarkerIds[id - 1] = id;
                        mDescriptionStoreByName.put(markerDesc.getName(), markerDesc);
                    }
                    else
                    {
                        ret = MARKER_RET_FAILED;
                    }
                }
                else
                {
                    ret = MARKER_RET_FAILED;
                }
            }
            else // Usual way
            {
                // Validate id, we do only basic verify here.
                int fakeid = this.findUnusedId(); // get an unused id.
                int repeatId = this.findIdByName(markerDesc.getName());
                if (fakeid > 0 && repeatId < 0)
                {
                    ret = TARMarkerNative.tarAddMarkerBinary(
                            fakeid,
                            markerDesc.getStringType(),
                            markerDesc.getDir(),
                            markerDesc.getName(),
                            markerDesc.getImageData(),
                            markerDesc.getImageLength(),
                            mFakeIds);
                    if (ret == MARKER_RET_OK)
                    {
                        markerDesc.setId(fakeid);
                        mMarkerIds[fakeid - 1] = fakeid;
                        mDescriptionStoreByName.put(markerDesc.getName(), markerDesc);
                    }
                    else
                    {
                        ret = MARKER_RET_FAILED;
                    }
                }
                else
                {
                    ret = MARKER_RET_FAILED;
                }
            }
        }
        else if (markerDesc.getResourceType() == MarkerDescription.MARKER_RESOURCE_TYPE_CLOUD)
        {
            // A cloud regen reuses the stored id and skips the duplicate-name check, while a
            // normal cloud add takes a free slot like the other paths.
            int fakeId = markerDesc.isRegen() ? id : this.findUnusedId();
            int repeatId = this.findIdByName(markerDesc.getName());
            if (fakeId > 0 && (markerDesc.isRegen() || repeatId < 0))
            {
                ret = TARMarkerNative.tarAddCloudMarker (
                        fakeId,
                        markerDesc.getStringType(),
                        markerDesc.getDir(),
                        markerDesc.getName(),
                        markerDesc.getImageData(),
                        markerDesc.getImageLength(),
                        markerDesc.getCorners(),
                        markerDesc.getLabelId(),
                        markerDesc.getLabel(),
                        mFakeIds,
                        markerDesc.isRegen());
                if (ret == MARKER_RET_OK)
                {
                    markerDesc.setId(fakeId);
                    mMarkerIds[fakeId - 1] = fakeId;
                    mDescriptionStoreByName.put(markerDesc.getName(), markerDesc);
                }
                else
                {
                    ret = MARKER_RET_FAILED;
                }
            }
            else
            {
                ret = MARKER_RET_FAILED;
            }
        }
        else
        {
            ret = MARKER_RET_FAILED;
        }
        return ret;
    }


    /**
     * The assert only runs when assertions are enabled, so the range check below still guards the
     * array write.
     */
    private int removeMarkerImpl(int markerId)
    {
        assert markerId > 0 && markerId <= mMarkerIds.length;
        int ret = TARMarkerNative.tarDelMarker(markerId, mFakeIds);
        if (ret == MARKER_RET_OK)
        {
            // Marker ids are 1-based slots in mMarkerIds
            if (markerId > 0 && markerId <= mMarkerIds.length)
            {
                // Freeing the slot with -1 lets findUnusedId hand the same id out again.
                mMarkerIds[markerId - 1] = -1;
            }
            // Sync update memory storage map
            for (MarkerDescription desc : mDescriptionStoreByName.values())
            {
                if (desc.getId() == markerId) // We got one.
                {
                    mDescriptionStoreByName.remove(desc.getName());
                    break;
                }
            }
        }
        else
        {
            ret = MARKER_RET_FAILED;
        }
        return ret;
    }


    /**
     * Deletes only files ending in .bin that sit directly in the folder, not in subfolders;
     * results of delete are ignored, a missing folder does nothing, and errors are only logged.
     */
    private void cleanFeaturesImpl(String dirPath)
    {
        try
        {
            File folder = new File(dirPath);
            if (folder != null && folder.exists() && folder.isDirectory())
            {
                File[] fileArray = folder.listFiles();
                if (fileArray != null && fileArray.length > 0)
                {
                    for (int i = 0; i < fileArray.length; ++i)
                    {
                        File file = fileArray[i];
                        if (file.getName().endsWith(".bin"))
                            file.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Exception :" + e);
        }
    }


    /**
     * Returns the lowest free 1-based id, or -1 when every slot is occupied; for example, a table
     * of length 3 with {1, 2, 3} gives -1.
     */
    private int findUnusedId()
    {
        int id = -1;
        for (int i = 0; i < mMarkerIds.length; ++i)
        {
            if (mMarkerIds[i] <= 0)
            {
                id = i + 1;
                break;
            }
        }
        return id;
    }


    /**
     * Returns -1 when no description is stored under the name; a null name makes ConcurrentHashMap
     * throw NullPointerException.
     */
    private int findIdByName(String name)
    {
        int id = -1;

        if (mDescriptionStoreByName.containsKey(name))
        {
            MarkerDescription desc = mDescriptionStoreByName.get(name);
            if (desc != null)
                id = desc.getId();
        }

        return id;
    }


    private void setMarkerEnabledImpl(int markerId, boolean enabled)
    {
        assert (markerId > 0 && markerId <= mMarkerIds.length);
        // The native return value is ignored, mMarkerIds is not changed, and no listener is
        // notified.
        TARMarkerNative.tarSetMarkerStatus(markerId, enabled, mFakeIds, mFakeIds);
    }

    /**
     * Runs one queued command on ThreadExecutor; each action reads its own keys from mParams.
     */
    private class Job extends ThreadExecutor.ThreadExecutorJob
    {

        private static final String TAG = "NetDataJob";


        private Job(int action, Map<String, Object> params)
        {
            super(action, params);
        }


        @Override
        public void run()
        {
            // Logs each command together with the id of the running thread, at error level.
            Log.e(getClass().getSimpleName(),
                    "cmd & tid  : " + mAction + " " + android.os.Process.myTid());
            switch (mAction)
            {
            case CMD_TAR_ADD_MARKER:
                final MarkerDescription markerDesc = (MarkerDescription) mParams.get("obj");
                if (markerDesc != null
                        && addMarkerImpl(markerDesc) == MarkerPlugin.MARKER_RET_OK)
                {
                    // The listener is called on mExecutor rather than on this job thread.
                    mExecutor.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mHelper.onMarkerAdded(markerDesc);
                        }
                    });
                }
                break;
            case CMD_TAR_DELETE_MARKER:
                // If "id" is missing, unboxing the null value throws NullPointerException.
                final int markerId = (Integer) mParams.get("id");
                if (removeMarkerImpl(markerId) == MarkerPlugin.MARKER_RET_OK)
                {
                    mExecutor.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mHelper.onMarkerDeleted(markerId);
                        }
                    });
                }
                break;
            case CMD_TAR_CLEAN_FEATURES:
                cleanFeaturesImpl((String) mParams.get("dir"));
                break;
            case CMD_TAR_SET_MARKER_ENABLE:
                int id = (Integer) mParams.get("id");
                boolean enabled = (Boolean) mParams.get("enabled");
                setMarkerEnabledImpl(id, enabled);
                break;
            default:
                break;
            }
        }
    }
    
    private class CloudSyncRequestListener implements ICloudSyncRequestListener
    {

        @Override
        public void onSyncRequestStatus(boolean finished)
        {
            // onFrame sends no new cloud request until this flag is true again.
            mLastCloudRequestFinished = finished;
        }

        @Override
        public int onMarkerToAdd(String filterMarkeDir, String filterMarkerName)
        {
            // A marker found by the cloud goes through the normal asynchronous non-regen add as an
            // NFT marker, so a name that is already stored fails with no callback; 0 is returned
            // either way.
            addMarker(MarkerDescription.createLocalMarkerDescription(MarkerDescription.MARKER_TYPE_NFT, 
                                                                     filterMarkeDir, 
                                                                     filterMarkerName, 
                                                                     false));
            return 0;
        }

        @Override
        public void onLocationResult(List<CloudSSDInfo> location, int status,
                int canRequest)
        {
            
        }
        
    }

}
