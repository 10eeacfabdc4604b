package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolls the comment input by the vertical drag distance, clamped to the text's extent. It
 * returns false so the EditText still handles the event. downY holds the Y of the down
 * event, and endY the Y when the gesture ends.
 */
class CommentIssueTouchListener implements View.OnTouchListener
{
	final CommentIssue issue;

	CommentIssueTouchListener(CommentIssue commentIssue)
	{
		this.issue = commentIssue;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int realLineHeight = issue.commentInput.getLineHeight();
		// Total text height, for example 10 lines of 20 px gives 200 px.
		int pixelHeight = issue.commentInput.getLineCount() * realLineHeight;
		int allocatedEditLineHeight = issue.commentInput.getHeight();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				issue.downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				issue.endY = event.getY();
				issue.endScrollY = issue.commentInput.getScrollY();

				// Positive when the finger moved up, which scrolls the text further down.
				int differenceY = (int) (issue.downY - issue.endY);

				// Only scroll manually when the text is taller than the visible area
				if (pixelHeight > allocatedEditLineHeight - realLineHeight)
				{
					// Clamp to the top when already above zero or when the move would pass it.
					if ((issue.commentInput.getScrollY() < 0) || 
							((issue.endY > issue.downY) && (issue.commentInput.getScrollY() < issue.endY - issue.downY)))
					{
						issue.commentInput.scrollTo(0, 0);
					}
					else if ((issue.endScrollY + allocatedEditLineHeight) > (pixelHeight + realLineHeight) 
							|| ((issue.downY > issue.endY) && (issue.commentInput.getScrollY() + allocatedEditLineHeight + differenceY) > pixelHeight))
					{
						// Clamp to the bottom. With 200 px of text, a 120 px box and 20 px lines,
						// the limit is 200 - 120 + 20 = 100.
						issue.commentInput.scrollTo(0, pixelHeight - allocatedEditLineHeight + realLineHeight);
					}
					else
					{
						issue.commentInput.scrollBy(0, differenceY);
					}
				}
				break;
			}
		}

		return false;
	}
}
