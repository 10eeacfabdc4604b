/*
 * Keeps the chapters picked for a multi-chapter download in a Vector, skipping repeats by
 * chapterId, and formats a total size in megabytes for a given chapter list.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.util.Logger;

import java.text.DecimalFormat;
import java.util.Vector;

public class MultiDownloadModel {
	private Vector beans = new Vector();

	/**
	 * Works on the list passed in, not the stored beans. Example: "1.5MB" plus "512KB" sums 1.5 +
	 * 0.5 = 2.0 and formats as "2.00"; sizes with any other suffix, or null, are skipped.
	 */
	public String formatTotalSize(Vector cb_beans) {
		String size;
		if (cb_beans != null && cb_beans.size() != 0) {
			float fSize = 0;
			Logger.info("zc", "multiDownModel..77..beans.size()="
					+ cb_beans.size());

			for (int i = 0; i < cb_beans.size(); i++) {
				String tempStr = ((ChapterInfo) cb_beans.get(i)).fileSize;
				if (null != tempStr && tempStr.endsWith("MB")) {
					String subStr = tempStr.substring(0, tempStr.length() - 2);
					fSize += Float.parseFloat(subStr);
				} else if (null != tempStr && tempStr.endsWith("KB")) {
					String subStr = tempStr.substring(0, tempStr.length() - 2);
					fSize += Float.parseFloat(subStr) / 1024;
				}
			}
			// Totals under 0.005 print as "0", as does a null or empty list.
			size = fSize < 0.005 ? "0" : new DecimalFormat("#0.00")
					.format(fSize);
		} else
			size = "0";
		return size;
	}

	public void clear() {
		beans.clear();
	}

	/**
	 * A chapter whose chapterId is already held is not added again.
	 */
	public void addBean(ChapterInfo model) {
		if (beans.size() != 0) {
			boolean flag = false;
			for (int i = 0; i < beans.size(); i++) {
				if (model.chapterId.equals(((ChapterInfo) beans.get(i)).chapterId)) {
					Logger.info("zc",
							"multiDownModel...23..=beans.add(model);");
					flag = true;
					break;
				}
			}
			if (!flag)
				beans.add(model);
		} else {
			beans.add(model);
		}
	}

	public Vector getBeans() {
		return beans;
	}

	/**
	 * Removes only the first entry whose chapterId matches the given chapter's.
	 */
	public void removeBean(ChapterInfo model) {
		int count = beans.size();
		for (int i = 0; i < count; i++) {
			if (model.chapterId.equals(((ChapterInfo) beans.get(i)).chapterId)) {
				Logger.info("zc",
						"multiDownModel...49..=beans.remove(model);");
				beans.remove(beans.get(i));

				count = beans.size();
				break;
			}
		}
	}

}
