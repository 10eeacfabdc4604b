package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * Block type 27: recommended catalogs, one row each with the catalog name, two of its books and
 * its book count. A row opens the catalog's RankOtherPage.
 */
public class RecommendBookBlock extends AbstractBlockView {

    private ListView listView;

    private final ArrayList<ItemInfo> items;

    public RecommendBookBlock(Context context, String title, boolean showMore,
            final ArrayList<ItemInfo> items, String more, int columnCount) {
        super(context, title, showMore, more);
        this.items = items;
        listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        listView.setAdapter(new ArrayAdapter<ItemInfo>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ItemInfo item = getItem(position);
                row.setText(item.categoryName + "\n" + item.authorName + "  " + item.coverUrl
                        + "\n" + (item.tags == null ? "" : item.tags));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemInfo item = items.get(position);
                Intent intent = new Intent(RecommendBookBlock.this.context, RankOtherPage.class);
                intent.putExtra("catalogID", item.chapterId);
                intent.putExtra("catalogName", item.categoryName);
                RecommendBookBlock.this.context.startActivity(intent);
            }
        });
    }

    /** Sizes the list to show every row. */
    public void applyTheme() {
        int rowHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
        listView.getLayoutParams().height = rowHeight * items.size();
    }

    @Override
    protected void initContent() {
        contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
    }

    @Override
    public void onMoreClicked() {
    }
}
