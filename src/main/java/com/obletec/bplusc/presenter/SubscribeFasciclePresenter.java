/*
 * Handles the reply to subscribeFascicle: prepareParams records the fascicle id from the request
 * bundle, and onResponse returns it with the cached document and result code under what = 24.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

public class SubscribeFasciclePresenter extends AbsPresenter {

    /**
     * Set only by prepareParams, so it stays null if a reply arrives without that call having run
     * first.
     */
    private String fascicleId;

    public SubscribeFasciclePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        XmlDocument doc = loadCachedDocument();
        // addedData must be non-null; the document and the fascicle id are written into it and
        // sent as the message's data.
        addedData.putSerializable("doc", doc);
        addedData.putSerializable("fascicleId", fascicleId);
        Message msg = new Message();
        msg.setData(addedData);
        msg.arg1 = Integer.valueOf(data);
        msg.what = 24;
        handler.sendMessage(msg);
    }

	/**
	 * The id is stored before the superclass prepares the rest of the request, so it is already in
	 * place when the reply is handled.
	 */
	@Override
	public void prepareParams(Bundle extraData) {
		fascicleId = extraData.getString("fascicleId");
		// The full bundle, including fascicleId, is still passed on to the superclass.
		super.prepareParams(extraData);
	}

	@Override
	public String getRequestName() {
		return "subscribeFascicle";
	}

}
