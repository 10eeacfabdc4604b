package com.obletec.bplusc.httpservice.block.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.view.ItemInfo;

import java.util.ArrayList;

/**
 * 此类是解析欢迎页信息的
 *
 */
public class WelcomeInfoParser
{
    /**
     * xml实体字符
     */
    private String[] xmlEntities =
    { "&lt;", "&gt;", "&amp;", "&apos;", "&quot;", "&#xd;" };
    
    /**
     * 上下文
     */
    Context context;
    
    /**
     * Handler
     */
    Handler handler;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param handler
     */
    public WelcomeInfoParser(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }
    
    /**
     * 解析返回的报刊列表的信息
     * 
     * @param xmlDoc
     * @return
     */
    public ArrayList parseNewspaperList(XmlDocument xmlDoc)
    {
        if (xmlDoc == null)
        {
            return null;
        }
        
        String authorStr, dateStr, strShowType;
        String detailUrlText;
        int startIndex1;
        int endIndex1;
        String shareText;
        int startIndex2;
        int endIndex2;
        
        ArrayList platformContentList;
        try
        {
            ArrayList<XmlElement> nodes = xmlDoc.getNodes("Response.GetClientNewsWelcomeInfoRsp.NewspaperList");
            if (nodes == null || nodes.size() <= 0)
            {
                return null;
            }
            
            platformContentList = new ArrayList();
            ItemInfo item;
            XmlElement element;
            ArrayList<XmlElement> elelist = xmlDoc
                    .getNodes("Response.GetClientNewsWelcomeInfoRsp.NewspaperList.NewspaperInfo");
            
            if (elelist != null && elelist.size() > 0)
            {
                
                for (int i = 0; i < elelist.size(); i++)
                {
                    item = new ItemInfo();
                    
                    element = elelist.get(i);
                    
                    // 解析展示类型
                    strShowType = ((XmlElement) element.getChildren("showType").get(0)).getText();
                    item.version = strShowType;
                    
                    detailUrlText = ((XmlElement) element.getChildren("detailUrl").get(0)).getText(); // 得到夹在"CDATA[....]"中的字符串
                    startIndex1 = detailUrlText.indexOf("CDATA[") + 6; // 得到"CDATA["的结束位置
                    endIndex1 = detailUrlText.indexOf("]"); // 得到"]"的开始位置
                    
                    shareText = ((XmlElement) element.getChildren("shareText").get(0)).getText();
                    startIndex2 = shareText.indexOf("CDATA[") + 6; // 得到"CDATA["的结束位置
                    endIndex2 = shareText.indexOf("]"); // 得到"]"的开始位置
                    
                    authorStr = detailUrlText.substring(startIndex1, endIndex1);
                    dateStr = shareText.substring(startIndex2, endIndex2);
                    
                    item.authorName = authorStr;
                    item.releaseDate = dateStr;
                    String strResourceURLHigh = "";
                    if (element.getChildren("resourceURLHigh") != null
                            && ((XmlElement) element.getChildren("resourceURLHigh").get(0))
                                    .getText() != null)
                    {
                        strResourceURLHigh = ((XmlElement) element
                                .getChildren("resourceURLHigh").get(0))
                                .getText();
                    }
                    else if (element.getChildren("resourceURLMiddle") != null
                            && ((XmlElement) element.getChildren("resourceURLMiddle").get(0))
                                    .getText() != null)
                    {
                        strResourceURLHigh = ((XmlElement) element
                                .getChildren("resourceURLMiddle").get(0))
                                .getText();
                    }
                    else if (element.getChildren("resourceURLLow") != null
                            && ((XmlElement) element.getChildren("resourceURLLow").get(0))
                                    .getText() != null)
                    {
                        strResourceURLHigh = ((XmlElement) element
                                .getChildren("resourceURLLow").get(0)).getText();
                    }
                    
                    int resourceIndex1 = 0;
                    int resourceIndex2 = 0;
                    if (strResourceURLHigh != "")
                    {
                        resourceIndex1 = strResourceURLHigh.indexOf("CDATA[") + 6; // 得到"CDATA["的结束位置
                        resourceIndex2 = strResourceURLHigh.indexOf("]"); // 得到"]"的开始位置
                    }
                    
                    try
                    {
                        item.bookId = strResourceURLHigh.substring(
                                resourceIndex1, resourceIndex2);
                    }
                    catch (Exception e)
                    {
                        item.bookId = "";
                    }
                    
                    // 图片URL替换占位属性
                    try
                    {
                        String imageUrl = ((XmlElement) element.getChildren("imageUrl").get(0))
                                .getText();
                        DownloadContentPresenter presenter = new DownloadContentPresenter(
                                context, handler,
                                DownloadType.DOWNLOAD_IMAGE_HTTP);
                        // 发送请求
                        Bundle bundle = new Bundle();
                        bundle.putString("url", imageUrl);
                        presenter.sendRequestWithParams(bundle);
                        
                        item.url = (StorageUtils.getImagesDir() + StorageUtils
                                .hashFileName(imageUrl));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    platformContentList.add(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return platformContentList;
    }
    
    public String getPollingType(XmlDocument xmlDoc)
    {
        String strPollingType = "";
        if (xmlDoc == null)
        {
            return strPollingType;
        }
        
        try
        {
            ArrayList<XmlElement> nodes = xmlDoc.getNodes("Response.GetClientNewsWelcomeInfoRsp.pollingType");
            if (nodes != null && nodes.size() > 0)
            {
                strPollingType = nodes.get(0).getText();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strPollingType;
    }
    
    public String getPollingTime(XmlDocument xmlDoc)
    {
        String strPollingTime = "";
        if (xmlDoc == null)
        {
            return strPollingTime;
        }
        
        try
        {
            ArrayList<XmlElement> nodes = xmlDoc.getNodes("Response.GetClientNewsWelcomeInfoRsp.pollingTime");
            if (nodes != null && nodes.size() > 0)
            {
                strPollingTime = nodes.get(0).getText();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strPollingTime;
    }
}
