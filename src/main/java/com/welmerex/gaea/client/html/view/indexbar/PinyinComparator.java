package com.welmerex.gaea.client.html.view.indexbar;

import java.util.Comparator;

/**
 * Orders rows by their sort letter, with "#" (not a letter) after all letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		}
		if (a.equals("#")) {
			return 1;
		}
		if (b.equals("#")) {
			return -1;
		}
		return a.compareTo(b);
	}
}
