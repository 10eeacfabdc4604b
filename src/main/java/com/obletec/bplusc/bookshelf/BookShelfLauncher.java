/*
 * Turns a bookshelf DownloadTask into a started reader activity, or into a toast when no readable
 * file is found. startReader has two paths. The online path is for the item whose id matches
 * LocalBookShelf.selectedMode and is unfinished or missing its file, and it is gated on login
 * state. The offline path is for finished downloads whose file exists. Both build their intent
 * through buildReaderIntent. isFileExists is the shared path check. startLocalReader handles
 * imported files: pdf paths go to LocalFileUtil and everything else goes to LocalBookReader.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.io.File;

/**
 * Opens the matching reader for a bookshelf item
 * 
 */
public class BookShelfLauncher {
	private static final String TAG = null;

	private String logTag = "LocalBookShelfUtil";

	private DownloadDatabase bookDb;
	private Context context;

	public BookShelfLauncher(Context context) {
		this.context = context;
		this.bookDb = new DownloadDatabase(this.context);
	}

	/**
	 * Maps contentType to a reader: "1" gives BookReader, "2" and "6" give ComicReader, "3" gives
	 * MagazineReader and "5" gives ListeningBookActivity. Any other value returns null, so callers
	 * must check for null. That includes "4", and null or non-numeric text whose parse failure
	 * leaves bookStyle at -1.
	 */
	private Intent buildReaderIntent(DownloadTask downloadTask) {
		Intent intent = null;
		int bookStyle = -1;
		try {
			bookStyle = Integer.valueOf(downloadTask.contentType);
		} catch (NumberFormatException e) {
		}
		switch (bookStyle) {
		case 1:
			intent = new Intent(context, BookReader.class);
			break;
		case 2:
		case 6:
			intent = new Intent(context, ComicReader.class);
			// REORDER_TO_FRONT brings an existing ComicReader instance forward instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			break;
		case 3:
			intent = new Intent(context, MagazineReader.class);
			break;
		case 5:
			intent = new Intent(context, ListeningBookActivity.class);
			break;
		}
		if (intent != null) {
			intent.putExtra("CONTENT_ID_TAG", downloadTask.contentId);
			intent.putExtra("BOOKNAME_TAG", downloadTask.contentName);
			if (downloadTask.chapterId != null) {
				intent.putExtra("CHAPTER_ID_TAG", downloadTask.chapterId);
			}
			intent.putExtra("CHAPTER_NAME_TAG", downloadTask.chapterName);
			intent.putExtra("CHAPTER_NUM_TAG", downloadTask.page);
			intent.putExtra("BIG_LOGO_TAG", downloadTask.coverImage);
			intent.putExtra("SMALL_LOGO_TAG", downloadTask.hash);
			intent.putExtra("BOOK_DESC_TAG", downloadTask.desc);
			intent.putExtra("PATH", downloadTask.path);
		}

		return intent;
	}

