/*
 * A screen whose layout comes from @AILayout and whose only work is naming the page and setting
 * its title.
 */
package com.belvaren.xmwb.activity.listen;

import android.os.Bundle;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;

/**
 * The "在线收听" (listen online) screen opened from the community home's top buttons. Its callers only
 * start it; nothing in this version tells what it plays, so it shows its titled page.
 */
@AILayout(R.layout.activity_listen)
public class ListenActivity extends AIBaseActivity {

    @Override
    public String getPageName() {
        // Returns the class's simple name, so renaming the class changes the reported page name.
        return ListenActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("在线收听");
    }
}
