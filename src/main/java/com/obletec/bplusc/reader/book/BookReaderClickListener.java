/*
 * Click listener tied to a BookReader whose onClick does nothing, so any click it receives is
 * ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class BookReaderClickListener implements View.OnClickListener {

    final BookReader reader;

    BookReaderClickListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
    }
}
