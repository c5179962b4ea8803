/*
 * Watches each touch gesture in dispatchTouchEvent before the ListView handles it, and decides
 * whether it is a vertical list scroll or a horizontal row swipe. The row under the finger at
 * touch down, mTouchView, receives the swipe calls. mOpenView remembers the single row left open,
 * so the next touch elsewhere can close it. Once a gesture turns horizontal, the list receives a
 * cancel and no further events, so it neither scrolls nor clicks the row. Menu button taps come
 * back through onMenuItemClick with the row's layout.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows reveal a menu (built by the SwipeMenuCreator) when swiped left. At most one
 * row is open: touching another row, or the content of the open row, closes it first. A tap on a
 * menu button calls OnMenuItemClickListener with the row's adapter position and the button index,
 * then closes the menu.
 */
public class SwipeMenuListView extends ListView {

    /**
     * NONE until the finger passes the touch slop. The state then becomes X (row swipe) or Y (list
     * scroll) and stays so for the rest of the gesture.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Distance in px the finger must move before a gesture counts as a scroll or a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_NONE;
    /** true while the current gesture only closes an open menu and is not passed on */
    private boolean mSwallowGesture;
    private SwipeMenuLayout mTouchView;
    /**
     * Row whose menu is open or opening. It is cleared when that row closes by a touch or a button
     * tap.
     */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped in a SwipeMenuAdapter bound to this list. Passing null clears
        // the adapter without wrapping.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    /**
     * The menu starts closing before the listener runs. The listener receives the position stored
     * on the layout, not one computed again.
     */
    void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        if (layout != null) {
            layout.smoothCloseMenu();
        }
        if (mOpenView == layout) {
            mOpenView = null;
        }
        if (mOnMenuItemClickListener != null && layout != null) {
            mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
        }
    }

    /**
     * Opens the menu of the row at this adapter position, if that row is on screen.
     */
    public void smoothOpenMenu(int position) {
        // Turns an adapter position into a child index: header views shift it down and the first
        // visible position is subtracted. For example, position 5 with one header and first
        // visible 3 gives child 3. A row that is off screen yields null, and nothing happens.
        View view = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (view instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) view;
            if (mOpenView != null && mOpenView != layout) {
                mOpenView.smoothCloseMenu();
            }
            layout.smoothOpenMenu();
            mOpenView = layout;
        }
    }

    private SwipeMenuLayout findRow(float x, float y) {
        // Yields null between rows, and on any header or footer that is not a SwipeMenuLayout.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        return view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                mSwallowGesture = false;
                mTouchView = findRow(mDownX, mDownY);
                if (mOpenView != null && mOpenView.isOpen()) {
                    // A touch counts as on the menu only on the open row and at or right of the
                    // row width minus the menu width. For example, a 1080 px row with a 300 px
                    // menu needs x of 780 or more.
                    boolean onOpenMenu = mTouchView == mOpenView
                            && mDownX >= mOpenView.getWidth() - mOpenView.getMenuWidth();
                    if (!onOpenMenu) {
                        // Any touch outside the open menu's buttons just closes it.
                        mOpenView.smoothCloseMenu();
                        mOpenView = null;
                        mSwallowGesture = true;
                        // Returning without calling super keeps the list from starting a press,
                        // click or scroll for this gesture.
                        return true;
                    }
                }
                if (mTouchView != null) {
                    mTouchView.beginSwipe();
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (mSwallowGesture) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_STATE_NONE && mTouchView != null) {
                    // Vertical movement is tested first, so a diagonal move that passes the slop
                    // on both axes scrolls the list.
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (Math.abs(dx) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_X;
                        // Stops ancestor views from intercepting the rest of this gesture while
                        // the row is dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        cancelListTouch(ev);
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // dx is measured from the down point, not from the last move, which matches
                    // what swipe expects after beginSwipe.
                    mTouchView.swipe((int) dx);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mSwallowGesture) {
                    mSwallowGesture = false;
                    return true;
                }
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    // finishSwipe picks open or close from the release offset. A row that closes
                    // is forgotten only if it was the remembered open row.
                    if (mTouchView.finishSwipe()) {
                        mOpenView = mTouchView;
                    } else if (mOpenView == mTouchView) {
                        mOpenView = null;
                    }
                    return true;
                }
                // Gestures that never passed the slop, or that scrolled vertically, go to the
                // list, so taps and flings work as usual.
                mTouchState = TOUCH_STATE_NONE;
                return super.dispatchTouchEvent(ev);
            }
            default:
                // Other actions, such as additional pointers, are kept from the list while a
                // gesture is swallowed or swiping.
                if (mSwallowGesture || mTouchState == TOUCH_STATE_X) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Ends the press / click the list started for this gesture, as it became a swipe.
     */
    private void cancelListTouch(MotionEvent ev) {
        // The list receives a copy of the current event with its action changed to cancel, so it
        // sees the cancel at the same place and time. The copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position adapter position of the row
         * @param menu     the row's menu
         * @param index    index of the tapped button in the menu
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
