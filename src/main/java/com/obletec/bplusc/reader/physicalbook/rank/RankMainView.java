/*
 * Shows a ranked list grouped by content provider, with three spinners for provider, rank standard
 * and rank type, all filled from rankGroups. loadRankData fetches the group list through
 * CpRankPresenter, while the spinner listeners and the swipe-up code in dispatchTouchEvent fetch
 * pages of 20 items through CpSpecifiedRankPresenter; both reply to responseHandler. The
 * package-private fields (cpId, rankStandardId, rankType, startIndex, appendingData, requesting,
 * pendingLoad, selectedLevel and the last* copies) are shared state that helper listener classes
 * in this package read and write. updateList renders rankItems, either rebinding the adapter or
 * just notifying it when a page was appended, and switches between the list and the empty view.
 * Skin changes reach child components through updateUIResource.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.CpRankPresenter;
import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Although registered as an OnItemSelectedListener, its own onItemSelected does nothing; each
 * spinner gets a dedicated listener object in the fill methods.
 */
public class RankMainView extends BaseMainView implements AdapterView.OnItemSelectedListener, PullRefreshListener
{

    private final String logTag = "RankMainCp";
    /**
     * Used only to compute startIndex for the next page; the request bundles send the literal
     * "20".
     */
    private final int pageSize = 20; //每页多少条
    private TextView emptyView;
    private BlockListView listView;
    /**
     * Items handed to RankCpAdapter; updateList compares their count with totalCount to decide
     * whether more pages exist.
     */
    ArrayList rankItems;
    /**
     * Row holders whose cover images releaseViews clears; this becomes null after releaseViews.
     */
    ArrayList itemViews;
    /**
     * Each element is cast to CpRankInfo. RankCpSpinnerListener uses a provider spinner position
     * as an index into this list.
     */
    ArrayList rankGroups; //请求返回的列表
    LinearLayout mainLayout;
    private LayoutInflater inflater;
    boolean needRefresh = true;
    boolean requesting = false;
    boolean loadingMore = false;
    boolean needsInitialLoad = true;
    /**
     * True while a next page is being added. updateList then only notifies the adapter and clears
     * the flag, and dispatchTouchEvent sends no second request while it is set.
     */
    boolean appendingData = false;

    /**
     * Static, so it holds whichever view was constructed last.
     */
    private static RankMainView instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private String cacheKey = "";
    String cpId = "";
    String rankStandardId = "";
    String lastCpId = "";
    String lastRankStandardId = "";
    String rankType = "";
    String lastRankType = "";
    /**
     * One-based index of the first requested item; 1 means the first page.
     */
    int startIndex = 1;
    /**
     * Total record count of the current ranking; zero makes updateList show the empty view instead
     * of the list.
     */
    int totalCount = 0;
    /**
     * Paging stops once this reaches 5: the footer is hidden and swipe-up loading is refused.
     */
    int pageIndex = 1;
    /**
     * restoreSelection reads 1 as provider, 2 as rank standard and 3 as rank type; any other value
     * restores all three ids without refilling a spinner.
     */
    int selectedLevel = 0;
    private Spinner cpSpinner;
    private Spinner typeSpinner;

