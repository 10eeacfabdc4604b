/*
 * Confirms saving an edited recipient address. It closes the dialog and sends the add or modify
 * request, then collects the form fields and stores them, with the order context extras, as the
 * activity's RESULT_OK intent. It sets the result but does not finish the activity.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class SaveAddressClickListener implements View.OnClickListener {
	
	final RecipientInfo activity;
	
	final ReaderAlertDialog dialog;
	
	SaveAddressClickListener(RecipientInfo recipientInfo, ReaderAlertDialog readerAlertDialog) {
		this.activity = recipientInfo;
		this.dialog = readerAlertDialog;
	}

	@Override
    public void onClick(View v) {
        dialog.dismiss();
        // A new address is added (submitEditedAddress sends add) when flag is "add" or addressId is
        // -1 or -2; otherwise the existing one is modified. flag and addressId must be non-null.
        if ((activity.flag.equals("add")) || (activity.addressId.equals("-1"))
                || (activity.addressId.equals("-2"))) {
                activity.submitEditedAddress();
        } else {
                activity.submitNewAddress();
        }
        // flagM is set whichever request was sent.
        activity.flagM = true;
        // The launching intent is reused, so its other extras remain and these keys overwrite any
        // existing ones.
        Intent intent = activity.getIntent();
        // validateAndCollectFields returns seven strings in a fixed order: name, phone, province
        // ID, city ID, area ID, address and zip code; for example, index 2 is the province ID.
        String[] location = activity.validateAndCollectFields();
        String name = location[0];
        String phone = location[1];
        String provinceId = location[2];
        String cityId = location[3];
        String areaId = location[4];

        String address = location[5];
        String zipcode = location[6];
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

	}

}
