/*
 * Handles the reader's more-menu actions. The toolbar is hidden first, and each handled action is
 * logged under "rb_more". The score, ticket, present and recommend actions need a network
 * connection; when connected they pass a task or callback to LoginManager.requireLogin, and when
 * offline they show the network error hint as a long toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ReaderActionCallback;
import com.renvilia.reader.qljx.R;

/**
 * 更多菜单回调监听处理类
 */
class ReaderMoreMenuListener implements ReaderActionCallback {

	final BookReader reader;

	ReaderMoreMenuListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onActionSelected(BottomBarButton action) {
		// The toolbar is hidden for every action, including unhandled ones.
		reader.mToolsBar.hide();

		switch (action) {
			case SCOREBUTTON:
				reader.startTrackOKEvent("rb_more", "rbm_score", reader.mTrackEventLabel);
				if (NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
					LoginManager.requireLogin(reader, new OpenScoringTask(reader));
				} else {
					Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				}
				break;

			case TICKETBUTTON:
				reader.startTrackOKEvent("rb_more", "rbm_submitvore", reader.mTrackEventLabel);
				if (NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
					// Unlike the other actions, the ticket action reuses the reader's
					// mTicketLoginCallback instead of creating a new task on each tap.
					LoginManager.requireLogin(reader, reader.mTicketLoginCallback);
				} else {
					Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				}
				break;

			case PRESENTBUTTON:
				reader.startTrackOKEvent("rb_more", "rbm_presentbook", reader.mTrackEventLabel);
				if (NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
					LoginManager.requireLogin(reader, new PresentBookTask(reader));
				} else {
					Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				}
				break;

			case RECOMMENDBUTTON:
				reader.startTrackOKEvent("rb_more", "rbm_share", reader.mTrackEventLabel);
				if (NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
					LoginManager.requireLogin(reader, new RecommendBookTask(reader));
				} else {
					Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
	}
}
