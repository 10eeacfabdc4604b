/*
 * Runs one portal request per handler message and reports the outcome to the caller's ICallBack.
 * handleMessage resets the result state, sends the request through sendRequest, copies selected
 * response headers into resultBundle, then either saves a gzip XML body to a cache file or, for
 * the three part-content request types, hands the stream to MultipartParser, which calls back once
 * per part. MultipartParser reads requestUrl, resultCode and resultBundle directly and calls
 * callbackWithResult and callbackWithBundle, so these fields must be set before parsing starts.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.client.HttpClientFactory;
import com.obletec.bplusc.httpservice.download.http.ContentType;
import com.obletec.bplusc.httpservice.download.http.HttpConnection;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.getPartContent;
import com.obletec.bplusc.presenter.nativerequest.getVerifications;
import com.obletec.bplusc.presenter.nativerequest.subscribeContent4;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 分析服务器返回的Response
 * 
 */
public class ResponseHandler implements Handler.Callback
{
    /**
     * One client serves every message; headers, timeouts and body are set on it per request.
     */
    private HttpConnection httpClient = HttpClientFactory.create(0, HttpUtils.getContext());

    /**
     * Set from msg.obj for each message.
     */
    private ICallBack callBack;

    /* 保存到解析表头获得的Bundle对象 */
    Bundle resultBundle;

    /* 保存Http请求结果码 */
    String resultCode;

    /* 资源请求接口名称 */
    String requestName = null;

    /* 请求的URL */
    String requestUrl = null;

    /**
     * 从Content-Type中取出boundary的值
     */
    private String extractBoundary(String boundary)
    {
        String result = null;
        // E.g. "multipart/mixed; boundary=abc" splits on ';' and then '=' and yields "abc"; the
        // value is not trimmed, the last boundary entry wins, and null comes back when there is
        // none.
        String[] input = boundary.split(";");
        for (int i = 0; i < input.length; i++)
        {
            String[] tmp = input[i].split("=");
            if (tmp[0].trim().equals("boundary"))
            {
                result = tmp[1];
            }
        }
        return result;

    }

    private void addLoginHeader(Map headers)
    {
        // Login types 1 to 4 map onto the same digit in the login-type header; any other type adds
        // no header unless the request is a register.
        LoginModel loginModel = LoginModel.obtainInstance(HttpUtils.getContext());
        int loginType = loginModel.getLoginType();
        switch (loginType)
        {
            case 1:
            {
                headers.put("x-obletec-login-type", "1");
            }
                break;
            case 2:
            {
                headers.put("x-obletec-login-type", "2");
            }
                break;
            case 3:
            {
                headers.put("x-obletec-login-type", "3");
            }
                break;
            case 4:
            {
                headers.put("x-obletec-login-type", "4");
            }
                break;
        }
        // 如果调用注册接口，则默认为登录方式3
        if ("register".equals(requestName))
        {
            // requestName is the request's simple class name, set in handleMessage before
            // sendRequest runs.
            headers.put("x-obletec-login-type", "3");
        }
    }

    /**
     * 回调上层异步接口
     */
    final boolean callbackWithResult()
    {
        // An empty code means nothing set it, e.g. a success without a result-code header, and is
        // reported as "-1".
        String strResultCode = resultCode;
        // 如果请求失败
        if ("".equals(strResultCode))
        {
            strResultCode = "-1";
        }
        callBack.onResult(strResultCode, null, resultBundle);
        return true;
    }

    /**
     * Same rule as callbackWithResult, but sends the given bundle; MultipartParser passes a copy
     * per part.
     */
    boolean callbackWithBundle(Bundle bundle)
    {
        String strResultCode = new String(resultCode);

        // 如果请求失败
        if (strResultCode.equals(""))
        {
            strResultCode = "-1";
        }
        callBack.onResult(strResultCode, null, bundle);
        return true;

    }

