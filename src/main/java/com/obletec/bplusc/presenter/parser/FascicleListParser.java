/*
 * Reads a fascicle list XML file and builds one BookDownloadTask for each DownloadFascicle
 * element. Child texts go to fields whose names do not match: fascicleID to cdnUrl, fascicleName
 * to backupUrl, mebUrl to subId, size to dir and mimeType to fileName. Because the list is created
 * before the try and exceptions are only printed, the caller gets an empty or partial list on
 * failure, never null.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import com.obletec.bplusc.database.entity.BookDownloadTask;

/**
 * 解析分册信息parser类
 *
 */
public class FascicleListParser {
    
    /**
     * Public constructor, though the parsing method is static and needs no instance.
     */
    public FascicleListParser() {
        
    }
    
    public static List parseFascicles(String fascicelPath) {
        InputStream is = null;
        InputStreamReader reader = null;
        List list = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        try {
           is = new FileInputStream(fascicelPath); 
           reader = new InputStreamReader(is);
           parser.setInput(reader);
           int eventType = parser.getEventType();
           String tagName;
           BookDownloadTask fascicle = null;
           while (eventType != XmlPullParser.END_DOCUMENT) {
               switch (eventType) {
                   case XmlPullParser.START_TAG:
                       tagName = parser.getName();
                       if (tagName.equals("DownloadFascicle")) {
                           // Starts a new task; the child tags that follow write into this object
                           // until its end tag.
                           fascicle = new BookDownloadTask();
                       } else if (tagName.equals("fascicleID")) {
                           fascicle.cdnUrl = parser.nextText();
                       } else if (tagName.equals("fascicleName")) {
                           fascicle.backupUrl = parser.nextText();
                       } else if (tagName.equals("mebUrl")) {
                           fascicle.subId = parser.nextText();
                       } else if (tagName.equals("size")) {
                           fascicle.dir = parser.nextText();
                       } else if (tagName.equals("mimeType")) {
                           fascicle.fileName = parser.nextText();
                       }
                       break;
                   case XmlPullParser.END_TAG:
                       tagName = parser.getName();
                       if (tagName.equals("DownloadFascicle")) {
                           // A task is added only on its DownloadFascicle end tag, so an element
                           // cut off by a parse error is dropped.
                           list.add(fascicle);
                           fascicle = null;
                       }
                       break;
                   default:
                       break;
               }
               eventType = parser.next();
           } 
        } catch (Exception e) {
            e.printStackTrace(); 
        } finally {
            try {
                if (is != null) is.close();
                if (reader != null) reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
        return list;
    }
}
