/*
 * Holds one login authorization code string; the no-argument constructor leaves it null until
 * setCode is called.
 */
package com.belvaren.xmwb.model.entity;

/*
 * ClassName:WXCode
 * Description:微信授权登录返回的 code, posted as an EventBus event to the login screens.
 */
public class WXCode {
    private String code;

    public WXCode() {
    }

    public WXCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
