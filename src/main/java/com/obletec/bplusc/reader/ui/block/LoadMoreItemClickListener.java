package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps on the row after the last book and loads the next page of the author's books.
 */
class LoadMoreItemClickListener implements AdapterView.OnItemClickListener
{
	final AuthorIntroduce owner;
	
	LoadMoreItemClickListener(AuthorIntroduce owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		// The row after the last book loads the next page while more books remain
		if (position==owner.bookList.size() && owner.bookList.size()<owner.totalCount)
		{
			// Skip while a request is running, so repeated taps cannot move pageIndex forward more
			// than once.
			if (!owner.isRequesting())
			{
				owner.loadMore = true;				
				owner.pageIndex++;
				owner.requestData();
			}
		}
	}
}
