/*
 * Opens SettingVersionContent for the tapped row, passing the row index as the position extra,
 * with the OptionVersionType activity as context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VersionTypeItemClickListener implements AdapterView.OnItemClickListener {
    final OptionVersionType owner;

    VersionTypeItemClickListener(OptionVersionType owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
        Intent intent = new Intent(this.owner, SettingVersionContent.class);
        intent.putExtra("position", index);
        owner.startActivity(intent);
    }
}
