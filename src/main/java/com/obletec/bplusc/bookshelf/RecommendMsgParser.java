/*
 * Turns a recommendation-list XML response into a list of BookInfo objects, one for each
 * remmendMsg node. The text of each child element goes into a BookInfo field whose setter name
 * differs from the element: recommendMsgId goes to title, recommendTitile to author, contentId to
 * isbn, picUrl to version, and so on. Any reader of the list must use the same mapping.
 */
package com.obletec.bplusc.bookshelf;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

public class RecommendMsgParser {
    XmlDocument response = null;

    public RecommendMsgParser(XmlDocument res){
        response = res;
    }

    public ArrayList parseRecommendMsgs()
    {
        ArrayList recommendMsgs = null;
        // Any exception, a null response included, is printed, and the list built so far is
        // returned.
        try {
            recommendMsgs = new ArrayList();

            // No matching nodes gives an empty list, not null.
            ArrayList msgNodes = response.getNodes("Response.GetRecommendMsgRsp.remmendMsgList.remmendMsg");
            if(msgNodes != null){
                for(int i=0;i<msgNodes.size();i++){
                    XmlElement msgNode = (XmlElement) msgNodes.get(i);
                    BookInfo msgInfo = new BookInfo();
                    // Only the first child with a given name is read; a missing child leaves its
                    // field unset.
                    if(msgNode.getChildren("recommendMsgId")!=null)
                      msgInfo.setTitle(((XmlElement) msgNode.getChildren("recommendMsgId").get(0)).getText());
                    if(msgNode.getChildren("recommendTitile")!=null)
                      msgInfo.setAuthor(((XmlElement) msgNode.getChildren("recommendTitile").get(0)).getText());
                    if(msgNode.getChildren("recommendDesc")!=null)
                      msgInfo.setPublisher(((XmlElement) msgNode.getChildren("recommendDesc").get(0)).getText());
                    if(msgNode.getChildren("recommendType")!=null)
                      msgInfo.setCategory(((XmlElement) msgNode.getChildren("recommendType").get(0)).getText());
                    if(msgNode.getChildren("contentType")!=null)
                      msgInfo.setSummary(((XmlElement) msgNode.getChildren("contentType").get(0)).getText());
                    if(msgNode.getChildren("contentId")!=null)
                      msgInfo.setIsbn(((XmlElement) msgNode.getChildren("contentId").get(0)).getText());
                    if(msgNode.getChildren("recommendMsgPriority")!=null)
                      msgInfo.setCoverUrl(((XmlElement) msgNode.getChildren("recommendMsgPriority").get(0)).getText());
                    if(msgNode.getChildren("recommendTerminalNodeId")!=null)
                      msgInfo.setFilePath(((XmlElement) msgNode.getChildren("recommendTerminalNodeId").get(0)).getText());
                    if(msgNode.getChildren("uesurl")!=null)
                     msgInfo.setLanguage(((XmlElement) msgNode.getChildren("uesurl").get(0)).getText());
                    // Only picUrl is checked for an empty child list. For the other children an
                    // empty list throws from get(0), and the catch below then returns the messages
                    // parsed so far.
                    if(msgNode.getChildren("picUrl")!=null&&msgNode.getChildren("picUrl").size()>0)
                      msgInfo.setVersion(((XmlElement) msgNode.getChildren("picUrl").get(0)).getText());
                    recommendMsgs.add(msgInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendMsgs;
    }
}
