/*
 * Shows a titled block whose inner ListView lists ItemInfo entries through ListBlockAdapter and
 * moves the last clicked entry to the top. The position-taking constructor copies the incoming
 * list into items as a snapshot, then rewrites the incoming list so the entry whose chapterId
 * matches the id saved in ReaderPreferences for this block comes first. A row click goes to
 * ListBlockItemClickListener, which sets selectedId and posts message 0 to handler;
 * ListBlockHandler then reorders the adapter's list from the snapshot, refreshes the view and
 * saves the id. The package-visible fields are the state those helper classes read and write.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

public class ListBlock extends AbstractBlockView {
    private final int startOffset = 0;

    ListView listView;

    private int itemHeight;

    ListBlockAdapter listAdapter;

    String otherId;

    private AbsListView.OnScrollListener scrollListener = null;

    View.OnClickListener moreClickListener = null;

    /**
     * maxCount and minCount decide whether ListBlockAdapter appends a "more" row; with both at 0
     * it never does.
     */
    int maxCount = 0;

    int minCount = 0;

    int selectedPosition = -1;

    /**
     * Set by the click listener before the delayed reorder message is handled; the handler looks
     * it up in items.
     */
    String selectedId = null;
    
    Handler handler = new ListBlockHandler(this);
    
    /**
     * Snapshot of the original order. Only the position-taking constructor fills it; with the
     * other constructors it stays empty and the reorder message finds nothing to move.
     */
    List items = new ArrayList();
    
    public ListBlock(Context context, String title,
            boolean isExpanded, ArrayList items, String other, int position) {
    	this(context, title, isExpanded, items, other, null, null, 0,0, position);
    }
    
    public ListBlock(Context context, String title,
            boolean isExpanded, ArrayList items, String other,
            View.OnClickListener moreClickListener,
            AbsListView.OnScrollListener scrollListener, int maxCount, int minCount) {
    	super(context, title, isExpanded, other);
        listView = (ListView)contentLayout.findViewById(R.id.block_inner_list);
        listAdapter = new ListBlockAdapter(this, this.context, items, listView);
        
        this.otherId = other;
        this.scrollListener = scrollListener;
        this.moreClickListener = moreClickListener;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.adapter = this.listAdapter;
        setupSeparator();
    }
    
    /*
     * 调整排序，上次点击的条目放到第一位
     * */
    public ListBlock(Context context, String title,
            boolean isExpanded, ArrayList items, String other,
            View.OnClickListener moreClickListener,
            AbsListView.OnScrollListener scrollListener, int maxCount, int minCount,
            int position) {
    	super(context, title, isExpanded, other);
        // copyInto appends each element of its first argument to its second, so this copies the
        // caller's list into the snapshot before the caller's list is rewritten in place.
        copyInto(items, this.items);
        String chapterId = ReaderPreferences.getCatalogId(other);
        if (chapterId != null) {
        	// Rewrites the caller's list from the snapshot; findPosition falls back to 0 when the
        	// saved id is absent, which leaves the order unchanged.
        	moveToFront(items, 0, this.items, findPosition(this.items, chapterId));
        }
        listView = (ListView)contentLayout.findViewById(R.id.block_inner_list);
        // The adapter holds the caller's list itself, now reordered, not the snapshot.
        listAdapter = new ListBlockAdapter(this, this.context, items, listView);
        
        this.otherId = other;
        this.scrollListener = scrollListener;
        this.moreClickListener = moreClickListener;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.adapter = this.listAdapter;
        ReaderPreferences.load2(this.context);
        setupSeparator();
    }
    
    public ListBlock(Context context, String title,
            boolean isExpanded, ArrayList items, String other,
            View.OnClickListener moreClickListener,
            AbsListView.OnScrollListener scrollListener, int maxCount, int minCount, String pageId, String blockID) {
    	this(context, title, isExpanded, items, other, moreClickListener, scrollListener,maxCount, minCount);
        // Set after the delegated constructor has wired the list; the click listener reads these
        // at click time, so they still take effect.
        this.sortKey = pageId;
        this.desc = blockID;
    }
    
    public void applyTheme() {
    	if(listView != null) {
    		ViewGroup.LayoutParams params = listView.getLayoutParams();
    		// Mutates the existing params in place; the count includes the optional "more" row, so
    		// 5 items plus that row at 80 px each give 480 px. itemHeight stays 0 until
    		// setupSeparator has run.
    		params.height = itemHeight * listAdapter.getCount();
    	}
    }
    
    public void setupSeparator() {
        itemHeight = (int)context.getResources().getDimension(R.dimen.ListItem_height);
        listView.setFocusable(false);
        // The constructors assign scrollListener before calling this, otherwise null would be
        // registered.
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ListBlockItemClickListener(this));
    }
    
    int findPosition(List items, String chapterId) {
    	for (int i = 0; i < items.size(); i++) {
    		// equals is called on each element's chapterId, so the argument may be null but no
    		// element's chapterId may be.
    		if (((ItemInfo) items.get(i)).chapterId.equals(chapterId)) {
    			return i;
    		}
    	}
    	// Not found maps to 0, which moveToFront treats as moving the first entry to the front,
    	// leaving the order as it was.
    	return 0;
    }

    private void copyInto(List target, List source) {
    	for (int i = 0; i < target.size(); i++) {
    		source.add(target.get(i));
    	}
    }
    
    /**
     * Puts source[last] at target[position], then fills the following slots with the remaining
     * source entries in their original order; source [A,B,C,D] with last 2 gives target [C,A,B,D].
     * position is reset to 1 for the loop, so callers pass 0, and target needs at least
     * source.size() slots because set never grows a list.
     */
    final void moveToFront(List target, int position, List source, int last) {
		if (source.size() > 0)
			target.set(position, source.get(last));
		position = 1;
		for (int i = 0; i < source.size(); i++) {
				if (i != last) {
					target.set(position, source.get(i));
		    		position++;}
		}
	}
    
    @Override
    protected void initContent(){
        contentLayout = (LinearLayout)inflater.inflate(R.layout.single_list_block, null);
    }
    @Override
    public void onMoreClicked() {
    }

    @Override
    public void clearState() {
    	super.clearState();
        listView = null;
        listAdapter = null;
        otherId = null;
    }
    
    @Override
    public void onShow() {
    	// Redraws the rows from the adapter's current list order.
    	listAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onHide() {
    	if(listView != null && listView.getCount() > 0)
    		listView.setSelection(0);
    }
    
    @Override
    public void onRefresh() {
    	if(listView != null && listView.getCount() > 0)
    		listView.setSelection(listView.getCount()-1);
    }
}