    /**
     * 发送请求头消息
     * 
     * @param request
     */
    private boolean sendRequest(NativeRequest request)
    {
        boolean result = false;
        // The login header goes into the request's own header map before that map is applied to
        // the client.
        Map reqHeader = request.getReqHeader();
        if (reqHeader != null)
        {
            addLoginHeader(reqHeader);
        }

        // 设置connect,read的超时时间
        httpClient.setConnectTimeout(12 * 1000);
        httpClient.setReadTimeout(12 * 1000);
        if (reqHeader != null)
        {
            httpClient.setHeaders(reqHeader);
        }
        String xml_params = request.getXMLParam();
        // The request URL is relative to the portal host, and a null one gives just the host. The
        // full URL is kept in requestUrl, which MultipartParser hashes into file names.
        requestUrl = "http://" + AppHelper.getPortalUrl() + ((request.getRequestURL() == null) ? "" : request.getRequestURL());
        if (null != xml_params)
        {
            httpClient.setBody(ContentType.APPLICATION_XML, xml_params);
        }
        try
        {
            // Any failure yields false with resultCode "-1"; handleMessage then reports the error.
            result = httpClient.connect(requestUrl, request.getRequestType(), true);
        }
        catch (SocketTimeoutException e)
        {
            resultCode = "-1";
            e.printStackTrace();
        }
        catch (ConnectTimeoutException e)
        {
            resultCode = "-1";
            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
            resultCode = "-1";
            e.printStackTrace();
        }
        catch (IOException e)
        {
            resultCode = "-1";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 读取服务器返回的XML文件并保存到缓存目录
     * 
     * @param openMethod
     */
    private boolean saveResponseXml(String action, String openMethod)
    {
        boolean result = false;
        InputStream responseStream = null;
        GZIPInputStream reader = null;
        FileOutputStream outputStream = null;
        try
        {
            responseStream = httpClient.getInputStream();
            // The body is expected to be gzip; a non-gzip stream fails here and the method returns
            // false.
            reader = new GZIPInputStream(responseStream);

            File cacheDir = new File(StorageUtils.getCacheDir());
            if(!cacheDir.exists())
            {
            	cacheDir.mkdirs();
            }
            
            // The file name is the action plus "_" and the suffix when one is given, e.g. action
            // "A" with suffix "B" gives "A_B.xml"; an existing file is overwritten.
            StringBuilder xmlFilePath = new StringBuilder(StorageUtils.getCacheDir());
            xmlFilePath.append(action);
            if (!StringUtils.isEmpty(openMethod))
            {
                xmlFilePath.append("_");
                xmlFilePath.append(openMethod);

            }
            xmlFilePath.append(".xml");
            File output = new File(xmlFilePath.toString());
            if (!output.exists())
            {
                output.createNewFile();
            }
            outputStream = new FileOutputStream(output, false);
            int readSize = 0;
            byte[] buffer = new byte[8192];
            do
            {
                readSize = reader.read(buffer);
                if (readSize != -1)
                {
                    outputStream.write(buffer, 0, readSize);
                }
            }
            while (readSize != -1);

            // Set only after the whole stream was copied; any IOException leaves false.
            result = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != reader)
                    reader.close();
                responseStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (null != outputStream)
                    outputStream.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 处理服务器返回的multipart数据
     */
    private void parseMultipart()
    {
        InputStream responseMessage = null;
        try
        {
            MultipartParser parser = new MultipartParser(this);
            responseMessage = httpClient.getInputStream();
            String contentLength = httpClient.getHeader("Content-Length");
            // A missing stream or a zero or absent Content-Length is reported as failure without
            // parsing.
            if (null == responseMessage || null == contentLength || "0".equals(contentLength))
            {
                resultCode = "-1";
                callbackWithResult();
                return;
            }
            String contentType = httpClient.getHeader("Content-Type");
            String boundary = null;

            if (null != contentType)
            {
                boundary = extractBoundary(contentType);

            }
            // Multipart delimiter lines are the boundary prefixed with "--".
            parser.boundary = "--" + boundary;
            parser.parse(responseMessage);
        }
        catch (Exception e)
        {
            // Catches whatever parse lets through, such as a bad part length, and reports "-1";
            // callbacks already sent for earlier parts remain.
            e.printStackTrace();
            resultCode = "-1";
            callbackWithResult();
        }
        finally
        {
            try
            {
                if (responseMessage != null)
                    responseMessage.close();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        Bundle data = msg.getData();
        resultBundle = new Bundle();

        // Reset per message; it stays empty unless a result-code header or an error sets it.
        resultCode = "";
        callBack = (ICallBack) msg.obj;

        if (null != data)
        {
            NativeRequest request = (NativeRequest) data.getSerializable("reqInfo");
            Class clazz = request.getClass();
            // requestName drives the login header, the tokenId capture and the XML file name, so
            // it must be set before sendRequest.
            requestName = clazz.getSimpleName();
            resultBundle.putInt("req_id", request.getmReq_Id());
            boolean result = sendRequest(request);
            if (result == true)
            {
                String contentLength = httpClient.getHeader("Content-Length");

                String respCode = httpClient.getHeader("result-code");
                if (null != respCode)
                {
                    // The server's result-code header becomes the reported code.
                    resultCode = respCode;
                }

                String tokenID = httpClient.getHeader("tokenId");
                // 添加获取tokenId的处理
                if ((null != requestName) && ("authenticate4".equals(requestName)))
                {
                    if ((null != tokenID) && !("".equals(tokenID)))
                    {
                        resultBundle.putString("tokenId", tokenID);
                    }
                }

                String counter = httpClient.getHeader("x-obletec-counter");
                String resultMsg = httpClient.getHeader("x-result-msg");
                String visitorMsisdn = httpClient.getHeader("visitorMsisdn");
                resultBundle.putString("resultMsg", resultMsg);
                resultBundle.putString("msisdn", visitorMsisdn);
                // For result code 9004 the counter header is stored; a negative counter instead
                // resets the stored counter to 0 and clears the stored SMS number.
                if ("9004".equals(respCode))
                {
                    int iCounter = StringUtils.toInt(counter);
                    if (iCounter >= 0)
                    {
                        PhoneStateHelper.getInstance(HttpUtils.getContext()).storeCounter(iCounter);
                    }
                    else
                    {
                        PhoneStateHelper.getInstance(HttpUtils.getContext()).storeCounter(0);
                        PhoneStateHelper.getInstance(HttpUtils.getContext()).storeSmsNumber("");
                    }
                }

                // 是否长度大于0
                resultBundle.putString("reqInterfaceName", requestName);

                // The body is read only when Content-Length is positive; otherwise the callback
                // carries just the header values.
                if (StringUtils.toInt(contentLength) > 0)
                {
                    if (request instanceof getPartContent || request instanceof subscribeContent4 || request instanceof getVerifications)
                    {
                        parseMultipart();
                        // MultipartParser issues its own callbacks, so this path returns before
                        // the final callbackWithResult.
                        return false;

                    }
                    else
                    {
                        // Other requests save the body as XML named after the request class and
                        // its custom suffix.
                        boolean saveSuccess = saveResponseXml(clazz.getSimpleName(), request.getCustomSuffix());
                        if (!saveSuccess)
                        {
                            resultCode = "-1";
                        }
                    }
                }
            }
            else
            {
                // A failed connection always reports "-1".
                if (null != resultCode && ("".equals(resultCode)))
                {
                    resultCode = "-1";
                }
                else
                    resultCode = "-1";
                Logger.error("jdoe", "resultCode is " + resultCode + " action is " + requestName);
            }
            // Sends one callback for each non-multipart request that has data, whether it
            // succeeded or failed.
            callbackWithResult();
        }
        return false;
    }
}
