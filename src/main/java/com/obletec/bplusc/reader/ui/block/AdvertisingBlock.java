/*
 * Builds a paged banner of advertisement images. The constructor groups the entries into rows of
 * `columns` images, and each row becomes one page. When there is one page it goes straight into
 * the container; otherwise a FlingGallery and a PageIndicator show the pages. The constructor
 * reads the column and autoplay settings, works out the row count, scales a placeholder bitmap,
 * and then calls setupSeparator. setupSeparator has applyTheme build every thumbnail with that
 * placeholder and post an ImageLoadTask for each one on the block's Handler. clearState recycles
 * the bitmaps collected along the way, then drops every reference, so the block cannot be used
 * afterwards.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Advertising Block, home screen/advertising ad
 *
 */
public class AdvertisingBlock extends AbstractBlockView {
    /**
     * Created only when totalPages > 1 and otherwise left null, which is why clearState checks it
     * before calling stopPolling.
     */
    FlingGallery gallery;

    /**
     * Cached URIs of advertising images (String -> Uri)
     */
    public static HashMap uriCache = new HashMap();
    
    /**
     * Built in the constructor before setupSeparator configures it, and set to null by clearState.
     */
    private PageIndicator indicator;
    
    /**
     * total pages
     */
    int totalPages;

    /**
     * amount of images one page
     */
    private int columns;

    /**
     * row count
     */
    private int rowCount;

    /**
     * -1 means autoplay is off; the value is passed unchanged to FlingGallery.
     */
    private Long autoPlayInterval;

    /**
     * Holds the same list object the caller passed, so the single-item duplication in the
     * constructor and the clear() in clearState both change the caller's list.
     */
    private ArrayList entries;
    
    FrameLayout container;
    
    /**
     * In order to remove all the references when clear state
     */
    ArrayList holders;

    /**
     * Running cursor into entries while applyTheme fills thumbnails; it wraps to 0, so extra rows
     * reuse items from the start.
     */
    private int imageIndex = 0;
    
    /**
     * One LinearLayout per row, filled by applyTheme; FlingGallery receives this same list.
     */
    List pages;

    /* 默认图片 */
    Bitmap defaultBitmap = null;
    /**
     * Used only inside createDefaultBitmap, which sets it back to null at the end.
     */
    private BitmapFactory.Options decodeOptions;

    Map uriMap ;
    
    /**
     * Bound to the thread that runs the constructor, so every posted ImageLoadTask runs on that
     * thread.
     */
    private Handler handler = null;
    
    /**
     * Source bitmaps kept only so clearState can recycle them, since the views show scaled copies
     * instead.
     */
    private ArrayList bitmaps = null;
    
    /**
     * Refers only to the task that loadImage posted most recently; each call replaces it.
     */
    private ImageLoadTask loadTask = null;
    
    /**
     * Set to true by clearState, and only when a load task is still referenced.
     */
    boolean cancelled = false;
    
    /**
     * Set to true by clearState.
     */
    boolean destroyed = false;
    
    View.OnClickListener imageClickListener = new BlockTagClickListener(this);
    
    View.OnClickListener overlayClickListener = new PaperBlockClickListener(this);
    
    AdImageHandler scrollRunnable = new AdImageHandler(this);
    
    int blockIndex;

