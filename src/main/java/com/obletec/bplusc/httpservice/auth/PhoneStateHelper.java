package com.obletec.bplusc.httpservice.auth;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.obletec.bplusc.codec.Base64Util;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.CryptoUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * SMS helper class
 */
public final class PhoneStateHelper
{
    private static PhoneStateHelper instance = null;
    
    static Context context;
    
    private final String smsNumberPrimary = "10658421";
    private final String smsNumberSecondary = "106901958082";
    private boolean smsInProgress = false;
    
    /**
     * Computed SIM card number MD5 digest
     */
    private String subscriberDigest = "";
    
    private final String TAG = "PhoneState";
    
    private PhoneStateListener phoneStateListener;
    boolean pendingFlag;
    
    private String uuid;
    
    private String wifiSsid = null;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    
    private PhoneStateHelper(Context applicationContext)
    {
        context = applicationContext;
    }
    
    public static PhoneStateHelper getInstance(Context applicationContext)
    {
        if (instance == null)
        {
            instance = new PhoneStateHelper(applicationContext);
        }
        
        if (applicationContext != null)
        {
            context = applicationContext;
        }
        
        return instance;
    }
    
    void reportInfo(String keyname, String value, String event)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put(keyname, value);
        TrackManager.getInstance()
                .onEvent(context, event, map);
    }
    
    private byte[] md5Bytes(String s)
    {
        MessageDigest digest = null;
        if (s != null)
        {
            try
            {
                digest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException ex)
            {
                ex.printStackTrace();
            }
            digest.update(s.getBytes());
            return digest.digest();
        }
        return null;
    }
    
    /**
     * Builds the session token: the MD5 of subscriber digest, app key and
     * counter, encoded as a string
     */
    public String buildSessionToken(String subscriberDigest,
            int smsVerificationCounter)
    {
        Logger.error("LoginModel", " PhoneState get Stoken");
        byte[] encodeResults = md5Bytes(subscriberDigest + AppHelper.getAppKey() + smsVerificationCounter);
        String base64 = Base64Util.encode(encodeResults, 0,
                encodeResults.length);
        Logger.error("LoginModel",
                " PhoneState get Stoken + counter");
        return base64;
    }
    
    /**
     * Listening signal strength subscription to set the listener
     */
    public void startPhoneStateListening()
    {
        phoneStateListener = new SignalStrengthListener(this);
        TelephonyManager Tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    }
    
    /**
     * Store count verification
     */
    public void storeCounter(int counter)
    {
        ReaderPreferences.setCounter(String.valueOf(counter));
        ReaderPreferences.commit();
    }
    
    public void sendSms(String number, String content)
    {
        MessageSendCallback callback = new MessageSendCallback(this, context);
        sendSmsWithCallback(number, content, callback);
    }
    
    public void sendSmsWithCallback(String number, String content, SmsSendCallback callback)
    {
        cn.emagsoftware.sms.a_2.a(context, number, content, callback);
        Logger.error("CM_Wlan", "sendMessage phone number : " + number);
    }
    
    public void storeSmsNumber(String number)
    {
        ReaderPreferences.setToken(number);
        ReaderPreferences.commit();
    }
    
    public boolean isSimReady()
    {
        // Get the TelephonyManager
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Check exceptions
        if (tm == null)
        {
            return false;
        }
        else
        {
            
            int state = tm.getSimState();
            Logger.error(TAG, "getSimState :" + state);
            if (state == (TelephonyManager.SIM_STATE_READY))
            {
                
                computeSubscriberDigest();
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Get the phone number of the phone number
     *
     * @return String the phone number, return null if failed to obtain the
     *         phone number
     */
    public String getPhoneNumber()
    {
        
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
        {
            return null;
        }
        
        String phoneNumber = tm.getLine1Number();
        
        return phoneNumber;
    }
    
    /**
     * Get the subscriber id of the SIM card
     *
     * @return subscriber id, return an empty string if the telephony service
     *         is unavailable
     */
    public String getImsi()
    {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        /*
         * Exception processing
         */
        if (tm == null)
        {
            return "";
        }
        String subscriberId = tm.getSubscriberId();
        
        return subscriberId;
    }
    
    public String getImei()
    {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        /*
         * Exception processing
         */
        if (tm == null)
        {
            return "";
        }
        String subscriberId = tm.getDeviceId();
        
        return subscriberId;
    }
    
    private String computeSubscriberDigest()
    {
        String md5String = "";
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(getSubscriberIdLogged().getBytes());
            byte[] md5Bytes = md5.digest();
            StringBuffer hexValue = new StringBuffer("");
            for (int i = 0; i < md5Bytes.length; i++)
            {
                int val = md5Bytes[i];
                if (val < 0)
                {
                    val += 256;
                }
                if (val < 16)
                {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            md5String = hexValue.toString();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            md5String = "";
        }
        
        subscriberDigest = md5String;
        return md5String;
    }
    
    private String getSubscriberIdLogged()
    {
        String imsi = "";
        imsi = getImsi();
        Logger.error("PhoneState", "getIsim :" + imsi);
        return imsi;
    }
    
    public int getOperatorType(String specifiedOperator)
    {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Logger.info("PHONE NUMBER", "" + telManager.getLine1Number());
        
        String simOperator = null;
        
        // on API level 18 the SIM operator is always used
        if (null != specifiedOperator
                && Build.VERSION.SDK_INT != 18)
        {
            simOperator = specifiedOperator;
        }
        
        if (null == simOperator)
        {
            simOperator = telManager.getSimOperator();
        }
        
        if (simOperator != null)
        {
            // map the operator code to the operator type
            Logger.error("cc", "isChinaMobileSIM operator:" + simOperator);
            if (simOperator.equals("46000") || simOperator.equals("46002")
                    || simOperator.equals("46007"))
            {
                return 1;
            }
            else if (simOperator.equals("46001"))
            {
                return 2;
            }
            else if (simOperator.equals("46003"))
            {
                return 3;
            }
        }
        return 0;
    }
    
    public boolean hasSimChanged()
    {
        String newSimDigest = computeSubscriberDigest();
        String oldSimDigest = getSavedSimDigest();
        
        if (newSimDigest.equals(oldSimDigest))
        {
            Logger.error(TAG, "the sim card has not change");
            return false;
        }
        else
        {
            Logger.error(TAG, "the sim card has changed");
            return true;
        }
    }
    
    public void saveSimDigest()
    {
        if (isSimReady())
        {
            String digest = computeSubscriberDigest();
            ReaderPreferences.setDisplayName(digest);
            ReaderPreferences.commit();
        }
    }
    
    public String getSavedSimDigest()
    {
        return ReaderPreferences.getDisplayName();
    }
    
    public String getSavedEncryptedImsi()
    {
        return ReaderPreferences.getToken();
    }
    
    public int incrementCounter()
    {
        String counterString = ReaderPreferences.getCounter();
        int counter = StringUtils.toInt(counterString);
        if (counter < 0)
        {
            counter = 0;
        }
        
        counter++;
        ReaderPreferences.setCounter(String.valueOf(counter));
        ReaderPreferences.commit();
        
        return counter;
        
    }
    
    public String generateUuid()
    {
        uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        
        return uuid;
    }
    
    public String getUuid()
    {
        return uuid;
    }
    
    public void sendVerificationSms()
    {
        smsInProgress = true;
        
        String smsNumber = null;
        int phoneNetworkType = getOperatorType(
                NetworkStateManager.getInstance(context).getApnNumeric());
        
        if (phoneNetworkType == 1)
        {
            smsNumber = smsNumberPrimary;
        }
        else
        {
            smsNumber = smsNumberSecondary;
        }
        
        String digest = computeSubscriberDigest();
        StringBuilder content = new StringBuilder();
        content.append(digest).append(generateUuid());
        
        sendSms(smsNumber, content.toString());
        
        Logger.info("LoginModel", "send message ,info sent");
        
        Logger.error(TAG, " send message info sent");
    }
    
    /**
     * Reset smsStatus
     */
    public void resetSmsInProgress()
    {
        smsInProgress = false;
    }
    
    public boolean isSmsInProgress()
    {
        return smsInProgress;
    }
    
    public String getDecryptedSavedImsi()
    {
        String imsi = getSavedEncryptedImsi();
        if (!imsi.equals(""))
        {
            try
            {
                imsi = CryptoUtil.decryptString(imsi);
            }
            catch (Exception e)
            {
                imsi = "";
            }
        }
        
        return imsi;
    }
    
    public String getSubscriberDigest()
    {
        computeSubscriberDigest();
        return subscriberDigest;
    }
    
    public boolean isWifiEnabled()
    {
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        
        return wifiManager.isWifiEnabled();
    }
    
    public boolean isWifiConnected()
    {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiNetworkInfo != null)
        {
            if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
            {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                {
                    wifiSsid = wifiInfo.getSSID();
                    if (wifiSsid != null)
                    {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    public boolean isNetworkAllowed()
    {
        boolean allowed = true;
        
        if (instance != null)
        {
            NetworkType networkType = NetworkStateManager.getInstance(context).getNetworkType();
            switch (networkType)
            {
            case WIFI:
                if (!instance.isWifiEnabled() || !instance.isWifiConnected())
                {
                    allowed = false;
                }
                break;
            case MOBILE_NET:
                if (instance.isWifiEnabled() && instance.isWifiConnected())
                {
                    allowed = false;
                }
                break;
            case MOBILE_WAP:
                if ((instance.isWifiEnabled() && instance.isWifiConnected()))
                {
                    allowed = false;
                }
                break;
            }
        }
        
        return allowed;
    }
    
    public boolean isSimOperatorMismatch()
    {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telManager.getSimOperator();
        String networkOperator = telManager.getNetworkOperator();
        if (simOperator != null && networkOperator != null
                && simOperator.length() >= 3 && networkOperator.length() >= 3)
        {
            if (!simOperator.substring(0, 3).equals(
                    networkOperator.substring(0, 3)))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isWapProxyApn()
    {
        Cursor cursor = null;
        try
        {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            
            if (cursor != null)
            {
                cursor.moveToFirst();
                String user = cursor.getString(cursor
                        .getColumnIndex("user"));
                if (!TextUtils.isEmpty(user))
                {
                    String iniProxy = cursor.getString(cursor
                            .getColumnIndex("proxy"));
                    // check whether the APN uses the WAP proxy
                    if (iniProxy.equals("10.0.0.200"))
                    {
                        HttpUtils.setHost("10.0.0.200");
                        return true;
                    }
                }
            }
            cursor.close();
        } catch (Exception e)
        {
        }
        
        return false;
    }
}
