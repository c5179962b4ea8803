/*
 * True when the list is null or has no elements.
 */
package com.belvaren.xmwb.util;

import java.util.List;

/*
 * 列表工具类
 *  */
public class ListUtils {
	public static boolean isEmpty(List list) {
		return (null == list || list.size() == 0) ? true : false;
	}
}
