/*
 * Reads the display's pixel size and density and derives the shelf grid's item height, column
 * width and cover size. The constructor runs computeMetrics once and the getters return the stored
 * values; calling computeMetrics again recomputes them from the current display.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

/**
 * 屏幕尺寸信息
 */
public class ScreenMetrics {

    /** 当前高度分辨率 */
    private int screenHeight;
    
    /** 当前宽度分辨率 */
    private int screenWidth;
    
    /** 当前像素密度 */
    private int densityDpi;
    
    /** 目录项的高 */
    private int itemHeight;
    
    /** 单列的宽度 */
    private int columnWidth;
    
    /** 封面的宽度 */
    private int coverWidth;
    
    /** 封面的高度 */
    private int coverHeight;
   
    private Context context;
    
    public ScreenMetrics(Context context)
    {
        this.context = context;
        computeMetrics();
    }
    
    public int getItemHeight() {
        return itemHeight;
    }
    
    public int getColumnWidth() {
        return columnWidth;
    }
    
    public int getCoverWidth() {
        return coverWidth;
    }
    
    public int getCoverHeight() {
        return coverHeight;
    }
    
    /**
     * Uses the same screen test as computeMetrics, returning 9 where the item height is divided by
     * 3 and 12 otherwise. Example: height 800 gives 9; height 960 gives 9 at density 320 but 12 at
     * density 240; height 1280 gives 12.
     */
    public int getColumnCount()
    {
        return (screenHeight < 1000 && (screenHeight <= 854 || screenHeight >= 1000 || densityDpi > 240) ? 9 : 12);
    }
    
    public void computeMetrics()
    {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
        this.densityDpi = metrics.densityDpi;
        
        // 状态栏高度
        int titleHeight = ReaderPreferences.getStatusBarHeight();
        
        float titleTitleHeight = (this.context.getResources().getDimension(R.dimen.local_main_title_bar_height));
        
        float bottomTitleHeight = this.context.getResources().getDimension(R.dimen.local_gridview_marginTop);

        // The float sum is cast to int before the integer division. Example: height 800, status
        // bar 38, title bar 50 and margin 12 give 700 / 3 = 233, then coverWidth 233 - 58 = 175
        // and coverHeight 175 / 4 * 3 = 129.
        this.itemHeight = (int)(this.screenHeight - titleHeight - titleTitleHeight - bottomTitleHeight) / 
            ((this.screenHeight < 1000 && (this.screenHeight <= 854 || this.screenHeight >= 1000 || this.densityDpi > 240)) ? 3 : 4);
        //3列显示
        this.columnWidth = this.screenWidth / 3;

        this.coverWidth = (this.itemHeight - this.itemHeight / 4);
        this.coverHeight = (this.coverWidth / 4 * 3);
    }
    
    
}
