/*
 * Each instance holds one recognition result of type MARKERLESS_CLOUD_RECOGNITION: a region, a
 * pose, a label and a class value. A static registry shared by all instances maps label names to
 * integer ids. LabelId registers names, and setLabel looks the name up again through LabelName. An
 * id must therefore come from LabelId before it is passed to setLabel, or the stored name becomes
 * "ERR".
 */
package com.tencent.tar.markerless;

import android.util.Log;

import com.tencent.tar.Config;
import com.tencent.tar.internal.ARRecognition;

import java.util.HashMap;
import java.util.Map;

public class CloudRecognition extends ARRecognition {

    // utilities of label
    private static Map<String, Integer> nameToLabelIdMap = new HashMap<>();
    private static Map<Integer, String> labelIdToNameMap = new HashMap<>();
    /**
     * The counter is pre-incremented, so the first id handed out is 1 and 0 is never assigned.
     */
    private static int LABEL_ID_GEN = 0;

    /**
     * Returns the existing id for a known name, or else a new one. For example, "cup" gives 1,
     * "chair" gives 2, and "cup" again gives 1.
     */
    public static int LabelId(String labelName) {
        int labelId;
        if (nameToLabelIdMap.containsKey(labelName)) {
            labelId = nameToLabelIdMap.get(labelName);
        } else {
            labelId = ++LABEL_ID_GEN;
            nameToLabelIdMap.put(labelName, labelId);
            labelIdToNameMap.put(labelId, labelName);
        }
        return labelId;
    }

    public static String LabelName(int labelId) {
        if (labelIdToNameMap.containsKey(labelId)) {
            return labelIdToNameMap.get(labelId);
        } else {
            Log.w("CloudRecognition", "No label name found for labelId " + labelId);
            // Unknown ids return the "ERR" string instead of null, and a warning is logged.
            return "ERR";
        }
    }

    private float[] region;
    private float[] pose;
    private String labelName;
    private int label;
    private int cls;

    public CloudRecognition(int id) {
        super(Config.Recognitions.MARKERLESS_CLOUD_RECOGNITION, id);
    }

    public void setPose(float[] pose) {
        // The clone keeps later writes to the caller's array out of this object. A null argument
        // throws, but pose() hands out the internal array itself.
        this.pose = pose.clone();
    }

    public void setRegion(float[] region) {
        this.region = region.clone();
    }

    public void setLabel(int label) {
        this.label = label;
        // The name is resolved when the label is set, so it depends on the registry's contents at
        // that moment.
        this.labelName = CloudRecognition.LabelName(label);
    }
    public void setCls(int cls) {
        this.cls = cls;
    }

    public float[] pose() {
        return pose;
    }

    public float[] region() {
        return region;
    }

    public String labelName() {
        return labelName;
    }
    public int labelId() {
        return label;
    }

    public int getCls() {
        return cls;
    }
}
