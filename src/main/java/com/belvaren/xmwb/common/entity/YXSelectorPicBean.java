/*
 * Serializable pair of strings with plain accessors. The getters return each value exactly as it
 * was set, null included, and nothing checks the two values or links them to each other.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class YXSelectorPicBean implements Serializable {
    /**
     * 组图
     */
    private String selector_picture;
    /**
     * 内容
     */
    private String editor_content;

    public String getSelector_picture() {
        return selector_picture;
    }

    public void setSelector_picture(String selector_picture) {
        this.selector_picture = selector_picture;
    }

    public String getEditor_content() {
        return editor_content;
    }

    public void setEditor_content(String editor_content) {
        this.editor_content = editor_content;
    }
}
