/*
 * Splits a multipart HTTP response body into parts and writes each part's body to a cache file,
 * reporting each file through the owning ResponseHandler. parse reads the stream one byte at a
 * time into text lines and feeds them to parseLine, a state machine that waits for the boundary
 * line, collects header lines into a map until a blank line, then reads up to Content-Length raw
 * bytes from the same stream. The boundary field must be set before parse is called. After each
 * part the state returns to boundary matching, and the header map and header fields carry over
 * from part to part.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;

import com.obletec.bplusc.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理multipart Response的解析类
 */
class MultipartParser
{
    /**
     * States of the per-part cycle: boundary line, header lines, then the binary body; PARSE_DATA
     * goes back to PARSE_BOUNDARY once one body is saved.
     */
    private enum ParseState {
        PARSE_BOUNDARY, PARSE_HEADS, PARSE_DATA
    }

    /* 指定的boundary */
    public String boundary;

    /* 内容头Map对象，保存Head信息，如Content-Type, Content-URL, Content-Length */
    private Map headers;

    /* 内容头中的Content-URL */
    private String contentUrl;

    /* 内容头中的Content-Length */
    private String contentLength;

    /**
     * Raw Content-Type of the current part, e.g. "image/png"; in PARSE_DATA it picks the save
     * directory, the file suffix and the isXML flag.
     */
    private String contentType;

    /* 当前解析状态 */
    private ParseState state;

    /* 当前行的缓存 */
    private StringBuffer lineBuffer;

    /* Http Response正文内容输入流 */
    private InputStream input;

    /* 所归属的ResponseHandler类 */
    final ResponseHandler owner;

    /**
     * 默认创建方法 通过设置状态机默认状态为‘解析boundary’
     * 
     * @param owner
     */
    MultipartParser(ResponseHandler owner)
    {
        this.owner = owner;
        state = ParseState.PARSE_BOUNDARY;
        // The map is never cleared, so a part that omits a header reuses the value from an earlier
        // part.
        headers = new HashMap();
    }

