/*
 * Base list adapter in which every row allows swiping unless a subclass overrides the position
 * check.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter
{

    public boolean getSwipEnableByPosition(int position)
    {
        return true;
    }

}
