/*
 * Keeps downloaded books in a SQLite "download" table and their parts in a "fascicle" table,
 * mapping rows to and from DownloadTask and BookDownloadTask objects. All instances share one
 * static database handle, opened through DatabaseHelper by the first instance constructed. Each
 * read or write first calls isDatabaseBusy: a closed handle is reopened, and when the current
 * thread already holds the database lock the method skips its work and returns its default (-1,
 * null or nothing). Reads map columns by position, so the column order of both tables and of their
 * left join must match the indexes used here.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.util.PinyinHelper;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadDatabase {

    /**
     * Static so every instance uses the same connection; only the first constructed instance opens
     * it.
     */
    private static SQLiteDatabase db = null;

    /**
     * Each instance builds its own helper, but it is only used to open the shared handle when that
     * handle is null or closed.
     */
    private SQLiteOpenHelper dbHelper = null;

    private Context context = null;

    public DownloadDatabase(Context context)
    {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
        if (db == null)
        {
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the shared handle but keeps the reference; the next lock check through any instance
     * reopens it.
     */
    public static void closeDatabase()
    {
        if (db != null)
        {
            db.close();
        }
    }
    
    /**
     * Reopens the shared handle with this instance's helper if it was closed, then reports whether
     * this thread already holds the SQLite lock; callers treat true as a reason to skip the
     * operation.
     */
    private boolean isDatabaseBusy(){
        if (!db.isOpen() ){
            db = dbHelper.getWritableDatabase();
        }
        return db.isDbLockedByCurrentThread();
    }

    /**
     * 插入一本书
     * 
     * @param download
     * @return
     */
    public synchronized long insertDownload(DownloadTask download)
    {
        // Copies every stored DownloadTask field except id, which is not written on insert.
        ContentValues cv = new ContentValues();
        cv.put("name", download.name);
        cv.put("type", download.type);
        cv.put("size", download.size);
        cv.put("uri", download.uri);
        cv.put("download_time", download.downloadTime);
        cv.put("content_id", download.contentId);
        cv.put("content_name", download.contentName);
        cv.put("path", download.path);
        cv.put("send_url", download.sendUrl);
        cv.put("download_size", download.downloadSize);
        cv.put("image_path", download.imagePath);
        cv.put("charge_mode", download.chargeMode);
        cv.put("content_type", download.contentType);
        cv.put("chapter_id", download.chapterId);
        cv.put("speed", download.speed);
        cv.put("image_uri", download.imageUri);
        cv.put("chapter_name", download.chapterName);
        cv.put("page",download.page);
        cv.put("desc",download.desc);
        // The initial column stores the index letter PinyinHelper derives from the book name.
        cv.put("initial", PinyinHelper.getInstance().getIndexLetter(download.name));
        // Stamped with the current wall-clock milliseconds; updateDownload leaves this column
        // alone, while updateDownloadWithFascicles restamps it.
        cv.put("update_order", System.currentTimeMillis());
        cv.put("mime_type", download.mimeType);
        // New rows always start with the read progress string "0.0%".
        cv.put("read_progress", "0.0%");
        long row = -1;
        // Returns -1 both when the lock check fails and when SQLite's insert fails, so callers
        // cannot tell the two apart.
        if (isDatabaseBusy()){
            row = -1;
        }
        else {
            row = db.insert("download", null, cv);
        }
        
        return row;
    }
    
    /**
     * 更新书
     * 
     * @param download
     * @return
     */
    public synchronized int updateDownload(DownloadTask download)
    {
        // Writes the same columns as insertDownload except update_order and read_progress, so an
        // update keeps the row's sort stamp and its reading progress.
        ContentValues cv = new ContentValues();
        cv.put("name", download.name);
        cv.put("type", download.type);
        cv.put("size", download.size);
        cv.put("uri", download.uri);
        cv.put("download_time", download.downloadTime);
        cv.put("content_id", download.contentId);
        cv.put("content_name", download.contentName);
        cv.put("path", download.path);
        cv.put("send_url", download.sendUrl);
        cv.put("download_size", download.downloadSize);
        cv.put("image_path", download.imagePath);
        cv.put("charge_mode", download.chargeMode);
        cv.put("content_type", download.contentType);
        cv.put("chapter_id", download.chapterId);
        cv.put("speed", download.speed);
        cv.put("image_uri", download.imageUri);
        cv.put("chapter_name", download.chapterName);
        cv.put("page",download.page);
        cv.put("desc",download.desc);
        cv.put("initial", PinyinHelper.getInstance().getIndexLetter(download.name));
        cv.put("mime_type", download.mimeType);

        int row = -1;
        if (isDatabaseBusy()){
            row = -1;
        }
        else {
            // Matches on _id, so download.id must come from a row read earlier; the result is the
            // number of rows changed, 0 when no row has that id.
            row = db.update("download", cv, "_id = ?", new String[] { String.valueOf(download.id) });
        }
        return row;
    }

    public synchronized  DownloadTask queryDownloadByContentId(String contentId)
    {
        return queryDownloadByContentAndChapter(contentId, null);
    }

    /**
     * Returns null when the lock check fails or no row matches.
     */
    public synchronized  DownloadTask queryDownloadByContentAndChapter(String contentId, String chapterId)
    {
        DownloadTask result = null;
        String sql = null;
        Cursor queryResults = null;
        
        if (isDatabaseBusy()){
        }
        else {
        // With a null chapterId the query matches on content id alone, so a row for any chapter of
        // that content can match.
        if(chapterId!=null){
            sql = "select * from download where content_id=? and chapter_id=?";
            String[] params = new String[] { contentId,chapterId };
            queryResults = db.rawQuery(sql, params);
        }else{
            sql = "select * from download where content_id = ?";
            String[] params = new String[] { contentId };
            queryResults = db.rawQuery(sql, params);
        }

        if (queryResults != null)
        {
            // Every row overwrites result, so when several rows match, the last one the cursor
            // returns wins.
            while (queryResults.moveToNext())
            {
                result = new DownloadTask();
                // Column indexes assume the download table's column order. Index 21 is
                // never read.
                result.id = queryResults.getInt(0);
                result.name = queryResults.getString(1);
                result.type = queryResults.getInt(2);
                result.size = queryResults.getString(3);
                result.uri = queryResults.getString(4);
                result.contentId = queryResults.getString(5);
                result.contentName = queryResults.getString(6);
                result.downloadTime = queryResults.getLong(7);
                result.path = queryResults.getString(8);
                result.sendUrl = queryResults.getString(9);
                result.downloadSize = queryResults.getInt(10);
                result.imagePath = queryResults.getString(11);
                result.chargeMode = queryResults.getInt(12);
                result.contentType = queryResults.getString(13);
                result.chapterId = queryResults.getString(14);
                result.speed = queryResults.getString(15);
                result.imageUri = queryResults.getString(16);
                result.chapterName = queryResults.getString(17);
                result.page = queryResults.getInt(18);
                result.desc = queryResults.getString(19);
                result.initial = queryResults.getString(20);
                result.mimeType = queryResults.getString(22);
                result.readProgress = queryResults.getString(23);
                result.fromDatabase = true;
            }
            queryResults.close();
        }
        }
        
        return result;
    }

    /**
     * 查询多本书
     * 
     * @param where
     * @param selectionArgs
     * @param orderBy
     * @return
     */
    public synchronized List queryDownloadList(String where, String[] selectionArgs, String orderBy, boolean isDesc)
    {
        // Stays null when the lock check fails; otherwise an empty list means no row matched.
        List downloadList = null;
        Cursor queryResults = null;

        if (isDatabaseBusy()){
        }
        else {
        downloadList = new ArrayList();

        String sql = "select * from download where ";
        // where is appended verbatim after "where ", so it must be a non-empty condition; its ?
        // placeholders are bound from selectionArgs in order.
        sql += where;

        // isDesc only has an effect when orderBy is given.
        if (orderBy != null)
        {
            sql += (" order by " + orderBy);
            if (isDesc)
            {
                sql += " desc ";
            }
        }
        // Unlike the single-row query, each row becomes its own entry and also gets a derived
        // coverImage.
        queryResults = db.rawQuery(sql, selectionArgs);
        if (queryResults != null)
        {
            while (queryResults.moveToNext())
            {
                DownloadTask d = new DownloadTask();
                d.id = queryResults.getInt(0);
                d.name = queryResults.getString(1);
                d.type = queryResults.getInt(2);
                d.size = queryResults.getString(3);
                d.contentId = queryResults.getString(5);
                d.contentName = queryResults.getString(6);
                d.downloadTime = queryResults.getLong(7);
                d.path = queryResults.getString(8);
                d.sendUrl = queryResults.getString(9);
                d.downloadSize = queryResults.getInt(10);
                d.imagePath = queryResults.getString(11);
                d.chargeMode = queryResults.getInt(12);
                d.contentType = queryResults.getString(13);
                d.chapterId= queryResults.getString(14);
                d.uri = queryResults.getString(4);
                d.speed = queryResults.getString(15);
                d.imageUri = queryResults.getString(16);
                d.chapterName = queryResults.getString(17);
                d.page = queryResults.getInt(18);
                d.desc = queryResults.getString(19);
                d.initial = queryResults.getString(20);
                d.mimeType = queryResults.getString(22);
                d.readProgress = queryResults.getString(23);
                if("".equals(d.imageUri) || "null".equals(d.imageUri) || d.imageUri == null || !d.imageUri.contains("http://")){
                	d.coverImage = d.imagePath;
                }else{
                	d.coverImage = d.imageUri;
                }
                d.fromDatabase = true;
                downloadList.add(d);
            }
            queryResults.close();
        }
        }
        
        return downloadList;
    }

    /**
     * 根据条件删除下载内容
     * 
     * @param whereClause
     * @param whereArgs
     */
    public void deleteDownloads(String whereClause, String[] whereArgs)
    {
        // Not synchronized, unlike most methods here; when the lock check passes, every download
        // row matching whereClause is deleted, and a null whereClause deletes all rows.
        if (isDatabaseBusy()){
        }
        else {
        db.delete("download", whereClause, whereArgs);
        }
    }

    /**
     * 插入一本带分册信息的书
     * 
     * @param download
     * @return
     */
    public synchronized long insertDownloadWithFascicles(DownloadTask download)
    {
        long row = -1;
        if (isDatabaseBusy()){
        }
        else {
        // Type, size, path, download_size and mime_type are left out of the book row here.
        ContentValues cv = new ContentValues();
        cv.put("name", download.name);
        cv.put("uri", download.uri);
        cv.put("download_time", download.downloadTime);
        cv.put("content_id", download.contentId);
        cv.put("content_name", download.contentName);
        cv.put("image_path", download.imagePath);
        cv.put("charge_mode", download.chargeMode);
        cv.put("content_type", download.contentType);
        cv.put("chapter_id", download.chapterId);
        cv.put("speed", download.speed);
        cv.put("image_uri", download.imageUri);
        cv.put("chapter_name", download.chapterName);
        cv.put("page",download.page);
        cv.put("desc",download.desc);
        cv.put("initial", PinyinHelper.getInstance().getIndexLetter(download.name));
        cv.put("update_order", System.currentTimeMillis());
        cv.put("send_url", download.sendUrl);

        // Only the book row's id is returned; results of the per-part inserts below are not
        // checked.
        row = db.insert("download", null, cv);

        // download.chapters must be non-null, and each entry is cast to BookDownloadTask.
        List fascicles = download.chapters;
        Iterator itr = fascicles.iterator();
        while(itr.hasNext()){
            BookDownloadTask fascicle=(BookDownloadTask)itr.next();

            // The same ContentValues is cleared and refilled for each part, so no book columns
            // carry over into the fascicle row.
            cv.clear();
            cv.put("content_id", download.contentId);
            // Fascicle columns are filled from BookDownloadTask fields in this pairing (cdnUrl
            // into fascicle_id, backupUrl into fascicle_name, and so on); the join queries read
            // them back in the same pairing.
            cv.put("fascicle_id", fascicle.cdnUrl);
            cv.put("fascicle_name", fascicle.backupUrl);
            cv.put("path", fascicle.encryptKey);
            cv.put("url", fascicle.subId);
            cv.put("size", fascicle.dir);
            cv.put("download_size", fascicle.priority);
            cv.put("status", fascicle.groupStatus);
            cv.put("mime_type", fascicle.fileName);

            db.insert("fascicle", null, cv);
        }
        }

        return row;
    }

    /**
     * 更新带分册信息的书信息
     * 
     * @param download
     * @return
     */
    public synchronized int updateDownloadWithFascicles(DownloadTask download)
    {
        ContentValues cv = new ContentValues();
        cv.put("download_size", download.downloadSize);
        cv.put("size", download.size);
        cv.put("type", download.type);
        cv.put("name", download.name);
        cv.put("uri", download.uri);
        cv.put("download_time", download.downloadTime);
        cv.put("content_id", download.contentId);
        cv.put("content_name", download.contentName);
        cv.put("image_path", download.imagePath);
        cv.put("charge_mode", download.chargeMode);
        cv.put("content_type", download.contentType);
        cv.put("chapter_id", download.chapterId);
        cv.put("speed", download.speed);
        cv.put("image_uri", download.imageUri);
        cv.put("chapter_name", download.chapterName);
        cv.put("page",download.page);
        cv.put("desc",download.desc);
        cv.put("initial", PinyinHelper.getInstance().getIndexLetter(download.name));
        cv.put("update_order", System.currentTimeMillis());
        cv.put("send_url", download.sendUrl);

        int row = -1;
        if (isDatabaseBusy()){
        }
        else {
        // The book row is updated by _id first; the part loop below then reassigns row.
        row = db.update("download", cv, "_id = ?", new String[] { String.valueOf(download.id) });

        List fascicles = download.chapters;
        Iterator itr = fascicles.iterator();
        while(itr.hasNext()){
            BookDownloadTask fascicle=(BookDownloadTask)itr.next();

            cv.clear();
            cv.put("content_id", download.contentId);
            cv.put("fascicle_id", fascicle.cdnUrl);
            cv.put("fascicle_name", fascicle.backupUrl);
            cv.put("path", fascicle.encryptKey);
            cv.put("url", fascicle.subId);
            cv.put("size", fascicle.dir);
            cv.put("download_size", fascicle.priority);
            cv.put("status", fascicle.groupStatus);
            cv.put("mime_type", fascicle.fileName);

            // Each part is matched by fascicle_id against its cdnUrl; the method returns the count
            // from the last part's update, or the book update's count when chapters is empty, and
            // a part with no existing row is not inserted.
            row = db.update("fascicle", cv, "fascicle_id = ?",
                    new String[] { String.valueOf(fascicle.cdnUrl) });
        }
        }

        return row;
    }

    /**
     * 插入一个分册
     * 
     * @param fascicle
     * @return
     */
    public synchronized long insertFascicle(BookDownloadTask fascicle)
    {
        // Stays -1 when the lock check fails; otherwise it holds SQLite's insert result.
        long row = -1;
        if (isDatabaseBusy()){
        }
        else {
        ContentValues cv = new ContentValues();
        cv.put("content_id", fascicle.contentId);
        cv.put("fascicle_id", fascicle.cdnUrl);
        cv.put("fascicle_name", fascicle.backupUrl);
        cv.put("path", fascicle.encryptKey);
        cv.put("url", fascicle.subId);
        cv.put("size", fascicle.dir);
        cv.put("download_size", fascicle.priority);
        cv.put("status", fascicle.groupStatus);
        cv.put("mime_type", fascicle.fileName);

        row = db.insert("fascicle", null, cv);
        }

        return row;
    }

    /**
     * 查询多本书带分册信息
     * 
     * @param where
     * @param selectionArgs
     * @param orderBy
     * @return
     */
    public synchronized List queryDownloadsWithFascicles(String where, String[] selectionArgs,
            String orderBy)
    {
        List downloadList = null; 
        Cursor queryResults = null;

        if (isDatabaseBusy()){
        }
        else {
        downloadList = new ArrayList();

        // Book columns come first in each joined row, so part columns are read at higher indexes
        // (26 to 33 below); when a book has no part, the left join fills those with null.
        String sql = "select * from download left join fascicle on download.content_id = fascicle.content_id where ";
        sql += where;

        // There is no desc flag here; orderBy can carry its own direction.
        if (orderBy != null)
        {
            sql += (" order by " + orderBy);
        }
        queryResults = db.rawQuery(sql, selectionArgs);
        if (queryResults != null)
        {
            while (queryResults.moveToNext())
            {
                // Index 5 is the book's content_id, used to find an entry already built for the
                // same book.
                String contentId = queryResults.getString(5);

                // 同一本书的多个分册合并到同一条记录中
                DownloadTask d = null;
                Iterator itr = downloadList.iterator();

                // Linear search over the entries built so far, so all joined rows of one book
                // update a single DownloadTask.
                while(itr.hasNext()){
                    DownloadTask temp = (DownloadTask)itr.next();
                    if(temp.contentId.equals(contentId)){
                        d = temp;
                        break;
                    }
                }

                if(d==null){
                    d = new DownloadTask();
                    downloadList.add(d);
                }
                // Book fields are rewritten on every joined row of the same book, so the values
                // from its last row remain.
                d.id = queryResults.getInt(0);
                d.name = queryResults.getString(1);
                d.type = queryResults.getInt(2);
                d.size = queryResults.getString(3);
                d.contentId = queryResults.getString(5);
                d.contentName = queryResults.getString(6);
                d.downloadTime = queryResults.getLong(7);
                d.path = queryResults.getString(8);
                d.sendUrl = queryResults.getString(9);
                d.downloadSize = queryResults.getInt(10);
                d.imagePath = queryResults.getString(11);
                d.chargeMode = queryResults.getInt(12);
                d.contentType = queryResults.getString(13);
                d.chapterId = queryResults.getString(14);
                d.uri = queryResults.getString(4);
                d.speed = queryResults.getString(15);
                d.imageUri = queryResults.getString(16);
                d.chapterName = queryResults.getString(17);
                d.page = queryResults.getInt(18);
                d.desc = queryResults.getString(19);
                d.initial = queryResults.getString(20);
                d.mimeType = queryResults.getString(22);
                d.readProgress = queryResults.getString(23);
                if("".equals(d.imageUri) || "null".equals(d.imageUri) || d.imageUri == null || !d.imageUri.contains("http://")){
                	d.coverImage = d.imagePath;
                }else{
                	d.coverImage = d.imageUri;
                }
                d.fromDatabase = true;

                // A part object is built for every joined row, but it is kept only when its path
                // column is set.
                BookDownloadTask fascicle=new BookDownloadTask();
                fascicle.cdnUrl = queryResults.getString(26);
                fascicle.backupUrl = queryResults.getString(27);
                fascicle.encryptKey = queryResults.getString(28);
                fascicle.subId = queryResults.getString(29);
                fascicle.dir = queryResults.getString(30);
                fascicle.priority = queryResults.getInt(31);
                fascicle.groupStatus = queryResults.getInt(32);
                fascicle.fileName = queryResults.getString(33);

                // encryptKey holds the fascicle path column; it is null when the left join found
                // no part, in which case only the book fields are kept.
                if(fascicle.encryptKey!=null){
                    d.chapters.add(fascicle);
                }else{
                    d.type = queryResults.getInt(2);
                    d.size = queryResults.getString(3);                    
                    d.path = queryResults.getString(8);
                    d.sendUrl = queryResults.getString(9);
                    d.downloadSize = queryResults.getInt(10);
                    d.mimeType = queryResults.getString(22);
                }
            }

            queryResults.close();
        }
        }
        
        return downloadList;
    }

    /**
     * 查询带分册信息的单本书详细信息
     * 
     * @param contentId
     * @return
     */
    public DownloadTask queryDownloadWithFascicles(String contentId)
    {
        DownloadTask download = null; 
        Cursor queryResults = null;

        // Not synchronized. Returns null without querying for a null or empty contentId, when the
        // lock check fails, or when no book row matches.
        if (StringUtils.isEmpty(contentId) || isDatabaseBusy()){
            
        }else {
        String sql = "select * from download left join fascicle on download.content_id = fascicle.content_id where download.content_id=?";
        queryResults = db.rawQuery(sql, new String[] { contentId });
        if (queryResults != null)
        {
            while (queryResults.moveToNext())
            {
                // Book fields come from the first joined row only; speed and mimeType are not read
                // here.
                if(download==null){
                    download = new DownloadTask();

                    download.id = queryResults.getInt(0);
                    download.name = queryResults.getString(1);
                    download.type = queryResults.getInt(2);
                    download.size = queryResults.getString(3);
                    download.uri = queryResults.getString(4);
                    download.contentId = queryResults.getString(5);
                    download.contentName = queryResults.getString(6);
                    download.downloadTime = queryResults.getLong(7);
                    download.path = queryResults.getString(8);
                    download.sendUrl = queryResults.getString(9);
                    download.downloadSize = queryResults.getInt(10);
                    download.imagePath = queryResults.getString(11);
                    download.chargeMode = queryResults.getInt(12);
                    download.contentType = queryResults.getString(13);
                    download.chapterId = queryResults.getString(14);
                    download.imageUri = queryResults.getString(16);
                    download.chapterName = queryResults.getString(17);
                    download.page = queryResults.getInt(18);
                    download.desc = queryResults.getString(19);
                    download.initial = queryResults.getString(20);
                    download.readProgress = queryResults.getString(23);
                    if("".equals(download.imageUri) || "null".equals(download.imageUri) || download.imageUri == null || !download.imageUri.contains("http://")){
                    	download.coverImage = download.imagePath;
                    }else{
                    	download.coverImage = download.imageUri;
                    }
                    download.fromDatabase = true;
                }
                BookDownloadTask fascicle=new BookDownloadTask();
                fascicle.cdnUrl = queryResults.getString(26);
                // The part's contentId is read from the book's content_id at index 5, so it is set
                // on any row; the cdnUrl check is what leaves out join rows with no part.
                fascicle.contentId = queryResults.getString(5);
                fascicle.backupUrl = queryResults.getString(27);
                fascicle.encryptKey = queryResults.getString(28);
                fascicle.subId = queryResults.getString(29);
                fascicle.dir = queryResults.getString(30);
                fascicle.priority = queryResults.getInt(31);
                fascicle.groupStatus = queryResults.getInt(32);
                fascicle.fileName = queryResults.getString(33);
                if(fascicle.contentId!=null && fascicle.cdnUrl!=null){
                	download.chapters.add(fascicle);
                }
            }

            queryResults.close();
        }
        }
        return download;
    }

    /**
     * 删除指定的书及其分册
     * 
     * @param contentId
     */
    public synchronized void deleteDownloadAndFascicles(String contentId,String chapterId,int containerId)
    {
        if (isDatabaseBusy()){
        }
        else {            
            // Parts are removed by content id and the book row by _id, so containerId must be the
            // book row's _id; the two statements run without a transaction.
            String sql = "delete from fascicle where content_id=?";
            db.execSQL(sql, new Object[] { contentId });
            // containerId is an int, so it is concatenated into the statement as a plain number.
            sql = "delete from download where _id = "+containerId;
            db.execSQL(sql);
        }
    }

}
