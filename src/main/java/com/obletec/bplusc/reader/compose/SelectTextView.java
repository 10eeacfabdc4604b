/*
 * Overlays a PageView and draws a filled highlight over a range of its characters. startSelection
 * reads the page's entries, text, line spacing and offsets, hit-tests the touch into a start
 * entry, and records this view's screen position. handleTouch requires that startSelection has run
 * first. On drag it moves either the start or the end entry, depending on selectionMode, rebuilds
 * the highlight path and reports the range to the SelectStatusNotify. getSelectedText returns the
 * characters between the two entries.
 */
package com.obletec.bplusc.reader.compose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.neusoft.html.SelectStatusNotify;

import java.util.Iterator;
import java.util.List;

public class SelectTextView extends View {
	public static int dragState = 0;
	private boolean selecting = false;

	private PointF startPoint = new PointF(0, 0);
	private PointF endPoint = new PointF();

	private Path selectionPath;

	/**
	 * -1 rejects points outside the text. 0 moves startChar on drag, and 1 moves endChar. The mode
	 * also decides how hits left of a line or below the text are rounded. setSelecting resets it
	 * to -1.
	 */
	private int selectionMode = -1;

	private PageView pageView;

	private float textSize;

	private CharEntry startChar;
	private CharEntry endChar;
	/**
	 * startSelection sets scrollOffset to the negative of the page's text offset and topOffset to
	 * the offset itself.
	 */
	private float scrollOffset;
	private float topOffset;

	private List charEntries;
	private Paint paint;
	private float touchX;
	private float touchY;
	private int charCount;
	private String text;
	private float lineHeight;
	private SelectStatusNotify notifier;

	/**
	 * Screen position captured in startSelection and subtracted from raw touch coordinates in
	 * handleTouch.
	 */
	private int[] locationOnScreen = { 0, 0 };
	private float selectionWidth = 0.0f;
	private float selectionHeight = 0.0f;
	private float paddingLeft = 0.0f;
	private float paddingTop = 0.0f;
	private float paddingRight = 0.0f;
	private float paddingBottom = 0.0f;

	private int lineStartCharAt(float y) {
		int k = 0;
		Iterator iter = charEntries.iterator();

		for (; iter.hasNext();) {
			CharEntry ce = (CharEntry) iter.next();
			// Returns the first entry whose y, shifted by topOffset, lies below the point. With
			// lines at y 40 and 80, no offset, and a touch at y 60, this is the first entry of the
			// second line.
			if ((topOffset + ce.y > y)) {
				if ((ce.y - scrollOffset > y))
					switch (selectionMode) {
					case 1:
						k--;
					case 0:
						break;
					case -1:
						k = -1;
						break;
					}
				return k;
			}
			k++;
		}

		// y is below the last line
		k = (selectionMode == -1) ? -1 : charCount - 1;
		return k;

	}

	private int charIndexAt(float x, float y) {
		CharEntry ce;
		int k = lineStartCharAt(y);
		// A miss or a snap to the last entry needs no horizontal search.
		if ((k == -1) || (k == charCount - 1))
			return k; // unchanged

		ce = (CharEntry) charEntries.get(k);
		// The first entry's y identifies the line; the scan below stops when y changes.
		float lineY = ce.y;

		// case 2: y inside lines, x outside line
		if (ce.x > x)
			switch (selectionMode) {
			case 1:
				return k - 1;
			case 0:
				return k;
			case -1:
				return -1;
			}

		// case 3: x inside line
		for (; k < charCount; k++) {
			// An x in the gap before an entry picks the previous entry. An x within an entry's
			// width picks that entry: entries at x 10 and 18, each 8 wide, with a touch at 20 give
			// the second.
			ce = (CharEntry) charEntries.get(k);
			if (ce.y != lineY)
				break;
			if (ce.x > x)
				return k - 1;
			if (ce.x + ce.width >= x)
				return k;
		}

		// case 4: y inside lines, x outside last char
		switch (selectionMode) {
		// The touch is right of the line's last character; modes 0 and 1 pick that last entry.
		case 0:
		case 1:
			return k - 1;
		case -1:
			return -1;
		}

		return -1;
	}

