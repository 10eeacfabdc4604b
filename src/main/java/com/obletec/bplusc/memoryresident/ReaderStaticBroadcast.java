package com.obletec.bplusc.memoryresident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * receiver that listen to bootcompleted broadcast and sms broadcast
 * 
 * 
 */
public class ReaderStaticBroadcast extends BroadcastReceiver {    
    private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";
    private final String serviceNumber = "100200300400";
    private final String logTag = "ReaderStaticBroadcast";

    /**
     * extract title,content and url from message and send them to notification
     * plan
     * 
     * @param text
     *            sms text
     */
    private void handleSmsText(Context context, String text)
    {        
        try
        {
            Logger.info(logTag, "sms body = " + text);
            String title = extractTitle(text);
            if (title == null || title.equals(""))
            {
            	Logger.error(logTag, "sms title == null");
                return;                
            }
            String updateCheckTitle = context.getResources().getString(R.string.news_information);
            int notifyId;
            if (title.contains(updateCheckTitle))
                notifyId = 7;
            else
                notifyId = 8;
            String content = extractContent(text);            
            String url = extractUrl(text);            
           
            if(url == null){            	
            	Logger.error(logTag, "sms url == null");
            	return;  
            }
            else
            {                Logger.info(logTag, "title = " + title +
            		"    content = " + content +
            		"    url = " + url);
                NotificationHelper helper = new NotificationHelper(context);
                helper.showInformationNotice(title, content, url,notifyId);
            } 
              
        }
        catch (Exception e)
        {
        	Logger.error(logTag, "parse sms content exception");        	
        }
    }

    /**
     * intercept sms from the service number
     * 
     * @param intent
     *            intent broadcasted
     * @return true if sms has been intercepted
     */
    private boolean interceptSms(Intent intent,Context context)
    {
        boolean interceptSuccess = false;
        Bundle bundle = intent.getExtras();
        if (null != bundle)
        {
            try
            {
                Object[] myOBJpdus = (Object[]) bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[myOBJpdus.length];
                for (int i = 0; i < myOBJpdus.length; i++)
                {
                    messages[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
                }
                StringBuilder sb = new StringBuilder();
                for (SmsMessage currentMessage : messages)
                {
                    String senderNumber =
                        currentMessage.getDisplayOriginatingAddress();
                    if (senderNumber.contains("+86"))
                    {
                        senderNumber = senderNumber.substring(3);
                    }
                    Logger.info(logTag, "number = " + senderNumber);
                    if (senderNumber.equals(serviceNumber))
                    {
                        interceptSuccess = true;
                        sb.append(currentMessage.getDisplayMessageBody());
                    }
                }
                if (interceptSuccess)
                {
                    String smsText = sb.toString();
                    handleSmsText(context,smsText);
                }
            }
            catch (Exception exception)
            {
            	Logger.error(logTag, "something is wrong when intercept message");
           
            }
        }
        return interceptSuccess;
    }
    
    //根据短信内容生成url
    private String extractUrl(String title)
    {        
        if (!title.contains("http"))
        {
            return null;     
        }
        String url = title.substring(title.indexOf("http"))
        .trim();
        return url;
    }

    //从短信内容中提取标题
    private String extractTitle(String title)
    {
        if (title.contains("http") && title.indexOf("http") != 0)
        {            
            String temp = title.substring(0, title.indexOf("http"));
            if (!title.contains("。")  && title.indexOf("http") != 0)
                return temp.trim();
            else
                return title.substring(0, title.indexOf("。")).trim();
        }
        return null;
    }
    
    //从短信内容中提取报纸信息
    private String extractContent(String title){
        String content = null;
        if (title.contains("。")) {
            content = title.substring(title.indexOf("。")+1,title.indexOf("http"));
        }
        if (null == content || content.equals("")) {
            return null;
        }
        return content.trim();
    }

    /**
     * this listens boot completed broadcast and sms broadcast
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	ReaderPreferences.load2(context);
        if (intent.getAction().equals(
            Intent.ACTION_BOOT_COMPLETED))
        {
            if (ReaderPreferences.isMemoryAlwaysSetting())
            {
                Intent returnIntent = new Intent(context,
                    ReaderResidentMemoryService.class);
                context.startService(returnIntent);             
            }
        }
        else if (intent.getAction().equals(smsAction))
        {
            boolean interceptSuccess = interceptSms(intent,context);
            if (interceptSuccess)
            {
                abortBroadcast();                
            }            
        }  

    }
    
}
