/*
 * Holds one kept sign-in as a plain Serializable bean. Each private field has a getter and setter
 * that pass the value straight through with no checks, so any value, null included, is stored as
 * given. Nothing in the class ties the fields together; callers fill and read them.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The kept login of the middle version: account, password, time and the reply of the last sign-in.
 */
public class LoginBeen implements Serializable {
    private String password;
    /**
     * A primitive long, so an instance that was never given a time reads 0 rather than null.
     */
    private long lastlogintime;
    /**
     * Kept as raw text that this class never parses, so whatever reads it back must decode it.
     */
    private String loginSuccessJson;
    private String loginname;
    private String name;
    private String id;
    private String photo;
    private String type;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getLoginSuccessJson() {
        return loginSuccessJson;
    }

    public void setLoginSuccessJson(String loginSuccessJson) {
        this.loginSuccessJson = loginSuccessJson;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
