/*
 * Collects the key and value of each Parameter under GetDescriptionsRsp.ParameterList into a
 * HashMap, returning an empty map when there are none.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析描述参数列表为键值映射
 */
public class ParameterParser {

    public Map parseParameters(XmlDocument response) {
        // The map is created before the try and never reassigned, so the method does not return
        // null, even for a null response or a failed read.
        Map parameters = new HashMap();
        try{
            ArrayList parameterList = response.getNodes("Response.GetDescriptionsRsp.ParameterList.Parameter");
            if (parameterList == null || parameterList.size() <= 0) {
                return parameters;
            }
            for (int index = 0; index < parameterList.size(); index++) {
                XmlElement parameter = (XmlElement)parameterList.get(index);
                if (parameter == null) {
                    continue;
                }
                String key = ((XmlElement)parameter.getChildren("key").get(0)).getText();
                String value = ((XmlElement)parameter.getChildren("value").get(0)).getText();
                // Pairs where either text is null are skipped. A repeated key keeps the later
                // value because put replaces the earlier one; for example, a=1 followed by a=2
                // gives a=2.
                if (key != null && value != null) {
                    parameters.put(key, value);
                }
            }
        }catch(Exception e){
        	// Entries added before the exception remain in the returned map.
        	e.printStackTrace();
        }
        return parameters;
    }
}
