/*
 * Makes the row of a clicked radio button the owner's selection.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.RelativeLayout;

class VersionTypeRadioClickListener implements View.OnClickListener {
    final VersionTypeAdapter adapter;

    VersionTypeRadioClickListener(VersionTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The button's direct parent must be a RelativeLayout that carries the Integer position
        // tag set in VersionTypeAdapter.getView.
        RelativeLayout layout = (RelativeLayout) v.getParent();

        // Refreshes only on a change. The redraw then checks the new row and unchecks the others.
        if (adapter.owner.selectedIndex != Integer.parseInt(layout.getTag().toString())) {
            adapter.owner.selectedIndex = Integer.parseInt(layout.getTag().toString());
            adapter.owner.versionAdapter.notifyDataSetChanged();
        }
    }
}
