/*
 * Orders city beans by name. A first name of "@" or a second name of "#" sorts before, the reverse
 * sorts after, and otherwise names compare as plain strings.
 */
package com.belvaren.custorm.sortlistview;

import com.belvaren.modle.CityNameBean;

import java.util.Comparator;

/**
 * 方法设置过滤时的排序
 * 
 *
 */
public class PinyinComparator implements Comparator<CityNameBean> {

	public int compare(CityNameBean o1, CityNameBean o2) {
		if (o1.getCname().equals("@")
				|| o2.getCname().equals("#")) {
			return -1;
		} else if (o1.getCname().equals("#")
				|| o2.getCname().equals("@")) {
			return 1;
		} else {
			return o1.getCname().compareTo(o2.getCname());
		}
	}

}
