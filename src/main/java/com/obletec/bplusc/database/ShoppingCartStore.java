/*
 * Keeps a shopping cart of CartItem entries, each holding a content id and a count, behind a
 * lazily built process-wide singleton. The static mode flag picks the storage on every call. Mode
 * 0 uses a shoppingcart SQLite table, opening and closing the database around each operation. Mode
 * 1 keeps items only in the static list. getInstance must return an instance before any other
 * call. Failures are swallowed and surface only as false or null results.
 */
package com.obletec.bplusc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class ShoppingCartStore {

	/**
	 * The constructor and every operation read this, so set it before the first getInstance and
	 * leave it unchanged; any other value makes every operation return false or null.
	 */
	public static int mode = 0; //0 old mode;1 new mode(do not use sqlite)
	private SQLiteOpenHelper sqLiteOpenHelper = null;
	
	private static ShoppingCartStore rdShoppingCartStore;
	/**
	 * Static list shared by all calls: the whole cart in mode 1, and in mode 0 a buffer that
	 * getItems clears, refills and hands back.
	 */
	private static ArrayList arrayItems;

	private ShoppingCartStore(Context context) {
		if (mode == 0) {
			boolean bTableExist = true;
			sqLiteOpenHelper = new DatabaseHelper(context);
			arrayItems = new ArrayList();
			try {
				// Looks for a row in sqlite_master naming a table called shoppingcart; no row
				// means the table is absent. If this probe throws, bTableExist stays true and the
				// first helper is kept.
				SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper
						.getWritableDatabase();
				String sql = "select sql from sqlite_master where name=?"
						+ " and type=?";
				Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
						"shoppingcart", "table" });
				if (null == cursor || !cursor.moveToFirst()) {
					bTableExist = false;
				}
				if (cursor != null) {
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
			}
			// recreate the helper when the shoppingcart table is missing
			if (bTableExist == false) {
				sqLiteOpenHelper = new DatabaseHelper(context, 255);
			}
		} else if (mode == 1) {
			arrayItems = new ArrayList();
		}

	}

	/**
	 * Uses LocalMainActivity's instance as the Context, so this returns null while no store exists
	 * and that activity instance is null; afterwards it returns the same store.
	 */
	public static ShoppingCartStore getInstance() {
		Context context = null;
		if(rdShoppingCartStore ==null)
			{
				if(LocalMainActivity.getInstance()!=null)
					context = LocalMainActivity.getInstance();
				if(context != null)
				{
					rdShoppingCartStore = new ShoppingCartStore(context);
				}
			}
			return rdShoppingCartStore;
	}

	/**
	 * Adds an item to the shopping cart unless an item with the same
	 * content id is already present.
	 * 
	 * @param cartItem
	 */
	public boolean addItem(CartItem cartItem) {
		if(cartItem == null)
				return false;
			boolean bAdd = false;
			// Mode 0 inserts without a duplicate check and returns true only when the statement
			// succeeds.
			if (mode == 0) {
				String[] params = new String[] { cartItem.getContentId(),
						cartItem.getCount() };
				SQLiteDatabase sqLiteDatabase = null;
				try {
					sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
					sqLiteDatabase.execSQL(
							"insert into shoppingcart (contentId,count) "
									+ "values(?,?)", params);
					bAdd = true;
				} catch (Exception e) {
				} finally {
					try {
						// If getWritableDatabase threw, sqLiteDatabase is still null, and the
						// exception from close is caught here.
						sqLiteDatabase.close();
					} catch (Exception e) {
					}
				}
			} else if (mode == 1) {
				bAdd = true;
				// Ids are compared case-insensitively, so adding 'AB12' while 'ab12' is present
				// returns false and leaves the list unchanged.
				for (Iterator it = arrayItems.iterator(); it.hasNext();) {
					CartItem item = (CartItem) it.next();
					if (item.getContentId().equalsIgnoreCase(cartItem.getContentId())) {
						bAdd = false;
						break;
					}
				}
				if (bAdd) {
					bAdd = arrayItems.add(cartItem);
				}
			}
			return bAdd;
	}

	public boolean removeItem(String contentId) {
		if(contentId == null)
				return false;
			boolean bRemove = false;

			if (mode == 0) {
				String[] params = new String[] { contentId };
				SQLiteDatabase sqLiteDatabase = null;
				try {
					sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
					sqLiteDatabase.execSQL(
							"delete from shoppingcart where contentId=? ",
							params);
					// True once the delete runs, even if no row matched; mode 1 returns true only
					// when an item was actually removed.
					bRemove = true;
				} catch (Exception e) {
				} finally {
					try {
						sqLiteDatabase.close();
					} catch (Exception e) {
					}
				}
			} else if (mode == 1) {
				for (Iterator it = arrayItems.iterator(); it.hasNext();) {
					CartItem item = (CartItem) it.next();
					if (item.getContentId().equalsIgnoreCase(contentId)) {
						// The break stops iteration right after the removal, so the modified list
						// is not walked any further.
						bRemove = arrayItems.remove(item);
						break;
					}
				}
			}
			return bRemove;
	}

	public ArrayList getItems() {
		ArrayList result = null;

		if (mode == 0) {
			SQLiteDatabase sqLiteDatabase = null;
			String[] params = new String[] {};
			try {
				sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
				// distinct merges rows that repeat both contentId and count; one id stored with
				// two counts still yields two items.
				Cursor cursor = sqLiteDatabase.rawQuery(
						"select distinct contentId , count "
								+ "from shoppingcart", params);
				if (cursor != null) {
					// Cleared only when a cursor comes back; if the query throws, the previous
					// contents are returned.
					arrayItems.clear();
					while (cursor.moveToNext()) {
						CartItem cartItem = new CartItem();
						cartItem.setContentId(cursor.getString(cursor
								.getColumnIndex("contentId")));
						cartItem.setCount(cursor.getString(cursor
								.getColumnIndex("count")));
						arrayItems.add(cartItem);
					}
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
			}
			// The shared list itself is returned, so a caller's reference changes on later
			// getItems calls.
			result = arrayItems;
		} else if (mode == 1) {
			result = arrayItems;
		}
		return result;
	}

	public boolean updateItem(CartItem cartItem) {
		boolean bResult = false;

		if (cartItem == null) {
			return bResult;
		} 
		String contentId = cartItem.getContentId();
		String count = cartItem.getCount();
		if (mode == 0) {
			// Bound in placeholder order: count for the set clause, then contentId for the where
			// clause.
			String[] params = new String[] { cartItem.getCount(),
					cartItem.getContentId() };
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
				sqLiteDatabase.execSQL("update shoppingcart set count=? "
						+ "where contentId=? ", params);
				bResult = true;
			} catch (Exception e) {
			} finally {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
				}
			}
		} else if (mode == 1) {

			for (Iterator it = arrayItems.iterator(); it.hasNext();) {
				CartItem item = (CartItem) it.next();
				if (item.getContentId().equalsIgnoreCase(contentId)) {
					item.setCount(count);
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}

	public boolean clear() {
		boolean bResult = false;
		if (mode == 0) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
				sqLiteDatabase.execSQL("delete from shoppingcart");
			} catch (Exception e) {
			} finally {
				try {
					sqLiteDatabase.close();
				} catch (Exception e) {
				}
			}
			// The result comes from a fresh isEmpty query, so a failed delete or a failed read
			// yields false.
			bResult = this.isEmpty();
		} else if (mode == 1) {
			arrayItems.clear();
			bResult = arrayItems.isEmpty();
		}
		return bResult;
	}

	public boolean isEmpty() {
		boolean result = true;
		if (mode == 0) {
			String[] params = new String[] {};
			SQLiteDatabase sqLiteDatabase = null;
			// If the query throws, the result is set to false, so a failed read does not report
			// the cart as empty.
			try {
				sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
				Cursor cursor = sqLiteDatabase.rawQuery(
						"select *  from shoppingcart", params);
				if (cursor != null) {
					result = cursor.getCount() <= 0 ? true : false;
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
				result = false;
			}
		} else if (mode == 1) {
			result = arrayItems.isEmpty();
		} else {
			result = false;
		}

		return result;
	}
	

}
