/*
 * Marks one system message as read for one user, as a pair of string ids with an optional numeric
 * id.
 */
package com.belvaren.xmwb.greendao.entity;

import java.util.Date;

/**
 * A system message of a user that has been read (uid, message id).
 */
public class TB_SystemMsg {
    /**
     * A Long rather than a long, so it can be null, as on an object built with the no-argument
     * constructor.
     */
    private Long id;
    private String uid;
    private String msgid;

    public TB_SystemMsg() {
    }

    public TB_SystemMsg(Long id, String uid, String msgid) {
        this.id = id;
        this.uid = uid;
        this.msgid = msgid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
