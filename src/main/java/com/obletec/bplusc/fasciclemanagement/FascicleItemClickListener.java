/*
 * Opens a tapped chapter in a reader, but only when its download has finished. The reader intent
 * comes from FascicleView.buildReaderIntent. A toast is shown instead when the finished file no
 * longer exists at wrapper.path.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.renvilia.reader.qljx.R;

import java.io.File;

class FascicleItemClickListener implements AdapterView.OnItemClickListener {
	
	final FascicleView owner;
	
	FascicleItemClickListener(FascicleView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        DownloadTask wrapper = owner.adapter.getDownloadItem(position);
        // Rows that are still downloading, paused or failed ignore taps.
        if (wrapper.type == DownloadState.DOWNLOAD_FINISH.ordinal()) {

            File file = new File(wrapper.path);
            if (file.exists()) {
                Intent intent = owner.buildReaderIntent(wrapper);
                // buildReaderIntent returns null for content types with no reader, and then the
                // tap does nothing.
                if (intent != null) {
                    owner.context.startActivity(intent);
                }

            } else {
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.download_complete_file_lost_alert_msg),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
