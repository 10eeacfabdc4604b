/*
 * Remove button handler for one cart row: it shows a confirm or cancel prompt built on the cart
 * screen instance.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;
import android.widget.ListView;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * Holds the row position and the list it indexes, so DeleteConfirmListener2 can look up the
 * content to delete.
 */
final class DeleteItemClickListener implements View.OnClickListener {
	final ShoppingCartAdapter adapter;
	// store the current positon of the item
	int position;
	ArrayList items;
	ListView listView;
	View anchorView;

	public DeleteItemClickListener(ShoppingCartAdapter shoppingCartAdapter, ArrayList l, int pos,
			ListView n) {
		adapter = shoppingCartAdapter;
		position = pos;
		items = l;
		listView = n;
	}

	@Override
	public void onClick(View view) {

		// The prompt opens only while anchorView is null or not shown; that check is the one guard
		// against opening it.
		if (null == anchorView || !anchorView.isShown()) {
			ReaderAlertDialog deletePromptDialog = new ReaderAlertDialog(
					ShoppingCartDetail.instance, 0, 2);
			deletePromptDialog
					.setTitleText(
							ShoppingCartDetail.instance.getString(R.string.shoppingcart_button_message))
					.setPositiveButton(
							R.string.shoppingcart_button_ok,
							new DeleteConfirmListener2(this, deletePromptDialog))
					.setNegativeButton(
							R.string.button_cancel,
							new DeleteCancelListener(this, deletePromptDialog));
			deletePromptDialog.show();
		}
	}
}
