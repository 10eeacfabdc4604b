/*
 * List block whose row taps do nothing and whose more action opens BoutiqueNewsletterMore with the
 * catalog id, the stored newsletter's content id and title, and the page and block ids.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class NewsletterMoreBlock extends SingleListBlock2 {
	private Context hostContext;
    private BlockDetail newsletterInfo;
    private String catalogId;
    private ArrayList items;
	private String pageId;
	private String blockId;
    
    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onMoreClicked() {
        // Uses hostContext rather than the inherited context; hostContext and newsletterInfo must
        // both be set before this runs or a NullPointerException follows.
        Intent intent = new Intent(hostContext, BoutiqueNewsletterMore.class);
        intent.putExtra("CATALOG_ID_TAG", catalogId);
        intent.putExtra("CONTENT_ID_TAG", newsletterInfo.getContentId());
        intent.putExtra("TITLE_TAG", newsletterInfo.getTitle());
        intent.putExtra("PAGE_ID_TAG", pageId);
    	intent.putExtra("BLOCK_ID_TAG", blockId);
        hostContext.startActivity(intent);
    }

    @Override
    public void clearState() {
    	super.clearState();
        newsletterInfo = null;
        catalogId = null;
        // The list is emptied before the reference is dropped, which also empties it for any other
        // holder of the same list.
        if(items != null)
            items.clear();
        items = null;
        this.pageId = null;
        this.blockId = null;
    }

    protected NewsletterMoreBlock() {
        super(null, null, null, false);
    }
}
