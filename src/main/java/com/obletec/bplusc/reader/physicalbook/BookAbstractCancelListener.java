package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

/**
 * Cancel callback for AbsBookAbstract loading.
 */
class BookAbstractCancelListener implements Cancelable{
    final AbsBookAbstract bookAbstract;
    BookAbstractCancelListener(AbsBookAbstract bookAbstract){
        this.bookAbstract = bookAbstract;
    }

    @Override
    public void cancel(){
        bookAbstract.mContentPending = false;
        // The static current instance is cleared only when it is this screen.
        if (AbsBookAbstract.mCurrent == bookAbstract){
            AbsBookAbstract.mCurrent = null;
        }
    }
}
