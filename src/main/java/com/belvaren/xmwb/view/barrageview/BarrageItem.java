package com.belvaren.xmwb.view.barrageview;

import android.view.View;
import android.widget.TextView;

/**
 * Plain mutable holder with public fields; unset fields keep Java's zero or null.
 */
public class BarrageItem {

    public View view;// item控件
    public String text;// 弹幕内容
    public int textColor;// 字体颜色
    public int textSize;// 字体大小
    public TextView textView;
    public String id;// 评论id
    public int textMeasuredWidth;// 文字测量宽度
    public int moveSpeed;// 移动速度
    public int verticalPos;//弹幕位置
}
