/*
 * Click listener that MainScreenLayout sets on its content view; it keeps the owning layout but
 * does nothing on a click.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

class MainScreenClickListener implements View.OnClickListener {

    final MainScreenLayout owner;

    MainScreenClickListener(MainScreenLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 仅消费点击事件，不做处理
    }

}
