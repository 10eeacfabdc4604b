/*
 * Static reads from the private SharedPreferences file "ReaderSearchKeyword". init has to run
 * first to set the shared handles; after that, each getter returns a stored category id or last
 * keyword, or a fixed default when the key is absent.
 */
package com.obletec.bplusc.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 搜索记录配置
 */
public class SearchKeywordPrefs
{
    /**
     * 配置文件句柄
     */
    protected static SharedPreferences preferences;

    /**
     * 句柄编辑器 
     */
    protected static SharedPreferences.Editor editor;
    
    /**
     * Called before init has succeeded, preferences is null and this and every other getter throw
     * NullPointerException.
     */
    public static String getBookId()
    {
    	return preferences.getString("book_id", "1"); 
    }
    
    /**
     * 初始化
     */
    public static void init(Context ctx)
    {
        try
        {
        	preferences = ctx.getSharedPreferences("ReaderSearchKeyword", Context.MODE_PRIVATE);
        	editor = preferences.edit();
        }
        catch (Exception e)
        {
            // A failure is only printed, and preferences keeps its previous value, which is null
            // on a first call.
            System.out.println("load(Activity a)=" + e);
        }
    }    
	
	public static String getComicId()
    {
    	return preferences.getString("comic_id", "2"); 
    }
	
	public static String getMagazineId()
    {
    	return preferences.getString("magazine_id", "3"); 
    } 
	
	public static String getLocalId()
    {
    	return preferences.getString("local_id", "99"); 
    }
	
	
	public static String getListenBookId()
    {
    	return preferences.getString("listenbook_id", "5"); 
    }
	
	/**
     * 图书关键字
     */
    public static String getBookKeyword()
    {
    	// Keyword getters default to the empty string, and the id getters default to fixed numeric
    	// strings.
    	return preferences.getString("book_keyword", ""); 
    }
    
   /**
     * 漫画关键字
     */
    public static String getComicKeyword()
    {
    	return preferences.getString("comic_keyword", ""); 
    }
    
    
    public static String getMagazineKeyword()
    {
    	return preferences.getString("magazine_keyword", ""); 
    }
    
    
    public static String getAllKeyword()
    {
    	return preferences.getString("all_keyword", ""); 
    }
 
    /**
     * 本地图书关键字
     */
    public static String getLocalKeyword()
    {
    	return preferences.getString("local_keyword", ""); 
    }
    
    public static String getListenBookKeyword()
    {
    	return preferences.getString("listenbook_keyword", ""); 
    }
	
    public static String getPhysicalBookKeyword()
    {
    	return preferences.getString("physicalbook_keyword", ""); 
    }
}
