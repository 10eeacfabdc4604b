package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Holds a tab on the navigation bar.
 */
class NavigationTabHolder {
    int hasChild;
    String id;
    String name;
    final TopNavigationView navigationView;

    /**
     * hasChild starts at 0; id and name stay null until assigned.
     */
    NavigationTabHolder(TopNavigationView navigationView) {
        this.navigationView = navigationView;
        hasChild = 0;
    }
}
