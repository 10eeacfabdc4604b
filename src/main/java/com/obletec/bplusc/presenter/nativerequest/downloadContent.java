/*
 * Describes a GET download request for a content item. setRequestParams fills the download task,
 * the file suffix and optional headers from a Bundle. getRequestURL builds the query string from
 * the task's fields, and addCustomHeaders copies the stored headers onto the outgoing request. A
 * supplied Range header is also turned into an expected content length. getRequestMsgType falls
 * back to GENERALIZATION_HTTP unless setmDownloadType picked another type, and getBookName is a
 * standalone string helper.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class downloadContent extends NativeRequest implements Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * Task whose remark, contentId and chapterId become query parameters; getRequestURL returns
     * null while this is unset.
     */
    public DownloadTask mDownloadData;

    /**
     * Headers that addCustomHeaders copies onto each request; when they come through
     * setRequestParams they must hold a "Range" entry.
     */
    public HashMap mHeaders;

    /**
     * Byte count of the Range span, counting both ends; 0 until setRequestParams or the setter
     * assigns it.
     */
    private int mDownloadContentLength;

    /**
     * Optional override for the message type; null makes getRequestMsgType return
     * GENERALIZATION_HTTP.
     */
    private DownloadType mDownloadType;

    /** The downloaded file's extension ("zip", "apk"), from the caller's "file_suffix". */
    private String fileSuffix;

    /**
     * Widens clone to public; implementing Cloneable is what lets the inherited Object.clone run
     * instead of throwing CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    // Strips the last balanced parenthesised suffix from the name
    public static String getBookName(String fullName)
    {
        // Counts pending ')' while scanning from the end, so nested groups are skipped as a whole.
        // Example "A(b(c))": reversed "))c(b(A" reaches an empty queue at index 5, leaving "A".
        Queue<Character> queue = new LinkedList<Character>();

        // Scanning the reversed string finds the last group first. Example "Book (1)" reverses to
        // ")1( kooB", matches at index 2 and returns "Book " with its trailing space kept.
        String reverseStr = new StringBuilder(fullName).reverse().toString();
        int openParenIndex = 0;
        for (int i = 0; i < reverseStr.length(); i++)
        {
            char ch = reverseStr.charAt(i);
            if (ch == ')')
            {
                queue.offer(ch);
            }
            else
            {
                if (ch == '(')
                {
                    queue.poll();
                    // A '(' met with no pending ')' also empties the queue and ends the scan, so
                    // "a(b" becomes "a".
                    if (queue.isEmpty())
                    {
                        openParenIndex = i;
                        break;
                    }
                }
            }
        }
        // openParenIndex stays 0 when nothing matches, and also when the match is the first
        // reversed character (a name ending in '('). Both cases return the name unchanged.
        // fullName must not be null.
        if (openParenIndex != 0)
            return new StringBuilder(reverseStr.substring(openParenIndex + 1)).reverse().toString();
        else
            return fullName;
    }

    @Override
    public boolean equals(Object obj)
    {
        return false;
    }

    @Override
    protected void addCustomHeaders(Map aRequestHeaders)
    {
        if (mHeaders != null)
        {
            aRequestHeaders.putAll(mHeaders);
        }
    }

    @Override
    public String getRequestURL()
    {
        String strURL = null;
        // Logs and returns null rather than building a query without a task.
        if (mDownloadData == null)
        {
            strURL = null;
            Logger.error("downloadContent", "mDownload is NULL,return null");
        }
        else
        {
            StringBuffer strBuffer = new StringBuffer();
            // Example: remark "12", contentId "34", no chapterId and no HttpUtils.version give
            // "?catalogId=12&contentId=34&versionCartoon=" plus ComicReader.cartoonVersion and
            // "&formatType=0".
            strBuffer.append("?catalogId=");
            // remark fills catalogId; a task with no chapterId (a whole book) sends none. A null
            // remark still leaves an empty "catalogId=" in the query.
            if (mDownloadData.remark != null)
            {
                strBuffer.append(mDownloadData.remark);
            }

            strBuffer.append("&contentId=");
            strBuffer.append(mDownloadData.contentId);

            if (mDownloadData.chapterId != null)
            {
                strBuffer.append("&chapterId=");
                strBuffer.append(mDownloadData.chapterId);
            }

            // The version parameter is added only when HttpUtils.version is set; versionCartoon
            // and formatType are always added.
            if (HttpUtils.version != null)
            {
                strBuffer.append("&version=");
                strBuffer.append(HttpUtils.version);
            }
            strBuffer.append("&versionCartoon=").append(ComicReader.cartoonVersion);
            strBuffer.append("&formatType=").append("0");
            strURL = strBuffer.toString();
        }

        return strURL;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    public int getmDownloadContentLength()
    {
        return mDownloadContentLength;
    }

    public DownloadTask getmDownloadData()
    {
        return mDownloadData;
    }

    public HashMap getmHeaders()
    {
        return mHeaders;
    }

    @Override
    public String getCustomSuffix()
    {
        return fileSuffix;
    }

    @Override
    public DownloadType getRequestMsgType()
    {
        if(mDownloadType==null){
            return DownloadType.GENERALIZATION_HTTP;
        }else
            return mDownloadType;
        
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public void setRequestParams(Bundle aData)
    {
        // Reads a Serializable DownloadTask from "downloadData" and the suffix from "file_suffix";
        // either may be null if the key is missing.
        mDownloadData = (DownloadTask) aData.getSerializable("downloadData");
        fileSuffix = aData.getString("file_suffix");
        Logger.error("sunyu_2", "mDownloadData is " + mDownloadData);
        HashMap headers = (HashMap) aData.getSerializable("headers");

        if (headers != null)
        {
            mHeaders = headers;
            // Range header has the form "bytes=start-end"
            String rangeStrs[] = ((String) mHeaders.get("Range")).split("-");
            // substring(6) removes the "bytes=" prefix, leaving the start offset.
            String start = rangeStrs[0].substring(6).trim();
            String end = "0";
            if (rangeStrs.length > 1)
            {
                end = rangeStrs[1];
            }
            // Example: "bytes=100-199" splits into "bytes=100" and "199", giving 199 - 100 + 1 =
            // 100. The end defaults to "0" when the split yields only one part.
            setmDownloadContentLength(Integer.parseInt(end) - Integer.parseInt(start) + 1);
        }
    }

    public void setmDownloadContentLength(int mDownloadContentLength)
    {
        this.mDownloadContentLength = mDownloadContentLength;
    }

    public void setmDownloadData(DownloadTask mDownloadData)
    {
        this.mDownloadData = mDownloadData;
    }

    public void setmDownloadType(DownloadType mDownloadType)
    {
        this.mDownloadType = mDownloadType;
    }

    public void setmHeaders(HashMap mHeaders)
    {
        this.mHeaders = mHeaders;
    }

}
