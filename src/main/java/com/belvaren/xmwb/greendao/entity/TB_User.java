/*
 * Holds one signed-in user's account fields as plain strings, with no database access of its own.
 * The no-argument constructor leaves every field null. The full constructor takes uid, mobile,
 * email, loginname and password in that order, and swapping two of these String arguments still
 * compiles, so callers have to check the order by hand.
 */
package com.belvaren.xmwb.greendao.entity;

import java.util.Date;

/**
 * Locally kept account of a signed-in user (uid, mobile, email, login name, password).
 */
public class TB_User {
    /**
     * No setter checks its argument, so any of these fields may be null.
     */
    private String uid;
    private String mobile;
    private String email;
    private String loginname;
    private String password;

    public TB_User() {
    }

    public TB_User(String uid, String mobile, String email, String loginname, String password) {
        this.uid = uid;
        this.mobile = mobile;
        this.email = email;
        this.loginname = loginname;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
