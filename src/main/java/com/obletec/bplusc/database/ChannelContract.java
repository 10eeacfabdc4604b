/*
 * Supplies the content URI for the channel table by appending a channel path to the reader
 * provider's base URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelContract implements BaseColumns  {

    private ChannelContract() {
    	
    }

    /**
     * The uri associated with the channel table.
     */
    public static final Uri CHANNEL_URI = Uri.withAppendedPath(ReaderContract.CONTENT_URI, ""
            + "/channel");

}
