package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Holds a tab on the navigation bar.
 */
class NavigationTabHolder {
    int index;
    String tag;
    String label;
    final TopNavigationView navigationView;

    /**
     * index starts at 0; tag and label stay null until assigned.
     */
    NavigationTabHolder(TopNavigationView navigationView) {
        this.navigationView = navigationView;
        index = 0;
    }
}
