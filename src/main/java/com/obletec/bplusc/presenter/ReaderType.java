/*
 * Two reader kinds; SubscribeContent2Presenter picks how to parse its reply by this.
 */
package com.obletec.bplusc.presenter;

public enum ReaderType {

    BOOK_READER, LISTENING_BOOK

}
