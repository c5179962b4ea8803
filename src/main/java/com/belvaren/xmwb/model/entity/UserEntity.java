/*
 * Holds one user account's profile and login fields as plain strings plus one boolean flag. They
 * are exposed through getters and setters that do no validation, so whatever a setter receives,
 * including null, is what the matching getter later returns. Because the class is Serializable, an
 * instance can be written with Java serialization or passed as a single Serializable extra in an
 * Android Intent or Bundle.
 */
package com.belvaren.xmwb.model.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
    /**
     * Every String field starts as null and stays null until its setter is called; nothing here
     * supplies defaults.
     */
    private String XMWBApp_Uid;
    private String XMWBApp_Uname;
    private String XMWBApp_UnickName;
    private String invitatePerson;
    private String XMWBApp_Uplatform;
    private String XMWBApp_Ucommentstatus;
    private String XMWBApp_Uforbidetime;
    /**
     * This is a primitive boolean, so a new instance holds false rather than null, and its getter
     * uses the is prefix instead of get.
     */
    private boolean XMWBApp_ThirdLogin;
    private String XMWBApp_Umobile;
    private String XMWBApp_Upasswd;
    private String XMWBApp_Uicon;

    public String getXMWBApp_Uforbidetime() {
        return XMWBApp_Uforbidetime;
    }

    public void setXMWBApp_Uforbidetime(String xMWBApp_Uforbidetime) {
        XMWBApp_Uforbidetime = xMWBApp_Uforbidetime;
    }

    public String getXMWBApp_Ucommentstatus() {
        return XMWBApp_Ucommentstatus;
    }

    public void setXMWBApp_Ucommentstatus(String xMWBApp_Ucommentstatus) {
        XMWBApp_Ucommentstatus = xMWBApp_Ucommentstatus;
    }

    public String getXMWBApp_Uplatform() {
        return XMWBApp_Uplatform;
    }

    public void setXMWBApp_Uplatform(String xMWBApp_Uplatform) {
        XMWBApp_Uplatform = xMWBApp_Uplatform;
    }

    public String getInvitatePerson() {
        return invitatePerson;
    }

    public void setInvitatePerson(String invitatePerson) {
        this.invitatePerson = invitatePerson;
    }

    public String getXMWBApp_Uid() {
        return XMWBApp_Uid;
    }

    public void setXMWBApp_Uid(String xMWBApp_Uid) {
        // The parameter name differs from the field only in the case of its first letter, which is
        // why a plain assignment reaches the field without needing this.
        XMWBApp_Uid = xMWBApp_Uid;
    }

    public String getXMWBApp_Uname() {
        return XMWBApp_Uname;
    }

    public void setXMWBApp_Uname(String xMWBApp_Uname) {
        XMWBApp_Uname = xMWBApp_Uname;
    }

    public String getXMWBApp_UnickName() {
        return XMWBApp_UnickName;
    }

    public void setXMWBApp_UnickName(String xMWBApp_UnickName) {
        XMWBApp_UnickName = xMWBApp_UnickName;
    }

    public boolean isXMWBApp_ThirdLogin() {
        return XMWBApp_ThirdLogin;
    }

    public void setXMWBApp_ThirdLogin(boolean xMWBApp_ThirdLogin) {
        XMWBApp_ThirdLogin = xMWBApp_ThirdLogin;
    }

    public String getXMWBApp_Umobile() {
        return XMWBApp_Umobile;
    }

    /** The account's key for signed uploads (the avatar upload's idKey). */
    public String getXMWBApp_Upasswd() {
        return XMWBApp_Upasswd;
    }

    public String getXMWBApp_Uicon() {
        return XMWBApp_Uicon;
    }

    public void setXMWBApp_Uicon(String xMWBApp_Uicon) {
        XMWBApp_Uicon = xMWBApp_Uicon;
    }
}
