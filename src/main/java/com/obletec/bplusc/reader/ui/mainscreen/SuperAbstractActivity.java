/*
 * Base activity for screens that show one page at a time inside a container supplied by the
 * subclass, with shared loading, cancel and error overlays. onCreate inflates the overlays, adds
 * the activity to a static list that all instances share, and registers a receiver that recolours
 * the loading background when the skin changes. switchPage attaches the overlays on its first
 * call. It then asks createPage for a page when pageViews has none for the key, swaps the page
 * into the container and runs the old and new pages' lifecycle calls. Key events, context menus
 * and activity lifecycle callbacks are passed on to currentPage, and onSaveInstanceState stores
 * the tags that collectPageVariables gathers.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LoadingHintView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public abstract class SuperAbstractActivity extends CMActivity
{
    /**
     * 活动的堆栈
     */
    protected static List<Activity> activityStack = null;
    
    /**
     * Page now shown in the content container; previousPage holds the page that the last
     * switchPage call replaced, so that call can still save, stop and pause it.
     */
    protected PageLifecycle currentPage;
    protected PageLifecycle previousPage;
    
    private LoadingHintView loadingHintView;
    
    private LogionLoadingHintView logionLoadingHintView;
    
    private LoadingCancelView loadingCancelView;
    private TextView cancelTitleView;
    private TextView cancelDetailView;
    private TextView cancelNoticeView;
    private Button cancelButton;
    
    private LinearLayout errorView; 
    /**
     * Set to true in onCreate and cleared by the first switchPage call, so the four overlays are
     * added to the container only once.
     */
    private boolean viewsAttached;
    
    /**
     * Stored by the show methods. switchPage and the back key run it and then clear it when they
     * dismiss a hint; the hide methods clear it without running it.
     */
    private VoidCallback loadingCallback;
    private ViewGroup.LayoutParams layoutParams;
    
    protected final HashMap pageCache = new HashMap();
    /**
     * Maps a page key to its PageLifecycle view. switchPage looks the page up here after calling
     * createPage, and a key that stays unmapped falls back to the error view.
     */
    protected HashMap pageViews = new HashMap();
    protected HashMap previousKey = new HashMap();
    protected HashMap currentKey = new HashMap();
    /**
     * Key to TagProvider, filled by registerPageState and read by collectPageVariables.
     */
    private HashMap pageStates = new HashMap();
    
    /**
     * switchPage calls this only when pageViews holds no page for the given key map.
     */
    protected abstract void createPage(HashMap varMap);
    /**
     * Receives the overlays and the page views; pages are added at index 0, so overlays brought to
     * the front are drawn above them.
     */
    protected abstract ViewGroup getContentContainer();
    
    /**
     * Built with this activity at field initialisation, registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver skinSwitchReceiver = new SkinSwitchReceiver(this);
    
    
    /**
     * Handles the SKIN_SWITCH_BROADCAST action that onCreate registers it for.
     */
    class SkinSwitchReceiver extends BroadcastReceiver
    {
        
        private SuperAbstractActivity activity;
        
        
        public SkinSwitchReceiver(Activity activity)
        {
            this.activity = (SuperAbstractActivity)activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 换肤后刷新加载视图的背景
            this.activity.applyLoadingBackground();
        }
        
    }
    
    /**
     * Looks the layout up by id inside the inflated logion hint and sets its background from the
     * current skin colour; runs once in onCreate and again on each skin broadcast.
     */
    private void applyLoadingBackground()
    {
        LogionLoadingHintView loadingView = (LogionLoadingHintView)logionLoadingHintView.findViewById(R.id.logion_loading_data_view_layout);
        loadingView.setBackgroundColor(SkinManager.getColor(R.color.Loading_Background));
    }
    
    /**
     * 结束除书架和主界面以外的Activity
     */
    public static void finishOtherActivities()
    {
        // Finishes every recorded activity except LocalMainActivity and MainScreen instances; does
        // nothing before the first onCreate has created the list.
        if (activityStack != null)
        {
            // The size is read once before the loop. finish() only requests the close, and the
            // entry leaves the list later in onDestroy, so the indices stay valid while the loop
            // runs.
            final int SIZE = activityStack.size();
            for (int i = 0; i < SIZE; i++)
            {
                Activity activity = activityStack.get(i);
                if (activity != null && !(activity instanceof LocalMainActivity) && !(activity instanceof MainScreen))
                {
                    activity.finish();
                }
            }
        }
    }
    
    /**
     * 结束所有Activity
     */
    public static void popAllActivity() {
       
        // Same walk as finishOtherActivities, but with no exceptions: every recorded activity is
        // finished.
        if(activityStack != null)
        {
          final int size = activityStack.size();
          for(int i=0; i < size; i++) {
            Activity  mActivity = activityStack.get(i);
            if (mActivity != null) {
                mActivity.finish();
            }
          }
        }
        
    }
    
    
    /**
     * 显示LoadingHint
     */
    public void showLoadingHint(VoidCallback callback)
    {
        // Does nothing until onCreate has inflated the overlays. Otherwise it hides the cancel,
        // error and logion views so that only the plain hint is visible, then brings it to the
        // front.
        if(loadingCancelView != null)
        {
            loadingCancelView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            logionLoadingHintView.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.VISIBLE);
            loadingHintView.bringToFront();
            
            loadingHintView.startLoading();
            // switchPage or the back key run this callback if they dismiss the hint before it is
            // hidden some other way.
            this.loadingCallback = callback;
        }
    }
    
    /**
     * 注册页面的状态
     * @param key
     * @param pageState
     */
    public void registerPageState(String key, TagProvider pageState)
    {
        this.pageStates.put(key, pageState);
    }
    
    /**
     * 停止当前页面或上一个页面
     * @param key
     * @param isCurrentPage
     */
    protected void stopPage(String key, boolean isCurrentPage)
    {
        // The key argument is not used; the flag alone picks the page that gets onStop, and a null
        // page is skipped.
        PageLifecycle thePage = isCurrentPage ? this.currentPage : this.previousPage;
        if (thePage != null)
            thePage.onStop();
    }
    
    /**
     * 显示LoadingHint 不可点击
     * 
     */
    public void showLogionLoadingHint(VoidCallback callback)
    {
        // This method has no null check, unlike showLoadingHint, so it must only be called between
        // onCreate and onDestroy.
        loadingCancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        loadingHintView.setVisibility(View.GONE);
        logionLoadingHintView.setVisibility(View.VISIBLE);
        logionLoadingHintView.bringToFront();
        logionLoadingHintView.startLoading();
        this.loadingCallback = callback;
    }
    
    /**
     * 切换页面
     * @param pageTabObject
     */
    protected final void switchPage(HashMap pageTabObject)
    {
        do
        {
            // Runs only on the first call after onCreate: it adds all four overlays full size and
            // leaves only the cancel view and its button visible.
            if (this.getContentContainer() != null && viewsAttached)
            {
                this.getContentContainer().addView(loadingHintView, layoutParams);
                this.getContentContainer().addView(logionLoadingHintView, layoutParams);
                this.getContentContainer().addView(loadingCancelView, layoutParams);
                this.getContentContainer().addView(errorView, layoutParams);
                loadingCancelView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                loadingHintView.setVisibility(View.GONE);
                logionLoadingHintView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
            
            // The pending callback runs before the hint is hidden because hideLoadingHint clears
            // it.
            if (this.loadingCallback != null)
                this.loadingCallback.call();
            this.hideLoadingHint();
            
            viewsAttached = false;
      
            
            this.previousKey = this.currentKey;
            this.currentKey = pageTabObject;
            // Pages are created on first use and kept in pageViews, so later switches to the same
            // key reuse the same view.
            if ((PageLifecycle) this.pageViews.get(pageTabObject) == null)
                this.createPage(pageTabObject);
            
            this.previousPage = this.currentPage;
            this.currentPage = (PageLifecycle) this.pageViews.get(pageTabObject);
            // When createPage left no page for the key, the error layout becomes the current page;
            // the cast needs the inflated layout to implement PageLifecycle.
            if(this.currentPage == null) {
                this.currentPage = (PageLifecycle) this.errorView;
            }
            
            //清除以前的页面
            if(this.previousPage == null || !(this.previousPage instanceof LoadingErrorView))
            {
                // A page that is not the error view is detached from the container. The error view
                // stays attached as an overlay and is only hidden.
                this.getContentContainer().removeView((View) this.previousPage);
            }else
            {
                hideErrorView();
            }
            
            //显示当前页面或错误页面
            View view = this.currentPage instanceof PageLifecycle ? (View)this.currentPage : null;
            // An error page is shown through the overlay path. Any other page goes in at index 0,
            // beneath the overlays.
            if (view != null)
            {
                if (view instanceof LoadingErrorView)
                {
                    showErrorView();
                }
                else
                {
                    this.getContentContainer().addView(view, 0);
                }
            }
            
            // The key maps are compared by reference. For a different map object the previous page
            // is stopped, has its variables saved and is paused, and the new page gets the key
            // before it resumes. Passing the same map object again only resumes the page.
            if (this.currentKey != this.previousKey)
            {
                this.stopPage(null, false);
                if (this.previousPage != null)
                {
                    this.previousPage.savePageVariables();
                    this.previousPage.onPause();
                }
                
                this.currentPage.updatePageVariables(pageTabObject);
                this.currentPage.onResume();
            }
            else
            {
                this.currentPage.onResume();
            }
            this.getContentContainer().requestLayout();
            return;
        }while(true);
    }
    
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) 
    {
        // On a back key down with either loading hint visible, the callback runs, both hints are
        // hidden and the event is consumed. With no hint visible the activity finishes, and the
        // event still goes on to the current page.
        switch ( event.getKeyCode() )
        {
            case KeyEvent.KEYCODE_BACK:
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( this.loadingHintView.getVisibility() == View.VISIBLE
                            || this.logionLoadingHintView.getVisibility() == View.VISIBLE )
                    {
                        if (this.loadingCallback != null)
                        {
                            this.loadingCallback.call();
                        }
                        
                        this.hideLoadingHint();
       
                        
                        this.hideLogionLoadingHint();
                       return true;
                    }
                    else
                    {
                        this.finish() ;
                    }
                }
            }
            break;
        }
        
        // All other keys, back key ups and the back press that finished the activity go to the
        // current page; the default dispatch handles them when there is no page.
        if (this.currentPage != null)
        {
            return this.currentPage.dispatchKeyEvent(event);
        }
        else
        {
            return super.dispatchKeyEvent( event ) ;
        }
    }
    
    public Button getCancelButton()
    {
        return cancelButton;
    }
    
    /**
     * Stops the animation and drops the callback without running it; the null check turns this
     * into a no-op once onDestroy has cleared the view.
     */
    public void hideLoadingHint()
    {
        if(loadingHintView != null)
        {            
            loadingHintView.stopLoading();
            loadingHintView.setVisibility(View.GONE);
            this.loadingCallback = null;
        }
    }
    
    public void hideLogionLoadingHint()
    {
        if (this.logionLoadingHintView != null)
        {
            this.logionLoadingHintView.stopLoading();
            this.logionLoadingHintView.setVisibility(View.GONE);
            this.loadingCallback = null;
        }
    }
    
    /**
     * Recolours the cancel overlay from the current skin each time it is shown, so a skin change
     * between two calls is picked up.
     */
    public void showLoadingCancel()
    {
        errorView.setVisibility(View.GONE);
        loadingCancelView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        loadingCancelView.setVisibility(View.VISIBLE);
        cancelTitleView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        cancelDetailView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        this.cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        cancelButton.setVisibility(View.VISIBLE);
        loadingCancelView.bringToFront();
        
        // The no-network notice appears only when the network type is neither WIFI nor MOBILE_NET.
        if(NetworkStateManager.getInstance(this).getNetworkType() == NetworkType.WIFI ||
                NetworkStateManager.getInstance(this).getNetworkType() == NetworkType.MOBILE_NET)
        {
            cancelNoticeView.setVisibility(View.GONE);
        }
        else
        {
            cancelNoticeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            cancelNoticeView.setVisibility(View.VISIBLE);
        }
            
    }
    
    /**
     * Hides the plain hint and the cancel overlay before showing the error layout; the logion hint
     * is not touched here.
     */
    public void showErrorView()
    {
        this.hideLoadingHint();
        loadingCancelView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }
    
    public void hideLoadingCancel()
    {
        if(loadingCancelView != null)
        {
            loadingCancelView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }
    
    public void hideErrorView()
    {
        if(this.errorView != null)
        {
            errorView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 收集所有关联的页面变量
     * @return map
     */
    public HashMap collectPageVariables()
    {
        // Builds a map from each registered key to its provider's current tag, and null providers
        // are skipped. For example, "top" registered with a navigation bar whose tab is
        // "TAB_TAG_MYORDER" gives {"top": "TAB_TAG_MYORDER"}.
        HashMap map = new HashMap();
        Iterator it = this.pageStates.keySet().iterator();
        
        while (it.hasNext())
        {
            String key = (String)it.next();
            TagProvider pageState = (TagProvider) this.pageStates.get(key);
            if (pageState != null)
            {
                map.put(key, pageState.getCurrentTag());
            }
        }
        
        return map;
    }
    
    public View getLoadingHintView()
    {
        return loadingHintView;
    }
    
    public View getLogionLoadingHintView()
    {
        return this.logionLoadingHintView;
    }
    
    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        if (this.currentPage != null)
        {
            // The page only gets to react; the result always comes from the superclass.
            this.currentPage.onContextItemSelected( item );
        }
        return super.onContextItemSelected(item);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        ReaderPreferences.load2(this);
        // The first activity to start creates the shared list, and every instance adds itself to
        // it; onDestroy removes the instance again.
        if(activityStack == null){
            activityStack = new Stack<Activity>();
            
        }
        activityStack.add(this);
        LayoutInflater systemService = (LayoutInflater) this.getSystemService("layout_inflater") ;
        // -1 is MATCH_PARENT for both width and height, so each overlay fills the container.
        this.layoutParams = new ViewGroup.LayoutParams(-1, -1) ;
        this.loadingHintView = (LoadingHintView) systemService.inflate(R.layout.loading_data_hint,null);
        
        this.logionLoadingHintView = (LogionLoadingHintView) systemService.inflate(R.layout.logion_loading_data_hint, null);
        // Reads logionLoadingHintView, so the logion hint has to be inflated before this call.
        this.applyLoadingBackground();
        
    
        this.loadingCancelView = (LoadingCancelView)systemService.inflate(R.layout.loading_data_cancel_view, null);
        this.cancelTitleView = (TextView)loadingCancelView.findViewById(R.id.loading_data_cancel_view1);
        this.cancelDetailView = (TextView)loadingCancelView.findViewById(R.id.loading_data_cancel_view3);
        this.cancelNoticeView = (TextView)loadingCancelView.findViewById(R.id.loading_data_cancel_view2);
        this.cancelButton = (Button)loadingCancelView.findViewById(R.id.loading_data_cancel_button);
        
        
        this.errorView = (LinearLayout)systemService.inflate(R.layout.loading_data_error_view, null);
        
        // Tells switchPage to attach the overlays on its next call.
        this.viewsAttached = true;
        //注册切换皮肤广播接收者 
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("SKIN_SWITCH_BROADCAST");
        // Registered here and unregistered at the end of onDestroy, so the receiver stays active
        // for the whole life of the activity.
        this.registerReceiver(skinSwitchReceiver, filter);
        this.registerSkinView(logionLoadingHintView);
        this.registerSkinView(loadingHintView);

        
    }
    
    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        if( this.currentPage != null )
        {
            this.currentPage.onCreateContextMenu( menu, v, menuInfo );
        }
        super.onCreateContextMenu(menu, v, menuInfo );
    }
    
    @Override
    protected void onDestroy()
    {
        
        // The overlay fields are nulled here. After this, the hide methods skip their work through
        // their null checks.
        loadingHintView.destroyDrawingCache();
        loadingHintView = null ;
        logionLoadingHintView = null;
        loadingCancelView = null;
        errorView = null;
        layoutParams = null ;

        // Every cached page gets onDestroy, not only the one currently shown.
        for (Iterator iterator = this.pageViews.keySet().iterator(); iterator.hasNext();)
        {
            PageLifecycle page = (PageLifecycle) this.pageViews.get(iterator.next());
            if (page != null)
                page.onDestroy();
        }
            
        if (this != null)
        {
            // Removes this instance from the shared list so that finishOtherActivities and
            // popAllActivity no longer reach it.
            activityStack.remove(this);

            super.onDestroy();                
        }
        
        this.unregisterReceiver(skinSwitchReceiver);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if (this.currentPage != null)
        {
            this.currentPage.onPause();
            this.currentPage.setResumed(true);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (this.currentPage != null)
        {
            // Resumes the current page together with the activity; switchPage resumes pages on its
            // own when it shows them.
            this.currentPage.onResume();
        } 
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The tags are stored under "currentTab" as one HashMap of String keys.
        HashMap hashMap = this.collectPageVariables();
        if(hashMap != null)
        {
            outState.putSerializable("currentTab", hashMap);
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
}
