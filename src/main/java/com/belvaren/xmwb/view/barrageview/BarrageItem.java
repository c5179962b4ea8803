/*
 * Mutable holder for one barrage item on screen: its views, text styling, measured width, speed,
 * row, and state and show-time bookkeeping. All fields are public, so callers may read and write
 * them directly or through the few accessors. The constructor sets only the avatar and the text,
 * so numeric fields start at 0 and the rest start as null.
 */
package com.belvaren.xmwb.view.barrageview;

import android.view.View;
import android.widget.TextView;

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
    public String headLogo;// 头像
    public int state;// 0 not yet shown, 1 in play
    public int row;// top margin of the row it was last shown on
    public long lastShowTime;

    public BarrageItem(String headLogo, String content) {
        this.headLogo = headLogo;
        this.text = content;
    }

    /**
     * Returns the raw text field, which may be null.
     */
    public String getContent() {
        return text;
    }

    public String getHeadLogo() {
        return headLogo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
