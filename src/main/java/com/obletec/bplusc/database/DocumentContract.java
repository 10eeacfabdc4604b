/*
 * Supplies the document content URI by appending a document path to the provider's base URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DocumentContract implements BaseColumns {

	private DocumentContract() {
	}

	public static final Uri DOCUMENT_URI = Uri.withAppendedPath(ReaderContract.CONTENT_URI, ""
            + "/document");
}
