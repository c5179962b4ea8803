/*
 * Mutable data holder with public fields and no logic; whoever animates the item sets and reads
 * them directly.
 */
package com.belvaren.xmwb.view.barrageview;

import android.view.View;
import android.widget.TextView;

/**
 * One barrage item in flight in BarrageView: its view, the text view used to measure it, its
 * width, row (top margin), animation time and the comment id.
 */
public class BarrageSprite {
    public View view;
    public TextView textView;
    public int width;
    public int topMargin;
    public int duration;
    public String id;
}
