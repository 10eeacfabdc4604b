package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renvilia.reader.qljx.R;

/**
 * The listening-book player screen: title bar, cover, description, chapter controls, progress
 * and volume bars.
 */
public class ListeningBookReaderView extends FrameLayout {
    public ListeningBookReaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listening_book_reader, this, true);
    }
}
