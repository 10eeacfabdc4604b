/*
 * Starts a search for the hot keyword at a fixed index in the HotSearchBlock's contentTexts,
 * passing the trimmed keyword and search type 3. It does this only while the block is in content
 * mode 0, the mode GestureRecognizeListener switches back to.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * 点击关键字，进行搜索
 */
class SearchKeywordClickListener implements View.OnClickListener {
    final HotSearchBlock blockView;
    final int position;

    SearchKeywordClickListener(HotSearchBlock blockView, int position) {
        this.blockView = blockView;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ReaderPreferences.load2(blockView.activity);
        if (blockView.contentMode == 0) {
            Intent intent = new Intent(blockView.activity, PhySearchResult.class);
            // position must be a valid index into contentTexts, or this throws
            // ArrayIndexOutOfBoundsException.
            intent.putExtra("KEYWORD", blockView.contentTexts[this.position].trim());
            intent.putExtra("SEARCHTYPE", 3);
            blockView.activity.startActivity(intent);
        }

    }
}
