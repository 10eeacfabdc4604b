package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.util.Comparator;

/**
 * 文件列表按照最后修改时间排序
 */
class FileModifiedComparator implements Comparator
{
	final LocalFileActivity activity;

	FileModifiedComparator(final LocalFileActivity e)
	{
		super();
		this.activity = e;
	}

	public int compareModifiedTime(File arg1, File arg2)
	{
		int result;
		long modified1 = arg1.lastModified();
		long modified2 = arg2.lastModified();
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
		return compareModifiedTime((File) object1, (File) object2);
	}
}
