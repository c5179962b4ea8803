/*
 * Screen activity built on MBaseActivity whose onCreate, as shown, only forwards the saved state
 * to the parent; the back row, title, web view, type and start-coordinate fields are declared for
 * the detail page.
 */
package com.belvaren.ui.activity.bianmin;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ui.activity.MBaseActivity;

/** 便民详情 */

public class BianminDetailActivity extends MBaseActivity {
    private LinearLayout bmd_ll_back;
    private TextView bm_title_content;
    private WebView bm_detail_wv;
    private String type;
    private float startX;
    private float startY;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
