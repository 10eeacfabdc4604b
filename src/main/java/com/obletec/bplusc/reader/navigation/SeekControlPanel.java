/*
 * Bottom panel for moving through a chapter list with a seek bar and prev/next buttons. It
 * inflates its layout, wires the buttons to the page listener's onHide/onShow, and attaches a
 * SeekBarListener. That listener reads and writes this class's package-private fields: page count,
 * progress, saved progress and the tip view. Callers should set the chapter count, panel size and
 * page info before any drag. setPageInfo places the thumb, the listener reports moves through
 * onSeekTo, and updateSeekTip positions the floating page tip.
 */
package com.obletec.bplusc.reader.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.widget.PageSeekListener;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.Map;

public class SeekControlPanel  extends RelativeLayout
{
    /**
     * Full width, height wrapped to content, docked at the bottom centre of a FrameLayout parent.
     */
    public FrameLayout.LayoutParams layoutParams;
    
    Context context;
    
    private RelativeLayout topPanel;
    
    private RelativeLayout floatMenuLayout;
    
    private Button prevChapterButton;
    
    private Button nextChapterButton;
    
    TextView currentPageText;
    
    SeekBar seekBar;
    
    TextView seekTipsText;
    
    /**
     * Number of slices the bar is split into. It is 0 until setChapterCount runs, which keeps it
     * at 1 or more.
     */
    int chapterCount;
    
    /**
     * Copied from the bar's max in initViews. The page formulas divide by it.
     */
    int maxProgress = 0;
    
    /**
     * The 1-based page last set by setPageInfo or by a finished drag. getCurrentPage returns it.
     */
    int currentPageIndex = 1;
    
    /**
     * Progress of the latest user drag, written by SeekBarListener.
     */
    int progressValue;

    private int panelWidth;

    private float density;
    
    private int pageSize;
    
    private int chapterIndex;    //章节号
    
    private int currentPage;    //当前的页号
    
    PageSeekListener listener;

    boolean previewMode;
    
    /**
     * Progress at the start of a drag, restored when the drag cannot seek.
     */
    int savedProgress = 0;
    
    /**
     * When "1", prev/next clicks are tracked, and seeking works offline as long as preview mode is
     * off.
     */
    String chapterMode = null;
    
    public SeekControlPanel(Context context, PageSeekListener listener) {
        this(context, null, listener);
    }
    
    protected SeekControlPanel(Context context, AttributeSet attrs, PageSeekListener listener)
    {
        super(context, attrs);
        this.layoutParams = new FrameLayout.LayoutParams
            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
        
        this.listener = listener;
        this.context = context;
        setLayoutParams(this.layoutParams);
        
        ((LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.booklist_seek_panel, this, true);
        
        // Must run after the inflate, because initViews looks up views inside the inflated layout.
        initViews();
    }

    /**
     * Sends a single-entry map of action to label under the "read_book" event.
     */
    void logEvent(String action, String label) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put(action, label);
        TrackManager.getInstance().onEvent(context, "read_book", maps);
    }
    
