/*
 * Click handler for the buttons of a LoadingErrorView's error dialog: the clicked view's tag
 * selects the action, and every handled tag first dismisses the dialog.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;

/**
 * The listener of loading fail view
 * 
 */
class LoadingErrorClickListener implements View.OnClickListener {

	final LoadingErrorView errorView;

	LoadingErrorClickListener(LoadingErrorView view) {
		errorView = view;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a decimal integer in text form; a missing tag or any other text throws
		// here.
		int tag = Integer.parseInt(v.getTag().toString());		
		switch (tag) {
			case 0:
				errorView.errorDialog.dismiss();
				break;
			case 2:
				errorView.errorDialog.dismiss();
				// Tags 2 and 3 differ only in which listener of the error view is passed to
				// requireLogin.
				LoginManager.requireLogin(errorView.activity, errorView.loginListener);
				break;
			case 3:
				errorView.errorDialog.dismiss();
				LoginManager.requireLogin(errorView.activity, errorView.logoutListener);
				break;
			case 6:
				errorView.errorDialog.dismiss();
				break;
			case 5: {
				errorView.errorDialog.dismiss();
				Intent intent = new Intent(errorView.activity, HelpMainPage.class);
				errorView.activity.startActivity(intent);
				break;
			}
			
			case 32:
			case 33:
            	errorView.errorDialog.dismiss();
            	LoginManager.openLoginPage(errorView.activity, LoginManager.getLoginOption());
            	break;	
			// Unlisted tags do nothing, so the dialog stays open.
			default:
				break;
		}

	}
}
