/*
 * Unpacks each message for ReaderBottomBarScoring.handleMarkResult: arg1 becomes the status
 * string, obj the XmlDocument reply, and what is passed as the message code.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class ScoringHandler extends Handler{
	
		final ReaderBottomBarScoring scoring;
		
		ScoringHandler(ReaderBottomBarScoring scoring)
		{
			this.scoring = scoring;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String statusId = String.valueOf(msg.arg1);
			XmlDocument doc = (XmlDocument) msg.obj;
			int msgWhat = msg.what;
			this.scoring.handleMarkResult(statusId, msgWhat, doc);
		}
	}
