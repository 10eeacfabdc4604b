package com.obletec.bplusc.reader.book;

class ChapterSwitchTask implements Runnable {
    final PageFlipCallback owner;

    ChapterSwitchTask(PageFlipCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // Acts only when a current layout exists and differs from what mPageFlipCallback.getTag()
        // returns, so a repeated run with nothing changed does nothing.
        if ((owner.reader.mCurrentPageLayout != null) && (owner.reader.mPageFlipCallback.getTag() != owner.reader.mCurrentPageLayout)) {
            owner.reader.mContentDisplayView.updatePageFlip(owner.reader.mPageFlipCallback, false);
            owner.reader.prepareNextPage(false);
        }
    }
}
