// Stand-in for chaychan UIKit (com.chaychan.uikit.refreshlayout.a_2, an obfuscated name kept as the app calls it),
// which no registry serves: only the members this app calls. The refresh view holder of BGARefreshLayout: it builds
// the pull-down header (a spinner and a status text) and switches its text/spinner with the refresh state.
package com.chaychan.uikit.refreshlayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class a_2 {

    private final LinearLayout headerView;
    private final ProgressBar progressBar;
    private final TextView statusText;

    private String pullDownText = "下拉刷新";
    private String releaseText = "释放更新";
    private String refreshingText = "加载中...";

    /**
     * @param isLoadingMoreEnabled whether the library's own load-more footer is wanted; this stand-in has none
     *                             (the app's adapters load more themselves), so it is not used.
     */
    public a_2(Context context, boolean isLoadingMoreEnabled) {
        float density = context.getResources().getDisplayMetrics().density;
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        headerView.setPadding(0, pad, 0, pad);

        progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(size, size);
        barParams.rightMargin = (int) (8 * density);
        progressBar.setVisibility(View.GONE);
        headerView.addView(progressBar, barParams);

        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusText.setTextColor(0xFF666666);
        statusText.setText(pullDownText);
        headerView.addView(statusText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Header background colour, from a colour resource. */
    public void a(int colorRes) {
        headerView.setBackgroundColor(ContextCompat.getColor(headerView.getContext(), colorRes));
    }

    /** Text shown while pulling down, before the release point. */
    public void a(String text) {
        pullDownText = text;
        statusText.setText(text);
    }

    /** Text shown once pulled far enough that releasing starts a refresh. */
    public void b(String text) {
        releaseText = text;
    }

    /** Text shown while refreshing. */
    public void c(String text) {
        refreshingText = text;
    }

    // ---- used by BGARefreshLayout ----

    View getRefreshHeaderView() {
        return headerView;
    }

    void changeToPullDown() {
        progressBar.setVisibility(View.GONE);
        statusText.setText(pullDownText);
    }

    void changeToReleaseRefresh() {
        progressBar.setVisibility(View.GONE);
        statusText.setText(releaseText);
    }

    void changeToRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(refreshingText);
    }

    void changeToIdle() {
        progressBar.setVisibility(View.GONE);
        statusText.setText(pullDownText);
    }
}
