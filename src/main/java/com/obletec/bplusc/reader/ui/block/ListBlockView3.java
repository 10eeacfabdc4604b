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

/**
 * List block that shows items through RecycleCatalogAdapter. plainAdapter is only exposed as
 * listAdapter.
 */
public class ListBlockView3 extends AbstractBlockView {

    ListView listView;
    private RecycleCatalogAdapter recycleAdapter;
    private CatalogListAdapter plainAdapter;
    private int itemHeight;
    private Context hostContext;
    private String subtitle;
    private String otherId;

    /**
     * Both adapters wrap the same list, so changes to it show in both.
     */
    public ListBlockView3(Context paramContext, String paramString, ArrayList paramArrayList,
            String paramString2, boolean paramBoolean, String paramString3, int paramInt) {
        super(paramContext, paramString, paramBoolean, paramString2);
        this.recycleAdapter = new RecycleCatalogAdapter(this, this.context, paramArrayList);
        this.plainAdapter = new CatalogListAdapter(this, this.context, paramArrayList);
        this.listAdapter = this.plainAdapter;
        this.hostContext = paramContext;
        this.subtitle = paramString2;
        this.otherId = paramString3;
        applyTheme();
    }

    private void applyTheme() {
        this.itemHeight = (int) this.context.getResources().getDimension(
                R.dimen.ListItem_height_layout);
        // contentLayout must already hold the inflated layout, or this lookup fails.
        this.listView = (ListView) this.contentLayout.findViewById(R.id.block_inner_list);
        this.listView.setFocusable(false);
        this.listView.setAdapter(this.recycleAdapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this));
    }

    /**
     * Sizes the list to show every row: 6 items at 50px each give 300px. Only the params object
     * changes, so the height applies at the next layout.
     */
    public void setupSeparator() {
        ViewGroup.LayoutParams locLayoutParams = this.listView.getLayoutParams();
        locLayoutParams.height = this.itemHeight * this.recycleAdapter.getCount();
    }

    @Override
    protected void initContent() {
        this.contentLayout = ((LinearLayout) this.inflater.inflate(R.layout.single_list_block, null));
    }

    @Override
    public void onMoreClicked() {
        Intent locIntent = new Intent(this.context, RankOtherPage.class);
        // The catalog ID is the month tab title taken from MainScreen.
        locIntent.putExtra("catalogID", MainScreen.getInstance().getMonthTabTitle());
        locIntent.putExtra("catalogName", this.title);
        locIntent.putExtra("mOtherID", this.otherId);
        this.context.startActivity(locIntent);
    }

    /**
     * After this listView is null, which onHide and onRefresh check for.
     */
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
        // Jumps to the last row.
        if (this.listView != null) {
            int i = this.listView.getCount() - 1;
            this.listView.setSelection(i);
        }
    }
}
