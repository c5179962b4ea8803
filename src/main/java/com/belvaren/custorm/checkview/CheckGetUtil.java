/*
 * Static helpers that produce random digits, random coordinates inside a given height and width,
 * and random positions with a floor of 30. A check compares typed input against a digit array.
 * None of them keep state between calls.
 */
package com.belvaren.custorm.checkview;

/**
 * 生成验证数字和随机位置及绘制的点线坐标控制
 * 
 */

public class CheckGetUtil {
	/**
	 * 随机生成4位数验证码
	 */
	public static int[] getCheckNum() {
		int[] codeNum = new int[4];
		for (int i = 0; i < 4; i++) {
			// Math.random() is below 1, so each digit falls from 0 to 9.
			codeNum[i] = (int) (Math.random() * 10);
		}
		return codeNum;
	}

	/**
	 * 获得随机点的横纵坐标.
	 */
	public static int[] getPoint(int h, int w) {
		int[] codePosition = new int[4];
		codePosition[0] = (int) (Math.random() * (w));
		codePosition[1] = (int) (Math.random() * (h));
		return codePosition;
	}

	/**
	 * 获得线条左右个位置随机数.
	 */
	public static int[] getLine(int h, int w) {
		int[] line = new int[4];
		// Indices 0 and 1 hold the start x and y, and 2 and 3 hold the end x and y.
		for (int i = 0; i < 4; i = i + 2) {
			line[i] = (int) (Math.random() * (w));
			line[i + 1] = (int) (Math.random() * (h));
		}
		return line;
	}

	/** 检查验证码是否正确
	 */
	public static boolean checkNum(String inputNum, int[] codeNum) {

		if (inputNum.length() != 4) {
			System.out.println("te.checkNum()return falsess");
			return false;
		}
		String num = "";
		// Each pass appends one digit, so with single digits only the full four-digit string can
		// match: {1,2,3,4} matches "1234" at i = 3.
		for (int i = 0; i < 4; i++) {
			num += codeNum[i];
			if (inputNum.equals(num)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 验证码横纵坐标的随机数实现部分
	 * @param CODE_NUM
	 */
	public static int getPositon(int CODE_NUM) {
		int number = (int) (Math.random() * CODE_NUM);
		// Values under 30 are raised by 30, so CODE_NUM 100 gives 30 to 99.
		if (number < 30) {
			number = number + 30;
		}
		return number;
	}
}
