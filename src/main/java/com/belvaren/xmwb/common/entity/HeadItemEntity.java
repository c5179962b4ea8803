/*
 * Describes one column-navigation header item: a title, an int withtype that picks a width
 * setting, and a category id string, all with plain accessors.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class HeadItemEntity implements Serializable {

    private String title;
    /**
     * Because int fields start at 0, an item whose setWithtype was never called gets the
     * 10-character setting.
     */
    private int withtype;//栏目导航配置参数    0:10个字,1:4个字,2:8个字
    private String categoryid;//分类ID

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWithtype() {
        return withtype;
    }

    public void setWithtype(int withtype) {
        this.withtype = withtype;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }
}
