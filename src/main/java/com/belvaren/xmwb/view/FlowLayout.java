/*
 * Lays children out left to right in rows and starts a new row when the next child, with its
 * horizontal margins, would pass the width left after padding. onMeasure measures the children,
 * groups them into Row objects and sets the height to the sum of the row heights plus vertical
 * padding. onLayout then places the rows top to bottom from the rows list built by the latest
 * onMeasure. Each Row stretches its children to share the row's leftover width and centres them
 * vertically.
 */
package com.belvaren.xmwb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
    /**
     * onMeasure sets this to the width inside the horizontal padding, and Row.layoutChildren reads
     * it to work out a row's leftover width.
     */
    private int availableWidth;

    private int currentRowWidth;
    private Row currentRow;

    private ArrayList<Row> rows;

    public FlowLayout(Context context)
    {
            super(context);
    }


    public FlowLayout(Context context, AttributeSet attrs)
    {
            super(context, attrs);
    }


    public FlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
            super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // The row state is rebuilt on every measure pass, so measuring again never adds children
        // to rows twice.
        currentRow = new Row();
        rows = new ArrayList<Row>();
        currentRowWidth = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        availableWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec)- getPaddingTop() - getPaddingBottom();


        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(availableWidth,MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(heightSize,MeasureSpec.AT_MOST));

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                MarginLayoutParams params = (MarginLayoutParams)child.getLayoutParams();

                // With availableWidth 300 and the row at 250, a child 60 wide with no margins
                // gives 310, which is more than 300. The current row is closed with width 250 and
                // the child starts a new row.
                if(currentRowWidth+childWidth+params.leftMargin+params.rightMargin > availableWidth)
                {
                    rows.add(currentRow);
                    currentRow.width = currentRowWidth;

                    currentRow = new Row();
                    currentRowWidth = 0;
                }

                currentRowWidth += childWidth+params.leftMargin+params.rightMargin;
                currentRow.addView(child);

                // The last child has to close its own row because no later child will reach the
                // wrap branch. With no children the loop never runs and rows stays empty, so the
                // height is just the padding.
                if(i == (childCount-1))
                {
                    currentRow.width = currentRowWidth;
                    rows.add(currentRow);
                }
        }

        Log.i("tag", rows.size()+"");
        int height = getPaddingTop()+getPaddingBottom();
        for(int i=0, size=rows.size(); i<size; i++)
        {
                height += rows.get(i).height;
        }

        // The width is taken from the parent's spec whatever its mode, while the height is exactly
        // the summed rows plus padding, and heightMode is not consulted.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int size = rows.size();

        int lpos = getPaddingLeft();
        int tpos = getPaddingTop();

        for (int i = 0; i < size; i++)
        {
            Row row = rows.get(i);
            row.layoutChildren(lpos, tpos);
            tpos += row.height;
        }
    }

    /**
     * These two overrides supply MarginLayoutParams for inflated children and for children added
     * without params, which is what the casts in onMeasure and Row expect.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    class Row
    {
        public int height = 0;
        public int width = 0;

        private List<View> views = new ArrayList<View>();

        public void addView(View view)
        {
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
        
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            // The row height is that of the tallest child, counting its vertical margins.
            height = Math.max(childHeight + params.topMargin + params.bottomMargin, height);
            views.add(view);
        }
        public void layoutChildren(int lpos, int rpos)
        {
            int size = views.size();
            for (int i = 0; i < size; i++)
            {
                View child = views.get(i);
        
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
        
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                // spread the row's remaining width evenly over its children
                child.measure(
                        MeasureSpec.makeMeasureSpec(childWidth + ((availableWidth - width) / size), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                // The sizes are read again because the re-measure above replaced them. For
                // example, availableWidth 300, row width 240 and 3 children make each child 20
                // pixels wider, and the integer division drops any remainder.
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
        
                // rpos is the row's top edge. A row 50 high and a child 30 high with no margins
                // put the child 10 pixels below it.
                int topPos = rpos+((height - childHeight - params.topMargin- params.bottomMargin)/2);
                int leftPos = lpos + params.leftMargin;
        
                child.layout(leftPos, topPos+params.topMargin, leftPos + childWidth, topPos+params.topMargin+childHeight);
                lpos += params.leftMargin + childWidth + params.rightMargin;
            }
        }
    }
}
