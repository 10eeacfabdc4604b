/*
 * An Android activity that fetches the items of one content block a page at a time and shows them
 * with a block view chosen by the block's numeric type. onCreate reads the intent extras, builds
 * the pull-refresh page, shows a loading view and sends the first request with the shared handler.
 * handleContent forwards a loaded document to onContentLoaded, which parses the items and the
 * total count, derives the page count and calls createBlock. An upward swipe in dispatchTouchEvent
 * asks for the next page through loadCurrentPage, and pullRefreshStart asks for the first page
 * again. The items list grows across pages, and the flags listInitialized, gridInitialized and
 * refreshing decide whether a block is built anew or only has its adapter notified.
 */
package com.obletec.bplusc.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.GetBlockContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.paper.ListBlockView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.block.BlockBuilder;
import com.obletec.bplusc.reader.ui.block.BlockInfo2;
import com.obletec.bplusc.reader.ui.block.BlockListPage;
import com.obletec.bplusc.reader.ui.block.BlockParams;
import com.obletec.bplusc.reader.ui.block.CoverListBlock;
import com.obletec.bplusc.reader.ui.block.HotAuthorBlockGrid;
import com.obletec.bplusc.reader.ui.block.ListBlock;
import com.obletec.bplusc.reader.ui.block.ListBlockView2;
import com.obletec.bplusc.reader.ui.block.ListBlockWithActions;
import com.obletec.bplusc.reader.ui.block.NewsletterBlock2;
import com.obletec.bplusc.reader.ui.block.SingleListBlock;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Implements PullRefreshListener because initViews passes this activity as the listener of its
 * PullRefreshLayout, which lets a pull gesture reach pullRefreshStart.
 */
public class MoreActionView extends CMActivity implements PullRefreshListener {
	
	/**
	 * Set at the end of a successful onCreate and cleared in onDestroy; being static, it holds the
	 * most recently created activity.
	 */
	static MoreActionView instance;
	/**
	 * Each request sent by onCreate, loadCurrentPage or pullRefreshStart appends the current
	 * blockId. Nothing in this class removes entries, and the list is shared by every instance.
	 */
	static LinkedList requestedBlockIds = new LinkedList();
	
	/**
	 * Holds one of these two states: set to SHOWN once onCreate has sent its first request, and
	 * back to NONE in onDestroy.
	 */
	private final int ACTIVITY_STATE_NONE = 0x00;
	private final int ACTIVITY_STATE_SHOWN = 0x01;
	
	/** Every time we request this many items */
	private final int STEP = 20;

	/**
	 * Becomes the content view in onCreate while the first page loads; showContentView later swaps
	 * in pageLayout.
	 */
	private LogionLoadingHintView loadingView;
	CenterMenuView menuView;
	private MenuConfig menuModel;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;
	
	
	private Button backButton;
	private TextView titleText;

	/**
	 * Sent as the "blockId" parameter of every content request.
	 */
	String blockId;
	/**
	 * Decimal string that createBlock parses to pick the layout. Null maps to 0, which falls into
	 * the default case, so no block is built.
	 */
	private String blockType;
	
	private String blockName;

	/**
	 * One-based index of the first item to request. It always equals (pageIndex - 1) * STEP + 1;
	 * for example, page 3 gives 41.
	 */
	int startIndex;
	int pageIndex;
	int previousPage;
	/**
	 * Compared with totalPages in dispatchTouchEvent, so paging stops once the last page is
	 * reached.
	 */
	int currentPage = 1;
	
	/**
	 * Holds only the most recently parsed page; items is the list that accumulates across pages.
	 */
	private ArrayList contentList;
	
	/**
	 * While false, loadCurrentPage closes the activity when the network is down.
	 */
	boolean finishWhenDone = false;
	private int totalCount;
	/**
	 * Ceiling of totalCount / STEP, computed in onContentLoaded.
	 */
	int totalPages;
	private int loginOption;
	
	private String pageId;
	/**
	 * Compared case-insensitively with "47" in createBlock to choose the category string handed to
	 * several block views; in every other case "-99" is passed.
	 */
	private String category;
	/**
	 * Stays true until the first type 2 block has been built; after that, later pages reuse that
	 * block.
	 */
	private boolean gridInitialized = true;
	private PullRefreshLayout refreshLayout;
	/**
	 * Modeless dialog shown while a request is in flight. It is dismissed when the network is down
	 * and in onDestroy.
	 */
	ModelessDialogHolder pullRefresh;
	private LayoutInflater inflater;
	
