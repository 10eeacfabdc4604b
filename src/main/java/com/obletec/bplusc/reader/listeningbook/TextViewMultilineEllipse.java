/*
 * TextView that paints its own text with a private TextPaint, split into lines by a LineBreaker
 * and finished with an ellipsis and an optional coloured suffix when the text overflows. onMeasure
 * lays the text out in measureWidth, which fills the LineBreaker's line list; measureHeight sizes
 * from that list, and onDraw replays the same lines. useFirstLayout is only assigned false in
 * init, so secondLayout, the variant given ellipsis, suffix and maxLines, is the one used. The
 * text field is set only through setContent.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.util.List;

/**
 * Attributes include the following.<br>
 * <br>
 * ellipsis：省略后显示的字样。默认为"..." 。<br>
 * suffix：追加在省略后显示的字样。 默认为"" 。<br>
 * ellipsizeEnabled：是否启用追加说明文本。默认为true（即启用）。<br>
 * suffixRight：追加说明文本位置（是否靠右，否则为靠左直接接在省略字符串后）。默认为false。<br>
 * maxLines：最大显示行数。默认为-1（即不限制）。<br>
 * 
 */
public class TextViewMultilineEllipse extends TextView {
	private TextPaint textPaint;
	private LineBreaker firstLayout;
	private LineBreaker secondLayout;
	private boolean ellipsizeEnabled;
	private boolean useFirstLayout;
	private String ellipsis;
	private String suffixText;
	private int maxLines;
	private int suffixColor;
	private boolean suffixRight;
	private String text;
	/**
	 * Paint ascent, which is negative, stored on each measure and reused by onDraw for baselines.
	 */
	private int ascentOffset;

	public TextViewMultilineEllipse(Context context) {
		super(context);
		init();
	}

