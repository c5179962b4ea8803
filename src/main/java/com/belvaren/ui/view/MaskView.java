/*
 * Fills colored, closed polygons over the view, each stored under a caller-chosen id. Points are
 * kept as percentages of the view's width and height, and each Block turns them into a pixel Path
 * for the current size. onSizeChanged rebuilds every path for the new size, and onDraw builds any
 * path that is still missing before filling it. addPath stores a block without redrawing, while
 * changePath replaces the block and asks for a redraw. Polygons are drawn in HashMap iteration
 * order, so overlapping ones have no fixed stacking order.
 */
package com.belvaren.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.mapviewer.polygon.FloatPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MaskView extends View 
{
	private static final String TAG=MaskView.class.getName();
	/**
	 * Keyed by id, so putting an existing id replaces the earlier block.
	 */
	private HashMap<Object, Block> mPaths=new HashMap<Object, Block>();
	private Paint mPaint=new Paint();	
	
	class Block
	{
		ArrayList<FloatPoint> points;
		int color;
		Path path;
		Block(ArrayList<FloatPoint> points,int color)
		{
			this.points=points;			
			this.color=color;
		}
		// point coordinates are percentages of the view size
		void invalidate(int sw,int sh)
		{
			// Fewer than three points cannot enclose an area, so path stays null and onDraw skips
			// this block.
			if(points==null||points.size()<3)
				return;
			FloatPoint start=points.get(0);
			// Example: x=25 on a 400-pixel-wide view gives 25*400/100 = 100; the int cast drops
			// any fractional pixel.
			int ox=(int)(start.x*sw/100.0F);
			int oy=(int)(start.y*sh/100.0F);
			Log.d(TAG, "ox="+ox+" oy="+oy);
			path=new Path();	
			path.moveTo(ox, oy);
			for(int i=1;i<points.size();i++)
			{
				FloatPoint p=points.get(i);
				int x=(int)(p.x*sw/100.0F);
				int y=(int)(p.y*sh/100.0F);
				Log.d(TAG, "x="+x+" y="+y);
				path.lineTo(x, y);
			}
			path.lineTo(ox, oy);
            path.close();
		}
	}
	
	public MaskView(Context context) 
	{
		super(context);
	}
	
	public MaskView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public MaskView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		Iterator<Map.Entry<Object, Block>> it=mPaths.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Object, Block> entry=it.next();
			Block block=entry.getValue();
			// The same percentages map to different pixels at the new size, so every path is
			// rebuilt here.
			block.invalidate(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		int sw=getWidth();
		int sh=getHeight();
		Iterator<Map.Entry<Object, Block>> it=mPaths.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Object, Block> entry=it.next();
			Block block=entry.getValue();
			// A block added before the first layout, or through addPath later, has no path yet, so
			// it is built from the current size.
			if(block.path==null)
			{
				block.invalidate(sw, sh);
			}
			if(block.path!=null)
			{
				mPaint.setColor(block.color);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setStrokeWidth(10);	
				canvas.drawPath(block.path, mPaint);
			}
        }
	}
	
	public void addPath(Object id,ArrayList<FloatPoint> points,int color)
	{
		// No invalidate here, so the new block shows only on the next redraw.
		mPaths.put(id, new Block(points, color));
	}
	
	public void changePath(Object id,ArrayList<FloatPoint> points,int color)
	{
		mPaths.remove(id);
		mPaths.put(id, new Block(points, color));
		// The new block starts with a null path, which onDraw builds before drawing.
		invalidate();
	}
}
