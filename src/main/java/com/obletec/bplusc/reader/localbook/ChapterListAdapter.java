/*
 * Supplies the rows of a chapter list block's ListView from the block's chapters list and reuses
 * row views through a holder kept in each view's tag. Each row shows a chapter title, coloured as
 * selected when it matches the block's currentEntry. On the first page, an empty title falls back
 * to the chapter_first_page string.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.renvilia.reader.qljx.R;

public class ChapterListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final LocalBookChapterListBlock block;

    public ChapterListAdapter(LocalBookChapterListBlock localBookChapterListBlock, Context context) {
        super();
        block = localBookChapterListBlock;
        inflater = LayoutInflater.from(block.context);

    }

    @Override
    public int getCount() {
        return block.chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return block.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterListHolder holder = null;
        // New rows inflate the bookmark row layout and hide its second text view; INVISIBLE keeps
        // that view's space, so row height is unchanged. Recycled rows take their holder from the
        // tag.
        if (convertView == null) {
            if (holder == null) {
                holder = new ChapterListHolder(block);
            }
            convertView = inflater.inflate(R.layout.bookmark_list_one_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            holder.summaryView = (TextView) convertView.findViewById(R.id.addtime);
            holder.summaryView.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ChapterListHolder) convertView.getTag();
        }
        ChapterInfo item = (ChapterInfo) block.chapters.get(position);
        String title = item.title;
        String label = item.label;
        long offset = item.chapterOffset;

        // Each row is first reset to the unselected colour, because a recycled view may still
        // carry the highlight of an earlier row.
        holder.titleView.setTextColor(block.context.getResources().getColor(R.color.booklist_title_unclick_color));
        if (block.currentEntry != null) {
            // Entries with a non-empty label are matched by label, and the rest by chapterOffset.
            // For example, an entry with no label and offset 0 is highlighted whenever
            // currentEntry's chapterOffset is also 0.
            if (label != null && label.length() > 0) {
                if (label.equals(block.currentEntry.label)) {
                    holder.titleView.setTextColor(block.context.getResources().getColor(R.color.booklist_title_click_color));
                }
            } else {
                if (offset == block.currentEntry.chapterOffset) {
                    holder.titleView.setTextColor(block.context.getResources().getColor(R.color.booklist_title_click_color));
                }
            }
        }
        String titleString = title;
        // The fallback text applies only while showFirstPageTitle is set, which loadPage does for
        // page 1; on later pages an empty title is set as it is.
        if (block.showFirstPageTitle && (titleString == null || titleString.length() == 0)) {
            titleString = block.context.getString(R.string.chapter_first_page);
        }
        holder.titleView.setText(titleString);
        return convertView;
    }

}
