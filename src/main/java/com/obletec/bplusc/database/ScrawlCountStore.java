package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.database.entity.ClickRecord;

/** The "scrawlcount" table: one row of guide flags and versions (ClickRecord). */
public class ScrawlCountStore {
	private static final String TABLE = "scrawlcount";
	private static final String[] COLUMNS = { "user_id", "user_clicked_falg", "user_comic_clicked_falg",
			"user_magzine_clicked_falg", "user_bookshelf_clicked_falg", "user_book_clicked_falg",
			"user_mnpaper_clicked_falg", "user_mnpaper_menu_clicked_falg", "client_version",
			"comic_client_version", "magzine_client_version", "bookshelf_client_version", "book_client_version",
			"mnpaper_client_version", "mnpaper_menu_client_version" };

	private final DatabaseHelper helper;

	public ScrawlCountStore(Context context) {
		helper = new DatabaseHelper(context);
	}

	/** The stored row, or null before the first insert. */
	public ClickRecord queryRecord() {
		Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ClickRecord r = new ClickRecord();
			int i = 0;
			r.userId = c.getString(i++);
			r.userClicked = c.getString(i++);
			r.comicClicked = c.getString(i++);
			r.magazineClicked = c.getString(i++);
			r.bookshelfClicked = c.getString(i++);
			r.bookClicked = c.getString(i++);
			r.mnpaperClicked = c.getString(i++);
			r.mnpaperMenuClicked = c.getString(i++);
			r.clientVersion = c.getString(i++);
			r.comicClientVersion = c.getString(i++);
			r.magazineClientVersion = c.getString(i++);
			r.bookshelfClientVersion = c.getString(i++);
			r.bookClientVersion = c.getString(i++);
			r.mnpaperClientVersion = c.getString(i++);
			r.mnpaperMenuClientVersion = c.getString(i);
			return r;
		} finally {
			c.close();
		}
	}

	/** One column of the stored row, or null. */
	public String queryField(String column) {
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { column }, null, null, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public long insertRecord(ClickRecord r) {
		String[] values = { r.userId, r.userClicked, r.comicClicked, r.magazineClicked, r.bookshelfClicked,
				r.bookClicked, r.mnpaperClicked, r.mnpaperMenuClicked, r.clientVersion, r.comicClientVersion,
				r.magazineClientVersion, r.bookshelfClientVersion, r.bookClientVersion, r.mnpaperClientVersion,
				r.mnpaperMenuClientVersion };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			cv.put(COLUMNS[i], values[i]);
		}
		return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int updateRecord(ContentValues values, String where, String[] whereArgs) {
		return helper.getWritableDatabase().update(TABLE, values, where, whereArgs);
	}
}
