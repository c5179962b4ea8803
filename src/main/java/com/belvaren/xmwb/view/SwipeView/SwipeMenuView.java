/*
 * Builds a horizontal row of TextView buttons, one per SwipeMenuItem in list order, and reports
 * taps through OnSwipeItemClickListener. Each button's view id is its index in the item list,
 * which is how onClick tells which item was tapped. The SwipeMenuLayout set through setLayout is
 * checked on every tap, so buttons respond only while the row has a non-zero offset.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of buttons of one SwipeMenu, laid out right of a row's content by SwipeMenuLayout.
 * A tap on a button is reported with the button's index.
 */
class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout mLayout;

    SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int index) {
        Context context = getContext();
        TextView button = new TextView(context);
        // Width comes from the item in px. Height fills the menu, which SwipeMenuLayout measures
        // to exactly the row's height.
        LayoutParams params = new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        button.setLayoutParams(params);
        // The index doubles as the view id, and onClick reads it back as the button's position in
        // the menu.
        button.setId(index);
        button.setGravity(Gravity.CENTER);
        // A long title stays on one line instead of wrapping inside the fixed button width.
        button.setSingleLine();
        if (item.getBackground() != null) {
            button.setBackgroundDrawable(item.getBackground());
        }
        if (item.getTitle() != null) {
            button.setText(item.getTitle());
        }
        // Sizes of 0 or less keep the TextView's default text size.
        if (item.getTitleSize() > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        // Applied without a check, so an item whose colour was never set gets colour 0.
        button.setTextColor(item.getTitleColor());
        button.setOnClickListener(this);
        addView(button);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set, no layout is attached, or the row's offset is
        // 0.
        if (onItemClickListener != null && mLayout != null && mLayout.isOpen()) {
            onItemClickListener.onItemClick(this, mMenu, v.getId());
        }
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    SwipeMenuLayout getLayout() {
        return mLayout;
    }

    void setLayout(SwipeMenuLayout layout) {
        this.mLayout = layout;
    }

    void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