	public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * EXACTLY still runs layout so the line list matches the given width; AT_MOST keeps the
	 * smaller of the laid-out width and the limit; UNSPECIFIED uses the laid-out width.
	 */
	private int measureWidth(int pWidthMeasureSpec) {
		int mWidth = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			mWidth = widthSize;
			computeLayoutWidth(widthSize);
			break;
		case MeasureSpec.AT_MOST:
			mWidth = Math.min(computeLayoutWidth(widthSize), widthSize);
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			mWidth = computeLayoutWidth(widthSize);
			break;
		}
		return mWidth;
	}
	
	/**
	 * Height is lines × (descent − ascent + line spacing) plus vertical padding, where the line
	 * spacing is the same step onDraw adds. Ascent is negative, so the negation gives a positive
	 * height. Example: ascent −22, descent 6 and no spacing give 28 per line; 3 lines with 4 px
	 * padding top and bottom give 92.
	 */
	private int measureHeight(int pHeightMeasureSpec) {
		int mHeight = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
		// Must be stored before any draw; onDraw reads it for the first baseline and for the line
		// step.
		ascentOffset = (int) textPaint.ascent();
		switch (heightMode) {
			case MeasureSpec.EXACTLY:
				mHeight = heightSize;
				break;
			case MeasureSpec.AT_MOST: {
				int lines = 0;
				if (useFirstLayout) {
					lines = firstLayout.getLines().size();
				} else {
					lines = secondLayout.getLines().size();
				}
				// The per-line spacing added here is the same dimension init uses as the default
				// text size.
				int height = (int) Math.ceil(-ascentOffset + textPaint.descent() + getResources().getDimension(R.dimen.booklist_download_icon_marginright));
				height = height * lines + getPaddingTop() + getPaddingBottom();
				// Clipped to the parent's limit, so extra lines may fall outside and are then
				// skipped by onDraw's height check.
				mHeight = Math.min(height, heightSize);
				break;
			}
			case MeasureSpec.UNSPECIFIED:
			default: {
				int lines = 0;
				if (useFirstLayout) {
					lines = firstLayout.getLines().size();
				} else {
					lines = secondLayout.getLines().size();
				}
				int height = (int) Math.ceil(-ascentOffset + textPaint.descent() + getResources().getDimension(R.dimen.booklist_download_icon_marginright));
				mHeight = height * lines + getPaddingTop() + getPaddingBottom();
				break;
			}
		}
		return mHeight;
	}
	
	/**
	 * Removes horizontal padding before layout and adds it back to the returned text width.
	 * Example: width 300, paddings 10 and 10, layout at 280 returning 250, gives 270.
	 */
	private int computeLayoutWidth(int width) {
		if (useFirstLayout) {
			return firstLayout.layoutText(text, width - getPaddingLeft() - getPaddingRight(), textPaint) + getPaddingLeft() + getPaddingRight();
		} else {
			return secondLayout.layoutText(text, ellipsis, suffixText, maxLines, width - getPaddingLeft() - getPaddingRight(), textPaint) + getPaddingLeft() + getPaddingRight();
		}
	}
	
	public void init() {
		useFirstLayout = false;
		ellipsizeEnabled = true;
		suffixRight = false;
		maxLines = -1;
		ellipsis = "...";
		suffixText = "";
		suffixColor = Color.BLUE;
		firstLayout = new LineBreaker();
		secondLayout = new LineBreaker();
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		// Size and colour are held on textPaint, which is what onDraw uses, not on the TextView's
		// own paint.
		textPaint.setTextSize(getResources().getDimension(R.dimen.booklist_download_icon_marginright));
		textPaint.setColor(Color.BLACK);// 默认字体颜色为黑色
		textPaint.setTextAlign(Paint.Align.LEFT);
	}
	
	/**
	 * 设置文字尺寸，单位PX
	 * @param pSize 尺寸
	 */
	public void setEllipseTextSize(int pSize) {
		// The value is raw pixels, not scaled; layout is requested because line breaks depend on
		// size.
		textPaint.setTextSize(pSize);
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * 设置显示文字内容，不允许为null
	 */
	public void setContent(String pText) {
		// Null is ignored and the previous text is kept.
		if (pText == null) {
			return;
		}
		text = pText;
		this.requestLayout();
		this.invalidate();
	}
	
	/**
	 * 设置文字省略符号
	 * @param pEllipsis
	 */
	public void setEllipsis(String pEllipsis) {
		// No layout or redraw is requested, so the new ellipsis appears only at the next measure
		// and draw.
		ellipsis = pEllipsis;
	}
	
	/**
	 * 设置追加显示文字
	 * @param pSuffix
	 */
	public void setSuffix(String pSuffix) {
		// No layout or redraw is requested, so the new suffix appears only at the next measure and
		// draw.
		suffixText = pSuffix;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// The superclass draws the TextView's own text, which is separate from the text field
		// drawn below.
		super.onDraw(canvas);
		LineBreaker ell;
		List<int[]> lines;
		if (useFirstLayout) {
			ell = firstLayout;
			lines = firstLayout.getLines();
		} else {
			ell = secondLayout;
			lines = secondLayout.getLines();
		}
		float x = getPaddingLeft();
		// The first baseline sits at top padding plus the magnitude of the ascent.
		float y = getPaddingTop() + (-ascentOffset);
		for (int i = 0; i < lines.size(); ++i) {
			int[] p = lines.get(i);
			// The end index passed is p[1] + 1, so each pair holds an inclusive start and end; for
			// example {0, 9} draws ten characters.
			canvas.drawText(text, p[0], p[1] + 1, x, y, textPaint);
			// Only the final laid-out line gets the ellipsis, and only when the layout reports
			// overflow.
			if (i == lines.size() - 1 && ell.isOverflowed()) {
				canvas.drawText(ellipsis, x + ell.getLastLineWidth(), y, textPaint);
				if (ellipsizeEnabled) {
					int old = textPaint.getColor();
					textPaint.setColor(suffixColor);
					if (suffixRight) {
						// Right-aligned from the canvas width minus the suffix width and both
						// paddings; for example width 400, suffix 60 and paddings 10 and 10 give x
						// 320.
						canvas.drawText(suffixText, canvas.getWidth() - (ell.getSuffixWidth() + getPaddingRight() + getPaddingLeft()), y, textPaint);
					} else {
						canvas.drawText(suffixText, x + ell.getTotalWidth(), y, textPaint);
					}
					// Restores the paint colour so the remaining draws use the normal text colour.
					textPaint.setColor(old);
				}
			}
			// Advances by the same step measureHeight uses per line.
			y += -ascentOffset + textPaint.descent() + getResources().getDimension(R.dimen.booklist_download_icon_marginright);
			// Stops once the next baseline would fall below the canvas, so lines beyond the view
			// height are not drawn.
			if (y > canvas.getHeight()) {
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = measureWidth(widthMeasureSpec);
		int h = measureHeight(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public void setMaxLines(int pMaxLines) {
		// Only stores the value, without calling super or requesting layout, so it takes effect at
		// the next measure.
		maxLines = pMaxLines;
	}
	
	@Override
	public void setTextColor(int pColor) {
		// Colour goes to textPaint, which onDraw uses; only a redraw is needed because colour does
		// not change the layout.
		textPaint.setColor(pColor);
		invalidate();
	}
}
