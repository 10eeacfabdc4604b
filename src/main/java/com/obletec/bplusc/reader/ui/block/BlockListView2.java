/*
 * Shows a list of BlockItem entries in a ListView whose height is set to the total height of all
 * rows. The constructor stores the items, reads the image width, prepares a cancelable loading
 * dialog and then wires the list and a BlockItemAdapter in applyTheme. While it builds rows, the
 * adapter calls back into getMaxItemWidth and refreshTextColor. updateUIResource reapplies the
 * skin's divider and text colors.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class BlockListView2 extends AbstractBlockView implements
		UiResourceUpdatable {
	private ArrayList items;

	public BlockListView2(Context context, String keyTemp, String titleTemp,
			ArrayList items, boolean useSkin) {
		super(context, titleTemp, useSkin);
		this.blockContext = context;
		this.items = items;
		// imageWidth is static, so each new instance overwrites it with the Image_Width dimension
		// and every adapter reads the latest value.
		imageWidth = (int) separatorView.getResources().getDimension(
				R.dimen.Image_Width);
		loadingDialog = new ModelessDialogHolder(context, false);
		loadingDialog.setMessage(context
				.getString(R.string.boutique_reserve_progress_info));
		loadingDialog.setCancelable(true);
		applyTheme();
	}

	/**
	 * This default holds only until the first constructor replaces it from resources.
	 */
	static int imageWidth = 24;
	private Context blockContext;
	public BlockItemAdapter itemAdapter;
	public ListView listView;
	/**
	 * Holds the most recently inflated row; the adapter sets it just before calling
	 * refreshTextColor.
	 */
	View itemView;
	public boolean enabled = false;
	private final ModelessDialogHolder loadingDialog;

	private void applyTheme()
	{
		// contentLayout must already hold the inflated single_list layout for this lookup to find
		// the list.
		listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);

		listView.setDivider(new ColorDrawable(SkinManager
				.getColor(R.color.cacheColorHint)));
		listView.setDividerHeight(1);

		listView.setFocusable(false);
		// The adapter gets this view as its owner, so it can read the label width and hand over
		// new rows for recoloring.
		itemAdapter = new BlockItemAdapter(this, blockContext, items);
		this.listAdapter = itemAdapter;

		listView.setAdapter(this.listAdapter);

		// each row takes the item height plus the catalog row height
		listView.getLayoutParams().height = (int) (blockContext.getResources()
				.getDimension(R.dimen.ListItem_height_layout) + blockContext
				.getResources().getDimension(
						R.dimen.ListItem_height_layout_catalog_phy))
				* items.size();

	}

	/**
	 * Gives the width available for a row label, for example a 320 px width dimension minus the
	 * default 24, which is 296.
	 */
	final int getMaxItemWidth() {
		return (int) blockContext.getResources().getDimension(
				R.dimen.bookChapterList_screen_port_width)
				- imageWidth;
	}

	/**
	 * Precondition: itemView must be set, which happens once the adapter has inflated at least one
	 * row.
	 */
	final void refreshTextColor() {
		TextView descView = (TextView) itemView.findViewById(R.id.text);
		descView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
	}


	@Override
	public void updateUIResource() {

		// The list is looked up again so that the divider color follows the current skin.
		if (contentLayout != null) {
			this.listView = (ListView) contentLayout
					.findViewById(R.id.block_inner_list);
			listView.setDivider(new ColorDrawable(SkinManager
					.getColor(R.color.cacheColorHint)));
			listView.setDividerHeight(1);
		}
		refreshTextColor();

	}

	@Override
	protected void initContent() {
		
		contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list,
				null);
	}

	@Override
	public void onMoreClicked() {
	}
}
