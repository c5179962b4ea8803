/*
 * Callbacks a drag grid uses to reorder and hide items.
 */
package com.belvaren.adapter.editcolumn;

public interface DragGridBaseAdapter {
   public void reorderItems(int oldPosition, int newPosition);
	   
   public void setHideItem(int hidePosition);
}
