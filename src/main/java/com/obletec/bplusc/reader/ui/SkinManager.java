/*
 * Keeps static skin state shared by the whole process. init stores the app's context and resources
 * and resets the saved skin preference to default when that package is not installed, and loadSkin
 * opens a skin package's resources. getColor and getDrawable turn an app resource id into its
 * entry name, look up the same name in the skin package, and fall back to the app's own resource.
 * Night mode is judged only from the loaded package name.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.preferences.ReaderPreferences;

public class SkinManager {
    private static Context skinContext = null;
    /**
     * This is the package searched by getIdentifier. It becomes "default" when loading fails.
     */
    private static String skinPackage=null;
    
    // 应用资源与上下文
    private static Resources appResources = null;
    private static Context appContext = null;
    private static Resources skinResources = null;
    
    
    public static void init(Context context) {
        appContext = context;
        if(appContext!=null) {
            appResources = appContext.getResources();
            
            String skinPkgName = ReaderPreferences.getSkinMode();


            // A skin package that is not installed is replaced by "default" in the saved
            // preferences.
            if(!skinPkgName.equals("default") && !PluginUtils.isPackageInstalled(appContext, skinPkgName)) {
                skinPkgName = "default";
                ReaderPreferences.setSkinMode(skinPkgName);
            }
        }
    }
    public static boolean isNightSkin() {
    	// Any package name containing "night" counts as a night skin. Null, before any loadSkin
    	// call, counts as day.
    	if(skinPackage != null && skinPackage.contains("night")){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public static boolean isNightModeActive(){
    	boolean isNight = false;
    	// Before init has stored a context, this reports day whatever skinPackage holds.
    	if(appContext!=null){
    		isNight = isNightSkin();
    	}
    	return isNight;
    }
    public static boolean loadSkin(String pkgName) {
        skinPackage = pkgName;
        try {
            // If init has not run, appContext is null and this call throws, so the catch below
            // leaves the manager on default.
            skinContext = appContext.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            skinPackage = pkgName;
        } catch (Exception e) {
            e.printStackTrace();
            skinContext = null;
            // On failure skinResources also becomes null, so later lookups use only the app's
            // resources.
            skinPackage = "default";
        }
        
        if(skinContext!=null) {
            skinResources = skinContext.getResources();
        }
        else {
            skinResources = null;
        }
        
        return skinContext!=null;
    }
    
    public static int getColor(int resourceId) {
        int color = 0;
        if(skinResources!=null) {
            int newId = 0;
            // The lookup is by name: an app color named, for example, text_title is replaced by
            // the skin's text_title if the skin defines one.
            String resName = appResources.getResourceEntryName(resourceId);

            newId = skinResources.getIdentifier(resName, "color", skinPackage);
            // getIdentifier returns 0 when the skin lacks that name, so the app's own color is
            // used.
            if(newId==0) {
                color = appResources.getColor(resourceId);
            }
            else {
                color = skinResources.getColor(newId);
            }
        }
        else if(appResources!=null) {
            // With neither skin nor app resources, which is the case before init, 0 is returned.
            color = appResources.getColor(resourceId);
        }
        
        return color;
    }
    
    public static Drawable getDrawable(int resourceId) {
        Drawable drawable = null;
        if(skinResources!=null) {
            int newId = 0;
            String resName = appResources.getResourceEntryName(resourceId);

            newId = skinResources.getIdentifier(resName, "drawable", skinPackage);
            if(newId==0) {
                drawable = appResources.getDrawable(resourceId);
            }
            else {
                drawable = skinResources.getDrawable(newId);
            }
        }
        else if(appResources!=null) {
            // Before init this stays null.
            drawable = appResources.getDrawable(resourceId);
        }
        
        return drawable;
    }
}
