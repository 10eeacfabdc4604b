/*
 * Lists the two kinds the toolbar's click listeners pass to dispatchShare.
 */
package com.obletec.bplusc.reader.book;

public enum ShareType {
    SHARE,
    NOTE;
}
