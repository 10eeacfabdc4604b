package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.BottomBarButton;

/**
 * Opens the "more" panel above the bottom bar.
 */
class MoreClickListener implements View.OnClickListener {
    final MagazineReader reader;

    MoreClickListener(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        reader.toolsBar.showPopup(reader.moreView, BottomBarButton.MOREBUTTON);
    }
}
