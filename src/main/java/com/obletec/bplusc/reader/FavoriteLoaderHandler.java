/*
 * Unpacks each reply message for FavoriteLoader.onResponse: arg1 becomes the status string, what
 * is passed along, and obj is cast to the XmlDocument reply.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class FavoriteLoaderHandler  extends Handler{
		final FavoriteLoader loader;

		FavoriteLoaderHandler(FavoriteLoader loader) {
			this.loader = loader;
		}

		@Override
		public void handleMessage(Message msg) {
			this.loader.onResponse(String.valueOf(msg.arg1), msg.what,
					(XmlDocument) msg.obj);
	}
}
