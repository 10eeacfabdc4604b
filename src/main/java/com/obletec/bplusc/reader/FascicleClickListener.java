/*
 * Click handler that opens the FascicleList screen for the current content. When no network is
 * connected, it instead shows the error text for code "-2" and closes the product screen with
 * result code 3.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.AppHelper;

class FascicleClickListener implements View.OnClickListener {

	FascicleClickListener(ChapterProductInfo activity) {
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

		// Copies the product screen's identifiers, name and logo into extras, and starts the list
		// with request code 10 so its result can be matched by that code.
		Intent intent = new Intent(activity, FascicleList.class);
		intent.putExtra("CONTENT_ID_TAG", activity.contentId);
		intent.putExtra("CATALOG_ID_TAG", activity.catalogId);
		intent.putExtra("CONTENT_TYPE_TAG", activity.contentType);
		intent.putExtra(FascicleList.FROM_PRODUCT_INFO_TAG, true);
		intent.putExtra("BOOKNAME_TAG", activity.bookName);
		intent.putExtra("PAGE_ID_TAG", activity.pageId);
		intent.putExtra("BLOCK_ID_TAG", activity.blockId);
		intent.putExtra("BIG_LOGO_TAG", activity.bigLogo);
		activity.startActivityForResult(intent, 10);
	}
}