	public void startReader(DownloadTask downloadTask) {

		Logger.info(logTag, "startReader");

		boolean bookFileExists = isFileExists(downloadTask.path);

		// Online path, taken only when the item's id equals LocalBookShelf.selectedMode and it is
		// either not finished or its file is gone. A selected item that is finished with its file
		// present falls through to the offline branch.
		if (LocalBookShelf.selectedMode == downloadTask.id
				&& (downloadTask.type != DownloadState.DOWNLOAD_FINISH
						.ordinal() || !bookFileExists)) {

			Intent intent = buildReaderIntent(downloadTask);

			if (intent != null && context != null) {
				boolean isLogin = LoginModel.obtainInstance(context)
						.isAuthenticated();
				if (isLogin) {
					context.startActivity(intent);
				} else {
					// Without authentication the prepared intent is handed to a confirmation
					// dialog instead of being started directly.
					LocalLoginUtil.getInstance(context)
							.showConfirmOfflineDialog(context, intent);
				}
			}
		} else {

			if (null != downloadTask.contentType
					&& downloadTask.type == DownloadState.DOWNLOAD_FINISH
							.ordinal()) {
				
				if (bookFileExists) {
					Intent intent = buildReaderIntent(downloadTask);
					if (intent != null && context != null) {
						intent.putExtra("COME_FROM_OFFLINE",
								true);
						intent.putExtra("DOWNLOAD_FLAG",
								true);
						context.startActivity(intent);
					}
					return;
				} else if ("1".equalsIgnoreCase(downloadTask.contentType)) {
					DownloadTask newTask = bookDb
							.queryDownloadWithFascicles(downloadTask.contentId);
					if (newTask.chapters.size() > 0
							&& isFileExists(((BookDownloadTask) newTask.chapters.get(0)).encryptKey)) {
						Intent intent = new Intent(context, BookReader.class);
						intent.putExtra("CONTENT_ID_TAG", newTask.contentId);
						intent.putExtra("BOOKNAME_TAG", newTask.contentName);
						intent.putExtra("PATH", newTask.path);
						if (newTask.chapterId != null) {
							intent.putExtra("CHAPTER_ID_TAG", newTask.chapterId);
						}
						intent.putExtra("CHAPTER_NUM_TAG", newTask.page);
						intent.putExtra(
								"DOWNLOAD_FLAG",
								true);
						intent.putExtra("BIG_LOGO_TAG", newTask.coverImage);
						intent.putExtra("SMALL_LOGO_TAG", newTask.hash);
						intent.putExtra("COME_FROM_OFFLINE",
								true);
						context.startActivity(intent);
						return;
					}
				}
			}

			// Reached whenever no reader was started. MEDIA_SHARED means external storage is
			// shared over USB, so on phone storage the mass-storage message replaces the file-lost
			// one.
			if (Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_SHARED)
					&& StorageUtils.isPhoneStorage()) {
				Toast.makeText(
						context,
						context.getString(R.string.download_complete_UMSMode),
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(
						context,
						context.getString(R.string.download_complete_file_lost_alert_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A null or empty path returns false without touching the file system, so a blank path and a
	 * missing file are treated alike.
	 */
	public boolean isFileExists(String filePath) {
		boolean isExist = false;
		if (!StringUtils.isEmpty(filePath)) {
			File bookFile = new File(filePath);
			if (bookFile != null && bookFile.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * Opens an imported file, passing chapterId as the chapter name and page as the offset. A
	 * negative page such as -1 is clamped to 0.
	 */
	public void startLocalReader(DownloadTask downloadTask) {

		String filePath = downloadTask.path;
		String bookName = downloadTask.chapterId;
		int offset = downloadTask.page;
		Logger.info(TAG, TAG + " startLocalReader path=" + filePath);
		Logger.info(TAG, TAG + " startLocalReader chapterId=" + bookName);
		Logger.info(TAG, TAG + " startLocalReader offset=" + offset);

		if (offset < 0) {
			offset = 0;
		}

		if (isFileExists(filePath)) {
			
			if ("pdf".equals(downloadTask.contentType)) {
				
				LocalFileUtil.showPdfUnsupportedToast(filePath, offset);

			} else {
				
				Intent intent = new Intent(context, LocalBookReader.class);
				intent.putExtra("from", "OfflineOperation");
				intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, filePath);
				intent.putExtra(LocalBookReader.EXTRA_CHAPTER_NAME, bookName);
				intent.putExtra(LocalBookReader.EXTRA_OFFSET_IN_CHAPTER, offset);			
				context.startActivity(intent);
			}	
		} else {

			// Missing file: same storage check as startReader, but the fallback message is the
			// generic file-exception toast.
			if (Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_SHARED)
					&& StorageUtils.isPhoneStorage()) {

				Toast.makeText(
						context,
						context.getString(R.string.download_complete_UMSMode),
						Toast.LENGTH_SHORT).show();
				
			} else {
				
				Toast.makeText(context,
						context.getString(R.string.toast_file_exception),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
