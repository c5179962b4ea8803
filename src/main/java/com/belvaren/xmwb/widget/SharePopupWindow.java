/*
 * Thin adapter over PopWriteComment's share popup: it keeps the base constructor, narrows the
 * listener type to the local interface and maps show onto showSharePop.
 */
package com.belvaren.xmwb.widget;

import android.content.Context;
import android.view.View;

/**
 * The share menu of the middle version's web screens: PopWriteComment's share popup, with the listener and show
 * names these screens use.
 */
public class SharePopupWindow extends PopWriteComment {

    /**
     * Adds no methods, so any implementation is also a PopWriteComment.OnShareItemClickListener
     * and passes straight to the base setter.
     */
    public interface ShareItemClickListener extends PopWriteComment.OnShareItemClickListener {
    }

    public SharePopupWindow(Context context, float bgAlpha) {
        super(context, bgAlpha);
    }

    public void setOnShareItemClickListener(ShareItemClickListener listener) {
        super.setOnShareItemClickListener(listener);
    }

    public void show(Context context, View parent) {
        showSharePop(context, parent);
    }
}
