/*
 * Read-only bean for one barrage comment. It has no setters, so its fields can only be filled by
 * reflection, for instance by a JSON parser that writes fields directly; otherwise they stay null.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * A comment shown in the home header's barrage (a hot topic's commentlist, the comment/barrage
 * pages): id, the writer's avatar and the text.
 */
public class HomeHeadCommentEntity implements Serializable {
    private String id;
    private String head_logo;
    private String content;

    public String getId() {
        return id;
    }

    public String getHead_logo() {
        return head_logo;
    }

    public String getContent() {
        return content;
    }
}
