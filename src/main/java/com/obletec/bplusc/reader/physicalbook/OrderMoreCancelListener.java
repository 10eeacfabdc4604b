/*
 * Cancels the OrderMore loading by clearing the loading state and raising refreshing, which makes
 * OrderMoreHandler drop any later replies. On the first load it also closes the screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class OrderMoreCancelListener implements Cancelable {
    final OrderMore orderMore;
    
    OrderMoreCancelListener(OrderMore orderMore) {
        this.orderMore = orderMore;
    }

    public void cancel() {
        orderMore.setLoading(false);
        orderMore.refreshing = true;
        if (orderMore.firstLoad) {
            orderMore.finish();
        }
    }
}
