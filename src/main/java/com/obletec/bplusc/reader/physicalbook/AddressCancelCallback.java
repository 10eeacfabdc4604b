/*
 * Marks the address screen as cancelled, and closes it only if its data has not finished loading
 * yet.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class AddressCancelCallback implements Cancelable {
    final AddressManagement activity;

    AddressCancelCallback(AddressManagement act) {
        activity = act;
    }
    
    @Override
    public void cancel() {
        activity.cancelled = true;
        if (!activity.dataLoaded) {
            activity.finish();
        }
    }
    
}