    private ArrayAdapter typeAdapter;
    ArrayList cpIds; //供应商的键值
    private ArrayList cpLabels; //供应商的值
    ArrayList typeKeys; //榜单类型键值
    private ArrayList typeLabels; //榜单类型名称
    ArrayList timeKeys; //榜单时间类型键值
    private ArrayList timeLabels; //榜单时间类型名称
    private int menuItemCode = 0;
    private MenuConfig menuConfig;
    private float touchStartY = 0;
    private LinearLayout dataLayout;
    private View moreView;
    private ArrayAdapter cpAdapter;
    private ArrayAdapter timeAdapter;
    private Spinner timeSpinner;
    /**
     * Replaced by the map passed to the constructor and cleared on every onResume.
     */
    private HashMap cacheMap = new HashMap();
    /**
     * Static, so it is shared by every instance; onDestroy clears it for all of them.
     */
    public static HashMap uriCache = new HashMap();
    CenterMenuView menuPopup;
    SuperAbstractActivity activity;
    FrameLayout rootFrame;
    private View footerView;
    private PullRefreshLayout rankListView;
    public static final FrameLayout.LayoutParams defaultLayoutParams = new FrameLayout.LayoutParams(200, 200);
    /**
     * Holds UiResourceUpdatable objects that updateUIResource refreshes; releaseViews sets it to
     * null.
     */
    protected List listeners = new ArrayList();
    public static void clearUriCache()
    {
        uriCache.clear();
    }
    public static void putUri(String key, Uri uri)
    {
        uriCache.put(key, uri);
    }
    /**
     * False unless changed elsewhere; the swipe-up paging in dispatchTouchEvent runs only while it
     * is true.
     */
    boolean pullToLoadEnabled = false;
    boolean showFooter = true;
    /**
     * Set by releaseViews; onResume then sends message 0 to responseHandler to rebuild the
     * content.
     */
    boolean viewsCleared = false;
    boolean pendingLoad = false;
    /**
     * Set by pullRefreshStart so that loadRankData shows the plain loading hint instead of the
     * login-style one, and cleared again there.
     */
    boolean pullRefreshing = false;
    RankCpAdapter listAdapter;

    /**
     * Only sets up state and the footer view; inflating the list and spinners is left to
     * initViews.
     */
    public RankMainView(SuperAbstractActivity activity, HashMap cacheMap)
    {
        super(activity, activity);
        this.instance = this;
        this.activity = activity;
        rootFrame = this;
        this.cacheMap = cacheMap;
        requesting = true;
        needRefresh = true;
        pageIndex = 1;
        // Needs activity, assigned above. It also attaches moreClickListener, which the field
        // initialisers have already created before this body runs.
        footerView = createMoreView();
        cpIds = new ArrayList();
        timeLabels = new ArrayList();
        typeKeys = new ArrayList();
        timeKeys = new ArrayList();
        cpLabels = new ArrayList();
        typeLabels = new ArrayList();
        removeAllViews();
        showCancelView();
    }

    /**
     * Reads the text of the first totalRecordCount node and returns 0 for a null document or a
     * missing node or text. Text that is not a number throws NumberFormatException.
     */
    int parseTotalCount(XmlDocument doc)
    {
        int count = 0;
        if (doc != null){
            ArrayList list = doc.getNodes("Response.GetCpSpecifiedRankRsp.totalRecordCount");
            if (list != null && list.size() > 0 && (((XmlElement)list.get(0)).getText() != null)){
                count = Integer.parseInt(((XmlElement)list.get(0)).getText());
            }
        }
        return count;
    }

    private void addListener(UiResourceUpdatable listener){
        listeners.add(listener);
    }

    void setCpId(String id){
        if(id != null)
            cpId = id;
    }

    void setRankStandardId(String id){
        if(id != null)
            rankStandardId = id;
    }

    final void setRankType(String type){
        if(type != null)
            rankType = type;
    }

    /**
     * Concatenating null appends the text "null", so cpId "a", standard "b" and type "c" give
     * "a_b_c_null" for the first page and "a_b_c" for later pages.
     */
    final void buildCacheKey()
    {
        if (startIndex == 1)
        {
            cacheKey = cpId + "_" + rankStandardId + "_" + rankType + "_" + null;
        }else{
            cacheKey = cpId + "_" + rankStandardId + "_" + rankType;
        }
    }

