/*
 * Reads a plugin-info XML file with Android's pull parser and returns one PluginInfoData per
 * PluginInfo element. A PluginInfo start tag creates the current item, the known child tags copy
 * their text into it, and the PluginInfo end tag appends it and clears it. Errors, including a
 * missing file, are printed, and the items finished so far are returned, which gives an empty list
 * when nothing was read.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PluginInfoParser {
	private PluginInfoParser(){}
	
	public static ArrayList parsePluginInfo(String filePath){
		ArrayList list = new ArrayList();
		InputStream is = null;
		InputStreamReader inputStreamReader=null;
		XmlPullParser parser = Xml.newPullParser(); 
		try {
				is = new FileInputStream(filePath);
				// No charset is given, so the file is decoded with the platform default charset.
				inputStreamReader = new InputStreamReader(is);   
				parser.setInput(inputStreamReader);
				int eventType = parser.getEventType();
				PluginInfoData item = null;
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							if(name.equals("PluginInfo")){
								item = new PluginInfoData();
							}else if(name.equals("plugId")){
								// nextText reads the element's text and leaves the parser on its
								// end tag. A field tag met outside a PluginInfo element finds item
								// null, and the resulting exception ends parsing with the items
								// already added.
								item.pluginId = parser.nextText();
							}else if(name.equals("plugName")){
								item.plugName = parser.nextText();
							}else if(name.equals("updateVersion")){
								item.version = parser.nextText();
							}else if(name.equals("updateURL")){
								item.downloadUrl = parser.nextText();
							}else if(name.equals("updateMessage")){
								item.updateMessage = parser.nextText();
							}else if(name.equals("packageName")){
								item.packageName = parser.nextText();
							}else if(name.equals("size")){
								item.size = parser.nextText();
							}
							// Start tags not listed above are passed over without changing the
							// current item.
							break;
						case XmlPullParser.END_TAG:
							if(parser.getName().equals("PluginInfo")){
								list.add(item);
								item = null;
							}
							break;
					}  
					eventType = parser.next();  
				}  
			
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The stream and then the reader are closed, even after a parse error, and a
				// failure while closing is only printed.
				try {
					if (is != null) {
						is.close();
					}
					if(inputStreamReader != null){
						inputStreamReader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return list;
	}
}
