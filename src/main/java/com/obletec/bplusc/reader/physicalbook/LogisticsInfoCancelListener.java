package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class LogisticsInfoCancelListener implements Cancelable {
	final LogisticsInfo activity;

	LogisticsInfoCancelListener(LogisticsInfo activity) {
		this.activity = activity;
	}
	
	@Override
    public void cancel()
    {
		// With active false, LogisticsInfoHandler drops late replies before it reaches the
		// now-null instance.
		this.activity.active = false;
        LogisticsInfo.instance = null;
        this.activity.finish();
    }
}
