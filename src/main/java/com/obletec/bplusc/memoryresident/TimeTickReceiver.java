package com.obletec.bplusc.memoryresident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.preferences.ReaderPreferences;

import java.util.Date;

/**
 * Receiver receive in-time broadcast about time sign(for the memory resident service)
 *
 */
class TimeTickReceiver extends BroadcastReceiver
{
    final ReaderResidentMemoryService service;
    
    /**
     * constructor
     * @param service related memory resident service
     */
    TimeTickReceiver(ReaderResidentMemoryService service)
    {
        this.service = service;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(Intent.ACTION_TIME_TICK))
        {
            Date date = new Date();
            //to judge if reaches the alarm time
            if(date.getHours() == ReaderResidentMemoryService.alarmHour && 
                    date.getMinutes() == ReaderResidentMemoryService.alarmMinute)
            {
                ReaderPreferences.load2(context);
                if(ReaderPreferences.isMemoryAlwaysSetting())
                {
                    /*
                     * If it reaches the alarm time and mutil autoLogin is
                     * set, we make service connection to get the recommendation message from the
                     * server and login the account.
                     */
                    
                    RemoteServiceConnection serviceConnection = new RemoteServiceConnection(service); 
                    Intent infoIntent = new Intent("com.renvilia.reader.qljx.httpservice.aidl.RemoteService")
                            .setPackage(service.getPackageName());
                    service.bindService(infoIntent, serviceConnection, service.BIND_AUTO_CREATE);

                }
            }
        }
    }
}