    public AdvertisingBlock(Context context, String title,
            boolean brief, ArrayList items,
            String columns,
            String autoplay, String autoplayInterval, String label,
            String sortKey,String desc,int index) {
        // Preconditions: `columns`, when given, must parse to a positive int, because it divides
        // the item count below; items must hold at least one ItemInfo.
        super(context, title, brief, label);
        
        this.handler = new Handler();
        this.uriMap = new HashMap();
        
        if (columns != null) {
            this.columns = Integer.parseInt(columns);
        } else {
            this.columns = 1;
        }

        // Autoplay needs the flag to be exactly "1" and an interval string; anything else stores
        // -1.
        if (autoplay != null && autoplay.equals("1")
                && autoplayInterval != null) {
            this.autoPlayInterval = Long.parseLong(autoplayInterval);
        } else {
            this.autoPlayInterval = -1L;
        }
        this.entries = items;

        indicator = new PageIndicator(context);

        // contentLayout must already be inflated at this point, because the frame for the pages is
        // looked up inside it.
        container = (FrameLayout) contentLayout.findViewById(R.id.advertsingframelayout);
        
        holders = new ArrayList();
        pages = new ArrayList();
        bitmaps = new ArrayList();
        
        /*
         * 这里需要计算有多少行
         */
        if (items.size() % this.columns == 0) {
            // Ceiling division: 5 items in 3 columns gives 5 % 3 = 2, so 5 / 3 + 1 = 2 rows.
            this.rowCount = items.size() / this.columns;
        } else {
            this.rowCount = items.size() / this.columns + 1;
        }
        // The page count is fixed here, before rowCount is adjusted. With 2 pages, 4 rows are
        // built: for example, 4 items in 2 columns gives rows 3 and 4 showing items 0 to 3 again,
        // because imageIndex wraps.
        this.totalPages = this.rowCount;

        /*
         * 当totalPages=1的时候按上述计算是没有问题的
         * 当totalPages=2的时候,实际显示的行数是4
         * totalPages>2时是实际行数无异
        */
        this.rowCount = this.totalPages == 2 ? 4 : this.rowCount;

        /* 如果只有一页，则设置为1行 */
        this.rowCount = this.totalPages == 1 ? 1 : this.rowCount;
        
        // The lone item is appended a second time after the page count is already fixed, so
        // totalPages stays 1. The list the caller passed grows to 2 elements.
        if (items.size() == 1) {
            ItemInfo firstItem = new ItemInfo();          
            firstItem = (ItemInfo) items.get(0);
            items.add(firstItem);
        }
        
        // The placeholder must exist before setupSeparator runs, because applyTheme assigns it to
        // every thumbnail; it is scaled to the same per-column width.
        int itemWidth = getItemWidth();        
        createDefaultBitmap(itemWidth);   	
    	setupSeparator();
        this.sortKey = sortKey;
        this.desc = desc;
        this.blockIndex = index;
    }

    /**
     * 解码图片文件并按宽度缩放
     */
    Bitmap decodeScaled(String filename, int screenWidth) {
    	Bitmap theBitmap = null;
    	Bitmap dstBitmap = null;
    	
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the width and height into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // A missing or undecodable file leaves the sizes at or below zero, and the method then
        // returns null.
        if (srcWidth > 0 && srcHeight > 0) {
            Matrix matrix = createScaleMatrix(srcWidth, srcHeight, screenWidth);
            options.inJustDecodeBounds = false;
            // Decodes at full size; the matrix then scales the result down or up to screenWidth.
            theBitmap = BitmapFactory.decodeFile(filename);
            if (theBitmap != null) {              	
                dstBitmap = Bitmap.createBitmap(theBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
                // The full-size decode is kept for clearState to recycle, while the scaled copy is
                // returned.
                bitmaps.add(theBitmap);
            }
        }
        
        return dstBitmap;
    }
    
    public static void cacheUri(String uri, Uri entry) {
        uriCache.put(uri, entry);
    }
    
    /**
     * 获取每张图片的宽度
     */
    final int getItemWidth() {
        // Width comes from the default display's current metrics in pixels.
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);        
        int itemWidth = dm.widthPixels;
        // With several columns, one other-left padding and two first-left paddings are subtracted
        // before splitting. For example, 480 px with paddings of 10 and 8 gives 480 - 10 - 16 =
        // 454, and 454 / 2 = 227 per column.
        if(columns > 1){
        	itemWidth = itemWidth 
        			   -(int)(context.getResources().getDimension(R.dimen.advertsing_image_other_left_padding))
        			   -(int)(context.getResources().getDimension(R.dimen.advertsing_image_frist_left_padding)) * 2;
        }
        // Integer division drops the remainder; with one column the full screen width is used.
        itemWidth = itemWidth / columns;
        
        return itemWidth;
    }
    
    /**
     * 根据图片的宽度，按比例缩放图片
     */
    public Matrix createScaleMatrix(int movieWidth, int movieHeight, int widthPixels) {
        Matrix matrix = new Matrix();
        
        // Horizontal factor that maps the source width onto widthPixels.
        float doubleWidthPixels = (float) widthPixels / movieWidth;
        // This reduces to widthPixels / movieWidth, the same as the horizontal factor, so the
        // scale is uniform and keeps the aspect ratio. For example, 600x300 scaled to 300 gives
        // 0.5 on both axes.
        float doubleHeightPixels = (float) movieHeight / movieWidth * widthPixels / movieHeight;
        matrix.postScale(doubleWidthPixels, doubleHeightPixels);
        
        return matrix;
    }
    
