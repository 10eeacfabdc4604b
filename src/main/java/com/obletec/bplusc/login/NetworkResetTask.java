/*
 * Runnable that turns on offline mode in ReaderPreferences and commits it, so the flag is written
 * out when it runs.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class NetworkResetTask implements Runnable
{
    @Override
    public void run()
    {
    	// 设置为离线模式      	
        ReaderPreferences.setOffline(true);
        ReaderPreferences.commit();
    }
}
