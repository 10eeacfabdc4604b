/*
 * Builds a popup grid menu for a window. The four-argument constructor turns parallel arrays of
 * icon, title and item ids into TextView cells in a BlockGridView, and picks the column count and
 * background from how many items there are. Callers then attach one click listener, can grey out
 * or restore items by index, and must hand over the WindowManager before dismiss, which removes
 * the view from it and notifies the DismissListener. Back and menu keys dismiss on key-up only
 * after a matching key-down, and ignoreBack can swallow one release; volume keys change the system
 * volume. A static field tracks the latest menu and is cleared by release or dismiss of that same
 * instance.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.BlockGridView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 弹出式菜单组件
 */
public class CenterMenuView extends RelativeLayout {

    // 布局填充器
    protected LayoutInflater inflater;

    // 菜单项图标编号
    private Integer[] iconIds;

    // 菜单项标题
    private Integer[] titleIds;

    // 菜单项Id
    private Integer[] itemIds;

    // 菜单项组件
    private ArrayList itemViews;

    // 菜单是否可见
    private boolean menuShown;

    /**
     * Set by a menu or back key-down while ignoreBack is false; a key-up dismisses only when this
     * is set, so a release whose press was not seen here does nothing.
     */
    private boolean keyDownPending = false;
    /**
     * Supplied by setWindowManager; dismiss calls removeView on it, so it must be set before an
     * attached menu is dismissed.
     */
    private WindowManager windowManager;
    /**
     * Installed on the grid at the end of initView.
     */
    private View.OnTouchListener touchListener = new CenterMenuTouchListener(this);
    /**
     * Notified after dismiss removes the menu; null means nobody is told.
     */
    private DismissListener dismissListener;

