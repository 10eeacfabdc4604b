/*
 * Supplies the content URI for the catalog table by appending a catalog path to the reader
 * provider's base URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CatalogContract implements BaseColumns  {

    private CatalogContract() {
    	
    }

    /**
     * The uri associated with the catalog table.
     */
    public static final Uri CATALOG_URI = Uri.withAppendedPath(ReaderContract.CONTENT_URI, ""
            + "/catalog");

}
