/*
 * Plain record of seven strings for one complaint entry, with getters and setters that store and
 * return values as given. No field is checked, converted or defaulted, so each one is null until
 * it is set.
 */
package com.belvaren.xmwb.common.entity;

public class ComplaintDetailBeen {
    private String id;
    /**
     * Kept apart from id; nothing here requires it to match any other object's id.
     */
    private String complainId;
    private String inteTime;
    /**
     * Held as a raw string, so no date parsing or format rule applies at this level.
     */
    private String inteContent;
    private String username;
    private String inteRole;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComplainId() {
        return complainId;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getInteTime() {
        return inteTime;
    }

    public void setInteTime(String inteTime) {
        this.inteTime = inteTime;
    }

    public String getInteContent() {
        return inteContent;
    }

    public void setInteContent(String inteContent) {
        this.inteContent = inteContent;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInteRole() {
        return inteRole;
    }

    public void setInteRole(String inteRole) {
        this.inteRole = inteRole;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
