/*
 * Defines one shared, ordered array of the column names that make up a download record, beginning
 * with the _id key column.
 */
package com.obletec.bplusc.util;

public class DownloadColumns {
	public static final String[] COLUMNS = new String[] {
		"_id",
		"name",
		"type",
		"size",
		"uri",
		"content_id",
		"content_name",
		"download_time",
		"path",
		"send_url",
		"download_size",
		"image_path",
		"charge_mode",
		"content_type",
		"chapter_id",
		"speed",
		"image_uri",
		"chapter_name",
		"page",
		"desc",
		"initial",
		"update_order",
		"mime_type",
		"read_progress"};
	
}
