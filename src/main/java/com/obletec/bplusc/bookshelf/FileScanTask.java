/*
 * Background scanner that walks the activity's current directory and streams each supported book
 * file to the activity as it is found. onPreExecute shows the scan dialog, sets isScanning and
 * empties the previous results; doInBackground recurses through folders; each progress update adds
 * one file; finishing or cancelling calls activity.onScanFinished.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class FileScanTask extends AsyncTask 
{
    
    final LocalFileActivity activity;

	FileScanTask(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	// 递归扫描目录，发布支持的书籍文件
	private void scanDirectory(File baseDir) {
		// Scanning stops once either the activity's isScanning flag is cleared or the task is
		// cancelled, and both are checked again before each entry. Unreadable entries are skipped,
		// and a null listing (such as an unreadable folder) yields nothing.
		if (activity.isScanning && !this.isCancelled()) {
			if (baseDir != null) {
				File[] result = baseDir.listFiles();
				if (result != null) {
					// Entries are sorted newest first, and the walk is depth-first, so a
					// subfolder's books are published before its later siblings.
					Arrays.sort(result, activity.modifiedTimeComparator);
					for (File file : result) {
						if (!activity.isScanning || this.isCancelled()) {
							break;
						} else if (file != null && file.canRead()) {
							if (file.isDirectory()) {
								scanDirectory(file);
							} else if (LocalFileUtil.isSupportedBook(file)) {
								// Exactly one file is published per update, which is why
								// addScannedFiles reads only values[0].
								this.publishProgress(new File[]{file});
							}
						}
					}
				}
			}
		}
	}

	protected File scanInBackground(File... arg3) {
		this.scanDirectory(this.activity.currentDir);
		return null;
	}

	protected void onScanFinished(File result) {
		activity.onScanFinished();
		super.onPostExecute(result);
	}

	protected void addScannedFiles(File... values) {
		// Updates that arrive after the scan was stopped are dropped so they cannot refill a
		// cleared list.
		if (activity.isScanning && !this.isCancelled()) {    
			activity.addScannedFile(values[0]);
			super.onProgressUpdate(values);
		}
	}


	@Override
	protected Object doInBackground(Object[] arguments) {
		return this.scanInBackground((File[]) arguments);
	}

	@Override
	protected void onCancelled() {
		// Cancellation also finishes the scan, so the activity's end-of-scan handling runs whether
		// the walk completed or was stopped.
		this.activity.onScanFinished();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.onScanFinished((File) result);
	}

	@Override
	protected void onPreExecute() {
		activity.scanDialog.show();
		activity.scanDialog.updateScanResult(0, "");
		activity.scanDialog.setStopListener(activity.clickListener);
		activity.isScanning = true;
		// The old results are cleared and the static scanResults list is either emptied or created
		// before the walk starts, and the adapter is refreshed so the screen shows the empty list
		// at once.
		activity.fileItems.clear();
		if(LocalFileActivity.scanResults != null)
		{
		    LocalFileActivity.scanResults.clear();
		}
		else
		{
		    LocalFileActivity.scanResults = new ArrayList<File>();
		}
		activity.refreshAdapter();
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object[] values) { 
        this.addScannedFiles((File[])values);
	}
}
