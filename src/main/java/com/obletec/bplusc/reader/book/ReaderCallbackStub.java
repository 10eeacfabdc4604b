/*
 * PageComposerCallback implementation that stores the reader and declares no methods of its own.
 */
package com.obletec.bplusc.reader.book;

class ReaderCallbackStub implements PageComposerCallback {
    final BookReader reader;

    ReaderCallbackStub(BookReader bookReader) {
        reader = bookReader;
    }
}
