package com.obletec.bplusc.httpservice.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;

/**
 * Network receiver
 */
class NetworkChangeReceiver extends BroadcastReceiver
{
    /**
     * Network state manager
     */
    final NetworkStateManager networkManager;
    
    NetworkChangeReceiver(NetworkStateManager manager)
    {
        super();
        networkManager = manager;
    }
    
    /**
     * ConnectivityAction
     *
     * @param context
     *            Context
     * @param intent
     *            Intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                && NetworkStateManager.initialized
                && NetworkStateManager.appContext != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) NetworkStateManager.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            networkManager.updateNetworkState();
            
            // the reason to Changes the state of the network connection
            NetworkStateManager.changeReason = intent
                    .getStringExtra(ConnectivityManager.EXTRA_REASON);
            
            if (LoginModel.getInstance() != null)
            {
                
                Message message = Message
                        .obtain(LoginModel.getInstance(), 0);
                if (activeInfo != null
                        && activeInfo.getState() == NetworkInfo.State.CONNECTED)
                {
                    message.obj = activeInfo;
                    LoginModel.getInstance().sendMessage(message);
                    
                    if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI
                            && LocalMainActivity.getInstance() == null)
                    {
                        Intent in = new Intent("OFFLINE_DOWNLOAD_BROADCAST");
                        context.sendBroadcast(in);
                    }
                }
            }
        }
    }
}
