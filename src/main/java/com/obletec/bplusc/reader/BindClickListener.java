package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.AppHelper;

class BindClickListener implements View.OnClickListener {

	final ChapterProductInfo productInfo;
	
	BindClickListener(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void onClick(View view) {
		// When offline, an error toast is shown, result 3 is set and finish is called instead of
		// opening the payment page.
		if (!NetworkStateManager.getInstance(productInfo.context)
				.isConnected()) {
			Toast.makeText(
					productInfo,
					AppHelper.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			productInfo.setResult(3);
			productInfo.finish();
			return;

		}
		productInfo.openBindPayment();
	}
};
