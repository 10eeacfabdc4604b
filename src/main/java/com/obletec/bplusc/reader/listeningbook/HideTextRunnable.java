/*
 * Hides the player's status text by setting its view INVISIBLE, the same action
 * HideLoadingRunnable performs.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

// 隐藏状态提示文字
class HideTextRunnable implements Runnable {

	final StreamPlayer player;
	
	HideTextRunnable(StreamPlayer player)
    {
		this.player=player;
	}
	
	@Override
	public void run() {
		player.mStatusDisplay.setVisibility(View.INVISIBLE);
	}

}
