package com.obletec.bplusc.httpservice.auth;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.obletec.bplusc.httpservice.download.HttpUtils;

// NetworkStateManager keeps track of the current connection state and
// network type
public class NetworkStateManager
{
    static boolean initialized = false;
    
    private static NetworkType networkType = NetworkType.UNKNOWN;

    private static ConnectivityManager connectivityManager;
    
    private static NetworkInfo activeNetworkInfo;
    
    static Context appContext;
    
    private static NetworkStateManager instance;
    
    private static ConnectionState connectionState;
    
    private static NetworkChangeReceiver networkReceiver;
    
    static String changeReason;
    
    private NetworkStateManager(Context context)
    {
        appContext = context;
        registerReceiver();
    }
    
    public static NetworkStateManager getInstance(Context applicationContext)
    {
        if (instance == null)
        {
            instance = new NetworkStateManager(applicationContext);
        }
        
        if (applicationContext != null)
        {
            appContext = applicationContext;
        }
        
        return instance;
    }

    private String getCarrierProxy()
    {
        String proxy = null;
        Cursor cursor = null;
        
        try
        {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            cursor = appContext.getContentResolver().query(uri, null, null,
                    null, null);
            
            if (cursor != null)
            {
                cursor.moveToLast();
                proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                return proxy;
            }
            else
            {
                // PreferAPN does not configure
            }            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        return null;
    }

    /**
     * update current network info
     */
    final void updateNetworkState()
    {
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
        {
            connectionState = ConnectionState.CONNECTED;
        }
        else
        {
            connectionState = ConnectionState.NOT_CONNECTED;
            networkType = NetworkType.UNKNOWN;
        }
        
        if (connectionState == ConnectionState.CONNECTED)
        {
            switch (activeNetworkInfo.getType())
            {
            case ConnectivityManager.TYPE_WIFI:
                networkType = NetworkType.WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
            {
                String apnNumeric = getApnNumeric();
                int phoneNetworkType = PhoneStateHelper.getInstance(appContext).getOperatorType(apnNumeric);
                String extraInfo = activeNetworkInfo.getExtraInfo();
                String proxyHost = getCarrierProxy();
                
                switch (phoneNetworkType)
                {
                case 1:
                    if ("cmnet".equals(extraInfo))
                    {
                        networkType = NetworkType.MOBILE_NET;
                    }
                    else if ("cmwap".equals(extraInfo))
                    {
                        networkType = NetworkType.MOBILE_WAP;
                    }
                    else 
                    {
                        // decide by the APN proxy
                        if ("10.0.0.172".equals(proxyHost))
                        {
                            networkType = NetworkType.MOBILE_WAP;
                        }
                        else
                        {
                            networkType = NetworkType.MOBILE_NET;
                        }
                    }

                    break;
                case 2:
                    if ("3gnet".equals(extraInfo))
                    {
                        networkType = NetworkType.MOBILE_NET;
                    }
                    else if ("3gwap".equals(extraInfo))
                    {
                        networkType = NetworkType.MOBILE_WAP;
                    }
                    else
                    {
                        // decide by the APN proxy
                        if ("10.0.0.172".equals(proxyHost))
                        {
                            networkType = NetworkType.MOBILE_WAP;
                        }
                        else
                        {
                            networkType = NetworkType.MOBILE_NET;
                        }
                    }

                    break;
                case 3:
                    if (PhoneStateHelper.getInstance(appContext).isWapProxyApn())
                    {
                        networkType = NetworkType.MOBILE_WAP;
                    }
                    else
                    {
                        networkType = NetworkType.MOBILE_NET;
                    }
                    break;
                // other network
                case 0:
                    networkType = NetworkType.OTHER_NETWORKS;
                    break;
                default:
                    break;
                }

                break;
            }
            default:
                networkType = NetworkType.UNKNOWN;
                break;
            }

        }
    }

    /**
     * Registers the network state broadcast receiver
     */
    private synchronized void registerReceiver()
    {
        if (!initialized)
        {
            networkReceiver = new NetworkChangeReceiver(this);
            connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            updateNetworkState();
            
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try
            {
                appContext.registerReceiver(networkReceiver, filter);
            }
            catch (Exception e)
            {
            }
            initialized = true;
        }
    }
    
    public String getApnNumeric()
    {
        Cursor cursor = null;
        String apnNumeric = null;
        
        try
        {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            cursor = appContext.getContentResolver().query(uri, null, null,
                    null, null);

            if (cursor != null)
            {
                cursor.moveToLast();
                apnNumeric = cursor.getString(cursor
                        .getColumnIndex("numeric"));
                
                return apnNumeric;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        
        return null;
    }
    
    public NetworkType getNetworkType()
    {
        return networkType;
    }
    
    public boolean isAirplaneModeOn(Context context)
    {
        if (context == null)
        {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
    
    public boolean isConnected()
    {
        return connectionState == ConnectionState.CONNECTED;
    }
    
    /**
     * Unregisters the network receiver
     */
    public synchronized void release()
    {
        if (initialized)
        {
            try
            {
                HttpUtils.getContext().unregisterReceiver(networkReceiver);
            }
            catch (Exception e)
            {
            }
            
            initialized = false;
        }
        
        instance = null;
    }
}
