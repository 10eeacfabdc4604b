/*
 * Turns a parsed GetPhysicalBookDescRsp response into one PhysicalBookDesc. The constructor stores
 * the XmlDocument, and parse() reads it by copying the text of the first matching child of each
 * response node into the matching setter. Only chrNum is converted to a number. parse() returns
 * null only when the document is null; otherwise it returns an object, which may have no fields
 * set. Exceptions are printed and swallowed, so the caller gets whatever was filled in before the
 * failure.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.PhysicalBookDesc;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.StringUtils;
import java.util.ArrayList;

public class PhysicalBookDescParser {
    
    /**
     * Source document read by parse(). It may be null, in which case parse() yields null. parse()
     * never clears it, so parse() can be called again on the same parser.
     */
    private XmlDocument document;
    
    public PhysicalBookDescParser(XmlDocument document) {
        this.document = document;
    }
    
    public PhysicalBookDesc parse() {
        // Stays null only for a null document. Once a document is present, an empty object is
        // created before any lookup, so a response with no matching nodes still returns a
        // non-null, blank PhysicalBookDesc.
        PhysicalBookDesc bookDesc = null;
        try {
            if (document != null) {
                bookDesc = new PhysicalBookDesc();
                ArrayList<XmlElement> nodes = document.getNodes("Response.GetPhysicalBookDescRsp");
                if (nodes != null) {
                    int len = nodes.size();
                    if (len > 0) {
                        // Every response node writes into the same object, and a later node
                        // overwrites a field only when it has that child. For example, with two
                        // nodes where only the first has isbn, the first node's isbn survives.
                        for (int i = 0; i < len; i++) {
                            XmlElement xmlElement = nodes.get(i);
                            // Child names are matched exactly as written here, for example
                            // lowercase publishdate but camel-case printDate. When a child
                            // repeats, only its first occurrence is used.
                            ArrayList<XmlElement> subNodes = xmlElement.getChildren("isbn");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setIsbn(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("publishdate");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPublishDate(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("publisher");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPublisher(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("author");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setAuthor(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("edition");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setEdition(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("printDate");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPrintDate(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("printOrder");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPrintOrder(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("pageNum");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPageNum(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("format");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setFormat(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("chrNum");
                            if (subNodes != null && subNodes.size() > 0) {
                                String chrNumText = subNodes.get(0).getText();
                                // A missing or blank chrNum, such as "  ", leaves the field
                                // untouched rather than being passed to StringUtils.parseInt.
                                if (chrNumText != null && !"".equals(chrNumText.trim())) {
                                    bookDesc.setChrNum(StringUtils.parseInt(chrNumText));
                                }
                            }
                            
                            subNodes = xmlElement.getChildren("paper");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPaper(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("package");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setPackage(subNodes.get(0).getText());
                            }
                            
                            subNodes = xmlElement.getChildren("language");
                            if (subNodes != null && subNodes.size() > 0) {
                                bookDesc.setLanguage(subNodes.get(0).getText());
                            }
                        }
                    }
                }
            }
        }catch(Exception e) {
            // The stack trace is printed and the partly filled object is still returned. A failure
            // while reading the author child of the first node, for example, leaves isbn,
            // publishDate and publisher already set.
            e.printStackTrace();
        }
        
        return bookDesc;
    }
}
