/*
 * Opens an edit dialog for one version setting row. It inflates a fresh alert_view and stores the
 * row's title view, value view and current text on the SettingVersionContent. It picks the field
 * key from the row position. Finally it shows a ReaderAlertDialog whose confirm button hands over
 * to ConfirmEditClickListener.
 */
package com.obletec.bplusc.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

class VersionItemClickListener implements AdapterView.OnItemClickListener {
    final SettingVersionContent content;

    VersionItemClickListener(SettingVersionContent content) {
        this.content = content;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Inflated again on every click. ConfirmEditClickListener reads addressEdit and writes
        // valueView through these shared fields, so they must refer to the current row.
        content.contentView = LayoutInflater.from(content).inflate(R.layout.alert_view, null);
        content.addressEdit = (EditText) content.contentView.findViewById(R.id.edit_message);
        content.titleView = (TextView)view.findViewById(R.id.content_title);
        content.valueView = (TextView)view.findViewById(R.id.content_message);
        content.address = content.valueView.getText().toString();
        content.addressEdit.setText(content.address);
        // Puts the cursor at the end of the prefilled text.
        content.addressEdit.setSelection(content.address.length());

        // Rows 0 to 3 map to the keys type, address, drm_address and number. Any other row keeps
        // the previous drmAddress.
        switch (position) {
            case 0:
                content.drmAddress = "type";
                break;

            case 1:
                content.drmAddress = "address";
                break;

            case 2:
                content.drmAddress = "drm_address";
                break;

            case 3:
                content.drmAddress = "number";
                break;

            default:
                break;
        }

        ReaderAlertDialog dialog = new ReaderAlertDialog(content, 0, 1);

        dialog.setMessageText(content.titleView.getText().toString())
                .setContentArea(content.contentView)
                .setPositiveButton(content.getString(R.string.button_confirm), new ConfirmEditClickListener(this, dialog)).show();
    }

}