    /**
     * mainLayout must be inflated before initSpinners, because the spinners and the empty view are
     * looked up inside it. The list is wrapped in a PullRefreshLayout, with this view passed as
     * its PullRefreshListener.
     */
    final void initViews()
    {
        inflater = LayoutInflater.from(activity);
        mainLayout = (LinearLayout) this.inflater.inflate(R.layout.rank_main_list, null);
        dataLayout = (LinearLayout) this.inflater.inflate(R.layout.rank_main_data, null);
        listView = (BlockListView) dataLayout.findViewById(R.id.rank_detail_list);
        rankListView = new PullRefreshLayout(activity, dataLayout, listView, this);
        mainLayout.addView(rankListView);
        // 为了Skin更新
        addListener(rankListView);
        initSpinners();
        emptyView = (TextView) mainLayout.findViewById(R.id.loading_data_empty_view1);
        emptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        if (emptyView != null){
        	emptyView.setVisibility(View.GONE);
        }
        // The provider spinner starts out non-clickable.
        cpSpinner.setClickable(false);
        if(typeSpinner != null)
            typeSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Also called from updateUIResource to reapply skin drawables. Any exception is printed and
     * swallowed, so a missing view leaves the spinners after it unstyled.
     */
    private void initSpinners(){
    	try
    	{
	        this.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
	        cpSpinner = (Spinner)mainLayout.findViewById(R.id.leftspinner);
	        cpSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.left_rank_spinner));
	        typeSpinner = (Spinner)mainLayout.findViewById(R.id.rightspinner);
	        typeSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_dropdown1));
	        timeSpinner = (Spinner)mainLayout.findViewById(R.id.timespinner);
	        timeSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_dropdown1));

	        LinearLayout spinnerLayout = (LinearLayout) mainLayout.findViewById(R.id.ranklist_view_layout1);
	        spinnerLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_navigation_background));
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    final void updateList()
    {

    	if(listView != null) listView.setFocusable(false);

        updateDivider();
        // The adapter is created once, on the first call that has items; later calls hand it the
        // new list instead.
        if( listAdapter == null && rankItems != null && rankItems.size() > 0){
            listAdapter = new RankCpAdapter(this, activity, rankItems, 1, 1);
        }else if(rankItems.size() > 0){
            listAdapter.setItems(rankItems, 1, 1);
        }
        
	// A total of zero resets paging to the first page and shows the empty view.
	if( totalCount == 0){
            if (itemViews != null && itemViews.size() > 0)
            {
            	itemViews.clear();
            }
            pageIndex = 1;
            appendingData = false;
            if( listView != null && emptyView != null){
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } 
        }else{
            if( listView != null){
                listView.setVisibility(View.VISIBLE); 
            }
            hideCancelView();
            if( emptyView != null)
            	emptyView.setVisibility(View.GONE);
            // The footer offers more items only while fewer items are loaded than the total and
            // fewer than 5 pages are in. For example, totalCount 45, 20 items and pageIndex 1 show
            // the footer. Removing before adding keeps at most one footer.
            if( rankItems != null && rankItems.size() > 0 && listView != null && footerView != null && totalCount > rankItems.size() && pageIndex < 5){
            	if( listView.getFooterViewsCount() > 0 )
            		listView.removeFooterView(footerView);
            	listView.addFooterView(footerView);
            }else if(listView != null && footerView != null && listView.getFooterViewsCount() > 0){
            	listView.removeFooterView(footerView);
            }
            // Appended pages only notify the adapter, so the list is not rebound. A fresh result
            // rebinds the adapter and drops the old row holders.
            if(appendingData){
            	if(listAdapter != null)
            		listAdapter.notifyDataSetChanged();
            	appendingData = false;
            }else{
                if (itemViews != null && itemViews.size() > 0)
                {
                	itemViews.clear();
                }
            	if(listView != null && listAdapter != null)
            		listView.setAdapter(listAdapter);
            }
            if(listView != null){
            	listView.setOnScrollListener(scrollListener);
            }
            
        }
    }

    /**
     * Rebuilds the provider ids and labels from rankGroups, skipping any group without cpInfo, id
     * or name. If cpId is set, the matching index (ignoring case) is selected; if it is not set,
     * the first provider is taken and cpId is set to it. If cpId is set but not in the list, index
     * 0 is selected and cpId is left as it was.
     */
    final void fillCpSpinner(){
    	try
   		{
	        int cpIndex = 0;
	
	        if(cpIds != null)
	            cpIds.clear();
	        if(cpLabels != null)
	            cpLabels.clear();
	        if( rankGroups != null && rankGroups.size() > 0){
	            for (int i = 0; i < rankGroups.size(); i++){
	            	if (cpIds != null && cpLabels != null){
                        if( (((CpRankInfo)rankGroups.get(i)).getCpInfo() != null)
                        		&& (((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpId() != null)
	              	             && (((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpName() != null) ){
	            		cpIds.add(((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpId());
	                    // Labels are cut to at most two characters. A shorter name is kept whole.
	                    String cpName = ((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpName();
	                    cpLabels.add(cpName.substring(0, Math.min(2, cpName.length())));
	                }
	            	}
	            }
	        }
            
	        if(cpSpinner != null){
	            cpSpinner.setFocusable(false);
	            cpSpinner.setPromptId(R.string.RankCp);
	        }
	        if(cpLabels != null){
	            cpAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_rank, cpLabels);
	        }
	        if( cpAdapter != null ){
	            cpAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	        }
	        if( cpSpinner != null && cpAdapter != null){
	            cpSpinner.setAdapter(cpAdapter);
	        }
	
	        if(!cpId.equalsIgnoreCase("") && cpIds != null && cpIds.size() > 0){
	            for (int i = 0; i < cpIds.size(); i++){
	                if (((String)cpIds.get(i)).equalsIgnoreCase(cpId)) {
	                    cpIndex = i;
	                    break;
	                }
	            }
	        }else if(cpIds != null && cpIds.size() > 0){
	            setCpId(((String)cpIds.get(0)));
	        }
	
	        // Selects without animation, then attaches a new RankCpSpinnerListener after the
	        // selection is made.
	        if( cpSpinner != null) cpSpinner.setSelection(cpIndex, false);
	        cpSpinner.setOnTouchListener(spinnerTouchListener);
	        cpSpinner.setOnItemSelectedListener(new RankCpSpinnerListener(this));

        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Collects the rank standards of the groups whose cpId matches the current one, using the name
     * as key and the value, cut to two characters, as label. Unlike the provider spinner,
     * rankStandardId is always written back from typeKeys. For example, a stored "x" that is not
     * among keys ["s1","s2"] becomes "s1".
     */
    final void fillTypeSpinner(){
    	try
    	{
	        int cpTypeIndex = 0;
	        if(typeKeys != null)
	            typeKeys.clear();
	        if(typeLabels != null)
	            typeLabels.clear();
	        if( rankGroups != null && rankGroups.size() > 0){
	            for (int i = 0; i < rankGroups.size(); i++){
	                if(((CpRankInfo)rankGroups.get(i)).getCpInfo() != null
	                		&& cpId.equalsIgnoreCase(((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpId())){
	                	if( ((CpRankInfo)rankGroups.get(i)).getRankStandards().size() > 0){
	                        for(int j = 0; j < ((CpRankInfo)rankGroups.get(i)).getRankStandards().size(); j++){
	                            if (typeKeys != null && typeLabels != null) {
	                            	if((((RankOption)((CpRankInfo)rankGroups.get(i)).getRankStandards().get(j)).getName() != null)
	                            	 && (((RankOption)((CpRankInfo)rankGroups.get(i)).getRankStandards().get(j)).getValue() != null)){
	    		            		typeKeys.add(((RankOption)((CpRankInfo)rankGroups.get(i)).getRankStandards().get(j)).getName());
	                                // Cut to at most two characters, like the cp labels; a shorter name is kept whole.
	                                String value = ((RankOption)((CpRankInfo)rankGroups.get(i)).getRankStandards().get(j)).getValue();
	                                typeLabels.add(value.substring(0, Math.min(2, value.length())));
	                            	} 
	                        	}
	                        }
	                    }
	                }
	            }
	        }
            
	        if(typeSpinner != null){
	            typeSpinner.setFocusable(false);
	            typeSpinner.setPromptId(R.string.RankCpType);
	        }
	        if(typeLabels != null){
	            typeAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_rank, typeLabels);
	            typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	        }
	        if( typeSpinner != null && typeAdapter != null){
	            typeSpinner.setAdapter(typeAdapter);
	        }
	
	        if(!rankStandardId.equalsIgnoreCase("") && typeKeys != null && typeKeys.size() > 0){
	            for (int i = 0; i < typeKeys.size(); i++){
	                if (typeKeys.get(i) != null && ((String)typeKeys.get(i)).equalsIgnoreCase(rankStandardId)) {
	                    cpTypeIndex = i;
	                    break;
	                }
	            }
	        }
	        // Nothing is written back when no standards were found, so rankStandardId keeps its
	        // old value.
	        if( typeKeys.size() > cpTypeIndex && typeKeys.get(cpTypeIndex) != null){
	            setRankStandardId(((String)typeKeys.get(cpTypeIndex)));
	        }
	
	        if(typeSpinner != null) typeSpinner.setSelection(cpTypeIndex, false);
	        typeSpinner.setOnTouchListener(spinnerTouchListener);
	        typeSpinner.setOnItemSelectedListener(new RankCategorySelectListener(this));
   		}catch(Exception e)
   		{
   			e.printStackTrace();
   		}
    }

    /**
     * Builds the rank-type keys and labels for the current cpId; these labels are kept whole. The
     * adapter is rebuilt only when rankGroups is non-empty, so otherwise the spinner keeps its old
     * adapter while timeKeys has been cleared.
     */
    final void fillTimeSpinner(){
    	try
    	{
	        int timeIndex = 0;
	
	        if(timeKeys != null)
	            timeKeys.clear();
	        if(timeLabels != null)
	            timeLabels.clear();
	        if( rankGroups != null && rankGroups.size() > 0){
	        	for(int i = 0; i < rankGroups.size(); i++){
	        		if( (((CpRankInfo)rankGroups.get(i)).getCpInfo() != null )
	        				&& (((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpId() != null) 
	        				&& cpId.equalsIgnoreCase(((CpRankInfo)rankGroups.get(i)).getCpInfo().getCpId())){
	                    for(int j = 0; j < ((CpRankInfo)rankGroups.get(i)).getRankTypes().size(); j++){
			            	if( (((RankKeyValue)((CpRankInfo)rankGroups.get(i)).getRankTypes().get(j)).getKey() != null)
	   	              	     && ((((RankKeyValue)((CpRankInfo)rankGroups.get(i)).getRankTypes().get(j)).getValue()!= null)) ){
	                        	timeKeys.add(((RankKeyValue)((CpRankInfo)rankGroups.get(i)).getRankTypes().get(j)).getKey());
	                        	timeLabels.add(((RankKeyValue)((CpRankInfo)rankGroups.get(i)).getRankTypes().get(j)).getValue());
	    	            }
	                    }
	        		}
	        	}
	            
		        if(timeSpinner != null){
		            timeSpinner.setFocusable(false);
		            timeSpinner.setPromptId(R.string.RankTime);
		        }
		        if(timeLabels != null){
		            timeAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_rank, timeLabels);
		        }
		        if( timeAdapter != null ){
		            timeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		        }
		        if( timeSpinner != null){
		            timeSpinner.setAdapter(timeAdapter);
		        }
	        }	
	        
	
	        // A set rankType selects its matching index; if none is set, the first key becomes
	        // rankType. A rankType absent from the list leaves index 0 selected and rankType
	        // unchanged.
	        if(!rankType.equalsIgnoreCase("") && timeKeys != null && timeKeys.size() > 0){
	            for (int i = 0; i < timeKeys.size(); i++){
	                if (((String)timeKeys.get(i)).equalsIgnoreCase(rankType)) {
	                    timeIndex = i;
	                    break;
	                }
	            }
	        }else if(timeKeys != null && timeKeys.size() > 0){
	            setRankType(((String)timeKeys.get(0)));
	        }
	
	        if(timeSpinner != null) timeSpinner.setSelection(timeIndex, false);
	        timeSpinner.setOnTouchListener(spinnerTouchListener);
	        timeSpinner.setOnItemSelectedListener(new RankSortSelectListener(this));
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Rebuilds the popup on every menu-key press. The menu code is 75 or 79 when logged in and 76
     * or 80 when logged out, depending on whether the skin mode is "default"; any other login
     * option keeps the previous code.
     */
    private void showPopupMenu(){
        menuPopup = null;
        switch (LoginManager.getLoginOption()){
            case OPTION_LOGIN:
            	if(ReaderPreferences.getSkinMode().equals("default"))
            	{
            		menuItemCode = 75;
            	}
            	else
            		menuItemCode = 79;
                break;
            case OPTION_LOGOUT:
            	if(ReaderPreferences.getSkinMode().equals("default"))
            	{
                  menuItemCode = 76;
            	}else
            		menuItemCode = 80;
                break;
            default:
                break;
        }
        menuConfig = new MenuConfig();
        menuConfig.loadMenuConfig(menuItemCode);
        menuPopup = new CenterMenuView(activity, menuConfig.getIconIds(), menuConfig.getTitleIds(), menuConfig.getItemIds() );
        menuPopup.setVisibility(View.VISIBLE);
        // Item 0 is enabled in both login states.
        switch (LoginManager.getLoginOption()){
        case OPTION_LOGIN:
        	menuPopup.enableItem(0);
            break;
        case OPTION_LOGOUT:
        	menuPopup.enableItem(0);
            break;
        default:
            break;
    }
        windowManager = activity.getWindowManager();
        menuPopup.setWindowManager(windowManager);
        // Popup window as wide as menuPopup.getScreenDimension(activity) reports, with wrapped
        // height, anchored bottom centre below.
        windowParams = new WindowManager.LayoutParams(
                menuPopup.getScreenDimension(activity),
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);
        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        menuPopup.setItemClickListener(popupClickListener);
    }

    /**
     * Only replaces a divider that already exists, using the skin colour at one pixel high.
     */
    private void updateDivider() {
        if (listView != null && listView.getDivider() != null) {
            listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
            listView.setDividerHeight(1);
        }
    }

    private void styleMoreView() {
        moreView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        TextView view = (TextView) moreView.findViewById(R.id.more);
        view.setText(R.string.more_content);
        view.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
    }

    /**
     * Created at field initialisation, so it already exists when the constructor calls
     * createMoreView.
     */
    protected View.OnClickListener moreClickListener = new RankLoadMoreListener(this);

    private AbsListView.OnScrollListener scrollListener = new RankScrollListener2(this);

    /**
     * When offline, it shows the message for error code "-2", clears the hints, stops the refresh
     * animation and sets needsInitialLoad so the next onResume tries again. Online, it requests
     * the provider group list with all parameters null.
     */
    public void loadRankData(boolean withDialog){
        if (!NetworkStateManager.getInstance(activity).isConnected()) {
            Toast.makeText(activity,
                    AppHelper.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            hideLoadingHint();
            hideLogionLoadingHintView();
            setContentLoading(false);
            needsInitialLoad = true;
            return;
        }

        if (pullRefreshing){
            // The hint is chosen before pullRefreshing is cleared below, so a pull-refresh shows
            // the plain hint only once.
            showLoadingHint(loadingHintView);
        } else {
            showLogionLoadingHintView(loadingHintView);
        }
        pullRefreshing = false;
        requesting = true;
        appendingData = false;
        pendingLoad = false;
        CpRankPresenter cpRankPresenter = new CpRankPresenter(activity, responseHandler);
        Bundle bundle = new Bundle();
        bundle.putString("cpId", null);
        bundle.putString("rankStandardId", null);
        bundle.putString("count", null);
        cpRankPresenter.sendRequestWithParams(bundle);
    }

    protected View.OnClickListener popupClickListener = new RankMenuClickListener(this);

    LoginCallback loginListener = new RankRecommendAction(this);

    /**
     * Receives the replies of both presenters, plus message 0 from onResume and -99 from onStop.
     */
    Handler responseHandler = new RankMainHandler(this);
    
    /**
     * One touch listener is shared by all three spinners.
     */
    private View.OnTouchListener spinnerTouchListener = new RankTouchListener(this);

    public View createMoreView(){
        LayoutInflater factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        moreView = (LinearLayout)factory.inflate(R.layout.rankmain_item_more, null);
        styleMoreView();
        moreView.setClickable(true);
        moreView.setFocusable(false);
        moreView.setOnClickListener(moreClickListener);
        return moreView;
    }

    /**
     * The value is passed straight to PullRefreshLayout.finishRefresh.
     */
    public void setContentLoading(boolean value) {
        if(rankListView != null) {
        	rankListView.finishRefresh(value);
        }
    }

    @Override
    public void pullRefreshStart() {
        // Must be set before refresh so that loadRankData picks the plain loading hint.
        pullRefreshing = true;
        this.refresh();
    }

	/**
	 * Resets to the first page and clears appending before the request, then lets the base class
	 * do its own refresh.
	 */
	@Override
    public void refresh() {
		appendingData = false;
		startIndex = 1;
		sendRequest();
		super.refresh();
    }

    @Override
    public void sendRequest() {
		loadRankData(false);
    }

    /**
     * Reapplies skin colours and drawables. Setting the adapter again before notifying redraws the
     * rows with the new skin. The null check on listeners covers the case after releaseViews.
     */
    @Override
	public void updateUIResource() {
		styleMoreView();
		updateDivider();
		initSpinners();
		if(listAdapter != null){
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}
		if(emptyView != null){
			emptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		}
		if(listeners != null){
			for(Object object : listeners){
				UiResourceUpdatable listener = (UiResourceUpdatable)object;
				if( listener != null) listener.updateUIResource();
			}
		}
	}

    /**
     * Level 1 restores cpId and refills the provider spinner, then restores the standard and type
     * without refilling their spinners. Levels 2 and 3 refill only their own spinner.
     */
    public void restoreSelection(){
        if( selectedLevel == 1){
        	setCpId(lastCpId);
        	fillCpSpinner();
        	setRankStandardId(lastRankStandardId);
        	setRankType(lastRankType);
        }else if(selectedLevel == 2){
        	setRankStandardId(lastRankStandardId);
        	fillTypeSpinner();
        	setRankType(lastRankType);
        }else if(selectedLevel == 3){
        	setRankType(lastRankType);
        	fillTimeSpinner();
        }else{
        	setCpId(lastCpId);
        	setRankStandardId(lastRankStandardId);
        	setRankType(lastRankType);
        }
    }

    public void releaseViews()
    {
    	// Cover images whose bitmap is not yet recycled are detached from their ImageView before
    	// the holders are dropped.
    	for(int i = 0; itemViews != null && i < itemViews.size(); i++){
    		BitmapDrawable drawable = ((BitmapDrawable)(((RankItemHolder) itemViews.get(i)).coverImage).getDrawable());
        	if( drawable != null && drawable.getBitmap() != null){
        		if( !((BitmapDrawable)(((RankItemHolder) itemViews.get(i)).coverImage).getDrawable()).getBitmap().isRecycled()){
                        Logger.debug(logTag, "clearDump");
	    			((RankItemHolder) itemViews.get(i)).coverImage.setImageBitmap(null);
	    		}
        	}
    		
    	}
    	// Detaching child views and setting viewsCleared makes the next onResume rebuild through
    	// responseHandler.
    	if( itemViews != null ){
	    	itemViews.clear();
	    	itemViews = null;
	    	removeAllViews();
	    	viewsCleared = true;
    	}
    	listeners = null;
    }

    /**
     * The menu key is consumed on both press and release; the popup is built on press and added to
     * the window only if it is not already attached. The back key first hides the login loading
     * hint.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                showPopupMenu();
                if(menuPopup.getParent() == null)
                	windowManager.addView(menuPopup, windowParams);
            }
            handled = true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	hideLogionLoadingHintView();
        	handled = super.dispatchKeyEvent(event);
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
       return false;
    }

    /**
     * cacheMap is cleared on every resume. A pending initial load fetches the group list;
     * otherwise, views released earlier are rebuilt by sending message 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        cacheMap.clear();
        hideLogionLoadingHintView();
        if( needsInitialLoad ){
            requesting = true;
            loadRankData(false);
        }else if(viewsCleared){
        	appendingData = false;
        	showLogionLoadingHintView(loadingHintView);
        	responseHandler.sendEmptyMessage(0);
        }
    }

     @Override
    public void onStop() {
       // Skipped while needsInitialLoad is still true.
       if( !needsInitialLoad ){
    	   responseHandler.sendEmptyMessage(-99);
       }
    }

     /**
      * Ignores the result and always reports it handled.
      */
     @Override
    public synchronized boolean handleResult(int result) {
        return true;
    }

     @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {

     }

     @Override
    public void onNothingSelected(AdapterView parent) {

     }

 	/**
 	 * While pullToLoadEnabled is set, a release more than one twentieth of the screen height above
 	 * the touch-down point loads the next page. For example, a 1920 px screen needs a swipe over
 	 * 96 px.
 	 */
 	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
 		if(pullToLoadEnabled){
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	            touchStartY = event.getY();
	        }else if(event.getAction() == MotionEvent.ACTION_UP){
	            // 上滑超过屏幕高度的 1/20 时加载下一页
	            if( touchStartY-event.getY() > (getResources().getDisplayMetrics().heightPixels / 20.0) 
	            		&& rankItems != null && rankItems.size() < totalCount 
	            				&& pageIndex < 5)
				{
					// Derives the first item of the next page: pageIndex 2 with pageSize 20 gives
					// 41.
					startIndex = pageIndex * pageSize + 1;
					requesting = true;
					pendingLoad = false;
					loadingMore = false;
					showLoadingHint(loadingHintView);
					// Sends no request while a previous page is still appending; setting the flag
					// afterwards blocks repeats until updateList clears it.
					if (!appendingData)
					{
						CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(activity, responseHandler);
						Bundle bundle = new Bundle();
						bundle.putString("cpId", cpId);
						bundle.putString("rankStandardId", rankStandardId);
						bundle.putString("rankType", rankType);
						bundle.putString("start", Integer.toString(startIndex));
						bundle.putString("count", "20");
						cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
					}
					appendingData = true;
	            }
	        }
 		}
        // Reset on every release so the next gesture starts fresh; the event always continues to
        // the base class.
        if( event.getAction() == MotionEvent.ACTION_UP)
            touchStartY = 0;
		return super.dispatchTouchEvent(event);
	}

     @Override
    public void onDestroy() {
    	if( menuPopup != null ){
    		menuPopup.release();
    		menuPopup = null;
    	}
        if(menuConfig != null){
        	menuConfig.clear();
        	menuConfig = null;
        }
        // Also clears the static URI cache shared by every instance.
        clearUriCache();
    }
     
     /**
      * Hint callback passed to the show-hint calls in loadRankData, onResume and
      * dispatchTouchEvent.
      */
     VoidCallback loadingHintView = new RankMenuCallback(this);
}
