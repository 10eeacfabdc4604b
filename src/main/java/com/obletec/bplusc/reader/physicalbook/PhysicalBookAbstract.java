/*
 * Activity screen for a physical book's details, built from blocks. Each resume checks
 * connectivity, installs the loading layout, registers a skin-switch receiver and calls loadData,
 * which sends the content-info request through a presenter given this screen's handler.
 * loadContent reads bookDetail, so bookDetail must be set before it runs. It then appends a
 * purchase view, a purchase list, a payment view, an introduction, an optional chapter preview and
 * one list block per catalog to blocks, and registers them for skin updates. The two menu methods
 * rebuild the menu on every call, and a pull-to-refresh gesture calls loadData again.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.PhysicalContentInfoPresenter;
import com.obletec.bplusc.presenter.order.BookDetail2;
import com.obletec.bplusc.presenter.order.Catalog;
import com.obletec.bplusc.presenter.order.PayInfo;
import com.obletec.bplusc.presenter.order.VolumeCollector;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.obletec.bplusc.presenter.parser.CartIdResolver;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.physicalbook.bookabstract.PhysicalBookAbstractView;
import com.obletec.bplusc.reader.physicalbook.bookabstract.PhysicalBookListBlock;
import com.obletec.bplusc.reader.physicalbook.bookabstract.PhysicalBookPaymentView;
import com.obletec.bplusc.reader.physicalbook.bookabstract.PurchaseBlock;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.block.BlockListView2;
import com.obletec.bplusc.reader.ui.block.IntroductionBlock;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.MenuConfig;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PhysicalBookAbstract extends AbsBookAbstract implements PullRefreshListener
{
    
    private LoadingCancelView loadingCancelView;
    private PullRefreshLayout mainScreenView;
    BookDetail2 bookDetail;
    PhysicalBookAbstractView purchaseBlock;
    PurchaseBlock purchaseListBlock;
    /**
     * Holds "-1" until resolveAddressId stores the id parsed from a response.
     */
    String defaultAddressId = "-1";
    private LogionLoadingHintView loadingHintView;
    private BlockListView2 contentListBlock;

    private PhysicalBookPaymentView priceBlock;
    private AbstractBlockView chapterListView = null;
    private boolean receiverRegistered = false;
    /** 菜单类型：33 已登录，47 未登录 */
    private int menuType;
    /** 各目录块的条目总数 */
    private int totalItemCount = 0;
    /** 正文信息已载入，及其内容ID */
    boolean contentLoaded = false;
    String loadedContentId;
    
    /**
     * One click listener instance is shared by both menus built in showMenu and hideMenu.
     */
    protected View.OnClickListener clickListener = new PhysicalBookClickListener(this);
    /**
     * The same handler is handed to the presenter in loadData and to the purchase blocks built in
     * loadContent.
     */
    Handler handler = new PhysicalBookHandler2(this);
    
    /**
     * Overwrites the initial "-1" with whatever CartIdResolver extracts from the response, so the
     * value reflects the most recent call.
     */
    void resolveAddressId(XmlDocument xml)
    {
        CartIdResolver resolver = new CartIdResolver();
        defaultAddressId = resolver.resolve(xml);
    }
    
    /**
     * The dialog is not cancelable, so the back key cannot close it and only the positive button,
     * wired to DismissDialogListener, dismisses it.
     */
    void showAuthDialog(SpannableStringBuilder message)
    {
        LayoutInflater factory = LayoutInflater.from(appContext);
        final View dialogView = factory.inflate(R.layout.alert_dialog_no_title, null);
        TextView textDetail = (TextView) dialogView.findViewById(R.id.alert_text);
        textDetail.setText(message);
        // make links in the message clickable
        textDetail.setMovementMethod(LinkMovementMethod.getInstance());
        
        ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
        dialog.setTitleText(R.string.check_user_auth_message_title_20068).setContentArea(dialogView)
                .setPositiveButton(R.string.paperbookprice_dialog_button, new DismissDialogListener(
                        this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }
    

    /*
     * 向服务器请求正文信息
     */
    final void loadData()
    {
        // The loading dialog is shown only when it is not already visible, so a pull refresh
        // during a running load does not show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.showSafely();
        }
       
        
        // The pending flag is set before the request goes out; onResume reads it to decide whether
        // to show the hint view.
        mContentPending = true;
    	
    	Bundle params = new Bundle();
        PhysicalContentInfoPresenter presenter = new PhysicalContentInfoPresenter(appContext, handler);
        params.putString("catalogId", mCatalogId);
        params.putString("contentId", mContentId);
        params.putString("pageId", mPageId);
        params.putString("blockId", mBlockId);
        // The channelCode parameter carries the device id from HttpUtils, not a channel name.
        params.putString("channelCode", HttpUtils.getDeviceId());
        
        presenter.sendRequestWithParams(params);

    }

    final void initLoadingCancelView()
    {
        loadingCancelView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
        loadingCancelView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
    }

    public void setMainScreenVisible(boolean visible)
    {
        if (mainScreenView != null)
        {
            mainScreenView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener#pullRefreshStart()
     */
    @Override
    public void pullRefreshStart()
    {
        loadData();
    }
    
    @Override
    protected void initViews()
    {
        super.initViews();
        // Passing this as the listener means a pull gesture calls pullRefreshStart, which reruns
        // loadData.
        mainScreenView = new PullRefreshLayout(this, m_root_view, m_CustomedScrollView, this);
        m_SecondaryPageLayout.addView(mainScreenView);
    }

    @Override
    protected void loadContent()
    {
    	
    	// Blocks are appended to blocks in a fixed order: purchase view, purchase list, payment,
    	// introduction, chapter preview, then one block per catalog.
    	purchaseBlock = new PhysicalBookAbstractView(this, bookDetail.getBookName(), bookDetail, mPageId, 
    			mBlockId, handler);
    	blocks.add(purchaseBlock);
    	registerSkinView(purchaseBlock);
        
        ArrayList purchaseItems = bookDetail.getPurchaseList();
        purchaseListBlock = new PurchaseBlock(this, getString(R.string.bookabstract_physical_purchase), purchaseItems, handler);
        blocks.add(purchaseListBlock);
        
        priceBlock = new PhysicalBookPaymentView(this, bookDetail, mPageId, mBlockId);
        blocks.add(priceBlock);

        mIntro = new IntroductionBlock(this, getString(R.string.abstract_introduction), false, bookDetail, mPageId, mBlockId);
        blocks.add(mIntro);

        // The chapter preview block is created only when the book reports at least one volume.
        if (bookDetail.getVolumeCount() > 0)
        {
            ArrayList allItems = new ArrayList();
            ArrayList items = new ArrayList();
            
            VolumeCollector collector = new VolumeCollector();
            collector.setVolumeCount(bookDetail.getVolumeCount());
            collector.setVolumeData(bookDetail.getVolumeData());
            
            boolean hasMoreContent = false;
            ArrayList<VolumeNode> volumeNodes = collector.getVolumes();

            if (volumeNodes != null)
            {
                int volumeNum = volumeNodes.size();
                int n = 0;

                // take at most three chapters in total for the preview
                for (int i = 0; i < volumeNum; i++)
                {
                    // Each volume contributes at most three chapters, cut so the running total
                    // never passes three. For volumes of 2 and 5 chapters: the first gives 2
                    // (n=2); the second's sample of 3 makes n=5, so sample becomes 3-(5-3)=1 and
                    // the loop breaks with 3 items.
                    int sample = volumeNodes.get(i).getChapters().size() <= 3 ? 
                                    volumeNodes.get(i).getChapters().size() : 3;
                    n += sample;
                    if (n > 3)
                    {
                        sample = 3 - (n - sample);
                    }

                    for (int j = 0; j < sample; j++)
                    {
                        items.add(volumeNodes.get(i).getChapters().get(j));
                    }

                    if (n >= 3)
                    {
                        break;
                    }
                }

                // The second pass counts every chapter in every volume, and the count decides the
                // "more" flag.
                n = 0;
                for (int i = 0; i < volumeNum; i++)
                {                    
                    for (int j = 0; j < volumeNodes.get(i).getChapters().size(); j++)
                    {
                        n++;
                        allItems.add(volumeNodes.get(i).getChapters().get(j));
                    }
                }
                
                // The flag is set only when the book has more than three chapters in total;
                // exactly three shows the preview with no flag.
                if (n > 3)
                {
                    hasMoreContent = true;
                }
            }

            contentListBlock = new BlockListView2(this, bookDetail.getBookName(), getString(R.string.abstract_contentlist_2), items, hasMoreContent);
            blocks.add(contentListBlock);
        }
        
        // Each catalog becomes its own list block built from the codes of its PayInfo entries.
        ArrayList<Catalog> catalogs = bookDetail.getCatalogList();

        if (catalogs != null)
        {
            for (int i = 0; i < catalogs.size(); i++)
            {
                Catalog catalog = catalogs.get(i);
                ArrayList allItems = new ArrayList();
                ArrayList items = new ArrayList();

                // The catalog id, not a separate name, is used as the block title.
                String catalogName = catalog.getCatalogId();
                ArrayList<PayInfo> payInfoList = catalog.getCatalogs();

                if (payInfoList != null)
                {
                    int payInfoNum = payInfoList.size();

                    for (int j = 0; j < payInfoNum; j++)
                    {
                        PayInfo payInfo = payInfoList.get(j);
                        allItems.add(payInfo.getCode());
                        
                        // Only the first three codes go into the preview list, while allItems
                        // keeps every code.
                        if (j < 3)
                        {
                            items.add(payInfo.getCode());
                        }
                    }
                }

                // A catalog whose PayInfo list is null or empty produces no block and adds nothing
                // to totalItemCount.
                if (allItems.size() != 0)
                {
                	totalItemCount += allItems.size();
                	// With more than three codes the block gets the three-item preview, the flag
                	// true and the full list. For five codes it shows 3 with the flag set, while
                	// three or fewer pass allItems directly with the flag false.
                	if (allItems.size() > 3)
                	{
                		chapterListView = new PhysicalBookListBlock(this, catalogName, items, true, payInfoList, mPageId, mBlockId, allItems);
                	}
            		else
            		{
            			chapterListView = new PhysicalBookListBlock(this, catalogName, allItems, false, payInfoList, mPageId, mBlockId);
            		}
                	blocks.add(chapterListView);
                	registerSkinView((PhysicalBookListBlock)chapterListView);
                }
            }
        }
        // These views are registered for skin changes together at the end, after every block above
        // has been created.
        registerSkinView(loadingHintView);
        registerSkinView(mainScreenView);
        registerSkinView(m_SecondaryPageLayout);
        registerSkinView(loadingDialog);
        registerSkinView(purchaseListBlock);
        registerSkinView(priceBlock);
        registerSkinView(contentListBlock);
        registerSkinView(mIntro);
    }
    
    protected void initTitle()
    {
        headerTextView.setText(bookDetail.getBookName());
    }
    
    @Override
    protected void showMenu()
    {
        // Any existing menu is dropped, so the menu is always rebuilt and the login state is read
        // again on each call.
        if (mMenu != null)
        {
            mMenu = null;
        }
        if (mMenu == null)
        {
            // Any option other than the two handled leaves menuType at its previous value, which
            // starts as 0.
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGIN:
                    menuType = 33;
                    break;
                case OPTION_LOGOUT:
                    menuType = 47;
                    break;
                default:
                 break;
            }
            mMenuCfg = new MenuConfig();
            mMenuCfg.loadMenuConfig(menuType);
            mMenu = new CenterMenuView(appContext, mMenuCfg.getIconIds(), mMenuCfg.getTitleIds(), mMenuCfg.getItemIds());
            mMenu.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGIN:
                    // Item 0 is enabled in both handled login states.
                    mMenu.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    mMenu.enableItem(0);
                    break;
                default:
                 break;
            }
            mMenu.setWindowManager(getWindowManager());
            // The width comes from the menu's screen dimension and the height wraps its content.
            mMenuParams = new WindowManager.LayoutParams(mMenu.getScreenDimension(appContext),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, -2);
            // The menu is anchored to the bottom of the window and centred horizontally.
            mMenuParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mMenu.setItemClickListener(clickListener);
        }
    }
    
    @Override
    protected void hideMenu()
    {
        if (mMenu != null)
        {
            mMenu = null;
        }
        if (mMenu == null)
        {
            mMenuCfg = new MenuConfig();
            // The hide variant always loads config 25, whatever the login state.
            mMenuCfg.loadMenuConfig(25);
            mMenu = new CenterMenuView(appContext, mMenuCfg.getIconIds(), mMenuCfg.getTitleIds(), mMenuCfg.getItemIds());
            mMenu.setVisibility(View.VISIBLE);
            mMenu.setWindowManager(getWindowManager());
            mMenuParams = new WindowManager.LayoutParams(mMenu.getScreenDimension(appContext),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, -2);
            mMenuParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mMenu.setItemClickListener(clickListener);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        loadingHintView = null;
        // The flag prevents unregistering a receiver that was never registered, as when onResume
        // finished early without a network connection.
        if (receiverRegistered)
        {
            appContext.unregisterReceiver(skinSwitchReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume()
    {
        // A fresh hint view is inflated on every resume, replacing the reference that onDestroy
        // clears.
        loadingHintView = (LogionLoadingHintView)LayoutInflater.from(appContext).inflate(R.layout.logion_loading_data_hint, null);

        // Without a connection the screen closes itself. super.onResume is still called before
        // returning because Android requires an activity to call through to it.
        if (!NetworkStateManager.getInstance(appContext).isConnected())
        {
            dismissDialogs();
            Toast.makeText(appContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            finish();
            super.onResume();
            return;
        }
        
        if (!mContentPending)
        {
            setContentView(loadingHintView);
        }

        // This layout must become the content view before initLoadingCancelView, because that
        // method finds its view by id in the current content.
        setContentView(R.layout.loading_data_cancel_view);

        initLoadingCancelView();
        
        loadingCancelView.hideViews();
        
        // The request is sent on every resume, so returning to the screen reloads the book info.
        loadData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("SKIN_SWITCH_BROADCAST");
        // The receiver registration is paired with the flag so onDestroy knows it must unregister.
        appContext.registerReceiver(skinSwitchReceiver, filter);
        receiverRegistered = true;
        super.onResume();
    }

    /**
     * The receiver is created with the activity, so it exists before onResume registers it.
     */
    private BroadcastReceiver skinSwitchReceiver = new SkinSwitchReceiver(this);
}
