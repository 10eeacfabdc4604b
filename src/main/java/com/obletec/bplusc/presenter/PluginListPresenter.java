/*
 * Answers "getPluginList" with message 93 carrying the parsed result code; only code 0 leads to
 * parsing the cached plugin XML into obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.PluginInfoParser;

public class PluginListPresenter extends AbsPresenter {

	public PluginListPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		// A null result code sends nothing; any nonzero code sends message 93 with obj left null,
		// e.g. code 5 gives arg1 5 and no plugin data.
		if (resultCode != null) {
			Message msg = new Message();
			msg.arg1 = Integer.parseInt(resultCode);
			msg.what = 93;
			String pluginXml = getCachePath();
			if (msg.arg1 == 0) {
				msg.obj = PluginInfoParser.parsePluginInfo(pluginXml);
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	protected String getRequestName() {
		return "getPluginList";
	}
}
