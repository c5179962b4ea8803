/*
 * Constant counts of noise points and interference lines, plus a timing interval.
 */
package com.belvaren.custorm.checkview;

public class ConmentConfig {

	
	public static final int  POINT_NUM = 100;   //燥点的个数
	public static final int  LINE_NUM = 2;		//干扰线的个数
	
	
	public static final int  PTEDE_TIME = 1200;   //数字自动转变时间（每几秒生成一次随机数）
}
