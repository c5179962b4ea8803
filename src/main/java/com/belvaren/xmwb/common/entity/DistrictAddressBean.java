/*
 * Plain serializable pair for one area of an area list: value carries the area id and label the
 * name shown. Both are plain strings left null until set.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * An area (district, sub-district or community) of the service's area lists: its id (value) and name (label).
 */
public class DistrictAddressBean implements Serializable {
    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
