/*
 * Callback pair that signals when a bottom bar button's action starts and when it stops.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.BottomBarButton;

/**
 * 阅读器中按钮行为的listener
 */
public interface ReaderActionListener {
    void onActionStart(BottomBarButton button);

    void onActionStop(BottomBarButton button);
}
