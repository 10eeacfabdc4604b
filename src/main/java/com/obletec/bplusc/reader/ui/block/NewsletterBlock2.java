/*
 * Shows a titled block of newsletter entries in a ListView backed by NewsletterAdapter, opening
 * BoutiqueNewsletterDetail for a tapped row through NewsletterItemClickListener2 and
 * BoutiqueNewsletter for the more action. Every constructor path ends in applyTheme, which here
 * wires the list and adapter, while setupSeparator sizes the list height; these two names have the
 * reverse roles of ListBlock's. The page and block ids live in the inherited sortKey and desc
 * fields and are read only when an intent is built.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class NewsletterBlock2 extends AbstractBlockView {
    private String catalogId = null;

    ListView listView;

    private int itemHeight;

    private NewsletterAdapter listAdapter;
    
    String newsletterCatalogId;
    
    
    public NewsletterBlock2(Context context, String title,
    		ArrayList itemList, boolean isMore, String catalogId, String newsletterCatalogId) {
        super(context, title, isMore);

        this.catalogId = catalogId;
        listAdapter = new NewsletterAdapter(this.context, itemList);
        this.newsletterCatalogId = newsletterCatalogId;
        applyTheme();
    }
    
    public NewsletterBlock2(Context context, String title,
    		ArrayList arrayList, boolean isMore, String catalogId, String newsletterCatalogId, int position) {
        super(context, title, isMore);

        this.catalogId = catalogId;
        listAdapter = new NewsletterAdapter(this.context, arrayList);
        this.newsletterCatalogId = newsletterCatalogId;
        applyTheme();
    }
    
    public NewsletterBlock2(Context context, String title,
    		ArrayList itemList, boolean isMore, String catalogId, String newsletterCatalogId, String pageId, String blockId) {
    	// sortKey and desc are set after the list is wired; the click listener and onMoreClicked
    	// read them later, so they still take effect.
    	this(context, title, itemList, isMore, catalogId, newsletterCatalogId);
    	this.sortKey = pageId;
    	this.desc = blockId;
    }
    
    private void applyTheme() {
        // Row height used by setupSeparator; listView has to exist in contentLayout before this
        // runs.
        itemHeight = (int)context.getResources().getDimension(R.dimen.ListItem_height_layout);      
        listView = (ListView)contentLayout.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new NewsletterItemClickListener2(this));
    }
    
    public void setupSeparator() {
        ViewGroup.LayoutParams vl = listView.getLayoutParams();
        // Mutates the current params in place, so 4 rows at 60 px give 240 px; it must follow
        // applyTheme, which sets listView and itemHeight.
        vl.height = itemHeight * listAdapter.getCount();
    }

    @Override
    protected void initContent(){
    	contentLayout = (LinearLayout)inflater.inflate(R.layout.single_list_block, null);
    }
    @Override
    public void onMoreClicked() {
    	Intent intent = new Intent(context, BoutiqueNewsletter.class);
        intent.putExtra("BLOCK_ID_TAG", desc);
        // The newsletter list is keyed by newsletterCatalogId, not catalogId.
        intent.putExtra("NEWS_CATALOGID_TAG", newsletterCatalogId);
    	intent.putExtra("PAGE_ID_TAG", sortKey);
    	intent.putExtra("BLOCK_ID_TAG", desc);
        context.startActivity(intent);
    }

    @Override
    public void clearState() {
    	super.clearState();
        listView = null;
        listAdapter = null;
        catalogId = null;
        this.newsletterCatalogId = null;
    }
    
    @Override
    public void onHide() {
        if(listView != null) {
            // Returns to the first row when the block is hidden.
            listView.setSelection(0);
        }
    }
        
    @Override
    public void onRefresh() {
        if(listView != null) {
            listView.setSelection(listView.getCount()-1);
        }
    }
}
