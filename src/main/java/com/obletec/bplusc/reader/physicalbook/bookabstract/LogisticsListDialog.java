/*
 * Wraps a logistics list in a block view. It inflates a layout holding one ListView, attaches a
 * LogisticsListAdapter over the given list, and makes the list tall enough for every row. The
 * constructor also prepares a cancelable progress dialog holder with a preset message. initList
 * relies on contentLayout already holding the layout that initContent inflates by the time the
 * constructor body runs.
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

public class LogisticsListDialog extends AbstractBlockView {
    private ListView bookList;
    public boolean pending = false;
    private final ModelessDialogHolder progressDialog;
    private Context blockContext;
    private ArrayList items;

    public LogisticsListAdapter logisticsAdapter;

    public LogisticsListDialog(Context context, String blockKey, ArrayList mlist,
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

    private void initList() {

        bookList = (ListView) contentLayout
                .findViewById(R.id.block_inner_list_bookabstract);

        bookList.setFocusable(false);

        logisticsAdapter = new LogisticsListAdapter(this, blockContext, items);

        bookList.setAdapter(logisticsAdapter);
        LayoutParams params = bookList.getLayoutParams();
        final Resources res = blockContext
                .getResources();
        // The cast truncates the item height before the multiply, so 48.5 pixels with 3 items
        // gives 48 × 3 = 144, and an empty list gives 0. The value is written into the existing
        // layout params object.
        params.height = (int) res
                .getDimension(R.dimen.ListItem_height)
                *
                items.size();
    }

    @Override
    protected void initContent() {

        contentLayout = (LinearLayout) inflater.inflate(
                R.layout.single_list_bookabstract,
                null);

    }

    @Override
    public void onMoreClicked() {
    }
}
