/*
 * Runs reader UI updates posted as messages. Message 1 closes the auto-play tip, records the
 * chapter, and adjusts menu items and format buttons for the open file. Messages 2 and 3 fade the
 * bottom panel in or out, and 4 refreshes the reader's UI. Before using the tool bar, menu items,
 * display buttons and bottom panel, it checks them for null and skips any that are missing.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.obletec.bplusc.util.Logger;

/**
 * The no-argument Handler constructor binds to the looper of the creating thread, so messages run
 * on that thread.
 */
public class PagingHandler extends Handler {
    final ComicReader reader;

    public PagingHandler(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (reader.toolsBar != null && reader.toolsBar.autoPlayTip != null) {
                reader.toolsBar.autoPlayTip.setClosed(true);
                reader.toolsBar.autoPlayTip.setVisibility(View.GONE);
                reader.comicView.setVisibility(View.VISIBLE);

            }
            if (reader.chapterRecord != null) {
                // The chapter id is added each time message 1 arrives while the record exists.
                reader.chapterRecord.add(reader.chapterId);
            }
            if (reader.toolsBar != null && reader.toolsBar.menuBar != null && reader.toolsBar.menuBar.autoPlayItem != null) {
                reader.toolsBar.menuBar.autoPlayItem.setVisibility(View.GONE);
            }
            if (reader.toolsBar != null && reader.toolsBar.menuBar != null && reader.toolsBar.menuBar.readModeItem != null) {
                // The item is shown here first so that the p2f branch below can hide it again for
                // the alternate resource type.
                reader.toolsBar.menuBar.readModeItem.setVisibility(View.VISIBLE);
            }
            // The suffix match ignores case, so both ".P2F" and ".p2f" take this branch.
            if (reader.fileSuffix != null && ".p2f".equalsIgnoreCase(reader.fileSuffix)) {
                if (reader.displayView != null && reader.displayView.nonP2fButton != null) {
                    reader.displayView.nonP2fButton.setVisibility(View.GONE);
                }
                if (reader.resourceType != null && ComicReader.resourceTypeAlt.equalsIgnoreCase(reader.resourceType)){
                    if (reader.toolsBar != null && reader.toolsBar.menuBar != null && reader.toolsBar.menuBar.readModeItem != null) {
                        reader.toolsBar.menuBar.readModeItem.setVisibility(View.GONE);
                    }
                }
            } else if(reader.fileSuffix != null && ".dmh".equalsIgnoreCase(reader.fileSuffix)){
                if (reader.displayView != null && reader.displayView.nonDmhButton != null) {
                    reader.displayView.nonDmhButton.setVisibility(View.GONE);
                }
            }
            break;

        // 显示底部滚动条
        case 2:
            if (reader.bottomPanel != null) {
                // Fades from transparent to opaque over 500 ms; case 3 runs the reverse.
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                reader.bottomPanel.startAnimation(alpha);
                reader.bottomPanel.setVisibility(View.VISIBLE);
                Logger.debug("ComicReader", "PagingHandler SHOWPROGRESSBAR....");
            }
            break;
        // 隐藏底部滚动条
        case 3:
            if (reader.bottomPanel != null) {
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(500);
                reader.bottomPanel.startAnimation(alpha);
                reader.bottomPanel.setVisibility(View.GONE);
                Logger.debug("ComicReader", "PagingHandler HIDEPROGRESSBAR....");

            }
            break;

        case 4:
            reader.updateUI();
            // Other message codes fall through the switch and do nothing.
            break;
        }

    }
}
