/*
 * Shows an order list as a block view. It inflates a layout with one ListView, attaches an
 * OrderListAdapter over the given list, and sizes the list so every row fits. The two constructors
 * differ only in the clickable flag, which the adapter reads to decide whether item names open a
 * detail screen. Both prepare a cancelable progress dialog holder and then call initList, which
 * needs contentLayout already set from initContent.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class OrderListDialog extends AbstractBlockView {
    private ListView bookList;
    public boolean pending = false;
    private final ModelessDialogHolder progressDialog;
    private Context blockContext;
    private ArrayList items;

    /**
     * Defaults to false, so the five-argument constructor gives rows whose names do not respond to
     * taps.
     */
    boolean clickable = false;

    public OrderListAdapter orderAdapter;

    public OrderListDialog(Context context, String blockKey, ArrayList mlist,
            boolean showRefresh,
            boolean showMore) {
        super(context, showMore);
        this.blockContext = context;
        this.items = mlist;

        progressDialog = new ModelessDialogHolder(context, false);
        progressDialog.setMessage(context
                .getString(R.string.boutique_reserve_progress_info));
        progressDialog.setCancelable(true);

        this.initList();
    }

    public OrderListDialog(Context context, String blockKey, ArrayList mlist,
            boolean showRefresh,
            boolean showMore, boolean isClickable) {
        super(context, showMore);
        this.blockContext = context;
        this.items = mlist;

        this.clickable = isClickable;

        progressDialog = new ModelessDialogHolder(context, false);
        progressDialog.setMessage(context
                .getString(R.string.boutique_reserve_progress_info));
        progressDialog.setCancelable(true);

        this.initList();
    }

    @Override
    public void onMoreClicked() {
    }

    private void initList() {

        bookList = (ListView) contentLayout
                .findViewById(R.id.block_inner_list_bookabstract);

        bookList.setFocusable(false);

        orderAdapter = new OrderListAdapter(this, blockContext, items);

        bookList.setAdapter(orderAdapter);
        LayoutParams params = bookList.getLayoutParams();
        final Resources res = blockContext
                .getResources();
        // The item height is truncated to whole pixels before the multiply: 60.7 pixels and 2
        // items give 60 × 2 = 120.
        params.height = (int) res.getDimension(R.dimen.ListItem_height)
                * items.size();
    }

    @Override
    protected void initContent() {

        contentLayout = (LinearLayout) inflater.inflate(
                R.layout.single_list_bookabstract,
                null);

    }
}
