/*
 * Groups an inbox view: three int counters (total, unread, marked read) and two lists, one of
 * UserMsg and one of SysMsg. Each field has only a plain setter and getter. No method keeps the
 * counters in step with the list sizes, so they hold whatever was set last. Both lists are null
 * until set.
 */
package com.belvaren.xmwb.common.entity;

import java.util.List;

public class InboxBean {
    private int totalCount;
    private int unread;
    private int markRead;

    private List<UserMsg> userMsg;
    private List<SysMsg> sysMsg;

    public void setSysMsg(List<SysMsg> sysMsg) {
        this.sysMsg = sysMsg;
    }

    public List<SysMsg> getSysMsg() {
        return sysMsg;
    }


    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setUserMsg(List<UserMsg> userMsg) {
        this.userMsg = userMsg;
    }

    public List<UserMsg> getUserMsg() {
        return userMsg;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getUnread() {
        return unread;
    }

    public void setMarkRead(int markRead) {
        this.markRead = markRead;
    }

    public int getMarkRead() {
        return markRead;
    }

}
