/*
 * Play/pause button handler: it toggles playback on the media controller and then calls
 * show(10000) on it.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class ControllerClickListener implements View.OnClickListener {

    final CMMediaController controller;

    ControllerClickListener(CMMediaController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.togglePlayPause();
        controller.show(10000); // UI刷新
    }
}
