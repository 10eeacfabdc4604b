/*
 * Timeout loop for one ProgressAlertDialog: each message 0 raises owner.progress by one and
 * re-posts itself 900 ms later. From progress 0 that makes 100 ticks, so the timeout toast and
 * dismiss come about 90 seconds after show().
 */
package com.obletec.bplusc.controls;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class ProgressHandler extends Handler{
	final ProgressAlertDialog owner;

	ProgressHandler(ProgressAlertDialog alertDialog){
		super();
		this.owner = alertDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		 Logger.error("ProgressAlertDialog", "progress=" + owner.progress);
		
		if (owner.progress >= 100) {
			Logger.error("ProgressAlertDialog", "MAX_PROGRESS begin");
			String msgStr = owner.context.getString(R.string.wait_for_read_timeout);
			Toast.makeText(owner.context, msgStr, Toast.LENGTH_SHORT).show();
			Logger.error("ProgressAlertDialog", "MAX_PROGRESS end");
			// No message is re-posted on this branch, so the loop ends here.
			owner.dismiss();
        } else {
        	owner.progress++;
            sendEmptyMessageDelayed(0, 900L);
        }
	}

}
