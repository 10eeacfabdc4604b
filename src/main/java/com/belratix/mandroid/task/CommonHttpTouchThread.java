package com.belratix.mandroid.task;

import android.content.Context;

import com.belratix.mandroid.callback.ResultCallback;
import com.belratix.mandroid.event.HttpResult;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.tools.DebugLog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 通用同步Http请求执行线程
 *
 */
public class CommonHttpTouchThread implements Runnable {
	
	/**
	 * Valid URLs are appended in input order, and addUrls can extend the list before run.
	 */
	protected List urls = new ArrayList(1);
	protected ResultCallback callback = null;
	protected Context context = null;
	protected Map extras = null;
	
	public CommonHttpTouchThread(Context context, String[] urls, ResultCallback callback){
		try {
			this.context = context;
			this.addUrls(urls);
			this.callback = callback;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}
	
	/**
	 * Checked before every request; when it returns false, each URL is counted as a success but is
	 * also listed as failed, because no response was read.
	 */
	protected boolean isEnabled(){
		return true;
	}
	
	protected boolean isValidUrl(String url){
		if(url.length() < 10){
			return false;
		}else{
			if(url.startsWith("http://") || url.startsWith("https://")){
				return true;
			}
			return false;
		}
	}
	
	public boolean addUrls(String[] urls){
		boolean isOK = false;
		if(urls != null){
			for(String rawUrl : urls){
				// A null entry throws here; in the constructor that exception is only logged, and
				// the entries after it are not added.
				String url = rawUrl.trim();
				if(this.isValidUrl(url)){
					this.urls.add(url);
				}
			}
			// True whenever the array is non-null, even if no entry passed validation.
			isOK = true;
		}
		return isOK;
	}
	
	@Override
	public void run() {
		try {
			boolean isOK = false;
			int size = this.urls.size();
			List failedUrls = new ArrayList();
			
			int succ = 0;
			int fail = 0;
			for(Iterator it = this.urls.iterator(); it.hasNext();){
				String s = it.next().toString();
				try {
					isOK = false;
					
					//执行一个HTTP请求.
					if(this.isEnabled()){
						String ret = CommuHandle.httpGet(s);
						if(ret != null){
							isOK = true;
						}
					}
					
					// succ counts every request that did not throw, including those with a null
					// response, so one URL can be counted as a success and also listed in
					// failedUrls.
					succ++;
					// The 200 ms pause applies only to lists with more than one URL.
					if(size > 1){
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							DebugLog.logError("URL::::::" + s, e);
						}
					}
					
				} catch (ConnectTimeoutException e) {
					DebugLog.logError("URL::::::" + s, e);
					fail++;
				}catch (SocketTimeoutException e) {
					DebugLog.logError("URL::::::" + s, e);
					fail++;
				}catch (Exception e) {
					DebugLog.logError("URL::::::" + s, e);
					fail++;
				}finally{
					if(isOK == false){
						//在失败队列中添加失败的url.
						failedUrls.add(s);
					}
				}
			}
			String msg = "成功：" + succ + "个请求，失败：" + fail + "个请求.";
			if(this.callback != null){
				try {
					int status = 1;
					// For example, 3 URLs with 1 timeout give succ 2, fail 1 and status 1; status
					// is 6 only when every request threw or the list is empty.
					if(succ == 0){
						status = 6;
					}
					// With status 6 the HttpResult constructor drops this list, so the callback
					// receives the failed URLs only when at least one request counted as a
					// success.
					HttpResult hr = new HttpResult(status, msg, failedUrls);
					if(this.extras != null){
						for(Iterator it = this.extras.keySet().iterator(); it.hasNext();){
							String key = it.next().toString();
							Object value = this.extras.get(key);
							hr.putExtra(key, value);
						}
					}
					// Exceptions from the callback are caught and logged, so the summary log below
					// still runs.
					this.callback.onResult(hr);
					
					DebugLog.log("CommonHttpTouchThread callback success.");
				} catch (Throwable e) {
					DebugLog.log(e.toString());
				}
			}
			
			DebugLog.log("CommonHttpTouchThread " + msg);
			
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}

}
