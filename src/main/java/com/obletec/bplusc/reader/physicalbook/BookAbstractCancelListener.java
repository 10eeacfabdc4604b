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
        cc.loading = false;
        // The static current instance is cleared only in single-instance mode.
        if (cc.singleInstance){
            AbsBookAbstract.currentInstance = null;
        }
    }
}
