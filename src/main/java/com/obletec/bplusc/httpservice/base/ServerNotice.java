package com.obletec.bplusc.httpservice.base;

/**
 * The portal's platform notice (result 7070): its text, when the reply carried one.
 */
public class ServerNotice {

    public static String message;

    private ServerNotice() {
    }
}
