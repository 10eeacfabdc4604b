/*
 * Shows a rank block's ItemInfo entries in a ListView backed by RankItemAdapter, with a
 * RankItemClickListener to open the tapped item. A RankBlockAdapter is also built over the same
 * items and set as listAdapter, while the ListView itself uses the RankItemAdapter. The kind given
 * to the constructor decides, in the click listener, which page a tap opens.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class RankBlockView extends AbstractBlockView {

    private String pageName;
    private String blockId;
    private String pageId;
    private String rankType;
    int kind;
    private String logTag = "RankBlock";
    public RankBlockView(Context context, String pageName, boolean showImage, ArrayList items, String blockId, String pageId, String rankType,
            int kind, String listType, String sortKey, int lifeCycleType) {
        super(context, pageName, showImage, blockId);
        itemAdapter = new RankItemAdapter(this.context, items);
        blockAdapter = new RankBlockAdapter(this, this.context, items);
        listAdapter = blockAdapter;
        this.pageName = pageName;
        this.blockId = blockId;
        this.pageId = pageId;
        this.rankType = rankType;
        this.kind = kind;
        Logger.info(logTag, "kind: " + kind);
        applyTheme();
    }
    
    


    private RankItemAdapter itemAdapter;
    private RankBlockAdapter blockAdapter;

    ListView listView;
    private int itemHeight;

    private void applyTheme() {
		// contentLayout must hold single_list_block, inflated by initContent, before this lookup
		// runs.
		itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_height_layout);
        
        listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);

        listView.setFocusable(false);
        
        // The ListView uses itemAdapter, not the blockAdapter stored in listAdapter.
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new RankItemClickListener(this));
    }

    public void setupSeparator() {
    	// Sizes the list to fit every row; for example, 5 items at a 48 px item height give 240
    	// px. This must run after applyTheme has set listView and itemHeight.
    	listView.getLayoutParams().height = itemHeight * itemAdapter.getCount();
    }

    @Override
    protected void initContent() {
    	contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
    }
    
    @Override
    public void onMoreClicked() {
    	String.valueOf(kind);
    }
    
	@Override
	public void clearState() {
		super.clearState();
		// Once listView is null, onHide and onRefresh skip their work.
		itemAdapter = null;
		blockAdapter = null;
		listView = null;
		blockId = null;
		pageId = null;
		rankType = null;
	}

	@Override
    public void onHide()
	{
    	// Returns the list to its first row when the block is hidden.
    	if (listView != null)
	   		listView.setSelection(0);
	}
	  
    @Override
    public void onRefresh()
	{
		if(listView!=null)
		{
			// Selects the last row, at index count minus one.
			listView.setSelection(listView.getCount() - 1);
		}		
	}

}
