/*
 * A four-column GridLayout whose children are TextView items built from strings. When drag is
 * allowed, long-pressing an item starts a platform drag, and the grid moves the dragged view to
 * whichever child slot lies under the pointer. At drag start it records each child's bounds in
 * mRects, and getTouchIndex looks the pointer up in that record, so slots keep the positions they
 * had when the drag began. Taps on any item are passed to the OnClickItemListener set by the
 * owner.
 */
package com.belvaren.xmwb.view.newschannel;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.yongchun.library.utils.ScreenUtils;

import java.util.List;

public class DragGridLayout extends GridLayout {

    private final int columnCount = 4;

    /**
     * Read in addItem, so it must be set before items are added; items added earlier keep the
     * long-click setting that was active when they were created.
     */
    private boolean allowDrag;

    /**
     * Child bounds recorded at drag start, indexed by child position at that moment.
     */
    private Rect[] mRects;

    /**
     * Set on long press and not cleared when the drag ends.
     */
    private TextView dragedView;

    private OnClickItemListener mOnClickItemListener;

    public DragGridLayout(Context context) {
        this(context, null);
    }

    public DragGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(columnCount);
    }

    public void setItems(List<String> items) {
        // Replaces all existing children with the new list.
        this.removeAllViews();
        for (String item : items) {
            addItem(item);
        }
    }

    public void addItem(String item) {
        TextView tv = newItemTextView();
        tv.setText(item);
        if (allowDrag) {
            tv.setOnLongClickListener(onLongClickListener);
        } else {
            tv.setOnLongClickListener(null);
        }
        this.addView(tv);
    }

    private OnLongClickListener onLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dragedView = (TextView) v;
            ClipData data = null;
            // Passes null ClipData and null local state; the dragged view is tracked through
            // dragedView instead. Returning true consumes the long press.
            v.startDrag(data, new View.DragShadowBuilder(v), null, 0);
            return true;
        }
    };

    private TextView newItemTextView() {
        TextView tv = new TextView(getContext());
        // m is 8dp in pixels. The width is a quarter of the screen width minus both side margins,
        // so four cells fill the screen. For example, if m came to 24 px on a 1080 px screen, the
        // width is 270 - 48 = 222, and the margins bring each cell back to 270.
        final int m = ScreenUtils.dip2px(getContext(), 8);
        GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
        gridLayoutParams.width = getResources().getDisplayMetrics().widthPixels / 4 - m * 2;
        gridLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setGravity(Gravity.CENTER);
        gridLayoutParams.setMargins(m, m, m, m);
        tv.setLayoutParams(gridLayoutParams);
        tv.setPadding(10, m, 10, m);
        tv.setBackgroundResource(R.drawable.tv_bg);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItem((TextView) v);
                }
            }
        });
        return tv;
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
        // The drag listener is attached only when enabling; passing false later does not remove a
        // listener already set.
        if (this.allowDrag) {
            this.setOnDragListener(onDragListener);
        }

    }

    private void initRects() {
        mRects = new Rect[this.getChildCount()];
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            Rect rect = new Rect(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
            mRects[i] = rect;
        }
    }

    private OnDragListener onDragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // The dragged item is disabled for the duration of the drag and re-enabled on
                // ACTION_DRAG_ENDED.
                if (dragedView != null) {
                    dragedView.setEnabled(false);
                }
                initRects();
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (dragedView != null) {
                    dragedView.setEnabled(true);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // On each pointer move, the dragged view is removed and reinserted at the slot
                // under the pointer, shifting the other children. For example, dragging child 0
                // over slot 2 moves it to index 2, and the children formerly at 1 and 2 move to 0
                // and 1.
                int index = getTouchIndex(event);
                if (index > -1 && dragedView != null) {
                    if (dragedView != getChildAt(index)) {
                        removeView(dragedView);
                        addView(dragedView, index);
                    }
                }
                break;
            }
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
            // receiving the rest of the drag events.
            return true;
        }
    };

    private int getTouchIndex(DragEvent event) {
        int index = -1;
        // The first rect containing the point wins; the result is -1 when the pointer is over a
        // margin gap or outside every recorded cell.
        for (int i = 0; i < mRects.length; i++) {
            if (mRects[i].contains((int) event.getX(), (int) event.getY())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mOnClickItemListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(TextView tv);
    }

}
