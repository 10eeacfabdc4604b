/*
 * Names the batchDownloadFascicle request and sends message what 77 carrying the caller's bundle,
 * with the parsed result code copied into both arg1 and arg2.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.obletec.bplusc.presenter.parser.FascicleListParser;
import com.obletec.bplusc.presenter.parser.OrderInfoParser;

/**
 * 批量下载卷列表
 *
 */
public class BatchDownloadFasciclePresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public BatchDownloadFasciclePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "batchDownloadFascicle";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = new Message();
        msg.arg1 = Integer.parseInt(result);
        msg.arg2 = msg.arg1;

        String xmlPath = getCachePath();
        // The cache file at getCachePath() is parsed according to the result code: 0 gives the
        // fascicle list and 2016 gives the order info. Any other code leaves obj null.
        if (msg.arg1 == 0)
        {
            msg.obj = FascicleListParser.parseFascicles(xmlPath);
        }
        else if (msg.arg1 == 2016)
        {
            msg.obj = OrderInfoParser.parseOrderInfo(xmlPath);
        }
        msg.setData(bundle);
        msg.what = 77;
        handler.sendMessage(msg);
    }

	/**
	 * Adds nothing to the base preparation and simply delegates to it.
	 */
	@Override
	public void prepareParams(Bundle bundle) {
		super.prepareParams(bundle);
	}
}
