/*
 * Draws the reader's bottom toolbar from the bottom_bar layout and keeps its button backgrounds in
 * step with the current selection and the day/night flag. initViews wires one shared click
 * listener and one shared touch listener to the buttons, tags each button with its BottomBarButton
 * value, and fills two maps from button to drawable, one for the normal look and one for the
 * selected look. selectButton toggles one selected button among progress, display, play and more,
 * while the day-mode button is drawn from the nightMode flag in refreshBackgrounds. Every
 * background goes through SkinManager, so the current skin supplies the final drawable.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.Map;

public class BottomBar extends RelativeLayout {

    /**
     * Set by each constructor before it calls initViews, which gets the layout inflater through
     * it.
     */
    private Context context;

    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs, int defaultValue) {
        super(context, attrs, defaultValue);
        this.context = context;
        initViews();

    }

    /**
     * 5个button分别是: 进度,显示,播放,日间/夜间模式,更多
     */
    public LinearLayout linearLayout;
    public RelativeLayout displayLayout;
    public RelativeLayout playLayout;
    private RelativeLayout dayLayout;
    private RelativeLayout moreLayout;

    Button progressButton;
    public Button displayButton;
    public Button playButton;
    public Button dayModeButton;
    Button moreButton;
    /** The display-settings slot that books and magazines show, and the comics' play slot. */
    public RelativeLayout defaultButton;
    public RelativeLayout comicButton;

    /**
     * setNightMode stores its argument only while this is true, so nightMode stays false until
     * setDayModeVisible(true) has run.
     */
    private boolean dayModeEnabled = false;
    private boolean nightMode;

    /**
     * 底部按钮的状态信息 
     */
    private Map normalIcons = new HashMap();

    /**
     * Same keys as normalIcons with the selected drawables; for the day-mode key it holds
     * bottom_bar_night, which refreshBackgrounds draws when nightMode is false.
     */
    private Map clickIcons = new HashMap();
    /**
     * The button whose selected background is showing, or null; selectButton clears it when the
     * same button is chosen again.
     */
    private BottomBarButton selectedButton;

    /**
     * 底部状态栏按钮事件的监听者
     */
    ReaderActionListener listener;
    /**
     * 以下监听底部状态栏按钮的TOUCH事件
     */
    private OnTouchListener touchListener = new BottomBarTouchListener(this);
    /**
     * 监听底部状态栏按钮点击事件
     */
    private OnClickListener clickListener = new BottomBarClickListener(this);

    /**
     * 底部按钮的背景响应式切换 
     * @param button 按钮View
     * @param drawable 背景Drawable资源ID
     */
    private void setButtonBackground(View button, int drawable) {

        // The old drawable's callback is cleared before it is dropped, so it no longer holds a
        // reference to this view.
        Drawable previous = button.getBackground();
        if (previous != null) {
            previous.setCallback(null);
            button.setBackgroundDrawable(null);
        }

        // The resource id is resolved through SkinManager rather than the view's own resources, so
        // the active skin decides the image.
        button.setBackgroundDrawable(SkinManager.getDrawable(drawable));
    }

    /**
     * 底部状态栏按钮选择状态设定
     * @param button 按钮ID
     */
    void selectButton(BottomBarButton button) {
        // 所有状态背景设定为未被选中
        resetButtonBackgrounds();
        // Choosing the selected button again deselects it: two taps on display leave all four
        // buttons normal and selectedButton null.
        if (selectedButton == button) {
            selectedButton = null;
            return;
        }
        
        selectedButton = button;
        // Null leaves every button in its normal look; deselectAll depends on this.
        if (button == null) {
            return;
        }

        // The day-mode button has no case here, so it keeps whatever refreshBackgrounds last drew
        // on it.
        switch (button) {
            case PROGRESSBUTTON:
                int progressResource = ((Integer)clickIcons.get(button)).intValue();
                setButtonBackground(progressButton, progressResource);
                return;
            case DISPLAYBUTTON:
                int displayResource = ((Integer)clickIcons.get(button)).intValue();
                setButtonBackground(displayButton, displayResource);
                return;
            case PLAYBUTTON:
                int playResource = ((Integer)clickIcons.get(button)).intValue();
                setButtonBackground(playButton, playResource);
                return;
            case MOREBUTTON:
                int moreResource = ((Integer)clickIcons.get(button)).intValue();
                setButtonBackground(moreButton, moreResource);
                return;
            default:
                return;
        }
    }

    /**
     * 底部状态栏视图的初始化。按钮与正常/选中状态背景资源的关联关系表构建。
     */
    private void initViews() {

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_bar, this);
        linearLayout = (LinearLayout)findViewById(R.id.linear_layout);
        displayLayout = (RelativeLayout)findViewById(R.id.buttom_display_layout);
        playLayout = (RelativeLayout)findViewById(R.id.buttom_play_layout);
        dayLayout = (RelativeLayout)findViewById(R.id.buttom_day_layout);
        moreLayout = (RelativeLayout)findViewById(R.id.buttom_more_layout);
        progressButton = (Button)findViewById(R.id.button1);
        displayButton = (Button)findViewById(R.id.button2);
        playButton = (Button)findViewById(R.id.button_play);
        dayModeButton = (Button)findViewById(R.id.button_day);
        moreButton = (Button)findViewById(R.id.button_more);
        // defaultButton and comicButton are further names for the display and play slots that
        // setDefaultState switches.
        defaultButton = displayLayout;
        comicButton = playLayout;
        
        // 点击事件的监听
        progressButton.setOnClickListener(clickListener);
        displayButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        dayModeButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        
        // 触摸事件的监听
        progressButton.setOnTouchListener(touchListener);
        // Only progress, display and more get the touch listener; play and day mode respond to
        // clicks alone.
        displayButton.setOnTouchListener(touchListener);
        moreButton.setOnTouchListener(touchListener);
        
        // 触摸事件相关联的ID设定
        progressButton.setTag(BottomBarButton.PROGRESSBUTTON);
        // Each tag carries the button's BottomBarButton value, so a listener holding only the view
        // can tell the buttons apart.
        displayButton.setTag(BottomBarButton.DISPLAYBUTTON);
        playButton.setTag(BottomBarButton.PLAYBUTTON);
        dayModeButton.setTag(BottomBarButton.DAYMODEBUTTON);
        moreButton.setTag(BottomBarButton.MOREBUTTON);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        /*
         * 取得当前设备的屏幕分辨率
         */
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        options.outWidth = dm.widthPixels;
        options.outHeight = dm.heightPixels;
        
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Both maps must hold every key before refreshBackgrounds runs, because selectButton,
        // resetButtonBackgrounds and refreshBackgrounds cast and unbox the looked-up value with no
        // null check.
        normalIcons.put(BottomBarButton.PROGRESSBUTTON, R.drawable.bottom_bar_progress);
        normalIcons.put(BottomBarButton.DISPLAYBUTTON, R.drawable.bottom_bar_display);
        normalIcons.put(BottomBarButton.PLAYBUTTON, R.drawable.bottom_bar_play);
        normalIcons.put(BottomBarButton.DAYMODEBUTTON, R.drawable.bottom_bar_day);
        normalIcons.put(BottomBarButton.MOREBUTTON, R.drawable.bottom_bar_more);
        clickIcons.put(BottomBarButton.PROGRESSBUTTON, R.drawable.bottom_bar_progress_click);
        clickIcons.put(BottomBarButton.DISPLAYBUTTON, R.drawable.bottom_bar_display_click);
        clickIcons.put(BottomBarButton.PLAYBUTTON, R.drawable.bottom_bar_play_click);
        clickIcons.put(BottomBarButton.DAYMODEBUTTON, R.drawable.bottom_bar_night);
        clickIcons.put(BottomBarButton.MOREBUTTON, R.drawable.bottom_bar_more_click);
        refreshBackgrounds();
    }

    /**
     * 重置底部按钮的状态背景为正常未选择状态。
     */
    private void resetButtonBackgrounds() {
        // Resets four buttons to their normal icons; the day-mode button is not touched here.
        int progressResource = ((Integer)normalIcons.get(BottomBarButton.PROGRESSBUTTON))
                .intValue();
        setButtonBackground(progressButton, progressResource);
        int displayResource = ((Integer)normalIcons.get(BottomBarButton.DISPLAYBUTTON)).intValue();
        setButtonBackground(displayButton, displayResource);
        int playResource = ((Integer)normalIcons.get(BottomBarButton.PLAYBUTTON)).intValue();
        setButtonBackground(playButton, playResource);
        int moreResource = ((Integer)normalIcons.get(BottomBarButton.MOREBUTTON)).intValue();
        setButtonBackground(moreButton, moreResource);
    }

    /**
     * 清除点击事件监听器
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 设定点击事件监听器
     * @param listener 点击事件监听器
     */
    public void setListener(ReaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * 日间模式的显示控制
     * @param visible 是否显示标志位(true/false)
     */
    public void setDayModeVisible(boolean visible) {
        // Passing false only records the flag; the button and its layout are not hidden.
        dayModeEnabled = visible;

        if (visible) {
            dayModeButton.setBackgroundResource(R.drawable.bottom_bar_day);
            dayModeButton.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
        }
    }

    public void deselectAll() {
        selectedButton = null;
        // With selectedButton null, selectButton resets every button and returns at its first
        // check.
        selectButton(selectedButton);
    }

    /**
     * 日间模式或夜间模式的后台设定
     * @param nightMode 日间/夜间模式的标志位
     */
    public void setNightMode(boolean nightMode) {
        // Ignored while day mode is disabled; the button is not redrawn here, only when
        // refreshBackgrounds next runs.
        if (dayModeEnabled) {
            this.nightMode = nightMode;
        }
    }

    /**
     * 按钮背景切换 : 正常，选中, 日间模式和夜间模式
     * 
     */
    public void refreshBackgrounds() {
        // Goes through selectButton, so the four toggle buttons are reset to normal first.
        selectButton(selectedButton);
        // Update night mode
        if (this.nightMode) {
            // nightMode true draws the normal bottom_bar_day icon; false draws bottom_bar_night
            // taken from clickIcons.
            int dayResource = ((Integer)normalIcons.get(BottomBarButton.DAYMODEBUTTON)).intValue();
            setButtonBackground(dayModeButton, dayResource);
        }
        else {
            int dayResource = ((Integer)clickIcons.get(BottomBarButton.DAYMODEBUTTON)).intValue();
            setButtonBackground(dayModeButton, dayResource);
        }
        // The bar's own background is reapplied as well, so a skin change reaches the container
        // too.
        setButtonBackground(linearLayout, R.drawable.comic_bottom_bar_bg);
    }

    /** The bar of books and magazines: display settings shown, the comics' play slot hidden. */
    public void setDefaultState(boolean defaultState) {
        defaultButton.setVisibility(defaultState ? View.VISIBLE : View.GONE);
        // Exactly one of the two slots is visible: false hides the display slot and shows the play
        // slot.
        comicButton.setVisibility(defaultState ? View.GONE : View.VISIBLE);
    }

    /**
     * 更多菜单显示控制
     */
    public void setMoreVisible(boolean visible) {

        // Both the slot and its button change together; GONE also removes the slot from the row's
        // layout.
        if (visible) {
            moreLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
        else {
            moreLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

}
