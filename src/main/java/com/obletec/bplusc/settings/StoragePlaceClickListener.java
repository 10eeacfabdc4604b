/*
 * Switches the download storage place between phone and SD card on click. With a card mounted, it
 * flips storePosition, restyles the two mode buttons and toasts the new place. It then sends a
 * DOWNLOAD_ALL_PAUSE request and saves the position. Without a card, it forces phone storage and
 * sets storeChangeNeeded if the card had been selected.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class StoragePlaceClickListener implements View.OnClickListener {
    final SettingCustomer customer;

    StoragePlaceClickListener(SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        customer.lastStoreValue = "s_sotrage_place";
        customer.lastSkinValue = "ssp_sotrage_place";
        customer.startTrackOKEvent(customer.lastStoreValue, customer.lastSkinValue, customer.settingKey);

        // Built on every click but sent only in the mounted branch.
        DownloadContentPresenter presenter;
        presenter = new DownloadContentPresenter(customer,
                null,
                DownloadType.DOWNLOAD_ALL_PAUSE);

		if (customer.isSdCardMounted()) {
            // "phone" switches to "sdcard" and any other value switches to "phone". storePosition
            // must not be null, since equals is called on it.
            if (customer.storePosition.equals("phone")) {
                // Going to sdcard gives phoneModeButton the white background and sdModeButton
                // plain styling; the other branch reverses this. The highlight therefore marks the
                // option that is not selected, as in the other toggles.
                customer.sdModeButton.setBackgroundDrawable(null);
                customer.sdModeButton.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
                customer.phoneModeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
                customer.phoneModeButton.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
				customer.storePosition = "sdcard";
	    		Toast.makeText(customer, customer.getString(R.string.settings_store_position_sdcard), Toast.LENGTH_SHORT).show();

            } else {
                customer.sdModeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
                customer.sdModeButton.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
                customer.phoneModeButton.setBackgroundDrawable(null);
                customer.phoneModeButton.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));
			    customer.storePosition = "phone";
	    		Toast.makeText(customer, customer.getString(R.string.settings_store_position_phone), Toast.LENGTH_SHORT).show();
			}
			// Sent after storePosition changes and before it is saved. The presenter was built
			// with a null second argument and receives null parameters.
			presenter.sendRequestWithParams(null);
            ReaderPreferences.setStorePosition(customer.storePosition);
            ReaderPreferences.commit();
        } else {
            // With no card mounted, the buttons get the same styling as the phone branch above,
            // and the position becomes phone whatever it was before.
            customer.sdModeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_white_button_bg));
            customer.sdModeButton.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));
            customer.phoneModeButton.setBackgroundDrawable(null);
            customer.phoneModeButton.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_textview_textcolor));

			// The constant is compared first, so a null position does not throw here.
			// storeChangeNeeded is only ever set here, never cleared.
			if("sdcard".equals(customer.storePosition)) {
                customer.storeChangeNeeded = true;
            }
            Toast.makeText(customer, customer.getString(R.string.settings_store_discard), Toast.LENGTH_SHORT).show();

            customer.storePosition = "phone";
            ReaderPreferences.setStorePosition(customer.storePosition);
            ReaderPreferences.commit();
        }
    }
}
