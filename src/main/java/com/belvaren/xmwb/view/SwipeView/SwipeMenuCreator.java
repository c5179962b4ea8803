/*
 * Callback that receives a SwipeMenu in create so the caller can fill it.
 */
package com.belvaren.xmwb.view.SwipeView;

public interface SwipeMenuCreator
{
    public void create(SwipeMenu menu);
}
