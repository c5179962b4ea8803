/*
 * Orders CityNameBean objects by cname with a China-locale collator, so Chinese city names sort by
 * collation rules instead of by raw character codes.
 */
package com.belvaren.utils;

import com.belvaren.modle.CityNameBean;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class ComparableBeanComparator implements Comparator {
	RuleBasedCollator collator = (RuleBasedCollator) Collator
			.getInstance(Locale.CHINA);

	@Override
	public int compare(Object o1, Object o2) {
		CityNameBean p1 = (CityNameBean) o1;
		CityNameBean p2 = (CityNameBean) o2;
		String name1 = p1.getCname();
		String name2 = p2.getCname();
		CollationKey key1 = collator.getCollationKey(name1);
		CollationKey key2 = collator.getCollationKey(name2);
		// The source strings are the original names, so the result is the same as
		// collator.compare(name1, name2).
		return collator.compare(key1.getSourceString(), key2.getSourceString());
	}
}