	private CommonSecondaryPageLayout pageLayout;
	private ScrollView scrollView;
	private LinearLayout layOut;
	
	private int activityState = ACTIVITY_STATE_NONE;
	
	Context context;
	/**
	 * Passed to every presenter and to BlockBuilder so that their results come back to this
	 * activity.
	 */
	Handler handler = new MoreActionViewHandler(this);
	
	/**
	 * ItemInfo entries from every loaded page. createBlock empties it only while refreshing, and
	 * onDestroy releases it.
	 */
	ArrayList items = new ArrayList();
	
	/**
	 * Shared by block types 1, 4, 27, 28 and 29. While true, the next page builds a new block;
	 * after that, the existing block is only notified.
	 */
	private boolean listInitialized = true;
	
	/**
	 * Result of the latest createBlock call; showContentView places its layout into layOut.
	 */
	AbstractBlockView contentBlock;
	
	/**
	 * Kept between calls so that a later page updates the block built for an earlier one.
	 */
	AbstractBlockView currentBlock = null;
	
	boolean requesting = false;
	/** true once a pull-refresh has been started */
	boolean refreshing = false;
	
	private ArrayList pendingList = new ArrayList();
	
	/**
	 * Raised whenever a page turn or a pull-refresh starts a new request.
	 */
	boolean needsReload = false;
	
	/** Switch for page turning */
	boolean canTurnPage = true;
    /**
     * Y coordinate recorded on ACTION_DOWN and compared on ACTION_UP to detect an upward swipe.
     */
    private float savedY = 0;
	/**
	 * Swipe paging in dispatchTouchEvent only runs while this is true, and it starts out false.
	 */
	boolean pageTurnable = false;
	
	protected View.OnClickListener menuClickListener = new BlockTabClickListener(this);
	
	private View.OnClickListener clickListener = new LoadMoreClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new ListEndScrollListener(this);
	
	/**
	 * Registered in onCreate for the "SKIN_SWITCH_BROADCAST" action and unregistered in onDestroy.
	 */
	private BroadcastReceiver skinReceiver = new SkinSwitchReceiver(this);
	
