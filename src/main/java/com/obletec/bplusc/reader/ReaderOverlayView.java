package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A layer over an online reader's page, shown with the reader's bars and hidden with them. */
public class ReaderOverlayView extends FrameLayout {

    public ReaderOverlayView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void showOverlay() {
        setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        setVisibility(View.GONE);
    }
}
