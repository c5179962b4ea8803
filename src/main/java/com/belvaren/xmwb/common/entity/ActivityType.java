/*
 * Holds one activity category: a string sign, a display name and a boolean new-record flag. Each
 * has a plain getter and setter, and toString prints all three. Nothing is checked or defaulted,
 * so unset strings stay null and the flag starts false. The class is Serializable, so instances
 * can pass through Java serialization.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class ActivityType implements Serializable {

    /**
     * isNewRecord : false
     * activityTypeSign : 1
     * activityTypeName : 摄影比赛
     */

	private boolean isNewRecord;
    private String activityTypeSign;//活动标识符
    private String activityTypeName;//活动类型名称

    /**
     * The accessors drop the is prefix from the field name isNewRecord, so by bean naming the
     * property is newRecord.
     */
    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public String getActivityTypeSign() {
        return activityTypeSign;
    }

    public void setActivityTypeSign(String activityTypeSign) {
        this.activityTypeSign = activityTypeSign;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }

    @Override
    public String toString() {
        return "ActivityType{" +
                "isNewRecord=" + isNewRecord +
                ", activityTypeSign='" + activityTypeSign + '\'' +
                ", activityTypeName='" + activityTypeName + '\'' +
                '}';
    }
}
