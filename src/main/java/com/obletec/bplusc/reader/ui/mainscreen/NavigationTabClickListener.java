/*
 * Changes the navigation bar's selected tab when a tab view is clicked, taking the tab id from the
 * view's tag string.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

class NavigationTabClickListener implements View.OnClickListener {
    final TopNavigationView navigationView;

    NavigationTabClickListener(TopNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onClick(View view) {
        String tabId = view.getTag().toString();
        // Clicking the tab that is already selected does nothing, so the highlight and the
        // listener fire only on a real change, and the listener is optional.
        if (!navigationView.selectedTab.equals(tabId)) {
            // Highlight the tab on click.
            navigationView.selectedTab = tabId;
            navigationView.highlightTab(tabId);

            // Notify listener
            if (navigationView.navigationListener != null) {
                navigationView.navigationListener.onTabSelected(tabId);
            }
        }
    }
}
