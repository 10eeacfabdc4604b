package com.obletec.bplusc.reader;

/**
 * Choices made in a reader's settings panel: a mode selected, an action clicked.
 */
public interface ReaderEventListener {
    void onActionSelected(BottomBarButton button);

    void onActionClicked(BottomBarButton button);
}
