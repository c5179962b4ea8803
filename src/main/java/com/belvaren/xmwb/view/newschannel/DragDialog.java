/*
 * Shows two DragGridLayout grids in a dialog pinned to the top of the window: a show grid whose
 * items can be dragged to reorder them, and a hide grid whose items cannot. Tapping an item in
 * either grid removes it there and appends its text to the other grid, so items move back and
 * forth between the two lists. Callers fill both grids with setShowAndHideItems and read the
 * current show order back with getShowItems.
 */
package com.belvaren.xmwb.view.newschannel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvaren.xmwb.R;

import java.util.ArrayList;
import java.util.List;

public class DragDialog extends Dialog {
    private DragGridLayout mShowGrid;
    private DragGridLayout mHideGrid;

    private DragDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private DragDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DragDialog(Context context) {
        this(context, R.style.dialog_style);
        // Adjusts the window's layout params so the dialog wraps its content in height and sits at
        // the top of the window.
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.TOP;
        setContentView(R.layout.newschannel_dialog);
        setCanceledOnTouchOutside(true);
        mShowGrid = (DragGridLayout) findViewById(R.id.showGrid);
        mShowGrid.setAllowDrag(true);
        mHideGrid = (DragGridLayout) findViewById(R.id.hideGrid);
        mHideGrid.setAllowDrag(false);
        // A new item is built from the tapped view's text rather than reusing the view, so it
        // picks up the target grid's drag setting.
        mShowGrid.setOnClickItemListener(new DragGridLayout.OnClickItemListener() {
            @Override
            public void onClickItem(TextView tv) {
                mShowGrid.removeView(tv);
                mHideGrid.addItem(tv.getText().toString());
            }
        });
        mHideGrid.setOnClickItemListener(new DragGridLayout.OnClickItemListener() {
            @Override
            public void onClickItem(TextView tv) {
                mHideGrid.removeView(tv);
                mShowGrid.addItem(tv.getText().toString());
            }
        });
    }

    public void setShowAndHideItems(List<String> showItems, List<String> hideItems) {
        // A null or empty list leaves that grid's current items as they are instead of clearing
        // it.
        if (showItems != null && showItems.size() > 0) {
            mShowGrid.setItems(showItems);
        }
        if (hideItems != null && hideItems.size() > 0) {
            mHideGrid.setItems(hideItems);
        }
    }

    public List<String> getShowItems() {
        List<String> showItems = new ArrayList<String>();
        // Walks the children in their current order, which reflects any drag reordering, and casts
        // each one to TextView as addItem creates them.
        for (int i = 0; i < mShowGrid.getChildCount(); i++) {
            View childAt = mShowGrid.getChildAt(i);
            showItems.add(((TextView) childAt).getText().toString());
        }
        return showItems;
    }

}
