/*
 * Shows a book's chapters as a list that does not scroll by drag, inside a block view, and starts
 * reading at a tapped chapter. The constructor keeps the context, BlockParams and chapter list,
 * then setupSeparator finds the list in the layout from initContent and wires an adapter and three
 * listeners from this package. Those listeners read the package-private fields here, so the fields
 * must be set before any row is tapped. clearState drops the references.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class ChapterListBlock2 extends AbstractBlockView {
    
    BlockParams source;

    public ListView listView;

    /**
     * Raw list whose elements the click listener casts to ContentItem.
     */
    ArrayList chapters;

    private IconTextAdapter chapterAdapter;

    Context context;

    String contentType;

    private String contentId;

    private String bookName;

    private String bigLogo;

    private String chargeMode;

    /**
     * Chapter number of the last tapped row, written by ChapterItemClickListener.
     */
    int chapterNum = 0;

    public ChapterListBlock2(Context context, BlockParams params, ArrayList contentItemList, boolean isFree) {
        super(context, context.getString(R.string.abstract_contentlist),isFree);
        this.context = context;
        this.source = params;
        this.chapters = contentItemList;
        setupSeparator();
    }

    private void setupSeparator() {
        // Needs contentLayout to already hold block_inner_list, which the single_list layout
        // inflated in initContent provides.
        listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);

        listView.setFocusable(false);

        chapterAdapter = new IconTextAdapter(this, context, chapters);
        listView.setAdapter(chapterAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // Makes the list tall enough for every row: rows times (item height plus bottom
        // allowance). For example, 4 chapters with 48 and 2 pixel dimensions give 200.
        listView.getLayoutParams().height = (int) (context.getResources().getDimension(R.dimen.ListItem_height_layout)* chapters.size() + context.getResources().getDimension(R.dimen.chapter_list_bottom_error)* chapters.size());

        listView.setOnTouchListener(new ChapterListTouchListener(this));
        listView.setOnItemLongClickListener(new ChapterLongClickListener(this));
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * setupSeparator installs it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

    @Override
    public void onMoreClicked() {
        try{
        Intent intent = new Intent(context, BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", contentType);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("PAGE_ID_TAG", sortKey);
        intent.putExtra("BLOCK_ID_TAG", desc);
        intent.putExtra("CHARGE_MODE_TAG", chargeMode);
        context.startActivity(intent);
        }catch(NullPointerException e){
        }
    }
    
    @Override
    protected void initContent(){
        contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list, null);
    }
    
    @Override
    public void clearState() {
        super.clearState();
        listView = null;
        chapters = null;
        contentType = null;
        chapterAdapter = null;
        contentId = null;
        bookName = null;
        bigLogo = null;
        chargeMode = null;
    }

}
