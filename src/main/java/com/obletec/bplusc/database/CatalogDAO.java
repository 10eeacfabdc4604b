/*
 * Keeps one shared CatalogDAO over a DatabaseHelper and reads and writes the catalog table.
 * queryChildren returns a live cursor of the rows whose parent matches. insertCatalogs writes a
 * list of CatalogEntry objects in one transaction, building each INSERT as literal SQL text.
 * Because insertCatalogs closes the database when it finishes, a later query opens it again
 * through the helper.
 */
package com.obletec.bplusc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.entity.CatalogEntry;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

public class CatalogDAO {

    private SQLiteOpenHelper helper;
    /**
     * Created on the first getInstance call; the Context passed then is kept from that point on,
     * and Contexts passed in later calls are ignored.
     */
    private static CatalogDAO instance;
    private Context context;

    private CatalogDAO(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    public synchronized static CatalogDAO getInstance(Context context) {
        if (instance == null) {
            instance = new CatalogDAO(context);
        }
        return instance;
    }

    /**
     * The returned cursor is still open and belongs to the caller, who must close it.
     */
    public synchronized Cursor queryChildren(String parent) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from catalog where parent=? ";
        String[] selectArgs = { parent };
        Cursor cursor = db.rawQuery(sql, selectArgs);
        return cursor;
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public boolean insertCatalogs(List list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Every insert runs in one transaction, so one failing entry undoes the whole list.
        db.beginTransaction();
        StringBuilder sb = new StringBuilder();
        try {
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                CatalogEntry entry = (CatalogEntry) iter.next();
                sb
                        .append(
                                "INSERT INTO catalog(id, name, type, has_child, parent, order_id, url) VALUES(")
                        .append(entry.id).append(",").append("'").append(
                                escape(entry.name)).append("'").append(",");
                // A non-null typeString is written as quoted text; otherwise the numeric type goes
                // in unquoted.
                if (entry.typeString != null) {
                    sb.append("'").append(escape(entry.typeString)).append("'").append(",");
                } else {
                    sb.append(entry.type).append(",");
                }
                sb.append(entry.hasChild).append(",");
                sb.append(entry.parentId).append(",");
                sb.append(entry.orderId).append(",");
                String sourceUrl = "";
                // the url is wrapped in a CDATA section
                if (entry.url != null) {
                    int indexOfCData = entry.url.indexOf("CDATA[");
                    int pos = entry.url.indexOf("]");
                    sourceUrl = entry.url.substring(indexOfCData + 6, pos);
                }
                sb.append("'").append(escape(sourceUrl)).append("'").append(")");
                db.execSQL(sb.toString());
                // Cleared after each row, so the catch block logs only the statement that failed.
                sb.delete(0, sb.length());
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("CatalogDAO", "bad sql: " + sb.toString());
            return false;
        } finally {
            // Ending without setTransactionSuccessful rolls back every insert; the database is
            // closed in both cases.
            db.endTransaction();
            db.close();
        }
    }
}
