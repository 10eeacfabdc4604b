/*
 * Click handler for banner images: it reads the tag array set in applyTheme and parses its version
 * entry into conttype, which stays -1 if parsing fails.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final AdvertBannerView owner;
	ImageClickListener(AdvertBannerView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String[] tag = (String[]) v.getTag();
		
		int conttype = -1;
		try {
			conttype = Integer.parseInt(tag[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (conttype) {

		default:
			break;
		}
		
	} 	
}
