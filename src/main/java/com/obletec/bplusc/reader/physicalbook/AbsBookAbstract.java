/*
 * Base screen for a book abstract page: subclasses supply loadContent, showMenu and hideMenu,
 * while this class reads the intent, builds the page layout and puts the views of the block list
 * into a scrolling column. Views, dialogs and the skin receiver are only created when onCreate
 * passes its network check, and refreshBlocks and applyBackground depend on those views. The
 * static mCurrent lets a new instance finish the earlier one still recorded there. The static
 * pendingTags queue is shared by every instance. BACK is handled as a down/up pair, so only a
 * complete press closes the screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.CustomedScrollView;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.block.IntroductionBlock;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class AbsBookAbstract extends CMActivity {
    
    
    /**
     * Last instance that finished onCreate with a network connection; a different instance
     * finishes it on create, and onDestroy clears it only while it still refers to this one.
     */
    static AbsBookAbstract mCurrent = null;
    protected String mContentId = null;
    protected String mCatalogId = null;
    protected String mBlockId;
    
    protected boolean mContentPending = false;
    /**
     * Read by dispatchKeyEvent: true makes the MENU key call showMenu, false makes it call
     * hideMenu.
     */
    protected boolean mMenuMode = false;
    
    public String mPageTitle = null;
    protected String mPageId;
    protected TextView headerTextView;

    protected Button backBtn;
    
    private LayoutInflater m_inflater;
    protected View m_root_view;
    protected CommonSecondaryPageLayout m_SecondaryPageLayout;
    protected LinearLayout m_contentLinearLayout;
    protected CustomedScrollView m_CustomedScrollView;
    
    
    protected Context appContext;
    
    protected boolean m_bReady_p;
    
    protected CenterMenuView mMenu;
    protected MenuConfig mMenuCfg;
    protected WindowManager.LayoutParams mMenuParams;
    
    protected IntroductionBlock mIntro;
    /**
     * Raw list expected to hold AbstractBlockView items or nulls; refreshBlocks and onDestroy skip
     * the null entries.
     */
    protected ArrayList blocks = new ArrayList();
    
    public float m_fScreenHeight;
    public boolean visible = true;
    protected boolean backKeyDown = false;

    /**
     * Becomes 1 after a connected onCreate and 0 in onDestroy; it stays 0 when onCreate finishes
     * for lack of network.
     */
    protected int state = 0;
    public ModelessDialogHolder loadingDialog;
    public ModelessDialogHolder cancelDialog;
    
    protected int pageType;
    
    public ErrorDialog errDialog = null;
    public int m_c_errCnt = 0;
    
    private boolean dialogCreated = false;
    private boolean receiverRegistered = false;
    /**
     * Registered only on the connected path of onCreate, so receiverRegistered guards the
     * unregister call in onDestroy.
     */
    private BroadcastReceiver skinReceiver = new SkinSwitchReceiver2(this);
    
    // 待处理的标签队列
    private static LinkedList pendingTags = new LinkedList();

    /**
     * Removes and returns the head of the shared queue, or null when it is empty; onCreate also
     * drops one head entry when there is no network.
     */
    public static String pollPendingTag() {
        if (pendingTags != null && pendingTags.size() > 0) {
            return (String) pendingTags.poll();
        }
        return null;
    }
    
    protected abstract void loadContent();
    
    /**
     * Empties the list before the subclass loads again, so blocks from an earlier load are not
     * left ahead of the new ones.
     */
    protected final void resetBlocks() {
        if (blocks != null) {
            blocks.clear();
        }
        loadContent();
    }
    
    protected abstract void hideMenu();
    
    protected abstract void showMenu();
    
    
    /**
     * Takes the color from SkinManager on every call, so it can be run again after a skin change;
     * needs the scroll view created in initViews.
     */
    void applyBackground() {
        m_CustomedScrollView.setBackgroundColor(
                SkinManager.getColor(R.color.background_color_oct));
    }
    
    /**
     * Missing or empty extras get fallback values: catalog and page "-99", block "-1". The content
     * ID stays null here and onCreate fills it in.
     */
    protected void readIntentData()
    {
        Intent intent = this.getIntent();
        mContentId = intent.getStringExtra("CONTENT_ID_TAG");
        mCatalogId = intent.getStringExtra("SpecialArea_ID");
        if (mCatalogId == null || mCatalogId.equals(""))
        {
            mCatalogId = "-99";
        }
        mPageId = intent.getStringExtra("PAGE_ID_TAG");
        if(mPageId == null || mPageId.equals(""))
        {
            mPageId = "-99";
        }
        mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
        if(mBlockId == null || mBlockId.equals(""))
        {
            mBlockId = "-1";
        }
        Logger.info("BookAbstract", "AbsBookAbstract.getIntentData(), mContentID="
                + mContentId + ", mCatalogID=" 
                + mCatalogId + ", mPageId=" + mPageId +", mBlockId="+mBlockId);
    }
    
    /**
     * Only the secondary page layout becomes the content view. m_root_view is inflated without a
     * parent, so the content column and scroll view are looked up through it, while the title and
     * back button are looked up on the activity. appContext must already be set.
     */
    protected void initViews()
    {
        m_inflater = (LayoutInflater)appContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        m_SecondaryPageLayout = new CommonSecondaryPageLayout(this);

        m_root_view = m_inflater.inflate(R.layout.book_abstract_page, null);
        
        setContentView(m_SecondaryPageLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height in pixels as a float, e.g. a 1920-pixel-tall display gives 1920.0f.
        m_fScreenHeight = dm.heightPixels;

        headerTextView =(TextView) findViewById(R.id.secondary_title_text);
        backBtn = (Button) findViewById(R.id.secondary_title_back_button);
        backBtn.setOnClickListener(new FinishActivityListener(this));
        m_contentLinearLayout = (LinearLayout) m_root_view.findViewById(R.id.book_main_page_layout);
        m_contentLinearLayout.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
        m_CustomedScrollView = (CustomedScrollView) m_root_view
                .findViewById(R.id.book_main_page_scrollview);
        
        applyBackground();
    }
    
  
    
    /**
     * Sets the content view again, then rebuilds the column from the blocks in list order and
     * scrolls back to the top. Any non-null entry that is not an AbstractBlockView throws
     * ClassCastException in the cast.
     */
    protected void refreshBlocks()
    {
        setContentView( m_SecondaryPageLayout);
        m_contentLinearLayout.removeAllViews();

        for(int i = 0; i< blocks.size() ; i++)
        {
            if(blocks.get(i) != null)
            m_contentLinearLayout.addView(((AbstractBlockView)
                    (blocks.get(i))).getContentLayout());

        }
        m_CustomedScrollView.scrollTo(0, 0);

    }
    
    
    /**
     * MENU is consumed on both down and up, but only down acts. After show or hide, the menu view
     * is added to the window only when it exists and has no parent, so it is never added twice
     * while attached.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bRet = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if(mMenuMode){
                    showMenu();
                }else{
                    hideMenu();
                }
                
                if(mMenu !=null && mMenu.getParent() == null )
                {
                    getWindowManager().addView(mMenu, mMenuParams);
                }
            }
            bRet = true;
            
        } else {
            bRet = super.dispatchKeyEvent(event);
        }
        return bRet;
    }

    /**
     * Only the content ID is read again; catalog, page and block IDs keep their earlier values,
     * and a missing content ID stays null without the default onCreate applies.
     */
    protected void reloadIntent()
    {
        Intent intent = this.getIntent();
        mContentId = intent.getStringExtra("CONTENT_ID_TAG");
        mContentPending = false;
    }
    
    
    protected void dismissDialogs() {
       if (loadingDialog != null && loadingDialog.isShowing()) {
           loadingDialog.dismissSafely();
       }
       if (cancelDialog != null && cancelDialog.isShowing()) {
           cancelDialog.dismissSafely();
       }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (mCurrent != null && mCurrent != this) {
            mCurrent.finish();
            mCurrent = null;
        }
        
        appContext = this;
        
        errDialog = new ErrorDialog(this);

        readIntentData();
        // 默认内容ID
        if (mContentId == null) {
            mContentId = "6146864";
        }

        // Without a network, one pending tag is dropped, a toast is shown and finish is called;
        // the rest of the setup is skipped, so views, dialogs and receiver are never created and
        // mCurrent is not set to this.
        if(!NetworkStateManager.getInstance(appContext).isConnected())
        {
            pendingTags.poll();
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT)
            .show();
            finish();
        }
        else
        { 
            // 设置背景
            View view = getWindow().getDecorView(); 
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            loadingDialog = new ModelessDialogHolder(this, false);
            loadingDialog.refresh();
            loadingDialog.setCancelCallback(new BookAbstractCancelListener(this));
            
            cancelDialog = new ModelessDialogHolder(this, false);
            cancelDialog.refresh();
            cancelDialog.setCancelCallback(new BookAbstractCancelListener2(this));
      
            
            if (dialogCreated) {
                cancelDialog.showSafely();
            }
            
            dialogCreated = true;
            
            state = 1;
            mContentPending = false;
            mCurrent = this;
    
            // 初始化view
            initViews();
            
            // 皮肤切换广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SKIN_SWITCH_BROADCAST");
            appContext.registerReceiver(skinReceiver,intentFilter);
            
            receiverRegistered = true;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;

        if(mMenu !=null)
        {
            mMenu.removeAllViews();
            mMenu.release();
            mMenu = null;
        }
        
        if(mMenuCfg != null)
        {
            mMenuCfg.clear();
            mMenuCfg = null;
            
        }
        mPageTitle = null;
        mPageId = null;
        mBlockId = null;
        
        if (blocks != null) {
            if (!blocks.isEmpty()) {
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i) != null) {
                        ((AbstractBlockView) blocks.get(i)).clearState();
                    }
                }
                blocks.clear();
            }
        }
        
        if ((mCurrent != null) && (mCurrent == this)) {
            mCurrent = null;
        }

        // The flag keeps this from unregistering a receiver that the offline branch of onCreate
        // never registered.
        if (receiverRegistered) {
            appContext.unregisterReceiver(skinReceiver);
            receiverRegistered = false;
        }
    }
    
    /**
     * BACK down is consumed and only noted; the activity closes in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            backKeyDown = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP)
        {
            // Finishes only when the matching down reached this activity, so an up event alone
            // does not close it.
            if (backKeyDown == true)
            {
                backKeyDown = false;
                finish();
            }
        }
        else
        {
            bRet = super.onKeyUp(keyCode, event);
        }
        return bRet;
    }
    
    /**
     * setIntent must come first, because reloadIntent reads getIntent and would otherwise see the
     * old extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        reloadIntent();
    }
    
    
}
