/*
 * Runs once removal is confirmed. It sends operation 1 for the content at the listener's bound
 * position, with a null value and the cart's current index.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.presenter.parser.CartContent;

class RemoveConfirmTask implements Runnable {
    final RemoveItemClickListener listener;
    
    RemoveConfirmTask(RemoveItemClickListener lis) {
        listener = lis;
    }
    
    @Override
    public void run() {
        listener.adapter.cart.purchaseContent(1, ((CartContent)listener.items.get(listener.position)).contentId, null, listener.adapter.cart.cartIndex);
    }
}
