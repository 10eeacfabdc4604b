/*
 * Opens the main screen on its shopping cart tab when tapped, passing the channel and bottom-tab
 * keys as intent extras.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;

class OpenCartClickListener implements View.OnClickListener {
    final PhysicalBookAbstractView view;

    OpenCartClickListener(PhysicalBookAbstractView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent cartIntent = new Intent(this.view.blockContext,
                MainScreen.class);
        // FLAG_ACTIVITY_CLEAR_TOP lets a MainScreen already in the task take the intent, clearing
        // the activities above it.
        cartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        cartIntent
                .putExtra(
                        "CHANNEL_TAG_KEY",
                        "47");

        cartIntent.putExtra("BOTTOM_TAB_TAG_KEY",
                "TAB_TAG_SHOPPINGCART");

        this.view.blockContext.startActivity(cartIntent);
    }
}
