package com.obletec.bplusc.reader.mag;

import com.vivame.mag.Vmag;

/**
 * Passes the magazine view's events to MagazineReader.
 */
class ReaderMagazineEventListener implements MagazineEventListener {
    final MagazineReader reader;

    ReaderMagazineEventListener(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onCenterTouched(boolean touched, Vmag vmag) {
        reader.onCenterTouched(touched, vmag);
    }

    @Override
    public void onReachEnd() {
        reader.onReachEnd();
    }
}
