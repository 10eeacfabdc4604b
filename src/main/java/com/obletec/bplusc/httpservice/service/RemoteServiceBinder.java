/*
 * Implements the cross-process RemoteService. sendRequest builds a NativeRequest by reflection
 * from the request name and dispatches it with a ForwardingCallBack. It also keeps the request and
 * client callback, so the forwarded result can be rebuilt from that request's cached XML file.
 * syncRequest reads a cached XML file directly and returns it as JSON. isReady reports the login
 * state, and registerLoginCallBack stores the login callback before starting auto-login. request
 * and callBack hold only the most recent sendRequest.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.RequestDispatcher;
import com.obletec.bplusc.httpservice.block.news.XmlMapUtil;
import com.obletec.bplusc.httpservice.util.CacheHelper;
import com.obletec.bplusc.httpservice.util.JsonUtil;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.httpservice.aidl.BlockParcel;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;
import com.renvilia.reader.qljx.httpservice.aidl.IRemoteCallBack;
import com.renvilia.reader.qljx.httpservice.aidl.IRemoteLoginCallBack;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteRequest;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

class RemoteServiceBinder extends RemoteService.Stub {
	final MainService service;
    IRemoteCallBack callBack;
    NativeRequest request;
	{
		this.binderCallBack = new ForwardingCallBack(this);
	}
    IRemoteLoginCallBack loginCallBack;
	private ICallBack binderCallBack;
    private Handler handler;
    {
        this.handler = new LoginResultHandler(this);
    }

	RemoteServiceBinder(MainService service) {
		this.service = service;
	}

	/**
	 * Returns null when no request has been sent. Otherwise it returns a parcel, built from a null
	 * string when the file is missing, unreadable or parses to an empty map. Example: request
	 * class FooRequest with suffix 2 reads FooRequest_2.xml in the cache directory.
	 */
	protected BlockParcel readCachedBlock(Bundle bundle) {

		BlockParcel parcel = null;
        if(request != null) {

			// cache file: <cache dir>/<request class>[_<suffix>].xml
			StringBuilder pathBuilder = new StringBuilder("/data/data/com.renvilia.reader.qljx/cache/");
			pathBuilder.append(request.getClass().getSimpleName());
			if (!StringUtils.isEmpty(request.getCustomSuffix())) {
				pathBuilder.append("_");
				pathBuilder.append(request.getCustomSuffix());
			}
			pathBuilder.append(".xml");
			String filePath = pathBuilder.toString();
			String cachedData = null;

			Document doc = null;
			SAXReader saxReader = new SAXReader();
			FileInputStream fis = null;
            try {
				fis = new FileInputStream(new File(filePath));
			
				doc = saxReader.read(fis);
				Map<String,Object> map = XmlMapUtil.parseDocument(doc);
				if(map!=null&&map.size()>0){
					cachedData=JsonUtil.toJson(map);
				}
				
				
			} catch (Exception e) {
				Logger.error("MainService", "get doc from filename error : " + e.toString());
			}finally{
				if(fis != null){
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			parcel = new BlockParcel(cachedData);
			parcel.bundle = bundle;

		}

		return parcel;
	}

	@Override
	public String syncRequest(String requestName, String customSuffix) {
		String jsonString = null;
		// Null parts are allowed. A part containing '/', the platform separator or a NUL character
		// returns null before any file is opened.
		if (!isFileNamePart(requestName) || !isFileNamePart(customSuffix)) {
			return jsonString;
		}
		String filePath = CacheHelper.buildCacheFilename(requestName, customSuffix);
		InputStream is = null;
		try {
			is = new FileInputStream(new File(filePath));
		} catch (FileNotFoundException e1) {
			return jsonString;
		}
		
		Document doc = null;
		SAXReader saxReader = new SAXReader();
		
		try {
			doc = saxReader.read(is);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Map<String,Object> map;
		try {
			map = XmlMapUtil.parseDocument(doc);
			 if(map!=null&&map.size()>0){
				 jsonString=JsonUtil.toJson(map);
			 }
			
		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return jsonString;
	}

	private static boolean isFileNamePart(String part) {
		return part == null
				|| (part.indexOf('/') < 0 && part.indexOf(File.separatorChar) < 0 && part.indexOf('\0') < 0);
	}

	@Override
	public void sendRequest(RemoteRequest remoteRequest, IRemoteCallBack callBack) {
		// A blank name does nothing and leaves the stored request and callback unchanged.
		if(!StringUtils.isEmpty(remoteRequest.getName())) {

            String className = HttpUtils.getNativeRequestPackage()
                    + '.' + remoteRequest.getName();
			NativeRequest request;
			try {
				// The name is appended to the native request package and instantiated with its
				// no-argument constructor. Any failure, including a class that is not a
				// NativeRequest, is printed and drops the request without any callback.
				request = (NativeRequest)Class.forName(className).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
            request.setRequestParams(remoteRequest.getExtras());

			RequestDispatcher.getInstance().dispatchRequest(request, binderCallBack);
			
			// ForwardingCallBack reads these fields when the result arrives.
			this.request = request;
			this.callBack = callBack;
		
		}

	}

	@Override
	public boolean isReady() {
        boolean isRegisterred = LoginModel.obtainInstance(service).isLoggedIn();
        Logger.info("MainService","MainService registerred="+isRegisterred);
        return isRegisterred;
	}

    @Override
    public boolean registerLoginCallBack(IRemoteLoginCallBack loginCallBack) {

        this.loginCallBack = loginCallBack;

        // The callback is stored first because LoginResultHandler reads it when autoLogin reports
        // through handler.
        return LoginModel.obtainInstance(service).autoLogin(true,this.handler);

    }

}
