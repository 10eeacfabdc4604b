/*
 * Turns bottom-bar chapter navigation into BookReader calls: dragging the indicator seeks by
 * percent, the previous and next buttons switch chapters, and the reset button returns to a saved
 * position. mSwitchingChapter links these events. A button press sets it. The next drag then
 * copies the current layout offset into mSavedPosition before seeking, and clears the flag. Reset
 * seeks back only while no switch is pending.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.widget.OnIndicatorChangeListener;

/**
 * 跳章按钮监听
 */
class ChapterNavListener implements OnIndicatorChangeListener {

    final BookReader reader;
    
    ChapterNavListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onScrollChange(int startPercent, int endPercent) {
        // The offset is read before seekToPercent moves the layout, so mSavedPosition holds the
        // page shown before this drag.
        if (reader.mSwitchingChapter && reader.mCurrentPageLayout != null) {
            reader.mSavedPosition = reader.mCurrentPageLayout.getOffset();
        }
        // 响应拖动进度条事件
        reader.seekToPercent(endPercent);

        reader.mSwitchingChapter = false;
    }

    @Override
    public void onButtonClick(BottomBarButton type) {
        switch (type) {
            case PREBUTTON:
                reader.startTrackOKEvent("rb_process", "rbp_prevChapter", reader.mTrackEventLabel);
                reader.mSwitchingChapter = true;
                // 跳转到上一章
                reader.mToDisplayPageIndex = 0;
                reader.mCharacterOffset = 0;
                reader.mFlipDirection = 1;
                reader.previousChapter();
                break;

            case NEXTBUTTON:
                reader.startTrackOKEvent("rb_process", "rbp_nextChapter", reader.mTrackEventLabel);
                reader.mSwitchingChapter = true;
                reader.nextChapter();
                break;
            case RESETBUTTON:
                reader.startTrackOKEvent("rb_process", "rbp_resetButton", reader.mTrackEventLabel);
                if (!reader.mSwitchingChapter) {
                    reader.seekToPageByOffsetInChapter(reader.mSavedPosition, false, true);
                }
                break;
            default:
                break;
        }
    }
}