	/** Builds the block view **/
	@SuppressWarnings("unchecked")
    private AbstractBlockView createBlock(ArrayList contentList) {
		// An empty or missing page returns null before items or any flag is touched.
		if (contentList == null || contentList.size() == 0) {
			return null;
		}

		// During a pull-refresh the accumulated items are dropped, so the first page replaces the
		// list rather than being appended to it.
		if(refreshing) {
			if(items != null && !items.isEmpty()) {
				items.clear();
			}
		}
		// For example, "29" selects the case that builds a ListBlockView. A non-numeric string
		// makes parseInt throw NumberFormatException.
		int typeInt = blockType != null ? Integer.parseInt(blockType) : 0;
		switch (typeInt) {
		case 1: // list
		{
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				
				BlockParams params = (BlockParams) contentList.get(i);
				
				// ItemInfo fields are reused for other extras: the logo goes into summary, the
				// description into coverUrl, the author ID into title and the speaker ID into
				// price. The block views read these fields back.
				info.summary = (String) params.extras.get("bigLogo");
				if(info.summary == null)
					info.summary = (String) params.extras.get("smallLogo");
				info.authorName = (String) params.extras.get("name");
				info.coverUrl = (String) params.extras.get("description");
				if(params.extras.get("authorID") != null)
					info.title = (String) params.extras.get("authorID");
				if(params.extras.get("speakerID") != null)
					info.price = (String) params.extras.get("speakerID");
				if(params.extras.get("authorName") != null)
					info.categoryName = (String) params.extras.get("authorName");
				if(params.extras.get("bookScore") != null)
					info.rating = (String) params.extras.get("bookScore");
				
				info.bookId = params.title;
				// Only type 1 removes duplicates: an entry whose bookId already appears in items
				// is skipped. The check is a linear scan of the whole accumulated list for each
				// new entry.
				boolean isAdd = false;
				for (int j = 0; j < items.size(); j++) {
					ItemInfo infoOld = (ItemInfo) items
							.get(j);
					if (info.bookId.equals(infoOld.bookId)) {
						isAdd = true;
						break;
					}
				}
				if (!isAdd) {
					items.add(info);
				}
			}
			
			// The first page builds a BlockListPage that receives the paging data (totalCount,
			// STEP, totalPages, currentPage). Each later page reuses it: the block scrolls to
			// currentPage and its adapter is told the items changed.
			if (listInitialized) {
				if(category != null && category.equalsIgnoreCase("47")) {
					currentBlock = new BlockListPage(this, "", false, items, "47", clickListener, 
							scrollListener, totalCount, STEP, totalPages, currentPage, pageId, blockId);
				} else {
					currentBlock = new BlockListPage(this, "", false, items, "-99", clickListener, 
							scrollListener, totalCount, STEP, totalPages, currentPage, pageId, blockId);
				}
				((BlockListPage)currentBlock).setupSeparator();
				
				listInitialized = false;
			} else {
				BlockListPage currentListBlock = (BlockListPage)currentBlock;
				if(currentListBlock != null) {
					currentListBlock.scrollToItem(currentPage);
				}
				if (refreshing && currentListBlock != null) {
					currentListBlock.applyTheme();
				}
				
				currentBlock.adapter.notifyDataSetChanged();
			}
			
		}
			break;
		// Grid type: entries are appended without any duplicate check. A refresh passes the
		// rebuilt list to setupList before the adapter is notified.
		case 2: {
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				
				BlockParams params = (BlockParams) contentList.get(i);
				
				info.categoryName = (String) params.extras.get("name");
				info.coverUrl = (String) params.extras.get("recommend");
				info.bookId = params.title;
				items.add(info);
			}

			if (gridInitialized) {
				currentBlock = new ListBlockWithActions(this, "", items, null, null, false, category, totalCount, scrollListener, clickListener, STEP, pageId, blockId);
				
				((ListBlockWithActions) currentBlock).setupSeparator();
				
				gridInitialized = false;
			} else {
			    ListBlockWithActions listBlockWithActions = (ListBlockWithActions) currentBlock;
				if (refreshing && listBlockWithActions != null) {
				    listBlockWithActions.setupList(items);
				}
				currentBlock.adapter.notifyDataSetChanged();
			}
		}
			break;
		// A new ListBlockView2 is created on every call, with no initialized flag. The "mKind"
		// intent extra defaults to 1.
		case 3: // list and recommendation
		{
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				BlockParams params = (BlockParams) contentList.get(i);
				
				info.authorName = (String) params.extras.get("catalogName");
				info.categoryName = (String) params.extras.get("name");
				info.coverUrl = (String) params.extras.get("recommend");
				info.bookId = params.title;
				info.chapterId = (String) params.extras.get("catalogID");
				items.add(info);
			}
			if(category != null && category.equalsIgnoreCase("47")) {
				currentBlock = new ListBlockView2(this, "", false, items, "47", getIntent().getIntExtra("mKind", 1), pageId, blockId);
			} else {
				currentBlock = new ListBlockView2(this, "", false, items, "-99", getIntent().getIntExtra("mKind", 1), pageId, blockId);
			}
			((ListBlockView2) currentBlock).setupSeparator();

		}
			break;
		// Same field mapping as type 1, but without duplicate removal; the CoverListBlock is built
		// once and then only notified.
		case 4: // big cover list 
		{
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				
				BlockParams params = (BlockParams) contentList.get(i);
				
				info.summary = (String) params.extras.get("bigLogo");
				if(info.summary == null)
					info.summary = (String) params.extras.get("smallLogo");
				info.authorName = (String) params.extras.get("name");
				info.coverUrl = (String) params.extras.get("description");
				if(params.extras.get("authorID") != null)
					info.title = (String) params.extras.get("authorID");
				if(params.extras.get("speakerID") != null)
					info.price = (String) params.extras.get("speakerID");
				if(params.extras.get("authorName") != null)
					info.categoryName = (String) params.extras.get("authorName");
				if(params.extras.get("bookScore") != null)
					info.rating = (String) params.extras.get("bookScore");
				
				info.bookId = params.title;
				
				items.add(info);
			}
			
			if (listInitialized) {
				currentBlock = new CoverListBlock(this, "", false, items, clickListener, scrollListener, totalCount, STEP, pageId, blockId);
			    
			    ((CoverListBlock) currentBlock).updateListHeight();
				
				listInitialized = false;
			} else {
				CoverListBlock coverListBlock = (CoverListBlock)currentBlock;
				
				if (refreshing && coverListBlock != null) {
				    coverListBlock.applyTheme();
				}
				
				currentBlock.adapter.notifyDataSetChanged();
			}
			
			
			
		}
			break;
		// A new CoverListBlock with no click or scroll listeners is built on every call, so this
		// type cannot load more pages through the block itself.
		case 13: // cover grid
		{
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				
				BlockParams params = (BlockParams) contentList.get(i);				
				info.summary = (String) params.extras.get("smallLogo");
				info.authorName = (String) params.extras.get("catalogName");
				info.coverUrl = (String) params.extras.get("recommend");
				info.bookId = params.title;
				items.add(info);
			}
			
			currentBlock = new CoverListBlock(this, "", false, items, pageId, blockId);
		       
           ((CoverListBlock) currentBlock).updateListHeight();
           
		}
			break;
		// Entries whose params or extras are null are skipped. Here bookId comes from
		// "recommendBookID" and chapterId from the title, the reverse of most other types.
		case 27: // full list
		{
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				
				BlockParams params = (BlockParams) contentList.get(i);
				
				if (params != null && params.extras != null) {
					info.summary = (String) params.extras.get("bigLogo");
					if(params.extras.get("bigLogo") == null){
						info.summary = (String) params.extras.get("smallLogo");
					}
					if(params.extras.get("catalogName") != null)
						info.categoryName = (String) params.extras.get("catalogName");
					if (params.extras.get("bookName1") != null) {
						info.authorName = (String) params.extras.get("bookName1");
					}
					if (params.extras.get("bookName2") != null) {
						info.coverUrl = (String) params.extras.get("bookName2");
					}
					if (params.extras.get("totalCountDesc") != null) {
						info.extraInfo = (String) params.extras.get("totalCountDesc");
					}
					if(params.extras.get("recommendBookID") != null)	{
						info.bookId = (String) params.extras.get("recommendBookID");
					}
				
					info.chapterId = params.title;
					items.add(info);
				}
			}
			

			if (listInitialized) {
				currentBlock = new ListBlock(this, "", false, items, "-99", clickListener, scrollListener, totalCount, STEP, pageId, blockId);
				
				((ListBlock) currentBlock).applyTheme();
				
				listInitialized = false;
			} else {
			    ListBlock theBlock = (ListBlock)currentBlock;
				if (refreshing && theBlock != null) {
				    theBlock.setupSeparator();

				}

				currentBlock.adapter.notifyDataSetChanged();
			}
		}
			break;
		// When both are present, catalogName ends up in categoryName because it is assigned after
		// authorName.
		case 28:
			int len = contentList.size();
			for (int i = 0; i < len; ++i) {
				ItemInfo info = new ItemInfo();
				BlockParams params = (BlockParams) contentList.get(i);
				
				if (params != null && params.extras != null) {
					info.summary = (String) params.extras.get("bigLogo");
					if(params.extras.get("bigLogo") == null){
						info.summary = (String) params.extras.get("smallLogo");
					}
					if(params.extras.get("name") != null){
						info.authorName = (String) params.extras.get("name");
					}
					if(params.extras.get("description") != null){
						info.coverUrl = (String) params.extras.get("description");
					}
					if(params.extras.get("authorName") != null){
						info.categoryName = (String) params.extras.get("authorName");
					}
					if(params.extras.get("catalogID") != null){
						info.chapterId = (String) params.extras.get("catalogID");
					}
					if(params.extras.get("catalogName") != null){
						info.categoryName = (String) params.extras.get("catalogName");
					}
					 
					info.bookId = params.title;
					items.add(info);
				}
			}
			if (listInitialized) {
				currentBlock = new SingleListBlock(this, "", false, items, "-99", clickListener, scrollListener, totalCount, STEP, pageId, blockId);
				
				((SingleListBlock) currentBlock).applyTheme();
				
				listInitialized = false;
			} else {
				SingleListBlock singleBlock = (SingleListBlock)currentBlock;
				if (refreshing && singleBlock != null) {
					singleBlock.setupSeparator();
				}

				currentBlock.adapter.notifyDataSetChanged();
			}
			break;
		// Adds price data: "bookPrice" goes into updateTime, "minBookPrice" into status,
		// "discount" into extraInfo and "saleStatus" into size.
		case 29:		
		{	
			int count = contentList.size();
			for (int i = 0; i < count; ++i) {
			    ItemInfo info = new ItemInfo();
				BlockParams params1 = (BlockParams) contentList.get(i);
				
				if (params1 != null && params1.extras != null) {
					info.summary = (String) params1.extras.get("bigLogo");
					if(params1.extras.get("bigLogo") == null){
						info.summary = (String) params1.extras.get("smallLogo");
					}
					if(params1.extras.get("name") != null){
						info.authorName = (String) params1.extras.get("name");
					}
	                if(params1.extras.get("authorID") != null){
	                    info.title = (String) params1.extras.get("authorID");
	                }
	                if(params1.extras.get("speakerID") != null){
	                    info.price = (String) params1.extras.get("speakerID");
	                }
					if(params1.extras.get("authorName") != null){
						info.categoryName = (String) params1.extras.get("authorName");
					}
	                if(params1.extras.get("bookScore") != null){
	                    info.rating = (String) params1.extras.get("bookScore");
	                }
	                if(params1.extras.get("bookPrice") != null){
	                    info.updateTime = (String) params1.extras.get("bookPrice");
	                 }
	                 if(params1.extras.get("minBookPrice") != null){
	                     info.status = (String) params1.extras.get("minBookPrice");
	                 }
	                if(params1.extras.get("discount") != null){
	                    info.extraInfo = (String) params1.extras.get("discount");
	                }
	                if(params1.extras.get("saleStatus") != null){
	                    info.size = (String) params1.extras.get("saleStatus");
	                }
					info.bookId = params1.title;
					items.add(info);
				}
			}
			
			if (listInitialized) {
				if(category != null && category.equalsIgnoreCase("47")) {
                    currentBlock = new ListBlockView(this, "", false, items, "47", clickListener,
                            scrollListener, totalCount, STEP, pageId, blockId);
                } else {
                    currentBlock = new ListBlockView(this, "", false, items, "-99", clickListener,
                            scrollListener, totalCount, STEP, pageId, blockId);
                }
				((ListBlockView) currentBlock).applyTheme();
				listInitialized = false;
			} else {
			    ListBlockView listBlockView = (ListBlockView)currentBlock;
				if (refreshing && listBlockView != null) {
				    listBlockView.setupSeparator();
				}

				currentBlock.adapter.notifyDataSetChanged();
			}
		}
			break;
	    // Builds a local list rather than filling items, so nothing accumulates across calls, and
	    // a new NewsletterBlock2 is created each time.
	    case 17:		
	        {
	            ArrayList list = new ArrayList();

	            if (contentList != null) {

	                for (int i = 0; i < contentList.size(); i++) {

	                    ItemInfo info = new ItemInfo();
	                    BlockParams params1 = (BlockParams) contentList.get(i);
	                    
	                    info.bookId = params1.title;
	                    info.categoryName = (String) params1.extras.get("name");
	                    
	                    list.add(info);
	                }
	            }

	            currentBlock = new NewsletterBlock2(this, "", 
	                    list, false, category, null, pageId, blockId);
	            
	            ((NewsletterBlock2) currentBlock).setupSeparator();
	        }
	            break;   
	    // Like type 17, this builds a fresh local list and a new HotAuthorBlockGrid on every call.
	    case 23: 
	        {
	            ArrayList list = new ArrayList();
	            
                if (contentList != null)
                {

                    for (int i = 0; i < contentList.size(); i++)
                    {
                        ItemInfo info = new ItemInfo();
                        BlockParams params2 = (BlockParams) contentList.get(i);
                        
                        info.categoryName = (String) params2.extras.get("name");
                        info.bookId = params2.title;
                        list.add(info);
                    }
                }

                currentBlock = new HotAuthorBlockGrid(this, "",list, category, false, blockId);
	        }
	            break;
		// Unknown types leave currentBlock unchanged, so the method returns the previous block, or
		// null if there was none.
		default:
			break;
		}
		return currentBlock;
	}

	/**
	 * Replaces contentList with the new page and recomputes the paging totals before building or
	 * updating the block.
	 */
	void onContentLoaded(XmlDocument document) {
	    contentList = parseContentList(document);
	    totalCount = parseTotalCount(document);

	    // Ceiling division. For example, 45 records give 45 / 20 = 2 with a remainder of 5, so 3
	    // pages, while 40 records give exactly 2. A count of 0, which is also the result of a
	    // parse failure, gives 0 pages and disables swipe paging.
	    totalPages = totalCount / STEP;
	    if (totalCount % STEP != 0) {
	        ++totalPages;
	    }

	    // Null when the page was empty or could not be parsed; showContentView then leaves layOut
	    // empty.
	    contentBlock = createBlock(contentList);
	}

	/** Lets the handler pass a loaded document to the activity */
	static void handleContent(MoreActionView view, XmlDocument document) {
		view.onContentLoaded(document);
	}

	/**
	 * Parses only the first ContentInfoList node, through a BlockBuilder told the current
	 * blockType. Returns null when the node is absent, or after showing the network error toast
	 * when parsing throws.
	 */
	private ArrayList parseContentList(XmlDocument document) {
		
		ArrayList list = null;
		try {
			ArrayList infoList = document
					.getNodes("Response.GetBlockContentRsp.Block.ContentInfoList");

			if (infoList != null && infoList.size() > 0) {
				BlockBuilder builder = new BlockBuilder(this, null, null, handler);
				
				BlockInfo2 info = new BlockInfo2();
				
				info.type = this.blockType;
				
				list = builder.parseContents((XmlElement) infoList.get(0), info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG)
					.show();
		}

		return list;

	}
	
	/**
	 * A missing node or non-numeric text throws; the exception is caught, the network error toast
	 * is shown, and 0 is returned.
	 */
	private int parseTotalCount(XmlDocument document) {
		int totalCount = 0;
		try {
			ArrayList array = document.getNodes("Response.GetBlockContentRsp.totalRecordCount");
			totalCount = Integer.parseInt(((XmlElement) array.get(0)).getText());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG)
					.show();
		}
		return totalCount;
	}
	
	/** Loads the content in current page */
	final void loadCurrentPage() {

        // When offline, this stops the dialog and the refresh spinner, closes the activity unless
        // finishWhenDone is set, and re-enables page turning so a later swipe can retry.
        if (isNetworkUnavailable()) {

            if (pullRefresh != null && pullRefresh.isShowing()) {
                pullRefresh.dismissSafely();
            }

            setLoading(false);

            if (!finishWhenDone) {
                finish();
            }

            if (!canTurnPage) {
                canTurnPage = true;
            }

        } else {

            // When online, this requests STEP items starting at the startIndex computed by the
            // caller.
            requesting = false;

            pullRefresh.showSafely();

            GetBlockContentPresenter presenter = new GetBlockContentPresenter(context, handler);
            Bundle buddle = new Bundle();
    		
    		buddle.putString("blockId", blockId);
    		buddle.putInt("start", startIndex);
    		buddle.putInt("count", STEP);

    		presenter.sendRequestWithParams(buddle);
    		requestedBlockIds.add(blockId);
        }

	}

    /** Reads the intent extras **/
	private void readIntentExtras() {
		// Always starts at the first item, so pageIndex = (1 - 1) / 20 + 1 = 1.
		startIndex = 1;
		pageIndex = (startIndex - 1) / STEP + 1;

		// Extras are read by the keys "blockID", "blockType", "blockName" and "PAGE_ID_TAG"; any
		// missing extra is null.
		blockId = getIntent().getStringExtra("blockID");
		blockType = getIntent().getStringExtra("blockType");
		blockName = getIntent().getStringExtra("blockName");
		pageId = getIntent().getStringExtra("PAGE_ID_TAG");
	}

	/**
	 * Inflates a default view and set listener for the back view. 
	 **/
	private void initViews() {
		// The scroll view from the layout resource is wrapped first in a PullRefreshLayout and
		// then in CommonSecondaryPageLayout.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollView = (ScrollView) inflater.inflate(
				com.renvilia.reader.qljx.R.layout.new_book_main_page, null);
		
		layOut = (LinearLayout) scrollView
				.findViewById(com.renvilia.reader.qljx.R.id.book_main_page_layout);
		refreshLayout = new PullRefreshLayout(this, scrollView, this);
		
		pageLayout = new CommonSecondaryPageLayout(this);
		pageLayout.addView(refreshLayout);
		// The page must be the content view before the title and back button can be found with
		// findViewById; onCreate then temporarily replaces it with the loading view.
		setContentView(pageLayout);

		titleText = (TextView) findViewById(R.id.secondary_title_text);
		titleText.setText(blockName);
		// Hidden while loading and made visible by showContentView.
		titleText.setVisibility(View.GONE);
		backButton = (Button) this.findViewById(R.id.secondary_title_back_button);
		
		backButton.setOnClickListener(new MoreActionCloseListener(this));
		
		// Creates the dialog that loadCurrentPage and pullRefreshStart show while a request runs.
		pullRefresh = new ModelessDialogHolder(this, false);
		pullRefresh.refresh();
		pullRefresh.setCancelCallback(new MoreActionCancelListener(this));
	}

	/**
	 * Swaps the loading view back for the page, replaces layOut's children with the current
	 * block's layout and scrolls to the top.
	 */
	final void showContentView() {
		setContentView(pageLayout);
		titleText.setVisibility(View.VISIBLE);
		
		layOut.removeAllViews();
		if (contentBlock != null) {
			layOut.addView(contentBlock.getContentLayout());
		}
		
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Builds a fresh CenterMenuView on each call. It does not attach the view; dispatchKeyEvent
	 * adds it to the window.
	 */
	private void showMenu() {
		if (menuView != null) {
			menuView = null;
		}

		if (menuView == null) {
			// Picks the menu configuration from the current login option; the menu reads its icon,
			// title and item ids from it.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				loginOption = 42;
				break;
			case OPTION_LOGOUT:
				loginOption = 43;
				break;
			}
			menuModel = new MenuConfig();
			menuModel.loadMenuConfig(loginOption);
			menuView = new CenterMenuView(this, menuModel.getIconIds(),
					menuModel.getTitleIds(), menuModel.getItemIds());
			menuView.setVisibility(View.VISIBLE);
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuView.enableItem(0);
				break;
			case OPTION_LOGOUT:
				menuView.enableItem(0);
				break;
			}

			windowManager = getWindowManager();
			menuView.setWindowManager(windowManager);
			// A panel-type window whose width comes from the menu view and whose height wraps the
			// content; it is placed at the bottom centre by the gravity set below.
			menuLayoutParams = new WindowManager.LayoutParams(menuView.getScreenDimension(this),
			        WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_DITHER
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					PixelFormat.TRANSPARENT);

			menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

			menuView.setItemClickListener(menuClickListener);
		}
	}

    /**
     * Shows a hint message when the network is unavailable
     * 
     * @return true if the network is unavailable
     */
	final boolean isNetworkUnavailable() {
		// Besides returning the state, this shows a short toast whenever it finds no connection,
		// so each caller also shows a message.
		NetworkStateManager mNetworkManager = NetworkStateManager
				.getInstance(context);
		if (!mNetworkManager.isConnected()) {
			

			Toast.makeText(
					MoreActionView.this,
					AppHelper.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();

			return true;

		} else {
			return false;
		}
	}
	
	/**
	 * Paints the child with the logion_loading_data_view_layout id inside loadingView with the
	 * skin colour; it must run after loadingView is inflated.
	 */
	final void setLoadingBackground() {
		((LogionLoadingHintView) loadingView
				.findViewById(com.renvilia.reader.qljx.R.id.logion_loading_data_view_layout))
				.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
	}
	
	public void setLoading(boolean loading) {
		// Does nothing if called before initViews has created the layout.
		if (refreshLayout != null) {
			refreshLayout.finishRefresh(loading);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key is consumed on both press and release, but the menu is built and shown only
		// on press. The parent check keeps the view from being added to the window twice.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMenu();
				if (menuView.getParent() == null) {
					windowManager.addView(menuView, menuLayoutParams);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        if (pageTurnable) {
            
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                savedY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float currentY = event.getY();

                Logger.error("songzhw_more", "savedY = " + savedY + " ; heightPixel/20 = " + getResources().getDisplayMetrics().heightPixels / 20);
                // The swipe must travel upward more than one twentieth of the screen height; on a
                // 1920-pixel-tall screen the finger must lift over 96 pixels above where it went
                // down.
                if (savedY - currentY > getResources().getDisplayMetrics().heightPixels / 20.0) {
                    Logger.info("songzhw_more" , "Count = " + currentPage + " ; pageCount = " + totalPages + " ; CanTurn = " + canTurnPage);
                    // Paging needs another page to exist, no page request already in progress, and
                    // a working connection.
                    if (currentPage < totalPages && canTurnPage && !isNetworkUnavailable()) {
                        needsReload = true;

                        ++pageIndex;
                        ++currentPage;

                        // This the first index we will load in a new page
                        startIndex = (pageIndex - 1) * STEP + 1;

                        // The request goes out with the new startIndex; for example, moving to
                        // page 2 gives (2 - 1) * 20 + 1 = 21.
                        loadCurrentPage();

                        // Blocks further swipes until page turning is allowed again.
                        canTurnPage = false;
                    }
                }
            }
        }
        
        // Reset on every release, even when paging is off, so a stale start point is never reused.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            savedY = 0;
        }
		// The event is always passed on, so child views still get scroll and click input.
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and before any content view is set, or the window feature
		// request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.background_color_oct);

		// Extras are read first because initViews puts blockName into the title.
		readIntentExtras();
		initViews();

		// Assigned before isNetworkUnavailable and the presenter need it.
		context = this;
		
		loadingView = (LogionLoadingHintView) LayoutInflater.from(context)
				.inflate(com.renvilia.reader.qljx.R.layout.logion_loading_data_hint, null);
		setContentView(loadingView);
		setLoadingBackground();
		// When offline at start, the activity closes and returns before sending a request or
		// registering the skin receiver.
		if (isNetworkUnavailable()) {

            if (pullRefresh != null && pullRefresh.isShowing()) {
                pullRefresh.dismissSafely();
            }

            Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
		    
			finish();
			return;
		}

		// The first request covers items 1 to 20.
		GetBlockContentPresenter presenter = new GetBlockContentPresenter(context, handler);
		Bundle buddle = new Bundle();
		
		buddle.putString("blockId", blockId);
		buddle.putInt("start", startIndex);
		buddle.putInt("count", STEP);

		presenter.sendRequestWithParams(buddle);
		
		instance = this;
		activityState = ACTIVITY_STATE_SHOWN;

		requestedBlockIds.add(blockId);
		
        IntentFilter filter = new IntentFilter();
        filter.addAction("SKIN_SWITCH_BROADCAST");
        context.registerReceiver(skinReceiver, filter);
        
		// Registers these views with registerSkinView so that skin changes can be applied to them.
		registerSkinView(pageLayout);
		registerSkinView(loadingView);
		registerSkinView(pullRefresh);
		registerSkinView(refreshLayout);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds nothing; the menu key is intercepted earlier in dispatchKeyEvent.
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			loadingView = null;
		}

		// Cleared so the static field does not keep a destroyed activity alive.
		instance = null;

		activityState = ACTIVITY_STATE_NONE;

		layOut = null;
		blockId = null;
		blockType = null;
		blockName = null;
		contentBlock = null;
		// The block gets a chance to release its own state before the reference is dropped.
		if(currentBlock != null) {
			currentBlock.clearState();
		}
		currentBlock = null;
		blockName = null;
		category = null;
		
		if (menuView != null) {
            menuView.removeAllViews();
            menuView.release();
            menuView = null;
        }
		
        if (menuModel != null) {
            menuModel.clear();
            menuModel = null;
        }
        
        windowManager = null;
		menuLayoutParams = null;
		
		// Only non-empty lists are cleared and released; an empty list stays referenced.
		if(items != null && !items.isEmpty()) {
			items.clear();
			items = null;
		}
		
		if(contentList != null && !contentList.isEmpty()) {
		    contentList.clear();
			contentList = null;
		}
		
		if(pendingList != null && !pendingList.isEmpty()) {
		    pendingList.clear();
			pendingList = null;
		}
		


        if (pullRefresh != null) {

            if (pullRefresh.isShowing()) {
                pullRefresh.dismissSafely();
            }

            pullRefresh = null;
        }

        // Stops any refresh spinner that is still running.
        setLoading(false);

		pageId = null;
		
		loadingView = null;
		
		// The receiver is not registered when onCreate() finished early without network
		try {
			unregisterReceiver(skinReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Called when pull-refresh is triggered
     */
	public void pullRefreshStart() {
		// When offline, only the pull indicator is stopped, and the page state stays as it was.
		if (isNetworkUnavailable()) {
			setLoading(false);
			return;
		}

		pullRefresh.showSafely();

		requesting = false;

		refreshing = true;

		// The page in use before the refresh is kept in previousPage.
		previousPage = pageIndex;

		// Back to the top of the first page
		pageIndex = 1;

        // Always reload a page in pull-refresh
        needsReload = true;

		// Both pageIndex and currentPage restart at 1, so swipe paging resumes from the first page
		// after the refresh.
		currentPage = 1;
		
        GetBlockContentPresenter presenter = new GetBlockContentPresenter(context, handler);
		Bundle buddle = new Bundle();
		
		buddle.putString("blockId", blockId);
		// Always starts at item 1, whatever startIndex currently holds.
		buddle.putInt("start", 1);
		buddle.putInt("count", STEP);
		
		presenter.sendRequestWithParams(buddle);
		
		requestedBlockIds.add(blockId);
	}
}
