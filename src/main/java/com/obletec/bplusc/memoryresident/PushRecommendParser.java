package com.obletec.bplusc.memoryresident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to extract recommend message from json string
 * 
 * 
 *
 */
public class PushRecommendParser {
  private JSONArray recommendArray;
  private ArrayList recentMsgIds;
  private ArrayList sortedEntries;
  private int maxRecentCount = 7;
  private DatabaseHelper dbHelper;
  private SQLiteDatabase database;
  private String logTag = "ReaderResidentMemoryJSONParser";
  /**
   * 查询从数据库查询当前已经下载的消息id列表
   * 
   * @param context
   * @return
   */
  public ArrayList loadRecentMsgIds(Context context)
  {      
      ArrayList msgIds = new ArrayList();
      if (dbHelper == null)
      {
          dbHelper = new DatabaseHelper(context);
      }
      if (null == database || !database.isOpen())
      {
          database = dbHelper.getReadableDatabase();
      }        
      Cursor cursor = null;
      try {
          database.beginTransaction();
          cursor = database
              .rawQuery(
                  "select recommend_msg_id from pushinf", null);  
          if (null != cursor) {
              if (cursor.getCount() == 0) {
                  return null;
              }
              while (cursor.moveToNext()) {
                  msgIds.add(cursor.getString(cursor.getColumnIndex("recommend_msg_id")));
              }
          }
          database.setTransactionSuccessful();
      } finally {
          if (null != database) {
              database.endTransaction();              
          }
          if (null != cursor) 
          {
              cursor.close();                
          }
          if (null != database) {
              database.close();
          }
          if (null != dbHelper) {
              dbHelper.close();
          }
      }        
      return msgIds;
  }
  
