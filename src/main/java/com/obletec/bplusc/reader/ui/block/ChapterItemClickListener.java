/*
 * Opens MagazineReader at the chapter in the tapped row. It takes the book fields from the owning
 * block's BlockParams and the chapter number from the block's chapter list.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.order.ContentItem;
import com.obletec.bplusc.reader.mag.MagazineReader;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    
    final ChapterListBlock2 owner;
    
    ChapterItemClickListener(ChapterListBlock2 owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row id, not the position, indexes the chapters list. The chapter number is also kept
        // on the owner before it goes into the intent.
        owner.chapterNum = ((ContentItem) owner.chapters.get((int) id)).getChapterNum();

        Intent intent = new Intent(owner.context, MagazineReader.class);
        intent.putExtra("CONTENT_ID_TAG", owner.source.getTitle());
        intent.putExtra("BOOKNAME_TAG", owner.source.getSubtitle());
        intent.putExtra("CONTENTTYPE", owner.contentType);
        intent.putExtra("BIG_LOGO_TAG", owner.source.getAuthor());
        intent.putExtra("CHAPTER_NUM_TAG", owner.chapterNum);
        owner.context.startActivity(intent);
    }
    
}
