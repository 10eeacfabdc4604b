package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
	private final PhySearchResult activity;
	ResultItemClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row at contentList.size() is the trailing "more" row, which exists only while fewer
		// than totalCount items are loaded. Clicking it fetches the next page.
		if (position == activity.contentList.size()
				&& activity.contentList.size() < activity.totalCount) {
			activity.isLoadingMore = true;
			activity.ignoreEvents = false;
			activity.currentPage++;
			activity.requestSearch();
		} else {
			// Any other row opens the item's detail screen by its content id.
			Intent intent = new Intent(view.getContext(),
					PhysicalBookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG",
					((ContentInfo) activity.contentList.get(position)).getContentId());
			activity.startActivity(intent);
		}
	}
}
