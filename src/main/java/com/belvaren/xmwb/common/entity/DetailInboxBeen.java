/*
 * Plain serializable bean holding the reference an inbox message carries to its target item. It
 * only stores strings set through setters, with no validation or defaults.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The item an inbox message points to (id, parent id, type, flag, detail link).
 */
public class DetailInboxBeen implements Serializable {
    private String id;
    /**
     * parentId is independent of id, and nothing here requires either to be set.
     */
    private String parentId;
    private String type;
    private String detaillink;
    /**
     * flag is a String like the other fields, so a missing value reads back as null rather than
     * false.
     */
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
