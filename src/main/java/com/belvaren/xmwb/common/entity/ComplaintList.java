/*
 * Wraps a single ComplaintBeen list; the getter and setter pass the same list reference through,
 * so changes made through either one reach this object.
 */
package com.belvaren.xmwb.common.entity;

import java.util.List;

public class ComplaintList {
    private List<ComplaintBeen> complaintBeens;

    public List<ComplaintBeen> getComplaintBeens() {
        return complaintBeens;
    }

    public void setComplaintBeens(List<ComplaintBeen> complaintBeens) {
        this.complaintBeens = complaintBeens;
    }
}