    /**
     * 创建翻折屏和下面的分布
     */
    public void setupSeparator() {

        /* 设置分页指示器 */
        this.indicator.setPageCount(totalPages);
        // The indicator always starts on the first page.
        this.indicator.setCurrentPage(0);
        this.indicator.setOrientation(LinearLayout.HORIZONTAL);
        this.indicator.setBackgroundResource(R.drawable.indicator_bg);
        this.indicator.setGravity(Gravity.CENTER);
        // Spans the full width and sits at the bottom of the FrameLayout, over the pages.
        this.indicator.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                (int) context.getResources().getDimension(
                        R.dimen.advertsing_pagecotorl_bottom_width),
                android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        this.indicator.showPage(indicator.getCurrentPage());
        
        // Must run before the branch below, because both branches read the pages that applyTheme
        // creates.
        applyTheme();

        if (totalPages > 1) {
            /* 创建翻页view容器, gallery */
            gallery = new FlingGallery(context, indicator, pages, container, totalPages, autoPlayInterval);

            // A single-column banner gets a scroll offset from resources; multi-column banners get
            // none.
            if (columns == 1) {
            	gallery.setScrollOffset((int) context.getResources().getDimension(R.dimen.advertsing_gallery_padding));
            } else {
            	gallery.setScrollOffset(0);
            }

            gallery.reset();
            gallery.setLongClickable(true);
            gallery.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            // The gallery is added before the indicator, so the indicator is drawn on top of it.
            container.addView(gallery);
            container.addView(indicator);
        } else {
        	// One page is shown without a gallery; this relies on applyTheme having created at
        	// least one row.
        	container.addView( (View) pages.get(0) );
        }
    }
    
