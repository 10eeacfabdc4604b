/*
 * Draws a download-progress overlay over the view's image: a translucent dark band over the lower
 * (1 - progress) part of the height, a value line and a state line of centred white text, and a
 * dim tint when the night skin is on. setProgress stores the values and calls postInvalidate, so
 * it can be called off the UI thread. onDraw measures the view and builds a one-row fill bitmap on
 * its first call, then stamps that row once for each covered pixel row.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class LocalDownloadProgressView extends ImageView {
    
    private final int FILL_HEIGHT = 1;
    
    /**
     * Black with alpha 0xBF out of 0xFF.
     */
    private final int mColor = 0xBF000000;
    
    private int viewWidth;
    
    private int viewHeight;
    
	private Context mContext;
    
	/**
	 * Fraction downloaded, expected between 0 and 1.
	 */
	private float progress;
    
    private float valueTextSize;
    
    private float stateTextSize;
    
    private float valueTextBaseline;
    
    private float wordTextBaseline;
    
    private String valueText;

    private String stateText;

    private Bitmap fillBitmap;
    
    private Paint fillPainter;
    
    private Paint valuePainter;
    
    private Paint statePainter;

	public LocalDownloadProgressView(Context context) {
		super(context);
		mContext = context;
		initPaints();
	}

	public LocalDownloadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initPaints();
	}
    
    /**
     * Builds one row, width pixels wide, every pixel in the overlay colour. onDraw draws it once
     * per covered row.
     */
    private Bitmap createFillBitmap(int width) {
        Bitmap fillBmp = Bitmap.createBitmap(width, FILL_HEIGHT, Bitmap.Config.ARGB_8888);
        
        int[] colorArray = new int[width * FILL_HEIGHT];
        for (int index = 0; index < colorArray.length; ++index) {
        		colorArray[index] = mColor;
        }
        
        fillBmp.setPixels(colorArray, 0, width, 0, 0, width, FILL_HEIGHT);
        return fillBmp;
    }

    private void initPaints() {
    	valueTextSize = mContext.getResources().getDimension(R.dimen.download_progress_value_text_textsize);
    	stateTextSize = mContext.getResources().getDimension(R.dimen.download_progress_state_text_textsize);
    	fillPainter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    	valuePainter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    	valuePainter.setTextSize(valueTextSize);
    	valuePainter.setColor(Color.WHITE);
    	statePainter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    	statePainter.setTextSize(stateTextSize);
    	statePainter.setColor(Color.WHITE);
    }

	public void setProgress(float currentProgress, String valueText, String stateText) {
		progress = currentProgress;
        this.valueText = valueText;
        this.stateText = stateText;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // Sizes, baselines and the fill row are computed only on the first draw, so a later size
        // change keeps the old values.
        if (fillBitmap == null) {
            
        	viewWidth = getWidth();
        	viewHeight = getHeight();
        	
            Paint.FontMetrics fontMetrics = valuePainter.getFontMetrics();
            float valueTextHeight =  fontMetrics.bottom - fontMetrics.top;
            
            valueTextBaseline = viewHeight - mContext.getResources().getDimension(R.dimen.download_progress_value_text_bottom);
            
            // The state line sits above the value line by the value text's full height plus the
            // state margin.
            wordTextBaseline = valueTextBaseline - valueTextHeight - mContext.getResources().getDimension(R.dimen.download_progress_state_text_bottom);
            
            fillBitmap = createFillBitmap(viewWidth);
        }
        // Example: height 200 and progress 0.25 give round(150) = 150 covered rows, drawn from y =
        // 50 to y = 199.
        int currentProgress = Math.round(viewHeight
                * (1 - progress));

        // the dark overlay covers the lower, not yet downloaded part
        int currentIntProgress = viewHeight - currentProgress;

        for (int index = 0; index < currentProgress; ++index) {
            canvas.drawBitmap(fillBitmap, 0, index + currentIntProgress,
                    fillPainter);
        }

        if (valueText != null) {

            float valueTextWidth = valuePainter.measureText(valueText);
            
			canvas.drawText(valueText, (viewWidth - valueTextWidth)/2, valueTextBaseline, valuePainter);

        }
        
        if (stateText != null) {
            float wordTextWidth = statePainter.measureText(stateText);
            
			canvas.drawText(stateText, (viewWidth - wordTextWidth)/2, wordTextBaseline, statePainter);

        }

        if (SkinManager.isNightSkin()) {
        	canvas.drawARGB(122, 0, 0, 0);
        } else {
        	// An all-transparent draw in the default mode leaves the canvas unchanged.
        	canvas.drawARGB(0, 0, 0, 0);
        }

	}

}
