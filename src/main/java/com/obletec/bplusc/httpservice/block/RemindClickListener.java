/*
 * Click handler for the last remind page: calling scrollNext while the indicator is on the final
 * page closes the hosting screen.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;

class RemindClickListener implements View.OnClickListener {
    final RemindPageView pageView;

    RemindClickListener(RemindPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(View view) {
        this.pageView.carousel.scrollNext();
    }
}
