package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ReaderActionListener;

/**
 * The tool bars' buttons: panels on selection, font, brightness and night mode on click.
 */
class ToolsBarCallback implements ReaderActionListener {
    final MagazineReader reader;

    ToolsBarCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onActionSelected(BottomBarButton button) {
        switch (button) {
        case DISPLAYBUTTON:
            DisplaySettingView.show(reader);
            break;
        case MOREBUTTON:
            reader.toolsBar.showPopup(reader.moreView, button);
            break;
        case PROGRESSBUTTON:
            reader.toolsBar.showPopup(reader.indicatorBar, button);
            break;
        default:
            onActionClicked(button);
            break;
        }
    }

    @Override
    public void onActionClicked(BottomBarButton button) {
        switch (button) {
        case FONTINCREASE:
        case FONTDECREASE:
            MagazineReader.requestFontSizeChange(reader, button);
            break;
        case LIGHTUP:
        case LIGHTDOWN:
            MagazineReader.requestBrightnessChange(reader, button);
            break;
        case DAYMODEBUTTON:
            reader.toggleNightMode();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStateChanged(boolean isShowing) {
        reader.onReaderVisibilityChanged(isShowing);
    }
}
