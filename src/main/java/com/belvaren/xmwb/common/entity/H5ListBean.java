/*
 * Carries a version string, an isOnlyFirst flag, an int code and a list of H5List items, all
 * through plain accessors. isOnlyFirst is a String, so the 0 and 1 values given in its field
 * comment arrive as text, not numbers. The list stays null until setH5List is called.
 */
package com.belvaren.xmwb.common.entity;

import java.util.List;

public class H5ListBean {

    /**
     * versionCode : 0.0.9
     * isOnlyFirst : 0
     * code : 0
     */

    private String versionCode;
    private String isOnlyFirst;//表示是否只显示第一个h5内容 0表示全部显示  1表示只显示第一个
    private int code;
    /**
     * The field has the same name as its element type; in setH5List the bare H5List on the left of
     * the assignment refers to this field.
     */
    private List<H5List> H5List;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getIsOnlyFirst() {
        return isOnlyFirst;
    }

    public void setIsOnlyFirst(String isOnlyFirst) {
        this.isOnlyFirst = isOnlyFirst;
    }

    public List<H5List> getH5List() {
        return H5List;
    }

    public void setH5List(List<H5List> h5List) {
        H5List = h5List;
    }

    /**
     * Wraps the int code in single quotes like the string fields, and prints the list through its
     * own toString.
     */
    @Override
    public String toString() {
        return "H5ListBean{" +
                "versionCode='" + versionCode + '\'' +
                ", isOnlyFirst='" + isOnlyFirst + '\'' +
                ", H5List=" + H5List +
                ", code='" + code + '\'' +
                '}';
    }
}