    /**
     * Method to select a proper recommend to show
     * 
     * @param json
     *            json string containing a list of recommend msgs
     * @param gotTop7
     *            true to pick from the cached, already parsed recommendations
     * @return a message linked to a specified recommend message or null
     */
    public JSONObject selectRecommend(Context context,String json,boolean gotTop7) {
        //从缓存中取推送
        if(gotTop7)
        {            
            if (sortedEntries == null || recommendArray == null) {
                return null;
            }
            for (int i = 0; i < recommendArray.length(  ); i++) {
                int position = (Integer)((Hashtable)sortedEntries.get(i)).get("position");
                      
                try {
                        JSONObject jsonOb = recommendArray.getJSONObject(position);
                        String msgId = jsonOb.opt("recommendMsgId").toString(  );
                        if (null != msgId && !msgId.equals(
                            recentMsgIds.get(recentMsgIds.size()-1))){                                
                            saveRecommend(context,jsonOb);
                            return jsonOb;
                        }
                     } catch (JSONException jsone) {
                             jsone.printStackTrace(  );                            
                     }
                
            }
        }
        
        //解析json字符串，找到其中的推送数据
        if(!gotTop7){
            
            
            //已有解析结果或解析失败时不再继续
            if (recommendArray != null || !parseRecommendJson(json)){
                return null;
            }
            
            recentMsgIds = loadRecentMsgIds(context);
            for (int i = 0; i < sortedEntries.size( ); i++){                
                int position = (Integer)((Hashtable)sortedEntries.get(i)).get("position");
                Object priority = ((Hashtable)sortedEntries.get(i)).get("priority");
                Logger.info(logTag, "position : " + position + "   priority : " + priority);
                try {
                     JSONObject jsonOb = recommendArray.getJSONObject(position);
                     if (!containsMsgId(jsonOb.opt("recommendMsgId").toString(  ),recentMsgIds)) {                            
                             jsonOb = recommendArray.getJSONObject(position);
                             saveRecommend(context,jsonOb);
                            return jsonOb;
                        }    
                     
                } catch (JSONException e1) {
                     e1.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * Method to validate msg id, used for check if specified msg id existed
     * 
     * @param msgId
     * @param recommends
     * @return
     */
    public boolean containsMsgId(String msgId, List recommends) {
        if (null != recommends) {
            for (int i = 0; i < recommends.size(  ); i++) {
                if (msgId.equals(recommends.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method to parse msg data and sort by priority
     * 
     * @param jsonStr
     *            json string containing data of msgs
     */
    public boolean parseRecommendJson(String jsonStr){
        boolean result = false;
        if(sortedEntries == null )
        {        
            sortedEntries = new ArrayList();
        }
        try {
            JSONObject jsonObject =
                    new JSONObject(jsonStr);
            jsonObject =
                    jsonObject.getJSONObject("GetRecommendMsgRsp");
            jsonObject = jsonObject.getJSONObject("remmendMsgList");
            JSONArray jsonArray = jsonObject.optJSONArray("remmendMsg");
            recommendArray = new JSONArray();
            if (null != jsonArray) {
                 recommendArray =
                    jsonArray;
            } else {
                    jsonObject =
                        jsonObject
                        .optJSONObject("remmendMsg");
                    recommendArray.put(0, jsonObject);
            }
            
            boolean tempFlag = true;
            Hashtable htb ;
            for (int i = 0; i < recommendArray.length(  ); i++) {
                 htb = new Hashtable();
                 htb.put("position", i);
                jsonObject = recommendArray.getJSONObject(i);
                 String priority = (String)jsonObject.opt("recommendMsgPriority");
                 if(null == priority)
                {
                     htb.put("priority", -1);
                    sortedEntries.add(htb);
                }
                 else
                 {  
                     int prio = Integer.parseInt(priority);
                     htb.put("priority", prio);
                     if(sortedEntries.size() == 0)
                     {
                         sortedEntries.add(htb);
                     }
                     else
                     {
                         for(int j = 0;j<sortedEntries.size() && tempFlag;j++)
                         {
                             
                             if(((Integer)((Hashtable)sortedEntries.get(j)).get("priority")).intValue( ) > prio)
                             {
                                 tempFlag = false;
                                 sortedEntries.add(j,htb);
                             }
                         }
                         if(tempFlag)
                         {
                             sortedEntries.add(htb);
                         }
                         tempFlag = true;
                     }                         
                     
                 }
            }
            
        } catch (JSONException je) {
            je.printStackTrace(  );
            return false;
        }
        if(sortedEntries.size( ) != recommendArray.length( ))
        {
            result = false;
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    /**
     * 把推送信息存入数据库
     * 
     * @param msgList推送的消息内容
     * @return 始终返回false
     */
    public boolean saveRecommend(Context context,JSONObject msgList){
        if (recentMsgIds!=null && recentMsgIds.size() == maxRecentCount) {
            if (null == dbHelper) {
                dbHelper = new DatabaseHelper(context);
            }
            if (null == database || !database.isOpen()) {
                database = dbHelper.getWritableDatabase( );
            }
            database.execSQL("delete from pushinf where _id = "
                    + "(select _id from pushinf limit 1 offset 0 )");
        }
        
        //读取推送内容
        String id = msgList.optString("recommendMsgId");
        String title = msgList.optString("recommendTitile");
        String desc = msgList.optString("recommendDesc");
        String recommendType = msgList.optString("recommendType");
        String content = msgList.optString("contentType");
        String url = msgList.optString("uesurl");
        String cId = msgList.optString("contentId");
        String priority = msgList.optString("recommendMsgPriority");
        String teminalId = msgList.optString("recommendTerminalNodeId");
        //获得系统时间
        int year;
        int month;
        int date;
        int hour;
        int minute;
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR) - 1900;
        month = cal.get(Calendar.MONTH);
        date = cal.get(Calendar.DATE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        //保存推送内容到keyvalues对象
        ContentValues values = new ContentValues();
        values.put("date", "" + year + month + date + hour + minute);
        if(null != id){
            values.put("recommend_msg_id", id);
        }
        if(null != title){
            values.put("recommend_titile", title);
        }
        if(null != desc){
            values.put("recommend_desc", desc);
        }
        if(null != recommendType){
            values.put("recommend_type", recommendType);
        }
        if(null != content){
            values.put("content_type", content);
        }
        if(null != url){
            values.put("ues_url", url);
        }
        if(null != cId){
            values.put("content_id", cId);
        }
        if(null != priority){
            values.put("recommend_msg_priority",priority);
        }
        if(null != teminalId){
            values.put("recommend_terminal_node_id",teminalId);
        }
        try {
            if(null == dbHelper){
                dbHelper = new DatabaseHelper(context);
            }
            if(!database.isOpen( )){
                database = dbHelper.getWritableDatabase( );
            }
            
            //将数据插入数据库
            database.beginTransaction( );          
            database.insert("pushinf", null, values);            
            database.setTransactionSuccessful( );
        } catch (Exception e) {
            e.printStackTrace(  );
            return false;
        } finally {
            if (null != database) {
                database.endTransaction( );
                database.close(  );
            }
            if (null != dbHelper) {
                dbHelper.close( );
            }
        }   
        //清空缓存
        sortedEntries = null;
        recentMsgIds = null;
        recommendArray = null;
        return false;        
    }
}
