/*
 * Plain serializable bean for one news column, filled and read through its setters and getters.
 * subchannel nests further Column objects to any depth, and nothing here limits that depth.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news column (channel) of the middle version, with its sub-columns; same JSON fields as model.bean.Column.
 */
public class Column implements Serializable {
    private String channel;
    private int style;
    private int type;
    private String name;
    /**
     * Defaults to false, and the int fields style, type and orderId default to 0, when they are
     * never set.
     */
    private boolean itemSelected;
    private String url;
    private int orderId;
    /**
     * Null when never set; nothing here replaces it with an empty list, so callers check for null
     * before iterating. Writing a Column also writes every nested Column in this list.
     */
    private List<Column> subchannel;
    private String icon;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public List<Column> getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(List<Column> subchannel) {
        this.subchannel = subchannel;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
