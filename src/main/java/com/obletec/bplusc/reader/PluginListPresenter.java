/*
 * Requests the plugin list and hands the matching plugin to the caller's handler. onResponse
 * parses the data at getCachePath() and, for code 0, searches it by pluginId prefix. A match is
 * posted as msg.obj; no match shows a toast. A null or non-zero code does nothing.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.parser.PluginInfoParser;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PluginListPresenter extends AbsPresenter {

	private String pluginId;

	public PluginListPresenter(Context context, Handler handler,
			String pluginId) {
		super(context, handler);
		this.pluginId = pluginId;
	}

	@Override
	public void onResponse(String code, Bundle response) {
		if (code != null) {
			String str = getCachePath();
			// A non-numeric code makes parseInt throw NumberFormatException.
			if (Integer.parseInt(code) == 0) {
				ArrayList<PluginInfoData> list = PluginInfoParser
						.parsePluginInfo(str);
				// The last plugin whose id starts with pluginId wins.
				PluginInfoData target = null;
				for (int i = 0, l = list.size(); i < l; ++i) {
					PluginInfoData pi = list.get(i);
					// With pluginId "skin", both "skin_a" and "skin_b" match, and "skin_b" is kept
					// because it comes later.
					if (!pi.pluginId.startsWith(pluginId)) {
						continue;
					}
					target = pi;
				}

				if (target == null) {
					Toast.makeText(context, R.string.plug_in_cant_download_tip,
							Toast.LENGTH_SHORT).show();
				} else {
					Message msg = new Message();
					msg.obj = target;
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	protected String getRequestName() {
		return "getPluginList";
	}
}
