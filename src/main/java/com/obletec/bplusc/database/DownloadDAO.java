/*
 * Wraps the download and fascicle tables of the DatabaseHelper database. The constructor opens one
 * writable database that every method then shares, so each instance holds an open connection for
 * as long as it is used. Query methods turn cursor rows into DownloadTask objects, path maps or
 * lists, and close their cursor in a finally block. Most methods catch exceptions, print them and
 * fall back to 0, false or whatever rows were gathered before the error. fillMissingInitials reads
 * rows and writes them back through updateDownloads, and queryDownloadsByFilter uses containsItem
 * to drop repeated titles.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.util.DownloadColumns;
import com.obletec.bplusc.util.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadDAO {
    private Context context;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public DownloadDAO(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
        database = helper.getWritableDatabase();
    }

    /**
     * Linear scan that compares title against each task's contentId, not its name; a null or empty
     * list or title gives false.
     */
    private boolean containsItem(List list, String title) {
        if (list != null && list.size() != 0 && title != null
                && !"".equals(title)) {
            DownloadTask dt = null;
            for (int i = 0; i < list.size(); i++) {
                dt = (DownloadTask) list.get(i);
                if (!title.equals(dt.contentId)) {
                    continue;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the number of rows changed, or 0 if the update throws.
     */
    public int updateDownloads(ContentValues values, String where,
            String[] whereArgs) {
        int modifiedCount = 0;
        try {
            modifiedCount = database.update("download", values, where,
                    whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modifiedCount;
    }

    /**
     * Rows map to DownloadTask by fixed position, so these indexes must follow the order of
     * DownloadColumns.COLUMNS; positions 15 and 21 are not read. A failure partway returns the
     * rows read so far.
     */
    public List queryDownloads(String where, String[] whereArgs, String orderBy) {
        List maps = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.query("download", DownloadColumns.COLUMNS,
                    where, whereArgs, null, null, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.id = cursor.getInt(0);
                    downloadTask.name = cursor.getString(1);
                    downloadTask.type = cursor.getInt(2);
                    downloadTask.size = cursor.getString(3);
                    downloadTask.uri = cursor.getString(4);
                    downloadTask.contentId = cursor.getString(5);
                    downloadTask.contentName = cursor.getString(6);
                    downloadTask.downloadTime = cursor.getLong(7);
                    downloadTask.path = cursor.getString(8);
                    downloadTask.sendUrl = cursor.getString(9);
                    downloadTask.downloadSize = cursor.getInt(10);
                    downloadTask.imagePath = cursor.getString(11);
                    downloadTask.chargeMode = cursor.getInt(12);
                    downloadTask.contentType = cursor.getString(13);
                    downloadTask.chapterId = cursor.getString(14);
                    downloadTask.imageUri = cursor.getString(16);
                    downloadTask.chapterName = cursor.getString(17);
                    downloadTask.page = cursor.getInt(18);
                    downloadTask.desc = cursor.getString(19);
                    downloadTask.initial = cursor.getString(20);
                    downloadTask.mimeType = cursor.getString(22);
                    downloadTask.readProgress = cursor.getString(23);
                    if ("".equals(downloadTask.imageUri)
                            || "null".equals(downloadTask.imageUri)
                            || downloadTask.imageUri == null
                            || !downloadTask.imageUri.contains("http://")) {
                        downloadTask.coverImage = downloadTask.imagePath;
                    } else {
                        downloadTask.coverImage = downloadTask.imageUri;
                    }

                    downloadTask.fromDatabase = true;

                    maps.add(downloadTask);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maps;
    }

    /**
     * Fills the initial column for rows where it is null or empty, using the index letter
     * PinyinHelper derives from the name at position 1.
     */
    public void fillMissingInitials() {
        Cursor cursor = null;
        try {
            cursor = database.query("download", DownloadColumns.COLUMNS,
                    "initial IS NULL or initial=''", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    // The value at position 0 is read as text and spliced into the _id filter, so
                    // each update targets the row under the cursor.
                    String id = cursor.getString(0);
                    String title = cursor.getString(1);
                    cv.put("initial",
                            PinyinHelper.getInstance().getIndexLetter(title));
                    // Each row is written while the query cursor is still open, one update per row
                    // with no enclosing transaction.
                    updateDownloads(cv, "_id=" + id, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when at least one fascicle row has this content_id; a query error also yields false.
     */
    public boolean hasFascicle(String resourceId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append("fascicle").append(" where ")
                .append("content_id").append(" = ")
                .append("?");

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql.toString(), new String[] { resourceId });
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // returns false if no matching download exists
    public boolean existsDownload(String where, String[] whereArgs) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            // Errors are caught as well, so false can also mean that the query failed.
            cursor = database.query("download", DownloadColumns.COLUMNS,
                    where, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Keys are the path values of matching rows, each mapped to true, so duplicate paths collapse
     * into one entry and the map works as a set for lookups.
     */
    public HashMap queryPaths(String where, String[] whereArgs) {
        HashMap hasMap = new HashMap();
        Cursor cursor = null;
        try {
            cursor = database.query("download", new String[] { "path" },
                    where,
                    whereArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    hasMap.put(cursor.getString(cursor.getColumnIndex("path")),
                            true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasMap;
    }

    /**
     * Collects the path of every fascicle row for the resource in query order. Duplicates are
     * kept, and an error returns the paths read before it.
     */
    public List queryFasciclePaths(String resourceId) {
        List paths = new ArrayList();
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("path").append(" from ")
                .append("fascicle").append(" where ")
                .append("content_id").append(" = ")
                .append("?");

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql.toString(), new String[] { resourceId });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * Same mapping as queryDownloads, except that content types 2, 5 and 6 keep only the first row
     * per contentId in orderBy order, so the order decides which copy survives.
     */
    public List queryDownloadsByFilter(String where, String[] whereArgs,
            String orderBy) {
        List maps = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.query("download", DownloadColumns.COLUMNS,
                    where, whereArgs, null, null, orderBy);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    DownloadTask downloadTask = new DownloadTask();
                    // These two columns are read first because they decide whether the row is
                    // skipped before the rest is mapped.
                    downloadTask.contentId = cursor.getString(5);
                    downloadTask.contentType = cursor.getString(13);
                    // entries of type 2, 5 or 6 are listed only once per title
                    if (("2".equals(downloadTask.contentType)
                            || "5".equals(downloadTask.contentType) || "6"
                                .equals(downloadTask.contentType))
                            && containsItem(maps, downloadTask.contentId)) {
                        // containsItem scans the list built so far. For example, a second row with
                        // contentType "5" and contentId "A" is dropped once the first such row has
                        // been added.
                        continue;
                    }
                    downloadTask.id = cursor.getInt(0);
                    downloadTask.name = cursor.getString(1);
                    downloadTask.type = cursor.getInt(2);
                    downloadTask.size = cursor.getString(3);
                    downloadTask.uri = cursor.getString(4);
                    downloadTask.contentName = cursor.getString(6);
                    downloadTask.downloadTime = cursor.getLong(7);
                    downloadTask.path = cursor.getString(8);
                    downloadTask.sendUrl = cursor.getString(9);
                    downloadTask.downloadSize = cursor.getInt(10);
                    downloadTask.imagePath = cursor.getString(11);
                    downloadTask.chargeMode = cursor.getInt(12);
                    downloadTask.chapterId = cursor.getString(14);
                    downloadTask.imageUri = cursor.getString(16);
                    downloadTask.chapterName = cursor.getString(17);
                    downloadTask.page = cursor.getInt(18);
                    downloadTask.desc = cursor.getString(19);
                    downloadTask.initial = cursor.getString(20);
                    downloadTask.mimeType = cursor.getString(22);
                    downloadTask.readProgress = cursor.getString(23);
                    // Same cover choice as in queryDownloads.
                    if ("".equals(downloadTask.imageUri)
                            || "null".equals(downloadTask.imageUri)
                            || downloadTask.imageUri == null
                            || !downloadTask.imageUri.contains("http://")) {
                        downloadTask.coverImage = downloadTask.imagePath;
                    } else {
                        downloadTask.coverImage = downloadTask.imageUri;
                    }

                    downloadTask.fromDatabase = true;

                    maps.add(downloadTask);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maps;
    }

    /**
     * Sets type to 1 on every row whose type is not 3. Rows with a NULL type are left unchanged,
     * because the comparison is not true for NULL. Only SQLException is caught here.
     */
    public void resetDownloadTypes() {
        try {
            String DOWNLOADING_TYPE = "3";
            String sql = "update download set type = 1 where type <> "
                    + DOWNLOADING_TYPE;
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * A null where removes every row of the table, as SQLiteDatabase.delete does; errors are
     * printed and otherwise ignored.
     */
    public void deleteDownloads(String where, String[] whereArgs) {
        try {
            database.delete("download", where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Same rules as deleteDownloads, applied to the fascicle table.
     */
    public void deleteFascicles(String where, String[] whereArgs) {
        try {
            database.delete("fascicle", where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

}
