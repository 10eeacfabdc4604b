package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;

/**
 * The books of one hot word of a block (extras mHotwordsId, mHotwordsName, blockID), paged as on
 * AuthorIntroduce.
 */
public class HotWordsIntroduce extends AuthorIntroduce {

    @Override
    protected void putRequestParams(Bundle params) {
        params.putString("blockId", getIntent().getStringExtra("blockID"));
        params.putString("hotwordsId", getIntent().getStringExtra("mHotwordsId"));
    }

    @Override
    protected String getPageTitle(String blockName) {
        return getIntent().getStringExtra("mHotwordsName");
    }
}
