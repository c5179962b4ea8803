/*
 * Holds one static selection string, shared across the process, that starts empty.
 */
package com.belvaren.xmwb.view.calendar.utils;

//日历的选择
public class SelDate {

    public static String sel_date = "";
}
