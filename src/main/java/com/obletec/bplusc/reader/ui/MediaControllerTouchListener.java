/*
 * Touch listener that hides the CMMediaController on a finger-down while its showing flag is set.
 * It returns false, so the touched view still handles the event.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

class MediaControllerTouchListener implements View.OnTouchListener 
{
    final CMMediaController mediaController;

	MediaControllerTouchListener(CMMediaController cMediaController) 
	{
		mediaController = cMediaController;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && mediaController.showing) 
		{
			mediaController.hide();
		}
		
		return false;
	}
}
