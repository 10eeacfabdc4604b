package com.obletec.bplusc.memoryresident;

import android.os.RemoteException;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.httpservice.aidl.IRemoteLoginCallBack;

/**
 * remote service login call back class
 * 
 * 
 */
class LoginCallback extends IRemoteLoginCallBack.Stub
{
    final RemoteServiceConnection owner; 
    
    /**
     * constructor
     * 
     * @param owner
     *            the service connection related to callback
     */
    LoginCallback(RemoteServiceConnection owner)
    {
        this.owner = owner;
    }
  
    /* (non-Javadoc)
     * @see com.renvilia.reader.qljx.httpservice.aidl.IRemoteLoginCallBack#onLogin
     * (java.lang.String, java.lang.String, boolean, java.lang.String)
     */
    @Override
    public void onLogin(String userId, String serviceType,
            boolean autoLogin, String userKey)
    {
        
    }

    /* (non-Javadoc)
     * @see com.renvilia.reader.qljx.httpservice.
     * aidl.IRemoteLoginCallBack#onLoginState(boolean, int)
     */
    @Override
    public void onLoginState(boolean bSuccess, int loginType) throws RemoteException
    {
        Logger.info(owner.logTag, "autoLogin callback = " + bSuccess);
        if (bSuccess)
        {
            // if there is already an update,then setup an update notice
            if (loginType != 1)
            {               
                if (owner.notifier == null)
                {
                    owner.notifier = new NotificationHelper(owner.context);
                }
                if (loginType == 2)
                {
                    owner.notifier.showUpgradeNotice(1);
                }
                else if (loginType == 3)
                {
                    int counter = Integer.parseInt(ReaderPreferences
                        .getUpdateCounter());
                    if (counter > 3)
                    {
                        owner.notifier.showUpgradeNotice(2);
                    }
                }                
            }
            //if login successfully, then request the recommendation list
            owner.requestRecommendList( );
        }
             
    }  

 
}
