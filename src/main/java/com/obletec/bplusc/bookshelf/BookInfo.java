/*
 * A plain mutable record of one book's descriptive strings: title, author, publisher, category,
 * summary, ISBN, cover URL, file path, language and version. Every field starts as null until its
 * setter runs, and no setter checks or normalizes its value.
 */
package com.obletec.bplusc.bookshelf;

/**
 * Each setter replaces its field outright, so a later call overwrites an earlier one, and passing
 * null clears the value.
 */
public class BookInfo
{
    private String title; // 书名
    private String author; // 作者
    private String publisher; // 出版商
    private String category;
    private String summary; // 摘要
    private String isbn; // ISBN
    private String coverUrl; // 封面的URL
    private String filePath;
    private String language;
    private String version;

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getAuthor()
    {
        return this.author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getPublisher()
    {
        return this.publisher;
    }

    public void setPublisher(String publisher)
    {
        this.publisher = publisher;
    }

    public String getCategory()
    {
        return this.category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getSummary()
    {
        return this.summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setIsbn(String isbn)
    {
        this.isbn = isbn;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getLanguage()
    {
        return language;
    }
}
