/*
 * Holds one article category: a string sign, a display name and a boolean new-record flag, each
 * with a plain getter and setter, plus a toString that lists all three. It has the same shape as
 * ActivityType with the fields in a different order. No value is checked, so unset strings are
 * null and the flag starts false.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class ArticleType implements Serializable {

    /**
     * articleTypeSign : 1
     * articleTypeName : 文章
     * isNewRecord : false
     */

    private String articleTypeSign;
    private String articleTypeName;
    private boolean isNewRecord;

    public String getArticleTypeSign() {
        return articleTypeSign;
    }

    public void setArticleTypeSign(String articleTypeSign) {
        this.articleTypeSign = articleTypeSign;
    }

    public String getArticleTypeName() {
        return articleTypeName;
    }

    public void setArticleTypeName(String articleTypeName) {
        this.articleTypeName = articleTypeName;
    }

    /**
     * As in ActivityType, the bean property behind isNewRecord and setNewRecord is newRecord.
     */
    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    @Override
    public String toString() {
        return "ArticleType{" +
                "articleTypeSign='" + articleTypeSign + '\'' +
                ", articleTypeName='" + articleTypeName + '\'' +
                ", isNewRecord=" + isNewRecord +
                '}';
    }
}
