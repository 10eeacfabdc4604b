/*
 * Receives the BottomBarButton of an action the user picked.
 */
package com.obletec.bplusc.reader;

public interface ReaderActionCallback {
    void onActionSelected(BottomBarButton btn);
}
