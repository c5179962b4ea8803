/*
 * Holds which mobile number and which third-party accounts are bound, each as a platform string
 * inside a nested Sns object.
 */
package com.belvaren.xmwb.model.bean;

import java.util.List;

/*
 * ClassName:SNSBean
 * Description:手机号及第三方账号绑定情况 (getSNSList)
 * mobile 绑定的手机号, in mobile.platform
 * sns 已绑定的第三方平台: platform 3 QQ, 4 微信, 5 微博
 */
public class SNSBean {
    private Sns mobile;
    private List<Sns> sns;

    public Sns getMobile() {
        return mobile;
    }

    public void setMobile(Sns mobile) {
        this.mobile = mobile;
    }

    /**
     * Unlike Column.getSubchannel, this returns null when no list was set, so callers must check
     * before iterating.
     */
    public List<Sns> getSns() {
        return sns;
    }

    public void setSns(List<Sns> sns) {
        this.sns = sns;
    }

    public static class Sns {
        private String platform;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
