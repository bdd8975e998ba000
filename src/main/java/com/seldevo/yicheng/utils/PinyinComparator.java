/*
 * Orders contacts by their sort-letter string, with "#" entries last.
 */
package com.seldevo.yicheng.utils;

import com.seldevo.yicheng.biz.entity.vo.ContactsVo;

import java.util.Comparator;

/**
 * 按首字母排序联系人，A-Z在前，"#"在最后
 */
public class PinyinComparator implements Comparator<ContactsVo> {

	@Override
	public int compare(ContactsVo o1, ContactsVo o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		boolean other1 = "#".equals(s1);
		boolean other2 = "#".equals(s2);
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		// Plain ordinal comparison; without the checks above, "#" would sort before the letters.
		return s1.compareTo(s2);
	}
}
