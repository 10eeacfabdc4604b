/*
 * Builds the order-creation intent from the recipient form. validateAndCollectFields returns seven
 * values that map, in order, to the name, phone, province, city, area, address and zip extras. The
 * screen starts only while validationFailed is clear. The extras also carry the order context and
 * a defaultUserFlag chosen from the address id and whether fields changed.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.util.StringUtils;

class CreateOrderClickListener implements View.OnClickListener {
  final RecipientInfo owner;

  CreateOrderClickListener(RecipientInfo target) {
    this.owner = target;
  }

  public void onClick(View v) {
    final RecipientInfo recipientInfo = owner;
    final Intent intent = new Intent(recipientInfo, PaperBookCreatOrder.class);
    final String[] fields = recipientInfo.validateAndCollectFields();
    String finalName = fields[0];
    // Only the name and the address pass through StringUtils.encode, and only when non-null.
    if (fields[0] != null) {
      finalName = StringUtils.encode(fields[0]);
    }
    final String finalPhone = fields[1];
    final String finalProvince = fields[2];
    final String finalCity = fields[3];
    final String finalArea = fields[4];
    String finalAddress = fields[5];
    if (fields[5] != null) {
      finalAddress = StringUtils.encode(fields[5]);
    }
    final String finalZipCode = fields[6];
    if (!recipientInfo.validationFailed) {
      intent.putExtra("name", finalName);
      intent.putExtra("phone", finalPhone);
      intent.putExtra("provinceId", finalProvince);
      intent.putExtra("cityId", finalCity);
      intent.putExtra("areaId", finalArea);
      intent.putExtra("address", finalAddress);
      intent.putExtra("zipCode", finalZipCode);
      intent.putExtra("type", recipientInfo.type);
      intent.putExtra("contentId", recipientInfo.contentId);
      intent.putExtra("cpId", recipientInfo.cpId);
      intent.putExtra("orderId", recipientInfo.orderId);
      intent.putExtra("addressId", recipientInfo.addressId);
      intent.putExtra("moduserflag", recipientInfo.modUserFlag);
      // Ids -1 and -2 are handled apart from real ids: for them the flag is true only when an
      // address was just added and the fields are unchanged.
      if (!recipientInfo.addressId.equalsIgnoreCase("-1")
              && !recipientInfo.addressId.equalsIgnoreCase("-2")) {
        if (recipientInfo.hasFieldsChanged())
          intent.putExtra("defaultUserFlag", "false");
        else {
          intent.putExtra("defaultUserFlag", "false");
        }
      } else if (recipientInfo.addressAdded && !recipientInfo.hasFieldsChanged()) {
        intent.putExtra("defaultUserFlag", "true");
      } else {
        intent.putExtra("defaultUserFlag", "false");
      }
      recipientInfo.startActivity(intent);
    }
    // Cleared on every click, even when validation fails, so a true flag applies only to the click
    // right after an add.
    recipientInfo.addressAdded = false;
  }
}
