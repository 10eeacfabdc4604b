/*
 * Creates and migrates the SQLite database "reader.db", which holds catalogs, downloads and their
 * parts, bookmarks, push messages, click flags and a shopping cart. onCreate builds the current
 * layout directly. onUpgrade ignores the version numbers except for one final check. For each
 * table it reads the CREATE text from sqlite_master and then creates missing tables, appends
 * missing columns, drops retired tables, or rebuilds the download table. Both paths call the same
 * private create helpers, so a schema change usually touches a helper and the matching onUpgrade
 * check. A static flag and ShoppingCartStore.mode decide whether some tables exist.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed by the one-argument constructor. When the stored database version is lower than this,
     * SQLiteOpenHelper runs onUpgrade, so raising the number is what triggers the schema checks.
     */
    private static final int DATABASE_VERSION = 18;
    /**
     * Read only in onCreate. When false, a freshly created database gets no versiondata table, and
     * onUpgrade never adds one later. Being static, it has to be set before the first open that
     * creates the file.
     */
    public static boolean versionTableEnabled = true;

    public DatabaseHelper(Context context) {
        super(context, "reader.db", null, DATABASE_VERSION);
    }
    
    /**
     * Opening with a higher version than the stored one runs onUpgrade. A lower one runs
     * SQLiteOpenHelper's default onDowngrade, which is not overridden here and throws.
     */
    public DatabaseHelper(Context context, int version) {
        super(context, "reader.db", null, version);
    }

    /**
     * Runs once when reader.db does not exist yet, inside the transaction SQLiteOpenHelper opens,
     * so a failing statement leaves no partial schema behind. The layout built here is what
     * onUpgrade must bring older files to; a column added here needs a matching contains/ALTER
     * check there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.error("readerProvider", "create");

        db.execSQL("CREATE TABLE channel ("
                + "id INTEGER PRIMARY KEY," + "name TEXT," + "image TEXT" + ");");

        db.execSQL("CREATE TABLE document (_id INTEGER PRIMARY KEY,"
                + "request INTEGER," + "doc TEXT" + ");");
        // onUpgrade appends url to older catalog tables that lack it, so in upgraded files url may
        // not be the last column declared here.
        db.execSQL(" CREATE TABLE catalog (" 
        		+"id INTEGER PRIMARY KEY," 
        		+"name TEXT," 
        		+"type TEXT," 
        		+"recommend INTEGER DEFAULT 0," 
        		+"has_child INTEGER DEFAULT 0," 
        		+"image TEXT," 
        		+"parent INTEGER DEFAULT 0," 
        		+"order_id INTEGER DEFAULT 0," 
        		+"url TEXT" + ");");
        
        // Built by the same helper the onUpgrade rebuild uses, so both paths give the same
        // 24-column download table, which has no fascicle_id or fascicle_name columns.
        createDownloadTable(db);

        if (versionTableEnabled) {
            createVersionDataTable(db);
        }

        // 创建推荐信息表
        db.execSQL("CREATE TABLE pushinf ("
                + "_id INTEGER PRIMARY KEY,"
                + "recommend_msg_id TEXT NOT NULL ," 
                + "recommend_titile TEXT NOT NULL ,"
                + "recommend_desc TEXT NOT NULL ," 
                + "recommend_type TEXT NOT NULL ,"
                + "content_type TEXT NOT NULL ," 
                + "ues_url TEXT NOT NULL ," 
                + "content_id TEXT," 
                + "recommend_msg_priority TEXT," 
                + "recommend_terminal_node_id TEXT,"
                + "date TEXT NOT NULL" 
                + ")");


        //System Bookmark
        createSystemBookmarkTable(db);
        // user clicked button count
        db.execSQL("CREATE TABLE userclickcount ("
                + "id INTEGER PRIMARY KEY," + "user_id TEXT,"
                + "count INTEGER DEFAULT 0" + ");");
        
        // Already holds every flag and version column that onUpgrade adds one at a time.
        createScrawlCountTable(db);
        
        // shopping cart
		if ( ShoppingCartStore.mode == 0)
		{
			// onUpgrade drops shoppingcart under any other mode, so whether the table exists
			// follows the mode in force at the last create or upgrade.
			createShoppingCartTable(db);
		}
        
        // Left empty on a fresh database; only when onUpgrade has to create this table does it
        // seed row 1.
        db.execSQL("CREATE TABLE channeltag (id INTEGER PRIMARY KEY,"
                + "timestamp TEXT);");

        // Part rows of a title live here, linked to download only by equal content_id text.
        createFascicleTable(db);
        // Because of IF NOT EXISTS, onUpgrade can call this on every upgrade without checking
        // first.
        createPaperWelcomeTable(db);
    }

    /** The welcome screen's advert pages, written by MainScreen from GetClientNewsWelcomeInfoRsp. */
    private void createPaperWelcomeTable(SQLiteDatabase db) {
        // On a file that already has paperwelcome this is a no-op, even if the existing column
        // list differs from this one.
        db.execSQL("CREATE TABLE IF NOT EXISTS paperwelcome (show_type TEXT, detail_url TEXT, image_url TEXT,"
                + " share_text TEXT, polling_type TEXT, polling_time TEXT, online_url TEXT);");
    }

    /**
     * Table names shared by the create helpers and the sqlite_master lookups. recommendbook is
     * only ever dropped here, never created.
     */
    static final String RECOMMEND_TABLE = "recommendbook";
    static final String PUSH_TABLE = "pushinf";
    static final String FASCICLE_TABLE = "fascicle";

    /**
     * Each check tests the stored CREATE text with String.contains, so every step runs only when
     * needed and a file from any older version reaches the current layout in one pass. ALTER TABLE
     * ADD appends at the end of the table, so column order in upgraded tables can differ from
     * onCreate's.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No row means the table is missing. The sql column holds the CREATE TABLE text, which
        // SQLite rewrites to include columns added by ALTER.
        Cursor cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { FASCICLE_TABLE, "table" });

        if (cursor == null || !cursor.moveToFirst()) {
        	// This has to happen before the download rebuild below, which inserts the split-off
        	// part rows into fascicle.
        	createFascicleTable(db);
        }
        cursor.close();
        
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"download", "table"});
        if (cursor != null && cursor.moveToFirst()) 
        {
            String dbstr = cursor.getString(0);
            // Columns added without a default read as NULL in rows that already exist.
            if (!dbstr.contains("image_uri"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "image_uri" + " TEXT;");
            }
            if (!dbstr.contains("chapter_name"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "chapter_name" + " TEXT;");
            }
            if (!dbstr.contains("page"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "page" + " INTEGER;");
            }
            if (!dbstr.contains("desc"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "desc" + " TEXT;");
            }
            if (!dbstr.contains("initial"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "initial" + " TEXT;");
            }
            if(!dbstr.contains("update_order"))		// 为download表中新加字段update_order需要修改表中a旧数据的page字段，将其修改为-1
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "update_order" + " LONG;");
                // Example: a row with page 0 becomes -1, and other page values are kept. This runs
                // only in the pass that adds update_order, never on later upgrades.
                db.execSQL("UPDATE download SET page='-1' WHERE page='0'");
            }
            if (!dbstr.contains("mime_type"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "mime_type" + " TEXT;");
            }
            if (!dbstr.contains("read_progress"))
            {
            	db.execSQL("ALTER TABLE download ADD "
                        + "read_progress" + " TEXT;");
            }
            // old download tables with fascicle columns are rebuilt and split into download/fascicle rows
            if (dbstr.contains("fascicle_id") && dbstr.contains("fascicle_name")) {
            	// The rows are read before the drop because the old table and its column positions
            	// disappear with it. Drop, rebuild and restore all run in the upgrade transaction,
            	// so a failure rolls the drop back too.
            	List<DownloadTask> list = readDownloads(db);
            	db.execSQL("drop table download");
                createDownloadTable(db);
                restoreDownloadRows(db, list);
                list.clear();
            }
            
        }
        cursor.close();
        
        // add system bookmark
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "systembookmark", "table" });
        // If the table is missing, the else branch recreates it with all current columns, so none
        // of these ALTERs is needed there.
        if (cursor != null && cursor.moveToFirst()) 
        {
            String str = cursor.getString(0);
            if (!str.contains("add_to_bookshelf"))
            {
            	//add to the bookshelf, if no value, default is 1
            	db.execSQL("ALTER TABLE systembookmark ADD add_to_bookshelf INTEGER DEFAULT 1;");
            }
            if(!str.contains("is_update"))
            {
            	//bookmark update, if no value, default is 0
            	db.execSQL("ALTER TABLE systembookmark ADD is_update INTEGER DEFAULT 0;");
            }
            if (!str.contains("read_progress"))
            {
                db.execSQL("ALTER TABLE systembookmark ADD read_progress TEXT;");
            }
        }
        else
        {
        	//could not find system bookmark table, create a new one
        	createSystemBookmarkTable(db);
        }
        cursor.close();
        
        // The mode is enforced both ways: mode 0 creates the table if it is missing, and any other
        // mode drops it along with its rows.
        if ( ShoppingCartStore.mode == 0)
        {
        	cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "shoppingcart", "table" });
    
        	if (cursor == null || !cursor.moveToFirst()) 
        	{
        		createShoppingCartTable(db);
        	}
        	cursor.close();
        }
        else
        {
			cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "shoppingcart", "table" });
			if (cursor != null && cursor.moveToFirst()) 
			{
				db.execSQL("drop table "+ "shoppingcart");
			}
			cursor.close();
        }

        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "userclickcount", "table" });

        if (cursor == null || !cursor.moveToFirst()) 
        {
            // Copy of the statement in onCreate; a change to one needs the same change in the
            // other.
            db.execSQL("CREATE TABLE userclickcount ("
                    + "id INTEGER PRIMARY KEY," + "user_id TEXT,"
                    + "count INTEGER DEFAULT 0" + ");");
        }
        cursor.close();
        
        // add user click flag
		cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "scrawlcount", "table" });
		
        if (cursor != null && cursor.moveToFirst()) 
        {
        	// Flag columns get DEFAULT 0, so existing rows read 0. The TEXT version columns read
        	// NULL.
        	String str = cursor.getString(0);
			
        	if(!str.contains("user_clicked_falg"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if(!str.contains("user_comic_clicked_falg"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_comic_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if(!str.contains("user_magzine_clicked_falg"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_magzine_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if(!str.contains("user_bookshelf_clicked_falg"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_bookshelf_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if ( !str.contains("user_book_clicked_falg") )
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_book_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if ( !str.contains("user_mnpaper_clicked_falg"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if (!str.contains("user_mnpaper_menu_clicked_falg"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0;");
        	}
        	
        	if(!str.contains("client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD client_version TEXT;");
        	}
        	
        	if(!str.contains("magzine_client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD magzine_client_version TEXT;");
        	}
        	
        	if(!str.contains("comic_client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD comic_client_version TEXT;");
        	}
        	
        	if(!str.contains("bookshelf_client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD bookshelf_client_version TEXT;");
        	}
        	
        	if (!str.contains("book_client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD book_client_version TEXT;");
        	}
        	
        	if (!str.contains("mnpaper_client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_client_version TEXT;");
        	}
        	
        	if (!str.contains("mnpaper_menu_client_version"))
        	{
        		db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_menu_client_version TEXT;");
        	}
        }
        else
        {
        	createScrawlCountTable(db);
        }
        cursor.close();
        
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "channeltag", "table" });
        if (cursor == null || !cursor.moveToFirst()) {
            db.execSQL("CREATE TABLE channeltag (id INTEGER PRIMARY KEY,"
                    + "timestamp TEXT);");
            // Only a table created here gets this row; an existing channeltag keeps its rows
            // unchanged.
            db.execSQL("INSERT INTO channeltag VALUES(1, '201203151111');");
        }
        cursor.close();
        
        createPaperWelcomeTable(db);

        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { RECOMMEND_TABLE, "table" });
        if (cursor != null && cursor.moveToFirst()) {
        	// Dropping the table also discards any rows it held.
        	db.execSQL("drop table "+ RECOMMEND_TABLE);
        }
        cursor.close();
        
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { PUSH_TABLE, "table" });

        if (cursor == null || !cursor.moveToFirst()) {
        	// createPushInfTable repeats the column list written inline in onCreate, so the two
        	// must change together.
        	createPushInfTable(db);
        }
        cursor.close();

        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { FASCICLE_TABLE, "table" });

        if (cursor == null || !cursor.moveToFirst()) {
        	createFascicleTable(db);
        }
        cursor.close();

        // catalog add new col:url
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "catalog", "table" });

        if (cursor != null && cursor.moveToFirst()) {

            String str = cursor.getString(0);
            if (!str.contains("url")) {
                db.execSQL("ALTER TABLE catalog ADD " + "url TEXT;");
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Only an upgrade starting exactly at version 15 sets the flag. For example, 15 to 18 sets
        // it, while 14 to 18 and 16 to 18 do not.
        if ( 15 == oldVersion && newVersion > 15 )
        {
        	ReaderPreferences.needsCredentialMigration = true;
        }
            
    }

    // 获取本地已下载列表
    private List readDownloads(SQLiteDatabase db) {
	    // Reads every download row by column position from the table as it stood before the
	    // rebuild. The indexes follow that older layout, not createDownloadTable, and position 15
	    // is not read.
	    List list = new ArrayList();
	    Cursor cursor = db.rawQuery("select * from download", null);
	    while (cursor.moveToNext()) {
	        DownloadTask task = new DownloadTask();
	        task.id = cursor.getInt(0);
	        task.name = cursor.getString(1);
	        task.type = cursor.getInt(2);
	        task.size = cursor.getString(3);
	        task.uri = cursor.getString(4);
	        task.contentId = cursor.getString(5);
	        task.contentName = cursor.getString(6);
	        task.downloadTime = cursor.getLong(7);
	        task.path = cursor.getString(8);
	        task.sendUrl = cursor.getString(9);
	        task.downloadSize = cursor.getInt(10);
	        task.imagePath = cursor.getString(11);
	        task.chargeMode = cursor.getInt(12);
	        task.contentType = cursor.getString(13);
	        task.chapterId = cursor.getString(14);
	        task.imageUri = cursor.getString(16);
	        task.chapterName = cursor.getString(17);
	        task.page = cursor.getInt(18);
	        task.desc = cursor.getString(19);
	        task.initial = cursor.getString(20);
	        BookDownloadTask bookDownloadTask = new BookDownloadTask();
	        // Positions 21 and 22 hold the old fascicle_id and fascicle_name. They are parked in
	        // cdnUrl and backupUrl of a single BookDownloadTask, which restoreDownloadRows reads
	        // back with get(0) to route the row.
	        bookDownloadTask.cdnUrl = cursor.getString(21);	       
	        bookDownloadTask.backupUrl = cursor.getString(22);	        
	        task.chapters.add(bookDownloadTask);
	        task.lastModified = cursor.getLong(23);
	        task.mimeType = cursor.getString(24);
	        task.readProgress = cursor.getString(25);
	        task.coverImage = "".equals(task.imageUri) || "null".equals(task.imageUri)
	                || task.imageUri == null
	                || (!task.imageUri.contains("http://")) ? task.imagePath
	                : task.imageUri;
	        // Marks the task as loaded from the table rather than built at run time.
	        task.fromDatabase = true;
	        list.add(task);
	    }
	    cursor.close();
	    return list;
	}
    
    /**
     * A task whose old fascicle_id (cdnUrl) is set becomes a fascicle row, plus at most one
     * download row for its content_id. A task without it becomes a single download row, as before.
     * Inserts go by column name, so they match the rebuilt layout.
     */
    private void restoreDownloadRows(SQLiteDatabase db, List list) {
	    ContentValues cv;
	    DownloadTask         task;
	    BookDownloadTask     part;
	    // Holds the content_ids that already have a download row; only the key matters, and the
	    // value is just a marker. Example: three rows for content X with parts 1, 2 and 3 give
	    // three fascicle rows and one download row, taken from the first. HashMap accepts a null
	    // key, so all tasks with a null contentId share one download row.
	    HashMap tMap = new HashMap();
	
	    // One ContentValues is reused and cleared before each insert, so no key carries over from
	    // one row to the next.
	    cv = new ContentValues();
	    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
	        task = (DownloadTask)iterator.next();
	        part = (BookDownloadTask)task.chapters.get(0);
	        if (part.cdnUrl != null) {
	            cv.clear();
	            cv.put("content_id", task.contentId);
	            cv.put("fascicle_id", part.cdnUrl);
	            cv.put("fascicle_name", part.backupUrl);
	            cv.put("path", task.path);
	            // The old send_url value goes into the fascicle table's url column, and the old
	            // type goes into status below.
	            cv.put("url", task.sendUrl);	            
	            cv.put("size", task.size);
	            cv.put("download_size", task.downloadSize);
	            cv.put("status", task.type);
	            cv.put("mime_type", task.mimeType);
	            db.insert("fascicle", null, cv);
	            
	            if(tMap.get(task.contentId) == null) {
	                tMap.put(task.contentId, "aa");
	                cv.clear();
		            // This download row omits size, path, send_url, download_size and mime_type;
		            // those are kept per part in fascicle, so they stay NULL here.
		            cv.put("name", task.name);		            
		            cv.put("uri", task.uri);
		            cv.put("download_time", task.downloadTime);
		            cv.put("content_id", task.contentId);
		            cv.put("content_name", task.contentName);
		            cv.put("image_path", task.imagePath);
		            cv.put("charge_mode", task.chargeMode);
		            cv.put("content_type", task.contentType);
		            cv.put("chapter_id", task.chapterId);		             
		            cv.put("speed", task.speed);
		            cv.put("image_uri", task.imageUri);
		            cv.put("chapter_name", task.chapterName);
		            cv.put("page", task.page);
		            cv.put("desc", task.desc);
		            cv.put("initial", task.initial);
		            cv.put("update_order", task.lastModified);
		            cv.put("type", task.type);
		            cv.put("read_progress", task.readProgress);
		            db.insert("download", null, cv);
	            }
	        }else {
	            cv.clear();
	            // Unsplit tasks keep every column, with send_url under its own name.
	            cv.put("name", task.name);
	            cv.put("type", task.type);
	            cv.put("size", task.size);
	            cv.put("uri", task.uri);
	            cv.put("download_time", task.downloadTime);
	            cv.put("content_id", task.contentId);
	            cv.put("content_name", task.contentName);
	            cv.put("path", task.path);
	            cv.put("send_url", task.sendUrl);
	            cv.put("download_size", task.downloadSize);
	            cv.put("image_path", task.imagePath);
	            cv.put("charge_mode", task.chargeMode);
	            cv.put("content_type", task.contentType);
	            cv.put("chapter_id", task.chapterId);	           
	            cv.put("speed", task.speed);
	            cv.put("image_uri", task.imageUri);
	            cv.put("chapter_name", task.chapterName);
	            cv.put("page", task.page);
	            cv.put("desc", task.desc);
	            cv.put("initial", task.initial);
	            cv.put("update_order", task.lastModified);
	            cv.put("mime_type", task.mimeType);
	            cv.put("read_progress", task.readProgress);
	            db.insert("download", null, cv);
	        }
	    }
    }
    
	/**
	* 用户涂鸦行为 
	 */
    private void createScrawlCountTable(SQLiteDatabase db) {
    	// user_id is the primary key and id is a plain integer, so each user has one row. The
    	// columns must match the ALTER checks in onUpgrade.
    	db.execSQL("CREATE TABLE scrawlcount ("
				+ "id INTEGER,"
				+ "user_id TEXT PRIMARY KEY,"
				+ "user_clicked_falg INTEGER DEFAULT 0,"
				+ "user_comic_clicked_falg INTEGER DEFAULT 0,"
				+ "user_magzine_clicked_falg INTEGER DEFAULT 0," 
				+ "user_bookshelf_clicked_falg INTEGER DEFAULT 0,"
				+ "user_book_clicked_falg INTEGER DEFAULT 0,"
				+ "user_mnpaper_clicked_falg INTEGER DEFAULT 0,"
				+ "user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0,"
				+ "client_version TEXT,"
	        	+ "magzine_client_version TEXT,"
	        	+ "comic_client_version TEXT,"
	        	+ "bookshelf_client_version TEXT,"
	        	+ "book_client_version TEXT,"
	        	+ "mnpaper_client_version TEXT," 
	        	+ "mnpaper_menu_client_version TEXT"
				+ ");");
    }

	/**
	* 购物车表 create shopping cart
	 */
	private void createShoppingCartTable(SQLiteDatabase db) {
		// contentId is the primary key, so each item has one row. count is stored as text and
		// defaults to '1'.
		db.execSQL("create table if not exists "+ " shoppingcart (contentId "
				+ " text Primary key,"
				+ " count"
				+ " TEXT default '1'"
				+ " );");
	}
	
	/**
	* 创建版本数据表 
	 */
    private void createVersionDataTable(SQLiteDatabase db) {
    	// Created only from onCreate, and only when versionTableEnabled is true.
    	db.execSQL("CREATE TABLE versiondata ("
                + "_id INTEGER PRIMARY KEY," 
                + "type INTEGER,"
                + "address TEXT," 
                + "drm_address TEXT," 
                + "number TEXT" 
                + ");");
    }

	/**
	* 推送消息表 
	 */
    private void createPushInfTable(SQLiteDatabase db) {
    	// The NOT NULL columns make an insert fail if any of them is missing.
    	db.execSQL("CREATE TABLE "
                + PUSH_TABLE 
                + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "recommend_msg_id TEXT NOT NULL ," 
                + "recommend_titile TEXT NOT NULL ," 
                + "recommend_desc TEXT NOT NULL ," 
                + "recommend_type TEXT NOT NULL ," 
                + "content_type TEXT NOT NULL ," 
                + "ues_url TEXT NOT NULL ," 
                + "content_id TEXT," 
                + "recommend_msg_priority TEXT," 
                + "recommend_terminal_node_id TEXT," 
                + "date TEXT NOT NULL" 
                + ")");
    }

	/**
	* 系统书签表 
	 */
    private void createSystemBookmarkTable(SQLiteDatabase db){
    	// The composite key (user, content_id) allows one bookmark per user per content.
    	// update_order defaults to SQLite's CURRENT_TIMESTAMP, a UTC text of the form YYYY-MM-DD
    	// HH:MM:SS. The defaults for add_to_bookshelf and is_update match the ones onUpgrade uses
    	// when adding those columns.
    	db.execSQL("CREATE TABLE systembookmark (user TEXT," 
                + "content_id INTEGER NOT NULL, "
                + "content_name TEXT NOT NULL, " 
                + "content_type INTEGER, " 
                + "big_logo TEXT, "
                + "small_logo TEXT, " 
                + "bookmark_id INTEGER, " 
                + "chapter_id INTEGER, " 
                + "chapter_name TEXT, "
                + "position INTEGER, " 
                + "update_order DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + "add_to_bookshelf INTEGER DEFAULT 1, "
                + "is_update INTEGER DEFAULT 0, "
                + "read_progress TEXT, "
                + " PRIMARY KEY(user, content_id));");
    }

	/**
	* 下载表 
	 */
    private void createDownloadTable(SQLiteDatabase db ){
        // Lacks fascicle_id and fascicle_name, so a table built here never triggers the rebuild
        // branch in onUpgrade again.
        String downloadTable = "download";
		StringBuilder downloadTableSQL = new StringBuilder();
		downloadTableSQL.append(" CREATE TABLE ").append(downloadTable)
		.append(" (");
		downloadTableSQL.append("_id").append(
		" INTEGER PRIMARY KEY,");
		downloadTableSQL.append("name").append(
		" TEXT,");
		downloadTableSQL.append("type").append(
		" TEXT,");
		downloadTableSQL.append("size").append(
		" INTEGER,");
		downloadTableSQL.append("uri").append(
		" TEXT,");
		downloadTableSQL.append("content_id")
		.append(" TEXT,");
		downloadTableSQL.append("content_name")
		.append(" TEXT,");
		// LONG is not a SQLite type name; under SQLite's affinity rules it gets NUMERIC affinity,
		// so whole-number times are stored as integers.
		downloadTableSQL.append("download_time")
		.append(" LONG,");
		downloadTableSQL.append("path").append(
		" TEXT,");
		downloadTableSQL.append("send_url")
		.append(" TEXT,");
		downloadTableSQL.append("download_size")
		.append(" INTEGER,");
		downloadTableSQL.append("image_path").append(
		" TEXT,");
		downloadTableSQL.append("charge_mode")
		.append(" TEXT,");
		downloadTableSQL.append("content_type")
		.append(" TEXT,");
		downloadTableSQL.append("chapter_id").append(
		" TEXT,");
		downloadTableSQL.append("speed").append(
		" TEXT,");
		
		downloadTableSQL.append("image_uri")
		.append(" TEXT,");
		downloadTableSQL.append("chapter_name")
		.append(" TEXT,");
		downloadTableSQL.append("page")
		.append(" INTEGER,");
		downloadTableSQL.append("desc").append(
		" TEXT,");
		downloadTableSQL.append("initial").append(
		" TEXT,");
		downloadTableSQL.append("update_order")
		.append(" LONG,");
		downloadTableSQL.append("mime_type").append(
		" TEXT,");
		downloadTableSQL.append("read_progress")
		.append(" TEXT);");
        db.execSQL(downloadTableSQL.toString());
    }

    /**
     * Declares no foreign key or unique constraint, so repeated (content_id, fascicle_id) pairs
     * are accepted.
     */
    private void createFascicleTable(SQLiteDatabase db) {
        StringBuilder fascicleTableSQL = new StringBuilder();
        fascicleTableSQL.append(" CREATE TABLE ").append(
                FASCICLE_TABLE).append(
                " (");
        fascicleTableSQL.append("_id").append(
                " INTEGER PRIMARY KEY,");
        fascicleTableSQL.append("content_id").append(
                " TEXT,");
        fascicleTableSQL.append("fascicle_id").append(
                " TEXT,");
        fascicleTableSQL.append("fascicle_name").append(
                " TEXT,");
        fascicleTableSQL
                .append("path").append(" TEXT,");
        fascicleTableSQL
                .append("url").append(" TEXT,");        
        fascicleTableSQL
                .append("size").append(" INTEGER,");
        fascicleTableSQL.append("download_size")
                .append(" INTEGER,");
        fascicleTableSQL.append("status").append(
                " INTEGER,");
        fascicleTableSQL
                .append("mime_type")
                .append(" TEXT);");
        db.execSQL(fascicleTableSQL.toString());
    }
}