    /**
     * 时实处理http本文输入流
     * 
     * @param input
     */
    void parse(InputStream input)
    {
        this.input = input;
        // Bytes are cast straight to char, so header lines are read as single-byte text.
        lineBuffer = new StringBuffer();
        try
        {

            int nextChar = -1;
            while (true)
            {
                nextChar = this.input.read();
                if (nextChar == -1)
                    break;
                char currentChar = (char) nextChar;
                // Only '\n' ends a line; a trailing '\r' stays in the buffer and is removed by
                // trim() in parseLine.
                if (currentChar == '\n')
                {
                    // The buffer is reset only when parseLine consumes the line; while waiting for
                    // a boundary, a non-matching line returns false and its text stays in the
                    // buffer ahead of the next line.
                    boolean currentLineParsed = parseLine(lineBuffer.toString());
                    if (currentLineParsed == true)
                    {
                        // Once the blank line after the headers switches to PARSE_DATA,
                        // parseLine(null) must run at once, because it pulls the raw body bytes
                        // from input itself; line splitting then resumes right after the body.
                        if (state == ParseState.PARSE_DATA)
                        {
                            parseLine(null);
                        }
                        lineBuffer = new StringBuffer();
                    }
                }
                else
                {
                    lineBuffer.append(currentChar);
                }
            }
        }
        catch (IOException e)
        {
            // Only IOException is handled here, reporting "-1" through the owner; other
            // exceptions, such as a non-numeric Content-Length, leave parse and reach the caller.
            e.printStackTrace();
            owner.resultCode = "-1";
            owner.callbackWithResult();
        }
        finally
        {
            try
            {
                // The stream is closed on every exit from parse, including after an error.
                if (null != this.input)
                    this.input.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始时解析一行
     * 
     * @param line
     * @throws IOException
     */
    private boolean parseLine(String line) throws IOException
    {
        // Returns true when the line was consumed (boundary matched, header or blank line
        // handled); PARSE_DATA and an unmatched boundary end with false. line is null only in
        // PARSE_DATA, which never reads it.
        switch (state)
        {
            case PARSE_BOUNDARY:
            {
                // Trimming drops the '\r' before comparing, so "--abc\r" matches boundary "--abc";
                // a closing "--abc--" line does not match.
                if (boundary.equals(line.trim()))
                {
                    state = ParseState.PARSE_HEADS;
                    return true;
                }
                break;
            }
            case PARSE_HEADS:
            {
                String headLine = line.trim();
                if (headLine.length() > 0)
                {
                    // 添加到Map
                    String[] headInfos = headLine.split(":", 2);
                    StringBuffer valueBuffer = new StringBuffer();
                    // The split limit of 2 keeps colons inside the value: "Content-Type:
                    // text/plain; a:b" gives key "Content-Type" and value "text/plain; a:b". A
                    // line with no colon is skipped but still counts as consumed.
                    if (headInfos.length >= 2)
                    {
                        int count = 1;
                        while (count < headInfos.length)
                        {
                            valueBuffer.append(headInfos[count]);
                            count = count + 1;

                        }
                        headers.put(headInfos[0].trim(), valueBuffer.toString().trim());
                    }
                    return true;
                }
                else
                {
                    if (headLine.length() <= 0)
                    {
                        // 如果是空行，取得头中带的相关信息，变更状态，
                        // 封装Response的时候使用
                        contentLength = (String) headers.get("Content-Length");
                        contentType = (String) headers.get("Content-Type");
                        // Content-URL is copied only when present, so without it contentUrl keeps
                        // the previous part's value, or null for the first part.
                        if (headers.containsKey("Content-URL"))
                            contentUrl = (String) headers.get("Content-URL");
                        state = ParseState.PARSE_DATA;
                        return true;
                    }
                }
            }
                break;
            case PARSE_DATA:
            {
                StringBuffer urlToDownloadContent = new StringBuffer();
                // 文件名称
                String strUrl = "";
                boolean isXML = false;
                // E.g. "image/png" splits to ["image", "png"] and gives the suffix ".png"; an
                // "xml" subtype or a type without '/' gives no suffix.
                String[] ContentTypeString = (contentType == null) ? null : contentType.split("/");
                if (null == ContentTypeString || ContentTypeString.length <= 1)
                {

                }
                else
                {
                    if (!ContentTypeString[1].equalsIgnoreCase("xml"))
                    {
                        StringBuilder suffix = new StringBuilder(".");
                        suffix.append(ContentTypeString[1]);
                        strUrl = suffix.toString();
                    }
                }
                // If the image doesn't have an url, generate a random string.
                String keyString = (contentUrl==null) ? String.valueOf((int)(Math.random()*10000000)) : HttpUtils.hashWithSuffix(contentUrl, null);
                String savedFileName = "";

                // application/xml parts are named after a hash of the owner's request URL with no
                // suffix and flagged isXML; png parts go into a fixed images directory under
                // keyString; every other type uses the request-URL hash plus the subtype suffix.
                // Each branch creates its directory when it does not exist.
                if (contentType != null && contentType.equals("application/xml"))
                {
                    savedFileName = StorageUtils.getCacheDir()+HttpUtils.hashString(owner.requestUrl) + strUrl;
                    File cacheDir = new File(StorageUtils.getCacheDir());
                    if(!cacheDir.exists())
                    {
                    	cacheDir.mkdirs();
                    }
                    isXML = true;
                }
                else if (contentType != null && contentType.equals("image/png"))
                {
                    savedFileName = "/data/data/com.renvilia.reader.qljx/cache/images/" + keyString;
                    File cacheDir = new File("/data/data/com.renvilia.reader.qljx/cache/images/");
                    if(!cacheDir.exists())
                    {
                    	cacheDir.mkdirs();
                    }
                    isXML = false;
                }
                else
                {
                    savedFileName = StorageUtils.getCacheDir()+HttpUtils.hashString(owner.requestUrl) + strUrl;
                    File cacheDir = new File(StorageUtils.getCacheDir());
                    if(!cacheDir.exists())
                    {
                    	cacheDir.mkdirs();
                    }
                    isXML = false;
                }
                File outputFile = new File(savedFileName);
                if (!outputFile.exists())
                {
                    outputFile.createNewFile();
                }
                FileOutputStream outputStream = null;
                try
                {
                    outputStream = new FileOutputStream(outputFile, false);
                    // contentLength comes from this part's header or an earlier part's; a null or
                    // non-numeric value throws NumberFormatException here, after the empty file
                    // has already been created.
                    int expectedDataLength = Integer.parseInt(contentLength);
                    int readSize = 0;
                    byte[] buffer = new byte[8192];
                    int bufferLength = buffer.length;
                    do
                    {
                        // Each read asks for at most the bytes still owed, so reading stops at the
                        // part's end and leaves the next boundary in the stream. E.g. for 10000
                        // bytes, the first read takes up to 8192 and the next up to the remaining
                        // 1808; a length of 0 makes one zero-length read and exits.
                        int remaining = expectedDataLength - readSize;
                        if (remaining < bufferLength)
                        {
                            int tmpreadSize = input.read(buffer, 0, remaining);
                            if (tmpreadSize != -1)
                            {
                                outputStream.write(buffer, 0, tmpreadSize);
                                readSize += tmpreadSize;
                            }
                            else
                            {
                                // If the stream ends before the declared length, the file keeps
                                // what was read and is still reported.
                                break;
                            }

                        }
                        else
                        {
                            int tmpreadSize = input.read(buffer, 0, buffer.length);
                            if (tmpreadSize == -1)
                            {
                                break;
                            }
                            outputStream.write(buffer, 0, tmpreadSize);
                            readSize += tmpreadSize;
                        }
                    }
                    while (readSize < expectedDataLength);
                }
                finally
                {
                    if (null != outputStream)
                        try
                        {
                            outputStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                }
                owner.resultBundle.putString("filename", outputFile.getPath());
                owner.resultBundle.putBoolean("isXML", isXML);

                // A copy is handed out so that later parts' puts into resultBundle do not change a
                // bundle already delivered; each part triggers its own callback.
                Bundle tmpBundle = (Bundle) owner.resultBundle.clone();
                owner.callbackWithBundle(tmpBundle);
                // parseLine returns false after this, but parse still resets the line buffer
                // because the call that switched to PARSE_DATA returned true.
                state = ParseState.PARSE_BOUNDARY;
                break;
            }
            default:
                break;
        }
        return false;
    }

}
