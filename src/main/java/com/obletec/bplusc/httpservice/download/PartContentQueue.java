/*
 * Singleton worker that downloads a URL, optionally as a byte range, into memory and returns the
 * bytes through an ICallBack. submit packs the request into a Message for the inherited handler;
 * handleMessage runs the download through initThread and readResponse, fills a result Bundle and
 * passes it to handleCommand. The callback, result Bundle, byte buffer and sizes are instance
 * fields shared by every request, so each message sees what the previous one left, and replies go
 * to the callback from the latest submit.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.client.HttpClientFactory;
import com.obletec.bplusc.httpservice.download.http.HttpConnection;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class PartContentQueue extends BaseHandlerWorker
{
    private final String logTag = "HttpPartContentQueue";

    public static PartContentQueue instance;

    private HttpConnection httpClient;

    /**
     * Whole response body of the latest download, sized before reading starts.
     */
    private byte[] content;
    
    /**
     * Total size from the Content-Range header; it is not reset between requests, so a response
     * without that header reports the previous value.
     */
    private String totalSize;

    private DownloadType requestType;

    private String resultCode;

    private ICallBack callBack;

    private Bundle resultBundle;
    
    /**
     * Expected body length taken from the request; 0 means the size comes from the Content-Length
     * header.
     */
    private int contentLength;

    /**
     * Default creator.
     */
    private PartContentQueue()
    {
        super("PART_CONTENT_QUEUE");
        httpClient = HttpClientFactory.create(0, HttpUtils.getContext());
        resultBundle = new Bundle();
    }

    public static PartContentQueue getInstance()
    {
        // Created on the first call; later calls return the same object.
        if (instance == null)
        {
            instance = new PartContentQueue();
        }
        return instance;
    }

    /**
     * Returns true whenever it returns at all; connection and read failures arrive as exceptions
     * instead.
     */
    private boolean initThread(String url) throws IOException
    {
        httpClient.setConnectTimeout(12 * 1000);
        httpClient.setReadTimeout(12 * 1000);
        httpClient.connect(url, HttpMethod.HTTP_GET, true);
        readResponse();
        return true;
    }

    private boolean readResponse() throws IOException
    {
        String contentRange = httpClient.getHeader("Content-Range");
        if (null != contentRange)
        {
            // E.g. "bytes 0-999/5000" splits on '/' and gives totalSize "5000".
            String[] strings = contentRange.split("/");
            if (strings.length > 1)
            {
                totalSize = strings[1];
            }
        }
        InputStream input = httpClient.getInputStream();
        int writeIndex = 0; // /< 当前已经拷贝到content中长度
        // A request-supplied length takes priority; otherwise the array is sized from
        // Content-Length, and a negative value closes the stream and fails.
        if (contentLength <= 0)
        {
            int length = StringUtils.toInt(httpClient.getHeader("Content-Length"));
            if (length < 0)
            {
                input.close();
                throw new IOException("Invalid Content-Length: " + length);
            }
            content = new byte[length];
        }
        else
        {
            content = new byte[contentLength];
        }
        int readSize = 0;
        byte[] tmpbuffer = new byte[8 * 1024];
        try
        {
            do
            {
                // writeIndex is advanced by the previous read before each new read, so it marks
                // the next free slot: for 10000 bytes read as 8192 and 1808 it goes 0, 8192,
                // 10000.
                writeIndex += readSize;
                readSize = input.read(tmpbuffer);
                if (readSize != -1)
                {
                    // A body longer than the array fails instead of overflowing; a shorter one
                    // leaves trailing zero bytes in content.
                    if (readSize > content.length - writeIndex)
                    {
                        input.close();
                        throw new IOException("Response body exceeds expected length " + content.length);
                    }
                    System.arraycopy(tmpbuffer, 0, content, writeIndex, readSize);
                }
            }
            while (readSize != -1);
        }
        finally
        {
            input.close();
        }
        // initThread ignores this return value.
        return false;

    }

    public boolean submit(NativeRequest request, ICallBack callBack)
    {
        boolean result = false;
        Logger.error(logTag, "into HttpPartContentQueue");
        // Replaces the callback for every pending message, so a reply to an earlier queued request
        // also goes to this callback.
        this.callBack = callBack;
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putSerializable("reqImage", request);
        msg.setData(data);
        // Only downloadContent requests are queued; anything else returns false and never reaches
        // the callback.
        if (request instanceof downloadContent)
        {
            Logger.error(logTag, "request instance of downloadcontet");
            requestType = ((downloadContent) request).getRequestMsgType();
            result = handler.sendMessage(msg);
        }
        else
        {
            Logger.error("jdoe", "request instance of downloadcontet fail");
        }
        return result;
    }

    @Override
    protected boolean handleCommand(String resultCode, Bundle resultBundle)
    {
        // The middle argument is always null here.
        callBack.onResult(resultCode, null, resultBundle);
        return true;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        Logger.error(logTag, "into ImageQueue callback");
        // 根据消息的不同采取不同的动作
        Bundle data = msg.getData();
        // The key must match the one written in submit.
        NativeRequest request = (NativeRequest) data.getSerializable("reqImage");
        // resultBundle is reused, so keys from earlier requests such as Range or download_id stay
        // unless overwritten.
        resultBundle.putInt("req_id", request.getmReq_Id());
        requestType = request.getRequestMsgType();
        // Reset so that requests outside the range case size the buffer from the response header.
        contentLength = 0;

        if (request instanceof downloadContent)
        {
            switch (requestType)
            {
            
                case DOWNLOAD_PART_LISTENBOOK:
                {
                    downloadContent req = (downloadContent) request;
                    
                    Map reqHeader = req.getReqHeader();
                    // An empty header map skips the Range entry, but the map is still applied to
                    // the client.
                    if (reqHeader.size()>0)
                    {
                        String str = (String)reqHeader.get("Range");
                        resultBundle.putString("Range", str);
                    }
                    httpClient.setHeaders(reqHeader);
                    // contentLength is only set for DOWNLOAD_PART_LISTENBOOK; other types leave
                    // it at zero.
                    contentLength = req.getmDownloadContentLength();
                    
                }
                    break;
            }

        }

        try
        {
            if (initThread(request.getRequestURL()))
            {
                // Success fields are written only when no exception occurs; on failure only
                // resultCode becomes "-1" and the bundle keeps its old contents.
                resultCode = "0";
                resultBundle.putString("image_uri", request.getRequestURL());
                resultBundle.putByteArray("bytes", content);
                resultBundle.putString("downloadSize", totalSize);
                if (request instanceof PartDownloadContent)
                {
                    
                    resultBundle.putString("download_id", ((PartDownloadContent)request).get_flag());
                }
            }
        }
        catch (ConnectException e1)
        {
            resultCode = "-1";
            e1.printStackTrace();
        }
        catch (ClientProtocolException e2)
        {
            resultCode = "-1";
            e2.printStackTrace();
        }
        catch (SocketException e3)
        {
            resultCode = "-1";
            e3.printStackTrace();
        }
        catch (IOException e4)
        {
            resultCode = "-1";
            e4.printStackTrace();
        }
        catch (Exception e5)
        {
            resultCode = "-1";
            e5.printStackTrace();
        }
        // Runs for success and failure alike, so each handled message produces one callback.
        return handleCommand(resultCode, resultBundle);
    }

}
