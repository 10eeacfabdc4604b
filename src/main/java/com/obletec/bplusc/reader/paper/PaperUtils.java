/*
 * Static helpers for the reader's web pages. They build the page and comment URLs, choosing test
 * bases when AppHelper.environment is not FORMAL, and strip token, session and font-level
 * parameters from URLs or HTML. They also check network availability and read display metrics. The
 * methods share no state.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.BuildType;
import com.obletec.bplusc.util.Logger;

/**
 * 申请阅读拼装Url工具类
 * 
 * 
 */
public class PaperUtils {

  /**
   * @Name: buildUrl
   * @Description: 拼装申请Url
   * @param loadType
   * @param bookId
   * @return
   */
  public static String buildUrl(int loadType, String bookId) {
    // loadType 1 and 2 pick the base URL. Any other value leaves it null, and in the FORMAL
    // environment with a blank bookId, null is returned.
    String pageurl = null;
    switch (loadType) {
    case 1:
      pageurl = "http://wap.reader.example/rbc/p/book_lastpage.jsp?vt=3&bid=";
      break;
    case 2:
      pageurl = "http://wap.reader.example/rbc/p/plmore.jsp?&vt=3&f=8265&pg=972&bid=";
      break;
    }
    // Outside FORMAL, the test base replaces whichever base loadType chose.
    if (AppHelper.environment != BuildType.FORMAL) {
      pageurl = "http://203.0.113.10:8086/bbc/p/test_ply.jsp?vt=3&bid=";
    }

    // bookId is appended untrimmed, and only when it is not blank.
    if (bookId != null && !"".equals(bookId.trim())) {
      Logger.debug("ZM", "url.....1 = " + pageurl + bookId);
      pageurl = pageurl + bookId;
    }

    return pageurl;
  }
  
  /**
   * 空实现
   */
  public static void discardBytes(byte[] result){
    
  }
  
  /**
   * 空实现
   */
  public static void discardString(String resultString){
    
    
  }
  /**
   * 去掉url中的tokenId
   * 
   * @param url
   * @return
   */
  public static String stripTokenId(String url) {
    // Removes the tokenid parameter together with the one character before it. The end is the next
    // '?', or else the next '&', or else the end of the string. Example: for
    // "a.jsp?x=1&tokenid=abc", no '?' or '&' follows the match, so "&tokenid=abc" is removed,
    // leaving "a.jsp?x=1".
    try {
      // Null, empty and "null" in any case are returned unchanged.
      if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
        return url;
      }
      String tokenID = "";
      int index = url.indexOf("tokenid=");
      if (index != -1) {
        int endIndex = url.indexOf("?", index);
        if (endIndex == -1) {
          endIndex = url.indexOf("&", index);
        }
        if (endIndex == -1) {
          // If "tokenid=" starts the string, index - 1 is -1 and substring throws. The catch below
          // then returns the URL unchanged.
          tokenID = url.substring(index - 1, url.length());
        } else {
          tokenID = url.substring(index - 1, endIndex);
        }
      }
      
      if (tokenID != null && !"".equals(tokenID)) {
        // 按字面去除，tokenID 可能以 '?' 开头
        url = url.replace(tokenID, "");
      }
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return url;
  }
  /**
   * 判读是否有网络连接
   * 
   * @param context
   * @return
   */
  public static boolean isNetworkAvailable(Context context) {
    // Returns false for a null context. An enabled WiFi radio with an assigned address counts as connected; otherwise
    // any network in the CONNECTED state does.
    boolean connected = false;
    if (context != null) {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null
          && wifiManager.getConnectionInfo().getIpAddress() != 0) {
        connected = true;
      } else {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
          // The scan stops at the first network found in the CONNECTED state.
          NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
          if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
              NetworkInfo networkInfo = networkInfos[i];
              if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
                break;
              }
            }
          }
        }
      }
    }
    return connected;
  }

  /**
   * 获取屏幕显示信息
   * 
   * @param context
   * @return
   */
  public static DisplayMetrics getDisplayMetrics(Context context) {

    DisplayMetrics outMetrics = new DisplayMetrics();

    // A null context yields a new DisplayMetrics with default fields; otherwise the application
    // resources' metrics are returned.
    if (context != null) {
      Resources rs = context.getApplicationContext().getResources();
      outMetrics = rs.getDisplayMetrics();
    }
    return outMetrics;
  }
  
public static String buildCommentUrl(String bookId) {
    
    String commentUrl = "http://wap.reader.example/bbc/p/fb_pl.jsp?vt=3";
    // Outside FORMAL, the test comment page is used instead.
    if(AppHelper.environment != BuildType.FORMAL){
        commentUrl = "http://203.0.113.10:8086/bbc/p/test_ply.jsp?vt=3";
    }
    // bookId is appended as bid, untrimmed, only when it is not blank.
    if (bookId != null && !"".equals(bookId.trim())) {
        commentUrl = commentUrl + "&bid=" + bookId;
    }
    return commentUrl;
}

/**
 * 去JSESSION_ID
 * 
 * @Name: stripJsessionId
 * @param jsessionId
 * @return
 */
public static String stripJsessionId(String jsessionId) {
  // Unlike stripTokenId, this cuts from "jsessionid=" itself, so the separator before it stays.
  // Example: "a.jsp;jsessionid=XYZ?x=1" ends the match at '?' and becomes "a.jsp;?x=1".
  try {
    if (jsessionId == null || "".equals(jsessionId) || "null".equalsIgnoreCase(jsessionId)) {
      return jsessionId;
    }
    String tempJsessionId = "";
    int index = jsessionId.indexOf("jsessionid=");
    if (index != -1) {
      int endIndex = jsessionId.indexOf("?", index);
      if (endIndex == -1) {
        endIndex = jsessionId.indexOf("&", index);
      }
      if (endIndex == -1) {
        endIndex = jsessionId.length();
      }
     tempJsessionId = jsessionId.substring(index, endIndex);
    }
    if (tempJsessionId != null && !"".equals(tempJsessionId)) {
      // replaceAll treats the matched text as a regular expression pattern, not as a literal.
      jsessionId = jsessionId.replaceAll(tempJsessionId, "");
    }
  } catch (Exception e) {
    e.printStackTrace();
  }
  return jsessionId;
}
/**
 * 去fontLevel
 * 
 * @Name: stripFontLevel
 * @param htmlResult
 * @return
 */
    public static String stripFontLevel(String htmlResult){
    // Null, blank or "null" after trimming gives "". Otherwise the text is cut just before the
    // character that precedes "fontLevel=". Example: "page.html?fontLevel=3" has its match at 10
    // and becomes "page.html".
    if(htmlResult != null && !"".equals(htmlResult.trim()) && !"null".equals(htmlResult.trim())){
        int start = htmlResult.indexOf("fontLevel=");
        // A match at position 0 or 1 leaves the text unchanged.
        if(start!=-1 && (start>1)){
            htmlResult = htmlResult.substring(0, start-1);
        }
    }else{
        htmlResult = "";
    }
    return htmlResult;
    }			
}
