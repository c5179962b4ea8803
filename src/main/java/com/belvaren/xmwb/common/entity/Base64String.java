/*
 * Wraps a single string in a Serializable holder. The no-argument constructor leaves originString
 * null, and neither constructor nor setter changes the text.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class Base64String implements Serializable {
    private String originString;

    public Base64String() {
    }

    public Base64String(String originString) {
        this.originString = originString;
    }

    public String getOriginString() {
        return originString;
    }

    public void setOriginString(String originString) {
        this.originString = originString;
    }
}
