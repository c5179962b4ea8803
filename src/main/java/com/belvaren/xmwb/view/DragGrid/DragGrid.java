/*
 * Wraps DragGridView to protect a leading block of channels. The long-press listener is wrapped so
 * that a press on a protected cell starts no drag. While a drag is on, move events over a
 * protected cell are swallowed before the base grid sees them. dragging is set by the long press
 * and cleared on the next up or cancel.
 */
package com.belvaren.xmwb.view.DragGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.belvaren.adapter.editcolumn.DragGridView;

/**
 * The grid of my channels in the channel editor (view.DragGridView): a long press drags a channel to another
 * place. The first setUserchannelsize channels stay where they are (none can be dragged, none passed over); the
 * grid shows all its rows, for use inside a scroll view.
 */
public class DragGrid extends DragGridView {
    private int userchannelsize;
    private boolean dragging;

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Channels before this position cannot be dragged nor be dragged over. */
    public void setUserchannelsize(int userchannelsize) {
        this.userchannelsize = userchannelsize;
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is asked only for positions at or past userchannelsize. With
                // userchannelsize 2, a long press on position 1 returns false without calling it.
                // Otherwise dragging follows the listener's answer.
                dragging = position >= userchannelsize && listener.onItemLongClick(parent, view, position, id);
                return dragging;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int over = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (over != INVALID_POSITION && over < userchannelsize) {
                // Returning true consumes the move, so the base class never sees the finger over a
                // protected cell; points between cells give INVALID_POSITION and pass through.
                return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cleared before the event is passed on, so the base class still receives the up or
            // cancel and can finish its drag.
            dragging = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the grid take the full height of all its rows instead
        // of scrolling itself; shifting right by 2 keeps the value within the size bits of a
        // MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
