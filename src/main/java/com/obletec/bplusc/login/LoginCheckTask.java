/*
 * Runnable that only commits pending ReaderPreferences changes when it runs.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class LoginCheckTask implements Runnable
{
    @Override
    public void run()
    {
    	ReaderPreferences.commit();
    }
}
