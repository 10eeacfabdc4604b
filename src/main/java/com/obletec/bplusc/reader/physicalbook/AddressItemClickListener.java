package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.address.AddressInfo;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final AddressManagement activity;

	AddressItemClickListener(AddressManagement addressManagement) {
		activity = addressManagement;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes addressList directly, so list rows must follow addressList order.
		AddressInfo addressDetailInfo = (AddressInfo) activity.addressList
				.get(position);
		// Forwards every address field, plus type, contentId, cpId and orderId, to order creation.
		Intent intent = new Intent(activity, PaperBookCreatOrder.class);
		intent.putExtra("addressId", addressDetailInfo.getAddressId());
		intent.putExtra("name", addressDetailInfo.getName());
		intent.putExtra("phone", addressDetailInfo.getPhone());
		intent.putExtra("provinceId", addressDetailInfo.getProvinceId());
		intent.putExtra("cityId", addressDetailInfo.getCityId());
		intent.putExtra("areaId", addressDetailInfo.getAreaId());
		intent.putExtra("address", addressDetailInfo.getAddress());
		intent.putExtra("zipCode", addressDetailInfo.getZipCode());
		intent.putExtra("type", activity.type);
		intent.putExtra("contentId", activity.contentId);
		intent.putExtra("cpId", activity.cpId);
		intent.putExtra("orderId", activity.orderId);

		// The first entry counts as the default address; the flag is passed as the text "true" or
		// "false".
		if (position == 0) {
			intent.putExtra("defaultUserFlag", "true");
		} else {
			intent.putExtra("defaultUserFlag", "false");
		}
		activity.startActivity(intent);
	}
}
