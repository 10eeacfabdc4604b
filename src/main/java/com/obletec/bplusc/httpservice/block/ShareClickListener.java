/*
 * Share-button handler: it reads the page's tag array and asks LoginManager to require login,
 * running ShareLoginCallback afterwards.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class ShareClickListener implements View.OnClickListener {
	final AdvertBannerView owner;
	ShareClickListener(AdvertBannerView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String[] tag = (String[]) v.getTag();
		
		String picpath = tag[5]; //分享的图片路径
		
		LoginManager.requireLogin(owner.context, new ShareLoginCallback(this));    		
	}
}
