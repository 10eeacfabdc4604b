/*
 * Supplies the download content URI by appending a download path to the provider's base URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadContract implements BaseColumns  {

	private DownloadContract() {
	    	
    }
	
	public static final Uri DOWNLOAD_URI = Uri.withAppendedPath(ReaderContract.CONTENT_URI, ""
            + "/download");
	
}
