/*
 * Holds one stored login record as plain fields with no logic. Unlike the other beans here it does
 * not implement Serializable, so Java serialization cannot write it as it stands.
 */
package com.belvaren.xmwb.model.bean;

/*
 * ClassName:LoginBeen
 * Description:本地保存的登录记录 (pref "LoginInfo")
 * loginname 登录名 (AES)
 * password 密码 (AES)
 * lastlogintime 最后登录时间
 * loginSuccessJson 登录成功时返回的用户信息 JSON
 * type 登录方式 (手机号或第三方平台)
 * id, name, photo 第三方平台的用户id、昵称、头像
 */
public class LoginBeen {
    /**
     * No constructor is declared, so all string fields stay null until their setters are called.
     */
    private String id;
    private String name;
    private String photo;
    private String loginname;
    private String password;
    /**
     * A primitive long that is 0 when never set, so a record without a login time sorts before
     * every real one.
     */
    private long lastlogintime;
    /**
     * Kept as raw JSON text, so whoever reads it must parse it again.
     */
    private String loginSuccessJson;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
