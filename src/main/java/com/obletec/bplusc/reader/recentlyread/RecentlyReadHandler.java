/*
 * Receives request replies on the UI thread for the recently-read screen. msg.what identifies the
 * request and msg.arg1 carries the result code. Before anything else, a message that arrives while
 * dataLoaded is set is dropped. Codes -1 and 7071 and codes that have an error message are turned
 * into toasts or an error dialog. The switch then loads the bookmark list (37), refreshes after a
 * change (38), empties the list (39) or applies a downloaded cover image (1).
 */
package com.obletec.bplusc.reader.recentlyread;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/** 处理请求返回的消息 */
class RecentlyReadHandler extends Handler {
	final RecentlyReadMoreView controller;
	RecentlyReadHandler(RecentlyReadMoreView controller){
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int id = msg.what;
		// The code is formatted as a decimal string, so an arg1 of -1 becomes "-1" and 7071
		// becomes "7071".
		String msgId = String.valueOf(msg.arg1);
		
		// A set dataLoaded flag means the reply is stale: the loading hint is hidden, the flag is
		// reset and the message goes no further.
		if (controller.dataLoaded)
		{
			controller.dismissLoading();
			controller.dataLoaded = false;
			return;
		}
		else if (msgId != null && msgId.equalsIgnoreCase("-1")) {
			controller.dismissLoading();
			Toast.makeText(controller.mParent, controller.mParent.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}else if(msgId != null && msgId.equalsIgnoreCase("7071")){
			controller.dismissLoading();
			// A new error dialog is built only when checkAndDismissDialogs returns false. Its
			// ResendRequestCallback can later re-send request 37.
			if (!ErrorDialog.checkAndDismissDialogs(controller.mParent)) {
				ErrorDialog errorDialog = new ErrorDialog(controller.getContext());
				
	            ResendListener listener = new ResendRequestCallback(this, id);

				errorDialog.handleError(true, msgId, listener);
			}
			return;
		}else{
			controller.dismissLoading();
		}

		// Codes other than 0 and 3114 that have an error message show that message and stop here.
		if (msgId == null || msgId.equals("0")
				|| msgId.equals("3114") || AppHelper.getErrorMessage(msgId) == null){

		} else {
			Toast.makeText(controller.mParent, AppHelper.getErrorMessage(msgId), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 返回码为3114或没有对应提示时不再处理
		if (msgId != null && (msgId.equals("3114") || AppHelper.getErrorMessage(msgId) == null)) {
			return;
		}

		if (msgId == null && id != 1) {
			Toast.makeText(controller.mParent, controller.mParent.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}

		switch (id) {
		// On success, the XmlDocument in msg.obj is loaded into the list. A null document or a
		// load exception resets cancelShown, which lets ResendRequestCallback send the request
		// again.
		case 37:
			if(!controller.dataLoaded)
			{
				if (msgId != null && msgId.equals("0")) {
					XmlDocument document = (XmlDocument) msg.obj;
					if (document == null) {
						controller.cancelShown = false;
						Toast.makeText(controller.mParent, controller.mParent.getString(R.string.network_error_hint),Toast.LENGTH_LONG).show();
						break;
					}
					try {
						controller.loadBookmarks(document);
						Logger.error("RecentlyReadMore", "handleResult system bookmark return");
					} catch (Exception e) {
						e.printStackTrace();
						controller.cancelShown = false;
						Toast.makeText(controller.mParent, controller.mParent.getString(R.string.network_error_hint),Toast.LENGTH_LONG).show();
						break;
					} finally {
						if (document != null) {
							document.clear();
						}
					}
	
					// Reached only after a successful load: the more-layout is shown, the cancel
					// view is hidden and the empty state is re-evaluated.
					controller.moreLayout.setVisibility(View.VISIBLE);
					controller.hideCancelView();
					controller.updateEmptyState();
					controller.cancelShown = true;
				}
				controller.setRefreshing(true);
			}
			break;
		case 38:
			if (msgId != null && msgId.equalsIgnoreCase("0")) {
				controller.refresh();
			}
			break;
		// A successful clear drops the adapter and shows the no-history text in the empty view.
		case 39:
			if (msgId != null && msgId.equals("0")) {
				controller.adapter = null;
				controller.listView.setAdapter(controller.adapter);
				controller.emptyView.setVisibility(View.VISIBLE);
				controller.emptyView.setText(R.string.data_null_no_history);
			}
			break;
		case 1:
			// The data must carry image_uri and image_path. Any exception, such as a null path
			// passed to Uri.parse or a null adapter after a clear, is printed and ignored.
			try {
				Bundle data = msg.getData();
				String imgId = data.getString("image_uri");
				String path = data.getString("image_path");
				RecentlyReadImageView.putUri(imgId, Uri.parse(path));
				controller.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
}
