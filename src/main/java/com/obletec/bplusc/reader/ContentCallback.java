package com.obletec.bplusc.reader;

/** Told which page of a ReaderContentView is picked or let go. */
public interface ContentCallback {
    void onPageSelected(int pageId);

    void onPageDeselected(int pageId);
}
