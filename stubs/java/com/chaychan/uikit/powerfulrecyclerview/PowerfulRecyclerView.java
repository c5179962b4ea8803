// Stand-in for chaychan UIKit (com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView), which no registry
// serves: the app only uses it as a plain RecyclerView (layout manager, adapter, scroll listeners).
package com.chaychan.uikit.powerfulrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PowerfulRecyclerView extends RecyclerView {

    public PowerfulRecyclerView(Context context) {
        super(context);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
