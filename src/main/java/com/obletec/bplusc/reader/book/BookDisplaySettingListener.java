package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.DisplaySettingListener;

/** Forwards each display setting of the reader's setting panel to BookReader: the size buttons are its "action", the font group its font. */
class BookDisplaySettingListener implements DisplaySettingListener {
    final BookReader reader;

    BookDisplaySettingListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClickAction(BottomBarButton button) {
        reader.changeFontSize(button);
    }

    @Override
    public void onClickAltAction(BottomBarButton button) {
        reader.changeBrightness(button);
    }

    @Override
    public void onFontChanged(BottomBarButton button) {
        reader.changeFont(button);
    }

    @Override
    public void onFormatChanged(BottomBarButton button) {
        reader.changeFormat(button);
    }

    @Override
    public void onItemClicked(BottomBarButton button) {
        reader.changeTheme(button);
    }

    @Override
    public void onPageModeChanged(BottomBarButton button) {
        reader.changeFlipMode(button);
    }
}
