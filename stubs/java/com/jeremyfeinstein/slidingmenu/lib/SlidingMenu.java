// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves: only the members this
// app calls, including setRightBehindWidth of the modified fork the app was built with.
// A working view: a left menu and a right (secondary) menu lie behind the content; showing a menu makes it visible
// and slides the content aside by the menu's width, showing the content hides both menus again. A swipe on the
// content (from its edge in TOUCHMODE_MARGIN, anywhere in TOUCHMODE_FULLSCREEN) opens the menu on that side, a tap
// or swipe on the slid-aside content closes it. Moves are immediate (no scroll animation).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryFrame;
    private final FrameLayout contentFrame;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int marginThreshold;
    private int behindWidth = -1;
    private int behindOffset = -1;
    private int rightBehindWidth = -1;
    private int shadowWidth;
    private Drawable shadow;
    private Drawable secondaryShadow;
    private float fadeDegree;
    private float behindScrollScale;

    /** 0 content shown, LEFT left menu shown, RIGHT secondary menu shown. */
    private int showing = -1;

    private OnOpenListener openListener;
    private OnOpenListener secondaryOpenListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean fromEdge;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.START));
        addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.END));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame.setVisibility(GONE);
        secondaryFrame.setVisibility(GONE);
        float density = context.getResources().getDisplayMetrics().density;
        marginThreshold = (int) (48 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    // ------------------------------------------------------------------ content and menus

    /** The frame that holds the content (above) view. */
    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    public void setContent(View view) {
        setContent(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
    }

    public View getContent() {
        return contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : null;
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, false));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view);
    }

    public View getMenu() {
        return menuFrame.getChildCount() > 0 ? menuFrame.getChildAt(0) : null;
    }

    public void setSecondaryMenu(int layoutId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, secondaryFrame, false));
    }

    public void setSecondaryMenu(View view) {
        secondaryFrame.removeAllViews();
        secondaryFrame.addView(view);
    }

    public View getSecondaryMenu() {
        return secondaryFrame.getChildCount() > 0 ? secondaryFrame.getChildAt(0) : null;
    }

    /**
     * Puts the activity's content (SLIDING_CONTENT) or its whole window content (SLIDING_WINDOW) above the menus and
     * this view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Nothing checks whether this view already has a parent, whereas the library throws
        // IllegalStateException when the SlidingMenu is already attached.
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View above = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
        if (above != null) {
            parent.removeView(above);
            setContent(above);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ------------------------------------------------------------------ settings

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchMode) {
        // Any value is stored here, whereas the library throws IllegalStateException for anything
        // other than TOUCHMODE_FULLSCREEN, TOUCHMODE_MARGIN or TOUCHMODE_NONE.
        this.touchModeAbove = touchMode;
    }

    public void setTouchmodeMarginThreshold(int px) {
        this.marginThreshold = px;
    }

    /** Width of the left menu, in pixels. */
    public void setBehindWidth(int px) {
        behindWidth = px;
        behindOffset = -1;
        requestLayout();
    }

    /** The left menu leaves this much (pixels, from a dimension resource) of the content in view. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        behindWidth = -1;
        requestLayout();
    }

    /** Width of the right (secondary) menu, in pixels (fork-only member). */
    public void setRightBehindWidth(int px) {
        rightBehindWidth = px;
        requestLayout();
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = getResources().getDrawable(drawableRes, getContext().getTheme());
        invalidate();
    }

    public void setSecondaryShadowDrawable(int drawableRes) {
        secondaryShadow = getResources().getDrawable(drawableRes, getContext().getTheme());
        invalidate();
    }

    public void setFadeDegree(float degree) {
        // This value is only stored and is never read, so nothing fades here, whereas the library
        // fades the menu by this degree as it is uncovered.
        fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        // This value is only stored and is never read, so the menu stays still here, whereas the
        // library scrolls the menu by this fraction of the content's movement.
        behindScrollScale = scale;
    }

    public void setOnOpenListener(OnOpenListener l) {
        openListener = l;
    }

    /** Listener for the opening of the secondary menu (the library's spelling). */
    public void setSecondaryOnOpenListner(OnOpenListener l) {
        secondaryOpenListener = l;
    }

    public void setOnOpenedListener(OnOpenedListener l) {
        openedListener = l;
    }

    public void setOnClosedListener(OnClosedListener l) {
        closedListener = l;
    }

    // ------------------------------------------------------------------ showing

    public boolean isMenuShowing() {
        // This is true only for the left menu, whereas the library's isMenuShowing is also true
        // while the secondary menu is open.
        return showing == LEFT;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == RIGHT;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        // RIGHT mode ignores this call here, whereas in the library RIGHT mode puts the menu from
        // setMenu on the right and showMenu opens it.
        if (mode == RIGHT) {
            return;
        }
        show(LEFT);
    }

    public void showSecondaryMenu() {
        showSecondaryMenu(true);
    }

    public void showSecondaryMenu(boolean animate) {
        if (mode == LEFT) {
            return;
        }
        show(RIGHT);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        show(-1);
    }

    /** Closes an open menu, else opens the left one (the right one in RIGHT mode). */
    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (showing != -1) {
            showContent(animate);
        } else if (mode == RIGHT) {
            showSecondaryMenu(animate);
        } else {
            showMenu(animate);
        }
    }

    private void show(int which) {
        if (which == showing) {
            return;
        }
        boolean wasOpen = showing != -1;
        showing = which;
        if (which == LEFT && openListener != null) {
            openListener.onOpen();
        } else if (which == RIGHT && secondaryOpenListener != null) {
            secondaryOpenListener.onOpen();
        }
        menuFrame.setVisibility(which == LEFT ? VISIBLE : GONE);
        secondaryFrame.setVisibility(which == RIGHT ? VISIBLE : GONE);
        contentFrame.setTranslationX(contentOffset());
        invalidate();
        if (which != -1 && openedListener != null) {
            openedListener.onOpened();
        } else if (which == -1 && wasOpen && closedListener != null) {
            closedListener.onClosed();
        }
    }

    private float contentOffset() {
        if (showing == LEFT) {
            return leftWidth(getWidth());
        } else if (showing == RIGHT) {
            return -rightWidth(getWidth());
        }
        return 0;
    }

    private int leftWidth(int total) {
        if (behindWidth >= 0) {
            return behindWidth;
        }
        if (behindOffset >= 0) {
            return Math.max(0, total - behindOffset);
        }
        return total * 3 / 4;
    }

    private int rightWidth(int total) {
        return rightBehindWidth >= 0 ? rightBehindWidth : leftWidth(total);
    }

    // ------------------------------------------------------------------ layout and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int total = MeasureSpec.getSize(widthMeasureSpec);
        ((LayoutParams) menuFrame.getLayoutParams()).width = leftWidth(total);
        ((LayoutParams) secondaryFrame.getLayoutParams()).width = rightWidth(total);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentFrame.setTranslationX(contentOffset());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int x = (int) contentFrame.getTranslationX();
        if (showing == LEFT && shadow != null && shadowWidth > 0) {
            shadow.setBounds(x - shadowWidth, 0, x, getHeight());
            shadow.draw(canvas);
        } else if (showing == RIGHT && secondaryShadow != null && shadowWidth > 0) {
            int edge = getWidth() + x;
            secondaryShadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            secondaryShadow.draw(canvas);
        }
    }

    // ------------------------------------------------------------------ touch

    private boolean onContent(float x) {
        float left = contentFrame.getTranslationX();
        return x >= left && x <= left + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (showing != -1) {
                    // a touch on the slid-aside content closes the menu
                    return onContent(downX);
                }
                fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN
                        || touchModeAbove == TOUCHMODE_MARGIN
                        && (downX <= marginThreshold || downX >= getWidth() - marginThreshold);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (showing == -1 && fromEdge && touchModeAbove != TOUCHMODE_NONE) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return showing != -1 && onContent(ev.getX()) || dragging;
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - downX;
                if (showing != -1) {
                    showContent();
                } else if (dragging) {
                    if (dx > 0 && (mode == LEFT || mode == LEFT_RIGHT)) {
                        showMenu();
                    } else if (dx < 0 && (mode == RIGHT || mode == LEFT_RIGHT)) {
                        showSecondaryMenu();
                    }
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
