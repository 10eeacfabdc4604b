/*
 * Handles replies for the logistics info screen, with the request type in what and the status in
 * arg1. Toasts and dialogs are shown on the static LogisticsInfo.activeInstance, while view work
 * goes through the held activity. A reply to request 32 with status 0 parses the XmlDocument with
 * LogisticsParser into bookSummary, builds and fills the views, and scrolls to the top. Most other
 * outcomes show a message and close the screen, except -1 and 7071, which open a login dialog
 * instead.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.parser.LogisticsParser;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * 物流信息查询界面Handler
 * 
 */
class LogisticsInfoHandler extends Handler
{
	final LogisticsInfo activity;
	
	LogisticsInfoHandler(LogisticsInfo activity) {
		this.activity =  activity;
	}
	
	@Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        int what = msg.what;
        // The state check comes first because the toasts and dialogs below use
        // LogisticsInfo.activeInstance, which the cancel listener sets to null.
        String status = String.valueOf(msg.arg1);

        /* 在没有收到消息或界面已经关闭的时候直接return */
        if (this.activity.state == 0 || what == 0 || status == null)
        {
            return;
        }

        // These statuses open an ErrorDialog. Its callback re-runs only request 32, via requestLogistics.
        if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
        {
        	this.activity.hideLoading();
            // The dialog is built on the static instance, and only when checkAndDismissDialogs
            // returns false.
            if (!ErrorDialog.checkAndDismissDialogs(LogisticsInfo.activeInstance)) {
				ErrorDialog inst = new ErrorDialog(LogisticsInfo.activeInstance);
				inst.handleError(true, status, new LogisticsInfoLoginCallback(this, what));
			}
            return;
        }
        if (status.equals("-2")) {
        	this.activity.hideLoading();
            Toast toast = Toast.makeText(LogisticsInfo.activeInstance, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT);
            toast.show();
            this.activity.finish();
            return;
        }
        
        switch (what)
        {
            case 32:
            	// Connectivity is checked before the status, so with no network the screen closes
            	// no matter what the reply holds.
            	if (!NetworkStateManager.getInstance(this.activity).isConnected()) {
            		 Toast toast = Toast.makeText(LogisticsInfo.activeInstance,
            		 R.string.network_error_hint, Toast.LENGTH_SHORT);
            		 toast.show();
            		 this.activity.finish();
                } else {
                	if (status.equalsIgnoreCase("0"))
                	{
                		// 服务器无错误返回
                		XmlDocument doc = (XmlDocument) msg.obj;
                		if (doc == null)
                		{
                			this.activity.hideLoading();
                			Toast toast = Toast.makeText(LogisticsInfo.activeInstance,
                					R.string.network_error_hint, Toast.LENGTH_LONG);
                			toast.show();
                			this.activity.finish();
                		} else {
                			LogisticsParser parser = new LogisticsParser(
                					doc);
                			// The parsed summary is stored on the activity before initViews and
                			// populateViews run.
                			this.activity.bookSummary = parser.parseLogisticsInfo();
                			this.activity.initViews();
                			this.activity.populateViews();
                			this.activity.hideLoading();
                			// The scroll view is looked up after initViews and scrolled to (0, 0),
                			// so the info is shown from its top.
                			this.activity.scrollView = (ScrollView) this.activity.findViewById(R.id.logistics_info_scrollview);
                			this.activity.scrollView.scrollTo(0, 0);
                			
                		}
                	} else {
                		this.activity.hideLoading(); // 关闭等待栏
                		// The toast appears only for a non-empty message, but the screen closes
                		// either way.
                		if (!(AppHelper.getErrorMessage(status) == null || ""
                				.equals(AppHelper.getErrorMessage(status)))) {
                			Toast toast = Toast.makeText(LogisticsInfo.activeInstance,
                					AppHelper.getErrorMessage(status),
                					Toast.LENGTH_SHORT);
                			toast.show();
                		}
                		this.activity.finish();
                	}
                }
                break;

            // Replies to any other request type are ignored.
            default:
                break;
        }
    }
}
