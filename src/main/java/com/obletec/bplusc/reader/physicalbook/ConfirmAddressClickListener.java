/*
 * Confirms the recipient dialog: it closes the dialog and, when modUserFlag is "true", hands the
 * saved recipient fields back to the caller as RESULT_OK before finishing RecipientInfo. Otherwise
 * the screen finishes with no result set.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;



class ConfirmAddressClickListener implements View.OnClickListener {
	
	final RecipientInfo activity;
	
	final ReaderAlertDialog dialog;
	
	ConfirmAddressClickListener(RecipientInfo recipientInfo, ReaderAlertDialog dialog) {
		this.activity = recipientInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
        dialog.dismiss();
        if ("true".equals(activity.modUserFlag)) {
			// The launching intent is reused, so its other extras stay and these keys overwrite
			// any with the same name.
			Intent intent = activity.getIntent();
			String name = activity.name;
			String phone = activity.phone;
			// The saved* IDs are sent here, not the current spinner selections.
			String provinceId = activity.savedProvinceId;
			String cityId = activity.savedCityId;
			String areaId = activity.savedAreaId;
			String address = activity.address;
			String zipcode = activity.zipCode;
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("cityId", cityId);
			intent.putExtra("areaId", areaId);
			intent.putExtra("address", address);
			intent.putExtra("zipCode", zipcode);
			intent.putExtra("type", activity.type);
			intent.putExtra("contentId", activity.contentId);
			intent.putExtra("cpId", activity.cpId);
			intent.putExtra("orderId", activity.orderId);
			intent.putExtra("addressId", activity.addressId);
			intent.putExtra("moduserflag", activity.modUserFlag);

			if ((activity.addressId.equals("-1")) || (activity.addressId.equals("-2"))
					|| (activity.hasFieldsChanged())) {
				intent.putExtra("defaultUserFlag", "false");
			} else {
				intent.putExtra("defaultUserFlag", "false");
			}
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
        } else {        
        	activity.finish();
        }
    }
}
