/*
 * Finds a local file for a book's cover image and trims a bracketed suffix off titles.
 * getCoverPath tries the task's coverImage and then its hash. It treats an http URL as a hashed
 * file name inside fixed image directories and any other value as a file path, and it sends a
 * download request when a URL has no local copy. stripBracketSuffix relies on
 * findMatchingOpenParen to find where the last bracket group opens.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;

/**
 * 封面定位
 */
public class CoverImageLocator {

    /** 图片保存的存放路径 */ 
    private String sdcardImageDir = "/sdcard/Reader_qljx/Images/";
    private String dataImageDir = "/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/";
    private String bakImageDir = "/data/data/com.renvilia.reader.qljx/bak_image/";
    
    /**
     * Returns the first existing file, or null. For a coverImage URL the directories are tried as
     * sdcard, data, then backup; for a hash URL they are tried as data, then sdcard. A coverImage
     * that yields a file returns at once; otherwise imagePath is still null when the hash is
     * checked.
     */
    public String getCoverPath(DownloadTask book)
    {
        String imagePath = null;

        // 通过source 查看图片是否已经下载，未找到则请求下载
        if (!StringUtils.isEmpty(book.coverImage))
        {
            if (book.coverImage.startsWith("http://"))
            {
                // 使用source 去拼接封面存放的文件路径
                String hashPath = this.sdcardImageDir + StorageUtils.hashFileName(book.coverImage);
                String dataHashPath = this.dataImageDir + StorageUtils.hashFileName(book.coverImage);
                // 备份图片目录中的封面路径
                String zodiacHashPath = this.bakImageDir + StorageUtils.hashFileName(book.coverImage);

                if (FileUtil.fileExists(hashPath))
                    imagePath = hashPath;
                else if(FileUtil.fileExists(dataHashPath))
                    imagePath = dataHashPath;
                else if (FileUtil.fileExists(zodiacHashPath))
                    imagePath = zodiacHashPath;

                // No local copy: request the image by its URL. This call does not use the
                // request's result, so it can still end up returning null.
                if(imagePath == null)
                {
                    DownloadContentPresenter presenter = new DownloadContentPresenter(HttpUtils.getContext(), null,
                            DownloadType.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", book.coverImage);
                    presenter.sendRequestWithParams(params);
                }
            }
            else if (FileUtil.fileExists(book.coverImage))
            {
                imagePath = book.coverImage;
            }

            // 根据source能获取显示的图片信息直接返回
            if(imagePath != null)
                return imagePath;
        }

        if (!StringUtils.isEmpty(book.hash))
        {
            if (book.hash.startsWith("http://"))
            {
                // 使用hash 去拼接封面存放的文件路径
                String hashPath = this.sdcardImageDir + StorageUtils.hashFileName(book.hash);
                String dataHashPath = this.dataImageDir + StorageUtils.hashFileName(book.hash);

                if (FileUtil.fileExists(dataHashPath))
                    imagePath = dataHashPath;
                else if (FileUtil.fileExists(hashPath))
                    imagePath = hashPath;

                if(imagePath == null)
                {
                    DownloadContentPresenter presenter = new DownloadContentPresenter(HttpUtils.getContext(), null,
                            DownloadType.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", book.hash);
                    presenter.sendRequestWithParams(params);
                }
            }
            else if (FileUtil.fileExists(book.hash))
            {
                imagePath = book.hash;
            }
        }

        return imagePath;
    }
    
    /**
     * Example: "Book (Vol (2)) extra" gets index 5 from findMatchingOpenParen, so the result is
     * "Book" and the text after the bracket is dropped too. A title with no ')' or with no
     * balancing '(' is kept whole. A null or empty title gives "", and so does any result equal to
     * "null" in any letter case.
     */
    public String stripBracketSuffix(String title)
    {
        String result = "";
        if (!StringUtils.isEmpty(title))
        {
            int openParenIndex = this.findMatchingOpenParen(title);
            if (openParenIndex != -1)
            {
                result = title.substring(0, openParenIndex).trim();
            }
            else
            {
                result = title;
            }
        }

        // 过滤title中的null字符串
        if ("null".equalsIgnoreCase(result))
        {
            result = "";
        }
        return result;
    }

    /**
     * Scans left from the last ')' with a nesting level that starts at 1. Each ')' raises the
     * level, each '(' lowers it, and the '(' met at level 1 is returned. Returns -1 for null, for
     * text without ')', and when nothing balances, e.g. "a)b)" gives -1.
     */
    public int findMatchingOpenParen(String text)
    {
        if (text != null && text.lastIndexOf(")") != -1)
        {
            int level = 1;
            int pos = text.lastIndexOf(")") - 1;
            while (pos >= 0)
            {
                if (text.charAt(pos) == '(')
                {
                    if (level == 1)
                    {
                        return pos;
                    }
                    else
                    {
                        level--;
                    }
                }
                else if (text.charAt(pos) == ')')
                {
                    level++;
                }
                pos--;
            }
        }
        return -1;
    }

}
