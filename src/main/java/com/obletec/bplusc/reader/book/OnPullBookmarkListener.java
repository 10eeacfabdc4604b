package com.obletec.bplusc.reader.book;

/** Told when the user pulls the page down to add or remove a bookmark; each returns whether it acted. */
interface OnPullBookmarkListener {
    boolean onAddBookmark();

    boolean onRemoveBookmark();
}
