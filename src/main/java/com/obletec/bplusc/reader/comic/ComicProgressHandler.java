/*
 * Handles the player view's progress messages on the handler's thread, keyed by message code. Code
 * 0 applies a pending jump and tells the ComicReader singleton the page is ready. Codes 1 and 3
 * show and hide the loading indicator, and code 4 reports the last page. Codes 5 to 8 and 10 show
 * an error toast and finish the reader, and code 9 only logs. Calls on the reader are skipped when
 * no ComicReader instance exists, but the toasts for codes 5 to 8 and 10 still show.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

public class ComicProgressHandler extends Handler {
	final ComicPlayerView playerView;

	public ComicProgressHandler(ComicPlayerView playerview) {
		playerView = playerview;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.info("ComicReader",
				"ComicPlayerView.UpdateProgressHandler.handleMessage( msg=" + msg.what + ") entered");
		switch (msg.what) {
		case 0:// 跳转到待定位置并隐藏加载框
			// isSetToDefault is cleared by the first ready message after a jump set it, and a
			// paused view is paused again at that point.
			if (playerView.isSetToDefault) {
				playerView.isSetToDefault = false;
				if (playerView.isPaused) {
					playerView.pause();
				}
			}
			// A pending offset is any value of 0 or more, and it is skipped in p2f mode; for
			// example, offset 12 jumps to page 12 and becomes -1, so the jump happens once and the
			// check above is armed for the next message.
			if (playerView.currentOffset >= 0 && !playerView.mIsP2f) {
				if (playerView.player != null) {
					playerView.player.jumpTo(playerView.currentOffset);
				}
				playerView.isSetToDefault = true;
				playerView.currentOffset = -1;
			}

			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().setLoadingVisible(false);
				ComicReader.getInstance().onPageReady();
				ComicReader.getInstance().updateComicControlPanelDisplayedText();
			}
			break;
		case 1:// 显示加载框
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().setLoadingVisible(true);
			}
			break;

		case 2:
			// Caches the player's current page in pageRaw; nothing is cached when no player
			// exists.
			if (playerView.player != null) {
				playerView.pageRaw = playerView.player.getCurrentPage();
			}
			break;

		case 3:
			// On a read timeout the request flag and the elapsed counter are reset, so a later
			// request starts from zero.
			playerView.isRequestData = false;
			playerView.elapsed = 0;
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().setLoadingVisible(false);
				Toast.makeText(playerView.mContext,
						playerView.mContext.getString(R.string.wait_for_read_timeout), Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().onLastPageReached();
			}
			break;
		case 5:
			Toast.makeText(playerView.mContext,
					playerView.mContext.getString(R.string.datafile_erro), Toast.LENGTH_SHORT).show();
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 6:
			Logger.debug("CommonContentManager", "CONTENTRESULTDATAERRO......destroy.....");
			// canFetch is static, so clearing it stops fetching for every player view, not only
			// this one.
			ComicPlayerView.canFetch = false;
			Toast.makeText(playerView.mContext,
					playerView.mContext.getString(R.string.datafile_erro_online), Toast.LENGTH_SHORT).show();
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 7:
			Toast.makeText(playerView.mContext,
					playerView.mContext.getString(R.string.run_mem_not_enough), Toast.LENGTH_SHORT).show();
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 8:
			Toast.makeText(playerView.mContext,
					playerView.mContext.getString(R.string.comic_lib_load_error), Toast.LENGTH_SHORT).show();
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 9: {
			Logger.debug("ComicReader", "handleMessege COMIC_KEY_IS_NULL");
			break;
		}
		case 10:
			Toast.makeText(playerView.mContext,
					playerView.mContext.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		}
	}

}
