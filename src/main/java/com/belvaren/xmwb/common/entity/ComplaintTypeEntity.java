/*
 * Plain serializable pair for one appeal type: value is what a form sends and label what the user
 * sees. Both stay null until set.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/** An appeal (department) type of the hotline, as getAppealType.json lists it: value sent, label shown. */
public class ComplaintTypeEntity implements Serializable {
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
