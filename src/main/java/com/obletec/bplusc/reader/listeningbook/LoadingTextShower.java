/*
 * Makes the status display visible if it is not already shown, then sets its text to the loading
 * string, the given percent and the percent suffix.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.renvilia.reader.qljx.R;

// 显示"正在加载内容"
class LoadingTextShower implements Runnable {
	
	final StreamPlayer player;
	final String percent;
	
	LoadingTextShower(StreamPlayer player,String percent)
    {
		this.player=player;
	    this.percent=percent;
	}
	
	@Override
	public void run() {
		// isShown is also false when an ancestor is hidden; setting VISIBLE here changes only this
		// view.
		if (!player.mStatusDisplay.isShown()) {
			player.mStatusDisplay.setVisibility(View.VISIBLE);
		}
		player.mStatusDisplay.setText(player.mContext.getString(
				R.string.listen_book_loading)
				+ percent + player.mContext.getString(R.string.listen_book_percent));
	}
}
