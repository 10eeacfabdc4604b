/*
 * Requests the bookmark list, stores it on a worker thread and reports progress to the shelf
 * through broadcasts. loadBookmarks records the mode and sends the request; BookmarkHandler hands
 * the reply to fetchBookmarks, which parses it and starts a BookmarkLoadThread. That thread writes
 * the database according to mode and, in mode 2, calls downloadBookmarkImages, whose replies come
 * back through the same handler. The paused flag, read by the handler, silences all replies until
 * the next loadBookmarks call.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.ItemContainer;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.BookmarkSyncType;
import com.obletec.bplusc.login.GetBookmarkRequest;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.NewBookmarkPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.StringUtils;

/**
 * 用于加载整书某状态下的书籍信息
 */
public class BookmarkLoader {
	private Context context;
	/**
	 * Work selector read by BookmarkLoadThread when it runs; loadBookmarks sets it before the
	 * request goes out.
	 */
	int mode = 0;
	/**
	 * 为 true 时忽略回调消息，调用 pause() 置为 true，重新加载时置为 false
	 */
	boolean paused = false;
	/**
	 * Shared by the bookmark request and every image download, so all of their replies reach
	 * BookmarkHandler.
	 */
	private Handler handler;

	public BookmarkLoader(Context context) {
		this.context = context;
		this.handler = new BookmarkHandler(this);
	}

	/**
	 * 广播书签数据的更新结果
	 */
	final void sendDataUpdateBroadcast(boolean result, int type) {
		if (context != null) {
			Intent intent = new Intent("action_localbookmark_update_data");
			intent.putExtra("result", result);
			// Callers pass -1 only on failures; the extra is then omitted, so a receiver's
			// getIntExtra default applies.
			if(type != -1)
				intent.putExtra("type", type);
			this.context.sendBroadcast(intent);
		}
	}

	/**
	 * 通知书签图片已更新
	 */
	final void sendImageUpdateBroadcast() {
		if (context != null) {
			Intent intent = new Intent("action_localbookmark_update_image");
			this.context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 为书架上的书签下载封面图片
	 */
	final void downloadBookmarkImages() {
		ItemContainer items = SystemBookmarkDao.getInstance(
				this.context).getBookshelfBookmarks();
		int size = items.getItemCount();
		if (items != null && size > 0)
			for (int i = 0; i < size; ++i) {
				ItemWithDetail item = (ItemWithDetail) items.getItem(i);
				String url = null;
				// bigLogo takes precedence. smallLogo is used only when bigLogo is empty, and
				// items with neither are skipped.
				if (!StringUtils.isEmpty(item.bigLogo))
					url = item.bigLogo;
				else if (!StringUtils.isEmpty(item.smallLogo))
					url = item.smallLogo;
				// One download request is sent per item that has a logo, each posting its reply to
				// the shared handler.
				if (!StringUtils.isEmpty(url)) {
					// 下载封面图片
					DownloadContentPresenter imagePresenter = new DownloadContentPresenter(
							context, handler,
							DownloadType.DOWNLOAD_IMAGE_HTTP);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					imagePresenter.sendRequestWithParams(bundle);
				}
			}
	}

	public void pause() {
		this.paused = true;
	}

	/**
	 * 从服务器上抓取书籍信息
	 * @param mode 1 更新书架标记；2 替换书签并下载封面图片
	 */
	public void loadBookmarks(int mode) {
		// Clearing paused first lets replies to this request through even after an earlier
		// pause().
		this.paused = false;
		this.mode = mode;
		Bundle bundle = new Bundle();
		NewBookmarkPresenter bookmarkPresenter = new NewBookmarkPresenter(
				context, handler);
		bookmarkPresenter.sendRequestWithParams(bundle);
	}

	/**
	 * 在书籍信息抓取完成的情况下，调用该函数，以进行后续的数据处理
	 */
	public void fetchBookmarks(XmlDocument xmlDocument) {
		try {
			GetBookmarkRequest getBookmarkRequest = new GetBookmarkRequest(-1,
					xmlDocument, BookmarkSyncType.GetNewBookmark, context,
					null);
			xmlDocument.clear();
			final ItemContainer bookmarks = getBookmarkRequest.getBookmarkData();
			final SystemBookmarkDao sbDao = SystemBookmarkDao.getInstance(context);
			Thread thread = new BookmarkLoadThread(this, sbDao, bookmarks);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		} catch (Exception e) {
			// Any exception while parsing the reply or starting the thread is reported as a failed
			// update with no type.
			sendDataUpdateBroadcast(false, -1);
		}
	}
}
