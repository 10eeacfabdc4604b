/*
 * Replaces the status display text with the loading string, the given percent and the percent
 * suffix. Visibility is left unchanged, so hidden text stays hidden.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.renvilia.reader.qljx.R;

//更新加载状态提示文字内容
class LoadingTextUpdater implements Runnable {
	final StreamPlayer player;
	
	final String percent;
	
	LoadingTextUpdater(StreamPlayer player,String percent)
    {
		this.player=player;
		this.percent=percent;
	}
	
	@Override
	public void run() {
		player.mStatusDisplay.setText(player.mContext.getString(
				R.string.listen_book_loading)
				+ percent + player.mContext.getString(R.string.listen_book_percent));
	}

}
