/*
 * Builds the hot search page: a search bar above ten text views that fly into place with an
 * animation and show randomly picked hot titles, authors or keywords. Data comes either from a
 * HotSearchInfoPresenter request, whose reply reaches HotSearchHandler, or from the cached
 * document through requestHotSearch(false). Both paths parse with HotSearchDataManager, copy
 * items, descriptions and titles into hotItems, authorList and contentList, and then call
 * fillHotData and startAnimation. startAnimation starts an AnimationThread that posts frames to
 * handler, and handleMessage moves the ten views on each frame. requestState is -1 before any
 * load, 2 while a request is out, 0 after success and 1 after a failure.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.HotSearchInfoPresenter;
import com.obletec.bplusc.presenter.nativerequest.getHotSearchInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HotSearchBlock extends BaseMainView implements Handler.Callback {
	private TextView tabNameView;
	private LinearLayout tabNameLayout;
	private RelativeLayout tabNameContainer;
	private LayoutInflater inflater;
	/* 动画播放的线程 */
	private AnimationThread animationThread; 	
	/* 屏幕分辨率的实体对象 */
	DisplayMetrics displayMetrics; 
	/* 随机种子 */
	private int randomSeed;	
	/* 动画色彩模式 */
	int colorScheme; 
	/* 网络请求状态标识 */
	int requestState;
	private final int columnCount = 5;
	private final int rowCount = 2;
	private final int itemCount = 10;
	/**
	 * Set by handleMessage to a tenth of the screen width; the "time" value reaching it marks the
	 * last animation frame.
	 */
	int step;
	private String typeCode = "0";
	public String channelCode = null;
	private WindowManager windowManager;
	private WindowManager.LayoutParams popupLayoutParams;
	/** 网络请求的队列 */
	LinkedList pendingRequests;
	/** 当前显示的热搜类型 */
	public int contentMode;
	/** 热搜数据的实体对象 */
	BlockItems searchResult;
	/** 数据包装类的集合 */
	ArrayList hotItems, authorList, contentList;
	/** 手势及动画的状态标志 */
	boolean gestureLoaded, animationDone, ready;
	/** 数据加载的状态表示 */
	boolean loadingFinished;
	/**
	 * Set in initState and cleared in onDestroy.
	 */
	private static HotSearchBlock sInstance;
	/* 动画消息的处理器 */
	private Handler handler;
	private int[] textColors;
	/** 加载提示的回调 */
	private VoidCallback loadingHint;
	private LinearLayout rootView;
	private LinearLayout searchLayout;
	private Handler requestHandler;
	private PageIndicator radiationIndicator;
	/* 文本框的集合 */
	String[] contentTexts;
	private String[] titleTexts, authorTexts, subTexts; 
	/** 热搜页面的搜索组件 */
	public SearchMainView searchView;
	/** 热搜页面的容器组件 */
	public RelativeLayout searchContainer;
	private GestureOverlayView gestureView;
	private TextView animationText1, animationText2, animationText3, animationText4, animationText5, animationText6, animationText7, animationText8, animationText9, animationText10;
	private boolean backPressed = false;
	private MenuConfig popupConfig;
	ErrorDialog loadingHelper;
	protected View.OnClickListener clickListener;
	private int loginMenuId;
	private LoginCallback recommendAction;
	private LoginCallback loginAction;
	CenterMenuView popupMenu;
	GestureLibrary gestureLibrary;
	SuperAbstractActivity activity;
	
	/**
	 * The order matters: the helpers are created first, initState then sets up the inflater,
	 * metrics, text arrays and handler, and initSearchView uses the inflater and finally calls
	 * updateUIResource, which fills textColors before any text is colored.
	 */
	public HotSearchBlock(SuperAbstractActivity activity,
			HashMap parameters){
		super(activity,activity);
		this.contentMode = 0;
		this.gestureLoaded = false;
		this.animationDone = false;
		this.ready = true;
		this.loadingFinished = false;
		this.pendingRequests = new LinkedList();
		this.loadingHint = new LoadingDoneListener(this);
		this.requestHandler = new HotSearchHandler(this);
		this.clickListener = new SearchClickListener(this);
		this.recommendAction = new RecommendBookAction(this);
		this.loginAction = new CommentIssueCommand(this);
		this.activity = activity;
		initState();
		initSearchView();
	}
	
	/**
	 * Keeps the first five characters and adds an ellipsis, so "abcdefg" becomes "abcde…"; null
	 * and strings of five or fewer characters come back unchanged.
	 */
	private String shortenText(String text) {
		if (text != null) {
			StringBuffer sb = new StringBuffer();
			if (text.length() > 5) {
				return sb.append(text.substring(0, 5)).append(
						"\u2026").toString();
			}
		}

		return text;
	}
	
	/**
	 * contentMode picks the source array: 0 uses contentTexts, 1 authorTexts and 2 titleTexts. Any
	 * other mode, or a null entry, leaves the view's old text in place, but the color is still
	 * set.
	 */
	private void bindHotText(int index, TextView textView) {
		setTextColorByIndex(textView, index);
		if (contentMode == 0) {
			if (contentTexts[index] != null) {
				textView.setText(shortenText(contentTexts[index]));
			}
		} else if (contentMode == 1) {
			if (authorTexts[index] != null) {
				textView.setText(shortenText(authorTexts[index]));
			}
		} else if (contentMode == 2) {
			if (titleTexts[index] != null) {
				textView.setText(shortenText(titleTexts[index]));
			}
		}

	}

	/**
	 * Maps the color scheme and the slot index 0–9 to one of the four colors in textColors; for
	 * example, scheme 1 with index 6 gives textColors[0], and scheme 0 with index 0 gives
	 * textColors[1].
	 */
	private void setTextColorByIndex(TextView textView,
			int index) { 
		int colorIndex3;
		switch (colorScheme) {
		case 0: 
			switch (index) {
			case 0: 
				colorIndex3 = 1;
				break;
			case 1:
				colorIndex3 = 3;
				break;
			case 2:
				colorIndex3 = 2;
				break;
			case 3:
				colorIndex3 = 2;
				break;
			case 4:
				colorIndex3 = 3;
				break;
			case 5:
				colorIndex3 = 3;
				break;
			case 6:
				colorIndex3 = 1;
				break;
			case 7:
				colorIndex3 = 2;
				break;
			case 8:
				colorIndex3 = 3;
				break;
			case 9:
				colorIndex3 = 0;
				break;
			default: 
				colorIndex3 = -1;
			}
			break;
		case 1: 
			switch (index) {
			case 0: 
				colorIndex3 = 3;
				break;
			case 1:
				colorIndex3 = 3;
				break;
			case 2:
				colorIndex3 = 2;
				break;
			case 3:
				colorIndex3 = 2;
				break;
			case 4:
				colorIndex3 = 3;
				break;
			case 5:
				colorIndex3 = 1;
				break;
			case 6: 
				colorIndex3 = 0;
				break;
			case 7:
				colorIndex3 = 0;
				break;
			case 8:
				colorIndex3 = 1;
				break;
			case 9:
				colorIndex3 = 1;
				break;
			default:
				colorIndex3 = -1;
			}
			break;
		default:
			colorIndex3 = -1;
		}
		// Every call in this class passes an index from 0 to 9, and startAnimation sets
		// colorScheme only to 0 or 1, so the -1 fallback is not reached from here.
		textView.setTextColor(this.textColors[colorIndex3]);
	}
	
	/* needRequest为true时向服务器请求，否则解析缓存的数据 */
	private void requestHotSearch(boolean needRequest) {
		int resultCode;
		this.loadingFinished = false;
		// The cached reply is read first on both paths; resultCode records whether a cache exists.
		XmlDocument cache = HttpUtils.loadDocument(getHotSearchInfo.class, null);
		resultCode = (cache != null) ? 1 : 0;
		// The hint is shown when there is no cache, whatever needRequest is, and also whenever the
		// cache is going to be parsed; a request made while a cache exists shows no hint.
		if (resultCode == 0) {
			showLoadingHint(this.loadingHint);
		}else if(needRequest == false){
			showLoadingHint(this.loadingHint);
		}
		if(needRequest){
			this.requestState = 2; 
			HotSearchInfoPresenter infoPresenter = new HotSearchInfoPresenter(this.activity,
					this.requestHandler);
			Bundle params = new Bundle();
			infoPresenter.sendRequestWithParams(params);
			// typeCode is queued only to count outstanding requests; HotSearchHandler polls one
			// entry for each reply.
			this.pendingRequests.add(typeCode);
		}else{
			this.searchResult = HotSearchDataManager.getInstance()
					.parseHotSearch(cache);
			// This success branch matches the one in HotSearchHandler: it sets the lists, hides
			// the hint, picks texts, animates and marks the state as loaded.
			if (this.searchResult == null) setLoadFailed();
			else {
				hotItems = searchResult.getItems();
				authorList = searchResult.getDescriptions();
				contentList = searchResult.getTitles();
				hideLoadingHint();
				fillHotData();
				startAnimation();
				requestState = 0;
			}
		} 
	}

	/**
	 * animationDone starts as true so that the first startAnimation launches a thread. The four
	 * arrays hold ten entries, one per animated view. requestState -1 means nothing has been
	 * requested yet.
	 */
	private void initState() {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.displayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
		sInstance = this;
		animationDone = true;
		ReaderPreferences.load2(activity);
		contentTexts = new String[10];
		authorTexts = new String[10];
		titleTexts = new String[10];
		subTexts = new String[10];
		requestState = -1;
		// The handler uses this object as its callback, so the frames posted by AnimationThread
		// arrive in handleMessage.
		handler = new Handler(this);
	}
	
	private void setItemClick(int index, TextView textView) {
		// Each view's listener is given its slot index, which is the same index bindHotText used
		// to choose its text.
		textView.setOnClickListener(new SearchKeywordClickListener(this, index));
	}
	
	private void initSearchView() {
		rootView = (LinearLayout) inflater.inflate(R.layout.search_main, null);
		// channelCode has not been assigned yet while the constructor runs, so the typeCode branch
		// is taken during construction.
		if(channelCode!=null && channelCode.equalsIgnoreCase("47"))
			searchView = new SearchMainView(activity, "47", "SearchMainView");
		else
			searchView = new SearchMainView(activity, typeCode, "SearchMainView");
		searchView.keyWordInput.setText("");
		searchLayout = (LinearLayout) rootView.findViewById(R.id.llay_search_main);
		searchLayout.addView(searchView.applyTheme(), 0);
		radiationIndicator = (PageIndicator) rootView
				.findViewById(R.id.search_radiation_indictor);
		// Three pages are set here, but onResume later sets one page and hides the indicator.
		radiationIndicator.setPageCount(3);
		searchContainer = (RelativeLayout) rootView
				.findViewById(R.id.flay_search_container);			//热搜页面的容器组件
		gestureView = (GestureOverlayView) rootView.findViewById(R.id.search_gesture_view);
		gestureLibrary = GestureLibraries.fromRawResource(activity,
				R.raw.gestures);
		// gestureLoaded records whether the raw gesture resource loaded; gestures are recognised
		// but not drawn on screen.
		gestureLoaded = gestureLibrary.load();
		gestureView
				.addOnGesturePerformedListener(new GestureRecognizeListener(
						this));
		gestureView.setGestureVisible(false);
		this.addView(rootView);
		updateUIResource();
	}
	
	final void setLoadFailed() {
		this.requestState = 1; // 出错
	}
	
	/**
	 * Returns without changes until all three lists have been set by a parse. Each list gets ten
	 * distinct random indexes from RandomUtil.
	 */
	final void fillHotData() {
		if ((hotItems == null) || (contentList == null) || (authorList == null))
			return;
		int[] indexes1 = RandomUtil.randomDistinctIndexes(10, hotItems.size());
		for (int i = 0; i < 10; i++) {
			// Titles and subtitles read the same index so that each title stays paired with its
			// subtitle, while contents and authors use their own separate draws.
			titleTexts[i] = ((BlockTextInfo) hotItems.get(indexes1[i])).getTitle();
			subTexts[i] = ((BlockTextInfo) hotItems.get(indexes1[i]))
					.getSubtitle();
		}

		int[] indexes2 = RandomUtil.randomDistinctIndexes(10, contentList.size());
		for (int i = 0; i < 10; i++)
			contentTexts[i] = ((String) contentList.get(indexes2[i]));

		int[] indexes3 = RandomUtil.randomDistinctIndexes(10, authorList.size());
		for (int i = 0; i < 10; i++)
			authorTexts[i] = ((String) authorList.get(indexes3[i]));
	}
	
	/**
	 * The views are rebound with the current texts on every call, but a new AnimationThread starts
	 * only when the last one has finished, so two threads never move the views at once.
	 */
	final void startAnimation() { 
		bindAnimationViews();
		if (animationDone) { 
			randomSeed = (int) (Math.random() * 100.0D);
			// randomSeed is 0–99, so its parity picks scheme 0 or 1 at random for the next bind.
			colorScheme = randomSeed % 2;
			animationThread = new AnimationThread(this, handler, 0);
			animationThread.start();
		}

		// Mode 2 leaves the tab name and the indicator page as they were.
		if (contentMode == 0) {
			tabNameView.setText(activity.getString(R.string.hotcontent));
			this.radiationIndicator.setCurrentPage(0);
		} else if (contentMode == 1) {
			tabNameView.setText(activity.getString(R.string.hotauthor));
			this.radiationIndicator.setCurrentPage(1);
		}

	}
	
	/**
	 * @brief 按下菜单键时，显示登录或者注销菜单popup，可以根据登录状态显示不同的菜单项
	 * */
	private void showLoginPopup() {
		if (popupMenu != null) {
			popupMenu = null;
		}
		
		if (popupMenu == null) {
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				loginMenuId = 68;
				break;
			case OPTION_LOGOUT:
				loginMenuId = 69;
				break;
			}
			this.popupConfig = new MenuConfig();
			this.popupConfig.loadMenuConfig(loginMenuId); 
			popupMenu = new CenterMenuView(activity,
					this.popupConfig.getIconIds(),
					this.popupConfig.getTitleIds(), 
					this.popupConfig.getItemIds());	
			popupMenu.setVisibility(View.VISIBLE); 
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				popupMenu.enableItem(0);
				break;
			case OPTION_LOGOUT:
				popupMenu.enableItem(0);
				break;
			}
			windowManager =(activity).getWindowManager();
			popupMenu.setWindowManager(windowManager);
			popupLayoutParams = new WindowManager.LayoutParams(
					popupMenu.getScreenDimension(activity),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168,
					PixelFormat.TRANSPARENT);
			popupLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM;
			popupMenu.setItemClickListener(this.clickListener);
		}

	}
	
	/**
	 * Finds the ten views in the container and fills them. View animation_10 takes slot 0 and
	 * views 01–09 take slots 1–9; handleMessage uses the same mapping for clicks.
	 */
	private void bindAnimationViews() {
		animationText1 = (TextView) searchContainer
				.findViewById(R.id.animation_01);
		animationText2 = (TextView) searchContainer
				.findViewById(R.id.animation_02);
		animationText3 = (TextView) searchContainer
				.findViewById(R.id.animation_03);
		animationText4 = (TextView) searchContainer
				.findViewById(R.id.animation_04);
		animationText5 = (TextView) searchContainer
				.findViewById(R.id.animation_05);
		animationText6 = (TextView) searchContainer
				.findViewById(R.id.animation_06);
		animationText7 = (TextView) searchContainer
				.findViewById(R.id.animation_07);
		animationText8 = (TextView) searchContainer
				.findViewById(R.id.animation_08);
		animationText9 = (TextView) searchContainer
				.findViewById(R.id.animation_09);
		animationText10 = (TextView) searchContainer
				.findViewById(R.id.animation_10);
		bindHotText(1, this.animationText1);
		bindHotText(2, this.animationText2);
		bindHotText(3, this.animationText3);
		bindHotText(4, this.animationText4);
		bindHotText(5, this.animationText5);
		bindHotText(6, this.animationText6);
		bindHotText(7, this.animationText7);
		bindHotText(8, this.animationText8);
		bindHotText(9, this.animationText9);
		bindHotText(0, this.animationText10);
	}
	
	/**
	 * Drops the popup, its config, the window references, the parsed result and the error dialog
	 * state; onDestroy ends with this call.
	 */
	public void releaseResources() {
		if (popupMenu != null)
			popupMenu.release();
		popupMenu = null;
		if (popupConfig != null)
			popupConfig.clear();
		popupConfig = null;
		if (popupLayoutParams != null)
			popupLayoutParams = null;
		if (searchResult != null)
			searchResult = null;
		if (windowManager != null)
			windowManager = null;
		if (loadingHelper != null)
			loadingHelper.clearState();
		loadingHelper = null;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retValue = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			showLoginPopup();
			// The popup is added only when it has no parent, so the window manager never gets a
			// view that is already attached.
			if (popupMenu.getParent() == null)
				this.windowManager.addView(this.popupMenu, this.popupLayoutParams);
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.backPressed = true;
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			if (this.backPressed)
				this.backPressed = false;
		} else {
			retValue = super.dispatchKeyEvent(event);
		}
		return retValue;
	}
	
	/**
	 * 处理Handler发送的消息，在这里初始化动画
	 */
	public boolean handleMessage(Message msg) {
		// The height is rounded down to an even value, for example 801 becomes 800, so that
		// halving it gives a whole centre line.
		int gestureHeight = gestureView.getHeight();
		if (gestureHeight % 2 != 0) {
			gestureHeight -= 1;
		}
		animationDone = false;	//设置动画执行结束的标志
		Bundle bundle = msg.getData();	//取得消息
		int num;
		// step is the final "time" value; the frame whose time equals step sets animationDone so
		// that the next startAnimation may start again.
		step = displayMetrics.widthPixels / 10;
		if (bundle.getInt("time") == step) {	
			animationDone = true;
		}else {
			animationDone = false;
		}
		num = bundle.getInt("time");
		
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) animationText1
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) animationText2
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) animationText3
				.getLayoutParams(); // 获取视图中子视图被父容器设置的布局参数
		RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) animationText4
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams5 = (RelativeLayout.LayoutParams) animationText5
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams6 = (RelativeLayout.LayoutParams) animationText6
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams7 = (RelativeLayout.LayoutParams) animationText7
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams8 = (RelativeLayout.LayoutParams) animationText8
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams9 = (RelativeLayout.LayoutParams) animationText9
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams10 = (RelativeLayout.LayoutParams) animationText10
				.getLayoutParams();
		int halfHeight;	//手势区域高度的一半
		int textLen = (int) animationText1.getTextSize();	//动画第一个文本的字号
		int halfWidth = displayMetrics.widthPixels / 2;	//屏幕宽度的一半
		int num1;
		// In mode 0 all views start on the vertical centre and move outward in proportion to
		// time/step. With a height of 800 and a width of 720, step is 72 and the centre is 400,
		// and one eighth of the height is 100. At time 36 the first view's top is 400 −
		// (36·100/72)·4 = 200, and at time 72 it is 0; its left is 360 − textSize − 36.
		switch (msg.what) {
		case 0:
			int size =num; 
			int num2 = gestureHeight * 4 / 8;
			int num3;
			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 4;
			num3 = num2 - num3;
			linearParams1.setMargins(halfWidth - textLen - size
					* 1, num3,
					linearParams1.rightMargin, linearParams1.bottomMargin);
			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 3;
			num3 = num2 - num3;
			linearParams2.setMargins(halfWidth - textLen - size
					* 3, num3,
					linearParams2.rightMargin, linearParams2.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 3;
			num3 = num2 - num3;
			linearParams3.setMargins(halfWidth - textLen + size
					* 2, num3,
					linearParams3.rightMargin, linearParams3.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 2;
			num3 = num2 - num3;
			linearParams4.setMargins(halfWidth - textLen - size
					* 2, num3,
					linearParams4.rightMargin, linearParams4.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 1;
			num3 = num2 - num3;
			linearParams5.setMargins(halfWidth - textLen - size
					* 4, num3,
					linearParams5.rightMargin, linearParams5.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 1;
			num3 = num2 - num3;
			linearParams6.setMargins(halfWidth - textLen + size
					* 5 / 2, num3,
					linearParams6.rightMargin, linearParams6.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 0;
			num3 += num2;
			linearParams7.setMargins(halfWidth - textLen - size
					* 1 / 2, num3,
					linearParams7.rightMargin, linearParams7.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 1;
			num3 += num2;
			linearParams8.setMargins(halfWidth - textLen - size
					* 7 / 2, num3,
					linearParams8.rightMargin, linearParams8.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 1;
			num3 += num2;
			linearParams9.setMargins(halfWidth - textLen + size
					* 3 / 2, num3,
					linearParams9.rightMargin, linearParams9.bottomMargin);

			num3 = gestureHeight / 8;
			num3 = size * num3;
			num3 /= step;
			num3 *= 2;
			num3 += num2;
			linearParams10.setMargins(halfWidth - textLen - size
					* 3 / 2, num3,
					linearParams10.rightMargin, linearParams10.bottomMargin);
			animationText1.setLayoutParams(linearParams1);
			animationText2.setLayoutParams(linearParams2);
			animationText3.setLayoutParams(linearParams3);
			animationText4.setLayoutParams(linearParams4);
			animationText5.setLayoutParams(linearParams5);
			animationText6.setLayoutParams(linearParams6);
			animationText7.setLayoutParams(linearParams7);
			animationText8.setLayoutParams(linearParams8);
			animationText9.setLayoutParams(linearParams9);
			animationText10.setLayoutParams(linearParams10);
			break;

		case 1:
			// In mode 1, num1 shrinks from step toward 0 as time grows, so each view slides to a
			// fixed end position. With a width of 720 the first view's left is 240 − 5·num1, which
			// is 240 on the last frame.
			num1 = step - num;
			halfHeight = gestureHeight / 2;
			int firstLeft = halfWidth * 2 / 3 - 5
					* (num1);
			linearParams1.setMargins(firstLeft, 3,
					linearParams1.rightMargin, linearParams1.bottomMargin);
			linearParams2.setMargins(halfWidth / 2 - 4
					* num1, halfHeight / 4 - 3
					* num1 + 4,
					linearParams2.rightMargin, linearParams2.bottomMargin);
			linearParams3.setMargins(halfWidth + 8
					* num1, halfHeight / 3 - 4
					* num1 + textLen
					- 4, linearParams3.rightMargin, linearParams3.bottomMargin);
			linearParams4.setMargins(halfWidth / 4 - 2
					* num1, halfHeight / 2 - 4
					* (num1) + textLen / 2,
					linearParams4.rightMargin, linearParams4.bottomMargin);
			linearParams5.setMargins(halfWidth + textLen * 2 + 5
					* num1, halfHeight / 2 - 5
					* num1 + textLen,
					linearParams5.rightMargin, linearParams5.bottomMargin);
			// num is reused here as the left margin of the sixth view; it no longer holds the time
			// value.
			num = halfWidth * 4 / 5 + num1 - textLen * 4 / 5;
			int num4 = halfHeight * 5 / 6 - 8
					* (num1);
			linearParams6.setMargins(num, num4,
					linearParams6.rightMargin, linearParams6.bottomMargin);
			linearParams7.setMargins(halfWidth / 2 + textLen - 5
					* (num1), halfHeight + 6
					* (num1),
					linearParams7.rightMargin, linearParams7.bottomMargin);
			linearParams8.setMargins(halfWidth + 8
					* (num1), 7 + halfHeight * 6 / 5 + 4
					* (num1),
					linearParams8.rightMargin, linearParams8.bottomMargin);
			linearParams9.setMargins(halfWidth / 2 + 2
					* (num1), halfHeight * 3 / 2 + 3
					* (num1),
					linearParams9.rightMargin, linearParams9.bottomMargin);
			linearParams10.setMargins(halfWidth * 3 / 2 - textLen * 3
					/ 2 - 2 * (num1),
					halfHeight * 7 / 4 - textLen
							+ 2 * (num1),
					linearParams10.rightMargin, linearParams10.bottomMargin);
			animationText1.setLayoutParams(linearParams1);
			animationText2.setLayoutParams(linearParams2);
			animationText3.setLayoutParams(linearParams3);
			animationText4.setLayoutParams(linearParams4);
			animationText5.setLayoutParams(linearParams5);
			animationText6.setLayoutParams(linearParams6);
			animationText7.setLayoutParams(linearParams7);
			animationText8.setLayoutParams(linearParams8);
			animationText9.setLayoutParams(linearParams9);
			animationText10.setLayoutParams(linearParams10);
			break;
		default:
			break;
		}
		// Click listeners are reattached after each frame so that each view keeps the slot index
		// that matches its text.
		setItemClick(1, animationText1);
		setItemClick(2, animationText2);
		setItemClick(3, animationText3);
		setItemClick(4, animationText4);
		setItemClick(5, animationText5);
		setItemClick(6, animationText6);
		setItemClick(7, animationText7);
		setItemClick(8, animationText8);
		setItemClick(9, animationText9);
		setItemClick(0, animationText10);
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	@Override
	public boolean handleResult(int resultCode) {
		return true;
	}
	
	/**
	 * 上下文菜单项，可以进行相应的操作
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * 创建上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
	}
	
	/** 视图的生命周期的方法 */
	@Override
	public void onDestroy() {
		// sInstance is cleared first, before the popup and the rest are released.
		sInstance = null;
		if (popupMenu != null) {
			popupMenu.release();
			popupMenu = null;
		}
		if (this.popupConfig != null) {
			this.popupConfig.clear();
			this.popupConfig = null;
		}
		releaseResources();
	}
	
	/** 视图的生命周期的方法 */
	@Override
	public void onResume() {
		super.onResume();
		hideCancelView();
		ReaderPreferences.setSearchType("entitybook");
		ReaderPreferences.commit();
		if (this.radiationIndicator != null) {
			this.radiationIndicator.setPageCount(1);
			this.radiationIndicator.setCurrentPage(0);
			this.radiationIndicator.setVisibility(View.GONE);
		}
		if (this.contentMode != 0)
			this.contentMode = 0;
		fillHotData();
		startAnimation();
		if (this.searchView.searchMode == 6)
			this.searchView.searchMode = 3;
		// A network request is made only when no data has been parsed yet and no request is out,
		// so resuming during a load does not send a second request.
		if ((this.hotItems == null) && (this.requestState != 2))
			requestHotSearch(true);
	}
	
	/** 视图的生命周期的方法 */
	@Override
	public void onStop() {
		
	}
	
	/**
	 * 外部调用，根据缓存的数据刷新热搜内容
	 */
	public void sendRequest() {
		requestHotSearch(false);
	}
	
	/** 
	 * 当皮肤切换时，更新相应的组件资源
	 */
	@Override
	public void updateUIResource() {
		if (rootView != null) {
			tabNameView = (TextView) rootView
					.findViewById(R.id.tv_search_tab_name);
			tabNameView
					.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.block_title_bg));
			tabNameView.setTextColor(SkinManager
					.getColor(R.color.Unite_Black_Text));
			tabNameContainer = (RelativeLayout) rootView
					.findViewById(R.id.search_tab_name_relativeLayout);
			tabNameContainer.setBackgroundColor(SkinManager
					.getColor(R.color.background_color_oct));
			tabNameLayout = (LinearLayout) rootView
					.findViewById(R.id.tv_search_tab_name_linearlayout);
			tabNameLayout.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.search_tab_bg));
		}
		// The colors are rebuilt even when rootView is null; the new values apply at the next
		// bindHotText.
		textColors = new int[] {
				SkinManager.getColor(R.color.search_main_view_text1),
				SkinManager.getColor(R.color.search_main_view_text2),
				SkinManager.getColor(R.color.search_main_view_text3),
				SkinManager.getColor(R.color.search_main_view_text4) };
	}
}
