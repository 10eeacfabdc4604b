/*
 * Builds a content block showing short text entries such as authors in a BlockGridView through
 * BlockAuthorAdapter. applyTheme loads row and text heights, sets the grid's adapter, sizes the
 * grid from the row count and sends taps to HotWordsClickListener.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.widget.LinearLayout;

import com.obletec.bplusc.controls.BlockGridView;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 热门作者，热门关键字等文字列表
 */
public class HotAuthorBlockGrid extends AbstractBlockView {

    private BlockGridView gridView;

    private String blockTitle;

    BlockAuthorAdapter authorAdapter;

    private int rowHeight;

    /**
     * Static, so every BlockAuthorAdapter uses the value the most recent grid loaded; 25 until one
     * does.
     */
    static int itemTextHeight = 25;

    public HotAuthorBlockGrid(Context context, String title, ArrayList data, String blockTitle, boolean isMoreEnabled, int blockType) {
        super(context, title, isMoreEnabled);
        this.blockTitle = blockTitle;
        authorAdapter = new BlockAuthorAdapter(this.context, data);
        applyTheme();
    }

    /**
     * Same as the other constructor but also stores desc, which HotWordsClickListener sends as
     * blockID; the first one ignores blockType.
     */
    public HotAuthorBlockGrid(Context context, String title, ArrayList data, String blockTitle, boolean isMoreEnabled, String id) {
        super(context, title, isMoreEnabled);
        this.blockTitle = blockTitle;
        authorAdapter = new BlockAuthorAdapter(this.context, data);
        this.desc = id;
        applyTheme();
    }

    private void applyTheme() {
        if (context != null) {
            rowHeight = (int) context.getResources().getDimension(R.dimen.HotAuthorBlock_row_height_new);
        }
        if (context != null) {
            itemTextHeight = (int) context.getResources().getDimension(R.dimen.AuthorBlock_text_height);
        }
        gridView = (BlockGridView) contentLayout.findViewById(R.id.grid_block_layout);
        gridView.setFocusable(false);
        gridView.setAdapter(authorAdapter);
        // Two entries per row, rounded up: 5 entries give 3 rows, so the grid is 3 * rowHeight
        // tall.
        int rowcount = authorAdapter.getCount() / 2;
        if (authorAdapter.getCount() % 2 > 0) {
            rowcount++;
        }
        // 在 MoreActionView 之外按行数固定网格高度
        if (context != null && !context.toString().contains("MoreActionView")) {
            // Skipped when the context's string form names MoreActionView, where the grid keeps
            // its layout height.
            gridView.getLayoutParams().height = rowcount * rowHeight;
        }
        gridView.setOnItemClickListener(new HotWordsClickListener(this));
    }

    @Override
    protected void initContent() {
        contentLayout = (LinearLayout) inflater.inflate(R.layout.grid_block_view, null);
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void clearState() {
        super.clearState();
        authorAdapter = null;
        gridView = null;
    }

}
