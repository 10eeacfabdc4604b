/*
 * Handles replies for the book publish screen, with the request type in what and the status in
 * arg1. The cancelled flag, set by the cancel listener, drops one reply to request 41 and is then
 * reset. Statuses -1 and 7071 open an ErrorDialog with a BookPublishLoginCallback, which reloads
 * the description after a successful login, and -2 closes the screen. A reply to request 41 either
 * shows a network error or applies the document and shows the content.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class BookPublishHandler extends Handler {

	final BookPublish activity;

    BookPublishHandler(BookPublish activity)
    {
    	this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        int requestType = msg.what;
        String status = String.valueOf(msg.arg1);
        
        /* 在没有收到消息的时候直接return */
        if (requestType == 0 || status == null)
        {
            return;
        }
        // The flag is cleared on the first reply to request 41 it meets, so it drops only that one
        // reply.
        if((requestType == 41) && this.activity.cancelled) {
        	this.activity.cancelled = false;
            return;
        }
        
        if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
        {
            this.activity.dismissLoading();
            // requested is cleared before the dialog opens, so a reload after login can start.
            this.activity.requested = false;
            // A new dialog is built only when checkAndDismissDialogs returns false.
            if (!ErrorDialog.checkAndDismissDialogs(this.activity)) {
				ErrorDialog inst = new ErrorDialog(this.activity);
				inst.handleError(true, status, new BookPublishLoginCallback(this));
			}
            return;
        }
        if (status.equals("-2")) {
            this.activity.dismissLoading();
            Toast toast = Toast.makeText(this.activity, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT);
            toast.show();
            // On this screen a -2 status always closes the screen, with no flag to keep it open.
            this.activity.finish();
            return;
        }
        
        switch (requestType)
        {
            case 41:
            {
            	// requested is cleared on both the null branch and the data branch.
            	this.activity.requested = false;
                XmlDocument doc = (XmlDocument) msg.obj;
                if (doc == null)
                {
                	this.activity.dismissLoading();
                    Toast.makeText(this.activity, this.activity.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    /* 设置属性值 */
            		this.activity.applyDocument(doc);
                    // applyDocument runs before showContent, so the content is shown with the new
                    // values.
                    this.activity.showContent();
                    this.activity.dismissLoading();
                }
            }
                break;
        }
    }
}
