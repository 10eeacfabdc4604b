/*
 * Comparator over LocalFileItem objects that orders them by display name (without extension) using
 * Chinese-locale collation.
 */
package com.obletec.bplusc.bookshelf;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件列表按照文件名排序
 */

class NameComparator implements Comparator {
	final LocalFileActivity activity;
	NameComparator(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	public int compareNames(LocalFileItem file1, LocalFileItem file2) {
		// A new Collator is obtained on each comparison; both arguments must be LocalFileItem or
		// the casts below fail.
		Collator instance = Collator.getInstance(Locale.CHINA);
		return instance.compare(file1.getName(), file2.getName());
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((LocalFileItem) object1, (LocalFileItem) object2);
	}
}
