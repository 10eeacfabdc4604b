package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.AppHelper;

/**
 * 月刊详情点击listener
 */
class MonthDetailClickListener implements View.OnClickListener {
	/** month detail page */
	final BoutiqueMonthDetail_New boutiqueMonthDetail;
	
	/**
	 * constructor
	 * 
	 * @param	boutiqueMonthDetail		month detail page
	 */
	MonthDetailClickListener(BoutiqueMonthDetail_New boutiqueMonthDetail) {
		this.boutiqueMonthDetail = boutiqueMonthDetail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The tag must be a numeric string. A missing or non-numeric tag throws.
		switch (Integer.parseInt(view.getTag().toString())) {
			case 35: {
					boutiqueMonthDetail.menuView.dismiss();
					Intent intent = new Intent(boutiqueMonthDetail, LocalMainActivity.class);
					// The main activity instance is brought forward without being recreated.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // bring an existing main activity to front
					intent.putExtra("return_local_bookshelf", true); // return to local bookshelf
					boutiqueMonthDetail.startActivity(intent);
				}
				break;
			case 32:
			case 33:
				boutiqueMonthDetail.menuView.dismiss();
				// Tags 32 and 33 use the default login option. Tag 3 runs commentTask after login.
				LoginManager.openLoginPage(boutiqueMonthDetail, LoginManager.getLoginOption());
				break;
			case 0:
				boutiqueMonthDetail.menuView.dismiss();
				if (!NetworkStateManager.getInstance(boutiqueMonthDetail).isConnected()) {
		        	if (boutiqueMonthDetail.loadingView != null && boutiqueMonthDetail.loadingView.isShowing())
		        		boutiqueMonthDetail.loadingView.dismissSafely();
		        	
		        	// With no connection, the toast reuses the message for code "-2" and reload() is
		        	// not called.
		        	Toast.makeText(boutiqueMonthDetail, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				}
				else {
					// refreshing is set before reload(), so a later login callback may reload again even when
					// keepPage is true.
					boutiqueMonthDetail.refreshing = true;
					boutiqueMonthDetail.reload();
				}
				break;
			case 3:
				boutiqueMonthDetail.menuView.dismiss();
				LoginManager.requireLogin(boutiqueMonthDetail, boutiqueMonthDetail.commentTask);
				break;
			default:
				break;
		}
	}
}
