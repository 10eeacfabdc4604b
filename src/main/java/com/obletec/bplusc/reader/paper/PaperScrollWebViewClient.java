/*
 * WebViewClient that drives the reader's load state and guards each page load with a timeout.
 * onPageStarted marks the reader EWaitingData and starts a fresh Timer with a LoadTimeoutTask. If
 * that task fires first, it posts to handler, and NetworkErrorHandler closes the reader. Any
 * loaded resource or a finished page cancels the timer, so the timeout only covers the wait before
 * the first resource. onPageFinished returns the reader to EIdle, refreshes its UI, and sends a
 * recommendation report once if a push message is pending. All reader access goes through the
 * MnPaperReader singleton.
 */
package com.obletec.bplusc.reader.paper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewClient that tracks the page loading state and load timeout for MnPaperReader.
 */
public class PaperScrollWebViewClient extends WebViewClient {

	/**
	 * Replaced on every page start; the timeout task cancels it too.
	 */
	Timer timeoutTimer;
	/**
	 * Page-load timeout of 45000 ms, that is 45 seconds.
	 */
	private  long timeoutMillis = 45000;
	/**
	 * Created with the client, so its messages are handled on the thread that built this client.
	 */
	Handler handler = new NetworkErrorHandler(this);	
	
	/**
	 * Constructor
	 */
	public PaperScrollWebViewClient() {
		super();
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// For URLs that StringUtils.isFinishUrl accepts, the reader takes the page title and, for
		// a PaperScrollWebView, that view's page info as its current request.
		if (StringUtils.isFinishUrl(url)) {
			MnPaperReader.getInstance().dismissPopups();
			MnPaperReader.getInstance().setTitle(view.getTitle());
			if (view instanceof PaperScrollWebView) {
				MnPaperReader.getInstance().setPageRequest(((PaperScrollWebView) view).getPageInfo());
				Logger.info("MnPaperScrollWebViewClient", "finish=" + MnPaperReader.getInstance().getCurrentRequest());
			}

		}
		// Runs for every resource, so the first one to load stops the timeout for the whole page.
		if(timeoutTimer != null){
			timeoutTimer.cancel();
			timeoutTimer.purge();
		}
		Logger.info("MnPaperScrollWebViewClient", "36..Resource..url="+url);
		super.onLoadResource(view, url);		
	}

	   /**
	    * Reads the reader's pending push message and sends its fields through
	    * RecommendMsgClickPresenter. getString throws JSONException when recommendMsgId,
	    * recommendType or contentType is missing, and then nothing is sent. The optString fields
	    * come back as an empty string when absent.
	    */
	   private void reportRecommend() throws JSONException {
		   RecommendMsgClickPresenter presenter = new RecommendMsgClickPresenter(MnPaperReader.getInstance(), null);
		   JSONObject jsonObject = MnPaperReader.getInstance().getPushMsg();
		   if(jsonObject!=null){
			   String recommendMsgId = jsonObject.getString("recommendMsgId");
			   String recommendType = jsonObject.getString("recommendType");
			   String contentType = jsonObject.getString("contentType");
			   String contentId = jsonObject.optString("contentId");
			   String recommendMsgPriority = jsonObject.optString("recommendMsgPriority");
			   String recommendTerminalNodeId = jsonObject.optString("recommendTerminalNodeId");
			   String uesUrl = jsonObject.optString("uesurl");
			   Bundle bundle = new Bundle();
			   bundle.putString("recommendMsgId", recommendMsgId);
			   bundle.putString("recommendType", recommendType);
			   bundle.putString("contentType", contentType);
			   if(contentId!=null)
				   bundle.putString("contentId", contentId);
			   if(recommendMsgPriority!=null)
				   bundle.putString("recommendMsgPriority", recommendMsgPriority);	
			   if(recommendTerminalNodeId!=null)
				   bundle.putString("terminalNodeId", recommendTerminalNodeId);	
			   if(uesUrl!=null)
				   bundle.putString("uesUrl", uesUrl);	
			   presenter.sendRequestWithParams(bundle);
		   }
		}
	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.info("MnPaperScrollWebViewClient", "onPageFinished().url=" + url);
		if (MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().readerStatus = LoadState.EIdle;
			MnPaperReader.getInstance().dismissPopups();
			MnPaperReader.getInstance().showGuide();
			MnPaperReader.getInstance().postRefresh();
			MnPaperReader.getInstance().setNeedReload(false);
			MnPaperReader.getInstance().setKeepOpen(true);
				
			MnPaperReader.getInstance().setTitle(view.getTitle());
			// The push flag is cleared before reporting, and the message is cleared afterwards
			// whether or not the report threw, so each push is reported at most once.
			if(MnPaperReader.getInstance().isPushInfo()){
				MnPaperReader.getInstance().setPushInfo(false);

				try {
					reportRecommend();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MnPaperReader.getInstance().setPushMsg(null);
			}
		
		}

		// The page has finished, so the pending timeout must not fire and close the reader.
		if(timeoutTimer != null){
			timeoutTimer.cancel();
			timeoutTimer.purge();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.info("MnPaperScrollWebViewClient", "view.start()..url" + url);
		if (MnPaperReader.getInstance() != null) {

			MnPaperReader.getInstance().readerStatus = LoadState.EWaitingData;
			MnPaperReader.getInstance().showMenus();
			// Cancels a timeout left over from a previous load so that only the newest page's
			// timer can fire.
			if(timeoutTimer != null){
				timeoutTimer.cancel();
				timeoutTimer.purge();
			}
			timeoutTimer = new Timer();
			LoadTimeoutTask task = new LoadTimeoutTask(this);
			timeoutTimer.schedule(task, this.timeoutMillis );
		
		}
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Load errors are only passed to the base class here; the close-and-toast path runs only from
	 * the timeout.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}


}
