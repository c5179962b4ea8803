/*
 * Base activity for these screens. It sets the shared XmBellApp reference before the AndroidInject
 * superclass runs onCreate, and reports page start and end to TCAgent on resume and pause under
 * the subclass's getPageName. It also offers helpers for the title bar, dp-to-pixel conversion and
 * a foreground check of the app's own process.
 */
package com.belvaren.xmwb.common.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.tendcloud.tenddata.TCAgent;
import com.wangjie.androidinject.annotation.present.AISupportFragmentActivity;

import java.util.List;

/**
 * Base screen of the middle version, on AndroidInject (its @AILayout/@AIView/@AIClick annotations are applied in
 * onCreate; clicks of @AIClick views arrive at onClickCallbackSample). Gives the screens the app state
 * (mXmBellApp), page statistics under getPageName(), and the title bar's right buttons and text.
 */
public abstract class AIBaseActivity extends AISupportFragmentActivity {

    public XmBellApp mXmBellApp;

    /** Name of the page for the statistics. */
    public abstract String getPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that code running inside the superclass's creation can
        // already use mXmBellApp.
        mXmBellApp = XmBellApp.getInstence();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so getPageName must return a
        // stable value for the two calls to match.
        TCAgent.onPageStart(this, getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getPageName());
    }

    /** Shows the title bar's right button with this picture. */
    public void showRightButton(int resId) {
        View view = findViewById(R.id.title_bar_right_btn);
        // The instanceof check makes this a no-op when the layout has no such view (findViewById
        // returns null) or the view is not an ImageView; the same holds for the two helpers below.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the title bar's second right button (the smaller-font one) with this picture. */
    public void ShowRightSmallFontButton(int resId) {
        View view = findViewById(R.id.title_bar_small_font_btn);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        View view = findViewById(R.id.title_bar_title_tv);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether one of this app's processes is in the foreground. */
    public boolean isAppOnForeground() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Requires the process name to equal the package name exactly, so only the app's main
            // process counts, not processes named package:suffix.
            if (process.processName.equals(getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
