/*
 * Reads the token text from the first token child of the first GetTokenRsp element in a response.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 描述：Token报文解析器。
 */
public class TokenResponseParser
{
    /**
     * 解析Token数据。
     * 
     * @param xmlDoc
     * @return Token。
     */
    public String parseToken(XmlDocument xmlDoc)
    {
        // Stays the result when the document is null, when either element is missing, or when
        // parsing throws. In those cases callers get an empty string rather than null.
        String token = "";
        try
        {
            if (xmlDoc != null)
            {
                ArrayList gtrspList = xmlDoc.getNodes("Response.GetTokenRsp");
                if (gtrspList != null && gtrspList.size() > 0)
                {
                    XmlElement gtrspEl = (XmlElement) gtrspList.get(0);
                    ArrayList tokenList = gtrspEl.getChildren("token");
                    if (tokenList != null && tokenList.size() > 0)
                    {
                        XmlElement tokenEl = (XmlElement) tokenList.get(0);
                        token = tokenEl.getText();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return token;
    }
}
