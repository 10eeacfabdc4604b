/*
 * Turns a list of BookChapter items into a standalone XHTML page where each item is a tappable
 * card that calls the page script startNewsReader with its chapter id. buildHtml runs a fixed
 * sequence of private append steps, and they all write into the shared htmlBuffer. beginDocument
 * recreates that buffer, so every later step depends on it having run first. Consecutive items
 * with the same localPath share one section heading, tracked through lastSubTitle. Any exception
 * during the build is printed and makes the result null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public class NewsListHtmlBuilder {
    /**
     * Created by beginDocument on each buildHtml call and null before that, so the append methods
     * only work inside buildHtml.
     */
    private StringBuilder htmlBuffer = null;
    private ArrayList newsItems;
    /**
     * Holds the last section heading written, so appendSubTitle emits a heading only when it
     * changes. beginDocument does not reset it, so it carries over between buildHtml calls on the
     * same builder.
     */
    private String lastSubTitle;
    private Context context;
    private String title;
    private boolean nightMode;
    
    public NewsListHtmlBuilder(ArrayList newsItems, int fontLevel, Context context, String title, boolean nightMode) {
        this.newsItems = newsItems;
        this.context = context;
        this.title = title;
        this.nightMode = nightMode;
    }
    
    /**
     * Entity-escapes the five HTML-significant characters, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Because String.valueOf is used, a null argument yields the text "null"
     * instead of throwing.
     */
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
    
    /**
     * Makes text safe inside a quoted JavaScript string literal. Backslashes are doubled, quotes
     * and angle brackets become \x escapes, and line breaks, including U+2028 and U+2029, become
     * escape sequences, so it's becomes it\x27s.
     */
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
    
    private void appendNewsItem(BookChapter newsItem) {
        // The item's localPath field supplies the section heading shown above this card.
        appendSubTitle(newsItem.localPath);
        
        // The chapter id sits inside a JavaScript string inside a single-quoted HTML attribute, so
        // it is script-escaped first and HTML-escaped last. The browser removes the HTML layer
        // before it parses the script.
        htmlBuffer.append("<a onclick='startNewsReader(\"content_id:" + escapeHtml(escapeScript(String.valueOf(newsItem.chapterId))) 
                + "\",\"content\",window.location.href,\"\",\"share paper\",[\"cid\", \"bid\"],[0, 0],\"\",\"" + AppHelper.getCachedString()
                + "\")'>");
        htmlBuffer.append("<li>");
        htmlBuffer.append("<div class=\"twtitle\">" + escapeHtml(newsItem.summary) + "</div>");
        htmlBuffer.append("<div class=\"twbox\">");
        // A null coverUrl makes this constructor throw, and buildHtml then returns null for the
        // whole page.
        String content = new String(newsItem.coverUrl);
        htmlBuffer.append("<div class=\"twimg\" style=\"position:relative;\">");
        String imgSrc = newsItem.authorName;
        if (imgSrc != null && !"".equals(imgSrc)) {
            htmlBuffer.append("<img src=\"" + escapeHtml(imgSrc) + "\" alt=\"\">");
        }
        htmlBuffer.append("</div>");
        
        // Without an image, the text block gets a 10px left margin instead of sitting beside the
        // empty image box.
        if (imgSrc != null && !"".equals(imgSrc)){
            htmlBuffer.append("<div class=\"twcon\">");
        } else {
            htmlBuffer.append("<div class=\"twcon\" style=\"margin-left:10px;\">");
        }
        htmlBuffer.append("<div class=\"intro\">");
        htmlBuffer.append(escapeHtml(content));
        htmlBuffer.append("</div>");
        htmlBuffer.append("</div>");
        
        htmlBuffer.append("</div>");
        htmlBuffer.append("</li>");
        htmlBuffer.append("</a>");
    }
    
    private void appendSubTitle(String title) {
        // Skips null, empty and the literal text "null", and never repeats the previous heading:
        // localPath values A, A, B, A produce the headings A, B, A.
        if (title != null && !"null".equals(title) && !"".equals(title) && !title.equals(lastSubTitle)) {
            htmlBuffer.append("<div class=\"subTitle\"><div class=\"Title\">" + escapeHtml(title) + "</div></div>");
            lastSubTitle = title;
        }
    }
    
    private void beginDocument() {
        htmlBuffer = new StringBuilder();
        htmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">"
                + "<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
    }
    
    private void appendTitle() {
        // Normalises the field itself, so a null title or one reading "null" in any case becomes
        // the empty string for this build and later ones.
        this.title = (null != this.title && !"null".equalsIgnoreCase(this.title)) ? this.title : "";
        htmlBuffer.append("<title>" + escapeHtml(title) + "</title>");
    }
    
    private void appendMeta() {
        htmlBuffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />"
                + "<meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
    }
    
    private void appendScripts() {
        htmlBuffer.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
    }
    
    private void openHead() {
        htmlBuffer.append("<head>");
    }
    
    private void closeHead() {
        htmlBuffer.append("</head>");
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
    
    private void appendNewsList() {
        htmlBuffer.append("<ul class=\"tw_list4\">");
        // Each element is cast to BookChapter; any other element type throws ClassCastException,
        // which buildHtml turns into a null result.
        for (int i = 0, len = newsItems.size(); i < len; i++) {
            BookChapter newsItem= (BookChapter) newsItems.get(i);
            appendNewsItem(newsItem);
        }
        htmlBuffer.append("</ul>");
        // The body is closed here, so buildHtml only has to close the html element afterwards.
        closeBody();
    }
    
    /**
     * Writes the head first (meta, script includes, then title), then the body. The finished page
     * is logged in full at debug level before it is returned; if any step throws, the result is
     * null.
     */
    public String buildHtml() {
        try {
            beginDocument();
            openHead();
            appendMeta();
            appendScripts();
            appendTitle();
            closeHead();
            openBody();
            appendNewsList();
            closeHtml();
            Logger.debug("NewsListHtmlBuilder", htmlBuffer.toString());
            return htmlBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
}
