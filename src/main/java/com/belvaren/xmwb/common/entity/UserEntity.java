/*
 * Holds the signed-in account as a Serializable bean. Each field has a getter and setter that pass
 * the value straight through with no checks. So a missing token or uid stays null, and the boolean
 * reads false unless set. The kept places are held as one ArrayList by reference rather than
 * copied.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account of the middle version (uid, token, names, contacts, kept places).
 */
public class UserEntity implements Serializable {
    private String uid;
    /**
     * Stored as given; nothing here checks that it is non-empty or pairs it with uid.
     */
    private String token;
    private String username;
    private String photo;
    /**
     * The list is kept as given and returned as the same instance, so changes through
     * getLocations() alter this account's places; it is null until set.
     */
    private ArrayList<UserLocationEntity> locations;
    private String phone;
    private String isStationEmialIsRead;
    private String paySign;
    private String email;
    private String loginName;
    private String password;
    /**
     * A type held as a string, so callers compare its text.
     */
    private String usertype;
    private String invitatePerson;
    /**
     * A primitive, so an account that never set it reads false; its accessors keep the field's
     * exact name, underscore included.
     */
    private boolean XMWBApp_ThirdLogin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<UserLocationEntity> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<UserLocationEntity> locations) {
        this.locations = locations;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsStationEmialIsRead() {
        return isStationEmialIsRead;
    }

    public void setIsStationEmialIsRead(String isStationEmialIsRead) {
        this.isStationEmialIsRead = isStationEmialIsRead;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getInvitatePerson() {
        return invitatePerson;
    }

    public void setInvitatePerson(String invitatePerson) {
        this.invitatePerson = invitatePerson;
    }

    public boolean getXMWBApp_ThirdLogin() {
        return XMWBApp_ThirdLogin;
    }

    public void setXMWBApp_ThirdLogin(boolean XMWBApp_ThirdLogin) {
        this.XMWBApp_ThirdLogin = XMWBApp_ThirdLogin;
    }

}
