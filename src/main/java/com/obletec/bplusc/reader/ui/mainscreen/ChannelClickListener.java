/*
 * Channel click handler that records the clicked view's tag as the selection, hides the badges of
 * the settings and app-recommend channels, and forwards the tag to the navigation view's listener
 * when one is set.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

class ChannelClickListener implements View.OnClickListener {
	final ChannelNavigationView navigationView;
	
	ChannelClickListener(ChannelNavigationView navigationView) {
		this.navigationView = navigationView;
	}
	
	@Override
	public void onClick(View view) {
		final String tag = view.getTag().toString();
		navigationView.setSelectedTag(tag);
		// The settings badge hides only once the stored click count is at least 2. The
		// app-recommend badge clears its first-click flag, so it stays hidden afterwards.
		if (ReaderPreferences.getChannelClicked() >=2 && "CHANNEL_TAG_SETTING".equals(tag)) {
			navigationView.newRemindImage.setVisibility(View.GONE);
		}
		if (ReaderPreferences.isFirstClickAppRecommend()
				&& "CHANNEL_TAG_APP_RECOMMOND".equals(tag)) {
			navigationView.newIconImage.setVisibility(View.GONE);
			ReaderPreferences.setFirstClickAppRecommend(false);
			ReaderPreferences.commit();
		}
		if (navigationView.listener != null) {
			navigationView.listener.onTabSelected(tag);
		}
	}
}
