/*
 * Puts a horizontal ProgressBar inside the WebView and drives it from its own WebChromeClient.
 * Each progress report shows and updates the bar, or hides it at 100, then notifies the listener.
 * onScrollChanged moves the bar with the scroll, because WebView places children in content
 * coordinates.
 */
package com.belvaren.xmwb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge. The bar follows the page's load progress
 * and is hidden at 100. A registered listener hears every progress step (onPageFullFinished, for
 * PageFinishedListener) and onPageFinished once the progress reaches 100.
 */
public class ProgressWebView extends WebView {

    private static final int PROGRESS_HEIGHT_DP = 3;

    private ProgressBar progressbar;
    private OnPageFinishedListener pageFinishedListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBar(context);
        // The bar depends on this client; a later setWebChromeClient call by a caller replaces it,
        // and the bar then stops updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    private void initProgressBar(Context context) {
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (PROGRESS_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // WebView is an AbsoluteLayout, so these params take an x and y position, here the content
        // origin; onScrollChanged keeps moving them.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // Clipped from the left by the ProgressBar's level, so the fill grows rightward as
        // progress rises.
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(Color.parseColor("#D9251D")),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new android.graphics.drawable.Drawable[]{
                new ColorDrawable(Color.TRANSPARENT), progress});
        // ProgressBar finds its track and fill layers by these ids; without them the fill would
        // not be clipped to the progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressbar.setProgressDrawable(layers);
        progressbar.setMax(100);
        progressbar.setVisibility(GONE);
        addView(progressbar);
    }

    /**
     * A PageFinishedListener also receives every progress step.
     */
    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }

    public ProgressBar getProgressBar() {
        return progressbar;
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and its progress is left as it was; it reappears on the
            // next report below 100.
            if (newProgress >= 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() != VISIBLE) {
                    progressbar.setVisibility(VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            // Every step, 100 included, reaches onPageFullFinished before onPageFinished is
            // called.
            if (pageFinishedListener instanceof PageFinishedListener) {
                ((PageFinishedListener) pageFinishedListener).onPageFullFinished(newProgress);
            }
            // Runs on each report of 100 or more, so it may fire more than once for one page.
            if (newProgress >= 100 && pageFinishedListener != null) {
                pageFinishedListener.onPageFinished();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the bar pinned to the visible top edge while the page scrolls.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        // Scroll offsets are in content coordinates, so placing the bar at them keeps it at the
        // visible top-left.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public interface PageFinishedListener extends OnPageFinishedListener {
        void onPageFullFinished(int newProgress);
    }
}