    /*
     * 为 true 时忽略下一次菜单键/返回键的抬起事件
     */
    private boolean ignoreBack = false;
    /**
     * Kept so volume keys can look up the AudioManager.
     */
    private Context context;
    /**
     * Holds the most recently constructed menu until it is released or dismissed; each
     * constructor overwrites it.
     */
    private static CenterMenuView instance;
    // 点击弹出的内容区域
    private BlockGridView gridView;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文环境
     */
    public CenterMenuView(Context context) {
        // Builds no items and leaves the arrays and itemViews unset, so methods that index them
        // need the four-argument constructor.
        super(context);
        this.context = context;
        instance = this;
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文环境
     */
    public CenterMenuView(Context context, Integer[] iconIds, Integer[] titleIds, Integer[] itemIds) {
        super(context);
        // Each new menu replaces the static reference, whatever menu was stored before.
        instance = this;
        this.context = context;
        this.iconIds = iconIds;
        this.titleIds = titleIds;
        this.itemIds = itemIds;
        // initView reads the three arrays by the same index, so titleIds and itemIds need at least
        // as many entries as iconIds.
        initView(context);
    }

    /**
     * 初始化菜单的结构和菜单项的点击事件
     * 
     * @param context
     */
    private void initView(Context context) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with true makes the inflated layout a child of the menu, which the
        // findViewById on the next line depends on.
        inflater.inflate(R.layout.book_reader_center_menu, this, true);
        gridView = (BlockGridView) findViewById(R.id.centermenu_gridview);
        gridView.setVisibility(View.VISIBLE);
        itemViews = new ArrayList();
        for (int i = 0; i < iconIds.length; i++) {
            TextView menu = (TextView) inflater.inflate(R.layout.popup_menu_item2, null);
            // The tag carries the item id, so one shared click listener can tell the items apart
            // through getTag.
            menu.setTag(itemIds[i]);
            menu.setText(titleIds[i]);
            menu.setTextColor(SkinManager.getColor(R.color.white));
            Drawable img = SkinManager.getDrawable(iconIds[i]);
            WindowManager wm;
            DisplayMetrics dm = new DisplayMetrics();
            Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
            if (null != systemService && systemService instanceof WindowManager) {
                wm = (WindowManager) systemService;
                wm.getDefaultDisplay().getMetrics(dm);
                // Displays narrower than 245 pixels get icons at half their intrinsic size, e.g.
                // 72x72 is bounded to 36x36; without a WindowManager the full size is used.
                if (dm.widthPixels < 245) {
                    img.setBounds(0, 0, img.getIntrinsicWidth() / 2, img.getIntrinsicHeight() / 2);
                } else {
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                }
            } else {
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            }
            // Explicit bounds are required because setCompoundDrawables draws with the bounds
            // already set on the drawable.
            menu.setCompoundDrawables(null, img, null, null);
            menu.setFocusable(false);
            // setItemClickListener later calls setOnClickListener, which makes a view clickable
            // again.
            menu.setClickable(false);
            menu.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.popup_menu_selector_background));
            itemViews.add(menu);
        }

        // A single item gets one column and anything else four, so eight items fill two rows and
        // three leave one cell of the row empty.
        if (iconIds.length == 1) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(4);
        }
        gridView.setAdapter(new CenterMenuAdapter(context, itemViews));

        // The background follows the row count: the refresh background for a lone item, _one for
        // up to four items (one row), _two beyond that.
        if (itemViews.size() == 1) {
            gridView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.popup_menu_background_refresh));
        } else if (itemViews.size() <= 4) {
            gridView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.popup_menu_background_one));
        } else {
            gridView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.popup_menu_background_two));
        }

        gridView.setOnTouchListener(touchListener);

    }

    /**
     * 根据屏幕方向获得屏幕边长
     * 
     * @return 横屏时返回屏幕高度，竖屏时返回屏幕宽度，其他情况返回0
     */
    public int getScreenDimension(Context context) {
        DisplayMetrics dm;
        int sideLength = 0;

        // Sizes come from the application context's resources; an orientation that is neither
        // landscape nor portrait leaves sideLength at 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dm = new DisplayMetrics();
            sideLength = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            // 横屏
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dm = new DisplayMetrics();
            sideLength = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            // 竖屏
        }
        return sideLength;
    }
    


    /**
     * 菜单释放
     */
    public void release() {

        // Children are detached before the references are dropped; the arrays and itemViews must
        // not be used by index after release.
        removeAllViews();

        gridView = null;
        inflater = null;
        iconIds = null;
        titleIds = null;
        itemIds = null;
        windowManager = null;
        // Clears the static reference only if no newer menu has replaced it.
        if (instance == this) {
            instance = null;
        }
        // An empty list stays referenced; only a non-empty one is cleared and dropped.
        if ((itemViews != null) && (!itemViews.isEmpty())) {
            itemViews.clear();
            itemViews = null;
        }
    }

    /**
     * 菜单项禁止点击
     */
    public void disableItem(int which) {
        // 将图标置灰
        int red = 50;
        int green = 50;
        int blue = 50;
        int alpha = 125;
        // Paints grey at alpha 125 of 255 (RGB 50,50,50) over the icon; SRC_ATOP keeps the icon's
        // own alpha, so only its drawn pixels are tinted. which must be a valid item index.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(Color.argb(alpha, red, green, blue),
                PorterDuff.Mode.SRC_ATOP);
        // The filter goes on the drawable SkinManager returns for this icon id, while the text
        // turns grey and the item is disabled.
        Drawable d = SkinManager.getDrawable(iconIds[which]);
        d.setColorFilter(porterDuffColorFilter); 
        ((TextView) itemViews.get(which)).setTextColor(SkinManager.getColor(R.color.gray));
        ((TextView) itemViews.get(which)).setEnabled(false);
        refreshDrawableState();
    }

    /**
     * 设定菜单项的点击监听处理
     */
    public void setItemClickListener(View.OnClickListener listener) {
        // Every item gets the same listener; getTag on the clicked view gives its item id.
        for (int i = 0; i != itemViews.size(); i++) {
            ((TextView) itemViews.get(i)).setOnClickListener(listener);
        }
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * true makes the next menu or back key release pass without dismissing.
     */
    public void setIgnoreBack(boolean value) {
        ignoreBack = value;
    }

    /**
     * 当菜单显示的时候, 用户点击菜单之外的区域的时候, 菜单消失
     * 
     * @param event
     * @param context
     * @return 菜单是否消失
     */
    public boolean dismissOnTouch(MotionEvent event, Context context) {

        boolean dismissed = false;
        // Acts only while menuShown is true. getLeft, getTop, getRight and getBottom are in the
        // parent's coordinates, so the event must be too.
        if (menuShown) {
            // A press strictly inside keeps the menu visible; a release outside hides it with GONE
            // and returns true. Points exactly on an edge match neither branch, and other actions,
            // such as a move or a release inside, change nothing.
            if (event.getX() > this.getLeft() && event.getX() < this.getRight() && event.getY() > this.getTop() && event.getY() < this.getBottom()
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                // 点击菜单内部时保持显示
                this.setVisibility(CenterMenuView.VISIBLE);
                menuShown = true;
            } else if (((event.getY() < this.getTop() || event.getY() > this.getBottom()) || (event.getX() < this.getLeft() || event.getX() > this
                    .getRight())) && event.getAction() == MotionEvent.ACTION_UP) {
                this.setVisibility(CenterMenuView.GONE);
                menuShown = false;
                dismissed = true;
            }
        }
        return dismissed;
    }

    public void dismiss() {
        // A menu with no parent is skipped entirely, so a repeated call neither removes nor
        // notifies again.
        if (this.getParent() != null) {
            menuShown = false;
            this.windowManager.removeView(this);
            if (instance == this) {
                instance = null;
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * 取消菜单项的禁止
     */
    public void enableItem(int which) {
        // 清除图标的置灰效果
        Drawable d = SkinManager.getDrawable(iconIds[which]);
        d.clearColorFilter();
        ((TextView) itemViews.get(which)).setEnabled(true);
        refreshDrawableState();
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Keycode 23 (KEYCODE_DPAD_CENTER) is consumed without reaching children. The next branch
        // takes every event except a down of menu (82) or back (4); those downs go to the last
        // branch.
        if (event.getKeyCode() == 23) {
            // 中心键直接消费
        } else if ((event.getKeyCode() != 82 && event.getKeyCode() != 4) || event.getAction() != KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == 82 || event.getKeyCode() == 4) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Example: with ignoreBack true, a back press records no down, its release
                    // clears ignoreBack and the menu stays; the next press and release dismiss it.
                    if (ignoreBack) {
                        ignoreBack = false;
                    } else if ((this.getParent() != null) && keyDownPending) {
                        keyDownPending = false;
                        dismiss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (null != audio) {
                    // Raises or lowers the suggested stream by one step with the system volume UI
                    // and vibration, then still passes the key to children.
                    int adjustDirection = (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                    audio.adjustSuggestedStreamVolume(adjustDirection, AudioManager.USE_DEFAULT_STREAM_TYPE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                }
                handled = super.dispatchKeyEvent(event);
            } else {
                handled = super.dispatchKeyEvent(event);
            }
        } else if (!ignoreBack) {
            // Menu and back downs are consumed, since handled stays true, and only mark that the
            // matching release should dismiss.
            keyDownPending = true;
        }

        return handled;
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the menu's own handler closes it before the normal handling runs.
        this.dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * 设置可视属性
     * 
     * @param v
     *            可视状态
     */
    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
    }

}
