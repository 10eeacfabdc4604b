/*
 * Mutable holder for one paper page: chapter links, headings, publisher details, content and a
 * list of blocks added one at a time. Callers fill it through the setters and addBlock; toString
 * prints every field, including those with no setter here.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public class PaperBean{

    private String chapterId;

    private String prevChapterId;

    private String nextChapterId;

    private String title;

    private String newsTitle;

    private String publisher;

    private String publishDate;

    private String content;
    
    private ArrayList blocks = new ArrayList();
    
    /**
     * Returns the live list, not a copy, so anything added or removed through it changes this
     * bean.
     */
    public ArrayList getBlocks() {
        return blocks;
    }

    public void addBlock(PaperBlock block){
        blocks.add(block);
    }

    /**
     * Writes the same field as setNewsTitle, so whichever of the two runs last decides the value.
     */
    public void setHeadline(String headline){
        this.newsTitle=headline;
    }

    public  String getNewsTitle(){
        return newsTitle;
    }
    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPublishDate() {
        return publishDate;
    }
    
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublishDate(String publishdate) {
        this.publishDate = publishdate;
    }

    @Override
    public String toString() {
      return "PaperBean [chapterID=" + chapterId + ", prevChapterID=" + prevChapterId
          + ", nextChapterID=" + nextChapterId + ", title=" + title + ", newsTitle=" + newsTitle
          + ", publisher=" + publisher + ", publisherdate=" + publishDate 
          + ", blocks=" + blocks + ", mContent="
          + content + "]";
    }  
}
