package com.belvaren.custorm.checkview;

/**
 * 自定义验证码接口，以后可根据需要扩展
 *
 */
public interface CheckAction {
	
	/**
	 * 设置验证码
	 */
	public void setCheckNum(char[] Num);
	
	/**
	 * 获取验证码
	 */
	public char[] getCheckNum();
	
	/**
	 * 刷新控件重新生成验证码
	 */
	public void invaliChenkNum();

}
