/*
 * Turns article HTML into model objects. parsePaperContent builds a PaperBean of typed blocks,
 * which PaperHtmlBuilder renders. parseImagePaper rebuilds an ImgGroupBlock from markup in the
 * inert form PaperHtmlBuilder embeds in picture links. Both first pass the text through
 * wrapPaperHtml, which cuts out the body and rewrites line breaks, comments, nested image wrappers
 * and alt attributes before XmlParser reads it. The divs the document returns are then dispatched
 * on their class attribute to helpers that copy attributes and child text into blocks. Each parse
 * clears its XmlDocument when done.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.presenter.response.XmlParser;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaperXmlParser
{
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static PaperXmlParser instance; 
    /**
     * Matches an alt attribute and its double-quoted value, shortest first. The raw text is kept
     * as a field because removeAltAttributes passes it to replaceFirst.
     */
    private final String altAttrText = "alt\\s*=\\s*?\".*?\"";
    private final Pattern altAttrPattern = Pattern.compile(altAttrText);
    /**
     * Group 2 is a read_img div holding a self-closing img; group 1 matches any read_img openers
     * before it, and group 3 any closers after it.
     */
    private final String imgWrapText = "(<div class=\"read_img\">\\s*)*(<div class=\"read_img\"><img\\s+?.*?/></div>)(</div>)*";
    private final Pattern imgWrapPattern = Pattern.compile(imgWrapText);
    
    private PaperXmlParser() {
  
    }
    
    public static PaperXmlParser getInstance() {
        if (instance == null) {
            instance = new PaperXmlParser();
        }
        return instance;
    }
    
    /**
     * Copies src and controls from the first media node. Poster src and alt come from the path
     * mediaNodeTag + ".xml.img" (for example video.xml.img), and quality sources from the
     * ".xml.online" nodes. Any missing node leaves its fields unset.
     */
    private void fillMediaFromNodes(XmlElement xmlElement, VideoBlock mediaItem, ArrayList videoNodes, String mediaNodeTag) {
        if (videoNodes != null && videoNodes.size() > 0) {
            mediaItem.setVideoUrl(((XmlElement) videoNodes.get(0)).getAttribute("src"));
            mediaItem.setBodyTag(((XmlElement) videoNodes.get(0)).getAttribute("controls"));
        }
        ArrayList imgNode = xmlElement.getChildren(mediaNodeTag + ".xml.img");
        if (imgNode != null && imgNode.size() > 0) {
            mediaItem.setImgUrl(((XmlElement) imgNode.get(0)).getAttribute("src"));
            mediaItem.setOrderNum(((XmlElement) imgNode.get(0)).getAttribute("alt"));
        }
        ArrayList mediaSource = xmlElement.getChildren(mediaNodeTag + ".xml.online");
        fillMediaSources(mediaItem, mediaSource);
    }

    /**
     * Reads only the first node; the caller has already checked that the list is non-empty.
     */
    private void fillImageItem(ImgBlock imgBase, ArrayList xmlImgNode) {
        imgBase.setImgClass(((XmlElement) xmlImgNode.get(0)).getAttribute("class"));
        imgBase.setImgSrc(((XmlElement) xmlImgNode.get(0)).getAttribute("src"));
        imgBase.setImgWidth(((XmlElement) xmlImgNode.get(0)).getAttribute("width"));
        imgBase.setImgHeight(((XmlElement) xmlImgNode.get(0)).getAttribute("height"));
        imgBase.setImgAlt(((XmlElement) xmlImgNode.get(0)).getAttribute("alt"));
    }
    
    /**
     * Reads the layout that PaperHtmlBuilder.imageGroupHtml writes: a cover img whose xml child
     * carries the groupimgnum and groupimg entries.
     */
    private void fillImageGroup(ImgGroupBlock imgGroupBase, ArrayList xmlImgGroupNode) {
        imgGroupBase.setImgSrc(((XmlElement) xmlImgGroupNode.get(0)).getAttribute("src"));
        imgGroupBase.setImgAlt(((XmlElement) xmlImgGroupNode.get(0)).getAttribute("alt"));
        ArrayList imgCountNode = ((XmlElement) xmlImgGroupNode.get(0)).getChildren("xml.groupimgnum");
        if (imgCountNode != null && imgCountNode.size() > 0) {
            imgGroupBase.setImgCount(((XmlElement) imgCountNode.get(0)).getText());
        }
        ArrayList imgGroupNode = ((XmlElement) xmlImgGroupNode.get(0)).getChildren("xml.groupimg");
        for (int i = 0; i < imgGroupNode.size(); i++) {
            XmlElement groupimg = (XmlElement) imgGroupNode.get(i);
            ImgBlock item = new ImgBlock();
            ArrayList img = groupimg.getChildren("img");
            if (img != null && img.size() > 0) {
                item.setImgSrc(((XmlElement) img.get(0)).getAttribute("src"));
                item.setImgAlt(((XmlElement) img.get(0)).getAttribute("alt"));
            }
            ArrayList title = groupimg.getChildren("title");
            if (title != null && title.size() > 0) {
                item.setImgTitle(((XmlElement) title.get(0)).getText());
            }
            ArrayList content = groupimg.getChildren("content");
            if (content != null && content.size() > 0) {
                item.setImgContent(((XmlElement) content.get(0)).getText());
            }
            // The position is 1-based against the stored count, so the third entry with a count of
            // 5 gets "3/5".
            item.setImgPosition((i + 1) + "/" + imgGroupBase.getImgCount());
            item.setType(ElementType.img);
            imgGroupBase.addImg(item);
        }
    }
    
    /**
     * Only the first online node is read. Its low, mid and high children, where present, each add
     * a Video in that order, with type strings that PaperHtmlBuilder.appendVideoMode maps to
     * labels.
     */
    private void fillMediaSources(VideoBlock mediaBase, ArrayList videoSource) {
        if (videoSource != null && videoSource.size() > 0) {
            ArrayList lowVideo = ((XmlElement) videoSource.get(0)).getChildren("low");
            if (lowVideo != null && lowVideo.size() > 0) {
                Video lowLevelVideo = new Video(Objects.requireNonNull(new VideoBlock()));
                lowLevelVideo.setVideoUrl(((XmlElement) lowVideo.get(0)).getText());
                lowLevelVideo.setVideoType("low");
                mediaBase.addVideo(lowLevelVideo);
            }
            ArrayList midVideo = ((XmlElement) videoSource.get(0)).getChildren("mid");
            if (midVideo != null && midVideo.size() > 0) {
                Video midLevelVideo = new Video(Objects.requireNonNull(new VideoBlock()));
                midLevelVideo.setVideoUrl(((XmlElement) midVideo.get(0)).getText());
                midLevelVideo.setVideoType("mid");
                mediaBase.addVideo(midLevelVideo);
            }
            ArrayList highVideo = ((XmlElement) videoSource.get(0)).getChildren("high");
            if (highVideo != null && highVideo.size() > 0) {
                Video highLevelVideo = new Video(Objects.requireNonNull(new VideoBlock()));
                highLevelVideo.setVideoUrl(((XmlElement) highVideo.get(0)).getText());
                highLevelVideo.setVideoType("high");
                mediaBase.addVideo(highLevelVideo);
            }
        }
    }
    
    // Cuts out the body (7 = length of "</body>"), cleans it up and prefixes an XML declaration.
    private String wrapPaperHtml(String xmlString) {
        // Unless both <body> and </body> are found, the whole input is kept; the declaration is
        // prepended either way.
        int bodyBegin = xmlString.indexOf("<body>");
        if (bodyBegin != -1) {
            int bodyEnd = xmlString.indexOf("</body>");
            if (bodyEnd != -1) {
                xmlString = xmlString.substring(bodyBegin, bodyEnd + 7);
                // Line breaks become the full-width ＜br/＞ text, so they stay inside element text,
                // where parsePaperContent splits paragraphs on them.
                xmlString = xmlString.replaceAll("(<br />|<br/>)", "＜br/＞");
                // [\w\W\r\n] matches any character, so comments that span lines are removed too.
                xmlString = xmlString.replaceAll("<!--[\\w\\W\r\\n]*?-->", "");
                xmlString = xmlString.replaceAll("&nbsp;", "");
                xmlString = removeImgWrappers(xmlString);
                xmlString = removeAltAttributes(xmlString);
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + xmlString;
    }
    
    public String removeImgWrappers(String xmlString) {
        // The matcher scans the original string, and String.replace swaps every literal
        // occurrence. So <div class="read_img"><div class="read_img"><img src="a"/></div></div>
        // becomes <div class="read_img"><img src="a"/></div>. An image without extra wrappers
        // matches as itself and stays unchanged.
        Matcher matcher = imgWrapPattern.matcher(xmlString);
        while(matcher.find()) {
            xmlString = xmlString.replace(matcher.group(), matcher.group(2));
        }
        return xmlString;
    }
    
    // Each match after the first strips the earliest remaining alt attribute.
    public String removeAltAttributes(String xmlString) {
        // The matcher keeps scanning the original text. With alt attributes a, b and c, it skips
        // a's match, then removes a and then b, leaving only c. A string with zero or one alt
        // attribute comes back unchanged.
        Matcher matcher = altAttrPattern.matcher(xmlString);
        boolean firstMatch = true;
        while(matcher.find()) {
            if (!firstMatch) {
                matcher.group();
                xmlString = xmlString.replaceFirst(altAttrText, "");
            }
            firstMatch = false;
        }
        return xmlString;
    }
    
    public ImgGroupBlock parseImagePaper(String xmlString) {
        // Undoes PaperHtmlBuilder's substitutions. ” goes back to ", text between two －－－ markers
        // becomes “…” (so －－－hi－－－ becomes “hi”), and any unpaired marker becomes “.
        xmlString = xmlString.replaceAll("”", "\"");
        xmlString = xmlString.replaceAll("－－－([\\s\\S]*?)－－－", "“$1”");
        xmlString = xmlString.replaceAll("－－－", "“");
        // The string from before unwrapping is what the group keeps as its source.
        String xmlStringList = xmlString;
        xmlString = wrapPaperHtml(xmlString);
        XmlDocument xmlDocument = new XmlParser().parseString(xmlString);
        ImgGroupBlock imgGroup = null;
        if (xmlDocument != null) {
            try {
                imgGroup = new ImgGroupBlock();
                imgGroup.setImgGroupSource(xmlStringList);
                ArrayList nodes = xmlDocument.getNodes("div");
                if (nodes != null) {
                    int count = nodes.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            XmlElement element = (XmlElement) nodes.get(i);
                            String divClassName = element.getAttribute("class");
                            if ("read_groupimg".equals(divClassName)) {
                                // Each matching div overwrites the group's index with its own
                                // position, so the last match decides it.
                                imgGroup.setIndex(i);
                                imgGroup.setType(ElementType.imggroup);
                                ArrayList xmlImgGroupNode = element.getChildren("img");
                                if (xmlImgGroupNode != null && xmlImgGroupNode.size() > 0) {
                                    fillImageGroup(imgGroup, xmlImgGroupNode);
                                }
                            } else if ("read_img".equals(divClassName)) {
                                imgGroup.setIndex(i);
                                imgGroup.setType(ElementType.imggroup);
                                ArrayList xmlImgNode = element.getChildren("img");
                                if (xmlImgNode != null && xmlImgNode.size() > 0) {
                                    imgGroup.setImgCount("1");
                                    ImgBlock imgBase = new ImgBlock();
                                    imgBase.setImgClass(((XmlElement) xmlImgNode.get(0)).getAttribute("class"));
                                    imgBase.setImgSrc(((XmlElement) xmlImgNode.get(0)).getAttribute("src"));
                                    imgBase.setImgWidth(((XmlElement) xmlImgNode.get(0)).getAttribute("width"));
                                    imgBase.setImgHeight(((XmlElement) xmlImgNode.get(0)).getAttribute("height"));
                                    imgBase.setImgAlt(((XmlElement) xmlImgNode.get(0)).getAttribute("alt"));
                                    imgBase.setImgPosition("1/" + imgGroup.getImgCount());
                                    imgGroup.addImg(imgBase);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // The partly filled group is still returned after the trace is printed; null comes
                // back only when XmlParser yields no document.
                ex.printStackTrace();
            } finally {
                if (xmlDocument != null) {
                    xmlDocument.clear();
                }
            }
        }
        return imgGroup;
    }
    
    public PaperBean parsePaperContent(String str) {
        str = wrapPaperHtml(str);
        XmlDocument xmlDocument = new XmlParser().parseString(str);
        // Stays null only when XmlParser yields no document. If an exception occurs, the bean
        // keeps the blocks added before it.
        PaperBean paperBean = null;
        if (xmlDocument != null) {
            try {
                paperBean = new PaperBean();
                ArrayList nodes = xmlDocument.getNodes("body.div");
                if (nodes != null) {
                    int count = nodes.size();
                    if (count > 0) {
                        // Each block's index is its position among all the body divs, counting
                        // divs with unknown classes. PaperHtmlBuilder uses this index to prefix
                        // player control ids.
                        for (int i = 0; i < count; i++) {
                            XmlElement element = (XmlElement) nodes.get(i);
                            String divClassName = element.getAttribute("class");
                            if ("read_text".equals(divClassName)) {
                                TextBlock paperText = new TextBlock();
                                paperText.setIndex(i);
                                paperText.setType(ElementType.paragraph);
                                String paraArray = element.getText();
                                // The ＜br/＞ markers set by wrapPaperHtml split the element text
                                // into paragraphs.
                                paperText.setParaphs(paraArray.split("＜br/＞"));
                                paperBean.addBlock(paperText);
                            } else if ("read_img".equals(divClassName)) {
                                ImgBlock paperImage = new ImgBlock();
                                paperImage.setIndex(i);
                                paperImage.setType(ElementType.img);
                                ArrayList imgNode = element.getChildren("img");
                                if (imgNode != null && imgNode.size() > 0) {
                                    fillImageItem(paperImage, imgNode);
                                }
                                // The block is added even when the div holds no img.
                                paperBean.addBlock(paperImage);
                            } else if ("read_groupimg".equals(divClassName)) {
                                ImgGroupBlock imgGroup = new ImgGroupBlock();
                                imgGroup.setIndex(i);
                                imgGroup.setType(ElementType.imggroup);
                                ArrayList xmlImgGroupNode = element.getChildren("img");
                                if (xmlImgGroupNode != null && xmlImgGroupNode.size() > 0) {
                                    fillImageGroup(imgGroup, xmlImgGroupNode);
                                }
                                paperBean.addBlock(imgGroup);
                            } else if ("read_audio".equals(divClassName)) {
                                VideoBlock audio = new VideoBlock();
                                audio.setIndex(i);
                                audio.setType(ElementType.audio);
                                // Audio and video differ only in the block type and the node tag
                                // passed to fillMediaFromNodes.
                                ArrayList audioNode = element.getChildren("audio");
                                fillMediaFromNodes(element, audio, audioNode, "audio");
                                paperBean.addBlock(audio);
                            } else if ("read_video".equals(divClassName)) {
                                VideoBlock video = new VideoBlock();
                                video.setIndex(i);
                                video.setType(ElementType.video);
                                ArrayList videoNode = element.getChildren("video");
                                fillMediaFromNodes(element, video, videoNode, "video");
                                paperBean.addBlock(video);
                            }
                        }
                        Logger.debug("PaperXmlParser", "paper_XMLDateParse.....=" + paperBean.toString());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (xmlDocument != null) {
                    xmlDocument.clear();
                }
            }
        }
        return paperBean;
    }
}
