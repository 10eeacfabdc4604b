/*
 * Base class for the app's screens. Every instance joins a static list of live activities in
 * onCreate and leaves it in finish or onDestroy, and the static pop methods finish activities
 * through that list. Each instance registers its own skin-switch receiver, which refreshes the
 * views passed to registerSkinView. Each setContentView call wires up the back button of the
 * optional secondary title bar. Around resume and pause it saves and restores the system
 * brightness and screen timeout, and reader screens also get their own window brightness.
 */
package com.obletec.bplusc.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class CMActivity extends FragmentActivity
{
    protected static final String Tag = "CMActivity";

    /**
     * 用来存储所有的activity
     */
    protected static List activityList;

    protected Button mTitleButton;
    protected LinearLayout mTitleLayout;
    public TextView mTitleTextView;
    

    /**
     * Holds UiResourceUpdatable views that SkinSwitchReceiver iterates. onDestroy sets it to null,
     * which is why registerSkinView checks for null.
     */
    public List mSkinViewList = new ArrayList();
    
	/**
	 * One receiver per activity, registered in onCreate and unregistered in onDestroy. Both calls
	 * must stay paired.
	 */
	private BroadcastReceiver mReceiver = new SkinSwitchReceiver(this);

    /**
     * Holds the event name from the most recent startTrackOKEvent call.
     */
    private String mEvent;
    /**
     * Set to this in onCreate. The reader-type checks in onResume and onPause read it, so they are
     * skipped if onCreate has not run.
     */
    private Context mContext;
    
    /**
     * Track OK 事件。
     * 使用方法同 TrackManager.onEvent
     * @param key
     * @param value
     * @param eventName
     */
    public void startTrackOKEvent(String key, String value, String eventName)
    {
        // Sends one event with a single-entry map. For example, startTrackOKEvent("k", "v", "e")
        // reports event "e" with {k=v}.
        Map<String, String> trackEventMaps = new HashMap<String, String>();
        trackEventMaps.put(key, value);
        mEvent = eventName;
        TrackManager.getInstance().onEvent(getApplicationContext(), mEvent, trackEventMaps);
    }
    
    /**
     * back button click event
     */
    protected void onBackButtonClick()
    {
        // BackButtonListener routes title bar back clicks here, so subclasses override this to
        // change what back does.
        finish();
    }
    
    /**
     * Does nothing when the current layout has no secondary title layout, so the title fields stay
     * null or keep their earlier values.
     */
    private void initTitleView()
    {
    	View viewByTag = findViewById(R.id.secondary_title_layout);
    	
        if(viewByTag != null)
        {
            mTitleLayout = (LinearLayout)viewByTag;

            mTitleTextView = (TextView)(mTitleLayout.findViewById(R.id.secondary_title_text));
            
            mTitleButton = (Button)(mTitleLayout.findViewById(R.id.secondary_title_back_button));
            mTitleButton.setOnClickListener(new BackButtonListener(this));
        }
    }
    
    
    /**
     * Removes each entry from the head before finishing it. The finish override's remove(this)
     * then finds nothing, and the loop keeps its place.
     */
    public static void popAllActivity()
    {
        if (null == activityList) return;
        
        while(!activityList.isEmpty())
        {
            Activity activity = (Activity)activityList.remove(0);
            if(null != activity) activity.finish();
        }
    }
    
    /**
     * Empties the whole list but only finishes activities that are not LocalMainActivity or
     * MainScreen. Those stay open, yet they drop out of the list, so a later popAllActivity will
     * not finish them.
     */
    public static void popAllActivityExceptOne()
    {
        if(null == activityList) return;
        
        while(!activityList.isEmpty())
        {
            Activity activity = (Activity)activityList.remove(0);
            if(null != activity)
            {
                // 根窗口不需要关掉
                if (!(activity instanceof LocalMainActivity) &&
                    !(activity instanceof MainScreen))
                {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void finish()
    {
        // Guards the case where finish runs before any onCreate has created the list.
        if ((null != activityList) && (!activityList.isEmpty()))
        {
        	activityList.remove(this);
        }

        super.finish();
    }
    

    /**
     *  判断程序是否在当前前台.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager =
            (ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
            activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and this method then reports not-foreground.
        if (null == appProcesses) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the package name counts, and only when its
            // importance is foreground.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 确保全局ReaderPreferences配置
		ReaderPreferences.load2(this);
		// 统计类初始化
		TrackManager.getInstance().init(getApplicationContext());
		TrackManager.getInstance().onError(getApplicationContext());
		// The first activity to be created creates the list. It is a Stack used through List, so
		// add appends to the end and index 0 holds the oldest entry.
		if (null == activityList) {
			activityList = new Stack();
		}

		activityList.add(this);
		
		mContext = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SKIN_SWITCH_BROADCAST");
		// This action string must match the one SkinSwitchReceiver checks.
		mContext.registerReceiver(mReceiver, intentFilter);
		
		// A font size of 0 means unset. The value is computed once and committed, so later
		// activities skip this block.
		if(ReaderPreferences.getFontSize() == 0)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// For example, 1920x1080 gives 2073600 pixels and font size 22, while 800x480 gives
			// 384000 pixels and font size 21.
			int pixel = width * height;
			// 1280x720 或 1920x1080 的屏幕
			if(pixel == 921600 || pixel == 2073600)
			{
				ReaderPreferences.setFontSize(22);
			}
			
			else
			{
				ReaderPreferences.setFontSize(21);
			}

			ReaderPreferences.commit();
		}

	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mContext.unregisterReceiver(mReceiver);
		// Nulling the list turns any later registerSkinView call into a no-op.
		mSkinViewList = null;
		if (null != activityList)
		{
			activityList.remove(this);
		}
	}
	
	/**
	 * 注册需要切换皮肤的View
	 */
	public void registerSkinView(UiResourceUpdatable skinView)
	{
		if(mSkinViewList != null)
		{
			mSkinViewList.add(skinView);
		}		
	}
	
	@Override
    protected void onStop()
    {
        super.onStop();
        // Offline tracking data is sent only when the whole app leaves the foreground, not when
        // the user moves between the app's own activities.
        if (!isAppOnForeground())
        {
            TrackManager.getInstance().offLineSend(getApplicationContext());
        }
    }
	
    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        this.initTitleView();
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        this.initTitleView();
    }
    
	protected void onResume()
	{
		// A stored process id that differs from the current pid means the process has started
		// again. The service is stopped and every tracked activity, plus the LocalMainActivity
		// instance, is finished, and then resume goes on as usual.
		if (ReaderPreferences.getMyProgressId() != android.os.Process.myPid())
		{
			Logger.info("wjd", "progress has killed, as progress id from '" + ReaderPreferences.getMyProgressId() + "'change to '" + android.os.Process.myPid() + "'");
			stopService(new Intent(this, MainService.class));
			this.popAllActivity();
        	if (LocalMainActivity.getInstance() != null)
        	{
        		LocalMainActivity.getInstance().finish();
        	}
        }
		// The system brightness and timeout are saved before being overridden, so onPause can
		// restore them.
		ReaderPreferences.setSystemScreenBrightnessMode(ScreenSettings.getSystemBrightness(this));
		ReaderPreferences.setSystemScreenOffTimeout(ScreenSettings.getScreenOffTimeout(this));
		ReaderPreferences.commit();
		ScreenSettings.setScreenOffTimeout(this, ReaderPreferences.getScreenOffTimeout());
		
		// Only reader screens get their own window brightness.
		if (mContext != null && (
				mContext instanceof BookReader 
				|| mContext instanceof LocalBookReader
				|| mContext instanceof MnPaperReader
				|| mContext instanceof MagazineReader))
		{
			// On the first visit to a reader while the night value is 0, the night value is seeded
			// from the current system brightness, and the flag is cleared so this runs only once.
			if (ReaderPreferences.isFirstInReader() && ReaderPreferences.getNight() == 0)
			{
				int current = ScreenSettings.getSystemBrightness(this);
				ReaderPreferences.setNight(current);
				ReaderPreferences.setFirstInReader(false);
				ReaderPreferences.commit();
			}
			ScreenSettings.setWindowBrightness(this, ReaderPreferences.getNight());
			Log.i(Tag, "First in reader  ! lightness = " + ReaderPreferences.getNight());
		}
		super.onResume();
	}
	
	protected void onPause()
	{
		
		if (mContext != null && (
				mContext instanceof BookReader 
				|| mContext instanceof LocalBookReader
				|| mContext instanceof MnPaperReader
				|| mContext instanceof MagazineReader))
		{
			// Puts back the system brightness saved in onResume when a reader screen pauses.
			ScreenSettings.setSystemBrightness(this, ReaderPreferences.getSystemScreenBrightnessMode());
		}
		// Every activity restores the saved system screen-off timeout on pause.
		ScreenSettings.setScreenOffTimeout(this, ReaderPreferences.getSystemScreenOffTimeout());
		super.onPause();
	}
}
