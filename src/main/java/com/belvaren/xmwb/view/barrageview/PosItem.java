/*
 * Pairs a vertical position with a show time; both start at 0.
 */
package com.belvaren.xmwb.view.barrageview;

public class PosItem {
    public int verticalPos;// 位置信息
    public long showtime;//显示时间
}
