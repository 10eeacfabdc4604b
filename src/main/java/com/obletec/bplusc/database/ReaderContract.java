package com.obletec.bplusc.database;

import android.net.Uri;

/**
 * Holds the base content URI of the reader's ContentProvider.
 *
 */
public final class ReaderContract {

	/**
     * The authority for this ContentProvider.
     */
    private static final String AUTHORITY = "com.renvilia.reader.qljx";

    /**
     * The content provider scheme.
     */
    private static final String SCHEME_CONTENT = "content";

    /**
     * The Uri for this ContentProvider.
     */
    public static final Uri CONTENT_URI = Uri.parse(SCHEME_CONTENT + "://" + AUTHORITY);
	
    /**
     * Constructor.
     */
    private ReaderContract() {
    	
    }
    
}
