/*
 * Timer for the carousel: each message moves cycleStatus from 0 to 1 and calls schedulePoll, which
 * advances a page once cycling and posts the next message.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Handler;
import android.os.Message;

class GalleryHandler extends Handler {

    final FlingGallery gallery;

    GalleryHandler(FlingGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (gallery.cycleStatus == 0) {
            gallery.cycleStatus = 1;
        }
        gallery.schedulePoll();
    }
}
