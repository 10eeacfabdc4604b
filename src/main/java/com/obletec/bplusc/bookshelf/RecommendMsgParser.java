package com.obletec.bplusc.bookshelf;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

/**
 * Turns a GetRecommendMsg XML response into a list of BookInfo objects.
 */
public class RecommendMsgParser {
    XmlDocument response = null;

    public RecommendMsgParser(XmlDocument res){
        response = res;
    }

    /**
     * With no remmendMsg nodes the list is empty. If any step throws, the messages added so far
     * are returned.
     */
    public ArrayList parseRecommendMsgs()
    {
        ArrayList recommendMsgs = null;
        try {
            recommendMsgs = new ArrayList();

            ArrayList p_recommendMsgs = response.getNodes("Response.GetRecommendMsgRsp.remmendMsgList.remmendMsg");
            if(p_recommendMsgs != null){
                for(int i=0;i<p_recommendMsgs.size();i++){
                    XmlElement p_recommendMsg = (XmlElement) p_recommendMsgs.get(i);
                    // Fields are stored in unrelated BookInfo slots: recommendMsgId to title,
                    // recommendTitile to author, recommendDesc to publisher, recommendType to
                    // category, contentType to summary, contentId to isbn, recommendMsgPriority to
                    // coverUrl, recommendTerminalNodeId to filePath, uesurl to language, picUrl to
                    // version. Readers must use this mapping.
                    BookInfo iBookInfo2 = new BookInfo();
                    if(p_recommendMsg.getChildren("recommendMsgId")!=null)
                      iBookInfo2.setTitle(((XmlElement) p_recommendMsg.getChildren("recommendMsgId").get(0)).getText());
                    if(p_recommendMsg.getChildren("recommendTitile")!=null)
                      iBookInfo2.setAuthor(((XmlElement) p_recommendMsg.getChildren("recommendTitile").get(0)).getText());
                    if(p_recommendMsg.getChildren("recommendDesc")!=null)
                      iBookInfo2.setPublisher(((XmlElement) p_recommendMsg.getChildren("recommendDesc").get(0)).getText());
                    if(p_recommendMsg.getChildren("recommendType")!=null)
                      iBookInfo2.setCategory(((XmlElement) p_recommendMsg.getChildren("recommendType").get(0)).getText());
                    if(p_recommendMsg.getChildren("contentType")!=null)
                      iBookInfo2.setSummary(((XmlElement) p_recommendMsg.getChildren("contentType").get(0)).getText());
                    if(p_recommendMsg.getChildren("contentId")!=null)
                      iBookInfo2.setIsbn(((XmlElement) p_recommendMsg.getChildren("contentId").get(0)).getText());
                    if(p_recommendMsg.getChildren("recommendMsgPriority")!=null)
                      iBookInfo2.setCoverUrl(((XmlElement) p_recommendMsg.getChildren("recommendMsgPriority").get(0)).getText());
                    if(p_recommendMsg.getChildren("recommendTerminalNodeId")!=null)
                      iBookInfo2.setFilePath(((XmlElement) p_recommendMsg.getChildren("recommendTerminalNodeId").get(0)).getText());
                    if(p_recommendMsg.getChildren("uesurl")!=null)
                     iBookInfo2.setLanguage(((XmlElement) p_recommendMsg.getChildren("uesurl").get(0)).getText());
                    if(p_recommendMsg.getChildren("picUrl")!=null&&p_recommendMsg.getChildren("picUrl").size()>0)
                      iBookInfo2.setVersion(((XmlElement) p_recommendMsg.getChildren("picUrl").get(0)).getText());
                    recommendMsgs.add(iBookInfo2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendMsgs;
    }
}
