package com.obletec.bplusc.reader.mag;

import com.vivame.mag.Vmag;

/**
 * What MagazineView reports to its reader.
 */
interface MagazineEventListener {
    void onCenterTouched(boolean touched, Vmag vmag);

    void onReachEnd();
}
