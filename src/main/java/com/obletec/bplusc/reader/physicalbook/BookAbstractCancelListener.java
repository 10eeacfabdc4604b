package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

/**
 * Cancel callback for AbsBookAbstract loading.
 */
class BookAbstractCancelListener implements Cancelable{
    final AbsBookAbstract cc;
    BookAbstractCancelListener(AbsBookAbstract bookAbstract){
        cc = bookAbstract;
    }

    @Override
    public void cancel(){
        cc.mContentPending = false;
        // The static current instance is cleared only when it is this screen.
        if (AbsBookAbstract.mCurrent == cc){
            AbsBookAbstract.mCurrent = null;
        }
    }
}
