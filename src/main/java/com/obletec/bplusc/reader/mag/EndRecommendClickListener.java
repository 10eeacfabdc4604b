/*
 * Read-again button handler. It logs a tracking event and shows a toast when the network is down
 * and the reader is not reading online, then returns the magazine to page 1 and closes
 * readAgainDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class EndRecommendClickListener implements View.OnClickListener {
    final MagazineReader reader;
    EndRecommendClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        reader.startTrackOKEvent("rmz_end_recommend", "rmzer_read_again",
                reader.trackPageName);
        boolean isNetworkOpened = NetworkStateManager.getInstance(
                reader.mContext).isConnected();
        // The toast only warns: the jump to page 1 and the dismissal still happen whether or not
        // the network is up.
        if (!isNetworkOpened && !reader.isOnlineReading) {
            Toast.makeText(reader.mContext, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
        // 重置当前页到第一页
        if (reader.magazineView != null) {
            reader.magazineView.jumpToPage(1);
        }
        reader.readAgainDialog.dismiss();
    }
}
