/*
 * Opens the paper book order screen for a tapped address row. It copies the row's address fields
 * into the intent, and copies the order context from the activity.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.order.ChapterDetail;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final AddressManagement activity;

	AddressItemClickListener(AddressManagement addressManagement) {
		activity = addressManagement;
	}

	/**
	 * Getters on ChapterDetail carry the address fields: cover gives addressId, title name, author
	 * phone, intro provinceId, category cityId, isbn areaId, updateTime address and tags zipCode.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes mAddresslist directly, so list rows must follow mAddresslist order.
		ChapterDetail addressDetailInfo = (ChapterDetail) activity.mAddresslist
				.get(position);
		Intent intent = new Intent(activity, PaperBookCreatOrder.class);
		intent.putExtra("addressId", addressDetailInfo.getCover());
		intent.putExtra("name", addressDetailInfo.getTitle());
		intent.putExtra("phone", addressDetailInfo.getAuthor());
		intent.putExtra("provinceId", addressDetailInfo.getIntro());
		intent.putExtra("cityId", addressDetailInfo.getCategory());
		intent.putExtra("areaId", addressDetailInfo.getIsbn());
		intent.putExtra("address", addressDetailInfo.getUpdateTime());
		intent.putExtra("zipCode", addressDetailInfo.getTags());
		intent.putExtra("type", activity.type);
		intent.putExtra("contentId", activity.contentId);
		intent.putExtra("cpId", activity.cpId);
		intent.putExtra("orderId", activity.orderId);

		// The first row is treated as the default address, so it alone gets "true"; every other
		// position gets "false".
		if (position == 0) {
			intent.putExtra("defaultUserFlag", "true");
		} else {
			intent.putExtra("defaultUserFlag", "false");
		}
		activity.startActivity(intent);
	}
}
