/*
 * Wraps one UserRecord list; the getter returns the same reference the setter stored, which is
 * null until set.
 */
package com.belvaren.xmwb.common.entity;

import java.util.List;

public class UserCenter {
    private List<UserRecord> recordLists;

    public List<UserRecord> getRecordLists() {
        return recordLists;
    }

    public void setRecordLists(List<UserRecord> recordLists) {
        this.recordLists = recordLists;
    }
}
