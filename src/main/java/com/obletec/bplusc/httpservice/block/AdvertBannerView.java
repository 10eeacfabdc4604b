/*
 * Builds a full-screen advert carousel in which each item becomes a page whose image starts as a
 * stretched default picture and is later swapped for the item's own file. The constructor decodes
 * the default bitmap first, then setupSeparator positions the PageIndicator, has applyTheme build
 * the pages and their PageHolder records, and hands the pages to a PageCarousel. BitmapLoadTask
 * fills the images and the shared bitmapCache on Handler posts, while onShow starts RefreshTask so
 * that RefreshHandler retries unloaded pages and passes the pages to the carousel. clearState must
 * come last: it raises the cancelled and released flags those helpers check, recycles the
 * displayed, source and default bitmaps, and nulls the shared fields.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertBannerView extends AbstractBlockView{
	/**
	 * Scaled bitmaps keyed by file path and held softly, so memory pressure can reclaim them;
	 * pages with the same path share one bitmap.
	 */
	Map<String, SoftReference<Bitmap>> bitmapCache;
	
	private Long contentId;
	
	/**
	 * The caller's own list, not a copy: the constructor may append to it and clearState empties
	 * it.
	 */
	private ArrayList items;
	
	private PageIndicator pageControl;
	
	private FrameLayout adContainer;
	
	/** Top margin of the sleek badge, derived from the content height */
	private int topOffset;	
	
	/**
	 * One PageHolder per built page, in page order; RefreshHandler scans it for pages whose image
	 * has not loaded yet.
	 */
	ArrayList holders;
	/**
	 * Root FrameLayout of each page, given to PageCarousel at construction and again on each
	 * refresh.
	 */
	List pageViews;
		
	/** Options used while decoding the default bitmap */
	private BitmapFactory.Options decodeOptions;
	
	/** The number of advertising items */
	private int itemCount;
	
	/** The number of pages built (two items are shown as four pages) */
	private int displayCount;
	
	PageCarousel pager;	
	/**
	 * Created in the constructor, so posted load tasks run on the constructing thread's Looper.
	 */
	private Handler handler = null;
	
	/**
	 * Unscaled source bitmaps, kept only so clearState can recycle them once their scaled copies
	 * exist.
	 */
	private ArrayList loadedBitmaps = null;
	
	/**
	* @param items 显示的图片信息
	*/
	public AdvertBannerView(Context context, ArrayList items, String containerId, String tag){
		super(context, "", false, "");
		// Centres the sleek badge vertically in the lower half of the content area: with content
		// height 1200 and badge height 40, 600 + (600 - 40) / 2 = 880.
		this.topOffset = (int)(getContentHeight()/2 + ((getContentHeight()/2 - context.getResources().getDimension(R.dimen.welcome_particular_height))/2));
		
		handler = new Handler();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		// Long.parseLong throws NumberFormatException if tag is not a number.
		if(containerId != null && containerId.equals("1") && tag != null) {
			contentId = Long.parseLong(tag);
		}
			
		else
			contentId = -1L;
			
		this.items = items;
		
		pageControl = new PageIndicator(context);
		// contentLayout must already hold the layout that initContent inflates, or this lookup
		// fails.
		adContainer = (FrameLayout)contentLayout.findViewById(R.id.advertsingframelayout);
				
		holders = new ArrayList();
		pageViews = new ArrayList();
		loadedBitmaps = new ArrayList();
		
		// displayCount is the number of pages to build and itemCount the real item count: 2 items
		// give 4 pages, 1 item gives 1 page, and any other count n gives n pages.
		displayCount = items.size();
		itemCount = displayCount;

		if(displayCount == 2){
            displayCount = 4;
        }
		if(itemCount == 1){
			displayCount = 1;
		}
		// A lone item is appended again so items holds two entries, but displayCount stays 1, so
		// only one page is built.
		if(items.size()==1){
			ItemInfo e = new ItemInfo();
			e = (ItemInfo) items.get(0);
			items.add((ItemInfo) e);
		}
		// Must run before setupSeparator, because applyTheme puts defaultBitmap on every new page.
		loadDefaultBitmap(getScreenWidth());
		
		setupSeparator();
	}	

	/**
	 * Reads the file's size first without decoding pixels, returning null for a missing or
	 * unreadable file, then decodes it and stretches it to width by the content height. For
	 * example, a 360x640 file with width 720 and content height 1240 becomes 720x1240.
	 */
	Bitmap decodeScaledBitmap(String resources, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(resources, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;
        if(bmpWidth > 0 && bmpHeight > 0) {
        	Matrix matrix = createScaleMatrix(bmpWidth, bmpHeight, width);
            options.inJustDecodeBounds = false;
            // This decode gets no options, so the source is decoded at the file's own size before
            // the matrix scales it.
            Bitmap source = BitmapFactory.decodeFile(resources);
            if(source == null) {
            	return null;
            }
            bmp = Bitmap.createBitmap(source, 0, 0, bmpWidth, bmpHeight, matrix, true);
            loadedBitmaps.add(source);
            return bmp;
        }
        return null;
	}
	
	//加载图片的任务
	private BitmapLoadTask loadTask = null;
	boolean cancelled = false;
	boolean released = false;
	/**
	 * Only the latest task is kept in loadTask, so clearState can remove just that post; earlier
	 * posts are stopped by the cancelled flag.
	 */
	void loadImageAsync(String resource, PageHolder holder) {
				
		loadTask = new BitmapLoadTask(this, resource, holder);
			
		handler.post(loadTask);
	}

	final int getScreenWidth() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int screenwidth = wm.getDefaultDisplay().getWidth();
		return screenwidth;
	}
	
	private int getContentHeight()	{
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int statusBarHeight = ReaderPreferences.getStatusBarHeight();
		int contentHeight = wm.getDefaultDisplay().getHeight() - statusBarHeight;
		return contentHeight;
	}
	
	/**
	 * Scales each axis separately, so the aspect ratio is not kept: a 480x800 image for width 1080
	 * and height 1776 gets factors 2.25 and 2.22.
	 */
	public Matrix createScaleMatrix(int imageWidth, int imageHeight, int screenWidth) {
		float screenHeight = getContentHeight();
		Matrix matrix = new Matrix();
		float scaleX = screenWidth / (float)imageWidth;
		float scaleY = screenHeight  / (float)imageHeight;
		matrix.postScale(scaleX, scaleY);
		return matrix;		
	}	
	
	public void setupSeparator(){
	
		// The indicator counts real items, not built pages, so 2 items show two dots over four
		// pages.
		pageControl.setData(items, itemCount);
		pageControl.setPosition(0);
		// set orientation of the pageControl
		pageControl.setOrientation(LinearLayout.HORIZONTAL);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				(int)context.getResources().getDimension(R.dimen.pageControl_height));
		layoutParams.gravity = Gravity.TOP;
		// Puts the indicator just below the sleek badge: badge top (topOffset), plus badge height,
		// plus a gap.
		layoutParams.topMargin = (int)(this.topOffset + context.getResources().getDimension(R.dimen.welcome_particular_height) + context.getResources().getDimension(R.dimen.welcome_pageControl_topmargin));
		pageControl.setLayoutParams(layoutParams);            
				
		pageControl.showPage(pageControl.getPosition());
		
		// The pages must exist before the carousel is built, because it receives pageViews.
		applyTheme();
		//Pager设置
		pager = new PageCarousel(context, pageControl, pageViews, adContainer, itemCount, contentId);
		pager.setExtraOffset(0);
		pager.resetSlots();
		pager.setLongClickable(true);
		pager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Since the indicator is added after the pager, the FrameLayout draws it on top.
		adContainer.addView(pager);
		adContainer.addView(pageControl);
	}
	
	/**
	* Loads the default bitmap scaled to the given width and the content height.
    */	
	public void loadDefaultBitmap(int deviceWidth) {
        // Decodes the raw resource twice, once to read its size for the matrix and once for its
        // pixels; each pass opens its own stream because decoding consumes the stream.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        InputStream boundsStream = context.getResources()
                .openRawResource(R.drawable.welcome_default);
        try {
            BitmapFactory.decodeStream(boundsStream, null, decodeOptions);
        } finally {
            closeQuietly(boundsStream);
        }

        int bmpWidth = decodeOptions.outWidth;
        int bmpHeight = decodeOptions.outHeight;
        Matrix matrix = createScaleMatrix(bmpWidth, bmpHeight, deviceWidth);
        decodeOptions.inJustDecodeBounds = false;
        InputStream bitmapStream = context.getResources()
                .openRawResource(R.drawable.welcome_default);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(bitmapStream, null, decodeOptions);
        } finally {
            closeQuietly(bitmapStream);
        }
        // The stretched copy becomes defaultBitmap; the unscaled decode goes to loadedBitmaps so
        // that clearState can recycle it.
        defaultBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
        loadedBitmaps.add(bmp);
        decodeOptions = null;
	}

	/**
	 * Ignores a close failure so that it does not discard a bitmap already decoded; a null stream
	 * throws.
	 */
	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Item index for the next page; it is never reset, so a second applyTheme call carries on from
	 * where the first stopped.
	 */
	private int currentIndex = 0;
	Bitmap defaultBitmap = null;
    /**
     * Builds displayCount pages, each a FrameLayout that stacks, in drawing order, the item image,
     * play icon, title, logo with share button, sleek badge and badge text. Each page shows
     * defaultBitmap until its posted load runs.
     */
    public void applyTheme() {
    	
    	for(int i = 0; i < displayCount; i++){
    		// page container
    		FrameLayout linetabhost = new FrameLayout(context);
			linetabhost.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
    		LinearLayout bg = new LinearLayout(context);
    		bg.setOrientation(LinearLayout.HORIZONTAL);
    		bg.setGravity(Gravity.CENTER_HORIZONTAL);
    		bg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    		bg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    		
    	    ImageView mImageView = new ImageView(context);
        	PageHolder holder = new PageHolder(this);
            mImageView.setPadding(0, 0, 0, 0);
			mImageView.setOnClickListener(imageClickListener);
			// Tag slots: 0 url, read by RefreshHandler; 4 version, read by ImageClickListener; 5
			// url, read by ShareClickListener. The share button gets the same array.
			String[] tag = { ((ItemInfo)items.get(currentIndex)).url,
					 ((ItemInfo)items.get(currentIndex)).bookId,
					 ((ItemInfo) items.get(currentIndex)).authorName,
					 ((ItemInfo) items.get(currentIndex)).source,
					 ((ItemInfo) items.get(currentIndex)).version,
					 ((ItemInfo) items.get(currentIndex)).url };
			mImageView.setTag(tag);
			mImageView.setImageBitmap(defaultBitmap);
			// 0 means the page still shows the default picture; BitmapLoadTask sets 1 once a
			// decoded bitmap is displayed.
			holder.loadState = 0;
    	    mImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	    bg.addView(mImageView);
    	    linetabhost.addView(bg);
    	    
    	    holder.image = mImageView;
    	    loadImageAsync(((ItemInfo) items.get(currentIndex)).url, holder);
    	    
            holders.add(holder);
            
            //设置播放图标
            LinearLayout playrelativelayout = new LinearLayout(context);
            playrelativelayout.setGravity(Gravity.CENTER);
            ImageView play = new ImageView(context);
            play.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.welcome_play_width), (int)context.getResources().getDimension(R.dimen.welcome_play_height)));
            play.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.welcome_play));
            playrelativelayout.addView(play);
            
            linetabhost.addView(playrelativelayout);
            
            // Version "1" or "3" shows the play icon and "0" hides it but keeps its space; any
            // other value leaves the view's default visibility.
            if( "1".equals(((ItemInfo) items.get(currentIndex)).version) || "3".equals(((ItemInfo) items.get(currentIndex)).version) ) {
            	playrelativelayout.setVisibility(FrameLayout.VISIBLE);
            } else if ("0".equals(((ItemInfo) items.get(currentIndex)).version)) {
            	playrelativelayout.setVisibility(FrameLayout.INVISIBLE);
            }
            
            // Wraps to the first item, so with 2 items and 4 pages the indices run 0, 1, 0, 1.
            currentIndex = (currentIndex+1 < items.size()) ? (currentIndex+1) : 0;
            
		    //设置标题
		    LinearLayout titlerelativelayout = new LinearLayout(context);
		    titlerelativelayout.setGravity(Gravity.CENTER_HORIZONTAL);
		    
            TextView title = new TextView(context);
            title.setText(context.getResources().getString(R.string.welcome_title));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.paper_welcome_title_textsize));
            title.setTextColor(SkinManager.getColor(R.color.white));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int)context.getResources().getDimension(R.dimen.welcome_title_textsize_topmargin);
            title.setLayoutParams(layoutParams);
            titlerelativelayout.addView(title);
            
            linetabhost.addView(titlerelativelayout);
            
            //logo
            LinearLayout logolayout = new LinearLayout(context);
            ImageView logoview = new ImageView(context);
            logoview.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.welcome_logo));
            logoview.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.welcome_paper_logo_width), (int)context.getResources().getDimension(R.dimen.welcome_paper_logo_height)));
            
            LinearLayout sharelayout = new LinearLayout(context);
            sharelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            sharelayout.setGravity(Gravity.RIGHT);
            ImageView share = new ImageView(context);
            share.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.welcome_share));
            share.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.welcome_share_width), (int)context.getResources().getDimension(R.dimen.welcome_share_height)));
            sharelayout.addView(share);
            
            share.setOnClickListener(shareClickListener);
            share.setTag(tag);
            
            logolayout.addView(logoview);
            logolayout.addView(sharelayout);
            
            linetabhost.addView(logolayout);
            
            //sleek 
            LinearLayout sleeklayout = new LinearLayout(context);
            
            LinearLayout.LayoutParams sleeklayouts = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView sleek = new ImageView(context);
            sleek.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.welcome_sleek));
            LinearLayout.LayoutParams sleekLayoutParams = new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.welcome_particular_width), (int)context.getResources().getDimension(R.dimen.welcome_particular_height));
            // Uses the same topOffset as the indicator and the badge text, so all three stay
            // aligned.
            sleekLayoutParams.topMargin = topOffset;
            sleek.setLayoutParams(sleekLayoutParams);
			sleeklayout.setLayoutParams(sleeklayouts);
			sleeklayout.setGravity(Gravity.RIGHT);
            sleeklayout.addView(sleek);
            
            linetabhost.addView(sleeklayout);
            
			LinearLayout fontrelativelayout = new LinearLayout(context);
			LinearLayout.LayoutParams fontrelativelayouts = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			TextView font = new TextView(context);
			LinearLayout.LayoutParams fonts = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			font.setGravity(Gravity.RIGHT);
			// Puts the text just under the badge (badge top plus badge height plus its own
			// margin); the right margin of 15 is in raw pixels.
			fonts.topMargin = (int) (this.topOffset + context.getResources().getDimension(R.dimen.welcome_particular_height) + context.getResources().getDimension(R.dimen.welcome_particular_topmargin));
			fonts.rightMargin = 15;
			font.setLayoutParams(fonts);
			font.setText(context.getResources().getString(R.string.welcome_particular_text));
			font.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.welcome_particular_textsize));
			font.setTextColor(SkinManager.getColor(R.color.white));
			fontrelativelayout.setLayoutParams(fontrelativelayouts);
			
			fontrelativelayout.addView(font);
			linetabhost.addView(fontrelativelayout);
			
			// The page background is the resource itself, so it does not depend on defaultBitmap,
			// which RefreshHandler may recycle.
			bg.setBackgroundResource(R.drawable.welcome_default);
			
            pageViews.add(linetabhost);
    	}  	
    }

	
    @Override
    protected void initContent() {
        contentLayout = (LinearLayout)inflater.inflate(R.layout.advertsing, null);
    }

	@Override
	public void onMoreClicked() {
	}
	
    @Override
    public void clearState() {
    	// Teardown order: stop the pager, raise the flags so pending messages and posted loads do
    	// nothing, drop views and lists, then recycle bitmaps. Afterwards the object cannot be
    	// used, because its fields are null.
    	if(pager!=null){
    		pager.stopAutoScroll();
    	}
    	
    	pageControl = null;
    	
    	released = true;
    	if(loadTask != null) {
    		cancelled = true;
    		handler.removeCallbacks(loadTask);
    		loadTask = null;
    	}
    	
    	adContainer.removeAllViews();
    	adContainer = null;
    	
    	if(items != null) {
    		items.clear();
    		items = null;
    	}
    	
    	if(bitmapCache != null) {
    		bitmapCache.clear();
    		bitmapCache = null;
    	}
    	
    	if(pageViews != null) {
    		pageViews.clear();
    		pageViews = null;
    	}
    	
    	if(holders!=null){
    		// When pages share a cached bitmap or still show defaultBitmap, the isRecycled check
    		// makes later visits skip it, so no bitmap is recycled twice.
    		for(int i=0; i<holders.size(); i++){
					BitmapDrawable bd = (BitmapDrawable)((PageHolder)holders.get(i)).image
							.getDrawable();
					if (bd != null && !bd.getBitmap().isRecycled()) {
						bd.setCallback(null);
						bd.getBitmap().recycle();
						((PageHolder)holders.get(i)).image.setImageBitmap(null);
					}
    		}
    		holders.clear();
    		holders = null;
    	}
    	
    	if(loadedBitmaps != null) {
    		for(int i = 0; i < loadedBitmaps.size(); i++) {
    			if((loadedBitmaps.get(i) != null) && (!((Bitmap)loadedBitmaps.get(i)).isRecycled())) {
    				((Bitmap)loadedBitmaps.get(i)).recycle();
    			 }
    		}
    		loadedBitmaps.clear();
    		loadedBitmaps = null;
    	}
    	
    	if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
    		defaultBitmap.recycle();
    	}
    	
        super.clearState();
    }
    
    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * applyTheme attaches them.
     */
    View.OnClickListener imageClickListener = new ImageClickListener(this);
    View.OnClickListener shareClickListener = new ShareClickListener(this);
    
    /**
     * Created during field initialization, so its messages are handled on the constructing
     * thread's Looper.
     */
    RefreshHandler refreshHandler = new RefreshHandler(this);
    
    @Override
    public void onShow() {
        // The new thread only sends the refresh message; the work itself runs in RefreshHandler on
        // its own thread.
        new Thread(new RefreshTask(this)).start();
    }
}
