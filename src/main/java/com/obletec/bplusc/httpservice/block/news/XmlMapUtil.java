package com.obletec.bplusc.httpservice.block.news;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 将xml文档解析成map类型数据
 */
public class XmlMapUtil
{
    /**
     * 将xml文档解析成map
     * 
     * @param doc
     *            XML文档
     * @return Map
     */
    public static Map parseDocument(Document doc)
    {
        Map map = new HashMap();
        if (doc == null)
        {
            return map;
        }
        Iterator it = doc.getRootElement().elementIterator();
        while (it.hasNext())
        {
            Element article = (Element)it.next();
            if (article.elements().size() > 0)
            {
                map.put(article.getName(), parseElement(article));
            }
            else
            {
                map.put(article.getName(), article.getTextTrim());
            }
        }
        return map;
    }
    
    /**
     * 解析Xml文档元素
     * 
     * @param element
     *            元素
     * @return Map
     */
    public static Map parseElement(Element element)
    {
        Map map = new HashMap();
        List children = element.elements();
        if (children.size() > 0)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Element child = (Element)children.get(i);
                List tempLs = new ArrayList();
                if (child.elements().size() > 0)
                {
                    Map childMap = parseElement(child);
                    if (map.get(child.getName()) != null)
                    {
                        Object Obj = map.get(child.getName());
                        if (!Obj.getClass().getName().equals(
                                "java.util.ArrayList"))
                        {
                            tempLs = new ArrayList();
                            tempLs.add(Obj);
                            tempLs.add(childMap);
                        }
                        if (Obj.getClass().getName().equals(
                                "java.util.ArrayList"))
                        {
                            tempLs = (List)Obj;
                            tempLs.add(childMap);
                        }
                        map.put(child.getName(), tempLs);
                    }
                    else
                    {
                        map.put(child.getName(), childMap);
                    }
                }
                else
                {
                    if (map.get(child.getName()) != null)
                    {
                        Object Obj = map.get(child.getName());
                        if (!Obj.getClass().getName().equals(
                                "java.util.ArrayList"))
                        {
                            tempLs = new ArrayList();
                            tempLs.add(Obj);
                            tempLs.add(child.getTextTrim());
                        }
                        if (Obj.getClass().getName().equals(
                                "java.util.ArrayList"))
                        {
                            tempLs = (List)Obj;
                            tempLs.add(child.getTextTrim());
                        }
                        map.put(child.getName(), tempLs);
                    }
                    else
                    {
                        map.put(child.getName(), child.getTextTrim());
                    }
                }
            }
        }
        else
        {
            map.put(element.getName(), element.getTextTrim());
        }
        return map;
    }
}
