/*
 * Keeps a small store of reading bookmarks in the SQLite table systembookmark, reached through one
 * shared instance that opens the database once and keeps it in a field. Each written row gets an
 * update_order stamp, which is zero-padded date-time text. saveBookmark trims the table to the
 * five newest stamps, and replaceBookmarks inserts at most five rows; both read methods return
 * rows newest first as ItemContainer lists. Rows carry a user column filled from the login model,
 * so rows saved under the default user can later be moved to the logged-in user. isDownloaded
 * consults the download and fascicle tables so replaceBookmarks can skip content whose download
 * has finished.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.database.entity.ItemContainer;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.DownloadColumns;
import com.obletec.bplusc.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemBookmarkDao {
    
    /**
     * Caps rows in three places: trimBookmarks keeps the five newest stamps, getBookshelfBookmarks
     * binds it as the query limit, and replaceBookmarks stops inserting after five rows.
     */
    private static final int maxCount = 5;
    
    /**
     * User value that getDefaultUserBookmarks filters on and that migrateDefaultUser rewrites to
     * the logged-in user id.
     */
    private static final String defaultUser = "00001";
    /**
     * Set on the first getInstance call and cleared by release; the context passed on that first
     * call is the one kept until then.
     */
    private static SystemBookmarkDao instance;
    
    private SQLiteOpenHelper dbHelper;
    /**
     * Opened once in the constructor and used by the public reads and writes; isDownloaded instead
     * works on the database passed to it.
     */
    private SQLiteDatabase db;
    /**
     * Kept so the current user id can be fetched from LoginModel when rows are inserted or
     * migrated.
     */
    private Context context;
    
    private SystemBookmarkDao(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
        this.db = dbHelper.getReadableDatabase();
    }
    
    /**
     * Synchronized so two threads calling at once cannot each build a DAO and open a second
     * helper.
     */
    public static synchronized SystemBookmarkDao getInstance(Context context){
        if ( null == instance )
            instance = new SystemBookmarkDao(context);
        
        return instance;
    }
    
    /**
     * Cuts systembookmark back to the maxCount rows with the newest update_order stamps; errors
     * from the query or delete are swallowed.
     */
    private void trimBookmarks(SQLiteDatabase db) {
        Cursor cursor = null;
        
        try {
            StringBuilder selection = new StringBuilder();
            String sql = "select * from systembookmark";
            cursor = db.rawQuery(sql, null);
            // Nothing is deleted while the table holds five rows or fewer.
            if ( null != cursor && cursor.getCount() > maxCount ) {
                // With seven rows the inner select takes the five largest update_order values, min
                // picks the fifth newest, and the two older rows are deleted. Since stamps are
                // fixed-width yyyy/MM/dd HH:mm:ss text, text order matches time order. Rows
                // sharing the fifth newest stamp are all kept, so ties can leave more than five
                // rows.
                selection.append("delete from ").append("systembookmark")
                .append(" where ").append("update_order").append(" < ")
                .append("(select min(").append("update_order").append(") ")
                .append("from (select ").append("update_order")
                .append(" from ").append("systembookmark")
                .append(" order by ").append("update_order")
                .append(" desc limit ").append(maxCount).append("))");
                db.execSQL(selection.toString());
            }
        } 
        catch (Exception e) { 
        } 
        finally {
            cursor.close();
        }
    }
    
    /**
     * Reports whether the fascicle table has any row for the content id; a query error is printed
     * and yields false.
     */
    private boolean hasFascicle(SQLiteDatabase db, String contentID){
    	boolean bHasFascicle = false;
    	Cursor c = null;

    	StringBuilder selection = new StringBuilder();
    	selection.append("select").append(" * ").append("from ")
                     .append("fascicle").append(" where ")
                     .append("content_id").append(" = ?");

    	try{
    		c = db.rawQuery(selection.toString(), new String[]{ contentID });
    		if( (c != null) && (c.getCount() > 0) ){
    			bHasFascicle = true;
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	finally{
    		if( c != null ){
                c.close();
                c = null;
            }
    	}

        return bHasFascicle;
    }
    
    /**
     * Clearing instance makes the next getInstance build a new DAO and helper. The helper, and
     * with it the db opened by this instance, is closed here.
     */
    public void release() {
    	if (dbHelper != null)
    		dbHelper.close();
    	dbHelper = null;
        instance = null;
    }
    
    /**
     * Copies each item's chapterIndex into is_update of the bookshelf row with the same content
     * id; items without such a row change nothing.
     */
    public synchronized void updateBookshelfFlags( ItemContainer c ) {
        String table = "systembookmark";
        String whereClause = "add_to_bookshelf=? and " + "content_id=?";
        String tempContentId = "";
        Cursor cursor = null;
        
        db.beginTransaction();
        
        try {
            cursor = db.rawQuery("select * from " + "systembookmark" + " where add_to_bookshelf=1 ", null);
            // The per-item updates run only when at least one bookshelf row exists; otherwise the
            // transaction commits with no changes.
            if ( null != cursor && cursor.getCount() > 0 ) {
                for(int i = 0; i < c.getItemCount(); i++){
                	ItemWithDetail item = (ItemWithDetail)c.getItem(i);
                	tempContentId = item.contentId;
    	            String[] whereArgs = {"1", tempContentId};
    	            ContentValues values = new ContentValues();
    	            values.put("is_update", item.chapterIndex);
    	            db.update(table, values, whereClause, whereArgs);
                }
            }
            
            // An exception from the cast or an update skips this line, so endTransaction rolls
            // back every update made in the loop.
            db.setTransactionSuccessful();
        } 
        catch (Exception e) { 
        } 
        finally {
            if ( null != cursor )
                cursor.close();
            
            db.endTransaction();
        }
    }
    
    /**
     * Deletes every row for the content id, whatever its user or bookshelf flag.
     */
    public synchronized void removeBookmark(String contentId) {
        String sql = "delete from " + "systembookmark" + " where content_id=?";
        String[] args = { contentId };
        db.execSQL(sql, args);
    }

    /**
     * Inserts a row, or updates the existing row for contentId, stamps it with the current time,
     * then trims the table.
     */
    public synchronized void saveBookmark(String contentId, String contentName, int contentType,
            String chapterId, String chapterName, String smallLogo, String bigLogo, int position,
            String readProgress) { //insert or update

        // Uses the same fixed-width pattern as replaceBookmarks so that update_order sorts
        // correctly as text.
        String updateOrder = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)).format(new Date());
        String[] args = { contentId };
        Cursor cursor = db.rawQuery("select * from " + "systembookmark" + " where content_id=?", args);
        if (null != cursor) {
            // On both paths names are stored as given, since they are bound as parameters.
            if (cursor.getCount() > 0) { //update
                // The update path keeps stored values where an argument is null, and keeps stored
                // logos when the new one is null or blank; content_type and user are never changed
                // here.
                ContentValues values = new ContentValues();
                if(chapterId != null)
                	values.put("chapter_id", chapterId);
                if(chapterName != null)
                	values.put("chapter_name", chapterName);
                if(contentName != null)
                	values.put("content_name", contentName);

                values.put("position", position);
                values.put("update_order", updateOrder);
                // Saving resets is_update to 0, clearing any value updateBookshelfFlags copied in.
                values.put("is_update", 0);
                
                if (null != readProgress)
                    values.put("read_progress", readProgress);
                // always to bookshelf, no matter if already
                values.put("add_to_bookshelf", 1);
                if (null != smallLogo && smallLogo.trim().length() != 0)
                    values.put("small_logo", smallLogo);
                if (null != bigLogo && bigLogo.trim().length() != 0)
                    values.put("big_logo", bigLogo);
                db.update("systembookmark", values, "content_id = ?", args);
            } 
            else { //insert
            	// The insert path writes logos and read progress even when they are null, stores
            	// bookmark_id as NULL, and records the current login user.
            	ContentValues values = new ContentValues();
            	values.clear();      	
            	if(chapterId != null)
            		values.put("chapter_id", chapterId);
            	if(chapterName != null)
            		values.put("chapter_name", chapterName);
            	if(contentName != null)
            		values.put("content_name", contentName);
            	values.put("content_id", contentId);
            	values.put("content_type", contentType);
            	values.put("position", position);
            	values.put("small_logo", smallLogo);
            	values.put("big_logo", bigLogo);
            	values.put("update_order", updateOrder);
            	values.put("is_update", 0);
            	values.put("read_progress", readProgress);
            	values.put("add_to_bookshelf", 1);
            	values.putNull("bookmark_id");
            	values.put("user", LoginModel.obtainInstance(context).getUserId());
            	db.insert("systembookmark", null, values);
            }
            // When rawQuery returns null neither path runs, but the trim below still does.
            cursor.close();
        }
        
        // Runs after every save, whichever path ran, so the table is cut back to the five newest
        // stamps.
        trimBookmarks(db);
    }
    
    /**
     * Changes only the non-blank logos of the row for contentId; a blank contentId, or two blank
     * logos, leaves the table untouched.
     */
    public synchronized void updateLogos(String contentId, String smallLogo, 
            String bigLogo) {
        if ( null != contentId && contentId.trim().length() != 0 ) {
            if ( ( null != smallLogo && smallLogo.trim().length() != 0 ) || 
                    ( null != bigLogo && bigLogo.trim().length() != 0  ) ) {
                StringBuilder sql = new StringBuilder();
                List<Object> bindArgs = new ArrayList<Object>();
                // Every assignment gets a leading comma. With both logos the text is update
                // systembookmark set ,small_logo = ?,big_logo = ? where content_id = ?, so
                // removing the first comma yields valid SQL, and the bind values follow
                // placeholder order: small, big, id.
                sql.append("update ").append("systembookmark").append(" set ");
                if ( null != smallLogo && smallLogo.trim().length() != 0 ) {
                    sql.append(",").append("small_logo")
                    .append(" = ?");
                    bindArgs.add(smallLogo);
                }
                if ( null != bigLogo && bigLogo.trim().length() != 0 ) {
                    sql.append(",").append("big_logo")
                    .append(" = ?");
                    bindArgs.add(bigLogo);
                }
                sql.append(" where ").append("content_id")
                .append(" = ?");
                bindArgs.add(contentId);
                // drop the leading comma of the first assignment
                db.execSQL(sql.toString().replaceFirst(",", ""), bindArgs.toArray());
            }
        }
    }
    
    
    /**
     * Tells whether the download table holds a row for this item whose type is the ordinal of
     * DOWNLOAD_FINISH; a query error is printed and gives false.
     */
    public boolean isDownloaded( SQLiteDatabase db, ItemWithDetail detail ) {
        Cursor c = null;
    	
    	String selection = "";
        StringBuilder selectionBuilder = new StringBuilder(selection);
        String[] selectionArgs = null;
        boolean isDownload = false;
        
        String contentType = String.valueOf(detail.contentType);
    	// The finished state is matched by its enum ordinal, so the type column must hold ordinals
    	// of DownloadState.
    	String type = String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal());
    	String contentId = detail.contentId;
    	
    	// the selection depends on the content type and, for type "1", on fascicles
    	if( "1".equals(contentType) ){
    		// For type "1", content that has fascicle rows is matched per chapter, and content
    		// without them is matched by content id and type only.
    		boolean bHasFascicle = hasFascicle(db, contentId);
    		if( bHasFascicle == true ){
    			selectionBuilder.append("type").append("=? and ")
    							.append("content_id").append("=? and ")
    							.append("chapter_id").append("=? and ")
    							.append("content_type").append("=?");
    	      		
    	    	selectionArgs = new String[]{type, contentId, detail.detail.chapterId, contentType};
    		}
    		else{
    			selectionBuilder.append("type").append("=? and ")
								.append("content_id").append("=? and ")
								.append("content_type").append("=?");
	      		
    			selectionArgs = new String[]{type, contentId, contentType};
    		}
    	}
    	else if( "3".equals(contentType) ){
    		// Type "3" is matched by content id and type, ignoring the chapter.
    		selectionBuilder.append("type").append("=? and ")
			                .append("content_id").append("=? and ")
			    			.append("content_type").append("=?");
			
			selectionArgs = new String[]{type, contentId, contentType};
    	}
    	else{
    		// Any other type is matched by content id and chapter, without checking content_type.
    		selectionBuilder.append("type").append("=? and ")
			                .append("content_id").append("=? and ")
			                .append("chapter_id").append("=?");
			
			selectionArgs = new String[]{type, contentId, detail.detail.chapterId};
    	}

        
        try {
            c = db.query("download", DownloadColumns.COLUMNS,
                    selectionBuilder.toString(), selectionArgs, 
                    null, null, null);
            if ( c != null && c.getCount() > 0) {
                isDownload = true;
            } 
            else {
                isDownload = false;
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        } 
        finally {
            if ( null != c ) {
                c.close();
            }
        }
    
        return  isDownload;
    }
    
    /**
     * Returns at most maxCount bookshelf rows, newest stamp first.
     */
    public synchronized ItemContainer getBookshelfBookmarks() {
        ItemContainer c = new ItemContainer();
        
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("select * from ").append("systembookmark")
                .append(" where add_to_bookshelf=1 order by ")
                .append("update_order").append(" desc").append(" limit ? ");
        
        String[] selectionArgs = 
                new String[] { String.valueOf(maxCount) };
        Cursor cursor = db.rawQuery(selectionBuilder.toString(), 
                selectionArgs);

        if ( null != cursor ) {
            while ( cursor.moveToNext() ) {
                ItemWithDetail item = new ItemWithDetail();
                // Columns are read by position, so this order must follow the column order of
                // systembookmark: index 0 is skipped and the next thirteen columns fill the item.
                int idx = 0;
                idx++; // skip first column
                item.contentId = cursor.getString(idx++);
                item.contentName = cursor.getString(idx++);
                item.contentType = cursor.getInt(idx++);
                item.bigLogo = cursor.getString(idx++);
                item.smallLogo = cursor.getString(idx++);
                item.detail.bookmarkId = cursor.getString(idx++);
                item.detail.chapterId = cursor.getString(idx++);
                item.detail.chapterName = cursor.getString(idx++);
                item.detail.position = cursor.getInt(idx++);
                item.detail.updateOrder = cursor.getString(idx++);
                item.pageCount = cursor.getInt(idx++);
                item.chapterIndex = cursor.getInt(idx++);
                item.readProgress = cursor.getString(idx++);
                c.addItem(item);
            }
            cursor.close();
        }
        
        return c;
    }

    /**
     * Replaces the whole table with up to maxCount rows built from the container, skipping items
     * isDownloaded reports finished; returns false when any step throws.
     */
    public synchronized boolean replaceBookmarks(ItemContainer c) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        DateFormat df2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
                Locale.CHINA);

        db.beginTransaction();
        
        try {
            // The delete is inside the transaction. If any later step throws, for example a stamp
            // df2 cannot parse, the transaction is not marked successful and endTransaction rolls
            // the delete back, and false is returned.
            db.execSQL("delete from systembookmark");

            int count = 0;
            int cSize = c.getItemCount();
            // count grows only on an insert, so skipped downloaded items do not use up the five
            // slots.
            for (int i=0; i<cSize && count < maxCount; i++) {

            	ItemWithDetail detail = (ItemWithDetail)c.getItem(i); 
            	
                if ( !isDownloaded(db, detail)) {
                	ContentValues values = new ContentValues();
                	values.clear();
                	
                    // Incoming stamps are parsed in the yyyyMMdd HH:mm:ss form and rewritten in
                    // the slash form, so they sort alongside stamps from saveBookmark; an empty
                    // stamp takes the current time.
                    String tmpDate = detail.detail.updateOrder;
                    String updateOrder = null;
                    if ( StringUtils.isEmpty(tmpDate) )
                        updateOrder = df.format(new Date());
                    else
                        updateOrder = df.format(df2.parse(tmpDate));

                    String chapterId = detail.detail.chapterId;
                    String chapterName = detail.detail.chapterName;
                    String contentId = detail.contentId;
                    String contentName = detail.contentName;
                    int contentType = detail.contentType;
                    // Logos come from the URL fields here, while the read methods fill smallLogo
                    // and bigLogo.
                    String smallLogo = detail.smallLogoUrl;
                    String bigLogo = detail.bigLogoUrl;
                    int position = detail.detail.position;
                    // The item's chapterIndex is stored as is_update, the same mapping
                    // updateBookshelfFlags uses.
                    int isUpdate = detail.chapterIndex;
                    
                    if(chapterId != null)
                    	values.put("chapter_id", chapterId);
                    if(chapterName != null)
                    	values.put("chapter_name", chapterName);
                    if(contentName != null)
                    	values.put("content_name", contentName);
                    values.put("content_id", contentId);
                    values.put("content_type", contentType);
                    values.put("position", position);
                    values.put("small_logo", smallLogo);
                    values.put("big_logo", bigLogo);
                    values.put("update_order", updateOrder);
                    values.put("is_update", isUpdate);
                    values.put("add_to_bookshelf", 1);
                    values.putNull("bookmark_id");
                    values.put("user", LoginModel.obtainInstance(context).getUserId());
                    db.insert("systembookmark", null, values);
                    
                    count++;
                }
            }
            
            db.setTransactionSuccessful();
        } 
        catch (Exception e) { 
            return false;
        } 
        finally {
            db.endTransaction();
        }
        return true;
    }
    
    /**
     * Deletes every row for every user, with no transaction.
     */
    public synchronized void clearAll() {
        String sql = "delete from " + "systembookmark";        
        db.execSQL(sql);
    }
    
    /**
     * Unlike getBookshelfBookmarks this has no row limit and returns only default-user rows,
     * newest first, reading columns by position in the same order.
     */
    public synchronized ItemContainer getDefaultUserBookmarks() {
        ItemContainer c = new ItemContainer();
        String userName = defaultUser;
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("select * from ").append("systembookmark")
                .append(" where user='").append(userName).append("' and add_to_bookshelf=1 order by ")
                .append("update_order").append(" desc ");
        
        Cursor cursor = db.rawQuery(selectionBuilder.toString(), null);

        if ( null != cursor ) {
            while ( cursor.moveToNext() ) {
                ItemWithDetail item = new ItemWithDetail();
                int idx = 0;
                idx++; // skip first column
                item.contentId = cursor.getString(idx++);
                item.contentName = cursor.getString(idx++);
                item.contentType = cursor.getInt(idx++);
                item.bigLogo = cursor.getString(idx++);
                item.smallLogo = cursor.getString(idx++);
                item.detail.bookmarkId = cursor.getString(idx++);
                item.detail.chapterId = cursor.getString(idx++);
                item.detail.chapterName = cursor.getString(idx++);
                item.detail.position = cursor.getInt(idx++);
                item.detail.updateOrder = cursor.getString(idx++);
                item.pageCount = cursor.getInt(idx++);
                item.chapterIndex = cursor.getInt(idx++);
                item.readProgress = cursor.getString(idx++);
                c.addItem(item);
            }
            cursor.close();
        }
        
        return c;
    }
    
    
    public synchronized void migrateDefaultUser() {
        //change bookmarks with default user into this login user
        String currUserName = LoginModel.obtainInstance(context).getUserId();
        StringBuilder selectionBuilder = new StringBuilder();
        String updateSql;
        
        selectionBuilder.append("update ").append("systembookmark")
        .append(" set ").append("user").append("=? ").append("where " + "user").append("=? ");
        
        // Bound in placeholder order: the new user for set first, then the default user for the
        // where clause.
        String[] bindArgs = { currUserName, defaultUser };
        updateSql = selectionBuilder.toString();
        
        db.execSQL(updateSql, bindArgs);
    }
    
}
