/*
 * Renders one parsed article into an XHTML page for the reader view. The article is a PaperBean
 * with a title, date, publisher and an ordered list of blocks. buildHtml writes the header, then
 * appendContent dispatches each block by type to a renderer that appends to the shared htmlBuffer.
 * Image and image-group blocks also embed an inert copy of their own markup as the argument of a
 * startLocalPicReader link. Media blocks get per-quality radio buttons whose ids carry a per-block
 * prefix. Script includes and the font-level call come after the body, and any exception yields
 * null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PaperHtmlBuilder
{
    private StringBuilder htmlBuffer = null;
    private PaperBean content;
    private ArrayList elements = null;
    private Context context;
    /**
     * Passed as-is, as a quoted string, to setFontLevel in the page script.
     */
    private int fontLevel;
    private boolean nightMode;
    
    public PaperHtmlBuilder(PaperBean content, int fontLevel, Context context, boolean nightMode) {
        this.content = content;
        this.fontLevel = fontLevel;
        this.context = context;
        this.nightMode = nightMode;
    }
    
    /**
     * Namespaces element ids per block: index 3 gives v3_, so the controls of one player never
     * share ids with another's.
     */
    private String variantPrefix(int index) {
        return "v" + index + "_";
    }
    
    private static String escapeHtml(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
    
    private static String escapeScript(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': out.append("\\\\"); break;
            case '\'': out.append("\\x27"); break;
            case '"': out.append("\\x22"); break;
            case '<': out.append("\\x3c"); break;
            case '>': out.append("\\x3e"); break;
            case '\n': out.append("\\n"); break;
            case '\r': out.append("\\r"); break;
            case '\u2028': out.append("\\u2028"); break;
            case '\u2029': out.append("\\u2029"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Prepares a value for a single-quoted script argument inside a javascript: href. Script
     * escaping comes first. Then % becomes %25, because the browser percent-decodes a javascript:
     * URL before running it. HTML escaping comes last, since the attribute is decoded before both
     * of the other layers.
     */
    private static String scriptUrlArg(String value) {
        return escapeHtml(escapeScript(value).replace("%", "%25"));
    }
    
    /**
     * Builds the img markup without escaping its attribute values, then makes it inert text: angle
     * brackets become entities and double quotes become ”. For example, <div class="read_img">
     * turns into &lt;div class=”read_img”&gt;. PaperXmlParser.parseImagePaper turns the ” back
     * into " when reading such markup.
     */
    private String imageItemHtml(ImgBlock imgItem) {
        StringBuilder imghtml = new StringBuilder();
        String imgblockhtml = "<div class=\"read_img\"><img class=\"" + imgItem.getImgClass() + "\" src=\"" + imgItem.getImgSrc() + "\" width=\"" + imgItem.getImgWidth() + "\" height=\"" + imgItem.getImgHeight() + "\" alt=\"" + imgItem.getImgAlt() + "\"></img></div>";
        imghtml.append(imgblockhtml);
        return imghtml.toString().replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "”");
    }
    
    /**
     * Serialises a group as a cover img containing a hidden xml element. That element holds
     * groupimgnum and one groupimg per picture, each with img, title and content; this is the
     * layout PaperXmlParser.fillImageGroup reads. The string is then made inert as in
     * imageItemHtml, with single quotes also turned into ”.
     */
    private String imageGroupHtml(ImgGroupBlock imgGroup) {
        StringBuilder groupimghtml = new StringBuilder();
        groupimghtml.append("<div class=\"read_groupimg\"><img " + " src=\"" + imgGroup.getImgSrc() + "\" alt=\"" + escapeText(imgGroup.getImgAlt()) + "\">"
                + "<xml style='display:none'>" + "\t<groupimgnum>" + imgGroup.getImgCount() + "</groupimgnum>");
        
        ArrayList<ImgBlock> imgList = imgGroup.getImgGroup();
        for (int i = 0, len = imgList.size(); i < len; i++) {
            ImgBlock img = imgList.get(i);
            groupimghtml.append("<groupimg>" + "<img src=\"" + img.getImgSrc() + "\" alt=\"" + escapeText(img.getImgAlt()) + "\">" + "</img>"
                    + "<title>" + escapeText(img.getImgTitle()) + "</title>" + "<content>" + escapeText(img.getImgContent()) + "</content>"
                    + "</groupimg>");
        }
        groupimghtml.append("</xml>" + "</img>" + "</div>");
        return groupimghtml.toString().replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "”").replaceAll("'", "”");
    }
    
    /**
     * Returns empty for null or "null" in any case. Otherwise it replaces curly quotes with －－－,
     * so they cannot be confused with the ” that stands for markup quotes; parseImagePaper turns a
     * pair of －－－ back into “…”.
     */
    private String escapeText(String text) {
        if (text == null || "null".equalsIgnoreCase(text)) {
            return "";
        } else {
            text = text.replaceAll("”", "－－－");
            text = text.replaceAll("“", "－－－");
        }
        return text;
    }
    
    private void appendImageGroup(PaperBlock paperBlock) {
        // The tab label for image groups comes from the app's string resources.
        String btnText = context.getResources().getString(R.string.img_group);
        ImgGroupBlock imgGroup = (ImgGroupBlock) paperBlock;
        htmlBuffer.append("<div class=\"read_imggrp\" ><a href=\"javascript:startLocalPicReader('" + scriptUrlArg(imageGroupHtml(imgGroup)) + "', token, true)\"><img"
                + " src=\"" + escapeHtml(imgGroup.getImgSrc()) + "\" alt=\"" + escapeHtml(imgGroup.getImgAlt()) + "\" class=\"w330\" /><span class=\"read_tab01\">"
                + btnText + "</span></a>");
        // Closes the read_imggrp div opened above.
        closeDiv();
    }
    
    /**
     * Appends one radio button and label for a quality variant of a media block. checkid is the
     * variant's 1-based position in the block's list and index is the block's index, so index 2
     * with checkid 3 gives the ids v2_radio_input_3 and v2_radio_3.
     */
    private void appendVideoMode(Video videoSource, int checkid, int index, String defaultUrl) {
        String checkedAttr = "";
        String class_checked = "";
        String videoUrl = videoSource.getVideoUrl();
        String typeLabel = "";
        // Only "high" and "mid" are matched; every other type, including null, is labelled low.
        if ("high".equals(videoSource.getVideoType())) {
            typeLabel = context.getResources().getString(R.string.video_high);
        } else if ("mid".equals(videoSource.getVideoType())) {
            typeLabel = context.getResources().getString(R.string.video_mid);
        } else {
            typeLabel = context.getResources().getString(R.string.video_low);
        }
        // The variant whose URL equals the block's main URL starts out checked. A null defaultUrl
        // throws here, and the build then returns null.
        if (defaultUrl.equals(videoUrl)) {
            checkedAttr = " checked=\"checked\"";
            class_checked = " class=\"checked\"";
        }
        // Clicking a label calls changeRadio with the id prefix. It also calls changeUrl with the
        // play link's id (the prefix plus videoUrl, as set in appendVideo) and this variant's URL,
        // script-escaped and then HTML-escaped.
        htmlBuffer.append("<li>" + "<input name=\"video_mode\" type=\"radio\" value=\"" + typeLabel + "\" id=\"" + variantPrefix(index) + "radio_input_"
                + checkid + "\" class=\"checkbox\" " + checkedAttr + ">"
                + "<label id=\"" + variantPrefix(index) + "radio_" + checkid + "\" for=\"" + variantPrefix(index) + "radio_input_" + checkid + "\""
                + class_checked + " onclick='changeRadio(\"" + variantPrefix(index) + "\", " + checkid + ",4);" + "changeUrl(\"" + variantPrefix(index)
                + "videoUrl\", \"" + escapeHtml(escapeScript(videoUrl)) + "\")'>" + typeLabel + "</label>"
                + "</li> ");
    }
    
    private void appendScripts() {
        // Caps image widths at the window width minus 20 pixels, so a 360-wide window gives 340.
        // The script uses jQuery, so buildHtml must append the script includes first.
        htmlBuffer.append("<script charset=\"utf-8\">\r\n" + "\tvar winWidth = $(window).width();\r\n"
                + "\t$(\".read_imggrp img\").css(\"max-width\", winWidth - 20);\r\n"
                + "\t$(\".read_img img\").css(\"max-width\", winWidth - 20);\r\n" + "</script>\r\n");
        
    }
    
    private void appendText(PaperBlock paperBlock) {
        TextBlock textBlock = (TextBlock) paperBlock;
        htmlBuffer.append("<div class=\"read_text\">");
        // The paragraphs are the pieces PaperXmlParser split at each line break; each one is
        // indented with four non-breaking spaces and ends in <br/>.
        String[] paperParaphs = textBlock.getParaphs();
        for (int k = 0; k < paperParaphs.length; k++) {
            htmlBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;" + escapeHtml(paperParaphs[k]) + "<br/>");
        }
        closeDiv();
    }
    
    private void appendFontScript() {
        // setFontLevel is loaded from js_all_paper.js, so this call must follow appendScriptTags.
        htmlBuffer.append("<script charset=\"utf-8\">setFontLevel('','" + fontLevel + "')</script>");
    }
    
    private void appendImage(PaperBlock paperBlock) {
        ImgBlock imgItem = (ImgBlock) paperBlock;
        // The visible image links to startLocalPicReader, passing the inert markup from
        // imageItemHtml as the first argument.
        htmlBuffer.append("<div class=\"read_img\"><a href=\"javascript:startLocalPicReader('" + scriptUrlArg(imageItemHtml(imgItem)) + "', token, true)\"><img"
                + " src=\"" + escapeHtml(imgItem.getImgSrc()) + "\" alt=\"" + escapeHtml(imgItem.getImgAlt()) + "\" class=\"blockcenter\" /></a></div>");
    }
    
    private void beginDocument() {
        htmlBuffer = new StringBuilder();
        htmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">"
                + "<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
    }
    
    private void appendVideo(PaperBlock paperBlock) {
        VideoBlock videoItem = (VideoBlock) paperBlock;
        ArrayList<Video> videoList = videoItem.getVideos();
        // The poster image is the div's background, and the play link carries the id that
        // appendVideoMode's changeUrl calls target. Variant positions start at 1.
        htmlBuffer.append("<div class=\"read_video\" style=\"background:url(" + escapeHtml(videoItem.getImgUrl()) + ") no-repeat center;\">"
                + "<a href=\"javascript:startVideoPlayer('" + scriptUrlArg(videoItem.getVideoUrl()) + "',token)\" id=\"" + variantPrefix(paperBlock.getIndex()) + "videoUrl\" class=\"play\"></a>"
                + "</div>");
        
        htmlBuffer.append("<ul class=\"read_videomode\">");
        for (int j = 0; j < videoList.size(); j++) {
            Video videoSource = (Video) videoList.get(j);
            appendVideoMode(videoSource, j + 1, paperBlock.getIndex(), videoItem.getVideoUrl());
        }
        closeVideoList();
    }
    
    private void appendTitle() {
        htmlBuffer.append("<title>" + escapeHtml(content.getNewsTitle()) + "</title>");
    }
    
    private void appendAudio(PaperBlock paperBlock) {
        VideoBlock videoItem = (VideoBlock) paperBlock;
        ArrayList<Video> videoList = videoItem.getVideos();
        // Audio blocks get the same markup as video blocks, including the read_video class and the
        // startVideoPlayer link.
        htmlBuffer.append("<div class=\"read_video\" style=\"background:url(" + escapeHtml(videoItem.getImgUrl()) + ") no-repeat center;\">"
                + "<a href=\"javascript:startVideoPlayer('" + scriptUrlArg(videoItem.getVideoUrl()) + "',token)\" id=\"" + variantPrefix(paperBlock.getIndex()) + "videoUrl\" class=\"play\"></a>"
                + "</div>");
        
        htmlBuffer.append("<ul class=\"read_videomode\">");
        for (int j = 0; j < videoList.size(); j++) {
            Video videoSource = (Video) videoList.get(j);
            appendVideoMode(videoSource, j + 1, paperBlock.getIndex(), videoItem.getVideoUrl());
        }
        closeVideoList();
    }
    
    private void appendMeta() {
        htmlBuffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />"
                + "<meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
    }
    
    private void appendScriptTags() {
        htmlBuffer.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
    }
    
    private void openBody() {
        if (nightMode) {
            htmlBuffer.append("<body class='night'>");
        } else {
            htmlBuffer.append("<body>");
        }
    }
    
    private void closeBody() {
        htmlBuffer.append("</body>");
    }
    
    private void closeHtml() {
        htmlBuffer.append("</html>");
    }
    
    private void appendNewsHeader() {
        htmlBuffer.append("<div class=\"newstop\">" + "<div class=\"newsname\">" + escapeHtml(content.getNewsTitle()) + "</div>" + "<div>" + "<span class=\"newstab\">"
                + escapeHtml(content.getPublishDate()) + "</span>" + "<span class=\"newstablocal01 fr\">" + escapeHtml(content.getPublisher()) + "</span>" + "</div>" + "</div>");
    }
    
    private void appendContent() {
        // Blocks are rendered in list order; a block whose type has no case is skipped without
        // output.
        htmlBuffer.append("<div class=\"read_box\">");
        elements = content.getBlocks();
        
        for (int i = 0, len = elements.size(); i < len; i++) {
            PaperBlock paperBlock = (PaperBlock) elements.get(i);
            switch (paperBlock.type) {
            case paragraph:
                appendText(paperBlock);
                break;
            case img:
                appendImage(paperBlock);
                break;
            case video:
                appendVideo(paperBlock);
                break;
            case audio:
                appendAudio(paperBlock);
                break;
            case imggroup:
                appendImageGroup(paperBlock);
                break;
            default:
                break;
            }
        }
        // Closes read_box and the body, so buildHtml goes straight on to the scripts after the
        // body.
        closeDiv();
        closeBody();
    }
    
    private void closeVideoList() {
        htmlBuffer.append("</ul>");
    }
    
    private void closeDiv() {
        htmlBuffer.append("</div>");
    }
    
    /**
     * There is no head element: title and meta follow the html tag directly. Because the scripts
     * come after the body, the images the inline script sizes already exist when it runs. jQuery
     * loads before the inline script and the setFontLevel call that use it.
     */
    public String buildHtml() {
        try {
            beginDocument();
            appendTitle();
            appendMeta();
            openBody();
            appendNewsHeader();
            appendContent();
            appendScriptTags();
            appendScripts();
            appendFontScript();
            closeHtml();
            return htmlBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
     
}
