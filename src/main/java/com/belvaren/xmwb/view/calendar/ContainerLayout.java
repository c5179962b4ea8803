/*
 * A vertical LinearLayout that only stores an int row number set by its owner; nothing here reads
 * it, and it is 0 until setRowNum is called.
 */
package com.belvaren.xmwb.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holds the month pager of the date search; keeps the row of the selected day (row 0 = first week). */
public class ContainerLayout extends LinearLayout {

    private int rowNum;

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getRowNum() {
        return rowNum;
    }
}
