/*
 * Receiver that each CMActivity creates for itself. When the skin-switch action arrives (matched
 * ignoring case), it calls updateUIResource on every non-null view in that activity's registered
 * list.
 */
package com.obletec.bplusc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;

import java.util.Iterator;

/**
 * 切换皮肤时，通知已注册的View更新UI
 */
class SkinSwitchReceiver extends BroadcastReceiver
{
	final CMActivity activity;
	
	SkinSwitchReceiver(CMActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(action))
		{
			// The list is still non-null here, because onDestroy unregisters this receiver before
			// nulling it.
			Iterator viewIterator = activity.mSkinViewList.iterator();
			while(viewIterator.hasNext())
			{
				UiResourceUpdatable skinView = (UiResourceUpdatable)viewIterator.next();
				if(skinView != null)
				{
					skinView.updateUIResource();
				}
			}
		}
	}
}
