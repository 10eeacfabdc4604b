package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.PhysicalBookDesc;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.StringUtils;
import java.util.ArrayList;

/**
 * Builds a PhysicalBookDesc from a GetPhysicalBookDescRsp response. Every field is plain text from
 * the response, apart from chrNum, which is parsed to an int.
 */
public class PhysicalBookDescParser {
    
    private XmlDocument document;
    
    public PhysicalBookDescParser(XmlDocument document) {
        this.document = document;
    }
    
    /**
     * Returns null only when the document is null. Otherwise it returns an object even if no
     * response node exists, and any field whose tag is absent keeps its default. If an exception
     * is thrown, it is printed and the object filled so far is returned.
     */
    public PhysicalBookDesc parse() {
        PhysicalBookDesc obj = null;
        try {
            if (document != null) {
                obj = new PhysicalBookDesc();
                ArrayList<XmlElement> nodes = document.getNodes("Response.GetPhysicalBookDescRsp");
                if (nodes != null) {
                    int len = nodes.size();
                    if (len > 0) {
                        // When several response nodes match, each one overwrites the fields it
                        // carries, so the last node that has a given tag wins.
                        for (int i = 0; i < len; i++) {
                            XmlElement xmlElement = nodes.get(i);
                            // Only the first child with each tag name is read. Tag names are
                            // matched exactly as spelled, so "publishdate" and "printDate" differ
                            // in case style.
                            ArrayList<XmlElement> subNodes = xmlElement.getChildren("isbn");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement1 = subNodes.get(0);
                                obj.setIsbn(subElement1.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("publishdate");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement2 = subNodes.get(0);
                                obj.setPublishDate(subElement2.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("publisher");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement3 = subNodes.get(0);
                                obj.setPublisher(subElement3.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("author");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement4 = subNodes.get(0);
                                obj.setAuthor(subElement4.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("edition");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement5 = subNodes.get(0);
                                obj.setEdition(subElement5.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("printDate");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement6 = subNodes.get(0);
                                obj.setPrintDate(subElement6.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("printOrder");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement7 = subNodes.get(0);
                                obj.setPrintOrder(subElement7.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("pageNum");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement8 = subNodes.get(0);
                                obj.setPageNum(subElement8.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("format");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement9 = subNodes.get(0);
                                obj.setFormat(subElement9.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("chrNum");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement10 = subNodes.get(0);
                                String tmp = subElement10.getText();
                                // Blank or whitespace-only text is skipped, so chrNum keeps its
                                // default value instead of being parsed.
                                if (tmp != null && !"".equals(tmp.trim())) {
                                    obj.setChrNum(StringUtils.parseInt(tmp));
                                }
                            }
                            
                            subNodes = xmlElement.getChildren("paper");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement11 = subNodes.get(0);
                                obj.setPaper(subElement11.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("package");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement12 = subNodes.get(0);
                                obj.setPackage(subElement12.getText());
                            }
                            
                            subNodes = xmlElement.getChildren("language");
                            if (subNodes != null && subNodes.size() > 0) {
                                XmlElement subElement13 = subNodes.get(0);
                                obj.setLanguage(subElement13.getText());
                            }
                        }
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return obj;
    }
}
