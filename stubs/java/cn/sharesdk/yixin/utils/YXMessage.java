// Stand-in for ShareSDK's Yixin message type (cn.sharesdk.yixin.utils), which no registry serves.
package cn.sharesdk.yixin.utils;

public class YXMessage {

    /** Intent extra that carries the message's text to the handler. */
    public static final String EXTRA_TEXT = "yx_message_text";

    public final String text;

    public YXMessage(String text) {
        this.text = text;
    }
}
