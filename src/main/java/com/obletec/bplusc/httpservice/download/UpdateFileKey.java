/*
 * Keys for stored update-file sizes, looked up by their names.
 */
package com.obletec.bplusc.httpservice.download;

enum UpdateFileKey {
	UPDATE_FILE_TOTAL_SIZE, UPDATE_FILE_DOWNLOAD_SIZE;
}
