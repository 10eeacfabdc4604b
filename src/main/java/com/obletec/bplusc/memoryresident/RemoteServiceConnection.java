package com.obletec.bplusc.memoryresident;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.httpservice.aidl.IRemoteLoginCallBack;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteRequest;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Remote service connection
 * 
 *
 */
public class RemoteServiceConnection implements ServiceConnection {

  private RemoteService remoteService;
  String logTag = "ReaderMemoryServiceConnection";
  IRemoteLoginCallBack loginCallback;
  Context context;
  NotificationHelper notifier;
  PushRecommendParser parser;
  public RemoteServiceConnection(Context context) {
      loginCallback = new LoginCallback(this);
      this.context = context;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {

      /*
       * if it reaches the alarm time , the service connection try to login and get the recommendation message
       */
      if(ReaderResidentMemoryService.alarmHour != 0 || 
              ReaderResidentMemoryService.alarmMinute != 0){
          Date date = new Date();

          //to judge if reaches the right moment
          if(date.getHours( ) == ReaderResidentMemoryService.alarmHour && 
                  date.getMinutes( ) == ReaderResidentMemoryService.alarmMinute){               

              ReaderPreferences.load2(context);

              remoteService = RemoteService.Stub.asInterface(service);

              parser = new PushRecommendParser();

              //Start to login
              Logger.info(logTag, "autoLogin ");            
              try{                       
                  remoteService.registerLoginCallBack(loginCallback);
              } catch(RemoteException re){
                  re.printStackTrace( );
              }  
          }
      }
  }



  @Override
  public void onServiceDisconnected(ComponentName name) {
      remoteService = null;
  }



  /**
   * get the recommendation message from the server
   * 
   * @throws RemoteException
   */
  public void requestRecommendList( ) throws RemoteException  {
      Bundle request_param = new Bundle();
      SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

      //To get the current time  
      Date aDate = new Date();

      // system time
      String timestamp = dateformat.format(aDate);       
      request_param.putString("timestamp", timestamp);       
      request_param.putString("recommendType", "2");

      String request_method = "getRecommendMsgList";
      RemoteRequest request = new RemoteRequest(request_method, request_param);
      RecommendCallback callBack = new RecommendCallback(this);
      if (remoteService != null){
          remoteService.sendRequest(request, callBack);
      }
  }
}
