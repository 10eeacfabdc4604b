/*
 * Sets the player's status display to INVISIBLE, which hides the loading text but keeps the view's
 * layout space.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

// 隐藏"正在加载内容"
class HideLoadingRunnable implements Runnable {
	final StreamPlayer player;
	
	HideLoadingRunnable(StreamPlayer player)
    {
		this.player=player;
	}
	
	@Override
	public void run() {
        player.mStatusDisplay.setVisibility(View.INVISIBLE);

	}

}
