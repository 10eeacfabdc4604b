/*
 * Block view showing a list of ItemInfo category entries. The constructors build a
 * ClassicListAdapter and a ClassicGridAdapter over the same items list. They expose the grid one
 * as listAdapter, while applyTheme shows the list one in listView and sends row taps to
 * ListItemClickListener. pageID and blockID, kept in sortKey and desc, travel as page and block
 * tags to the screens the block opens.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.MoreActionView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class ListBlockView2 extends AbstractBlockView {
    ListView listView;
    public int kind = 1;
    private ClassicListAdapter classicAdapter;
    private ClassicGridAdapter gridAdapter;
    private int itemHeight;
    String otherId;

    public ListBlockView2(Context context, String type, boolean needMoreIndicator,
            ArrayList items, String listType, int kind) {
        super(context, type, needMoreIndicator, listType);
        classicAdapter = new ClassicListAdapter(this, this.context, items);
        gridAdapter = new ClassicGridAdapter(this, this.context, items);
        this.listAdapter = gridAdapter;
        this.kind = kind;
        // otherId holds the listType and is sent by ClassicItemClickListener as mOtherID.
        this.otherId = listType;
        applyTheme();
    }

    public ListBlockView2(Context context, String type, boolean needMoreIndicator,
            ArrayList items, String listType, int kind, int pagecount) {
        super(context, type, needMoreIndicator, listType);
        classicAdapter = new ClassicListAdapter(this, this.context, items);
        gridAdapter = new ClassicGridAdapter(this, this.context, items);
        this.listAdapter = gridAdapter;
        this.kind = kind;
        this.otherId = listType;
        applyTheme();
    }

    public ListBlockView2(Context context, String type, boolean needMoreIndicator,
            ArrayList items, String listType, int kind, String pageID, String blockID) {
        this(context, type, needMoreIndicator, items, listType, kind);
        this.sortKey = pageID;
        this.desc = blockID;
    }

    /**
     * Needs contentLayout already inflated by initContent, since it looks up block_inner_list
     * there.
     */
    private void applyTheme() {

        itemHeight = (int) this.context.getResources().getDimension(R.dimen.ListItem_height_layout);

        listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        listView.setAdapter(classicAdapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));
    }

    public void setupSeparator() {

        // Fixes the list height at one item height per row, so 5 rows at 60 px give 300 px. The
        // list must already have layout params for this to work.
        listView.getLayoutParams().height = itemHeight * classicAdapter.getCount();

    }

    @Override
    protected void initContent() {
        contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
    }

    @Override
    public void onMoreClicked() {
        // desc is sent both as blockID and as BLOCK_ID_TAG, and kind as mKind.
        Intent intent = new Intent(context, MoreActionView.class);
        intent.putExtra("blockID", this.desc);
        intent.putExtra("blockType", this.label);
        intent.putExtra("blockName", this.title);
        intent.putExtra("mKind", kind);
        intent.putExtra("PAGE_ID_TAG", this.sortKey);
        intent.putExtra("BLOCK_ID_TAG", this.desc);
        context.startActivity(intent);
    }

    @Override
    public void clearState() {
        // After this, the null checks in onHide and onRefresh make both do nothing.
        super.clearState();
        listView = null;
        classicAdapter = null;
        gridAdapter = null;
        otherId = null;
    }

    @Override
    public void onHide() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            // Selects the last row: index 4 for a list of 5.
            listView.setSelection(listView.getCount() - 1);
        }
    }

}
