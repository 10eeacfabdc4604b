/*
 * Provides static helpers that read and write the system screen brightness and screen-off timeout
 * through Settings.System. setWindowBrightness instead changes only the given activity's window
 * attributes. The two readers return a fallback value when the setting cannot be read.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenSettings {

    /** 
     * 获取系统当前亮度 
     */  
	 public static int getSystemBrightness(Activity activity) {  
	        // Returned unchanged when the brightness setting is not found.
	        int systemBrightness = 255;  
	        try {  
	        	systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);  
	        } catch (Settings.SettingNotFoundException e) {  
	            e.printStackTrace();  
	        }  
	        return systemBrightness;  
	 }

    /** 
     * 设置系统屏幕亮度
     */  
    public static void setSystemBrightness(Context context, int brightness) {  
        // Writing system settings needs the WRITE_SETTINGS permission, and no exception is caught
        // here.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness); 
    }
    
    public static int getScreenOffTimeout(Context context) { 
         // Returned when reading fails for any reason.
         int screenOffTimeout = 0;
         try {
             screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
         } catch (Exception e) {
             e.printStackTrace();
        }
         return screenOffTimeout; 
    }
    
    public static void setScreenOffTimeout(Context context, int timeout) {
        try {
             android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
         }catch(Exception e) {
            e.printStackTrace();
         }
    } 
    /**
     * Set window brightness, never below 30
     */
    public static void setWindowBrightness(Activity activity, int brightness){  
        
        brightness = Math.round(brightness); 
        
        // Only a lower bound is enforced: any value below 30 is raised to 30.
        if(brightness < 30){
            brightness = 30; 
        }
        
        Window mWindow = activity.getWindow();            
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();   
        // Scales to the 0..1 range of screenBrightness: 255 gives 1.0, and the floor of 30 gives
        // about 0.118.
        mLayoutParams.screenBrightness = (float) brightness/(float) 255;           
        mWindow.setAttributes(mLayoutParams);   
	 }
}
