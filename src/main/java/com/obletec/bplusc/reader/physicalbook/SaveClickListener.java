/*
 * Decides how the save button submits the recipient form, based on the address id, the flag and
 * whether any field changed.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class SaveClickListener implements View.OnClickListener {
  final RecipientInfo owner;

  SaveClickListener(RecipientInfo target) {
    this.owner = target;
  }

  public void onClick(View v) {
    RecipientInfo target = owner;
    // Ids -1 and -2 always go to submitEditedAddress.
    if (!target.addressId.equalsIgnoreCase("-1")
            && !target.addressId.equalsIgnoreCase("-2")) {
      // Unchanged fields with name, phone, zip and address all non-null mean nothing to save: a
      // toast is shown, and add and update flows close through the static instance.
      if (!target.hasFieldsChanged()
              && target.phone != null
              && target.zipCode != null
              && target.address != null
              && target.name != null) {
        Toast.makeText(target, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
        if (target.flag.equals("add") || target.flag.equals("update")) {
          RecipientInfo.instance.finish();
        }
      } else if (!target.flag.equals("add") && !target.addressId.equals("-1")) {
        target.submitNewAddress();
      } else {
        target.submitEditedAddress();
      }
    } else {
      target.submitEditedAddress();
    }
  }
}
