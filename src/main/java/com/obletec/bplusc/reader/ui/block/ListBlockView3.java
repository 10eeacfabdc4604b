/*
 * A titled list block whose ListView shows catalog rows through a RecycleCatalogAdapter, while a
 * CatalogListAdapter over the same items list is kept as the block's listAdapter. Row buttons open
 * month detail and the block's more action opens the ranking page. clearState drops the list and
 * adapters, after which onHide and onRefresh do nothing.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class ListBlockView3 extends AbstractBlockView {

    ListView listView;
    private RecycleCatalogAdapter recycleAdapter;
    private CatalogListAdapter plainAdapter;
    private int itemHeight;
    private Context hostContext;
    private String subtitle;
    private String otherId;

    public ListBlockView3(Context context, String title, ArrayList items,
            String listType, boolean showMore, String otherId, int paramInt) {
        super(context, title, showMore, listType);
        // Both adapters wrap the same items list, so a change to that list shows in both.
        this.recycleAdapter = new RecycleCatalogAdapter(this, this.context, items);
        this.plainAdapter = new CatalogListAdapter(this, this.context, items);
        this.listAdapter = this.plainAdapter;
        this.hostContext = context;
        this.subtitle = listType;
        this.otherId = otherId;
        applyTheme();
    }

    /**
     * Needs contentLayout already inflated, as initContent does, because the list is looked up
     * inside it.
     */
    private void applyTheme() {
        this.itemHeight = (int) this.context.getResources().getDimension(
                R.dimen.ListItem_height_layout);
        this.listView = (ListView) this.contentLayout.findViewById(R.id.block_inner_list);
        this.listView.setFocusable(false);
        this.listView.setAdapter(this.recycleAdapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this));
    }

    public void setupSeparator() {
        ViewGroup.LayoutParams params = this.listView.getLayoutParams();
        // Sizes the list to fit every row, e.g. 5 items of 60 pixels give 300.
        params.height = this.itemHeight * this.recycleAdapter.getCount();
    }

    @Override
    protected void initContent() {
        this.contentLayout = ((LinearLayout) this.inflater.inflate(R.layout.single_list_block, null));
    }

    @Override
    public void onMoreClicked() {
        Intent intent = new Intent(this.context, RankOtherPage.class);
        // The catalog id is the current month tab title, taken from the MainScreen instance.
        intent.putExtra("catalogID", MainScreen.getInstance().getMonthTabTitle());
        intent.putExtra("catalogName", this.title);
        intent.putExtra("mOtherID", this.otherId);
        this.context.startActivity(intent);
    }

    @Override
    public void clearState() {
        super.clearState();
        this.listView = null;
        this.recycleAdapter = null;
        this.plainAdapter = null;
        this.subtitle = null;
    }

    @Override
    public void onHide() {
        if (this.listView != null) {
            this.listView.setSelection(0);
        }
    }

    @Override
    public void onRefresh() {
        if (this.listView != null) {
            // Selects the last row, e.g. index 9 when the list has 10 rows; onHide returns to the
            // first row.
            int i = this.listView.getCount() - 1;
            this.listView.setSelection(i);
        }
    }
}
