/*
 * Handles replies for the create-order screen. It first closes both progress dialogs, then ignores
 * everything once a cancel set resultPending. Codes -1 and 7071 offer a resend through
 * CreatOrderResendListener. Any other non-zero code shows its message and closes the screen. On
 * success, request 52 binds the order details and may chain an address-list request, 49 stores the
 * first address id, and 53 opens OrderInfo.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.UserAddressListPresenter;
import com.obletec.bplusc.presenter.order.ChapterDetail;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class CreatOrderHandler extends Handler {
	final PaperBookCreatOrder order;

	CreatOrderHandler(final PaperBookCreatOrder ownerOrder) {
		super();
		order = ownerOrder;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int requestCode = msg.what;
		// msg.what names the request and arg1 is the result code, made a string to compare with
		// "-1", "7071" and "0".
		String errorCode = String.valueOf(msg.arg1);
		order.dismissWaitDialog();
		order.dismissLoadingDialog();
		// Set by CreatOrderCancelListener, so replies after a cancel only close the dialogs.
		if (order.resultPending) {
			return;
		}
		if (requestCode == 0 || errorCode == null) {

			return;
		}

		// 出错时弹出错误对话框，可重发请求
		if (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071")) {
			if (order.titleBarView != null && order.titleBarView.isShowing()) {
				order.titleBarView.dismissSafely();
			}
			// Unlike the other error branch, requestTypes is not polled here before the resend
			// dialog is offered.
			if (!ErrorDialog.checkAndDismissDialogs(order)) {
				ErrorDialog errDialog = new ErrorDialog(PaperBookCreatOrder.activeInstance);
				errDialog.handleError(true, errorCode, new CreatOrderResendListener(this, msg.what));
			}
			return;
		}
		if (!"0".equals(errorCode)) {
			order.dismissPopup();
			if (AppHelper.getErrorMessage(errorCode) != null && !"".equals(AppHelper.getErrorMessage(errorCode))) {
				Toast.makeText(PaperBookCreatOrder.activeInstance, AppHelper.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
			}
			PaperBookCreatOrder.requestTypes.poll();
			order.finish();
			return;
		}
		// The receipt field loses focus after each successful reply; CreatOrderRemarkFocusListener
		// restores it on tap.
		if (order.receiptNameEdit != null) {
			order.receiptNameEdit.setFocusable(false);
		}
		switch (requestCode) {
		// Request 52 returned the order details; any open RecipientInfo screen is closed first.
		case 52:
			if (RecipientInfo.getInstance() != null) {
				RecipientInfo.getInstance().finish();
			}
			PaperBookCreatOrder.requestTypes.poll();
			order.requestInFlight = false;
			XmlDocument doc = (XmlDocument) msg.obj;
			if (doc == null) {
				order.dismissPopup();
				Toast.makeText(PaperBookCreatOrder.activeInstance, order.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			order.bindOrderDetail(doc);
			order.scrollView.scrollTo(0, 0);
			order.scrollView.setVisibility(View.VISIBLE);
			order.orderLayout.setVisibility(View.VISIBLE);
			// An addressId of "-1" means no address is known, so the address list is fetched and
			// its reply comes back through resultHandler; otherwise loading simply ends.
			if ("-1".equals(order.addressId)) {
				Bundle bundle = new Bundle();
				UserAddressListPresenter presenter = new UserAddressListPresenter(order, order.resultHandler);
				bundle.putString("cpId", order.cpId);
				presenter.sendRequestWithParams(bundle);
			} else {
				order.dismissPopup();
			}
			break;
		case 49:

			order.dismissPopup();
			PaperBookCreatOrder.requestTypes.poll();
			order.requestInFlight = false;
			XmlDocument document = (XmlDocument) msg.obj;
			// Only the first entry is used; an empty or null list leaves addressId unchanged, and
			// a null cover becomes "-1".
			ArrayList xmlComposits = order.parseAddressList(document);
			if (xmlComposits == null || xmlComposits.size() <= 0) {
				return;
			}
			order.addressId = ((ChapterDetail) xmlComposits.get(0)).getCover();
			if (order.addressId == null) {
				order.addressId = "-1";
			}
			return;
		// Request 53 committed the order, so OrderInfo opens for confirmedOrderId and this screen
		// closes.
		case 53:
			order.dismissPopup();
			PaperBookCreatOrder.requestTypes.poll();
			order.requestInFlight = false;

			Toast.makeText(PaperBookCreatOrder.activeInstance, order.getString(R.string.paper_book_creat_order_commit), Toast.LENGTH_LONG).show();
			order.dismissPopup();
			Intent intent = new Intent(order, OrderInfo.class);
			intent.putExtra("ORDER_ORDER_ID_TAG", order.confirmedOrderId);
			order.startActivity(intent);
			order.finish();
			return;
		}
	}
}
