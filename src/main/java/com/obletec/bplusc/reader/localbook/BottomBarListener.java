/*
 * Responds to the reader's bottom bar. Selecting a button switches night mode, or opens the
 * progress or display-settings popup in the tools bar. Clicking a button closes any popup and may
 * open the chapter side bar. A show or hide change moves the root layout's top margin. Every
 * callback reads and writes fields of the LocalBookReader given at construction, and the two popup
 * views are built on first selection and then kept on the reader for reuse.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;

class BottomBarListener implements ReaderActionListener {
    /**
     * Reader whose fields and methods every callback here uses and changes.
     */
    final LocalBookReader reader;

    BottomBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onActionSelected(BottomBarButton bottombarbutton) {
        Logger.info("LocalBookReader", (new StringBuilder("onBottomBarChecked() type = "))
                .append(bottombarbutton).toString());
        switch (bottombarbutton) {
        default:
            break;

        case DAYMODEBUTTON:
            reader.toolsBar.dismissPopup();
            // The night skin is loaded and announced only when going from day to night; if loading
            // fails, the mode below still flips, but no skin switch is broadcast.
            if (!reader.nightMode
                    && SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
                ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
                LocalBookReader.instance.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
            }
            // The toggle uses the nightMode value read above, and checkNightPackage then runs
            // against the new mode.
            reader.setNightMode(!reader.nightMode);
            reader.checkNightPackage();
            break;

        case PROGRESSBUTTON:
            // Built once and stored on the reader, so later selections reuse the same bar with its
            // size and scroll listener already set.
            if (reader.indicatorBar == null) {
                reader.indicatorBar = new BookScrollableIndicatorBar(reader);
                reader.indicatorBar.setLayoutSize(reader.displayMetrics.widthPixels,
                        reader.displayMetrics.density);
                reader.indicatorBar.setListener(reader.scrollListener);
            }
            // Content is refreshed unless this button's popup is already showing. Setting
            // fontChanged makes PageFlipListener.onScrollChange reload the current page, and it
            // blocks RESETBUTTON until a scroll clears it.
            if (!reader.toolsBar.isPopupShowing() || reader.toolsBar.getReaderListener() != bottombarbutton) {
                reader.indicatorBar.updateContent(reader.currentPosition, false,
                        reader.showBookmarks);
                reader.fontChanged = true;
            }
            reader.toolsBar.showPopup(reader.indicatorBar, bottombarbutton);
            break;

        case DISPLAYBUTTON:
            if (reader.settingView == null) {
                reader.settingView = new ReaderDisplaySettingView(reader);
                reader.settingView.setSettings(reader.textScale, reader.flipMode,
                        reader.themeIndex);
                reader.settingView.setSettingListener(reader.displayListener);
                // Brightness buttons are disabled from the auto-brightness setting only when the
                // view is first created.
                if (reader.brightnessAuto) {
                    reader.settingView.setButtonEnabled(BottomBarButton.LIGHTUP, false);
                    reader.settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, false);
                }
            }
            if (!reader.toolsBar.isPopupShowing() || reader.toolsBar.getReaderListener() != bottombarbutton) {
                // With auto brightness on, the font and brightness button states are left as they
                // were.
                if (!reader.brightnessAuto) {
                    reader.updateFontButtons();
                    reader.updateBrightnessButtons();
                }
                if (reader.settingView != null) {
                    reader.settingView.showMainPanel();
                    reader.settingView.updateFontAvailability(reader.contentView.fontFiles);
                }
            }
            reader.toolsBar.showPopup(reader.settingView, bottombarbutton);
            break;
        }
    }

    @Override
    public void onStateChanged(boolean hidden) {
        android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) reader.rootLayout
                .getLayoutParams();
        int topMargin;
        // When shown, the layout is shifted up by the status bar height
        if (hidden) {
            topMargin = 0;
        } else {
            topMargin = -ReaderPreferences.getStatusBarHeight();
        }
        // Only the top margin changes, and the other margins are kept. With a status bar height of
        // 25, a shown bar gives a top margin of -25.
        layoutparams.setMargins(layoutparams.leftMargin, topMargin, layoutparams.rightMargin,
                layoutparams.bottomMargin);
        reader.rootLayout.setLayoutParams(layoutparams);
    }

    @Override
    public void onActionClicked(BottomBarButton bottombarbutton) {
        // Any open popup is closed before the switch, even for buttons that have no further
        // action.
        reader.toolsBar.dismissPopup();
        switch (bottombarbutton) {
        default:
            return;

        case CHAPTERANDBOOKMARK:
            // The side bar is made visible first, then the container scrolls to its maximum
            // position to bring it into view.
            reader.sideBar.setVisibility(View.VISIBLE);
            reader.containerView.scrollToMax();
            return;
        }
    }
}
