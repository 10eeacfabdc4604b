/*
 * Shows a paged ranking list filtered by three spinners: a left category or rank type, a right
 * sub-catalog, and a time range. onCreate reads intent extras into rankType, selectedTime and
 * channelId. onResume calls loadRankData while needsReload is set, and loadRankData sends a
 * metadata request whose reply reaches responseHandler. The fill*Spinner methods rebuild the
 * spinners from catalogItems, typeGroups and timeItems. requestRank asks for one page of pageSize
 * rows from a 1-based start. updateLayout then shows rankItems, or the empty view when totalCount
 * is 0. Further pages come from the footer "more" view, the scroll listener or an upward drag in
 * dispatchTouchEvent.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.RankMetadataPresenter;
import com.obletec.bplusc.presenter.SpecifiedRankPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.listeningbook.TextViewMultilineEllipse;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class RankMore extends CMActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Used both as the "count" of every rank request and as the page stride when the next start
	 * index is computed.
	 */
	private  final int  pageSize = 20;//一个扩展包的大小
	private  final int  pageLimit = 5;
	private  final  String logTag = "RankMore";
	/**
	 * Mode code passed to RankAdapter on creation and on every updateItems call.
	 */
	private static final int RANK_MORE = 1;
	private boolean backPressed;
	int active;
	/**
	 * 1-based position of the first row requested. dispatchTouchEvent sets it to pageIndex *
	 * pageSize + 1, so with pageIndex 2 the next request starts at row 41.
	 */
	int startIndex = 1;// 表示获取列表中的榜单条目的起始位置，默认值是1
	int pageIndex = 1; // 一个扩展包的索引，默认从第1个包开始读。
	boolean footerShown = true;
	boolean initialized = true;
	boolean retried = false;// 空应答已重发过一次
	boolean reloading = false;// 从重新加载界面发起的载入

	int loadStep = 0;// 恢复选择的步骤：1 重新加载左边的Spinner，2 重新加载右边的Spinner，3 重新加载时间Spinner

	RankItemData itemData;
	/**
	 * Raw lists read through casts: catalogItems holds RankCatalogItem, typeGroups holds
	 * RankTypeGroup, timeItems holds RankKeyValue, and rankItems is what RankAdapter displays.
	 */
	ArrayList rankItems, catalogItems, typeGroups, timeItems;
	/**
	 * Each values list runs parallel to its labels list, so spinner position i shows labels[i] and
	 * stands for values[i]. The fill methods clear and refill these same list objects rather than
	 * replacing them.
	 */
	ArrayList leftValues, rightValues, timeValues;
	private ArrayList leftLabels, rightLabels, timeLabels;
	String savedLeftValue = "";//上一次选中的左边值
	String savedRightValue = "";//上一次选中的右边值
	String savedTime = "";//上一次选中的时间
	private Spinner leftSpinner, rightSpinner, timeSpinner;
	private ArrayAdapter leftAdapter, rightAdapter, timeAdapter;
	private LinearLayout spinnerLeft, spinnerRight;
	private LinearLayout spinnerLeft1, spinnerRight1, spinnerMid;
	private TextView pageTitle;
	RankAdapter adapter;
	boolean loading = false;
	boolean loadMoreRequested = false;
	/**
	 * Set when the device is offline in loadRankData; onResume keeps retrying the metadata load
	 * while it is true. Its initial true makes the first onResume do the first load.
	 */
	boolean needsReload = true; 
	/**
	 * True while a next-page request is outstanding. It stops dispatchTouchEvent from sending a
	 * second request, and it makes updateLayout call notifyDataSetChanged instead of setting the
	 * adapter again.
	 */
	boolean adapterDirty = false; 
	boolean loadingMore = false; 
	boolean pullToLoadEnabled = false; 
	ListView listView;
	private View footerView;
	/**
	 * Shared across instances. Set in onCreate and cleared in onDestroy only when it still points
	 * at the instance being destroyed. The presenters use it as their context.
	 */
	static RankMore instance;
	private TextView emptyView;
	/**
	 * Row total reported by the server, as read by parseTotalCount; 0 switches updateLayout to the
	 * empty view.
	 */
	int totalCount = 0;
	/**
	 * Value of the left spinner: a catalog id, a rank type group id, or the marker
	 * "Classification", which means the right spinner's value picks the catalog.
	 */
	String rankType = "";
	private String tabRankType = "";
	private float touchStartY = 0f;
	String resultKey = null;

	String rightValue = "";
	String selectedTime = "";

	/**
	 * Defaults to "1" and is replaced by the "tab_type" extra. It is sent as channelID in the
	 * metadata request and as catalogId when rankType names a type group.
	 */
	String channelId = "1";
	String extraParam = "";

	private String blockName = "";
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	CenterMenuView centerMenu;
	private int menuItemCode = 0;

	LoginCallback loginCallback = new OpenCommentIssueAction(this);
	private MenuConfig menuConfig;

	private  Button cancelButton;
	private TextView loadingCancelText = null;
	ModelessDialogHolder dialogHolder;
	TextViewMultilineEllipse ellipseView;
	/**
	 * Replaces the whole content view with the reload layout, so the list and spinner views bound
	 * by initViews are no longer on screen. RetryClickListener handles the reload button.
	 */
	final void showLoadingCancel() { // 提示过渡
		this.setContentView(R.layout.loading_data_cancel_view);// 载入重新加载布局
		loadingCancelText = (TextView) this.findViewById(R.id.loading_data_cancel_view2);
		cancelButton = (Button) this.findViewById(R.id.loading_data_cancel_button);// 重新加载按钮
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new RetryClickListener(this));//重新加载
	}
	
	/**
	 * Reads the text of the first totalRecordCount node. A null response, no such node or null
	 * text gives 0. Text that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	int parseTotalCount(XmlDocument response) {
		int total = 0;
		if (response != null) {
			String nodeKey = "Response.GetSpecifiedRankRsp.totalRecordCount";
			ArrayList nodes = response.getNodes(nodeKey);// 数据量
			total = nodes != null && nodes.size() > 0 && ((XmlElement) nodes.get(0)).getText() != null ? Integer.parseInt(((XmlElement) nodes
					.get(0)).getText()) : 0;
		}
		return total;
	}
	/**
	 * Classifies key case-insensitively. A catalog item with that id yields "1" when its type is
	 * "1" and "2" for any other type, including null; otherwise a matching type group id yields
	 * "RANKTYPE"; anything else yields "Classification". Catalog items are checked first, so an id
	 * present in both lists counts as a catalog. Example: key "7" with a catalog item id "7" of
	 * type "2" gives "2".
	 */
	final String resolveType(String key, ArrayList items, ArrayList typeGroups) {
		int i = 0;
		if (items != null && items.size() > 0) {
			for (i = 0; i < items.size(); i++) {
				if (((RankCatalogItem) items.get(i)).getId() != null && key.equalsIgnoreCase(((RankCatalogItem) items.get(i)).getId())) {
					return (((RankCatalogItem) items.get(i)).getType() != null && ((RankCatalogItem) items.get(i)).getType().equalsIgnoreCase("1")) ? "1"
							: "2";
				}
			}
		}

		if (typeGroups != null && typeGroups.size() > 0) {
			for (i = 0; i < typeGroups.size(); i++) {
				if (((RankTypeGroup) typeGroups.get(i)).getId() != null &&
						key.equalsIgnoreCase(((RankTypeGroup) typeGroups.get(i)).getId())) {
					return "RANKTYPE";
				}
			}
		}
		return "Classification";
	}
	/**
	 * Builds "parameter_id_time", where id is the rank type, or the right value for
	 * "Classification"; page 1 gets an extra "_null" suffix. Example: ("1", "3", x, "T", 1) gives
	 * "1_3_T_null", and page 2 gives "1_3_T". The key is also stored in resultKey.
	 */
	String buildCacheKey(String mRankType, String mRightValue,
			String mRankTimeID, int pageIndex,String parameter) {
		Logger.info("RankMore", "mSpinnerLeftValue: " + mRankType
				+ "  mSpinnerRightValue: " + mRightValue + " RankTimeID: " + mRankTimeID);

		if (!mRankType.equalsIgnoreCase("Classification")) {
			if (pageIndex == 1) {//第一页
				resultKey = parameter + "_" + mRankType + "_" + mRankTimeID + "_"+ "null";
			}else{
				resultKey = parameter + "_" + mRankType + "_" + mRankTimeID;
			}
		} else {//分类时使用右边的值
			if (pageIndex == 1) {
				resultKey = parameter + "_" + mRightValue + "_" + mRankTimeID + "_"+ "null";
			}else{
				resultKey = parameter + "_" + mRightValue + "_" + mRankTimeID;
			}
		}

		return resultKey;
	}
	/**
	 * Picks one of three request forms, each asking for pageSize rows from start. "Classification"
	 * with a right value sends catalogId = right value and an empty rankType. A rank type matching
	 * a group id sends catalogId = channelId and rankType = that id. Otherwise, when any catalog
	 * items exist, it sends catalogId = the rank type. The result arrives on responseHandler. The
	 * method returns true on every path, including when no request is sent.
	 */
	final boolean requestRank(String mRankType, String mRightValue, String mRankTimeID,
			boolean loadMoreRequested,ArrayList typeGroups, ArrayList catalogItems,String channelId,String extraParam,int start) {
		if (mRankType.equalsIgnoreCase("Classification") && mRightValue != null) {
			SpecifiedRankPresenter presenter = new SpecifiedRankPresenter(instance,responseHandler);
				Bundle bundle = new Bundle();
				bundle.putString("catalogId", mRightValue);
				bundle.putString("rankType", "");
				bundle.putString("rankTime", mRankTimeID);
				bundle.putInt("start", start);
				bundle.putInt("count", pageSize);
				presenter.sendRequestWithParams(bundle);
				return true;
		} else {
			if (typeGroups != null && typeGroups.size() > 0) {
				for (int i = 0; i < typeGroups.size(); i++) {
					if (((RankTypeGroup) typeGroups.get(i)).getId() != null&&mRankType.equalsIgnoreCase(((RankTypeGroup) typeGroups.get(i)).getId())) {
						SpecifiedRankPresenter presenter = new SpecifiedRankPresenter(instance,responseHandler);
							Bundle bundle = new Bundle();
							bundle.putString("catalogId", channelId);
							bundle.putString("rankType", mRankType);
							bundle.putString("rankTime", mRankTimeID);
							bundle.putInt("start", start);
							bundle.putInt("count", pageSize);
							presenter.sendRequestWithParams(bundle);
						return true;
					}
				}
			}
			if (catalogItems != null &&catalogItems.size() > 0) {
				SpecifiedRankPresenter presenter = new SpecifiedRankPresenter(instance,responseHandler);
					Bundle bundle = new Bundle();
					bundle.putString("catalogId", mRankType);
					bundle.putString("rankType", "");
					bundle.putString("rankTime", mRankTimeID);
					bundle.putInt("start", start);
					bundle.putInt("count", pageSize);
					presenter.sendRequestWithParams(bundle);
					
			}
		}
		return true;
	}
	/**
	 * Builds the footer placed under the list when more rows exist. onCreate calls it after all
	 * field initializers have run, so moreClickListener is already assigned when it is attached
	 * here.
	 */
	public View createMoreView() {
		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.rankmain_item_more, null);
		((TextView) linearLayout.findViewById(R.id.more)).setText(R.string.more_content);
		linearLayout.setClickable(true);
		linearLayout.setFocusable(false);
		linearLayout.setOnClickListener(moreClickListener);
		return linearLayout;
	}
	protected View.OnClickListener moreClickListener = new LoadMoreClickListener(this);//more的点击事件
	private AbsListView.OnScrollListener scrollListener = new RankScrollListener(this);


	/**
	 * Clears adapterDirty before reloading, so the next updateLayout sets the adapter again
	 * instead of only notifying it.
	 */
	final void refresh() {
		adapterDirty = false;
		loadData();//加载数据
	}
	/**
	 * Builds a new CenterMenuView on every menu key press. The menu config code is 42 when logged
	 * in and 43 when logged out; any other login option keeps the previous code, which starts at
	 * 0. The window params set the menu's width, wrap its height and center it as an application
	 * panel. dispatchKeyEvent attaches the view afterwards.
	 */
	private void showPopupMenu() {
		centerMenu = null;
		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			this.menuItemCode = 42;
			break;
		case OPTION_LOGOUT:
			this.menuItemCode = 43;
			break;
		}

		menuConfig = new MenuConfig();
		menuConfig.loadMenuConfig(menuItemCode);

		centerMenu = new CenterMenuView(this, menuConfig.getIconIds(), menuConfig.getTitleIds(), menuConfig.getItemIds());
		centerMenu.setVisibility(View.VISIBLE);

		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			centerMenu.enableItem(0);
			break;
		case OPTION_LOGOUT:
			centerMenu.enableItem(0);
			break;
		}

		windowManager = getWindowManager();
		centerMenu.setWindowManager(windowManager);

		windowParams = new WindowManager.LayoutParams(centerMenu.getScreenDimension(this), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);
		windowParams.gravity = Gravity.CENTER;

		centerMenu.setItemClickListener(popupItemClickListener);
	}
	
	protected View.OnClickListener popupItemClickListener = new RankToolbarClickListener(this);

	/**
	 * Sets the list layout, binds the list, spinner and title views, and applies skin drawables
	 * and colors. The right spinner stays hidden until updateLayout shows it for "Classification".
	 */
	final void initViews() {
		this.setContentView(R.layout.rank_main_list);

		emptyView = (TextView) this.findViewById(R.id.loading_data_empty_view1);
		emptyView.setVisibility(View.GONE);

		// 初始化listview
		listView = (ListView) findViewById(R.id.rank_detail_list);
		emptyView = (TextView) this.findViewById(R.id.loading_data_empty_view1);

		leftSpinner = (Spinner) this.findViewById(R.id.leftspinner);
		spinnerLeft = (LinearLayout) this.findViewById(R.id.spinnerLeft);
		spinnerRight = (LinearLayout) this.findViewById(R.id.spinnerRight);
		spinnerLeft1 = (LinearLayout) this.findViewById(R.id.spinnerLeft1);
		spinnerRight1 = (LinearLayout) this.findViewById(R.id.spinnerRight1);
		spinnerMid = (LinearLayout) this.findViewById(R.id.spinnerMid);
		rightSpinner = (Spinner) this.findViewById(R.id.rightspinner);
		rightSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_dropdown1));

		timeSpinner = (Spinner) this.findViewById(R.id.timespinner);
		timeSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_dropdown1));
		pageTitle = (TextView) this.findViewById(R.id.rank_other_page_title);
		pageTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
		pageTitle.setTextColor(SkinManager.getColor(R.color.white));

		rightSpinner.setVisibility(View.GONE);

	}
	/**
	 * The flag lets updateLayout call this on every refresh while registering only once. onDestroy
	 * unregisters and resets the flag.
	 */
	private void registerSkinReceiver() {
		if (skinReceiverRegistered) {
			return;
		}
		IntentFilter skinIntentFilter = new IntentFilter("SKIN_SWITCH_BROADCAST");
		registerReceiver(rankRefreshReceiver, skinIntentFilter);
		skinReceiverRegistered = true;
	}
	private BroadcastReceiver rankRefreshReceiver = new RankRefreshReceiver(this);
	private boolean skinReceiverRegistered = false;

	/**
	 * Shows the current data. It resets the spinner rows to the default layout and creates or
	 * refreshes the adapter from rankItems. The time spinner is disabled for rank types "9" and
	 * "10" or when only one time value exists. The view then switches between the empty view and
	 * the list, depending on totalCount.
	 */
	final void updateLayout() {
		registerSkinReceiver();
		listView.setFocusable(false);
		if (listView.getDivider() != null) {
			listView.setDivider(null);	
		}
		rightSpinner.setVisibility(View.GONE);
		spinnerLeft.setVisibility(View.GONE);
		spinnerRight.setVisibility(View.GONE);

		spinnerLeft1.setVisibility(View.VISIBLE);
		spinnerRight1.setVisibility(View.VISIBLE);
		spinnerMid.setVisibility(View.VISIBLE);

		timeSpinner.setClickable(true);
		timeSpinner.setEnabled(true);
		timeSpinner.setVisibility(View.VISIBLE);
		if (adapter == null && rankItems != null) {
			adapter = new RankAdapter(this, this, rankItems, RANK_MORE, 1);
		} else if (adapter != null && rankItems != null) {
			adapter.updateItems(rankItems, RANK_MORE, 1);
		}

		if (rankType.equalsIgnoreCase("9") || rankType.equalsIgnoreCase("10")) {
			timeSpinner.setEnabled(false);
		} else if (timeValues != null) {
			if (timeValues.size() == 1) {
				timeSpinner.setEnabled(false);
			}
		}

		if (totalCount == 0) {
			totalCount = 0;
			// An empty result resets paging to the first page and clears adapterDirty, so the next
			// load starts again at row 1.
			pageIndex = 1;// 获取到了空的列表，就直接set这些值。
			adapterDirty = false;
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (rankType != null && rankType.equalsIgnoreCase("Classification")) {
				rightSpinner.setVisibility(View.VISIBLE);
				spinnerLeft1.setVisibility(View.GONE);
				spinnerRight1.setVisibility(View.GONE);
				spinnerMid.setVisibility(View.GONE);
			}

		} else {// 不为0的情况下面
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			if (!rankType.equalsIgnoreCase("Classification")) {
				// Rank type "1" hides the time spinner and all the spinner rows.
				if (rankType.equals("1")) {// 隐藏时间Spinner
					timeSpinner.setVisibility(View.GONE);
					spinnerLeft.setVisibility(View.INVISIBLE);
					spinnerRight.setVisibility(View.INVISIBLE);
					spinnerLeft1.setVisibility(View.GONE);
					spinnerRight1.setVisibility(View.GONE);
					spinnerMid.setVisibility(View.GONE);
				}
			} else {// 分类榜单。
				rightSpinner.setVisibility(View.VISIBLE);
				spinnerLeft1.setVisibility(View.GONE);
				spinnerRight1.setVisibility(View.GONE);
				spinnerMid.setVisibility(View.GONE);
			}

			// The footer is first removed and then re-added, so the list never carries it twice.
			// Example: totalCount 45 with 20 rows loaded shows "more", while 45 of 45 loaded
			// removes it.
			if (rankItems != null && rankItems.size() > 0 && totalCount > rankItems.size()) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				listView.addFooterView(footerView);// 添加more-view
			} else if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}

			// After a next-page response the adapter already holds the grown list, so only a
			// change notification is sent.
			if (adapterDirty && adapter != null) {
				adapter.notifyDataSetChanged();// 进入下一页之后adapter更新数据源
				adapterDirty = false;
			} else if (adapter != null) {
				listView.setAdapter(adapter);
			}
			listView.setOnScrollListener(scrollListener);
			// blockName comes from the "blockName" intent extra; a missing extra hides the title
			// bar.
			if (blockName != null) {
				pageTitle.setVisibility(View.VISIBLE);
				pageTitle.setText(blockName);
			} else {
				pageTitle.setVisibility(View.GONE);
			}

		}
	}

	private boolean useShortCode(String aCode) {
		return true;
	}
	
	/** Builds the list screen the first time, or again after clearItems. */
	final void initViewsOnce() {
		if (listView == null) {
			initViews();
		}
	}

	/** Drops the list screen, so the next page builds it again. */
	final void clearItems() {
		listView = null;
	}

	/**
	 * Full reload path: fetches the rank metadata again instead of fetching a further page.
	 */
	public void loadData() {
		loadRankData(false);
	}

	/**
	 * Rebuilds the left spinner: first catalog items of type "1", then every type group, then a
	 * single "Classification" entry if any catalog item has type "2". Labels keep the first two
	 * characters of each name, so names need at least two characters. Any exception is printed and
	 * ends the setup early.
	 */
	final void fillLeftSpinner() {
		boolean hasclassification = false;
		try {
			if (leftValues != null) {
				leftValues.clear();
			}
			if (leftLabels != null) {
				leftLabels.clear();
			}
			if (catalogItems != null && catalogItems.size() > 0) {
				for (int i = 0; i < catalogItems.size(); i++) {
					if (((RankCatalogItem) catalogItems.get(i)).getType() != null && ((RankCatalogItem) catalogItems.get(i)).getType().equalsIgnoreCase("1")) {
						if (leftValues != null && leftLabels != null&& ((RankCatalogItem) catalogItems.get(i)).getId() != null&& ((RankCatalogItem) catalogItems.get(i)).getName() != null) {
							leftValues.add(((RankCatalogItem) catalogItems.get(i)).getId());
							leftLabels.add(((RankCatalogItem) catalogItems.get(i)).getName().substring(0, 2));
						}
					} 
					if(((RankCatalogItem) catalogItems.get(i)).getType() != null && ((RankCatalogItem) catalogItems.get(i)).getType().equalsIgnoreCase("2")){
						hasclassification = true;
					}
				}
			}
			if (typeGroups != null && typeGroups.size() > 0) {
				for (int i = 0; i < typeGroups.size(); i++) {
					if (leftValues != null && leftLabels != null&& ((RankTypeGroup) typeGroups.get(i)).getId() != null && ((RankTypeGroup) typeGroups.get(i)).getName() != null) {
						leftValues.add(((RankTypeGroup) typeGroups.get(i)).getId());
						if (useShortCode(((RankTypeGroup) typeGroups.get(i)).getId())) {
							leftLabels.add(((RankTypeGroup) typeGroups.get(i)).getName().substring(0, 2));
						} else {
							leftLabels.add(((RankTypeGroup) typeGroups.get(i)).getName().substring(4, 6));
						}
					}
				}
			}
			if(hasclassification&&leftValues != null&& leftLabels != null){
				leftValues.add("Classification");
				leftLabels.add(getString(R.string.categories_page_name));
			}
			if (leftSpinner != null) {//设置这个spinner焦点
				leftSpinner.setFocusable(false);
				leftSpinner.setPromptId(R.string.RankSecType);
			}

			leftAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank, leftLabels);
			leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			leftSpinner.setAdapter(leftAdapter);

			// Selects the entry whose value equals rankType, ignoring case, or the first entry
			// when none does. The listener is attached after the selection is set.
			int pos = 0;
			if (leftValues != null && leftValues.size() > 0) {
				for (int i = 0; i < leftValues.size(); i++) {
					if (leftValues.get(i)!=null&&((String) leftValues.get(i)).equalsIgnoreCase(rankType)) {
						pos = i;
						break;
					}
				}
			}
			leftSpinner.setSelection(pos, false);
			leftSpinner.setOnTouchListener(spinnerTouchListener);//设置触摸事件
			leftSpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}
	private View.OnTouchListener spinnerTouchListener = new RankMoreTouchListener(this);


	/**
	 * Rebuilds the right spinner from catalog items of type "2". It selects the entry equal to
	 * rightValue, or the first entry, and writes that value back through setRightValue. When the
	 * list is non-empty, rightValue therefore names an entry that exists.
	 */
	final void fillRightSpinner() {
		try {
			if (rightValues != null) {
				rightValues.clear();
			}
			if (rightLabels != null) {
				rightLabels.clear();
			}

			if (catalogItems != null && catalogItems.size() > 0) {
				for (int i = 0; i < catalogItems.size(); i++) {
					if (rightValues != null && rightLabels != null && ((RankCatalogItem) catalogItems.get(i)).getType() != null
							&& ((RankCatalogItem) catalogItems.get(i)).getType().equalsIgnoreCase("2")) {
						rightValues.add(((RankCatalogItem) catalogItems.get(i)).getId());
						rightLabels.add(((RankCatalogItem) catalogItems.get(i)).getName().substring(0, 2));
					}
				}
			}
			rightSpinner.setFocusable(false);
			if (rightLabels != null) {
				rightAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank, rightLabels);
			}

			if (rightAdapter != null && rightSpinner != null) {
				rightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				rightSpinner.setAdapter(rightAdapter);
			}

			int pos = 0;
			if (rightValues != null && rightValues.size() > 0) {
				for (int i = 0; i < rightValues.size(); i++) {
					if (((String) rightValues.get(i)).equalsIgnoreCase(rightValue)) {
						pos = i;
						break;
					}
				}
			}
			if(rightValues != null && rightValues.size() > 0){
				setRightValue((String) rightValues.get(pos));
			}
			rightSpinner.setSelection(pos, false);
			rightSpinner.setOnTouchListener(spinnerTouchListener);
			rightSpinner.setOnItemSelectedListener(new SubCategorySpinnerListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}
	/**
	 * Takes the time options from the matching type group's items when resolveType says
	 * "RANKTYPE", and from the shared timeItems otherwise. Example: rankType "4" naming a group
	 * with two items gives two entries, the normal layout and an enabled spinner.
	 */
	final void fillTimeSpinner() {
		try {
			if (timeValues != null) {
				timeValues.clear();
			}
			if (timeLabels != null) {
				timeLabels.clear();
			}

			if (resolveType(rankType, catalogItems, typeGroups).equals("RANKTYPE")) {
				if (typeGroups != null && typeGroups.size() > 0) {
					for (int j = 0; j < typeGroups.size(); j++) {
						if (rankType.equalsIgnoreCase(((RankTypeGroup) typeGroups.get(j)).getId())&& ((RankTypeGroup) typeGroups.get(j)).getItems()!= null && ((RankTypeGroup) typeGroups.get(j)).getItems().size() > 0) {
							for (int k = 0; k < ((RankTypeGroup) typeGroups.get(j)).getItems().size(); k++) {
								if (timeValues != null&& timeLabels != null&& ((RankKeyValue) ((RankTypeGroup) typeGroups.get(j)).getItems().get(k)).getKey() != null&& ((RankKeyValue) ((RankTypeGroup) typeGroups.get(j)).getItems().get(k)).getValue() != null) {
									timeValues.add(((RankKeyValue) ((RankTypeGroup) typeGroups.get(j)).getItems().get(k)).getKey());
									timeLabels.add(((RankKeyValue) ((RankTypeGroup) typeGroups.get(j)).getItems().get(k)).getValue());
								}
							}
						}
					}
				}

			} else {
				if (rankType != null && timeItems != null && timeItems.size() > 0) {
					for (int i = 0; i < timeItems.size(); i++) {
						if (timeValues != null && timeLabels != null&& ((RankKeyValue) timeItems.get(i)).getKey() != null && ((RankKeyValue) timeItems.get(i)).getValue() != null) {
							timeValues.add(((RankKeyValue) timeItems.get(i)).getKey());
							timeLabels.add(((RankKeyValue) timeItems.get(i)).getValue());
						}
					}
				}
			}
			if (timeSpinner != null) {
				timeSpinner.setFocusable(false);
				timeSpinner.setPromptId(R.string.RankTime);
			}
			
			
			// The "_up" item layout is used whenever the time spinner cannot change: rank types
			// "9" and "10", one value, or none. This matches where updateLayout disables the
			// spinner.
			if (rankType.equalsIgnoreCase("9") || rankType.equalsIgnoreCase("10")) {
				timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_up, timeLabels);
			} else if (timeValues != null && timeValues.size() > 0) {
				if (timeValues.size() == 1) {
					timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_up, timeLabels);
				} else {
					timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank, timeLabels);
				}
			} else {
				timeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_rank_up, timeLabels);
			}

			if (timeAdapter != null && timeSpinner != null) {
				timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				timeSpinner.setAdapter(timeAdapter);
			}
			// As with the right spinner, selects selectedTime when it is listed, else the first
			// value, and stores the chosen key back so later requests send a time that exists.
			int pos = 0;
			if(timeValues != null && timeValues.size() > 0){
				for (int i = 0; i < timeValues.size(); i++) {
					if (((String) timeValues.get(i)).equalsIgnoreCase(selectedTime)) {
						pos = i;
						break;
					}
				}
			}
			
			if(timeValues != null && timeValues.size() > 0){
				setSelectedTime((String) timeValues.get(pos));
			}
			
			if(timeSpinner != null){
				timeSpinner.setSelection(pos, false);
			}
			timeSpinner.setOnTouchListener(spinnerTouchListener);
			timeSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info(logTag, "e:"+e.toString());
		}
	}
	
	/**
	 * Returns a time key that belongs to the given type. A null key becomes the first key of the
	 * shared times for catalog types, or the first item key of the matching group. A given key is
	 * kept when that list contains it, ignoring case, and is otherwise replaced by the list's
	 * first key. Example: group items "a","b" with key "B" returns "B" unchanged. The last line
	 * falls back to the first shared time, so times must be non-empty.
	 */
	public String resolveTimeKey(String type, String timeKey, ArrayList catalogs, ArrayList groups, ArrayList times) {
		if (timeKey == null) {
			if (resolveType(type, catalogs, groups).equalsIgnoreCase("1") || resolveType(type, catalogs, groups).equalsIgnoreCase("2") && times != null
					&& times.size() > 0 && ((RankKeyValue) times.get(0)).getKey() != null) {
				timeKey = ((RankKeyValue) times.get(0)).getKey();
				return timeKey;
			}
			for (int i = 0; i < groups.size(); i++) {
				if (((RankTypeGroup) groups.get(i)).getId() != null && type.equalsIgnoreCase(((RankTypeGroup) groups.get(i)).getId())
						&& ((RankTypeGroup) groups.get(i)).getItems() != null && ((RankTypeGroup) groups.get(i)).getItems().size() > 0) {
					timeKey = ((RankKeyValue) ((RankTypeGroup) groups.get(i)).getItems().get(0)).getKey();
					return timeKey;
				}
			}
		} else {
			if (resolveType(type, catalogs, groups).equalsIgnoreCase("1") || resolveType(type, catalogs, groups).equalsIgnoreCase("2")) {
				for (int i = 0; i < times.size(); i++) {
					if (((RankKeyValue) times.get(i)).getKey() != null && timeKey.equalsIgnoreCase(((RankKeyValue) times.get(i)).getKey())) {
						return timeKey;
					}
				}
				timeKey = ((RankKeyValue) times.get(0)).getKey();
				return timeKey;
			}
			if (groups != null && groups.size() > 0) {
				for (int i = 0; i < groups.size(); i++) {
					if (((RankTypeGroup) groups.get(i)).getId() != null && type.equalsIgnoreCase(((RankTypeGroup) groups.get(i)).getId())
							&& ((RankTypeGroup) groups.get(i)).getItems() != null && ((RankTypeGroup) groups.get(i)).getItems().size() > 0) {
						for (int k = 0; k < ((RankTypeGroup) groups.get(i)).getItems().size(); k++) {
							if (((RankKeyValue) ((RankTypeGroup) groups.get(i)).getItems().get(k)).getKey() != null
									&& timeKey.equalsIgnoreCase(((RankKeyValue) ((RankTypeGroup) groups.get(i)).getItems().get(k)).getKey())) {
								return timeKey;
							}
						}
						timeKey = ((RankKeyValue) ((RankTypeGroup) groups.get(i)).getItems().get(0)).getKey();
						return timeKey;
					}
				}
			}
		}
		timeKey = ((RankKeyValue) times.get(0)).getKey();
		return timeKey;
	}

	/**
	 * Puts back the values saved before a reload. loadStep 1, 2 or 3 also refills the left, right
	 * or time spinner; any other step only restores the three values.
	 */
	public void restoreSelection() {
		if (loadStep == 1) {
			setLeftValue(savedLeftValue);
			this.fillLeftSpinner();
			setSelectedTime(savedTime);
		} else if (loadStep == 2) {
			setRightValue(savedRightValue);
			this.fillRightSpinner();
			setSelectedTime(savedTime);
		}else if (loadStep == 3) {
			setSelectedTime(savedTime);
			this.fillTimeSpinner();
		} else {
			setLeftValue(savedLeftValue);
			setRightValue(savedRightValue);
			setSelectedTime(savedTime);
		}
	}
	
	/**
	 * This setter, like setRightValue and setSelectedTime, ignores null, so a missing value keeps
	 * the previous selection.
	 */
	public void setLeftValue(String value) {
		if (value != null) {
			rankType = value;
		}
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	public void setRightValue(String value) {
		if (value != null) {
			rightValue = value;
		}
	}

	public void setSelectedTime(String value) {
		if (value != null) {
			selectedTime = value;
		}
	}
	/**
	 * Offline, it shows the network error toast, closes the loading dialog, switches to the reload
	 * screen and sets needsReload for the next onResume. Online, it shows the loading dialog if it
	 * is not already up, resets the paging flags and requests the rank metadata for channelId. The
	 * dialog state is read before either branch changes it.
	 */
	public void loadRankData(boolean loaded) {
		boolean wasShowing = dialogHolder.isShowing();
		if (!NetworkStateManager.getInstance(this).isConnected()) {//判断网络
			Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			if(dialogHolder.isShowing()){
				dialogHolder.dismissSafely();
			}
			showLoadingCancel();
			needsReload = true;
		} else {
			dialogHolder.setCancelCallback(new RankMoreFinishCallback(this));
			if (!wasShowing) {
				dialogHolder.showSafely();
			}
			loading = true;
			adapterDirty = false;
			loadingMore = false;
			RankMetadataPresenter presenter = new RankMetadataPresenter(instance,responseHandler);//加载
				Bundle bundle = new Bundle();
				bundle.putString("channelID", channelId);
				presenter.sendRequestWithParams(bundle);

		}
	}

	/**
	 * Receives the replies of both presenters; it is built in a field initializer, with this
	 * activity as its argument.
	 */
	Handler responseHandler = new RankMoreHandler(this);
	
	/**
	 * Masks characters 4 to 7 of strings longer than seven characters: "12345678901" becomes
	 * "123****8901" and "12345678" becomes "123****8". Shorter strings and null are returned
	 * unchanged.
	 */
	final String maskNumber(String number) {// 对用户账号中间4位数字的显示替换为****.
		String showNumber = number;
		if (showNumber != null) {
			if (showNumber.length() > 7) {
				String frontString = showNumber.substring(0, 3);
				frontString += "****";
				frontString += showNumber.substring(7);
				showNumber = frontString;
			}
		}
		return showNumber;
	}

	/**
	 * Sets instance before anything else, and requests the no-title feature before super.onCreate,
	 * since a window feature must be requested before content is added. The extras override the
	 * defaults. When "tab_ranktype" is present and catalogId is one of 1, 2, 3, 5, 47 or 48, the
	 * tab rank type replaces it. The value lists and the dialog holder are created here, and the
	 * fill methods and loadRankData rely on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);//消除标题
		super.onCreate(savedInstanceState);
		
		this.getWindow().setBackgroundDrawableResource(R.color.background_color_oct);

		Intent intent = getIntent();

		if (intent.getStringExtra("catalogId") != null) {//处理其他activty的传值
			rankType = intent.getStringExtra("catalogId");
		}
		if (intent.getStringExtra("tab_ranktime") != null) {
			selectedTime = intent.getStringExtra("tab_ranktime");
		}
		if (intent.getStringExtra("tab_type") != null) {
			channelId = intent.getStringExtra("tab_type");
		}
		tabRankType = intent.getStringExtra("tab_ranktype");
		if (rankType != null && tabRankType != null) {
			if (rankType.equalsIgnoreCase("1") || rankType.equalsIgnoreCase("2")
					|| rankType.equalsIgnoreCase("3") || rankType.equalsIgnoreCase("5")
					|| rankType.equalsIgnoreCase("47") || rankType.equalsIgnoreCase("48")) {
				rankType = tabRankType;
			}
		}
		if(channelId != null){
			Logger.info(logTag, "mParam: "+channelId);	
		}
		if((channelId != null &&channelId.equalsIgnoreCase("0"))||(channelId == null)||(channelId.equalsIgnoreCase("")))
		{
		}
		if(channelId != null && rankType != null && rightValue != null && selectedTime != null){
			Logger.info(logTag, "mParam: "+channelId+" mSpinnerLeftValue: "+rankType+" mSpinnerRightValue: "+rightValue+" mRankTimeID: "+selectedTime);	
		}
		blockName = getIntent().getStringExtra("blockName");
		loading = true;
		active = 1;
		footerView = createMoreView();
		leftValues = new ArrayList();
		leftLabels = new ArrayList();
		rightValues = new ArrayList();
		rightLabels = new ArrayList();
		timeValues = new ArrayList();
		timeLabels = new ArrayList();
		dialogHolder = new ModelessDialogHolder(this, false);//加载对话框
		dialogHolder.refresh();
	}

	/**
	 * The menu key is consumed on both down and up. Only the down event builds the popup and adds
	 * it to the window, and only when it is not already attached.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {//菜单键操作
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showPopupMenu();

				if (windowManager != null && centerMenu != null) {
					if (centerMenu.getParent() == null) {
						windowManager.addView(centerMenu, windowParams);
					}
				}
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	/**
	 * With pullToLoadEnabled set, an upward drag longer than 1/20 of the screen height asks for
	 * the next page. On a 1920 px screen the threshold is 96 px, so a drag from y 800 to 650 (150
	 * px) triggers it. The request is sent only while adapterDirty is false, and the flag is then
	 * set so repeated drags cannot send duplicates. The event is always passed on, so the list
	 * still scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {//手势或触摸事件
		if (pullToLoadEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				float t = touchStartY - ev.getY();
				double len = (getResources().getDisplayMetrics().heightPixels / 20.0);
				if (t > len) {
					if (rankItems != null && rankItems.size() > 0) {
						if (rankItems.size() < totalCount) {
							startIndex = pageIndex * pageSize + 1;
							loading = true;
							loadingMore = false;
							loadMoreRequested = false;
							dialogHolder.setCancelCallback(new RankMoreCancelCallback(this));
							dialogHolder.showSafely();
							if (!adapterDirty) {
								requestRank(rankType,rightValue,selectedTime,loadMoreRequested, typeGroups, catalogItems,channelId,extraParam,startIndex);
							}
							adapterDirty = true;
						}
					}
				}
			}
		}
		// Cleared after every release, so the next drag measures from its own down event.
		if(ev.getAction() == MotionEvent.ACTION_UP){
			touchStartY = 0f;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onItemSelected(AdapterView l, View v, int position, long id) {
	}
	@Override
	public void onNothingSelected(AdapterView l) {

	}

	/**
	 * Back is handled as a pair: the down event only sets backPressed, and onKeyUp finishes only
	 * when that flag is set. A back release whose press went elsewhere does not close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//下按标识操作
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backPressed = true;
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {//回退键操作
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
				backPressed = false;
				finish();
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Also runs right after onCreate, where needsReload starts true, so the first metadata load
	 * happens here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (needsReload) {
			loading = true;
			loadRankData(false);
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when updateLayout never registered the
	 * receiver, and the catch absorbs that. instance is cleared only if no newer RankMore has
	 * replaced it, and the popup menu and its config are released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(rankRefreshReceiver);
			skinReceiverRegistered = false;
		} catch (IllegalArgumentException e) {
			// 列表界面未显示过时接收器没有注册
		}
		
		active = 0;
		if (instance == this) {
			instance = null;
		}

		if (centerMenu != null) {
			centerMenu.release();
			centerMenu = null;
		}

		// recycle menu config object
		if (menuConfig != null) {
			menuConfig.clear();
			menuConfig = null;
		}
	}
	
}
