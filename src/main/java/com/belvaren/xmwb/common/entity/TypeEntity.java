/*
 * Pairs an id with a shown value and a selected flag, passed through plain getters and setters.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A selectable type (id, value), e.g. a complaint type or a district.
 */
public class TypeEntity implements Serializable {
    private String value;
    private String id;
    /**
     * Local state with a default of false; its getter is getSelected(), not isSelected().
     */
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