    private void initViews() 
    {
        this.topPanel = ((RelativeLayout)findViewById(R.id.seek_control_panel));
        this.floatMenuLayout = (RelativeLayout)findViewById(R.id.floatmenulayout);
        this.prevChapterButton = ((Button)findViewById(R.id.seek_control_panel_prev_chapter));
        this.nextChapterButton = ((Button)findViewById(R.id.seek_control_panel_next_chapter));
        this.currentPageText = ((TextView)findViewById(R.id.seek_control_panel_curr_page));
        this.seekBar = 
            ((SeekBar)findViewById(R.id.seek_control_panel_seekbar));
        this.seekTipsText = 
            ((TextView)findViewById(R.id.seekbar_tips_text));
        
        this.prevChapterButton.setOnClickListener(new PrevPageClickListener(this));
        
        this.nextChapterButton.setOnClickListener(new NextPageClickListener(this));
        
        // Read once here, so a later change to the bar's max is not picked up.
        this.maxProgress = this.seekBar.getMax();
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        
        // Only on API level 7, the bar gets horizontal padding from dimension resources.
        if(Build.VERSION.SDK_INT == 7)
        {
            Logger.error("SeekControlPanel", "Build SDK Version is 7");
            this.seekBar.setPadding((int)context.getResources().getDimension(R.dimen.seek_bar_padding_left), 0, 
            		(int)context.getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
        }
    }
    
    /**
     * Puts the thumb at the middle of the page's slice. With max 100 and 4 chapters, page 2 spans
     * 25 to 50. Page 1 goes to 0, and page 4 or later goes to 100. With a single chapter, page 1
     * sits at 50.
     */
    final void setProgressForPage(int page) {
        if (page <= 1) {
            if (chapterCount == 1) {
                seekBar.setProgress(maxProgress / 2);
            } else {
                seekBar.setProgress(0);
            }
        } else if (page >= chapterCount) {
            seekBar.setProgress(maxProgress);
        } else {
            // The cast applies to the sum, and integer division then halves it: 50.0+25.0 becomes
            // 75, giving 37.
            double sliceEnd = maxProgress * ((double) page / (double) chapterCount);
                double sliceStart = maxProgress * ((double) (page - 1) / (double) chapterCount);
            // 取sliceEnd、sliceStart的中点作为进度
            seekBar.setProgress((int) (sliceEnd + sliceStart) / 2);
        }
    }
    
    /**
     * Shows the page under the given progress in the tip, then slides the tip so its centre
     * follows the thumb inside the panel.
     */
    final void updateSeekTip(int progress) {
        int page = progress * chapterCount / maxProgress + 1;
        if (page > chapterCount) {
            page = chapterCount;
        }
        seekTipsText.setText("" + page);
        // The bar's padding is already in pixels.
        int paddingLeft = seekBar.getPaddingLeft();
        // Treats the padding as equal on both sides: the track is the bar width minus twice the
        // left padding.
        int trackWidth = seekBar.getWidth() - paddingLeft * 2;
        int tipWidth = seekTipsText.getWidth();
        // Thumb x minus half the tip. For example, padding 10, track 400, progress 50 of 100 and
        // tip 40 give 10+200-20 = 190.
        int gap = paddingLeft + (trackWidth * progress / seekBar.getMax()) - (tipWidth / 2);
        int width4 = prevChapterButton.getWidth();
        // Adds the prev button's width, so a 60px button makes the margin 250.
        int marginLeft = width4 + gap;
        int remain = panelWidth - tipWidth;
        if (marginLeft < 0) {
            marginLeft = 0;
        }
        // Clamps to the range 0 to panelWidth minus tipWidth, so setPanelSize must have run.
        // width4 is reused to hold the result.
        width4 = marginLeft > remain ? remain : marginLeft;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekTipsText.getLayoutParams();
        params.setMargins(width4, params.topMargin, params.rightMargin, params.bottomMargin);
        seekTipsText.setLayoutParams(params);
    }
    
    public int getCurrentPage() {
        return currentPageIndex;
    }
    
    public void setChapterMode(final String mode) {
        chapterMode = mode;
    }
    public void setChapterCount(int cnt)
    {
        // Zero or negative counts become 1, so setProgressForPage never divides by zero.
        if(cnt <= 0)
            cnt = 1;
        this.chapterCount = cnt;
    }
    
    /**
     * panelWidth caps the tip's left margin and density is kept as given. Call this before
     * any drag.
     */
    public void setPanelSize(int width, float density) {
        this.panelWidth = width;
        this.density = density;
    }
    
    /**
     * Sets page info.
     */
    public void setPageInfo(int chapterIndex, int chapterSize, int currentPage) {
        this.chapterIndex = chapterIndex;
        this.pageSize = chapterSize;
        this.currentPage = currentPage;
        // The counter shows the page over chapterCount, e.g. "3/12", so the count should already
        // be set.
        currentPageText.setText(currentPage + "/" + chapterCount);
        setProgressForPage(currentPage);
        currentPageIndex = currentPage;
    }
    
    public void setPreviewMode(boolean mode) {
        previewMode = mode;
    }

    public void setNavEnabled(final boolean prevEnable, final boolean nextEnable) {
        prevChapterButton.setEnabled(prevEnable);
        nextChapterButton.setEnabled(nextEnable);
        // Disabled buttons get white text at alpha 50 out of 255.
        if (prevEnable) {
            prevChapterButton.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            prevChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
        }
        if (nextEnable) {
            nextChapterButton.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
        }
        // Backgrounds fade to alpha 62 only when ReaderPreferences.isReaderMode() is false;
        // otherwise they are left as they are.
        if (prevEnable) {
            if (!ReaderPreferences.isReaderMode()) {
                Drawable drawable = prevChapterButton.getBackground();
                drawable.setAlpha(255);
            }
        } else {
            if (!ReaderPreferences.isReaderMode()) {
                Drawable drawable = prevChapterButton.getBackground();
                drawable.setAlpha(62);
            }
        }
        if (nextEnable) {
            if (!ReaderPreferences.isReaderMode()) {
                Drawable drawable = nextChapterButton.getBackground();
                drawable.setAlpha(255);
            }
        } else {
            if (!ReaderPreferences.isReaderMode()) {
                Drawable drawable = nextChapterButton.getBackground();
                drawable.setAlpha(62);
            }
        }
    }
    
    /**
     * Sizes the page text and the seek bar to the screen width, minus room for two prev-button
     * widths.
     */
    public void layoutForOrientation(int orientation) {
        prevChapterButton.setVisibility(VISIBLE);
        nextChapterButton.setVisibility(VISIBLE);
        ViewGroup.LayoutParams currentPageTextParams = currentPageText.getLayoutParams();
        ViewGroup.LayoutParams seekBarParams = seekBar.getLayoutParams();
        ViewGroup.LayoutParams prevChapterButtonParams = prevChapterButton.getLayoutParams();
        final android.util.DisplayMetrics dis = new android.util.DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dis);
        int hPixels = dis.widthPixels;
        int vPixels = dis.heightPixels;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait takes the smaller screen side and landscape the larger, so 1920x1080 in
            // portrait gives 1080. Any other orientation keeps widthPixels.
            hPixels = hPixels <= vPixels ? hPixels : vPixels;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hPixels = hPixels <= vPixels ? vPixels : hPixels;
        }
        // With a 120px button, 1080 leaves 840. This needs the prev button's layout width to be an
        // exact pixel value, not MATCH_PARENT or WRAP_CONTENT.
        currentPageTextParams.width = hPixels - prevChapterButtonParams.width * 2;
        seekBarParams.width = hPixels - prevChapterButtonParams.width * 2;
        seekBar.setLayoutParams(seekBarParams);
        currentPageText.setLayoutParams(currentPageTextParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every touch so it never reaches views behind the panel.
        return true;
    }
    
}
