/*
 * Dispatches network replies for the address management screen, using the request code in what and
 * the numeric status in arg1. Statuses -1 and 7071 open an ErrorDialog whose AddressResendCallback
 * can reload the list, and -2 shows a toast and may close the screen. Request 49 carries the
 * address list as an XmlDocument and fills the screen. Requests 50 and 51 report delete and
 * set-default results, and on success they send request 49 again, so the list reloads through this
 * same handler.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * Handles replies for the address screen. Every message is ignored once content.state == 0 is set
 * or when what is 0.
 */
class AddressManagementHandler extends Handler{

    /**
     * The owning screen; this handler reads and changes its state, its finishOnError flag and its
     * loading indicator.
     */
    final AddressManagement content;

    AddressManagementHandler(AddressManagement content) {
    	this.content = content;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int requestCode = msg.what;
        // arg1 is turned into text, so status codes are matched as strings such as "0" or "-2".
        String status = String.valueOf(msg.arg1);
        
        /* 在没有收到消息或界面已经关闭的时候直接return */
        if (content.state == 0 || requestCode == 0 || status == null)
        {
            return;
        }
        
        if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
        {
            content.dismissLoading();
            // A new dialog is built only when checkAndDismissDialogs returns false.
            if (!ErrorDialog.checkAndDismissDialogs(content)) {
				ErrorDialog inst = new ErrorDialog(content);
				// The request code goes with the callback, so after a login only a failed list
				// request (49) is sent again.
				inst.handleError(true, status, new AddressResendCallback(this, requestCode));
			}
            return;
        }
        if (status.equals("-2")) {
            content.dismissLoading();
            Toast toast = Toast.makeText(content, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT);
            toast.show();
            // A successful list load clears finishOnError, so after one load has succeeded a -2
            // reply only shows the toast and the screen stays open.
            if(content.finishOnError) {
            	content.finish();
            }
            return;
        }
        
        switch (requestCode)
        {
            case 49:
                if (status.equals("0"))
                {
                    XmlDocument doc = (XmlDocument) msg.obj;
                    if (doc == null)
                    {
                        content.dismissLoading();
                        Toast.makeText(content, content.getString(R.string.network_error_hint),
                                Toast.LENGTH_LONG).show();
                    }else{
                        // The list is filled before updateEmptyState runs, so the empty view is
                        // decided from the new data.
                        content.populateAddresses(doc);
                        content.updateEmptyState();
                        content.dismissLoading();
                        // Once this is cleared, later -2 replies and failed logins leave the
                        // screen open.
                        content.finishOnError = false;
                    }

                }
                else
                {
                    /* 获取实体书收货地址列表失败 */
                    content.dismissLoading();
                    // The toast appears only when AppHelper has a non-empty message for this
                    // status.
                    if (!(AppHelper.getErrorMessage(status) == null || "".equals(AppHelper
                            .getErrorMessage(status))))
                    {
                        Toast.makeText(content, AppHelper.getErrorMessage(status),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 50:
            	if ("0".equals(status)) {
                    Toast.makeText(content, R.string.address_delete_success, Toast.LENGTH_LONG).show();
                    // On success the loading indicator stays up; it is dismissed when the reply to
                    // request 49 arrives.
                    content.requestAddressList();
                } else if ("20009".equals(status)) {
                    String errorMessage = AppHelper.getErrorMessage(status);
                    Toast.makeText(content, errorMessage, Toast.LENGTH_LONG).show();
                    content.dismissLoading();
				} else {
                    String errorMessage = content.getString(R.string.address_delete_faild);
                    Toast.makeText(content, errorMessage, Toast.LENGTH_LONG).show();
                    content.dismissLoading();
                }
                break;
            case 51:
                if ("0".equals(status)) {
                	Toast.makeText(content, R.string.address_default_success, Toast.LENGTH_LONG).show();
                	// The same reload as after a delete, so the rows and the default sign on the
                	// first row are rebuilt from fresh data.
                	content.requestAddressList();
                } else if ("20009".equals(status)) {
                    String errorMessage = AppHelper.getErrorMessage(status);
                    Toast.makeText(content, errorMessage, Toast.LENGTH_LONG).show();
                    content.dismissLoading();
				} else {
                    String errorMessage = content.getString(R.string.address_delete_faild);
                    Toast.makeText(content, errorMessage, Toast.LENGTH_LONG).show();
                    content.dismissLoading();
                }
                break;
        }
    }
}
