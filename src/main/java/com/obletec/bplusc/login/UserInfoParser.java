/*
 * Turns the name/value Parameter entries of a user-info response into a Hashtable. When an
 * UpdateType value is present, it is stored in ReaderPreferences.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 描述：获取用户信息报文解析器。
 */
public class UserInfoParser
{
    /**
     * 解析域信息集合。
     * 
     * @param xmlDocument
     */
    protected Hashtable parseParameters(XmlDocument xmlDocument)
    {
    	Hashtable table = null;
        
        XmlElement uiEl = null;
        try
        {
        	// The table is created inside the try. If parsing throws later, the caller still gets
        	// a table holding the entries read so far.
        	table = new Hashtable<String, String>();
            ArrayList pList = xmlDocument.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (pList != null && pList.size() > 0)
            {
                // A Parameter with no name or value child throws and ends the loop. When a name
                // repeats, the later value overwrites the earlier one.
                for (int i = 0; i < pList.size(); i++)
                {
                    uiEl = (XmlElement) pList.get(i);
                    if (uiEl == null)
                        continue;

                    ArrayList nameList = uiEl.getChildren("name");
                    ArrayList valueList = uiEl.getChildren("value");
                    String nameElText = ((XmlElement) nameList.get(0)).getText();
                    String valueElText = ((XmlElement) valueList.get(0)).getText();
                    // Hashtable rejects null keys and values, so entries with null text are
                    // skipped.
                    if (nameElText == null || valueElText == null)
                        continue;

                    table.put(nameElText, valueElText);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return table;
    }

    /**
     * Writes and commits only when the response has an UpdateType parameter. Otherwise preferences
     * are left untouched.
     */
    public void applyUpdateType(XmlDocument xmlDocument)
    {
    	Hashtable table = parseParameters(xmlDocument);
        String updateType = (String) table.get("UpdateType");
        if (updateType != null)
        {
            ReaderPreferences.setReserveUpdate(updateType);
            ReaderPreferences.commit();
        }
    }
}
