/*
 * Click handler for the product screen's sale button that branches on the product's reserve type.
 * Type "1" pushes the product type, remark and catalog id into the static settings of the book,
 * comic, magazine and listening-book readers. It then asks for confirmation in a dialog whose
 * buttons are ReserveConfirmClickListener and ReserveCancelClickListener. Type "2" opens the
 * payment page, and any other type does nothing. Without a connected network, it shows the "-2"
 * error text and finishes with result 3.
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

class SaleClickListener implements View.OnClickListener {
	SaleClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	@Override
	public void onClick(View view) {
		// 订阅系列情况下弹出对话框

		if (!NetworkStateManager.getInstance(activity.context).isConnected()) {
			// 网络不可用
			Toast toast = Toast.makeText(activity,
					AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT);
			toast.show();
			activity.setResult(3);
			activity.finish();
			return;
		}
		// getReserveType must be non-null, since equals is called on it.
		if (activity.productInfo.getReserveType().equals("1")) {
			String typeStr = activity.productInfo.getType();
			// The remark is kept on the screen because ReserveConfirmClickListener later copies it
			// into promotionType.
			activity.remark = activity.productInfo.getRemark();
			activity.extraInfo = activity.productInfo.getExtraInfo();
			BookReader.setCatalogFlag(typeStr);
			ComicReader.setSubscribeType(typeStr);
			MagazineReader.setBoutiqueType(typeStr);
			ListeningBookActivity.setSubscribeType(typeStr);
			ComicReader.setPromotionType(activity.remark);
			MagazineReader.setPromotionType(activity.remark);
			ListeningBookActivity.setPromotionType(activity.remark);
			ComicReader.setCatalogId(activity.productInfo.getCatalogId());
			MagazineReader.setCatalogId(activity.productInfo.getCatalogId());
			ListeningBookActivity.setCatalogId(activity.productInfo.getCatalogId());
			final ReaderAlertDialog subscribeAlertDialog = new ReaderAlertDialog(
					ChapterProductInfo.instance, 0, 2);
			// Type "6" shows a fixed string resource; other types show the product's extraInfo
			// text.
			if (typeStr.equalsIgnoreCase("6")) {
				subscribeAlertDialog
						.setMessageText(R.string.boutque_reserve_alert_type_6);
			} else {
				subscribeAlertDialog.setMessageText(activity.extraInfo);
			}
			subscribeAlertDialog
					.setPositiveButton(R.string.boutique_reserve_confirm,
							new ReserveConfirmClickListener(
									SaleClickListener.this,
									subscribeAlertDialog)).setNegativeButton(
							R.string.boutique_reserve_cancel,
							new ReserveCancelClickListener(
									SaleClickListener.this,
									subscribeAlertDialog));
			subscribeAlertDialog.show();
			// 显示dialog的逻辑

		} else if ((activity.productInfo.getReserveType()).equals("2")) {
			activity.openPaymentPage();

		}

	}
}
