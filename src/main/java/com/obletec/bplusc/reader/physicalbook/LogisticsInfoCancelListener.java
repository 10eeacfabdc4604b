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
		// With state 0, LogisticsInfoHandler drops late replies before it reaches the
		// now-null instance.
		this.activity.state = 0;
        LogisticsInfo.activeInstance = null;
        this.activity.finish();
    }
}
