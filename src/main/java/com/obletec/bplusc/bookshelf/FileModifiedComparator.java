/*
 * Comparator over File objects that orders newer files first by last-modified time. The scan task
 * uses it to sort each directory listing before walking it.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.util.Comparator;

/**
 * 文件列表按照最后修改时间排序
 */
class FileModifiedComparator implements Comparator
{
	final LocalFileActivity activity;

	FileModifiedComparator(final LocalFileActivity activity)
	{
		super();
		this.activity = activity;
	}

	public int compareModifiedTime(File file1, File file2)
	{
		int result;
		long modified1 = file1.lastModified();
		long modified2 = file2.lastModified();
		// The result is inverted for descending order: with times 200 and 100, compare returns -1,
		// so the file at 200 comes first. Equal times return 0.
		if (modified1 == modified2)
		{
			result = 0;
		}
		else if (modified1 < modified2)
		{
			result = 1;
		}
		else
		{
			result = -1;
		}

		return result;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Both arguments are cast to File, so the list being sorted must contain only File
		// objects.
		return compareModifiedTime((File) object1, (File) object2);
	}
}
