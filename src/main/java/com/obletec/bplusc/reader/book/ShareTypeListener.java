/*
 * Declares a one-method callback that receives a chosen ShareType.
 */
package com.obletec.bplusc.reader.book;

public interface ShareTypeListener {

    void onShareTypeSelected(ShareType type);
}
