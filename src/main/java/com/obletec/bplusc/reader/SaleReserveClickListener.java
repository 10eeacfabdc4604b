/*
 * Click handler for a plain sale product that branches on the product's pay type. Pay type 0 sets
 * the static type and catalog id of the book, comic, magazine and listening-book readers and
 * clears their promotion type. It then asks for confirmation through
 * SaleReserveConfirmClickListener or SaleReserveCancelClickListener. Pay type 1 opens the payment
 * page, and other values do nothing. Without a connected network, it shows the "-2" error text and
 * finishes with result 3.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class SaleReserveClickListener implements View.OnClickListener {
	SaleReserveClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	@Override
	public void onClick(View view) {
		// 判断当前网络连接是否可用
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
		if (activity.productInfo.getPayType() == 0) {
			String typeStr = activity.productInfo.getType();
			// These static settings are written before the dialog appears, so they stay set even
			// if the user cancels.
			BookReader.setCatalogFlag(typeStr);
			ComicReader.setSubscribeType(typeStr);
			MagazineReader.setBoutiqueType(typeStr);
			ListeningBookActivity.setSubscribeType(typeStr);
			// The promotion type is cleared here, whereas SaleClickListener passes the product's
			// remark.
			ComicReader.setPromotionType(null);
			MagazineReader.setPromotionType(null);
			ListeningBookActivity.setPromotionType(null);
			ComicReader.setCatalogId(activity.productInfo.getCatalogId());
			MagazineReader.setCatalogId(activity.productInfo.getCatalogId());
			ListeningBookActivity.setCatalogId(activity.productInfo.getCatalogId());
			final ReaderAlertDialog subscribeAlertDialog = new ReaderAlertDialog(
					ChapterProductInfo.instance, 0, 2);
			// Type "6" gets its own message; every other type shares the generic sale confirmation
			// text.
			if (typeStr.equalsIgnoreCase("6")) {
				subscribeAlertDialog
						.setMessageText(R.string.boutque_reserve_alert_type_6);
			} else {
				subscribeAlertDialog
						.setMessageText(R.string.boutique_sale_reserve_confirm_sale);
			}

			subscribeAlertDialog.setPositiveButton(
					R.string.boutique_reserve_confirm,
					new SaleReserveConfirmClickListener(
							SaleReserveClickListener.this,
							subscribeAlertDialog)).setNegativeButton(
					R.string.boutique_reserve_cancel,
					new SaleReserveCancelClickListener(
							SaleReserveClickListener.this,
							subscribeAlertDialog));
			subscribeAlertDialog.show();

		} else if (activity.productInfo.getPayType() == 1) {
			activity.openPaymentPage();
		}

	}
}
