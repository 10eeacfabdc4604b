/*
 * Builds an alert dialog whose title shows the device id returned by HttpUtils, with a single
 * confirm button. The button's listener resets the click count on the hosting activity and then
 * dismisses and releases the dialog.
 */
package com.obletec.bplusc.help;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

/**
 * fragment about tag number
 */
public class HelpTagDialogFragment extends DialogFragment {
    
    /**
     * return fragment instance
     * @return page instance
     */
    public static HelpTagDialogFragment newInstance() {
        return new HelpTagDialogFragment();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	String deviceId = HttpUtils.getDeviceId();
    	ReaderAlertDialog readerAlertDialog = new ReaderAlertDialog(getActivity(),
    			0, 1);
    	// deviceId must not be null here, because calling toString on null throws
    	// NullPointerException.
    	readerAlertDialog.setTitleText("TAG NUM: " + deviceId.toString() + "    ").setPositiveButton(
    						R.string.button_confirm,
    						new HelpTagDialogClickListener(this,readerAlertDialog));
    	return readerAlertDialog;
    }

}
