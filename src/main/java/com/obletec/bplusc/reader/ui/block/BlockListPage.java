/*
 * Builds a content block whose body is one ListView of books. The constructor finds the list in
 * the single_list layout, wraps the same data in a CoverSynopsisAdapter that the list displays and
 * a CoverAdapter kept as listAdapter, and applyTheme then wires scrolling, focus and row taps. Row
 * taps go through BlockListClickListener, which reads listView, sortKey and desc from this page,
 * and the more action opens MoreActionView for the block. clearState drops the adapters and the
 * list, so onShow and setupSeparator need a page that has not been cleared.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class BlockListPage extends AbstractBlockView {

    private AbsListView.OnScrollListener scrollListener = null;

    View.OnClickListener clickListener = null;

    private int itemHeight;

    private CoverSynopsisAdapter synopsisAdapter;

    private CoverAdapter footerAdapter;

    ListView listView;

    private String title2;

    int headerCount = 0;

    int footerCount = 0;

    public BlockListPage(Context context, String blockTitle, boolean isMoreEnabled, ArrayList data, String blockTitle2,
            View.OnClickListener clickListener, AbsListView.OnScrollListener scrollListener, int headerCount,
            int footerCount, int itemInterval, int lastItemInterval) {
        super(context, blockTitle, isMoreEnabled, blockTitle2);
        // Needs contentLayout to be inflated already, which initContent does from single_list.
        listView = (ListView) this.contentLayout.findViewById(R.id.block_inner_list);
        synopsisAdapter = new CoverSynopsisAdapter(this, this.context, data, listView, itemInterval, lastItemInterval);
        this.footerCount = footerCount;
        this.scrollListener = scrollListener;
        this.clickListener = clickListener;
        this.headerCount = headerCount;
        adapter = synopsisAdapter;
        footerAdapter = new CoverAdapter(this, this.context, data, listView, itemInterval, lastItemInterval);
        listAdapter = footerAdapter;
        this.title2 = blockTitle2;
        applyTheme();
    }

    /**
     * Also sets sortKey and desc, which row taps send as PAGE_ID_TAG and BLOCK_ID_TAG and
     * onMoreClicked sends as blockID.
     */
    public BlockListPage(Context context, String blockTitle, boolean isMoreEnabled, ArrayList data, String blockTitle2,
            View.OnClickListener clickListener, AbsListView.OnScrollListener scrollListener, int noneValue1,
            int noneValue2, int itemInterval, int lastItemInterval, String sortKey, String id) {
        this(context, blockTitle, isMoreEnabled, data, blockTitle2, clickListener, scrollListener, noneValue1,
                noneValue2, itemInterval, lastItemInterval);
        this.sortKey = sortKey;
        this.desc = id;
    }

    public void setupSeparator() {
        // Sizes the list to show every row at once, e.g. 6 rows at 80 px give 480 px.
        listView.getLayoutParams().height = itemHeight * synopsisAdapter.getCount();
    }

    public void scrollToItem(int offsetIndex) {
        // Only hands the offset to the synopsis adapter; the list view is not scrolled here.
        synopsisAdapter.setOffset(offsetIndex);
    }

    public void applyTheme() {
        itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_height_layout);
        listView.setFocusable(false);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(synopsisAdapter);
        listView.setOnItemClickListener(new BlockListClickListener(this));
    }

    @Override
    protected void initContent() {
        contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list, null);
    }

    @Override
    public void onMoreClicked() {
        Intent intent = new Intent(context, MoreActionView.class);
        intent.putExtra("blockID", this.desc);
        intent.putExtra("blockType", label);
        intent.putExtra("blockName", title);
        context.startActivity(intent);
    }

    @Override
    public void clearState() {
        super.clearState();
        synopsisAdapter = null;
        footerAdapter = null;
        listView = null;
        title2 = null;
        scrollListener = null;
        clickListener = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rebinds the rows each time the block is shown, so changes in the shared data list
        // appear.
        synopsisAdapter.notifyDataSetChanged();
    }

}
