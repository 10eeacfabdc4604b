/*
 * Commits the text typed in the version edit dialog. The dialog is dismissed first and the value
 * is then validated. If it differs from the original address, it is written into the ContentValues
 * at versionList[position] under the key held in drmAddress, the screen is marked modified, and
 * valueView shows the new value.
 */
package com.obletec.bplusc.settings;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

class ConfirmEditClickListener implements View.OnClickListener {
    final VersionItemClickListener parent;
    final ReaderAlertDialog dialog;

    ConfirmEditClickListener(VersionItemClickListener parent, ReaderAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String value = parent.content.addressEdit.getText().toString();
        // The "type" field accepts only the exact strings true or false. Any other value shows
        // error_format and leaves the entry unchanged, with the dialog already closed.
        if (parent.content.drmAddress.equals("type")) {
            if (!value.equals("true") && !value.equals("false")) {
                Toast.makeText(parent.content, parent.content.getString(R.string.error_format), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // An unchanged value returns without setting modified.
        if (!value.equals(parent.content.address)) {
            parent.content.modified = true;

            if (parent.content.drmAddress.equals("type")) {
                // The type key is stored inverted as an integer: "false" becomes 1 and "true"
                // becomes 0. Other keys store the raw string.
                if (value.equals("false")) {
                    ((ContentValues) SettingVersionContent.versionList.get(parent.content.position)).put(parent.content.drmAddress, 1);
                } else if (value.equals("true")) {
                    ((ContentValues) SettingVersionContent.versionList.get(parent.content.position)).put(parent.content.drmAddress, 0);
                }
            } else {
                ((ContentValues) SettingVersionContent.versionList.get(parent.content.position)).put(parent.content.drmAddress, value);
            }

            parent.content.valueView.setText(value);
        }
    }
}
