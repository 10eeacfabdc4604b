/*
 * Base for presenters that each send one named request through a shared bound service and hand the
 * reply to a screen's Handler. sendRequestWithParams builds the request object by reflection from
 * the subclass's request name and tags it with a random id. It lets the subclass adjust the params
 * and the request, then passes the request and this presenter's ServiceCallback to nativeService,
 * or keeps both in the static pending lists while nativeService is null. ServiceCallback later
 * calls onResponse, where many subclasses read a reply XML from the cache path derived from the
 * request class. connectService must be called before requests can be executed directly, and
 * release drops the handler, callback and request.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;
import com.renvilia.reader.qljx.httpservice.aidl.NativeService;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsPresenter {

    private static Context appContext;
    protected Context context;
    protected Handler handler;
    protected ICallBack callBack;
    /**
     * Static, so every presenter shares one service; it is null until bound, and
     * sendRequestWithParams and resend check it before each execute.
     */
    protected static NativeService nativeService;
    /**
     * Parallel to pendingCallbacks: the entry at index i of one list belongs with index i of the
     * other, so both lists always grow together.
     */
    static List pendingRequests = new ArrayList();
    static List pendingCallbacks = new ArrayList();
    protected NativeRequest request;

    /**
     * Stays 0 until the first send with a non-empty request name, then holds a value from 0 to
     * 999999 that is replaced on each send.
     */
    private int requestId;

    /** The last reply asked for a sign-in (9009); the screen resends after it. */
    boolean waitingForLogin;

    /**
     * One static connection object, so every bind call passes the same instance.
     */
    private static ServiceConnection serviceConnection = new NativeServiceConnection();

    /**
     * Called by ServiceCallback on the main thread, after waitingForLogin has been set for this
     * reply.
     */
    public abstract void onResponse(String respCode, Bundle info);

    public AbsPresenter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Each presenter gets its own callback, which routes service replies back to this
        // instance.
        this.callBack = new ServiceCallback(this);
    }

    /**
     * Binds the shared service. While nativeService is still null, every call binds again; the
     * requests queued meanwhile are sent once it is bound.
     */
    public static final void connectService(Context context) {
        // HttpUtils.init runs on every call, even when the service is already bound.
        HttpUtils.init(context);
        if (nativeService == null) {
            // The intent's action is NativeService's fully qualified class name, and setPackage
            // limits the bind to this app's own package.
            Intent i = new Intent(NativeService.class.getName());
            i.setPackage(context.getPackageName());
            context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            appContext = context;
        }
    }


    public final int sendRequest() {
        return sendRequestWithParams(new Bundle());
    }

    public final int sendRequest(Bundle params) {
        return sendRequestWithParams(params);
    }

    /**
     * Returns the new request id, or the previous id unchanged (0 if none yet) when getRequestName
     * is empty. The steps are: new id, instantiate, prepareParams, store the request, set the id
     * and params, prepareRequest, then execute or queue.
     */
    public final int sendRequestWithParams(Bundle params) {
        if (!StringUtils.isEmpty(getRequestName())) {
            generateRequestId();
            // The subclass's name must match the simple class name exactly, case included; for
            // example "deleteBookmark" becomes the package from HttpUtils plus ".deleteBookmark".
            String requestClass = HttpUtils.getNativeRequestPackage() + "." + getRequestName();
            NativeRequest newRequest;
            try {
                newRequest = (NativeRequest) Class.forName(requestClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                newRequest = null;
            }
            // prepareParams runs before the bundle is attached, so subclasses can read or add
            // keys; DownloadContentPresenter reads unzip_path here.
            prepareParams(params);
            // Replacing the field makes resend and getCachePath refer to the newest request.
            request = newRequest;
            request.setmReq_Id(requestId);
            request.setRequestParams(params);
            // Runs after the id and params are set, so a subclass can configure the built
            // instance; DownloadContentPresenter sets the download type here.
            prepareRequest();
            if (nativeService != null) {
                nativeService.execute(request, callBack);
            }
            else {
                // 服务尚未绑定，先缓存请求
                Logger.error("AbsPresenter", "NativeService not bind!");
                pendingRequests.add(request);
                pendingCallbacks.add(callBack);
            }
            return requestId;
        } else {
            return requestId;
        }
    }

    protected void prepareRequest() {
    }

    public void prepareParams(Bundle params) {

    }

    protected abstract String getRequestName();

    /**
     * Executes the last request again with its same id and params. It does nothing while the
     * service is unbound or after release, and unlike a send it never queues.
     */
    public final void resend() {
        if (nativeService != null && request != null) {
            nativeService.execute(request, callBack);
        }
    }

    /**
     * For a request class deleteBookmark with suffix "42" this gives
     * .../cache/deleteBookmark_42.xml, and without a suffix .../cache/deleteBookmark.xml; it
     * returns null when there is no request.
     */
    protected String getCachePath() {
        if (request == null)
            return null;

        StringBuilder b = new StringBuilder("/data/data/com.renvilia.reader.qljx/cache/");
        b.append(request.getClass().getSimpleName());
        if (!StringUtils.isEmpty(request.getCustomSuffix())) {
            b.append("_").append(request.getCustomSuffix());
        }
        b.append(".xml");
        return b.toString();
    }

    /**
     * Returns null when there is no request, when the file is missing or when parsing fails;
     * errors are only logged, and the stream is closed in finally.
     */
    protected XmlDocument loadCachedDocument() {
        XmlDocument doc = null;
        if (request != null) {
            String filename = getCachePath();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(filename));
                doc = new XmlParser().parse(fis, filename);
            } catch (Exception e) {
                Logger.error("AbsPresenter", "get doc from filename error : " + e.toString());

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return doc;
    }

    /**
     * Afterwards resend does nothing, and getCachePath and loadCachedDocument return null.
     */
    public final void release() {
        this.handler = null;
        this.callBack = null;
        this.request = null;
    }

    public final void destroy() {
        release();
    }

    public boolean isWaitingForLogin() {
        return waitingForLogin;
    }

    /**
     * Clears only the login flag and leaves the request and the handler as they are.
     */
    public void reset() {
        waitingForLogin = false;
    }

    protected void generateRequestId() {
        // Math.random() lies in [0,1), so the id ranges from 0 to 999999 after truncation; it is
        // not guaranteed to be unique.
        this.requestId = (int) (Math.random() * 1000000);
    }

    public int getRequestId() {
        return requestId;
    }
}
