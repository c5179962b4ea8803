/*
 * Lays out a list row as the adapter's content view followed by its menu view, and slides both
 * sideways by one shared offset. SwipeMenuListView drives it in a fixed order: beginSwipe on touch
 * down, swipe for each move, and finishSwipe on release. smoothOpenMenu, smoothCloseMenu and
 * closeMenu can also be called on their own. Every move goes through setOffset, which clamps the
 * offset to the menu width and lays the children out again at once. Animations are a Scroller read
 * in computeScroll, so a new touch can stop one midway and continue from the current position.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One SwipeMenuListView row: the adapter's content view with its SwipeMenuView just beyond the
 * right edge. Swiping left shifts both by the menu width at most; the menu opens when released
 * past half of its width and closes otherwise.
 */
class SwipeMenuLayout extends FrameLayout {

    /**
     * Duration in ms of every open or close animation, however far the row still has to move.
     */
    private static final int ANIMATION_DURATION = 250;

    private View mContentView;
    private final SwipeMenuView mMenuView;
    private final Scroller mScroller;
    private int mPosition;
    /** how far (px) the content is shifted left, 0 (closed) .. menu width (open) */
    private int mOffset;
    /**
     * Offset at the time of beginSwipe. swipe adds the finger movement to it, so dragging a
     * half-open row continues from where the row stands.
     */
    private int mSwipeStartOffset;

    SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(menuView.getContext());
        mMenuView = menuView;
        // The menu is given this layout so that its button taps can check isOpen.
        mMenuView.setLayout(this);
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        setContentView(contentView);
        // The content was added at index 0, so the menu, added after it, draws on top where the
        // two overlap.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    View getContentView() {
        return mContentView;
    }

    /**
     * Replaces the content view when the adapter returned a new view instead of reusing it.
     */
    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        // A fixed height the adapter gave the view is kept. MATCH_PARENT and WRAP_CONTENT are
        // negative and fall back to WRAP_CONTENT.
        int height = LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams old = contentView.getLayoutParams();
        if (old != null && old.height >= 0) {
            height = old.height;
        }
        // A view can have only one parent, so it is first detached from any row that held it
        // before.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    SwipeMenuView getMenuView() {
        return mMenuView;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        this.mPosition = position;
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return mOffset > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The row takes the content's height. The menu is measured to exactly that height, at
        // whatever width its buttons ask for.
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren();
    }

    private void placeChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: width 1080 and offset 200 put the content at -200..880 and the menu from 880 to
        // 880 plus its width. At offset 0 the menu lies fully off screen.
        mContentView.layout(-mOffset, 0, width - mOffset, height);
        mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
    }

    private void setOffset(int offset) {
        int max = getMenuWidth();
        // Clamping stops a drag at either edge. For example, a 300 px menu with a requested offset
        // of 450 gives 300, and -40 gives 0.
        mOffset = Math.max(0, Math.min(max, offset));
        placeChildren();
        invalidate();
    }

    void beginSwipe() {
        // Taking the Scroller's current x leaves a row caught mid-animation where it is, instead
        // of letting it jump to the animation's target.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            setOffset(mScroller.getCurrX());
        }
        mSwipeStartOffset = mOffset;
    }

    /**
     * @param dx finger movement since beginSwipe; negative is to the left
     */
    void swipe(int dx) {
        setOffset(mSwipeStartOffset - dx);
    }

    /**
     * @return true if the menu is opening, false if it is closing
     */
    boolean finishSwipe() {
        // Example: with a 300 px menu, a release at offset 151 opens it and one at 150 closes it.
        // A menu of width 0 always closes.
        if (getMenuWidth() > 0 && mOffset > getMenuWidth() / 2) {
            smoothOpenMenu();
            return true;
        }
        smoothCloseMenu();
        return false;
    }

    void smoothOpenMenu() {
        animateTo(getMenuWidth());
    }

    void smoothCloseMenu() {
        animateTo(0);
    }

    /**
     * Closes at once, e.g. when the row view is reused for another position.
     */
    void closeMenu() {
        // The animation is stopped first, so computeScroll cannot move the row away from 0 after
        // this reset.
        mScroller.forceFinished(true);
        if (mOffset != 0) {
            setOffset(0);
        }
    }

    private void animateTo(int target) {
        mScroller.forceFinished(true);
        // The Scroller's x runs from the current offset to the target. Only x is used as the
        // offset; y stays 0.
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw. Every step sets the offset and requests another frame until the
        // Scroller reports it has finished.
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX());
            postInvalidate();
        }
    }
}
