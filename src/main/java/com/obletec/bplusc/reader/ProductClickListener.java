/*
 * Click handler for subscribing from the product screen. It first requires a connected network,
 * otherwise showing the "-2" error text and finishing with result 3. Then, if the phone's network
 * state is allowed, it starts the subscription; otherwise it shows the disconnect dialog tagged as
 * coming from the product request.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;

class ProductClickListener implements View.OnClickListener {

	ProductClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	@Override
	public void onClick(View v) {
		if (!NetworkStateManager.getInstance(activity.context)
				.isConnected()) {
			// 网络不可用
			Toast toast = Toast.makeText(activity,
					AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT);
			toast.show();
			activity.setResult(3);
			activity.finish();
			return;
		}
		Logger.debug("ChapterProductInfo", "PhoneState."
				+ "isNetworkStateMatchingLoginMode() = "
				+ PhoneStateHelper.getInstance(activity.context)
						.isNetworkAllowed());
		// 网络连接逻辑判断
		if (PhoneStateHelper.getInstance(activity.context)
				.isNetworkAllowed()) {
			activity.onSubscribeClicked();
		} else {
			activity.showDisconnectDialog("requestIsFromProduct");
		}
	}
}
