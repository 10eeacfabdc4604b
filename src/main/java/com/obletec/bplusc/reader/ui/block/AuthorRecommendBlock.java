/*
 * Builds a block that shows an author's other books as a cover gallery and opens the author's
 * introduction screen from its more action. The constructor wires blockHelper's gallery, a
 * CoverGalleryAdapter over resCollection, the top text listener and the item listener, then
 * preselects a cover. onShow refreshes the adapter and clearState drops every reference.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Objects;

public class AuthorRecommendBlock extends AbstractBlockView
{
	public PhotoGalleryBlock blockHelper;
	private String name;
	String authorId;
	private Gallery gallery;
	CoverGalleryAdapter galleryAdapter;
	private String sourceName;

	public AuthorRecommendBlock(Context context, String title, ArrayList resCollection, String bookName, String type, String authorId, boolean requestData, int maxCount)
	{
		super(context, title, requestData, type);
		this.name = bookName;
		this.authorId = authorId;
		// blockHelper is only given a value in initContent, so initContent must have run before
		// this line or getGallery fails.
		gallery = blockHelper.getGallery();
		galleryAdapter = new CoverGalleryAdapter(Objects.requireNonNull(blockHelper), this.context, resCollection);

		sourceName = type;

		setupSeparator();
	}

	private void setupSeparator()
	{
		gallery.getLayoutParams().height = (int)(context.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_height2));
		int edge = (int) context.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_fadingEage);
		gallery.setFadingEdgeLength(edge);

		gallery.setFocusable(false);

		blockHelper.setAdapter(galleryAdapter);
		blockHelper.setTopTextVisibility(View.GONE);
		blockHelper.setTopText(name);
		blockHelper.getTopText().setOnClickListener(new AuthorRecommendClickListener(this));

		Gallery galleryChild = blockHelper.getGallery();
		galleryChild.setOnItemClickListener(new AuthorBookItemClickListener(this, galleryChild));

		// With three or more covers the second one is centered, so covers show on both sides; e.g.
		// 5 covers select position 1, 2 covers select 0, and none selects nothing.
		if (gallery.getAdapter().getCount() > 2)
		{
			gallery.setSelection(1);
		}
		else if (gallery.getAdapter().getCount() > 0)
		{
			gallery.setSelection(0);
		}
	}

	@Override
	protected void initContent()
	{
		blockHelper = new PhotoGalleryBlock(context);
		contentLayout = blockHelper.getLayout();
	}

	@Override
	public void onMoreClicked()
	{
	    Intent intent = new Intent(context, AuthorIntroduce.class);
	    intent.putExtra("authorID", authorId);
	    context.startActivity(intent);
	}

	@Override
	public void clearState()
	{
		super.clearState();
		// After this, onShow would dereference a null galleryAdapter, so the block must not be
		// shown again.
		galleryAdapter = null;
		blockHelper = null;
		name = null;
		authorId = null;
		gallery = null;
	}
	
	@Override
	public void onShow()
	{
		galleryAdapter.notifyDataSetChanged();
	}
}
