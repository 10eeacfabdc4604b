/*
 * Calls applyTextColor on the agreement page when the skin-switch action arrives, matched without
 * regard to case; any other action leaves the page unchanged.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 *注册页协议页面皮肤切换监听类
 */
class RegisterAgreeSkinReceiver extends BroadcastReceiver {

	/**
	 * 注册协议页Activity
	 */
	final RegisterAgreePage page;
	
	/**
	 * @param page 注册协议页Activity
	 */
	RegisterAgreeSkinReceiver(RegisterAgreePage page) {
		this.page = page;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	if("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())){
    		page.applyTextColor();
    	}
    }
}
