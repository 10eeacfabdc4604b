/*
 * Shows reading progress for a book as a 0 to 100 seek bar, percent labels, a title, and previous
 * and next chapter buttons, driving the views held by AbsScrollableIndicatorBar. updateContent
 * takes a ComposeBlock and derives the percentage from its offset over its height. It enables the
 * next button when the block has an align or reading has finished, and the previous button when it
 * has a style. The showing flag remembers the last end-of-book state, so the controls are enabled
 * or disabled only when that state changes.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.Map;

public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar {

    /**
     * Last isBookEnd value seen by updateContent. It starts false, so a first call that is not at
     * the book end leaves the controls as they are.
     */
    private boolean showing = false;

    public BookScrollableIndicatorBar(Context context) {
        super(context);
        this.showButton(BottomBarButton.NEXTBUTTON);
        this.showButton(BottomBarButton.PREBUTTON);
    }

    public BookScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.showButton(BottomBarButton.NEXTBUTTON);
        this.showButton(BottomBarButton.PREBUTTON);
    }

    /**
     * Sends one "read_book" tracking event whose map holds the single pair eventId to eventValue.
     */
    void reportStat(String eventId, String eventValue) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(eventId, eventValue);
        TrackManager.getInstance().onEvent(context, "read_book", map);
    }

    @Override
    protected void setupSeekListener() {
        // A max of 100 makes the seek bar progress equal to the percentage printed in the labels.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }

    /**
     * Keeps the seek bar, the tip position, the page label and the tip label on the same value;
     * moveTip always gets 0 as its second argument here.
     */
    public void setProgressValue(int progress) {
        seekBar.setProgress(progress);
        moveTip(progress, 0);
        currentPageText.setText(progress + "%");
        tipText.setText(progress + "%");
    }

    public void updateContent(ComposeBlock paragraph, boolean hasFinished, boolean isBookEnd) {
        // Disabling or enabling controls happens only on a change of end-of-book state, not on
        // every content update.
        if (this.showing != isBookEnd) {
            if (isBookEnd) {
                disableControls();
            } else {
                enableControls();
            }
            this.showing = isBookEnd;
        }
        if (paragraph != null) {
            int totalHeight = paragraph.getHeight();
            this.titleText.setText(paragraph.getText());
            this.titleText.setVisibility(View.VISIBLE);
            if (totalHeight != 0) {
                // Multiplying by 1.0 keeps the division in floating point. Example: offset 450 in
                // height 1000 gives 45.0, which rounds to 45; anything above 100 is capped at 100.
                int progress = (int) (Math.round((1.0 * paragraph.getOffset() * 100 / totalHeight)));
                this.setProgressValue(progress < 100 ? progress : 100);
            } else {
                // A zero height would divide by zero, so the block counts as fully read.
                this.setProgressValue(100);
            }
            if (paragraph.getAlign() != null || hasFinished) {
                this.updateButtonState(BottomBarButton.NEXTBUTTON, true);
            } else {
                this.updateButtonState(BottomBarButton.NEXTBUTTON, false);
            }

            if (paragraph.getStyle() != null) {
                this.updateButtonState(BottomBarButton.PREBUTTON, true);
            } else {
                this.updateButtonState(BottomBarButton.PREBUTTON, false);
            }
        }
    }

    public void updateButtonState(BottomBarButton bottomBarButton, boolean isEnable) {
        switch (bottomBarButton) {
            case NEXTBUTTON:
                this.nextChapterButton.setEnabled(isEnable);
                if (isEnable) {
                    this.nextChapterButton.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
                } else {
                    // A disabled button gets white at alpha 50 of 255, a faint label, while an
                    // enabled one takes the skin's title colour.
                    this.nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            case PREBUTTON:
                this.preChapterButton.setEnabled(isEnable);
                if (isEnable) {
                    this.preChapterButton.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
                } else {
                    this.preChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
        }
    }

}
