/*
 * Describes one navigation column, which can hold nested sub-columns of the same type and so form
 * a tree. It is Serializable, and because every sub-column is also a Column, a whole tree
 * serializes together. Only getSubchannel has logic: it replaces a missing list with an empty one.
 */
package com.belvaren.xmwb.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * ClassName:Column
 * Description:栏目 (getNavigationBarByAndroid)
 * channel 栏目标识
 * name 栏目名称
 * url 外链栏目的页面地址
 * style 栏目样式 (3 视频栏目)
 * icon 栏目图标
 * subchannel 子栏目
 */
public class Column implements Serializable {
    private String channel;
    private String name;
    private String url;
    /**
     * An int, so a missing value reads as 0; the header gives 3 as the style of a video column.
     */
    private int style;
    private String icon;
    private List<Column> subchannel;
    /**
     * Selection state of the tab, kept on the client only.
     */
    private boolean itemSelected;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Never null: a column without sub-columns gives an empty list.
     */
    public List<Column> getSubchannel() {
        // The new list is stored in the field, not just returned, so columns added to the result
        // stay attached. After setSubchannel(null), the next call again gives a fresh empty list.
        if (subchannel == null) {
            subchannel = new ArrayList<Column>();
        }
        return subchannel;
    }

    public void setSubchannel(List<Column> subchannel) {
        this.subchannel = subchannel;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }
}
