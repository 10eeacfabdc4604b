/*
 * On every tab selection, ignores the channel and calls onResume on the main screen's current
 * page.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

class ResumeChannelListener implements OnTabSelectedListener {
    final MainScreen mainScreen;

    ResumeChannelListener(MainScreen main) {
        mainScreen = main;
    }

    @Override
    public void onTabSelected(String channel) {
        mainScreen.currentPage.onResume();
    }
}
