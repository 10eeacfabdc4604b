/*
 * Chapter list view group whose ListView rows come from ChapterListAdapter, which reads this
 * block's chapters, currentEntry and showFirstPageTitle fields directly. setChapters swaps the
 * list and sizes the ListView to fit every row. Taps go through ChapterItemClickListener to the
 * listener set by setListener.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.renvilia.reader.qljx.R;

import java.util.List;

public class LocalBookChapterListBlock extends RelativeLayout {
    /**
     * The slice currently shown; the adapter and the item click listener both index into it.
     */
    List chapters;
    ChapterEntryListener listener;
    ChapterInfo currentEntry;
    Context context;
    public boolean showFirstPageTitle;
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
    private ChapterListAdapter adapter;
    private LayoutInflater inflater;
    private ListView listView;
    private boolean darkTheme;

    public LocalBookChapterListBlock(Context context) {
        this(context, null);
    }

    public LocalBookChapterListBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.readlocal_chapterlist_block, this);
        listView = (ListView) findViewById(R.id.localbook_chapterlist_block_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Sets the ListView's height to the sum of its rows' measured heights plus the dividers
     * between them, so the list takes its full height instead of scrolling. For example, 20 rows
     * of 48 px with 1 px dividers give 20*48 + 19*1 = 979 px.
     */
    private void measureListHeight(ListView list) {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, list);
            // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
            // size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams param = list.getLayoutParams();
        param.height = totalHeight + (list.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        list.setLayoutParams(param);
    }

    public void setCurrentEntry(ChapterInfo entry) {
        // This is an identity comparison: only a different entry object redraws the rows to move
        // the highlight.
        if (currentEntry != entry) {
            currentEntry = entry;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setListener(ChapterEntryListener l) {
        listener = l;
    }

    public void setChapters(List list) {
        this.chapters = list;
        // The adapter is built once and reads chapters on each call, so setting the list again and
        // remeasuring is enough to show a new slice.
        if (adapter == null) {
            adapter = new ChapterListAdapter(this, context);
        }
        if (chapters != null) {
            listView.setAdapter(adapter);
            measureListHeight(listView);
        }
    }

    /**
     * The divider colour follows the theme. The height is set after the drawable, because
     * setDivider takes its height from the drawable.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        if (this.darkTheme) {
            listView.setDivider(new ColorDrawable(0xff494444));
        } else {
            listView.setDivider(new ColorDrawable(0xffdadada));
        }
        listView.setDividerHeight(1);
    }
}
