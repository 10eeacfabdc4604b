/*
 * Receiver that reapplies its owner's background when a skin switch broadcast arrives, such as the
 * one CartMenuClickListener sends.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 检测皮肤切换
 */
class SkinSwitchReceiver2 extends BroadcastReceiver {
	
	final AbsBookAbstract owner;

	SkinSwitchReceiver2(AbsBookAbstract tempOwner) {
		this.owner = tempOwner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and the match ignores case.
		if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())){
			this.owner.applyBackground();
        }
	}

}
