/*
 * Comparator over File objects that orders them by name under Chinese-locale collation rules
 * rather than by raw character codes.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件列表按照文件名排序
 */
class FileNameComparator implements Comparator
{
	final LocalFileActivity activity;

	FileNameComparator(final LocalFileActivity activity)
	{
		super();
		this.activity = activity;
	}

	public int compareFileNames(File file1, File file2)
	{
		// A new Collator is obtained on every comparison; only the bare file name is compared,
		// without its parent path.
		Collator instance = Collator.getInstance(Locale.CHINA);
		return instance.compare(file1.getName(), file2.getName());
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		return compareFileNames((File) object1, (File) object2);
	}
}
