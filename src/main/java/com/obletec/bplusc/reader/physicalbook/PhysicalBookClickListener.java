package com.obletec.bplusc.reader.physicalbook;

import android.view.View;


class PhysicalBookClickListener implements View.OnClickListener {
	
	final PhysicalBookAbstract activity;
	PhysicalBookClickListener(PhysicalBookAbstract physicalBookAbstract) {
		this.activity = physicalBookAbstract;
	}
	@Override
	public void onClick(View v) {
		// The view's tag must be a numeric string, or parseInt throws. Only tag 0 is handled.
		int tag = Integer.parseInt(v.getTag().toString());
		switch (tag) {
		case 0:
			// The menu is dismissed and cleared before the content request is sent again.
			if(activity.mMenu != null){
				activity.mMenu.dismiss();
				activity.mMenu = null;
			}
			activity.loadData();
			break;
		default:
			break;
		}
	}
}
