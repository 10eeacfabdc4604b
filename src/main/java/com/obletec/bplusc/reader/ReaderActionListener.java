/*
 * Callbacks a reader bar uses to report button selection, clicks and hide or show changes.
 */
package com.obletec.bplusc.reader;

public interface ReaderActionListener {
    public void onActionSelected(BottomBarButton button);

    public void onActionClicked(BottomBarButton button);

    public void onStateChanged(boolean hidden);
}