	private void drawSelection(Canvas c) {
		if (selectionPath == null)
			return;
		c.drawPath(selectionPath, paint);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);

		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(174, 231, 232));

	}

	private void updateSelectionPath() {
		float leftOffset = paddingLeft;

		// The right edge of the content area equals w minus the right padding, so middle lines are
		// highlighted full width.
		float rightMargin = paddingLeft + selectionWidth;
		float startRelX = startChar.x;
		float startRelY = startChar.y - scrollOffset;
		float endRelX = endChar.x;
		float endRelY = endChar.y - scrollOffset;

		// Outline runs from the start character to the right margin, down to the end row, back to
		// the end character's right edge, down one line height, left to the padding edge, up to
		// the start row's bottom and back. This covers a partial first line, full middle lines and
		// a partial last line.
		Path sp = new Path();
		sp.moveTo(startRelX, startRelY);
		sp.lineTo(rightMargin, startRelY);
		sp.lineTo(rightMargin, endRelY);
		sp.lineTo(endRelX + endChar.width, endRelY);
		sp.lineTo(endRelX + endChar.width, endRelY + lineHeight);
		sp.lineTo(leftOffset, endRelY + lineHeight);
		sp.lineTo(leftOffset, startRelY + lineHeight);
		sp.lineTo(startRelX, startRelY + lineHeight);
		sp.lineTo(startRelX, startRelY);
		sp.close();
		selectionPath = sp;

		startPoint.x = startChar.x;
		startPoint.y = startChar.y;
		endPoint.x = endChar.x;
		endPoint.y = endChar.y;

		invalidate();
		// notify
		if (this.notifier != null) {
			// Reported points are shifted by topOffset, with the end point at the right edge of
			// the end character.
			final float spacing = pageView.getLineSpacing();
			notifier.onSelectRange(new PointF(startChar.x, topOffset
					+ startChar.y), spacing, new PointF(endChar.x
					+ endChar.width, topOffset + endChar.y), spacing);
		}

	}

	public SelectTextView(Context context) {
		super(context);
		initPaint();
	}

	public SelectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public String getSelectedText() {
		if ((!selecting) || charEntries == null || charEntries.size() == 0)
			return null;
		// indexOf finds the entries by reference because CharEntry keeps Object.equals.
		int startIndex = charEntries.indexOf(startChar);
		int endIndex = charEntries.indexOf(endChar);

		StringBuilder sb = new StringBuilder();
		for (int i = startIndex; i <= endIndex; i++) {
			CharEntry ce = (CharEntry) charEntries.get(i);
			// Here characters are taken through each entry's charIndex rather than its list
			// position.
			sb.append(text.charAt(ce.charIndex));
		}

		return sb.toString();
	}

	public void setDragArea(int dragArea) {
		this.selectionMode = dragArea;
		Logger.info("SelectTextView","setDragArea() dragArea = "
				+ selectionMode);
	}

	public void setLayoutBounds(int w, int h, float l, float t, float r,
			float b) {

		paddingRight = r;
		paddingLeft = l;
		paddingTop = t;
		paddingBottom = b;

		selectionWidth = w - paddingLeft - paddingRight;
		selectionHeight = h - paddingTop - paddingBottom;
	}

	public void setPageView(PageView pageView) {
		this.pageView = pageView;
	}

	public void setStatusNotifier(SelectStatusNotify view) {
		notifier = view;
	}

	public void setSelecting(boolean value) {
		selectionPath = null;
		selecting = value;
		// A new selection always starts in mode -1, so startSelection only accepts touches that
		// land on text.
		selectionMode = -1;
		invalidate();
	}

	public boolean startSelection(PointF pos) {
		if (pageView == null)
			return false;

		textSize = pageView.getTextSize();
		scrollOffset = -pageView.getTextOffset();
		lineHeight = pageView.getLineSpacing();
		topOffset = pageView.getTextOffset();

		charEntries = pageView.getCharEntries();
		if ((charEntries == null) || (charEntries.size() == 0))
			return false;

		text = pageView.getText();
		charCount = charEntries.size();

		// Called while selectionMode is still -1, a touch outside the text returns -1 and no
		// selection starts.
		int k = charIndexAt(pos.x, pos.y);
		if (k == -1)
			return false;

		selectionPath = null;
		selecting = true;
		startChar = (CharEntry) charEntries.get(k);
		endChar = startChar;
		startPoint.x = endPoint.x = startChar.x;
		startPoint.y = endPoint.y = startChar.y;
		updateSelectionPath();

		// handleTouch depends on this position to convert raw coordinates into view coordinates.
		this.getLocationOnScreen(locationOnScreen);
		if (notifier != null)
			notifier.onSelectEnd();

		return true;
	}

	public boolean handleTouch(MotionEvent event) {
		if (!selecting)
			return false;

		// Raw screen coordinates minus this view's screen origin give view-local coordinates.
		touchX = event.getRawX() - locationOnScreen[0];
		touchY = event.getRawY() - locationOnScreen[1];

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (notifier != null)
				notifier.onSelectStart();
			break;
		case MotionEvent.ACTION_MOVE:
			switch (selectionMode) {
			case 0: {
				// The touch is shifted by fixed amounts before lookup, and the opposite way in
				// mode 1.
				touchX += 19;
				touchY += 47;
				int k;

				// The start may not move below the end's row, so the touch is held at that row.
				float v = endPoint.y - scrollOffset;
				if (touchY >= v) {
					touchY = v;
				}
				k = charIndexAt(touchX, touchY);

				// The index is capped at endChar.charIndex so the start never passes the end.
				if (k > endChar.charIndex)
					k = endChar.charIndex;

				CharEntry ce = (CharEntry) charEntries.get(k);
				startPoint.x = ce.x;
				startPoint.y = ce.y;
				startChar = ce;
				break;
			}
			case 1: {
				touchX -= 19;
				touchY -= 47;
				int k;

				// A touch above the start row is pinned to that row so the end cannot move before
				// it.
				float minY = startPoint.y + topOffset;
				float pinnedY = startPoint.y - scrollOffset;
				if (touchY < minY) {
					touchY = pinnedY;
				}
				k = charIndexAt(touchX, touchY);

				// The index is raised to startChar.charIndex so the end never precedes the start.
				if (k < startChar.charIndex)
					k = startChar.charIndex;

				CharEntry ce = (CharEntry) charEntries.get(k);
				endPoint.x = ce.x;
				endPoint.y = ce.y;
				endChar = ce;
			}

			}
			// The path is rebuilt and the notifier called on every move, even in mode -1 where
			// neither end changes.
			updateSelectionPath();
			break;
		case MotionEvent.ACTION_UP:
			if (notifier != null)
				notifier.onSelectEnd();
			break;
		}
		return true;
	}

	public boolean isSelecting() {
		return this.selecting;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (selecting) {
			drawSelection(canvas);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

	}

}
