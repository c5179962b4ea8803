// Stand-in for chaychan UIKit (com.chaychan.uikit.TipView), which no registry serves: only the members this app calls.
// A one-line banner, hidden until a(String) shows a tip text, which hides itself again after a short while.
package com.chaychan.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipView extends LinearLayout {

    /** How long a tip stays on screen, in ms. */
    static final long SHOW_MILLIS = 2000;

    private final TextView tipText;

    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFD7E8F6);
        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(0xFF3A7FC6);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tipText.setPadding(pad, pad, pad, pad);
        addView(tipText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** Shows tip; a newer tip replaces the current one and restarts the timer. */
    public void a(String tip) {
        tipText.setText(tip);
        removeCallbacks(hideTip);
        setVisibility(VISIBLE);
        bringToFront();
        postDelayed(hideTip, SHOW_MILLIS);
    }
}
