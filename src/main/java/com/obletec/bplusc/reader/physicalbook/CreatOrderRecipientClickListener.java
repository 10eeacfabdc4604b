/*
 * Opens RecipientInfo so the user can edit the recipient, passing the current address, content,
 * order type, cp and order id.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

class CreatOrderRecipientClickListener implements View.OnClickListener {
	final PaperBookCreatOrder order;

	CreatOrderRecipientClickListener(final PaperBookCreatOrder ownerOrder) {
		order = ownerOrder;
	}

	public void onClick(View view) {

		Intent intent = new Intent(PaperBookCreatOrder.activeInstance, RecipientInfo.class);
		intent.putExtra("addressId", order.addressId);
		intent.putExtra("contentId", order.contentId);
		intent.putExtra("type", order.orderType);
		intent.putExtra("cpId", order.cpId);
		intent.putExtra("moduserflag", "true");
		intent.putExtra("orderId", order.confirmedOrderId);
		// The screen is started for a result with request code 0; CreatOrderHandler closes any
		// open RecipientInfo when details return.
		order.startActivityForResult(intent, 0);
	}
}
