/*
 * Handles taps on the result list. A tap at the position equal to the number of loaded results,
 * while fewer than totalCount are loaded, hits the trailing more row and loads the next page. For
 * example, with 20 of 45 loaded, position 20 requests page 2. Any other row opens the detail
 * screen with that item's content id.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;

class ItemClickListener implements AdapterView.OnItemClickListener {
	private final PhySearchResult activity;
	ItemClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == activity.uniqueResults.size()
				&& activity.uniqueResults.size() < activity.totalCount) {
			activity.loadingMore = true;
			activity.ignoreEvents = false;
			activity.pageIndex++;
			activity.loadPage();
		} else {
			Intent intent = new Intent(view.getContext(),
					PhysicalBookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG",
					((ContentInfo) activity.uniqueResults.get(position)).getContentId());
			activity.startActivity(intent);
		}
	}
}
