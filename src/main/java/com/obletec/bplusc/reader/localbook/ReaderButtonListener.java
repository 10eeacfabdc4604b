/*
 * Forwards each display-settings action to one reader method, passing the pressed button on
 * unchanged. Size clicks change font size and alternate clicks change brightness; font, line
 * spacing, theme and page mode changes each go to their own setter.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.DisplaySettingListener;

class ReaderButtonListener implements DisplaySettingListener {
    final LocalBookReader reader;

    ReaderButtonListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClickAction(BottomBarButton bottombarbutton) {
        reader.changeFontSize(bottombarbutton);
    }

    @Override
    public void onClickAltAction(BottomBarButton bottombarbutton) {
        reader.changeBrightness(bottombarbutton);
    }

    @Override
    public void onFontChanged(BottomBarButton bottombarbutton) {
        reader.applyFontType(bottombarbutton);
    }

    @Override
    public void onFormatChanged(BottomBarButton bottombarbutton) {
        reader.setLineSpacing(bottombarbutton);
    }

    @Override
    public void onItemClicked(BottomBarButton bottombarbutton) {
        // Night mode is switched off before the theme is applied, so picking a theme always leaves
        // day mode.
        reader.setNightMode(false);
        reader.applyTheme(bottombarbutton);
    }

    @Override
    public void onPageModeChanged(BottomBarButton bottombarbutton) {
        reader.setFlipType(bottombarbutton);
    }
}
