/*
 * Answers the page-flip animation's PageProvider callbacks for BookReader, reading and writing the
 * reader's fields directly. onFlipRequest and getPageBitmap turn a direction code into a page
 * move, getPageBitmap also picks the flip buffer to draw into, and onFlipEnd restores the
 * current-page buffer and UI. onFlipStart sets mFlipPending and getPageBitmap records
 * mFlipDirection, both read by onFlipEnd, so the calls must come in that order. All but
 * onFlipStart stop early once mDestroying is set.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Bitmap;

import com.obletec.bplusc.login.LoginModel;
import com.neusoft.reader.ui.pageflip.PageProvider;
import com.neusoft.reader.ui.pageflip.PageType;

class PageFlipCallback implements PageProvider {

    final BookReader reader;

    PageFlipCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFlipStart() {
        // onFlipEnd answers this mark by moving back the other way.
        if (reader.mPageLayoutMode != 0) {
            reader.mFlipPending = true;
        }
    }

    @Override
    public void onFlipRequest(int direction) {
        if (reader.mDestroying) {
            return;
        }

		// Codes other than 1 and 2 are ignored.
		switch (direction) {
		case 1:
			// 前翻页
			reader.flipToPreviousPage();
			break;
		case 2:
			// 后翻页
			reader.flipToNextPage();
			break;
		}
	}

    @Override
    public Bitmap getPageBitmap(int direction) {
        if (reader.mDestroying) {
            return null;
        }

        // Nulling the layout makes this hide-and-release run only once.
        if (reader.mFlipAnimationLayout != null) {
            reader.mFlipAnimationLayout.setHidden(true);
            reader.mFlipAnimationLayout.releaseBackground();
            reader.mFlipAnimationLayout = null;
        }

		// mNextPageResult starts false because it is read after the move below.
		reader.mFlipDirection = direction;
		reader.mNextPageResult = false;
		reader.mBitmapReady = true;
		switch (direction) {
		case 1:
			// 前翻页
			reader.mPageFlipCallback = reader.mPageFlipHelper
					.getBuffer(PageType.PRE_PAGE);
			reader.flipToPreviousPage();
			break;
		case 2:
			// 后翻页
			reader.mPageFlipCallback = reader.mPageFlipHelper
					.getBuffer(PageType.NEXT_PAGE);
			reader.flipToNextPage();
			break;
		case 0:
			// 纠回原页
			reader.mPageFlipCallback = reader.mPageFlipHelper
					.getBuffer(PageType.CUR_PAGE);
			reader.mContentDisplayView.updatePageFlip(reader.mPageFlipCallback, false);
			reader.mBitmapReady = false;
			return reader.mPageFlipCallback.getBitmap();
		}

        Bitmap result = null;
        // Example: layout mode 0 with direction 2 moves forward but returns null; mode 1 with
        // mNextPageResult still false draws the page into the NEXT_PAGE buffer.
        if (reader.mNextPageResult
                || (reader.mPageLayoutMode == 0 && direction != 0)) {
            reader.mBitmapReady = false;
            return result;
        }

        result = reader.getCurrentPageBitmap(reader.mPullBookmarkView,
                reader.mPageFlipCallback);
        return result;
    }

    @Override
    public void onFlipEnd() {
        if (!reader.mDestroying) {
            reader.mPageFlipCallback = reader.mPageFlipHelper
                    .getBuffer(PageType.CUR_PAGE);
            if (reader.mContentDisplayView != null) {
                // the turn's bitmaps are gone: the page view draws the page shown again
                reader.mContentDisplayView.setContentScrollable(true);
                reader.mContentDisplayView.invalidate();
            }

            if (reader.mFlipPending) {
                // load the page again in the opposite direction
                switch (reader.mFlipDirection) {
                case 1:
                    reader.flipToNextPage();
                    break;
                case 2:
                    reader.flipToPreviousPage();
                    break;

                }
                reader.mFlipPending = false;
            } else {
				// Without a mark, ChapterSwitchTask is queued on mReaderView to run after this
				// callback returns.
				reader.mReaderView.post(new ChapterSwitchTask(this));
			}

            reader.mPageLayout.setFlipping(false);
            reader.mUiHandler.sendEmptyMessage(0);
            if (LoginModel.obtainInstance(reader.mAppContext).isLoggedIn()) {
                reader.mPullBookmarkView.setBookmarkIconVisible(true);
            }

        }
    }

}
