/*
 * Carries one in-box message as strings only, with no logic of its own. Because it is
 * Serializable, it can be passed whole between components.
 */
package com.belvaren.xmwb.model.bean;

import java.io.Serializable;

/*
 * ClassName:InBoxMesBean
 * Description:站内信 (messageBox)
 * id 消息id
 * type 1 系统通知, 2 其他消息
 * status 0 未读, 1 已读
 * message 标题
 * content 内容
 * addtime 发送时间
 */
public class InBoxMesBean implements Serializable {
    private String id;
    /**
     * type and status are strings, so tests must compare text, as in "0".equals(status) for
     * unread, not numbers; a null status matches neither "0" nor "1".
     */
    private String type;
    private String status;
    private String message;
    private String content;
    /**
     * Kept as the text received, not parsed into a date.
     */
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
