// Stand-in for BottomBarLayout's item (com.chaychan.library.BottomBarItem), which no registry serves. A tab of the
// bottom bar: an icon above a text, read from the standard attributes android:src (icon, may be a selector with
// state_selected), android:text, android:textColor (may be a colour selector) and android:textSize. The item is
// selected through setSelected(true), which the icon and text show through their selected state.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {

    /** android.R.attr ids read from the layout, in ascending order as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {
            android.R.attr.textSize,   // 0x01010095
            android.R.attr.textColor,  // 0x01010098
            android.R.attr.src,        // 0x01010119
            android.R.attr.text,       // 0x0101014f
    };
    private static final int ATTR_TEXT_SIZE = 0;
    private static final int ATTR_TEXT_COLOR = 1;
    private static final int ATTR_SRC = 2;
    private static final int ATTR_TEXT = 3;

    /** Text colours used when the layout gives no android:textColor: grey, red when selected. */
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFD43C33;

    private final ImageView iconView;
    private final TextView textView;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;

        iconView = new ImageView(context);
        int iconSize = (int) (24 * density);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (2 * density);
        addView(textView, textParams);

        // The library reads its own app attributes (separate normal and selected icons and text
        // colours); this stub reads only these platform attributes, so a layout that gives only
        // the library's attributes shows no icon or text here.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            Drawable icon = a.getDrawable(ATTR_SRC);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            CharSequence text = a.getText(ATTR_TEXT);
            if (text != null) {
                textView.setText(text);
            }
            ColorStateList colors = a.getColorStateList(ATTR_TEXT_COLOR);
            if (colors == null) {
                colors = new ColorStateList(
                        new int[][]{{android.R.attr.state_selected}, {}},
                        new int[]{COLOR_SELECTED, COLOR_NORMAL});
            }
            textView.setTextColor(colors);
            int textSize = a.getDimensionPixelSize(ATTR_TEXT_SIZE, 0);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } finally {
            a.recycle();
        }
    }
}
