/*
 * Serializable holder of a type string, a groupstyle string and a NewsBean list; each getter
 * returns the stored value, which is null until set.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.List;

public class BaseItemEntity implements Serializable {
    private String type;
    private String groupstyle;
    private List<NewsBean> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupstyle() {
        return groupstyle;
    }

    public void setGroupstyle(String groupstyle) {
        this.groupstyle = groupstyle;
    }

    /**
     * The accessors are named infos but read and write the field list, so code that reflects over
     * fields sees a different name from code that goes through getters.
     */
    public List<NewsBean> getInfos() {
        return list;
    }

    public void setInfos(List<NewsBean> infos) {
        this.list = infos;
    }
}
