/*
 * Indicator listener that turns a scroll on the indicator into a page jump in the magazine view;
 * button clicks are ignored.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.widget.OnIndicatorChangeListener;

class ReaderWidgetListener implements OnIndicatorChangeListener {
    final MagazineReader reader;
    ReaderWidgetListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onScrollChange(int page, int count) {
        // The jump is skipped while magazineView is null.
        if (reader.magazineView != null) {
            reader.magazineView.jumpToPage(page);
        }
    }

    @Override
    public void onButtonClick(BottomBarButton button) {
    }
}
