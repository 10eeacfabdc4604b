/*
 * Cancel callback for a MoreActionView load: it ends the loading state and then either closes the
 * view or rolls the paging state back to where it was before the request.
 */
package com.obletec.bplusc.view;

/**
 * 取消加载时的回调
 * 
 */
class MoreActionCancelListener implements Cancelable {

    final MoreActionView view;

    MoreActionCancelListener(MoreActionView moreActionView) {

        this.view = moreActionView;
    }

    @Override
    public void cancel() {

        view.setLoading(false);
        view.requesting = true;

        if (!view.needsReload) {
            view.finish();
        } else {
            // currentPage never drops below 1. pageIndex goes back to previousPage after a
            // refresh, otherwise it steps back by one, e.g. from 3 to 2.
            if (view.currentPage > 1) {
                view.currentPage--;
            }

            if (!view.canTurnPage) {
                view.canTurnPage = true;
            }

            if (view.refreshing) {
                view.pageIndex = view.previousPage;
                view.refreshing = false;
            } else {

                view.pageIndex -= 1;

            }
        }
    }
}
