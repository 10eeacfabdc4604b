/*
 * Click listener for the secondary title bar's back button; every click calls the owning
 * activity's onBackButtonClick, which finishes it unless a subclass overrides it.
 */
package com.obletec.bplusc.app;

import android.view.View;

/**
 * click back button listener class
 *
 */
class BackButtonListener implements View.OnClickListener
{
	final CMActivity activity;
    
    BackButtonListener(CMActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v)
    {
    	activity.onBackButtonClick();
    }
}
