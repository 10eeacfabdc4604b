/*
 * Shows the chapters of one content item in a ListView. The ListView's height is fixed so that
 * every row fits at once. From this block the user can download a chapter or open a reader on it.
 * A download builds a parameter map and hands it in a Bundle to DownloadContentController through
 * setupSeparator. For type "5", downloadCurrent first asks the server for fresh chapter info
 * through loadChapter; dispatchResult maps service code 0 to onChapterInfo, which builds
 * `description` and then downloads. openReader either starts a reader activity chosen by
 * contentType or passes the intent to a ChapterListCallback host. The check and visibility helpers
 * walk the list's attached row views and match rows by TextView tag.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoManager;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ChapterListCallback;
import com.obletec.bplusc.reader.DownloadListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterListBlock extends AbstractBlockView implements UiResourceUpdatable {
	/**
	 * Rows given to ChapterListAdapter; its size drives the list height calculations.
	 */
	ArrayList items;
	
	public ChapterListAdapter chapterAdapter;
	
	public ListView listView;
	
	private ContentProductInfo presenter = null;
	
	String contentId;
	
	String bookName;
	
	/**
	 * Chapter picked for download; canDownload and the download parameters read it.
	 */
	String chapterId;
	
	/**
	 * Static and overwritten from resources by every constructor call, so all instances share the
	 * last value.
	 */
	static int downloadButtonWidth = 75;
	
	/**
	 * Extra width subtracted by getContentWidth for content types "2" and "5".
	 */
	private static int sidePadding = 40;
	
	/**
	 * Static and reset from resources on each construction, like downloadButtonWidth.
	 */
	static int imageWidth = 24;
	
	public boolean expanded = false;
	
	private boolean downloadFlag;
	
	String chapterName;
	
	private String chapterPrice;
	
	private String chapterSize;
	
	private String chapterLogo;
	
	String bigLogo;
	
	/**
	 * Built by onChapterInfo and sent with the download parameters only for content type "5".
	 */
	String description = null;
	
	private String contentName;
	
	String authorName;
	
	boolean showChapterFlags;
	
	/**
	 * Configured in the constructor with a message and as cancelable.
	 */
	private final ModelessDialogHolder progressDialog;
	
	/**
	 * openReader maps "1" to book, "2" to comic, "3" to magazine, "5" to listening book and "6" to
	 * paper reader; "47" changes the list layout.
	 */
	String contentType;
	
	private String pageId;
	
	private String blockId;
	
	private boolean comeFromOffline = false;
	
	/**
	 * Chooses between the two layouts in initContent.
	 */
	private boolean useSingleLayout = false;
	
	private String fascicleId = null;
	
	/**
	 * Download parameters send "0" when this is null, empty or the literal "null".
	 */
	String chargeMode;
	
	String  separatorText;
	
	private AdapterView.OnItemClickListener itemClickListener = new BlockSelectListener(this);
	
	/**
	 * Receives ChapterInfoPresenter replies, because loadChapter hands it this handler.
	 */
	private Handler handler = new BlockMessageHandler(this);
	
	Context context;
	
	View.OnClickListener checkClickListener = new BlockLoginClickListener(this);
	
	View.OnClickListener downloadClickListener = new DownloadCheckListener(this);
	
	
	LoginCallback loginCallback = new DownloadStartTask(this);
	
	/**
	 * Set through setReader.
	 */
	DownloadListener readerCallback;
	
	boolean showDividers = false;
	
	public ChapterListBlock(Context context, String bookName, String title, ArrayList items, 
			String contentId, boolean useTab, boolean usePager, boolean showChapterFlags, 
			boolean downloadFlag, String type, String bigLogo, boolean comeFromOffline, String pageId, 
			String blockId, float orgImgWidth, float orgImgHeight, String sortKey, boolean showDividers) {
		// Delegates to the main constructor and then stores the page and block ids that openReader
		// and loadChapter send.
		this(context, bookName, title, items, contentId, useTab, usePager, 
				showChapterFlags, downloadFlag, type, bigLogo, comeFromOffline, sortKey,showDividers);
		this.showDividers = showDividers;
		this.pageId = pageId;
		this.blockId = blockId;
	}
	public ChapterListBlock(Context context, String bookName, String title, ArrayList items, 
			String contentId, boolean useTab, boolean usePager, boolean showChapterFlags, 
			boolean downloadFlag, String type, String bigLogo, boolean comeFromOffline, String pageId, 
			String blockId, float orgImgWidth, float orgImgHeight, boolean useSingleLayout,String sortKey) {
		// Passes false for showDividers, so the list is sized without dividers.
		this(context, bookName, title, items, contentId, useTab, usePager, 
				showChapterFlags, downloadFlag, type, bigLogo, comeFromOffline, sortKey,false);
		this.pageId = pageId;
		this.blockId = blockId;
		this.useSingleLayout = useSingleLayout;
		this.context = context;
		this.contentType = type;
	}
	public ChapterListBlock(Context context, String bookName, String title, ArrayList items, 
			String contentId, boolean useTab, boolean usePager, boolean showChapterFlags, 
			boolean downloadFlag, String type, String bigLogo, boolean comeFromOffline,String sortKey, boolean showDividers) {
		// Every other constructor ends up here.
		super(context, title, useTab, sortKey);
		this.context = context;
		this.bigLogo = bigLogo;
		this.context = context;
		this.items = items;
		this.contentId = contentId;
		this.bookName = bookName;
		this.downloadFlag = downloadFlag;
		this.showChapterFlags = showChapterFlags;
		this.contentType = type;
		this.comeFromOffline = comeFromOffline;
		this.showDividers = showDividers;
		// separatorView must already exist after super(), because the resource values are read
		// through it.
		imageWidth = (int)separatorView.getResources().getDimension(R.dimen.Image_Width);
		downloadButtonWidth = (int)separatorView.getResources().getDimension(R.dimen.bookChapterList_downButton_width);
		this.progressDialog = new ModelessDialogHolder(context, false);
		this.progressDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
		this.progressDialog.setCancelable(true);
		// Runs last, because it reads items, contentType and showDividers, which are set above.
		initListView();
	}

	boolean dispatchResult(String service, Object obj) {
		// Any service code other than 0 or 2016 is ignored; the method always returns true.
		switch (StringUtils.getServiceCode(service)) {
		case 0: {
			// Code 0 carries the chapter-info reply requested by loadChapter.
			XmlDocument doc = (XmlDocument)obj;
			this.onChapterInfo(doc);
		}
			break;
		case 2016: {
			// Code 2016 starts the download directly with the current fields.
			this.setupSeparator();
		}
			break;
		}

		return true;
	}

	private void initListView() {
		this.listView = (ListView)(this.contentLayout.findViewById(R.id.block_inner_list));
		listView.setFocusable(false);
	    // Both listAdapter and adapter point at this one adapter instance.
	    chapterAdapter = new ChapterListAdapter(this, context, items, showChapterFlags);
	    this.listAdapter = chapterAdapter;
	    this.adapter = chapterAdapter; // BookChapterList lists the rows through adapter
	    listView.setAdapter(chapterAdapter);
	    // Rows of type "47" get no item click listener.
	    if(!(contentType != null && contentType.equalsIgnoreCase("47")))
	    listView.setOnItemClickListener(itemClickListener);
	    if(contentType != null && contentType.equalsIgnoreCase("47")) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // The height covers all rows, so the list does not scroll on its own. For type "47"
            // each row counts item height plus the catalog height: for example, 3 rows at 50 + 20
            // px give 210 px.
            layoutParams.height = 
                        (int)((context.getResources()
                            .getDimension(R.dimen.ListItem_height_layout))
                        + (context.getResources()
                                    .getDimension(R.dimen.ListItem_height_layout_catalog_phy)))
                        * items.size();
            
	    } else if (showDividers) {
	        // The dark divider needs both the night preference and an active night skin; otherwise
	        // the light color is used.
	        if(ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive()) {
	            listView.setDivider(new ColorDrawable(0xFF42424A));
	        } else {
	            listView.setDivider(new ColorDrawable(0xFFE3E3E3));
	        }
            listView.setDividerHeight(1); 
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Height is the row count times (item height + bottom_error), with the whole sum
            // truncated to int once.
            layoutParams.height = 
                        (int)((context.getResources()
                            .getDimension(R.dimen.ListItem_height_layout))
                        * items.size() + items.size()*context.getResources().getDimension(R.dimen.chapterlist_list_bottom_error));
	    } else {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Without dividers, each row adds the chapterlist_list_interal spacing instead.
            layoutParams.height = 
                        (int)((context.getResources()
                            .getDimension(R.dimen.ListItem_height_layout))
                        * items.size() + items.size()*context.getResources().getDimension(R.dimen.chapterlist_list_interal));
	    }
        
        // For non-"47" lists with dividers, this applies the divider and height again.
        updateUIResource();
	}
	
	final int getContentWidth() {
		// The base width is a fixed portrait dimension, not the live screen width.
		int screenWidth = (int)(context.getResources()
				.getDimension(R.dimen.bookChapterList_screen_port_width));
		
		
		/* 内容宽度为屏幕宽度减去图片宽度 */
		int contentWidth = screenWidth - imageWidth ;

		/* 如果是漫画或有声书，则内容部分再留出40像素的空白 */
		if (contentType != null 
				&& (contentType.equalsIgnoreCase("2") 
						|| contentType.equalsIgnoreCase("5"))) {
			// Example: 480 - 24 = 456 for most types, and 456 - 40 = 416 for comics and listening
			// books.
			contentWidth -= sidePadding;
		}
		
		return contentWidth;
	}
	
	/** A chapter must have been picked by its download button. */
	boolean canDownload() {
		return chapterId != null;
	}

	final void downloadCurrent() {
		// contentType must not be null here. Type "5" takes a server round trip through
		// loadChapter before downloading; every other type downloads right away.
		if(contentType.equalsIgnoreCase("5")) {
			//下载有声书需要先去服务器获取最新信息
			loadChapter(chapterId);
		} else {
			setupSeparator();
		}
	}
	
	public void setupSeparator() {
		HashMap params = new HashMap();
		
		params.put("contentID", contentId);
		params.put("contentName", contentName);
		params.put("authorName", authorName);
		params.put("bigLogo", bigLogo);
		// Missing, empty or "null" values are all sent as charge mode "0".
		if (chargeMode == null || "".equals(chargeMode) || "null".equalsIgnoreCase(chargeMode)){
				    params.put("chargeMode", "0");
		}else{
					params.put("chargeMode", chargeMode);
		}
		params.put("contentType", contentType);
		params.put("chapterID", chapterId);
		params.put("chapterName", chapterName);
		//获取当前内容和章节信息，用于开始下载当前章节请求
		Bundle bundle = new Bundle();
		bundle.putSerializable("DownloadParams", params);
		
		// DownloadType 1 is the value this block always uses for a single-chapter download
		// request.
		bundle.putInt("DownloadType", 1);
		// The description is added only for listening books.
		if(contentType.equalsIgnoreCase("5")) {
			params.put("description", description);
		}
		
		DownloadContentController.getInstance(context).handleDownloadRequest(bundle);
	}
	
	public void setReader(DownloadListener reader) {
		this.readerCallback = reader;
	}
	
	public void setFascicleId(String fascicleId) {
		this.fascicleId = fascicleId;
	}
	
	public void openReader(String presenterType, String presenterName) {
		Intent intent = null;
		
		// Inside BookChapterList, contentType must be one of 1, 2, 3, 5 or 6; any other value
		// leaves intent null and the putExtra calls below fail.
		if (context instanceof BookChapterList) {
			if (contentType.equals("1")) {
				intent = new Intent(context, BookReader.class);
			} else if (contentType.equals("2")) {
				intent = new Intent(context, ComicReader.class);
			} else if (contentType.equals("3")) {
				intent = new Intent(context, MagazineReader.class);
			} else if (contentType.equals("5")) {
				intent = new Intent(context, ListeningBookActivity.class);
			} else if (contentType.equals("6")) {
				intent = new Intent(context, MnPaperReader.class);
			}
		} else {
			// For any other host, a bare intent only carries the extras back through
			// ChapterListCallback.
			intent = new Intent();
		}
		
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("BOOKNAME_TAG", bookName);
		
		intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		
		intent.putExtra("BIG_LOGO_TAG", bigLogo);
		intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
		
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);
		
		// A host other than BookChapterList must implement ChapterListCallback, or the cast fails.
		// The host is told to reload before it receives the intent.
		if (context instanceof BookChapterList) {
			this.context.startActivity(intent);
		} else {
			((ChapterListCallback) this.context).reload();
			((ChapterListCallback) this.context).handleResult(intent);
		}
	}
	
	public void setContentInfo(String name, String authorName, String bigLogo, String chargeModeStr) {
		contentName = name;
		this.authorName = authorName;
		this.bigLogo = bigLogo;
		this.chargeMode = chargeModeStr;
	}
	
	public void setCheckedByTag(String chapterId, boolean isChecked) {
		if(listView != null)
		{
			// Only rows that are currently attached to the ListView are visited, so rows scrolled
			// off screen keep their state.
			int numOfRow = listView.getChildCount();
			for (int i = 0; i < numOfRow; ++i) {
				// Each child is expected to be a LinearLayout; any other type makes this cast
				// fail.
				LinearLayout rowView = (LinearLayout)listView.getChildAt(i);
				int cols = rowView.getChildCount();
				for(int j = 0; j < cols; ++j) {
					View itemView = rowView.getChildAt(j);
					if(itemView instanceof RelativeLayout ) {
						int subCols = ((RelativeLayout) itemView).getChildCount();
						RelativeLayout relativeLayout = (RelativeLayout) itemView;
						for(int k = 0; k < subCols; ++k) {
							View textView = ((RelativeLayout) itemView).getChildAt(k);
							if( textView instanceof TextView ) {
								// The chapterId argument must be non-null. A row matches when one
								// of its TextViews is tagged with this id.
								if(chapterId.equals(((TextView) textView).getTag())) {
									// The checkbox is expected at index 0 of the matching
									// RelativeLayout.
									View views = relativeLayout.getChildAt(0);
									if( views instanceof CheckBox) {
										((CheckBox) views).setChecked(isChecked);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void updateList(ArrayList channelBookInfos, boolean showChapterFlag, String contentName2) {
		// Replaces the rows and the separator title, and resets the scroll position.
		this.items = channelBookInfos;
		this.showChapterFlags = showChapterFlag;
		TextView text =(TextView)( separatorView.findViewById(R.id.block_separator_comm));
		text.setText(contentName2);
		chapterAdapter.setItems(items, showChapterFlags);
		this.listAdapter = chapterAdapter;
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// This height is item height times the row count only, without the per-row extra used in
		// initListView.
		layoutParams.height = (int)(context.getResources().getDimension(R.dimen.ListItem_height_layout)) * items.size();
		listView.scrollTo(0, 0);
	}

	public void setAllChecked(boolean checkedFlag) {
		if(listView != null)
		{
			// Sets the first CheckBox found in each RelativeLayout of every attached row, then
			// moves on to the next RelativeLayout.
			int numOfRow = listView.getChildCount();
			for (int i = 0; i < numOfRow; ++i) {
				LinearLayout rowView = (LinearLayout)listView.getChildAt(i);
				int cols = rowView.getChildCount();
				for(int j = 0; j < cols; ++j) {
					View itemView = rowView.getChildAt(j);
					if(itemView instanceof RelativeLayout ) {
						int subCols = ((RelativeLayout) itemView).getChildCount();
						for(int k = 0; k < subCols; ++k) {
							View textView = ((RelativeLayout) itemView).getChildAt(k);
							if( textView instanceof CheckBox ) {
										((CheckBox) textView).setChecked(checkedFlag);
									break;
							}
						}
					}
				}
			}
		}
	}
	
	public boolean onChapterInfo(Object result) {
		// A null parse result leaves every field unchanged and starts no download; the method
		// still returns true.
		ChapterInfo2 info = ChapterInfoManager.getInstance().parseChapterInfo((XmlDocument) result);
		if (info != null) {
			chapterPrice = info.getPrice();
			chapterSize = info.getSize();
			chapterName = info.getChapterName();
			chapterLogo = info.getLogo();
			// Format: logo, then "||", then price, size, duration, announcer and chapter name
			// joined by commas; for example, "a.png||2,1.2M,300,Li,Ch1".
			description = chapterLogo + "||"
						+ chapterPrice + ","
						+ chapterSize + ","
						+ info.getDuration() + ","
						+ info.getAnnouncer() + ","
						+ chapterName ;
			
			// The download starts only once the fresh chapter info has been stored.
			setupSeparator();
		}
		
		return true;
	}

	public void setSeparatorText(String chapterName2) {
		separatorText = chapterName2;
		// Asks the adapter to rebind its rows, since separatorText has changed.
		if (chapterAdapter != null)
			chapterAdapter.notifyDataSetChanged();
		
	}
	
	public void setVisibilityByTag(String tag, boolean visible) {
		if(listView != null)
		{
			// Like setCheckedByTag, this walks only the attached rows and matches by TextView tag.
			int numOfRow = listView.getChildCount();
			for (int i = 0; i < numOfRow; ++i) {
				LinearLayout rowView = (LinearLayout)listView.getChildAt(i);
				int cols = rowView.getChildCount();
				for(int j = 0; j < cols; ++j) {
					View itemView = rowView.getChildAt(j);
					if(itemView instanceof RelativeLayout ) {
						int subCols = ((RelativeLayout) itemView).getChildCount();
						RelativeLayout relativeLayout = (RelativeLayout) itemView;
						for(int k = 0; k < subCols; ++k) {
							View textView = ((RelativeLayout) itemView).getChildAt(k);
							if( textView instanceof TextView ) {
								if(tag.equals(((TextView) textView).getTag())) {
									// The tagged TextView and the checkbox at index 0 swap
									// visibility: showing the text hides the checkbox, and hiding
									// it shows the checkbox.
									if(visible) {
										((TextView) textView).setVisibility(View.VISIBLE);
									} else {
										((TextView) textView).setVisibility(View.GONE);
									}
									View firstChild = relativeLayout.getChildAt(0);
									if( firstChild instanceof CheckBox) {
										if(visible) { 
											((CheckBox) firstChild).setVisibility(View.GONE);
										} else {
											((CheckBox) firstChild).setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void initContent() {
		// The booklist layout is used unless useSingleLayout is true. Both layouts must provide
		// block_inner_list for initListView.
		if(!useSingleLayout)
			contentLayout = (LinearLayout) this.inflater.inflate(R.layout.single_list_booklist, null);
		else
			contentLayout = (LinearLayout) this.inflater.inflate(R.layout.single_list, null);
	}
	
	
	public void loadChapter(String chapterId2) {
		// The reply is delivered to this block's handler.
		ChapterInfoPresenter chapterInfoPresenter = new ChapterInfoPresenter(context, handler);
		Bundle bundle = new Bundle();
		bundle.putString("contentId", this.contentId);
		bundle.putString("chapterId", chapterId2);
		bundle.putString("pageId", this.pageId);
		bundle.putString("blockId", this.blockId);
		chapterInfoPresenter.sendRequestWithParams(bundle);
	}

	@Override
	public void onMoreClicked() {
		
		
	}
	
	

	/**
	 * initListView calls this with chapterAdapter already set. It recomputes the divider and height with
	 * the same formula as initListView's divider branch.
	 */
	@Override
	public void updateUIResource() {
		
		//may be called before ChapterListAdapter is initialized
		super.updateUIResource();
		// Type "47" lists and lists without dividers keep the height set in initListView; only the
		// divider branch is applied again here.
		if(!(contentType != null && contentType.equalsIgnoreCase("47"))){
	       	if (showDividers) {
	       	    if(ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive()) {
	    		    listView.setDivider(new ColorDrawable(0xFF42424A));
	       	    } else {
	                listView.setDivider(new ColorDrawable(0xFFE3E3E3));
	       	    }
                listView.setDividerHeight(1); 
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = 
                            (int)((context.getResources()
                                .getDimension(R.dimen.ListItem_height_layout))
                            * items.size() + items.size()*context.getResources().getDimension(R.dimen.chapterlist_list_bottom_error));
	        }
		}

		// The existing comment explains why chapterAdapter may still be null here.
		if(this.chapterAdapter !=null)
			this.chapterAdapter.notifyDataSetChanged();
	}
}
