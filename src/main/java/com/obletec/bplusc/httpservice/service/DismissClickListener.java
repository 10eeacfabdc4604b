/*
 * Dismisses the controller's alertDialog when the clicked view fires, using the controller given
 * at construction.
 */
package com.obletec.bplusc.httpservice.service;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	final DownloadContentController controller;

	DismissClickListener(DownloadContentController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onClick(View v)
	{
		controller.alertDialog.dismiss();
	}
}
