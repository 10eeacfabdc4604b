package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renvilia.reader.qljx.R;

/**
 * The listening book's page: title bar, cover, description, voice bar and player buttons. Taps on
 * its panels stop there rather than reach the drawer beneath.
 */
public class ListeningBookReaderView extends LinearLayout {

    public ListeningBookReaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.listening_book_reader, this);
        findViewById(R.id.listeningbook_cover).setOnClickListener(new ListeningBookNoOpClickListener(this));
        findViewById(R.id.listen_linearlayout).setOnClickListener(new ListeningBookNoOpClickListener2(this));
        findViewById(R.id.listenbook_content_relative).setOnClickListener(new ListeningBookNoOpClickListener3(this));
    }
}
