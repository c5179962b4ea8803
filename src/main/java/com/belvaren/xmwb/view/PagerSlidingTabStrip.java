/*
 * Draws a scrollable row of text tabs bound to a ViewPager and keeps the two in step.
 * setViewPager() registers a page listener and an adapter observer, and notifyDataSetChanged()
 * rebuilds one TextView per page from the adapter's titles. PageListener turns the pager's
 * callbacks into currentPosition, currentPositionOffset and selectedPosition, which onDraw uses to
 * slide the indicator and updateTabColors uses to colour text. scrollToChild keeps the active tab
 * in view, and any delegate listener gets every callback after the strip has handled it.
 */
package com.belvaren.xmwb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of channel tabs above a ViewPager. Each tab shows the adapter's page title; tapping a tab
 * selects its page, and the selected tab (coloured text and an underline that slides along while
 * swiping) follows the pager, scrolling into view when the row is wider than the screen.
 * With setShouldExpand(true) the tabs share the width equally; otherwise each is as wide as its
 * text plus the left/right padding.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#D9251D");
    private static final int INDICATOR_COLOR = Color.parseColor("#D9251D");
    private static final int UNDERLINE_COLOR = Color.parseColor("#EEEEEE");

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    /**
     * Lets an adapter's own notifyDataSetChanged() rebuild the tabs without the caller doing it.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private ViewPager pager;
    private PagerAdapter observedAdapter;
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int tabCount;
    /**
     * Leftmost visible page during a swipe. It drives the indicator and can differ from
     * selectedPosition while a swipe is in progress.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition towards the next page.
     */
    private float currentPositionOffset = 0f;
    /**
     * The page the pager last reported as selected; only this tab gets the selected text colour.
     */
    private int selectedPosition = 0;
    /**
     * Last scroll applied, so repeated scroll callbacks with the same target skip scrollTo.
     */
    private int lastScrollX = 0;

    private boolean shouldExpand = false;
    /** px on each side of a tab's text */
    private int tabPadding;
    private final int textSizeSp = 15;
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int scrollOffset;

    private final Paint rectPaint;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the strip's width when its tabs are narrower, which the
        // equal-share mode depends on.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        tabPadding = dp(12);
        indicatorHeight = dp(2);
        // Half a dp, but never below one pixel, so the underline stays visible on low-density
        // screens.
        underlineHeight = Math.max(1, dp(1) / 2);
        // Distance kept between the active tab and the strip's left edge when scrolling to it.
        scrollOffset = dp(52);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to the pager, whose adapter must already be set. The tabs are rebuilt
     * whenever the adapter reports a change.
     */
    public void setViewPager(ViewPager pager) {
        // Tab titles and count come from the adapter, so binding without one is refused.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The old pager and adapter are detached first; otherwise they would keep moving or
        // rebuilding this strip after a rebind.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        this.pager = pager;
        observedAdapter = pager.getAdapter();
        observedAdapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Page changes of the bound pager are passed on to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setCurrentItem(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        // All tabs are rebuilt from scratch, so a changed count or changed titles are both picked
        // up.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so the tab count always matches the page count.
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Tab positions are known only after the new tabs are laid out, so the scroll waits for
        // the next frame.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pager is changed here; the tab colour and indicator follow when the
                // pager reports the selection back through PageListener.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Changes only the text colour, without the relayout updateTabStyles requests, since page
     * selection needs no size change.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Also guards against a stale position after the tabs were rebuilt with fewer entries.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // Every tab but the first at rest is shifted right by scrollOffset, so earlier tabs
            // stay visible. Example: tab left 300 px, scrollOffset 104 px at density 2, gives
            // scroll 196.
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist or while currentPosition points past them.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // underline across the whole row
        rectPaint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // indicator under the current tab, sliding towards the next one while swiping
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While swiping, both edges are blended with the next tab's. Example: current 0 to 100,
        // next 100 to 220, offset 0.25 gives 25 to 130.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(INDICATOR_COLOR);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The scroll follows the same fraction of the current tab's width, so the row
                // moves smoothly with the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On settling, the offset part is dropped and the row snaps to the selected tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // A programmatic jump (no scroll callbacks) still moves the indicator.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabColors();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
