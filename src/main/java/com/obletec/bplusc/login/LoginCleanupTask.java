/*
 * Runnable that only commits pending ReaderPreferences changes when it runs.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class LoginCleanupTask implements Runnable
{
    public void run()
    {
        ReaderPreferences.commit();
    }
}
