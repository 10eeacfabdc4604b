/*
 * Handles bottom toolbar events for a BookReader. onActionSelected builds the progress, display
 * settings and more panels on the reader the first time each is used. Before opening a panel as
 * the toolbar popup, it refreshes that panel's content when the toolbar is hidden or another panel
 * is active. The day/night button toggles night mode instead. onActionClicked hides the toolbar,
 * then tracks the event and either starts a bookmark or favorite login flow or opens the chapter
 * list drawer. onStateChanged shifts the pull-bookmark container by the status bar height.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class ReaderBottomBarListener implements ReaderActionListener {
    final BookReader reader;

    ReaderBottomBarListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onActionSelected(BottomBarButton state) {
        Logger.info("BookReader", "onBottomBarChecked() type = " + state);
        switch (state) {
            case PROGRESSBUTTON:
                // Created once and cached on the reader; size and listener are set only here, so
                // later display metric changes are not applied to an existing bar.
                if (reader.indicatorBar == null) {
                    reader.indicatorBar = new BookScrollableIndicatorBar(reader);
                    reader.indicatorBar.setLayoutSize(reader.displayMetrics.widthPixels,
                            reader.displayMetrics.density);
                    reader.indicatorBar.setListener(reader.indicatorChangeListener);
                }

                // Content is refreshed only when the popup is about to appear anew, with the
                // toolbar hidden or a different button's popup current. Reselecting the already
                // shown panel skips the update and leaves the refresh flag as it was.
                if (reader.mToolsBar.isToolbarHidden() || reader.mToolsBar.getReaderListener() != state) {
                    reader.indicatorBar.updateContent(reader.mCurrentPageLayout, reader.isOnline(),
                            false);
                    reader.mIndicatorNeedsRefresh = true;
                }

                reader.mToolsBar.showPopup(reader.indicatorBar, state);
                break;
            case DISPLAYBUTTON:
                // Created once with the reader's current line spacing, layout mode and theme. The
                // brightness up and down buttons are disabled at creation when brightness is
                // hidden.
                if (reader.settingView == null) {
                    reader.settingView = new ReaderDisplaySettingView(reader);
                    reader.settingView.setSettings(reader.mLineSpacing, reader.mPageLayoutMode,
                            reader.mThemeIndex);
                    reader.settingView.setSettingListener(reader.displaySettingListener);

                    if (reader.mBrightnessHidden) {
                        reader.settingView.setButtonEnabled(BottomBarButton.LIGHTUP,
                                false);
                        reader.settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN,
                                false);
                    }
                }
                if (reader.mToolsBar.isToolbarHidden() || reader.mToolsBar.getReaderListener() != state) {
                    // Both calls sit under this check, so when brightness controls are hidden the
                    // font size buttons are not refreshed either.
                    if (!reader.mBrightnessHidden) {
                        reader.updateFontSizeButtons();
                        reader.updateBrightnessButtons();
                    }
                    if (reader.settingView != null) {
                        // Returns the panel to its main view and refreshes which fonts can be
                        // chosen from the content view's font list.
                        reader.settingView.showMainPanel();
                        reader.settingView
                                .updateFontAvailability(reader.mContentDisplayView.fontFiles);
                    }
                }
                reader.mToolsBar.showPopup(reader.settingView, state);
                break;
            case MOREBUTTON:
                // The present button's visibility is decided only at creation: shown when
                // mPresentState is "1" (case-insensitive), gone otherwise. Later changes to
                // mPresentState do not update an existing view.
                if (reader.moreView == null) {
                    reader.moreView = new MoreView(reader);

                    if ("1".equalsIgnoreCase(reader.mPresentState)) {
                        reader.moreView.setButtonVisibility(BottomBarButton.PRESENTBUTTON, View.VISIBLE);
                    } else {
                        reader.moreView.setButtonVisibility(BottomBarButton.PRESENTBUTTON, View.GONE);
                    }

                    reader.moreView.setOnActionListener(reader.readerActionCallback);
                }
                reader.mToolsBar.showPopup(reader.moreView, state);
                break;

            // The night skin is loaded only when switching from day to night, because the
            // mNightMode check short-circuits. If the skin loads, the mode is saved and a
            // skin-switch broadcast sent. Night mode is flipped whether or not the skin loaded,
            // then the night plugin is checked and the page redrawn.
            case DAYMODEBUTTON:
                reader.startTrackOKEvent("rb_day",
                        "rbd_day_icon", reader.mTrackEventLabel);
                reader.mToolsBar.hide();
                if (!reader.mNightMode
                        && SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
                    ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
                    reader.mAppContext.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
                }
                reader.applyNightMode(!reader.mNightMode);
                reader.checkNightPlugin();
                reader.refreshCurrentPage();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onActionClicked(BottomBarButton type) {
        // The toolbar closes for every clicked type, including types with no case below.
        reader.mToolsBar.hide();
        switch (type) {
            case ADDBOOKMARK:
                reader.startTrackOKEvent("rb_bookmark",
                        "rbb_bookmark", reader.mTrackEventLabel);
                // Bookmarking needs the network: online, requireLogin is given the reader's
                // bookmark login callback; offline, only a toast is shown.
                if (NetworkStateManager.getInstance(reader.mAppContext).isConnected())
                    LoginManager.requireLogin(reader, reader.mBookmarkLoginCallback);
                else
                    Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
                break;
            case COLLECTION:
                reader.startTrackOKEvent("rb_collect",
                        "rbc_collect", reader.mTrackEventLabel);
                // Same pattern as the bookmark case, using the reader's favorite login callback.
                if (NetworkStateManager.getInstance(reader.mAppContext).isConnected())
                    LoginManager.requireLogin(reader, reader.mFavoriteLoginCallback);
                else
                    Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
                break;
            case CHAPTERANDBOOKMARK:
                reader.startTrackOKEvent("rb_chapterlist",
                        "rbcl_chapterlist_icon", reader.mTrackEventLabel);
                // The chapter list is made visible before the drawer scrolls fully open.
                reader.mChapterListView.setVisibility(View.VISIBLE);
                reader.mDrawerLayout.scrollToMax();
                break;
        }
    }
    
    @Override
    public void onStateChanged(boolean hidden) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reader.mPullBookmarkView.wholeContainer
                .getLayoutParams();
        // Toolbar hidden gives a top margin of 0; shown pulls the container up by the status bar
        // height, so a 48 px status bar gives -48. The left, right and bottom margins are kept.
        int newMarginTop = hidden ? 0 : -ReaderPreferences.getStatusBarHeight();

        params.setMargins(params.leftMargin, newMarginTop, params.rightMargin, params.bottomMargin);
        reader.mPullBookmarkView.wholeContainer.setLayoutParams(params);

    }
}
