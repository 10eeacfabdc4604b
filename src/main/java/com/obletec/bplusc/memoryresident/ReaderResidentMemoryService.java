package com.obletec.bplusc.memoryresident;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;

import java.util.Random;

public class ReaderResidentMemoryService extends Service {   
    
    private static String logTag = "ReaderResidentMemoryService";
    //初始化时间
    public static int alarmHour = 0;
    public static int alarmMinute = 0;
    
    /**
     * Android基础类方法，Service将绑定时调用
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }    
    
    
    /**
     * Android基础类方法，Service创建方法的回调函数
     */
    @Override
    public void onCreate() {
        
        //配置文件加载
        ReaderPreferences.load2(this);
        
        //从参数表中读取设置的时间
        String time = ReaderPreferences.getResidentMemoryTime();
        
        //未设置时间时随机生成
        if (time.equals("0")) {        	
            time = randomAlarmTime().toString();          
        }
        
        //resolve time
        
        if(time.length() == 3)
        {            
            alarmHour = Integer.parseInt(String.valueOf(time).subSequence(0, 1).toString());
            alarmMinute = Integer.parseInt(String.valueOf(time).subSequence(1, 3).toString());
            
        }else if(time.length() == 4){
            alarmHour = Integer.parseInt(String.valueOf(time).subSequence(0, 2).toString());
            alarmMinute = Integer.parseInt(String.valueOf(time).subSequence(2, 4).toString());
           
        }else {
            alarmHour = 8;
            alarmMinute = 30;
        }
        
        Logger.info(logTag, "init time : " + alarmHour + "时" + alarmMinute + "分");
        
        //create a TIME_TICK filter
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        
        //register a receiver , filter out unnecessary intent
        TimeTickReceiver receiver = new TimeTickReceiver(this);
        registerReceiver(receiver, filter);

        super.onCreate();

    }

        
    
    /**Android基础类方法,销毁Service时调用
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

    }

   
    /**
     * Android基础类方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {     
        return 0;
    }
    
    
    /**
     * 生成随机闹钟时间，并在后续的每天中生效
     * 
     */
    private StringBuilder randomAlarmTime(){
        Random rand = new Random();
        int a = rand.nextInt(399);
        if(a<120){
            return formatTimeString(a, 9);
        }else if (a<300) {
            return formatTimeString(a, 14);
        }else {
            return formatTimeString(a, 19);
        }
    }
    
    
    /**
     *格式化时间
     *
     */
    private StringBuilder formatTimeString(int num, int hour){
        StringBuilder builder = new StringBuilder();
        if (num>=120) {
            if (num>119&&num<300) {
                num -= 120;
            }else {
                num -=300;
            }
        }
        if(num/60 > 0){
            builder.append(num/60 + hour);
            if (num%60>9) {
                builder.append(num%60);
            }else{
                builder.append(0).append(num%60);
            }
        }else{
            builder.append(hour);
            if (num>9) {
                builder.append(num);
            }else{
                builder.append(0).append(num);
            }
        }
        
        ReaderPreferences.setResidentMemoryTime(builder.toString());
        ReaderPreferences.commit();
        
        return builder;
    }
    
}
