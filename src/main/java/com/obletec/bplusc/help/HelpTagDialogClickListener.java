package com.obletec.bplusc.help;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * click listener of the tag number dialog's confirm button
 */
class HelpTagDialogClickListener implements View.OnClickListener {
    /**
     * The hosting activity must be HelpAbout. onClick casts it and resets its click count before
     * dismissing.
     */
    final HelpTagDialogFragment fragment;
    final ReaderAlertDialog dialog;
    
    /**
     * constructor
     * @param fragment fragment
     * @param dialog dialog
     */
    HelpTagDialogClickListener(HelpTagDialogFragment fragment,ReaderAlertDialog dialog) {
        this.fragment  = fragment;
        this.dialog = dialog;
    }

   
	/*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) {
		((HelpAbout) fragment.getActivity()).resetClickCount();
		dialog.dismiss();
		// Release runs only after dismiss has been called.
		dialog.release();
	}

}
