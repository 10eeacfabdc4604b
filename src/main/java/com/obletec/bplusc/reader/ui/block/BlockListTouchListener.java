package com.obletec.bplusc.reader.ui.block;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning false for every other action leaves taps to the list, so item clicks still fire.
 */
class BlockListTouchListener implements View.OnTouchListener
{
	final BookChapterListBlock block;
	
	BlockListTouchListener(BookChapterListBlock block)
	{
		this.block = block;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Swallow move events so the embedded list does not scroll by itself
		if (motionEvent.getAction()==MotionEvent.ACTION_MOVE)
		{
			return true;
		}
		return false;
	}
}
