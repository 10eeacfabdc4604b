/*
 * Draws one composed page: each character at the position held by its CharEntry, and each
 * ImageElement bitmap scaled into its rectangle. Its PageComposer is created in init() and shares
 * this view's Paint, so setTextColor and setFontFamily change the paint the composer uses. Size,
 * typeface and page bounds are forwarded to the composer. setContent swaps in a page's text,
 * entries and images and redraws. clearContent and recycleContent empty the given lists in place
 * and recycle decoded bitmaps. SelectTextView reads the entries, text and offsets from here to
 * hit-test touches.
 */
package com.obletec.bplusc.reader.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.reader.compose.element.ImageElement;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.elements.support.font.FontFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageView extends View
{
	protected final String  TAG = "PageView";
    protected PageComposer  layout;
	protected TextView textView;
	protected Paint paint;
	protected Paint.FontMetrics fontMetrics;
	protected float        descent;
	protected Context 		context;
	/**
	 * CharEntry list matched to text by position: drawText draws the i-th character of the display
	 * text at the i-th entry.
	 */
	protected List charEntries;
	protected 	String  text;
	protected 	List imageEntries;
	/**
	 * Bitmaps decoded from imageEntries, kept in the same order; null means not decoded yet.
	 */
	protected 	List bitmaps;
	
	private Matrix matrix;
	private float contentWidth = 0;
    private float contentHeight = 0;
    private float paddingLeft = 0;
    private float paddingTop = 0;
    private float paddingRight = 0;
    private float paddingBottom = 0;
    private boolean drawEnabled = true;
    
    
	public PageView(final Context context)
	{
		super(context);
		this.context = context;		
		init();
	}
	
	public PageView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public PageView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
     * 绘制文本段落
     * 
     * @param canvas
     */
	private void drawText(final Canvas canvas)
	{
		if ((charEntries == null) || (charEntries.size() <= 0)) 
		{
            return;
        }

        // Metrics are read again on every draw because the shared paint's size or typeface may
        // have changed since init().
        fontMetrics = paint.getFontMetrics();
        descent = fontMetrics.descent;
        // Matches of RegexPatterns.controlCharsExtended become spaces before drawing; displayText
        // must have at least as many characters as there are entries, or charAt throws.
        String displayText = text.replaceAll(RegexPatterns.controlCharsExtended, " ");
        Logger.info(TAG, " drawText mCharEntryList.length=" + charEntries.size());
        int i = 0;
        for (Iterator it = charEntries.iterator(); it.hasNext(); i++) 
        {
            CharEntry ce = (CharEntry) it.next();
            // Each entry's y sits below the baseline by the descent, so with descent 5 and ce.y
            // 100 the glyph's baseline is at 95.
            canvas.drawText(String.valueOf(displayText.charAt(i)), ce.x, ce.y - descent, paint);
        }
	}
	
	/**
     * 绘制图片
     * 
     * @param canvas
     */
    private void drawBitmaps(Canvas canvas) 
    {
        if ((imageEntries == null) || (imageEntries.size() <= 0)) 
        {
            return;
        }
        
        int imageCount = imageEntries.size();
        // Images are decoded only on the first draw after the cache was dropped, and later draws
        // reuse them.
        if (bitmaps == null)
        {
        	bitmaps = new ArrayList();
        	for (int i = 0; i < imageCount; i++) 
        	{
        		String uri = ((ImageElement)imageEntries.get(i)).getSrc();
        		// decodeFile returns null when the file cannot be decoded; the null is still added
        		// so indices stay aligned with imageEntries.
        		Bitmap bitmap = BitmapFactory.decodeFile(uri);
        		bitmaps.add(bitmap);
        	}
        }
        for (int i = 0; i < imageCount; i++) 
        {
        	

        	// Ratio coordinates are truncated to ints; getRatioX 12.7 with width 100 gives a
        	// destination from 12 to 112.
        	int left = (int) ((ImageElement)imageEntries.get(i)).getRatioX();
        	int top = (int) ((ImageElement)imageEntries.get(i)).getRatioY();
        	int w = ((ImageElement)imageEntries.get(i)).getWidth();
        	int h = ((ImageElement)imageEntries.get(i)).getHeight();

        	
        	Bitmap bmp = (Bitmap)bitmaps.get(i);

    		if (bmp != null)
    		{
    			Rect srcRect = new Rect();
    			srcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());

    			Rect dst = new Rect();
    			dst.set(left, top, (left + w), (top + h));
    			// The full source bitmap is scaled to fit the destination rectangle, whatever the
    			// bitmap's own size.
    			canvas.drawBitmap(bmp, srcRect, dst, paint);
    		}
        }

    }
	
	/**
     * Initialize the control.
     */
	private  void init() 
	{
		layout = new PageComposer(context);
		textView = new TextView(context);
		
		// This paint object is the composer's own, so color and typeface changes on it also affect
		// composition.
		paint = layout.getPaint();
		fontMetrics = paint.getFontMetrics();
		descent = fontMetrics.descent;
		matrix = new Matrix();
		
    }

	/**
     * Return the composer associated with this view.
     * 
     * @return The composer associated with this view.
     */
	public PageComposer getLayout()
	{
			return layout;
	}
	
	public void setTextSize(float textSize) 
	{
        // TextView treats the value as scaled pixels, and getTextSize returns the converted pixel
        // size passed to the composer; no redraw is requested here.
        textView.setTextSize(textSize);
        textSize = textView.getTextSize();
        layout.setTextSize(textSize);
    }
	
	public void setOffset(float dx, float dy) 
    {
		// These offsets live on the composer; getTextLeft and getTextOffset read them back, and
		// SelectTextView uses the vertical one to shift touch and path coordinates.
		layout.offsetX = dx;
		layout.offsetY = dy;
    }
	
	public void setTextColor(int color) 
	{
        paint.setColor(color);
        invalidate();
    }
	
	public void setLayoutBounds(int w, int h, float l, float t, float r, float b) 
	{
        paddingRight = r;
        paddingLeft = l;
        paddingBottom = b;
        paddingTop = t;
        // Content size is the view size minus padding; w 480 with left and right padding 20 gives
        // 440.
        contentWidth = w - paddingLeft - paddingRight;
        contentHeight = h - paddingTop - paddingBottom;
        
		layout.setPageSize(w, h, l, t, r, b);
    }
	
	public void setFontFamily(String fontFamily) 
	{
        Typeface tf = FontFactory.getFontFamily(fontFamily);
        paint.setTypeface(tf);
        if (layout != null) 
        {
            layout.setTypeface(tf);
        }
    }
	
	public void setContent(String txt, List charEntryList,
            List images, boolean isSave) 
    {
		// With isSave only the decoded bitmaps are recycled and the previous lists are left
		// intact. Otherwise clearContent empties the previous lists in place, so passing the same
		// list objects again requires isSave to be true.
		if (isSave)
		{
			if ((bitmaps != null)&&(bitmaps.size() > 0))
            {
                for (Iterator it = bitmaps.iterator(); it.hasNext();)
                {
                    Bitmap bmp = (Bitmap) it.next();
                    if ((bmp != null) && !bmp.isRecycled())
                    {
                    	bmp.recycle();
                    }
                }

                bitmaps.clear();
                bitmaps = null;
            }
		}
		else
		{
			clearContent();
		}
		
		
		
        this.text = txt;
        this.charEntries = charEntryList;
        this.imageEntries = images;
        invalidate();
    }
	
	public float getTextSize() 
	{
		return paint.getTextSize();
    }
	
	public float getLineSpacing() 
	{
        // SelectTextView uses this value as both its line height and the spacing it reports to its
        // notifier.
        return layout.getTotalHeight();
    }
	
	public float getTextLeft() { return layout.offsetX; };
	public float getTextOffset() { return layout.offsetY; };
	public List getCharEntries() { return charEntries; }
	
	public void clearContent() 
	{
		if (charEntries != null)
		{
        	// The list is emptied in place, so a caller still holding it also sees it empty.
        	charEntries.clear();
        	charEntries = null;
		}
		if (imageEntries != null)
		{
			imageEntries.clear();
			imageEntries = null;
		}
		if ((bitmaps != null)&&(bitmaps.size() > 0))
        {
            for (Iterator it = bitmaps.iterator(); it.hasNext();)
            {
                Bitmap bmp = (Bitmap) it.next();
                if ((bmp != null) && !bmp.isRecycled())
                {
                	bmp.recycle();
                }
            }
		}
		// Dropping the cache makes the next drawBitmaps decode the images again.
		bitmaps = null;
		text = null;
    }
	
	public void recycleContent() 
	{
		if (charEntries != null)
		{
        	charEntries.clear();
        	charEntries = null;
		}
		if (imageEntries != null)
		{
			imageEntries.clear();
			imageEntries = null;
		}
		if ((bitmaps != null)&&(bitmaps.size() > 0))
        {
            for (Iterator it = bitmaps.iterator(); it.hasNext();)
            {
                Bitmap bmp = (Bitmap) it.next();
                if ((bmp != null) && !bmp.isRecycled())
                {
                	bmp.recycle();
                }
            }
		}
		// The drawing cache is recycled as well, so it must not be used after this call until it
		// is rebuilt.
		Bitmap b = getDrawingCache();
		if ((b != null) && !b.isRecycled())
		{
			b.recycle();
		}
		bitmaps = null;
		text = null;
    }
	
	public String getText()
	{
		return text;
	}
	
	@Override
	public void onDraw(Canvas canvas) 
    {
		if (drawEnabled)
		{
			// Images are drawn after the text, so they cover any glyph they overlap.
			drawText(canvas);
			// 绘制图片
	        drawBitmaps(canvas);
		}
    } 
	
}
