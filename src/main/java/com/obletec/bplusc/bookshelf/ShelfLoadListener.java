/*
 * Callback with a single onLoad method that takes no arguments and returns nothing.
 */
package com.obletec.bplusc.bookshelf;

public interface ShelfLoadListener {
    public void onLoad();
}
