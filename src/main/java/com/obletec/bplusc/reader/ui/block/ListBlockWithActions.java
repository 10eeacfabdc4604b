/*
 * A titled list block that shows catalog items in a ListView through a CatalogBlockAdapter, themed
 * from SkinManager. A CatalogItemAdapter over the same items is kept as the block's listAdapter.
 * Construction wires the list, its one-pixel divider and its click, long-click and scroll
 * listeners, and row taps go to ListBlockItemClickListener2. The more action picks a target screen
 * from the block label and type id. clearState nulls the list, adapters and ids, and onHide,
 * onRefresh and updateUIResource each check for those nulls before using them.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class ListBlockWithActions extends AbstractBlockView {
    /**
     * Holds the name and recommend text views that applyTheme recolours; it must be set before
     * applyTheme runs.
     */
    CatalogListHolder textHolder;
    private CatalogBlockAdapter boutiqueAdapter;
    private CatalogItemAdapter alternateAdapter;
    ListView listView;
    private int itemHeight;
    /**
     * An optional view that applyTheme gives the list item background; when it is null that step
     * is skipped.
     */
    View backgroundView;

    private String typeId;
    private String catalogId;
    private String extraData;

    /**
     * May stay null, in which case setupList installs no scroll listener.
     */
    private AbsListView.OnScrollListener scrollListener = null;

    View.OnClickListener clickListener = null;

    /**
     * Style and extra come through the longer constructors; the shortest constructor sets both to
     * 0.
     */
    int listStyle = 0;

    int listExtra = 0;

    public ListBlockWithActions(Context context, String label, ArrayList items, String typeID,
             String catalogId, boolean isShortButton, String contentID, int listType) {
        // Delegates with style 0, extra 0 and no scroll or click listener.
        this(context, label, items, typeID, catalogId, isShortButton, contentID,
                0, null, null, 0, listType);
    }

    public ListBlockWithActions(Context context, String label, ArrayList items, String typeID,
             String catalogId, boolean isShortButton, String contentID,
            int style, AbsListView.OnScrollListener scrollListener, View.OnClickListener clickListener,
            int extra) {
        // The base class receives catalogId as its last argument.
        super(context, label, isShortButton, catalogId);
        // The adapter must exist before setupList runs, because setupList installs it in the list.
        this.boutiqueAdapter = new CatalogBlockAdapter(this, this.context, items);
        this.scrollListener = scrollListener;
        this.clickListener = clickListener;
        this.listStyle = style;
        this.listExtra = extra;

        this.adapter = this.boutiqueAdapter;
        this.alternateAdapter = new CatalogItemAdapter(this, this.context, items);
        this.listAdapter = this.alternateAdapter;
        setupList(items);

        // typeId, catalogId and extraData are assigned after setupList, so setupList cannot rely
        // on them.
        this.typeId = typeID;
        this.catalogId = catalogId;
        this.extraData = contentID;
    }

    public ListBlockWithActions(Context context, String label, ArrayList items, String typeID,
             String catalogId, boolean isShortButton, String contentID,
            int style, AbsListView.OnScrollListener scrollListener, View.OnClickListener clickListener,
            int extra, int listType) {
        // Follows the same steps as the eleven-argument constructor.
        super(context, label, isShortButton, catalogId);
        this.boutiqueAdapter = new CatalogBlockAdapter(this, this.context, items);
        this.scrollListener = scrollListener;
        this.clickListener = clickListener;
        this.listStyle = style;
        this.listExtra = extra;

        this.adapter = this.boutiqueAdapter;
        this.alternateAdapter = new CatalogItemAdapter(this, this.context, items);
        this.listAdapter = this.alternateAdapter;
        setupList(items);

        this.typeId = typeID;
        this.catalogId = catalogId;
        this.extraData = contentID;
    }

    public ListBlockWithActions(Context context, String label, ArrayList items, String typeID,
             String catalogId, boolean isShortButton, String contentID,
            int style, AbsListView.OnScrollListener scrollListener, View.OnClickListener clickListener,
            int extra, String pageID, String blockID) {
        // Builds as the eleven-argument form, then overwrites the base sortKey and desc with the
        // page and block ids. The click and more handlers put these values into their intents.
        this(context, label, items, typeID, catalogId, isShortButton, contentID,
                style, scrollListener, clickListener, extra);
        this.sortKey = pageID;
        this.desc = blockID;
    }

    final void applyTheme() {
        // The background step runs only when a background view exists; the two text colours are
        // always set from the current skin.
        if (this.backgroundView != null) {
            Drawable background = SkinManager.getDrawable(R.drawable.list_item_bg);
            this.backgroundView.setBackgroundDrawable(background);
        }
        this.textHolder.nameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        this.textHolder.recommendView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
    }

    public void setupSeparator() {
        ViewGroup.LayoutParams params = this.listView.getLayoutParams();
        // Sizes the list to fit every row, e.g. 8 items at 50 pixels give 400.
        params.height = (this.itemHeight * this.boutiqueAdapter.getCount());
    }

    public void setupList(ArrayList items) {
        this.itemHeight = ((int) this.context.getResources().getDimension(
                R.dimen.ListItem_height_layout));

        // The base version is called directly, so boutiqueAdapter is not notified here; the list
        // lookup and divider setup follow below.
        super.updateUIResource();
        if (this.contentLayout != null) {
            this.listView = ((ListView) this.contentLayout.findViewById(R.id.block_inner_list));
            this.listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
            this.listView.setDividerHeight(1);
        }
        // If contentLayout is null and listView was never set, this line throws
        // NullPointerException.
        this.listView.setFocusable(false);
        ListAdapter listAdapter = null;
        listAdapter = this.boutiqueAdapter;
        // The list shows boutiqueAdapter, not alternateAdapter.
        this.listView.setAdapter(listAdapter);
        // A null listener removes any scroll listener.
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setOnItemClickListener(new ListBlockItemClickListener2(this));
        this.listView.setOnItemLongClickListener(new BlockItemLongClickListener(this));
    }

    @Override
    protected void initContent() {
        this.contentLayout = ((LinearLayout) this.inflater.inflate(R.layout.single_list_block, null));
    }

    @Override
    public void onMoreClicked() {
        // The label "11", in any case, picks a detail screen by type id. Any other label opens
        // MoreActionView with the block id, label and title.
        if (this.label.equalsIgnoreCase("11")) {
            // A null type id does nothing. A non-numeric one makes parseInt throw
            // NumberFormatException, which is not caught.
            if (this.typeId != null) {
                Logger.error("CatalogListBlock", "mCatalogId:" + this.catalogId);
                Intent detailIntent;

                switch (Integer.parseInt(this.typeId)) {
                // Types other than 1, 2, 3, 4 and 6, e.g. 5, open month detail without the
                // CHANGE_TITLE extra.
                default:
                    detailIntent = new Intent(this.context, BoutiqueMonthDetail_New.class);
                    // The block title is sent as the BLACK_TAG text.
                    detailIntent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", this.title);
                    detailIntent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG",
                            this.catalogId);
                    detailIntent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", this.desc);
                    detailIntent.putExtra("PAGE_ID_TAG", this.sortKey);
                    detailIntent.putExtra("BLOCK_ID_TAG", this.desc);
                    this.context.startActivity(detailIntent);
                    break;
                case 3:
                case 4:
                    detailIntent = new Intent(this.context, BoutiqueMonthDetail_New.class);
                    detailIntent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", this.title);
                    detailIntent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG",
                            this.catalogId);
                    detailIntent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", this.desc);
                    // Types 3 and 4 differ from the default only by sending CHANGE_TITLE as false.
                    detailIntent.putExtra("CHANGE_TITLE", false);
                    detailIntent.putExtra("PAGE_ID_TAG", this.sortKey);
                    detailIntent.putExtra("BLOCK_ID_TAG", this.desc);
                    this.context.startActivity(detailIntent);
                    break;
                case 6:
                    // Type 6 opens the sales detail screen.
                    detailIntent = new Intent(this.context, BoutiqueSalesDetail.class);
                    detailIntent.putExtra("CATALOGID_TAG", this.catalogId);
                    detailIntent.putExtra("BLOCKID_TAG", this.desc);
                    detailIntent.putExtra("TITLE_TAG", this.title);
                    detailIntent.putExtra("PAGE_ID_TAG", this.sortKey);
                    detailIntent.putExtra("BLOCK_ID_TAG", this.desc);
                    this.context.startActivity(detailIntent);
                    break;
                case 1:
                case 2:
                    // Types 1 and 2 open the newsletter list, with desc sent as CONTENT_ID_TAG.
                    Intent newsletterIntent = new Intent(this.context, BoutiqueNewsletterMore.class);
                    newsletterIntent.putExtra("CATALOG_ID_TAG", this.catalogId);
                    newsletterIntent.putExtra("CONTENT_ID_TAG", this.desc);
                    newsletterIntent.putExtra("TITLE_TAG", this.title);
                    newsletterIntent.putExtra("PAGE_ID_TAG", this.sortKey);
                    newsletterIntent.putExtra("BLOCK_ID_TAG", this.desc);
                    this.context.startActivity(newsletterIntent);
                }
            }
        } else {
            Intent moreIntent = new Intent(this.context, MoreActionView.class);

            moreIntent.putExtra("blockID", this.desc);
            moreIntent.putExtra("blockType", this.label);
            moreIntent.putExtra("blockName", this.title);
            moreIntent.putExtra("PAGE_ID_TAG", this.sortKey);
            moreIntent.putExtra("BLOCK_ID_TAG", this.desc);
            this.context.startActivity(moreIntent);
        }
    }

    @Override
    public void clearState() {
        super.clearState();
        // These fields are nulled after the base cleanup. onHide and onRefresh check listView for
        // null, and updateUIResource checks boutiqueAdapter.
        this.listView = null;
        this.boutiqueAdapter = null;
        this.alternateAdapter = null;
        this.scrollListener = null;
        this.clickListener = null;
        this.typeId = null;
        this.catalogId = null;
        this.extraData = null;
    }

    @Override
    public void onHide() {
        if (this.listView != null)
            this.listView.setSelection(0);
    }

    @Override
    public void onRefresh() {
        if (this.listView != null) {
            int i = this.listView.getCount() - 1;
            // Selects the last row, e.g. index 4 for 5 rows; onHide goes back to index 0.
            this.listView.setSelection(i);
        }
    }

    @Override
    public void updateUIResource() {
        // Re-finds the list in contentLayout and resets its divider colour from the current skin,
        // then notifies boutiqueAdapter so its rows are redrawn.
        super.updateUIResource();
        if (this.contentLayout != null) {
            this.listView = ((ListView) this.contentLayout.findViewById(R.id.block_inner_list));
            this.listView.setDivider(new ColorDrawable(SkinManager
                    .getColor(R.color.cacheColorHint)));
            this.listView.setDividerHeight(1);
        }
        // boutiqueAdapter is null after clearState, hence this check.
        if (this.boutiqueAdapter != null) {
            this.boutiqueAdapter.notifyDataSetChanged();
        }
    }
}
