/*
 * Shows book covers in a gallery built by PhotoGalleryBlock and opens a book when a cover is
 * clicked. With three or more covers it starts on the second one. A static map of image URIs and
 * the last cached pair are shared by all instances. onShow hands that last pair to
 * PhotoGalleryBlock and refreshes the adapter.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @class Block showing book covers, made of a Gallery control
 */
public class ThreeCoverBlock extends AbstractBlockView {
	/** Cover adapter */
	CoverGalleryAdapter galleryAdapter;
	/** Help class to show three cover of the book */
	public PhotoGalleryBlock helper;
	/** Carousel and view element **/
	private Gallery gallery = helper.getGallery();
	/** Title */
	private String blockTitle;
	
	/**
	 * This map is shared by every instance. setupSeparator clears it, and clearState also calls
	 * setupSeparator.
	 */
	public static HashMap uriCache = new HashMap();
	public static String lastKey;
	public static Uri lastUri;
	
	/**
	 * helper must already be set by initContent when the superclass constructor returns, because
	 * both the gallery field initializer and the adapter read it. applyTheme runs last because it
	 * needs the adapter.
	 */
	public ThreeCoverBlock(Context context, String parentId, ArrayList elements, String title, int titleH) {
		super(context, parentId, true, title);
		galleryAdapter = new CoverGalleryAdapter(helper, this.context, elements);
		blockTitle = title;
		applyTheme();
	}
	
	public static void setupSeparator() {
		uriCache.clear();
	}
	
	public static void cacheUri(String url, Uri uri) {
		uriCache.put(url, uri);
		lastKey = url;
		lastUri = uri;
	}

	private void applyTheme() {
		ViewGroup.LayoutParams params = gallery.getLayoutParams();
		params.height = (int)context.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_height2);

		int top = (int)context.getResources().getDimension(R.dimen.ThreeCoverBlock_GalleryPadding_top);		
		gallery.setPadding(0, top, 0, 0);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setFocusable(false);

		helper.setTopTextVisibility(View.GONE);
		helper.setAdapter(galleryAdapter);
		Gallery itemGallery = helper.getGallery();
		
		// Set the listener
		itemGallery.setOnItemClickListener(new ThreeCoverItemClickListener(this, itemGallery));
		// With three or more covers index 1 is selected; with one or two covers, index 0; with
		// none, no selection is made.
		if (gallery.getAdapter().getCount() > 2) {
			gallery.setSelection(1);
		} else if (gallery.getAdapter().getCount() > 0) {
			gallery.setSelection(0);
		}
	}

	@Override
	protected void initContent() {
		helper = new PhotoGalleryBlock(context);
		contentLayout = helper.getLayout();
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", desc);
		intent.putExtra("blockType", label);
		intent.putExtra("blockName", title);
		intent.putExtra("PAGE_ID_TAG", sortKey);
		intent.putExtra("BLOCK_ID_TAG", desc);
		context.startActivity(intent);
	}

	@Override
	public void clearState() {
		super.clearState();
		galleryAdapter = null;
		helper = null;
		gallery = null;
		blockTitle = null;
		setupSeparator();
	}

	@Override
	public void onShow() {
		// Pushes only the most recent pair stored by cacheUri, then redraws the gallery so it
		// picks the new image up.
		PhotoGalleryBlock.putImageUri(lastKey, lastUri);
		galleryAdapter.notifyDataSetChanged();
	}
}
