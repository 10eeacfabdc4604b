/*
 * On click, exits the reader and then dismisses the read-again question dialog, in that order.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ComicReader reader;
    
    DismissClickListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onClick(View v) {
        reader.exitReader();
        reader.readAgainQuestionDialog.dismiss();
    }
}
