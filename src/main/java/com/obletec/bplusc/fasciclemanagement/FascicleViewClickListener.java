/*
 * Handles the title bar buttons of a FascicleView. The catalog button, whose id is 99 as set in
 * createTitleBar, opens the chapter list. The back button finishes the hosting FascicleActivity.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.renvilia.reader.qljx.R;

class FascicleViewClickListener implements View.OnClickListener {
	
	final FascicleView owner;
	
	FascicleViewClickListener(FascicleView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        // catalog button
        case 99:
        	owner.openChapterList();
            break;

        case R.id.download_manage_title_button:
            ((FascicleActivity) owner.context).finish();
            break;

        default:
            break;
        }
    }

}
