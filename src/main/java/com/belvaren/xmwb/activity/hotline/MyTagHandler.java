/*
 * Html calls handleTag once when an unknown tag opens and once when it closes; this handler
 * changes nothing in output on either call.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags Html does not know in a complaint's or reply's content (the office's editor markup): the tags are left out
 * and their text kept.
 */
public class MyTagHandler implements Html.TagHandler {
    private final Context context;

    public MyTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