    public void createDefaultBitmap(int width) {
    	// Two passes: first read the placeholder's size, then decode it for real and scale it to
    	// `width`.
    	decodeOptions = new BitmapFactory.Options();
    	decodeOptions.inJustDecodeBounds = true;
        
        InputStream in;
        // Multi-column banners use the small placeholder and single-column banners use the large
        // one.
        if(columns > 1){
        	in = context.getResources()
                    .openRawResource(R.drawable.small_adverting_default_image);
        }
        else{
        	in = context.getResources()
        			.openRawResource(R.drawable.default_pictures_for_advertsing);
        }
        // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and returns
        // null.
        defaultBitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        closeQuietly(in);
        
        int srcWidth = decodeOptions.outWidth;
        int srcHeight = decodeOptions.outHeight;
        Matrix matrix = createScaleMatrix(srcWidth, srcHeight, width);
        
        decodeOptions.inJustDecodeBounds = false;
        
        Bitmap bmp;
        // The first stream has been consumed and closed, so the resource is opened again for the
        // real decode.
        if(columns > 1){
        	in = context.getResources()
                    .openRawResource(R.drawable.small_adverting_default_image);
        }
        else{
        	in = context.getResources()
                    .openRawResource(R.drawable.default_pictures_for_advertsing);
        }
        bmp = BitmapFactory.decodeStream(in, null, decodeOptions);
        closeQuietly(in);
        // The scaled copy becomes the placeholder, and the unscaled decode goes into bitmaps for
        // clearState to recycle.
        defaultBitmap = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, matrix, true);
        this.bitmaps.add(bmp);
        decodeOptions = null;
    }

    /**
     * Swallows the IOException from close(), because a failed close leaves nothing to recover.
     */
    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }
    
    /**
     * 创建滚动的容器，每一个容器放入columns张图片
     */
    public void applyTheme() {        
        /* 创建图片容器 */
        for (int i = 0; i < rowCount; i++) {

            // One horizontal row per page, filled with `columns` thumbnails.
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            ll.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            
            for (int j = 0; j < columns; j++) {
                ImageView thumbnail = new ImageView(context);

                ImageHolder ih = new ImageHolder(this);
                // The first column in a multi-column row uses the first-left and first-right
                // paddings; a single column has no padding.
                if (columns > 1) {
                	thumbnail.setPadding(
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_frist_left_padding)),
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_top_padding)),
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_frist_right_padding)),
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_bottom_padding)));
                }else if(columns == 1){
                	thumbnail.setPadding(0, 0, 0, 0);
                }
                thumbnail.setOnClickListener(imageClickListener );
                // The tag carries the entry's url, bookId, categoryName and note, in that order,
                // as a String[] for imageClickListener.
                thumbnail.setTag(new String[]{((ItemInfo) entries.get(imageIndex)).url, ((ItemInfo) entries.get(imageIndex)).bookId, ((ItemInfo) entries.get(imageIndex)).categoryName, ((ItemInfo) entries.get(imageIndex)).note});
                // Columns after the first replace the padding set above with the other-left and
                // other-right values.
                if(j>0){
                	thumbnail.setPadding(
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_other_left_padding)),
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_top_padding)),
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_other_right_padding)),
                			(int) (context.getResources()
                					.getDimension(R.dimen.advertsing_image_bottom_padding)));
                }
                /* 设置默认的图片 */

                thumbnail.setImageBitmap(this.defaultBitmap);
                
                ih.index = 0;                
                
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                
                ll.addView(thumbnail);
                ih.thumbnail = thumbnail;                
                // Posts a load for this entry's URL; until it runs, the thumbnail shows the
                // placeholder.
                loadImage( ( (ItemInfo)entries.get(imageIndex) ).url, ih );

                holders.add(ih);
                // increase imageIndex
                imageIndex = (imageIndex + 1) < entries.size() ? imageIndex + 1
                        : 0;
            }

            ll.setBackgroundResource(R.drawable.advertsing_cover);
            pages.add(ll);
        }
    }
    
	@Override
	protected void initContent() {
		contentLayout = (LinearLayout) this.inflater.inflate(
	            R.layout.advertsing, null);
	}
	
	@Override
	public void onMoreClicked() {
	}
	
	@Override
	public void clearState() {
	    if (gallery != null) {
            // Stops gallery polling first, so nothing keeps touching the pages while they are torn
            // down.
            this.gallery.stopPolling();
        }
		
		if (this.defaultBitmap != null) {
			// Thumbnails still on the placeholder now hold a recycled bitmap; the isRecycled check
			// in the holder loop skips them.
			this.defaultBitmap.recycle();
			this.defaultBitmap = null;
		}
        
        
        indicator = null;
        this.destroyed = true;
        if (this.loadTask != null) {
            this.cancelled = true;
            // Removes only the last task that is still pending; a task that has already run is
            // unaffected.
            this.handler.removeCallbacks(this.loadTask);
            this.loadTask = null;
        }
        
        container.removeAllViews();
        // The block cannot be reused after this, because container, entries, pages and holders are
        // all null.
        container = null;
        if (entries != null) {
            this.entries.clear();
            this.entries = null;
        }
        if (uriMap != null) {
            this.uriMap.clear();
            this.uriMap = null;
        }
        if (pages != null) {
            this.pages.clear();
            this.pages = null;
        }
        if (holders != null) {
            for (int i = 0; i < holders.size(); i++) {
                // The cast assumes each thumbnail's drawable came from setImageBitmap.
                BitmapDrawable bmp = ((BitmapDrawable) ((ImageHolder)holders.get(i)).thumbnail.getDrawable());
                
                if (bmp != null && bmp.getBitmap().isRecycled() == false) {
                    bmp.setCallback(null);
                    bmp.getBitmap().recycle();
                    ((ImageHolder)holders.get(i)).thumbnail.setImageBitmap(null);
                }
            }
            this.holders.clear();
            this.holders = null;
        }
        
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                // Recycles the full-size source decodes that were kept aside; null entries and
                // already recycled bitmaps are skipped.
                if (bitmaps.get(i) != null && ((Bitmap) bitmaps.get(i)).isRecycled() == false) {
                   ((Bitmap) bitmaps.get(i)).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }       
        // The superclass cleanup runs last, after this block has released its own views and
        // bitmaps.
        super.clearState();
    }
    
    void loadImage(String url, ImageHolder holder) {
        // Each call replaces loadTask, so only the latest task stays reachable for clearState.
        loadTask = new ImageLoadTask(this, url, holder);
        handler.post(loadTask);
    }
    
    @Override
    public void onShow() {
        // Starts a new thread each time the block is shown.
        Thread thread = new Thread(new ImageChangeRunnable(this));
        thread.start();
    }

}
