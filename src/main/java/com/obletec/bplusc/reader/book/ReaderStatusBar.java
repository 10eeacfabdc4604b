/*
 * Reader status strip showing a clock, the battery level and a share hint. onFinishInflate looks
 * up the three child views, registers StatusBarReceiver on the constructor's context for minute
 * ticks and clock changes, and draws the time once. The setters work on those child views
 * directly, so they can only be used after inflation has finished. unregisterTimeReceiver pairs
 * with that registration.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 状态栏显示控制类
 */
public class ReaderStatusBar extends RelativeLayout {

    /**
     * Built with this view and registered in onFinishInflate; set to null once it has been
     * unregistered.
     */
    private BroadcastReceiver timeReceiver = new StatusBarReceiver(this);

    /** 目前绑定的Activity */
    private Context context;

    /** 用来显示电池信息的BatteryView */
    private BatteryView batteryView;

    /** 用来显示时钟信息的TextView */
    private TextView clockView;

    /** 用来显示获得阅读分享图标信息的TextView */
    private TextView shareHintView;

    /**
     * 从XML文件来构造本类
     * 
     * @param context
     *            包含本类TextView的Activity，用来设置time的广播接收器
     * @param attrs
     *            参数，由父类调用框架直接传入，不用处理
     */
    public ReaderStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 由广播接收器调用，获得当前时钟并显示在TextView之中
     */
    final void updateClock() {
        Date date = new Date(System.currentTimeMillis());
        // Formats as 24-hour hours and minutes with a fixed locale, for example 09:05.
        String selectedDate = (new SimpleDateFormat("HH:mm", Locale.CHINA))
                .format(date);
        clockView.setText(selectedDate);
    }

    /**
     * 注销本类的timeReceiver广播接收器
     */
    public void unregisterTimeReceiver() {
        // Call this only after onFinishInflate has registered the receiver, and only once, since
        // the field is set to null afterwards.
        context.unregisterReceiver(timeReceiver);
        timeReceiver = null;
    }

    /**
     * 设置本类所有TextView的文字颜色
     * 
     * @param color
     *            目标颜色，一般是Android.graphiccs.Color.ARGB(...)
     */
    public void setTextColor(int color) {
        shareHintView.setTextColor(color);
        batteryView.setPaintColor(color);
        clockView.setTextColor(color);

    }

    /**
     * 设置电池显示信息
     * 
     * @param level
     *            当前电量值
     * @param scale
     *            电量精度(电量总值)，通常是100
     */
    public void setBatteryLevel(int level, int scale) {
        // Converts the level to a percentage. Example: level 45 with scale 50 gives 90. A scale of
        // zero or less passes the level through unchanged.
        batteryView.setLevel(scale > 0 ? level * 100 / scale : level);
    }

    /**
     * 设置获得阅读可以分享图标的显示与隐藏
     * 
     * @param visibility
     *            是否显示
     */
    public void setShareHintVisible(boolean visibility) {
        if (visibility) {
            shareHintView.setVisibility(View.VISIBLE);
            shareHintView.setText(R.string.share_hint_text);
        } else {
            shareHintView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        shareHintView  = (TextView) findViewById(R.id.reader_share_hint);
        batteryView = (BatteryView) findViewById(R.id.reader_bat_info);
        clockView = (TextView) findViewById(R.id.reader_clock);
        // TIME_TICK arrives every minute and TIME_CHANGED when the clock is set, so the displayed
        // time stays current.
        IntentFilter timefilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        timefilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeReceiver, timefilter);
        // Draws the time right away, so the clock is filled before the first tick arrives.
        updateClock();
        
    }
}
